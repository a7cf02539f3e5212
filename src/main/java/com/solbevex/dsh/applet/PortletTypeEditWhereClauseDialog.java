/*
 * The dialog edits a query's WHERE clause for a PortletTypeWhereFilterPanel. init loads the
 * trimmed text, sets view-only or edit mode, records the parent and shows the dialog; it must run
 * before anything else. The text area's lock request goes through requestLock, which sets the
 * dirty flag, enables Apply and passes the request to the parent. Apply hands the trimmed text to
 * setWhereClause. OK applies outside view-only mode and hides. Cancel releases the lock only when
 * nothing was applied.
 */
package com.solbevex.dsh.applet;

import com.solbevex.core.db.LockException;
import com.solbevex.core.gui.CLDialogPane;
import com.solbevex.core.gui.beans.CLAutoLockingListener;
import com.solbevex.core.gui.beans.CLLabel;
import com.solbevex.core.gui.beans.CLPanel;
import com.solbevex.core.gui.beans.CLTextArea;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.wf.gui.LayoutConstructor;

import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Dialog to Edit The Where Section of a Query
 */

public class PortletTypeEditWhereClauseDialog extends CLDialogPane
    implements
        ActionListener,
        CLAutoLockingListener {
    CLPanel wherePanel;
    CLTextArea whereTA;
    /**
     * Null until init; doApply and both lock methods call it.
     */
    PortletTypeWhereFilterPanel parent;

    public PortletTypeEditWhereClauseDialog() {
        setLayout(new GridBagLayout());

        LayoutConstructor layout = new LayoutConstructor(this);
        getOkButton().addActionListener(this);
        getOkButton().setActionCommand(PortletTypeEditWhereClauseDialog.ACTION_OK);
        getCancelButton().addActionListener(this);
        getCancelButton().setActionCommand(PortletTypeEditWhereClauseDialog.ACTION_CANCEL);
        getSaveButton().addActionListener(this);
        getSaveButton().setActionCommand(PortletTypeEditWhereClauseDialog.ACTION_APPLY);
        getSaveButton().setText(ResourceUtil.getValue(
                "KNTA_Resources",
                "APPLY_BUTTON_CAPTION.TXT"));
        wherePanel = new CLPanel();
        wherePanel.setBevelStyle(2);
        wherePanel.setComponentID("WhereClause");
        wherePanel.setLayout(new GridBagLayout());
        LayoutConstructor whereLayout = new LayoutConstructor(wherePanel);
        layout.add(wherePanel, 0, 1, 1.0, 1.0, 101, 98);

        CLLabel label =
                new CLLabel(ResourceUtil.getValue(
                        "KNTA_Resources",
                        "WHERE_CLAUSE_PROMPT.TXT"));

        whereLayout.add(label, 0, 1, 0.0, 0.0, 119, 110);
        whereTA = new CLTextArea();
        whereTA.setBounds(0, 0, 20, 40);
        whereTA.setRows(6);
        // Auto-locking makes the first keystroke call requestLock here; unlike the FROM dialog, no
        // length limit is set.
        whereTA.setAutoLockingEnabled(true);
	    
        whereLayout.add(whereTA, 0, 1, 1.0, 1.0, 101, 98);
    }

    public void actionPerformed(ActionEvent e) {
        String cmd = e.getActionCommand();

        if (cmd.equals(PortletTypeEditWhereClauseDialog.ACTION_CANCEL)) {
            doCancel();
        } else if (cmd.equals(PortletTypeEditWhereClauseDialog.ACTION_OK)) {
            doOk();
        } else if (cmd.equals(PortletTypeEditWhereClauseDialog.ACTION_APPLY)) {
            doApply();
        }
    }

    protected void doCancel() {
        // The lock is kept once any Apply has sent text to the parent; it is released only when
        // nothing was ever applied.
        if (!applied) {
            releaseLock(whereTA);
        }

        setVisible(false);
    }

    protected void doOk() {
        if (!viewOnly) {
            doApply();
        }

        setVisible(false);
    }

    protected void doApply() {
        // The text is trimmed, so "  x = 1  " reaches the parent as "x = 1".
        parent.setWhereClause(whereTA.getText().trim());
        applied = true;
        dirty = false;
        updateState();
    }

    public void setVisible(boolean visible) {
        if (visible) {
            if (viewOnly) {
                showDialogPane(ResourceUtil.getValue(
                        "KNTA_Resources",
                        "VIEW_WHERE_CLAUSE_DIALOG_TITLE.TXT"), 650, 450);
            } else {
                showDialogPane(ResourceUtil.getValue(
                        "KNTA_Resources",
                        "EDIT_WHERE_CLAUSE_DIALOG_TITLE.TXT"), 650, 450);
            }
        } else {
            hideDialogPane();
        }
    }

    protected void init(String w, boolean vo,
            PortletTypeWhereFilterPanel wP) {
        // w must not be null, since it is trimmed before display.
        whereTA.setText(w.trim());
        viewOnly = vo;
        whereTA.addAutoLockingListener(this);

        if (viewOnly) {
            whereTA.setEditable(false);
            getOkButton().setEnabled(true);
            // View-only disables Apply outright, while OK stays enabled to close the dialog.
            getSaveButton().setEnabled(false);
        } else {
            whereTA.setEditable(true);
            getOkButton().setEnabled(true);
            // The dirty flag survives from earlier use, and updateState sets Apply to match it.
            updateState();
        }

        parent = wP;
        setVisible(true);
    }

    /**
     * Dirty is set before the lock is forwarded, so Apply turns on even when the parent's request
     * throws.
     */
    public void requestLock(Object source) throws LockException {
        dirty = true;
        updateState();
        parent.requestLock(source);
    }

    private void updateState() {
        if (dirty) {
            getSaveButton().setEnabled(true);
        } else {
            getSaveButton().setEnabled(false);
        }
    }

    public void releaseLock(Object source) {
        // Only Cancel calls this, and only on a dialog that never applied.
        parent.releaseLock(source);
    }
    /**
     * Never reset after the first Apply, so later Cancels keep the lock.
     */
    boolean applied = false;
    boolean dirty = false;
    boolean viewOnly = false;
    private static String ACTION_OK = "OK";
    private static String ACTION_CANCEL = "CANCEL";
    private static String ACTION_APPLY = "APPLY";
 }
