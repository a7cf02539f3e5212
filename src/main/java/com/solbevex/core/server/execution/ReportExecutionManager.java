/*
 * Runs pending report submissions for one batch, supplying the report-specific pieces that
 * BaseExecutionManager asks for: the batch load query, the PendingReport row wrapper and the HTML
 * execution log. Each PendingReport is filled from a row of KNTA_PENDING_REPORTS_V and then puts
 * its submission ID and the "RP" parameter prefix on the ExecutionContext. Main, summary and
 * detailed logs are all the same ExecutionLog object, one HTML file per report submission. The
 * header-adding hooks for executions and results are left empty.
 */
package com.solbevex.core.server.execution;

import com.solbevex.core.logging.LogLevel;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.ISIntegrityServerImpl;
import com.solbevex.core.server.Server;
import com.solbevex.core.util.DateFormatter;
import com.solbevex.core.util.ExecutionLog;
import com.solbevex.core.util.ExecutionLogUtils;
import com.solbevex.core.util.ResourceUtil;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;

public class ReportExecutionManager extends BaseExecutionManager
{
   public static final String REPORT_LOG_HEADER = "rep_log_";
   public static final String REPORT_LOG_EXT = ".html";

   /**
    * Selects every pending report row of one batch, bound through the single placeholder, with
    * rows returned in mig_seq order.
    */
   protected static final String BATCH_LOAD_QUERY 
        = " SELECT batch_id, report_submission_id, report_name,         "
		+ "report_type_name, report_type_id,  top_instance_source_type_code, "
		+ "workflow_id, root_workflow_name, workflow_step_id, step_transaction_id, "
		+ "last_updated_by "
		+ " FROM KNTA_PENDING_REPORTS_V "
		+ " WHERE batch_id = ? "
		+ " ORDER BY mig_seq";
   private static String pendingExecSubClassName;

   /**
    * Wraps one row of the batch query; its source is the KNTA_REPORT_SUBMISSIONS row identified by
    * reportSubmissionID.
    */
   private class PendingReport extends PendingExecObject
   {
      int reportSubmissionID;

      PendingReport() {
      }

      /**
       * Reads the report-specific columns into this object and passes the type ID and step
       * transaction ID up to the base init, so the column names here must match BATCH_LOAD_QUERY.
       */
      protected void init(ResultSet rs) throws SQLException {
         reportSubmissionID = rs.getInt("REPORT_SUBMISSION_ID");
         objectName = rs.getString("REPORT_NAME");
         objectTypeName = rs.getString("REPORT_TYPE_NAME");
         super.init(rs.getInt("REPORT_TYPE_ID"), 
               rs.getInt("STEP_TRANSACTION_ID"));
      }
      protected int getParentEntityID() {
         return 17;
      }
      protected void setObjectExeContext(ExecutionContext exeContext) {
         super.setObjectExeContext(exeContext);
      }
      /**
       * Relies on reportSubmissionID having been set by init; otherwise the context would get the
       * int default of zero.
       */
      protected void setBatchExeContext(ExecutionContext exeContext, ResultSet rs) {
         exeContext.setParameterPrefix("RP");
         exeContext.setReportContext(reportSubmissionID);
      }
      public String getObjectMessage() { return null; }
      public String getSourceTable() { return "KNTA_REPORT_SUBMISSIONS"; }
      public int getSourceID() { return reportSubmissionID; }
   }

   public void init(int batchID, ISIntegrityServerImpl server,
         ExecutionDispatcher execDispatcher, LogLevel logLevel) {
      // getClass() gives the runtime class, so for batch 12 the thread name is the fully qualified
      // class name followed by " Batch ID: 12".
      String threadName = getClass().getName() + " Batch ID: " + batchID;
      super.init(batchID, server, execDispatcher, logLevel, threadName);
   }

   protected String getLoadBatchQuery() {
      return BATCH_LOAD_QUERY;
   }

   protected BaseExecutionManager.PendingExecObject createPendingExecObject() {
      return new PendingReport();
   }

   public String getExecutionLogPath(ExecutionContext exeContext) {
      return Server.getStringServerProperty("REPORT_LOG_DIR");
   }

   protected void initMainExeLog(ExecutionContext exeContext) throws AppException {
      // The directory property and file name are joined with no separator, so submission 42 gives
      // REPORT_LOG_DIR's value followed directly by "rep_log_42.html".
      mainExeLog = new ExecutionLog(getExecutionLogPath(exeContext) + REPORT_LOG_HEADER +
            exeContext.getReportSubmissionID() + REPORT_LOG_EXT,
            true);
      // The HTML head and standard table are written only when the log reports itself as new, so a
      // second open of the same submission's file does not repeat them.
      if (mainExeLog.isNew())
         addMainExeLogHeader(exeContext);
   }

