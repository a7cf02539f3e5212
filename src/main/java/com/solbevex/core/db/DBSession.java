package com.solbevex.core.db;

import com.solbevex.core.db.pool.PooledConnection;
import com.solbevex.core.logging.LogLevel;
import com.solbevex.core.logging.LogManager;
import com.solbevex.core.logging.Logger;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.Server;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.server.ServerVersion;
import com.solbevex.core.util.DBUtils;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;

/** Class represents a single session acquired from a pool. */
public class DBSession {
    protected static Logger logger = LogManager.getLogger("com.solbevex.core.database");
    public static final String SERVER_SESSION = "[SERVER SESSION]";
    public static final String LOCK_POINT = "lock_point";
    public static final int INVALID_SID = -1;

    private int poolID;
    private Connection conn;
    private Connection lostConn; // this is set if this session loses connection with the DB
    private int sid = -1;
    private Timestamp created;
    private ServerConnectionImpl serverConn;
    private int sharedBeanEntityId;
    private String sharedBeanPrimaryKey;
    private boolean traceMode;
    private int traceLevel = 0;
    private boolean dbmsProfilerMode = false;
    private int profilerRunId = -1;
    private int traceRunId = -1;

    private static final String SQL_TRACE_ON = "ALTER SESSION SET SQL_TRACE = TRUE";
    private static final String SQL_TRACE_OFF = "ALTER SESSION SET SQL_TRACE = FALSE";
    private static final String SELECT_TRACKING_INFO = new StringBuffer().append("SELECT 'Solbevex, Inc.', ").append("'Solbevex Server v").append(
            ServerVersion.getFullVersion()).append("'").append("'Username: ").toString();

    private static final String SELECT_DEBUG_MESSAGES = "SELECT ('Package/Block: ' || PACKAGE_NAME || '/' ||" + " BLOCK_NAME || ' (Debug Level ' || DEBUG_LEVEL || ') ' || CHR(10) || 'Comment: ' || DEBUG_COMMENT)" + " LOG_ENTRY FROM knta_debug_messages_current_v";

    private static final String INCREMENT_DEBUG_SESSION_ID = "BEGIN KNTA_DEBUG_MESSAGE.INITIALIZE; END;";
    // lock stuff
    private static final String DELETE_SHARED_ROW = "DELETE FROM knta_shared_locks " + " WHERE entity_id = ? " + "   AND entity_primary_key = ? " + "   AND solbevex_server_name = ? " + "   AND pool_id = ?";
    private String source = null;

    DBSession(int newPoolID, Connection newConn, ServerConnectionImpl newServerConn) {
        poolID = newPoolID;
        conn = newConn;
        serverConn = newServerConn;
        if (serverConn == null) {
            traceMode = Server.getDefaultServerSettings().getTraceMode();
        } else {
            traceMode = serverConn.getTraceMode();
        }
        // Tracing is switched on during construction, so conn must already be open; setTraceMode
        // logs and swallows any SQL error.
        if (traceMode) {
            setTraceMode(true);
        }
        created = new Timestamp(System.currentTimeMillis());
    }

    /** Resets the DBSession. After calling this method the DBSession is no longer in valid state and should not be used.
     * 
     * @param holdLostConUntilRelease Set this to true to defer closing this DBSession's connection. Caller is responsible for calling
     *            <code>DBSession.releaseLostConn()</code> */
    public void reset(boolean holdLostConUntilRelease) {
        logger.log(LogLevel.DEBUG, new StringBuffer().append("Resetting ").append(this).toString());
        // After reset the session keeps its sid and trace flags; only pool, connection and lock
        // fields are cleared.
        poolID = -1;
        if (holdLostConUntilRelease) {
            // Without this the connection reference is dropped here and must already have been
            // closed or released by the caller.
            lostConn = conn;
        }
        conn = null;
        serverConn = null;
        created = null;
        sharedBeanEntityId = -1;
        sharedBeanPrimaryKey = null;
    }

    /** Returns current session id.
     * 
     * @return Session id or INVALID_SID if session doesn't have a valid session id */
    public int getSID() {
        return sid;
    }

    /** Returns the pool id of this session.
     * 
     * @return Pool id. */
    public int getPoolID() {
        return poolID;
    }

    /** Returns the SQL connection for this session.
     * 
     * @return SQL connection. */
    public Connection getConnection() {
        return conn;
    }

    /** Returns the server connection holding this session.
     * 
     * @return Server connection holding this session */
    public ServerConnectionImpl getServerConnection() {
        return serverConn;
    }

    public void setServerConnection(ServerConnectionImpl serverConn) {
        this.serverConn = serverConn;
    }

    /** Returns the trace mode for this session.
     * 
     * @return Trace mode. */
    public boolean getTraceMode() {
        return traceMode;
    }

