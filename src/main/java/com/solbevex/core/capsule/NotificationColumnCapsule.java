/*
 * Holds one notification column row (a token with its display name, sequence and ids) in a
 * ten-entry field array indexed by the constants and described by COL_INFO. A capsule starts
 * empty, or with the current user as creator and updater, taken from SessionManager or from a
 * ServerConnectionImpl, or filled from a ResultSet row. Equality and hashing rest only on
 * COLUMN_TOKEN, and the same token links a column to the AvailableColumnCapsule built from it.
 * Saving binds six fields, the save event and a debug level in order, and an insert then receives
 * its database id from the return packet.
 */
package com.solbevex.core.capsule;

import com.solbevex.core.client.SessionManager;
import com.solbevex.core.db.CallableStatementInfo;
import com.solbevex.core.db.ColumnInfo;
import com.solbevex.core.packet.ReturnPacket;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.util.CLTableModelAccessible;
import com.solbevex.core.util.ResourceUtil;

import java.sql.CallableStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

public class NotificationColumnCapsule extends BaseCapsule
        implements CLTableModelAccessible, Cloneable
{

    public static final int NOTIFICATION_COLUMN_ID = 0;
    public static final int COLUMN_SEQUENCE = 1;
    public static final int CREATION_DATE = 2;
    public static final int CREATED_BY = 3;
    public static final int LAST_UPDATE_DATE = 4;
    public static final int LAST_UPDATED_BY = 5;
    public static final int COLUMN_TOKEN = 6;
    public static final int COLUMN_TOKEN_NAME = 7;
    public static final int ENTITY_TOKEN_ID = 8;
    public static final int PARAMETER_SET_FIELD_ID = 9;

    public static ColumnInfo COL_INFO[] = {
            new ColumnInfo("NOTIFICATION_COLUMN_ID", Types.INTEGER), // 0
            new ColumnInfo(
                    "COLUMN_SEQUENCE",
                    Types.INTEGER,
                    ResourceUtil.getValue("KNTA_Resources", "COLUMN_SEQUENCE_COLUMN_LABEL.TXT"),
                    1), // 1
            new ColumnInfo("CREATION_DATE", Types.TIMESTAMP), // 2
            new ColumnInfo("CREATED_BY", Types.INTEGER), // 3
            new ColumnInfo("LAST_UPDATE_DATE", Types.TIMESTAMP), // 4
            new ColumnInfo("LAST_UPDATED_BY", Types.INTEGER), // 5
            new ColumnInfo(
                    "COLUMN_TOKEN",
                    Types.VARCHAR,
                    ResourceUtil.getValue("KNTA_Resources", "TOKEN_COLUMN_LABEL.TXT"),
                    3), // 6
            new ColumnInfo(
                    "COLUMN_TOKEN_NAME",
                    Types.VARCHAR,
                    ResourceUtil.getValue("KNTA_Resources", "TOKEN_NAME_COLUMN_LABEL.TXT"),
                    2), // 7
            new ColumnInfo("ENTITY_TOKEN_ID", Types.INTEGER), // 8
            new ColumnInfo("PARAMETER_SET_FIELD_ID", Types.INTEGER)
    };


    public void setID(Integer id)
    {
        setFieldAt(NOTIFICATION_COLUMN_ID, id);
    }

    public Integer getID()
    {
        return (Integer) getFieldAt(NOTIFICATION_COLUMN_ID);
    }


    public ColumnInfo[] getColumnInfo()
    {
        return COL_INFO;
    }

    public NotificationColumnCapsule()
    {
        setCapsuleFields(new Object[getColumnInfo().length]);
        setCapsuleDefaults();
    }

    /**
     * Sets default values for a new capsule.
     */
    public void setCapsuleDefaults()
    {

        setFieldAt(CREATED_BY, SessionManager.getUserID());
        setFieldAt(LAST_UPDATED_BY, SessionManager.getUserID());
    }

    public NotificationColumnCapsule(boolean shouldSetDefaults)
    {
        setCapsuleFields(new Object[getColumnInfo().length]);
        if (shouldSetDefaults)
        {
            setCapsuleDefaults();
        }
    }


    /**
     * Takes the user id from the given server connection instead of SessionManager; a null
     * serverCon throws NullPointerException.
     */
    public NotificationColumnCapsule(ServerConnectionImpl serverCon)
    {
        setCapsuleFields(new Object[getColumnInfo().length]);
        setFieldAt(CREATED_BY, serverCon.getUserID());
        setFieldAt(LAST_UPDATED_BY, serverCon.getUserID());
    }

    /**
     * Reads the ResultSet's current row through COL_INFO, passing true to setFields.
     */
    public NotificationColumnCapsule(ResultSet rs) throws SQLException
    {
        setCapsuleFields(new Object[getColumnInfo().length]);
        setFields(rs, COL_INFO, true);
    }


    /**
     * Copies only the token, token name, entity token id and parameter set field id, leaving
     * sequence, id and audit fields unset on the result. Because equals compares tokens, this
     * capsule equals the result whenever its token is non-null.
     */
    public AvailableColumnCapsule createAvailableColumnCapsule()
    {
        AvailableColumnCapsule ac = new AvailableColumnCapsule();
        ac.setFieldAt(AvailableColumnCapsule.COLUMN_TOKEN, getFieldAt(NotificationColumnCapsule.COLUMN_TOKEN));
        ac.setFieldAt(
                AvailableColumnCapsule.COLUMN_TOKEN_NAME,
                getFieldAt(NotificationColumnCapsule.COLUMN_TOKEN_NAME));
        ac.setFieldAt(
                AvailableColumnCapsule.ENTITY_TOKEN_ID,
                getFieldAt(NotificationColumnCapsule.ENTITY_TOKEN_ID));
        ac.setFieldAt(
                AvailableColumnCapsule.PARAMETER_SET_FIELD_ID,
                getFieldAt(NotificationColumnCapsule.PARAMETER_SET_FIELD_ID));
        return ac;
    }


    /**
     * Equality uses only COLUMN_TOKEN, including against AvailableColumnCapsule; a capsule with a
     * null token equals only itself. hashCode is derived from the token to match.
     */
    public boolean equals(Object obj)
    {
        if (obj == this)
        {
            return true;
        }
        String token = (String) getFieldAt(NotificationColumnCapsule.COLUMN_TOKEN);
        if (token == null)
        {
            return false;
        }
        if (obj instanceof NotificationColumnCapsule)
        {
            NotificationColumnCapsule cap = (NotificationColumnCapsule) obj;
            return token.equals(cap.getFieldAt(NotificationColumnCapsule.COLUMN_TOKEN));
        }
        else if (obj instanceof AvailableColumnCapsule)
        {
            AvailableColumnCapsule cap = (AvailableColumnCapsule) obj;
            return token.equals(cap.getFieldAt(AvailableColumnCapsule.COLUMN_TOKEN));
        }
        else
        {
            return false;
        }
    }

    public int hashCode()
    {
        String token = (String) getFieldAt(NotificationColumnCapsule.COLUMN_TOKEN);
        // Example: two capsules in different rows that both have the token "OWNER" share a hash
        // and are equal, so a HashSet keeps only one of them.
        return token == null ? 0 : token.hashCode();
    }

    /**
     * Called during a save of the capsule.
     */
    public void setCallableStatement(CallableStatementInfo csi, CallableStatement cs, int userDebug)
            throws SQLException
    {

        // Eight positional parameters in a fixed order; COLUMN_TOKEN_NAME, CREATED_BY,
        // CREATION_DATE and LAST_UPDATE_DATE are not bound.
        csi.setString(cs, 1, getSaveEvent());
        csi.setInt(cs, 2, (Integer) capsuleFields[NOTIFICATION_COLUMN_ID]);
        csi.setInt(cs, 3, (Integer) capsuleFields[COLUMN_SEQUENCE]);
        csi.setInt(cs, 4, (Integer) capsuleFields[LAST_UPDATED_BY]);
        csi.setString(cs, 5, (String) capsuleFields[COLUMN_TOKEN]);
        csi.setInt(cs, 6, (Integer) capsuleFields[ENTITY_TOKEN_ID]);
        csi.setInt(cs, 7, (Integer) capsuleFields[PARAMETER_SET_FIELD_ID]);
        csi.setInt(cs, 8, new Integer(userDebug));
    }


    protected void applyReturnPacketHook(ReturnPacket rp)
    {
        // Only an insert changes the capsule, replacing NOTIFICATION_COLUMN_ID with the database
        // key; unlike NotificationCapsule, dates and the update and dirty flags are left as they
        // are.
        if (rp.getEvent().equals("INSERT"))
        {
            setFieldAt(NOTIFICATION_COLUMN_ID, rp.getPrimaryKeyAsInteger());
        }
    }


    public Object clone()
    {
        // Built without defaults, so no user ids are set before cloneHelper; the save-state flags
        // are then carried over.
        Object copy = new NotificationColumnCapsule(false);
        cloneHelper((BaseCapsule) copy);
        ((NotificationColumnCapsule) copy).setUpdate(isUpdate());
        ((NotificationColumnCapsule) copy).setDirty(isDirty());
        ((NotificationColumnCapsule) copy).setDeleted(isDeleted());
        return copy;
    }


    public Object newClone()
    {
        // The default constructor sets no id, so id is null here and setID(id) clears the id on
        // the copy. The copy is an unsaved, dirty row attributed to the current user.
        Object copy = new NotificationColumnCapsule();
        Integer id = ((NotificationColumnCapsule) copy).getID();
        cloneHelper((BaseCapsule) copy);
        ((NotificationColumnCapsule) copy).setID(id);
        ((NotificationColumnCapsule) copy).setFieldAt(LAST_UPDATED_BY, SessionManager.getUserID());
        ((NotificationColumnCapsule) copy).setUpdate(false);
        ((NotificationColumnCapsule) copy).setDirty(true);
        ((NotificationColumnCapsule) copy).setFieldAt(CREATED_BY, SessionManager.getUserID());
        ((NotificationColumnCapsule) copy).setFieldAt(LAST_UPDATED_BY, SessionManager.getUserID());
        return copy;
    }


}
