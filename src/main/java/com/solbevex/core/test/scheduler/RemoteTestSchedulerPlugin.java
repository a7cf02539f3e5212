package com.solbevex.core.test.scheduler;

import com.solbevex.core.capsule.ScheduledTaskCapsule;
import com.solbevex.core.capsule.ScheduledTaskRecurCapsule;
import com.solbevex.core.packet.ReturnPacket;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.RemoteBasePlugin;
import com.solbevex.rmi.RemoteException;

/**
 * Remote interface for the test scheduler plugin.
 */

public interface RemoteTestSchedulerPlugin extends RemoteBasePlugin  {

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
		 throws RemoteException, AppException;


	/**
	 *  Adds a scheduled task
	 *
	 *@param  stc                                         Scheduled task capsule
	 *@return                                             ReturnPacket from Add
	 *@exception  RemoteException if there is a remote exception
	 *@exception  AppException    if there is an application exception
	 */
	public ReturnPacket addScheduledTask(ScheduledTaskCapsule stc)
		 throws RemoteException, AppException;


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
		 throws RemoteException, AppException;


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
		 throws RemoteException, AppException;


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
		 throws RemoteException, AppException;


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
		 throws RemoteException, AppException;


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
		 throws RemoteException, AppException;


	/**
	 *  Updates a scheduled task recurrence
	 *
	 *@param  strc                                        Scheduled Task Recur Capsule
	 *@return                                             ReturnPacket from
	 *      update
	 *@exception  RemoteException                         if there is a remote
	 *      exception
	 *@exception  AppException                            if there is an
	 *      application exception
	 */
	public ReturnPacket updateScheduledTaskRecur(ScheduledTaskRecurCapsule strc)
		 throws RemoteException, AppException;

}
