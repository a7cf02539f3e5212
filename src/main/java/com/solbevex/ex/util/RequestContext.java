/*
 * Supplies a workflow source for one request. buildContext looks up the newest workflow instance
 * recorded against the request ID with source type IR and stores that row's instance and workflow
 * IDs. The getters then return those two IDs, the request ID, the fixed source type and a count of
 * one source line. buildContext must therefore run before the workflow getters, or they return
 * null. Every other WorkflowSource operation throws IllegalArgumentException.
 */
package com.solbevex.ex.util;

import com.solbevex.core.capsule.BaseCapsule;
import com.solbevex.core.db.DBSession;
import com.solbevex.core.gui.VetoActionException;
import com.solbevex.core.note.bean.NoteCollection;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.util.DBUtils;
import com.solbevex.wf.client.WorkflowSource;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.List;

import javax.swing.AbstractButton;

public class RequestContext implements WorkflowSource {
    /**
     * Used only by buildContext, to borrow a database session and hand it back.
     */
    protected ServerConnectionImpl serverConn;

    /**
     * The workflow and instance IDs stay null until buildContext reads a matching row. A request
     * with no instance row leaves them null.
     */
    protected Integer workflowID = null;
    protected Integer requestID = null;
    protected Integer workflowInstanceID = null;

    /**
     * Holds the same text as the statement buildContext prepares: instances of source type IR for
     * one source ID, newest ID first.
     */
    public static final String CONTEXT_QUERY =
            "SELECT workflow_instance_id, workflow_id " +
                    "FROM kwfl_workflow_instances " +
                    "WHERE instance_source_id = ? " +
                    "AND   instance_source_type_code = 'IR' " +
                    "ORDER BY workflow_instance_id DESC ";

    /**
     * The int request ID is boxed at once. No database work happens here; that waits for
     * buildContext.
     */
    public RequestContext(ServerConnectionImpl serverConn, int requestID) {
        this.requestID = new Integer(requestID);
        this.serverConn = serverConn;
    }

    public void buildContext() throws AppException {
        PreparedStatement ps = null;
        DBSession dbs = null;
        try {
            // A fresh session is taken on each call and returned in the finally block. If getting
            // it throws, dbs is still null and nothing is released.
            dbs = serverConn.getNewDBSession();
            // Rows are sorted by instance ID descending, so the first row holds the highest ID.
            // For example, instances 12 and 40 for request 7 give workflowInstanceID 40.
            ps =
                    dbs.getConnection().prepareStatement(
                            "SELECT workflow_instance_id, workflow_id " +
                            "FROM kwfl_workflow_instances " +
                            "WHERE instance_source_id = ? " +
                            "AND   instance_source_type_code = 'IR' " +
                            "ORDER BY workflow_instance_id DESC ");
            ps.setInt(1, requestID.intValue());

            ResultSet rs = ps.executeQuery();
            // Only the first row is read. With no rows, both fields keep the values they already
            // held, which are null on a first call.
            if (rs.next()) {
                this.workflowInstanceID = new Integer(rs.getInt("workflow_instance_id"));
                this.workflowID = new Integer(rs.getInt("workflow_id"));
            }

            ps.close();
            ps = null;
        } catch (SQLException e) {
            // Any SQL failure, whether in preparing, binding or executing, reaches callers as an
            // AppException that wraps the SQLException.
            throw new AppException(e);
        } finally {
            DBUtils.hardClose(ps);
            if (dbs != null)
                serverConn.releaseDBSession(dbs);
        }
    }

    public Integer getWorkflowInstanceID() {
        return workflowInstanceID;
    }

    public Integer getWorkflowID() {
        return workflowID;
    }

    public Integer getWorkflowSourceID() {
        return requestID;
    }

    /**
     * Matches the instance_source_type_code value that buildContext filters on, so the lookup and
     * this source agree on type.
     */
    public String getWorkflowSourceType() {
        return "IR";
    }

    /**
     * The request counts as a single source line, so its sequence is 1 whatever order value is
     * passed.
     */
    public Integer getSeqForSourceLine(int sourceLineOrder) {
        return new Integer(1);
    }

    public int getNumberOfSourceLines() {
        return 1;
    }

    /**
     * This method and every one after it throws IllegalArgumentException for any argument. Callers
     * may only use the ID, type, sequence and line-count methods above.
     */
    public Integer getIDForSourceLine(int sourceLineOrder) {
        throw new IllegalArgumentException();
    }

    public void setWorkflowBusy(boolean isBusy) {
        throw new IllegalArgumentException();
    }

    public void updateWorkflowSourceHeaderCapsule(BaseCapsule cap) {
        throw new IllegalArgumentException();
    }

    public void updateWorkflowSourceLineCapsule(List caps, int sourceLineOrder) {
        throw new IllegalArgumentException();
    }

    public void updateWorkflowSourceNoteCollection(NoteCollection noteCol) {
        throw new IllegalArgumentException();
    }

    public boolean alwaysAllowUserToCancelSource(Integer userID) {
        throw new IllegalArgumentException();
    }

    public AbstractButton getCancelButton() {
        throw new IllegalArgumentException();
    }

    public void setStatusBarText(String text) {
        throw new IllegalArgumentException();
    }

    public boolean isWorkflowSourceSubmitted() {
        throw new IllegalArgumentException();
    }

    public boolean isWorkflowSourceDirty() {
        throw new IllegalArgumentException();
    }

    public Timestamp getWorkflowSourceEntityLastUpdateDate() {
        throw new IllegalArgumentException();
    }

    public Integer getWorkflowSourcePriority() {
        throw new IllegalArgumentException();
    }

    public BaseCapsule getCapsuleForSourceHeader() {
        throw new IllegalArgumentException();
    }

    public BaseCapsule getCapsuleForSourceLine(int sourceLineOrder) {
        throw new IllegalArgumentException();
    }

    public String getObjectTypeForSourceLine(int sourceLineOrder) {
        throw new IllegalArgumentException();
    }

    public String getObjectNameForSourceLine(int sourceLineOrder) {
        throw new IllegalArgumentException();
    }


    public boolean isSourceLineDirty(int sourceLineOrder) {
        throw new IllegalArgumentException();
    }

    public boolean isSourceLineDeleted(int sourceLineOrder) {
        throw new IllegalArgumentException();
    }

    public boolean isSourceLineNew(int sourceLineOrder) {
        throw new IllegalArgumentException();
    }

    public void setSelectionMaster(Object child) {
        throw new IllegalArgumentException();
    }

    public boolean isSelectionMaster(Object child) {
        throw new IllegalArgumentException();
    }

    public void refresh() {
        throw new IllegalArgumentException();
    }

    public List getTokenValueProviderVector() {
        throw new IllegalArgumentException();
    }

    public void requestLock(Object requestor) {
        throw new IllegalArgumentException();
    }

    public String getWorkflowSourceName() {
        throw new IllegalArgumentException();
    }

    public void workflowSourceVerifyUserInput() throws VetoActionException {
        throw new IllegalArgumentException();
    }


}
