package com.solbevex.rm.capsule;

import com.solbevex.core.capsule.BaseCapsule;
import com.solbevex.core.capsule.EntitySelectionCapsule;
import com.solbevex.core.db.ColumnInfo;
import com.solbevex.core.db.MeaningInfo;
import com.solbevex.core.packet.ReturnPacket;
import com.solbevex.core.util.ResourceUtil;

import java.sql.Types;

/**
 * Decscrption of Request Capsule <br>
 * <table border ="1" cellspacing="0" cellpadding="0">
 * <tr>
 * <td valign="top"><b>Name </b></td>
 * <td valign="top"><b>Description </b></td>
 * </tr>
 * <tr>
 * <td valign="top">REQUEST_ID</td>
 * <td valign="top">Primary key of Request table</td>
 * </tr>
 * <tr>
 * <td valign="top">REQUEST_NUMBER</td>
 * <td valign="top">Request Number</td>
 * </tr>
 * <tr>
 * <td valign="top">REQUEST_TYPE_ID</td>
 * <td valign="top">Request Type of the Request</td>
 * </tr>
 * <tr>
 * <td valign="top">DESCRIPTION</td>
 * <td valign="top">Description of Request</td>
 * </tr>
 * <tr>
 * <td valign="top">CHILD_PKGS</td>
 * <td valign="top">Comma Delimited list of child packages</td>
 * </tr>
 * <tr>
 * <td valign="top">REQUEST_STATUS</td>
 * <td valign="top">Status of Request</td>
 * </tr>
 * <tr>
 * <td valign="top">PRIORITY</td>
 * <td valign="top">Priority of Request</td>
 * </tr>
 * <tr>
 * <td valign="top">APPLICATION</td>
 * <td valign="top">Application</td>
 * </tr>
 * <tr>
 * <td valign="top">PROJECT</td>
 * <td valign="top">Project</td>
 * </tr>
 * <tr>
 * <td valign="top">ASSIGNED_TO_USERNAME</td>
 * <td valign="top">Assigned To User Name</td>
 * </tr>
 * <tr>
 * <td valign="top">ASSIGNED_TO_FULL_NAME</td>
 * <td valign="top">Assigned To Full Name</td>
 * </tr>
 * <tr>
 * <td valign="top">ASSIGNED_TO_GROUP</td>
 * <td valign="top">Assigned To Group</td>
 * </tr>
 * <tr>
 * <td valign="top">RELEASED_FLAG</td>
 * <td valign="top">
 *  Indicates whether the request has a child package associated
 *  to it or not.
 * </td>
 * </tr>
 * </table>
 * </p>
 * 
 */
public class ReleaseRequestQueryCapsule extends BaseCapsule implements EntitySelectionCapsule {

	  /**
	   * Column indexes. Each must equal its column's position in COL_INFO below.
	   */
	  public static final int REQUEST_ID = 0;
	  public static final int CREATED_BY = 1;
	  public static final int CREATION_DATE = 2;
	  public static final int LAST_UPDATED_BY = 3;
	  public static final int LAST_UPDATE_DATE = 4;
	  public static final int REQUEST_NUMBER = 5;
	  public static final int REQUEST_TYPE_ID = 6;
	  public static final int DESCRIPTION = 7;
	  public static final int CHILD_PKGS = 8;
	  public static final int REQUEST_STATUS = 9;
	  public static final int PRIORITY = 10;  
	  public static final int APPLICATION = 11;
	  public static final int PROJECT = 12;  
	  public static final int ASSIGNED_TO_USERNAME = 13;
	  public static final int ASSIGNED_TO_FULL_NAME = 14;
	  public static final int ASSIGNED_TO_GROUP = 15;
	  public static final int RELEASED_FLAG = 16;
	 
	
	/**
	 * default Class Constructor
	 */
	public ReleaseRequestQueryCapsule() {
		// The field array is sized to COL_INFO, which has 17 columns, 0 to 16.
		setCapsuleFields(new Object[getColumnInfo().length]);
	}

	public void applyReturnPacketHook(ReturnPacket rp) {
		// After a save, the returned key becomes REQUEST_ID.
		setFieldAt(REQUEST_ID, rp.getPrimaryKeyAsInteger());
  }

	public ColumnInfo[] getColumnInfo() {
		return COL_INFO;
	}

	public String getColumnNameAt(int index) {
		return COL_INFO[index].getColumnName();
	}

