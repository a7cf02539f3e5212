/*
 * Web controller that answers execution counts and per-entity collections by delegating every
 * query to exeAdminHelper, so subclasses change behaviour just by installing another helper. The
 * access check reads the existing HTTP session, so setRequest must be called before
 * canViewRunningExecutions. That check throws an AppException unless the user's access key unlocks
 * both privileges.
 */
package com.solbevex.sc.web.ctrl;

import com.solbevex.core.client.AccessKey;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.RemoteBasePlugin;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.web.ctrl.WebBaseController;
import com.solbevex.core.web.util.SessionData;
import com.solbevex.rmi.RemoteException;
import com.solbevex.sc.web.util.ExecutionAdminHelper;

import java.util.Collection;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class ViewRunningExecutionsController extends WebBaseController {

	private HttpServletRequest request;
	/**
	 * Subclass constructors overwrite this after the base constructor has set a plain
	 * ExecutionAdminHelper.
	 */
	protected ExecutionAdminHelper exeAdminHelper;
	
	public ViewRunningExecutionsController() {		
		exeAdminHelper = new ExecutionAdminHelper();		
	}
	
	public void loadExecutionInfo() throws AppException {
		exeAdminHelper.loadExecutionInfo();
	}
	
	public Collection getExecutionInfoCollection(int entityID) {
		return exeAdminHelper.getExecutionInfoCollection(entityID);
	}
	
	public int getTotal() {
		return exeAdminHelper.getTotal();
	}
	
	public int getTotal(int entityID) {
		return exeAdminHelper.getTotal(entityID);
	}
	
	public int getTotalRunning() {
		return exeAdminHelper.getTotalRunning();
	}
	
	public int getTotalWaiting() {
		return exeAdminHelper.getTotalWaiting();
	}
	
	/**
	 * A count of 3 gives "3", while 0 or a negative count gives "", so a display shows blanks
	 * instead of zeros.
	 */
	private String greaterThanZeroOrBlank(int anInt) {
		if (anInt > 0)
			return new Integer(anInt).toString();
		else 
			return "";
	}
	
	public String getTotalRunningAsString(int entityID) {
		return greaterThanZeroOrBlank(exeAdminHelper.getTotalRunning(entityID));
	}
	
	public String getTotalWaitingAsString(int entityID) {	
		return greaterThanZeroOrBlank(exeAdminHelper.getTotalWaiting(entityID));
	}
	
	public int getTotalRunning(int entityID) {
		return exeAdminHelper.getTotalRunning(entityID);
	}
	
	public int getTotalWaiting(int entityID) {
		return exeAdminHelper.getTotalWaiting(entityID);
	}

	public void setRequest(HttpServletRequest req) { request = req; }

	public void canViewRunningExecutions() throws AppException {
		try {
			// getSession(false) does not create a session. Both privilege checks must pass and
			// either failure raises the same message, and a RemoteException from the remote calls
			// is wrapped in an AppException.
			HttpSession session 	= request.getSession(false);
			RemoteBasePlugin plugin = SessionData.getRemoteBasePlugin(session);
			final ServerConnectionImpl serverCon = (ServerConnectionImpl) plugin.getServerConnection();
			serverCon.getUserID();
			AccessKey accessKey = SessionData.getUserInfoPacket(session).getAccessKey();
			// privilege 7: view running executions; privilege 1011: server administration
			if(!accessKey.canUnlock(7)) {
				throw new AppException("KNTA_Messages", "NO_ACCESS_VIEW_RUNNING_EXECUTIONS.TXT");
			}
			else if(!accessKey.canUnlock(1011)) {
				throw new AppException("KNTA_Messages", "NO_ACCESS_VIEW_RUNNING_EXECUTIONS.TXT");
			}
		}
		catch (RemoteException re) { throw new AppException(re); }
	}

}
