package com.solbevex.wf.client;

import com.solbevex.core.arch.Home;
import com.solbevex.core.client.BaseBoss;
import com.solbevex.core.client.ServerEventListener;
import com.solbevex.core.client.SessionManager;
import com.solbevex.core.db.DBConstants;
import com.solbevex.core.gui.CLOptionPane;
import com.solbevex.core.packet.TablePacket;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.ServerEvent;
import com.solbevex.core.util.CLSortMethods;
import com.solbevex.core.util.CLTableModel;
import com.solbevex.core.util.CellObject;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.Queue;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.rmi.RemoteException;
import com.solbevex.sc.bean.Validation;
import com.solbevex.wf.capsule.ApprovalDetailCapsule;
import com.solbevex.wf.capsule.ApprovalDetailDisplayCapsule;
import com.solbevex.wf.capsule.EngineEventPseudoCapsule;
import com.solbevex.wf.capsule.InstanceStepStatusCapsule;
import com.solbevex.wf.capsule.StepInfoCapsule;
import com.solbevex.wf.capsule.StepTransactionHistoryCapsule;
import com.solbevex.wf.db.WorkflowConstant;
import com.solbevex.wf.gui.WFApprovalDetailDialog;
import com.solbevex.wf.gui.WFGraphicalViewDialog;
import com.solbevex.wf.gui.WFLinePermissionDialog;
import com.solbevex.wf.gui.WFStatusActionApproval;
import com.solbevex.wf.gui.WFStatusActionEdit;
import com.solbevex.wf.gui.WFStatusActionExecute;
import com.solbevex.wf.gui.WFStatusPanel;
import com.solbevex.wf.gui.WFTransactionHistoryDialog;
import com.solbevex.wf.packet.WFStatusPanelQueryPacket;
import com.solbevex.wf.packet.WFStatusPanelRefreshPacket;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import javax.swing.SwingUtilities;

/**
 * Base boss for the workflow status panel: holds the data used by the panel,
 * as well as convenience methods to obtain the data and to fire workflow
 * engine events.
 */
public abstract class WFStatusPanelBoss extends BaseBoss implements ServerEventListener {

  /**
   * User permission dialog to be reused.
   */
  protected WFLinePermissionDialog linePermissionDialog;
  
  /**
   * The acting source.
   */
  protected WorkflowSource workflowSource;

  /**
   * The GUI workflow status component we're displaying.
   */
  protected WFStatusPanel statusTab;

  /** 
   * The status tab packet which contains all of the data to build the
   * component, with helper methods useful to the GUI component as it builds
   * itself.  It is used to build tables out of lines, steps, and statuses for
   * the current source.
   */
  protected WFStatusPanelQueryPacket statusTabPacket;

  /**
   * An array denoting the steps which are visible to the user
   */ 
  protected int[] visibleSteps;

  /**
   * A queue of line orders waiting to be cancelled once the running engine
   * event has completed.
   */
  public Queue cancelLineQueue = new Queue();

  /**
   * True while an engine event has been fired and its server notification
   * has not yet been handled.
   */
  private boolean workflowEngineBusy;

  public WFStatusPanelBoss(WorkflowSource source, WFStatusPanel statusTab) {
    workflowSource = source;
    this.statusTab = statusTab;
  }

  /**
   * Fetches all of the required database data at once; the components are
   * populated separately.
   */
  public void loadDBData() {
    initDBData();
    getStatusTabPacket();
  }

  protected void initDBData() {
    statusTabPacket = null;
    visibleSteps = null;
  }

  /**
   * Stop any server notification listeners running.
   */
  public void cleanup() {
    removeServerEventListener();
  }

  public abstract void populateComponents();

  protected void fireWorkflowEngineEvent(EngineEventPseudoCapsule ec) {
    try {
      // The busy flag and listener are set before firing so a notification that arrives quickly is
      // still received and handled.
      setWorkflowEngineBusy(true);
      setupServerEventListener();
      SessionManager.wfPlugin.fireWorkflowEngineEvent(ec);
    } catch (AppException e) {
      CLOptionPane.showMessageDialog(statusTab, e);
      setWorkflowEngineBusy(false);
    } catch (RemoteException e) {
      CLOptionPane.showMessageDialog(statusTab, e);
      setWorkflowEngineBusy(false);
    }
  }

  /**
   * Handle the notification coming in from the server-side plugin.
   * The handling is run on the event dispatch thread.
   */
  public void serverNotify(final ServerEvent serverEvent) {
    // Server events arrive off the event dispatch thread; all panel and packet updates are moved
    // onto it.
    SwingUtilities.invokeLater (new Runnable() {
      public void run() {
        WFStatusPanelRefreshPacket refreshPacket = (WFStatusPanelRefreshPacket) serverEvent.getArg();
        // Cleared first, before a queued cancel below may set it again, so a chained cancel stays
        // reported busy until its own notification arrives.
        setWorkflowEngineBusy(false);
        // A failed event leaves the queue untouched, so waiting cancels stay pending until a later
        // event succeeds.
        if (refreshPacket.engineEventSucceeded()) {
          handleSuccessRefresh (refreshPacket);
          if (!cancelLineQueue.empty()) {
            // Only one queued cancel is handled per successful notification; the cancel fires a
            // new engine event, whose notification handles the next.
            int i = ((Integer)cancelLineQueue.pop()).intValue();
            doSourceLineCancel(i);
          }
        } else {
          handleFailureRefresh(refreshPacket);
        }
      }
    });
  }

  public boolean hasPendingCancels() {
    return !cancelLineQueue.empty();
  }
  /**
   * Handle a workflow status panel refresh packet from the plugin, refresh all of the various GUI components
   * with the information inside of the packet.
   */
  protected void handleSuccessRefresh(WFStatusPanelRefreshPacket refreshPacket) {
    // The packet is updated before the visible steps are recomputed, since the step calculation
    // reads the current and traversed steps from it.
    getStatusTabPacket().updateWithRefreshPacket(refreshPacket);
    // Recomputes visibleSteps with unexpanded children hidden, replacing any expand or collapse
    // state the user had set.
    new VisibleSteps().determineVisibleSteps();
    updateStepsDisplayed(); 
    workflowSource.updateWorkflowSourceHeaderCapsule (refreshPacket.getSourceHeaderCapsule());
    if (refreshPacket.getUpdatedNoteCollection() != null) {
      workflowSource.updateWorkflowSourceNoteCollection (refreshPacket.getUpdatedNoteCollection());
    }
    statusTab.updateDisplay();
  }

  /**
   * Refresh packet says operation failed, so show whatever error exceptions it may be holding.
   */
  protected void handleFailureRefresh (WFStatusPanelRefreshPacket refreshPacket) {
    refreshPacket.handleFailure();
  }

  protected void setupServerEventListener() {
    SessionManager.addServerEventListener(WFStatusPanelRefreshPacket.getEventName(workflowSource.getWorkflowSourceType(), workflowSource.getWorkflowSourceID()), this);
  }

  protected void removeServerEventListener() {
    SessionManager.removeServerEventListener(this);
  }

  public EngineEventPseudoCapsule createDefaultEngineEventPseudoCapsule() {
    return new EngineEventPseudoCapsule(getUserID(), workflowSource.getWorkflowSourceType(), workflowSource.getWorkflowSourceID(), workflowSource.getWorkflowSourceEntityLastUpdateDate());
  }

  public void doSourceLineCancel(int sourceLineOrder) {
    // A denied cancel only shows the permission message; no event is fired.
    if (canUserCancelSourceLine(sourceLineOrder)) {
      cancelWorkflowSourceLine(workflowSource.getIDForSourceLine(sourceLineOrder));
    } else {
      CLOptionPane.showMessageDialog(statusTab, ResourceUtil.getMessage("KNTA_Messages", "PERMISSION_DENY").getMessage());
    }
  }

  public Integer getIDForSourceLine(int line) {
    return workflowSource.getIDForSourceLine(line);
  }

  public void doSourceLineReopen(int sourceLineOrder) {
    if (canUserReopenWorkflowLine(sourceLineOrder)) {
      reopenWorkflowSourceLine(workflowSource.getIDForSourceLine(sourceLineOrder));
    } else {
      CLOptionPane.showMessageDialog(statusTab, ResourceUtil.getMessage("KNTA_Messages", "PERMISSION_DENY").getMessage());
    }
  }

