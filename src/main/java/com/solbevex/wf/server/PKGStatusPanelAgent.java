/*
 * Builds and runs the queries behind a package's workflow status panel, with one row per package
 * line and one column per workflow step. The static initializer fills the placeholders of the
 * shared base query for packages and derives two variants from it: one reads every current
 * instance, the other reads statuses changed since a cutoff. getAllCellStatuses loads the full
 * grid and places each returned status by line and step using inherited helpers.
 * getUpdatedCellStatuses returns only the changed rows as a flat list. Both methods take a
 * database session from the server connection and release it in a finally block.
 */
package com.solbevex.wf.server;

import com.solbevex.core.db.DBSession;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.util.AgentUtils;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.core.util.StringUtils;
import com.solbevex.rmi.RemoteException;
import com.solbevex.wf.capsule.InstanceStepStatusCapsule;
import com.solbevex.wf.capsule.StepInfoCapsule;

import java.sql.Timestamp;
import java.util.List;

public class PKGStatusPanelAgent extends WFStatusPanelAgent {

  /**
   * Ordered by seq, the same key the status queries sort on first, so line IDs and status rows
   * come back in matching line order.
   */
  private static String SELECT_PACKAGE_LINE_IDS = "SELECT package_line_id FROM kdlv_package_lines WHERE package_id = ? ORDER BY seq ";
  private static String SELECT_ALL_CELL_STATUSES;
  private static String SELECT_UPDATED_CELL_STATUSES;

  static {
    String SELECT_CELL_STATUSES = getCellStatusesQueryForDeliver();
    String CELL_STATUSES_ORDER_BY = " ORDER BY RL.seq, WS.sort_order ";
    // Restricts the full load to the current workflow instance of each line; the cutoff variant
    // below has no such filter, so it can also return rows of instances that are not current.
    SELECT_ALL_CELL_STATUSES = new StringBuffer().append(SELECT_CELL_STATUSES).append(" AND wi.current_flag || '' = 'Y' ").append(
        CELL_STATUSES_ORDER_BY).toString();
    // Compares text, not dates, so the bound cutoff must have the same 'yyyy-mm-dd hh24:mi:ss'
    // shape for string order to equal time order.
    SELECT_UPDATED_CELL_STATUSES = new StringBuffer().append(SELECT_CELL_STATUSES).append(" AND to_char(WIS.last_update_date, 'yyyy-mm-dd hh24:mi:ss') >= ? ").append(
        CELL_STATUSES_ORDER_BY).toString();
  }

  /**
   * Returns a grid indexed [package line][step] in which cells with no placed status stay null, or
   * null when the package has no lines or no status rows come back. Rows arrive sorted by line seq
   * and step sort order, and the loop keeps the last line and step positions and passes them back
   * to the helpers. A status whose line helper returns -1 is skipped, and one whose step helper
   * returns -1 is skipped and resets the step position to 0. Example: two lines and three steps
   * give a 2x3 array, and a status for the second line's third step lands in [1][2].
   */
  protected static InstanceStepStatusCapsule[][] getAllCellStatuses(ServerConnectionImpl serverCon, Integer packageID, Integer userID, StepInfoCapsule stepInfo[]) throws RemoteException,
      AppException {
    DBSession dbs = null;
    List capsulesVector, reqLineIDs;
    capsulesVector = reqLineIDs = null;
    int numReqlines;
    try {
      dbs = serverCon.getNewDBSession();

      // Find out the # of rows
      reqLineIDs = AgentUtils.runPSQuery(dbs.getConnection(), SELECT_PACKAGE_LINE_IDS, packageID.toString(), AgentUtils.getIntegerConstructor());

      numReqlines = reqLineIDs.size();
      // Returning here still runs the finally block, so the session is released.
      if (numReqlines == 0)
        return null;
      // The four binds follow the ? marks in query order: user ID for the actable-flag function,
      // package ID as top_instance_source_set_id, user ID for the approval-recipient outer join,
      // then package ID for PKG.package_id.
      capsulesVector = AgentUtils.runPSQuery(dbs.getConnection(), SELECT_ALL_CELL_STATUSES, new String[] { userID.toString(), packageID.toString(), userID.toString(), packageID.toString() },
          instanceStepStatusMQRC);
    } finally {
      serverCon.releaseDBSession(dbs);
    }

    if (capsulesVector == null || capsulesVector.size() == 0)
      return null;

    InstanceStepStatusCapsule[][] cellStatuses = new InstanceStepStatusCapsule[numReqlines][stepInfo.length];
    int stepAt = 0, reqLineAt = 0;
    for (int atCapsule = 0; atCapsule < capsulesVector.size(); atCapsule++) {
      int newReqLineAt = getReqLineAtForStatusCapsule((InstanceStepStatusCapsule) capsulesVector.get(atCapsule), reqLineIDs, reqLineAt);
      if (newReqLineAt != -1) {
        // Only a change of line resets the step position, so consecutive statuses of one line
        // carry the last step position forward.
        if (newReqLineAt != reqLineAt) {
          reqLineAt = newReqLineAt;
          stepAt = 0;
        }

        stepAt = getStepAtForStatusCapsule((InstanceStepStatusCapsule) capsulesVector.get(atCapsule), stepInfo, stepAt);
        if (stepAt != -1)
          cellStatuses[reqLineAt][stepAt] = (InstanceStepStatusCapsule) capsulesVector.get(atCapsule);
        else
          stepAt = 0;
      }
    }

    return cellStatuses;
  }

