/*
 * Holds one row of the group-environments table, with an environment's ID, name, sequence number
 * and description in field slots indexed by the constants. The three-argument constructor fills
 * every slot except SEQ. toString exposes the name, and printDebug writes all four values to
 * standard output.
 */
package com.solbevex.env.capsule;

import com.solbevex.core.capsule.BaseCapsule;
import com.solbevex.core.db.ColumnInfo;
import com.solbevex.core.packet.ReturnPacket;
import com.solbevex.core.util.ResourceUtil;

import java.sql.Types;

public class EnvGroupSeqTableCapsule extends BaseCapsule {
    public static final String TABLE_NAME = "KENV_ENV_GROUP_ENVS";
    public static final String PRIMARY_KEY_PARAMETER = "ENV_GROUP_ENV_ID";

    public final static int ENVIRONMENT_ID   = 0;
    public final static int ENVIRONMENT_NAME = 1;
    public final static int SEQ              = 2;
    public final static int DESCRIPTION      = 3;

    /**
     * The int after each header differs from the slot order: SEQ has 1, name has 2 and description
     * has 3.
     */
    public static ColumnInfo[] COL_INFO = {
        new ColumnInfo("ENVIRONMENT_ID", Types.INTEGER),
        new ColumnInfo("ENVIRONMENT_NAME", Types.VARCHAR, ResourceUtil.getValue("KENV_Resources", "ENVIRONMENT_NAME_COLUMN_LABEL.TXT"), 2),
        new ColumnInfo("SEQ", Types.INTEGER, ResourceUtil.getValue("KNTA_Resources", "SEQ_COLUMN_LABEL.TXT"), 1),
        new ColumnInfo("DESCRIPTION", Types.VARCHAR, ResourceUtil.getValue("KNTA_Resources", "DESCRIPTION_COLUMN_LABEL.TXT"), 3)
    };

    public EnvGroupSeqTableCapsule() {
        super();
    }
    /**
     * SEQ is not set here, so printDebug on a capsule built this way throws NullPointerException
     * until SEQ is filled.
     */
    public EnvGroupSeqTableCapsule(Integer ID, String name, String desc) {
        super();
        setFieldAt(ENVIRONMENT_ID, ID);
        setFieldAt(ENVIRONMENT_NAME, name);
        setFieldAt(DESCRIPTION, desc);
    }

    public ColumnInfo[] getColumnInfo() {
        return COL_INFO;
    }
    
    /**
     * Nothing from the return packet is applied to this capsule.
     */
    public void applyReturnPacketHook(ReturnPacket rp) {}

    public String toString() {
        // This returns the environment name, or null when the name is unset.
        return (String)getFieldAt(EnvGroupSeqTableCapsule.ENVIRONMENT_NAME);
    }
    public void printDebug() {
        System.out.println("*** Debugging: instance of EnvGroupSeqTableCapsule:");
        // Both the ID and the sequence are unboxed, so a null in either slot throws
        // NullPointerException.
        System.out.println("    Env ID:   " + ((Integer)getFieldAt(EnvGroupSeqTableCapsule.ENVIRONMENT_ID)).intValue());
        System.out.println("    Env Name: " + getFieldAt(EnvGroupSeqTableCapsule.ENVIRONMENT_NAME));
        System.out.println("    Sequence: " + ((Integer)getFieldAt(EnvGroupSeqTableCapsule.SEQ)).intValue());
        System.out.println("    Desc:     " + getFieldAt(EnvGroupSeqTableCapsule.DESCRIPTION));
        System.out.println("*** end debug printing");
        
    }
}
