/*
 * Runs distribution executions for one batch on top of BaseExecutionManager. It loads pending
 * distribution rows for the batch ID from KREL_PENDING_DISTRIBUTIONS_V, wraps each row in a
 * PendingDist and fills the execution context from it. It also builds the names and HTML content
 * of the debug, error, detailed and main logs. The summary log and the main log are the same
 * object, because both initSumExeLog and initMainExeLog assign sumExeLog = mainExeLog. The log
 * directory and main log names come from DistPkgExecutionManager, and every package-level log URL
 * method throws.
 */
package com.solbevex.rm.server;

import com.solbevex.core.logging.LogLevel;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.ISIntegrityServerImpl;
import com.solbevex.core.server.Server;
import com.solbevex.core.server.execution.BaseExecutionManager;
import com.solbevex.core.server.execution.ExecutionContext;
import com.solbevex.core.server.execution.ExecutionDispatcher;
import com.solbevex.core.util.DateFormatter;
import com.solbevex.core.util.ExecutionLog;
import com.solbevex.core.util.ExecutionLogUtils;
import com.solbevex.core.util.MessageFormatter;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.rm.util.DistMainExeLogHandler;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;

public class DistExecutionManager extends BaseExecutionManager
{

  /**
   * The leading comma lets these columns follow last_updated_by directly when spliced into
   * BATCH_LOAD_QUERY.
   */
  protected static final String PENDING_DIST_COLUMNS = ", distribution_id , distribution_name , release_id , batch_id ";
  /**
   * The single ? placeholder is for the batch ID. The selected column names must match the labels
   * PendingDist.init reads.
   */
  protected static final String BATCH_LOAD_QUERY = " SELECT  top_instance_source_type_code, workflow_id, root_workflow_name, workflow_step_id, step_transaction_id, last_updated_by "
          + PENDING_DIST_COLUMNS
          + "   FROM KREL_PENDING_DISTRIBUTIONS_V  "
          + " WHERE Batch_ID = ? ";

  /**
   * Empty, so getLoadBatchQuery adds no ORDER BY and rows arrive in whatever order the view
   * returns them.
   */
  protected static final String BATCH_QUERY_ORDER = "";

  /**
   * One pending distribution from the batch query; getSourceTable and getSourceID identify it as a
   * KREL_DISTRIBUTIONS row keyed by distribution ID.
   */
  public class PendingDist extends BaseExecutionManager.PendingExecObject {
    int distID;
    String distName;
    int releaseID;

    PendingDist() {
    }

    public String getSourceTable() {
      return "KREL_DISTRIBUTIONS";
    }

    public int getSourceID() {
      return distID;
    }

    /**
     * JDBC column labels are matched case-insensitively, so these upper-case names find the
     * lower-case aliases in BATCH_LOAD_QUERY. The release ID and step transaction ID are then
     * handed to the base init.
     */
    protected void init(ResultSet rs) throws SQLException {
      distID = rs.getInt("DISTRIBUTION_ID");
      distName = rs.getString("DISTRIBUTION_NAME");
      releaseID = rs.getInt("RELEASE_ID");
      super.init(releaseID, rs.getInt("STEP_TRANSACTION_ID"));
    }

    protected int getParentEntityID() {
      return 28;
    }

    /**
     * Fills the distribution fields of the context before the base class adds its own object
     * settings.
     */
    protected void setObjectExeContext(ExecutionContext exeContext) {
      exeContext.setDistContext(distID, distName, releaseID);
      super.setObjectExeContext(exeContext);
    }

    /**
     * Ignores rs and reuses the fields set by init, so init must already have run on this object.
     */
    protected void setBatchExeContext(ExecutionContext exeContext, ResultSet rs) throws SQLException {
      exeContext.setDistContext(distID, distName, releaseID);
    }

    public String getObjectMessage() {
      return distName;
    }
  }

  /**
   * For batch 42 the thread is named "com.solbevex.rm.server.DistExecutionManager Batch ID: 42".
   */
  public void init(int batchID, ISIntegrityServerImpl server, ExecutionDispatcher execDispatcher, LogLevel logLevel) {
    String threadName = getClass().getName() + " Batch ID: " + batchID;
    super.init(batchID, server, execDispatcher, logLevel, threadName);
  }

  public boolean useDistMonitor() {
    return true;
  }

