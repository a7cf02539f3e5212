/*
 * Wraps a driver prepared statement so that parameter setters and executions go through to it
 * while the pool keeps its own records. When the JDBC logger is enabled, the older setters copy
 * each bound value into a list that executions hand to the logger and to the result-set wrapper.
 * Any SQLException from the driver clears the cacheable flag and goes to the inherited liveness
 * check before being rethrown. Close resets the parameters, cancels a query or update still
 * running, closes the driver statement and swaps in a closed placeholder, notifying listeners
 * before and after. Setters, setValue and close share this object's monitor.
 */
package com.solbevex.core.db.pool;

import com.solbevex.core.util.DBUtils;
import com.solbevex.core.util.ResourceUtil;

import java.sql.ParameterMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Calendar;
import java.util.List;
import java.util.Vector;

/**
 * The wrapped statement s, owner, statementID, inProgress and executionIDFactory are not declared
 * here; ps() only casts s, so every delegation reads the current s.
 */
public class PooledPreparedStatement extends PooledStatement implements PreparedStatement {
    /**
     * Used in this class only for the creation log entry.
     */
    protected String sql;

    /**
     * Slot i-1 holds the value logged for JDBC parameter i. Setters fill it only while logging is
     * enabled, but clearParameters and close always empty it. The raw Vector's own methods are
     * synchronized as well.
     */
    protected Vector values = new Vector();

    /**
     * Starts true; setNotCacheable, any SQLException routed through checkLiveliness, and a close
     * during a running execution clear it. Nothing in this class sets it back to true.
     */
    protected volatile boolean cacheable = true;



    /**
     * Creation is logged with cacheHit false, so every construction is reported as a cache miss.
     */
    public PooledPreparedStatement(final PooledConnection owner, final PreparedStatement ps, final String sql) {
        super(owner, ps);
        this.sql = sql;
        logCreate(false);
    }



    private PreparedStatement ps() {
        return (PreparedStatement)s;
    }



    public void setNotCacheable() {
        cacheable = false;
    }



    /**
     * The flag is cleared before the inherited check runs, so a statement that saw any driver
     * error is marked even if that check throws.
     */
    protected void checkLiveliness(final SQLException ex) {
        cacheable = false;
        super.checkLiveliness(ex);
    }



    /**
     * The SQL text and statementID are reported together so later execution entries can be matched
     * to the statement.
     */
    protected void logCreate(final boolean cacheHit) {
        if (getJDBCLogger().isEnabled())
            getJDBCLogger().logCreatePreparedStatement(statementID, sql, cacheHit);
    }



    /**
     * The guard asks getJDBCLogger() while the entry goes to the logger passed in; close passes
     * getJDBCLogger(), so there both are the same object.
     */
    protected void logClose(final ConnectionPoolLog jdbcLogger) {
        if (getJDBCLogger().isEnabled())
            jdbcLogger.logClosePreparedStatement(getStatementID());
    }



    /**
     * Installed by close in place of the driver statement; it is built with the message shown.
     */
    protected Statement createClosedStatement() {
        return new ClosedPreparedStatement("Statement is already closed");
    }



