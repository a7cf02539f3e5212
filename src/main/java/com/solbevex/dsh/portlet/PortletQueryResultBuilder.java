package com.solbevex.dsh.portlet;

import com.solbevex.core.arch.DefaultQueryResultBuilder;
import com.solbevex.core.arch.QueryResult;
import com.solbevex.core.db.pool.PooledPreparedStatement;

import java.io.Serializable;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;

/**
 * Reads only rows startingRow to endingRow (1-based) from a scrollable result set, but records the
 * full row count.
 */
public class PortletQueryResultBuilder
  extends DefaultQueryResultBuilder {

  /**
   * -1 for endingRow means no upper bound.
   */
  protected int startingRow = -1, endingRow = -1;
  
  /**
   * Constructor which takes the inclusive starting and ending rows (starting with 1)
   * to build.  If ending row is -1, assume that all rows are to be returned
   * 
   * @param startingRow the first row to return, starting at 1
   * @param endingRow the last row to return (inclusive)
   */
  public PortletQueryResultBuilder(int startingRow, int endingRow) {
    this.startingRow = startingRow;
    this.endingRow = endingRow;
  }

  /**
   * Overridden to actually set the rowCount that includes rows not in the range
   * requested by the user
   */
  public QueryResult buildQueryResult(Statement stmt, ResultSet rs) throws SQLException {
    // Marked not cacheable before any rows are read.
    if (stmt instanceof PooledPreparedStatement) {
      ((PooledPreparedStatement)stmt).setNotCacheable();
    }

    PortletQueryResult result = new PortletQueryResult();

    int columnCount = configureColumns(result, rs.getMetaData());

    // absolute() needs a scrollable cursor. If startingRow is past the end, or is -1 (absolute(-1)
    // moves to the last row), no rows, or only the last row, are added.
    if (rs.absolute(startingRow)) {
      // The loop reads a row first and tests afterwards, so the starting row is always included.
      // For example rows 11..20: row 11 is read, and the loop stops once next() moves to row 21.
      do {
        int rPos = result.addRow();
        for (int i = 0; i < columnCount; i++) {
          Serializable value = getRSValue(rs, i + 1, rs.getMetaData().getColumnType(i + 1));
          result.setValue(i, rPos, value);
        }
      } while (rs.next() && (rs.getRow() <= endingRow || endingRow == -1));
    }
    
    // set the totalRowCount
    rs.last();
    result.setTotalRowCount(rs.getRow());

    return result;
  }

  /**
   * Return int or double, as appropriate for decimal datatypes
   * 
   * @param cursor the result set
   * @param column the column number to inspect
   * @param sqlTypeCode the JDBC datatype for the column
   * @return the value provided for the incoming row/column
   * @throws SQLException if something goes wrong constructing the value
   */
  protected Serializable getRSValue(ResultSet cursor, int column, int sqlTypeCode)
    throws SQLException {
    switch (sqlTypeCode) {
      case Types.NUMERIC:
      case Types.FLOAT:
      case Types.DOUBLE:
        Object o = cursor.getObject(column);
        if (o == null) {
          return null;
        }
        // A whole value that fits in int comes back as an Integer. A fractional value, or one
        // outside int range, comes back as a Double.
        if (hasDecimal(cursor.getDouble(column))) {
          return new Double(cursor.getDouble(column));
        } else {
          return new Integer(cursor.getInt(column));
        }
    }
    return super.getRSValue(cursor, column, sqlTypeCode);
  }

  static Class doubleType;
  /**
   * Constructs the proper java class for the given JDBC SQLtypes as defined in {@link Types}
   *
   * @param sqlTypeCode an int that indicates the JDBC type
   * @return the class used to represent this type in Java
   */
  protected Class getJavaType(int sqlTypeCode) {
    switch (sqlTypeCode) {
      case Types.NUMERIC:
      case Types.FLOAT:
      case Types.DOUBLE:
        // The class is set lazily without synchronization. A race only resolves the same class
        // twice.
        return (doubleType ==
          null ? (doubleType = classForName("java.lang.Double")) : doubleType);
    }
    return super.getJavaType(sqlTypeCode);
  }

  /**
   * Returns true if the number has a decimal part
   * 
   * @param value the number to check
   * @return true if the number has a decimal part
   */
  protected boolean hasDecimal(double value) {
    // The cast clamps values outside int range, so 3e10 counts as having a decimal part. NaN also
    // counts as decimal.
    int intValue = (int)value;
    if (value != intValue) {
        return true;
    }
    return false;
  }

  static Class classForName(String className) {
    Class claz = null;

    try {
      claz = Class.forName(className);
    } catch (ClassNotFoundException ex) {
      throw new NoClassDefFoundError(ex.getMessage());
    }
    return claz;
  }

}
