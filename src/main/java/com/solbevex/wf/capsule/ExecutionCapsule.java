/*
 * Maps one row of the KWFL_EXECUTIONS table onto a positional field array. Each index constant
 * names a slot in capsuleFields, and the matching COL_INFO entry gives that slot's column name and
 * SQL type. Rows come in through the ResultSet constructor, and new rows get their starting values
 * from setDefaultValues. setCallableStatement binds the fields in a fixed parameter order for a
 * stored call. After the save, applyReturnPacketLockHook copies the server dates back into the
 * same array, and on insert the new key as well. Two plain boolean flags travel beside the row
 * data and are not columns.
 */
package com.solbevex.wf.capsule;

import com.solbevex.core.capsule.LockableCapsule;
import com.solbevex.core.db.CallableStatementInfo;
import com.solbevex.core.db.ColumnInfo;
import com.solbevex.core.db.MeaningInfo;
import com.solbevex.core.packet.EntityReturnPacket;
import com.solbevex.core.packet.ReturnPacket;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.core.util.UserDataImplementer;
import com.solbevex.wf.db.WorkflowConstant;

import java.sql.CallableStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;

/**
 * Implements UserDataImplementer through getUserDataOffset. The user data slots are laid out as a
 * context id followed by twenty pairs of stored and visible values.
 */
public class ExecutionCapsule extends LockableCapsule implements Cloneable, UserDataImplementer {
    /**
     * Evaluates to "P_EXECUTION_ID", which differs from the bare "EXECUTION_ID" that getPrimaryKey
     * returns.
     */
    public static final String PRIMARY_KEY = "P_" + "EXECUTION" + "_ID";

    // attribute indices

    public static final int EXECUTION_ID = 0;
    /**
     * Each index must equal the position of its column in COL_INFO, because getFieldNameAt looks
     * names up by these numbers and setCallableStatement reads capsuleFields by them.
     */
    public static final int CREATED_BY = 1;
    public static final int CREATION_DATE = 2;
    public static final int LAST_UPDATED_BY = 3;
    public static final int LAST_UPDATE_DATE = 4;
    public static final int ENTITY_LAST_UPDATE_DATE = 5;
    public static final int EXECUTION_NAME = 6;
    public static final int DESCRIPTION = 7;
    public static final int PRODUCT_SCOPE_CODE = 8;
    public static final int EXECUTION_TYPE_CODE = 9;
    public static final int WORKFLOW_COMMAND_ID = 10;
    public static final int PROCESSING_TYPE_CODE = 11;
    public static final int RESULT_VALIDATION_ID = 12;
    public static final int TIMEOUT_VALUE = 13;
    public static final int TIMEOUT_UNIT_CODE = 14;
    public static final int EXECUTION = 15;
    public static final int ICON_NAME = 16;
    public static final int ENABLED_FLAG = 17;
    public static final int IN_USE_FLAG = 18;
    public static final int USER_DATA_SET_CONTEXT_ID = 19;
    /**
     * USER_DATAn sits at 18 + 2n and its visible counterpart one slot later; for n = 5 that gives
     * 28 and 29.
     */
    public static final int USER_DATA1 = 20;
    public static final int VISIBLE_USER_DATA1 = 21;
    public static final int USER_DATA2 = 22;
    public static final int VISIBLE_USER_DATA2 = 23;
    public static final int USER_DATA3 = 24;
    public static final int VISIBLE_USER_DATA3 = 25;
    public static final int USER_DATA4 = 26;
    public static final int VISIBLE_USER_DATA4 = 27;
    public static final int USER_DATA5 = 28;
    public static final int VISIBLE_USER_DATA5 = 29;
    public static final int USER_DATA6 = 30;
    public static final int VISIBLE_USER_DATA6 = 31;
    public static final int USER_DATA7 = 32;
    public static final int VISIBLE_USER_DATA7 = 33;
    public static final int USER_DATA8 = 34;
    public static final int VISIBLE_USER_DATA8 = 35;
    public static final int USER_DATA9 = 36;
    public static final int VISIBLE_USER_DATA9 = 37;
    public static final int USER_DATA10 = 38;
    public static final int VISIBLE_USER_DATA10 = 39;
    public static final int USER_DATA11 = 40;
    public static final int VISIBLE_USER_DATA11 = 41;
    public static final int USER_DATA12 = 42;
    public static final int VISIBLE_USER_DATA12 = 43;
    public static final int USER_DATA13 = 44;
    public static final int VISIBLE_USER_DATA13 = 45;
    public static final int USER_DATA14 = 46;
    public static final int VISIBLE_USER_DATA14 = 47;
    public static final int USER_DATA15 = 48;
    public static final int VISIBLE_USER_DATA15 = 49;
    public static final int USER_DATA16 = 50;
    public static final int VISIBLE_USER_DATA16 = 51;
    public static final int USER_DATA17 = 52;
    public static final int VISIBLE_USER_DATA17 = 53;
    public static final int USER_DATA18 = 54;
    public static final int VISIBLE_USER_DATA18 = 55;
    public static final int USER_DATA19 = 56;
    public static final int VISIBLE_USER_DATA19 = 57;
    public static final int USER_DATA20 = 58;
    public static final int VISIBLE_USER_DATA20 = 59;
    /**
     * SYNCHRONOUS_FLAG is the last slot, so the fields span indices 0 to 60, 61 in all.
     */
    public static final int SYNCHRONOUS_FLAG = 60;

