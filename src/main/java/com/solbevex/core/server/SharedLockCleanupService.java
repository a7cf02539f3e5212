/*
 * Scheduled service that, when connected, opens a database session, prepares and executes the
 * stored call looked up under KNTA_LOCK.CLEANUP_SHARED_LOCKS, then releases the session. Its
 * interval comes from the SHARED_LOCK_CLEANUP_INTERVAL server property, and every path recomputes
 * nextRunTime.
 */
package com.solbevex.core.server;

import com.solbevex.core.db.CallableStatementInfo;
import com.solbevex.core.db.DBSession;
import com.solbevex.core.logging.LogLevel;
import com.solbevex.core.logging.LogManager;
import com.solbevex.core.logging.Logger;

import java.sql.CallableStatement;
import java.sql.Connection;

public class SharedLockCleanupService extends PluggableDBDependentService {
    public static Logger logger = LogManager.getLogger("com.solbevex.services");

    public SharedLockCleanupService() {
        setIntervalInSeconds(Server.getIntServerProperty("SHARED_LOCK_CLEANUP_INTERVAL"));
    }

    public void runService() {
        // Without a connection the work is skipped but nextRunTime still advances, so the
        // controller does not pick this service again at once.
        if (!isConnected) {
            logger.log(LogLevel.DEBUG, "Shared Lock Cleanup Agent: no connection -- skipping");
            computeNextRunTime();
            return;
        }

        DBSession db = null;
        CallableStatementInfo csi = null;
        CallableStatement cs = null;
        Connection conn = null;

        try {
            db = serverImpl.getNewDBSession();
            conn = db.getConnection();

            logger.log(LogLevel.DEBUG, "Running shared lock cleanup service...");
            csi = serverImpl.getCallableStatementInfo("KNTA_LOCK.CLEANUP_SHARED_LOCKS");
            cs = conn.prepareCall(csi.getCall());
            csi.registerOutParameters(cs);
            cs.execute();
            cs.close();
            cs = null;
        }
        catch (Throwable ex) {
            // Any failure is only logged; the finally block still schedules the next run and
            // releases the session.
            logger.log(LogLevel.ERROR, ex);
        }
        finally {
            computeNextRunTime();
            try {
                serverImpl.releaseDBSession(db);
            }
            catch (AppException ae) {
                logger.log(LogLevel.ERROR, ae);
            }
        }
    }

}
