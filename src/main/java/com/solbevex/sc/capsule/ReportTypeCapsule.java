/*
 * Holds a report type's fields in a positional array described by COL_INFO. It fills defaults for
 * a new record, binds the fields to the parameters of the save and copy callable statements, and
 * updates itself from the entity return packet after a save. An in-use count and a flag derived
 * from it sit outside the field array. The usual order is: load fields or set defaults, bind with
 * setCallableStatement, then pass the save result through the lock hook so that an insert receives
 * its new ID and creation date.
 */
package com.solbevex.sc.capsule;

import com.solbevex.core.capsule.LockableCapsule;
import com.solbevex.core.client.SessionManager;
import com.solbevex.core.db.CallableStatementInfo;
import com.solbevex.core.db.ColumnInfo;
import com.solbevex.core.db.MeaningInfo;
import com.solbevex.core.packet.EntityReturnPacket;
import com.solbevex.core.packet.ReturnPacket;
import com.solbevex.core.util.CLTableModelAccessible;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.MessageFormatter;
import com.solbevex.core.util.ResourceUtil;

import java.sql.CallableStatement;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;

/**
 *  Capsule for a report type.
 */
public class ReportTypeCapsule extends LockableCapsule implements CLTableModelAccessible
{
    /**
     * This flag and the count below are not in COL_INFO, so no statement binds them; setInUseCount
     * sets both together.
     */
    protected boolean inUse = false;
    protected int inUseCount = 0;

    public boolean isInUse()
    {
        return inUse;
    }

    /**
     * Sets only the flag and leaves inUseCount unchanged.
     */
    public void setInUse(boolean inUse)
    {
        this.inUse = inUse;
    }

    public void setInUseCount(int anInUseCount)
    {
        inUseCount = anInUseCount;

        // Any positive count marks the type as in use, and zero or a negative count clears it; for
        // example, 3 gives true and 0 gives false.
        if (anInUseCount > 0)
        {
            setInUse(true);
        }
        else
        {
            setInUse(false);
        }
    }

    public int getInUseCount()
    {
        return inUseCount;
    }

    /**
     * These are slot indexes into capsuleFields, and each must equal the position of the matching
     * entry in COL_INFO.
     */
    public static final int REPORT_TYPE_ID = 0;
    public static final int REPORT_TYPE_NAME = 1;
    public static final int DESCRIPTION = 2;
    public static final int REQUIRE_LICENSE_CODE = 3;
    public static final int REPORT_CATEGORY_CODE = 4;
    public static final int ENABLED_FLAG = 5;
    public static final int CREATED_BY = 6;
    public static final int CREATION_DATE = 7;
    public static final int LAST_UPDATED_BY = 8;
    public static final int LAST_UPDATE_DATE = 9;
    public static final int ENTITY_LAST_UPDATE_DATE = 10;
    public static final int REPORT_VIEW_ACCESS_CODE = 11;
    public static final int SECURITY_GROUP_LIST = 12;
    public static final int RESTRICT_NEW_FLAG = 13;
    public static final int PARAMETER_SET_CONTEXT_ID = 14;

    /**
     * Derived as 12 - 5 = 7, which is the parameter position where setCallableStatement binds
     * SECURITY_GROUP_LIST.
     */
    public static final int SECURITY_GROUP_LIST_CS_INDEX = SECURITY_GROUP_LIST - 5;

    public static ColumnInfo[] COL_INFO =
    {
        new ColumnInfo("REPORT_TYPE_ID", Types.INTEGER, false),
        new ColumnInfo("REPORT_TYPE_NAME", Types.VARCHAR, ResourceUtil.getValue("KNTA_Resources", "REPORT_TYPE_COLUMN_LABEL.TXT"), 1, false),
        new ColumnInfo("DESCRIPTION", Types.VARCHAR, ResourceUtil.getValue("KNTA_Resources", "DESCRIPTION_COLUMN_LABEL.TXT"), 2, false),
        new ColumnInfo("REQUIRE_LICENSE_CODE", Types.VARCHAR, ResourceUtil.getValue("KNTA_Resources", "REQUIRE_LICENSE_COLUMN_LABEL.TXT"), 3, false, new MeaningInfo("REQUIRE_LICENSE_MEANING")),
        new ColumnInfo("REPORT_CATEGORY_CODE", Types.VARCHAR, ResourceUtil.getValue("KNTA_Resources", "REPORT_CATEGORY_COLUMN_LABEL.TXT"), 4, false, new MeaningInfo("REPORT_CATEGORY_MEANING")),
        new ColumnInfo("ENABLED_FLAG", Types.VARCHAR, ResourceUtil.getValue("KNTA_Resources", "ENABLED_COLUMN_HEADER.TXT"), 5, false),
        new ColumnInfo("CREATED_BY", Types.INTEGER, false),
        new ColumnInfo("CREATION_DATE", Types.TIMESTAMP, false),
        new ColumnInfo("LAST_UPDATED_BY", Types.INTEGER, false),
        new ColumnInfo("LAST_UPDATE_DATE", Types.TIMESTAMP, false),
        new ColumnInfo("ENTITY_LAST_UPDATE_DATE", Types.TIMESTAMP, false),
        new ColumnInfo("REPORT_VIEW_ACCESS_CODE", Types.VARCHAR, true),
        new ColumnInfo("SECURITY_GROUP_LIST", Types.VARCHAR, true),
        new ColumnInfo("RESTRICT_NEW_FLAG", Types.VARCHAR, true),
        new ColumnInfo("PARAMETER_SET_CONTEXT_ID", Types.INTEGER, false)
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
        // This is an unchecked cast, so a value of another type in this slot throws
        // ClassCastException.
        return (Timestamp) capsuleFields[LAST_UPDATE_DATE];
    }

