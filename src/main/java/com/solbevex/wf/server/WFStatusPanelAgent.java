/*
 * Assembles the data behind a workflow status panel: the ordered step list of a workflow, the
 * per-step security tokens, the per-cell instance statuses, and side queries for approval details,
 * transaction history, authorized users per step and environment flags. getAllCellInfo drives the
 * main path. It sets the shared srcType and calls getStepInfo, which opens one DBSession and
 * recurses through getStepInfoResults. That recursion flattens sub-workflow steps into one array,
 * labels them, records parent/child index maps and fills the caller's token list. The step array
 * then goes to a source-type-specific agent for statuses, and everything is packed into a
 * WFStatusPanelQueryPacket. SQL text and row-to-object constructors are built once in static
 * initializers and shared by every call.
 */
package com.solbevex.wf.server;

import com.solbevex.core.capsule.BaseCapsule;
import com.solbevex.core.db.CallableStatementInfo;
import com.solbevex.core.db.CallableStatementResults;
import com.solbevex.core.db.ColumnInfo;
import com.solbevex.core.db.DBSession;
import com.solbevex.core.logging.LogLevel;
import com.solbevex.core.logging.LogManager;
import com.solbevex.core.logging.Logger;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.BaseAgent;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.server.execution.ConcurrentRequestWatchDog;
import com.solbevex.core.util.AgentUtils;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.DBUtils;
import com.solbevex.core.util.MappedQueryResultConstructor;
import com.solbevex.core.util.QueryResultConstructor;
import com.solbevex.rmi.RemoteException;
import com.solbevex.sc.bean.Validation;
import com.solbevex.wf.capsule.ApprovalDetailCapsule;
import com.solbevex.wf.capsule.InstanceStepStatusCapsule;
import com.solbevex.wf.capsule.SecurityTokenCapsule;
import com.solbevex.wf.capsule.StepInfoCapsule;
import com.solbevex.wf.capsule.StepTransactionHistoryCapsule;
import com.solbevex.wf.packet.WFStatusPanelQueryPacket;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * Every member is static; apart from class initialisation, only srcType and the lazily resolved
 * workflowStatusPanelAgentClass are ever written.
 */
public class WFStatusPanelAgent extends BaseAgent
{

	/**
	 * Logger for the "com.solbevex.wf" category; its name is also passed to the logging-level
	 * lookup in parseSecurityTokens.
	 */
	protected static Logger logger;
    /**
     * Takes one workflow step ID; outer joins to the source and destination environments give one
     * row of two enabled flags, both null when the step names no environment, which
     * areEnvironmentsEnabled then counts as enabled.
     */
    protected static String SELECT_ENVIRONMENTS_ENABLED;
    /**
     * Step rows of one workflow limited to enabled steps displayed ALWAYS or ONLY_WHEN_ACTIVE,
     * ordered by sort_order; its five placeholders are bound in getStepInfoResults as workflow ID,
     * user ID, workflow ID, user ID, workflow ID.
     */
    protected static String SELECT_STEP_INFO;
    /**
     * Same step query without the enabled and display-type filters and without the
     * use_in_release_dist_flag, DISPLAY_TYPE_CODE and STEP_AUTH_TYPE_CODE columns; it is used when
     * srcType is "PI" and has the same five placeholders.
     */
    protected static String SELECT_ALL_STEP_INFO;
    /**
     * One row per non-null token on any step of one workflow, each starting with is_valid 'N'; the
     * single placeholder is the workflow ID.
     */
    protected static String SELECT_STEP_SECURITY_TOKENS;
    protected static String SELECT_ALL_STEPS_FOLLOWING;
    /**
     * Approval entries of one step transaction ordered by decision date; placeholders are current
     * step transaction ID, top instance source set ID and top instance source type code.
     */
    protected static String SELECT_APPROVAL_DETAIL;
    /**
     * History rows of one top instance ordered by history ID; the fourth placeholder is compared
     * with CURRENT_FLAG using <>, so rows whose flag equals the bound value are left out.
     */
    protected static String SELECT_TRANSACTION_HISTORY_PARTIAL;
    private static final String STEP_LABEL_DELIMETER = ".";
    /**
     * Instance source type of the most recent getAllCellInfo call, read by getStepInfoResults to
     * choose between the two step queries; it is a single static value shared by all callers.
     */
    private static String srcType;
    /**
     * Head of the authorized-users-by-step-security query, ending at "where" so a step ID IN
     * clause can follow; getSelectAuthorizedUsersByStepSecurityQuery builds the same text.
     */
    protected static final String SELECT_AUTHORIZED_USERS_BY_STEP_SECURITY_1 = " select WS.workflow_step_id       , WS.sort_order       , NVL( U1.username, U2.username ) username  from   knta_users                   U1       , knta_users                   U2       , knta_user_security           US       , knta_security_groups         SG       , kwfl_workflow_steps          WS \t\t , kwfl_instance_step_users_v\tISU where ";
    /**
     * Tail of that query. A step qualifies when it is not an approval, when its approval needs ONE
     * approver, or when its instance step in the current instance is inactive. Users come from the
     * step's security rows, either members of an enabled group or directly named users, kept only
     * while today is within their start and end dates, with open dates counting as unbounded. Four
     * placeholders: source ID and type code for the EXISTS subquery, then the same pair for ISU.
     * GROUP BY collapses duplicate step/user pairs.
     */
    protected static final String SELECT_AUTHORIZED_USERS_BY_STEP_SECURITY_2 = "   AND (    WS.step_type_code <> 'APPROVAL'          OR EXISTS             ( SELECT 1                 FROM kwfl_approvals A                WHERE A.approval_id = WS.step_source_id                  AND ( A.approvals_required_code = 'ONE'                      OR EXISTS                        ( SELECT 1                            FROM kwfl_workflow_instances WI                                 , kwfl_workflow_instance_steps WIS                           WHERE ? = WI.top_instance_source_id                             AND ? = wi.top_instance_source_type_code                             AND wi.current_flag = 'Y'                             AND WIS.workflow_instance_id = wi.workflow_instance_id                             AND WS.workflow_step_id = wis.workflow_step_id                             AND WIS.active_flag = 'N') )))    AND (ISU.security_group_id IS NOT NULL OR ISU.user_id IS NOT NULL) \t  AND ISU.Workflow_Step_ID = WS.Workflow_Step_ID \t  AND ISU.top_instance_source_id = ?   AND ISU.top_instance_source_type_code = ?   AND SG.security_group_id (+) = DECODE( ISU.workflow_step_security_id                                         , NULL, NULL                                         , ISU.security_group_id )    AND SG.enabled_flag (+) = DECODE( ISU.workflow_step_security_id                                    , NULL, NULL                                    , 'Y' )     AND US.security_group_id (+) = DECODE( SG.creation_date                                         , NULL, NULL                                         , SG.security_group_id )     AND U1.user_id (+) = DECODE( US.creation_date                               , NULL, NULL                               , US.user_id )    AND NVL(U1.start_date (+), CURRENT_DATE) <= CURRENT_DATE    AND NVL(U1.end_date (+), CURRENT_DATE + 1) > CURRENT_DATE    AND U2.user_id (+) = DECODE( ISU.workflow_step_security_id                               , NULL, NULL                               , ISU.user_id )    AND NVL(U2.start_date (+), CURRENT_DATE) <= CURRENT_DATE    AND NVL(U2.end_date (+), CURRENT_DATE + 1) > CURRENT_DATE  GROUP BY WS.workflow_step_id, WS.sort_order, NVL( U1.username, U2.username )  order by sort_order, username ";
    /**
     * Head of the approval-recipient query; a recipient who delegated is shown with a delegated-to
     * note and the delegate's username. The text ends at "where" for the step ID IN clause.
     */
    protected static final String SELECT_AUTHORIZED_USERS_BY_APPROVAL_RECIPIENTS_1 = " select WS2.workflow_step_id       , WS2.sort_order       , U2.username         || DECODE( AR.delegated_flag                  , 'Y', ( ' ('                           || NVL( KNTA_I18N_RESOURCE.GET('DELEGATED_TO_COLUMN_LABEL.TXT'), 'Delegated To' )                           || ' ' || U3.username || ')' )                   , '' ) username  from   knta_users                   U3       , kwfl_approval_recipients     AR2       , knta_users                   U2       , kwfl_approval_recipients     AR       , kwfl_workflow_instance_steps WIS       , kwfl_workflow_instances      WI       , kwfl_workflow_steps          WS2  where ";
    /**
     * Tail covering approval steps whose approval is not of the ONE kind and whose instance step
     * in the current instance is active; recipients come from that step's current transaction. Two
     * placeholders: top instance source ID and type code. It complements the step-security query,
     * which leaves out non-ONE approval steps unless their instance step is inactive.
     */
    protected static final String SELECT_AUTHORIZED_USERS_BY_APPROVAL_RECIPIENTS_2 = "   AND WS2.step_type_code = 'APPROVAL'    AND EXISTS        ( SELECT 1            FROM kwfl_approvals A2           WHERE A2.approval_id = WS2.step_source_id            AND A2.approvals_required_code <> 'ONE'        )    AND WIS.active_flag = 'Y'    AND ? = WI.top_instance_source_id    AND ? = wi.top_instance_source_type_code    AND wi.current_flag = 'Y'    AND WIS.workflow_instance_id = WI.workflow_instance_id    AND WIS.workflow_step_id = WS2.workflow_step_id    AND WIS.current_step_transaction_id = AR.step_transaction_id    AND U2.user_id = AR.user_id    AND AR2.approval_recipient_id (+) = AR.delegated_to_recipient_id    AND U3.user_id (+) = AR2.user_id  order by sort_order, username ";
    /**
     * Turns a step query row into a StepInfoCapsule carrying a Validation built from the
     * NVL-merged validation columns.
     */
    protected static QueryResultConstructor stepInfoQRC;
    /**
     * Builds an InstanceStepStatusCapsule straight from each result set row.
     */
    public static final QueryResultConstructor instanceStepStatusQRC;
    /**
     * Field-mapped variant that builds InstanceStepStatusCapsule objects through a column index
     * map and reports InstanceStepStatusCapsule.COL_INFO as its columns.
     */
    protected static final MappedQueryResultConstructor instanceStepStatusMQRC;
    /**
     * Turns rows of both authorized-user queries into StepUserObject values read from columns 1 to
     * 3.
     */
    protected static QueryResultConstructor stepUsersQRC;
    protected static QueryResultConstructor stepHistoryQRC;
    protected static QueryResultConstructor approvalQRC;
    protected static QueryResultConstructor stepSecurityTokenQRC;
    private static final int CODE_COLUMN = 1;
    private static final int MEANING_COLUMN = 2;
    static Class workflowStatusPanelAgentClass; // lazily resolved class of this agent, used for logging level lookups

