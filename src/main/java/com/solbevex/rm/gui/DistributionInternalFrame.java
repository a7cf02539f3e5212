/*
 * Builds and runs an internal window for editing one distribution record and driving its workflow,
 * from the first save through submission, status tracking, closing and feedback. Two state
 * managers work side by side: the main one enables save, copy, delete, revert and the header
 * fields by edit state, and the submission one enables submit, cancel and feedback by workflow
 * progress. wfStatusChanged() reads the status field and sets both managers, then enables or locks
 * the status and package tabs to match. It runs on every populate, after feedback, when the
 * workflow-busy flag clears, and when the workflow engine pushes a new header capsule. The class
 * also answers the WorkflowSource queries by treating the whole distribution as a single source
 * line, and its static setupMaps() registers the column, data and layout maps under entity id 40.
 */
package com.solbevex.rm.gui;

import com.solbevex.core.capsule.BaseCapsule;
import com.solbevex.core.client.DefaultBoss;
import com.solbevex.core.client.SessionManager;
import com.solbevex.core.client.ValidationManager;
import com.solbevex.core.db.EntityInfo;
import com.solbevex.core.db.LockException;
import com.solbevex.core.entity.AutoCompValidation;
import com.solbevex.core.entity.ColumnMapManager;
import com.solbevex.core.entity.DataInfo;
import com.solbevex.core.entity.DataMap;
import com.solbevex.core.entity.DataMapManager;
import com.solbevex.core.entity.LayoutInfo;
import com.solbevex.core.entity.LayoutMap;
import com.solbevex.core.entity.LayoutMapManager;
import com.solbevex.core.entity.TextValidation;
import com.solbevex.core.entity.ValidationException;
import com.solbevex.core.gui.CLOptionPane;
import com.solbevex.core.gui.ComponentSet;
import com.solbevex.core.gui.DefaultInternalFrame;
import com.solbevex.core.gui.DefaultState;
import com.solbevex.core.gui.StateChanger;
import com.solbevex.core.gui.StateException;
import com.solbevex.core.gui.StateListener;
import com.solbevex.core.gui.StateManager;
import com.solbevex.core.gui.StatusBarStateChanger;
import com.solbevex.core.gui.VetoActionException;
import com.solbevex.core.gui.VetoCloseException;
import com.solbevex.core.gui.beans.CLAutoCompTextField;
import com.solbevex.core.gui.beans.CLButton;
import com.solbevex.core.gui.beans.CLComboBox;
import com.solbevex.core.gui.beans.CLLabel;
import com.solbevex.core.gui.beans.CLMenuItem;
import com.solbevex.core.gui.beans.CLPanel;
import com.solbevex.core.gui.beans.CLTabbedPane;
import com.solbevex.core.gui.beans.CLTextField;
import com.solbevex.core.gui.dp.DynamicPanel;
import com.solbevex.core.logging.LogLevel;
import com.solbevex.core.logging.LogManager;
import com.solbevex.core.logging.Logger;
import com.solbevex.core.note.bean.NoteCollection;
import com.solbevex.core.packet.DPContextPacket;
import com.solbevex.core.packet.DynamicPacket;
import com.solbevex.core.server.AppException;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.InvalidDataException;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.rm.capsule.DistributionCapsule;
import com.solbevex.rm.client.DistributionBoss;
import com.solbevex.rm.util.DistUtils;
import com.solbevex.rmi.RemoteException;
import com.solbevex.wf.client.WorkflowSource;
import com.solbevex.wf.db.WorkflowConstant;
import com.solbevex.wf.gui.DistPKGStatusPanel;
import com.solbevex.wf.gui.DistStatusPanel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.sql.Timestamp;
import java.util.List;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.SwingUtilities;

/**
 * Extends the shared internal frame with the distribution tabs and workflow controls, and serves
 * as its own WorkflowSource for the status panel.
 */
public class DistributionInternalFrame extends DefaultInternalFrame implements WorkflowSource {
    
    /**
     * Shared by every instance; used here only to record user-data panel setup failures at INFO
     * level.
     */
    public static Logger logger = LogManager.getLogger("com.solbevex.rm");
    
    protected CLButton submitButton;
    protected CLButton feedbackButton;
    
    protected CLTextField statusField;
    
    protected CLComboBox feedbackField;
    
    private CLMenuItem cancelMi;
    
    private CLMenuItem submitMi;
    
    /**
     * Second state manager, separate from the inherited stateManager; its five states are indexed
     * by STATUS_NEW through RELEASE_VIEW_ONLY (0 to 4).
     */
    protected StateManager submissionStateManager;
    
    /** * The counterpart internal frame (if one exists) for this internal frame. */
    protected ReleaseInternalFrame releaseInternalFrame;
    
    protected DistStatusPanel distStatusPanel;
    
    protected DistPKGStatusPanel distPKGStatusPanel;
    
    /** * This is the dynamic panel which contains special fields for user data * extensions. */
    protected DynamicPanel userDataPanel;
    
    // special action names for some of the new buttons
    protected static final String ACTION_SUBMIT = "SubmitDistribution";
    
    protected static final String ACTION_FEEDBACK = "DoFeedback";
    
    protected static final String ACTION_STATUS_CHANGED = "StatusChanged";
    
    /**
     * STATUS_NEW to RELEASE_VIEW_ONLY are positions in the submission state manager's name list,
     * so their values must stay 0 to 4 in that order.
     */
    public static final int STATUS_NEW = 0;
    
    public static final int STATUS_SUBMITTED = 1;
    
    public static final int STATUS_CLOSED = 2;
    
    public static final int STATUS_CLOSED_FEEDBACK = 3;
    
    /**
     * Also passed to the main stateManager, where value 4 is the fifth name in its list.
     */
    public static final int RELEASE_VIEW_ONLY = 4;
    
    protected static final int NO_CHANGE_STATUS = 10;
    
    /**
     * Matches the sixth name, EDIT_WF_BUSY, in the main state list built in setupStateManager().
     */
    public static final int EDIT_WF_BUSY = 5;
    
