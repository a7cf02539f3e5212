/*
 * Holds one configuration row as a field array indexed by the constants below, whose order matches
 * COL_INFO. The row starts empty or is filled from a ResultSet, is written back through
 * setCallableStatement, and is read through five flag checks. Each isXxxEnabled call compares one
 * VARCHAR flag column with "Y".
 */
package com.solbevex.pfm.capsule;

import com.solbevex.core.capsule.BaseCapsule;
import com.solbevex.core.db.CallableStatementInfo;
import com.solbevex.core.db.ColumnInfo;
import com.solbevex.core.packet.ReturnPacket;

import java.sql.CallableStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

public class PFMConfigCapsule extends BaseCapsule {

    /**
     * Each constant is a position in both COL_INFO and the capsule field array. Adding a column
     * means inserting its ColumnInfo at the matching position and renumbering the later constants.
     */
    public static final int CONFIGURATION_ID = 0;
    public static final int CREATION_DATE = 1;
    public static final int CREATED_BY = 2;
    public static final int LAST_UPDATE_DATE = 3;
    public static final int LAST_UPDATED_BY = 4;
    public static final int RETURN_ON_INVESTMENT_FLAG = 5;
    public static final int NET_PRESENT_VALUE_FLAG = 6;
    public static final int CUSTOM_FIELD_VALUE_FLAG = 7;
    public static final int PROJECT_CLASS_FLAG = 8;
    public static final int ASSET_CLASS_FLAG = 9;

    public static ColumnInfo[] COL_INFO = new ColumnInfo[] { new ColumnInfo("CONFIGURATION_ID", Types.INTEGER),
        new ColumnInfo("CREATION_DATE", Types.TIMESTAMP),
        new ColumnInfo("CREATED_BY", Types.INTEGER),
        new ColumnInfo("LAST_UPDATE_DATE", Types.TIMESTAMP),
        new ColumnInfo("LAST_UPDATED_BY", Types.INTEGER),
        new ColumnInfo("RETURN_ON_INVESTMENT_FLAG", Types.VARCHAR), new ColumnInfo("NET_PRESENT_VALUE_FLAG", Types.VARCHAR),
        new ColumnInfo("CUSTOM_FIELD_VALUE_FLAG", Types.VARCHAR), new ColumnInfo("PROJECT_CLASS_FLAG", Types.VARCHAR),
        new ColumnInfo("ASSET_CLASS_FLAG", Types.VARCHAR)
    };

    public PFMConfigCapsule() {
        // The array is sized from getColumnInfo(), so it has ten slots, and all of them start
        // null.
        setCapsuleFields(new Object[getColumnInfo().length]);
    }

    public PFMConfigCapsule(ResultSet rs) throws SQLException {
        setFields(rs, COL_INFO, true);
    }

    protected void applyReturnPacketHook(ReturnPacket rp) {
    }

    public ColumnInfo[] getColumnInfo() {
        return COL_INFO;
    }

    /**
     * Binds nine parameters in fixed positions: the save event, the configuration ID,
     * last-updated-by, the five flags in COL_INFO order, and then the debug level. The creation
     * fields and LAST_UPDATE_DATE are not bound. The casts need each slot to hold an Integer or a
     * String of the matching type, or a ClassCastException is thrown.
     */
    public void setCallableStatement(CallableStatementInfo csi, CallableStatement cs, int userDebug) throws SQLException {
        csi.setString(cs, 1, getSaveEvent());
        csi.setInt(cs, 2, (java.lang.Integer) capsuleFields[CONFIGURATION_ID]);
        csi.setInt(cs, 3, (java.lang.Integer) capsuleFields[LAST_UPDATED_BY]);
        csi.setString(cs, 4, (java.lang.String) capsuleFields[RETURN_ON_INVESTMENT_FLAG]);
        csi.setString(cs, 5, (java.lang.String) capsuleFields[NET_PRESENT_VALUE_FLAG]);
        csi.setString(cs, 6, (java.lang.String) capsuleFields[CUSTOM_FIELD_VALUE_FLAG]);
        csi.setString(cs, 7, (java.lang.String) capsuleFields[PROJECT_CLASS_FLAG]);
        csi.setString(cs, 8, (java.lang.String) capsuleFields[ASSET_CLASS_FLAG]);
        csi.setInt(cs, 9, new java.lang.Integer(userDebug));
    }

    public boolean isROIEnabled() {
        // Only the exact string "Y" enables the feature; "N", "y" or any other text returns false.
        if (getFieldAt(RETURN_ON_INVESTMENT_FLAG).equals("Y"))
            return true;
        else
            return false;
    }

    public boolean isNPVEnabled() {
        if (getFieldAt(NET_PRESENT_VALUE_FLAG).equals("Y"))
            return true;
        else
            return false;
    }

    public boolean isCFVEnabled() {
        if (getFieldAt(CUSTOM_FIELD_VALUE_FLAG).equals("Y"))
            return true;
        else
            return false;
    }

    public boolean isProjectClassEnabled() {
        if (getFieldAt(PROJECT_CLASS_FLAG).equals("Y"))
            return true;
        else
            return false;
    }

    public boolean isAssetClassEnabled() {
        if (getFieldAt(ASSET_CLASS_FLAG).equals("Y"))
            return true;
        else
            return false;
    }
}
