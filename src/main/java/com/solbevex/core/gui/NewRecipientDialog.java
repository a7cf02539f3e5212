/*
 * Builds a dialog pane that collects one or more notification recipients. A recipient-type combo
 * box switches a CardLayout between five input cards: user, security group, email address,
 * standard token and user-defined token. To/Cc/Bcc radio buttons set the distribution type. On OK,
 * Add or Apply, gatherRecipientFields validates the fields of the chosen type and turns them into
 * NotificationRecipientCapsule objects in recipientsVector; Add and Apply pass these to the
 * NotificationBoss, while OK hides the pane so getResult can return the list. Listeners are
 * attached only while the pane is shown, because setVisible calls addActionListeners, and passing
 * an existing capsule to a constructor switches the dialog into edit mode.
 */
package com.solbevex.core.gui;

import com.solbevex.core.capsule.NotificationRecipientCapsule;
import com.solbevex.core.client.NotificationBoss;
import com.solbevex.core.client.SessionManager;
import com.solbevex.core.client.TokenBoss;
import com.solbevex.core.client.ValidationManager;
import com.solbevex.core.db.DBConstants;
import com.solbevex.core.gui.beans.CLAutoCompTextField;
import com.solbevex.core.gui.beans.CLButton;
import com.solbevex.core.gui.beans.CLComboBox;
import com.solbevex.core.gui.beans.CLCommonPanel;
import com.solbevex.core.gui.beans.CLLabel;
import com.solbevex.core.gui.beans.CLPanel;
import com.solbevex.core.gui.beans.CLRadioButton;
import com.solbevex.core.gui.beans.CLTextField;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.InvalidDataException;
import com.solbevex.core.util.MessageFormatter;
import com.solbevex.core.util.MultiUtils;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.core.util.TextConstants;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;
import java.util.Vector;

import javax.swing.ButtonGroup;

/**
 * Serves as its own common panel (commonPanel is assigned this), so its standard OK, Cancel and
 * save buttons belong to it; it listens to those buttons and the type combo box as an
 * ActionListener, and to the standard token field as a CLAutoCompTextListener.
 */
public class NewRecipientDialog extends CLDialogPane implements ActionListener, CLAutoCompTextListener {

    /**
     * Lets dialogMadeVisible initialize the token builder only on the first showing of this
     * instance.
     */
    private boolean isTokenBuilderInitialized = false;

    /**
     * True in add mode and cleared in _NewRecipientDialog when an existing capsule is passed; it
     * picks Add or Apply for the save button, which of those buttons gets a listener, and the
     * dialog title.
     */
    private boolean newRecipient = true;

    /**
     * Position of the edited recipient in the boss's list; ACTION_APPLY_performed deletes the
     * entry at this index before re-adding the edited one, and it stays 0 unless the
     * three-argument constructor is used.
     */
    private int capsuleIndex = 0;

    /**
     * Action command that addActionListeners gives the token button; actionPerformed compares
     * against it.
     */
    protected static final String ACTION_TOKEN = "Token";
    /**
     * Action command that addActionListeners gives the type combo box, so a type change reaches
     * ACTION_SELECT_RECIPIENT_TYPE_performed.
     */
    protected static final String ACTION_SELECT_RECIPIENT_TYPE = "SelectRecipientType";
    /**
     * Column index passed to userNameTF.getCodeStringAt so gatherUser can read the email addresses
     * of the selected users.
     */
    protected static final int EMAIL_COLUMN_OF_USERNAME_VALIDATION = 2;

    /**
     * Handles all L&F compenets events
     * 
     * @param event
     */
    public void actionPerformed(ActionEvent event) {
        // Dispatches on the action command string: OK, Add, Apply and Cancel come from the
        // standard buttons, the other two from the token button and the type combo box; any other
        // command is ignored.
        if (event.getActionCommand().equals("OK")) { //$NON-NLS-1$
            ACTION_OK_performed(event);
        } else if (event.getActionCommand().equals("Add")) { //$NON-NLS-1$
            ACTION_ADD_performed(event);
        } else if (event.getActionCommand().equals("Apply")) { //$NON-NLS-1$
            ACTION_APPLY_performed(event);
        } else if (event.getActionCommand().equals("Cancel")) { //$NON-NLS-1$
            ACTION_CANCEL_performed(event);
        } else if (event.getActionCommand().equals(ACTION_SELECT_RECIPIENT_TYPE)) {
            ACTION_SELECT_RECIPIENT_TYPE_performed(event);
        } else if (event.getActionCommand().equals(ACTION_TOKEN)) {
            ACTION_TOKEN_actionPerformed(event);
        }
    }

    /**
     * Implements all AutoCompTextListeners events
     * 
     * @param e
     */
    public void autoCompTextChanged(CLAutoCompTextEvent e) {
        // Copies the recipient-type meaning of the picked token's code into the display field
        // beside it; a null selection or an empty code leaves the text as it was, and a code that
        // getRecipientMeaningFor does not know passes null to setText.
        CodeString tk = (CodeString) tokenTF.getData();

        if (tk != null) {
            String code = tk.getCodeAsString();
            if (code != null && !code.equals("")) {
                sTokenRecipTypeTF.setText(getRecipientMeaningFor(code));
            }
        }
    }

    /**
     * Triggered when "OK" button clicked
     * 
     * 
     * @param event
     */
    protected void ACTION_OK_performed(ActionEvent event) {
        try {
            // A fresh vector each time keeps capsules from an earlier attempt out of the result;
            // on InvalidDataException the pane stays open for correction and recipientsVector
            // keeps this new vector rather than null.
            recipientsVector = new Vector();
            gatherRecipientFields(recipientsVector);
            // getResult reads recipientsVector once its own setVisible(true) call returns, so OK
            // leaves the gathered list there for the caller.
            setVisible(false);

        }
        catch (InvalidDataException e) {
        }
    }

    /**
     * Triggered when "Add" button clicked
     * 
     * 
     * @param event
     */
    protected void ACTION_ADD_performed(ActionEvent event) {
        try {
            int i;
            // Gathering runs before any boss call, so a validation failure adds nothing to the
            // boss.
            recipientsVector = new Vector();
            gatherRecipientFields(recipientsVector);

            // i ends equal to the number of capsules added and is reused for the status text.
            for (i = 0; i < recipientsVector.size(); i++) {
                boss.addNewRecipient((NotificationRecipientCapsule) recipientsVector.get(i));
            }

            // The count is the single message argument; for example, three selected users give
            // "3".
            setStatusbarLabel(MessageFormatter.formatMessage(ResourceUtil.getValue("KNTA_Resources", "ADDED_RECIPIENTS_STATUS.TXT"), //$NON-NLS-1$ $NON-NLS-2$
                    new String[] { "" + i })); //$NON-NLS-1$
            // Clears all inputs and refocuses the current type's field, so the dialog stays open
            // for the next entry.
            init();

        }
        catch (InvalidDataException e) {
            // On validation failure the status bar goes back to the initial message instead of
            // showing a count.
            setStatusbarLabel(ResourceUtil.getMessage("KNTA_Messages", "STATUS_INIT_MESSAGE").getMessage()); //$NON-NLS-1$ //$NON-NLS-2$
        }

    }

