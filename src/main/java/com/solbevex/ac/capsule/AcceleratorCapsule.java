/*
 * Holds one accelerator row as an array of twelve column values, read from a JDBC ResultSet
 * through COL_INFO and addressed by the index constants. Typed accessors cast the slot for one
 * column, and getFieldNameAt exposes column names by position for table-model use. When a return
 * packet is applied, applyReturnPacketHook stamps the last-update columns from the packet and the
 * session user, and it fills the creation columns only while CREATED_BY is still empty.
 */
package com.solbevex.ac.capsule;

import com.solbevex.core.capsule.BaseCapsule;
import com.solbevex.core.client.SessionManager;
import com.solbevex.core.db.ColumnInfo;
import com.solbevex.core.packet.ReturnPacket;
import com.solbevex.core.util.CLTableModelAccessible;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;

public class AcceleratorCapsule extends BaseCapsule implements CLTableModelAccessible {

  /**
   * Each constant is the slot of its column in capsuleFields and must equal that column's position
   * in COL_INFO; for example, ACCELERATOR_NAME 5 matches the sixth entry.
   */
  public static final int ACCELERATOR_ID = 0;
  public static final int CREATED_BY = 1;
  public static final int CREATION_DATE = 2;
  public static final int LAST_UPDATED_BY = 3;
  public static final int LAST_UPDATE_DATE = 4;
  public static final int ACCELERATOR_NAME = 5;
  public static final int DESCRIPTION = 6;
  public static final int ENABLED_FLAG = 7;
  public static final int VERSION = 8;
  public static final int ORIGINAL_ENABLED_FLAG = 9;
  public static final int SHORT_NAME = 10;
  public static final int TOKEN_NAME_PREFIX = 11;

  /**
   * Fills the slots from the current row of rs using COL_INFO; the flag goes to setFields
   * unchanged.
   */
  public AcceleratorCapsule(ResultSet rs, boolean x) throws SQLException {
    setFields(rs, COL_INFO, x);
  }

  /**
   * The order here fixes the slot order read by setFields and the names returned by
   * getFieldNameAt, so adding or moving a column means renumbering the constants above.
   */
  public static ColumnInfo[] COL_INFO = {
    new ColumnInfo("ACCELERATOR_ID", Types.INTEGER, false),     //pkey
      new ColumnInfo("CREATED_BY", Types.INTEGER),
      new ColumnInfo("CREATION_DATE", Types.TIMESTAMP),
      new ColumnInfo("LAST_UPDATED_BY", Types.INTEGER),
      new ColumnInfo("LAST_UPDATE_DATE", Types.TIMESTAMP),
      new ColumnInfo("ACCELERATOR_NAME", Types.VARCHAR, false),
      new ColumnInfo("DESCRIPTION", Types.VARCHAR, false),
    new ColumnInfo("ENABLED_FLAG", Types.VARCHAR, false),
    new ColumnInfo("VERSION", Types.VARCHAR, false),
    new ColumnInfo("ORIGINAL_ENABLED_FLAG", Types.VARCHAR, false),
      new ColumnInfo("SHORT_NAME", Types.VARCHAR, false),
      new ColumnInfo("TOKEN_NAME_PREFIX", Types.VARCHAR, false)
  };


  public ColumnInfo[] getColumnInfo() {
    return COL_INFO;
  }

  public Timestamp getLastUpdateDate() {
    return (Timestamp)capsuleFields[LAST_UPDATE_DATE];
  }

  /**
   * Unboxes the slot, so it throws NullPointerException while LAST_UPDATED_BY is still null.
   */
  public int getLastUpdatedBy() {
    return ((Integer)capsuleFields[LAST_UPDATED_BY]).intValue();
  }

  /**
   * Timestamp.valueOf needs the JDBC escape form yyyy-[m]m-[d]d hh:mm:ss[.f...] and throws
   * IllegalArgumentException for any other text.
   */
  public void setLastUpdateDate(String str) {
    setFieldAt(LAST_UPDATE_DATE, Timestamp.valueOf(str));
  }

  public int getPrimaryKeyValue() {
    return ((Integer)getFieldAt(ACCELERATOR_ID)).intValue();
  }

  public String getAcceleratorName() {
    return ((String)getFieldAt(ACCELERATOR_NAME)).toString();
  }

  public String getVersion() {
    return ((String)getFieldAt(VERSION)).toString();
  }

  public void setEnabled(String str) {
    setFieldAt(ENABLED_FLAG, str);
  }

  /**
   * Only the exact string "Y" counts as enabled; "y", "N" or any other value gives false, and a
   * null flag throws NullPointerException.
   */
  public boolean isEnabled() {
    return ((String)getFieldAt(ENABLED_FLAG)).equals("Y");
  }

  public void applyReturnPacketHook(ReturnPacket rp) {
    capsuleFields[LAST_UPDATE_DATE] = rp.getLastUpdateDate();
    // The updater comes from the current session, not from the packet.
    capsuleFields[LAST_UPDATED_BY] = SessionManager.getUserID();

    /**
     * Handle created by/creation date if this row has not yet been saved previously
     */
    if (capsuleFields[CREATED_BY] == null) {
      // These copy the values just stamped above, so the first time through, creation and last
      // update record the same user and time; the copies must come after the two stamps, or they
      // would copy stale values.
      capsuleFields[CREATED_BY] = capsuleFields[LAST_UPDATED_BY];
      capsuleFields[CREATION_DATE] = capsuleFields[LAST_UPDATE_DATE];
    }
  }

  /*---------------------------------------------------------------------------
   |    This method is a part of CLTableModelAccessible to list out the details
   |    of the column.
   | PARAMETERS
   |      int col - Index of the corresponding CL column.
   | RETURN
   |      String - name of the column.
   +--------------------------------------------------------------------------*/
  public String getFieldNameAt(int col) {
    // col must lie in 0 to 11, or the array access throws ArrayIndexOutOfBoundsException; for
    // example, getFieldNameAt(5) returns "ACCELERATOR_NAME".
    return COL_INFO[col].getColumnName();
  }

}
