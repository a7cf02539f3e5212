/*
 * The dialog edits a FROM clause and returns it to a PortletTypeSelectFromPanel. init must run
 * first: it loads the text, sets the mode, records the parent and shows the dialog. Typing in the
 * text area fires requestLock, which marks the dialog dirty, enables Apply and forwards the lock
 * request to the parent. Apply writes the trimmed text to the parent. OK applies unless view-only
 * and then hides. Cancel releases the lock only when nothing was applied.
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
 * Dialog to edit the from clause
 */
public class PortletTypeEditFromClauseDialog extends CLDialogPane
    implements
        ActionListener,
        CLAutoLockingListener {
    protected CLPanel fromPanel;
    protected CLTextArea fromTA;
    /**
     * Null until init; doApply, requestLock and releaseLock all call it.
     */
    protected PortletTypeSelectFromPanel parent;

    public PortletTypeEditFromClauseDialog() {
        setLayout(new GridBagLayout());
        LayoutConstructor layout = new LayoutConstructor(this);
        getOkButton().addActionListener(this);
        getOkButton().setActionCommand(ACTION_OK);
        getCancelButton().addActionListener(this);
        getCancelButton().setActionCommand(ACTION_CANCEL);
        getSaveButton().addActionListener(this);
        getSaveButton().setActionCommand(ACTION_APPLY);
        getSaveButton().setText(ResourceUtil.getValue(
                "KNTA_Resources",
                "APPLY_BUTTON_CAPTION.TXT"));
        fromPanel = new CLPanel();
        fromPanel.setBevelStyle(2);
        fromPanel.setComponentID("FromClause");
        
        fromPanel.setLayout(new GridBagLayout());
        LayoutConstructor fromLayout = new LayoutConstructor(fromPanel);
        layout.add(fromPanel, 0, 1, 1.0, 1.0, 101, 98);
        CLLabel label =
                new CLLabel(ResourceUtil.getValue(
                        "KNTA_Resources",
                        "FROM_CLAUSE_PROMPT.TXT"));
        fromLayout.add(label, 0, 1, 0.0, 0.0, 119, 110);
        fromTA = new CLTextArea();
        fromTA.setBounds(0, 0, 20, 40);
        fromTA.setRows(6);
        fromTA.setLengthConstraintEnabled(true);
        // Limits the clause to 4000 characters.
        fromTA.setLengthConstraint(4000);
        // With auto-locking on, the first edit calls requestLock on this dialog, which marks it
        // dirty.
        fromTA.setAutoLockingEnabled(true);
        fromLayout.add(fromTA, 0, 1, 1.0, 1.0, 101, 98);
    }

    public void actionPerformed(ActionEvent e) {
        String cmd = e.getActionCommand();

        if (cmd.equals(ACTION_CANCEL)) {
            doCancel();
        } else if (cmd.equals(ACTION_OK)) {
            doOk();
        } else if (cmd.equals(ACTION_APPLY)) {
            doApply();
        }
    }

    protected void doCancel() {
        // After any Apply the parent holds the edited text, so the lock is kept; only a dialog
        // that never applied releases it.
        if (!applied) {
            releaseLock(fromTA);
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
        // Surrounding whitespace is dropped, so "  a, b  " is stored as "a, b".
        parent.setFromClause(fromTA.getText().trim());
        applied = true;
        dirty = false;
        updateState();
    }

    public void setVisible(boolean visible) {
        if (visible) {
            if (viewOnly) {
                showDialogPane(ResourceUtil.getValue(
                        "KNTA_Resources",
                        "VIEW_FROM_CLAUSE_DIALOG_TITLE.TXT"), 650, 450);
            } else {
                showDialogPane(ResourceUtil.getValue(
                        "KNTA_Resources",
                        "EDIT_FROM_CLAUSE_DIALOG_TITLE.TXT"), 650, 450);
            }
        } else {
            hideDialogPane();
        }
    }

    protected void init(String w,
                        boolean vo,
                        PortletTypeSelectFromPanel fromPanel) {
        // w must be non-null, since it is trimmed before display.
        fromTA.setText(w.trim());
        viewOnly = vo;
        fromTA.addAutoLockingListener(this);

        if (viewOnly) {
            fromTA.setEditable(false);
            getOkButton().setEnabled(true);
            // In view-only mode Apply stays disabled whatever the dirty flag says; OK then only
            // hides.
            getSaveButton().setEnabled(false);
        } else {
            fromTA.setEditable(true);
            getOkButton().setEnabled(true);
            // dirty is not reset here, so Apply reflects whatever state the last edit or apply
            // left.
            updateState();
        }

        parent = fromPanel;
        setVisible(true);
    }

    /**
     * Marks the dialog dirty before forwarding, so Apply is enabled even if the parent's lock
     * request throws.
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
        parent.releaseLock(source);
    }

    /**
     * Set by the first Apply and never cleared, so every later Cancel keeps the lock.
     */
    private boolean applied = false;
    private boolean dirty = false;
    private boolean viewOnly = false;
    private final static String ACTION_OK = "OK";
    private final static String ACTION_CANCEL = "CANCEL";
    private final static String ACTION_APPLY = "APPLY";
 }
