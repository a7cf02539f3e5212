package com.solbevex.env.gui;

import com.solbevex.core.client.BaseBoss;
import com.solbevex.core.db.LockException;
import com.solbevex.core.gui.CLDialogPane;
import com.solbevex.core.gui.CLOptionPane;
import com.solbevex.core.gui.StateListener;
import com.solbevex.core.gui.beans.CLAutoLockingListener;
import com.solbevex.core.gui.beans.CLCommonGuiMethods;
import com.solbevex.core.gui.beans.CLLabel;
import com.solbevex.core.gui.beans.CLPanel;
import com.solbevex.core.gui.beans.CLPasswordField;
import com.solbevex.core.gui.beans.CLTextField;
import com.solbevex.core.gui.beans.CLYesNoBG;
import com.solbevex.core.util.CapsuleUtils;
import com.solbevex.core.util.InvalidDataException;
import com.solbevex.core.util.MessageFormatter;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.env.capsule.EnvAppCodeCapsule;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.SwingConstants;

/**
 * Dialog panel for one app code of an environment: the code, its name and description, and the
 * server, client and database settings it uses. Row -1 is a new line (added to the list on OK or
 * Add), any other row edits that line of the app codes panel in place. The first edit of a stored
 * line locks the environment through the detail frame.
 */
public class EnvAppCodeDetailPanel extends CLPanel implements ActionListener, CLAutoLockingListener {

    private EnvAppCodesPanel appCodesPanel;
    private EnvAppCodeCapsule capsule;
    private int row;
    private CLDialogPane dialog;
    private boolean viewOnly;
    /** true once an edit was made in the dialog */
    private boolean changed = false;
    /** true when this dialog asked the detail frame for its lock, so cancel gives it back */
    private boolean lockedParent = false;
    /** true once a line was added with Add, so cancel leaves the frame dirty */
    private boolean lineAdded = false;

    /** indexed by EnvAppCodeCapsule column */
    private CLCommonGuiMethods[] screenComponents;
    private CLTextField appCodeTF;

    public EnvAppCodeDetailPanel(EnvAppCodesPanel panel, EnvAppCodeCapsule cap, int row) {
        this.appCodesPanel = panel;
        this.capsule = cap;
        this.row = row;
        this.viewOnly = panel.isViewOnly();
        // addApp and copyApp lock the frame before opening a new line, so cancel releases it.
        this.lockedParent = (row == -1) && panel.isParentNeedsLockOnEdit();

        // Only columns passed to addField get a component. The other slots stay null, and the
        // state loop below skips them.
        screenComponents = new CLCommonGuiMethods[EnvAppCodeCapsule.COL_INFO.length];
        setLayout(new GridBagLayout());

        // The first argument of each addField is the capsule column, not the screen position. Rows
        // appear in call order, so the client base path (13) sits above the client user name (11).
        appCodeTF = newTextField("EnIfApAppCode", 30);
        addField(5, ResourceUtil.getValue("KENV_Resources", "APP_CODE_PROMPT.TXT"), appCodeTF, true);
        addField(6, ResourceUtil.getValue("KENV_Resources", "APP_NAME_PROMPT.TXT"), newTextField("EnIfApAppName", 80), false);
        addField(18, ResourceUtil.getValue("KNTA_Resources", "DESCRIPTION_PROMPT.TXT"), newTextField("EnIfApDescription", 240), false);
        addField(19, ResourceUtil.getValue("KNTA_Resources", "ENABLED_PROMPT.TXT"), newYesNo("EnIfApEnabled"), false);
        addField(8, ResourceUtil.getValue("KENV_Resources", "SERVER_BASE_PATH_PROMPT.TXT"), newTextField("EnIfApServerBasePath", 200), false);
        addField(9, ResourceUtil.getValue("KENV_Resources", "SERVER_USERNAME_PROMPT.TXT"), newTextField("EnIfApServerUsername", 80), false);
        addField(10, ResourceUtil.getValue("KENV_Resources", "SERVER_PASSWORD_PROMPT.TXT"), newPasswordField("EnIfApServerPassword"), false);
        addField(13, ResourceUtil.getValue("KENV_Resources", "CLIENT_BASE_PATH_PROMPT.TXT"), newTextField("EnIfApClientBasePath", 200), false);
        addField(11, ResourceUtil.getValue("KENV_Resources", "CLIENT_USERNAME_PROMPT.TXT"), newTextField("EnIfApClientUsername", 80), false);
        addField(12, ResourceUtil.getValue("KENV_Resources", "CLIENT_PASSWORD_PROMPT.TXT"), newPasswordField("EnIfApClientPassword"), false);
        addField(17, ResourceUtil.getValue("KENV_Resources", "DB_NAME_PROMPT.TXT"), newTextField("EnIfApDbName", 80), false);
        addField(14, ResourceUtil.getValue("KENV_Resources", "DB_USERNAME_PROMPT.TXT"), newTextField("EnIfApDbUsername", 80), false);
        addField(15, ResourceUtil.getValue("KENV_Resources", "DB_PASSWORD_PROMPT.TXT"), newPasswordField("EnIfApDbPassword"), false);
        addField(16, ResourceUtil.getValue("KENV_Resources", "DB_LINK_PROMPT.TXT"), newTextField("EnIfApDbLink", 80), false);

        // Runs after every addField so each shown column is filled from the capsule.
        BaseBoss.populateComponents(screenComponents, capsule.getCapsuleFields());

        dialog = new CLDialogPane();
        dialog.getOkButton().setActionCommand("OK");
        dialog.getOkButton().addActionListener(this);
        // The save button adds a new line and keeps the dialog open for the next one.
        dialog.getSaveButton().setActionCommand("ADD");
        dialog.getSaveButton().setText(ResourceUtil.getValue("KNTA_Resources", "ADD_BUTTON_CAPTION.TXT"));
        dialog.getSaveButton().addActionListener(this);
        // Add exists only for new lines; a stored line is saved with OK alone.
        dialog.getSaveButton().setEnabled(row == -1 && !viewOnly);
        dialog.getCancelButton().setActionCommand("CANCEL");
        dialog.getCancelButton().addActionListener(this);
        dialog.addPluginPanel(this);
        dialog.disableScroll();
        dialog.setComponentToFocus(appCodeTF);

        // A stored line keeps its code: other lines and packages refer to it.
        for (int i = 0; i < screenComponents.length; i++) {
            if (screenComponents[i] != null)
                ((StateListener) screenComponents[i]).setState(viewOnly ? 0 : 1);
        }
        // Runs after the loop, which would otherwise set the code field back to the editable
        // state.
        if (row != -1)
            appCodeTF.setState(0);
    }