    /** Returns the time the session was created.
     * 
     * @return The time the session was created. */
    public Timestamp getCreated() {
        return created;
    }

    /** Sets the trace mode for this session. This function alters the session's trace mode.
     * 
     * @param traceMode <code>true</code>, to turn tracing on. <code>false</code>, to turn tracing off. */
    public void setTraceMode(boolean traceMode) {
        this.traceMode = traceMode;
        String username;
        if (serverConn == null) {
            username = SERVER_SESSION;
        } else {
            username = serverConn.getUsername();
        }

        // When tracing is on, the SQL_TRACE_ON statement is closed before a second statement is
        // created further down; the last one is closed here or in the finally block.
        Statement stmt = null;
        try {
            stmt = conn.createStatement();
            if (traceMode) {
                stmt.executeUpdate(SQL_TRACE_ON);
                // SELECT_TRACKING_INFO ends inside an open literal after "Username: ", so the name
                // and the closing "', 'Pool ID: " text below must be appended in this exact order
                // for the query to parse.
                StringBuffer query = new StringBuffer(SELECT_TRACKING_INFO);

                // quotes are doubled so the name stays inside the SQL literal
                query.append(username == null ? null : username.replace("'", "''"));
                query.append("', 'Pool ID: ");
                query.append(poolID);
                query.append("' FROM DUAL");

                stmt.close();
                stmt = conn.createStatement();
                // The query result is never read; it is run only so the tracking text appears in
                // the trace output for this session.
                stmt.executeQuery(query.toString());
            } else {
                stmt.executeUpdate(SQL_TRACE_OFF);
            }
            stmt.close();
            stmt = null;
        } catch (SQLException se) {
            logger.log(LogLevel.ERROR, "Error in DBSession.setTraceMode", se);
        } finally {
            DBUtils.hardClose(stmt);
        }
    }

    public void setDBMSProfilerMode(boolean profilerMode) {
        CallableStatement cs = null;
        try {
            // The flag is set before the connection check, so a later call with the same value
            // returns early even if no profiler call was made on a closed connection or a session
            // without a server connection.
            if (dbmsProfilerMode == profilerMode) { // If profilerMode doesn't change.
                return;
            }
            dbmsProfilerMode = profilerMode;
            if (conn.isClosed() || serverConn == null) { // return when connection is closed or serverConn is
                                                         // null
                return;
            }
            if (profilerMode) {
                CallableStatementInfo csi = serverConn.getCallableStatementInfo("KNTA_UTIL.KNTA_PROFILER_START");
                cs = conn.prepareCall(csi.call);
                csi.registerOutParameters(cs);
                csi.setString(cs, 1, serverConn.getUsername());
                cs.execute();
                CallableStatementResults csr = csi.getCallableStatementResults(cs);
                // A nonzero O_MESSAGE_TYPE means the procedure reported a problem; profilerRunId
                // then keeps its previous value and the statement is closed by the finally block.
                if (csr.getInt("O_MESSAGE_TYPE") != 0) {
                    logger.log(LogLevel.DEBUG, csr.getString("O_MESSAGE"));
                    return;
                }
                profilerRunId = csr.getInt("P_RUN_NUMBER");
            } else {
                CallableStatementInfo csi = serverConn.getCallableStatementInfo("KNTA_UTIL.KNTA_PROFILER_STOP");
                cs = conn.prepareCall(csi.call);
                csi.registerOutParameters(cs);
                cs.execute();
                CallableStatementResults csr = csi.getCallableStatementResults(cs);
                if (csr.getInt("O_MESSAGE_TYPE") != 0) {
                    logger.log(LogLevel.DEBUG, csr.getString("O_MESSAGE"));
                    return;
                }
                // Log dbms_profiler data.
                ((PooledConnection) conn).getJDBCLogger().logDBMSProfilerWrite(conn, profilerRunId);
            }
            if (cs != null) {
                cs.close();
            }
        } catch (AppException ae) {
            logger.log(LogLevel.ERROR, "Error in DBSession.setDBMSProfilerMode\n", ae);
        } catch (SQLException sql) {
            logger.log(LogLevel.ERROR, "Error in DBSession.setDBMSProfilerMode\n", sql);
        } finally {
            DBUtils.hardClose(cs);
        }
    }

