/*
 * Holds one notification interval in positional fields: audit columns, name and description, type
 * code, start and end time, interval length, an enabled flag and seven weekday flags. A new record
 * is built with the no-arg constructor followed by setCapsuleDefaults, while a stored one comes
 * from the ResultSet constructor. After a save, applyReturnPacketLockHook copies timestamps and
 * any generated key from an EntityReturnPacket, and setCallableStatement binds the fields to
 * statement parameters 1 to 18 in a fixed order.
 */
package com.solbevex.sc.capsule;

import com.solbevex.core.capsule.LockableCapsule;
import com.solbevex.core.client.SessionManager;
import com.solbevex.core.db.CallableStatementInfo;
import com.solbevex.core.db.ColumnInfo;
import com.solbevex.core.packet.EntityReturnPacket;
import com.solbevex.core.packet.ReturnPacket;
import com.solbevex.core.util.MessageFormatter;
import com.solbevex.core.util.ResourceUtil;

import java.sql.CallableStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;

public class NotificationIntervalCapsule  extends LockableCapsule {

    /**
     * Each constant is a position in both capsuleFields and COL_INFO, so the constants and the
     * COL_INFO entries must stay in the same order.
     */
    public static final int INTERVAL_ID = 0;
    public static final int CREATION_DATE = 1;
    public static final int CREATED_BY = 2;
    public static final int LAST_UPDATE_DATE = 3;
    public static final int ENTITY_LAST_UPDATE_DATE = 4;
    public static final int LAST_UPDATED_BY = 5;
    public static final int INTERVAL_NAME = 6;
    public static final int DESCRIPTION = 7;
    public static final int INTERVAL_TYPE_CODE = 8;
    public static final int START_TIME = 9;
    public static final int END_TIME = 10;
    public static final int TIME_INTERVAL = 11;	
    public static final int ENABLED_FLAG = 12;
    public static final int SUNDAY_FLAG = 13;			
	public static final int MONDAY_FLAG = 14;		
	public static final int TUESDAY_FLAG = 15;		
	public static final int WEDNESDAY_FLAG = 16;		
	public static final int THURSDAY_FLAG = 17;		
	public static final int FRIDAY_FLAG = 18;		
	public static final int SATURDAY_FLAG = 19;		
	/**
	 * Base index of the first statement parameter; it shares the value 1 with CREATION_DATE but is
	 * not a field position.
	 */
	public static final int CSI_EVENT_PARAMETER = 1;

	/**
	 * Only INTERVAL_NAME, DESCRIPTION and ENABLED_FLAG carry a resource-loaded label with the
	 * numbers 1, 2 and 3; the remaining columns give just a name and SQL type.
	 */
	public static ColumnInfo[] COL_INFO = {
                                            new ColumnInfo("INTERVAL_ID", Types.INTEGER),
											new ColumnInfo("CREATION_DATE", Types.TIMESTAMP),
											new ColumnInfo("CREATED_BY", Types.INTEGER),
											new ColumnInfo("LAST_UPDATE_DATE", Types.TIMESTAMP),
											new ColumnInfo("ENTITY_LAST_UPDATE_DATE", Types.TIMESTAMP),
											new ColumnInfo("LAST_UPDATED_BY", Types.INTEGER),
											new ColumnInfo("INTERVAL_NAME", Types.VARCHAR, 
															ResourceUtil.getValue("KSNC_Resources", "INTERVAL_NAME_COLUMN_LABEL.TXT"),1),
											new ColumnInfo("DESCRIPTION", Types.VARCHAR,
															ResourceUtil.getValue("KSNC_Resources", "INTERVAL_DESCRIPTION_COLUMN_LABEL.TXT"),2),
											new ColumnInfo("INTERVAL_TYPE_CODE", Types.VARCHAR),
											new ColumnInfo("START_TIME", Types.TIMESTAMP),
											new ColumnInfo("END_TIME", Types.TIMESTAMP),
											new ColumnInfo("TIME_INTERVAL", Types.INTEGER),
											new ColumnInfo("ENABLED_FLAG", Types.VARCHAR,
															ResourceUtil.getValue("KNTA_Resources", "ENABLED_COLUMN_HEADER.TXT"),3),
											new ColumnInfo("SUNDAY_FLAG", Types.VARCHAR),
											new ColumnInfo("MONDAY_FLAG", Types.VARCHAR),
											new ColumnInfo("TUESDAY_FLAG", Types.VARCHAR),
											new ColumnInfo("WEDNESDAY_FLAG", Types.VARCHAR),
											new ColumnInfo("THURSDAY_FLAG", Types.VARCHAR),
											new ColumnInfo("FRIDAY_FLAG", Types.VARCHAR),
											new ColumnInfo("SATURDAY_FLAG", Types.VARCHAR)											
                                          };

