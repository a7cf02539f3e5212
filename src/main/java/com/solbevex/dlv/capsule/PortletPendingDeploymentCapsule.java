/*
 * Holds one row of per-environment deployment counts read from a JDBC ResultSet. The int constants
 * give the positions of its six columns, and COL_INFO holds their names and types. Unlike the two
 * package capsules, it has no fullRows constructor: the ResultSet constructor always passes true
 * to setFields.
 */
package com.solbevex.dlv.capsule;

import com.solbevex.core.capsule.BaseCapsule;
import com.solbevex.core.db.ColumnInfo;
import com.solbevex.core.packet.ReturnPacket;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

public class PortletPendingDeploymentCapsule extends BaseCapsule {
    public static final int ENVIRONMENT_NAME = 0;
    public static final int ENVIRONMENT_ID = 1;
    public static final int ENV_GROUP_NAME = 2;
    public static final int ENV_GROUP_ID = 3;
    public static final int NUM_PACKAGES = 4;
    public static final int NUM_PACKAGE_LINES = 5;

    /**
     * The order must match the constants above, from ENVIRONMENT_NAME at 0 to NUM_PACKAGE_LINES at
     * 5.
     */
    public static ColumnInfo[] COL_INFO = { 
        new ColumnInfo("ENVIRONMENT_NAME", Types.VARCHAR),
        new ColumnInfo("ENVIRONMENT_ID", Types.INTEGER),
        new ColumnInfo("ENV_GROUP_NAME", Types.VARCHAR),
        new ColumnInfo("ENV_GROUP_ID", Types.INTEGER),
        new ColumnInfo("NUM_PACKAGES", Types.INTEGER),
        new ColumnInfo("NUM_PACKAGE_LINES", Types.INTEGER), };

    public PortletPendingDeploymentCapsule() {
    }

    public PortletPendingDeploymentCapsule(ResultSet rs) throws SQLException {
        setFields(rs, COL_INFO, true);
    }

    public ColumnInfo[] getColumnInfo() {
        return COL_INFO;
    }

    /**
     * Empty, so no field takes a value from a return packet.
     */
    protected void applyReturnPacketHook(ReturnPacket rp) {
    }

    public boolean isMultiResultSetEnabled() {
        return true;
    }
}
