/*
 * Holds one reference record linking a release to a package as a field array laid out by COL_INFO.
 * The record can be filled from a ReleasePKGQueryCapsule, stamped with session defaults, and
 * written through setCallableStatement's 17 positional parameters. After a save,
 * applyReturnPacketHook copies the key and update date back into it. Its "Y"/"N" enabled flag
 * picks the display index and is pushed to every ReleasePKGLCapsule in the attached sub packet
 * whenever the flag changes or lines are attached. A participantUserId of 0 makes getFieldAt hide
 * the description behind a restricted text.
 */
package com.solbevex.rm.capsule;

import com.solbevex.core.capsule.CLReferenceCapsule;
import com.solbevex.core.capsule.FilterCapsule;
import com.solbevex.core.client.SessionManager;
import com.solbevex.core.db.CallableStatementInfo;
import com.solbevex.core.db.ColumnInfo;
import com.solbevex.core.db.MeaningInfo;
import com.solbevex.core.packet.ReturnPacket;
import com.solbevex.core.packet.TablePacket;
import com.solbevex.core.util.CellDisplayableTableModelAccessible;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.ContainsSubPacket;
import com.solbevex.core.util.ResourceUtil;

import java.sql.CallableStatement;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.List;

/*
    Release package reference capsule with an enabled flag and a sub packet of package lines.
*/
public class ReleasePKGCapsule extends FilterCapsule implements CellDisplayableTableModelAccessible, ContainsSubPacket {
  /**
   * Every field stays null until setCapsuleDefaults or setFieldAt fills it, so getEnabledFlag and
   * setSubPacket throw a NullPointerException on this capsule until ENABLED_FLAG is set.
   */
  public ReleasePKGCapsule() {
    setCapsuleFields(new Object[getColumnInfo().length]);
  }

  /**
   * Defaults go first so the copied query values overwrite them. Each toString call needs a
   * non-null source field, or the constructor throws. PARAMETER1 receives the package id as text,
   * which getReferenceCapsule later sends as the target id, while VISIBLE_PARAMETER1 receives the
   * package number.
   */
  public ReleasePKGCapsule(ReleasePKGQueryCapsule rcrqCap) {
    setCapsuleFields(new Object[getColumnInfo().length]);
    setCapsuleDefaults();
    setFieldAt(PACKAGE_ID, rcrqCap.getFieldAt(ReleasePKGQueryCapsule.PACKAGE_ID)); // package id
    setFieldAt(PACKAGE_NUMBER, rcrqCap.getFieldAt(ReleasePKGQueryCapsule.PACKAGE_NUMBER).toString()); // pckgNbr
    setFieldAt(DESCRIPTION, rcrqCap.getFieldAt(ReleasePKGQueryCapsule.DESCRIPTION).toString()); // pckg desc
    setFieldAt(RUN_BEFORE_ID, (CodeString) rcrqCap.getFieldAt(ReleasePKGQueryCapsule.RUN_BEFORE_ID)); //RunBeforeID codestring 
    setFieldAt(RUN_AFTER_ID, (CodeString) rcrqCap.getFieldAt(ReleasePKGQueryCapsule.RUN_AFTER_ID)); //RunAfterID codestring 
    setFieldAt(PACKAGE_STATUS, rcrqCap.getFieldAt(ReleasePKGQueryCapsule.STATUS_MEANING).toString()); // status
    setFieldAt(PARAMETER1, rcrqCap.getFieldAt(ReleasePKGQueryCapsule.PACKAGE_ID).toString()); //store pack id
    setFieldAt(VISIBLE_PARAMETER1, rcrqCap.getFieldAt(ReleasePKGQueryCapsule.PACKAGE_NUMBER).toString()); //store pack nbr
  }

  /**
   * The key from the return packet replaces the -1 placeholder that setCapsuleDefaults stores in
   * REFERENCE_ID.
   */
  public void applyReturnPacketHook(ReturnPacket rp) {
    // for new object, set the reference ID so it can be used later
    setFieldAt(REFERENCE_ID, rp.getPrimaryKeyAsInteger());
    // The stored date comes from the save result, not the client, which matches setLastUpdateDate
    // ignoring its argument.
    setFieldAt(LAST_UPDATE_DATE, rp.getLastUpdateDate());
  }