    /**
     * Triggered when "Apply" button is clicked.
     * 
     * 
     * @param event
     */
    protected void ACTION_APPLY_performed(ActionEvent event) {
        int i;
        try {
            recipientsVector = new Vector();
            gatherRecipientFields(recipientsVector);
            // doDeleteRecipient takes an array of indexes, so the single edited position is
            // wrapped in a one-element array.
            int[] capsuleIndexes = new int[1];
            capsuleIndexes[0] = capsuleIndex;
            // The delete runs only after gathering has succeeded, so a validation failure leaves
            // the boss's list untouched; the old entry is then replaced by the newly gathered
            // capsules, and the dialog stays open.
            boss.doDeleteRecipient(capsuleIndexes);
            for (i = 0; i < recipientsVector.size(); i++) {
                boss.addNewRecipient((NotificationRecipientCapsule) recipientsVector.get(i));
            }
        }
        catch (InvalidDataException e) {
        }

    }

    /**
     * Triggered when "Cancel" button is clicked. Reset recipients, and hide dialog
     * 
     * 
     * @param event
     */
    protected void ACTION_CANCEL_performed(ActionEvent event) {
        // Null rather than an empty list tells the caller of getResult that the dialog was
        // cancelled.
        recipientsVector = null;
        setVisible(false);

    }

    /**
     * For different Recipient Type selection switch fields panels visaulation
     * 
     * 
     * @param event
     */
    protected void ACTION_SELECT_RECIPIENT_TYPE_performed(ActionEvent event) {
        // setReturnType(1) makes this combo box yield a code string; the token button is disabled
        // first and re-enabled only for the user-defined token card, the one card that uses the
        // token builder.
        String eventType = (String) typeComboBox.getData();
        tokenButton.setEnabled(false);
        // Each branch shows the card registered under the same name in _NewRecipientDialog; a code
        // matching none of the five leaves the current card showing.
        if (eventType.equals(DBConstants.NOTIF_RECIPIENT_TYPE_USER.getCodeAsString())) {
            ((CardLayout) cardPanel.getLayout()).show(cardPanel, "userPanel"); //$NON-NLS-1$
        } else if (eventType.equals(DBConstants.NOTIF_RECIPIENT_TYPE_SECURITY_GROUP.getCodeAsString())) {
            ((CardLayout) cardPanel.getLayout()).show(cardPanel, "securityGroupPanel"); //$NON-NLS-1$
        } else if (eventType.equals(DBConstants.NOTIF_RECIPIENT_TYPE_EMAIL_ADDRESS.getCodeAsString())) {
            ((CardLayout) cardPanel.getLayout()).show(cardPanel, "emailPanel"); // $NON-NLS-1$
        } else if (eventType.equals(DBConstants.NOTIF_RECIPIENT_TYPE_STANDARD_TOKEN.getCodeAsString())) {
            ((CardLayout) cardPanel.getLayout()).show(cardPanel, "tokenPanel"); // $NON-NLS-1$
        } else if (eventType.equals(DBConstants.NOTIF_RECIPIENT_TYPE_USER_DEFINED_TOKEN.getCodeAsString())) {
            tokenButton.setEnabled(true);
            ((CardLayout) cardPanel.getLayout()).show(cardPanel, "userDataTokenPanel");
        }
    }

    /**
     * Focuses the input of the current recipient type; only the user branch also switches the
     * card, the others rely on the card already matching the combo box.
     */
    protected void determineFocus() {
        String eventType = (String) typeComboBox.getData();
        if (eventType.equals(DBConstants.NOTIF_RECIPIENT_TYPE_USER.getCodeAsString())) {
            ((CardLayout) cardPanel.getLayout()).show(cardPanel, "userPanel"); //$NON-NLS-1$
            userNameTF.requestFocus();
        } else if (eventType.equals(DBConstants.NOTIF_RECIPIENT_TYPE_SECURITY_GROUP.getCodeAsString())) {

            securityGroupTF.requestFocus();
        } else if (eventType.equals(DBConstants.NOTIF_RECIPIENT_TYPE_EMAIL_ADDRESS.getCodeAsString())) {
            userEmailTF.requestFocus();
        } else if (eventType.equals(DBConstants.NOTIF_RECIPIENT_TYPE_STANDARD_TOKEN.getCodeAsString())) {
            tokenTF.requestFocus();
        } else if (eventType.equals(DBConstants.NOTIF_RECIPIENT_TYPE_USER_DEFINED_TOKEN.getCodeAsString())) {
            userDataTokenTF.requestFocus();
        }
    }

    /**
     * Triggered when "Tokens" button clicked. Open Tocken Builder dialog Uses action perform common method from TokenBoss
     * 
     * 
     * @param event
     */
    protected void ACTION_TOKEN_actionPerformed(ActionEvent event) {
        // The token builder is configured for the boss's notification source before it is opened.
        NotificationPanel.initTokenBuilderForNotificationType(boss.getNotificationSource());
        TokenBoss.openTokenBuilder();
    }

    /**
     * Reset fields values
     */
    public void init() {
        // Clears the input of every card, not only the visible one, so switching type after an Add
        // shows empty fields; the radio buttons and both combo boxes keep their selections.
        userNameTF.setData(null);
        securityGroupTF.setData(null);
        userEmailTF.setData(null);
        tokenTF.setData(null);
        userDataTokenTF.setData(null);
        // Returns focus to the input that matches the still-selected type.
        determineFocus();
    }

    /**
     * Returns result of NewRecipientDailog as a vector of new NotificationRecipient capsules
     * 
     * 
     * @return Vector
     */
    public List getResult() {
        // Clearing first means the result stays null unless OK runs while the pane is shown.
        recipientsVector = null;
        setVisible(true);
        // OK leaves the gathered list here and Cancel leaves null.
        return recipientsVector;
    }

    /**
     * Fills the list with Recipient Capsules created by Dialog's components selection
     */
    protected void gatherRecipientFields(List recipients) throws InvalidDataException {
        // Exactly one type-specific gatherer runs, chosen by the combo box code, and an
        // unrecognized code adds nothing; a NumberFormatException is caught here, so it skips
        // gatherToCcBcc and reaches the caller as no InvalidDataException.
        try {

            String eventType = (String) typeComboBox.getData();

            if (eventType.equals(DBConstants.NOTIF_RECIPIENT_TYPE_USER.getCodeAsString())) {
                gatherUser(recipients);
            } else if (eventType.equals(DBConstants.NOTIF_RECIPIENT_TYPE_SECURITY_GROUP.getCodeAsString())) {
                gatherSecurityGroup(recipients);
            } else if (eventType.equals(DBConstants.NOTIF_RECIPIENT_TYPE_EMAIL_ADDRESS.getCodeAsString())) {
                gatherEmailAddress(recipients);
            } else if (eventType.equals(DBConstants.NOTIF_RECIPIENT_TYPE_STANDARD_TOKEN.getCodeAsString())) {
                gatherISIntegrityToken(recipients);
            } else if (eventType.equals(DBConstants.NOTIF_RECIPIENT_TYPE_USER_DEFINED_TOKEN.getCodeAsString())) {
                gatherUserToken(recipients);
            }

            // Runs after the type gatherer so the To/Cc/Bcc choice is stamped on every capsule,
            // covering all users or groups of a multi-selection.
            gatherToCcBcc(recipients);

        }
        catch (NumberFormatException e) {
        }
    }

    /**
     * The ButtonGroup plus To's initial selection keep one button selected; when neither To nor Cc
     * is selected the code falls to BCC.
     */
    protected void gatherToCcBcc(List recipients) {
        String code = new String();
        String meaning = new String();
        if (toRadioButton.isSelected()) {
            code = "TO";
            meaning = ResourceUtil.getValue("KNTA_Resources", "TO_RECIPIENT_LABEL.TXT");
        } else if (ccRadioButton.isSelected()) {
            code = "CC";
            meaning = ResourceUtil.getValue("KNTA_Resources", "CC_RECIPIENT_LABEL.TXT");
        } else {
            code = "BCC";
            meaning = ResourceUtil.getValue("KNTA_Resources", "BCC_RECIPIENT_LABEL.TXT");
        }

        // Each capsule gets both the fixed code (TO, CC or BCC) and its localized label.
        for (int i = 0; i < recipients.size(); i++) {
            ((NotificationRecipientCapsule) recipients.get(i)).setFieldAt(NotificationRecipientCapsule.DISTRIBUTION_TYPE_CODE, code);
            ((NotificationRecipientCapsule) recipients.get(i)).setFieldAt(NotificationRecipientCapsule.DISTRIBUTION_TYPE_MEANING, meaning);
        }
    }

