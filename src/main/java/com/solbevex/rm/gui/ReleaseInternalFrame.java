/*
 * Drives a release's editing window: it adds a state-change button and a verify button, and keeps
 * the window in step with the release status held in the header's RELEASE_STATUS token. Each
 * state-change press writes a new status into the header and saves through saveRelease, putting
 * the previous status back if the save fails. releaseStatusChanged then relabels the single button
 * and rewires its action command for the next step, from open to code freeze to closed. A separate
 * statusStateManager follows the release status, while the inherited stateManager decides whether
 * saveRelease really saves. init looks up the package, request, distribution, references and notes
 * panels by resource labels and links them to each other and to this frame.
 */
package com.solbevex.rm.gui;

import com.solbevex.core.client.SessionManager;
import com.solbevex.core.db.EntityInfo;
import com.solbevex.core.db.LockException;
import com.solbevex.core.entity.ValidationException;
import com.solbevex.core.gui.CLOptionPane;
import com.solbevex.core.gui.ComponentSet;
import com.solbevex.core.gui.DefaultInternalFrame;
import com.solbevex.core.gui.ParameterSetPanel;
import com.solbevex.core.gui.StateManager;
import com.solbevex.core.gui.StatusBarStateChanger;
import com.solbevex.core.gui.VetoActionException;
import com.solbevex.core.gui.beans.CLButton;
import com.solbevex.core.gui.dp.DPTextField;
import com.solbevex.core.note.bean.NoteCollection;
import com.solbevex.core.server.AppException;
import com.solbevex.core.util.CapsuleUtils;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.InvalidDataException;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.core.util.TextConstants;
import com.solbevex.rm.capsule.DistributionCapsule;
import com.solbevex.rm.client.ReleaseBoss;
import com.solbevex.rm.util.DistUtils;
import com.solbevex.rmi.RemoteException;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.JOptionPane;

public class ReleaseInternalFrame extends DefaultInternalFrame {
    // buttons
    protected CLButton stateChangeButton;
    protected CLButton verifyButton;

    // separate state manager that follows the release status
    protected StateManager statusStateManager;

    // button labels
    public static final String BUTTON_LABEL_OPEN = ResourceUtil.getValue("KREL_Resources", "OPEN_RELEASE_BUTTON_CAPTION.TXT");
    public static final String BUTTON_LABEL_SUBMIT = ResourceUtil.getValue("KREL_Resources", "SUBMIT_RELEASE_BUTTON_CAPTION.TXT");
    public static final String BUTTON_LABEL_CLOSED = ResourceUtil.getValue("KREL_Resources", "CLOSE_RELEASE_BUTTON_CAPTION.TXT");

    // action commands
    public static final String ACTION_OPEN_RELEASE = "OpenRelease";
    public static final String ACTION_SUBMIT_RELEASE = "SubmitRelease";
    public static final String ACTION_CLOSE_RELEASE = "CloseRelease";
    public static final String ACTION_VERIFY = "VerifyRelease";

    // current status - used to set the button label appropriately
    public static final int RELEASE_NEW = 0;
    public static final int RELEASE_OPEN = 1;
    public static final int RELEASE_SUBMITTED = 2;
    public static final int RELEASE_CLOSED = 3;
    public static final int RELEASE_VIEW_ONLY = 4;
    public static final int NO_CHANGE_STATUS = 10;

