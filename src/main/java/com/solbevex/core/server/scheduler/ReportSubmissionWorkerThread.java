package com.solbevex.core.server.scheduler;

import com.solbevex.core.arch.BizBean;
import com.solbevex.core.arch.BizObject;
import com.solbevex.core.arch.Home;
import com.solbevex.core.capsule.BaseCapsule;
import com.solbevex.core.capsule.ScheduledTaskCapsule;
import com.solbevex.core.db.DBConstants;
import com.solbevex.core.logging.LogManager;
import com.solbevex.core.logging.Logger;
import com.solbevex.core.packet.NotificationSavePacket;
import com.solbevex.core.server.AppException;
import com.solbevex.core.util.DBUtils;
import com.solbevex.rpt.bean.ReportSubmission;

import java.sql.Statement;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ReportSubmissionWorkerThread extends WorkerThread implements DBConstants {
  
  protected static Logger logger = LogManager.getLogger("com.solbevex.core.scheduler");
  
  BizObject[] reports = null;
  private boolean isUsingOwnServerCon = false;
  
  static Class reportSubmissionClass;
  static Class reportSubmissionDataBeanClass;
  
  public ReportSubmissionWorkerThread() {
    super("ReportSubmissionWorkerThread");
  }
  
  /**
   * Instantiates each report bean and calls bean.runReport for each one.
   */
  public void runTasks() throws Exception {
    // Get a connection from the pool.
    if (dbSession.getServerConnection() == null) {
      dbSession.setServerConnection(scheduler.getServer().getITGServiceServerCon());
      this.isUsingOwnServerCon = true;
    }
    
    try {
      // Get all the Report Submission Records from the database:
      reports = loadReportSubmissions();
      
      // Instantiate each Report Submission bean and zap it into the scheduled
      // task record to avoid multiple running...
      
      /* Compute the next run time from the first report. */
      nextTime = ((ReportSubmission)reports[0]).computeNextTime();
      
      for (int i = 0; i < reports.length; i++) {
        
        ReportSubmission report = (ReportSubmission)reports[i];
        
        // Repeating reports are cloned before running, and the scheduled task is pointed at the
        // clone so the next run uses a new submission record.
        if (nextTime != null && Boolean.TRUE.equals(report.getRepeatFlag())) {
          // CLONE the bean and set the task id in the newly cloned guy.
          ReportSubmission newReport = cloneReportSubmission(report);
          // Relies on reports being in the same order as schedTaskCapsules, since both are indexed
          // by i.
          redirectSchedTask((ScheduledTaskCapsule)schedTaskCapsules.get(i), newReport);
        }
      }
      
      runReports();
      
    } finally {
      // Release the connection back to the pool.
      if (this.isUsingOwnServerCon)
        dbSession.setServerConnection(null);
    }
  }
  
  /**
   * Load all the report submission objects.
   */
  private BizObject[] loadReportSubmissions() throws AppException {
    // Get a collection of report ids
    Integer reportSubmissionIds[] = new Integer[schedTaskCapsules.size()];
    for (int i = 0; i < reportSubmissionIds.length; i++) {
      // For the reportSubmissionIds, use the ScheduledTaskCapsules:
      ScheduledTaskCapsule stc = (ScheduledTaskCapsule)schedTaskCapsules.get(i);
      // Field 3 of the scheduled task capsule holds the report submission ID.
      reportSubmissionIds[i] = (Integer)stc.getFieldAt(ScheduledTaskCapsule.TASK_DATA_ID);
    }
    
    // Load the Report Submission Beans.
    BizObject rs[] = Home.load(
        reportSubmissionClass == null ? (reportSubmissionClass = classForName("com.solbevex.rpt.bean.ReportSubmission")) : reportSubmissionClass,
        reportSubmissionIds, dbSession.getServerConnection());
    return rs;
  }
  
  /**
   * Run all the reports.
   */
  private void runReports() throws AppException {
    for (int i = 0; i < reports.length; i++) {
      ReportSubmission rs = (ReportSubmission)reports[i];
      // The returned ID is not used.
      rs.getReportSubmissionId();
      rs.runReport(dbSession.getServerConnection());
    }
  }
  
  /** Non-repetitive report tasks are always rerun. */
  public boolean rerunNonRepetitiveTasks() {
    return true;
  }
  
  /**
   * @return Cloned ReportSubmission.
   */
  private ReportSubmission cloneReportSubmission(ReportSubmission report) throws Exception {
    ReportSubmission newReport = (ReportSubmission)report.deepClone();
    newReport.setReportSubmissionId(
        BizBean.newId(
            reportSubmissionDataBeanClass == null
                ? (reportSubmissionDataBeanClass = classForName("com.solbevex.rpt.bean.ReportSubmissionDataBean"))
                : reportSubmissionDataBeanClass, dbSession.getServerConnection()));
    newReport.setBeanState(0); // So that Home.save will treat it as a new ID.
    newReport.setScheduledTime(nextTime);
    newReport.setStatus(STATUS_SCHEDULED_CODE_STRING);
    
    // Update the report name to match the new ID
    String oldName = report.getReportName();
    if (oldName != null) {
      int dotIndex = oldName.lastIndexOf('.');
      if (dotIndex >= 0) {
        String extension = oldName.substring(dotIndex);
        if (extension.length() > 0) {
          newReport.setFileExtension(extension);
        }
      }
    }
    // The name uses the new ID plus the copied extension, e.g. ID 1234 with ".pdf" gives
    // "rep_1234.pdf".
    String newRptName = "rep_" + newReport.getReportSubmissionId() + newReport.getFileExtension();
    newReport.setReportName(newRptName);
    
    // Don't want to clone the association to the scheduled task capsule!  Do this
    // late, after copying all the properties spidered off this capsule.
    newReport.setScheduledTaskCapsule(null);
    
    /*
     * According to the way notifications are copied on the client side,
     * to make the List of NotificationSavePackets maintained by this report
     * bean more predictable from the perspective of the client, send the
     * minimum possible amount of information back up to the client to save
     * notification records.
     */
    newReport.resetSimpleNotificationSaveEvent();
    Map newNotificationPackets = newReport.getNotificationPackets();
    Iterator n = newNotificationPackets.values().iterator();
    while (n.hasNext()) {
      NotificationSavePacket packet = (NotificationSavePacket)n.next();
      if (packet != null) {
        // Marking packets and recipients dirty but not as updates makes the save insert them as
        // new records for the clone.
        packet.setDirty(true);
        packet.getNotification().setUpdate(false);
        List recipients = packet.getRecipients();
        if (recipients != null) {
          for (int i = 0; i < recipients.size(); i++) {
            BaseCapsule b = (BaseCapsule)recipients.get(i);
            b.setDirty(true);
            b.setUpdate(false);
          }
          packet.setRecipients(recipients);
        }
      }
    }
    
    // Save the cloned report as a new record.
    Home.save(newReport, dbSession.getServerConnection());
    
    // Carry over the creator and clear the simple notification packet.
    newReport.setCreatedBy(report.getCreatedBy());
    newReport.setSimpleNotificationPacket(null);
    
    // Save again to persist the CreatedBy attribute.
    Home.save(newReport, dbSession.getServerConnection());
    
    return newReport;
  }
  
  /**
   * Redirects the PK on the current scheduled task capsule to the returned
   * cloned report submission.
   */
  private void redirectSchedTask(ScheduledTaskCapsule stc, ReportSubmission report) throws Exception {
    Statement stmt = null;
    try {
      stmt = dbSession.getConnection().createStatement();
      // Field 0 of the capsule is the scheduled task ID; the row is pointed at the clone's
      // submission ID.
      String sql = " update KNTA_SCHEDULED_TASKS " + " set TASK_DATA_ID = " + report.getReportSubmissionId() + " where SCHEDULED_TASK_ID = "
          + stc.getFieldAt(ScheduledTaskCapsule.SCHEDULED_TASK_ID);
      
      stmt.executeUpdate(sql);
      stmt.close();
      // Clearing stmt after closing stops the finally block from closing it a second time.
      stmt = null;
    } finally {
      DBUtils.hardClose(stmt);
    }
  }
  
  /** Resolves a class by name, rethrowing a missing class as NoClassDefFoundError. */
  static Class classForName(String className) {
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException e) {
      // A missing class is turned into an Error, so callers need no checked exception.
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
  
}
