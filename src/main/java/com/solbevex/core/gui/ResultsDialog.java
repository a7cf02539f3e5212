/*
 * Lets the user choose a parameter field for rule results and adds it to the rules boss. The user
 * picks an entry in the auto-complete field, and a listener copies the entry's field type,
 * validation name, token and visible token from its code vector into the other text fields. Add
 * checks the input, builds a RuleResultsCapsule from the code vector, hands it to the rules boss,
 * refreshes the results table and clears the inputs. OK does the same and then closes the dialog
 * unless the check vetoed it, and Cancel just hides the dialog. Lock requests from the
 * auto-complete field are passed on to the rules dialog.
 */
package com.solbevex.core.gui;

import com.solbevex.core.capsule.RuleResultsCapsule;
import com.solbevex.core.client.RulesBoss;
import com.solbevex.core.client.SessionManager;
import com.solbevex.core.db.DBConstants;
import com.solbevex.core.db.LockException;
import com.solbevex.core.gui.beans.CLAutoCompTextField;
import com.solbevex.core.gui.beans.CLAutoLockingListener;
import com.solbevex.core.gui.beans.CLButton;
import com.solbevex.core.gui.beans.CLCommonPanel;
import com.solbevex.core.gui.beans.CLLabel;
import com.solbevex.core.gui.beans.CLTextField;
import com.solbevex.core.util.CLLayout;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.ResourceUtil;

import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Dialog box for adding new results to results.
 * 
 */
