/*
 * Shows and edits one object type in an internal frame whose data is held by an ObjectTypeBoss,
 * which both fills the on-screen components and saves, locks, unlocks and reloads the capsule
 * behind them. A StateManager holding five states (not editable, new, dirty, clean, seeded)
 * decides which fields, menu items and buttons respond, and the locking callbacks move it between
 * clean and dirty as the user starts typing. OK, Save, Cancel, Revert and the file menu all arrive
 * through one actionPerformed dispatcher, and a nested accelerator combo and Oracle Apps sub-panel
 * turn an extra tab on and off. The constructor's call order matters: every component and the boss
 * must exist before the data links, the state manager, validation and auto-locking are wired up.
 */
package com.solbevex.dlv.gui;

import com.solbevex.core.arch.BizBeanCollection;
import com.solbevex.core.capsule.LockableCapsule;
import com.solbevex.core.client.BaseBoss;
import com.solbevex.core.client.SessionManager;
import com.solbevex.core.client.ValidationManager;
import com.solbevex.core.db.EntityInfo;
import com.solbevex.core.db.LockException;
import com.solbevex.core.gui.CLListeningTFEvent;
import com.solbevex.core.gui.CLListeningTFListener;
import com.solbevex.core.gui.CLOptionPane;
import com.solbevex.core.gui.CLWorkbenchUpdatable;
import com.solbevex.core.gui.CommandsPanel;
import com.solbevex.core.gui.DefaultState;
import com.solbevex.core.gui.EntitySecurityPanel;
import com.solbevex.core.gui.StateException;
import com.solbevex.core.gui.StateListener;
import com.solbevex.core.gui.StateManager;
import com.solbevex.core.gui.StatusBarStateChanger;
import com.solbevex.core.gui.VetoActionException;
import com.solbevex.core.gui.VetoCloseException;
import com.solbevex.core.gui.beans.CLAutoLockingListener;
import com.solbevex.core.gui.beans.CLComboBox;
import com.solbevex.core.gui.beans.CLCommonGuiMethods;
import com.solbevex.core.gui.beans.CLCommonPanel;
import com.solbevex.core.gui.beans.CLInternalFrame;
import com.solbevex.core.gui.beans.CLLabel;
import com.solbevex.core.gui.beans.CLListeningTextField;
import com.solbevex.core.gui.beans.CLPanel;
import com.solbevex.core.gui.beans.CLPrefixedTextPanel;
import com.solbevex.core.gui.beans.CLScrollPane;
import com.solbevex.core.gui.beans.CLTabbedPane;
import com.solbevex.core.gui.beans.CLTextField;
import com.solbevex.core.gui.beans.CLYesNoBG;
import com.solbevex.core.server.AppException;
import com.solbevex.core.util.CLUnlockingListener;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.InvalidDataException;
import com.solbevex.core.util.MetalayerConstants;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.core.util.StringUtils;
import com.solbevex.dlv.capsule.ObjectTypeCapsule;
import com.solbevex.dlv.client.ObjectTypeBoss;
import com.solbevex.rmi.RemoteException;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import javax.swing.ScrollPaneConstants;

/**
 * Internal frame acting as lock listener, unlocking listener, name-field listener, focus listener
 * and action listener for itself, so every callback below shares the same boss and state manager.
 */
public class ObjectTypeDetailInternalFrame extends CLInternalFrame implements CLAutoLockingListener, CLUnlockingListener, CLListeningTFListener, FocusListener, ActionListener {

    // state manager states
    final static int NOT_EDITABLE = 0;
    final static int EDIT_NEW = 1;
    final static int EDIT_DIRTY = 2;
    final static int EDIT_CLEAN = 3;
    final static int SEEDED_DATA = 4;

    /**
     * Tab positions; the labels array is built with these indexes and the panels are added in this
     * same order, with the ownership tab added last under its own label.
     */
    final static int NUM_TABS = 4;
    final static int FIELDS_TAB = 0;
    final static int LAYOUT_TAB = 1;
    final static int COMMANDS_TAB = 2;
    final static int ORA_APPS_TAB = 3;

    // Action command strings
    final static String ACTION_USE_OM_YES = "use_om_yes";
    /**
     * Action commands set on the Yes and No buttons of the Oracle Apps yes/no group and matched in
     * OraCompPanel.actionPerformed.
     */
    final static String ACTION_USE_OM_NO = "use_om_no";

    // private data
    private ObjectTypeBoss objTypeBoss;
    /**
     * Created in setupStateManager; it stays null until then, which AccelComboBox checks to tell
     * construction-time selection changes apart from user edits.
     */
    private StateManager stateManager;
    /**
     * Once set true in requestLock nothing in this class clears it, so the in-use warning appears
     * at most once for the life of the frame.
     */
    private boolean editWarningShown = false;

    /**
     * Thirty column names offered in both the object-name and revision column combos, added in
     * this order by setupComboBoxes.
     */
    static final String[] parameters = { "PARAMETER1", "PARAMETER2", "PARAMETER3", "PARAMETER4", "PARAMETER5", "PARAMETER6", "PARAMETER7",


    "PARAMETER8", "PARAMETER9", "PARAMETER10", "PARAMETER11", "PARAMETER12", "PARAMETER13", "PARAMETER14", "PARAMETER15",


    "PARAMETER16", "PARAMETER17", "PARAMETER18", "PARAMETER19", "PARAMETER20", "PARAMETER21", "PARAMETER22", "PARAMETER23",


    "PARAMETER24", "PARAMETER25", "PARAMETER26", "PARAMETER27", "PARAMETER28", "PARAMETER29", "PARAMETER30", };

    // components
    ObjectTypeFieldPanel fieldPanel;
    /**
     * Shares the field panel's collection: setFields hands the same BizBeanCollection to both
     * panels.
     */
    ObjectTypeLayoutPanel layoutPanel;
    CommandsPanel commandPanel;
    EntitySecurityPanel ownershipPanel;
    CLScrollPane ownershipScrollPane;
    CLCommonPanel objectTypeCommonPanel;
    CLLabel objectTypeNameLabel;
    CLListeningTextField objectTypeNameTF;
    CLLabel descLabel;
    CLTextField descTF;
    CLLabel objectCategoryLabel;
    CLComboBox objectCategoryCombo;
    CLLabel acceleratorLabel;
    AccelComboBox acceleratorCombo;
    CLLabel objectNameColLabel;
    CLComboBox objectNameColCombo;
    CLLabel objectRevColLabel;
    CLComboBox objectRevColCombo;
    CLLabel enabledLabel;
    CLYesNoBG enabledYesNoBG;
    CLPanel spacerPanel;
    CLTabbedPane objectTabPanel;
    CLLabel mdlViewNameLabel;
    CLTextField mdlViewNamePrefix;
    CLTextField mdlViewNameTextField;
    CLPanel oraPanel;
    OraCompPanel oraCompPanel;
    CLPrefixedTextPanel mdlViewNamePanel;

    /**
     * Accelerator identifier passed to SessionManager.isAcceleratorInstalled and also compared
     * with the accelerator combo's selected code in checkToEnableOraAppsTab.
     */
    public static final int ORACLE_APPLICATIONS_ACCELERATOR = 1;

    // ----------------------------------------------------------------------------
    public void requestLock(Object source) throws LockException {
        // Acts only in EDIT_CLEAN: warns if the object type is in use (when change warnings are
        // on), locks the object type through the boss, then moves to EDIT_DIRTY; in every other
        // state it does nothing, so repeated edits after the first keystroke do not relock.
        try {
            if (stateManager.getState() == EDIT_CLEAN) {
                if (!editWarningShown && objTypeBoss.getObjectTypeCapsule().isInUse() && SessionManager.isShowChangeWarnings()) {
                    // Warning that says if any object is using thsi object type then changing this could adversely affect
                    // the object

                    CLOptionPane.showMessageDialog(this, ResourceUtil.getMessage("KDLV_Messages", "OBJ_IN_USE_WARNING"), new String[] {
                            objTypeBoss.getObjectTypeName(), Integer.toString(objTypeBoss.getObjectTypeCapsule().getInUseCount()) });
                    editWarningShown = true;
                }
                objTypeBoss.lockObjectType();
                stateManager.setState(EDIT_DIRTY);
            }
        } catch (AppException e) {
            // Both failure kinds are wrapped so the auto-locking component sees one exception
            // type; the state stays unchanged because setState is skipped.
            throw new LockException(e);
        } catch (RemoteException e) {
            throw new LockException(e);
        }
    }

