/*
 * Deletes old logon-attempt rows at a fixed interval while keeping each user's latest successful
 * attempt. The constructor reads the run interval and the retention days from server properties.
 * runService opens a new DB session, runs one parameterized delete and commits. Whether the
 * connection is down, the delete succeeds or it fails, the next run time is still computed.
 */
package com.solbevex.core.server;

import com.solbevex.core.db.DBSession;
import com.solbevex.core.logging.LogLevel;
import com.solbevex.core.logging.LogManager;
import com.solbevex.core.logging.Logger;
import com.solbevex.core.util.DBUtils;

import java.sql.Connection;
import java.sql.PreparedStatement;

public class LogonAttemptsCleanupService extends PluggableDBDependentService
{
    protected static Logger logger = LogManager.getLogger("com.solbevex.services");
    /**
     * Retention period in days, bound to the ? in CURRENT_DATE - ?; it is set only in the
     * constructor, so later property changes are not seen.
     */
    int cleanupOlderThanDays;
    /**
     * A row is kept if it is the highest successful logon_attempt_id among its user's rows, or if it is newer
     * than the cutoff. With 30 days, only rows created before CURRENT_DATE - 30 and not that
     * maximum are removed.
     */
    private static final String DEL_LOGON_ATTEMPTS =
        "delete from knta_logon_attempts la\n" +
        "where la.logon_attempt_id !=\n" +
        "      (select nvl(max(la2.logon_attempt_id), -1) from knta_logon_attempts la2\n" +
        "       where la2.success_flag = 'Y'\n" +
        "       and la.user_id = la2.user_id)\n" +
        "and la.creation_date < (CURRENT_DATE - ?)\n";

    public LogonAttemptsCleanupService() {
        setIntervalInSeconds(Server.getIntServerProperty("LOGON_ATTEMPTS_CLEANUP_INTERVAL"));
        cleanupOlderThanDays = Server.getIntServerProperty("DAYS_TO_KEEP_LOGON_ATTEMPT_ROWS");
    }

    public void runService() {
        // With no connection the run is skipped, but computeNextRunTime is still called so the
        // service stays scheduled.
        if (!isConnected) {
            logger.log(LogLevel.DEBUG, "Logon Attempt Cleanup Agent: no connection -- skipping");
            computeNextRunTime();
            return;
        }
        DBSession db = null;
        Connection conn;
        PreparedStatement recipientPS = null;
        try {
            db = serverImpl.getNewDBSession();
            conn = db.getConnection();
            int rowCount;
            logger.log(LogLevel.DEBUG, "about to delete logon attempt rows older than " + cleanupOlderThanDays + " days");
            recipientPS = conn.prepareStatement(DEL_LOGON_ATTEMPTS);
            recipientPS.setInt(1, cleanupOlderThanDays);
            rowCount = recipientPS.executeUpdate();
            logger.log(LogLevel.DEBUG, "deleted " + rowCount + " rows from KNTA_LOGON_ATTEMPTS");
            recipientPS.close();
            // Nulling the closed statement records that it needs no further closing before
            // hardClose runs in the finally block.
            recipientPS = null;
            conn.commit();
        } catch (Throwable ex) {
            // Any Throwable is logged and not rethrown, so one failed run does not stop later
            // runs.
            logger.log(LogLevel.ERROR, ex);
        } finally {
            computeNextRunTime();
            DBUtils.hardClose(recipientPS);
            try {
                serverImpl.releaseDBSession(db);
            } catch (AppException ae) {
                logger.log(LogLevel.ERROR, ae);
            }
        }
    }
}
