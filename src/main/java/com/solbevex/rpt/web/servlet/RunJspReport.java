package com.solbevex.rpt.web.servlet;

import com.solbevex.core.db.DBSession;
import com.solbevex.core.logging.LogLevel;
import com.solbevex.core.logging.LogManager;
import com.solbevex.core.logging.Logger;
import com.solbevex.core.server.Server;
import com.solbevex.core.server.ServerConfigAgent;
import com.solbevex.core.util.StringUtils;
import com.solbevex.core.util.URLDecoder;
import com.solbevex.core.web.servlet.Authenticator;

import java.io.IOException;
import java.util.Enumeration;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspException;

/**
 * Allows report developers to 
 * execute the initial report JSP directly from the report server.
 * Report JSPs are provided by the REPORT_JSP parameter and 
 * all other request parameters except KEY and KEYID are set as request attributes.
 * REPORT_ID is required.
 */

public class RunJspReport extends HttpServlet {
		
	/**
	 *  Logger for this class.
	 */
	protected static Logger logger = LogManager.getLogger("com.solbevex.rpt.system");

	/**
	 * Runs the report JSP given by REPORT_JSP.  
	 */
	protected void doPost(HttpServletRequest req, HttpServletResponse resp)
		throws ServletException, IOException{
		
		// Don't run without REPORT_ID
    String reportID = req.getParameter("REPORT_ID");
		// This check is outside the try, so an early return here skips the finally block and the
		// logoff.
		if (reportID == null || reportID.equals("")){
			resp.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, "No Report ID provided.");
			return;
		}
		
		try {
			// Set all request parameters except REPORT_JSP, KEY and KEYID to be
			// request attributes.
      Enumeration params = req.getParameterNames();
			// Parameters are copied to attributes so report JSPs can read them as request
			// attributes. REPORT_JSP, KEY and KEYID are left out.
			while (params.hasMoreElements()){
				String paramName = (String)params.nextElement();
				if (!paramName.equals("REPORT_JSP") && !paramName.equals("KEY") && !paramName.equals("KEYID"))
					req.setAttribute(paramName,req.getParameter(paramName));
			}
			// Get the JSP passed as REPORT_JSP.  This is the initial JSP
			// that the report uses, which may call other including or forwarding 
			// JSPs.
			String reportJSP = URLDecoder.decode(req.getParameter("REPORT_JSP"), ServerConfigAgent.getCharSetEncoding()).trim();
	
			logger.log(LogLevel.DEBUG, "RunJspReport.doPost(): REPORT_ID = " + reportID);
			logger.log(LogLevel.DEBUG, "RunJspReport.doPost(): REPORT_JSP = " + reportJSP);
			
			resp.setContentType("text/html");
			// This return is inside the try, so the finally block still logs off.
			if (reportJSP == null || reportJSP.equals("")){
				resp.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR,"No Report JSP provided.");
				return;
			}
			RequestDispatcher rd = getServletContext().getRequestDispatcher(reportJSP);
			rd.forward(req,resp);
			
			// A report cancelled while the JSP ran may finish without throwing. The cancellation
			// is still recorded as an error.
			if (Server.getServerImpl().getReportRegistry().isReportCancelled(reportID)){
				logger.log(LogLevel.DEBUG, "RunJspReport.doPost(): report was cancelled, no exception thrown.");
				Server.getServerImpl().getReportRegistry().setError(reportID, "Report was cancelled.");
			}
			return;
		} catch (Throwable t) {		
			// Release the DB session provided as RPT_DATA_SRC if possible.
			try {
				// Only the failure path releases RPT_DATA_SRC here.
				if (req.getAttribute("RPT_DATA_SRC") != null){
					Server.getServerImpl().releaseDBSession((DBSession)req.getAttribute("RPT_DATA_SRC"));
				}
			} catch (Exception e){
				// Swallow
			}
			logger.log(LogLevel.DEBUG, "RunJspReport.doPost(): " + t.getClass().getName() + " thrown.");

			// A cancelled report records only "Report was cancelled.", whatever was thrown.
			if (Server.getServerImpl().getReportRegistry().isReportCancelled(reportID)){
					Server.getServerImpl().getReportRegistry().setError(reportID, "Report was cancelled.");
			} else {
				// If it's a ServletException (type), unpack the root cause.
				while ((t instanceof ServletException && ((ServletException)t).getRootCause() != null)
					|| (t instanceof JspException && ((JspException)t).getRootCause() != null)){					
					// Nested wrappers are peeled until one has no root cause, so the recorded
					// error names the underlying exception.
					if (t instanceof ServletException)
						t = ((ServletException)t).getRootCause();
					else
						t = ((JspException)t).getRootCause();
				}
				
				// The stack trace is embedded in a div with class debug_hidden after the exception
				// text.
				Server.getServerImpl().getReportRegistry().setError(reportID,
						t.toString()
						+ "\n<div class=\"debug_hidden\">"
						+ StringUtils.getStackTrace(t)
						+ "</div>");
			}
		} finally {
			// This runs after success, a missing JSP and any failure alike.
			Authenticator authenticator = Authenticator.getInstance();
			authenticator.logoff(req,resp);
		}
	}

	/**
	 * Simply calls doPost without any additional functionality.
	 */
	protected void doGet(HttpServletRequest req, HttpServletResponse resp)
		throws ServletException,IOException{
		logger.log(LogLevel.DEBUG, "RunJspReport.doGet() called.");
		doPost(req,resp);
	}
}