    private CLTextField newTextField(String id, int length) {
        CLTextField tf = new CLTextField();
        tf.setComponentID(id);
        // The limit is the length given for each field, for example 30 for the app code. Password
        // fields get no limit.
        tf.setLengthConstraintEnabled(true);
        tf.setLengthConstraint(length);
        tf.setAutoLockingEnabled(true);
        tf.addAutoLockingListener(this);
        return tf;
    }

    private CLPasswordField newPasswordField(String id) {
        CLPasswordField pf = new CLPasswordField();
        pf.setComponentID(id);
        pf.setAutoLockingEnabled(true);
        pf.addAutoLockingListener(this);
        return pf;
    }

    private CLYesNoBG newYesNo(String id) {
        CLYesNoBG bg = new CLYesNoBG("Y");
        bg.setComponentID(id);
        bg.setAutoLockingEnabled(true);
        bg.addAutoLockingListener(this);
        return bg;
    }

    private void addField(int column, String labelText, Component field, boolean required) {
        CLLabel label = new CLLabel();
        label.setText(labelText);
        label.setHorizontalAlignment(SwingConstants.RIGHT);
        label.setRequired(required);
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.anchor = GridBagConstraints.EAST;
        gbc.insets = new Insets(3, 3, 3, 3);
        ((GridBagLayout) getLayout()).setConstraints(label, gbc);
        add(label);

        gbc = new GridBagConstraints();
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.weightx = 1;
        gbc.anchor = GridBagConstraints.WEST;
        // The yes/no group keeps its own width, while text fields stretch across the row.
        gbc.fill = (field instanceof CLYesNoBG) ? GridBagConstraints.NONE : GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets(3, 3, 3, 3);
        ((GridBagLayout) getLayout()).setConstraints(field, gbc);
        add(field);

        screenComponents[column] = (CLCommonGuiMethods) field;
        // Only text fields are flagged required, and apply validates only text fields.
        if (required && field instanceof CLTextField)
            ((CLTextField) field).setRequired(true, labelText);
    }

    public CLDialogPane getDialogPane() {
        return dialog;
    }

    public void showDialogPane(String title, int width, int height) {
        dialog.showDialogPane(title, width, height);
    }

    /** New, edit or view title; an existing line names its app code */
    public String getDialogTitle() {
        if (row == -1)
            return ResourceUtil.getValue("KENV_Resources", "NEW_APPLICATION_CODE_TITLE.TXT");
        String key = viewOnly ? "VIEW_APPLICATION_CODE_TITLE.TXT" : "EDIT_APPLICATION_CODE_TITLE.TXT";
        return MessageFormatter.formatMessage(ResourceUtil.getValue("KENV_Resources", key),
                new String[] { String.valueOf(capsule.getFieldAt(EnvAppCodeCapsule.APP_CODE)) });
    }