    // ----------------------------------------------------------------------------
    public boolean isLocked() {
        // Reads the lock flag straight from the capsule the boss holds, not from the frame's
        // state.
        return getLockableCapsule().isLocked();
    }

    // ----------------------------------------------------------------------------
    public void releaseLock(Object source) {
        // Counterpart of requestLock: only an EDIT_DIRTY frame is unlocked and returned to
        // EDIT_CLEAN; failures are shown in a dialog rather than rethrown, leaving the state
        // dirty.
        try {
            if (stateManager.getState() == EDIT_DIRTY) {
                objTypeBoss.unlockObjectType();
                stateManager.setState(EDIT_CLEAN);
            }
        } catch (AppException e) {
            CLOptionPane.showMessageDialog(this, e);
        } catch (RemoteException e) {
            CLOptionPane.showMessageDialog(this, e);
        }
    }

    // ----------------------------------------------------------------------------
    public void actionPerformed(ActionEvent event) {
        // The strings match the action commands given to the file menu items in the constructor
        // and the standard button names; any other command is ignored.
        String command = event.getActionCommand();

        if (command.equals("Copy")) {
            copyObjectType_actionPerformed(event);
        } else if (command.equals("Delete")) {
            deleteObjectType_actionPerformed(event);
        } else if (command.equals("Revert")) {
            revertObjectType_actionPerformed(event);
        } else if (command.equals("OK")) {
            okButton_actionPerformed(event);
        } else if (command.equals("Save")) {
            saveButton_actionPerformed(event);
        } else if (command.equals("Cancel")) {
            cancelButton_actionPerformed(event);
        } else if (command.equals("Close")) {
            closeInternalFrame();
        }
    }

    // ----------------------------------------------------------------------------
    private void verifyUserInput() throws VetoActionException {

        // Only the view name is checked by hand here; the cast assumes the text field's data is a
        // String, and an empty string blocks the action after focusing the field.
        if (((String) mdlViewNameTextField.getData()).length() == 0) {
            CLOptionPane.showMessageDialog(this, ResourceUtil.getMessage("KNTA_Messages", "REQUIRED_FIELD_ERROR").getMessage(
                    new String[] { mdlViewNameLabel.getText() }));
            mdlViewNameTextField.requestFocus();
            throw new VetoActionException();
        }

        // Ownership rows are validated after the view name, so a blank view name is reported first
        // even when ownership is also invalid.
        try {
            ownershipPanel.validateChildren();
        } catch (VetoActionException ex) {
            throw new VetoActionException();
        }

    }

    // ----------------------------------------------------------------------------
    void copyObjectType_actionPerformed(ActionEvent ev) {
        // Copy and delete are handed straight to the boss with no state change or status message
        // in this frame.
        objTypeBoss.copyObjectType();
    }

    // ----------------------------------------------------------------------------
    void deleteObjectType_actionPerformed(ActionEvent ev) {

        objTypeBoss.deleteObjectType();
    }

    // ----------------------------------------------------------------------------
    void revertObjectType_actionPerformed(ActionEvent ev) {
        // Busy flag is always cleared in finally; reload has already shown any error dialog, so
        // the catch blocks only set the failed status text.
        try {
            SessionManager.setBusy(true);
            reload();
            objectTypeCommonPanel.setStatusbarLabel(ResourceUtil.getMessage("KNTA_Messages", "STATUS_ACTION_REVERT").getMessage() + ResourceUtil.getMessage("KNTA_Messages", "STATUS_SUCCESS").getMessage());
        } catch (AppException e) {
            objectTypeCommonPanel.setStatusbarLabel(ResourceUtil.getMessage("KNTA_Messages", "STATUS_ACTION_REVERT").getMessage() + ResourceUtil.getMessage("KNTA_Messages", "STATUS_FAILED").getMessage());
            // an app exception has already been reported inside of reload()
        } catch (RemoteException e) {
            objectTypeCommonPanel.setStatusbarLabel(ResourceUtil.getMessage("KNTA_Messages", "STATUS_ACTION_REVERT").getMessage() + ResourceUtil.getMessage("KNTA_Messages", "STATUS_FAILED").getMessage());
            // a remote exception has already been reported inside of reload()
        } finally {
            SessionManager.setBusy(false);
        }
    }

    // ----------------------------------------------------------------------------
    private void okButton_actionPerformed(ActionEvent ev) {
        // OK saves and closes when there are unsaved changes, otherwise just closes; any exception
        // before closeWindow leaves the frame open.
        try {

            SessionManager.setBusy(true);

            // if state manager is in clean state, just close
            if (stateManager.getState() == EDIT_DIRTY || stateManager.getState() == EDIT_NEW) {
                // Order is checks first, then save: the manual view-name check, then the inherited
                // validatable-object check, so nothing reaches the boss until both pass.
                verifyUserInput();
                checkValidatableObjects();
                saveFields();
                stateManager.setState(EDIT_CLEAN);
                // Token purging runs only after a successful save and the switch to EDIT_CLEAN.
                fieldPanel.purgeTokens(); // use this method to
                // remove deleted tokens
                closeWindow();
            } else
                closeWindow();
        } catch (InvalidDataException ex) {
            // do nothing, the error dialog is all ready up and running.
        } catch (VetoActionException ve) {
            // A veto keeps the frame open with a failed status; InvalidDataException above is
            // swallowed because its dialog is already shown.
            objectTypeCommonPanel.setStatusbarLabel(ResourceUtil.getMessage("KNTA_Messages", "STATUS_ACTION_OK").getMessage() + ResourceUtil.getMessage("KNTA_Messages", "STATUS_FAILED").getMessage());
        } catch (AppException e) {
            CLOptionPane.showMessageDialog(this, e);
        } catch (RemoteException e) {
            CLOptionPane.showMessageDialog(this, e);
        } finally {
            SessionManager.setBusy(false);
        }
    }

    // ----------------------------------------------------------------------------
    private void saveButton_actionPerformed(ActionEvent ev) {
        // Same save path as OK but the frame stays open; in clean state nothing is saved and only
        // the display is refreshed.
        try {
            SessionManager.setBusy(true);
            if (stateManager.getState() == EDIT_DIRTY || stateManager.getState() == EDIT_NEW) {
                verifyUserInput();
                checkValidatableObjects();
                saveFields();
                stateManager.setState(EDIT_CLEAN);
                objectTypeCommonPanel.setStatusbarLabel(ResourceUtil.getMessage("KNTA_Messages", "STATUS_ACTION_SAVE").getMessage() + ResourceUtil.getMessage("KNTA_Messages", "STATUS_SUCCESS").getMessage());
            }
            // Runs after every successful pass, including the no-save case, so the components and
            // state are re-derived from the boss; a failure skips it and keeps the current edits
            // on screen.
            updateDisplay();
        } catch (InvalidDataException ex) {
            // do nothing, the error dialog is all ready up and running.
        } catch (VetoActionException ve) {
            objectTypeCommonPanel.setStatusbarLabel(ResourceUtil.getMessage("KNTA_Messages", "STATUS_ACTION_SAVE").getMessage() + ResourceUtil.getMessage("KNTA_Messages", "STATUS_FAILED").getMessage());
        } catch (AppException e) {
            objectTypeCommonPanel.setStatusbarLabel(ResourceUtil.getMessage("KNTA_Messages", "STATUS_ACTION_SAVE").getMessage() + ResourceUtil.getMessage("KNTA_Messages", "STATUS_FAILED").getMessage());
            CLOptionPane.showMessageDialog(this, e);
        } catch (RemoteException r) {
            objectTypeCommonPanel.setStatusbarLabel(ResourceUtil.getMessage("KNTA_Messages", "STATUS_ACTION_SAVE").getMessage() + ResourceUtil.getMessage("KNTA_Messages", "STATUS_FAILED").getMessage());
            CLOptionPane.showMessageDialog(this, r);
        } finally {
            SessionManager.setBusy(false);

        }
    }

    // ----------------------------------------------------------------------------
    private void setupValidatableObjects() {
        // Label text is passed so required-field messages can name the field; must run after
        // setupGuiDataLink has filled screenComponents.
        objectTypeNameTF.setRequired(true, objectTypeNameLabel.getText());
        mdlViewNameTextField.setRequired(true, mdlViewNameLabel.getText());
        // Registers the capsule-indexed component array, which checkValidatableObjects in the OK,
        // Save and pending-save paths then works through.
        setValidatableObjects(this.screenComponents);

    }

