/*
 * Runs one batch of workflow command executions staged in kwfl_transactions_int for the scheduled
 * tasks being processed. It first collects the current step transaction IDs of those rows into a
 * comma-separated list and reads the instance source set, type code and workflow step from one
 * row, then finds the single event group ID among the rows with process status 11, and finally
 * builds an execution-execute event and hands it with the group ID to WorkflowEngineAgent. The
 * loaded values live in fields, so runTasks must call the three steps in this order.
 */
package com.solbevex.wf.server;

import com.solbevex.core.logging.LogLevel;
import com.solbevex.core.logging.LogManager;
import com.solbevex.core.logging.Logger;
import com.solbevex.core.server.AppException;
import com.solbevex.core.util.AgentUtils;
import com.solbevex.core.util.QueryResultConstructor;
import com.solbevex.wf.capsule.EngineEventPseudoCapsule;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

public class WFIntExecutionExecuteWorkerThread extends BaseWFEngineWorkerThread
{
  protected static Logger logger = LogManager.getLogger("com.solbevex.wf");
  /**
   * Comma-separated step transaction IDs, for example rows 101 and 102 give "101,102"; null when
   * no rows were found or their job control info could not be read.
   */
  private String stepTxnGroupINList;
  private Integer workflowStepID;
  private Integer instanceSourceSetID;
  private String instanceSourceTypeCode;
  /**
   * Null when no row of the batch has process status 11, which makes runExecution throw.
   */
  private Integer eventGroupID;

  public WFIntExecutionExecuteWorkerThread()
  {
    super("WFIntExecutionExecuteWorkerThread");
  }

  public void runTasks()
    throws Exception
  {
    logger.log(LogLevel.DEBUG, "WFIntExecutionExecuteWorkerThread starting");

    // A null list means there is nothing to run, so the event group is never loaded and no
    // exception is raised.
    if (loadTargetStepTransactions() != null)
    {
      logger.log(LogLevel.DEBUG, "WFIntExecutionExecuteWorkerThread loading event group ID");
      loadTargetEventGroupID();

      logger.log(LogLevel.DEBUG, "WFIntExecutionExecuteWorkerThread running execution");
      runExecution();
    }

    logger.log(LogLevel.DEBUG, "WFIntExecutionExecuteWorkerThread complete");
  }

  protected boolean rerunNonRepetitiveTasks()
  {
    return false;
  }

  /**
   * Selects the distinct event group IDs of the tasks' rows with process status 11; no rows leaves
   * the field null, and more than one distinct ID throws, since the whole batch has to run under
   * one event group.
   */
  private void loadTargetEventGroupID()
    throws AppException
  {
    StringBuffer queryBuffer = new StringBuffer("SELECT DISTINCT INT.event_group_id ");
    queryBuffer.append("FROM kwfl_transactions_int INT ");
    queryBuffer.append("WHERE INT.Cmd_Execution_Schd_Task_Id IN (");
    queryBuffer.append(getTaskIDsString());
    queryBuffer.append(") AND INT.process_status = ");
    queryBuffer.append(11);
    logger.log(LogLevel.DEBUG, queryBuffer);

    List targetEventGroupIDs = AgentUtils.runPSQuery(this.dbSession.getConnection(), queryBuffer.toString(), AgentUtils.getIntegerConstructor());

    if (targetEventGroupIDs.size() == 0)
    {
      this.eventGroupID = null;
    }
    else
    {
      if (targetEventGroupIDs.size() > 1)
        throw new AppException(1, "Data Format Error, event_group_id should be unique in a batch");

      this.eventGroupID = ((Integer)targetEventGroupIDs.get(0));

      logger.log(LogLevel.DEBUG, new StringBuffer().append("Event group ID: ").append(this.eventGroupID).toString());
    }
  }

