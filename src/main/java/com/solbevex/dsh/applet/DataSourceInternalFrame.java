/*
 * Provides the editing window for a data source record, adding a verify button, a timeout row and
 * tab handling to the shared internal-frame behaviour. The state manager is built from state names
 * and per-child flag arrays, and the initial state depends on access, whether the entity is new,
 * and whether it is seed data. populate copies the bean's timeout into the timeout controls, and
 * postPopulate then removes or disables tabs and components. Before a save, the chosen timeout is
 * written back to the bean and, for enabled sources, verify checks the clauses and bracketed
 * tokens, vetoing the save on any error. A data source whose id is 24 gets a reduced set of tabs
 * and permanently disabled components.
 */
package com.solbevex.dsh.applet;

import com.solbevex.core.arch.BizBeanCollection;
import com.solbevex.core.arch.BizObject;
import com.solbevex.core.client.OJIBoss;
import com.solbevex.core.client.SessionManager;
import com.solbevex.core.client.ValidationManager;
import com.solbevex.core.db.EntityInfo;
import com.solbevex.core.db.LockException;
import com.solbevex.core.gui.CLListeningTFEvent;
import com.solbevex.core.gui.CLListeningTFListener;
import com.solbevex.core.gui.CLOptionPane;
import com.solbevex.core.gui.DefaultState;
import com.solbevex.core.gui.OJIInternalFrame;
import com.solbevex.core.gui.StateException;
import com.solbevex.core.gui.StateManager;
import com.solbevex.core.gui.StatusBarStateChanger;
import com.solbevex.core.gui.VetoActionException;
import com.solbevex.core.gui.beans.CLButton;
import com.solbevex.core.gui.beans.CLComboBox;
import com.solbevex.core.gui.beans.CLLabel;
import com.solbevex.core.gui.beans.CLListeningTextField;
import com.solbevex.core.gui.beans.CLPanel;
import com.solbevex.core.gui.beans.CLTabbedPane;
import com.solbevex.core.gui.beans.CLTextField;
import com.solbevex.core.gui.beans.CLYesNoBG;
import com.solbevex.core.server.AppException;
import com.solbevex.core.util.CLLayout;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.core.util.StringUtils;
import com.solbevex.core.util.ViewOnlyListener;
import com.solbevex.dsh.bean.DataSource;
import com.solbevex.dsh.bean.DataSourceFilterField;
import com.solbevex.rmi.RemoteException;
import com.solbevex.wf.gui.LayoutConstructor;

import java.awt.Dimension;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.List;
import java.util.Vector;

/**
 * The frame registers itself as the listener for its own buttons, combo box and name field, and
 * routes their action commands through customActionPerformed.
 */
public class DataSourceInternalFrame extends OJIInternalFrame implements CLListeningTFListener, FocusListener {
    /*
     * Public constants
     */
    public static int MAX_NARROW_WIDTH = 45;

    /*
     * Components
     */
    CLButton verifyButton;
    /**
     * Timeout mode selector: TIMEOUT_DEFAULT shows the shared default read-only, and
     * DATA_SOURCE_SPECIFIC_TIMEOUT lets the user type a value into timeoutTF.
     */
    CLComboBox timeoutDefCB;
    CLLabel timeoutLabel;
    CLLabel secondsLabel;
    CLTextField timeoutTF;
    CLPanel timeoutPanel;

    /*
     * Protected constants
     */
    protected String VERIFY_COMMAND = "VERIFY_COMMAND";
    /**
     * Set on the enabled-flag button group in setupListeners so its clicks reach
     * customActionPerformed.
     */
    protected String DATA_SOURCE_ENABLE_COMMAND = "DATA_SOURCE_ENABLE_COMMAND";
    /**
     * Fired by timeoutDefCB and handled in customActionPerformed to switch timeoutTF between the
     * default and an editable value.
     */
    protected String TIMEOUT_COMMAND = "TIMEOUT_COMMAND";

    /*
     * State
     */
    String oldDataSourceName = "";
    /**
     * Once postPopulate sets this, requestLock, releaseLock and saveEntity re-disable the
     * component set and verify button after every state change, so the record stays uneditable.
     */
    boolean disableComponents = false;

    /*
     * Private constants
     */
    private String ERROR = "Error";
    /**
     * Parameter tokens in Where clauses are written between these two characters and are extracted
     * by verifyTokens.
     */
    private char BEGIN_TOKEN = '[';
    private char END_TOKEN = ']';