    static
    {
        logger = LogManager.getLogger("com.solbevex.wf");
        SELECT_ENVIRONMENTS_ENABLED = "select env1.enabled_flag  source_enabled, env2.enabled_flag  dest_enabled from kenv_environments env1,     kenv_environments env2,     kwfl_workflow_steps ws where ws.workflow_step_id = ? and      ws.source_environment_id = env1.environment_id (+) and     ws.dest_environment_id = env2.environment_id (+) ";
        StringBuffer sb = new StringBuffer(2000);
        sb.append(" SELECT ");
        // USER_IS_IN_STATIC_SECURITY is 'Y' when the step appears in either security subquery,
        // through an enabled group the user belongs to or through a direct user entry, and 'N'
        // otherwise.
        sb.append(" DECODE( STEP_SECURITY.workflow_step_id ");
        sb.append("         , NULL, ");
        sb.append("           DECODE ( STEP_SECURITY_USER.workflow_step_id ");
        sb.append("                    , NULL, 'N' ");
        sb.append("                    , 'Y' ) ");
        sb.append("         , 'Y' )                            USER_IS_IN_STATIC_SECURITY ");
        // Execution steps count as immediate only with processing type IMMEDIATE, condition steps
        // always do, and every other step type gets 'N'.
        sb.append(" , DECODE( WS.step_type_code  ");
        sb.append("    , 'EXECUTION', ");
        sb.append("       DECODE ( E.processing_type_code ");
        sb.append("               ,'IMMEDIATE', 'Y' ");
        sb.append("               ,'N' ) ");
        sb.append("    , 'CONDITION', 'Y' ");
        sb.append("    , 'N'  ");
        sb.append("    )                                      step_is_immediate_flag ");
        sb.append(" , WS.workflow_id                           workflow_id ");
        sb.append(" , WS.sort_order                            sort_order ");
        sb.append(" , W1.workflow_name                         workflow_name ");
        sb.append(" , W2.use_in_release_dist_flag              use_in_release_dist_flag ");
        // step_label, unique_step_identifier and pseudo_sort_order are selected as NULL so the
        // capsule has these fields; getStepInfoResults fills them in after the query.
        sb.append(" , NULL                                     step_label ");
        sb.append(" , NULL                                     unique_step_identifier ");
        sb.append(" , NULL                                     pseudo_sort_order ");
        sb.append(" , WS.workflow_step_id                      workflow_step_id ");
        sb.append(" , WS.step_source_id                        step_source_id ");
        sb.append(" , WS.step_name                             step_name ");
        sb.append(" , NVL ( WS.action_button_label, WS.step_name ) action_button_label ");
        sb.append(" , WS.step_type_code                        step_type_code ");
        sb.append(" , A.approvals_required_code                approvals_required_code ");
        sb.append(" , L.meaning                                approvals_required ");
        // Each NVL chain takes the first non-null of the approval, execution, condition and
        // sub-workflow values; because the DECODE joins below match at most the one source table
        // named by step_type_code, the chain reads that table's value.
        sb.append(" , NVL( A.result_validation_id ");
        sb.append("        , NVL( E.result_validation_id ");
        sb.append("             , NVL(C.result_validation_id ");
        sb.append("                   , W.result_validation_id ) ");
        sb.append("      )       )                             RESULT_VALIDATION_ID ");
        sb.append(" , E.execution_type_code                    execution_type_code ");
        sb.append(" , E.workflow_command_id                    workflow_command_id ");
        sb.append(" , WS.INFORMATION_URL                       INFORMATION_URL ");
        sb.append(" , WS.DISPLAY_TYPE_CODE                     DISPLAY_TYPE_CODE ");
        sb.append(" , NVL( VA.validation_id ");
        sb.append("      , NVL( VE.validation_id ");
        sb.append("           , NVL( VC.validation_id  ");
        sb.append("                 , VW.validation_id ) ");
        sb.append("      )     )                               VALIDATION_ID ");
        sb.append(" , NVL( VA.component_type_code ");
        sb.append("      , NVL( VE.component_type_code ");
        sb.append("           , NVL(VC.component_type_code  ");
        sb.append("                 , VW.component_type_code ) ");
        sb.append("      )     )                               COMPONENT_TYPE_CODE ");
        sb.append(" , NVL( VA.validation_type_code ");
        sb.append("      , NVL( VE.validation_type_code ");
        sb.append("           , NVL( VC.validation_type_code  ");
        sb.append("                 , VW.validation_type_code ) ");
        sb.append("      )     )                               VALIDATION_TYPE_CODE ");
        sb.append(" , NVL( VA.lookup_type ");
        sb.append("      , NVL( VE.lookup_type ");
        sb.append("           , NVL( VC.lookup_type ");
        sb.append("                 , VW.lookup_type ) ");
        sb.append("      )     )                               LOOKUP_TYPE ");
        sb.append(" , NVL( VA.data_mask_code ");
        sb.append("      , NVL( VE.data_mask_code ");
        sb.append("           , NVL(VC.data_mask_code ");
        sb.append("                 , VW.data_mask_code ) ");
        sb.append("      )     )                               DATA_MASK_CODE ");
        sb.append(" , NVL( VA.MAX_LENGTH ");
        sb.append("      , NVL( VE.MAX_LENGTH ");
        sb.append("           , NVL(VC.MAX_LENGTH ");
        sb.append("                 , VW.MAX_LENGTH ) ");
        sb.append("      )    )                                MAX_LENGTH ");
        sb.append(" , NVL( VA.DECIMAL_PLACES ");
        sb.append("      , NVL( VE.DECIMAL_PLACES ");
        sb.append("           , NVL(VC.DECIMAL_PLACES ");
        sb.append("                 , VW.DECIMAL_PLACES ) ");
        sb.append("      )     )                               DECIMAL_PLACES ");
        sb.append(" , NVL( VA.DATE_FORMAT ");
        sb.append("      , NVL( VE.DATE_FORMAT ");
        sb.append("           , NVL(VC.DATE_FORMAT ");
        sb.append("                 , VW.DATE_FORMAT ) ");
        sb.append("      )     )                               DATE_FORMAT ");
        sb.append(" , NVL( VA.TIME_FORMAT ");
        sb.append("      , NVL( VE.TIME_FORMAT ");
        sb.append("           , NVL(VC.TIME_FORMAT ");
        sb.append("                 , VW.TIME_FORMAT ) ");
        sb.append("      )    )                                TIME_FORMAT ");
        sb.append(" , WS.STEP_AUTH_TYPE_CODE                     STEP_AUTH_TYPE_CODE ");
        sb.append(" FROM KNTA_LOOKUPS     L ");
        sb.append("    , knta_validations VA ");
        sb.append("    , knta_validations VE ");
        sb.append("    , knta_validations VC ");
        sb.append("    , knta_validations VW ");
        sb.append("    , kwfl_approvals A ");
        sb.append("    , kwfl_executions E ");
        sb.append("    , kwfl_conditions C ");
        sb.append("    , kwfl_workflow_steps WS ");
        sb.append("    , kwfl_workflows W1 ");
        sb.append("    , kwfl_workflows W2 ");
        sb.append("    , kwfl_workflows W ");
        // STEP_SECURITY lists the workflow's steps the user reaches through an enabled security
        // group; its placeholders are the first two, workflow ID and user ID.
        sb.append("    , ( SELECT DISTINCT WSS.workflow_step_id ");
        sb.append("        FROM knta_user_security US ");
        sb.append("           , knta_security_groups SG ");
        sb.append("           , kwfl_workflow_step_security WSS ");
        sb.append("           , kwfl_workflow_steps WS ");
        sb.append("        WHERE WS.workflow_id = ? ");
        sb.append("              AND WS.workflow_step_id = WSS.workflow_step_id ");
        sb.append("              AND SG.security_group_id = WSS.security_group_id ");
        sb.append("              AND SG.enabled_flag = 'Y' ");
        sb.append("              AND US.security_group_id = SG.security_group_id ");
        sb.append("              AND US.user_id = ? ");
        sb.append("      ) STEP_SECURITY ");
        // STEP_SECURITY_USER lists the steps whose security names the user directly; placeholders
        // three and four.
        sb.append("    , ( SELECT DISTINCT WSS.workflow_step_id ");
        sb.append("        FROM knta_users U ");
        sb.append("           , kwfl_workflow_step_security WSS ");
        sb.append("           , kwfl_workflow_steps WS ");
        sb.append("        WHERE WS.workflow_id = ? ");
        sb.append("              AND WS.workflow_step_id = WSS.workflow_step_id ");
        sb.append("              AND U.user_id = WSS.user_id ");
        sb.append("              AND U.user_id = ? ");
        sb.append("      ) STEP_SECURITY_USER ");
        // Fifth placeholder: the workflow whose steps are listed.
        sb.append(" WHERE WS.workflow_id = ? ");
        sb.append(" AND WS.enabled_flag = 'Y' ");
        sb.append(" AND WS.display_type_code IN ( ");
        sb.append("'ALWAYS', ");
        sb.append("'ONLY_WHEN_ACTIVE')");
        sb.append(" AND WS.workflow_id = W1.workflow_id ");
        // W2 is outer joined on the step source ID whatever the step type, so
        // use_in_release_dist_flag comes from a workflow whose ID equals that source ID and is
        // null where none matches.
        sb.append(" AND W2.workflow_id (+)= NVL(WS.step_source_id, 0) ");
        // Each DECODE yields the source ID only for its own step type and NULL otherwise, so a
        // step joins at most one of the workflow, approval, execution and condition tables and the
        // rest contribute nulls.
        sb.append(" AND DECODE( WS.step_type_code ");
        sb.append("             , 'WORKFLOW', WS.step_source_id ");
        sb.append("             , NULL ");
        sb.append("           ) = W.workflow_id (+) ");
        sb.append(" AND W.result_validation_id = VW.validation_id (+) ");
        sb.append(" AND DECODE( WS.step_type_code ");
        sb.append("             , 'APPROVAL', WS.step_source_id ");
        sb.append("             , NULL ");
        sb.append("           ) = A.approval_id (+) ");
        sb.append(" AND A.result_validation_id = VA.validation_id (+) ");
        sb.append(" AND DECODE( WS.step_type_code ");
        sb.append("             , 'EXECUTION', WS.step_source_id ");
        sb.append("             , NULL ");
        sb.append("           ) = E.execution_id (+) ");
        sb.append(" AND E.result_validation_id = VE.validation_id (+) ");
        sb.append(" AND DECODE( WS.step_type_code ");
        sb.append("             , 'CONDITION', WS.step_source_id ");
        sb.append("             , NULL ");
        sb.append("           ) = C.condition_id (+) ");
        sb.append(" AND C.result_validation_id = VC.validation_id (+) ");
        sb.append(" AND WS.workflow_step_id = STEP_SECURITY.workflow_step_id (+) ");
        sb.append(" AND WS.workflow_step_id = STEP_SECURITY_USER.workflow_step_id (+) ");
        // The lookup type is set only when an approvals_required_code exists, so
        // approvals_required holds the lookup meaning for approval steps and null for the rest.
        sb.append(" AND DECODE(A.approvals_required_code, NULL, NULL, 'APPROVALS_REQUIRED') = L.lookup_type (+) ");
        sb.append(" AND A.approvals_required_code = L.lookup_code (+) ");
        sb.append(" ORDER BY WS.sort_order ");
        SELECT_STEP_INFO = sb.toString();
        // Fresh buffer for the unfiltered variant; the text mirrors SELECT_STEP_INFO apart from
        // the columns and filters noted on SELECT_ALL_STEP_INFO.
        sb = new StringBuffer(2000);
        sb.append(" SELECT ");
        sb.append(" DECODE( STEP_SECURITY.workflow_step_id ");
        sb.append("         , NULL, ");
        sb.append("           DECODE ( STEP_SECURITY_USER.workflow_step_id ");
        sb.append("                    , NULL, 'N' ");
        sb.append("                    , 'Y' ) ");
        sb.append("         , 'Y' )                            USER_IS_IN_STATIC_SECURITY ");
        sb.append(" , DECODE( WS.step_type_code  ");
        sb.append("    , 'EXECUTION', ");
        sb.append("       DECODE ( E.processing_type_code ");
        sb.append("               ,'IMMEDIATE', 'Y' ");
        sb.append("               ,'N' ) ");
        sb.append("    , 'CONDITION', 'Y' ");
        sb.append("    , 'N'  ");
        sb.append("    )                                      step_is_immediate_flag ");
        sb.append(" , WS.workflow_id                           workflow_id ");
        sb.append(" , WS.sort_order                            sort_order ");
        sb.append(" , W1.workflow_name                         workflow_name ");
        sb.append(" , NULL                                     step_label ");
        sb.append(" , NULL                                     unique_step_identifier ");
        sb.append(" , NULL                                     pseudo_sort_order ");
        sb.append(" , WS.workflow_step_id                      workflow_step_id ");
        sb.append(" , WS.step_source_id                        step_source_id ");
        sb.append(" , WS.step_name                             step_name ");
        sb.append(" , NVL ( WS.action_button_label, WS.step_name ) action_button_label ");
        sb.append(" , WS.step_type_code                        step_type_code ");
        sb.append(" , A.approvals_required_code                approvals_required_code ");
        sb.append(" , L.meaning                                approvals_required ");
        sb.append(" , NVL( A.result_validation_id ");
        sb.append("        , NVL( E.result_validation_id ");
        sb.append("             , NVL(C.result_validation_id ");
        sb.append("                   , W.result_validation_id ) ");
        sb.append("      )       )                             RESULT_VALIDATION_ID ");
        sb.append(" , E.execution_type_code                    execution_type_code ");
        sb.append(" , E.workflow_command_id                    workflow_command_id ");
        sb.append(" , WS.INFORMATION_URL                       INFORMATION_URL ");
        sb.append(" , NVL( VA.validation_id ");
        sb.append("      , NVL( VE.validation_id ");
        sb.append("           , NVL( VC.validation_id  ");
        sb.append("                 , VW.validation_id ) ");
        sb.append("      )     )                               VALIDATION_ID ");
        sb.append(" , NVL( VA.component_type_code ");
        sb.append("      , NVL( VE.component_type_code ");
        sb.append("           , NVL(VC.component_type_code  ");
        sb.append("                 , VW.component_type_code ) ");
        sb.append("      )     )                               COMPONENT_TYPE_CODE ");
        sb.append(" , NVL( VA.validation_type_code ");
        sb.append("      , NVL( VE.validation_type_code ");
        sb.append("           , NVL( VC.validation_type_code  ");
        sb.append("                 , VW.validation_type_code ) ");
        sb.append("      )     )                               VALIDATION_TYPE_CODE ");
        sb.append(" , NVL( VA.lookup_type ");
        sb.append("      , NVL( VE.lookup_type ");
        sb.append("           , NVL( VC.lookup_type ");
        sb.append("                 , VW.lookup_type ) ");
        sb.append("      )     )                               LOOKUP_TYPE ");
        sb.append(" , NVL( VA.data_mask_code ");
        sb.append("      , NVL( VE.data_mask_code ");
        sb.append("           , NVL(VC.data_mask_code ");
        sb.append("                 , VW.data_mask_code ) ");
        sb.append("      )     )                               DATA_MASK_CODE ");
        sb.append(" , NVL( VA.MAX_LENGTH ");
        sb.append("      , NVL( VE.MAX_LENGTH ");
        sb.append("           , NVL(VC.MAX_LENGTH ");
        sb.append("                 , VW.MAX_LENGTH ) ");
        sb.append("      )    )                                MAX_LENGTH ");
        sb.append(" , NVL( VA.DECIMAL_PLACES ");
        sb.append("      , NVL( VE.DECIMAL_PLACES ");
        sb.append("           , NVL(VC.DECIMAL_PLACES ");
        sb.append("                 , VW.DECIMAL_PLACES ) ");
        sb.append("      )     )                               DECIMAL_PLACES ");
        sb.append(" , NVL( VA.DATE_FORMAT ");
        sb.append("      , NVL( VE.DATE_FORMAT ");
        sb.append("           , NVL(VC.DATE_FORMAT ");
        sb.append("                 , VW.DATE_FORMAT ) ");
        sb.append("      )     )                               DATE_FORMAT ");
        sb.append(" , NVL( VA.TIME_FORMAT ");
        sb.append("      , NVL( VE.TIME_FORMAT ");
        sb.append("           , NVL(VC.TIME_FORMAT ");
        sb.append("                 , VW.TIME_FORMAT ) ");
        sb.append("      )    )                                TIME_FORMAT ");
        sb.append(" FROM KNTA_LOOKUPS     L ");
        sb.append("    , knta_validations VA ");
        sb.append("    , knta_validations VE ");
        sb.append("    , knta_validations VC ");
        sb.append("    , knta_validations VW ");
        sb.append("    , kwfl_approvals A ");
        sb.append("    , kwfl_executions E ");
        sb.append("    , kwfl_conditions C ");
        sb.append("    , kwfl_workflow_steps WS ");
        sb.append("    , kwfl_workflows W1 ");
        sb.append("    , kwfl_workflows W ");
        sb.append("    , ( SELECT DISTINCT WSS.workflow_step_id ");
        sb.append("        FROM knta_user_security US ");
        sb.append("           , knta_security_groups SG ");
        sb.append("           , kwfl_workflow_step_security WSS ");
        sb.append("           , kwfl_workflow_steps WS ");
        sb.append("        WHERE WS.workflow_id = ? ");
        sb.append("              AND WS.workflow_step_id = WSS.workflow_step_id ");
        sb.append("              AND SG.security_group_id = WSS.security_group_id ");
        sb.append("              AND SG.enabled_flag = 'Y' ");
        sb.append("              AND US.security_group_id = SG.security_group_id ");
        sb.append("              AND US.user_id = ? ");
        sb.append("      ) STEP_SECURITY ");
        sb.append("    , ( SELECT DISTINCT WSS.workflow_step_id ");
        sb.append("        FROM knta_users U ");
        sb.append("           , kwfl_workflow_step_security WSS ");
        sb.append("           , kwfl_workflow_steps WS ");
        sb.append("        WHERE WS.workflow_id = ? ");
        sb.append("              AND WS.workflow_step_id = WSS.workflow_step_id ");
        sb.append("              AND U.user_id = WSS.user_id ");
        sb.append("              AND U.user_id = ? ");
        sb.append("      ) STEP_SECURITY_USER ");
        sb.append(" WHERE WS.workflow_id = ? ");
        sb.append(" AND WS.workflow_id = W1.workflow_id ");
        sb.append(" AND DECODE( WS.step_type_code ");
        sb.append("             , 'WORKFLOW', WS.step_source_id ");
        sb.append("             , NULL ");
        sb.append("           ) = W.workflow_id (+) ");
        sb.append(" AND W.result_validation_id = VW.validation_id (+) ");
        sb.append(" AND DECODE( WS.step_type_code ");
        sb.append("             , 'APPROVAL', WS.step_source_id ");
        sb.append("             , NULL ");
        sb.append("           ) = A.approval_id (+) ");
        sb.append(" AND A.result_validation_id = VA.validation_id (+) ");
        sb.append(" AND DECODE( WS.step_type_code ");
        sb.append("             , 'EXECUTION', WS.step_source_id ");
        sb.append("             , NULL ");
        sb.append("           ) = E.execution_id (+) ");
        sb.append(" AND E.result_validation_id = VE.validation_id (+) ");
        sb.append(" AND DECODE( WS.step_type_code ");
        sb.append("             , 'CONDITION', WS.step_source_id ");
        sb.append("             , NULL ");
        sb.append("           ) = C.condition_id (+) ");
        sb.append(" AND C.result_validation_id = VC.validation_id (+) ");
        sb.append(" AND WS.workflow_step_id = STEP_SECURITY.workflow_step_id (+) ");
        sb.append(" AND WS.workflow_step_id = STEP_SECURITY_USER.workflow_step_id (+) ");
        sb.append(" AND DECODE(A.approvals_required_code, NULL, NULL, 'APPROVALS_REQUIRED') = L.lookup_type (+) ");
        sb.append(" AND A.approvals_required_code = L.lookup_code (+) ");
        sb.append(" ORDER BY WS.sort_order ");
        SELECT_ALL_STEP_INFO = sb.toString();
        sb = new StringBuffer(" SELECT WS.workflow_step_id ");
        sb.append("      , WSS.token ");
        sb.append("      , WSS.security_type_code ");
        sb.append("      , WS.last_updated_by ");
        sb.append("      , 'N' is_valid ");
        sb.append(" FROM kwfl_workflow_steps WS ");
        sb.append("    , kwfl_workflow_step_security WSS ");
        sb.append(" WHERE WS.workflow_id = ? ");
        sb.append(" AND WS.workflow_step_id = WSS.workflow_step_id ");
        sb.append(" AND WSS.token IS NOT NULL ");
        SELECT_STEP_SECURITY_TOKENS = sb.toString();
        // The column list is generated from ApprovalDetailCapsule.COL_INFO.
        sb = new StringBuffer(DBUtils.buildSelect(ApprovalDetailCapsule.COL_INFO, true));
        sb.append(" FROM KWFL_APPROVAL_ENTRIES_v ");
        sb.append(" WHERE CURRENT_STEP_TRANSACTION_ID = ? ");
        sb.append(" AND top_instance_source_set_id = ? ");
        sb.append(" AND top_instance_source_type_code = ? ");
        sb.append(" order by DECISION_DATE");
        SELECT_APPROVAL_DETAIL = sb.toString();
        // The column list is generated from StepTransactionHistoryCapsule.COL_INFO; placeholders
        // are set ID, source ID, type code and the excluded CURRENT_FLAG value.
        SELECT_TRANSACTION_HISTORY_PARTIAL = (new StringBuffer()).append(DBUtils.buildSelect(StepTransactionHistoryCapsule.COL_INFO, false)).append(" from kwfl_step_transaction_hist_v where TOP_INSTANCE_SOURCE_SET_ID = ? ").append(" AND TOP_INSTANCE_SOURCE_ID = ? ").append(" AND TOP_INSTANCE_SOURCE_TYPE_CODE = ? ").append(" AND CURRENT_FLAG <> ? ").append(" order by step_transaction_history_id ").toString();
        stepInfoQRC = new QueryResultConstructor() {

            public Object create(ResultSet rs)
                throws SQLException
            {
                // The capsule reads its own columns from the row; the validation columns are read
                // here separately by alias.
                StepInfoCapsule stepCapsule = new StepInfoCapsule(rs);
                Validation val = new Validation();
                // getInt returns 0 for SQL NULL, so a step with no validation anywhere in the
                // chain gets validation ID 0, and missing max length or decimal places also become
                // 0.
                val.setValidationId(new Integer(rs.getInt("VALIDATION_ID")));
                // Each code-based setting is wrapped as a CodeString with an empty first argument
                // and the column value as the second.
                val.setComponentType(new CodeString("", rs.getString("COMPONENT_TYPE_CODE")));
                val.setValidationType(new CodeString("", rs.getString("VALIDATION_TYPE_CODE")));
                val.setLookupType(new CodeString("", rs.getString("LOOKUP_TYPE")));
                val.setMaxLength(new Integer(rs.getInt("MAX_LENGTH")));
                val.setDecimalPlaces(new Integer(rs.getInt("DECIMAL_PLACES")));
                val.setDateFormat(new CodeString("", rs.getString("DATE_FORMAT")));
                val.setTimeFormat(new CodeString("", rs.getString("TIME_FORMAT")));
                val.setDataMask(new CodeString("", rs.getString("DATA_MASK_CODE")));
                stepCapsule.setValidation(val);
                return stepCapsule;
            }

        };
        // A single instance serves all callers; create only builds a capsule from the current row.
        instanceStepStatusQRC = new QueryResultConstructor() {

            public final Object create(ResultSet rs)
                throws SQLException
            {
                return new InstanceStepStatusCapsule(rs);
            }

        };
        instanceStepStatusMQRC = new MappedQueryResultConstructor() {

            public final BaseCapsule create(ResultSet rs, int fieldMap[])
                throws SQLException
            {
                return new InstanceStepStatusCapsule(rs, fieldMap);
            }

            public ColumnInfo[] getColInfo()
            {
                return InstanceStepStatusCapsule.COL_INFO;
            }

            public boolean getQueryRowType()
            {
                return true;
            }

        };
        stepUsersQRC = new QueryResultConstructor() {


            public Object create(ResultSet rs)
                throws SQLException
            {
                // Columns are positional, step ID, sort order and username, matching the select
                // order of both authorized-user queries.
                return new StepUserObject(rs.getInt(1), rs.getInt(2), rs.getString(3));
            }

        };
        stepHistoryQRC = new QueryResultConstructor() {

            public Object create(ResultSet rs)
                throws SQLException
            {
                // One StepTransactionHistoryCapsule per history row.
                return new StepTransactionHistoryCapsule(rs);
            }

        };
        approvalQRC = new QueryResultConstructor() {

            public Object create(ResultSet rs)
                throws SQLException
            {
                // One ApprovalDetailCapsule per approval entry row.
                return new ApprovalDetailCapsule(rs);
            }

        };
        stepSecurityTokenQRC = new QueryResultConstructor() {

            public Object create(ResultSet rs)
                throws SQLException
            {
                // One SecurityTokenCapsule per token row, starting with the query's is_valid value
                // of 'N'.
                return new SecurityTokenCapsule(rs);
            }

        };
    }

