/*
 * Holds one refresh group record as an array of column values, addressed by the integer field-id
 * constants and described by the shared COL_INFO table. A capsule is filled from the current row
 * of a JDBC ResultSet and read through typed getters. It is saved by binding its fields, in a
 * fixed order, to a callable statement. After the save, the lock hook copies the key and
 * timestamps from the returned packet back into the fields. The field ids, the COL_INFO order and
 * the parameter order in setCallableStatement must stay in step, because all three address the
 * same positions.
 */
package com.solbevex.env.capsule;

import com.solbevex.core.capsule.LockableCapsule;
import com.solbevex.core.db.CallableStatementInfo;
import com.solbevex.core.db.ColumnInfo;
import com.solbevex.core.db.MeaningInfo;
import com.solbevex.core.packet.EntityReturnPacket;
import com.solbevex.core.packet.ReturnPacket;
import com.solbevex.core.util.CapsuleUtils;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.core.util.UserDataImplementer;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;

/**
 * UserDataImplementer is met by setUserData, getUserData and getUserDataOffset, which hand the
 * user-data block of the field array to CapsuleUtils.
 */
public class EnvRefreshCapsule extends LockableCapsule implements Cloneable, UserDataImplementer 
{
	public EnvRefreshCapsule()
	{
		
	}
	/**
	 * Delegates with fullRows set to true, so a plain row read always takes the full-row path of
	 * setFields.
	 */
	public EnvRefreshCapsule(ResultSet rs)
		throws SQLException
	{
		this(rs, true);
	}