  public void doStepAction(CellObject[] cellsToActOn) {
    try {
      // The first cell decides the action type for the whole selection.
      if (isCellExecution(cellsToActOn[0])) {
        doStepExecution(cellsToActOn);
      } else {
        doStepApproval(cellsToActOn);
      }
    } catch (Exception e) {
      CLOptionPane.showMessageDialog(statusTab, e);
    }
  }

  protected void doStepExecution(CellObject[] cellsToActOn)
      throws AppException, RemoteException {
    int step = getStepFromCell(cellsToActOn[0]);
    WFStatusActionExecute ed = getExecutionDialog();
    ed.init(cellsToActOn, this, getActionName(cellsToActOn[0]), step);
    Integer cv = getContextValueForStep(step);
    ed.setHasParameters(doesContextValueHaveParameterSet(cv), cv);
    EngineEventPseudoCapsule ec = ed.getResult();
    // A null result means the dialog was cancelled, so no event is fired.
    if (ec != null) {
      workflowSource.
          setStatusBarText(ResourceUtil.getMessage("KWFL_Messages", "WF_WORKFLOW_ENGINE_BUSY").getMessage(new String[]{getActionName(cellsToActOn[0])}));
      fireWorkflowEngineEvent(ec);
    }
  }

  protected void doStepApproval(CellObject[] cellsToActOn) {
    int step = getStepFromCell(cellsToActOn[0]);
    WFStatusActionApproval ad = getApprovalDialog();
    ad.init(cellsToActOn, this, getActionName(cellsToActOn[0]), step);
    EngineEventPseudoCapsule ec = ad.getResult();
    if (ec != null) {
      workflowSource.
          setStatusBarText(ResourceUtil.getMessage("KWFL_Messages", "WF_WORKFLOW_ENGINE_BUSY").getMessage(new String[]{getActionName(cellsToActOn[0])}));
      fireWorkflowEngineEvent(ec);
    }
  }

  public void doStepEdit(CellObject[] cellsToActOn) {
    int step = getStepFromCell(cellsToActOn[0]);
    WFStatusActionEdit ed = getEditDialog();
    ed.init(cellsToActOn, this, getActionName(cellsToActOn[0]), step);
    EngineEventPseudoCapsule ec = ed.getResult();
    if (ec != null) {
      workflowSource.
          setStatusBarText(ResourceUtil.getMessage("KWFL_Messages", "WF_WORKFLOW_ENGINE_BUSY").getMessage(new String[]{getActionName(cellsToActOn[0])}));
      fireWorkflowEngineEvent(ec);
    }
  }

  /**
   * Submit the entire source at once rather than a single line.
   */
  public void submitWorkflowSource() {
    // A null line ID acts on the whole source instead of one line.
    submitWorkflowSourceLine(null);
  }

  public void submitWorkflowSourceLine(Integer sourceLineID) {
    EngineEventPseudoCapsule ec = createDefaultEngineEventPseudoCapsule();
    ec.initInstanceSetCreateEvent(sourceLineID);
    workflowSource.setStatusBarText(ResourceUtil.getMessage("KWFL_Messages", "WF_WORKFLOW_ENGINE_RELEASING").getMessage());
    fireWorkflowEngineEvent(ec);
  }

  public void cancelWorkflowSource() {
    cancelWorkflowSourceLine(null);
  }

  public void cancelWorkflowSourceLine(Integer sourceLineID) {
    EngineEventPseudoCapsule ec = createDefaultEngineEventPseudoCapsule();
    ec.initInstanceSetCancelEvent(sourceLineID);
    workflowSource.setStatusBarText(ResourceUtil.getMessage("KWFL_Messages", "WF_WORKFLOW_ENGINE_CANCELLING").getMessage());
    fireWorkflowEngineEvent(ec);
  }

  public void reopenWorkflowSource() {
    reopenWorkflowSourceLine(null);
  }

  public void reopenWorkflowSourceLine(Integer sourceLineID) {
    EngineEventPseudoCapsule ec = createDefaultEngineEventPseudoCapsule();
    ec.initInstanceSetReopenEvent(sourceLineID);
    workflowSource.setStatusBarText(ResourceUtil.getMessage("KWFL_Messages", "WF_WORKFLOW_ENGINE_REOPENING").getMessage());
    fireWorkflowEngineEvent(ec);
  }

  public void showApprovalDetailDialog(CellObject cell) {
    WFApprovalDetailDialog dialog = getApprovalDetailDialog();
    dialog.init(getLineSeqForCell(cell).intValue(), this, getActionName(cell), getLineIDFromCell(cell), getStepFromCell(cell));
    dialog.setVisible(true);
  }

  public void showLinePermissionDialog(CellObject cell) {
    WFLinePermissionDialog dialog = getLinePermissionDialog();
    dialog.init(getLineSeqForCell(cell).intValue(), this, getLineIDFromCell(cell));
    dialog.setVisible(true);
  }

  public void showTransactionHistoryDialog(CellObject cell) {
    WFTransactionHistoryDialog dialog = getTransactionHistoryDialog();
    dialog.init(getLineSeqForCell(cell).intValue(), this, getLineIDFromCell(cell));
    dialog.setVisible(true);
  }

  public void showGraphicalViewDialog(CellObject cell) {
    WFGraphicalViewDialog dialog = getGraphicalViewDialog();
    dialog.init(getLineSeqForCell(cell).intValue(), this, getLineIDFromCell(cell), false, null);
    dialog.setVisible(true);
  }

  public CLTableModel buildApprovalDetailTableModel(Integer line, int step) {
    CLTableModel adTableModel = new CLTableModel();
    adTableModel.setColumnInfo(ApprovalDetailDisplayCapsule.COL_INFO);
    adTableModel.setTablePacket(buildApprovalDetailTableLines(line, step));
    return adTableModel; 
  }

  protected TablePacket buildApprovalDetailTableLines(Integer lineID, int step) {
    // If the server call fails the empty list stays, so an empty table is shown after the error
    // dialog.
    List adcs = new ArrayList();
    try {
      adcs = SessionManager.wfPlugin.getApprovalDetail(getStepTransactionIDForLineStep(lineID, step), getStatusTabPacket().getTopInstanceSourceSetIDForLine(lineID), getStatusTabPacket().getTopInstanceSourceTypeCodeForLine(lineID));
    } catch (RemoteException e) {
      CLOptionPane.showMessageDialog(statusTab, e);
    } catch (AppException e) {
      CLOptionPane.showMessageDialog(statusTab, e);    
    }
    return (new TablePacket(createApprovalDetailDisplayCapsules(adcs)));
   
  }
 
