/*
 * A Swing panel, hosted in a CLDialogPane, lets the user edit old and new server and client base
 * paths and send them to an EnvironmentDetailInternalFrame. The constructor builds a GridBagLayout
 * form, routes the dialog's OK, Apply and Cancel buttons to actionPerformed, and registers the
 * panel as the auto-locking listener of all four text fields. Editing a field calls requestLock,
 * which moves the StateManager from BROWSE to EDIT and, while the flag is set, asks the parent for
 * a lock. Apply hands the four texts to parent.updateBasePaths, returns to BROWSE and passes the
 * panel back to the parent; OK applies only in EDIT, and Cancel releases the parent lock only
 * while the flag is still set. loadPanel fills the fields, seeding each new path with its old
 * value.
 */
package com.solbevex.env.gui;

import com.solbevex.core.db.LockException;
import com.solbevex.core.gui.CLDialogPane;
import com.solbevex.core.gui.CLOptionPane;
import com.solbevex.core.gui.DefaultState;
import com.solbevex.core.gui.StateException;
import com.solbevex.core.gui.StateManager;
import com.solbevex.core.gui.StatusBarStateChanger;
import com.solbevex.core.gui.beans.CLAutoLockingListener;
import com.solbevex.core.gui.beans.CLLabel;
import com.solbevex.core.gui.beans.CLPanel;
import com.solbevex.core.gui.beans.CLTextField;
import com.solbevex.core.util.FirstFocusSetupObject;
import com.solbevex.core.util.ResourceUtil;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.SwingConstants;

/**
 * Dialog panel to update the server and client base paths of an environment
 */

