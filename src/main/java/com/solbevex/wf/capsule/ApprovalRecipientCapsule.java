/*
 * Holds one approval recipient row as an array of field values, indexed by the int constants, with
 * COL_INFO describing each column's name and SQL type. The constructor sizes the array from that
 * metadata and then fills it from the current row of a result set. Receiving a return packet
 * changes no field.
 */
package com.solbevex.wf.capsule;

import com.solbevex.core.capsule.BaseCapsule;
import com.solbevex.core.db.ColumnInfo;
import com.solbevex.core.db.MeaningInfo;
import com.solbevex.core.packet.ReturnPacket;
import com.solbevex.core.util.CLTableModelAccessible;
import com.solbevex.core.util.ResourceUtil;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

public class ApprovalRecipientCapsule extends BaseCapsule implements CLTableModelAccessible {

    /**
     * Each constant is the position of its column both in COL_INFO and in the field array, so the
     * two must keep the same order; for example, USER_NAME is 7 and the eighth COL_INFO entry is
     * USER_NAME.
     */
    public static final int APPROVAL_RECIPIENT_ID = 0;
    public static final int CREATED_BY = 1;
    public static final int CREATION_DATE = 2;
    public static final int LAST_UPDATED_BY = 3;
    public static final int LAST_UPDATE_DATE = 4;
    public static final int STEP_TRANSACTION_ID = 5;
    public static final int USER_ID = 6;
    public static final int USER_NAME = 7;
    public static final int DELEGATED_FLAG = 8;
    public static final int DELEGATED_TO_RECIPIENT_ID = 9;
    public static final int DELEGATED_TO_RECIPIENT_NAME = 10;
    public static final int RESULT_VALUE = 11;
    public static final int VISIBLE_RESULT_VALUE = 12;
    public static final int WORKFLOW_STEP_ID = 13;
    public static final int WORKFLOW_INSTANCE_ID = 14;
    
    /**
     * Four entries also carry a label read from a resource bundle and an extra int argument.
     * USER_ID and DELEGATED_TO_RECIPIENT_ID additionally name, through MeaningInfo, the column
     * that holds their matching text.
     */
    public static ColumnInfo[] COL_INFO = new ColumnInfo[]{ 
    	new ColumnInfo("APPROVAL_RECIPIENT_ID",Types.INTEGER),
    	new ColumnInfo("CREATED_BY",Types.INTEGER),
    	new ColumnInfo("CREATION_DATE",Types.TIMESTAMP),
    	new ColumnInfo("LAST_UPDATED_BY",Types.INTEGER),
    	new ColumnInfo("LAST_UPDATE_DATE",Types.TIMESTAMP,ResourceUtil.getValue("KNTA_Resources","DATE_COLUMN_LABEL.TXT"),1),
    	new ColumnInfo("STEP_TRANSACTION_ID",Types.INTEGER),
    	new ColumnInfo("USER_ID",Types.INTEGER,ResourceUtil.getValue("KWFL_Resources","VOTER_NAME_COLUMN_LABEL.TXT"),2, new MeaningInfo("USER_NAME")),
    	new ColumnInfo("USER_NAME",Types.VARCHAR),
    	new ColumnInfo("DELEGATED_FLAG",Types.VARCHAR),
        new ColumnInfo("DELEGATED_TO_RECIPIENT_ID",Types.INTEGER,ResourceUtil.getValue("KWFL_Resources","DELEGATED_TO_COLUMN_LABEL.TXT"),4,new MeaningInfo("DELEGATED_TO_RECIPIENT_NAME")),
    	new ColumnInfo("DELEGATED_TO_RECIPIENT_NAME",Types.VARCHAR),
    	new ColumnInfo("RESULT_VALUE",Types.VARCHAR),
    	new ColumnInfo("VISIBLE_RESULT_VALUE",Types.VARCHAR,ResourceUtil.getValue("KWFL_Resources","VOTE_RESULT_COLUMN_LABEL.TXT"),3),
        new ColumnInfo("WORKFLOW_STEP_ID",Types.INTEGER),
    	new ColumnInfo("WORKFLOW_INSTANCE_ID",Types.INTEGER)};
    	
	public ColumnInfo[] getColumnInfo() {
		return COL_INFO;
	}
	
    public ApprovalRecipientCapsule(ResultSet rs) throws SQLException {
        // The array must exist before setFields runs, and it gets one slot per column (15 here).
        setCapsuleFields(new Object[getColumnInfo().length]);
        setFields(rs,COL_INFO,true);
    }

	/**
	 * Left empty, so applying a return packet changes none of the fields.
	 */
	protected void applyReturnPacketHook(ReturnPacket rp) { }
}
