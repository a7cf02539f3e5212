package com.solbevex.wf.server;

import com.solbevex.core.arch.ConnectionHolder;
import com.solbevex.core.arch.Home;
import com.solbevex.core.arch.QueryRequest;
import com.solbevex.core.arch.QueryResult;
import com.solbevex.core.db.DBSession;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.BaseAgent;
import com.solbevex.core.server.QueryAgent;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.util.AgentUtils;
import com.solbevex.core.util.DBUtils;
import com.solbevex.core.util.QueryResultConstructor;
import com.solbevex.wf.bean.SubWorkflowHandle;
import com.solbevex.wf.bean.Workflow;
import com.solbevex.wf.capsule.ApprovalCapsule;
import com.solbevex.wf.capsule.ConditionCapsule;
import com.solbevex.wf.capsule.ExecutionCapsule;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

/**
 * <p>
 * This class is used to retrieve lookups of the sources that workflow steps
 * can be based on: approvals, conditions, executions and sub-workflows.
 * </p>
 * <p>
 * The lists can be filtered by one of the following filter codes:
 * </p>
 * <ul>
 * <li> <i>ALL</i> : enabled and disabled items </li>
 * <li> <i>ENABLED</i> : enabled items </li>
 * <li> <i>DISABLED</i> : disabled items </li>
 * <li> <i>EDITABLE</i> : enabled items the user may edit </li>
 * <li> <i>MINE</i> : enabled items the user has entity access to </li>
 * </ul>
 */
public class WorkflowStepSourceAgent extends BaseAgent {

    /****************************************************************************
     * We will store here a number of queries. Take a look the method(s) below to
     * understand each query's usage.
     * *************************************************************************/

    // Common where-conditions. These conditions should be added to all queries
    // except the secured ones.
    private static String QUERY_WHERE_CONDITIONS =
            " and t0.enabled_flag like ?"
            + " and (t0.product_scope_code = ?" + " OR t0.product_scope_code = 'ALL')";

    // Common where-conditions for secured queries, part 1
    private static String QUERY_SECURITY_START =
            ", knta_entity_user_v eu" + " where eu.enabled_flag = 'Y'"
            + " and t0.enabled_flag = 'Y'"
            + " and (t0.product_scope_code = ?" + " OR t0.product_scope_code = 'ALL')"
            + " and eu.entity_value = t0.";

    // Common where-conditions for secured queries, part 2
    private static String QUERY_SECURITY_END =
            " and eu.user_id = ?"
            + " and eu.entity_id = ?";

    // Common where-conditions for "editable" queries, part 1
    private static String QUERY_SECURITY_GLOBAL_START =
            " where t0.enabled_flag = 'Y'"
            + " and (t0.product_scope_code = ?" + " OR t0.product_scope_code = 'ALL')"
            + " and (exists"
            + " (select 1 from knta_user_security us, knta_users u, knta_access_security kas, knta_access_grants a"
            + "             where u.user_id = ?"
            + "               and u.user_id = us.user_id"
            + "               and us.security_group_id = kas.security_group_id"
            + "               and kas.access_grant_id = a.access_grant_id"
            + "               and a.access_grant_key = 1102)"
            + " or (exists"
            + " (select 1 from knta_user_security us, knta_users u, knta_access_security kas, knta_access_grants a"
            + " where u.user_id = ?" + " and u.user_id = us.user_id"
            + " and us.security_group_id = kas.security_group_id"
            + " and kas.access_grant_id = a.access_grant_id"
            + " and a.access_grant_key = 1008)"
            + " and not exists"
            + " (select 1 from knta_entity_security es"
            + "   where es.enabled_flag = 'Y'" + "   and es.entity_value = t0.";

    // Common where-conditions for "editable" queries, part 2
    private static String QUERY_SECURITY_GLOBAL_END =
                                                     " and es.entity_id = ?))";

