/*
 * Holds one condition row of the KWFL_CONDITIONS table, keyed by CONDITION_ID, as an array of
 * field values indexed by the int constants and described by COL_INFO. A capsule is built either
 * empty or from the current row of a result set. To save it, getSaveEvent picks an event from the
 * capsule's update and delete state, and setCallableStatement binds that event, selected fields
 * and a debug value in procedure parameter order. After the save, applyReturnPacketHook stamps the
 * audit fields from the returned packet and the session user.
 */
package com.solbevex.wf.capsule;

import com.solbevex.core.capsule.BaseCapsule;
import com.solbevex.core.client.SessionManager;
import com.solbevex.core.db.CallableStatementInfo;
import com.solbevex.core.db.ColumnInfo;
import com.solbevex.core.packet.ReturnPacket;

import java.sql.CallableStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

public class ConditionCapsule extends BaseCapsule{


    /**
     * Each constant is the index of its column in COL_INFO and in capsuleFields, so both must keep
     * this order.
     */
    public static final int CONDITION_ID = 0;
    public static final int CREATED_BY = 1;
    public static final int CREATION_DATE = 2;
    public static final int LAST_UPDATED_BY = 3;
    public static final int LAST_UPDATE_DATE = 4;
    public static final int CONDITION_NAME = 5;
    public static final int DESCRIPTION = 6;
    public static final int CONDITION_TYPE_CODE = 7;
    public static final int RESULT_VALIDATION_ID = 8;
    public static final int TIMEOUT_DAYS = 9;
    public static final int PRODUCT_SCOPE_CODE = 10;
    public static final int ICON_NAME = 11;
    public static final int ENABLED_FLAG = 12;
    
    public static ColumnInfo[] COL_INFO = new ColumnInfo[]{ 
    new ColumnInfo("CONDITION_ID",Types.INTEGER),
	new ColumnInfo("CREATED_BY",Types.INTEGER),
    new ColumnInfo("CREATION_DATE",Types.TIMESTAMP),
	new ColumnInfo("LAST_UPDATED_BY",Types.INTEGER),
	new ColumnInfo("LAST_UPDATE_DATE",Types.TIMESTAMP),
	new ColumnInfo("CONDITION_NAME",Types.VARCHAR),
	new ColumnInfo("DESCRIPTION",Types.VARCHAR),
	new ColumnInfo("CONDITION_TYPE_CODE",Types.VARCHAR),
	new ColumnInfo("RESULT_VALIDATION_ID",Types.INTEGER),
	new ColumnInfo("TIMEOUT_DAYS",Types.INTEGER),
	new ColumnInfo("PRODUCT_SCOPE_CODE",Types.VARCHAR),
	new ColumnInfo("ICON_NAME",Types.VARCHAR),
	new ColumnInfo("ENABLED_FLAG",Types.VARCHAR)};
		
	public ConditionCapsule() {
		// One slot per column (13), and every slot starts as null.
		capsuleFields = new Object[COL_INFO.length];
	}
    
    public ConditionCapsule(ResultSet rs) throws SQLException {
        // Calling this() allocates the field array before setFields fills it.
        this();
        setFields(rs,COL_INFO,true);
    }
    
	public ColumnInfo[] getColumnInfo() {
		return COL_INFO;
	}

	/**
	 * i must lie between 0 and 12; any other value throws ArrayIndexOutOfBoundsException.
	 */
	public String getFieldNameAt(int i) {
		return COL_INFO[i].getColumnName();
	}
	public String getTableName() {
		return "KWFL_CONDITIONS";
	}
    
    public String getPrimaryKey() {
		return "CONDITION_ID";
	}
	public String getPrimaryKeyValue() {
		// If getFieldAt returns null for the id, as it can on an unsaved capsule, calling toString
		// on it throws NullPointerException.
		return getFieldAt(CONDITION_ID).toString();
	}

    /**
     * Returns the condition name, or an empty string when no name is set yet.
     */
    public String toString() {
        return getFieldAt(CONDITION_NAME) == null ? "" : getFieldAt(CONDITION_NAME).toString();
    }
    
    /**
     * Binds the save event and the capsule fields to the save procedure's parameters.
     * @throws SQLException
     */
    public void setCallableStatement(CallableStatementInfo csi, CallableStatement s, int userDebug) throws SQLException {
    	// Positions follow the procedure's parameter list, not the field indexes: the event comes
    	// first, the debug value last, and CREATED_BY and both dates are not passed.
    	csi.setString(s,1,getSaveEvent()); 
	   // Each field must hold the cast type (Integer or String), or the cast throws
	   // ClassCastException.
	   csi.setInt(s,2,(Integer)capsuleFields[CONDITION_ID]);
	   csi.setInt(s,3,(Integer)capsuleFields[LAST_UPDATED_BY]);
	   csi.setString(s,4,(String)capsuleFields[CONDITION_NAME]);
	   csi.setString(s,5,(String)capsuleFields[DESCRIPTION]);
	   csi.setString(s,6,(String)capsuleFields[CONDITION_TYPE_CODE]);
	   csi.setInt(s,7,(Integer)capsuleFields[RESULT_VALIDATION_ID]);
	   csi.setInt(s,8,(Integer)capsuleFields[TIMEOUT_DAYS]);
	   csi.setString(s,9,(String)capsuleFields[PRODUCT_SCOPE_CODE]);
	   csi.setString(s,10,(String)capsuleFields[ICON_NAME]);
	   csi.setString(s,11,(String)capsuleFields[ENABLED_FLAG]);
	   csi.setInt(s,12,new Integer(userDebug));
    }

    public String getSaveEvent() {
    	// Update is tested before delete, so a capsule flagged as both gives "UPDATE"; a capsule
    	// flagged as neither gives "INSERT".
    	if (isUpdate()) {
    		return "UPDATE";
    	} else if (isDeleted()) {
    		return "DELETE";
    	} else {
    		return "INSERT";
    	}
    }	

    protected void applyReturnPacketHook(ReturnPacket packet) {
        // These last-update stamps are refreshed on every save.
        capsuleFields[LAST_UPDATE_DATE] = packet.getLastUpdateDate();
        capsuleFields[LAST_UPDATED_BY] = SessionManager.getUserID();
        // A null creator marks a first save; the creator and creation date copy the values just
        // set, so a new row starts with equal creation and update stamps, and later saves keep
        // them.
        if (capsuleFields[CREATED_BY] == null) {
            capsuleFields[CREATED_BY] = capsuleFields[LAST_UPDATED_BY];
            capsuleFields[CREATION_DATE] = capsuleFields[LAST_UPDATE_DATE];
        }
    }

}
