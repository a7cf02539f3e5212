/*
 * Reuses the running-executions controller with an InterruptedExecutionAdminHelper installed in
 * place of the base helper, and casts the shared helper field to that type to set a server restart
 * ID and read restart detail.
 */
package com.solbevex.sc.web.ctrl;

import com.solbevex.core.server.AppException;
import com.solbevex.sc.web.util.InterruptedExecutionAdminHelper;

import java.util.ArrayList;

public class ViewInterruptedExecutionsController extends ViewRunningExecutionsController {

	public ViewInterruptedExecutionsController() {
		exeAdminHelper = new InterruptedExecutionAdminHelper();
	}

	public void setServerRestartID(int restartID) {
		((InterruptedExecutionAdminHelper)exeAdminHelper).setServerRestartID(restartID);
	}

	public ArrayList getServerRestartDetail() throws AppException {
		return ((InterruptedExecutionAdminHelper)exeAdminHelper).getServerRestartDetail();
	}
	
	
}