    /**
     * Per-frame cache for getDefaultTimeout; null means not loaded yet.
     */
    private Integer DEFAULT_DATA_SOURCE_TIMEOUT = null;

    /** timeoutDefCB value to use the global default timeout */
    private String TIMEOUT_DEFAULT = "USE_DEFAULT";

    /** timeoutDefCB value to enable data source specific timeout editing */
    private String DATA_SOURCE_SPECIFIC_TIMEOUT = "PORTLET_SPECIFIC";

    /*
     * Fallback timeout, used only when DataSource.getDefaultTimeout throws an exception
     */
    private int DEFAULT_GLOBAL_TIMEOUT = 20;

    /**
     * Builds the verify button and a one-row timeout panel (label, mode combo, value field,
     * seconds label), then places that panel in the common panel's layout.
     */
    protected void constructGui() {
        verifyButton = new CLButton();
        verifyButton.setLabel(ResourceUtil.getValue("KNTA_Resources", "VERIFY_BUTTON_CAPTION.TXT"));
        verifyButton.setActionCommand(VERIFY_COMMAND);
        verifyButton.setComponentID("PlIfVerifyButton");

        timeoutPanel = new CLPanel();
        timeoutPanel.setComponentID("Timeout");
        timeoutPanel.setLayout(new GridBagLayout());
        LayoutConstructor timeoutLayout = new LayoutConstructor(timeoutPanel);

        /* timeout */
        timeoutLabel = new CLLabel(ResourceUtil.getValue("KNTA_Resources", "DATA_SOURCE_TIMEOUT_PROMPT.TXT"));
        timeoutLabel.setComponentID("DsIfTimeout");

        // The combo shares the label's component id, and its auto-locking listener is this frame,
        // so changing it goes through requestLock.
        timeoutDefCB = new CLComboBox();
        timeoutDefCB.setComponentID(timeoutLabel.getComponentID());
        timeoutDefCB.setActionCommand(TIMEOUT_COMMAND);
        timeoutDefCB.addActionListener(this);
        timeoutDefCB.setAutoLockingEnabled(true);
        timeoutDefCB.addAutoLockingListener(this);
        ValidationManager.load(timeoutDefCB);
        timeoutDefCB.setReturnType(1);
        timeoutLabel.setLabelFor(timeoutDefCB);

        // Auto-locking is also enabled here, so typing a specific timeout locks the entity before
        // the edit.
        timeoutTF = new CLTextField();
        timeoutTF.setAutoLockingEnabled(true);
        timeoutTF.addAutoLockingListener(this);
        timeoutTF.setDataMask(3);
        timeoutTF.setComponentID("PtIfTimeoutTF");
        timeoutLabel.setLabelFor(timeoutTF);

        secondsLabel = new CLLabel(ResourceUtil.getValue("KNTA_Resources", "SECONDS.TXT"));
        secondsLabel.setComponentID("PtIfTimeoutSeconds");

        timeoutLayout.add(timeoutLabel, 0, 1, 0.0, 0.0, 101, 110);
        timeoutLayout.add(timeoutDefCB, 1, 1, 0.0, 0.0, 119, 110);
        timeoutLayout.add(timeoutTF, 2, 1, 0.0, 0.0, 119, 110);
        timeoutLayout.add(secondsLabel, 3, 1, 0.0, 0.0, 119, 110);

        ((CLLayout)commonPanel.getLayout()).add(timeoutPanel, 3, 1, 1, 1, 0.0, 0.0, 0, 10);
        // Keeps the frame at least 750 by 520 pixels.
        this.setMinimumSize(new Dimension(750, 520));
    }

    /**
     * Runs after construction: the verify button joins the common panel's custom buttons, and a
     * new entity starts with the default timeout shown.
     */
    protected void setupGui() {
        commonPanel.addCustomButton(verifyButton);

        if (((OJIBoss) getBoss()).isNewEntity()) {
            setDefaultValues();
        }
    }

    /**
     * The value shown is the cached or loaded default from getDefaultTimeout, and the field stays
     * disabled until the user picks a specific timeout.
     */
    protected void setDefaultValues() {
        getPT();
        // Start with the default timeout, not editable
        timeoutTF.setData(getDefaultTimeout());
        timeoutTF.setEnabled(false);
    }