	/**
	 * setFields reads the row through the COL_INFO metadata. fullRows is passed through unchanged,
	 * so its effect is decided entirely by the base class.
	 */
	public EnvRefreshCapsule(ResultSet rs, boolean fullRows)
		throws SQLException
	{
		setFields(rs, COL_INFO, fullRows);
	}
	/**
	 * Returns the static array itself rather than a copy, so a change made through it is seen by
	 * every instance and by both getColumnNameAt and getFieldNameAt.
	 */
	public ColumnInfo[] getColumnInfo() 
	{
      	return COL_INFO;
	}
	/**
	 * index is a field id; any value outside 0 to 50 throws ArrayIndexOutOfBoundsException, since
	 * COL_INFO has 51 entries.
	 */
	public String getColumnNameAt(int index)
	{
		return COL_INFO[index].getColumnName();
	}
	public java.sql.Timestamp getLastUpdateDate()
	{
		return (java.sql.Timestamp)capsuleFields[LAST_UPDATE_DATE];
	}
	public java.sql.Timestamp getEntityLastUpdateDate()
	{
    	return (java.sql.Timestamp)capsuleFields[ENTITY_LAST_UPDATE_DATE];
	}
	/**
	 * Unboxes the stored Integer, so calling this before LAST_UPDATED_BY is set throws
	 * NullPointerException instead of returning a default.
	 */
	public int getLastUpdatedBy()
	{
		return ((Integer)capsuleFields[LAST_UPDATED_BY]).intValue();
	}
	/**
	 * Turns the numeric key into text, for example 42 becomes "42". It returns null rather than
	 * "null" while REFRESH_GROUP_ID is unset, so callers can tell an unsaved record from a saved
	 * one.
	 */
	public String getPrimaryKeyValue()
	{
		Integer pk = (Integer)getFieldAt(REFRESH_GROUP_ID);
		if (pk == null)
		{
			return null;
		}
		return pk.toString();
	}
	/**
	 * The refresh group name serves as the user-facing key, next to the numeric key returned by
	 * getPrimaryKeyValue.
	 */
	public String getUserPrimaryKeyValue()
	{
		return (String) getFieldAt(REFRESH_GROUP_NAME);
	}
	public int getEntityID()
	{
		return 300;
	}
	/**
	 * Timestamp.valueOf only accepts the JDBC escape form yyyy-mm-dd hh:mm:ss with optional
	 * fractional seconds. A malformed or null string throws IllegalArgumentException, and the
	 * field is then left unchanged.
	 */
	public void setLastUpdateDate(String dateString)
	{
    	setFieldAt(LAST_UPDATE_DATE, Timestamp.valueOf(dateString));
	}
	/**
	 * Field names are the column names, so getFieldNameAt(1) yields "REFRESH_GROUP_NAME".
	 */
	public String getFieldNameAt(int col)
	{
		return getColumnNameAt(col);
	}
	public void setUserData(Object [] userData)
	{
		   CapsuleUtils.setUserDataFields(this, userData);
	}
	public Object [] getUserData()
	{
		   return CapsuleUtils.getUserDataFields(this);
	}
	/**
	 * Offset 10 is the context id. The twenty USER_DATAn and VISIBLE_USER_DATAn pairs follow it in
	 * positions 11 through 50, in that alternating order.
	 */
	public int getUserDataOffset()
	{
		   return USER_DATA_SET_CONTEXT_ID;
	}
	/**
	 * CREATED_BY is held as a CodeString whose code is the user id. A null userId yields false
	 * through equals, but an unset CREATED_BY field throws NullPointerException before the
	 * comparison.
	 */
	public boolean isUserCreator(Integer userId)
	{
		Integer created_by = (Integer)((CodeString)getFieldAt(CREATED_BY)).getCode();
		return (created_by.equals(userId));
	}
	/**
	 * Binds 49 parameters whose positions must match the statement's parameter list. Position 1 is
	 * the save event and positions 2 to 8 are the key, the name, the updater, the two environment
	 * ids, the status and the context id. Each user-data pair follows as USER_DATAn at 2n+7 and
	 * VISIBLE_USER_DATAn at 2n+8; for n = 1 that gives parameters 9 and 10, which read field ids
	 * 11 and 12. Creation date, creator and both update timestamps are not bound.
	 */
	public void setCallableStatement(CallableStatementInfo csi, java.sql.CallableStatement cs, int userDebug) throws java.sql.SQLException
	{
		csi.setString(cs, 1, getSaveEvent());
		csi.setInt  (cs, 2, (Integer)capsuleFields[REFRESH_GROUP_ID]);
		csi.setString  (cs, 3, (String)capsuleFields[REFRESH_GROUP_NAME]);
		csi.setInt  (cs, 4, (Integer)capsuleFields[LAST_UPDATED_BY]);
		// The two environment ids and the status are stored as CodeString values and passed to csi
		// in that form, not as bare Integer or String.
		csi.setInt  (cs, 5, (CodeString)capsuleFields[REFRESHED_ENV_ID]);
		csi.setInt  (cs, 6, (CodeString)capsuleFields[FROM_ENV_ID]);
		csi.setString  (cs, 7, (CodeString)capsuleFields[STATUS_CODE]);
		csi.setInt  (cs, 8, (Integer)capsuleFields[USER_DATA_SET_CONTEXT_ID]);
		csi.setString(cs,  9, (String)capsuleFields[USER_DATA1]);
		csi.setString(cs, 10, (String)capsuleFields[VISIBLE_USER_DATA1]);
		csi.setString(cs, 11, (String)capsuleFields[USER_DATA2]);
		csi.setString(cs, 12, (String)capsuleFields[VISIBLE_USER_DATA2]);
		csi.setString(cs, 13, (String)capsuleFields[USER_DATA3]);
		csi.setString(cs, 14, (String)capsuleFields[VISIBLE_USER_DATA3]);
		csi.setString(cs, 15, (String)capsuleFields[USER_DATA4]);
		csi.setString(cs, 16, (String)capsuleFields[VISIBLE_USER_DATA4]);
		csi.setString(cs, 17, (String)capsuleFields[USER_DATA5]);
		csi.setString(cs, 18, (String)capsuleFields[VISIBLE_USER_DATA5]);
		csi.setString(cs, 19, (String)capsuleFields[USER_DATA6]);
		csi.setString(cs, 20, (String)capsuleFields[VISIBLE_USER_DATA6]);
		csi.setString(cs, 21, (String)capsuleFields[USER_DATA7]);
		csi.setString(cs, 22, (String)capsuleFields[VISIBLE_USER_DATA7]);
		csi.setString(cs, 23, (String)capsuleFields[USER_DATA8]);
		csi.setString(cs, 24, (String)capsuleFields[VISIBLE_USER_DATA8]);
		csi.setString(cs, 25, (String)capsuleFields[USER_DATA9]);
		csi.setString(cs, 26, (String)capsuleFields[VISIBLE_USER_DATA9]);
		csi.setString(cs, 27, (String)capsuleFields[USER_DATA10]);
		csi.setString(cs, 28, (String)capsuleFields[VISIBLE_USER_DATA10]);
		csi.setString(cs, 29, (String)capsuleFields[USER_DATA11]);
		csi.setString(cs, 30, (String)capsuleFields[VISIBLE_USER_DATA11]);
		csi.setString(cs, 31, (String)capsuleFields[USER_DATA12]);
		csi.setString(cs, 32, (String)capsuleFields[VISIBLE_USER_DATA12]);
		csi.setString(cs, 33, (String)capsuleFields[USER_DATA13]);
		csi.setString(cs, 34, (String)capsuleFields[VISIBLE_USER_DATA13]);
		csi.setString(cs, 35, (String)capsuleFields[USER_DATA14]);
		csi.setString(cs, 36, (String)capsuleFields[VISIBLE_USER_DATA14]);
		csi.setString(cs, 37, (String)capsuleFields[USER_DATA15]);
		csi.setString(cs, 38, (String)capsuleFields[VISIBLE_USER_DATA15]);
		csi.setString(cs, 39, (String)capsuleFields[USER_DATA16]);
		csi.setString(cs, 40, (String)capsuleFields[VISIBLE_USER_DATA16]);
		csi.setString(cs, 41, (String)capsuleFields[USER_DATA17]);
		csi.setString(cs, 42, (String)capsuleFields[VISIBLE_USER_DATA17]);
		csi.setString(cs, 43, (String)capsuleFields[USER_DATA18]);
		csi.setString(cs, 44, (String)capsuleFields[VISIBLE_USER_DATA18]);
		csi.setString(cs, 45, (String)capsuleFields[USER_DATA19]);
		csi.setString(cs, 46, (String)capsuleFields[VISIBLE_USER_DATA19]);
		csi.setString(cs, 47, (String)capsuleFields[USER_DATA20]);
		csi.setString(cs, 48, (String)capsuleFields[VISIBLE_USER_DATA20]); 
		// The debug level always occupies the last position, 49, after the twentieth user-data
		// pair.
		csi.setInt(cs, 49, userDebug); 
	}
	/**
	 * Runs after a save with the packet it returned. A packet that is not an EntityReturnPacket
	 * throws ClassCastException. Without this copy-back, a new record would keep a null key, and
	 * the capsule would keep stale update timestamps.
	 */
	protected void applyReturnPacketLockHook(ReturnPacket rp)
	{
		EntityReturnPacket erp = (EntityReturnPacket) rp;
		setFieldAt(REFRESH_GROUP_ID, erp.getPrimaryKeyAsInteger());
		setFieldAt(ENTITY_LAST_UPDATE_DATE,erp.getEntityLastUpdateDate());
    	setFieldAt(LAST_UPDATE_DATE, erp.getLastUpdateDate());
	}
	/**
	 * The key column name with a P_ prefix, kept as a constant next to the field ids.
	 */
	public static final String PRIMARY_KEY_PARAMETER = "P_REFRESH_GROUP_ID";
	// Field Ids
	public static final int REFRESH_GROUP_ID 			=  0;
	/**
	 * Each id is both the index into capsuleFields and the position of that column in COL_INFO, so
	 * reordering one without the other misreads every later field.
	 */
	public static final int REFRESH_GROUP_NAME			=  1;
	public static final int CREATION_DATE    			=  2;
	public static final int CREATED_BY    	 			=  3;
	public static final int LAST_UPDATE_DATE 			=  4;
	public static final int LAST_UPDATED_BY  			=  5;
	public static final int ENTITY_LAST_UPDATE_DATE= 6;
	public static final int REFRESHED_ENV_ID			=  7;
	public static final int FROM_ENV_ID					=  8;
	public static final int STATUS_CODE 		 		=  9;
	/**
	 * Start of the user-data block reported by getUserDataOffset; the context id is bound as
	 * parameter 8.
	 */
	public static final int USER_DATA_SET_CONTEXT_ID 	  = 10;
	public static final int USER_DATA1                     	 = 11;
	public static final int  VISIBLE_USER_DATA1              = 12;
	public static final int USER_DATA2                     	 = 13;
	public static final int  VISIBLE_USER_DATA2              = 14;
	public static final int USER_DATA3                     	 = 15;
	public static final int  VISIBLE_USER_DATA3              = 16;
	public static final int USER_DATA4                     	 = 17;
	public static final int  VISIBLE_USER_DATA4              = 18;
	public static final int USER_DATA5                     	 = 19;
	public static final int  VISIBLE_USER_DATA5              = 20;
	public static final int USER_DATA6                     	 = 21;
	public static final int  VISIBLE_USER_DATA6              = 22;
	public static final int USER_DATA7                     	 = 23;
	public static final int  VISIBLE_USER_DATA7              = 24;
	public static final int USER_DATA8                     	 = 25;
	public static final int  VISIBLE_USER_DATA8              = 26;
	public static final int USER_DATA9                     	 = 27;
	public static final int  VISIBLE_USER_DATA9              = 28;
	public static final int USER_DATA10                    	 = 29;
	public static final int  VISIBLE_USER_DATA10             = 30;
	public static final int USER_DATA11                    	 = 31;
	public static final int  VISIBLE_USER_DATA11             = 32;
	public static final int USER_DATA12                    	 = 33;
	public static final int  VISIBLE_USER_DATA12             = 34;
	public static final int USER_DATA13                    	 = 35;
	public static final int  VISIBLE_USER_DATA13             = 36;
	public static final int USER_DATA14                    	 = 37;
	public static final int  VISIBLE_USER_DATA14             = 38;
	public static final int USER_DATA15                    	 = 39;
	public static final int  VISIBLE_USER_DATA15             = 40;
	public static final int USER_DATA16                    	 = 41;
	public static final int  VISIBLE_USER_DATA16             = 42;
	public static final int USER_DATA17                    	 = 43;
	public static final int  VISIBLE_USER_DATA17             = 44;
	public static final int USER_DATA18                    	 = 45;
	public static final int  VISIBLE_USER_DATA18             = 46;
	public static final int USER_DATA19                    	 = 47;
	public static final int  VISIBLE_USER_DATA19             = 48;
	public static final int USER_DATA20                    	 = 49;
	/**
	 * Highest field id; COL_INFO therefore needs exactly 51 entries, and ids 11 to 50 alternate
	 * between the hidden and visible value of each pair.
	 */
	public static final int  VISIBLE_USER_DATA20             = 50;
    
