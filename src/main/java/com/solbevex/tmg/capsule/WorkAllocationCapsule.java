/*
 * Holds one work allocation row as an array of sixteen column values: its work item, time unit,
 * original and current budgeted times, discounts, access-restriction flag and status. Rows are
 * read from a ResultSet through COL_INFO, and setCallableStatement binds the save event, key,
 * editor and the editable columns to positions 1 to 14. Unlike the two capsule classes alongside,
 * both return-packet hooks here have empty bodies, so a save leaves every field, including the key
 * and dates, as it was.
 */
package com.solbevex.tmg.capsule;

import com.solbevex.core.capsule.LockableCapsule;
import com.solbevex.core.db.CallableStatementInfo;
import com.solbevex.core.db.ColumnInfo;
import com.solbevex.core.packet.ReturnPacket;

import java.sql.CallableStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;

public class WorkAllocationCapsule extends LockableCapsule {
    
    public static final int WORK_ALLOCATION_ID = 0;
    
    public static final int CREATION_DATE = 1;
    
    public static final int CREATED_BY = 2;
    
    /**
     * LAST_UPDATE_DATE and ENTITY_LAST_UPDATE_DATE are separate columns, read by getLastUpdateDate
     * and getEntityLastUpdateDate respectively.
     */
    public static final int LAST_UPDATE_DATE = 3;
    
    public static final int ENTITY_LAST_UPDATE_DATE = 4;
    
    public static final int LAST_UPDATED_BY = 5;
    
    public static final int WORK_ITEM_ID = 6;
    
    public static final int WORK_ITEM_TYPE_CODE = 7;
    
    public static final int WORK_ITEM_SET_ID = 8;
    
    public static final int TIME_UNIT_CODE = 9;
    
    public static final int ORIGINAL_BUDGETED_TIME = 10;
    
    public static final int CURRENT_BUDGETED_TIME = 11;

    public static final int STANDARD_DISCOUNT = 12;    

    public static final int BILLING_DISCOUNT = 13;    

    public static final int RESTRICT_RES_ACCESS_FLAG = 14;    

    public static final int STATUS_CODE = 15;    

    /**
     * Sixteen entries in the same order as the index constants, so entry i fills capsuleFields[i]
     * when a row is read.
     */
    public static ColumnInfo[] COL_INFO = new ColumnInfo[] {
            new ColumnInfo("WORK_ALLOCATION_ID", Types.INTEGER),
            new ColumnInfo("CREATION_DATE", Types.TIMESTAMP),
            new ColumnInfo("CREATED_BY", Types.INTEGER),
            new ColumnInfo("LAST_UPDATE_DATE", Types.TIMESTAMP),
            new ColumnInfo("ENTITY_LAST_UPDATE_DATE", Types.TIMESTAMP),
            new ColumnInfo("LAST_UPDATED_BY", Types.INTEGER),
            new ColumnInfo("WORK_ITEM_ID", Types.INTEGER), 
            new ColumnInfo("WORK_ITEM_TYPE_CODE", Types.VARCHAR),
            new ColumnInfo("WORK_ITEM_SET_ID", Types.INTEGER),
            new ColumnInfo("TIME_UNIT_CODE", Types.VARCHAR),
            new ColumnInfo("ORIGINAL_BUDGETED_TIME", Types.FLOAT),
            new ColumnInfo("CURRENT_BUDGETED_TIME", Types.FLOAT),
            new ColumnInfo("STANDARD_DISCOUNT", Types.FLOAT),
            new ColumnInfo("BILLING_DISCOUNT", Types.FLOAT),
            new ColumnInfo("RESTRICT_RES_ACCESS_FLAG", Types.VARCHAR),
            new ColumnInfo("STATUS_CODE", Types.VARCHAR),            
    };

    /**
     * Starts a new allocation with RESTRICT_RES_ACCESS_FLAG "N" and STATUS_CODE "ACTIVE". Writing
     * into capsuleFields here relies on the superclass constructor having already allocated that
     * array.
     */
    public WorkAllocationCapsule() {
        capsuleFields[RESTRICT_RES_ACCESS_FLAG] = "N";
        capsuleFields[STATUS_CODE] = "ACTIVE";
    }
    
    /**
     * Passes true for the flag that the other capsules expose as fullRows, so there is no
     * constructor here that passes false.
     */
    public WorkAllocationCapsule(ResultSet rs) throws SQLException {
        setFields(rs, COL_INFO, true);
    }

    public ColumnInfo[] getColumnInfo() {
        return COL_INFO;
    }

    protected void applyReturnPacketHook(ReturnPacket rp) {
    }

    /**
     * Positions 1 to 14 are fixed, and CREATION_DATE, CREATED_BY and both update dates are not
     * sent. The Integer and Float fields are unboxed, so each must be non-null before a save,
     * while the no-argument constructor fills only the flag and status.
     */
    public void setCallableStatement(CallableStatementInfo csi,
                                     CallableStatement cs,
                                     int userDebug) throws SQLException {
        csi.setString(cs, 1, getSaveEvent());
        csi.setInt(cs, 2, ((Integer) capsuleFields[WORK_ALLOCATION_ID]).intValue());
        csi.setInt(cs, 3, ((Integer) capsuleFields[LAST_UPDATED_BY]).intValue());        
        
        csi.setInt(cs, 4, ((Integer) capsuleFields[WORK_ITEM_ID]).intValue());
        csi.setString(cs, 5, ((String) capsuleFields[WORK_ITEM_TYPE_CODE]));
        csi.setString(cs, 6, ((Integer) capsuleFields[WORK_ITEM_SET_ID]));     
        csi.setString(cs, 7, (String) capsuleFields[TIME_UNIT_CODE]);         
        csi.setFloat(cs, 8, ((Float) capsuleFields[ORIGINAL_BUDGETED_TIME]).floatValue());
        csi.setFloat(cs, 9, ((Float) capsuleFields[CURRENT_BUDGETED_TIME]).floatValue());
        csi.setFloat(cs, 10, ((Float) capsuleFields[STANDARD_DISCOUNT]).floatValue());
        csi.setFloat(cs, 11, ((Float) capsuleFields[BILLING_DISCOUNT]).floatValue());
        csi.setString(cs, 12, (String) capsuleFields[RESTRICT_RES_ACCESS_FLAG]);
        csi.setString(cs, 13, (String) capsuleFields[STATUS_CODE]);
        csi.setInt(cs, 14, userDebug);
    }

    protected void applyReturnPacketLockHook(ReturnPacket rp) {
    }

    public Timestamp getEntityLastUpdateDate() {
        return (Timestamp) capsuleFields[ENTITY_LAST_UPDATE_DATE];
    }

    public int getLastUpdatedBy() {
        return ((Integer) capsuleFields[LAST_UPDATED_BY]).intValue();
    }

    public String getPrimaryKeyValue() {
        return ((Integer)getFieldAt(WORK_ALLOCATION_ID)).toString();
    }

    public String getUserPrimaryKeyValue() {
        // Returns the same text as getPrimaryKeyValue, the decimal form of WORK_ALLOCATION_ID.
        return getPrimaryKeyValue().toString();
    }

    public int getEntityID() {
        return 71;
    }

    public void setLastUpdateDate(String dateString) {
        // The text must be in JDBC timestamp escape form, or Timestamp.valueOf throws
        // IllegalArgumentException.
        setFieldAt(LAST_UPDATE_DATE, Timestamp.valueOf(dateString));
    }

    public Timestamp getLastUpdateDate() {
        return (Timestamp) capsuleFields[LAST_UPDATE_DATE];
    }

}
