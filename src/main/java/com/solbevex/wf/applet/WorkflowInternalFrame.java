/*
 * Provides the internal editor window for one workflow. It builds a tabbed detail screen and binds
 * every tab to a WorkflowBoss through init. It then reacts to the boss's lock, unlock, step, save
 * and token-preparse events by recomputing button, menu and view-only state in updateState. Saving
 * runs through doSave: validate the tabs, validate ownership, apply the tabs into the bean, then
 * call boss.save. When boss.save returns while the save is still in progress, OK defers closing
 * until workflowSaved reports back. Refresh and revert load a fresh boss, rebind it with init and
 * only then finish the old one.
 */
package com.solbevex.wf.applet;

import com.solbevex.core.arch.BizBean;
import com.solbevex.core.arch.BizObject;
import com.solbevex.core.client.BaseBoss;
import com.solbevex.core.client.SessionManager;
import com.solbevex.core.db.EntityInfo;
import com.solbevex.core.gui.CLOptionPane;
import com.solbevex.core.gui.CLWorkbenchUpdatable;
import com.solbevex.core.gui.DetailInternalFrame;
import com.solbevex.core.gui.EntitySecurityPanel;
import com.solbevex.core.gui.ReferenceListPanel;
import com.solbevex.core.gui.VetoActionException;
import com.solbevex.core.gui.VetoCloseException;
import com.solbevex.core.gui.Workbench;
import com.solbevex.core.gui.beans.CLButton;
import com.solbevex.core.gui.beans.CLCommonPanel;
import com.solbevex.core.gui.beans.CLScrollPane;
import com.solbevex.core.gui.beans.CLTabbedPane;
import com.solbevex.core.packet.ReferenceListPacket;
import com.solbevex.core.server.AppException;
import com.solbevex.core.util.CLUnlockingListener;
import com.solbevex.core.util.InvalidDataException;
import com.solbevex.core.util.Message;
import com.solbevex.core.util.MessageFormatter;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.core.util.TokenValueProviderSupport;
import com.solbevex.rmi.RemoteException;
import com.solbevex.wf.bean.Workflow;
import com.solbevex.wf.packet.TokenPreparseReturnPacket;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/** Internal Frame to manage a Workflow */
public final class WorkflowInternalFrame extends DetailInternalFrame implements ActionListener,
        WorkflowBossListener, CLUnlockingListener {
    /**
     * Content pane that owns the Save, Cancel and OK buttons and the status bar, which every event
     * handler rewrites.
     */
    private CLCommonPanel commonPanel;

    private CLTabbedPane tabbedPane;

    private WorkflowBoss boss;

    private WorkflowHeaderTabsheet headerTS;

    private WorkflowLayoutTabsheet layoutTS;

    private StepSequenceTabsheet sequenceTS;

    /**
     * Filled lazily on the first selection of its tab, or straight away in init for sub-workflows.
     */
    private ReferenceListPanel referenceTS;

    /**
     * Created only when the site can unlock feature 1, otherwise null; this is why every use of it
     * is guarded.
     */
    private DeliverSettingsPanel deliverSettingsPanel;

    private WorkflowIntegrationTabsheet workflowIntegrationTS;

    /**
     * Created only when the site can unlock feature 2, otherwise null.
     */
    private ChildRTIntegrationTabsheet childRTIntegrationTS;

    private UserDataTabsheet userDataTS;

    private CLButton verifyButton;

    EntitySecurityPanel ownershipPanel;

    CLScrollPane ownershipScrollPane;

    /**
     * Starts true and is overwritten from the ownership panel in initOwnershipPanel before init
     * computes viewOnly.
     */
    private boolean userHasAccess = true;

    /**
     * Set by doOK when a save is still running; workflowSaved reads it through isClosing to close
     * the frame once the save finishes.
     */
    private boolean closeAfterSave = false;

    /**
     * Computed in init, forced true while tokens are being preparsed, and cleared again by
     * workflowSaved.
     */
    private boolean viewOnly;

    protected Workbench workbench = null;

    /**
     * This flag and currentStepID are only stored and returned by this class's accessors.
     */
    private boolean isStepOpened = false;

    private String currentStepID = null;

    /**
     * Builds every component before any boss exists. The final updateState runs with boss null, so
     * update is false, dirty is true and Save starts enabled; the public constructor calls init,
     * which recomputes this.
     */
    private WorkflowInternalFrame() {
        super("", true, true, true, true);
        setComponentID("WfIf");
        commonPanel = new CLCommonPanel();
        commonPanel.setLayout(new BorderLayout(0, 0));
        commonPanel.disableScroll();
        commonPanel.getSaveButton().setActionCommand("fileSave");
        commonPanel.getSaveButton().addActionListener(this);
        commonPanel.getCancelButton().setActionCommand("cancel");
        commonPanel.getCancelButton().addActionListener(this);
        commonPanel.getOkButton().setActionCommand("ok");
        commonPanel.getOkButton().addActionListener(this);
        setContentPane(commonPanel);
        verifyButton = new CLButton(ResourceUtil.getValue("KNTA_Resources", "VERIFY_BUTTON_CAPTION.TXT"));
        verifyButton.setComponentID("WfIfVerifyButton");
        verifyButton.setActionCommand("verify");
        verifyButton.addActionListener(this);
        verifyButton.setCustomizeArea(true);
        commonPanel.add(verifyButton);
        tabbedPane = new CLTabbedPane();
        commonPanel.add("Center", tabbedPane);
        headerTS = new WorkflowHeaderTabsheet(this);
        headerTS.setUnlockingListener(this);
        tabbedPane.add(ResourceUtil.getValue("KWFL_Resources", "WORKFLOW_TAB_LABEL.TXT"), headerTS);
        layoutTS = new WorkflowLayoutTabsheet();
        tabbedPane.add(ResourceUtil.getValue("KNTA_Resources", "LAYOUT_TAB_LABEL.TXT"), layoutTS);
        sequenceTS = new StepSequenceTabsheet();
        tabbedPane.add(ResourceUtil.getValue("KWFL_Resources", "STEP_SEQUENCE_TAB_LABEL.TXT"), sequenceTS);
        // The deliver-settings and workflow-integration tabs exist only if the site can unlock
        // feature 1. They are added but left disabled when the current user cannot unlock it.
        if (SessionManager.canSiteUnlock(1)) {
            deliverSettingsPanel = new DeliverSettingsPanel();
            tabbedPane.add(ResourceUtil.getValue("KWFL_Resources", "DELIVER_SETTINGS_TAB_LABEL.TXT"),
                    deliverSettingsPanel);
            workflowIntegrationTS = new WorkflowIntegrationTabsheet();
            tabbedPane.add(ResourceUtil.getValue("KWFL_Resources", "WF_SETTINGS_TAB_LABEL.TXT"), workflowIntegrationTS);
            // The enable helpers queue their work with invokeLater, so the tab state changes only
            // after this constructor returns.
            enableDeliverSettingsPanel(SessionManager.canUserUnlock(1));
            enableWorkflowIntegrationTS(SessionManager.canUserUnlock(1));
        }
        // Same pattern for feature 2: the tab exists per site licence and is enabled per user.
        if (SessionManager.canSiteUnlock(2)) {
            childRTIntegrationTS = new ChildRTIntegrationTabsheet();
            tabbedPane.add(ResourceUtil.getValue("KWFL_Resources",
                    "WORKFLOW_REQUEST_TYPE_INTEGRATION_TAB_LABEL.TXT"), childRTIntegrationTS);
            enabledChildRTIntegrationTS(SessionManager.canUserUnlock(2));
        }
        ownershipPanel = new EntitySecurityPanel(ResourceUtil.getValue("KWFL_Resources",
                "EDIT_WORKFLOWS_ACCESS_GRANT.TXT"), new Integer(1008));
        // Entity 9 is the same ID that getEntityID returns.
        ownershipPanel.setEntityData(9,
                EntityInfo.getEntityName(9));

        ownershipScrollPane = new CLScrollPane(ownershipPanel);
        ownershipScrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        ownershipScrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
        tabbedPane.add(ResourceUtil.getValue("KNTA_Resources", "OWNERSHIP_TAB_LABEL.TXT"), ownershipScrollPane);
        referenceTS = new ReferenceListPanel();
        referenceTS.setComponentID("WfIfReferenceTS");
        tabbedPane.add(ResourceUtil.getValue("KNTA_Resources", "USED_BY_TAB_LABEL.TXT"), referenceTS);
        userDataTS = new UserDataTabsheet();
        tabbedPane.add(ResourceUtil.getValue("KNTA_Resources", "USER_DATA_TAB_LABEL.TXT"), userDataTS);
        setSize(ResourceUtil.getValueAsInt("KWFL_Resources", "WF_INTERNAL_WIDTH.NUM"), ResourceUtil.getValueAsInt(
                "KWFL_Resources", "WF_INTERNAL_HEIGHT.NUM"));
        commonPanel.setStatusbarLabel(ResourceUtil.getMessage("KNTA_Messages", "STATUS_INIT_MESSAGE").getMessage());
        // Loads the reference list only the first time its tab is selected. populateReferenceTS
        // handles its own exceptions, so the flag is set after the first attempt whether or not
        // loading succeeded.
        tabbedPane.addChangeListener(new ChangeListener() {
            boolean initReferenceList = false;

            public void stateChanged(ChangeEvent e) {
                if (!initReferenceList) {
                    if (tabbedPane.getSelectedComponent().equals(referenceTS)) {
                        SessionManager.setBusy(true);
                        try {
                            populateReferenceTS();
                            initReferenceList = true;
                        } catch (Exception ex) {
                            CLOptionPane.showMessageDialog(WorkflowInternalFrame.this, ex);
                        }
                        SessionManager.setBusy(false);
                    }
                }
            }
        });
        updateState();
    }

    /**
     * Records the workbench that doSave and the copy/delete commands use, then binds the boss.
     */
    public WorkflowInternalFrame(WorkflowBoss boss, WorkflowWorkbench w) {
        this();
        setWorkbenchUpdatable(w);
        init(boss);
        updateState();
    }

    public WorkflowScreen getWorkflowScreen() {
        return (WorkflowScreen) getScreen();
    }

    /**
     * Rebinds the frame to a boss; both the constructor and reload call it. The frame's listener
     * is removed from the old boss, so stale events no longer reach it. Each optional tab drops
     * the auto-locking listeners it registered on the old boss before initialising on the new one;
     * on the first call the old boss is null.
     */
    private void init(WorkflowBoss boss) {
        WorkflowBoss oldBoss = this.boss;
        this.boss = boss;
        this.boss.setFrame(this);
        if (oldBoss != null) {
            oldBoss.removeWorkflowBossListener(this);
        }
        boss.addWorkflowBossListener(this);
        // getBizObject already reads the new boss here, so this refers to the workflow being
        // bound.
        boolean isNewWorkflow = getBizObject() == null || getBizObject().isNew();
        // Must run before viewOnly is computed below, because it sets userHasAccess.
        initOwnershipPanel(boss);

        headerTS.init(boss);
        layoutTS.init(boss);
        sequenceTS.init(boss);
        if (isNewWorkflow) {
            userDataTS.init(boss, true);
        } else {
            userDataTS.init(boss);
        }
        if (deliverSettingsPanel != null) {
            deliverSettingsPanel.removeAutoLockingListners(oldBoss);
            deliverSettingsPanel.init(boss);
        }
        if (workflowIntegrationTS != null) {
            workflowIntegrationTS.removeAutoLockingListners(oldBoss);
            workflowIntegrationTS.init(boss);
        }
        if (childRTIntegrationTS != null) {
            childRTIntegrationTS.removeAutoLockingListners(oldBoss);
            childRTIntegrationTS.init(boss);
        }
        // Sub-workflows get their reference list loaded at once and the Used By tab enabled, while
        // their deliver and integration tabs are disabled. Every other workflow has the Used By
        // tab disabled.
        if (boss.isSubWorkflow()) {
            populateReferenceTS();
        }
        if (boss.isSubWorkflow()) {
            enableDeliverSettingsPanel(false);
            enableWorkflowIntegrationTS(false);
            enabledChildRTIntegrationTS(false);
            enablereferenceTS(true);
        } else {
            enablereferenceTS(false);
        }
        if (getBizObject() == null || getBizObject().isNew()) {
            setTitle(true);
        } else {
            setTitle(false);
        }
        // For example, an editable workflow with userHasAccess false gives viewOnly true.
        viewOnly = !(boss.isEditable() && userHasAccess);
        // Set status bar label.
        if (boss.isSeedData()) {
            commonPanel.setStatusbarLabel(ResourceUtil.getMessage("KNTA_Messages", "STATUS_READONLY_SEED_DATA")
                    .getMessage());
        } else if (!boss.getUserHasAccess() || !boss.isEditable()) {
            String[] argumentsToMessage = new String[1];
            argumentsToMessage[0] = EntityInfo.getEntityName(this.getEntityID());
            commonPanel.setStatusbarLabel(ResourceUtil.getMessage("KNTA_Messages", "STATUS_READONLY_NO_ACCESS")
                    .getMessage(argumentsToMessage));
        }

        // Existing workflows open on the layout tab, while new ones stay on the header tab.
        if (!isNewWorkflow) {
            tabbedPane.setSelectedComponent(layoutTS);
        }
        updateState();
    }

    /**
     * Makes ownership edits auto-lock through the header tab and route unlocking back to this
     * frame. It then loads the boss's ownership capsules and copies the resulting access check
     * into the boss.
     */
    public void initOwnershipPanel(WorkflowBoss boss) {
        ownershipPanel.setAutoLockingEnabled(true);
        ownershipPanel.addAutoLockingListener(headerTS);
        ownershipPanel.setUnlockingListener(this);
        ownershipPanel.setChildData(boss.getOwnershipCapsules());
        userHasAccess = ownershipPanel.doesUserHaveAccess();
        boss.setUserHasAccess(userHasAccess);
    }

    /**
     * Once the frame is shown, the user data tab is enabled only if that tabsheet is not empty.
     * The tab is found by its localized label, and the change is deferred to the event thread.
     */
    public void setVisible(boolean visible) {
        super.setVisible(visible);
        if (isVisible()) {
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    tabbedPane.setEnabledAt(tabbedPane.indexOfTab(ResourceUtil.getValue("KNTA_Resources",
                            "USER_DATA_TAB_LABEL.TXT")), !userDataTS.isEmpty());
                }
            });
        }
    }

    /**
     * Unlocks through the boss, then refreshes exactly as an unlock event would; workflowUnlocked
     * ignores its event argument.
     */
    public void releaseLock(Object source) {
        try {
            boss.unlock();
            workflowUnlocked(null);
        } catch (AppException e) {
            CLOptionPane.showMessageDialog(this, e);
        }
    }

    /**
     * Carries the enabled flag to the event thread and looks the tab up by component, so the tab's
     * position does not matter.
     */
    private class DeliverSettingsPanelEnabler implements Runnable {
        private boolean enabled;

        public DeliverSettingsPanelEnabler(boolean enabled) {
            this.enabled = enabled;
        }

        public void run() {
            if (deliverSettingsPanel != null) {
                tabbedPane.setEnabledAt(tabbedPane.indexOfComponent(deliverSettingsPanel), enabled);
            }
        }
    }

    /**
     * Does nothing when the tab was never created; the other enable helpers behave the same way.
     */
    void enableDeliverSettingsPanel(boolean enabled) {
        if (deliverSettingsPanel != null) {
            SwingUtilities.invokeLater(new DeliverSettingsPanelEnabler(enabled));
        }
    }

    private class WorkflowIntegrationTSEnabler implements Runnable {
        private boolean enabled;

        public WorkflowIntegrationTSEnabler(boolean enabled) {
            this.enabled = enabled;
        }

        public void run() {
            if (workflowIntegrationTS != null) {
                tabbedPane.setEnabledAt(tabbedPane.indexOfComponent(workflowIntegrationTS), enabled);
            }
        }
    }

    void enableWorkflowIntegrationTS(boolean enabled) {
        if (workflowIntegrationTS != null) {
            SwingUtilities.invokeLater(new WorkflowIntegrationTSEnabler(enabled));
        }
    }

    private class ChildRTIntegrationTSEnabler implements Runnable {
        private boolean enabled;

        public ChildRTIntegrationTSEnabler(boolean enabled) {
            this.enabled = enabled;
        }

        public void run() {
            if (childRTIntegrationTS != null) {
                tabbedPane.setEnabledAt(tabbedPane.indexOfComponent(childRTIntegrationTS), enabled);
            }
        }
    }

    void enabledChildRTIntegrationTS(boolean enabled) {
        if (childRTIntegrationTS != null) {
            SwingUtilities.invokeLater(new ChildRTIntegrationTSEnabler(enabled));
        }
    }

    private class ReferenceTSEnabler implements Runnable {
        private boolean enabled;

        public ReferenceTSEnabler(boolean enabled) {
            this.enabled = enabled;
        }

        public void run() {
            tabbedPane.setEnabledAt(tabbedPane.indexOfComponent(referenceTS), enabled);
        }

    }

    void enablereferenceTS(boolean enabled) {
        if (referenceTS != null) {
            SwingUtilities.invokeLater(new ReferenceTSEnabler(enabled));
        }
    }

    /**
     * Computes the list of users of the workflow over the session's server connection, or shows an
     * empty packet when there is no workflow. Errors are printed and shown, never rethrown.
     */
    private void populateReferenceTS() {
        try {
            if (boss.getWorkflow() != null) {
                referenceTS.init(boss.getWorkflow().computeReferenceList(SessionManager.serverCon));
            } else {
                referenceTS.init(new ReferenceListPacket());
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            CLOptionPane.showMessageDialog(this, ex);
        }
    }

    public void setWorkbenchUpdatable(Workbench u) {
        this.workbench = u;
    }

    public Workbench getWorkbenchUpdatable() {
        return this.workbench;
    }

    /**
     * Lock and unlock both reset the status text and recompute which controls are enabled.
     */
    public void workflowLocked(WorkflowBossEvent e) {
        commonPanel.setStatusbarLabel(ResourceUtil.getMessage("KNTA_Messages", "STATUS_INIT_MESSAGE").getMessage());
        updateState();
    }

    public void workflowUnlocked(WorkflowBossEvent e) {
        commonPanel.setStatusbarLabel(ResourceUtil.getMessage("KNTA_Messages", "STATUS_INIT_MESSAGE").getMessage());
        updateState();
    }

    public void workflowStepAdded(WorkflowBossEvent e) {
        updateState();
    }

    public void workflowStepRemoved(WorkflowBossEvent e) {
        updateState();
    }

    /**
     * Writes the "save" text followed by the success or failure text. It then clears viewOnly in
     * both cases, which undoes the lock set by workflowAboutToPreparseTokens. If doOK deferred the
     * close and no save is still running, the window closes here.
     */
    public void workflowSaved(WorkflowBossEvent e) {
        if (e.getException() == null) {
            commonPanel.setStatusbarLabel(new StringBuffer().append(
                    ResourceUtil.getMessage("KNTA_Messages", "STATUS_ACTION_SAVE").getMessage()).append(
                    ResourceUtil.getMessage("KNTA_Messages", "STATUS_SUCCESS").getMessage()).toString());
        } else {
            CLOptionPane.showMessageDialog(this, e.getException());
            commonPanel.setStatusbarLabel(new StringBuffer().append(
                    ResourceUtil.getMessage("KNTA_Messages", "STATUS_ACTION_SAVE").getMessage()).append(
                    ResourceUtil.getMessage("KNTA_Messages", "STATUS_FAILED").getMessage()).toString());
        }
        viewOnly = false;
        updateState();
        if (isClosing() && (boss == null || !boss.isSaveInProgress())) {
            closeWindow();
        }
    }

    public void workflowAboutToSave(WorkflowBossEvent e) {
        commonPanel.setStatusbarLabel(ResourceUtil.getMessage("KWFL_Messages", "SAVE_IN_PROGRESS").getMessage());
    }

    /**
     * Blocks editing for as long as token preparsing runs; a later workflowSaved lifts the block.
     */
    public void workflowAboutToPreparseTokens(WorkflowBossEvent e) {
        viewOnly = true;
        updateState();
    }

    /**
     * A null packet is treated as a finished save; on error a parse-failed note is appended,
     * otherwise the empty-event message is shown and editing is unlocked. A successful packet
     * completes the save and appends the parsing time. An in-progress packet only updates the
     * percentage, and any other packet changes nothing.
     */
    public void workflowTokensPreparsed(WorkflowBossEvent e) {
        TokenPreparseReturnPacket packet = (TokenPreparseReturnPacket) e.getReturnPacket();
        if (packet == null) {
            workflowSaved(e);
            if (e.getException() != null) {
                CLOptionPane.showMessageDialog(this, e.getException());
                commonPanel.setStatusbarLabel(new StringBuffer().append(commonPanel.getStatusBarLabel().getText())
                        .append(" ").append(
                                ResourceUtil.getMessage("KWFL_Messages", "WORKFLOW_TOKEN_PARSE_FAILED").getMessage())
                        .toString());
            } else {
                CLOptionPane.showMessageDialog(this, ResourceUtil.getMessage("KWFL_Messages",
                        "EMPTY_WORKFLOW_BOSS_EVENT"));
                viewOnly = false;
                updateState();
            }
        } else if (packet.isSuccessful()) {
            workflowSaved(e);
            commonPanel.setStatusbarLabel(new StringBuffer().append(commonPanel.getStatusBarLabel().getText()).append(
                    " ").append(
                    MessageFormatter.formatMessage(ResourceUtil.getMessage("KWFL_Messages",
                            "WORKFLOW_TOKEN_PARSE_SUCCESS"), e.getWorkflowBoss().getTokenParsingTime())).toString());
        } else if (packet.isInProgress()) {
            // Uses integer percent with one added to the total so a zero total cannot divide by
            // zero; for example, 49 of 49 gives 4900 / 50 = 98.
            String msg = MessageFormatter.formatMessage(ResourceUtil.getMessage("KWFL_Messages",
                    "RESOLVING_TOKENS"), "" + packet.getCurrentCount() * 100 / (packet.getTotalCount() + 1));
            commonPanel.setStatusbarLabel(msg);
        }
    }

    public void workflowStepEnabled(WorkflowBossEvent e) {
        updateState();
    }

    public void workflowStepDisabled(WorkflowBossEvent e) {
        updateState();
    }

    /**
     * Derives the enabled state of the buttons, the menu items and all tabs from the boss. For a
     * persisted, unlocked workflow, dirty is false, so Save and Revert are off. For a new
     * workflow, update is false, so Save is on and Copy, Delete and Revert are off. While a save
     * runs, all three buttons are off, but the Save menu item still follows okToSave.
     */
    private void updateState() {
        boolean locked = boss != null && boss.isLocked();
        boolean update = boss != null && boss.getWorkflow().isPersisted();
        boolean dirty = !update || locked;
        boolean seeded = boss != null && boss.isSeedData();
        boolean saving = boss != null && boss.isSaveInProgress();
        boolean newWF = boss != null && (boss.getWorkflow() == null || boss.getWorkflow().isNew());
        boolean okToSave = !viewOnly && dirty && !seeded;
        commonPanel.getSaveButton().setEnabled(okToSave && !saving);
        commonPanel.getOkButton().setEnabled(!saving);
        commonPanel.getCancelButton().setEnabled(!saving);
        // update the menu item's enabled state
        getFileMenuItem(FILE_SAVE).setEnabled(okToSave);
        getFileMenuItem(FILE_COPY).setEnabled(!viewOnly && update);
        getFileMenuItem(FILE_DELETE).setEnabled(!viewOnly && update && !seeded);
        getFileMenuItem(FILE_REVERT).setEnabled(!viewOnly && dirty && !newWF);
        ownershipPanel.setViewOnly(viewOnly);
        headerTS.setViewOnly(viewOnly);
        layoutTS.setViewOnly(viewOnly);
        if (workflowIntegrationTS != null) {
            workflowIntegrationTS.setViewOnly(viewOnly);
        }
        if (childRTIntegrationTS != null) {
            childRTIntegrationTS.setViewOnly(viewOnly);
        }
        if (deliverSettingsPanel != null) {
            deliverSettingsPanel.setViewOnly(viewOnly);
        }
        sequenceTS.setViewOnly(viewOnly);
        userDataTS.setViewOnly(viewOnly);
    }

    /** ActionListener Callback */
    public void actionPerformed(ActionEvent e) {
        String cmd = e.getActionCommand();
        if (cmd.equals("fileSave")) {
            doSave();
        } else if (cmd.equals("cancel")) {
            doCancel();
        } else if (cmd.equals("ok")) {
            doOK();
        } else if (cmd.equals("verify")) {
            doVerify();
        } else if (cmd.equals("fileRevert")) {
            revert();
        } else if (cmd.equals("fileClose")) {
            closeInternalFrame();
        } else if (cmd.equals("fileCopy")) {
            workbench.copyEntityFromDetail((BizBean) boss.getWorkflow());
        } else if (cmd.equals("fileDelete")) {
            workbench.deleteEntityFromDetail((BizBean) boss.getWorkflow());
        }
    }

    /* Prevents data from being saved with invalid settings. When an invalid
     entry is found the internal frame is responsible for raising an error
     message.
     */
    public void validateData() throws InvalidDataException {
        // Header and user data validation throw on their own errors first. An enabled workflow
        // with zero enabled steps shows its dialog here and then throws with a null argument,
        // which doSave swallows before marking the save as failed.
        headerTS.validateData();
        userDataTS.validateData();
        if (headerTS.isWorkflowEnabled() && boss.getNumberOfEnabledWorkflowSteps() == 0) {
            CLOptionPane.showMessageDialog(this, ResourceUtil.getMessage("KWFL_Messages",
                    "WF_ENABLED_NO_ENABLED_STEPS").getMessage(), ResourceUtil.getValue("KNTA_Resources",
                    "ERROR_SAVING_WORKFLOW_ERROR.TXT"), JOptionPane.ERROR_MESSAGE);
            throw new InvalidDataException(null);
        }
    }

    public void validateOwnershipPanel() throws VetoActionException {
        ownershipPanel.validateChildren();
    }

    /** Transfer UI fields to the BizBean */
    public void apply() {
        headerTS.apply();
        userDataTS.apply();
        if (deliverSettingsPanel != null) {
            deliverSettingsPanel.apply();
        }
        if (workflowIntegrationTS != null) {
            workflowIntegrationTS.apply();
        }
        if (childRTIntegrationTS != null) {
            childRTIntegrationTS.apply();
        }
    }

    public boolean isClosing() {
        return closeAfterSave;
    }

    /**
     * Ok button has been selected. Close the window after the user has selected all of the values.
     * Validate the entries prior to completion.
     */
    public void doOK() {
        boolean locked = boss != null && boss.isLocked();
        boolean update = boss != null && boss.getWorkflow().isPersisted();
        boolean dirty = !update || locked;
        boolean seeded = boss != null && boss.isSeedData();
        if (viewOnly || !dirty || seeded) {
            closeWindow();
            return;
        }
        if (!doSave()) {
            closeAfterSave = false;
        } else if (boss == null || !boss.isSaveInProgress()) { // No DB interaction.
            closeWindow();
        } else {
            closeAfterSave = true; // Wait for save to complete.
        }
    }

    /**
     * Verify button has been selected. Verifies the workflow, offering to save it first.
     */

    public void doVerify() {
        // Need to ask the user to save data or not.
        if (boss.needsSaving()) {
            // Answering No aborts verification entirely. Answering Yes saves, and verification
            // then runs whatever doSave returned.
            if (CLOptionPane.showConfirmDialog(this, ResourceUtil.getMessage("KWFL_Messages", "CONFIRM_SAVE_WORKFLOW")
                    .getMessage(), ResourceUtil.getValue("KWFL_Resources", "CONFIRM_SAVE_LABEL.TXT"),
                    JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
                doSave();
            } else {
                return;
            }
        }
        try {
            Workflow wf = boss.getWorkflow();
            VerifyBoss vBoss = new VerifyBoss(wf);
            vBoss.verifyWorkflow();
        } catch (AppException ex) {
            CLOptionPane.showMessageDialog(this, ex);
        } catch (RemoteException re) {
            CLOptionPane.showMessageDialog(this, re);
        }

    }

    /**
     * Save button has been selected. Validate the entries and if the information is good then save to DB.
     *
     */

    public boolean doSave() {
        try {
            SessionManager.setBusy(true);
            validateData();
            validateOwnershipPanel();
            apply();
            boss.setOwnershipCapsules(ownershipPanel.getChildData());
            if (!boss.save()) {
                return false;
            }
            setTitle();
            workbench.updateTable(CLWorkbenchUpdatable.UPDATE_SAVE, boss.getWorkflow());
            repaint();
            // Tells the step source of sub-workflows about the saved workflow: a new one is
            // reported as added, an existing one as updated.
            if (boss.getWorkflow().getSubWorkflowFlag()) {
                if (boss.getWorkflow().isNew()) {
                    ((WorkflowScreen) getScreen()).getWorkflowStepSourceBoss().notifyAdded(boss.getWorkflow());
                } else {
                    ((WorkflowScreen) getScreen()).getWorkflowStepSourceBoss().notifyUpdated(boss.getWorkflow(),
                            boss.getWorkflow());
                }
            }

            return true;
        } catch (InvalidDataException ex) {
        } catch (VetoActionException ex) {
        } catch (AppException ex) {
            CLOptionPane.showMessageDialog(this, ex);
            updateState();
        } finally {
            SessionManager.setBusy(false);
        }
        commonPanel.setStatusbarLabel(new StringBuffer().append(
                ResourceUtil.getMessage("KNTA_Messages", "STATUS_ACTION_SAVE").getMessage()).append(
                ResourceUtil.getMessage("KNTA_Messages", "STATUS_FAILED").getMessage()).toString());
        return false;
    }

    /** Cancel button has been selected. */
    public void doCancel() {
        closeWindow();
    }

    /**
     * Unlocks the bean only when it is locked and no save is running, then closes every tab that
     * exists.
     */
    public void cleanup() {
        // Unlock the bean
        if (getBizObject() != null && getBizObject().isLocked() && (boss == null || !boss.isSaveInProgress())) {
            try {
                getBizObject().unlock();
            } catch (AppException e) {
                CLOptionPane.showMessageDialog(this, e);
            }
        }
        headerTS.cleanup();
        if (deliverSettingsPanel != null) {
            deliverSettingsPanel.close();
        }
        if (workflowIntegrationTS != null) {
            workflowIntegrationTS.close();
        }
        if (childRTIntegrationTS != null) {
            childRTIntegrationTS.close();
        }
    }

    /**
     * Detaches this frame's listener and finishes the boss. Setting boss to null afterwards makes
     * the null-guarded checks in the rest of the class treat the boss as absent.
     */
    public void dispose() {
        try {
            if (boss != null) {
                boss.removeWorkflowBossListener(this);
                boss.finish();
                boss = null;
            }
        } catch (AppException ex) {
            CLOptionPane.showMessageDialog(this, ex);
        }
        super.dispose();
    }

    /**
     * Reports pending work when the workflow is locked or not yet persisted and no save is already
     * running.
     */
    public boolean hasPendingSaves() {
        if (getBizObject() != null && (getBizObject().isLocked() || !getBizObject().isPersisted()) && boss != null
                && !boss.isSaveInProgress()) {
            return true;
        }
        return false;
    }

    // Common utility for refresh/revert
    private void reload(Message actionMsg) {
        if (!boss.getWorkflow().isPersisted()) {
            return;
        }
        try {
            SessionManager.setBusy(true);
            if (boss.isLocked()) {
                boss.unlock();
            }
            Integer wfid = boss.getWorkflow().getWorkflowId();
            WorkflowBoss oldBoss = boss;
            WorkflowBoss newBoss = WorkflowBoss.loadWorkflow(wfid, ((WorkflowScreen) getScreen())
                    .getWorkflowStepSourceBoss());
            init(newBoss);
            commonPanel.setStatusbarLabel(new StringBuffer().append(actionMsg.getMessage()).append(
                    ResourceUtil.getMessage("KNTA_Messages", "STATUS_SUCCESS").getMessage()).toString());
            oldBoss.finish();
        } catch (AppException ex) {
            CLOptionPane.showMessageDialog(this, ex);
            commonPanel.setStatusbarLabel(new StringBuffer().append(actionMsg.getMessage()).append(
                    ResourceUtil.getMessage("KNTA_Messages", "STATUS_FAILED").getMessage()).toString());
        } finally {
            SessionManager.setBusy(false);
        }
    }

    /**
     * Refresh and revert share reload and differ only in the status message they report.
     */
    public void refresh() {
        reload(ResourceUtil.getMessage("KNTA_Messages", "STATUS_ACTION_REFRESH"));
    }

    public void revert() {
        reload(ResourceUtil.getMessage("KNTA_Messages", "STATUS_ACTION_REVERT"));
    }

    public boolean isViewOnly() {
        return viewOnly;
    }

    public String getProductScopeCode() {
        return headerTS.getProductScopeCode();
    }

    public String getUseInReleaseDistFlag() {
        return headerTS.getUseInReleaseDistFlag();
    }

    /**
     * String concatenation yields "null" when the workflow ID is null.
     */
    public String getPrimaryKeyValue() {
        return "" + boss.getWorkflow().getWorkflowId();
    }

    public int getEntityID() {
        return 9;
    }

    public BaseBoss getBoss() {
        return boss;
    }

    public BizObject getBizObject() {
        return boss.getWorkflow();
    }

    public Object getOwnershipCapsules() {
        return ownershipPanel.getChildData();
    }

    public void setOwnershipCapsules(Object ownershipCapsules) {
        ownershipPanel.setChildData(ownershipCapsules);
    }

    public EntitySecurityPanel getOwnershipPanel() {
        return ownershipPanel;
    }

    /**
     * Saves only when the boss reports unsaved changes; a failed save throws VetoCloseException so
     * the close is stopped.
     */
    public void doPendingSaves() throws VetoCloseException {
        if (boss.needsSaving()) {
            boolean isSaveSuccessful = doSave();
            // veto the close when the save did not succeed
            if (!isSaveSuccessful) {
                throw new VetoCloseException();
            }
        }
    }

    public void setStatusBar(String statusText) {
        commonPanel.setStatusbarLabel(statusText);
    }

    public boolean isWorkflowStepDialogOpened() {
        return isStepOpened;
    }

    public String getOpenedWorkflowStepID() {
        return currentStepID;
    }

    public void setIsStepOpened(boolean v) {
        isStepOpened = v;
    }

    public void setOpenedWorkflowStepID(String id) {
        currentStepID = id;
    }

    /**
     * Registers token sources only from the integration tabs that exist for this site.
     */
    public void registerTokenSources(TokenValueProviderSupport tvp) {
        if (childRTIntegrationTS != null) {
            childRTIntegrationTS.registerTokenSources(tvp);
        }
        if (workflowIntegrationTS != null) {
            workflowIntegrationTS.registerTokenSources(tvp);
        }
    }

}
