/*
 * Stores report submissions together with their scheduled task and notifications. load builds a
 * ReportSubmission from its data bean row, the task found by the submission key, and the
 * notifications filed under that key. save runs in one transaction: it writes the simple
 * notification, the bean, the task and the other notifications, commits, and then runs the report
 * if it is immediate. delete first loads and access-checks every submission, then removes
 * notifications, beans and tasks in one transaction, and only after the commit deletes the report
 * and log files. Class objects are resolved lazily into static fields shared by all calls.
 */
package com.solbevex.rpt.server;

import com.solbevex.core.arch.BizObject;
import com.solbevex.core.arch.ClientTransactionContext;
import com.solbevex.core.arch.ConnectionHolder;
import com.solbevex.core.arch.DBAdapter;
import com.solbevex.core.arch.DataBean;
import com.solbevex.core.arch.DataBeanDeleter;
import com.solbevex.core.arch.DataBeanLoader;
import com.solbevex.core.arch.DataBeanPersister;
import com.solbevex.core.arch.DataBeanReturnPacket;
import com.solbevex.core.arch.DataPacket;
import com.solbevex.core.arch.RemoteDBAdapter;
import com.solbevex.core.arch.TransactionContext;
import com.solbevex.core.capsule.NotificationCapsule;
import com.solbevex.core.capsule.ScheduledTaskCapsule;
import com.solbevex.core.db.DBConstants;
import com.solbevex.core.db.LockException;
import com.solbevex.core.logging.LogLevel;
import com.solbevex.core.logging.LogManager;
import com.solbevex.core.logging.Logger;
import com.solbevex.core.packet.FullNotificationsPacket;
import com.solbevex.core.packet.NotificationReturnPacket;
import com.solbevex.core.packet.ReturnPacket;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.LockAgent;
import com.solbevex.core.server.NotificationAgent;
import com.solbevex.core.server.Server;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.server.scheduler.SchedulerAgent;
import com.solbevex.rmi.RemoteException;
import com.solbevex.rpt.bean.ReportSubmission;
import com.solbevex.rpt.bean.ReportSubmissionDataBean;
import com.solbevex.rpt.util.ReportUtils;

import java.io.File;
import java.util.Arrays;
import java.util.List;

/**
 * Loads, saves and deletes report submissions together with their
 * scheduled tasks and notifications.
 */
public class ReportSubmissionDBAdapterImpl extends DBAdapter implements RemoteDBAdapter {
    public static final ReportSubmissionDBAdapterImpl ME = new ReportSubmissionDBAdapterImpl();

    protected static Logger logger = LogManager.getLogger("com.solbevex.rpt.system");

    protected String getCacheName() {
        return null;
    }

    /*
     * Loads the report submission with its scheduled task and notifications.
     */

    protected BizObject load(Integer key, ServerConnectionImpl serverCon) throws AppException {
        ReportSubmissionDataBean rsDB;
        ConnectionHolder c = new ConnectionHolder();
        ReportSubmission rs;

        try {
            c.setup(serverCon);
            // The data bean class is resolved on first use and kept in the static field; the
            // loader then fetches the single bean whose key is key.
            DataBeanLoader loader = new DataBeanLoader(c.con, reportSubmissionDataBeanClass == null ? (reportSubmissionDataBeanClass = loadClass("com.solbevex.rpt.bean.ReportSubmissionDataBean"))
                    : reportSubmissionDataBeanClass, key);
            rsDB = (ReportSubmissionDataBean) loader.fetchOne();
            // A missing row becomes ENTITY_NOT_FOUND with the key as message argument, so load
            // never returns null.
            if (rsDB == null)
                throw new AppException("KCRT_Messages", "ENTITY_NOT_FOUND", new String[] { key.toString() });

            // Load BizObject
            rs = new ReportSubmission(rsDB);
            // Load Scheduled Task
            rs.setScheduledTaskCapsule(SchedulerAgent.getScheduledTaskByTaskDataID(serverCon, key));
            // Notifications are filed under the submission id as a string condition value with the
            // report-submission notification type; save and delete use the same string key.
            FullNotificationsPacket packet = NotificationAgent.getFullNotificationsForConditionValue(serverCon, key.toString(), DBConstants.NOTIFICATION_ON_REPORT_SUBMISSIONS);
            rs.setNotificationPackets(packet.getNotificationPackets());
        } finally {
            // There is no catch, so AppException from the agents propagates; only the connection
            // cleanup is guaranteed.
            c.cleanup();
        }

        return rs;
    }

