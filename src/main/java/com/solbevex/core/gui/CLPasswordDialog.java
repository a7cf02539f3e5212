/*
 * Builds a password-entry form with an optional old-password field, new and confirm fields, and
 * OK, Cancel and Clear buttons, and validates the entry when OK is pressed. A constructor lays out
 * the fields through init; the caller may then set the stored current password, the blank-password
 * allowance and the constraints, and call showDialog. showDialog attaches a fresh ButtonListener,
 * calls showDialogPane, detaches the listener and returns the listener's OK, CANCEL or CLEAR code.
 * Comparison with the stored password is a plain string test when the cipher name is "NONE", and
 * otherwise runs on the server through SessionManager.
 */
package com.solbevex.core.gui;

import com.solbevex.core.client.SessionManager;
import com.solbevex.core.gui.beans.CLButton;
import com.solbevex.core.gui.beans.CLLabel;
import com.solbevex.core.gui.beans.CLPanel;
import com.solbevex.core.gui.beans.CLPasswordField;
import com.solbevex.core.util.PasswordConstraints;
import com.solbevex.core.util.PasswordManager;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.rmi.RemoteException;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class CLPasswordDialog extends CLDialogPane{
        
        /**
         * Defaults: no old-password field, no visible Clear button, and "ElGamal" as the cipher
         * name used for encrypting and comparing.
         */
        public CLPasswordDialog(Component c) {
            super();
            init(c,false,false,"ElGamal");
        }
        
        public CLPasswordDialog(Component c, boolean askOldPassword_) {
            super();
            init(c,askOldPassword_,false,"ElGamal");
        }
        
        public CLPasswordDialog(Component c, boolean askOldPassword_, boolean clearable_) {
            super();
            init(c,askOldPassword_,clearable_,"ElGamal");
        }
    
        /**
         * passwordCipher_ is passed to PasswordManager.encrypt and to the server equality check;
         * "NONE" makes passwordsMatch compare plain strings instead.
         */
        public CLPasswordDialog(Component c, boolean askOldPassword_, boolean clearable_, String passwordCipher_) {
            super();
            init(c,askOldPassword_,clearable_,passwordCipher_);
        }
        
        /**
           * @param c Parent component, typically a <CODE>JFrame</CODE>
           */
        public void setParentComponent(Component c) {
            parentComponent = c;
        }
       /**
           * Initialize the dialog. Set  ParentComponent.
           * @param c Parent component, typically a <CODE>JFrame</CODE>
        */    
        private void init(Component c, boolean askOldPassword_, boolean clearable_, String passwordCipher) {
           	// Sets the preferred width, in columns, of every password field built below.
           	int numberOfColumns = 40;
        	
        	// Store Parent
        	parentComponent = c;
        	
        	// Set whether or not to ask for old password
        	askOldPassword = askOldPassword_;
        	
        	// save passwordCipher
        	this.passwordCipher = passwordCipher;
        	
        	// Every label and field goes into centerPanel in a single column: each constraint uses
        	// gridwidth REMAINDER, so each component ends its own row, and HORIZONTAL fill with
        	// weights of 1.0 stretches it to the panel width.
        	setLayout(new BorderLayout());
        
            GridBagLayout gridBagLayout = new GridBagLayout();
        
            centerPanel = new CLPanel();
            centerPanel.setLayout(gridBagLayout);
        
            add("Center", centerPanel);
        
            // The old-password label and field are created only here, so oldPasswordField stays
            // null when askOldPassword is false; any use of it must be guarded by askOldPassword,
            // as showDialog and actionPerformed do.
            if (askOldPassword) {
                // Add the label and input field for old password
                oldPasswordLabel = new CLLabel();
                oldPasswordLabel.setText(ResourceUtil.getValue("KNTA_Resources", "CONFIRM_OLD_PASSWORD_PROMPT.TXT"));
                // The component ID is a fixed string, while the visible text comes from the
                // resource bundle and can vary.
                oldPasswordLabel.setComponentID("Confirm Old Password:");
        
                GridBagConstraints gbc = new GridBagConstraints();
                gbc.gridwidth = GridBagConstraints.REMAINDER;
                gbc.weightx = 1.0;
                gbc.weighty = 1.0;
                gbc.fill = GridBagConstraints.HORIZONTAL;
                // Only this first row gets a top inset of 5; every other row uses 2.
                gbc.insets = new Insets(5, 2, 2, 2);
                ((GridBagLayout) centerPanel.getLayout()).setConstraints(oldPasswordLabel, gbc);
                centerPanel.add(oldPasswordLabel);
                oldPasswordField = new CLPasswordField(numberOfColumns);
                // Each field is registered as its own focus listener, so CLPasswordField must
                // implement FocusListener.
                oldPasswordField.addFocusListener(oldPasswordField);
                oldPasswordField.setEchoChar('*');
        
                gbc = new GridBagConstraints();
                gbc.gridwidth = GridBagConstraints.REMAINDER;
                gbc.weightx = 1.0;
                gbc.weighty = 1.0;
                gbc.fill = GridBagConstraints.HORIZONTAL;
                gbc.insets = new Insets(2, 2, 2, 2);
                ((GridBagLayout) centerPanel.getLayout()).setConstraints(oldPasswordField, gbc);
                centerPanel.add(oldPasswordField);
            }
        
            newPasswordLabel = new CLLabel();
            newPasswordLabel.setText(ResourceUtil.getValue("KNTA_Resources", "ENTER_NEW_PASSWORD_PROMPT.TXT"));
            newPasswordLabel.setComponentID("Enter New Password:");
        
            GridBagConstraints gbc = new GridBagConstraints();
            gbc.gridwidth = GridBagConstraints.REMAINDER;
            gbc.weightx = 1.0;
            gbc.weighty = 1.0;
            gbc.fill = GridBagConstraints.HORIZONTAL;
            gbc.insets = new Insets(2, 2, 2, 2);
            ((GridBagLayout) centerPanel.getLayout()).setConstraints(newPasswordLabel, gbc);
            centerPanel.add(newPasswordLabel);
        
            newPasswordField = new CLPasswordField(numberOfColumns);
            newPasswordField.addFocusListener(newPasswordField);
            newPasswordField.setEchoChar('*');
        
            gbc = new GridBagConstraints();
            gbc.gridwidth = GridBagConstraints.REMAINDER;
            gbc.weightx = 1.0;
            gbc.weighty = 1.0;
            gbc.fill = GridBagConstraints.HORIZONTAL;
            gbc.insets = new Insets(2, 2, 2, 2);
            ((GridBagLayout) centerPanel.getLayout()).setConstraints(newPasswordField, gbc);
            centerPanel.add(newPasswordField);
        
            confirmPasswordLabel = new CLLabel();
            confirmPasswordLabel.setText(ResourceUtil.getValue("KNTA_Resources", "CONFIRM_NEW_PASSWORD_PROMPT.TXT"));
            confirmPasswordLabel.setComponentID("Confirm New Password:");
        
            gbc = new GridBagConstraints();
            gbc.gridwidth = GridBagConstraints.REMAINDER;
            gbc.weightx = 1.0;
            gbc.weighty = 1.0;
            gbc.fill = GridBagConstraints.HORIZONTAL;
            gbc.insets = new Insets(2, 2, 2, 2);
            ((GridBagLayout) centerPanel.getLayout()).setConstraints(confirmPasswordLabel, gbc);
            centerPanel.add(confirmPasswordLabel);
        
            confirmPasswordField = new CLPasswordField(numberOfColumns);
            confirmPasswordField.addFocusListener(confirmPasswordField);
            confirmPasswordField.setEchoChar('*');
        
            gbc = new GridBagConstraints();
            gbc.gridwidth = GridBagConstraints.REMAINDER;
            gbc.weightx = 1.0;
            gbc.weighty = 1.0;
            gbc.fill = GridBagConstraints.HORIZONTAL;
            gbc.insets = new Insets(2, 2, 2, 2);
            ((GridBagLayout) centerPanel.getLayout()).setConstraints(confirmPasswordField, gbc);
            centerPanel.add(confirmPasswordField);
        
            okButton = getOkButton();
            okButton.setText(ResourceUtil.getValue("KNTA_Resources", "OK_BUTTON_CAPTION.TXT"));
            okButton.setActionCommand("OK");
        
            cancelButton = getCancelButton();
            cancelButton.setText(ResourceUtil.getValue("KNTA_Resources", "CANCEL_BUTTON_CAPTION.TXT"));
            cancelButton.setActionCommand("Cancel");
        
            // The Clear button is the pane's save button with a new caption. When clearable_ is
            // false it is only hidden, so it still exists and showDialog still attaches the
            // listener to it.
            clearButton = getSaveButton();
            if(clearable_) {
                clearButton.setText(ResourceUtil.getValue("KNTA_Resources", "CLEAR_BUTTON_CAPTION.TXT"));
                clearButton.setActionCommand("Clear");
            }
            else {
                clearButton.setVisible(false);
            }
            
            // ensure valid statusbar message
            setStatusbarLabel(ResourceUtil.getMessage("KNTA_Messages","STATUS_INIT_MESSAGE").getMessage());
        }
    	    
        public void setOldPasswordPrompt() {
            // Only the captions change. ButtonListener still validates the entries as a new
            // password, including the check that they differ from currentPassword.
            newPasswordLabel.setText(ResourceUtil.getValue("KNTA_Resources", "ENTER_OLD_PASSWORD_PROMPT.TXT"));
            confirmPasswordLabel.setText(ResourceUtil.getValue("KNTA_Resources", "CONFIRM_OLD_PASSWORD_PROMPT.TXT"));
        }
        
    	/**
    	 * 	Set the data of the new and confirm password fields to the
    	 * 	specified data.
    	 */
    	public void setData(Object password) {
    		// Both fields get the same value, so a prefilled password passes the
    		// new-versus-confirm equality check unless the user edits one field.
    		newPasswordField.setData(password);
    		confirmPasswordField.setData(password);
    	}
    

    
        public int showDialog() {
            // A new listener is made on each call and starts at CANCEL. Only actionPerformed
            // changes returnValue, so any path that hides the pane without a button action returns
            // CANCEL.
            bListener = new ButtonListener(this);
            bListener.returnValue = CANCEL;
            okButton.addActionListener(bListener);
            cancelButton.addActionListener(bListener);
            clearButton.addActionListener(bListener);
        
            // The focus target and title depend on askOldPassword, because oldPasswordField exists
            // only in that mode.
            if (askOldPassword) {
                setComponentToFocus(oldPasswordField);
                showDialogPane(ResourceUtil.getValue("KNTA_Resources","CHANGE_PASSWORD_DIALOG_TITLE.TXT"),0,0);
            }
            else {
                setComponentToFocus(newPasswordField);
                showDialogPane(ResourceUtil.getValue("KNTA_Resources","ENTER_OR_CHANGE_PASSWORD_DIALOG_TITLE.TXT"),0,0);
            }
        
            // The listener is removed after showDialogPane returns. Without this, a second
            // showDialog call would leave two listeners on each button.
            okButton.removeActionListener(bListener);
            cancelButton.removeActionListener(bListener);
            clearButton.removeActionListener(bListener);
        
            return bListener.returnValue;
        }
    
    
        /**
         * Null until OK gets past the match and constraint checks. clearFields resets it to null
         * on Cancel, on Clear, and when a mismatch, constraint or same-as-current check fails.
         */
        public String getPlaintextPassword() {
            // ONLY use this if you know what you're doing!
            return plaintextPassword;
        }
        
        public String getEncryptedPassword() {
            return encryptedPassword;
        }
        
        /**
         * @param c The current password field (encrypted) 
         */
        public void setCurrentPassword(String c) {
            // A null value turns off both the old-password check and the check that the new
            // password differs from the current one.
            currentPassword = c;
        }
        
        public void setAllowBlankPassword(boolean b) {
            // The field defaults to false, so a new password that is empty or only whitespace is
            // rejected unless this is set to true.
            allowBlankPassword = b;
        }
        
        public void setPasswordConstraints(PasswordConstraints c) {
            // Null turns off constraint checking in testPasswordConstraints.
            passwordConstraints = c;
        }
        
        public PasswordConstraints getPasswordConstraints() {
            return(passwordConstraints);
        }
        
       /**
        * compare two passwords, one as text, one as ciphertext
        */
        public boolean passwordsMatch(String plainTextSubmittedPassword, String originalPassword) throws RemoteException {
            // We are comparing an entered password field, and the current password, which could be 
            // stored with or without encryption. We can check against plaintext.
            if("NONE".equals(passwordCipher)) {
                // With the cipher name "NONE", the stored password is taken as plaintext and
                // compared directly.
                return plainTextSubmittedPassword.equals(originalPassword);
            }
        
            // Otherwise the submitted text is encrypted with the one-argument encrypt, and the
            // server compares it with the stored value for the given cipher. A RemoteException
            // goes to actionPerformed, which shows it and leaves the pane open.
            String encryptedSubmittedPassword = PasswordManager.encrypt(plainTextSubmittedPassword);
            boolean result = SessionManager.serverCon.checkPasswordsForEquality(encryptedSubmittedPassword,originalPassword,passwordCipher);
            return result;        
        }
        /****Inner Classes********/
    	
        /**
        * ButtonListener : Handle events with the buttons
        */
        class ButtonListener implements ActionListener {
            /**
             * showDialog reads this after the pane closes. It becomes OK only on the last line of
             * the OK branch.
             */
            public int returnValue = CANCEL;
            /**
             * Used as the parent of every message box and hidden at the end of actionPerformed.
             */
            CLDialogPane dialog;
    
            public ButtonListener(CLDialogPane d) {
                dialog = d;
            }
    
            protected void clearFields(boolean getFocus) {
                // Clears only the new and confirm fields; the old-password field is cleared
                // separately, on an old-password mismatch.
                newPasswordField.setData("");
                confirmPasswordField.setData("");
                // Nulling both stored forms keeps the getters from returning a password that was
                // just rejected.
                encryptedPassword = null;
                plaintextPassword = null;
                // Cancel and Clear pass false, since the pane is about to be hidden.
                if (getFocus) {
                    newPasswordField.requestFocus();
                }
            }
            
            protected boolean testPasswordConstraints() {
                // check new password against configurable criteria
                if (newPasswordField.getText().length() > 0) {
                    if(passwordConstraints != null){
                        if (!passwordConstraints.checkPassword(newPasswordField.getText())) {
                            // The message arguments are, in order, the minimum length, maximum
                            // length, minimum digit count and minimum special-character count from
                            // the constraints.
                            CLOptionPane.showMessageDialog(dialog, 
                                ResourceUtil.getMessage("KNTA_Messages","INVALID_PASSWORD"),
                                    new String[] { String.valueOf(passwordConstraints.getMinLength()),
                                                   String.valueOf(passwordConstraints.getMaxLength()),
                                                   String.valueOf(passwordConstraints.getMinDigits()), 
                                                   String.valueOf(passwordConstraints.getMinSpecial())} );
                            return (false);
                        }
                    } 
                }
                return(true);    // new password is valid
            }
    
            public void actionPerformed(ActionEvent event) {
                // Any source other than the OK and Cancel buttons is treated as Clear. Each early
                // return in the OK branch leaves the pane showing, so the user can correct the
                // entry.
                Object object = event.getSource();
        
                if (object == okButton) {
        
                    // If asking for old password, check against current password
                    // Note that we are assuming that the current password field was encrypted
                    try {
                        // The checks run in a fixed order: old password, blank, new-versus-confirm
                        // match, constraints, then difference from the current password. The
                        // old-password check runs only when askOldPassword is true and
                        // currentPassword is set.
                        if (askOldPassword && (currentPassword != null)
                            && !passwordsMatch(oldPasswordField.getText(),currentPassword)) {
                            CLOptionPane.showMessageDialog(dialog, 
                                ResourceUtil.getMessage("KNTA_Messages","INCORRECT_PASSWORD_CONFIRMATION").getMessage());
                            oldPasswordField.setData("");
                            oldPasswordField.requestFocus();
                            return;
                        }
                    }
                    catch (RemoteException ex) {
                        CLOptionPane.showMessageDialog(CLPasswordDialog.this,ex);
                        return;
                    }
        
                    // Check that new passwords are not blank
                    if (!allowBlankPassword && newPasswordField.getText().trim().equals("")) {
                        CLOptionPane.showMessageDialog(dialog, 
                            ResourceUtil.getMessage("KNTA_Messages","BLANK_PASSWORD_NOT_ALLOWED").getMessage());
                        newPasswordField.requestFocus();
                        return;
                    }
        
                    // Check that the two passwords match
                    if (!newPasswordField.getText().equals(confirmPasswordField.getText())) {
                        CLOptionPane.showMessageDialog(dialog, 
                            ResourceUtil.getMessage("KNTA_Messages","PASSWORDS_NO_MATCH").getMessage());
                        // On a mismatch, both the new and confirm fields are emptied and focus
                        // returns to the new field.
                        clearFields(true);
                        return;
                    }
        
                    //Check that passwords conform to the pwdconstraints
                    if(!testPasswordConstraints()) {
                        clearFields(true);
                        return;
                    }
                                
                    // Store the entered password in plain and encrypted form
                    plaintextPassword = confirmPasswordField.getText();
                    encryptedPassword = PasswordManager.encrypt(plaintextPassword,passwordCipher);
                    
                    // Check that the password is different from the old password
                    try {
                        // Example: the user re-enters the password already held in
                        // currentPassword. passwordsMatch returns true, NEW_PASSWORD_REQUIRED is
                        // shown, and the fields and both stored forms are cleared.
                        if ((currentPassword != null) && passwordsMatch(plaintextPassword,currentPassword)) {
                            CLOptionPane.showMessageDialog(dialog, 
                                ResourceUtil.getMessage("KNTA_Messages","NEW_PASSWORD_REQUIRED").getMessage());
                            clearFields(true);
                            return;
                        }
                    }
                    catch (RemoteException ex) {
                        // If this comparison fails with an exception, plaintextPassword and
                        // encryptedPassword stay set, but returnValue is not changed to OK.
                        CLOptionPane.showMessageDialog(CLPasswordDialog.this,ex);
                        return;
                    }
                    // This is the only place that sets OK.
                    returnValue = OK;
                }
                else if (object == cancelButton) {
                    returnValue = CANCEL;
                    clearFields(false);
                }
                else {
                    returnValue = CLEAR;
                    clearFields(false);
                }
                // Every branch that reaches this line hides the pane, and showDialog then removes
                // the listeners and returns returnValue.
                dialog.hideDialogPane();
            }
    
        }
    
        /*****Private Variables*********/
        private String currentPassword = null;
        private String plaintextPassword = null;
        private String encryptedPassword = null;
        
        ButtonListener bListener; 
        private boolean fComponentsAdjusted = false;
        Component  parentComponent ;
        private boolean allowBlankPassword;
        private boolean askOldPassword = false;
        /**
         * Every constructor overwrites this default through init.
         */
        private String passwordCipher = "NONE";
        CLLabel oldPasswordLabel;
        CLPasswordField oldPasswordField;
        CLLabel newPasswordLabel;
        CLPasswordField newPasswordField;
        CLLabel confirmPasswordLabel;
        CLPasswordField confirmPasswordField;
        CLButton okButton;
        CLButton cancelButton;
        CLButton clearButton;
        CLPanel centerPanel;
        PasswordConstraints passwordConstraints = null;
        
    
        /**
         * The codes that showDialog returns, one per button.
         */
        public static final int OK        = 1;
        public static final int CANCEL    = 2;
        public static final int CLEAR     = 3;
        
}
