/*
 * Hosts a field definition form in a dialog pane, either for one field (new or existing) or for
 * several fields edited together, and drives it through a seven-state state manager (View Only,
 * Edit New, Edit Dirty, Edit Clean, Seeded data, Multi Edit Clean, Multi Edit Dirty). Button
 * presses arrive in actionPerformed, which routes to save, OK, cancel or copy handling. Saving
 * either adds a new Field built from the form or writes the form back into the current field and
 * reports prompt, token, validation and section changes to the owning field panel. Lock requests
 * and releases are delegated to an unlocking support object and shift the state between clean and
 * dirty. Request fields need extra steps with their parent frame and its layout tab before an add
 * counts as finished.
 */
package com.solbevex.core.field.applet;

import com.solbevex.core.arch.BizBeanCollection;
import com.solbevex.core.db.LockException;
import com.solbevex.core.field.bean.Field;
import com.solbevex.core.field.bean.FieldSetup;
import com.solbevex.core.field.bean.SectionField;
import com.solbevex.core.gui.AddRemoveFieldEvent;
import com.solbevex.core.gui.CLDialogPane;
import com.solbevex.core.gui.CLOptionPane;
import com.solbevex.core.gui.DefaultState;
import com.solbevex.core.gui.StateException;
import com.solbevex.core.gui.StateListener;
import com.solbevex.core.gui.StateManager;
import com.solbevex.core.gui.StatusBarStateChanger;
import com.solbevex.core.gui.VetoActionException;
import com.solbevex.core.gui.beans.CLButton;
import com.solbevex.core.gui.beans.CLComboBox;
import com.solbevex.core.gui.beans.CLTabbedPane;
import com.solbevex.core.gui.beans.CLTextField;
import com.solbevex.core.gui.beans.CLYesNoBG;
import com.solbevex.core.util.CLUnlocking;
import com.solbevex.core.util.CLUnlockingListener;
import com.solbevex.core.util.CLUnlockingSupport;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.InvalidDataException;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.crt.applet.RequestHeaderTypeFieldPanel;
import com.solbevex.crt.applet.RequestTypeFieldPanel;
import com.solbevex.crt.applet.RequestTypeInternalFrame;
import com.solbevex.crt.applet.RequestTypeLayoutPanel;
import com.solbevex.sc.gui.UserDataBuilderFieldPanel;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.util.List;

/**
 * Adds dialog hosting, state handling and CLUnlocking lock handling on top of
 * FieldDefinitionPanel; the CLUnlocking calls are passed on to unlockingSupport.
 */
public class FieldDefinitionDialog extends FieldDefinitionPanel implements CLUnlocking {
    /**
     * The save button shows APPLY or ADD, and actionPerformed compares the button text with these
     * captions to tell an add from an apply.
     */
    protected static final String APPLY = ResourceUtil.getValue("KNTA_Resources", "APPLY_BUTTON_CAPTION.TXT");
    protected static final String ADD = ResourceUtil.getValue("KNTA_Resources", "ADD_BUTTON_CAPTION.TXT");

    /**
     * Uses -1 as the parameter set id, which matches none of the ids handled in
     * setParameterSpecificFields.
     */
    public FieldDefinitionDialog(FieldPanel panel, Field field, boolean showSecurity, int state, String entityType) {
        this(panel, field, showSecurity, state, entityType, -1);
    }

    /**
     * Shows the dependencies tab by default.
     */
    public FieldDefinitionDialog(FieldPanel panel, Field field, boolean showSecurity, int state, String entityType, int parameterSetID) {
        this(panel, field, showSecurity, state, entityType, parameterSetID, true);
    }

    /**
     * Loading stays true through the whole setup, including populate and the security panel setup,
     * and is cleared only near the end.
     */
    public FieldDefinitionDialog(FieldPanel panel, Field field, boolean showSecurity, int state, String entityType, int parameterSetID, boolean bShowDependenciesTab) {
        this.bShowDependenciesTab = bShowDependenciesTab;
        this.entityType = entityType;
        this.field = field;
        this.showSecurity = showSecurity;
        this.parameterSetID = parameterSetID;
        setLoading(true);
        setupGUI(parameterSetID);
        setupStateManager();
        // A seeded field always opens in state 4 (Seeded data), whatever state was requested.
        // setupButtons below still receives the caller's state, so the button captions follow the
        // requested state, not the forced one.
        if (field != null && field.isSeeded()) {
            setState(4);
        } else {
            setState(state);
        }
        this.fieldPanel = panel;
        this.dialogPane.setPluginPanel(this);
        this.dialogPane.setAlternatePanel(this);
        // OK is registered as the dialog's default button.
        getOkButton().setDefaultCapable(true);
        this.dialogPane.setDefaultButton(getOkButton());
        setupButtons(state);
        registerListeners();
        // Baselines for prompt, token and validation are taken after populate, so isPromptChanged,
        // isTokenChanged and isValidationChanged compare against the loaded values rather than the
        // empty defaults.
        if (field != null) {
            populate(field);
            setOldPrompt();
            this.oldToken = getToken();
            setOldValidation();
            // The enabled baseline is what saveField compares against. Request header fields
            // always count as enabled; otherwise only "Y" gives TRUE, and any other value, null
            // included, gives FALSE.
            if (!"Request Header Field".equals(entityType)) {
                String temp = (String) this.componentSet.getComponentByProperty("enabledFlag").getData();
                this.enabled = "Y".equals(temp) ? Boolean.TRUE : Boolean.FALSE;
            } else {
                this.enabled = Boolean.TRUE;
            }
        }
        if (this.securityPanel != null && field != null) {
            this.securityPanel.setFieldSecurityCapsules(field.getFieldSecurityCapsules());
            FieldSetup fs = field.getFieldSetup();
            // When the field's setup does not allow visible security, the visible security
            // controls are turned off.
            if (fs != null && !fs.getAllowVisibleSecurityFlag()) {
                this.securityPanel.setVisibleSecurityEnabled(false);
            }
        }
        // Runs for new fields too, so the parameter set id alone decides the updateable and
        // searchable settings.
        setParameterSpecificFields();
        setLoading(false);
        configureMultiSelect();
    }

