/*
 * Runs execution batches of distribution package lines on top of DLVExecutionManager and writes
 * their HTML logs. It supplies the pending-lines query and a pending-line type whose
 * setBatchExeContext copies distribution and workflow columns from each row into the
 * ExecutionContext. The log writers then read those context values to build the headers of the
 * main, summary and detailed logs. Each of these headers links back to distribution-level logs
 * named by DistPkgExecutionManager. The static outputPKGLineHistoryLogs builds a history page for
 * one package line: it takes batch IDs from log file names, fills header data with one query and
 * per-batch step data with a second query, and lists one entry per log.
 */
package com.solbevex.rm.server;

import com.solbevex.core.db.DBSession;
import com.solbevex.core.db.ParameterizedStatement;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.ISIntegrityServerImpl;
import com.solbevex.core.server.execution.BaseExecutionManager;
import com.solbevex.core.server.execution.ExecutionContext;
import com.solbevex.core.util.DBUtils;
import com.solbevex.core.util.DateFormatter;
import com.solbevex.core.util.ExecutionLog;
import com.solbevex.core.util.ExecutionLogUtils;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.core.util.StringUtils;
import com.solbevex.dlv.server.DLVExecutionManager;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;

public class DistLineExecutionManager extends DLVExecutionManager {
    private static final boolean DEBUG = false;

    /**
     * Loads the pending lines of one batch, with the single positional parameter being batch_id.
     * Rows come back ordered by mig_seq, then line_seq. The column aliases here must match the
     * names PendingDistLine.setBatchExeContext reads, or those getString/getInt calls fail.
     */
    private static final String BATCH_LOAD_QUERY = " SELECT line_seq, batch_id, package_id, package_number, package_line_id, app_code, \n        object_name, object_type_name, object_type_id, \n        distribution_id, distribution_name, release_id, \n        dist_batch_id \n      , KWFL_Workflow_Util.get_step_label( pkgl_step_transaction_id ) pkgl_wf_step_label \n      , orig_package_id \n      , orig_package_number \n      , orig_package_line_id \n      , pkgl_wf_step_name \n      , pkgl_wf_step_id \n      , pkgl_wf_name \n      , pkgl_wf_id \n      ,  top_instance_source_type_code, workflow_id, root_workflow_name, workflow_step_id, step_transaction_id, last_updated_by"
            + "  FROM KREL_PENDING_LINES_V "
            + " WHERE batch_id = ? "
            + " ORDER BY mig_seq, line_seq";

    /**
     * Header data for the line-history page: number and line fields of the distribution package,
     * its distribution, and the number of the original package it was sourced from. The
     * sub-workflow name is reached through the first step of the package workflow. The two
     * placeholders are bound by position in buildExecutionContextForLineHistHeader, so
     * package_line_id must stay before package_id in the text.
     */
    protected static final String DIST_LINE_INFO_QUERY1 = " select pkg.package_number \n      , pkgl.seq line_seq \n      , pkgl.app_code \n      , pkgl.object_name \n      , ot.object_type_name \n      , d.distribution_id \n      , d.distribution_name \n      , orig_pkg.package_number orig_package_number \n      , pkgl_subwf_wf.workflow_name pkgl_wf_name \n from kdlv_packages orig_pkg \n      , kdlv_packages placeholder_pkg \n      , kdlv_packages pkg \n      , kwfl_workflows pkgl_subwf_wf \n      , kwfl_workflow_steps pkg_wf_step \n      , kwfl_workflows pkg_wf \n      , krel_distributions d \n      , kdlv_object_types ot \n      , kdlv_package_lines pkgl \n  where pkgl.package_line_id = :package_line_id"
            + " \n    and pkg.package_id = :package_id"
            + " \n    and ot.object_type_id = pkgl.object_type_id"
            + " \n    and placeholder_pkg.package_id = pkg.package_id"
            + " \n    and placeholder_pkg.source_package_id = orig_pkg.package_id"
            + " \n    and d.distribution_id = pkg.distribution_id"
            + " \n    and pkg_wf.workflow_id = pkg.workflow_id"
            + " \n    and pkg_wf_step.workflow_step_id = pkg_wf.first_workflow_step_id"
            + " \n    and pkgl_subwf_wf.workflow_id = pkg_wf_step.step_source_id \n";