  public ColumnInfo[] getColumnInfo() {
    return (COL_INFO);
  }

  public String getColumnNameAt(int index) {
    return (COL_INFO[index].getColumnName());
  }

  public String getPrimaryKey() {
    return ("REFERENCE_ID");
  }

  /**
   * Returns null when REFERENCE_ID is unset, and "-1" for a defaulted capsule that has not been
   * saved yet.
   */
  public String getPrimaryKeyValue() {
    return (capsuleFields[REFERENCE_ID] == null ? null : capsuleFields[REFERENCE_ID].toString());
  }

  /**
   * The human-readable key is the package number, not the numeric reference id, and the field must
   * hold a String or the cast fails.
   */
  public String getPrimaryKeyString() {
    return ((String) capsuleFields[PACKAGE_NUMBER]);

  }

  public TablePacket getSubPacket() {
    return (lines);
  }

  public void setSubPacket(TablePacket tp) {
    // The flag is set before the flag sync, so hasSubPacket reports true even if syncing the lines
    // throws.
    lines = tp;
    hasSubPacket = true;
    // Attaching lines immediately aligns their flags with this package, so a disabled package
    // yields disabled lines. ENABLED_FLAG must already be set, or getEnabledFlag throws.
    setChildrenEnabledFlags(getEnabledFlag());
  }

  public boolean hasSubPacket() {
    return (hasSubPacket);
  }

  public void clearSubPacket() {
    // Detaching does not reset the flags already pushed onto the lines.
    lines = null;
    hasSubPacket = false;
  }

  public void setRunGroup(int runGroup) {
    // Only stored and returned here; the initial value is -1.
    this.runGroup = runGroup;
  }

  public int getRunGroup() {
    return (runGroup);
  }

  /**
   * Ignored, because the display index is always derived from the enabled flag.
   */
  public void setIndexOfDisplayData(int i) {
  }

  /**
   * Enabled maps to 0 and disabled to 1, the same values ReleasePKGLCapsule uses.
   */
  public int getIndexOfDisplayData() {
    if (getEnabledFlag()) {
      return (ENABLED_DISPLAY_INDEX);
    }
    return (DISABLED_DISPLAY_INDEX);
  }

  public String getPackageNumber() {
    return ((String) getFieldAt(PACKAGE_NUMBER));
  }

  public Integer getPackageID() {
    return ((Integer) getFieldAt(PACKAGE_ID));
  }

  public boolean getEnabledFlag() {
    // True only for the exact string "Y"; "N" or "y" gives false, and a null field throws.
    return (((String) getFieldAt(ENABLED_FLAG)).equals("Y"));
  }

  public String getEnabledFlagString() {
    return (String) getFieldAt(ENABLED_FLAG);
  }

  /**
   * Writes "Y" or "N", pushes the value to every loaded line, then marks the capsule dirty so the
   * change is saved.
   */
  public void setEnabledFlag(boolean enabled) {
    if (enabled) {
      setFieldAt(ENABLED_FLAG, "Y");
    } else {
      setFieldAt(ENABLED_FLAG, "N");
    }
    setChildrenEnabledFlags(enabled);
    setDirty(true);
  }

  public void toggleEnabledFlag() {
    setEnabledFlag(!getEnabledFlag());
  }

  /**
   * Applies the enabled flag to all the package lines.
   */
  protected void setChildrenEnabledFlags(boolean enabled) {
    // lines is transient, so it can be null after the capsule is serialized. Each result entry is
    // cast to ReleasePKGLCapsule, so any other type in the vector throws ClassCastException.
    if (lines != null) {
      List crl = lines.getResultVector();
      for (int i = 0; i < crl.size(); i++) {
        ((ReleasePKGLCapsule) crl.get(i)).setEnabledFlag(enabled);
      }
    }
  }