    /**
     * Looks up the name field and enabled flag by bean property, so both must exist in
     * componentSet or the casts and calls fail.
     */
    protected void setupListeners() {
        CLListeningTextField nameComp = (CLListeningTextField)componentSet.getComponentByProperty("dataSourceName");
        CLYesNoBG enabledComp = (CLYesNoBG)componentSet.getComponentByProperty("enabledFlag");
        nameComp.addCLListeningTFListener(this);
        nameComp.addFocusListener(this);

        verifyButton.addActionListener(this);
        enabledComp.addActionListener(this);
        enabledComp.setActionCommand(DATA_SOURCE_ENABLE_COMMAND);
    }

    /**
     * Dispatches on the action command: verify(true) runs a check that also confirms success in a
     * dialog, and TIMEOUT_COMMAND toggles the timeout field.
     */
    public void customActionPerformed(ActionEvent e) {
        String command = e.getActionCommand();
        if (command.equals(VERIFY_COMMAND)) {
            verify(true);
        } else if (command.equals(DATA_SOURCE_ENABLE_COMMAND) && componentSet.getComponentByProperty("enabledFlag").getData().toString().equals("N")) {
            ; // nothing required
        } else if (command.equals(TIMEOUT_COMMAND)) {
            //If using Global Default Timeout for this type
            if (((String)timeoutDefCB.getData()).equals(TIMEOUT_DEFAULT)) {
                //Show the default timeout, not editable
                timeoutTF.setData(getDefaultTimeout());
                // Default mode: the field shows the shared default and cannot be edited, so
                // verifyBeforeSave later stores null for the bean's timeout.
                timeoutTF.setEnabled(false);
            } else {
                // Specific mode: the field is cleared so the user must enter a value; an empty
                // value is saved as null.
                timeoutTF.setEnabled(true);
                timeoutTF.setData(null);
            }
        }
    }

    /**
     * Each int array has one flag per state name, in the same order: the status bar changer is
     * active only in VIEW_ONLY, Save only in EDIT_NEW and EDIT_DIRTY, Revert only in EDIT_DIRTY,
     * and nothing in SEEDED_DATA.
     */
    protected void setupStateManager() {
        StatusBarStateChanger sbc = new StatusBarStateChanger(commonPanel, EntityInfo.getEntityName(getEntityID()));
        DefaultState d = new DefaultState(new String[] { "VIEW_ONLY", "EDIT_NEW", "EDIT_DIRTY", "EDIT_CLEAN", "SEEDED_DATA" });
        stateManager = new StateManager(d);
        try {
            stateManager.addStateChild(sbc, new int[] { 1, 0, 0, 0, 0 });
            // File Save follows the same flags as the Save button, so saving is possible only for
            // a new or changed record.
            stateManager.addStateChild(getFileMenuItem(FILE_SAVE), new int[] { 0, 1, 1, 0, 0 });
            stateManager.addStateChild(getFileMenuItem(FILE_COPY), new int[] { 0, 0, 1, 1, 0 });
            stateManager.addStateChild(getFileMenuItem(FILE_DELETE), new int[] { 0, 0, 1, 1, 0 });
            stateManager.addStateChild(getFileMenuItem(FILE_REVERT), new int[] { 0, 0, 1, 0, 0 });
            stateManager.addStateChild(commonPanel.getSaveButton(), new int[] { 0, 1, 1, 0, 0 });
            // The component set and the verify button are active in EDIT_NEW, EDIT_DIRTY and
            // EDIT_CLEAN, the three editable states.
            stateManager.addStateChild(componentSet, new int[] { 0, 1, 1, 1, 0 });
            stateManager.addStateChild(verifyButton, new int[] { 0, 1, 1, 1, 0 });

            // Extra state children are registered before setInitialState, so they receive the
            // initial state too; any StateException is shown in a dialog instead of being thrown.
            setupOtherStateChildren();
            setInitialState();
        } catch (StateException e) {
            CLOptionPane.showMessageDialog(this, e);
        }
    }