    /**
     * Saves the report submission with its scheduled task and notifications,
     * and runs the report right after the commit if it is an immediate report.
     */
    protected DataPacket save(BizObject obj, ServerConnectionImpl serverCon) throws AppException {
        ConnectionHolder c = new ConnectionHolder();
        DataPacket returnPacket = new DataPacket();
        ReportSubmission rs = (ReportSubmission) obj;
        boolean isNewReport = (rs.getBeanState()) == 0;
        try {

            // A bean state of 0 is treated as new: only existing submissions are locked, and their
            // scheduled task only if it is already stored too.
            boolean isNewSubmission = (rs.getBeanState()) == 0;

            if (!isNewSubmission) {
                rs.lock(serverCon);
                if ((rs.getScheduledTaskCapsule() != null) && (!rs.getScheduledTaskCapsule().isNew())) {
                    // The task is locked under the pool id of the submission's transaction
                    // context, and this happens before the connection is set up.
                    serverCon.lock(rs.getScheduledTaskCapsule(), rs.getTransactionContext().getPoolId().intValue());
                }

            }

            c.setup(serverCon, rs);

            ReturnPacket rp;
            // An existing submission that is now immediate loses its stored task: for example,
            // with a saved task the row is deleted and the capsule set to null, so the INSERT or
            // UPDATE branch below is skipped.
            if ((rs.isImmediateReport()) && (!isNewSubmission) && (rs.getScheduledTaskCapsule() != null)) {
                rp = SchedulerAgent.processScheduledTasksRow(c.dbs, c.srv, rs.getScheduledTaskCapsule(), "DELETE");
                returnPacket.setObject("scheduled_task", rp);
                rs.setScheduledTaskCapsule(null);
            }
            // The simple notification is saved first so that its new id can be copied onto the
            // submission before the bean itself is saved.
            if (rs.getSimpleNotificationPacket() != null) {
                // Save the simple notification
                List rps = NotificationAgent.saveNotificationsForConditionValue(c.srv, c.dbs, rs.getReportSubmissionId().toString(), Arrays.asList(new Object[] { rs.getSimpleNotificationPacket() }));
                // Reset notif_id
                rs.getSimpleNotificationPacket().applyReturnPacket((NotificationReturnPacket) rps.get(0));
                // The id is read from the notification capsule only after the return packet has
                // been applied to it.
                rs.setSimpleNotificationId((Integer) rs.getSimpleNotificationPacket().getNotification().getFieldAt(NotificationCapsule.NOTIFICATION_ID));
            }
            // The bean is written after the simple notification id is set and before the scheduled
            // task is inserted or updated.
            returnPacket.setDataBeanPacket(rs, saveReportSubmissionDataBean(rs,// the BizObject
                    returnPacket,// the data packet
                    c, // the connection holder
                    serverCon // the ServerConnectionImpl, which details the User
                    ));

            // store scheduled tasks reference
            if (rs.getScheduledTaskCapsule() != null) {
                // A new task is inserted and an existing one updated; either way the return packet
                // is applied to the capsule and also reported under "scheduled_task".
                if (rs.getScheduledTaskCapsule().isNew()) {
                    rp = SchedulerAgent.processScheduledTasksRow(c.dbs, c.srv, rs.getScheduledTaskCapsule(), "INSERT");
                    returnPacket.setObject("scheduled_task", rp);
                    rs.getScheduledTaskCapsule().applyReturnPacket(rp);
                } else {
                    rp = SchedulerAgent.processScheduledTasksRow(c.dbs, c.srv, rs.getScheduledTaskCapsule(), "UPDATE");
                    returnPacket.setObject("scheduled_task", rp);
                    rs.getScheduledTaskCapsule().applyReturnPacket(rp);
                }
            }
            // Store notifications
            List notifReturn = NotificationAgent.saveNotificationsForConditionValue(c.srv, c.dbs, rs.getReportSubmissionId().toString(), rs.getNotificationsToSave(false));
            // Reload notifications
            FullNotificationsPacket packet = NotificationAgent.getFullNotificationsForConditionValue(c.srv, rs.getReportSubmissionId().toString(), DBConstants.NOTIFICATION_ON_REPORT_SUBMISSIONS);
            // Reloading after the save makes the object hold the notifications as now stored
            // rather than as they were submitted.
            rs.setNotificationPackets(packet.getNotificationPackets());
            returnPacket.setObject("notif", notifReturn);
            // The report runs only after the commit; if runReport throws, the saved data stays
            // committed and the caller still gets an AppException.
            c.commit();

            if (rs.isImmediateReport()) {
                rs.runReport(serverCon);
            }
        } catch (RemoteException re) {
            // RemoteException and LockException are wrapped and AppException rethrown; each is
            // first logged at DEBUG with the user's name.
            logger.log(LogLevel.DEBUG, re, serverCon.getUsername());
            throw new AppException(re);
        } catch (AppException ex) {
            logger.log(LogLevel.DEBUG, ex, serverCon.getUsername());
            throw ex;
        } catch (LockException ex) {
            logger.log(LogLevel.DEBUG, ex, serverCon.getUsername());
            throw new AppException(ex);
        } finally {
            // Runs on success and failure alike: the connection is cleaned up, then the submission
            // lock and any held task lock are released. A RemoteException from the task unlock is
            // swallowed so it cannot replace the method's own outcome.
            c.cleanup();
            if (rs.isLocked()) {
                rs.unlock();
            }
            if ((rs.getScheduledTaskCapsule() != null) && (rs.getScheduledTaskCapsule().isLocked())) {
                try {
                    LockAgent.unlock(c.srv, rs.getScheduledTaskCapsule());
                } catch (RemoteException re) {
                    ;
                }
            }

        }
        return returnPacket;
    }

