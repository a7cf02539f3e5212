/*
 * Holds one object-attribute record in a 19-slot array indexed by the int constants, with COL_INFO
 * giving each slot's column name and SQL type in the same order. The enabled, always-display and
 * compare flags each have a current slot and an ORIGINAL_ slot, so both values can be held side by
 * side. The constructor allocates the array from the column table. applyReturnPacketHook puts the
 * primary key from a save's return packet into slot 0.
 */
package com.solbevex.env.capsule;

import com.solbevex.core.capsule.BaseCapsule;
import com.solbevex.core.db.ColumnInfo;
import com.solbevex.core.db.DBConstants;
import com.solbevex.core.packet.ReturnPacket;

import java.sql.Types;

public class EnvCompObjAttributeCapsule extends BaseCapsule implements DBConstants {
    /**
     * Each constant must equal the position of its COL_INFO entry. For example, COMPARE_FLAG is 15
     * because the sixteenth entry is COMPARE_FLAG.
     */
    public static final int OBJECT_ATTRIBUTE_ID    = 0;
    public static final int ATTRIBUTE_NAME    = 1;
    public static final int COLUMN_NAME    = 2;                                
    public static final int COLUMN_ALIAS   = 3;
    public static final int OBJECT_ID              = 4;
    public static final int CREATED_BY           = 5;
    public static final int CREATION_DATE         = 6;
    public static final int LAST_UPDATED_BY             = 7;
    public static final int LAST_UPDATE_DATE           = 8;
    public static final int DESCRIPTION               = 9;
    public static final int ORIGINAL_ENABLED_FLAG        = 10;
    public static final int ENABLED_FLAG                = 11;
    public static final int ORIGINAL_ALWAYS_DISPLAY_FLAG = 12;
    public static final int ALWAYS_DISPLAY_FLAG         = 13;
    public static final int ORIGINAL_COMPARE_FLAG       = 14;
    public static final int COMPARE_FLAG           = 15;
    public static final int TYPE        = 16;
    public static final int LENGTH                   = 17;
    public static final int SORT_ORDER          = 18;

    public EnvCompObjAttributeCapsule()
    {
        super();
        // The length comes from getColumnInfo, so the array size, here 19, follows COL_INFO. Every
        // slot starts null.
        setCapsuleFields(new Object[getColumnInfo().length]);
    }

    /**
     * Sets the primary key value from the return packet.
     */
    public void applyReturnPacketHook(ReturnPacket rp)
    {
        // The key is stored as an Integer, which matches the INTEGER type declared for
        // OBJECT_ATTRIBUTE_ID.
        setFieldAt(OBJECT_ATTRIBUTE_ID, rp.getPrimaryKeyAsInteger());
    }

    public ColumnInfo[] getColumnInfo()
    {
        return COL_INFO;
    }

    /**
     * The flag columns are declared VARCHAR, while TYPE, LENGTH and SORT_ORDER are INTEGER. Values
     * placed in these slots need Java types that match these declarations.
     */
    public static ColumnInfo[] COL_INFO      = {
        new ColumnInfo("OBJECT_ATTRIBUTE_ID",                       Types.INTEGER),
        new ColumnInfo("ATTRIBUTE_NAME",                      Types.VARCHAR),
        new ColumnInfo("COLUMN_NAME",                         Types.VARCHAR),
        new ColumnInfo("COLUMN_ALIAS",                        Types.VARCHAR),
        new ColumnInfo("OBJECT_ID",                               Types.INTEGER),
        new ColumnInfo("CREATED_BY",                              Types.INTEGER),
        new ColumnInfo("CREATION_DATE",                           Types.TIMESTAMP),       
        new ColumnInfo("LAST_UPDATED_BY",                         Types.INTEGER),
        new ColumnInfo("LAST_UPDATE_DATE",                        Types.TIMESTAMP),
        new ColumnInfo("DESCRIPTION",                             Types.VARCHAR),
        new ColumnInfo("ORIGINAL_ENABLED_FLAG",                   Types.VARCHAR),
        new ColumnInfo("ENABLED_FLAG",                             Types.VARCHAR),
       new ColumnInfo("ORIGINAL_ALWAYS_DISPLAY_FLAG",              Types.VARCHAR),
       new ColumnInfo("ALWAYS_DISPLAY_FLAG",                       Types.VARCHAR),
       new ColumnInfo("ORIGINAL_COMPARE_FLAG",                      Types.VARCHAR),
       new ColumnInfo("COMPARE_FLAG",                              Types.VARCHAR),
       new ColumnInfo("TYPE",                                        Types.INTEGER),      
       new ColumnInfo("LENGTH",                              Types.INTEGER),
       new ColumnInfo("SORT_ORDER",                             Types.INTEGER)};
    }
