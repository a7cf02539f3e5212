/*
 * Builds two SQL statements once, at class load, that read one status cell per displayed workflow
 * step for an 'IR' request's workflow instances. getAllCellStatuses maps current-instance rows
 * into a one-row grid aligned with stepInfo. getUpdatedCellStatuses returns the raw rows for steps
 * changed since a cutoff. Both borrow a DB session from the server connection and release it in
 * finally. Rows become capsules through the inherited instanceStepStatusQRC.
 */
package com.solbevex.wf.server;

import com.solbevex.core.db.DBSession;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.util.AgentUtils;
import com.solbevex.core.util.DBUtils;
import com.solbevex.rmi.RemoteException;
import com.solbevex.wf.capsule.InstanceStepStatusCapsule;
import com.solbevex.wf.capsule.StepInfoCapsule;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.List;

/**
 * Handles status panels and other packet requests for CRT Requests.
 */
public class CRTStatusPanelAgent extends WFStatusPanelAgent {

  /**
   * Both statements bind, in order: the user ID for ACTABLE_FLAG, the request ID, and the user ID
   * for the approval-recipient join. The updated-statuses form adds a fourth placeholder for the
   * cutoff string.
   */
  private static String SELECT_ALL_CELL_STATUSES;
  private static String SELECT_UPDATED_CELL_STATUSES;

  public static void printSQL() {
  }

