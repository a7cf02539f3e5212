/*
 * Holds one row pairing a security group's ID and name with an organization unit's ID and name.
 * The values are stored by position in the base capsule's field array. The index constants address
 * those slots in the same order as COL_INFO, which gives each column its name and SQL type, and
 * gives the two name columns a localized label and a number.
 */
package com.solbevex.sc.capsule;

import com.solbevex.core.capsule.BaseCapsule;
import com.solbevex.core.db.ColumnInfo;
import com.solbevex.core.packet.ReturnPacket;
import com.solbevex.core.util.CLTableModelAccessible;
import com.solbevex.core.util.ResourceUtil;

import java.sql.Types;

/**
 *  Capsule pairing a security group with its organization unit.
 */
public class OrgSecurityGroupCapsule extends BaseCapsule implements CLTableModelAccessible
{
    public static final int SECURITY_GROUP_ID = 0;
    public static final int SECURITY_GROUP_NAME = 1;
    public static final int ORG_UNIT_ID = 2;
    public static final int ORG_UNIT_NAME = 3;

    public OrgSecurityGroupCapsule(Integer secGrpID, String secGrpName, Integer orgUnitID, String orgUnitName)
    {
        // The array is sized from getColumnInfo(), giving four slots here, and it must exist
        // before the setFieldAt calls below write into it.
        setCapsuleFields(new Object[getColumnInfo().length]);
        setFieldAt(SECURITY_GROUP_ID, secGrpID);
        setFieldAt(SECURITY_GROUP_NAME, secGrpName);
        setFieldAt(ORG_UNIT_ID, orgUnitID);
        setFieldAt(ORG_UNIT_NAME, orgUnitName);
    }

    /**
     * Entry order must match the index constants above, because fields are read and written by
     * position; the label lookups run once, when the class loads.
     */
    public static ColumnInfo[] COL_INFO =
    {
        new ColumnInfo("SECURITY_GROUP_ID", Types.INTEGER),
        new ColumnInfo("SECURITY_GROUP_NAME", Types.VARCHAR,ResourceUtil.getValue("KNTA_Resources", "GROUP_NAME_LABEL.TXT"), 1),
        new ColumnInfo("ORG_UNIT_ID", Types.INTEGER),
        new ColumnInfo("ORG_UNIT_NAME", Types.VARCHAR,ResourceUtil.getValue("KNTA_Resources", "ORGANIZATION_UNIT_NAME.TXT"), 2)
    };

    public ColumnInfo[] getColumnInfo()
    {
        return COL_INFO;
    }

    /**
     * We currently have no post processing to do.
     */
    public void applyReturnPacketHook(ReturnPacket aPkt)
    {
    }
}
