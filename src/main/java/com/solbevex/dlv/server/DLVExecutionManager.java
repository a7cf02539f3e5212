/*
 * Runs the pending lines of one package execution batch and writes their HTML execution logs, and
 * builds the paths, URLs and history page used to find those logs later. It overrides hooks of
 * BaseExecutionManager to supply the batch query and a PendingPackageLine per row, and each loaded
 * line widens two running maxima that the summary log uses for column alignment. Three log levels
 * are written: one main log per package that gains an entry per batch, one summary log per batch,
 * and one detailed log per line. The static helpers place these files under the package log
 * directory, or under a distribution's directory when a real distribution ID is given.
 */
package com.solbevex.dlv.server;

import com.solbevex.core.db.DBSession;
import com.solbevex.core.db.ParameterizedStatement;
import com.solbevex.core.logging.LogLevel;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.ISIntegrityServerImpl;
import com.solbevex.core.server.Server;
import com.solbevex.core.server.execution.BaseExecutionManager;
import com.solbevex.core.server.execution.ExecutionContext;
import com.solbevex.core.server.execution.ExecutionDispatcher;
import com.solbevex.core.util.DBUtils;
import com.solbevex.core.util.DateFormatter;
import com.solbevex.core.util.ExecutionLog;
import com.solbevex.core.util.ExecutionLogUtils;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.core.util.StringUtils;
import com.solbevex.core.web.servlet.PKGLineExeLog;
import com.solbevex.core.web.util.URLHelper;
import com.solbevex.rm.server.DistLineExecutionManager;
import com.solbevex.rm.server.DistPkgExecutionManager;

import java.io.File;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;

public class DLVExecutionManager extends BaseExecutionManager
{
  /**
   * Prefix of every log file and directory name built here; with the package ID it gives names
   * like PKG_12.
   */
  public static final String PACKAGE_LOG_HEADER = "PKG_";
  /**
   * Separates the package ID from the line ID in per-line log names, e.g.
   * PKG_12_PKGL_34_BID_567.html.
   */
  public static final String PACKAGE_LINE_TAG = "_PKGL_";
  public static final String PACKAGE_LOG_EXT = ".html";
  /**
   * Sentinel distribution ID meaning no distribution; the path and URL helpers then use the plain
   * package log location instead of one nested under a distribution directory.
   */
  public static final int BOGUS_DIST_ID = -1;
  
  /**
   * Selects the pending lines of one batch, bound to the single batch ID parameter and ordered by
   * mig_seq then line_seq. The column names read in PendingPackageLine.init and setBatchExeContext
   * must appear in this select list.
   */
  private static final String BATCH_LOAD_QUERY = 
    " SELECT line_seq, batch_id, package_id, package_number, package_line_id, app_code, " +
	"        object_name, object_type_name, object_type_id, " +
    " top_instance_source_type_code, workflow_id, root_workflow_name, workflow_step_id, step_transaction_id, last_updated_by " +
	" FROM KDLV_PENDING_PACKAGE_LINES_V " +
    " WHERE batch_id = ? " +
    " ORDER BY mig_seq, line_seq";

  /**
   * One pending package line read from the batch query; as a non-static inner class it updates the
   * enclosing manager's maxHeaderSize and maxLineSeq, which the summary log uses to align its
   * columns.
   */
  public class PendingPackageLine extends PendingExecObject
  {
    protected int packageLineID;
    protected String appCode;
    protected int lineSeq;
    
    protected PendingPackageLine()
    {
    }

    /**
     * Copies the row's columns into this line and widens the manager's running maxima before
     * handing the object type and step transaction IDs to the base init.
     */
    protected void init(ResultSet rs) throws SQLException
    {
      packageLineID = rs.getInt("PACKAGE_LINE_ID");
      appCode = rs.getString("APP_CODE");
      lineSeq = rs.getInt("LINE_SEQ");
      setObjectName(rs.getString("OBJECT_NAME"));
      setObjectTypeName(rs.getString("OBJECT_TYPE_NAME"));
      
      // Name length plus type name length, e.g. 10 + 6 = 16; the largest such sum sets the padding
      // of the object column in summary log entries.
      int len = objectName.length() + objectTypeName.length();
      if (len > maxHeaderSize)
        maxHeaderSize = len;
     // Highest line sequence seen so far; addExeHeaderToSumExeLog sizes the line-number column
     // from it.
     if (lineSeq>maxLineSeq)
     	maxLineSeq = lineSeq;
     
      super.init(rs.getInt("OBJECT_TYPE_ID"), rs.getInt("STEP_TRANSACTION_ID"));
    }
    
    /**
     * Chooses between two parent entity IDs depending on the inherited executionCommands flag.
     */
    protected int getParentEntityID()
    {
      if (executionCommands)
        return 28;
      else
        return 26;
    }

    /**
     * Adds the package line ID and application code to the context before the base class fills in
     * its own fields.
     */
    protected void setObjectExeContext(ExecutionContext exeContext)
    {
      exeContext.setDLVContext(packageLineID, appCode);
      super.setObjectExeContext(exeContext);
    }

    /**
     * Marks parameters with the PKGL prefix and records the batch row's package; reads PACKAGE_ID
     * and PACKAGE_NUMBER, which the batch query selects.
     */
    protected void setBatchExeContext(
      ExecutionContext exeContext, ResultSet rs) throws SQLException
    {
      exeContext.setParameterPrefix("PKGL");
      exeContext.setPackageID(rs.getInt("PACKAGE_ID"));
      exeContext.setPackageNumber(rs.getString("PACKAGE_NUMBER"));
    }

