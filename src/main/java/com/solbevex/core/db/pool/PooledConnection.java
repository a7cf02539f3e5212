package com.solbevex.core.db.pool;

import com.solbevex.core.util.StopWatch;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.Savepoint;
import java.sql.Statement;
import java.util.Map;

/**
 * Connection handed out by the pool. It forwards calls to the physical connection held by a
 * ConnectionHandle. Any SQLException is routed through checkLiveliness so a broken link can be
 * retired. On close the physical connection goes back to the pool.
 */
public class PooledConnection
  implements Connection
{

    public String toString()
    {
        return "PooledConnection[" + handle + "]";
    }

    public ConnectionPoolLog getJDBCLogger()
    {
        return pool.getJDBCLogger();
    }

    public PooledConnection(ConnectionHandle connectionHandle, StopWatch watch, boolean blocked)
    {
        dirty = false;
        closeRequested = false;
        handle = connectionHandle;
        pool = connectionHandle.pool;
        messageSupport = new MessageSupport(this);
        // The handle is told who its owner is before any IDs are issued. Statement IDs are then
        // numbered under this connection's ID, starting at 1.
        connectionHandle.owner = this;
        pooledConnectionID = connectionHandle.nextPooledConnectionID();
        statementIDFactory = new UIDFactory(pooledConnectionID, 1L);
        autoCommitState = false;
        watch.stop();
        // The timer is stopped before the ID is read, so the logged time covers only the wait for
        // the handle. An ID above 1 means the handle has been given out before, and the connection
        // is counted as recycled.
        boolean recycled = (pooledConnectionID.getValue() > 1L);
        if (getJDBCLogger().isEnabled())
        {
            getJDBCLogger().logRequestConnection(pooledConnectionID, watch.getTime(), blocked, recycled);
        }
        pool.tracker.updateConnectionRequest(watch.getTime(), blocked, recycled);
    }

    private UID getPooledConnectionID()
    {
        return pooledConnectionID;
    }

    protected UID nextStatementID()
    {
        return statementIDFactory.next();
    }

    protected ConnectionHandle getConnectionHandle()
    {
        return handle;
    }

    protected void addMessageListener(MessageListener messagelistener)
    {
        messageSupport.addMessageListener(messagelistener);
    }

    protected void removeMessageListener(MessageListener messagelistener)
    {
        messageSupport.removeMessageListener(messagelistener);
    }

    private void sendMessage(String message)
    {
        messageSupport.sendMessage(message);
    }

    public Connection getActualConnection()
      throws SQLException
    {
        ConnectionHandle h = handle;
        // A pending requestClose() makes the connection unusable at once, even though the handle
        // is still attached.
        if (h == null || closeRequested)
        {   throw new SQLException("Connection is closed");   }
        Connection c = h.con;
        if (c == null)
        {   throw new SQLException("Connection is closed");   }
        else
        {   return c;   }
    }

    protected void setDirty(boolean dirty)
    {   this.dirty = dirty;   }

    private boolean isDirty()
    {   return dirty;   }

    public boolean isClosed()
    {   return handle == null;   }

    public void close()
      throws SQLException
    {
        ConnectionHandle h = null;
        Connection con = null;
        SQLException ex1 = null;
        // Listeners such as clobs and statements hear "closing" before the handle is detached, so
        // they can still release their own resources.
        sendMessage("closing");
        // Taking the handle and nulling it under the lock means only one caller proceeds past this
        // point. A second close() returns quietly.
        synchronized (this)
        {
            h = handle;
            handle = null;
        }
        if (h == null)
        {   return;   }
        con = h.con;
        if (con == null)
        {   return;   }
        // Uncommitted work is rolled back and auto-commit is turned off again. This way a pooled
        // connection always goes back in the state that new PooledConnections assume: auto-commit
        // false, nothing pending.
        if (dirty)
        {
            try
            {   con.rollback();   }
            catch (SQLException ex)
            {   ex1 = ex;   }
        }
        if (autoCommitState)
        {
            try
            {   con.setAutoCommit(false);   }
            catch (SQLException ex)
            {   ex1 = ex;   }
        }
        // If resetting the state failed, the physical connection is retired rather than returned
        // to the pool. The last exception is thrown after the "closed" message and the logging.
        if (ex1 == null)
        {   h.release();   }
        else
        {   h.retire();   }
        sendMessage("closed");
        if (getJDBCLogger().isEnabled())
        {   getJDBCLogger().logReleaseConnection(pooledConnectionID, dirty);   }
        if (ex1 != null)
        {   throw ex1;   }
    }

    public void requestClose()
    {   closeRequested = true;   }

    // retires the connection if it no longer passes its check
    protected void checkLiveliness(SQLException sqlexception)
    {
        if (getJDBCLogger().isEnabled())
        {   getJDBCLogger().logSQLException(sqlexception);   }
        ConnectionHandle h = handle;
        boolean exc = false;
        try
        {
            if (h != null)
            {   h.check();   }
        } catch (SQLException ex)
        {
            messageSupport.sendMessage("closing");
            exc = true;
            h.retire();
            if (getJDBCLogger().isEnabled())
            {   getJDBCLogger().logReleaseConnection(pooledConnectionID, dirty);   }
            messageSupport.sendMessage("closed");
        }
        if (exc)
        {   pool.checkLiveliness();   }
    }

    @Override
    public Statement createStatement()
      throws SQLException
    {
        // 1003 and 1007 are the JDBC values for ResultSet.TYPE_FORWARD_ONLY and CONCUR_READ_ONLY.
        return createStatement(ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
    }

    @Override
    public PreparedStatement prepareStatement(String sql)
      throws SQLException
    {
        return prepareStatement(sql, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
    }

    @Override
    public CallableStatement prepareCall(String sql)
      throws SQLException
    {
        return prepareCall(sql, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
    }

    @Override
    public String nativeSQL(String sql)
      throws SQLException
    {
        String nativeSql;
        try
        {
            synchronized (this)
            {
                nativeSql = getActualConnection().nativeSQL(sql);
            }
        } catch (SQLException sqlexception)
        {
            checkLiveliness(sqlexception);
            throw sqlexception;
        }
        return nativeSql;
    }

    @Override
    public void setAutoCommit(boolean autoCommit)
      throws SQLException
    {
        // The cached state is compared first, so repeated calls with the same value never reach
        // the driver. The cache is updated only after the driver call succeeds.
        if (autoCommitState == autoCommit)
        {   return;   }
        try
        {
            if (autoCommit)
            {   System.out.println("*** whoops... calling setAutoCommit(true)");
                System.out.println("*** are you sure you want to use auto-commit???");
            }
            synchronized (this)
            {
                getActualConnection().setAutoCommit(autoCommit);
            }
        } catch (SQLException sqlexception)
        {
            checkLiveliness(sqlexception);
            throw sqlexception;
        }
        autoCommitState = autoCommit;
    }

    @Override
    public boolean getAutoCommit()
      throws SQLException
    {   return autoCommitState;   }

    @Override
    public void commit()
      throws SQLException
    {
        try
        {
            synchronized (this)
            {
                getActualConnection().commit();
            }
            // The dirty flag is cleared only after a successful commit, so a failed commit still
            // gets rolled back on close.
            dirty = false;
        } catch (SQLException sqlexception)
        {
            checkLiveliness(sqlexception);
            throw sqlexception;
        }
    }

    @Override
    public void rollback()
      throws SQLException
    {
        try
        {
            synchronized (this)
            {
                getActualConnection().rollback();
            }
            dirty = false;
        } catch (SQLException sqlexception)
        {
            checkLiveliness(sqlexception);
            throw sqlexception;
        }
    }

    @Override
    public DatabaseMetaData getMetaData()
      throws SQLException
    {
        DatabaseMetaData databasemetadata;
        try
        {
            synchronized (this)
            {
                databasemetadata = getActualConnection().getMetaData();
            }
        } catch (SQLException sqlexception)
        {
            checkLiveliness(sqlexception);
            throw sqlexception;
        }
        return databasemetadata;
    }

    @Override
    public void setReadOnly(boolean readOnly)
      throws SQLException
    {
        try
        {
            synchronized (this)
            {
                getActualConnection().setReadOnly(readOnly);
            }
        } catch (SQLException sqlexception)
        {
            checkLiveliness(sqlexception);
            throw sqlexception;
        }
    }

    @Override
    public boolean isReadOnly()
      throws SQLException
    {
        boolean readOnly;
        try
        {
            synchronized (this)
            {
                readOnly = getActualConnection().isReadOnly();
            }
        } catch (SQLException sqlexception)
        {
            checkLiveliness(sqlexception);
            throw sqlexception;
        }
        return readOnly;
    }

    @Override
    public void setCatalog(String catalog)
      throws SQLException
    {
        try
        {
            synchronized (this)
            {
                getActualConnection().setCatalog(catalog);
            }
        } catch (SQLException sqlexception)
        {
            checkLiveliness(sqlexception);
            throw sqlexception;
        }
    }

    @Override
    public String getCatalog()
      throws SQLException
    {
        String catalog;
        try
        {
            synchronized (this)
            {
                catalog = getActualConnection().getCatalog();
            }
        } catch (SQLException sqlexception)
        {
            checkLiveliness(sqlexception);
            throw sqlexception;
        }
        return catalog;
    }

    @Override
    public void setTransactionIsolation(int level)
      throws SQLException
    {
        try
        {
            synchronized (this)
            {
                getActualConnection().setTransactionIsolation(level);
            }
        } catch (SQLException sqlexception)
        {
            checkLiveliness(sqlexception);
            throw sqlexception;
        }
    }

    @Override
    public int getTransactionIsolation()
      throws SQLException
    {
        int level;
        try
        {
            synchronized (this)
            {
                level = getActualConnection().getTransactionIsolation();
            }
        } catch (SQLException sqlexception)
        {
            checkLiveliness(sqlexception);
            throw sqlexception;
        }
        return level;
    }

    @Override
    public SQLWarning getWarnings()
      throws SQLException
    {
        SQLWarning sqlwarning;
        try
        {
            synchronized (this)
            {
                sqlwarning = getActualConnection().getWarnings();
            }
        } catch (SQLException sqlexception)
        {
            checkLiveliness(sqlexception);
            throw sqlexception;
        }
        return sqlwarning;
    }

    @Override
    public void clearWarnings()
      throws SQLException
    {
        try
        {
            synchronized (this)
            {
                getActualConnection().clearWarnings();
            }
        } catch (SQLException sqlexception)
        {
            checkLiveliness(sqlexception);
            throw sqlexception;
        }
    }

    @Override
    public Statement createStatement(int resultSetType, int resultSetConcurrency)
      throws SQLException
    {
        PooledStatement pooledstatement = null;
        try
        {
            synchronized (this)
            {
                pooledstatement = new PooledStatement(this, getActualConnection().createStatement(resultSetType, resultSetConcurrency));
            }
            if (getJDBCLogger().isEnabled())
            {   getJDBCLogger().logCreateStatement(pooledstatement.getStatementID(), resultSetType, resultSetConcurrency);   }
        } catch (SQLException sqlexception)
        {
            checkLiveliness(sqlexception);
            throw sqlexception;
        }
        return pooledstatement;
    }

    @Override
    public Map getTypeMap()
      throws SQLException
    {
        Map map;
        synchronized (this)
        {
            map = getActualConnection().getTypeMap();
        }
        return map;
    }

    @Override
    public void setTypeMap(Map map)
      throws SQLException
    {
        synchronized (this)
        {
            getActualConnection().setTypeMap(map);
        }
    }

    @Override
    public CallableStatement prepareCall(String sql, int resultSetType, int resultSetConcurrency)
      throws SQLException
    {
        PreparedStatement preparedstatement = null;
        try
        {
            synchronized (this)
            {
                Connection con = getActualConnection();
                preparedstatement = con.prepareCall(sql, resultSetType, resultSetConcurrency);
            }
        } catch (SQLException sqlexception)
        {
            checkLiveliness(sqlexception);
            throw sqlexception;
        }
        return new PooledCallableStatement(this, preparedstatement, sql);
    }

    @Override
    public PreparedStatement prepareStatement(String sql, int resultSetType, int resultSetConcurrency)
      throws SQLException
    {
        PreparedStatement preparedstatement = null;
        try
        {
            synchronized (this)
            {
                Connection con = getActualConnection();
                preparedstatement = con.prepareStatement(sql, resultSetType, resultSetConcurrency);
            }
        } catch (SQLException sqlexception)
        {
            checkLiveliness(sqlexception);
            throw sqlexception;
        }
        return new PooledPreparedStatement(this, preparedstatement, sql);
    }

    @Override
    public Statement createStatement(int resultSetType, int resultSetConcurrency, int resultSetHoldability)
      throws SQLException
    {
        PooledStatement pooledstatement = null;
        try
        {
            synchronized (this)
            {
                pooledstatement = new PooledStatement(this, getActualConnection().createStatement(resultSetType, resultSetConcurrency, resultSetHoldability));
            }
            if (getJDBCLogger().isEnabled())
            {   getJDBCLogger().logCreateStatement(pooledstatement.getStatementID(), resultSetType, resultSetConcurrency);   }
        } catch (SQLException sqlexception)
        {
            checkLiveliness(sqlexception);
            throw sqlexception;
        }
        return pooledstatement;
    }

    @Override
    public int getHoldability()
      throws SQLException
    {
        int holdability;
        try
        {
            synchronized (this)
            {
                holdability = getActualConnection().getHoldability();
            }
        } catch (SQLException sqlexception)
        {
            checkLiveliness(sqlexception);
            throw sqlexception;
        }
        return holdability;
    }

    @Override
    public CallableStatement prepareCall(String sql, int resultSetType, int resultSetConcurrency, int resultSetHoldability)
      throws SQLException
    {
        PreparedStatement preparedstatement = null;
        try
        {
            synchronized (this)
            {
                // These overloads go straight to the handle and skip getActualConnection. A closed
                // connection therefore fails with NullPointerException, not SQLException, and a
                // pending requestClose() is not honoured.
                preparedstatement = handle.getConnection().prepareCall(
                  sql,
                  resultSetType,
                  resultSetConcurrency,
                  resultSetHoldability
                );
            }
        } catch (SQLException sqlexception)
        {
            checkLiveliness(sqlexception);
            throw sqlexception;
        }
        return new PooledCallableStatement(this, preparedstatement, sql);
    }

    @Override
    public PreparedStatement prepareStatement(String sql, int resultSetType, int resultSetConcurrency, int resultSetHoldability)
      throws SQLException
    {
        PreparedStatement preparedstatement = null;
        try
        {
            synchronized (this)
            {
                preparedstatement = handle.con.prepareStatement(
                  sql,
                  resultSetType,
                  resultSetConcurrency,
                  resultSetHoldability
                );
            }
        } catch (SQLException sqlexception)
        {
            checkLiveliness(sqlexception);
            throw sqlexception;
        }
        return new PooledPreparedStatement(this, preparedstatement, sql);
    }

    @Override
    public PreparedStatement prepareStatement(String sql, int autoGeneratedKeys)
      throws SQLException
    {
        PreparedStatement preparedstatement = null;
        try
        {
            synchronized (this)
            {
                preparedstatement = handle.con.prepareStatement(sql, autoGeneratedKeys);
            }
        } catch (SQLException sqlexception)
        {
            checkLiveliness(sqlexception);
            throw sqlexception;
        }
        return new PooledPreparedStatement(this, preparedstatement, sql);
    }

    @Override
    public PreparedStatement prepareStatement(String sql, int columnIndexes[])
      throws SQLException
    {
        PreparedStatement preparedstatement = null;
        try
        {
            synchronized (this)
            {
                preparedstatement = handle.con.prepareStatement(sql, columnIndexes);
            }
        } catch (SQLException sqlexception)
        {
            checkLiveliness(sqlexception);
            throw sqlexception;
        }
        return new PooledPreparedStatement(this, preparedstatement, sql);
    }

    @Override
    public PreparedStatement prepareStatement(String sql, String columnNames[])
      throws SQLException
    {
        PreparedStatement preparedstatement = null;
        try
        {
            synchronized (this)
            {
                preparedstatement = handle.con.prepareStatement(sql, columnNames);
            }
        } catch (SQLException sqlexception)
        {
            checkLiveliness(sqlexception);
            throw sqlexception;
        }
        return new PooledPreparedStatement(this, preparedstatement, sql);
    }

    @Override
    public void releaseSavepoint(Savepoint savepoint)
      throws SQLException
    {
        try
        {
            synchronized (this)
            {
                getActualConnection().releaseSavepoint(savepoint);
            }
        } catch (SQLException sqlexception)
        {
            checkLiveliness(sqlexception);
            throw sqlexception;
        }
    }

    @Override
    public void rollback(Savepoint savepoint)
      throws SQLException
    {
        try
        {
            synchronized (this)
            {
                getActualConnection().rollback(savepoint);
            }
        } catch (SQLException sqlexception)
        {
            checkLiveliness(sqlexception);
            throw sqlexception;
        }
    }

    @Override
    public void setHoldability(int holdability)
      throws SQLException
    {
        try
        {
            synchronized (this)
            {
                getActualConnection().setHoldability(holdability);
            }
        } catch (SQLException sqlexception)
        {
            checkLiveliness(sqlexception);
            throw sqlexception;
        }
    }

    @Override
    public Savepoint setSavepoint()
      throws SQLException
    {
    	Savepoint savepoint;
        try
        {
            synchronized (this)
            {
                savepoint = getActualConnection().setSavepoint();
            }
        } catch (SQLException sqlexception)
        {
            checkLiveliness(sqlexception);
            throw sqlexception;
        }
        return savepoint;
    }

    @Override
    public Savepoint setSavepoint(String name)
      throws SQLException
    {
    	Savepoint savepoint;
        try
        {
            synchronized (this)
            {
                savepoint = getActualConnection().setSavepoint(name);
            }
        } catch (SQLException sqlexception)
        {
            checkLiveliness(sqlexception);
            throw sqlexception;
        }
        return savepoint;
    }

    protected ConnectionHandle handle;
    protected ConnectionPool pool;
    protected MessageSupport messageSupport;
    protected UID pooledConnectionID;
    protected UIDFactory statementIDFactory;
    boolean dirty;
    boolean autoCommitState;
    protected volatile boolean closeRequested;


    // JDBC 4 methods, passed on unchanged

    public boolean isValid(int p0) throws SQLException {
        try {
            synchronized (this) {
                return getActualConnection().isValid(p0);
            }
        } catch (SQLException ex) {
            checkLiveliness(ex);
            throw ex;
        }
    }

    public void abort(java.util.concurrent.Executor p0) throws SQLException {
        try {
            synchronized (this) {
                getActualConnection().abort(p0);
            }
        } catch (SQLException ex) {
            checkLiveliness(ex);
            throw ex;
        }
    }

    public java.sql.Clob createClob() throws SQLException {
        try {
            synchronized (this) {
                return getActualConnection().createClob();
            }
        } catch (SQLException ex) {
            checkLiveliness(ex);
            throw ex;
        }
    }

    public java.sql.Blob createBlob() throws SQLException {
        try {
            synchronized (this) {
                return getActualConnection().createBlob();
            }
        } catch (SQLException ex) {
            checkLiveliness(ex);
            throw ex;
        }
    }

    public java.sql.NClob createNClob() throws SQLException {
        try {
            synchronized (this) {
                return getActualConnection().createNClob();
            }
        } catch (SQLException ex) {
            checkLiveliness(ex);
            throw ex;
        }
    }

    public java.sql.SQLXML createSQLXML() throws SQLException {
        try {
            synchronized (this) {
                return getActualConnection().createSQLXML();
            }
        } catch (SQLException ex) {
            checkLiveliness(ex);
            throw ex;
        }
    }

    public void setClientInfo(java.util.Properties p0) throws java.sql.SQLClientInfoException {
        try {
            getActualConnection().setClientInfo(p0);
        } catch (java.sql.SQLClientInfoException e) {
            throw e;
        } catch (SQLException e) {
            throw new java.sql.SQLClientInfoException(e.getMessage(), null, e);
        }
    }

    public void setClientInfo(String p0, String p1) throws java.sql.SQLClientInfoException {
        setClientInfo(singleClientInfo(p0, p1));
    }

    private static java.util.Properties singleClientInfo(String name, String value) {
        java.util.Properties p = new java.util.Properties();
        p.setProperty(name, value);
        return p;
    }

    public java.util.Properties getClientInfo() throws SQLException {
        try {
            synchronized (this) {
                return getActualConnection().getClientInfo();
            }
        } catch (SQLException ex) {
            checkLiveliness(ex);
            throw ex;
        }
    }

    public String getClientInfo(String p0) throws SQLException {
        try {
            synchronized (this) {
                return getActualConnection().getClientInfo(p0);
            }
        } catch (SQLException ex) {
            checkLiveliness(ex);
            throw ex;
        }
    }

    public java.sql.Array createArrayOf(String p0, Object[] p1) throws SQLException {
        try {
            synchronized (this) {
                return getActualConnection().createArrayOf(p0, p1);
            }
        } catch (SQLException ex) {
            checkLiveliness(ex);
            throw ex;
        }
    }

    public java.sql.Struct createStruct(String p0, Object[] p1) throws SQLException {
        try {
            synchronized (this) {
                return getActualConnection().createStruct(p0, p1);
            }
        } catch (SQLException ex) {
            checkLiveliness(ex);
            throw ex;
        }
    }

    public void setSchema(String p0) throws SQLException {
        try {
            synchronized (this) {
                getActualConnection().setSchema(p0);
            }
        } catch (SQLException ex) {
            checkLiveliness(ex);
            throw ex;
        }
    }

    public String getSchema() throws SQLException {
        try {
            synchronized (this) {
                return getActualConnection().getSchema();
            }
        } catch (SQLException ex) {
            checkLiveliness(ex);
            throw ex;
        }
    }

    public void setNetworkTimeout(java.util.concurrent.Executor p0, int p1) throws SQLException {
        try {
            synchronized (this) {
                getActualConnection().setNetworkTimeout(p0, p1);
            }
        } catch (SQLException ex) {
            checkLiveliness(ex);
            throw ex;
        }
    }

    public int getNetworkTimeout() throws SQLException {
        try {
            synchronized (this) {
                return getActualConnection().getNetworkTimeout();
            }
        } catch (SQLException ex) {
            checkLiveliness(ex);
            throw ex;
        }
    }

    public <T> T unwrap(Class<T> p0) throws SQLException {
        try {
            synchronized (this) {
                return getActualConnection().unwrap(p0);
            }
        } catch (SQLException ex) {
            checkLiveliness(ex);
            throw ex;
        }
    }

    public boolean isWrapperFor(Class<?> p0) throws SQLException {
        try {
            synchronized (this) {
                return getActualConnection().isWrapperFor(p0);
            }
        } catch (SQLException ex) {
            checkLiveliness(ex);
            throw ex;
        }
    }
}
