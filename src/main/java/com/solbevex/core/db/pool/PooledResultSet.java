/*
 * Wraps a driver result set so that each JDBC call on it runs while holding this object's monitor,
 * and any SQLException from the driver goes to the owning pooled statement's checkLiveliness
 * before it is rethrown. When built, the object registers as a message listener on that statement
 * and reacts to a "closing" message by hard-closing itself. close() releases the driver result
 * set, puts a ClosedResultSet in its place as the closed marker, unregisters from the statement
 * and, when logging is on, reports the timings and row counts gathered by next() to the pool log.
 * The object's own listeners hear "closing" before that work and "closed" after it. Column reads
 * pass through unchanged, with two exceptions: getObject without a type map turns java.sql.Date
 * into Timestamp, and getClob wraps its value in a PooledClob.
 */
package com.solbevex.core.db.pool;

import com.solbevex.core.util.DBUtils;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.Ref;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.Statement;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

/**
 * The field rs doubles as the open or closed state: while open it holds the driver result set,
 * after close it holds a ClosedResultSet, and isClosed tests only that type. Nearly every method
 * takes this instance's monitor for the single driver call, then releases it, so no lock is held
 * between two calls made by a caller.
 */
class PooledResultSet implements java.sql.ResultSet, MessageListener
{
    /**
     * The driver result set while open, or a ClosedResultSet after close(). Every read and write
     * of this field happens inside a block or method synchronized on this instance, so a caller
     * never sees a half-finished swap.
     */
    ResultSet rs;
    /**
     * The pooled statement this result set came from. It receives liveliness checks on driver
     * errors, holds this object as a message listener from construction until close(), and is what
     * getStatement returns.
     */
    PooledStatement s;
    /**
     * Passed unchanged to logExecuteQuery as its first argument; this class uses it nowhere else.
     */
    UID executionID;
    /**
     * Time supplied by the caller; close() logs queryTime minus startTime as the first duration,
     * so a start of 1000 and a query time of 1250 log 250.
     */
    long startTime;
    long queryTime;
    /**
     * Set from System.currentTimeMillis on each next() call, and only while logging is on. close()
     * logs lastFetchTime minus queryTime, so a query time of 1250 and a last fetch at 1900 log
     * 650.
     */
    long lastFetchTime;
    /**
     * Counts next() calls made while logging, including the final call that returns false. Reading
     * three rows to the end therefore counts 4. A call that throws is not counted, because the
     * increment comes after rs.next().
     */
    long rowsFetched;
    /**
     * Becomes true the first time next() returns false with logging on. Nothing resets it, so
     * later cursor moves such as beforeFirst leave it true.
     */
    boolean exhausted;
    /**
     * Bound parameter values, handed to the log call in close() and not read anywhere else here.
     */
    List params;
    /**
     * Query text for the log call in close(); it is null when the shorter constructor is used.
     */
    String sql;
    /**
     * Fixed at construction. It gates both the counting in next() and the log call in close(), so
     * with it false the counters stay at their initial values.
     */
    boolean logging;
    ConnectionPoolLog jdbcLogger;
    /**
     * Listeners registered on this result set itself, not on the statement. close() uses it to
     * send "closing" and "closed".
     */
    MessageSupport messageSupport;

    /**
     * Stores the arguments and zeroes the fetch counters, then registers with the statement as the
     * last step, once every field, messageSupport included, is set. The statement argument must be
     * non-null, because addMessageListener is called on it here.
     */
    public PooledResultSet(ResultSet rs, PooledStatement s, UID executionID, boolean logging, ConnectionPoolLog jdbcLogger, long startTime, long queryTime, List params, String sql)
    {
        this.rs = rs;
        this.jdbcLogger = jdbcLogger;
        this.s = s;
        this.executionID = executionID;
        this.startTime = startTime;
        this.queryTime = queryTime;
        this.params = params;
        this.logging = logging;
        this.sql = sql;
        messageSupport = new MessageSupport(this);
        lastFetchTime = 0L;
        rowsFetched = 0L;
        exhausted = false;
        // From this point the statement can deliver messages to messageReceived, which can
        // hard-close this object even before the caller has used it.
        s.addMessageListener(this);
    }

    /**
     * Same as the main constructor with sql set to null, so the log call in close() receives a
     * null SQL string.
     */
    public PooledResultSet(ResultSet rs, PooledStatement s, UID executionID,
            boolean logging, ConnectionPoolLog jdbcLogger, long startTime,
            long queryTime, List params)
    {
        // Delegates to the full constructor, so registration with the statement and counter setup
        // happen the same way for both forms.
        this(rs, s, executionID, logging, jdbcLogger, startTime, queryTime, params, null);
    }

    /**
     * Hands a driver error to the statement's own check, but only while this result set is open.
     * After close, errors come from the ClosedResultSet and are not forwarded, so calls on a
     * closed result set do not trigger statement checks.
     */
    protected void checkLiveliness(SQLException ex)
    {
        if (!isClosed())
        {
            s.checkLiveliness(ex);
        }
    }

    /**
     * Adds a listener to this result set's own list; such listeners receive the "closing" and
     * "closed" messages sent from close().
     */
    protected void addMessageListener(MessageListener l)
    {
        messageSupport.addMessageListener(l);
    }

    /**
     * Removes a listener from this result set's own list; the registration with the statement is
     * handled separately in the constructor and close().
     */
    protected void removeMessageListener(MessageListener l)
    {
        messageSupport.removeMessageListener(l);
    }

    /**
     * close() calls this twice, once before releasing the driver result set and once after
     * logging, so listeners see both edges of the close.
     */
    protected void sendMessage(String msg)
    {
        messageSupport.sendMessage(msg);
    }

    /**
     * Closed state is the runtime type of rs, not a separate flag. The method is synchronized so
     * that it sees the swap made inside the locked block of close().
     */
    public synchronized boolean isClosed()
    {
        return rs instanceof ClosedResultSet;
    }

    /**
     * Closes in a fixed order: announce, release and swap under the lock, unregister from the
     * statement, log, announce again. A repeat call after the swap does none of this.
     */
    public void close()
        throws SQLException
    {
        // Once rs is a ClosedResultSet, the method returns here, so repeated calls send no
        // messages, leave the statement alone and write no second log entry.
        if (isClosed())
        {
            return;
        }
        // Sent before the lock is taken and before the driver result set is released, so listeners
        // act while that result set is still open.
        sendMessage("closing");
        synchronized (this)
        {
            // Release and swap happen in one locked block, so no other synchronized delegate can
            // run between them and reach the released driver object; afterwards every delegate
            // reaches the ClosedResultSet.
            DBUtils.hardClose(rs);
            rs = new ClosedResultSet();
        }
        // Unregistered after the swap, so the statement stops sending messages to this object only
        // once it already reports itself closed.
        s.removeMessageListener(this);
        if (logging)
        {
            // Logs two durations built from the stored times. For example, start 1000, query 1250
            // and last fetch 1900 give 250 and 650, followed by the row count, the exhausted flag,
            // the parameters and the SQL.
            jdbcLogger.logExecuteQuery(executionID, startTime, queryTime
                - startTime, lastFetchTime - queryTime, rowsFetched, exhausted,
                params, sql);
        }
        // Sent last, after the log call, so a listener that sees "closed" knows that logging for
        // this result set has finished.
        sendMessage("closed");
    }

    /**
     * Only the text "closing" is acted on; every other message is ignored, and source and arg are
     * never read. The message must be non-null because equals is called on it.
     */
    public void messageReceived(Object source, String message, Object arg)
    {
        if (message.equals("closing"))
        {
            // Reacts to a closing announcement from a source this object listens to, such as the
            // statement it registered with, by closing this result set through DBUtils.hardClose.
            DBUtils.hardClose(this);
        }
    }

    /**
     * The only cursor move that feeds the logged statistics; absolute, relative, first, last and
     * previous leave rowsFetched, lastFetchTime and exhausted untouched.
     */
    public boolean next()
        throws SQLException
    {
        try
        {
            boolean more;
            synchronized (this)
            {
                // The driver move and the bookkeeping share one locked block, so the counters
                // always match the cursor moves made through this object.
                more = rs.next();
                if (logging)
                {
                    if (!more)
                    {
                        // Marks that the cursor ran past the last row. A result set with no rows
                        // sets this on the first call, with rowsFetched ending at 1.
                        exhausted = true;
                    }
                    rowsFetched++;
                    // Records the time of this fetch; close() takes the last of these values as
                    // the end of the fetch phase.
                    lastFetchTime = System.currentTimeMillis();
                }
            }
            return more;
        } catch (SQLException ex)
        {
            // Every catch block in this class has this shape: the statement gets a chance to check
            // its connection, then the same exception object is rethrown, so callers see the
            // driver's error, SQLState included.
            checkLiveliness(ex);
            throw ex;
        }
    }

