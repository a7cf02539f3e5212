/*
 * Carries one row of per-step workflow status for a source line, with 33 fields read from a JDBC
 * ResultSet into an array indexed by the int constants. Typed getters cast slots to Integer,
 * String or Timestamp to match the column type codes, and the boolean checks test flags against
 * "Y". Only the dynamic-security flag has a setter, so it alone can be overwritten after loading.
 * The return-packet hook is empty, unlike the GV capsules, whose hook throws.
 */
package com.solbevex.wf.capsule;

import com.solbevex.core.capsule.BaseCapsule;
import com.solbevex.core.db.ColumnInfo;
import com.solbevex.core.db.MeaningInfo;
import com.solbevex.core.packet.ReturnPacket;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;

public class InstanceStepStatusCapsule extends BaseCapsule {
    /**
     * Every getter below depends on these indexes matching the positions in COL_INFO.
     */
    public static final int USER_IS_APPROVAL_RECIPIENT = 0;

    public static final int SOURCE_SET_ID = 1;

    public static final int WORKFLOW_ID = 2;

    public static final int SOURCE_LINE_ID = 3;

    public static final int SOURCE_LINE_SEQ = 4;

    public static final int STEP_SORT_ORDER = 5;

    public static final int WORKFLOW_INSTANCE_ID = 6;

    public static final int WORKFLOW_STEP_ID = 7;

    public static final int STEP_TRANSACTION_ID = 8;

    public static final int ACTIVE_FLAG = 9;

    public static final int VISIBLE_USER_STATUS_VALUE = 10;

    public static final int VISIBLE_ERROR_VALUE = 11;

    public static final int VISIBLE_RESULT_VALUE = 12;

    public static final int STATUS_CODE = 13;

    public static final int USER_COMMENT = 14;

    public static final int SCHEDULED_DATE = 15;

    public static final int CONCURRENT_REQUEST_ID = 16;

    public static final int RESULT_VALUE = 17;

    public static final int DELEGATED_FLAG = 18;

    public static final int LAST_UPDATE_DATE = 19;

    public static final int LAST_UPDATED_BY = 20;

    public static final int LAST_UPDATED_BY_FULLNAME = 21;

    public static final int CANCELLED_FLAG = 22;

    public static final int OPEN_FLAG = 23;

    public static final int TOP_INSTANCE_SOURCE_TYPE_CODE = 24;

    public static final int TOP_INSTANCE_SOURCE_SET_ID = 25;

    public static final int TOP_INSTANCE_SOURCE_ID = 26;

    public static final int UNIQUE_STEP_IDENTIFIER = 27;

    public static final int USER_IS_IN_DYNAMIC_SECURITY = 28;

    public static final int ACTABLE_FLAG = 29;

    public static final int EXECUTION_BATCH_ID = 30;

    public static final int CHILD_REQUEST_ID = 31;

    public static final int CHILD_PACKAGE_ID = 32;

    /**
     * The type codes equal java.sql.Types INTEGER (4), VARCHAR (12) and TIMESTAMP (93), and each
     * getter's cast follows them. For example, SCHEDULED_DATE is 93 and getScheduledDateTime casts
     * it to Timestamp. LAST_UPDATED_BY alone takes extra arguments: a false flag and a MeaningInfo
     * naming LAST_UPDATED_BY_USERNAME.
     */
    public static ColumnInfo[] COL_INFO = new ColumnInfo[]{
            new ColumnInfo("USER_IS_APPROVAL_RECIPIENT", 12),
            new ColumnInfo("SOURCE_SET_ID", 4),
            new ColumnInfo("WORKFLOW_ID", 4),
            new ColumnInfo("SOURCE_LINE_ID", 4),
            new ColumnInfo("SOURCE_LINE_SEQ", 4),
            new ColumnInfo("STEP_SORT_ORDER", 4),
            new ColumnInfo("WORKFLOW_INSTANCE_ID", 4),
            new ColumnInfo("WORKFLOW_STEP_ID", 4),
            new ColumnInfo("STEP_TRANSACTION_ID", 4),
            new ColumnInfo("ACTIVE_FLAG", 12),
            new ColumnInfo("VISIBLE_USER_STATUS_VALUE", 12),
            new ColumnInfo("VISIBLE_ERROR_VALUE", 12),
            new ColumnInfo("VISIBLE_RESULT_VALUE", 12),
            new ColumnInfo("STATUS_CODE", 12),
            new ColumnInfo("USER_COMMENT", 12),
            new ColumnInfo("SCHEDULED_DATE", 93),
            new ColumnInfo("CONCURRENT_REQUEST_ID", 4),
            new ColumnInfo("RESULT_VALUE", 12),
            new ColumnInfo("DELEGATED_FLAG", 12),
            new ColumnInfo("LAST_UPDATE_DATE", 93),
            new ColumnInfo("LAST_UPDATED_BY", 4, false, new MeaningInfo("LAST_UPDATED_BY_USERNAME")),
            new ColumnInfo("LAST_UPDATED_BY_FULLNAME", 12),
            new ColumnInfo("CANCELLED_FLAG", 12),
            new ColumnInfo("OPEN_FLAG", 12),
            new ColumnInfo("TOP_INSTANCE_SOURCE_TYPE_CODE", 12),
            new ColumnInfo("TOP_INSTANCE_SOURCE_SET_ID", 4),
            new ColumnInfo("TOP_INSTANCE_SOURCE_ID", 4),
            new ColumnInfo("UNIQUE_STEP_IDENTIFIER", 12),
            new ColumnInfo("USER_IS_IN_DYNAMIC_SECURITY", 12),
            new ColumnInfo("ACTABLE_FLAG", 12),
            new ColumnInfo("EXECUTION_BATCH_ID", 4),
            new ColumnInfo("CHILD_REQUEST_ID", 4),
            new ColumnInfo("CHILD_PACKAGE_ID", 4) };

