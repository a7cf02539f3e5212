/*
 * Connects one Validation bean to its detail panel and dialogs. Constructors either load an
 * existing validation by key, together with its commands, table component and ownership object, or
 * create a new one with defaults; both paths then call initData to fill the access flags.
 * populateGUIComponents copies bean data into the panel. save goes the other way:
 * gatherDataForSaving reads the panel, and the server's return packet is then applied to the
 * commands, table-column, rules and ownership panels. The panel must be attached through
 * createDialog or setDetailPanel before the populate, save or dialog methods run, because they all
 * read from it.
 */
package com.solbevex.sc.applet;

import com.solbevex.core.arch.BizObject;
import com.solbevex.core.arch.DataPacket;
import com.solbevex.core.arch.Home;
import com.solbevex.core.client.BizObjectBoss;
import com.solbevex.core.client.SessionManager;
import com.solbevex.core.client.ValidationManager;
import com.solbevex.core.db.LockException;
import com.solbevex.core.gui.CLOptionPane;
import com.solbevex.core.gui.Workbench;
import com.solbevex.core.packet.CommandReturnPacket;
import com.solbevex.core.packet.TablePacket;
import com.solbevex.core.server.AppException;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.DPCacheManager;
import com.solbevex.core.util.InvalidDataException;
import com.solbevex.rmi.RemoteException;
import com.solbevex.sc.bean.Lookup;
import com.solbevex.sc.bean.SqlHeader;
import com.solbevex.sc.bean.Validation;
import com.solbevex.sc.bean.ValidationBizBeanDescriptor;
import com.solbevex.sc.packet.ValidationTCPacket;

import java.awt.event.ActionEvent;
import java.util.List;

public class ValidationBoss extends BizObjectBoss {

    public static final int NUM_REQUIRED_SQL_COLUMNS = 0;
    public static final int NUM_REQUIRED_COMMAND_COLUMNS = 0;

    private Validation validation = null;
    private boolean forWorkflow = false;
    /**
     * Starts true, is set false by initData, and is finally taken from the ownership panel at the
     * end of populateGUIComponents.
     */
    private boolean userHasOwnershipAccess = true;
    /**
     * Boxed so that null means "not yet asked". initData fills both permission flags together on
     * its first call and reuses them afterwards.
     */
    private Boolean userHasValidationAccess;
    private Boolean userHasLookupAccess;
    private boolean isSeedData = false;

    private Workbench workbench;
    private ValidationDetailPanel validationPanel = null;
    private ValidationTCRulesBoss vtcRulesBoss;
    /**
     * Holds the component type code that was last accepted, so loadBaseValidation can skip
     * reloading when the same type is picked again.
     */
    private String previousBudgetStaffProfRscPoolCompTypeCode = null;
    /**
     * Panel state saved before a lookup dialog edits, restored by updateOldValidationState. It
     * stays -1 until the first snapshot.
     */
    protected int oldValidationState = -1;

    /**
     * Class object for the Validation bean, resolved through classForName on the first load and
     * reused after that.
     */
    static Class validationClass;

    /**
     * Creates a new, non-workflow validation with no preset name.
     */
    public ValidationBoss() {
        this(false, null);
    }

    public ValidationBoss(Integer validationId) {
        this(validationId, false);
    }

    /**
     * Load errors are shown in a message dialog instead of being thrown, so the caller still gets
     * an instance even when loading failed.
     */
    public ValidationBoss(Integer validationId, boolean isForWF) {
        setValidationIsForWorkflow(isForWF);
        try {
            load(validationId);
        } catch (AppException e) {
            CLOptionPane.showMessageDialog(SessionManager.getScreenManager(), e);
        } catch (RemoteException e) {
            CLOptionPane.showMessageDialog(SessionManager.getScreenManager(), e);
        }
    }

    /**
     * Only a workflow validation with a non-empty name copies that name into both the validation
     * name and the code and meaning of its lookup type.
     */
    public ValidationBoss(boolean isForWF, String validationName) {
        setValidationIsForWorkflow(isForWF);
        try {
            create(isForWF);
            this.validation.setDefaults(isForWF);
            if (isForWF && validationName != null && !validationName.equals("")) {
                this.validation.setValidationName(validationName);
                this.validation.setLookupType( new CodeString (validationName, validationName));
            }
            initData();
        } catch (AppException e) {
            CLOptionPane.showMessageDialog(SessionManager.getScreenManager(), e);
        } catch (RemoteException e) {
            CLOptionPane.showMessageDialog(SessionManager.getScreenManager(), e);
        }
    }