    /**
     * Answers for the column read most recently. The lock covers only this call, so the pairing
     * with the preceding getter holds only if no other thread reads from this object in between.
     */
    public boolean wasNull()
        throws SQLException
    {
        try
        {
            boolean wasNull;
            synchronized (this)
            {
                wasNull = rs.wasNull();
            }
            return wasNull;
        } catch (SQLException ex)
        {
            checkLiveliness(ex);
            throw ex;
        }
    }

    /**
     * Getters by column index share this shape: the driver value is read under the lock, and the
     * same object is returned after the lock is released. The index is passed unchecked, so a bad
     * index fails in the driver and passes through the catch below.
     */
    public String getString(int columnIndex)
        throws SQLException
    {
        try
        {
            String string;
            synchronized (this)
            {
                string = rs.getString(columnIndex);
            }
            return string;
        } catch (SQLException ex)
        {
            checkLiveliness(ex);
            throw ex;
        }
    }

    /**
     * Any conversion of the column to boolean is done by the driver; this class adds none.
     */
    public boolean getBoolean(int columnIndex)
        throws SQLException
    {
        try
        {
            boolean boo;
            synchronized (this)
            {
                boo = rs.getBoolean(columnIndex);
            }
            return boo;
        } catch (SQLException ex)
        {
            checkLiveliness(ex);
            throw ex;
        }
    }

    /**
     * A column value outside the byte range is handled by the driver's own conversion rules; no
     * range check happens here.
     */
    public byte getByte(int columnIndex)
        throws SQLException
    {
        try
        {
            byte b;
            synchronized (this)
            {
                b = rs.getByte(columnIndex);
            }
            return b;
        } catch (SQLException ex)
        {
            checkLiveliness(ex);
            throw ex;
        }
    }

    public short getShort(int columnIndex)
        throws SQLException
    {
        try
        {
            // This local shadows the statement field s inside the method, so only the read value
            // is meant here; the statement is not touched.
            short s;
            synchronized (this)
            {
                s = rs.getShort(columnIndex);
            }
            return s;
        } catch (SQLException ex)
        {
            checkLiveliness(ex);
            throw ex;
        }
    }

    /**
     * By JDBC rules a SQL NULL comes back as 0, so callers must follow with wasNull to tell NULL
     * apart from a stored zero.
     */
    public int getInt(int columnIndex)
        throws SQLException
    {
        try
        {
            int i;
            synchronized (this)
            {
                i = rs.getInt(columnIndex);
            }
            return i;
        } catch (SQLException ex)
        {
            checkLiveliness(ex);
            throw ex;
        }
    }

    /**
     * Like getInt, a NULL column yields 0, and wasNull afterwards tells the two apart.
     */
    public long getLong(int columnIndex)
        throws SQLException
    {
        try
        {
            long l;
            synchronized (this)
            {
                l = rs.getLong(columnIndex);
            }
            return l;
        } catch (SQLException ex)
        {
            checkLiveliness(ex);
            throw ex;
        }
    }

    /**
     * A NULL column yields 0.0f under JDBC rules; the value is returned unchanged.
     */
    public float getFloat(int columnIndex)
        throws SQLException
    {
        try
        {
            float f;
            synchronized (this)
            {
                f = rs.getFloat(columnIndex);
            }
            return f;
        } catch (SQLException ex)
        {
            checkLiveliness(ex);
            throw ex;
        }
    }

    /**
     * A NULL column yields 0.0 under JDBC rules; no rounding or conversion happens here.
     */
    public double getDouble(int columnIndex)
        throws SQLException
    {
        try
        {
            double d;
            synchronized (this)
            {
                d = rs.getDouble(columnIndex);
            }
            return d;
        } catch (SQLException ex)
        {
            checkLiveliness(ex);
            throw ex;
        }
    }

    /**
     * The JDBC form of getBigDecimal that takes a scale, which the standard marks as deprecated;
     * the scale goes to the driver unchanged.
     */
    public BigDecimal getBigDecimal(int columnIndex, int scale)
        throws SQLException
    {
        try
        {
            BigDecimal bd;
            synchronized (this)
            {
                bd = rs.getBigDecimal(columnIndex, scale);
            }
            return bd;
        } catch (SQLException ex)
        {
            checkLiveliness(ex);
            throw ex;
        }
    }

    /**
     * The array produced by the driver is returned as it is, and null for a SQL NULL column passes
     * through.
     */
    public byte[] getBytes(int columnIndex)
        throws SQLException
    {
        try
        {
            byte[] array;
            synchronized (this)
            {
                array = rs.getBytes(columnIndex);
            }
            return array;
        } catch (SQLException ex)
        {
            checkLiveliness(ex);
            throw ex;
        }
    }

    /**
     * Returns java.sql.Date unchanged; only the getObject forms without a type map replace a Date
     * with a Timestamp.
     */
    public Date getDate(int columnIndex)
        throws SQLException
    {
        try
        {
            Date d;
            synchronized (this)
            {
                d = rs.getDate(columnIndex);
            }
            return d;
        } catch (SQLException ex)
        {
            checkLiveliness(ex);
            throw ex;
        }
    }

    public Time getTime(int columnIndex)
        throws SQLException
    {
        try
        {
            Time t;
            synchronized (this)
            {
                t = rs.getTime(columnIndex);
            }
            return t;
        } catch (SQLException ex)
        {
            checkLiveliness(ex);
            throw ex;
        }
    }

    /**
     * Also called by getObject when the driver hands back a java.sql.Date, so the result of this
     * method is what those callers receive instead.
     */
    public Timestamp getTimestamp(int columnIndex)
        throws SQLException
    {
        try
        {
            Timestamp ts;
            synchronized (this)
            {
                ts = rs.getTimestamp(columnIndex);
            }
            return ts;
        } catch (SQLException ex)
        {
            checkLiveliness(ex);
            throw ex;
        }
    }

    /**
     * Only fetching the stream happens under the lock; reading it happens later without the lock.
     * JDBC allows reading such a stream only before the next column is read or the cursor moves.
     */
    public InputStream getAsciiStream(int columnIndex)
        throws SQLException
    {
        try
        {
            InputStream is;
            synchronized (this)
            {
                is = rs.getAsciiStream(columnIndex);
            }
            return is;
        } catch (SQLException ex)
        {
            checkLiveliness(ex);
            throw ex;
        }
    }

    /**
     * The deprecated JDBC unicode stream getter, forwarded as is, so support depends on the
     * driver.
     */
    public InputStream getUnicodeStream(int columnIndex)
        throws SQLException
    {
        try
        {
            InputStream is;
            synchronized (this)
            {
                is = rs.getUnicodeStream(columnIndex);
            }
            return is;
        } catch (SQLException ex)
        {
            checkLiveliness(ex);
            throw ex;
        }
    }

    /**
     * The lock covers obtaining the stream only; bytes read from it afterwards come straight from
     * the driver.
     */
    public InputStream getBinaryStream(int columnIndex)
        throws SQLException
    {
        try
        {
            InputStream is;
            synchronized (this)
            {
                is = rs.getBinaryStream(columnIndex);
            }
            return is;
        } catch (SQLException ex)
        {
            checkLiveliness(ex);
            throw ex;
        }
    }

    /**
     * Getters by column label share the index form's shape; the driver resolves the label, and an
     * unknown label fails there and passes through the catch.
     */
    public String getString(String columnName)
        throws SQLException
    {
        try
        {
            String string;
            synchronized (this)
            {
                string = rs.getString(columnName);
            }
            return string;
        } catch (SQLException ex)
        {
            checkLiveliness(ex);
            throw ex;
        }
    }

    /**
     * Conversion to boolean is left to the driver, exactly as in the index form.
     */
    public boolean getBoolean(String columnName)
        throws SQLException
    {
        try
        {
            boolean boo;
            synchronized (this)
            {
                boo = rs.getBoolean(columnName);
            }
            return boo;
        } catch (SQLException ex)
        {
            checkLiveliness(ex);
            throw ex;
        }
    }

    public byte getByte(String columnName)
        throws SQLException
    {
        try
        {
            byte b;
            synchronized (this)
            {
                b = rs.getByte(columnName);
            }
            return b;
        } catch (SQLException ex)
        {
            checkLiveliness(ex);
            throw ex;
        }
    }

    public short getShort(String columnName)
        throws SQLException
    {
        try
        {
            short s;
            synchronized (this)
            {
                s = rs.getShort(columnName);
            }
            return s;
        } catch (SQLException ex)
        {
            checkLiveliness(ex);
            throw ex;
        }
    }

    /**
     * A NULL column yields 0 here as well, so the wasNull caveat applies to the label form too.
     */
    public int getInt(String columnName)
        throws SQLException
    {
        try
        {
            int i;
            synchronized (this)
            {
                i = rs.getInt(columnName);
            }
            return i;
        } catch (SQLException ex)
        {
            checkLiveliness(ex);
            throw ex;
        }
    }

    public long getLong(String columnName)
        throws SQLException
    {
        try
        {
            long l;
            synchronized (this)
            {
                l = rs.getLong(columnName);
            }
            return l;
        } catch (SQLException ex)
        {
            checkLiveliness(ex);
            throw ex;
        }
    }