  protected List createApprovalDetailDisplayCapsules(List adcs) {
    int numberOfCapsules = adcs.size();
    List displayCapsules = new ArrayList();

    // nothing to do for an empty set
    if (numberOfCapsules == 0)
      return displayCapsules;
      
    // All rows are assumed to share the approval required code of the first row.
    String approvalRequiredCode = (String) ((ApprovalDetailCapsule) adcs.get(0)).getFieldAt(ApprovalDetailCapsule.APPROVALS_REQUIRED_CODE);
    // For ONE, the last row flagged Y becomes the representative approval; the branches below both
    // assign the same row, so the later match wins.
    if (approvalRequiredCode.equals("ONE")) {
      // find the last capsule flagged 'Y' (field 18) as the representative approval
      ApprovalDetailCapsule oneApproval = null;
      String approvalFlag = null;
      for (int i = 0; i < numberOfCapsules; i++) {
        approvalFlag = (String) ((ApprovalDetailCapsule) adcs.get(i)).getFieldAt(ApprovalDetailCapsule.APPROVAL_FLAG);
        if (approvalFlag.equals("Y")) {
          if (oneApproval == null) {
            oneApproval = (ApprovalDetailCapsule) adcs.get(i);
          } else {
            oneApproval = (ApprovalDetailCapsule) adcs.get(i);
          }
        }
      }
      // With no Y flagged row every row is shown and marked Y_YES, timeouts included.
      if (oneApproval == null) {
        ApprovalDetailDisplayCapsule displayCap = null;
        // mark all of them as Y_YES
        for (int i = 0; i < numberOfCapsules; i++) {
          displayCap = new ApprovalDetailDisplayCapsule((ApprovalDetailCapsule) adcs.get(i));
          displayCap.setFieldAt(ApprovalDetailDisplayCapsule.OVERRIDE_FLAG, ResourceUtil.getValue("KNTA_Resources", "Y_YES.TXT"));
          displayCapsules.add(displayCap);
        }
      } else {
        // skip the representative approval itself; the first row matching its
        // approver and decision stays unmarked, all others are marked Y_YES
        ApprovalDetailCapsule dataCap = null;
        ApprovalDetailDisplayCapsule displayCap = null;
        CodeString approver = null;
        String decisionResult = null;
        boolean matchFound = false;
        for (int i = 0; i < numberOfCapsules; i++) {
          dataCap = (ApprovalDetailCapsule) adcs.get(i);
          if (oneApproval == dataCap) {
            // the representative approval is not displayed
          } else {
            displayCap = new ApprovalDetailDisplayCapsule(dataCap);
            approver = (CodeString) dataCap.getFieldAt(ApprovalDetailCapsule.APPROVER);
            decisionResult = (String) dataCap.getFieldAt(ApprovalDetailCapsule.DECISION_RESULT);
            // DONT show any of the timeout defaults
            if (approver.getCode().equals(WorkflowConstant.WF_TIMEOUT_SERVICE)) {
            } else {
              // Only the first row matching the representative approver and decision stays
              // unmarked; later matches are marked Y_YES like the rest.
              if (!matchFound && oneApproval.getFieldAt(ApprovalDetailCapsule.APPROVER).equals(approver) && oneApproval.getFieldAt(ApprovalDetailCapsule.DECISION_RESULT).equals(decisionResult)) {
                matchFound = true;
              } else {
                displayCap.setFieldAt(ApprovalDetailDisplayCapsule.OVERRIDE_FLAG, ResourceUtil.getValue("KNTA_Resources", "Y_YES.TXT"));
              }
              displayCapsules.add(displayCap);
            }
          }
        }
      }
    } else if (    approvalRequiredCode.equals("ALL") 
                || approvalRequiredCode.equals("AT_LEAST_ONE")
              ) {
      // rows flagged 'Y' are shown as they are; other rows are marked Y_YES,
      // except timeouts and duplicates of the preceding 'Y' row
      ApprovalDetailCapsule dataCap = null;
      ApprovalDetailCapsule lastCap = null;
      ApprovalDetailDisplayCapsule displayCap = null;
      CodeString approver = null;
      String decisionResult = null;
      for (int i = 0; i < numberOfCapsules; i++) {
        dataCap = (ApprovalDetailCapsule) adcs.get(i);
        // Rows flagged Y are shown unmarked and become the reference for the duplicate check on
        // the next row.
        if (dataCap.getFieldAt(ApprovalDetailCapsule.APPROVAL_FLAG).equals("Y")) {
          displayCap = new ApprovalDetailDisplayCapsule(dataCap);
        } else {
          approver = (CodeString) dataCap.getFieldAt(ApprovalDetailCapsule.APPROVER);
          decisionResult = (String) dataCap.getFieldAt(ApprovalDetailCapsule.DECISION_RESULT);
          // DONT show any of the timeout defaults
          if (approver.getCode().equals(WorkflowConstant.WF_TIMEOUT_SERVICE)) {
            continue;
          } else {
            // A non Y row is hidden only when it repeats the approver and decision of the row just
            // before it, and that row was flagged Y.
            if (    lastCap == null                                           ||
                    !lastCap.getFieldAt(ApprovalDetailCapsule.APPROVAL_FLAG).equals("Y") ||
                    !lastCap.getFieldAt(ApprovalDetailCapsule.APPROVER).equals(approver)||
                    !lastCap.getFieldAt(ApprovalDetailCapsule.DECISION_RESULT).equals(decisionResult)) {
              displayCap = new ApprovalDetailDisplayCapsule (dataCap);
              displayCap.setFieldAt(ApprovalDetailDisplayCapsule.OVERRIDE_FLAG, ResourceUtil.getValue("KNTA_Resources", "Y_YES.TXT"));
            } else {
              continue;
            }
          }
        }
        displayCapsules.add(displayCap);
        // lastCap moves only when a row is added; skipped timeout and duplicate rows do not change
        // it.
        lastCap = dataCap;
      }
    }
    return displayCapsules;
  }

  public List[] buildLinePermissionLists(Integer lineID) {
    int numSteps = getStatusTabPacket().getNumberOfWorkflowSteps();
    List tempPermList = new ArrayList();
    List[] permissionLists = null;
    Integer stepID = null;
    int index = 0;
    List stepsToShow = getStatusTabPacket().getStepsToShow();
    try {
      Hashtable users = SessionManager.wfPlugin.getLinePermission(getStatusTabPacket().getStepInfo(),
                                      getStatusTabPacket().getTopInstanceSourceIDForLine(lineID),
                                      getStatusTabPacket().getTopInstanceSourceTypeCodeForLine(lineID));
      // Only steps whose unique ID is in stepsToShow get a list; a step with no user list gets a
      // list holding USER_NONE so positions stay aligned with the labels below.
      for (int i = 0; i < numSteps; i++) {
        String uniqueID = (String)getStatusTabPacket().
                                  getStepInfo(i).getFieldAt(StepInfoCapsule.UNIQUE_STEP_IDENTIFIER);
        if ((stepsToShow.indexOf(uniqueID)) != -1) {
          List v = (List) users.get(getStatusTabPacket().getStepInfo(i).getStepID());
          if (v != null) {
            // add the user list to the permission lists
            tempPermList.add(v);
          } else {
            List none = new ArrayList();
            none.add(WFLinePermissionDialog.USER_NONE);
            tempPermList.add(none);
          }
        }
      }
      // make the "real" array that will be stored as user list
      permissionLists = new ArrayList[tempPermList.size() + 1];
      for (int i = 0; i < tempPermList.size(); i++) {
        permissionLists[i] = (List) tempPermList.get(i);
      }
      // the last list holds the Strings for the step labels and names
      permissionLists[permissionLists.length - 1] = new ArrayList();
      // loop through and grab the step names and labels and insert them into the last list
      for (int i = 0; i < numSteps; i++) {
        String uniqueID = (String)getStatusTabPacket().
                                  getStepInfo(i).getFieldAt(StepInfoCapsule.UNIQUE_STEP_IDENTIFIER);
        if ((stepsToShow.indexOf(uniqueID)) != -1) {
          // Each description is built as label, name and workflow name joined by ": ", in the same
          // step order as the user lists.
          permissionLists[permissionLists.length - 1].add(
            new StringBuffer().append(getStatusTabPacket().getStepLabel(i)).append(": ").append(getStatusTabPacket().getStepName(i)).append(": ").append(getStatusTabPacket().getWorkflowName(i)).toString()
          );
        }
      }
    } catch (RemoteException e) {
      CLOptionPane.showMessageDialog(statusTab, e);
    } catch (AppException e) {
      CLOptionPane.showMessageDialog(statusTab, e);
    }
    // Null if the server call failed.
    return permissionLists;
  }

  /**
   * Builds the transaction history table for a line, keeping only the steps to show.
   */
  public CLTableModel buildTransactionHistoryTableModel(Integer lineID, Boolean showResetTXs) {
    CLTableModel tableModel = new CLTableModel();
    tableModel.setColumnInfo(StepTransactionHistoryCapsule.COL_INFO);
    List data = new ArrayList();
    List stepsToShow = getStatusTabPacket().getStepsToShow();
    try {
      data = SessionManager.wfPlugin.getTransactionHistory( getStatusTabPacket().getTopInstanceSourceSetIDForLine(lineID),
              getStatusTabPacket().getTopInstanceSourceIDForLine(lineID),
              getStatusTabPacket().getTopInstanceSourceTypeCodeForLine(lineID), showResetTXs );
      // Iterates backwards because rows are removed by index inside the loop.
      for(int i=data.size()-1; i>=0; i--) {
        // Rows whose step is unknown for this line, or not in stepsToShow, are dropped; kept rows
        // get the step label written into field 8.
        StepInfoCapsule cap = getStatusTabPacket().getStepInfo((String)((StepTransactionHistoryCapsule) data.get(i)).getFieldAt(StepTransactionHistoryCapsule.UNIQUE_STEP_IDENTIFIER), lineID);
        if (cap != null) {
          String uniqueID = (String)cap.getFieldAt(StepInfoCapsule.UNIQUE_STEP_IDENTIFIER);
          if(stepsToShow.indexOf(uniqueID) != -1) {
            String stepLabel = (String) cap.getFieldAt(StepInfoCapsule.STEP_LABEL);
            ((StepTransactionHistoryCapsule) data.get(i)).setFieldAt(8, stepLabel);
          } else {
            data.remove(i);
          }
        } else {
          data.remove(i);
        }
      }
    } catch (RemoteException e) {
      CLOptionPane.showMessageDialog(statusTab, e);
    } catch (AppException e) {
      CLOptionPane.showMessageDialog(statusTab, e);
    }
    tableModel.setTablePacket(new TablePacket(data));
    return tableModel;
  }