    /**
     * Ownership access stays false until populateGUIComponents asks the ownership panel. The two
     * unlock permissions are checked by fixed ids.
     */
    protected void initData() throws AppException, RemoteException {
        userHasOwnershipAccess = false;
        if (userHasValidationAccess == null) {
            userHasValidationAccess = new Boolean(SessionManager.canUserUnlock(1004));
            userHasLookupAccess = new Boolean(SessionManager.canUserUnlock(1003));
        }
        if (validation != null) {
            if (validation.getComponentType() != null) {
                // Captures the current component type code so that loadBaseValidation can detect a
                // real change.
                previousBudgetStaffProfRscPoolCompTypeCode = validation.getComponentType().getCodeAsString();
            }
        }
    }

    /**
     * Builds the dialog and populates its panel, then shows it through getResult. It returns a
     * code string of the validation name and id only when the user chose OK and the validation is
     * enabled; otherwise it returns null.
     */
    public CodeString createDialog() {
        ValidationDetailDialog dlg = new ValidationDetailDialog(this);
        validationPanel = dlg.getValidationDetail();
        validationPanel.populateComponents();
        // Marks the name field as not yet validated, so its value is checked again before use.
        validationPanel.nameTextField.setDataValidated(false);
        String result = dlg.getResult();
        return result.equals("OK") && validation.getEnabledFlag() ? new CodeString(validation.getValidationName(), validation.getValidationId().toString()) : null;
    }

    public void setDetailPanel(ValidationDetailPanel validationPanel) {
        this.validationPanel = validationPanel;
    }

    public ValidationDetailPanel getDetailPanel() {
        return validationPanel;
    }

    public Validation getValidation() {
        return validation;
    }

    public boolean userHasOwnershipAccess() {
        return userHasOwnershipAccess;
    }

    public boolean userHasValidationAccess() {
        return userHasValidationAccess;
    }

    public boolean userHasLookupAccess() {
        return userHasLookupAccess;
    }

    public boolean isSeedData() {
        return isSeedData;
    }

    public boolean isForWorkflow() {
        return forWorkflow;
    }

    public BizObject getBizObject() {
        return validation;
    }

    public void create(boolean isForWorkflow) throws AppException {
        validation = new Validation(SessionManager.serverCon);
        validation.setDefaults(isForWorkflow);
    }

    /**
     * Marks the object as seed data when the descriptor reports the key as seed. It then loads
     * commands, the table component and ownership before initData, so initData sees the loaded
     * component type.
     */
    public void load(Integer key) throws AppException, RemoteException {
        validation = (Validation) Home.load(validationClass == null ? (validationClass = classForName("com.solbevex.sc.bean.Validation")) : validationClass, key, SessionManager.serverCon);
        if (ValidationBizBeanDescriptor.ME.isSeedData(validation.getKey())) {
            isSeedData = true;
        }
        validation.loadCommands(SessionManager.serverCon);
        validation.loadTableComponent(SessionManager.serverCon);
        validation.loadOwnershipObject(SessionManager.serverCon);
        initData();
    }

    /**
     * Gathers the screen into the bean before saving. It then applies the packet's "commands",
     * "ownership" and, only for type 13, "tc_fields" and "tc_rules" entries back to the panels.
     * Caches are cleared last, so later name or id lookups read fresh data.
     */
    public void save() throws AppException {
        gatherDataForSaving();
        DataPacket returnPacket = Home.save(validation, SessionManager.serverCon);
        if (validationPanel.getFilterFieldLayoutPanel() != null)
            validationPanel.getFilterFieldLayoutPanel().resetHashTableKey();
        CommandReturnPacket[] cmdRet = (CommandReturnPacket[]) returnPacket.getObject("commands");
        if (cmdRet != null) {
            validationPanel.getCommandsPanel().applyReturnPacket(cmdRet);
        }
        if (validation.isType(13)) {
            validationPanel.getTableColumnHeaderPanel().applyReturnData(returnPacket.getObject("tc_fields"));
            getValidationTCRulesBoss().applyValidationReturnPacket( (List) returnPacket.getObject("tc_rules"));
        }
        validationPanel.getOwnershipPanel().applyReturnData(returnPacket.getObject("ownership"));
        clearClientSideValidationCaches();
    }