    // setup
    protected void setupStatusStateManager() {
        StatusBarStateChanger sbc = new StatusBarStateChanger(commonPanel, EntityInfo.getEntityName(getEntityID()));

        // The five names are listed in index order 0 to 4, matching RELEASE_NEW through
        // RELEASE_VIEW_ONLY.
        com.solbevex.core.gui.DefaultState d = new com.solbevex.core.gui.DefaultState(new String[]{
                "RELEASE_NEW","RELEASE_OPEN","RELEASE_SUMBITTED","RELEASE_CLOSED","RELEASE_VIEW_ONLY"});
        statusStateManager = new StateManager(d);

        // When the user has access, no initial state is set here; populate and actionAfterReload
        // set it later through releaseStatusChanged, once the status is known.
        try {
            // addStateChild(component, int[] states): one entry per release state
            statusStateManager.addStateChild(sbc, new int[]{100, 100, 100, 3, 1});

            // The state-change button gets 1 in the new, open and submitted states and 0 in the
            // closed and view-only states; the verify button below follows the same pattern.
            statusStateManager.addStateChild(stateChangeButton, new int[]{1, 1, 1, 0, 0});

            statusStateManager.addStateChild(verifyButton, new int[]{1, 1, 1, 0, 0});

            // set the initial state
            if (!boss.doesUserHaveAccess()) {
                // if the user ends up here with a closed release,
                // don't warn them...
                if (((ReleaseBoss)boss).isReleaseClosed())
                    statusStateManager.setState(RELEASE_CLOSED);
                else {
                    // Users without access land in view-only, unless the release is already
                    // closed.
                    statusStateManager.setState(RELEASE_VIEW_ONLY);
                    // The status-bar notice naming the current user is shown only when
                    // isUserReleaseEditor returns true.
                    if (ReleaseBoss.isUserReleaseEditor())
                        setStatusbarLabel(com.solbevex.core.util.MessageFormatter.formatMessage(ResourceUtil.getMessage("KDLV_Messages", "NOT_RELEASE_MANAGER_NOR_CREATOR"),
                                new String[]{SessionManager.getUserName()}));
                }
            }

        } catch (com.solbevex.core.gui.StateException e) {
            // A failing state setup is reported in a dialog, and init then carries on.
            CLOptionPane.showMessageDialog(this, e);
        }
    }

    // sets up the status handling, the panel links, the focus and the size
    public void init(com.solbevex.core.client.DefaultBoss boss) {
        // The base init runs first, because the state manager setup that follows uses boss and
        // both buttons.
        super.init(boss);

        setupStatusStateManager();

        setupPanelLinks();

        setComponentToFocus(getReleaseNameField());

        // Width and height come from resources, and the fixed minimum of 750 by 500 is applied
        // after them.
        int width = ResourceUtil.getValueAsInt("KREL_Resources", "RELEASE_INTERNAL_FRAME_WIDTH.NUM");
        int height = ResourceUtil.getValueAsInt("KREL_Resources", "RELEASE_INTERNAL_FRAME_HEIGHT.NUM");
        setSize(width, height);
        setMinimumSize(new Dimension(750, 500));


    }

    /**
     * Cross-links the package and request panels only when both are tabs of the tab pane; the
     * distribution, references and notes panels are always linked, and both package and request
     * panels get the boss and this frame.
     */
    protected void setupPanelLinks() {
        // link the panels with each other
        if ((getTabPanel().indexOfComponent(getPKGPanel()) > -1) && (getTabPanel().indexOfComponent(getRequestPanel()) > -1)) {
            getPKGPanel().setReleaseRequestPanel(getRequestPanel());
            getRequestPanel().setReleasePKGPanel(getPKGPanel());
        }
        getDistributionPanel().setReleasePKGPanel(getPKGPanel());
        getDistributionPanel().setReleaseInternalFrame(this);
        getReferencesPanel().setLockingListener(this);
        getReferencesPanel().setTabbedPane(getTabPanel());
        getNotesPanel().setTabbedPane(getTabPanel());
        getPKGPanel().setBoss((ReleaseBoss) boss);
        getPKGPanel().setReleaseInternalFrame(this);
        getRequestPanel().setBoss((ReleaseBoss) boss);
        getRequestPanel().setReleaseInternalFrame(this);
    }

    /**
     * Refreshes every component from the reloaded data before reading the status again, so the
     * status token already holds the reloaded value.
     */
    protected void actionAfterReload() {
        componentSet.refresh();
        releaseStatusChanged();
    }

    protected void setupListeners() {
        stateChangeButton.addActionListener(this);
        verifyButton.addActionListener(this);
    }

    // this is done when the internal frame is destroyed;
    // the valid distributions of the release are closed.
    protected void cleanup() {
        // Closes the valid distributions first and then hands over to the base cleanup; errors
        // from closing are shown in a dialog and do not stop the base cleanup.
        cleanupHelper();
        super.cleanup();
    }

    /**
     * Collects the DISTRIBUTION_ID of each valid capsule in the distribution panel, in list order,
     * and closes them all in one call; when there are no valid capsules, no call is made.
     * releaseStatusChanged also calls this when a release becomes closed.
     */
    private void cleanupHelper() {
        try {
            List distCaps = CapsuleUtils.getValidCapsules(getDistributionPanel().getDistCapsules());
            if (distCaps.size() > 0) {
                Integer[] distributionIDs = new Integer[distCaps.size()];
                for (int i = 0; i < distCaps.size(); i++) {
                    DistributionCapsule distCap = (DistributionCapsule) distCaps.get(i);
                    distributionIDs[i] = (Integer) distCap.getFieldAt(DistributionCapsule.DISTRIBUTION_ID);
                }
                DistUtils.closeDistribution(distributionIDs);
            }
        } catch (AppException ae) {
            CLOptionPane.showMessageDialog(this, ae);
        } catch (RemoteException re) {
            CLOptionPane.showMessageDialog(this, re);
        }
    }

