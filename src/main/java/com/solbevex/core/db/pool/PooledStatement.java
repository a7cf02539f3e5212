/*
 * Wraps a driver Statement so that every call goes through the pool. Each execute call draws an
 * execution ID from a per-statement counter. Execute calls also mark the owning connection dirty,
 * except executeQuery. They can time and log the work, and they pass any SQLException to the
 * owner's liveliness check before rethrowing it. Query results come back wrapped in
 * PooledResultSet, which carries the execution ID and timings. Closing cancels a running call,
 * notifies listeners before and after, and swaps the driver statement for a ClosedStatement; the
 * statement also closes itself when its owning connection announces it is closing.
 */
package com.solbevex.core.db.pool;

import com.solbevex.core.util.DBUtils;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.Statement;
import java.util.List;

class PooledStatement implements Statement, MessageListener {
    /**
     * The driver statement every call delegates to; close swaps it for a ClosedStatement, and
     * isClosed tests only for that type.
     */
    protected Statement s;
    protected PooledConnection owner;
    protected MessageSupport messageSupport;
    /**
     * Snapshot of whether logging was enabled at construction. executeQuery, the executeUpdate
     * overloads and the batch methods use it, while the execute overloads read the logger's state
     * afresh on each call.
     */
    protected boolean logging;
    protected UID statementID;
    /**
     * Issues execution IDs as children of statementID starting at 1: if statementID prints as 7,
     * successive executions print as 7.1, 7.2, 7.3.
     */
    protected UIDFactory executionIDFactory;
    /**
     * True only while a driver execute call is running; close reads it to decide whether to cancel
     * first. It is set and cleared without any lock, because the execute methods do not
     * synchronize.
     */
    protected boolean inProgress;

    public PooledStatement(PooledConnection owner, Statement s) {
        this.s = s;
        this.owner = owner;
        logging = getJDBCLogger().isEnabled();
        // Registering with the owner lets messageReceived close this statement when the connection
        // sends "closing"; close removes the registration again.
        owner.addMessageListener(this);
        messageSupport = new MessageSupport(this);
        // Must be assigned before the next line, because the execution ID factory takes
        // statementID as the parent of every ID it creates.
        statementID = owner.nextStatementID();
        executionIDFactory = new UIDFactory(statementID, 1);
        inProgress = false;
    }

    protected void addMessageListener(MessageListener l) {
        messageSupport.addMessageListener(l);
    }

    protected void removeMessageListener(MessageListener l) {
        messageSupport.removeMessageListener(l);
    }

    /**
     * Reaches the listeners registered through addMessageListener; close uses it to send "closing"
     * and then "closed".
     */
    protected void sendMessage(String msg) {
        messageSupport.sendMessage(msg);
    }

    protected PooledConnection getOwner() {
        return owner;
    }

    /**
     * Forwards a driver error to the owning connection only while this statement is open, so
     * errors raised after close are rethrown without reaching the connection's check.
     */
    protected void checkLiveliness(SQLException ex) {
        if (!isClosed()) {
            owner.checkLiveliness(ex);
        }
    }

    /**
     * Looked up through the owner's handle and pool on every call rather than held in a field.
     */
    protected ConnectionPoolLog getJDBCLogger() {
        return owner.getConnectionHandle().getConnectionPool().getJDBCLogger();
    }

    protected UID nextExecutionID() {
        return executionIDFactory.next();
    }

    protected UID getStatementID() {
        return statementID;
    }

    /**
     * Parameter list handed to the logger and to PooledResultSet; a plain statement has none and
     * passes null, and the method is protected so a subclass can supply its own list.
     */
    protected List getParams() {
        return null;
    }