    public NotificationIntervalCapsule()
    {
    	// No field array is allocated here; setCapsuleDefaults has to run before any field is read
    	// or set.
    	this.full = false;
    }
    
    public NotificationIntervalCapsule(ResultSet rs, boolean validate) throws SQLException
    {
        setFields(rs,COL_INFO,validate);
    }	
	
   /**
    * Replaces the whole field array, discarding earlier values, then marks the interval enabled,
    * records the session user as creator and last updater, and turns on Monday to Friday with
    * Saturday and Sunday off; times, interval length, name and description stay null.
    */
   public void setCapsuleDefaults()
    {
        setCapsuleFields(new Object[getColumnInfo().length]);            
        setFieldAt(INTERVAL_TYPE_CODE, ResourceUtil.getValue("KSNC_Resources","PERIODIC.TXT"));
		setFieldAt(ENABLED_FLAG,"Y");
		setFieldAt(CREATED_BY,SessionManager.getUserID());
		setFieldAt(LAST_UPDATED_BY,SessionManager.getUserID());
		setFieldAt(SUNDAY_FLAG,"N");
		setFieldAt(MONDAY_FLAG,"Y");
		setFieldAt(TUESDAY_FLAG,"Y");
		setFieldAt(WEDNESDAY_FLAG,"Y");
		setFieldAt(THURSDAY_FLAG,"Y");
		setFieldAt(FRIDAY_FLAG,"Y");														
		setFieldAt(SATURDAY_FLAG,"N");		
    }
     
   public ColumnInfo[] getColumnInfo()
   {
      return COL_INFO;
   }
	
	public Timestamp getLastUpdateDate()
	{
		return (Timestamp) capsuleFields[LAST_UPDATE_DATE];
	}
	
	public Timestamp getEntityLastUpdateDate()
	{
		return (Timestamp) capsuleFields[ENTITY_LAST_UPDATE_DATE];
	}
	
	public int getLastUpdatedBy()
	{
		// Unboxes the stored Integer, so a null LAST_UPDATED_BY throws NullPointerException;
		// setCapsuleDefaults fills it with the session user.
		return ((Integer) capsuleFields[LAST_UPDATED_BY]).intValue();
	}
	
    /**
     * Gets the primary key.
     * @return String
     */
	public String getPrimaryKeyValue()
	{
    	// Null until a key is set, for example before an INSERT return packet supplies one;
    	// otherwise the key's string form, so key 42 gives "42".
    	return getFieldAt(INTERVAL_ID) == null ? (String)null : getFieldAt(INTERVAL_ID).toString();
    }
	
    /**
     * Gets the primary key for the capsule and returns it as a Integer object
     * @return Integer - the integer value of the primary key
     */
    public Integer getPrimaryKey()
    {
    	return getFieldAt(INTERVAL_ID) == null ? (Integer) null : (Integer)getFieldAt(INTERVAL_ID);
    }
    
    /**
     * Gets a user-friendly representation of the primary key for the capsule
     * @return String - the user-friendly value of the primary key
     */
    public String getUserPrimaryKeyValue()
    {
    	return (String)getFieldAt(INTERVAL_NAME);
    }	

	public int getEntityID()
	{
		return 35;
	}

    public void setLastUpdateDate(String lastUpdateDate)
    {
    	// Timestamp.valueOf accepts only the JDBC escape form yyyy-[m]m-[d]d hh:mm:ss[.f...] and
    	// throws IllegalArgumentException for anything else.
    	setFieldAt(LAST_UPDATE_DATE, Timestamp.valueOf(lastUpdateDate));
    }	
	