	public String getPrimaryKey() {
		return "REQUEST_ID";
	}
	public String getPrimaryKeyValue() {
		// Returns REQUEST_NUMBER, not REQUEST_ID, so it gives the same value as
		// getPrimaryKeyString.
		return (String) capsuleFields[REQUEST_NUMBER];
	}

	public String getPrimaryKeyString() {
		return (String) capsuleFields[REQUEST_NUMBER];
	}

	/**
	 * Order must match the index constants. The int after the label, 1 to 10, is the display
	 * position. CHILD_PKGS has no label but carries a meaning column.
	 */
	public static ColumnInfo[] COL_INFO = { new ColumnInfo("REQUEST_ID", Types.INTEGER, false), 
            new ColumnInfo("CREATED_BY", Types.INTEGER, ResourceUtil.getValue("KNTA_Resources", "CREATED_BY_COLUMN_LABEL.TXT"), 6, false,
                new MeaningInfo("CREATED_BY_FULL_NAME")),
            new ColumnInfo("CREATION_DATE", Types.TIMESTAMP), 
            new ColumnInfo("LAST_UPDATED_BY", Types.INTEGER),
            new ColumnInfo("LAST_UPDATE_DATE", Types.TIMESTAMP), 
            new ColumnInfo("REQUEST_NUMBER", Types.VARCHAR, ResourceUtil.getValue("KNTA_Resources", "REQUEST_COLUMN_LABEL.TXT"), 1, false),  
            new ColumnInfo("REQUEST_TYPE_ID", Types.INTEGER, ResourceUtil.getValue("KNTA_Resources", "REQUEST_TYPE_COLUMN_LABEL.TXT"), 2,
                false, new MeaningInfo("REQUEST_TYPE_NAME")), 
            new ColumnInfo("DESCRIPTION", Types.VARCHAR, ResourceUtil.getValue("KNTA_Resources", "DESCRIPTION_COLUMN_LABEL.TXT"), 3, false),
            new ColumnInfo("CHILD_PKGS", Types.VARCHAR, new MeaningInfo("CHILD_PKG_NUMBERS")), 
            new ColumnInfo("REQUEST_STATUS", Types.VARCHAR, ResourceUtil.getValue("KNTA_Resources", "REQUEST_STATUS_COLUMN_LABEL.TXT"), 4, false), 
            new ColumnInfo("PRIORITY", Types.VARCHAR, ResourceUtil.getValue("KNTA_Resources", "PRIORITY_COLUMN_LABEL.TXT"), 5, false),
            new ColumnInfo("APPLICATION", Types.VARCHAR, ResourceUtil.getValue("KNTA_Resources", "APPLICATION_COLUMN_LABEL.TXT"), 7, false), 
            new ColumnInfo("PROJECT", Types.VARCHAR, ResourceUtil.getValue("KREL_Resources", "PROJECT_COLUMN_LABEL.TXT"), 8, false),
            new ColumnInfo("ASSIGNED_TO_USERNAME", Types.VARCHAR),
            new ColumnInfo("ASSIGNED_TO_FULL_NAME", Types.VARCHAR, ResourceUtil.getValue("KNTA_Resources", "ASSIGNED_USER_COLUMN_LABEL.TXT"), 9, false),
            new ColumnInfo("ASSIGNED_TO_GROUP", Types.VARCHAR, ResourceUtil.getValue("KNTA_Resources", "ASSIGNED_GROUP_COLUMN_LABEL.TXT"), 10, false),
            new ColumnInfo("RELEASED_FLAG", Types.VARCHAR)
          
	  };

	  /**
	   * Per-row selection state for EntitySelectionCapsule.
	   */
	  boolean inclusionFlag = false;

	  public boolean getInclusionFlag() {
	    return inclusionFlag;
	  }

	/* (non-Javadoc)
	 * @see com.solbevex.core.capsule.EntitySelectionCapsule#setInclusionFlag(boolean)
	 */
	public void setInclusionFlag(boolean included) {
		inclusionFlag = included;
	}

	/* (non-Javadoc)
	 * @see com.solbevex.core.capsule.EntitySelectionCapsule#getIndexOfDisplayData()
	 */
	public int getIndexOfDisplayData() {
	    // Maps the inclusion flag to a display index: 1 when included, 0 otherwise.
	    if (getInclusionFlag())
	      return 1;
	    else
	      return 0;
	  }

	/* (non-Javadoc)
	 * @see com.solbevex.core.capsule.EntitySelectionCapsule#setIndexOfDisplayData(int)
	 */
	public void setIndexOfDisplayData(int i) {
	  }

}