  static {

    StringBuffer sb = new StringBuffer(1000);

    sb.append(" SELECT distinct ");
    // 'Y' only when the outer join to approval recipients found a row for the bound user,
    // otherwise 'N'.
    sb.append(" decode(AR.user_id ");
    sb.append("       , NULL, 'N'  \n");
    sb.append("       ,'Y')                        USER_IS_APPROVAL_RECIPIENT  \n");
    sb.append(" , WI.instance_source_set_id        source_set_id  \n");
    sb.append(" , WS.workflow_id                   workflow_id  \n");
    sb.append(" , I.request_id                     source_line_id  \n");
    sb.append(" , 1                                source_line_seq  \n");
    sb.append(" , WS.sort_order                    step_sort_order  \n");
    sb.append(" , WI.WORKFLOW_INSTANCE_ID          workflow_instance_id  \n");
    sb.append(" , WS.WORKFLOW_STEP_ID              workflow_step_id  \n");
    sb.append(" , WIS.CURRENT_STEP_TRANSACTION_ID  step_transaction_id  \n");
    sb.append(" , WIS.ACTIVE_FLAG                  active_flag  \n");
    // Active steps get their status name from KCRT_REQUEST_UTIL using the request's current status
    // code. Inactive or unflagged steps keep the stored visible value.
    sb.append(" , DECODE(WIS.ACTIVE_FLAG, 'N', ST.VISIBLE_USER_STATUS_VALUE,  \n");
    sb.append("            'Y', KCRT_REQUEST_UTIL.get_req_status_name(I.request_id, ST.VISIBLE_USER_STATUS_VALUE, I.status_code, 'N'),  \n");
    sb.append("            ST.VISIBLE_USER_STATUS_VALUE  \n");
    sb.append("          ) visible_user_status_value  \n");
    sb.append(" , ST.VISIBLE_ERROR_VALUE           visible_error_value  \n");
    sb.append(" , DECODE(WIS.ACTIVE_FLAG, \n");
    sb.append("          'Y', KCRT_REQUEST_UTIL.get_value_by_blocking_status(I.request_id, ST.VISIBLE_RESULT_VALUE,\n");
    sb.append("                 I.status_code,  knta_i18n_resource.get('REQ_PENDING_REF_STATUS.TXT') , knta_i18n_resource.get('REQ_PENDING_REQUEST_STATUS.TXT'),  \n");
    sb.append("        knta_i18n_resource.get('REQ_PENDING_PACKAGE_STATUS.TXT'), knta_i18n_resource.get('REQ_PENDING_TASK_STATUS.TXT')), ");
    sb.append("          ST.VISIBLE_RESULT_VALUE)  visible_result_value \n");

    sb.append(" , DECODE(WIS.ACTIVE_FLAG, \n");
    sb.append("     'Y', KCRT_REQUEST_UTIL.get_value_by_blocking_status(I.request_id, ST.STATUS,\n");
    // Uses the same blocking-status function as visible_result_value but passes fixed status codes
    // instead of localised texts, giving a code rather than display text.
    sb.append("                 I.status_code, '").append("PENDING_REFERENCES").append("', '").append("PENDING_REQUEST")
      .append("', '").append("PENDING_PACKAGE").append("', '").append("PENDING_TASK").append("'), ").append("ST.STATUS)               status_code \n");
    sb.append(" , ST.USER_COMMENT                  user_comment  \n");
    sb.append(" , STask.SCHEDULED_TIME             scheduled_date  \n");
    sb.append(" , ST.CONCURRENT_REQUEST_ID         concurrent_request_id  \n");
    sb.append(" , AR.result_value                  result_value  \n");
    sb.append(" , AR.delegated_flag                delegated_flag  \n");

    sb.append(" , ST.LAST_UPDATE_DATE             LAST_UPDATE_DATE  \n");
    sb.append(" , ST.LAST_UPDATED_BY              LAST_UPDATED_BY  \n");
    sb.append(" , USR.USERNAME                     LAST_UPDATED_BY_USERNAME  \n");
    sb.append(" , USR.FULL_NAME                    LAST_UPDATED_BY_FULLNAME  \n");
    // 'Y' only for a top-level instance (its set ID equals the top set ID) whose status is
    // CANCELLED. Child instances always get 'N'.
    sb.append(" , decode(wi.top_instance_source_set_id, wi.instance_source_set_id, decode(WI.STATUS,'CANCELLED','Y','N'), 'N')    CANCELLED_FLAG  \n");
    sb.append(" , decode(WI.STATUS,'OPEN','Y','N')    OPEN_FLAG  \n");
    sb.append(" , WI.top_instance_source_type_code    top_instance_source_type_code  \n");
    sb.append(" , WI.top_instance_source_set_id       top_instance_source_set_id  \n");
    sb.append(" , WI.top_instance_source_id           top_instance_source_id  \n");
    sb.append(" , KWFL_WORKFLOW_UTIL.get_unique_step_identifier(wis.workflow_instance_step_id) UNIQUE_STEP_IDENTIFIER  \n");
    // Oracle treats '' as NULL, so this column is null in every row.
    sb.append(" , ''                                  USER_IS_IN_DYNAMIC_SECURITY  \n");

    // This placeholder is the first bind variable and takes the user ID.
    sb.append(" , KWFL_WORKFLOW_UTIL.GET_ACTABLE_FLAG(WI.top_instance_source_set_id, WI.top_instance_source_id, WIS.workflow_step_id, ?)     ACTABLE_FLAG  \n");

    sb.append(" , ST.EXECUTION_BATCH_ID             execution_batch_id  \n");
    sb.append(" , ST.CHILD_REQUEST_ID               child_request_id  \n");

    sb.append(" , ST.CHILD_PACKAGE_ID               child_package_id  \n");

    sb.append(" FROM knta_scheduled_tasks STask  \n");
    sb.append(" , kwfl_approval_recipients AR  \n");
    sb.append(" , kwfl_step_transactions ST  \n");
    sb.append(" , kwfl_workflow_instance_steps WIS  \n");
    sb.append(" , kwfl_workflow_steps WS  \n");
    sb.append(" , kwfl_workflow_instances WI  \n");
    sb.append(" , kcrt_requests I  \n");
    sb.append(" , KNTA_USERS  USR ");
    // Restricts rows to workflows whose top source is a request.
    sb.append(" WHERE WI.top_instance_source_type_code = '").append("IR").append("' \n");
    sb.append(" AND I.request_id = WI.top_instance_source_set_id  \n");
    sb.append(" AND WS.enabled_flag = 'Y' ");
    sb.append(" AND WS.display_type_code IN (  \n");
    sb.append("'ALWAYS',  \n");
    sb.append("'ONLY_WHEN_ACTIVE')");
    sb.append(" AND WIS.workflow_step_id = WS.workflow_step_id  \n");
    sb.append(" AND WIS.workflow_instance_id = WI.workflow_instance_id  \n");
    // These (+) outer joins keep a step that has no current transaction, recipient or scheduled
    // task. The columns from the missing tables then come back null.
    sb.append(" AND WIS.current_step_transaction_id = ST.step_transaction_id (+)  \n");
    sb.append(" AND ST.LAST_UPDATED_BY = USR.user_id(+) ");
    sb.append(" AND ST.step_transaction_id = AR.step_transaction_id (+)  \n"); // AR is outer joined
    sb.append(" AND ST.scheduled_task_id = STask.scheduled_task_id (+)  \n"); // STASK is outer joined
    // The request ID is bound here as the second variable.
    sb.append(" AND WI.top_instance_source_set_id = ?  \n");
    // The third variable, the user ID again, limits the outer-joined approval recipients to that
    // user.
    sb.append(" AND ? = AR.user_id (+)  \n");

    sb.setLength(sb.length());
    String SELECT_CELL_STATUSES = sb.toString();
    // The order by is appended after the query-specific conditions
    String CELL_STATUSES_ORDER_BY = " ORDER BY WS.sort_order ";
    // Limits rows to instances with current_flag 'Y'. ORDER BY must follow every appended
    // condition, so it is added last.
    SELECT_ALL_CELL_STATUSES = new StringBuffer().append(SELECT_CELL_STATUSES).append(" AND wi.current_flag = 'Y' ").append(CELL_STATUSES_ORDER_BY).toString();
    // The step's update time is compared as 'yyyy-mm-dd hh24:mi:ss' text. This fixed-width,
    // most-significant-first format orders strings the same way as times, so >= selects steps
    // updated at or after the cutoff.
    SELECT_UPDATED_CELL_STATUSES = new StringBuffer().append(SELECT_CELL_STATUSES)
      // Only steps updated since the cutoff time
      .append(" AND to_char(WIS.last_update_date, 'yyyy-mm-dd hh24:mi:ss') >= ? ").append(CELL_STATUSES_ORDER_BY).toString();
  }

