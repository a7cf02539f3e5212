/*
 * Holds an access grant's ID, name and sequence number in a three-slot field array. Its security
 * groups are kept apart from that array, in a TablePacket that is exposed through the sub-packet
 * getter and setter. The save hook does nothing.
 */
package com.solbevex.sc.capsule;

import com.solbevex.core.capsule.BaseCapsule;
import com.solbevex.core.db.ColumnInfo;
import com.solbevex.core.packet.ReturnPacket;
import com.solbevex.core.packet.TablePacket;
import com.solbevex.core.util.CLTableModelAccessible;
import com.solbevex.core.util.ContainsSubPacket;
import com.solbevex.core.util.ResourceUtil;

import java.sql.Types;

/**
 *  Capsule for a user's access grant, holding its security groups as a sub packet.
 */
public class UserAccessGrantCapsule extends BaseCapsule implements CLTableModelAccessible, ContainsSubPacket
{

    /**
     * Starts as an empty packet, so getSubPacket returns a non-null value until setSubPacket
     * replaces it.
     */
    protected TablePacket secGroups = new TablePacket();

    public static final int ACCESS_GRANT_ID = 0;
    public static final int ACCESS_GRANT_NAME = 1;
    public static final int SEQ_NUMBER = 2;

    /**
     * Capsule constructor.  Initializes the capsuleFields array.
     *
     */
    public UserAccessGrantCapsule()
    {
        capsuleFields = new Object[COL_INFO.length];
    }

    public static ColumnInfo[] COL_INFO =
    {
        new ColumnInfo("ACCESS_GRANT_ID", Types.INTEGER),
        new ColumnInfo("ACCESS_GRANT_NAME", Types.VARCHAR, ResourceUtil.getValue("KSNC_Resources", "ACCESS_GRANTS_TAB_LABEL.TXT"), 2),
        new ColumnInfo("SEQ_NUMBER", Types.INTEGER)
    };

    public ColumnInfo[] getColumnInfo()
    {
        return COL_INFO;
    }

    public TablePacket getSubPacket()
    {
        return secGroups;
    }

    public void setSubPacket(TablePacket aPkt)
    {
        // Stores the caller's packet reference itself, null included, so later changes the caller
        // makes to that packet show here.
        secGroups = aPkt;
    }

    protected void applyReturnPacketHook(ReturnPacket padPkt)
    {
    }
}
