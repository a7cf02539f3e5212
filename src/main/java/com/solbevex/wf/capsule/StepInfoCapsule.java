/*
 * Holds one row of workflow step information, indexed by the int constants in COL_INFO order, and
 * turns its Y/N and code columns into boolean tests about the step. A row is either loaded from a
 * ResultSet or created empty. The Validation object is kept beside the fields, holds only what a
 * caller passed to setValidation, and is never read from the row.
 */
package com.solbevex.wf.capsule;

import com.solbevex.core.capsule.BaseCapsule;
import com.solbevex.core.db.ColumnInfo;
import com.solbevex.core.packet.ReturnPacket;
import com.solbevex.sc.bean.Validation;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 *  A Capsule exactly matching the result of the step-info query.
 */

public class StepInfoCapsule extends BaseCapsule {
    public static final int USER_IS_IN_STATIC_SECURITY = 0;

    public static final int STEP_IS_IMMEDIATE_FLAG = 1;

    public static final int WORKFLOW_ID = 2;

    public static final int SORT_ORDER = 3;

    public static final int WORKFLOW_STEP_ID = 4;

    public static final int STEP_SOURCE_ID = 5;

    public static final int STEP_NAME = 6;

    public static final int STEP_TYPE_CODE = 7;

    public static final int APPROVALS_REQUIRED = 8;

    public static final int APPROVALS_REQUIRED_CODE = 9;

    public static final int RESULT_VALIDATION_ID = 10;

    public static final int EXECUTION_TYPE_CODE = 11;

    public static final int WORKFLOW_COMMAND_ID = 12;

    public static final int INFORMATION_URL = 13;

    public static final int ACTION_BUTTON_LABEL = 14;

    public static final int STEP_LABEL = 15;

    public static final int UNIQUE_STEP_IDENTIFIER = 16;

    public static final int PSEUDO_SORT_ORDER = 17;

    public static final int WORKFLOW_NAME = 18;

    public static final int DISPLAY_TYPE_CODE = 19;
    
    public static final int USE_IN_RELEASE_DIST_FLAG = 20;
    
    public static final int STEP_AUTH_TYPE_CODE = 21;

    /**
     * Positions here must equal the index constants above, since getFieldAt looks values up by
     * those indexes. Adding a column means adding both an entry in the matching place and a
     * constant.
     */
    public static ColumnInfo[] COL_INFO = { new ColumnInfo("USER_IS_IN_STATIC_SECURITY",
            java.sql.Types.VARCHAR), new ColumnInfo("STEP_IS_IMMEDIATE_FLAG",
            java.sql.Types.VARCHAR), new ColumnInfo("WORKFLOW_ID", java.sql.Types.INTEGER),
            new ColumnInfo("SORT_ORDER", java.sql.Types.INTEGER), new ColumnInfo("WORKFLOW_STEP_ID",
                    java.sql.Types.INTEGER), new ColumnInfo("STEP_SOURCE_ID", java.sql.Types.INTEGER),
            new ColumnInfo("STEP_NAME", java.sql.Types.VARCHAR), new ColumnInfo("STEP_TYPE_CODE",
                    java.sql.Types.VARCHAR), new ColumnInfo("APPROVALS_REQUIRED",
                    java.sql.Types.VARCHAR), new ColumnInfo("APPROVALS_REQUIRED_CODE",
                    java.sql.Types.VARCHAR), new ColumnInfo("RESULT_VALIDATION_ID",
                    java.sql.Types.INTEGER), new ColumnInfo("EXECUTION_TYPE_CODE",
                    java.sql.Types.VARCHAR), new ColumnInfo("WORKFLOW_COMMAND_ID",
                    java.sql.Types.INTEGER), new ColumnInfo("INFORMATION_URL", java.sql.Types.VARCHAR),
            new ColumnInfo("ACTION_BUTTON_LABEL", java.sql.Types.VARCHAR), new ColumnInfo(
                    "STEP_LABEL", java.sql.Types.VARCHAR), new ColumnInfo("UNIQUE_STEP_IDENTIFIER",
                    java.sql.Types.VARCHAR), new ColumnInfo("PSEUDO_SORT_ORDER",
                    java.sql.Types.INTEGER), new ColumnInfo("WORKFLOW_NAME", java.sql.Types.VARCHAR),
            new ColumnInfo("DISPLAY_TYPE_CODE", java.sql.Types.VARCHAR), new ColumnInfo("USE_IN_RELEASE_DIST_FLAG", java.sql.Types.VARCHAR), new ColumnInfo("STEP_AUTH_TYPE_CODE", java.sql.Types.VARCHAR) };

