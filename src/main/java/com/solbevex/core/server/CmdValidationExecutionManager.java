/*
 * Runs one validation as a batch with a single object. The five-argument init stores a context
 * supplied by the caller, and loadBatchObjects builds the only pending validation from it. Getting
 * no rows from a batch query is not an error. Output goes to HTML files in a per-validation folder
 * under the VALIDATION_LOG_DIR server property. There is a main history log, VAL_<id>.html, that
 * gets one list entry per batch, and a summary log per batch, VAL_<id>_BID_<batch>.html, that also
 * takes the detailed output. The static helpers use the same naming scheme, so the names and URLs
 * they build match the files the manager writes.
 */
package com.solbevex.core.server;

import com.solbevex.core.logging.LogLevel;
import com.solbevex.core.server.execution.BaseExecutionManager;
import com.solbevex.core.server.execution.ExecutionContext;
import com.solbevex.core.server.execution.ExecutionDispatcher;
import com.solbevex.core.util.DateFormatter;
import com.solbevex.core.util.ExecutionLog;
import com.solbevex.core.util.ExecutionLogUtils;
import com.solbevex.core.util.MessageFormatter;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.core.web.util.URLHelper;

import java.io.File;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;

public class CmdValidationExecutionManager extends BaseExecutionManager {

    public static final String VALIDATION_LOG_HEADER = "VAL_";
    public static final String VALIDATION_LOG_EXT = ".html";

    /**
     * Null until the five-argument init runs, so that init must be called before loadBatchObjects
     * reads it.
     */
    protected ExecutionContext tempExeContext;

    public void init(int batchID, ISIntegrityServerImpl server, ExecutionDispatcher execDispatcher, LogLevel logger) {
    }

    public void init(int batchID, ISIntegrityServerImpl server, ExecutionDispatcher execDispatcher, LogLevel logger, ExecutionContext exeContext) {
        // use the passed exeContext rather than load it from the database
        tempExeContext = exeContext;
        
        String threadNamePrefix = getClass().getName();
        // For batch 7 the thread name is "com.solbevex.core.server.CmdValidationExecutionManager
        // Batch ID: 7".
        String threadName = new StringBuffer(threadNamePrefix).append(" Batch ID: ").append(batchID).toString();

        super.init(batchID, server, execDispatcher, logger, threadName);
    }

    // This is for Validations which don't have a load batch query.
    protected String getLoadBatchQuery() {
        return null;
    }

    protected BaseExecutionManager.PendingExecObject createPendingExecObject() {
        return new PendingValidation();
    }

    protected void loadBatchObjects() throws SQLException, AppException {

        if (debug) {
            // createPendingExecObject builds a throwaway PendingValidation here only so its class
            // name can be printed.
            debugExeLog.println("*** Load Batch Objects [" + createPendingExecObject().getClass().getName() + "]");
            debugExeLog.println("batch_id = " + batchID);
        }

        // Queue the pending validation built from the passed context
        PendingValidation pendingVal = new PendingValidation();
        // Copies the stored context into the inherited exeContext field, so that field and the
        // pending validation below refer to the same context object.
        exeContext = tempExeContext;

        pendingVal.init(exeContext.getValidationID(), exeContext.getValidationName());
        // Passing a null ResultSet works because PendingValidation.setBatchExeContext never reads
        // rs. It only sets the "VAL" parameter prefix and the validation ID and name on the
        // context.
        pendingVal.setBatchExeContext(exeContext, null);
        // Each call adds exactly one entry, the validation built from the stored context.
        pendingExecObjects.add(pendingVal);
    }


    //*****************************************************************
    // INNER CLASS CmdValidationExecutionManager.PendingValidation
    //*
    //******************************************************************
    public class PendingValidation extends PendingExecObject{

        /**
         * Set by init(int, String) and copied into a context by setObjectExeContext and
         * setBatchExeContext.
         */
        private int validationID;
        private String validationName;

        protected void init(ResultSet rs) throws SQLException {
        }

        protected void init(int validationID, String validationName) {
            this.validationID = validationID;
            this.validationName = validationName;
            super.init(validationID, -1);
        }

        protected int getParentEntityID() {
            return 13;
        }

        protected void setObjectExeContext(ExecutionContext exeContext) {
            // The validation ID and name are put on the context before the base class handles it.
            exeContext.setValidationContext(validationID, validationName);
            super.setObjectExeContext(exeContext);
        }