    /**
     * Each int array gives a child's value in each of the six main states, in the order of the
     * names below. For example, the save menu item gets 1 only in EDIT_NEW and EDIT_DIRTY, and
     * copy gets 1 in every state except VIEW_ONLY and EDIT_NEW.
     */
    protected void setupStateManager() {
        StatusBarStateChanger sbc = new StatusBarStateChanger(commonPanel, EntityInfo.getEntityName(getEntityID()));
        DefaultState d = new DefaultState(new String[] {
                "VIEW_ONLY", "EDIT_NEW", "EDIT_DIRTY", "EDIT_CLEAN", "SEEDED_DATA", "EDIT_WF_BUSY" });
        stateManager = new StateManager(d);
        try {
            // The status bar changer gets 2 in SEEDED_DATA and 100 in EDIT_WF_BUSY, values no
            // other child here uses.
            stateManager.addStateChild(sbc, new int[] {
                    1, 0, 0, 0, 2, 100 });
            stateManager.addStateChild(getFileMenuItem(FILE_SAVE), new int[] {
                    0, 1, 1, 0, 0, 0 });
            stateManager.addStateChild(getFileMenuItem(FILE_COPY), new int[] {
                    0, 0, 1, 1, 1, 1 });
            stateManager.addStateChild(getFileMenuItem(FILE_DELETE), new int[] {
                    0, 0, 1, 1, 0, 1 });
            stateManager.addStateChild(getFileMenuItem(FILE_REVERT), new int[] {
                    0, 0, 1, 0, 0, 0 });
            stateManager.addStateChild(commonPanel.getSaveButton(), new int[] {
                    0, 1, 1, 0, 0, 0 });
            stateManager.addStateChild(componentSet, new int[] {
                    0, 1, 1, 1, 0, 1 });
            // All-zero rows mean the status field and the column-6 field stay at value 0 whatever
            // the edit state.
            stateManager.addStateChild(statusField, new int[] {
                    0, 0, 0, 0, 0, 0 });
            stateManager.addStateChild((CLTextField) componentSet.getComponent(6), new int[] {
                    0, 0, 0, 0, 0, 0 });
            stateManager.addStateChild(distStatusPanel, new int[] {
                    0, 2, 1, 2, 0, 3 });
            // Subclasses add their own children before the initial state is applied, so those
            // children get it too.
            setupOtherStateChildren();
            setInitialState();
        } catch (StateException e) {
            CLOptionPane.showMessageDialog(this, e);
        }
    } // setupStateManager()
    
    /**
     * Picks the starting edit state in three cases: no access gives 0 (view only), a new entity
     * gives 1 (EDIT_NEW), and an existing entity gives 3 (EDIT_CLEAN) if editable, else
     * RELEASE_VIEW_ONLY. The user-data panel follows the same pattern with 1 for editable and 0
     * for read only.
     */
    protected void setInitialState() {
        if (boss.doesUserHaveAccess()) {
            if (boss.isNewEntity()) {
                stateManager.setState(1);
                componentSet.setViewOnly(false);
                // A new distribution has no saved ID yet, so its package tab stays disabled until
                // actionAfterReload(true) turns it on after the first save.
                getTabPanel().setEnabledPanel(getDistPKGStatusPanel(), false);
                if (userDataPanel != null) {
                    userDataPanel.setState(1);
                }
            } else {
                if (!boss.isEditable()) {
                    stateManager.setState(RELEASE_VIEW_ONLY);
                    componentSet.setViewOnly(true);
                    getDistPKGStatusPanel().setViewOnly(true);
                    if (userDataPanel != null) {
                        userDataPanel.setState(0);
                    }
                } else {
                    stateManager.setState(3);
                    componentSet.setViewOnly(false);
                    getDistPKGStatusPanel().setViewOnly(false);
                    if (userDataPanel != null) {
                        userDataPanel.setState(1);
                    }
                }
            }
        } else {
            stateManager.setState(0);
            componentSet.setViewOnly(true);
            getDistPKGStatusPanel().setViewOnly(true);
            if (userDataPanel != null) {
                userDataPanel.setState(0);
            }
        }
    }
    
    /**
     * Submit button and submit menu item get 1 only before submission, the cancel item only while
     * submitted, and feedback controls while submitted or closed. Every child gets 0 in
     * STATUS_CLOSED_FEEDBACK and RELEASE_VIEW_ONLY.
     */
    protected void setupSubmissionStateManager() {
        DefaultState d = new DefaultState(new String[] {
                "STATUS_NEW", "STATUS_SUBMITTED", "STATUS_CLOSED", "STATUS_CLOSED_FEEDBACK", "RELEASE_VIEW_ONLY" });
        submissionStateManager = new StateManager(d);
        try {
            submissionStateManager.addStateChild(submitButton, new int[] {
                    1, 0, 0, 0, 0 });
            submissionStateManager.addStateChild(submitMi, new int[] {
                    1, 0, 0, 0, 0 });
            submissionStateManager.addStateChild(cancelMi, new int[] {
                    0, 1, 0, 0, 0 });
            submissionStateManager.addStateChild(feedbackButton, new int[] {
                    0, 1, 1, 0, 0 });
            submissionStateManager.addStateChild(feedbackField, new int[] {
                    0, 1, 1, 0, 0 });
            // Column-11 field uses the SubmissionStateChanger installed in constructGui(), so a
            // value of 1 still leaves it disabled once the capsule reports submission.
            submissionStateManager.addStateChild((CLTextField) componentSet.getComponent(11), new int[] {
                    1, 0, 0, 0, 0 });
        } catch (StateException e) {
            CLOptionPane.showMessageDialog(this, e);
        }
    } // setupSubmissionStateManager()
    
    private DistributionInternalFrame getThisInstance() {
        return this;
    }
    
    /**
     * Override this method to create your own StateChangers.
     *
     * @throws StateException
     */
    public void setupOtherStateChildren() throws StateException {
    }
    