  protected WFStatusActionApproval getApprovalDialog() {
    return new WFStatusActionApproval();
  }

  protected WFStatusActionExecute getExecutionDialog() {
    return new WFStatusActionExecute();
  }

  protected WFStatusActionEdit getEditDialog() {
    return new WFStatusActionEdit();
  }

  protected WFApprovalDetailDialog getApprovalDetailDialog() {
    return new WFApprovalDetailDialog();
  }

  protected WFLinePermissionDialog getLinePermissionDialog() {
    // Created on first use and reused for later calls; the other dialogs are new each time.
    if (linePermissionDialog == null) {
      // created the first time we get in here, after that we reuse the dialog
      linePermissionDialog = new WFLinePermissionDialog();
    }
    return linePermissionDialog;
  }

  protected WFTransactionHistoryDialog getTransactionHistoryDialog() {
    return new WFTransactionHistoryDialog();
  }

  public WFGraphicalViewDialog getGraphicalViewDialog() {
    return new WFGraphicalViewDialog(SessionManager.getUserRegionalSettings(), SessionManager.tz);
  }

  public WorkflowSource getWorkflowSource() {
    return workflowSource;
  }

  protected boolean canUserCancelSourceLine(int sourceLineOrder) {
    // Users the source always allows may cancel; other users need authority on an active step of
    // the line.
    return (workflowSource.alwaysAllowUserToCancelSource(getUserID()) || canUserActOnAnyActiveStepOfLine(sourceLineOrder));
  }

  protected boolean canUserActOnAnyActiveStepOfLine(int sourceLineOrder) {
    Integer lineID = workflowSource.getIDForSourceLine(sourceLineOrder);
    for (int i = 0; i < getStatusTabPacket().getNumberOfWorkflowSteps(); i++) {
      if (isLineStepActive(lineID, i) && isUserAuthorizedForLineStep(lineID, i)) {
        return true;
      }
    }

    return false;
  }

  public boolean canUserReopenWorkflowLine(int sourceLineOrder) {
    Integer lineID = workflowSource.getIDForSourceLine(sourceLineOrder);
    for (int i = 0; i < getStatusTabPacket().getNumberOfWorkflowSteps(); i++) {
      // Reopen requires authority on any step of the line, active or not.
      if (isUserAuthorizedForLineStep(lineID, i)) {
        return true;
      }
    }

    return false;
  }

  public abstract String getActionName(CellObject cell);


  public abstract String getActionButtonLabel (CellObject cell);

  public abstract Integer getLineSeqForCell(CellObject cell);

  public Integer[] getLineSeqsForCells(CellObject[] cells) {
    Integer[] lineSeqs = new Integer[cells.length];

    for (int i = 0; i < cells.length; i++) {
      lineSeqs[i] = getLineSeqForCell(cells[i]);
    }
    // The line sequences are returned sorted, not in selection order.
    CLSortMethods.sort(lineSeqs);
    return lineSeqs;
  }

  public String getStepTransactionsForCellsInString (CellObject[] cells) {
    // The IDs are joined with commas in selection order, for example 12,15,20; a null transaction
    // ID here would throw.
    Integer stepTransactionID = getStatusCapsuleForCell(cells[0]).getStepTransactionID();
    StringBuffer sb = new StringBuffer(stepTransactionID.toString());

    for (int i = 1; i < cells.length; i++) {
      stepTransactionID = getStatusCapsuleForCell(cells[i]).getStepTransactionID();
      sb.append(new StringBuffer().append(",").append(stepTransactionID.toString()).toString());
    }
    return sb.toString();
  }

  public boolean areSelectedCellsEnabled(CellObject[] sCells) {
    // No selection means not enabled.
    if (sCells.length < 1) {
      return false; // probably won't happen, nothing selected
    }

    if (sCells.length == 1) {
      return isCellEnabled(sCells[0]);
    } else if (isCellEnabled(sCells[0])) {
      boolean allEnabledWithSameStatus = true;
      String firstStatus = getStatusForCell(sCells[0]);
      for (int i = 1; i < sCells.length; i++) {
        if (!isUserAuthorizedForCell(sCells[i]) || !firstStatus.equals(getStatusForCell(sCells[i]))) {
          allEnabledWithSameStatus = false;
          break;
        }
      }
      return allEnabledWithSameStatus;
    } else {
      return false;
    }
  }

  public abstract boolean isCellEnabled(CellObject cell);

  public abstract boolean isCellRequiringAction(CellObject cell);

  public abstract boolean isUserAuthorizedForCell(CellObject cell);

  public abstract boolean isCellEligible (CellObject cell);

  public abstract boolean isCellScheduled (CellObject cell);


  public abstract Integer getConcurrentRequestIDForCell (CellObject cell);

  public abstract String getStatusForCell(CellObject cell);

  public String getExecutionLogForWorkflowSource() {
    String url = null;
    try {
      if (workflowSource.isWorkflowSourceSubmitted()) {
        // Only CR, IR and DIST sources have an execution log; other types, or a source not yet
        // submitted, give null.
        if (workflowSource.getWorkflowSourceType().equals("CR")) {
          url = SessionManager.wfPlugin.getExecutionLogForPackage(workflowSource.getWorkflowSourceID());
        } else if (workflowSource.getWorkflowSourceType().equals("IR")) {
          url = SessionManager.wfPlugin.getExecutionLogForRequest(workflowSource.getWorkflowSourceID());
        } else if (workflowSource.getWorkflowSourceType().equals("DIST")) {
          url = SessionManager.wfPlugin.getLatestSummaryExecutionForDistribution(workflowSource.getWorkflowSourceID());
        }
      }
    } catch (AppException e) {
      CLOptionPane.showMessageDialog(statusTab, e);
    } catch (RemoteException e) {
      CLOptionPane.showMessageDialog(statusTab, e);
    }
    return url;
  }

  public String getExecutionHistLogForWorkflowSource() {
    String url = null;
    try {
      if (workflowSource.isWorkflowSourceSubmitted()) {
        if (workflowSource.getWorkflowSourceType().equals("CR")) {
          url = SessionManager.wfPlugin.getExecutionHistLogForPackage(workflowSource.getWorkflowSourceID());
        } else if (workflowSource.getWorkflowSourceType().equals("IR")) {
          url = SessionManager.wfPlugin.getExecutionLogForRequest(workflowSource.getWorkflowSourceID());
        } else if (workflowSource.getWorkflowSourceType().equals("DIST")) {
          url = SessionManager.wfPlugin.getExecutionHistLogForDistribution(workflowSource.getWorkflowSourceID());
        }
      }
    } catch (AppException e) {
      CLOptionPane.showMessageDialog(statusTab, e);
    } catch (RemoteException e) {
      CLOptionPane.showMessageDialog(statusTab, e);
    }
    return url;
  }

  public String getExecutionLogForSourceLineID(CellObject cell) {
    String url = null;
    try {
      if (workflowSource.isWorkflowSourceSubmitted()) {
        if (workflowSource.getWorkflowSourceType().equals("CR")) {
          url = SessionManager.wfPlugin.getExecutionLogForPackageLine(workflowSource.getWorkflowSourceID(), getLineIDFromCell(cell));
        }
      }
    } catch (AppException e) {
      CLOptionPane.showMessageDialog(statusTab, e);
    } catch (RemoteException e) {
      CLOptionPane.showMessageDialog(statusTab, e);
    }
    return url;
  }

  public String getSapTrExecutionLogForSourceLineID(CellObject cell) {
    String url = null;
    try {
      if (workflowSource.isWorkflowSourceSubmitted()) {
        if (workflowSource.getWorkflowSourceType().equals("CR")) {
          // The -1 argument is passed as is to the plugin.
          url = SessionManager.wfPlugin.getSapTrExecutionLogForPackageLine(workflowSource.getWorkflowSourceID(), getLineIDFromCell(cell), new Integer(-1));
        }
      }
    } catch (AppException e) {
      CLOptionPane.showMessageDialog(statusTab, e);
    } catch (RemoteException e) {
      CLOptionPane.showMessageDialog(statusTab, e);
    }
    return url;
  }

