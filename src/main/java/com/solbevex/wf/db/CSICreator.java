/*
 * Builds a parameter layout for each of a fixed list of database stored procedures and registers
 * it with the server passed to init, keyed by the package-qualified procedure name. Each layout is
 * created with the procedure name and filled by a run of add calls. Each add call gives a numeric
 * code, a parameter name and a java.sql.Types value. The layout is then finalised with build and
 * handed over through addCallableStatementInfo. The class has no fields, and the constructor does
 * no work, so the layouts exist only once init has run. The server is the only object shared
 * between the blocks.
 */
package com.solbevex.wf.db;

import com.solbevex.core.db.CallableStatementInfo;
import com.solbevex.core.db.CallableStatementInfoProducer;
import com.solbevex.core.server.ISIntegrityServerImpl;

/**
 * Registers the parameter layouts of the workflow stored procedures with the server.
 * Parameter types are java.sql.Types values (4 INTEGER, 12 VARCHAR, 93 TIMESTAMP).
 */
public class CSICreator
    implements CallableStatementInfoProducer
{

    /**
     * Registers the layouts one block at a time, in straight-line code with no branches or loops,
     * so every statement runs on each call. Each block follows the same pattern: construct with
     * the procedure name, add parameters, build, then register under the same name string. If init
     * is called twice, each name is registered a second time, and the outcome depends on
     * addCallableStatementInfo. A null server throws a NullPointerException at the first
     * registration, after the first layout has already been built.
     */
    public void init(ISIntegrityServerImpl server)
    {
        // One variable is rebound to a fresh CallableStatementInfo for each procedure. After a
        // layout is passed to the server, this method never reads or changes it again, so no two
        // blocks share a parameter list.
        CallableStatementInfo csi;
        // Across all blocks the first add argument follows the parameter names. It is 1 for most
        // P_ names and 2 for every O_ name. It is 3 for one P_ key name in some layouts, such as
        // P_APPROVAL_ID or P_WORKFLOW_ID. When inserting a parameter, copy the code used by its
        // neighbours of the same kind.
        csi = new CallableStatementInfo("KDRV_UPDATE_NOTIFICATIONS.UPDATE_NOTIFICATIONS");
        // Every layout in this method, this one included, ends with the same three entries:
        // O_MESSAGE_TYPE as 4, then O_MESSAGE_NAME and O_MESSAGE as 12. The final three entries
        // therefore match on every registered layout.
        csi.add(2, "O_MESSAGE_TYPE", 4);
        csi.add(2, "O_MESSAGE_NAME", 12);
        csi.add(2, "O_MESSAGE", 12);
        // In every block, build runs after the last add and before registration. Keep that order
        // when appending a parameter, because no block registers a layout that has not been built.
        csi.build();
        // The registration key is the same string given to the constructor five lines earlier,
        // character for character. The two strings are written separately and nothing here checks
        // that they agree, so a new or renamed block must change both.
        server.addCallableStatementInfo("KDRV_UPDATE_NOTIFICATIONS.UPDATE_NOTIFICATIONS", csi);
        // This layout has the three message outputs of the layout above, preceded by a single
        // integer P_NOTIFICATION_ID with code 1.
        csi = new CallableStatementInfo("KDRV_UPDATE_NOTIFICATIONS.UPDATE_RECIPIENTS");
        csi.add(1, "P_NOTIFICATION_ID", 4);
        csi.add(2, "O_MESSAGE_TYPE", 4);
        csi.add(2, "O_MESSAGE_NAME", 12);
        csi.add(2, "O_MESSAGE", 12);
        csi.build();
        server.addCallableStatementInfo("KDRV_UPDATE_NOTIFICATIONS.UPDATE_RECIPIENTS", csi);
        // Like every other PROCESS_ROW layout in this method (eight in all), this one opens with
        // P_EVENT as 12, then the key with code 3, then P_LAST_UPDATED_BY as 4.
        csi = new CallableStatementInfo("KWFL_APPROVALS_TH.PROCESS_ROW");
        csi.add(1, "P_EVENT", 12);
        // The key is the only entry in this layout with code 3. Every other P_ entry here has code
        // 1.
        csi.add(3, "P_APPROVAL_ID", 4);
        csi.add(1, "P_LAST_UPDATED_BY", 4);
        csi.add(1, "P_APPROVAL_NAME", 12);
        csi.add(1, "P_DESCRIPTION", 12);
        csi.add(1, "P_PRODUCT_SCOPE_CODE", 12);
        csi.add(1, "P_RESULT_VALIDATION_ID", 4);
        csi.add(1, "P_TIMEOUT_VALUE", 4);
        csi.add(1, "P_TIMEOUT_UNIT_CODE", 12);
        csi.add(1, "P_APPROVALS_REQUIRED_CODE", 12);
        csi.add(1, "P_ICON_NAME", 12);
        csi.add(1, "P_ENABLED_FLAG", 12);
        // An integer context id is followed by twenty name pairs, P_USER_DATAn then
        // P_VISIBLE_USER_DATAn, all coded 12, for n from 1 to 20. This gives 41 entries. The same
        // 41 entries recur unchanged in the executions, workflow-steps and workflows layouts, so
        // any change to this set has to be repeated in each of those blocks.
        csi.add(1, "P_USER_DATA_SET_CONTEXT_ID", 4);
        csi.add(1, "P_USER_DATA1", 12);
        csi.add(1, "P_VISIBLE_USER_DATA1", 12);
        csi.add(1, "P_USER_DATA2", 12);
        csi.add(1, "P_VISIBLE_USER_DATA2", 12);
        csi.add(1, "P_USER_DATA3", 12);
        csi.add(1, "P_VISIBLE_USER_DATA3", 12);
        csi.add(1, "P_USER_DATA4", 12);
        csi.add(1, "P_VISIBLE_USER_DATA4", 12);
        csi.add(1, "P_USER_DATA5", 12);
        csi.add(1, "P_VISIBLE_USER_DATA5", 12);
        csi.add(1, "P_USER_DATA6", 12);
        csi.add(1, "P_VISIBLE_USER_DATA6", 12);
        csi.add(1, "P_USER_DATA7", 12);
        csi.add(1, "P_VISIBLE_USER_DATA7", 12);
        csi.add(1, "P_USER_DATA8", 12);
        csi.add(1, "P_VISIBLE_USER_DATA8", 12);
        csi.add(1, "P_USER_DATA9", 12);
        csi.add(1, "P_VISIBLE_USER_DATA9", 12);
        csi.add(1, "P_USER_DATA10", 12);
        csi.add(1, "P_VISIBLE_USER_DATA10", 12);
        csi.add(1, "P_USER_DATA11", 12);
        csi.add(1, "P_VISIBLE_USER_DATA11", 12);
        csi.add(1, "P_USER_DATA12", 12);
        csi.add(1, "P_VISIBLE_USER_DATA12", 12);
        csi.add(1, "P_USER_DATA13", 12);
        csi.add(1, "P_VISIBLE_USER_DATA13", 12);
        csi.add(1, "P_USER_DATA14", 12);
        csi.add(1, "P_VISIBLE_USER_DATA14", 12);
        csi.add(1, "P_USER_DATA15", 12);
        csi.add(1, "P_VISIBLE_USER_DATA15", 12);
        csi.add(1, "P_USER_DATA16", 12);
        csi.add(1, "P_VISIBLE_USER_DATA16", 12);
        csi.add(1, "P_USER_DATA17", 12);
        csi.add(1, "P_VISIBLE_USER_DATA17", 12);
        csi.add(1, "P_USER_DATA18", 12);
        csi.add(1, "P_VISIBLE_USER_DATA18", 12);
        csi.add(1, "P_USER_DATA19", 12);
        csi.add(1, "P_VISIBLE_USER_DATA19", 12);
        csi.add(1, "P_USER_DATA20", 12);
        csi.add(1, "P_VISIBLE_USER_DATA20", 12);
        // P_USR_DBG as 4 sits directly before the first O_ output in every PROCESS_ROW layout.
        csi.add(1, "P_USR_DBG", 4);
        // Counting from P_EVENT, this layout records 59 entries: 53 with code 1, one with code 3,
        // and five with code 2. The two timestamps come first, then the message tail.
        csi.add(2, "O_LAST_UPDATE_DATE", 93);
        csi.add(2, "O_ENTITY_LAST_UPDATE_DATE", 93);
        csi.add(2, "O_MESSAGE_TYPE", 4);
        csi.add(2, "O_MESSAGE_NAME", 12);
        csi.add(2, "O_MESSAGE", 12);
        csi.build();
        server.addCallableStatementInfo("KWFL_APPROVALS_TH.PROCESS_ROW", csi);
        // This layout has neither P_EVENT nor a code-3 key. Its five code-1 entries, from
        // P_LAST_UPDATED_BY to P_RESULT_VALIDATION_ID, come first, then the three message outputs,
        // for eight entries in total.
        csi = new CallableStatementInfo("KWFL_EXECUTION.VERIFY_EXECUTION");
        csi.add(1, "P_LAST_UPDATED_BY", 4);
        csi.add(1, "P_USR_DBG", 4);
        csi.add(1, "P_EXECUTION_TYPE_CODE", 12);
        csi.add(1, "P_EXECUTION", 12);
        csi.add(1, "P_RESULT_VALIDATION_ID", 4);
        csi.add(2, "O_MESSAGE_TYPE", 4);
        csi.add(2, "O_MESSAGE_NAME", 12);
        csi.add(2, "O_MESSAGE", 12);
        csi.build();
        server.addCallableStatementInfo("KWFL_EXECUTION.VERIFY_EXECUTION", csi);
        // This layout opens like the approvals layout above, but its single entries before the
        // user-data block differ. They include P_WORKFLOW_COMMAND_ID, P_EXECUTION and
        // P_PROCESSING_TYPE_CODE. The layout totals 63 entries, five of them outputs.
        csi = new CallableStatementInfo("KWFL_EXECUTIONS_TH.PROCESS_ROW");
        csi.add(1, "P_EVENT", 12);
        csi.add(3, "P_EXECUTION_ID", 4);
        csi.add(1, "P_LAST_UPDATED_BY", 4);
        csi.add(1, "P_EXECUTION_NAME", 12);
        csi.add(1, "P_DESCRIPTION", 12);
        csi.add(1, "P_EXECUTION_TYPE_CODE", 12);
        csi.add(1, "P_WORKFLOW_COMMAND_ID", 4);
        csi.add(1, "P_EXECUTION", 12);
        csi.add(1, "P_RESULT_VALIDATION_ID", 4);
        csi.add(1, "P_TIMEOUT_VALUE", 4);
        csi.add(1, "P_TIMEOUT_UNIT_CODE", 12);
        csi.add(1, "P_PRODUCT_SCOPE_CODE", 12);
        csi.add(1, "P_PROCESSING_TYPE_CODE", 12);
        csi.add(1, "P_ICON_NAME", 12);
        csi.add(1, "P_ENABLED_FLAG", 12);
        csi.add(1, "P_USER_DATA_SET_CONTEXT_ID", 4);
        csi.add(1, "P_USER_DATA1", 12);
        csi.add(1, "P_VISIBLE_USER_DATA1", 12);
        csi.add(1, "P_USER_DATA2", 12);
        csi.add(1, "P_VISIBLE_USER_DATA2", 12);
        csi.add(1, "P_USER_DATA3", 12);
        csi.add(1, "P_VISIBLE_USER_DATA3", 12);
        csi.add(1, "P_USER_DATA4", 12);
        csi.add(1, "P_VISIBLE_USER_DATA4", 12);
        csi.add(1, "P_USER_DATA5", 12);
        csi.add(1, "P_VISIBLE_USER_DATA5", 12);
        csi.add(1, "P_USER_DATA6", 12);
        csi.add(1, "P_VISIBLE_USER_DATA6", 12);
        csi.add(1, "P_USER_DATA7", 12);
        csi.add(1, "P_VISIBLE_USER_DATA7", 12);
        csi.add(1, "P_USER_DATA8", 12);
        csi.add(1, "P_VISIBLE_USER_DATA8", 12);
        csi.add(1, "P_USER_DATA9", 12);
        csi.add(1, "P_VISIBLE_USER_DATA9", 12);
        csi.add(1, "P_USER_DATA10", 12);
        csi.add(1, "P_VISIBLE_USER_DATA10", 12);
        csi.add(1, "P_USER_DATA11", 12);
        csi.add(1, "P_VISIBLE_USER_DATA11", 12);
        csi.add(1, "P_USER_DATA12", 12);
        csi.add(1, "P_VISIBLE_USER_DATA12", 12);
        csi.add(1, "P_USER_DATA13", 12);
        csi.add(1, "P_VISIBLE_USER_DATA13", 12);
        csi.add(1, "P_USER_DATA14", 12);
        csi.add(1, "P_VISIBLE_USER_DATA14", 12);
        csi.add(1, "P_USER_DATA15", 12);
        csi.add(1, "P_VISIBLE_USER_DATA15", 12);
        csi.add(1, "P_USER_DATA16", 12);
        csi.add(1, "P_VISIBLE_USER_DATA16", 12);
        csi.add(1, "P_USER_DATA17", 12);
        csi.add(1, "P_VISIBLE_USER_DATA17", 12);
        csi.add(1, "P_USER_DATA18", 12);
        csi.add(1, "P_VISIBLE_USER_DATA18", 12);
        csi.add(1, "P_USER_DATA19", 12);
        csi.add(1, "P_VISIBLE_USER_DATA19", 12);
        csi.add(1, "P_USER_DATA20", 12);
        csi.add(1, "P_VISIBLE_USER_DATA20", 12);
        // P_SYNCHRONOUS_FLAG sits between the twentieth user-data pair and P_USR_DBG. It is not
        // grouped with P_ENABLED_FLAG near the top, so the position must be kept if the list is
        // edited.
        csi.add(1, "P_SYNCHRONOUS_FLAG", 12);
        csi.add(1, "P_USR_DBG", 4);
        csi.add(2, "O_LAST_UPDATE_DATE", 93);
        csi.add(2, "O_ENTITY_LAST_UPDATE_DATE", 93);
        csi.add(2, "O_MESSAGE_TYPE", 4);
        csi.add(2, "O_MESSAGE_NAME", 12);
        csi.add(2, "O_MESSAGE", 12);
        csi.build();
        server.addCallableStatementInfo("KWFL_EXECUTIONS_TH.PROCESS_ROW", csi);
        // This layout has no user-data pairs. Its callback fields, from P_INSTANCE_SOURCE_SET_ID
        // to P_PRIORITY_SEQUENCE, are single code-1 entries mixing 4 and 12.
        csi = new CallableStatementInfo("KWFL_PENDING_EXEC_CALLBACKS_TH.PROCESS_ROW");
        csi.add(1, "P_EVENT", 12);
        csi.add(3, "P_PENDING_EXEC_CALLBACK_ID", 4);
        csi.add(1, "P_LAST_UPDATED_BY", 4);
        csi.add(1, "P_INSTANCE_SOURCE_SET_ID", 4);
        csi.add(1, "P_INSTANCE_SOURCE_TYPE_CODE", 12);
        // P_STEP_TXN_GROUP_IN_LIST is coded 12 here, as it is in the engine EVENT layout further
        // down.
        csi.add(1, "P_STEP_TXN_GROUP_IN_LIST", 12);
        csi.add(1, "P_WORKFLOW_STEP_ID", 4);
        csi.add(1, "P_RESULT_VALUE", 12);
        csi.add(1, "P_VISIBLE_RESULT_VALUE", 12);
        csi.add(1, "P_ERROR_VALUE", 12);
        csi.add(1, "P_VISIBLE_ERROR_VALUE", 12);
        csi.add(1, "P_ERROR_MESSAGE", 12);
        csi.add(1, "P_VISIBLE_USER_STATUS_VALUE", 12);
        csi.add(1, "P_EXECUTION_BATCH_ID", 4);
        csi.add(1, "P_CONCURRENT_REQUEST_ID", 4);
        csi.add(1, "P_CHILD_REQUEST_ID", 4);
        csi.add(1, "P_SOURCE_ENVIRONMENT_ID", 4);
        csi.add(1, "P_DEST_ENVIRONMENT_ID", 4);
        csi.add(1, "P_CALLBACK_ATTEMPTS", 4);
        csi.add(1, "P_WORKER_CLASSNAME", 12);
        csi.add(1, "P_CALLBACK_FREQUENCY", 4);
        csi.add(1, "P_PRIORITY_SEQUENCE", 4);
        csi.add(1, "P_USR_DBG", 4);
        // Like the approvals, executions and workflows layouts, this one returns both
        // O_LAST_UPDATE_DATE and O_ENTITY_LAST_UPDATE_DATE as 93 ahead of the message tail.
        csi.add(2, "O_LAST_UPDATE_DATE", 93);
        csi.add(2, "O_ENTITY_LAST_UPDATE_DATE", 93);
        csi.add(2, "O_MESSAGE_TYPE", 4);
        csi.add(2, "O_MESSAGE_NAME", 12);
        csi.add(2, "O_MESSAGE", 12);
        csi.build();
        server.addCallableStatementInfo("KWFL_PENDING_EXEC_CALLBACKS_TH.PROCESS_ROW", csi);
        // This layout returns only O_LAST_UPDATE_DATE before the message tail, giving four code-2
        // entries instead of the five in layouts that also return an entity date. That makes 17
        // entries in total.
        csi = new CallableStatementInfo("KWFL_STEP_TRANSITIONS_TH.PROCESS_ROW");
        csi.add(1, "P_EVENT", 12);
        csi.add(3, "P_STEP_TRANSITION_ID", 4);
        csi.add(1, "P_LAST_UPDATED_BY", 4);
        csi.add(1, "P_TRANSITION_TYPE_CODE", 12);
        csi.add(1, "P_OPERATOR_CODE", 12);
        csi.add(1, "P_RESULT_VALUE", 12);
        csi.add(1, "P_VISIBLE_RESULT_VALUE", 12);
        csi.add(1, "P_FROM_WORKFLOW_STEP_ID", 4);
        csi.add(1, "P_TO_WORKFLOW_STEP_ID", 4);
        csi.add(1, "P_DRAW_LABEL_POS", 12);
        csi.add(1, "P_DRAW_JOINT_COORDS", 12);
        csi.add(1, "P_REQUIRE_NOTE_FLAG", 12);
        csi.add(1, "P_USR_DBG", 4);
        csi.add(2, "O_LAST_UPDATE_DATE", 93);
        csi.add(2, "O_MESSAGE_TYPE", 4);
        csi.add(2, "O_MESSAGE_NAME", 12);
        csi.add(2, "O_MESSAGE", 12);
        csi.build();
        server.addCallableStatementInfo("KWFL_STEP_TRANSITIONS_TH.PROCESS_ROW", csi);
        // This layout has three integer code-1 entries followed by the three message outputs, six
        // entries in all. It has no P_EVENT and no code-3 key.
        csi = new CallableStatementInfo("KWFL_VERIFICATION.VERIFY_WORKFLOW");
        csi.add(1, "P_WORKFLOW_ID", 4);
        csi.add(1, "P_LAST_UPDATED_BY", 4);
        csi.add(1, "P_USR_DBG", 4);
        csi.add(2, "O_MESSAGE_TYPE", 4);
        csi.add(2, "O_MESSAGE_NAME", 12);
        csi.add(2, "O_MESSAGE", 12);
        csi.build();
        server.addCallableStatementInfo("KWFL_VERIFICATION.VERIFY_WORKFLOW", csi);
        // This layout has no code-3 key, and every entry before the outputs has code 1. Worked
        // count: 30 single P_ entries from P_EVENT to P_PARAMETER_SET_CONTEXT_ID, plus 50 from the
        // 25 parameter pairs, plus 7 outputs, gives 87 entries, the most of any layout here.
        csi = new CallableStatementInfo("KWFL_WORKFLOW_ENGINE.EVENT");
        csi.add(1, "P_EVENT", 12);
        csi.add(1, "P_LAST_UPDATED_BY", 4);
        csi.add(1, "P_USR_DBG", 4);
        csi.add(1, "P_INSTANCE_SOURCE_TYPE_CODE", 12);
        csi.add(1, "P_INSTANCE_SOURCE_SET_ID", 4);
        // P_ENTITY_LAST_UPDATE_DATE is a timestamp with code 1 here. By contrast,
        // O_ENTITY_LAST_UPDATE_DATE appears with code 2 in several PROCESS_ROW layouts.
        csi.add(1, "P_ENTITY_LAST_UPDATE_DATE", 93);
        csi.add(1, "P_INSTANCE_SOURCE_ID", 4);
        csi.add(1, "P_STEP_TXN_GROUP_IN_LIST", 12);
        csi.add(1, "P_WORKFLOW_STEP_ID", 4);
        csi.add(1, "P_RESULT_VALUE", 12);
        csi.add(1, "P_VISIBLE_RESULT_VALUE", 12);
        csi.add(1, "P_ERROR_VALUE", 12);
        csi.add(1, "P_VISIBLE_ERROR_VALUE", 12);
        csi.add(1, "P_ERROR_MESSAGE", 12);
        csi.add(1, "P_VISIBLE_USER_STATUS_VALUE", 12);
        csi.add(1, "P_USER_COMMENT", 12);
        csi.add(1, "P_APPROVALS_REQUIRED_CODE", 12);
        csi.add(1, "P_DELEGATED_TO_USER_ID", 4);
        // P_SCHEDULED_DATE is the second code-1 timestamp in this layout.
        csi.add(1, "P_SCHEDULED_DATE", 93);
        csi.add(1, "P_SCHEDULE_PRIORITY_SEQUENCE", 4);
        csi.add(1, "P_EXECUTION_BATCH_ID", 4);
        csi.add(1, "P_CONCURRENT_REQUEST_ID", 4);
        csi.add(1, "P_TO_WORKFLOW_STEP_ID", 4);
        csi.add(1, "P_CHILD_REQUEST_ID", 4);
        csi.add(1, "P_FIRST_WORKFLOW_STEP_ID", 4);
        csi.add(1, "P_SOURCE_ENVIRONMENT_ID", 4);
        csi.add(1, "P_DEST_ENVIRONMENT_ID", 4);
        csi.add(1, "P_SERVER_NAME", 12);
        csi.add(1, "P_PARAMETERS_EXIST_FLAG", 12);
        // The pair block that follows runs to 25, not 20. Its pairs are named P_PARAMETERn and
        // P_VISIBLE_PARAMETERn, all coded 12, so it is not interchangeable with the 20-pair
        // user-data block used elsewhere.
        csi.add(1, "P_PARAMETER_SET_CONTEXT_ID", 4);
        csi.add(1, "P_PARAMETER1", 12);
        csi.add(1, "P_VISIBLE_PARAMETER1", 12);
        csi.add(1, "P_PARAMETER2", 12);
        csi.add(1, "P_VISIBLE_PARAMETER2", 12);
        csi.add(1, "P_PARAMETER3", 12);
        csi.add(1, "P_VISIBLE_PARAMETER3", 12);
        csi.add(1, "P_PARAMETER4", 12);
        csi.add(1, "P_VISIBLE_PARAMETER4", 12);
        csi.add(1, "P_PARAMETER5", 12);
        csi.add(1, "P_VISIBLE_PARAMETER5", 12);
        csi.add(1, "P_PARAMETER6", 12);
        csi.add(1, "P_VISIBLE_PARAMETER6", 12);
        csi.add(1, "P_PARAMETER7", 12);
        csi.add(1, "P_VISIBLE_PARAMETER7", 12);
        csi.add(1, "P_PARAMETER8", 12);
        csi.add(1, "P_VISIBLE_PARAMETER8", 12);
        csi.add(1, "P_PARAMETER9", 12);
        csi.add(1, "P_VISIBLE_PARAMETER9", 12);
        csi.add(1, "P_PARAMETER10", 12);
        csi.add(1, "P_VISIBLE_PARAMETER10", 12);
        csi.add(1, "P_PARAMETER11", 12);
        csi.add(1, "P_VISIBLE_PARAMETER11", 12);
        csi.add(1, "P_PARAMETER12", 12);
        csi.add(1, "P_VISIBLE_PARAMETER12", 12);
        csi.add(1, "P_PARAMETER13", 12);
        csi.add(1, "P_VISIBLE_PARAMETER13", 12);
        csi.add(1, "P_PARAMETER14", 12);
        csi.add(1, "P_VISIBLE_PARAMETER14", 12);
        csi.add(1, "P_PARAMETER15", 12);
        csi.add(1, "P_VISIBLE_PARAMETER15", 12);
        csi.add(1, "P_PARAMETER16", 12);
        csi.add(1, "P_VISIBLE_PARAMETER16", 12);
        csi.add(1, "P_PARAMETER17", 12);
        csi.add(1, "P_VISIBLE_PARAMETER17", 12);
        csi.add(1, "P_PARAMETER18", 12);
        csi.add(1, "P_VISIBLE_PARAMETER18", 12);
        csi.add(1, "P_PARAMETER19", 12);
        csi.add(1, "P_VISIBLE_PARAMETER19", 12);
        csi.add(1, "P_PARAMETER20", 12);
        csi.add(1, "P_VISIBLE_PARAMETER20", 12);
        csi.add(1, "P_PARAMETER21", 12);
        csi.add(1, "P_VISIBLE_PARAMETER21", 12);
        csi.add(1, "P_PARAMETER22", 12);
        csi.add(1, "P_VISIBLE_PARAMETER22", 12);
        csi.add(1, "P_PARAMETER23", 12);
        csi.add(1, "P_VISIBLE_PARAMETER23", 12);
        csi.add(1, "P_PARAMETER24", 12);
        csi.add(1, "P_VISIBLE_PARAMETER24", 12);
        csi.add(1, "P_PARAMETER25", 12);
        csi.add(1, "P_VISIBLE_PARAMETER25", 12);
        // Before the message tail this layout returns four extra outputs: an integer id, a
        // timestamp, a flag coded 12 and an integer count. That gives seven code-2 entries in all.
        csi.add(2, "O_EVENT_GROUP_ID", 4);
        csi.add(2, "O_EVENT_START_TIME", 93);
        csi.add(2, "O_EVENT_GROUP_SYNCH_FLAG", 12);
        csi.add(2, "O_EVENT_GROUP_NUM_EXECS", 4);
        csi.add(2, "O_MESSAGE_TYPE", 4);
        csi.add(2, "O_MESSAGE_NAME", 12);
        csi.add(2, "O_MESSAGE", 12);
        csi.build();
        server.addCallableStatementInfo("KWFL_WORKFLOW_ENGINE.EVENT", csi);
        // This layout has 15 entries. P_WORKFLOW_ID is a plain code-1 integer here, and the code-3
        // key is P_WORKFLOW_PARAMETER_ID.
        csi = new CallableStatementInfo("KWFL_WORKFLOW_PARAMETERS_TH.PROCESS_ROW");
        csi.add(1, "P_EVENT", 12);
        csi.add(3, "P_WORKFLOW_PARAMETER_ID", 4);
        csi.add(1, "P_LAST_UPDATED_BY", 4);
        csi.add(1, "P_WORKFLOW_ID", 4);
        csi.add(1, "P_PROMPT_NAME", 12);
        csi.add(1, "P_TOKEN_NAME", 12);
        csi.add(1, "P_DESCRIPTION", 12);
        csi.add(1, "P_VALIDATION_ID", 4);
        csi.add(1, "P_DEFAULT_VALUE", 12);
        csi.add(1, "P_VISIBLE_DEFAULT_VALUE", 12);
        csi.add(1, "P_USR_DBG", 4);
        csi.add(2, "O_LAST_UPDATE_DATE", 93);
        csi.add(2, "O_MESSAGE_TYPE", 4);
        csi.add(2, "O_MESSAGE_NAME", 12);
        csi.add(2, "O_MESSAGE", 12);
        csi.build();
        server.addCallableStatementInfo("KWFL_WORKFLOW_PARAMETERS_TH.PROCESS_ROW", csi);
        // This layout totals 84 entries: 79 with code 1, one code-3 key, and four outputs. Its
        // single entries run from P_WORKFLOW_ID to P_STEP_AUTH_TYPE_CODE, followed by the shared
        // 41-entry user-data block.
        csi = new CallableStatementInfo("KWFL_WORKFLOW_STEPS_TH.PROCESS_ROW");
        csi.add(1, "P_EVENT", 12);
        csi.add(3, "P_WORKFLOW_STEP_ID", 4);
        csi.add(1, "P_LAST_UPDATED_BY", 4);
        csi.add(1, "P_WORKFLOW_ID", 4);
        csi.add(1, "P_STEP_TYPE_CODE", 12);
        csi.add(1, "P_STEP_SOURCE_ID", 4);
        csi.add(1, "P_RESULT_WORKFLOW_PARAMETER_ID", 4);
        csi.add(1, "P_PRODUCT_SCOPE_CODE", 12);
        csi.add(1, "P_PARENT_ASSIGNED_TO_USER_ID", 4);
        csi.add(1, "P_PARENT_ASSIGNED_TO_GROUP_ID", 4);
        csi.add(1, "P_PARENT_STATUS", 12);
        csi.add(1, "P_SOURCE_ENVIRONMENT_ID", 4);
        csi.add(1, "P_SOURCE_ENV_GROUP_ID", 4);
        csi.add(1, "P_DEST_ENVIRONMENT_ID", 4);
        csi.add(1, "P_DEST_ENV_GROUP_ID", 4);
        csi.add(1, "P_OM_ARCHIVE_FLAG", 12);
        csi.add(1, "P_AVERAGE_LEAD_TIME", 4);
        csi.add(1, "P_STEP_NAME", 12);
        csi.add(1, "P_JUMP_RECEIVE_LABEL_CODE", 12);
        csi.add(1, "P_REQUEST_TYPE_LIST", 12);
        csi.add(1, "P_ALLOWED_CHILD_PKG_WF_LIST", 12);
        csi.add(1, "P_DEFAULT_CHILD_PKG_WF_ID", 4);
        csi.add(1, "P_DEFAULT_CHILD_REQ_RT_ID", 4);
        csi.add(1, "P_REF_RELATIONSHIP_ID", 4);
        csi.add(1, "P_DESCRIPTION", 12);
        csi.add(1, "P_ACTION_BUTTON_LABEL", 12);
        csi.add(1, "P_SORT_ORDER", 4);
        csi.add(1, "P_ENABLED_FLAG", 12);
        csi.add(1, "P_DISPLAY_TYPE_CODE", 12);
        csi.add(1, "P_DRAW_CENTER_POS", 12);
        csi.add(1, "P_INFORMATION_URL", 12);
        csi.add(1, "P_PERCENT_COMPLETE", 4);
        csi.add(1, "P_RELEASE_IS_REQUIRED_FLAG", 12);
        csi.add(1, "P_STEP_TIMEOUT_TYPE", 12);
        csi.add(1, "P_STEP_TIMEOUT_VALUE", 12);
        csi.add(1, "P_STEP_TIMEOUT_UNIT_CODE", 12);
        csi.add(1, "P_USE_SOURCE_TIMEOUT_FLAG", 12);
        csi.add(1, "P_STEP_AUTH_TYPE_CODE", 12);
        // The shared user-data block in this layout starts here and, as in the other three copies,
        // ends immediately before P_USR_DBG.
        csi.add(1, "P_USER_DATA_SET_CONTEXT_ID", 4);
        csi.add(1, "P_USER_DATA1", 12);
        csi.add(1, "P_VISIBLE_USER_DATA1", 12);
        csi.add(1, "P_USER_DATA2", 12);
        csi.add(1, "P_VISIBLE_USER_DATA2", 12);
        csi.add(1, "P_USER_DATA3", 12);
        csi.add(1, "P_VISIBLE_USER_DATA3", 12);
        csi.add(1, "P_USER_DATA4", 12);
        csi.add(1, "P_VISIBLE_USER_DATA4", 12);
        csi.add(1, "P_USER_DATA5", 12);
        csi.add(1, "P_VISIBLE_USER_DATA5", 12);
        csi.add(1, "P_USER_DATA6", 12);
        csi.add(1, "P_VISIBLE_USER_DATA6", 12);
        csi.add(1, "P_USER_DATA7", 12);
        csi.add(1, "P_VISIBLE_USER_DATA7", 12);
        csi.add(1, "P_USER_DATA8", 12);
        csi.add(1, "P_VISIBLE_USER_DATA8", 12);
        csi.add(1, "P_USER_DATA9", 12);
        csi.add(1, "P_VISIBLE_USER_DATA9", 12);
        csi.add(1, "P_USER_DATA10", 12);
        csi.add(1, "P_VISIBLE_USER_DATA10", 12);
        csi.add(1, "P_USER_DATA11", 12);
        csi.add(1, "P_VISIBLE_USER_DATA11", 12);
        csi.add(1, "P_USER_DATA12", 12);
        csi.add(1, "P_VISIBLE_USER_DATA12", 12);
        csi.add(1, "P_USER_DATA13", 12);
        csi.add(1, "P_VISIBLE_USER_DATA13", 12);
        csi.add(1, "P_USER_DATA14", 12);
        csi.add(1, "P_VISIBLE_USER_DATA14", 12);
        csi.add(1, "P_USER_DATA15", 12);
        csi.add(1, "P_VISIBLE_USER_DATA15", 12);
        csi.add(1, "P_USER_DATA16", 12);
        csi.add(1, "P_VISIBLE_USER_DATA16", 12);
        csi.add(1, "P_USER_DATA17", 12);
        csi.add(1, "P_VISIBLE_USER_DATA17", 12);
        csi.add(1, "P_USER_DATA18", 12);
        csi.add(1, "P_VISIBLE_USER_DATA18", 12);
        csi.add(1, "P_USER_DATA19", 12);
        csi.add(1, "P_VISIBLE_USER_DATA19", 12);
        csi.add(1, "P_USER_DATA20", 12);
        csi.add(1, "P_VISIBLE_USER_DATA20", 12);
        csi.add(1, "P_USR_DBG", 4);
        // Only O_LAST_UPDATE_DATE is returned here, with no entity date, so this layout ends with
        // four code-2 entries.
        csi.add(2, "O_LAST_UPDATE_DATE", 93);
        csi.add(2, "O_MESSAGE_TYPE", 4);
        csi.add(2, "O_MESSAGE_NAME", 12);
        csi.add(2, "O_MESSAGE", 12);
        csi.build();
        server.addCallableStatementInfo("KWFL_WORKFLOW_STEPS_TH.PROCESS_ROW", csi);
        // The copy layout starts directly with the code-3 key P_WORKFLOW_ID and has no P_EVENT. It
        // takes six flags coded 12 and returns both timestamps before the message tail, for 14
        // entries.
        csi = new CallableStatementInfo("KWFL_WORKFLOWS_CP.COPY");
        csi.add(3, "P_WORKFLOW_ID", 4);
        csi.add(1, "P_LAST_UPDATED_BY", 4);
        csi.add(1, "P_WORKFLOW_NAME", 12);
        csi.add(1, "P_NOTIFICATIONS_FLAG", 12);
        csi.add(1, "P_STEP_SECURITY_FLAG", 12);
        csi.add(1, "P_OBJECT_RESTRICTIONS_FLAG", 12);
        csi.add(1, "P_WORKFLOW_RESTRICTIONS_FLAG", 12);
        csi.add(1, "P_SOD_FLAG", 12);
        csi.add(1, "P_USR_DBG", 4);
        csi.add(2, "O_LAST_UPDATE_DATE", 93);
        csi.add(2, "O_ENTITY_LAST_UPDATE_DATE", 93);
        csi.add(2, "O_MESSAGE_TYPE", 4);
        csi.add(2, "O_MESSAGE_NAME", 12);
        csi.add(2, "O_MESSAGE", 12);
        csi.build();
        server.addCallableStatementInfo("KWFL_WORKFLOWS_CP.COPY", csi);
        // This layout has 73 entries: 67 with code 1, the code-3 key, and five outputs. It shares
        // its opening with the other PROCESS_ROW layouts and its user-data block with three of
        // them.
        csi = new CallableStatementInfo("KWFL_WORKFLOWS_TH.PROCESS_ROW");
        csi.add(1, "P_EVENT", 12);
        csi.add(3, "P_WORKFLOW_ID", 4);
        csi.add(1, "P_LAST_UPDATED_BY", 4);
        csi.add(1, "P_WORKFLOW_NAME", 12);
        csi.add(1, "P_DESCRIPTION", 12);
        csi.add(1, "P_PRODUCT_SCOPE_CODE", 12);
        csi.add(1, "P_FIRST_WORKFLOW_STEP_ID", 4);
        csi.add(1, "P_REOPEN_STEP_ID", 4);
        csi.add(1, "P_RESTRICT_OBJECTS_FLAG", 12);
        csi.add(1, "P_FORCE_APP_CODE_FLAG", 12);
        csi.add(1, "P_WORKFLOW_OBJECT_INFO", 12);
        csi.add(1, "P_RESTRICT_WORKFLOWS_FLAG", 12);
        csi.add(1, "P_WORKFLOW_SETTINGS_INFO", 12);
        csi.add(1, "P_RESTRICT_CHILD_REQ_RTS_FLAG", 12);
        csi.add(1, "P_RESTRICTED_CHILD_REQ_RT_LIST", 12);
        csi.add(1, "P_DEFAULT_CHILD_PKG_WF_ID", 4);
        csi.add(1, "P_DEFAULT_CHILD_REQ_RT_ID", 4);
        csi.add(1, "P_ENABLED_FLAG", 12);
        csi.add(1, "P_SUB_WORKFLOW_FLAG", 12);
        csi.add(1, "P_RESULT_VALIDATION_ID", 4);
        csi.add(1, "P_ICON_NAME", 12);
        csi.add(1, "P_USE_IN_RELEASE_DIST_FLAG", 12);
        csi.add(1, "P_RESTRICTION_CODE", 12);
        csi.add(1, "P_ASSIGNED_TO_FILTER_CODE", 12);
        csi.add(1, "P_ASSIGNED_GRP_FILTER_CODE", 12);
        csi.add(1, "P_AUDIT_FLAG", 12);
        csi.add(1, "P_USER_DATA_SET_CONTEXT_ID", 4);
        csi.add(1, "P_USER_DATA1", 12);
        csi.add(1, "P_VISIBLE_USER_DATA1", 12);
        csi.add(1, "P_USER_DATA2", 12);
        csi.add(1, "P_VISIBLE_USER_DATA2", 12);
        csi.add(1, "P_USER_DATA3", 12);
        csi.add(1, "P_VISIBLE_USER_DATA3", 12);
        csi.add(1, "P_USER_DATA4", 12);
        csi.add(1, "P_VISIBLE_USER_DATA4", 12);
        csi.add(1, "P_USER_DATA5", 12);
        csi.add(1, "P_VISIBLE_USER_DATA5", 12);
        csi.add(1, "P_USER_DATA6", 12);
        csi.add(1, "P_VISIBLE_USER_DATA6", 12);
        csi.add(1, "P_USER_DATA7", 12);
        csi.add(1, "P_VISIBLE_USER_DATA7", 12);
        csi.add(1, "P_USER_DATA8", 12);
        csi.add(1, "P_VISIBLE_USER_DATA8", 12);
        csi.add(1, "P_USER_DATA9", 12);
        csi.add(1, "P_VISIBLE_USER_DATA9", 12);
        csi.add(1, "P_USER_DATA10", 12);
        csi.add(1, "P_VISIBLE_USER_DATA10", 12);
        csi.add(1, "P_USER_DATA11", 12);
        csi.add(1, "P_VISIBLE_USER_DATA11", 12);
        csi.add(1, "P_USER_DATA12", 12);
        csi.add(1, "P_VISIBLE_USER_DATA12", 12);
        csi.add(1, "P_USER_DATA13", 12);
        csi.add(1, "P_VISIBLE_USER_DATA13", 12);
        csi.add(1, "P_USER_DATA14", 12);
        csi.add(1, "P_VISIBLE_USER_DATA14", 12);
        csi.add(1, "P_USER_DATA15", 12);
        csi.add(1, "P_VISIBLE_USER_DATA15", 12);
        csi.add(1, "P_USER_DATA16", 12);
        csi.add(1, "P_VISIBLE_USER_DATA16", 12);
        csi.add(1, "P_USER_DATA17", 12);
        csi.add(1, "P_VISIBLE_USER_DATA17", 12);
        csi.add(1, "P_USER_DATA18", 12);
        csi.add(1, "P_VISIBLE_USER_DATA18", 12);
        csi.add(1, "P_USER_DATA19", 12);
        csi.add(1, "P_VISIBLE_USER_DATA19", 12);
        csi.add(1, "P_USER_DATA20", 12);
        csi.add(1, "P_VISIBLE_USER_DATA20", 12);
        csi.add(1, "P_USR_DBG", 4);
        csi.add(2, "O_LAST_UPDATE_DATE", 93);
        csi.add(2, "O_ENTITY_LAST_UPDATE_DATE", 93);
        csi.add(2, "O_MESSAGE_TYPE", 4);
        csi.add(2, "O_MESSAGE_NAME", 12);
        csi.add(2, "O_MESSAGE", 12);
        csi.build();
        server.addCallableStatementInfo("KWFL_WORKFLOWS_TH.PROCESS_ROW", csi);
        // P_EXECUTION_ID has code 1 here, whereas the executions PROCESS_ROW layout gives it code
        // 3. Codes are set per layout, so the same name can differ between procedures.
        csi = new CallableStatementInfo("KWFL_EXECUTIONS_TH.DELETE_COMMANDS");
        csi.add(1, "P_EXECUTION_ID", 4);
        csi.add(1, "P_LAST_UPDATED_BY", 4);
        csi.add(1, "P_USR_DBG", 4);
        csi.add(2, "O_MESSAGE_TYPE", 4);
        csi.add(2, "O_MESSAGE_NAME", 12);
        csi.add(2, "O_MESSAGE", 12);
        csi.build();
        server.addCallableStatementInfo("KWFL_EXECUTIONS_TH.DELETE_COMMANDS", csi);
        // This layout has 16 entries. P_USER_ID and P_SECURITY_GROUP_ID are separate integer
        // entries, and P_SOURCE_WORKFLOW_STEP_ID is distinct from P_WORKFLOW_STEP_ID.
        csi = new CallableStatementInfo("KWFL_WORKFLOW_STEP_SECURITY_TH.PROCESS_ROW");
        csi.add(1, "P_EVENT", 12);
        csi.add(3, "P_WORKFLOW_STEP_SECURITY_ID", 4);
        csi.add(1, "P_LAST_UPDATED_BY", 4);
        csi.add(1, "P_WORKFLOW_STEP_ID", 4);
        csi.add(1, "P_SECURITY_TYPE_CODE", 12);
        csi.add(1, "P_USER_ID", 4);
        csi.add(1, "P_SECURITY_GROUP_ID", 4);
        csi.add(1, "P_TOKEN", 12);
        csi.add(1, "P_TOKEN_TYPE_CODE", 12);
        csi.add(1, "P_SOURCE_WORKFLOW_STEP_ID", 4);
        csi.add(1, "P_EXCLUDE_FLAG", 12);
        csi.add(1, "P_USR_DBG", 4);
        csi.add(2, "O_LAST_UPDATE_DATE", 93);
        csi.add(2, "O_MESSAGE_TYPE", 4);
        csi.add(2, "O_MESSAGE_NAME", 12);
        csi.add(2, "O_MESSAGE", 12);
        csi.build();
        server.addCallableStatementInfo("KWFL_WORKFLOW_STEP_SECURITY_TH.PROCESS_ROW", csi);
        // This layout takes seven integer code-1 entries. It returns two outputs coded 12,
        // O_USER_AUTHORIZED and O_SUCCESSFUL_TOKEN, ahead of the message tail.
        csi = new CallableStatementInfo("KWFL_PARSE_SECURITY_TOKENS.PARSE");
        csi.add(1, "P_WORKFLOW_ID", 4);
        csi.add(1, "P_WORKFLOW_INSTANCE_ID", 4);
        csi.add(1, "P_WORKFLOW_STEP_ID", 4);
        csi.add(1, "P_STEP_TRANSACTION_ID", 4);
        csi.add(1, "P_USER_ID", 4);
        csi.add(1, "P_LAST_UPDATED_BY", 4);
        csi.add(1, "P_USR_DBG", 4);
        csi.add(2, "O_USER_AUTHORIZED", 12);
        csi.add(2, "O_SUCCESSFUL_TOKEN", 12);
        csi.add(2, "O_MESSAGE_TYPE", 4);
        csi.add(2, "O_MESSAGE_NAME", 12);
        csi.add(2, "O_MESSAGE", 12);
        csi.build();
        server.addCallableStatementInfo("KWFL_PARSE_SECURITY_TOKENS.PARSE", csi);
        // The only output added ahead of the message tail is O_SYNCHRONIZED_FLAG coded 12. That
        // gives four code-2 entries in an eleven-entry layout.
        csi = new CallableStatementInfo("KWFL_WORKFLOW_ENGINE.SYNCHRONIZE_EXECUTION");
        csi.add(1, "P_LAST_UPDATED_BY", 4);
        csi.add(1, "P_USR_DBG", 4);
        csi.add(1, "P_STEP_TRANSACTION_ID", 4);
        csi.add(1, "P_VISIBLE_USER_STATUS_VALUE", 12);
        csi.add(1, "P_CONCURRENT_REQUEST_ID", 4);
        csi.add(1, "P_EXECUTION_BATCH_ID", 4);
        csi.add(1, "P_CHILD_REQUEST_ID", 4);
        csi.add(2, "O_SYNCHRONIZED_FLAG", 12);
        csi.add(2, "O_MESSAGE_TYPE", 4);
        csi.add(2, "O_MESSAGE_NAME", 12);
        csi.add(2, "O_MESSAGE", 12);
        csi.build();
        server.addCallableStatementInfo("KWFL_WORKFLOW_ENGINE.SYNCHRONIZE_EXECUTION", csi);
        // After the dot, the name is written in lower case in both the constructor and the
        // registration key. Here P_GROUP_ID has code 3, while the INSERT_ROW layout below gives
        // the same name code 1.
        csi = new CallableStatementInfo("KWFL_TXN_INT.run_interface");
        csi.add(3, "P_GROUP_ID", 4);
        csi.add(1, "P_SOURCE", 12);
        csi.add(1, "P_USER_ID", 4);
        csi.add(1, "P_USR_DBG", 4);
        csi.add(1, "P_RESUBMIT_FLAG", 12);
        csi.add(2, "O_MESSAGE_TYPE", 4);
        csi.add(2, "O_MESSAGE_NAME", 12);
        csi.add(2, "O_MESSAGE", 12);
        csi.build();
        server.addCallableStatementInfo("KWFL_TXN_INT.run_interface", csi);
        // This layout starts with P_EVENT but, unlike the PROCESS_ROW layouts, has no code-3 key.
        // Users and steps are given as names and sequence values coded 12, not as integer ids.
        csi = new CallableStatementInfo("KWFL_TXN_INT.INSERT_ROW");
        csi.add(1, "P_EVENT", 12);
        csi.add(1, "P_GROUP_ID", 4);
        csi.add(1, "P_CREATED_USERNAME", 12);
        csi.add(1, "P_SOURCE", 12);
        csi.add(1, "P_REQUEST_NUMBER", 12);
        csi.add(1, "P_PACKAGE_NUMBER", 12);
        csi.add(1, "P_PACKAGE_LINE_SEQ", 4);
        csi.add(1, "P_WORKFLOW_STEP_NAME", 12);
        csi.add(1, "P_WORKFLOW_STEP_SEQ", 12);
        csi.add(1, "P_VISIBLE_RESULT_VALUE", 12);
        csi.add(1, "P_USER_COMMENTS", 12);
        csi.add(1, "P_DELEGATED_TO_USERNAME", 12);
        // P_SCHEDULE_DATE is the only timestamp in this layout.
        csi.add(1, "P_SCHEDULE_DATE", 93);
        csi.add(1, "P_TO_WORKFLOW_STEP_NAME", 12);
        csi.add(1, "P_TO_WORKFLOW_STEP_SEQ", 12);
        csi.add(2, "O_MESSAGE_TYPE", 4);
        csi.add(2, "O_MESSAGE_NAME", 12);
        csi.add(2, "O_MESSAGE", 12);
        csi.build();
        server.addCallableStatementInfo("KWFL_TXN_INT.INSERT_ROW", csi);
        // This layout and the next one have identical entry lists, four integer code-1 entries and
        // the message tail. Only the procedure name and registration key differ, so an edit to one
        // list usually belongs in both.
        csi = new CallableStatementInfo("KWFL_PARSE_SECURITY_TOKENS.RESOLVE_PARENT_SECURITY_TOKENS");
        csi.add(1, "P_SOURCE_SET_ID", 4);
        csi.add(1, "P_SOURCE_ENTITY_ID", 4);
        csi.add(1, "P_LAST_UPDATED_BY", 4);
        csi.add(1, "P_USR_DBG", 4);
        csi.add(2, "O_MESSAGE_TYPE", 4);
        csi.add(2, "O_MESSAGE_NAME", 12);
        csi.add(2, "O_MESSAGE", 12);
        csi.build();
        server.addCallableStatementInfo("KWFL_PARSE_SECURITY_TOKENS.RESOLVE_PARENT_SECURITY_TOKENS", csi);
        csi = new CallableStatementInfo("KWFL_PARSE_SECURITY_TOKENS.RESOLVE_MISSING_SEC_TOKENS");
        csi.add(1, "P_SOURCE_SET_ID", 4);
        csi.add(1, "P_SOURCE_ENTITY_ID", 4);
        csi.add(1, "P_LAST_UPDATED_BY", 4);
        csi.add(1, "P_USR_DBG", 4);
        csi.add(2, "O_MESSAGE_TYPE", 4);
        csi.add(2, "O_MESSAGE_NAME", 12);
        csi.add(2, "O_MESSAGE", 12);
        csi.build();
        // This is the last registration. No statement follows it, so a failure in any earlier
        // block leaves the later procedures unregistered.
        server.addCallableStatementInfo("KWFL_PARSE_SECURITY_TOKENS.RESOLVE_MISSING_SEC_TOKENS", csi);
    }

    /**
     * The no-argument constructor is empty and all registration happens in init, so an instance
     * needs no setup before init is called.
     */
    public CSICreator()
    {
    }
}