    /**
     * Builds the step-security user query for n steps by putting n placeholders in an IN clause
     * between the fixed head and tail; callers bind step IDs at 1..n and the four tail
     * placeholders at n+1..n+4.
     */
    protected static String getSelectAuthorizedUsersByStepSecurityQuery(int numWorkflowSteps)
    {
        // Initial capacity is the length of the two fixed fragments plus 100 characters of room
        // for the IN clause; the buffer grows if more is needed.
        StringBuffer sb = new StringBuffer(" select WS.workflow_step_id       , WS.sort_order       , NVL( U1.username, U2.username ) username  from   knta_users                   U1       , knta_users                   U2       , knta_user_security           US       , knta_security_groups         SG       , kwfl_workflow_steps          WS \t\t , kwfl_instance_step_users_v\tISU where ".length() + "   AND (    WS.step_type_code <> 'APPROVAL'          OR EXISTS             ( SELECT 1                 FROM kwfl_approvals A                WHERE A.approval_id = WS.step_source_id                  AND ( A.approvals_required_code = 'ONE'                      OR EXISTS                        ( SELECT 1                            FROM kwfl_workflow_instances WI                                 , kwfl_workflow_instance_steps WIS                           WHERE ? = WI.top_instance_source_id                             AND ? = wi.top_instance_source_type_code                             AND wi.current_flag = 'Y'                             AND WIS.workflow_instance_id = wi.workflow_instance_id                             AND WS.workflow_step_id = wis.workflow_step_id                             AND WIS.active_flag = 'N') )))    AND (ISU.security_group_id IS NOT NULL OR ISU.user_id IS NOT NULL) \t  AND ISU.Workflow_Step_ID = WS.Workflow_Step_ID \t  AND ISU.top_instance_source_id = ?   AND ISU.top_instance_source_type_code = ?   AND SG.security_group_id (+) = DECODE( ISU.workflow_step_security_id                                         , NULL, NULL                                         , ISU.security_group_id )    AND SG.enabled_flag (+) = DECODE( ISU.workflow_step_security_id                                    , NULL, NULL                                    , 'Y' )     AND US.security_group_id (+) = DECODE( SG.creation_date                                         , NULL, NULL                                         , SG.security_group_id )     AND U1.user_id (+) = DECODE( US.creation_date                               , NULL, NULL                               , US.user_id )    AND NVL(U1.start_date (+), CURRENT_DATE) <= CURRENT_DATE    AND NVL(U1.end_date (+), CURRENT_DATE + 1) > CURRENT_DATE    AND U2.user_id (+) = DECODE( ISU.workflow_step_security_id                               , NULL, NULL                               , ISU.user_id )    AND NVL(U2.start_date (+), CURRENT_DATE) <= CURRENT_DATE    AND NVL(U2.end_date (+), CURRENT_DATE + 1) > CURRENT_DATE  GROUP BY WS.workflow_step_id, WS.sort_order, NVL( U1.username, U2.username )  order by sort_order, username ".length() + 100);
        sb.append(" select WS.workflow_step_id       , WS.sort_order       , NVL( U1.username, U2.username ) username  from   knta_users                   U1       , knta_users                   U2       , knta_user_security           US       , knta_security_groups         SG       , kwfl_workflow_steps          WS \t\t , kwfl_instance_step_users_v\tISU where ");

        // One "?" per step; getLinePermission calls this only with at least one step.
        ArrayList wfsList = new ArrayList(numWorkflowSteps);
        for(int i = 0; i < numWorkflowSteps; i++)
            wfsList.add("?");

        sb.append(DBUtils.createInClause("WS.workflow_step_id", wfsList));
        sb.append("   AND (    WS.step_type_code <> 'APPROVAL'          OR EXISTS             ( SELECT 1                 FROM kwfl_approvals A                WHERE A.approval_id = WS.step_source_id                  AND ( A.approvals_required_code = 'ONE'                      OR EXISTS                        ( SELECT 1                            FROM kwfl_workflow_instances WI                                 , kwfl_workflow_instance_steps WIS                           WHERE ? = WI.top_instance_source_id                             AND ? = wi.top_instance_source_type_code                             AND wi.current_flag = 'Y'                             AND WIS.workflow_instance_id = wi.workflow_instance_id                             AND WS.workflow_step_id = wis.workflow_step_id                             AND WIS.active_flag = 'N') )))    AND (ISU.security_group_id IS NOT NULL OR ISU.user_id IS NOT NULL) \t  AND ISU.Workflow_Step_ID = WS.Workflow_Step_ID \t  AND ISU.top_instance_source_id = ?   AND ISU.top_instance_source_type_code = ?   AND SG.security_group_id (+) = DECODE( ISU.workflow_step_security_id                                         , NULL, NULL                                         , ISU.security_group_id )    AND SG.enabled_flag (+) = DECODE( ISU.workflow_step_security_id                                    , NULL, NULL                                    , 'Y' )     AND US.security_group_id (+) = DECODE( SG.creation_date                                         , NULL, NULL                                         , SG.security_group_id )     AND U1.user_id (+) = DECODE( US.creation_date                               , NULL, NULL                               , US.user_id )    AND NVL(U1.start_date (+), CURRENT_DATE) <= CURRENT_DATE    AND NVL(U1.end_date (+), CURRENT_DATE + 1) > CURRENT_DATE    AND U2.user_id (+) = DECODE( ISU.workflow_step_security_id                               , NULL, NULL                               , ISU.user_id )    AND NVL(U2.start_date (+), CURRENT_DATE) <= CURRENT_DATE    AND NVL(U2.end_date (+), CURRENT_DATE + 1) > CURRENT_DATE  GROUP BY WS.workflow_step_id, WS.sort_order, NVL( U1.username, U2.username )  order by sort_order, username ");
        return sb.toString();
    }

