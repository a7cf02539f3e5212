/*
 * Holds one field group row as an Object array whose slots follow the twelve entries in COL_INFO,
 * which gives each column's name and SQL type. The only constructor fills the capsule from a
 * ResultSet row through the inherited setFields, with the caller choosing whether all columns are
 * read.
 */
package com.solbevex.core.capsule;

import com.solbevex.core.db.ColumnInfo;
import com.solbevex.core.packet.ReturnPacket;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

public class FieldGroupCapsule extends BaseCapsule {
    public final static int FIELD_GROUP_ID = 0;
    public final static int CREATION_DATE = 1;
    public final static int CREATED_BY = 2;
    public final static int LAST_UPDATE_DATE = 3;
    public final static int LAST_UPDATED_BY = 4;
    public final static int FIELD_GROUP_NAME = 5;
    public final static int DESCRIPTION = 6;
    public final static int ENTITY_ID = 7;
    public final static int TABLE_NAME = 8;
    public final static int INTERFACE_TABLE_NAME = 9;
    public final static int PARAMETER_SET_CONTEXT_ID = 10;
    public final static int ENABLED_FLAG = 11;

    /**
     * Twelve entries, 0 through 11, in the order of the constants above.
     */
    public static ColumnInfo[]
            COL_INFO = new ColumnInfo[]
            {
                new ColumnInfo("FIELD_GROUP_ID", Types.INTEGER),
                new ColumnInfo("CREATION_DATE", Types.TIMESTAMP),
                new ColumnInfo("CREATED_BY", Types.INTEGER),
                new ColumnInfo("LAST_UPDATE_DATE", Types.TIMESTAMP),
                new ColumnInfo("LAST_UPDATED_BY", Types.INTEGER),
                new ColumnInfo("FIELD_GROUP_NAME", Types.VARCHAR),
                new ColumnInfo("DESCRIPTION", Types.VARCHAR),
                new ColumnInfo("ENTITY_ID", Types.INTEGER),
                new ColumnInfo("TABLE_NAME", Types.VARCHAR),
                new ColumnInfo("INTERFACE_TABLE_NAME", Types.VARCHAR),
                new ColumnInfo("PARAMETER_SET_CONTEXT_ID", Types.INTEGER),
                new ColumnInfo("ENABLED_FLAG", Types.VARCHAR)
            };

    /**
     * This is the only constructor, so a FieldGroupCapsule can only be built from a ResultSet row.
     */
    public FieldGroupCapsule(ResultSet rs, boolean getAllColumns) throws SQLException {
        setFields(rs, COL_INFO, getAllColumns);
    }

    public ColumnInfo[] getColumnInfo() {
        return COL_INFO;
    }


    /**
     * Empty, so applying a ReturnPacket changes nothing in this capsule.
     */
    protected void applyReturnPacketHook(ReturnPacket rp) {

    }


}
