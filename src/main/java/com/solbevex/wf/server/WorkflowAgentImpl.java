/*
 * Handles server-side workflow lookups and maintenance, mostly by running SQL through QueryAgent
 * against the workflow, request, package and distribution tables. It checks whether workflows and
 * steps are in use and builds reference lists. It validates parent and child workflows and
 * executions for release distribution use, and finds the default request type or package workflow
 * for spawned children. It also starts a background thread that rebuilds resolved security tokens.
 * Most methods are stateless, and ME is the shared instance. The static SQL strings are built once
 * at class load, and several of them reuse the IN_USE_STATUS fragment.
 */
package com.solbevex.wf.server;

import com.solbevex.core.arch.ConnectionHolder;
import com.solbevex.core.arch.Home;
import com.solbevex.core.arch.QueryRequest;
import com.solbevex.core.arch.QueryResult;
import com.solbevex.core.arch.SPCaller;
import com.solbevex.core.db.DBConstants;
import com.solbevex.core.db.LockException;
import com.solbevex.core.logging.LogLevel;
import com.solbevex.core.logging.LogManager;
import com.solbevex.core.logging.Logger;
import com.solbevex.core.packet.NotificationQueryPacket;
import com.solbevex.core.packet.ReferenceListPacket;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.NotificationAgent;
import com.solbevex.core.server.QueryAgent;
import com.solbevex.core.server.RemoteServerConnection;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.util.CodeString;
import com.solbevex.crt.server.RequestDBAdapterImpl;
import com.solbevex.wf.bean.Workflow;
import com.solbevex.wf.db.WorkflowConstant;
import com.solbevex.wf.packet.TokenPreparseReturnPacket;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Implementation of the RemoteWorkflowAgent interface.
 */