    /**
     * Per-batch data for the line-history page: the workflow step name, its label and the creation
     * date of the step transaction. The transaction is matched on package, line and execution
     * batch, and only on source type 'CR'. Parameters are set by name through
     * ParameterizedStatement, and package_id occurs twice.
     */
    protected static final String DIST_LINE_INFO_QUERY2 = " SELECT ws.step_name, \n        KWFL_Workflow_Util.get_step_label( st.step_transaction_id ) pkgl_wf_step_label, \n        st.creation_date start_date \n  FROM kwfl_workflow_steps ws, \n       kdlv_packages pkg, \n       kwfl_workflow_steps first_wfs, \n       kwfl_step_transactions st \n WHERE st.top_instance_source_set_id = :package_id"
            + " \n   AND pkg.package_id = :package_id"
            + " \n   AND st.top_instance_source_type_code = 'CR'"
            + " \n   AND st.top_instance_source_id = :package_line_id"
            + " \n   AND st.execution_batch_id = :execution_batch_id"
            + " \n   AND st.workflow_step_id = ws.workflow_step_id \n";

    public boolean useDistMonitor() {
        return true;
    }

    /**
     * Pending line that adds distribution context on top of the package-line data. It is an inner
     * class, so it needs an enclosing DistLineExecutionManager to be created.
     */
    public class PendingDistLine extends PendingPackageLine {
        protected PendingDistLine() {
            super();
        }

        /**
         * Takes one row of BATCH_LOAD_QUERY and fills the distribution context and the
         * distribution-line context. It then lets the superclass read the remaining package-line
         * columns from the same row.
         */
        protected void setBatchExeContext(ExecutionContext exeContext, ResultSet rs) throws SQLException {
            exeContext.setDistContext(rs.getInt("DISTRIBUTION_ID"), rs.getString("DISTRIBUTION_NAME"), rs.getInt("RELEASE_ID"));
            exeContext.setDistLineContext(rs.getInt("DIST_BATCH_ID"), rs.getString("PKGL_WF_STEP_LABEL"), rs.getInt("ORIG_PACKAGE_ID"), rs
                    .getString("ORIG_PACKAGE_NUMBER"), rs.getInt("ORIG_PACKAGE_LINE_ID"), rs.getString("PKGL_WF_STEP_NAME"), rs
                    .getInt("PKGL_WF_STEP_ID"), rs.getString("PKGL_WF_NAME"), rs.getInt("PKGL_WF_ID"));

            super.setBatchExeContext(exeContext, rs);
        }
    }

    /**
     * Factory for the pending object of each line. outputPKGLineHistoryLogs also uses it through a
     * throwaway instance, because PendingDistLine is a non-static inner class.
     */
    protected BaseExecutionManager.PendingExecObject createPendingExecObject() {
        return new PendingDistLine();
    }

    protected String getLoadBatchQuery() {
        return BATCH_LOAD_QUERY;
    }

    protected int getNotifyType() {
        return 2;
    }

    /**
     * Writes the HTML head and header table of the main execution log. The title carries the
     * original package number. Two links point one directory up ("../") to the distribution log
     * and the run-group log. Rows 0 to 3 show the distribution name and ID, the distribution
     * package number and the original package number. The log is left open inside "<ol><pre>" for
     * the entries added by addExeHeaderToMainExeLog.
     */
    protected void addMainExeLogHeader(ExecutionContext exeContext) {
        mainExeLog.println("<html>");
        mainExeLog.println("<head>");
        ExecutionLogUtils.printEncoding(mainExeLog);
        mainExeLog.print("<title>");
        mainExeLog.print(ResourceUtil.getValue("KNTA_Resources", "EXECUTION_LOG_HIST.TXT"));

        mainExeLog.print(" | ");
        mainExeLog.print(ResourceUtil.getValue("KNTA_Resources", "ORIGINAL_PKG_NUMBER_PROMPT.TXT"));
        mainExeLog.print(" ");
        mainExeLog.print(exeContext.getOrigPackageNumber());

        mainExeLog.println("</title>");
        ExecutionLogUtils.printHeaderStyles(mainExeLog);
        mainExeLog.println("</head>");
        mainExeLog.println("<body>");

        String links[] = new String[2];
        String linkNames[] = new String[2];

        // The run-group log name needs the distribution ID, the package-level workflow step ID and
        // the dist batch ID. All three come from setDistLineContext or setDistContext, so the
        // context must already be filled before this header is written.
        links[0] = "../" + DistPkgExecutionManager.getMainExeLogName(exeContext.getDistID().intValue());
        linkNames[0] = ResourceUtil.getValue("KNTA_Resources", "DIST_EXEC_LOG_HIST_LABEL.TXT");
        links[1] = "../"
                + DistPkgExecutionManager.getRunGroupLogName(exeContext.getDistID().intValue(), exeContext.getPkglWFStepID().intValue(),
                        exeContext.getDistBatchID().intValue());
        linkNames[1] = ResourceUtil.getValue("KREL_Resources", "DIST_BATCH_EXEC_LOG.TXT");

        ExecutionLogUtils.printStandardTableHeader(mainExeLog, exeContext, ResourceUtil.getValue("KNTA_Resources",
                "EXECUTION_LOG_HIST.TXT"), links, linkNames, PRODUCT_TITLE);

        printHeaderRow(mainExeLog, 0, ResourceUtil.getValue("KNTA_Resources", "DIST_NAME_LABEL.TXT"), exeContext.getDistName());
        printHeaderRow(mainExeLog, 1, ResourceUtil.getValue("KNTA_Resources", "DIST_ID_LABEL.TXT"), exeContext.getDistID().toString());

        printHeaderRow(mainExeLog, 2, ResourceUtil.getValue("KREL_Resources", "DISTRIBUTION_PACKAGE_NUM_LABEL.TXT"), exeContext
                .getPackageNumber());
        printHeaderRow(mainExeLog, 3, ResourceUtil.getValue("KNTA_Resources", "ORIGINAL_PKG_NUMBER_LABEL.TXT"), exeContext
                .getOrigPackageNumber());

        mainExeLog.println("</table><ol><pre>");
    }

