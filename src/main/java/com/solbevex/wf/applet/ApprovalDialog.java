/*
 * Builds and drives a tabbed dialog for creating or editing an approval, with a decision tab of
 * form fields, an ownership tab, a dynamic user-data tab and a references tab loaded on first
 * view. Field values travel between the widgets and the ApprovalBoss through the guiComponents
 * array, indexed by ApprovalCapsule column position: the boss fills the widgets before an edit
 * dialog opens and gathers them back on save. A three-state StateManager gates saving. The first
 * edit of any auto-locking widget calls requestLock, which locks the capsule and moves from Ready
 * to Edit to Ready to Save. Saving validates every tab in turn, stores the capsule and returns to
 * Ready to Edit.
 */
package com.solbevex.wf.applet;

import com.solbevex.core.client.SessionManager;
import com.solbevex.core.client.ValidationManager;
import com.solbevex.core.db.EntityInfo;
import com.solbevex.core.db.LockException;
import com.solbevex.core.gui.CLDialogPane;
import com.solbevex.core.gui.CLOptionPane;
import com.solbevex.core.gui.DefaultState;
import com.solbevex.core.gui.EntitySecurityPanel;
import com.solbevex.core.gui.ReferenceListPanel;
import com.solbevex.core.gui.StateException;
import com.solbevex.core.gui.StateManager;
import com.solbevex.core.gui.StatusBarStateChanger;
import com.solbevex.core.gui.VetoActionException;
import com.solbevex.core.gui.beans.CLAutoCompTextField;
import com.solbevex.core.gui.beans.CLAutoCompletePanel;
import com.solbevex.core.gui.beans.CLAutoLockingListener;
import com.solbevex.core.gui.beans.CLButton;
import com.solbevex.core.gui.beans.CLComboBox;
import com.solbevex.core.gui.beans.CLCommonGuiMethods;
import com.solbevex.core.gui.beans.CLLabel;
import com.solbevex.core.gui.beans.CLPanel;
import com.solbevex.core.gui.beans.CLTabbedPane;
import com.solbevex.core.gui.beans.CLTextField;
import com.solbevex.core.gui.beans.CLValidationButtonPanel;
import com.solbevex.core.gui.beans.CLYesNoBG;
import com.solbevex.core.gui.dp.DynamicPanel;
import com.solbevex.core.packet.DPContextPacket;
import com.solbevex.core.packet.ReferenceListPacket;
import com.solbevex.core.server.AppException;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.InvalidDataException;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.rmi.RemoteException;
import com.solbevex.wf.capsule.ApprovalCapsule;
import com.solbevex.wf.gui.LayoutConstructor;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Implements CLAutoLockingListener so every editable widget, the user-data panel and the ownership
 * panel report their first change to requestLock.
 */
public class ApprovalDialog extends CLDialogPane implements CLAutoLockingListener {

