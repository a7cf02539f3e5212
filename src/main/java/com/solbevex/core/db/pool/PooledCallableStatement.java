/*
 * Wraps a driver's callable statement so that stored-procedure calls made through the pool pass
 * through one layer. Each method here casts the inherited statement field s to CallableStatement,
 * makes the driver call while holding this object's monitor, and passes any SQLException to
 * checkLiveliness before rethrowing it unchanged. The constructor, statement id, SQL text and
 * logger come from PooledPreparedStatement. This class adds its own create and close log hooks and
 * a factory for the closed form of the statement. Driver results, including Blob, Clob, Reader and
 * Array objects, are returned to the caller exactly as the driver gave them.
 */
package com.solbevex.core.db.pool;

import java.math.BigDecimal;
import java.net.URL;
import java.sql.Array;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.Date;
import java.sql.ParameterMetaData;
import java.sql.PreparedStatement;
import java.sql.Ref;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Map;

/**
 * Because this class is not abstract, every CallableStatement method not declared below must come
 * from PooledPreparedStatement or its own parents. That covers execute, close and the index-based
 * setters. Only getParameterMetaData and setURL(int, URL) are declared again here from
 * PreparedStatement.
 */
class PooledCallableStatement extends PooledPreparedStatement implements CallableStatement
{
    /**
     * No cast happens here. A ps that is not really a CallableStatement is accepted and only fails
     * later, as a ClassCastException at the first cs() call.
     */
    public PooledCallableStatement(PooledConnection owner, PreparedStatement ps, String sql)
    {
        super(owner, ps, sql);
    }

    /**
     * Casts on every call instead of keeping a typed copy, so it always reads the current value of
     * s. A ClassCastException raised here is not an SQLException, so it escapes every catch block
     * below without checkLiveliness being run.
     */
    private CallableStatement cs()
    {
        return (CallableStatement) s;
    }

    /**
     * The isEnabled test skips building the log call when logging is off. When it is on, the
     * statement id, the full SQL text and the caller's cacheHit flag are all recorded unchanged.
     */
    protected void logCreate(boolean cacheHit)
    {
        if (getJDBCLogger().isEnabled())
        {
            getJDBCLogger().logCreateCallableStatement(this.statementID, sql, cacheHit);
        }
    }

    /**
     * Unlike logCreate, only the statement id is recorded on close, not the SQL text or the cache
     * flag. The entry is written to the jdbcLogger argument, while the enabled test asks
     * getJDBCLogger().
     */
    protected void logClose(ConnectionPoolLog jdbcLogger)
    {
        if (getJDBCLogger().isEnabled())
        {
            jdbcLogger.logCloseCallableStatement(getStatementID());
        }

    }

    /**
     * Each call builds a new ClosedCallableStatement with the fixed message "Statement is already
     * closed", so a caller can tell this failure apart from driver errors.
     */
    protected Statement createClosedStatement()
    {
        return new ClosedCallableStatement("Statement is already closed");
    }

    /**
     * Under JDBC, an OUT parameter is registered by its 1-based position before the statement
     * runs, and sqlType is a java.sql.Types constant. For example, in "{? = call f(?)}" the
     * function's return value is index 1 and its argument is index 2.
     */
    public void registerOutParameter(int parameterIndex, int sqlType) throws SQLException
    {
        try
        {
            // Holding this wrapper's monitor stops two threads that share the same wrapper from
            // reaching the driver statement at the same moment. Calls on other wrappers are not
            // affected.
            synchronized (this)
            {
                cs().registerOutParameter(parameterIndex, sqlType);
            }
        }
        catch (SQLException ex)
        {
            // The catch sits outside the synchronized block, so the monitor has already been
            // released when checkLiveliness runs. A slow liveness check therefore does not hold up
            // other threads waiting on this wrapper.
            checkLiveliness(ex);
            // The same exception object is rethrown rather than a new one. The caller therefore
            // sees the driver's message, SQLState, vendor code and stack trace unchanged.
            throw ex;
        }
    }

    /**
     * Use the scale form for NUMERIC or DECIMAL OUT parameters. Scale is the number of digits
     * wanted to the right of the decimal point, for example 2 for a value such as 12.34.
     */
    public void registerOutParameter(int parameterIndex, int sqlType, int scale) throws SQLException
    {
        try
        {
            synchronized (this)
            {
                cs().registerOutParameter(parameterIndex, sqlType, scale);
            }
        }
        catch (SQLException ex)
        {
            checkLiveliness(ex);
            throw ex;
        }
    }

    /**
     * wasNull answers for the most recent OUT-parameter getter. Each call takes the lock on its
     * own, so the lock does not cover the getter and wasNull as a pair. A getter from another
     * thread in between changes the answer.
     */
    public boolean wasNull() throws SQLException
    {
        try
        {
            synchronized (this)
            {
                return cs().wasNull();
            }
        }
        catch (SQLException ex)
        {
            checkLiveliness(ex);
            throw ex;
        }
    }

    /**
     * A SQL NULL OUT value comes back as a Java null here, so no separate wasNull check is needed
     * for strings.
     */
    public String getString(int parameterIndex) throws SQLException
    {
        try
        {
            synchronized (this)
            {
                return cs().getString(parameterIndex);
            }
        }
        catch (SQLException ex)
        {
            checkLiveliness(ex);
            throw ex;
        }
    }

    /**
     * Primitive getters cannot return null. On SQL NULL this one returns false, so only a
     * following wasNull call can tell a stored false apart from NULL.
     */
    public boolean getBoolean(int parameterIndex) throws SQLException
    {
        try
        {
            synchronized (this)
            {
                return cs().getBoolean(parameterIndex);
            }
        }
        catch (SQLException ex)
        {
            checkLiveliness(ex);
            throw ex;
        }
    }

