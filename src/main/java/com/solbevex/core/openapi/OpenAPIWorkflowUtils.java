/*
 * Moves a request to the workflow step that matches a status name and checks whether a status name
 * exists at all. It looks up the request's workflow, finds the step for the status and calls the
 * database workflow engine's event procedure, committing only when the engine reports success. The
 * project variant first maps a project to its request id and then delegates to the request
 * variant. Each public method sets up its own connection holder from the context and releases it
 * in a finally block. Expected lookup failures go to the context's error collector, while
 * unexpected errors are wrapped in AppException.
 */
package com.solbevex.core.openapi;

import com.solbevex.core.arch.ConnectionHolder;
import com.solbevex.core.db.CallableStatementInfo;
import com.solbevex.core.db.CallableStatementResults;
import com.solbevex.core.db.ParameterizedStatement;
import com.solbevex.core.logging.LogManager;
import com.solbevex.core.server.AppException;
import com.solbevex.core.util.DBUtils;

import java.sql.CallableStatement;
import java.sql.ResultSet;
import java.sql.Timestamp;
import java.sql.Types;

/**
 * Holds no state, so the static methods can be called in any order; each one takes everything it
 * needs from the context and its arguments.
 */
public class OpenAPIWorkflowUtils {
    /**
     * Joins the request to its workflow, so one row is expected per request id; no row is reported
     * by the caller as an unknown workflow.
     */
    private static final String GET_WORKFLOW_AND_FIRST_STEP =
        "select req.workflow_id, " +
        "       wf.first_workflow_step_id " +
        "  from kcrt_requests req, " +
        "       kwfl_workflows wf " +
        " where req.request_id = :requestId " +
        "   and req.workflow_id = wf.workflow_id";

    /**
     * Restricted to one workflow; if several steps share the status name, only the first row
     * returned is read.
     */
    private static final String GET_TARGET_WORKFLOW_STEP =
        "select workflow_step_id " +
        "  from kcrt_wf_steps_status_xref_v " +
        " where workflow_id = :workflowId " +
        "   and status_name = :statusName";

    /**
     * Not restricted to any workflow, so a status used by a step in any workflow yields a row.
     */
    private static final String CHECK_WORKFLOW_STATUS =
        "select 1 rec_count " +
        "  from kcrt_wf_steps_status_xref_v " +
        " where status_name = :statusName";

    private static final String GET_PFM_REQUEST_ID =
        "select pfm_request_id " +
        "  from pm_projects " +
        " where project_id = :projectId";

    /**
     * The database date is used so that the entity last update date passed to the engine comes
     * from the database clock.
     */
    private static final String GET_CURRENT_DATE =
        "select current_date from dual";


