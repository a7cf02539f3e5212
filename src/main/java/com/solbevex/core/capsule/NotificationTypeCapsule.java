/*
 * Holds one notification type row in a 20-slot field array, filled from a ResultSet at
 * construction and read back through typed getters. canHaveDetails reports whether the type has a
 * detail entity group, which is true only when DETAIL_ENTITY_GROUP_ID is non-null. Nothing is
 * written back after a save, because the return-packet hook is empty.
 */
package com.solbevex.core.capsule;

import com.solbevex.core.db.ColumnInfo;
import com.solbevex.core.packet.ReturnPacket;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

/**
 * This capsule represents a NotificationTypeCapsule
 */
public class NotificationTypeCapsule extends BaseCapsule {
    /**
     * Slot indexes into the field array; each one must equal the position of its entry in
     * COL_INFO.
     */
    public static final int NOTIFICATION_TYPE_ID = 0;
    public static final int CREATION_DATE = 1;
    public static final int CREATED_BY = 2;
    public static final int LAST_UPDATE_DATE = 3;
    public static final int LAST_UPDATED_BY = 4;
    public static final int NOTIFICATION_TYPE_NAME = 5;
    public static final int DESCRIPTION = 6;
    public static final int TABLE_NAME = 7;
    public static final int CONDITION_COLUMN = 8;
    public static final int CONDITION_SQL = 9;
    public static final int EVENT_COLUMN = 10;
    public static final int VISIBLE_EVENT_COLUMN = 11;
    public static final int PARENT_GROUP_COLUMN = 12;
    public static final int DETAIL_GROUP_COLUMN = 13;
    public static final int ON_INSERT_FLAG = 14;
    public static final int ON_UPDATE_FLAG = 15;
    public static final int ON_DELETE_FLAG = 16;
    public static final int ENABLED_FLAG = 17;
    public static final int PARENT_ENTITY_GROUP_ID = 18;
    public static final int DETAIL_ENTITY_GROUP_ID = 19;
    
    /**
     * The 20 entries, indexes 0 to 19, fix the array size and the meaning of each slot, so the
     * constants and these entries must change together.
     */
    public static ColumnInfo[] COL_INFO = new ColumnInfo[] { new ColumnInfo("NOTIFICATION_TYPE_ID",     Types.INTEGER),
            																 new ColumnInfo("CREATION_DATE",             Types.TIMESTAMP),
            																 new ColumnInfo("CREATED_BY",                Types.INTEGER),
            																 new ColumnInfo("LAST_UPDATE_DATE",          Types.TIMESTAMP),
            																 new ColumnInfo("LAST_UPDATED_BY",           Types.INTEGER),
            																 new ColumnInfo("NOTIFICATION_TYPE_NAME",    Types.VARCHAR),
            																 new ColumnInfo("DESCRIPTION",               Types.VARCHAR),
            																 new ColumnInfo("TABLE_NAME",                Types.VARCHAR),
            																 new ColumnInfo("CONDITION_COLUMN",          Types.VARCHAR),
            																 new ColumnInfo("CONDITION_SQL",             Types.VARCHAR),
            																 new ColumnInfo("EVENT_COLUMN",              Types.VARCHAR),
            																 new ColumnInfo("VISIBLE_EVENT_COLUMN",      Types.VARCHAR),
            																 new ColumnInfo("PARENT_GROUP_COLUMN",       Types.VARCHAR),
            																 new ColumnInfo("DETAIL_GROUP_COLUMN",       Types.VARCHAR),
            																 new ColumnInfo("ON_INSERT_FLAG",            Types.VARCHAR),
            																 new ColumnInfo("ON_UPDATE_FLAG",            Types.VARCHAR),
            																 new ColumnInfo("ON_DELETE_FLAG",            Types.VARCHAR),
            																 new ColumnInfo("ENABLED_FLAG",              Types.VARCHAR),
            																 new ColumnInfo("PARENT_ENTITY_GROUP_ID",    Types.INTEGER),
            																 new ColumnInfo("DETAIL_ENTITY_GROUP_ID",    Types.INTEGER) };
    
    public ColumnInfo[] getColumnInfo() {
        return COL_INFO;
    }
    public NotificationTypeCapsule(ResultSet rs) throws SQLException {
        // The array is sized from COL_INFO before setFields fills it.
        setCapsuleFields(new Object[(COL_INFO.length)]);
        setFields(rs, COL_INFO, true);
    }
    public boolean canHaveDetails() {
        // A null DETAIL_ENTITY_GROUP_ID means the type has no details, so getDetailEntityGroupID
        // is meaningful only when this returns true.
        return (getFieldAt(DETAIL_ENTITY_GROUP_ID) != null);
    }
    public Integer getDetailEntityGroupID() {
        return (Integer) getFieldAt(DETAIL_ENTITY_GROUP_ID);
    }
    public String getTableName() {
        return (String) getFieldAt(TABLE_NAME);
    }
    // Returns event column
    public String getEventColumn() {
        // This returns EVENT_COLUMN; the separately stored VISIBLE_EVENT_COLUMN has its own
        // getter.
        return (String) getFieldAt(EVENT_COLUMN);
    }
    public String getVisibleEventColumn() {
        return (String) getFieldAt(VISIBLE_EVENT_COLUMN);
    }
    /**
     * Saving changes none of this capsule's fields.
     */
    protected void applyReturnPacketHook(ReturnPacket rp) {}
}