    /**
     * A NULL value reads as 0, the same as a stored zero byte. Follow the call with wasNull when
     * the difference matters.
     */
    public byte getByte(int parameterIndex) throws SQLException
    {
        try
        {
            synchronized (this)
            {
                return cs().getByte(parameterIndex);
            }
        }
        catch (SQLException ex)
        {
            checkLiveliness(ex);
            throw ex;
        }
    }

    /**
     * Like every primitive getter, this gives 0 for SQL NULL. Whether an out-of-range value is
     * converted or rejected is left to the driver.
     */
    public short getShort(int parameterIndex) throws SQLException
    {
        try
        {
            synchronized (this)
            {
                return cs().getShort(parameterIndex);
            }
        }
        catch (SQLException ex)
        {
            checkLiveliness(ex);
            throw ex;
        }
    }

    /**
     * Example: an INTEGER OUT parameter holding NULL returns 0 here, exactly like a stored 0.
     * Afterwards, wasNull returns true only in the NULL case.
     */
    public int getInt(int parameterIndex) throws SQLException
    {
        try
        {
            synchronized (this)
            {
                return cs().getInt(parameterIndex);
            }
        }
        catch (SQLException ex)
        {
            checkLiveliness(ex);
            throw ex;
        }
    }

    /**
     * Gives 0L for SQL NULL. Any SQLException from a failed conversion goes through
     * checkLiveliness before it reaches the caller.
     */
    public long getLong(int parameterIndex) throws SQLException
    {
        try
        {
            synchronized (this)
            {
                return cs().getLong(parameterIndex);
            }
        }
        catch (SQLException ex)
        {
            checkLiveliness(ex);
            throw ex;
        }
    }

    /**
     * A NULL REAL or FLOAT OUT value reads as 0.0f, so wasNull is the only way to detect it.
     */
    public float getFloat(int parameterIndex) throws SQLException
    {
        try
        {
            synchronized (this)
            {
                return cs().getFloat(parameterIndex);
            }
        }
        catch (SQLException ex)
        {
            checkLiveliness(ex);
            throw ex;
        }
    }

    /**
     * Returns 0.0 for SQL NULL. The value is the driver's own, with no rounding added by this
     * layer.
     */
    public double getDouble(int parameterIndex) throws SQLException
    {
        try
        {
            synchronized (this)
            {
                return cs().getDouble(parameterIndex);
            }
        }
        catch (SQLException ex)
        {
            checkLiveliness(ex);
            throw ex;
        }
    }

    /**
     * The scale argument asks for that many digits after the decimal point in the returned
     * BigDecimal. How the driver rounds or pads to reach that scale is up to the driver.
     */
    public BigDecimal getBigDecimal(int parameterIndex, int scale) throws SQLException
    {
        try
        {
            synchronized (this)
            {
                return cs().getBigDecimal(parameterIndex, scale);
            }
        }
        catch (SQLException ex)
        {
            checkLiveliness(ex);
            throw ex;
        }
    }

    /**
     * Returns null for SQL NULL. The array comes straight from the driver, without any copy made
     * here.
     */
    public byte[] getBytes(int parameterIndex) throws SQLException
    {
        try
        {
            synchronized (this)
            {
                return cs().getBytes(parameterIndex);
            }
        }
        catch (SQLException ex)
        {
            checkLiveliness(ex);
            throw ex;
        }
    }

    /**
     * Without a Calendar, JDBC builds the date in the JVM's default time zone. Use the Calendar
     * overload when the database value belongs to another zone.
     */
    public Date getDate(int parameterIndex) throws SQLException
    {
        try
        {
            synchronized (this)
            {
                return cs().getDate(parameterIndex);
            }
        }
        catch (SQLException ex)
        {
            checkLiveliness(ex);
            throw ex;
        }
    }

    /**
     * Like getDate, this uses the default time zone. The returned Time carries only a time of day,
     * taken from the driver.
     */
    public Time getTime(int parameterIndex) throws SQLException
    {
        try
        {
            synchronized (this)
            {
                return cs().getTime(parameterIndex);
            }
        }
        catch (SQLException ex)
        {
            checkLiveliness(ex);
            throw ex;
        }
    }

    /**
     * Nanosecond precision is kept as far as the driver supplies it, since the Timestamp is passed
     * back unchanged.
     */
    public Timestamp getTimestamp(int parameterIndex) throws SQLException
    {
        try
        {
            synchronized (this)
            {
                return cs().getTimestamp(parameterIndex);
            }
        }
        catch (SQLException ex)
        {
            checkLiveliness(ex);
            throw ex;
        }
    }

    /**
     * Under JDBC, the Java class of the result follows the SQL type given when the parameter was
     * registered. NULL comes back as null.
     */
    public Object getObject(int parameterIndex) throws SQLException
    {
        try
        {
            synchronized (this)
            {
                return cs().getObject(parameterIndex);
            }
        }
        catch (SQLException ex)
        {
            checkLiveliness(ex);
            throw ex;
        }
    }

    /**
     * The Calendar gives the time zone the driver uses to build the date when the database stores
     * none. It is passed through as it stands.
     */
    public Date getDate(int paramIndex, Calendar cal) throws SQLException
    {
        try
        {
            synchronized (this)
            {
                return cs().getDate(paramIndex, cal);
            }
        }
        catch (SQLException ex)
        {
            checkLiveliness(ex);
            throw ex;
        }
    }

    /**
     * As with getDate, the Calendar decides the zone used to read a time that carries none of its
     * own.
     */
    public Time getTime(int paramIndex, Calendar cal) throws SQLException
    {
        try
        {
            synchronized (this)
            {
                return cs().getTime(paramIndex, cal);
            }
        }
        catch (SQLException ex)
        {
            checkLiveliness(ex);
            throw ex;
        }
    }

    /**
     * The Calendar's zone is used to interpret a zone-less timestamp, so the same stored value can
     * give different instants for different zones.
     */
    public Timestamp getTimestamp(int paramIndex, Calendar cal) throws SQLException
    {
        try
        {
            synchronized (this)
            {
                return cs().getTimestamp(paramIndex, cal);
            }
        }
        catch (SQLException ex)
        {
            checkLiveliness(ex);
            throw ex;
        }
    }