    /**
     * Chooses the starting state from the user's access and the entity kind, then always links the
     * portlet definitions tab to the state manager.
     */
    protected void setInitialState() {
        if (boss.doesUserHaveAccess() && componentSet.canUserEdit()) {
            if (boss.isNewEntity()) {
                // New entity: EDIT_NEW, editable, and the customize-filters panel is marked unused
                // and its tab removed.
                stateManager.setState(1);
                componentSet.setViewOnly(false);
                timeoutDefCB.setEnabled(true);
                CLTabbedPane tabPane = (CLTabbedPane)componentSet.getComponentByLabel("TAB_PANE");
                int i = tabPane.indexOfTab(ResourceUtil.getValue("KNTA_Resources", "CUSTOMIZE_FILTERS_TAB_LABEL.TXT"));
                if (i > -1) {
                    ((DataSourceCustomizeFiltersPanel)tabPane.getComponentAt(i)).setIsUsed(false);
                    tabPane.removeTabAt(i);
                }
            } else if (boss.isBeanSeedData()) {
                // Seed data starts in EDIT_CLEAN but with the component set view-only, and the
                // timeout controls disabled.
                stateManager.setState(3);
                componentSet.setViewOnly(true);
                timeoutTF.setEnabled(false);
                timeoutDefCB.setEnabled(false);

                // The user access and help content tabs are switched back to editable on seed
                // data; each lookup is skipped when the tab is missing (index -1).
                CLTabbedPane tabPane = (CLTabbedPane)componentSet.getComponentByLabel("TAB_PANE");
                int i = tabPane.indexOfTab(ResourceUtil.getValue("KNTA_Resources", "USER_ACCESS_TAB_LABEL.TXT"));
                if (i > -1) {
                    ((ViewOnlyListener)tabPane.getComponentAt(i)).setViewOnly(false);
                }

                i = tabPane.indexOfTab(ResourceUtil.getValue("KNTA_Resources", "HELP_CONTENT_TAB_LABEL.TXT"));
                if (i > -1) {
                    ((ViewOnlyListener)tabPane.getComponentAt(i)).setViewOnly(false);
                }

                // For the data source with id 24, the customize-filters panel is marked used and
                // editable on seed data; getPT is checked for null first.
                boolean isMyTasks = false;
                if (getPT() != null && getPT().getDataSourceId().intValue() == 24) { // data source 24 is My Tasks
                    isMyTasks = true;
                }

                if (isMyTasks) {
                    tabPane = (CLTabbedPane)componentSet.getComponentByLabel("TAB_PANE");
                    i = tabPane.indexOfTab(ResourceUtil.getValue("KNTA_Resources", "CUSTOMIZE_FILTERS_TAB_LABEL.TXT"));
                    if (i > -1) {
                        ((DataSourceCustomizeFiltersPanel)tabPane.getComponentAt(i)).setIsUsed(true);
                        ((ViewOnlyListener)tabPane.getComponentAt(i)).setViewOnly(false);
                    }
                }
            } else {
                // Existing non-seed record with edit access: starts clean (EDIT_CLEAN) and
                // editable.
                stateManager.setState(3);
                componentSet.setViewOnly(false);
                timeoutDefCB.setEnabled(true);
            }
        } else {
            // No access or no edit right: VIEW_ONLY, with every input, including both timeout
            // controls, disabled.
            stateManager.setState(0);
            componentSet.setViewOnly(true);
            timeoutTF.setEnabled(false);
            timeoutDefCB.setEnabled(false);
        }
        connectPortletDefinitionTab();
    }

    /**
     * Fills the components from the bean through the superclass, then sets the timeout controls
     * from bean.getTimeout() and finishes with postPopulate.
     */
    public void populate(BizObject bean) {
        super.populate(bean);
        DataSource pt = (DataSource)bean;

        Integer timeout = pt.getTimeout();

        //Use Global Default Timeout for this type
        if (timeout == null) {
            // A null timeout on the bean means the shared default applies, so the default is
            // displayed read-only.
            timeoutTF.setData(getDefaultTimeout());
            timeoutTF.setEnabled(false);
        } //Is set, enable timeout editing
        else {
            timeoutTF.setData(timeout);
            if (stateManager.getState() != 0) {
                timeoutTF.setEnabled(true);
            }
            //Enable Portlet Specific Timeout editing
            timeoutDefCB.removeActionListener(this);
            // The action listener is removed around setData so that, if setting the value fires an
            // action, the TIMEOUT_COMMAND handler cannot clear the timeout just loaded.
            timeoutDefCB.setData(DATA_SOURCE_SPECIFIC_TIMEOUT);
            timeoutDefCB.addActionListener(this);
        }

        // postPopulate reads getPT(), so it must run after super.populate has loaded the bean.
        postPopulate();
    }