    // Where-conditions for users holding access grant vector 1102 (currently unused)
    private static String QUERY_SECURITY_OVERRIDE =
                                                   " where t0.enabled_flag = 'Y'"
                                                   + " and (t0.product_scope_code = ?"
                                                   + " OR t0.product_scope_code = 'ALL')"
                                                   + " and exists"
                                                   + " (select 1 from knta_user_security us, knta_users u, knta_access_security kas, knta_access_grants a"
                                                   + "             where u.user_id = ?"
                                                   + "               and u.user_id = us.user_id"
                                                   + "               and us.security_group_id = kas.security_group_id"
                                                   + "               and kas.access_grant_id = a.access_grant_id"
                                                   + "               and a.access_grant_vector = 1102)";

    /**
     * The following are strings used in making complete SQL queries in their
     * phases.
     */
    private static String QUERY_APPROVALS1 = DBUtils.buildSelect(ApprovalCapsule.COL_INFO, true);
    /**
     * The t0-prefixed select is the inner query; the unprefixed select is used as the outer select
     * for the EDITABLE union.
     */
    private static String QUERY_APPROVALS2 =
                                           DBUtils.buildSelect(ApprovalCapsule.COL_INFO, true, "t0.") + " from kwfl_approvals_v t0";
    private static String APPROVALS_ORDER_BY = " order by approval_name";

    /**
     * Conditions have no outer select, so they are only queried through the unsecured branch,
     * which their negative entity id forces.
     */
    private static String QUERY_CONDITIONS =
                                           DBUtils.buildSelect(ConditionCapsule.COL_INFO, true, "t0.") + " from kwfl_conditions_v t0";
    private static String CONDITIONS_ORDER_BY = " order by condition_name";

    private static String QUERY_EXECUTIONS1 = DBUtils.buildSelect(ExecutionCapsule.COL_INFO, true);
    private static String QUERY_EXECUTIONS2 =
                                            DBUtils.buildSelect(ExecutionCapsule.COL_INFO, true, "t0.") + " from kwfl_executions_v t0";
    private static String EXECUTIONS_ORDER_BY = " order by execution_name";

    /**
     * The subworkflow fragments are appended after the where clause and so must start with " and".
     */
    private static String EXTRA_SUBWORKFLOW_CONDITION_ALL = " and sub_workflow_flag = 'Y'";

    private static String EXTRA_SUBWORKFLOW_CONDITION_SCOPE_RD =
                                                               " and sub_workflow_flag = 'Y' and product_scope_code = 'RD' ";
    private static String EXTRA_SUBWORKFLOW_CONDITION_USE_IN_RD_SCOPE_AI =
                                                                         " and sub_workflow_flag = 'Y' and use_in_release_dist_flag = 'Y' and product_scope_code = 'AI'";

    private static QueryResultConstructor approvalQRC =
            new QueryResultConstructor() {
        public Object create(ResultSet rs) throws SQLException {
            return new ApprovalCapsule(rs);
        }
    };

    private static QueryResultConstructor conditionQRC =
            new QueryResultConstructor() {
        public Object create(ResultSet rs) throws SQLException {
            return new ConditionCapsule(rs);
        }
    };

    private static QueryResultConstructor executionQRC =
            new QueryResultConstructor() {
        public Object create(ResultSet rs) throws SQLException {
            return new ExecutionCapsule(rs);
        }
    };

