/*
 * Builds the query screen for request types: a grid of labeled search fields with a lowered bevel
 * sits at the top of a BorderLayout, and a filler panel takes the rest. The constructor creates
 * and places every field, then wires them in a fixed order. It gathers the seven input fields into
 * screenComponents, loads the two combo boxes, configures the autocomplete fields, and finally
 * calls clearQuery to give every field its starting value. Before a query runs, validateFields
 * checks the four autocomplete fields, and getParameters reads all seven values into a map keyed
 * by parameter name.
 */
package com.solbevex.crt.applet;

import com.solbevex.core.client.SessionManager;
import com.solbevex.core.client.ValidationManager;
import com.solbevex.core.gui.QueryPanel;
import com.solbevex.core.gui.beans.CLAutoCompTextField;
import com.solbevex.core.gui.beans.CLComboBox;
import com.solbevex.core.gui.beans.CLCommonGuiMethods;
import com.solbevex.core.gui.beans.CLLabel;
import com.solbevex.core.gui.beans.CLPanel;
import com.solbevex.core.gui.beans.CLTextField;
import com.solbevex.core.gui.beans.UserAutoCompTextField;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.InvalidDataException;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.crt.util.RequestCodeString;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.HashMap;
import java.util.Map;

import javax.swing.SwingConstants;
import javax.swing.border.BevelBorder;

/**
 * This class constructs the panel that is the "query screen" for the request type screen.
 */
public class RequestTypeQueryPanel extends QueryPanel {
    /**
     * Holds the seven query input fields as one group, leaving out the labels and the query name
     * combo; it stays null until the constructor reaches setupScreenComponents.
     */
    public CLCommonGuiMethods[] screenComponents;
    public static final int MAX_NAME_LENGTH = 80;
    /**
     * Built once from the localized all-entry text with an empty code. Both combo boxes are given
     * this same instance when loaded, and it is selected in them on construction and again in
     * clearQuery, so an untouched combo reports this entry rather than a specific choice.
     */
    private final static CodeString ALL_CODESTRING = new RequestCodeString(ResourceUtil.getValue("KNTA_Resources", "ALL_COMBOBOX_ITEM.TXT"), "");

    // Panel
    CLPanel queryRequestTypePanel;

    CLLabel queryNameLabel;
    /**
     * Spans the three grid columns to the right of its label in the top row. Unlike the other
     * inputs, it is not in screenComponents, is not auto-locked, is not reset by clearQuery and is
     * not read by getParameters.
     */
    CLComboBox queryNameComboBox;

    CLLabel requestTypeLabel;
    /**
     * Plain text field rather than an autocomplete one, so setupAutoCompleteTF does not configure
     * it and validateFields does not check it.
     */
    CLTextField requestTypeTF;

    CLLabel requestHeaderTypeLabel;
    CLAutoCompTextField requestHeaderTypeAC;

    CLLabel createByLabel;
    UserAutoCompTextField createByAutoCompTF;

    CLLabel acceleratorLabel;
    CLComboBox acceleratorCombo;

    CLLabel promptNameLabel;
    CLAutoCompTextField promptNameAutoCompTF;

    CLLabel statusNameLabel;
    CLAutoCompTextField statusNameAutoCompTF;

    CLPanel fillerPanel;

    CLLabel enabledFlagLabel;
    CLComboBox enabledFlagComboBox;