    public ResultSet executeQuery(String sql) throws SQLException {
        try {
            // The ID is drawn before the driver call, so a failed query still uses one up and the
            // next execution gets the following number.
            UID executionID = nextExecutionID();
            // Both times stay 0 when logging is off; with it on they bracket only the driver call,
            // e.g. 1000 and 1250 mean the query took 250 ms.
            long startTime = 0;
            long queryTime = 0;
            if (logging) {
                startTime = System.currentTimeMillis();
            }
            
            ResultSet rs;
            try {
                inProgress = true;
                // Cleared in finally so a thrown SQLException cannot leave the flag true and make
                // a later close cancel an idle statement.
                rs = s.executeQuery(sql);
            } finally {
                inProgress = false;
            }
            if (logging) {
                queryTime = System.currentTimeMillis();
            }
            
            // No log entry is written here; the execution ID, both timestamps, params, SQL, the
            // logging flag and the logger are all handed to the PooledResultSet.
            return new PooledResultSet(rs, this, executionID,
                    logging, getJDBCLogger(), startTime, queryTime, getParams(),
                    sql);
        } catch (SQLException ex) {
            // Every SQLException, whether from the driver or from building the wrapper, goes to
            // checkLiveliness first and is then rethrown unchanged.
            checkLiveliness(ex);
            throw ex;
        }
    }

    public int executeUpdate(String sql) throws SQLException {
        try {
            UID executionID = nextExecutionID();
            long startTime = 0;
            long queryTime = 0;
            if (logging) {
                startTime = System.currentTimeMillis();
            }
            
            // Marked dirty before the driver call, so the connection stays marked even when the
            // update fails; executeQuery never marks it.
            owner.setDirty(true);
            
            int result;
            try {
                inProgress = true;
                result = s.executeUpdate(sql);
            } finally {
                inProgress = false;
            }
            if (logging) {
                queryTime = System.currentTimeMillis();
                
                // Reached only after success, so a failed update writes no log entry; the duration
                // passed is queryTime minus startTime.
                getJDBCLogger().logExecuteUpdate(executionID, startTime,
                        queryTime - startTime, getParams(), sql);
            }
            
            return result;
        } catch (SQLException ex) {
            checkLiveliness(ex);
            throw ex;
        }
    }

    /**
     * Same flow as executeUpdate(String); the only difference is that the generated-keys flag goes
     * through to the driver call.
     */
    public int executeUpdate(String sql, int autoGeneratedKeys)
            throws SQLException {
        try {
            UID executionID = executionIDFactory.next();
            long startTime = 0;
            long queryTime = 0;
            if (logging) {
                startTime = System.currentTimeMillis();
            }
            
            owner.setDirty(true);
            
            int result;
            try {
                inProgress = true;
                result = s.executeUpdate(sql, autoGeneratedKeys);
            } finally {
                inProgress = false;
            }
            if (logging) {
                queryTime = System.currentTimeMillis();
                getJDBCLogger().logExecuteUpdate(executionID, startTime,
                        queryTime - startTime, getParams(), sql);
            }
            
            return result;
        } catch (SQLException ex) {
            checkLiveliness(ex);
            throw ex;
        }
    }

    /**
     * Same flow as executeUpdate(String), passing the requested key column indexes through to the
     * driver.
     */
    public int executeUpdate(String sql, int[] columnIndexes)
            throws SQLException {
        try {
            UID executionID = executionIDFactory.next();
            long startTime = 0;
            long queryTime = 0;
            if (logging) {
                startTime = System.currentTimeMillis();
            }
            
            owner.setDirty(true);
            
            int result;
            try {
                inProgress = true;
                result = s.executeUpdate(sql, columnIndexes);
            } finally {
                inProgress = false;
            }
            if (logging) {
                queryTime = System.currentTimeMillis();
                getJDBCLogger().logExecuteUpdate(executionID, startTime,
                        queryTime - startTime, getParams(), sql);
            }
            
            return result;
        } catch (SQLException ex) {
            checkLiveliness(ex);
            throw ex;
        }
    }

