/*
 * Lets the user choose which time sheet policy is the global one, showing the current global
 * policy in an auto-complete field and moving the global flag to the chosen policy on Save or OK.
 * Editing the field fires requestLock through the auto-locking listener, which moves the state
 * manager from READY_EDIT to READY_SAVE. saveGlobalTimeSheetPolicy acts only in READY_SAVE. It
 * locks and loads both the old and the new policy, clears the old policy's flag, sets the new
 * one's, saves both, and then returns to READY_EDIT. Users who fail the unlock permission check
 * start in BROWSE, with the field disabled and a read-only status message.
 */
package com.solbevex.tmg.client;

import com.solbevex.core.arch.Home;
import com.solbevex.core.client.SessionManager;
import com.solbevex.core.db.LockException;
import com.solbevex.core.gui.CLDialogPane;
import com.solbevex.core.gui.CLOptionPane;
import com.solbevex.core.gui.DefaultState;
import com.solbevex.core.gui.StateException;
import com.solbevex.core.gui.StateManager;
import com.solbevex.core.gui.StatusBarStateChanger;
import com.solbevex.core.gui.beans.CLAutoCompTextField;
import com.solbevex.core.gui.beans.CLAutoLockingListener;
import com.solbevex.core.gui.beans.CLButton;
import com.solbevex.core.gui.beans.CLLabel;
import com.solbevex.core.gui.beans.CLPanel;
import com.solbevex.core.server.AppException;
import com.solbevex.core.util.CLLayout;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.InvalidDataException;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.rmi.RemoteException;
import com.solbevex.tmg.bean.TimeSheetPolicy;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class GlobalTimeSheetPolicySetupDialog extends CLDialogPane
    implements CLAutoLockingListener,ActionListener {

    /**
     * Created in the constructor before setupStateManager runs, because that method registers it
     * as a state child.
     */
    private StatusBarStateChanger statusBarStateChanger = null;

    /**
     * Width and height handed to the parent's showDialogPane when the dialog opens.
     */
    protected static final int DIALOG_WIDTH = 630;
    protected static final int DIALOG_HEIGHT = 180;

    private CLPanel dialogPanel;
    private CLAutoCompTextField timeSheetPolicyNameAutoCompTextField;
    private CLButton okButton;
    private CLButton cancelButton;
    private CLButton saveButton;

    /**
     * ID of the policy currently flagged as global: read in the constructor and read again from
     * the server after each successful save, so the next save clears the flag on the right policy.
     */
    protected CodeString currentGlobalPolicyID;
    protected StateManager stateManager;

    /**
     * Indices into the three state names given to DefaultState in setupStateManager, in the same
     * order: 0 is "Browse", 1 "Ready to Edit", 2 "Ready to Save".
     */
    private static final int BROWSE = 0;
    private static final int READY_EDIT = 1;
    private static final int READY_SAVE = 2;

    public GlobalTimeSheetPolicySetupDialog() throws RemoteException, AppException {

        setLayout(new BorderLayout(5,5));
        this.dialogPanel = new CLPanel();
        CLLayout clLayout = new CLLayout(dialogPanel);
        this.add(BorderLayout.CENTER,this.dialogPanel);

        CLLabel policyTextOneLabel = new CLLabel();
        policyTextOneLabel.setText(ResourceUtil.getValue("KTMG_Resources","RESOURCE_USE_GLOBAL_TS_POLICY.TXT"));

        CLLabel policyNameLabel = new CLLabel();
        policyNameLabel.setText(ResourceUtil.getValue("KTMG_Resources","TIME_SHEET_POLICY_PROMPT.TXT"));

        this.timeSheetPolicyNameAutoCompTextField = new CLAutoCompTextField();

        clLayout.add(policyTextOneLabel,1,1,5,1,2,17);
        clLayout.add(new CLLabel("  "),1,2,5,1,0,17);
        clLayout.add(policyNameLabel,1,3,1,1,0,17);
        clLayout.add(this.timeSheetPolicyNameAutoCompTextField,2,3,4,1,1.0,0.0,2,17);


        statusBarStateChanger = new StatusBarStateChanger(this);

        policyNameLabel.setRequired(true);

        setDialogTitle(ResourceUtil.getValue("KTMG_Resources","SET_GLOBAL_TS_POLICY.TXT"));


        // The field starts out showing the current global policy, so until the user edits it a
        // save would re-apply the same policy.
        this.currentGlobalPolicyID = SessionManager.TMGPlugin.getGlobalTimeSheetPolicy();

        this.timeSheetPolicyNameAutoCompTextField.setData(this.currentGlobalPolicyID);
        this.timeSheetPolicyNameAutoCompTextField.setCompName("RsWbQpPolicyAutoComp");
        this.timeSheetPolicyNameAutoCompTextField.setPlugin(SessionManager.riPlugin);
        this.timeSheetPolicyNameAutoCompTextField.setLabelName(policyNameLabel);

        // Order matters: setupStateManager registers saveButton and statusBarStateChanger and may
        // call setState, so both must exist before it runs.
        setupButtons();
        setupAutoLocking();
        setupStateManager();
    }

    public void showDialogPane() {
        super.showDialogPane(DIALOG_WIDTH,DIALOG_HEIGHT);
    }


    /**
     * Called by the policy field through the listener added in setupAutoLocking; only the
     * READY_EDIT to READY_SAVE move happens here, so in BROWSE or READY_SAVE the call changes
     * nothing and throws nothing.
     */
    public void requestLock(Object source) throws LockException {
        if (stateManager.getState() == READY_EDIT) setState(READY_SAVE);
    }

    /**
     * Dispatches on the identity of the event source against the three buttons stored by
     * setupButtons; events from any other source are ignored.
     */
    public void actionPerformed(ActionEvent e) {
        Object source = e.getSource();
        if (source == cancelButton) cancelButton_actionPerformed(e);
        else if (source == saveButton) saveButton_actionPerformed(e);
        else if (source == okButton) okButton_actionPerformed(e);
    }


    /**
     * Does nothing unless an edit has put the dialog in READY_SAVE, so a Save or OK press without
     * an edit leaves the server untouched; lock failures are rethrown as they are, while remote
     * and invalid-data failures are wrapped in AppException.
     */
    protected void saveGlobalTimeSheetPolicy()
        throws AppException, LockException {

        TimeSheetPolicy currentGlobalTsp = null;
        TimeSheetPolicy newGlobalTsp = null;
        // Only save if in the Ready to Save state
        if (stateManager.getState()==READY_SAVE) {
            try {
                // Validates the typed value first so that getCodeString below reads a resolved
                // policy; a bad entry ends in InvalidDataException before anything is locked.
                if(!this.timeSheetPolicyNameAutoCompTextField.isDataValidated())
                    this.timeSheetPolicyNameAutoCompTextField.validateData();

                // The old policy is locked before the new one is loaded, so if the second lock
                // fails the catch blocks still find the first lock held and release it.
                currentGlobalTsp = (TimeSheetPolicy) Home.load(TimeSheetPolicy.class,this.currentGlobalPolicyID.getCodeAsInteger(),SessionManager.serverCon);
                currentGlobalTsp.lock(SessionManager.serverCon);
                newGlobalTsp = (TimeSheetPolicy) Home.load(TimeSheetPolicy.class, this.timeSheetPolicyNameAutoCompTextField.getCodeString().getCodeAsInteger(), SessionManager.serverCon);
                newGlobalTsp.lock(SessionManager.serverCon);

                // Set fields on TS Policy
                currentGlobalTsp.setGlobalPolicyFlag("N");

                // For example, if policy 5 was global and the user picks policy 9, policy 5 is
                // saved with flag "N" and policy 9 with flag "Y".
                newGlobalTsp.setGlobalPolicyFlag("Y");
                
                // Save both Time Sheet Policies
                Home.save(currentGlobalTsp, SessionManager.serverCon);
                Home.save(newGlobalTsp, SessionManager.serverCon);
                // Going back to READY_EDIT means a second save needs a fresh edit to fire
                // requestLock again.
                setState(READY_EDIT);

                this.currentGlobalPolicyID = SessionManager.TMGPlugin.getGlobalTimeSheetPolicy();
            }
            catch(LockException le) {
                // Save was not successful, so unlock the objects again.
                if ( currentGlobalTsp != null && currentGlobalTsp.isLocked()) currentGlobalTsp.unlock();
                // Every failure releases held locks; remote or invalid-data failures are
                // wrapped as AppException after unlocking.
                if ( newGlobalTsp != null && newGlobalTsp.isLocked()) newGlobalTsp.unlock();
                // Rethrown unwrapped so the button handlers can tell a lock conflict apart from
                // other failures and call showLockError.
                throw le;
            } catch (RemoteException re) {
                if ( currentGlobalTsp != null && currentGlobalTsp.isLocked()) currentGlobalTsp.unlock();
                if ( newGlobalTsp != null && newGlobalTsp.isLocked()) newGlobalTsp.unlock();
                // Every catch releases whichever of the two policies is still locked before
                // passing the failure on; a null variable means that load never happened.
                throw new AppException(re);
            } catch (InvalidDataException ide) {
                if ( currentGlobalTsp != null && currentGlobalTsp.isLocked()) currentGlobalTsp.unlock();
                if ( newGlobalTsp != null && newGlobalTsp.isLocked()) newGlobalTsp.unlock();
                throw new AppException(ide);
            } catch (AppException ae) {
                if ( currentGlobalTsp != null && currentGlobalTsp.isLocked()) currentGlobalTsp.unlock();
                if ( newGlobalTsp != null && newGlobalTsp.isLocked()) newGlobalTsp.unlock();
                throw ae;
            }
        }
    }


    /**
     * Reports the outcome on the status bar, and on success that message replaces the default text
     * set by setState(READY_EDIT).
     */
    void saveButton_actionPerformed(ActionEvent e) {
        try {
            saveGlobalTimeSheetPolicy();
            // Set completion message to status bar
            setStatusbarLabel(
                new StringBuffer()
                    .append(ResourceUtil.getMessage("KNTA_Messages", "STATUS_ACTION_SAVE").getMessage())
                    .append(ResourceUtil.getMessage("KNTA_Messages", "STATUS_SUCCESS").getMessage())
                    .toString());
        } catch (LockException le) {
            // Handle lock exception separately
            showLockError();
        } catch (AppException ae) {
            // Set completion message to status bar
            setStatusbarLabel(
                new StringBuffer()
                    .append(ResourceUtil.getMessage("KNTA_Messages", "STATUS_ACTION_SAVE").getMessage())
                    .append(ResourceUtil.getMessage("KNTA_Messages", "STATUS_FAILED").getMessage())
                    .toString());
        }

    }

    /**
     * The dialog closes only when the save did not throw, which includes the case where no edit
     * was made and the save did nothing; on failure it stays open with an error on the status bar.
     */
    void okButton_actionPerformed(ActionEvent e) {
        try {
            saveGlobalTimeSheetPolicy();
            cancelButton_actionPerformed(e);
        } catch (LockException le) {
            // Handle lock exception separately
            showLockError();
        } catch (AppException ae) {
            // Set completion message to status bar
            setStatusbarLabel(
                new StringBuffer()
                    .append(ResourceUtil.getMessage("KNTA_Messages", "STATUS_ACTION_OK").getMessage())
                    .append(ResourceUtil.getMessage("KNTA_Messages", "STATUS_FAILED").getMessage())
                    .toString());
        }
    }

    protected void showLockError() {
        setStatusbarLabel(ResourceUtil.getValue("KTMG_Resources","SAVE_GLOBAL_TS_POLICY_LOCK_ERROR.TXT"));
    }

    void cancelButton_actionPerformed(ActionEvent e) {
        hideDialogPane();
    }


    protected void setupButtons() {
        this.okButton = getOkButton();
        this.saveButton = getSaveButton();
        this.cancelButton = getCancelButton();
        this.okButton.addActionListener(this);
        this.saveButton.addActionListener(this);
        this.cancelButton.addActionListener(this);
    }

    /**
     * The state manager enables or disables its registered children according to the current
     * state; the int arrays map states for each child.
     */
    private void setupStateManager() {
        DefaultState d = new DefaultState(new String[] {"Browse", "Ready to Edit","Ready to Save"});
        stateManager = new StateManager(d);
        try {
            stateManager.addStateChild(saveButton,new int[] {BROWSE,0,READY_EDIT});
            stateManager.addStateChild(statusBarStateChanger,new int[] {READY_EDIT,0,0});

            // Users who pass the unlock permission check start in READY_EDIT; the others get the
            // policy field set to state 0 and the dialog put in BROWSE.
            if (SessionManager.canUserUnlock(1263))
                setState(READY_EDIT);
            else {
                this.timeSheetPolicyNameAutoCompTextField.setState(0);
                setState(BROWSE);
            }
        } catch (StateException c) {
            // A StateException skips the remaining setup and is shown to the user in a message
            // dialog.
            CLOptionPane.showMessageDialog(this,c);
        }
    }
    /**
     * Without this registration requestLock is never called, the state never reaches READY_SAVE,
     * and Save or OK never write anything.
     */
    protected void setupAutoLocking() {
        // Set the autolocking on for the policy field
        this.timeSheetPolicyNameAutoCompTextField.setAutoLockingEnabled(true);
        // Register the locking listeners
        this.timeSheetPolicyNameAutoCompTextField.addAutoLockingListener(this);

    }
    /**
     * Every state change also resets the status bar: BROWSE shows the read-only message and the
     * other two states show the default message.
     */
    private void setState(int state) {
        stateManager.setState(state);
        if (state == BROWSE)
            this.setStatusbarLabel(ResourceUtil.getMessage("KNTA_Messages","STATUS_READONLY").getMessage());
        else
            this.setStatusbarLabel(ResourceUtil.getMessage("KNTA_Messages","STATUS_DEFAULT").getMessage());
    }

}