    /**
     * Localised line label followed by the sequence, e.g. the label and 7; used in detailed log
     * titles and headers.
     */
    public String getObjectMessage()
    {
      return new StringBuffer().append(ResourceUtil.getValue("KNTA_Resources", 
        "LINE.TXT")).append(" ").append(lineSeq).toString();
    }
    
    /**
     * Together with getSourceID, ties this object to the KDLV_PACKAGE_LINES row keyed by the
     * package line ID.
     */
    public String getSourceTable()
    {
      return "KDLV_PACKAGE_LINES";
    }

    public int getSourceID()
    {
      return packageLineID;
    }

    public int getPackageLineID()
    {
      return packageLineID;
    }

    public String getAppCode()
    {
      return appCode;
    }

    public int getLineSeq()
    {
      return lineSeq;
    }
    
    /**
     * These setters let buildExecutionContextForLineHistHeader fill a line from its own query
     * rather than from the batch result set.
     */
    public void setPackageLineID(int _packageLineID)
    {
      packageLineID = _packageLineID;
    }

    public void setAppCode(String _appCode)
    {
      appCode = _appCode;
    }

    public void setLineSeq(int _lineSeq)
    {
      lineSeq = _lineSeq;
    }
   }
  /**
   * Running maxima over all lines loaded into this manager; they start at zero and only grow.
   */
  protected int maxHeaderSize=0;
  protected int maxLineSeq=0;
  /**
   * Names the worker thread after the class and batch, e.g. "...DLVExecutionManager Batch ID:
   * 567", then passes everything to the base init.
   */
  public void init(int batchID, ISIntegrityServerImpl server, ExecutionDispatcher execDispatcher, 
                     LogLevel logLevel)
   {
     String threadName = new StringBuffer().append(getClass().getName()).
                            append(" Batch ID: ").append(batchID).toString();
     super.init(batchID, server, execDispatcher, logLevel, threadName);
   }
  protected String getLoadBatchQuery()
  {
    return BATCH_LOAD_QUERY;
  }

  protected PendingExecObject createPendingExecObject()
  {
    return new PendingPackageLine();
  }

  /**
   * Delegates with the no-distribution sentinel.
   */
  public static String getExecutionLogPath(int packageID)
  {
    return getExecutionLogPath(packageID, BOGUS_DIST_ID);
  }

  /**
   * Builds the directory holding a package's logs, ending in the platform separator so file names
   * can be appended directly. With a distribution it nests PKG_<id> under that distribution's log
   * path; otherwise it nests it under the PACKAGE_LOG_DIR server property.
   */
  public static String getExecutionLogPath(int packageID, int distID)
  {
    String logPath = null;
    
    if (distID != BOGUS_DIST_ID)
	  logPath = new StringBuffer().append(
	  	DistPkgExecutionManager.getExecutionLogPath(distID)).append(getExecutionLogDirName(packageID)).append(File.separator).toString();
    else 
	  logPath =  new StringBuffer().append(Server.getStringServerProperty("PACKAGE_LOG_DIR")).
	    append(getExecutionLogDirName(packageID)).append(File.separator).toString();
	
    return logPath;
    
  }

  /**
   * PKG_ plus the ID, e.g. PKG_12; serves both as the directory name and as the prefix of the file
   * names inside it.
   */
  public static String getExecutionLogDirName(int packageID)
  {
    return new StringBuffer().append(PACKAGE_LOG_HEADER).append(packageID).toString();
  }

  public static String getExecutionLogDirURL(int packageID)
  {
    return getExecutionLogDirURL(packageID, BOGUS_DIST_ID);
  }

  /**
   * URL counterpart of getExecutionLogPath: it uses '/' and ends in '/', so log file names can be
   * appended.
   */
  public static String getExecutionLogDirURL(int packageID, int distID)
  {
	if (distID != BOGUS_DIST_ID)
	  return new StringBuffer().append(new URLHelper().getLogDirAbsoluteURL()).
	  	append(DistPkgExecutionManager.getExecutionLogDirName(distID)).append("/").
	    append(getExecutionLogDirName(packageID)).append("/").toString();
    else 
	  return new StringBuffer().append(new URLHelper().getLogDirAbsoluteURL()).
	    append(getExecutionLogDirName(packageID)).append("/").toString();
  
  }

  public static String getExecutionHistLogURL(int packageID)
  {
    return getExecutionHistLogURL(packageID, BOGUS_DIST_ID);
  }

  /**
   * Returns a URL to the package's main log only when PKG_<id>.html exists on disk in the matching
   * directory; otherwise it returns null.
   */
  public static String getExecutionHistLogURL(int packageID, int distID)
  {
    String logName = new StringBuffer().append(getExecutionLogPath(packageID, distID)).
                       append(getMainExeLogName(packageID)).toString();
    File f = new File(logName);
    if (f.exists())
      return new StringBuffer().append(
                   getExecutionLogDirURL(packageID, distID)).append(
                   getMainExeLogName(packageID)).toString();
    else
      return null;
  }

  public static String getLatestSummaryExecutionLogURL(int packageID)
  {
    return getLatestSummaryExecutionLogURL(packageID, BOGUS_DIST_ID);
  }