    /**
     * Not listed in COL_INFO and not bound by setCallableStatement. This flag and
     * executionTypeChanged change only through their setters or direct access to these public
     * fields.
     */
    public boolean commandsDefined;
    public boolean executionTypeChanged;

    /**
     * Entry order must follow the index constants above. WORKFLOW_COMMAND_ID and
     * RESULT_VALIDATION_ID are the only columns that carry a MeaningInfo, naming
     * WORKFLOW_COMMAND_CODE and RESULT_VALIDATION_NAME.
     */
    public static ColumnInfo[] COL_INFO = {
        new ColumnInfo("EXECUTION_ID", Types.INTEGER),
        new ColumnInfo("CREATED_BY", Types.INTEGER),
        new ColumnInfo("CREATION_DATE", Types.TIMESTAMP),
        new ColumnInfo("LAST_UPDATED_BY", Types.INTEGER),
        new ColumnInfo("LAST_UPDATE_DATE", Types.TIMESTAMP),
        new ColumnInfo("ENTITY_LAST_UPDATE_DATE", Types.TIMESTAMP),
        new ColumnInfo("EXECUTION_NAME", Types.VARCHAR),
        new ColumnInfo("DESCRIPTION", Types.VARCHAR),
        new ColumnInfo("PRODUCT_SCOPE_CODE", Types.VARCHAR),
        new ColumnInfo("EXECUTION_TYPE_CODE", Types.VARCHAR),
        new ColumnInfo("WORKFLOW_COMMAND_ID", Types.INTEGER, new MeaningInfo("WORKFLOW_COMMAND_CODE")),
        new ColumnInfo("PROCESSING_TYPE_CODE", Types.VARCHAR),
        new ColumnInfo("RESULT_VALIDATION_ID", Types.INTEGER, new MeaningInfo("RESULT_VALIDATION_NAME")),
        new ColumnInfo("TIMEOUT_VALUE", Types.INTEGER),
        new ColumnInfo("TIMEOUT_UNIT_CODE", Types.VARCHAR),
        new ColumnInfo("EXECUTION", Types.VARCHAR),
        new ColumnInfo("ICON_NAME", Types.VARCHAR),
        new ColumnInfo("ENABLED_FLAG", Types.VARCHAR),
        new ColumnInfo("IN_USE_FLAG", Types.VARCHAR),
        new ColumnInfo("USER_DATA_SET_CONTEXT_ID", Types.INTEGER),
        new ColumnInfo("USER_DATA1", Types.VARCHAR),
        new ColumnInfo("VISIBLE_USER_DATA1", Types.VARCHAR),
        new ColumnInfo("USER_DATA2", Types.VARCHAR),
        new ColumnInfo("VISIBLE_USER_DATA2", Types.VARCHAR),
        new ColumnInfo("USER_DATA3", Types.VARCHAR),
        new ColumnInfo("VISIBLE_USER_DATA3", Types.VARCHAR),
        new ColumnInfo("USER_DATA4", Types.VARCHAR),
        new ColumnInfo("VISIBLE_USER_DATA4", Types.VARCHAR),
        new ColumnInfo("USER_DATA5", Types.VARCHAR),
        new ColumnInfo("VISIBLE_USER_DATA5", Types.VARCHAR),
        new ColumnInfo("USER_DATA6", Types.VARCHAR),
        new ColumnInfo("VISIBLE_USER_DATA6", Types.VARCHAR),
        new ColumnInfo("USER_DATA7", Types.VARCHAR),
        new ColumnInfo("VISIBLE_USER_DATA7", Types.VARCHAR),
        new ColumnInfo("USER_DATA8", Types.VARCHAR),
        new ColumnInfo("VISIBLE_USER_DATA8", Types.VARCHAR),
        new ColumnInfo("USER_DATA9", Types.VARCHAR),
        new ColumnInfo("VISIBLE_USER_DATA9", Types.VARCHAR),
        new ColumnInfo("USER_DATA10", Types.VARCHAR),
        new ColumnInfo("VISIBLE_USER_DATA10", Types.VARCHAR),
        new ColumnInfo("USER_DATA11", Types.VARCHAR),
        new ColumnInfo("VISIBLE_USER_DATA11", Types.VARCHAR),
        new ColumnInfo("USER_DATA12", Types.VARCHAR),
        new ColumnInfo("VISIBLE_USER_DATA12", Types.VARCHAR),
        new ColumnInfo("USER_DATA13", Types.VARCHAR),
        new ColumnInfo("VISIBLE_USER_DATA13", Types.VARCHAR),
        new ColumnInfo("USER_DATA14", Types.VARCHAR),
        new ColumnInfo("VISIBLE_USER_DATA14", Types.VARCHAR),
        new ColumnInfo("USER_DATA15", Types.VARCHAR),
        new ColumnInfo("VISIBLE_USER_DATA15", Types.VARCHAR),
        new ColumnInfo("USER_DATA16", Types.VARCHAR),
        new ColumnInfo("VISIBLE_USER_DATA16", Types.VARCHAR),
        new ColumnInfo("USER_DATA17", Types.VARCHAR),
        new ColumnInfo("VISIBLE_USER_DATA17", Types.VARCHAR),
        new ColumnInfo("USER_DATA18", Types.VARCHAR),
        new ColumnInfo("VISIBLE_USER_DATA18", Types.VARCHAR),
        new ColumnInfo("USER_DATA19", Types.VARCHAR),
        new ColumnInfo("VISIBLE_USER_DATA19", Types.VARCHAR),
        new ColumnInfo("USER_DATA20", Types.VARCHAR),
        new ColumnInfo("VISIBLE_USER_DATA20", Types.VARCHAR),
        new ColumnInfo("SYNCHRONOUS_FLAG", Types.VARCHAR),
    };



