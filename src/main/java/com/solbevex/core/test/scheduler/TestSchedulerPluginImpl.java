package com.solbevex.core.test.scheduler;

import com.solbevex.core.capsule.ScheduledTaskCapsule;
import com.solbevex.core.capsule.ScheduledTaskRecurCapsule;
import com.solbevex.core.db.DBSession;
import com.solbevex.core.packet.ReturnPacket;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.BasePluginImpl;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.server.scheduler.SchedulerAgent;
import com.solbevex.rmi.RemoteException;

/**
 * Implementation of the Test Scheduler Plugin.
 */

public class TestSchedulerPluginImpl extends BasePluginImpl implements RemoteTestSchedulerPlugin {

	/**
	 *  Constructor for the TestSchedulerPluginImpl object
	 *
	 *@exception  RemoteException                             if there is a remote exception
	 */
	public TestSchedulerPluginImpl() throws RemoteException {
		super();
	}


	/**
	 *  Initializes the plugin with its server connection
	 *
	 *@param  serverCon                                       servercon from plugin
	 *@exception  RemoteException if there is a remote exception
	 */
	public void init(ServerConnectionImpl serverCon) throws RemoteException {
		super.init(serverCon);
	}


	/**
	 *  Gets the pluginName attribute of the TestSchedulerPluginImpl object
	 *
	 *@return    The pluginName value
	 */
	public String getPluginName() {
		// Name under which this plugin is identified. Changing it may stop callers from finding
		// the plugin by name.
		return "TestScheduler";
	}


	/**
	 *  Gets a scheduled task
	 *
	 *@param  taskID                                      Task ID to get
	 *@return                                             The scheduledTask
	 *      value
	 *@exception  RemoteException if there is a remote exception
	 *@exception  AppException    if there is an application exception
	 */
	public ScheduledTaskCapsule getScheduledTask(int taskID)
		 throws RemoteException, AppException {
		// Reads use the connection directly; only add, update and delete of tasks first take a
		// DBSession derived from the capsule.
		return SchedulerAgent.getScheduledTask(serverCon, taskID);
	}


	/**
	 *  Adds a scheduled task
	 *
	 *@param  stc                                         Scheduled task capsule
	 *@return                                             ReturnPacket from Add
	 *@exception  RemoteException if there is a remote exception
	 *@exception  AppException    if there is an application exception
	 */
	public ReturnPacket addScheduledTask(ScheduledTaskCapsule stc)
		 throws RemoteException, AppException {
		// The session is chosen from the capsule before the agent call, so the add runs against
		// the session tied to this task.
		DBSession dbSession = serverCon.getDBSession(stc);
		return SchedulerAgent.addScheduledTask(dbSession, serverCon, stc);
	}


	/**
	 *  Deletes a scheduled task
	 *
	 *@param  stc                                         Scheduled task capsule
	 *@return                                             ReturnPacket from
	 *      Delete
	 *@exception  RemoteException                         if there is a remote
	 *      exception
	 *@exception  AppException                            if there is an
	 *      application exception
	 */
	public ReturnPacket deleteScheduledTask(ScheduledTaskCapsule stc)
		 throws RemoteException, AppException {
		// Same session lookup as the add; the capsule decides which DBSession the delete runs in.
		DBSession dbSession = serverCon.getDBSession(stc);
		return SchedulerAgent.deleteScheduledTask(dbSession, serverCon, stc);
	}


	/**
	 *  Updates a scheduled task
	 *
	 *@param  stc                                         Scheduled Task capsule
	 *@return                                             ReturnPacket from
	 *      update
	 *@exception  RemoteException                         if there is a remote
	 *      exception
	 *@exception  AppException                            if there is an
	 *      application exception
	 */
	public ReturnPacket updateScheduledTask(ScheduledTaskCapsule stc)
		 throws RemoteException, AppException {
		// The update also takes its session from the capsule, matching add and delete of tasks.
		DBSession dbSession = serverCon.getDBSession(stc);
		return SchedulerAgent.updateScheduledTask(dbSession, serverCon, stc);
	}


	/**
	 *  Gets a scheduled task recurrence
	 *
	 *@param  recurrenceID                                Recurrence ID
	 *@return                                             The scheduledTaskRecur
	 *      value
	 *@exception  RemoteException                         if there is a remote
	 *      exception
	 *@exception  AppException                            if there is an
	 *      application exception
	 */
	public ScheduledTaskRecurCapsule getScheduledTaskRecur(int recurrenceID)
		 throws RemoteException, AppException {
		// Recurrence reads go through the connection only, like task reads.
		return SchedulerAgent.getScheduledTaskRecur(serverCon, recurrenceID);
	}


	/**
	 *  Adds a scheduled task recurrence
	 *
	 *@param  strc                                        Scheduled task recur
	 *      capsule
	 *@return                                             ReturnPacket from add
	 *@exception  RemoteException                         if there is a remote
	 *      exception
	 *@exception  AppException                            if there is an
	 *      application exception
	 */
	public ReturnPacket addScheduledTaskRecur(ScheduledTaskRecurCapsule strc)
		 throws RemoteException, AppException {
		// Recurrence changes pass no DBSession, unlike task changes. Any session handling for them
		// is left to SchedulerAgent and the connection.
		return SchedulerAgent.addScheduledTaskRecur(serverCon, strc);
	}


	/**
	 *  Deletes a scheduled task recurrence
	 *
	 *@param  strc                                        Scheduled Task Recur
	 *      Capsule
	 *@return                                             ReturnPacket from
	 *      Delete
	 *@exception  RemoteException                         if there is a remote
	 *      exception
	 *@exception  AppException                            if there is an
	 *      application exception
	 */
	public ReturnPacket deleteScheduledTaskRecur(ScheduledTaskRecurCapsule strc)
		 throws RemoteException, AppException {
		// No DBSession is taken here. The capsule goes straight to the agent, as in the other
		// recurrence calls.
		return SchedulerAgent.deleteScheduledTaskRecur(serverCon, strc);
	}


	/**
	 *  Updates a scheduled task recurrence
	 *
	 *@param  strc                                        Scheduled Task Recur capsule
	 *@return                                             ReturnPacket from
	 *      update
	 *@exception  RemoteException                         if there is a remote
	 *      exception
	 *@exception  AppException                            if there is an
	 *      application exception
	 */
	public ReturnPacket updateScheduledTaskRecur(ScheduledTaskRecurCapsule strc)
		 throws RemoteException, AppException {
		// Follows the same pattern as the other recurrence writes: connection and capsule only. A
		// RemoteException or AppException from the agent passes through to the caller unchanged.
		return SchedulerAgent.updateScheduledTaskRecur(serverCon, strc);
	}
}
