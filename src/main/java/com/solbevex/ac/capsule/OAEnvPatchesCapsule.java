/*
 * Carries one row linking an environment to a patch as seven column slots and writes it to a
 * stored procedure call. A row starts empty from the no-arg constructor or filled from a ResultSet
 * through COL_INFO. setCallableStatement binds the save event, three IDs, the updater and the
 * debug level by position. applyReturnPacketHook writes the returned key and update time back into
 * ENV_PATCH_ID and LAST_UPDATE_DATE.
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

public class OAEnvPatchesCapsule extends BaseCapsule {


  // main constructor
  public OAEnvPatchesCapsule() {
    // All seven slots start null, so the int getters return -1 and getEnvPatchID returns null
    // until values are set.
    capsuleFields = new Object[COL_INFO.length];
  }

  public OAEnvPatchesCapsule(ResultSet rs) throws SQLException {
    setFields(rs, getColumnInfo(), true);
  }

  public ColumnInfo[] getColumnInfo() {
    return COL_INFO;
  }

  //--------  Methods for handling business rules and IO
  public void setCallableStatement(CallableStatementInfo csi, CallableStatement cs, int userDebug) throws SQLException {
    // Position 1 is the save event, 2 to 5 are the three IDs and the updater, and 6 is the debug
    // level; the creation and update columns are not sent. ENV_PATCH_ID, ENVIRONMENT_ID, PATCH_ID
    // and LAST_UPDATED_BY must all be set first, because unboxing a null slot throws
    // NullPointerException.
    csi.setString(cs, 1, getSaveEvent());
    csi.setInt( cs, 2, ((Integer)capsuleFields[ENV_PATCH_ID]).intValue());     //ADVX_ENV_PATCH_ID
    csi.setInt( cs, 3, ((Integer)capsuleFields[ENVIRONMENT_ID]).intValue());           //ADVX_ENVIRONMENT_ID
    csi.setInt( cs, 4,((Integer)capsuleFields[PATCH_ID]).intValue()); //ADVX_PATCH_ID
    csi.setInt( cs, 5,((Integer)capsuleFields[LAST_UPDATED_BY]).intValue()); //ADVX_LAST_UPDATED_BY
    csi.setInt(cs, 6,  new Integer(userDebug) );
  }

  protected void applyReturnPacketHook(ReturnPacket rp) {
    // The packet's key replaces whatever ENV_PATCH_ID held before, and its update time replaces
    // LAST_UPDATE_DATE.
    setEnvPatchID(new Integer(rp.getPrimaryKey()));
    setLastUpdateDate(rp.getLastUpdateDate());
  }

  /**
   * Returns the boxed value, so an unset key gives null, while getEnvironmentID and getPatchID
   * give -1.
   */
  public Integer getEnvPatchID() {
    return (Integer)getFieldAt(ENV_PATCH_ID);
  }

  // convenience method used by setters and getters below
  private int getIDColumn(int columnConstant) {
    // A null slot becomes -1; for example, a fresh no-arg row reports getPatchID() as -1.
    Integer colVal = (Integer)getFieldAt(columnConstant);
    return (colVal == null) ? -1 : colVal.intValue();
  }

  //--------  Getters and setters

  // Primary Key Column - ADVX_ENV_PATCH_ID
  public void setEnvPatchID(int x) {
    setFieldAt(ENV_PATCH_ID, new Integer(x));        
  }

  public int getEnvironmentID(){
      return getIDColumn(ENVIRONMENT_ID);
  }
  public void setEnvironmentID(int x) {
    setFieldAt(ENVIRONMENT_ID, new Integer(x));        
  }  

  public int getPatchID(){
      return getIDColumn(PATCH_ID);
  }
  /**
   * Takes the boxed type, so null can be stored; after that, getPatchID returns -1 and
   * setCallableStatement throws when it unboxes the slot.
   */
  public void setPatchId(Integer x) {
    setFieldAt(PATCH_ID, x);        
  }

  // Column - ADVX_CREATION_DATE
  public java.sql.Timestamp getCreationDate() {
    return (java.sql.Timestamp)getFieldAt(CREATION_DATE);
  }

  public void setCreationDate(java.sql.Timestamp creationDate) {
    setFieldAt(CREATION_DATE, creationDate);
  }

  // Column - ADVX_CREATED_BY
  public int getCreatedBy() {
    return getIDColumn(CREATED_BY);
  }

  public void setCreatedBy(int createdByNew) {
    setFieldAt(CREATED_BY, new Integer(createdByNew));
  }

  // Column - ADVX_LAST_UPDATE_DATE
  public java.sql.Timestamp getLastUpdateDate() {
    return (java.sql.Timestamp)getFieldAt(LAST_UPDATE_DATE);
  }

  public void setLastUpdateDate(java.sql.Timestamp lastUpdateDate) {
    setFieldAt(LAST_UPDATE_DATE, lastUpdateDate);
  }

  // Column - ADVX_LAST_UPDATED_BY
  public int getLastUpdatedBy() {
    return getIDColumn(LAST_UPDATED_BY);
  }

  public void setLastUpdatedBy(int lastUpdatedByNew) {
    setFieldAt(LAST_UPDATED_BY, new Integer(lastUpdatedByNew));
  }

  //--------  Cursor bindings - these are always the last in the class so they're easy to find
  public static final int ENV_PATCH_ID = 0;
  /**
   * Each index is the previous one plus one, from ENV_PATCH_ID 0 to LAST_UPDATE_DATE 6, matching
   * the COL_INFO positions below.
   */
  public static final int ENVIRONMENT_ID = ENV_PATCH_ID + 1;
  public static final int PATCH_ID = ENVIRONMENT_ID + 1;
  public static final int CREATED_BY = PATCH_ID + 1;
  public static final int CREATION_DATE = CREATED_BY + 1;
  public static final int LAST_UPDATED_BY = CREATION_DATE + 1;
  public static final int LAST_UPDATE_DATE = LAST_UPDATED_BY + 1;


  private static ColumnInfo[] COL_INFO = {
    new ColumnInfo("ENV_PATCH_ID", Types.INTEGER),
      new ColumnInfo("ENVIRONMENT_ID", Types.INTEGER),
      new ColumnInfo("PATCH_ID", Types.INTEGER),
      new ColumnInfo("CREATED_BY", Types.INTEGER),
      new ColumnInfo("CREATION_DATE", Types.TIMESTAMP),
      new ColumnInfo("LAST_UPDATED_BY", Types.INTEGER),
      new ColumnInfo("LAST_UPDATE_DATE", Types.TIMESTAMP)
  };
}