    public ExecutionCapsule() {
    }

    /**
     * Construct an ExecutionCapsule from a ResultSet
     */
    public ExecutionCapsule(ResultSet rs) throws SQLException {
        this();
        // Fills the fields from rs according to COL_INFO; an SQLException from a failed read
        // passes straight to the caller.
        setFields(rs, COL_INFO, true);
    }

    /**
     * Fields not touched here, such as EXECUTION_ID, EXECUTION_NAME and CREATION_DATE, keep
     * whatever values they already had.
     */
    public void setDefaultValues(Integer userID) {
        setFieldAt(CREATED_BY, userID);
        setFieldAt(LAST_UPDATED_BY, userID);
        setFieldAt(ENABLED_FLAG, "Y");
        setFieldAt(IN_USE_FLAG, "N");
        setFieldAt(RESULT_VALIDATION_ID, WorkflowConstant.DEFAULT_VALIDATION_STANDARD_EXECUTION);
        setFieldAt(EXECUTION, "");
        setFieldAt(SYNCHRONOUS_FLAG, "Y");
    }

    /**
     * Valid indices run from 0 to 60. For example, getFieldNameAt(10) gives "WORKFLOW_COMMAND_ID",
     * and an index outside that range throws ArrayIndexOutOfBoundsException.
     */
    public String getFieldNameAt(int index) {
        return COL_INFO[index].getColumnName();
    }