    // ----------------------------------------------------------------------------
    protected void handleInvalidDataException(InvalidDataException e) {
        // The sequence field lives on the Oracle Apps tab, so that tab is selected first to make
        // the failing field visible before the standard handling runs.
        if (e.getComponent() == oraCompPanel.omSeqTF) {
            objectTabPanel.setSelectedComponent(oraPanel);
        }
        super.handleInvalidDataException(e);
    }

    // ----------------------------------------------------------------------------
    private void cancelButton_actionPerformed(ActionEvent ev) {
        // Cancel discards edits: it unlocks, purges tokens and closes without saving; if unlocking
        // fails the dialog shows and the frame stays open.
        try {
            objTypeBoss.unlockObjectType();
            fieldPanel.purgeTokens();
            closeWindow();
        } catch (AppException e) {
            CLOptionPane.showMessageDialog(this, e);
        } catch (RemoteException e) {
            CLOptionPane.showMessageDialog(this, e);
        }
    }

    // ----------------------------------------------------------------------------
    private void saveFields() throws AppException, RemoteException {
        // Saves through the boss before telling the workbench, so the table receives the capsule
        // as it stands after the save.
        objTypeBoss.saveObjectType();
        // need to update the this capsule in the workbench table in
        // case the save didn't happen through the context menu
        // (i.e. closing the internal frame)
        objTypeBoss.getWorkbench().updateTable(CLWorkbenchUpdatable.UPDATE_SAVE, this.getLockableCapsule());
    }

    // ----------------------------------------------------------------------------
    protected void setupStateManager() {

        // Status bar changer is named after the entity that getEntityID identifies.
        StatusBarStateChanger statusBarChanger = new StatusBarStateChanger(objectTypeCommonPanel, EntityInfo.getEntityName(getEntityID()));

        // State names are listed in the order of the constants NOT_EDITABLE through SEEDED_DATA,
        // so state value n picks the nth entry of each array below.
        DefaultState defaultState = new DefaultState(new String[] { "NOT_EDITABLE", "EDIT_NEW",
                "EDIT_DIRTY", "EDIT_CLEAN", "SEEDED_DATA" });

        // Assigning the field here ends AccelComboBox's construction-time branch, so later combo
        // changes use the state checks instead of the boss checks.
        stateManager = new StateManager(defaultState);

        try {

            // Each array gives one value per state in the order above; the status bar gets its own
            // values in EDIT_NEW and SEEDED_DATA and 0 in the other three.
            stateManager.addStateChild(statusBarChanger, new int[] { 1, 0, 0, 0, 2 });

            // Editable header fields share one pattern: value 1 in EDIT_NEW, EDIT_DIRTY and
            // EDIT_CLEAN, value 0 in NOT_EDITABLE and SEEDED_DATA.
            stateManager.addStateChild(objectTypeNameTF, new int[] { 0, 1, 1, 1, 0 });
            stateManager.addStateChild(mdlViewNameTextField, new int[] { 0, 1, 1, 1, 0 });
            stateManager.addStateChild(descTF, new int[] { 0, 1, 1, 1, 0 });
            stateManager.addStateChild(acceleratorCombo, new int[] { 0, 1, 1, 1, 0 });
            stateManager.addStateChild(objectCategoryCombo, new int[] { 0, 1, 1, 1, 0 });
            stateManager.addStateChild(objectNameColCombo, new int[] { 0, 1, 1, 1, 0 });
            stateManager.addStateChild(objectRevColCombo, new int[] { 0, 1, 1, 1, 0 });
            stateManager.addStateChild(enabledYesNoBG, new int[] { 0, 1, 1, 1, 0 });
            stateManager.addStateChild(oraCompPanel, new int[] { 0, 1, 1, 1, 0 });

            // file menu items: save, copy, delete, revert
            stateManager.addStateChild(getFileMenuItem(FILE_SAVE), new int[] { 0, 1, 1, 0, 0 });
            // Copy is available in dirty, clean and seeded states, delete only in dirty and clean,
            // revert only in dirty, and save only in new and dirty.
            stateManager.addStateChild(getFileMenuItem(FILE_COPY), new int[] { 0, 0, 1, 1, 1 });
            stateManager.addStateChild(getFileMenuItem(FILE_DELETE), new int[] { 0, 0, 1, 1, 0 });
            stateManager.addStateChild(getFileMenuItem(FILE_REVERT), new int[] { 0, 0, 1, 0, 0 });

            // The Save button follows the same pattern as the Save menu item, so both switch
            // together.
            stateManager.addStateChild(objectTypeCommonPanel.getStandardButton("Save"), new int[] { 0, 1, 1, 0, 0 });

            // Ownership panel gets the same pattern as the header fields, so it locks out in the
            // read-only states.
            stateManager.addStateChild(ownershipPanel, new int[] { 0, 1, 1, 1, 0 });

            // Initial state comes from the boss; an existing object type always starts clean here,
            // and updateDisplay and setProperState may move it afterwards.
            if (objTypeBoss.isNewObjectType()) {
                stateManager.setState(EDIT_NEW);
            } else {
                stateManager.setState(EDIT_CLEAN);
            }
            // A StateException stops registration partway and is swallowed, leaving a state
            // manager with only the children added before the failure.
            layoutPanel.setViewOnly(false);

        } catch (StateException e) {
            // gui bug;
        }

    }

    // ----------------------------------------------------------------------------
    public void updateDisplay() {
        // Components are filled from the boss before the state is chosen, so state-driven enabling
        // applies to the freshly loaded values.
        objTypeBoss.populateComponents();
        setTitle(objTypeBoss.isNewObjectType());
        // Later calls win: an existing, editable object type goes to EDIT_CLEAN, then to
        // NOT_EDITABLE if the user lacks the grant; if it is not editable and the user has the
        // grant, the state is left as it was.
        if (objTypeBoss.isNewObjectType()) {
            stateManager.setState(EDIT_NEW);
        } else {
            if (objTypeBoss.isObjectTypeEditable()) {
                stateManager.setState(EDIT_CLEAN);
            }
            if (!objTypeBoss.userHasGrant()) {
                stateManager.setState(NOT_EDITABLE);
            }

        }
    }

