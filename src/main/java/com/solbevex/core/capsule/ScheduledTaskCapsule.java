/*
 * Holds one scheduled-task row as an Object array laid out by COL_INFO: a worker class, a time to
 * run, a data record and an optional recurrence. Rows are loaded from a ResultSet, or created
 * empty and filled through clone, and setCallableStatement binds them to a save procedure. As a
 * LockableCapsule it exposes the last update dates, the updater, the primary key and a fixed
 * entity id. setLastUpdateDate parses a timestamp string into the row. isRepetitive tells
 * recurring tasks from one-time tasks by the recurrence id, and log dumps every column at debug
 * level.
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
 * Capsule holding one row of the scheduled task table.
 */
public class ScheduledTaskCapsule extends LockableCapsule implements Cloneable {
    /**
     * One logger shared by all instances; ScheduledTaskRecurCapsule requests the same logger name.
     */
    protected static Logger logger = LogManager.getLogger("com.solbevex.core.server");

    public static final int SCHEDULED_TASK_ID = 0;
    public static final int WORKER_CLASS = 1; // is worker_class name
    public static final int SCHEDULED_TIME = 2;
    public static final int TASK_DATA_ID = 3;
    public static final int GROUP_ID = 4;
    public static final int SCHEDULED_TASK_RECUR_ID = 5;
    public static final int CREATION_DATE = 6;
    public static final int CREATED_BY = 7;
    public static final int LAST_UPDATE_DATE = 8;
    public static final int LAST_UPDATED_BY = 9;
    public static final int ENTITY_LAST_UPDATE_DATE = 10;
    public static final int PRIORITY_SEQUENCE = 11;

    public void log() {
        // Writes one DEBUG line per column, such as "PRIORITY_SEQUENCE= 3", and relies on each
        // index constant matching its COL_INFO position.
        for (int i = 0; i < COL_INFO.length; i++) {
            logger.log(LogLevel.DEBUG, COL_INFO[i].getColumnName() + "= " + getFieldAt(i));
        }
    }

    /** Config info for the table in the capsule */

    public static ColumnInfo[] COL_INFO = new ColumnInfo[] {new ColumnInfo("SCHEDULED_TASK_ID", java.sql.Types.INTEGER), // PK
                                                            new ColumnInfo("WORKER_CLASS", java.sql.Types.VARCHAR), // class
            // string
            new ColumnInfo("SCHEDULED_TIME", java.sql.Types.TIMESTAMP), // time
            // to
            // execute
            new ColumnInfo("TASK_DATA_ID", java.sql.Types.INTEGER), // FK
            // to
            // externalizable
            // data
            new ColumnInfo("GROUP_ID", java.sql.Types.INTEGER), // a number to
            // tie a set
            // of tasks
            // together
            new ColumnInfo("SCHEDULED_TASK_RECUR_ID", java.sql.Types.INTEGER), //FK to SCHEDULED_TASK_RECUR
            new ColumnInfo("CREATION_DATE", java.sql.Types.TIMESTAMP), new ColumnInfo("CREATED_BY", java.sql.Types.INTEGER),
            new ColumnInfo("LAST_UPDATE_DATE", java.sql.Types.TIMESTAMP), new ColumnInfo("LAST_UPDATED_BY", java.sql.Types.INTEGER),
            new ColumnInfo("ENTITY_LAST_UPDATE_DATE", java.sql.Types.TIMESTAMP), new ColumnInfo("PRIORITY_SEQUENCE", java.sql.Types.INTEGER),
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
     * The id must be set, since a null SCHEDULED_TASK_ID makes toString throw
     * NullPointerException; both key getters return the same string.
     */
    public String getPrimaryKeyValue() {
        return ((Integer) getFieldAt(SCHEDULED_TASK_ID)).toString();
    }

    public String getUserPrimaryKeyValue() {
        return ((Integer) getFieldAt(SCHEDULED_TASK_ID)).toString();
    }

    public int getEntityID() {
        return 21;
    }

    public void setLastUpdateDate(String dateString) {
        // Timestamp.valueOf accepts only the JDBC form yyyy-[m]m-[d]d hh:mm:ss[.f...] and throws
        // IllegalArgumentException otherwise.
        setFieldAt(LAST_UPDATE_DATE, Timestamp.valueOf(dateString));
    }

    public ScheduledTaskCapsule(ResultSet rs) throws SQLException {
        // Defaults the full-rows flag to true.
        this(rs, true);
    }

    public ScheduledTaskCapsule(ResultSet rs, boolean fullRows) throws SQLException {
        setFields(rs, COL_INFO, fullRows);
    }

    /**
     * Allocates no field array; clone builds its copy through this constructor and hands it to
     * cloneHelper.
     */
    public ScheduledTaskCapsule() {

    }

    public void setCallableStatement(CallableStatementInfo csi, CallableStatement cs, int userDebug) throws SQLException {
        // Binds parameters 2 to 10 in the procedure's order, and sets nothing at index 1. Each
        // Integer field must be non-null for intValue, including SCHEDULED_TASK_RECUR_ID, so a
        // one-time task must carry a value such as 0 rather than null. SCHEDULED_TIME passes
        // through its cast even when null.
        csi.setInt(cs, 2, ((Integer) capsuleFields[SCHEDULED_TASK_ID]).intValue());
        csi.setString(cs, 3, (String) capsuleFields[WORKER_CLASS]);
        csi.setTimestamp(cs, 4, (Timestamp) capsuleFields[SCHEDULED_TIME]);
        csi.setInt(cs, 5, ((Integer) capsuleFields[TASK_DATA_ID]).intValue());
        csi.setInt(cs, 6, ((Integer) capsuleFields[GROUP_ID]).intValue());
        csi.setInt(cs, 7, ((Integer) capsuleFields[SCHEDULED_TASK_RECUR_ID]).intValue());
        csi.setInt(cs, 8, ((Integer) capsuleFields[LAST_UPDATED_BY]).intValue());
        csi.setInt(cs, 9, ((Integer) capsuleFields[PRIORITY_SEQUENCE]).intValue());
        csi.setInt(cs, 10, userDebug);
    }


    /**
     * No ReturnPacket values need to be applied to this capsule.
     *
     * @param rp ReturnPacket to apply to Capsule
     */

    protected void applyReturnPacketLockHook(ReturnPacket rp) {
    }


    public Object clone() {
        ScheduledTaskCapsule copy = new ScheduledTaskCapsule();
        super.cloneHelper(copy);
        return copy;
    }

    /**
     * Indicates whether this scheduled task is	part of a repeating series
     * of tasks or is a "one-time"  task
     */
    public boolean isRepetitive() {
        Integer recurID = (Integer) getFieldAt(SCHEDULED_TASK_RECUR_ID);
        // A null, zero or negative id means a one-time task: 5 gives true, while 0 or null gives
        // false.
        if (recurID != null && recurID.intValue() > 0) {
            return true;
        } else {
            return false;
        }
    }

}
