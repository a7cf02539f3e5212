/*
 * Lays out a workflow status grid for package lines, with three fixed columns plus one column per
 * visible workflow step and one row per non-deleted source line, and maps each table cell back to
 * a source line, line ID and step for the inherited panel logic. Column headers and row lines are
 * cached lazily and cleared by initDBData. The normal and fixed table models share the same
 * headers and the same line packet. Action, edit and authorization checks are diverted to an
 * override-pending path when a step's status is one of three pending codes.
 */
package com.solbevex.wf.client;

import com.solbevex.core.capsule.CLReferenceCapsule;
import com.solbevex.core.capsule.LockableCapsule;
import com.solbevex.core.client.SessionManager;
import com.solbevex.core.db.ColumnInfo;
import com.solbevex.core.gui.CLOptionPane;
import com.solbevex.core.packet.TablePacket;
import com.solbevex.core.server.AppException;
import com.solbevex.core.util.CLTableModel;
import com.solbevex.core.util.CellObject;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.dlv.client.PKGBoss;
import com.solbevex.dlv.gui.PKGDetailInternalFrame;
import com.solbevex.rmi.RemoteException;
import com.solbevex.wf.capsule.InstanceStepStatusCapsule;
import com.solbevex.wf.capsule.PKGStatusLinePseudoCapsule;
import com.solbevex.wf.gui.PKGStatusPanel;
import com.solbevex.wf.packet.WFStatusPanelQueryPacket;

import java.util.ArrayList;
import java.util.List;

public class PKGStatusPanelBoss extends WFStatusPanelBoss {
	/**
	 * Leading non-step columns (Seq, Object Name, Object Type); step columns start at model index
	 * 3, so every column-to-step conversion subtracts or adds this offset.
	 */
	public static final int NUM_INITIAL_COLUMNS = 3;

	/**
	 * Header cache, filled by buildStatusTableColumnHeaders and read lazily through
	 * getStatusTableColumnHeaders.
	 */
	protected ColumnInfo[] columnHeaders;
	protected CLTableModel statusTableModel;
	protected CLTableModel fixedStatusTableModel;
	/**
	 * Row packet shared by both table models; each call to buildStatusTableLines replaces it with
	 * a new packet.
	 */
	protected TablePacket statusLines;

	public PKGStatusPanelBoss(WorkflowSource workflowSource, PKGStatusPanel statusPanel) {
		super(workflowSource, statusPanel);
	}

	public void setViewOnly(boolean value) {
		viewOnly = value;
	}

	public boolean isViewOnly() {
		return viewOnly;
	}

	protected void initDBData() {
		// Clearing the caches makes the next getter call rebuild headers and lines from fresh
		// data.
		super.initDBData();

		columnHeaders = null;
		statusTableModel = null;
		statusLines = null;
	}

	public void populateComponents() {
		((PKGStatusPanel)statusTab).setStatusTableModel(getNormalStatusTableModel(), getFixedStatusTableModel());
	}

	protected void updateStepsDisplayed() {
		buildStatusTableColumnHeaders();
	}


	private CLTableModel getNormalStatusTableModel() {
		// A new model is requested from the panel on each call, then filled with the current
		// headers and freshly built lines.
		prepareNormalStatusTableModel(((PKGStatusPanel)statusTab).createNormalTableModel());
		return statusTableModel;
	}

	private CLTableModel getFixedStatusTableModel() {
		prepareFixedStatusTableModel(((PKGStatusPanel)statusTab).createFixedTableModel());
		return fixedStatusTableModel;
	}

	public ColumnInfo[] getStatusTableColumnHeaders() {
		if (columnHeaders == null)
			buildStatusTableColumnHeaders();
		return columnHeaders;
	}

	public TablePacket getStatusTableLines() {

		if (statusLines == null)
			buildStatusTableLines();
		return statusLines;
	}

	protected int getNumberOfStatusLines() {
		// Counts only non-deleted source lines, because deleted lines never become rows.
		return getStatusTableLines().getResultVector().size();
	}


