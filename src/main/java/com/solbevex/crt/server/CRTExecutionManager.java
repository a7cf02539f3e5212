/*
 * Runs batches of pending requests and records their execution in per-request HTML logs. The batch
 * query reads one batch's rows from the pending-requests view in mig_seq order, and each row
 * becomes a PendingRequest that fills the ExecutionContext with request, detail and request type.
 * Logs live in a REQ_<requestID> directory under the REQUEST_LOG_DIR server property:
 * REQ_<id>.html is a history page, and each run appends an entry there linking to the batch page
 * REQ_<id>_BID_<batch>.html. When spawnedBy equals EXECUTION_MANAGER the detailed log goes to an
 * ENV-suffixed file instead, and the summary log gets no file path.
 */
package com.solbevex.crt.server;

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
import com.solbevex.core.util.StringUtils;
import com.solbevex.core.web.util.URLHelper;

import java.io.File;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;

public class CRTExecutionManager extends BaseExecutionManager
{
    /**
     * Prefix shared by the request's log directory and by the main, batch and environment log file
     * names, so each of them starts with REQ_ followed by the request ID.
     */
    public static final String REQUEST_LOG_HEADER = "REQ_";

    public static final String REQUEST_LOG_EXT = ".html";

    /**
     * The single placeholder takes the batch ID; mig_seq ordering fixes the order in which the
     * batch's requests are loaded, and PendingRequest.init reads the request, detail, type and
     * step transaction columns by name.
     */
    private static final String BATCH_LOAD_QUERY = " SELECT batch_id, request_id, request_detail_id, request_type_name, request_type_id, " + " top_instance_source_type_code, workflow_id, root_workflow_name, workflow_step_id, step_transaction_id, last_updated_by " + " FROM KCRT_PENDING_REQUESTS_V " + " WHERE batch_id = ? " + " ORDER BY mig_seq ";

    public void init(final int bID, final ISIntegrityServerImpl aServer, final ExecutionDispatcher execDispatcher, final LogLevel logLevel)
    {
        // Thread name is the class name, the localized batch prompt and the batch ID separated by
        // spaces, e.g. batch 42 ends the name with " 42".
        final String threadName = new StringBuffer().append(this.getClass().getName()).append(" ").append(ResourceUtil.getValue("KNTA_Resources", "BATCH_ID_PROMPT.TXT")).append(" ")
                .append(bID).toString();
        super.init(bID, aServer, execDispatcher, logLevel, threadName);
    }

    @Override
    protected String getLoadBatchQuery()
    {
        return BATCH_LOAD_QUERY;
    }

    @Override
    protected BaseExecutionManager.PendingExecObject createPendingExecObject()
    {
        // Each row of the batch query is turned into one of these, which then reads its own
        // columns in init.
        return new PendingRequest();
    }

    /**
     * @param requestID
     * @return the full path where execution logs for a request instance are to be stored
     */
    public static String getExecutionLogPath(final int requestID)
    {
        // The trailing separator lets callers append a file name directly: request 1234 with
        // REQUEST_LOG_DIR set to /logs gives /logs/REQ_1234/ on a system whose separator is a
        // slash.
        final String logPath = new StringBuffer().append(Server.getStringServerProperty("REQUEST_LOG_DIR")).append(File.separator).append(getExecutionLogDirName(requestID)).append(File.separator)
                .toString();
        return logPath;
    }

    public static String getExecutionLogDirName(final int requestID)
    {
        return new StringBuffer().append(REQUEST_LOG_HEADER).append(requestID).toString();
    }

    /**
     * returns the base URL where logs for a request can be found
     * 
     * @param requestID
     */
    public static String getExecutionLogDirURL(final int requestID)
    {
        // The URL form uses a forward slash regardless of the file separator, e.g. the log
        // directory URL followed by REQ_1234/.
        return new StringBuffer().append(new URLHelper().getLogDirAbsoluteURL()).append(getExecutionLogDirName(requestID)).append("/").toString();
    }