    /**
     * Same construction for the approval-recipient query: step placeholders at 1..n, then top
     * instance source ID at n+1 and type code at n+2.
     */
    protected static String getSelectAuthorizedUsersByApprovalRecipients(int numWorkflowSteps)
    {
        StringBuffer sb = new StringBuffer(" select WS2.workflow_step_id       , WS2.sort_order       , U2.username         || DECODE( AR.delegated_flag                  , 'Y', ( ' ('                           || NVL( KNTA_I18N_RESOURCE.GET('DELEGATED_TO_COLUMN_LABEL.TXT'), 'Delegated To' )                           || ' ' || U3.username || ')' )                   , '' ) username  from   knta_users                   U3       , kwfl_approval_recipients     AR2       , knta_users                   U2       , kwfl_approval_recipients     AR       , kwfl_workflow_instance_steps WIS       , kwfl_workflow_instances      WI       , kwfl_workflow_steps          WS2  where ".length() + "   AND WS2.step_type_code = 'APPROVAL'    AND EXISTS        ( SELECT 1            FROM kwfl_approvals A2           WHERE A2.approval_id = WS2.step_source_id            AND A2.approvals_required_code <> 'ONE'        )    AND WIS.active_flag = 'Y'    AND ? = WI.top_instance_source_id    AND ? = wi.top_instance_source_type_code    AND wi.current_flag = 'Y'    AND WIS.workflow_instance_id = WI.workflow_instance_id    AND WIS.workflow_step_id = WS2.workflow_step_id    AND WIS.current_step_transaction_id = AR.step_transaction_id    AND U2.user_id = AR.user_id    AND AR2.approval_recipient_id (+) = AR.delegated_to_recipient_id    AND U3.user_id (+) = AR2.user_id  order by sort_order, username ".length() + 100);
        sb.append(" select WS2.workflow_step_id       , WS2.sort_order       , U2.username         || DECODE( AR.delegated_flag                  , 'Y', ( ' ('                           || NVL( KNTA_I18N_RESOURCE.GET('DELEGATED_TO_COLUMN_LABEL.TXT'), 'Delegated To' )                           || ' ' || U3.username || ')' )                   , '' ) username  from   knta_users                   U3       , kwfl_approval_recipients     AR2       , knta_users                   U2       , kwfl_approval_recipients     AR       , kwfl_workflow_instance_steps WIS       , kwfl_workflow_instances      WI       , kwfl_workflow_steps          WS2  where ");
        ArrayList wfsList = new ArrayList(numWorkflowSteps);
        for(int i = 0; i < numWorkflowSteps; i++)
            wfsList.add("?");

        sb.append(DBUtils.createInClause("WS2.workflow_step_id", wfsList));
        sb.append("   AND WS2.step_type_code = 'APPROVAL'    AND EXISTS        ( SELECT 1            FROM kwfl_approvals A2           WHERE A2.approval_id = WS2.step_source_id            AND A2.approvals_required_code <> 'ONE'        )    AND WIS.active_flag = 'Y'    AND ? = WI.top_instance_source_id    AND ? = wi.top_instance_source_type_code    AND wi.current_flag = 'Y'    AND WIS.workflow_instance_id = WI.workflow_instance_id    AND WIS.workflow_step_id = WS2.workflow_step_id    AND WIS.current_step_transaction_id = AR.step_transaction_id    AND U2.user_id = AR.user_id    AND AR2.approval_recipient_id (+) = AR.delegated_to_recipient_id    AND U3.user_id (+) = AR2.user_id  order by sort_order, username ");
        return sb.toString();
    }