    /**
     * Locks only a validation that is persisted and not already locked. LockException and
     * AppException pass through unchanged, and any other exception is wrapped in an AppException.
     */
    public void lock() throws LockException, AppException {
        if (validation != null && !validation.isLocked() && !validation.isNew()) {
            try {
                validation.lock(SessionManager.serverCon);
            } catch (LockException ex) {
                throw ex;
            } catch (AppException ex) {
                throw ex;
            } catch (Exception ex) {
                throw new AppException(ex);
            }
        }
    }

    public void unLock() throws LockException, AppException {
        if (validation != null && validation.isLocked()) {
            validation.unlock();
        }
    }

    public void populateGUIComponents() {
        populateComponents(validationPanel.getScreenComponents(), validation);
        validationPanel.getValidationTypeField().setData(validation.getValidationType());
        // The combo handlers run with a null event after the fields are filled, so the dependent
        // sections follow the loaded component and validation types.
        validationPanel.compTypeComboBox_actionPerformed(null);
        validationPanel.valTypeComboBox_actionPerformed(null);

        //populate Lookups info
        populateLookupPanel(validationPanel.getLookupPanel());

        // The data mask is set before its combo handler runs, so the text-field section reacts to
        // the loaded mask.
        if (validation.isType(1)) {
            validationPanel.getTextFieldValidationPanel().getDataMaskField().setData(validation.getDataMask());
            validationPanel.getTextFieldValidationPanel().dataMaskComboBox_actionPerformed(null);
            validationPanel.getTextFieldValidationPanel().populateComponents(getValidation().isNew());
        }

        //populate access info
        userHasOwnershipAccess = true;

        //populate Commands Panel
        if (validation.getCommandsPacket() != null) {
            validationPanel.getCommandsPanel().setData(validation.getCommandsPacket());
        }

        ValidationTCPacket tcPacket = validation.getTableComponent();
        if (tcPacket != null && validation.isType(13)) {
            validationPanel.getTableColumnHeaderPanel().setChildData(tcPacket.getTCHeaderFields());
        }
        if (validation.getOwnershipObject() != null) {
            validationPanel.getOwnershipPanel().setChildData(validation.getOwnershipObject());
        }

        if (validation.getFilterFields() != null) {
            validationPanel.getFilterFieldPanel().setFields(validation.getFilterFields());
            validationPanel.getFilterFieldLayoutPanel().setData(validation.getFilterFields());
        }

        CodeString envBhvCode = validation.getEnvBehavior();

        if (envBhvCode != null) {
            // Passes the environment behavior meaning as the action command of a synthetic event,
            // so the option-box handler runs as if the user had picked it. Each alternate path is
            // filled only when both the value and its field exist.
            validationPanel.envOverrideOptionBox_actionPerformed(new ActionEvent(validationPanel, 0, envBhvCode.getMeaning()));
            if (null != validation.getAltSvrPath() && null != validationPanel.getAltSvrPathTextField()) {
                validationPanel.getAltSvrPathTextField().setData(validation.getAltSvrPath());
            }
            if (null != validation.getAltCliPath() && null != validationPanel.getAltCliPathTextField()) {
                validationPanel.getAltCliPathTextField().setData(validation.getAltCliPath());
            }
        }

        // Replaces the temporary true set above with the ownership panel's answer for the loaded
        // ownership data.
        userHasOwnershipAccess = validationPanel.getOwnershipPanel().doesUserHaveAccess();
    }

    public void populateLookupPanel(LookupPanel panel) {
        if (panel != null) {
            panel.setupCodeTable();
        }
    }

    /**
     * Validates the name first so that new lookups get a lookup type. If validation fails, null is
     * returned and no dialog opens. An existing lookup keeps its own lookup type; a new one uses
     * the current name text.
     */
    public LookupDetailDialog setuplookupDetailDialog(int state, Lookup l) throws AppException {
        LookupDetailDialog dlg = null;
        try {
            validationPanel.nameTextField.validateData(); //get a validation name before saving lookups
            if (l != null) {
                dlg = new LookupDetailDialog(l.getLookupType());
            } else {
                dlg = new LookupDetailDialog(validationPanel.nameTextField.getText());
            }
            setupLookupDetailDialog(dlg, state, l);
            return dlg;
        } catch (InvalidDataException e) {
            return null;
        }
    }