    public FieldDefinitionDialog(FieldPanel panel, List fields, boolean showSecurity, int state, String entityType, boolean isMultiEdit) {
        this(panel, fields, showSecurity, state, entityType, isMultiEdit, -1);
    }

    public FieldDefinitionDialog(FieldPanel panel, List fields, boolean showSecurity, int state, String entityType, boolean isMultiEdit, int parameterSetID) {
        this(panel, fields, showSecurity, state, entityType, isMultiEdit, parameterSetID, true);
    }

    /**
     * Multi-edit constructor. fields must be non-empty, because the first element is read before
     * any other check.
     */
    public FieldDefinitionDialog(FieldPanel panel, List fields, boolean showSecurity, int state, String entityType, boolean isMultiEdit, int parameterSetID, boolean bShowDependenciesTab) {
        this.bShowDependenciesTab = bShowDependenciesTab;
        this.entityType = entityType;
        this.isMultiEdit = true;
        this.showSecurity = showSecurity;
        this.parameterSetID = parameterSetID;
        setLoading(true);
        // The GUI is built from the first field, then the dialog is detached from any single field
        this.field = (Field) fields.get(0);
        setupGUI(parameterSetID);
        this.field = null;
        setupStateManager();
        // Scans allFields and stops at the first seeded one. A null allFields counts as no seeded
        // fields. If any field is seeded, the dialog opens in state 4.
        boolean hasSeeded = false;
        if (this.allFields != null) {
            for (int i = 0; i < this.allFields.size(); i++) {
                Field f = (Field) this.allFields.get(i);
                if (f.isSeeded()) {
                    hasSeeded = true;
                    break;
                }
            }
        }
        if (fields != null && hasSeeded) {
            setState(4);
        } else {
            setState(state);
        }
        this.fieldPanel = panel;
        this.dialogPane.setPluginPanel(this);
        this.dialogPane.setAlternatePanel(this);
        getOkButton().setDefaultCapable(true);
        this.dialogPane.setDefaultButton(getOkButton());
        setupButtons(state);
        registerListeners();
        // Removes the attributes, default, dependencies and storage tabs, so a multi-edit keeps
        // only the remaining tabs. Each tab is removed only when it is found (index above -1).
        CLTabbedPane tab_pane = (CLTabbedPane) this.componentSet.getComponentByLabel("TAB_PANE");
        int tab = tab_pane.indexOfTab(FieldDefinitionDialog.TAB_ATTRIBUTES);
        if (tab > -1) {
            tab_pane.removeTabAt(tab);
        }
        tab = tab_pane.indexOfTab(FieldDefinitionDialog.TAB_DEFAULT);
        if (tab > -1) {
            tab_pane.removeTabAt(tab);
        }
        tab = tab_pane.indexOfTab(FieldDefinitionDialog.TAB_DEPENDENCIES);
        if (tab > -1) {
            tab_pane.removeTabAt(tab);
        }
        tab = tab_pane.indexOfTab(FieldDefinitionDialog.TAB_STORAGE);
        if (tab > -1) {
            tab_pane.removeTabAt(tab);
        }
        // Placeholders are filled first. setInitialState then turns any state other than View Only
        // into Multi Edit Clean.
        populateForMulti();
        setInitialState();
        // The security panel gets the whole list, but the visible security setting is decided from
        // the first field's setup only.
        if (this.securityPanel != null && fields != null) {
            this.securityPanel.setMultiFields(fields);
            this.securityPanel.postLoadProcess();
            Field firstField = (Field) fields.get(0);
            FieldSetup fs = firstField.getFieldSetup();
            if (fs != null && !fs.getAllowVisibleSecurityFlag()) {
                this.securityPanel.setVisibleSecurityEnabled(false);
            }
        }
        setLoading(false);
    }