  /**
   * The setup calls at the end must keep their order: setupStateManager registers the saveButton
   * that setupButtons fetches, and setupGuiDataLink and setupAutoLocking use widgets built earlier
   * in this constructor.
   */
  public ApprovalDialog(ApprovalBoss boss) {
    setComponentID("WfAdApprovalDialog");
    this.setBevelStyle(0);
    setLayout(new BorderLayout(0, 0));
    disableScroll();

    approvalTabbedPane = new CLTabbedPane();
    approvalTabbedPane.setComponentID("WfAdTabbedpane");
    // Label order must match the order the four panels are added below and the *_TAB_INDEX
    // constants, which validateComponents and dialogMadeVisible use to select or disable tabs.
    approvalTabbedPane.setTabLabels(new String[] { ResourceUtil.getValue("KWFL_Resources", "DECISION_TAB_LABEL.TXT"),
      ResourceUtil.getValue("KNTA_Resources", "OWNERSHIP_TAB_LABEL.TXT"), ResourceUtil.getValue("KNTA_Resources", "USER_DATA_TAB_LABEL.TXT"),
      ResourceUtil.getValue("KNTA_Resources", "USED_BY_TAB_LABEL.TXT") });
    approvalTabbedPane.setLayout(null);
    add("Center", approvalTabbedPane);

    approvalPanel = new CLPanel(new GridBagLayout());
    approvalPanel.setComponentID("WfAdApprovalpanel");
    approvalTabbedPane.add(approvalPanel);

    nameTextField = new CLTextField(DEFAULT_TEXT_FIELD_COLUMNS);
    nameTextField.setComponentID("WfAdTpName");
    nameLabel = makeLabel(ResourceUtil.getValue("KNTA_Resources", "NAME_LABEL.TXT"), nameTextField);
    nameLabel.setRequired(true);

    productScopeComboBox = new CLComboBox();
    productScopeComboBox.setComponentID("WfAdTpProductscopetype");
    productScopeLabel = makeLabel(ResourceUtil.getValue("KWFL_Resources", "PRODUCT_SCOPE_LABEL.TXT"), productScopeComboBox);
    productScopeLabel.setRequired(true);

    descriptionTextField = new CLTextField(DEFAULT_TEXT_FIELD_COLUMNS);
    descriptionTextField.setComponentID("WfAdTpDescription");
    descriptionLabel = makeLabel(ResourceUtil.getValue("KNTA_Resources", "DESCRIPTION_LABEL.TXT"), descriptionTextField);

    validationAutoCompTextField = new CLAutoCompTextField();
    validationAutoCompTextField.setComponentID("WfAdTpValidation");
    validationLabel = makeLabel(ResourceUtil.getValue("KNTA_Resources", "VALIDATION_LABEL.TXT"), validationAutoCompTextField);
    validationAutoCompTextField.setLabelName(validationLabel);
    validationLabel.setRequired(true);
    validationButtonPanel = new CLValidationButtonPanel(true, nameTextField);
    validationPanel = new CLAutoCompletePanel(validationLabel, validationAutoCompTextField, validationButtonPanel);

    approvalRequiredComboBox = new CLComboBox();
    approvalRequiredComboBox.setComponentID("WfAdTpApprovalsrequired");
    approvalRequiredLabel = makeLabel(ResourceUtil.getValue("KWFL_Resources", "DECISION_REQUIRED_LABEL.TXT"), approvalRequiredComboBox);
    approvalRequiredLabel.setRequired(true);

    timeoutValueTextField = new CLTextField(DEFAULT_TIMEOUT_VALUE_COLUMN);
    timeoutValueTextField.setComponentID("WfAdTpTimeoutvalue");
    timeoutValueLabel = makeLabel(ResourceUtil.getValue("KWFL_Resources", "TIMEOUT_LABEL.TXT"), timeoutValueTextField);
    timeoutUnitComboBox = new CLComboBox();
    timeoutUnitComboBox.setComponentID("WfAdTpTimeoutunit");

    iconTextField = new CLTextField(DEFAULT_TEXT_FIELD_COLUMNS);
    iconTextField.setComponentID("WfAdTpIcon");
    iconLabel = makeLabel(ResourceUtil.getValue("KWFL_Resources", "ICON_LABEL.TXT"), iconTextField);

    enabledYesNoBg = new CLYesNoBG("Y");
    enabledYesNoBg.setComponentID("WfAdTpEnabled");
    enabledLabel = makeLabel(ResourceUtil.getValue("KWFL_Resources", "DECISION_ENABLED.TXT"), enabledYesNoBg);

    // Each row puts labels in columns 0 and 3 and two-column fields beside them. Description spans
    // five columns, and validationPanel spans three because it carries its own label.
    LayoutConstructor layout = new LayoutConstructor(approvalPanel);
    addLabel(layout, nameLabel, 0, 0, 101);
    addComponent(layout, nameTextField, 1, 0, 2, 0.0, 104);
    addLabel(layout, productScopeLabel, 3, 0, 101);
    addComponent(layout, productScopeComboBox, 4, 0, 2, 0.0, 104);
    addLabel(layout, descriptionLabel, 0, 1, 101);
    addComponent(layout, descriptionTextField, 1, 1, 5, 0.0, 104);
    addComponent(layout, validationPanel, 0, 2, 3, 0.0, 104);
    addLabel(layout, approvalRequiredLabel, 3, 2, 101);
    addComponent(layout, approvalRequiredComboBox, 4, 2, 2, 0.0, 104);
    addLabel(layout, timeoutValueLabel, 0, 3, 101);
    addComponent(layout, timeoutValueTextField, 1, 3, 1, 0.0, 104);
    addComponent(layout, timeoutUnitComboBox, 2, 3, 1, 0.0, 104);
    addLabel(layout, iconLabel, 0, 4, 101);
    addComponent(layout, iconTextField, 1, 4, 2, 0.0, 104);
    addLabel(layout, enabledLabel, 3, 4, 101);
    addComponent(layout, enabledYesNoBg, 4, 4, 2, 0.0, 104);

    ownershipPanel = new EntitySecurityPanel(ResourceUtil.getValue("KWFL_Resources", "EDIT_WORKFLOWS_ACCESS_GRANT.TXT"), new Integer(
      1008));
    ownershipPanel.setEntityData(29, EntityInfo.getEntityName(29));
    ownershipPanel.setVisible(false);
    
    approvalTabbedPane.add(ownershipPanel);
    
    userdataPanel = new CLPanel(new BorderLayout(0, 0));
    userdataPanel.setComponentID("WfAdUserdatapanel");
    userdataPanel.setVisible(false);
    approvalTabbedPane.add(userdataPanel);

    referencePanel = new ReferenceListPanel();
    referencePanel.setComponentID("WfAdReferencepanel");
    referencePanel.setVisible(false);
    approvalTabbedPane.add(referencePanel);

    // References are fetched only on the first selection of the references tab. If the fetch
    // throws, initReferenceList stays false, so the next selection tries again.
    approvalTabbedPane.addChangeListener(new ChangeListener() {
      boolean initReferenceList = false;

      public void stateChanged(ChangeEvent e) {
        if (!initReferenceList && approvalTabbedPane.getSelectedComponent().equals(referencePanel)) {
          setBusy(true);
          try {
            // set up the references tab
            Integer approvalID = null;
            if (aBoss.getApprovalCapsule() != null) {
              approvalID = (Integer) aBoss.getApprovalCapsule().getFieldAt(ApprovalCapsule.APPROVAL_ID);
            }
            // A new approval has no capsule or no ID yet, so it gets an empty reference list
            // instead of a server call.
            if (approvalID == null) {
              referencePanel.init(new ReferenceListPacket());
            } else {
              referencePanel.init(SessionManager.wfPlugin.getReferenceListForApproval(approvalID));
            }
            initReferenceList = true;
          } catch (Exception ex) {
            CLOptionPane.showMessageDialog(ApprovalDialog.this, ex);
          }
          // Runs after both success and a caught exception, so the busy state is cleared in either
          // case.
          setBusy(false);
        }
      }
    });

    validationAutoCompTextField.setCompName("WfAdTpValidation");
    validationAutoCompTextField.setPlugin(SessionManager.wfPlugin);
    validationAutoCompTextField.setLabelName(validationLabel);
    productScopeComboBox.setReturnType(1);
    approvalRequiredComboBox.setReturnType(1);
    // The timeout accepts digits only, with a floor of 1.0. validateComponents checks the same
    // bound again, with its own message.
    timeoutValueTextField.setDataMaskCode("NUMERIC");
    timeoutValueTextField.setMinValue(new Double("1.0"));
    timeoutUnitComboBox.setReturnType(1);
    aBoss = boss;
    setupButtons();
    setupComboBoxes();
    setupGuiDataLink();
    setupAndLoadUserDataDP();
    setupStateManager();
    setupAutoLocking();
    setupValidation();
  }

