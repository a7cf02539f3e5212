/*
 * Makes an object that acts like a JDBC result set after it has been closed. close() does nothing
 * and isClosed() returns true, while each other ResultSet method throws a new SQLException with
 * the message "ResultSet already closed". The class has no fields, so all instances behave alike
 * and one object can be given to any number of callers without their calls affecting each other. A
 * holder of it fails at once on any read, cursor move, update, metadata or property query, and can
 * call isClosed() first to avoid the exception. The class is package-private, so only code in the
 * pool package can create it.
 */
package com.solbevex.core.db.pool;

import java.io.InputStream;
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
import java.util.Map;

// Stand-in for a closed result set: every call except close() fails.
class ClosedResultSet
  implements ResultSet
{
  /**
   * Throwing instead of returning false keeps a closed set from looking like an empty one: a while
   * (rs.next()) loop stops with an exception at its first test rather than ending quietly with
   * zero rows, so a caller that reads after close learns of it at once.
   */
  public boolean next() throws SQLException
  {
    // Each throw builds a fresh SQLException from the message alone, so its SQLState is null and
    // its vendor code is 0; callers that branch on SQLState get no class code here and must rely
    // on the message or on isClosed().
    throw new SQLException("ResultSet already closed");
  }

  /**
   * The body is empty, so closing again never throws: a try-with-resources block or a finally
   * clause that closes this object completes normally, and repeated calls change nothing since
   * there is no state to change.
   */
  public void close() throws SQLException
  {
  }

  /**
   * wasNull reports on the last column read, and since every getter here throws, no read has ever
   * succeeded; it throws as well rather than returning false, which would claim a non-null value
   * that was never read.
   */
  public boolean wasNull() throws SQLException
  {
    throw new SQLException("ResultSet already closed");
  }

  /**
   * The getters by column index throw before looking at their argument, so an index of 0, a
   * negative index or one past the last column all give the same closed-set message rather than an
   * index error.
   */
  public String getString(int columnIndex) throws SQLException
  {
    throw new SQLException("ResultSet already closed");
  }

  public boolean getBoolean(int columnIndex) throws SQLException
  {
    throw new SQLException("ResultSet already closed");
  }

  public byte getByte(int columnIndex) throws SQLException
  {
    throw new SQLException("ResultSet already closed");
  }

  public short getShort(int columnIndex) throws SQLException
  {
    throw new SQLException("ResultSet already closed");
  }

  public int getInt(int columnIndex) throws SQLException
  {
    throw new SQLException("ResultSet already closed");
  }

  public long getLong(int columnIndex) throws SQLException
  {
    throw new SQLException("ResultSet already closed");
  }

  public float getFloat(int columnIndex) throws SQLException
  {
    throw new SQLException("ResultSet already closed");
  }

  public double getDouble(int columnIndex) throws SQLException
  {
    throw new SQLException("ResultSet already closed");
  }

  /**
   * This getBigDecimal form with a scale throws like the one without it; the scale is never
   * applied, so no rounding or scale error can be raised.
   */
  public BigDecimal getBigDecimal(int columnIndex, int scale) throws SQLException
  {
    throw new SQLException("ResultSet already closed");
  }

  /**
   * getBytes throws rather than returning null, so a caller cannot mistake a closed set for a
   * column holding SQL NULL.
   */
  public byte[] getBytes(int columnIndex) throws SQLException
  {
    throw new SQLException("ResultSet already closed");
  }

  public Date getDate(int columnIndex) throws SQLException
  {
    throw new SQLException("ResultSet already closed");
  }

  public Time getTime(int columnIndex) throws SQLException
  {
    throw new SQLException("ResultSet already closed");
  }

  public Timestamp getTimestamp(int columnIndex) throws SQLException
  {
    throw new SQLException("ResultSet already closed");
  }

  /**
   * The stream getters throw before any stream is created, so the caller has nothing to close and
   * no partly read column stream is left open.
   */
  public InputStream getAsciiStream(int columnIndex) throws SQLException
  {
    throw new SQLException("ResultSet already closed");
  }

  public InputStream getUnicodeStream(int columnIndex) throws SQLException
  {
    throw new SQLException("ResultSet already closed");
  }

  public InputStream getBinaryStream(int columnIndex) throws SQLException
  {
    throw new SQLException("ResultSet already closed");
  }

  /**
   * The getters by column name mirror the index forms: the name is never looked up, so a
   * misspelled name, a null name or a duplicated label all raise the same closed-set exception,
   * not a missing-column one.
   */
  public String getString(String columnName) throws SQLException
  {
    throw new SQLException("ResultSet already closed");
  }

  public boolean getBoolean(String columnName) throws SQLException
  {
    throw new SQLException("ResultSet already closed");
  }

  public byte getByte(String columnName) throws SQLException
  {
    throw new SQLException("ResultSet already closed");
  }

  public short getShort(String columnName) throws SQLException
  {
    throw new SQLException("ResultSet already closed");
  }

  public int getInt(String columnName) throws SQLException
  {
    throw new SQLException("ResultSet already closed");
  }

  public long getLong(String columnName) throws SQLException
  {
    throw new SQLException("ResultSet already closed");
  }

  public float getFloat(String columnName) throws SQLException
  {
    throw new SQLException("ResultSet already closed");
  }

  public double getDouble(String columnName) throws SQLException
  {
    throw new SQLException("ResultSet already closed");
  }

  public BigDecimal getBigDecimal(String columnName, int scale) throws SQLException
  {
    throw new SQLException("ResultSet already closed");
  }

  public byte[] getBytes(String columnName) throws SQLException
  {
    throw new SQLException("ResultSet already closed");
  }

  public Date getDate(String columnName) throws SQLException
  {
    throw new SQLException("ResultSet already closed");
  }

  public Time getTime(String columnName) throws SQLException
  {
    throw new SQLException("ResultSet already closed");
  }

  public Timestamp getTimestamp(String columnName) throws SQLException
  {
    throw new SQLException("ResultSet already closed");
  }

  public InputStream getAsciiStream(String columnName) throws SQLException
  {
    throw new SQLException("ResultSet already closed");
  }

  public InputStream getUnicodeStream(String columnName) throws SQLException
  {
    throw new SQLException("ResultSet already closed");
  }

  public InputStream getBinaryStream(String columnName) throws SQLException
  {
    throw new SQLException("ResultSet already closed");
  }

  /**
   * getWarnings throws instead of returning null, so a caller that checks the warning chain after
   * close sees a failure rather than an empty chain that would read as no warnings.
   */
  public SQLWarning getWarnings() throws SQLException
  {
    throw new SQLException("ResultSet already closed");
  }

  /**
   * clearWarnings also throws, so cleanup code that clears warnings on a set that may already be
   * closed needs to check isClosed() or catch SQLException to finish normally.
   */
  public void clearWarnings() throws SQLException
  {
    throw new SQLException("ResultSet already closed");
  }

  /**
   * No cursor name is kept, so a positioned update keyed on a cursor name from this set cannot be
   * set up.
   */
  public String getCursorName() throws SQLException
  {
    throw new SQLException("ResultSet already closed");
  }

  /**
   * Without metadata a caller cannot learn the column count or types, and findColumn below throws
   * too, so even mapping a column name to an index fails.
   */
  public ResultSetMetaData getMetaData() throws SQLException
  {
    throw new SQLException("ResultSet already closed");
  }

  public Object getObject(int columnIndex) throws SQLException
  {
    throw new SQLException("ResultSet already closed");
  }

  public Object getObject(String columnName) throws SQLException
  {
    throw new SQLException("ResultSet already closed");
  }

  public int findColumn(String columnName) throws SQLException
  {
    throw new SQLException("ResultSet already closed");
  }

  /**
   * The cursor movers absolute, relative, first, last, beforeFirst, afterLast and previous all
   * throw whatever their argument, so absolute(0), absolute(-1) or relative(0) fail the same way
   * as a real move; there is no position to keep or change.
   */
  public boolean absolute(int row) throws SQLException
  {
    throw new SQLException("ResultSet already closed");
  }

  public void afterLast() throws SQLException
  {
    throw new SQLException("ResultSet already closed");
  }

  public void beforeFirst() throws SQLException
  {
    throw new SQLException("ResultSet already closed");
  }

  /**
   * The row-change methods cancelRowUpdates, deleteRow, insertRow, refreshRow and updateRow throw
   * before anything is sent, so no pending change is kept or discarded and no database is reached
   * through this object.
   */
  public void cancelRowUpdates() throws SQLException
  {
    throw new SQLException("ResultSet already closed");
  }

  public void deleteRow() throws SQLException
  {
    throw new SQLException("ResultSet already closed");
  }

  public boolean first() throws SQLException
  {
    throw new SQLException("ResultSet already closed");
  }

  /**
   * The Array, Blob, Clob and Ref getters throw rather than returning locator objects, so no such
   * handle can be obtained from this object to be used later.
   */
  public Array getArray(int index) throws SQLException
  {
    throw new SQLException("ResultSet already closed");
  }

  public Array getArray(String name) throws SQLException
  {
    throw new SQLException("ResultSet already closed");
  }

  public BigDecimal getBigDecimal(int index) throws SQLException
  {
    throw new SQLException("ResultSet already closed");
  }

  public BigDecimal getBigDecimal(String name) throws SQLException
  {
    throw new SQLException("ResultSet already closed");
  }

  public Blob getBlob(int index) throws SQLException
  {
    throw new SQLException("ResultSet already closed");
  }

  public Blob getBlob(String name) throws SQLException
  {
    throw new SQLException("ResultSet already closed");
  }

  public java.io.Reader getCharacterStream(int index) throws SQLException
  {
    throw new SQLException("ResultSet already closed");
  }

  public java.io.Reader getCharacterStream(String name) throws SQLException
  {
    throw new SQLException("ResultSet already closed");
  }

  public Clob getClob(int index) throws SQLException
  {
    throw new SQLException("ResultSet already closed");
  }

  public Clob getClob(String name) throws SQLException
  {
    throw new SQLException("ResultSet already closed");
  }

  /**
   * getConcurrency, getType, getFetchDirection, getFetchSize and getHoldability throw rather than
   * returning a default constant, so a caller that adapts to a set's type or concurrency must
   * handle the exception instead of reading a value that describes no real set.
   */
  public int getConcurrency() throws SQLException
  {
    throw new SQLException("ResultSet already closed");
  }

  public java.sql.Date getDate(int index, Calendar cal) throws SQLException
  {
    throw new SQLException("ResultSet already closed");
  }

  public java.sql.Date getDate(String name, Calendar cal) throws SQLException
  {
    throw new SQLException("ResultSet already closed");
  }

  public int getFetchDirection() throws SQLException
  {
    throw new SQLException("ResultSet already closed");
  }

  public int getFetchSize() throws SQLException
  {
    throw new SQLException("ResultSet already closed");
  }

  /**
   * The Map form of getObject throws without reading the map, so a null or empty type map makes no
   * difference.
   */
  public Object getObject(int index, Map map) throws SQLException
  {
    throw new SQLException("ResultSet already closed");
  }

  public Object getObject(String name, Map map) throws SQLException
  {
    throw new SQLException("ResultSet already closed");
  }

  public Ref getRef(int index) throws SQLException
  {
    throw new SQLException("ResultSet already closed");
  }

  public Ref getRef(String name) throws SQLException
  {
    throw new SQLException("ResultSet already closed");
  }

  /**
   * getRow throws instead of returning 0, which on an open set means no current row; a caller
   * therefore cannot confuse this object with a set positioned before its first row.
   */
  public int getRow() throws SQLException
  {
    throw new SQLException("ResultSet already closed");
  }

  /**
   * getStatement throws, so this object gives no way back to the statement that produced the rows,
   * for instance to close that statement.
   */
  public Statement getStatement() throws SQLException
  {
    throw new SQLException("ResultSet already closed");
  }

  public Time getTime(int index, Calendar cal) throws SQLException
  {
    throw new SQLException("ResultSet already closed");
  }

  public Time getTime(String name, Calendar cal) throws SQLException
  {
    throw new SQLException("ResultSet already closed");
  }

  public Timestamp getTimestamp(int index, Calendar cal) throws SQLException
  {
    throw new SQLException("ResultSet already closed");
  }

  public Timestamp getTimestamp(String name, Calendar cal) throws SQLException
  {
    throw new SQLException("ResultSet already closed");
  }

  public int getType() throws SQLException
  {
    throw new SQLException("ResultSet already closed");
  }

  public void insertRow() throws SQLException
  {
    throw new SQLException("ResultSet already closed");
  }

  /**
   * isAfterLast, isBeforeFirst, isFirst and isLast throw rather than returning false; among the
   * state questions only isClosed() gives an answer.
   */
  public boolean isAfterLast() throws SQLException
  {
    throw new SQLException("ResultSet already closed");
  }

  public boolean isBeforeFirst() throws SQLException
  {
    throw new SQLException("ResultSet already closed");
  }

  public boolean isFirst() throws SQLException
  {
    throw new SQLException("ResultSet already closed");
  }

  public boolean isLast() throws SQLException
  {
    throw new SQLException("ResultSet already closed");
  }

  public boolean last() throws SQLException
  {
    throw new SQLException("ResultSet already closed");
  }

  /**
   * moveToInsertRow and moveToCurrentRow throw, so the insert row can never be entered, and an
   * insertRow call that followed would fail anyway.
   */
  public void moveToCurrentRow() throws SQLException
  {
    throw new SQLException("ResultSet already closed");
  }

  public void moveToInsertRow() throws SQLException
  {
    throw new SQLException("ResultSet already closed");
  }

  public boolean previous() throws SQLException
  {
    throw new SQLException("ResultSet already closed");
  }

  public void refreshRow() throws SQLException
  {
    throw new SQLException("ResultSet already closed");
  }

  public boolean relative(int rows) throws SQLException
  {
    throw new SQLException("ResultSet already closed");
  }

  public boolean rowDeleted() throws SQLException
  {
    throw new SQLException("ResultSet already closed");
  }

  public boolean rowInserted() throws SQLException
  {
    throw new SQLException("ResultSet already closed");
  }

  public boolean rowUpdated() throws SQLException
  {
    throw new SQLException("ResultSet already closed");
  }

  /**
   * setFetchDirection and setFetchSize throw even for valid hints, so settings applied after close
   * are rejected rather than silently ignored.
   */
  public void setFetchDirection(int direction) throws SQLException
  {
    throw new SQLException("ResultSet already closed");
  }

  public void setFetchSize(int size) throws SQLException
  {
    throw new SQLException("ResultSet already closed");
  }

  /**
   * Every update method throws before reading its value, so a null object, a null stream or a
   * negative length all give the same message, and any stream or reader passed in is neither read
   * nor closed here; its owner must still close it.
   */
  public void updateAsciiStream(int index, InputStream x, int length) throws SQLException
  {
    throw new SQLException("ResultSet already closed");
  }

  public void updateAsciiStream(String name, InputStream x, int length) throws SQLException
  {
    throw new SQLException("ResultSet already closed");
  }

  public void updateBigDecimal(int index, BigDecimal x) throws SQLException
  {
    throw new SQLException("ResultSet already closed");
  }

  public void updateBigDecimal(String name, BigDecimal x) throws SQLException
  {
    throw new SQLException("ResultSet already closed");
  }

  public void updateBinaryStream(int index, InputStream x, int length) throws SQLException
  {
    throw new SQLException("ResultSet already closed");
  }

  public void updateBinaryStream(String name, InputStream x, int length) throws SQLException
  {
    throw new SQLException("ResultSet already closed");
  }

  public void updateBoolean(int index, boolean x) throws SQLException
  {
    throw new SQLException("ResultSet already closed");
  }

  public void updateBoolean(String name, boolean x) throws SQLException
  {
    throw new SQLException("ResultSet already closed");
  }

  public void updateByte(int index, byte x) throws SQLException
  {
    throw new SQLException("ResultSet already closed");
  }

  public void updateByte(String name, byte x) throws SQLException
  {
    throw new SQLException("ResultSet already closed");
  }

  public void updateBytes(int index, byte[] x) throws SQLException
  {
    throw new SQLException("ResultSet already closed");
  }

  public void updateBytes(String name, byte[] x) throws SQLException
  {
    throw new SQLException("ResultSet already closed");
  }

  public void updateCharacterStream(int index, java.io.Reader reader, int length) throws SQLException
  {
    throw new SQLException("ResultSet already closed");
  }

  public void updateCharacterStream(String name, java.io.Reader reader, int length) throws SQLException
  {
    throw new SQLException("ResultSet already closed");
  }

  public void updateDate(int index, java.sql.Date x) throws SQLException
  {
    throw new SQLException("ResultSet already closed");
  }

  public void updateDate(String name, java.sql.Date x) throws SQLException
  {
    throw new SQLException("ResultSet already closed");
  }

  public void updateDouble(int index, double x) throws SQLException
  {
    throw new SQLException("ResultSet already closed");
  }

  public void updateDouble(String name, double x) throws SQLException
  {
    throw new SQLException("ResultSet already closed");
  }

  public void updateFloat(int index, float x) throws SQLException
  {
    throw new SQLException("ResultSet already closed");
  }

  public void updateFloat(String name, float x) throws SQLException
  {
    throw new SQLException("ResultSet already closed");
  }

  public void updateInt(int index, int x) throws SQLException
  {
    throw new SQLException("ResultSet already closed");
  }

  public void updateInt(String name, int x) throws SQLException
  {
    throw new SQLException("ResultSet already closed");
  }

  public void updateLong(int index, long x) throws SQLException
  {
    throw new SQLException("ResultSet already closed");
  }

  public void updateLong(String name, long x) throws SQLException
  {
    throw new SQLException("ResultSet already closed");
  }

  public void updateNull(int index) throws SQLException
  {
    throw new SQLException("ResultSet already closed");
  }

  public void updateNull(String name) throws SQLException
  {
    throw new SQLException("ResultSet already closed");
  }

  /**
   * The updateObject forms with and without a scale behave alike, and the scale value is never
   * checked.
   */
  public void updateObject(int index, Object x) throws SQLException
  {
    throw new SQLException("ResultSet already closed");
  }

  public void updateObject(int index, Object x, int scale) throws SQLException
  {
    throw new SQLException("ResultSet already closed");
  }

  public void updateObject(String name, Object x) throws SQLException
  {
    throw new SQLException("ResultSet already closed");
  }

  public void updateObject(String name, Object x, int scale) throws SQLException
  {
    throw new SQLException("ResultSet already closed");
  }

  public void updateRow() throws SQLException
  {
    throw new SQLException("ResultSet already closed");
  }

  public void updateShort(int index, short x) throws SQLException
  {
    throw new SQLException("ResultSet already closed");
  }

  public void updateShort(String name, short x) throws SQLException
  {
    throw new SQLException("ResultSet already closed");
  }

  public void updateString(int index, String x) throws SQLException
  {
    throw new SQLException("ResultSet already closed");
  }

  public void updateString(String name, String x) throws SQLException
  {
    throw new SQLException("ResultSet already closed");
  }

  public void updateTime(int index, Time x) throws SQLException
  {
    throw new SQLException("ResultSet already closed");
  }

  public void updateTime(String name, java.sql.Time x) throws SQLException
  {
    throw new SQLException("ResultSet already closed");
  }

  public void updateTimestamp(int index, java.sql.Timestamp x) throws SQLException
  {
    throw new SQLException("ResultSet already closed");
  }

  public void updateTimestamp(String name, java.sql.Timestamp x) throws SQLException
  {
    throw new SQLException("ResultSet already closed");
  }

  /**
   * getURL throws before anything is parsed, so a malformed URL in a column never surfaces as a
   * conversion error from this class.
   */
  public URL getURL(int columnIndex) throws SQLException
  {
    throw new SQLException("ResultSet already closed");
  }

  public URL getURL(String columnName) throws SQLException
  {
    throw new SQLException("ResultSet already closed");
  }

  /**
   * updateArray, updateBlob, updateClob and updateRef throw without touching the Array, Blob, Clob
   * or Ref given, so those objects stay as their owner left them, along with any resources they
   * hold.
   */
  public void updateArray(int columnIndex, Array x) throws SQLException
  {
    throw new SQLException("ResultSet already closed");
  }

  public void updateArray(String columnName, Array x) throws SQLException
  {
    throw new SQLException("ResultSet already closed");
  }

  public void updateBlob(int columnIndex, Blob x) throws SQLException
  {
    throw new SQLException("ResultSet already closed");
  }

  public void updateBlob(String columnName, Blob x) throws SQLException
  {
    throw new SQLException("ResultSet already closed");
  }

  public void updateClob(int columnIndex, Clob x) throws SQLException
  {
    throw new SQLException("ResultSet already closed");
  }

  public void updateClob(String columnName, Clob x) throws SQLException
  {
    throw new SQLException("ResultSet already closed");
  }

  public void updateRef(int columnIndex, Ref x) throws SQLException
  {
    throw new SQLException("ResultSet already closed");
  }

  public void updateRef(String columnName, Ref x) throws SQLException
  {
    throw new SQLException("ResultSet already closed");
  }

    // JDBC 4 methods: closed like the others

    public <T> T getObject(int p0, Class<T> p1) throws SQLException {
        // The typed getObject throws before the Class argument is used, so an unsupported or null
        // target type gives the closed-set message, not a conversion error.
        throw new SQLException("ResultSet already closed");
    }

    public <T> T getObject(String p0, Class<T> p1) throws SQLException {
        throw new SQLException("ResultSet already closed");
    }

    /**
     * isClosed returns true on every call, so a caller that checks it before each read can skip
     * this object without catching an exception.
     */
    public boolean isClosed() throws SQLException {
        return true;
    }

    public int getHoldability() throws SQLException {
        throw new SQLException("ResultSet already closed");
    }

    /**
     * The RowId getters throw, so no row identity can be taken from this object and stored to find
     * the row again later.
     */
    public java.sql.RowId getRowId(int p0) throws SQLException {
        throw new SQLException("ResultSet already closed");
    }

    public java.sql.RowId getRowId(String p0) throws SQLException {
        throw new SQLException("ResultSet already closed");
    }

    /**
     * The NClob, SQLXML, NString and NCharacterStream getters follow the same rule as the older
     * getters above, failing before any column or national character conversion is attempted.
     */
    public java.sql.NClob getNClob(String p0) throws SQLException {
        throw new SQLException("ResultSet already closed");
    }

    public java.sql.NClob getNClob(int p0) throws SQLException {
        throw new SQLException("ResultSet already closed");
    }

    public java.sql.SQLXML getSQLXML(String p0) throws SQLException {
        throw new SQLException("ResultSet already closed");
    }

    public java.sql.SQLXML getSQLXML(int p0) throws SQLException {
        throw new SQLException("ResultSet already closed");
    }

    public String getNString(int p0) throws SQLException {
        throw new SQLException("ResultSet already closed");
    }

    public String getNString(String p0) throws SQLException {
        throw new SQLException("ResultSet already closed");
    }

    public java.io.Reader getNCharacterStream(String p0) throws SQLException {
        throw new SQLException("ResultSet already closed");
    }

    public java.io.Reader getNCharacterStream(int p0) throws SQLException {
        throw new SQLException("ResultSet already closed");
    }

    /**
     * The stream updates with no length or a long length behave like the int-length forms: even a
     * length above Integer.MAX_VALUE causes no overflow or range error, since the length is never
     * read.
     */
    public void updateAsciiStream(String p0, java.io.InputStream p1) throws SQLException {
        throw new SQLException("ResultSet already closed");
    }

    public void updateAsciiStream(String p0, java.io.InputStream p1, long p2) throws SQLException {
        throw new SQLException("ResultSet already closed");
    }

    public void updateAsciiStream(int p0, java.io.InputStream p1, long p2) throws SQLException {
        throw new SQLException("ResultSet already closed");
    }

    public void updateAsciiStream(int p0, java.io.InputStream p1) throws SQLException {
        throw new SQLException("ResultSet already closed");
    }

    public void updateBinaryStream(String p0, java.io.InputStream p1) throws SQLException {
        throw new SQLException("ResultSet already closed");
    }

    public void updateBinaryStream(int p0, java.io.InputStream p1) throws SQLException {
        throw new SQLException("ResultSet already closed");
    }

    public void updateBinaryStream(String p0, java.io.InputStream p1, long p2) throws SQLException {
        throw new SQLException("ResultSet already closed");
    }

    public void updateBinaryStream(int p0, java.io.InputStream p1, long p2) throws SQLException {
        throw new SQLException("ResultSet already closed");
    }

    public void updateCharacterStream(String p0, java.io.Reader p1) throws SQLException {
        throw new SQLException("ResultSet already closed");
    }

    public void updateCharacterStream(int p0, java.io.Reader p1) throws SQLException {
        throw new SQLException("ResultSet already closed");
    }

    public void updateCharacterStream(int p0, java.io.Reader p1, long p2) throws SQLException {
        throw new SQLException("ResultSet already closed");
    }

    public void updateCharacterStream(String p0, java.io.Reader p1, long p2) throws SQLException {
        throw new SQLException("ResultSet already closed");
    }

    /**
     * The updateBlob and updateClob forms that take a stream or reader leave it unread and open,
     * with or without a length.
     */
    public void updateBlob(int p0, java.io.InputStream p1, long p2) throws SQLException {
        throw new SQLException("ResultSet already closed");
    }

    public void updateBlob(String p0, java.io.InputStream p1) throws SQLException {
        throw new SQLException("ResultSet already closed");
    }

    public void updateBlob(String p0, java.io.InputStream p1, long p2) throws SQLException {
        throw new SQLException("ResultSet already closed");
    }

    public void updateBlob(int p0, java.io.InputStream p1) throws SQLException {
        throw new SQLException("ResultSet already closed");
    }

    public void updateClob(int p0, java.io.Reader p1) throws SQLException {
        throw new SQLException("ResultSet already closed");
    }

    public void updateClob(String p0, java.io.Reader p1) throws SQLException {
        throw new SQLException("ResultSet already closed");
    }

    public void updateClob(int p0, java.io.Reader p1, long p2) throws SQLException {
        throw new SQLException("ResultSet already closed");
    }

    public void updateClob(String p0, java.io.Reader p1, long p2) throws SQLException {
        throw new SQLException("ResultSet already closed");
    }

    /**
     * updateRowId throws, as do the NString, NClob, SQLXML and NCharacterStream updates that
     * follow, each before its value argument is used.
     */
    public void updateRowId(int p0, java.sql.RowId p1) throws SQLException {
        throw new SQLException("ResultSet already closed");
    }

    public void updateRowId(String p0, java.sql.RowId p1) throws SQLException {
        throw new SQLException("ResultSet already closed");
    }

    public void updateNString(int p0, String p1) throws SQLException {
        throw new SQLException("ResultSet already closed");
    }

    public void updateNString(String p0, String p1) throws SQLException {
        throw new SQLException("ResultSet already closed");
    }

    public void updateNClob(String p0, java.sql.NClob p1) throws SQLException {
        throw new SQLException("ResultSet already closed");
    }

    public void updateNClob(int p0, java.io.Reader p1) throws SQLException {
        throw new SQLException("ResultSet already closed");
    }

    public void updateNClob(String p0, java.io.Reader p1) throws SQLException {
        throw new SQLException("ResultSet already closed");
    }

    public void updateNClob(int p0, java.sql.NClob p1) throws SQLException {
        throw new SQLException("ResultSet already closed");
    }

    public void updateNClob(String p0, java.io.Reader p1, long p2) throws SQLException {
        throw new SQLException("ResultSet already closed");
    }

    public void updateNClob(int p0, java.io.Reader p1, long p2) throws SQLException {
        throw new SQLException("ResultSet already closed");
    }

    public void updateSQLXML(String p0, java.sql.SQLXML p1) throws SQLException {
        throw new SQLException("ResultSet already closed");
    }

    public void updateSQLXML(int p0, java.sql.SQLXML p1) throws SQLException {
        throw new SQLException("ResultSet already closed");
    }

    public void updateNCharacterStream(String p0, java.io.Reader p1, long p2) throws SQLException {
        throw new SQLException("ResultSet already closed");
    }

    public void updateNCharacterStream(int p0, java.io.Reader p1) throws SQLException {
        throw new SQLException("ResultSet already closed");
    }

    public void updateNCharacterStream(String p0, java.io.Reader p1) throws SQLException {
        throw new SQLException("ResultSet already closed");
    }

    public void updateNCharacterStream(int p0, java.io.Reader p1, long p2) throws SQLException {
        throw new SQLException("ResultSet already closed");
    }

    /**
     * unwrap throws for every class, even ResultSet itself or ClosedResultSet, so code that
     * unwraps a result set to reach a driver type must test isClosed() first or catch
     * SQLException.
     */
    public <T> T unwrap(Class<T> p0) throws SQLException {
        throw new SQLException("ResultSet already closed");
    }

    /**
     * isWrapperFor throws rather than returning false, so asking whether unwrap would succeed
     * fails in the same way as calling unwrap itself.
     */
    public boolean isWrapperFor(Class<?> p0) throws SQLException {
        throw new SQLException("ResultSet already closed");
    }
}