    /**
     * Builds and runs the query for one kind of step source, filtered by the
     * given filter code, and returns the rows built by the given constructor.
     */
    public static List runStepQuery(ServerConnectionImpl serverCon, String outerSelect,
            String select, String prodScopeCode, String filterCode, String primaryKeyColumn, int entityID,
            String orderBy, DBSession dbs, QueryResultConstructor qrc,
            String subworkflow_condition) throws AppException, SQLException {
        // The enabled flag binds to a LIKE, so "%" under ALL matches both enabled and disabled
        // rows.
        String enabledFlag;
        StringBuffer buff;

        // Decide on the enabledFlag depending on the filterCode.
        if (filterCode.equals("DISABLED")) {
            enabledFlag = "N";
        } else if (filterCode.equals("ALL")) {
            enabledFlag = "%";
        } else {
            enabledFlag = "Y";
        }

        // Build-up the sql string based on what query is required (secured or
        // un-secured).
        buff = new StringBuffer(256);

        // A negative entity id makes any filter code fall back to the plain enabled and scope
        // query, without user security.
        if (filterCode.equals("ALL") || filterCode.equals("ENABLED") || filterCode.equals("DISABLED") || entityID < 0) {
            buff.append(select);

            buff.append(" where 1=1");
            buff.append(QUERY_WHERE_CONDITIONS);

            // Entity id 9 is the only one for which the subworkflow condition is appended; for the
            // others it may be null.
            if (entityID == 9)
                buff.append(subworkflow_condition);
        } else if (filterCode.equals("EDITABLE")) {
            // EDITABLE unions the items the user has entity access to with those reachable through
            // access grants, wrapped in the outer select.
            buff.append(outerSelect);
            buff.append(" from (");
            buff.append(select);
            buff.append(QUERY_SECURITY_START);
            buff.append(primaryKeyColumn);
            buff.append(" and t0.");
            buff.append(primaryKeyColumn);
            // Both halves of EDITABLE keep only ids above 10000, in the first half and again on
            // the outer query.
            buff.append(" > ");
            buff.append(10000);
            buff.append(" \n");
            buff.append(QUERY_SECURITY_END);

            if (entityID == 9)
                buff.append(subworkflow_condition);

            buff.append(" union ");

            buff.append(select);
            buff.append(QUERY_SECURITY_GLOBAL_START);
            buff.append(primaryKeyColumn);
            buff.append(QUERY_SECURITY_GLOBAL_END);

            if (entityID == 9)
                buff.append(subworkflow_condition);

            // This closes the inner union; the id test and the final parenthesis that follow close
            // the exists clause left open by the global fragment.
            buff.append(")");
            buff.append(" and t0.");
            buff.append(primaryKeyColumn);
            buff.append(" > ");
            buff.append(10000);
            buff.append(" )\n");
        } else if (filterCode.equals("MINE")) {
            buff.append(select);
            buff.append(QUERY_SECURITY_START);
            buff.append(primaryKeyColumn);
            buff.append(QUERY_SECURITY_END);

            if (entityID == 9)
                buff.append(subworkflow_condition);
        }

        /*
         * Build-in the order-by clause at the end of the statement. The
         * order-clause may or may not be a dummy one, we don't really care.
         */
        buff.append(orderBy);

        /***************************************************************************
         * Get the connection, prepare the statement, bind the parameters and
         * run the query.
         **************************************************************************/
        Connection conn = dbs.getConnection();

        PreparedStatement stmt = conn.prepareStatement(buff.toString());

        // Parameter order must follow placeholder order in the built SQL; each branch here mirrors
        // the branch above that built it.
        if (filterCode.equals("ALL") || filterCode.equals("ENABLED") || filterCode.equals("DISABLED") || entityID < 0) {
            stmt.setString(1, enabledFlag);
            stmt.setString(2, prodScopeCode);
        } else if (filterCode.equals("EDITABLE")) {
            stmt.setString(1, prodScopeCode);
            stmt.setInt(2, serverCon.getUserID());
            stmt.setInt(3, entityID);
            stmt.setString(4, prodScopeCode);
            stmt.setInt(5, serverCon.getUserID());
            stmt.setInt(6, serverCon.getUserID());
            stmt.setInt(7, entityID);
        } else if (filterCode.equals("MINE")) {
            stmt.setString(1, prodScopeCode);
            stmt.setInt(2, serverCon.getUserID());
            stmt.setInt(3, entityID);
        }

        // The statement is not closed here.
        return AgentUtils.runQuery(stmt, qrc);
    }