    /**
     * The Array is the driver's own object and is not wrapped. Later calls on it reach the driver
     * directly, and any failures there do not pass through checkLiveliness.
     */
    public Array getArray(int paramIndex) throws SQLException
    {
        try
        {
            synchronized (this)
            {
                return cs().getArray(paramIndex);
            }
        }
        catch (SQLException ex)
        {
            checkLiveliness(ex);
            throw ex;
        }
    }

    /**
     * Without a scale argument, the value keeps whatever scale the driver reports. Contrast this
     * with the two-argument form above.
     */
    public BigDecimal getBigDecimal(int paramIndex) throws SQLException
    {
        try
        {
            synchronized (this)
            {
                return cs().getBigDecimal(paramIndex);
            }
        }
        catch (SQLException ex)
        {
            checkLiveliness(ex);
            throw ex;
        }
    }

    /**
     * As with getArray, the Blob is not wrapped, so reading its bytes later goes straight to the
     * driver.
     */
    public Blob getBlob(int paramIndex) throws SQLException
    {
        try
        {
            synchronized (this)
            {
                return cs().getBlob(paramIndex);
            }
        }
        catch (SQLException ex)
        {
            checkLiveliness(ex);
            throw ex;
        }
    }

    /**
     * The Clob is returned as the driver made it. Errors raised while reading it later do not go
     * through this class.
     */
    public Clob getClob(int paramIndex) throws SQLException
    {
        try
        {
            synchronized (this)
            {
                return cs().getClob(paramIndex);
            }
        }
        catch (SQLException ex)
        {
            checkLiveliness(ex);
            throw ex;
        }
    }

    /**
     * The map links SQL user-defined type names to Java classes for custom mapping. It is a raw
     * Map passed through with no type checking.
     */
    public Object getObject(int paramIndex, Map map) throws SQLException
    {
        try
        {
            synchronized (this)
            {
                return cs().getObject(paramIndex, map);
            }
        }
        catch (SQLException ex)
        {
            checkLiveliness(ex);
            throw ex;
        }
    }

    /**
     * Returns the driver's Ref for a REF OUT parameter, or null for SQL NULL.
     */
    public Ref getRef(int paramIndex) throws SQLException
    {
        try
        {
            synchronized (this)
            {
                return cs().getRef(paramIndex);
            }
        }
        catch (SQLException ex)
        {
            checkLiveliness(ex);
            throw ex;
        }
    }

    /**
     * Use this form for user-defined and REF types, where typeName is the SQL type's
     * fully-qualified name. The plain sqlType alone is not enough for those types.
     */
    public void registerOutParameter(int paramIndex, int sqlType, String typeName) throws SQLException
    {
        try
        {
            synchronized (this)
            {
                cs().registerOutParameter(paramIndex, sqlType, typeName);
            }
        }
        catch (SQLException ex)
        {
            checkLiveliness(ex);
            throw ex;
        }
    }

    /**
     * From here on, the String overloads name the procedure parameter instead of giving its
     * position. Each one keeps the same lock, check and rethrow pattern as the index forms.
     */
    public java.sql.Array getArray(String parameterName) throws java.sql.SQLException
    {
        try
        {
            synchronized (this)
            {
                return cs().getArray(parameterName);
            }
        }
        catch (SQLException ex)
        {
            checkLiveliness(ex);
            throw ex;
        }
    }

    /**
     * This is the named twin of getBigDecimal(int) and likewise returns the driver's scale
     * unchanged.
     */
    public java.math.BigDecimal getBigDecimal(String parameterName) throws java.sql.SQLException
    {
        try
        {
            synchronized (this)
            {
                return cs().getBigDecimal(parameterName);
            }
        }
        catch (SQLException ex)
        {
            checkLiveliness(ex);
            throw ex;
        }
    }

    /**
     * The Blob for a named parameter is returned without being wrapped.
     */
    public java.sql.Blob getBlob(String parameterName) throws java.sql.SQLException
    {
        try
        {
            synchronized (this)
            {
                return cs().getBlob(parameterName);
            }
        }
        catch (SQLException ex)
        {
            checkLiveliness(ex);
            throw ex;
        }
    }

    /**
     * Returns false for SQL NULL, exactly like the index form, so wasNull is still needed.
     */
    public boolean getBoolean(String parameterName) throws java.sql.SQLException
    {
        try
        {
            synchronized (this)
            {
                return cs().getBoolean(parameterName);
            }
        }
        catch (SQLException ex)
        {
            checkLiveliness(ex);
            throw ex;
        }
    }

    /**
     * Returns 0 for a NULL value in the named parameter.
     */
    public byte getByte(String parameterName) throws java.sql.SQLException
    {
        try
        {
            synchronized (this)
            {
                return cs().getByte(parameterName);
            }
        }
        catch (SQLException ex)
        {
            checkLiveliness(ex);
            throw ex;
        }
    }

    /**
     * Returns null for SQL NULL. The array is returned exactly as the driver supplies it.
     */
    public byte[] getBytes(String parameterName) throws java.sql.SQLException
    {
        try
        {
            synchronized (this)
            {
                return cs().getBytes(parameterName);
            }
        }
        catch (SQLException ex)
        {
            checkLiveliness(ex);
            throw ex;
        }
    }

    /**
     * The named Clob reaches the caller without being wrapped.
     */
    public java.sql.Clob getClob(String parameterName) throws java.sql.SQLException
    {
        try
        {
            synchronized (this)
            {
                return cs().getClob(parameterName);
            }
        }
        catch (SQLException ex)
        {
            checkLiveliness(ex);
            throw ex;
        }
    }

