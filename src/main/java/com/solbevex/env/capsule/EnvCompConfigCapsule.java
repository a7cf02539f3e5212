/*
 * Holds one attribute-configuration record as an object array. The int constants address its
 * slots, and COL_INFO describes each slot's column name and SQL type in the same order. The
 * constructor sizes the array from getColumnInfo, so all 18 slots exist and start null before any
 * field is set. After a save, applyReturnPacketHook copies the primary key from the return packet
 * into slot 0, which is how a new record receives its id.
 */
package com.solbevex.env.capsule;

import com.solbevex.core.capsule.BaseCapsule;
import com.solbevex.core.db.ColumnInfo;
import com.solbevex.core.db.DBConstants;
import com.solbevex.core.packet.ReturnPacket;

import java.sql.Types;

public class EnvCompConfigCapsule extends BaseCapsule implements DBConstants {
    /**
     * Each constant indexes both the field array and COL_INFO, so its value must equal the
     * position of the matching ColumnInfo entry. Inserting or reordering a column means
     * renumbering every constant after it.
     */
    public static final int OBJ_ATTRIBUTE_ID    = 0;
    public static final int OBJ_ATTRIBUTE_NAME    = 1;
    public static final int OBJ_ATTRIBUTE_TYPE    = 2;                                
    public static final int OBJ_ATTRIBUTE_LEN   = 3;
    public static final int CREATED_BY              = 4;
    public static final int CREATION_DATE           = 5;
    public static final int LAST_UPDATED_BY         = 6;
    public static final int LAST_UPDATE_DATE        = 7;
    public static final int DESCRIPTION             = 8;
    public static final int OBJECT_SOURCE        = 9;
    public static final int PARENT_OBJ_ATTR_ID   = 10;
    public static final int SOURCE_TYPE          = 11;
    public static final int ENABLED_FLAG         = 12;
    public static final int ATTR_LEVEL           = 13;
    public static final int SORT_ORDER           = 14;
    public static final int SOURCE               = 15;
    public static final int CONDITION            = 16;
    public static final int ORDER_BY             = 17;

    public EnvCompConfigCapsule()
    {
        super();
        // The array is sized from COL_INFO rather than a literal, so adding a column grows it too.
        // Here the length is 18, one slot for each constant 0 through 17.
        setCapsuleFields(new Object[getColumnInfo().length]);
    }

    /**
     * Sets the primary key value from the return packet.
     */
    public void applyReturnPacketHook(ReturnPacket rp)
    {
        // The key comes back as an Integer, which matches the INTEGER type declared for
        // OBJ_ATTRIBUTE_ID in COL_INFO.
        setFieldAt(OBJ_ATTRIBUTE_ID, rp.getPrimaryKeyAsInteger());
    }

    public ColumnInfo[] getColumnInfo()
    {
        return COL_INFO;
    }

    /**
     * Entries are read by position. For example, the entry at index 9 is OBJECT_SOURCE, so the
     * constant OBJECT_SOURCE must stay 9.
     */
    public static ColumnInfo[] COL_INFO      = {
        new ColumnInfo("OBJ_ATTRIBUTE_ID",                        Types.INTEGER),
        new ColumnInfo("OBJ_ATTRIBUTE_NAME",                     Types.VARCHAR),
        new ColumnInfo("OBJ_ATTRIBUTE_TYPE",                      Types.INTEGER),
        new ColumnInfo("OBJ_ATTRIBUTE_LEN",                      Types.INTEGER),
        new ColumnInfo("CREATED_BY",                               Types.INTEGER),
        new ColumnInfo("CREATION_DATE",                            Types.TIMESTAMP),       
        new ColumnInfo("LAST_UPDATED_BY",                         Types.INTEGER),
        new ColumnInfo("LAST_UPDATE_DATE",                        Types.TIMESTAMP),
        new ColumnInfo("DESCRIPTION",                             Types.VARCHAR),
        new ColumnInfo("OBJECT_SOURCE",                          Types.VARCHAR),
        new ColumnInfo("PARENT_OBJ_ATTR_ID",                       Types.INTEGER),
        new ColumnInfo("SOURCE_TYPE",                             Types.VARCHAR),
       new ColumnInfo("ENABLED_FLAG",                             Types.VARCHAR),
       new ColumnInfo("ATTR_LEVEL",                               Types.INTEGER),
       new ColumnInfo("SORT_ORDER",                               Types.INTEGER),
       new ColumnInfo("SOURCE",                                      Types.VARCHAR),
       new ColumnInfo("CONDITION",                                  Types.VARCHAR),      
       new ColumnInfo("ORDER_BY",                                Types.VARCHAR)};
       
}