    public float getFloat(String columnName)
        throws SQLException
    {
        try
        {
            float f;
            synchronized (this)
            {
                f = rs.getFloat(columnName);
            }
            return f;
        } catch (SQLException ex)
        {
            checkLiveliness(ex);
            throw ex;
        }
    }

    public double getDouble(String columnName)
        throws SQLException
    {
        try
        {
            double d;
            synchronized (this)
            {
                d = rs.getDouble(columnName);
            }
            return d;
        } catch (SQLException ex)
        {
            checkLiveliness(ex);
            throw ex;
        }
    }

    /**
     * Label form of the deprecated scaled getter; the label and the scale go to the driver
     * unchanged.
     */
    public BigDecimal getBigDecimal(String columnName, int scale)
        throws SQLException
    {
        try
        {
            BigDecimal bd;
            synchronized (this)
            {
                bd = rs.getBigDecimal(columnName, scale);
            }
            return bd;
        } catch (SQLException ex)
        {
            checkLiveliness(ex);
            throw ex;
        }
    }

    public byte[] getBytes(String columnName)
        throws SQLException
    {
        try
        {
            // Array declared in the older bracket style; it holds whatever the driver returns,
            // null included.
            byte openArray[];
            synchronized (this)
            {
                openArray = rs.getBytes(columnName);
            }
            return openArray;
        } catch (SQLException ex)
        {
            checkLiveliness(ex);
            throw ex;
        }
    }

    public Date getDate(String columnName)
        throws SQLException
    {
        try
        {
            Date d;
            synchronized (this)
            {
                d = rs.getDate(columnName);
            }
            return d;
        } catch (SQLException ex)
        {
            checkLiveliness(ex);
            throw ex;
        }
    }

    public Time getTime(String columnName)
        throws SQLException
    {
        try
        {
            Time t;
            synchronized (this)
            {
                t = rs.getTime(columnName);
            }
            return t;
        } catch (SQLException ex)
        {
            checkLiveliness(ex);
            throw ex;
        }
    }

    public Timestamp getTimestamp(String columnName)
        throws SQLException
    {
        try
        {
            Timestamp ts;
            synchronized (this)
            {
                ts = rs.getTimestamp(columnName);
            }
            return ts;
        } catch (SQLException ex)
        {
            checkLiveliness(ex);
            throw ex;
        }
    }

    /**
     * As with the index form, the stream must be read before the next column or cursor move, and
     * that reading happens without this object's lock.
     */
    public InputStream getAsciiStream(String columnName)
        throws SQLException
    {
        try
        {
            InputStream is;
            synchronized (this)
            {
                is = rs.getAsciiStream(columnName);
            }
            return is;
        } catch (SQLException ex)
        {
            checkLiveliness(ex);
            throw ex;
        }
    }

    public InputStream getUnicodeStream(String columnName)
        throws SQLException
    {
        try
        {
            InputStream is;
            synchronized (this)
            {
                is = rs.getUnicodeStream(columnName);
            }
            return is;
        } catch (SQLException ex)
        {
            checkLiveliness(ex);
            throw ex;
        }
    }

    public InputStream getBinaryStream(String columnName)
        throws SQLException
    {
        try
        {
            InputStream is;
            synchronized (this)
            {
                is = rs.getBinaryStream(columnName);
            }
            return is;
        } catch (SQLException ex)
        {
            checkLiveliness(ex);
            throw ex;
        }
    }

    /**
     * Returns the driver's warning chain object itself, so warnings added later by the driver may
     * show up on the same chain.
     */
    public SQLWarning getWarnings()
        throws SQLException
    {
        try
        {
            SQLWarning sw;
            synchronized (this)
            {
                sw = rs.getWarnings();
            }
            return sw;
        } catch (SQLException ex)
        {
            checkLiveliness(ex);
            throw ex;
        }
    }

    /**
     * Clears warnings on the driver result set only; the statement's warnings are not touched
     * here.
     */
    public void clearWarnings()
        throws SQLException
    {
        try
        {
            synchronized (this)
            {
                rs.clearWarnings();
            }
        } catch (SQLException ex)
        {
            checkLiveliness(ex);
            throw ex;
        }
    }

    /**
     * The cursor name comes from the driver; this class keeps no name of its own.
     */
    public String getCursorName()
        throws SQLException
    {
        try
        {
            String cursorName;
            synchronized (this)
            {
                cursorName = rs.getCursorName();
            }
            return cursorName;
        } catch (SQLException ex)
        {
            checkLiveliness(ex);
            throw ex;
        }
    }

    /**
     * The metadata object from the driver is returned unwrapped, so calls made on it bypass this
     * class's locking and its liveliness checks.
     */
    public ResultSetMetaData getMetaData()
        throws SQLException
    {
        try
        {
            ResultSetMetaData rsmd;
            synchronized (this)
            {
                rsmd = rs.getMetaData();
            }
            return rsmd;
        } catch (SQLException ex)
        {
            checkLiveliness(ex);
            throw ex;
        }
    }

    /**
     * For a column that the driver reports as java.sql.Date, the value is read again through
     * getTimestamp, so the caller gets a Timestamp; a DATE column whose driver object is a
     * java.sql.Date thus returns a Timestamp. Timestamp is not a subclass of java.sql.Date, so
     * Timestamp values pass through as they are.
     */
    public Object getObject(int columnIndex)
        throws SQLException
    {
        try
        {
            Object ob;
            synchronized (this)
            {
                ob = rs.getObject(columnIndex);
                if (ob instanceof Date)
                {
                    // The lock is already held here; Java monitors are reentrant, so the nested
                    // synchronized block in getTimestamp does not block.
                    return getTimestamp(columnIndex);
                }
            }
            return ob;
        } catch (SQLException ex)
        {
            checkLiveliness(ex);
            throw ex;
        }
    }

    /**
     * Label form of the same conversion: a java.sql.Date result is replaced by a second read of
     * the same column through getTimestamp.
     */
    public Object getObject(String columnName)
        throws SQLException
    {
        try
        {
            Object ob;
            synchronized (this)
            {
                ob = rs.getObject(columnName);
                if (ob instanceof Date)
                {
                    // The column is read a second time, by label, while the monitor is still held.
                    return getTimestamp(columnName);
                }
            }
            return ob;
        } catch (SQLException ex)
        {
            checkLiveliness(ex);
            throw ex;
        }
    }

    /**
     * Maps a label to its 1-based index using the driver; an unknown label raises a SQLException
     * that goes through the catch.
     */
    public int findColumn(String columnName)
        throws SQLException
    {
        try
        {
            int i;
            synchronized (this)
            {
                i = rs.findColumn(columnName);
            }
            return i;
        } catch (SQLException ex)
        {
            checkLiveliness(ex);
            throw ex;
        }
    }

    /**
     * Moves the driver cursor directly; the move is neither counted in rowsFetched nor timed in
     * lastFetchTime.
     */
    public boolean absolute(int row)
        throws SQLException
    {
        try
        {
            boolean b;
            synchronized (this)
            {
                b = rs.absolute(row);
            }
            return b;
        } catch (SQLException ex)
        {
            checkLiveliness(ex);
            throw ex;
        }
    }

    /**
     * Moving past the end this way does not set exhausted; only a false return from next() does.
     */
    public void afterLast()
        throws SQLException
    {
        try
        {
            synchronized (this)
            {
                rs.afterLast();
            }
        } catch (SQLException ex)
        {
            checkLiveliness(ex);
            throw ex;
        }
    }

    /**
     * Rewinding does not reset the fetch counters or the exhausted flag, so a second pass with
     * next() adds to the earlier counts.
     */
    public void beforeFirst()
        throws SQLException
    {
        try
        {
            synchronized (this)
            {
                rs.beforeFirst();
            }
        } catch (SQLException ex)
        {
            checkLiveliness(ex);
            throw ex;
        }
    }

    /**
     * Drops pending column updates on the driver's current row; under JDBC rules this must come
     * before updateRow to have any effect.
     */
    public void cancelRowUpdates()
        throws SQLException
    {
        try
        {
            synchronized (this)
            {
                rs.cancelRowUpdates();
            }
        } catch (SQLException ex)
        {
            checkLiveliness(ex);
            throw ex;
        }
    }

    /**
     * Removes the current row through the driver; by JDBC rules this also deletes it from the
     * database at once.
     */
    public void deleteRow()
        throws SQLException
    {
        try
        {
            synchronized (this)
            {
                rs.deleteRow();
            }
        } catch (SQLException ex)
        {
            checkLiveliness(ex);
            throw ex;
        }
    }

    /**
     * Jumps to the first row without counting it as a fetch.
     */
    public boolean first()
        throws SQLException
    {
        try
        {
            boolean b;
            synchronized (this)
            {
                b = rs.first();
            }
            return b;
        } catch (SQLException ex)
        {
            checkLiveliness(ex);
            throw ex;
        }
    }