    /**
     * Value 0 disables the component. Value 1 enables it only while the distribution is
     * unsubmitted, otherwise leaving it as it was. Any other value is ignored.
     */
    class SubmissionStateChanger implements StateChanger {
        public void setState(int stateValue, StateListener listener) {
            switch (stateValue) {
                case 0 :
                    ((JComponent) listener).setEnabled(false);
                    break;
                case 1 :
                    if (!isSubmitted()) {
                        ((JComponent) listener).setEnabled(true);
                    }
                    break;
            }
        }
    } // SubmissionStateChanger class
    
    /**
     * After the base setup, the submission manager, panel links, status tab data and user data are
     * set up in that order; the loads read the boss's capsule.
     */
    public void init(DefaultBoss boss) {
        super.init(boss);
        setupSubmissionStateManager();
        setupPanelLinks();
        loadDistStatusPanelData();
        loadDistUserData();
    }
    
    protected void setupListeners() {
        submitButton.addActionListener(this);
        feedbackButton.addActionListener(this);
        submitMi.addActionListener(this);
        
        // Cancel menu item is routed to the status panel, not to this frame's actionPerformed, so
        // cancellation is handled there.
        cancelMi.addActionListener(distStatusPanel);
        
    }
    
    /**
     * Asks about package lines awaiting cancellation first; a veto returns here and the base
     * cancel never runs.
     */
    protected void cancelEntity(ActionEvent ev) {
        try {
            confirmPendingCancels(false);
        } catch (VetoCloseException vce) {
            // close was stopped, return
            return;
        }
        
        super.cancelEntity(ev);
    } // cancelEntity()
    
    public void closeInternalFrame() {
        try {
            confirmPendingCancels(false);
        } catch (VetoCloseException vce) {
            // close was stopped, return
            return;
        }
        super.closeInternalFrame();
    } // closeInternalFrame()
    
    /**
     * Confirmation comes only after the base save finishes without a veto, and is skipped when the
     * message is the verify-on-switch message.
     */
    public void saveInternalFrame(String message,
                                         boolean switchToScreen) throws VetoCloseException {
        // let save frame go through and then verify no pending cancels if
        // the save did not get vetoed (VetoCloseException)
        super.saveInternalFrame(message, switchToScreen);
        if (!getVerifySaveOnSwitchMessage().equals(message)) {
            confirmPendingCancels(switchToScreen);
        }
    }
    
    /**
     * Does nothing unless the package status boss reports pending cancels. Otherwise it brings
     * this window forward, switching screens if asked, and shows a confirm dialog. Answer 0 lets
     * the caller proceed, and any other answer throws VetoCloseException.
     */
    private void confirmPendingCancels(boolean switchToScreen) throws VetoCloseException {
        if (getDistPKGStatusPanel().getBoss().hasPendingCancels()) {
            if (switchToScreen) {
                screen.switchTo();
            }
            toFront();
            int answer = CLOptionPane.showConfirmDialog(this, ResourceUtil.getMessage("KDLV_Messages", "DISTRIBUTION_HAS_LINES_PENDING_CANCELLATION"), ResourceUtil.getValue("KNTA_Resources", "SELECT_AN_OPTION_DIALOG_TITLE.TXT"), 0);
            switch (answer) {
                case 0 :
                    break;
                default :
                    throw new VetoCloseException();
            }
        }
    }
    
    /**
     * Closes the distribution on the server before base cleanup, then releases both status panels'
     * bosses.
     */
    protected void cleanup() {
        cleanupHelper();
        
        super.cleanup();
        
        //Clean distStatusPanel & distPKGStatusPanel boss
        getDistStatusPanel().getBoss().cleanup();
        getDistPKGStatusPanel().getBoss().cleanup();    
    }
    
    /**
     * getWorkflowSourceID() returns null when there is no capsule or no ID, and the server close
     * is then skipped. Server errors are shown in a dialog, not thrown.
     */
    private void cleanupHelper() {
        try {
            Integer distributionID = getWorkflowSourceID();
            if (distributionID != null) {
                DistUtils.closeDistribution(new Integer[] {
                        distributionID });
            }
        } catch (AppException ae) {
            CLOptionPane.showMessageDialog(this, ae);
        } catch (RemoteException re) {
            CLOptionPane.showMessageDialog(this, re);
        }
        
    }
    
    /**
     * Status is recomputed after every populate, because setInitialState() alone does not reflect
     * workflow progress.
     */
    public void populate(DynamicPacket dp) {
        super.populate(dp);
        setInitialState();
        wfStatusChanged();
        // reload() sets this flag so a menu refresh keeps the package table as it is.
        if (!isRefreshFromMenuItem) {
            loadDistPKGStatusPanelData();
        }
        
    }
    
    /**
     * Sets up all the links between the different panels.
     */
    protected void setupPanelLinks() {
        distPKGStatusPanel.setInternalFrame(this);
    }
    