    /**
     * Reports whether both environments of a workflow step are enabled. Each flag passes when it
     * is null, empty or "Y", and a null result from the query helper gives false. Example: flags
     * "Y" and null give true; "Y" and "N" give false.
     */
    public static boolean areEnvironmentsEnabled(ServerConnectionImpl serverCon, Integer workflowStepID)
        throws RemoteException, AppException
    {
        DBSession dbs = null;
        PreparedStatement pstmt = null;
        try
        {
            dbs = serverCon.getNewDBSession();
            // The constructor puts column 2 first and column 1 second, so code and meaning each
            // hold one of the two enabled flags; the test below treats them alike.
            CodeString cs = (CodeString)AgentUtils.runSingularPSQuery(dbs.getConnection(), SELECT_ENVIRONMENTS_ENABLED, workflowStepID, getNullableStringCodeStringConstructor());
            return cs != null && (cs.getCode() == null || ((String)cs.getCode()).equals("") || ((String)cs.getCode()).equals("Y")) && (cs.getMeaning() == null || cs.getMeaning().equals("") || cs.getMeaning().equals("Y"));
        }
        catch(Exception ex)
        {
            // Every failure, checked or not, is rethrown as AppException.
            throw new AppException(ex);
        }
        finally
        {
            // The session is released whether the query succeeded or not.
            serverCon.releaseDBSession(dbs);
        }
    }

    /**
     * Overload that uses the non-release-management identifiers.
     */
    protected static List getStepInfo(ServerConnectionImpl serverCon, Integer userID, Integer workflowID, ArrayList securityTokens)
        throws RemoteException, AppException
    {
        return getStepInfo(serverCon, userID, workflowID, false, securityTokens);
    }