    /**
     * Adds one three-line entry for this batch to the main log, laid out as two padded text
     * columns. Each column width is the longest of its three labels or values plus one. For
     * example, if the first-column labels are 9 and 5 characters long and batchID is 1234, then
     * col1max = max(9, 4, 5) + 1 = 10.
     */
    protected void addExeHeaderToMainExeLog(ExecutionContext exeContext) {
        int one1 = ResourceUtil.getValue("KNTA_Resources", "EXECUTION_EXEC_LOG.TXT").length();
        int one2 = Integer.toString(this.batchID).length();
        int one3 = ResourceUtil.getValue("KNTA_Resources", "BATCH_IN_EXEC_LOG.TXT").length();
        int col1max = one1;
        if (one2 > col1max)
            col1max = one2;
        if (one3 > col1max)
            col1max = one3;
        col1max = col1max + 1;

        int two1 = ResourceUtil.getValue("KREL_Resources", "PACKAGE_LEVEL_SUBWF_PROMPT.TXT").length();
        int two2 = ResourceUtil.getValue("KREL_Resources", "PACKAGE_LEVEL_SUBWF_STEP_PROMPT.TXT").length();
        int two3 = ResourceUtil.getValue("KNTA_Resources", "FINISHED_PROMPT.TXT").length();
        int col2max = two1;
        if (two2 > col2max)
            col2max = two2;
        if (two3 > col2max)
            col2max = two3;
        col2max = col2max + 1;

        // Heading
        this.mainExeLog.print("<li><a href=\"");
        this.mainExeLog.print(getSumExeLogName(exeContext));
        this.mainExeLog.print("\">");
        // The first label is padded together with its closing "</a>", which is four characters
        // long. Adding 4 to the width lets the visible label still line up with the col1max-wide
        // cells on the lines below it.
        this.mainExeLog.print(StringUtils.rightPad(ResourceUtil.getValue("KNTA_Resources", "EXECUTION_EXEC_LOG.TXT") + "</a>",
                col1max + 4));

        this.mainExeLog.print(StringUtils.rightPad(ResourceUtil.getValue("KREL_Resources", "PACKAGE_LEVEL_SUBWF_PROMPT.TXT"), col2max));
        this.mainExeLog.println(exeContext.getPkglWFStepName()); // Info Line

        this.mainExeLog.print(StringUtils.rightPad(ResourceUtil.getValue("KNTA_Resources", "BATCH_IN_EXEC_LOG.TXT"), col1max));
        this.mainExeLog.print(StringUtils.rightPad(ResourceUtil.getValue("KREL_Resources", "PACKAGE_LEVEL_SUBWF_STEP_PROMPT.TXT"),
                col2max));
        this.mainExeLog.print(exeContext.getPkglWFStepLabel());
        this.mainExeLog.print(" - ");
        this.mainExeLog.println(exeContext.getWorkflowStepName()); // Info Line

        // The third line starts with the batch ID in the first column and the finish time in the
        // second. It ends in " - " with no newline, so the line stays open for whatever is written
        // to the main log next.
        this.mainExeLog.print(StringUtils.rightPad(Integer.toString(this.batchID), col1max));
        this.mainExeLog.print(StringUtils.rightPad(ResourceUtil.getValue("KNTA_Resources", "FINISHED_PROMPT.TXT"), col2max));
        this.mainExeLog.print(DateFormatter.formatDateTime(new Date(), 1, 1, getServer()
                .getServerRegionalSettingsCapsule(), getServer().getServerTimeZone()));
        this.mainExeLog.print(" - ");

        // Flush the main execution log so the heading is written to the file
        this.mainExeLog.flush();
    }