  /**
   * Looks for the newest batch summary log by scanning the package directory with the prefix
   * PKG_<id>_BID_, and returns null when getMaxBatchID yields nothing. The URL is rebuilt from the
   * returned batch ID, e.g. 9 gives ...PKG_12_BID_9.html.
   */
  public static String getLatestSummaryExecutionLogURL(int packageID, int distID)
  {
    File f = new File(getExecutionLogPath(packageID, distID));

    String filter = new StringBuffer().append(PACKAGE_LOG_HEADER).
                      append(packageID).append("_BID_").toString();

    Integer maxBatchID = getMaxBatchID(f, 0, filter);

    if (maxBatchID == null)
      return null;

    return new StringBuffer().append(getExecutionLogDirURL(packageID, distID)).
             append(filter).append(maxBatchID).append(PACKAGE_LOG_EXT).toString();
  }

  public static String getLatestPKGLineExecutionLogURL(int packageID, int packageLineID)
  {
    return getLatestPKGLineExecutionLogURL(packageID, packageLineID, BOGUS_DIST_ID);
  }

  /**
   * Same lookup for one line's detailed log, filtering by the package prefix and _PKGL_<line>. The
   * URL is rebuilt through getDetailedExeLogName, so it takes the name form without an _ENV_ part.
   */
  public static String getLatestPKGLineExecutionLogURL(int packageID, int packageLineID, int distID)
  {
    File f = new File(getExecutionLogPath(packageID, distID));

    String[] filters = new String[] { new StringBuffer().append(PACKAGE_LOG_HEADER).
                                         append(packageID).toString(),
                                      new StringBuffer().append(DLVExecutionManager.PACKAGE_LINE_TAG).
                                         append(packageLineID).toString() };

    Integer maxBatchID = getMaxBatchID(f, 1, filters);

    if (maxBatchID == null)
      return null;

    return new StringBuffer().append(
           getExecutionLogDirURL(packageID, distID)).append(
           getDetailedExeLogName(packageID, packageLineID, maxBatchID.intValue())).toString();
  }

  public static String getPKGLineHistoryURL(int packageID, int packageLineID)
  {
    return getPKGLineHistoryURL(packageID, packageLineID, BOGUS_DIST_ID);
  }

  /**
   * Points into the web application rather than the log directory: the base URL plus
   * PKGLineExeLog's query string, with the distribution ID passed only when it is not the
   * sentinel.
   */
  public static String getPKGLineHistoryURL(int packageID, int packageLineID, int distID)
  {
    if (distID == BOGUS_DIST_ID)
		return new StringBuffer().append(
		  new URLHelper().getBaseURL()).append(
		  PKGLineExeLog.getLineDetailLogQueryString(packageID,
		  packageLineID)).toString();
    else
		return new StringBuffer().append(
		  new URLHelper().getBaseURL()).append(
		  PKGLineExeLog.getLineDetailLogQueryString(packageID,packageLineID,distID)).toString();
  }

  public static String[] getAllPKGLineExecutionLogs(int packageID, int packageLineID)
  {
    return getAllPKGLineExecutionLogs(packageID, packageLineID, BOGUS_DIST_ID);
  }

  /**
   * Lists the line's log file names through getFileNames, using the package and line name filters
   * plus two further filters; outputPKGLineHistoryLogs cuts a batch ID out of each returned name.
   */
  public static String[] getAllPKGLineExecutionLogs(int packageID, int packageLineID, int distID)
  {
    File f = new File(getExecutionLogPath(packageID, distID));

    int[] filterTypes = new int[]
      { 1, 1, 2, 2 };
    String[] filters = new String[]
      { new StringBuffer().append(PACKAGE_LOG_HEADER).append(packageID).toString(),
        new StringBuffer().append(PACKAGE_LINE_TAG).append(packageLineID).toString(),
        "PA", "AD" };

    return getFileNames(f, filterTypes, filters);
  }

  /**
   * Name of the per-package main log, e.g. PKG_12.html, which initMainExeLog opens.
   */
  public static String getMainExeLogName(int packageID)
  {
    return new StringBuffer().append(PACKAGE_LOG_HEADER).append(packageID).
             append(PACKAGE_LOG_EXT).toString();
  }

  /**
   * Per-batch summary log name, e.g. PKG_12_BID_567.html for batch 567 of package 12.
   */
  protected String getSumExeLogName(ExecutionContext exeContext)
  {
    return new StringBuffer().append(PACKAGE_LOG_HEADER).
      append(exeContext.getPackageID()).append("_BID_").append(batchID).
      append(PACKAGE_LOG_EXT).toString();
  }

  public static String getDetailedExeLogName(ExecutionContext exeContext, int batchID)
  {
    return getDetailedExeLogName(exeContext.getPackageID().intValue(), 
                                 exeContext.getPackageLineID().intValue(), batchID);
  }

  public static String  getDetailedExeLogName(int packageID, int packageLineID, int batchID)
  {
    return new StringBuffer().append(PACKAGE_LOG_HEADER).append(packageID).
      append(PACKAGE_LINE_TAG).append(packageLineID).
      append("_BID_").append(batchID).
      append(PACKAGE_LOG_EXT).toString();
  }

  /**
   * Name used when spawnedBy is EXECUTION_MANAGER: it appends _ENV_ and the destination
   * environment, e.g. PKG_12_PKGL_34_BID_567_ENV_8.html. packageID and packageLineID must not be
   * null, because toString is called on them.
   */
  public String getSubExeLogName(Integer packageID, Integer packageLineID, Integer requestID, Integer distID, int batchID, Integer destEnvID)
  {
    return new StringBuffer().append(PACKAGE_LOG_HEADER).append(packageID.toString()).
      append(PACKAGE_LINE_TAG).append(packageLineID.toString()).
      append("_BID_").append(batchID).
      append("_ENV_").append(destEnvID).
      append(PACKAGE_LOG_EXT).toString();
  }

