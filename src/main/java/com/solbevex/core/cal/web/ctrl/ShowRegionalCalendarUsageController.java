/*
 * Guards and serves the regional calendar usage lookup. processRequest runs the permission check,
 * and getRegionalCalendarUsage then fetches the usage list through the session's server
 * connection.
 */
package com.solbevex.core.cal.web.ctrl;

import com.solbevex.core.cal.bean.Calendar;
import com.solbevex.core.client.AccessKey;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.RemoteServerConnection;
import com.solbevex.core.web.ctrl.WebBaseController;
import com.solbevex.core.web.util.SessionData;

import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
	Controller class for Regional Calendar usage. Implements methods for lookup
	of regional calendar usage.
 */
public class ShowRegionalCalendarUsageController extends WebBaseController {	
				
	
	public void processRequest(HttpServletRequest request) throws AppException {
		checkSecurity(request);
	}
	
	/**
	Checks if the user has access to show regional calendar usage
 */
	protected void checkSecurity(HttpServletRequest request)
		throws AppException {
		try {
			HttpSession session = request.getSession(false);
			AccessKey accessKey =
				SessionData.getUserInfoPacket(session).getAccessKey();
			// Any one of the three grants is enough, unlike setting the default calendar, which
			// needs two grants together. Without any of them,
			// PERMISSION_DENIED_TO_VIEW_USAGE_REGIONAL_CALENDAR is thrown.
			if (accessKey.canUnlock(7)
				|| accessKey.canUnlock(1101)
				|| accessKey.canUnlock(1100)) {
				// success
			}
			else
				throw new AppException(
					"KNTA_Messages",
					"PERMISSION_DENIED_TO_VIEW_USAGE_REGIONAL_CALENDAR");
		} catch (AppException ae) {
			// Kept as is so the permission message is not wrapped. Any other exception, such as a
			// failure reading the session, becomes a new AppException.
			throw ae;
		} catch (Exception e) {
			throw new AppException(e);
		}
	}
	
	/**
		Loads list of regional calendar usage
	 */
	public List getRegionalCalendarUsage(
		HttpServletRequest request,
		int calId,
		int typeToShowAll)
		throws AppException {
		try {
			HttpSession session = request.getSession(false);
			RemoteServerConnection serverCon =
				SessionData.getServerConnection(session);
			// calId and typeToShowAll are passed through unchanged; their meaning is decided by
			// Calendar.getRegionalCalendarUsage.
			return Calendar.getRegionalCalendarUsage(
				serverCon,
				calId,
				typeToShowAll);

		} catch (AppException ae) {
			throw ae;
		} catch (Exception e) {
			throw new AppException(e);
		}
	}	
}