    /**
     * The Calendar supplies the zone for a named DATE parameter that stores none.
     */
    public java.sql.Date getDate(String parameterName, java.util.Calendar cal) throws java.sql.SQLException
    {
        try
        {
            synchronized (this)
            {
                return cs().getDate(parameterName, cal);
            }
        }
        catch (SQLException ex)
        {
            checkLiveliness(ex);
            throw ex;
        }
    }

    /**
     * Uses the default time zone, as the index form does.
     */
    public java.sql.Date getDate(String parameterName) throws java.sql.SQLException
    {
        try
        {
            synchronized (this)
            {
                return cs().getDate(parameterName);
            }
        }
        catch (SQLException ex)
        {
            checkLiveliness(ex);
            throw ex;
        }
    }

    /**
     * Returns 0.0 for NULL; call wasNull to tell it apart from a real zero.
     */
    public double getDouble(String parameterName) throws java.sql.SQLException
    {
        try
        {
            synchronized (this)
            {
                return cs().getDouble(parameterName);
            }
        }
        catch (SQLException ex)
        {
            checkLiveliness(ex);
            throw ex;
        }
    }

    /**
     * Returns 0.0f for NULL.
     */
    public float getFloat(String parameterName) throws java.sql.SQLException
    {
        try
        {
            synchronized (this)
            {
                return cs().getFloat(parameterName);
            }
        }
        catch (SQLException ex)
        {
            checkLiveliness(ex);
            throw ex;
        }
    }

    /**
     * Returns 0 for NULL, with the same wasNull rule as getInt(int).
     */
    public int getInt(String parameterName) throws java.sql.SQLException
    {
        try
        {
            synchronized (this)
            {
                return cs().getInt(parameterName);
            }
        }
        catch (SQLException ex)
        {
            checkLiveliness(ex);
            throw ex;
        }
    }

    /**
     * Returns 0L for NULL.
     */
    public long getLong(String parameterName) throws java.sql.SQLException
    {
        try
        {
            synchronized (this)
            {
                return cs().getLong(parameterName);
            }
        }
        catch (SQLException ex)
        {
            checkLiveliness(ex);
            throw ex;
        }
    }

    /**
     * Custom type mapping by parameter name. The raw map goes to the driver as it stands.
     */
    public Object getObject(String parameterName, Map map) throws java.sql.SQLException
    {
        try
        {
            synchronized (this)
            {
                return cs().getObject(parameterName, map);
            }
        }
        catch (SQLException ex)
        {
            checkLiveliness(ex);
            throw ex;
        }
    }

    /**
     * The Java type depends on the SQL type registered for this name.
     */
    public Object getObject(String parameterName) throws java.sql.SQLException
    {
        try
        {
            synchronized (this)
            {
                return cs().getObject(parameterName);
            }
        }
        catch (SQLException ex)
        {
            checkLiveliness(ex);
            throw ex;
        }
    }

    /**
     * Returns null when the named REF parameter is SQL NULL.
     */
    public Ref getRef(String parameterName) throws java.sql.SQLException
    {

        try
        {
            synchronized (this)
            {
                return cs().getRef(parameterName);
            }
        }
        catch (SQLException ex)
        {
            checkLiveliness(ex);
            throw ex;
        }
    }

    /**
     * Returns 0 for NULL, like the other primitive getters.
     */
    public short getShort(String parameterName) throws java.sql.SQLException
    {
        try
        {
            synchronized (this)
            {
                return cs().getShort(parameterName);
            }
        }
        catch (SQLException ex)
        {
            checkLiveliness(ex);
            throw ex;
        }
    }

    /**
     * Returns a Java null for SQL NULL.
     */
    public String getString(String parameterName) throws java.sql.SQLException
    {
        try
        {
            synchronized (this)
            {
                return cs().getString(parameterName);
            }
        }
        catch (SQLException ex)
        {
            checkLiveliness(ex);
            throw ex;
        }
    }

    /**
     * The named TIME value is read using the Calendar's zone.
     */
    public java.sql.Time getTime(String parameterName, java.util.Calendar cal) throws java.sql.SQLException
    {
        try
        {
            synchronized (this)
            {
                return cs().getTime(parameterName, cal);
            }
        }
        catch (SQLException ex)
        {
            checkLiveliness(ex);
            throw ex;
        }
    }

    /**
     * Uses the default time zone.
     */
    public java.sql.Time getTime(String parameterName) throws java.sql.SQLException
    {
        try
        {
            synchronized (this)
            {
                return cs().getTime(parameterName);
            }
        }
        catch (SQLException ex)
        {
            checkLiveliness(ex);
            throw ex;
        }
    }

    /**
     * The Calendar's zone decides which instant a zone-less named timestamp stands for.
     */
    public java.sql.Timestamp getTimestamp(String parameterName, java.util.Calendar cal) throws java.sql.SQLException
    {
        try
        {
            synchronized (this)
            {
                return cs().getTimestamp(parameterName, cal);
            }
        }
        catch (SQLException ex)
        {
            checkLiveliness(ex);
            throw ex;
        }
    }

    /**
     * The precision is whatever the driver supplies.
     */
    public java.sql.Timestamp getTimestamp(String parameterName) throws java.sql.SQLException
    {
        try
        {
            synchronized (this)
            {
                return cs().getTimestamp(parameterName);
            }
        }
        catch (SQLException ex)
        {
            checkLiveliness(ex);
            throw ex;
        }
    }

    /**
     * Under JDBC, a value that cannot be turned into a java.net.URL raises SQLException, which
     * here goes through checkLiveliness like a connection error.
     */
    public java.net.URL getURL(int parameterIndex) throws java.sql.SQLException
    {
        try
        {
            synchronized (this)
            {
                return cs().getURL(parameterIndex);
            }
        }
        catch (SQLException ex)
        {
            checkLiveliness(ex);
            throw ex;
        }
    }

    /**
     * The named form follows the same URL rule as the index form.
     */
    public java.net.URL getURL(String parameterName) throws java.sql.SQLException
    {
        try
        {
            synchronized (this)
            {
                return cs().getURL(parameterName);
            }
        }
        catch (SQLException ex)
        {
            checkLiveliness(ex);
            throw ex;
        }
    }