    /**
     * Get Selected Users from CLAutoCompTextField and add a capsule for each of them to the recipients list
     */
    protected void gatherUser(List recipients) throws InvalidDataException {
        // Passes the label text along when marking the field required, then validates; an empty or
        // invalid entry throws InvalidDataException before any capsule is made.
        userNameTF.setRequired(true, userNameLabel.getText());
        userNameTF.validateData();
        CodeString user = ((CodeString) userNameTF.getData());
        // The multi-select field keeps all selections in one CodeString; MultiUtils.parse splits
        // its meaning and code into parallel arrays, so meanings[i] and codes[i] describe the same
        // user.
        String[] meanings = MultiUtils.parse(user.getMeaning());
        String[] codes = MultiUtils.parse(user.getRawCode().toString());
        String[] emails = null;

        // When the email column is missing, parsing fails with an out-of-range index or a null;
        // both are caught below, the email check is skipped and the users are still added.
        try {
            // Emails come from a validation column of the same field and are parsed the same way,
            // one per selected user when all have addresses.
            emails = MultiUtils.parse(userNameTF.getCodeStringAt(EMAIL_COLUMN_OF_USERNAME_VALIDATION).getMeaning());

            boolean isEmptyEmail = false;
            // A single null or empty entry means no address came back at all, for example one
            // selected user without an email.
            if (emails.length == 1 && (emails[0] == null || emails[0].equals(""))) {
                isEmptyEmail = true;
            }

            // A count mismatch, such as three users but two emails, or no email at all asks for
            // confirmation; with one user the message names that user, otherwise a generic message
            // is shown.
            if (emails.length != codes.length || isEmptyEmail) {
                int result = 0;
                if (codes.length == 1) {
                    // When only one user is selected
                    result = CLOptionPane.showConfirmDialog(this, ResourceUtil.getMessage("KNTA_Messages",
                            "IS_NOTIFICATION_USER_MISSING_EMAIL").getMessage(new String[] { meanings[0] }),
                            ResourceUtil.getValue("KNTA_Resources", "NO_EMAIL_ADDRESS_DIALOG_TITLE.TXT"), 0);
                } else {
                    // When more than one user is selected.
                    result = CLOptionPane.showConfirmDialog(this, ResourceUtil.getMessage("KNTA_Messages",
                            "IS_NOTIFICATION_SOME_USER_MISSING_EMAIL").getMessage(new String[0]), ResourceUtil.getValue("KNTA_Resources",
                            "NO_EMAIL_ADDRESS_DIALOG_TITLE.TXT"), 0);
                }
                // Result 1 is the declining answer: the selection is cleared, marked unvalidated
                // and refocused, and InvalidDataException aborts the gather so nothing is added;
                // any other answer goes on and adds users even without an email.
                if (result == 1) {
                    userNameTF.setData(null);
                    userNameTF.setDataValidated(false);
                    userNameTF.requestFocus();
                    throw new InvalidDataException(null);
                }
            }
        }
        catch (ArrayIndexOutOfBoundsException ae) {
        }
        catch (NullPointerException npe) {
        }

        NotificationRecipientCapsule rc;
        CodeString c;
        // One USER capsule per parsed selection, with the id from the code and the display name
        // from the meaning; distribution fields are filled afterwards by gatherToCcBcc.
        for (int i = 0; i < meanings.length; i++) {
            rc = new NotificationRecipientCapsule();
            c = new CodeString(meanings[i], codes[i]);

            rc.setFieldAt(NotificationRecipientCapsule.USER_ID, c.getCodeAsInteger());
            rc.setFieldAt(NotificationRecipientCapsule.USER_NAME, c.getMeaning());
            rc.setFieldAt(NotificationRecipientCapsule.RECIPIENT_TYPE_CODE, DBConstants.NOTIF_RECIPIENT_TYPE_USER.getCodeAsString());
            rc.setFieldAt(NotificationRecipientCapsule.RECIPIENT_TYPE_MEANING, TextConstants.NOTIF_RECIPIENT_TYPE_USER.getMeaning());
            recipients.add(rc);
        }
    }

    /**
     * Set Security Group Id and Meaning and add it to the recipients list
     */
    protected void gatherSecurityGroup(List recipients) throws InvalidDataException {

        // Same required-then-validate step as gatherUser; an empty or invalid group entry throws
        // before any capsule exists.
        securityGroupTF.setRequired(true, securityGroupLabel.getText());
        securityGroupTF.validateData();

        CodeString sg = ((CodeString) securityGroupTF.getData());
        // Splits the multi-selection into parallel name and id arrays, one pair per selected
        // group.
        String[] meanings = MultiUtils.parse(sg.getMeaning());
        String[] codes = MultiUtils.parse(sg.getRawCode().toString());

        CodeString c;
        NotificationRecipientCapsule rc;

        // Builds one SECURITY_GROUP capsule per selected group; two groups picked in add mode
        // yield two capsules that share the later To/Cc/Bcc choice.
        for (int i = 0; i < meanings.length; i++) {
            c = new CodeString(meanings[i], codes[i]);

            rc = new NotificationRecipientCapsule();
            rc.setFieldAt(NotificationRecipientCapsule.SECURITY_GROUP_ID, c.getCodeAsInteger());
            rc.setFieldAt(NotificationRecipientCapsule.SECURITY_GROUP_NAME, c.getMeaning());
            rc.setFieldAt(NotificationRecipientCapsule.RECIPIENT_TYPE_CODE, DBConstants.NOTIF_RECIPIENT_TYPE_SECURITY_GROUP.getCodeAsString());
            rc.setFieldAt(NotificationRecipientCapsule.RECIPIENT_TYPE_MEANING, TextConstants.NOTIF_RECIPIENT_TYPE_SECURITY_GROUP.getMeaning());
            recipients.add(rc);
        }
    }

    /**
     * Set Email Address and add it to the recipients list
     */
    protected void gatherEmailAddress(List recipients) throws InvalidDataException {
        // The address must pass validateData before a capsule is built.
        userEmailTF.setRequired(true, userEmailLabel.getText());
        userEmailTF.validateData();
        NotificationRecipientCapsule rc = new NotificationRecipientCapsule();

        // The address is stored as typed in the field; it has no id, so only the email and type
        // fields are set.
        rc.setFieldAt(NotificationRecipientCapsule.EMAIL_ADDRESS, userEmailTF.getText());
        rc.setFieldAt(NotificationRecipientCapsule.RECIPIENT_TYPE_CODE, DBConstants.NOTIF_RECIPIENT_TYPE_EMAIL_ADDRESS.getCodeAsString());
        rc.setFieldAt(NotificationRecipientCapsule.RECIPIENT_TYPE_MEANING, TextConstants.NOTIF_RECIPIENT_TYPE_EMAIL_ADDRESS.getMeaning());
        recipients.add(rc);
    }