   protected void addMainExeLogHeader(ExecutionContext exeContext) {
      mainExeLog.println("<html>");
      mainExeLog.print("<head>");
      ExecutionLogUtils.printEncoding(mainExeLog);
      mainExeLog.print("<title>");
      mainExeLog.print(ResourceUtil.getValue("KNTA_Resources", "EXECUTION_LOG_HIST.TXT"));
      mainExeLog.print(" | ");
      mainExeLog.print(ResourceUtil.getValue("KNTA_Resources", "REPORT_SUBMISSION_PROMPT.TXT"));
      mainExeLog.print(Integer.toString(exeContext.getReportSubmissionID().intValue()));
      mainExeLog.println("</title>");
      mainExeLog.setUpHeader();
      mainExeLog.println("</head>");
      mainExeLog.println("<body>");
      printStandardTableHeader(mainExeLog, exeContext,
            ResourceUtil.getValue("KNTA_Resources","EXECUTION_LOG_HIST.TXT"));
   }

   private void printStandardTableHeader(ExecutionLog log, ExecutionContext exeContext,
         String title) {
      // Passes null for the parent link, which selects the single full-width title cell below.
      printStandardTableHeader(log, exeContext, title, null, null);
   }

   private void printStandardTableHeader (ExecutionLog log, ExecutionContext exeContext,
         String title, String parentLink, String parentLinkName) {
      log.println("<table border='0' cellspacing='0' cellpadding='3' width='100%'>");
      log.println("<tr class='tr0'><td colspan='2'><font class='trBigFont'>" + PRODUCT_TITLE  + "</font>");
      log.println("<font class='trSmallFont'>&nbsp;" +
            ResourceUtil.getValue("KNTA_Resources", "EXECUTION_COPYRIGHT.TXT") +
            "</font></td></tr>");
      // With no parent link the title spans both columns; otherwise the title sits left and the
      // link with its label sits right in the same row.
      if (parentLink == null) {
         log.println("<tr class='tr0'><td colspan='2'><font class='trBigFont'>");
         log.println(title);
         log.println("</font></td></tr>"); 
      } else {
         log.println("<tr class='tr0'><td align='left'><font class='trBigFont'>");
         log.println(title);
         log.println("</font></td>");

         log.print("<td align='right'>");
         log.print("<a href=\"");
         log.print(parentLink);
         log.print("\">");
         log.print("<font class='trSmallFontLink'>");
         log.print(parentLinkName);
         log.println ("</font></a></td></tr>");
      }

      log.println("<p>");
      printHeaderRow(log, 0, 
            ResourceUtil.getValue("KNTA_Resources", "REPORT_SUBMISSION_LABEL.TXT"),
            Integer.toString(exeContext.getReportSubmissionID().intValue()));
      printHeaderRow(log, 1,
            ResourceUtil.getValue("KNTA_Resources", "WORKFLOW_ENTITY_NAME.TXT"),
            exeContext.getWorkflowName());
      // Shows the step as sort order, a dash, then name, for example "3 - Approve".
      printHeaderRow(log, 2,
            ResourceUtil.getValue("KNTA_Resources", "WORKFLOW_STEP_ENTITY_NAME.TXT"),
            exeContext.getWorkflowStepSortOrder() + " - " +
            exeContext.getWorkflowStepName());
      // The start time is the moment this header is written, formatted with the server's regional
      // settings and time zone.
      printHeaderRow(log, 3,
            ResourceUtil.getValue("KNTA_Resources", "STARTED_LABEL.TXT"),
            DateFormatter.formatDateTime(new Date(), 1,
            1, getServer().getServerRegionalSettingsCapsule(),
            getServer().getServerTimeZone()));

      log.println("</table>");
      log.insertDebugButton();
      // Opens a pre block that stays open, so later log lines appear as preformatted text under
      // the table; flushing puts the header on disk before execution output follows.
      log.println("<pre>");
      log.flush();
   }


   protected void addExeHeaderToMainExeLog(ExecutionContext exeContext) {
   }

   protected void initSumExeLog(ExecutionContext exeContext) {
      // Summary output goes to the main log file rather than a separate one.
      sumExeLog = mainExeLog;
   }

   protected void addExeHeaderToSumExeLog(ExecutionContext exeContext,
         BaseExecutionManager.PendingExecObject peo) {
   }

   protected void initDetailedExeLog(ExecutionContext exeContext, BaseExecutionManager.PendingExecObject peo) {
      // Detailed output also shares the main log, so one submission yields one HTML file.
      detailedExeLog = mainExeLog;
   }

   public void addExeResultToSumExeLog(int callbackType) {
   }

   public String getSubExeLogName(Integer packageID,
         Integer packageLineID, Integer requestID,
         Integer distID, int batchID, Integer destEnvID) {
      // Reports use no sub-execution logs, so no name is returned for any input.
      return null;
   }
}
