/*
 * Holds one pending execution-callback row as an array of fields indexed by the int constants,
 * whose order matches COL_INFO. A row is built either from a query ResultSet or from an
 * EngineEventPseudoCapsule, which copies the event's values and starts the attempt count at 1.
 * Saving goes through setCallableStatement, which binds the fields along with a save event of
 * QUEUE, REQUEUE or DELETE. The ReturnPacket from that save then goes to
 * applyReturnPacketLockHook, which writes the generated key and dates back into the fields.
 */
package com.solbevex.wf.capsule;

import com.solbevex.core.capsule.LockableCapsule;
import com.solbevex.core.db.CallableStatementInfo;
import com.solbevex.core.db.ColumnInfo;
import com.solbevex.core.packet.EntityReturnPacket;
import com.solbevex.core.packet.ReturnPacket;
import com.solbevex.core.server.Server;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.wf.server.WorkflowEngineConstants;

import java.sql.CallableStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;

public class PendingExecCallbackCapsule extends LockableCapsule implements WorkflowEngineConstants {
    public static final String PRIMARY_KEY = "P_PENDING_EXEC_CALLBACK_ID";
    private static final String PENDING_EXEC_WORKER_CLASSNAME = "com.solbevex.wf.server.WFExecutionCallbackWorkerThread";
    public static final int PENDING_EXEC_CALLBACK_ID = 0;
    public static final int CREATED_BY = 1;
    public static final int CREATION_DATE = 2;
    public static final int LAST_UPDATED_BY = 3;
    public static final int LAST_UPDATE_DATE = 4;
    public static final int ENTITY_LAST_UPDATE_DATE = 5;

    public static final int INSTANCE_SOURCE_SET_ID = 6;
    public static final int INSTANCE_SOURCE_TYPE_CODE = 7;
    public static final int STEP_TXN_GROUP_IN_LIST = 8;
    public static final int WORKFLOW_STEP_ID = 9;

    public static final int RESULT_VALUE = 10;
    public static final int VISIBLE_RESULT_VALUE = 11;
    public static final int ERROR_VALUE = 12;
    public static final int VISIBLE_ERROR_VALUE = 13;
    public static final int ERROR_MESSAGE = 14;
    public static final int VISIBLE_USER_STATUS_VALUE = 15;
    public static final int EXECUTION_BATCH_ID = 16;
    public static final int CONCURRENT_REQUEST_ID = 17;
    public static final int CHILD_REQUEST_ID = 18;
    public static final int SOURCE_ENVIRONMENT_ID = 19;
    public static final int DEST_ENVIRONMENT_ID = 20;
    public static final int CALLBACK_ATTEMPTS = 21;
    /**
     * Each entry's position is the index constant of the same field, so getFieldNameAt and
     * setFields both rely on this order. The type codes are the java.sql.Types values 4 (INTEGER),
     * 12 (VARCHAR) and 93 (TIMESTAMP). The slot at CHILD_REQUEST_ID (18) carries the column name
     * CHILD_PACKAGE_ID here.
     */
    public static ColumnInfo[] COL_INFO = {
        new ColumnInfo("PENDING_EXEC_CALLBACK_ID", 4), new ColumnInfo("CREATED_BY", 4), new ColumnInfo("CREATION_DATE", 93), new ColumnInfo("LAST_UPDATED_BY", 4),
        new ColumnInfo("LAST_UPDATE_DATE", 93),new ColumnInfo("ENTITY_LAST_UPDATE_DATE", 93), new ColumnInfo("INSTANCE_SOURCE_SET_ID", 4), new ColumnInfo("INSTANCE_SOURCE_TYPE_CODE", 12),
        new ColumnInfo("STEP_TXN_GROUP_IN_LIST", 12), new ColumnInfo("WORKFLOW_STEP_ID", 4), new ColumnInfo("RESULT_VALUE", 12), new ColumnInfo("VISIBLE_RESULT_VALUE", 12),
        new ColumnInfo("ERROR_VALUE", 12), new ColumnInfo("VISIBLE_ERROR_VALUE", 12), new ColumnInfo("ERROR_MESSAGE", 12), new ColumnInfo("VISIBLE_USER_STATUS_VALUE", 12),
        new ColumnInfo("EXECUTION_BATCH_ID", 4), new ColumnInfo("CONCURRENT_REQUEST_ID", 4), new ColumnInfo("CHILD_PACKAGE_ID", 4), new ColumnInfo("SOURCE_ENVIRONMENT_ID", 4),
        new ColumnInfo("DEST_ENVIRONMENT_ID", 4), new ColumnInfo("CALLBACK_ATTEMPTS", 4)
    };
    private static final String EVENT_QUEUE = "QUEUE";
    private static final String EVENT_REQUEUE = "REQUEUE";

