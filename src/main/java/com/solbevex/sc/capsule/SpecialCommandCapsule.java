/*
 * Holds a special command type's fields in a positional array described by COL_INFO. It sets
 * defaults, binds the fields to the save and copy statements, and updates itself from the entity
 * return packet after a save. Besides index-based access, it reads and writes fields by column
 * name, translating each name through ColumnMapManager under entity 11. The same value 11 is
 * returned as its entity ID and stored in ENTITY_ID by the defaults. New commands start with the
 * "sc_" name prefix.
 */
package com.solbevex.sc.capsule;

import com.solbevex.core.capsule.LockableCapsule;
import com.solbevex.core.client.SessionManager;
import com.solbevex.core.db.CallableStatementInfo;
import com.solbevex.core.db.ColumnInfo;
import com.solbevex.core.entity.ColumnMapManager;
import com.solbevex.core.packet.EntityReturnPacket;
import com.solbevex.core.packet.ReturnPacket;
import com.solbevex.core.util.CLTableModelAccessible;
import com.solbevex.core.util.MessageFormatter;
import com.solbevex.core.util.ResourceUtil;

import java.sql.CallableStatement;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;

public class SpecialCommandCapsule extends LockableCapsule implements CLTableModelAccessible
{
    public static final int ENTITY_ID = 0;
    public static final int SPECIAL_COMMAND_TYPE_ID = 1;
    public static final int SPECIAL_COMMAND_TYPE_NAME = 2;
    public static final int DESCRIPTION = 3;
    public static final int CREATED_BY = 4;
    public static final int CREATION_DATE = 5;
    public static final int LAST_UPDATED_BY = 6;
    public static final int LAST_UPDATE_DATE = 7;
    public static final int ENABLED_FLAG = 8;
    public static final int EXPAND_FLAG = 9;
    public static final int ENTITY_LAST_UPDATE_DATE = 10;
    /**
     * This prefix is used as the whole initial name in setCapsuleDefaults, so a new command's name
     * begins "sc_".
     */
    public static final String USER_DEFINED_COMMAND_PREFIX = "sc_";

