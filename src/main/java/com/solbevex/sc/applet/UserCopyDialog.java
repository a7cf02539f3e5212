package com.solbevex.sc.applet;

import com.solbevex.core.client.SessionManager;
import com.solbevex.core.gui.CLDialogPane;
import com.solbevex.core.gui.CLOptionPane;
import com.solbevex.core.gui.beans.CLButton;
import com.solbevex.core.gui.beans.CLLabel;
import com.solbevex.core.gui.beans.CLPanel;
import com.solbevex.core.gui.beans.CLPasswordField;
import com.solbevex.core.gui.beans.CLTextField;
import com.solbevex.core.util.PasswordManager;
import com.solbevex.core.util.ResourceUtil;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Asks for the user name, password and, when users log on by logon ID, the logon ID of a copy of
 * a user. The workbench reads the entries after showDialog returns OK; the password is handed
 * out encrypted with the users' password cipher.
 */
public class UserCopyDialog extends CLDialogPane {

    /** showDialog result: the entries are complete. */
    public static final int OK = 1;

    /** showDialog result: the copy was cancelled. */
    public static final int CANCEL = 2;

    /** Longest user name and logon ID of KNTA_USERS. */
    public static final int NAME_COL_SIZE = 30;

    /**
     * The workbench that opened the dialog.
     */
    Component parentComponent;

    /**
     * Fixed at construction. Decides whether the logon ID row exists and is read.
     */
    private final boolean includeLogonId;

    CLPanel centerPanel;

    CLTextField userNameTextField;

    CLTextField logonIdTextField;

    CLPasswordField passwordField;

    CLPasswordField confirmPasswordField;

    CLButton okButton;

    CLButton cancelButton;

    ButtonListener bListener;

    private String userName;

    private String logonId;

    private String encryptedPassword;

    /**
     * @param parent the workbench that copies the user
     * @param includeLogonId whether the logon ID of the copy is asked for
     */
    public UserCopyDialog(Component parent, boolean includeLogonId) {
        super();
        this.parentComponent = parent;
        this.includeLogonId = includeLogonId;
        setComponentID("UsCpDg");
        setLayout(new BorderLayout());
        centerPanel = new CLPanel();
        centerPanel.setLayout(new GridBagLayout());
        add(BorderLayout.CENTER, centerPanel);

        // Rows are numbered in order, so leaving out the logon ID row moves the password rows up
        // by one.
        int row = 0;
        userNameTextField = new CLTextField();
        userNameTextField.setComponentID("UsCpDgUserName");
        userNameTextField.setLengthConstraintEnabled(true);
        userNameTextField.setLengthConstraint(NAME_COL_SIZE);
        addRow(row++, ResourceUtil.getValue("KNTA_Resources", "USERNAME_PROMPT.TXT"), userNameTextField);

        if (includeLogonId) {
            logonIdTextField = new CLTextField();
            logonIdTextField.setComponentID("UsCpDgLogonId");
            logonIdTextField.setLengthConstraintEnabled(true);
            logonIdTextField.setLengthConstraint(NAME_COL_SIZE);
            addRow(row++, ResourceUtil.getValue("KSNC_Resources", "LOGONID.TXT"), logonIdTextField);
        }

        passwordField = new CLPasswordField(NAME_COL_SIZE);
        passwordField.setComponentID("UsCpDgPassword");
        addRow(row++, ResourceUtil.getValue("KNTA_Resources", "PASSWORD_PROMPT.TXT"), passwordField);

        confirmPasswordField = new CLPasswordField(NAME_COL_SIZE);
        confirmPasswordField.setComponentID("UsCpDgConfirmPassword");
        addRow(row++, ResourceUtil.getValue("KNTA_Resources", "CONFIRM_NEW_PASSWORD_PROMPT.TXT"), confirmPasswordField);

        // Only OK and Cancel are used.
        getSaveButton().setVisible(false);
        okButton = getOkButton();
        cancelButton = getCancelButton();
    }

