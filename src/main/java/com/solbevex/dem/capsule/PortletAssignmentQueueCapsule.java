/*
 * Holds one row of an assignment queue as a positional field array whose slots are described by
 * COL_INFO. The two list constructors pass a result set and COL_INFO to the inherited setFields,
 * and the one-argument form always asks for full rows. The no-argument constructor sets up no
 * fields of its own. Nothing is taken from a return packet, and the capsule reports itself as
 * multi-result-set enabled.
 */
package com.solbevex.dem.capsule;

import com.solbevex.core.capsule.BaseCapsule;
import com.solbevex.core.db.ColumnInfo;
import com.solbevex.core.packet.ReturnPacket;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

public class PortletAssignmentQueueCapsule extends BaseCapsule {
	
	/**
	 * Each index constant must equal the position of its matching entry in COL_INFO, because
	 * fields are addressed by these numbers. Inserting a column means shifting every later
	 * constant and the array together. For example, STATUS_NAME is 19, and the entry at index 19
	 * of COL_INFO is STATUS_NAME.
	 */
	public static final int 	REQUEST_ID = 0;
	public static final int	CREATION_DATE = 1;
	public static final int	CREATED_BY = 2;
	public static final int	LAST_UPDATE_DATE = 3;		
	public static final int	LAST_UPDATED_BY = 4;
	public static final int	ENTITY_LAST_UPDATE_DATE = 5;
	public static final int	REQUEST_TYPE_ID = 6;
	public static final int	REQUEST_SUBTYPE_ID = 7;
	public static final int	REQUEST_TYPE_NAME = 8;
	public static final int	DESCRIPTION = 9;	
	public static final int	ASSIGNED_TO_USER_ID = 10;	
	public static final int	ASSIGNED_TO_NAME = 11;		
	public static final int	ASSIGNED_TO_GROUP_ID = 12;		
	public static final int	ASSIGNED_TO_GROUPNAME = 13;		
	/**
	 * The code and its display meaning occupy two separate VARCHAR slots, 14 and 15, rather than
	 * one column with a MeaningInfo lookup.
	 */
	public static final int	PRIORITY_CODE = 14;		
	public static final int	PRIORITY_MEANING = 15;		
	public static final int	SCHEDULE_DATE = 16;		
	/**
	 * Declared as Types.FLOAT in COL_INFO, so this slot holds a fractional value, unlike the
	 * integer ids around it.
	 */
	public static final int	EFFORT = 17;		
	public static final int	STATUS_ID = 18;
	public static final int	STATUS_NAME = 19;
	public static final int	REQUEST_NUMBER = 20;


	
	// Column Info.
	
	public static ColumnInfo[] COL_INFO =
	{
		new ColumnInfo("REQUEST_ID",                            Types.INTEGER), //0
		new ColumnInfo("CREATION_DATE",                         Types.TIMESTAMP), //1
		new ColumnInfo("CREATED_BY",                            Types.INTEGER), //2
		new ColumnInfo("LAST_UPDATE_DATE",                      Types.TIMESTAMP), //3
		new ColumnInfo("LAST_UPDATED_BY",                       Types.INTEGER), //4
		new ColumnInfo("ENTITY_LAST_UPDATE_DATE",               Types.TIMESTAMP), //5			
		new ColumnInfo("REQUEST_TYPE_ID",                       Types.INTEGER), //6
		new ColumnInfo("REQUEST_SUBTYPE_ID",                    Types.INTEGER), //7
		new ColumnInfo("REQUEST_TYPE_NAME",                     Types.VARCHAR), //8
		new ColumnInfo("DESCRIPTION",                           Types.VARCHAR), //9
		new ColumnInfo("ASSIGNED_TO_USER_ID",                   Types.INTEGER), //10
		new ColumnInfo("ASSIGNED_TO_NAME",                      Types.VARCHAR), //11
		new ColumnInfo("ASSIGNED_TO_GROUP_ID",                  Types.INTEGER), //12
		new ColumnInfo("ASSIGNED_TO_GROUPNAME",                 Types.VARCHAR), //13		
		new ColumnInfo("PRIORITY_CODE",                         Types.VARCHAR), //14
		new ColumnInfo("PRIORITY_MEANING",                      Types.VARCHAR), //15
		new ColumnInfo("SCHEDULE_DATE",                         Types.TIMESTAMP), //16		
		new ColumnInfo("EFFORT",                                Types.FLOAT), //17
		new ColumnInfo("STATUS_ID",                             Types.INTEGER), //18					
		new ColumnInfo("STATUS_NAME",                           Types.VARCHAR), //19
		new ColumnInfo("REQUEST_NUMBER",                        Types.VARCHAR) //20										
	};

	// This constructor will be used for Detail Capsule.
	public PortletAssignmentQueueCapsule() {	
	}	
	
	// This constructor will be used for List Capsules
	public PortletAssignmentQueueCapsule(ResultSet rs, boolean fullRows) throws SQLException{
		// call setFields of BaseCapsule		
		this.setFields(rs, PortletAssignmentQueueCapsule.COL_INFO, fullRows);
	}

	// This constructor will be used for List Capsules
	public PortletAssignmentQueueCapsule(ResultSet rs) throws SQLException{
		// call setFields of BaseCapsule		
		this.setFields(rs, PortletAssignmentQueueCapsule.COL_INFO, true);
	}	

	/**
	 * Returns the same static array that every instance and both list constructors use, not a
	 * per-instance copy.
	 */
	public ColumnInfo[] getColumnInfo(){
		return(PortletAssignmentQueueCapsule.COL_INFO);
	}

	
	/**
	 * Nothing to apply from the return packet.
	 */
	protected void applyReturnPacketHook(ReturnPacket rp)
	{
	}

	/**
	 * Hard-coded to true; no field or row value changes the answer.
	 */
	public boolean isMultiResultSetEnabled( )
	{
		return true;
	}		
}
