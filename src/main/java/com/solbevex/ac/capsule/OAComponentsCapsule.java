/*
 * Carries one component row as sixteen column slots and binds it to a statement whose parameters
 * are addressed by name. A row starts empty from the no-arg constructor or filled from a ResultSet
 * through COL_INFO, and the typed accessors read and write single slots. setParameterizedStatement
 * binds thirteen of the columns and leaves CREATION_DATE, CREATED_BY and LAST_UPDATE_DATE unbound.
 * applyReturnPacketHook throws whenever it is called, so no values flow back from a return packet
 * into this row.
 */
package com.solbevex.ac.capsule;

import com.solbevex.core.capsule.BaseCapsule;
import com.solbevex.core.db.ColumnInfo;
import com.solbevex.core.db.ParameterizedStatement;
import com.solbevex.core.packet.ReturnPacket;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

public class OAComponentsCapsule extends BaseCapsule {


  // main constructor
  public OAComponentsCapsule() {
    // Every slot starts null, including COMPONENT_ID and LAST_UPDATED_BY, which
    // setParameterizedStatement unboxes.
    capsuleFields = new Object[COL_INFO.length];
  }

  public OAComponentsCapsule(ResultSet rs) throws SQLException {
    // Reads the current row of rs in COL_INFO order and passes true to setFields.
    setFields(rs, getColumnInfo(), true);
  }

  public ColumnInfo[] getColumnInfo() {
    return COL_INFO;
  }

  //--------  Methods for handling business rules and IO
  public void setParameterizedStatement(ParameterizedStatement pstmt) throws SQLException {

    // Parameters are addressed by name, not by position. COMPONENT_ID and LAST_UPDATED_BY must be
    // non-null, because these casts unbox and throw NullPointerException. On a new row, set them
    // first with setComponentID and setLastUpdatedBy.
    pstmt.setInt("component_id",((Integer)capsuleFields[COMPONENT_ID]).intValue() );
    pstmt.setInt("last_updated_by",((Integer)capsuleFields[LAST_UPDATED_BY]).intValue() );
    pstmt.setString("component_name", (String)capsuleFields[COMPONENT_NAME] ) ;
    pstmt.setString("application_name", (String)capsuleFields[APPLICATION_NAME]);
    pstmt.setString("component_type", (String)capsuleFields[COMPONENT_TYPE]);
    pstmt.setString("version", (String)capsuleFields[VERSION] ) ;
    pstmt.setString("base_release", (String)capsuleFields[BASE_RELEASE]);
    pstmt.setString("file_extension", (String)capsuleFields[FILE_EXTENSION]);
    pstmt.setString("storage_location", (String)capsuleFields[STORAGE_LOCATION] ) ;
    pstmt.setString("patching_action", (String)capsuleFields[PATCHING_ACTION] ) ;
    pstmt.setString("description", (String)capsuleFields[DESCRIPTION] );
    // PARAMETER1 and PARAMETER2 have no typed setters in this class, so on a row from the no-arg
    // constructor they are bound as null unless set another way.
    pstmt.setString("parameter1",(String)capsuleFields[PARAMETER1] ) ;
    pstmt.setString("parameter2", (String)capsuleFields[PARAMETER2] );
  }

  protected void applyReturnPacketHook(ReturnPacket rp) {
    // Any call fails with an unchecked RuntimeException, so a code path that applies a return
    // packet to this capsule type stops here.
    throw new RuntimeException("Not supported!");
  }

  //--------  Getters and setters

  // Primary Key Column - ADVX_COMPONENT_ID
  public Integer getComponentID() {
    // Returns the boxed value, so an unset ID comes back as null, not -1.
    return (Integer)getFieldAt(COMPONENT_ID);
  }
  public void setComponentID(Integer componentIdNew) {
    setFieldAt(COMPONENT_ID, componentIdNew);
  }

  /**
   * Boxes x; the Integer overload above can also store null, which setParameterizedStatement would
   * then fail to unbox.
   */
  public void setComponentID(int x) {
    setFieldAt(COMPONENT_ID, new Integer(x));
  }

  /**
   * Only a setter exists for LAST_UPDATED_BY here, and the slot must be filled before
   * setParameterizedStatement runs.
   */
  public void setLastUpdatedBy(int x) {
    setFieldAt(LAST_UPDATED_BY, new Integer(x));        
  }  
  
  // Column ADVX_COMPONENT_NAME
  public String getComponentName() {
    return (String)getFieldAt(COMPONENT_NAME);
  }
  public void setComponentName(String str) {
    setFieldAt(COMPONENT_NAME, str);
  }