        protected void setBatchExeContext(ExecutionContext exeContext, ResultSet rs)
                throws SQLException {
            exeContext.setParameterPrefix("VAL");
            exeContext.setValidationContext(validationID, validationName);
        }

        public String getObjectMessage() {
            // The object message is just the numeric ID, for example "42".
            return Integer.toString(validationID);
        }
    }


    /**
     * For validation 42 this gives <VALIDATION_LOG_DIR>/VAL_42/ with the platform separator. The
     * trailing separator lets callers append a file name directly.
     */
    public static String getExecutionLogPath(int validationID) {
        String filename = new StringBuffer().append(Server.getStringServerProperty("VALIDATION_LOG_DIR")).
                                append(File.separator).
                                append(getExecutionLogDirName(validationID)).
                                append(File.separator).
                                toString();
        return filename;
    }


    public static String getExecutionLogDirName(int validationID) {
        // Validation 42 gives "VAL_42". This is the same string that getValidationLogDirName
        // builds.
        return new StringBuffer().append(VALIDATION_LOG_HEADER).append(validationID).toString();
    }

    public static String getExecutionLogDirURL(int validationID) {
        // URL form of the same folder: the absolute log URL followed by "VAL_42/".
        return new StringBuffer().append(new URLHelper().getLogDirAbsoluteURL()).append(getExecutionLogDirName(validationID)).append("/").toString();
    }


    public static String getLatestSummaryExecutionLogURL(int validationID) {
        File f = new File(getExecutionLogPath(validationID));
        // For validation 42 the prefix is "VAL_42_BID_", which every summary log file name for
        // that validation starts with.
        String batchFilter = new StringBuffer().append(CmdValidationExecutionManager.VALIDATION_LOG_HEADER).append(validationID).append("_BID_").toString();
        // Passes getMaxBatchID the folder, a start value of 0 and the prefix. A null result means
        // no batch was found, and the method then returns null instead of a URL.
        Integer maxBatchID = getMaxBatchID(f, 0, batchFilter);

        if (maxBatchID == null) return null;

        // With a batch number of 7 the result is <log dir URL>VAL_42/VAL_42_BID_7.html.
        return new StringBuffer().append(CmdValidationExecutionManager.getExecutionLogDirURL(validationID)).
                append(batchFilter).append(maxBatchID).
                append(".html").toString();

    }
    

    public static String getMainExeLogName(int validationID) {
        // Validation 42 gives "VAL_42.html", the same file name that initMainExeLog opens.
        return new StringBuffer().append(VALIDATION_LOG_HEADER).append(validationID).append(VALIDATION_LOG_EXT).toString();
    }

    /**
     * Uses this manager's own batchID field, so batch 7 of validation 42 writes to
     * "VAL_42_BID_7.html".
     */
    protected String getSumExeLogName(ExecutionContext exeContext) {
        return new StringBuffer().append(VALIDATION_LOG_HEADER).
                append(exeContext.getValidationID()).
                append("_BID_").
                append(batchID).
                append(".html").toString();
    }


    public static String getValidationLogURL(ServerConnectionImpl serverCon, boolean isUsingProfile, String componentName, 
                                                Integer validationID, Integer batchID) throws AppException {

        // Look up the validation id by component when a profile is used
        int intValidationID;
        // When a profile is used, the validation ID comes from the component name and the
        // validationID argument is ignored. The null check only applies without a profile.
        if(isUsingProfile){
            intValidationID = CmdValidationAgent.getValidationIDByComponentID(serverCon, componentName);
        }else if (validationID == null){
            // no validation id given, return null...
            return null;            
        }else{
            intValidationID = validationID.intValue();
        }

        // Builds the same layout the manager writes: log dir URL, then "VAL_<id>/", then
        // "VAL_<id>_BID_<batch>.html".
        return new StringBuffer().append(new URLHelper().getLogDirAbsoluteURL()).
                append(getValidationLogDirName(intValidationID)).
                append("/").
                append(getValidationLogFileName(intValidationID, batchID)).
                toString();
    }

    public static String getValidationLogDirName(int validationID) {
        return new StringBuffer().append(VALIDATION_LOG_HEADER).append(validationID).toString();
    }

    /**
     * Same format as getSumExeLogName, but the batch is passed in. For example, 42 and 7 give
     * "VAL_42_BID_7.html".
     */
    public static String getValidationLogFileName(int validationID, Integer batchID) {
        return new StringBuffer().append(VALIDATION_LOG_HEADER).
                                    append(validationID).append("_BID_").
                                    append(batchID).append(".html").toString();
    }