public class WorkflowAgentImpl implements RemoteWorkflowAgent {
    /// Public
    public static final WorkflowAgentImpl ME = new WorkflowAgentImpl();
    /// Protected
    protected static Logger logger = LogManager.getLogger("com.solbevex.wf");
    /// Private
    private static final String QUERY_STEP_REQ_INFO = "SELECT wf.default_child_req_rt_id wf_rt_id, "
            + "      wf.default_child_req_rt_name wf_rt_name, "
            + "      wfs.default_child_req_rt_id wfs_rt_id, "
            + "      wfs.default_child_req_rt_name wfs_rt_name "
            + " FROM kwfl_workflow_steps_v wfs, "
            + "      kwfl_workflows_v wf, "
            + "      kwfl_step_transactions st"
            + " WHERE st.workflow_id = wf.workflow_id "
            + "  AND st.workflow_step_id = wfs.workflow_step_id "
            + "  AND st.step_transaction_id = ?";
    /**
     * Workflow-level form of QUERY_STEP_REQ_INFO, keyed directly by workflow_id, giving only the
     * workflow's default child request type in columns 0 and 1.
     */
    private static final String QUERY_WF_REQ_INFO = "SELECT wf.default_child_req_rt_id wf_rt_id, "
            + "      wf.default_child_req_rt_name wf_rt_name "
            + " FROM kwfl_workflows_v wf"
            + " WHERE wf.workflow_id = ?";
    /**
     * Same shape as QUERY_STEP_REQ_INFO but for default child package workflows: columns 0-1 hold
     * the workflow's default and columns 2-3 the step's, both found through the step transaction.
     */
    private static final String QUERY_STEP_PKG_INFO = "SELECT wf.default_child_pkg_wf_id wf_pkg_wf_id, "
            + "      wf.default_child_pkg_wf_name wf_pkg_wf_name, "
            + "      wfs.default_child_pkg_wf_id wfs_pkg_wf_id, "
            + "      wfs.default_child_pkg_wf_name wfs_pkg_wf_name "
            + " FROM kwfl_workflow_steps_v wfs, "
            + "      kwfl_workflows_v wf, "
            + "      kwfl_step_transactions st"
            + " WHERE st.workflow_id = wf.workflow_id "
            + "  AND st.workflow_step_id = wfs.workflow_step_id "
            + "  AND st.step_transaction_id = ?";
    /**
     * Workflow-level default child package workflow, keyed by workflow_id, in columns 0 (ID) and 1
     * (name).
     */
    private static final String QUERY_WF_PKG_INFO = "SELECT wf.default_child_pkg_wf_id wf_pkg_wf_id, "
            + "      wf.default_child_pkg_wf_name wf_pkg_wf_name "
            + " FROM kwfl_workflows_v wf"
            + " WHERE wf.workflow_id = ?";
    /**
     * One row per enabled or disabled WORKFLOW-type step whose source is the given workflow,
     * capped by ROWNUM at 200 rows. Each row holds a localized entity label, the parent workflow
     * name and a "step N. name" label built from sort_order.
     */
    private static String QUERY_REFERENCES =
            "SELECT KNTA_I18N_RESOURCE.GET('WORKFLOW_ENTITY_NAME.TXT'), W.workflow_name, ( KNTA_I18N_RESOURCE.GET('RPT_STEP.TXT') || ' ' || TO_CHAR(WS.sort_order) || '. ' || WS.step_name )" +
                    " FROM kwfl_workflows W, kwfl_workflow_steps WS" +
                    " WHERE WS.step_type_code = 'WORKFLOW'" +
                    " AND WS.step_source_id = TO_NUMBER(?) " +
                    " AND W.workflow_id > 0 " +
                    " AND W.workflow_id = WS.workflow_id " +
                    " AND ROWNUM <= 200" +
                    " ORDER BY W.workflow_name, WS.sort_order";
    // Workflow command IDs of executions not allowed in package and release distribution workflows
    protected static String BAD_EXECUTIONS_IN_PACKAGE_RD_WFS = "(5,6,8,9,4) ";
    //All workflows which are not in finished state
    private static String IN_USE_STATUS =
            "T1.status_code NOT IN ( " +
                    "   '" + WorkflowConstant.PARENT_STATUS_CANCELLED + "', '" + WorkflowConstant.PARENT_STATUS_CLOSED_SUCCESS + "', " +
                    "'" + WorkflowConstant.PARENT_STATUS_CLOSED_FAILURE + "', '" + WorkflowConstant.PARENT_STATUS_CLOSED_MIXED + "') ";
    /**
     * The four *_USE queries and QUERY_DIST_USE each take the workflow_id as their single
     * parameter and return one ID column. The sub-workflow variants reach the top-level entity
     * through KWFL_WORKFLOW_INSTANCES instead of the entity's own workflow_id column.
     */
    private static String QUERY_SUBWF_REQUEST_USE =
            "SELECT distinct T1.request_id" +
                    " FROM KCRT_REQUESTS T1, KWFL_WORKFLOW_INSTANCES WI" +
                    " WHERE WI.workflow_id = ? AND WI.top_instance_source_type_code = 'IR' and t1.request_id = wi.top_instance_source_id and " + IN_USE_STATUS;
    /**
     * Appends IN_USE_STATUS, so T1 must be the table alias that carries status_code.
     */
    private static String QUERY_REQUEST_USE = "select distinct t1.request_id from kcrt_requests t1 where t1.workflow_id = ? and " + IN_USE_STATUS;
    private static String QUERY_SUBWF_PACKAGE_USE =
            "SELECT distinct T1.package_id FROM KDLV_PACKAGES T1, KWFL_WORKFLOW_INSTANCES WI" +
                    " WHERE WI.workflow_id = ? AND WI.top_instance_source_type_code = 'CR' AND T1.package_id = WI.top_instance_source_set_id AND " + IN_USE_STATUS;
    /**
     * Packages whose own workflow_id matches and whose status_code is not one of the four closed
     * or cancelled states.
     */
    private static String QUERY_PACKAGE_USE = "SELECT distinct T1.package_id FROM KDLV_PACKAGES T1 WHERE T1.workflow_id = ? AND " + IN_USE_STATUS;
    /**
     * Distributions are filtered on the instance status 'OPEN' rather than on IN_USE_STATUS.
     */
    private static String QUERY_DIST_USE = "SELECT DISTINCT(T1.distribution_id) FROM KREL_Distributions T1, KWFL_WORKFLOW_INSTANCES WI \n" +
            "WHERE WI.workflow_id = ? AND WI.top_instance_source_type_code = 'DIST' AND \n" +
            "T1.distribution_id = WI.top_instance_source_id AND \n" +
            " WI.status = 'OPEN' ";