    /**
     * This is the named form of scale registration, for NUMERIC and DECIMAL values. As with the
     * index form, it must happen before the statement runs.
     */
    public void registerOutParameter(String parameterName, int sqlType, int scale) throws java.sql.SQLException
    {
        try
        {
            synchronized (this)
            {
                cs().registerOutParameter(parameterName, sqlType, scale);
            }
        }
        catch (SQLException ex)
        {
            checkLiveliness(ex);
            throw ex;
        }
    }

    /**
     * The named registration for user-defined or REF types, identified by typeName.
     */
    public void registerOutParameter(String parameterName, int sqlType, String typeName) throws java.sql.SQLException
    {
        try
        {
            synchronized (this)
            {
                cs().registerOutParameter(parameterName, sqlType, typeName);
            }
        }
        catch (SQLException ex)
        {
            checkLiveliness(ex);
            throw ex;
        }
    }

    /**
     * The named registration with only a Types constant. It is enough for built-in SQL types.
     */
    public void registerOutParameter(String parameterName, int sqlType) throws java.sql.SQLException
    {
        try
        {
            synchronized (this)
            {
                cs().registerOutParameter(parameterName, sqlType);
            }
        }
        catch (SQLException ex)
        {
            checkLiveliness(ex);
            throw ex;
        }
    }

    /**
     * The int length counts bytes. JDBC reads the stream as needed, so the caller must keep it
     * open until the statement has run.
     */
    public void setAsciiStream(String parameterName, java.io.InputStream x, int length) throws java.sql.SQLException
    {
        try
        {
            synchronized (this)
            {
                cs().setAsciiStream(parameterName, x, length);
            }
        }
        catch (SQLException ex)
        {
            checkLiveliness(ex);
            throw ex;
        }
    }

    /**
     * Sets a named NUMERIC or DECIMAL input from the given BigDecimal, which is passed to the
     * driver as is.
     */
    public void setBigDecimal(String parameterName, java.math.BigDecimal x) throws java.sql.SQLException
    {
        try
        {
            synchronized (this)
            {
                cs().setBigDecimal(parameterName, x);
            }
        }
        catch (SQLException ex)
        {
            checkLiveliness(ex);
            throw ex;
        }
    }

    /**
     * Length is in bytes. The stream may be read at execution time rather than now.
     */
    public void setBinaryStream(String parameterName, java.io.InputStream x, int length) throws java.sql.SQLException
    {
        try
        {
            synchronized (this)
            {
                cs().setBinaryStream(parameterName, x, length);
            }
        }
        catch (SQLException ex)
        {
            checkLiveliness(ex);
            throw ex;
        }
    }

    /**
     * Binds a named boolean input, which the driver maps to its boolean or bit type.
     */
    public void setBoolean(String parameterName, boolean x) throws java.sql.SQLException
    {
        try
        {
            synchronized (this)
            {
                cs().setBoolean(parameterName, x);
            }
        }
        catch (SQLException ex)
        {
            checkLiveliness(ex);
            throw ex;
        }
    }

    /**
     * Binds a single byte to the named parameter.
     */
    public void setByte(String parameterName, byte x) throws java.sql.SQLException
    {
        try
        {
            synchronized (this)
            {
                cs().setByte(parameterName, x);
            }
        }
        catch (SQLException ex)
        {
            checkLiveliness(ex);
            throw ex;
        }
    }

    /**
     * The array reference goes straight to the driver.
     */
    public void setBytes(String parameterName, byte[] x) throws java.sql.SQLException
    {
        try
        {
            synchronized (this)
            {
                cs().setBytes(parameterName, x);
            }
        }
        catch (SQLException ex)
        {
            checkLiveliness(ex);
            throw ex;
        }
    }

    /**
     * Here the length counts characters rather than bytes, unlike the ascii and binary stream
     * setters.
     */
    public void setCharacterStream(String parameterName, java.io.Reader reader, int length) throws java.sql.SQLException
    {
        try
        {
            synchronized (this)
            {
                cs().setCharacterStream(parameterName, reader, length);
            }
        }
        catch (SQLException ex)
        {
            checkLiveliness(ex);
            throw ex;
        }
    }

    /**
     * The Calendar gives the zone the driver uses to write the date.
     */
    public void setDate(String parameterName, java.sql.Date x, java.util.Calendar cal) throws java.sql.SQLException
    {
        try
        {
            synchronized (this)
            {
                cs().setDate(parameterName, x, cal);
            }
        }
        catch (SQLException ex)
        {
            checkLiveliness(ex);
            throw ex;
        }
    }

    /**
     * Writes the date using the default time zone.
     */
    public void setDate(String parameterName, java.sql.Date x) throws java.sql.SQLException
    {
        try
        {
            synchronized (this)
            {
                cs().setDate(parameterName, x);
            }
        }
        catch (SQLException ex)
        {
            checkLiveliness(ex);
            throw ex;
        }
    }

    /**
     * Binds a named double exactly as given.
     */
    public void setDouble(String parameterName, double x) throws java.sql.SQLException
    {
        try
        {
            synchronized (this)
            {
                cs().setDouble(parameterName, x);
            }
        }
        catch (SQLException ex)
        {
            checkLiveliness(ex);
            throw ex;
        }
    }

    /**
     * Binds a named float exactly as given.
     */
    public void setFloat(String parameterName, float x) throws java.sql.SQLException
    {
        try
        {
            synchronized (this)
            {
                cs().setFloat(parameterName, x);
            }
        }
        catch (SQLException ex)
        {
            checkLiveliness(ex);
            throw ex;
        }
    }

    /**
     * Binds a named int; it is passed through as given.
     */
    public void setInt(String parameterName, int x) throws java.sql.SQLException
    {
        try
        {
            synchronized (this)
            {
                cs().setInt(parameterName, x);
            }
        }
        catch (SQLException ex)
        {
            checkLiveliness(ex);
            throw ex;
        }
    }

