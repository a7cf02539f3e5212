package com.solbevex.crt.capsule;

import com.solbevex.core.capsule.LockableCapsule;
import com.solbevex.core.db.CallableStatementInfo;
import com.solbevex.core.db.ColumnInfo;
import com.solbevex.core.packet.EntityReturnPacket;
import com.solbevex.core.packet.ReturnPacket;
import com.solbevex.core.util.MessageFormatter;
import com.solbevex.core.util.ResourceUtil;

import java.sql.CallableStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;

/**
 *    Capsule class holding request status information.
 */
public class RequestStatusCapsule extends LockableCapsule
{
  /**
   * Parameter 1 of the stored procedure carries the event; setCallableStatement starts at
   * parameter 2 and does not set it.
   */
  public static final int CSI_EVENT_PARAMETER = 1;

  /*
   Indexes of the fields in COL_INFO
   */
  public static final int STATUS_ID = 0; // STATUS_ID INTEGER

  public static final int CREATION_DATE = 1; // CREATION_DATE DATE

  public static final int CREATED_BY = 2; // CREATED_BY INTEGER

  public static final int LAST_UPDATE_DATE = 3; // LAST_UPDATE_DATE DATE

  public static final int LAST_UPDATED_BY = 4; // LAST_UPDATED_BY INTEGER

  /**
   * Read by getEntityLastUpdateDate for locking and refreshed from every return packet, unlike
   * LAST_UPDATE_DATE.
   */
  public static final int ENTITY_LAST_UPDATE_DATE = 5; // ENTITY_LAST_UPDATE_DATE DATE

  public static final int STATUS_NAME = 6;

  public static final int ENABLED_FLAG = 7;

  public static final int AUTO_LINK_FLAG = 8;

  public static final int SYSTEM_STATUS_FLAG = 9;

  // column definitions for this table
  public static ColumnInfo[] COL_INFO =
    {
      /* 0 */ new ColumnInfo("STATUS_ID", Types.INTEGER),
      /* 1 */ new ColumnInfo("CREATION_DATE", Types.TIMESTAMP),
      /* 2 */ new ColumnInfo("CREATED_BY", Types.INTEGER),
      /* 3 */ new ColumnInfo("LAST_UPDATE_DATE", Types.TIMESTAMP),
      /* 4 */ new ColumnInfo("LAST_UPDATED_BY", Types.INTEGER),
      /* 5 */ new ColumnInfo("ENTITY_LAST_UPDATE_DATE", Types.TIMESTAMP),
      /* 6 */ new ColumnInfo(
        "STATUS_NAME",
        Types.VARCHAR,
        ResourceUtil.getValue("KCRT_Resources", "STATUS_NAME_COLUMN_HEADER.TXT"),
        1),
      /* 7 */ new ColumnInfo(
        "ENABLED_FLAG",
        Types.VARCHAR,
        ResourceUtil.getValue("KNTA_Resources", "ENABLED_COLUMN_HEADER.TXT"),
        2),
      /* 8 */ new ColumnInfo(
        "AUTO_LINK_FLAG",
        Types.VARCHAR,
        ResourceUtil.getValue("KCRT_Resources", "AUTO_LINK_COLUMN_HEADER.TXT"),
        3),
      /* 9 */ new ColumnInfo(
        "SYSTEM_STATUS_FLAG",
        Types.VARCHAR)
    };

  /**
   * The no-argument constructor allocates no field array here, unlike RequestTypeStatusCapsule,
   * which allocates one itself.
   */
  public RequestStatusCapsule() {
    super();
    full = false;
  }

