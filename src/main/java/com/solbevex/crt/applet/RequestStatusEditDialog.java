/*
 * Shows a dialog for creating or editing one request status: a name field and two yes/no groups
 * for the enabled and auto-link flags. showNewDialog or showEditDialog loads the inputs, sets the
 * state and opens the pane. A StateManager with three states (Browse, Ready to Edit, Ready to
 * Save) decides which inputs and the Save button are flagged. The inputs call requestLock, which
 * locks the loaded capsule and moves Ready to Edit to Ready to Save. Save passes the three values
 * to the parent list dialog, and origCapsule tells whether that call adds a new status (null) or
 * updates an existing one.
 */
package com.solbevex.crt.applet;

import com.solbevex.core.client.SessionManager;
import com.solbevex.core.db.LockException;
import com.solbevex.core.gui.CLDialogPane;
import com.solbevex.core.gui.CLOptionPane;
import com.solbevex.core.gui.DefaultState;
import com.solbevex.core.gui.StateException;
import com.solbevex.core.gui.StateManager;
import com.solbevex.core.gui.VetoActionException;
import com.solbevex.core.gui.beans.CLAutoLockingListener;
import com.solbevex.core.gui.beans.CLButton;
import com.solbevex.core.gui.beans.CLLabel;
import com.solbevex.core.gui.beans.CLPanel;
import com.solbevex.core.gui.beans.CLTextField;
import com.solbevex.core.gui.beans.CLYesNoBG;
import com.solbevex.core.server.AppException;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.crt.capsule.RequestStatusCapsule;
import com.solbevex.rmi.RemoteException;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;
import javax.swing.SwingConstants;

public class RequestStatusEditDialog extends CLDialogPane implements CLAutoLockingListener {