    /**
     * Shows "..." in prompt, description, token, validation and the two combos, clears the yes/no
     * selections, and asks each sub-panel that exists to do the same. The token's exclusive string
     * is emptied before the placeholder is set. configureMultiSelect must return a non-null group
     * here, because it is disabled without a check.
     */
    public void populateForMulti() {
        setLoading(true);
        CLTextField tf = (CLTextField) this.componentSet.getComponentByProperty("prompt");
        if (tf != null) {
            tf.setText("...");
        }
        tf = (CLTextField) this.componentSet.getComponentByProperty("description");
        if (tf != null) {
            tf.setText("...");
        }
        tf = (CLTextField) this.componentSet.getComponentByProperty("parameterToken");
        if (tf != null) {
            tf.setExclusiveString("");
            tf.setText("...");
        }
        CLYesNoBG yn = (CLYesNoBG) this.componentSet.getComponentByProperty("enabledFlag");
        if (yn != null) {
            yn.cleanUpSelection();
        }
        if (this.validation != null) {
            this.validation.setText("...");
        }
        CLComboBox cb = (CLComboBox) this.componentSet.getComponentByProperty("productScope");
        if (cb != null) {
            cb.setData("...");
        }
        cb = (CLComboBox) this.componentSet.getComponentByProperty("componentType");
        if (cb != null) {
            cb.setData("...");
        }
        yn = (CLYesNoBG) this.componentSet.getComponentByProperty("displayFlag");
        if (yn != null) {
            yn.cleanUpSelection();
        }
        yn = (CLYesNoBG) this.componentSet.getComponentByProperty("multiFlag");
        if (yn != null) {
            yn.cleanUpSelection();
        }
        if (this.attributesPanel != null) {
            this.attributesPanel.populateForMulti();
        }
        if (this.storagePanel != null) {
            this.storagePanel.populateForMulti();
        }
        if (this.defaultPanel != null) {
            this.defaultPanel.populateForMulti();
        }
        if (this.dependenciesPanel != null) {
            this.dependenciesPanel.populateForMulti();
        }
        CLYesNoBG multiSelectEnabled = configureMultiSelect();
        multiSelectEnabled.setEnabled(false);
        setLoading(false);
    }

    /**
     * For example, a seeded list forced to state 4 and a requested Edit New (1) both end in state
     * 5. Only View Only (0) is left unchanged.
     */
    private void setInitialState() {
        if (this.stateManager.getState() != 0 && this.isMultiEdit) {
            setState(5);
        }
    }

    /**
     * Ids 202, 900 and 904 make the attributes panel updateable. Ids 202 and 208 also show the
     * searchable component when the owning panel holds global user data. Id 202 therefore gets
     * both. For 202 and 208 the field panel must be a UserDataBuilderFieldPanel, or the cast
     * fails.
     */
    private void setParameterSpecificFields() {
        switch (this.parameterSetID) {
            case 202:
            case 900:
            case 904:
                this.attributesPanel.setUpdateableFlag("Y");
                break;
        }
        if (this.parameterSetID == 202 || this.parameterSetID == 208) {
            UserDataBuilderFieldPanel panel = (UserDataBuilderFieldPanel) this.fieldPanel;
            if (panel.isGlobalUserData()) {
                this.attributesPanel.showSearchableComponent();
            }
        }
    }

    /**
     * Keeps the product combo disabled in every state for object, user data, request and project
     * fields. Other entity types fall back to the normal combo state handling. entityType must be
     * non-null.
     */
    class ProductComboStateChanager extends CLComboBox.ComboBoxStateChanger {
        @Override
        public void setState(int state, StateListener listener) {
            if (FieldDefinitionDialog.this.entityType.equals("Object Field") || FieldDefinitionDialog.this.entityType.equals("User Data Field") || FieldDefinitionDialog.this.entityType.equals("Request Field") || FieldDefinitionDialog.this.entityType.equals("Project Field")) {
                ((CLComboBox) listener).setEnabled(false);
            } else {
                super.setState(state, listener);
            }
        }
    }

    /**
     * Each child gets an array that maps the seven dialog states, in index order, to its own
     * state.
     */
    protected void setupStateManager() {
        DefaultState d = new DefaultState(new String[]{"View Only", "Edit New", "Edit Dirty", "Edit Clean", "Seeded data", "Multi Edit Clean", "Multi Edit Dirty"});
        this.stateManager = new StateManager(d);
        StatusBarStateChanger statusBarStateChanager = new StatusBarStateChanger(getStatusBarPanel());
        try {
            // The save button is enabled (1) only in Edit Dirty (2) and Multi Edit Dirty (6).
            this.stateManager.addStateChild(getSaveButton(), new int[]{0, 0, 1, 0, 0, 0, 1});
            // The component set gets states 0 to 4 as they are, while both multi-edit states map
            // to 0.
            this.stateManager.addStateChild(this.componentSet, new int[]{0, 1, 2, 3, 4, 0, 0});
            // The status bar gets 1 in View Only, 2 for Seeded data and 0 otherwise.
            this.stateManager.addStateChild(statusBarStateChanager, new int[]{1, 0, 0, 0, 2, 0, 0});
            this.stateManager.addStateChild(new StateListener() {
                @Override
                public void setState(int state) {
                    // In Edit New the array above would leave the save button off. This listener
                    // turns it on only after requestLock has set shouldEnableAddButton, and turns
                    // it off again once setDataApplied clears the flag.
                    if (state == 1) {
                        if (FieldDefinitionDialog.this.shouldEnableAddButton) {
                            FieldDefinitionDialog.this.getSaveButton().setState(1);
                        } else {
                            FieldDefinitionDialog.this.getSaveButton().setState(0);
                        }
                    }
                }
            });
        } catch (StateException se) {
            // Children registered before the failure stay wired; those after it are not added.
            CLOptionPane.showMessageDialog(this, se);
        }
    }