  // builds a reference capsule from this capsule's fields
  public CLReferenceCapsule getReferenceCapsule() {
    // Builds a new reference from the stored fields without changing this capsule.
    CLReferenceCapsule result = new CLReferenceCapsule();
    result.setFieldAt(CLReferenceCapsule.REFERENCE_ID, getFieldAt(REFERENCE_ID));
    // The same source entity 38 is bound as parameter 6 in setCallableStatement and returned by
    // getEntityID.
    result.setFieldAt(CLReferenceCapsule.SOURCE_ENTITY_ID, new Integer(38));
    result.setFieldAt(CLReferenceCapsule.SOURCE_ID, getFieldAt(SOURCE_ID));
    result.setFieldAt(CLReferenceCapsule.TARGET_TYPE_CODE, getFieldAt(TARGET_TYPE_CODE));
    // TARGET_ID comes from PARAMETER1, the package id text stored by the query constructor.
    result.setFieldAt(CLReferenceCapsule.TARGET_ID, getFieldAt(PARAMETER1));
    return (result);
  }

  public void setCapsuleDefaults() {
    // A REFERENCE_ID of -1 marks the record as not yet saved, until applyReturnPacketHook replaces
    // it.
    setFieldAt(REFERENCE_ID, new Integer(-1));
    // The creator is shown by full name but identified by user id.
    setFieldAt(CREATED_BY, new CodeString(SessionManager.getUserFullName(), SessionManager.getUserID()));
    setFieldAt(CREATED_BY_USERNAME, SessionManager.getUserName());
    setFieldAt(LAST_UPDATED_BY, SessionManager.getUserID());
    // The target type code is the string "1", matching the String cast used when it is bound as
    // parameter 4.
    setFieldAt(TARGET_TYPE_CODE, String.valueOf(1));
    setFieldAt(REF_RELATIONSHIP_ID, RELEASE_CR_REF_RELATIONSHIP);
    setFieldAt(PARAMETER_SET_CONTEXT_ID, RELEASE_CR_PSC);
    setFieldAt(ENABLED_FLAG, "Y");
  }

  /**
   * Values bind by position, so the order here must match the statement's parameter list.
   * REFERENCE_ID, LAST_UPDATED_BY, REF_RELATIONSHIP_ID, SOURCE_ID, REVERSE_REFERENCE_ID and
   * PARAMETER_SET_CONTEXT_ID must hold Integer or null, or their casts fail. The CodeString fields
   * go through their own csi overloads.
   */
  public void setCallableStatement(CallableStatementInfo csi, CallableStatement cs, int userDebug) throws SQLException {
    csi.setString(cs, 1, getSaveEvent());
    csi.setInt(cs, 2, (Integer) capsuleFields[REFERENCE_ID]);
    csi.setInt(cs, 3, (Integer) capsuleFields[LAST_UPDATED_BY]);
    csi.setString(cs, 4, (String) capsuleFields[TARGET_TYPE_CODE]);
    csi.setInt(cs, 5, (Integer) capsuleFields[REF_RELATIONSHIP_ID]);
    csi.setInt(cs, 6, new Integer(38));
    csi.setInt(cs, 7, (Integer) capsuleFields[SOURCE_ID]);
    csi.setInt(cs, 8, (CodeString) capsuleFields[ORIGINAL_SOURCE_ID]);
    csi.setString(cs, 9, (String) capsuleFields[SOURCE_NAME]);
    csi.setInt(cs, 10, (Integer) capsuleFields[REVERSE_REFERENCE_ID]);
    csi.setString(cs, 11, (String) capsuleFields[ENABLED_FLAG]);
    csi.setInt(cs, 12, (Integer) capsuleFields[PARAMETER_SET_CONTEXT_ID]);    
    csi.setString(cs, 13, (String) capsuleFields[PARAMETER1]);
    csi.setString(cs, 14, (String) capsuleFields[VISIBLE_PARAMETER1]);
    csi.setString(cs, 15, (CodeString) capsuleFields[RUN_BEFORE_ID]);
    csi.setString(cs, 16, (CodeString) capsuleFields[RUN_AFTER_ID]);   
    // The caller's debug level is always the last parameter.
    csi.setInt(cs, 17, userDebug);
  }


  /**
   * Sets the participant user ID; 0 means the package description is restricted.
   */
  public void setParticipantUserId(int puserId) {
    participantUserId = puserId;
  }