    /**
     * Opens one DBSession for the whole recursive walk and returns a three-element list. Index 0
     * is the flattened StepInfoCapsule array, 1 is parentChilds (parent index to a list of child
     * indexes) and 2 is childParent (child index to parent index). getAllCellInfo reads them back
     * by these positions. The session is released in finally.
     */
    protected static List getStepInfo(ServerConnectionImpl serverCon, Integer userID, Integer workflowID, boolean isReleaseManagement, ArrayList securityTokens)
        throws RemoteException, AppException
    {
        DBSession dbs = null;
        // Filled by the recursion: steps in display order here, nesting by index in the two
        // tables.
        List mainStepInfoVector = new ArrayList();
        Hashtable parentChilds = new Hashtable();
        Hashtable childParent = new Hashtable();
        try
        {
            dbs = serverCon.getNewDBSession();
            // Top-level call: null parent label, unique ID and parent number mark the root
            // workflow, so its steps get plain sort-order labels.
            getStepInfoResults(dbs, userID, workflowID, mainStepInfoVector, parentChilds, childParent, null, null, null, isReleaseManagement, securityTokens);

            // Positions in this array are the numbers stored as pseudo sort orders and in both
            // tables, since each step's index is its position in mainStepInfoVector.
            StepInfoCapsule array[] = new StepInfoCapsule[mainStepInfoVector.size()];
            array = (StepInfoCapsule[])mainStepInfoVector.toArray(array);

            List returnVector = new ArrayList();
            returnVector.add(array);
            returnVector.add(parentChilds);
            returnVector.add(childParent);

            return returnVector;
        }
        finally
        {
            serverCon.releaseDBSession(dbs);
        }
    }

    /**
     * Appends one workflow's steps to mainStepInfoVector in sort order and recurses into each
     * WORKFLOW step right after adding it, so a sub-workflow's steps directly follow their parent
     * step, depth-first. It also appends that workflow's tokens to securityTokens at every level.
     * parentLabel, parentUniqueStepID and parentStepNumber are all null at the top level and all
     * set when recursing.
     */
    private static void getStepInfoResults(DBSession dbs, Integer userID, Integer workflowID, List mainStepInfoVector, Hashtable parentChilds, Hashtable childParent, String parentLabel, String parentUniqueStepID, Integer parentStepNumber,
            boolean isReleaseManagement, ArrayList securityTokens)
        throws RemoteException, AppException
    {
        List v = new ArrayList();
        // One statement variable is reused for both queries; each is hard-closed in its own
        // finally before the next prepare.
        PreparedStatement pstmt = null;
        Connection conn = dbs.getConnection();
        // "PI" selects the unfiltered step query; any other value, including the initial empty
        // string, selects the filtered one.
        if(srcType.equals("PI"))
            try
            {
                pstmt = conn.prepareStatement(SELECT_ALL_STEP_INFO);
                // IDs are bound as strings in the order workflow, user, workflow, user, workflow
                // to match the two security subqueries and the main WHERE.
                pstmt.setString(1, workflowID.toString());
                pstmt.setString(2, userID.toString());
                pstmt.setString(3, workflowID.toString());
                pstmt.setString(4, userID.toString());
                pstmt.setString(5, workflowID.toString());
                v = AgentUtils.runQuery(pstmt, stepInfoQRC);
            }
            catch(SQLException e)
            {
                throw new AppException(e);
            }
            finally
            {
                DBUtils.hardClose(pstmt);
            }
        else
            try
            {
                pstmt = conn.prepareStatement(SELECT_STEP_INFO);
                pstmt.setString(1, workflowID.toString());
                pstmt.setString(2, userID.toString());
                pstmt.setString(3, workflowID.toString());
                pstmt.setString(4, userID.toString());
                pstmt.setString(5, workflowID.toString());
                v = AgentUtils.runQuery(pstmt, stepInfoQRC);
            }
            catch(SQLException e)
            {
                throw new AppException(e);
            }
            finally
            {
                DBUtils.hardClose(pstmt);
            }
        List tokens = null;
        try
        {
            // Tokens are queried for every workflow visited, sub-workflows included, so the
            // caller's list ends up holding tokens of the whole tree.
            pstmt = conn.prepareStatement(SELECT_STEP_SECURITY_TOKENS);
            pstmt.setString(1, workflowID.toString());
            tokens = AgentUtils.runQuery(pstmt, stepSecurityTokenQRC);
        }
        catch(SQLException e)
        {
            throw new AppException(e);
        }
        finally
        {
            DBUtils.hardClose(pstmt);
        }
        // Tokens are appended before this level's steps are walked, so a workflow's tokens come
        // before those of its sub-workflows.
        addTokensToMainVector(tokens, securityTokens);

        // The parent's child list is created before any child is added, so a sub-workflow with no
        // listed steps still has an empty entry; top-level steps have no parent entry.
        if(parentLabel != null)
            parentChilds.put(parentStepNumber, new ArrayList());
        for(int i = 0; i < v.size(); i++)
        {
            Integer sortOrder = (Integer)((StepInfoCapsule)v.get(i)).getFieldAt(StepInfoCapsule.SORT_ORDER);
            StepInfoCapsule current = (StepInfoCapsule)v.get(i);
            if(parentLabel != null)
            {
                // Nested label: parent label, a dot, then this step's sort order. Example: sort
                // order 2 under a parent labelled "3" gives "3.2", and a step with sort order 1
                // beneath that gives "3.2.1".
                current.setFieldAt(StepInfoCapsule.STEP_LABEL, (new StringBuffer()).append(parentLabel).append(".").append(sortOrder).toString());
                ((List)parentChilds.get(parentStepNumber)).add(new Integer(mainStepInfoVector.size()));
                childParent.put(new Integer(mainStepInfoVector.size()), parentStepNumber);
            } else
            {
                current.setFieldAt(StepInfoCapsule.STEP_LABEL, sortOrder.toString());
            }
            String stepID = ((StepInfoCapsule)v.get(i)).getStepID().toString();
            if(parentUniqueStepID == null)
            {
                // Top-level identifier is "sortOrder-stepID", for example "3-120", or just the
                // step ID under release management.
                if(isReleaseManagement)
                    current.setFieldAt(StepInfoCapsule.UNIQUE_STEP_IDENTIFIER, stepID);
                else
                    current.setFieldAt(StepInfoCapsule.UNIQUE_STEP_IDENTIFIER, (new StringBuffer()).append(sortOrder).append("-").append(stepID).toString());
            } else
            if(isReleaseManagement)
                current.setFieldAt(StepInfoCapsule.UNIQUE_STEP_IDENTIFIER, (new StringBuffer()).append(parentUniqueStepID).append("-").append(stepID).toString());
            else
                current.setFieldAt(StepInfoCapsule.UNIQUE_STEP_IDENTIFIER, (new StringBuffer()).append(parentUniqueStepID).append("-").append(sortOrder).append("-").append(stepID).toString());
            // The pseudo sort order is the step's index in the flattened list, giving one order
            // across all nesting levels.
            current.setFieldAt(StepInfoCapsule.PSEUDO_SORT_ORDER, new Integer(mainStepInfoVector.size()));
            mainStepInfoVector.add(current);
            // Only WORKFLOW steps recurse; their step source ID is taken as the sub-workflow ID.
            if(!current.getFieldAt(StepInfoCapsule.STEP_TYPE_CODE).equals("WORKFLOW"))
                continue;
            // The child call receives this step's label and unique identifier as parent values and
            // size() - 1, this step's own index, as parentStepNumber. Example: with the parent at
            // index 2 and its children appended at 3 and 4, parentChilds gets {2: [3, 4]} and
            // childParent gets {3: 2, 4: 2}.
            if(parentLabel == null)
                if(isReleaseManagement)
                    getStepInfoResults(dbs, userID, (Integer)current.getFieldAt(StepInfoCapsule.STEP_SOURCE_ID), mainStepInfoVector, parentChilds, childParent, sortOrder.toString(), stepID, new Integer(mainStepInfoVector.size() - 1), isReleaseManagement, securityTokens);
                else
                    getStepInfoResults(dbs, userID, (Integer)current.getFieldAt(StepInfoCapsule.STEP_SOURCE_ID), mainStepInfoVector, parentChilds, childParent, sortOrder.toString(), (new StringBuffer()).append(sortOrder).append("-").append(stepID).toString(), new Integer(mainStepInfoVector.size() - 1), isReleaseManagement, securityTokens);
            else
            if(isReleaseManagement)
                getStepInfoResults(dbs, userID, (Integer)current.getFieldAt(StepInfoCapsule.STEP_SOURCE_ID), mainStepInfoVector, parentChilds, childParent, (new StringBuffer()).append(parentLabel).append(".").append(sortOrder).toString(), (new StringBuffer()).append(parentUniqueStepID).append("-").append(stepID).toString(), new Integer(mainStepInfoVector.size() - 1), isReleaseManagement, securityTokens);
            else
                getStepInfoResults(dbs, userID, (Integer)current.getFieldAt(StepInfoCapsule.STEP_SOURCE_ID), mainStepInfoVector, parentChilds, childParent, (new StringBuffer()).append(parentLabel).append(".").append(sortOrder).toString(), (new StringBuffer()).append(parentUniqueStepID).append("-").append(sortOrder).append("-").append(stepID).toString(), new Integer(mainStepInfoVector.size() - 1), isReleaseManagement, securityTokens);
        }

    }

    public static boolean isStepReachedAndReset(ServerConnectionImpl serverCon, Integer workflowStepID, String sourceType)
        throws RemoteException, AppException
    {
        return false;
    }