  /**
   * The label takes the component ID of the widget it describes, so a label and its field share
   * one ID.
   */
  private CLLabel makeLabel(String label, CLCommonGuiMethods parent) {
    CLLabel newLabel = new CLLabel(label);
    newLabel.setComponentID(parent.getComponentID());
    return newLabel;
  }

  /**
   * The right inset is 6 rather than the 3 of noInsets, which leaves extra space between a label
   * and its field.
   */
  private Insets labelInsets = new Insets(3, 3, 3, 6);

  /**
   * Labels occupy a single cell with zero weights, so they keep their natural width while fields
   * take the extra space.
   */
  private void addLabel(LayoutConstructor layout, CLLabel label, int gridx, int gridy, int anchor) {
    layout.add(label, gridx, gridy, 1, 1, 0.0, 0.0, anchor, 110, labelInsets);
  }

  private Insets noInsets = new Insets(3, 3, 3, 3);

  /**
   * Defaults the anchor to 'w'. The full overload gives every field an x weight of 1.0, so fields
   * share any extra width.
   */
  private void addComponent(LayoutConstructor layout, Component component, int gridx, int gridy, int width, double weightY, int fill) {
    addComponent(layout, component, gridx, gridy, width, weightY, 'w', fill);
  }

  private void addComponent(LayoutConstructor layout, Component component, int gridx, int gridy, int width, double weightY, char anchor, int fill) {
    layout.add(component, gridx, gridy, width, 1, 1.0, weightY, anchor, fill, noInsets);
  }