  // getter to participant user id
  public int getParticipantUserId() {
    return (participantUserId);
  }

  /**
   * The default of -1 leaves data visible; only 0 triggers the restricted text in getFieldAt.
   */
  protected int participantUserId = -1;

  /**
   * The lines are not serialized with the capsule, while hasSubPacket is.
   */
  protected transient TablePacket lines;
  protected boolean hasSubPacket = false;
  protected int runGroup = -1;

  /**
   * Both constants are applied by setCapsuleDefaults and then bound as parameters 5 and 12.
   */
  protected static final Integer RELEASE_CR_REF_RELATIONSHIP = new Integer(200);
  protected static final Integer RELEASE_CR_PSC = new Integer(610);


  /**
   * Each index points into capsuleFields and must match the position of its column in COL_INFO.
   */
  public static final int REFERENCE_ID = 0;
  public static final int CREATED_BY = 1;
  public static final int CREATED_BY_USERNAME = 2;
  public static final int CREATION_DATE = 3;
  public static final int LAST_UPDATED_BY = 4;
  public static final int LAST_UPDATE_DATE = 5;
  public static final int TARGET_TYPE_CODE = 6;
  public static final int REF_RELATIONSHIP_ID = 7;
  public static final int SOURCE_ID = 8;
  public static final int ORIGINAL_SOURCE_ID = 9;
  public static final int SOURCE_NAME = 10;
  public static final int REVERSE_REFERENCE_ID = 11;
  public static final int PARAMETER_SET_CONTEXT_ID = 12;
  public static final int PARAMETER1 = 13;
  public static final int VISIBLE_PARAMETER1 = 14;
  public static final int PACKAGE_ID = 15;
  public static final int PACKAGE_NUMBER = 16;
  public static final int DESCRIPTION = 17;
  public static final int RUN_BEFORE_ID = 18;
  public static final int RUN_AFTER_ID = 19;
  public static final int PACKAGE_STATUS = 20;
  public static final int RELEASE_ID = 21;
  public static final int ENABLED_FLAG = 22;
  public static final int OBJECT_TYPE_ID = 23;
  public static final int OBJECT_NAME = 24;

  /**
   * These are the values returned by getIndexOfDisplayData.
   */
  public static final int ENABLED_DISPLAY_INDEX = 0;
  public static final int DISABLED_DISPLAY_INDEX = 1;

