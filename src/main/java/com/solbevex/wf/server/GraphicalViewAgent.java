/*
 * Assembles the data for a graphical view of one workflow instance. That data is the instance
 * header, every step of its workflow with the instance's progress on each, the transitions between
 * steps, and the latest sub-workflow instance started from each step. getGraphicalViewInfo loads
 * the instance first, because its WORKFLOW_ID is bound into the step and transition queries. It
 * then runs the three other loaders, each in its own DB session that is released in a finally
 * block. The showResets flag picks between two step queries and two transition queries, which
 * differ in which step transactions count as visited or traversed. Transition rows then pass
 * through filterTransitions, which gives traversed rows the layout of their defined transition and
 * drops the defined rows they supersede.
 */
package com.solbevex.wf.server;

import com.solbevex.core.db.DBSession;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.util.AgentUtils;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.QueryResultConstructor;
import com.solbevex.wf.capsule.GVWorkflowInstanceCapsule;
import com.solbevex.wf.capsule.GVWorkflowStepCapsule;
import com.solbevex.wf.capsule.GVWorkflowTransitionCapsule;
import com.solbevex.wf.packet.GraphicalViewPacket;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

/**
 * Exposes one public entry point, getGraphicalViewInfo; every other member is a private query
 * string, a row builder or a helper used by it.
 */
public class GraphicalViewAgent {
    // Prevent instantiation
    private GraphicalViewAgent() {
    }

    // Retrieves a workflow instance capsule
    private static String QUERY_WORKFLOW_INSTANCE =
            " SELECT WORKFLOW_INSTANCE_ID, WORKFLOW_ID, INSTANCE_SOURCE_SET_ID," +
                    "         INSTANCE_SOURCE_TYPE_CODE, " +
                    " L.MEANING AS INSTANCE_SOURCE_TYPE," +
                    "         INSTANCE_SOURCE_ID, INSTANCE_NAME, STATUS" +
                    " FROM  KNTA_LOOKUPS L," +
                    "        KWFL_WORKFLOW_INSTANCES WI" +
                    " WHERE WORKFLOW_INSTANCE_ID = ?" +
                    "   AND L.LOOKUP_TYPE = 'WF_INSTANCE_SOURCE_TYPE'" +
                    "   AND L.LOOKUP_CODE = WI.INSTANCE_SOURCE_TYPE_CODE"
            ;

