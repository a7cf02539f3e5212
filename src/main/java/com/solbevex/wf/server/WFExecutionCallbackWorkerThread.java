package com.solbevex.wf.server;

import com.solbevex.core.db.DBConstants;
import com.solbevex.core.logging.LogLevel;
import com.solbevex.core.logging.LogManager;
import com.solbevex.core.logging.Logger;
import com.solbevex.core.server.AppException;
import com.solbevex.wf.capsule.EngineEventPseudoCapsule;
import com.solbevex.wf.capsule.PendingExecCallbackCapsule;
import com.solbevex.wf.db.WorkflowConstant;

/**
 * WFExecutionCallbackWorkerThread performs the pending execution callback associated
 * with a scheduled task.
 */
public class WFExecutionCallbackWorkerThread
  extends BaseWFEngineWorkerThread 
  implements DBConstants, 
             WorkflowConstant 
{

  protected static Logger logger =
  LogManager.getLogger("com.solbevex.wf");
  
  /**
   * Once a callback's failure count reaches this value it is no longer requeued.
   */
  private static final int MAX_EXECUTION_CALLBACK_FAILURES = 10;
  
  PendingExecCallbackCapsule pendingExecCallback;

  
  //----------------------------------------------------------------------------------------------

  /**
   * Constructor.
   */
  public WFExecutionCallbackWorkerThread() {
    super("WFExecutionCallbackWorkerThread");
  }

  
  //----------------------------------------------------------------------------------------------

  /**
   * Runs the worker thread tasks.
   */
  public void runTasks() throws Exception {
    // load the pending callback from the db
    if (loadPendingExecCallback() != null) {
      // run the actual callback
      runCallback();
    }
  }  
  
  //----------------------------------------------------------------------------------------------

  /**
   * Loads the locked pending execution callback for the task data ID.
   */  
  private PendingExecCallbackCapsule loadPendingExecCallback() {
    try {
      // The task data ID string must parse as one integer; a parse failure is not caught here.
      pendingExecCallback = PendingExecCallbackAgent.getLockedPendingExecCallbackByID(dbSession.getConnection(), 
        new Integer(getTaskDataIDsString()));
      return pendingExecCallback;
    } catch (AppException ae) {
      logger.log(LogLevel.ERROR, "Exception while loading pending execution callback", ae);
    }
    // On a load error the failure is only logged and no callback runs.
    return null;
  }
  
  //----------------------------------------------------------------------------------------------

  /**
   * Run the actual callback.  If this is a one-time callback (i.e. not recurring), cleanup 
   * our record of it from the db.
   */  
  private void runCallback() {
    EngineEventPseudoCapsule engineEvent = new EngineEventPseudoCapsule(pendingExecCallback);
    runEngineEvent(engineEvent);
    // A null nextTime marks a one-time callback; recurring ones keep their row for the next run.
    if (nextTime == null) {
      // one-time callback so cleanup pending exec callback data
      try {
        // A delete failure is logged only; the callback has already run.
        PendingExecCallbackAgent.deletePendingExecCallback(scheduler.getServer(), pendingExecCallback, dbSession);
      } catch (AppException ae) {
        logger.log(LogLevel.ERROR, "Unable to delete pending exec callback due to exception:", ae);
      }
    }
  }
  
  //----------------------------------------------------------------------------------------------

  /**
   * Checks to see exactly what the scheduler should do with the task when a particular exception is
   * thrown during the course of its processing.  Requeueable tasks are rescheduled until the
   * failure count (field 21) reaches the maximum.
   */
  protected boolean requeueScheduledTaskOnException(AppException ae)
  {
    if (super.requeueScheduledTaskOnException(ae)) {
      // Field 21 holds the failure count; null means no earlier failure.
      Integer currentFailures = (Integer) pendingExecCallback.getFieldAt(PendingExecCallbackCapsule.CALLBACK_ATTEMPTS);
      if ((currentFailures != null) && (currentFailures.intValue() >= MAX_EXECUTION_CALLBACK_FAILURES)) {
        logger.log(LogLevel.DEBUG, "Lock exception while performing WF engine event (reached max failures)");
        logger.log(LogLevel.DEBUG, "Task not rescheduled");
        return false;
      } else {
        try {
          if (currentFailures == null) {
            currentFailures = new Integer(1);
          } else {
            // E.g. a count of 9 becomes 10 and is requeued, and the next failure stops at the
            // limit.
            currentFailures = new Integer(currentFailures.intValue() + 1);
          }
          pendingExecCallback.setFieldAt(PendingExecCallbackCapsule.CALLBACK_ATTEMPTS, currentFailures);
          PendingExecCallbackAgent.requeuePendingExecCallback(scheduler.getServer(), pendingExecCallback, dbSession);
        } catch (AppException ae2) {
          logger.log(LogLevel.ERROR, "Exception while incrementing pending exec callback failure count.", ae2);
          // If the count cannot be saved, the task is not requeued so failures cannot repeat
          // unbounded.
          return false;
        }
      }
      // Reached only after the incremented count has been stored and the callback requeued.
      return true;
    } else {
      // Exceptions the base class does not requeue are logged and dropped.
      logger.log(LogLevel.ERROR, "Exception while performing WF engine event", ae);
      return false;
    }
  }
}