    public String getTableName() {
        return "KWFL_EXECUTIONS";
    }

    public String getPrimaryKey() {
        // The column name without the "P_" prefix that PRIMARY_KEY carries.
        return "EXECUTION" + "_ID";
    }

    public String getPrimaryKeyValue() {
        // A null EXECUTION_ID throws NullPointerException here, so an id must be set first.
        return getFieldAt(EXECUTION_ID).toString();
    }

    /**
     * Returns the execution name as a user friendly identifier for the capsule.
     */
    public String toString() {
        // An empty string while EXECUTION_NAME is unset.
        return getFieldAt(EXECUTION_NAME) == null ? "" : getFieldAt(EXECUTION_NAME).toString();
    }

    public String toDebuggingString() {
        // Exposes the inherited toString, which the override above replaces with the execution
        // name.
        return super.toString();
    }

    /**
     * Binds the 58 parameters of the save call. The save event comes first, then the key and
     * fields in the call's own order, which differs from COL_INFO, and userDebug last. CREATED_BY,
     * CREATION_DATE, LAST_UPDATE_DATE, ENTITY_LAST_UPDATE_DATE and IN_USE_FLAG are not sent.
     */
    public void setCallableStatement(CallableStatementInfo csi, CallableStatement cs, int userDebug) throws SQLException {
        csi.setString(cs, 1, getSaveEvent());
        // Parameters 2 to 16 cover the fixed columns. A field holding a type other than its cast
        // throws ClassCastException here.
        csi.setInt(cs, 2, (Integer) capsuleFields[EXECUTION_ID]);
        csi.setInt(cs, 3, (Integer) capsuleFields[LAST_UPDATED_BY]);
        csi.setString(cs, 4, (String) capsuleFields[EXECUTION_NAME]);
        csi.setString(cs, 5, (String) capsuleFields[DESCRIPTION]);
        csi.setString(cs, 6, (String) capsuleFields[EXECUTION_TYPE_CODE]);
        // WORKFLOW_COMMAND_ID and RESULT_VALIDATION_ID are held as CodeString objects rather than
        // Integer. The first is bound as a string and the second as an int.
        csi.setString(cs, 7, (CodeString) capsuleFields[WORKFLOW_COMMAND_ID]);
        csi.setString(cs, 8, (String) capsuleFields[EXECUTION]);
        csi.setInt(cs, 9, (CodeString) capsuleFields[RESULT_VALIDATION_ID]);
        csi.setInt(cs, 10, (Integer) capsuleFields[TIMEOUT_VALUE]);
        csi.setString(cs, 11, (String) capsuleFields[TIMEOUT_UNIT_CODE]);
        csi.setString(cs, 12, (String) capsuleFields[PRODUCT_SCOPE_CODE]);
        csi.setString(cs, 13, (String) capsuleFields[PROCESSING_TYPE_CODE]);
        csi.setString(cs, 14, (String) capsuleFields[ICON_NAME]);
        csi.setString(cs, 15, (String) capsuleFields[ENABLED_FLAG]);
        csi.setInt(cs, 16, (Integer) capsuleFields[USER_DATA_SET_CONTEXT_ID]);
        // From here the user data go as stored and visible pairs, USER_DATAn at parameter 15 + 2n
        // and VISIBLE_USER_DATAn at 16 + 2n; for n = 20 that is 55 and 56.
        csi.setString(cs, 17, (String) capsuleFields[USER_DATA1]);
        csi.setString(cs, 18, (String) capsuleFields[VISIBLE_USER_DATA1]);
        csi.setString(cs, 19, (String) capsuleFields[USER_DATA2]);
        csi.setString(cs, 20, (String) capsuleFields[VISIBLE_USER_DATA2]);
        csi.setString(cs, 21, (String) capsuleFields[USER_DATA3]);
        csi.setString(cs, 22, (String) capsuleFields[VISIBLE_USER_DATA3]);
        csi.setString(cs, 23, (String) capsuleFields[USER_DATA4]);
        csi.setString(cs, 24, (String) capsuleFields[VISIBLE_USER_DATA4]);
        csi.setString(cs, 25, (String) capsuleFields[USER_DATA5]);
        csi.setString(cs, 26, (String) capsuleFields[VISIBLE_USER_DATA5]);
        csi.setString(cs, 27, (String) capsuleFields[USER_DATA6]);
        csi.setString(cs, 28, (String) capsuleFields[VISIBLE_USER_DATA6]);
        csi.setString(cs, 29, (String) capsuleFields[USER_DATA7]);
        csi.setString(cs, 30, (String) capsuleFields[VISIBLE_USER_DATA7]);
        csi.setString(cs, 31, (String) capsuleFields[USER_DATA8]);
        csi.setString(cs, 32, (String) capsuleFields[VISIBLE_USER_DATA8]);
        csi.setString(cs, 33, (String) capsuleFields[USER_DATA9]);
        csi.setString(cs, 34, (String) capsuleFields[VISIBLE_USER_DATA9]);
        csi.setString(cs, 35, (String) capsuleFields[USER_DATA10]);
        csi.setString(cs, 36, (String) capsuleFields[VISIBLE_USER_DATA10]);
        csi.setString(cs, 37, (String) capsuleFields[USER_DATA11]);
        csi.setString(cs, 38, (String) capsuleFields[VISIBLE_USER_DATA11]);
        csi.setString(cs, 39, (String) capsuleFields[USER_DATA12]);
        csi.setString(cs, 40, (String) capsuleFields[VISIBLE_USER_DATA12]);
        csi.setString(cs, 41, (String) capsuleFields[USER_DATA13]);
        csi.setString(cs, 42, (String) capsuleFields[VISIBLE_USER_DATA13]);
        csi.setString(cs, 43, (String) capsuleFields[USER_DATA14]);
        csi.setString(cs, 44, (String) capsuleFields[VISIBLE_USER_DATA14]);
        csi.setString(cs, 45, (String) capsuleFields[USER_DATA15]);
        csi.setString(cs, 46, (String) capsuleFields[VISIBLE_USER_DATA15]);
        csi.setString(cs, 47, (String) capsuleFields[USER_DATA16]);
        csi.setString(cs, 48, (String) capsuleFields[VISIBLE_USER_DATA16]);
        csi.setString(cs, 49, (String) capsuleFields[USER_DATA17]);
        csi.setString(cs, 50, (String) capsuleFields[VISIBLE_USER_DATA17]);
        csi.setString(cs, 51, (String) capsuleFields[USER_DATA18]);
        csi.setString(cs, 52, (String) capsuleFields[VISIBLE_USER_DATA18]);
        csi.setString(cs, 53, (String) capsuleFields[USER_DATA19]);
        csi.setString(cs, 54, (String) capsuleFields[VISIBLE_USER_DATA19]);
        csi.setString(cs, 55, (String) capsuleFields[USER_DATA20]);
        csi.setString(cs, 56, (String) capsuleFields[VISIBLE_USER_DATA20]);
        csi.setString(cs, 57, (String) capsuleFields[SYNCHRONOUS_FLAG]);
        // Boxed like the other integer parameters; userDebug is always the last of the 58.
        csi.setInt(cs, 58, new Integer(userDebug));
    }