    // Retrieves the workflow step capsules for a given workflow instance when resets are not shown
    private static String QUERY_WORKFLOW_STEPS_NO_RESETS =
            " SELECT WIS.WORKFLOW_INSTANCE_STEP_ID" +
                    "      , WS.WORKFLOW_STEP_ID" +
                    "      , WIS.WORKFLOW_INSTANCE_ID" +
                    "      , WS.STEP_NAME || DECODE(WS.PERCENT_COMPLETE, NULL, '', ' - ' || WS.PERCENT_COMPLETE || '%') AS STEP_NAME" +
                    "      , DECODE(WIS.ACTIVE_FLAG, 'Y', 'Y', 'N') AS ACTIVE_FLAG" +
                    "      , DECODE(WIS.CURRENT_STEP_TRANSACTION_ID, NULL, 'N', 'Y') AS VISITED" +
                    "      , ST.STATUS" +
                    "      , ST.USER_STATUS_VALUE" +
                    "      , ST.VISIBLE_USER_STATUS_VALUE" +
                    "      , WS.STEP_TYPE_CODE" +
                    "      , WS.STEP_SOURCE_ID" +
                    "      , NVL(NVL(NVL(A.ICON_NAME,E.ICON_NAME),C.ICON_NAME),W.ICON_NAME) AS ICON_NAME" +
                    "      , WS.SORT_ORDER" +
                    "      , WS.DRAW_CENTER_POS" +
                    "      , E.WORKFLOW_COMMAND_ID" +
                    "      , WS.STEP_SOURCE_ID" +
                    "      , PARENT_WF.PRODUCT_SCOPE_CODE PARENT_PRODUCT_SCOPE_CODE" +
                    "      , W.PRODUCT_SCOPE_CODE CHILD_PRODUCT_SCOPE_CODE" +
                    " FROM KWFL_APPROVALS A" +
                    "      , KWFL_CONDITIONS C" +
                    "      , KWFL_EXECUTIONS E" +
                    "      , KWFL_WORKFLOWS W" +
                    "      , KWFL_WORKFLOW_STEPS WS" +
                    "      , KWFL_STEP_TRANSACTIONS ST" +
                    "      , KWFL_WORKFLOWS PARENT_WF" +
                    "      , KWFL_WORKFLOW_INSTANCE_STEPS WIS" +
                    " WHERE WIS.WORKFLOW_INSTANCE_ID (+) = ?" + // 1) workflow instance id
                    "   AND WS.WORKFLOW_STEP_ID = WIS.WORKFLOW_STEP_ID (+)" +
                    "   AND WS.WORKFLOW_ID = ?" + // 2) workflow id
                    "   AND PARENT_WF.WORKFLOW_ID = WS.WORKFLOW_ID" +
                    "   AND WIS.CURRENT_STEP_TRANSACTION_ID = ST.STEP_TRANSACTION_ID (+)" +
                    "   AND DECODE( WS.STEP_TYPE_CODE" +
                    "             , 'APPROVAL', WS.STEP_SOURCE_ID" +
                    "             , NULL" +
                    "             ) = A.APPROVAL_ID (+)" +
                    "   AND DECODE( WS.STEP_TYPE_CODE" +
                    "             , 'EXECUTION', WS.STEP_SOURCE_ID" +
                    "             , NULL" +
                    "             ) = E.EXECUTION_ID (+)" +
                    "   AND DECODE( WS.STEP_TYPE_CODE" +
                    "             , 'WORKFLOW', WS.STEP_SOURCE_ID" +
                    "             , NULL" +
                    "             ) = W.WORKFLOW_ID (+)" +
                    "   AND DECODE( WS.STEP_TYPE_CODE" +
                    "             , 'CONDITION', WS.STEP_SOURCE_ID" +
                    "             , NULL" +
                    "             ) = C.CONDITION_ID (+)";

    // NOTE: The following is shared with the below queries
    private static String __QUERY_TRANSITIONS_SUFFIX__ =
            " UNION ALL" +
                    "   SELECT T.FROM_WORKFLOW_STEP_ID," +
                    "          T.TO_WORKFLOW_STEP_ID," +
                    // traversed
                    "          'N' AS TRAVERSED," +
                    // traversal date
                    "          CURRENT_DATE AS TRAVERSAL_DATE," +
                    // status, User_Status_Value
                    "          '' AS STATUS," +
                    "          '' AS USER_STATUS_VALUE, " +
                    // Visible_User_Status_Value
                    "          '' AS VISIBLE_USER_STATUS_VALUE, " +
                    "          T.DRAW_LABEL_POS," +
                    "          T.DRAW_JOINT_COORDS," +
                    "          T.TRANSITION_TYPE_CODE," +
                    "          L.MEANING AS TRANSITION_TYPE," +
                    "          T.OPERATOR_CODE," +
                    "          T.RESULT_VALUE," +
                    "          T.VISIBLE_RESULT_VALUE" +
                    "   FROM KNTA_LOOKUPS L," +
                    "        KWFL_STEP_TRANSITIONS T," +
                    "        KWFL_WORKFLOW_STEPS WS" +
                    "   WHERE T.FROM_WORKFLOW_STEP_ID = WS.WORKFLOW_STEP_ID" +
                    "     AND WS.WORKFLOW_ID = ?" + // workflow id
                    "     AND L.LOOKUP_TYPE = 'WF_TRANSITION_TYPE'" +
                    "     AND L.LOOKUP_CODE = T.TRANSITION_TYPE_CODE";