    /**
     * After this, both fields point to one ExecutionLog object, so detailed and summary lines mix
     * in one file. The assignment takes whatever sumExeLog holds at the moment of the call.
     */
    protected void initDetailedExeLog(ExecutionContext exeContext, BaseExecutionManager.PendingExecObject peo) {
        // detailed logging goes to the summary log
        detailedExeLog = sumExeLog;
    }

    protected void initSumExeLog(ExecutionContext exeContext) {
        // This method writes into the validation's folder but does not create it; initMainExeLog
        // creates it.
        String execLogPath = getExecutionLogPath(exeContext.getValidationID());

        // Create the ExecutionLog for this validation/batch
        sumExeLog = new ExecutionLog(new StringBuffer(execLogPath).append(getSumExeLogName(exeContext)).toString(),
                true);

        sumExeLog.setEnableConsoleLogging(false);

        sumExeLog.println("<html>");
        sumExeLog.print("<head>");
        ExecutionLogUtils.printEncoding(sumExeLog);
        sumExeLog.print("<title>");
        // formatMessage puts the batch ID into the resource text. The title then continues with
        // the validation prompt and name.
        sumExeLog.print(MessageFormatter.formatMessage(ResourceUtil.getValue("KNTA_Resources", "EXECUTION_LOG_BATCH.TXT"),
                Integer.toString(batchID)));
        sumExeLog.print("| ");
        sumExeLog.print(new StringBuffer().append(ResourceUtil.getValue("KNTA_Resources", "VALIDATION_PROMPT.TXT"))
                .append(exeContext.getValidationName()).toString());
        sumExeLog.println("</title>");

        sumExeLog.setUpHeader();

        sumExeLog.println("</head>");
        sumExeLog.println("<body>");

        // The parent link is only the main log's file name. It works as a relative link because
        // both logs are built from getExecutionLogPath and sit in the same folder.
        printStandardTableHeader(sumExeLog, exeContext, MessageFormatter.formatMessage(
                ResourceUtil.getValue("KNTA_Resources", "EXECUTION_LOG_BATCH.TXT"),
                Integer.toString(batchID)),(getMainExeLogName(exeContext.getValidationID())),
                ResourceUtil.getValue("KNTA_Resources", "EXECUTION_LOG_HIST.TXT"));

        printHeaderRow(sumExeLog, 0, ResourceUtil.getValue("KNTA_Resources", "VALIDATION_ENTITY_NAME.TXT"), 
                exeContext.getValidationName());
        // The start time is formatted with the server's regional settings and time zone.
        printHeaderRow(sumExeLog, 1, ResourceUtil.getValue("KNTA_Resources", "STARTED_LABEL.TXT"), 
                DateFormatter.formatDateTime(new Date(), 1, 1, getServer().getServerRegionalSettingsCapsule(), getServer().getServerTimeZone()));
        sumExeLog.println("</table>");

        sumExeLog.insertDebugButton();

        // The <pre> block is left open so plain-text log lines written later keep their spacing.
        sumExeLog.println("<pre>");
        
    }

    protected void addExeHeaderToSumExeLog(ExecutionContext exeContext, BaseExecutionManager.PendingExecObject peo) {
    }


    protected void initMainExeLog(ExecutionContext exeContext)
            throws AppException {
        // make sure the directory exists
        String execLogPath = getExecutionLogPath(exeContext.getValidationID());
        // The folder must exist before the ExecutionLog constructor below, which creates the file
        // when it is missing.
        createDirectory(execLogPath);

        // If the file does not exist (i.e. new), then this constructor will create the file
        mainExeLog = new ExecutionLog(new StringBuffer().append(execLogPath).
                append(VALIDATION_LOG_HEADER).append(exeContext.getValidationID()).
                append(VALIDATION_LOG_EXT).toString(), false);

        mainExeLog.setEnableConsoleLogging(false);

        // If this is a new main execution log, then add html beginning tags and
        // an html table header for the validation
        if (mainExeLog.isNew()) {
            // The header is written only when the file was just created. Later batches append
            // entries to the same history file.
            addMainExeLogHeader(exeContext);
        }
    }


