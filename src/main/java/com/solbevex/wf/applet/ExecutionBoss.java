/*
 * Connects an execution editing dialog to the workflow plugin on the server. The constructor
 * either creates a new execution capsule with user defaults, or loads an existing one, keeps the
 * passed capsule as oldCap and edits a clone. It then builds the ExecutionDialog and fills it with
 * the commands and ownership data. gatherGUIData copies dialog values into the working capsule,
 * and saveExecutionCapsule sends it with the dialog's commands and ownership data, reports the
 * result to the owning WorkflowStepSourceBoss and then continues on a fresh clone.
 */
package com.solbevex.wf.applet;

import com.solbevex.core.client.BaseBoss;
import com.solbevex.core.client.SessionManager;
import com.solbevex.core.db.LockException;
import com.solbevex.core.gui.beans.CLCommonGuiMethods;
import com.solbevex.core.gui.dp.DynamicPanel;
import com.solbevex.core.packet.TablePacket;
import com.solbevex.core.server.AppException;
import com.solbevex.core.util.CapsuleUtils;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.InvalidDataException;
import com.solbevex.core.util.Message;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.rmi.RemoteException;
import com.solbevex.wf.capsule.ExecutionCapsule;
import com.solbevex.wf.capsule.VerifyExecutionPseudoCapsule;
import com.solbevex.wf.packet.ExecutionReturnPacket;
import com.solbevex.wf.packet.ExecutionSavePacket;

/**
 * Boss for the execution GUI - handles events and changes eCap as necessary
 */
public class ExecutionBoss extends BaseBoss {

  /**
   * Last saved or loaded capsule; while it is null, saveExecutionCapsule reports the execution as
   * added rather than updated.
   */
  private ExecutionCapsule oldCap = null;
  private ExecutionCapsule eCap = null;

  private WorkflowStepSourceBoss wBoss = null;
  private ExecutionDialog eDialog;

  public static final int FULL_EDITING_ALLOWED = 1;
  public static final int FULL_EDITING_DISALLOWED = 2;
  private boolean fullEditingAllowed;

  /**
   * The save packet combines the capsule, the dialog's commands table and the ownership data, and
   * the server's reply is applied to all three before the owning boss is notified.
   */
  public void saveExecutionCapsule() throws AppException, RemoteException {
    eCap.setExecutionTypeChanged(eDialog.isExecutionTypeChanged());
    ExecutionSavePacket esp = new ExecutionSavePacket(eCap, getCommandsCapsule(), eDialog.getOwnershipPanel().getChildData());
    ExecutionReturnPacket erp = SessionManager.wfPlugin.saveExecution(esp);
    applyExecutionReturnPacket(erp);
    // When the reply carries no command return packets, the dialog's tables are cleared.
    if (erp.getCommandsReturnPacketArray() == null) {
      eDialog.clearTables();
    }

    if (oldCap == null) {
      wBoss.notifyAdded(eCap);
    } else {
      wBoss.notifyUpdated(oldCap, eCap);
    }
    // The saved capsule becomes the new baseline and editing continues on a clone of it, so the
    // next save is reported as an update of this state.
    oldCap = eCap;
    eCap = (ExecutionCapsule) oldCap.clone();
  }

  public boolean isUserPermitted() {
    // Requires ownership access, the unlock check on code 1008, and a capsule that is either new
    // or deletable.
    return eDialog.getOwnershipPanel().doesUserHaveAccess() && SessionManager.canUserUnlock(1008) && (eCap.isNew() || eCap.isDeletable());
  }

  public Message verifyExecution(String executionTypeCode, String execution, Integer resultValidationID) throws AppException, RemoteException {
    VerifyExecutionPseudoCapsule vCap = new VerifyExecutionPseudoCapsule(SessionManager.getUserID(), executionTypeCode, execution, resultValidationID);
    SessionManager.wfPlugin.verifyExecution(vCap);
    return ResourceUtil.getMessage("KWFL_Messages", "WF_VERIFY_EXECUTION_SUCCESS");
  }

  public void lock() throws RemoteException, LockException, AppException {
    // Locks only a capsule in update state that is not already locked, then marks it dirty so the
    // last-updated-by field is saved.
    if (eCap.isUpdate() && !eCap.isLocked()) {
      SessionManager.lock(eCap);
      eCap.setDirty(true);
      // record the locking user
      eCap.setFieldAt(ExecutionCapsule.LAST_UPDATED_BY, SessionManager.getUserID());
    }
  }

  public void unlock() throws RemoteException {
    SessionManager.unlock(eCap);
  }