  public abstract String getInformationURL(CellObject cell);

  public abstract boolean isCellStep(CellObject cell);

  public abstract boolean isCellExecution(CellObject cell);

  public abstract boolean isCellApproval(CellObject cell);

  public abstract boolean isCellWorkflow(CellObject cell);

  public boolean doesApprovalCellHaveDetails(CellObject cell) {
    // if you are a workflow approval cell then you have details
    return true;
  }

  public abstract InstanceStepStatusCapsule getStatusCapsuleForCell(CellObject cell);

  /**
   * builds an array based on the status capsules for the cells that come in
   */
  protected InstanceStepStatusCapsule[] getStatusCapsulesForCells(CellObject[] cells) {
    InstanceStepStatusCapsule[] statusCapsules = new InstanceStepStatusCapsule[cells.length];

    for (int i = 0; i < cells.length; i++) {
      statusCapsules[i] = getStatusCapsuleForCell(cells[i]);
    }

    return statusCapsules;
  }

  /**
   * Retrieves the current status tab packet, if there is not one in memory it
   * is queried from the database.
   */
  public WFStatusPanelQueryPacket getStatusTabPacket() {
    // The packet is loaded lazily and cached; initDBData clears it to force a fresh query. If any
    // key value is null, or the query fails, this returns null and the query runs again on the
    // next call.
    if (statusTabPacket == null) {
      try {
        if (workflowSource.getWorkflowSourceType() != null &&
            workflowSource.getWorkflowSourceID() != null &&
                                  workflowSource.getWorkflowID() != null &&
                                                        getUserID() != null) {
          statusTabPacket = SessionManager.wfPlugin.getAllCellInfo(
                                workflowSource.getWorkflowSourceType(),
                                !isShowingAllSteps(), workflowSource.getWorkflowSourceID(),
                                workflowSource.getWorkflowID(), getUserID());
        }
      } catch (RemoteException e) {
        CLOptionPane.showMessageDialog(statusTab, e);
      } catch (AppException e) {
        CLOptionPane.showMessageDialog(statusTab, e);
      }
    }
    return statusTabPacket;
  }

  public String getUpdatedByForLineStep(Integer lineID, int step) {
    InstanceStepStatusCapsule[] statusArray = (getStatusTabPacket() == null) ?
        null : getStatusTabPacket().getStepStatusesForLine(lineID);

    if (statusArray != null) {
      // Step indexes past the status array, or steps with no status, give null instead of failing.
      if (step < statusArray.length && statusArray[step] != null) {
        return statusArray[step].getUpdatedByUserName();
      }
    }
    return null;
  }

  public Object getLastUpdatedDateTimeForLineStep(Integer lineID, int step) {
    InstanceStepStatusCapsule[] statusArray = (getStatusTabPacket() == null) ?
        null : getStatusTabPacket().getStepStatusesForLine(lineID);

    if (statusArray != null) {
      if (step < statusArray.length && statusArray[step] != null) {
        return statusArray[step].getLastUpdatedDateTime();
      }
    }
    return null;
  }

  /**
   * Helper method to the tab component
   */
  public String getStatusToShowForLineStep(Integer lineID, int step) {
    InstanceStepStatusCapsule[] statusArray = (getStatusTabPacket() == null) ?
        null : getStatusTabPacket().getStepStatusesForLine(lineID);

    if (statusArray != null) {
      if (step < statusArray.length && statusArray[step] != null) {
        return statusArray[step].getStatusToShow();
      }
    }
    return null;
  }

  /**
   * This method tells the user if on this line, on this step
   * that they are authorized and the step is active
   */
  public boolean isLineStepRequiringAction(Integer line, int step) {
    return (!isLineCancelled(line) && isLineStepActive(line, step) &&
                                      isUserAuthorizedForLineStep(line, step));
  }

  /**
   * With no packet, or without edit access, the user is never authorized.
   */
  public boolean isUserAuthorizedForLineStep(Integer line, int step) {
    if (getStatusTabPacket() != null && isUserWithEditAccess()) {
      if (getStatusTabPacket().isUserAuthorizedForLineStep(line, step)) {
        return true;
      } else {
        // the security tokens are only parsed if the user is
        // not authorized for the step AND the status is flagged 'Y' (field 29)
        InstanceStepStatusCapsule sc = getStatusCapsuleForLineStep(line, step);
        // Security tokens are parsed only when the direct check fails and field 29 is flagged Y; a
        // step with no status capsule is not authorized.
        if (sc != null && "Y".equals(sc.getFieldAt(InstanceStepStatusCapsule.ACTABLE_FLAG))) {
          return parseSecurityTokens(line, step);
        } else {
          return false;
        }
      }
    } else {
      return false;
    }
  }

  /**
   * This method tells the user whether or not the line has been cancelled
   */
  public boolean isLineCancelled(Integer lineID) {
    InstanceStepStatusCapsule[] statusArray = (getStatusTabPacket() == null) ?
        null : getStatusTabPacket().getStepStatusesForLine(lineID);

    // The line counts as cancelled when any non-null status has field 22 set to Y; a missing or
    // empty status array means not cancelled.
    if (statusArray != null && statusArray.length != 0) {
      boolean cancelled = false;
      for (int i = 0; i < statusArray.length; i++) {
        if (statusArray[i] != null) {
          String stat = (String) statusArray[i].getFieldAt(InstanceStepStatusCapsule.CANCELLED_FLAG);
          if ("Y".equals(stat)) {
            cancelled = true;
            break;
          }
        }
      }
      return cancelled;
    } else {
      return false;
    }
  }

  protected boolean isLineStepActive(Integer line, int step) {
    // if there's no packet there's obviously no active steps
    return (getStatusTabPacket() == null) ?
        false : getStatusTabPacket().isLineStepActive(line, step);
  }

  /**
   * Retrieves the status capsule for the line step from the status tab packet
   */
  protected InstanceStepStatusCapsule getStatusCapsuleForLineStep(
      Integer line, int step) {
    // if there's no packet there's no status for line step
    return (getStatusTabPacket() == null) ?
        null : getStatusTabPacket().getStatusCapsuleForLineStep(line, step);
  }

  protected String getStatusForLineStep(Integer line, int step) {
    InstanceStepStatusCapsule sc = getStatusCapsuleForLineStep(line, step);
    return (sc == null) ? null : sc.getStatus();
  }

  protected String getUserCommentForLineStep(Integer line, int step) {
    // helper method to get the user's comment for line step
    InstanceStepStatusCapsule sc = getStatusCapsuleForLineStep(line, step);
    return ((sc == null) ? null : sc.getUserComment());
  }

  protected Integer getStepTransactionIDForLineStep(Integer line, int step) {
    // helper method to get the step transaction ID from the line step so we can run approval details
    InstanceStepStatusCapsule sc = getStatusCapsuleForLineStep(line, step);
    return ((sc == null) ? null : sc.getStepTransactionID());
  }

  protected String getStepType(int step) {
    // there's obviously no step type if there is no packet
    return (getStatusTabPacket() == null) ?
        null : getStatusTabPacket().getStepType(step);
  }

  /**
   * This method will retrieve the sequence of the step at the specified list index
   */
  public Integer getStepSeq(int step) {
    // there's obviously no steps if there's no packet
    return (getStatusTabPacket() == null) ?
        null : getStatusTabPacket().getStepSeq(step);
  }

  /**
   * This method will retrieve the label of the step at the specified list index
   */
  public String getStepLabel(int step) {
    // there's obviously no steps if there's no packet
    return (getStatusTabPacket() == null) ?
        null : getStatusTabPacket().getStepLabel(step);
  }

  public String getStepLabel(String uniqueStepID) {
    // there's obviously no steps if there's no packet
    return (getStatusTabPacket() == null) ?
        null : (String)getStatusTabPacket().getStepInfo(uniqueStepID).getFieldAt(StepInfoCapsule.STEP_LABEL);
  }


  /**
   * returns the step ID from the packet via the pseudo sort order
   */
  public Integer getStepID(int step) {
    // there's obviously no steps if there's no packet
    return (getStatusTabPacket() == null) ?
        null : getStatusTabPacket().getStepID(step);
  }

