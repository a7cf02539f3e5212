/*
 * Shows the workflow status of a source that has exactly one source line (index 0, sequence 0) as
 * a table with one row per workflow step. The status table model is created on demand through the
 * panel, and its column headers and line packet are cached in fields; initDBData clears all three
 * caches so that a later submit rebuilds them. Each cell query maps the table row to a step index
 * through the visible-steps array, maps every row to the single line ID from workflowSource, and
 * then delegates to the inherited status, authorization and packet checks. populateComponents
 * hands the model to the panel only once the source is submitted.
 */
package com.solbevex.wf.client;

import com.solbevex.core.db.ColumnInfo;
import com.solbevex.core.gui.CLOptionPane;
import com.solbevex.core.packet.TablePacket;
import com.solbevex.core.util.CellObject;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.wf.capsule.InstanceStepStatusCapsule;
import com.solbevex.wf.capsule.SingularStatusLinePseudoCapsule;
import com.solbevex.wf.gui.SingularStatusPanel;
import com.solbevex.wf.gui.StatusTreeTableModel;

import java.util.ArrayList;
import java.util.List;

/******************************************************************************
 * Status panel boss for singular workflow sources, which have a single source line.
 ******************************************************************************/
public class SingularStatusPanelBoss extends WFStatusPanelBoss {

  /**
   * Size of the header array built in buildStatusTableColumnHeaders, which fills indexes 0 to 4
   * (Seq, step name, status, user, date).
   */
  public static final int NUM_COLUMNS = 5;

  public SingularStatusPanelBoss(WorkflowSource workflowSource, SingularStatusPanel st) {
    super(workflowSource, st);
  }

  public boolean isStillActive() {
    return canUserActOnAnyActiveStepOfLine(0);
  }

  public void submitWorkflowSourceLine(Integer entityId) {
    // Clears the cached headers, model and lines before delegating, so the next
    // getStatusTreeTableModel call creates a fresh model instead of reusing the old one.
    initDBData();
    super.submitWorkflowSourceLine(entityId);
  }

  protected void initDBData() {
    super.initDBData();

    columnHeaders = null;
    statusTableModel = null;
    statusLines = null;
  }

  public void populateComponents() {
    // Before submission no model is set, and the panel keeps whatever it already had.
    if (workflowSource.isWorkflowSourceSubmitted()) {
      ((SingularStatusPanel) statusTab).setStatusTreeTableModel(getStatusTreeTableModel());
    }
  }

  protected void updateStepsDisplayed() {
  }

  // Status Table support methods
  protected StatusTreeTableModel getStatusTreeTableModel() {
    // On the first call the panel creates the model and prepareStatusTableModel installs headers
    // and lines; on later calls the same model is kept and only its line packet is rebuilt, so the
    // column info is left as it was.
    if (statusTableModel == null) {
      prepareStatusTableModel(((SingularStatusPanel) statusTab).createTableModel());
    } else {
      statusTableModel.setTablePacket(buildStatusTableLines());
    }

    return statusTableModel;
  }

  public ColumnInfo[] getStatusTableColumnHeaders() {
    // buildStatusTableColumnHeaders assigns the field itself, so its return value can be ignored
    // here.
    if (columnHeaders == null) {
      buildStatusTableColumnHeaders();
    }

    return columnHeaders;
  }

  public TablePacket getStatusTableLines() {
    // Built lazily; buildStatusTableLines stores the new packet in statusLines.
    if (statusLines == null) {
      buildStatusTableLines();
    }
    return statusLines;
  }

  protected int getNumberOfStatusLines() {
    // May build the line packet as a side effect; the count equals the number of workflow steps
    // the packet was built from.
    return getStatusTableLines().getResultVector().size();
  }

  protected StatusTreeTableModel prepareStatusTableModel(StatusTreeTableModel model) {
    // The field is set first so that the getters and later calls work on this model; setting the
    // packet also replaces the cached statusLines.
    statusTableModel = model;
    statusTableModel.setColumnInfo(getStatusTableColumnHeaders());
    statusTableModel.setTablePacket(buildStatusTableLines());
    return statusTableModel;
  }

