/*
 * Carries one row about a workflow step transaction, read from a ResultSet into fields indexed by
 * the int constants, which match the COL_INFO positions.
 */
package com.solbevex.wf.capsule;

import com.solbevex.core.capsule.PseudoCapsule;
import com.solbevex.core.db.ColumnInfo;
import com.solbevex.wf.server.WorkflowEngineConstants;

import java.sql.ResultSet;
import java.sql.SQLException;

public class StepTimeoutPseudoCapsule extends PseudoCapsule implements WorkflowEngineConstants {
    public static final int INSTANCE_SOURCE_TYPE_CODE = 0;

    public static final int INSTANCE_SOURCE_SET_ID = 1;

    public static final int ENTITY_LAST_UPDATE_DATE = 2;

    public static final int WORKFLOW_STEP_ID = 3;

    public static final int STEP_TRANSACTION_ID = 4;

    public static final int STEP_TYPE_CODE = 5;

    public static final int APPROVALS_REQUIRED_CODE = 6;

    /**
     * Type codes are java.sql.Types values: 12 is VARCHAR, 4 is INTEGER and 93 is TIMESTAMP.
     */
    public static final ColumnInfo[] COL_INFO = {
        new ColumnInfo("INSTANCE_SOURCE_TYPE_CODE", 12),
        new ColumnInfo("INSTANCE_SOURCE_SET_ID", 4),
        new ColumnInfo("ENTITY_LAST_UPDATE_DATE", 93),
        new ColumnInfo("WORKFLOW_STEP_ID", 4),
        new ColumnInfo("STEP_TRANSACTION_ID", 4),
        new ColumnInfo("STEP_TYPE_CODE", 12),
        new ColumnInfo("APPROVALS_REQUIRED_CODE", 12)
    };

    public StepTimeoutPseudoCapsule() {
    }

    public StepTimeoutPseudoCapsule(ResultSet rs) throws SQLException {
        setFields(rs, COL_INFO, true);
    }

    /**
     * Looks the name up by position, so an index outside 0 to 6 throws
     * ArrayIndexOutOfBoundsException.
     */
    public String getFieldNameAt(int col) {
        return COL_INFO[col].getColumnName();
    }

}
