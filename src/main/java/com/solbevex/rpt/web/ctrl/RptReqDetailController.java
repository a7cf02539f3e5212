package com.solbevex.rpt.web.ctrl;

import com.solbevex.core.logging.LogManager;
import com.solbevex.core.logging.Logger;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.crt.web.ctrl.RequestDetailController;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * This class is a Controller for showing request details of reports.
 * 
 */
public class RptReqDetailController extends RequestDetailController {
	
	// isReport must be true if opening a report:
	protected boolean isReport = true;

	/**
	 * Constructor 
	 * 
	 * @param testReport "Y" if a report is being opened
	 */
	public RptReqDetailController(String testReport) {
		// Only exactly "Y" opens a report; any other value gives false, and a null argument throws
		// NullPointerException.
		isReport = testReport.equals("Y") ? true : false;
	}

	protected static Logger logger = LogManager.getLogger("com.solbevex.rpt.system");	 
	
	/**
	 *  This method must not set ISRequest if opening a Report.
	 */
	protected void setRequest_Helper(HttpServletRequest req, HttpServletResponse response, ServerConnectionImpl serverCon) 
		throws Exception {
		// For reports the parent's request setup is skipped entirely, not just the ISRequest part.
		if (!isReport)
			super.setRequest_Helper(req, response, serverCon);

	}	
	
}