  public void populateGUIComponents(CLCommonGuiMethods[] executionComponents, DynamicPanel userDataPanel) {
    populateComponents(executionComponents, eCap.getCapsuleFields());
    // A new capsule has no user data yet, so the dynamic panel is filled only for existing ones.
    if (!eCap.isNew()) {
      userDataPanel.setDPData(CapsuleUtils.getUserDataFields(eCap));
    }
  }

  public void gatherGUIData(CLCommonGuiMethods[] executionComponents, DynamicPanel userDataPanel) throws InvalidDataException {
    eCap.setCapsuleFields(gatherData(executionComponents, eCap.getCapsuleFields()));
    CodeString rvcs = (CodeString) eCap.getFieldAt(ExecutionCapsule.RESULT_VALIDATION_ID);
    // The result validation value is rebuilt as a new CodeString from its meaning and integer
    // code; a null value stays null.
    eCap.setFieldAt(ExecutionCapsule.RESULT_VALIDATION_ID, rvcs == null ? null : new CodeString(rvcs.getMeaning(), rvcs.getCodeAsInteger()));

    CapsuleUtils.setUserDataFields(eCap, userDataPanel.getDPData());
  }

  public ExecutionBoss(WorkflowStepSourceBoss wBoss) throws AppException {
    // A new execution always starts in FULL_EDITING_ALLOWED mode.
    this(wBoss, null, FULL_EDITING_ALLOWED);
  }

  public ExecutionBoss(WorkflowStepSourceBoss wBoss, ExecutionCapsule eCap, int editingMode) throws AppException {
    this.wBoss = wBoss;

    try {
      if (eCap == null) {
        this.eCap = new ExecutionCapsule();
        this.eCap.setDefaultValues(SessionManager.getUserID());
        switch (editingMode) {
          case FULL_EDITING_ALLOWED:
            // Full editing is allowed only in this mode and only when IN_USE_FLAG is "N"; every
            // other mode value turns it off.
            fullEditingAllowed = this.eCap.getFieldAt(ExecutionCapsule.IN_USE_FLAG).equals("N");
            break;
          case FULL_EDITING_DISALLOWED:
            fullEditingAllowed = false;
            break;
          default:
            fullEditingAllowed = false;
        }
        eDialog = new ExecutionDialog(this);
      } else {
        // The existing capsule is reloaded from the server, and the reply supplies its
        // commands-defined value, the commands table and the ownership data.
        ExecutionSavePacket esp = SessionManager.wfPlugin.loadExecution(eCap);
        oldCap = eCap;
        this.eCap = (ExecutionCapsule) eCap.clone();
        this.eCap.setCommandsDefined(esp.getExecutionCapsule().getCommandsDefined());
        switch (editingMode) {
          case FULL_EDITING_ALLOWED:
            fullEditingAllowed = this.eCap.getFieldAt(ExecutionCapsule.IN_USE_FLAG).equals("N");
            break;
          case FULL_EDITING_DISALLOWED:
            fullEditingAllowed = false;
            break;
          default:
            fullEditingAllowed = false;
        }
        eDialog = new ExecutionDialog(this);
        // This must come after the dialog is created, because both the commands table and the
        // ownership panel live in the dialog.
        setCommandsCapsule(esp.getCommandsCapsule());

        eDialog.getOwnershipPanel().setChildData(esp.getOwnershipData());
      }
    } catch (RemoteException ex) {
      // Remote failures reach the caller as AppException, the only checked exception the
      // constructor declares.
      throw new AppException(ex);
    }
  }

  public WorkflowStepSourceBoss getWorkflowStepSourceBoss() {
    return wBoss;
  }

  public ExecutionCapsule getExecutionCapsule() {
    return eCap;
  }

  public boolean isFullEditingAllowed() {
    return fullEditingAllowed;
  }

  public void setCommandsCapsule(TablePacket commands) {
    eDialog.setCommandsCapsule(commands);
  }

  public TablePacket getCommandsCapsule() {
    return eDialog.getCommandsCapsule();
  }

  public ExecutionDialog getExecutionDialog() {
    return eDialog;
  }

  /**
   * The server reply is split three ways: to the capsule, to the dialog's command tables and to
   * the ownership panel.
   */
  public void applyExecutionReturnPacket(ExecutionReturnPacket erp) {
    eCap.applyReturnPacket(erp);
    eDialog.applyCommandReturnPacket(erp.getCommandsReturnPacketArray());
    eDialog.getOwnershipPanel().applyReturnData(erp.getOwnershipReturnData());
  }
}