    /**
     * Returns a two-element array: index 0 is the In_Use result read as a boolean string, and
     * index 1 is the In_Reference result as an Integer.
     */
    public Object[] checkInUse(Integer wfid, RemoteServerConnection serverCon) throws AppException {
        ConnectionHolder c = new ConnectionHolder();
        try {
            c.setup(serverCon);

            QueryRequest req = new QueryRequest();

            // The workflow ID is bound twice because the SELECT holds two placeholders, one for
            // each database function.
            req.addSQL("SELECT kwfl_workflows_TH.In_Use(?),");
            req.addSQL("       kwfl_workflows_TH.In_Reference(?)");
            req.addSQL("       FROM DUAL");
            req.addParameter(wfid);
            req.addParameter(wfid);

            QueryResult res = QueryAgent.executeQuery(c.con, req);
            Object[] rv = new Object[2];
            rv[0] = res.getBoolString(0, 0);
            rv[1] = res.getInteger(1, 0);

            return rv;
        } finally {
            // Runs on success and on failure, so the connection taken in setup is always handed
            // back through cleanup.
            c.cleanup();
        }
    }

    /**
     * Spawns a worker thread that processes the workflow's security tokens.
     *
     * @param  wfid             The workflow_id to fire the token parse event on.
     * @param  securityTokenChanges The workflow_step_security_ids of those tokens to be deleted / rebuilt in the tables.
     * @param  rsc              The server connection (an instance of ServerConnectionImpl here)
     * @param  lockWf           If true, the workflow will be locked
     * @throws AppException     Error loading or locking the workflow.
     */
    public void fireTokenParseEvent(final Integer wfid, final Set securityTokenChanges, final RemoteServerConnection rsc, final boolean lockWf) throws AppException {
        // The cast requires callers to pass a ServerConnectionImpl; any other
        // RemoteServerConnection fails here with ClassCastException.
        final ServerConnectionImpl serverCon = (ServerConnectionImpl) rsc;
        // lock wf so it proceeds with parsing tokens
        final Workflow wf;
        try {
            // Loading and optional locking happen on the caller's thread, so a LockException
            // reaches the caller as an AppException before any thread starts.
            wf = (Workflow) Home.load(Workflow.class, wfid, serverCon);
            if (lockWf) wf.lock(serverCon);
        } catch (LockException le) {
            throw new AppException(le);
        }
        // Progress reports go to a listener tagged with the workflow name, for example "WF:Deploy"
        // for a workflow named Deploy.
        final WorkflowUpdateResultListener updateResultsListener = createUpdateResultsListener(serverCon, wf.getWorkflowName());
        // The thread gets this agent, the connection, the lock flag, the loaded workflow, the
        // listener and the token ID set; the method returns right after start without waiting for
        // it.
        Thread tokenParseThread = new WorkflowAgentImplClosure(this, serverCon, lockWf, wf, updateResultsListener, securityTokenChanges);
        // The thread name records whether the workflow was new at load time, for example
        // "WorkflowUpdateEventThread (UPDATE)" for an existing one.
        tokenParseThread.setName("WorkflowUpdateEventThread (" + (wf.isNew() ? "INSERT" : "UPDATE") + ")");
        tokenParseThread.start();
    }