  /**
   * Because BATCH_QUERY_ORDER is empty, the result is BATCH_LOAD_QUERY unchanged.
   */
  protected String getLoadBatchQuery() {
    StringBuffer query = new StringBuffer();
    query.append(BATCH_LOAD_QUERY)
            .append(BATCH_QUERY_ORDER);
    return query.toString();
  }

  protected BaseExecutionManager.PendingExecObject createPendingExecObject() {
    return new PendingDist();
  }

  /**
   * The value is joined straight onto file names without adding a separator, so the property must
   * end with one for the files to land inside that directory.
   */
  protected static String getLogDir() {
    return Server.getStringServerProperty("DISTRIBUTION_LOG_DIR");
  }

  protected static final String DIST_LOG_HEADER = "DIST_";
  protected static final String DIST_LOG_EXT = ".html";
  protected static String getParentLogHeader() {
    return DIST_LOG_HEADER;
  }

  protected static String getParentLogExt() {
    return DIST_LOG_EXT;
  }

  /**
   * For distID 15 this gives "DIST_15.html", the history log linked from each detailed log.
   */
  protected static String getParentLogHistoryLink(int distID) {
    StringBuffer logLink = new StringBuffer("");
    logLink.append(getParentLogHeader());
    logLink.append(distID);
    logLink.append(getParentLogExt());
    return logLink.toString();
  }

  /**
   * For distID 15 and batchID 42 this gives "DIST_15_BID_42.html".
   */
  protected static String getParentLogLink(int distID, int batchID) {
    StringBuffer logLink = new StringBuffer("");
    logLink.append(getParentLogHeader());
    logLink.append(distID);
    logLink.append("_BID_");
    logLink.append(batchID);
    logLink.append(getParentLogExt());
    return logLink.toString();
  }

  //////////////////////////////
  //Method Overrides.

  protected void createDebugExeLog() {
        // The name holds no batch ID, so every batch writes the same file; a log dir of "/logs/"
        // gives "/logs/exe_debug_log.txt".
        StringBuffer name = new StringBuffer();
        name.append(getLogDir());
        name.append("exe_debug_log");
        name.append(".txt");
        debugExeLog = new ExecutionLog(name.toString(), false);
    }

    public ExecutionLog getDebugExeLog() {
        return debugExeLog;
    }

    /**
     * The batch ID follows the name with no separator: batch 42 gives "exe_error_log42.txt".
     */
    protected void createErrorExeLog() {
     StringBuffer name = new StringBuffer();
     name.append(getLogDir());
     name.append("exe_error_log");
     name.append(batchID);
     name.append(".txt");
     errorExeLog = new ExecutionLog(name.toString(), false);
    }

  /**
   * Delegating keeps distribution and package executions on one log directory layout.
   */
  public static String getExecutionLogPath(int distID) {
    return DistPkgExecutionManager.getExecutionLogPath(distID);
  }

  /**
   * Returns only the directory name from getExecutionLogDirName, not a full path.
   */
  protected static String getExecutionSubLogDir(int distID) {
    String subLogPath = getExecutionLogDirName(distID);
    return subLogPath;
  }

  public static String getExecutionLogDirName(int distID) {
    return DistPkgExecutionManager.getExecutionLogDirName(distID);
  }

  /**
   * The summary log name depends only on the distribution, so every batch of one distribution
   * shares it.
   */
  protected String getSumExeLogName(ExecutionContext exeContext) {
    return getMainExeLogName(exeContext.getDistID().intValue());
  }

  public static String getDetailedExeLogName(ExecutionContext exeContext, int batchID) {
    return getDetailedExeLogName(exeContext.getDistID().intValue(), batchID);
  }

  /**
   * Builds the same text as getParentLogLink from literals; distID 15 and batchID 42 give
   * "DIST_15_BID_42.html".
   */
  public static String getDetailedExeLogName(int distID, int batchID) {
    StringBuffer detailedExeLogName = new StringBuffer();
  detailedExeLogName.append("DIST_");
  detailedExeLogName.append(distID);
  detailedExeLogName.append("_BID_");
  detailedExeLogName.append(batchID);
  detailedExeLogName.append(".html");
  return detailedExeLogName.toString();
  }

