package com.solbevex.dlv.capsule;

import com.solbevex.core.capsule.LockableCapsule;
import com.solbevex.core.client.SessionManager;
import com.solbevex.core.db.CallableStatementInfo;
import com.solbevex.core.db.ColumnInfo;
import com.solbevex.core.db.DBConstants;
import com.solbevex.core.db.MeaningInfo;
import com.solbevex.core.packet.EntityReturnPacket;
import com.solbevex.core.packet.ReturnPacket;
import com.solbevex.core.util.CLTableModelAccessible;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.MessageFormatter;
import com.solbevex.core.util.ResourceUtil;

import java.sql.CallableStatement;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;

/**
 * This class is the application specific implementation for the ObjectType entity in DLV
 */
public class ObjectTypeCapsule extends LockableCapsule implements CLTableModelAccessible, DBConstants {

    /** 
     *  This attribute indicates whether this Object Type is in use as part of 
     * any existing Packages or Components or not.
     */
    protected boolean inUse = false;
    
    /** 
     *  This attribute indicates the count of the entities that uses the
     * ObjectType. This field is used to get the status of the ObjectType in
     * use or not.
     */
    protected int inUseCount = 0;

    public ObjectTypeCapsule() {
    }

    /**
     * Method to get the inUse value.  
     * @return boolean Returns the inUse value
     */
    public boolean isInUse() {
        return inUse;
    }

    /**
     * @param inUse
     */
    public void setInUse(boolean inUse) {
        this.inUse = inUse;
    }

    /**
     * Method to set the inUseCount value and sets the flag 'inUse' accordingly.
     * @param inUseCount The inUseCount to set
     */
    public void setInUseCount(int inUseCount) {
        // Any count of zero or below, including a negative one, clears inUse; only a positive
        // count sets it, so inUse always tracks the last count given here.
        this.inUseCount = inUseCount;
        if (inUseCount > 0) {
            setInUse(true);
        } else {
            setInUse(false);
        }
    }
    
    /**
     * Method to get the value of inUseCount.
     * @return int The return value of inUsecount.  
     */
    public int getInUseCount() {
        return inUseCount;
    }

    /* Fields that are part of the underlying entity */
    public final static int OBJECT_TYPE_ID = 0;
    public final static int CREATED_BY = 1;
    public final static int CREATION_DATE = 2;
    public final static int LAST_UPDATED_BY = 3;
    public final static int LAST_UPDATE_DATE = 4;
    public final static int ENTITY_LAST_UPDATE_DATE = 5;
    public final static int OBJECT_TYPE_NAME = 6;
    public final static int ACCELERATOR_ID = 7;
    public final static int OBJECT_CATEGORY = 8;
    public final static int OBJECT_NAME_COLUMN = 9;
    public static final int OBJECT_REVISION_COLUMN = 10;
    public static final int DESCRIPTION = 11;
    public static final int OM_ENABLED_FLAG = 12;
    public static final int OM_SEQ_NUM = 13;
    public static final int ENABLED_FLAG = 14;
    public final static int MDL_VIEW_NAME_ROOT = 15;
    public final static int PARAMETER_SET_CONTEXT_ID = 16;

    /**
     * Entry order must follow the field constants above, since each ColumnInfo is read at the
     * index of its constant.
     */
    public static ColumnInfo[] COL_INFO =
        new ColumnInfo[] {
            new ColumnInfo("OBJECT_TYPE_ID", Types.INTEGER, false), new ColumnInfo("CREATED_BY", Types.INTEGER, false), new ColumnInfo("CREATION_DATE", Types.TIMESTAMP, false), new ColumnInfo("LAST_UPDATED_BY", Types.INTEGER, false), new ColumnInfo("LAST_UPDATE_DATE", Types.TIMESTAMP, false), new ColumnInfo("ENTITY_LAST_UPDATE_DATE", Types.TIMESTAMP, false),
            new ColumnInfo("OBJECT_TYPE_NAME", Types.VARCHAR, ResourceUtil.getValue("KNTA_Resources", "OBJECT_NAME_COLUMN_LABEL.TXT"), 1 /*displayOrder*/, false),
            
            new ColumnInfo(
            "ACCELERATOR_ID", 
            Types.INTEGER, 
            ResourceUtil.getValue("KDLV_Resources", "ACCELERATOR_COLUMN_LABEL.TXT"), 
            2 /*displayOrder*/, 
            false, 
            new MeaningInfo("ACCELERATOR_NAME")), 
            
            new ColumnInfo(
            "OBJECT_CATEGORY", 
            Types.VARCHAR,  
            ResourceUtil.getValue("KDLV_Resources", "OBJECT_CATEGORY_COLUMN_LABEL.TXT"), 
            3 /*displayOrder*/, 
            false, 
            new MeaningInfo("OBJECT_CATEGORY_NAME")), 
            
            new ColumnInfo("OBJECT_NAME_COLUMN", Types.VARCHAR), new ColumnInfo("OBJECT_REVISION_COLUMN", Types.VARCHAR), new ColumnInfo("DESCRIPTION", Types.VARCHAR,ResourceUtil.getValue("KNTA_Resources", "DESCRIPTION_COLUMN_LABEL.TXT"), 5, false), new ColumnInfo("OM_ENABLED_FLAG", Types.VARCHAR), new ColumnInfo("OM_SEQ_NUM", Types.INTEGER), 
            new ColumnInfo("ENABLED_FLAG", Types.VARCHAR, ResourceUtil.getValue("KNTA_Resources", "ENABLED_COLUMN_LABEL.TXT"), 4, false),         
            new ColumnInfo("MDL_VIEW_NAME_ROOT", Types.VARCHAR), new ColumnInfo("PARAMETER_SET_CONTEXT_ID", Types.INTEGER, false)
            };

