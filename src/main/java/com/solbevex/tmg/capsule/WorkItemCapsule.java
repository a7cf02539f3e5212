/*
 * Holds one work item row, made up of its id, name, description, set and type, read from a
 * ResultSet through COL_INFO into an array indexed by the constants below. The return-packet hook
 * has an empty body.
 */
package com.solbevex.tmg.capsule;

import com.solbevex.core.capsule.BaseCapsule;
import com.solbevex.core.db.ColumnInfo;
import com.solbevex.core.db.MeaningInfo;
import com.solbevex.core.packet.ReturnPacket;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

/**
 * Capsule to represent a Work Item that can be a meaning from Work Allocations.
 */
public class WorkItemCapsule extends BaseCapsule {
  public static final int WORK_ITEM_ID = 0;

  public static final int WORK_ITEM = 1;

  public static final int DESCRIPTION = 2;

  public static final int WORK_ITEM_SET_ID = 3;

  public static final int WORK_ITEM_TYPE_CODE = 4;

  /**
   * WORK_ITEM_SET_ID and WORK_ITEM_TYPE_CODE carry MeaningInfo entries naming WORK_ITEM_SET_NAME
   * and WORK_ITEM_TYPE. The index constants above must match the entry positions.
   */
  public static ColumnInfo[] COL_INFO = new ColumnInfo[] {
      new ColumnInfo("WORK_ITEM_ID", Types.INTEGER),
      new ColumnInfo("WORK_ITEM", Types.VARCHAR),
      new ColumnInfo("DESCRIPTION", Types.VARCHAR),
      new ColumnInfo("WORK_ITEM_SET_ID", Types.INTEGER, new MeaningInfo(
          "WORK_ITEM_SET_NAME")),
      new ColumnInfo("WORK_ITEM_TYPE_CODE", Types.VARCHAR, new MeaningInfo(
          "WORK_ITEM_TYPE")),

  };

  public WorkItemCapsule() {
  }

  public WorkItemCapsule(ResultSet rs) throws SQLException {
    setFields(rs, COL_INFO, true);
  }

  public ColumnInfo[] getColumnInfo() {
    return COL_INFO;
  }

  protected void applyReturnPacketHook(ReturnPacket rp) {
  }

}