    /**
     *  Returns the list of ColumnInfo objects held in static variable COL_INFO.
     * 
     */
    public ColumnInfo[] getColumnInfo() {

        return COL_INFO;
    }

    /**
     *  Constructs this object with the data from the ResultSet.
     * 
     *@param  rs              ResultSet
     *@exception  SQLException  if an error occurs while accessing the ResultSet.
     */
    public StepInfoCapsule(ResultSet rs) throws SQLException {
        // The array is allocated from COL_INFO's length before setFields fills it.
        setCapsuleFields(new Object[getColumnInfo().length]);
        setFields(rs, COL_INFO, true);
    }
    
    public StepInfoCapsule() {
        // Every field starts null, so the flag tests that cast and call equals throw
        // NullPointerException until the fields are set. isPackageLevelSubWorkflow and
        // doesStepHaveEnvironments return false instead.
        setCapsuleFields(new Object[getColumnInfo().length]);
    }
    
    public boolean isPackageLevelSubWorkflow()
    {
    	// Comparing from the literal side makes a null flag give false rather than throw.
    	return "Y".equals(this.getFieldAt(USE_IN_RELEASE_DIST_FLAG));
    }

    /**
     * This field is not part of COL_INFO, so neither constructor sets it; it stays null until
     * setValidation is called.
     */
    private Validation validation = null;

    public void setValidation(Validation val) {
        validation = val;
    }

    public Validation getValidation() {
        return validation;
    }

    protected void applyReturnPacketHook(ReturnPacket rp) {
    }
    

    public boolean isStepImmediate() {
        // Only an exact Y is true; lowercase y or N gives false, and a null flag throws.
        return ((String) this.getFieldAt(STEP_IS_IMMEDIATE_FLAG)).equals("Y");

    }

    public boolean isStepSubWorkflowStep() {
        // True only when the step type code is exactly WORKFLOW; a null code throws.
        return ((String) this.getFieldAt(STEP_TYPE_CODE)).equals("WORKFLOW");
    }

    public boolean doesStepHaveEnvironments() {
        // Compares the command id's text with 1, so it is true only for id 1. A null id returns
        // false before toString is reached.
        return (getWorkflowCommandID() != null && getWorkflowCommandID().toString().equals("1"));
    }

    /**
     *  Whether user is in static security group
     *  @return true if user in static security
     */
    public boolean isUserInStaticSecurity() {
        // Follows the same rule as isStepImmediate: an exact Y is true and a null flag throws.
        return ((String) this.getFieldAt(USER_IS_IN_STATIC_SECURITY)).equals("Y");
    }

    public Integer getStepID() {
        return (Integer) this.getFieldAt(WORKFLOW_STEP_ID);
    }

    public Integer getWorkflowCommandID() {
        return (Integer) this.getFieldAt(WORKFLOW_COMMAND_ID);
    }

    public String getStepLabel() {
        return (String) this.getFieldAt(STEP_LABEL);
    }

    public String getStepName() {
        return (String) this.getFieldAt(STEP_NAME);
    }

    public String getUniqueStepIdentifier() {
        return (String) this.getFieldAt(UNIQUE_STEP_IDENTIFIER);
    }

    public String getWorkflowName() {
        return (String) this.getFieldAt(WORKFLOW_NAME);
    }

    public Integer getPseudoSortOrder() {
        return (Integer) this.getFieldAt(PSEUDO_SORT_ORDER);
    }
    
    public Integer getWorkflowID() {
        return (Integer) this.getFieldAt(WORKFLOW_ID);
    }

    public String getStepAuthCode() {
        return (String) this.getFieldAt(STEP_AUTH_TYPE_CODE);
    }
}