    // Retrieves the workflow transition capsules for a given workflow instance when resets are not shown
    private static String QUERY_WORKFLOW_TRANSITIONS_NO_RESETS =
            "   select ws1.workflow_step_id as from_workflow_step_id, " +
                    "         ws2.workflow_step_id as to_workflow_step_id, " +
                    // traversed
                    "         'Y' as traversed, " +
                    // traversal date
                    "         tt.last_update_date as traversal_date, " +
                    // From status
                    "         st.status, " +
                    // From User_Status_Value
                    "         st.user_status_value, " +
                    // From Visible_User_Status_Value
                    "         st.visible_user_status_value, " +
                    "         '0.5' AS DRAW_LABEL_POS, " +
                    "         '' AS DRAW_JOINT_COORDS, " +
                    "         '' AS TRANSITION_TYPE_CODE, " +
                    "         '' AS TRANSITION_TYPE, " +
                    "         '' AS OPERATOR_CODE, " +
                    "         '' AS RESULT_VALUE, " +
                    "         '' AS VISIBLE_RESULT_VALUE " +
                    "     from kwfl_workflow_instance_steps ws2, " +
                    "       kwfl_transition_transactions tt, " +
                    "       kwfl_step_transactions st, " +
                    "       kwfl_workflow_steps ws, " +
                    "       kwfl_workflow_instance_steps ws1 " +
                    "     where ws1.workflow_instance_id = ? " +    // 1) workflow instance id
                    "    and ws1.current_step_transaction_id = st.step_transaction_id " +
                    "    and tt.from_step_transaction_id  = st.step_transaction_id " +
                    "    and ws2.workflow_instance_step_id  = tt.to_workflow_instance_step_id " +
                    "    and ws.workflow_step_id = ws1.workflow_step_id" +
                    __QUERY_TRANSITIONS_SUFFIX__;


    // Retrieves, for each step of a workflow instance, the step name and its most recent sub workflow instance id
    private static String QUERY_WORKFLOW_INSTANCE_CHILDREN =
            " SELECT DISTINCT ws.step_name, st1.workflow_instance_id" +
                    "    FROM kwfl_step_transactions st, kwfl_step_transactions st1, kwfl_workflow_steps ws, " +
                    "        (SELECT MAX(st3.workflow_instance_id) as workflow_instance_id, ws1.workflow_step_id " +
                    "           FROM kwfl_step_transactions st2, kwfl_step_transactions st3, kwfl_workflow_steps ws1" +
                    "           WHERE st2.workflow_instance_id = ? " + // 1) workflow instance id
                    "            AND st2.workflow_step_id = ws1.workflow_step_id" +
                    "             AND st3.instance_source_set_id = st2.step_transaction_id" +
                    "             AND st3.instance_source_type_code = 'WORKFLOW'" +
                    "        GROUP BY ws1.workflow_step_id) sq " +
                    " WHERE st.WORKFLOW_INSTANCE_ID = ? " + // 2) workflow instance id
                    "  AND st.workflow_step_id = ws.workflow_step_id" +
                    "   AND st1.instance_source_set_id = st.step_transaction_id" +
                    "   AND st1.instance_source_type_code = 'WORKFLOW'" +
                    "   AND st1.workflow_instance_id = sq.workflow_instance_id";


    // Retrieves the workflow step capsules for a given workflow instance when resets are shown
    private static String QUERY_WORKFLOW_STEPS =