    // layout
    protected void constructGui() {
        stateChangeButton = new CLButton();
        stateChangeButton.setCustomizeArea(true);
        // The button starts out as the open action; releaseStatusChanged relabels and rewires it
        // once the status is known.
        stateChangeButton.setText(BUTTON_LABEL_OPEN);
        stateChangeButton.setActionCommand(ACTION_OPEN_RELEASE);
        stateChangeButton.setComponentID("RmDtStateChangeRelease");
        commonPanel.add(stateChangeButton);

        verifyButton = new CLButton();
        verifyButton.setCustomizeArea(true);
        verifyButton.setText(ResourceUtil.getValue("KNTA_Resources", "VERIFY_BUTTON_CAPTION.TXT"));
        verifyButton.setActionCommand(ACTION_VERIFY);
        verifyButton.setComponentID("RmDtVerifyRelease");
        commonPanel.add(verifyButton);
        // The distribution tab stays disabled until releaseStatusChanged enables it for a known
        // status.
        enableDistributionPanel(false);
    }

    public void populate(com.solbevex.core.packet.DynamicPacket dp) {
        super.populate(dp);
        // After the base populate loads the data, this brings the buttons, state and view-only
        // mode in line with the loaded status.
        releaseStatusChanged();
    }

    // helper methods
    protected ParameterSetPanel getParameterSetPanel() {
        // The Header panel holds both the RELEASE_STATUS and RELEASE_NAME tokens.
        return (ParameterSetPanel) componentSet.getComponent("Header");
    }

    protected CodeString getStatus() {
        try {
            // If the token's data is invalid, the error dialog is shown and null is returned.
            return getParameterSetPanel().getDataForToken("RELEASE_STATUS");
        } catch (InvalidDataException ide) {
            CLOptionPane.showMessageDialog(this, ide);
            return null;
        }
    }

    /**
     * Writes the new status into the header token and returns the status it replaced, so callers
     * can put it back after a failed save. If reading fails, the dialog is shown and a fresh empty
     * CodeString is returned.
     */
    protected CodeString setStatus(CodeString code) {
        CodeString oldStatus = new CodeString();
        try {
            oldStatus = getParameterSetPanel().getDataForToken("RELEASE_STATUS");
            getParameterSetPanel().setDataForToken("RELEASE_STATUS", code);
        } catch (InvalidDataException ide) {
            CLOptionPane.showMessageDialog(this, ide);
        }
        return oldStatus;
    }

    // event handling
    public void customActionPerformed(ActionEvent event) {
        String command = event.getActionCommand();
        // The state-change button's command changes with the status, so this one button leads to
        // the open, submit and close handlers in turn; unknown commands are ignored.
        if (command.equals(ACTION_OPEN_RELEASE)) {
            openReleaseButtonPressed(event);
        } else if (command.equals(ACTION_SUBMIT_RELEASE)) {
            submitReleaseButtonPressed(event);
        } else if (command.equals(ACTION_CLOSE_RELEASE)) {
            closeReleaseButtonPressed(event);
        } else if (command.equals(ACTION_VERIFY)) {
            verifyButtonPressed(event);
        }
    }