  private CLTabbedPane approvalTabbedPane;
  private CLPanel approvalPanel;
  private CLLabel nameLabel;
  private CLTextField nameTextField;
  private CLLabel productScopeLabel;
  private CLComboBox productScopeComboBox;
  private CLLabel descriptionLabel;
  private CLTextField descriptionTextField;
  private CLLabel validationLabel;
  private CLAutoCompTextField validationAutoCompTextField;
  private CLLabel approvalRequiredLabel;
  private CLComboBox approvalRequiredComboBox;
  private CLLabel timeoutValueLabel;
  private CLTextField timeoutValueTextField;
  private CLComboBox timeoutUnitComboBox;
  private CLLabel iconLabel;
  private CLTextField iconTextField;
  private CLLabel enabledLabel;
  private CLYesNoBG enabledYesNoBg;
  private CLPanel userdataPanel;

  private CLAutoCompletePanel validationPanel;
  private CLValidationButtonPanel validationButtonPanel;

  private ReferenceListPanel referencePanel;
  private EntitySecurityPanel ownershipPanel;

  /**
   * Holds the widget that failed validation until setCorrectFocus runs later on the event queue.
   */
  private Component componentToFocus;

  private CLButton okButton;
  private CLButton cancelButton;
  private CLButton saveButton;

  /**
   * States are numbered by the order of names in setupStateManager's DefaultState: 0 Browse, 1
   * Ready to Edit, 2 Ready to Save.
   */
  protected StateManager stateManager;
  protected ApprovalBoss aBoss;
  protected DPContextPacket userDataContextPacket;
  protected DynamicPanel userDataDP;
  /**
   * Sized to ApprovalCapsule.COL_INFO. Only positions 6 to 14 are filled by setupGuiDataLink, and
   * the rest stay null.
   */
  protected CLCommonGuiMethods[] guiComponents;
  /**
   * True when the user-data DynamicPanel reported no content during init. dialogMadeVisible then
   * disables that tab.
   */
  private boolean isUserDataEmpty;

  /**
   * These must match the state indices defined in setupStateManager.
   */
  private static final int BROWSE = 0;
  private static final int READY_EDIT = 1;
  private static final int READY_SAVE = 2;
  private static final int USER_DATA_LENGTH = 21;

  /**
   * These indices follow the add order in the constructor: decision panel, ownership panel,
   * user-data panel, reference panel.
   */
  private static final int APPROVAL_TAB_INDEX = 0;
  private static final int OWNERSHIP_TAB_INDEX = 1;
  private static final int USER_DATA_TAB_INDEX = 2;
  private static final int USED_BY_TAB_INDEX = 3;

  /**
   * All three buttons share one listener, which dispatches on the action command.
   */
  protected void setupButtons() {

    MyActionListener myListener = new MyActionListener();
    okButton = getOkButton();
    saveButton = getSaveButton();
    cancelButton = getCancelButton();

    okButton.addActionListener(myListener);
    saveButton.addActionListener(myListener);
    cancelButton.addActionListener(myListener);
  }

  private void setupComboBoxes() {
    productScopeComboBox.setComponentID("WfAdTpProductscopetype");
    ValidationManager.load(productScopeComboBox);

    timeoutUnitComboBox.setComponentID("WfAdTpTimeoutunit");
    ValidationManager.load(timeoutUnitComboBox);

    approvalRequiredComboBox.setComponentID("WfAdTpApprovalsrequired");
    ValidationManager.load(approvalRequiredComboBox);

    // Only SELECTED events act, so the DESELECTED event of the old item is ignored. Switching to
    // "AT_LEAST_ONE" makes the timeout value required, and switching to any other value clears
    // that requirement.
    ItemListener iListener = new ItemListener() {
      public void itemStateChanged(ItemEvent event) {
        if (event.getStateChange() == ItemEvent.SELECTED) {
          Object source = event.getItemSelectable();
          if (source == approvalRequiredComboBox && approvalRequiredComboBox.getData().toString().equals("AT_LEAST_ONE")) {
            timeoutValueLabel.setRequired(true);
            timeoutValueTextField.setRequired(true, timeoutValueLabel.getText());
          } else {
            timeoutValueLabel.setRequired(false);
            timeoutValueTextField.setRequired(false);
          }
        }
      }
    };
    approvalRequiredComboBox.addItemListener(iListener);
  }