    /**
     * Set standard Token and its Recipient Type and add it to the recipients list
     */
    protected void gatherISIntegrityToken(List recipients) throws InvalidDataException {
        // The token must be picked and valid before its data is read.
        tokenTF.setRequired(true, tokenLabel.getText());
        tokenTF.validateData();

        // For a standard token the CodeString meaning is the token text and its code is the
        // recipient type the token resolves to.
        CodeString c = ((CodeString) tokenTF.getData());

        NotificationRecipientCapsule rc = new NotificationRecipientCapsule();
        // TOKEN_TYPE_CODE marks the recipient as a standard token, while RECIPIENT_TYPE_CODE takes
        // the token's own code, and the type meaning is looked up with getRecipientMeaningFor
        // rather than read from the field.
        rc.setFieldAt(NotificationRecipientCapsule.TOKEN, c.getMeaning());
        rc.setFieldAt(NotificationRecipientCapsule.TOKEN_TYPE_CODE, new String(DBConstants.NOTIF_RECIPIENT_TYPE_STANDARD_TOKEN.getCodeAsString()));
        rc.setFieldAt(NotificationRecipientCapsule.RECIPIENT_TYPE_CODE, c.getCodeAsString());
        rc.setFieldAt(NotificationRecipientCapsule.RECIPIENT_TYPE_MEANING, getRecipientMeaningFor(c.getCodeAsString()));

        recipients.add(rc);
    }

    /**
     * Set Capsule fields ISCode, Recipient Type, Recipient Type Meaning, and Token Name
     */
    protected void gatherUserToken(List recipients) throws InvalidDataException {
        // Only the token text is validated; the recipient type comes from tokenTypeComboBox.
        userDataTokenTF.setRequired(true, userDataTokenLabel.getText());
        userDataTokenTF.validateData();

        // setReturnType(0) makes this combo box yield a CodeString, which supplies both the
        // recipient-type code and its meaning directly.
        CodeString rType = (CodeString) tokenTypeComboBox.getData();
        NotificationRecipientCapsule rc = new NotificationRecipientCapsule();
        // The free-text token goes in TOKEN, with TOKEN_TYPE_CODE marking it user-defined.
        rc.setFieldAt(NotificationRecipientCapsule.TOKEN, userDataTokenTF.getText());
        rc.setFieldAt(NotificationRecipientCapsule.TOKEN_TYPE_CODE, new String(DBConstants.NOTIF_RECIPIENT_TYPE_USER_DEFINED_TOKEN.getCodeAsString()));
        rc.setFieldAt(NotificationRecipientCapsule.RECIPIENT_TYPE_CODE, rType.getCodeAsString());
        rc.setFieldAt(NotificationRecipientCapsule.RECIPIENT_TYPE_MEANING, rType.getMeaning());

        recipients.add(rc);
    }

    /**
     * Finds out proper meaning for Notification Recipient code
     * 
     * 
     * @param code
     * @return String
     */
    protected String getRecipientMeaningFor(String code) {
        // Maps one of five RECIPIENT_TYPE_ codes, a separate set from the NOTIF_RECIPIENT_TYPE_
        // codes of the type combo box, to its localized meaning; any other code yields null, and
        // code must be non-null because equals is called on it.
        if (code.equals(DBConstants.RECIPIENT_TYPE_SECURITY_GROUP.getCodeAsString())) {
            return TextConstants.RECIPIENT_TYPE_SECURITY_GROUP.getMeaning();
        } else if (code.equals(DBConstants.RECIPIENT_TYPE_USER.getCodeAsString())) {
            return TextConstants.RECIPIENT_TYPE_USER.getMeaning();
        } else if (code.equals(DBConstants.RECIPIENT_TYPE_EMAIL.getCodeAsString())) {
            return TextConstants.RECIPIENT_TYPE_EMAIL.getMeaning();
        } else if (code.equals(DBConstants.RECIPIENT_TYPE_SECURITY_GROUP_ID.getCodeAsString())) {
            return TextConstants.RECIPIENT_TYPE_SECURITY_GROUP_ID.getMeaning();
        } else if (code.equals(DBConstants.RECIPIENT_TYPE_USER_ID.getCodeAsString())) {
            return TextConstants.RECIPIENT_TYPE_USER_ID.getMeaning();
        } else {
            return null;
        }
    }

    /**
     * Edit constructor that also records where the edited recipient sits in the boss's list, for
     * use by Apply.
     */
    public NewRecipientDialog(NotificationBoss boss, NotificationRecipientCapsule oldNrc, int capsuleIndex) {
        this.capsuleIndex = capsuleIndex;
        _NewRecipientDialog(boss, oldNrc);
    }

    /**
     * Mode follows whether oldNrc is null; capsuleIndex stays 0.
     */
    public NewRecipientDialog(NotificationBoss boss, NotificationRecipientCapsule oldNrc) {
        _NewRecipientDialog(boss, oldNrc);
    }

    /**
     * Add mode with empty fields.
     */
    public NewRecipientDialog(NotificationBoss boss) {
        _NewRecipientDialog(boss, null);
    }