    /**
     * State 0 means a new lookup: the passed lookup is replaced by a fresh one from the
     * validation, and the dynamic data is cleared. Other states load "userData" into the dynamic
     * panel and snapshot the panel state so a cancel can restore it.
     */
    public LookupDetailDialog setupLookupDetailDialog(LookupDetailDialog dlg, int state, Lookup l) throws AppException {
        dlg.setBoss(this);
        dlg.setState(state);
        if (state == 0) {
            l = validation.createNewLookup();
        }
        dlg.setLookup(l);
        dlg.setLockUnlockListener(getDetailPanel());

        populateComponents(dlg.getScreenComponents(), l);
        if (state != 0) {
            dlg.getDynamicPanel().setDPDataWithIndexedProperty(l, "userData");
            // in case in lookup dialog change to sth and cancel, reset to the version before dialog
            resetOldValidationState();
        } else if (state == 0) {
            dlg.clearDPData();
        }
        return dlg;
    }

    /**
     * Requires both the lookup permission and the bean's user-maintainable flag.
     */
    public boolean isLookupTypeEditable() {
        return userHasLookupAccess && validation.isLookupUserMaintainable();
    }

    /**
     * Seed data is never editable, even when the user has ownership access.
     */
    public boolean isValidationEditable() {
        return userHasOwnershipAccess && !isSeedData;
    }

    public Workbench getWorkbench() {
        return workbench;
    }

    public void setWorkbench(Workbench workbench) {
        this.workbench = workbench;
    }

    public void setValidationIsForWorkflow(boolean forWF) {
        forWorkflow = forWF;
    }

    public boolean isValidationForWorkflow() {
        return forWorkflow;
    }

    protected void gatherDataForSaving() throws AppException {
        gatherData(validationPanel.getScreenComponents(), validation);
        // For types 4 and 2, the lookup type is rebuilt so that its code and meaning both equal
        // its current string form.
        if (validation.isType(4) || validation.isType(2)) {
            String lookuptype = validation.getLookupTypeAsString();
            validation.setLookupType(new CodeString(lookuptype, lookuptype));
        }
        if (validation.isType(4)) {
            validationPanel.gatherAutocompleteFields();
        } else if (validation.isType(1)) {
            validationPanel.getTextFieldValidationPanel().gatherData(validation);
        }

        validation.setValidationType((CodeString) validationPanel.getValidationTypeField().getData());

        TablePacket cmd = (TablePacket) validationPanel.getCommandsPanel().getData();
        validation.setCommands(cmd);
        Object ownership = validationPanel.getOwnershipPanel().getChildData();
        validation.setOwnershipObject(ownership);
        // Rebuilds the table component from the panels on every save, whatever the validation type
        // is.
        validation.setTableComponent(extractValidationTCPacket());
        validation.setFilterFields(validationPanel.getFilterFieldPanel().getFields());
    }

    /**
     * Header fields come from the table-column panel, and the rules boss adds its rules to the
     * same packet, so a rules boss must be set before saving.
     */
    protected ValidationTCPacket extractValidationTCPacket() throws AppException {
        ValidationTCPacket tcPacket = new ValidationTCPacket();

        tcPacket.setTCHeaderFields(validationPanel.getTableColumnHeaderPanel().getFields());
        getValidationTCRulesBoss().saveValidationTCPacket(tcPacket);
        return tcPacket;
    }

    /**
     * Copies screen fields and then "userData" into the dialog's lookup. Only state 0 adds the
     * lookup to the validation; otherwise the edited object is changed in place. A lookup flagged
     * default that differs from the current default becomes the new default.
     */
    public void addLookupFromDetailDialog(LookupDetailDialog detailDialog) {
        Lookup lookup = detailDialog.getLookup();
        gatherData(detailDialog.getScreenComponents(), lookup);
        detailDialog.getDynamicPanel().getDPDataWithIndexedProperty(lookup, "userData");
        if (detailDialog.getState() == 0) {
            validation.addLookup(lookup);
        }
        //hydrate the default lookup type, if need be
        if (lookup.getDefaultFlag() && !validation.getDefaultLookup().equals(lookup)) {
            validation.changeDefaultLookup(lookup);
        }
        // refresh lookup panel
        validationPanel.getLookupPanel().refreshLookups();
        // in case in lookup dialog change to sth and cancel, reset to the version before dialog
        resetOldValidationState();
    }

