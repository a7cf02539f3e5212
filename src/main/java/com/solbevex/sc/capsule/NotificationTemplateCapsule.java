/*
 * Holds one notification template in positional fields: name, type, subject, body text, sender and
 * reply-to settings, content and format codes, and audit columns. setCapsuleDefaults prepares a
 * new template. The overridden ResultSet setFieldAt reads the body through
 * DBUtils.retrieveClobData and sends every other column to the base class. After a save,
 * applyReturnPacketLockHook expects a NotificationTemplateReturnPacket and copies timestamps, key
 * and column ID from it, while setCallableStatement binds 19 parameters for a save and
 * setCopyCallableStatement binds 4 for a copy.
 */
package com.solbevex.sc.capsule;

import com.solbevex.core.capsule.LockableCapsule;
import com.solbevex.core.client.SessionManager;
import com.solbevex.core.db.CallableStatementInfo;
import com.solbevex.core.db.ColumnInfo;
import com.solbevex.core.db.DBConstants;
import com.solbevex.core.db.MeaningInfo;
import com.solbevex.core.packet.ReturnPacket;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.DBUtils;
import com.solbevex.core.util.MessageFormatter;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.sc.packet.NotificationTemplateReturnPacket;

import java.sql.CallableStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;

public class NotificationTemplateCapsule extends LockableCapsule
{
    /**
     * Constants are positions in COL_INFO; there is none for 2, where the CREATION_DATE column
     * sits, so the values jump from 1 to 3.
     */
    public static final int NOTIF_TYPE_MESSAGE_ID   = 0;
	public static final int CREATED_BY				= 1;	
	public static final int LAST_UPDATED_BY			= 3;
	public static final int LAST_UPDATE_DATE		= 4;	
	public static final int ENTITY_LAST_UPDATE_DATE	= 5;		
	public static final int MESSAGE_NAME			= 6;
	public static final int NOTIFICATION_TYPE_ID	= 7;			
	public static final int SUBJECT					= 8;		
	public static final int PARENT_TEXT				= 9;		
	public static final int NOTIFICATION_COLUMN_ID	= 10;			
	public static final int DEFAULT_FLAG			= 11;					
	public static final int ENABLED_FLAG			= 12;			
	public static final int FROM_ADDRESS			= 13;					
	public static final int FROM_RECIPIENT_TYPE_CODE= 14;							
	public static final int FROM_TOKEN_TYPE_CODE	= 15;								
	public static final int REPLY_TO_ADDRESS		= 16;									
	public static final int REPLY_TO_RECIPIENT_TYPE_CODE= 17;										
	public static final int REPLY_TO_TOKEN_TYPE_CODE	= 18;											
	public static final int CONTENT_TYPE_CODE			= 19;												
	public static final int NOTIFICATION_FORMAT_CODE	= 20;

	/**
	 * Every column through ENABLED_FLAG passes false; the five labelled columns carry the numbers
	 * 1 to 5, and NOTIFICATION_TYPE_ID adds a MeaningInfo naming NOTIFICATION_TYPE_NAME. Columns
	 * from FROM_ADDRESS on give only a name and SQL type.
	 */
	public static ColumnInfo[] COL_INFO = {
                                            new ColumnInfo("NOTIF_TYPE_MESSAGE_ID", Types.INTEGER, false),
											new ColumnInfo("CREATED_BY", Types.INTEGER, false),
											new ColumnInfo("CREATION_DATE", Types.TIMESTAMP, false),
											new ColumnInfo("LAST_UPDATED_BY", Types.INTEGER, false),
											new ColumnInfo("LAST_UPDATE_DATE", Types.TIMESTAMP, false),
											new ColumnInfo("ENTITY_LAST_UPDATE_DATE", Types.TIMESTAMP, false),
											new ColumnInfo("MESSAGE_NAME", Types.VARCHAR,
															ResourceUtil.getValue("KNTA_Resources", "NAME_COLUMN_NAME.TXT"),1, false),											 
											new ColumnInfo("NOTIFICATION_TYPE_ID", Types.INTEGER, 
															ResourceUtil.getValue("KSNC_Resources", "SCOPE_COLUMN_LABEL.TXT"),2, false, 
															new MeaningInfo("NOTIFICATION_TYPE_NAME")),
											new ColumnInfo("SUBJECT", Types.VARCHAR,
															ResourceUtil.getValue("KSNC_Resources", "SUBJECT_COLUMN_LABEL.TXT"),3,false), 
											new ColumnInfo("PARENT_TEXT", Types.VARCHAR, false),
											new ColumnInfo("NOTIFICATION_COLUMN_ID", Types.INTEGER, false),
											new ColumnInfo("DEFAULT_FLAG", Types.VARCHAR,
															ResourceUtil.getValue("KSNC_Resources", "DEFAULT_COLUMN_LABEL.TXT"),4, false),
											new ColumnInfo("ENABLED_FLAG", Types.VARCHAR,
															ResourceUtil.getValue("KNTA_Resources", "ENABLED_COLUMN_LABEL.TXT"),5,false),															
											new ColumnInfo("FROM_ADDRESS", Types.VARCHAR),
											new ColumnInfo("FROM_RECIPIENT_TYPE_CODE", Types.VARCHAR),
											new ColumnInfo("FROM_TOKEN_TYPE_CODE", Types.VARCHAR),
											new ColumnInfo("REPLY_TO_ADDRESS", Types.VARCHAR),
											new ColumnInfo("REPLY_TO_RECIPIENT_TYPE_CODE", Types.VARCHAR),
											new ColumnInfo("REPLY_TO_TOKEN_TYPE_CODE", Types.VARCHAR),
											new ColumnInfo("CONTENT_TYPE_CODE", Types.VARCHAR),
											new ColumnInfo("NOTIFICATION_FORMAT_CODE", Types.VARCHAR)											
                                           };
    