    /**
     * Writes one list item per batch that links to its summary file by relative name, then the
     * batch ID and finish time. It ends with " - " and flushes, so the result written next by
     * addExeResult continues this entry.
     */
    protected void addExeHeaderToMainExeLog(ExecutionContext exeContext) {
        mainExeLog.print("<li><a href=\"");
        mainExeLog.print(getSumExeLogName(exeContext));
        mainExeLog.print("\">");
        mainExeLog.print(ResourceUtil.getValue("KNTA_Resources", "EXECUTION_BATCH_PROMPT.TXT"));
        mainExeLog.print("</a>         ");
        mainExeLog.println(Integer.toString(batchID));
        mainExeLog.print("          ");
        mainExeLog.print(ResourceUtil.getValue("KNTA_Resources", "FINISHED_PROMPT.TXT"));
        mainExeLog.print("      ");
        mainExeLog.print(DateFormatter.formatDateTime(new Date(), 1, 1, getServer().getServerRegionalSettingsCapsule(), getServer().getServerTimeZone()));
        mainExeLog.print(" - ");
        mainExeLog.flush();       

    }

    protected void addMainExeLogHeader(ExecutionContext exeContext) {
        mainExeLog.println("<html>");
        mainExeLog.print("<head>");
        ExecutionLogUtils.printEncoding(mainExeLog);
        mainExeLog.print("<title>");
        mainExeLog.print(ResourceUtil.getValue("KNTA_Resources", "EXECUTION_LOG_HIST.TXT"));
        mainExeLog.print(" | ");
        mainExeLog.print(ResourceUtil.getValue("KNTA_Resources", "VALIDATION_PROMPT.TXT"));
        mainExeLog.print(exeContext.getValidationName());
        mainExeLog.println("</title>");

        ExecutionLogUtils.printHeaderStyles(mainExeLog);

        mainExeLog.println("</head>");
        mainExeLog.println("<body>");

        printStandardTableHeader(mainExeLog, exeContext, ResourceUtil.getValue("KNTA_Resources", "EXECUTION_LOG_HIST.TXT"));

        printHeaderRow(mainExeLog, 0, ResourceUtil.getValue("KNTA_Resources", "VALIDATION_ENTITY_NAME.TXT"), exeContext.getValidationName());
        mainExeLog.println("</table>");
        // The open <ol> makes each <li> entry added later a numbered item, and <pre> keeps the
        // spacing.
        mainExeLog.println("<ol><pre>");
    }

    
    /**
     * Synchronized on this manager, so two calls on the same instance cannot interleave one
     * entry's header and result.
     */
    public synchronized void addExeResultToMainExeLog(ExecutionContext exeContext, int callbackType) {
        addExeHeaderToMainExeLog(exeContext);
        addExeResult(mainExeLog, callbackType);
    }

    public static void printStandardTableHeader(ExecutionLog log, ExecutionContext exeContext, String title) {
        printStandardTableHeader(log, exeContext, title, null, null);
    }

    /**
     * Opens the table and writes the title rows, but does not close the table. Callers add header
     * rows and print "</table>" themselves. With a null parentLink the title spans both columns;
     * otherwise the title is on the left and the link on the right.
     */
    public static void printStandardTableHeader(ExecutionLog log, ExecutionContext exeContext, String title, String parentLink, String parentLinkName) {
        log.println("<table border='0' cellspacing='0' cellpadding='3' width='100%'>");
        log.println(new StringBuffer().append("<tr class='tr0'><td colspan='2'><font class='trBigFont'>").append(PRODUCT_TITLE).append("</font>").toString());
        log.println(new StringBuffer().append("<font class='trSmallFont'>&nbsp;").append(ResourceUtil.getValue("KNTA_Resources", "EXECUTION_COPYRIGHT.TXT")).append("</font></td></tr>").toString());
        if (parentLink == null) {
            log.println("<tr class='tr0'><td colspan='2'><font class='tr0'>");
            log.println(title);
            log.println("</font></td></tr>");
        } else {
            // title on the left, parent link on the right
            log.println("<tr class='tr0'><td align='left'><font class='tr0'>");
            log.println(title);
            log.println("</font></td>");
            log.print("<td align='right'><a href=\"");
            log.print(parentLink);
            log.print("\"><font class='trSmallFontLink'>");
            log.print(parentLinkName);
            log.println("</font></a></td></tr>");
        }
    }

    // No sub logs for Validations
    public String getSubExeLogName(Integer packageID, Integer packageLineID, Integer requestID, Integer distID, int batchID, Integer destEnvID) {
        return null;
    }


}