    /**
     * The first edit of a stored line locks the environment when the frame is clean; a lock that
     * fails refuses the edit.
     */
    public void requestLock(Object source) throws LockException {
        if (viewOnly)
            return;
        // Only the first edit gets here. If requestLock throws, changed stays false, so the next
        // edit tries the lock again.
        if (!changed) {
            if (appCodesPanel.getDetailFrame().getStateManager().getState() == EnvironmentDetailInternalFrame.EDIT_CLEAN) {
                // The shared flag is set before the lock request, so it stays true even when the
                // request throws.
                appCodesPanel.setParentNeedsLockOnEdit(true);
                appCodesPanel.getDetailFrame().requestLock(this);
                lockedParent = true;
            }
            // Set even when the frame was not clean, so later edits skip the state check.
            changed = true;
        }
    }

    public void actionPerformed(ActionEvent evt) {
        String cmd = evt.getActionCommand();
        if (cmd.equals("OK")) {
            // A new line always goes through apply, so OK on a blank new line runs the
            // required-field check. A stored line with no edits closes without writing.
            if (viewOnly || (row != -1 && !changed) || apply())
                dialog.hideDialogPane();
        } else if (cmd.equals("ADD")) {
            if (apply()) {
                // Set only after a successful apply, so a refused Add does not leave the frame
                // dirty on cancel.
                lineAdded = true;
                startNextLine();
            }
        } else if (cmd.equals("CANCEL")) {
            cancel();
        }
    }

    /**
     * Checks the required fields and that no other line has the same app code, then writes the
     * fields into the capsule; a new line is added to the list. Returns false when refused.
     */
    private boolean apply() {
        try {
            for (int i = 0; i < screenComponents.length; i++) {
                // The first invalid field throws and ends the loop; other component types are not
                // checked.
                if (screenComponents[i] instanceof CLTextField)
                    ((CLTextField) screenComponents[i]).validateData();
            }
        } catch (InvalidDataException e) {
            return false;
        }
        Object[] fields = BaseBoss.gatherData(screenComponents, capsule.getCapsuleFields());
        EnvAppCodeCapsule probe = new EnvAppCodeCapsule();
        // Column 5 is the app code, the same slot that addField(5, ...) fills. The probe carries
        // nothing else.
        probe.setFieldAt(EnvAppCodeCapsule.APP_CODE, fields[5]);
        // Passing row keeps a stored line from matching itself. A new line passes -1 and is
        // checked against every valid row.
        int dup = appCodesPanel.isDuplicate(probe, row);
        if (dup != -1) {
            CLOptionPane.showMessageDialog(this, ResourceUtil.getMessage("KDLV_Messages", "DUPLICATE_APPCODES").getMessage(
                    new String[] { "\n\n             " + fields[5] + "\n" }));
            appCodeTF.requestFocus();
            return false;
        }
        // Nothing is written before both checks pass, so a refused apply leaves the capsule as it
        // was.
        capsule.setCapsuleFields(fields);
        capsule.setDirty(true);
        // A stored row's capsule is the object already in the list, so only a new line is added.
        if (row == -1)
            CapsuleUtils.addCapsule(appCodesPanel.getAppCodeVector(), capsule);
        appCodesPanel.getTableModel().updateTable();
        return true;
    }

    /** After Add: a fresh line with the same environment paths */
    private void startNextLine() {
        EnvAppCodeCapsule next = new EnvAppCodeCapsule();
        next.setCapsuleDefaults();
        next.setFieldAt(EnvAppCodeCapsule.SERVER_BASE_PATH, capsule.getFieldAt(EnvAppCodeCapsule.SERVER_BASE_PATH));
        next.setFieldAt(EnvAppCodeCapsule.CLIENT_BASE_PATH, capsule.getFieldAt(EnvAppCodeCapsule.CLIENT_BASE_PATH));
        // Replacing the reference keeps the next apply from changing the line just added. Row
        // stays -1, so that apply adds another new line.
        capsule = next;
        BaseBoss.populateComponents(screenComponents, capsule.getCapsuleFields());
        appCodeTF.requestFocus();
    }

    /**
     * Drops the edits of the open line. When this dialog took the environment's lock and nothing
     * was added, the lock is released and the frame is clean again.
     */
    private void cancel() {
        // The panel flag is rewritten by every list action, so both flags must agree. After an Add
        // the frame stays locked and dirty because the added lines remain in the list.
        if (lockedParent && appCodesPanel.isParentNeedsLockOnEdit()) {
            if (lineAdded) {
                appCodesPanel.getDetailFrame().setState(EnvironmentDetailInternalFrame.EDIT_DIRTY);
            } else {
                appCodesPanel.getDetailFrame().unlock();
                appCodesPanel.getDetailFrame().setState(EnvironmentDetailInternalFrame.EDIT_CLEAN);
            }
        }
        dialog.hideDialogPane();
    }
}
