/*
 * Holds one row pairing a child period with its parent period, stored as a seven-slot field array.
 * The int constants index that array and must match the column order in COL_INFO. The no-arg
 * constructor sizes an empty array from getColumnInfo before applying defaults, while the
 * ResultSet constructor fills the slots through setFields using COL_INFO. Getters cast slots to
 * Integer or String. getSeq turns a missing sequence into -1, and the period-in-time checks
 * compare the stored code against the CURRENT and FUTURE constants.
 */
package com.solbevex.core.capsule;

import com.solbevex.core.db.ColumnInfo;
import com.solbevex.core.packet.ReturnPacket;

import java.sql.ResultSet;
import java.sql.SQLException;

public class PeriodGroupCapsule extends BaseCapsule
{
  // Values for PERIOD_IN_TIME_CODE
  public static final String PERIOD_IN_TIME_CURRENT = "CURRENT";
  public static final String PERIOD_IN_TIME_PAST = "PAST";
  public static final String PERIOD_IN_TIME_FUTURE = "FUTURE";

  /**
   * Each index must equal the position of the column with the same name in COL_INFO, or the
   * getters read the wrong slot.
   */
  public static final int CHILD_PERIOD_ID = 0;
  public static final int CHILD_PERIOD_CODE = 1;
  public static final int CHILD_PERIOD_SHORT_NAME = 2;
  public static final int PARENT_PERIOD_ID = 3;
  public static final int PARENT_PERIOD_NAME = 4;
  public static final int PERIOD_IN_TIME_CODE = 5;
  public static final int SEQ = 6;


  /**
   * Array order fixes the slot numbers, so a new column needs a matching index constant; its
   * length also sizes the array in the no-arg constructor.
   */
  public static ColumnInfo[] COL_INFO = new ColumnInfo[]
  {new ColumnInfo("CHILD_PERIOD_ID", java.sql.Types.INTEGER),
  new ColumnInfo("CHILD_PERIOD_CODE", java.sql.Types.VARCHAR),
  new ColumnInfo("CHILD_PERIOD_SHORT_NAME", java.sql.Types.VARCHAR),
  new ColumnInfo("PARENT_PERIOD_ID", java.sql.Types.INTEGER),
  new ColumnInfo("PARENT_PERIOD_NAME", java.sql.Types.VARCHAR),
  new ColumnInfo("PERIOD_IN_TIME_CODE", java.sql.Types.VARCHAR),
  new ColumnInfo("SEQ", java.sql.Types.INTEGER)
  };

  public PeriodGroupCapsule ()
  {
    // The array is built with one slot per COL_INFO entry before setCapsuleDefaults runs.
    setCapsuleFields(new Object[getColumnInfo().length]);
    setCapsuleDefaults();
  }

  public boolean isMultiResultSetEnabled()
  {
    return true;
  }

  public PeriodGroupCapsule(ResultSet rs) throws SQLException
  {
    setFields(rs, COL_INFO, true);
  }

  public ColumnInfo[] getColumnInfo()
  {
    return COL_INFO;
  }

  /**
   * Returns the ID of the child period
   */
  public Integer getChildPeriodID()
  {
    return (Integer) getFieldAt(CHILD_PERIOD_ID);
  }

  /**
   * Returns the ID of the parent period
   */
  public Integer getParentPeriodID()
  {
    return (Integer) getFieldAt(PARENT_PERIOD_ID);
  }

  /**
   * Returns the parent period name
   */
  public String getParentPeriodName()
  {
    return (String) getFieldAt(PARENT_PERIOD_NAME);
  }


  /**
   * Returns the sequence number, or null if not set
   */
  public Integer getSeqInteger()
  {
    return (Integer) getFieldAt(SEQ);
  }


  /**
   * Returns the sequence number, or -1 if not set
   */
  public int getSeq()
  {
    // A null slot, whether never set or read as NULL, gives -1; a stored 3 gives 3.
    Integer seqStr = (Integer) getFieldAt(SEQ);
    if (seqStr == null)
    {
      return -1;
    }
    else
    {
      return (seqStr).intValue();
    }
  }

  protected void applyReturnPacketHook(ReturnPacket rp)
  {
  }

  public boolean isCurrentPeriod()
  {
    // equals is called on the constant, so a null period code yields false rather than throwing.
    return PERIOD_IN_TIME_CURRENT.equals(getFieldAt(PERIOD_IN_TIME_CODE));
  }

  public boolean isFuturePeriod()
  {
    return PERIOD_IN_TIME_FUTURE.equals(getFieldAt(PERIOD_IN_TIME_CODE));
  }

}
