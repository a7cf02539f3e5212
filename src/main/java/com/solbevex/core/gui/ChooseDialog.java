package com.solbevex.core.gui;

import com.solbevex.core.capsule.NotificationUserInfo;
import com.solbevex.core.client.BaseBoss;
import com.solbevex.core.gui.beans.CLAutoCompTextField;
import com.solbevex.core.gui.beans.CLCheckboxGroup;
import com.solbevex.core.gui.beans.CLLabel;
import com.solbevex.core.gui.beans.CLPanel;
import com.solbevex.core.gui.beans.CLRadioButton;
import com.solbevex.core.gui.beans.CLTextField;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.core.util.TextConstants;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Chooses the sender (From) or the Reply-To address of a notification: a user, whose email
 * address is taken from the user auto-complete (its third column), or an email address typed
 * in. getResult shows the dialog and gives the choice, or null when the user cancels or chooses
 * nothing.
 */
public class ChooseDialog extends CLDialogPane implements ActionListener {

    /** Column of the user auto-complete holding the user's email address. */
    protected static final int EMAIL_COLUMN_OF_USERNAME_VALIDATION = 2;

    protected static final String ACTION_OK = "OK";
    protected static final String ACTION_CANCEL = "Cancel";
    protected static final String ACTION_TYPE = "ChooseType";

    protected BaseBoss boss;
    protected CLRadioButton userRadioButton;
    protected CLRadioButton emailRadioButton;
    protected CLAutoCompTextField userNameTF;
    protected CLTextField emailTF;
    protected NotificationUserInfo result;

    public ChooseDialog(BaseBoss boss) {
        this(boss, null);
    }

    /**
     * @param old the address chosen before, shown at first (may be null)
     */
    public ChooseDialog(BaseBoss boss, NotificationUserInfo old) {
        super(true);
        this.boss = boss;
        currentTitle = ResourceUtil.getValue("KNTA_Resources", "CHOOSE_DIALOG_TITLE.TXT");

        CLCheckboxGroup group = new CLCheckboxGroup();
        userRadioButton = new CLRadioButton(TextConstants.RECIPIENT_TYPE_USER.getMeaning());
        emailRadioButton = new CLRadioButton(TextConstants.RECIPIENT_TYPE_EMAIL.getMeaning());
        // Both buttons share one group, so exactly one recipient type is chosen at a time.
        userRadioButton.setButtonGroup(group);
        emailRadioButton.setButtonGroup(group);
        userRadioButton.setActionCommand(ACTION_TYPE);
        emailRadioButton.setActionCommand(ACTION_TYPE);
        userRadioButton.addActionListener(this);
        emailRadioButton.addActionListener(this);

        userNameTF = new CLAutoCompTextField();
        userNameTF.setComponentID("WfSdNpRdUsernametf");
        userNameTF.setCompName("WfSdNpRdUsernametf");
        emailTF = new CLTextField(30);

        CLPanel fields = new CLPanel(new GridLayout(2, 2, 4, 4));
        fields.add(userRadioButton);
        fields.add(userNameTF);
        fields.add(emailRadioButton);
        fields.add(emailTF);
        CLPanel plugin = new CLPanel(new BorderLayout(4, 4));
        plugin.add(new CLLabel(ResourceUtil.getValue("KNTA_Resources", "RECIPIENT_TYPE_PROMPT.TXT")), BorderLayout.NORTH);
        plugin.add(fields, BorderLayout.CENTER);
        setPluginPanel(plugin);

        getOkButton().setActionCommand(ACTION_OK);
        getCancelButton().setActionCommand(ACTION_CANCEL);
        getOkButton().addActionListener(this);
        getCancelButton().addActionListener(this);

        // Only an old email-type address fills the email field. A user-type address or null starts
        // on User with the name field empty.
        if (old != null && TextConstants.RECIPIENT_TYPE_EMAIL.getCodeAsString().equals(old.getRecipientTypeCode())) {
            emailRadioButton.setData("Y");
            emailTF.setText(old.getAddress());
        } else {
            userRadioButton.setData("Y");
        }
        // Runs after the initial radio is set, so the field of the other type starts disabled.
        enableFields();
    }

    /** Shows the dialog (modal) and gives what the user chose, or null. */
    public NotificationUserInfo getResult() {
        // Reset so that closing the dialog without OK or Cancel gives null, not the choice from an
        // earlier showing.
        result = null;
        // Returns once the pane is hidden, and actionPerformed sets result before hiding it.
        showDialogPane(currentTitle, 420, 170);
        return result;
    }

    protected void enableFields() {
        userNameTF.setEnabled(userRadioButton.isSelected());
        emailTF.setEnabled(emailRadioButton.isSelected());
    }

    public void actionPerformed(ActionEvent e) {
        String cmd = e.getActionCommand();
        if (ACTION_TYPE.equals(cmd)) {
            enableFields();
        } else if (ACTION_OK.equals(cmd)) {
            result = makeResult();
            hideDialogPane();
        } else if (ACTION_CANCEL.equals(cmd)) {
            result = null;
            hideDialogPane();
        }
    }

    /** @return the chosen user's or typed address, or null when there is none */
    protected NotificationUserInfo makeResult() {
        if (userRadioButton.isSelected()) {
            // A name that is neither valid without the GUI nor already validated against the
            // database gives null, with no message.
            if (!userNameTF.validateDataWithoutGUI() && !userNameTF.isValidatedToDB()) {
                return null;
            }
            CodeString email = userNameTF.getCodeStringAt(EMAIL_COLUMN_OF_USERNAME_VALIDATION);
            // A user with no email address is treated as no choice.
            if (email.getMeaning().length() == 0) {
                return null;
            }
            // The user type stores the user's email address, not the user name.
            return new NotificationUserInfo(email.getMeaning(), TextConstants.RECIPIENT_TYPE_USER.getCodeAsString(), "");
        }
        // Surrounding spaces are dropped, so a blank entry gives null.
        String address = emailTF.getText().trim();
        if (address.length() == 0) {
            return null;
        }
        return new NotificationUserInfo(address, TextConstants.RECIPIENT_TYPE_EMAIL.getCodeAsString(), "");
    }
}
