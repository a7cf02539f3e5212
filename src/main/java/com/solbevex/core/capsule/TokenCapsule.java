/*
 * Holds one token row as a six-slot field array whose positions match COL_INFO and the index
 * constants. The array is filled either from explicit values or from a JDBC ResultSet through the
 * inherited setFields. getColumnInfo exposes the column layout for table display, and toString
 * shows the token text.
 */
package com.solbevex.core.capsule;

import com.solbevex.core.db.ColumnInfo;
import com.solbevex.core.packet.ReturnPacket;
import com.solbevex.core.util.CLTableModelAccessible;
import com.solbevex.core.util.ResourceUtil;

import java.sql.ResultSet;
import java.sql.SQLException;

public class TokenCapsule extends BaseCapsule
  implements CLTableModelAccessible
{
  public static final int ENTITY_ID = 0;
  public static final int TOKEN = 1;
  public static final int TOKEN_ID = 2;
  public static final int TOKEN_TYPE = 3;
  public static final int COLUMN_NAME = 4;
  public static final int DESCRIPTION = 5;
  /**
   * Types 4 and 12 are the java.sql.Types codes for INTEGER and VARCHAR; only TOKEN and
   * DESCRIPTION carry a resource label.
   */
  public static ColumnInfo[] COL_INFO = { new ColumnInfo("ENTITY_ID", 4), new ColumnInfo("TOKEN", 12, ResourceUtil.getValue("KNTA_Resources", "TOKEN_COLUMN_LABEL.TXT"), 1), new ColumnInfo("TOKEN_ID", 4), new ColumnInfo("TOKEN_TYPE", 12), new ColumnInfo("COLUMN_NAME", 12), new ColumnInfo("DESCRIPTION", 12, ResourceUtil.getValue("KNTA_Resources", "DESCRIPTION_COLUMN_LABEL.TXT"), 2) };

  public String toString()
  {
    return (String)getFieldAt(TOKEN);
  }

  public ColumnInfo[] getColumnInfo()
  {
    return COL_INFO;
  }

  protected void applyReturnPacketHook(ReturnPacket rp)
  {
  }

  public TokenCapsule()
  {
  }

  public TokenCapsule(String token, Integer tokenID)
  {
    // The array is allocated before any setFieldAt; tokenID lands in the ENTITY_ID slot, and
    // TOKEN_ID, TOKEN_TYPE and COLUMN_NAME stay null.
    setCapsuleFields(new Object[COL_INFO.length]);
    setFieldAt(TOKEN, token);
    setFieldAt(ENTITY_ID, tokenID);
  }

  public TokenCapsule(String token, Integer tokenID, String description)
  {
    this(token, tokenID);
    setFieldAt(DESCRIPTION, description);
  }

  public TokenCapsule(ResultSet rs)
    throws SQLException
  {
    setCapsuleFields(new Object[COL_INFO.length]);
    setFields(rs, COL_INFO, true);
  }
}