    /**
     * Synchronized and guarded by isClosed(), so a second or concurrent close finds the statement
     * closed and does nothing.
     */
    public synchronized void close() throws SQLException {
        if (!isClosed()) {
            owner.getConnectionHandle().getConnectionPool();

            // The logged values are dropped before the driver parameters, so nothing from this use
            // is left for a later logging call.
            values.removeAllElements();
            try {
                // A failure here is only logged, so close still goes on to release the driver
                // statement.
                ps().clearParameters();
            } catch (SQLException ex) {
                if (getJDBCLogger().isEnabled())
                    getJDBCLogger().logSQLException(ex);
            }
            // inProgress is true only inside executeQuery and executeUpdate, so this branch runs
            // when close comes from another thread during one of those calls. A cancel failure is
            // logged and close continues.
            if (inProgress) {
                // a statement is still executing; cancel it
                cacheable = false;
                try {
                    s.cancel();
                } catch (SQLException ex) {
                    if (getJDBCLogger().isEnabled()) {
                        getJDBCLogger().logSQLException(ex);
                    }
                }
            }

            // Listeners hear "closing" while the driver statement is still open and "closed" only
            // after it is released and this object has left the owner's listener list.
            sendMessage("closing");
            if (getJDBCLogger().isEnabled())
                getJDBCLogger().logCloseCachedPreparedStatement(statementID);

            // The driver statement is closed before s is replaced, so no reference to the open
            // statement remains here.
            DBUtils.hardClose(s);
            // From here on, ps() and s reach the placeholder, so any JDBC call after close goes to
            // it instead of the released driver statement.
            s = createClosedStatement();
            // Deregistering means later messages from the owner no longer reach this closed
            // wrapper.
            owner.removeMessageListener(this);
            if (getJDBCLogger().isEnabled())
                logClose(getJDBCLogger());
            sendMessage("closed");
        }
    }



    /**
     * Returns the live Vector itself, so a result set or log entry that keeps it sees later setter
     * changes and the emptying done by clearParameters and close.
     */
    protected List getParams() {
        return values;
    }



    /**
     * The result is wrapped so that logging can finish later: the wrapper gets the execution ID,
     * logger, parameters and two absolute timestamps instead of a logged duration.
     */
    public ResultSet executeQuery() throws SQLException {
        try {
            final UID executionID = executionIDFactory.next();
            final boolean logging = getJDBCLogger().isEnabled();
            // With logging off both times stay 0 and the clock is not read.
            long startTime = 0;
            long queryTime = 0;
            if (logging)
                startTime = System.currentTimeMillis();
            ResultSet rs;
            try {
                // The finally resets inProgress even when the driver throws, so a later close does
                // not try to cancel a finished call.
                inProgress = true;
                rs = ps().executeQuery();
            } finally {
                inProgress = false;
            }
            if (logging)
                queryTime = System.currentTimeMillis();
            // queryTime is the clock reading when the driver returned, not an elapsed time; e.g.
            // start 1000 and return 1250 pass 1000 and 1250.
            return new PooledResultSet(rs, this, executionID, logging, getJDBCLogger(), startTime, queryTime, getParams());
        } catch (SQLException ex) {
            checkLiveliness(ex);
            throw ex;
        }
    }



    /**
     * Returns the driver's update count unchanged; the logged duration is execTime minus
     * startTime, e.g. 1000 and 1040 log 40 ms.
     */
    public int executeUpdate() throws SQLException {
        try {
            final UID executionID = executionIDFactory.next();
            final boolean logging = getJDBCLogger().isEnabled();
            long startTime = 0;
            long execTime = 0;
            if (logging)
                startTime = System.currentTimeMillis();

            // The owner is marked dirty before the driver runs, so it stays dirty even if the
            // update throws.
            owner.setDirty(true);

            int x;
            try {
                inProgress = true;
                x = ps().executeUpdate();
            } finally {
                inProgress = false;
            }

            if (logging) {
                execTime = System.currentTimeMillis();
                // The last argument is null; the parameter list is the live values Vector.
                getJDBCLogger().logExecuteUpdate(executionID, startTime, execTime - startTime, getParams(), null);
            }
            return x;
        } catch (SQLException ex) {
            SQLException sqlex;
            // Only driver error code 1401 is rewritten. The new exception's text comes from the
            // KNTA_Messages bundle, formatted with the driver's message, and the driver exception
            // is chained behind it so callers can still reach the code and original text.
            if (ex.getErrorCode() == 1401) {
                sqlex = new SQLException(ResourceUtil.getMessage("KNTA_Messages", "EXPAND_ORACLE_1401_ERROR_MSG").getMessage(ex.getMessage()));
                sqlex.setNextException(ex);
            } else {
                sqlex = ex;
            }
            // The liveness check and the caller both get the rewritten exception when one was
            // made.
            checkLiveliness(sqlex);
            throw sqlex;
        }
    }

