/*
 * Reads the workflow step statuses of one distribution for a status panel, one row per workflow
 * step with its current step transaction, approval recipient, scheduled task and last updater. Two
 * SQL strings are built once in the static block from a shared SELECT: one returns every status
 * ordered by step sort order, the other also keeps only instance steps changed at or after a
 * cutoff time. getAllCellStatuses runs the full query and places each row into a grid indexed by
 * step position, while getUpdatedCellStatuses returns the changed rows as a flat list. Each query
 * borrows a fresh DB session and releases it in a finally block.
 */
package com.solbevex.wf.server;

import com.solbevex.core.db.DBSession;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.util.AgentUtils;
import com.solbevex.rmi.RemoteException;
import com.solbevex.wf.capsule.InstanceStepStatusCapsule;
import com.solbevex.wf.capsule.StepInfoCapsule;

import java.sql.Timestamp;
import java.util.List;

public class DistStatusPanelAgent extends WFStatusPanelAgent {
    /**
     * Full status query, ordered by step sort order; its three bind values are user ID,
     * distribution ID, user ID.
     */
    private static String SELECT_ALL_CELL_STATUSES;

    /**
     * Same query with an extra last-update cutoff condition placed before the ORDER BY; it takes a
     * fourth bind value, the cutoff text.
     */
    private static String SELECT_UPDATED_CELL_STATUSES;

    static {
        StringBuffer sb = new StringBuffer(1000);
        sb.append(" SELECT distinct ");
        // Gives 'Y' only when the outer join to approval recipients found a row, and that join is
        // limited to the calling user by the last bind value.
        sb.append(" decode(AR.user_id ");
        sb.append("       , NULL, 'N' ");
        sb.append("       ,'Y')                        USER_IS_APPROVAL_RECIPIENT ");
        sb.append(" , WI.instance_source_set_id        source_set_id ");
        sb.append(" , WS.workflow_id                   workflow_id ");
        sb.append(" , DIST.distribution_id             source_line_id ");
        // Each distribution counts as a single source line, so the sequence is a constant 1.
        sb.append(" , 1                                source_line_seq ");
        sb.append(" , WS.sort_order                    step_sort_order ");
        sb.append(" , WI.WORKFLOW_INSTANCE_ID          workflow_instance_id ");
        sb.append(" , WS.WORKFLOW_STEP_ID              workflow_step_id ");
        sb.append(" , KWFL_WORKFLOW_UTIL.get_unique_step_identifier(wis.workflow_instance_step_id) UNIQUE_STEP_IDENTIFIER ");
        sb.append(" , WIS.CURRENT_STEP_TRANSACTION_ID  step_transaction_id ");
        sb.append(" , WIS.ACTIVE_FLAG                  active_flag ");
        sb.append(" , ST.VISIBLE_USER_STATUS_VALUE     visible_user_status_value ");
        sb.append(" , ST.VISIBLE_ERROR_VALUE           visible_error_value ");
        sb.append(" , ST.VISIBLE_RESULT_VALUE          visible_result_value ");
        sb.append(" , ST.STATUS                        status_code ");
        sb.append(" , ST.USER_COMMENT                  user_comment ");
        sb.append(" , STask.SCHEDULED_TIME             scheduled_date ");
        sb.append(" , ST.CONCURRENT_REQUEST_ID         concurrent_request_id ");
        sb.append(" , AR.result_value                  result_value ");
        sb.append(" , AR.delegated_flag                delegated_flag ");
        sb.append(" , ST.LAST_UPDATE_DATE              LAST_UPDATE_DATE ");
        sb.append(" , ST.LAST_UPDATED_BY               LAST_UPDATED_BY ");
        sb.append(" , USR.USERNAME                     LAST_UPDATED_BY_USERNAME ");
        sb.append(" , USR.FULL_NAME                    LAST_UPDATED_BY_FULLNAME ");
        sb
                .append(" , decode(wi.top_instance_source_set_id, wi.instance_source_set_id, decode(WI.STATUS,'CANCELLED','Y','N'), 'N')    CANCELLED_FLAG ");
        sb.append(" , decode(WI.STATUS,'OPEN','Y','N')    OPEN_FLAG ");
        sb.append(" , WI.top_instance_source_type_code    top_instance_source_type_code ");
        sb.append(" , WI.top_instance_source_set_id       top_instance_source_set_id ");
        sb.append(" , WI.top_instance_source_id           top_instance_source_id ");
        sb.append(" , ''                                  USER_IS_IN_DYNAMIC_SECURITY ");
        sb.append(" , KWFL_workflow_util.GET_ACTABLE_FLAG(WI.top_instance_source_set_id, ");
        sb.append(" \t\t\t\t\t\t\t\t\t   WI.top_instance_source_id, ");
        sb.append(" \t\t\t\t\t\t\t\t\t   WS.WORKFLOW_STEP_ID, ");
        // First bind value: the user ID whose actable flag is computed.
        sb.append(" \t\t   ?\t\t\t\t\t\t   ) ACTABLE_FLAG ");
        sb.append(" , ST.EXECUTION_BATCH_ID             execution_batch_id ");
        sb.append(" , ST.CHILD_REQUEST_ID               child_request_id ");
        sb.append(" , ST.CHILD_PACKAGE_ID               child_package_id ");
        sb.append(" FROM knta_scheduled_tasks STask ");
        sb.append(" , kwfl_approval_recipients AR ");
        sb.append(" , kwfl_step_transactions ST ");
        sb.append(" , kwfl_workflow_instance_steps WIS ");
        sb.append(" , kwfl_workflow_steps WS ");
        sb.append(" , kwfl_workflow_instances WI ");
        sb.append(" , krel_distributions DIST ");
        sb.append(" , KNTA_USERS  USR ");
        sb.append(" WHERE WI.top_instance_source_type_code = '");
        sb.append("DIST");
        sb.append("'");
        // Wrapping with || '' and + 0 leaves the compared values unchanged.
        sb.append(" AND WI.current_flag || '' = 'Y' ");
        sb.append(" AND DIST.distribution_id = WI.top_instance_source_id + 0 ");
        sb.append(" AND WS.enabled_flag || '' = 'Y' ");
        sb.append(" AND WIS.workflow_step_id + 0 = WS.workflow_step_id ");
        sb.append(" AND WIS.workflow_instance_id = WI.workflow_instance_id + 0 ");
        // The (+) outer joins keep steps that have no current transaction, approver, scheduled
        // task or updater; those columns come back null.
        sb.append(" AND WIS.current_step_transaction_id = ST.step_transaction_id (+) ");
        sb.append(" AND ST.LAST_UPDATED_BY = USR.user_id(+) ");
        sb.append(" AND ST.step_transaction_id = AR.step_transaction_id (+) ");
        sb.append(" AND ST.scheduled_task_id = STask.scheduled_task_id (+) ");
        // Second bind value: the distribution ID passed to both methods.
        sb.append(" AND WI.top_instance_source_set_id = ? ");
        // Third bind value: the user ID again, restricting approval recipient rows to that user.
        sb.append(" AND ? = AR.user_id (+) ");

        sb.setLength(sb.length());

        String SELECT_CELL_STATUSES = sb.toString();

        String CELL_STATUSES_ORDER_BY = " ORDER BY WS.sort_order ";

        SELECT_ALL_CELL_STATUSES = new StringBuffer().append(SELECT_CELL_STATUSES).append(CELL_STATUSES_ORDER_BY)
                .toString();

        SELECT_UPDATED_CELL_STATUSES = new StringBuffer()
                .append(SELECT_CELL_STATUSES)
                .append(" AND to_char(WIS.last_update_date, 'yyyy-mm-dd hh24:mi:ss') >= ? ")
                .append(CELL_STATUSES_ORDER_BY).toString();
    }