    /**
     * Same flow as executeUpdate(String), passing the requested key column names through to the
     * driver.
     */
    public int executeUpdate(String sql, String[] columnNames)
            throws SQLException {
        try {
            UID executionID = executionIDFactory.next();
            long startTime = 0;
            long queryTime = 0;
            if (logging) {
                startTime = System.currentTimeMillis();
            }
            
            owner.setDirty(true);
            
            int result;
            try {
                inProgress = true;
                result = s.executeUpdate(sql, columnNames);
            } finally {
                inProgress = false;
            }
            if (logging) {
                queryTime = System.currentTimeMillis();
                getJDBCLogger().logExecuteUpdate(executionID, startTime,
                        queryTime - startTime, getParams(), sql);
            }
            
            return result;
        } catch (SQLException ex) {
            checkLiveliness(ex);
            throw ex;
        }
    }

    public boolean execute(String sql) throws SQLException {
        try {
            UID executionID = executionIDFactory.next();
            // This local flag shadows the field, so execute logs according to the logger's current
            // state even if logging was switched after this statement was created.
            boolean logging = getJDBCLogger().isEnabled();
            long startTime = 0;
            long execTime = 0;
            if (logging) {
                startTime = System.currentTimeMillis();
            }
            
            owner.setDirty(true);
            
            boolean x;
            try {
                inProgress = true;
                x = s.execute(sql);
            } finally {
                inProgress = false;
            }
            if (logging) {
                execTime = System.currentTimeMillis();
                // Logged with logExecute rather than logExecuteUpdate, and only when the driver
                // call succeeded.
                getJDBCLogger().logExecute(executionID, startTime,
                        execTime - startTime, getParams(), sql);
            }
            
            // The driver's answer: true when the first result is a result set, which the caller
            // then fetches through getResultSet.
            return x;
        } catch (SQLException ex) {
            checkLiveliness(ex);
            throw ex;
        }
    }

    /**
     * Same flow as execute(String), passing the generated-keys flag through to the driver.
     */
    public boolean execute(String sql, int autoGeneratedKeys)
            throws SQLException {
        try {
            UID executionID = executionIDFactory.next();
            boolean logging = getJDBCLogger().isEnabled();
            long startTime = 0;
            long execTime = 0;
            if (logging) {
                startTime = System.currentTimeMillis();
            }
            
            owner.setDirty(true);
            
            boolean x;
            try {
                inProgress = true;
                x = s.execute(sql, autoGeneratedKeys);
            } finally {
                inProgress = false;
            }
            if (logging) {
                execTime = System.currentTimeMillis();
                getJDBCLogger().logExecute(executionID, startTime,
                        execTime - startTime, getParams(), sql);
            }
            
            return x;
        } catch (SQLException ex) {
            checkLiveliness(ex);
            throw ex;
        }
    }

    public boolean execute(String sql, int[] columnIndexes)
            throws SQLException {
        try {
            UID executionID = executionIDFactory.next();
            boolean logging = getJDBCLogger().isEnabled();
            long startTime = 0;
            long execTime = 0;
            if (logging) {
                startTime = System.currentTimeMillis();
            }
            
            owner.setDirty(true);
            
            boolean x;
            try {
                inProgress = true;
                x = s.execute(sql, columnIndexes);
            } finally {
                inProgress = false;
            }
            if (logging) {
                execTime = System.currentTimeMillis();
                
                getJDBCLogger().logExecute(executionID, startTime,
                        execTime - startTime, getParams(), sql);
            }
            
            return x;
        } catch (SQLException ex) {
            checkLiveliness(ex);
            throw ex;
        }
    }

