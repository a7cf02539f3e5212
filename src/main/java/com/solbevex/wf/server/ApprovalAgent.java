/*
 * Server-side handling of approval records: loading, saving, deleting and copying them, and
 * listing the workflow steps that use one. Saves and deletes go through the stored procedure
 * KWFL_APPROVALS_TH.PROCESS_ROW, with ApprovalCSPreparer binding the capsule's fields, and each
 * approval's ownership rows are handled by EntitySecurityAgent under entity code 29. The two SQL
 * texts are built on first use and kept in static fields. copyApproval chains getApprovalByID,
 * loadEntitySecurity and saveApproval, then writes the generated keys back into the capsules it
 * returns.
 */
package com.solbevex.wf.server;

import com.solbevex.core.capsule.EntitySecurityCapsule;
import com.solbevex.core.db.CallableStatementInfo;
import com.solbevex.core.db.CallableStatementResults;
import com.solbevex.core.db.DBSession;
import com.solbevex.core.db.EntityInfo;
import com.solbevex.core.packet.ReferenceListPacket;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.BaseAgent;
import com.solbevex.core.server.EntitySecurityAgent;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.util.AgentUtils;
import com.solbevex.core.util.CallableStatementPreparer;
import com.solbevex.core.util.DBUtils;
import com.solbevex.core.util.QueryResultConstructor;
import com.solbevex.wf.capsule.ApprovalCapsule;
import com.solbevex.wf.packet.ApprovalReturnPacket;
import com.solbevex.wf.packet.ApprovalSavePacket;

import java.sql.CallableStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

/**
 * Server agent for dealing with Approval definitions
 */
public class ApprovalAgent extends BaseAgent {
    /**
     * Holds the approval SELECT once getBaseQuery has built it; null until the first call.
     */
    private static String QUERY_APPROVALS = null;

    // Get the list of references for a given approval. Order by
    // workflow name and step sort order.
    // Do not display more than max rows.
    private static String QUERY_REFERENCES = null;

    /**
     * Builds the base approval query on first use.
     */
    private static String getBaseQuery() {
        if (QUERY_APPROVALS == null) {
            // The select list comes from ApprovalCapsule.COL_INFO, so the columns line up with
            // what the ApprovalCapsule(ResultSet) constructor in approvalCapsuleQRC reads.
            QUERY_APPROVALS = new StringBuffer(DBUtils.buildSelect(ApprovalCapsule.COL_INFO,true)).append(
                    " FROM KWFL_APPROVALS_V"
                    ).toString();
        }
        return QUERY_APPROVALS;
    }
    
    private static String getReferencesQuery() {
        // Built once; the text has a single bind parameter, the approval ID.
        if (QUERY_REFERENCES == null) {
            StringBuffer query = new StringBuffer();
          
            // The three selected columns feed ApprovalReferenceQRC in order: a reference type
            // label, the workflow name, and a qualifier such as the step label followed by "3.
            // Manager Review" for sort order 3.
            query.append("SELECT KNTA_I18N_RESOURCE.GET('WORKFLOW_ENTITY_NAME.TXT'), ");
            query.append("W.workflow_name, ");
            query.append("( KNTA_I18N_RESOURCE.GET('RPT_STEP.TXT') ");
            query.append("|| ' ' || TO_CHAR(WS.sort_order) || '. ' || WS.step_name ) ");
            query.append("FROM kwfl_workflows W, kwfl_workflow_steps WS ");
            query.append("WHERE WS.step_type_code = '");
            query.append("APPROVAL");
            // The ID is bound as a string (approvalID.toString()) and converted with TO_NUMBER.
            query.append("' AND WS.step_source_id = TO_NUMBER(?) ");
            query.append("AND W.workflow_id = WS.workflow_id ");
            // ROWNUM limits rows as they are fetched, before ORDER BY sorts them, so at most 200
            // matching steps come back.
            query.append("AND ROWNUM <= ").append(200);
            query.append(" ORDER BY W.workflow_name, WS.sort_order");
            QUERY_REFERENCES = query.toString();
        }
        return QUERY_REFERENCES;
    }

    /**
     * Constructs a save packet containing the capsule and its entity security
     * data.
     */
    public static ApprovalSavePacket loadApproval(ServerConnectionImpl serverCon, ApprovalCapsule aCap)
            throws AppException {
        // Assumes APPROVAL_ID holds an Integer; a null ID fails with a NullPointerException on
        // unboxing.
        int primaryKey = ((Integer) aCap.getFieldAt(ApprovalCapsule.APPROVAL_ID)).intValue();
        Object ownership = EntitySecurityAgent.loadEntitySecurity(serverCon, 29, primaryKey);
        return new ApprovalSavePacket(aCap, ownership);
    }

