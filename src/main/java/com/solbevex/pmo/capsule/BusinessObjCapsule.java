/*
 * Holds one business objective row as a positional Object array, capsuleFields, indexed by the int
 * constants. The array is filled from a ResultSet according to COL_INFO and saved by binding its
 * fields to a nine-parameter callable statement. After a save, applyReturnPacketLockHook copies
 * the returned timestamps, and for an insert the new key, back into the fields, depending on the
 * packet's event. The entity id is fixed at 68.
 */
package com.solbevex.pmo.capsule;

import com.solbevex.core.capsule.LockableCapsule;
import com.solbevex.core.db.CallableStatementInfo;
import com.solbevex.core.db.ColumnInfo;
import com.solbevex.core.db.MeaningInfo;
import com.solbevex.core.packet.EntityReturnPacket;
import com.solbevex.core.packet.ReturnPacket;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.MessageFormatter;
import com.solbevex.core.util.ResourceUtil;

import java.sql.CallableStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;

public class BusinessObjCapsule extends LockableCapsule
{
    /**
     * Indexes into capsuleFields. 0–12 match the COL_INFO positions. STATE_MEANING (13) has no
     * entry of its own and is named by the MeaningInfo on STATE_CODE.
     */
    public static final int BUSINESS_OBJECTIVE_ID = 0;
    public static final int CREATION_DATE = 1;
    public static final int CREATED_BY = 2;
    public static final int LAST_UPDATE_DATE = 3;
    public static final int LAST_UPDATED_BY = 4;
    public static final int BUSINESS_OBJECTIVE_NAME = 5;
    public static final int OWNER_IDS = 6;
    public static final int OWNER_NAMES = 7;
    public static final int STATE_CODE = 8;
    public static final int PRIORITY = 9;
    public static final int DESCRIPTION = 10;
    public static final int ENTITY_LAST_UPDATE_DATE = 11;
    public static final int OWNER_ROLLOVERS = 12;
    public static final int STATE_MEANING = 13;

    /**
     * The order must match the index constants. The second argument is a java.sql.Types code: 4 is
     * INTEGER, 12 is VARCHAR and 93 is TIMESTAMP.
     */
    public static ColumnInfo COL_INFO[] = {
        new ColumnInfo("BUSINESS_OBJECTIVE_ID",4), 
        new ColumnInfo("CREATION_DATE",93), 
        new ColumnInfo("CREATED_BY",4), 
        new ColumnInfo("LAST_UPDATE_DATE",93), 
        new ColumnInfo("LAST_UPDATED_BY",4), 
        new ColumnInfo("BUSINESS_OBJECTIVE_NAME",12), 
        new ColumnInfo("OWNER_IDS",12), 
        new ColumnInfo("OWNER_NAMES",12), 
        new ColumnInfo("STATE_CODE",12,new MeaningInfo("STATE_MEANING")), 
        new ColumnInfo("PRIORITY",4), 
        new ColumnInfo("DESCRIPTION",12), 
        new ColumnInfo("ENTITY_LAST_UPDATE_DATE",93), 
        new ColumnInfo("OWNER_ROLLOVERS",12)
    };

    public BusinessObjCapsule()
    {}

    public BusinessObjCapsule(ResultSet rs) throws SQLException
    {
        // Passes true, so blank column values are taken as null, as the blanksAsNull argument of
        // the other capsules suggests.
        setFields(rs, COL_INFO, true);
    }

    public ColumnInfo[] getColumnInfo()
    {
        return COL_INFO;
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
        // Unboxing throws NullPointerException if the field was never set.
        return ((Integer) capsuleFields[LAST_UPDATED_BY]).intValue();
    }

    public String getPrimaryKeyValue()
    {
        // Null while the id is unset, for example before an insert. Otherwise the text form, so
        // Integer 42 becomes "42".
        return getFieldAt(BUSINESS_OBJECTIVE_ID) == null ? null : getFieldAt(BUSINESS_OBJECTIVE_ID).toString();
    }

    public String getUserPrimaryKeyValue()
    {
        return (String) getFieldAt(BUSINESS_OBJECTIVE_NAME);
    }

    public int getEntityID()
    {
        return 68;
    }

    public void setLastUpdateDate(String lastUpdateDate)
    {
        // Timestamp.valueOf needs the yyyy-mm-dd hh:mm:ss[.fffffffff] form, for example
        // "2020-01-31 09:15:00.0". Any other text throws IllegalArgumentException.
        setFieldAt(LAST_UPDATE_DATE, Timestamp.valueOf(lastUpdateDate));
    }

    protected void applyReturnPacketLockHook(ReturnPacket rp)
    {
        EntityReturnPacket erp;
        try
        {
            erp = (EntityReturnPacket) rp;
        }
        catch (ClassCastException ex)
        {
            // A packet of the wrong type is reported as IllegalArgumentException with a localized
            // message, not as ClassCastException.
            throw new IllegalArgumentException(ResourceUtil.getValue("KPMO_Resources", "RT_CAPSULE_INVALID_ERP_ERROR.TXT"));
        }
        // Set before the event is checked, so it is stored even when the event is then rejected.
        setFieldAt(ENTITY_LAST_UPDATE_DATE, erp.getEntityLastUpdateDate());
        String event = erp.getEvent();
        // A null event throws NullPointerException here. For INSERT, the creation date reuses the
        // packet's last update date, and the new key comes from getPrimaryKeyAsInteger.
        if (event.equals("INSERT"))
        {
            setFieldAt(LAST_UPDATE_DATE, erp.getLastUpdateDate());
            setFieldAt(BUSINESS_OBJECTIVE_ID, erp.getPrimaryKeyAsInteger());
            setFieldAt(CREATION_DATE, erp.getLastUpdateDate());
        }
        else if (event.equals("UPDATE"))
        {
            setFieldAt(LAST_UPDATE_DATE, erp.getLastUpdateDate());
        }
        else if (!event.equals("TIMESTAMP"))
        {
            throw new IllegalArgumentException(MessageFormatter.formatMessage(ResourceUtil.getValue("KPMO_Resources", "RT_CAPSULE_INVALID_EVENT_ERROR.TXT"), new String[] {
                erp.getEvent() + ""
            }));
        }
    }

    public void setCallableStatement(CallableStatementInfo csi, CallableStatement cs, int userDebug) throws SQLException
    {
        // Binds parameters 1–9 in a fixed order. The id, updater and priority are unboxed, so each
        // must be non-null before this call. Parameter 7 is bound as a CodeString, not plain text.
        csi.setString(cs, 1, getSaveEvent());
        csi.setInt(cs, 2, ((Integer) capsuleFields[BUSINESS_OBJECTIVE_ID]).intValue());
        csi.setInt(cs, 3, ((Integer) capsuleFields[LAST_UPDATED_BY]).intValue());
        csi.setString(cs, 4, (String) capsuleFields[BUSINESS_OBJECTIVE_NAME]);
        csi.setString(cs, 5, (String) capsuleFields[OWNER_IDS]);
        csi.setInt(cs, 6, ((Integer) capsuleFields[PRIORITY]).intValue());
        csi.setString(cs, 7, (CodeString) capsuleFields[STATE_CODE]);
        csi.setString(cs, 8, (String) capsuleFields[DESCRIPTION]);
        csi.setInt(cs, 9, userDebug);
    }
}
