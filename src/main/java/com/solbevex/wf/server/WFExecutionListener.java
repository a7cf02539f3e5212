/*
 * Turns command execution callbacks into workflow engine events and runs them through
 * WorkflowEngineAgent. Callbacks for executions that are not complete only go to the optional
 * results listener as asynchronous results. A completed callback's event is either cloned from the
 * event that started the execution or, when none was given, rebuilt from the database rows of the
 * callback's step transactions; the callback type then sets its result, error and status values.
 * Running an event retries row-lock errors with a doubling delay, and if the contention persists
 * the event is queued as a pending callback. After dispose, callbacks are logged and dropped.
 */
package com.solbevex.wf.server;

import com.solbevex.core.db.DBSession;
import com.solbevex.core.logging.LogLevel;
import com.solbevex.core.logging.LogManager;
import com.solbevex.core.logging.Logger;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.ISIntegrityServerImpl;
import com.solbevex.core.server.execution.ExecutionCallback;
import com.solbevex.core.server.execution.ExecutionListener;
import com.solbevex.core.util.AgentUtils;
import com.solbevex.core.util.QueryResultConstructor;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.wf.capsule.EngineEventPseudoCapsule;
import com.solbevex.wf.capsule.PendingExecCallbackCapsule;

import java.sql.ResultSet;
import java.sql.SQLException;

