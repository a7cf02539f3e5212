/*
 * Represents a request summary row of 23 typed columns, filled from a JDBC ResultSet through
 * BaseCapsule.setFields and COL_INFO. The columns cover request audit fields, display names,
 * assignee contact details, a priority sequence and a request count. Index constants point at the
 * same-named entries, so reading by constant relies on the table order. The constructors either
 * forward a fullRows flag, pass true, or read nothing, and the capsule reports multi-result-set
 * support as enabled.
 */
package com.solbevex.crt.capsule;

import com.solbevex.core.capsule.BaseCapsule;
import com.solbevex.core.db.ColumnInfo;
import com.solbevex.core.packet.ReturnPacket;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

public class PortletRequestSummaryCapsule extends BaseCapsule {
	
  /**
   * Positions 0 to 5 repeat the list capsule's audit columns with the same types. From 6 onward
   * the numbering differs, so constants from one class must not be used to index the other.
   */
  public static final int REQUEST_ID = 0;
  public static final int CREATION_DATE = 1;
  public static final int CREATED_BY = 2;
  public static final int LAST_UPDATE_DATE = 3;
  public static final int LAST_UPDATED_BY = 4;
  public static final int ENTITY_LAST_UPDATE_DATE = 5;
  public static final int REQUEST_TYPE_NAME = 6;
  public static final int PROJECT_NAME = 7;
  public static final int STATUS_NAME = 8;
  public static final int ASSIGNED_TO_USER = 9;
  public static final int ASSIGNED_TO_GROUPNAME = 10;
  public static final int PRIORITY_MEANING = 11;
  public static final int WORKFLOW_ID = 12;
  public static final int WORKFLOW_NAME = 13;
  public static final int MODULE_MEANING = 14;
  public static final int COMPANY_NAME = 15;
  public static final int DEPARTMENT_MEANING = 16;
  public static final int ASSIGNED_TO_USER_FIRST_NAME = 17;
  public static final int ASSIGNED_TO_USER_LAST_NAME = 18;
  public static final int ASSIGNED_TO_USER_EMAIL_ADDRESS = 19;
  public static final int ASSIGNED_TO_USER_PHONE_NUMBER = 20;
  /**
   * PRIORITY_MEANING is 11 but its sequence is 21, so the two are not adjacent as they are in the
   * list capsule.
   */
  public static final int PRIORITY_MEANING_SEQ = 21;
	/**
	 * Last position, so COL_INFO must end with NUM_REQUESTS.
	 */
	public static final int NUM_REQUESTS = 22;
  /**
   * Holds 23 entries at positions 0 to 22; the trailing comma after NUM_REQUESTS adds no element.
   */
  public static ColumnInfo[] COL_INFO = {      
      new ColumnInfo("REQUEST_ID",                  Types.INTEGER),
      new ColumnInfo("CREATION_DATE",                 Types.TIMESTAMP),
      new ColumnInfo("CREATED_BY",                 Types.INTEGER),
      new ColumnInfo("LAST_UPDATE_DATE",                 Types.TIMESTAMP),        
      new ColumnInfo("LAST_UPDATED_BY",                 Types.INTEGER),
      new ColumnInfo("ENTITY_LAST_UPDATE_DATE",                 Types.TIMESTAMP),
      new ColumnInfo("REQUEST_TYPE_NAME",                 Types.VARCHAR),
      new ColumnInfo("PROJECT_NAME",                 Types.VARCHAR),
      new ColumnInfo("STATUS_NAME",                 Types.VARCHAR),
      new ColumnInfo("ASSIGNED_TO_USER",                 Types.VARCHAR),
      new ColumnInfo("ASSIGNED_TO_GROUPNAME",                 Types.VARCHAR),
      new ColumnInfo("PRIORITY_MEANING",                        Types.VARCHAR),
      new ColumnInfo("WORKFLOW_ID",                        Types.INTEGER),
      new ColumnInfo("WORKFLOW_NAME",                        Types.VARCHAR),
      new ColumnInfo("MODULE_MEANING",                      Types.VARCHAR),
      new ColumnInfo("COMPANY_NAME",                     Types.VARCHAR),
      new ColumnInfo("DEPARTMENT_MEANING",                      Types.VARCHAR),
      new ColumnInfo("ASSIGNED_TO_USER_FIRST_NAME",                        Types.VARCHAR),
      new ColumnInfo("ASSIGNED_TO_USER_LAST_NAME",                        Types.VARCHAR),
      new ColumnInfo("ASSIGNED_TO_USER_EMAIL_ADDRESS",                         Types.VARCHAR),
      new ColumnInfo("ASSIGNED_TO_USER_PHONE_NUMBER",                        Types.VARCHAR),
      new ColumnInfo("PRIORITY_MEANING_SEQ",                        Types.INTEGER),
			new ColumnInfo("NUM_REQUESTS",                        Types.INTEGER),      
  };

  /**
   * Passes the caller's fullRows flag to setFields; the one-argument constructor fixes it to true.
   */
  public PortletRequestSummaryCapsule(ResultSet rs, boolean fullRows) throws SQLException {
    setFields(rs, COL_INFO, fullRows);
  }

  public PortletRequestSummaryCapsule() {
  }


  public PortletRequestSummaryCapsule(ResultSet rs) throws SQLException {
    setFields(rs, COL_INFO, true);
  }

  
  public ColumnInfo[] getColumnInfo() {
    // Returns the shared static table itself rather than a copy.
    return COL_INFO;
  }

  public boolean isMultiResultSetEnabled() {
    return true;
  }

  /**
   * Does nothing to the return packet.
   */
  protected void applyReturnPacketHook(ReturnPacket rp) {
  }

}