  public Integer getStepID(String uniqueStepID) {
    // there's obviously no steps if there's no packet
    return (getStatusTabPacket() == null) ? 
        null : (Integer)getStatusTabPacket().getStepInfo(uniqueStepID).getFieldAt(StepInfoCapsule.WORKFLOW_STEP_ID);
  }


  public String getStepName(int step) {
    // there's obviously no steps if there's no packet
    return (getStatusTabPacket() == null) ?
        null : getStatusTabPacket().getStepName(step);
  }

  public int getNumberOfWorkflowSteps() {
    // no packet means no steps
    return (getStatusTabPacket() == null) ?
        0 : getStatusTabPacket().getNumberOfWorkflowSteps();
  }

  protected boolean isStepImmediate (int step) {
    // Conditions count as immediate steps as well; a null packet here throws.
    return getStatusTabPacket().getStepInfo(step).isStepImmediate() || "CONDITION".equals(getStepType(step));
  }



  public Integer getIDForStep(int step) {
    return (getStatusTabPacket() == null) ?
        null : getStatusTabPacket().getStepInfo(step).getStepID();
  }

  public String getUniqueStepIdentifierForStep(int step) {
    return (getStatusTabPacket() == null) ?
        null : getStatusTabPacket().getStepInfo(step).getUniqueStepIdentifier();
  }

  public Integer getStepForUniqueStepIdentifier(String uniqueStepIdentifier) {
    return (getStatusTabPacket() == null) ?
        null : getStatusTabPacket().getStepInfo(uniqueStepIdentifier).getPseudoSortOrder();
  }


  public Integer getSeqForStep(int step) {
    return (getStatusTabPacket() == null) ?
        null : (Integer) getStatusTabPacket().getStepInfo(step).getFieldAt(StepInfoCapsule.SORT_ORDER);
  }

  public Validation getValidationForStep(int step) {
    Validation val = null;
    try {
      // Unlike the unique ID variant, this always reloads and overwrites the cached validation; a
      // null packet here throws.
      Integer valID = (Integer) getStatusTabPacket().getStepInfo(step).getFieldAt(StepInfoCapsule.RESULT_VALIDATION_ID);
      val = (Validation) Home.load(Validation.class, valID, SessionManager.serverCon);
      getStatusTabPacket().getStepInfo(step).setValidation(val);
    } catch (AppException e) {
      CLOptionPane.showMessageDialog (statusTab, e);
    }

    return val;
  }

  public Validation getValidationForUniqueStepID(String uniqueStepID) {
    Validation val = (getStatusTabPacket() == null) ?
        null : getStatusTabPacket().getStepInfo(uniqueStepID).getValidation();
    try {
      // The loaded validation is cached in the step info, so it is loaded from the server only
      // once.
      if (val == null && getStatusTabPacket() != null) {
        Integer valID = (Integer) getStatusTabPacket().getStepInfo(uniqueStepID).getFieldAt(StepInfoCapsule.RESULT_VALIDATION_ID);
        val = (Validation) Home.load(Validation.class, valID, SessionManager.serverCon);
        getStatusTabPacket().getStepInfo(uniqueStepID).setValidation(val);
      }
    } catch (AppException e) {
      CLOptionPane.showMessageDialog (statusTab, e);
    }

    return val;
  }

  public String getApprovalMethodCodeForStep(int step) {
    return (getStatusTabPacket() == null) ?
        null : (String) getStatusTabPacket().getStepInfo(step).getFieldAt(StepInfoCapsule.APPROVALS_REQUIRED_CODE);
  }

  public String getApprovalMethodCodeForUniqueStepID(String uniqueStepID) {
    return (getStatusTabPacket() == null) ?
        null : (String) getStatusTabPacket().getStepInfo(uniqueStepID).getFieldAt(StepInfoCapsule.APPROVALS_REQUIRED_CODE);
  }

  public String getApprovalMethodForStep(int step) {
    return (getStatusTabPacket() == null) ?
        null : (String) getStatusTabPacket().getStepInfo(step).getFieldAt(StepInfoCapsule.APPROVALS_REQUIRED);
  }

  public String getApprovalMethodForUniqueStepID(String uniqueStepID) {
    return (getStatusTabPacket() == null) ?
        null : (String) getStatusTabPacket().getStepInfo(uniqueStepID).getFieldAt(StepInfoCapsule.APPROVALS_REQUIRED);
  }

  public Integer getContextValueForStep(int step) {
    Integer wc = (getStatusTabPacket() == null) ?
        null : getStatusTabPacket().getStepInfo(step).getWorkflowCommandID();
    return wc;
  }

  public String getReleaseIsRequiredFlag(Integer workflowStepID) {
    try {
      return SessionManager.wfPlugin.getReleaseIsRequiredFlag(workflowStepID);
    } catch (Exception e) {
      CLOptionPane.showMessageDialog(statusTab, e);
    }
    // Returns N if the server call fails.
    return "N";
  }

  public boolean doesContextValueHaveParameterSet(Integer context) {
    boolean ret = false;
    if (context != null) {
      // Context values 2, 7 and 11 always have a parameter set; 6 has one only when no positive
      // release reference holds the package.
      if ("2".equals(context.toString()) ||
          "7".equals(context.toString()) ||
          "11".equals(context.toString())) {
        ret =  true;
      } else if ("6".equals(context.toString())) {
        try {
          ret = (! SessionManager.wfPlugin.hasValidReference (
            new Integer(1),                                 // POSITIVE reference
            getWorkflowSource().getWorkflowSourceID(),      // source ID
            DBConstants.REF_PKG_CONTAINED_IN_RELEASE        // reference type, release is holding a package
          ));                                               // note the complement is what we really want
        } catch (Exception e) {
          CLOptionPane.showMessageDialog(statusTab, e);
        }
      }
    }

    return ret;
  }

  protected boolean doesStepHaveEnvironments(Integer workflowStepID) {
    return getStatusTabPacket().getStepInfo(workflowStepID).doesStepHaveEnvironments();
  }

  public boolean areStepDataEnabled(Integer workflowStepID)
      throws RemoteException, AppException {
    return (!doesStepHaveEnvironments(workflowStepID) ||
            SessionManager.wfPlugin.areEnvironmentsEnabled(workflowStepID));
  }

  public abstract Integer getLineIDFromCell(CellObject cell);

  public abstract int getLineFromCell(CellObject cell);

  public abstract int getStepFromCell(CellObject cell);

  protected abstract void updateStepsDisplayed();

  public List getCurrentSteps() {
    return (getStatusTabPacket() == null) ?
        null : getStatusTabPacket().getCurrentSteps();
  }

  public boolean isShowingAllSteps() {
    return SessionManager.getUserProfiles().isShowingAllSteps();
  }

  public int[] getVisibleSteps() {
    // Computed on first use only; a null packet leaves visibleSteps null.
    if (visibleSteps == null && getStatusTabPacket() != null) {
      new VisibleSteps().determineVisibleSteps();
    }
    return visibleSteps;
  }

  public int[] getAllPossibleVisibleSteps() {
    // Every path of determineVisibleSteps replaces the array instead of changing it in place, so
    // this saved reference is not disturbed by the call below.
    int[] realVisibleSteps = visibleSteps;
    // determineVisibleSteps writes the visibleSteps field, so the real value is saved before and
    // restored after; passing false keeps children of collapsed parents in the result.
    new VisibleSteps().determineVisibleSteps(false);
    int[] possibleVisibleSteps = visibleSteps;
    visibleSteps = realVisibleSteps;
    return possibleVisibleSteps;
  }

  /**
   * Returns the step info for the given workflow step ID; the unique step ID
   * is not used.
   */
  public StepInfoCapsule getStepInfoCapsule(Integer wfStepId, String uniqueWFStepId) {
    WFStatusPanelQueryPacket statusTabPacket = getStatusTabPacket();
    // The unique step ID argument is not used in the lookup.
    StepInfoCapsule stepInfoCapsule = statusTabPacket.getStepInfo(wfStepId);
    return stepInfoCapsule;
  }

  public boolean isShowTraversedSteps() {
    return SessionManager.getUserProfiles().isShowTraversedSteps();
  }

  public boolean isShowImmediateSteps() {
    return SessionManager.getUserProfiles().isShowImmediateSteps();
  }

