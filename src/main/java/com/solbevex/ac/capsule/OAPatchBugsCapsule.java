/*
 * Carries one row linking a patch to a bug as seven column slots and writes it through a stored
 * procedure call. setCallableStatement binds the save event, the link, patch and bug IDs, the
 * updater and the debug level by position. applyReturnPacketHook stores the returned key and
 * update time in the row. The ID columns have only setters here, and the two date columns have
 * getters and setters.
 */
package com.solbevex.ac.capsule;

import com.solbevex.core.capsule.BaseCapsule;
import com.solbevex.core.db.CallableStatementInfo;
import com.solbevex.core.db.ColumnInfo;
import com.solbevex.core.packet.ReturnPacket;

import java.sql.CallableStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;

public class OAPatchBugsCapsule extends BaseCapsule {

  // main constructor
  public OAPatchBugsCapsule() {
    // All slots start null, so the four IDs bound in setCallableStatement must be set before it
    // runs.
    capsuleFields = new Object[COL_INFO.length];
  }

  public OAPatchBugsCapsule(ResultSet rs) throws SQLException {
    setFields(rs, getColumnInfo(), true);
  }

  public ColumnInfo[] getColumnInfo() {
    return COL_INFO;
  }

  //--------  Methods for handling business rules and IO
  public void setCallableStatement(CallableStatementInfo csi, CallableStatement cs, int userDebug) throws SQLException {
    // Position 1 is the save event, 2 is PATCH_BUG_ID, 3 is PATCH_ID, 4 is BUG_ID, 5 is
    // LAST_UPDATED_BY and 6 is the debug level; CREATED_BY and both dates are not sent. Each
    // unboxed slot must be non-null, or NullPointerException is thrown.
    csi.setString(cs, 1, getSaveEvent());
    csi.setInt( cs, 2, ((Integer)capsuleFields[PATCH_BUG_ID]).intValue());         //PBS_PATCH_BUG_ID
    csi.setInt( cs, 3, ((Integer)capsuleFields[PATCH_ID]).intValue());     //PBS_PATCH_ID
    csi.setInt( cs, 4, ((Integer)capsuleFields[BUG_ID]).intValue());           //PBS_BUG_ID
    csi.setInt( cs,5,((Integer)capsuleFields[LAST_UPDATED_BY]).intValue()); //PBS_LAST_UPDATED_BY
    csi.setInt(cs, 6,  new Integer(userDebug) );

  }

  protected void applyReturnPacketHook(ReturnPacket rp) {
    // Overwrites PATCH_BUG_ID with the packet's key and LAST_UPDATE_DATE with its time.
    setPatchBugID(new Integer(rp.getPrimaryKey()));
    setLastUpdateDate(rp.getLastUpdateDate());
  }

  //--------  Getters and setters

  // Primary Key Column - PBS_PATCH_BUG_ID
  public void setPatchBugID(Integer x) {
    // Accepts null, which leaves setCallableStatement unable to unbox position 2.
    setFieldAt(PATCH_BUG_ID, x);
  }

  // Column - PBS_BUG_ID
  public void setBugID(int x) {
    setFieldAt(BUG_ID, new Integer(x));
  }

  // Column - PBS_PATCH_ID
  public void setPatchID(Integer x) {
    setFieldAt(PATCH_ID, x);
  }

  // Column - PBS_CREATION_DATE
  public java.sql.Timestamp getCreationDate() {
    return (java.sql.Timestamp)getFieldAt(CREATION_DATE);
  }

  public void setCreationDate(java.sql.Timestamp creationDate) {
    setFieldAt(CREATION_DATE, creationDate);
  }

  // Column - PBS_LAST_UPDATE_DATE
  public java.sql.Timestamp getLastUpdateDate() {
    return (java.sql.Timestamp)getFieldAt(LAST_UPDATE_DATE);
  }

  public void setLastUpdateDate(java.sql.Timestamp lastUpdateDate) {
    setFieldAt(LAST_UPDATE_DATE, lastUpdateDate);
  }

  // Column - PBS_LAST_UPDATED_BY
  public void setLastUpdatedBy(int x) {
    setFieldAt(LAST_UPDATED_BY, new Integer(x));
  }

  //--------  Cursor bindings - these are always the last in the class so they're easy to find
  public static final int PATCH_BUG_ID = 0;
  /**
   * Each index is the previous one plus one, from PATCH_BUG_ID 0 to LAST_UPDATE_DATE 6, matching
   * the COL_INFO order.
   */
  public static final int PATCH_ID = PATCH_BUG_ID + 1;
  public static final int BUG_ID = PATCH_ID + 1;
  public static final int CREATED_BY = BUG_ID + 1;
  public static final int CREATION_DATE = CREATED_BY + 1;
  public static final int LAST_UPDATED_BY = CREATION_DATE + 1;
  public static final int LAST_UPDATE_DATE = LAST_UPDATED_BY + 1;

  private static ColumnInfo[] COL_INFO = {
    new ColumnInfo("PATCH_BUG_ID", Types.INTEGER),
      new ColumnInfo("PATCH_ID", Types.INTEGER),
      new ColumnInfo("BUG_ID", Types.INTEGER),
      new ColumnInfo("CREATED_BY", Types.INTEGER),
      new ColumnInfo("CREATION_DATE", Types.TIMESTAMP),
      new ColumnInfo("LAST_UPDATED_BY", Types.INTEGER),
        new ColumnInfo("LAST_UPDATE_DATE", Types.TIMESTAMP),
  };

}
