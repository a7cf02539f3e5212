/*
 * Represents a package in a dependency view, holding its id, number, description, status and a
 * "Y"/"N" IN_RELEASE marker. An empty instance is marked "N", and one copied from a
 * ReleasePKGCapsule is marked "Y". The in-memory differFlag chooses between two display indexes.
 * The key is PACKAGE_ID rather than a database reference id.
 */
package com.solbevex.rm.capsule;

import com.solbevex.core.capsule.PseudoCapsule;
import com.solbevex.core.db.ColumnInfo;
import com.solbevex.core.util.CellDisplayableTableModelAccessible;
import com.solbevex.core.util.ResourceUtil;

import java.sql.Types;

/**
 * this capsule is for packages to save true "delta" changes. this is a "pseudo" capsule because it does not
 * actually do anything with the db.
 */
public class ReleasePKGDepPseudoCapsule extends PseudoCapsule implements CellDisplayableTableModelAccessible {
  public ReleasePKGDepPseudoCapsule() {
    setCapsuleFields(new Object[getColumnInfo().length]);
    setFieldAt(IN_RELEASE, "N");
  }

  /**
   * Values are read through ReleasePKGCapsule.getFieldAt, so a package with participantUserId 0
   * arrives here with the restricted text as its description.
   */
  public ReleasePKGDepPseudoCapsule(ReleasePKGCapsule cap) {
    setCapsuleFields(new Object[getColumnInfo().length]);
    setFieldAt(PACKAGE_ID, cap.getFieldAt(ReleasePKGCapsule.PACKAGE_ID));
    setFieldAt(PACKAGE_NUMBER, cap.getFieldAt(ReleasePKGCapsule.PACKAGE_NUMBER));
    setFieldAt(DESCRIPTION, cap.getFieldAt(ReleasePKGCapsule.DESCRIPTION));    
    setFieldAt(PACKAGE_STATUS, cap.getFieldAt(ReleasePKGCapsule.PACKAGE_STATUS));
    setFieldAt(IN_RELEASE, "Y");
  }

  public ColumnInfo[] getColumnInfo() {
    return (COL_INFO);
  }

  public String getColumnNameAt(int index) {
    return (COL_INFO[index].getColumnName());
  }

  public String getPrimaryKey() {
    return ("PACKAGE_ID");
  }

  public String getPrimaryKeyValue() {
    // Returns null when PACKAGE_ID is unset, as it is after the no-arg constructor.
    return (capsuleFields[PACKAGE_ID] == null ? null : capsuleFields[PACKAGE_ID].toString());
  }

  public String getPrimaryKeyString() {
    // Unlike getPrimaryKeyValue, this throws when PACKAGE_ID is null and needs an Integer there.
    return (((Integer) capsuleFields[PACKAGE_ID]).toString());
  }

  /**
   * Ignored, because the display index follows differFlag.
   */
  public void setIndexOfDisplayData(int i) {
  }

  /**
   * Returns 0 when the package differs and 1 otherwise.
   */
  public int getIndexOfDisplayData() {
    if (getDifferFlag()) {
      return (DIFFER_DISPLAY_INDEX);
    }
    return (UNITED_DISPLAY_INDEX);
  }

  public boolean getDifferFlag() {
    return (differFlag);
  }

  public void setDifferFlag(boolean differ) {
    differFlag = differ;
  }

  /**
   * Left empty; the no-arg constructor sets IN_RELEASE itself.
   */
  public void setCapsuleDefaults () {  
  }

  /**
   * Kept outside capsuleFields and false until setDifferFlag is called.
   */
  boolean differFlag = false;

  public static final int DIFFER_DISPLAY_INDEX = 0;
  public static final int UNITED_DISPLAY_INDEX = 1;

  public static final int PACKAGE_ID = 0;
  public static final int PACKAGE_NUMBER = 1;
  public static final int DESCRIPTION = 2;
  public static final int PACKAGE_STATUS = 3;
  public static final int IN_RELEASE = 4;

  /**
   * Entries must follow the index constants 0 to 4, because capsuleFields is sized from this array
   * and getColumnNameAt uses the same positions.
   */
  public static ColumnInfo[] COL_INFO = { 
    new ColumnInfo("PACKAGE_ID", Types.INTEGER), 
    new ColumnInfo("PACKAGE_NUMBER", Types.VARCHAR, ResourceUtil.getValue("KREL_Resources", "PACKAGE_ID_COLUMN_LABEL.TXT"), 1), 
    new ColumnInfo("DESCRIPTION", Types.VARCHAR, ResourceUtil.getValue("KNTA_Resources", "DESCRIPTION_COLUMN_LABEL.TXT"), 2),
    new ColumnInfo("PACKAGE_STATUS", Types.VARCHAR, ResourceUtil.getValue("KNTA_Resources", "STATUS_COLUMN_LABEL.TXT"), 3),
    new ColumnInfo("IN_RELEASE", Types.VARCHAR, ResourceUtil.getValue("KREL_Resources", "IN_RELEASE?_COLUMN_LABEL.TXT"), 4)
  };
}