    /**
     * Method to set inner compoenents of dialog.
     * 
     * @param boss
     * @param oldNrc
     */
    public void _NewRecipientDialog(NotificationBoss boss, NotificationRecipientCapsule oldNrc) {
        // A non-null capsule means edit mode; the flag is set before the save button is captioned
        // further down.
        if (oldNrc != null) {
            newRecipient = false;
        }

        // Initialize fields
        this.boss = boss;

        // Reused for every component: each gets a fresh GridBagConstraints, and each card gets its
        // own GridBagLayout.
        GridBagConstraints gbc;
        GridBagLayout gridBagLayout;

        // Create commonPanel with command buttons
        commonPanel = this;

        // Set layout of commonPanel
        commonPanel.setLayout(new BorderLayout(0, 0));

        // Create panel to keep all radiobuttons and type combo box
        typePanel = new CLPanel();
        // The type row sits at the top of the border layout and the card panel at the bottom.
        commonPanel.add(BorderLayout.NORTH, typePanel);

        typePanel.setLayout(new FlowLayout(FlowLayout.CENTER, 5, 5));

        // First radio button
        toRadioButton = new CLRadioButton(ResourceUtil.getValue("KNTA_Resources", "TO_RECIPIENT_LABEL.TXT"));
        toRadioButton.setActionCommand("TO");
        // To is the default distribution type.
        toRadioButton.setSelected(true);

        // Second radio button
        ccRadioButton = new CLRadioButton(ResourceUtil.getValue("KNTA_Resources", "CC_RECIPIENT_LABEL.TXT"));
        ccRadioButton.setActionCommand("CC");

        // Third radio button
        bccRadioButton = new CLRadioButton(ResourceUtil.getValue("KNTA_Resources", "BCC_RECIPIENT_LABEL.TXT"));
        bccRadioButton.setActionCommand("BCC");

        // Grouping makes the three buttons mutually exclusive, which gatherToCcBcc and setToCcBcc
        // depend on.
        ButtonGroup radioButtonGroup = new ButtonGroup();
        radioButtonGroup.add(toRadioButton);
        radioButtonGroup.add(ccRadioButton);
        radioButtonGroup.add(bccRadioButton);

        typePanel.add(toRadioButton);
        typePanel.add(ccRadioButton);
        typePanel.add(bccRadioButton);

        typeComboBox = new CLComboBox();
        // Return type 1 makes getData yield the plain code string that the type dispatchers cast
        // to String.
        typeComboBox.setReturnType(1);
        typePanel.add(typeComboBox);

        // Create panel to keep all dependent variables
        cardPanel = new CLPanel();
        cardPanel.setBevelStyle(1);
        // Each card is added under a name that the show calls elsewhere use as a key, so renaming
        // a card means changing every show call for it.
        cardPanel.setLayout(new CardLayout(0, 0));
        commonPanel.add(BorderLayout.SOUTH, cardPanel);

        // Create Security Group panel to keep its fields
        securityGroupPanel = new CLPanel();

        gridBagLayout = new GridBagLayout();
        securityGroupPanel.setLayout(gridBagLayout);
        // These visibility flags are only the starting state; afterwards the CardLayout show calls
        // decide which card appears.
        securityGroupPanel.setVisible(false);
        cardPanel.add("securityGroupPanel", securityGroupPanel); // $NON-NLS-1$

        // Security group label
        securityGroupLabel = new CLLabel();
        // The label and its field share a component ID; each input pair below follows the same
        // pattern.
        securityGroupLabel.setComponentID("WfSdNpRdSecuritygrouptf");
        securityGroupLabel.setText(ResourceUtil.getValue("KNTA_Resources", "SECURITY_GROUP_PROMPT.TXT")); //$NON-NLS-1$ $NON-NLS-2$
        gbc = new GridBagConstraints();
        gbc.weightx = 1.0;
        gbc.anchor = GridBagConstraints.EAST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = new Insets(3, 3, 0, 0);
        gridBagLayout.setConstraints(securityGroupLabel, gbc);
        securityGroupPanel.add(securityGroupLabel);

        securityGroupTF = new CLAutoCompTextField();

        securityGroupTF.setComponentID("WfSdNpRdSecuritygrouptf");
        // Multi-select lets one entry hold several groups, which gatherSecurityGroup splits into
        // one capsule each; edit mode turns this off at the end of construction.
        securityGroupTF.setMulti(true);

        gbc = new GridBagConstraints();
        // REMAINDER ends the row, so each label and field pair forms one row, and the 1 to 10
        // weightx ratio gives most spare width to the field.
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.weightx = 10.0;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets(3, 3, 3, 0);
        gridBagLayout.setConstraints(securityGroupTF, gbc);
        securityGroupPanel.add(securityGroupTF);

        // Recipient Type Label
        secGroupRecipTypeLabel = new CLLabel();
        secGroupRecipTypeLabel.setText(ResourceUtil.getValue("KNTA_Resources", "RECIPIENT_TYPE_PROMPT.TXT")); //$NON-NLS-1$ $NON-NLS-2$
        gbc = new GridBagConstraints();
        gbc.weightx = 1.0;
        gbc.anchor = GridBagConstraints.EAST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = new Insets(3, 3, 3, 0);
        gridBagLayout.setConstraints(secGroupRecipTypeLabel, gbc);
        securityGroupPanel.add(secGroupRecipTypeLabel);

        secGroupRecipTypeTF = new CLTextField();
        // Fixed display of this card's recipient type; it is disabled near the end of setup.
        secGroupRecipTypeTF.setText(TextConstants.NOTIF_RECIPIENT_TYPE_SECURITY_GROUP.getMeaning());
        gbc = new GridBagConstraints();
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.weightx = 10.0;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets(3, 3, 3, 0);
        gridBagLayout.setConstraints(secGroupRecipTypeTF, gbc);
        securityGroupPanel.add(secGroupRecipTypeTF);

        // Create User panel to keep its fields
        userPanel = new CLPanel();
        gridBagLayout = new GridBagLayout();
        userPanel.setLayout(gridBagLayout);
        userPanel.setVisible(true);
        cardPanel.add("userPanel", userPanel); // $NON-NLS-1$

        // User Label
        userNameLabel = new CLLabel();
        userNameLabel.setText(ResourceUtil.getValue("KNTA_Resources", "USERNAME_PROMPT.TXT")); //$NON-NLS-1$ $NON-NLS-2$
        userNameLabel.setComponentID("WfSdNpRdUsernametf");
        gbc = new GridBagConstraints();
        gbc.weightx = 1.0;
        gbc.anchor = GridBagConstraints.EAST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = new Insets(3, 3, 0, 0);
        gridBagLayout.setConstraints(userNameLabel, gbc);
        userPanel.add(userNameLabel);

        userNameTF = new CLAutoCompTextField();
        userNameTF.setComponentID("WfSdNpRdUsernametf");
        userNameTF.setMulti(true);

        gbc = new GridBagConstraints();
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.weightx = 10.0;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets(3, 3, 3, 0);
        gridBagLayout.setConstraints(userNameTF, gbc);
        userPanel.add(userNameTF);

        // Recipient Type Label
        userRecipTypeLabel = new CLLabel();
        userRecipTypeLabel.setText(ResourceUtil.getValue("KNTA_Resources", "RECIPIENT_TYPE_PROMPT.TXT")); //$NON-NLS-1$ $NON-NLS-2$
        gbc = new GridBagConstraints();
        gbc.weightx = 1.0;
        gbc.anchor = GridBagConstraints.EAST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = new Insets(3, 3, 3, 0);
        gridBagLayout.setConstraints(userRecipTypeLabel, gbc);
        userPanel.add(userRecipTypeLabel);

        userRecipTypeTF = new CLTextField();
        // Fixed display of the user recipient type, disabled near the end of setup.
        userRecipTypeTF.setText(TextConstants.NOTIF_RECIPIENT_TYPE_USER.getMeaning());
        gbc = new GridBagConstraints();
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.weightx = 10.0;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets(3, 3, 3, 0);
        gridBagLayout.setConstraints(userRecipTypeTF, gbc);
        userPanel.add(userRecipTypeTF);

        // Create Email panel to keep its fields
        emailPanel = new CLPanel();
        gridBagLayout = new GridBagLayout();
        emailPanel.setLayout(gridBagLayout);
        emailPanel.setVisible(false);
        cardPanel.add("emailPanel", emailPanel); // $NON-NLS-1$

        // Email address label
        userEmailLabel = new CLLabel();
        userEmailLabel.setText(ResourceUtil.getValue("KNTA_Resources", "EMAIL_ADDRESS_PROMPT.TXT")); //$NON-NLS-1$ $NON-NLS-2$
        userEmailLabel.setComponentID("WfSdNpRdUseremailtf");
        gbc = new GridBagConstraints();
        gbc.weightx = 1.0;
        gbc.anchor = GridBagConstraints.EAST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = new Insets(3, 3, 0, 0);
        gridBagLayout.setConstraints(userEmailLabel, gbc);
        emailPanel.add(userEmailLabel);

        userEmailTF = new CLTextField();

        userEmailTF.setComponentID("WfSdNpRdUseremailtf");
        gbc = new GridBagConstraints();
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.weightx = 10.0;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets(3, 3, 3, 0);
        gridBagLayout.setConstraints(userEmailTF, gbc);
        emailPanel.add(userEmailTF);

        // Recipient Type Label
        emailRecipTypeLabel = new CLLabel();
        emailRecipTypeLabel.setText(ResourceUtil.getValue("KNTA_Resources", "RECIPIENT_TYPE_PROMPT.TXT")); //$NON-NLS-1$ $NON-NLS-2$
        gbc = new GridBagConstraints();
        gbc.weightx = 1.0;
        gbc.anchor = GridBagConstraints.EAST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = new Insets(3, 3, 3, 0);
        gridBagLayout.setConstraints(emailRecipTypeLabel, gbc);
        emailPanel.add(emailRecipTypeLabel);

        emailRecipTypeTF = new CLTextField();
        // Fixed display of the email recipient type, disabled near the end of setup.
        emailRecipTypeTF.setText(TextConstants.NOTIF_RECIPIENT_TYPE_EMAIL_ADDRESS.getMeaning());
        gbc = new GridBagConstraints();
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.weightx = 10.0;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets(3, 3, 3, 0);
        gridBagLayout.setConstraints(emailRecipTypeTF, gbc);
        emailPanel.add(emailRecipTypeTF);

        // Create Integrity Token panel to keep its fields
        tokenPanel = new CLPanel();
        gridBagLayout = new GridBagLayout();
        tokenPanel.setLayout(gridBagLayout);
        tokenPanel.setVisible(false);
        cardPanel.add("tokenPanel", tokenPanel); // $NON-NLS-1$

        // Token label
        tokenLabel = new CLLabel();
        tokenLabel.setText(ResourceUtil.getValue("KNTA_Resources", "STANDARD_TOKEN_PROMPT.TXT")); //$NON-NLS-1$ $NON-NLS-2$
        tokenLabel.setComponentID("WfSdNpRdTokentf");
        gbc = new GridBagConstraints();
        gbc.weightx = 1.0;
        gbc.anchor = GridBagConstraints.EAST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = new Insets(3, 3, 0, 0);
        gridBagLayout.setConstraints(tokenLabel, gbc);
        tokenPanel.add(tokenLabel);

        tokenTF = new CLAutoCompTextField();
        tokenTF.setComponentID("WfSdNpRdTokentf");
        gbc = new GridBagConstraints();
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.weightx = 10.0;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets(3, 3, 3, 0);
        gridBagLayout.setConstraints(tokenTF, gbc);
        tokenPanel.add(tokenTF);

        sTokenRecipTypeLabel = new CLLabel();
        sTokenRecipTypeLabel.setText(ResourceUtil.getValue("KNTA_Resources", "RECIPIENT_TYPE_PROMPT.TXT")); //$NON-NLS-1$ $NON-NLS-2$
        gbc = new GridBagConstraints();
        gbc.weightx = 1.0;
        gbc.anchor = GridBagConstraints.EAST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = new Insets(3, 3, 3, 0);
        gridBagLayout.setConstraints(sTokenRecipTypeLabel, gbc);
        tokenPanel.add(sTokenRecipTypeLabel);

        sTokenRecipTypeTF = new CLTextField();
        // Starts empty; autoCompTextChanged fills it once a token is picked.
        sTokenRecipTypeTF.setText(""); //$NON-NLS-1$
        gbc = new GridBagConstraints();
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.weightx = 10.0;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets(3, 3, 3, 0);
        gridBagLayout.setConstraints(sTokenRecipTypeTF, gbc);
        tokenPanel.add(sTokenRecipTypeTF);

        // Create User Data Token panel to keep its fields
        userDataTokenPanel = new CLPanel();
        gridBagLayout = new GridBagLayout();
        userDataTokenPanel.setLayout(gridBagLayout);
        userDataTokenPanel.setVisible(false);
        cardPanel.add("userDataTokenPanel", userDataTokenPanel); // $NON-NLS-1$

        // Token name label
        userDataTokenLabel = new CLLabel();
        userDataTokenLabel.setText(ResourceUtil.getValue("KNTA_Resources", "USER_DEFINED_TOKEN_PROMPT.TXT")); //$NON-NLS-1$ $NON-NLS-2$
        userDataTokenLabel.setComponentID("WfSdNpRdUserdatatokentf");
        gbc = new GridBagConstraints();
        gbc.weightx = 1.0;
        gbc.anchor = GridBagConstraints.EAST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = new Insets(3, 3, 0, 0);
        gridBagLayout.setConstraints(userDataTokenLabel, gbc);
        userDataTokenPanel.add(userDataTokenLabel);

        // Plain text field, so the user-defined token is typed freely rather than picked from
        // completions.
        userDataTokenTF = new CLTextField();

        userDataTokenTF.setComponentID("WfSdNpRdUserdatatokentf");
        gbc = new GridBagConstraints();
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.weightx = 10.0;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets(3, 3, 0, 3);
        gridBagLayout.setConstraints(userDataTokenTF, gbc);
        userDataTokenPanel.add(userDataTokenTF);

        // Recipient type label
        tokenTypeLabel = new CLLabel();
        tokenTypeLabel.setText(ResourceUtil.getValue("KNTA_Resources", "RECIPIENT_TYPE_PROMPT.TXT")); //$NON-NLS-1$ $NON-NLS-2$
        gbc = new GridBagConstraints();
        gbc.weightx = 1.0;
        gbc.anchor = GridBagConstraints.EAST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = new Insets(3, 3, 3, 0);
        gridBagLayout.setConstraints(tokenTypeLabel, gbc);
        userDataTokenPanel.add(tokenTypeLabel);

        tokenTypeComboBox = new CLComboBox();
        // Return type 0 makes getData yield a CodeString, which gatherUserToken casts to read both
        // code and meaning.
        tokenTypeComboBox.setReturnType(0);
        gbc = new GridBagConstraints();
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.weightx = 10.0;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets(3, 3, 3, 0);
        gridBagLayout.setConstraints(tokenTypeComboBox, gbc);
        userDataTokenPanel.add(tokenTypeComboBox);
        // The four recipient-type text fields only display a value.
        userRecipTypeTF.setEnabled(false);
        emailRecipTypeTF.setEnabled(false);
        sTokenRecipTypeTF.setEnabled(false);
        secGroupRecipTypeTF.setEnabled(false);
        // The save button starts as Add; its action command has to match the strings used by
        // actionPerformed and addActionListeners.
        commonPanel.getSaveButton().setText(ResourceUtil.getValue("KNTA_Resources", "ADD_BUTTON_CAPTION.TXT"));
        commonPanel.getSaveButton().setActionCommand("Add");

        if (!newRecipient) {
            // Edit mode relabels the save button as Apply so actionPerformed routes it to
            // ACTION_APPLY_performed.
            commonPanel.getSaveButton().setText(ResourceUtil.getValue("KNTA_Resources", "APPLY_BUTTON_CAPTION.TXT"));
            commonPanel.getSaveButton().setActionCommand("Apply");
        }

        // Create and add Token Builder button
        tokenButton = new CLButton();
        tokenButton.setText(ResourceUtil.getValue("KNTA_Resources", "TOKENS_BUTTON_CAPTION.TXT"));
        // Stays disabled until the user-defined token card is chosen.
        tokenButton.setEnabled(false);
        commonPanel.addCustomButton(tokenButton);

        //
        // l&f labels required state
        //
        userNameLabel.setRequired(true);
        // Marks the labels as required for display; the fields themselves are made required just
        // before validation in each gatherer.
        securityGroupLabel.setRequired(true);
        userEmailLabel.setRequired(true);
        tokenLabel.setRequired(true);
        userDataTokenLabel.setRequired(true);
        tokenTypeLabel.setRequired(true);

        // Runs after every component exists, because both steps read component IDs and labels
        // assigned above.
        setupComponentValidations();
        setupAutoCompTF();

        if (oldNrc != null) {
            // Edit mode restricts user and group fields to single selection, since Apply deletes
            // one entry before re-adding.
            securityGroupTF.setMulti(false);
            userNameTF.setMulti(false);

            // Runs last so the stored values go into fully configured fields.
            setNewRecipientDialogValues(oldNrc);
        }

        // Sets userNameTF as the component to focus, whatever the recipient type.
        this.setComponentToFocus(userNameTF);

    }

