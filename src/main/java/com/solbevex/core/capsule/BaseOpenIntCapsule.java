package com.solbevex.core.capsule;

import com.solbevex.core.db.ColumnInfo;
import com.solbevex.core.util.DBUtils;

import java.io.Serializable;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Enumeration;
import java.util.Properties;

/**
 * <p>
 * Purpose: Allows the generic manipulation of capsules.
 * </p>
 */
public abstract class BaseOpenIntCapsule implements Serializable {
  /**
   * Array holding all the fields for a particular capsule.
   */
  protected Object[] capsuleFields;

  /**
   * Get this capsule's column types.
   * 
   * @return the column types
   */
  public abstract ColumnInfo[] getColumnInfo();

  /**
   * Get the column name for the particular column
   * 
   * @param index
   *          the column index
   * @return the column name
   */
  public String getColumnNameAt(int index) {
    return getColumnInfo()[index].getColumnName();
  }

  /**
   * Set the field at the given <code>col</code> to <code>value</code>
   * 
   * @param col
   *          the field index
   * @param value
   *          the new value
   */
  public void setFieldAt(int col, Object value) {
    capsuleFields[col] = value;
  }

  /**
   * Reads columns by position: field i comes from result column i + 1, so the query's select list
   * must follow getColumnInfo() order and have at least as many columns as the field array.
   */
  public void setFieldAt(ResultSet rs) throws SQLException {
    ColumnInfo[] COL_INFO = getColumnInfo();
    for (int i = 0; i < capsuleFields.length; i++) {
      switch (COL_INFO[i].getSqlType()) {
        case Types.INTEGER:
          // getInt yields 0 for SQL NULL, so a null INTEGER column becomes Integer 0 here, never
          // null.
          capsuleFields[i] = new Integer(rs.getInt(i + 1));
          break;
        case Types.VARCHAR:
          capsuleFields[i] = rs.getString(i + 1);
          break;
        case Types.TIMESTAMP:
          capsuleFields[i] = rs.getTimestamp(i + 1);
          break;
        default:
          // Only INTEGER, VARCHAR and TIMESTAMP are handled; any other declared type aborts the
          // whole read partway, leaving earlier fields already set.
          throw new SQLException("Received unkown sql type in setFieldAt: " + DBUtils.getSQLTypeString(COL_INFO[i].getSqlType()));
      }
    }
  }

  /**
   * Set this capsule's fields.
   * 
   * @param data
   *          the new fields
   */
  public void setCapsuleFields(Object[] data) {
    capsuleFields = data;
  }

  /**
   * Get the fields of this capsule.
   * 
   * @return this capsule's fields
   */
  public Object[] getCapsuleFields() {
    return capsuleFields;
  }

  /**
   * Get the object field at the given index.
   * 
   * @param col
   *          the field index
   * @return the object, null if no object has been set with <code>setFieldAt()</code>
   */
  public Object getFieldAt(int col) {
    return capsuleFields[col];
  }

  /**
   * Get this capsule's table name.
   * 
   * @return the table name
   */
  public abstract String getTableName();

  /**
   * Convert this purely to properties
   */
  public Properties getProperties() {
    Properties p = new Properties();
    for (int i = 0; i < capsuleFields.length; i++) {
      if (capsuleFields[i] != null) {
        // Null fields are skipped, so the result holds only set indexes; a capsule rebuilt from it
        // gets null for the rest.
        p.put(new Integer(i), capsuleFields[i]);
      }
    }
    return p;
  }

  /**
   * Create a capsule without fields.
   */
  public BaseOpenIntCapsule() {
  }

  /**
   * Create a capsule with the given fields.
   */
  public BaseOpenIntCapsule(Object[] data) {
    capsuleFields = data;
  }

  /**
   * Create a new capsule with initial values. The property keys must be Integer field indexes.
   */
  public BaseOpenIntCapsule(Properties prop) {
    // Calls the subclass getColumnInfo() during construction, so it must not depend on subclass
    // instance state, which is not yet initialised.
    capsuleFields = new Object[getColumnInfo().length];
    Enumeration keys = prop.keys();
    Integer temp = null;
    while (keys.hasMoreElements()) {
      // A key that is not an Integer throws ClassCastException, and an index outside the column
      // count throws ArrayIndexOutOfBoundsException.
      temp = (Integer) keys.nextElement();
      capsuleFields[temp.intValue()] = prop.get(temp);
    }
  }

}
