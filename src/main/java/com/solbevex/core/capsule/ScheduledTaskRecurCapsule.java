/*
 * Holds one recurrence rule for scheduled tasks as an Object array laid out by COL_INFO. The row
 * names the task it was made from, a start and an end date, a pattern code and a repeat frequency.
 * It is loaded from a ResultSet or created empty, and it exposes its update dates, updater, key
 * and a fixed entity id. setCallableStatement binds its values to a save procedure.
 * ScheduledTaskCapsule rows point to it through their SCHEDULED_TASK_RECUR_ID.
 */
package com.solbevex.core.capsule;

import com.solbevex.core.db.CallableStatementInfo;
import com.solbevex.core.db.ColumnInfo;
import com.solbevex.core.logging.LogLevel;
import com.solbevex.core.logging.LogManager;
import com.solbevex.core.logging.Logger;
import com.solbevex.core.packet.ReturnPacket;

import java.sql.CallableStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;

/**
 * Capsule holding one row of the scheduled task recurrence table.
 */
public class ScheduledTaskRecurCapsule extends LockableCapsule {

    /**
     * Same logger name as ScheduledTaskCapsule, so both write to one logger.
     */
    protected static Logger logger = LogManager.getLogger("com.solbevex.core.server");

    public static final int SCHEDULED_TASK_RECUR_ID = 0;
    public static final int SCHEDULED_TASK_ID = 1; // original task
    public static final int START_DATE = 2;
    public static final int REPEAT_UNTIL_DATE = 3;
    public static final int RECURRENCE_PATTERN_CODE = 4;
    public static final int REPEAT_FREQUENCY = 5;
    public static final int CREATION_DATE = 6;
    public static final int CREATED_BY = 7;
    public static final int LAST_UPDATE_DATE = 8;
    public static final int LAST_UPDATED_BY = 9;
    public static final int ENTITY_LAST_UPDATE_DATE = 10;
 

    public void log() {
        // Logs each column as name= value at DEBUG, for example "REPEAT_FREQUENCY= 2".
        for (int i = 0; i < COL_INFO.length; i++) {
            logger.log(LogLevel.DEBUG, COL_INFO[i].getColumnName() + "= " + getFieldAt(i));
        }
    }

    public static ColumnInfo[] COL_INFO = new ColumnInfo[] {new ColumnInfo("SCHEDULED_TASK_RECUR_ID", java.sql.Types.INTEGER), new ColumnInfo("SCHEDULED_TASK_ID", java.sql.Types.INTEGER), // FK
            // original
            // task
            new ColumnInfo("START_DATE", java.sql.Types.TIMESTAMP), new ColumnInfo("REPEAT_UNTIL_DATE", java.sql.Types.TIMESTAMP), new ColumnInfo("RECURRENCE_PATTERN_CODE", java.sql.Types.VARCHAR), new ColumnInfo("REPEAT_FREQUENCY", java.sql.Types.INTEGER), new ColumnInfo("CREATION_DATE", java.sql.Types.TIMESTAMP), new ColumnInfo("CREATED_BY", java.sql.Types.INTEGER),
            new ColumnInfo("LAST_UPDATE_DATE", java.sql.Types.TIMESTAMP), new ColumnInfo("LAST_UPDATED_BY", java.sql.Types.INTEGER),
            new ColumnInfo("ENTITY_LAST_UPDATE_DATE", java.sql.Types.TIMESTAMP),
    };

    public ColumnInfo[] getColumnInfo() {
        return COL_INFO;
    }

    public String getColumnNameAt(int index) {
        return COL_INFO[index].getColumnName();
    }

    public String getMeaningColumnNameAt(int index) {
        return COL_INFO[index].getMeaningColumnName();
    }

    public Timestamp getLastUpdateDate() {
        return (Timestamp) capsuleFields[LAST_UPDATE_DATE];
    }

    public Timestamp getEntityLastUpdateDate() {
        return (Timestamp) capsuleFields[ENTITY_LAST_UPDATE_DATE];
    }

    public int getLastUpdatedBy() {
        return ((Integer) capsuleFields[LAST_UPDATED_BY]).intValue();
    }

    /**
     * Requires SCHEDULED_TASK_RECUR_ID to be set; both key getters return the same string, such as
     * "12".
     */
    public String getPrimaryKeyValue() {
        return ((Integer) getFieldAt(SCHEDULED_TASK_RECUR_ID)).toString();
    }

    public String getUserPrimaryKeyValue() {
        return ((Integer) getFieldAt(SCHEDULED_TASK_RECUR_ID)).toString();
    }

    public int getEntityID() {
        return 22;
    }

    public void setLastUpdateDate(String dateString) {
        // Accepts only the yyyy-[m]m-[d]d hh:mm:ss[.f...] form, and any other string throws
        // IllegalArgumentException.
        setFieldAt(LAST_UPDATE_DATE, Timestamp.valueOf(dateString));
    }

    public ScheduledTaskRecurCapsule(ResultSet rs) throws SQLException {
        // Defaults the full-rows flag to true.
        this(rs, true);
    }

    public ScheduledTaskRecurCapsule(ResultSet rs, boolean fullRows) throws SQLException {
        setFields(rs, COL_INFO, fullRows);
    }

    /**
     * Allocates no field array itself.
     */
    public ScheduledTaskRecurCapsule() throws SQLException {

    }

    public void setCallableStatement(CallableStatementInfo csi, CallableStatement cs, int userDebug) throws SQLException {
        // Binds parameters 2 to 9 and sets nothing at index 1. The Integer fields need non-null
        // values for intValue, while both dates and the pattern code pass through their casts even
        // when null.
        csi.setInt(cs, 2, ((Integer) capsuleFields[SCHEDULED_TASK_RECUR_ID]).intValue());
        csi.setInt(cs, 3, ((Integer) capsuleFields[SCHEDULED_TASK_ID]).intValue());
        csi.setTimestamp(cs, 4, (Timestamp) capsuleFields[START_DATE]);
        csi.setTimestamp(cs, 5, (Timestamp) capsuleFields[REPEAT_UNTIL_DATE]);
        csi.setString(cs, 6, (String) capsuleFields[RECURRENCE_PATTERN_CODE]);
        csi.setInt(cs, 7, ((Integer) capsuleFields[REPEAT_FREQUENCY]).intValue());
        csi.setInt(cs, 8, ((Integer) capsuleFields[LAST_UPDATED_BY]).intValue());
        csi.setInt(cs, 9, userDebug);
    }


    /**
     * No ReturnPacket values need to be applied to this capsule.
     *
     * @param rp ReturnPacket to apply to Capsule
     */

    protected void applyReturnPacketLockHook(ReturnPacket rp) {
    }

}