    /**
     * States 0, 3 and 4 use the APPLY caption. Edit New adds a "Copy From..." button whose "Copy"
     * command reaches copyButtonPressed, and uses the ADD caption. State 2 and unknown states
     * leave the caption as it is.
     */
    protected void setupButtons(int state) {
        switch (state) {
            case 0:
            case 4:
                getSaveButton().setText(APPLY);
                return;
            case 1:
                this.copyFromButton = new CLButton(ResourceUtil.getValue("KNTA_Resources", "COPY_FROM_DOT_DOT_DOT_BUTTON_CAPTION.TXT"));
                this.copyFromButton.setActionCommand("Copy");
                this.copyFromButton.setComponentID("FiDfDpCopyfrom");
                addCustomButton(this.copyFromButton);
                this.copyFromButton.addActionListener(this);
                getSaveButton().setText(ADD);
                return;
            case 2:
            default:
                return;
            case 3:
                getSaveButton().setText(APPLY);
                return;
        }
    }

    /**
     * Takes the section baseline after the attributes panel has its section names, so
     * isSectionChanged has a starting value to compare against. attributesPanel must be non-null.
     */
    public void setSectionNames(BizBeanCollection sectionLayouts) {
        this.sectionLayouts = sectionLayouts;
        this.attributesPanel.setSectionNames(sectionLayouts);
        setOldSection();
    }

    /**
     * Does nothing when there is no storage panel. The same holds for the combo-box overload
     * below.
     */
    public void setupBatchNumber(String maxCustomFields) {
        if (this.storagePanel != null) {
            this.storagePanel.setupBatchNumber(maxCustomFields);
        }
    }

    public void setupBatchNumber(CLComboBox maxCustomFields) {
        if (this.storagePanel != null) {
            this.storagePanel.setupBatchNumber(maxCustomFields);
        }
    }

    /**
     * Runs only when there is a field and a storage panel. A max length of 300 becomes "300". If
     * the storage panel rejects the length, the user is warned, the length falls back to "200",
     * and validation is cleared. The auto-complete listener is detached while validation is
     * cleared so the clear does not reach this dialog, and validationError is set. Batch and
     * column numbers are set in both cases.
     */
    public void setupStoragePanel() {
        if (this.field != null) {
            String max_length = new StringBuffer().append("").append(this.field.getMaxLength()).toString();
            if (this.storagePanel != null) {
                boolean success = false;
                success = this.storagePanel.updateMaxLenChange(max_length);
                if (!success) {
                    CLOptionPane.showMessageDialog(this, ResourceUtil.getMessage("KNTA_Messages", "OUT_OF_FOUR_THOUSAND").getMessage());
                    this.storagePanel.updateMaxLenChange("200");
                    this.validation.removeAutoCompTextListener(this);
                    this.validation.setData(null);
                    this.validation.addAutoCompTextListener(this);
                    this.validationError = true;
                }
                this.storagePanel.setFields(this.field.getBatchNumber(), this.field.getParameterColumnNumber());
            }
        }
    }

    /**
     * The copy button is wired separately in setupButtons, and only in Edit New.
     */
    protected void registerListeners() {
        getSaveButton().addActionListener(this);
        getOkButton().addActionListener(this);
        getCancelButton().addActionListener(this);
    }

    public String getPrompt() {
        return (String) this.componentSet.getComponentByProperty("prompt").getData();
    }

    /**
     * The token is trimmed, so " ABC " and "ABC" count as the same in isTokenChanged. Null data
     * would throw.
     */
    public String getToken() {
        return ((String) this.componentSet.getComponentByProperty("parameterToken").getData()).trim();
    }

    public CodeString getValidation() {
        return (CodeString) this.validation.getData();
    }

    /**
     * Returns null when there is no attributes panel.
     */
    public String getSection() {
        String section = null;
        if (this.attributesPanel != null) {
            section = this.attributesPanel.getSelectedSection();
        }
        return section;
    }

    public CodeString getAvailableParamColumn(Object colNum) {
        return this.attributesPanel.getAvailableParamColumn(colNum);
    }

    /**
     * After an add, remainingAddFieldCalls sets field to null, so the title goes back to the
     * new-field title.
     */
    public String getDialogTitle() {
        if (this.field != null) {
            return new StringBuffer().append("Field: ").append(this.field.getPrompt()).toString();
        }
        return ResourceUtil.getValue("KNTA_Resources", "NEW_FIELD_DIALOG_TITLE.TXT");
    }

    public void setOldPrompt() {
        this.oldPrompt = getPrompt();
    }

    public void setOldValidation() {
        this.oldValidation = getValidation();
    }

    public void setOldSection() {
        this.oldSection = getSection();
    }

    /**
     * oldPrompt starts as "", so for a dialog opened without a field any non-empty prompt counts
     * as changed.
     */
    public boolean isPromptChanged() {
        return !getPrompt().equals(this.oldPrompt);
    }

    public boolean isTokenChanged() {
        return !getToken().equals(this.oldToken);
    }

    /**
     * Compares against the baseline taken at construction; the default baseline is an empty
     * CodeString.
     */
    public boolean isValidationChanged() {
        return !getValidation().equals(this.oldValidation);
    }