    protected void constructGui() {
        setSize(750, 500);
        setMinimumSize(new Dimension(750, 500));
        
        distStatusPanel = new DistStatusPanel(this);
        getTabPanel().add(ResourceUtil.getValue("KDLV_Resources", "DISTRIBUTION_STATUS_TAB_LABEL.TXT"), distStatusPanel);
        
        // Package panel gets no frame in its constructor; setupPanelLinks() attaches this frame
        // during init.
        distPKGStatusPanel = new DistPKGStatusPanel(null);
        distPKGStatusPanel.setWorkflowSource(distPKGStatusPanel);
        getTabPanel().add(ResourceUtil.getValue("KDLV_Resources", "PACKAGE_STATUS_TAB_LABEL.TXT"), distPKGStatusPanel);
        setupDistUserData();
        
        // Status tab starts disabled; wfStatusChanged() turns it on only once the distribution has
        // left the new status.
        setDistStatusPanelEnabled(false);
        
        // setup the submit button
        submitButton = new CLButton();
        submitButton.setCustomizeArea(true);
        submitButton.setText(ResourceUtil.getValue("KNTA_Resources", "SUBMIT_BUTTON_CAPTION.TXT"));
        submitButton.setActionCommand(ACTION_SUBMIT);
        submitButton.setComponentID("DiIfSubmit");
        commonPanel.add(submitButton);
        
        // setup the feedback button
        feedbackButton = new CLButton();
        feedbackButton.setCustomizeArea(true);
        feedbackButton.setText(ResourceUtil.getValue("KREL_Resources", "FEEDBACK_ARROW_BUTTON_CAPTION.TXT"));
        feedbackButton.setActionCommand(ACTION_FEEDBACK);
        feedbackButton.setComponentID("DiIfFeedback");
        feedbackButton.setEnabled(false);
        commonPanel.add(feedbackButton);
        
        // setup the feedback field ( dropdownbox )
        feedbackField = new CLComboBox();
        feedbackField.setComponentID("DiIfHdFeedbackValue");
        feedbackField.setBounds(0, 0, 130, 40);
        feedbackField.setEnabled(false);
        commonPanel.addCustomComponent(feedbackField);
        ValidationManager.load(feedbackField);
        
        // setup the cancel menu item
        cancelMi = new CLMenuItem(ResourceUtil.getValue("KREL_Resources", "CANCEL_DISTRIBUTION_MENU_ITEM.TXT"));
        cancelMi.setMnemonic(ResourceUtil.getValueAsChar("KREL_Resources", "CANCEL_DISTRIBUTION_MENU_ITEM_SHORTCUT.TXT"));
        cancelMi.setEnabled(false);
        cancelMi.setComponentID("DiHpCancel");
        
        // setup the submit menu item
        submitMi = new CLMenuItem(ResourceUtil.getValue("KREL_Resources", "SUBMIT_DISTRIBUTION_MENU_ITEM.TXT"));
        submitMi.setActionCommand(ACTION_SUBMIT);
        submitMi.setMnemonic(ResourceUtil.getValueAsChar("KREL_Resources", "SUBMIT_DISTRIBUTION_MENU_ITEM_SHORTCUT.TXT"));
        submitMi.setEnabled(false);
        submitMi.setComponentID("DiHpRelease");
        
        // getStatus() and setStatus() read and write this field, and wfStatusChanged() branches on
        // its CodeString.
        statusField = (CLTextField) componentSet.getComponent(9);
        
        ((CLAutoCompTextField) componentSet.getComponent(11)).setStateChanger(new SubmissionStateChanger());
        
        getDistStatusPanel().updateDisplay();
    } // constructGui()
    
    /**
     * Tab is added before the dynamic panel is built, so it exists even when setup fails. If init
     * reports zero fields the tab is disabled, and on any Throwable userDataPanel is set to null.
     * Every later user-data call checks for that null.
     */
    protected void setupDistUserData() {
        CLPanel panel = new CLPanel();
        panel.setLayout(new BorderLayout());
        getTabPanel().add(ResourceUtil.getValue("KNTA_Resources", "USER_DATA_TAB_LABEL.TXT"), panel);
        try {
            userDataPanel = new DynamicPanel();
            DPContextPacket context = new DPContextPacket();
            context.setTableName("KREL_DISTRIBUTIONS");
            context.setParameterSetType("USER_DATA");
            context.setEntityTokenPrefix("DIST");
            int countDP = userDataPanel.init(SessionManager.sysPlugin, context);
            userDataPanel.setDPAutoLockingEnabled(true);
            userDataPanel.addDPAutoLockingListener(this);
            panel.add(userDataPanel, BorderLayout.CENTER);
            if (countDP == 0) {
                getTabPanel().setEnabledPanel(panel, false);
            }
        } catch (Throwable te) {
            logger.log(LogLevel.INFO, te);
            getTabPanel().setEnabledPanel(panel, false);
            userDataPanel = null;
        }
    }
    
    public void customActionPerformed(ActionEvent event) {
        String command = event.getActionCommand();
        if (command.equals(ACTION_SUBMIT)) {
            // isReleasing stops a second submit from starting while one is in progress;
            // submitButtonPressed() clears it on each failure path.
            if (!isReleasing) {
                isReleasing = true;
                submitButtonPressed();
            }
        } else if (command.equals(ACTION_FEEDBACK)) {
            feedbackButtonPressed();
        }
        
    } // customActionPerformed()
    
    /**
     * Main state 0 or RELEASE_VIEW_ONLY always maps to the submission RELEASE_VIEW_ONLY state,
     * whatever the workflow status. Otherwise a new status gives STATUS_NEW, an open submitted
     * status gives STATUS_SUBMITTED, and any of the four closed statuses gives STATUS_CLOSED or
     * STATUS_CLOSED_FEEDBACK.
     */
    protected void wfStatusChanged() {
        CodeString status = getStatus();
        if (status.equals(WorkflowConstant.PARENT_STATUS_NEW)) {
            // not yet submitted
            if (stateManager.getState() == 0 || stateManager.getState() == RELEASE_VIEW_ONLY) {
                // Package tab is disabled below whether or not the user can edit, since nothing is
                // submitted yet.
                submissionStateManager.setState(RELEASE_VIEW_ONLY);
                getDistPKGStatusPanel().setViewOnly(true);
            } else {
                submissionStateManager.setState(STATUS_NEW);
                stateManager.setState(3);
                getDistPKGStatusPanel().setViewOnly(false);
            }
            getTabPanel().setEnabledPanel(getDistPKGStatusPanel(), false);
            setDistStatusPanelEnabled(false);
        } else if (status.equals(WorkflowConstant.PARENT_STATUS_CANCELLED) || status.equals(WorkflowConstant.PARENT_STATUS_CLOSED_SUCCESS) || status.equals(WorkflowConstant.PARENT_STATUS_CLOSED_FAILURE) || status.equals(WorkflowConstant.PARENT_STATUS_CLOSED_MIXED)) {
            // In the closed case an editable frame is forced to main state 0, so all edit controls
            // lock once the workflow ends.
            if (stateManager.getState() == 0 || stateManager.getState() == RELEASE_VIEW_ONLY) {
                submissionStateManager.setState(RELEASE_VIEW_ONLY);
            } else {
                // Chooses between the two closed states from capsule field 12; after
                // feedbackButtonPressed() sets the flag, the feedback controls turn off.
                if (feedbackGiven()) {
                    submissionStateManager.setState(STATUS_CLOSED_FEEDBACK);
                } else {
                    submissionStateManager.setState(STATUS_CLOSED);
                }
                stateManager.setState(0);
            }
            // Closes the distribution on the server each time a closed status is seen, including
            // on repopulate.
            cleanupHelper();
            setDistStatusPanelEnabled(true);
            getDistPKGStatusPanel().setViewOnly(true);
            getTabPanel().setEnabledPanel(getDistPKGStatusPanel(), true);
            // Entity id 40 is the same id used for the column, data and layout maps below.
            setStatusBarText(ResourceUtil.getMessage("KNTA_Messages", "ENTITY_CLOSED").getMessage(EntityInfo.getEntityName(40)));
        } else {
            // submitted and still open
            if (stateManager.getState() == 0 || stateManager.getState() == RELEASE_VIEW_ONLY) {
                // A submitted but view-only frame still gets the package tab enabled below, but
                // read only.
                submissionStateManager.setState(RELEASE_VIEW_ONLY);
                getDistPKGStatusPanel().setViewOnly(true);
            } else {
                // Main state is reset to EDIT_CLEAN here, whatever it was before.
                submissionStateManager.setState(STATUS_SUBMITTED);
                stateManager.setState(3);
                getDistPKGStatusPanel().setViewOnly(false);
            }
            setDistStatusPanelEnabled(true);
            getTabPanel().setEnabledPanel(getDistPKGStatusPanel(), true);
            getDistPKGStatusPanel().updateButtonStates();
        }
    } // wfStatusChanged()
    