    /**
     * Binds a named long; it is passed through as given.
     */
    public void setLong(String parameterName, long x) throws java.sql.SQLException
    {
        try
        {
            synchronized (this)
            {
                cs().setLong(parameterName, x);
            }
        }
        catch (SQLException ex)
        {
            checkLiveliness(ex);
            throw ex;
        }
    }

    /**
     * The typeName form is for user-defined and REF parameters, where sqlType alone cannot name
     * the type.
     */
    public void setNull(String parameterName, int sqlType, String typeName) throws java.sql.SQLException
    {
        try
        {
            synchronized (this)
            {
                cs().setNull(parameterName, sqlType, typeName);
            }
        }
        catch (SQLException ex)
        {
            checkLiveliness(ex);
            throw ex;
        }
    }

    /**
     * sqlType is a java.sql.Types constant that tells the driver which type of NULL to send.
     */
    public void setNull(String parameterName, int sqlType) throws java.sql.SQLException
    {
        try
        {
            synchronized (this)
            {
                cs().setNull(parameterName, sqlType);
            }
        }
        catch (SQLException ex)
        {
            checkLiveliness(ex);
            throw ex;
        }
    }

    /**
     * For DECIMAL or NUMERIC targets, scale is the digits after the point. For example, 3.14159
     * with NUMERIC and scale 2 asks for two fractional digits.
     */
    public void setObject(String parameterName, Object x, int targetSqlType, int scale) throws java.sql.SQLException
    {
        try
        {
            synchronized (this)
            {
                cs().setObject(parameterName, x, targetSqlType, scale);
            }
        }
        catch (SQLException ex)
        {
            checkLiveliness(ex);
            throw ex;
        }
    }

    /**
     * The object is converted to targetSqlType by the driver. If the conversion is not possible,
     * the resulting SQLException passes through checkLiveliness.
     */
    public void setObject(String parameterName, Object x, int targetSqlType) throws java.sql.SQLException
    {
        try
        {
            synchronized (this)
            {
                cs().setObject(parameterName, x, targetSqlType);
            }
        }
        catch (SQLException ex)
        {
            checkLiveliness(ex);
            throw ex;
        }
    }

    /**
     * With no target type, the driver picks one from x's Java class under the JDBC standard
     * mapping, for example Integer to INTEGER.
     */
    public void setObject(String parameterName, Object x) throws java.sql.SQLException
    {
        try
        {
            synchronized (this)
            {
                cs().setObject(parameterName, x);
            }
        }
        catch (SQLException ex)
        {
            checkLiveliness(ex);
            throw ex;
        }
    }

    /**
     * Binds a named short as given.
     */
    public void setShort(String parameterName, short x) throws java.sql.SQLException
    {
        try
        {
            synchronized (this)
            {
                cs().setShort(parameterName, x);
            }
        }
        catch (SQLException ex)
        {
            checkLiveliness(ex);
            throw ex;
        }
    }

    /**
     * Binds a named string; the driver chooses the character type used.
     */
    public void setString(String parameterName, String x) throws java.sql.SQLException
    {
        try
        {
            synchronized (this)
            {
                cs().setString(parameterName, x);
            }
        }
        catch (SQLException ex)
        {
            checkLiveliness(ex);
            throw ex;
        }
    }

    /**
     * The Calendar's zone is used when writing the time.
     */
    public void setTime(String parameterName, java.sql.Time x, java.util.Calendar cal) throws java.sql.SQLException
    {
        try
        {
            synchronized (this)
            {
                cs().setTime(parameterName, x, cal);
            }
        }
        catch (SQLException ex)
        {
            checkLiveliness(ex);
            throw ex;
        }
    }

    /**
     * Uses the default time zone.
     */
    public void setTime(String parameterName, java.sql.Time x) throws java.sql.SQLException
    {
        try
        {
            synchronized (this)
            {
                cs().setTime(parameterName, x);
            }
        }
        catch (SQLException ex)
        {
            checkLiveliness(ex);
            throw ex;
        }
    }

    /**
     * The Calendar decides the zone in which the timestamp is stored when the column has none.
     */
    public void setTimestamp(String parameterName, java.sql.Timestamp x, java.util.Calendar cal) throws java.sql.SQLException
    {
        try
        {
            synchronized (this)
            {
                cs().setTimestamp(parameterName, x, cal);
            }
        }
        catch (SQLException ex)
        {
            checkLiveliness(ex);
            throw ex;
        }
    }

    /**
     * Uses the default time zone.
     */
    public void setTimestamp(String parameterName, java.sql.Timestamp x) throws java.sql.SQLException
    {
        try
        {
            synchronized (this)
            {
                cs().setTimestamp(parameterName, x);
            }
        }
        catch (SQLException ex)
        {
            checkLiveliness(ex);
            throw ex;
        }
    }

    /**
     * Binds a java.net.URL to a named DATALINK-style parameter, passing it through as given.
     */
    public void setURL(String parameterName, java.net.URL val) throws java.sql.SQLException
    {
        try
        {
            synchronized (this)
            {
                cs().setURL(parameterName, val);
            }
        }
        catch (SQLException ex)
        {
            checkLiveliness(ex);
            throw ex;
        }
    }

    /**
     * Declared again here, but it still reaches the same driver statement through cs(). The
     * metadata describes the ? markers by position.
     */
    public ParameterMetaData getParameterMetaData() throws SQLException
    {
        try
        {
            synchronized (this)
            {
                return cs().getParameterMetaData();
            }
        }
        catch (SQLException ex)
        {
            checkLiveliness(ex);
            throw ex;
        }
    }