    /**
     * Lays out a four-column grid with labels in columns 0 and 2 and inputs in columns 1 and 3,
     * over rows 0 to 4. The query name row spans columns 1 to 3, and the enabled flag row uses
     * only columns 0 and 1. The wiring calls at the end must come after every field has been
     * created, because each of them reads the field references.
     */
    public RequestTypeQueryPanel() {
        super();

        // FILL THE SCREEN
        setLayout(new BorderLayout(0, 0));
        setSize(119, 40);

        // Fill the top portion with a panel
        queryRequestTypePanel = new CLPanel();
        queryRequestTypePanel.setBevelStyle(BevelBorder.LOWERED);
        GridBagLayout gridBagLayout = new GridBagLayout();
        queryRequestTypePanel.setLayout(gridBagLayout);
        // Placed NORTH, the grid keeps its preferred height, while the filler panel added CENTER
        // later takes any extra space.
        add(BorderLayout.NORTH, queryRequestTypePanel);

        // QUERY PANEL
        queryNameLabel = new CLLabel();
        queryNameLabel.setText(ResourceUtil.getValue("KNTA_Resources", "QUERY_PROMPT.TXT"));
        queryNameLabel.setComponentID("ItWbQyQueryname");
        queryNameLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        GridBagConstraints gbc;
        gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 1;
        gbc.weighty = 1;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets(4, 2, 0, 2);
        ((GridBagLayout) queryRequestTypePanel.getLayout()).setConstraints(queryNameLabel, gbc);
        queryRequestTypePanel.add(queryNameLabel);

        queryNameComboBox = new CLComboBox();
        queryNameComboBox.setComponentID("ItWbQyQueryname");
        gbc = new GridBagConstraints();
        gbc.gridx = 1;
        gbc.gridy = 0;
        gbc.gridwidth = 3;
        // Labels get weightx 1 and inputs 10, with 20 for this spanning combo, so most extra width
        // goes to the input columns rather than the label columns.
        gbc.weightx = 20;
        gbc.weighty = 1;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.insets = new Insets(4, 2, 0, 2);
        ((GridBagLayout) queryRequestTypePanel.getLayout()).setConstraints(queryNameComboBox, gbc);
        queryRequestTypePanel.add(queryNameComboBox);


        // REQUEST TYPE
        requestTypeLabel = new CLLabel();
        requestTypeLabel.setText(ResourceUtil.getValue("KNTA_Resources", "REQUEST_TYPE_PROMPT.TXT"));
        requestTypeLabel.setComponentID("ItWbQyIssuetype");
        requestTypeLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        requestTypeLabel.setBounds(6, 52, 106, 15);
        gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 1;
        gbc.weightx = 1;
        gbc.weighty = 1;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets(4, 2, 0, 2);
        ((GridBagLayout) queryRequestTypePanel.getLayout()).setConstraints(requestTypeLabel, gbc);
        queryRequestTypePanel.add(requestTypeLabel);

        requestTypeTF = new CLTextField();
        requestTypeTF.setComponentID("ItWbQyIssuetype");
        requestTypeTF.setLengthConstraintEnabled(true);
        // Typing is capped at 80 characters, the same figure as MAX_NAME_LENGTH.
        requestTypeTF.setLengthConstraint(80);
        gbc = new GridBagConstraints();
        gbc.gridx = 1;
        gbc.gridy = 1;
        gbc.weightx = 10;
        gbc.weighty = 1;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets(4, 2, 0, 2);
        ((GridBagLayout) queryRequestTypePanel.getLayout()).setConstraints(requestTypeTF, gbc);
        queryRequestTypePanel.add(requestTypeTF);

        // CREATED BY
        createByLabel = new CLLabel();
        createByLabel.setText(ResourceUtil.getValue("KNTA_Resources", "CREATED_BY_PROMPT.TXT"));
        createByLabel.setComponentID("ItWbQyCreatedby");
        createByLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        gbc = new GridBagConstraints();
        gbc.gridx = 2;
        gbc.gridy = 1;
        gbc.weightx = 1;
        gbc.weighty = 1;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets(4, 2, 0, 2);
        ((GridBagLayout) queryRequestTypePanel.getLayout()).setConstraints(createByLabel, gbc);
        queryRequestTypePanel.add(createByLabel);

        createByAutoCompTF = new UserAutoCompTextField();
        createByAutoCompTF.setComponentID("ItWbQyCreatedby");
        gbc = new GridBagConstraints();
        gbc.gridx = 3;
        gbc.gridy = 1;
        gbc.weightx = 10;
        gbc.weighty = 1;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets(4, 2, 0, 2);
        ((GridBagLayout) queryRequestTypePanel.getLayout()).setConstraints(createByAutoCompTF, gbc);
        queryRequestTypePanel.add(createByAutoCompTF);


        //REQUEST HEADER TYPE
        requestHeaderTypeLabel = new CLLabel();
        requestHeaderTypeLabel.setText(ResourceUtil.getValue("KCRT_Resources", "REQUEST_HEADER_TYPE_PROMPT.TXT"));
        requestHeaderTypeLabel.setComponentID("ItWbQyIssueheadertype");
        requestHeaderTypeLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        requestHeaderTypeLabel.setBounds(6, 52, 106, 15);
        gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 2;
        gbc.weightx = 1;
        gbc.weighty = 1;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets(4, 2, 0, 2);
        ((GridBagLayout) queryRequestTypePanel.getLayout()).setConstraints(requestHeaderTypeLabel, gbc);
        queryRequestTypePanel.add(requestHeaderTypeLabel);

        requestHeaderTypeAC = new CLAutoCompTextField();
        requestHeaderTypeAC.setComponentID("ItWbQyIssueheadertype");
        gbc = new GridBagConstraints();
        gbc.gridx = 1;
        gbc.gridy = 2;
        gbc.weightx = 10;
        gbc.weighty = 1;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets(4, 2, 0, 2);
        ((GridBagLayout) queryRequestTypePanel.getLayout()).setConstraints(requestHeaderTypeAC, gbc);
        queryRequestTypePanel.add(requestHeaderTypeAC);

        // ACCELERATOR
        acceleratorLabel = new CLLabel();
        acceleratorLabel.setText(ResourceUtil.getValue("KNTA_Resources", "ACCELERATOR_PROMPT.TXT"));
        acceleratorLabel.setComponentID("ItWbQyAccelcombo");
        acceleratorLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        gbc = new GridBagConstraints();
        gbc.gridx = 2;
        gbc.gridy = 2;
        gbc.weightx = 1;
        gbc.weighty = 1;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets(4, 2, 0, 2);
        ((GridBagLayout) queryRequestTypePanel.getLayout()).setConstraints(acceleratorLabel, gbc);
        queryRequestTypePanel.add(acceleratorLabel);

        acceleratorCombo = new CLComboBox();
        acceleratorCombo.setComponentID("ItWbQyAccelcombo");
        gbc = new GridBagConstraints();
        gbc.gridx = 3;
        gbc.gridy = 2;
        gbc.weightx = 10;
        gbc.weighty = 1;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets(4, 2, 0, 2);
        ((GridBagLayout) queryRequestTypePanel.getLayout()).setConstraints(acceleratorCombo, gbc);
        queryRequestTypePanel.add(acceleratorCombo);


        // PROMPT
        promptNameLabel = new CLLabel();
        promptNameLabel.setText(ResourceUtil.getValue("KNTA_Resources", "PROMPT_PROMPT.TXT"));
        promptNameLabel.setComponentID("ItWbQyPrompt");
        promptNameLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        promptNameLabel.setBounds(0, 0, 20, 40);
        // No new GridBagConstraints is made here, so the one left from the accelerator combo is
        // reused. Every field it set is overwritten below, and GridBagLayout.setConstraints stores
        // a copy, so the accelerator combo's placement is unaffected.
        gbc.gridx = 0;
        gbc.gridy = 3;
        gbc.weightx = 1;
        gbc.weighty = 1;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        // Rows 0 to 2 use a zero bottom inset; rows 3 and 4 add 4 pixels below each component.
        gbc.insets = new Insets(4, 2, 4, 2);
        ((GridBagLayout) queryRequestTypePanel.getLayout()).setConstraints(promptNameLabel, gbc);
        queryRequestTypePanel.add(promptNameLabel);

        promptNameAutoCompTF = new CLAutoCompTextField();
        promptNameAutoCompTF.setComponentID("ItWbQyPrompt");
        gbc = new GridBagConstraints();
        gbc.gridx = 1;
        gbc.gridy = 3;
        gbc.weightx = 10;
        gbc.weighty = 1;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets(4, 2, 4, 2);
        ((GridBagLayout) queryRequestTypePanel.getLayout()).setConstraints(promptNameAutoCompTF, gbc);
        queryRequestTypePanel.add(promptNameAutoCompTF);


        // STATUS
        statusNameLabel = new CLLabel();
        statusNameLabel.setText(ResourceUtil.getValue("KNTA_Resources", "STATUS_PROMPT.TXT"));
        statusNameLabel.setComponentID("ItWbQyStatus");
        statusNameLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        gbc = new GridBagConstraints();
        gbc.gridx = 2;
        gbc.gridy = 3;
        gbc.weightx = 1;
        gbc.weighty = 1;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets(4, 2, 4, 2);
        ((GridBagLayout) queryRequestTypePanel.getLayout()).setConstraints(statusNameLabel, gbc);
        queryRequestTypePanel.add(statusNameLabel);

        statusNameAutoCompTF = new CLAutoCompTextField();
        statusNameAutoCompTF.setComponentID("ItWbQyStatus");
        gbc = new GridBagConstraints();
        gbc.gridx = 3;
        gbc.gridy = 3;
        gbc.weightx = 10;
        gbc.weighty = 1;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets(4, 2, 4, 2);
        ((GridBagLayout) queryRequestTypePanel.getLayout()).setConstraints(statusNameAutoCompTF, gbc);
        queryRequestTypePanel.add(statusNameAutoCompTF);


        // ENABLED FLAG
        enabledFlagLabel = new CLLabel();
        enabledFlagLabel.setText(ResourceUtil.getValue("KNTA_Resources", "ENABLED_PROMPT.TXT"));
        enabledFlagLabel.setComponentID("ItWbQyEnabledflag");
        enabledFlagLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 4;
        gbc.weightx = 1;
        gbc.weighty = 1;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets(4, 2, 4, 2);
        ((GridBagLayout) queryRequestTypePanel.getLayout()).setConstraints(enabledFlagLabel, gbc);
        queryRequestTypePanel.add(enabledFlagLabel);

        enabledFlagComboBox = new CLComboBox();
        enabledFlagComboBox.setComponentID("ItWbQyEnabledFlagComboBox");
        gbc = new GridBagConstraints();
        gbc.gridx = 1;
        gbc.gridy = 4;
        gbc.weightx = 1;
        gbc.weighty = 1;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets(4, 2, 4, 2);
        ((GridBagLayout) queryRequestTypePanel.getLayout()).setConstraints(enabledFlagComboBox, gbc);
        queryRequestTypePanel.add(enabledFlagComboBox);


        // FILLER PANEL
        fillerPanel = new CLPanel();
        fillerPanel.setCLBackground(3);
        fillerPanel.setLayout(new FlowLayout(FlowLayout.CENTER, 5, 5));
        // Taking the CENTER region, this panel absorbs the height the query grid does not need.
        add(BorderLayout.CENTER, fillerPanel);


        // Enable auto locking on the query fields
        requestTypeTF.setAutoLockingEnabled(true);
        requestHeaderTypeAC.setAutoLockingEnabled(true);
        acceleratorCombo.setAutoLockingEnabled(true);
        createByAutoCompTF.setAutoLockingEnabled(true);
        promptNameAutoCompTF.setAutoLockingEnabled(true);
        statusNameAutoCompTF.setAutoLockingEnabled(true);
        enabledFlagComboBox.setAutoLockingEnabled(true);

        // setupScreenComponents must follow field creation, since the array captures the current
        // field references. setupComboBoxes must load the combos before ALL_CODESTRING is selected
        // in them.
        setupScreenComponents();
        setupComboBoxes();
        enabledFlagComboBox.setData(ALL_CODESTRING);
        acceleratorCombo.setData(ALL_CODESTRING);

        setupAutoCompleteTF();

        // clearQuery runs last, so a new panel starts in the same state a user gets from clearing
        // it later.
        clearQuery();
    }