    /**
     * The driver's Array is returned without a wrapper, unlike a Clob, which getClob wraps.
     */
    public Array getArray(int i)
        throws SQLException
    {
        try
        {
            Array a;
            synchronized (this)
            {
                a = rs.getArray(i);
            }
            return a;
        } catch (SQLException ex)
        {
            checkLiveliness(ex);
            throw ex;
        }
    }

    public Array getArray(String colName)
        throws SQLException
    {
        try
        {
            Array a;
            synchronized (this)
            {
                a = rs.getArray(colName);
            }
            return a;
        } catch (SQLException ex)
        {
            checkLiveliness(ex);
            throw ex;
        }
    }

    /**
     * The current, unscaled form; the driver chooses the scale from the column.
     */
    public BigDecimal getBigDecimal(int columnIndex)
        throws SQLException
    {
        try
        {
            BigDecimal bd;
            synchronized (this)
            {
                bd = rs.getBigDecimal(columnIndex);
            }
            return bd;
        } catch (SQLException ex)
        {
            checkLiveliness(ex);
            throw ex;
        }
    }

    public BigDecimal getBigDecimal(String columnName)
        throws SQLException
    {
        try
        {
            BigDecimal bd;
            synchronized (this)
            {
                bd = rs.getBigDecimal(columnName);
            }
            return bd;
        } catch (SQLException ex)
        {
            checkLiveliness(ex);
            throw ex;
        }
    }

    /**
     * Blob values come back from the driver unwrapped, unlike Clob values, which getClob wraps in
     * PooledClob.
     */
    public Blob getBlob(int i)
        throws SQLException
    {
        try
        {
            Blob b;
            synchronized (this)
            {
                b = rs.getBlob(i);
            }
            return b;
        } catch (SQLException ex)
        {
            checkLiveliness(ex);
            throw ex;
        }
    }

    public Blob getBlob(String colName)
        throws SQLException
    {
        try
        {
            Blob b;
            synchronized (this)
            {
                b = rs.getBlob(colName);
            }
            return b;
        } catch (SQLException ex)
        {
            checkLiveliness(ex);
            throw ex;
        }
    }

    /**
     * Obtaining the reader is locked; reading characters from it later is not.
     */
    public Reader getCharacterStream(int columnIndex)
        throws SQLException
    {
        try
        {
            Reader r;
            synchronized (this)
            {
                r = rs.getCharacterStream(columnIndex);
            }
            return r;
        } catch (SQLException ex)
        {
            checkLiveliness(ex);
            throw ex;
        }
    }

    public Reader getCharacterStream(String columnName)
        throws SQLException
    {
        try
        {
            Reader r;
            synchronized (this)
            {
                r = rs.getCharacterStream(columnName);
            }
            return r;
        } catch (SQLException ex)
        {
            checkLiveliness(ex);
            throw ex;
        }
    }

    /**
     * A non-null driver Clob is wrapped together with this result set, so the wrapper can refer
     * back to it; a SQL NULL returns plain null with no wrapper.
     */
    public Clob getClob(int i)
        throws SQLException
    {
        try
        {
            synchronized (this)
            {
                Clob c = rs.getClob(i);
                if (c != null)
                {
                    // The wrapper is built inside the locked block, so it is created against the
                    // same rs value that produced the Clob.
                    return new PooledClob(c, this);
                }
            }
            return null;
        } catch (SQLException ex)
        {
            checkLiveliness(ex);
            throw ex;
        }
    }

    /**
     * Label form of the Clob wrapping; null again returns null without a wrapper.
     */
    public Clob getClob(String colName)
        throws SQLException
    {
        try
        {
            synchronized (this)
            {
                Clob c = rs.getClob(colName);
                if (c != null)
                {
                    return new PooledClob(c, this);
                }
            }
            return null;
        } catch (SQLException ex)
        {
            checkLiveliness(ex);
            throw ex;
        }
    }

    /**
     * Reports the driver's concurrency mode, which decides whether the update methods below can
     * succeed.
     */
    public int getConcurrency()
        throws SQLException
    {
        try
        {
            int i;
            synchronized (this)
            {
                i = rs.getConcurrency();
            }
            return i;
        } catch (SQLException ex)
        {
            checkLiveliness(ex);
            throw ex;
        }
    }

    /**
     * The Calendar goes to the driver for time-zone handling; no conversion to Timestamp happens
     * in this form.
     */
    public Date getDate(int i, Calendar cal)
        throws SQLException
    {
        try
        {
            Date d;
            synchronized (this)
            {
                d = rs.getDate(i, cal);
            }
            return d;
        } catch (SQLException ex)
        {
            checkLiveliness(ex);
            throw ex;
        }
    }

    public Date getDate(String colName, Calendar cal)
        throws SQLException
    {
        try
        {
            Date d;
            synchronized (this)
            {
                d = rs.getDate(colName, cal);
            }
            return d;
        } catch (SQLException ex)
        {
            checkLiveliness(ex);
            throw ex;
        }
    }

    /**
     * Reports the driver's direction hint; setFetchDirection below changes it.
     */
    public int getFetchDirection()
        throws SQLException
    {
        try
        {
            int i;
            synchronized (this)
            {
                i = rs.getFetchDirection();
            }
            return i;
        } catch (SQLException ex)
        {
            checkLiveliness(ex);
            throw ex;
        }
    }

    /**
     * Reports the driver's fetch size hint, with no adjustment here.
     */
    public int getFetchSize()
        throws SQLException
    {
        try
        {
            int i;
            synchronized (this)
            {
                i = rs.getFetchSize();
            }
            return i;
        } catch (SQLException ex)
        {
            checkLiveliness(ex);
            throw ex;
        }
    }

    /**
     * The forms that take a type map skip the Date to Timestamp conversion; the driver's mapped
     * object is returned as it is.
     */
    public Object getObject(int i, Map map)
        throws SQLException
    {
        try
        {
            Object ob;
            synchronized (this)
            {
                ob = rs.getObject(i, map);
            }
            return ob;
        } catch (SQLException ex)
        {
            checkLiveliness(ex);
            throw ex;
        }
    }

    /**
     * Like the index form with a map, the result is returned without the Date conversion done by
     * getObject(String).
     */
    public Object getObject(String colName, Map map)
        throws SQLException
    {
        try
        {
            Object ob;
            synchronized (this)
            {
                ob = rs.getObject(colName, map);
            }
            return ob;
        } catch (SQLException ex)
        {
            checkLiveliness(ex);
            throw ex;
        }
    }

    /**
     * The driver's Ref object is returned unwrapped.
     */
    public Ref getRef(int i)
        throws SQLException
    {
        try
        {
            Ref rf;
            synchronized (this)
            {
                rf = rs.getRef(i);
            }
            return rf;
        } catch (SQLException ex)
        {
            checkLiveliness(ex);
            throw ex;
        }
    }

    public Ref getRef(String colName)
        throws SQLException
    {
        try
        {
            Ref rf;
            synchronized (this)
            {
                rf = rs.getRef(colName);
            }
            return rf;
        } catch (SQLException ex)
        {
            checkLiveliness(ex);
            throw ex;
        }
    }

    /**
     * The row number comes from the driver; it is independent of rowsFetched, which counts next()
     * calls.
     */
    public int getRow()
        throws SQLException
    {
        try
        {
            int i;
            synchronized (this)
            {
                i = rs.getRow();
            }
            return i;
        } catch (SQLException ex)
        {
            checkLiveliness(ex);
            throw ex;
        }
    }

    /**
     * Returns the PooledStatement passed at construction, not the statement behind rs. No driver
     * call is made, so there is no catch and no liveliness check.
     */
    public Statement getStatement()
        throws SQLException
    {
        synchronized (this)
        {
            return s;
        }
    }

    /**
     * The Calendar goes to the driver for time-zone handling, and the Time it returns is passed
     * back unchanged.
     */
    public Time getTime(int i, Calendar cal)
        throws SQLException
    {
        try
        {
            Time t;
            synchronized (this)
            {
                t = rs.getTime(i, cal);
            }
            return t;
        } catch (SQLException ex)
        {
            checkLiveliness(ex);
            throw ex;
        }
    }

    public Time getTime(String colName, Calendar cal)
        throws SQLException
    {
        try
        {
            Time t;
            synchronized (this)
            {
                t = rs.getTime(colName, cal);
            }
            return t;
        } catch (SQLException ex)
        {
            checkLiveliness(ex);
            throw ex;
        }
    }

    /**
     * The Calendar form of getTimestamp; getObject never calls this one, so its conversion ignores
     * any Calendar.
     */
    public Timestamp getTimestamp(int i, Calendar cal)
        throws SQLException
    {
        try
        {
            Timestamp ts;
            synchronized (this)
            {
                ts = rs.getTimestamp(i, cal);
            }
            return ts;
        } catch (SQLException ex)
        {
            checkLiveliness(ex);
            throw ex;
        }
    }

    public Timestamp getTimestamp(String colName, Calendar cal)
        throws SQLException
    {
        try
        {
            Timestamp ts;
            synchronized (this)
            {
                ts = rs.getTimestamp(colName, cal);
            }
            return ts;
        } catch (SQLException ex)
        {
            checkLiveliness(ex);
            throw ex;
        }
    }