    /**
     * The index-based PreparedStatement setter is routed through the callable cast as well, under
     * the same lock and liveness check.
     */
    public void setURL(int parameterIndex, URL x) throws SQLException
    {
        try
        {
            synchronized (this)
            {
                cs().setURL(parameterIndex, x);
            }
        }
        catch (SQLException ex)
        {
            checkLiveliness(ex);
            throw ex;
        }
    }


    // JDBC 4 methods, passed on unchanged

    public <T> T getObject(String p0, Class<T> p1) throws SQLException {
        // p1 names the Java class wanted, and T follows from it. Under JDBC, the driver raises
        // SQLException when it cannot convert to that class.
        try {
            synchronized (this) {
                return cs().getObject(p0, p1);
            }
        } catch (SQLException ex) {
            checkLiveliness(ex);
            throw ex;
        }
    }

    /**
     * This is the positional twin of the call above, with p0 as a 1-based index.
     */
    public <T> T getObject(int p0, Class<T> p1) throws SQLException {
        try {
            synchronized (this) {
                return cs().getObject(p0, p1);
            }
        } catch (SQLException ex) {
            checkLiveliness(ex);
            throw ex;
        }
    }

    /**
     * Without a length, the driver reads p1 until end of stream. The stream must stay open until
     * the statement has run.
     */
    public void setAsciiStream(String p0, java.io.InputStream p1) throws SQLException {
        try {
            synchronized (this) {
                cs().setAsciiStream(p0, p1);
            }
        } catch (SQLException ex) {
            checkLiveliness(ex);
            throw ex;
        }
    }

    /**
     * A long length reaches past the int overload's limit. For example, 3,000,000,000 bytes is
     * more than Integer.MAX_VALUE, 2,147,483,647.
     */
    public void setAsciiStream(String p0, java.io.InputStream p1, long p2) throws SQLException {
        try {
            synchronized (this) {
                cs().setAsciiStream(p0, p1, p2);
            }
        } catch (SQLException ex) {
            checkLiveliness(ex);
            throw ex;
        }
    }

    /**
     * The long length counts bytes, so it allows binary values above 2 GB.
     */
    public void setBinaryStream(String p0, java.io.InputStream p1, long p2) throws SQLException {
        try {
            synchronized (this) {
                cs().setBinaryStream(p0, p1, p2);
            }
        } catch (SQLException ex) {
            checkLiveliness(ex);
            throw ex;
        }
    }

    /**
     * With no length, the driver reads until end of stream.
     */
    public void setBinaryStream(String p0, java.io.InputStream p1) throws SQLException {
        try {
            synchronized (this) {
                cs().setBinaryStream(p0, p1);
            }
        } catch (SQLException ex) {
            checkLiveliness(ex);
            throw ex;
        }
    }

    /**
     * With no length, characters are read from p1 until it ends.
     */
    public void setCharacterStream(String p0, java.io.Reader p1) throws SQLException {
        try {
            synchronized (this) {
                cs().setCharacterStream(p0, p1);
            }
        } catch (SQLException ex) {
            checkLiveliness(ex);
            throw ex;
        }
    }

    /**
     * Here p2 counts characters, not bytes.
     */
    public void setCharacterStream(String p0, java.io.Reader p1, long p2) throws SQLException {
        try {
            synchronized (this) {
                cs().setCharacterStream(p0, p1, p2);
            }
        } catch (SQLException ex) {
            checkLiveliness(ex);
            throw ex;
        }
    }

    /**
     * The Blob object goes to the driver as given.
     */
    public void setBlob(String p0, java.sql.Blob p1) throws SQLException {
        try {
            synchronized (this) {
                cs().setBlob(p0, p1);
            }
        } catch (SQLException ex) {
            checkLiveliness(ex);
            throw ex;
        }
    }

    /**
     * p2 is the number of bytes to take from p1.
     */
    public void setBlob(String p0, java.io.InputStream p1, long p2) throws SQLException {
        try {
            synchronized (this) {
                cs().setBlob(p0, p1, p2);
            }
        } catch (SQLException ex) {
            checkLiveliness(ex);
            throw ex;
        }
    }

    /**
     * With no length, the driver reads p1 to its end.
     */
    public void setBlob(String p0, java.io.InputStream p1) throws SQLException {
        try {
            synchronized (this) {
                cs().setBlob(p0, p1);
            }
        } catch (SQLException ex) {
            checkLiveliness(ex);
            throw ex;
        }
    }

    /**
     * p2 is the number of characters to take from p1.
     */
    public void setClob(String p0, java.io.Reader p1, long p2) throws SQLException {
        try {
            synchronized (this) {
                cs().setClob(p0, p1, p2);
            }
        } catch (SQLException ex) {
            checkLiveliness(ex);
            throw ex;
        }
    }

    /**
     * The Clob object goes to the driver as given.
     */
    public void setClob(String p0, java.sql.Clob p1) throws SQLException {
        try {
            synchronized (this) {
                cs().setClob(p0, p1);
            }
        } catch (SQLException ex) {
            checkLiveliness(ex);
            throw ex;
        }
    }

    /**
     * With no length, the driver reads the Reader to its end.
     */
    public void setClob(String p0, java.io.Reader p1) throws SQLException {
        try {
            synchronized (this) {
                cs().setClob(p0, p1);
            }
        } catch (SQLException ex) {
            checkLiveliness(ex);
            throw ex;
        }
    }

    /**
     * Binds a driver RowId to the named parameter.
     */
    public void setRowId(String p0, java.sql.RowId p1) throws SQLException {
        try {
            synchronized (this) {
                cs().setRowId(p0, p1);
            }
        } catch (SQLException ex) {
            checkLiveliness(ex);
            throw ex;
        }
    }

    /**
     * Binds p1 as a national-character-set string.
     */
    public void setNString(String p0, String p1) throws SQLException {
        try {
            synchronized (this) {
                cs().setNString(p0, p1);
            }
        } catch (SQLException ex) {
            checkLiveliness(ex);
            throw ex;
        }
    }