    /**
     * Setup the CLCommonGuiMethods[] screenComponents holding the query fields.
     */
    private void setupScreenComponents() {
        screenComponents = new CLCommonGuiMethods[]{
                requestTypeTF,
                createByAutoCompTF,
                promptNameAutoCompTF,
                statusNameAutoCompTF,
                enabledFlagComboBox,
                requestHeaderTypeAC,
                acceleratorCombo
        };
    }

    /**
     * Setup the comboboxes for this parent.
     */
    protected void setupComboBoxes() {
        // ENABLED FLAG
        ValidationManager.load(enabledFlagComboBox, ALL_CODESTRING);
        // Both combos are loaded with the shared ALL_CODESTRING instance, which the constructor
        // and clearQuery select, and both get the same return type.
        enabledFlagComboBox.setReturnType(1);

        //Accelerator
        ValidationManager.load(acceleratorCombo, ALL_CODESTRING);
        acceleratorCombo.setReturnType(1);
    }


    /**
     * Setup all the autocomplete texts field for this parent.
     */
    private void setupAutoCompleteTF() {
        //Setup the Fields for the Validation
        createByAutoCompTF.setCompName("ItWbQyAssignedToUser");
        // Each of the four autocomplete fields gets a component name, the plugin held by
        // SessionManager and its label. requestTypeTF is a plain text field and is skipped here.
        createByAutoCompTF.setPlugin(SessionManager.riPlugin);
        createByAutoCompTF.setLabelName(createByLabel);

        promptNameAutoCompTF.setCompName("ItWbQyPrompt");
        promptNameAutoCompTF.setPlugin(SessionManager.riPlugin);
        promptNameAutoCompTF.setLabelName(promptNameLabel);

        requestHeaderTypeAC.setCompName("ItWbQyIssueheadertype");
        requestHeaderTypeAC.setPlugin(SessionManager.riPlugin);
        requestHeaderTypeAC.setLabelName(requestHeaderTypeLabel);

        statusNameAutoCompTF.setCompName("ItWbQyStatus");
        statusNameAutoCompTF.setPlugin(SessionManager.riPlugin);
        statusNameAutoCompTF.setLabelName(statusNameLabel);
    }