    /**
     * Reports the driver's scroll type, which decides whether calls such as previous or absolute
     * can work.
     */
    public int getType()
        throws SQLException
    {
        try
        {
            int i;
            synchronized (this)
            {
                i = rs.getType();
            }
            return i;
        } catch (SQLException ex)
        {
            checkLiveliness(ex);
            throw ex;
        }
    }

    /**
     * Per JDBC, this must follow moveToInsertRow and the update calls that set the new row's
     * columns.
     */
    public void insertRow()
        throws SQLException
    {
        try
        {
            synchronized (this)
            {
                rs.insertRow();
            }
        } catch (SQLException ex)
        {
            checkLiveliness(ex);
            throw ex;
        }

    }

    /**
     * The position tests ask the driver only; the exhausted flag set by next() is not consulted.
     */
    public boolean isAfterLast()
        throws SQLException
    {
        try
        {
            boolean b;
            synchronized (this)
            {
                b = rs.isAfterLast();
            }
            return b;
        } catch (SQLException ex)
        {
            checkLiveliness(ex);
            throw ex;
        }
    }

    public boolean isBeforeFirst()
        throws SQLException
    {
        try
        {
            boolean b;
            synchronized (this)
            {
                b = rs.isBeforeFirst();
            }
            return b;
        } catch (SQLException ex)
        {
            checkLiveliness(ex);
            throw ex;
        }
    }

    public boolean isFirst()
        throws SQLException
    {
        try
        {
            boolean b;
            synchronized (this)
            {
                b = rs.isFirst();
            }
            return b;
        } catch (SQLException ex)
        {
            checkLiveliness(ex);
            throw ex;
        }
    }

    /**
     * Answered by the driver, which may need to look ahead to decide.
     */
    public boolean isLast()
        throws SQLException
    {
        try
        {
            boolean b;
            synchronized (this)
            {
                b = rs.isLast();
            }
            return b;
        } catch (SQLException ex)
        {
            checkLiveliness(ex);
            throw ex;
        }
    }

    /**
     * Jumps to the last row without touching the logged fetch statistics.
     */
    public boolean last()
        throws SQLException
    {
        try
        {
            boolean b;
            synchronized (this)
            {
                b = rs.last();
            }
            return b;
        } catch (SQLException ex)
        {
            checkLiveliness(ex);
            throw ex;
        }
    }

    /**
     * Leaves the insert row and returns to the row that was current before moveToInsertRow.
     */
    public void moveToCurrentRow()
        throws SQLException
    {
        try
        {
            synchronized (this)
            {
                rs.moveToCurrentRow();
            }
        } catch (SQLException ex)
        {
            checkLiveliness(ex);
            throw ex;
        }
    }

    /**
     * Per JDBC, the update calls made after this one fill the insert row until insertRow or
     * moveToCurrentRow.
     */
    public void moveToInsertRow()
        throws SQLException
    {
        try
        {
            synchronized (this)
            {
                rs.moveToInsertRow();
            }
        } catch (SQLException ex)
        {
            checkLiveliness(ex);
            throw ex;
        }
    }

    /**
     * Backward moves are not counted as fetches, and they do not clear exhausted.
     */
    public boolean previous()
        throws SQLException
    {
        try
        {
            boolean b;
            synchronized (this)
            {
                b = rs.previous();
            }
            return b;
        } catch (SQLException ex)
        {
            checkLiveliness(ex);
            throw ex;
        }
    }

    /**
     * Rereads the current row from the database through the driver, replacing any column updates
     * that have not been written.
     */
    public void refreshRow()
        throws SQLException
    {
        try
        {
            synchronized (this)
            {
                rs.refreshRow();
            }
        } catch (SQLException ex)
        {
            checkLiveliness(ex);
            throw ex;
        }
    }

    /**
     * A relative move of any size, positive or negative, goes to the driver as is and is not
     * counted.
     */
    public boolean relative(int i)
        throws SQLException
    {
        try
        {
            boolean b;
            synchronized (this)
            {
                b = rs.relative(i);
            }
            return b;
        } catch (SQLException ex)
        {
            checkLiveliness(ex);
            throw ex;
        }
    }

    /**
     * Answers from the driver for the current row; whether deletions are visible depends on the
     * driver.
     */
    public boolean rowDeleted()
        throws SQLException
    {
        try
        {
            boolean b;
            synchronized (this)
            {
                b = rs.rowDeleted();
            }
            return b;
        } catch (SQLException ex)
        {
            checkLiveliness(ex);
            throw ex;
        }
    }

    /**
     * Answers from the driver for the current row only.
     */
    public boolean rowInserted()
        throws SQLException
    {
        try
        {
            boolean b;
            synchronized (this)
            {
                b = rs.rowInserted();
            }
            return b;
        } catch (SQLException ex)
        {
            checkLiveliness(ex);
            throw ex;
        }
    }

    public boolean rowUpdated()
        throws SQLException
    {
        try
        {
            boolean b;
            synchronized (this)
            {
                b = rs.rowUpdated();
            }
            return b;
        } catch (SQLException ex)
        {
            checkLiveliness(ex);
            throw ex;
        }
    }

    /**
     * Passes the direction hint to the driver; it has no effect on the counting done in next().
     */
    public void setFetchDirection(int i)
        throws SQLException
    {
        try
        {
            synchronized (this)
            {
                rs.setFetchDirection(i);
            }
        } catch (SQLException ex)
        {
            checkLiveliness(ex);
            throw ex;
        }
    }

    /**
     * Passes the fetch size hint to the driver; rowsFetched still counts next() calls, not rows
     * transferred by the driver.
     */
    public void setFetchSize(int i)
        throws SQLException
    {
        try
        {
            synchronized (this)
            {
                rs.setFetchSize(i);
            }
        } catch (SQLException ex)
        {
            checkLiveliness(ex);
            throw ex;
        }
    }

    /**
     * Update methods share this shape: they change a column of the current or insert row in the
     * driver result set, and by JDBC rules nothing reaches the database until updateRow or
     * insertRow.
     */
    public void updateAsciiStream(int columnIndex, InputStream x, int length)
        throws SQLException
    {
        try
        {
            synchronized (this)
            {
                rs.updateAsciiStream(columnIndex, x, length);
            }
        } catch (SQLException ex)
        {
            checkLiveliness(ex);
            throw ex;
        }
    }

    public void updateAsciiStream(String columnName, InputStream x, int length)
        throws SQLException
    {
        try
        {
            synchronized (this)
            {
                rs.updateAsciiStream(columnName, x, length);
            }
        } catch (SQLException ex)
        {
            checkLiveliness(ex);
            throw ex;
        }
    }

    public void updateBigDecimal(int columnIndex, BigDecimal x)
        throws SQLException
    {
        try
        {
            synchronized (this)
            {
                rs.updateBigDecimal(columnIndex, x);
            }
        } catch (SQLException ex)
        {
            checkLiveliness(ex);
            throw ex;
        }
    }

    public void updateBigDecimal(String columnName, BigDecimal x)
        throws SQLException
    {
        try
        {
            synchronized (this)
            {
                rs.updateBigDecimal(columnName, x);
            }
        } catch (SQLException ex)
        {
            checkLiveliness(ex);
            throw ex;
        }
    }

    public void updateBinaryStream(int columnIndex, InputStream x, int length)
        throws SQLException
    {
        try
        {
            synchronized (this)
            {
                rs.updateBinaryStream(columnIndex, x, length);
            }
        } catch (SQLException ex)
        {
            checkLiveliness(ex);
            throw ex;
        }
    }

    public void updateBinaryStream(String columnName, InputStream x, int length)
        throws SQLException
    {
        try
        {
            synchronized (this)
            {
                rs.updateBinaryStream(columnName, x, length);
            }
        } catch (SQLException ex)
        {
            checkLiveliness(ex);
            throw ex;
        }
    }

    /**
     * Label and index forms are alike; only the column lookup done by the driver differs.
     */
    public void updateBoolean(int columnIndex, boolean x)
        throws SQLException
    {
        try
        {
            synchronized (this)
            {
                rs.updateBoolean(columnIndex, x);
            }
        } catch (SQLException ex)
        {
            checkLiveliness(ex);
            throw ex;

        }
    }

    public void updateBoolean(String columnName, boolean x)
        throws SQLException
    {
        try
        {
            synchronized (this)
            {
                rs.updateBoolean(columnName, x);
            }
        } catch (SQLException ex)
        {
            checkLiveliness(ex);
            throw ex;
        }
    }

    public void updateByte(int columnIndex, byte x)
        throws SQLException
    {
        try
        {
            synchronized (this)
            {
                rs.updateByte(columnIndex, x);
            }
        } catch (SQLException ex)
        {
            checkLiveliness(ex);
            throw ex;
        }
    }