  protected ColumnInfo[] buildStatusTableColumnHeaders() {
    columnHeaders = new ColumnInfo[NUM_COLUMNS];

    // The fourth argument is the one-based column position (index plus one), and the labels come
    // from two resource bundles.
    columnHeaders[0] = new ColumnInfo(
        "Seq",
        12,
        ResourceUtil.getValue("KNTA_Resources", "SEQ_COLUMN_LABEL.TXT"),
        1);

    columnHeaders[1] = new ColumnInfo(
        "Workflow Step Name",
        12,
        ResourceUtil.getValue("KWFL_Resources", "WORKFLOW_STEP_NAME_COLUMN_LABEL.TXT"),
        2);

    columnHeaders[2] = new ColumnInfo(
        "Workflow Status",
        12,
        ResourceUtil.getValue("KNTA_Resources", "STATUS_COLUMN_LABEL.TXT"),
        3);

    columnHeaders[3] = new ColumnInfo(
        "User",
        12,
        ResourceUtil.getValue("KWFL_Resources", "USER_COLUMN_LABEL.TXT"),
        4);

    // Date is the only column whose second argument is 93 rather than 12.
    columnHeaders[4] = new ColumnInfo(
        "Date",
        93,
        ResourceUtil.getValue("KNTA_Resources", "DATE_COLUMN_LABEL.TXT"),
        5);

    return columnHeaders;
  }

  protected TablePacket buildStatusTableLines() {
    SingularStatusLinePseudoCapsule statusLine;
    List statusCapsules = new ArrayList();

    // Builds one capsule per workflow step, not per visible step; for example, 3 steps give
    // capsules for steps 0, 1 and 2 in that order.
    for (int i = 0; i < getNumberOfWorkflowSteps(); i++) {
      statusLine = new SingularStatusLinePseudoCapsule(this);
      statusLine.setDirty(workflowSource.isSourceLineDirty(WORKFLOW_STATUS_SOURCE_LINE_INDEX));
      statusLine.setWorkflowStepNumber(i);

      statusCapsules.add(statusLine);
    }

    statusLines = new TablePacket(statusCapsules);
    return statusLines;
  }

  /**
   * Fixed index and sequence of the only source line; every row, line and cell conversion below
   * returns these, whatever argument it is given.
   */
  protected static int WORKFLOW_STATUS_SOURCE_LINE_INDEX = 0;
  protected static Integer WORKFLOW_STATUS_SOURCE_LINE_SEQ = new Integer(0);

  /**
   * Caches that are rebuilt when null; initDBData resets all three.
   */
  protected ColumnInfo[] columnHeaders;
  protected StatusTreeTableModel statusTableModel;
  protected TablePacket statusLines;

  protected Integer getEntityWorkflowSourceLineID() {
    // Every row and cell of this table maps to this one line ID.
    return workflowSource.getIDForSourceLine(0);
  }

  public String getActionName(CellObject cell) {
    return getActionName(cell.getRow());
  }

  protected String getActionName(int row) {
    // The row is first turned into a step index, so hidden steps are skipped when looking up the
    // name.
    return getStatusTabPacket().getStepName(convertRowToStep(row));

  }

  public String getActionButtonLabel(CellObject cell) {
    return getActionButtonLabel(cell.getRow());
  }

  protected String getActionButtonLabel(int row) {
    return getStatusTabPacket().getActionButtonLabel(convertRowToStep(row));
  }

  public Integer getLineSeqForCell(CellObject cell) {
    // Every cell reports sequence 0, since there is only one line.
    return WORKFLOW_STATUS_SOURCE_LINE_SEQ;
  }

  public boolean isCellEnabled(CellObject cell) {
    int row = cell.getRow();
    int step = convertRowToStep(row);
    // A cell is enabled only if the user is authorized for the step and the step is active, both
    // on the single line.
    return isUserAuthorizedForLineStep(getEntityWorkflowSourceLineID(), step)
        && isLineStepActive(getEntityWorkflowSourceLineID(), step);
  }

  public boolean isCellRequiringAction(CellObject cell) {
    int row = cell.getRow();
    return !workflowSource.isSourceLineDirty(WORKFLOW_STATUS_SOURCE_LINE_INDEX)
        && isLineStepRequiringAction(getEntityWorkflowSourceLineID(), convertRowToStep(row));
  }

  public boolean isUserAuthorizedForCell(CellObject cell) {
    int row = cell.getRow();
    return isUserAuthorizedForLineStep(getEntityWorkflowSourceLineID(), convertRowToStep(row));
  }