  // Column ADVX_APPLICATION_NAME
  public String getApplicationName() {
    return (String)getFieldAt(APPLICATION_NAME);
  }
  public void setApplicationName(String str) {
    setFieldAt(APPLICATION_NAME, str);
  }

  //Column ADVX_COMPONENT_TYPE
  public String getComponentType() {
    return (String)getFieldAt(COMPONENT_TYPE);
  }
  public void setComponentType(String str) {
    setFieldAt(COMPONENT_TYPE, str);
  }

  // Column ADVX_VERSION
  public String getVersion() {
    return (String)getFieldAt(VERSION);
  }
  public void setVersion(String str) {
    setFieldAt(VERSION, str);
  }

  // Column ADVX_BASE_RELEASE
  public String getBaseRelease() {
    return (String)getFieldAt(BASE_RELEASE);
  }
  public void setBaseRelease(String str) {
    setFieldAt(BASE_RELEASE, str);
  }

  // Column ADVX_FILE_EXTENSION
  public String getFileExtension() {
    return (String)getFieldAt(FILE_EXTENSION);
  }
  public void setFileExtension(String str) {
    setFieldAt(FILE_EXTENSION, str);
  }

  // Column ADVX_STORAGE_LOCATION
  public String getStorageLocation() {
    return (String)getFieldAt(STORAGE_LOCATION);
  }
  public void setStorageLocation(String str) {
    setFieldAt(STORAGE_LOCATION, str);
  }

  // Column ADVX_PATCHING_ACTION
  public String getPatchingAction() {
    return (String)getFieldAt(PATCHING_ACTION);
  }
  public void setPatchingAction(String str) {
    setFieldAt(PATCHING_ACTION, str);
  }
  //Column ADVX_DESCRIPTION
  public String getDescription() {
    return (String)getFieldAt(DESCRIPTION);
  }
  public void setDescription(String str) {
    setFieldAt(DESCRIPTION, str);
  }

  //--------  Cursor bindings - these are always the last in the class so they're easy to find
  public static final int COMPONENT_ID = 0;
  /**
   * Here CREATION_DATE comes before CREATED_BY, the reverse of the other capsules, to match this
   * COL_INFO order; the indices run from COMPONENT_ID 0 to PARAMETER2 15.
   */
  public static final int CREATION_DATE = COMPONENT_ID + 1;
  public static final int CREATED_BY = CREATION_DATE + 1;
  public static final int LAST_UPDATE_DATE = CREATED_BY + 1;
  public static final int LAST_UPDATED_BY = LAST_UPDATE_DATE + 1;
  public static final int COMPONENT_NAME = LAST_UPDATED_BY + 1;
  public static final int APPLICATION_NAME = COMPONENT_NAME + 1;
  public static final int COMPONENT_TYPE = APPLICATION_NAME + 1;
  public static final int VERSION = COMPONENT_TYPE + 1;
  public static final int BASE_RELEASE = VERSION + 1;
  public static final int FILE_EXTENSION = BASE_RELEASE + 1;
  public static final int STORAGE_LOCATION = FILE_EXTENSION + 1;
  public static final int PATCHING_ACTION = STORAGE_LOCATION + 1;
  public static final int DESCRIPTION = PATCHING_ACTION + 1;
  public static final int PARAMETER1 = DESCRIPTION + 1;
  public static final int PARAMETER2 = PARAMETER1 + 1;


  /**
   * Sixteen entries, one per index constant and in the same order; the trailing comma adds no
   * element.
   */
  private static ColumnInfo[] COL_INFO = {
    new ColumnInfo("COMPONENT_ID", Types.INTEGER),
       new ColumnInfo("CREATION_DATE", Types.TIMESTAMP),
      new ColumnInfo("CREATED_BY", Types.INTEGER),
      new ColumnInfo("LAST_UPDATE_DATE", Types.TIMESTAMP),
      new ColumnInfo("LAST_UPDATED_BY", Types.INTEGER),
      new ColumnInfo("COMPONENT_NAME", Types.VARCHAR),
        new ColumnInfo("APPLICATION_NAME", Types.VARCHAR),
    new ColumnInfo("COMPONENT_TYPE", Types.VARCHAR),
    new ColumnInfo("VERSION", Types.VARCHAR),
        new ColumnInfo("BASE_RELEASE", Types.VARCHAR),
        new ColumnInfo("FILE_EXTENSION", Types.VARCHAR),
        new ColumnInfo("STORAGE_LOCATION", Types.VARCHAR),
        new ColumnInfo("PATCHING_ACTION", Types.VARCHAR),
        new ColumnInfo("DESCRIPTION", Types.VARCHAR),
        new ColumnInfo("PARAMETER1", Types.VARCHAR),
        new ColumnInfo("PARAMETER2", Types.VARCHAR),

  };


}
