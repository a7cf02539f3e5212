package com.solbevex.crt.capsule;

import com.solbevex.core.capsule.BaseCapsule;
import com.solbevex.core.db.CallableStatementInfo;
import com.solbevex.core.db.ColumnInfo;
import com.solbevex.core.packet.ReturnPacket;

import java.sql.CallableStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

/**
 * Field values are held in an array indexed by the constants below, so each constant must match
 * the position of its column in COL_INFO.
 */
public class RequestSearchColumnsCapsule extends BaseCapsule {

  public static final int REQUEST_SEARCH_COLUMN_ID = 0;

  public static final int CREATION_DATE = 1; // CREATION_DATE DATE

  public static final int CREATED_BY = 2; // CREATED_BY INTEGER

  public static final int LAST_UPDATE_DATE = 3; // LAST_UPDATE_DATE DATE

  public static final int LAST_UPDATED_BY = 4; // LAST_UPDATED_BY INTEGER

  public static final int USER_ID = 5;

  public static final int REQUEST_TYPE_ID = 6;

  public static ColumnInfo[] COL_INFO =
    {
      new ColumnInfo("REQUEST_SEARCH_COLUMN_ID", Types.INTEGER),
      new ColumnInfo("CREATION_DATE", Types.TIMESTAMP),
      new ColumnInfo("CREATED_BY", Types.INTEGER),
      new ColumnInfo("LAST_UPDATE_DATE", Types.TIMESTAMP),
      new ColumnInfo("LAST_UPDATED_BY", Types.INTEGER),
      new ColumnInfo("USER_ID", Types.INTEGER),
      new ColumnInfo("REQUEST_TYPE_ID", Types.INTEGER),
    };

  /**
   *   Creates an empty capsule.
   */
  public RequestSearchColumnsCapsule() {
    // Default storage for fields.
    setCapsuleFields(new Object[getColumnInfo().length]);
  }

  /**
   *   Creates a capsule from a result set.
   *
   * @param   rs the result set use to construct object
   * @exception   SQLException
   */
  public RequestSearchColumnsCapsule(ResultSet rs) throws SQLException {
    // read data from provided result set
    setFields(rs, COL_INFO, true);
  }

  /**
   *   Return array containing base column information.
   *
   * @return ColInfo array for the table containing all columns.
   */
  public ColumnInfo[] getColumnInfo() {
    return COL_INFO;
  }

  /**
   *   Set parameters on the Callable Statement.
   *
   * @param callableStmtInfo
   * @param callableStatement
   */
  public void setCallableStatement(
    CallableStatementInfo callableStmtInfo,
    CallableStatement callableStatement,
    int userDebug)
    throws SQLException {
    // Parameter 1 takes the save event; the capsule fields start at parameter 2, so this order
    // must match the stored procedure's signature.
    callableStmtInfo.setString(callableStatement, 1, getSaveEvent());
    // Set other values onto the Stored Procedure
    callableStmtInfo.setInt(callableStatement, 2, ((Integer) capsuleFields[0]).intValue());
    // Each cast assumes the field holds a non-null Integer; an unset field throws
    // NullPointerException here, not a database error.
    callableStmtInfo.setInt(callableStatement, 3, ((Integer) capsuleFields[LAST_UPDATED_BY]).intValue());
    callableStmtInfo.setInt(callableStatement, 4, ((Integer) capsuleFields[USER_ID]).intValue());
    callableStmtInfo.setInt(callableStatement, 5, ((Integer) capsuleFields[REQUEST_TYPE_ID]).intValue());
    // Always the last parameter, after all capsule values.
    callableStmtInfo.setInt(callableStatement, 6, new Integer(userDebug).intValue());
  }

  /**
   * Nothing from a return packet is copied back, so keys or dates the save creates are not
   * reflected in this capsule.
   */
  protected void applyReturnPacketHook(ReturnPacket rp) {
  }

}