    /**
     * Saves an Approval and its ownership data.
     */
    public static ApprovalReturnPacket saveApproval(ServerConnectionImpl serverCon, ApprovalSavePacket savePack)
            throws AppException {
        ApprovalCapsule aCap = savePack.getApprovalCapsule();
        DBSession dbSession = null;
        boolean locked = false;
        ApprovalReturnPacket retPack;
        try {
            // A locked capsule reuses the session bound to it by getDBSession(aCap); an unlocked
            // one gets a fresh session.
            if (aCap.isLocked()) {
                locked = true;
                dbSession = serverCon.getDBSession(aCap);
            } else {
                dbSession = serverCon.getNewDBSession();
            }
            CallableStatementResults csr = AgentUtils.runCallableStatement(serverCon, "KWFL_APPROVALS_TH.PROCESS_ROW", dbSession,
                    locked, new ApprovalCSPreparer(aCap));
            // The procedure reports the approval's key in its output parameter, which the
            // ownership save needs for a newly inserted row.
            int approvalID = csr.getInt("P_APPROVAL_ID");
            Object ownership = savePack.getOwnershipData();
            Object ownershipResult = null;
            if (ownership != null) {
                // Ownership is saved in the same session, so the single commit below covers both
                // the approval row and its security rows.
                ownershipResult = EntitySecurityAgent.saveEntitySecurity(serverCon, dbSession, true, (List) ownership,
                        29, approvalID);
            }
            dbSession.getConnection().commit();
            // Cleared only after the commit succeeds, so the finally block receives true only when
            // a locked save failed part way.
            locked = false;
            retPack = new ApprovalReturnPacket(aCap.getSaveEvent(), csr, "p_approval_id");
            retPack.setOwnershipReturnData(ownershipResult);
        } catch (SQLException e) {
            // Only SQLException is wrapped; AppException from the calls above passes through
            // unchanged.
            throw new AppException(e);
        } finally {
            DBUtils.rollbackOrRelease(serverCon, dbSession, locked);
        }
        return retPack;
    }

    /**
     * Deletes an Approval.
     */
    public static void deleteApproval(ServerConnectionImpl serverCon, ApprovalCapsule aCap) throws AppException {
        // Deletion requires a locked capsule; this is reported as IllegalArgumentException, not
        // AppException.
        if (!aCap.isLocked()) {
            throw new IllegalArgumentException("ApprovalAgent.deleteApproval: unlocked ApprovalCapsule");
        }
        int primaryKey = ((Integer) aCap.getFieldAt(ApprovalCapsule.APPROVAL_ID)).intValue();
        // The current user must have access to this approval before the procedure runs.
        if (!EntitySecurityAgent.doesUserHaveAccess(serverCon, serverCon.getUserID().intValue(), 29,
                primaryKey)) {
            throw new AppException("KNTA_Messages", "DELETE_ACCESS_DENIED", new String[] { EntityInfo
                    .getEntityName(29) });
        }
        // The same procedure as the save; this overload takes the capsule rather than a session,
        // and the preparer binds the capsule's current state.
        AgentUtils.runCallableStatement(serverCon, "KWFL_APPROVALS_TH.PROCESS_ROW", aCap, new ApprovalCSPreparer(aCap));
    }

    /**
     * Copies an Approval and sets its ownership data.
     */
    public static ApprovalSavePacket copyApproval(ServerConnectionImpl serverCon, Integer oldApprovalID,
            String newApprovalName) throws AppException {
        // First check to see if the user has access to this approval
        if (!EntitySecurityAgent.doesUserHaveAccess(serverCon, serverCon.getUserID().intValue(),
                29, oldApprovalID.intValue())) {
            // Checked before any read, so a user without access learns nothing about the source
            // record.
            throw new AppException("KNTA_Messages", "COPY_ACCESS_DENIED", new String[] { EntityInfo
                    .getEntityName(29) });
        }
        // Fetch the existing capsule
        ApprovalCapsule aCap = getApprovalByID(serverCon, oldApprovalID);
        // A null result means no row matched the ID.
        if (aCap == null) {
            throw new AppException("KNTA_Messages", "ENTITY_HAS_BEEN_DELETED", new String[] { EntityInfo
                    .getEntityName(29) });
        }
        // Change it as appropriate
        aCap.setUpdate(false);
        aCap.setDirty(true);
        aCap.setDeleted(false);
        aCap.setFieldAt(ApprovalCapsule.APPROVAL_ID, null);
        aCap.setFieldAt(ApprovalCapsule.APPROVAL_NAME, newApprovalName);
        aCap.setFieldAt(ApprovalCapsule.CREATED_BY, serverCon.getUserID());
        aCap.setFieldAt(ApprovalCapsule.LAST_UPDATED_BY, serverCon.getUserID());
        aCap.setFieldAt(ApprovalCapsule.IN_USE_FLAG, "N");
        // Load and change the entity security capsules to match the defaults.
        List ownership = EntitySecurityAgent
                .loadEntitySecurity(serverCon, 29, oldApprovalID.intValue());
        // Each security row is likewise marked as a new, dirty record so it is inserted for the
        // copy instead of updating the original's rows.
        for (int i = 0; i < ownership.size(); i++) {
            EntitySecurityCapsule esc = (EntitySecurityCapsule) ownership.get(i);
            esc.setUpdate(false);
            esc.setDirty(true);
            esc.setFieldAt(EntitySecurityCapsule.LAST_UPDATED_BY, serverCon.getUserID());
        }
        // Now save
        ApprovalSavePacket savePack = new ApprovalSavePacket(aCap, ownership);
        // Saves the approval and its ownership in one commit.
        ApprovalReturnPacket packet = saveApproval(serverCon, savePack);
        // Writes the results of the save, such as the generated ID, back into aCap, so the
        // returned packet holds the stored copy.
        aCap.applyReturnPacket(packet);
        Object ownershipReturnData = packet.getOwnershipReturnData();
        // Every ownership capsule receives the same return data object from the save.
        for (int i = 0; i < ownership.size(); i++) {
            EntitySecurityCapsule cap = (EntitySecurityCapsule) ownership.get(i);
            cap.applyReturnData(ownershipReturnData);
        }
        return savePack;
    }