            " SELECT WIS.WORKFLOW_INSTANCE_STEP_ID" +
                    "      , WS.WORKFLOW_STEP_ID" +
                    "      , WIS.WORKFLOW_INSTANCE_ID" +
                    "      , WS.STEP_NAME || DECODE(WS.PERCENT_COMPLETE, NULL, '', ' - ' || WS.PERCENT_COMPLETE || '%')  AS STEP_NAME" +
                    "      , DECODE(WIS.ACTIVE_FLAG, 'Y', 'Y', 'N') AS ACTIVE_FLAG" +
                    "      , DECODE(SQ.WORKFLOW_INSTANCE_STEP_ID, NULL, 'N', 'Y') AS VISITED" +
                    "      , ST.STATUS" +
                    "      , ST.USER_STATUS_VALUE" +
                    "      , ST.VISIBLE_USER_STATUS_VALUE" +
                    "      , WS.STEP_TYPE_CODE" +
                    "      , WS.STEP_SOURCE_ID" +
                    "      , NVL(NVL(NVL(A.ICON_NAME,E.ICON_NAME),C.ICON_NAME),W.ICON_NAME) AS ICON_NAME" +
                    "      , WS.SORT_ORDER" +
                    "      , WS.DRAW_CENTER_POS" +
                    "      , E.WORKFLOW_COMMAND_ID" +
                    "      , WS.STEP_SOURCE_ID" +
                    "      , PARENT_WF.PRODUCT_SCOPE_CODE PARENT_PRODUCT_SCOPE_CODE" +
                    "      , W.PRODUCT_SCOPE_CODE CHILD_PRODUCT_SCOPE_CODE" +
                    " FROM   KWFL_APPROVALS A" +
                    "      , KWFL_CONDITIONS C" +
                    "      , KWFL_EXECUTIONS E" +
                    "      , KWFL_WORKFLOWS W" +
                    "      , (SELECT DISTINCT WORKFLOW_INSTANCE_STEP_ID" +
                    "             FROM KWFL_STEP_TRANSACTIONS ST" +
                    "             WHERE WORKFLOW_INSTANCE_ID = ?) SQ" + // 1) workflow instance id
                    "      , KWFL_STEP_TRANSACTIONS ST" +
                    "      , KWFL_WORKFLOW_INSTANCE_STEPS WIS" +
                    "      , KWFL_WORKFLOWS PARENT_WF" +
                    "      , KWFL_WORKFLOW_STEPS WS" +
                    " WHERE WS.WORKFLOW_ID = ?" +          // 2) workflow id
                    "   AND PARENT_WF.WORKFLOW_ID = WS.WORKFLOW_ID" +
                    "   AND WIS.WORKFLOW_INSTANCE_ID (+) = ?" + // 3) workflow instance id
                    "   AND WS.WORKFLOW_STEP_ID = WIS.WORKFLOW_STEP_ID (+)" +
                    "    AND WIS.CURRENT_STEP_TRANSACTION_ID = ST.STEP_TRANSACTION_ID (+)" +
                    "   AND WIS.WORKFLOW_INSTANCE_STEP_ID = SQ.WORKFLOW_INSTANCE_STEP_ID (+)" +
                    "   AND DECODE( WS.STEP_TYPE_CODE" +
                    "             , 'APPROVAL', WS.STEP_SOURCE_ID" +
                    "             , NULL" +
                    "             ) = A.APPROVAL_ID (+)" +
                    "   AND DECODE( WS.STEP_TYPE_CODE" +
                    "             , 'EXECUTION', WS.STEP_SOURCE_ID" +
                    "             , NULL" +
                    "             ) = E.EXECUTION_ID (+)" +
                    "   AND DECODE( WS.STEP_TYPE_CODE" +
                    "             , 'WORKFLOW', WS.STEP_SOURCE_ID" +
                    "             , NULL" +
                    "             ) = W.WORKFLOW_ID (+)" +
                    "   AND DECODE( WS.STEP_TYPE_CODE" +
                    "             , 'CONDITION', WS.STEP_SOURCE_ID" +
                    "             , NULL" +
                    "             ) = C.CONDITION_ID (+)";


    // Retrieves the most recently traversed transition between each pair of instance steps,
    // plus the defined transitions, when resets are shown
    private static String QUERY_WORKFLOW_TRANSITIONS =