  public void collapseSubWorkflowSteps(Integer step, boolean allSteps) {
    // If step is a parent and currently expanded, then shrink it
    if (getStatusTabPacket().isParent(step) && getStatusTabPacket().isParentExpanded(step)) {
      List children;
      // The flags look reversed: false removes all descendants via getAllChildren, true only the
      // direct children.
      if (!allSteps) {
        children = getStatusTabPacket().getAllChildren(step);
      } else {
        children = getStatusTabPacket().getChildren(step);
      }
      if (children != null) {
        List vs = new ArrayList();
        for (int i = 0; i < visibleSteps.length; i++) {
          vs.add(i, new Integer(visibleSteps[i]));
        }

        for (int i = 0; i < children.size(); i++) {
          // Removes by Integer value rather than by index, since children holds Integer step
          // positions.
          vs.remove(children.get(i));
        }
        visibleSteps = new int[vs.size()];
        for (int i = 0; i < vs.size(); i++) {
          visibleSteps[i] = ((Integer) vs.get(i)).intValue();
        }
        // Collapsing may leave steps that are shown only when active, so they are filtered again
        // before the parent is marked collapsed.
        removeNonActiveSteps();
        getStatusTabPacket().setStepExpanded(step, "N");
      }
    }
  }

  public void expandSubWorkflowSteps(Integer step, boolean allSteps) {
    // if step is a parent and currently NOT expanded, then expand it
    if (getStatusTabPacket().isParent(step) && (!getStatusTabPacket().isParentExpanded(step) || allSteps)) {

      List children;
      if (!allSteps) {
        children = getStatusTabPacket().getAllVisibleChildren(step);
      } else {
        children = getStatusTabPacket().getChildren(step);
      }

      List vs = new ArrayList();
      for (int i = 0; i < visibleSteps.length; i++) {
        vs.add(i, new Integer(visibleSteps[i]));
      }


      // Check if substep (children) are already visible. If so, then do nothing
      if (vs.contains(children.get(0))) {
        return;
      }
      // If pseudo_sort_order is greater than children, then append children before that
      // otherwise just append to end
      if (isShowingAllSteps()) {
        // Each child is inserted before the first larger visible step, keeping visibleSteps in
        // ascending order; for example visible 1, 2, 7 with child 5 gives 1, 2, 5, 7.
        for (int i = 0; i < children.size(); i++) {
          boolean inserted = false;
          for (int j = 0; j < vs.size(); j++) {
            if (((Integer) vs.get(j)).intValue() > ((Integer) children.get(i)).intValue()) {
              vs.add(j, children.get(i));
              inserted = true;
              break;
            }
          }
          if (!inserted) {
            vs.add(children.get(i));
          }
        }
      } else {

        List currUniqueIDSteps = getCurrentSteps();
        List currSteps = new ArrayList();
        for (int i=0; i<currUniqueIDSteps.size(); i++) {
          currSteps.add( getStepForUniqueStepIdentifier((String)currUniqueIDSteps.get(i)));
        }

        List travSteps = new ArrayList();
        if (isShowTraversedSteps()) {
          List travUniqueIDSteps = getStatusTabPacket().getTraversedSteps();
          if (travUniqueIDSteps != null) {
            for (int i=0; i<travUniqueIDSteps.size(); i++ ) {
              travSteps.add( getStepForUniqueStepIdentifier((String)travUniqueIDSteps.get(i)));
            }
          }
        }

        List travCurrSteps = new ArrayList();
        for (int i = 0; i < currSteps.size(); i++) {
          travCurrSteps.add(currSteps.get(i));
        }
        if (travSteps != null) {
          for (int i = 0; i < travSteps.size(); i++) {
            // Traversed steps that are also current are added once, so the combined list has no
            // duplicates.
            if (!currSteps.contains(travSteps.get(i))) {
              travCurrSteps.add(travSteps.get(i));
            }
          }
        }
        // We want to add only the unique steps in sorted order
        List travCurrChildren = new ArrayList();
        for (int i = 0; i < travCurrSteps.size(); i++) {
          if (children.contains(travCurrSteps.get(i))) {
            // Immediate children are added only when immediate steps are shown or the child is
            // current, matching the rule used when visibility is first determined.
            if (isShowImmediateSteps() || !isStepImmediate((Integer)travCurrSteps.get(i)) || currSteps.contains(travCurrSteps.get(i))) {
              travCurrChildren.add(travCurrSteps.get(i));
            }
          }
        }

        for (int i = 0; i < travCurrChildren.size(); i++) {
          boolean inserted = false;
          for (int j = 0; j < vs.size(); j++) {
            // if children are already in the list,
            // just break since we're done
            if (((Integer) vs.get(j)).intValue() == ((Integer) travCurrChildren.get(i)).intValue()) {
              inserted = true;
              break;
            } else if (((Integer) vs.get(j)).intValue() > ((Integer) travCurrChildren.get(i)).intValue()) {
              vs.add(j, travCurrChildren.get(i));
              inserted = true;
              break;
            }
          }
          if (!inserted) {
            vs.add(travCurrChildren.get(i));
          }
        }
      }

      visibleSteps = new int[vs.size()];
      for (int i = 0; i < vs.size(); i++) {
        visibleSteps[i] = ((Integer) vs.get(i)).intValue();
      }
      removeNonActiveSteps();
      // Recorded after visibleSteps is rebuilt so later collapse calls see this parent as
      // expanded.
      getStatusTabPacket().setStepExpanded(step, "Y");
    }
  }

  /**
   * Removes the visible steps that are shown only when active but are not current.
   */
  private void removeNonActiveSteps() {
    List vs = new ArrayList(visibleSteps.length);
    for (int i = 0; i < visibleSteps.length; i++) {
      vs.add(new Integer(visibleSteps[i]));
    }

    StepInfoCapsule[] stepInfo = getStatusTabPacket().getStepInfo();
    List currSteps = getCurrentSteps();
    if (currSteps == null) {
      currSteps = new ArrayList();
    }

    // We're going to look through the visible steps, to make sure they're active
    for (int j = vs.size() -1; j >= 0; j--) {
      String uniqueID = getUniqueStepIdentifierForStep(((Integer)vs.get(j)).intValue());
      // The step info array is indexed by the visible step value, which assumes visibleSteps holds
      // pseudo sort orders matching array positions.
      StepInfoCapsule cap = stepInfo[((Integer)vs.get(j)).intValue()];
      String displayType = (String)cap.getFieldAt(StepInfoCapsule.DISPLAY_TYPE_CODE);
      // Check if the step is in the current step, if so leave it alone
      if (currSteps.indexOf(uniqueID) == -1 && displayType.equals("ONLY_WHEN_ACTIVE")) {
        // If the Step is type Workflow, its sub-steps are removed with it
        if (cap.getFieldAt(StepInfoCapsule.STEP_TYPE_CODE).equals("WORKFLOW")) {
          // find all the subsubsteps
          List children = getStatusTabPacket().getAllChildren(((Integer)vs.get(j)));
          for (int k = 0; k < children.size(); k++) {
            // vs holds Integer pseudo sort orders, so remove(Object) is used here and removes by
            // value, not by index.
            vs.remove(children.get(k));
          }
        }
        // remove(int) removes the entry at position j itself; mixing it with the remove(Object)
        // calls above depends on Integer vs int overloads.
        vs.remove(j);
      }
    }

    visibleSteps = new int[vs.size()];
    for (int i = 0; i < vs.size(); i++) {
      visibleSteps[i] = ((Integer) vs.get(i)).intValue();
    }
  }


  /**
   * Works out which steps are visible to the user.
   */
  private class VisibleSteps {
    private Hashtable visibleStepsHash;
    private int numVisibleSteps;

    public void determineVisibleSteps() {
      determineVisibleSteps(true);
    }