    // updates the gui to match the current release status
    protected void releaseStatusChanged() {
        // Statuses are compared by their meaning text. Example: a code-freeze status with access
        // gives state RELEASE_SUBMITTED (2), the close label and ACTION_CLOSE_RELEASE, so the next
        // press closes the release. A status matching none of the three leaves the state, button
        // and view-only mode as they were.
        CodeString status = getStatus();
        if (boss.doesUserHaveAccess()) {
            if (status.getMeaning().equals(TextConstants.RELEASE_STATUS_OPEN.getMeaning())) {
                statusStateManager.setState(RELEASE_OPEN);
                componentSet.setViewOnly(false);
                enableDistributionPanel(true);
                stateChangeButton.setText(BUTTON_LABEL_SUBMIT);
                stateChangeButton.setActionCommand(ACTION_SUBMIT_RELEASE);
            } else if (status.getMeaning().equals(TextConstants.RELEASE_STATUS_CODE_FREEZE.getMeaning())) {
                statusStateManager.setState(RELEASE_SUBMITTED);
                componentSet.setViewOnly(false);
                enableDistributionPanel(true);
                stateChangeButton.setText(BUTTON_LABEL_CLOSED);
                stateChangeButton.setActionCommand(ACTION_CLOSE_RELEASE);
            } else if (status.getMeaning().equals(TextConstants.RELEASE_STATUS_CLOSED.getMeaning())) {
                statusStateManager.setState(RELEASE_CLOSED);
                componentSet.setViewOnly(true);
                enableDistributionPanel(true);
                stateChangeButton.setText(BUTTON_LABEL_CLOSED);
                stateChangeButton.setActionCommand(ACTION_CLOSE_RELEASE);
                // Reaching the closed status also closes the release's remaining valid
                // distributions.
                cleanupHelper();
            }
        } else {
            // regardless of the status, this user will only be able to view this
            // release so treat it as a closed release.
            componentSet.setViewOnly(true);
            // Without access, the distribution tab is enabled for any of the three known statuses;
            // for any other status it keeps its current setting.
            if (status.getMeaning().equals(TextConstants.RELEASE_STATUS_OPEN.getMeaning()) ||
                    status.getMeaning().equals(TextConstants.RELEASE_STATUS_CODE_FREEZE.getMeaning()) ||
                    status.getMeaning().equals(TextConstants.RELEASE_STATUS_CLOSED.getMeaning())) {
                enableDistributionPanel(true);
            }
            if (status.getMeaning().equals(TextConstants.RELEASE_STATUS_CLOSED.getMeaning())) {
                statusStateManager.setState(RELEASE_CLOSED);
            } else
                statusStateManager.setState(RELEASE_VIEW_ONLY);
        }
    }

    /**
     * The lock is requested before the status changes, so a LockException skips both the status
     * change and the save and only shows a dialog. The status is written into the header first so
     * that the save carries it, and it is restored if the save fails.
     */
    protected void openReleaseButtonPressed(ActionEvent event) {
        try {
            // first, get the user to do the necessary save
            requestLock(stateChangeButton);
            CodeString oldStatus = setStatus(TextConstants.RELEASE_STATUS_OPEN);
            if (saveRelease()) {
                setStatusbarLabel(com.solbevex.core.util.MessageFormatter.formatMessage(ResourceUtil.getMessage("KNTA_Messages", "RELEASE_STATUS_CHANGED"),
                        new String[]{TextConstants.RELEASE_STATUS_OPEN.getMeaning()}));
                releaseStatusChanged();
            } else {
                setStatus(oldStatus);
            }
        } catch (LockException le) {
            CLOptionPane.showMessageDialog(this, le);
        }
    }

    /**
     * Follows the same flow as opening, with code freeze as the new status.
     */
    protected void submitReleaseButtonPressed(ActionEvent event) {
        try {
            // first, get the user to do the necessary save
            requestLock(stateChangeButton);
            CodeString oldStatus = setStatus(TextConstants.RELEASE_STATUS_CODE_FREEZE);
            if (saveRelease()) {
                setStatusbarLabel(com.solbevex.core.util.MessageFormatter.formatMessage(ResourceUtil.getMessage("KNTA_Messages", "RELEASE_STATUS_CHANGED"),
                        new String[]{TextConstants.RELEASE_STATUS_CODE_FREEZE.getMeaning()}));
                releaseStatusChanged();
                // With at least one package, the distribution tab is selected and a distribution
                // is requested when none exists; if that returns false, the release goes back to
                // its previous status and is saved again.
                if(getPKGPanel().getEntityCapsules().size() > 0) {
                    getTabPanel().setSelectedIndex(getTabPanel().indexOfComponent(getDistributionPanel()));
                    boolean result = getDistributionPanel().createNewDistributionWhenEmpty();
                    if (!result) {
                        requestLock(stateChangeButton);
                        setStatus(oldStatus);
                        // The inherited stateManager is set to 2 because saveRelease saves only
                        // when that state is 1 or 2, and its successful save sets the state to 3.
                        stateManager.setState(RELEASE_SUBMITTED);
                        saveRelease();
                        // Submit is wired to the button only while the status is open, so the
                        // message reports open as the restored status.
                        setStatusbarLabel(com.solbevex.core.util.MessageFormatter.formatMessage(ResourceUtil.getMessage("KNTA_Messages", "RELEASE_STATUS_CHANGED"),
                                new String[]{TextConstants.RELEASE_STATUS_OPEN.getMeaning()}));
                        releaseStatusChanged();
                    }
                }
            } else {
                setStatus(oldStatus);
            }
        } catch (LockException le) {
            CLOptionPane.showMessageDialog(this, le);
        }
    }