    /**
     * Entry order must match the index constants above, because fields are addressed by position.
     */
    public static ColumnInfo[] COL_INFO =
    {
        new ColumnInfo("ENTITY_ID", Types.INTEGER),
        new ColumnInfo("SPECIAL_COMMAND_TYPE_ID", Types.INTEGER, false),
        new ColumnInfo("SPECIAL_COMMAND_TYPE_NAME", Types.VARCHAR, ResourceUtil.getValue("KSNC_Resources", "SPECIAL_COMMAND_COLUMN_LABEL.TXT"), 1, false),
        new ColumnInfo("DESCRIPTION", Types.VARCHAR, ResourceUtil.getValue("KNTA_Resources", "DESCRIPTION_COLUMN_LABEL.TXT"), 2, false),
        new ColumnInfo("CREATED_BY", Types.INTEGER, false),
        new ColumnInfo("CREATION_DATE", Types.TIMESTAMP, false),
        new ColumnInfo("LAST_UPDATED_BY", Types.INTEGER, false),
        new ColumnInfo("LAST_UPDATE_DATE", Types.TIMESTAMP, false),
        new ColumnInfo("ENABLED_FLAG", Types.VARCHAR, ResourceUtil.getValue("KNTA_Resources", "ENABLED_COLUMN_LABEL.TXT"), 3, false),
        new ColumnInfo("EXPAND_FLAG", Types.VARCHAR, false),
        new ColumnInfo("ENTITY_LAST_UPDATE_DATE", Types.TIMESTAMP, false)
    };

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
        return (Timestamp) capsuleFields[LAST_UPDATE_DATE];
    }

    public Timestamp getEntityLastUpdateDate()
    {
        return (Timestamp) capsuleFields[ENTITY_LAST_UPDATE_DATE];
    }

    public int getLastUpdatedBy()
    {
        return ((Integer) capsuleFields[LAST_UPDATED_BY]).intValue();
    }

    public Integer getPrimaryKey()
    {
        // Returns the ID exactly as stored, which is null until an insert's return packet sets it.
        return (Integer) getFieldAt(SPECIAL_COMMAND_TYPE_ID);
    }

    public String getPrimaryKeyValue()
    {
        // Returns null for a command not yet inserted; otherwise the ID as a string, so 305 gives
        // "305".
        return (getFieldAt(SPECIAL_COMMAND_TYPE_ID) == null) ? null : getFieldAt(SPECIAL_COMMAND_TYPE_ID).toString();
    }

    public String getUserPrimaryKeyValue()
    {
        return (String) getFieldAt(SPECIAL_COMMAND_TYPE_NAME);
    }

    public int getEntityID()
    {
        // The same value 11 is stored by setCapsuleDefaults and used for the ColumnMapManager
        // lookups below.
        return 11;
    }

    public void setLastUpdateDate(String lastUpdate)
    {
        setFieldAt(LAST_UPDATE_DATE, Timestamp.valueOf(lastUpdate));
    }

    public boolean isCopyable()
    {
        // Only an EXPAND_FLAG of exactly "Y" makes a command copyable; "N" or "y" gives false, and
        // a null flag throws NullPointerException.
        return ((String) getFieldAt(EXPAND_FLAG)).equals("Y");
    }

    public void setCallableStatement(CallableStatementInfo csi, CallableStatement cs, int userDebug) throws SQLException
    {
        csi.setString(cs, 1, getSaveEvent());
        // The entity argument is read from the ENTITY_ID slot, not from getEntityID(). The order
        // after it is type ID, name, description, last updated by, enabled flag, expand flag and
        // debug level.
        csi.setInt(cs, 2, (Integer) capsuleFields[ENTITY_ID]);
        csi.setInt(cs, 3, (Integer) capsuleFields[SPECIAL_COMMAND_TYPE_ID]);
        csi.setString(cs, 4, (String) capsuleFields[SPECIAL_COMMAND_TYPE_NAME]);
        csi.setString(cs, 5, (String) capsuleFields[DESCRIPTION]);
        csi.setInt(cs, 6, (Integer) capsuleFields[LAST_UPDATED_BY]);
        csi.setString(cs, 7, (String) capsuleFields[ENABLED_FLAG]);
        csi.setString(cs, 8, (String) capsuleFields[EXPAND_FLAG]);
        csi.setInt(cs, 9, userDebug);
    }

    public void setCopyCallableStatement(CallableStatementInfo csi, CallableStatement cs, Integer user_id, int debugLevel) throws SQLException
    {
        // Unlike the report type copy, this binding passes no entity ID, so the debug level goes
        // in position 4.
        csi.setInt(cs, 1, (Integer) capsuleFields[SPECIAL_COMMAND_TYPE_ID]);
        csi.setInt(cs, 2, user_id);
        csi.setString(cs, 3, (String) capsuleFields[SPECIAL_COMMAND_TYPE_NAME]);
        csi.setInt(cs, 4, debugLevel);
    }

    public void setCapsuleDefaults()
    {
        // A fresh array drops earlier values. The type ID and dates stay null until a save's
        // return packet fills them.
        this.setCapsuleFields(new Object[this.getColumnInfo().length]);
        setFieldAt(ENTITY_ID, new Integer(11));
        setFieldAt(SPECIAL_COMMAND_TYPE_NAME, USER_DEFINED_COMMAND_PREFIX);
        setFieldAt(DESCRIPTION, "");
        setFieldAt(ENABLED_FLAG, "Y");
        setFieldAt(EXPAND_FLAG, "Y");
        setFieldAt(CREATED_BY, SessionManager.getUserID());
        setFieldAt(LAST_UPDATED_BY, SessionManager.getUserID());
    }

    public void setFieldAt(String columnName, Object aValue)
    {
        // Looks up the column's slot number in ColumnMapManager for entity 11, then stores through
        // the index overload; the number returned must be a valid slot in this array.
        int columnNumber = ColumnMapManager.getColumnNumber(11, columnName);
        setFieldAt(columnNumber, aValue);
    }

    public Object getFieldAt(String columnName)
    {
        int columnNumber = ColumnMapManager.getColumnNumber(11, columnName);
        // Uses the same name-to-slot lookup as the setter above, then reads through the index
        // overload.
        return getFieldAt(columnNumber);
    }

    /**
     * Applies the entity return packet to this capsule.
     *
     * @param aPkt the returned packet
     */
    protected void applyReturnPacketLockHook(ReturnPacket aPkt)
    {
        EntityReturnPacket erPkt;
        try
        {
            // A packet of another type is turned into an IllegalArgumentException with a localized
            // message.
            erPkt = (EntityReturnPacket) aPkt;
        }
        catch (ClassCastException e)
        {
            throw new IllegalArgumentException(ResourceUtil.getValue("KSNC_Resources", "SC_CAPSULE_INVALID_ERP_ERROR.TXT"));
        }

        // This is set for every packet that passes the cast, including a TIMESTAMP packet that is
        // then rejected.
        setFieldAt(ENTITY_LAST_UPDATE_DATE, erPkt.getEntityLastUpdateDate());

        String erpEvent = erPkt.getEvent();
        // Only an insert assigns the generated key and takes the packet's last update date as
        // CREATION_DATE.
        if (erpEvent.equals("INSERT"))
        {
            setFieldAt(SPECIAL_COMMAND_TYPE_ID, erPkt.getPrimaryKeyAsInteger());
            setFieldAt(CREATION_DATE, erPkt.getLastUpdateDate());
        }
        else if (erpEvent.equals("TIMESTAMP"))
        {
            /**Invalid event for this capsule**/
            throw new IllegalArgumentException(MessageFormatter.formatMessage(ResourceUtil.getValue("KSNC_Resources", "SC_CAPSULE_INVALID_EVENT.TXT"), new String[]{erPkt.getEvent() + ""}));
        }

    }
}