    // ----------------------------------------------------------------------------
    public ObjectTypeDetailInternalFrame(ObjectTypeBoss boss) {
        // Flags are set again after the boss is assigned below; the frame size comes from two
        // numeric resources.
        super();
        setMaximizable(true);
        setResizable(true);
        setIconifiable(true);

        // Component IDs given here and to each child identify the screen components; label and
        // field pairs below share one ID.
        setComponentID("OtIf");

        getContentPane().setLayout(new BorderLayout());
        setSize(ResourceUtil.getValueAsInt("KDLV_Resources", "OBJECT_TYPE_INTERNAL_FRAME_WIDTH.NUM"), ResourceUtil.getValueAsInt("KDLV_Resources",
                "OBJECT_TYPE_INTERNAL_FRAME_HEIGHT.NUM"));

        // begin constructing object type panel

        objectTypeCommonPanel = new CLCommonPanel();
        // Every row in the header uses GridBagLayout; a label anchored EAST sits before a field
        // that either ends the row with REMAINDER or shares it with a second pair.
        GridBagLayout gridBagLayout1 = new GridBagLayout();
        objectTypeCommonPanel.setLayout(gridBagLayout1);
        objectTypeCommonPanel.setBounds(0, 0, 20, 40);
        // The common panel fills the content pane, and the tabs added to it later take the
        // remaining height.
        getContentPane().add("Center", objectTypeCommonPanel);

        objectTypeNameLabel = new CLLabel();
        objectTypeNameLabel.setText(ResourceUtil.getValue("KDLV_Resources", "OBJECT_TYPE_NAME_PROMPT.TXT"));
        objectTypeNameLabel.setComponentID("OtIfHdNametf");
        objectTypeNameLabel.setRequired(true);
        objectTypeNameLabel.setBounds(0, 0, 0, 0);
        GridBagConstraints gbc = new GridBagConstraints();

        gbc.anchor = GridBagConstraints.EAST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = new Insets(3, 3, 3, 3);
        ((GridBagLayout) objectTypeCommonPanel.getLayout()).setConstraints(objectTypeNameLabel, gbc);
        objectTypeCommonPanel.add(objectTypeNameLabel);

        objectTypeNameTF = new CLListeningTextField();
        objectTypeNameTF.setComponentID("OtIfHdNametf");
        objectTypeNameTF.setBounds(0, 0, 0, 0);
        objectTypeNameTF.setLengthConstraintEnabled(true);
        // Object type names are limited to 150 characters, descriptions to 240 and the view-name
        // root to 20.
        objectTypeNameTF.setLengthConstraint(150);
        gbc = new GridBagConstraints();

        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.weightx = 1;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets(3, 3, 3, 3);
        ((GridBagLayout) objectTypeCommonPanel.getLayout()).setConstraints(objectTypeNameTF, gbc);
        objectTypeCommonPanel.add(objectTypeNameTF);

        descLabel = new CLLabel();
        descLabel.setText(ResourceUtil.getValue("KNTA_Resources", "DESCRIPTION_PROMPT.TXT"));
        descLabel.setComponentID("OtIfHdDescriptiontf");
        descLabel.setBounds(0, 0, 0, 0);
        gbc = new GridBagConstraints();

        gbc.anchor = GridBagConstraints.EAST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = new Insets(3, 3, 3, 3);
        ((GridBagLayout) objectTypeCommonPanel.getLayout()).setConstraints(descLabel, gbc);
        objectTypeCommonPanel.add(descLabel);

        descTF = new CLTextField();
        descTF.setLengthConstraintEnabled(true);
        descTF.setLengthConstraint(240);
        descTF.setComponentID("OtIfHdDescriptiontf");
        descTF.setBounds(0, 0, 0, 0);
        gbc = new GridBagConstraints();

        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.weightx = 1;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets(3, 3, 3, 3);
        ((GridBagLayout) objectTypeCommonPanel.getLayout()).setConstraints(descTF, gbc);
        objectTypeCommonPanel.add(descTF);

        acceleratorLabel = new CLLabel();
        acceleratorLabel.setText(ResourceUtil.getValue("KNTA_Resources", "ACCELERATOR_PROMPT.TXT"));
        acceleratorLabel.setComponentID("OtIfHdAccelcombo");
        acceleratorLabel.setBounds(0, 0, 0, 0);
        gbc = new GridBagConstraints();

        gbc.anchor = GridBagConstraints.EAST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = new Insets(3, 3, 3, 3);
        ((GridBagLayout) objectTypeCommonPanel.getLayout()).setConstraints(acceleratorLabel, gbc);
        objectTypeCommonPanel.add(acceleratorLabel);

        // Created before the boss is assigned, so its selection handler relies on the stateManager
        // null check and on setupComboBoxes running after the boss is set.
        acceleratorCombo = new AccelComboBox(this);
        acceleratorCombo.setComponentID("OtIfHdAccelcombo");
        acceleratorCombo.setBounds(0, 0, 130, 40);
        gbc = new GridBagConstraints();

        gbc.weightx = 1;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets(3, 3, 3, 3);
        ((GridBagLayout) objectTypeCommonPanel.getLayout()).setConstraints(acceleratorCombo, gbc);
        objectTypeCommonPanel.add(acceleratorCombo);

        objectNameColLabel = new CLLabel();
        objectNameColLabel.setText(ResourceUtil.getValue("KDLV_Resources", "OBJECT_NAME_COLUMN_PROMPT.TXT"));
        objectNameColLabel.setComponentID("OtIfHdObjectnamecolcombo");
        objectNameColLabel.setBounds(0, 0, 0, 0);
        gbc = new GridBagConstraints();

        gbc.anchor = GridBagConstraints.EAST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = new Insets(3, 3, 3, 3);
        ((GridBagLayout) objectTypeCommonPanel.getLayout()).setConstraints(objectNameColLabel, gbc);
        objectTypeCommonPanel.add(objectNameColLabel);

        objectNameColCombo = new CLComboBox();
        objectNameColCombo.setBounds(0, 0, 130, 40);
        objectNameColCombo.setComponentID("OtIfHdObjectnamecolcombo");
        gbc = new GridBagConstraints();

        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.weightx = 1;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets(3, 3, 3, 3);
        ((GridBagLayout) objectTypeCommonPanel.getLayout()).setConstraints(objectNameColCombo, gbc);
        objectTypeCommonPanel.add(objectNameColCombo);

        objectCategoryLabel = new CLLabel();
        objectCategoryLabel.setText(ResourceUtil.getValue("KDLV_Resources", "OBJECT_CATEGORY_PROMPT.TXT"));
        objectCategoryLabel.setComponentID("OtIfHdObjcatcombo");
        objectCategoryLabel.setBounds(0, 0, 0, 0);
        gbc = new GridBagConstraints();

        gbc.anchor = GridBagConstraints.EAST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = new Insets(3, 3, 3, 3);
        ((GridBagLayout) objectTypeCommonPanel.getLayout()).setConstraints(objectCategoryLabel, gbc);
        objectTypeCommonPanel.add(objectCategoryLabel);

        objectCategoryCombo = new CLComboBox();
        objectCategoryCombo.setComponentID("OtIfHdObjcatcombo");
        objectCategoryCombo.setBounds(0, 0, 130, 40);
        gbc = new GridBagConstraints();

        gbc.weightx = 1;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets(3, 3, 3, 3);
        ((GridBagLayout) objectTypeCommonPanel.getLayout()).setConstraints(objectCategoryCombo, gbc);
        objectTypeCommonPanel.add(objectCategoryCombo);

        objectRevColLabel = new CLLabel();
        objectRevColLabel.setText(ResourceUtil.getValue("KDLV_Resources", "OBJECT_REVISION_COLUMN_PROMPT.TXT"));
        objectRevColLabel.setComponentID("OtIfHdObjectrevcolcombo");
        objectRevColLabel.setBounds(0, 0, 0, 0);
        gbc = new GridBagConstraints();

        gbc.anchor = GridBagConstraints.EAST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = new Insets(3, 3, 3, 3);
        ((GridBagLayout) objectTypeCommonPanel.getLayout()).setConstraints(objectRevColLabel, gbc);
        objectTypeCommonPanel.add(objectRevColLabel);

        objectRevColCombo = new CLComboBox();
        objectRevColCombo.setBounds(0, 0, 130, 40);
        objectRevColCombo.setComponentID("OtIfHdObjectrevcolcombo");
        gbc = new GridBagConstraints();

        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.weightx = 1;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets(3, 3, 3, 3);
        ((GridBagLayout) objectTypeCommonPanel.getLayout()).setConstraints(objectRevColCombo, gbc);
        objectTypeCommonPanel.add(objectRevColCombo);

        mdlViewNameLabel = new CLLabel();
        mdlViewNameLabel.setText(ResourceUtil.getValue("KNTA_Resources", "META_LAYER_VIEW_NAME_PROMPT.TXT"));
        mdlViewNameLabel.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        mdlViewNameLabel.setComponentID("OtIf_MDL_View_Name");
        mdlViewNameLabel.setRequired(true);
        mdlViewNameLabel.setBounds(0, 0, 0, 0);
        gbc = new GridBagConstraints();

        gbc.anchor = GridBagConstraints.EAST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = new Insets(3, 3, 3, 3);
        ((GridBagLayout) objectTypeCommonPanel.getLayout()).setConstraints(mdlViewNameLabel, gbc);
        objectTypeCommonPanel.add(mdlViewNameLabel);

        mdlViewNamePrefix = new CLTextField();
        // Fixed prefix shown in front of the editable view-name root; it is not required and is
        // capped at ten characters.
        mdlViewNamePrefix.setText(MetalayerConstants.PACKAGE_LINE_MDL_VIEW_NAME_PREFIX);
        mdlViewNamePrefix.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        mdlViewNamePrefix.setComponentID("OtIf_MDL_View_Prefix");
        mdlViewNamePrefix.setRequired(false);
        mdlViewNamePrefix.setLengthConstraint(10);

        mdlViewNameTextField = new CLTextField();
        mdlViewNameTextField.setComponentID("OtIf_MDL_View_Text");
        mdlViewNamePrefix.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
        mdlViewNameTextField.setLengthConstraintEnabled(true);
        mdlViewNameTextField.setLengthConstraint(20);
        // The root text field and prefix are combined into one prefixed panel, and that panel, not
        // the text field, is the screen component linked to the capsule.
        mdlViewNameTextField.setDataMask(2);

        // Auto-fill in listeningTFChanged reads and writes the root through this panel.
        mdlViewNamePanel = new CLPrefixedTextPanel(mdlViewNameLabel, mdlViewNamePrefix, mdlViewNameTextField);

        gbc = new GridBagConstraints();
        gbc.weightx = 1;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets(3, 3, 3, 3);
        ((GridBagLayout) objectTypeCommonPanel.getLayout()).setConstraints(mdlViewNamePanel, gbc);
        objectTypeCommonPanel.add(mdlViewNamePanel);

        enabledLabel = new CLLabel();
        enabledLabel.setText(ResourceUtil.getValue("KNTA_Resources", "ENABLED_PROMPT.TXT"));
        enabledLabel.setComponentID("OtIfHdDescyesno");
        enabledLabel.setBounds(0, 0, 0, 0);
        gbc = new GridBagConstraints();

        gbc.anchor = GridBagConstraints.EAST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = new Insets(3, 3, 3, 3);
        ((GridBagLayout) objectTypeCommonPanel.getLayout()).setConstraints(enabledLabel, gbc);
        objectTypeCommonPanel.add(enabledLabel);

        enabledYesNoBG = new CLYesNoBG();
        enabledYesNoBG.setBounds(0, 0, 20, 40);
        enabledYesNoBG.setComponentID("OtIfHdDescyesno");
        gbc = new GridBagConstraints();

        gbc.anchor = GridBagConstraints.WEST;
        gbc.weightx = 1;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = new Insets(3, 3, 3, 3);
        ((GridBagLayout) objectTypeCommonPanel.getLayout()).setConstraints(enabledYesNoBG, gbc);
        objectTypeCommonPanel.add(enabledYesNoBG);

        spacerPanel = new CLPanel();
        // Empty full-width row that separates the header fields from the tab pane.
        spacerPanel.setLayout(new FlowLayout(FlowLayout.CENTER, 5, 5));
        spacerPanel.setBounds(0, 0, 20, 40);
        gbc = new GridBagConstraints();

        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.weightx = 1;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets(0, 0, 0, 0);
        ((GridBagLayout) objectTypeCommonPanel.getLayout()).setConstraints(spacerPanel, gbc);
        objectTypeCommonPanel.add(spacerPanel);

        // now construct the tab panel
        // create list of supported tabs
        String[] tabNames;

        // The labels array has four slots only when the Oracle Applications accelerator is
        // installed, matching whether oraPanel is added as the fourth tab below.
        objectTabPanel = new CLTabbedPane();

        if (SessionManager.isAcceleratorInstalled(ORACLE_APPLICATIONS_ACCELERATOR)) {
            tabNames = new String[NUM_TABS];
            tabNames[ORA_APPS_TAB] = new String(ResourceUtil.getValue("KDLV_Resources", "ORA_APPS_TAB_LABEL.TXT"));
        } else {
            // Without the accelerator only three labels exist, so ORA_APPS_TAB (index 3) must not
            // be written.
            tabNames = new String[NUM_TABS - 1];
        }

        tabNames[FIELDS_TAB] = new String(ResourceUtil.getValue("KDLV_Resources", "FIELD_TAB_LABEL.TXT"));
        tabNames[LAYOUT_TAB] = new String(ResourceUtil.getValue("KNTA_Resources", "LAYOUT_TAB_LABEL.TXT"));
        tabNames[COMMANDS_TAB] = new String(ResourceUtil.getValue("KNTA_Resources", "COMMAND_TAB_LABEL.TXT"));

        objectTabPanel.setTabLabels(tabNames);

        // Tab pane takes every remaining row and column and grows in both directions.
        objectTabPanel.setLayout(null);
        objectTabPanel.setBounds(0, 0, 0, 0);
        gbc = new GridBagConstraints();

        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.gridheight = GridBagConstraints.REMAINDER;
        gbc.weightx = 1;
        gbc.weighty = 1;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.insets = new Insets(3, 3, 3, 3);
        ((GridBagLayout) objectTypeCommonPanel.getLayout()).setConstraints(objectTabPanel, gbc);
        objectTypeCommonPanel.add(objectTabPanel);

        // end construction of object type panel

        objTypeBoss = boss;
        // The boss is needed from here on: the layout panel asks it whether the object type is
        // editable.
        setMaximizable(true);
        setResizable(true);
        setIconifiable(true);
        // Floor size of 650 by 360 pixels regardless of the resource-driven initial size.
        setMinimumSize(new Dimension(650, 360));

        // set parents for children panels
        //
        fieldPanel = new ObjectTypeFieldPanel();
        // Field panel reports pending saves back here through the unlocking listener, as the
        // command panel does.
        fieldPanel.setupPropertiesForTokenBoss(this, 2, "Package Lines");
        fieldPanel.setUnlockingListener(this);
        objectTabPanel.add(fieldPanel);

        // Layout panel starts view-only when the boss says the object type is not editable, though
        // setupStateManager later sets it editable.
        layoutPanel = new ObjectTypeLayoutPanel(this, fieldPanel, !objTypeBoss.isObjectTypeEditable());
        objectTabPanel.add(layoutPanel);

        commandPanel = new CommandsPanel();
        commandPanel.setUnlockingListener(this);

        objectTabPanel.add(commandPanel);

        // Oracle Apps panel should only be added if oracle accelerator is installed
        //
        oraPanel = new CLPanel();
        // Oracle Apps panel and its sub-panel are always built because screenComponents and
        // auto-locking refer to them, even when the tab is not shown.
        oraPanel.setLayout(new BorderLayout());

        oraCompPanel = new OraCompPanel(this);
        oraPanel.add(BorderLayout.NORTH, oraCompPanel);

        // Without the accelerator the combo never gets the sub-panel, so its ocp stays null and
        // checkToEnableOraAppsTab guards for that.
        if (SessionManager.isAcceleratorInstalled(ORACLE_APPLICATIONS_ACCELERATOR)) {
            objectTabPanel.add(oraPanel);
            acceleratorCombo.setOraCompPanel(oraCompPanel);
        }

        // Header panel is set not to scroll, while the ownership panel gets its own scroll pane
        // below.
        objectTypeCommonPanel.disableScroll();

        // set ownership panel

        ownershipPanel = new EntitySecurityPanel(ResourceUtil.getValue("KDLV_Resources", "EDIT_OBJECT_TYPE_ACCESS_GRANT.TXT"), new Integer(
                1023));

        // Entity 26 is the same value getEntityID returns.
        ownershipPanel.setEntityData(26, EntityInfo.getEntityName(26));

        ownershipScrollPane = new CLScrollPane(ownershipPanel);
        ownershipScrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        ownershipScrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);