    /**
     * Set Radio Button values for Notification Recipient based on values from capsule transferred to EditRecipientDialog.
     * 
     * @param oldNrc
     *            oldNrc
     */
    protected void setToCcBcc(NotificationRecipientCapsule oldNrc) {
        // DISTRIBUTION_TYPE_CODE must be non-null because equals is called on it; any code other
        // than TO or CC selects BCC.
        if (oldNrc.getFieldAt(NotificationRecipientCapsule.DISTRIBUTION_TYPE_CODE).equals("TO"))
            toRadioButton.setSelected(true);
        else if (oldNrc.getFieldAt(NotificationRecipientCapsule.DISTRIBUTION_TYPE_CODE).equals("CC"))
            ccRadioButton.setSelected(true);
        else
            bccRadioButton.setSelected(true);
    }

    /**
     * Set values for Notification Recipient based on values from capsule transferred to EditRecipientDialog.
     * 
     * @param oldNrc
     *            Notification Capsule
     */
    private void setNewRecipientDialogValues(NotificationRecipientCapsule oldNrc) {

        // All cards are hidden and the token button disabled first, so only the branch matching
        // the capsule shows its card.
        securityGroupPanel.setVisible(false);
        userPanel.setVisible(false);
        emailPanel.setVisible(false);
        tokenPanel.setVisible(false);
        userDataTokenPanel.setVisible(false);
        tokenButton.setEnabled(false);

        // The distribution type is restored the same way whatever kind of recipient this is.
        setToCcBcc(oldNrc);

        // Token based recipient
        if (oldNrc.getFieldAt(NotificationRecipientCapsule.TOKEN_TYPE_CODE) != null
                && !(oldNrc.getFieldAt(NotificationRecipientCapsule.TOKEN_TYPE_CODE).equals(""))) {

            // A non-empty TOKEN_TYPE_CODE marks a token recipient and takes precedence over
            // RECIPIENT_TYPE_CODE, which for tokens holds the type the token resolves to.
            if (oldNrc.getFieldAt(NotificationRecipientCapsule.TOKEN_TYPE_CODE).equals(DBConstants.NOTIF_RECIPIENT_TYPE_STANDARD_TOKEN.getCodeAsString())) {

                // No action listener is attached yet (that happens in setVisible), so this
                // selection does not run ACTION_SELECT_RECIPIENT_TYPE_performed; each branch shows
                // its own card.
                typeComboBox.setSelectedItem(new CodeString(TextConstants.NOTIF_RECIPIENT_TYPE_STANDARD_TOKEN.getMeaning(),
                        DBConstants.NOTIF_RECIPIENT_TYPE_STANDARD_TOKEN.getCodeAsString()));

                try {
                    // The token is set both as data and as text, then validated so the field
                    // starts out validated; a validation failure is ignored and the dialog still
                    // opens.
                    tokenTF.setData(new CodeString((String) oldNrc.getFieldAt(NotificationRecipientCapsule.TOKEN),
                            DBConstants.NOTIF_RECIPIENT_TYPE_STANDARD_TOKEN.getCodeAsString()));
                    tokenTF.setText((String) oldNrc.getFieldAt(NotificationRecipientCapsule.TOKEN));
                    tokenTF.setRequired(true, tokenLabel.getText());
                    tokenTF.validateData();
                }
                catch (InvalidDataException e) {
                }
                // Fills the display field that autoCompTextChanged would otherwise fill, using the
                // stored recipient-type code.
                sTokenRecipTypeTF.setText(getRecipientMeaningFor((String) oldNrc.getFieldAt(NotificationRecipientCapsule.RECIPIENT_TYPE_CODE)));

                tokenPanel.setVisible(true);
                ((CardLayout) cardPanel.getLayout()).show(cardPanel, "tokenPanel"); // $NON-NLS-1$
                tokenTF.requestFocus();
            } else if (oldNrc.getFieldAt(NotificationRecipientCapsule.TOKEN_TYPE_CODE).equals(
                    DBConstants.NOTIF_RECIPIENT_TYPE_USER_DEFINED_TOKEN.getCodeAsString())) {

                typeComboBox.setSelectedItem(new CodeString(TextConstants.NOTIF_RECIPIENT_TYPE_USER_DEFINED_TOKEN.getMeaning(),
                        DBConstants.NOTIF_RECIPIENT_TYPE_USER_DEFINED_TOKEN.getCodeAsString()));

                // Rebuilds the combo entry from the stored recipient-type code with its meaning
                // looked up; a code that getRecipientMeaningFor does not know gives the entry a
                // null meaning.
                tokenTypeComboBox.setSelectedItem(new CodeString(getRecipientMeaningFor((String) oldNrc
                        .getFieldAt(NotificationRecipientCapsule.RECIPIENT_TYPE_CODE)), oldNrc
                        .getFieldAt(NotificationRecipientCapsule.RECIPIENT_TYPE_CODE)));

                // The user-defined token is loaded without validation, unlike the other preloaded
                // fields.
                userDataTokenTF.setData(new CodeString((String) oldNrc.getFieldAt(NotificationRecipientCapsule.TOKEN),
                        DBConstants.NOTIF_RECIPIENT_TYPE_USER_DEFINED_TOKEN.getCodeAsString()));

                // Enabled here because no type-change event fires during construction to enable
                // it.
                tokenButton.setEnabled(true);
                userDataTokenPanel.setVisible(true);
                ((CardLayout) cardPanel.getLayout()).show(cardPanel, "userDataTokenPanel"); // $NON-NLS-1$
                userDataTokenTF.requestFocus();
            }
        }

        // Security group, user or email based recipient
        else if (oldNrc.getFieldAt(NotificationRecipientCapsule.RECIPIENT_TYPE_CODE).equals(
                DBConstants.NOTIF_RECIPIENT_TYPE_SECURITY_GROUP.getCodeAsString())) {

            // Preselects the security group type so the combo box matches the card shown below.
            typeComboBox.setSelectedItem(new CodeString(TextConstants.NOTIF_RECIPIENT_TYPE_SECURITY_GROUP.getMeaning(),
                    DBConstants.NOTIF_RECIPIENT_TYPE_SECURITY_GROUP.getCodeAsString()));

            try {
                // Rebuilds the single selection from the stored group name and id, then validates
                // it; a failure is ignored.
                securityGroupTF.setData(new CodeString((String) oldNrc.getFieldAt(NotificationRecipientCapsule.SECURITY_GROUP_NAME),
                        oldNrc.getFieldAt(NotificationRecipientCapsule.SECURITY_GROUP_ID)));
                securityGroupTF.setRequired(true, securityGroupLabel.getText());
                securityGroupTF.validateData();
            }
            catch (InvalidDataException e) {
            }

            securityGroupPanel.setVisible(true);
            ((CardLayout) cardPanel.getLayout()).show(cardPanel, "securityGroupPanel"); // $NON-NLS-1$
            securityGroupTF.requestFocus();
        } else if (oldNrc.getFieldAt(NotificationRecipientCapsule.RECIPIENT_TYPE_CODE).equals(DBConstants.NOTIF_RECIPIENT_TYPE_USER.getCodeAsString())) {
            // Preselects the user type so the combo box matches the card shown below.
            typeComboBox.setSelectedItem(new CodeString(TextConstants.NOTIF_RECIPIENT_TYPE_USER.getMeaning(),
                    DBConstants.NOTIF_RECIPIENT_TYPE_USER.getCodeAsString()));
            try {
                // Rebuilds the single selection from the stored user name and id, then validates
                // it; a failure is ignored.
                userNameTF.setData(new CodeString((String) oldNrc.getFieldAt(NotificationRecipientCapsule.USER_NAME),
                        oldNrc.getFieldAt(NotificationRecipientCapsule.USER_ID)));

                userNameTF.setRequired(true, userNameLabel.getText());
                userNameTF.validateData();
            }
            catch (InvalidDataException e) {
            }
            userPanel.setVisible(true);
            ((CardLayout) cardPanel.getLayout()).show(cardPanel, "userPanel"); // $NON-NLS-1$
            userNameTF.requestFocus();
        } else if (oldNrc.getFieldAt(NotificationRecipientCapsule.RECIPIENT_TYPE_CODE).equals(
                DBConstants.NOTIF_RECIPIENT_TYPE_EMAIL_ADDRESS.getCodeAsString())) {

            // The email is loaded as a plain string, not a CodeString, and is not validated here.
            userEmailTF.setData(new String((String) oldNrc.getFieldAt(NotificationRecipientCapsule.EMAIL_ADDRESS)));
            typeComboBox.setSelectedItem(new CodeString(TextConstants.NOTIF_RECIPIENT_TYPE_EMAIL_ADDRESS.getMeaning(),
                    DBConstants.NOTIF_RECIPIENT_TYPE_EMAIL_ADDRESS.getCodeAsString()));
            emailPanel.setVisible(true);
            ((CardLayout) cardPanel.getLayout()).show(cardPanel, "emailPanel"); // $NON-NLS-1$
            userEmailTF.requestFocus();
        }
    }