    /**
     * Get the summary execution log URL of the last batch ID, or null if none exists
     * 
     * @param requestID
     */
    public static String getLatestSummaryExecutionLogURL(final int requestID)
    {
        final File logDir = new File(getExecutionLogPath(requestID));
        // Batch file prefix, e.g. REQ_1234_BID_ for request 1234, handed to getMaxBatchID together
        // with the request's log directory and a starting value of 0.
        final String batchFilter = new StringBuffer().append(REQUEST_LOG_HEADER).append(requestID).append("_BID_").toString();
        final Integer maxBatchID = getMaxBatchID(logDir, 0, batchFilter);
        if (maxBatchID == null)
        {
            return null;
        }

        // A highest batch of 57 for request 1234 yields the directory URL plus
        // REQ_1234_BID_57.html, the same name getSumExeLogName writes for that batch.
        return new StringBuffer().append(getExecutionLogDirURL(requestID)).append(batchFilter).append(maxBatchID).append(REQUEST_LOG_EXT).toString();
    }

    /**
     * execution log for request is REQ_#.html
     * 
     * @param requestID
     */
    public static String getMainExeLogName(final int requestID)
    {
        // Request 1234 gives REQ_1234.html, the history page that batch entries are appended to
        // and that batch pages link back to.
        return new StringBuffer().append(REQUEST_LOG_HEADER).append(requestID).append(REQUEST_LOG_EXT).toString();
    }

    /**
     * execution logs for batch is REQ_#_BID_#.html
     */
    protected String getSumExeLogName(final ExecutionContext exeContext)
    {
        // The batch ID comes from this manager's batchID field, not the context, so request 1234
        // in batch 57 gives REQ_1234_BID_57.html.
        return new StringBuffer().append(REQUEST_LOG_HEADER).append(exeContext.getRequestID()).append("_BID_").append(batchID).append(REQUEST_LOG_EXT).toString();
    }

    /**
     * Request 1234, batch 57 and destination environment 3 give REQ_1234_BID_57_ENV_3.html; a null
     * destEnvID or requestID is appended as the text null.
     */
    @Override
    public String getSubExeLogName(final Integer packageID, final Integer copyPackageID, final Integer requestID, final Integer objectID, final int bID, final Integer destEnvID)
    {
        // Only requestID, bID and destEnvID go into the name; the other arguments are ignored.
        // A null packageID does not affect the name.
        return new StringBuffer().append(REQUEST_LOG_HEADER).append(requestID).append("_BID_").append(bID).append("_ENV_").append(destEnvID).append(REQUEST_LOG_EXT).toString();
    }

    @Override
    protected void initSumExeLog(final ExecutionContext exeContext)
    {
        // Built without a file path and with console output off; addExeHeaderToSumExeLog writes
        // nothing to it.
        sumExeLog = new ExecutionLog(null, false); // temporary log
        sumExeLog.setEnableConsoleLogging(false);
    }