public class WFExecutionListener
  implements ExecutionListener, WorkflowEngineConstants
{
  protected static Logger logger = LogManager.getLogger("com.solbevex.wf");
  /**
   * Set only by dispose; once true, handleExecutionResults drops every callback and
   * canHandleCallback returns false.
   */
  protected boolean disposed;
  protected ISIntegrityServerImpl server;
  /**
   * When non-null, a clone of it is the template for each callback event; when null, event details
   * are recovered from the database.
   */
  protected EngineEventPseudoCapsule originatingEvent;
  /**
   * Optional; every call to it is guarded by a null check, so callbacks are processed the same way
   * without one.
   */
  protected WorkflowEngineResultsListener resultsListener;

  public WFExecutionListener(ISIntegrityServerImpl server, EngineEventPseudoCapsule originatingEvent, WorkflowEngineResultsListener resultsListener)
  {
    this.disposed = false;
    this.server = server;
    this.originatingEvent = originatingEvent;
    this.resultsListener = resultsListener;
  }

  public WFExecutionListener(ISIntegrityServerImpl server)
  {
    // Leaves originatingEvent and resultsListener null, so completed callbacks are rebuilt from
    // the database and nothing is reported asynchronously.
    this(server, null, null);
  }

  public WFExecutionListener()
  {
    this(null, null, null);
  }

  public WorkflowEngineResultsListener getEngineResultsListener()
  {
    return this.resultsListener;
  }

  /**
   * Only a completed execution leads to an engine event being run; anything else is at most
   * forwarded to the listener.
   */
  public void handleExecutionResults(ExecutionCallback execCallback, int notifyType)
  {
    if (this.disposed)
    {
      logger.log(LogLevel.ERROR, "Received callback after listener was disposed.");
      logger.log(LogLevel.ERROR, "Execution callback details");
      logger.log(LogLevel.ERROR, execCallback);
      return;
    }

    // Progress callbacks are forwarded as asynchronous results and return without building an
    // event.
    if (!(execCallback.isExecutionComplete()))
    {
      if (this.resultsListener != null)
      {
        this.resultsListener.handleAsynchronousResults(execCallback, notifyType);
      }

      return;
    }

    // Null here means either database recovery found no row or the callback type was not -1, 0 or
    // 1; both cases were already logged.
    EngineEventPseudoCapsule newEvent = createCallbackEvent(execCallback);

    if (newEvent == null)
    {
      logger.log(LogLevel.ERROR, "Unabled to create new engine event.");
      logger.log(LogLevel.ERROR, "Execution callback details:");
      logger.log(LogLevel.ERROR, execCallback);
      return;
    }

    // Hands the built event to the overload that runs it with lock retries.
    handleExecutionResults(newEvent, notifyType);
  }

  /**
   * Runs the event through WorkflowEngineAgent. An AppException never reaches the caller: lock
   * errors that outlast the retries queue the event, and other errors are logged and passed to the
   * listener.
   */
  public void handleExecutionResults(EngineEventPseudoCapsule newEvent, int notifyType)
  {
    try
    {
      // Delays of 2000, 4000 and 8000 ms are used; after the third wait sleepOnError is 16000, so
      // a fourth lock error is rethrown, giving at most four attempts and 14 seconds of waiting.
      long sleepOnError = 2000L;
      boolean eventComplete = false;

      // Retry with a doubling delay while the row is locked or was updated concurrently
      while (!(eventComplete))
      {
        try
        {
          WorkflowEngineAgent.handleWorkflowEngineEvent(this.server, newEvent, this.resultsListener, notifyType);

          eventComplete = true;
        }
        catch (AppException ae)
        {
          // Only the two row-lock message names are retried; any other AppException leaves the
          // loop at once.
          if ((ae.getMessageName().equals(ResourceUtil.getMessage("KNTA_Messages", "LOCK_ROW_LOCKED").getMessageName())) || (ae.getMessageName().equals(ResourceUtil.getMessage("KNTA_Messages", "LOCK_ROW_UPDATED").getMessageName())))
          {
            if (sleepOnError < 10000L)
            {
              try
              {
                // An interrupt is swallowed and the delay still doubles, so an interrupted wait
                // only shortens that one retry.
                Thread.sleep(sleepOnError);
              }
              catch (InterruptedException ie)
              {
              }

              sleepOnError *= 2L;
            }
            else
            {
              // Rethrown so the outer handler, seeing the same lock message, queues the event
              // instead of retrying again.
              throw ae;
            }

          }
          else
          {
            throw ae;
          }
        }
      }
    }
    catch (AppException ae)
    {
      // Repeats the lock-message test so that exhausted retries are queued while every other
      // failure is logged and reported.
      if ((ae.getMessageName().equals(ResourceUtil.getMessage("KNTA_Messages", "LOCK_ROW_LOCKED").getMessageName())) || (ae.getMessageName().equals(ResourceUtil.getMessage("KNTA_Messages", "LOCK_ROW_UPDATED").getMessageName())))
      {
        // Lock contention persisted; queue the callback to be processed later
        try
        {
          PendingExecCallbackCapsule pecCap = new PendingExecCallbackCapsule(newEvent);

          PendingExecCallbackAgent.queuePendingExecCallback(this.server, pecCap);

          if (this.resultsListener != null)
          {
            // The listener is told the callback was scheduled, with the capsule's visible user
            // status value as the message argument.
            this.resultsListener.handleAsynchronousMessage(ResourceUtil.getMessage("KWFL_Messages", "WF_EXEC_CALLBACK_SCHEDULED"), new String[] { (String)pecCap.getFieldAt(PendingExecCallbackCapsule.VISIBLE_USER_STATUS_VALUE) }, notifyType);
          }

        }
        catch (AppException ae2)
        {
          // A queuing failure is only logged; the event is then neither run nor queued and the
          // listener hears nothing.
          logger.log(LogLevel.ERROR, "AppException while attempting to schedule pending execution callback", ae2);
        }

      }
      else
      {
        logger.log(LogLevel.ERROR, "Exception while running execution callback event:", ae);
        logger.log(LogLevel.ERROR, "Execution callback event details:");
        logger.log(LogLevel.ERROR, newEvent);

        // Non-lock failures reach the listener as an exception.
        if (this.resultsListener != null)
          this.resultsListener.handleAsynchronousException(ae, notifyType);
      }
    }
  }

  /**
   * With an originating event, a clone is used and the step ID comes from the callback; otherwise
   * both the event and its step ID come from the recovered database row, and null is returned if
   * recovery fails.
   */
  private EngineEventPseudoCapsule createCallbackEvent(ExecutionCallback execCallback)
  {
    Integer workflowStepID;
    EngineEventPseudoCapsule newEvent;
    if (this.originatingEvent != null)
    {
      // Works on a clone rather than on the stored originating event, which is shared by every
      // callback this listener receives.
      newEvent = (EngineEventPseudoCapsule)this.originatingEvent.clone();
      workflowStepID = execCallback.getWorkflowStepID();
    }
    else
    {
      newEvent = reconstructCallbackEvent(execCallback);

      if (newEvent == null)
      {
        return null;
      }

      workflowStepID = (Integer)newEvent.getFieldAt(EngineEventPseudoCapsule.WORKFLOW_STEP_ID);
    }

    return populateCallbackEvent(newEvent, execCallback, workflowStepID);
  }

  /**
   * Type -1 fills only the error fields, 0 and 1 fill the SUCCESS or FAILURE result fields, and
   * any other type logs and returns null so no event runs. The visible user status always copies
   * the visible error or result text.
   */
  private EngineEventPseudoCapsule populateCallbackEvent(EngineEventPseudoCapsule newEvent, ExecutionCallback execCallback, Integer workflowStepID)
  {
    String resultValue = null;
    String visibleResultValue = null;
    String errorValue = null;
    String visibleErrorValue = null;
    String errorMessage = null;
    String visibleUserStatusValue = null;

    switch (execCallback.getCallbackType())
    {
    case -1:
      errorValue = "CLWF_ERROR:COMMAND_EXEC_ERROR";
      visibleErrorValue = ResourceUtil.getMessage("KWFL_Messages", "WF_COMMAND_EXECUTION_ERROR").getMessage();
      visibleUserStatusValue = visibleErrorValue;

      errorMessage = execCallback.getMessage();

      break;
    case 0:
      resultValue = "SUCCESS";
      String[] successArgs = { execCallback.getMessage() };

      // A null callback message selects the fixed success text; otherwise the message becomes the
      // argument of the dynamic text.
      if (successArgs[0] == null)
      {
        visibleResultValue = ResourceUtil.getMessage("KWFL_Messages", "WF_EXECUTION_RESULT_SUCCESS").getMessage();
      }
      else
      {
        visibleResultValue = ResourceUtil.getMessage("KWFL_Messages", "WF_EXECUTION_RESULT_SUCCESS_DYNAMIC").getMessage(successArgs);
      }

      visibleUserStatusValue = visibleResultValue;

      break;
    case 1:
      resultValue = "FAILURE";
      String[] failureArgs = { execCallback.getMessage() };

      // Same choice as the success case, using the failure texts.
      if (failureArgs[0] == null)
      {
        visibleResultValue = ResourceUtil.getMessage("KWFL_Messages", "WF_EXECUTION_RESULT_FAILURE").getMessage();
      }
      else
      {
        visibleResultValue = ResourceUtil.getMessage("KWFL_Messages", "WF_EXECUTION_RESULT_FAILURE_DYNAMIC").getMessage(failureArgs);
      }

      visibleUserStatusValue = visibleResultValue;

      break;
    default:
      logger.log(LogLevel.ERROR, new StringBuffer().append("Unknown callback type: ").append(String.valueOf(execCallback.getCallbackType())).toString());

      return null;
    }

    newEvent.initExecutionCallbackEvent(execCallback.getStepTxnGroupINList(), workflowStepID, resultValue, visibleResultValue, errorValue, visibleErrorValue, errorMessage, visibleUserStatusValue, execCallback.getBatchID(), execCallback.getConcurrentRequestID(), null, execCallback.getSourceEnvironmentID(), execCallback.getDestEnvironmentID());

    // A hidden exit value initialises the event a second time, replacing the result value, visible
    // result and user status with the callback's exit values while the error fields and other
    // arguments stay the same.
    if (execCallback.getHiddenExitValue() != null)
    {
      newEvent.initExecutionCallbackEvent(execCallback.getStepTxnGroupINList(), workflowStepID, execCallback.getHiddenExitValue(), execCallback.getVisibleExitValue(), errorValue, visibleErrorValue, errorMessage, execCallback.getVisibleExitValue(), execCallback.getBatchID(), execCallback.getConcurrentRequestID(), null, execCallback.getSourceEnvironmentID(), execCallback.getDestEnvironmentID());
    }

    return newEvent;
  }

  /**
   * Passed as the user ID of every event rebuilt from the database.
   */
  private static final Integer DAEMON_USER_ID = new Integer(0);

  /**
   * One row of the recovery query, with its three columns in select order.
   */
  private class RecoveredParameters
  {
    public String instanceSourceTypeCode;
    public Integer instanceSourceSetID;
    public Integer workflowStepID;

    public RecoveredParameters(String instanceSourceTypeCode, Integer instanceSourceSetID, Integer workflowStepID)
    {
      this.instanceSourceTypeCode = instanceSourceTypeCode;
      this.instanceSourceSetID = instanceSourceSetID;
      this.workflowStepID = workflowStepID;
    }
  }

  private class ParameterConstructor implements QueryResultConstructor
  {
    public Object create(ResultSet rs)
      throws AppException, SQLException
    {
      // getInt returns 0 for SQL NULL, so a missing set or step ID arrives as 0 rather than null.
      return new RecoveredParameters(rs.getString(1), new Integer(rs.getInt(2)), new Integer(rs.getInt(3)));
    }
  }

  private EngineEventPseudoCapsule reconstructCallbackEvent(ExecutionCallback execCallback)
  {
    // The callback's IN list is concatenated into the SQL, and ROWNUM = 1 keeps one matching row,
    // whose instance and step then stand for every step transaction in the list.
    String RECOVER_EVENT_INFO = new StringBuffer().append("SELECT WI.top_instance_source_type_code, WI.top_instance_source_set_id, ST.workflow_step_id FROM kwfl_workflow_instances WI, kwfl_step_transactions ST WHERE ST.step_transaction_id IN (").append(execCallback.getStepTxnGroupINList()).append(") ").append("AND WI.workflow_instance_id = ST.workflow_instance_id ").append("AND ROWNUM = 1").toString();

    DBSession dbSession = null;
    RecoveredParameters params = null;
    try
    {
      dbSession = this.server.getNewDBSession();

      // An AppException leaves params null, which is treated below as a failed recovery.
      params = (RecoveredParameters)AgentUtils.runSingularPSQuery(dbSession.getConnection(), RECOVER_EVENT_INFO, new ParameterConstructor());
    }
    catch (AppException ae)
    {
    }
    finally
    {
      // The session is released even after a failed query; a release error is logged, not thrown.
      if (dbSession != null)
      {
        try
        {
          this.server.releaseDBSession(dbSession);
        }
        catch (Exception e)
        {
          logger.log(LogLevel.ERROR, "Unable to release dbSession due to exception:", e);
        }

      }

    }

    if (params == null)
    {
      logger.log(LogLevel.ERROR, "Unable to recover event info");
      return null;
    }

    // The last constructor argument, a timestamp where the worker threads call this constructor,
    // is null for rebuilt events.
    EngineEventPseudoCapsule newEvent = new EngineEventPseudoCapsule(DAEMON_USER_ID, params.instanceSourceTypeCode, params.instanceSourceSetID, null);

    newEvent.setFieldAt(EngineEventPseudoCapsule.WORKFLOW_STEP_ID, params.workflowStepID);
    // The event carries the logging level currently in effect for this class under the workflow
    // logger name.
    newEvent.setLogLevel(LogManager.getCurrentLoggingLevel(null, getClass(), "com.solbevex.wf"));

    return newEvent;
  }

  /**
   * Clears all references as well as setting the flag, so a disposed listener no longer holds the
   * server, event or listener.
   */
  public void dispose()
  {
    this.disposed = true;
    this.server = null;
    this.originatingEvent = null;
    this.resultsListener = null;
  }

  public boolean canHandleCallback()
  {
    return !(this.disposed);
  }
}
