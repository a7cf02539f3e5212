/*
 * Holds one entity-restriction row in a fourteen-slot field array, with parent and child entity
 * IDs and values, an exclude flag and audit columns, optionally loaded from a ResultSet. A save
 * event can be set explicitly, which also marks the capsule dirty, and otherwise the base class
 * decides the event. setCallableStatement binds the event and the restriction fields to eleven
 * call parameters, and overrideEventForMigration can then replace parameter 1. Both return-packet
 * hooks are empty, so a save changes no field here.
 */
package com.solbevex.core.capsule;

import com.solbevex.core.db.CallableStatementInfo;
import com.solbevex.core.db.ColumnInfo;
import com.solbevex.core.packet.ReturnPacket;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.mig.capsule.Row;

import java.sql.CallableStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;

public class EntityRestrictionCapsule extends LockableCapsule {

  public static final int ENTITY_RESTRICTION_ID = 0 ;
  public static final int CREATION_DATE = 1 ;
  public static final int CREATED_BY = 2 ;
  public static final int LAST_UPDATE_DATE = 3 ;
  public static final int LAST_UPDATED_BY = 4 ;
  public static final int RESTRICTION_TYPE = 5 ;
  public static final int PARENT_ENTITY_ID = 6 ;
  public static final int CHILD_ENTITY_ID = 7 ;
  public static final int PARENT_VALUE = 8 ;
  public static final int CHILD_VALUE = 9 ;
  public static final int EXCLUDE_FLAG = 10 ;
  public static final int ENTITY_NAME = 11 ;
  public static final int DESCRIPTION = 12 ;
  public static final int ENABLED_FLAG = 13 ;

  /**
   * Event names that callers can pass to setSaveEvent; getSaveEvent returns whichever one was last
   * set.
   */
  public final static String INSERT = "INSERT";
  public final static String DELETE = "DELETE" ;
  public final static String DELETE_FOR_SG = "DELETE_FOR_SG" ;
  public final static String INSERT_FOR_WF_SG = "INSERT_FOR_WF_SG" ;
  public final static String UPDATE_FOR_WF_SG = "UPDATE_FOR_WF_SG" ;
  public final static String DELETE_FOR_WF_SG = "DELETE_FOR_WF_SG" ;
  public final static String INSERT_FOR_APP_SG = "INSERT_FOR_APP_SG" ;
  public final static String UPDATE_FOR_APP_SG = "UPDATE_FOR_APP_SG" ;
  public final static String DELETE_FOR_APP_SG = "DELETE_FOR_APP_SG" ;
  public final static String INSERT_FOR_OBJ_WF = "INSERT_FOR_OBJ_WF" ;
  public final static String UPDATE_FOR_OBJ_WF = "UPDATE_FOR_OBJ_WF" ;
  public final static String DELETE_FOR_OBJ_WF = "DELETE_FOR_OBJ_WF" ;
  public final static String INSERT_FOR_SG_RT = "INSERT_FOR_SG_RT" ;
  public final static String UPDATE_FOR_SG_RT = "UPDATE_FOR_SG_RT" ;
  public final static String DELETE_FOR_SG_RT = "DELETE_FOR_SG_RT" ;
  public final static String DELETE_FOR_RT = "DELETE_FOR_RT" ;
  public final static String DELETE_FOR_RQT_WF = "DELETE_FOR_RQT_WF" ;
  public final static String DELETE_FOR_WF_RQT = "DELETE_FOR_WF_RQT" ;
  public final static String UPDATE_FOR_PROG_SG = "UPDATE_FOR_PROG_SG" ;
  public final static String UPDATE_FOR_PROGCST_SG = "UPDATE_FOR_PROGCST_SG" ;

	/**
	 * While this is null, getSaveEvent falls back to the event chosen by the base class.
	 */
	private String saveEvent = null ;

  public static ColumnInfo COL_INFO[] = {
    new ColumnInfo("ENTITY_RESTRICTION_ID", Types.INTEGER),
    new ColumnInfo("CREATION_DATE", Types.TIMESTAMP),
    new ColumnInfo("CREATED_BY", Types.INTEGER),
    new ColumnInfo("LAST_UPDATE_DATE", Types.TIMESTAMP),
    new ColumnInfo("LAST_UPDATED_BY", Types.INTEGER),
    new ColumnInfo("RESTRICTION_TYPE",Types.VARCHAR),
    new ColumnInfo("PARENT_ENTITY_ID", Types.INTEGER),
    new ColumnInfo("CHILD_ENTITY_ID", Types.INTEGER),
    new ColumnInfo("PARENT_VALUE", Types.VARCHAR),
    new ColumnInfo("CHILD_VALUE", Types.VARCHAR),
    new ColumnInfo("EXCLUDE_FLAG", Types.VARCHAR),
    new ColumnInfo("ENTITY_NAME", Types.VARCHAR, ResourceUtil.getValue("KNTA_Resources", "ENTITY_NAME_COLUMN_LABEL.TXT"), 1),
    new ColumnInfo("DESCRIPTION", Types.VARCHAR, ResourceUtil.getValue("KNTA_Resources", "DESCRIPTION_COLUMN_LABEL.TXT"), 2),
    new ColumnInfo("ENABLED_FLAG", Types.VARCHAR, ResourceUtil.getValue("KNTA_Resources", "ENABLED_COLUMN_LABEL.TXT"), 3)
  };

