/*
 * Holds one row of workflow verification output loaded from a ResultSet. Each row carries a
 * workflow ID, an error type and category, step and transition identifiers and names, and an error
 * text, and the class names KWFL_VERIFICATION_TEMP as its table. COL_INFO maps the twelve fields
 * by position, and three labelled variants describe the same columns with labels for workflow,
 * step or transition listings. getIndexOfDisplayData turns the row's ERROR_TYPE_CODE into a
 * warning or error display index.
 */
package com.solbevex.wf.capsule;

import com.solbevex.core.capsule.BaseCapsule;
import com.solbevex.core.db.ColumnInfo;
import com.solbevex.core.packet.ReturnPacket;
import com.solbevex.core.util.CellDisplayableTableModelAccessible;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

public class VerifyCapsule extends BaseCapsule
    implements CellDisplayableTableModelAccessible
{
	public static final String PRIMARY_KEY = "p_workflow_id";
	/**
	 * These are the values getIndexOfDisplayData returns: 0 for rows whose type code is "Warning",
	 * and 1 for every other row.
	 */
	public static final int WARNING_DISPLAY_INDEX = 0;
    public static final int ERROR_DISPLAY_INDEX   = 1;

	/**
	 * Field positions that match the column order of every COL_INFO array below.
	 */
	public static final int WORKFLOW_ID = 0;
	public static final int ERROR_TYPE_CODE = 1;
	public static final int ERROR_CATEGORY_CODE = 2;
	public static final int WORKFLOW_STEP_ID = 3;
	public static final int STEP_SEQUENCE = 4;
	public static final int WORKFLOW_STEP_NAME = 5;
	public static final int STEP_TRANSITION_ID = 6;
    public static final int FROM_STEP_NAME = 7;
    public static final int TO_STEP_NAME = 8;
    public static final int TRANSITION_TYPE_CODE = 9;
    public static final int VISIBLE_RESULT_VALUE = 10;
    public static final int ERROR = 11;


	/**
	 * Plain name-and-type descriptions, used when loading fields and when looking up a field's
	 * column name.
	 */
	public static ColumnInfo[] COL_INFO = new ColumnInfo[] {
			new ColumnInfo("WORKFLOW_ID", Types.INTEGER),
			new ColumnInfo("ERROR_TYPE_CODE", Types.VARCHAR),
            new ColumnInfo("ERROR_CATEGORY_CODE", Types.VARCHAR),
			new ColumnInfo("WORKFLOW_STEP_ID", Types.INTEGER),
			new ColumnInfo("STEP_SEQUENCE", Types.INTEGER),
			new ColumnInfo("WORKFLOW_STEP_NAME", Types.VARCHAR),
			new ColumnInfo("STEP_TRANSITION_ID", Types.INTEGER),
            new ColumnInfo("FROM_STEP_NAME", Types.VARCHAR),
            new ColumnInfo("TO_STEP_NAME", Types.VARCHAR),
            new ColumnInfo("TRANSITION_TYPE_CODE", Types.VARCHAR),
            new ColumnInfo("VISIBLE_RESULT_VALUE", Types.VARCHAR),
			new ColumnInfo("ERROR", Types.VARCHAR)};
            
	/**
	 * The same twelve columns in the same order as COL_INFO; only ERROR_TYPE_CODE and ERROR carry
	 * a label and an integer, 1 and 2.
	 */
	public static ColumnInfo[] COL_INFO_WORKFLOW = new ColumnInfo[] {
				new ColumnInfo("WORKFLOW_ID", Types.INTEGER),				
				new ColumnInfo("ERROR_TYPE_CODE",     Types.VARCHAR,  com.solbevex.core.util.ResourceUtil.getValue("KNTA_Resources", "TYPE_COLUMN_NAME.TXT"), 1),
                new ColumnInfo("ERROR_CATEGORY_CODE", Types.VARCHAR),
				new ColumnInfo("WORKFLOW_STEP_ID",     Types.INTEGER),
				new ColumnInfo("STEP_SEQUENCE",        Types.INTEGER),	
				new ColumnInfo("WORKFLOW_STEP_NAME",   Types.VARCHAR),
				new ColumnInfo("STEP_TRANSITION_ID",   Types.INTEGER),
                new ColumnInfo("FROM_STEP_NAME",       Types.VARCHAR),
                new ColumnInfo("TO_STEP_NAME",         Types.VARCHAR),
                new ColumnInfo("TRANSITION_TYPE_CODE", Types.VARCHAR),
                new ColumnInfo("VISIBLE_RESULT_VALUE", Types.VARCHAR),
				new ColumnInfo("ERROR",                Types.VARCHAR,  com.solbevex.core.util.ResourceUtil.getValue("KWFL_Resources", "COMMENT_COLUMN_LABEL.TXT"), 2)};
                
	/**
	 * Also labels WORKFLOW_STEP_NAME, so the labelled columns are ERROR_TYPE_CODE 1,
	 * WORKFLOW_STEP_NAME 2 and ERROR 3.
	 */
	public static ColumnInfo[] COL_INFO_STEP = new ColumnInfo[] {
				new ColumnInfo("WORKFLOW_ID", Types.INTEGER),				
				new ColumnInfo("ERROR_TYPE_CODE",               Types.VARCHAR,  com.solbevex.core.util.ResourceUtil.getValue("KNTA_Resources", "TYPE_COLUMN_NAME.TXT"), 1),
                new ColumnInfo("ERROR_CATEGORY_CODE", Types.VARCHAR),
				new ColumnInfo("WORKFLOW_STEP_ID",     Types.INTEGER),
				new ColumnInfo("STEP_SEQUENCE",        Types.INTEGER),	
				new ColumnInfo("WORKFLOW_STEP_NAME",   Types.VARCHAR,  com.solbevex.core.util.ResourceUtil.getValue("KWFL_Resources", "STEP_COLUMN_LABEL.TXT"),2),
				new ColumnInfo("STEP_TRANSITION_ID",   Types.INTEGER),
                new ColumnInfo("FROM_STEP_NAME",       Types.VARCHAR),
                new ColumnInfo("TO_STEP_NAME",         Types.VARCHAR),
                new ColumnInfo("TRANSITION_TYPE_CODE", Types.VARCHAR),
                new ColumnInfo("VISIBLE_RESULT_VALUE", Types.VARCHAR),
				new ColumnInfo("ERROR",                Types.VARCHAR,  com.solbevex.core.util.ResourceUtil.getValue("KWFL_Resources", "COMMENT_COLUMN_LABEL.TXT"), 3)};

	/**
	 * Labels six columns, numbered 1 to 6 in this order: ERROR_TYPE_CODE, FROM_STEP_NAME,
	 * TO_STEP_NAME, TRANSITION_TYPE_CODE, VISIBLE_RESULT_VALUE and ERROR.
	 */
	public static ColumnInfo[] COL_INFO_TRANSITION = new ColumnInfo[] 
        {
        new ColumnInfo("WORKFLOW_ID", Types.INTEGER),				
        new ColumnInfo("ERROR_TYPE_CODE", Types.VARCHAR, 
			com.solbevex.core.util.ResourceUtil.getValue("KNTA_Resources", "TYPE_COLUMN_NAME.TXT"), 1),
        new ColumnInfo("ERROR_CATEGORY_CODE", Types.VARCHAR),
        new ColumnInfo("WORKFLOW_STEP_ID", Types.INTEGER),
        new ColumnInfo("STEP_SEQUENCE", Types.INTEGER),	
        new ColumnInfo("WORKFLOW_STEP_NAME", Types.VARCHAR),
        new ColumnInfo("STEP_TRANSITION_ID", Types.INTEGER),
        new ColumnInfo("FROM_STEP_NAME", Types.VARCHAR, 
			com.solbevex.core.util.ResourceUtil.getValue("KNTA_Resources","FROM_STEP_COLUMN_LABEL.TXT"), 2),
        new ColumnInfo("TO_STEP_NAME", Types.VARCHAR, 
			com.solbevex.core.util.ResourceUtil.getValue("KNTA_Resources", "TO_STEP_COLUMN_LABEL.TXT"), 3),
        new ColumnInfo("TRANSITION_TYPE_CODE", Types.VARCHAR, 
			com.solbevex.core.util.ResourceUtil.getValue("KWFL_Resources", "TRANSITION_TYPE_COLUMN_LABEL.TXT"), 4),
        new ColumnInfo("VISIBLE_RESULT_VALUE", Types.VARCHAR, 
			com.solbevex.core.util.ResourceUtil.getValue("KWFL_Resources","TRANSITION_VALUE_COLUMN_LABEL.TXT"), 5),
        new ColumnInfo("ERROR", Types.VARCHAR, 
			com.solbevex.core.util.ResourceUtil.getValue("KWFL_Resources","COMMENT_COLUMN_LABEL.TXT"), 6) 
        };

                
	/**
	 * This always returns the unlabelled COL_INFO; the labelled variants are reached through their
	 * own static fields.
	 */
	public ColumnInfo[] getColumnInfo() 
	{
		return COL_INFO; 
	}
	
	/**
	 * Allocates one null slot per column; the ResultSet constructor chains here before setFields
	 * fills those slots.
	 */
	public VerifyCapsule()
	{
		capsuleFields = new Object[COL_INFO.length];
	}
    
	public VerifyCapsule(ResultSet rs) throws SQLException 
	{
		     this();  
		     setFields(rs, COL_INFO, true);
	}
    
	public String getFieldNameAt(int col) 
	{
		return COL_INFO[col].getColumnName();
	}

    
	public String getTableName() 
	{
		return "KWFL_VERIFICATION_TEMP"; 
	}
	
	public String getPrimaryKey() 
	{
		return "WORKFLOW_ID"; 
	}

	/**
	 * WORKFLOW_ID must be set; if the field is null, the toString call throws
	 * NullPointerException.
	 */
	public String getPrimaryKeyValue() 
	{
		return  getFieldAt(WORKFLOW_ID).toString(); 
	}

	/**
	 * The display index is derived from ERROR_TYPE_CODE on every call, so this setter has no
	 * effect.
	 */
	public void setIndexOfDisplayData(int i)
    {
    }
    
    /**
     * Compares case-sensitively with "Warning": that exact text gives 0, and anything else, such
     * as "Error" or "warning", gives 1. A null type code throws NullPointerException from the
     * equals call.
     */
    public int getIndexOfDisplayData()
    {
        if ( ((String)getFieldAt(ERROR_TYPE_CODE)).equals("Warning"))
            return WARNING_DISPLAY_INDEX;
        else
            return ERROR_DISPLAY_INDEX;
    }

	protected void applyReturnPacketHook(ReturnPacket rp) 
	{
		// Purposefully empty
	}
    
	protected void applyReturnPacketLockHook(ReturnPacket rp) 
    {
        // Purposefully empty
	}
}
