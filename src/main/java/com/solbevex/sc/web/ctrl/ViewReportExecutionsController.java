/*
 * Shows report executions through a ReportAdminHelper and cancels a report on a new named thread,
 * so the caller returns before the server call finishes. Errors from the cancel are only logged,
 * never passed back to the caller.
 */
package com.solbevex.sc.web.ctrl;

import com.solbevex.core.logging.LogLevel;
import com.solbevex.core.logging.LogManager;
import com.solbevex.core.logging.Logger;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.Server;
import com.solbevex.sc.web.util.ReportAdminHelper;

public class ViewReportExecutionsController extends ViewRunningExecutionsController {

	String reportID;

	public ViewReportExecutionsController() {
		exeAdminHelper = new ReportAdminHelper();
	}
	
  protected static Logger serverLogger = LogManager.getLogger("com.solbevex.core.server");

	public void cancelReport(String reportID) {
		// The thread reads the ID back through the outer instance's field rather than from the
		// method parameter.
		this.reportID = reportID;
		Thread t = new Thread("Cancel Report " + reportID) {
			public void run() {
				serverLogger.log(LogLevel.DEBUG,"report cancel thread started...");
				try {
					Server.getServerImpl().cancelReport(ViewReportExecutionsController.this.reportID);
				} catch (AppException e) {
          serverLogger.log(LogLevel.ERROR,e);
				}
				finally {
          serverLogger.log(LogLevel.DEBUG,"report cancel thread finished...");
          // This runs in finally, so the thread's logging state is cleaned up whether the cancel
          // succeeds or throws.
          Logger.cleanupForThread();
				}
			}
		};
		t.start();
	}




}