            "   SELECT WS1.WORKFLOW_STEP_ID AS FROM_WORKFLOW_STEP_ID," +
                    "        WS2.WORKFLOW_STEP_ID AS TO_WORKFLOW_STEP_ID," +
                    // traversed
                    "        'Y' AS TRAVERSED," +
                    // traversal date
                    "        TT.LAST_UPDATE_DATE AS TRAVERSAL_DATE," +
                    // From status
                    "        ST1.STATUS," +
                    // From User_Status_Value
                    "        ST1.USER_STATUS_VALUE," +
                    // From Visible_User_Status_Value
                    "        ST1.VISIBLE_USER_STATUS_VALUE," +
                    "        '0.5' AS DRAW_LABEL_POS," +
                    "        '' AS DRAW_JOINT_COORDS," +
                    "        '' AS TRANSITION_TYPE_CODE," +
                    "        '' AS TRANSITION_TYPE," +
                    "        '' AS OPERATOR_CODE," +
                    "        '' AS RESULT_VALUE," +
                    "        '' AS VISIBLE_RESULT_VALUE" +
                    "   FROM KWFL_WORKFLOW_STEPS WS," +
                    "        KWFL_WORKFLOW_INSTANCE_STEPS WS1," +
                    "        KWFL_WORKFLOW_INSTANCE_STEPS WS2," +
                    "        KWFL_STEP_TRANSACTIONS ST1," +
                    "        KWFL_STEP_TRANSACTIONS ST2," +
                    "        KWFL_TRANSITION_TRANSACTIONS TT," +
                    "        (SELECT MAX(TT.TRANSITION_TRANSACTION_ID) AS TRANSITION_TRANSACTION_ID" +
                    "              , MAX(TT.LAST_UPDATE_DATE)" +
                    "              , ST.WORKFLOW_INSTANCE_STEP_ID AS FROM_WORKFLOW_INSTANCE_STEP_ID" +
                    "              , TT.TO_WORKFLOW_INSTANCE_STEP_ID" +
                    "           FROM KWFL_TRANSITION_TRANSACTIONS TT" +
                    "              , KWFL_STEP_TRANSACTIONS ST" +
                    "          WHERE ST.WORKFLOW_INSTANCE_ID = ?" +         // 1) workflow instance id
                    "            AND ST.STEP_TRANSACTION_ID = TT.FROM_STEP_TRANSACTION_ID" +
                    "       GROUP BY ST.WORKFLOW_INSTANCE_STEP_ID," +
                    "                TT.TO_WORKFLOW_INSTANCE_STEP_ID) SQ" +
                    "   WHERE TT.TRANSITION_TRANSACTION_ID = SQ.TRANSITION_TRANSACTION_ID" +
                    "    AND TT.FROM_STEP_TRANSACTION_ID = ST1.STEP_TRANSACTION_ID" +
                    "    AND ST1.WORKFLOW_INSTANCE_STEP_ID = WS1.WORKFLOW_INSTANCE_STEP_ID" +
                    "    AND TT.TO_STEP_TRANSACTION_ID = ST2.STEP_TRANSACTION_ID" +
                    "    AND ST2.WORKFLOW_INSTANCE_STEP_ID = WS2.WORKFLOW_INSTANCE_STEP_ID" +
                    "    AND WS.WORKFLOW_STEP_ID = WS1.WORKFLOW_STEP_ID" +
                    __QUERY_TRANSITIONS_SUFFIX__;

    // Builds a workflow instance capsule from a result row
    private static QueryResultConstructor workflowInstanceQRC = new QueryResultConstructor() {
        // Each row of QUERY_WORKFLOW_INSTANCE becomes one capsule. The lookup join in that query
        // supplies INSTANCE_SOURCE_TYPE as the meaning of INSTANCE_SOURCE_TYPE_CODE, so an
        // instance whose code has no WF_INSTANCE_SOURCE_TYPE lookup yields no row.
        public Object create(ResultSet rs) throws SQLException {
            return new GVWorkflowInstanceCapsule(rs);
        }
    };

    // Builds a step name / child workflow instance id pair from a result row
    private static QueryResultConstructor workflowInstanceChildrenQRC = new QueryResultConstructor() {
        public Object create(ResultSet rs) throws SQLException {
            // The instance id is boxed as an Integer. The query's equality join on
            // sq.workflow_instance_id excludes nulls, so getInt's 0-for-null result does not arise
            // here.
            return new CodeString(rs.getString("STEP_NAME"),new Integer(rs.getInt("WORKFLOW_INSTANCE_ID")));
        }
    };