    /**
     * Returns false whenever either side is null, for example when there is no attributes panel to
     * report a section.
     */
    public boolean isSectionChanged() {
        String newSection = getSection();
        if (newSection == null || this.oldSection == null) {
            return false;
        }
        return !newSection.equals(this.oldSection);
    }

    /**
     * In Edit New the dialog opens only if a free parameter column or batch exists and a lock is
     * obtained. requestLock turns the save button on and sets shouldEnableAddButton, and this
     * method then turns the button off again while the flag stays set. On a lock failure the
     * message is shown and the dialog is not opened.
     */
    public void showDialog() {
        if (this.stateManager.getState() == 1) {
            if (!hasUnusedColumns()) {
                if (this.entityType.equals("Request Field")) {
                    CLOptionPane.showMessageDialog(this, ResourceUtil.getMessage("KNTA_Messages", "OUT_OF_BATCHES").getMessage());
                } else {
                    CLOptionPane.showMessageDialog(this, ResourceUtil.getMessage("KNTA_Messages", "OUT_OF_PARAMETER_COL").getMessage());
                }
                return;
            }
            try {
                requestLock(this);
                getSaveButton().setState(0);
            } catch (LockException le) {
                CLOptionPane.showMessageDialog(this, le);
                return;
            }
        }
        int fddWidth = ResourceUtil.getValueAsInt("KNTA_Resources", "FIELD_DEF_DIALOG_WIDTH.NUM");
        int fddHeight = ResourceUtil.getValueAsInt("KNTA_Resources", "FIELD_DEF_DIALOG_HEIGHT.NUM");
        this.dialogPane.showDialogPane(getDialogTitle(), fddWidth, fddHeight);
    }

    /**
     * The field panel is notified before the superclass takes the lock, so it has already been
     * told even if the superclass throws. After that, Edit Clean (3) becomes Edit Dirty (2), Multi
     * Edit Clean (5) becomes Multi Edit Dirty (6), and Edit New enables adding. The checks run in
     * sequence, and no transition here leads into a later check.
     */
    public void requestLock(Object source) throws LockException {
        this.fieldPanel.fireLockRequest(source);
        super.requestLock(source);
        if (this.stateManager.getState() == 3) {
            setState(2);
        }
        if (this.stateManager.getState() == 5) {
            setState(6);
        }
        if (this.stateManager.getState() == 1) {
            getSaveButton().setState(1);
            this.shouldEnableAddButton = true;
        }
    }

    /**
     * States 0, 4, 5 and 6 count as view-only. Only the view-only branch calls the component set
     * directly; in editable states it follows the state manager's mapping for the component set.
     */
    public void setState(int state) {
        this.stateManager.setState(state);
        this.viewOnly = state == 0 || state == 4 || state == 5 || state == 6;
        if (this.viewOnly) {
            this.componentSet.setViewOnly(true);
            this.validationPanel.setState(0);
        } else {
            this.validationPanel.setState(1);
        }
        if (state == 5 || state == 6) {
            // Security settings stay editable while multi-editing
            FieldSecurityPanel securityTab = (FieldSecurityPanel) this.componentSet.getComponentByLabel(FieldDefinitionDialog.TAB_SECURITY);
            if (securityTab != null) {
                securityTab.setViewOnly(false);
            }
        }
        handleRequestHeaderFieldForHeader();
    }

    /**
     * The listener is also kept in unlistener, and removeUnlockingListener clears both.
     */
    public void setUnlockingListener(CLUnlockingListener l) {
        this.unlockingSupport.setUnlockingListener(l);
        this.unlistener = l;
    }

    public void removeUnlockingListener() {
        this.unlockingSupport.removeUnlockingListener();
        this.unlistener = null;
    }

    /**
     * No release is fired in View Only (0) or Seeded data (4).
     */
    public synchronized void fireLockRelease(Object source) {
        if (!(this.stateManager.getState() == 0 || this.stateManager.getState() == 4)) {
            this.unlockingSupport.fireLockRelease(source);
        }
    }

    public void initInitiallyLocked() {
        this.unlockingSupport.initInitiallyLocked();
    }

    public boolean isInitiallyLocked() {
        return this.unlockingSupport.isInitiallyLocked();
    }

    /**
     * In Edit New this also turns the save button off and clears shouldEnableAddButton, so another
     * add needs a new lock request.
     */
    public void setDataApplied(boolean b) {
        this.unlockingSupport.setDataApplied(b);
        if (this.stateManager.getState() == 1) {
            getSaveButton().setState(0);
            this.shouldEnableAddButton = false;
        }
    }

    public boolean isDataApplied() {
        return this.unlockingSupport.isDataApplied();
    }

    /**
     * Acts only in Edit Dirty or Edit Clean. The state goes straight to the state manager,
     * bypassing this class's setState, so viewOnly and the validation panel are not updated here.
     */
    public void releaseLock(Object source) {
        if (this.stateManager.getState() == 2 || this.stateManager.getState() == 3) {
            this.unlockingSupport.fireLockRelease(source);
            this.stateManager.setState(3);
        }
    }