    /**
     * Returns the lists of approvals, conditions, executions, sub-workflows,
     * AI-scoped sub-workflows usable in release distributions and RD-scoped
     * sub-workflows, in that order.
     */
    public static List[] getWorkflowStepSources(
            ServerConnectionImpl serverCon, String filterCode,
            String prodScopeCode) throws AppException {
        List approvals;
        List conditions;
        List executions;
        DBSession dbs = null;

        // Go get the appropriate lists of items.
        try {
            // All three source queries share one session, which is released even when a query
            // fails.
            dbs = serverCon.getNewDBSession();

            // Entity ids are 29 for approvals and 28 for executions; conditions pass -1 so they
            // always take the unsecured query.
            approvals = runStepQuery(serverCon, QUERY_APPROVALS1, QUERY_APPROVALS2,
                    prodScopeCode, filterCode, "approval_id", 29, APPROVALS_ORDER_BY, dbs, approvalQRC, null);

            conditions = runStepQuery(serverCon, null, QUERY_CONDITIONS,
                    prodScopeCode, filterCode, "condition_id", -1, CONDITIONS_ORDER_BY, dbs, conditionQRC, null);

            executions = runStepQuery(serverCon, QUERY_EXECUTIONS1, QUERY_EXECUTIONS2,
                    prodScopeCode, filterCode, "execution_id", 28, EXECUTIONS_ORDER_BY, dbs, executionQRC, null);
        } catch (SQLException ex) {
            throw new AppException(ex);
        } finally {
            serverCon.releaseDBSession(dbs);
        }

        // Sub-workflows use their own query path with entity id 9 and their own connection.
        List subworkflows = getWorkflowHandles(serverCon, prodScopeCode, filterCode, EXTRA_SUBWORKFLOW_CONDITION_ALL);
        List rdWorkflows = getWorkflowHandles(serverCon, "RD",
                filterCode, EXTRA_SUBWORKFLOW_CONDITION_SCOPE_RD);
        List aiWorkflows = getWorkflowHandles(serverCon, "AI",
                filterCode, EXTRA_SUBWORKFLOW_CONDITION_USE_IN_RD_SCOPE_AI);

        // The order of this array is fixed; AI workflows come before RD workflows even though they
        // are fetched after them.
        return new List[] {
                approvals, conditions, executions, subworkflows, aiWorkflows, rdWorkflows
        };
    }

