/*
 * Represents one row of the KWFL_TRANSACTIONS_INT workflow transaction interface table as a fixed
 * layout of fifteen columns in COL_INFO, with values held in the inherited capsuleFields array.
 * The public int constants are positions in both arrays, so callers read and write columns through
 * setFieldAt and the matching index. The no-argument and four-argument constructors size
 * capsuleFields to COL_INFO.length. The Properties constructor hands construction to the base
 * class.
 */
package com.solbevex.wf.capsule;

import com.solbevex.core.capsule.BaseOpenIntCapsule;
import com.solbevex.core.db.ColumnInfo;

import java.sql.Types;
import java.util.Properties;

public class WfOpenIntCapsule extends BaseOpenIntCapsule {
    // indexes in columninfo array
    public static final int GROUP_ID = 0;

    public static final int EVENT = 1;

    public static final int CREATED_USERNAME = 2;

    public static final int REQUEST_NUMBER = 3;

    public static final int PACKAGE_NUMBER = 4;

    public static final int PACKAGE_LINE_SEQ = 5;

    public static final int WORKFLOW_STEP_NAME = 6;

    public static final int WORKFLOW_STEP_SEQ = 7;

    public static final int VISIBLE_RESULT_VALUE = 8;

    public static final int USER_COMMENTS = 9;

    public static final int DELEGATED_TO_USERNAME = 10;

    /**
     * SCHEDULE_DATE is the only column declared as Types.TIMESTAMP.
     */
    public static final int SCHEDULE_DATE = 11;

    public static final int TO_WORKFLOW_STEP_NAME = 12;

    public static final int TO_WORKFLOW_STEP_SEQ = 13;

    public static final int SOURCE = 14;

    // workflow transactions
    private static String tableName = "KWFL_TRANSACTIONS_INT";

    // database columns
    private static ColumnInfo[] COL_INFO = { new ColumnInfo("GROUP_ID", Types.INTEGER), // id
        // that
        // identifies
        // a
        // batch
        // of
        // transaction
        // lines
        new ColumnInfo("EVENT", Types.VARCHAR), new ColumnInfo("CREATED_USERNAME", Types.VARCHAR),
        new ColumnInfo("REQUEST_NUMBER", Types.VARCHAR), new ColumnInfo("PACKAGE_NUMBER", Types.VARCHAR),
        new ColumnInfo("PACKAGE_LINE_SEQ", Types.INTEGER), new ColumnInfo("WORKFLOW_STEP_NAME", Types.VARCHAR),
        new ColumnInfo("WORKFLOW_STEP_SEQ", Types.VARCHAR), new ColumnInfo("VISIBLE_RESULT_VALUE", Types.VARCHAR),
        new ColumnInfo("USER_COMMENTS", Types.VARCHAR), new ColumnInfo("DELEGATED_TO_USERNAME", Types.VARCHAR),
        new ColumnInfo("SCHEDULE_DATE", Types.TIMESTAMP), new ColumnInfo("TO_WORKFLOW_STEP_NAME", Types.VARCHAR),
        new ColumnInfo("TO_WORKFLOW_STEP_SEQ", Types.INTEGER), new ColumnInfo("SOURCE", Types.VARCHAR) };

    /**
     * Returns the shared static array itself, so any change to it is seen by every instance.
     */
    public ColumnInfo[] getColumnInfo() {
        return COL_INFO;
    }

    public String getTableName() {
        return tableName;
    }

    public WfOpenIntCapsule() {
        // One slot per column, fifteen in all, each starting as null.
        capsuleFields = new Object[COL_INFO.length];
    }

    public WfOpenIntCapsule(String event, String createdByUsername, String requestNumber, String workflowStepName) {
        capsuleFields = new Object[COL_INFO.length];

        // Only these four of the fifteen slots are filled; the rest, including GROUP_ID, stay null
        // until set through setFieldAt.
        setFieldAt(CREATED_USERNAME, createdByUsername);
        setFieldAt(REQUEST_NUMBER, requestNumber);
        setFieldAt(WORKFLOW_STEP_NAME, workflowStepName);
        setFieldAt(EVENT, event);
    }

    public WfOpenIntCapsule(Properties prop) {
        super(prop);
    }
}