    /**
     * Save in Multi Edit Dirty acts like OK, so the dialog closes after applying.
     */
    public void actionPerformed(ActionEvent event) {
        super.actionPerformed(event);
        if (event.getActionCommand().equals("OK") || (event.getActionCommand().equals("Save") && this.stateManager.getState() == 6)) {
            okButtonPressed();
        } else if (event.getActionCommand().equals("Save")) {
            try {
                saveButtonPressed();
                // For a request field added through the ADD caption, a refusal from the storage
                // panel shows the out-of-batches message and closes the dialog through cancel.
                if (this.entityType.equals("Request Field") && getSaveButton().getText().equals(ADD) && !this.storagePanel.addButtonPressed()) {
                    CLOptionPane.showMessageDialog(this, ResourceUtil.getMessage("KNTA_Messages", "OUT_OF_BATCHES").getMessage());
                    cancelButtonPressed();
                }
                // Request header fields, request fields, and table column headers in apply mode
                // refresh the field table. Selection is restored as one interval from the first to
                // the last selected row, so rows {2, 5} come back as 2 to 5.
                if (this.entityType.equals("Request Header Field") || this.entityType.equals("Request Field") || (this.entityType.equals("Table Column Header") && getSaveButton().getText().equals(APPLY))) {
                    int[] selectedRow = this.fieldPanel.fieldTable.getSelectedRows();
                    this.fieldPanel.fieldTableModel.updateTable();
                    if (selectedRow != null && selectedRow.length > 0) {
                        this.fieldPanel.fieldTable.setRowSelectionInterval(selectedRow[0], selectedRow[selectedRow.length - 1]);
                    }
                }
                ((Component) this.componentSet.getComponentByProperty("prompt")).requestFocus();
            } catch (VetoActionException e) {
            }
        } else if (event.getActionCommand().equals("Cancel")) {
            cancelButtonPressed();
        } else if (event.getActionCommand().equals("Copy")) {
            copyButtonPressed();
        }
    }

    /**
     * The user data column duplicate check runs before validateData. The current state then picks
     * between add (Edit New) and apply. Any veto sets the failed status and is thrown again for
     * the caller to handle.
     */
    protected boolean saveButtonPressed() throws VetoActionException {
        boolean successfulAdd = true;
        try {
            if (this.entityType.equals("User Data Field") && isDuplicateUserDataColumn()) {
                CLOptionPane.showMessageDialog(this, ResourceUtil.getMessage("KNTA_Messages", "DUPLICATE_USER_DATA_COLUMN").getMessage());
                throw new VetoActionException();
            }
            validateData();
            boolean delayedCase = false;
            // Edit New adds a field. Every other state writes back into the current field and
            // returns to Edit Clean (3).
            switch (this.stateManager.getState()) {
                case 1:
                    if (!hasUnusedColumns()) {
                        CLOptionPane.showMessageDialog(this, ResourceUtil.getMessage("KNTA_Messages", "OUT_OF_PARAMETER_COL").getMessage());
                        throw new VetoActionException();
                    }
                    delayedCase = true;
                    addField();
                    setStatusbarLabel(new StringBuffer().append(ResourceUtil.getMessage("KNTA_Messages", "STATUS_ACTION_ADD").getMessage()).append(ResourceUtil.getMessage("KNTA_Messages", "STATUS_SUCCESS").getMessage()).toString());
                    break;
                default:
                    successfulAdd = saveField();
                    setState(3);
                    setStatusbarLabel(new StringBuffer().append(ResourceUtil.getMessage("KNTA_Messages", "STATUS_ACTION_APPLY").getMessage()).append(ResourceUtil.getMessage("KNTA_Messages", "STATUS_SUCCESS").getMessage()).toString());
                    break;
            }
            // For request fields, delayedCase marks an add. An add is completed, by resetting the
            // form and marking data as applied, only when the layout tab reports success. If there
            // is no layout tab, successfulAdd stays true but data is not marked applied.
            if (this.entityType.equals("Request Field")) {
                RequestTypeInternalFrame itFrame = ((RequestTypeFieldPanel) this.fieldPanel).getParentFrame();
                if (!delayedCase || !successfulAdd || this.fieldPanel == null) {
                    setDataApplied(true);
                    this.dialogPane.setDialogTitle(getDialogTitle());
                } else {
                    // A new request field is only finished once the layout tab has accepted it
                    RequestTypeLayoutPanel layoutTab = itFrame.getLayoutTab();
                    if (layoutTab != null) {
                        successfulAdd = layoutTab.getSuccessfulAdd();
                        if (successfulAdd) {
                            // Passes false because addField already gave the new request field to
                            // the field panel.
                            remainingAddFieldCalls(false);
                            setDataApplied(true);
                            this.dialogPane.setDialogTitle(getDialogTitle());
                            layoutTab.resetSuccessfulAdd();
                        }
                    }
                }
                ((RequestTypeFieldPanel) this.fieldPanel).performMaxBatchUpdate();
                if (successfulAdd) {
                    itFrame.updateMaxFieldComboBox();
                }
            } else {
                setDataApplied(true);
                this.dialogPane.setDialogTitle(getDialogTitle());
            }
            return successfulAdd;
        } catch (VetoActionException save_veto) {
            setStatusbarLabel(new StringBuffer().append(ResourceUtil.getMessage("KNTA_Messages", "STATUS_ACTION_SAVE").getMessage()).append(ResourceUtil.getMessage("KNTA_Messages", "STATUS_FAILED").getMessage()).toString());
            throw save_veto;
        }
    }

