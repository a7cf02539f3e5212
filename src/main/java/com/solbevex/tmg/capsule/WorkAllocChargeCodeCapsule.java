/*
 * Holds one row that splits a work allocation across a charge code, storing it as an array of
 * column values. A ResultSet row is read into the inherited capsuleFields array through COL_INFO,
 * whose order fixes the index constants below. To save, setCallableStatement binds the save event,
 * key, editor, allocation, charge code and percent to positions 1 to 7. After the call,
 * applyReturnPacketLockHook copies the values the database assigned from the returned packet back
 * into the fields.
 */
package com.solbevex.tmg.capsule;

import com.solbevex.core.capsule.LockableCapsule;
import com.solbevex.core.db.CallableStatementInfo;
import com.solbevex.core.db.ColumnInfo;
import com.solbevex.core.db.MeaningInfo;
import com.solbevex.core.packet.ReturnPacket;
import com.solbevex.core.util.CodeString;

import java.sql.CallableStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;

public class WorkAllocChargeCodeCapsule extends LockableCapsule {

    public static final String PRIMARY_KEY_PARAMETER = "P_WORK_ALLOC_CHARGE_CODE_ID";

    public static final String PRIMARY_KEY_COLUMN = "WORK_ALLOC_CHARGE_CODE_ID";

    // Column Identifier Constants
    public static final int WORK_ALLOC_CHARGE_CODE_ID = 0;
    public static final int CREATION_DATE = 1;
    public static final int CREATED_BY = 2;
    public static final int LAST_UPDATE_DATE = 3;
    public static final int LAST_UPDATED_BY = 4;
    public static final int WORK_ALLOCATION_ID = 5;
    public static final int CHARGE_CODE_ID = 6;
    public static final int CHARGE_PERCENT = 7;
    public static final int CHARGE_CODE_DESCRIPTION = 8;

    /**
     * Entry i describes the column read into capsuleFields[i], so each index constant above must
     * equal its entry's position. CHARGE_CODE_ID also carries a MeaningInfo naming
     * CHARGE_CODE_NAME.
     */
    public static ColumnInfo[] COL_INFO = new ColumnInfo[] {
        new ColumnInfo(PRIMARY_KEY_COLUMN, Types.INTEGER), 
        new ColumnInfo("CREATION_DATE", Types.TIMESTAMP),
        new ColumnInfo("CREATED_BY", Types.INTEGER), 
        new ColumnInfo("LAST_UPDATE_DATE", Types.TIMESTAMP), 
        new ColumnInfo("LAST_UPDATED_BY", Types.INTEGER),
        new ColumnInfo("WORK_ALLOCATION_ID", Types.INTEGER), 
        new ColumnInfo("CHARGE_CODE_ID", Types.INTEGER, new MeaningInfo("CHARGE_CODE_NAME")),
        new ColumnInfo("CHARGE_PERCENT", Types.FLOAT),
        new ColumnInfo("CHARGE_CODE_DESCRIPTION", Types.VARCHAR),
    };

    public WorkAllocChargeCodeCapsule(ResultSet rs) throws SQLException {
        this(rs, true);
    }

    public WorkAllocChargeCodeCapsule(ResultSet rs, boolean fullRows) throws SQLException {
        setFields(rs, COL_INFO, fullRows);
    }

    public WorkAllocChargeCodeCapsule() {
    }

    public ColumnInfo[] getColumnInfo() {
        return COL_INFO;
    }

    /**
     * An index outside 0 to 8 throws ArrayIndexOutOfBoundsException, since COL_INFO has nine
     * entries.
     */
    public String getColumnNameAt(int index) {
        return COL_INFO[index].getColumnName();
    }

    @Override
    public Timestamp getLastUpdateDate() {
        return (Timestamp) capsuleFields[LAST_UPDATE_DATE];
    }

    public Timestamp getEntityLastUpdateDate() {
        throw new RuntimeException("Not implemented");
    }

    @Override
    public int getLastUpdatedBy() {
        return ((Integer) capsuleFields[LAST_UPDATED_BY]).intValue();
    }

    @Override
    public String getPrimaryKeyValue() {
        return ((Integer) getFieldAt(WORK_ALLOC_CHARGE_CODE_ID)).toString();
    }

    public String getUserPrimaryKeyValue() {
        throw new RuntimeException("Not Implemented");
    }

    @Override
    public int getEntityID() {
        throw new RuntimeException("Not implemented");
    }

    @Override
    public void setLastUpdateDate(String dateString) {
        // Timestamp.valueOf accepts only the JDBC escape form yyyy-[m]m-[d]d hh:mm:ss[.f...] and
        // throws IllegalArgumentException for any other text.
        setFieldAt(LAST_UPDATE_DATE, java.sql.Timestamp.valueOf(dateString));
    }

    @Override
    public String getFieldNameAt(int col) {
        return getColumnNameAt(col);
    }

    /**
     * Positions are fixed, so moving a line changes which value each statement parameter receives.
     * CREATION_DATE, CREATED_BY, LAST_UPDATE_DATE and CHARGE_CODE_DESCRIPTION are not sent. Each
     * field read here must be non-null, and CHARGE_CODE_ID must hold a CodeString rather than an
     * Integer, or the cast or unboxing throws.
     */
    public void setCallableStatement(CallableStatementInfo csi, CallableStatement cs,
            int userDebug) throws SQLException {
        csi.setString(cs, 1, getSaveEvent());
        csi.setInt(cs, 2, ((Integer) capsuleFields[WORK_ALLOC_CHARGE_CODE_ID]).intValue());
        csi.setInt(cs, 3, ((Integer) capsuleFields[LAST_UPDATED_BY]).intValue());
        csi.setInt(cs, 4, ((Integer) capsuleFields[WORK_ALLOCATION_ID]).intValue());
        csi.setInt(cs, 5, ((CodeString) capsuleFields[CHARGE_CODE_ID]).getCodeAsInteger());
        csi.setFloat(cs, 6, ((Float) capsuleFields[CHARGE_PERCENT]).floatValue());
        csi.setInt(cs, 7, userDebug);
    }

    @Override
    protected void applyReturnPacketLockHook(ReturnPacket rp) {
        String event = rp.getEvent();

        // A null event throws NullPointerException here, and any text other than the three handled
        // events reaches the final branch.
        if (event.equals("INSERT")) {
            // Update all the applicable system columns.
            setFieldAt(WorkAllocChargeCodeCapsule.LAST_UPDATE_DATE,
                rp.getLastUpdateDate());
            // The new key comes from the packet, and CREATION_DATE below reuses the packet's last
            // update date, so an inserted row's creation and update times are equal.
            setFieldAt(WorkAllocChargeCodeCapsule.WORK_ALLOC_CHARGE_CODE_ID,
                    new Integer(rp.getPrimaryKeyAsInteger()));
            setFieldAt(WorkAllocChargeCodeCapsule.CREATION_DATE,
                    rp.getLastUpdateDate());         
        }
        else if (event.equals("UPDATE")) {
            setFieldAt(WorkAllocChargeCodeCapsule.LAST_UPDATE_DATE,
                    rp.getLastUpdateDate());           
        }
        else if (event.equals("DELETE")) {
            ; // Nothing to do here.            
        }
        else {
            throw new IllegalArgumentException(event);
        }
    }

}