	private CLTableModel prepareNormalStatusTableModel(CLTableModel model) {
		statusTableModel = model;

		statusTableModel.setColumnInfo(getStatusTableColumnHeaders());
		// Rebuilds the rows on every call, which also replaces statusLines for the fixed model.
		statusTableModel.setTablePacket(buildStatusTableLines());
		return statusTableModel;
	}

	private CLTableModel prepareFixedStatusTableModel(CLTableModel model) {
		fixedStatusTableModel = model;
		fixedStatusTableModel.setColumnInfo(getStatusTableColumnHeaders());
		// Takes the packet already built for the normal model, so the two tables show the same row
		// objects; if this runs first, the packet is whatever statusLines last held, possibly
		// null.
		fixedStatusTableModel.setTablePacket(statusLines);
		return fixedStatusTableModel;
	}



	/**
	 * With visible steps {4, 7} this yields five headers: step 4 at index 3 with ordinal 4 and
	 * step 7 at index 4 with ordinal 5. A null step array yields only the three fixed headers.
	 */
	private ColumnInfo[] buildStatusTableColumnHeaders() {
		int[] visSteps = getVisibleSteps();
		if (visSteps == null)
			visSteps = new int[]{};
		columnHeaders = new ColumnInfo[visSteps.length + NUM_INITIAL_COLUMNS];
		columnHeaders[0] = new ColumnInfo("Seq", 12, ResourceUtil.getValue("KNTA_Resources", "SEQ_COLUMN_LABEL.TXT"), 1);
		columnHeaders[1] = new ColumnInfo("Object Name", 12, ResourceUtil.getValue("KNTA_Resources", "OBJECT_NAME_COLUMN_LABEL.TXT"), 2);
		columnHeaders[2] = new ColumnInfo("Object Type", 12, ResourceUtil.getValue("KNTA_Resources", "OBJECT_TYPE_COLUMN_LABEL.TXT"), 3);

		for (int i = 0; i < visSteps.length; i++) {
			int step = visSteps[i];
			String stepname = getStatusTabPacket().getStepName(step);
			columnHeaders[i + NUM_INITIAL_COLUMNS] = new ColumnInfo(stepname, 12, stepname, i + 1 + NUM_INITIAL_COLUMNS);
		}
		return columnHeaders;

	}

	private TablePacket buildStatusTableLines() {
		List statusCapsules = new ArrayList();
		for (int i = 0; i < workflowSource.getNumberOfSourceLines(); i++) {
			if (!workflowSource.isSourceLineDeleted(i)) {
				PKGStatusLinePseudoCapsule capsule = new PKGStatusLinePseudoCapsule(this);
				capsule.setWorkflowSourceLineOrder(i);
				// The dirty flag is copied at build time, so later edits show only after the lines
				// are rebuilt.
				capsule.setDirty(workflowSource.isSourceLineDirty(i));
				statusCapsules.add(capsule);
			}
		}
		statusLines = new TablePacket(statusCapsules);
		return statusLines;
	}


	// When true, the status table is never enabled.
	protected boolean viewOnly=false;

	public String getActionName(CellObject cell) {
		return getActionName(cell.getColumn());
	}

	private String getActionName(int column) {
		return getStatusTabPacket().getStepName(convertColumnToStep(column));
	}

	public String getActionButtonLabel(CellObject cell) {
		return getActionButtonLabel(cell.getColumn());
	}

	private String getActionButtonLabel(int column) {
		return getStatusTabPacket().getActionButtonLabel(convertColumnToStep(column));
	}

	public Integer getLineSeqForCell(CellObject cell) {
		return getLineSeqForRow(cell.getRow());
	}

	private Integer getLineSeqForRow(int row) {

		// The SEQ field is read through its string form and parsed, so a non-numeric value throws
		// NumberFormatException.
		String seq = ((PKGStatusLinePseudoCapsule) getStatusTableLines().getResultVector().get(convertRowToLine(row))).getFieldAt(PKGStatusLinePseudoCapsule.SEQ).toString();

		return Integer.valueOf(seq);
	}