    protected void actionAfterReload() throws AppException {

    }

    /**
     * Adjusts tabs and editability after populate and records the loaded data source name in
     * oldDataSourceName.
     */
    private void postPopulate() {
        boolean filterable = true;

        Integer dataSourceId = getPT().getDataSourceId();
        boolean isMyTasks = false;
        if (dataSourceId.intValue() == 24) { // data source 24 is My Tasks
            isMyTasks = true;
        }

        // For id 24, everything is disabled and the filter fields, data source, ownership and
        // portlet definitions tabs are removed; verify then finds no filter tab and skips all
        // token checks.
        if (isMyTasks) {
            disableComponents = true;
            componentSet.setState(0);
            verifyButton.setState(0);
            CLTabbedPane tabPane = (CLTabbedPane)componentSet.getComponentByLabel("TAB_PANE");
            int i = tabPane.indexOfTab(ResourceUtil.getValue("KNTA_Resources", "FILTER_FIELDS_TAB_LABEL.TXT"));
            // The filter field panel is marked unused before its tab is removed.
            if (i > -1) {
                ((DataSourceFilterFieldPanel)tabPane.getComponentAt(i)).setIsUsed(false);
                tabPane.removeTabAt(i);
            }
            i = tabPane.indexOfTab(ResourceUtil.getValue("KNTA_Resources", "DATA_SOURCE_TAB_LABEL.TXT"));
            if (i > -1) {
                tabPane.removeTabAt(i);
            }
            i = tabPane.indexOfTab(ResourceUtil.getValue("KNTA_Resources", "OWNERSHIP_TAB_LABEL.TXT"));
            if (i > -1) {
                tabPane.removeTabAt(i);
            }
            i = tabPane.indexOfTab(ResourceUtil.getValue("KNTA_Resources", "PORTLET_DEFINITIONS_TAB_LABEL.TXT"));
            if (i > -1) {
                tabPane.removeTabAt(i);
            }
        } else {
            // Every other data source loses the customize-filters tab, which only the id-24 source
            // keeps.
            CLTabbedPane tabPane = (CLTabbedPane)componentSet.getComponentByLabel("TAB_PANE");
            int i = tabPane.indexOfTab(ResourceUtil.getValue("KNTA_Resources", "CUSTOMIZE_FILTERS_TAB_LABEL.TXT"));
            if (i > -1) {
                ((DataSourceCustomizeFiltersPanel)tabPane.getComponentAt(i)).setIsUsed(false);
                tabPane.removeTabAt(i);
            }
            // Seed data and VIEW_ONLY records are locked down through disableComponents, which
            // keeps them disabled across later state changes.
            if (boss.isBeanSeedData() || stateManager.getState() == 0) {
                disableComponents = true;
                componentSet.setState(0);
                verifyButton.setState(0);
            }
        }

        oldDataSourceName = getPT().getDataSourceName();
    }

    /**
     * Locks only from EDIT_CLEAN: verifyBeforeLock, then the entity lock, then EDIT_DIRTY; in any
     * other state the call does nothing.
     */
    public void requestLock(Object source) throws LockException {
        try {
            if (stateManager.getState() == 3) {
                verifyBeforeLock();
                boss.lockEntity();
                // EDIT_DIRTY enables the component set and verify button through their flags, so
                // they are disabled again just below when disableComponents is set.
                stateManager.setState(2);
                if (disableComponents) {
                    componentSet.setState(0);
                    verifyButton.setState(0);
                    commonPanel.setStatusbarLabel(ResourceUtil.getMessage("KNTA_Messages", "SYSTEM_DATA_SOURCE_STATUS_BAR").getMessage());
                }
            }
        } catch (AppException e) {
            // AppException and RemoteException from the lock steps are both wrapped as
            // LockException, the only checked exception this method declares.
            throw new LockException(e);
        } catch (RemoteException e) {
            throw new LockException(e);
        }
    }

    /**
     * After the superclass releases the lock, a disabled record gets its components turned off
     * again and the system data source status message shown.
     */
    public void releaseLock(Object source) {
        super.releaseLock(source);
        if (disableComponents) {
            componentSet.setState(0);
            verifyButton.setState(0);
            commonPanel.setStatusbarLabel(ResourceUtil.getMessage("KNTA_Messages", "SYSTEM_DATA_SOURCE_STATUS_BAR").getMessage());
        }
    }

