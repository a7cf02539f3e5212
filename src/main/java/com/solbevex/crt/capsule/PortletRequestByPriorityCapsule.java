/*
 * Holds one priority bucket, made up of a label, an integer sequence value and a request count,
 * read from a ResultSet through the three-entry COL_INFO table (positions 0 to 2).
 */
package com.solbevex.crt.capsule;

import com.solbevex.core.capsule.BaseCapsule;
import com.solbevex.core.db.ColumnInfo;
import com.solbevex.core.packet.ReturnPacket;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

public class PortletRequestByPriorityCapsule extends BaseCapsule {
	
  public static final int PRIORITY_MEANING = 0;
  public static final int PRIORITY_MEANING_SEQ = 1;
  public static final int NUM_REQUESTS = 2;
  public static ColumnInfo[] COL_INFO = {
      new ColumnInfo("PRIORITY_MEANING", Types.VARCHAR),
      new ColumnInfo("PRIORITY_MEANING_SEQ", Types.INTEGER),
      new ColumnInfo("NUM_REQUESTS", Types.INTEGER)
  };

  /**
   * Lets the caller choose the flag passed to setFields; the one-argument constructor always
   * passes true.
   */
  public PortletRequestByPriorityCapsule(ResultSet rs, boolean fullRows) throws SQLException {
    setFields(rs, COL_INFO, fullRows);
  }

  public PortletRequestByPriorityCapsule() {
  }


  public PortletRequestByPriorityCapsule(ResultSet rs) throws SQLException {
    setFields(rs, COL_INFO, true);
  }

  
  public ColumnInfo[] getColumnInfo() {
    return COL_INFO;
  }


  protected void applyReturnPacketHook(ReturnPacket rp) {
  }

}