    /**
     * Given an approval id, returns the list of workflow steps that use
     * this approval.
     * 
     * @param serverCon
     *            the server connection implementation
     * @param approvalID
     *            the approval id
     * @return the referencing workflow list
     * @exception AppException
     *                if an error occurs during the query
     */
    public static ReferenceListPacket getReferenceListForApproval(ServerConnectionImpl serverCon, Integer approvalID)
            throws AppException {
        // The constructor fills this packet row by row; the packet itself is the result.
        ApprovalReferenceQRC approvalReferenceQRC = new ApprovalReferenceQRC(new ReferenceListPacket());

        DBSession dbs = null;
        try {
            dbs = serverCon.getNewDBSession();         
            AgentUtils.runPSQuery(dbs.getConnection(), getReferencesQuery(), approvalID.toString(), approvalReferenceQRC);
            // Rows are added inside create, so the packet is complete once runPSQuery returns.
            return approvalReferenceQRC.getReferenceList();
        } finally {
            // The session is released whether the query succeeds or throws.
            serverCon.releaseDBSession(dbs);
        }
    }

    /**
     * Adapts an ApprovalCapsule to CallableStatementPreparer, leaving all parameter binding to the
     * capsule itself.
     */
    private static class ApprovalCSPreparer implements CallableStatementPreparer {
        ApprovalCapsule aCap;

        public ApprovalCSPreparer(ApprovalCapsule aCap) {
            this.aCap = aCap;
        }

        public void prepare(CallableStatementInfo csi, CallableStatement cs, int userDebug) throws SQLException,
                AppException {
            aCap.setCallableStatement(csi,cs,userDebug);
        }
    }

    /**
     * Gets the Approval entity with the given primary key value.
     */
    public static ApprovalCapsule getApprovalByID(ServerConnectionImpl serverCon, Integer approvalID)
            throws AppException {
        // A new buffer per call keeps the cached base query unchanged.
        StringBuffer query = new StringBuffer(getBaseQuery());
        query.append(" WHERE approval_id = ?");

        DBSession dbs = null;
        try {
            dbs = serverCon.getNewDBSession();
            // copyApproval treats a null return here as an approval that has been deleted.
            return (ApprovalCapsule) AgentUtils.runSingularPSQuery(dbs.getConnection(), query.toString(), approvalID,
                    approvalCapsuleQRC);
        } finally {
            serverCon.releaseDBSession(dbs);
        }
    }

    /**
     * Holds no state, so a single shared instance serves every query.
     */
    private final static QueryResultConstructor approvalCapsuleQRC = new QueryResultConstructor() {
        public Object create(ResultSet rs) throws SQLException {
            return new ApprovalCapsule(rs);
        }
    };

    /**
     * Unlike approvalCapsuleQRC, each instance collects rows into its own packet, so it is created
     * per query.
     */
    static class ApprovalReferenceQRC implements QueryResultConstructor {
        // ++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++
        // | ReferenceType | ReferenceName | ReferenceNameQualifier |
        // ++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++
        protected ReferenceListPacket referenceList;

        public ApprovalReferenceQRC(ReferenceListPacket referenceList) {
            this.referenceList = referenceList;
        }

        public ReferenceListPacket getReferenceList() {
            return referenceList;
        }

        /**
         * Each row becomes one reference item; the returned empty string is not read by
         * getReferenceListForApproval.
         */
        public Object create(ResultSet rs) throws SQLException {
            referenceList.addReferenceItem(rs.getString(1), rs.getString(2), rs.getString(3));
            return "";
        }
    }
}