    /**
     * Writes the timeout choice into the bean, then, if the source is enabled, runs verify without
     * the success dialog; any failure throws VetoActionException before super.verifyBeforeSave
     * runs.
     */
    public void verifyBeforeSave() throws VetoActionException {
        if (((String)timeoutDefCB.getData()).equals(TIMEOUT_DEFAULT)) {
            //set the underlying timeout to null
            getPT().setTimeout(null);
        } else //Data source specific timeout
        {
            Integer temp = (Integer)timeoutTF.getData();
            // A specific timeout of zero is rejected with a message and a veto; null is accepted
            // and saved as no timeout, and any other number is saved as entered.
            if (temp != null && temp.intValue() == 0) {
                CLOptionPane.showMessageDialog(SessionManager.getScreenManager(), ResourceUtil.getMessage("KNTA_Messages", "DATA_SOURCE_TIMEOUT_VALUE_ZERO_NOT_ALLOWED").getMessage());
                throw new VetoActionException();
            }
            getPT().setTimeout(temp);
        }

        // Only an enabled flag of "Y" triggers verification, so a disabled data source can be
        // saved with errors in its clauses.
        if (componentSet.getComponentByProperty("enabledFlag").getData().equals("Y")) {
            if (!verify(false))
                throw new VetoActionException();
        }
        super.verifyBeforeSave();
    }

    /**
     * The save can move the state manager to a state that enables components, so a disabled record
     * is switched back off afterwards.
     */
    protected void saveEntity(ActionEvent ev) {
        super.saveEntity(ev);
        if (disableComponents) {
            componentSet.setState(0);
            verifyButton.setState(0);
        }
    }