    /**
     * Deletes the changed resolved security tokens and resolves missing tokens for every open entity using the workflow.
     *
     * @param  dbCon                The connection object.
     * @param  wf                   The <code>Workflow</code> that fired the initial token parse event.
     * @param  updateListener       The listener that gets status reports. Can be <code>null</code>.
     * @param  securityTokenChanges The workflow_step_security_ids of those tokens to be deleted / rebuilt in the tables
     * @return                     status of method call.
     * @throws AppException         Unexpected error in database or ui environment.
     * @throws SQLException         Unexpected error in database.
     */
    final TokenPreparseReturnPacket processDynamicSecurity(Connection dbCon, Workflow wf, WorkflowUpdateResultListener updateListener, Set securityTokenChanges) throws AppException, SQLException {
        // Runs in three phases: first find the open entities that use the workflow, then delete
        // the changed resolved tokens, then call the resolver stored procedure once per entity
        // while reporting progress.
        Statement stmt = null;
        Integer userID = wf.getLastUpdatedBy();
        String productScope = wf.getProductScopeCode();
        Boolean subworkflowFlag = wf.getSubWorkflowFlag();
        QueryRequest req = new QueryRequest();
        // The product scope picks the query: RI reads requests, AI reads packages, and RD reads
        // distributions. The sub-workflow flag switches RI and AI to the instance-based queries.
        if (productScope.equals("RI")) {
            if (subworkflowFlag)
                req.addSQL(QUERY_SUBWF_REQUEST_USE);
            else
                req.addSQL(QUERY_REQUEST_USE);
        } else if (productScope.equals("AI")) {
            if (subworkflowFlag)
                req.addSQL(QUERY_SUBWF_PACKAGE_USE);
            else
                req.addSQL(QUERY_PACKAGE_USE);
        } else if (productScope.equals("RD")) {
            req.addSQL(QUERY_DIST_USE);
        }
        req.addParameter(wf.getWorkflowId());
        QueryResult res = QueryAgent.executeQuery(dbCon, req);
        // The row count is taken before the token deletion, and it is also the total that later
        // progress packets report.
        int rows = res.getRowCount();
        // remove the previous tokens from the resolved table
        if (securityTokenChanges != null && securityTokenChanges.size() > 0) {
            // Splits the changed IDs into comma-separated IN lists of about 225 characters, so no
            // single DELETE gets an oversized IN clause. For example, IDs 101 and 102 become the
            // single list "101,102".
            List listOfChangedTokenIDs = new ArrayList();
            StringBuffer changedTokenIDs = new StringBuffer();
            Iterator iter = securityTokenChanges.iterator();
            while (iter.hasNext()) {
                changedTokenIDs.append(iter.next().toString());
                // A list that passes 225 characters is closed right after its last ID with no
                // trailing comma, and the next ID starts a fresh buffer.
                if (changedTokenIDs.length() > 225) { // start a new IN list once the current one passes 225 characters
                    listOfChangedTokenIDs.add(changedTokenIDs.toString());
                    changedTokenIDs = new StringBuffer();
                } else if (iter.hasNext()) {
                    changedTokenIDs.append(",");
                } else {
                    listOfChangedTokenIDs.add(changedTokenIDs.toString());
                }
            }
            // One Statement runs one DELETE per chunk and is closed after the loop; the deletion
            // happens even when no entities use the workflow.
            stmt = dbCon.createStatement();
            iter = listOfChangedTokenIDs.iterator();
            while (iter.hasNext()) {
                String inClause = (String) iter.next();
                stmt.executeUpdate("delete from kwfl_resolved_sec_tokens where workflow_step_security_id IN (" + inClause + ")");
            }
            stmt.close();
        }
        // With no entities to re-resolve, success is returned with 0 processed out of 0, and the
        // listener is never told anything.
        if (rows == 0) {
            return new TokenPreparseReturnPacket(TokenPreparseReturnPacket.SUCCESSFUL, 0, 0);
        }
        // The first packet tells the listener that work has started, with 0 done out of the total
        // row count.
        if (updateListener != null) {
            updateListener.handleResults(new TokenPreparseReturnPacket(TokenPreparseReturnPacket.IN_PROGRESS, 0, rows));
        }
        // The resolver takes the entity ID and an entity type code. It runs as the workflow's last
        // updater with logging off and reuses the caller's connection, so it shares that
        // connection's transaction.
        SPCaller parser = new SPCaller("KWFL_PARSE_SECURITY_TOKENS", "RESOLVE_MISSING_SEC_TOKENS", new String[]{"P_SOURCE_SET_ID", "P_SOURCE_ENTITY_ID"}, null, null);
        parser.setConnection(dbCon);
        parser.setUserID(userID);
        parser.setUserDebugLevel(LogLevel.OFF);
        for (int i = 0; i < rows; i++) {
            // Column 0 holds the request, package or distribution ID returned by the scope query.
            Integer anID = res.getInteger(0, i);
            // The second argument is the entity code paired with each scope: 20 for RI, 1 for AI,
            // 40 for RD.
            if (productScope.equals("RI"))
                parser.call(new Object[]{anID, new Integer(20)});
            else if (productScope.equals("AI"))
                parser.call(new Object[]{anID, new Integer(1)});
            else if (productScope.equals("RD"))
                parser.call(new Object[]{anID, new Integer(40)});
            // Progress uses the zero-based index after each call, so with 3 rows the listener sees
            // 0, 1 and 2 out of 3 before the final success packet.
            if (updateListener != null) {
                updateListener.handleResults(new TokenPreparseReturnPacket(TokenPreparseReturnPacket.IN_PROGRESS, i, rows));
            }
            // For request scope, each resolved request is dropped from the request adapter's
            // cache, so the next read of that request does not come from the cache.
            if (productScope.equals("RI"))
                RequestDBAdapterImpl.ME.getCache().remove(anID);

        }
        // Success reports every row as processed, for example 3 of 3.
        return new TokenPreparseReturnPacket(TokenPreparseReturnPacket.SUCCESSFUL, rows, rows);
    }