  /**
   * Builds rows with instanceStepStatusQRC rather than the constructor the full load uses, and
   * binds the cutoff fifth, after the same four values as the full query.
   */
  protected static List getUpdatedCellStatuses(ServerConnectionImpl serverCon, Timestamp cutoffTime, Integer packageID, Integer userID) throws AppException {
    DBSession dbs = null;
    try {
      dbs = serverCon.getNewDBSession();

      // Timestamp.toString ends with fractional seconds; keeping the first 19 characters drops
      // them to match the to_char format, so a time ending ':05.25' is bound as ending ':05'.
      List updatedStatuses = AgentUtils.runPSQuery(dbs.getConnection(), SELECT_UPDATED_CELL_STATUSES, new String[] { userID.toString(), packageID.toString(), userID.toString(),
          packageID.toString(), cutoffTime.toString().substring(0, 19) }, instanceStepStatusQRC);

      return updatedStatuses;
    } finally {
      serverCon.releaseDBSession(dbs);
    }
  }

  /**
   * Need to replace <UNIQUE_STEP_IDENTIFIER_SQL>, <UNIQUE_VISIBLE_USER_STATUS_VALUE>, <UNIQUE_VISIBLE_RESULT_VALUE>, <UNIQUE_STATUS_CODE>,
   * <PACKAGE_FROM_CLAUSE>, <CONDITION_FOR_DLV_RLS>, <PACKAGE_WHERE_CLAUSE>
   */
  public static String getCellStatusesBaseQuery() {
    StringBuffer sb = new StringBuffer(1000);

    sb.append(" SELECT distinct \n");
    sb.append(" decode(AR.user_id \n");
    sb.append("       , NULL, 'N' \n");
    // Y when the outer join to AR found a recipient row for the bound user ID, N otherwise.
    sb.append("       ,'Y')                     USER_IS_APPROVAL_RECIPIENT \n");
    sb.append(" , WI.instance_source_set_id        source_set_id \n");
    sb.append(" , WS.workflow_id                   workflow_id \n");
    sb.append(" , RL.package_line_id               source_line_id \n");
    sb.append(" , RL.SEQ                           source_line_seq \n");
    sb.append(" , WS.sort_order                    step_sort_order \n");
    sb.append(" , WI.WORKFLOW_INSTANCE_ID          workflow_instance_id \n");
    sb.append(" , WS.WORKFLOW_STEP_ID              workflow_step_id \n");
    sb.append(" <UNIQUE_STEP_IDENTIFIER_SQL> \n");
    sb.append(" , WIS.CURRENT_STEP_TRANSACTION_ID  step_transaction_id \n");
    sb.append(" , WIS.ACTIVE_FLAG                  active_flag \n");
    sb.append(" <UNIQUE_VISIBLE_USER_STATUS_VALUE> \n");
    sb.append(" , ST.VISIBLE_ERROR_VALUE           visible_error_value \n");
    sb.append(" <UNIQUE_VISIBLE_RESULT_VALUE> \n");
    sb.append(" <UNIQUE_STATUS_CODE> \n");
    sb.append(" , ST.USER_COMMENT                  user_comment \n");
    sb.append(" , STask.SCHEDULED_TIME             scheduled_date \n");
    sb.append(" , ST.CONCURRENT_REQUEST_ID         concurrent_request_id \n");
    sb.append(" , AR.result_value                  result_value \n");
    sb.append(" , AR.delegated_flag                delegated_flag \n");
    sb.append(" , ST.LAST_UPDATE_DATE             LAST_UPDATE_DATE \n");
    sb.append(" , ST.LAST_UPDATED_BY              LAST_UPDATED_BY \n");
    sb.append(" , USR.USERNAME                     LAST_UPDATED_BY_USERNAME \n");
    sb.append(" , USR.FULL_NAME                    LAST_UPDATED_BY_FULLNAME \n");
    // Y only for a cancelled instance that is its own top instance, that is, whose source set
    // equals the top source set; cancelled child instances report N.
    sb.append(" , decode(wi.top_instance_source_set_id, wi.instance_source_set_id, decode(WI.STATUS,'CANCELLED','Y','N'), 'N') CANCELLED_FLAG \n");
    sb.append(" , decode(WI.STATUS,'OPEN','Y','N')    OPEN_FLAG \n");
    sb.append(" , WI.top_instance_source_type_code    top_instance_source_type_code \n");
    sb.append(" , WI.top_instance_source_set_id       top_instance_source_set_id \n");
    sb.append(" , WI.top_instance_source_id           top_instance_source_id \n");
    sb.append(" , ''                                  USER_IS_IN_DYNAMIC_SECURITY \n");
    // Calls the actable-flag function only for active steps and reports N for the rest; its ? is
    // the first bind parameter of the whole statement.
    sb.append(" , DECODE(WIS.ACTIVE_FLAG, 'Y', \n");
    sb.append("  KWFL_workflow_util.GET_ACTABLE_FLAG(WI.top_instance_source_set_id, \n");
    sb.append(" \t\t\t\t\t\t\t\t\t   WI.top_instance_source_id, \n");
    sb.append(" \t\t\t\t\t\t\t\t\t   WS.WORKFLOW_STEP_ID, \n");
    sb.append(" \t\t   ?\t\t\t\t\t\t   ), 'N' \n");
    sb.append("              ) ACTABLE_FLAG \n");
    sb.append(" , ST.EXECUTION_BATCH_ID             execution_batch_id \n");
    sb.append(" , ST.CHILD_REQUEST_ID               child_request_id \n");
    sb.append(" , ST.CHILD_PACKAGE_ID               child_package_id \n");
    sb.append(" FROM knta_scheduled_tasks STask \n");
    sb.append(" , kwfl_approval_recipients AR \n");
    sb.append(" , kwfl_step_transactions ST \n");
    sb.append(" , kwfl_workflow_instance_steps WIS \n");
    sb.append(" , kwfl_workflow_steps WS \n");
    sb.append(" , kwfl_workflow_instances WI \n");
    sb.append(" , kdlv_package_lines RL \n");
    sb.append(" , KNTA_USERS  USR ");
    sb.append(" <PACKAGE_FROM_CLAUSE> ");
    // Only instances whose top source type is 'CR' are read, and each is tied to its package line
    // through top_instance_source_id.
    sb.append(" WHERE WI.top_instance_source_type_code = 'CR' \n");
    sb.append(" AND RL.package_line_id = WI.top_instance_source_id + 0 \n");
    sb.append(" AND WS.enabled_flag || '' = 'Y' \n");
    sb.append(" AND WS.display_type_code IN ( \n");
    sb.append("'ALWAYS', \n");
    sb.append("'ONLY_WHEN_ACTIVE')\n");
    sb.append(" AND WIS.workflow_step_id + 0 = WS.workflow_step_id \n");
    sb.append(" AND WIS.workflow_instance_id = WI.workflow_instance_id + 0  \n");
    // The (+) outer joins on user, transaction, recipient and scheduled task keep a step row even
    // when it has no current transaction, leaving those columns null.
    sb.append(" AND ST.LAST_UPDATED_BY = USR.user_id(+) \n");
    sb.append(" AND WIS.current_step_transaction_id = ST.step_transaction_id (+) \n");
    sb.append(" AND ST.step_transaction_id = AR.step_transaction_id (+) \n");
    sb.append(" AND ST.scheduled_task_id = STask.scheduled_task_id (+) \n");
    sb.append(" <CONDITION_FOR_DLV_RLS> \n");
    // Filtering the outer-joined AR by the bound user keeps every step row and fills AR columns
    // only when that user is a recipient.
    sb.append(" AND ? = AR.user_id (+) \n");
    sb.append(" <PACKAGE_WHERE_CLAUSE> \n");

    return sb.toString();
  }