    public void setDBMSTraceMode(int traceValue) {
        CallableStatement cs = null;
        try {
            // traceLevel is updated before the connection check, so release() will not try to stop
            // tracing again once the level has been reset to 0.
            if (traceLevel == traceValue) { // If traceMode doesn't change.
                return;
            }
            traceLevel = traceValue;
            if (conn.isClosed() || serverConn == null) { // return when connection is closed or serverConn is
                                                         // null
                return;
            }
            // Any positive value starts tracing at that level; zero or a negative value stops it.
            if (traceValue > 0) {
                CallableStatementInfo csi = serverConn.getCallableStatementInfo("KNTA_UTIL.KNTA_TRACE_START");
                cs = conn.prepareCall(csi.call);
                csi.setInt(cs, 1, traceValue); // Set 1st parameter
                csi.registerOutParameters(cs);
                cs.execute();
                CallableStatementResults csr = csi.getCallableStatementResults(cs);
                if (csr.getInt("O_MESSAGE_TYPE") != 0) {
                    logger.log(LogLevel.DEBUG, csr.getString("O_MESSAGE"));
                    return;
                }
                traceRunId = csr.getInt("P_RUN_NUMBER");
            } else {
                CallableStatementInfo csi = serverConn.getCallableStatementInfo("KNTA_UTIL.KNTA_TRACE_STOP");
                cs = conn.prepareCall(csi.call);
                csi.registerOutParameters(cs);
                cs.execute();
                CallableStatementResults csr = csi.getCallableStatementResults(cs);
                if (csr.getInt("O_MESSAGE_TYPE") != 0) {
                    logger.log(LogLevel.DEBUG, csr.getString("O_MESSAGE"));
                    return;
                }
                // Log dbms_trace data.
                ((PooledConnection) conn).getJDBCLogger().logDBMSTraceWrite(conn, traceRunId);
            }
            if (cs != null) {
                cs.close();
            }
        } catch (AppException ae) {
            logger.log(LogLevel.ERROR, "Error in DBSession.setDBMSTraceMode\n", ae);
        } catch (SQLException se) {
            logger.log(LogLevel.ERROR, "Error in DBSession.setDBMSTraceMode\n", se);
        } finally {
            DBUtils.hardClose(cs);
        }
    }

    /** Places a save point on this session's transaction. Convenience method.
     * 
     * @throws SQLException */
    public void setLockPoint() throws SQLException {
        setSavePoint(LOCK_POINT);
    }

    /** Places a save point on this session's transaction.
     * 
     * @param savePoint Name of the save point to set
     * @throws SQLException */
    private void setSavePoint(String savePoint) throws SQLException {
        Statement stmt = null;
        try {
            logger.log(LogLevel.DEBUG, new StringBuffer().append("Setting savepoint '").append(savePoint).append("' on ").append(this).toString());
            stmt = conn.createStatement();
            // The savepoint name is concatenated into the SQL, so it must be a plain identifier;
            // only LOCK_POINT is passed here.
            stmt.executeUpdate(new StringBuffer().append("savepoint ").append(savePoint).toString());
            stmt.close();
            stmt = null;
        } finally {
            DBUtils.hardClose(stmt);
        }
    }

    /** Rolls back a previously set save point. Convenience method.
     * 
     * @throws AppException */
    public void rollbackToLockPoint() throws AppException {
        rollbackToSavePoint(LOCK_POINT);
    }

    private void rollbackToSavePoint(String savePoint) throws AppException {
        Statement stmt = null;
        try {
            logger.log(LogLevel.DEBUG, new StringBuffer().append("Rolling back to savepoint '").append(savePoint).append("' on ").append(this).toString());
            // Debug rows are read before the rollback because the rollback may remove rows written
            // after the savepoint.
            recoverDebugMessages();
            stmt = conn.createStatement();
            stmt.executeUpdate(new StringBuffer().append("rollback to ").append(savePoint).toString());
            stmt.close();
            stmt = null;
        } catch (SQLException se) {
            throw new AppException(se);
        } finally {
            DBUtils.hardClose(stmt);
        }
    }

    /** Requests the underlying connection to be closed.
     * 
     * @return true if the connection is a pooled connection and the request was made */
    public boolean requestConnectionToClose() {
        if (conn instanceof PooledConnection) {
            ((PooledConnection) conn).requestClose();
            return true;
        }
        return false;
    }

    /** Releases the database connection. */
    public void release() {
        if (conn == null) {
            return;
        }

        try {
            // The cleanup steps below need a live connection; on a closed connection they are
            // skipped and only close() is attempted.
            if (!conn.isClosed()) {
                if (sharedBeanPrimaryKey != null) {
                    // The shared lock row is deleted and committed before tracing is turned off,
                    // so the commit runs while trace settings are still in place.
                    deleteSharedRow(sharedBeanEntityId, sharedBeanPrimaryKey);
                    sharedBeanEntityId = -1;
                    sharedBeanPrimaryKey = null;
                }
                if (traceMode) {
                    setTraceMode(false);
                }

                if (dbmsProfilerMode) {
                    setDBMSProfilerMode(false);
                }

                if (traceLevel > 0) {
                    setDBMSTraceMode(0);
                }
            }
        } catch (SQLException se) {
            logger.log(LogLevel.ERROR, "Error occured while releasing a database session", se);
        } finally {
            try {
                // This runs even if cleanup failed, so the connection is always handed back; conn
                // itself is left set until reset() clears it.
                conn.close();
            } catch (SQLException sqle) {
                logger.log(LogLevel.ERROR, "Error occured while releasing a database session", sqle);
            }
        }
    }