    /**
     * Validate the given field
     */
    protected void validateField(CLAutoCompTextField field, String label) throws InvalidDataException {
        // A field already marked validated is skipped. Text that is blank after trimming becomes
        // an empty CodeString and is accepted without calling validateData; any other text goes to
        // validateData, which may throw.
        try {
            if (!field.isDataValidated()) {
                if (field.getText().trim().equals("")) {
                    field.setData(new CodeString());
                    field.setDataValidated(true);
                } else {
                    field.validateData();
                }
            }
        } catch (InvalidDataException e) {
            // On failure, the field is reset to an empty CodeString and marked validated before
            // the exception is rethrown, so a later call passes over it instead of failing again.
            // Focus moves to the component the exception carries, if any. If the field is already
            // marked validated when the exception arrives, the exception is not rethrown and the
            // call returns normally.
            if (!field.isDataValidated()) {
                field.setData(new CodeString());
                field.setDataValidated(true);
                if (e.getComponent() != null) e.getComponent().requestFocus();
                throw e;
            }
        }
    }

    /**
     * Perform Validation of the Auto Complete Fields
     */
    public void validateFields() throws InvalidDataException {
        //Check the Auto Complete Text Fields To Ensure The Query Is Valid.
        validateField(createByAutoCompTF, createByLabel.getText());
        // Fields are checked in this order, and the first exception propagates, so the fields
        // after the failing one go unchecked on that call.
        validateField(requestHeaderTypeAC, requestHeaderTypeLabel.getText());
        validateField(promptNameAutoCompTF, promptNameLabel.getText());
        validateField(statusNameAutoCompTF, statusNameLabel.getText());
    }

