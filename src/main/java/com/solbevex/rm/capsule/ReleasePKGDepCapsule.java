/*
 * Handles a package dependency reference on top of CLReferenceCapsule. Its defaults stamp a new
 * record with the session user, relationship 104 and parameter set context 610, then flag it dirty
 * and not an update. After a save, applyReturnPacketHook stores the returned key and update date.
 */
package com.solbevex.rm.capsule;

import com.solbevex.core.capsule.CLReferenceCapsule;
import com.solbevex.core.client.SessionManager;
import com.solbevex.core.db.ColumnInfo;
import com.solbevex.core.packet.ReturnPacket;
import com.solbevex.core.util.CodeString;

public class ReleasePKGDepCapsule extends CLReferenceCapsule {
  public void applyReturnPacketHook(ReturnPacket rp) {
    // for new object, set the reference ID so it can be used later
    setFieldAt(REFERENCE_ID, rp.getPrimaryKeyAsInteger());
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

  public String getPrimaryKeyValue() {
    // Index 0 is read directly, giving null for an unset key and "-1" after defaults.
    return (capsuleFields[0] == null ? null : capsuleFields[0].toString());
  }

  public String getPrimaryKeyString() {
    // Index 7 must hold a String, or the cast fails.
    return ((String) capsuleFields[7]);
  }

  public void setCapsuleDefaults() {
    setFieldAt(REFERENCE_ID, new Integer(-1));
    // Unlike ReleasePKGCapsule, the creator is labelled with the user name rather than the full
    // name.
    setFieldAt(CREATED_BY, new CodeString(SessionManager.getUserName(), SessionManager.getUserID()));
    setFieldAt(LAST_UPDATED_BY, SessionManager.getUserID());
    setFieldAt(TARGET_TYPE_CODE, String.valueOf(1));
    setFieldAt(REF_RELATIONSHIP_ID, RELEASE_CR_DEP_REF_RELATIONSHIP);
    setFieldAt(PARAMETER_SET_CONTEXT_ID, RELEASE_CR_DEP_PSC);
    setFieldAt(ENABLED_FLAG, "Y");
    // Together these calls flag a freshly defaulted record as changed and as new rather than as an
    // update of an existing row.
    setDirty(true);
    setUpdate(false);
  }

  protected static final Integer RELEASE_CR_DEP_REF_RELATIONSHIP = new Integer(104);
  protected static final Integer RELEASE_CR_DEP_PSC = new Integer(610);

}