    /**
     * Binds only the three parameters this delete call takes: the execution id, the user making
     * the change and userDebug.
     */
    public void setCallableStatementForCmdDelete(CallableStatementInfo csi, CallableStatement cs, int userDebug) throws SQLException {
        csi.setInt(cs, 1, (Integer) capsuleFields[EXECUTION_ID]);
        csi.setInt(cs, 2, (Integer) capsuleFields[LAST_UPDATED_BY]);
        csi.setInt(cs, 3, new Integer(userDebug));
    }

    /**
     * Applies the dates and key carried by an entity return packet to this
     * capsule.
     */
    protected void applyReturnPacketLockHook(ReturnPacket packet) {
        // Any other packet type is rejected with an IllegalArgumentException carrying the
        // localized message.
        if (packet instanceof EntityReturnPacket) {
            EntityReturnPacket erp = (EntityReturnPacket) packet;

            // Copied for every event, TIMESTAMP included.
            capsuleFields[ENTITY_LAST_UPDATE_DATE] = erp.getEntityLastUpdateDate();

            // For a TIMESTAMP event only the entity_last_update_date is
            // returned.

            if (!erp.getEvent().equals("TIMESTAMP")) {
                // Reached for UPDATE, INSERT and any other event except TIMESTAMP; a null event
                // would already have thrown NullPointerException in the test above. For UPDATE,
                // ENTITY_LAST_UPDATE_DATE and LAST_UPDATE_DATE change, while CREATION_DATE and
                // EXECUTION_ID stay as they were.
                capsuleFields[LAST_UPDATE_DATE] = erp.getLastUpdateDate();

                if (erp.getEvent().equals("INSERT")) {
                    // Only an insert sets the creation date, using the same timestamp as the last
                    // update date, and overwrites EXECUTION_ID with the key the packet carries.
                    capsuleFields[CREATION_DATE] = erp.getLastUpdateDate();
                    capsuleFields[EXECUTION_ID] = erp.getPrimaryKeyAsInteger();
                }
            }
        } else {
            throw new IllegalArgumentException(ResourceUtil.getValue("KWFL_Resources", "PACKET_MUST_BE_ERP_ERROR.TXT"));
        }
    }

