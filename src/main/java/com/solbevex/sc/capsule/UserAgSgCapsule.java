/*
 * Holds one pairing of an access grant with a security group, together with audit fields, in an
 * eight-slot positional array described by COL_INFO. The two ResultSet constructors pass the
 * current row and COL_INFO to the base class's setFields; the one-argument form passes true for
 * the clear flag. The save hook does nothing.
 */
package com.solbevex.sc.capsule;

import com.solbevex.core.capsule.BaseCapsule;
import com.solbevex.core.db.ColumnInfo;
import com.solbevex.core.packet.ReturnPacket;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

/**
 *  Capsule pairing an access grant with a security group.
 */
public class UserAgSgCapsule extends BaseCapsule
{

    public static final int ACCESS_GRANT_ID = 0;
    public static final int CREATED_BY = 1;
    public static final int CREATION_DATE = 2;
    public static final int LAST_UPDATED_BY = 3;
    public static final int LAST_UPDATE_DATE = 4;
    public static final int ACCESS_GRANT_NAME = 5;
    public static final int SECURITY_GROUP_ID = 6;
    public static final int SECURITY_GROUP_NAME = 7;

    public UserAgSgCapsule()
    {
    }

    /**
     * Entry order must match the index constants above; setFields is given this array to read the
     * row's values.
     */
    public static ColumnInfo[] COL_INFO =
    {
        new ColumnInfo("ACCESS_GRANT_ID", Types.INTEGER, false),
        new ColumnInfo("CREATED_BY", Types.INTEGER),
        new ColumnInfo("CREATION_DATE", Types.TIMESTAMP),
        new ColumnInfo("LAST_UPDATED_BY", Types.INTEGER),
        new ColumnInfo("LAST_UPDATE_DATE", Types.TIMESTAMP),
        new ColumnInfo("ACCESS_GRANT_NAME", Types.VARCHAR, false),
        new ColumnInfo("SECURITY_GROUP_ID", Types.VARCHAR, false),
        new ColumnInfo("SECURITY_GROUP_NAME", Types.VARCHAR, false)
    };

    public ColumnInfo[] getColumnInfo()
    {
        return COL_INFO;
    }

    protected void applyReturnPacketHook(ReturnPacket dlPkt)
    {
    }

    public UserAgSgCapsule(ResultSet rs) throws SQLException
    {
        // Delegates to the two-argument constructor with aClear set to true.
        this(rs, true);
    }

    public UserAgSgCapsule(ResultSet rs, boolean aClear) throws SQLException
    {
        // Reads the current row of rs according to COL_INFO's names and types, and passes aClear
        // on unchanged.
        setFields(rs, COL_INFO, aClear);
    }

}