    // Column types are java.sql.Types codes: 4 = INTEGER, 12 = VARCHAR, 93 = TIMESTAMP
    static public  ColumnInfo[] COL_INFO =
    { 
	   new ColumnInfo("REFRESH_GROUP_ID",4, false),
	   new ColumnInfo("REFRESH_GROUP_NAME",12,
	   				ResourceUtil.getValue("KENV_Resources","REFRESH_GROUP_COLUMN_LABEL.TXT"),2,false),
       new ColumnInfo("CREATION_DATE",93,
       				ResourceUtil.getValue("KNTA_Resources","CREATION_DATE_COLUMN_LABEL.TXT"),6,false),
       new ColumnInfo("CREATED_BY",4,
       				ResourceUtil.getValue("KNTA_Resources","CREATED_BY_COLUMN_LABEL.TXT"),5,
	   				false,new MeaningInfo("CREATED_BY_FULL_NAME")),
       new ColumnInfo("LAST_UPDATE_DATE",93,false),
       new ColumnInfo("LAST_UPDATED_BY",4, false),
       new ColumnInfo("ENTITY_LAST_UPDATE_DATE",93),
       new ColumnInfo("REFRESHED_ENV_ID",4,
       				ResourceUtil.getValue("KENV_Resources","REFRESHED_ENV_COLUMN_LABEL.TXT"),
       				3,false, new MeaningInfo("REFRESHED_ENV_NAME")),
       new ColumnInfo("FROM_ENV_ID",4,
       				ResourceUtil.getValue("KENV_Resources","FROM_ENV_COLUMN_LABEL.TXT"),
       				4,false, new MeaningInfo("FROM_ENV_NAME")),
       new ColumnInfo("STATUS_CODE",12, 
       				ResourceUtil.getValue("KNTA_Resources","STATUS_COLUMN_LABEL.TXT"),
       				1,false, new MeaningInfo("STATUS_MEANING")),
       new ColumnInfo("USER_DATA_SET_CONTEXT_ID",4),
       new ColumnInfo("USER_DATA1"  		            ,12),
       new ColumnInfo("VISIBLE_USER_DATA1" 		    ,12),
       new ColumnInfo("USER_DATA2"  		            ,12),
       new ColumnInfo("VISIBLE_USER_DATA2" 		    ,12),
       new ColumnInfo("USER_DATA3"  		            ,12),
       new ColumnInfo("VISIBLE_USER_DATA3" 		    ,12),
       new ColumnInfo("USER_DATA4"  		            ,12),
       new ColumnInfo("VISIBLE_USER_DATA4" 		    ,12),
       new ColumnInfo("USER_DATA5"  		            ,12),
       new ColumnInfo("VISIBLE_USER_DATA5" 		    ,12),
       new ColumnInfo("USER_DATA6"  		            ,12),
       new ColumnInfo("VISIBLE_USER_DATA6" 		    ,12),
       new ColumnInfo("USER_DATA7"  		            ,12),
       new ColumnInfo("VISIBLE_USER_DATA7" 		    ,12),
       new ColumnInfo("USER_DATA8"  		            ,12),
       new ColumnInfo("VISIBLE_USER_DATA8" 		    ,12),
       new ColumnInfo("USER_DATA9"  		            ,12),
       new ColumnInfo("VISIBLE_USER_DATA9" 		    ,12),
       new ColumnInfo("USER_DATA10"  		           ,12),
       new ColumnInfo("VISIBLE_USER_DATA10" 		    ,12),
       new ColumnInfo("USER_DATA11"  		           ,12),
       new ColumnInfo("VISIBLE_USER_DATA11" 		    ,12),
       new ColumnInfo("USER_DATA12"  		           ,12),
       new ColumnInfo("VISIBLE_USER_DATA12" 		    ,12),
       new ColumnInfo("USER_DATA13"  		            ,12),
       new ColumnInfo("VISIBLE_USER_DATA13" 		    ,12),
       new ColumnInfo("USER_DATA14"  		            ,12),
       new ColumnInfo("VISIBLE_USER_DATA14" 		    ,12),
       new ColumnInfo("USER_DATA15"  		            ,12),
       new ColumnInfo("VISIBLE_USER_DATA15" 		    ,12),
       new ColumnInfo("USER_DATA16"  		            ,12),
       new ColumnInfo("VISIBLE_USER_DATA16" 		    ,12),
       new ColumnInfo("USER_DATA17"  		            ,12),
       new ColumnInfo("VISIBLE_USER_DATA17" 		    ,12),
       new ColumnInfo("USER_DATA18"  		            ,12),
       new ColumnInfo("VISIBLE_USER_DATA18" 		    ,12),
       new ColumnInfo("USER_DATA19"  		           ,12),
       new ColumnInfo("VISIBLE_USER_DATA19" 		    ,12),
       new ColumnInfo("USER_DATA20"  		            ,12),
       new ColumnInfo("VISIBLE_USER_DATA20" 		    ,12),
    };
}