    @Override
    protected void initDetailedExeLog(final ExecutionContext exeContext, final PendingExecObject peo)
    {

        // Counts header rows in print order from 0, so the optional command row shifts the index
        // of each row after it by one.
        int rowNumber = 0;
        final String logPath = getExecutionLogPath(exeContext.getRequestID());

        // spawned by a workflow step
        if (spawnedBy == EXECUTION_MANAGER)
        {
            // Step-spawned runs add the destination environment to the file name, so each
            // environment of one batch gets its own detailed log.
            detailedExeLog = new ExecutionLog(new StringBuffer().append(logPath).append(getSubExeLogName(null, null, exeContext.getRequestID(), null, batchID, exeContext.getDestEnvironmentID()))
                    .toString(), true);
        } else
        {
            // Otherwise the detailed log is the batch page that the history page links to.
            detailedExeLog = new ExecutionLog(new StringBuffer().append(logPath).append(getSumExeLogName(exeContext)).toString(), true);
        }

        detailedExeLog.setEnableConsoleLogging(false);

        detailedExeLog.println("<html>");
        detailedExeLog.print("<head>");
        ExecutionLogUtils.printEncoding(detailedExeLog);
        detailedExeLog.print("<title>");
        detailedExeLog.print(MessageFormatter.formatMessage(ResourceUtil.getValue("KNTA_Resources", "EXECUTION_LOG_BATCH.TXT"), new StringBuffer().append("").append(batchID).toString()));
        detailedExeLog.print(" | ");
        detailedExeLog.print(new StringBuffer().append(ResourceUtil.getValue("KNTA_Resources", "REQUEST_PROMPT.TXT")).append(exeContext.getRequestID()).toString());
        detailedExeLog.println("</title>");
        detailedExeLog.setUpHeader();
        detailedExeLog.println("</head>");
        detailedExeLog.println("<body>");

        // Passing the main log's file name as the parent link puts a relative link back to the
        // request history in the header's right column; it resolves because both files sit in the
        // same REQ_ directory.
        printStandardTableHeader(
                detailedExeLog,
                exeContext,
                MessageFormatter.formatMessage(ResourceUtil.getValue("KNTA_Resources", "EXECUTION_LOG_BATCH.TXT"), new StringBuffer().append("Execution Logs for Batch ").append(batchID)
                        .append(destEnvironmentName).toString()), getMainExeLogName(exeContext.getRequestID()), ResourceUtil.getValue("KNTA_Resources", "EXECUTION_LOG_HIST.TXT"));

        // add command execution context entity type
        if (exeContext.getExecutionTypeCode().equals("COMMAND_EXECUTION"))
        {
            // Printed only when the execution type code equals COMMAND_EXECUTION; that code must
            // not be null, since equals is called on it.
            printHeaderRow(
                    detailedExeLog,
                    rowNumber++,
                    ResourceUtil.getValue("KWFL_Resources", "WF_STEP_SOURCE_ENTITY_NAME.TXT"),
                    new StringBuffer().append(ResourceUtil.getValue("KNTA_Resources", "EXECUTION_ENTITY_NAME.TXT")).append(" -").append(exeContext.getExecutionName()).toString());
        }
        printHeaderRow(detailedExeLog, rowNumber++, ResourceUtil.getValue("KNTA_Resources", "REQUEST_TYPE_LABEL.TXT"), exeContext.getRequestTypeName());
        printHeaderRow(detailedExeLog, rowNumber++, ResourceUtil.getValue("KNTA_Resources", "REQUEST_ENTITY_NAME.TXT"), Integer.toString(exeContext.getRequestID()));
        printHeaderRow(detailedExeLog, rowNumber++, ResourceUtil.getValue("KNTA_Resources", "WORKFLOW_ENTITY_NAME.TXT"), exeContext.getRootWorkflowName());
        printHeaderRow(detailedExeLog, rowNumber++, ResourceUtil.getValue("KNTA_Resources", "WORKFLOW_STEP_ENTITY_NAME.TXT"), new StringBuffer().append(exeContext.getWorkflowStepLabel()).append(" - ")
                .append(exeContext.getWorkflowStepName()).toString());
        // The start time is the current server time, formatted with the server's regional settings
        // and time zone.
        printHeaderRow(detailedExeLog, rowNumber++, ResourceUtil.getValue("KNTA_Resources", "STARTED_LABEL.TXT"), DateFormatter.formatDateTime(new java.util.Date(), 1, 1,
                getServer().getServerRegionalSettingsCapsule(), getServer().getServerTimeZone()));

        detailedExeLog.println("</table>");

        detailedExeLog.insertDebugButton();
        // The pre block is left open so the execution output written later lands in preformatted
        // text.
        detailedExeLog.println("<pre>");
    }

    @Override
    protected void addExeHeaderToSumExeLog(final ExecutionContext exeContext, final PendingExecObject peo)
    {
        // nothing for now
    }

