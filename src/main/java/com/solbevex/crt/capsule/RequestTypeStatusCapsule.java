package com.solbevex.crt.capsule;

import com.solbevex.core.capsule.BaseCapsule;
import com.solbevex.core.db.CallableStatementInfo;
import com.solbevex.core.db.ColumnInfo;
import com.solbevex.core.packet.ReturnPacket;

import java.sql.CallableStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

/**
 * Parameter 1 is left for the event; setCallableStatement fills parameters 2 to 6.
 */
public class RequestTypeStatusCapsule extends BaseCapsule {

  public static final int CSI_EVENT_PARAMETER = 1;

  /*
   Indexes of the fields in COL_INFO
   */
  public static final int REQUEST_TYPE_STATUS_ID = 0; // REQUEST_TYPE_STATUS_ID INTEGER

  public static final int CREATION_DATE = 1; // CREATION_DATE DATE

  public static final int CREATED_BY = 2; // CREATED_BY INTEGER

  public static final int LAST_UPDATE_DATE = 3; // LAST_UPDATE_DATE DATE

  public static final int LAST_UPDATED_BY = 4; // LAST_UPDATED_BY INTEGER

  public static final int REQUEST_TYPE_ID = 5; // REQUEST_TYPE_ID INTEGER

  public static final int STATUS_ID = 6; // STATUS_ID INTEGER

  public static final int STATUS_NAME = 7;

  public static final int REQUEST_TYPE_NAME = 8;

  public static final int ENABLED_FLAG = 9;

  public static final int AUTO_LINK_FLAG = 10;

  // column definitions for this table
  public static ColumnInfo[] COL_INFO =
    {
      /* 0 */ new ColumnInfo("REQUEST_TYPE_STATUS_ID", Types.INTEGER),
      /* 1 */ new ColumnInfo("CREATION_DATE", Types.TIMESTAMP),
      /* 2 */ new ColumnInfo("CREATED_BY", Types.INTEGER),
      /* 3 */ new ColumnInfo("LAST_UPDATE_DATE", Types.TIMESTAMP),
      /* 4 */ new ColumnInfo("LAST_UPDATED_BY", Types.INTEGER),
      /* 5 */ new ColumnInfo("REQUEST_TYPE_ID", Types.INTEGER),
      /* 6 */ new ColumnInfo("STATUS_ID", Types.INTEGER),
      /* 7 */ new ColumnInfo("STATUS_NAME", Types.VARCHAR),
      /* 8 */ new ColumnInfo("REQUEST_TYPE_NAME", Types.VARCHAR),
      /* 9 */ new ColumnInfo("ENABLED_FLAG", Types.VARCHAR),
      /* 10 */ new ColumnInfo("AUTO_LINK_FLAG", Types.VARCHAR)
  };

  /**
   * Allocates storage for all 11 fields so that setFieldAt can be called right away.
   */
  public RequestTypeStatusCapsule() {
    super();
    // Default storage for fields.
    setCapsuleFields(new Object[COL_INFO.length]);
  }

  /**
   *    Creates a new RequestTypeStatusCapsule from a RequestStatusCapsule.
   *
   * @param issueStatusCapsule RequestStatusCapsule - from which to construct new one.
   */
  public RequestTypeStatusCapsule(RequestStatusCapsule issueStatusCapsule) {
    this();
    full = false;
    // -1 marks a new row that has no database key yet.
    setFieldAt(REQUEST_TYPE_STATUS_ID, new Integer(-1));

    // Only name, ID and flags are copied; REQUEST_TYPE_ID stays null and must be set before
    // saving, or the cast in setCallableStatement fails.
    setFieldAt(STATUS_NAME, issueStatusCapsule.getFieldAt(RequestStatusCapsule.STATUS_NAME));
    setFieldAt(STATUS_ID, issueStatusCapsule.getFieldAt(RequestStatusCapsule.STATUS_ID));
    setFieldAt(ENABLED_FLAG, issueStatusCapsule.getFieldAt(RequestStatusCapsule.ENABLED_FLAG));

    setFieldAt(AUTO_LINK_FLAG, issueStatusCapsule.getFieldAt(RequestStatusCapsule.AUTO_LINK_FLAG));

    // Saved as a new row, not an update, and marked dirty so that the save is not skipped.
    setUpdate(false);

    // set dirty so that capsule can be saved
    setDirty(true);
  }

  /**
   *    Creates a new request type status capsule with data specified in the ResultSet
   *
   * @param rs records from the result set will fill the information for this
   *   capsule depending on what is required.
   * @exception   SQLException
   */
  public RequestTypeStatusCapsule(ResultSet rs, boolean full) throws SQLException {
    // this() allocates the field array before setFields fills it.
    this();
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
   * The server-assigned key is not copied back, so REQUEST_TYPE_STATUS_ID stays -1 after an
   * insert.
   */
  protected void applyReturnPacketHook(ReturnPacket rp) {
    // no action required
  }

  /**
   *    Returns the name of the status.
   */
  public String toString() {
    // Throws NullPointerException if STATUS_NAME is null.
    return getFieldAt(STATUS_NAME).toString();
  }

  /**
   *    Compares capsules by status name.
   */
  public boolean equals(Object object) {
    // Two capsules count as equal when their status names match, whatever their IDs; hashCode is
    // not overridden to match.
    if (this == object) {
      return true;
    }

    if (object instanceof RequestTypeStatusCapsule) {
      RequestTypeStatusCapsule iobject = (RequestTypeStatusCapsule) object;

      // A null STATUS_NAME on this capsule throws NullPointerException.
      if (getFieldAt(STATUS_NAME).equals(iobject.getFieldAt(STATUS_NAME))) {
        return true;
      }
    }
    return false;

  }

  /**
   * The key is parameter 3 and the updater parameter 2, the reverse of the other capsules.
   */
  public void setCallableStatement(
    CallableStatementInfo callableStmtInfo,
    CallableStatement callableStatement,
    int userDebug)
    throws SQLException {

    // Set other values onto the Stored Procedure
    callableStmtInfo.setInt(callableStatement, 2, ((Integer) capsuleFields[LAST_UPDATED_BY]).intValue());
    callableStmtInfo.setInt(callableStatement, 3, ((Integer) capsuleFields[REQUEST_TYPE_STATUS_ID]).intValue());
    callableStmtInfo.setInt(callableStatement, 4, ((Integer) capsuleFields[REQUEST_TYPE_ID]).intValue());
    // STATUS_ID is passed as text, for example 42 becomes "42"; a null field throws
    // NullPointerException.
    callableStmtInfo.setString(callableStatement, 5, capsuleFields[STATUS_ID].toString());
    callableStmtInfo.setInt(callableStatement, 6, userDebug);
  }

}