    /**
     * The database function takes the workflow ID before the step ID, matching the order the
     * parameters are added. Only an exact "Y" counts as in use.
     */
    public boolean isStepInUse(Integer stepID, Integer wfID, RemoteServerConnection serverCon) throws AppException {
        ConnectionHolder c = new ConnectionHolder();
        try {
            c.setup(serverCon);
            QueryRequest req = new QueryRequest();
            req.addSQL("SELECT kwfl_workflow_steps_TH.In_Use(?, ?) FROM DUAL");
            req.addParameter(wfID);
            req.addParameter(stepID);
            QueryResult res = QueryAgent.executeQuery(c.con, req);
            return res.getString(0, 0).equals("Y");
        } finally {
            c.cleanup();
        }

    }

    /**
     * Builds the progress listener on the given connection with the label "WF:" followed by the
     * workflow name.
     */
    private WorkflowUpdateResultListener createUpdateResultsListener(ServerConnectionImpl serverCon, String name) throws AppException {
        WorkflowUpdateResultListener rv = new WorkflowUpdateResultListener(serverCon, new StringBuffer().append("WF:").append(name).toString());
        return rv;
    }

    // Finds release distribution workflows that use the given workflow as an enabled sub-workflow step
    public QueryResult getInvalidParentSubWorkflows(int workflowId, Boolean useInReleaseDistributionflag, RemoteServerConnection serverCon) throws AppException {
        // A null request from the builder means the check does not apply, and an empty QueryResult
        // is returned without touching the database.
        QueryRequest req = buildIPSWQueryRequest(workflowId, useInReleaseDistributionflag);
        if (req == null)
            return new QueryResult();
        else
            return QueryAgent.executeQuery(serverCon, req);
    }

    /**
     * Same check as the overload above, but run on an existing JDBC Connection instead of a server
     * connection.
     */
    public QueryResult getInvalidParentSubWorkflows(int workflowId, Boolean useInReleaseDistributionflag, Connection con) throws AppException {
        QueryRequest req = buildIPSWQueryRequest(workflowId, useInReleaseDistributionflag);
        if (req == null)
            return new QueryResult();
        else
            return QueryAgent.executeQuery(con, req);
    }

    /**
     * Returns null for a non-positive workflow ID or when the flag is true; otherwise it returns a
     * query for release distribution parents that have an enabled sub-workflow step pointing at
     * this workflow.
     */
    private QueryRequest buildIPSWQueryRequest(int workflowId, Boolean useInReleaseDistributionflag) throws AppException {
        if (workflowId <= 0) return null;

        // only checked when the flag is 'N'
        if (useInReleaseDistributionflag) return null;
        QueryRequest req = new QueryRequest();
        req.addSQL("select w.workflow_id WORKFLOW_ID, ");
        req.addSQL(" w.workflow_name WORKFLOW_NAME, ");
        req.addSQL(" w.use_in_release_dist_flag USE_IN_RELEASE_DIST_FLAG");
        req.addSQL(" from kwfl_workflows w, kwfl_workflow_steps ws ");
        req.addSQL(" where w.workflow_id = ws.workflow_id ");
        // A parent qualifies either through its release distribution flag or because its product
        // scope is RD.
        req.addSQL("  and (w.use_in_release_dist_flag = 'Y' or w.product_scope_code = 'RD') ");
        req.addSQL("  and ws.enabled_flag = 'Y' ");
        req.addSQL("  and ws.step_type_code = 'WORKFLOW' ");
        req.addSQL("  and ws.step_source_id = ? ");
        req.addParameter(new Integer(workflowId));
        return req;
    }