    public void updateByte(String columnName, byte x)
        throws SQLException
    {
        try
        {
            synchronized (this)
            {
                rs.updateByte(columnName, x);
            }
        } catch (SQLException ex)
        {
            checkLiveliness(ex);
            throw ex;
        }
    }

    /**
     * The array is handed to the driver as is; this class makes no copy before the call.
     */
    public void updateBytes(int columnIndex, byte[] x)
        throws SQLException
    {
        try
        {
            synchronized (this)
            {
                rs.updateBytes(columnIndex, x);
            }
        } catch (SQLException ex)
        {
            checkLiveliness(ex);
            throw ex;
        }
    }

    public void updateBytes(String columnName, byte[] x)
        throws SQLException
    {
        try
        {
            synchronized (this)
            {
                rs.updateBytes(columnName, x);
            }
        } catch (SQLException ex)
        {
            checkLiveliness(ex);
            throw ex;
        }
    }

    /**
     * The reader is consumed by the driver; the length is the int form, with the long forms
     * further down.
     */
    public void updateCharacterStream(int columnIndex, Reader x, int length)
        throws SQLException
    {
        try
        {
            synchronized (this)
            {
                rs.updateCharacterStream(columnIndex, x, length);
            }
        } catch (SQLException ex)
        {
            checkLiveliness(ex);
            throw ex;
        }
    }

    public void updateCharacterStream(String columnName, Reader reader,
        int length)
        throws SQLException
    {
        try
        {
            synchronized (this)
            {
                rs.updateCharacterStream(columnName, reader, length);
            }
        } catch (SQLException ex)
        {
            checkLiveliness(ex);
            throw ex;
        }
    }

    public void updateDate(int columnIndex, Date x)
        throws SQLException
    {
        try
        {
            synchronized (this)
            {
                rs.updateDate(columnIndex, x);
            }
        } catch (SQLException ex)
        {
            checkLiveliness(ex);
            throw ex;
        }
    }

    public void updateDate(String columnName, Date x)
        throws SQLException
    {
        try
        {
            synchronized (this)
            {
                rs.updateDate(columnName, x);
            }
        } catch (SQLException ex)
        {
            checkLiveliness(ex);
            throw ex;
        }
    }

    public void updateDouble(int columnIndex, double x)
        throws SQLException
    {
        try
        {
            synchronized (this)
            {
                rs.updateDouble(columnIndex, x);
            }
        } catch (SQLException ex)
        {
            checkLiveliness(ex);
            throw ex;
        }
    }

    public void updateDouble(String columnName, double x)
        throws SQLException
    {
        try
        {
            synchronized (this)
            {
                rs.updateDouble(columnName, x);
            }
        } catch (SQLException ex)
        {
            checkLiveliness(ex);
            throw ex;
        }
    }

    public void updateFloat(int columnIndex, float x)
        throws SQLException
    {
        try
        {
            synchronized (this)
            {
                rs.updateFloat(columnIndex, x);
            }
        } catch (SQLException ex)
        {
            checkLiveliness(ex);
            throw ex;
        }
    }

    public void updateFloat(String columnName, float x)
        throws SQLException
    {
        try
        {
            synchronized (this)
            {
                rs.updateFloat(columnName, x);
            }
        } catch (SQLException ex)
        {
            checkLiveliness(ex);
            throw ex;
        }
    }

    public void updateInt(int columnIndex, int x)
        throws SQLException
    {
        try
        {
            synchronized (this)
            {
                rs.updateInt(columnIndex, x);
            }
        } catch (SQLException ex)
        {
            checkLiveliness(ex);
            throw ex;
        }
    }

    public void updateInt(String columnName, int x)
        throws SQLException
    {
        try
        {
            synchronized (this)
            {
                rs.updateInt(columnName, x);
            }
        } catch (SQLException ex)
        {
            checkLiveliness(ex);
            throw ex;
        }

    }

    public void updateLong(int columnIndex, long x)
        throws SQLException
    {
        try
        {
            synchronized (this)
            {
                rs.updateLong(columnIndex, x);
            }
        } catch (SQLException ex)
        {
            checkLiveliness(ex);
            throw ex;
        }
    }

    public void updateLong(String columnName, long x)
        throws SQLException
    {
        try
        {
            synchronized (this)
            {
                rs.updateLong(columnName, x);
            }
        } catch (SQLException ex)
        {
            checkLiveliness(ex);
            throw ex;
        }
    }

    /**
     * Sets the column to SQL NULL in the pending row values; writing it still needs updateRow or
     * insertRow.
     */
    public void updateNull(int columnIndex)
        throws SQLException
    {
        try
        {
            synchronized (this)
            {
                rs.updateNull(columnIndex);
            }
        } catch (SQLException ex)
        {
            checkLiveliness(ex);
            throw ex;
        }
    }

    public void updateNull(String columnName)
        throws SQLException
    {
        try
        {
            synchronized (this)
            {
                rs.updateNull(columnName);
            }
        } catch (SQLException ex)
        {
            checkLiveliness(ex);
            throw ex;
        }
    }

    public void updateObject(int columnIndex, Object x)
        throws SQLException
    {
        try
        {
            synchronized (this)
            {
                rs.updateObject(columnIndex, x);
            }
        } catch (SQLException ex)
        {
            checkLiveliness(ex);
            throw ex;
        }
    }

    /**
     * The scale goes to the driver, which applies it to numeric values.
     */
    public void updateObject(int columnIndex, Object x, int scale)
        throws SQLException
    {
        try
        {
            synchronized (this)
            {
                rs.updateObject(columnIndex, x, scale);
            }
        } catch (SQLException ex)
        {
            checkLiveliness(ex);
            throw ex;
        }
    }

    public void updateObject(String columnName, Object x)
        throws SQLException
    {
        try
        {
            synchronized (this)
            {
                rs.updateObject(columnName, x);
            }
        } catch (SQLException ex)
        {
            checkLiveliness(ex);
            throw ex;
        }
    }

    public void updateObject(String columnName, Object x, int scale)
        throws SQLException
    {
        try
        {
            synchronized (this)
            {
                rs.updateObject(columnName, x, scale);
            }
        } catch (SQLException ex)
        {
            checkLiveliness(ex);
            throw ex;
        }
    }

    /**
     * Writes the pending column updates of the current row to the database through the driver.
     */
    public void updateRow()
        throws SQLException
    {
        try
        {
            synchronized (this)
            {
                rs.updateRow();
            }
        } catch (SQLException ex)
        {
            checkLiveliness(ex);
            throw ex;
        }
    }

    public void updateShort(int columnIndex, short x)
        throws SQLException
    {
        try
        {
            synchronized (this)
            {
                rs.updateShort(columnIndex, x);
            }
        } catch (SQLException ex)
        {
            checkLiveliness(ex);
            throw ex;
        }
    }

    public void updateShort(String columnName, short x)
        throws SQLException
    {
        try
        {
            synchronized (this)
            {
                rs.updateShort(columnName, x);
            }
        } catch (SQLException ex)
        {
            checkLiveliness(ex);
            throw ex;
        }
    }

    public void updateString(int columnIndex, String x)
        throws SQLException
    {
        try
        {
            synchronized (this)
            {
                rs.updateString(columnIndex, x);
            }
        } catch (SQLException ex)
        {
            checkLiveliness(ex);
            throw ex;
        }
    }

    public void updateString(String columnName, String x)
        throws SQLException
    {
        try
        {
            synchronized (this)
            {
                rs.updateString(columnName, x);
            }
        } catch (SQLException ex)
        {
            checkLiveliness(ex);
            throw ex;
        }
    }

    public void updateTime(int columnIndex, Time x)
        throws SQLException
    {
        try
        {
            synchronized (this)
            {
                rs.updateTime(columnIndex, x);
            }
        } catch (SQLException ex)
        {
            checkLiveliness(ex);
            throw ex;
        }
    }

    public void updateTime(String columnName, Time x)
        throws SQLException
    {
        try
        {
            synchronized (this)
            {
                rs.updateTime(columnName, x);
            }
        } catch (SQLException ex)
        {
            checkLiveliness(ex);
            throw ex;
        }
    }

    public void updateTimestamp(int columnIndex, Timestamp x)
        throws SQLException
    {
        try
        {
            synchronized (this)
            {
                rs.updateTimestamp(columnIndex, x);
            }
        } catch (SQLException ex)
        {
            checkLiveliness(ex);
            throw ex;
        }
    }

    public void updateTimestamp(String columnName, Timestamp x)
        throws SQLException
    {
        try
        {
            synchronized (this)
            {
                rs.updateTimestamp(columnName, x);
            }
        } catch (SQLException ex)
        {
            checkLiveliness(ex);
            throw ex;
        }
    }

    /**
     * The driver builds the URL from the column value; a failure to build one comes back as a
     * SQLException through the catch.
     */
    public URL getURL(int columnIndex)
    throws SQLException
    {
        try
        {
            URL url;
            synchronized (this)
            {
                url = rs.getURL(columnIndex);
            }
            return url;
        } catch (SQLException ex)
        {
            checkLiveliness(ex);
            throw ex;
        }
    }