    public ColumnInfo[] getColumnInfo() {
        return COL_INFO;
    }

    public InstanceStepStatusCapsule(ResultSet rs) throws SQLException {
        setCapsuleFields(new Object[getColumnInfo().length]);
        setFields(rs, COL_INFO, true);
    }

    /**
     * Works like the single-argument constructor but passes fieldMap on to the four-argument
     * setFields.
     */
    public InstanceStepStatusCapsule(ResultSet rs, int[] fieldMap) throws SQLException {
        setCapsuleFields(new Object[getColumnInfo().length]);
        setFields(rs, COL_INFO, true, fieldMap);
    }

    public InstanceStepStatusCapsule() {
        setCapsuleFields(new Object[getColumnInfo().length]);
    }

    public Integer getWorkflowSourceLineID() {
        return (Integer) getFieldAt(SOURCE_LINE_ID);
    }

    public Integer getWorkflowInstanceID() {
        return (Integer) getFieldAt(WORKFLOW_INSTANCE_ID);
    }

    public String getTopInstanceSourceTypeCode() {
        return (String) getFieldAt(TOP_INSTANCE_SOURCE_TYPE_CODE);
    }

    public Integer getTopInstanceSourceSetID() {
        return (Integer) getFieldAt(TOP_INSTANCE_SOURCE_SET_ID);
    }

    public Integer getTopInstanceSourceID() {
        return (Integer) getFieldAt(TOP_INSTANCE_SOURCE_ID);
    }

    public String getUniqueStepIdentifier() {
        return (String) getFieldAt(UNIQUE_STEP_IDENTIFIER);
    }

    public Integer getStepID() {
        return (Integer) getFieldAt(WORKFLOW_STEP_ID);
    }

    public String getStatusToShow() {
        return (String) getFieldAt(VISIBLE_USER_STATUS_VALUE);
    }

    public String getStatus() {
        return (String) getFieldAt(STATUS_CODE);
    }

    public String getResult() {
        return (String) getFieldAt(VISIBLE_RESULT_VALUE);
    }

    public String getError() {
        return (String) getFieldAt(VISIBLE_ERROR_VALUE);
    }

    public String getUserComment() {
        return (String) getFieldAt(USER_COMMENT);
    }

    public Timestamp getScheduledDateTime() {
        return (Timestamp) getFieldAt(SCHEDULED_DATE);
    }

    public Integer getConcurrentRequestID() {
        return (Integer) getFieldAt(CONCURRENT_REQUEST_ID);
    }

    public Integer getStepTransactionID() {
        return (Integer) getFieldAt(STEP_TRANSACTION_ID);
    }

    /**
     * Casts the stored flag and calls equals on it, so ACTIVE_FLAG must be non-null. Returns true
     * only for exactly "Y".
     */
    public boolean isActive() {
        return ((String) getFieldAt(ACTIVE_FLAG)).equals("Y");
    }

    /**
     * Because the test is written as "Y".equals, a null OPEN_FLAG gives false instead of throwing.
     */
    public boolean isWorkflowInstanceOpen() {
        return "Y".equals(getFieldAt(OPEN_FLAG));
    }

    /**
     * Like isActive, this expects a non-null flag and is true only for "Y".
     */
    public boolean isUserAnApprovalRecipient() {
        return ((String) getFieldAt(USER_IS_APPROVAL_RECIPIENT)).equals("Y");
    }

    /**
     * Any non-empty RESULT_VALUE counts as a vote; null and "" both give false.
     */
    public boolean hasUserVoted() {
        String vote = (String) getFieldAt(RESULT_VALUE);
        return (vote != null) && (!(vote.equals("")));
    }

    /**
     * Null-checked, so a missing DELEGATED_FLAG reads as not delegated.
     */
    public boolean hasUserDelegated() {
        String delegated = (String) getFieldAt(DELEGATED_FLAG);
        return (delegated != null) && (delegated.equals("Y"));
    }

    /**
     * Returns the string form of whatever sits at LAST_UPDATED_BY, a column typed INTEGER in
     * COL_INFO. Because toString is called on it, the slot must be non-null.
     */
    public String getUpdatedByUserName() {
        return getFieldAt(LAST_UPDATED_BY).toString();
    }

    public String getUpdateByFullName() {
        return getFieldAt(LAST_UPDATED_BY_FULLNAME).toString();
    }

    public Object getLastUpdatedDateTime() {
        return getFieldAt(LAST_UPDATE_DATE);
    }

    /**
     * Overwrites any value the ResultSet constructors loaded for USER_IS_IN_DYNAMIC_SECURITY, so
     * later reads see the flag set here.
     */
    public void setDynamicSecurityFlag(String flag) {
        setFieldAt(USER_IS_IN_DYNAMIC_SECURITY, flag);
    }

    /**
     * Calls toString on the slot, so it needs a non-null flag, and returns the value unchanged.
     * isUserInDynamicSecurity instead reduces the same slot to a "Y" test.
     */
    public String getDynamicSecurityFlag() {
        return getFieldAt(USER_IS_IN_DYNAMIC_SECURITY).toString();
    }

    public boolean isUserInDynamicSecurity() {
        return ((String) getFieldAt(USER_IS_IN_DYNAMIC_SECURITY)).equals("Y");
    }

    /**
     * Null-safe in the same way as isWorkflowInstanceOpen: a missing flag gives false.
     */
    public boolean isActable() {
        return "Y".equals(getFieldAt(ACTABLE_FLAG));
    }

    /**
     * The empty body adds no behaviour when a return packet is applied.
     */
    protected void applyReturnPacketHook(ReturnPacket returnPacket) {
    }
}