    // Builds a workflow step capsule from a result row
    private static QueryResultConstructor workflowStepQRC = new QueryResultConstructor() {
        public Object create(ResultSet rs) throws SQLException {
            // Rows arrive with STEP_NAME already suffixed with the percent complete; for example,
            // step "Review" with PERCENT_COMPLETE 50 reads "Review - 50%". ICON_NAME is taken from
            // the first non-null of the approval, execution, condition and sub-workflow icons.
            // Only the table matching the step's STEP_TYPE_CODE can join, through the DECODE
            // conditions.
            return new GVWorkflowStepCapsule(rs);
        }
    };

    /**
     * Builds a transition capsule from a row of either half of the transition UNION ALL. Traversed
     * rows carry TRAVERSED 'Y', the step transaction status, a fixed DRAW_LABEL_POS of '0.5' and
     * empty layout and rule columns. Defined rows carry TRAVERSED 'N', empty status columns and
     * the designed layout, which filterTransitions relies on.
     */
    private static QueryResultConstructor workflowTransitionQRC = new QueryResultConstructor() {
        public Object create(ResultSet rs) throws SQLException {
            return new GVWorkflowTransitionCapsule(rs);
        }
    };

    /**
     * Loads the single instance header row; the id is bound as a string to the query's one
     * placeholder.
     */
    private static GVWorkflowInstanceCapsule getWorkflowInstanceCapsule(ServerConnectionImpl serverCon, Integer workflowInstanceID)
            throws AppException {
        DBSession dbs = null;

        try {
            dbs = serverCon.getNewDBSession();

            return (GVWorkflowInstanceCapsule) AgentUtils.runSingularPSQuery(dbs.getConnection(), QUERY_WORKFLOW_INSTANCE
                    , workflowInstanceID.toString(), workflowInstanceQRC);
        } finally {
            // Released in finally so the session is returned whether the query completes or
            // throws; the other loaders follow the same pattern.
            serverCon.releaseDBSession(dbs);
        }
    }

    /**
     * Returns step-name and sub-workflow-instance-id pairs, or null rather than an empty array
     * when the instance has started no sub-workflows, so the packet receives null in that case.
     */
    private static CodeString[] getWorkflowInstanceChildren(ServerConnectionImpl serverCon, Integer workflowInstanceID)
            throws AppException {
        DBSession dbs = null;

        try {
            dbs = serverCon.getNewDBSession();
            // The same id is bound twice. The first binding goes to the grouping subquery, which
            // keeps for each step the highest child instance id whose source set is one of this
            // instance's step transactions. The second goes to the outer query, which joins back
            // to attach that step's name. DISTINCT removes repeated pairs.
            List v = AgentUtils.runPSQuery(dbs.getConnection(), QUERY_WORKFLOW_INSTANCE_CHILDREN
                    , new String[]{workflowInstanceID.toString(), workflowInstanceID.toString()}, workflowInstanceChildrenQRC);
            if (v.isEmpty())
                return null;
            else {
                CodeString[] array = new CodeString[v.size()];
                v.toArray(array);
                return array;
            }
        } finally {
            serverCon.releaseDBSession(dbs);
        }
    }