    /**
     * Runs three lookups on one connection, then fires the engine event. It returns normally with
     * an error collected when the workflow, the step or the engine call fails, and throws
     * AppException when no user is logged on or when any statement fails. It commits only after
     * the engine returns message type 0.
     */
    public static void setRequestWorkflowStep(OpenAPIContext context, Integer requestId, String statusName, String messageHeader) throws AppException {

        ConnectionHolder connectionHolder = new ConnectionHolder();
        connectionHolder.setup(context.getRemoteServerConnection());

        ParameterizedStatement ps = null;
        ResultSet rs = null;
        CallableStatementInfo csi = null;
        CallableStatement cs = null;
        CallableStatementResults csr = null;
        try {
            // These zero defaults are never used downstream, because every lookup that finds no
            // row returns early.
            int workflowId = 0;
            int firstWfStepId = 0;
            int wfStepId = 0;
            Timestamp currentDate = null;
            // get workflow id and first workflow step id
            ps = new ParameterizedStatement(connectionHolder.con, GET_WORKFLOW_AND_FIRST_STEP);
            ps.setInt("requestId", requestId.intValue());
            rs = ps.executeQuery();
            if (rs.next()) {
                workflowId = rs.getInt("workflow_id");
                firstWfStepId = rs.getInt("first_workflow_step_id");
            }
            else {
                // Returning here skips the commit, and the finally block still releases the
                // connection and statements.
                context.getErrorCollector().addError(6, messageHeader+" could not find the workflow.");
                return;
            }
            // The current result set and statement are closed before the variables are reused,
            // because the finally block only closes whatever objects the variables hold last.
            rs.close();
            ps.close();
            // get workflow step for the given status name
            ps = new ParameterizedStatement(connectionHolder.con, GET_TARGET_WORKFLOW_STEP);
            ps.setInt("workflowId", workflowId);
            ps.setString("statusName", statusName);
            rs = ps.executeQuery();
            if (rs.next()) {
                wfStepId = rs.getInt("workflow_step_id");
            }
            else {
                context.getErrorCollector().addError(6, messageHeader+" could not find the workflow step for the givin status "+statusName);
                return;
            }
            rs.close();
            ps.close();
            // get current date
            ps = new ParameterizedStatement(connectionHolder.con, GET_CURRENT_DATE);
            rs = ps.executeQuery();
            // If no row comes back, currentDate stays null and is passed to the engine as a null
            // timestamp.
            if (rs.next()) {
                currentDate = rs.getTimestamp("current_date");
            }
            rs.close();
            ps.close();

            Integer userId = null;

            // Both null checks guard the chained getters, so a missing logon packet or user leaves
            // userId null instead of failing.
            if ((context.getLogonPacket() != null) && (context.getLogonPacket().getUser() != null)) {
                userId = context.getLogonPacket().getUser().getUserId();
            }

            // This check runs before the callable statement is built, so the engine is never
            // called without a user.
            if (userId == null) {
                throw new AppException(new Exception(messageHeader+"Could not find user id to set the workflow action"));
            }
            // execute the workflow
            csi = new CallableStatementInfo("KWFL_WORKFLOW_ENGINE.EVENT");
            /***************** Input parameters *******************/
            csi.add(1, "P_EVENT", Types.VARCHAR);
            // Inputs flagged 1 are numbered in the order they are added, starting with P_EVENT at
            // 1, so the 80 inputs here occupy positions 1 to 80. Inserting or reordering one
            // shifts every index used by the set calls and the null loop below.
            csi.add(1, "P_LAST_UPDATED_BY", Types.INTEGER);
            csi.add(1, "P_USR_DBG", Types.INTEGER);
            csi.add(1, "P_INSTANCE_SOURCE_TYPE_CODE", Types.VARCHAR);
            csi.add(1, "P_INSTANCE_SOURCE_SET_ID", Types.INTEGER);
            csi.add(1, "P_ENTITY_LAST_UPDATE_DATE", Types.TIMESTAMP);
            csi.add(1, "P_INSTANCE_SOURCE_ID", Types.INTEGER);
            csi.add(1, "P_STEP_TXN_GROUP_IN_LIST", Types.VARCHAR);
            csi.add(1, "P_WORKFLOW_STEP_ID", Types.INTEGER);
            csi.add(1, "P_RESULT_VALUE", Types.VARCHAR);
            csi.add(1, "P_VISIBLE_RESULT_VALUE", Types.VARCHAR);
            csi.add(1, "P_ERROR_VALUE", Types.VARCHAR);
            csi.add(1, "P_VISIBLE_ERROR_VALUE", Types.VARCHAR);
            csi.add(1, "P_ERROR_MESSAGE", Types.VARCHAR);
            csi.add(1, "P_VISIBLE_USER_STATUS_VALUE", Types.VARCHAR);
            csi.add(1, "P_USER_COMMENT", Types.VARCHAR);
            csi.add(1, "P_APPROVALS_REQUIRED_CODE", Types.VARCHAR);
            csi.add(1, "P_DELEGATED_TO_USER_ID", Types.INTEGER);
            csi.add(1, "P_SCHEDULED_DATE", Types.TIMESTAMP);
            csi.add(1, "P_SCHEDULE_PRIORITY_SEQUENCE", Types.INTEGER);
            csi.add(1, "P_EXECUTION_BATCH_ID", Types.INTEGER);
            csi.add(1, "P_CONCURRENT_REQUEST_ID", Types.INTEGER);
            csi.add(1, "P_TO_WORKFLOW_STEP_ID", Types.INTEGER);
            csi.add(1, "P_CHILD_PACKAGE_ID", Types.INTEGER);
            csi.add(1, "P_FIRST_WORKFLOW_STEP_ID", Types.INTEGER);
            csi.add(1, "P_SOURCE_ENVIRONMENT_ID", Types.INTEGER);
            csi.add(1, "P_DEST_ENVIRONMENT_ID", Types.INTEGER);
            csi.add(1, "P_SERVER_NAME", Types.VARCHAR);
            csi.add(1, "P_PARAMETERS_EXIST_FLAG", Types.VARCHAR);
            csi.add(1, "P_PARAMETER_SET_CONTEXT_ID", Types.INTEGER);
            csi.add(1, "P_PARAMETER1", Types.VARCHAR);
            csi.add(1, "P_VISIBLE_PARAMETER1", Types.VARCHAR);
            csi.add(1, "P_PARAMETER2", Types.VARCHAR);
            csi.add(1, "P_VISIBLE_PARAMETER2", Types.VARCHAR);
            csi.add(1, "P_PARAMETER3", Types.VARCHAR);
            csi.add(1, "P_VISIBLE_PARAMETER3", Types.VARCHAR);
            csi.add(1, "P_PARAMETER4", Types.VARCHAR);
            csi.add(1, "P_VISIBLE_PARAMETER4", Types.VARCHAR);
            csi.add(1, "P_PARAMETER5", Types.VARCHAR);
            csi.add(1, "P_VISIBLE_PARAMETER5", Types.VARCHAR);
            csi.add(1, "P_PARAMETER6", Types.VARCHAR);
            csi.add(1, "P_VISIBLE_PARAMETER6", Types.VARCHAR);
            csi.add(1, "P_PARAMETER7", Types.VARCHAR);
            csi.add(1, "P_VISIBLE_PARAMETER7", Types.VARCHAR);
            csi.add(1, "P_PARAMETER8", Types.VARCHAR);
            csi.add(1, "P_VISIBLE_PARAMETER8", Types.VARCHAR);
            csi.add(1, "P_PARAMETER9", Types.VARCHAR);
            csi.add(1, "P_VISIBLE_PARAMETER9", Types.VARCHAR);
            csi.add(1, "P_PARAMETER10", Types.VARCHAR);
            csi.add(1, "P_VISIBLE_PARAMETER10", Types.VARCHAR);
            csi.add(1, "P_PARAMETER11", Types.VARCHAR);
            csi.add(1, "P_VISIBLE_PARAMETER11", Types.VARCHAR);
            csi.add(1, "P_PARAMETER12", Types.VARCHAR);
            csi.add(1, "P_VISIBLE_PARAMETER12", Types.VARCHAR);
            csi.add(1, "P_PARAMETER13", Types.VARCHAR);
            csi.add(1, "P_VISIBLE_PARAMETER13", Types.VARCHAR);
            csi.add(1, "P_PARAMETER14", Types.VARCHAR);
            csi.add(1, "P_VISIBLE_PARAMETER14", Types.VARCHAR);
            csi.add(1, "P_PARAMETER15", Types.VARCHAR);
            csi.add(1, "P_VISIBLE_PARAMETER15", Types.VARCHAR);
            csi.add(1, "P_PARAMETER16", Types.VARCHAR);
            csi.add(1, "P_VISIBLE_PARAMETER16", Types.VARCHAR);
            csi.add(1, "P_PARAMETER17", Types.VARCHAR);
            csi.add(1, "P_VISIBLE_PARAMETER17", Types.VARCHAR);
            csi.add(1, "P_PARAMETER18", Types.VARCHAR);
            csi.add(1, "P_VISIBLE_PARAMETER18", Types.VARCHAR);
            csi.add(1, "P_PARAMETER19", Types.VARCHAR);
            csi.add(1, "P_VISIBLE_PARAMETER19", Types.VARCHAR);
            csi.add(1, "P_PARAMETER20", Types.VARCHAR);
            csi.add(1, "P_VISIBLE_PARAMETER20", Types.VARCHAR);
            csi.add(1, "P_PARAMETER21", Types.VARCHAR);
            csi.add(1, "P_VISIBLE_PARAMETER21", Types.VARCHAR);
            csi.add(1, "P_PARAMETER22", Types.VARCHAR);
            csi.add(1, "P_VISIBLE_PARAMETER22", Types.VARCHAR);
            csi.add(1, "P_PARAMETER23", Types.VARCHAR);
            csi.add(1, "P_VISIBLE_PARAMETER23", Types.VARCHAR);
            csi.add(1, "P_PARAMETER24", Types.VARCHAR);
            csi.add(1, "P_VISIBLE_PARAMETER24", Types.VARCHAR);
            csi.add(1, "P_PARAMETER25", Types.VARCHAR);
            csi.add(1, "P_VISIBLE_PARAMETER25", Types.VARCHAR);
            /******************* Output parameters **********************/
            csi.add(2, "O_EVENT_GROUP_ID", Types.INTEGER);
            // Outputs are flagged 2. Only the message type, name and text are read after
            // execution.
            csi.add(2, "O_EVENT_START_TIME", Types.TIMESTAMP);
            csi.add(2, "O_EVENT_GROUP_SYNCH_FLAG", Types.VARCHAR);
            csi.add(2, "O_EVENT_GROUP_NUM_EXECS", Types.INTEGER);
            csi.add(2, "O_MESSAGE_TYPE", Types.INTEGER);
            csi.add(2, "O_MESSAGE_NAME", Types.VARCHAR);
            csi.add(2, "O_MESSAGE", Types.VARCHAR);
            // build runs after every add and before csi.call is passed to prepareCall. The out
            // parameters are registered before any input is set.
            csi.build();
            cs = connectionHolder.con.prepareCall(csi.call);
            csi.registerOutParameters(cs);
            // Positions 1 to 7 carry the event name, the user, the logging level, the source type
            // code, the request id as set id, the database date and the request id again as source
            // id.
            csi.setString(cs, 1, "INSTANCE_SET_CREATE");
            csi.setInt(cs, 2, userId.intValue());
            csi.setInt(cs, 3, LogManager.getDefaultServerLoggingLevel());
            csi.setString(cs, 4, "IR");
            csi.setInt(cs, 5, requestId);
            csi.setTimestamp(cs, 6, currentDate);
            csi.setInt(cs, 7, requestId);
            // Position 23 is P_TO_WORKFLOW_STEP_ID, the 23rd input added above. It takes the step
            // found for the status name, and the loop below skips this index so the value is not
            // overwritten with null.
            csi.setInt(cs, 23, wfStepId);
            // all remaining parameters are passed as null
            for (int i=8; i<=80;i++) {
                // i runs from 8 to 80, which is 73 positions. 72 of them are set to null, and
                // position 23 keeps the step id set just above.
                if (i != 23) {
                    csi.setNull(cs, i);
                }
            }
            cs.execute();
            csr = csi.getCallableStatementResults(cs);
            // A non-zero message type is reported with the engine's own type, name and text, for
            // example "<header> failed to set workflow step: (type) name - message". Nothing is
            // committed in that case.
            if (csr.getInt("o_message_type") != 0) {
                context.getErrorCollector().addError(6,
                                                     messageHeader+" failed to set workflow step: ("+csr.getInt("o_message_type")+") "+csr.getString("o_message_name")+" - "+csr.getString("o_message"));
                return;
            }
            // commit changes
            connectionHolder.con.commit();
        }
        catch(Exception ex) {
            // Every checked or runtime exception from the lookups, the call or the commit reaches
            // the caller as an AppException.
            throw new AppException(ex);
        }
        finally {
            // This block also runs on the early returns above, so every exit path releases the
            // connection holder and closes the last statement, result set and callable statement.
            connectionHolder.cleanup();
            DBUtils.hardClose(ps);
            DBUtils.hardClose(rs);
            DBUtils.hardClose(cs);
        }
    }