    public ColumnInfo[] getColumnInfo() {
        return COL_INFO;
    }

    public Timestamp getLastUpdateDate() {
        return (Timestamp) capsuleFields[LAST_UPDATE_DATE];
    }

    public void setLastUpdateDate(String t) {
        // Timestamp.valueOf accepts only the form yyyy-[m]m-[d]d hh:mm:ss[.f...] and throws
        // IllegalArgumentException otherwise; a null t is rejected too.
        capsuleFields[LAST_UPDATE_DATE] = Timestamp.valueOf(t);
    }

    public int getLastUpdatedBy() {
        // Unboxing a null LAST_UPDATED_BY throws NullPointerException.
        return ((Integer) capsuleFields[LAST_UPDATED_BY]).intValue();
    }

    public String getWorkflowCommandId() {
        /* This only returns the contents if the type of this execution is Command */
        if (getExecutionTypeCode().equals("COMMAND")) {
            // Returns the code part of the CodeString, and throws NullPointerException if a
            // COMMAND execution has no command set.
            return ((CodeString) capsuleFields[WORKFLOW_COMMAND_ID]).getCodeAsString();
        } else {
            // Any other type yields null even if WORKFLOW_COMMAND_ID still holds a value; a null
            // type code throws NullPointerException in the test above.
            return null;
        }
    }

    public String getExecutionTypeCode() {
        return (String) capsuleFields[EXECUTION_TYPE_CODE];
    }

    public Timestamp getEntityLastUpdateDate() {
        return (Timestamp) capsuleFields[ENTITY_LAST_UPDATE_DATE];
    }

    public String getUserPrimaryKeyValue() {
        // The execution name serves as the identifier users see, whereas getPrimaryKeyValue gives
        // the numeric id.
        return (String) capsuleFields[EXECUTION_NAME];
    }

    public int getEntityID() {
        return 28;
    }

    public Object clone() {
        // The copy starts from the no-argument constructor and is filled by cloneHelper rather
        // than by Object.clone.
        ExecutionCapsule clone_ = new ExecutionCapsule();
        cloneHelper(clone_);

        return clone_;
    }

    public int getUserDataOffset() {
        // Index 19 is the slot just before USER_DATA1, so the twenty user data pairs follow at
        // offsets 1 to 40 from it.
        return USER_DATA_SET_CONTEXT_ID;
    }

	public void setCommandsDefined(boolean commandsDefined) {
		this.commandsDefined = commandsDefined;
	}

	public boolean getCommandsDefined() {
		return this.commandsDefined;
	}

	public void setExecutionTypeChanged(boolean executionTypeChanged) {
		this.executionTypeChanged = executionTypeChanged;
	}

	public boolean getExecutionTypeChanged() {
		return this.executionTypeChanged;
	}
}