 /**
  * Only distID, batchID and destEnvID shape the name, and the package, package line and request
  * IDs are not used. distID and destEnvID must be non-null because toString is called on them. For
  * 15, 42 and env 3 the result is "DIST_15_BID_42_ENV_3.html".
  */
 public String getSubExeLogName(Integer packageID, Integer packageLineID, Integer requestID, Integer distID, int batchID, Integer destEnvID) {
  StringBuffer subExeLogName = new StringBuffer();
  subExeLogName.append("DIST_");
  subExeLogName.append(distID.toString());
  subExeLogName.append("_BID_");
  subExeLogName.append(batchID);
  subExeLogName.append("_ENV_");
  subExeLogName.append(destEnvID.toString());
  subExeLogName.append(".html");
  return subExeLogName.toString();
 }
  /**
   * Opens the detailed HTML log under the distribution's log path and writes its head, a standard
   * header table with one history link, and label/value rows. It finishes by opening a <pre> block
   * so later output prints as preformatted text.
   */
  protected void initDetailedExeLog(ExecutionContext exeContext, BaseExecutionManager.PendingExecObject peo) {
    // Incremented after each header row, so rows are numbered 0, 1, 2 and so on in the order they
    // are printed.
    int rowNumber = 0;
    String logPath = getExecutionLogPath(exeContext.getDistID().intValue());
    // spawned remotely: one log per destination environment
    if(spawnedBy == EXECUTION_MANAGER) {
     // When another execution manager spawned this one, each destination environment gets its own
     // file; otherwise the batch-level name is used.
     detailedExeLog = new ExecutionLog(logPath + (getSubExeLogName(exeContext.getPackageID(), exeContext.getPackageLineID(), exeContext.getRequestID(), exeContext.getDistID(),
                                                 batchID, exeContext.getDestEnvironmentID())), true);
    } else {
     detailedExeLog = new ExecutionLog(logPath + getDetailedExeLogName(exeContext, batchID), true);
    }
    // Output goes only to the file, not to the console.
    detailedExeLog.setEnableConsoleLogging(false);
    detailedExeLog.println("<html>");
    detailedExeLog.print("<head><title>");
    detailedExeLog.print(MessageFormatter.formatMessage(
           ResourceUtil.getValue("KNTA_Resources", "EXECUTION_LOG_BATCH.TXT"), "" + batchID));
    detailedExeLog.print(" | ");
    detailedExeLog.print(peo.getObjectMessage());
    detailedExeLog.print(" | ");
    detailedExeLog.print("Distribution Name:");
    detailedExeLog.print(exeContext.getDistName());
    detailedExeLog.println("</title>");
    detailedExeLog.setUpHeader();
    detailedExeLog.println("</head>");
    detailedExeLog.println("<body>");
    //handle history execution logs

          String[] links = new String[1];
          String[] linkNames = new String[1];
          int linkIndex = 0;
          // The single history link points to DIST_<distID>.html, and its label comes from the
          // resource bundle.
          links[linkIndex] = getParentLogHistoryLink(exeContext.getDistID().intValue());
          linkNames[linkIndex] =  ResourceUtil.getValue("KNTA_Resources", "DIST_EXEC_LOG_HIST_LABEL.TXT");
          linkIndex++;
    
    ExecutionLogUtils.genPrintStandardTableHeader(detailedExeLog, exeContext, MessageFormatter.formatMessage(
                ResourceUtil.getValue("KNTA_Resources", "EXECUTION_LOG_BATCH.TXT"), "" + batchID) + " - " + peo.getObjectMessage(),
                                                  links, linkNames, PRODUCT_TITLE);

    // getExecutionTypeCode must not be null here. Only command executions get the extra first row
    // naming the execution.
    if(exeContext.getExecutionTypeCode().equals("COMMAND_EXECUTION")) {
      printHeaderRow(detailedExeLog, rowNumber++, ResourceUtil.getValue("KWFL_Resources", "WF_STEP_SOURCE_ENTITY_NAME.TXT"),
                     ResourceUtil.getValue("KNTA_Resources", "EXECUTION_ENTITY_NAME.TXT") + " -"
                     + exeContext.getExecutionName());
    }
    printHeaderRow(detailedExeLog, rowNumber++, ResourceUtil.getValue("KNTA_Resources", "DIST_NAME_LABEL.TXT"),
                   exeContext.getDistName());
    printHeaderRow(detailedExeLog, rowNumber++, ResourceUtil.getValue("KNTA_Resources", "DIST_ID_LABEL.TXT"),
                   exeContext.getDistID().toString());

    printHeaderRow(detailedExeLog, rowNumber++, ResourceUtil.getValue("KNTA_Resources", "WORKFLOW_ENTITY_NAME.TXT"),
                   exeContext.getRootWorkflowName());
    printHeaderRow(detailedExeLog, rowNumber++, ResourceUtil.getValue("KNTA_Resources", "WORKFLOW_STEP_ENTITY_NAME.TXT"),
                   exeContext.getWorkflowStepLabel() + " - " + exeContext.getWorkflowStepName());
    // The start time is the current time when the log is opened, formatted with the server's
    // regional settings and time zone.
    printHeaderRow(detailedExeLog, rowNumber++, ResourceUtil.getValue("KNTA_Resources", "STARTED_LABEL.TXT"),
                   DateFormatter.formatDateTime(new Date(), 1, 1,
                    getServer().getServerRegionalSettingsCapsule(),
                    getServer().getServerTimeZone()));
    detailedExeLog.println("</table>");
    detailedExeLog.insertDebugButton();
    detailedExeLog.println("<pre>");
  }