    protected void loadDistStatusPanelData() {
        // Status tab data exists only after submission, so unsubmitted distributions skip the
        // database load.
        if (isSubmitted()) {
            distStatusPanel.getBoss().loadDBData();
            distStatusPanel.updateDisplay();
        }
    }
    
    protected void loadDistUserData() {
        DistributionBoss boss = (DistributionBoss) getBoss();
        // A new entity has no stored user data, so only existing ones are loaded into the panel.
        if (userDataPanel != null && !boss.isNewEntity()) {
            boss.populateUserData(userDataPanel);
        }
    }
    
    /**
     * Table columns are set up before loading so the loaded rows have a table to fill.
     */
    protected void loadDistPKGStatusPanelData() {
        getDistPKGStatusPanel().setupStatusTable();
        getDistPKGStatusPanel().getBoss().loadDBData();
        getDistPKGStatusPanel().updateDisplay();
    }
    
    protected CodeString getStatus() {
        return (CodeString) statusField.getData();
    }
    
    protected void setStatus(CodeString status) {
        statusField.setData(status);
    }
    
    public void setDistributionName(String name) {
        ((CLTextField) componentSet.getComponent(8)).setData(name);
    }
    
    public String getDistributionName() {
        return (String) ((CLTextField) componentSet.getComponent(8)).getData();
    }
    
    public boolean feedbackGiven() {
        // Field 12 must be exactly "Y"; null or any other value counts as no feedback.
        return "Y".equals(boss.getCapsule().getFieldAt(12));
    }
    
    /**
     * Takes the lock first; a LockException clears isReleasing, shows the error and stops before
     * any save. The busy cursor is cleared in the finally block on every path.
     */
    protected void submitButtonPressed() {
        try {
            // Passing submitButton as the source keeps requestLock() from marking the package
            // panel as pending save.
            requestLock(submitButton);
            SessionManager.setBusy(true);
            // The save and the workflow submit run only when hasPendingSaves() is true; otherwise
            // isReleasing is cleared so the user can press submit again.
            if (hasPendingSaves()) {
                if (saveDistribution()) {
                    // Workflow is submitted only after a successful save; getIDForSourceLine()
                    // ignores its argument and returns capsule field 0.
                    distStatusPanel.submitWorkflow(getIDForSourceLine(1));
                } else {
                    isReleasing = false;
                }
            } else {
                isReleasing = false;
            }
        } catch (LockException le) {
            isReleasing = false;
            CLOptionPane.showMessageDialog(this, le);
            return;
        } finally {
            SessionManager.setBusy(false);
        }
    } // submitButtonPressed()
    
    /**
     * Locks the entity, pushes the chosen feedback code to every package line, then stamps the
     * flag and code on the capsule and saves. Any of the four caught exceptions shows a dialog and
     * skips the remaining steps. wfStatusChanged() then moves a closed distribution to
     * STATUS_CLOSED_FEEDBACK.
     */
    protected void feedbackButtonPressed() {
        // send the selected feedback to the original package lines and
        // mark the distribution as having feedback given
        try {
            boss.lockEntity();
            SessionManager.setBusy(true);
            List crls = ((DistributionBoss) boss).getAllPKGLines();
            ((DistributionBoss) boss).feedBackToOriginalPKGLs(crls, (CodeString) feedbackField.getData());
            DistributionCapsule cap = (DistributionCapsule) boss.getCapsule();
            cap.setFieldAt(DistributionCapsule.FEEDBACK_FLAG, "Y");
            cap.setFieldAt(DistributionCapsule.FEEDBACK_CODE, feedbackField.getData());
            // Marked dirty so defaultSaveEntity() writes the two changed fields.
            cap.setDirty(true);
            // Runs the same checks as a normal save, including user-data validation, before
            // saving.
            verifyBeforeSave();
            boss.defaultSaveEntity();
            wfStatusChanged();
        } catch (VetoActionException vae) {
            CLOptionPane.showMessageDialog(this, vae);
            return;
        } catch (AppException ae) {
            CLOptionPane.showMessageDialog(this, ae);
            return;
        } catch (RemoteException re) {
            CLOptionPane.showMessageDialog(this, re);
            return;
        } catch (LockException le) {
            CLOptionPane.showMessageDialog(this, le);
            return;
        } finally {
            SessionManager.setBusy(false);
        }
    } // feedbackButtonPressed()
    
