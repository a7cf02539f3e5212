package com.solbevex.crt.capsule;

import com.solbevex.core.capsule.LockableCapsule;
import com.solbevex.core.db.CallableStatementInfo;
import com.solbevex.core.db.ColumnInfo;
import com.solbevex.core.packet.ReturnPacket;
import com.solbevex.core.util.ResourceUtil;

import java.sql.CallableStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;

/**
 * Field values are held in an array indexed by the constants below, so each constant must match
 * the position of its column in COL_INFO.
 */
public class RequestSubTypeCapsule extends LockableCapsule {

  /*
   Indexes of the fields in COL_INFO
   */
  public static final int REQUEST_SUB_TYPE_ID = 0; // REQUEST_SUB_TYPE_ID INTEGER

  public static final int CREATION_DATE = 1; // CREATION_DATE DATE

  public static final int CREATED_BY = 2; // CREATED_BY INTEGER

  public static final int LAST_UPDATE_DATE = 3; // LAST_UPDATE_DATE DATE

  public static final int LAST_UPDATED_BY = 4; // LAST_UPDATED_BY INTEGER

  public static final int REQUEST_TYPE_ID = 5; // REQUEST_TYPE_ID INTEGER

  public static final int REQUEST_SUB_TYPE_NAME = 6;

  public static final int DESCRIPTION = 7;

  public static final int ENABLED_FLAG = 8;

  // column definitions for this table
  public static ColumnInfo[] COL_INFO =
    {
      /* 0 */ new ColumnInfo("REQUEST_SUB_TYPE_ID", Types.INTEGER),
      /* 1 */ new ColumnInfo("CREATION_DATE", Types.TIMESTAMP),
      /* 2 */ new ColumnInfo("CREATED_BY", Types.INTEGER),
      /* 3 */ new ColumnInfo("LAST_UPDATE_DATE", Types.TIMESTAMP),
      /* 4 */ new ColumnInfo("LAST_UPDATED_BY", Types.INTEGER),
      /* 5 */ new ColumnInfo("REQUEST_TYPE_ID", Types.INTEGER),
      /* 6 */ new ColumnInfo(
        "REQUEST_SUB_TYPE_NAME",
        Types.VARCHAR,
        ResourceUtil.getValue("KCRT_Resources", "SUB_TYPE_NAME_COLUMN_HEADER.TXT"),
        1,
        false),
      /* 7 */ new ColumnInfo(
        "DESCRIPTION",
        Types.VARCHAR,
        ResourceUtil.getValue("KCRT_Resources", "DESCRIPTION_COLUMN_HEADER.TXT"),
        2,
        false),
      /* 8 */ new ColumnInfo(
        "ENABLED_FLAG",
        Types.VARCHAR,
        ResourceUtil.getValue("KNTA_Resources", "ENABLED_COLUMN_HEADER.TXT"),
        3,
        false) };

  /**
   * Leaves the capsule marked not full; fields are filled later through setFieldAt.
   */
  public RequestSubTypeCapsule() {
    super();
    full = false;
  }

  /**
   *    Creates a new request sub type capsule with data specified in the ResultSet
   *
   * @param rs records from the result set will fill the information for this
   *   capsule depending on what is required.
   * @exception   SQLException
   */
  public RequestSubTypeCapsule(ResultSet rs, boolean full) throws SQLException {
    // full is passed on to setFields and decides whether only part of the columns is read.
    super();
    setFields(rs, COL_INFO, full);

  }

  /**
   *    Return array containing base column information.
   *
   * @return ColInfo array for the table containing all columns both UI visible and
   *   hidden.
   */
  public ColumnInfo[] getColumnInfo() {
    return COL_INFO;
  }

  /**
   *    Return the column name from a column index. <br>
   *
   * @param index
   * @return String Column Name
   */
  public String getColumnNameAt(int index) {
    // The index must be below COL_INFO.length (9).
    return COL_INFO[index].getColumnName();
  }