    protected void closeReleaseButtonPressed(ActionEvent event) {
        try {
            // The release is changed only after the user answers Yes; any other answer leaves
            // everything as it was.
            int verifyAddRelations = CLOptionPane.showConfirmDialog(this,
                    ResourceUtil.getMessage("KNTA_Messages", "CLOSE_RELEASE_WARNING"),
                    ResourceUtil.getValue("KNTA_Resources", "QUESTION_DIALOG_TITLE.TXT"), JOptionPane.YES_NO_OPTION);

            if (verifyAddRelations == JOptionPane.YES_OPTION) {

                // The lock is taken and the valid distributions are cancelled before the status is
                // changed and saved; restoring the status in the else branch does not touch the
                // cancellation.
                requestLock(stateChangeButton);
                // cancel the valid distributions of this release
            	((ReleaseBoss)boss).cancelDistributions(CapsuleUtils.getValidCapsules(getDistributionPanel().getDistCapsules()));

                CodeString oldStatus = setStatus(TextConstants.RELEASE_STATUS_CLOSED);
                if (saveRelease()) {
                    setStatusbarLabel(com.solbevex.core.util.MessageFormatter.formatMessage(ResourceUtil.getMessage("KNTA_Messages", "RELEASE_STATUS_CHANGED"),
                            new String[]{TextConstants.RELEASE_STATUS_CLOSED.getMeaning()}));
                    releaseStatusChanged();

                    // All package lines are fed back with the release-closed status only after the
                    // save succeeds.
                    List crls = ((ReleaseBoss)boss).getAllPKGLines();
                    ((ReleaseBoss)boss).feedBackToOriginalPKGLs(crls, TextConstants.R4R_STATUS_RELEASE_CLOSED);
                } else {
                    setStatus(oldStatus);
                }
            }
        } catch (LockException le) {
            CLOptionPane.showMessageDialog(this, le);
        } catch (AppException ae) {
            CLOptionPane.showMessageDialog(this, ae);
        } catch (RemoteException re) {
            CLOptionPane.showMessageDialog(this, re);
        }
    }

    protected void verifyButtonPressed(ActionEvent event) {
        // The dialog is built first but shown only when nothing is waiting to be saved, or after
        // the user agrees and the save succeeds; answering No shows nothing.
        ReleaseVerifyDialog verifyDialog = new ReleaseVerifyDialog(this);

        if (hasPendingSaves()) {
            try {
                int verifySaveRelease = CLOptionPane.showConfirmDialog(this,
                        ResourceUtil.getMessage("KNTA_Messages", "RELEASE_VERIFY_SAVE"),
                        ResourceUtil.getValue("KNTA_Resources", "QUESTION_DIALOG_TITLE.TXT"), JOptionPane.YES_NO_OPTION);
                if (verifySaveRelease == JOptionPane.YES_OPTION) {
                    // also save the release if the user has a pending save
                    requestLock(verifyButton);
                    if (saveRelease()) {
                        verifyDialog.showDialog();
                    }
                }
            } catch (LockException le) {
                CLOptionPane.showMessageDialog(this, le);
            }
        } else
            verifyDialog.showDialog();
    }

    /**
     * Returns false when the pre-save check vetoes, when validation fails or when the server call
     * fails. It returns true otherwise, including when no save is made because the inherited
     * stateManager is in neither state 1 nor 2.
     */
    public boolean saveRelease() {

        try {
            verifyBeforeSave();
        } catch (VetoActionException vae) {
            // do nothing. Validation has its own error messages
            return false;
        }

        try {
            // The busy flag is cleared in the finally block on every return path.
            SessionManager.setBusy(true);
            try {

                if (stateManager.getState() == 2 || stateManager.getState() == 1) {
                    // Ends any editing in the reference table before validating, so the edited
                    // value is part of the save.
                    if (this.getReferencesPanel() != null) {
                        this.getReferencesPanel().stopReferenceTableEditing();
                    }
                    componentSet.validate();
                    boss.defaultSaveEntity();
                    // After a successful save the inherited stateManager moves to 3, the value of
                    // RELEASE_CLOSED, so a later saveRelease makes no save until that state is
                    // back at 1 or 2.
                    stateManager.setState(RELEASE_CLOSED);
                    setStatusbarLabel(ResourceUtil.getMessage("KNTA_Messages", "STATUS_ACTION_SAVE").getMessage() + ResourceUtil.getMessage("KNTA_Messages", "STATUS_SUCCESS").getMessage());
                }
                return true;
            } catch (ValidationException ex) {
                // On any save failure the unsaved note is dropped from the notes panel; validation
                // failures add no message here.
                getNotesPanel().removeUnsavedNote();
                return false;
            } catch (AppException e) {
                getNotesPanel().removeUnsavedNote();
                setStatusbarLabel(ResourceUtil.getMessage("KNTA_Messages", "STATUS_ACTION_SAVE").getMessage() + ResourceUtil.getMessage("KNTA_Messages", "STATUS_FAILED").getMessage());
                CLOptionPane.showMessageDialog(this, e);
                return false;
            } catch (RemoteException r) {
                getNotesPanel().removeUnsavedNote();
                setStatusbarLabel(ResourceUtil.getMessage("KNTA_Messages", "STATUS_ACTION_SAVE").getMessage() + ResourceUtil.getMessage("KNTA_Messages", "STATUS_FAILED").getMessage());
                CLOptionPane.showMessageDialog(this, r);
                return false;
            }
        } finally {
            SessionManager.setBusy(false);
        }
    }