  /**
   * Writes the HTML history page for one package line into log. Distribution runs are handed to
   * DistLineExecutionManager together with the names found. Otherwise the page is built here: a
   * batch ID is cut from each name, a header query fills the line details, and each log becomes a
   * list entry with its step, batch and start date.
   */
  public static void outputPKGLineHistoryLogs(ISIntegrityServerImpl server,
                                               ExecutionLog log, ExecutionContext exeContext)
                                                 throws AppException
  {
    String[] logNames = null;

    // A null distribution ID is treated the same as the sentinel.
    if (exeContext.getDistID() != null)
      logNames = getAllPKGLineExecutionLogs(
                                    exeContext.getPackageID().intValue(),
                                    exeContext.getPackageLineID().intValue(), 
									exeContext.getDistID().intValue());
    else
      logNames = getAllPKGLineExecutionLogs(
                                    exeContext.getPackageID().intValue(),
                                    exeContext.getPackageLineID().intValue(), BOGUS_DIST_ID);                              

    // When no matching file is found, it aborts with an AppException before anything is written to
    // log.
    if ((logNames == null) || (logNames.length == 0))
      throw new AppException(40, 
                             "No Logs Found");

    if (exeContext.getDistID() != null && exeContext.getDistID().intValue() != BOGUS_DIST_ID) 
	{
      DistLineExecutionManager.outputPKGLineHistoryLogs(server, log, exeContext, logNames);
	}
	else 
	{ 

      int length = logNames.length;
      String[] batchIDs = new String[length];
      String[] startDates = new String[length];
	
	  // the batch ID follows the batch tag and ends at the next '_' or '.'
	  int start, end;
      // For ..._BID_567_ENV_8.html the search stops at the underscore before ENV; for
      // ..._BID_567.html no underscore follows, so the dot ends it. Either way batchIDs[i] is 567.
      for (int i = 0; i < length; ++i)
      {
        start = logNames[i].indexOf("_BID_") + BATCH_TAG_LENGTH;
        end = logNames[i].indexOf('_', start);
        if (end == -1)
          end = logNames[i].indexOf('.', start);
        batchIDs[i] = logNames[i].substring(start, end);
      }

      // This static method has no enclosing instance, so it creates a manager only to obtain a
      // PendingPackageLine.
      DLVExecutionManager aem = new DLVExecutionManager();
      PendingPackageLine prl = (PendingPackageLine)aem.
                                 createPendingExecObject();

      // Copies the package number and root workflow name into exeContext and the sequence, name
      // and type into prl; if the query finds no row, they keep their previous values.
      buildExecutionContextForLineHistHeader(server, exeContext, prl);

      log.println("<html>");
      log.println("<head>");
      ExecutionLogUtils.printEncoding(log);
      log.print("<title>");
      log.print(ResourceUtil.getValue("KNTA_Resources", "EXEC_LOG_HIST.TXT"));
      log.print(" ");
      log.print(prl.getLineSeq());
      log.print(" | ");
      log.print(escapeHtml(prl.getObjectNameAndType()));
      log.print(" | ");
      log.print(ResourceUtil.getValue("KNTA_Resources", "PACKAGE_NUM_PROMPT.TXT"));
      log.print(" ");
      log.print(escapeHtml(exeContext.getPackageNumber()));
      log.println("</title>");
      ExecutionLogUtils.printHeaderStyles(log);
      log.println("</head>");
      log.println("<body>");

      // The header links back to the package's main log in the non-distribution directory.
      ExecutionLogUtils.printStandardTableHeader(log, exeContext,
        new StringBuffer().append(ResourceUtil.getValue("KNTA_Resources", "EXEC_LOG_HIST.TXT")).
          append(" ").append(prl.getLineSeq()).toString(),
        new StringBuffer().append(
          getExecutionLogDirURL(exeContext.getPackageID().intValue())).append(
          getMainExeLogName(exeContext.getPackageID().intValue())).toString(),
        "Execution Log History", PRODUCT_TITLE);

      int rowNumber = 0;
      printHeaderRow(log, rowNumber++, ResourceUtil.getValue("KNTA_Resources", 
        "OBJECT_LABEL.TXT"), prl.getObjectNameAndType());
      printHeaderRow(log, rowNumber++, ResourceUtil.getValue("KNTA_Resources", 
        "LINE.TXT"), Integer.toString(prl.getLineSeq()));
      printHeaderRow(log, rowNumber++, ResourceUtil.getValue("KNTA_Resources", "PKG_NUM.TXT"), 
                     exeContext.getPackageNumber());
      printHeaderRow(log, rowNumber++, ResourceUtil.getValue("KNTA_Resources", 
        "WORKFLOW.TXT"), exeContext.getRootWorkflowName());

      log.println("</table><pre><ol>");

      // Returns one context per batch ID in the same order and fills startDates in place, so the
      // loop below can index both with i.
      ExecutionContext[] exeContexts = 
        buildExecutionContextForLineHistDetail(batchIDs, server, 
                                                    exeContext, startDates);

      // Column widths for the preformatted list: the first is the log link label plus one, and the
      // second is the longest of three labels plus one. E.g. labels of 14, 5 and 10 characters
      // give 15, so the values start in one column.
      int col1max = ResourceUtil.getValue("KNTA_Resources", 
        "LOG_LABEL.TXT").length();
      ++col1max;

      int two1 = ResourceUtil.getValue("KNTA_Resources", 
        "WORKFLOW_STEP_PROMPT.TXT").length();
      int two2 = ResourceUtil.getValue("KNTA_Resources", "BATCH.TXT").length();
      int two3 = ResourceUtil.getValue("KNTA_Resources", "SUBMITTED_LOG.TXT").
                   length();
      int col2max = two1;
      if (two2 > col2max)
        col2max = two2;
      if (two3 > col2max)
        col2max = two3;
      ++col2max;

      // A blank first column keeps the batch and submitted lines aligned under the text that
      // follows the link.
      String paddedCol1 = StringUtils.rightPad("", col1max);
      String paddedWFStep = StringUtils.rightPad(
        ResourceUtil.getValue("KNTA_Resources", "WORKFLOW_STEP_PROMPT.TXT"), 
          col2max);
      String paddedBatch = StringUtils.rightPad(
        ResourceUtil.getValue("KNTA_Resources", "BATCH.TXT"), col2max);
      String paddedSubmitted = StringUtils.rightPad(
        ResourceUtil.getValue("KNTA_Resources", "SUBMITTED_LOG.TXT"), col2max);

      // Each entry's href joins the main-log directory URL with the file name found on disk.
      for (int i = 0; i < length; ++i)
      {
        log.print(new StringBuffer().append("<li><a href=\"").
                  append(getExecutionLogDirURL(
                  exeContext.getPackageID().intValue())).toString());
        log.print(new StringBuffer().append(logNames[i]).append("\">").toString());
        log.print(ResourceUtil.getValue("KNTA_Resources", "LOG_LABEL.TXT"));
        log.print("</a> ");
        log.print(paddedWFStep);
        log.print(" ");
        log.print(exeContexts[i].getWorkflowStepSortOrder());
        log.print(" - ");
        log.println(escapeHtml(exeContexts[i].getWorkflowStepName()));
        log.print(paddedCol1);
        log.print(paddedBatch);
        log.println(batchIDs[i]);
        log.print(paddedCol1);
        log.print(paddedSubmitted);
        log.println(startDates[i]);
        log.println("");
      }
      log.println("</pre></body></html>");
	
	 }
	}