public class EnvUpdateBasePathsPanel extends CLPanel
    implements CLAutoLockingListener, ActionListener {
    /**
     * Created in the constructor with this panel as its plugin panel; callers reach it through
     * getDialog to show it.
     */
    private CLDialogPane dialog;
    /**
     * Receives the path update, lock requests while editing, and the unlock on cancel.
     */
    private EnvironmentDetailInternalFrame parent;
    /**
     * Built by setupStateManager, which registers the dialog's save button, so it can only be
     * created after dialog exists.
     */
    private StateManager stateManager;

    /**
     * BROWSE and EDIT are indexes into the state names {"Browse", "Edit"} given to DefaultState,
     * so their values must follow that array order.
     */
    public static final int BROWSE = 0;
    public static final int EDIT = 1;

    /**
     * Set from the constructor and cleared by apply, so after a first Apply neither later edits
     * nor Cancel touch the parent's lock.
     */
    private boolean parentNeedsLockOnEdit;

    private CLLabel messageLine1;
    private CLLabel messageLine2;
    private CLLabel oldServerBasePathLabel;
    private CLTextField oldServerBasePathTF;
    private CLLabel newServerBasePathLabel;
    private CLTextField newServerBasePathTF;
    private CLLabel oldClientBasePathLabel;
    private CLTextField oldClientBasePathTF;
    private CLLabel newClientBasePathLabel;
    private CLTextField newClientBasePathTF;

    private FirstFocusSetupObject firstFocus;

    /**
     * Construct panel
     *
     * @param parent frame whose base paths are updated
     * @param parentNeedsLockOnEdit whether the parent must be locked when editing starts
     */
    public EnvUpdateBasePathsPanel(EnvironmentDetailInternalFrame parent,
        boolean parentNeedsLockOnEdit) {
        setSize(700, 300);
        GridBagLayout gridBagLayout;
        GridBagConstraints c;
        gridBagLayout = new GridBagLayout();
        setLayout(gridBagLayout);

        //
        // Message Line 1
        //
        messageLine1 = new CLLabel();
        messageLine1.setComponentID("EnIfUpMessage");
        messageLine1.setText(
            ResourceUtil.getMessage(
                "KDLV_Messages",
                "UPDATE_BASE_PATH_INFO_ONE").getMessage());
        c = new GridBagConstraints();
        // REMAINDER ends the row after this label, so each message line spans the full width on
        // its own row.
        c.gridwidth = GridBagConstraints.REMAINDER;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.insets = new Insets(3, 3, 3, 3);
        ((GridBagLayout)getLayout()).setConstraints(messageLine1, c);
        add(messageLine1);

        //
        // Message Line 2
        //
        messageLine2 = new CLLabel();
        messageLine2.setComponentID("EnIfUpMessage");
        messageLine2.setText(
            ResourceUtil.getMessage(
                "KDLV_Messages",
                "UPDATE_BASE_PATH_INFO_TWO").getMessage());
        c = new GridBagConstraints();
        c.gridwidth = GridBagConstraints.REMAINDER;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.insets = new Insets(3, 3, 3, 3);
        ((GridBagLayout)getLayout()).setConstraints(messageLine2, c);
        add(messageLine2);

        //
        // Old Server Base Path Label
        //
        oldServerBasePathLabel = new CLLabel();
        oldServerBasePathLabel.setComponentID("EnIfUpOldserverbasepathlabel");
        oldServerBasePathLabel.setText(
            ResourceUtil.getValue(
                "KENV_Resources",
                "OLD_SERVER_BASE_PATH_PROMPT.TXT"));
        oldServerBasePathLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        c = new GridBagConstraints();
        // No gridwidth is set, so the label takes one cell at the start of the row and the text
        // field after it finishes the row.
        c.fill = GridBagConstraints.HORIZONTAL;
        c.insets = new Insets(3, 3, 3, 3);
        ((GridBagLayout)getLayout()).setConstraints(oldServerBasePathLabel, c);
        add(oldServerBasePathLabel);
        //
        // Old Server Base Path Text Field
        //
        oldServerBasePathTF = new CLTextField();
        oldServerBasePathTF.setComponentID("EnIfUpOldserverbasepathtextfield");
        c = new GridBagConstraints();
        c.gridwidth = GridBagConstraints.REMAINDER;
        // Only the text fields get weightx 1.0, so extra width goes to them while the
        // right-aligned labels keep their preferred width.
        c.weightx = 1.0D;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.insets = new Insets(3, 3, 3, 3);
        ((GridBagLayout)getLayout()).setConstraints(oldServerBasePathTF, c);
        add(oldServerBasePathTF);
        //
        // New Server Base Path Label
        //
        newServerBasePathLabel = new CLLabel();
        newServerBasePathLabel.setComponentID("EnIfUpNewserverbasepathlabel");
        newServerBasePathLabel.setText(
            ResourceUtil.getValue(
                "KENV_Resources",
                "NEW_SERVER_BASE_PATH_PROMPT.TXT"));
        newServerBasePathLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        c = new GridBagConstraints();
        c.fill = GridBagConstraints.HORIZONTAL;
        c.insets = new Insets(3, 3, 3, 3);
        ((GridBagLayout)getLayout()).setConstraints(newServerBasePathLabel, c);
        add(newServerBasePathLabel);
        //
        // New Server Base Path Text Field
        //
        newServerBasePathTF = new CLTextField();
        newServerBasePathTF.setComponentID("EnIfUpNewserverbasepathtextfield");
        c = new GridBagConstraints();
        c.gridwidth = GridBagConstraints.REMAINDER;
        c.weightx = 1.0D;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.insets = new Insets(3, 3, 3, 3);
        ((GridBagLayout)getLayout()).setConstraints(newServerBasePathTF, c);
        add(newServerBasePathTF);
        //
        // Old Client Base Path Label
        //
        oldClientBasePathLabel = new CLLabel();
        oldClientBasePathLabel.setComponentID("EnIfUpOldclientbasepathlabel");
        oldClientBasePathLabel.setText(
            ResourceUtil.getValue(
                "KENV_Resources",
                "OLD_CLIENT_BASE_PATH_PROMPT.TXT"));
        oldClientBasePathLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        c = new GridBagConstraints();
        c.fill = GridBagConstraints.HORIZONTAL;
        c.insets = new Insets(3, 3, 3, 3);
        ((GridBagLayout)getLayout()).setConstraints(oldClientBasePathLabel, c);
        add(oldClientBasePathLabel);
        //
        // Old Client Base Path Text Field
        //
        oldClientBasePathTF = new CLTextField();
        oldClientBasePathTF.setComponentID("EnIfUpOldclientbasepathtextfield");
        c = new GridBagConstraints();
        c.gridwidth = GridBagConstraints.REMAINDER;
        c.weightx = 1.0D;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.insets = new Insets(3, 3, 3, 3);
        ((GridBagLayout)getLayout()).setConstraints(oldClientBasePathTF, c);
        add(oldClientBasePathTF);
        //
        // New Client Base Path Label
        //
        newClientBasePathLabel = new CLLabel();
        newClientBasePathLabel.setComponentID("EnIfUpNewclientbasepathlabel");
        newClientBasePathLabel.setText(
            ResourceUtil.getValue(
                "KENV_Resources",
                "NEW_CLIENT_BASE_PATH_PROMPT.TXT"));
        newClientBasePathLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        c = new GridBagConstraints();
        c.fill = GridBagConstraints.HORIZONTAL;
        c.insets = new Insets(3, 3, 3, 3);
        ((GridBagLayout)getLayout()).setConstraints(newClientBasePathLabel, c);
        add(newClientBasePathLabel);
        //
        // New Client Base Path Text Field
        //
        newClientBasePathTF = new CLTextField();
        newClientBasePathTF.setComponentID("EnIfUpNewclientbasepathtextfield");
        c = new GridBagConstraints();
        c.gridwidth = GridBagConstraints.REMAINDER;
        c.weightx = 1.0D;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.insets = new Insets(3, 3, 3, 3);
        ((GridBagLayout)getLayout()).setConstraints(newClientBasePathTF, c);
        add(newClientBasePathTF);

        // Create the dialog and fill it with fields
        dialog = new CLDialogPane();
        // These action command strings are the ones actionPerformed compares against, so they must
        // stay identical in both places.
        dialog.getOkButton().setActionCommand("OK");
        dialog.getOkButton().addActionListener(this);
        // The dialog's save button is relabelled and used as the Apply button.
        dialog.getSaveButton().setText(
            ResourceUtil.getValue("KNTA_Resources", "APPLY_BUTTON_CAPTION.TXT"));
        dialog.getSaveButton().setActionCommand("APPLY");
        dialog.getSaveButton().addActionListener(this);
        dialog.getCancelButton().setActionCommand("CANCEL");
        dialog.getCancelButton().addActionListener(this);
        dialog.addPluginPanel(this);
        dialog.disableScroll();

        // Set the parent
        this.parent = parent;
        this.parentNeedsLockOnEdit = parentNeedsLockOnEdit;
        // Auto-locking is enabled on each field so that editing any of them calls back into
        // requestLock.
        oldServerBasePathTF.setAutoLockingEnabled(true);
        oldServerBasePathTF.addAutoLockingListener(this);
        newServerBasePathTF.setAutoLockingEnabled(true);
        newServerBasePathTF.addAutoLockingListener(this);
        oldClientBasePathTF.setAutoLockingEnabled(true);
        oldClientBasePathTF.addAutoLockingListener(this);
        newClientBasePathTF.setAutoLockingEnabled(true);
        newClientBasePathTF.addAutoLockingListener(this);

        // Setup the state manager for autolocking
        setupStateManager();
        // setState dereferences stateManager, so setupStateManager must run first; the BROWSE
        // status text it writes is then replaced by the init message below.
        setState(BROWSE);

        dialog.setStatusbarLabel(
            ResourceUtil.getMessage("KNTA_Messages", "STATUS_INIT_MESSAGE").getMessage());

    }

    /** Setup the state manager for autolocking. */
    public void setupStateManager() {
        // Index 0 is "Browse" and index 1 is "Edit", matching the BROWSE and EDIT constants.
        DefaultState d = new DefaultState(new String[] {"Browse", "Edit"});
        stateManager = new StateManager(d);

        // The changer is constructed with the dialog and no reference to it is kept by this panel.
        new StatusBarStateChanger(dialog);

        try {
            stateManager.addStateChild(
                dialog.getSaveButton(),
                new int[] {BROWSE, EDIT});
        }
        catch (StateException se) {
            // A failure here is shown to the user instead of being thrown, so construction of the
            // panel still completes.
            CLOptionPane.showMessageDialog(this, se);
        }
    }

    /**
     * Sets the state of this panel and updates the status bar
     *
     * @param state the new state (BROWSE or EDIT)
     */
    private void setState(int state) {

        stateManager.setState(state);
        // The BROWSE text is the apply message joined with the success message, the same text
        // apply writes after an update.
        if (state == BROWSE) {
            dialog.setStatusbarLabel(
                (ResourceUtil.getMessage("KNTA_Messages", "STATUS_ACTION_APPLY").getMessage()) +
                (ResourceUtil.getMessage("KNTA_Messages", "STATUS_SUCCESS").getMessage()));
        }
        else {
            dialog.setStatusbarLabel(
                ResourceUtil.getMessage("KNTA_Messages", "STATUS_DEFAULT").getMessage());
        }
    }

    /**
     * Implementation of the CLAutoLockingListener interface
     *
     * @param source the component requesting the lock
     * @exception LockException On Error
     */
    public void requestLock(Object source)
        throws com.solbevex.core.db.LockException {
        // Called whenever someone starts editing the panel.
        // Switches to edit mode and locks the parent if required.
        if (stateManager.getState() == BROWSE) {
            // Only the first edit changes the state; while already in EDIT further lock requests
            // leave the state alone.
            setState(EDIT);
        }
        if (parentNeedsLockOnEdit) {
            // The state has already switched to EDIT before this call, so a LockException thrown
            // by the parent propagates to the caller with the panel left in EDIT.
            parent.requestLock(this);
        }
    }

    /**
     * Handle button clicks
     *
     * @param e the button event
     */
    public void actionPerformed(ActionEvent e) {
        String c = e.getActionCommand();
        // Commands other than OK, APPLY and CANCEL are ignored.
        if (c.equals("OK")) {
            ok();
        }
        else if (c.equals("APPLY")) {
            apply();
        }
        else if (c.equals("CANCEL")) {
            cancel();
        }
    }

    /** OK Button clicked */
    private void ok() {
        // In BROWSE nothing has changed since the last apply or load, so OK just closes the dialog
        // without calling the parent.
        if (stateManager.getState() == EDIT) {
            apply();
        }
        dialog.hideDialogPane();
    }

    /** Apply Button clicked. Update parent. */
    private void apply() {
        // The raw field texts are passed as they stand; no check for empty or unchanged paths is
        // made here.
        parent.updateBasePaths(oldServerBasePathTF.getText(),
            newServerBasePathTF.getText(),
            oldClientBasePathTF.getText(),
            newClientBasePathTF.getText());
        // For example, after one Apply a later Cancel takes the else branch and only hides the
        // dialog, and new edits no longer request a parent lock.
        parentNeedsLockOnEdit = false;
        // The state manager is set directly rather than through setState, and the same status text
        // that setState would write for BROWSE is set explicitly below.
        stateManager.setState(BROWSE);
        dialog.setStatusbarLabel(
            (ResourceUtil.getMessage("KNTA_Messages", "STATUS_ACTION_APPLY").getMessage()) +
                (ResourceUtil.getMessage("KNTA_Messages", "STATUS_SUCCESS").getMessage()));
        // The panel is handed back to the parent after the update, which happens after the state
        // has returned to BROWSE.
        parent.loadUpdatePathsPanel(this);
    }

    /** Cancel Button clicked. Unlock parent */
    private void cancel() {
        // The lock is released only while parentNeedsLockOnEdit is still true, i.e. a lock was
        // required and no Apply has cleared the flag.
        if (parentNeedsLockOnEdit) {
            // Release the lock
            parent.setState(2);
            // The parent's state is changed first and unlock is called afterwards, before the
            // dialog is hidden.
            parent.unlock();
            dialog.hideDialogPane();
        }
        else {
            dialog.hideDialogPane();
        }
    }

    /** Load the Panel with Data. The new paths start out as the old ones. */
    public void loadPanel(String oldServerBasePath, String oldClientBasePath) {
        // Each new field starts equal to its old field, so pressing Apply without edits sends
        // identical old and new pairs to the parent.
        oldServerBasePathTF.setText(oldServerBasePath);
        newServerBasePathTF.setText(oldServerBasePath);
        oldClientBasePathTF.setText(oldClientBasePath);
        newClientBasePathTF.setText(oldClientBasePath);
    }

    /**
     * Get the Dialog for this Panel
     *
     * @return - dialog associated with this record
     */
    public CLDialogPane getDialog() {
        // The same dialog instance created in the constructor is returned on every call.
        return dialog;
    }

}