  /**
   * Gets all of the cell statuses for all of the steps at ONE revision.
   */
  protected static InstanceStepStatusCapsule[][] getAllCellStatuses(ServerConnectionImpl serverCon, Integer requestID, Integer userID, StepInfoCapsule[] stepInfo) throws RemoteException, AppException {

    DBSession dbs = null;
    List capsulesVector = null;
    Connection conn = null;
    PreparedStatement pstmt = null;

    try {
      // The session is opened per call and released in finally.
      dbs = serverCon.getNewDBSession();
      conn = dbs.getConnection();
      pstmt = conn.prepareStatement(SELECT_ALL_CELL_STATUSES);

      // Set all of the bind variables
      pstmt.setInt(1, userID.intValue());
      pstmt.setInt(2, requestID.intValue());
      pstmt.setInt(3, userID.intValue());

      capsulesVector = AgentUtils.runQuery(pstmt, instanceStepStatusQRC);
    }
    catch (SQLException se) {
      throw new AppException(se);
    }
    finally {
      // The statement is closed and the session released even when preparing or running the query
      // throws.
      DBUtils.hardClose(pstmt);
      serverCon.releaseDBSession(dbs);
    }

    // The grid has a single row with one column per entry in stepInfo. Steps with no matching row
    // stay null.
    InstanceStepStatusCapsule[][] cellStatuses = new InstanceStepStatusCapsule[1][stepInfo.length];

    int stepAt = 0;
    for (int atCapsule = 0; atCapsule < capsulesVector.size(); atCapsule++) {
      // Rows arrive ordered by step sort order, and the previous match position is passed along.
      // After a -1 (no step matched), the position is reset to 0 for the next row.
      stepAt = getStepAtForStatusCapsule((InstanceStepStatusCapsule) capsulesVector.get(atCapsule), stepInfo, stepAt);

      if (stepAt != -1) {
        // If two rows resolve to the same step, the later row overwrites the earlier one.
        cellStatuses[0][stepAt] = (InstanceStepStatusCapsule) capsulesVector.get(atCapsule);
      }
      else {
        stepAt = 0;
      }
    }

    return cellStatuses;
  }

  /**
   * This is used to get ALL of the statuses updated since cutoffTime.
   */
  protected static List getUpdatedCellStatuses(ServerConnectionImpl serverCon, Timestamp cutoffTime, Integer requestID, Integer userID) throws AppException {
    DBSession dbs = null;
    try {
      dbs = serverCon.getNewDBSession();
      // The cutoff is bound as Timestamp.toString() cut to 19 characters. This drops fractional
      // seconds so the string matches the to_char format, and it requires a non-null cutoff.
      List updatedStatuses = AgentUtils
        .runPSQuery(dbs.getConnection(), SELECT_UPDATED_CELL_STATUSES, new String[] {userID.toString(), requestID.toString(), userID.toString(), cutoffTime.toString().substring(0, 19)}, instanceStepStatusQRC);
      return updatedStatuses;
    }
    finally {
      // The session is released even when the query throws.
      serverCon.releaseDBSession(dbs);
    }
  }

}