    /**
     * Loads every defined step of the workflow, outer-joined to this instance's progress. Steps
     * the instance never reached still appear, with null instance columns, ACTIVE_FLAG 'N' and
     * VISITED 'N'.
     */
    private static GVWorkflowStepCapsule[] getWorkflowStepCapsules(ServerConnectionImpl serverCon, Integer workflowInstanceID, Integer workflowID
            , boolean showResets) throws AppException {
        // With resets shown, VISITED is 'Y' when the instance step has any step transaction in
        // this instance. Without them, it is 'Y' only when the instance step's
        // CURRENT_STEP_TRANSACTION_ID is set.
        String query = showResets
                ? QUERY_WORKFLOW_STEPS
                : QUERY_WORKFLOW_STEPS_NO_RESETS;
        String[] bindVariables = null;
        // Bind order must match the placeholders. With resets, the SQ subquery's instance id comes
        // first, then the workflow id, then the outer-join instance id. Without resets, only the
        // instance id and the workflow id are bound, in that order.
        if (showResets) {
            bindVariables = new String[]{workflowInstanceID.toString(), workflowID.toString(), workflowInstanceID.toString()};
        } else {
            bindVariables = new String[]{workflowInstanceID.toString(), workflowID.toString()};
        }
        DBSession dbs = null;

        try {
            dbs = serverCon.getNewDBSession();
            List v = AgentUtils.runPSQuery(dbs.getConnection(), query, bindVariables, workflowStepQRC);
            // Unlike the children loader, an empty result yields a zero-length array, not null.
            GVWorkflowStepCapsule[] array = new GVWorkflowStepCapsule[v.size()];
            v.toArray(array);
            return array;
        } finally {
            serverCon.releaseDBSession(dbs);
        }
    }

    /**
     * Loads traversed transitions together with the workflow's defined transitions. It then drops
     * each defined row that a traversed row in the same group supersedes, after copying its
     * layout.
     */
    private static GVWorkflowTransitionCapsule[] getWorkflowTransitionCapsules(ServerConnectionImpl serverCon, Integer workflowInstanceID
            , Integer workflowID, boolean showResets) throws AppException {
        // With resets shown, the traversed half keeps, for each pair of from and to instance
        // steps, only the row with the highest transition transaction id across all of the
        // instance's step transactions. Without resets, it follows only each instance step's
        // current step transaction. Both append __QUERY_TRANSITIONS_SUFFIX__, which adds every
        // defined transition of the workflow through UNION ALL, so the columns of both halves must
        // line up by position.
        String query = showResets
                ? QUERY_WORKFLOW_TRANSITIONS
                : QUERY_WORKFLOW_TRANSITIONS_NO_RESETS;
        DBSession dbs = null;

        try {
            dbs = serverCon.getNewDBSession();

            // Both queries take two binds: the instance id for the traversed half, then the
            // workflow id for the defined half in the shared suffix.
            List v = AgentUtils.runPSQuery(dbs.getConnection(), query, new String[]{workflowInstanceID.toString(), workflowID.toString()}, workflowTransitionQRC);
            // filterTransitions edits v in place, removing rows and changing layout fields, so it
            // must run before v is copied into the array.
            filterTransitions(v);

            GVWorkflowTransitionCapsule[] array = new GVWorkflowTransitionCapsule[v.size()];
            v.toArray(array);
            return array;
        } finally {
            serverCon.releaseDBSession(dbs);
        }
    }

    // Groups the transitions by group code; in every group that has a traversed transition,
    // the defined (untraversed) transitions are dropped
    private static void filterTransitions(List v) {
        // Keys come from getGroupCode and must be non-null, since Hashtable rejects null keys;
        // each key maps to the list of capsules sharing it.
        Hashtable map = new Hashtable();

        for (int i = 0; i < v.size(); i++) {
            GVWorkflowTransitionCapsule c = (GVWorkflowTransitionCapsule) v.get(i);

            String key = c.getGroupCode();
            List tmp = (List) map.get(key);

            if (tmp == null)
                tmp = new ArrayList();
            tmp.add(c);
            // For a key already present this stores the same list again; it is needed only the
            // first time a key is seen.
            map.put(key, tmp);
        }

        // Only the group lists are walked here, so removing rows from v inside the loop does not
        // disturb this enumeration.
        Enumeration elements = map.elements();

        while (elements.hasMoreElements()) {
            List w = (List) elements.nextElement();
            // Layout is copied before removal because the defined row that supplies it is about to
            // be dropped. For example, a group with a defined row (N, label 0.3) and a traversed
            // row (Y, label '0.5') ends as the single traversed row with label 0.3 and the defined
            // row's joints. A group holding only defined rows is kept unchanged.
            resolveTransitions(w);

            if (containsTraversedTransition(w))
                removeDefinedTransitions(v, w);
        }

    }

