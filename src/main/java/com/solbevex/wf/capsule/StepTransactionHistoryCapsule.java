/*
 * Wraps one row of step transaction history as a capsule of 23 fields, filled once from a JDBC
 * ResultSet when it is built. The static COL_INFO table gives each column's name and SQL type in
 * the same order as the index constants. getColumnInfo hands out that one shared table, so column
 * lookups and field indices stay aligned.
 */
package com.solbevex.wf.capsule;

import com.solbevex.core.capsule.BaseCapsule;
import com.solbevex.core.db.ColumnInfo;
import com.solbevex.core.packet.ReturnPacket;
import com.solbevex.core.util.CLTableModelAccessible;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

public class StepTransactionHistoryCapsule extends BaseCapsule
    implements CLTableModelAccessible
{
	/**
	 * Each constant is the position of its column both in COL_INFO and in the capsule field array,
	 * so the two must stay in the same order; inserting a column means renumbering every constant
	 * after it.
	 */
	public static final int STEP_TRANSACTION_HISTORY_ID = 0;
	public static final int CREATION_DATE = 1;
	public static final int CREATED_BY = 2;
	public static final int LAST_UPDATE_DATE = 3;
	public static final int LAST_UPDATED_BY = 4;
	public static final int STEP_TRANSACTION_ID = 5;
	public static final int WORKFLOW_INSTANCE_STEP_ID = 6;
	public static final int WORKFLOW_INSTANCE_ID = 7;
	public static final int STEP_LABEL = 8;
	public static final int STEP_NAME = 9;
	public static final int STATUS = 10;
	public static final int USER_COMMENT = 11;
	public static final int RESULT_VALUE = 12;
	public static final int VISIBLE_RESULT_VALUE = 13;
	public static final int ERROR_VALUE = 14;
	public static final int VISIBLE_ERROR_VALUE = 15;
	public static final int ERROR_MESSAGE = 16;
	public static final int USERNAME = 17;
	public static final int STATUS_MEANING = 18;
	public static final int TOP_INSTANCE_SOURCE_SET_ID = 19;
	public static final int TOP_INSTANCE_SOURCE_ID = 20;
	public static final int TOP_INSTANCE_SOURCE_TYPE_CODE = 21;
	public static final int UNIQUE_STEP_IDENTIFIER = 22;
	
    
	public static ColumnInfo COL_INFO[]; 
	
	static
	{
		// Plain entries give only a name and an SQL type, where 4 is the value of Types.INTEGER.
		// Labelled entries also take a label read from KNTA_Resources or KWFL_Resources when the
		// class loads, an integer, and false. Across the ten labelled entries the integers run
		// from 0 to 9, each used once.
		COL_INFO = new ColumnInfo[] {
	        new ColumnInfo("STEP_TRANSACTION_HISTORY_ID", 4),
	        new ColumnInfo("CREATION_DATE", Types.TIMESTAMP),
	        new ColumnInfo("CREATED_BY", 4),
	        new ColumnInfo("LAST_UPDATE_DATE", Types.TIMESTAMP, com.solbevex.core.util.ResourceUtil.getValue("KNTA_Resources","DATE_COLUMN_LABEL.TXT"), 1, false),
	        new ColumnInfo("LAST_UPDATED_BY", 4),
	        new ColumnInfo("STEP_TRANSACTION_ID", 4),
	        new ColumnInfo("WORKFLOW_INSTANCE_STEP_ID", 4),
			new ColumnInfo("WORKFLOW_INSTANCE_ID", 4),
			new ColumnInfo("STEP_LABEL", Types.VARCHAR,		com.solbevex.core.util.ResourceUtil.getValue("KWFL_Resources","STEP_COLUMN_LABEL.TXT"), 3, false),
			new ColumnInfo("STEP_NAME", Types.VARCHAR,		com.solbevex.core.util.ResourceUtil.getValue("KWFL_Resources","STEP_NAME_COLUMN_LABEL.TXT"), 4, false),
			new ColumnInfo("STATUS", Types.VARCHAR),
			new ColumnInfo("USER_COMMENT", Types.VARCHAR,	com.solbevex.core.util.ResourceUtil.getValue("KWFL_Resources","NOTES_COLUMN_LABEL.TXT"), 9, false),
			
			new ColumnInfo("RESULT_VALUE", Types.VARCHAR),
			new ColumnInfo("VISIBLE_RESULT_VALUE", Types.VARCHAR,	com.solbevex.core.util.ResourceUtil.getValue("KNTA_Resources","RESULT_COLUMN_LABEL.TXT"), 6, false),
	
			new ColumnInfo("ERROR_VALUE", Types.VARCHAR),
			new ColumnInfo("VISIBLE_ERROR_VALUE", Types.VARCHAR,	com.solbevex.core.util.ResourceUtil.getValue("KWFL_Resources","ERROR_COLUMN_LABEL.TXT"), 7, false),
	
			new ColumnInfo("ERROR_MESSAGE", Types.VARCHAR,	com.solbevex.core.util.ResourceUtil.getValue("KWFL_Resources","ERR_MESSAGE_COLUMN_LABEL.TXT"), 8, false),
			new ColumnInfo("USERNAME", Types.VARCHAR,		com.solbevex.core.util.ResourceUtil.getValue("KWFL_Resources","USER_COLUMN_LABEL.TXT"), 2, false),
			new ColumnInfo("STATUS_MEANING", Types.VARCHAR,	com.solbevex.core.util.ResourceUtil.getValue("KNTA_Resources", "STATUS_COLUMN_LABEL.TXT"), 5, false),
			new ColumnInfo("TOP_INSTANCE_SOURCE_SET_ID", 4),
			new ColumnInfo("TOP_INSTANCE_SOURCE_ID", 4),
			new ColumnInfo("TOP_INSTANCE_SOURCE_TYPE_CODE", Types.VARCHAR),
	        new ColumnInfo("UNIQUE_STEP_IDENTIFIER", Types.VARCHAR,	com.solbevex.core.util.ResourceUtil.getValue("KWFL_Resources","UNIQUE_ID_COLUMN_LABEL.TXT"), 0, false)
	        
	    };
	}

	/**
	 * These two values are not the field indices ERROR_MESSAGE (16) and USER_COMMENT (11), and
	 * they cannot be passed to the field accessors in place of those indices.
	 */
	public static final int ERROR_MESSAGE_COLUMN = 7;
	public static final int USER_COMMENT_COLUMN = 8;
		
    public ColumnInfo[] getColumnInfo() 
    {
        return COL_INFO; 
    }



    /**
     * The field array is sized from getColumnInfo, which gives one slot per COL_INFO entry (23 in
     * all), before setFields copies the current row into it.
     */
    public StepTransactionHistoryCapsule(ResultSet rs) throws SQLException 
    {
        this.setCapsuleFields(new Object[getColumnInfo().length]);
        setFields(rs, COL_INFO, false);
    }    
        
    /**
     * Nothing from a return packet is copied into these fields.
     */
    protected void applyReturnPacketHook(ReturnPacket returnPacket) 
    {
        // no-op
    }



}
