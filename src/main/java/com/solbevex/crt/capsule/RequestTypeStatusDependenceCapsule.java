package com.solbevex.crt.capsule;

import com.solbevex.core.capsule.LockableCapsule;
import com.solbevex.core.db.CallableStatementInfo;
import com.solbevex.core.db.ColumnInfo;
import com.solbevex.core.packet.ReturnPacket;
import com.solbevex.core.util.CLTableModelAccessible;
import com.solbevex.core.util.CellDisplayableTableModelAccessible;
import com.solbevex.core.util.ResourceUtil;

import java.sql.CallableStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.HashSet;
import java.util.Set;

/**
 *    Capsule holding the field dependencies of a request type status, used as
 *    rows of CL tables.
 */
public class RequestTypeStatusDependenceCapsule extends LockableCapsule
  implements
    CLTableModelAccessible,
    CellDisplayableTableModelAccessible {

  /*
   Indexes of the fields in COL_INFO
   */
  public static final int FIELD_DEPENDENCY_ID = 0; // FIELD_DEPENDENCY_ID INTEGER

  public static final int CREATION_DATE = 1; // CREATION_DATE DATE

  public static final int CREATED_BY = 2; // CREATED_BY INTEGER

  public static final int LAST_UPDATE_DATE = 3; // LAST_UPDATE_DATE DATE

  public static final int LAST_UPDATED_BY = 4; // LAST_UPDATED_BY INTEGER

  public static final int REQUEST_TYPE_STATUS_ID = 5; // REQUEST_TYPE_STATUS_ID INTEGER

  public static final int PARAMETER_SET_FIELD_ID = 6; // PARAMETER_SET_FIELD_ID INTEGER

  public static final int TAB_NUMBER = 7; // TAB_NUMBER INTEGER

  public static final int HEADER_FIELD_FLAG = 8;

  public static final int REQUIRED_FIELD_FLAG = 9;

  public static final int DISABLED_FIELD_FLAG = 10;

  public static final int REQUEST_TYPE_ID = 11; // REQUEST_TYPE_ID INTEGER

  public static final int STATUS_ID = 12; // STATUS_ID INTEGER

  public static final int STATUS_NAME = 13;

  public static final int PROMPT = 14;

  public static final int TOKEN = 15;

  public static final int COMPONENT_NAME = 16;

  public static final int RECONFIRM_FIELD_FLAG = 17;

  public static final int CLEAR_FIELD_FLAG = 18;

  public static final int EDITABLE_FLAG = 19;

  public static final int VISIBLE_FIELD_FLAG = 20;

  // column definitions for this table
  public static ColumnInfo[] COL_INFO =
    {
      /* 0 */ new ColumnInfo("FIELD_DEPENDENCY_ID", Types.INTEGER),
      /* 1 */ new ColumnInfo("CREATION_DATE", Types.TIMESTAMP),
      /* 2 */ new ColumnInfo("CREATED_BY", Types.INTEGER),
      /* 3 */ new ColumnInfo("LAST_UPDATE_DATE", Types.TIMESTAMP),
      /* 4 */ new ColumnInfo("LAST_UPDATED_BY", Types.INTEGER),
      /* 5 */ new ColumnInfo("REQUEST_TYPE_STATUS_ID", Types.INTEGER),
      /* 6 */ new ColumnInfo("PARAMETER_SET_FIELD_ID", Types.INTEGER),
      /* 7 */ new ColumnInfo("TAB_NUMBER", Types.INTEGER),
      /* 8 */ new ColumnInfo("HEADER_FIELD_FLAG", Types.VARCHAR),
      /* 9 */ new ColumnInfo(
        "REQUIRED_FIELD_FLAG",
        Types.VARCHAR,
        ResourceUtil.getValue("KNTA_Resources", "REQUIRED_COLUMN_LABEL.TXT"),
        4),
      /* 10 */ new ColumnInfo("DISABLED_FIELD_FLAG", Types.VARCHAR),
      /* 11 */ new ColumnInfo("REQUEST_TYPE_ID", Types.INTEGER),
      /* 12 */ new ColumnInfo("STATUS_ID", Types.INTEGER),
      /* 13 */ new ColumnInfo("STATUS_NAME", Types.VARCHAR),
      /* 14 */ new ColumnInfo("PROMPT", Types.VARCHAR, ResourceUtil.getValue("KNTA_Resources", "PROMPT_COLUMN_LABEL.TXT"), 1),
      /* 15 */ new ColumnInfo("TOKEN", Types.VARCHAR),
      /* 16 */ new ColumnInfo("COMPONENT_NAME", Types.VARCHAR),
      /* 17 */ new ColumnInfo(
        "RECONFIRM_FIELD_FLAG",
        Types.VARCHAR,
        ResourceUtil.getValue("KCRT_Resources", "RECONFIRM_COLUMN_LABEL.TXT"),
        5),
      /* 18 */ new ColumnInfo("CLEAR_FIELD_FLAG", Types.VARCHAR, ResourceUtil.getValue("KCRT_Resources", "CLEAR_COLUMN_LABEL.TXT"), 6),
      /* 19 */ new ColumnInfo("EDITABLE_FLAG", Types.VARCHAR, ResourceUtil.getValue("KCRT_Resources", "EDITABLE_COLUMN_LABEL.TXT"), 3),
      /* 20 */ new ColumnInfo("VISIBLE_FIELD_FLAG", Types.VARCHAR, ResourceUtil.getValue("KCRT_Resources", "VISIBLE_COLUMN_LABEL.TXT"), 2)
  };

  public static Set ignoreColumns = new HashSet();
  static {
    // columns that users of the table model do not edit
    ignoreColumns.add(new Integer(TAB_NUMBER));
    ignoreColumns.add(new Integer(EDITABLE_FLAG));
    ignoreColumns.add(new Integer(REQUEST_TYPE_ID));
    ignoreColumns.add(new Integer(STATUS_ID));
    ignoreColumns.add(new Integer(STATUS_NAME));
    ignoreColumns.add(new Integer(PROMPT));
    ignoreColumns.add(new Integer(TOKEN));
    ignoreColumns.add(new Integer(COMPONENT_NAME));
  }

  /**
   *    Creates an empty Capsule of this type.
   */
  public RequestTypeStatusDependenceCapsule() {
    super();
    full = false;
  }

  /**
   *    Creates a new field dependency capsule with data specified in the ResultSet
   *
   * @param rs records from the result set will fill the information for this
   *   capsule depending on what is required.
   * @exception   SQLException
   */
  public RequestTypeStatusDependenceCapsule(ResultSet rs, boolean full) throws SQLException {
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
    return null;
  }

  /**
   *  Return the User who last updated the field dependency capsule. Method used to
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
    return ((Integer) getFieldAt(FIELD_DEPENDENCY_ID)).toString();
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
    return -1;
  }

  /**
   *    Set the last update date of this object
   */
  public void setLastUpdateDate(String literalTimestamp) {
    setFieldAt(LAST_UPDATE_DATE, Timestamp.valueOf(literalTimestamp));
  }

  protected void applyReturnPacketLockHook(ReturnPacket rp) {
    // nothing to do
  }

  /**
   *   Return FieldTab Number
   *
   *@return the Field Tab Number
   */
  public int getFieldTabNum() {
    Integer ret = (Integer) getFieldAt(TAB_NUMBER);
    if (ret != null) {
      return ret.intValue();
    } else {
      return 0;
    }
  }

  /**
 *    Return Field's prompt if set
 *
 * @return the field's prompt
 */
  public String getFieldPrompt() {
    String ret = (String) getFieldAt(PROMPT);
    if (ret != null) {
      return ret;
    } else {
      return "";
    }
  }

  /**
   *   Return if field is a header field
   *
   * @return true - if is a header field
   */
  public boolean isHeaderField() {
    String ret = (String) getFieldAt(HEADER_FIELD_FLAG);
    if (ret != null) {
      return ret.equals("Y");
    } else {
      return false;
    }
  }

  /**
   *    Return field's prompt.
   *
   * @return String prompt set
   */
  public String toString() {
    return (String) getFieldAt(PROMPT);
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
    callableStmtInfo.setInt(callableStatement, 2, ((Integer) capsuleFields[FIELD_DEPENDENCY_ID]).intValue());
    callableStmtInfo.setInt(callableStatement, 3, ((Integer) capsuleFields[LAST_UPDATED_BY]).intValue());
    callableStmtInfo.setInt(callableStatement, 4, ((Integer) capsuleFields[REQUEST_TYPE_STATUS_ID]).intValue());
    callableStmtInfo.setInt(callableStatement, 5, ((Integer) capsuleFields[PARAMETER_SET_FIELD_ID]).intValue());
    callableStmtInfo.setString(callableStatement, 6, (String) capsuleFields[HEADER_FIELD_FLAG]);
    callableStmtInfo.setString(callableStatement, 7, (String) capsuleFields[REQUIRED_FIELD_FLAG]);
    callableStmtInfo.setString(callableStatement, 8, (String) capsuleFields[DISABLED_FIELD_FLAG]);
    callableStmtInfo.setString(callableStatement, 9, (String) capsuleFields[RECONFIRM_FIELD_FLAG]);
    callableStmtInfo.setString(callableStatement, 10, (String) capsuleFields[CLEAR_FIELD_FLAG]);
    callableStmtInfo.setString(callableStatement, 11, (String) capsuleFields[VISIBLE_FIELD_FLAG]);

    callableStmtInfo.setInt(callableStatement, 12, new Integer(userDebug).intValue());

  }

  public Object clone() {
    RequestTypeStatusDependenceCapsule clone_ = new RequestTypeStatusDependenceCapsule();
    super.cloneHelper(clone_);
    return clone_;
  }

  public void setIndexOfDisplayData(int index) {
    // do nothing
  }

  public int getIndexOfDisplayData() {
    return PROMPT;
  }

  /**
   *    Initialize the Flags for this Capsule
   */
  public void setDefaults() {
    setFieldAt(RECONFIRM_FIELD_FLAG, "N");
    setFieldAt(CLEAR_FIELD_FLAG, "N");
    setFieldAt(REQUIRED_FIELD_FLAG, "N");
    setFieldAt(DISABLED_FIELD_FLAG, "Y");
    setFieldAt(VISIBLE_FIELD_FLAG, "Y");
  }

  /**
   *    Users of the model do not get to edit all columns of the CLTableModel
   */
  public static Set getIgnoreColumns() {
    return ignoreColumns;
  }

}