    /**
     * Clear all the fields on the Query Panel
     */
    public void clearQuery() {
        // Clear the fields
        requestTypeTF.setData("");

        // Each autocomplete field is emptied and marked validated, which makes validateField skip
        // it on the next validateFields call.
        createByAutoCompTF.setData(new CodeString());
        createByAutoCompTF.setDataValidated(true); //Empty Is A Valid State

        requestHeaderTypeAC.setData(new CodeString());
        requestHeaderTypeAC.setDataValidated(true); //Empty Is A Valid State

        promptNameAutoCompTF.setData(new CodeString());
        promptNameAutoCompTF.setDataValidated(true); //Empty Is A Valid State

        statusNameAutoCompTF.setData(new CodeString());
        statusNameAutoCompTF.setDataValidated(true); //Empty Is A Valid State

        // The combos go back to the all entry rather than being emptied.
        enabledFlagComboBox.setData(ALL_CODESTRING);
        acceleratorCombo.setData(ALL_CODESTRING);
    }

    /**
     * Return the Query Parameters
     *
     * @return Map
     */
    public Map getParameters() {
        // Builds a new map on each call with seven fixed keys, each holding the current getData
        // value of its field. validateFields is not called here, so autocomplete values that have
        // not been checked pass through as they stand.
        Map params = new HashMap();
        params.put("requestTypeName", requestTypeTF.getData());
        params.put("createdBy", createByAutoCompTF.getData());
        params.put("promptName", promptNameAutoCompTF.getData());
        params.put("statusName", statusNameAutoCompTF.getData());
        params.put("enabledFlag", enabledFlagComboBox.getData());
        params.put("requestHeaderType", requestHeaderTypeAC.getData());
        params.put("accelerator", acceleratorCombo.getData());

        return params;
    }
}