    /**
     * Get the detailed information about the underlying database columns
     * @return ColumnInfo[]
     */
    public ColumnInfo[] getColumnInfo() {
        return COL_INFO;
    }

    /**
     * getLastUpdateDate
     * @return java.sql.Timestamp
     * This method is needed only for entities on which lock is checked.
     */
    public java.sql.Timestamp getLastUpdateDate() {
        // The casts in these lock getters assume the field holds the exact type; getLastUpdatedBy
        // throws NullPointerException if LAST_UPDATED_BY was never set.
        return (Timestamp) capsuleFields[LAST_UPDATE_DATE];
    }

    /**
     * getEntityLastUpdateDate
     * @return java.sql.Timestamp
     * This method is needed only for entities on which lock is checked.
     */
    public java.sql.Timestamp getEntityLastUpdateDate() {
        return (Timestamp)
            capsuleFields[ENTITY_LAST_UPDATE_DATE];
    }

    /**
     * getLastUpdatedBy
     * @return int
     * This method is needed only for entities on which lock is checked.
     */
    public int getLastUpdatedBy() {
        return ((Integer) capsuleFields[LAST_UPDATED_BY]).intValue();
    }

    /**
     * This method returns the value to lock on. The value  can be of
     * two types : Primary Key or the User Defined Unique Key
     * @return The primary Key or the User Defined Key on which lock is attempted
     */
    public String getPrimaryKeyValue() {
        // A new, unsaved object type has no ID yet, so this returns null rather than the text
        // "null".
        return getFieldAt(OBJECT_TYPE_ID) == null ? null : getFieldAt(OBJECT_TYPE_ID).toString();
    }

    /**
     * This method must return the value of the column
     * designated as a "user" key
     * @return String
     */
    public String getUserPrimaryKeyValue() {
        // Throws NullPointerException if OBJECT_TYPE_NAME is null; setCapsuleDefaults sets it to
        // an empty string so a fresh capsule returns "".
        return getFieldAt(OBJECT_TYPE_NAME).toString();
    }

    /**
     * This method returns the ID of the entity. This value shall be the EntityDefinition ID 
     * as registered in entity_definition table.   
     * @return int
     */
    public int getEntityID() {
        // The same entity ID is passed as parameter 4 of the copy statement, so both values must
        // change together.
        return 26;
    }

    /**
     * setLastUpdateDate
     * @param lastUpdateDateString java.lang.String
     * This method is needed only for entities on which lock is checked.
     */
    public void setLastUpdateDate(String lastUpdateDateString) {
        // The string must be in the JDBC timestamp escape form accepted by Timestamp.valueOf, such
        // as "2000-01-31 13:45:00.0", or IllegalArgumentException is thrown.
        setFieldAt(LAST_UPDATE_DATE, Timestamp.valueOf(lastUpdateDateString));
    }

