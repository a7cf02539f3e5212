/*
 * Holds one row of the KPFM_SCORE_SELECTIONS table as an Object array whose slots follow COL_INFO.
 * The field-index constants, the getters and the two constructors all rely on that shared order. A
 * capsule is built empty or from the current ResultSet row. createBatchUpdate builds a BatchUpdate
 * from the same column list, table, sequence and unsaved-column set.
 */
package com.solbevex.pfm.capsule;

import com.solbevex.core.capsule.BaseCapsule;
import com.solbevex.core.db.BatchUpdate;
import com.solbevex.core.db.ColumnInfo;
import com.solbevex.core.packet.ReturnPacket;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.HashSet;

public class ScoreSelectionCapsule extends BaseCapsule
{
  /**
   * Each index is a position in both COL_INFO and the field array, so it must match its entry
   * there; for example, SCORE_SELECTION_NAME is 7, the eighth entry, a VARCHAR.
   */
  public static final int SCORE_SELECTION_ID =
    0;
  public static final int CREATION_DATE =
    1;
  public static final int CREATED_BY =
    2;
  public static final int LAST_UPDATE_DATE =
    3;
  public static final int LAST_UPDATED_BY =
    4;
  public static final int SCORE_CRITERION_ID =
    5;
  public static final int SCORE_SELECTION_VALUE =
    6;
  public static final int SCORE_SELECTION_NAME =
    7;

  public static ColumnInfo[] COL_INFO;
  public static final String BASE_TABLE = "KPFM_SCORE_SELECTIONS";
  public static final String SEQUENCE = "KPFM_SCORE_SELECTIONS_S";
  public static final HashSet UNSAVED_COLUMNS;
  
  static
  {
    // Reordering these entries without renumbering the constants makes the getters cast the wrong
    // slot; getSelectionName would then meet an Integer and throw ClassCastException.
    COL_INFO = new ColumnInfo[]{	new ColumnInfo("SCORE_SELECTION_ID",Types.INTEGER),
									new ColumnInfo("CREATION_DATE",Types.TIMESTAMP),
									new ColumnInfo("CREATED_BY",Types.INTEGER),
									new ColumnInfo("LAST_UPDATE_DATE",Types.TIMESTAMP),
									new ColumnInfo("LAST_UPDATED_BY",Types.INTEGER),
									new ColumnInfo("SCORE_CRITERION_ID",Types.INTEGER),
									new ColumnInfo("SCORE_SELECTION_VALUE",Types.INTEGER),
									new ColumnInfo("SCORE_SELECTION_NAME",Types.VARCHAR)								
	};
    // Starts empty, so the BatchUpdate gets an empty set.
    UNSAVED_COLUMNS = new HashSet(1);
  }

  public static BatchUpdate createBatchUpdate()
  {
    // The literals repeat BASE_TABLE and SEQUENCE, so a rename must change both places.
    return (new BatchUpdate(COL_INFO,"KPFM_SCORE_SELECTIONS",
							"KPFM_SCORE_SELECTIONS_S",	0,
							UNSAVED_COLUMNS,null));
  }

  public ScoreSelectionCapsule()
  {
    // One slot per column, each null until set.
    setCapsuleFields(new Object[getColumnInfo().length]);
  }

  public ScoreSelectionCapsule(ResultSet rs)
    throws SQLException
  {
    setFields(rs,COL_INFO,true);
  }

  public ColumnInfo[] getColumnInfo()
  {
    return COL_INFO;
  }

  protected void applyReturnPacketHook(ReturnPacket rp)
  {
  }

  public Integer getSelectionID()
  {
    return (Integer)getFieldAt(SCORE_SELECTION_ID);
  }
  public Integer getSelectionValue()
  {
    return (Integer)getFieldAt(SCORE_SELECTION_VALUE);
  }
  public String getSelectionName()
  {
    return (String)getFieldAt(SCORE_SELECTION_NAME);
  }  
  public Object clone()
  {
    ScoreSelectionCapsule _clone = new ScoreSelectionCapsule();
    cloneHelper(_clone);
    // Unlike a capsule from the no-argument constructor, the copy is flagged dirty and update
    // before it is returned.
    _clone.setDirty(true);
    _clone.setUpdate(true);
    return _clone;
  }
}