    public boolean execute(String sql, String[] columnNames)
            throws SQLException {
        try {
            UID executionID = executionIDFactory.next();
            boolean logging = getJDBCLogger().isEnabled();
            long startTime = 0;
            long execTime = 0;
            if (logging) {
                startTime = System.currentTimeMillis();
            }
            
            owner.setDirty(true);
            
            boolean x;
            try {
                inProgress = true;
                x = s.execute(sql, columnNames);
            } finally {
                inProgress = false;
            }
            if (logging) {
                execTime = System.currentTimeMillis();
                
                getJDBCLogger().logExecute(executionID, startTime,
                        execTime - startTime, getParams(), sql);
            }
            
            return x;
        } catch (SQLException ex) {
            checkLiveliness(ex);
            throw ex;
        }
    }

    /**
     * Synchronized like the delegating methods, so it sees s either before or after close swaps
     * it.
     */
    public synchronized boolean isClosed() {
        return s instanceof ClosedStatement;
    }

    public void close() throws SQLException {
        // A second close finds the ClosedStatement and does nothing, so close can safely be
        // repeated.
        if (!isClosed()) {
            ConnectionPool pool = owner.getConnectionHandle()
                    .getConnectionPool();
            // The cancel runs outside the lock because the execute methods hold none while
            // running, so it can reach a call in progress. A failed cancel is only logged, so
            // closing carries on.
            if (inProgress) {
                try {
                    // Cancel a query that is still running before closing.
                    s.cancel();
                } catch (SQLException ex) {
                    if (pool.getJDBCLogger().isEnabled()) {
                        pool.getJDBCLogger().logSQLException(ex);
                    }
                }
            }
            
            
            // Listeners hear "closing" while the driver statement is still open, and "closed" only
            // after the swap, the unregistering and the close log entry.
            sendMessage("closing");
            
            // Closing and swapping under the same lock the delegating methods take means each
            // synchronized call runs either on the live statement or on the ClosedStatement, never
            // between the two.
            synchronized (this) {
                DBUtils.hardClose(s);
                s = new ClosedStatement("Statement is already closed");
            }
            
            // Unregistered after the swap so a later "closing" from the owner no longer reaches
            // this already closed statement.
            owner.removeMessageListener(this);
            
            if (pool.getJDBCLogger().isEnabled()) {
                logClose(pool.getJDBCLogger());
            }
            
            sendMessage("closed");
        }
    }

    protected void logClose(ConnectionPoolLog jdbcLogger) {
        jdbcLogger.logCloseStatement(statementID);
    }

    /**
     * Acts only on "closing" sent by its own owner; messages from other sources or with other text
     * are ignored.
     */
    public void messageReceived(Object source, String message, Object arg) {
        if ((source == owner) && message.equals("closing")) {
            DBUtils.hardClose(this);
        }
    }

    /**
     * Like the other getters and setters below, it locks on this so it cannot run against s while
     * close is swapping it.
     */
    public int getMaxFieldSize() throws SQLException {
        try {
            synchronized (this) {
                return s.getMaxFieldSize();
            }
        } catch (SQLException ex) {
            checkLiveliness(ex);
            throw ex;
        }
    }

    public void setMaxFieldSize(int size) throws SQLException {
        try {
            synchronized (this) {
                s.setMaxFieldSize(size);
            }
        } catch (SQLException ex) {
            checkLiveliness(ex);
            throw ex;
        }
    }

    public int getMaxRows() throws SQLException {
        try {
            synchronized (this) {
                return s.getMaxRows();
            }
        } catch (SQLException ex) {
            checkLiveliness(ex);
            throw ex;
        }
    }

    public void setMaxRows(int max) throws SQLException {
        try {
            synchronized (this) {
                s.setMaxRows(max);
            }
        } catch (SQLException ex) {
            checkLiveliness(ex);
            throw ex;
        }
    }

    public void setEscapeProcessing(boolean enable) throws SQLException {
        try {
            synchronized (this) {
                s.setEscapeProcessing(enable);
            }
        } catch (SQLException ex) {
            checkLiveliness(ex);
            throw ex;
        }
    }

    public int getQueryTimeout() throws SQLException {
        try {
            synchronized (this) {
                return s.getQueryTimeout();
            }
        } catch (SQLException ex) {
            checkLiveliness(ex);
            throw ex;
        }
    }