    /**
     * applyReturnPacketLockHook
     * This method is needed only for entities on which lock is checked.
     * @param rp com.solbevex.core.packet.ReturnPacket
     */
    public void applyReturnPacketLockHook(ReturnPacket rp) {

        EntityReturnPacket erp;
        try {
            // Any other packet type is reported as IllegalArgumentException instead of letting the
            // ClassCastException escape.
            erp = (EntityReturnPacket) rp;
        } catch (ClassCastException ex) {
            throw new IllegalArgumentException(ResourceUtil.getValue("KDLV_Resources", "INVALID_ENTITYRETURNPACKET_ERROR.TXT"));
        }

        // Set the entity last update date
        setFieldAt(ENTITY_LAST_UPDATE_DATE, erp.getEntityLastUpdateDate());
        // Set the last update date
        setFieldAt(LAST_UPDATE_DATE, erp.getLastUpdateDate());

        // Events other than INSERT and TIMESTAMP only refresh the last update dates; a null
        // event throws NullPointerException.
        String event = erp.getEvent();
        if (event.equals("INSERT")) {
            // Need to set the primary key in the capsule
            setFieldAt(OBJECT_TYPE_ID, erp.getPrimaryKeyAsInteger());
            // need to set the last update date if this is creation
            setFieldAt(CREATION_DATE, erp.getLastUpdateDate());
        } else if (event.equals("TIMESTAMP")) {
            // Timestamp events are rejected
            throw new IllegalArgumentException(MessageFormatter.formatMessage(ResourceUtil.getValue("KDLV_Resources", "OBJECTTYPECAPSULE_INVALID_EVENT_ERROR.TXT"), new String[] { erp.getEvent() + "" }));
        }
    }

    /**
     * Sets the callable statement attributes.
     *
     * @param csi CallableStatementInfo
     * @param cStatement CallableStatement
     * @param userDebug int
     * @throws java.sql.SQLException
     */
    public void setCallableStatement(CallableStatementInfo csi, CallableStatement cStatement, int userDebug) throws SQLException
    {
        // parameters
        csi.setString(cStatement, 1, getSaveEvent());
        // Parameter positions 1 to 14 must match the stored call's argument order; only the listed
        // fields are sent, so CREATED_BY, the dates and PARAMETER_SET_CONTEXT_ID are not passed.
        csi.setInt(cStatement, 2, (Integer) capsuleFields[OBJECT_TYPE_ID]);
        csi.setInt(cStatement, 3, (Integer) capsuleFields[LAST_UPDATED_BY]);
        csi.setString(cStatement, 4, (String) capsuleFields[OBJECT_TYPE_NAME]);

        // ACCELERATOR_ID holds a CodeString, not an Integer, so its code is sent as the integer
        // value.
        csi.setInt(cStatement, 5, ((CodeString) capsuleFields[ACCELERATOR_ID]).getCodeAsInteger());
        csi.setString(cStatement, 6, (CodeString) capsuleFields[OBJECT_CATEGORY]);
        csi.setString(cStatement, 7, (String) capsuleFields[OBJECT_NAME_COLUMN]);
        csi.setString(cStatement, 8, (String) capsuleFields[OBJECT_REVISION_COLUMN]);
        csi.setString(cStatement, 9, (String) capsuleFields[DESCRIPTION]);
        csi.setString(cStatement, 10, (String) capsuleFields[OM_ENABLED_FLAG]);
        csi.setInt(cStatement, 11, (Integer) capsuleFields[OM_SEQ_NUM]);
        csi.setString(cStatement, 12, (String) capsuleFields[ENABLED_FLAG]);
        csi.setString(cStatement, 13, (String) capsuleFields[MDL_VIEW_NAME_ROOT]);
        csi.setInt(cStatement, 14, userDebug);
    }

    /**
     * setCopyCallableStatement implementation
     *
     * @param csi CallableStatementInfo
     * @param cStatement CallableStatement
     * @param userID The user directly performing the copy action.
     * @param debugLevel The debug level passed to the copy statement
     * @throws SQLException
     */
    public void setCopyCallableStatement(CallableStatementInfo csi, CallableStatement cStatement, Integer userID, int debugLevel) throws SQLException {
        // Unboxing throws NullPointerException when the object type has no ID, so only saved
        // object types can be copied.
        csi.setInt(cStatement, 1, ((Integer) capsuleFields[OBJECT_TYPE_ID]).intValue());
        csi.setInt(cStatement, 2, userID.intValue());
        csi.setString(cStatement, 3, (String) capsuleFields[OBJECT_TYPE_NAME]);
        csi.setInt(cStatement, 4, 26);
        csi.setString(cStatement, 5, (String) capsuleFields[MDL_VIEW_NAME_ROOT]);
        csi.setInt(cStatement, 6, debugLevel);
    }

    public void setCapsuleDefaults() {
        // The field array is sized from COL_INFO, so every field not set below starts as null.
        setCapsuleFields(new Object[getColumnInfo().length]);
        setFieldAt(OBJECT_TYPE_NAME, "");
        setFieldAt(DESCRIPTION, "");
        setFieldAt(CREATED_BY, SessionManager.getUserID());
        setFieldAt(LAST_UPDATED_BY, SessionManager.getUserID());
        setFieldAt(OBJECT_NAME_COLUMN, "PARAMETER1");
        setFieldAt(OBJECT_REVISION_COLUMN, "");
        setFieldAt(ENABLED_FLAG, "Y");
        setFieldAt(OM_ENABLED_FLAG, "N");
    }
}