	/**
	 * Allocates nothing; setCapsuleDefaults creates the field array for a new template.
	 */
	public NotificationTemplateCapsule()
    {
    }
    
   public void setCapsuleDefaults()
    {
        setCapsuleFields(new Object[getColumnInfo().length]);
		// The type slot holds a CodeString with empty text and the
		// DLV_NOTIFICATION_ON_STEP_TXN_STATUS code, because setCallableStatement reads it back
		// with getCodeAsInteger.
		setFieldAt(NOTIFICATION_TYPE_ID,new CodeString("", DBConstants.DLV_NOTIFICATION_ON_STEP_TXN_STATUS));	       
        setFieldAt(DEFAULT_FLAG,"N");
		setFieldAt(ENABLED_FLAG,"Y");
		setFieldAt(CREATED_BY,SessionManager.getUserID());
		setFieldAt(LAST_UPDATED_BY,SessionManager.getUserID());
		// Body and subject start as empty strings rather than null, and the format defaults to
		// text/html; the address and token fields stay null.
		setFieldAt(PARENT_TEXT,"");		
		setFieldAt(SUBJECT,"");	
		setFieldAt(NOTIFICATION_FORMAT_CODE,"text/html");			
    }    
   
/**
 * Sets the field for the specified col from the result set;
 * the PARENT_TEXT column is read as CLOB data.
 * @param col the field number
 * @param rs the result set to pull information in from
 * @param ci the column information for the field
 * @param colNum the column number to pull information from 
 * @throws SQLException
 */       
   public void setFieldAt(int col, ResultSet rs, ColumnInfo ci, int colNum) throws SQLException
   {
		// The CLOB is looked up by ci.getColumnName() rather than by colNum and stored through the
		// two-argument setFieldAt; every other column falls through to the base implementation.
		if (col == PARENT_TEXT) 
		{
			setFieldAt(PARENT_TEXT, DBUtils.retrieveClobData(rs, ci.getColumnName()));  			
		}
		else
		{	
	    	super.setFieldAt(col, rs, ci, colNum);
		}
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
		// Unboxing throws NullPointerException when LAST_UPDATED_BY is null.
		return ((Integer) capsuleFields[LAST_UPDATED_BY]).intValue();
	}
	
    /**
     * Gets the primary key.
     * @return String
     */
	public String getPrimaryKeyValue()
	{
    	// Null until a key exists, for example before an INSERT return packet supplies one;
    	// otherwise the key's string form, so key 42 gives "42".
    	return getFieldAt(NOTIF_TYPE_MESSAGE_ID) == null ? (String)null : getFieldAt(NOTIF_TYPE_MESSAGE_ID).toString();
    }
    
    /**
     * Gets a user-friendly representation of the primary key for the capsule
     * @return String - the user-friendly value of the primary key
     */
    public String getUserPrimaryKeyValue()
    {
    	return (String)getFieldAt(MESSAGE_NAME);
    }
	
    /**
     * Gets the primary key for the capsule and returns it as a Integer object
     * @return Integer - the integer value of the primary key
     */
    public Integer getPrimaryKey()
    {
    	return getFieldAt(NOTIF_TYPE_MESSAGE_ID) == null ? (Integer) null : (Integer)getFieldAt(NOTIF_TYPE_MESSAGE_ID);
    }	

	public int getEntityID()
	{
		return 34;
	}

    public void setLastUpdateDate(String lastUpdateDate)
    {
    	// Timestamp.valueOf needs the JDBC form yyyy-[m]m-[d]d hh:mm:ss[.f...] and throws
    	// IllegalArgumentException otherwise.
    	setFieldAt(LAST_UPDATE_DATE, Timestamp.valueOf(lastUpdateDate));
    }	
	
