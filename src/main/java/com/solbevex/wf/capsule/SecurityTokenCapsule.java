/*
 * Wraps one security token row for a workflow step, read from a ResultSet into fields indexed by
 * the int constants. It answers whether the token is valid from its IS_VALID flag, which setValid
 * can overwrite.
 */
package com.solbevex.wf.capsule;

import com.solbevex.core.capsule.BaseCapsule;
import com.solbevex.core.db.ColumnInfo;
import com.solbevex.core.packet.ReturnPacket;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 *  A Capsule wrapper for workflow step security token entries
 */

public class SecurityTokenCapsule extends BaseCapsule {

    public static final int WORKFLOW_STEP_ID = 0;

    public static final int TOKEN = 1;

    public static final int SECURITY_TYPE_CODE = 2;

    public static final int LAST_UPDATED_BY = 3;

    public static final int IS_VALID = 4;

    public static ColumnInfo[] COL_INFO = { new ColumnInfo("WORKFLOW_STEP_ID",
            java.sql.Types.INTEGER), new ColumnInfo("TOKEN", java.sql.Types.VARCHAR),
            new ColumnInfo("SECURITY_TYPE_CODE", java.sql.Types.VARCHAR),
            new ColumnInfo("LAST_UPDATED_BY", java.sql.Types.INTEGER), new ColumnInfo("IS_VALID",
                    java.sql.Types.VARCHAR) };

    public SecurityTokenCapsule(ResultSet rs) throws SQLException {
        // The field array is sized from COL_INFO before setFields fills it, so it holds exactly
        // one slot per column.
        setCapsuleFields(new Object[getColumnInfo().length]);
        setFields(rs, COL_INFO, true);
    }

    public Integer getWorkflowStepID() {
        return (Integer) getFieldAt(WORKFLOW_STEP_ID);
    }

    public ColumnInfo[] getColumnInfo() {
        return COL_INFO;
    }

    protected void applyReturnPacketHook(ReturnPacket rp) {}

    public String getToken() {
        return (String) getFieldAt(TOKEN);
    }

    public void setValid(String b) {
        setFieldAt(IS_VALID, b);
    }

    /**
     * Only the exact string Y counts as valid, so setValid("Y") makes this true and any other
     * value makes it false. A null IS_VALID throws NullPointerException from toString.
     */
    public boolean isTokenValid() {
        return getFieldAt(SecurityTokenCapsule.IS_VALID).toString().equals("Y");
    }

    public String getSecurityTypeCode() {
        return (String) getFieldAt(SECURITY_TYPE_CODE);
    }

    public Integer getLastUpdatedBy() {
        return (Integer) getFieldAt(LAST_UPDATED_BY);
    }
}