	protected void applyReturnPacketLockHook(ReturnPacket rp)
	{

    	EntityReturnPacket erp;	
	
    	try
    	{
    		// A packet of any other type surfaces as IllegalArgumentException with a resource
    		// message rather than as a ClassCastException.
    		erp = (EntityReturnPacket) rp; 	    			
    	}
    	catch (ClassCastException ex)
    	{
        	throw new IllegalArgumentException(ResourceUtil.getValue("KSNC_Resources", "NI_CAPSULE_INVALID_ERP_ERROR.TXT"));
     	}	
    	
    	// Stored before the event is checked, so even a packet with an unknown event leaves its
    	// entity date here before the exception below is thrown.
    	setFieldAt(ENTITY_LAST_UPDATE_DATE, erp.getEntityLastUpdateDate());
    	
    	String event = erp.getEvent();
    	
    	// INSERT stores the new update date and the generated key, UPDATE stores only the date,
    	// TIMESTAMP changes nothing further, and any other event is rejected with its name in the
    	// message.
    	if (event.equals("INSERT"))
    	{
    		setFieldAt(LAST_UPDATE_DATE, erp.getLastUpdateDate());
    		setFieldAt(INTERVAL_ID, erp.getPrimaryKeyAsInteger());
    	}
    	else
    	{
    		if (event.equals("UPDATE"))
    		{
    			setFieldAt(LAST_UPDATE_DATE, erp.getLastUpdateDate());
    		}
    		else
    		{
    			if (!event.equals("TIMESTAMP"))
    			{
    				throw new IllegalArgumentException(MessageFormatter.formatMessage(ResourceUtil.getValue("KSNC_Resources", "NT_CAPSULE_INVALID_EVENT_ERROR.TXT"), new String[]{erp.getEvent()+""}));
    			}
    		}
    	}
    }	
	
    public String toString()
    {
        // A null INTERVAL_NAME makes this throw NullPointerException.
        return getFieldAt(INTERVAL_NAME).toString();
    }	
	
	/**
	 * Binds the save event and the fields to parameters 1 through 18, each offset from
	 * CSI_EVENT_PARAMETER, ending with the debug level; moving one line shifts every later
	 * position.
	 */
	public void setCallableStatement(CallableStatementInfo csi,CallableStatement cs,int userDebug) throws SQLException
	{
		csi.setString(cs,CSI_EVENT_PARAMETER,getSaveEvent());
		csi.setInt(cs,CSI_EVENT_PARAMETER+1,(Integer)capsuleFields[INTERVAL_ID]);
		csi.setInt(cs,CSI_EVENT_PARAMETER+2,(Integer)capsuleFields[LAST_UPDATED_BY]);
		csi.setString(cs,CSI_EVENT_PARAMETER+3,(String)capsuleFields[INTERVAL_NAME]);
		csi.setString(cs,CSI_EVENT_PARAMETER+4,(String)capsuleFields[DESCRIPTION]);
		// The type code is passed through toString, so a non-String value is accepted, but a null
		// one throws NullPointerException.
		csi.setString(cs,CSI_EVENT_PARAMETER+5,capsuleFields[INTERVAL_TYPE_CODE].toString());		
		csi.setTimestamp(cs,CSI_EVENT_PARAMETER+6,(Timestamp)capsuleFields[START_TIME]);
		csi.setTimestamp(cs,CSI_EVENT_PARAMETER+7,(Timestamp)capsuleFields[END_TIME]);
		csi.setInt(cs,CSI_EVENT_PARAMETER+8,(Integer)capsuleFields[TIME_INTERVAL]);
		csi.setString(cs,CSI_EVENT_PARAMETER+9,(String)capsuleFields[ENABLED_FLAG]);		
		csi.setString(cs,CSI_EVENT_PARAMETER+10,(String)capsuleFields[SUNDAY_FLAG]);		
		csi.setString(cs,CSI_EVENT_PARAMETER+11,(String)capsuleFields[MONDAY_FLAG]);
		csi.setString(cs,CSI_EVENT_PARAMETER+12,(String)capsuleFields[TUESDAY_FLAG]);
		csi.setString(cs,CSI_EVENT_PARAMETER+13,(String)capsuleFields[WEDNESDAY_FLAG]);
		csi.setString(cs,CSI_EVENT_PARAMETER+14,(String)capsuleFields[THURSDAY_FLAG]);
		csi.setString(cs,CSI_EVENT_PARAMETER+15,(String)capsuleFields[FRIDAY_FLAG]);
		csi.setString(cs,CSI_EVENT_PARAMETER+16,(String)capsuleFields[SATURDAY_FLAG]);
		csi.setInt(cs,CSI_EVENT_PARAMETER+17,new Integer(userDebug));
	}
}