    // Finds child workflows among the given IDs that are not usable in release distribution
    public QueryResult getInvalidChildSubWorkflows(String childIDs, Boolean useInReleaseDistributionflag, RemoteServerConnection serverCon) throws AppException {
        // A null or empty ID string returns an empty result without running a query.
        if (childIDs == null || childIDs.equals("")) return new QueryResult();

        // only checked when the flag is still 'Y'
        if (!useInReleaseDistributionflag) return new QueryResult();

        QueryRequest req = new QueryRequest();

        // Selects child workflows from the comma-separated list whose release distribution flag is
        // 'N'. The IDs are bound as parameters through bindIDList, not placed in the SQL text.
        req.addSQL("select workflow_id, workflow_name, use_in_release_dist_flag from kwfl_workflows w where w.use_in_release_dist_flag = 'N'   and w.workflow_id in (" + bindIDList(req, childIDs) + ")");
        return QueryAgent.executeQuery(serverCon, req);
    }

    /**
     * Returns the COMMAND-type executions from the comma-separated list whose workflow_command_id
     * is in BAD_EXECUTIONS_IN_PACKAGE_RD_WFS. It returns an empty result when the list is blank or
     * the flag is false.
     */
    public QueryResult getInvalidChildExecutions(String childIDs, Boolean useInReleaseDistributionflag, RemoteServerConnection serverCon) throws AppException {
        if (childIDs == null || childIDs.equals("")) return new QueryResult();

        // only checked when the flag is still 'Y'
        if (!useInReleaseDistributionflag) return new QueryResult();

        QueryRequest req = new QueryRequest();

        // The command ID list is placed directly in the SQL text, while the execution IDs are
        // bound as parameters.
        req.addSQL("select ce.execution_id EXECUTION_ID, ce.execution_name EXECUTION_NAME, ce.workflow_command_id WORKFLOW_COMMAND_ID from kwfl_executions ce where ce.workflow_command_id in " + BAD_EXECUTIONS_IN_PACKAGE_RD_WFS + "  and ce.execution_type_code = '" + "COMMAND" + "' and ce.execution_id in (" + bindIDList(req, childIDs) + ")");

        return QueryAgent.executeQuery(serverCon, req);
    }

    // Binds each comma separated ID as a parameter and returns the matching placeholder list
    private String bindIDList(QueryRequest req, String ids) {
        // Each piece becomes one "?" and one string parameter, added in the same order, so "12,
        // 15" gives "?,?" bound to "12" and "15". It must run before any later parameter is added
        // to the request.
        String[] parts = ids.split(",");
        StringBuffer placeholders = new StringBuffer();
        for (int i = 0; i < parts.length; i++) {
            if (i > 0) placeholders.append(",");
            placeholders.append("?");
            req.addParameter(parts[i].trim());
        }
        return placeholders.toString();
    }

    /**
     * Entity 20 looks up a default request type and entity 1 a default package workflow. A step
     * transaction ID takes precedence over the workflow ID; any other entity value, or both IDs
     * null, returns BLANK_CS.
     */
    public CodeString getSpawnedChildDefaultRTOrPkgWf(int childEntityID, Integer workflowID, Integer stepTXID, RemoteServerConnection serverCon) throws AppException {
        if (20 == childEntityID) {
            // for default request type
            if (stepTXID != null) {
                return getSpawnFromStepDefaultRT(stepTXID, serverCon);
            } else if (workflowID != null) {
                return getSpawnFromRefDefaultRT(workflowID, serverCon);
            }
        } else if (1 == childEntityID) {
            // for default workflow
            if (stepTXID != null) {
                return getSpawnFromStepDefaultPkgWf(stepTXID, serverCon);
            } else if (workflowID != null) {
                return getSpawnFromRefDefaultPkgWf(workflowID, serverCon);
            }
        }
        return DBConstants.BLANK_CS;
    }

