/*
 * Loads the approval details packet that a JSP renders. loadData checks create access, requires
 * INSTANCE_SOURCE_SET_ID, and uses "IR" as the source type code when none is given. It then
 * fetches the packet and hands it the page context. getData returns null until loadData has run.
 */
package com.solbevex.crt.web.ctrl;

import com.solbevex.core.server.AppException;
import com.solbevex.core.server.RemoteBasePlugin;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.web.ctrl.WebBaseController;
import com.solbevex.core.web.util.SessionData;
import com.solbevex.wf.packet.ApprovalDetailsPacket;
import com.solbevex.wf.server.ApprovalDetailsAgent;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.PageContext;

/**
 * This controller loads the approval details of a request.
 */
public class RequestApprovalDetailsController extends WebBaseController {

	public static final String INSTANCE_SOURCE_SET_ID = "INSTANCE_SOURCE_SET_ID";
	public static final String INSTANCE_SOURCE_TYPE_CODE = "INSTANCE_SOURCE_TYPE_CODE";

	/**
	 * Set by loadData and returned by getData.
	 */
	protected ApprovalDetailsPacket packet;

	protected PageContext pageContext;

	/**
	 * Load the approval details and prepare them for rendering on screen
	 * 
	 * @param pageContext The JSPs PageContext object
	 * @throws AppException
	 * @throws Exception
	 */
	public void loadData(PageContext pageContext) throws AppException, Exception {
		this.pageContext = pageContext;
		HttpServletRequest req = (HttpServletRequest) pageContext.getRequest();

		// Runs first, before any parameter is validated or data is fetched.
		RequestSecurityController.checkCreateAccess(req);

		String instanceSourceSetID = req.getParameter(INSTANCE_SOURCE_SET_ID);
		// A missing or empty id stops with MISSING_REQUIRED_URL_PARAMETER naming the parameter; a
		// non-numeric id fails later in Integer.parseInt.
		if (instanceSourceSetID == null || instanceSourceSetID.equals("")) {
			throw new AppException("KNTA_Messages", "MISSING_REQUIRED_URL_PARAMETER",
				new String[]{INSTANCE_SOURCE_SET_ID});
		}

		String instanceSourceTypeCode = req.getParameter(INSTANCE_SOURCE_TYPE_CODE);
		if (instanceSourceTypeCode == null || instanceSourceTypeCode.equals("")) {
			// An absent or empty type code falls back to "IR".
			instanceSourceTypeCode = "IR";
		}

		HttpSession session = req.getSession(false);
		RemoteBasePlugin plugin = SessionData.getRemoteBasePlugin(session);
		ServerConnectionImpl serverCon = (ServerConnectionImpl) plugin.getServerConnection();

		packet = ApprovalDetailsAgent.getApprovalDetailsPacket(serverCon, Integer.parseInt(instanceSourceSetID),
			instanceSourceTypeCode);
		// The packet receives the same page context that this controller keeps.
		packet.setPageContext(pageContext);
	}

	/**
	 * @return the ApprovalDetailsPacket object
	 */
	public ApprovalDetailsPacket getData() {
		return packet;
	}

}