    /**
     * Follows executeUpdate in marking the owner dirty and logging a duration, but passes the
     * driver's boolean through and has no 1401 rewrite.
     */
    public boolean execute() throws SQLException {
        try {
            final UID executionID = executionIDFactory.next();
            final boolean logging = getJDBCLogger().isEnabled();
            long startTime = 0;
            long execTime = 0;
            if (logging)
                startTime = System.currentTimeMillis();
            owner.setDirty(true);
            boolean x = ps().execute();
            if (logging) {
                execTime = System.currentTimeMillis();
                getJDBCLogger().logExecute(executionID, startTime, execTime - startTime, getParams(), null);
            }
            return x;
        } catch (SQLException ex) {
            checkLiveliness(ex);
            throw ex;
        }
    }

    /**
     * Pads with nulls until index parameterIndex-1 exists, then overwrites it. Example: on an
     * empty list, index 3 adds three nulls (size 0 to 3) and then sets slot 2. Indexes already
     * covered are simply replaced. parameterIndex must be 1 or more, since the list is addressed
     * at parameterIndex-1.
     */
    private synchronized void setValue(final int parameterIndex, final Object obj) {
        while (parameterIndex > values.size())
            values.add(null);
        values.set(parameterIndex - 1, obj);
    }



    public void setNull(final int parameterIndex, final int sqlType) throws SQLException {
        try {
            // A null slot is recorded so the logged list keeps its positions; the SQL type is not
            // recorded.
            if (getJDBCLogger().isEnabled())
                setValue(parameterIndex, null);
            // Holding the monitor keeps this driver call from overlapping close or another
            // synchronized setter on this object.
            synchronized (this) {
                ps().setNull(parameterIndex, sqlType);
            }
        } catch (SQLException ex) {
            checkLiveliness(ex);
            throw ex;
        }
    }

    public void setBoolean(final int parameterIndex, final boolean x) throws SQLException {
        try {
            // Primitive values are logged as their String.valueOf text, e.g. true becomes "true"
            // and 7 becomes "7".
            if (getJDBCLogger().isEnabled())
                setValue(parameterIndex, String.valueOf(x));
            synchronized (this) {
                ps().setBoolean(parameterIndex, x);
            }
        } catch (SQLException ex) {
            checkLiveliness(ex);
            throw ex;
        }
    }

    public void setByte(final int parameterIndex, final byte x) throws SQLException {
        try {
            if (getJDBCLogger().isEnabled())
                setValue(parameterIndex, String.valueOf(x));
            synchronized (this) {
                ps().setByte(parameterIndex, x);
            }
        } catch (SQLException ex) {
            checkLiveliness(ex);
            throw ex;
        }
    }

    public void setShort(final int parameterIndex, final short x) throws SQLException {
        try {
            if (getJDBCLogger().isEnabled())
                setValue(parameterIndex, String.valueOf(x));
            synchronized (this) {
                ps().setShort(parameterIndex, x);
            }
        } catch (SQLException ex) {
            checkLiveliness(ex);
            throw ex;
        }
    }

    public void setInt(final int parameterIndex, final int x) throws SQLException {
        try {
            if (getJDBCLogger().isEnabled())
                setValue(parameterIndex, String.valueOf(x));
            synchronized (this) {
                ps().setInt(parameterIndex, x);
            }
        } catch (SQLException ex) {
            checkLiveliness(ex);
            throw ex;
        }
    }

    public void setLong(final int parameterIndex, final long x) throws SQLException {
        try {
            if (getJDBCLogger().isEnabled())
                setValue(parameterIndex, String.valueOf(x));
            synchronized (this) {
                ps().setLong(parameterIndex, x);
            }
        } catch (SQLException ex) {
            checkLiveliness(ex);
            throw ex;
        }
    }

    public void setFloat(final int parameterIndex, final float x) throws SQLException {
        try {
            if (getJDBCLogger().isEnabled())
                setValue(parameterIndex, String.valueOf(x));
            synchronized (this) {
                ps().setFloat(parameterIndex, x);
            }
        } catch (SQLException ex) {
            checkLiveliness(ex);
            throw ex;
        }
    }