  /**
   * Positions are ApprovalCapsule columns: 6 name, 7 description, 8 product scope, 9 validation,
   * 10 timeout value, 11 timeout unit, 12 approvals required, 13 icon, 14 enabled. The boss reads
   * and writes widgets through these slots, so a new field needs its column here.
   */
  private void setupGuiDataLink() {
    guiComponents = new CLCommonGuiMethods[ApprovalCapsule.COL_INFO.length];
    guiComponents[6] = nameTextField;
    guiComponents[8] = productScopeComboBox;
    guiComponents[7] = descriptionTextField;
    guiComponents[9] = validationAutoCompTextField;
    guiComponents[12] = approvalRequiredComboBox;
    guiComponents[10] = timeoutValueTextField;
    guiComponents[11] = timeoutUnitComboBox;
    guiComponents[13] = iconTextField;
    guiComponents[14] = enabledYesNoBg;
  }

  private void setupAndLoadUserDataDP() {
    userDataContextPacket = new DPContextPacket();
    userDataContextPacket.setTableName("KWFL_APPROVALS");
    userDataContextPacket.setParameterSetType("USER_DATA");
    userDataContextPacket.setEntityTokenPrefix("DEC");
    userDataDP = new DynamicPanel();
    // A nonzero result from init turns on auto-locking for the user-data fields and mounts the
    // panel. On zero the panel is never mounted, but userDataDP stays non-null, so
    // validateComponents and disableAllComponents still call into it.
    if (userDataDP.init(SessionManager.wfPlugin, userDataContextPacket) != 0) {
      isUserDataEmpty = false;
      userDataDP.setDPAutoLockingEnabled(true);
      userDataDP.addDPAutoLockingListener(this);
      userdataPanel.add(userDataDP,"Center");
    } else {
      isUserDataEmpty = true;
    }
  }

  private void setupStateManager() {
    // The name order fixes the numeric states used by BROWSE, READY_EDIT and READY_SAVE.
    DefaultState ds = new DefaultState(new String[] { "Browse", "Ready to Edit", "Ready to Save" });

    stateManager = new StateManager(ds);

    StatusBarStateChanger statusBarStateChanger = new StatusBarStateChanger(this);
    try {
      // Each array holds one entry per state in DefaultState order, so the save button is tied to
      // Ready to Save and the status-bar changer to Browse.
      stateManager.addStateChild(saveButton, new int[] { 0, 0, 1 });
      stateManager.addStateChild(statusBarStateChanger, new int[] { 1, 0, 0 });
    } catch (StateException e) {
      // A registration failure is shown to the user, but construction carries on.
      CLOptionPane.showMessageDialog(this, e);
    }
  }

  /**
   * Enables locking on every widget that setupGuiDataLink maps, plus the ownership panel, and
   * makes this dialog their listener, so a first edit anywhere triggers requestLock.
   */
  private void setupAutoLocking() {

    nameTextField.setAutoLockingEnabled(true);
    productScopeComboBox.setAutoLockingEnabled(true);
    descriptionTextField.setAutoLockingEnabled(true);
    validationAutoCompTextField.setAutoLockingEnabled(true);
    approvalRequiredComboBox.setAutoLockingEnabled(true);
    timeoutValueTextField.setAutoLockingEnabled(true);
    timeoutUnitComboBox.setAutoLockingEnabled(true);
    iconTextField.setAutoLockingEnabled(true);
    enabledYesNoBg.setAutoLockingEnabled(true);

    nameTextField.addAutoLockingListener(this);
    productScopeComboBox.addAutoLockingListener(this);
    descriptionTextField.addAutoLockingListener(this);
    validationAutoCompTextField.addAutoLockingListener(this);
    approvalRequiredComboBox.addAutoLockingListener(this);
    timeoutUnitComboBox.addAutoLockingListener(this);
    timeoutValueTextField.addAutoLockingListener(this);
    iconTextField.addAutoLockingListener(this);
    enabledYesNoBg.addAutoLockingListener(this);

    ownershipPanel.setAutoLockingEnabled(true);
    ownershipPanel.addAutoLockingListener(this);
  }

