/*
 * Holds one entity-definition row in a sixteen-slot field array, filled either from four explicit
 * values or from the current row of a ResultSet. Getters expose the audit columns and both keys,
 * and the primary key is the numeric ID while the user key is the entity name. After a save, the
 * hook copies the packet's last-update timestamp into LAST_UPDATE_DATE. The no-argument
 * constructor does not allocate the field array itself.
 */
package com.solbevex.core.capsule;

import com.solbevex.core.db.ColumnInfo;
import com.solbevex.core.packet.ReturnPacket;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;

public class EntityCapsule extends BaseCapsule
{

    public static final int ENTITY_ID = 0;
    public static final int CREATION_DATE = 1;
    public static final int CREATED_BY = 2;
    public static final int LAST_UPDATE_DATE = 3;
    public static final int LAST_UPDATED_BY = 4;
    public static final int ENTITY_NAME = 5;
    public static final int ENTITY_SHORT_NAME = 6;
    public static final int DESCRIPTION = 7;
    public static final int TOKEN_PREFIX = 8;
    public static final int ENABLED_FLAG = 9;
    public static final int TABLE_NAME = 10;
    public static final int PRIMARY_KEY = 11;
    public static final int USER_PRIMARY_KEY = 12;
    public static final int PARENT_ENTITY_ID = 13;
    public static final int PARENT_FOREIGN_KEY = 14;
    public static final int VALIDATION_ID = 15;
    /**
     * The type codes are the java.sql.Types values, where 4 is INTEGER, 93 is TIMESTAMP and 12 is
     * VARCHAR. The order matches the index constants.
     */
    public static ColumnInfo COL_INFO[] = {
        new ColumnInfo("ENTITY_ID", 4, false), new ColumnInfo("CREATION_DATE", 93), new ColumnInfo("CREATED_BY", 4), new ColumnInfo("LAST_UPDATE_DATE", 93), new ColumnInfo("LAST_UPDATED_BY", 4), new ColumnInfo("ENTITY_NAME", 12), new ColumnInfo("ENTITY_SHORT_NAME", 12, false), new ColumnInfo("DESCRIPTION", 12), new ColumnInfo("TOKEN_PREFIX", 12, false), new ColumnInfo("ENABLED_FLAG", 12), new ColumnInfo("TABLE_NAME", 12, false), new ColumnInfo("PRIMARY_KEY", 12), new ColumnInfo("USER_PRIMARY_KEY", 12), 
        new ColumnInfo("PARENT_ENTITY_ID", 4), new ColumnInfo("PARENT_FOREIGN_KEY", 12), new ColumnInfo("VALIDATION_ID", 4, false)
    };
    public static String NULL_TOKEN_PREFIX = "";
    public static Integer NULL_VALIDATION_ID = new Integer(0);
    public static final int ENTITY_ID_FOR_PARENT_ENV = -1;

    public ColumnInfo[] getColumnInfo()
    {
        return COL_INFO;
    }

    public String getColumnNameAt(int index)
    {
        return COL_INFO[index].getColumnName();
    }

    public String getMeaningColumnNameAt(int index)
    {
        return COL_INFO[index].getMeaningColumnName();
    }

    public Timestamp getLastUpdateDate()
    {
        return (Timestamp)capsuleFields[3];
    }

    public Timestamp getEntityLastUpdateDate()
    {
        // Reads the same slot as getLastUpdateDate.
        return (Timestamp)capsuleFields[3];
    }

    public int getLastUpdatedBy()
    {
        // Throws NullPointerException if LAST_UPDATED_BY has not been set.
        return ((Integer)capsuleFields[4]).intValue();
    }

    public String getPrimaryKeyValue()
    {
        return getFieldAt(ENTITY_ID).toString();
    }

    public String getUserPrimaryKeyValue()
    {
        // The user-facing key is the entity name, not the numeric ID.
        return getFieldAt(ENTITY_NAME).toString();
    }

    public Integer getEntityID()
    {
        return (Integer)getFieldAt(ENTITY_ID);
    }

    public void setLastUpdateDate(String dateString)
    {
        // Timestamp.valueOf needs the form yyyy-[m]m-[d]d hh:mm:ss[.f...] and throws
        // IllegalArgumentException for any other text.
        setFieldAt(LAST_UPDATE_DATE, Timestamp.valueOf(dateString));
    }

    public String toString()
    {
        // Returns null when no entity name has been set.
        return (String)getFieldAt(ENTITY_NAME);
    }

    protected void applyReturnPacketHook(ReturnPacket rp)
    {
        setFieldAt(LAST_UPDATE_DATE, rp.getLastUpdateDate());
    }

    public EntityCapsule()
    {
    }

    public EntityCapsule(Integer entityID, String name, String tokenPrefix, Integer valID)
    {
        // Only the ID, short name, token prefix and validation ID are filled, and all other slots
        // stay null.
        setCapsuleFields(new Object[getColumnInfo().length]);
        setFieldAt(ENTITY_ID, entityID);
        setFieldAt(ENTITY_SHORT_NAME, name);
        setFieldAt(TOKEN_PREFIX, tokenPrefix);
        setFieldAt(VALIDATION_ID, valID);
    }

    public EntityCapsule(ResultSet rs)
        throws SQLException
    {
        setCapsuleFields(new Object[getColumnInfo().length]);
        // Reads the row at the current cursor position, so the caller must have moved rs onto a
        // row first.
        setFields(rs, COL_INFO, false);
    }

}