    /**
     * Opens the detailed log of one line execution and writes its HTML header. The file lives in
     * the directory for this package and distribution. When spawned by EXECUTION_MANAGER, the file
     * is named from package, line, distribution, batch and destination environment. Otherwise it
     * is named through getDetailedExeLogName.
     */
    protected void initDetailedExeLog(ExecutionContext exeContext, BaseExecutionManager.PendingExecObject peo) {
        int rowNumber = 0;
        String logPath = null;
        logPath = getExecutionLogPath(exeContext.getPackageID().intValue(), exeContext.getDistID().intValue());
        if (spawnedBy == EXECUTION_MANAGER) {
            this.detailedExeLog = new ExecutionLog(logPath
                    + getSubExeLogName(exeContext.getPackageID(), exeContext.getPackageLineID(), null, exeContext.getDistID(), batchID,
                            exeContext.getDestEnvironmentID()), true);
        } else {
            this.detailedExeLog = new ExecutionLog(logPath + getDetailedExeLogName(exeContext, batchID), true);
        }

        // Keep the log header off the console
        detailedExeLog.setEnableConsoleLogging(false);
        detailedExeLog.println("<html>");
        detailedExeLog.print("<head>");
        ExecutionLogUtils.printEncoding(detailedExeLog);
        detailedExeLog.print("<title>");
        detailedExeLog.print(ResourceUtil.getValue("KNTA_Resources", "BATCH_EXEC_LOG_LABEL.TXT"));
        detailedExeLog.print(" ");
        detailedExeLog.print(batchID);

        detailedExeLog.print(" | ");
        detailedExeLog.print(peo.getObjectMessage());

        detailedExeLog.print(" | ");
        detailedExeLog.print(peo.getObjectNameAndType());

        detailedExeLog.print(" | ");
        detailedExeLog.print(ResourceUtil.getValue("KREL_Resources", "DISTRIBUTION_PACKAGE_NUM_LABEL.TXT"));
        detailedExeLog.print(" ");
        detailedExeLog.print(exeContext.getPackageNumber());

        detailedExeLog.println("</title>");
        detailedExeLog.setUpHeader();
        detailedExeLog.println("</head>");
        detailedExeLog.println("<body>");

        // Five navigation links, from the widest scope to the narrowest: distribution log,
        // run-group log, package log, line history, and this batch's summary log. The first two go
        // one directory up. The links array and the linkNames array must stay the same length and
        // in the same order.
        String links[] = new String[5];
        String linkNames[] = new String[5];

        links[0] = "../" + DistPkgExecutionManager.getMainExeLogName(exeContext.getDistID().intValue());
        linkNames[0] = ResourceUtil.getValue("KNTA_Resources", "DIST_EXEC_LOG_HIST_LABEL.TXT");
        links[1] = "../"
                + DistPkgExecutionManager.getRunGroupLogName(exeContext.getDistID().intValue(), exeContext.getPkglWFStepID().intValue(),
                        exeContext.getDistBatchID().intValue());
        linkNames[1] = ResourceUtil.getValue("KREL_Resources", "DIST_BATCH_EXEC_LOG.TXT");
        links[2] = getMainExeLogName(exeContext.getPackageID());
        linkNames[2] = ResourceUtil.getValue("KNTA_Resources", "PKG_EXEC_LOG.TXT");
        links[3] = getPKGLineHistoryURL(exeContext.getPackageID().intValue(), exeContext.getPackageLineID()
                .intValue(), exeContext.getDistID().intValue());
        linkNames[3] = ResourceUtil.getValue("KNTA_Resources", "PKG_LINE_EXEC_LOG_HIST.TXT");
        links[4] = getSumExeLogName(exeContext);
        linkNames[4] = ResourceUtil.getValue("KNTA_Resources", "PKG_BATCH_EXEC_LOG.TXT");

        ExecutionLogUtils.printStandardTableHeader(detailedExeLog, exeContext, ResourceUtil.getValue("KNTA_Resources",
                "BATCH_EXEC_LOG_LABEL.TXT")
                + " " + this.batchID + " - " + peo.getObjectMessage() + this.destEnvironmentName, links, linkNames, PRODUCT_TITLE);

        // The extra command-execution row is printed only for that execution type. Because
        // rowNumber is incremented after each row, the rows after it move down by one and keep
        // their numbering without gaps in either case.
        if (exeContext.getExecutionTypeCode().equals("COMMAND_EXECUTION")) {
            printHeaderRow(detailedExeLog, rowNumber++, ResourceUtil.getValue("KWFL_Resources", "WF_STEP_SOURCE_ENTITY_NAME.TXT"),
                    ResourceUtil.getValue("KNTA_Resources", "EXECUTION_EXEC_LOG.TXT") + " - " + exeContext.getExecutionName());
        }

        printHeaderRow(detailedExeLog, rowNumber++, "Object", peo.getObjectNameAndType());

        printHeaderRow(detailedExeLog, rowNumber++, ResourceUtil.getValue("KNTA_Resources", "DIST_NAME_LABEL.TXT"), exeContext
                .getDistName());
        printHeaderRow(detailedExeLog, rowNumber++, ResourceUtil.getValue("KNTA_Resources", "DIST_ID_LABEL.TXT"), exeContext.getDistID()
                .toString());
        printHeaderRow(detailedExeLog, rowNumber++, ResourceUtil.getValue("KREL_Resources", "DISTRIBUTION_PACKAGE_NUM_LABEL.TXT"),
                exeContext.getPackageNumber());
        printHeaderRow(detailedExeLog, rowNumber++, ResourceUtil.getValue("KNTA_Resources", "ORIGINAL_PKG_NUMBER_LABEL.TXT"), exeContext
                .getOrigPackageNumber());

        printHeaderRow(detailedExeLog, rowNumber++, ResourceUtil.getValue("KREL_Resources", "PACKAGE_LEVEL_SUBWF_LABEL.TXT"), exeContext
                .getPkglWFName());
        printHeaderRow(detailedExeLog, rowNumber++, ResourceUtil.getValue("KREL_Resources", "PACKAGE_LEVEL_SUBWF_STEP_LABEL.TXT"),
                exeContext.getPkglWFStepLabel() + " - " + exeContext.getWorkflowStepName());

        printHeaderRow(detailedExeLog, rowNumber++, ResourceUtil.getValue("KNTA_Resources", "STARTED_LABEL.TXT"), DateFormatter
                .formatDateTime(new Date(), 1, 1, getServer()
                        .getServerRegionalSettingsCapsule(), getServer().getServerTimeZone()));

        detailedExeLog.println("</table>");

        // The debug button is inserted after the header table closes. The "<pre>" opened next
        // holds the plain-text output that follows the header.
        detailedExeLog.insertDebugButton();
        detailedExeLog.println("<pre>");
    }