    /**
     * Set validation rules to combo boxes.
     */
    protected void setupComponentValidations() {
        // Each combo box gets its component ID before it is passed to ValidationManager.load, so
        // the ID is already in place when loading runs.
        tokenTypeComboBox.setComponentID("WfSdNpRdTokentypecombobox");

        ValidationManager.load(tokenTypeComboBox);

        typeComboBox.setComponentID("WfSdNpRdTypecombobox");
        ValidationManager.load(typeComboBox);
    }

    /**
     * Prepare Autocompletion text fields.
     */
    protected void setupAutoCompTF() {
        // Username
        userNameTF.setLabelName(userNameLabel);
        // Each auto-complete field is tied to its label, the system plugin from SessionManager and
        // a component name equal to its component ID; those IDs are set in _NewRecipientDialog, so
        // this runs afterwards.
        userNameTF.setPlugin(SessionManager.sysPlugin);
        userNameTF.setCompName(userNameTF.getComponentID());

        // Security Group
        securityGroupTF.setLabelName(securityGroupLabel);
        securityGroupTF.setPlugin(SessionManager.sysPlugin);
        securityGroupTF.setCompName(securityGroupTF.getComponentID());

        // Token name
        tokenTF.setLabelName(tokenLabel);
        tokenTF.setPlugin(SessionManager.sysPlugin);
        tokenTF.setCompName(tokenTF.getComponentID());
    }

