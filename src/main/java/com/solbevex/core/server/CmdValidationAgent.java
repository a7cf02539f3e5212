/*
 * Starts a run of a validation's commands and returns its batch id. executeValidationCommands
 * resolves the validation either by component id or by id. It fills an ExecutionContext with the
 * caller's app code, tokens and workflow environments, then initialises a
 * CmdValidationExecutionManager carrying a listener built from the connection, validation id and
 * cull text. For web users, that listener is also registered with AutoCompStatusAgent under the
 * batch id.
 */
package com.solbevex.core.server;

import com.solbevex.core.logging.LogLevel;
import com.solbevex.core.logging.LogManager;
import com.solbevex.core.logging.Logger;
import com.solbevex.core.packet.CmdValidationPacket;
import com.solbevex.core.packet.ValidationContextPacket;
import com.solbevex.core.server.execution.BaseExecutionManager;
import com.solbevex.core.server.execution.ExecutionContext;
import com.solbevex.core.util.AgentUtils;

public class CmdValidationAgent extends BaseAgent {
    public static Logger logger = LogManager.getLogger("com.solbevex.core.executions.commands");

  private static final String VALIDATION_NAME_QUERY =
          "select validation_name from knta_validations where validation_id = ";

  private static final String VALIDATION_ID_QUERY =
          "select validation_id from knta_validation_profiles where component_name = '";

  private static final String SRC_ENV_ID_QUERY_BEGIN =
          "SELECT cws.source_environment_id " +
          "FROM   kwfl_workflow_steps cws " +
          "WHERE  cws.workflow_id = ";

  private static final String DEST_ENV_ID_QUERY_BEGIN =
          "SELECT cws.dest_environment_id " +
          "FROM   kwfl_workflow_steps cws " +
          "WHERE  cws.workflow_id = ";

  /**
   * Pieces join as BEGIN + id + MID + id + END. For workflow 5 and sources this reads WHERE
   * cws.workflow_id = 5 AND cws.sort_order = (SELECT NVL(MIN(cws2.sort_order), 1) FROM
   * kwfl_workflow_steps cws2 WHERE cws2.workflow_id = 5 AND cws2.source_environment_id IS NOT
   * NULL). That picks the earliest step with the environment set, or sort order 1 if none has one.
   */
  private static final String ENV_ID_QUERY_MID =
          " AND cws.sort_order = " +
          "    (SELECT NVL(MIN(cws2.sort_order), 1) " +
          "     FROM   kwfl_workflow_steps cws2 " +
          "     WHERE  cws2.workflow_id = ";

  private static final String SRC_ENV_ID_QUERY_END =
          "     AND cws2.source_environment_id IS NOT NULL) ";

  private static final String DEST_ENV_ID_QUERY_END =
          "     AND cws2.dest_environment_id IS NOT NULL) ";


  public static int executeValidationCommands(ServerConnectionImpl serverCon, CmdValidationPacket packet, ValidationContextPacket vcp)
    throws AppException
  {
    String validationName = null;
    int validationID;
    String componentID = packet.getComponentID();
    // A component id takes precedence over the packet's validation id; an unknown component gives
    // -1, which is still passed to the name lookup.
    if (componentID  == null){
      // if component id does not exist, get validationid from validationpacket
      // and get validation name by validationID
      validationID = packet.getValidationID();
      validationName = getValidationNameByID(serverCon, validationID);
    }else{
      // if component id exists, get validationID using component id and use it
      // to get validation name
      validationID = getValidationIDByComponentID(serverCon, componentID);
      validationName = getValidationNameByID(serverCon, validationID);
    }
    // A fresh batch id is drawn for each call; it keys the run for the manager and
    // AutoCompStatusAgent and is returned to the caller.
    int batchID = BaseExecutionManager.getNextBatchID(serverCon);
    CmdValidationExecutionManager exeManager = new CmdValidationExecutionManager();
    ExecutionContext exeContext = new ExecutionContext();
    exeContext.setValidationContext(validationID, validationName);
    // The level is looked up for this user and logger, and it reaches init even when no validation
    // context is given.
    LogLevel logLevel = LogManager.getCurrentLoggingLevel(serverCon.getUsername(), CmdValidationAgent.class, logger.getName());
    if(vcp != null)
    {
      exeContext.setAppCode(vcp.getFieldAt(ValidationContextPacket.APP_CODE));
      exeContext.setWhoUserID(serverCon.getUserID());
      exeContext.setLogLevel(logLevel);
      exeContext.setTokenValuePairs(vcp.getTokenValuePairs());
      exeContext.setEntityTokenPrefix(vcp.getEntityTokenPrefix());
      String workflowID = vcp.getFieldAt(ValidationContextPacket.WORKFLOW_ID);
      // A missing or blank workflow id leaves workflow and environment ids unset; a non-numeric
      // one throws in parseInt before either environment query runs.
      if(workflowID != null && workflowID.trim().length() > 0)
      {
        exeContext.setWorkflowID(Integer.parseInt(workflowID));
        exeContext.setSourceEnvironmentID(getSourceEnvironmentIDByWorkflow(serverCon, workflowID));
        exeContext.setDestEnvironmentID(getDestEnvironmentIDByWorkflow(serverCon, workflowID));
      }
    }
    CmdValidationExecutionListener exeListener = new CmdValidationExecutionListener(serverCon, validationID, packet.getCullText());
    exeManager.addExecutionListener(exeListener);
    exeManager.init(batchID, serverCon.getServer(), null, logLevel, exeContext);
    // Only web users' listeners are registered by batch id with AutoCompStatusAgent.
    if(serverCon.isWebUser())
      AutoCompStatusAgent.addCmdValidationExecutionListener(batchID, exeListener);
    return batchID;
  }

  protected static String getValidationNameByID(ServerConnectionImpl serverCon, int validationID)
    throws AppException
  {
    return AgentUtils.runSimpleStringQuery(serverCon, VALIDATION_NAME_QUERY + validationID);
  }

  protected static Integer getSourceEnvironmentIDByWorkflow(ServerConnectionImpl serverCon, String workflowID)
    throws AppException
  {
    // The workflow id appears twice: once for the outer step and once in the subquery that chooses
    // its sort order.
    return AgentUtils.runSimpleIntegerQuery(serverCon, SRC_ENV_ID_QUERY_BEGIN + workflowID + ENV_ID_QUERY_MID + workflowID + SRC_ENV_ID_QUERY_END);
  }

  protected static Integer getDestEnvironmentIDByWorkflow(ServerConnectionImpl serverCon, String workflowID)
    throws AppException
  {
    return AgentUtils.runSimpleIntegerQuery(serverCon, DEST_ENV_ID_QUERY_BEGIN + workflowID + ENV_ID_QUERY_MID + workflowID + DEST_ENV_ID_QUERY_END);
  }

  /**
   * -1 is returned if component id is not found in the database
   * @return the validation id of the component, or -1
   */
  protected static int getValidationIDByComponentID(ServerConnectionImpl serverCon, String componentID )
    throws AppException
  {
    // quotes are doubled so the component id stays a single SQL literal
    Integer itg = AgentUtils.runSimpleIntegerQuery(serverCon,VALIDATION_ID_QUERY + componentID.replace("'", "''") + "'");
    if (itg == null)
      return -1;
    else
      return itg.intValue();
  }


}