    /**
     * Returns sub-workflow handles for the filter code, limited by the given extra condition, with
     * entity id 9 for security checks.
     */
    private static List getWorkflowHandles(
            ServerConnectionImpl serverCon, String prodScopeCode,
            String filterCode, String subworkflow_condition) throws AppException {
        String outerSelect = "select WORKFLOW_ID";

        String select =
                "select WORKFLOW_ID, WORKFLOW_NAME"
                + " from kwfl_workflows_v t0";

        String orderBy = " order by WORKFLOW_NAME";

        String enabledFlag;
        StringBuffer buff;

        // Decide on the enabledFlag depending on the filterCode.
        if (filterCode.equals("DISABLED")) {
            enabledFlag = "N";
        } else if (filterCode.equals("ALL")) {
            enabledFlag = "%";
        } else {
            enabledFlag = "Y";
        }

        // Build-up the sql string based on what query is required (secured or
        // un-secured).
        buff = new StringBuffer(256);

        // Unlike runStepQuery there is no negative-id fallback, so any other filter code builds a
        // query without a where clause.
        if (filterCode.equals("ALL") || filterCode.equals("ENABLED") || filterCode.equals("DISABLED")) {
            buff.append(select);

            buff.append(" where 1=1");
            buff.append(QUERY_WHERE_CONDITIONS);

            buff.append(subworkflow_condition);
        } else if (filterCode.equals("EDITABLE")) {
            buff.append(outerSelect);
            buff.append(" from (");
            buff.append(select);
            buff.append(QUERY_SECURITY_START);
            buff.append("workflow_id");
            buff.append(" and t0.workflow_id > ");
            buff.append(10000);
            buff.append(" \n");
            buff.append(QUERY_SECURITY_END);
            buff.append(subworkflow_condition);

            buff.append(" union ");

            buff.append(select);
            buff.append(QUERY_SECURITY_GLOBAL_START);
            buff.append("workflow_id");
            buff.append(QUERY_SECURITY_GLOBAL_END);

            buff.append(")");
            // The extra condition lands after the union closes, inside the open exists clause
            // before the id test.
            buff.append(subworkflow_condition);
            buff.append(" and t0.workflow_id > ");
            buff.append(10000);
            buff.append(" )\n");
        } else if (filterCode.equals("MINE")) {
            buff.append(select);
            buff.append(QUERY_SECURITY_START);
            buff.append("workflow_id");
            buff.append(QUERY_SECURITY_END);

            buff.append(subworkflow_condition);
        }

        /*
         * Build-in the order-by clause at the end of the statement. The
         * order-clause may or may not be a dummy one, we don't really care.
         */
        buff.append(orderBy);

        /***************************************************************************
         * Set up the connection, bind the parameters and run the query.
         **************************************************************************/
        ConnectionHolder c = new ConnectionHolder();
        QueryResult res = null;
        try {
            c.setup(serverCon);
            // The entity id bound here must match the 9 used for sub-workflows in runStepQuery.
            Integer eid = new Integer(9);
            QueryRequest req = new QueryRequest();
            req.addSQL(buff.toString());
            if (filterCode.equals("ALL") || filterCode.equals("ENABLED") || filterCode.equals("DISABLED")) {
                req.addParameter(enabledFlag);
                req.addParameter(prodScopeCode);
            } else if (filterCode.equals("EDITABLE")) {
                req.addParameter(prodScopeCode);
                req.addParameter(serverCon.getUserID());
                req.addParameter(eid);
                req.addParameter(prodScopeCode);
                req.addParameter(serverCon.getUserID());
                req.addParameter(serverCon.getUserID());
                req.addParameter(eid);
            } else if (filterCode.equals("MINE")) {
                req.addParameter(prodScopeCode);
                req.addParameter(serverCon.getUserID());
                req.addParameter(eid);
            }

            res = QueryAgent.executeQuery(c.con, req);
        } finally {
            // The connection is cleaned up whether or not the query succeeds; if it fails, res is
            // never read.
            c.cleanup();
        }

        // Only workflow ids are taken from the result; the handles are built from those ids.
        return SubWorkflowHandle.makeFromIDs(res.getRowCount(),
                res.getColumnValues("WORKFLOW_ID"), serverCon);
    }

    /**
     * Returns the capsule or handle for the step source of the given type and
     * id, or null for an unknown step type.
     */
    public static Object getWorkflowStepCapsule(ServerConnectionImpl serverCon,
            String stepTypeCode, Integer stepSourceId) throws AppException {
       // Step type codes are compared exactly and a null code throws; an unknown code returns
       // null.
       if (stepTypeCode.equals("APPROVAL")) {
          return ApprovalAgent.getApprovalByID(serverCon, stepSourceId);
       } else if (stepTypeCode.equals("EXECUTION")) {
          return ExecutionAgent.getExecutionByID(serverCon, stepSourceId);
       } else if (stepTypeCode.equals("WORKFLOW")) {
          // The Workflow class is resolved by name on first use and cached in a static field.
          return new SubWorkflowHandle((Workflow) Home.load(
              workflowClass == null
                  ? (workflowClass = loadClass("com.solbevex.wf.bean.Workflow"))
                  : workflowClass, stepSourceId, serverCon));
       } else {
          return null;
       }
    }

    static Class workflowClass;

    static Class loadClass(final String className) {
	    try {
	    	return Class.forName(className);
	    } catch (ClassNotFoundException e) {
	    	throw new NoClassDefFoundError(e.getMessage());
	    }
    }
}