  /**
   * Opens the detailed log for one line in the package's log directory, taking the _ENV_ name when
   * spawnedBy is EXECUTION_MANAGER. It then writes the HTML head, navigation links and header
   * rows, and ends inside an open pre element, so later output is preformatted.
   */
  protected void initDetailedExeLog(ExecutionContext exeContext, PendingExecObject peo)
  {
    int rowNumber = 0;
    String logPath = null;
  

    logPath = getExecutionLogPath(exeContext.getPackageID().intValue(),
                                  exeContext.getDistID() != null ? exeContext.getDistID().intValue() : BOGUS_DIST_ID);
      

    if (spawnedBy == EXECUTION_MANAGER) {
      detailedExeLog = new ExecutionLog(
                         new StringBuffer().append(logPath).append(
                         getSubExeLogName(exeContext.getPackageID(),
                                          exeContext.getPackageLineID(),
                                          null, null,
                                          batchID, exeContext.getDestEnvironmentID())).toString(), true);
	}
	else { 
      detailedExeLog = new ExecutionLog(
                         new StringBuffer().append(logPath).append(
                         getDetailedExeLogName(exeContext, batchID)).toString(), true);
	}
  

    detailedExeLog.setEnableConsoleLogging(false);
    detailedExeLog.println("<html>");
    detailedExeLog.println("<head>");
    ExecutionLogUtils.printEncoding(detailedExeLog);
    detailedExeLog.print("<title>");
    detailedExeLog.print(ResourceUtil.getValue("KNTA_Resources", "BATCH_EXEC_LOG_LABEL.TXT"));
    detailedExeLog.print(" ");
    detailedExeLog.print(batchID);
    detailedExeLog.print(" | ");
    detailedExeLog.print(peo.getObjectMessage());
    detailedExeLog.print(" | ");
    detailedExeLog.print(escapeHtml(peo.getObjectNameAndType()));
    detailedExeLog.print(" | ");
    detailedExeLog.print(ResourceUtil.getValue("KNTA_Resources", "PACKAGE_NUM_PROMPT.TXT"));
    detailedExeLog.print(" ");
    detailedExeLog.print(escapeHtml(exeContext.getPackageNumber()));
    detailedExeLog.println("</title>");
    detailedExeLog.setUpHeader();
    detailedExeLog.println("</head>");
    detailedExeLog.println("<body>");

    // Three navigation links: the main and summary logs as names relative to the log directory,
    // and the line history as an absolute URL built without a distribution ID.
    String[] links = new String[3];
    String[] linkNames = new String[3];

    links[0] = getMainExeLogName(exeContext.getPackageID());
    linkNames[0] = ResourceUtil.getValue("KNTA_Resources", "PKG_EXEC_LOG.TXT");
    links[1] = getPKGLineHistoryURL(exeContext.getPackageID().intValue(),
                                 exeContext.getPackageLineID().intValue());
    linkNames[1] = ResourceUtil.getValue("KNTA_Resources", "LINK_EXEC_LOG.TXT");
    links[2] = getSumExeLogName(exeContext);
    linkNames[2] = ResourceUtil.getValue("KNTA_Resources", 
                                         "BATCH_EXEC_LOG_HIST.TXT");

    com.solbevex.core.util.ExecutionLogUtils.printStandardTableHeader(detailedExeLog, exeContext,
      new StringBuffer().append(
        ResourceUtil.getValue("KNTA_Resources", 
          "BATCH_EXEC_LOG_LABEL.TXT")).append(" ").append(batchID).append(" - ").
      append(peo.getObjectMessage()).append(destEnvironmentName).toString(), links, linkNames,
      PRODUCT_TITLE);

    // Only command executions get an extra row naming the execution; equals is called on the type
    // code, so the code must not be null.
    if ( exeContext.getExecutionTypeCode().equals("COMMAND_EXECUTION")){     
    printHeaderRow(detailedExeLog, rowNumber++, ResourceUtil.getValue("KWFL_Resources", "WF_STEP_SOURCE_ENTITY_NAME.TXT"),
                   new StringBuffer().append(ResourceUtil.getValue("KNTA_Resources", "EXECUTION_EXEC_LOG.TXT")).append(" - ").
                   append(exeContext.getExecutionName()).toString());
    }

    printHeaderRow(detailedExeLog, rowNumber++, ResourceUtil.getValue("KNTA_Resources", 
      "OBJECT_LABEL.TXT"), peo.getObjectNameAndType());
    printHeaderRow(detailedExeLog, rowNumber++, ResourceUtil.getValue("KNTA_Resources", 
      "PKG_NUM.TXT"), exeContext.getPackageNumber());
    printHeaderRow(detailedExeLog, rowNumber++, ResourceUtil.getValue("KNTA_Resources", 
      "WORKFLOW.TXT"), exeContext.getRootWorkflowName());
    printHeaderRow(detailedExeLog, rowNumber++, ResourceUtil.getValue("KNTA_Resources", 
      "WORKFLOW_STEP_ENTITY_NAME.TXT"), 
                   new StringBuffer().append(exeContext.getWorkflowStepLabel()).
                   append(" - ").append(exeContext.getWorkflowStepName()).toString());
    // The start time is the moment the log is opened, formatted with the server's regional
    // settings and time zone.
    printHeaderRow(detailedExeLog, rowNumber++, ResourceUtil.getValue("KNTA_Resources", 
      "STARTED_LABEL.TXT"), DateFormatter.formatDateTime(new Date(), 1, 1, getServer().getServerRegionalSettingsCapsule(), getServer().getServerTimeZone()));

    detailedExeLog.println("</table>");

    detailedExeLog.insertDebugButton();

    detailedExeLog.println("<pre>");
  }