    // Copies fields 7 and 8 of the first defined (untraversed) transition onto the first traversed transition
    private static void resolveTransitions(List v) {
        // Only the first defined row supplies layout, and only the first traversed row receives
        // it. Any later traversed rows in the group keep the query's '0.5' label position and
        // empty joints.
        GVWorkflowTransitionCapsule t = null;

        for (int i = 0; i < v.size(); i++) {
            GVWorkflowTransitionCapsule tmp = (GVWorkflowTransitionCapsule) v.get(i);

            if ("N".equals(tmp.getFieldAt(GVWorkflowTransitionCapsule.TRAVERSED))) {
                t = tmp;
                break;
            }
        }
        // With no defined row in the group there is nothing to copy, so traversed rows keep their
        // placeholder layout.
        if (t == null)
            return;
        // The index advances only past rows that are not 'Y', so the loop ends either at the first
        // traversed row or after the last row.
        for (int i = 0; i < v.size();) {
            GVWorkflowTransitionCapsule tmp = (GVWorkflowTransitionCapsule) v.get(i);

            if (!"Y".equals(tmp.getFieldAt(GVWorkflowTransitionCapsule.TRAVERSED))) {
                i++;
            } else {
                tmp.setFieldAt(GVWorkflowTransitionCapsule.DRAW_LABEL_POS, t.getFieldAt(GVWorkflowTransitionCapsule.DRAW_LABEL_POS));
                tmp.setFieldAt(GVWorkflowTransitionCapsule.DRAW_JOINT_COORDS, t.getFieldAt(GVWorkflowTransitionCapsule.DRAW_JOINT_COORDS));
                break;
            }
        }

    }

    // Returns true if any of the given List's transitions have been traversed
    private static boolean containsTraversedTransition(List w) {
        for (int i = 0; i < w.size(); i++) {
            GVWorkflowTransitionCapsule c = (GVWorkflowTransitionCapsule) w.get(i);
            // Only the exact string "Y" counts; any other value, including null, is treated as
            // untraversed.
            if ("Y".equals(c.getFieldAt(GVWorkflowTransitionCapsule.TRAVERSED))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Removes each defined row of group w from the full list v, while the traversed rows of w stay
     * in v. List.remove(Object) drops the first element of v equal to c.
     */
    private static void removeDefinedTransitions(List v, List w) {
        for (int i = 0; i < w.size(); i++) {
            GVWorkflowTransitionCapsule c = (GVWorkflowTransitionCapsule) w.get(i);
            if ("N".equals(c.getFieldAt(GVWorkflowTransitionCapsule.TRAVERSED))) {
                v.remove(c);
            }
        }
    }

    /**
     * The instance capsule is loaded first since its WORKFLOW_ID is the second bind of both the
     * step and the transition queries; the children lookup needs only the instance id. Each of the
     * four loaders opens and releases its own DB session, so the reads are not made in one
     * session.
     */
    public static GraphicalViewPacket getGraphicalViewInfo(ServerConnectionImpl serverCon, Integer workflowInstanceID, boolean showResets)
            throws AppException {
        GVWorkflowInstanceCapsule instance = getWorkflowInstanceCapsule(serverCon, workflowInstanceID);

        GVWorkflowStepCapsule[] steps = getWorkflowStepCapsules(serverCon, workflowInstanceID, (Integer) instance.getFieldAt(GVWorkflowInstanceCapsule.WORKFLOW_ID)
                , showResets);
        GVWorkflowTransitionCapsule[] trans = getWorkflowTransitionCapsules(serverCon, workflowInstanceID, (Integer) instance.getFieldAt(GVWorkflowInstanceCapsule.WORKFLOW_ID)
                , showResets);
        CodeString[] instanceChildren = getWorkflowInstanceChildren(serverCon, workflowInstanceID);

        // instanceChildren is null when no sub-workflow was started, while steps and trans are
        // arrays that may be empty.
        GraphicalViewPacket p = new GraphicalViewPacket(instance, steps, trans, instanceChildren);

        return p;
    }
}
