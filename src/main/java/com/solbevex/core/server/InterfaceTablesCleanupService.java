/*
 * A scheduled service that purges the open-interface tables listed in INTERFACE_TABLE_NAMES. The
 * constructor reads the run interval and the retention period in days from server properties. Each
 * run deletes table by table on one session and commits once at the end. Two detail tables are
 * purged when their parent request row is gone, and every other table is purged by age. The next
 * run time is computed on every path.
 */
package com.solbevex.core.server;

import com.solbevex.core.db.DBConstants;
import com.solbevex.core.db.DBSession;
import com.solbevex.core.logging.LogLevel;
import com.solbevex.core.logging.LogManager;
import com.solbevex.core.logging.Logger;
import com.solbevex.core.util.DBUtils;

import java.sql.Connection;
import java.sql.PreparedStatement;

public class InterfaceTablesCleanupService extends PluggableDBDependentService
    implements DBConstants {
    protected static Logger logger = LogManager
        .getLogger("com.solbevex.services");
    /**
     * A whole number of days, bound as the parameter subtracted from CURRENT_DATE.
     */
    int cleanupOlderThanDays;

    /** rows on these tables are purged when their parent request row is gone */
    private static final String KCRT_REQUEST_DETAILS_INT = "kcrt_request_details_int";
    private static final String KCRT_REQ_HEADER_DETAILS_INT = "kcrt_req_header_details_int";
    private static final String PURGE_REQUEST_DETAILS_INTERFACE_WHERE_CLAUSE = " WHERE parent_transaction_id NOT IN (SELECT transaction_id FROM kcrt_requests_int)";

    public InterfaceTablesCleanupService() {
        this.setIntervalInSeconds(Server
            .getIntServerProperty("INTERFACE_CLEANUP_INTERVAL"));
        cleanupOlderThanDays = Server
            .getIntServerProperty("DAYS_TO_KEEP_INTERFACE_ROWS");
    }

    public void runService() {
        // Computing the next run time before returning keeps the service scheduled while there is
        // no connection.
        if (!isConnected) {
            logger.log(LogLevel.DEBUG,
                "Open Interface Tables Cleanup Agent: no connection -- skipping");
            computeNextRunTime();
            return;
        }

        DBSession db = null;
        PreparedStatement ps = null;

        try {
            db = serverImpl.getNewDBSession();
            Connection conn = db.getConnection();

            logger.log(LogLevel.DEBUG, "Deleting rows > "
                + cleanupOlderThanDays + " days from open interface tables");

            for (int i = 0; i < INTERFACE_TABLE_NAMES.length; i++) {
                String stmt = null;
                if (KCRT_REQUEST_DETAILS_INT
                    .equals(INTERFACE_TABLE_NAMES[i])
                    || KCRT_REQ_HEADER_DETAILS_INT
                        .equals(INTERFACE_TABLE_NAMES[i])) {
                    stmt = "DELETE FROM " + INTERFACE_TABLE_NAMES[i] + "\n"
                        + PURGE_REQUEST_DETAILS_INTERFACE_WHERE_CLAUSE;
                    ps = conn.prepareStatement(stmt);
                } else {
                    stmt = "DELETE FROM " + INTERFACE_TABLE_NAMES[i] + "\n"
                        + " WHERE creation_date < (CURRENT_DATE - ?)\n";
                    ps = conn.prepareStatement(stmt);
                    ps.setInt(1, cleanupOlderThanDays);
                }
                ps.executeUpdate();
                ps.close();
                // Clearing ps keeps hardClose in the finally block from closing it a second time.
                ps = null;
            }
            // Reached only if every delete succeeds, because an exception jumps straight to the
            // log.
            conn.commit();
        } catch (Throwable ex) {
            logger.log(LogLevel.ERROR, ex);
        } finally {
            computeNextRunTime();
            DBUtils.hardClose(ps);
            try {
                // A failure to release the session is logged and not rethrown.
                serverImpl.releaseDBSession(db);
            } catch (AppException ae) {
                logger.log(LogLevel.ERROR, ae);
            }
        }
    }
}