  /**
   * Creates the batch summary log PKG_<id>_BID_<batch>.html in the same directory as the detailed
   * logs and writes its head and four numbered header rows. It ends inside an open list and pre
   * element, which the entries from addExeHeaderToSumExeLog go into.
   */
  protected void initSumExeLog(ExecutionContext exeContext)
  {
    String logPath = null;
 

    logPath = getExecutionLogPath(exeContext.getPackageID().intValue(),
                                  exeContext.getDistID() != null ? exeContext.getDistID().intValue() : BOGUS_DIST_ID);
    
    sumExeLog =  new ExecutionLog(new StringBuffer().append(logPath).
                    append(getSumExeLogName(exeContext)).toString(), true);

    sumExeLog.setEnableConsoleLogging(false);
    sumExeLog.println("<html>");
    sumExeLog.println("<head>");
    ExecutionLogUtils.printEncoding(sumExeLog);
    sumExeLog.print("<title>");
    sumExeLog.print(ResourceUtil.getValue("KNTA_Resources", "BATCH_EXEC_LOG_LABEL.TXT"));
    sumExeLog.print(" ");
    sumExeLog.print(batchID);
    sumExeLog.print(" | ");
    sumExeLog.print(ResourceUtil.getValue("KNTA_Resources", "PACKAGE_NUM_PROMPT.TXT"));
    sumExeLog.print(" ");
    sumExeLog.print(escapeHtml(exeContext.getPackageNumber()));
    sumExeLog.println("</title>");
    ExecutionLogUtils.printHeaderStyles(sumExeLog);
    sumExeLog.println("</head>");
    sumExeLog.println("<body>");

    ExecutionLogUtils.printStandardTableHeader(sumExeLog, exeContext,
      new StringBuffer().append(
      ResourceUtil.getValue("KNTA_Resources", 
        "BATCH_EXEC_LOG_LABEL.TXT")).append(" ").append(batchID).toString(),
      getMainExeLogName(exeContext.getPackageID().intValue()), 
      ResourceUtil.getValue("KNTA_Resources", "EXECUTION_LOG_HIST.TXT"),
      PRODUCT_TITLE);
    printHeaderRow(sumExeLog, 0, ResourceUtil.getValue("KNTA_Resources", 
      "PKG_NUM.TXT"), exeContext.getPackageNumber());
    printHeaderRow(sumExeLog, 1, ResourceUtil.getValue("KNTA_Resources", 
      "WORKFLOW.TXT"), exeContext.getRootWorkflowName());
    printHeaderRow(sumExeLog, 2, ResourceUtil.getValue("KNTA_Resources", 
      "WORKFLOW_STEP_ENTITY_NAME.TXT"), 
                   new StringBuffer().append(exeContext.getWorkflowStepLabel()).
                   append(" - ").append(exeContext.getWorkflowStepName()).toString());
    printHeaderRow(sumExeLog, 3, ResourceUtil.getValue("KNTA_Resources", 
      "STARTED_LABEL.TXT"), DateFormatter.formatDateTime(new Date(), 1, 1, getServer().getServerRegionalSettingsCapsule(), getServer().getServerTimeZone()));
    sumExeLog.println("</table><ol><pre>");
  }
  