    public URL getURL(String columnName)
    throws SQLException
    {
        try
        {
            URL url;
            synchronized (this)
            {
                url = rs.getURL(columnName);
            }
            return url;
        } catch (SQLException ex)
        {
            checkLiveliness(ex);
            throw ex;
        }
    }


    /**
     * The Array is passed through without unwrapping, even if it came from another result set.
     */
    public void updateArray(int columnIndex, Array x)
        throws SQLException
    {
        try
        {
            synchronized ( this )
            {
                rs.updateArray(columnIndex, x);
            }
        }
        catch ( SQLException ex )
        {
            checkLiveliness(ex);
            throw ex;
        }
    }


    public void updateArray(String columnName, Array x)
        throws SQLException
    {
        try
        {
            synchronized ( this )
            {
                rs.updateArray(columnName, x);
            }
        }
        catch ( SQLException ex )
        {
            checkLiveliness(ex);
            throw ex;
        }
    }


    /**
     * Blob values are passed to the driver unwrapped, matching getBlob.
     */
    public void updateBlob(int columnIndex, Blob x)
        throws SQLException
    {
        try
        {
            synchronized ( this )
            {
                rs.updateBlob(columnIndex, x);
            }
        }
        catch ( SQLException ex )
        {
            checkLiveliness(ex);
            throw ex;
        }

    }


    public void updateBlob(String columnName, Blob x)
        throws SQLException
    {
        try
        {
            synchronized ( this )
            {
                rs.updateBlob(columnName, x);
            }
        }
        catch ( SQLException ex )
        {
            checkLiveliness(ex);
            throw ex;
        }
    }


    /**
     * Any Clob passed here, a PooledClob from getClob included, goes to the driver as the same
     * object.
     */
    public void updateClob(int columnIndex, Clob x)
        throws SQLException
    {
        try
        {
            synchronized ( this )
            {
                rs.updateClob(columnIndex, x);
            }
        }
        catch ( SQLException ex )
        {
            checkLiveliness(ex);
            throw ex;
        }
    }


    public void updateClob(String columnName, Clob x)
        throws SQLException
    {
        try
        {
            synchronized ( this )
            {
                rs.updateClob(columnName, x);
            }
        }
        catch ( SQLException ex )
        {
            checkLiveliness(ex);
            throw ex;
        }
    }


    public void updateRef(int columnIndex, Ref x)
        throws SQLException
    {
        try
        {
            synchronized ( this )
            {
                rs.updateRef(columnIndex, x);
            }
        }
        catch ( SQLException ex )
        {
            checkLiveliness(ex);
            throw ex;
        }

    }


    public void updateRef(String columnName, Ref x)
        throws SQLException
    {
        try
        {
            synchronized ( this )
            {
                rs.updateRef(columnName, x);
            }
        }
        catch ( SQLException ex )
        {
            checkLiveliness(ex);
            throw ex;
        }
    }


    // JDBC 4 methods, passed on unchanged

    public <T> T getObject(int p0, Class<T> p1) throws SQLException {
        // The JDBC 4 forms below follow the same lock and catch shape, returning from inside the
        // locked block. Typed getObject does not apply the Date to Timestamp conversion.
        try {
            synchronized (this) {
                return rs.getObject(p0, p1);
            }
        } catch (SQLException ex) {
            checkLiveliness(ex);
            throw ex;
        }
    }

    public <T> T getObject(String p0, Class<T> p1) throws SQLException {
        try {
            synchronized (this) {
                return rs.getObject(p0, p1);
            }
        } catch (SQLException ex) {
            checkLiveliness(ex);
            throw ex;
        }
    }

    /**
     * Reports the driver's holdability, meaning whether the cursor survives a commit; this class
     * has no rule of its own for it.
     */
    public int getHoldability() throws SQLException {
        try {
            synchronized (this) {
                return rs.getHoldability();
            }
        } catch (SQLException ex) {
            checkLiveliness(ex);
            throw ex;
        }
    }

    /**
     * The RowId object comes from the driver unwrapped.
     */
    public java.sql.RowId getRowId(int p0) throws SQLException {
        try {
            synchronized (this) {
                return rs.getRowId(p0);
            }
        } catch (SQLException ex) {
            checkLiveliness(ex);
            throw ex;
        }
    }

    public java.sql.RowId getRowId(String p0) throws SQLException {
        try {
            synchronized (this) {
                return rs.getRowId(p0);
            }
        } catch (SQLException ex) {
            checkLiveliness(ex);
            throw ex;
        }
    }

    /**
     * Returned unwrapped, even though NClob extends Clob and getClob wraps its results in
     * PooledClob.
     */
    public java.sql.NClob getNClob(String p0) throws SQLException {
        try {
            synchronized (this) {
                return rs.getNClob(p0);
            }
        } catch (SQLException ex) {
            checkLiveliness(ex);
            throw ex;
        }
    }

    public java.sql.NClob getNClob(int p0) throws SQLException {
        try {
            synchronized (this) {
                return rs.getNClob(p0);
            }
        } catch (SQLException ex) {
            checkLiveliness(ex);
            throw ex;
        }
    }

    /**
     * The SQLXML object from the driver is returned as is; reading it happens outside this
     * object's lock.
     */
    public java.sql.SQLXML getSQLXML(String p0) throws SQLException {
        try {
            synchronized (this) {
                return rs.getSQLXML(p0);
            }
        } catch (SQLException ex) {
            checkLiveliness(ex);
            throw ex;
        }
    }

    public java.sql.SQLXML getSQLXML(int p0) throws SQLException {
        try {
            synchronized (this) {
                return rs.getSQLXML(p0);
            }
        } catch (SQLException ex) {
            checkLiveliness(ex);
            throw ex;
        }
    }

    /**
     * National character columns are read by the driver as a Java String, with no conversion here.
     */
    public String getNString(int p0) throws SQLException {
        try {
            synchronized (this) {
                return rs.getNString(p0);
            }
        } catch (SQLException ex) {
            checkLiveliness(ex);
            throw ex;
        }
    }

    public String getNString(String p0) throws SQLException {
        try {
            synchronized (this) {
                return rs.getNString(p0);
            }
        } catch (SQLException ex) {
            checkLiveliness(ex);
            throw ex;
        }
    }

    /**
     * Obtaining the reader is locked; reading from it later is not.
     */
    public java.io.Reader getNCharacterStream(String p0) throws SQLException {
        try {
            synchronized (this) {
                return rs.getNCharacterStream(p0);
            }
        } catch (SQLException ex) {
            checkLiveliness(ex);
            throw ex;
        }
    }

    public java.io.Reader getNCharacterStream(int p0) throws SQLException {
        try {
            synchronized (this) {
                return rs.getNCharacterStream(p0);
            }
        } catch (SQLException ex) {
            checkLiveliness(ex);
            throw ex;
        }
    }

    /**
     * Stream updates without a length leave it to the driver to read to the end of the stream.
     */
    public void updateAsciiStream(String p0, java.io.InputStream p1) throws SQLException {
        try {
            synchronized (this) {
                rs.updateAsciiStream(p0, p1);
            }
        } catch (SQLException ex) {
            checkLiveliness(ex);
            throw ex;
        }
    }

    /**
     * Long-length form; the length goes to the driver without any range check.
     */
    public void updateAsciiStream(String p0, java.io.InputStream p1, long p2) throws SQLException {
        try {
            synchronized (this) {
                rs.updateAsciiStream(p0, p1, p2);
            }
        } catch (SQLException ex) {
            checkLiveliness(ex);
            throw ex;
        }
    }

    public void updateAsciiStream(int p0, java.io.InputStream p1, long p2) throws SQLException {
        try {
            synchronized (this) {
                rs.updateAsciiStream(p0, p1, p2);
            }
        } catch (SQLException ex) {
            checkLiveliness(ex);
            throw ex;
        }
    }

    public void updateAsciiStream(int p0, java.io.InputStream p1) throws SQLException {
        try {
            synchronized (this) {
                rs.updateAsciiStream(p0, p1);
            }
        } catch (SQLException ex) {
            checkLiveliness(ex);
            throw ex;
        }
    }

    public void updateBinaryStream(String p0, java.io.InputStream p1) throws SQLException {
        try {
            synchronized (this) {
                rs.updateBinaryStream(p0, p1);
            }
        } catch (SQLException ex) {
            checkLiveliness(ex);
            throw ex;
        }
    }

    public void updateBinaryStream(int p0, java.io.InputStream p1) throws SQLException {
        try {
            synchronized (this) {
                rs.updateBinaryStream(p0, p1);
            }
        } catch (SQLException ex) {
            checkLiveliness(ex);
            throw ex;
        }
    }

    public void updateBinaryStream(String p0, java.io.InputStream p1, long p2) throws SQLException {
        try {
            synchronized (this) {
                rs.updateBinaryStream(p0, p1, p2);
            }
        } catch (SQLException ex) {
            checkLiveliness(ex);
            throw ex;
        }
    }

