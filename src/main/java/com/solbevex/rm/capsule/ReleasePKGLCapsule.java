/*
 * Represents one line of a package, keyed by PACKAGE_LINE_ID. Its enabled flag lives only in
 * memory, starts true, and is driven by ReleasePKGCapsule.setChildrenEnabledFlags when the
 * parent's flag changes or the lines are attached. The flag picks the display index. A
 * participantUserId of 0 masks the OBJECT column.
 */
package com.solbevex.rm.capsule;

import com.solbevex.core.capsule.BaseCapsule;
import com.solbevex.core.db.ColumnInfo;
import com.solbevex.core.db.MeaningInfo;
import com.solbevex.core.packet.ReturnPacket;
import com.solbevex.core.util.CellDisplayableTableModelAccessible;
import com.solbevex.core.util.ResourceUtil;

import java.sql.Types;

/*
 reflects one line entry of a release package, with a client side enabled flag.
*/
public class ReleasePKGLCapsule extends BaseCapsule implements CellDisplayableTableModelAccessible {
  public ReleasePKGLCapsule() {
    // All fields start null until a loader fills them.
    capsuleFields = new Object[COL_INFO.length];
  }

  /**
   * Only OBJECT is masked, and only when participantUserId is exactly 0; the stored value stays
   * unchanged.
   */
  public Object getFieldAt(int index) {
      // this is lame , but let's hardcode the restricted value.
      // if it becomes too lame, we can add something to the column info.
      if (index == OBJECT) {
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
   * Sets the participant user ID; 0 means the object is restricted.
   */
  public void setParticipantUserId(int puserId) {
    participantUserId = puserId;
  }


  public ColumnInfo[] getColumnInfo() {
    return (COL_INFO);
  }

  public String getColumnNameAt(int index) {
    return (COL_INFO[index].getColumnName());
  }

  public String getPrimaryKey() {
    return (PRIMARY_KEY);
  }

  public String getPrimaryKeyValue() {
    // PACKAGE_LINE_ID must hold a non-null Integer, or this throws.
    return (((Integer) capsuleFields[PACKAGE_LINE_ID]).toString());
  }

  public String getPrimaryKeyString() {
    return (((Integer) capsuleFields[PACKAGE_LINE_ID]).toString());
  }

  /**
   * Nothing is copied back after a save.
   */
  public void applyReturnPacketHook(ReturnPacket rp) {
  }

  /**
   * Ignored, because the display index follows the enabled flag.
   */
  public void setIndexOfDisplayData(int i) {
  }

  /**
   * Returns 0 when enabled and 1 when disabled, matching the parent capsule's indexes.
   */
  public int getIndexOfDisplayData() {
    if (getEnabledFlag()) {
      return (ENABLED_DISPLAY_INDEX);
    }
    return (DISABLED_DISPLAY_INDEX);
  }

  public boolean getEnabledFlag() {
    return (enabledFlag);
  }

  /**
   * Unlike the parent package, this neither marks the capsule dirty nor writes any column.
   */
  public void setEnabledFlag(boolean enabled) {
    enabledFlag = enabled;
  }

  public void toggleEnabledFlag() {
    setEnabledFlag(!getEnabledFlag());
  }


  /**
   * Held outside capsuleFields and COL_INFO, so it is not part of the column data.
   */
  boolean enabledFlag = true;

  private static final String PRIMARY_KEY = "PACKAGE_LINE_ID";

  public static final int PACKAGE_LINE_ID = 0;
  public static final int LAST_UPDATE_DATE = 1;
  public static final int SEQ = 2;
  public static final int OBJECT = 3;
  public static final int STATUS_CODE = 4;
  public static final int APP_CODE = 5;
  public static final int PACKAGE_ID = 6;

  /**
   * Entries must follow the index constants 0 to 6, because capsuleFields is sized from this array
   * and getColumnNameAt reads names by the same index.
   */
  public static ColumnInfo[] COL_INFO = { new ColumnInfo("PACKAGE_LINE_ID", Types.INTEGER),
                                          new ColumnInfo("LAST_UPDATE_DATE", Types.TIMESTAMP),
                                          new ColumnInfo("SEQ", Types.INTEGER, ResourceUtil.getValue("KREL_Resources", "PACKAGE_ID_COLUMN_LABEL.TXT"), 2),
                                          new ColumnInfo("OBJECT", Types.VARCHAR, ResourceUtil.getValue("KNTA_Resources", "DESCRIPTION_COLUMN_LABEL.TXT"), 3),
                                          new ColumnInfo("STATUS_CODE", Types.VARCHAR, ResourceUtil.getValue("KNTA_Resources", "STATUS_COLUMN_LABEL.TXT"), 4,
                                                         new MeaningInfo("STATUS_MEANING")),
                                          new ColumnInfo("APP_CODE", Types.VARCHAR),
                                          new ColumnInfo("PACKAGE_ID", Types.INTEGER)
                                        };


  public static final int ENABLED_DISPLAY_INDEX = 0;
  public static final int DISABLED_DISPLAY_INDEX = 1;
  /**
   * The default of -1 leaves OBJECT visible, and only setParticipantUserId changes it.
   */
  private int participantUserId = -1;
}