    /**
     * Dispatches on source type: "CR" to PKGStatusPanelAgent, "IR" to CRTStatusPanelAgent, "DIST"
     * to DistStatusPanelAgent; any other value, null included, raises an INTERNAL_ERROR
     * AppException naming the type.
     */
    protected static InstanceStepStatusCapsule[][] getAllCellStatuses(ServerConnectionImpl serverCon, String sourceType, Integer workflowSourceID, Integer userID, StepInfoCapsule stepInfo[])
        throws RemoteException, AppException
    {
        if("CR".equals(sourceType))
            return PKGStatusPanelAgent.getAllCellStatuses(serverCon, workflowSourceID, userID, stepInfo);
        if("IR".equals(sourceType))
            return CRTStatusPanelAgent.getAllCellStatuses(serverCon, workflowSourceID, userID, stepInfo);
        if("DIST".equals(sourceType))
            return DistStatusPanelAgent.getAllCellStatuses(serverCon, workflowSourceID, userID, stepInfo);
        else
            throw new AppException("KNTA_Messages", "INTERNAL_ERROR", (new StringBuffer()).append("Invalid Instance Source Type: ").append(sourceType).toString());
    }

    /**
     * Runs the whole status panel load. srcType is set first because getStepInfoResults reads it.
     * Pending concurrent requests for the package are processed before steps and statuses are
     * read. packageID must not be null, since its string form is passed on.
     */
    public static WFStatusPanelQueryPacket getAllCellInfo(ServerConnectionImpl serverCon, String sourceType, boolean loadStepAnalysisInfo, Integer packageID, Integer workflowID, Integer userID)
        throws RemoteException, AppException
    {
        // A new String copy of the source type; sourceType must not be null.
        srcType = new String(sourceType);
        // Starts empty and is filled during getStepInfo with the tokens of every workflow visited.
        ArrayList securityTokens = new ArrayList();

        ConcurrentRequestWatchDog.processPendingConcRequests(serverCon.getServer(), null, userID, LogManager.getCurrentLoggingLevel(null, (workflowStatusPanelAgentClass == null ? (workflowStatusPanelAgentClass = classForName("com.solbevex.wf.server.WFStatusPanelAgent")) : workflowStatusPanelAgentClass).getClass(), "com.solbevex.wf"), packageID.toString(), null);

        // Elements are read back by the positions getStepInfo used: 0 step array, 1 parentChilds,
        // 2 childParent.
        List stepInfoVector = getStepInfo(serverCon, userID, workflowID, securityTokens);
        StepInfoCapsule stepInfo[] = (StepInfoCapsule[])stepInfoVector.get(0);
        Hashtable parentChilds = (Hashtable)stepInfoVector.get(1);
        Hashtable childParent = (Hashtable)stepInfoVector.get(2);

        // packageID serves as the workflow source ID for the status lookup.
        InstanceStepStatusCapsule cellStatuses[][] = getAllCellStatuses(serverCon, sourceType, packageID, userID, stepInfo);
        // The packet gets the flattened steps, both index tables and the status grid; the token
        // list is set on it separately.
        WFStatusPanelQueryPacket wfPacket = new WFStatusPanelQueryPacket(stepInfo, parentChilds, childParent, cellStatuses, loadStepAnalysisInfo, userID);
        wfPacket.setSecurityTokens(securityTokens);
        return wfPacket;
    }

    /**
     * Searches stepInfo circularly for the step whose unique identifier matches the capsule's,
     * starting at startAt and wrapping to 0 after the last index. It returns the matching index,
     * or -1 after one full lap. Example with four steps and startAt 2: indexes 2, 3, 0 and 1 are
     * tried, and the return to 2 ends the search with -1. startAt must be a valid index, so an
     * empty array cannot be searched.
     */
    public static int getStepAtForStatusCapsule(InstanceStepStatusCapsule capsule, StepInfoCapsule stepInfo[], int startAt)
    {
        boolean found = false;
        boolean giveup = false;
        int stepAt = startAt;
        while(!found && !giveup) 
            if(stepInfo[stepAt].getUniqueStepIdentifier().equals(capsule.getUniqueStepIdentifier()))
            {
                found = true;
            } else
            {
                // Wraps from the last index back to 0; reaching startAt again means every index
                // was tried.
                stepAt = stepAt + 1 >= stepInfo.length ? 0 : stepAt + 1;
                if(stepAt == startAt)
                    giveup = true;
            }
        return giveup ? -1 : stepAt;
    }

    /**
     * Same circular search over a list of request line IDs, comparing Integer values with equals
     * against the capsule's workflow source line ID; returns -1 when no entry matches.
     */
    public static int getReqLineAtForStatusCapsule(InstanceStepStatusCapsule capsule, List reqLinIds, int startAt)
    {
        boolean found = false;
        boolean giveup = false;
        int reqLineAt = startAt;
        while(!found && !giveup) 
            if(((Integer)reqLinIds.get(reqLineAt)).equals(capsule.getWorkflowSourceLineID()))
            {
                found = true;
            } else
            {
                reqLineAt = reqLineAt + 1 >= reqLinIds.size() ? 0 : reqLineAt + 1;
                if(reqLineAt == startAt)
                    giveup = true;
            }
        return giveup ? -1 : reqLineAt;
    }

    /**
     * Returns approval entries for one step transaction. A null transaction ID gives an empty list
     * without querying, though a session is still opened and released. SQL errors are logged at
     * DEBUG with the caller's username and rethrown as AppException, and statement and session are
     * closed in finally on every path.
     */
    public static List getApprovalDetail(ServerConnectionImpl serverCon, Integer stepTransactionID, Integer topInstanceSourceSetID, String topInstanceSourceTypeCode)
        throws AppException, RemoteException
    {
        DBSession dbs = null;
        PreparedStatement pstmt = null;
        String username = serverCon.getUsername();
        try
        {
            dbs = serverCon.getNewDBSession();
            Connection conn = dbs.getConnection();
            if(stepTransactionID != null)
            {
                pstmt = conn.prepareStatement(SELECT_APPROVAL_DETAIL);
                // All three values are bound as strings; the set ID and type code must be non-null
                // when a transaction ID is given.
                pstmt.setString(1, stepTransactionID.toString());
                pstmt.setString(2, topInstanceSourceSetID.toString());
                pstmt.setString(3, topInstanceSourceTypeCode.toString());
                return AgentUtils.runQuery(pstmt, approvalQRC);
            } else
            {
                return new ArrayList(0);
            }
        }
        catch(SQLException e)
        {
            logger.log(LogLevel.DEBUG, e, username);
            throw new AppException(e);
        }
        finally
        {
            DBUtils.hardClose(pstmt);
            serverCon.releaseDBSession(dbs);
        }
    }

    /**
     * Groups usernames into usersPerStep keyed by Integer step ID, creating each step's list on
     * first use and appending in input order. Existing entries are kept, so a second call appends
     * to the same lists; a null or empty input leaves the table unchanged.
     */
    protected static void arrangeUsersBySteps(StepInfoCapsule stepInfo[], Hashtable usersPerStep, List allUsersforAllSteps)
    {
        Integer stepID;
        if(allUsersforAllSteps != null && allUsersforAllSteps.size() > 0)
        {
            for(int userAt = 0; userAt < allUsersforAllSteps.size(); userAt++)
            {
                stepID = new Integer(((StepUserObject)allUsersforAllSteps.get(userAt)).stepID);
                if(usersPerStep.get(stepID) == null)
                    usersPerStep.put(stepID, new ArrayList());
                ((List)usersPerStep.get(stepID)).add(((StepUserObject)allUsersforAllSteps.get(userAt)).userName);
            }

        }
    }

    /**
     * Maps step ID to the usernames allowed to act on that step for one top instance.
     * Step-security users are added first and approval recipients after, so on a step both queries
     * return, a name found by both appears twice. A null or empty step array or a null source ID
     * or type code returns an empty table without touching the database.
     */
    public static Hashtable getLinePermission(ServerConnectionImpl serverCon, StepInfoCapsule stepInfo[], Integer topInstanceSourceID, String topInstanceSourceTypeCode)
        throws AppException, RemoteException
    {
        String username = serverCon.getUsername();
        if(stepInfo != null && stepInfo.length != 0 && topInstanceSourceID != null && topInstanceSourceTypeCode != null)
        {
            String query = getSelectAuthorizedUsersByStepSecurityQuery(stepInfo.length);
            DBSession dbs = null;
            PreparedStatement pstmt = null;
            try
            {
                dbs = serverCon.getNewDBSession();
                Connection conn = dbs.getConnection();
                pstmt = conn.prepareStatement(query);
                // Step IDs fill placeholders 1..n in stepInfo order; n+1..n+4 carry source ID and
                // type code for the EXISTS subquery and then for the ISU filter.
                for(int i = 0; i < stepInfo.length; i++)
                    pstmt.setInt(i + 1, stepInfo[i].getStepID().intValue());

                pstmt.setInt(stepInfo.length + 1, topInstanceSourceID.intValue());
                pstmt.setString(stepInfo.length + 2, topInstanceSourceTypeCode);
                pstmt.setInt(stepInfo.length + 3, topInstanceSourceID.intValue());
                pstmt.setString(stepInfo.length + 4, topInstanceSourceTypeCode);
                List usersByStepSecurity = AgentUtils.runQuery(pstmt, stepUsersQRC);

                List usersAsApprovalRecipients = null;
                query = getSelectAuthorizedUsersByApprovalRecipients(stepInfo.length);
                // The first statement is closed before the second is prepared on the same
                // connection, so the finally block has only the second one to close.
                DBUtils.hardClose(pstmt);
                pstmt = conn.prepareStatement(query);
                for(int i = 0; i < stepInfo.length; i++)
                    pstmt.setInt(i + 1, stepInfo[i].getStepID().intValue());

                // The recipient query has only two trailing placeholders.
                pstmt.setInt(stepInfo.length + 1, topInstanceSourceID.intValue());
                pstmt.setString(stepInfo.length + 2, topInstanceSourceTypeCode);
                usersAsApprovalRecipients = AgentUtils.runQuery(pstmt, stepUsersQRC);

                // Shared by both arrangeUsersBySteps calls, so the two result lists merge per
                // step.
                Hashtable usersPerStep = new Hashtable(stepInfo.length);

                arrangeUsersBySteps(stepInfo, usersPerStep, usersByStepSecurity);
                arrangeUsersBySteps(stepInfo, usersPerStep, usersAsApprovalRecipients);
                return usersPerStep;
            }
            catch(SQLException e)
            {
                logger.log(LogLevel.DEBUG, e, username);
                throw new AppException(e);
            }
            finally
            {
                DBUtils.hardClose(pstmt);
                serverCon.releaseDBSession(dbs);
            }
        } else
        {
            // Returned for missing or empty input.
            return new Hashtable(0);
        }
    }