  /**
   * The array length sizes capsuleFields, and getColumnNameAt reads names by the same index, so
   * entries must stay in the order of the index constants.
   */
  public static ColumnInfo[] COL_INFO = { new ColumnInfo("REFERENCE_ID", Types.INTEGER),
                                          new ColumnInfo("CREATED_BY", Types.INTEGER, ResourceUtil.getValue("KNTA_Resources", "ADDED_BY_COLUMN_LABEL.TXT"),
                                                         9, new MeaningInfo("CREATED_BY_FULL_NAME")),
                                          new ColumnInfo("CREATED_BY_USERNAME", Types.VARCHAR),
                                          new ColumnInfo("CREATION_DATE", Types.TIMESTAMP, ResourceUtil.getValue("KNTA_Resources", "ADDED_ON_COLUMN_LABEL.TXT"),
                                                         8),
                                          new ColumnInfo("LAST_UPDATED_BY", Types.INTEGER),
                                          new ColumnInfo("LAST_UPDATE_DATE", Types.TIMESTAMP),
                                          new ColumnInfo("TARGET_TYPE_CODE", Types.VARCHAR),
                                          new ColumnInfo("REF_RELATIONSHIP_ID", Types.INTEGER),
                                          new ColumnInfo("SOURCE_ID", Types.INTEGER),
                                          new ColumnInfo("ORIGINAL_SOURCE_ID", Types.INTEGER, ResourceUtil.getValue("KREL_Resources", "ORIGIN_COLUMN_LABEL.TXT"),
                                                         7, new MeaningInfo("ORIGIN")),
                                          new ColumnInfo("SOURCE_NAME", Types.VARCHAR),
                                          new ColumnInfo("REVERSE_REFERENCE_ID", Types.INTEGER),
                                          new ColumnInfo("PARAMETER_SET_CONTEXT_ID", Types.INTEGER),
                                          new ColumnInfo("PARAMETER1", Types.VARCHAR),
                                          new ColumnInfo("VISIBLE_PARAMETER1", Types.VARCHAR),
                                          new ColumnInfo("PACKAGE_ID", Types.INTEGER),
                                          new ColumnInfo("PACKAGE_NUMBER", Types.VARCHAR, ResourceUtil.getValue("KREL_Resources", "PACKAGE_ID_COLUMN_LABEL.TXT"), 2),
                                          new ColumnInfo("DESCRIPTION", Types.VARCHAR, ResourceUtil.getValue("KNTA_Resources", "DESCRIPTION_COLUMN_LABEL.TXT"), 3),
                                          new ColumnInfo("RUN_BEFORE_ID", Types.VARCHAR, ResourceUtil.getValue("KREL_Resources", "RUN_BEFORE_COLUMN_LABEL.TXT"), 4, new MeaningInfo("RUN_BEFORE")),
                                          new ColumnInfo("RUN_AFTER_ID", Types.VARCHAR, ResourceUtil.getValue("KREL_Resources", "RUN_AFTER_COLUMN_LABEL.TXT"), 5, new MeaningInfo("RUN_AFTER")),
                                          new ColumnInfo("PACKAGE_STATUS", Types.VARCHAR, ResourceUtil.getValue("KNTA_Resources", "STATUS_COLUMN_LABEL.TXT"), 6),                                        
                                          new ColumnInfo("RELEASE_ID", Types.INTEGER), 
                                          new ColumnInfo("ENABLED_FLAG", Types.VARCHAR) 
                                        };

  
  /**
   * Only the DESCRIPTION read is masked, and the stored value is untouched. With participantUserId
   * 0, reading DESCRIPTION returns the restricted resource text, which ReleasePKGDepPseudoCapsule
   * then copies. getPrimaryKeyValue and setCallableStatement read capsuleFields directly and
   * bypass this masking.
   */
  public Object getFieldAt(int index) {
      // this is lame , but let's hardcode the restricted value.
      // if it becomes too lame, we can add something to the column info.
      if (index == DESCRIPTION) {
        if (participantUserId == 0) {          
          return (ResourceUtil.getValue("KREL_Resources", "PKG_RESTRICTED.TXT"));
        } else {
          return (super.getFieldAt(index));
        }
      } else {
        return (super.getFieldAt(index));
     }
  }

  /**
   * Returns the capsule's last update date.
   * @return Timestamp
   */
  public Timestamp getLastUpdateDate() {        
    // Returns null if no date has been stored; a non-Timestamp value fails the cast.
    return (Timestamp) getFieldAt(LAST_UPDATE_DATE);
  }

  /**
   * Returns the entity capsule's last update date.
   * @return Timestamp
   */
  public Timestamp getEntityLastUpdateDate() {
    // this is the entity capsule
    return (Timestamp) getFieldAt(LAST_UPDATE_DATE);
  }


  /**
   * Returns the capsule's Last Updated By ID.
   * @return int
   */
  public int getLastUpdatedBy() {
    // Parsing the toString form accepts either an Integer or a numeric String. A null field throws
    // NullPointerException, and non-numeric text throws NumberFormatException.
    return Integer.parseInt(getFieldAt(LAST_UPDATED_BY).toString());
  }

  public void setLastUpdateDate(String dateString) {
    //do nothing, let the capsule generate the lastupdate date
}

  /**
   * Returns the release ID as the user primary key value.
   * @return String
   */
  public String getUserPrimaryKeyValue() {
    // RELEASE_ID is not set anywhere in this class, so it must be filled by a loader before this
    // is called, or toString throws.
    return (getFieldAt(RELEASE_ID).toString());
  }

  
  /**
   * Returns the entity ID associated with this capsule.
   * @return int
   */
  public int getEntityID() {
    // The same entity id 38 is bound as parameter 6 in setCallableStatement.
    return 38;    
  }


  /**
   * No-Op for Locking.
   */
  protected void applyReturnPacketLockHook(ReturnPacket rp) {
  }
}