    /**
     * Puts the prompt right-aligned in the first cell and lets the field fill the rest of the row,
     * stretching with the width.
     */
    private void addRow(int row, String prompt, Component field) {
        CLLabel label = new CLLabel();
        label.setText(prompt);
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.anchor = GridBagConstraints.EAST;
        gbc.gridy = row;
        gbc.insets = new Insets(3, 3, 3, 3);
        ((GridBagLayout) centerPanel.getLayout()).setConstraints(label, gbc);
        centerPanel.add(label);

        gbc = new GridBagConstraints();
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.weightx = 1.0;
        gbc.gridy = row;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.insets = new Insets(3, 3, 3, 3);
        ((GridBagLayout) centerPanel.getLayout()).setConstraints(field, gbc);
        centerPanel.add(field);
    }

    /**
     * Shows the dialog until the entries are complete or it is cancelled.
     *
     * @return OK or CANCEL
     */
    public int showDialog() {
        // A new listener on each call resets the result to CANCEL. Removing it afterwards keeps
        // repeated calls from stacking listeners on the buttons.
        bListener = new ButtonListener();
        okButton.addActionListener(bListener);
        cancelButton.addActionListener(bListener);
        setComponentToFocus(userNameTextField);
        showDialogPane(ResourceUtil.getValue("KNTA_Resources", "COPY_BUTTON_CAPTION.TXT"), 0, 0);
        okButton.removeActionListener(bListener);
        cancelButton.removeActionListener(bListener);
        // Read after the pane is hidden, so it holds the outcome of the last button pressed.
        return bListener.returnValue;
    }

    /** The user name of the copy. */
    public String getUserName() {
        return userName;
    }

    /** The logon ID of the copy, or null when none was asked for or entered. */
    public String getLogonId() {
        return logonId;
    }

    /** The password of the copy, encrypted with the users' password cipher. */
    public String getEncryptedPassword() {
        return encryptedPassword;
    }

    /**
     * OK accepts the entries when a user name is given and the password matches its
     * confirmation; otherwise it says what is wrong and the dialog stays open.
     */
    class ButtonListener implements ActionListener {

        /**
         * Stays CANCEL unless OK accepts the entries.
         */
        public int returnValue = CANCEL;

        public void actionPerformed(ActionEvent event) {
            if (event.getSource() == okButton) {
                String name = userNameTextField.getText().trim();
                if (name.length() == 0) {
                    CLOptionPane.showMessageDialog(UserCopyDialog.this,
                        ResourceUtil.getMessage("KNTA_Messages", "USERNAME_REQUIRED").getMessage());
                    userNameTextField.requestFocus();
                    return;
                }
                // Passwords are compared exactly, without trimming. Two empty fields match and are
                // accepted.
                String password = new String(passwordField.getPassword());
                if (!password.equals(new String(confirmPasswordField.getPassword()))) {
                    CLOptionPane.showMessageDialog(UserCopyDialog.this,
                        ResourceUtil.getMessage("KNTA_Messages", "PASSWORDS_NO_MATCH").getMessage());
                    // Both password fields are cleared on a mismatch so they must be entered
                    // again.
                    passwordField.setText("");
                    confirmPasswordField.setText("");
                    passwordField.requestFocus();
                    return;
                }
                userName = name;
                // Reset on each accept so an earlier value does not carry over. A blank logon ID
                // gives null.
                logonId = null;
                if (includeLogonId && logonIdTextField.getText().trim().length() > 0)
                    logonId = logonIdTextField.getText().trim();
                // Without the session property the El Gamal cipher is used. Otherwise the
                // property's string value names the cipher.
                Object cipher = SessionManager.getSessionProperty("user_password_cipher");
                encryptedPassword = PasswordManager.encrypt(password,
                    cipher == null ? PasswordManager.EL_GAMAL_CIPHER : cipher.toString());
                returnValue = OK;
            } else {
                returnValue = CANCEL;
            }
            // Reached only on an accepted OK or on Cancel. The checks above return early and leave
            // the dialog open.
            hideDialogPane();
        }
    }
}