    /**
     * Checks the data source clauses and filter tokens; shows the errors found.
     * @param openDialog show a message when no errors are found
     * @return true if no errors were found
     */
    protected boolean verify(boolean openDialog) {
        // Errors are collected in three lists that match the three sections of
        // DataSourceVerifyDialog; nothing here adds to columnMsgs.
        Vector dataSourceMsgs = new Vector();
        Vector columnMsgs = new Vector();
        Vector filterMsgs = new Vector();

        // Tab indexes are looked up by their localized labels, so a removed tab yields -1 and its
        // checks are skipped.
        CLTabbedPane tabPane = (CLTabbedPane)componentSet.getComponentByLabel("TAB_PANE");
        int columnTabIndex = tabPane.indexOfTab(ResourceUtil.getValue("KNTA_Resources", "DISPLAYED_COLUMNS_TAB_LABEL.TXT"));
        int filterTabIndex = tabPane.indexOfTab(ResourceUtil.getValue("KNTA_Resources", "FILTER_FIELDS_TAB_LABEL.TXT"));

        BizBeanCollection ptCols = null;
        BizBeanCollection filters = null;
        // Without the filter fields tab, filters stays null, which turns off both the filter token
        // check and the base Where token check.
        if (filterTabIndex >= 0) {
            filters = ((DataSourceFilterFieldPanel)tabPane.getComponentAt(filterTabIndex)).getFields();
        }

        DataSource pt = getPT();
        if (pt != null) {
            boolean isMyTasks = false;
            if (pt.getDataSourceId().intValue() == 24) { // data source 24 is My Tasks
                isMyTasks = true;
            }
            // The id-24 source skips the From, Where and Select checks; every other source must
            // have non-empty From and Where clauses.
            if (!isMyTasks) {
                String temp = pt.getBaseFromClause();
                if (temp == null || temp.equals("")) {
                    DataSourceVerifyDialog.DataSourceVerifyMessage vmsg = new DataSourceVerifyDialog.DataSourceVerifyMessage(ERROR,
                                                                                                                             null,
                                                                                                                             null,
                                                                                                                             ResourceUtil.getMessage(
                                                                                                                                     "KNTA_Messages",
                                                                                                                                     "VERIFY_FROM_CLAUSE_REQUIRED")
                                                                                                                                         .getMessage());
                    dataSourceMsgs.add(vmsg);
                }

                temp = pt.getBaseWhereClause();
                if (temp == null || temp.equals("")) {
                    DataSourceVerifyDialog.DataSourceVerifyMessage vmsg = new DataSourceVerifyDialog.DataSourceVerifyMessage(ERROR,
                                                                                                                             null,
                                                                                                                             null,
                                                                                                                             ResourceUtil.getMessage(
                                                                                                                                     "KNTA_Messages",
                                                                                                                                     "VERIFY_WHERE_CLAUSE_REQUIRED")
                                                                                                                                         .getMessage());
                    dataSourceMsgs.add(vmsg);
                }

                // The word SELECT is removed and the rest trimmed, so a select clause made only of
                // "SELECT" and spaces counts as empty and is reported.
                temp = pt.buildSelectClause();
                if (temp != null) {
                    temp = StringUtils.removeString(temp, "SELECT").trim();
                }
                if (temp == null || temp.equals("")) {
                    DataSourceVerifyDialog.DataSourceVerifyMessage vmsg = new DataSourceVerifyDialog.DataSourceVerifyMessage(ERROR,
                                                                                                                             null,
                                                                                                                             null,
                                                                                                                             ResourceUtil.getMessage(
                                                                                                                                     "KNTA_Messages",
                                                                                                                                     "DATA_SOURCE_VERIFY_SELECT_CLAUSE_EMPTY")
                                                                                                                                         .getMessage());
                    dataSourceMsgs.add(vmsg);
                }
            }
        }

        // Verify the tokens in each filter field's Where clause
        if (filters != null) {
            // Each filter field's Where clause is checked against the parameter tokens of all
            // filter fields in the collection, including its own.
            for (int i = 0; i < filters.size(); i++) {
                DataSourceFilterField f = (DataSourceFilterField)filters.get(i);
                String temp = f.getWhereClause();
                verifyTokens(temp, filterMsgs, false, filters, f);
            }
        }

        // Verify base Where clause
        String temp = pt.getBaseWhereClause();
        // Checking base Where clause tokens requires filters to be non-null, so it is skipped when
        // there is no filter tab.
        if (temp != null && !temp.equals("") && filters != null) {
            verifyTokens(pt.getBaseWhereClause(), dataSourceMsgs, true, filters, null);
        }

        // Report results
        if (dataSourceMsgs.isEmpty() && columnMsgs.isEmpty() && filterMsgs.isEmpty()) { // no errors
            // With no errors, the success dialog appears only when openDialog is true (the verify
            // button); errors are always shown in the verify dialog and give false.
            if (openDialog) {
                CLOptionPane.showMessageDialog(SessionManager.getScreenManager(),
                                               ResourceUtil.getMessage("KNTA_Messages", "DATA_SOURCE_VERIFY_NO_ERRORS").getMessage());
            }
            return true;
        } else { // errors found
            DataSourceVerifyDialog dlg = new DataSourceVerifyDialog();
            dlg.init(dataSourceMsgs, columnMsgs, filterMsgs);
            dlg.setVisible(true);
            return false;
        }
    }