    public void setDouble(final int parameterIndex, final double x) throws SQLException {
        try {
            if (getJDBCLogger().isEnabled())
                setValue(parameterIndex, String.valueOf(x));
            synchronized (this) {
                ps().setDouble(parameterIndex, x);
            }
        } catch (SQLException ex) {
            checkLiveliness(ex);
            throw ex;
        }
    }

    public void setBigDecimal(final int parameterIndex, final java.math.BigDecimal x) throws SQLException {
        try {
            // Object values are logged by reference, not as text.
            if (getJDBCLogger().isEnabled())
                setValue(parameterIndex, x);
            synchronized (this) {
                ps().setBigDecimal(parameterIndex, x);
            }
        } catch (SQLException ex) {
            checkLiveliness(ex);
            throw ex;
        }
    }

    public void setString(final int parameterIndex, final String x) throws SQLException {
        try {
            if (getJDBCLogger().isEnabled())
                setValue(parameterIndex, x);
            synchronized (this) {
                ps().setString(parameterIndex, x);
            }
        } catch (SQLException ex) {
            checkLiveliness(ex);
            throw ex;
        }
    }

    public void setBytes(final int parameterIndex, final byte[] x) throws SQLException {
        try {
            // The array reference itself is logged, so changes made to the array after this call
            // show up in the log.
            if (getJDBCLogger().isEnabled())
                setValue(parameterIndex, x);
            synchronized (this) {
                ps().setBytes(parameterIndex, x);
            }
        } catch (SQLException ex) {
            checkLiveliness(ex);
            throw ex;
        }
    }

    public void setDate(final int parameterIndex, final java.sql.Date x) throws SQLException {
        try {
            if (getJDBCLogger().isEnabled())
                setValue(parameterIndex, x);
            synchronized (this) {
                ps().setDate(parameterIndex, x);
            }
        } catch (SQLException ex) {
            checkLiveliness(ex);
            throw ex;
        }
    }

    public void setTime(final int parameterIndex, final java.sql.Time x) throws SQLException {
        try {
            if (getJDBCLogger().isEnabled())
                setValue(parameterIndex, x);
            synchronized (this) {
                ps().setTime(parameterIndex, x);
            }
        } catch (SQLException ex) {
            checkLiveliness(ex);
            throw ex;
        }
    }

    public void setTimestamp(final int parameterIndex, final java.sql.Timestamp x) throws SQLException {
        try {
            if (getJDBCLogger().isEnabled())
                setValue(parameterIndex, x);
            synchronized (this) {
                ps().setTimestamp(parameterIndex, x);
            }
        } catch (SQLException ex) {
            checkLiveliness(ex);
            throw ex;
        }
    }

    public void setAsciiStream(final int parameterIndex, final java.io.InputStream x, final int length) throws SQLException {
        try {
            // Only the stream reference is logged; this class never reads it, and the length is
            // not recorded.
            if (getJDBCLogger().isEnabled())
                setValue(parameterIndex, x);
            synchronized (this) {
                ps().setAsciiStream(parameterIndex, x, length);
            }
        } catch (SQLException ex) {
            checkLiveliness(ex);
            throw ex;
        }
    }

    public void setUnicodeStream(final int parameterIndex, final java.io.InputStream x, final int length) throws SQLException {
        try {
            if (getJDBCLogger().isEnabled())
                setValue(parameterIndex, x);
            synchronized (this) {
                ps().setUnicodeStream(parameterIndex, x, length);
            }
        } catch (SQLException ex) {
            checkLiveliness(ex);
            throw ex;
        }
    }

    public void setBinaryStream(final int parameterIndex, final java.io.InputStream x, final int length) throws SQLException {
        try {
            if (getJDBCLogger().isEnabled())
                setValue(parameterIndex, x);
            synchronized (this) {
                ps().setBinaryStream(parameterIndex, x, length);
            }
        } catch (SQLException ex) {
            checkLiveliness(ex);
            throw ex;
        }
    }

