/*
 * Maps one row of KNTA_ENV_GROUP_PRIM_SOURCES onto the inherited capsuleFields array, using the
 * index constants to address both the field values and the matching COL_INFO metadata.
 * setCallableStatement binds those fields to a stored procedure call in the procedure's argument
 * order. After a save, applyReturnPacketLockHook copies the generated key and creation date from
 * the returned packet back into the fields. Both key-value methods are derived from ENV_GROUP_ID.
 */
package com.solbevex.env.capsule;

import com.solbevex.core.capsule.LockableCapsule;
import com.solbevex.core.db.CallableStatementInfo;
import com.solbevex.core.db.ColumnInfo;
import com.solbevex.core.packet.EntityReturnPacket;
import com.solbevex.core.packet.ReturnPacket;

import java.sql.CallableStatement;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;

/**
 * Links an environment group to its primary source environment for one app code.
 */
public class EnvGroupSourceEnvCapsule extends LockableCapsule {

    public static final String TABLE_NAME = "KNTA_ENV_GROUP_PRIM_SOURCES";
    public static final String PRIMARY_KEY_PARAMETER = "ENV_GROUP_PRIM_SOURCE_ID";

    /**
     * Each constant is a position in both COL_INFO and capsuleFields, so the two must keep the
     * same order; for example, APP_CODE = 6 selects the seventh ColumnInfo.
     */
    public static final int ENV_GROUP_PRIM_SOURCE_ID = 0;
    public static final int CREATED_BY = 1;
    public static final int CREATION_DATE = 2;
    public static final int LAST_UPDATE_DATE = 3;
    public static final int LAST_UPDATED_BY = 4;
    public static final int ENV_GROUP_ID = 5;
    public static final int APP_CODE = 6;
    public static final int ENVIRONMENT_ID = 7;

    /**
     * Public, static and not final, so one array is shared by every instance and can be reassigned
     * from outside.
     */
    public static ColumnInfo[] COL_INFO = { new ColumnInfo("ENV_GROUP_PRIM_SOURCE_ID", Types.INTEGER),
                                     new ColumnInfo("CREATED_BY", Types.VARCHAR),
                                     new ColumnInfo("CREATION_DATE", Types.TIMESTAMP),
                                     new ColumnInfo("LAST_UPDATE_DATE", Types.TIMESTAMP),
                                     new ColumnInfo("LAST_UPDATED_BY", Types.INTEGER),
                                     new ColumnInfo("ENV_GROUP_ID", Types.INTEGER),
                                     new ColumnInfo("APP_CODE", Types.INTEGER),
                                     new ColumnInfo("ENVIRONMENT_ID", Types.INTEGER) };

    public ColumnInfo[] getColumnInfo() {
        return COL_INFO;
    }

    /**
     * Valid indexes are 0 to 7; any other index throws ArrayIndexOutOfBoundsException.
     */
    public String getColumnNameAt(int index) {
        return COL_INFO[index].getColumnName();
    }

    public String getMeaningColumnNameAt(int index) {
        return COL_INFO[index].getMeaningColumnName();
    }

    /**
     * Reads index 5, ENV_GROUP_ID, not ENV_GROUP_PRIM_SOURCE_ID.
     */
    public Integer getPrimaryKey() {
        return (Integer) getFieldAt(5);
    }

    /**
     * Parameter 1 is the save event; the others follow the stored procedure's argument order.
     */
    public void setCallableStatement(CallableStatementInfo csi, CallableStatement cs, int userDebug) throws SQLException {
        csi.setString(cs, 1, getSaveEvent());
        // Each cast throws ClassCastException if the field holds a value of another type.
        csi.setInt(cs, 2, (Integer) capsuleFields[ENV_GROUP_PRIM_SOURCE_ID]);
        csi.setInt(cs, 3, (Integer) capsuleFields[LAST_UPDATED_BY]);
        csi.setInt(cs, 4, (Integer) capsuleFields[ENV_GROUP_ID]);
        csi.setInt(cs, 5, (Integer) capsuleFields[ENVIRONMENT_ID]);
        csi.setString(cs, 6, (String) capsuleFields[APP_CODE]);
    }

    public Timestamp getLastUpdateDate() {
        return (Timestamp) capsuleFields[LAST_UPDATE_DATE];
    }

    public Timestamp getEntityLastUpdateDate() {
        // Always null, whatever the fields hold.
        return null;
    }

    public int getLastUpdatedBy() {
        // Unboxing throws NullPointerException if LAST_UPDATED_BY has not been set.
        return (Integer) capsuleFields[LAST_UPDATED_BY];
    }

    /**
     * Returns null when ENV_GROUP_ID is unset, while getUserPrimaryKeyValue throws
     * NullPointerException in that case.
     */
    public String getPrimaryKeyValue() {
        return (getFieldAt(ENV_GROUP_ID) == null ? null : getFieldAt(ENV_GROUP_ID).toString());
    }

    public String getUserPrimaryKeyValue() {
        return getFieldAt(ENV_GROUP_ID).toString();
    }

    public int getEntityID() {
        // Fixed value, independent of the capsule's fields.
        return 58;
    }

    /**
     * Timestamp.valueOf expects yyyy-mm-dd hh:mm:ss[.f...] and throws IllegalArgumentException for
     * any other format.
     */
    public void setLastUpdateDate(String dateString) {
        setFieldAt(LAST_UPDATE_DATE, Timestamp.valueOf(dateString));
    }

    protected void applyReturnPacketLockHook(ReturnPacket rp) {
        EntityReturnPacket erp = null;
        try {
            // A null packet passes this cast, so it fails later with NullPointerException at
            // getEvent rather than with IllegalArgumentException.
            erp = (EntityReturnPacket) rp;
        } catch (ClassCastException ex) {
            throw new IllegalArgumentException("EnvGroupSourcEnvCapsule.applyReturnPacket received invalid EntityReturnPacket");
        }
        String event = erp.getEvent();
        // On INSERT the packet's last-update date is stored as the creation date.
        if (event.equals("INSERT")) {
            /* set primary key */
            setFieldAt(ENV_GROUP_PRIM_SOURCE_ID, erp.getPrimaryKeyAsInteger());
            setFieldAt(CREATION_DATE, erp.getLastUpdateDate());
        } else if (event.equals("TIMESTAMP")) {
            // Only INSERT and TIMESTAMP are handled; any other event leaves the fields unchanged.
            throw new IllegalArgumentException("EnvGroupSourcEnvCapsule.applyReturnPacket received invalid event " + erp.getEvent());
        }
    }
}