    private static DataBeanReturnPacket saveReportSubmissionDataBean(ReportSubmission rs, // the BizObject
            DataPacket packet, // the data packet
            ConnectionHolder c, // the connection holder
            ServerConnectionImpl serverCon // the ServerConnectionImpl, which details the User
            ) throws AppException {
        // The persister writes on the holder's connection, so the bean change is committed by the
        // commit in save rather than on its own.
        DataBeanPersister persister = new DataBeanPersister();
        persister.setUserID(serverCon.getUserID());
        persister.setConnection(c.con);

        DataBean rsDB = rs.getDataBean();
        DataBeanReturnPacket result = persister.save(rsDB);
        // One return packet is applied to the bean, recorded in the data packet for the business
        // object, and returned for setDataBeanPacket.
        rsDB.applyReturnPacket(result);
        packet.setObjectForBizBean(rs, result);
        return result;
    } // END saveReportSubmissionDataBean(ConnectionHolder)

    /*
     * Deletes the report submissions with their notifications, scheduled tasks
     * and report files.
     */

    public void delete(Integer[] keys, ServerConnectionImpl serverCon, TransactionContext txn) throws AppException {
        ConnectionHolder c = new ConnectionHolder();

        try {
            int userID = serverCon.getUserID().intValue();

            int logLevel = LogManager.getCurrentLoggingLevel(serverCon.getUsername(), reportSubmissionDBAdapterImplClass == null ? (reportSubmissionDBAdapterImplClass = loadClass("com.solbevex.rpt.server.ReportSubmissionDBAdapterImpl")) : reportSubmissionDBAdapterImplClass, logger
                    .getName()).getDBLogLevel();

            /* do some preemptive checks
             1.  the user must have access to the report type.
             2.  the user must be a report manager or the creator of the report. */
            ReportSubmission[] reports = new ReportSubmission[keys.length];
            // Every submission is loaded and checked before anything is deleted, so for keys {5,
            // 9} where the user lacks access to 9, nothing is deleted; a missing key likewise
            // aborts via ENTITY_NOT_FOUND.
            for (int i = 0; i < keys.length; i++) {
                reports[i] = (ReportSubmission) load(keys[i], serverCon);
                try {
                    // Check if users has access to the Report SG.
                    ReportUtils.checkSecurity(reports[i].getReportType().getCodeAsString(), serverCon.getUserKey(), 1, serverCon);
                    // Passing the security check is not enough: the user must also be a report
                    // manager or the submission's creator.
                    if (!ReportUtils.isUserReportManager(serverCon.getUserKey()) && !(reports[i].getCreatedBy().equals(serverCon.getUserID()))) {
                        // User is not Manager and it is not his Report
                        throw new AppException("KEXP_Messages", "REPORT_NO_ACCESS");
                    }
                } catch (AppException ae) {
                    // AppException passes through unchanged; any other exception from the checks
                    // is wrapped.
                    throw ae;
                } catch (Exception e) {
                    throw new AppException(e);
                }
            }// END for
            // Do delete
            if (txn != null) {
                // With a caller's transaction the work joins it; otherwise a new client
                // transaction locks all loaded submissions before the connection is set up.
                c.setup(serverCon, txn);
            } else {
                ClientTransactionContext ctc = new ClientTransactionContext(serverCon);
                ctc.lock(reports);
                c.setup(serverCon, ctc);
            }

            String[] reportNames = new String[keys.length];
            String[] reportLogNames = new String[keys.length];

            for (int i = 0; i < reports.length; i++) {
                ScheduledTaskCapsule stCap = reports[i].getScheduledTaskCapsule();
                // Each task row is locked before anything for that submission is deleted; failure
                // aborts with INTERNAL_ERROR naming the key, before the commit.
                if ((stCap != null) && (!SchedulerAgent.lockScheduledTasksRow(c.dbs, stCap))) {
                    throw new AppException("KNTA_Messages", "INTERNAL_ERROR", new StringBuffer().append("Failed to lock scheduled task for report submission ").append(keys[i]).toString());
                }
                // Store HTML report and log file names
                reportNames[i] = reports[i].getReportName();
                // The log file name is derived from the submission id, so id 42 gives
                // rep_log_42.html.
                reportLogNames[i] = new StringBuffer().append("rep_log_").append(reports[i].getReportSubmissionId()).append(".html").toString();
                // Notifications are saved with true for this submission before its bean row is
                // deleted.
                NotificationAgent.saveNotificationsForConditionValue(c.srv, c.dbs, reports[i].getReportSubmissionId().toString(), reports[i].getNotificationsToSave(true));

                // A fresh deleter is built for each submission, bound to the shared connection and
                // the server user's id.
                DataBeanDeleter deleter = new DataBeanDeleter(reportSubmissionDataBeanClass == null ? (reportSubmissionDataBeanClass = loadClass("com.solbevex.rpt.bean.ReportSubmissionDataBean"))
                        : reportSubmissionDataBeanClass);
                deleter.setConnection(c.con);
                deleter.setUserID(c.srv.getUserID());

                // Delete the report itself
                deleter.delete(keys[i]);

                // Delete the task
                if (stCap != null) {
                    // The capsule is flagged deleted before the DELETE row call.
                    stCap.setDeleted(true);
                    SchedulerAgent.processScheduledTasksRow(c.dbs, c.srv, stCap, "DELETE");
                }
            }// END for
            // One commit covers every submission, so a failure on any earlier one leaves all of
            // them in place.
            c.commit();

            // Remove physical files
            deleteReportFiles(serverCon, reportNames, reportLogNames);
        } catch (LockException le) {
            throw new AppException(le);
        } finally {
            c.cleanup();
        }
    }// END delete

