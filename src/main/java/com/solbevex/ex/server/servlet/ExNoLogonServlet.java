/*
 * Redirects a request whose ACTION names a handler class in a fixed table to the servlet mapped
 * for it. service first lets ExpressUtils.fixOldURL redirect old-format URLs, then looks the
 * ACTION up with getMapping and either redirects or shows an ACTION_NOT_ALLOWED error naming the
 * handler.
 */
package com.solbevex.ex.server.servlet;

import com.solbevex.core.server.AppException;
import com.solbevex.core.util.StringUtils;
import com.solbevex.core.web.util.SessionData;
import com.solbevex.ex.util.ExpressUtils;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 *  This servlet is used for no logon required handlers. Has a mapping from the handler to the dispatcher servlet
 */
public class ExNoLogonServlet extends HttpServlet {

	/**
	 * Each row is a handler class name followed by a servlet name; two rows map to the same
	 * servlet.
	 */
	private static String[][] NO_LOGON_REQUIRED_HANDLERS = new String[][] {
		{ "com.solbevex.core.server.SmartURLHandler", "SmartURL" },
		{ "com.solbevex.core.server.PKGLineExeLogHandler", "PKGLineExeLog" },
		{ "com.solbevex.core.server.CRLineExeLogHandler", "PKGLineExeLog" } };

	public void service(HttpServletRequest req, HttpServletResponse res) throws ServletException, IOException {

		// if the url is in an old format, convert it into the right format and redirect.
		String correctURLString = ExpressUtils.fixOldURL(req, res);
		if (correctURLString != null) {
			res.sendRedirect(correctURLString);
			return;
		}

		String handlerName = req.getParameter("ACTION").toString();

		String mappingServletName = getMapping(handlerName);

		if (mappingServletName != null) {
			// For example, ACTION=com.solbevex.core.server.SmartURLHandler&ID=5 redirects to the
			// base URL plus servlet/SmartURL?ID=5; the ACTION pair is removed only where an
			// ampersand follows it.
			res.sendRedirect(SessionData.getURLHelper(req.getSession()).getBaseURL() + "servlet/" + mappingServletName + "?"
					+ StringUtils.removeString(req.getQueryString(), "ACTION=" + handlerName + '&'));
		} else {
			ExpressUtils.showErrorMessage(this, req, res, new AppException("KEXP_Messages", "ACTION_NOT_ALLOWED",
					new String[] { handlerName }));
		}
	}

	/**
	 * Exact, case-sensitive linear match on the first column, returning null when no row matches.
	 */
	private String getMapping(String handlerName) {

		for (int i = 0; i < NO_LOGON_REQUIRED_HANDLERS.length; i++) {
			if (NO_LOGON_REQUIRED_HANDLERS[i][0].equals(handlerName))
				return NO_LOGON_REQUIRED_HANDLERS[i][1];
		}

		return null;
	}

}
