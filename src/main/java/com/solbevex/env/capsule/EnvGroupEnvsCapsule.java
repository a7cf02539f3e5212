/*
 * Holds one row of the environments listed for an environment group, with each value in a field
 * slot whose index constant matches its position in COL_INFO. The primary-key methods all read the
 * ENVIRONMENT_ID slot. The write-side members do little: setCallableStatement binds nothing, and
 * the last-update methods return null or 0 or ignore their input. After a save,
 * applyReturnPacketLockHook takes the returned packet and records the new key on an insert.
 */
package com.solbevex.env.capsule;

import com.solbevex.core.capsule.LockableCapsule;
import com.solbevex.core.db.CallableStatementInfo;
import com.solbevex.core.db.ColumnInfo;
import com.solbevex.core.packet.EntityReturnPacket;
import com.solbevex.core.packet.ReturnPacket;
import com.solbevex.core.util.ResourceUtil;

import java.sql.CallableStatement;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;

public class EnvGroupEnvsCapsule extends LockableCapsule {
    /**
     * These index constants address both COL_INFO and the field slots, so their order must match
     * the array below entry for entry.
     */
    public final static int ENVIRONMENT_ID = 0;         // Primary Key Column
    public final static int ENVIRONMENT_NAME = 1;
    public final static int ENABLED_FLAG = 2;
    public final static int SERVER_ENABLED_FLAG = 3;
    public final static int SERVER_USERNAME = 4;
    public final static int SERVER_BASE_PATH = 5;
    public final static int CLIENT_ENABLED_FLAG = 6;
    public final static int CLIENT_USERNAME = 7;
    public final static int CLIENT_BASE_PATH = 8;
    public final static int DATABASE_ENABLED_FLAG = 9;
    public final static int DB_USERNAME = 10;

    public static final String TABLE_NAME = "KENV_ENV_GROUP_ENVS_V";
    public static final String PRIMARY_KEY_PARAMETER = "ENV_GROUP_ID";

    public static final String PERIOD = ".";

    /**
     * Column headers are looked up from resource bundles once, when the class loads. The three
     * flag columns without a header carry only a name and SQL type.
     */
    public static ColumnInfo[] COL_INFO = {
        new ColumnInfo("ENVIRONMENT_ID", Types.INTEGER),
        new ColumnInfo("ENVIRONMENT_NAME", Types.VARCHAR, ResourceUtil.getValue("KENV_Resources", "ENVIRONMENT_NAME_COLUMN_LABEL.TXT"), 1, false),
        new ColumnInfo("ENABLED_FLAG", Types.VARCHAR, ResourceUtil.getValue("KNTA_Resources", "ENABLED_QUESTION_COLUMN_LABEL.TXT"), 2, false),
        new ColumnInfo("SERVER_ENABLED_FLAG", Types.VARCHAR),
        new ColumnInfo("SERVER_USERNAME", Types.VARCHAR, ResourceUtil.getValue("KENV_Resources", "SERVER_USERNAME_COLUMN_LABEL.TXT"), 3, false),
        new ColumnInfo("SERVER_BASE_PATH", Types.VARCHAR, ResourceUtil.getValue("KENV_Resources", "SERVER_BASEPATH_COLUMN_LABEL.TXT"), 4, false),
        new ColumnInfo("CLIENT_ENABLED_FLAG", Types.VARCHAR),
        new ColumnInfo("CLIENT_USERNAME", Types.VARCHAR, ResourceUtil.getValue("KNTA_Resources", "CLIENT_USERNAME_COLUMN_LABEL.TXT"), 3, false),
        new ColumnInfo("CLIENT_BASE_PATH", Types.VARCHAR, ResourceUtil.getValue("KENV_Resources", "CLIENT_BASEPATH_COLUMN_LABEL.TXT"), 4, false),
        new ColumnInfo("DATABASE_ENABLED_FLAG", Types.VARCHAR),
        new ColumnInfo("DB_USERNAME", Types.VARCHAR, ResourceUtil.getValue("KENV_Resources", "DATABASE_USERNAME_COLUMN_LABEL.TXT"), 3, false)
    };

    public EnvGroupEnvsCapsule() {
        super();
    }
    
    public ColumnInfo[] getColumnInfo() {
        return COL_INFO;
    }

    public String getColumnNameAt(int index) {
        return COL_INFO[index].getColumnName();
    }
    
    public String getMeaningColumnNameAt(int index) {
        return COL_INFO[index].getMeaningColumnName();
    }

    /**
     * The cast returns null for an unset ID and throws ClassCastException if the slot holds a
     * non-Integer.
     */
    public Integer getPrimaryKey() {
        return (Integer) getFieldAt(EnvGroupEnvsCapsule.ENVIRONMENT_ID);
    }

    public void setCallableStatement(CallableStatementInfo csi, CallableStatement cs, int userDebug) throws SQLException {
    }

    public Timestamp getLastUpdateDate() {
        return null;
    }
    
    public Timestamp getEntityLastUpdateDate() {
        return null;
    }

    public int getLastUpdatedBy() {
        return 0;
    }
    
    public String getPrimaryKeyValue() {
        // This is the null-safe string form: an unset ID gives null rather than an exception.
        return (getFieldAt(EnvGroupEnvsCapsule.ENVIRONMENT_ID) == null ? null : getFieldAt(EnvGroupEnvsCapsule.ENVIRONMENT_ID).toString());
    }

    public String getUserPrimaryKeyValue() {
        // Unlike getPrimaryKeyValue, this throws NullPointerException when the ID slot is empty.
        return getFieldAt(EnvGroupEnvsCapsule.ENVIRONMENT_ID).toString();
    }

    public int getEntityID() {
        // The fixed entity id 58 is also returned by EnvGroupSeqPseudoCapsule.
        return 58;
    }

    protected void applyReturnPacketLockHook(ReturnPacket rp) {
        EntityReturnPacket erp = null;
        try {
            // A packet of another class is reported as IllegalArgumentException. A null packet
            // passes the cast and fails at getEvent with NullPointerException.
            erp = (EntityReturnPacket)rp;
        } catch (ClassCastException ex) {
            throw new IllegalArgumentException("EnvGroupEnvsCapsule.applyReturnPacket received invalid EntityReturnPacket");
        }
        String event = erp.getEvent();
        // An INSERT event stores the generated key and a TIMESTAMP event is rejected. Any other
        // event leaves the capsule unchanged, and a null event throws NullPointerException.
        if (event.equals("INSERT")) {
            /* set primary key */
            setFieldAt(EnvGroupEnvsCapsule.ENVIRONMENT_ID, erp.getPrimaryKeyAsInteger());
        } else if (event.equals("TIMESTAMP")) {
            throw new IllegalArgumentException("EnvGroupEnvsCapsule.applyReturnPacket received invalid event " + erp.getEvent());
        }
    }
    public void setLastUpdateDate(String dateString) {}
}