    /**
     * Reads the step transaction history of a top instance. A null set ID or source ID returns an
     * empty list after a session has been opened; the finally block releases it either way.
     */
    public static List getTransactionHistory(ServerConnectionImpl serverCon, Integer topInstanceSourceSetID, Integer topInstanceSourceID, String topInstanceSourceTypeCode, Boolean showResetTXs)
        throws RemoteException, AppException
    {
        DBSession dbs = null;
        PreparedStatement pstmt = null;
        String username = serverCon.getUsername();
        try
        {
            dbs = serverCon.getNewDBSession();
            if(topInstanceSourceSetID == null || topInstanceSourceID == null)
            {
                return new ArrayList(0);
            } else
            {
                Connection conn = dbs.getConnection();
                pstmt = conn.prepareStatement(SELECT_TRANSACTION_HISTORY_PARTIAL);
                pstmt.setString(1, topInstanceSourceSetID.toString());
                pstmt.setString(2, topInstanceSourceID.toString());
                pstmt.setString(3, topInstanceSourceTypeCode);
                // Binds the value compared by CURRENT_FLAG <>: "A" when showResetTXs is
                // Boolean.TRUE, otherwise "N", so null acts like false.
                pstmt.setString(4, Boolean.TRUE.equals(showResetTXs) ? "A" : "N");
                return AgentUtils.runQuery(pstmt, stepHistoryQRC);
            }
        }
        catch(SQLException e)
        {
            logger.log(LogLevel.DEBUG, e, username);
            throw new AppException(e);
        }
        finally
        {
            DBUtils.hardClose(pstmt);
            serverCon.releaseDBSession(dbs);
        }
    }

    protected static boolean isTokenReusable(String token)
    {
        return false;
    }

    /**
     * Sets valid to "Y" on every capsule in allTokens whose token string equals the given one,
     * across all steps; parseSecurityTokens checks isTokenValid before calling the database.
     */
    protected static void setTokensValid(String token, ArrayList allTokens)
    {
        for(int i = 0; i < allTokens.size(); i++)
        {
            SecurityTokenCapsule s = (SecurityTokenCapsule)allTokens.get(i);
            if(s.getToken().equals(token))
                s.setValid("Y");
        }

    }

    /**
     * Appends every element of tokens to securityTokens in order; tokens must not be null.
     */
    protected static void addTokensToMainVector(List tokens, ArrayList securityTokens)
    {
        for(int i = 0; i < tokens.size(); i++)
            securityTokens.add(tokens.get(i));

    }

    /**
     * Returns a new list of the capsules whose workflow step ID equals stepID, in their original
     * order; the capsules themselves stay shared with securityTokens.
     */
    protected static List getTokensWithID(Integer stepID, ArrayList securityTokens)
    {
        List v = new ArrayList();
        for(int i = 0; i < securityTokens.size(); i++)
        {
            SecurityTokenCapsule s = (SecurityTokenCapsule)securityTokens.get(i);
            if(s.getWorkflowStepID().equals(stepID))
                v.add(s);
        }

        return v;
    }

    /**
     * Decides whether the current user passes a step's security tokens and returns "Y" or "N".
     * Cached validity is checked first: if any token of the step is already valid, the answer is
     * "Y" with no database call, and a step with no tokens gives "N". Otherwise the stored
     * procedure KWFL_PARSE_SECURITY_TOKENS.PARSE decides, and its O_USER_AUTHORIZED output is
     * returned.
     */
    public static String parseSecurityTokens(ServerConnectionImpl serverCon, StepInfoCapsule stepInfo, InstanceStepStatusCapsule statusCapsule, ArrayList securityTokens)
        throws RemoteException, AppException
    {
        Integer stepID = statusCapsule.getStepID();
        List tokens = getTokensWithID(stepID, securityTokens);
        String parseResult = "N";
        Integer lastUpdatedBy = serverCon.getUserID();
        String username = serverCon.getUsername();
        CallableStatement cs = null;
        DBSession dbSession = null;
        for(int i = 0; i < tokens.size(); i++)
        {
            SecurityTokenCapsule s = (SecurityTokenCapsule)tokens.get(i);
            // lastUpdatedBy keeps the value of the last token examined; with tokens last updated
            // by users 7 then 9 and neither valid, 9 is passed to the procedure.
            lastUpdatedBy = s.getLastUpdatedBy();
            if(s.isTokenValid())
            {
                parseResult = "Y";
                break;
            }
        }

        // The database is reached only when tokens exist and none is valid yet.
        if(!parseResult.equals("N") || tokens.size() == 0)
            return parseResult;
        try
        {
            dbSession = serverCon.getNewDBSession();
            Connection conn = dbSession.getConnection();
            CallableStatementInfo csi = serverCon.getCallableStatementInfo("KWFL_PARSE_SECURITY_TOKENS.PARSE");
            cs = conn.prepareCall(csi.getCall());
            // Inputs in order: workflow ID, instance ID, step ID, step transaction ID, current
            // user ID, last-updated-by from the tokens, and this agent's current logging level for
            // the user.
            csi.setInt(cs, 1, stepInfo.getWorkflowID());
            csi.setInt(cs, 2, statusCapsule.getWorkflowInstanceID());
            csi.setInt(cs, 3, statusCapsule.getStepID());
            csi.setInt(cs, 4, statusCapsule.getStepTransactionID());
            csi.setInt(cs, 5, serverCon.getUserID());
            csi.setInt(cs, 6, lastUpdatedBy);
            csi.setInt(cs, 7, LogManager.getCurrentLoggingLevel(serverCon.getUsername(), workflowStatusPanelAgentClass == null ? (workflowStatusPanelAgentClass = classForName("com.solbevex.wf.server.WFStatusPanelAgent")) : workflowStatusPanelAgentClass, logger.getName()));
            // Output parameters are registered before execute so their values can be read
            // afterwards.
            csi.registerOutParameters(cs);
            cs.execute();
            CallableStatementResults csr = csi.getCallableStatementResults(cs);
            // Closed as soon as results are read and set to null, so the finally block's hardClose
            // receives null instead of the closed statement.
            cs.close();
            cs = null;
            parseResult = csr.getString("O_USER_AUTHORIZED");
            // When the user is authorized and isTokenReusable accepts the successful token, every
            // capsule carrying that token is marked valid across the whole list, not just this
            // step's.
            if(parseResult.equals("Y") && isTokenReusable(csr.getString("O_SUCCESSFUL_TOKEN")))
                setTokensValid(csr.getString("O_SUCCESSFUL_TOKEN"), securityTokens);
        }
        catch(SQLException e)
        {
            logger.log(LogLevel.DEBUG, e, username);
            throw new AppException(e);
        }
        finally
        {
            DBUtils.hardClose(cs);
            serverCon.releaseDBSession(dbSession);
        }
        return parseResult;
    }

    /**
     * Builds a CodeString from a two-column row, passing column 2 as the first constructor
     * argument and column 1 as the second; areEnvironmentsEnabled uses it for the environment
     * flags.
     */
    public static QueryResultConstructor getNullableStringCodeStringConstructor()
    {
        return new QueryResultConstructor() {

            public Object create(ResultSet rs)
                throws SQLException, AppException
            {
                return new CodeString(rs.getString(2), rs.getString(1));
            }

        };
    }

    /**
     * Wraps the checked ClassNotFoundException in NoClassDefFoundError, an Error, so callers can
     * use it inside expressions without a try block.
     */
    static Class classForName(String className)
    {
        try
        {
            return Class.forName(className);
        }
        catch(ClassNotFoundException ex)
        {
            throw new NoClassDefFoundError(ex.getMessage());
        }
    }

    /**
     * Runs after the first static block and gives srcType an empty string, so the equals test in
     * getStepInfoResults has a non-null receiver before any getAllCellInfo call.
     */
    static 
    {
        srcType = new String();
    }

    /**
     * One row of an authorized-user query, filled positionally by stepUsersQRC with step ID, sort
     * order and username; arrangeUsersBySteps reads stepID and userName.
     */
    public static class StepUserObject
    {

        int stepID;
        int sortOrder;
        String userName;

        StepUserObject(int stepID, int sortOrder, String userName)
        {
            this.stepID = stepID;
            this.sortOrder = sortOrder;
            this.userName = userName;
        }
    }

}