    public void setQueryTimeout(int seconds) throws SQLException {
        try {
            synchronized (this) {
                s.setQueryTimeout(seconds);
            }
        } catch (SQLException ex) {
            checkLiveliness(ex);
            throw ex;
        }
    }

    /**
     * Takes the lock, but the execute methods do not hold it while the driver runs, so a cancel
     * from another thread can still reach a running call.
     */
    public void cancel() throws SQLException {
        try {
            synchronized (this) {
                s.cancel();
            }
        } catch (SQLException ex) {
            checkLiveliness(ex);
            throw ex;
        }
    }

    public SQLWarning getWarnings() throws SQLException {
        try {
            synchronized (this) {
                return s.getWarnings();
            }
        } catch (SQLException ex) {
            checkLiveliness(ex);
            throw ex;
        }
    }

    public void clearWarnings() throws SQLException {
        try {
            synchronized (this) {
                s.clearWarnings();
            }
        } catch (SQLException ex) {
            checkLiveliness(ex);
            throw ex;
        }
    }

    public void setCursorName(String name) throws SQLException {
        try {
            synchronized (this) {
                s.setCursorName(name);
            }
        } catch (SQLException ex) {
            checkLiveliness(ex);
            throw ex;
        }
    }

    /**
     * The wrapper gets no execution ID, timings, params or SQL and has logging off. A null from
     * the driver, meaning there is no result set, is returned as null.
     */
    public ResultSet getResultSet() throws SQLException {
        synchronized (this) {
            ResultSet rs = s.getResultSet();
            if (rs == null) {
                return null;
            }
            return new PooledResultSet(rs, this, null,
                    false, null, 0, 0, null, null);
        }
    }

    public int getUpdateCount() throws SQLException {
        try {
            synchronized (this) {
                return s.getUpdateCount();
            }
        } catch (SQLException ex) {
            checkLiveliness(ex);
            throw ex;
        }
    }

    public boolean getMoreResults() throws SQLException {
        try {
            synchronized (this) {
                return s.getMoreResults();
            }
        } catch (SQLException ex) {
            checkLiveliness(ex);
            throw ex;
        }
    }

    public boolean getMoreResults(int current) throws SQLException {
        try {
            return s.getMoreResults(current);
        } catch (SQLException ex) {
            checkLiveliness(ex);
            throw ex;
        }
    }

    public void setFetchDirection(int direction) throws SQLException {
        try {
            synchronized (this) {
                s.setFetchDirection(direction);
            }
        } catch (SQLException ex) {
            checkLiveliness(ex);
            throw ex;
        }
    }

    public int getFetchDirection() throws SQLException {
        try {
            synchronized (this) {
                return s.getFetchDirection();
            }
        } catch (SQLException ex) {
            checkLiveliness(ex);
            throw ex;
        }
    }

    public void setFetchSize(int rows) throws SQLException {
        try {
            synchronized (this) {
                s.setFetchSize(rows);
            }
        } catch (SQLException ex) {
            checkLiveliness(ex);
            throw ex;
        }
    }

    public int getFetchSize() throws SQLException {
        try {
            synchronized (this) {
                return s.getFetchSize();
            }
        } catch (SQLException ex) {
            checkLiveliness(ex);
            throw ex;
        }
    }

    public int getResultSetConcurrency() throws SQLException {
        try {
            synchronized (this) {
                return s.getResultSetConcurrency();
            }
        } catch (SQLException ex) {
            checkLiveliness(ex);
            throw ex;
        }
    }

    public int getResultSetType() throws SQLException {
        try {
            synchronized (this) {
                return s.getResultSetType();
            }
        } catch (SQLException ex) {
            checkLiveliness(ex);
            throw ex;
        }
    }