    /**
     * Adds a message to errorMsgs for each token in the clause that matches no filter field's parameter token.
     * @param whereClause String
     * @param errorMsgs List
     * @param where boolean true for the base Where clause, false for a filter field's clause
     * @param filters BizBeanCollection
     * @param f DataSourceFilterField
     */
    private void verifyTokens(String whereClause, List errorMsgs, boolean where, BizBeanCollection filters, DataSourceFilterField f) {
        // Extracts each bracketed token, ignores SYS.USER_ID, reduces the token to its last
        // dot-separated segment, and reports it if no filter field has that parameter token.
        boolean tokenFound = false;
        // For example, a clause "X = [P.AMOUNT] AND Y = [SYS.USER_ID]" gives the tokens "P.AMOUNT"
        // and "SYS.USER_ID".
        String[] tokens = StringUtils.tokenizeBetween(BEGIN_TOKEN, END_TOKEN, whereClause);
        if (tokens.length != 0) {
            for (int j = 0; j < tokens.length; j++) {
                String temp = tokens[j];
                // SYS.USER_ID is accepted without any matching filter field.
                if (!temp.equals("SYS.USER_ID")) {
                    // The .TO_STRING suffix is stripped before matching, so "P.AMOUNT.TO_STRING"
                    // is treated like "P.AMOUNT".
                    if (temp.endsWith(".TO_STRING")) {
                        temp = StringUtils.removeString(temp, ".TO_STRING");
                    }
                    // Only the last segment is compared: "P.AMOUNT" becomes "AMOUNT", which must
                    // equal some filter's getParameterToken().
                    List parsedToken = StringUtils.getVectorFromString(temp, ".");
                    temp = (String)parsedToken.get(parsedToken.size() - 1);
                    // Reset for each token so one match does not carry over to the next token.
                    tokenFound = false;
                    for (int k = 0; k < filters.size(); k++) {
                        DataSourceFilterField c = (DataSourceFilterField)filters.get(k);
                        if (c.getParameterToken().equals(temp)) {
                            tokenFound = true;
                            break;
                        }
                    }

                    // Each unmatched token adds one message, so a token repeated in a clause is
                    // reported once for every time it appears.
                    if (!tokenFound) {
                        DataSourceVerifyDialog.DataSourceVerifyMessage vmsg;
                        // Base Where clause errors name only the token; filter field errors also
                        // carry the field's prompt, which is why f may be null only when where is
                        // true.
                        if (where) {
                            vmsg = new DataSourceVerifyDialog.DataSourceVerifyMessage(ERROR,
                                                                                      null,
                                                                                      null,
                                                                                      ResourceUtil.getMessage("KNTA_Messages",
                                                                                                              "DATA_SOURCE_VERIFY_INVALID_WHERE_CLAUSE_TOKEN")
                                                                                                  .getMessage(new String[] { temp }));
                        } else {
                            vmsg = new DataSourceVerifyDialog.DataSourceVerifyMessage(ERROR,
                                                                                      null,
                                                                                      f.getPrompt(),
                                                                                      ResourceUtil.getMessage("KNTA_Messages",
                                                                                                              "DATA_SOURCE_VERIFY_INVALID_FILTER_FIELD_TOKEN")
                                                                                                  .getMessage(new String[] { temp }));
                        }
                        errorMsgs.add(vmsg);
                    }
                }
            }
        }

    }

    /**
     * The frame listens to the name field through CLListeningTFListener, but changes to it trigger
     * no action here.
     */
    public void listeningTFChanged(CLListeningTFEvent e) {

    }

    /**
     * Focus events from the name field are received but not acted on.
     */
    public void focusGained(FocusEvent e) {

    }

    public void focusLost(FocusEvent e) {

    }

    /**
     * Returns the cached default timeout, loading it on first use; on failure uses DEFAULT_GLOBAL_TIMEOUT
     * @return Integer the default DataSource Timeout
     */
    public Integer getDefaultTimeout() {
        // The first call loads DataSource.getDefaultTimeout() into the per-frame cache; later
        // calls return the cached value.
        try {
            if (DEFAULT_DATA_SOURCE_TIMEOUT == null) {
                DEFAULT_DATA_SOURCE_TIMEOUT = new Integer(DataSource.getDefaultTimeout());
            }
            return DEFAULT_DATA_SOURCE_TIMEOUT;
        } catch (Exception e) {
            // On any exception the error is shown and DEFAULT_GLOBAL_TIMEOUT (20) is cached, so
            // later calls in this frame return 20 without loading again.
            CLOptionPane.showMessageDialog(this, e.getMessage());
            DEFAULT_DATA_SOURCE_TIMEOUT = new Integer(DEFAULT_GLOBAL_TIMEOUT);
            return DEFAULT_DATA_SOURCE_TIMEOUT;
        }
    }

    /**
     * The frame's business object cast to DataSource; the cast fails if the frame holds any other
     * bean type.
     */
    private DataSource getPT() {
        return (DataSource)getBizObject();
    }

    /**
     * Sets the name field found by the "dataSourceName" property to the given text.
     */
    public void setPropertyComponentName(String name) {
        CLListeningTextField nameComp = (CLListeningTextField)componentSet.getComponentByProperty("dataSourceName");
        nameComp.setData(name);
    }

    /**
     * Hands the frame's state manager to the portlet definitions panel so that panel can follow
     * it; nothing happens when the tab is absent, as after postPopulate removes it for id 24.
     */
    private void connectPortletDefinitionTab() {
        CLTabbedPane tabPane = (CLTabbedPane)componentSet.getComponentByLabel("TAB_PANE");
        int i = tabPane.indexOfTab(ResourceUtil.getValue("KNTA_Resources", "PORTLET_DEFINITIONS_TAB_LABEL.TXT"));
        if (i > -1) {
            DataSourcePortletDefinitionsPanel panel = (DataSourcePortletDefinitionsPanel)tabPane.getComponentAt(i);
            panel.setParentStateManager(stateManager);
        }
    }
}