  // ======================
  // = Main Exec Log Info =
  // ======================
  protected void initSumExeLog(ExecutionContext exeContext) {
    // Aliases the summary log to the main log. If mainExeLog is not set yet, sumExeLog becomes
    // null and addExeResultToSumExeLog then writes nothing.
    sumExeLog = mainExeLog;
  }

  protected void addExeHeaderToSumExeLog(ExecutionContext exeContext, PendingExecObject peo) {
  }

  /**
   * Creates the per-distribution directory that initDetailedExeLog opens its file in, using the
   * same path.
   */
  protected void createLogPath(ExecutionContext exeContext) throws AppException {
    String logPath = getExecutionLogPath(exeContext.getDistID().intValue());
    createDirectory(logPath);
  }

 /**
  * Synchronized on this manager, and Java monitors are reentrant, so the nested call to the
  * synchronized addExeResultToMainExeLog does not block. The write uses the manager's own
  * exeContext field.
  */
 public synchronized void addExeResultToSumExeLog(int callbackType) {
   if (sumExeLog == null) {
      return;
    }
    addExeResultToMainExeLog(exeContext, callbackType);
  }

 public synchronized void addExeResultToMainExeLog(ExecutionContext exeContext, int callbackType) {
  // The main log entry built by DistMainExeLogHandler refers to the batch-level detailed log name
  // computed here.
  String detailedExeLogName = getDetailedExeLogName(exeContext, batchID);
  DistMainExeLogHandler.addExeResultToMainExeLog(getServer(),
   1, mainExeLog, exeContext, callbackType, batchID, detailedExeLogName, null, null, null, null);
 }


  /**
   * Each package-level log URL or log list method in this group throws IllegalArgumentException
   * whatever its arguments.
   */
  public static String getExecutionLogDirURL(int packageID) {
    throw new IllegalArgumentException("getExecutionLogDirURL should never be called for the DistExecutionManager");
  }

  public static String getExecutionHistLogURL(int packageID) {
    throw new IllegalArgumentException("getExecutionHistLogURL should never be called for the DistExecutionManager");
  }

  public static String getLatestSummaryExecutionLogURL(int packageID) {
    throw new IllegalArgumentException("getLatestSummaryExecutionLogURL should never be called for the DistExecutionManager");
  }

  public static String getLatestPKGLineExecutionLogURL(int packageID, int packageLineID) {
    throw new IllegalArgumentException("getLatestPKGLineExecutionLogURL should never be called for the DistExecutionManager");
  }

  public static String getPKGLineHistoryURL(int packageID, int packageLineID) {
     throw new IllegalArgumentException("getPKGLineHistoryURL should never be called for the DistExecutionManager");
  }

  public static String[] getAllPKGLineExecutionLogs(int distID, int packageID, int packageLineID) {
    throw new IllegalArgumentException("getAllPKGLineExecutionLogs should never be called for the DistExecutionManager");
  }

  //////////////////////////////
  //Main Exe Log.////////////////
  //////////////////////////////


  public static  String getMainExeLogName(int distID) {
    return DistPkgExecutionManager.getMainExeLogName(distID);
  }


  /**
   * The handler builds the main log from the context, and sumExeLog is pointed at the same object
   * so both names refer to one log.
   */
  protected void initMainExeLog(ExecutionContext exeContext) throws AppException {
    mainExeLog = DistMainExeLogHandler.initDistMainExeLog(exeContext);
     sumExeLog = mainExeLog;
  }

  /**
   * Returns at once, so no header is added to the main log here.
   */
  protected void addExeHeaderToMainExeLog(ExecutionContext exeContext) {
    return;
  }

}