    // This method will initiate the Summary log
    protected void initSumExeLog(ExecutionContext exeContext) {
        String logPath = null;
        // The summary log goes in the same per-package, per-distribution directory as the detailed
        // log. Its file name, from getSumExeLogName, is also the link target used by
        // addExeHeaderToMainExeLog and by the detailed log. It has three links and header rows 0
        // to 6, and it is left open inside "<ol><pre>".
        logPath = getExecutionLogPath(exeContext.getPackageID().intValue(), exeContext.getDistID().intValue());
        this.sumExeLog = new ExecutionLog(logPath + getSumExeLogName(exeContext), true);
        this.sumExeLog.setEnableConsoleLogging(false);
        this.sumExeLog.println("<html>");
        this.sumExeLog.print("<head>");
        ExecutionLogUtils.printEncoding(sumExeLog);
        this.sumExeLog.print("<title>");

        this.sumExeLog.print(ResourceUtil.getValue("KNTA_Resources", "EXECUTION_LOGS_FOR_BATCH.TXT"));
        this.sumExeLog.print(" ");
        this.sumExeLog.print(batchID);

        this.sumExeLog.print(" | ");
        this.sumExeLog.print(ResourceUtil.getValue("KREL_Resources", "DISTRIBUTION_PACKAGE_NUM_PROMPT.TXT"));
        this.sumExeLog.print(" ");
        this.sumExeLog.print(exeContext.getOrigPackageNumber());

        this.sumExeLog.println("</title>");
        ExecutionLogUtils.printHeaderStyles(sumExeLog);
        this.sumExeLog.println("</head>");
        this.sumExeLog.println("<body>");

        String links[] = new String[3];
        String linkNames[] = new String[3];

        links[0] = "../" + DistPkgExecutionManager.getMainExeLogName(exeContext.getDistID().intValue());
        linkNames[0] = ResourceUtil.getValue("KNTA_Resources", "DIST_EXEC_LOG_HIST_LABEL.TXT");
        links[1] = "../"
                + DistPkgExecutionManager.getRunGroupLogName(exeContext.getDistID().intValue(), exeContext.getPkglWFStepID().intValue(),
                        exeContext.getDistBatchID().intValue());
        linkNames[1] = ResourceUtil.getValue("KREL_Resources", "DIST_BATCH_EXEC_LOG.TXT");
        links[2] = getMainExeLogName(exeContext.getPackageID());
        linkNames[2] = ResourceUtil.getValue("KNTA_Resources", "EXECUTION_LOG_HIST.TXT");

        ExecutionLogUtils.printStandardTableHeader(sumExeLog, exeContext, ResourceUtil.getValue("KNTA_Resources",
                "EXECUTION_LOG_HIST.TXT"), links, linkNames, PRODUCT_TITLE);

        printHeaderRow(sumExeLog, 0, ResourceUtil.getValue("KNTA_Resources", "DIST_NAME_LABEL.TXT"), exeContext.getDistName());
        printHeaderRow(sumExeLog, 1, ResourceUtil.getValue("KNTA_Resources", "DIST_ID_LABEL.TXT"), exeContext.getDistID().toString());

        printHeaderRow(sumExeLog, 2, ResourceUtil.getValue("KREL_Resources", "DISTRIBUTION_PACKAGE_NUM_LABEL.TXT"), exeContext
                .getPackageNumber());
        printHeaderRow(sumExeLog, 3, ResourceUtil.getValue("KNTA_Resources", "ORIGINAL_PKG_NUMBER_LABEL.TXT"), exeContext
                .getOrigPackageNumber());
        printHeaderRow(sumExeLog, 4, ResourceUtil.getValue("KREL_Resources", "PACKAGE_LEVEL_SUBWF_LABEL.TXT"), exeContext
                .getPkglWFName());
        printHeaderRow(sumExeLog, 5, ResourceUtil.getValue("KREL_Resources", "PACKAGE_LEVEL_SUBWF_STEP_LABEL.TXT"), exeContext
                .getPkglWFStepLabel()
                + " - " + exeContext.getWorkflowStepName());

        printHeaderRow(sumExeLog, 6, ResourceUtil.getValue("KNTA_Resources", "STARTED_LABEL.TXT"), DateFormatter.formatDateTime(
                new Date(), 1, 1, getServer()
                        .getServerRegionalSettingsCapsule(), getServer().getServerTimeZone()));

        this.sumExeLog.println("</table><ol><pre>");
    }