  /**
   * Limits: name is required with at most 100 characters, description at most 240, icon at most
   * 80, and validation is required.
   */
  private void setupValidation() {
    nameTextField.setRequired(true, nameLabel.getText());
    nameTextField.setLengthConstraint(100);
    nameTextField.setLengthConstraintEnabled(true);

    descriptionTextField.setLengthConstraint(240);
    descriptionTextField.setLengthConstraintEnabled(true);

    validationAutoCompTextField.setRequired(true, validationLabel.getText());

    iconTextField.setLengthConstraint(80);
    iconTextField.setLengthConstraintEnabled(true);
    // The enabled flag is shown as required
    enabledLabel.setRequired(true);
  }

  /**
   * The tab can only be disabled once the dialog is showing, using the flag set in
   * setupAndLoadUserDataDP.
   */
  protected void dialogMadeVisible() {
    if (isUserDataEmpty) {
      approvalTabbedPane.setEnabledAt(USER_DATA_TAB_INDEX, false);
    }
  }

  class MyActionListener implements ActionListener {
    /**
     * Any command other than "OK", "Save" or "Cancel" is ignored.
     */
    public void actionPerformed(ActionEvent event) {
      String actionCommand = event.getActionCommand();

      if (actionCommand.equals("OK")) {
        okButton_actionPerformed(event);
      } else if (actionCommand.equals("Save")) {
        saveButton_actionPerformed(event);
      } else if (actionCommand.equals("Cancel")) {
        cancelButton_actionPerformed(event);
      }
    }
  }

  /**
   * Save does nothing unless the state is Ready to Save, and on success the dialog stays open.
   */
  void saveButton_actionPerformed(ActionEvent event) {
    if (stateManager.getState() == READY_SAVE) {
      saveApproval();
    }
  }

  /**
   * OK closes through the cancel path, which unlocks and hides the dialog, but only when
   * saveApproval returns true. In Browse or Ready to Edit, saveApproval validates without storing
   * and returns true, so OK then just closes.
   */
  void okButton_actionPerformed(ActionEvent event) {
    if (saveApproval()) {
      cancelButton_actionPerformed(event);
    }
  }

  /**
   * Releases the capsule lock when a capsule exists. The dialog is hidden even if unlocking
   * throws, after the error is shown.
   */
  void cancelButton_actionPerformed(ActionEvent event) {
    if (aBoss.getApprovalCapsule() != null) {
      try {
        SessionManager.unlock(aBoss.getApprovalCapsule());
      } catch (RemoteException re) {
        CLOptionPane.showMessageDialog(this, re);
      }
    }
    hideDialogPane();
  }

  /**
   * Checks run in a fixed order: decision fields, then user data, then ownership. The first
   * failure selects the tab that failed (or defers focus to the failing decision field) and raises
   * VetoActionException. Product scope, approvals required, description and icon get no
   * validateData call here.
   */
  private void validateComponents() throws VetoActionException, InvalidDataException {
    // If any validateData throws InvalidDataException then catch the
    // exception and locate the component that failed the validation to
    // give it focus
    try {
      nameTextField.validateData();
      // Runs before the validation field is checked, so that field sees a normalized code.
      fixValidationCodeString();
      validationAutoCompTextField.validateData();
      // Gather the timeoutValue data and check that it is at least 1
      if (timeoutValueTextField.getData() != null) {
        // getData is expected to be an Integer here. For example, 0 shows the invalid-timeout
        // message and marks the field for focus before the generic validateData runs.
        int value = ((Integer) timeoutValueTextField.getData()).intValue();
        if (value < 1) {
          CLOptionPane.showMessageDialog(this, ResourceUtil.getMessage("KWFL_Messages", "WF_INVALID_TIMEOUT_VALUE").getMessage());
          setComponentToFocus(timeoutValueTextField);
          throw new InvalidDataException(timeoutValueTextField);
        }
      }
      timeoutValueTextField.validateData();
      timeoutUnitComboBox.validateData();
    } catch (InvalidDataException e) {
      if (e.getComponent() != null) {
        componentToFocus = e.getComponent();
        // Deferred with invokeLater so focus moves only after the events already queued, such as a
        // message dialog, have been handled.
        SwingUtilities.invokeLater(new Runnable() {
          public void run() {
            setCorrectFocus();
          }
        });
      }
      throw new VetoActionException();
    }
    try {
      // A user-data failure carries no component, so the user is only switched to tab 2.
      userDataDP.validateData();
    } catch (InvalidDataException ae) {
      approvalTabbedPane.setSelectedIndex(USER_DATA_TAB_INDEX);
      throw new VetoActionException();
    }
    try {
      ownershipPanel.validateChildren();
    } catch (VetoActionException ex) {
      approvalTabbedPane.setSelectedIndex(OWNERSHIP_TAB_INDEX);
      throw ex;
    }
  }