	public boolean isCellEnabled(CellObject cell) {
		int column = cell.getColumn();
		Integer lineID = convertRowToLineID(cell.getRow());
		int step = convertColumnToStep(column);

		// Both conditions must hold; for pending steps the authorization part uses the
		// override-security rule further down.
		return isUserAuthorizedForLineStep(lineID, step) &&
							((isLineStepActive(lineID, step)));
	}

	public boolean isCellRequiringAction(CellObject cell) {
		int row = cell.getRow();
		int column = cell.getColumn();

		// Lines with unsaved changes are never flagged as requiring action, whatever their step
		// status.
		return isColumnStep(column) && !(workflowSource.isSourceLineDirty(convertRowToLine(row))) &&
							(isLineStepRequiringAction(convertRowToLineID(row), convertColumnToStep(column)));
	}

	public boolean isUserAuthorizedForCell(CellObject cell) {
		int row = cell.getRow();
		int column = cell.getColumn();
		return (isColumnStep(column) && isUserAuthorizedForLineStep(convertRowToLineID(row), convertColumnToStep(column)));
	}

	protected boolean isUserWithEditAccess() {
		return SessionManager.canUserUnlock(1021) || SessionManager.canUserUnlock(1025);
	}


	public boolean isCellEligible(CellObject cell) {
		int row = cell.getRow();
		int column = cell.getColumn();
		return (getStatusTabPacket().isLineStepEligible(convertRowToLineID(row), convertColumnToStep(column)));
	}


	public boolean isCellScheduled(CellObject cell) {
		int row = cell.getRow();
		int column = cell.getColumn();
		return (isColumnStep(column) && getStatusTabPacket().isLineStepScheduled(convertRowToLineID(row), convertColumnToStep(column)));
	}

	public Integer getConcurrentRequestIDForCell(CellObject cell) {
		int row = cell.getRow();
		int column = cell.getColumn();
		if (isColumnStep(column)) {
			InstanceStepStatusCapsule sc = getStatusCapsuleForLineStep(convertRowToLineID(row), convertColumnToStep(column));
			// Returns null when the line has no status capsule for that step.
			return (sc == null) ? null : sc.getConcurrentRequestID();
		} else {
			return null;
		}
	}

	public String getStatusForCell(CellObject cell) {
		return getStatusForLineStep(convertRowToLineID(cell.getRow()), convertColumnToStep(cell.getColumn()));
	}


	public boolean isCellExecution(CellObject cell) {
		return isColumnExecution(cell.getColumn());
	}

	private boolean isColumnExecution(int col) {
		// The constant is the receiver of equals, so a null step type just gives false.
		return isColumnStep(col) && "EXECUTION".equals(getStepType(convertColumnToStep(col)));
	}


	public boolean isCellApproval(CellObject cell) {
		return isColumnApproval(cell.getColumn());
	}

	private boolean isColumnApproval(int col) {
		return isColumnStep(col) && "APPROVAL".equals(getStepType(convertColumnToStep(col)));
	}

	public boolean isCellWorkflow(CellObject cell) {
		return isColumnWorkflow(cell.getColumn());
	}

	private boolean isColumnWorkflow(int col) {
		return isColumnStep(col) && "WORKFLOW".equals(getStepType(convertColumnToStep(col)));
	}


	public InstanceStepStatusCapsule getStatusCapsuleForCell(CellObject cell) {
		return getStatusCapsuleForLineStep(convertRowToLineID(cell.getRow()), convertColumnToStep(cell.getColumn()));
	}

	public Integer getLineIDFromCell(CellObject cell) {
		return convertRowToLineID(cell.getRow());
	}

	public int getLineFromCell(CellObject cell) {
		return convertRowToLine(cell.getRow());
	}

	public int getStepFromCell(CellObject cell) {
		return convertColumnToStep(cell.getColumn());
	}

	public int convertRowToLine(int row) {
		// Row index selects the pseudo-capsule in the shared packet, which stores the original
		// source line index.
		return ((PKGStatusLinePseudoCapsule) getStatusTableLines().getResultVector().get(row)).getWorkflowSourceLineOrder();
	}

