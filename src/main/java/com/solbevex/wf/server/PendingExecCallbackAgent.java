/*
 * Reads, locks and writes pending execution callback rows. Reads select from the
 * KWFL_PENDING_EXEC_CALLBACKS_V view with a column list built from the capsule's column info.
 * Queue, requeue and delete all go through the one stored procedure
 * KWFL_PENDING_EXEC_CALLBACKS_TH.PROCESS_ROW, and the capsule binds the statement itself through a
 * small preparer. A capsule fetched by getLockedPendingExecCallbackByID is marked locked, and that
 * flag is passed on when it is later requeued or deleted on a given session.
 */
package com.solbevex.wf.server;

import com.solbevex.core.db.CallableStatementInfo;
import com.solbevex.core.db.DBSession;
import com.solbevex.core.packet.EntityReturnPacket;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.BaseAgent;
import com.solbevex.core.server.ISIntegrityServerImpl;
import com.solbevex.core.util.AgentUtils;
import com.solbevex.core.util.CallableStatementPreparer;
import com.solbevex.core.util.DBUtils;
import com.solbevex.core.util.QueryResultConstructor;
import com.solbevex.wf.capsule.PendingExecCallbackCapsule;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

public class PendingExecCallbackAgent extends BaseAgent
{
    private static String QUERY_PENDING_EXEC_CALLBACKS;

    /**
     * Built once and cached in the static field; callers copy it and append their own WHERE
     * clause.
     */
    private static String getBaseQuery()
    {
        if (QUERY_PENDING_EXEC_CALLBACKS == null)
        {
            QUERY_PENDING_EXEC_CALLBACKS = 
                new StringBuffer().append(DBUtils.buildSelect(PendingExecCallbackCapsule.COL_INFO, true)).append(" FROM KWFL_PENDING_EXEC_CALLBACKS_V").toString();
        }
        return QUERY_PENDING_EXEC_CALLBACKS;
    }   
    
    public static PendingExecCallbackCapsule getLockedPendingExecCallbackByID(Connection conn, Integer pendingExecCallbackID) throws AppException
    {
        StringBuffer query = new StringBuffer(getBaseQuery());
        query.append(" WHERE pending_exec_callback_id = ? ");
        // FOR UPDATE NOWAIT locks the row in the connection's current transaction and makes the
        // database raise an error at once, rather than wait, when another session holds the lock.
        query.append(" FOR UPDATE NOWAIT");

        PendingExecCallbackCapsule pecCap = 
            (PendingExecCallbackCapsule) AgentUtils.runSingularPSQuery(conn, query.toString(), pendingExecCallbackID, PendingExecCallbackCapsuleQRC);
        // With no matching row the result is null, so only a found row is marked locked.
        if (pecCap != null)
        {
            pecCap.setLocked(true);
        }
        return pecCap;

    }

    /**
     * Runs without a caller session, unlike requeue and delete, and wraps the call result with the
     * capsule's save event under the key parameter P_PENDING_EXEC_CALLBACK_ID.
     */
    public static EntityReturnPacket queuePendingExecCallback(ISIntegrityServerImpl server, PendingExecCallbackCapsule pecCap) throws AppException
    {
        return new EntityReturnPacket(pecCap.getSaveEvent(), AgentUtils.runCallableStatement(
            server,
            "KWFL_PENDING_EXEC_CALLBACKS_TH.PROCESS_ROW",
            new PendingExecCallbackCSPreparer(pecCap)), "P_PENDING_EXEC_CALLBACK_ID");
    }
    
    public static EntityReturnPacket requeuePendingExecCallback(ISIntegrityServerImpl server, PendingExecCallbackCapsule pecCap, DBSession dbSession) 
        throws AppException
    {
        return new EntityReturnPacket(pecCap.getSaveEvent(), AgentUtils.runCallableStatement(
            server,
            "KWFL_PENDING_EXEC_CALLBACKS_TH.PROCESS_ROW",
            dbSession,
            pecCap.isLocked(),
            new PendingExecCallbackCSPreparer(pecCap)), "P_PENDING_EXEC_CALLBACK_ID"); 
    }
    
    public static void deletePendingExecCallback(ISIntegrityServerImpl server, PendingExecCallbackCapsule pecCap, DBSession dbSession) throws AppException
    {
        // Set before the call because the preparer hands the statement to this capsule, so the
        // flag is part of the state present at bind time.
        pecCap.setDeleted(true);
        AgentUtils.runCallableStatement(
            server,
            "KWFL_PENDING_EXEC_CALLBACKS_TH.PROCESS_ROW",
            dbSession,
            pecCap.isLocked(),
            new PendingExecCallbackCSPreparer(pecCap));
    }
    
    private final static QueryResultConstructor PendingExecCallbackCapsuleQRC = new QueryResultConstructor()
    {
        public Object create(ResultSet rs) throws SQLException
        {
            return new PendingExecCallbackCapsule(rs);
        }
    };
 
    /**
     * Delegates all parameter binding to the capsule, so every procedure call uses the capsule's
     * flags and fields as they stand when prepare runs.
     */
    private static class PendingExecCallbackCSPreparer implements CallableStatementPreparer
    {
        
        PendingExecCallbackCapsule pecCap;
       
        public PendingExecCallbackCSPreparer(PendingExecCallbackCapsule pecCap)
        {
            this.pecCap = pecCap;
        }
        
        public void prepare(CallableStatementInfo csi, CallableStatement cs, int userDebug) throws SQLException, AppException
        {
            pecCap.setCallableStatement(csi, cs, userDebug);
        }
    }
    
}