  /**
   * Builds the panel with a GridBagLayout: labels in column 0 and inputs in column 1, rows 0 to 2.
   * The layout manager places the components, so the constraints, not the setBounds calls, decide
   * where they end up.
   */
  public RequestStatusEditDialog() {
    super();

    setComponentID("IsEdDg");

    setCLFont(1);

    setLayout(new BorderLayout(0, 0));

    setSize(393, 208);

    setFont(
      new Font(
        ResourceUtil.getValue("KNTA_Resources", "DIALOG_FONT.TXT"),
        Font.PLAIN,
        12));

    statusPanel = new com.solbevex.core.gui.beans.CLPanel();

    statusPanel.setBevelStyle(7);

    statusPanel.setTitle(
      ResourceUtil.getValue("KCRT_Resources", "REQUEST_STATUS_DEFINITION_TITLE.TXT"));

    statusPanel.setComponentID("statusPanel");

    statusPanel.setCLFont(2);

    java.awt.GridBagLayout gridBagLayout = new java.awt.GridBagLayout();

    statusPanel.setLayout(gridBagLayout);

    statusPanel.setBounds(4, 4, 385, 150);

    statusPanel.setFont(
      new Font(
        ResourceUtil.getValue("KNTA_Resources", "DIALOG_FONT.TXT"),
        Font.BOLD,
        12));

    add("Center", statusPanel);

    statusNameLabel = new com.solbevex.core.gui.beans.CLLabel();

    statusNameLabel.setText(
      ResourceUtil.getValue("KCRT_Resources", "STATUS_NAME_PROMPT.TXT"));

    statusNameLabel.setComponentID("IsEdDgStatusNameLabel");

    statusNameLabel.setHorizontalAlignment(SwingConstants.RIGHT);

    statusNameLabel.setCLFont(1);

    statusNameLabel.setBounds(17, 32, 130, 15);

    statusNameLabel.setFont(
      new Font(
        ResourceUtil.getValue("KNTA_Resources", "DIALOG_FONT.TXT"),
        Font.PLAIN,
        12));

    statusNameLabel.setRequired(true);

    GridBagConstraints gbc;

    gbc = new GridBagConstraints();

    gbc.gridx = 0;

    gbc.gridy = 0;

    gbc.anchor = java.awt.GridBagConstraints.EAST;

    gbc.fill = java.awt.GridBagConstraints.HORIZONTAL;

    gbc.insets =
      new Insets(
        10,
        10,
        5,
        5);

    ((GridBagLayout) (statusPanel.getLayout())).setConstraints(
      statusNameLabel,
      gbc);

    statusPanel.add(statusNameLabel);

    statusEnabledLabel = new com.solbevex.core.gui.beans.CLLabel();

    statusEnabledLabel.setText(
      ResourceUtil.getValue("KNTA_Resources", "ENABLED_PROMPT.TXT"));

    statusEnabledLabel.setComponentID("IsEdDgStatusEnabledLabel");

    statusEnabledLabel.setHorizontalAlignment(SwingConstants.RIGHT);

    statusEnabledLabel.setCLFont(1);

    statusEnabledLabel.setBounds(17, 68, 130, 15);

    statusEnabledLabel.setFont(
      new Font(
        ResourceUtil.getValue("KNTA_Resources", "DIALOG_FONT.TXT"),
        Font.PLAIN,
        12));

    gbc = new GridBagConstraints();

    gbc.gridx = 0;

    gbc.gridy = 1;

    gbc.anchor = java.awt.GridBagConstraints.EAST;

    gbc.fill = java.awt.GridBagConstraints.HORIZONTAL;

    gbc.insets =
      new Insets(
        5,
        10,
        5,
        5);

    ((GridBagLayout) (statusPanel.getLayout())).setConstraints(
      statusEnabledLabel,
      gbc);

    statusPanel.add(statusEnabledLabel);

    statusUserMaintainableLabel = new com.solbevex.core.gui.beans.CLLabel();

    statusUserMaintainableLabel.setText(
      ResourceUtil.getValue("KCRT_Resources", "AUTO_LINK_PROMPT.TXT"));

    statusUserMaintainableLabel.setComponentID(
      "IsEdDgStatusUserMaintainableLabel");

    statusUserMaintainableLabel.setHorizontalAlignment(SwingConstants.RIGHT);

    statusUserMaintainableLabel.setCLFont(1);

    statusUserMaintainableLabel.setBounds(17, 113, 130, 15);

    statusUserMaintainableLabel.setFont(
      new Font(
        ResourceUtil.getValue("KNTA_Resources", "DIALOG_FONT.TXT"),
        Font.PLAIN,
        12));

    gbc = new GridBagConstraints();

    gbc.gridx = 0;

    gbc.gridy = 2;

    gbc.anchor = java.awt.GridBagConstraints.EAST;

    gbc.fill = java.awt.GridBagConstraints.HORIZONTAL;

    gbc.insets =
      new Insets(
        5,
        10,
        5,
        5);

    ((GridBagLayout) (statusPanel.getLayout())).setConstraints(
      statusUserMaintainableLabel,
      gbc);

    statusPanel.add(statusUserMaintainableLabel);

    statusNameTextField = new com.solbevex.core.gui.beans.CLTextField();

    statusNameTextField.setComponentID("IsEdDgStatusNameTextField");

    statusNameTextField.setBounds(152, 30, 216, 19);

    statusNameTextField.setFont(
      new Font(
        ResourceUtil.getValue("KNTA_Resources", "DIALOG_FONT.TXT"),
        Font.PLAIN,
        12));

    // The int is a packed RGB value, 0xFFFFFF, so the name field gets a white background.
    statusNameTextField.setBackground(new Color(16777215));

    statusNameTextField.setLengthConstraintEnabled(true);

    // The literal 80 equals MAX_NAME_LENGTH but is not tied to it, so a change to one needs the
    // same change to the other.
    statusNameTextField.setLengthConstraint(80);

    gbc = new GridBagConstraints();

    gbc.gridx = 1;

    gbc.gridy = 0;

    gbc.weightx = 1;

    gbc.anchor = java.awt.GridBagConstraints.WEST;

    gbc.fill = java.awt.GridBagConstraints.HORIZONTAL;

    gbc.insets =
      new Insets(10, 0, 5, 10);

    ((GridBagLayout) (statusPanel.getLayout())).setConstraints(
      statusNameTextField,
      gbc);

    statusPanel.add(statusNameTextField);

    statusEnabledYesNoBG = new com.solbevex.core.gui.beans.CLYesNoBG();

    statusEnabledYesNoBG.setComponentID("IsEdDgStatusEnabledYesNoBG");

    statusEnabledYesNoBG.setCLFont(1);

    statusEnabledYesNoBG.setBounds(162, 59, 104, 33);

    statusEnabledYesNoBG.setFont(
      new Font(
        ResourceUtil.getValue("KNTA_Resources", "DIALOG_FONT.TXT"),
        Font.PLAIN,
        12));

    gbc = new GridBagConstraints();

    gbc.gridx = 1;

    gbc.gridy = 1;

    gbc.anchor = java.awt.GridBagConstraints.WEST;

    gbc.fill = java.awt.GridBagConstraints.NONE;

    gbc.insets =
      new Insets(
        5,
        10,
        5,
        10);

    ((GridBagLayout) (statusPanel.getLayout())).setConstraints(
      statusEnabledYesNoBG,
      gbc);

    statusPanel.add(statusEnabledYesNoBG);

    statusMaintainYesNoBG = new com.solbevex.core.gui.beans.CLYesNoBG();

    statusMaintainYesNoBG.setComponentID("IsEdDgStatusMaintainYesNoBG");

    statusMaintainYesNoBG.setCLFont(1);

    statusMaintainYesNoBG.setBounds(162, 102, 104, 33);

    statusMaintainYesNoBG.setFont(
      new Font(
        ResourceUtil.getValue("KNTA_Resources", "DIALOG_FONT.TXT"),
        Font.PLAIN,
        12));

    gbc = new GridBagConstraints();

    gbc.gridx = 1;

    gbc.gridy = 2;

    gbc.anchor = java.awt.GridBagConstraints.WEST;

    gbc.fill = java.awt.GridBagConstraints.NONE;

    gbc.insets =
      new Insets(
        5,
        10,
        10,
        10);

    ((GridBagLayout) (statusPanel.getLayout())).setConstraints(
      statusMaintainYesNoBG,
      gbc);

    statusPanel.add(statusMaintainYesNoBG);

    // setupButtons must run before setupStateManager, because the state manager registers
    // saveButton, which stays null until setupButtons assigns it.
    setupButtons();

    setupStateManager();

    setupAutoLocking();

  }
  /**
   * saveButton_actionPerformed calls methods on parentComponent, so a dialog that saves must be
   * built with this constructor.
   */
  public RequestStatusEditDialog(RequestStatusListDialog parent) {
    this();
    parentComponent = parent;
  }
  /*
   * Implements CLAutoLockingListener
   */
  public void requestLock(Object source) throws LockException {
    // Called back by the three inputs registered in setupAutoLocking. It acts only in Ready to
    // Edit; in Browse and Ready to Save it does nothing, so once the record is locked, later edits
    // do not lock it again.
    int state = stateManager.getState();
    if (state == READY_EDIT) {
      try {
        if (origCapsule != null)
          SessionManager.lock(origCapsule);

        // The state changes only after the lock succeeds. If SessionManager.lock throws, the
        // dialog stays in Ready to Edit and the next edit retries the lock.
        setState(READY_SAVE);
        setStatusbarLabel(ResourceUtil.getMessage("KNTA_Messages", "STATUS_INIT_MESSAGE").getMessage());
      }
      catch (AppException ae) {
        throw new LockException(ae);
      }
      catch (RemoteException re) {
        throw new LockException(re);
      }
    }
  }
  /**
   * A null origCapsule marks a new status, so Save will call addRequestStatusCapsule. The dialog
   * starts in Ready to Save because there is no existing record to lock.
   */
  public void showNewDialog(String label) {
    saveButton.setText(ResourceUtil.getValue("KNTA_Resources", "SAVE_BUTTON_CAPTION.TXT"));
    origCapsule = null;
    setState(READY_SAVE);
    setStatusbarLabel(ResourceUtil.getMessage("KNTA_Messages", "STATUS_INIT_MESSAGE").getMessage());
    setupDefaultData();
    showDialogPane(label, DIALOG_WIDTH, DIALOG_HEIGHT);
  }
  public void showEditDialog(String label, RequestStatusCapsule cap) {
    saveButton.setText(ResourceUtil.getValue("KNTA_Resources", "SAVE_BUTTON_CAPTION.TXT"));
    // Seeded statuses and users without the unlock privilege only browse
    if (SessionManager.canUserUnlock(1042)
      && !RequestStatusListDialog.isSeeded(cap))
      setState(READY_EDIT);
    else
      setState(BROWSE);

    setStatusbarLabel(ResourceUtil.getMessage("KNTA_Messages", "STATUS_INIT_MESSAGE").getMessage());
    // Keeping the capsule makes requestLock lock it and makes Save update it instead of adding a
    // new status.
    origCapsule = cap;
    // Each input is filled from its own column of the capsule: name, enabled flag and auto-link
    // flag.
    statusNameTextField.setData(cap.getFieldAt(RequestStatusCapsule.STATUS_NAME));
    statusEnabledYesNoBG.setData(cap.getFieldAt(RequestStatusCapsule.ENABLED_FLAG));
    statusMaintainYesNoBG.setData(cap.getFieldAt(RequestStatusCapsule.AUTO_LINK_FLAG));

    showDialogPane(label, DIALOG_WIDTH, DIALOG_HEIGHT);
  }
  /**
   * One listener serves all three buttons and picks the handler by comparing the event source.
   */
  class SymAction implements ActionListener {
    public void actionPerformed(ActionEvent event) {
      Object object = event.getSource();
      if (object == cancelButton)
        cancelButton_actionPerformed(event);
      else if (object == saveButton)
        saveButton_actionPerformed(event);
      else if (object == okButton)
        okButton_actionPerformed(event);
    }
  }
  /**
   * Acts only in Ready to Save; in any other state a press is ignored. Example: in a new dialog
   * the first Save adds the status and stores the returned capsule, then moves to Ready to Edit. A
   * second Save does nothing until an edit goes through requestLock. If the parent vetoes, the
   * status bar shows the save message followed by the failure message, and the state stays Ready
   * to Save so the user can try again.
   */
  void saveButton_actionPerformed(ActionEvent event) {
    if (stateManager.getState() == READY_SAVE) {
      try {
        if (origCapsule != null) {
          parentComponent.updateRequestStatusCapsule(
            origCapsule,
            statusNameTextField.getData(),
            statusEnabledYesNoBG.getData(),
            statusMaintainYesNoBG.getData());
          // Returning to Ready to Edit means the next edit must go through requestLock again
          // before Save is flagged.
          setState(READY_EDIT);
        } else {
          // The capsule returned here becomes origCapsule, so later saves update this status
          // instead of adding a duplicate.
          origCapsule =
            parentComponent.addRequestStatusCapsule(
              statusNameTextField.getData(),
              statusEnabledYesNoBG.getData(),
              statusMaintainYesNoBG.getData());
          setState(READY_EDIT);
        }
        setStatusbarLabel(
          new StringBuffer()
            .append(
              ResourceUtil.getMessage("KNTA_Messages", "STATUS_ACTION_SAVE").getMessage())
            .append(
              ResourceUtil.getMessage("KNTA_Messages", "STATUS_SUCCESS").getMessage())
            .toString());
      }
      catch (VetoActionException ve) {
        setStatusbarLabel(
          new StringBuffer()
            .append(
              ResourceUtil.getMessage("KNTA_Messages", "STATUS_ACTION_SAVE").getMessage())
            .append(
              ResourceUtil.getMessage("KNTA_Messages", "STATUS_FAILED").getMessage())
            .toString());
      }
    }

  }
  /**
   * Save catches its own veto, so the dialog closes even when the save failed. It also closes with
   * nothing saved when the state was not Ready to Save.
   */
  void okButton_actionPerformed(ActionEvent event) {
    saveButton_actionPerformed(event);
    cancelButton_actionPerformed(event);
  }
  void cancelButton_actionPerformed(ActionEvent event) {
    hideDialogPane();
  }
  /**
   * The three buttons come from the base pane; this method only attaches the shared SymAction to
   * them.
   */
  protected void setupButtons() {
    SymAction lSymAction = new SymAction();

    okButton = getOkButton();
    saveButton = getSaveButton();
    cancelButton = getCancelButton();

    okButton.addActionListener(lSymAction);
    saveButton.addActionListener(lSymAction);
    cancelButton.addActionListener(lSymAction);
  }
  /**
   * The state names are indexed 0 to 2 and must stay in the same order as BROWSE, READY_EDIT and
   * READY_SAVE. If registration throws a StateException, the error is shown and the children after
   * the failing one are not registered.
   */
  private void setupStateManager() {
    DefaultState d =
      new DefaultState(new String[] { "Browse", "Ready to Edit", "Ready to Save" });
    stateManager = new StateManager(d);

    try {
      // Each array has one entry per state, in the order Browse, Ready to Edit, Ready to Save.
      // Save is flagged only in Ready to Save; the three inputs are flagged in both editable
      // states and cleared in Browse.
      stateManager.addStateChild(saveButton, new int[] { 0, 0, 1 });
      stateManager.addStateChild(statusNameTextField, new int[] { 0, 1, 1 });
      stateManager.addStateChild(statusEnabledYesNoBG, new int[] { 0, 1, 1 });
      stateManager.addStateChild(statusMaintainYesNoBG, new int[] { 0, 1, 1 });
    }
    catch (StateException e) {
      CLOptionPane.showMessageDialog(this, e);
      return;
    }

  }
  /**
   * Turns on auto-locking for the three inputs and registers this dialog as their listener, which
   * is how requestLock is reached.
   */
  private void setupAutoLocking() {
    statusNameTextField.setAutoLockingEnabled(true);
    statusEnabledYesNoBG.setAutoLockingEnabled(true);
    statusMaintainYesNoBG.setAutoLockingEnabled(true);

    statusNameTextField.addAutoLockingListener(this);
    statusEnabledYesNoBG.addAutoLockingListener(this);
    statusMaintainYesNoBG.addAutoLockingListener(this);

  }
  /**
   * A new status starts with an empty name, the enabled flag set to Y and the auto-link flag set
   * to N.
   */
  private void setupDefaultData() {
    statusNameTextField.setText("");
    statusEnabledYesNoBG.setData(new String("Y"));
    statusMaintainYesNoBG.setData(new String("N"));
  }
  private void setState(int state) {
    stateManager.setState(state);
  }
  CLPanel statusPanel;
  CLLabel statusNameLabel;
  CLLabel statusEnabledLabel;
  CLLabel statusUserMaintainableLabel;
  CLTextField statusNameTextField;
  CLYesNoBG statusEnabledYesNoBG;
  CLYesNoBG statusMaintainYesNoBG;
  private RequestStatusListDialog parentComponent = null;
  private CLButton okButton;
  private CLButton cancelButton;
  private CLButton saveButton;
  private Vector serverData = null;
  /**
   * Null while a new status is unsaved; it is set by showEditDialog or by the first successful add
   * in saveButton_actionPerformed.
   */
  private RequestStatusCapsule origCapsule = null;
  protected StateManager stateManager;

  //State constants
  private static final int BROWSE = 0;
  /**
   * These values are used as indexes into the DefaultState names and the per-state arrays in
   * setupStateManager.
   */
  private static final int READY_EDIT = 1;
  private static final int READY_SAVE = 2;
  private static final int NUM_STATES = 4;

  /**
   * Passed to showDialogPane by both show methods.
   */
  private static final int DIALOG_WIDTH = 400;
  private static final int DIALOG_HEIGHT = 265;

	/**
	 * Maximum status name length
	 */
	public static final int MAX_NAME_LENGTH = 80;
}