    public static void printSQL() {
    }

    /**
     * Returns a one-row grid with a column for each entry of stepInfo; a step with no matching row
     * keeps a null cell.
     */
    protected static InstanceStepStatusCapsule[][] getAllCellStatuses(ServerConnectionImpl serverCon,
            Integer distributionID, Integer userID, StepInfoCapsule[] stepInfo) throws RemoteException, AppException {
        DBSession dbs = null;
        List capsulesVector = null;
        try {
            dbs = serverCon.getNewDBSession();
            capsulesVector = AgentUtils.runPSQuery(dbs.getConnection(), SELECT_ALL_CELL_STATUSES, new String[] {
                    userID.toString(), distributionID.toString(), userID.toString()
            }, WFStatusPanelAgent.instanceStepStatusQRC);
        } finally {
            serverCon.releaseDBSession(dbs);
        }
        InstanceStepStatusCapsule cellStatuses[][] = new InstanceStepStatusCapsule[1][stepInfo.length];
        int stepAt = 0;
        for (int atCapsule = 0; atCapsule < capsulesVector.size(); atCapsule++) {
            // The previous position is passed back in as the third argument on each call; rows
            // arrive in step sort order.
            stepAt = WFStatusPanelAgent.getStepAtForStatusCapsule((InstanceStepStatusCapsule) capsulesVector
                    .get(atCapsule), stepInfo, stepAt);
            if (stepAt != -1) {
                // If two rows resolve to the same position, the later row overwrites the earlier
                // one.
                cellStatuses[0][stepAt] = (InstanceStepStatusCapsule) capsulesVector.get(atCapsule);
            } else
                stepAt = 0;
        }
        return cellStatuses;
    }

    /**
     * Returns the raw rows without mapping them to step positions; the caller must place them
     * itself.
     */
    protected static List getUpdatedCellStatuses(ServerConnectionImpl serverCon, Timestamp cutoffTime,
            Integer distributionID, Integer userID) throws AppException {
        DBSession dbs = null;
        try {
            dbs = serverCon.getNewDBSession();
            List updatedStatuses = AgentUtils.runPSQuery(dbs.getConnection(), SELECT_UPDATED_CELL_STATUSES,
                    new String[] {
                            userID.toString(), distributionID.toString(), userID.toString(), cutoffTime.toString().substring(0, 19)
                    }, WFStatusPanelAgent.instanceStepStatusQRC);
            return updatedStatuses;
        } finally {
            serverCon.releaseDBSession(dbs);
        }
    }

}
