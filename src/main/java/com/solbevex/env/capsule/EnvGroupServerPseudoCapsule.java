/*
 * Holds a display-only row describing a server in an environment group: server name, environment
 * name, enabled flag, server username and base path. Each of the three constructors first
 * allocates a five-slot field array and then fills it from nothing, from separate strings, or from
 * an EnvironmentCapsule.
 */
package com.solbevex.env.capsule;

import com.solbevex.core.capsule.PseudoCapsule;
import com.solbevex.core.db.ColumnInfo;
import com.solbevex.core.util.ResourceUtil;

import java.sql.Types;

public class EnvGroupServerPseudoCapsule extends PseudoCapsule {
    public final static int SERVER_NAME = 0;
    public final static int ENVIRONMENT_NAME = 1;
    public final static int ENABLED_FLAG = 2;
    public final static int SERVER_USERNAME = 3;
    public final static int SERVER_BASE_PATH = 4;

    /**
     * All five columns carry a resource-bundle header, and their ints run 1 to 5 in slot order.
     */
    public static ColumnInfo[] COL_INFO = {
        new ColumnInfo("SERVER_NAME", Types.VARCHAR, ResourceUtil.getValue("KENV_Resources", "SERVER_NAME_COLUMN_LABEL.TXT"), 1, false),
        new ColumnInfo("ENVIRONMENT_NAME", Types.VARCHAR, ResourceUtil.getValue("KENV_Resources", "ENVIRONMENT_NAME_COLUMN_LABEL.TXT"), 2, false),
        new ColumnInfo("ENABLED_FLAG", Types.VARCHAR, ResourceUtil.getValue("KNTA_Resources", "ENABLED_QUESTION_COLUMN_LABEL.TXT"), 3, false),
        new ColumnInfo("SERVER_USERNAME", Types.VARCHAR, ResourceUtil.getValue("KENV_Resources", "SERVER_USERNAME_COLUMN_LABEL.TXT"), 4, false),
        new ColumnInfo("SERVER_BASE_PATH", Types.VARCHAR, ResourceUtil.getValue("KENV_Resources", "SERVER_BASEPATH_COLUMN_LABEL.TXT"), 5, false)
    };

    public EnvGroupServerPseudoCapsule() {
        super();
        // The field array has to exist before any setFieldAt call. It is sized from getColumnInfo,
        // so it holds one slot per COL_INFO entry.
        setCapsuleFields(new Object[getColumnInfo().length]);
    }
    public EnvGroupServerPseudoCapsule(String serverName, String envName, String enabled, String serverUsername, String serverBasepath) {
        super();
        setCapsuleFields(new Object[getColumnInfo().length]);
        setFieldAt(EnvGroupServerPseudoCapsule.SERVER_NAME, serverName);
        setFieldAt(EnvGroupServerPseudoCapsule.ENVIRONMENT_NAME, envName);
        setFieldAt(EnvGroupServerPseudoCapsule.ENABLED_FLAG, enabled);
        setFieldAt(EnvGroupServerPseudoCapsule.SERVER_USERNAME, serverUsername);
        setFieldAt(EnvGroupServerPseudoCapsule.SERVER_BASE_PATH, serverBasepath);
    }
    /**
     * Values are read through EnvironmentCapsule's own index constants, because that capsule's
     * slot layout differs from this one's.
     */
    public EnvGroupServerPseudoCapsule(EnvironmentCapsule cap) {
        super();
        setCapsuleFields(new Object[getColumnInfo().length]);
        // copy server name, environment name, enabled flag, server username and base path
        setFieldAt(EnvGroupServerPseudoCapsule.SERVER_NAME, cap.getFieldAt(EnvironmentCapsule.SERVER_NAME));
        setFieldAt(EnvGroupServerPseudoCapsule.ENVIRONMENT_NAME, cap.getFieldAt(EnvironmentCapsule.ENVIRONMENT_NAME));
        setFieldAt(EnvGroupServerPseudoCapsule.ENABLED_FLAG, cap.getFieldAt(EnvironmentCapsule.ENABLED_FLAG));
        setFieldAt(EnvGroupServerPseudoCapsule.SERVER_USERNAME, cap.getFieldAt(EnvironmentCapsule.SERVER_USERNAME));
        setFieldAt(EnvGroupServerPseudoCapsule.SERVER_BASE_PATH, cap.getFieldAt(EnvironmentCapsule.SERVER_BASE_PATH));
    }
    public ColumnInfo[] getColumnInfo() {
        return COL_INFO;
    }
}