    /**
     * Routes the inherited save action through saveRelease, so it gets the same checks and state
     * handling.
     */
    protected void saveEntity(ActionEvent ev) {
        saveRelease();
    }

    // helper methods for components
    protected void enableDistributionPanel(boolean enabled) {
        // The tab is toggled only when the distribution panel is actually in the tab pane.
        int index = getTabPanel().indexOfComponent(getDistributionPanel());
        if (index > -1)
            getTabPanel().setEnabledAt(index, enabled);
    }

    // packages without lines, one per line
    public String getPKGsWithoutLines(){
        // Each package name is followed by a newline, so [A, B] gives "A\nB\n". On a server error
        // the dialog is shown, and the text built so far, which may be empty, is returned.
        StringBuffer sb = new StringBuffer();
        try{
            List crs = ((ReleaseBoss)boss).getPKGsWithoutLines();
            for(int i=0;i<crs.size();i++)
                sb.append((String)crs.get(i)+"\n");
        }catch(AppException ae){
            CLOptionPane.showMessageDialog(this, ae);
        }catch(RemoteException re){
            CLOptionPane.showMessageDialog(this, re);
        }
        return sb.toString();
    }

    public void setStatusbarLabel(String message) {
        commonPanel.setStatusbarLabel(message);
    }

    public void setNotes(NoteCollection noteCol) {
        getNotesPanel().setNote(noteCol);
    }

    /**
     * Reads the name field from the Header panel; init uses it as the initial focus target.
     */
    protected DPTextField getReleaseNameField() {
        ParameterSetPanel psp = (ParameterSetPanel) componentSet.getComponent("Header");
        return (DPTextField) psp.getComponentForToken("RELEASE_NAME");
    }

    /**
     * The tab panels are keyed in the component set by labels read from resources, so these
     * lookups depend on those resource values.
     */
    protected ReleaseDistPanel getDistributionPanel() {
        return (ReleaseDistPanel) componentSet.getComponent(ResourceUtil.getValue("KNTA_Resources", "RPT_DISTRIBUTIONS.TXT"));
    }

    protected ReleasePKGPanel getPKGPanel() {
        return (ReleasePKGPanel) componentSet.getComponent(ResourceUtil.getValue("KNTA_Resources", "PACKAGES.TXT"));
    }

    protected ReleaseRequestPanel getRequestPanel() {
        return (ReleaseRequestPanel) componentSet.getComponent(ResourceUtil.getValue("KNTA_Resources", "REQUESTS.TXT"));
    }

    protected com.solbevex.core.note.applet.NotesPanel getNotesPanel() {
        return (com.solbevex.core.note.applet.NotesPanel) componentSet.getComponent(ResourceUtil.getValue("KNTA_Resources", "NOTES_TAB_LABEL.TXT"));
    }

    protected ReleaseReferencesPanel getReferencesPanel() {
        return (ReleaseReferencesPanel) componentSet.getComponent(ResourceUtil.getValue("KNTA_Resources", "REFERENCES_TAB_LABEL.TXT"));
    }

    protected com.solbevex.core.gui.beans.CLTabbedPane getTabPanel() {
        return (com.solbevex.core.gui.beans.CLTabbedPane) componentSet.getComponent("Tab Pane");
    }

    public ComponentSet getComponentSet() {
        return componentSet;
    }

}