    /**
     * Returns true when the data was saved or nothing needed saving, and false on a veto or error.
     * A veto from verifyBeforeSave() returns false before the busy cursor is set.
     */
    protected boolean saveDistribution() {
        try {
            verifyBeforeSave();
        } catch (VetoActionException vae) {
            return false;
        }
        
        try {
            SessionManager.setBusy(true);
            // nothing to save unless the data is new or dirty
            if (stateManager.getState() != 2 && stateManager.getState() != 1) {
                // Only EDIT_NEW (1) and EDIT_DIRTY (2) reach the save; for example EDIT_CLEAN (3)
                // returns true at once, so submit goes straight on.
                return true;
            }
            // Saved before setState(3) overwrites it, so actionAfterReload() can tell a first save
            // (1) from a later one.
            int stateBeforeSave = stateManager.getState();
            componentSet.validate();
            boss.defaultSaveEntity();
            stateManager.setState(3);
            commonPanel.setStatusbarLabel(ResourceUtil.getMessage("KNTA_Messages", "STATUS_ACTION_SAVE").getMessage() + ResourceUtil.getMessage("KNTA_Messages", "STATUS_SUCCESS").getMessage());
            actionAfterReload(stateBeforeSave == 1);
            setTitle();
            return true;
        } catch (ValidationException ex) {
        } catch (AppException e) {
            commonPanel.setStatusbarLabel(ResourceUtil.getMessage("KNTA_Messages", "STATUS_ACTION_SAVE").getMessage() + ResourceUtil.getMessage("KNTA_Messages", "STATUS_FAILED").getMessage());
            CLOptionPane.showMessageDialog(this, e);
            return false;
        } catch (RemoteException r) {
            commonPanel.setStatusbarLabel(ResourceUtil.getMessage("KNTA_Messages", "STATUS_ACTION_SAVE").getMessage() + ResourceUtil.getMessage("KNTA_Messages", "STATUS_FAILED").getMessage());
            CLOptionPane.showMessageDialog(this, r);
            return false;
        } finally {
            SessionManager.setBusy(false);
        }
        // Reached only from the ValidationException branch, which returns false without a dialog
        // or status message.
        return false;
    } // saveDistribution()
    
    /**
     * Defines what code should be run <b>before </b> the distribution data is saved. Throws an exception to prevent the
     * save, for example when the user data is invalid.
     */
    public void verifyBeforeSave() throws VetoActionException {
        // Base checks run first; a veto there stops the user-data check.
        super.verifyBeforeSave();
        try {
            if (userDataPanel != null) {
                userDataPanel.validateData();
            }
        } catch (InvalidDataException ex) {
            // Any invalid user data becomes a plain veto, so saveDistribution() returns false with
            // no further message.
            throw new VetoActionException();
        }
        
        
    }
    
    /**
     * Actions that take place after a reload of the distribution data. This method is used
     * to refresh tab data.
     */
    protected void actionAfterReload(boolean isDistributionNew) {

        
        // Reloads status tab and user data from the boss after each save.
        loadDistStatusPanelData();
        loadDistUserData();
        
        DistributionCapsule dc = (DistributionCapsule) ((DefaultBoss) getBoss()).getLockableCapsule();

        // Selection is cleared in both branches before the table is reloaded or refreshed.
        getDistPKGStatusPanel().resetSelection();
        
        // After the first save the distribution has an ID, so the package tab is enabled and fully
        // loaded. Later saves only refresh its status.
        if (isDistributionNew) {
            getDistPKGStatusPanel().setViewOnly(false);
            getTabPanel().setEnabledPanel(getDistPKGStatusPanel(), true);
            loadDistPKGStatusPanelData();
        } else  {
            getDistPKGStatusPanel().refreshStatus(null);
        }
    }
    
    protected void actionAfterReload() {
        actionAfterReload(false);
    }
    
    protected void saveEntity(ActionEvent evt) {
        saveDistribution();
    }
    
    /**
     * Reloads the distribution without reloading the package status tab data in populate.
     */
    protected void reload(String message) {
        // Flag is set around the base reload so populate() skips loadDistPKGStatusPanelData()
        // during a menu refresh.
        isRefreshFromMenuItem = true;
        super.reload(message);
        isRefreshFromMenuItem = false;
    }
    
    public void setReleaseID(CodeString releaseID) {
        componentSet.getComponent(6).setData(releaseID);
    }
    
    /**
     * Returns whether or not the distribution has been submitted.
     */
    public boolean isSubmitted() {
        // With no lockable capsule loaded the distribution counts as not submitted; isClosed()
        // follows the same rule.
        if (getLockableCapsule() != null) {
            return ((DistributionCapsule) getLockableCapsule()).isSubmitted();
        }
        return false;
    }
    
    /**
     * Returns whether or not the distribution has been closed.
     */
    public boolean isClosed() {
        if (getLockableCapsule() != null) {
            return ((DistributionCapsule) getLockableCapsule()).isClosed();
        }
        return false;
    }
    
    protected void setDistStatusPanelEnabled(boolean enabled) {
        // Tab is found by component, so the index stays correct if tabs are added before it.
        getTabPanel().setEnabledAt(getTabPanel().indexOfComponent(distStatusPanel), enabled);
    }
    
    // Begin getters and setters :)
    /**
     * Sets the Release Internal Frame.
     */
    public void setReleaseInternalFrame(ReleaseInternalFrame releaseInternalFrame) {
        this.releaseInternalFrame = releaseInternalFrame;
    }
    
    public ReleaseInternalFrame getReleaseInternalFrame() {
        return this.releaseInternalFrame;
    }
    
    /**
     * Returns the Distribution Package Panel
     */
    public DistPKGStatusPanel getDistPKGStatusPanel() {
        return this.distPKGStatusPanel;
    }
    
    /**
     * Returns the Distribution Status Panel.
     */
    public DistStatusPanel getDistStatusPanel() {
        return this.distStatusPanel;
    }
    