  // Makes sure the code of the validation's CodeString is an Integer (or
  // null) before it is saved.
  private void fixValidationCodeString() {
    // Examples: code "42" becomes Integer 42, while "" or any non-String code becomes null; an
    // Integer or null code is left as is. A non-numeric String such as "abc" makes new Integer
    // throw NumberFormatException, which escapes validateComponents and lands in saveApproval's
    // generic catch.
    CodeString validationCodeString = validationAutoCompTextField.getCodeString();
    if (validationCodeString != null) {
      Object code = validationCodeString.getCode();
      if (code != null && !(code instanceof Integer)) {
        if (code instanceof String && !code.equals("")) {
          validationCodeString = new CodeString(validationCodeString.getMeaning(), new Integer((String) code));
        } else {
          validationCodeString = new CodeString(validationCodeString.getMeaning(), null);
        }
        validationAutoCompTextField.setCodeString(validationCodeString);
      }
    }
  }

  /**
   * Returns true whenever validation passes, even if the state check skips the save. A
   * VetoActionException from validation reaches the generic Exception branch, which sets the
   * failed status with no dialog and returns false.
   */
  private boolean saveApproval() {
    try {
      validateComponents();
      // Safety check just incase the enable state of the button and the
      // current
      // state of the app are out of sync
      if (stateManager.getState() == READY_SAVE) {
        aBoss.gatherAllComponents(guiComponents, userDataDP);
        aBoss.saveApprovalCapsule();
        // go into READY state after successful SAVE
        setState(READY_EDIT);
        nameTextField.requestFocus();
        setStatusbarLabel(ResourceUtil.getMessage("KNTA_Messages", "STATUS_ACTION_SAVE").getMessage()
          + ResourceUtil.getMessage("KNTA_Messages", "STATUS_SUCCESS").getMessage());
      }
      return true;
    } catch (AppException ae) {
      CLOptionPane.showMessageDialog(this, ae);
      setStatusbarLabel(ResourceUtil.getMessage("KNTA_Messages", "STATUS_ACTION_SAVE").getMessage()
        + ResourceUtil.getMessage("KNTA_Messages", "STATUS_FAILED").getMessage());
      return false;
    } catch (RemoteException re) {
      CLOptionPane.showMessageDialog(this, re);
      setStatusbarLabel(ResourceUtil.getMessage("KNTA_Messages", "STATUS_ACTION_SAVE").getMessage()
        + ResourceUtil.getMessage("KNTA_Messages", "STATUS_FAILED").getMessage());
      return false;
    } catch (Exception e) {
      setStatusbarLabel(ResourceUtil.getMessage("KNTA_Messages", "STATUS_ACTION_SAVE").getMessage()
        + ResourceUtil.getMessage("KNTA_Messages", "STATUS_FAILED").getMessage());
      return false;
    }
  }

  // -------------------------------------------------------------------------
  // implementation of AutoLockingListener
  // -------------------------------------------------------------------------
  public void requestLock(Object source) throws LockException {
    // Acts only in Ready to Edit. In Browse nothing happens and in Ready to Save nothing more is
    // needed. With a null capsule, no lock is requested but the state still moves to Ready to
    // Save. On failure the exception is wrapped in LockException and the state stays unchanged.
    if (stateManager.getState() == READY_EDIT) {
      try {
        if (aBoss.getApprovalCapsule() != null) {
          SessionManager.lock(aBoss.getApprovalCapsule());
        }
        // Goto READY_SAVE state after the lock is successfully acquired
        setState(READY_SAVE);
      } catch (AppException ae) {
        throw new LockException(ae);
      } catch (RemoteException re) {
        throw new LockException(re);
      }
    }
  }