    /**
     * Logged under statementID with null params, and before the driver call, so an addBatch that
     * then fails still has a log entry.
     */
    public void addBatch(String sql) throws SQLException {
        try {
            if (logging) {
                getJDBCLogger().logAddBatch(statementID, sql, null);
            }
            
            synchronized (this) {
                s.addBatch(sql);
            }
        } catch (SQLException ex) {
            checkLiveliness(ex);
            throw ex;
        }
    }

    /**
     * Logged before the driver call, so the entry is written even if clearing fails.
     */
    public void clearBatch() throws SQLException {
        try {
            if (logging) {
                getJDBCLogger().logClearBatch(statementID);
            }
            
            synchronized (this) {
                s.clearBatch();
            }
        } catch (SQLException ex) {
            checkLiveliness(ex);
            throw ex;
        }
    }

    /**
     * A batch draws no execution ID; it is logged under statementID with its start time and the
     * time read after the batch ends, where the single-statement methods pass a duration instead.
     */
    public int[] executeBatch() throws SQLException {
        try {
            long startTime = 0;
            if (logging) {
                startTime = System.currentTimeMillis();
            }
            
            // Marked dirty before the batch runs, so the flag is set even when the batch fails
            // part way.
            owner.setDirty(true);
            
            int[] result;
            try {
                inProgress = true;
                result = s.executeBatch();
            } finally {
                inProgress = false;
            }
            if (logging) {
                getJDBCLogger().logExecuteBatch(statementID, startTime,
                        System.currentTimeMillis());
            }
            
            return result;
        } catch (SQLException ex) {
            checkLiveliness(ex);
            throw ex;
        }
    }

    /**
     * Returns the pooled owner rather than the driver's connection, so code reaching the
     * connection through this statement stays inside the pool.
     */
    public synchronized Connection getConnection() throws SQLException {
        return owner;
    }

    public ResultSet getGeneratedKeys() throws SQLException {
        try {
            synchronized (this) {
                return s.getGeneratedKeys();
            }
        } catch (SQLException ex) {
            checkLiveliness(ex);
            throw ex;
        }
    }

    public int getResultSetHoldability() throws SQLException {
        try {
            synchronized (this) {
                return s.getResultSetHoldability();
            }
        } catch (SQLException ex) {
            checkLiveliness(ex);
            throw ex;
        }
    }

    // JDBC 4 methods, passed on unchanged

    public void setPoolable(boolean p0) throws SQLException {
        try {
            synchronized (this) {
                s.setPoolable(p0);
            }
        } catch (SQLException ex) {
            checkLiveliness(ex);
            throw ex;
        }
    }

    public boolean isPoolable() throws SQLException {
        try {
            synchronized (this) {
                return s.isPoolable();
            }
        } catch (SQLException ex) {
            checkLiveliness(ex);
            throw ex;
        }
    }

    public void closeOnCompletion() throws SQLException {
        try {
            synchronized (this) {
                s.closeOnCompletion();
            }
        } catch (SQLException ex) {
            checkLiveliness(ex);
            throw ex;
        }
    }

    public boolean isCloseOnCompletion() throws SQLException {
        try {
            synchronized (this) {
                return s.isCloseOnCompletion();
            }
        } catch (SQLException ex) {
            checkLiveliness(ex);
            throw ex;
        }
    }

    /**
     * Answered by the driver statement, so unwrap and isWrapperFor describe what the driver
     * statement wraps, not this wrapper.
     */
    public <T> T unwrap(Class<T> p0) throws SQLException {
        try {
            synchronized (this) {
                return s.unwrap(p0);
            }
        } catch (SQLException ex) {
            checkLiveliness(ex);
            throw ex;
        }
    }

    public boolean isWrapperFor(Class<?> p0) throws SQLException {
        try {
            synchronized (this) {
                return s.isWrapperFor(p0);
            }
        } catch (SQLException ex) {
            checkLiveliness(ex);
            throw ex;
        }
    }
}