    public PendingExecCallbackCapsule() {
    }

    public PendingExecCallbackCapsule(ResultSet rs) throws SQLException {
        setFields(rs, COL_INFO, true);
    }

    /**
     * Builds a new, unsaved row from an engine event and marks it dirty. Because update is false,
     * getSaveEvent returns QUEUE unless the row is later marked deleted. The primary key and the
     * dates stay unset until applyReturnPacketLockHook fills them after the insert.
     */
    public PendingExecCallbackCapsule(EngineEventPseudoCapsule engineEvent) {
        setUpdate(false);
        setDirty(true);
        // A new row is created and last updated by the same user, the one recorded as the event's
        // last updater.
        setFieldAt(CREATED_BY, engineEvent.getFieldAt(EngineEventPseudoCapsule.LAST_UPDATED_BY));
        setFieldAt(LAST_UPDATED_BY, engineEvent.getFieldAt(EngineEventPseudoCapsule.LAST_UPDATED_BY));

        setFieldAt(INSTANCE_SOURCE_TYPE_CODE, engineEvent.getFieldAt(EngineEventPseudoCapsule.INSTANCE_SOURCE_TYPE_CODE));
        setFieldAt(INSTANCE_SOURCE_SET_ID, engineEvent.getFieldAt(EngineEventPseudoCapsule.INSTANCE_SOURCE_SET_ID));
        setFieldAt(STEP_TXN_GROUP_IN_LIST, engineEvent.getFieldAt(EngineEventPseudoCapsule.STEP_TXN_GROUP_IN_LIST));
        setFieldAt(WORKFLOW_STEP_ID, engineEvent.getFieldAt(EngineEventPseudoCapsule.WORKFLOW_STEP_ID));
        setFieldAt(RESULT_VALUE, engineEvent.getFieldAt(EngineEventPseudoCapsule.RESULT_VALUE));
        setFieldAt(VISIBLE_RESULT_VALUE, engineEvent.getFieldAt(EngineEventPseudoCapsule.VISIBLE_RESULT_VALUE));
        setFieldAt(ERROR_VALUE, engineEvent.getFieldAt(EngineEventPseudoCapsule.ERROR_VALUE));
        setFieldAt(VISIBLE_ERROR_VALUE, engineEvent.getFieldAt(EngineEventPseudoCapsule.VISIBLE_ERROR_VALUE));
        setFieldAt(ERROR_MESSAGE, engineEvent.getFieldAt(EngineEventPseudoCapsule.ERROR_MESSAGE));
        setFieldAt(VISIBLE_USER_STATUS_VALUE, engineEvent.getFieldAt(EngineEventPseudoCapsule.VISIBLE_USER_STATUS_VALUE));
        setFieldAt(EXECUTION_BATCH_ID, engineEvent.getFieldAt(EngineEventPseudoCapsule.EXECUTION_BATCH_ID));
        setFieldAt(CONCURRENT_REQUEST_ID, engineEvent.getFieldAt(EngineEventPseudoCapsule.CONCURRENT_REQUEST_ID));
        // Index 18 is the CHILD_REQUEST_ID slot.
        setFieldAt(18, engineEvent.getFieldAt(EngineEventPseudoCapsule.CHILD_REQUEST_ID));
        setFieldAt(SOURCE_ENVIRONMENT_ID, engineEvent.getFieldAt(EngineEventPseudoCapsule.SOURCE_ENVIRONMENT_ID));
        setFieldAt(DEST_ENVIRONMENT_ID, engineEvent.getFieldAt(EngineEventPseudoCapsule.DEST_ENVIRONMENT_ID));
        // A row queued from an event counts as its first callback attempt.
        setFieldAt(CALLBACK_ATTEMPTS, new Integer(1));
    }

    public String getFieldNameAt(int index) {
        return COL_INFO[index].getColumnName();
    }

    public String getTableName() {
        return "KWFL_PENDING_EXEC_CALLBACKS";
    }

    public String getPrimaryKey() {
        return "PENDING_EXEC_CALLBACK_ID";
    }

    /**
     * Calls toString on the primary key, so it throws NullPointerException if used before an
     * INSERT return packet has assigned the key.
     */
    public String getPrimaryKeyValue() {
        return getFieldAt(PENDING_EXEC_CALLBACK_ID).toString();
    }

    /**
     * The deleted check comes first, so a deleted row sends DELETE even when update is set.
     * Otherwise an existing row (update true) sends REQUEUE and a new one sends QUEUE.
     */
    public String getSaveEvent() {
        if (deleted)
            return "DELETE";
        if (update)
            return "REQUEUE";
        else
            return "QUEUE";
    }

