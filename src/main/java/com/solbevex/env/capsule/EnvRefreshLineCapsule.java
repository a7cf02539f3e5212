/*
 * Holds one refresh line record as a 21-slot array indexed by the field-id constants, with column
 * metadata in COL_INFO. The constructor sizes the array from COL_INFO, values are set through the
 * base class, and setCallableStatement binds them in a fixed order for a save. After the save,
 * applyReturnPacketHook stores the key returned by the save into REFRESH_LINE_ID.
 */
package com.solbevex.env.capsule;

import com.solbevex.core.capsule.BaseCapsule;
import com.solbevex.core.db.CallableStatementInfo;
import com.solbevex.core.db.ColumnInfo;
import com.solbevex.core.db.DBConstants;
import com.solbevex.core.db.MeaningInfo;
import com.solbevex.core.packet.ReturnPacket;
import com.solbevex.core.util.ResourceUtil;

public class EnvRefreshLineCapsule extends BaseCapsule implements DBConstants
{
	public EnvRefreshLineCapsule()
	{
		// Sizing the array from COL_INFO gives one null slot per column, 21 in all, so every field
		// id from 0 to 20 is a valid index from the start.
		setCapsuleFields(new Object[getColumnInfo().length]);
	}
	public ColumnInfo[] getColumnInfo() 
	{
	 	return COL_INFO;
	}
	/**
	 * Only the line key is copied back; timestamps in the packet are ignored here, unlike in the
	 * lockable group capsule.
	 */
	public void applyReturnPacketHook(ReturnPacket rp)
	{
		setFieldAt(REFRESH_LINE_ID,(rp.getPrimaryKeyAsInteger()));
	}
	/**
	 * Binds 15 parameters: the save event, fields 0, 1 and 5 to 15 in id order, then userDebug
	 * last. Creation date, creator, last update date and fields 16 to 20 are not sent by this
	 * call.
	 */
	public void setCallableStatement(CallableStatementInfo csi, java.sql.CallableStatement cs, int userDebug) throws java.sql.SQLException
	{
		csi.setString(cs,1, getSaveEvent());
		csi.setInt	 (cs,2, (Integer)capsuleFields[REFRESH_GROUP_ID]);
		csi.setInt	 (cs,3, (Integer)capsuleFields[REFRESH_LINE_ID]);
		csi.setInt	 (cs,4, (Integer)capsuleFields[LAST_UPDATED_BY]);
		csi.setString (cs,5, (String)capsuleFields[SOURCE_CODE]);
		csi.setInt	 (cs,6, (Integer)capsuleFields[PACKAGE_ID]);
		csi.setInt	 (cs,7, (Integer)capsuleFields[PACKAGE_LINE_ID]);
		csi.setInt	 (cs,8, (Integer)capsuleFields[WORKFLOW_ID]);
		csi.setInt	 (cs,9, (Integer)capsuleFields[WORKFLOW_INSTANCE_ID]);
		csi.setInt	 (cs,10, (Integer)capsuleFields[WORKFLOW_INSTANCE_STEP_ID]);
		csi.setInt	 (cs,11, (Integer)capsuleFields[FROM_STEP_ID]);
		csi.setInt	 (cs,12, (Integer)capsuleFields[FROM_STEP_TRANSACTION_ID]);
		csi.setInt	 (cs,13, (Integer)capsuleFields[TO_STEP_ID]);
		// STATUS_CODE is cast to String here, whereas EnvRefreshCapsule holds its status as a
		// CodeString.
		csi.setString (cs,14, (String)capsuleFields[STATUS_CODE]); 
		csi.setInt(cs, 15, userDebug);
	}
	// Field Ids
	public static final int REFRESH_GROUP_ID			= 0;
	public static final int REFRESH_LINE_ID			= 1;
	public static final int CREATION_DATE				= 2;
	public static final int CREATED_BY					= 3;
	public static final int LAST_UPDATE_DATE			= 4;
	public static final int LAST_UPDATED_BY			= 5;
	public static final int SOURCE_CODE				= 6;
	public static final int PACKAGE_ID					= 7;
	public static final int PACKAGE_LINE_ID			= 8;
	public static final int WORKFLOW_ID				= 9;
	public static final int WORKFLOW_INSTANCE_ID		= 10;
	public static final int WORKFLOW_INSTANCE_STEP_ID	= 11;
	public static final int FROM_STEP_ID				= 12;
	public static final int FROM_STEP_TRANSACTION_ID	= 13;
	public static final int TO_STEP_ID 				= 14;
	/**
	 * The ids up to STATUS_CODE are the ones the save binds; the later ids are carried for reading
	 * only.
	 */
	public static final int STATUS_CODE				= 15;
	public static final int SEQ					 	= 16;
	public static final int OBJECT_NAME				= 17;
	public static final int OBJECT_TYPE_ID			= 18;
	public static final int APP_CODE					= 19;
	/**
	 * Last id; adding a column means adding both an id here and an entry at the same position in
	 * COL_INFO.
	 */
	public static final int DETAIL_TEXT          = 20;