    /**
     * values is emptied whether or not logging is enabled, so a log after clearing shows no
     * parameters even for indexes the driver still expects.
     */
    public void clearParameters() throws SQLException {
        try {
            values.removeAllElements();
            synchronized (this) {
                ps().clearParameters();
            }
        } catch (SQLException ex) {
            checkLiveliness(ex);
            throw ex;
        }

    }

    public void setObject(final int parameterIndex, final Object x, final int targetSqlType, final int scale) throws SQLException {
        try {
            // Only the value is logged; target type and scale go to the driver alone.
            if (getJDBCLogger().isEnabled())
                setValue(parameterIndex, x);
            synchronized (this) {
                ps().setObject(parameterIndex, x, targetSqlType, scale);
            }
        } catch (SQLException ex) {
            checkLiveliness(ex);
            throw ex;
        }
    }

    public void setObject(final int parameterIndex, final Object x, final int targetSqlType) throws SQLException {
        try {
            if (getJDBCLogger().isEnabled())
                setValue(parameterIndex, x);
            synchronized (this) {
                ps().setObject(parameterIndex, x, targetSqlType);
            }
        } catch (SQLException ex) {
            checkLiveliness(ex);
            throw ex;
        }
    }

    public void setObject(final int parameterIndex, final Object x) throws SQLException {
        try {
            if (getJDBCLogger().isEnabled())
                setValue(parameterIndex, x);
            synchronized (this) {
                ps().setObject(parameterIndex, x);
            }
        } catch (SQLException ex) {
            checkLiveliness(ex);
            throw ex;
        }
    }

    /**
     * The current values are logged as this batch entry but not cleared, so the next entry starts
     * with the same list. Slots not set again for that entry keep their earlier values, which
     * matches the driver keeping its parameters after addBatch.
     */
    public void addBatch() throws SQLException {
        try {
            if (getJDBCLogger().isEnabled())
                getJDBCLogger().logAddBatch(statementID, null, values);
            synchronized (this) {
                ps().addBatch();
            }
        } catch (SQLException ex) {
            checkLiveliness(ex);
            throw ex;
        }

    }

    public void setCharacterStream(final int paramIndex, final java.io.Reader reader, final int length) throws SQLException {
        try {
            if (getJDBCLogger().isEnabled())
                setValue(paramIndex, reader);
            synchronized (this) {
                ps().setCharacterStream(paramIndex, reader, length);
            }
        } catch (SQLException ex) {
            checkLiveliness(ex);
            throw ex;
        }
    }

    public void setRef(final int paramIndex, final java.sql.Ref x) throws SQLException {
        try {
            if (getJDBCLogger().isEnabled())
                setValue(paramIndex, x);
            synchronized (this) {
                ps().setRef(paramIndex, x);
            }
        } catch (SQLException ex) {
            checkLiveliness(ex);
            throw ex;
        }
    }

    public void setBlob(final int paramIndex, final java.sql.Blob x) throws SQLException {
        try {
            if (getJDBCLogger().isEnabled())
                setValue(paramIndex, x);
            synchronized (this) {
                ps().setBlob(paramIndex, x);
            }
        } catch (SQLException ex) {
            checkLiveliness(ex);
            throw ex;
        }
    }

    public void setClob(final int paramIndex, final java.sql.Clob x) throws SQLException {
        try {
            if (getJDBCLogger().isEnabled())
                setValue(paramIndex, x);
            // The log records the wrapper exactly as passed; only the driver call gets the
            // unwrapped Clob.
            synchronized (this) {
                // pass the driver's own Clob rather than the pool wrapper
                if (x instanceof PooledClob)
                    ps().setClob(paramIndex, ((PooledClob)x).getClob());
                else
                    ps().setClob(paramIndex, x);
            }
        } catch (SQLException ex) {
            checkLiveliness(ex);
            throw ex;
        }
    }

    public void setArray(final int paramIndex, final java.sql.Array x) throws SQLException {
        try {
            if (getJDBCLogger().isEnabled())
                setValue(paramIndex, x);
            synchronized (this) {
                ps().setArray(paramIndex, x);
            }
        } catch (SQLException ex) {
            checkLiveliness(ex);
            throw ex;
        }
    }