  public boolean isCellEligible(CellObject cell) {
    int row = cell.getRow();
    return getStatusTabPacket().isLineStepEligible(getEntityWorkflowSourceLineID(), convertRowToStep(row));
  }

  public boolean isCellScheduled(CellObject cell) {
    int row = cell.getRow();
    return getStatusTabPacket().isLineStepScheduled(getEntityWorkflowSourceLineID(), convertRowToStep(row));
  }

  public Integer getConcurrentRequestIDForCell(CellObject cell) {
    return null;
  }

  public String getStatusForCell(CellObject cell) {
    return getStatusForLineStep(getEntityWorkflowSourceLineID(), convertRowToStep(cell.getRow()));
  }

  public boolean isCellExecution(CellObject cell) {
    return isRowExecution(cell.getRow());
  }

  protected boolean isRowExecution(int row) {
    // Calling equals on the literal means a null step type yields false instead of throwing.
    return "EXECUTION".equals(getStepType(convertRowToStep(row)));
  }

  public boolean isCellApproval(CellObject cell) {
    return isRowApproval(cell.getRow());
  }

  protected boolean isRowApproval(int row) {
    return "APPROVAL".equals(getStepType(convertRowToStep(row)));
  }

  public boolean isCellWorkflow(CellObject cell) {
    return isRowWorkflow(cell.getRow());
  }

  public boolean isRowWorkflow(int row) {
    return "WORKFLOW".equals(getStepType(convertRowToStep(row)));
  }

  public InstanceStepStatusCapsule getStatusCapsuleForCell(CellObject cell) {
    return getStatusCapsuleForLineStep(getEntityWorkflowSourceLineID(), convertRowToStep(cell.getRow()));
  }

  public Integer getLineIDFromCell(CellObject cell) {
    return getEntityWorkflowSourceLineID();
  }

  public int getLineFromCell(CellObject cell) {
    return WORKFLOW_STATUS_SOURCE_LINE_INDEX;
  }

  public int getStepFromCell(CellObject cell) {
    return convertRowToStep(cell.getRow());
  }

  public int convertRowToLine(int row) {
    return WORKFLOW_STATUS_SOURCE_LINE_INDEX;
  }

  public Integer convertLineToLineID(int line) {
    return getEntityWorkflowSourceLineID();
  }

  public Integer convertRowToLineID(int row) {
    return getEntityWorkflowSourceLineID();
  }

  public int convertRowToStep(int row) {
    // Maps a display row to a step index through the visible-steps array; for example, with
    // visible steps {0, 2, 3}, row 1 gives step 2. A row at or past the array length throws
    // ArrayIndexOutOfBoundsException.
    getVisibleSteps();
    return getVisibleSteps()[row];
  }

  public boolean isCellStep(CellObject cell) {
    int column = cell.getColumn();
    // Only column 0, the Seq column, counts as a step cell.
    if (column == 0) {
      return true;
    }
    return false;
  }

  public boolean isColumnModelWorkflowStatus(int col) {
    // Index 2 is the Workflow Status column in the header array.
    return col == 2;
  }

  public void doSourceLineCancel(int sourceLineOrder, Integer issue_detail_id) {
    // Permission is checked for the given line order; on refusal a localized PERMISSION_DENY
    // message is shown over the status tab and nothing is cancelled.
    if (canUserCancelSourceLine(sourceLineOrder)) {
      cancelWorkflowSourceLine(null);
    } else {
      CLOptionPane.showMessageDialog(statusTab, ResourceUtil.getMessage("KNTA_Messages", "PERMISSION_DENY").getMessage());
    }
  }

  public void doSourceLineCancel(int sourceLineOrder) {
    // Behaves the same as the three-argument overload.
    if (canUserCancelSourceLine(sourceLineOrder)) {
      cancelWorkflowSourceLine(null);
    } else {
      CLOptionPane.showMessageDialog(statusTab, ResourceUtil.getMessage("KNTA_Messages", "PERMISSION_DENY").getMessage());
    }
  }

  // For support status table
  public boolean isStatusTableEnabled() {
    // Needs both a submitted source and at least one row; counting the rows may build the line
    // packet.
    return workflowSource.isWorkflowSourceSubmitted() && getNumberOfStatusLines() > 0;
  }

  public String getInformationURL(CellObject cell) {
    // The step index is boxed into an Integer to serve as the lookup key in the status tab packet.
    return getStatusTabPacket().getInformationURL(new Integer(getStepFromCell(cell)));
  }

}