    /**
     * Returns false, meaning no duplicate, when there are no unused columns. Otherwise the user
     * data panel checks the selected column against its other fields; field is null for a new
     * field.
     */
    protected boolean isDuplicateUserDataColumn() {
        if (!hasUnusedColumns()) {
            return false;
        }
        String paramColumn = this.attributesPanel.getSelectedColumn();
        return ((UserDataBuilderFieldPanel) this.fieldPanel).isDuplicateField(this.field, paramColumn, "parameterColumnNumber");
    }

    /**
     * User data fields are checked by the user data panel against the trimmed token. Other types
     * use the superclass check.
     */
    public boolean isDuplicateToken() {
        if (this.entityType.equals("User Data Field")) {
            return ((UserDataBuilderFieldPanel) this.fieldPanel).isDuplicateField(this.field, getToken(), "parameterToken");
        }
        return super.isDuplicateToken();
    }

    public boolean isDuplicatePrompt() {
        if (this.entityType.equals("User Data Field")) {
            return ((UserDataBuilderFieldPanel) this.fieldPanel).isDuplicateField(this.field, getPrompt(), "prompt");
        }
        return super.isDuplicatePrompt();
    }

    /**
     * The source parameter set is 906, together with the header details table, for header fields;
     * 213 for request fields; and the dialog's own id, possibly -1, for user data fields. Other
     * types get no source id.
     */
    public void addField() throws VetoActionException {
        this.field = new Field();
        this.field.setDefaults();
        if ("Request Header Field".equals(this.entityType)) {
            this.field.setSourceParameterSetId(new Integer(906));
            this.field.setParameterTableName("KCRT_REQ_HEADER_DETAILS");
        } else if ("Request Field".equals(this.entityType)) {
            this.field.setSourceParameterSetId(new Integer(213));
        } else if ("User Data Field".equals(this.entityType)) {
            this.field.setSourceParameterSetId(new Integer(this.parameterSetID));
        }
        gatherData(this.field);
        if (this.securityPanel != null) {
            this.field.setFieldSecurityCapsules(this.securityPanel.getFieldSecurityCapsules());
        }
        // A request field is only handed to the field panel here; notifying and resetting the form
        // wait for the layout tab in saveButtonPressed. Other types are finished at once.
        if (this.entityType.equals("Request Field")) {
            this.fieldPanel.addField(this.field);
        } else {
            remainingAddFieldCalls(true);
        }
    }

    /**
     * Clearing field means the next save is another add and getDialogTitle shows the new-field
     * title. The security panel is reset so the next field starts without capsules.
     */
    protected void remainingAddFieldCalls(boolean doAddToFieldPanel) {
        notifyOfField(this.field);
        if (doAddToFieldPanel) {
            this.fieldPanel.addField(this.field);
        }
        setLoading(true);
        setDefaults();
        setParameterSpecificFields();
        ((Component) this.componentSet.getComponentByProperty("prompt")).requestFocus();
        setLoading(false);
        this.field = null;
        if (this.securityPanel != null) {
            this.securityPanel.init();
            this.securityPanel.setFieldSecurityCapsules(null);
        }
    }

    /**
     * The enabled baseline must be non-null, which holds only when the dialog was built around a
     * field. For example, a baseline of TRUE and a gathered FALSE mark the field as
     * enable-changed.
     */
    protected boolean saveField() {
        gatherData(this.field);
        if (this.securityPanel != null) {
            this.field.setFieldSecurityCapsules(this.securityPanel.getFieldSecurityCapsules());
        }
        Boolean newEnabled = this.field.getEnabledFlag();
        if (!this.enabled.equals(newEnabled)) {
            this.field.setEnableChanged(true);
        }
        return fireNameChange();
    }

    /**
     * A prompt change fires event type 3, renames request fields and resets the baseline. A
     * validation change on a header field fires event type 4. A token change moves dependencies
     * from the old token to the new one and resets the baseline. The result reflects only the
     * section move; it stays true when the section has not changed.
     */
    protected boolean fireNameChange() {
        boolean successfulAdd = true;
        if (isPromptChanged()) {
            this.fieldPanel.fireAddRemoveFieldEvent(new AddRemoveFieldEvent(this.fieldPanel, this.field, 3));
            if (this.entityType.equals("Request Field")) {
                ((RequestTypeFieldPanel) this.fieldPanel).renameField((SectionField) this.field);
            }
            setOldPrompt();
        }
        if (isValidationChanged() && this.entityType.equals("Request Header Field")) {
            this.fieldPanel.fireAddRemoveFieldEvent(new AddRemoveFieldEvent(this.fieldPanel, this.field, 4));
        }
        if (isTokenChanged()) {
            this.fieldPanel.updateDependenciesWithToken(this.oldToken, getToken());
            this.oldToken = getToken();
            this.field.setTokenChanged(true);
        }
        if (isSectionChanged()) {
            MultiSectionFieldLayoutPanel layoutTab = null;
            // Only request fields and request header fields supply a layout tab. For request
            // fields the layout tab is woken first if it is not there yet.
            if ("Request Field".equals(this.entityType)) {
                RequestTypeInternalFrame rtFrame = ((RequestTypeFieldPanel) this.fieldPanel).getParentFrame();
                layoutTab = rtFrame.getLayoutTab();
                if (layoutTab == null) {
                    rtFrame.wakeUpLayoutTab();
                    layoutTab = rtFrame.getLayoutTab();
                }
            } else if ("Request Header Field".equals(this.entityType)) {
                layoutTab = ((RequestHeaderTypeFieldPanel) this.fieldPanel).getParentFrame().getLayoutPanel();
            }
            successfulAdd = layoutTab.moveFieldToNewSection((SectionField) this.field, this.oldSection);
            setOldSection();
        }
        return successfulAdd;
    }