    /**
     * Reads only the first row. A non-zero step default wins, otherwise a non-zero workflow
     * default is used, so step ID 0 with workflow ID 7 returns the workflow's name paired with 7.
     */
    private CodeString getSpawnFromStepDefaultRT(Integer stepTXID, RemoteServerConnection serverCon) throws AppException {
        QueryRequest req = new QueryRequest();
        req.addSQL(QUERY_STEP_REQ_INFO);
        req.addParameter(stepTXID);
        QueryResult res = QueryAgent.executeQuery(serverCon, req);
        if (res.getRowCount() > 0) {
            // step default request type
            Integer stepDefaultRTID = res.getInteger(2, 0);
            // An ID of 0 is treated as "no default set" and falls through to the next choice.
            if (stepDefaultRTID.intValue() != 0) {
                return new CodeString(res.getString(3, 0), stepDefaultRTID);
            }
            // workflow default request type
            Integer wfDefaultRTID = res.getInteger(0, 0);
            if (wfDefaultRTID.intValue() != 0) {
                return new CodeString(res.getString(1, 0), wfDefaultRTID);
            }
        }
        return DBConstants.BLANK_CS;
    }

    /**
     * Only the workflow-level default is available here; a 0 ID or no row gives BLANK_CS.
     */
    private CodeString getSpawnFromRefDefaultRT(Integer workflowID, RemoteServerConnection serverCon) throws AppException {
        QueryRequest req = new QueryRequest();
        req.addSQL(QUERY_WF_REQ_INFO);
        req.addParameter(workflowID);
        QueryResult res = QueryAgent.executeQuery(serverCon, req);
        if (res.getRowCount() > 0) {
            // workflow default request type
            Integer wfDefaultRTID = res.getInteger(0, 0);
            if (wfDefaultRTID.intValue() != 0) {
                return new CodeString(res.getString(1, 0), wfDefaultRTID);
            }
        }
        return DBConstants.BLANK_CS;
    }

    /**
     * Same precedence as the request type variant: a non-zero step default package workflow comes
     * first, then the workflow's own default, else BLANK_CS.
     */
    private CodeString getSpawnFromStepDefaultPkgWf(Integer stepTXID, RemoteServerConnection serverCon) throws AppException {
        QueryRequest req = new QueryRequest();
        req.addSQL(QUERY_STEP_PKG_INFO);
        req.addParameter(stepTXID);
        QueryResult res = QueryAgent.executeQuery(serverCon, req);
        if (res.getRowCount() > 0) {
            // step default workflow
            Integer stepDefaultPkgWfID = res.getInteger(2, 0);
            if (stepDefaultPkgWfID.intValue() != 0) {
                return new CodeString(res.getString(3, 0), stepDefaultPkgWfID);
            }
            // workflow default workflow
            Integer wfDefaultPkgWfID = res.getInteger(0, 0);
            if (wfDefaultPkgWfID.intValue() != 0) {
                return new CodeString(res.getString(1, 0), wfDefaultPkgWfID);
            }
        }
        return DBConstants.BLANK_CS;
    }

    /**
     * Reads the workflow's default child package workflow; a 0 ID or a missing workflow gives
     * BLANK_CS.
     */
    private CodeString getSpawnFromRefDefaultPkgWf(Integer workflowID, RemoteServerConnection serverCon) throws AppException {
        QueryRequest req = new QueryRequest();
        req.addSQL(QUERY_WF_PKG_INFO);
        req.addParameter(workflowID);
        QueryResult res = QueryAgent.executeQuery(serverCon, req);
        if (res.getRowCount() > 0) {
            // workflow default workflow
            Integer wfDefaultPkgWfID = res.getInteger(0, 0);
            if (wfDefaultPkgWfID.intValue() != 0) {
                return new CodeString(res.getString(1, 0), wfDefaultPkgWfID);
            }
        }
        return DBConstants.BLANK_CS;
    }

