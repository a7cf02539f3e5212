/*
 * Runs one execution event for the scheduled step transactions that belong to this worker's tasks.
 * runTasks first calls loadTargetStepTransactions, which collects the matching step transaction
 * IDs into a comma-separated IN list and then calls loadRemainingJobControlInfo to fill the
 * instance and step fields. runExecution runs only when that list comes back non-null. These
 * fields are shared state: the loaders write them and runExecution reads them, so loading must
 * come before execution on each run.
 */
package com.solbevex.wf.server;

import com.solbevex.core.db.DBConstants;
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

/**
 * WFExecutionExecuteWorkerThread runs the execution of scheduled step transactions for its tasks.
 */
public class WFExecutionExecuteWorkerThread
  extends BaseWFEngineWorkerThread
  implements DBConstants
{

  protected static Logger logger =
  LogManager.getLogger("com.solbevex.wf");

  /**
   * Comma-separated step transaction IDs, or null when there is nothing to execute; runTasks uses
   * the null value as its signal to skip execution.
   */
  private String stepTxnGroupINList;
  /**
   * Set from the single row read in loadRemainingJobControlInfo and passed unchanged into the
   * engine event.
   */
  private Integer workflowStepID;
  private Integer instanceSourceSetID;
  private String instanceSourceTypeCode;
  
  //----------------------------------------------------------------------------------------------

  /**
   * Constructor.
   */
  public WFExecutionExecuteWorkerThread() 
  {
    super("WFExecutionExecuteWorkerThread");
  }


  //----------------------------------------------------------------------------------------------

  /**
   * Runs the worker thread tasks.
   */
  public void runTasks() throws Exception 
  {
    logger.log(LogLevel.DEBUG, "WFExecutionExecuteWorkerThread starting");
    // A null result means either no scheduled rows matched the task IDs or the job control row
    // could not be read.
    if (loadTargetStepTransactions() != null) 
    {
      logger.log(LogLevel.DEBUG, "WFExecutionExecuteWorkerThread running execution");
      runExecution();
    }
    logger.log(LogLevel.DEBUG, "WFExecutionExecuteWorkerThread complete");
  }

  
  //----------------------------------------------------------------------------------------------

  /**
   * Loads the scheduled step transactions belonging to the current tasks.
   * 
   * @throws AppException
   */
  private String loadTargetStepTransactions()
    throws AppException
  {

    StringBuffer queryBuffer = new StringBuffer("SELECT ST.step_transaction_id ");
    queryBuffer.append("FROM kwfl_step_transactions ST, ");
    queryBuffer.append(    "knta_scheduled_tasks SCHED ");
    // Each scheduled task's data ID is the step transaction ID, and both that ID and the scheduled
    // task ID must match for a row to count.
    queryBuffer.append("WHERE ST.step_transaction_id = SCHED.task_data_id ");
    queryBuffer.append("AND ST.scheduled_task_id = SCHED.scheduled_task_id ");
    queryBuffer.append("AND SCHED.scheduled_task_id IN (");
    queryBuffer.append(getTaskIDsString());
    // Only transactions whose status is SCHEDULED are selected.
    queryBuffer.append(") AND ST.status = '");
    queryBuffer.append("SCHEDULED");
    queryBuffer.append("'");
    
    logger.log(LogLevel.DEBUG, queryBuffer);

    // load the target step transactions
    List targetStepTransactionIDs = 
      AgentUtils.runPSQuery(
        dbSession.getConnection(),
        queryBuffer.toString(), 
        AgentUtils.getIntegerConstructor()
      );
      
    // Build the target step transaction in list
    if (targetStepTransactionIDs.size() == 0)
      stepTxnGroupINList = null;
    else 
    {
      StringBuffer targetInList = new StringBuffer();
      // Joins the IDs with commas and no spaces; for example, a result of 101, 102 and 105 gives
      // "101,102,105".
      for (int i = 0; i < targetStepTransactionIDs.size(); i++)
      {
        if (i > 0)
          targetInList.append(",");
        targetInList.append((Integer) targetStepTransactionIDs.get(i));
      }
      stepTxnGroupINList = targetInList.toString();  
      logger.log(LogLevel.DEBUG, new StringBuffer()
                                    .append("Step transaction IN list: ")
                                    .append(stepTxnGroupINList)
                                    .toString());

      // If no instance row is found, the list is cleared, so runTasks treats the whole task as
      // having nothing to run.
      if (!loadRemainingJobControlInfo())
        stepTxnGroupINList = null;  
    }

    return stepTxnGroupINList;
  }
  
  
  //----------------------------------------------------------------------------------------------

  /**
   * Loads the info needed for executing the target step transaction(s).
   * 
   * @throws AppException
   */
  private boolean loadRemainingJobControlInfo()
    throws AppException
  {
    // load the remaining info
    StringBuffer queryBuffer = new StringBuffer("SELECT WI.top_instance_source_set_id, ");
    queryBuffer.append(        "WI.top_instance_source_type_code, ");
    queryBuffer.append(        "ST.workflow_step_id ");
    queryBuffer.append("FROM kwfl_step_transactions ST ");
    queryBuffer.append(   ", kwfl_workflow_instances WI ");
    queryBuffer.append("WHERE ST.step_transaction_id IN (");
    queryBuffer.append(stepTxnGroupINList);
    queryBuffer.append(") AND WI.workflow_instance_id = ST.workflow_instance_id ");
    // ROWNUM = 1 keeps just the first matching row, so the instance and step taken from it are
    // applied to every transaction in the IN list.
    queryBuffer.append("AND ROWNUM = 1");

    QueryResultConstructor paramConstructor = 
      new QueryResultConstructor() 
      {
        public Object create(ResultSet rs) 
          throws SQLException 
        {
          // Packs the three columns into an array in select order: instance set ID, type code,
          // step ID.
          return new Object[] {
            new Integer(rs.getInt(1)),
            new String(rs.getString(2)), 
            new Integer(rs.getInt(3))
          };
        }
      };
      
      
    Object[] params = 
        (Object[]) AgentUtils.runSingularPSQuery(
        dbSession.getConnection(),
        queryBuffer.toString(), 
        paramConstructor
      );
      
    // When no row comes back, the three fields are left untouched and failure is reported to the
    // caller.
    if (params == null)
      return false;

    // these should never be null if we got a single row back
    instanceSourceSetID = (Integer) params[0];
    instanceSourceTypeCode = (String) params[1];
    workflowStepID = (Integer) params[2];
    
    logger.log(LogLevel.DEBUG, new StringBuffer()
                                  .append("Top instance source set ID: ")
                                  .append(instanceSourceSetID.toString())
                                  .toString());
    logger.log(LogLevel.DEBUG, new StringBuffer()
                                  .append("Top instance source type code: ")
                                  .append(instanceSourceTypeCode)
                                  .toString());
    logger.log(LogLevel.DEBUG, new StringBuffer()
                                  .append("Workflow step ID: ")                                  
                                  .append(workflowStepID.toString())
                                  .toString());

    return true;
  }

  //----------------------------------------------------------------------------------------------

  /**
   * Run the execution.
   */
  private void runExecution()
    throws AppException
  {
    // The event is attributed to getLastUpdatedBy() and tied to the top instance read earlier. It
    // is then set up as an execution event with the IN list, the step ID and a null third argument
    // before it is run.
    EngineEventPseudoCapsule engineEvent = 
      createEngineEvent(
        getLastUpdatedBy(), 
        instanceSourceSetID, 
        instanceSourceTypeCode
      );
    engineEvent.initExecutionExecuteEvent(
      stepTxnGroupINList, 
      workflowStepID,
      null
    );
    runEngineEvent(engineEvent);
  }
}