  /**
   *    Creates a new status capsule with data specified in the ResultSet
   *
   * @param rs records from the result set will fill the information for this
   *   capsule depending on what is required.
   * @exception   SQLException
   */
  public RequestStatusCapsule(ResultSet rs, boolean full) throws SQLException {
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
    // The index must be below COL_INFO.length (10), or ArrayIndexOutOfBoundsException is thrown.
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
   * @return Timestamp - The Last Update Date
   */
  public Timestamp getEntityLastUpdateDate() {
    return (Timestamp) capsuleFields[ENTITY_LAST_UPDATE_DATE];
  }

  /**
   *  Return the User who last updated the status capsule. Method used to
   *  handle locking.
   *
   * @return int - Last Update User
   */
  public int getLastUpdatedBy() {
    return ((Integer) capsuleFields[LAST_UPDATED_BY]).intValue();
  }

  /**
   *    Return the Primary Key Value. Use <code>getUserPrimaryKeyValue</code> to find
   *    out the primary key provided by the user
   *
   * @return String Primary Key Value
   */
  public String getPrimaryKeyValue() {
    // Throws NullPointerException while STATUS_ID is unset, for example before an INSERT return
    // packet has been applied.
    return ((Integer) getFieldAt(STATUS_ID)).toString();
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
    // Fixed entity identifier for statuses; the sub type and field dependency capsules return -1
    // instead.
    return 23;
  }

  /**
   *    Set the last update date of this object
   */
  public void setLastUpdateDate(String literalTimestamp) {
    // The text must be in the form yyyy-mm-dd hh:mm:ss[.f...], or Timestamp.valueOf throws
    // IllegalArgumentException.
    setFieldAt(LAST_UPDATE_DATE, Timestamp.valueOf(literalTimestamp));
  }

  /**
   *    Applies the values of an entity return packet to this capsule.
   */
  protected void applyReturnPacketLockHook(ReturnPacket rp) {

    EntityReturnPacket erp;

    try {
      // Only EntityReturnPacket carries the entity date, so any other packet type is rejected with
      // a resource message.
      erp = (EntityReturnPacket) rp;
    } catch (ClassCastException e) {
      throw new IllegalArgumentException(ResourceUtil.getValue("KCRT_Resources", "RS_CAPSULE_INVALID_ERP_ERROR.TXT"));
    }

    // Set before the event check, so it is updated even when the event then turns out to be
    // invalid.
    setFieldAt(ENTITY_LAST_UPDATE_DATE, erp.getEntityLastUpdateDate());

    // depending on event, certain capsule values are set
    String event = erp.getEvent();

    // Calling equals on event throws NullPointerException if the packet has no event.
    if (event.equals("INSERT")) {
      setFieldAt(LAST_UPDATE_DATE, erp.getLastUpdateDate());
      // On INSERT the new key and creation date come from the packet; creation date equals the
      // last update date.
      setFieldAt(STATUS_ID, erp.getPrimaryKeyAsInteger());
      setFieldAt(CREATION_DATE, erp.getLastUpdateDate());
    } else if (event.equals("UPDATE")) {
      setFieldAt(LAST_UPDATE_DATE, erp.getLastUpdateDate());
    } else if (event.equals("TIMESTAMP")) { // do nothing
    } else {
      // Any event other than INSERT, UPDATE or TIMESTAMP is rejected; the event name is inserted
      // into the message.
      throw new IllegalArgumentException(
        MessageFormatter.formatMessage(
          ResourceUtil.getValue("KCRT_Resources", "RS_CAPSULE_INVALID_EVENT_ERROR.TXT"),
          new String[] { "" + erp.getEvent()}));
    }

  }

  /**
   *    Returns the name of this Status.
   *
   * @return String
   */
  public String toString() {
    // Throws NullPointerException if STATUS_NAME has not been set.
    return getFieldAt(STATUS_NAME).toString();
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
    callableStmtInfo.setInt(callableStatement, 2, ((Integer) capsuleFields[STATUS_ID]).intValue());
    // A missing LAST_UPDATED_BY throws NullPointerException during the cast; the string fields may
    // be null.
    callableStmtInfo.setInt(callableStatement, 3, ((Integer) capsuleFields[LAST_UPDATED_BY]).intValue());
    callableStmtInfo.setString(callableStatement, 4, (String) capsuleFields[STATUS_NAME]);
    callableStmtInfo.setString(callableStatement, 5, (String) capsuleFields[ENABLED_FLAG]);
    callableStmtInfo.setString(callableStatement, 6, (String) capsuleFields[AUTO_LINK_FLAG]);
    callableStmtInfo.setString(callableStatement, 7, (String) capsuleFields[SYSTEM_STATUS_FLAG]);

    // Always the last parameter, number 8.
    callableStmtInfo.setInt(callableStatement, 8, new Integer(userDebug).intValue());

  }

}