    /**
     * Each result row becomes one reference item of entity label, workflow name and step label, so
     * at most 200 items are added.
     */
    public ReferenceListPacket computeReferenceList(Integer workflowId, RemoteServerConnection serverCon) throws AppException {
        ReferenceListPacket rv = new ReferenceListPacket();
        // Populate it
        QueryRequest req = new QueryRequest();
        req.addSQL(QUERY_REFERENCES);
        req.addParameter(workflowId);
        QueryResult res = QueryAgent.executeQuery(serverCon, req);
        for (int i = 0; i < res.getRowCount(); i++) {
            rv.addReferenceItem(res.getString(0, i), res.getString(1, i), res.getString(2, i));
        }
        return rv;
    }

    /**
     * Exact name match against the view; if several rows match, the first row's ID is returned.
     */
    public Integer getIDFromName(String workflowName, RemoteServerConnection serverCon) throws AppException {
        QueryRequest req;
        QueryResult res;
        req = new QueryRequest();
        req.addSQL("select workflow_id from kwfl_workflows_v where workflow_name = ?");
        req.addParameter(workflowName);
        res = QueryAgent.executeQuery(serverCon, req);
        // An unknown name is reported as ENTITY_NOT_FOUND rather than returned as null.
        if (res.getRowCount() == 0) {
            throw new AppException("KNTA_Messages", "ENTITY_NOT_FOUND", new StringBuffer().append("Workflow name '").append(workflowName).append("' is not valid").toString());
        }
        return res.getInteger(0, 0);
    }

    /**
     * Reads a file from the icons folder relative to the process working directory. It returns its
     * bytes, or null when the file is missing, resolves outside that folder, or reading fails.
     */
    public byte[] getImageIconData(String filename, RemoteServerConnection rsc) throws AppException {
        ServerConnectionImpl serverCon = (ServerConnectionImpl) rsc;
        RandomAccessFile fis = null;
        String username = null;

        // A null connection is allowed; the username only decides which logging call is used.
        if (serverCon != null) username = serverCon.getUsername();
        try {
            File file = new File(new StringBuffer().append("icons/").append(filename).toString());
            // The canonical path check runs before the existence check, so names such as "../x"
            // that resolve outside icons return null.
            if (isInsideFolder(new File("icons"), file) && file.exists()) {
                // The buffer is sized from the file length cast to int, and readFully fills it
                // completely or throws.
                byte[] data = new byte[(int) file.length()];

                fis = new RandomAccessFile(file, "r");
                fis.readFully(data);
                return data;
            } else {
                return null;
            }
        } catch (IOException ex) {
            // Read failures are logged at DEBUG, with the username when known, and turned into a
            // null return.
            if (username == null) {
                logger.log(LogLevel.DEBUG, ex);
            } else {
                logger.log(LogLevel.DEBUG, ex, username);
            }
            return null;
        } finally {
            // Errors from close are ignored, so they never replace the returned data or the null.
            if (fis != null) {
                try {
                    fis.close();
                } catch (Exception ex) {
                }
            }
        }
    }

    /**
     * Compares canonical paths, so "." and ".." segments and links are resolved before the prefix
     * test.
     */
    private static boolean isInsideFolder(File folder, File file) throws IOException {
        String folderPath = folder.getCanonicalPath();
        // The trailing separator stops sibling folders from matching, for example
        // /app/icons2/a.png against /app/icons/.
        if (!folderPath.endsWith(File.separator)) {
            folderPath = folderPath + File.separator;
        }
        return file.getCanonicalPath().startsWith(folderPath);
    }

    /**
     * Delegates to NotificationAgent, and the cast requires a ServerConnectionImpl.
     */
    public NotificationQueryPacket loadNotificationQueryPacket(RemoteServerConnection serverCon, Integer notificationTypeID, Integer notificationID) throws AppException {
        return NotificationAgent.getFullPacketForNotificationID((ServerConnectionImpl) serverCon, notificationTypeID, notificationID);
    }
}