    /**
     * Pure delegation: nothing is logged, and errors take the usual liveness route.
     */
    public ResultSetMetaData getMetaData() throws SQLException {
        try {
            synchronized (this) {
                return ps().getMetaData();
            }
        } catch (SQLException ex) {
            checkLiveliness(ex);
            throw ex;
        }
    }

    public void setDate(final int paramIndex, final java.sql.Date x, final Calendar cal) throws SQLException {
        try {
            if (getJDBCLogger().isEnabled())
                setValue(paramIndex, x);
            synchronized (this) {
                ps().setDate(paramIndex, x, cal);
            }
        } catch (SQLException ex) {
            checkLiveliness(ex);
            throw ex;
        }
    }

    public void setTime(final int paramIndex, final java.sql.Time x, final Calendar cal) throws SQLException {
        try {
            if (getJDBCLogger().isEnabled())
                setValue(paramIndex, x);
            synchronized (this) {
                ps().setTime(paramIndex, x, cal);
            }
        } catch (SQLException ex) {
            checkLiveliness(ex);
            throw ex;
        }
    }

    public void setTimestamp(final int paramIndex, final java.sql.Timestamp x, final Calendar cal) throws SQLException {
        try {
            if (getJDBCLogger().isEnabled())
                setValue(paramIndex, x);
            synchronized (this) {
                ps().setTimestamp(paramIndex, x, cal);
            }
        } catch (SQLException ex) {
            checkLiveliness(ex);
            throw ex;
        }
    }

    public void setNull(final int paramIndex, final int sqlType, final String typeName) throws SQLException {
        try {
            // The type name, like the SQL type, is not logged; only a null slot is recorded.
            if (getJDBCLogger().isEnabled())
                setValue(paramIndex, null);
            synchronized (this) {
                ps().setNull(paramIndex, sqlType, typeName);
            }
        } catch (SQLException ex) {
            checkLiveliness(ex);
            throw ex;
        }
    }

    /**
     * Like getMetaData, this only delegates and routes errors.
     */
    public ParameterMetaData getParameterMetaData() throws SQLException {
        try {
            synchronized (this) {
                return ps().getParameterMetaData();
            }
        } catch (SQLException ex) {
            checkLiveliness(ex);
            throw ex;
        }
    }

    public void setURL(final int parameterIndex, final java.net.URL x) throws SQLException {
        try {
            if (getJDBCLogger().isEnabled())
                setValue(parameterIndex, null);
            synchronized (this) {
                ps().setURL(parameterIndex, x);
            }
        } catch (SQLException ex) {
            checkLiveliness(ex);
            throw ex;
        }
    }

    // JDBC 4 methods, passed on unchanged

    public void setAsciiStream(int p0, java.io.InputStream p1, long p2) throws SQLException {
        // These setters do not touch values, so a logged list shows a gap or an earlier value for
        // any index bound only through them.
        try {
            synchronized (this) {
                ps().setAsciiStream(p0, p1, p2);
            }
        } catch (SQLException ex) {
            checkLiveliness(ex);
            throw ex;
        }
    }

    public void setAsciiStream(int p0, java.io.InputStream p1) throws SQLException {
        try {
            synchronized (this) {
                ps().setAsciiStream(p0, p1);
            }
        } catch (SQLException ex) {
            checkLiveliness(ex);
            throw ex;
        }
    }

    public void setBinaryStream(int p0, java.io.InputStream p1) throws SQLException {
        try {
            synchronized (this) {
                ps().setBinaryStream(p0, p1);
            }
        } catch (SQLException ex) {
            checkLiveliness(ex);
            throw ex;
        }
    }

    public void setBinaryStream(int p0, java.io.InputStream p1, long p2) throws SQLException {
        try {
            synchronized (this) {
                ps().setBinaryStream(p0, p1, p2);
            }
        } catch (SQLException ex) {
            checkLiveliness(ex);
            throw ex;
        }
    }