        // Added by label after the other tabs, so it is the last tab whether three or four came
        // before it.
        objectTabPanel.add(ResourceUtil.getValue("KNTA_Resources", "OWNERSHIP_TAB_LABEL.TXT"), ownershipScrollPane);

        // Combos are loaded while stateManager is still null, so accelerator selection changes
        // during loading use the boss-based access check.
        setupComboBoxes();
        // Must precede setupValidatableObjects, which registers the array built here.
        setupGuiDataLink(); // set all screen components to reference this

        // Marked required again with label text in setupValidatableObjects.
        objectTypeNameTF.setRequired(true);
        mdlViewNameTextField.setRequired(true);

        // set up internal frame options: close, save, copy, delete, revert menu items
        setClosable(true);
        // Menu action commands match the strings dispatched in actionPerformed.
        getFileMenuItem(FILE_CLOSE).setActionCommand("Close");

        setSavable(true);
        getFileMenuItem(FILE_SAVE).setActionCommand("Save");

        setCopyable(true);
        getFileMenuItem(FILE_COPY).setActionCommand("Copy");

        setDeletable(true);
        getFileMenuItem(FILE_DELETE).setActionCommand("Delete");

        setRevertable(true);
        getFileMenuItem(FILE_REVERT).setActionCommand("Revert");

