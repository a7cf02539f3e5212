/*
 * Prepares a copy-request page. retrieveRequest reads REQUEST_ID, requires view permission on that
 * request, loads it, and keeps its type name and a formatted copy instruction. The getters return
 * "" or null until retrieveRequest has run.
 */
package com.solbevex.crt.web.ctrl;

import com.solbevex.core.arch.Home;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.RemoteBasePlugin;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.MessageFormatter;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.core.web.ctrl.WebBaseController;
import com.solbevex.core.web.util.SessionData;
import com.solbevex.crt.bean.Request;
import com.solbevex.crt.bean.RequestSecurityFlags;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class CopyRequestController {

	private String requestTypeName = "";
	private Integer requestTypeID = null;
	private Integer copiedFromRequestID = null;
	private String copyInstruction = "";
	/**
	 * Lazily resolved Request class, cached in a static field after the first lookup.
	 */
	static Class requestClass;

	public void retrieveRequest(HttpServletRequest req) throws Exception {
		HttpSession session = req.getSession(false);
		RemoteBasePlugin plugin = SessionData.getRemoteBasePlugin(session);
		ServerConnectionImpl serverCon = (ServerConnectionImpl) plugin.getServerConnection();

		copiedFromRequestID = WebBaseController.getIntegerParameter(req, "REQUEST_ID");

		RequestSecurityFlags requestSecurity = new RequestSecurityFlags(plugin, copiedFromRequestID);
		// A user who cannot view the source request gets REQUEST_IS_RESTRICTED with the id, before
		// anything is loaded.
		if (!requestSecurity.canView()) {
			throw new AppException("KCRT_Messages", "REQUEST_IS_RESTRICTED", String.valueOf(copiedFromRequestID));
		}

		Request copiedFrom = (Request) Home.load(requestClass == null ? (requestClass = classForName("com.solbevex.crt.bean.Request")) : requestClass, copiedFromRequestID, serverCon);
		CodeString requestTypeCS = copiedFrom.getRequestType();
		requestTypeID = requestTypeCS.getCodeAsInteger();
		requestTypeName = requestTypeCS.getMeaning();
		// Placeholders are filled in order: the request type name first, then the source request
		// id.
		copyInstruction = MessageFormatter.formatMessage(ResourceUtil.getMessage("KCRT_Messages", "COPY_INSTRUCTION", serverCon), new String[]{requestTypeName, copiedFromRequestID.toString()});
	}

	public String getRequestTypeName() {
		return requestTypeName;
	}

	public Integer getRequestID() {
		return copiedFromRequestID;
	}

	public String getCopyInstruction() {
		return copyInstruction;
	}

	/**
	 * Turns the checked ClassNotFoundException into NoClassDefFoundError, an Error, so callers
	 * need not declare or catch it.
	 */
	static Class classForName(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {

			throw new NoClassDefFoundError(e.getMessage());
		}
	}

}