    /**
     * Binds the 23 statement parameters in fixed order. The primary key (unset before the first
     * save) and the optional batch, request, child and environment ids are bound as SQL NULL when
     * unset; every other integer field cast here must be non-null or intValue throws
     * NullPointerException.
     */
    public void setCallableStatement(CallableStatementInfo csi, CallableStatement cs, int usrDbg) throws SQLException {
        csi.setString(cs, 1, getSaveEvent());

        // Positions 2 through 19 follow the field order but skip CREATED_BY, CREATION_DATE,
        // LAST_UPDATE_DATE and ENTITY_LAST_UPDATE_DATE. The three dates among these are filled
        // from the return packet instead.
        csi.setInt(cs, 2, (Integer) capsuleFields[0]);
        csi.setInt(cs, 3, ((Integer) capsuleFields[3]).intValue());
        csi.setInt(cs, 4, ((Integer) capsuleFields[6]).intValue());
        csi.setString(cs, 5, (String) capsuleFields[7]);
        csi.setString(cs, 6, (String) capsuleFields[8]);
        csi.setInt(cs, 7, ((Integer) capsuleFields[9]).intValue());

        csi.setString(cs, 8, (String) capsuleFields[10]);
        csi.setString(cs, 9, (String) capsuleFields[11]);
        csi.setString(cs, 10, (String) capsuleFields[12]);
        csi.setString(cs, 11, (String) capsuleFields[13]);
        csi.setString(cs, 12, (String) capsuleFields[14]);
        csi.setString(cs, 13, (String) capsuleFields[15]);
        csi.setInt(cs, 14,(Integer)capsuleFields[16]);
        csi.setInt(cs, 15,(Integer)capsuleFields[17]);
        csi.setInt(cs, 16,(Integer)capsuleFields[18]);
        csi.setInt(cs, 17,(Integer)capsuleFields[19]);
        csi.setInt(cs, 18,(Integer)capsuleFields[20]);
        csi.setInt(cs, 19,((Integer)capsuleFields[21]).intValue());
        // Parameters 20 to 23 carry no row data. They are the same worker class name and server
        // settings on every save, followed by the caller's usrDbg value.
        csi.setString(cs, 20, PENDING_EXEC_WORKER_CLASSNAME);
        csi.setInt(cs, 21, Server.getIntServerProperty("WF_SCHEDULED_TASK_INTERVAL"));
        csi.setInt(cs, 22, Server.getIntServerProperty("WF_SCHEDULED_TASK_PRIORITY"));
        csi.setInt(cs, 23, usrDbg);
    }

    /**
     * Copies server-assigned values into the fields after a save. The entity date is always taken,
     * and a TIMESTAMP event stops there. Any other event also sets LAST_UPDATE_DATE, and only an
     * INSERT also sets CREATION_DATE and the new primary key, so a REQUEUE save leaves the key
     * unchanged. A packet that is not an EntityReturnPacket raises IllegalArgumentException with a
     * message from the KWFL_Resources bundle.
     */
    protected void applyReturnPacketLockHook(ReturnPacket packet) {
        if (packet instanceof EntityReturnPacket) {
            EntityReturnPacket erp = (EntityReturnPacket) packet;
            capsuleFields[5] = erp.getEntityLastUpdateDate();
            if (!erp.getEvent().equals("TIMESTAMP")) {
                capsuleFields[4] = erp.getLastUpdateDate();
                if (erp.getEvent().equals("INSERT")) {
                    capsuleFields[2] = erp.getLastUpdateDate();
                    capsuleFields[0] = erp.getPrimaryKeyAsInteger();
                }
            }
        } else
            throw new IllegalArgumentException(ResourceUtil.getValue("KWFL_Resources", "PACKET_MUST_BE_ERP_ERROR.TXT"));
    }

    public ColumnInfo[] getColumnInfo() {
        return COL_INFO;
    }

    public Timestamp getLastUpdateDate() {
        return (Timestamp) capsuleFields[4];
    }

    /**
     * Timestamp.valueOf accepts only the JDBC escape form yyyy-[m]m-[d]d hh:mm:ss[.f...] and
     * throws IllegalArgumentException on any other text.
     */
    public void setLastUpdateDate(String t) {
        capsuleFields[4] = Timestamp.valueOf(t);
    }

    /**
     * Unboxes the stored value, so it throws NullPointerException while LAST_UPDATED_BY is unset.
     */
    public int getLastUpdatedBy() {
        return ((Integer) capsuleFields[3]).intValue();
    }

    public Timestamp getEntityLastUpdateDate() {
        return (Timestamp) capsuleFields[5];
    }

    public String getUserPrimaryKeyValue() {
        return null;
    }

    public int getEntityID() {
        return 102;
    }
}