    // in case in lookup dialog change to sth and cancel, reset to the version before dialog
    public void resetOldValidationState() {
        oldValidationState = validationPanel.getCommonPanelStateManager().getState();
    }

    // for lookup cancel button, if under table view/edit state, then need releaseLock
    public void updateOldValidationState() {
        validationPanel.getCommonPanelStateManager().setState(oldValidationState);
        switch (oldValidationState) {
        case 6:
        case 7: {
            validationPanel.releaseLock(null);
            break;
        }
        default: {
            break;
        }
        }
    }

    public void showCopyFromDialog(LookupPanel lp) {
        LookupCopyFromDialog dlg = new LookupCopyFromDialog(this, lp);
        // Opens the copy-from dialog at a size of 500 by 300.
        dlg.showDialogPane(500, 300);
    }

    public SqlHeaderDialog setupSqlHeaderDialog(int state, SqlHeader header) throws AppException {
        SqlHeaderDialog dlg = new SqlHeaderDialog();
        return setupSqlHeaderDialog(dlg, state, header);
    }

    /**
     * Follows the same pattern as the lookup setup: state 0 replaces the header with a new one.
     * The column width field is enabled only when the command is fixed-width.
     */
    public SqlHeaderDialog setupSqlHeaderDialog(SqlHeaderDialog dlg, int state, SqlHeader header) throws AppException {
        dlg.setBoss(this);
        dlg.setState(state);
        if (state == 0) {
            header = validation.createNewHeader();
        }
        dlg.setSqlHeader(header);
        populateComponents(dlg.getScreenComponents(), header);
        dlg.setColumnWidthEnabled(validationPanel.isFixedWidthCommand());
        return dlg;
    }

    /**
     * Only state 0 appends the header to the validation; for other states the dialog's existing
     * header receives the gathered values. The header list is refreshed in both cases.
     */
    public void addHeaderFromSqlDialog(SqlHeaderDialog sqlHeaderDialog) {
        SqlHeader header = sqlHeaderDialog.getSqlHeader();
        gatherData(sqlHeaderDialog.getScreenComponents(), header);
        if (sqlHeaderDialog.getState() == 0) {
            validation.addHeader(header);
        }
        validationPanel.getSqlListener().refreshHeaders();
    }

    public void setValidationTCRulesBoss(ValidationTCRulesBoss vtcb) {
        vtcRulesBoss = vtcb;
    }

    public ValidationTCRulesBoss getValidationTCRulesBoss() {
        return vtcRulesBoss;
    }

    /**
     * Clears the validation id and name caches and the data packet cache, so lookups after a save
     * do not return stale entries.
     */
    protected void clearClientSideValidationCaches() {
        ValidationManager.clearValidationIDCache();
        ValidationManager.clearValidationNameCache();
        DPCacheManager.clearCache();
    }

    /**
     * Picking the same type returns false with no change. Otherwise resetToBaseValidation reports
     * whether the user confirmed. The SQL text and headers are refreshed either way, and the type
     * is remembered only on true. For example, with "5" stored, picking "7" and confirming returns
     * true and stores "7", while picking "5" returns false.
     */
    public boolean loadBaseValidation(String compType) {
        try {
            if (compType.equals(previousBudgetStaffProfRscPoolCompTypeCode)) {
                return false; //if selecting the same type that already was selected, do not reset to base validation sql
            }

            //return true if user confirms the load of the new base validation sql and false if
            //the compType combo box should be reverted back to the value before the change
            boolean retVal = validation.resetToBaseValidation(compType, SessionManager.serverCon);

            //validation sql has changed; update the GUI
            validationPanel.sqlTextArea.setText(validation.getValidationSql());

            validationPanel.sqlListener.refreshHeaders();
            if (retVal) {
                previousBudgetStaffProfRscPoolCompTypeCode = compType;
            }

            return retVal;
        } catch (AppException e) {
            CLOptionPane.showMessageDialog(SessionManager.getScreenManager(), e);
        }
        return false;
    }

	/**
	 * Turns the checked ClassNotFoundException into an unchecked NoClassDefFoundError, so callers
	 * need no handler.
	 */
	static Class classForName(String className) {
	try {
		return Class.forName(className);
	} catch (ClassNotFoundException e) {
		throw new NoClassDefFoundError(e.getMessage());
	}
	}
}