	protected void applyReturnPacketLockHook(ReturnPacket rp)
	{

    	NotificationTemplateReturnPacket erp;	
	
    	try
    	{
    		// Any other packet type is reported as IllegalArgumentException with a resource
    		// message.
    		erp = (NotificationTemplateReturnPacket) rp; 	    			
    	}
    	catch (ClassCastException ex)
    	{
        	throw new IllegalArgumentException(ResourceUtil.getValue("KSNC_Resources", "NT_CAPSULE_INVALID_ERP_ERROR.TXT"));
     	}	
    	
    	// Set before the event check, so a packet with an unknown event still stores its entity
    	// date before the exception is thrown.
    	setFieldAt(ENTITY_LAST_UPDATE_DATE, erp.getEntityLastUpdateDate());
    	
    	String event = erp.getEvent();
    	
    	// INSERT stores the update date, generated key and column ID; UPDATE stores the date and
    	// column ID; TIMESTAMP changes nothing more; any other event is rejected with its name in
    	// the message.
    	if (event.equals("INSERT"))
    	{
    		setFieldAt(LAST_UPDATE_DATE, erp.getLastUpdateDate());
    		setFieldAt(NOTIF_TYPE_MESSAGE_ID, erp.getPrimaryKeyAsInteger());
    		setFieldAt(NOTIFICATION_COLUMN_ID, erp.getColumnIDAsInteger());
    	}
    	else
    	{
    		if (event.equals("UPDATE"))
    		{
    			setFieldAt(LAST_UPDATE_DATE, erp.getLastUpdateDate());
    			setFieldAt(NOTIFICATION_COLUMN_ID, erp.getColumnIDAsInteger());
    		}
    		else 
    		{
    			if (!event.equals("TIMESTAMP"))
    			{
    				throw new IllegalArgumentException(MessageFormatter.formatMessage(ResourceUtil.getValue("KSNC_Resources", "NT_CAPSULE_INVALID_EVENT.TXT"), new String[]{erp.getEvent()+""}));
    			}
    		}
    	}
    }	
	
	/**
	 * Binds the save event and the fields to parameters 1 to 19 by literal position, with the
	 * debug level last; moving a line shifts every later position.
	 */
	public void setCallableStatement(CallableStatementInfo csi,CallableStatement cs,int userDebug, ColumnInfo[] COL_INFO) throws SQLException 
	{
		csi.setString(cs,1,getSaveEvent());
		csi.setInt(cs,2,(Integer)capsuleFields[NOTIF_TYPE_MESSAGE_ID]);
		csi.setInt(cs,3,(Integer)capsuleFields[LAST_UPDATED_BY]);
		csi.setString(cs,4,(String)capsuleFields[MESSAGE_NAME]);
		// Requires a CodeString in the type slot; its code is sent as an integer, not its display
		// text.
		csi.setInt(cs,5,((CodeString)capsuleFields[NOTIFICATION_TYPE_ID]).getCodeAsInteger());		
		csi.setString(cs,6,(String)capsuleFields[SUBJECT]);
		// The body is bound as a plain String even though loading goes through the CLOB reader.
		csi.setString(cs,7,(String)capsuleFields[PARENT_TEXT]);		
		csi.setInt(cs,8,(Integer)capsuleFields[NOTIFICATION_COLUMN_ID]);
		csi.setString(cs,9,(String)capsuleFields[DEFAULT_FLAG]);		
		csi.setString(cs,10,(String)capsuleFields[ENABLED_FLAG]);	
		csi.setString(cs,11,(String)capsuleFields[FROM_ADDRESS]);		
		csi.setString(cs,12,(String)capsuleFields[FROM_RECIPIENT_TYPE_CODE]);		
		csi.setString(cs,13,(String)capsuleFields[FROM_TOKEN_TYPE_CODE]);	
		csi.setString(cs,14,(String)capsuleFields[REPLY_TO_ADDRESS]);				
		csi.setString(cs,15,(String)capsuleFields[REPLY_TO_RECIPIENT_TYPE_CODE]);						
		csi.setString(cs,16,(String)capsuleFields[REPLY_TO_TOKEN_TYPE_CODE]);		
		csi.setString(cs,17,(String)capsuleFields[CONTENT_TYPE_CODE]);		
		csi.setString(cs,18,(String)capsuleFields[NOTIFICATION_FORMAT_CODE]);
		csi.setInt(cs,19,userDebug);
	}
	
	/**
	 * Binds the capsule's current key, original_obj_id, the message name and the debug level to
	 * parameters 1 to 4.
	 */
	public void setCopyCallableStatement(CallableStatementInfo csi,CallableStatement cs, Integer original_obj_id, int debugLevel) throws SQLException
	{
		csi.setInt(cs,1,(Integer)capsuleFields[NOTIF_TYPE_MESSAGE_ID]);			
		csi.setInt(cs,2,original_obj_id);
		csi.setString(cs,3,(String)capsuleFields[MESSAGE_NAME]);		
		csi.setInt(cs,4,debugLevel);
	}	
	
}