    protected boolean hasLostConn() {
        return lostConn != null;
    }

    protected void releaseLostConn() {
        if (lostConn != null) {
            try {
                // The finally block clears lostConn even if hardClose throws, so a second call
                // never closes the same connection again.
                DBUtils.hardClose(lostConn);
            } finally {
                lostConn = null;
            }
        }
    }

    /** Reads the current rows of the debug message view and writes them to the session's log. */
    public void recoverDebugMessages() {
        String username = null;
        if (serverConn != null) {
            username = serverConn.getUsername();
        }
        LogLevel logLevel = LogManager.getCurrentLoggingLevel(username, getClass(), logger.getName());

        // Debug rows are read only when the effective level is finer than DEBUG; at DEBUG or
        // coarser the method returns without querying.
        if (LogLevel.DEBUG.isGreaterOrEqual(logLevel)) {
            return;
        } else {

            Statement stmt = null;
            try {
                logger.log(LogLevel.DEBUG, "Recovering rows from debug message log");
                stmt = conn.createStatement();
                ResultSet rs = stmt.executeQuery(SELECT_DEBUG_MESSAGES);
                while (rs.next()) {
                    logger.log(LogLevel.DEBUG, rs.getString(1));
                }
                stmt.close();
                stmt = null;
                logger.log(LogLevel.DEBUG, "End of rows from debug message log");
            } catch (SQLException se) {
                // Failures are logged at DEBUG and swallowed, so a rollback in rollbackToSavePoint
                // still goes ahead.
                logger.log(LogLevel.DEBUG, "Error in DBSession.recoverDebugMessages", se);
            } finally {
                DBUtils.hardClose(stmt);
            }

        }
    }

    /** The function converts this DBSession to a human-readable string.
     * 
     * @return the textual representation of this object */
    public String toString() {
        return new StringBuffer().append("DB session [poolID=").append(poolID).append(",sid=").append(sid).append(",created=").append(created).append(",conn=").append(conn).append("]").toString();
    }

    /** Sets an informational string describing the source of this DBSession.
     * 
     * @param source an arbitrary string */
    public void setSource(String source) {
        this.source = source;
    }

    public String getSource() {
        return source;
    }

    /** Deletes the shared lock row held by this session for the given entity and primary key, then commits. */
    private void deleteSharedRow(int entityId, String primaryKey) throws SQLException {
        PreparedStatement stmt = null;
        logger.log(LogLevel.DEBUG, new StringBuffer().append("Releasing shared lock on entity = ").append(entityId).append(", primary key = ").append(primaryKey).toString());
        try {
            stmt = conn.prepareStatement(DELETE_SHARED_ROW);
            stmt.setInt(1, entityId);
            // primaryKey must hold a decimal integer; any other text throws NumberFormatException,
            // which release() does not catch.
            stmt.setInt(2, new Integer(primaryKey).intValue());
            // serverConn must be non-null here; a shared lock set on a session with no server
            // connection fails with a NullPointerException on release.
            stmt.setString(3, serverConn.getServer().getServerName());
            stmt.setInt(4, poolID);

            stmt.executeUpdate();
            // The commit also commits any other pending work on this connection, not just the
            // delete.
            conn.commit();
            stmt.close();
            stmt = null;
        } finally {
            DBUtils.hardClose(stmt);
        }
    }

    /**
     * Only one shared lock is remembered per session; a second call replaces the first, and only
     * the last one is deleted on release.
     */
    public void setSharedBean(int entityId, String primaryKey) {
        logger.log(LogLevel.DEBUG, new StringBuffer().append("Acquiring shared lock on entity = ").append(entityId).append(", primary key = ").append(primaryKey).toString());
        sharedBeanEntityId = entityId;
        sharedBeanPrimaryKey = primaryKey;
    }

    /**
     * Becomes true after reset(), which clears conn; release() alone does not change this.
     */
    public boolean isReleased() {
        return conn == null;
    }

    public static DBSession getStandaloneDBSession(ServerConnectionImpl serverCon, Connection c) {
        // Pool id -1 marks a session outside any pool; that id is also what deleteSharedRow
        // matches against if a shared lock is set.
        return new DBSession(-1, c, serverCon);
    }
}
