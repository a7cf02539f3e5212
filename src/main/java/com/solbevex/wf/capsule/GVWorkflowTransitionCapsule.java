/*
 * Holds one workflow transition row, linking a from-step to a to-step, as a 14-slot field array
 * filled from a JDBC ResultSet. The int constants index that array and match the order of
 * COL_INFO. getGroupCode joins the two step IDs into a key. The return-packet hook always throws,
 * so saving through it fails.
 */
package com.solbevex.wf.capsule;

import com.solbevex.core.capsule.BaseCapsule;
import com.solbevex.core.db.ColumnInfo;
import com.solbevex.core.packet.ReturnPacket;
import com.solbevex.core.util.ResourceUtil;

import java.sql.ResultSet;
import java.sql.SQLException;

public class GVWorkflowTransitionCapsule extends BaseCapsule {
    /**
     * Each index must match its column's position in COL_INFO, or getFieldAt returns the wrong
     * column.
     */
    public static final int FROM_WORKFLOW_STEP_ID = 0;

    public static final int TO_WORKFLOW_STEP_ID = 1;

    public static final int TRAVERSED = 2;

    public static final int TRAVERSAL_DATE = 3;

    public static final int USER_STATUS_VALUE = 4;

    public static final int VISIBLE_USER_STATUS_VALUE = 5;

    public static final int STATUS = 6;

    public static final int DRAW_LABEL_POS = 7;

    public static final int DRAW_JOINT_COORDS = 8;

    public static final int TRANSITION_TYPE_CODE = 9;

    public static final int TRANSITION_TYPE = 10;

    public static final int OPERATOR_CODE = 11;

    public static final int RESULT_VALUE = 12;

    public static final int VISIBLE_RESULT_VALUE = 13;

    /**
     * The type codes equal java.sql.Types INTEGER (4), VARCHAR (12) and TIMESTAMP (93).
     * TRAVERSAL_DATE is the only timestamp column.
     */
    public static ColumnInfo[] COL_INFO = new ColumnInfo[]{
            new ColumnInfo("FROM_WORKFLOW_STEP_ID", 4),
            new ColumnInfo("TO_WORKFLOW_STEP_ID", 4),
            new ColumnInfo("TRAVERSED", 12),
            new ColumnInfo("TRAVERSAL_DATE", 93),
            new ColumnInfo("USER_STATUS_VALUE", 12),
            new ColumnInfo("VISIBLE_USER_STATUS_VALUE", 12),
            new ColumnInfo("STATUS", 12),
            new ColumnInfo("DRAW_LABEL_POS", 12),
            new ColumnInfo("DRAW_JOINT_COORDS", 12),
            new ColumnInfo("TRANSITION_TYPE_CODE", 12),
            new ColumnInfo("TRANSITION_TYPE", 12),
            new ColumnInfo("OPERATOR_CODE", 12),
            new ColumnInfo("RESULT_VALUE", 12),
            new ColumnInfo("VISIBLE_RESULT_VALUE", 12) };

    public ColumnInfo[] getColumnInfo() {
        return COL_INFO;
    }

    public GVWorkflowTransitionCapsule() {
        setCapsuleFields(new Object[getColumnInfo().length]);
    }

    /**
     * The field array is sized from COL_INFO before setFields copies the current row into it.
     */
    public GVWorkflowTransitionCapsule(ResultSet rs) throws SQLException {
        setCapsuleFields(new Object[getColumnInfo().length]);
        setFields(rs, COL_INFO, true);
    }

    /**
     * Builds "from:to" from the two step IDs. For example, from 12 and to 15 gives "12:15".
     * StringBuffer.append(Object) writes "null" for an unset ID, so a missing from-step gives
     * "null:15".
     */
    public String getGroupCode() {
        return new StringBuffer().append("").append(getFieldAt(FROM_WORKFLOW_STEP_ID)).append(":").append(getFieldAt(TO_WORKFLOW_STEP_ID))
                .toString();
    }

    /**
     * Always throws, with the message taken from the KWFL_Resources bundle.
     */
    protected void applyReturnPacketHook(ReturnPacket returnPacket) {
        throw new RuntimeException(ResourceUtil.getValue("KWFL_Resources",
                "UNABLE_TO_SAVE_GVWORKFLOWTRANSITIONCAPSULE_ERROR.TXT"));
    }
}