  /**
   * Starts one summary entry: a link to the line's detailed log labelled with the padded line
   * number and object, then the start time. It leaves the entry open after a trailing dash and
   * flushes it to the file.
   */
  protected void addExeHeaderToSumExeLog(ExecutionContext exeContext, PendingExecObject peo)
  {
	PendingPackageLine prl = (PendingPackageLine)peo;
    // The line-number field is padded to 3 + maxLineSeq/10 characters, e.g. maxLineSeq 120 gives
    // 15. The object field is padded to maxHeaderSize + 8, which leaves room for " - " and "</a>"
    // beyond the longest name plus type.
    String name = StringUtils.rightPad(new StringBuffer().append(
                prl.getLineSeq()).append("]").toString(),3+maxLineSeq/10) + 
	  StringUtils.rightPad(new StringBuffer().append(escapeHtml(peo.getObjectTypeName())).append(" - ").
	  append(escapeHtml(peo.getObjectName())).append("</a>").toString(),maxHeaderSize+8);
	
	sumExeLog.print("<li><a href=\"");
	sumExeLog.print(getDetailedExeLogName(exeContext, batchID));
	sumExeLog.print("\">[Line ");
    sumExeLog.println(name);
    sumExeLog.print("Started: ");
    sumExeLog.print(DateFormatter.formatDateTime(new Date(), 1, 1, getServer().getServerRegionalSettingsCapsule(), getServer().getServerTimeZone()));
    sumExeLog.print(" - ");
    sumExeLog.flush();
  }
  
  
  
  /**
   * Creates the log directory, and first the distribution directory when a real distribution ID is
   * present, then opens the package main log. Unlike the summary and detailed logs, it opens the
   * log with false and writes the HTML header only when isNew reports a new file.
   */
  protected void initMainExeLog(ExecutionContext exeContext)
     throws AppException
   {
     String logPath = null;
   

         if (exeContext.getDistID() != null) {
   	int distID = exeContext.getDistID().intValue();

   	if (distID != BOGUS_DIST_ID) 
   	{
   	  String distLogPath= DistPkgExecutionManager.getExecutionLogPath(distID);
   	  // The distribution directory is created before the package directory nested inside it.
   	  createDirectory(distLogPath);
           }
   	logPath = getExecutionLogPath(exeContext.getPackageID().intValue(), distID);
   	}
       else
   	logPath = getExecutionLogPath(exeContext.getPackageID().intValue(), BOGUS_DIST_ID);


     createDirectory(logPath);
     mainExeLog = new ExecutionLog(
                      new StringBuffer().append(logPath).append(
                      PACKAGE_LOG_HEADER).append(exeContext.getPackageID()).
                      append(PACKAGE_LOG_EXT).toString(), false);
     mainExeLog.setEnableConsoleLogging(false);

     if (mainExeLog.isNew())
       addMainExeLogHeader(exeContext);
   }
   
  /**
   * Appends one main-log entry per batch: a link to the summary log, the workflow and step, and
   * the batch ID padded to 10 characters under the Batch label. It ends with the finish time and
   * an open " - " for the result.
   */
  protected void addExeHeaderToMainExeLog(ExecutionContext exeContext)
  {
    mainExeLog.print("<li><a href=\"");
    mainExeLog.print(getSumExeLogName(exeContext));
    mainExeLog.print("\">Execution</a> Workflow:      ");
    mainExeLog.println(escapeHtml(exeContext.getRootWorkflowName()));
    mainExeLog.print("Batch     Workflow Step: ");
    mainExeLog.print(escapeHtml(exeContext.getWorkflowStepLabel()));
    mainExeLog.print(" - ");
    mainExeLog.println(escapeHtml(exeContext.getWorkflowStepName()));
    mainExeLog.print(StringUtils.rightPad(Integer.toString(batchID), 10));
    mainExeLog.print("Finished:      ");
    mainExeLog.print(DateFormatter.formatDateTime(new Date(), 1, 1, getServer().getServerRegionalSettingsCapsule(), getServer().getServerTimeZone()));
    mainExeLog.print(" - ");
    mainExeLog.flush();
  }

  /**
   * Called only for a new main log file; it ends inside an open list and pre element for the batch
   * entries.
   */
  protected void addMainExeLogHeader(ExecutionContext exeContext)
  {
    mainExeLog.println("<html>");
    mainExeLog.println("<head>");
    ExecutionLogUtils.printEncoding(mainExeLog);
    mainExeLog.print(
                    "<title>Execution Log History | Package ID: ");
    mainExeLog.print(Integer.toString(exeContext.getPackageID().intValue()));
    mainExeLog.println("</title>");
    ExecutionLogUtils.printHeaderStyles(mainExeLog);
    mainExeLog.println("</head>");
    mainExeLog.println("<body>");

    ExecutionLogUtils.printStandardTableHeader(mainExeLog, exeContext,
    										   "Execution Log History", PRODUCT_TITLE);

    printHeaderRow(mainExeLog, 0, "Package ID", Integer.toString(exeContext.getPackageID().intValue()));
    mainExeLog.println("</table><ol><pre>");
  }

  /**
   * Synchronized on this manager so that each header and its result are written as a pair, without
   * interleaving with other calls on the same instance.
   */
  public synchronized void addExeResultToMainExeLog(ExecutionContext exeContext, int callbackType)
  {
    addExeHeaderToMainExeLog(exeContext);
    addExeResult(mainExeLog, callbackType);
  }


  /**
   * Replaces the five HTML-special characters with entities before data goes into titles and
   * entries, e.g. a<b & 'c' becomes a&lt;b &amp; &#39;c&#39;; null is returned as null.
   */
  private static String escapeHtml(String s)
  {
    if (s == null)
      return s;
    StringBuffer sb = new StringBuffer(s.length());
    for (int i = 0; i < s.length(); ++i)
    {
      char c = s.charAt(i);
      switch (c)
      {
        case '&': sb.append("&amp;"); break;
        case '<': sb.append("&lt;"); break;
        case '>': sb.append("&gt;"); break;
        case '"': sb.append("&quot;"); break;
        case '\'': sb.append("&#39;"); break;
        default: sb.append(c);
      }
    }
    return sb.toString();
  }