    /**
     * Resolves the project's request id on its own connection, then delegates to
     * setRequestWorkflowStep with a project-specific message header.
     */
    public static void setProjectWorkflowStep(OpenAPIContext context, Integer projectId, String statusName) throws AppException {

        ConnectionHolder connectionHolder = new ConnectionHolder();
        connectionHolder.setup(context.getRemoteServerConnection());

        ParameterizedStatement ps = null;
        ResultSet rs = null;
        int requestId = 0;
        // Set only when the project row is missing, so the delegation below is skipped once an
        // error has been recorded.
        boolean failure = false;
        try {
            // get pfm request id for the project id
            ps = new ParameterizedStatement(connectionHolder.con, GET_PFM_REQUEST_ID);
            ps.setInt("projectId", projectId.intValue());
            rs = ps.executeQuery();
            if (rs.next()) {
                // JDBC getInt returns 0 for SQL NULL, so a project whose pfm_request_id is null
                // leaves requestId at 0; no error is recorded and the step is not set.
                requestId = rs.getInt("pfm_request_id");
            }
            else {
                failure = true;
                context.getErrorCollector().addError(6, "Project "+projectId.intValue()+
                                    " created but failed to set workflow step: could not find PFM request id for project "+projectId.intValue());
            }
            rs.close();
            ps.close();
        }
        catch(Exception ex) {
            throw new AppException(ex);
        }
        finally {
            // This connection is released before the delegation below, which sets up its own
            // holder, so the two connections are never held at once.
            connectionHolder.cleanup();
            DBUtils.hardClose(ps);
            DBUtils.hardClose(rs);
        }
        if ((requestId > 0) && !failure) {
            // The header ends with a dash, so a missing workflow for project 12 reads "Project 12
            // created but failed to set workflow status - could not find the workflow."
            setRequestWorkflowStep(context, new Integer(requestId), statusName,
                                   "Project "+projectId.intValue()+" created but failed to set workflow status -");
        }
    }

    /**
     * Returns true when any workflow has a step with this status. A request whose own workflow
     * lacks the status can still fail later in setRequestWorkflowStep.
     */
    public static boolean isValidWorkflowStatus(OpenAPIContext context, String statusName) throws AppException {

        ConnectionHolder connectionHolder = new ConnectionHolder();
        connectionHolder.setup(context.getRemoteServerConnection());

        ParameterizedStatement ps = null;
        ResultSet rs = null;
        boolean found = false;
        try {
            // check whether any workflow step has the given status name
            ps = new ParameterizedStatement(connectionHolder.con, CHECK_WORKFLOW_STATUS);
            ps.setString("statusName", statusName);
            rs = ps.executeQuery();
            // Only the first row is checked, so duplicates across workflows make no difference.
            if (rs.next()) {
                found = true;
            }
            rs.close();
            ps.close();
        }
        catch(Exception ex) {
            throw new AppException(ex);
        }
        finally {
            connectionHolder.cleanup();
            DBUtils.hardClose(ps);
            DBUtils.hardClose(rs);
        }
        // Returned after the finally block has run, so the connection is already released when the
        // caller sees the result.
        return found;
    }
}
