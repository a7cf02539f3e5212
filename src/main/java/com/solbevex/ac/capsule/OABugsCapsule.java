/*
 * Carries one bug row as twelve column slots and writes it to a stored procedure call. A row comes
 * either empty from the no-arg constructor or filled from a ResultSet through COL_INFO, and
 * callers then change it through the typed accessors. setCallableStatement binds the save event,
 * nine column values and the debug level by position. applyReturnPacketHook copies the key and the
 * update time from the packet back into the row. The index constants at the end and the order of
 * COL_INFO address the same slots, so they must stay in step.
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

public class OABugsCapsule extends BaseCapsule {


  // main constructor
  public OABugsCapsule() {
    // Sizing from COL_INFO makes every slot start null, so the ID getters report -1 and the string
    // getters report null until a value is set.
    capsuleFields = new Object[COL_INFO.length];
  }

  public OABugsCapsule(ResultSet rs) throws SQLException {
    // The true flag is passed straight to setFields.
    setFields(rs, getColumnInfo(), true);
  }

  public ColumnInfo[] getColumnInfo() {
    return COL_INFO;
  }

  //--------  Methods for handling business rules and IO
  public void setCallableStatement(CallableStatementInfo csi, CallableStatement cs, int userDebug) throws SQLException {
    // Positions must match the procedure's parameter order: 1 is the save event, 2 to 10 are the
    // columns named at the end of each line, and 11 is the debug level. CREATED_BY, CREATION_DATE
    // and LAST_UPDATE_DATE are not sent. On a row from the no-arg constructor, call setBugID and
    // setLastUpdatedBy first, because the casts at positions 2 and 3 unbox and throw
    // NullPointerException on a null slot.
    csi.setString(cs, 1, getSaveEvent());
    csi.setInt( cs, 2, ((Integer)capsuleFields[BUG_ID]).intValue());           //ADVX_BUG_ID
    csi.setInt( cs, 3,((Integer)capsuleFields[LAST_UPDATED_BY]).intValue()); //ADVX_LAST_UPDATED_BY
      csi.setString( cs, 4, (String)capsuleFields[BUG_NAME] );          //ADVX_BUG_NAME
      csi.setString( cs, 5,(String)capsuleFields[APPLICATION_NAME] );                   //ADVX_APPLICATION_NAME
      csi.setString( cs,6, (String)capsuleFields[BUG_TYPE] );                       //ADVX_BUG_TYPE
      csi.setString( cs,7, (String)capsuleFields[BASE_RELEASE] );                     //ADVX_BASE_RELEASE
      csi.setString( cs, 8,(String)capsuleFields[DESCRIPTION] );                  //ADVX_DESCRIPTION
      // PARAMETER1 and PARAMETER2 have no typed setters in this class, so on a row from the no-arg
      // constructor they are bound as null unless set another way.
      csi.setString( cs, 9,(String)capsuleFields[PARAMETER1] );                   //ADVX_PARAMETER1
      csi.setString( cs, 10,(String)capsuleFields[PARAMETER2] );                   //ADVX_PARAMETER2
    csi.setInt(cs, 11,  new Integer(userDebug) );
  }

  protected void applyReturnPacketHook(ReturnPacket rp) {
    // Stores the packet's key in BUG_ID, so a row whose getBugID returned -1 before now returns
    // that key.
    setBugID(new Integer(rp.getPrimaryKey()));
    setLastUpdateDate(rp.getLastUpdateDate());
  }

  // convenience method used by setters and getters below
  private int getIDColumn(int columnConstant) {
    // Maps a null slot to -1 so callers can test for an unset ID without a null check; a stored -1
    // looks the same as an empty slot.
    Integer colVal = (Integer)getFieldAt(columnConstant);
    return (colVal == null) ? -1 : colVal.intValue();
  }

  //--------  Getters and setters

  // Primary Key Column - ADVX_BUG_ID
  public int getBugID() {
    return getIDColumn(BUG_ID);
  }

  public void setBugID(int bugIDNew) {
    setFieldAt(BUG_ID, new Integer(bugIDNew));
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
    // Column ADVX_BUG_NAME
    public String getBugName() {
        return (String)getFieldAt(BUG_NAME);
    }

    public void setBugName(String str) {
        setFieldAt(BUG_NAME, str);
    }

    public String getApplicationName() {
        return (String)getFieldAt(APPLICATION_NAME);
    }

    public void setApplicationName(String str) {
        setFieldAt(APPLICATION_NAME, str);
    }

    //Column - ADVX_BASE_RELEASE
    public String getBaseRelease() {
        return (String)getFieldAt(BASE_RELEASE);
    }

    public void setBaseRelease(String str) {
        setFieldAt(BASE_RELEASE, str);
    }

    // Column ADVX_BUG_TYPE
    public String getBugType() {
        return (String)getFieldAt(BUG_TYPE);
    }

    public void setBugType(String str) {
        setFieldAt(BUG_TYPE, str);
    }

    //Column ADVX_DESCRIPTION
    public String getDescription() {
        return (String)getFieldAt(DESCRIPTION);
    }

    public void setDescription(String str) {
        setFieldAt(DESCRIPTION, str);
    }


  //--------  Cursor bindings - these are always the last in the class so they're easy to find
  public static final int BUG_ID = 0;
  /**
   * Each index is the previous one plus one, from BUG_ID 0 to PARAMETER2 11; inserting a constant
   * shifts every later slot and needs a matching COL_INFO entry at the same place.
   */
  public static final int CREATED_BY = BUG_ID + 1;
  public static final int CREATION_DATE = CREATED_BY + 1;
  public static final int LAST_UPDATED_BY = CREATION_DATE + 1;
  public static final int LAST_UPDATE_DATE = LAST_UPDATED_BY + 1;
    public static final int BUG_NAME =  LAST_UPDATE_DATE + 1;
    public static final int APPLICATION_NAME =  BUG_NAME + 1;
    public static final int BUG_TYPE =  APPLICATION_NAME + 1;
    public static final int BASE_RELEASE =  BUG_TYPE + 1;
    public static final int DESCRIPTION =  BASE_RELEASE + 1;
    public static final int PARAMETER1 =  DESCRIPTION + 1;
    public static final int PARAMETER2 =  PARAMETER1 + 1;


  /**
   * Twelve entries, one per index constant and in the same order; the trailing comma adds no
   * element.
   */
  private static ColumnInfo[] COL_INFO = {
    new ColumnInfo("BUG_ID", Types.INTEGER),
      new ColumnInfo("CREATED_BY", Types.INTEGER),
      new ColumnInfo("CREATION_DATE", Types.TIMESTAMP),
      new ColumnInfo("LAST_UPDATED_BY", Types.INTEGER),
      new ColumnInfo("LAST_UPDATE_DATE", Types.TIMESTAMP),
      new ColumnInfo("BUG_NAME", Types.VARCHAR),
      new ColumnInfo("APPLICATION_NAME", Types.VARCHAR),
      new ColumnInfo("BUG_TYPE", Types.VARCHAR),
      new ColumnInfo("BASE_RELEASE", Types.VARCHAR),
      new ColumnInfo("DESCRIPTION", Types.VARCHAR),
      new ColumnInfo("PARAMETER1", Types.VARCHAR),
      new ColumnInfo("PARAMETER2", Types.VARCHAR),

  };


}