	public Integer convertLineToLineID(int line) {
		return workflowSource.getIDForSourceLine(line);
	}

	public Integer convertRowToLineID(int row) {
		return convertLineToLineID(convertRowToLine(row));
	}

	public int convertColumnToColumnModel(int col) {
		// The column is a view index in the step table; for example, view column 0 with no
		// reordering gives model 0, plus 3 gives 3, which convertColumnModelToStep turns into
		// visible step index 0.
		return ((PKGStatusPanel) statusTab).getTable().convertColumnIndexToModel(col) + NUM_INITIAL_COLUMNS;
	}

	public int convertColumnModelToStep(int colM) {
		// Indexes the visible step array directly, so a model index below 3 or past the last step
		// throws ArrayIndexOutOfBoundsException.
		return getVisibleSteps()[colM - NUM_INITIAL_COLUMNS];
	}

	public int convertColumnToStep(int col) {
		return convertColumnModelToStep(convertColumnToColumnModel(col));
	}

	public boolean isCellStep(CellObject cell) {
		// Every column of this table counts as a step column, so the isColumnStep guards in the
		// cell checks always pass.
		return true;
	}

	private boolean isColumnStep(int col) {
		return true;
	}

	public boolean isColumnModelIndexStep(int col) {
		// Works on model indexes, where the first three columns are the fixed ones.
		return (col >= NUM_INITIAL_COLUMNS);
	}


	public boolean isStatusTableEnabled() {
		// View-only mode wins; otherwise the table is usable only after submission and with at
		// least one line.
		if(isViewOnly()) return false;
		return workflowSource.isWorkflowSourceSubmitted() && getNumberOfStatusLines() > 0;
	}


	public void expandCollapsePopulateComponents() {
		// Headers must be rebuilt and pushed to both models before the panel is forced to take
		// them; the rows are rebuilt afterwards and given to both models so they keep sharing one
		// packet.
		this.updateStepsDisplayed();
		this.statusTableModel.setColumnInfo(this.getStatusTableColumnHeaders());
		this.statusTableModel.fireTableChanged(null);
		this.fixedStatusTableModel.setColumnInfo(this.getStatusTableColumnHeaders());
		this.fixedStatusTableModel.fireTableChanged(null);
		((PKGStatusPanel) statusTab).setStatusTableModelForce(statusTableModel, fixedStatusTableModel);
		this.statusTableModel.setTablePacket(this.buildStatusTableLines());
		this.fixedStatusTableModel.setTablePacket(this.statusLines);
	}

	public String getInformationURL(CellObject cell) {
		// The step number is boxed because the packet looks URLs up by Integer key.
		return getStatusTabPacket().getInformationURL(new Integer(convertColumnToStep(cell.getColumn())));
	}
	
	/**
	 * If the step is pending on a request, package or references, the user is asked
	 * to confirm overriding the pending references; otherwise the normal action runs.
	 */
	public void doStepAction(CellObject[] cellsToActOn) {
		// Only the first selected cell's status decides what happens to the whole selection; the
		// pending codes lead to the confirmation dialog, which casts the workflow source to a
		// package frame.
		InstanceStepStatusCapsule stepStatusCap = getStatusCapsuleForCell(cellsToActOn[0]);
		String statusCode = (String) stepStatusCap.getFieldAt(InstanceStepStatusCapsule.STATUS_CODE);
		if(!statusCode.equals("PENDING_REQUEST") && !statusCode.equals("PENDING_PACKAGE")
			&&	!statusCode.equals("PENDING_REFERENCES")) {
			super.doStepAction(cellsToActOn);
			return;
		}
	//	else present the special dialog
		doStepOverridePending((PKGDetailInternalFrame) this.workflowSource);			
	}
	