    /**
     * Reads national-character data from p1 until it ends.
     */
    public void setNCharacterStream(String p0, java.io.Reader p1) throws SQLException {
        try {
            synchronized (this) {
                cs().setNCharacterStream(p0, p1);
            }
        } catch (SQLException ex) {
            checkLiveliness(ex);
            throw ex;
        }
    }

    /**
     * p2 limits how many national characters are read.
     */
    public void setNCharacterStream(String p0, java.io.Reader p1, long p2) throws SQLException {
        try {
            synchronized (this) {
                cs().setNCharacterStream(p0, p1, p2);
            }
        } catch (SQLException ex) {
            checkLiveliness(ex);
            throw ex;
        }
    }

    /**
     * With no length, the NClob data is read from p1 until it ends.
     */
    public void setNClob(String p0, java.io.Reader p1) throws SQLException {
        try {
            synchronized (this) {
                cs().setNClob(p0, p1);
            }
        } catch (SQLException ex) {
            checkLiveliness(ex);
            throw ex;
        }
    }

    /**
     * Binds an existing NClob object as given.
     */
    public void setNClob(String p0, java.sql.NClob p1) throws SQLException {
        try {
            synchronized (this) {
                cs().setNClob(p0, p1);
            }
        } catch (SQLException ex) {
            checkLiveliness(ex);
            throw ex;
        }
    }

    /**
     * p2 counts the characters read into the NClob.
     */
    public void setNClob(String p0, java.io.Reader p1, long p2) throws SQLException {
        try {
            synchronized (this) {
                cs().setNClob(p0, p1, p2);
            }
        } catch (SQLException ex) {
            checkLiveliness(ex);
            throw ex;
        }
    }

    /**
     * Binds an SQLXML object to the named parameter.
     */
    public void setSQLXML(String p0, java.sql.SQLXML p1) throws SQLException {
        try {
            synchronized (this) {
                cs().setSQLXML(p0, p1);
            }
        } catch (SQLException ex) {
            checkLiveliness(ex);
            throw ex;
        }
    }

    /**
     * The RowId is returned straight from the driver, and null on SQL NULL.
     */
    public java.sql.RowId getRowId(int p0) throws SQLException {
        try {
            synchronized (this) {
                return cs().getRowId(p0);
            }
        } catch (SQLException ex) {
            checkLiveliness(ex);
            throw ex;
        }
    }

    /**
     * This is the named form of getRowId.
     */
    public java.sql.RowId getRowId(String p0) throws SQLException {
        try {
            synchronized (this) {
                return cs().getRowId(p0);
            }
        } catch (SQLException ex) {
            checkLiveliness(ex);
            throw ex;
        }
    }

    /**
     * The NClob is not wrapped, so reads on it reach the driver directly.
     */
    public java.sql.NClob getNClob(String p0) throws SQLException {
        try {
            synchronized (this) {
                return cs().getNClob(p0);
            }
        } catch (SQLException ex) {
            checkLiveliness(ex);
            throw ex;
        }
    }

    /**
     * This is the positional form of getNClob, likewise not wrapped.
     */
    public java.sql.NClob getNClob(int p0) throws SQLException {
        try {
            synchronized (this) {
                return cs().getNClob(p0);
            }
        } catch (SQLException ex) {
            checkLiveliness(ex);
            throw ex;
        }
    }

    /**
     * The SQLXML value is returned as the driver made it.
     */
    public java.sql.SQLXML getSQLXML(String p0) throws SQLException {
        try {
            synchronized (this) {
                return cs().getSQLXML(p0);
            }
        } catch (SQLException ex) {
            checkLiveliness(ex);
            throw ex;
        }
    }

    /**
     * This is the positional form of getSQLXML.
     */
    public java.sql.SQLXML getSQLXML(int p0) throws SQLException {
        try {
            synchronized (this) {
                return cs().getSQLXML(p0);
            }
        } catch (SQLException ex) {
            checkLiveliness(ex);
            throw ex;
        }
    }

    /**
     * Returns null for SQL NULL in the named national-character parameter.
     */
    public String getNString(String p0) throws SQLException {
        try {
            synchronized (this) {
                return cs().getNString(p0);
            }
        } catch (SQLException ex) {
            checkLiveliness(ex);
            throw ex;
        }
    }

    /**
     * Returns null for SQL NULL in the positional national-character parameter.
     */
    public String getNString(int p0) throws SQLException {
        try {
            synchronized (this) {
                return cs().getNString(p0);
            }
        } catch (SQLException ex) {
            checkLiveliness(ex);
            throw ex;
        }
    }

    /**
     * The Reader comes from the driver. Read failures on it arrive as IOException and never pass
     * through checkLiveliness.
     */
    public java.io.Reader getNCharacterStream(String p0) throws SQLException {
        try {
            synchronized (this) {
                return cs().getNCharacterStream(p0);
            }
        } catch (SQLException ex) {
            checkLiveliness(ex);
            throw ex;
        }
    }

    /**
     * This is the positional form of getNCharacterStream, and its Reader is likewise unwrapped.
     */
    public java.io.Reader getNCharacterStream(int p0) throws SQLException {
        try {
            synchronized (this) {
                return cs().getNCharacterStream(p0);
            }
        } catch (SQLException ex) {
            checkLiveliness(ex);
            throw ex;
        }
    }

    /**
     * The Reader is returned unwrapped, so errors raised while reading it bypass this class.
     */
    public java.io.Reader getCharacterStream(int p0) throws SQLException {
        try {
            synchronized (this) {
                return cs().getCharacterStream(p0);
            }
        } catch (SQLException ex) {
            checkLiveliness(ex);
            throw ex;
        }
    }

    /**
     * This is the named form of getCharacterStream, with the same unwrapped Reader.
     */
    public java.io.Reader getCharacterStream(String p0) throws SQLException {
        try {
            synchronized (this) {
                return cs().getCharacterStream(p0);
            }
        } catch (SQLException ex) {
            checkLiveliness(ex);
            throw ex;
        }
    }
}
