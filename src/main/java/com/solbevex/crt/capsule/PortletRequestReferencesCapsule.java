/*
 * Describes one reference row linked to a request as 21 typed columns, loaded from a JDBC
 * ResultSet by BaseCapsule.setFields using COL_INFO. Each int constant is the index of the
 * same-named entry, so reads by constant depend on the table order. The two-argument constructor
 * passes the caller's fullRows flag, the one-argument constructor passes true, and the no-argument
 * constructor reads nothing.
 */
package com.solbevex.crt.capsule;

import com.solbevex.core.capsule.BaseCapsule;
import com.solbevex.core.db.ColumnInfo;
import com.solbevex.core.packet.ReturnPacket;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

public class PortletRequestReferencesCapsule extends BaseCapsule {
	
  /**
   * Constants run from 0 to 20 without gaps, one per COL_INFO entry.
   */
  public static final int FULL_REFERENCE_NAME = 0;
  public static final int TARGET_TYPE_CODE = 1;
  public static final int REFERENCE_DETAIL = 2;
  public static final int REFERENCE_STATUS = 3;
  public static final int REF_USER_NAME_LIST = 4;
  public static final int REFERENCE_DESCRIPTION = 5;
  public static final int REF_USER_NAME_LIST_HOVER = 6;
  /**
   * The only FLOAT column; every other numeric column here is INTEGER.
   */
  public static final int REF_PERCENT_COMPLETE = 7;
  public static final int TARGET_HAS_EXCEPTIONS_FLAG = 8;
  public static final int TARGET_SUMMARY_CONDITION = 9;
  /**
   * SOURCE_ID is declared INTEGER while TARGET_ID, at 11, is declared VARCHAR. A change to either
   * type has to match what the query returns for that column.
   */
  public static final int SOURCE_ID = 10;
  public static final int TARGET_ID = 11;
  public static final int RELATIONSHIP_NAME = 12;
  public static final int SOURCE_DESCRIPTION = 13;
  public static final int IS_USER_PARTICIPANT = 14;
  public static final int REF_ID_HOVER = 15;
  public static final int URL_LINK = 16;
  public static final int ATTACHMENT_LINK = 17;
  public static final int REFERENCE_ID = 18;
  public static final int SOURCE_REQUEST_TYPE = 19;
  public static final int CREATION_DATE = 20;
  /**
   * The trailing comma after CREATION_DATE is allowed by Java and adds no element, so the array
   * holds 21 entries at positions 0 to 20.
   */
  public static ColumnInfo[] COL_INFO = {      
      new ColumnInfo("FULL_REFERENCE_NAME",                  Types.VARCHAR),
      new ColumnInfo("TARGET_TYPE_CODE",                  Types.INTEGER),
      new ColumnInfo("REFERENCE_DETAIL",                  Types.VARCHAR),      
      new ColumnInfo("REFERENCE_STATUS",                  Types.VARCHAR),  
  	  new ColumnInfo("REF_USER_NAME_LIST",                  Types.VARCHAR),      
      new ColumnInfo("REFERENCE_DESCRIPTION",                  Types.VARCHAR),      
      new ColumnInfo("REF_USER_NAME_LIST_HOVER",                  Types.VARCHAR),
      new ColumnInfo("REF_PERCENT_COMPLETE",                  Types.FLOAT),
      new ColumnInfo("TARGET_HAS_EXCEPTIONS_FLAG",                  Types.VARCHAR),            
      new ColumnInfo("TARGET_SUMMARY_CONDITION",                  Types.VARCHAR),      
      new ColumnInfo("SOURCE_ID",                  Types.INTEGER),
      new ColumnInfo("TARGET_ID",                  Types.VARCHAR),
      new ColumnInfo("RELATIONSHIP_NAME",                  Types.VARCHAR),
      new ColumnInfo("SOURCE_DESCRIPTION",                  Types.VARCHAR),
      new ColumnInfo("IS_USER_PARTICIPANT",                  Types.VARCHAR),
      new ColumnInfo("REF_ID_HOVER",                  Types.VARCHAR),
      new ColumnInfo("URL_LINK",                  Types.VARCHAR),
      new ColumnInfo("ATTACHMENT_LINK",                  Types.VARCHAR),
      new ColumnInfo("REFERENCE_ID",                  Types.INTEGER),
      new ColumnInfo("SOURCE_REQUEST_TYPE",                  Types.VARCHAR),
      new ColumnInfo("CREATION_DATE",                  Types.TIMESTAMP),      
      
  };

  /**
   * Forwards fullRows to setFields unchanged; the one-argument form fixes it to true.
   */
  public PortletRequestReferencesCapsule(ResultSet rs, boolean fullRows) throws SQLException {
    setFields(rs, COL_INFO, fullRows);
  }

  public PortletRequestReferencesCapsule() {
  }

  public PortletRequestReferencesCapsule(ResultSet rs) throws SQLException {
    setFields(rs, COL_INFO, true);
  }

  public ColumnInfo[] getColumnInfo() {
    return COL_INFO;
  }

  /**
   * Leaves the return packet unchanged.
   */
  protected void applyReturnPacketHook(ReturnPacket rp) {
  }

}