  /**
   * Fills every placeholder of the base query for packages. It joins KDLV_PACKAGES as PKG, limits
   * PKG to one package ID and takes the step identifier from a workflow function. For active
   * steps, the user status, result value and status code are rewritten from the package's status;
   * inactive steps keep the transaction's own values. Each replacement carries its own leading
   * comma or AND, because the placeholders sit between complete select items and conditions.
   */
  private static String getCellStatusesQueryForDeliver() {
    String SQL_STMT = getCellStatusesBaseQuery();

    // Replace <UNIQUE_VISIBLE_USER_STATUS_VALUE>
    SQL_STMT = StringUtils.replaceString(SQL_STMT, "<UNIQUE_VISIBLE_USER_STATUS_VALUE>",
        " , DECODE(WIS.ACTIVE_FLAG, 'Y', KDLV_PACKAGE_UTIL.get_pkg_status_meaning(PKG.package_id, ST.VISIBLE_USER_STATUS_VALUE, PKG.STATUS_CODE, 'N'), ST.VISIBLE_USER_STATUS_VALUE)  VISIBLE_USER_STATUS_VALUE ");

    // The three resource texts are the last arguments of get_value_by_blocking_status in the order
    // references, request, package, the same order as the codes in the status-code clause below.
    StringBuffer visibleResult = new StringBuffer(600);
    visibleResult.append(" , DECODE(WIS.ACTIVE_FLAG, ");
    visibleResult.append("          'Y', KDLV_PACKAGE_UTIL.get_value_by_blocking_status(PKG.package_id, ");
    visibleResult.append("                 ST.VISIBLE_RESULT_VALUE, PKG.status_code, '");
    // Each resource text is passed through parseQuotes before being put inside a SQL string
    // literal.
    visibleResult.append(StringUtils.parseQuotes(ResourceUtil.getValue("KNTA_Resources", "REQ_PENDING_REF_STATUS.TXT")));
    visibleResult.append("', '");
    visibleResult.append(StringUtils.parseQuotes(ResourceUtil.getValue("KNTA_Resources", "REQ_PENDING_REQUEST_STATUS.TXT")));
    visibleResult.append("', '");
    visibleResult.append(StringUtils.parseQuotes(ResourceUtil.getValue("KNTA_Resources", "REQ_PENDING_PACKAGE_STATUS.TXT")));
    visibleResult.append("'),      ST.VISIBLE_RESULT_VALUE)                   visible_result_value ");

    SQL_STMT = StringUtils.replaceString(SQL_STMT, "<UNIQUE_VISIBLE_RESULT_VALUE>", visibleResult.toString());

    // Same function as the result value, but it is fed ST.STATUS and fixed codes instead of
    // resource texts.
    StringBuffer statusCodeClause = new StringBuffer(600);
    statusCodeClause.append(" , DECODE(WIS.ACTIVE_FLAG, \n");
    statusCodeClause.append("          'Y', KDLV_PACKAGE_UTIL.get_value_by_blocking_status(PKG.package_id, ");
    statusCodeClause.append("                 ST.STATUS, PKG.status_code, '");
    statusCodeClause.append("PENDING_REFERENCES");
    statusCodeClause.append("', '");
    statusCodeClause.append("PENDING_REQUEST");
    statusCodeClause.append("', '");
    statusCodeClause.append("PENDING_PACKAGE");
    statusCodeClause.append("'),      ST.STATUS)                   status_code ");
    SQL_STMT = StringUtils.replaceString(SQL_STMT, "<UNIQUE_STATUS_CODE>", statusCodeClause.toString());

    SQL_STMT = StringUtils.replaceString(SQL_STMT, "<PACKAGE_FROM_CLAUSE>", " , KDLV_PACKAGES PKG ");

    // Supplies the second bind parameter, the package ID matched against the top source set.
    SQL_STMT = StringUtils.replaceString(SQL_STMT, "<CONDITION_FOR_DLV_RLS>", " AND WI.top_instance_source_set_id = ? ");
    SQL_STMT = StringUtils.replaceString(SQL_STMT, "<UNIQUE_STEP_IDENTIFIER_SQL>",
        " , KWFL_WORKFLOW_UTIL.get_unique_step_identifier(wis.workflow_instance_step_id) UNIQUE_STEP_IDENTIFIER ");

    // Replace <PACKAGE_WHERE_CLAUSE>
    SQL_STMT = StringUtils.replaceString(SQL_STMT, "<PACKAGE_WHERE_CLAUSE>", " AND PKG.package_id = ? ");

    return SQL_STMT;
  }
}