    /**
     * Writes a complete HTML history page for one package line into log, one list entry per file
     * in logNames. exeContext must already hold the package ID and package line ID. Both helper
     * methods fill the rest of exeContext as a side effect, and the same instance is cloned once
     * per batch.
     */
    public static void outputPKGLineHistoryLogs(ISIntegrityServerImpl server, ExecutionLog log, ExecutionContext exeContext, String[] logNames)
            throws AppException {
        int length = logNames.length;
        String batchIDs[] = new String[length];
        String startDates[] = new String[length];
        int start, end;
        ExecutionContext exeContexts[];

        for (int i = 0; i < length; i++) {
            // The batch ID runs from the end of the "_BID_" tag to the next underscore or, if
            // there is none, the next dot. Both "..._BID_345_..." and "..._BID_345.html" give
            // "345" when BATCH_TAG_LENGTH equals the length of "_BID_". A name with neither
            // character after the tag makes substring throw.
            start = logNames[i].indexOf("_BID_") + DLVExecutionManager.BATCH_TAG_LENGTH;
            end = logNames[i].indexOf('_', start);
            if (end == -1) {
                end = logNames[i].indexOf('.', start);
            }
            batchIDs[i] = logNames[i].substring(start, end);
        }

        // A throwaway manager is created only to produce a PendingDistLine. This object carries
        // the line sequence and the object name and type for the title and header rows.
        DistLineExecutionManager dlem = new DistLineExecutionManager();
        DistLineExecutionManager.PendingDistLine pdl = (DistLineExecutionManager.PendingDistLine) dlem.createPendingExecObject();
        buildExecutionContextForLineHistHeader(server, exeContext, pdl);

        log.println("<html>");
        log.print("<head>");
        ExecutionLogUtils.printEncoding(log);
        log.print("<title>");
        log.print(ResourceUtil.getValue("KNTA_Resources", "EXEC_LOG_HIST.TXT"));
        log.print(" ");
        log.print(pdl.getLineSeq());

        log.print(" | ");
        log.print(pdl.getObjectNameAndType());

        log.print(" | ");
        log.print(ResourceUtil.getValue("KNTA_Resources", "ORIGINAL_PKG_NUMBER_LABEL.TXT"));
        log.print(exeContext.getOrigPackageNumber());

        log.println("</title>");
        ExecutionLogUtils.printHeaderStyles(log);
        log.println("</head>");
        log.println("<body>");

        // This header has a single link: the package's main log, reached through the execution log
        // directory URL. The other pages use relative names and link arrays instead.
        ExecutionLogUtils.printStandardTableHeader(log, exeContext, ResourceUtil.getValue("KNTA_Resources", "EXEC_LOG_HIST.TXT") + " "
                + pdl.getLineSeq(), getExecutionLogDirURL(exeContext.getPackageID().intValue(), exeContext.getDistID().intValue())
                + getMainExeLogName(exeContext.getPackageID().intValue()), ResourceUtil.getValue("KNTA_Resources",
                "EXECUTION_LOG_HIST.TXT"), PRODUCT_TITLE);

        printHeaderRow(log, 0, ResourceUtil.getValue("KNTA_Resources", "OBJECT_LABEL.TXT"), pdl.getObjectNameAndType());
        printHeaderRow(log, 1, ResourceUtil.getValue("KNTA_Resources", "DIST_NAME_LABEL.TXT"), exeContext.getDistName());
        printHeaderRow(log, 2, ResourceUtil.getValue("KNTA_Resources", "DIST_ID_LABEL.TXT"), exeContext.getDistID().toString());
        printHeaderRow(log, 3, ResourceUtil.getValue("KREL_Resources", "DISTRIBUTION_PACKAGE_NUM_LABEL.TXT"), exeContext.getPackageNumber());
        printHeaderRow(log, 4, ResourceUtil.getValue("KNTA_Resources", "ORIGINAL_PKG_NUMBER_LABEL.TXT"), exeContext.getOrigPackageNumber());
        printHeaderRow(log, 5, ResourceUtil.getValue("KREL_Resources", "PACKAGE_LEVEL_SUBWF_LABEL.TXT"), exeContext.getPkglWFName());
        printHeaderRow(log, 6, ResourceUtil.getValue("KNTA_Resources", "LINE.TXT"), Integer.toString(pdl.getLineSeq()));

        log.println("</table><pre><ol>");

        // startDates is filled in place with one entry per batch. The returned contexts hold the
        // step label and step name of each batch, at the same indexes as logNames.
        exeContexts = buildExecutionContextForLineHistDetail(batchIDs, server, exeContext, startDates);

        int col1max = ResourceUtil.getValue("KNTA_Resources", "LOG_LABEL.TXT").length();
        col1max = col1max + 1;

        int two1 = ResourceUtil.getValue("KNTA_Resources", "WORKFLOW_STEP_PROMPT.TXT").length();
        int two2 = ResourceUtil.getValue("KNTA_Resources", "BATCH.TXT").length();
        int two3 = ResourceUtil.getValue("KNTA_Resources", "SUBMITTED_LOG.TXT").length();
        int col2max = two1;
        if (two2 > col2max)
            col2max = two2;
        if (two3 > col2max)
            col2max = two3;
        col2max = col2max + 1;

        // The padded labels do not depend on the batch, so they are built once before the loop.
        // paddedCol1 is blank and indents the second and third lines under the link.
        String paddedCol1 = StringUtils.rightPad("", col1max);
        String paddedWFStep = StringUtils.rightPad(ResourceUtil.getValue("KNTA_Resources", "WORKFLOW_STEP_PROMPT.TXT"), col2max);
        String paddedBatch = StringUtils.rightPad(ResourceUtil.getValue("KNTA_Resources", "BATCH.TXT"), col2max);
        String paddedSubmitted = StringUtils.rightPad(ResourceUtil.getValue("KNTA_Resources", "SUBMITTED_LOG.TXT"), col2max);

        for (int i = 0; i < length; i++) {
            // Heading
            log.print("<li><a href=\""
                    + getExecutionLogDirURL(exeContext.getPackageID().intValue(), exeContext.getDistID().intValue()));
            log.print(logNames[i] + "\">");
            log.print(ResourceUtil.getValue("KNTA_Resources", "LOG_LABEL.TXT"));
            log.print("</a> ");
            log.print(paddedWFStep);
            log.print(exeContexts[i].getPkglWFStepLabel());
            log.print(" - ");
            log.println(exeContexts[i].getWorkflowStepName());

            log.print(paddedCol1);
            log.print(paddedBatch);
            // A batch with no matching step transaction keeps a null start date here. Its step
            // label and name are whatever the previous batch left in the shared context.
            log.println(batchIDs[i]);

            log.print(paddedCol1);
            log.print(paddedSubmitted);
            log.println(startDates[i]);
            log.println("");
        }
        log.println("</pre></body></html>");
    }