  /**
   * Fetches the header details for one package line by package ID and line ID, joining the line to
   * its object type, package and workflow; the parameters are bound by position.
   */
  protected static final String PKG_LINE_INFO_QUERY1 =
    " SELECT cr.package_number, crl.seq line_seq, crl.app_code, " +
    "        crl.object_name, ot.object_type_name, w.workflow_name " +
    " FROM   kwfl_workflows w, " +
    "        kdlv_object_types ot, " +
    "        kdlv_package_lines crl, " +
    "        kdlv_packages cr " +
    " WHERE cr.package_id = ? " +
    " AND   crl.package_id = cr.package_id " +
    " AND   crl.package_line_id = ? " +
    " AND   crl.object_type_id = ot.object_type_id " +
    " AND   cr.workflow_id = w.workflow_id";

  /**
   * Finds the workflow step and start time of the step transaction that ran the line in a given
   * batch; the named parameters are bound through ParameterizedStatement.
   */
  protected static final String PKG_LINE_INFO_QUERY2 =
    " SELECT ws.step_name, ws.sort_order,  st.creation_date start_date " +
    " FROM kwfl_workflow_steps ws, " +
    "      kwfl_step_transactions st " +
    " WHERE  st.top_instance_source_set_id = :package_id " +
    " AND    st.top_instance_source_type_code = 'CR'" +
    " AND    st.top_instance_source_id = :package_line_id " +
    " AND    st.execution_batch_id = :execution_batch_id " +
    " AND    st.workflow_step_id = ws.workflow_step_id ";
  
  /**
   * Runs the first info query on its own DB session and copies the first row into exeContext and
   * prl. An SQLException becomes an AppException, and the finally block closes the statement and
   * releases the session on every path.
   */
  protected static void buildExecutionContextForLineHistHeader(
                          ISIntegrityServerImpl server,
                          ExecutionContext exeContext,
                          PendingPackageLine prl)
    throws AppException
  {
    PreparedStatement ps = null;
    DBSession dbs = null;

    try
    {
      dbs = server.getNewDBSession();
      ps = dbs.getConnection().prepareStatement(PKG_LINE_INFO_QUERY1);

      ps.setInt(1, exeContext.getPackageID().intValue());
      ps.setInt(2, exeContext.getPackageLineID().intValue());

      ResultSet rs = ps.executeQuery();

      if (rs.next())
      {
          exeContext.setPackageNumber(rs.getString("PACKAGE_NUMBER"));
          exeContext.setRootWorkflowName(rs.getString("WORKFLOW_NAME"));
          prl.setPackageLineID(exeContext.getPackageLineID().intValue());
          prl.setLineSeq(rs.getInt("LINE_SEQ"));
          prl.setAppCode(rs.getString("APP_CODE"));
          prl.setObjectName(rs.getString("OBJECT_NAME"));
          prl.setObjectTypeName(rs.getString("OBJECT_TYPE_NAME"));
      }

      // Nulling ps after a normal close means the finally block passes null to hardClose instead
      // of the already closed statement.
      ps.close();
      ps = null;
    }
    catch (SQLException e)
    {
      throw new AppException(e);
    }
    finally
    {
      DBUtils.hardClose(ps);
      if (dbs != null)
        server.releaseDBSession(dbs);
    }
  }

  /**
   * Runs the step query once per batch ID with one statement, rebinding all three parameters each
   * time. A found row updates the shared exeContext, which is then cloned; if no row is found, the
   * clone keeps the previous batch's step and startDates[i] stays null. A non-numeric batch ID
   * makes parseInt throw NumberFormatException.
   */
  protected static ExecutionContext[] buildExecutionContextForLineHistDetail(String[] batchIDs,
                                        ISIntegrityServerImpl server,
                                        ExecutionContext exeContext,
                                        String[] startDates)
    throws AppException
  {
    ParameterizedStatement ps = null;
    DBSession dbs = null;

    try
    {
      ExecutionContext[] exeContexts = new ExecutionContext[batchIDs.length];

      dbs = server.getNewDBSession();
      ps = new ParameterizedStatement(dbs.getConnection(), PKG_LINE_INFO_QUERY2);

      for (int i = 0; i < batchIDs.length; ++i)
      {
        ps.setInt("package_id", exeContext.getPackageID().intValue());
        ps.setInt("package_line_id", exeContext.getPackageLineID().intValue());
        ps.setInt("execution_batch_id", Integer.parseInt(batchIDs[i]));

        ResultSet rs = ps.executeQuery();

        if (rs.next())
        {
            exeContext.setWorkflowStepName(rs.getString("STEP_NAME"));
            exeContext.setWorkflowStepSortOrder(rs.getInt("SORT_ORDER"));
            startDates[i] = DateFormatter.formatDateTime(rs.getTimestamp("START_DATE"), 1, 1, server.getServerRegionalSettingsCapsule(), server.getServerTimeZone());
        }

        // Cloning after each update captures that batch's step values; storing exeContext itself
        // would leave every entry holding the last batch's values.
        exeContexts[i] = (ExecutionContext)exeContext.clone();
      }

      ps.close();
      ps = null;

      return exeContexts;
    }
    catch (SQLException e)
    {
      throw new AppException(e);
    }
    finally
    {
      DBUtils.hardClose(ps);
      if (dbs != null)
        server.releaseDBSession(dbs);
    }
  }
 
}
