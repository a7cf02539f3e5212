/*
 * Holds one release package row as a positional Object array with one slot per COL_INFO entry,
 * read and written through getFieldAt and setFieldAt using the index constants below. After a
 * save, the package id slot is filled from the return packet and serves as the key, while the
 * package number gives the readable key string. A per-instance inclusion flag picks the display
 * index 0 or 1.
 */
package com.solbevex.rm.capsule;

import com.solbevex.core.capsule.BaseCapsule;
import com.solbevex.core.capsule.EntitySelectionCapsule;
import com.solbevex.core.db.ColumnInfo;
import com.solbevex.core.db.MeaningInfo;
import com.solbevex.core.packet.ReturnPacket;
import com.solbevex.core.util.ResourceUtil;

import java.sql.Types;

public class ReleasePKGQueryCapsule extends BaseCapsule implements EntitySelectionCapsule {

  /**
   * Each constant is a slot position and must equal the position of the same-named entry in
   * COL_INFO; for example PACKAGE_NUMBER is 6 because "PACKAGE_NUMBER" is the seventh entry, and
   * the run from 0 to 29 covers all 30 entries.
   */
  public static final int PACKAGE_ID = 0;
  public static final int CREATED_BY = 1;
  public static final int CREATION_DATE = 2;
  public static final int LAST_UPDATED_BY = 3;
  public static final int LAST_UPDATE_DATE = 4;
  public static final int ENTITY_LAST_UPDATE_DATE = 5;
  public static final int PACKAGE_NUMBER = 6;
  public static final int ASSIGNED_TO_USER_ID = 7;
  public static final int ASSIGNED_TO_GROUP_ID = 8;
  public static final int DESCRIPTION = 9;
  public static final int PACKAGE_TYPE_CODE = 10;
  public static final int RELEASE_DATE = 11;
  public static final int PRIORITY_CODE = 12;
  public static final int PRIORITY_SEQ = 13;
  public static final int STATUS_CODE = 14;
  public static final int PROJECT_CODE = 15;
  public static final int WORKFLOW_ID = 16;
  public static final int ASSIGNED_TO_USERNAME = 17;
  public static final int CREATED_BY_USERNAME = 18;
  public static final int ASSIGNED_GROUP_NAME = 19;
  public static final int PACKAGE_TYPE_MEANING = 20;
  public static final int PRIORITY_MEANING = 21;
  public static final int STATUS_MEANING = 22;
  public static final int PROJECT_NAME = 23;
  public static final int WORKFLOW_NAME = 24;
  public static final int RUN_BEFORE_ID = 25;
  public static final int RUN_AFTER_ID = 26;
  public static final int RUN_BEFORE_REF_ID = 27;
  public static final int RUN_AFTER_REF_ID = 28;
  public static final int PARENT_REQUEST_ID = 29;
  

	public ReleasePKGQueryCapsule() {
		// Sizing from COL_INFO gives 30 slots, all null until set, so adding a column needs both a
		// new COL_INFO entry and a matching constant or the indexes drift.
		setCapsuleFields(new Object[getColumnInfo().length]);
	}
  
	  public String getPackageNumber() {
	         // Casts the slot, so it returns null while unset and throws ClassCastException if
	         // something other than a String was stored there.
	         return (String) getFieldAt(PACKAGE_NUMBER); 
	     }   
	  
	  public Integer getPackageID() {
	         return (Integer) getFieldAt(PACKAGE_ID); 
	     }   
	
	public void applyReturnPacketHook(ReturnPacket rp) {
		// Stores the saved key as an Integer, the type getPackageID casts to and
		// getPrimaryKeyValue turns into text.
		setFieldAt(PACKAGE_ID, rp.getPrimaryKeyAsInteger());
  }

  public ColumnInfo[] getColumnInfo() {
    return COL_INFO;
  }

  public String getColumnNameAt(int index) {
    // Valid indexes are 0 to 29; anything else throws ArrayIndexOutOfBoundsException.
    return COL_INFO[index].getColumnName();
  }

  public String getPrimaryKey() {
    return "PACKAGE_ID";
  }

  public String getPrimaryKeyValue() {
    // PACKAGE_ID is declared as an INTEGER column and is set as an Integer after a save, so the
    // slot is converted to text rather than cast.
    Object value = capsuleFields[PACKAGE_ID];
    return value == null ? null : value.toString();
  }

  public String getPrimaryKeyString() {
    // Unlike getPrimaryKeyValue, which renders the numeric id, this returns the package number
    // text, or null while that slot is empty.
    return (String) capsuleFields[PACKAGE_NUMBER];
  }

