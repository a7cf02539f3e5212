/*
 * Holds one workflow step row as a 17-slot field array filled from a JDBC ResultSet through the
 * BaseCapsule helpers. The int constants are positions in that array and line up one for one with
 * COL_INFO, which also sets the array size in each constructor. Saving is refused, because the
 * return-packet hook always throws.
 */
package com.solbevex.wf.capsule;

import com.solbevex.core.capsule.BaseCapsule;
import com.solbevex.core.db.ColumnInfo;
import com.solbevex.core.packet.ReturnPacket;
import com.solbevex.core.util.ResourceUtil;

import java.sql.ResultSet;
import java.sql.SQLException;

public class GVWorkflowStepCapsule extends BaseCapsule {
    /**
     * Each index must equal the position of its column in COL_INFO. Callers of getFieldAt and
     * setFieldAt rely on the two staying in step when a column is added or moved.
     */
    public static final int WORKFLOW_STEP_ID = 0;

    public static final int WORKFLOW_INSTANCE_STEP_ID = 1;

    public static final int WORKFLOW_INSTANCE_ID = 2;

    public static final int STEP_NAME = 3;

    public static final int ACTIVE_FLAG = 4;

    public static final int VISITED = 5;

    public static final int STATUS = 6;

    public static final int USER_STATUS_VALUE = 7;

    public static final int VISIBLE_USER_STATUS_VALUE = 8;

    public static final int STEP_TYPE_CODE = 9;

    public static final int ICON_NAME = 10;

    public static final int SORT_ORDER = 11;

    public static final int DRAW_CENTER_POS = 12;

    public static final int WORKFLOW_COMMAND_ID = 13;

    public static final int STEP_SOURCE_ID = 14;

    public static final int PARENT_PRODUCT_SCOPE_CODE = 15;

    public static final int CHILD_PRODUCT_SCOPE_CODE = 16;

    /**
     * The type codes equal the java.sql.Types constants INTEGER (4) and VARCHAR (12). All
     * instances share this one array, and its length fixes how many fields each capsule has.
     */
    public static ColumnInfo[] COL_INFO = new ColumnInfo[]{
            new ColumnInfo("WORKFLOW_STEP_ID", 4),
            new ColumnInfo("WORKFLOW_INSTANCE_STEP_ID", 4),
            new ColumnInfo("WORKFLOW_INSTANCE_ID", 4),
            new ColumnInfo("STEP_NAME", 12),
            new ColumnInfo("ACTIVE_FLAG", 12),
            new ColumnInfo("VISITED", 12),
            new ColumnInfo("STATUS", 12),
            new ColumnInfo("USER_STATUS_VALUE", 12),
            new ColumnInfo("VISIBLE_USER_STATUS_VALUE", 12),
            new ColumnInfo("STEP_TYPE_CODE", 12),
            new ColumnInfo("ICON_NAME", 12),
            new ColumnInfo("SORT_ORDER", 4),
            new ColumnInfo("DRAW_CENTER_POS", 12),
            new ColumnInfo("WORKFLOW_COMMAND_ID", 4),
            new ColumnInfo("STEP_SOURCE_ID", 4),
            new ColumnInfo("PARENT_PRODUCT_SCOPE_CODE", 12),
            new ColumnInfo("CHILD_PRODUCT_SCOPE_CODE", 12) };

    public ColumnInfo[] getColumnInfo() {
        return COL_INFO;
    }

    public GVWorkflowStepCapsule() {
        setCapsuleFields(new Object[getColumnInfo().length]);
    }

    /**
     * The field array is allocated before setFields runs, so all 17 slots exist when the current
     * row is copied in.
     */
    public GVWorkflowStepCapsule(ResultSet rs) throws SQLException {
        setCapsuleFields(new Object[getColumnInfo().length]);
        setFields(rs, COL_INFO, true);
    }

    /**
     * Always throws a RuntimeException whose text is looked up from the KWFL_Resources bundle, so
     * applying a return packet to this capsule never succeeds.
     */
    protected void applyReturnPacketHook(ReturnPacket returnPacket) {
        throw new RuntimeException(ResourceUtil.getValue("KWFL_Resources",
                "UNABLED_TO_SAVE_GVWORKFLOWSTEPCAPSULE_ERROR.TXT"));
    }
}