    @Override
    protected void initMainExeLog(final ExecutionContext exeContext) throws AppException
    {
        final String logPath = getExecutionLogPath(exeContext.getRequestID());
        // The directory is created here; initDetailedExeLog writes into the same directory but
        // does not create it.
        createDirectory(logPath);
        mainExeLog = new ExecutionLog(new StringBuffer().append(logPath).append(getMainExeLogName(exeContext.getRequestID())).toString(), false);

        mainExeLog.setEnableConsoleLogging(false);

        // The history header is written only for a new file, so later runs append their entries
        // below the existing header.
        if (mainExeLog.isNew())
        {
            addMainExeLogHeader(exeContext);
        }
    }

    @Override
    protected void addExeHeaderToMainExeLog(final ExecutionContext exeContext)
    {
        // Each run adds a list item whose link is the batch page's bare file name, relative to the
        // history page in the same directory.
        mainExeLog.print("<li><a href=\"");
        mainExeLog.print(getSumExeLogName(exeContext));
        mainExeLog.print("\">");
        mainExeLog.print(ResourceUtil.getValue("KNTA_Resources", "EXECUTION_WORKFLOW_PROMPT.TXT"));
        mainExeLog.print("</a>      ");
        mainExeLog.println(exeContext.getRootWorkflowName());
        mainExeLog.print(new StringBuffer().append(ResourceUtil.getValue("KNTA_Resources", "BATCH_WF_STEP_PROMPT.TXT")).append(" ").toString());
        mainExeLog.print(exeContext.getWorkflowStepLabel());
        mainExeLog.print(" - ");
        mainExeLog.println(exeContext.getWorkflowStepName());

        // batch identifier
        mainExeLog.print(StringUtils.rightPad(Integer.toString(batchID), 10));
        mainExeLog.print(new StringBuffer().append(ResourceUtil.getValue("KNTA_Resources", "FINISHED_PROMPT.TXT")).append("      ").toString());
        mainExeLog.print(DateFormatter.formatDateTime(new java.util.Date(), 1, 1, getServer().getServerRegionalSettingsCapsule(), getServer().getServerTimeZone()));
        // The dash is left dangling so addExeResult, called right after in
        // addExeResultToMainExeLog, appends the outcome on the same line.
        mainExeLog.print(" - ");

        mainExeLog.flush();
    }

    protected void addMainExeLogHeader(final ExecutionContext exeContext)
    {
        // Page opening and request header, written once per history file; the ol and pre opened at
        // the end stay open so run entries become list items.
        mainExeLog.println("<html>");
        mainExeLog.print("<head>");
        ExecutionLogUtils.printEncoding(mainExeLog);
        mainExeLog.print("<title>");
        mainExeLog.print(ResourceUtil.getValue("KNTA_Resources", "EXECUTION_LOG_HIST.TXT"));
        mainExeLog.print(" | ");
        mainExeLog.print(new StringBuffer().append(ResourceUtil.getValue("KNTA_Resources", "REQUEST_PROMPT.TXT")).append(" ").toString());
        mainExeLog.print(Integer.toString(exeContext.getRequestID()));

        mainExeLog.println("</title>");

        // add style info for execution logs
        ExecutionLogUtils.printHeaderStyles(mainExeLog);
        mainExeLog.println("</head>");
        mainExeLog.println("<body>");

        printStandardTableHeader(mainExeLog, exeContext, ResourceUtil.getValue("KNTA_Resources", "EXECUTION_LOG_HIST.TXT"));

        // The only row is index 0, labelled with the request entity name and holding the request
        // ID.
        printHeaderRow(mainExeLog, 0, new StringBuffer().append(ResourceUtil.getValue("KNTA_Resources", "REQUEST_ENTITY_NAME.TXT")).append(" ").toString(), Integer.toString(exeContext
                .getRequestID()));

        mainExeLog.println("</table><ol><pre>");

    }

    /**
     * Synchronized so one caller's header-and-result pair is not interleaved with another's in
     * this manager's shared main log.
     */
    @Override
    public synchronized void addExeResultToMainExeLog(final ExecutionContext exeContext, final int callbackType)
    {
        addExeHeaderToMainExeLog(exeContext);
        addExeResult(mainExeLog, callbackType);
    }