    protected CLTabbedPane getTabPanel() {
        return (CLTabbedPane) componentSet.getComponent("Tab Pane");
    }
    
    protected ComponentSet getComponentSet() {
        return componentSet;
    }
    
    protected CLMenuItem getCancelMi() {
        return cancelMi;
    }
    
    protected CLMenuItem getSubmitMi() {
        return submitMi;
    }
    
    // End getters and setters :)
    public DynamicPacket gather() {
        // User-data values are written into the boss before the header packet is built, so both
        // reach the save together.
        if (userDataPanel != null) {
            ((DistributionBoss) boss).saveUserData(userDataPanel);
        }
        DynamicPacket toReturn = componentSet.getDataPacket(boss.getCapsule());
        return toReturn;
            
    }
    
    private boolean hasBeenSaved = false;
    
    /**
     * True only inside reload(), where populate() reads it.
     */
    private boolean isRefreshFromMenuItem = false;
    
    /**
     * Set when a submit starts and cleared when it fails or ends without a save; read in
     * customActionPerformed().
     */
    protected boolean isReleasing = false;
    
    /**
     * While busy, main state EDIT_WF_BUSY applies and the package panel is read only. When the
     * flag clears, both states are rebuilt from scratch by setInitialState() and
     * wfStatusChanged().
     */
    public void setWorkflowBusy(boolean isBusy) {
        
        if (isBusy) {
            stateManager.setState(DistributionInternalFrame.EDIT_WF_BUSY);
            getDistPKGStatusPanel().setViewOnly(isBusy);    
        } else {
            setInitialState();
            wfStatusChanged();
        }
        
        
    }
    