  private void setState(int state) {
    stateManager.setState(state);
  }

  private static final String DIALOG_TITLE = ResourceUtil.getValue("KWFL_Resources", "DECISION_DIALOG_TITLE.TXT");
  private static final int DIALOG_WIDTH = -1;
  private static final int DIALOG_HEIGHT = -1;
  private static final int DEFAULT_TEXT_FIELD_COLUMNS = 15;
  private static final int DEFAULT_TIMEOUT_VALUE_COLUMN = 5;

  /**
   * A new approval starts directly in Ready to Save, so no lock is needed and no capsule data is
   * loaded.
   */
  public void showNewApprovalDialog() {
    setState(READY_SAVE);
    setComponentToFocus(nameTextField);
    showDialogPane(DIALOG_TITLE, DIALOG_WIDTH, DIALOG_HEIGHT);
  }

  public EntitySecurityPanel getOwnershipPanel() {
    return ownershipPanel;
  }

  /**
   * Edit mode needs all four of these: ownership access, unlock rights, a present capsule and a
   * deletable capsule. Otherwise the dialog opens in Browse with everything disabled. A status
   * message is set only for no access, or for a present but non-deletable capsule. A null capsule
   * with access gives Browse without a message.
   */
  public void showEditApprovalDialog() {
    // if full editing is not allowed, disable the fields that
    // cannot be changed.
    if (!aBoss.isFullEditingAllowed()) {
      disableNonChangableComponents();
    }
    // Editing needs access, unlock rights and a deletable object.
    if (ownershipPanel.doesUserHaveAccess() && SessionManager.canUserUnlock(1008) && aBoss.getApprovalCapsule() != null && aBoss.getApprovalCapsule().isDeletable()) {
      setState(READY_EDIT);
    } else {
      setState(BROWSE);
      if (!ownershipPanel.doesUserHaveAccess()) {
        String[] argumentsToGetMessage = new String[1];
        argumentsToGetMessage[0] = EntityInfo.getEntityName(9);
        setStatusbarLabel(ResourceUtil.getMessage("KNTA_Messages", "STATUS_READONLY_NO_ACCESS").getMessage(argumentsToGetMessage));
      } else if (aBoss.getApprovalCapsule() != null && !aBoss.getApprovalCapsule().isDeletable()) {
        setStatusbarLabel(ResourceUtil.getMessage("KNTA_Messages", "STATUS_READONLY_SEED_DATA").getMessage());
      }
      disableAllComponents();
    }
    // Widgets are filled after they are enabled or disabled, so a read-only dialog still shows the
    // stored values.
    aBoss.populateAllComponents(guiComponents, userDataDP);
    setComponentToFocus(nameTextField);
    showDialogPane(DIALOG_TITLE, DIALOG_WIDTH, DIALOG_HEIGHT);
  }

  /**
   * With limited editing, scope, approvals required and validation are fixed, while name,
   * description, timeout, icon and enabled stay editable.
   */
  private void disableNonChangableComponents() {
    productScopeComboBox.setEnabled(false);
    approvalRequiredComboBox.setEnabled(false);
    validationPanel.setEnabled(false);
  }

  /**
   * Also puts the user-data panel into state 0 and the ownership panel into view-only mode, so no
   * tab accepts edits in Browse.
   */
  private void disableAllComponents() {
    nameTextField.setEnabled(false);
    productScopeComboBox.setEnabled(false);
    descriptionTextField.setEnabled(false);
    validationPanel.setEnabled(false);
    approvalRequiredComboBox.setEnabled(false);
    timeoutValueTextField.setEnabled(false);
    timeoutUnitComboBox.setEnabled(false);
    iconTextField.setEnabled(false);
    enabledYesNoBg.setEnabled(false);
    userDataDP.setState(0);
    ownershipPanel.setViewOnly(true);
  }

  /**
   * After moving focus, resets the target to the name field, so later focus requests go there
   * unless another validation failure changes it.
   */
  protected void setCorrectFocus() {
    componentToFocus.requestFocus();
    componentToFocus = nameTextField;
  }
}