    public void setCharacterStream(int p0, java.io.Reader p1, long p2) throws SQLException {
        try {
            synchronized (this) {
                ps().setCharacterStream(p0, p1, p2);
            }
        } catch (SQLException ex) {
            checkLiveliness(ex);
            throw ex;
        }
    }

    public void setCharacterStream(int p0, java.io.Reader p1) throws SQLException {
        try {
            synchronized (this) {
                ps().setCharacterStream(p0, p1);
            }
        } catch (SQLException ex) {
            checkLiveliness(ex);
            throw ex;
        }
    }

    public void setBlob(int p0, java.io.InputStream p1) throws SQLException {
        try {
            synchronized (this) {
                ps().setBlob(p0, p1);
            }
        } catch (SQLException ex) {
            checkLiveliness(ex);
            throw ex;
        }
    }

    public void setBlob(int p0, java.io.InputStream p1, long p2) throws SQLException {
        try {
            synchronized (this) {
                ps().setBlob(p0, p1, p2);
            }
        } catch (SQLException ex) {
            checkLiveliness(ex);
            throw ex;
        }
    }

    public void setClob(int p0, java.io.Reader p1) throws SQLException {
        try {
            synchronized (this) {
                ps().setClob(p0, p1);
            }
        } catch (SQLException ex) {
            checkLiveliness(ex);
            throw ex;
        }
    }

    public void setClob(int p0, java.io.Reader p1, long p2) throws SQLException {
        try {
            synchronized (this) {
                ps().setClob(p0, p1, p2);
            }
        } catch (SQLException ex) {
            checkLiveliness(ex);
            throw ex;
        }
    }

    public void setRowId(int p0, java.sql.RowId p1) throws SQLException {
        try {
            synchronized (this) {
                ps().setRowId(p0, p1);
            }
        } catch (SQLException ex) {
            checkLiveliness(ex);
            throw ex;
        }
    }

    public void setNString(int p0, String p1) throws SQLException {
        try {
            synchronized (this) {
                ps().setNString(p0, p1);
            }
        } catch (SQLException ex) {
            checkLiveliness(ex);
            throw ex;
        }
    }

    public void setNCharacterStream(int p0, java.io.Reader p1, long p2) throws SQLException {
        try {
            synchronized (this) {
                ps().setNCharacterStream(p0, p1, p2);
            }
        } catch (SQLException ex) {
            checkLiveliness(ex);
            throw ex;
        }
    }

    public void setNCharacterStream(int p0, java.io.Reader p1) throws SQLException {
        try {
            synchronized (this) {
                ps().setNCharacterStream(p0, p1);
            }
        } catch (SQLException ex) {
            checkLiveliness(ex);
            throw ex;
        }
    }

    /**
     * Unlike setClob, nothing is unwrapped here; the NClob goes to the driver as given.
     */
    public void setNClob(int p0, java.sql.NClob p1) throws SQLException {
        try {
            synchronized (this) {
                ps().setNClob(p0, p1);
            }
        } catch (SQLException ex) {
            checkLiveliness(ex);
            throw ex;
        }
    }

    public void setNClob(int p0, java.io.Reader p1) throws SQLException {
        try {
            synchronized (this) {
                ps().setNClob(p0, p1);
            }
        } catch (SQLException ex) {
            checkLiveliness(ex);
            throw ex;
        }
    }

    public void setNClob(int p0, java.io.Reader p1, long p2) throws SQLException {
        try {
            synchronized (this) {
                ps().setNClob(p0, p1, p2);
            }
        } catch (SQLException ex) {
            checkLiveliness(ex);
            throw ex;
        }
    }

    /**
     * Same pattern as the other JDBC 4 setters: one synchronized driver call, with errors sent
     * through checkLiveliness before being rethrown.
     */
    public void setSQLXML(int p0, java.sql.SQLXML p1) throws SQLException {
        try {
            synchronized (this) {
                ps().setSQLXML(p0, p1);
            }
        } catch (SQLException ex) {
            checkLiveliness(ex);
            throw ex;
        }
    }
}
