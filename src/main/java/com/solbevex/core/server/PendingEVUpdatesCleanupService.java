/*
 * Periodically calls the database procedure KCST_EV_ANALYSIS_UTILS.cleanup_pending_ev_updates to
 * remove duplicate rows from the pending EV updates table. runService opens a new DB session and
 * gets the call description from getCallableStatementInfo. It binds p_max_seq to 0, executes the
 * call and commits. Whether the connection is missing or the call fails, the next run time is
 * still computed.
 */
package com.solbevex.core.server;

import com.solbevex.core.db.CallableStatementInfo;
import com.solbevex.core.db.DBConstants;
import com.solbevex.core.db.DBSession;
import com.solbevex.core.logging.LogLevel;
import com.solbevex.core.logging.LogManager;
import com.solbevex.core.logging.Logger;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.Types;

public class PendingEVUpdatesCleanupService extends PluggableDBDependentService implements DBConstants
{
    protected static Logger logger = LogManager.getLogger("com.solbevex.services");
    private static CallableStatementInfo csi = null;

    public PendingEVUpdatesCleanupService()
    {
        setIntervalInSeconds(Server.getIntServerProperty("PENDING_EV_UPDATES_CLEANUP_INTERVAL"));
    }

    public void runService()
    {
        if (!isConnected)
        {
            logger.log(LogLevel.DEBUG, "Pending Costing EV Updates Table Cleanup Agent: no connection -- skipping");
            computeNextRunTime();
            return;
        }
        DBSession db = null;
        Connection conn = null;
        CallableStatement cs = null;
        try
        {
            db = serverImpl.getNewDBSession();
            conn = db.getConnection();

            csi = getCallableStatementInfo();
            cs = conn.prepareCall(csi.getCall());
            csi.setInt(cs, 1, 0);
            cs.execute();

            logger.log(LogLevel.DEBUG, "removing duplicate rows in the Pending EV Updates table");

            conn.commit();
            cs.close();
            cs = null;
        } catch (Throwable ex)
        {
            // Failures of any kind are logged here instead of propagating, leaving the finally
            // block to reschedule and release the session.
            logger.log(LogLevel.ERROR, ex);
        } finally
        {
            computeNextRunTime();
            try
            {
                serverImpl.releaseDBSession(db);
            } catch (AppException ae)
            {
                logger.log(LogLevel.ERROR, ae);
            }
        }
    }

    /**
     * Describes the call as the procedure with a single INTEGER parameter p_max_seq at position 1;
     * returns the static csi unchanged when it is non-null.
     */
    private static CallableStatementInfo getCallableStatementInfo()
    {
        if (csi == null)
        {
            CallableStatementInfo csi = new CallableStatementInfo("KCST_EV_ANALYSIS_UTILS.cleanup_pending_ev_updates");
            csi.add(1, "p_max_seq", Types.INTEGER);
            csi.build();
            return csi;
        } else return csi;
    }

}