    /**
     * To make 'on' and 'off' dialog action listeners in extended classes.
     * 
     * @param add
     */
    protected void addActionListeners(boolean add) {
        // Adding on show and removing on hide keeps one listener per component while shows and
        // hides alternate, so each click reaches a handler once.
        if (add) {
            // The action commands are set here on each show and must match what actionPerformed
            // compares.
            tokenButton.setActionCommand(ACTION_TOKEN);
            tokenButton.addActionListener(this);
            typeComboBox.setActionCommand(ACTION_SELECT_RECIPIENT_TYPE);
            typeComboBox.addActionListener(this);

            commonPanel.getStandardButton("OK").addActionListener(this);

            // Chooses Add or Apply by mode, matching the command given to the save button during
            // construction.
            if (newRecipient)
                commonPanel.getStandardButton("Add").addActionListener(this);
            else
                commonPanel.getStandardButton("Apply").addActionListener(this);

            commonPanel.getStandardButton("Cancel").addActionListener(this);
            // Only the standard token field reports completion changes to this dialog.
            tokenTF.addAutoCompTextListener(this);
        } else {
            // Removal mirrors the add branch but leaves the action commands in place; they are set
            // again on the next show.
            tokenButton.removeActionListener(this);
            typeComboBox.removeActionListener(this);

            commonPanel.getStandardButton("OK").removeActionListener(this);
            if (newRecipient)
                commonPanel.getStandardButton("Add").removeActionListener(this);
            else
                commonPanel.getStandardButton("Apply").removeActionListener(this);
            commonPanel.getStandardButton("Cancel").removeActionListener(this);
            tokenTF.removeAutoCompTextListener(this);
        }
    }

    /**
     * Listeners are attached before the pane is shown and detached before it is hidden, so
     * handlers fire only while it is visible.
     */
    public void setVisible(boolean visible) {
        addActionListeners(visible);
        if (visible) {
            // The title depends on add versus edit mode.
            if (newRecipient)
                showDialogPane(ResourceUtil.getValue("KNTA_Resources", "ADD_NEW_RECIPIENT_DIALOG_TITLE.TXT"), 0, 0); // $NON-NLS-1$ $NON-NLS-2$
            else
                showDialogPane(ResourceUtil.getValue("KNTA_Resources", "EDIT_RECIPIENT_DIALOG_TITLE.TXT"), 0, 0); // $NON-NLS-1$ $NON-NLS-2$
        } else
            hideDialogPane();
    }

    /**
     * Callback from DialogPane framework. It is called when Dialog is visualized.
     */
    public void dialogMadeVisible() {

        // Initialize Token builder once when Recipient dialog is shown
        if (!isTokenBuilderInitialized) {
            // Runs on every showing, but the flag limits token builder initialization and the
            // toFront call to the first one.
            TokenBoss.initTokenBuilderForDialog();
            isTokenBuilderInitialized = true;
            toFront();
        }
    }

    /**
     * Result of the last gather: replaced by OK, Add and Apply, set to null by Cancel and
     * getResult, and read by getResult.
     */
    Vector recipientsVector;

    // Dialog components definition
    CLCommonPanel commonPanel;
    CLPanel typePanel;
    CLLabel typeLabel;

    CLRadioButton toRadioButton;
    CLRadioButton ccRadioButton;
    CLRadioButton bccRadioButton;

    /**
     * Lists the recipient types; its code drives card switching, focus and gathering.
     */
    CLComboBox typeComboBox;
    /**
     * Holds the five cards under the names used by every show call.
     */
    CLPanel cardPanel;
    CLPanel userPanel;
    CLLabel userNameLabel;
    /**
     * Multi-select in add mode; its data is one CodeString whose meaning and code hold all
     * selections.
     */
    CLAutoCompTextField userNameTF;
    CLPanel securityGroupPanel;
    CLLabel securityGroupLabel;

    /**
     * Multi-select in add mode, like userNameTF, and parsed the same way.
     */
    CLAutoCompTextField securityGroupTF;
    CLPanel emailPanel;
    CLLabel userEmailLabel;
    CLTextField userEmailTF;

    CLPanel tokenPanel;
    CLLabel tokenLabel;
    /**
     * Single-select standard token field; its listener updates sTokenRecipTypeTF.
     */
    CLAutoCompTextField tokenTF;
    CLPanel userDataTokenPanel;
    CLLabel userDataTokenLabel;
    CLTextField userDataTokenTF;
    CLLabel tokenTypeLabel;
    /**
     * Supplies the recipient type of a user-defined token as a CodeString.
     */
    CLComboBox tokenTypeComboBox;
    /**
     * Opens the token builder; it is enabled only for the user-defined token type.
     */
    CLButton tokenButton;
    CLLabel userRecipTypeLabel;

    CLTextField userRecipTypeTF;

    CLLabel emailRecipTypeLabel;
    CLTextField emailRecipTypeTF;

    CLLabel sTokenRecipTypeLabel;
    /**
     * Shows the meaning of the picked standard token's type; autoCompTextChanged and edit preload
     * write to it.
     */
    CLTextField sTokenRecipTypeTF;
    CLLabel secGroupRecipTypeLabel;
    CLTextField secGroupRecipTypeTF;

    /**
     * Recipient store that Add and Apply update; it also gives the notification source for the
     * token builder.
     */
    protected NotificationBoss boss;
}