    public void determineVisibleSteps(boolean hideUnexpandedChildren) {
      int totalNumSteps = getStatusTabPacket().getNumberOfWorkflowSteps();
      if (isShowingAllSteps()) {
        // put all of the indexes into the visible list, need to get the packet's step information and go

        visibleSteps = new int[totalNumSteps];
        for (int i = 0; i < totalNumSteps; i++) {
          visibleSteps[i] = i;
        }
        if (hideUnexpandedChildren) {
          removeNonVisibleSubWorkflowSteps();
        }
      } else {
        try {
          numVisibleSteps = 0;
          // Fresh hash and count on each run, so the MarkedAllSteps total starts from zero.
          visibleStepsHash = new Hashtable(totalNumSteps);

          // Add the current Steps to the visible Steps list
          markCurrentStepsAsShown();

          // If we're showing traversed steps, then add them to the visible steps
          if (isShowTraversedSteps()) {
            markTraversedStepsAsShown();
          }

          // If it's in the hashtable, then it should be shown, add it to ouput list
          List vs = new ArrayList();
          for (int i = 0; i < totalNumSteps; i++) {
            Boolean bShow = (Boolean) visibleStepsHash.get(getUniqueStepIdentifierForStep(i));
            if (bShow != null &&
            // current steps are shown even when immediate
                (bShow.booleanValue() || isShowImmediateSteps() || !isStepImmediate(i))) {
              vs.add(new Integer(i));
            }
          }

          // Now put the elements into the global var
          numVisibleSteps = vs.size();
          visibleSteps = new int[numVisibleSteps];
          for (int i = 0; i < vs.size(); i++) {
            visibleSteps[i] = ((Integer) vs.get(i)).intValue();
            // Default is to set all of these steps to be expanded
            getStatusTabPacket().setParentExpanded( (Integer) vs.get(i), "Y");
          }
        } catch (MarkedAllStepsException e) {
          // if show immediate is false, then don't show the immediates
          if (isShowImmediateSteps()) {
            // put all of the indexes into the visible list, need to get
            // the packet's step information and go

            visibleSteps = new int[totalNumSteps];
            for (int i = 0; i < totalNumSteps; i++) {
              visibleSteps[i] = i;
            }
            if (hideUnexpandedChildren) {
              removeNonVisibleSubWorkflowSteps();
            }
          } else {
            // If it's in the hashtable, then it should be shown, add it to ouput list
            List vs = new ArrayList();
            for (int i = 0; i < totalNumSteps; i++) {
              Boolean bShow = (Boolean) visibleStepsHash.get(getUniqueStepIdentifierForStep(i));
              // Without parentheses this reads as (bShow != null && bShow) || !isStepImmediate(i),
              // so every non-immediate step is kept here, marked or not; only immediate steps need
              // a true flag.
              if (bShow != null && bShow.booleanValue() || !isStepImmediate(i)) {
                vs.add(new Integer(i));
              }
            }

            // Now put the elements into the global var
            visibleSteps = new int[vs.size()];
            for (int i = 0; i < vs.size(); i++) {
              visibleSteps[i] = ((Integer) vs.get(i)).intValue();
            }

            if (hideUnexpandedChildren) {
              removeNonVisibleSubWorkflowSteps();
            }
          }
        }
      }

      // Runs on every path, so steps shown only when active drop out even when all steps are being
      // shown.
      removeNonActiveSteps();
    }

    /**
     * Removes the steps that are children of steps that are NOT expanded
     */
    private void removeNonVisibleSubWorkflowSteps() {
      List currentSteps = getCurrentSteps();
      if (currentSteps != null) {
        for (int i = 0; i < currentSteps.size(); i++) {
          // Parents of current steps are expanded first, so current steps are never hidden under a
          // collapsed parent.
          getStatusTabPacket().setParentExpanded(
            getStatusTabPacket().getStepInfo((String)currentSteps.get(i)).getPseudoSortOrder(),
            "Y");
        }
      }
      // Get list of children that should be hidden (if parents are hidden)
      List childrenToBeRemoved = getStatusTabPacket().getChildrenForNonExpandedParents();
      // Expand steps so we have a list to access dynamically
      List vs = new ArrayList();
      for (int i = 0; i<visibleSteps.length; i++) {
        vs.add(i, new Integer(visibleSteps[i]));
      }

      for (int i=0; i<childrenToBeRemoved.size(); i++) {
        // Removes by Integer value, since the list holds step positions as Integer objects.
        vs.remove(childrenToBeRemoved.get(i));
      }

      visibleSteps = new int[vs.size()];
      for (int i = 0; i < vs.size(); i++) {
        visibleSteps[i] = ((Integer) vs.get(i)).intValue();
      }
    }

    private void markCurrentStepsAsShown()
        throws MarkedAllStepsException {
      List steps = getCurrentSteps();
      if (steps != null) {
        for (int i = 0; i < steps.size(); i++) {
          markStepAsShown((String) steps.get(i), true);
        }
      }
    }

    private void markTraversedStepsAsShown()
        throws MarkedAllStepsException {
      List steps = getStatusTabPacket().getTraversedSteps();
      if (steps != null) {
        for (int i = 0; i < steps.size(); i++) {
          markStepAsShown((String) steps.get(i));
        }
      }
    }

    private void markStepAsShown(String UniqueStepIdentifier)
        throws MarkedAllStepsException {
      markStepAsShown(UniqueStepIdentifier, false);
    }

    private void markStepAsShown(String UniqueStepIdentifier, boolean showStepEvenIfImmediate)
        throws MarkedAllStepsException {
      // Only the first marking of a step counts, so a step that is both current and traversed
      // keeps the flag from its first marking (current steps are marked first, with true) and is
      // counted once toward the total.
      if (visibleStepsHash.get(UniqueStepIdentifier) == null) {
        visibleStepsHash.put(UniqueStepIdentifier, new Boolean(showStepEvenIfImmediate));
        /*
          once each and every step is accounted for in the list,
          stop marking by throwing
        */
        if ( ++numVisibleSteps >= getStatusTabPacket().getNumberOfWorkflowSteps()) {
          // Throwing ends the marking early once every step is in the hash; the catch in
          // determineVisibleSteps then treats all steps as visible, so traversed steps are never
          // marked after current steps alone already cover the whole workflow.
          throw new MarkedAllStepsException(WFStatusPanelBoss.this);
        }

      }
    }

  }
    /**
     * Thrown once every step has been marked as shown.
     */
  private static class MarkedAllStepsException
      extends AppException {
    private final WFStatusPanelBoss boss;
    public MarkedAllStepsException(WFStatusPanelBoss boss) {
      super(ResourceUtil.getMessage("KNTA_Messages", "ANY"));
      this.boss = boss;
    }
  }

  /**
   * Synchronized because the flag is set from the firing thread and cleared from the event
   * dispatch thread; the source is told only when the value actually changes.
   */
  protected synchronized void setWorkflowEngineBusy(boolean flag) {
    if (workflowEngineBusy != flag) {
      workflowEngineBusy = flag;
      workflowSource.setWorkflowBusy(flag);
      // The status bar text is reset only when the engine becomes idle; the busy text is set by
      // the callers before firing.
      if (!flag) {
        workflowSource.setStatusBarText(ResourceUtil.getMessage("KNTA_Messages", "STATUS_INIT_MESSAGE").getMessage());
      }
    }
  }

   protected boolean isWorkflowEngineBusy() {
    return workflowEngineBusy;
  }

  /**
   * The user ID used for the cell info query and for firing engine events.
   */
  protected Integer getUserID() {
    return SessionManager.getUserID();
  }

  /**
   * Whether the user may edit line steps; always true here.
   */
  protected boolean isUserWithEditAccess() {
    return true;
  }

  /**
   * Parse the security tokens, returns a boolean for whether or not the token parses
   * to true or false.  In the event of an error it will be assumed to be false!!
   */
  protected boolean parseSecurityTokens(Integer line, int step) {
    // Any failure leaves the result false, so an error denies access.
    boolean parseResult = false;
    try {
      // Multi approval steps never pass token parsing here, so this returns false for them.
      if (!getStatusTabPacket().isStepMultiApproval(step)) {
        InstanceStepStatusCapsule statusCapsule = getStatusTabPacket().getStatusCapsuleForLineStep(line, step);
        StepInfoCapsule stepInfo = getStatusTabPacket().getStepInfo(step);
        if (statusCapsule != null && stepInfo != null) {
          // An empty flag means the tokens were not parsed yet; the result is cached in the
          // capsule so the server is asked once per status.
          if (statusCapsule.getDynamicSecurityFlag().equals("")) {
            String parseFlag = SessionManager.wfPlugin.parseSecurityTokens(stepInfo, statusCapsule, getStatusTabPacket().getSecurityTokens());
            statusCapsule.setDynamicSecurityFlag(parseFlag);
            parseResult = parseFlag.equals("Y");
          } else {
            parseResult = statusCapsule.isUserInDynamicSecurity();
          }
        }
      }
    } catch (RemoteException e) {
      CLOptionPane.showMessageDialog(statusTab, e);
    } catch (AppException e) {
      CLOptionPane.showMessageDialog(statusTab, e);
    }
    return parseResult;
  }
}