  /**
   * Uses every row of the tasks regardless of process status, then requires
   * loadRemainingJobControlInfo to succeed; otherwise the list is reset and null is returned.
   */
  private String loadTargetStepTransactions()
    throws AppException
  {
    StringBuffer queryBuffer = new StringBuffer("SELECT INT.current_step_transaction_id ");
    queryBuffer.append("FROM kwfl_transactions_int INT ");
    queryBuffer.append("WHERE INT.Cmd_Execution_Schd_Task_Id IN (");
    queryBuffer.append(getTaskIDsString());
    queryBuffer.append(") ");
    logger.log(LogLevel.DEBUG, queryBuffer);

    List targetStepTransactionIDs = AgentUtils.runPSQuery(this.dbSession.getConnection(), queryBuffer.toString(), AgentUtils.getIntegerConstructor());

    if (targetStepTransactionIDs.size() == 0)
    {
      this.stepTxnGroupINList = null;
    }
    else
    {
      StringBuffer targetInList = new StringBuffer();

      // A comma goes before every ID but the first, so three rows 7, 8 and 9 give "7,8,9".
      for (int i = 0; i < targetStepTransactionIDs.size(); ++i)
      {
        if (i > 0)
        {
          targetInList.append(",");
        }

        targetInList.append((Integer)targetStepTransactionIDs.get(i));
      }

      this.stepTxnGroupINList = targetInList.toString();

      logger.log(LogLevel.DEBUG, new StringBuffer().append("Step transaction IN list: ").append(this.stepTxnGroupINList).toString());

      if (!(loadRemainingJobControlInfo()))
      {
        this.stepTxnGroupINList = null;
      }
    }

    return this.stepTxnGroupINList;
  }

  /**
   * Takes the set ID, type code and step ID from a single row chosen by ROWNUM = 1, so all rows of
   * the batch are treated as sharing them; returns false when no row matches.
   */
  private boolean loadRemainingJobControlInfo()
    throws AppException
  {
    StringBuffer queryBuffer = new StringBuffer("SELECT INT.instance_source_set_id, ");
    queryBuffer.append("INT.instance_source_type_code, ");
    queryBuffer.append("INT.workflow_step_id ");
    queryBuffer.append("FROM kwfl_transactions_int INT ");
    queryBuffer.append("WHERE INT.Cmd_Execution_Schd_Task_Id IN (");
    queryBuffer.append(getTaskIDsString());
    queryBuffer.append(") AND ROWNUM = 1");
    logger.log(LogLevel.DEBUG, queryBuffer);

    QueryResultConstructor paramConstructor = new QueryResultConstructor()
    {
      public Object create(ResultSet rs)
        throws SQLException
      {
        // getInt yields 0 for NULL numeric columns, while new String on a NULL type code throws
        // NullPointerException.
        return new Object[] { new Integer(rs.getInt(1)), new String(rs.getString(2)), new Integer(rs.getInt(3)) };
      }
    };
    Object[] params = (Object[])AgentUtils.runSingularPSQuery(this.dbSession.getConnection(), queryBuffer.toString(), paramConstructor);

    if (params == null)
    {
      return false;
    }

    this.instanceSourceSetID = ((Integer)params[0]);

    this.instanceSourceTypeCode = ((String)params[1]);

    this.workflowStepID = ((Integer)params[2]);

    logger.log(LogLevel.DEBUG, new StringBuffer().append("Instance source set ID: ").append(this.instanceSourceSetID.toString()).toString());

    logger.log(LogLevel.DEBUG, new StringBuffer().append("Instance source type code: ").append(this.instanceSourceTypeCode).toString());

    logger.log(LogLevel.DEBUG, new StringBuffer().append("Workflow step ID: ").append(this.workflowStepID.toString()).toString());

    return true;
  }

  private void runExecution()
    throws AppException
  {
    // Checked here rather than in loadTargetEventGroupID, so a batch without a status-11 row fails
    // only once the execution is about to run.
    if (this.eventGroupID == null)
    {
      throw new AppException(1, "Data Format Error, Cannot find event_group_id");
    }

    EngineEventPseudoCapsule engineEvent = createEngineEvent(getLastUpdatedBy(), this.instanceSourceSetID, this.instanceSourceTypeCode);

    // Marks the event as an execution-execute event for the loaded step transaction list and
    // workflow step.
    engineEvent.initExecutionExecuteEvent(this.stepTxnGroupINList, this.workflowStepID, null);

    runEngineEvent(engineEvent);
  }

  /**
   * Overrides the base runner so the event group ID goes with the event; every exception or error
   * is logged and not rethrown, so runTasks completes normally after a failed execution.
   */
  protected void runEngineEvent(EngineEventPseudoCapsule engineEvent)
  {
    try
    {
      WorkflowEngineAgent.handleWorkflowIntExecution(this.eventGroupID, this.scheduler.getServer(), engineEvent);
    }
    catch (AppException ae)
    {
      logger.log(LogLevel.ERROR, "Exception while running WF Command Execution", ae);
    }
    catch (Throwable t)
    {
      logger.log(LogLevel.ERROR, "Throwable while running WF Command Execution", t);
    }
  }
}