	/**
	 * If the step is pending on a request, package or references, the user is asked
	 * to confirm overriding the pending references; otherwise the normal edit runs.
	 */
	public void doStepEdit(CellObject[] cellsToActOn) {
		// Same status rule as doStepAction: only the first selected cell is inspected, and pending
		// codes go to the override dialog instead of the normal edit.
		InstanceStepStatusCapsule stepStatusCap = getStatusCapsuleForCell(cellsToActOn[0]);
		String statusCode = (String) stepStatusCap.getFieldAt(InstanceStepStatusCapsule.STATUS_CODE);
		if(!statusCode.equals("PENDING_REQUEST") && !statusCode.equals("PENDING_PACKAGE")
			&&	!statusCode.equals("PENDING_REFERENCES")) {
			super.doStepEdit(cellsToActOn);
			return;
		}
		//else present the special dialog
		doStepOverridePending((PKGDetailInternalFrame) this.workflowSource);
	}
	
	public boolean isUserAuthorizedForLineStep(Integer line, int step) {
		// For pending statuses the inherited check is skipped; the user needs both override
		// security and an edit-access permission.
		String statusCode = getStatusCodeForStep(line, step);
		if(!statusCode.equals("PENDING_REQUEST") && !statusCode.equals("PENDING_PACKAGE")
			&&	!statusCode.equals("PENDING_REFERENCES")) {
			return super.isUserAuthorizedForLineStep(line, step);
		}
		return canUserOverridePendingReferencesSecurity() && isUserWithEditAccess();
	}
	
	protected boolean canUserOverridePendingReferencesSecurity() {
		// Passes when the user's key can unlock 1103, or when every blocking reference was created
		// by the current user.
		return SessionManager.getLogonPacket().getUserKey().canUnlock(
				1103) || isAllBlockingReferencesCreateByUser();
	}
	

	/**
	 * Only references whose behavior code is PREDECESSOR are checked; others are ignored, so an
	 * empty list or a list with no predecessors returns true.
	 */
	private boolean isAllBlockingReferencesCreateByUser() {
		List refCaps = ((PKGBoss) ((PKGDetailInternalFrame) getWorkflowSource()).getBoss()).getPKGPacket().getReferencesList();
		Integer currentUserID = SessionManager.getLogonPacket().getUser().getUserId();
		for(int i=0; i<refCaps.size(); i++) {
			CLReferenceCapsule refCap = (CLReferenceCapsule) refCaps.get(i);
			Integer capUserID = (Integer) refCap.getFieldAt(CLReferenceCapsule.CREATED_BY);
			String behCode = (String) refCap.getFieldAt(CLReferenceCapsule.REL_BEHAVIOR_CODE);
			if(behCode.equals("PREDECESSOR") && capUserID.intValue() != currentUserID.intValue()) {
				return false;
			}			
		}
		return true;		
	}

	private String getStatusCodeForStep(Integer line, int step) {
		WFStatusPanelQueryPacket wfStatusPanelQueryPacket = getStatusTabPacket();
		// The step number indexes straight into the array of statuses for that line.
		InstanceStepStatusCapsule stepStatusCap = wfStatusPanelQueryPacket.getStepStatusesForLine(line)[step];
		String statusCode = (String) stepStatusCap.getFieldAt(InstanceStepStatusCapsule.STATUS_CODE);
		return statusCode;
	}

	protected void doStepOverridePending(PKGDetailInternalFrame frame) {
		int result = CLOptionPane.showConfirmDialog(frame,  ResourceUtil.getMessage("KCRT_Messages", "OVERRIDE_PENDING_REFERENCES"), 
				ResourceUtil.getValue("KNTA_Resources", "QUESTION_DIALOG_TITLE.TXT"), 0);
		// Any answer other than 0 ends the method without locking or overriding.
		if(result != 0) 
			return;
		try {
			((PKGBoss) frame.getBoss()).lockPackage();
			LockableCapsule lc = frame.getLockableCapsule();
			overridePendingReferences(lc);	
			frame.refresh();
		} catch (Exception e) {
			CLOptionPane.showMessageDialog(frame, e);
		}
	}
	
	public void overridePendingReferences(LockableCapsule lc) throws RemoteException, AppException {
		// Hands the locked capsule to the session's workflow plugin, which performs the override
		// remotely.
		SessionManager.wfPlugin.overridePendingReferences(new Integer(1), lc, new String());
	}
}
