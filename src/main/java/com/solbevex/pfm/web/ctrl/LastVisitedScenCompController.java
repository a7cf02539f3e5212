package com.solbevex.pfm.web.ctrl;

import com.solbevex.core.server.AppException;
import com.solbevex.core.server.RemoteBasePlugin;
import com.solbevex.core.web.util.SessionData;
import com.solbevex.rmi.RemoteException;

import javax.servlet.http.HttpServletRequest;

/**
 * The controller for last visited scenario or comparison page.
 */
public class LastVisitedScenCompController {
	
	/**
	 * Retrieves the last visited scenario or comparison.
	 * @return last visited scenario or comparison
	 */
	public Integer getLastVisitedScenComp(HttpServletRequest request) throws AppException, RemoteException {
		// Uses the existing session without creating one; the plugin is read from the session
		// data.
		RemoteBasePlugin plugin=SessionData.getRemoteBasePlugin(request.getSession(false));
		return plugin.getLastVisitedScenComp();
	}

}
