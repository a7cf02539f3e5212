/*
 * Periodically purges sent notification transactions older than a set number of days, then removes
 * the rows they leave orphaned. Deletes run top-down: parents, then details without a parent, then
 * columns without a detail, and these three are committed together. Recipients without a detail
 * are then removed in repeated small batches, each committed on its own. The order matters because
 * each child delete can only find orphans after the table above it has been purged.
 */
package com.solbevex.core.server;

import com.solbevex.core.db.DBSession;
import com.solbevex.core.logging.LogLevel;
import com.solbevex.core.logging.LogManager;
import com.solbevex.core.logging.Logger;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.Statement;

public class NotificationCleanupAgent extends PluggableDBDependentService {
    protected static Logger logger =
            LogManager.getLogger("com.solbevex.services.notifications.cleanup");
    /**
     * Read from NOTIFICATIONS_CLEANUP_PERIOD and bound as the age limit in DEL_PARENTS.
     */
    private int cleanupIntervalInDays;
    /**
     * Only rows flagged as sent are removed, so unsent notifications stay regardless of age.
     */
    private static final String DEL_PARENTS =
            "delete from knta_notif_txn_parents\n" +
            " where notification_sent_flag = 'Y'\n" +
            "   and creation_date < (CURRENT_DATE - ?)\n";

    /**
     * Matches any detail whose parent row is gone, including parents just removed by DEL_PARENTS
     * earlier in the same run.
     */
    private static final String DEL_DETAILS =
            "delete from knta_notif_txn_details d\n" +
            " where not exists\n" +
            "        (select 'checking existence of parent'\n" +
            "           from knta_notif_txn_parents p\n" +
            "          where p.notif_txn_parent_id = d.notif_txn_parent_id)\n";

    private static final String DEL_COLUMNS =
            "delete from knta_notif_txn_columns c\n" +
            " where not exists\n" +
            "        (select 'checking existence of detail'\n" +
            "           from knta_notif_txn_details d\n" +
            "          where d.notif_txn_detail_id = c.notif_txn_detail_id)\n";

    /**
     * rownum < 1000 caps each execution at 999 rows.
     */
    private static final String DEL_RECIPIENTS =
            "delete from knta_notif_txn_recipients r\n" +
            " where not exists\n" +
            "        (select 'checking existence of detail'\n" +
            "           from knta_notif_txn_details d\n" +
            "          where d.notif_txn_detail_id = r.notif_txn_detail_id)\n" +
            "   and rownum < 1000";

    NotificationCleanupAgent() {
        cleanupIntervalInDays =
                Server.getIntServerProperty("NOTIFICATIONS_CLEANUP_PERIOD");
        setIntervalInSeconds(Server.getIntServerProperty("NOTIFICATIONS_CLEANUP_INTERVAL"));
    }

    public void runService() {
        if (!isConnected) {
            logger.log(LogLevel.DEBUG, "Notification Cleanup Agent: no connection -- skipping");
            computeNextRunTime();
            return;
        }
        DBSession db = null;
        try {
            db = serverImpl.getNewDBSession();
            Connection conn = db.getConnection();
            logger.log(LogLevel.DEBUG, "about to delete notification rows older than " + cleanupIntervalInDays + " days");

            int rowCount;
            PreparedStatement parentPS = conn.prepareStatement(DEL_PARENTS);
            parentPS.setInt(1, cleanupIntervalInDays);
            rowCount = parentPS.executeUpdate();
            logger.log(LogLevel.DEBUG, "deleted " + rowCount + " rows from KNTA_NOTIF_TXN_PARENTS");
            parentPS.close();

            Statement childStmt = conn.createStatement();
            rowCount = childStmt.executeUpdate(DEL_DETAILS);
            logger.log(LogLevel.DEBUG, "deleted " + rowCount + " rows from KNTA_NOTIF_TXN_DETAILS");

            rowCount = childStmt.executeUpdate(DEL_COLUMNS);
            logger.log(LogLevel.DEBUG, "deleted " + rowCount + " rows from KNTA_NOTIF_TXN_COLUMNS");
            childStmt.close();

            // Parents, details and columns become permanent here, before the recipient batches
            // start.
            conn.commit();

            // recipients are removed in batches, committing after each one
            PreparedStatement recipientPS = conn.prepareStatement(DEL_RECIPIENTS);
            // With 2500 orphaned recipients, the loop deletes 999, 999 and 502, committing each
            // batch, and stops when the fourth execution returns 0.
            while ((rowCount = recipientPS.executeUpdate()) > 0) {
                logger.log(LogLevel.DEBUG, "deleted " + rowCount + " rows from KNTA_NOTIF_TXN_RECIPIENTS");
                conn.commit();
            }
            recipientPS.close();
        } catch (Throwable ex) {
            // Errors are logged and swallowed; recipient batches committed before the failure stay
            // deleted.
            logger.log(LogLevel.ERROR, ex);
        } finally {
            computeNextRunTime();
            // The session is released only when one was actually obtained.
            if (db != null) {
                try {
                    serverImpl.releaseDBSession(db);
                } catch (AppException e) {
                    logger.log(LogLevel.ERROR, e);
                }
            }
        }
    }
}