  public EntityRestrictionCapsule() {
    setCapsuleFields(new Object[getColumnInfo().length]) ;
	saveEvent=null ;
  }

  /**
   * fullRows is handed straight to setFields; the single-argument constructor passes true.
   */
  public EntityRestrictionCapsule(ResultSet rs, boolean fullRows) throws SQLException {
    this();
    setFields(rs, COL_INFO, fullRows);
  }

  public EntityRestrictionCapsule(ResultSet rs) throws SQLException {
    this(rs, true);
  }


  public ColumnInfo[] getColumnInfo() {
    return COL_INFO;
  }

  public String getColumnNameAt(int index) {
    return COL_INFO[index].getColumnName();
  }

  public String getMeaningColumnNameAt(int index) {
    return COL_INFO[index].getMeaningColumnName() ;
  }


  public void applyReturnPacketHook(ReturnPacket rp)
  {
    // The packet is ignored, so LAST_UPDATE_DATE keeps its loaded value after a save.
    return ;
  }

  public Timestamp getLastUpdateDate() {
    return (Timestamp)capsuleFields[LAST_UPDATE_DATE] ;
  }

  public Timestamp getEntityLastUpdateDate() {
    return (Timestamp)capsuleFields[LAST_UPDATE_DATE] ;
  }

  public int getLastUpdatedBy() {
    return ((Integer)capsuleFields[LAST_UPDATED_BY]).intValue() ;
  }

  public String getPrimaryKeyValue() {
    return ((Integer) getFieldAt(ENTITY_RESTRICTION_ID)).toString();
  }

  public String getUserPrimaryKeyValue() {
    // Same value as getPrimaryKeyValue: the restriction has no separate user-facing key.
    return (getFieldAt(ENTITY_RESTRICTION_ID)).toString() ;
  }

  /**
   * Returns the same fixed number for every instance.
   */
  public int getEntityID() { return 302 ; }

   public void setLastUpdateDate(String dateString) {
    // Needs the JDBC timestamp text form, or Timestamp.valueOf throws IllegalArgumentException.
    setFieldAt(LAST_UPDATE_DATE, Timestamp.valueOf(dateString));
  }

   protected void applyReturnPacketLockHook(ReturnPacket rp)
   {
   }

   public void setSaveEvent(String event)
  {
    saveEvent = event;
    setDirty(true); // setting the event also marks the capsule dirty

  }

  /**
   * An explicitly set event always wins over the base class event, and passing null restores the
   * fallback.
   */
  public String getSaveEvent()
	{
		if (saveEvent == null)
			return super.getSaveEvent();

		return saveEvent;
	}

  public void setCallableStatement(CallableStatementInfo csi, CallableStatement cs, int userDebug) throws SQLException  {
      // Parameter 10 is always bound from this variable, so it is always null.
      String p_list = null;
      // Parameter order: the event, the ID, LAST_UPDATED_BY, the type, the parent and child IDs,
      // the parent and child values, the exclude flag, the null list and the debug level.
      csi.setString(cs, 1, getSaveEvent());
      csi.setInt(cs, 2, (Integer) capsuleFields[ENTITY_RESTRICTION_ID]);
      csi.setInt(cs, 3, (Integer) capsuleFields[LAST_UPDATED_BY]);
      csi.setString(cs, 4, ((String) capsuleFields[RESTRICTION_TYPE]));
      csi.setInt(cs, 5, (Integer) capsuleFields[PARENT_ENTITY_ID]);
      csi.setInt(cs, 6, (Integer) capsuleFields[CHILD_ENTITY_ID]);
      csi.setString(cs, 7, ((String) capsuleFields[PARENT_VALUE]));
      csi.setString(cs, 8, ((String) capsuleFields[CHILD_VALUE]));
      csi.setString(cs, 9, ((String) capsuleFields[EXCLUDE_FLAG]));
      csi.setString(cs, 10, p_list);
	    csi.setInt(cs, 11, new Integer(userDebug));
  }

  /**
   * Must be called after setCallableStatement, which also binds parameter 1; in the other order
   * the fixed event would be overwritten by the normal one.
   */
  public void overrideEventForMigration(Row row, CallableStatementInfo csi, CallableStatement cs)
    throws SQLException {
    // Migration inserts the restriction while keeping its existing ID
    csi.setString(cs, 1, "INSERT-KEEP-ID");
}

}