    /**
     * Runs DIST_LINE_INFO_QUERY1 for the line and package in exeContext. From the first row it
     * fills the package number and the distribution context into exeContext, and the line fields
     * into pdl. For setDistLineContext it passes -1 or null in the positions this query does not
     * return. If no row matches, neither object is changed.
     */
    protected static void buildExecutionContextForLineHistHeader(ISIntegrityServerImpl server, ExecutionContext exeContext,
            PendingDistLine pdl) throws AppException {
        PreparedStatement ps = null;
        DBSession dbs = null;
        String query;

        try {
            dbs = server.getNewDBSession();
            query = DIST_LINE_INFO_QUERY1;
            ps = dbs.getConnection().prepareStatement(query);

            // Positional binds in the order the placeholders appear in DIST_LINE_INFO_QUERY1: the
            // line ID first, then the package ID.
            ps.setInt(1, exeContext.getPackageLineID()); // package_line_id
            ps.setInt(2, exeContext.getPackageID()); // package_id

            ResultSet rs = ps.executeQuery();
            if (rs.next()) {
                exeContext.setPackageNumber(rs.getString("PACKAGE_NUMBER"));
                pdl.setPackageLineID(exeContext.getPackageLineID());
                pdl.setLineSeq(rs.getInt("LINE_SEQ"));
                pdl.setAppCode(rs.getString("APP_CODE"));
                pdl.setObjectName(rs.getString("OBJECT_NAME"));
                pdl.setObjectTypeName(rs.getString("OBJECT_TYPE_NAME"));
                exeContext.setDistContext(new Integer(rs.getInt("DISTRIBUTION_ID")), rs.getString("DISTRIBUTION_NAME"), null);
                exeContext.setDistLineContext(-1, null, -1, rs.getString("ORIG_PACKAGE_NUMBER"), -1, null, -1, rs.getString("PKGL_WF_NAME"),
                        -1);
            }

            // The statement is closed on the normal path and then set to null. This way the
            // finally block, which also runs after an SQLException, only has to hard-close a
            // statement left open by a failure. The session is always handed back to the server.
            ps.close();
            ps = null;
        } catch (SQLException e) {
            throw new AppException(e);
        } finally {
            DBUtils.hardClose(ps);
            if (dbs != null)
                server.releaseDBSession(dbs);
        }
    }

