/*
 * Server-side data access for workflow execution definitions: list, fetch by ID, load, save,
 * delete, copy and verify them, and list the workflow steps that reference one. An execution is
 * stored together with its commands and its entity security rows, all keyed by the execution ID
 * and the constant entity code 28 passed to CommandAgent and EntitySecurityAgent. Saving goes
 * through the KWFL_EXECUTIONS_TH.PROCESS_ROW stored procedure, then saves commands and security on
 * the same DB session and commits once. Copying reloads an existing execution, marks every part as
 * new and runs it through the same save path. Query text is built lazily and cached in static
 * fields.
 */
package com.solbevex.wf.server;

import com.solbevex.core.capsule.CommandCapsule;
import com.solbevex.core.capsule.CommandStepCapsule;
import com.solbevex.core.capsule.EntitySecurityCapsule;
import com.solbevex.core.db.CallableStatementInfo;
import com.solbevex.core.db.CallableStatementResults;
import com.solbevex.core.db.DBSession;
import com.solbevex.core.db.EntityInfo;
import com.solbevex.core.packet.CommandReturnPacket;
import com.solbevex.core.packet.ReferenceListPacket;
import com.solbevex.core.packet.TablePacket;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.BaseAgent;
import com.solbevex.core.server.CommandAgent;
import com.solbevex.core.server.EntitySecurityAgent;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.util.AgentUtils;
import com.solbevex.core.util.CallableStatementPreparer;
import com.solbevex.core.util.DBUtils;
import com.solbevex.core.util.QueryResultConstructor;
import com.solbevex.wf.capsule.ExecutionCapsule;
import com.solbevex.wf.capsule.VerifyExecutionPseudoCapsule;
import com.solbevex.wf.packet.ExecutionReturnPacket;
import com.solbevex.wf.packet.ExecutionSavePacket;
import lombok.SneakyThrows;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class ExecutionAgent extends BaseAgent {

    /**
     * Single-row lookup of the release-required flag for one workflow step ID.
     */
    private static String QUERY_FOR_RELEASE_IS_REQUIRED = "select release_is_required_flag from kwfl_workflow_steps_v where workflow_step_id = ? ";

    private static String QUERY_EXECUTIONS;

    private static String QUERY_REFERENCES;

    /**
     * Built on first use and cached; the SELECT columns come from ExecutionCapsule.COL_INFO, so
     * the row layout stays in step with the capsule constructor used by executionCapsuleQRC.
     */
    private static String getBaseQuery() {
        if (QUERY_EXECUTIONS == null) {
            StringBuffer query = new StringBuffer();
            query.append(DBUtils.buildSelect(ExecutionCapsule.COL_INFO, true));
            query.append(" FROM KWFL_EXECUTIONS_V");
            QUERY_EXECUTIONS = query.toString();
        }
        return QUERY_EXECUTIONS;
    }

    /**
     * Each result row holds a localized entity label, the workflow name, and a "Step N. name"
     * label built from the step's sort order.
     */
    private static String getReferencesQuery() {
        if (QUERY_REFERENCES == null) {
            StringBuffer query = new StringBuffer();
            query.append("SELECT KNTA_I18N_RESOURCE.GET('WORKFLOW_ENTITY_NAME.TXT'), W.workflow_name, ");
            query.append("( KNTA_I18N_RESOURCE.GET('RPT_STEP.TXT') || ' ' || TO_CHAR(WS.sort_order) || '. ' || WS.step_name ) ");
            query.append("FROM kwfl_workflows W, kwfl_workflow_steps WS ");
            query.append("WHERE WS.step_type_code = '");
            query.append("EXECUTION");
            // Only EXECUTION-type steps whose step_source_id equals the bound execution ID, passed
            // as text and converted with TO_NUMBER.
            query.append("' AND WS.step_source_id = TO_NUMBER(?) ");
            query.append("AND W.workflow_id = WS.workflow_id ");
            // In Oracle the ROWNUM limit is applied before ORDER BY, so at most 200 rows are
            // picked and only those are then sorted.
            query.append("AND ROWNUM <= ");
            query.append(200);
            query.append(" ORDER BY W.workflow_name, WS.sort_order");
            QUERY_REFERENCES = query.toString();
        }

        return QUERY_REFERENCES;
    }

    public static List getAllExecutions(ServerConnectionImpl serverCon) throws AppException {
        DBSession dbs = null;
        try {
            dbs = serverCon.getNewDBSession();
            return AgentUtils.runPSQuery(dbs.getConnection(), getBaseQuery(), executionCapsuleQRC);
        } finally {
            serverCon.releaseDBSession(dbs);
        }
    }

    /**
     * Appends the ID filter to the cached base query; the result comes from runSingularQuery, and
     * copyExecution treats a null result as a deleted execution.
     */
    public static ExecutionCapsule getExecutionByID(ServerConnectionImpl serverCon, Integer executionID)
            throws AppException {
        StringBuffer query = new StringBuffer(getBaseQuery());
        query.append(" WHERE execution_id = ?");

        PreparedStatement pstmt = null;
        DBSession dbs = null;
        Connection queryCon = null;

        try {
            dbs = serverCon.getNewDBSession();
            queryCon = dbs.getConnection();
            pstmt = queryCon.prepareStatement(query.toString());
            pstmt.setInt(1, executionID.intValue());

            ExecutionCapsule cap = (ExecutionCapsule) AgentUtils.runSingularQuery(pstmt, executionCapsuleQRC);

            pstmt.close();
            return cap;
        } catch (SQLException ex) {
            throw new AppException(ex);
        } finally {
            // Close the statement on the error path as well; closing it twice is harmless
            DBUtils.hardClose(pstmt);
            serverCon.releaseDBSession(dbs);
        }
    }

    /**
     * Fills in the commands-defined flag and bundles the capsule with its commands and security
     * rows; the capsule must already carry its execution ID.
     */
    public static ExecutionSavePacket loadExecution(ServerConnectionImpl serverCon, ExecutionCapsule eCap)
            throws AppException {
        int primaryKey = ((Integer) eCap.getFieldAt(ExecutionCapsule.EXECUTION_ID)).intValue();

        TablePacket commands = new TablePacket();

        // The TablePacket created above is replaced here by the loaded commands.
        commands = CommandAgent.loadCommands(serverCon, 28, primaryKey);

        if (commands.getResultVector().size() != 0) {
            eCap.setCommandsDefined(true);
        }

        Object ownership = EntitySecurityAgent.loadEntitySecurity(serverCon, 28, primaryKey);
        return new ExecutionSavePacket(eCap, commands, ownership);
    }

    /**
     * Saves the execution row, then its commands and security rows, on one DB session, and commits
     * once so all parts are stored together.
     */
    public static ExecutionReturnPacket saveExecution(ServerConnectionImpl serverCon, ExecutionSavePacket esp)
            throws AppException {
        ExecutionCapsule eCap = esp.getExecutionCapsule();
        DBSession dbSession = null;
        boolean locked = false;

        try {
            // A locked capsule reuses the DB session tied to it; otherwise a fresh session is
            // taken, and the locked flag tells rollbackOrRelease which case applies.
            if (eCap.isLocked()) {
                locked = true;
                dbSession = serverCon.getDBSession(eCap);
            } else {
                dbSession = serverCon.getNewDBSession();
            }

            CallableStatementResults csr = AgentUtils.runCallableStatement(serverCon,
                    "KWFL_EXECUTIONS_TH.PROCESS_ROW", dbSession, locked, new ExecutionCSPreparer(eCap));
            // The ID returned by the procedure is used as the key for commands and security rows,
            // so a newly inserted execution gets its children linked to the new ID.
            int executionID = csr.getInt("P_EXECUTION_ID");

            CommandReturnPacket[] scrpArray = null;

            if (esp.getCommandsCapsule() != null) {
                scrpArray = CommandAgent.saveCommands(serverCon, dbSession.getConnection(), 28,
                        executionID, esp.getCommandsCapsule());
                eCap.setCommandsDefined(true);
            }

            // When the execution type changed and commands exist, the stored commands are deleted
            // after the save, and the command results are dropped so the caller receives none.
            if (eCap.getCommandsDefined() && eCap.getExecutionTypeChanged()) {
                AgentUtils.runCallableStatement(serverCon, "KWFL_EXECUTIONS_TH.DELETE_COMMANDS", dbSession,
                        locked, new ExecutionCmdDeleteCSPreparer(eCap));

                scrpArray = null;
            }

            Object ownershipResult = null;
            Object ownership = esp.getOwnershipData();
            if (ownership != null) {
                ownershipResult = EntitySecurityAgent.saveEntitySecurity(serverCon, dbSession, true,
                        (List) ownership, 28, executionID);
            }

            dbSession.getConnection().commit();

            // nothing after this point can throw an exception that
            // would need a rollback, so set locked to false
            locked = false;

            ExecutionReturnPacket erp = new ExecutionReturnPacket(eCap.getSaveEvent(), csr, "P_EXECUTION_ID");
            erp.setCommandsReturnPacketArray(scrpArray);
            erp.setOwnershipReturnData(ownershipResult);
            return erp;

        } catch (SQLException e) {
            throw new AppException(e);
        } finally {
            // Runs on both the success and the error path; after the commit locked is false.
            DBUtils.rollbackOrRelease(serverCon, dbSession, locked);
        }
    }

    /**
     * Deletes only when the current user has access; the capsule is flagged deleted and dirty so
     * PROCESS_ROW handles it as a delete.
     */
    public static void deleteExecution(ServerConnectionImpl serverCon, ExecutionCapsule eCap) throws AppException {
        int primaryKey = ((Integer) eCap.getFieldAt(ExecutionCapsule.EXECUTION_ID)).intValue();
        if (EntitySecurityAgent.doesUserHaveAccess(serverCon, serverCon.getUserID().intValue(), 28,
                primaryKey)) {
            eCap.setDeleted(true);
            eCap.setDirty(true);
            AgentUtils.runCallableStatement(serverCon,
                    "KWFL_EXECUTIONS_TH.PROCESS_ROW", eCap, new ExecutionCSPreparer(eCap));
        } else {
            // The message argument is the entity name looked up for the same code.
            throw new AppException("KNTA_Messages", "DELETE_ACCESS_DENIED", new String[] {
                EntityInfo.getEntityName(28)
            });
        }
    }

    /**
     * Access is checked against the source execution before anything is read.
     */
    public static ExecutionSavePacket copyExecution(ServerConnectionImpl serverCon, Integer oldExecutionID,
            String newExecutionName) throws AppException {

        int primaryKey = oldExecutionID.intValue();
        if (!EntitySecurityAgent.doesUserHaveAccess(serverCon, serverCon.getUserID().intValue(), 28,
                primaryKey)) {
            throw new AppException("KNTA_Messages", "COPY_ACCESS_DENIED", new String[] {
                EntityInfo.getEntityName(28)
            });
        }

        ExecutionCapsule eCap = getExecutionByID(serverCon, oldExecutionID);
        if (eCap == null) {
            throw new AppException("KNTA_Messages", "ENTITY_HAS_BEEN_DELETED", new String[] {
                EntityInfo.getEntityName(28)
            });
        }
        // Not-an-update, dirty and a null ID make the save return a fresh ID through
        // P_EXECUTION_ID; commands, command steps and security rows below get the same flags.
        eCap.setUpdate(false);
        eCap.setDirty(true);
        eCap.setFieldAt(ExecutionCapsule.EXECUTION_ID, null); // executionid
        eCap.setFieldAt(ExecutionCapsule.EXECUTION_NAME, newExecutionName);
        eCap.setFieldAt(ExecutionCapsule.CREATED_BY, serverCon.getUserID());
        eCap.setFieldAt(ExecutionCapsule.LAST_UPDATED_BY, serverCon.getUserID());
        // The copy starts as not in use regardless of the source.
        eCap.setFieldAt(ExecutionCapsule.IN_USE_FLAG, new String("N"));

        // load commands
        TablePacket commands = CommandAgent.loadCommands(serverCon, 28, primaryKey);

        List v = new ArrayList();
        List steps = new ArrayList();
        v = commands.getResultVector();
        TablePacket tp = new TablePacket();
        for (int i = 0; i < v.size(); i++) {
            CommandCapsule cc = (CommandCapsule) v.get(i);
            cc.setUpdate(false);
            cc.setDirty(true);
            cc.setFieldAt(CommandCapsule.LAST_UPDATED_BY, serverCon.getUserID());
            tp = cc.getSubPacket();
            steps = tp.getResultVector();
            for (int j = 0; j < steps.size(); j++) {
                CommandStepCapsule c = (CommandStepCapsule) steps.get(j);
                c.setUpdate(false);
                c.setDirty(true);
                c.setFieldAt(CommandStepCapsule.LAST_UPDATED_BY, serverCon.getUserID());
            }
        }

        // Matches loadExecution: any loaded command marks the copy as having commands.
        if (commands.getResultVector().size() != 0) {
            eCap.setCommandsDefined(true);
        }

        // load ownership
        List ownership = EntitySecurityAgent.loadEntitySecurity(serverCon, 28, primaryKey);
        EntitySecurityCapsule esc;

        for (int i = 0; i < ownership.size(); i++) {
            esc = (EntitySecurityCapsule) ownership.get(i);
            esc.setUpdate(false);
            esc.setDirty(true);
            esc.setFieldAt(EntitySecurityCapsule.LAST_UPDATED_BY, serverCon.getUserID());
        }

        ExecutionSavePacket esp = new ExecutionSavePacket(eCap, commands, ownership);

        // Commits the copy; a failure throws before the return data is applied.
        ExecutionReturnPacket erp = saveExecution(serverCon, esp);

        eCap.applyReturnPacket(erp);
        Object exOwnershipReturnPacket = erp.getOwnershipReturnData();
        // Each security row takes its saved state from the same ownership return data.
        for (int i = 0; i < ownership.size(); i++) {
            EntitySecurityCapsule cap = (EntitySecurityCapsule) ownership.get(i);
            cap.applyReturnData(exOwnershipReturnPacket);
        }
        // The returned packet holds the same capsule objects, now updated with the saved IDs.
        return esp;
    }

    /**
     * The pseudo-capsule binds its own parameters to the KWFL_EXECUTION.VERIFY_EXECUTION call.
     */
    public static void verifyExecution(ServerConnectionImpl serverCon, VerifyExecutionPseudoCapsule vCap)
            throws AppException {
        AgentUtils.runCallableStatement(serverCon, "KWFL_EXECUTION.VERIFY_EXECUTION",
                new VerifyExecutionCSPreparer(vCap));
    }

    /**
     * Lombok's SneakyThrows lets checked exceptions from the query pass out without being
     * declared.
     */
    @SneakyThrows
    public static String getReleaseIsRequiredFlag(ServerConnectionImpl serverCon, Integer workflowStepID)
            throws AppException {
        String flag = (String) AgentUtils.runSingularPSQuery(serverCon, QUERY_FOR_RELEASE_IS_REQUIRED, workflowStepID,
                new QueryResultConstructor() {
                    public Object create(ResultSet rs) throws SQLException {
                        return rs.getString("RELEASE_IS_REQUIRED_FLAG");
                    }
                });
        return flag;
    }

    /**
     * The rows are collected into the constructor's packet; the list returned by runPSQuery is not
     * used.
     */
    public static ReferenceListPacket getReferenceListForExecution(ServerConnectionImpl serverCon, Integer executionID)
            throws AppException {
        ExecutionReferenceQRC executionReferenceQRC = new ExecutionReferenceQRC(new ReferenceListPacket());
        DBSession dbs = null;
        try {
            dbs = serverCon.getNewDBSession();
            AgentUtils.runPSQuery(dbs.getConnection(), getReferencesQuery(), executionID.toString(),
                    executionReferenceQRC);
            return executionReferenceQRC.getReferenceList();
        } finally {
            serverCon.releaseDBSession(dbs);
        }
    }

    // ////////////////////////////////////////////////////////
    // Inner classes //
    // ////////////////////////////////////////////////////////

    private final static QueryResultConstructor executionCapsuleQRC = new QueryResultConstructor() {
        // Builds one ExecutionCapsule per row of the base query.
        public Object create(ResultSet rs) throws SQLException {
            return new ExecutionCapsule(rs);
        }
    };

    /**
     * Each of the three preparers only hands the statement to the capsule it wraps, which binds
     * its own parameters.
     */
    private static class ExecutionCSPreparer implements CallableStatementPreparer {
        ExecutionCapsule eCap;

        public ExecutionCSPreparer(ExecutionCapsule eCap) {
            this.eCap = eCap;
        }

        public void prepare(CallableStatementInfo csi, CallableStatement cs, int userDebug) throws SQLException,
                AppException {
            eCap.setCallableStatement(csi, cs, userDebug);
        }
    }

    private static class VerifyExecutionCSPreparer implements CallableStatementPreparer {
        VerifyExecutionPseudoCapsule vCap;

        public VerifyExecutionCSPreparer(VerifyExecutionPseudoCapsule vCap) {
            this.vCap = vCap;
        }

        public void prepare(CallableStatementInfo csi, CallableStatement cs, int userDebug) throws SQLException,
                AppException {
            vCap.setCallableStatement(csi, cs, userDebug);
        }
    }

    private static class ExecutionCmdDeleteCSPreparer implements CallableStatementPreparer {
        ExecutionCapsule eCap;

        public ExecutionCmdDeleteCSPreparer(ExecutionCapsule eCap) {
            this.eCap = eCap;
        }

        public void prepare(CallableStatementInfo csi, CallableStatement cs, int userDebug) throws SQLException,
                AppException {
            // Uses the capsule's binding for the command-delete procedure instead of its
            // PROCESS_ROW binding.
            eCap.setCallableStatementForCmdDelete(csi, cs, userDebug);
        }
    }

    /**
     * Adds each row as a reference item to the packet it wraps, so one instance gathers all rows
     * of a single query run.
     */
    static class ExecutionReferenceQRC implements QueryResultConstructor {
        protected ReferenceListPacket referenceList;

        public ExecutionReferenceQRC(ReferenceListPacket referenceList) {
            this.referenceList = referenceList;
        }

        public ReferenceListPacket getReferenceList() {
            return this.referenceList;
        }

        public Object create(ResultSet rs) throws SQLException {
            this.referenceList.addReferenceItem(rs.getString(1), rs.getString(2), rs.getString(3));
            // The empty string is only a placeholder list element; the real result is in the
            // packet.
            return "";
        }
    }
}