    public void updateBinaryStream(int p0, java.io.InputStream p1, long p2) throws SQLException {
        try {
            synchronized (this) {
                rs.updateBinaryStream(p0, p1, p2);
            }
        } catch (SQLException ex) {
            checkLiveliness(ex);
            throw ex;
        }
    }

    public void updateCharacterStream(String p0, java.io.Reader p1) throws SQLException {
        try {
            synchronized (this) {
                rs.updateCharacterStream(p0, p1);
            }
        } catch (SQLException ex) {
            checkLiveliness(ex);
            throw ex;
        }
    }

    public void updateCharacterStream(int p0, java.io.Reader p1) throws SQLException {
        try {
            synchronized (this) {
                rs.updateCharacterStream(p0, p1);
            }
        } catch (SQLException ex) {
            checkLiveliness(ex);
            throw ex;
        }
    }

    public void updateCharacterStream(int p0, java.io.Reader p1, long p2) throws SQLException {
        try {
            synchronized (this) {
                rs.updateCharacterStream(p0, p1, p2);
            }
        } catch (SQLException ex) {
            checkLiveliness(ex);
            throw ex;
        }
    }

    public void updateCharacterStream(String p0, java.io.Reader p1, long p2) throws SQLException {
        try {
            synchronized (this) {
                rs.updateCharacterStream(p0, p1, p2);
            }
        } catch (SQLException ex) {
            checkLiveliness(ex);
            throw ex;
        }
    }

    /**
     * The stream is read by the driver during or after this call, as the driver decides; this
     * class does not buffer it.
     */
    public void updateBlob(int p0, java.io.InputStream p1, long p2) throws SQLException {
        try {
            synchronized (this) {
                rs.updateBlob(p0, p1, p2);
            }
        } catch (SQLException ex) {
            checkLiveliness(ex);
            throw ex;
        }
    }

    public void updateBlob(String p0, java.io.InputStream p1) throws SQLException {
        try {
            synchronized (this) {
                rs.updateBlob(p0, p1);
            }
        } catch (SQLException ex) {
            checkLiveliness(ex);
            throw ex;
        }
    }

    public void updateBlob(String p0, java.io.InputStream p1, long p2) throws SQLException {
        try {
            synchronized (this) {
                rs.updateBlob(p0, p1, p2);
            }
        } catch (SQLException ex) {
            checkLiveliness(ex);
            throw ex;
        }
    }

    public void updateBlob(int p0, java.io.InputStream p1) throws SQLException {
        try {
            synchronized (this) {
                rs.updateBlob(p0, p1);
            }
        } catch (SQLException ex) {
            checkLiveliness(ex);
            throw ex;
        }
    }

    public void updateClob(int p0, java.io.Reader p1) throws SQLException {
        try {
            synchronized (this) {
                rs.updateClob(p0, p1);
            }
        } catch (SQLException ex) {
            checkLiveliness(ex);
            throw ex;
        }
    }

    public void updateClob(String p0, java.io.Reader p1) throws SQLException {
        try {
            synchronized (this) {
                rs.updateClob(p0, p1);
            }
        } catch (SQLException ex) {
            checkLiveliness(ex);
            throw ex;
        }
    }

    public void updateClob(int p0, java.io.Reader p1, long p2) throws SQLException {
        try {
            synchronized (this) {
                rs.updateClob(p0, p1, p2);
            }
        } catch (SQLException ex) {
            checkLiveliness(ex);
            throw ex;
        }
    }

    public void updateClob(String p0, java.io.Reader p1, long p2) throws SQLException {
        try {
            synchronized (this) {
                rs.updateClob(p0, p1, p2);
            }
        } catch (SQLException ex) {
            checkLiveliness(ex);
            throw ex;
        }
    }

    /**
     * Sets a row identifier column on the pending row through the driver.
     */
    public void updateRowId(int p0, java.sql.RowId p1) throws SQLException {
        try {
            synchronized (this) {
                rs.updateRowId(p0, p1);
            }
        } catch (SQLException ex) {
            checkLiveliness(ex);
            throw ex;
        }
    }

    public void updateRowId(String p0, java.sql.RowId p1) throws SQLException {
        try {
            synchronized (this) {
                rs.updateRowId(p0, p1);
            }
        } catch (SQLException ex) {
            checkLiveliness(ex);
            throw ex;
        }
    }

    /**
     * National string update, passed to the driver unchanged.
     */
    public void updateNString(int p0, String p1) throws SQLException {
        try {
            synchronized (this) {
                rs.updateNString(p0, p1);
            }
        } catch (SQLException ex) {
            checkLiveliness(ex);
            throw ex;
        }
    }

    public void updateNString(String p0, String p1) throws SQLException {
        try {
            synchronized (this) {
                rs.updateNString(p0, p1);
            }
        } catch (SQLException ex) {
            checkLiveliness(ex);
            throw ex;
        }
    }

    /**
     * The NClob object is handed to the driver without unwrapping.
     */
    public void updateNClob(String p0, java.sql.NClob p1) throws SQLException {
        try {
            synchronized (this) {
                rs.updateNClob(p0, p1);
            }
        } catch (SQLException ex) {
            checkLiveliness(ex);
            throw ex;
        }
    }

    public void updateNClob(int p0, java.io.Reader p1) throws SQLException {
        try {
            synchronized (this) {
                rs.updateNClob(p0, p1);
            }
        } catch (SQLException ex) {
            checkLiveliness(ex);
            throw ex;
        }
    }

    public void updateNClob(String p0, java.io.Reader p1) throws SQLException {
        try {
            synchronized (this) {
                rs.updateNClob(p0, p1);
            }
        } catch (SQLException ex) {
            checkLiveliness(ex);
            throw ex;
        }
    }

    public void updateNClob(int p0, java.sql.NClob p1) throws SQLException {
        try {
            synchronized (this) {
                rs.updateNClob(p0, p1);
            }
        } catch (SQLException ex) {
            checkLiveliness(ex);
            throw ex;
        }
    }

    public void updateNClob(String p0, java.io.Reader p1, long p2) throws SQLException {
        try {
            synchronized (this) {
                rs.updateNClob(p0, p1, p2);
            }
        } catch (SQLException ex) {
            checkLiveliness(ex);
            throw ex;
        }
    }

    public void updateNClob(int p0, java.io.Reader p1, long p2) throws SQLException {
        try {
            synchronized (this) {
                rs.updateNClob(p0, p1, p2);
            }
        } catch (SQLException ex) {
            checkLiveliness(ex);
            throw ex;
        }
    }

    /**
     * The SQLXML value is passed to the driver as given.
     */
    public void updateSQLXML(String p0, java.sql.SQLXML p1) throws SQLException {
        try {
            synchronized (this) {
                rs.updateSQLXML(p0, p1);
            }
        } catch (SQLException ex) {
            checkLiveliness(ex);
            throw ex;
        }
    }

    public void updateSQLXML(int p0, java.sql.SQLXML p1) throws SQLException {
        try {
            synchronized (this) {
                rs.updateSQLXML(p0, p1);
            }
        } catch (SQLException ex) {
            checkLiveliness(ex);
            throw ex;
        }
    }

    /**
     * National character stream with a long length; the length goes to the driver without checks.
     */
    public void updateNCharacterStream(String p0, java.io.Reader p1, long p2) throws SQLException {
        try {
            synchronized (this) {
                rs.updateNCharacterStream(p0, p1, p2);
            }
        } catch (SQLException ex) {
            checkLiveliness(ex);
            throw ex;
        }
    }

    public void updateNCharacterStream(int p0, java.io.Reader p1) throws SQLException {
        try {
            synchronized (this) {
                rs.updateNCharacterStream(p0, p1);
            }
        } catch (SQLException ex) {
            checkLiveliness(ex);
            throw ex;
        }
    }

    public void updateNCharacterStream(String p0, java.io.Reader p1) throws SQLException {
        try {
            synchronized (this) {
                rs.updateNCharacterStream(p0, p1);
            }
        } catch (SQLException ex) {
            checkLiveliness(ex);
            throw ex;
        }
    }

    public void updateNCharacterStream(int p0, java.io.Reader p1, long p2) throws SQLException {
        try {
            synchronized (this) {
                rs.updateNCharacterStream(p0, p1, p2);
            }
        } catch (SQLException ex) {
            checkLiveliness(ex);
            throw ex;
        }
    }

    /**
     * Unwrapping is answered by the driver result set alone, so a request for this wrapper's own
     * type is not handled here.
     */
    public <T> T unwrap(Class<T> p0) throws SQLException {
        try {
            synchronized (this) {
                return rs.unwrap(p0);
            }
        } catch (SQLException ex) {
            checkLiveliness(ex);
            throw ex;
        }
    }

    /**
     * The question is passed straight to the driver result set; the types this class implements
     * are not checked here.
     */
    public boolean isWrapperFor(Class<?> p0) throws SQLException {
        try {
            synchronized (this) {
                return rs.isWrapperFor(p0);
            }
        } catch (SQLException ex) {
            checkLiveliness(ex);
            throw ex;
        }
    }
}