        // add action listeners
        objectTypeCommonPanel.getStandardButton("OK").addActionListener(this);
        // OK, Save and Cancel buttons share this frame's actionPerformed, with their button names
        // as commands.
        objectTypeCommonPanel.getStandardButton("Save").addActionListener(this);
        objectTypeCommonPanel.getStandardButton("Cancel").addActionListener(this);
        // Name field changes drive MDL view-name auto-fill; focus loss drives MDL validation. The
        // calls that follow must stay last, after every child exists: the state manager, then
        // validation, then auto-locking.
        objectTypeNameTF.addCLListeningTFListener(this);
        objectTypeNameTF.addFocusListener(this);

        // title is set by the boss.
        setupStateManager(); // after all children have been added

        // setup validatable objects
        setupValidatableObjects();

        // setup auto-locking components
        setupAutoLocking();

    }

    /**
     * Accelerator combo that enables or disables the Oracle Apps tab as its selection changes; it
     * holds the frame explicitly because it is a static nested class.
     */
    private static class AccelComboBox extends CLComboBox {
        OraCompPanel ocp;
        private final ObjectTypeDetailInternalFrame frame;

        public AccelComboBox(ObjectTypeDetailInternalFrame frame) {
            this.frame = frame;
            this.ocp = null;
        }

        public void setOraCompPanel(OraCompPanel ocp) {
            this.ocp = ocp;
        }

        /**
         * Runs the base behaviour first, then touches the tabs only when the accelerator is
         * installed, since only then does the Oracle Apps tab exist.
         */
        protected void selectedItemChanged() {
            super.selectedItemChanged();

            if (SessionManager.isAcceleratorInstalled(ORACLE_APPLICATIONS_ACCELERATOR)) {

                // Decides whether a disabled Oracle Apps tab may also take the selection away from
                // itself.
                boolean switchTabs = true;
                // Before setupStateManager the boss is consulted instead: no access or seed data
                // means no switching.
                if (frame.stateManager == null) {
                    // panel has not yet been initialized so we need to
                    // determine correct state of the tabs based on security,
                    // etc
                    //
                    if (!frame.objTypeBoss.doesUserHaveAccess() || frame.objTypeBoss.isCapsuleSeedData())
                        switchTabs = false;
                } else {
                    // state has been initialized, so no tab switching
                    // in read-only states
                    //
                    if (frame.stateManager.getState() == NOT_EDITABLE || frame.stateManager.getState() == SEEDED_DATA)
                        switchTabs = false;
                }

                // Enabling or disabling always happens; switchTabs only governs moving the
                // selection.
                checkToEnableOraAppsTab(switchTabs);

            }
        }

        /**
         * Example: a selected code of 1 enables the tab; a null item, a null code or any other
         * code disables it.
         */
        private void checkToEnableOraAppsTab(boolean switchTabs) {
            boolean ia;

            // The selected data is cast to CodeString, so the combo's items are expected to be
            // CodeString values.
            Object o = this.getData();
            if (o == null || ((CodeString) o).getCodeAsInteger() == null) {
                ia = false;
            } else if (((CodeString) o).getCodeAsInteger().intValue() == ORACLE_APPLICATIONS_ACCELERATOR)
                ia = true;
            else
                ia = false;

            // indexOfComponent gives -1 if the tab is absent, so setEnabledAt is skipped then.
            if (ia) {
                int index = frame.objectTabPanel.indexOfComponent(frame.oraPanel);
                if (index >= 0)
                    frame.objectTabPanel.setEnabledAt(index, true);

            } else {
                // Index is reused below to test whether the disabled tab is the selected one.
                int index = frame.objectTabPanel.indexOfComponent(frame.oraPanel);
                if (index >= 0)
                    frame.objectTabPanel.setEnabledAt(index, false);

                // if ora_apps tab is current and accelerator has just been
                // unselected
                // we must switch to a different tab
                //
                if (switchTabs) {
                    // Only when the Oracle Apps tab is the one showing does it reset the Use OM
                    // choice to "N" and jump to the fields tab.
                    if (frame.objectTabPanel.getSelectedIndex() == index) {
                        // Setting "N" through OTYesNoBG.setData runs the No handler, which clears
                        // and disables the sequence field.
                        if (ocp != null)
                            ocp.useOMYesNoBG.setData("N");
                        frame.objectTabPanel.setSelectedIndex(FIELDS_TAB);
                    }
                }
            }
        }

    }

    /**
     * Yes/no group that runs the sub-panel's Yes or No handler whenever its data is set, so loaded
     * values and programmatic resets update the sequence field just as clicks do.
     */
    public static class OTYesNoBG extends CLYesNoBG {
        OraCompPanel ocp;
        private final ObjectTypeDetailInternalFrame frame;

        /**
         * Takes the default data value and the sub-panel whose handlers it calls.
         */
        public OTYesNoBG(ObjectTypeDetailInternalFrame frame, String df, OraCompPanel ocp) {
            super(df);
            this.frame = frame;
            this.ocp = ocp;
        }

        /**
         * Stores the value first, then reacts; the handler receives a null event.
         */
        public void setData(Object o) {
            // set new value unchecked
            super.setData(o);

            // Only a value equal to the localized yes text counts as yes; any other value, null
            // included, runs the No handler.
            if (ResourceUtil.getValue("KNTA_Resources", "Y_YES.TXT").equals(o)) {
                ocp.useOMYes_actionPeformed(null);
            } else {
                ocp.useOMNo_actionPeformed(null);
            }
        }
    }

    /**
     * Sub-panel on the Oracle Apps tab: a use-OM yes/no choice and a sequence field that is
     * required and editable only while the choice is yes.
     */
    public static class OraCompPanel extends CLPanel implements StateListener, ActionListener {
        CLLabel useOMLabel;
        CLYesNoBG useOMYesNoBG;
        CLLabel omSeqLabel;
        CLTextField omSeqTF;
        private final ObjectTypeDetailInternalFrame frame;

        // ----------------------------------------------------------------------------
        public OraCompPanel(ObjectTypeDetailInternalFrame frame) {
            // Frame is stored so the handlers can read the state manager and the frame's copy of
            // this panel.
            this.frame = frame;
            this.setBevelStyle(5);
            this.setLayout(new GridBagLayout());

            useOMLabel = new CLLabel();
            useOMLabel.setText(ResourceUtil.getValue("KDLV_Resources", "USE_OM_OR_GLM_PROMPT.TXT"));
            useOMLabel.setComponentID("OtIfOaUseomyesno");
            useOMLabel.setBounds(0, 0, 0, 0);
            GridBagConstraints gbc = new GridBagConstraints();

            gbc.anchor = GridBagConstraints.EAST;
            gbc.fill = GridBagConstraints.NONE;
            gbc.insets = new Insets(3, 3, 3, 3);
            ((GridBagLayout) this.getLayout()).setConstraints(useOMLabel, gbc);
            this.add(useOMLabel);

            // The group holds a reference to this panel so its setData can call back into the
            // handlers.
            useOMYesNoBG = new OTYesNoBG(frame, "N", this);
            useOMYesNoBG.setBounds(0, 0, 20, 40);
            useOMYesNoBG.setComponentID("OtIfOaUseomyesno");
            gbc = new GridBagConstraints();

            gbc.weightx = 1;
            gbc.anchor = GridBagConstraints.WEST;
            gbc.fill = GridBagConstraints.HORIZONTAL;
            gbc.insets = new Insets(3, 3, 3, 3);
            ((GridBagLayout) this.getLayout()).setConstraints(useOMYesNoBG, gbc);
            this.add(useOMYesNoBG);

            omSeqLabel = new CLLabel();
            omSeqLabel.setText(ResourceUtil.getValue("KDLV_Resources", "OM_GLM_SEQUENCE_PROMPT.TXT"));
            omSeqLabel.setComponentID("OtIfOaOmseqtf");
            omSeqLabel.setBounds(0, 0, 0, 0);
            gbc = new GridBagConstraints();

            gbc.anchor = GridBagConstraints.EAST;
            gbc.fill = GridBagConstraints.NONE;
            gbc.insets = new Insets(3, 3, 3, 3);
            ((GridBagLayout) this.getLayout()).setConstraints(omSeqLabel, gbc);
            this.add(omSeqLabel);

            omSeqTF = new CLTextField();
            omSeqTF.setComponentID("OtIfOaOmseqtf");
            omSeqTF.setBounds(0, 0, 0, 0);
            gbc = new GridBagConstraints();

            gbc.gridwidth = GridBagConstraints.REMAINDER;
            gbc.weightx = 20.0;
            gbc.anchor = GridBagConstraints.WEST;
            gbc.fill = GridBagConstraints.HORIZONTAL;
            gbc.insets = new Insets(3, 3, 3, 3);
            ((GridBagLayout) this.getLayout()).setConstraints(omSeqTF, gbc);
            this.add(omSeqTF);

            // Sequence field starts in state 0 and changes only through the Yes and No handlers
            // and case 0 of setState.
            omSeqTF.setState(0);
            omSeqTF.setDataMask(3);

            // Button clicks reach actionPerformed below, while data set from the capsule reaches
            // the handlers through OTYesNoBG.setData.
            useOMYesNoBG.getYesButton().setActionCommand(ACTION_USE_OM_YES);
            useOMYesNoBG.getYesButton().addActionListener(this);
            useOMYesNoBG.getNoButton().setActionCommand(ACTION_USE_OM_NO);
            useOMYesNoBG.getNoButton().addActionListener(this);
        }

        // ----------------------------------------------------------------------------
        public void setState(int state) {
            // Called by the state manager with this panel's row {0,1,1,1,0}: 0 resets both
            // controls, 1 changes only the yes/no group and leaves the sequence field to the Yes
            // and No handlers; other values do nothing.
            switch (state) {
            case 0: {
                useOMYesNoBG.setState(0);
                omSeqTF.setState(0);
                break;
            }
            case 1: {
                useOMYesNoBG.setState(1);
                break;
            }
            }
        }

        // ----------------------------------------------------------------------------
        public void useOMYes_actionPeformed(ActionEvent ev) {
            // user may click Yes option after seeing warning message ( or not
            // if disabled
            // from warning view )
            omSeqLabel.setRequired(true);
            // The label text comes through the frame's field, which is this panel once the frame
            // constructor has assigned it.
            omSeqTF.setRequired(true, frame.oraCompPanel.omSeqLabel.getText());
            // the sequence field only becomes editable outside the
            // read-only states
            if (frame.stateManager.getState() != NOT_EDITABLE && frame.stateManager.getState() != SEEDED_DATA)
                omSeqTF.setState(1);

        }

        // ----------------------------------------------------------------------------
        public void useOMNo_actionPeformed(ActionEvent ev) {
            // Clearing required before blanking the data keeps an empty sequence field from
            // failing validation.
            omSeqLabel.setRequired(false);
            omSeqTF.setRequired(false);
            omSeqTF.setData("");
            // since omSeqTF will not have changed state, we need to explicitly
            // set it to disabled state again...
            omSeqTF.setState(0);
        }

        // -------------------------------------------------------------------------
        public void actionPerformed(ActionEvent event) {
            // Only the two use-OM commands are handled; others are ignored.
            String command = event.getActionCommand();
            if (command.equals(ACTION_USE_OM_YES)) {
                useOMYes_actionPeformed(event);
            } else if (command.equals(ACTION_USE_OM_NO)) {
                useOMNo_actionPeformed(event);
            }
        }

    }

    // Link gui components to capsule elements
    protected CLCommonGuiMethods[] screenComponents;

    /**
     * Array built by setupGuiDataLink; it is null before that call.
     */
    public CLCommonGuiMethods[] getScreenComponents() {
        return screenComponents;
    }

    /**
     * Slots not assigned here stay null; the slot numbers are column positions in
     * ObjectTypeCapsule, so renumbering columns there needs matching changes here.
     */
    void setupGuiDataLink() {
        // indexed by ObjectTypeCapsule column position
        screenComponents = new CLCommonGuiMethods[ObjectTypeCapsule.COL_INFO.length];

        screenComponents[6] = objectTypeNameTF;
        screenComponents[11] = descTF;
        screenComponents[7] = acceleratorCombo;
        screenComponents[8] = objectCategoryCombo;
        screenComponents[9] = objectNameColCombo;
        screenComponents[10] = objectRevColCombo;
        screenComponents[14] = enabledYesNoBG;
        // Sub-panel components are linked directly, so they are loaded and checked even when the
        // Oracle Apps tab is not added.
        screenComponents[12] = oraCompPanel.useOMYesNoBG;
        screenComponents[13] = oraCompPanel.omSeqTF;
        // View name is linked through the prefixed panel rather than its root text field.
        screenComponents[15] = mdlViewNamePanel;

    }

    // ----------------------------------------------------------------------------
    private void setupAutoLocking() {

        // Each header field calls requestLock on its first edit, which locks the object type and
        // moves a clean frame to dirty.
        objectTypeNameTF.setAutoLockingEnabled(true);
        objectTypeNameTF.addAutoLockingListener(this);

        descTF.setAutoLockingEnabled(true);
        descTF.addAutoLockingListener(this);

        acceleratorCombo.setAutoLockingEnabled(true);
        acceleratorCombo.addAutoLockingListener(this);

        objectCategoryCombo.setAutoLockingEnabled(true);
        objectCategoryCombo.addAutoLockingListener(this);

        objectNameColCombo.setAutoLockingEnabled(true);
        objectNameColCombo.addAutoLockingListener(this);

        objectRevColCombo.setAutoLockingEnabled(true);
        objectRevColCombo.addAutoLockingListener(this);

        enabledYesNoBG.setAutoLockingEnabled(true);
        enabledYesNoBG.addAutoLockingListener(this);

        mdlViewNameTextField.setAutoLockingEnabled(true);
        mdlViewNameTextField.addAutoLockingListener(this);

        // Sub-panel controls take part in auto-locking whether or not their tab is shown.
        oraCompPanel.useOMYesNoBG.setAutoLockingEnabled(true);
        oraCompPanel.useOMYesNoBG.addAutoLockingListener(this);

        oraCompPanel.omSeqTF.setAutoLockingEnabled(true);
        oraCompPanel.omSeqTF.addAutoLockingListener(this);

        // panels
        //
        fieldPanel.setAutoLockingEnabled(true);
        // Tab panels lock the same way; the field and command panels got this frame as unlocking
        // listener in the constructor, and the ownership panel gets it below.
        fieldPanel.addAutoLockingListener(this);

        commandPanel.setAutoLockingEnabled(true);
        commandPanel.addAutoLockingListener(this);

        ownershipPanel.setAutoLockingEnabled(true);
        ownershipPanel.addAutoLockingListener(this);
        // Lets the ownership panel trigger doPendingSaves.
        ownershipPanel.setUnlockingListener(this);

    }

    // ----------------------------------------------------------------------------
    private void setupComboBoxes() {
        // setup combo lists
        //

        acceleratorCombo.setRequired(false);

        // Accelerator is optional and a blank entry stays selectable.
        acceleratorCombo.setBlankAllowedWhenRequired(true);

        // Accelerator and category lists come from ValidationManager; refreshComboBoxes reloads
        // these two.
        ValidationManager.load(acceleratorCombo);

        ValidationManager.load(objectCategoryCombo);

        // Both column combos use return type 2 and get their items from the fixed parameters list
        // rather than a validation.
        objectNameColCombo.setReturnType(2);

        objectRevColCombo.setReturnType(2);

        // Both combos receive the same thirty names in order.
        for (int i = 0; i < parameters.length; i++) {
            objectNameColCombo.addItem(parameters[i]);
            objectRevColCombo.addItem(parameters[i]);
        }

        // Only the revision combo gets a trailing blank, giving it 31 items against the name
        // combo's 30, so a revision column can be left unset.
        objectRevColCombo.addItem("");

    }

    // ----------------------------------------------------------------------------
    private void refreshComboBoxes() {
        // Only the two validation-backed combos are refreshed; the column combos hold fixed lists.
        ValidationManager.refresh(acceleratorCombo);
        ValidationManager.refresh(objectCategoryCombo);
    }

    // ----------------------------------------------------------------------------
    private void reload() throws RemoteException, AppException {
        // Unlocks before reloading, so the reloaded copy does not carry this frame's lock.
        try {
            objTypeBoss.unlockObjectType();
            objTypeBoss.reloadObjectType();
            updateDisplay();
            // Covers the case updateDisplay leaves alone: an existing object type that is not
            // editable but whose user has the grant would otherwise stay EDIT_DIRTY after the
            // unlock.
            if (stateManager.getState() == EDIT_DIRTY)
                stateManager.setState(EDIT_CLEAN);
        } catch (RemoteException e) {
            CLOptionPane.showMessageDialog(this, e);
            // Errors are shown here and rethrown, so callers only set the failed status text.
            throw e;
        } catch (AppException e) {
            CLOptionPane.showMessageDialog(this, e);
            throw e;
        }
    }

    // ----------------------------------------------------------------------------
    public int getEntityID() {
        // Fixed entity identifier, also used for the ownership panel and the status bar entity
        // name.
        return 26;
    }

    // ----------------------------------------------------------------------------
    public String getPrimaryKeyValue() {
        // Key comes from the capsule the boss currently holds, so it follows copies and reloads.
        return objTypeBoss.getObjectTypeCapsule().getPrimaryKeyValue();
    }

    // ----------------------------------------------------------------------------
    public LockableCapsule getLockableCapsule() {
        // returns object type capsule
        return objTypeBoss.getObjectTypeCapsule();
    }

    /**
     * Returns the boss as its base type for shared frame code.
     */
    public BaseBoss getBoss() {
        return objTypeBoss;
    }

    // Field Panel specific methods:
    // ----------------------------------------------------------------------------
    public BizBeanCollection getFields() {
        // Field panel is the source of truth for fields; the layout panel receives the same
        // collection through setFields.
        return fieldPanel.getFields();
    }

    public com.solbevex.core.packet.TablePacket getCommandsCapsules() {
        // Command panel data is cast to TablePacket, the type setCommandsCapsules stores.
        return ((com.solbevex.core.packet.TablePacket) commandPanel.getData());
    }

    public void setCommandsCapsules(com.solbevex.core.packet.TablePacket commands) {
        // Command data is stored as given, without a null check unlike setFields.
        commandPanel.setData(commands);
    }

    public void applyCommandReturnPacket(com.solbevex.core.packet.CommandReturnPacket[] scrp) {
        // Return packets from a save are forwarded to the command panel as is.
        commandPanel.applyReturnPacket(scrp);
    }

    // ----------------------------------------------------------------------------
    public void setFields(BizBeanCollection fields) {
        // A null from the boss becomes an empty collection, so both panels always receive a
        // non-null collection.
        if (fields == null) {
            fields = new BizBeanCollection();
        }
        fieldPanel.setFields(fields);
        // Same instance to both panels, so field edits and layout stay in step.
        layoutPanel.setData(fields);
    }

    // ----------------------------------------------------------------------------
    // METHODS FOR OWNERSHIP PANEL
    public Object getOwnershipCapsules() {
        // Ownership rows are exchanged as untyped objects between the boss and the security panel.
        return ownershipPanel.getChildData();
    }

    public void setOwnershipCapsules(Object ownershipCapsules) {
        // Ownership rows from the boss are passed to the security panel as given.
        ownershipPanel.setChildData(ownershipCapsules);
    }

    /**
     * Like revert, but re-queries the accelerator and category lists before reloading, so the
     * reload fills combos with current choices.
     */
    public void refresh() {
        try {
            SessionManager.setBusy(true);
            // Refreshed first so reload populates against the new lists.
            refreshComboBoxes();
            reload();
            objectTypeCommonPanel.setStatusbarLabel(ResourceUtil.getMessage("KNTA_Messages", "STATUS_ACTION_REFRESH").getMessage() + ResourceUtil.getMessage("KNTA_Messages", "STATUS_SUCCESS").getMessage());
        } catch (RemoteException e) {
            objectTypeCommonPanel.setStatusbarLabel(ResourceUtil.getMessage("KNTA_Messages", "STATUS_ACTION_REFRESH").getMessage() + ResourceUtil.getMessage("KNTA_Messages", "STATUS_FAILED").getMessage());
            // a remote exception has already been reported inside of reload()
        } catch (AppException e) {
            objectTypeCommonPanel.setStatusbarLabel(ResourceUtil.getMessage("KNTA_Messages", "STATUS_ACTION_REFRESH").getMessage() + ResourceUtil.getMessage("KNTA_Messages", "STATUS_FAILED").getMessage());
            // an app exception has already been reported inside of reload()
        } finally {
            SessionManager.setBusy(false);
        }
    }

    // -------------------------------------------------------------------------
    // CLUnlockingListener Implementation
    public void doPendingSaves() throws VetoCloseException {
        // Called by child panels through the unlocking listener; it runs the same checks and save
        // as the Save button, minus the view-name check.
        try {
            checkValidatableObjects();
            saveFields();
            stateManager.setState(EDIT_CLEAN);
        } catch (InvalidDataException e) {
            // Only invalid data stops the close; save failures show a dialog but raise no
            // VetoCloseException.
            throw new VetoCloseException();
        } catch (AppException e) {
            // The state stays dirty after a failed save because setState is skipped.
            CLOptionPane.showMessageDialog(this, e);
        } catch (RemoteException r) {
            CLOptionPane.showMessageDialog(this, r);
        }
    }

    // -------------------------------------------------------------------------
    public ObjectTypeLayoutPanel getLayoutPanel() {
        // Layout panel accessor for code outside the frame.
        return layoutPanel;
    }
    
    // Auto-populates MDL name field with default MDL name entered before name field loses focus.
    public void listeningTFChanged(CLListeningTFEvent e) {
        // Only an empty root is filled, so a root typed by the user is never overwritten by later
        // name changes.
        String currentMDLNameRoot = mdlViewNamePanel.getRootText();
        if ( currentMDLNameRoot.equals("")) {
            // Root is derived from the current name passed through StringUtils.formatStringForDB.
            String defaultMDLNameRoot = StringUtils.formatStringForDB( objectTypeNameTF.getData().toString() );
            mdlViewNamePanel.setRootText(defaultMDLNameRoot);
            // Locking marks the frame dirty, the same as if the user had edited the view name.
            try { requestLock(mdlViewNameTextField); } catch (LockException _e) {} // ignore lock failure; the default is still populated
        }    	
    }

    /**
     * Focus gain needs no handling; only focus loss triggers validation.
     */
    public void focusGained(FocusEvent e){
    }
    public void focusLost(FocusEvent e){
        // Temporary losses, such as to another window, are skipped so validation runs only when
        // focus really leaves the name field.
        if (!e.isTemporary()){
        	// MDL Validations
        	if( e.getSource() == objectTypeNameTF ) {
        		// Read-only name fields are not validated; any InvalidDataException is dropped
        		// here rather than passed up.
        		if(objectTypeNameTF.isEditable()){
                    try { validateMDLFieldData( objectTypeNameTF ); } catch (InvalidDataException _e){}
        		}
        	}
        }    
    }  

    /**
     * Blank or whitespace-only text skips MDL validation; required checks on save catch an empty
     * name.
     */
    protected void validateMDLFieldData(CLListeningTextField field) throws InvalidDataException {
        // Just return if the field is empty
        if( field.getText().trim().equals("") ){
        	return;
    }
        // Throws InvalidDataException when the text fails the field's MDL check.
        field.validateMDL();
    }    
  
    /**
     * Ownership panel accessor for code outside the frame.
     */
    public EntitySecurityPanel getOwnershipPanel() {
        return ownershipPanel;
    }
    
    /**
     * Applies read-only modes on top of the state manager: no grant is checked before seed data,
     * so a user without the grant on seed data gets NOT_EDITABLE; with the grant and no seed data
     * nothing changes.
     */
    public void setProperState() {
    	if (!objTypeBoss.userHasGrant()) {
            stateManager.setState(NOT_EDITABLE);
    		// The child panels are not state manager children, so their view-only mode is set by
    		// hand here.
    		fieldPanel.setState(3);
    		layoutPanel.setViewOnly(true);
    		commandPanel.setViewOnly(true);
    		
            int index;
    		// The Oracle Apps tab is disabled if present; -1 means it was never added.
    		index = objectTabPanel.indexOfComponent(oraPanel);
            if (index >= 0)
                objectTabPanel.setEnabledAt(index, false);

    	} else if (objTypeBoss.isSeedData()) {
    		// Seed data is read-only like the no-grant case but leaves the frame in SEEDED_DATA,
    		// where Copy stays available.
    		stateManager.setState(SEEDED_DATA);
        	fieldPanel.setState(3);
        	commandPanel.setViewOnly(true);
        	layoutPanel.setViewOnly(true);
            int index;
            index = objectTabPanel.indexOfComponent(oraPanel);
            if (index >= 0)
                objectTabPanel.setEnabledAt(index, false);
    	}
    }
    
}