  /**
   *    Return the column meaning name from a column index <br>
   *
   * @param index
   * @return String Column Meaning Resource Key
   */
  public String getMeaningColumnNameAt(int index) {
    return COL_INFO[index].getMeaningColumnName();
  }

  /**
   *  Return the Last Update Date. Method used to handle locking.
   *
   * @return Timestamp - The Last Update Date
   */
  public Timestamp getLastUpdateDate() {
    return (Timestamp) capsuleFields[LAST_UPDATE_DATE];
  }

  /**
   *    Return the Entity Last Update Date. Method used to handle locking.
   *
   * @return Timestamp - always null for this capsule
   */
  public Timestamp getEntityLastUpdateDate() {
    // No entity-level date is kept, so lock checks can rely only on LAST_UPDATE_DATE.
    return null;
  }

  /**
   *  Return the User who last updated the sub type capsule. Method used to
   *  handle locking.
   *
   * @return int - Last Update User
   */
  public int getLastUpdatedBy() {
    return ((Integer)capsuleFields[LAST_UPDATED_BY]).intValue();
  }

  /**
   *    Return the Primary Key Value. Use <code>getUserPrimaryKeyValue</code> to find
   *    out the primary key provided by the user
   *
   * @return String Primary Key Value
   */
  public String getPrimaryKeyValue() {
    // Throws NullPointerException until REQUEST_SUB_TYPE_ID is set.
    return ((Integer) getFieldAt(REQUEST_SUB_TYPE_ID)).toString();
  }

  /**
   *    Return Primary Key as provided by the User.
   *
   * @return String Primary Key Value
   */
  public String getUserPrimaryKeyValue() {
    return getPrimaryKeyValue();
  }

  /**
   *   Return ID for this Entity.
   *
   * @return int Entity ID
   */
  public int getEntityID() {
    // -1 marks that this capsule has no entity identifier of its own.
    return -1;
  }

  /**
   *    Set the last update date of this object
   */
  public void setLastUpdateDate(String literalTimestamp) {
    // The text must match the Timestamp.valueOf format, or IllegalArgumentException is thrown.
    setFieldAt(LAST_UPDATE_DATE, Timestamp.valueOf(literalTimestamp));
  }

  /**
   * Nothing from the return packet is copied back, so a new sub type keeps whatever ID it already
   * held.
   */
  protected void applyReturnPacketLockHook(ReturnPacket rp) {
    // nothing to do
  }

  /**
   *   Set parameters on the Callable Statement.
   *
   * @param callableStmtInfo CallableStatementInfo - Result info for the Callable
   *   Statement that maps each position in the Stored Procedure. It is used to
   *   convert values in the capsule to Callable Statement parameters
   * @param callableStatement CallableStatement - Callable statement to set
   * @param userDebug int - debug value from capsule for error message calls
   */
  public void setCallableStatement(
    CallableStatementInfo callableStmtInfo,
    CallableStatement callableStatement,
    int userDebug)
    throws SQLException {

    // Set other values onto the Stored Procedure
    callableStmtInfo.setInt(callableStatement, 2, ((Integer) capsuleFields[REQUEST_SUB_TYPE_ID]).intValue());
    // The integer fields must be non-null Integers; the three strings may be null.
    callableStmtInfo.setInt(callableStatement, 3, ((Integer) capsuleFields[LAST_UPDATED_BY]).intValue());
    callableStmtInfo.setInt(callableStatement, 4, ((Integer) capsuleFields[REQUEST_TYPE_ID]).intValue());
    callableStmtInfo.setString(callableStatement, 5, (String) capsuleFields[REQUEST_SUB_TYPE_NAME]);
    callableStmtInfo.setString(callableStatement, 6, (String) capsuleFields[DESCRIPTION]);
    callableStmtInfo.setString(callableStatement, 7, (String) capsuleFields[ENABLED_FLAG]);

    // Parameter 8 is always the debug value.
    callableStmtInfo.setInt(callableStatement, 8, new Integer(userDebug).intValue());

  }

}