public class ResultsDialog extends CLCommonPanel implements ActionListener,
        CLAutoLockingListener {
    /**
     * Positions in fieldAutoCompTF.codeVector of the selected entry; addAction reads position 0
     * directly as the parameter set field id.
     */
    private static final int INDEX_PARAMETER_SET_FIELD_ID = 0;
    private static final int INDEX_FIELD_TYPE = 1;
    private static final int INDEX_VALIDATION_NAME = 2;
    private static final int INDEX_VISIBLE_TOKEN = 3;
    private static final int INDEX_TOKEN = 4;

    /**
     * Hosts this panel, supplies the OK, save and cancel buttons, and is shown by showDialog.
     */
    public CLDialogPane dialogPane = new CLDialogPane(false);

    // initialize components
    protected CLLabel fieldLabel;
    protected CLLabel fieldTypeLabel;
    protected CLLabel validationLabel;
    protected CLLabel visibleTokenLabel;
    protected CLLabel tokenLabel;

    protected CLAutoCompTextField fieldAutoCompTF;
    protected CLTextField fieldTypeTF;
    protected CLTextField validationTF;
    protected CLTextField visibleTokenTF;
    protected CLTextField tokenTF;

    protected CLLayout clLayout;
    protected RulesBoss rulesBoss;
    CLAutoCompTextListener autoCompTextListener;

    // button panel
    protected CLButton okButton;
    protected CLButton saveButton;
    protected CLButton cancelButton;

    /**
     * Construct a results dialog for a given rules boss.
     * 
     * @param rulesBoss the rules boss needing the adjustment.
     */
    public ResultsDialog(RulesBoss rulesBoss) {
        // Must be set before initLayout, which takes the prompts, component id and validation
        // settings from the rules boss.
        this.rulesBoss = rulesBoss;
        // initLayout fetches the buttons from dialogPane, so it must run before initListeners,
        // which wires them.
        initLayout();
        initListeners();
    }

    /**
     * Creates the fields for the user to enter the rule results and lays them
     * out.
     */
    private void initLayout() {
        fieldLabel = new CLLabel(rulesBoss.getFieldPrompt());
        fieldLabel.setRequired(true);
        fieldLabel.appendColon();
        fieldAutoCompTF = new CLAutoCompTextField();
        fieldAutoCompTF.setComponentID(rulesBoss.getResultsComponentId());
        fieldAutoCompTF.setCompName(rulesBoss.getResultsComponentId());
        fieldAutoCompTF.setPlugin(SessionManager.sysPlugin);
        fieldAutoCompTF.setLabelName(fieldLabel);
        fieldAutoCompTF.setRequired(true);
        // The rules boss supplies token values to the auto-complete field.
        fieldAutoCompTF.addTokenValueProvider(rulesBoss);
        fieldAutoCompTF.setValidationID(rulesBoss.getResultsValidationId());
        fieldAutoCompTF.setValidationSQL(rulesBoss.getResultsValidationSql());

        fieldAutoCompTF.setUseProfile(false);

        fieldAutoCompTF.setLabelText(fieldLabel.getText());
        fieldAutoCompTF.setRequired(fieldLabel.isRequired());

        fieldTypeLabel = new CLLabel(rulesBoss.getFieldTypePrompt());
        fieldTypeLabel.appendColon();
        // The field type, validation, token and visible token fields are filled only by the
        // listener in initListeners and emptied by clearAction.
        fieldTypeTF = new CLTextField();
        fieldTypeTF.setState(0);

        validationLabel = new CLLabel(ResourceUtil.getValue(
                "KNTA_Resources", "VALIDATION_NAME.TXT"));
        validationLabel.appendColon();
        validationTF = new CLTextField();
        validationTF.setState(0);

        visibleTokenLabel = new CLLabel(ResourceUtil.getValue(
                "KNTA_Resources", "VISIBLE_TOKEN.TXT"));
        visibleTokenLabel.appendColon();
        visibleTokenTF = new CLTextField();
        visibleTokenTF.setState(0);

        tokenLabel = new CLLabel(ResourceUtil.getValue(
                "KNTA_Resources", "TOKEN.TXT"));
        tokenLabel.appendColon();
        tokenTF = new CLTextField();
        tokenTF.setState(0);

        clLayout = new CLLayout(this);
        clLayout.add(fieldLabel, 1, 1, 1, 1, 1.0, 1.0, 110,
                101, new Insets(1, 1, 1, 1));
        clLayout.add(fieldAutoCompTF, 2, 1, 1, 1, 15.0, 1.0,
                104, 101, new Insets(1,
                        1, 1, 1));

        clLayout.add(fieldTypeLabel, 1, 2, 1, 1, 1.0, 1.0, 110,
                101, new Insets(1, 1, 1, 1));
        clLayout.add(fieldTypeTF, 2, 2, 1, 1, 15.0, 1.0, 104,
                101, new Insets(1, 1, 1, 1));

        clLayout.add(validationLabel, 1, 3, 1, 1, 1.0, 1.0,
                110, 101, new Insets(
                        1, 1, 1, 1));
        clLayout.add(validationTF, 2, 3, 1, 1, 15.0, 1.0, 104,
                101, new Insets(1, 1, 1, 1));

        clLayout.add(visibleTokenLabel, 1, 4, 1, 1, 1.0, 1.0,
                110, 101, new Insets(
                        1, 1, 1, 1));
        clLayout.add(visibleTokenTF, 2, 4, 1, 1, 15.0, 1.0, 104,
                101, new Insets(1, 1, 1, 1));

        clLayout.add(tokenLabel, 1, 5, 1, 1, 1.0, 1.0, 110,
                101, new Insets(1, 1, 1, 1));
        clLayout.add(tokenTF, 2, 5, 1, 1, 15.0, 1.0, 104,
                101, new Insets(1, 1, 1, 1));

        dialogPane.setPluginPanel(this);
        okButton = getOkButton();
        saveButton = getSaveButton();
        cancelButton = getCancelButton();
        // The pane's save button is reused as the Add button; initListeners gives it the "Add"
        // command.
        saveButton.setText(ResourceUtil.getValue(
                "KNTA_Resources", "ADD_BUTTON_CAPTION.TXT"));
    }

    /**
     * Create listener to properly update context depending upon type of
     * parameter chosen
     */
    private void initListeners() {
        autoCompTextListener = new CLAutoCompTextListener() {
            public void autoCompTextChanged(CLAutoCompTextEvent e) {
                // When the code vector holds at most one element, for example after clearAction,
                // the detail fields keep their current text.
                if (fieldAutoCompTF.codeVector.size() > 1) {
                    validationTF.setData(
                            fieldAutoCompTF.codeVector.get(INDEX_VALIDATION_NAME)
                                    .toString());
                    // Token and visible token entries are CodeStrings and show their meaning,
                    // while validation name and field type show their toString.
                    tokenTF.setData(((CodeString) fieldAutoCompTF.codeVector
                            .get(INDEX_TOKEN)).getMeaning());
                    visibleTokenTF.setData(((CodeString) fieldAutoCompTF.codeVector
                            .get(INDEX_VISIBLE_TOKEN)).getMeaning());
                    fieldTypeTF.setData(fieldAutoCompTF.codeVector
                            .get(INDEX_FIELD_TYPE).toString());
                }
            }
        };
        fieldAutoCompTF.addAutoCompTextListener(autoCompTextListener);
        // Registers this dialog so the field's lock requests reach requestLock, which forwards
        // them to the rules dialog.
        fieldAutoCompTF.addAutoLockingListener(this);
        fieldAutoCompTF.setAutoLockingEnabled(true);

        // These commands must match the strings compared in actionPerformed.
        okButton.setActionCommand("OK");
        saveButton.setActionCommand("Add");
        cancelButton.setActionCommand("Cancel");

        okButton.addActionListener(this);
        saveButton.addActionListener(this);
        cancelButton.addActionListener(this);
    }

    /**
     * Make dialog visible.
     */
    public void showDialog() {
        // The title, width and height come from KNTA_Resources.
        dialogPane.setAlternatePanel(this);
        dialogPane.showDialogPane(ResourceUtil.getValue(
                "KNTA_Resources", "RESULTS_DIALOG.TXT"),
                ResourceUtil.getValueAsInt("KNTA_Resources",
                        "RULE_RESULTS_DIALOG_WIDTH.NUM"), ResourceUtil
                        .getValueAsInt("KNTA_Resources",
                                "RULE_RESULTS_DIALOG_HEIGHT.NUM"));
    }

    /**
     * Called if user presses the "OK" button
     */
    private void okAction() {
        // A true result means verifyUserInput vetoed the add. For example, with a blank field the
        // user sees the error, addAction returns true and the dialog stays open for correction.
        boolean vetoed = addAction();
        if (!vetoed) { // no veto
            cancelAction(); // close the dialog
        }
    }

    /**
     * Called if user presses the "Add" button
     * 
     * @return boolean false if no errors occurred; true indicates an error has
     *         occurred
     */
    private boolean addAction() {
        try {
            // Runs first, so nothing reaches the rules boss when the field is blank.
            verifyUserInput();
            RuleResultsCapsule rrc = rulesBoss.createRuleResultsCapsule();
            // Only the parameter set field id, token and visible token go into the capsule; field
            // type and validation name are display only.
            rrc.setFieldAt(RuleResultsCapsule.PARAMETER_SET_FIELD_ID,
                    fieldAutoCompTF.codeVector.get(0));
            rrc.setFieldAt(RuleResultsCapsule.TOKEN, ((CodeString) fieldAutoCompTF.codeVector
                    .get(INDEX_TOKEN)).getMeaning());
            rrc.setFieldAt(RuleResultsCapsule.VISIBLE_TOKEN, ((CodeString) fieldAutoCompTF.codeVector
                    .get(INDEX_VISIBLE_TOKEN)).getMeaning());
            // The table is refreshed after the add so it shows the new result, and the inputs are
            // then cleared so Add can be pressed again for another result while the dialog stays
            // open.
            rulesBoss.addResults(rrc);
            rulesBoss.updateResultsTable();
            clearAction();
            return false;
        } catch (VetoActionException v) {
            return true;
        }
    }

    /**
     * Closes the dialog.
     */
    private void cancelAction() {
        dialogPane.hideDialogPane();
    }

    /**
     * Clears out all of the text fields
     */
    private void clearAction() {
        // The auto-complete field is reset with the blank code-string constant, while the plain
        // text fields take empty strings.
        fieldAutoCompTF.setData(DBConstants.BLANK_CS);
        validationTF.setData("");
        tokenTF.setData("");
        fieldTypeTF.setData("");
        visibleTokenTF.setData("");
    }

    /**
     * Does data vetting on user input. Throws a VetoActionException if a
     * required field is not filled.
     */
    private void verifyUserInput() throws VetoActionException {
        // Input counts as entered when getData is non-null and its string form is non-empty; null
        // or "" leads to the error message.
        Object compValue = fieldAutoCompTF.getData();
        if (compValue != null && compValue.toString().length() != 0) { // value
            // entered
            return;
        }
        // error value, should not be blank
        CLOptionPane
                .showMessageDialog(
                        this,
                        ResourceUtil
                                .getMessage("KNTA_Messages", "REQUIRED_FIELD_ERROR")
                                .getMessage(new String[] { fieldLabel.getText() }));
        // Focus returns to the missing field before the veto aborts the add.
        fieldAutoCompTF.requestFocus();
        throw new VetoActionException();
    }

    /**
     * Forwards lock requests to the rules dialog.
     */
    public void requestLock(Object source) throws LockException {
        // A LockException from the rules dialog propagates to the field that requested the lock.
        rulesBoss.getRulesDialog().requestLock(source);
    }

    /**
     * Event control for the buttons.
     */
    public void actionPerformed(ActionEvent event) {
        // Commands other than OK, Add and Cancel are ignored, and the veto flag from addAction is
        // not needed here because Add leaves the dialog open either way.
        String command = event.getActionCommand();

        if (command.equals("OK")) {
            okAction();
        } else if (command.equals("Add")) {
            addAction();
        } else if (command.equals("Cancel")) {
            cancelAction();
        }
    }
}