    /**
     * isOkButtonPressed stays true only while this runs and is reset in finally. Edit New and Edit
     * Dirty save first, Multi Edit Dirty pushes the security panel's values to the fields, and
     * other states just close. dispose runs even when an add was not accepted, but the dialog pane
     * is hidden only on success. A veto skips both.
     */
    protected void okButtonPressed() {
        this.isOkButtonPressed = true;
        boolean successfulAdd = true;
        try {
            if (this.stateManager.getState() == 1 || this.stateManager.getState() == 2) {
                successfulAdd = saveButtonPressed();
            } else if (this.stateManager.getState() == 6 && this.securityPanel != null) {
                this.securityPanel.populateFields();
            }
            if (successfulAdd) {
                setStatusbarLabel(new StringBuffer().append(ResourceUtil.getMessage("KNTA_Messages", "STATUS_ACTION_OK").getMessage()).append(ResourceUtil.getMessage("KNTA_Messages", "STATUS_SUCCESS").getMessage()).toString());
                this.dialogPane.hideDialogPane();
            }
            dispose();
        } catch (VetoActionException ok_veto) {
            setStatusbarLabel(new StringBuffer().append(ResourceUtil.getMessage("KNTA_Messages", "STATUS_ACTION_OK").getMessage()).append(ResourceUtil.getMessage("KNTA_Messages", "STATUS_FAILED").getMessage()).toString());
        } finally {
            this.isOkButtonPressed = false;
        }
    }

    /**
     * The lock is released only for request type field panels whose parent frame holds a business
     * object. The status text is cleared before the dialog is hidden and disposed.
     */
    protected final void cancelButtonPressed() {
        if ((this.fieldPanel instanceof RequestTypeFieldPanel) && ((RequestTypeFieldPanel) this.fieldPanel).getParentFrame().getBizObject() != null) {
            fireLockRelease(this);
        }
        this.dialogPane.setStatusbarLabel("");
        this.dialogPane.hideDialogPane();
        dispose();
    }

    /**
     * The chosen field comes back through copyCallback.
     */
    protected void copyButtonPressed() {
        new FieldSelectionDialog(this, new FieldQueryPanel()).showDialog();
    }

    /**
     * A null selection is ignored. The copy has its field id cleared and gets an available
     * parameter column based on its own column number; request fields are made optional, and
     * visibility and editability are set on. The form is then populated under loading.
     */
    public void copyCallback(Field f) {
        if (f != null) {
            f.setParameterSetFieldId(null);
            f.setParameterColumnNumber(getAvailableParamColumn(f.getParameterColumnNumber()));
            if (this.entityType.equals("Request Field")) {
                f.setRequiredFlag("N");
            }
            f.setVisibleToAllFlag(Boolean.TRUE);
            f.setEditableByAllFlag(Boolean.TRUE);
            this.field = f;
            setLoading(true);
            populate(f);
            setLoading(false);
            setStatusbarLabel(new StringBuffer().append(ResourceUtil.getMessage("KNTA_Messages", "STATUS_ACTION_COPY").getMessage()).append(ResourceUtil.getMessage("KNTA_Messages", "STATUS_SUCCESS").getMessage()).toString());
        }
    }

    /**
     * Moves focus to the component that failed validation, when one is given.
     */
    protected void handleInvalidDataException(InvalidDataException e) {
        if (e.getComponent() != null) {
            e.getComponent().requestFocus();
        }
    }

    /**
     * Holds the lock listener, initial-lock and data-applied state for the CLUnlocking methods.
     */
    CLUnlockingSupport unlockingSupport = new CLUnlockingSupport();
    /**
     * These baselines are compared with the form by the is...Changed methods and refreshed after
     * each reported change.
     */
    String oldPrompt = "";
    String oldToken = "";
    /**
     * Stays null unless the dialog was built around a single field.
     */
    Boolean enabled = null;
    String oldSection = "";
    CodeString oldValidation = new CodeString();
    protected FieldPanel fieldPanel;
    protected CLButton copyFromButton;
    public CLDialogPane dialogPane = new CLDialogPane(false);
    protected StateManager stateManager;
    /**
     * Matches the default parameterSetID of -1.
     */
    public static final int NO_ID = -1;
    protected boolean isOkButtonPressed = false;
    /**
     * Set by requestLock and cleared by setDataApplied; decides the save button's state in Edit
     * New.
     */
    protected boolean shouldEnableAddButton = false;
    protected int parameterSetID = -1;
    protected BizBeanCollection sectionLayouts;
    protected boolean isMultiEdit = false;
    /**
     * Same values as the literals 5 and 6 used throughout the state checks.
     */
    protected static final int MULTI_EDIT_CLEAN = 5;
    protected static final int MULTI_EDIT_DIRTY = 6;
    /**
     * Same text as the "..." placeholder that populateForMulti writes.
     */
    public static final String ELLIPSES = "...";
}