  /**
   * Entry order fixes the slot layout for every instance, and the labels are looked up through
   * ResourceUtil once, when the class is initialised. The labelled entries carry the numbers 1 to
   * 9, each used once, with PACKAGE_NUMBER at 1. Several MeaningInfo names also have their own
   * slot, such as PRIORITY_MEANING at 21 and STATUS_MEANING at 22. The array is public, static and
   * not final, so replacing it changes the slot count of capsules built afterwards.
   */
  public static ColumnInfo[] COL_INFO = { 
      new ColumnInfo("PACKAGE_ID", Types.INTEGER, false), 
      new ColumnInfo("CREATED_BY", Types.INTEGER, ResourceUtil.getValue("KNTA_Resources", "CREATED_BY_COLUMN_LABEL.TXT"), 9, false,
          new MeaningInfo("CREATED_BY_FULL_NAME")),
      new ColumnInfo("CREATION_DATE", Types.TIMESTAMP), 
      new ColumnInfo("LAST_UPDATED_BY", Types.INTEGER), 
      new ColumnInfo("LAST_UPDATE_DATE", Types.TIMESTAMP),
      new ColumnInfo("ENTITY_LAST_UPDATE_DATE", Types.TIMESTAMP), 
      new ColumnInfo("PACKAGE_NUMBER", Types.VARCHAR, ResourceUtil.getValue("KNTA_Resources", "PACKAGE_NUMBER_COLUMN_LABEL.TXT"), 1,
          false),
      new ColumnInfo("ASSIGNED_TO_USER_ID", Types.INTEGER, ResourceUtil.getValue("KNTA_Resources", "ASSIGNED_USER_COLUMN_LABEL.TXT"), 8,
          false, new MeaningInfo("ASSIGNED_TO_FULL_NAME")),
      new ColumnInfo("ASSIGNED_TO_GROUP_ID", Types.INTEGER, ResourceUtil.getValue("KNTA_Resources", "ASSIGNED_GROUP_COLUMN_LABEL.TXT"), 7,
          false, new MeaningInfo("ASSIGNED_GROUP_NAME")),
      new ColumnInfo("DESCRIPTION", Types.VARCHAR, ResourceUtil.getValue("KNTA_Resources", "DESCRIPTION_COLUMN_LABEL.TXT"), 2, false), 
      new ColumnInfo("PACKAGE_TYPE_CODE", Types.VARCHAR), 
      new ColumnInfo("RELEASE_DATE", Types.TIMESTAMP),
      new ColumnInfo("PRIORITY_CODE", Types.VARCHAR, ResourceUtil.getValue("KNTA_Resources", "PRIORITY_COLUMN_LABEL.TXT"), 6, false,
          new MeaningInfo("PRIORITY_MEANING")), 
      new ColumnInfo("PRIORITY_SEQ", Types.INTEGER), 
      new ColumnInfo("STATUS_CODE", Types.VARCHAR, ResourceUtil.getValue("KNTA_Resources", "PACKAGE_STATUS_COLUMN_LABEL.TXT"), 5, false, 
          new MeaningInfo("STATUS_MEANING")),
      new ColumnInfo("PROJECT_CODE", Types.VARCHAR, ResourceUtil.getValue("KREL_Resources", "PROJECT_COLUMN_LABEL.TXT"), 4, false, 
          new MeaningInfo("PROJECT_NAME")), new ColumnInfo("WORKFLOW_ID", Types.INTEGER, ResourceUtil.getValue("KNTA_Resources", "WORKFLOW_COLUMN_LABEL.TXT"), 3, false, 
                  new MeaningInfo("WORKFLOW_NAME")),
      new ColumnInfo("ASSIGNED_TO_USERNAME", Types.VARCHAR), 
      new ColumnInfo("CREATED_BY_USERNAME", Types.VARCHAR),
      new ColumnInfo("ASSIGNED_GROUP_NAME", Types.VARCHAR), 
      new ColumnInfo("PACKAGE_TYPE_MEANING", Types.VARCHAR),
      new ColumnInfo("PRIORITY_MEANING", Types.VARCHAR), 
      new ColumnInfo("STATUS_MEANING", Types.VARCHAR),
      new ColumnInfo("PROJECT_NAME", Types.VARCHAR), 
      new ColumnInfo("WORKFLOW_NAME", Types.VARCHAR),
      new ColumnInfo("RUN_BEFORE_ID", Types.VARCHAR, new MeaningInfo("RUN_BEFORE")), 
      new ColumnInfo("RUN_AFTER_ID", Types.VARCHAR, new MeaningInfo("RUN_AFTER")),
      new ColumnInfo("RUN_BEFORE_REF_ID", Types.VARCHAR), 
      new ColumnInfo("RUN_AFTER_REF_ID", Types.VARCHAR),
      new ColumnInfo("PARENT_REQUEST_ID", Types.VARCHAR)

  };

  /**
   * Starts false for every new capsule and is kept per instance, outside the field array.
   */
  boolean inclusionFlag = false;

  public boolean getInclusionFlag() {
    return inclusionFlag;
  }

  public void setInclusionFlag(boolean included) {
    inclusionFlag = included;
  }

  /**
   * True maps to 1 and false to 0; setIndexOfDisplayData does not store its argument, so this flag
   * is the only input.
   */
  public int getIndexOfDisplayData() {
    if (getInclusionFlag())
      return 1;
    else
      return 0;
  }

  public void setIndexOfDisplayData(int i) {
  }

  
}