    public void updateWorkflowSourceHeaderCapsule(BaseCapsule cap) {
        // Fields are copied into the boss on the calling thread; only the screen refresh below is
        // queued for the Swing event thread.
        boss.getLockableCapsule().setCapsuleFields(cap.getCapsuleFields());
        // update the GUI on the event dispatcher thread
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                // Packet is keyed by entity id 40 so the component set reloads all header fields
                // from the updated capsule.
                DynamicPacket dp = new DynamicPacket();
                dp.setObject(40, ((DefaultBoss) getBoss()).getLockableCapsule());
                getComponentSet().setDataPacket(dp);
                // Status is recomputed from the refreshed status field, then the status tab is
                // brought to the front if another tab is showing.
                wfStatusChanged();
                
                DistributionCapsule dc = (DistributionCapsule) ((DefaultBoss) getBoss()).getLockableCapsule();

                if (!getTabPanel().getSelectedComponent().equals(distStatusPanel)) {
                    getTabPanel().setSelectedIndex(getTabPanel().indexOfComponent(distStatusPanel));
                }
                ((DefaultBoss)getBoss()).updateTable();
            }
        });
    }
    
    public void updateWorkflowSourceLineCapsule(List caps, int sourceLineOrder) {
    // do nothing for now
    }
    
    public void updateWorkflowSourceNoteCollection(NoteCollection noteCol) {
        // update the release internal frame's note collection
        DynamicPacket dp = new DynamicPacket();
        // The notes go to the linked release frame, if one has been set.
        dp.setObject(216, noteCol);
        // Notes are dropped when no release frame is linked.
        if (getReleaseInternalFrame() != null) {
            getReleaseInternalFrame().getComponentSet().setDataPacket(dp);
        }
    }
    
    public boolean alwaysAllowUserToCancelSource(Integer userID) {
        // Result depends only on the boss's access check; userID is not consulted.
        return boss.doesUserHaveAccess();
    }
    
    
    public AbstractButton getCancelButton() {
        // Cancel menu item stands in as the cancel button; its actions go to distStatusPanel, as
        // wired in setupListeners().
        return cancelMi;
    }
    
    
    public void setStatusBarText(String text) {
        commonPanel.setStatusbarLabel(text);
    }

    
    public CLLabel getStatusBarLabel() {
        return commonPanel.getStatusBarLabel();
    }
    
    //WorkflowSource interface methods now
    public String getWorkflowSourceType() {
        
        // Same prefix as the user-data token prefix and the one getPrimaryKeyValue() adds.
        return "DIST";
        
    }
    
    public boolean isWorkflowSourceSubmitted() {
        
        return isSubmitted();
        
    }
    
    public boolean isWorkflowSourceDirty() {
        
        // Holding the entity lock counts as having unsaved changes; isSourceLineDirty() uses the
        // same rule.
        return isLocked();
        
    }
    
    public Integer getWorkflowID() {
        
        CodeString workflowCode = (CodeString) boss.getLockableCapsule().getFieldAt(11);
        // A null code or one whose text is empty means no workflow is chosen, and null is
        // returned.
        if (workflowCode != null && !workflowCode.getCodeAsString().equals("")) {
            return workflowCode.getCodeAsInteger();
        } else {
            return null;
        }
        
    }
    
    public Integer getWorkflowSourceID() {
        
        DistributionCapsule distCap = (DistributionCapsule) boss.getLockableCapsule();
        
        // Null when no capsule is loaded; cleanupHelper() relies on this to skip the close.
        return (distCap == null) ? null : (Integer) distCap.getFieldAt(DistributionCapsule.DISTRIBUTION_ID);
        
    }
    
    /**
     * Returns the workflow source name.
     */
    public String getWorkflowSourceName() {
        
        return (String) ((CLTextField) componentSet.getComponent(8)).getData();
        
    }
    
    /**
     * Returns the timstamp of the last update to this entity. Get this from the lockable capsule
     */
    public Timestamp getWorkflowSourceEntityLastUpdateDate() {
    
        // Timestamp comes from capsule field 5 of the lockable capsule.
        return (Timestamp) boss.getLockableCapsule().getFieldAt(5);
    
    }
    
    /**
     * Returns the workflow source's priority. Since distributions do not contain priority, this method always returns 10.
     */
    public Integer getWorkflowSourcePriority() {
        
        return new Integer(10);
        
    }
    
    public int getNumberOfSourceLines() {
        
        // The whole distribution is the single source line, so every per-line method below ignores
        // sourceLineOrder.
        return 1;
        
    }
    
    public Integer getIDForSourceLine(int sourceLineOrder) {
        
        // Uses capsule field 0 for any line order, which is the ID passed to submitWorkflow().
        return (Integer) boss.getLockableCapsule().getFieldAt(0);
        
    }
    
    public Integer getSeqForSourceLine(int sourceLineOrder) {
        
        // Sequence is always 1, matching the single line.
        return new Integer(1);
        
    }
    
    public String getObjectTypeForSourceLine(int sourceLineOrder) {
        
        return null;
        
    }
    
    public String getObjectNameForSourceLine(int sourceLineOrder) {
        
        return null;
        
    }
    
    public boolean isSourceLineDirty(int sourceLineOrder) {
        
        // Same lock-based dirty rule as isWorkflowSourceDirty().
        return isLocked();
        
    }
    
    public boolean isSourceLineDeleted(int sourceLineOrder) {
        
        return boss.getCapsule().isDeleted();
        
    }
    
    public BaseCapsule getCapsuleForSourceLine(int sourceLineOrder) {
        
        return boss.getCapsule();
        
    }
    
    public BaseCapsule getCapsuleForSourceHeader() {
        
        return boss.getCapsule();
        
    }
    
    public void workflowSourceVerifyUserInput() throws VetoActionException {
        // no user input so do nothing for now
        
    }
    
    public void setSelectionMaster(Object obj) {
        //Unused in DistributionInternalFrame
    }
    
    
    /**
     * Returns true if the distribution is new.
     *
     */
    public boolean isSourceLineNew(int sourceLineOrder) {
        // Read from the working capsule, not the lockable one that the ID getters use.
        return boss.getCapsule().isNew();
    }

    
    public boolean isSelectionMaster(Object obj) {
        // Always true, whatever object is passed.
        return true;
    }
    
    public java.util.List getTokenValueProviderVector() {
        // Returns a new empty list on every call.
        return new Vector();
    }
    
    public static void setupMaps() {
        // Static registration keyed by entity id 40; it must run before a frame builds its
        // component set from these maps.
        setupColumnMaps();
        setupDataMaps();
        setupLayoutMaps();
    }
    
    protected static void setupColumnMaps() {
        // Column map comes from the capsule's COL_INFO, whose length the data map below also uses.
        ColumnMapManager.createColumnMap(40, DistributionCapsule.COL_INFO);
    }
    
    protected static void setupDataMaps() {
        DataInfo[] dataInfo = {
                new DataInfo(8, "DiIfHdName", ResourceUtil.getValue("KREL_Resources", "DISTRIBUTION_NAME_PROMPT.TXT"), new TextValidation(80, true)),
                new DataInfo(6, "DiIfHdRelease", ResourceUtil.getValue("KREL_Resources", "RELEASE_PROMPT.TXT"), new AutoCompValidation()),
                new DataInfo(11, "DiIfHdWorkflow", ResourceUtil.getValue("KNTA_Resources", "WORKFLOW_PROMPT.TXT"),  new AutoCompValidation(true)),
                new DataInfo(9, "DiIfHdStatus", ResourceUtil.getValue("KREL_Resources", "DISTRIBUTION_STATUS_PROMPT.TXT"), new AutoCompValidation()),
                new DataInfo(14, "DiIfHdDescription", ResourceUtil.getValue("KNTA_Resources", "DESCRIPTION_PROMPT.TXT"), new TextValidation(240))};
        // Data map binds the five header fields to columns 8, 6, 11, 9 and 14, the same numbers
        // used with componentSet.getComponent() in this class.
        DataMap dataMap = new DataMap(40, ResourceUtil.getValue("KNTA_Resources", "DISTRIBUTION_ENTITY_NAME.TXT"), "DiIf", dataInfo, DistributionCapsule.COL_INFO.length, new int[] {
                1016,
                1108 }, "DISTRIBUTION_ID", "DISTRIBUTION_NAME", "com.solbevex.rm.capsule.DistributionCapsule");
        DataMapManager.addDataMap(dataMap);
    } // setupDataMaps()

    public void setStatusbarLabel(String message) {
        commonPanel.setStatusbarLabel(message);
    }
    
    public void fireLockRequest(Object source) throws LockException {
        requestLock(source);
    }
    
    public void requestLock(Object source) throws LockException {
        super.requestLock(source);
        // Submit-button locks and locks taken while the package tab is disabled leave the package
        // panel's pending-save flag alone; otherwise it mirrors the new lock state.
        if (source != submitButton && getTabPanel().isEnabledAt(getTabPanel().indexOfComponent(distPKGStatusPanel))) {
            distPKGStatusPanel.setPendingSave(isLocked());
        }
    }
    
    protected static void setupLayoutMaps() {
        // Entry named "Tab Pane" creates the tabbed pane that getTabPanel() looks up by that name,
        // so the two strings must match.
        LayoutInfo[] layoutInfo = { new LayoutInfo(8, 1, 1), new LayoutInfo("", "com.solbevex.core.gui.beans.CLSpacerPanel", 3, 1), new LayoutInfo(6, 4, 1),
                new LayoutInfo(11, 1, 2), new LayoutInfo("", "com.solbevex.core.gui.beans.CLSpacerPanel", 3, 2), new LayoutInfo(9, 4, 2), new LayoutInfo(14, 1, 4, 5), new LayoutInfo("Tab Pane", "com.solbevex.core.gui.beans.CLTabbedPane", 1, 5, 5, new LayoutInfo[0]), };
        // Registered under entity id 40, like the column and data maps.
        LayoutMap layoutMap = new LayoutMap(40, layoutInfo, 650, 404, false);
        LayoutMapManager.addLayoutMap(layoutMap);
    }
    
    public String getPrimaryKeyValue() {
        // Prefixes the capsule key with "DIST"; for example a key value of 57 gives "DIST57".
        return "DIST" + boss.getLockableCapsule().getPrimaryKeyValue();
    }
}