	// Column types are java.sql.Types codes: 4 = INTEGER, 12 = VARCHAR, 93 = TIMESTAMP
	static public  ColumnInfo[] COL_INFO =
    { 
	   new ColumnInfo("REFRESH_GROUP_ID",4,false, new MeaningInfo("REFRESH_GROUP_NAME")),
       new ColumnInfo("REFRESH_LINE_ID",4,false),
       new ColumnInfo("CREATION_DATE",93,false),
       new ColumnInfo("CREATED_BY",4,false,new MeaningInfo("CREATED_BY_USERNAME")),
       new ColumnInfo("LAST_UPDATE_DATE",93,false),
       new ColumnInfo("LAST_UPDATED_BY",4, false),
       new ColumnInfo("SOURCE_CODE",12, 
       ResourceUtil.getValue("KNTA_Resources","SOURCE_COLUMN_LABEL.TXT"),9,
       false, new MeaningInfo("SOURCE_MEANING")),
       new ColumnInfo("PACKAGE_ID",4, 
       ResourceUtil.getValue("KNTA_Resources","PACKAGE_NUMBER_COLUMN_LABEL.TXT"),2,
       false, new MeaningInfo("PACKAGE_NUMBER")), 
       new ColumnInfo("PACKAGE_LINE_ID",4, false),
       new ColumnInfo("WORKFLOW_ID",4, false, new MeaningInfo("WORKFLOW_NAME")),
       new ColumnInfo("WORKFLOW_INSTANCE_ID",4, false),
       new ColumnInfo("WORKFLOW_INSTANCE_STEP_ID",4, false),
       new ColumnInfo("FROM_STEP_ID",4,
       ResourceUtil.getValue("KNTA_Resources","FROM_STEP_COLUMN_LABEL.TXT"),7,
       false, new MeaningInfo("FROM_STEP_NAME")),
       new ColumnInfo("FROM_STEP_TRANSACTION_ID",4, false),
       new ColumnInfo("TO_STEP_ID",4, 
       ResourceUtil.getValue("KNTA_Resources","TO_STEP_COLUMN_LABEL.TXT"),8,
       false, new MeaningInfo("TO_STEP_NAME")),
       new ColumnInfo("STATUS_CODE",12,
       ResourceUtil.getValue("KENV_Resources","REFRESH_STATUS_COLUMN_LABEL.TXT"),
       1,false, new MeaningInfo("STATUS_MEANING")),
       new ColumnInfo("SEQ",4,
       ResourceUtil.getValue("KNTA_Resources","SEQ_COLUMN_LABEL.TXT"),3,false), 
       new ColumnInfo("OBJECT_NAME",12,
       ResourceUtil.getValue("KNTA_Resources", "OBJECT_NAME_COLUMN_LABEL.TXT"),4,false),
       new ColumnInfo("OBJECT_TYPE_ID",4,
       ResourceUtil.getValue("KNTA_Resources","OBJECT_TYPE_COLUMN_LABEL.TXT"),
       5,false, new MeaningInfo("OBJECT_TYPE_NAME")),
       new ColumnInfo("APP_CODE",12,
       ResourceUtil.getValue("KNTA_Resources","APP_CODE_COLUMN_LABEL.TXT"),6,false),
       new ColumnInfo("DETAIL_TEXT",12,
       ResourceUtil.getValue("KENV_Resources","DETAIL_EXISTS_COLUMN_LABEL.TXT"),10,false)
    };
}
