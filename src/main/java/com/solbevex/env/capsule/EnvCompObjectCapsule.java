/*
 * Holds one comparison-object record in a 17-slot array indexed by the int constants, with
 * COL_INFO describing the slots in the same order. Fields are loaded from a ResultSet through
 * setFieldAt. This class overrides setFieldAt so that SELECT_SQL is read as CLOB data while every
 * other column goes through the base class. The constructor sizes the array from the column table.
 * applyReturnPacketHook writes the primary key from a save's return packet into slot 0.
 */
package com.solbevex.env.capsule;

import com.solbevex.core.capsule.BaseCapsule;
import com.solbevex.core.db.ColumnInfo;
import com.solbevex.core.db.DBConstants;
import com.solbevex.core.packet.ReturnPacket;
import com.solbevex.core.util.DBUtils;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

public class EnvCompObjectCapsule extends BaseCapsule implements DBConstants {
    /**
     * The index constants match COL_INFO positions one for one. For example, SELECT_SQL is 15 and
     * the sixteenth ColumnInfo is SELECT_SQL.
     */
    public static final int OBJECT_ID               = 0;
    public static final int USER_KEY_ATTRIBUTE_ID   = 1;
    public static final int PRIMARY_KEY_ATTRIBUTE_ID= 2;
    public static final int CREATED_BY              = 3;
    public static final int CREATION_DATE           = 4;
    public static final int LAST_UPDATED_BY         = 5;
    public static final int LAST_UPDATE_DATE        = 6;
    public static final int DESCRIPTION             = 7;
    public static final int ENABLED_FLAG            = 8;
    public static final int OBJECT_LEVEL            = 9;
    public static final int OBJECT_SOURCE           = 10;
    public static final int TABLE_NAME              = 11;
    public static final int PARENT_OBJECT_ID        = 12;
    public static final int SELECT_CONDITION        = 13;
    public static final int ORIGINAL_ENABLED_FLAG   = 14;
    public static final int SELECT_SQL              = 15;
    public static final int SELECT_ORDERBY          = 16;   

    public EnvCompObjectCapsule()
    {
        super();
        // The array length comes from COL_INFO, here 17, so slots 0 through 16 exist before any
        // load.
        setCapsuleFields(new Object[getColumnInfo().length]);
    }

    /**
     * Sets the primary key value from the return packet.
     */
    public void applyReturnPacketHook(ReturnPacket rp)
    {
        // OBJECT_ID is declared INTEGER, so the key from the packet is stored as an Integer.
        setFieldAt(OBJECT_ID, rp.getPrimaryKeyAsInteger());
    }

    public ColumnInfo[] getColumnInfo()
    {
        return COL_INFO;
    }
    
     /**
      * Only SELECT_SQL takes the CLOB path. Its value is fetched by column name through
      * DBUtils.retrieveClobData, so the offset argument plays no part for it. Every other column
      * passes the column, ColumnInfo and offset on to BaseCapsule unchanged.
      */
     public void setFieldAt(int column, ResultSet rs, ColumnInfo columnInfo, int offset) throws SQLException
    {
        // SELECT_SQL is stored as a CLOB
        if(column == SELECT_SQL)
            setFieldAt(column, DBUtils.retrieveClobData(rs, columnInfo.getColumnName()));
        else
            super.setFieldAt(column, rs, columnInfo, offset);
    }

    /**
     * SELECT_SQL is declared VARCHAR here. How it is loaded is decided by its column index in
     * setFieldAt, not by this type.
     */
    public static ColumnInfo[] COL_INFO      = {
        new ColumnInfo("OBJECT_ID",                        Types.INTEGER),
        new ColumnInfo("USER_KEY_ATTRIBUTE_ID",            Types.INTEGER),
        new ColumnInfo("PRIMARY_KEY_ATTRIBUTE_ID",         Types.INTEGER),
        new ColumnInfo("CREATED_BY",                       Types.INTEGER),
        new ColumnInfo("CREATION_DATE",                    Types.TIMESTAMP),       
        new ColumnInfo("LAST_UPDATED_BY",                  Types.INTEGER),
        new ColumnInfo("LAST_UPDATE_DATE",                 Types.TIMESTAMP),
        new ColumnInfo("DESCRIPTION",                      Types.VARCHAR),
        new ColumnInfo("ENABLED_FLAG",                     Types.VARCHAR),
       new ColumnInfo("OBJECT_LEVEL",                      Types.INTEGER),
       new ColumnInfo("OBJECT_SOURCE",                     Types.VARCHAR),
       new ColumnInfo("TABLE_NAME",                        Types.VARCHAR),
       new ColumnInfo("PARENT_OBJECT_ID",                  Types.INTEGER),      
       new ColumnInfo("SELECT_CONDITION",                          Types.VARCHAR),      
       new ColumnInfo("ORIGINAL_ENABLED_FLAG",          Types.VARCHAR),  
       new ColumnInfo("SELECT_SQL",                         Types.VARCHAR),
       new ColumnInfo("SELECT_ORDERBY",                    Types.VARCHAR)};
}