    /*
     * Helper methods for delete
     */
    private static void deleteReportFiles(ServerConnectionImpl serverCon, String[] reportNames, String[] reportLogNames) throws AppException {
        // Both directories come from server properties, and the two name arrays are read in
        // parallel: name i is looked up in the report directory, log name i in the log directory.
        String rptHtmlPath = Server.getStringServerProperty("REPORT_DIR");
        String rptLogPath = Server.getStringServerProperty("REPORT_LOG_DIR");
        for (int i = 0; i < reportNames.length; i++) {
            deleteFile(rptHtmlPath, reportNames[i], serverCon);
            deleteFile(rptLogPath, reportLogNames[i], serverCon);
        }
    }

    private static void deleteFile(String filePath, String fileName, ServerConnectionImpl serverCon) {
        File filePtr = new File(filePath, fileName);
        String username = serverCon.getUsername();
        // An absent file is skipped silently; a failed delete is only logged at DEBUG, so the
        // remaining files are still processed.
        if ((filePtr.exists()) && (!filePtr.delete())) {
            logger.log(LogLevel.DEBUG, new StringBuffer().append("Could not delete ").append(fileName).append(" contained in: ").append(filePath).toString(), username);
        }
    }

    /*
     * Copying report submissions is not supported.
     */
    protected BizObject copy(Integer key, Object newInfo, ServerConnectionImpl serverCon) throws AppException {
        // Any copy request fails with an unchecked UnsupportedOperationException rather than an
        // AppException.
        throw new UnsupportedOperationException();
    }

    /**
     * Filled by loadClass on first use and reused by later calls.
     */
    static Class reportSubmissionDataBeanClass;
    static Class reportSubmissionDBAdapterImplClass;

    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            // A missing class surfaces as NoClassDefFoundError with the same message, an Error
            // that no AppException handler catches.
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