    public static void printStandardTableHeader(final ExecutionLog log, final ExecutionContext exeContext, final String title)
    {
        printStandardTableHeader(log, exeContext, title, null, null);
    }

    public static void printStandardTableHeader(final ExecutionLog log, final ExecutionContext exeContext, final String title, final String parentLink, final String parentLinkName)
    {

        // The table is not closed here; callers add their own rows and then close it, as
        // initDetailedExeLog and addMainExeLogHeader do.
        log.println("<table border='0' cellspacing='0' cellpadding='3' width='100%'>");

        // global
        log.println(new StringBuffer().append("<tr class='tr0'><td colspan='2'><font class='trBigFont'>").append(PRODUCT_TITLE).append("</font>").toString());
        log.println(new StringBuffer().append("<font class='trSmallFont'>&nbsp;").append(ResourceUtil.getValue("KNTA_Resources", "EXECUTION_COPYRIGHT.TXT")).append("</font></td></tr>")
                .toString());

        // A null parentLink selects the single full-width title row; otherwise the title goes left
        // and a link labelled parentLinkName goes right.
        if (parentLink == null)
        {
            log.println("<tr class='tr0'><td colspan='2'><font class='trBigFont'>");
            log.println(title);
            log.println("</font></td></tr>");
        } else
        {
            log.println("<tr class='tr0'><td align='left'><font class='trBigFont'>");
            log.println(title);
            log.println("</font></td>");

            log.print("<td align='right'><a href=\"");
            log.print(parentLink);
            log.print("\"><font class='trSmallFontLink'>");
            log.print(parentLinkName);
            log.println("</font></a></td></tr>");
        }

    }

    /**
     * Holds one row of the batch query; its IDs are set in init and read afterwards by the context
     * setters and source accessors.
     */
    public class PendingRequest extends BaseExecutionManager.PendingExecObject
    {
        private int requestID;

        private int requestDetailID;

        PendingRequest()
        {
        }

        @Override
        protected void init(final java.sql.ResultSet rs) throws java.sql.SQLException
        {
            // The upper-case labels match the query's lower-case column names because JDBC lookup
            // by column label ignores case; objectName becomes the request ID as text, e.g.
            // "1234".
            requestID = rs.getInt("REQUEST_ID");
            requestDetailID = rs.getInt("REQUEST_DETAIL_ID");

            objectName = Integer.toString(requestID);
            objectTypeName = rs.getString("REQUEST_TYPE_NAME");

            super.init(rs.getInt("REQUEST_TYPE_ID"), rs.getInt("STEP_TRANSACTION_ID"));
        }

        @Override
        protected int getParentEntityID()
        {
            if (executionCommands)
            {
                return 28;
            }

            return 19;
        }

        @Override
        protected void setObjectExeContext(final ExecutionContext exeContext)
        {
            exeContext.setCRTContext(requestID, requestDetailID, objectTypeName);

            super.setObjectExeContext(exeContext);
        }

        /**
         * set ExecutionContext when running a batch
         */
        @Override
        protected void setBatchExeContext(final ExecutionContext exeContext, final ResultSet rs) throws SQLException
        {
            // The batch context uses the REQD parameter prefix, skips super and ignores rs,
            // relying on the IDs already read in init.
            exeContext.setParameterPrefix("REQD");
            exeContext.setCRTContext(requestID, requestDetailID, objectTypeName);
        }

        /**
         * get the message identifying the request
         */
        @Override
        public String getObjectMessage()
        {
            return Integer.toString(requestID);
        }

        @Override
        public String getSourceTable()
        {
            return "KCRT_REQUESTS";
        }

        @Override
        public int getSourceID()
        {
            // The source row is the KCRT_REQUESTS row keyed by this request ID, the same value
            // getObjectMessage returns as text.
            return requestID;
        }

    }
}
