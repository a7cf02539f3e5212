/*
 * Holds one three-column result row as an Object array whose slots follow COL_INFO. The row is
 * read through setFields from a ResultSet, or an empty array is sized to the column count. The
 * typed getters cast the slot named by each index constant.
 */
package com.solbevex.pfm.capsule;

import com.solbevex.core.capsule.BaseCapsule;
import com.solbevex.core.db.ColumnInfo;
import com.solbevex.core.packet.ReturnPacket;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

public class UpdateScoringKeyCapsule extends BaseCapsule
{
  /**
   * Each index must equal its column's position in COL_INFO, or the getters' casts read the wrong
   * slot.
   */
  public static final int DOMAIN_SCORE =
    0;
  public static final int REQUEST_ID =
    1;
  public static final int SCORE_DOMAIN_NAME =
    2;

  public static ColumnInfo[] COL_INFO;
  
  static
  {
    COL_INFO = new ColumnInfo[]{	new ColumnInfo("DOMAIN_SCORE",Types.INTEGER),
									new ColumnInfo("REQUEST_ID",Types.INTEGER),
									new ColumnInfo("SCORE_DOMAIN_NAME",Types.VARCHAR)							
	};
  }

  public UpdateScoringKeyCapsule()
  {
    setCapsuleFields(new Object[getColumnInfo().length]);
  }

  public UpdateScoringKeyCapsule(ResultSet rs)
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

  public Integer getDomainScore()
  {
    return (Integer)getFieldAt(DOMAIN_SCORE);
  }
  public Integer getRequestID()
  {
    return (Integer)getFieldAt(REQUEST_ID);
  }
  public String getDomainName()
  {
    return (String)getFieldAt(SCORE_DOMAIN_NAME);
  }
}
