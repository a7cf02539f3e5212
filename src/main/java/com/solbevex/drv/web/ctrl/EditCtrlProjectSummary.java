package com.solbevex.drv.web.ctrl;

import com.solbevex.core.client.AccessKey;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.RemoteServerConnection;
import com.solbevex.core.web.util.SessionData;
import com.solbevex.dsh.bean.Portlet;
import com.solbevex.dsh.bean.PortletQuery;
import com.solbevex.dsh.web.ctrl.PortletPersonalizationController;
import com.solbevex.ex.packet.UserInfoPacket;

import javax.servlet.http.HttpSession;

/**
 * Portlet personalization controller for a single project summary; it adds no group-by, order-by
 * or saved personalization values.
 */
public class EditCtrlProjectSummary extends PortletPersonalizationController {
	protected String constructWhereClause() {
		return "WHERE p.project_id = ? and p.project_id = pp.project_id(+)";
	}

	protected String constructGroupByClause(PortletQuery portletQuery) {
		return null;
	}

	protected String constructOrderByClause(PortletQuery portletQuery) {
		return null;
	}

	protected void updatePersonalizationValues(RemoteServerConnection serverCon, Portlet portlet) throws AppException {
	}

	/**
	 * Returns true only when the session user holds grant 3 or 7 and also grant 1298; a missing
	 * info packet or access key yields false instead of an exception.
	 */
	public static boolean hasUserProjectWBAccess(HttpSession session) throws AppException {
		// initialize the return variable
		boolean returnValue = false;
		// retrieve the info packet from the session
		UserInfoPacket userInfo = SessionData.getUserInfoPacket(session);

		if (userInfo == null) {
			// There was a problem retrieving the user information packet from the session.
			returnValue = false;
		} else {
			// retrieve the access key from the user packet
			AccessKey key = userInfo.getAccessKey();
			if (key == null) {
				// There was a problem retrieving the access key from the user info packet.
				returnValue = false;
			} else {
				// The key is available so get the grants.
				// one of the grants 3 or 7 is needed, together with the project workbench grant 1298
				if (key.canUnlock(3) || key.canUnlock(7)) {
					if (key.canUnlock(1298)) {
						returnValue = true;
					}
				}
			}
		}

		return returnValue;
	}
}