    /**
     * Runs DIST_LINE_INFO_QUERY2 once per batch ID, reusing one statement. For each batch it
     * stores the step name and label into exeContext and writes the formatted start date into
     * startDates[i]. It then clones exeContext into slot i, so each clone captures that batch's
     * values. A batch ID that is not an integer makes parseInt throw, which is not caught here.
     */
    protected static ExecutionContext[] buildExecutionContextForLineHistDetail(String[] batchIDs, ISIntegrityServerImpl server,
            ExecutionContext exeContext, String[] startDates) throws AppException {
        ParameterizedStatement ps = null;
        DBSession dbs = null;
        ExecutionContext[] exeContexts;

        try {
            exeContexts = new ExecutionContext[batchIDs.length];

            dbs = server.getNewDBSession();
            ps = new ParameterizedStatement(dbs.getConnection(), DIST_LINE_INFO_QUERY2);

            for (int i = 0; i < batchIDs.length; i++) {
                ps.setInt("package_id", exeContext.getPackageID().intValue());
                ps.setInt("package_line_id", exeContext.getPackageLineID().intValue());
                ps.setInt("execution_batch_id", Integer.parseInt(batchIDs[i]));

                ResultSet rs = ps.executeQuery();
                if (rs.next()) {
                    exeContext.setWorkflowStepName(rs.getString("STEP_NAME"));
                    startDates[i] = DateFormatter.formatDateTime(rs.getTimestamp("START_DATE"), 1,
                            1, server.getServerRegionalSettingsCapsule(), server.getServerTimeZone());
                    exeContext.setDistLineContext(-1, rs.getString("PKGL_WF_STEP_LABEL"), -1, null, -1, null, -1, null, -1);
                }
                // Cloning after each pass is needed because exeContext is overwritten on the next
                // pass. Without the clone, every slot would show the last batch's step.
                exeContexts[i] = (ExecutionContext) exeContext.clone();
            }

            ps.close();
            ps = null;

        } catch (SQLException e) {
            throw new AppException(e);
        } finally {
            DBUtils.hardClose(ps);
            if (dbs != null)
                server.releaseDBSession(dbs);
        }
        return exeContexts;
    }
}
