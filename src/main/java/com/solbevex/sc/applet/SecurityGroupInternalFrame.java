/*
 * Builds and drives the detail window for editing one security group. The constructor lays out the
 * header fields, the optional "used by" checkboxes and a tabbed pane. Each tab is added only when
 * the SessionManager site and user unlock checks allow it. All loading, saving, copying, deleting
 * and locking is delegated to the shared SecurityGroupBoss, which is told about this frame before
 * the first displayData call. A StateManager with five states (New, Edit, Browse, Not_editable,
 * Seeded_data) decides which buttons and menu items apply. Editing a field in Browse triggers
 * requestLock, which locks the group through the boss and moves the frame to Edit.
 */
package com.solbevex.sc.applet;

import com.solbevex.core.arch.BizBeanCollection;
import com.solbevex.core.arch.BizObject;
import com.solbevex.core.client.BaseBoss;
import com.solbevex.core.client.ListManager;
import com.solbevex.core.client.ListUpdateListener;
import com.solbevex.core.client.SessionManager;
import com.solbevex.core.db.EntityInfo;
import com.solbevex.core.db.LockException;
import com.solbevex.core.gui.CLMultiLineLabel;
import com.solbevex.core.gui.CLOptionPane;
import com.solbevex.core.gui.DefaultState;
import com.solbevex.core.gui.DetailInternalFrame;
import com.solbevex.core.gui.EntitySecurityPanel;
import com.solbevex.core.gui.ReferenceListPanel;
import com.solbevex.core.gui.StateException;
import com.solbevex.core.gui.StateManager;
import com.solbevex.core.gui.StatusBarStateChanger;
import com.solbevex.core.gui.VetoActionException;
import com.solbevex.core.gui.VetoCloseException;
import com.solbevex.core.gui.beans.CLAutoCompTextField;
import com.solbevex.core.gui.beans.CLAutoLockingListener;
import com.solbevex.core.gui.beans.CLCheckBox;
import com.solbevex.core.gui.beans.CLCommonGuiMethods;
import com.solbevex.core.gui.beans.CLCommonPanel;
import com.solbevex.core.gui.beans.CLDualLists;
import com.solbevex.core.gui.beans.CLLabel;
import com.solbevex.core.gui.beans.CLPanel;
import com.solbevex.core.gui.beans.CLScrollPane;
import com.solbevex.core.gui.beans.CLTabbedPane;
import com.solbevex.core.gui.beans.CLTextField;
import com.solbevex.core.gui.beans.CLYesNoBG;
import com.solbevex.core.gui.dp.DynamicPanel;
import com.solbevex.core.packet.DPContextPacket;
import com.solbevex.core.server.AppException;
import com.solbevex.core.util.CLLayout;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.GCUtils;
import com.solbevex.core.util.InvalidDataException;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.core.util.Validatable;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class SecurityGroupInternalFrame extends DetailInternalFrame
  implements CLAutoLockingListener, ListUpdateListener
{
  /**
   * Builds every component, registers listeners, sets up validation and the state manager, then
   * shows the boss's data. The call order at the end matters: setupScreenComponents copies the
   * field references as they stand, so it must run after all optional components exist. setState
   * needs the state manager built first. displayData runs last, once the frame is registered with
   * the boss and in the Browse state.
   */
  public SecurityGroupInternalFrame(SecurityGroupWorkbench workbench, SecurityGroupBoss boss)
  {
    // The boss is stored before any panel is built because setChargeCodesRulesPanel hands sgBoss
    // to the rules panel, and the Used By tab listener reads it later.
    this.sgBoss = boss;

    setMaximizable(true);
    setResizable(true);
    setIconifiable(true);
    getContentPane().setLayout(new BorderLayout(0, 0));

    setComponentID("SgIf");

    setSize(DETAIL_WIDTH, DETAIL_HEIGHT);

    this.commonPanel = new CLCommonPanel();
    this.commonPanel.setLayout(new BorderLayout(0, 0));
    this.commonPanel.disableScroll();
    getContentPane().add("Center", this.commonPanel);

    // The header grid fills left to right and a component with gridwidth 0
    // (GridBagConstraints.REMAINDER) ends a row. Row one is name label, name field (width 2),
    // enabled label and enabled choice (REMAINDER). Row two is description label and field
    // (REMAINDER). Row three is the attribute label (width 2) followed by the checkbox panel
    // (width 2).
    this.basicInfoPanel = new CLPanel();
    GridBagLayout gridBagLayout = new GridBagLayout();
    this.basicInfoPanel.setLayout(gridBagLayout);
    this.commonPanel.add("North", this.basicInfoPanel);

    this.nameLabel = new CLLabel();
    this.nameLabel.setText(ResourceUtil.getValue("KNTA_Resources", "NAME_LABEL.TXT"));
    this.nameLabel.setComponentID("SgIfHpNametextfield");
    this.nameLabel.setHorizontalAlignment(SwingConstants.RIGHT);
    // The name is the only header field marked required; the text field repeats the label text so
    // validation can name the missing field.
    this.nameLabel.setRequired(true);
    GridBagConstraints gbc = new GridBagConstraints();
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.insets = new Insets(0, 0, 0, 3);
    ((GridBagLayout)this.basicInfoPanel.getLayout()).setConstraints(this.nameLabel, gbc);
    this.basicInfoPanel.add(this.nameLabel);

    this.nameTextField = new CLTextField();
    this.nameTextField.setComponentID("SgIfHpNametextfield");
    this.nameTextField.setRequired(true, this.nameLabel.getText());
    gbc = new GridBagConstraints();
    gbc.weightx = 1.0D;
    gbc.gridwidth = 2;
    gbc.fill = GridBagConstraints.HORIZONTAL;

    ((GridBagLayout)this.basicInfoPanel.getLayout()).setConstraints(this.nameTextField, gbc);
    this.basicInfoPanel.add(this.nameTextField);

    this.enabledLabel = new CLLabel();
    this.enabledLabel.setText(ResourceUtil.getValue("KNTA_Resources", "ENABLED_PROMPT.TXT"));
    this.enabledLabel.setComponentID("SgIfHpEnabledchoice");
    this.enabledLabel.setHorizontalAlignment(SwingConstants.RIGHT);
    gbc = new GridBagConstraints();
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.insets = new Insets(0, 3, 0, 3);
    ((GridBagLayout)this.basicInfoPanel.getLayout()).setConstraints(this.enabledLabel, gbc);
    this.basicInfoPanel.add(this.enabledLabel);

    this.enabledChoice = new CLYesNoBG();
    this.enabledChoice.setComponentID("SgIfHpEnabledchoice");
    gbc = new GridBagConstraints();
    // gridwidth 0 is GridBagConstraints.REMAINDER, so the yes/no choice closes the first header
    // row.
    gbc.gridwidth = 0;
    gbc.weightx = 1.0D;
    gbc.anchor = GridBagConstraints.EAST;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    ((GridBagLayout)this.basicInfoPanel.getLayout()).setConstraints(this.enabledChoice, gbc);
    this.basicInfoPanel.add(this.enabledChoice);

    this.descriptionLabel = new CLLabel();
    this.descriptionLabel.setText(ResourceUtil.getValue("KNTA_Resources", "DESCRIPTION_LABEL.TXT"));
    this.descriptionLabel.setComponentID("SgIfHpDescriptiontextfield");
    this.descriptionLabel.setHorizontalAlignment(SwingConstants.RIGHT);
    gbc = new GridBagConstraints();
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.insets = new Insets(0, 0, 0, 3);
    ((GridBagLayout)this.basicInfoPanel.getLayout()).setConstraints(this.descriptionLabel, gbc);
    this.basicInfoPanel.add(this.descriptionLabel);

    this.descriptionTextField = new CLTextField();
    this.descriptionTextField.setComponentID("SgIfHpDescriptiontextfield");
    gbc = new GridBagConstraints();
    gbc.gridwidth = 0;
    gbc.weightx = 1.0D;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    ((GridBagLayout)this.basicInfoPanel.getLayout()).setConstraints(this.descriptionTextField, gbc);
    this.basicInfoPanel.add(this.descriptionTextField);

    this.attributeLabel = new CLLabel();
    this.attributeLabel.setText(ResourceUtil.getValue("KSNC_Resources", "ATTRIBUTE_USED_BY_LABEL.TXT"));
    this.attributeLabel.setHorizontalAlignment(SwingConstants.LEFT);
    gbc = new GridBagConstraints();
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.anchor = GridBagConstraints.EAST;
    gbc.insets = new Insets(0, 0, 0, 3);
    gbc.gridwidth = 2;
    ((GridBagLayout)this.basicInfoPanel.getLayout()).setConstraints(this.attributeLabel, gbc);
    this.basicInfoPanel.add(this.attributeLabel);

    // Each "used by" checkbox is created only when its site check passes; the others stay null,
    // and every later use of requestCB, projectCB, packageCB or timeSheetsCB tests for null first.
    this.checkBoxPanel = new CLPanel();
    GridBagLayout cbLayout = new GridBagLayout();
    this.checkBoxPanel.setLayout(cbLayout);
    if(SessionManager.canSiteUnlock(2)){
      this.requestCB = new CLCheckBox();
      this.requestCB.setText(ResourceUtil.getValue("KNTA_Resources", "REQUESTS.TXT"));
      gbc = new GridBagConstraints();
      gbc.anchor = GridBagConstraints.WEST;
      gbc.fill = GridBagConstraints.HORIZONTAL;
      ((GridBagLayout)this.checkBoxPanel.getLayout()).setConstraints(this.requestCB, gbc);
      this.checkBoxPanel.add(this.requestCB);
      this.requestCB.addActionListener(this);
    }
    
    if(SessionManager.canSiteUnlock(3)){
      this.projectCB = new CLCheckBox();
      this.projectCB.setText(ResourceUtil.getValue("KNTA_Resources", "PROJECTS.TXT"));
      gbc = new GridBagConstraints();
      gbc.anchor = GridBagConstraints.CENTER;
      gbc.fill = GridBagConstraints.HORIZONTAL;
      ((GridBagLayout)this.checkBoxPanel.getLayout()).setConstraints(this.projectCB, gbc);
      this.checkBoxPanel.add(this.projectCB);
    }
    
    if(SessionManager.canSiteUnlock(1)){
      this.packageCB = new CLCheckBox();
      this.packageCB.setText(ResourceUtil.getValue("KNTA_Resources", "PACKAGES.TXT"));
      gbc = new GridBagConstraints();
      gbc.anchor = GridBagConstraints.EAST;
      gbc.fill = GridBagConstraints.HORIZONTAL;
      ((GridBagLayout)this.checkBoxPanel.getLayout()).setConstraints(this.packageCB, gbc);
      this.checkBoxPanel.add(this.packageCB);
    }
    
    // The time sheets checkbox exists exactly when the Charge Code Rules tab is added (both need
    // canSiteUnlock(5)), so tab lookups by that label succeed whenever this box is present.
    if(SessionManager.canSiteUnlock(5)){
      this.timeSheetsCB = new CLCheckBox();
      this.timeSheetsCB.setText(ResourceUtil.getValue("KTMG_Resources", "TIME_SHEETS.TXT"));
      gbc = new GridBagConstraints();
      gbc.anchor = GridBagConstraints.WEST;
      gbc.fill = GridBagConstraints.HORIZONTAL;
      ((GridBagLayout)this.checkBoxPanel.getLayout()).setConstraints(this.timeSheetsCB, gbc);
      this.checkBoxPanel.add(this.timeSheetsCB);
      // The listener that drives actionTimeSheetsCB is attached only when the user check also
      // passes; otherwise the box is put into state 0 and clicking it never reaches
      // actionTimeSheetsCB.
      if(SessionManager.canUserUnlock(5)){
        this.timeSheetsCB.addActionListener(this);
      }else{
        this.timeSheetsCB.setState(0);
      }
    }
    
    gbc = new GridBagConstraints();
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.anchor = GridBagConstraints.CENTER;
    gbc.insets = new Insets(0, 0, 0, 0);
    gbc.gridwidth = 2;
    ((GridBagLayout)this.basicInfoPanel.getLayout()).setConstraints(this.checkBoxPanel, gbc);
    this.basicInfoPanel.add(this.checkBoxPanel);

    this.tabbedPanePanel = new CLPanel();
    this.tabbedPanePanel.setLayout(new BorderLayout(0, 0));
    this.commonPanel.add("Center", this.tabbedPanePanel);
    this.tabbedPane = new CLTabbedPane();
    // These two labels title the first two tabs, the users panel and the access grants panel,
    // which are added below without their own titles; every later tab supplies its title when
    // added.
    String[] tempString = new String[2];
    tempString[0] = new String(ResourceUtil.getValue("KSNC_Resources", "USERS_TAB_LABEL.TXT"));
    tempString[1] = new String(ResourceUtil.getValue("KSNC_Resources", "ACCESS_GRANTS_TAB_LABEL.TXT"));
    this.tabbedPane.setTabLabels(tempString);
    this.tabbedPane.setLayout(null);
    this.tabbedPanePanel.add("Center", this.tabbedPane);

    this.usersPanel = new CLPanel();
    GridBagConstraints constraints = new GridBagConstraints();
    this.usersPanel.setLayout(gridBagLayout);
    
    this.usersListPanel =
      new SecurityGroupUserPanel(
        "SgIfUpUsersLRSPanel",
        ResourceUtil.getValue("KSNC_Resources", "USERS_PROMPT.TXT"),
        boss);
    this.usersListPanel.setColumnName(ResourceUtil.getValue("KSNC_Resources", "USERS_COLUMN_NAME.TXT"));
    // Each add or remove in the users list is forwarded at once to handleUserSecurityChange, which
    // updates the boss's user list before any save.
    this.usersListPanel.addDataChangedListener(new SingleColumnTableDataChangedListener() {
        public void dataChanged(SingleColumnTableDataChangedEvent evt)
        {
          handleUserSecurityChange(evt);
        }
      });
    this.usersPanel.add(this.usersListPanel);
    this.membershipPanel =
      new MembershipPanel("SgIfUpUsersMembershipPanel", boss, this.usersListPanel);
    this.usersPanel.add(this.membershipPanel);
    
    // The users list goes in column 0 and the membership panel in column 1 of the same row; equal
    // weights of 1.0 split the extra width evenly, and the membership panel keeps a 5 pixel left
    // inset.
    constraints.gridx = 0;
    constraints.gridy = 0;
    constraints.fill = GridBagConstraints.BOTH;
    constraints.gridwidth = GridBagConstraints.RELATIVE;
    constraints.weightx = 1.0D;
    constraints.weighty = 1.0D;
    gridBagLayout.setConstraints(this.usersListPanel, constraints);

    constraints.gridx = 1;
    constraints.gridy = 0;
    constraints.fill = GridBagConstraints.BOTH;
    constraints.gridwidth = GridBagConstraints.REMAINDER;
    constraints.weightx = 1.0D;
    constraints.weighty = 1.0D;
    constraints.insets = new Insets(0, 5, 0, 0);
    gridBagLayout.setConstraints(this.membershipPanel, constraints);
    
    this.tabbedPane.add(this.usersPanel);

    this.accessGrantsPanel = new SecurityGroupAccessGrantPanel(boss);
    this.tabbedPane.add(this.accessGrantsPanel);

    // Fixed action commands let actionPerformed dispatch menu items by these strings.
    getFileMenuItem(FILE_COPY).setActionCommand("Copy");
    setCopyable(true);

    getFileMenuItem(FILE_DELETE).setActionCommand("Delete");
    setDeletable(true);

    getFileMenuItem(FILE_CLOSE).setActionCommand("Close");
    setClosable(true);

    getFileMenuItem(FILE_REVERT).setActionCommand("Revert");
    setRevertable(true);

    getFileMenuItem(FILE_SAVE).setActionCommand("Save");
    setSavable(true);

    this.commonPanel.getOkButton().addActionListener(this);
    this.commonPanel.getSaveButton().addActionListener(this);

    this.commonPanel.getCancelButton().addActionListener(this);

    // The optional tabs are added in a fixed order but each depends on site checks, so a tab's
    // index can differ between installations; that is why the rest of the code finds tabs by label
    // with indexOfTab.
    setDlvWorkflowsPanel();

    setAppcodePanel();
    
    setChargeCodesRulesPanel();

    // The ownership panel is bound to the security group entity through SG_ENTITY_ID, the same ID
    // that getEntityID returns and that the status bar uses for its entity name.
    this.ownershipPanel =
      new EntitySecurityPanel(
        ResourceUtil.getValue("KSNC_Resources", "EDIT_SECURITY_GROUP_ACCESS_GRANT.TXT"),
        new Integer(1002));
    this.ownershipPanel.setEntityData(SG_ENTITY_ID.intValue(), EntityInfo.getEntityName(SG_ENTITY_ID.intValue()));
    this.ownershipScrollPane = new CLScrollPane(this.ownershipPanel);
    this.ownershipScrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
    this.ownershipScrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
    this.tabbedPane.add(
      ResourceUtil.getValue("KNTA_Resources", "OWNERSHIP_TAB_LABEL.TXT"),
      this.ownershipScrollPane);
      
    // User Data
    setUserDataDP();

    this.usedByPanel = new ReferenceListPanel();
    this.usedByScrollPane = new CLScrollPane(this.usedByPanel);
    this.usedByScrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
    this.usedByScrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
    tabbedPane.add(
      ResourceUtil.getValue("KNTA_Resources", "USED_BY_TAB_LABEL.TXT"),
      this.usedByScrollPane);
    // The Used By list is loaded lazily: the boss is only asked for the reference list the first
    // time the Used By tab is selected.
    this.tabbedPane.addChangeListener(new ChangeListener() {
      // Becomes true only after a successful load, so later tab switches skip the reload.
      boolean initReferenceList = false;
      public void stateChanged(ChangeEvent e) {
        try {
          if (!this.initReferenceList) {
            if (tabbedPane
                .getSelectedComponent()
                .equals(usedByScrollPane)) {
              SessionManager.setBusy(true);
              usedByPanel.init(sgBoss.getReferenceList());
              this.initReferenceList = true;
              SessionManager.setBusy(false);
            }

          }
        } catch (Exception ex) {
          // The busy cursor is cleared here because the exception skipped the reset in the try
          // block; the flag is still false, so selecting the tab again retries the load.
          SessionManager.setBusy(false);
          CLOptionPane.showMessageDialog(SecurityGroupInternalFrame.this, ex);
        }
      }
    });
    // The map records the optional checkboxes as they exist now (null where a site check skipped
    // them), and its values are then registered as validatable objects.
    setupScreenComponents();
    addValidatableObjects(
      (CLCommonGuiMethods[]) this.screenComponents.values().toArray(
        new CLCommonGuiMethods[0]));
    // Runs after setUserDataDP and the optional tab builders so userData, the dual lists and their
    // checkboxes can be hooked up when present.
    setupAutoLockingListeners();
    boss.setInternalFrame(this);
    // setState dereferences stateManager, so the manager must exist before the Browse state is
    // applied on the next lines.
    setupStateManager();
    setupValidation();
    ListManager.addListUpdateListener(this);
    this.setMinimumSize(new Dimension(670, DETAIL_HEIGHT));
    setState(BROWSE);
    displayData();
  }

  /**
   * Names are capped at 200 characters and descriptions at 240; the caps are enforced during
   * checkValidatableObjects in actionSave.
   */
  protected void setupValidation()
  {
    nameTextField.setLengthConstraint(200);
    nameTextField.setLengthConstraintEnabled(true);
    descriptionTextField.setLengthConstraint(240);
    descriptionTextField.setLengthConstraintEnabled(true);
  }

  /**
   * Passes the linked users to the users list panel; the boss supplies the list.
   */
  public void populateUserPanel(List linkedUsers)
  {
    usersListPanel.populatePanel(linkedUsers);
  }

  public void populateMembershipPanel()
  {
    membershipPanel.populatePanel();
  }

  /**
   * Does nothing when the workflows tab was never built; otherwise the first list is cleared and
   * the second is replaced by the given workflows.
   */
  public void initAIWorkflowsDualList(List linkedAIWorkflows)
  {
    if (aiWorkflowsDualList != null)
      aiWorkflowsDualList.setListData(new ArrayList(), linkedAIWorkflows, 1);
  }

  /**
   * Same as initAIWorkflowsDualList but for the application codes list, which is also null when
   * its site check failed.
   */
  public void initAppcodeDualList(List linkedAppcodes)
  {
    if (appcodeDualList != null)
      appcodeDualList.setListData(new ArrayList(), linkedAppcodes, 1);
  }

  /**
   * The time sheets check is independent of the command chain below, so an event from that
   * checkbox runs actionTimeSheetsCB and is then still matched against the command strings.
   */
  public void actionPerformed(ActionEvent evt)
  {
    String cmd = evt.getActionCommand();
    Object obj = evt.getSource();
    if(obj == this.timeSheetsCB){
      actionTimeSheetsCB();
    }
    if (cmd.equals("Copy"))
    {
      actionCopy();
    }
    else if (cmd.equals("Delete"))
    {
      actionDelete();
    }
    else if (cmd.equals("Close"))
    {
      actionClose();
    }
    else if (cmd.equals("Revert"))
    {
      actionRevert();
    }
    else if (cmd.equals("Save"))
    {
      actionSave();
    }
    else if (cmd.equals("OK"))
    {
      actionOK();
    }
    else if (cmd.equals("Cancel"))
    {
      actionCancel();
    }
  }

  /**
   * Keeps the Charge Code Rules tab in step with the time sheets box, but only for users who pass
   * canUserUnlock(5). Checking the box ("Y") enables the rules panel, puts it in state 1 and
   * enables its tab. Unchecking it is refused while the rules panel still holds rules: a message
   * is shown, the box is re-checked and the tab is selected. Only an empty rules panel is disabled
   * with its tab.
   */
  private void actionTimeSheetsCB(){
    if(this.timeSheetsCB.getData().toString().equals("Y")){
      if(SessionManager.canUserUnlock(5)){
        this.chargeCodeRulesPanel.setEnabled(true);
        this.chargeCodeRulesPanel.setState(1);
        this.tabbedPane.setEnabledAt(this.tabbedPane.indexOfTab(
            ResourceUtil.getValue("KTMG_Resources", "CHARGE_CODE_RULES_LABEL.TXT")), true);
      }
    }else{
      if(SessionManager.canUserUnlock(5)){
        // Example: with two rules entered, unchecking shows CHARGE_CODE_RULES_NOT_UNLINKED,
        // re-selects the box and returns, so the rules are never orphaned by the checkbox.
        if(this.chargeCodeRulesPanel.hasData()){
          CLOptionPane.showMessageDialog(this,
              ResourceUtil.getMessage( "KNTA_Messages", "CHARGE_CODE_RULES_NOT_UNLINKED").toString(), null
          );
          this.timeSheetsCB.setSelected(true);
          this.tabbedPane.setSelectedIndex(this.tabbedPane.indexOfTab(
              ResourceUtil.getValue("KTMG_Resources", "CHARGE_CODE_RULES_LABEL.TXT")));
          return;
        }else{
          this.chargeCodeRulesPanel.setEnabled(false);
          this.chargeCodeRulesPanel.setState(0);
          this.tabbedPane.setEnabledAt(this.tabbedPane.indexOfTab(
              ResourceUtil.getValue("KTMG_Resources", "CHARGE_CODE_RULES_LABEL.TXT")), false);
        }
      }
    }
  }
  private void actionCopy()
  {
    sgBoss.copy();
  }

  private void actionDelete()
  {
    sgBoss.delete();
  }

  /**
   * Detaches from ListManager before closing; dispose also removes the listener, so both paths
   * leave no registration behind.
   */
  private void actionClose()
  {
    ListManager.removeListUpdateListener(this);
    closeInternalFrame();
  }

  /**
   * Discards edits by reloading from the server, but only for a group that is not new; for a new
   * group only the busy cursor is toggled.
   */
  private void actionRevert()
  {
    try
    {
      com.solbevex.core.client.SessionManager.setBusy(true);
      if (!this.sgBoss.getSecurityGroup().isNew())
      {
        // Leaving Edit before reload puts the state manager back in Browse, so the next edit goes
        // through requestLock again.
        if (this.stateManager.getState() == SecurityGroupInternalFrame.EDIT)
        {
          setState(SecurityGroupInternalFrame.BROWSE);
        }
        reload();
      }
    }
    catch (AppException e)
    {
      // reload has already shown the error dialog, so this only reports the failure in the status
      // bar.
      this.commonPanel.setStatusbarLabel(new StringBuffer().append(
          com.solbevex.core.util.ResourceUtil.getMessage("KNTA_Messages", "STATUS_ACTION_REVERT").getMessage()).
          append(com.solbevex.core.util.ResourceUtil.getMessage("KNTA_Messages", "STATUS_FAILED").getMessage()).toString());
      return;
    }
    finally
    {
      com.solbevex.core.client.SessionManager.setBusy(false);
    }
  }
  public void setStatusBarMessage(String text)
  {
    this.commonPanel.setStatusbarLabel(text);
  }

  public void validateOwnershipPanel() throws VetoActionException {
    this.ownershipPanel.validateChildren();
  }
  /**
   * Returns true on success or when there was nothing to save; actionOK and doPendingSaves rely on
   * this result.
   */
  private boolean actionSave()
  {
    boolean saveSuccessfulFlag = false;
    try
    {
      com.solbevex.core.client.SessionManager.setBusy(true);
      // Validation runs before the state check, so an invalid field fails the save even in Browse,
      // which keeps OK and pending-save closes from going ahead.
      checkValidatableObjects();
      validateOwnershipPanel();
      if ((this.stateManager.getState() == SecurityGroupInternalFrame.EDIT)
          || (this.stateManager.getState() == SecurityGroupInternalFrame.NEW))
      {
        // Only the New and Edit states send data to the server; after a successful save the frame
        // returns to Browse.
        this.sgBoss.save();
        setState(SecurityGroupInternalFrame.BROWSE);
        // The user data panel exists only when its dynamic panel initialised, so it is refreshed
        // only then.
        if (this.userData != null) {
            this.userData.refreshPostSave();
        }
        // The users list is reloaded only when the membership panel has an organisation unit set.
        if (this.membershipPanel.getOrgUnitAsCodeString() != null) {
        	usersListPanel.refresh();
        }        
        setTitle();
        this.commonPanel.setStatusbarLabel(new StringBuffer().append(
          com.solbevex.core.util.ResourceUtil.getMessage("KNTA_Messages", "STATUS_ACTION_SAVE").getMessage()).
			  append(com.solbevex.core.util.ResourceUtil.getMessage("KNTA_Messages", "STATUS_SUCCESS").getMessage()).toString());
      }
      // Nothing to save in the other states also counts as success
      saveSuccessfulFlag = true;
    }
    catch (AppException e)
    {
      CLOptionPane.showMessageDialog(this, e);
      commonPanel.setStatusbarLabel(new StringBuffer().append(
              com.solbevex.core.util.ResourceUtil.getMessage("KNTA_Messages", "STATUS_ACTION_SAVE").getMessage()).
              append(com.solbevex.core.util.ResourceUtil.getMessage("KNTA_Messages", "STATUS_FAILED").getMessage()).toString());
      saveSuccessfulFlag = false;
    }
    catch (InvalidDataException e)
    {
      // Validation failures update only the status bar; unlike the AppException branch, no dialog
      // is shown here.
      this.commonPanel.setStatusbarLabel(new StringBuffer().append(
              com.solbevex.core.util.ResourceUtil.getMessage("KNTA_Messages", "STATUS_ACTION_SAVE").getMessage()).
              append(com.solbevex.core.util.ResourceUtil.getMessage("KNTA_Messages", "STATUS_FAILED").getMessage()).toString());
      saveSuccessfulFlag = false;
    }
    catch (VetoActionException ex)
    {
      commonPanel.setStatusbarLabel(new StringBuffer().append(
              com.solbevex.core.util.ResourceUtil.getMessage("KNTA_Messages", "STATUS_ACTION_SAVE").getMessage()).
              append(com.solbevex.core.util.ResourceUtil.getMessage("KNTA_Messages", "STATUS_FAILED").getMessage()).toString());
      saveSuccessfulFlag = false;
    }
    finally
    {
      com.solbevex.core.client.SessionManager.setBusy(false);
    }
    return saveSuccessfulFlag;
  }

  /**
   * Closes only after a successful save; in Browse nothing is saved, so OK simply closes.
   */
  private void actionOK()
  {
    if (actionSave())
    {
      this.closeWindow();
    }
  }

  /**
   * Releases the lock before closing; if unlocking fails the window stays open and the error is
   * shown.
   */
  private void actionCancel()
  {
    try
    {
      this.sgBoss.unLock();
      closeWindow();
    }
    catch (AppException ae)
    {
    	commonPanel.setStatusbarLabel(new StringBuffer().append(
    			com.solbevex.core.util.ResourceUtil.getMessage("KNTA_Messages", "STATUS_ACTION_CANCEL").getMessage()).
    			append(com.solbevex.core.util.ResourceUtil.getMessage("KNTA_Messages", "STATUS_FAILED").getMessage()).toString());
    	CLOptionPane.showMessageDialog(this, ae);
    }
  }

  /**
   * Same flow as actionRevert, but gated on isPersisted rather than on not being new; public so
   * other code can ask the frame to re-read its group.
   */
  public void refresh()
  {
 
    try
    {
      com.solbevex.core.client.SessionManager.setBusy(true);
      if (this.sgBoss.getSecurityGroup().isPersisted())
      {
        if (this.stateManager.getState() == SecurityGroupInternalFrame.EDIT)
        {
          setState(SecurityGroupInternalFrame.BROWSE);
        }
        reload();
      }
    }
    catch (AppException e)
    {
      commonPanel.setStatusbarLabel(
        new StringBuffer().append(
          com.solbevex.core.util.ResourceUtil.getMessage(
            "KNTA_Messages",
            "STATUS_ACTION_REFRESH").getMessage()).append(
          com.solbevex.core.util.ResourceUtil.getMessage("KNTA_Messages", "STATUS_FAILED").getMessage()).toString());
      return;
    }
    finally
    {
      com.solbevex.core.client.SessionManager.setBusy(false);
    }
  }

  /**
   * The parent dispose runs first, then the frame detaches from ListManager and the validators and
   * drops its boss, state manager and component map. Any later call that reaches sgBoss or
   * stateManager on this frame fails.
   */
  public void dispose()
  {
    super.dispose();
    ListManager.removeListUpdateListener(this);
    GCUtils.removeValidations(this);
    this.stateManager = null;
    this.sgBoss = null;
    this.screenComponents = null;

    GCUtils.removeComponents(this);
  }

  /**
   * Unlocks, reloads the group by its primary key, redisplays it and reloads the users list.
   * Errors are shown here and rethrown so the caller can report them in the status bar.
   */
  private void reload() throws AppException
  {
    try
    {
      this.sgBoss.unLock();
      this.sgBoss.load(this.sgBoss.getSecurityGroup().getPrimaryKey());
      displayData();
      usersListPanel.refresh();
    }
    catch (AppException e)
    {
      CLOptionPane.showMessageDialog(this, e);
      throw e;
    }
  }
  
  public void listUpdated(String name){
    
  }

  /**
   * Called when another window creates a list entry. A new workflow or application code is linked
   * into this group's dual list only when the group's matching restrict flag is set and that dual
   * list exists.
   */
  public void newItemCreated(String name, CodeString item)
  {
    if (name.equals("DELIVER_WORKFLOW_NAMES"))
    {
      if (this.aiWorkflowsDualList != null && restrictNewWorkflows())
      {
        ListManager.linkItem(aiWorkflowsDualList, item);
      }
    }
    else if (name.equals("DELIVER_APPCODES"))
    {
      // Application codes also skip an item already present in the list; workflows are linked
      // without that check.
      if (this.appcodeDualList != null && restrictNewAppcodes() && !(appcodeDualList.itemExistsInReferenceVector(item)))
      {
        ListManager.linkItem(appcodeDualList, item);
      }
    }
  }

  /**
   * Reads the flag from the boss's current group, not from the on-screen checkbox, so unsaved
   * checkbox changes have no effect here.
   */
  protected boolean restrictNewWorkflows()
  {
    return this.sgBoss.getSecurityGroup().getRestrictWfFlag();
  }

  protected boolean restrictNewAppcodes()
  {
    return this.sgBoss.getSecurityGroup().getRestrictAppcodeFlag();
  }

  public String getPrimaryKeyValue()
  {
    return this.sgBoss.getSecurityGroup().getSecurityGroupId().toString();
  }

  public int getEntityID()
  {
    return SG_ENTITY_ID.intValue();
  }

  public BaseBoss getSecGpBoss()
  {
    return this.sgBoss;
  }

  /**
   * Called before the frame is closed with pending changes; a failed save becomes a
   * VetoCloseException for the caller.
   */
  public void doPendingSaves() throws VetoCloseException
  {
    if (!actionSave())
    {
      throw new VetoCloseException();
    }
  }

  public Map getScreenComponents(){
    return screenComponents;
  }
  
  /**
   * Builds a fresh map from keys to the components that show those values. Components removed by
   * site checks are stored as null values under their keys, so callers must cope with null
   * entries.
   */
  public void setupScreenComponents()
  {
    CLCheckBox wfCB = null, acCB = null;
    CLCheckBox rqtCB = null, pkgCB = null, prjCB = null, tsCB = null;
    CLAutoCompTextField orgUnitTF = null;

    if (this.aiWorkflowsDualList != null)
    {
      wfCB = this.linkWorkflowsCB;
    }

    if (this.appcodeDualList != null)
    {
      acCB = this.linkAppcodesCB;
    }
    if (this.packageCB != null)
      pkgCB = this.packageCB;
    if (this.projectCB != null)
      prjCB = this.projectCB;
    if (this.requestCB != null)
      rqtCB = this.requestCB;
    if(this.timeSheetsCB != null)
      tsCB = this.timeSheetsCB;
    // The organisation unit field belongs to the membership panel, so it is taken from there.
    if (this.membershipPanel.orgUnitTF != null)
      orgUnitTF = this.membershipPanel.orgUnitTF;

    screenComponents = new HashMap();
    screenComponents.put("securityGroupName", nameTextField);
    screenComponents.put("description", descriptionTextField);
    screenComponents.put("enabledFlag", enabledChoice);
    screenComponents.put("restrictWfFlag", wfCB);
    screenComponents.put(
      "restrictAppcodeFlag",
      acCB);
    screenComponents.put("usedByPackagesFlag", pkgCB);
    screenComponents.put("usedByProjectsFlag", prjCB);
    screenComponents.put("usedByRequestsFlag", rqtCB);
    screenComponents.put("usedByTimeSheetsFlag", tsCB);
    screenComponents.put("orgUnit", orgUnitTF);
    screenComponents.put("restrictChargeCodesFlag", restrictChargeCodesCheckBox);
  }

  /**
   * Asks the boss to fill every component from the current group, then sets the title with true
   * for a new group and false for a stored one. Errors are shown but not rethrown, so the
   * constructor still completes.
   */
  public void displayData()
  {
    try
    {
      this.sgBoss.populateComponents();
      if(this.sgBoss.getSecurityGroup().isNew()){
        setTitle(true);
      }else{
        setTitle(false);
      }
    }
    catch (AppException e)
    {
      CLOptionPane.showMessageDialog(this, e);
    }
  }

  /**
   * The workflows tab and its dual list exist only when canSiteUnlock(1) passes; otherwise
   * aiWorkflowsDualList and linkWorkflowsCB stay null.
   */
  protected void setDlvWorkflowsPanel(){
    if(com.solbevex.core.client.SessionManager.canSiteUnlock(1)){
      this.aiWorkflowsPanel = new CLPanel();
      this.aiWorkflowsPanel.setLayout(new BorderLayout(0, 0));
      tabbedPane.add(
        ResourceUtil.getValue("KSNC_Resources", "DELIVER_WORKFLOWS_TAB_LABEL.TXT"),
        this.aiWorkflowsPanel);
  
      this.aiWorkflowsDualList = new CLDualLists();
      this.aiWorkflowsDualList.setReturnDataType(1);
      this.aiWorkflowsDualList.setComponentID("SgIfWfAIWorkflowsDuallist");
      this.aiWorkflowsDualList.setSort(3);
      this.aiWorkflowsDualList.setBounds(26, 46, 514, 683);
      this.aiWorkflowsDualList.setFirstListLabel(
        ResourceUtil.getValue("KSNC_Resources", "RESTRICTED_DELIVER_WORKFLOWS_LABEL.TXT"));
      this.aiWorkflowsDualList.setSecondListLabel(
        ResourceUtil.getValue("KSNC_Resources", "ALLOWED_DELIVER_WORKFLOWS_TAB_LABEL.TXT"));
      this.aiWorkflowsPanel.add("Center", this.aiWorkflowsDualList);
  
      this.linkWorkflowsPanel = new CLPanel();
      this.linkWorkflowsPanel.setLayout(new FlowLayout(FlowLayout.LEFT, 5, 5));
      this.aiWorkflowsPanel.add("South", this.linkWorkflowsPanel);
  
      this.linkWorkflowsLabel = new CLLabel();
      this.linkWorkflowsLabel.setText(
        ResourceUtil.getValue("KNTA_Resources", "ALWAYS_RESTRICT_NEW_WORKFLOWS_PROMPT.TXT"));
      this.linkWorkflowsLabel.setComponentID("SgIfAcLinkWorkflowsCB");
      this.linkWorkflowsCB = new CLCheckBox();
      this.linkWorkflowsCB.setComponentID("SgIfAcLinkWorkflowsCB");
      this.linkWorkflowsPanel.add(this.linkWorkflowsCB);
      this.linkWorkflowsPanel.add(this.linkWorkflowsLabel);
      
      // A user who fails the user check still gets the tab and its data, but the tab is disabled.
      if(!com.solbevex.core.client.SessionManager.canUserUnlock(1)){
        tabbedPane.setEnabledAt(tabbedPane.indexOfTab(ResourceUtil.getValue("KSNC_Resources", "DELIVER_WORKFLOWS_TAB_LABEL.TXT")), false);
      }
      // Starts with an empty first list and every workflow name in the second;
      // initAIWorkflowsDualList later replaces the second list with the group's linked workflows.
      this.aiWorkflowsDualList.setListData(
        new ArrayList(),
        ListManager.getListOfCodeStrings("DELIVER_WORKFLOW_NAMES", false),
        1);
    }
  }

  /**
   * Mirrors setDlvWorkflowsPanel for application codes, under the same canSiteUnlock(1) check.
   */
  protected void setAppcodePanel()
  {
    if(com.solbevex.core.client.SessionManager.canSiteUnlock(1)){
      this.appcodePanel = new CLPanel();
      this.appcodePanel.setLayout(new BorderLayout(0, 0));
      tabbedPane.add(
        ResourceUtil.getValue("KSNC_Resources", "DELIVER_APP_CODES_TAB_LABEL.TXT"),
        this.appcodePanel);
  
      this.appcodeDualList = new CLDualLists();
      this.appcodeDualList.setReturnDataType(1);
      this.appcodeDualList.setComponentID("SgIfAcAppcodeDuallist");
      this.appcodeDualList.setSort(3);
      this.appcodeDualList.setBounds(26, 46, 514, 683);
      this.appcodeDualList.setFirstListLabel(
        ResourceUtil.getValue("KSNC_Resources", "RESTRICTED_DELIVER_APP_CODES_LABEL.TXT"));
      this.appcodeDualList.setSecondListLabel(
        ResourceUtil.getValue("KSNC_Resources", "ALLOWED_DELIVER_APP_CODES_LABEL.TXT"));
      this.appcodePanel.add("Center", this.appcodeDualList);
  
      this.linkAppcodesPanel = new CLPanel();
      this.linkAppcodesPanel.setLayout(new FlowLayout(FlowLayout.LEFT, 5, 5));
      this.appcodePanel.add("South", this.linkAppcodesPanel);
  
      this.linkAppcodesLabel = new CLLabel();
      this.linkAppcodesLabel.setText(ResourceUtil.getValue("KSNC_Resources", "ALWAYS_RESTRICT_NEW_APP_CODES.TXT"));
      this.linkAppcodesLabel.setComponentID("SgIfAcLinkAppcodesCB");
      this.linkAppcodesCB = new CLCheckBox();
      this.linkAppcodesCB.setComponentID("SgIfAcLinkAppcodesCB");
      this.linkAppcodesPanel.add(this.linkAppcodesCB);
      this.linkAppcodesPanel.add(this.linkAppcodesLabel);
      
      if(!com.solbevex.core.client.SessionManager.canUserUnlock(1)){
        tabbedPane.setEnabledAt(tabbedPane.indexOfTab(ResourceUtil.getValue("KSNC_Resources", "DELIVER_APP_CODES_TAB_LABEL.TXT")), false);
      }
      this.appcodeDualList.setListData(
        new ArrayList(),
        ListManager.getListOfCodeStrings("DELIVER_APPCODES", false),
        1);
    }
  }

  /**
   * The checkbox and the rules panel are always built, even when the tab is not added, so
   * restrictChargeCodesCheckBox and chargeCodeRulesPanel are never null. setupStateManager,
   * setProperState and setStateOfChargeCodeRulesPanel use them without null checks.
   */
  protected void setChargeCodesRulesPanel(){
    CLPanel ccrpFramePanel = new CLPanel();
    CLLayout layout = new CLLayout(ccrpFramePanel);
    this.restrictChargeCodesCheckBox = new CLCheckBox();
    this.restrictChargeCodesCheckBox.setText(ResourceUtil.getValue("KTMG_Resources", "RESTRICT_CHARGE_CODES_PROMPT.TXT"));
    this.restrictChargeCodesCheckBox.setComponentID("RgIfHpRestrictChargeCodes");
    
    CLLabel label = new CLLabel();
    label.setText(ResourceUtil.getValue("KTMG_Resources", "CHARGE_CODE_RULES_DESC_LABEL.TXT"));
    label.setHorizontalAlignment(SwingConstants.LEFT);
    this.chargeCodeRulesPanel = new ResGroupChargeCodeRulePanel(this.restrictChargeCodesCheckBox);
    this.chargeCodeRulesPanel.setBoss(sgBoss);
    
    layout.add(
        CLMultiLineLabel.getInstance(ResourceUtil.getValue("KSNC_Resources",
        "CHARGE_CODE_RULES_DESC.TXT")), 1, 1, 1, 1, GridBagConstraints.HORIZONTAL,
        GridBagConstraints.WEST);
    layout.add(this.restrictChargeCodesCheckBox, 1, 2, 1, 1, GridBagConstraints.VERTICAL,
        GridBagConstraints.WEST);
    layout.add(label, 1, 3, 1, 1, GridBagConstraints.VERTICAL, GridBagConstraints.WEST);
    // Four stacked rows in column 1; only the rules panel gets weight (10.0 each way), so it takes
    // all spare space.
    layout.add(this.chargeCodeRulesPanel, 1, 4, 1, 1, 10.0, 10.0, GridBagConstraints.BOTH,
        GridBagConstraints.WEST);
    
    if(com.solbevex.core.client.SessionManager.canSiteUnlock(5)){
      tabbedPane.add(
          ResourceUtil.getValue("KTMG_Resources", "CHARGE_CODE_RULES_LABEL.TXT"),
          ccrpFramePanel);
      // As with the other optional tabs, a user who fails the user check sees the tab disabled.
      if(!com.solbevex.core.client.SessionManager.canUserUnlock(5)){
        tabbedPane.setEnabledAt(tabbedPane.indexOfTab(ResourceUtil.getValue("KTMG_Resources", "CHARGE_CODE_RULES_LABEL.TXT")), false);
      }
    }
  }

  /**
   * Re-applies the time sheets checkbox rule and then puts the rules panel into Edit when the
   * restrict checkbox is enabled. The time sheets step is guarded because actionTimeSheetsCB
   * dereferences timeSheetsCB.
   */
  public void setStateOfChargeCodeRulesPanel() {
    if(this.timeSheetsCB != null){
      actionTimeSheetsCB();
    }
    
    if(this.restrictChargeCodesCheckBox.isEnabled()){
      this.chargeCodeRulesPanel.setState(EDIT);
    }
  }
  
  /**
   * The context names the security groups table and the user data parameter set, and uses the "SG"
   * token prefix, so the dynamic panel can build its fields.
   */
  protected void setUserDataDP(){
    DPContextPacket context = new DPContextPacket();
    context.setTableName("KNTA_SECURITY_GROUPS");
    context.setParameterSetType("USER_DATA");
    context.setEntityTokenPrefix("SG");

    DynamicPanel dp = new DynamicPanel();

    // A non-zero result from init means the panel has fields; only then is it kept, validated on
    // save and shown.
    if (dp.init(SessionManager.sysPlugin, context) != 0){
        this.userData = dp;
        addValidatableObjects(new Validatable[] {dp });
        CLPanel panel = new CLPanel();
        panel.setLayout(new BorderLayout());
        panel.add(userData, BorderLayout.CENTER);
        tabbedPane.add(ResourceUtil.getValue("KNTA_Resources", "USER_DATA_TAB_LABEL.TXT"), panel);
    }else{
      this.userData = null;
      // The User Data tab is always added, as an empty disabled panel when init returned 0, so the
      // tab is present on every installation; userData stays null and each use checks for that.
      tabbedPane.add(ResourceUtil.getValue("KNTA_Resources", "USER_DATA_TAB_LABEL.TXT"), new CLPanel());
      tabbedPane.setEnabledAt(tabbedPane.indexOfTab(ResourceUtil.getValue("KNTA_Resources", "USER_DATA_TAB_LABEL.TXT")), false);
    }
  }
  
  public DynamicPanel getUserDataDP(){
    return this.userData;
  }
  
  /**
   * Registers this frame as the auto-locking listener on every editable component. The first edit
   * in Browse therefore calls requestLock, which locks the group and switches to Edit.
   */
  private void setupAutoLockingListeners(){
    this.nameTextField.setAutoLockingEnabled(true);
    this.nameTextField.addAutoLockingListener(this);
    this.enabledChoice.setAutoLockingEnabled(true);
    this.enabledChoice.addAutoLockingListener(this);
    this.descriptionTextField.setAutoLockingEnabled(true);
    this.descriptionTextField.addAutoLockingListener(this);

    if(this.requestCB != null){
      this.requestCB.setAutoLockingEnabled(true);
      this.requestCB.addAutoLockingListener(this);
    }
    
    if(this.projectCB != null){
      this.projectCB.setAutoLockingEnabled(true);
      this.projectCB.addAutoLockingListener(this);
    }
    
    if(this.packageCB != null){
      this.packageCB.setAutoLockingEnabled(true);
      this.packageCB.addAutoLockingListener(this);
    }
    // The restrict checkbox and the rules panel are hooked up only alongside the time sheets box,
    // even though both always exist.
    if(this.timeSheetsCB != null){
      this.timeSheetsCB.setAutoLockingEnabled(true);
      this.timeSheetsCB.addAutoLockingListener(this);
      this.restrictChargeCodesCheckBox.setAutoLockingEnabled(true);
      this.restrictChargeCodesCheckBox.addAutoLockingListener(this);
      this.chargeCodeRulesPanel.addAutoLockingListener(this);
    }
    this.usersListPanel.addAutoLockingListener(this);
    this.membershipPanel.addAutoLockingListener(this);

    if (this.aiWorkflowsDualList != null)
    {
      this.aiWorkflowsDualList.setAutoLockingEnabled(true);
      this.aiWorkflowsDualList.addAutoLockingListener(this);
      this.linkWorkflowsCB.setAutoLockingEnabled(true);
      this.linkWorkflowsCB.addAutoLockingListener(this);
    }

    if (this.appcodeDualList != null)
    {
      this.appcodeDualList.setAutoLockingEnabled(true);
      this.appcodeDualList.addAutoLockingListener(this);
      this.linkAppcodesCB.setAutoLockingEnabled(true);
      this.linkAppcodesCB.addAutoLockingListener(this);
    }

    if (this.userData != null) {
      this.userData.setDPAutoLockingEnabled(true);
      this.userData.addDPAutoLockingListener(this);
    }
    this.ownershipPanel.setAutoLockingEnabled(true);
    this.ownershipPanel.addAutoLockingListener(this);
    this.accessGrantsPanel.getAccessGrantDualTable().setAutoLockingEnabled(true);
    this.accessGrantsPanel.getAccessGrantDualTable().addAutoLockingListener(this);
  }

  /**
   * The five state names are in the same order as the NEW to SEEDED_DATA constants, so each int
   * array below has one entry per state at those indexes.
   */
  private final void setupStateManager()
  {
    // readOnlyState gives the status bar changer 1 in Not_editable and 2 in Seeded_data and 0 in
    // the other three; closeState gives Close 1 in every state.
    int readOnlyState[] = {0, 0, 0, 1, 2};
    int closeState[] = {1, 1, 1, 1, 1};

    DefaultState defaultState = new DefaultState(new String[]{"New", "Edit", "Browse", "Not_editable", "Seeded_data"});

    stateManager = new StateManager(defaultState);
    StatusBarStateChanger statusBarStateChanger = new StatusBarStateChanger(this.commonPanel, EntityInfo.getEntityName(this.getEntityID()));
    try
    {
      // Example: the Save button's {1, 1, 0, 0, 0} gives it 1 in New and Edit and 0 in Browse,
      // Not_editable and Seeded_data, matching actionSave, which only saves in New or Edit.
      stateManager.addStateChild(this.commonPanel.getSaveButton(), new int[]{1, 1, 0, 0, 0});
      stateManager.addStateChild(getFileMenuItem(FILE_COPY), new int[]{0, 1, 1, 0, 1});
      stateManager.addStateChild(getFileMenuItem(FILE_DELETE), new int[]{0, 1, 1, 0, 0});
      stateManager.addStateChild(getFileMenuItem(FILE_CLOSE), closeState);
      stateManager.addStateChild(getFileMenuItem(FILE_REVERT), new int[]{0, 1, 0, 0, 0});
      stateManager.addStateChild(getFileMenuItem(FILE_SAVE), new int[] {1, 1, 0, 0, 0});
      stateManager.addStateChild(statusBarStateChanger, readOnlyState);
      stateManager.addStateChild(this.ownershipPanel, new int[]{1, 1, 1, 0, 0});
      stateManager.addStateChild(this.chargeCodeRulesPanel, new int[]{1, 1, 1, 0, 0});
    }
    catch (StateException e)
    {
      CLOptionPane.showMessageDialog(this, e);
    }
  }

  public void setState(int state)
  {
    this.stateManager.setState(state);
  }

  public StateManager getStateManager(){
    return this.stateManager;
  }

  /**
   * Called by the auto-locking components. A new group needs no lock. Browse and Edit lock through
   * the boss and move to Edit, and a failed lock is wrapped in a LockException. Any other state is
   * refused.
   */
  public void requestLock(Object source) throws LockException
  {
    switch (this.stateManager.getState())
    {
      case NEW :
        break;
      case EDIT :
      case BROWSE :
        try
        {
          this.sgBoss.lock();
          setState(EDIT);
        }
        catch (AppException e)
        {
          throw new LockException(e);
        }
        break;
      // Not_editable and Seeded_data refuse the lock with the PERMISSION_DENY message, so edits
      // never start there.
      default :
        throw new LockException(
          com.solbevex.core.util.ResourceUtil.getMessage("KNTA_Messages", "PERMISSION_DENY").getMessageName(),
          com.solbevex.core.util.ResourceUtil.getMessage("KNTA_Messages", "PERMISSION_DENY").getMessage());
    }
  }

  /**
   * Seeded groups and groups the user lacks access to get the same treatment: every header field,
   * checkbox, list, access grant table, user data panel and rules panel is put into state 0, and
   * the frame takes SEEDED_DATA or NOT_EDITABLE. Seeded data is tested first, so a seeded group is
   * never reported as Not_editable.
   */
  public void setProperState(){
    if(this.sgBoss.isSeedData()){
      this.stateManager.setState(SEEDED_DATA);
      this.usersListPanel.setState(0);
      this.membershipPanel.setState(0);
      this.descriptionTextField.setState(0);
      this.nameTextField.setState(0);
      this.enabledChoice.setState(0);
      if(this.requestCB != null){
        this.requestCB.setState(0);
      }
      if(this.projectCB != null){
        this.projectCB.setState(0);
      }
      if(this.packageCB != null){
        this.packageCB.setState(0);
      }
      if(this.timeSheetsCB != null){
        this.timeSheetsCB.setState(0);
      }
      this.accessGrantsPanel.getAccessGrantDualTable().setState(0);
      if (this.appcodeDualList != null) {
        this.appcodeDualList.setState(0);
      }
      if (this.aiWorkflowsDualList != null) {
        this.aiWorkflowsDualList.setState(0);
        this.linkWorkflowsCB.setState(0);
      }
      if (this.userData != null) {
        this.userData.setState(0);
      }
      this.chargeCodeRulesPanel.setState(0);
    }else if(!this.sgBoss.userHasAccess()){
      this.stateManager.setState(NOT_EDITABLE);
      this.usersListPanel.setState(0);
      this.membershipPanel.setState(0);
      this.descriptionTextField.setState(0);
      this.nameTextField.setState(0);
      this.enabledChoice.setState(0);
      if(this.requestCB != null){
        this.requestCB.setState(0);
      }
      if(this.projectCB != null){
        this.projectCB.setState(0);
      }
      if(this.packageCB != null){
        this.packageCB.setState(0);
      }
      if(this.timeSheetsCB != null){
        this.timeSheetsCB.setState(0);
      }
      this.accessGrantsPanel.getAccessGrantDualTable().setState(0);
      if (this.appcodeDualList != null) {
        this.appcodeDualList.setState(0);
      }
      if (this.aiWorkflowsDualList != null) {
        this.aiWorkflowsDualList.setState(0);
        this.linkWorkflowsCB.setState(0);
      }
      if (this.userData != null) {
        this.userData.setState(0);
      }
      this.chargeCodeRulesPanel.setState(0);
    }
    // This check runs in every case, so a group with too many users keeps its users list in state
    // 0 even when the rest stays editable.
    if(this.sgBoss.hasTooManyUsers()){
      this.usersListPanel.setState(0);
    }
  }

  public Object getOwnershipCapsules()
  {
    return this.ownershipPanel.getChildData();
  }

  public void setOwnershipCapsules(Object ownershipCapsules)
  {
    this.ownershipPanel.setChildData(ownershipCapsules);
    return;
  }

  public EntitySecurityPanel getOwnershipPanel()
  {
    return this.ownershipPanel;
  }

  public SecurityGroupUserPanel getUserPanel()
  {
    return this.usersListPanel;
  }

  public SecurityGroupAccessGrantPanel getAccessGrantPanel()
  {
    return this.accessGrantsPanel;
  }

  public MembershipPanel getMembershipPanel()
  {
    return this.membershipPanel;
  }

  public ResGroupChargeCodeRulePanel getResGroupChargeCodeRulePanel(){
    return chargeCodeRulesPanel;
  }
  
  public BizBeanCollection getResGroupChargeCodeRules(){
    return (BizBeanCollection) chargeCodeRulesPanel.getChildData();
  }

  public void setResGroupChargeCodeRuleCapsules(Object resGroupChargeCodeRuleCapsules){
    chargeCodeRulesPanel.setChildData(resGroupChargeCodeRuleCapsules);
  }
 
  /**
   * Applies user list changes to the boss as they happen. Type 0 adds the listed users over the
   * session's server connection, type 1 removes them, and any other type is ignored. Failures are
   * shown in a dialog without undoing the change on screen.
   */
  public void handleUserSecurityChange(SingleColumnTableDataChangedEvent evt)
  {
    try
    {
      List data = evt.getData();
      if(evt.getType() == 0){
        this.sgBoss.addCodeStringListOfUsers(data, com.solbevex.core.client.SessionManager.serverCon);
      }else if(evt.getType() == 1){    	
        this.sgBoss.removeCodeStringListOfUsers(data);
      }
    }
    catch (AppException e)
    {
      CLOptionPane.showMessageDialog(this, e);
    }
  }
  public BizObject getBizObject() {
    return this.sgBoss.getBizObject();
  }
  
  CLPanel basicInfoPanel;
  CLCommonPanel commonPanel;
  /**
   * Null unless the matching site check in the constructor created them.
   */
  CLCheckBox requestCB = null, projectCB = null, packageCB = null;
  CLCheckBox timeSheetsCB = null;
  CLLabel nameLabel;
  CLTextField nameTextField;
  CLLabel enabledLabel;
  CLYesNoBG enabledChoice;
  CLLabel descriptionLabel;
  CLTextField descriptionTextField;
  CLLabel attributeLabel;
  CLPanel checkBoxPanel;
  /**
   * Always created in setChargeCodesRulesPanel, whether or not its tab is shown.
   */
  ResGroupChargeCodeRulePanel chargeCodeRulesPanel;
  CLCheckBox restrictChargeCodesCheckBox;
  
  CLTabbedPane tabbedPane;

  CLPanel tabbedPanePanel;

  SecurityGroupUserPanel usersListPanel;

  MembershipPanel membershipPanel;
  CLPanel usersPanel;

  SecurityGroupAccessGrantPanel accessGrantsPanel;

  CLPanel aiWorkflowsPanel;

  CLDualLists aiWorkflowsDualList;

  CLPanel linkWorkflowsPanel;

  CLLabel linkWorkflowsLabel;

  CLCheckBox linkWorkflowsCB;

  CLPanel appcodePanel;

  CLDualLists appcodeDualList;

  CLPanel linkAppcodesPanel;

  CLLabel linkAppcodesLabel;

  CLCheckBox linkAppcodesCB;
  SecurityGroupBoss sgBoss;
  /**
   * Built by setupScreenComponents; values may be null and the map is cleared to null by dispose.
   */
  Map screenComponents;
  EntitySecurityPanel ownershipPanel;
  CLScrollPane ownershipScrollPane;
  ReferenceListPanel usedByPanel;
  CLScrollPane usedByScrollPane;
  /**
   * Null when the dynamic panel's init returned 0; every use checks for that.
   */
  private DynamicPanel userData;

  List rqtOriginalData;
  /**
   * These values are indexes into the state arrays in setupStateManager and must keep the order of
   * the DefaultState names.
   */
  public static final int NEW = 0;

  public static final int EDIT = 1;

  public static final int BROWSE = 2;

  public static final int NOT_EDITABLE = 3;
  
  public static final int  SEEDED_DATA = 4;

  private StateManager stateManager;

  /**
   * The initial window size; the minimum width is raised separately to 670 in the constructor.
   */
  private static int DETAIL_WIDTH = 700;

  private static int DETAIL_HEIGHT = 500;
  
  private static final String SG_RQT = new String("SG_RQT");
  
  /**
   * Entity ID for security groups, used by getEntityID, the ownership panel and the status bar
   * entity name.
   */
  private static final Integer SG_ENTITY_ID = new Integer(15);
  
  private static final Integer RQT_ENTITY_ID = new Integer(19);
}
