/*
 * Rejects every CallableStatement operation on an object representing an already closed callable
 * statement. Each method throws a new SQLException built from the message given to the constructor
 * and held in the inherited error field. Because the class extends ClosedPreparedStatement, the
 * index-based setters and the execute methods come from that class and fail with the same message.
 * This class adds output-parameter registration, the getters by index and by name, and the setters
 * by parameter name. No method reads its arguments or changes state, so calls may come in any
 * order and each one fails the same way.
 */
package com.solbevex.core.db.pool;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.Array;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.Date;
import java.sql.Ref;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Map;

/**
 * Stand-in for a callable statement that has already been closed.  Every
 * method throws an SQLException carrying the error message, so that use of a
 * statement that was supposed to have been closed is easy to track down.
 */

class ClosedCallableStatement
 extends ClosedPreparedStatement
 implements CallableStatement {

     /**
      * Passes the message up the hierarchy unchanged, so every exception this object throws
      * carries it, including those from inherited methods; a null message gives exceptions whose
      * getMessage() returns null.
      */
     public ClosedCallableStatement(String error) {
         super(error);
     }

    /**
     * Nothing is recorded, so there is never an output parameter for a later getter to read; the
     * failure surfaces at the registration itself rather than at execute.
     */
    @Override
	public void registerOutParameter(int parameterIndex, int sqlType) throws SQLException {
        throw new SQLException(error);
    }
    
    /**
     * The scale is not checked, so a negative value such as -2 also yields the closed message
     * rather than a range error.
     */
    @Override
	public void registerOutParameter(int parameterIndex, int sqlType, int scale) throws SQLException {
        throw new SQLException(error);
    }
    
    /**
     * Throwing instead of returning false means a caller that tests wasNull after a getter cannot
     * conclude that a value was present.
     */
    @Override
	public boolean wasNull() throws SQLException {
        throw new SQLException(error);
    }
    
    /**
     * The index is never examined: getString(0) and getString(99) both fail with the same closed
     * message, not with an index error.
     */
    @Override
	public String getString(int parameterIndex) throws SQLException {
        throw new SQLException(error);
    }
    
    /**
     * Primitive getters throw instead of returning a default such as false or 0, so a closed
     * statement cannot be mistaken for an out parameter that really held that value.
     */
    @Override
	public boolean getBoolean(int parameterIndex) throws SQLException {
        throw new SQLException(error);
    }
    
    @Override
	public byte getByte(int parameterIndex) throws SQLException {
        throw new SQLException(error);
    }
    
    @Override
	public short getShort(int parameterIndex) throws SQLException {
        throw new SQLException(error);
    }
    
    @Override
	public int getInt(int parameterIndex) throws SQLException {
        throw new SQLException(error);
    }
    
    @Override
	public long getLong(int parameterIndex) throws SQLException {
        throw new SQLException(error);
    }
    
    @Override
	public float getFloat(int parameterIndex) throws SQLException {
        throw new SQLException(error);
    }
    
    @Override
	public double getDouble(int parameterIndex) throws SQLException {
        throw new SQLException(error);
    }
    
    /**
     * The scale argument of this two-argument form is ignored; no rounding takes place because no
     * value is produced.
     */
    @Override
	public BigDecimal getBigDecimal(int parameterIndex, int scale) throws SQLException {
        throw new SQLException(error);
    }
    
    /**
     * No array is allocated or returned, so a caller never receives an empty byte[] that could
     * pass for a zero-length value.
     */
    @Override
	public byte[] getBytes(int parameterIndex)
         throws SQLException {
        throw new SQLException(error);
    }
    
    @Override
	public Date getDate(int parameterIndex) throws SQLException {
        throw new SQLException(error);
    }
    
    @Override
	public Time getTime(int parameterIndex)
         throws SQLException {
        throw new SQLException(error);
    }
    
    @Override
	public Timestamp getTimestamp(int parameterIndex)
         throws SQLException {
        throw new SQLException(error);
    }
    
    /**
     * No registered type is consulted because the object keeps no registrations; the call fails
     * whatever type was requested earlier.
     */
    @Override
	public Object getObject(int parameterIndex) throws SQLException {
        throw new SQLException(error);
    }

    /**
     * The Calendar is not read, so a null cal causes no NullPointerException before the closed
     * message is thrown.
     */
    @Override
	public Date getDate(int paramIndex, Calendar cal)
      throws SQLException {
      throw new SQLException(error);
    }

    @Override
	public Time getTime(int paramIndex, Calendar cal)
      throws SQLException {
      throw new SQLException(error);
    }

    @Override
	public Timestamp getTimestamp(int paramIndex, Calendar cal)
      throws SQLException {
      throw new SQLException(error);
    }

    /**
     * The fully qualified types here and in the neighbouring methods name the same java.sql and
     * java.math classes that are imported, so the signatures still match the interface.
     */
    @Override
	public java.sql.Array getArray(int paramIndex)
      throws java.sql.SQLException {
      throw new SQLException(error);
    }

    @Override
	public java.math.BigDecimal getBigDecimal(int paramIndex)
      throws java.sql.SQLException {
      throw new SQLException(error);
    }

    @Override
	public java.sql.Blob getBlob(int paramIndex)
      throws java.sql.SQLException {
      throw new SQLException(error);
    }

    @Override
	public java.sql.Clob getClob(int paramIndex)
      throws java.sql.SQLException {
      throw new SQLException(error);
    }

    /**
     * The raw Map parameter has the same erasure as the interface's type-map parameter, so this
     * method overrides it; the map is never inspected and may be null.
     */
    @Override
	public Object getObject(int paramIndex, java.util.Map map)
      throws java.sql.SQLException {
      throw new SQLException(error);
    }

    @Override
	public java.sql.Ref getRef(int paramIndex)
      throws java.sql.SQLException {
      throw new SQLException(error);
    }

    /**
     * The type name is not looked up, so an unknown or null typeName still produces the closed
     * message.
     */
    @Override
	public void registerOutParameter(int paramIndex, int sqlType, String typeName)
      throws java.sql.SQLException {
      throw new SQLException(error);
    }

    /**
     * The named-parameter getters from here on mirror the index-based ones: a name that no
     * procedure declares, or a null name, fails with the closed message rather than with a lookup
     * error.
     */
    @Override
	public Array getArray(String parameterName) throws SQLException {
        throw new SQLException(error);
    }

    @Override
	public BigDecimal getBigDecimal(String parameterName) throws SQLException {
        throw new SQLException(error);
    }

    @Override
	public Blob getBlob(String parameterName) throws SQLException {
        throw new SQLException(error);
    }

    @Override
	public boolean getBoolean(String parameterName) throws SQLException {
        throw new SQLException(error);
    }

    @Override
	public byte getByte(String parameterName) throws SQLException {
        throw new SQLException(error);
    }

    @Override
	public byte[] getBytes(String parameterName) throws SQLException {
        throw new SQLException(error);
    }

    @Override
	public Clob getClob(String parameterName) throws SQLException {
        throw new SQLException(error);
    }

    @Override
	public Date getDate(String parameterName, Calendar cal) throws SQLException {
        throw new SQLException(error);
    }

    @Override
	public Date getDate(String parameterName) throws SQLException {
        throw new SQLException(error);
    }

    @Override
	public double getDouble(String parameterName) throws SQLException {
        throw new SQLException(error);
    }

    @Override
	public float getFloat(String parameterName) throws SQLException {
        throw new SQLException(error);
    }

    @Override
	public int getInt(String parameterName) throws SQLException {
        throw new SQLException(error);
    }

    @Override
	public long getLong(String parameterName) throws SQLException {
        throw new SQLException(error);
    }

    /**
     * As with the index form, the type map is not read and may be null.
     */
    @Override
	public Object getObject(String parameterName, Map map) throws SQLException {
        throw new SQLException(error);
    }

    @Override
	public Object getObject(String parameterName) throws SQLException {
        throw new SQLException(error);
    }

    @Override
	public Ref getRef(String parameterName) throws SQLException {
        throw new SQLException(error);
    }

    @Override
	public short getShort(String parameterName) throws SQLException {
        throw new SQLException(error);
    }

    @Override
	public String getString(String parameterName) throws SQLException {
        throw new SQLException(error);
    }

    @Override
	public Time getTime(String parameterName, Calendar cal) throws SQLException {
        throw new SQLException(error);
    }

    @Override
	public Time getTime(String parameterName) throws SQLException {
        throw new SQLException(error);
    }

    @Override
	public Timestamp getTimestamp(String parameterName, Calendar cal) throws SQLException {
        throw new SQLException(error);
    }

    @Override
	public Timestamp getTimestamp(String parameterName) throws SQLException {
        throw new SQLException(error);
    }

    /**
     * No URL object is ever built, so no URL parsing failure can arise here; the closed message is
     * the only error reported.
     */
    @Override
	public URL getURL(int parameterIndex) throws SQLException {
        throw new SQLException(error);
    }

    @Override
	public URL getURL(String parameterName) throws SQLException {
        throw new SQLException(error);
    }

    /**
     * Named registration, like the index forms, keeps no record, and neither sqlType nor scale is
     * validated.
     */
    @Override
	public void registerOutParameter(String parameterName, int sqlType, int scale)
            throws SQLException {
        throw new SQLException(error);
    }

    @Override
	public void registerOutParameter(String parameterName, int sqlType, String typeName)
            throws SQLException {
        throw new SQLException(error);
    }

    @Override
	public void registerOutParameter(String parameterName, int sqlType) throws SQLException {
        throw new SQLException(error);
    }

    /**
     * The named setters start here; PreparedStatement has only index-based setters, so they belong
     * to this class. The stream x is neither read nor closed, so the caller keeps ownership and
     * must close it.
     */
    @Override
	public void setAsciiStream(String parameterName, InputStream x, int length)
            throws SQLException {
        throw new SQLException(error);
    }

    @Override
	public void setBigDecimal(String parameterName, BigDecimal x) throws SQLException {
        throw new SQLException(error);
    }

    @Override
	public void setBinaryStream(String parameterName, InputStream x, int length)
            throws SQLException {
        throw new SQLException(error);
    }

    @Override
	public void setBoolean(String parameterName, boolean x) throws SQLException {
        throw new SQLException(error);
    }

    @Override
	public void setByte(String parameterName, byte x) throws SQLException {
        throw new SQLException(error);
    }

    /**
     * The array is not copied or stored, so later changes the caller makes to x have no effect on
     * this object.
     */
    @Override
	public void setBytes(String parameterName, byte[] x) throws SQLException {
        throw new SQLException(error);
    }

    @Override
	public void setCharacterStream(String parameterName, Reader reader, int length)
            throws SQLException {
        throw new SQLException(error);
    }

    @Override
	public void setDate(String parameterName, Date x, Calendar cal)
            throws SQLException {
        throw new SQLException(error);
    }

    @Override
	public void setDate(String parameterName, Date x) throws SQLException {
        throw new SQLException(error);
    }

    @Override
	public void setDouble(String parameterName, double x) throws SQLException {
        throw new SQLException(error);
    }

    @Override
	public void setFloat(String parameterName, float x) throws SQLException {
        throw new SQLException(error);
    }

    @Override
	public void setInt(String parameterName, int x) throws SQLException {
        throw new SQLException(error);
    }

    @Override
	public void setLong(String parameterName, long x) throws SQLException {
        throw new SQLException(error);
    }

    /**
     * Fails before sqlType or typeName is checked, so an invalid type code gives the closed
     * message rather than a type error.
     */
    @Override
	public void setNull(String parameterName, int sqlType, String typeName) throws SQLException {
        throw new SQLException(error);
    }

    @Override
	public void setNull(String parameterName, int sqlType) throws SQLException {
        throw new SQLException(error);
    }

    /**
     * Neither the target type nor the scale is applied, and x is never converted.
     */
    @Override
	public void setObject(String parameterName, Object x, int targetSqlType, int scale)
            throws SQLException {
        throw new SQLException(error);
    }

    @Override
	public void setObject(String parameterName, Object x, int targetSqlType) throws SQLException {
        throw new SQLException(error);
    }

    @Override
	public void setObject(String parameterName, Object x) throws SQLException {
        throw new SQLException(error);
    }

    @Override
	public void setShort(String parameterName, short x) throws SQLException {
        throw new SQLException(error);
    }

    @Override
	public void setString(String parameterName, String x) throws SQLException {
        throw new SQLException(error);
    }

    @Override
	public void setTime(String parameterName, Time x, Calendar cal) throws SQLException {
        throw new SQLException(error);
    }

    @Override
	public void setTime(String parameterName, Time x) throws SQLException {
        throw new SQLException(error);
    }

    @Override
	public void setTimestamp(String parameterName, Timestamp x, Calendar cal)
            throws SQLException {
        throw new SQLException(error);
    }

    @Override
	public void setTimestamp(String parameterName, Timestamp x) throws SQLException {
        throw new SQLException(error);
    }

    /**
     * val is not stored, so nothing set by name can affect any later call.
     */
    @Override
	public void setURL(String parameterName, URL val) throws SQLException {
        throw new SQLException(error);
    }

    // JDBC 4 methods: closed like the others

    public <T> T getObject(String p0, Class<T> p1) throws SQLException {
        // These JDBC 4 methods carry no @Override, so each compiles as a plain method where the
        // interface lacks it and as an override where the interface declares it. The generic
        // getObject throws rather than returning null, so no cast to T is ever attempted.
        throw new SQLException(error);
    }

    public <T> T getObject(int p0, Class<T> p1) throws SQLException {
        throw new SQLException(error);
    }

    public void setAsciiStream(String p0, java.io.InputStream p1) throws SQLException {
        throw new SQLException(error);
    }

    /**
     * Long-length stream setters ignore the length, so a value above Integer.MAX_VALUE raises the
     * same closed message as any other; the stream is not consumed.
     */
    public void setAsciiStream(String p0, java.io.InputStream p1, long p2) throws SQLException {
        throw new SQLException(error);
    }

    public void setBinaryStream(String p0, java.io.InputStream p1, long p2) throws SQLException {
        throw new SQLException(error);
    }

    public void setBinaryStream(String p0, java.io.InputStream p1) throws SQLException {
        throw new SQLException(error);
    }

    public void setCharacterStream(String p0, java.io.Reader p1) throws SQLException {
        throw new SQLException(error);
    }

    public void setCharacterStream(String p0, java.io.Reader p1, long p2) throws SQLException {
        throw new SQLException(error);
    }

    /**
     * Blob and Clob arguments are neither read nor freed here, so their owner must still free
     * them.
     */
    public void setBlob(String p0, java.sql.Blob p1) throws SQLException {
        throw new SQLException(error);
    }

    public void setBlob(String p0, java.io.InputStream p1, long p2) throws SQLException {
        throw new SQLException(error);
    }

    public void setBlob(String p0, java.io.InputStream p1) throws SQLException {
        throw new SQLException(error);
    }

    public void setClob(String p0, java.io.Reader p1, long p2) throws SQLException {
        throw new SQLException(error);
    }

    public void setClob(String p0, java.sql.Clob p1) throws SQLException {
        throw new SQLException(error);
    }

    public void setClob(String p0, java.io.Reader p1) throws SQLException {
        throw new SQLException(error);
    }

    /**
     * The row id is not read; like the other named JDBC 4 setters, the call fails before it
     * touches its value.
     */
    public void setRowId(String p0, java.sql.RowId p1) throws SQLException {
        throw new SQLException(error);
    }

    public void setNString(String p0, String p1) throws SQLException {
        throw new SQLException(error);
    }

    public void setNCharacterStream(String p0, java.io.Reader p1) throws SQLException {
        throw new SQLException(error);
    }

    public void setNCharacterStream(String p0, java.io.Reader p1, long p2) throws SQLException {
        throw new SQLException(error);
    }

    public void setNClob(String p0, java.io.Reader p1) throws SQLException {
        throw new SQLException(error);
    }

    public void setNClob(String p0, java.sql.NClob p1) throws SQLException {
        throw new SQLException(error);
    }

    public void setNClob(String p0, java.io.Reader p1, long p2) throws SQLException {
        throw new SQLException(error);
    }

    public void setSQLXML(String p0, java.sql.SQLXML p1) throws SQLException {
        throw new SQLException(error);
    }

    /**
     * The JDBC 4 getters from here on never return a value: callers of getRowId, getNClob,
     * getSQLXML and getNString get the closed message, never a null that would need a separate
     * check.
     */
    public java.sql.RowId getRowId(int p0) throws SQLException {
        throw new SQLException(error);
    }

    public java.sql.RowId getRowId(String p0) throws SQLException {
        throw new SQLException(error);
    }

    public java.sql.NClob getNClob(String p0) throws SQLException {
        throw new SQLException(error);
    }

    public java.sql.NClob getNClob(int p0) throws SQLException {
        throw new SQLException(error);
    }

    public java.sql.SQLXML getSQLXML(String p0) throws SQLException {
        throw new SQLException(error);
    }

    public java.sql.SQLXML getSQLXML(int p0) throws SQLException {
        throw new SQLException(error);
    }

    public String getNString(String p0) throws SQLException {
        throw new SQLException(error);
    }

    public String getNString(int p0) throws SQLException {
        throw new SQLException(error);
    }

    /**
     * No Reader is opened, so after the exception the caller has nothing to close.
     */
    public java.io.Reader getNCharacterStream(String p0) throws SQLException {
        throw new SQLException(error);
    }

    public java.io.Reader getNCharacterStream(int p0) throws SQLException {
        throw new SQLException(error);
    }

    public java.io.Reader getCharacterStream(int p0) throws SQLException {
        throw new SQLException(error);
    }

    /**
     * Like every other method in the class, this named form throws before using its argument. An
     * interface method added later needs a throwing override of its own here to keep every call
     * failing the same way.
     */
    public java.io.Reader getCharacterStream(String p0) throws SQLException {
        throw new SQLException(error);
    }
}