    public Timestamp getEntityLastUpdateDate()
    {
        return (Timestamp) capsuleFields[ENTITY_LAST_UPDATE_DATE];
    }

    public int getLastUpdatedBy()
    {
        // Unboxes the stored Integer, so a null slot throws NullPointerException.
        return ((Integer) capsuleFields[LAST_UPDATED_BY]).intValue();
    }

    public String getPrimaryKeyValue()
    {
        // Returns null while the ID is unset, as it is for a record built by setCapsuleDefaults
        // before its insert; otherwise it returns the ID as a string, so 42 gives "42".
        return (getFieldAt(REPORT_TYPE_ID) == null) ? null : getFieldAt(REPORT_TYPE_ID).toString();
    }

    public String getUserPrimaryKeyValue()
    {
        return (String) getFieldAt(REPORT_TYPE_NAME);
    }

    public int getEntityID()
    {
        // The entity ID is fixed, and setCopyCallableStatement binds the same value 17 as its
        // entity argument.
        return 17;
    }

    public void setLastUpdateDate(String lastUpdate)
    {
        // Timestamp.valueOf accepts only the yyyy-[m]m-[d]d hh:mm:ss[.f...] form and throws
        // IllegalArgumentException for any other text.
        setFieldAt(LAST_UPDATE_DATE, Timestamp.valueOf(lastUpdate));
    }

    public void setCallableStatement(CallableStatementInfo csi, CallableStatement cs, int userDebug, ColumnInfo[] customColInfo) throws SQLException
    {
        //Map (event, report type id, report type name, desc, req license, view access code, secgrplist, restrict new flag, enabled flag, report category code, last updated by, debug)
        csi.setString(cs, 1, getSaveEvent());
        // Parameters are bound in the order given by the comment above, not in column order, so
        // positions 6 to 9 take fields 11, 12, 13 and 5.
        csi.setInt(cs, 2, (Integer) capsuleFields[REPORT_TYPE_ID]);
        csi.setString(cs, 3, (String) capsuleFields[REPORT_TYPE_NAME]);
        csi.setString(cs, 4, (String) capsuleFields[DESCRIPTION]);
        // The license and category slots must hold CodeString values, because these casts fail on
        // a plain String.
        csi.setString(cs, 5, (CodeString) capsuleFields[REQUIRE_LICENSE_CODE]);
        csi.setString(cs, 6, (String) capsuleFields[REPORT_VIEW_ACCESS_CODE]);
        csi.setString(cs, 7, (String) capsuleFields[SECURITY_GROUP_LIST]);
        csi.setString(cs, 8, (String) capsuleFields[RESTRICT_NEW_FLAG]);
        csi.setString(cs, 9, (String) capsuleFields[ENABLED_FLAG]);
        csi.setString(cs, 10, (CodeString) capsuleFields[REPORT_CATEGORY_CODE]);
        csi.setInt(cs, 11, (Integer) capsuleFields[LAST_UPDATED_BY]);
        csi.setInt(cs, 12, userDebug);
    }

    public void setCopyCallableStatement(CallableStatementInfo csi, CallableStatement cs, Integer user_id, int debugLevel) throws SQLException
    {
        //(report_type_id, user_id, new name, entity id, debug)
        csi.setInt(cs, 1, (Integer) capsuleFields[REPORT_TYPE_ID]);
        csi.setInt(cs, 2, user_id);
        csi.setString(cs, 3, (String) capsuleFields[REPORT_TYPE_NAME]);
        // The entity argument is a literal equal to getEntityID(); position 3 passes the current
        // name.
        csi.setInt(cs, 4, 17);
        csi.setInt(cs, 5, debugLevel);
    }

    public void setCapsuleDefaults()
    {
        // A fresh array replaces every earlier value. REPORT_TYPE_ID and the dates stay null until
        // the insert's return packet fills them.
        this.setCapsuleFields(new Object[this.getColumnInfo().length]);
        setFieldAt(REPORT_TYPE_NAME, "");
        setFieldAt(DESCRIPTION, "");
        setFieldAt(ENABLED_FLAG, "Y");
        setFieldAt(CREATED_BY, SessionManager.getUserID());
        setFieldAt(LAST_UPDATED_BY, SessionManager.getUserID());
        setFieldAt(RESTRICT_NEW_FLAG, "N");
    }

    /**
     * Applies the entity return packet to this capsule.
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
        catch (ClassCastException ex) //wrong packet sent over
        {
            throw new IllegalArgumentException(ResourceUtil.getValue("KSNC_Resources", "REPORTTYPE_CAPSULE_INVALID_ERP_ERROR.TXT"));
        }

        // This runs for every packet that passes the cast, before the event check, so a TIMESTAMP
        // packet still updates this field before the exception is thrown.
        setFieldAt(ENTITY_LAST_UPDATE_DATE, erPkt.getEntityLastUpdateDate());

        String erpEvent = erPkt.getEvent();
        // Only an insert assigns the new key and copies the packet's last update date into
        // CREATION_DATE. Events other than INSERT and TIMESTAMP change nothing more.
        if (erpEvent.equals("INSERT"))
        {
            setFieldAt(REPORT_TYPE_ID, erPkt.getPrimaryKeyAsInteger());
            setFieldAt(CREATION_DATE, erPkt.getLastUpdateDate());
        }
        else if (erpEvent.equals("TIMESTAMP"))
        {
            /**Invalid event for this capsule**/
            throw new IllegalArgumentException(MessageFormatter.formatMessage(ResourceUtil.getValue("KSNC_Resources", "REPORTTYPE_CAPSULE_INVALID_EVENT_ERROR.TXT"), new String[] {erPkt.getEvent() + ""}));
        }

    }
}
