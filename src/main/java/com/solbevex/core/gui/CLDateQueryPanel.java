/*
 * A Swing panel for building a date filter: a column of query-type radio buttons picks which date
 * is queried, and a second group picks either a single date, a from/to range, or a period counted
 * back from now. setData and getData turn these selections into an integer flag and back through
 * CLDateQueryFlagHelper. The radio buttons and the To check box all send the CHANGE_DATE command
 * to actionPerformed, which calls setupDateFieldState to turn on only the inputs that fit the
 * current choice. A query-type button's position in queryTypeButtonsVector is the index stored in
 * the flag. SysMouseAdapter lets a selected query-type button be cleared by clicking it again.
 * validateFields checks the active date inputs before the flag is used.
 */
package com.solbevex.core.gui;

import com.solbevex.core.db.LockException;
import com.solbevex.core.gui.beans.CLAutoLocking;
import com.solbevex.core.gui.beans.CLAutoLockingListener;
import com.solbevex.core.gui.beans.CLCheckBox;
import com.solbevex.core.gui.beans.CLCheckboxGroup;
import com.solbevex.core.gui.beans.CLComboBox;
import com.solbevex.core.gui.beans.CLDateTextField;
import com.solbevex.core.gui.beans.CLPanel;
import com.solbevex.core.gui.beans.CLRadioButton;
import com.solbevex.core.gui.beans.CLTextField;
import com.solbevex.core.util.CLDateQueryFlagHelper;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.InvalidDataException;
import com.solbevex.core.util.QueueAgainException;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.core.util.Validatable;
import com.solbevex.core.util.ValidateMethod;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.sql.Timestamp;
import java.util.Date;
import java.util.Vector;

import javax.swing.JFrame;

/**
 * Please use this panel instead of passing different date query radio buttons.
 * Different Types of date query can be made dynamic by adding and removing the date query
 * radio buttons dynamically.
 */
public class CLDateQueryPanel extends CLPanel implements java.awt.event.ActionListener, CLAutoLocking, Validatable {

    /**
     * Returned by getQueryTypeSelectionIndex when no query-type button is selected, and compared
     * against throughout to tell whether any date query is being made.
     */
    public static int UNDEFINED_QUERY_DATE_TYPE = -1;
    // The static vars for radio button index.

    public static final int QUERY_CREATED_DATE_RADIO_BUTTON = 0;
    public static final int QUERY_MODIFIED_DATE_RADIO_BUTTON = 1;

    /**
     * Holds the query-type radio buttons in a single GridBagLayout column on the west side;
     * addQueryTypeButton adds further rows here.
     */
    CLPanel dateOptionPanel; // option panel for query type radio buttons
    CLRadioButton queryCreateRadioButton;
    CLRadioButton queryModifiedRadioButton;

    CLPanel rangePanel;
    /**
     * In the range panel, the On radio button shares dateChoicesGroup with prevDateRadioBT, and
     * toDateChechBox switches it between a single date and a from/to range.
     */
    CLRadioButton onDateRadioBT;
    CLDateTextField fromDateTextField;
    CLCheckBox toDateChechBox;
    CLDateTextField toDateTextField;
    CLRadioButton prevDateRadioBT;
    CLPanel dateTypePanel;
    CLPanel dateTypeSecondPanel;
    /**
     * Count for the within-last option, paired with the unit chosen in dateTypeComboBox.
     */
    CLTextField dateNoTextField;
    CLComboBox dateTypeComboBox;
    /**
     * Makes onDateRadioBT and prevDateRadioBT exclusive, so exactly one date option is active once
     * the constructor has selected On.
     */
    private CLCheckboxGroup dateChoicesGroup;
    /**
     * Makes the query-type buttons exclusive; SysMouseAdapter and setData clear it when no date
     * query is wanted.
     */
    private CLCheckboxGroup queryTypeChoicesGroup;
    /**
     * Query-type buttons in registration order; a button's position is the index stored in the
     * flag, so removing a button shifts every later index down by one.
     */
    private Vector queryTypeButtonsVector;

    /**
     * Builds both sub-panels and wires every control. mouseAdapter must exist before
     * registerQueryTypeButton runs, because each registration attaches it to the button.
     */
    public CLDateQueryPanel() {
        setComponentID("CmDt");
        BorderLayout borderLayout1 = new BorderLayout(0, 0);
        setLayout(borderLayout1);
        setSize(119, 30);
        
        dateOptionPanel = new CLPanel();
        GridBagLayout gridBagLayout = new GridBagLayout();
        dateOptionPanel.setLayout(gridBagLayout);
        // Bounds set here on children of a panel that has a layout manager are replaced when the
        // parent lays them out, so the layout constraints decide the real geometry.
        dateOptionPanel.setBounds(0, 0, 148, 0);
        add("West", dateOptionPanel);
        
        queryCreateRadioButton = new CLRadioButton();
        queryCreateRadioButton.setText(ResourceUtil.getValue("KNTA_Resources", "DATE_CREATED_LABEL.TXT"));
        // This command is replaced by CHANGE_DATE when registerQueryTypeButton runs at the end of
        // the constructor.
        queryCreateRadioButton.setActionCommand("Date Created");
        queryCreateRadioButton.setComponentID("CmDtQueryCreateRadioButton");
        queryCreateRadioButton.setBounds(4, -23, 98, 23);
        GridBagConstraints gbc =new GridBagConstraints();
        gbc.gridx=0;
        gbc.gridy=0;
        gbc.fill=GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets(0, 0, 0, 0);
        ((GridBagLayout)dateOptionPanel.getLayout()).setConstraints(queryCreateRadioButton, gbc);
        dateOptionPanel.add(queryCreateRadioButton);
        
        queryModifiedRadioButton = new CLRadioButton();
        queryModifiedRadioButton.setText(ResourceUtil.getValue("KNTA_Resources", "DATE_MODIFIED_LABEL.TXT"));
        queryModifiedRadioButton.setActionCommand("Date Modified");
        queryModifiedRadioButton.setComponentID("CmDtQueryModifiedRadioButton");
        queryModifiedRadioButton.setBounds(4, 0, 100, 23);
        gbc =new GridBagConstraints();
        gbc.gridx=0;
        gbc.gridy=1;
        gbc.fill=GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets(0, 0, 0, 0);
        ((GridBagLayout)dateOptionPanel.getLayout()).setConstraints(queryModifiedRadioButton, gbc);
        dateOptionPanel.add(queryModifiedRadioButton);

        rangePanel = new CLPanel();
        gridBagLayout = new GridBagLayout();
        rangePanel.setLayout(gridBagLayout);
        rangePanel.setBounds(148, 0, -16, 0);
        add("Center", rangePanel);
        
        onDateRadioBT = new CLRadioButton();
        onDateRadioBT.setText(ResourceUtil.getValue("KNTA_Resources", "ON_LABEL.TXT"));
        // setupActions later replaces this command, and the To and within-last commands, with
        // CHANGE_DATE, so the strings set here never reach actionPerformed.
        onDateRadioBT.setActionCommand(" On");
        onDateRadioBT.setComponentID("CmDtOnDateRadioBT");
        onDateRadioBT.setBounds(0, 0, 0, 0);
        gbc =new GridBagConstraints();
        gbc.gridx=0;
        gbc.gridy=0;
        gbc.weightx=1;
        gbc.weighty=1;
        gbc.fill=GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets(0, 0, 0, 0);
        ((GridBagLayout)rangePanel.getLayout()).setConstraints(onDateRadioBT, gbc);
        rangePanel.add(onDateRadioBT);
        
        fromDateTextField = new CLDateTextField();
        fromDateTextField.setComponentID("CmDtFromDateTextF");
        fromDateTextField.setBounds(0, 0, 0, 0);
        fromDateTextField.setFont(new Font(ResourceUtil.getValue("KNTA_Resources", "DIALOG_FONT.TXT"), Font.PLAIN, 12));
        gbc =new GridBagConstraints();
        gbc.gridx=1;
        gbc.gridy=0;
        // The large weightx values on the date fields, compared with 1 on the radio buttons, give
        // the text fields almost all of any extra width in the row.
        gbc.weightx=100;
        gbc.fill=GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets(0, 0, 0, 0);
        ((GridBagLayout)rangePanel.getLayout()).setConstraints(fromDateTextField, gbc);
        rangePanel.add(fromDateTextField);
        
        toDateChechBox = new CLCheckBox();
        toDateChechBox.setText(ResourceUtil.getValue("KNTA_Resources", "TO_LABEL.TXT"));
        toDateChechBox.setActionCommand("To");
        toDateChechBox.setComponentID("CmDtToDateCheckBox");
        toDateChechBox.setBounds(0, 0, 0, 0);
        gbc =new GridBagConstraints();
        gbc.gridx=2;
        gbc.gridy=0;
        gbc.fill=GridBagConstraints.NONE;
        gbc.insets = new Insets(0, 8, 0, 0);
        ((GridBagLayout)rangePanel.getLayout()).setConstraints(toDateChechBox, gbc);
        rangePanel.add(toDateChechBox);
        
        toDateTextField = new CLDateTextField();
        toDateTextField.setComponentID("CmDtToDateTextF");
        toDateTextField.setBounds(0, 0, 0, 0);
        toDateTextField.setFont(new Font(ResourceUtil.getValue("KNTA_Resources", "DIALOG_FONT.TXT"), Font.PLAIN, 12));
        gbc =new GridBagConstraints();
        gbc.gridx=3;
        gbc.gridy=0;
        gbc.weightx=100;
        gbc.fill=GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets(0, 0, 0, 0);
        ((GridBagLayout)rangePanel.getLayout()).setConstraints(toDateTextField, gbc);
        rangePanel.add(toDateTextField);
        
        prevDateRadioBT = new CLRadioButton();
        prevDateRadioBT.setText(ResourceUtil.getValue("KNTA_Resources", "WITHIN_LAST_LABEL.TXT"));
        prevDateRadioBT.setActionCommand("During the previous");
        prevDateRadioBT.setComponentID("CmDtPrevDateRadioBT");
        prevDateRadioBT.setBounds(-97, -1, 131, 2);
        gbc =new GridBagConstraints();
        gbc.gridx=0;
        gbc.gridy=1;
        gbc.weightx=1;
        gbc.weighty=1;
        gbc.fill=GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets(0, 0, 0, 0);
        ((GridBagLayout)rangePanel.getLayout()).setConstraints(prevDateRadioBT, gbc);
        rangePanel.add(prevDateRadioBT);
        
        // Placed at column 1 of the second row under the From field and spanning the remaining
        // columns, so the count and unit controls line up with the date fields.
        dateTypePanel = new CLPanel();
        BorderLayout borderLayout2 = new BorderLayout(0, 0);
        dateTypePanel.setLayout(borderLayout2);
        dateTypePanel.setBounds(34, -1, 47, 2);
        gbc =new GridBagConstraints();
        gbc.gridx=1;
        gbc.gridy=1;
        gbc.gridwidth=100;
        gbc.weightx=500;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.fill=GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets(0, 0, 0, 0);
        ((GridBagLayout)rangePanel.getLayout()).setConstraints(dateTypePanel, gbc);
        rangePanel.add(dateTypePanel);
        
        dateTypeSecondPanel = new CLPanel();
        gridBagLayout = new GridBagLayout();
        dateTypeSecondPanel.setLayout(gridBagLayout);
        dateTypeSecondPanel.setBounds(0, 0, 20, 40);
        // Added on the West side of a BorderLayout, so the count field and unit combo keep their
        // preferred widths instead of stretching across the row.
        dateTypePanel.add("West", dateTypeSecondPanel);
        
        dateNoTextField = new CLTextField();
        dateNoTextField.setDataMask(3);
        dateNoTextField.setComponentID("CmDtDateNoTextF");
        dateNoTextField.setBounds(0, 0, 0, 0);
        dateNoTextField.setFont(new Font(ResourceUtil.getValue("KNTA_Resources", "DIALOG_FONT.TXT"), Font.PLAIN, 12));

        gbc = new GridBagConstraints();
        gbc.gridx=0;
        gbc.gridy=0;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.fill=GridBagConstraints.NONE;
        gbc.insets = new Insets(0, 0, 0, 0);
        ((GridBagLayout)dateTypeSecondPanel.getLayout()).setConstraints(dateNoTextField, gbc);
        dateTypeSecondPanel.add(dateNoTextField);
        
        dateTypeComboBox = new CLComboBox();
        dateTypeComboBox.setComponentID("CmDtDateTypeComboBox");
        dateTypeComboBox.setBounds(0, 0, 71, 27);
        dateTypeComboBox.setFont(new Font(ResourceUtil.getValue("KNTA_Resources", "DIALOG_FONT.TXT"), Font.PLAIN, 12));

        gbc =new GridBagConstraints();
        gbc.gridx=1;
        gbc.gridy=0;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.fill=GridBagConstraints.NONE;
        gbc.insets = new Insets(0, 10, 0, 0);
        ((GridBagLayout)dateTypeSecondPanel.getLayout()).setConstraints(dateTypeComboBox, gbc);
        dateTypeSecondPanel.add(dateTypeComboBox);
        
        // The combo items and date return type are set before the action listeners are attached,
        // so filling the controls does not trigger setupDateFieldState.
        setupComboBoxes();
        setDateTFReturnType();
        setupActions();

        dateChoicesGroup = new CLCheckboxGroup();
        dateChoicesGroup.add(onDateRadioBT);
        dateChoicesGroup.add(prevDateRadioBT);
        // Selecting On here means a date option is always chosen, even though no query type is
        // selected yet.
        onDateRadioBT.setData("Y");

        // The query type radio buttons are laid out with a GridBagLayout in
        // dateOptionPanel, on the west side of this panel.

        queryTypeChoicesGroup = new CLCheckboxGroup();
        this.mouseAdapter = new SysMouseAdapter(this);

        queryTypeButtonsVector = new Vector();
        registerQueryTypeButton(queryCreateRadioButton);
        registerQueryTypeButton(queryModifiedRadioButton);
    }

    // No query type radio button is selected by default, so the date query
    // fields are disabled to indicate that no date query is made.
    public int getDefaultValue() {
        // The four arguments, in the order they are passed, mean: no query type selected, the
        // single-date option, no range, and not within-last. setDefaults feeds this value to
        // setData, which leaves the date inputs turned off.
        return CLDateQueryFlagHelper.getQueryDateFlag(false, true, false, false);
    }

    /**
     *
     * @param query_radio_button_index  to remove the query type button at specified index of the list
     */
    public void removeQueryTypeButton(int query_radio_button_index) {
        // An index outside 0..size-1 (including -1) is ignored silently; a valid one is resolved
        // to its button and removed through the overload below.
        if ((query_radio_button_index > -1) && (query_radio_button_index < queryTypeButtonsVector.size())) {
            CLRadioButton checkButton = (CLRadioButton) queryTypeButtonsVector.get(query_radio_button_index);
            this.removeQueryTypeButton(checkButton);
        }
    }

    /**
     * @param button to remove the query type button from panel.
     */
    public void removeQueryTypeButton(CLRadioButton button) {
        // Undoes every step registerQueryTypeButton took: layout, action listener, group
        // membership, mouse listener and vector entry. The vector entry is removed last, and the
        // buttons after it move down one index.
        dateOptionPanel.remove(button);
        button.removeActionListener(this);
        queryTypeChoicesGroup.remove(button);
        button.removeMouseListener(mouseAdapter);

        queryTypeButtonsVector.removeElement(button);
    }

    /**
     * @param button query button to append into the panel.
     * @return the index in the vector to get the radio button back.
     */
    public int addQueryTypeButton(CLRadioButton button) {
        // gridy is read before the button is registered, so with the two built-in buttons present
        // the new button takes row 2 and the method returns index 2.
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = queryTypeButtonsVector.size();
        gbc.anchor = GridBagConstraints.WEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets(0, 0, 0, 0);
        ((GridBagLayout) dateOptionPanel.getLayout()).setConstraints(button, gbc);
        dateOptionPanel.add(button);
        registerQueryTypeButton(button);
        // return the vector index so it can be used to retreive the radio button back.
        return queryTypeButtonsVector.size() - 1;
    }

    /**
     * Shared by the constructor and addQueryTypeButton, so built-in and added buttons are wired
     * the same way and take the next vector index.
     */
    private void registerQueryTypeButton(CLRadioButton button) {
        // The actionCommand is overloaded here so that selecting a query type
        // enables/disables the associated date components.
        // NOTE : requires dateNoTextField & dateTypeComboBox
        button.setActionCommand(CHANGE_DATE);
        button.addActionListener(this);
        queryTypeChoicesGroup.add(button);
        button.addMouseListener(mouseAdapter);

        queryTypeButtonsVector.add(button);
    }

    // Returns the index of the selected query type radio button
    // (there should only be one).
    // Returns UNDEFINED_QUERY_DATE_TYPE (-1) when nothing is selected.

    public int getQueryTypeSelectionIndex() {
        // Scans in vector order and returns the first selected button; the exclusive group
        // normally allows at most one.
        for (int i = 0; i < queryTypeButtonsVector.size(); i++) {
            CLRadioButton checkButton = (CLRadioButton) queryTypeButtonsVector.get(i);
            if (checkButton.isSelected())
                return i;
        }
        return UNDEFINED_QUERY_DATE_TYPE;
    }
    ///////////////////////////////////////////////////////////////////////////////////////////
    //  Allow the caller to access the raw integer flags.
    ///////////////////////////////////////////////////////////////////////////////////////////

    public void setGeneralQueryDateTypeInfo(int iflag) {
        // The query-type selection is cleared only when the flag says no date query. Otherwise the
        // current query-type button is kept, so this method alone cannot select one; setData does
        // that first.
        if (!CLDateQueryFlagHelper.isQueryTheDate(iflag))
            queryTypeChoicesGroup.cleanUpSelection();
        dateChoicesGroup.cleanUpSelection();
        // A range flag also selects On, because a range is On/From with the To box ticked. For
        // example, a within-last flag gives On "N", previous "Y" and To "N".
        if (CLDateQueryFlagHelper.isQueryTheDateOn(iflag) || CLDateQueryFlagHelper.isQueryTheDateInPeriod(iflag)) {
            onDateRadioBT.setData("Y");
        } else {
            onDateRadioBT.setData("N");
        }
        prevDateRadioBT.setData(CLDateQueryFlagHelper.isQueryTheDateInPrevious(iflag) ? "Y" : "N");
        toDateChechBox.setData(CLDateQueryFlagHelper.isQueryTheDateInPeriod(iflag) ? "Y" : "N");
        // Re-runs the enable logic, since setData on these controls does not go through
        // actionPerformed.
        this.setupDateFieldState();
    }

    /**
     * Same encoding as getData without the button index. The fourth argument is simply "On not
     * selected", so when neither date option is selected the flag reports within-last.
     */
    public int getGeneralQueryDateTypeInfo() {
        return CLDateQueryFlagHelper.getQueryDateFlag(
            getQueryTypeSelectionIndex() != UNDEFINED_QUERY_DATE_TYPE,
            onDateRadioBT.isSelected() && !toDateChechBox.isSelected(),
            (onDateRadioBT.isSelected() && toDateChechBox.isSelected()),
            !onDateRadioBT.isSelected());
    }
    ///////////////////////////////////////////////////////////////////////////////////////////

    /** Set the data for this component.
     *	Accepts it as an integer flag indicating the the query
     *      type and options. Which one of the radio buttons
     *      is selected. If it's within last or between dates.
     *      This interface prevents the user from passing unmatched pairs of boolean values.
     */
    public void setData(Object data) {        
        // The flag is parsed from data's string form, so either an Integer or a numeric String is
        // accepted; a non-numeric value makes the Integer constructor throw NumberFormatException.
        int iflag=0;
        Integer flag= new Integer(data.toString());
        iflag=flag.intValue();        
        
        queryTypeChoicesGroup.cleanUpSelection();
        // The helper extracts the button index from the flag. An index that is -1 or past the
        // current buttons gives null, so no query type is selected.
        int query_radio_button_index = CLDateQueryFlagHelper.getQueryDateType(iflag);
        CLRadioButton radioButton = this.getQueryTypeRadioButton(query_radio_button_index);
        // This would be NULL if index != -1 and NOT within the current range
        if (radioButton != null) {
            radioButton.setData("Y");
            // Seeds SysMouseAdapter as if this button had just been clicked while selected, so the
            // next release on it clears the selection.
            mouseAdapter.setSelectInfo(radioButton, true);
        } else {
            mouseAdapter.setSelectInfo(null, false);
        }
        // Called after the query-type selection is set, so its check for whether the flag queries
        // a date sees the state just applied.
        this.setGeneralQueryDateTypeInfo(iflag);
    }

    /** Returns the integer flag representing the current query type
     */
    public Object getData() {
        int iflag=0;
        // When a query type is selected, its index goes in as the fifth argument so setData can
        // restore the same button. Otherwise the four-argument form is used, as in
        // getGeneralQueryDateTypeInfo.
        int query_radio_button_index = this.getQueryTypeSelectionIndex();
        if (query_radio_button_index != UNDEFINED_QUERY_DATE_TYPE) {
            iflag = CLDateQueryFlagHelper.getQueryDateFlag(
                            getQueryTypeSelectionIndex() != UNDEFINED_QUERY_DATE_TYPE,
                            onDateRadioBT.isSelected() && !toDateChechBox.isSelected(),
                            (onDateRadioBT.isSelected() && toDateChechBox.isSelected()),
                            !onDateRadioBT.isSelected(),
                             query_radio_button_index);
        } else {
            iflag = CLDateQueryFlagHelper.getQueryDateFlag(
                            getQueryTypeSelectionIndex() != UNDEFINED_QUERY_DATE_TYPE,
                            onDateRadioBT.isSelected() && !toDateChechBox.isSelected(),
                            (onDateRadioBT.isSelected() && toDateChechBox.isSelected()),
                            !onDateRadioBT.isSelected());
        }
        return new Integer(iflag);
    }


    /**
     * @return Checkbox selection group containing the on/from and within last radio buttons.
     */
    public CLCheckboxGroup getQueryTypeSelectionCheckBoxGroup() {
    	return dateChoicesGroup;
    }

    /**
     * Bounds-checked lookup returning null rather than throwing for an index that is out of range;
     * setData relies on this.
     */
    public CLRadioButton getQueryTypeRadioButton(int query_radio_button_index) {
        CLRadioButton checkButton = null;
        if ((query_radio_button_index > -1) && (query_radio_button_index < queryTypeButtonsVector.size()))
            checkButton = (CLRadioButton) queryTypeButtonsVector.get(query_radio_button_index);
        return checkButton;
    }

    public CLRadioButton getOnOrFromRadioButton() {
        return onDateRadioBT;
    }

    public CLCheckBox getToDateChechBox() {
        return toDateChechBox;
    }

    public CLDateTextField getOnOrFromDateTextField() {
        return fromDateTextField;
    }

    public CLDateTextField getToDateTextField() {
        return toDateTextField;
    }

    public CLRadioButton getPreviousDateRadioButton() {
        return prevDateRadioBT;
    }

    public CLTextField getPreviousDateNoTextField() {
        return dateNoTextField;
    }

    public CLComboBox getPreviousDateTypeComboBox() {
        return dateTypeComboBox;
    }

    /////////////////////////////////////////////////////////////////////////////////////////
    //                     Validatable
    ////////////////////////////////////////////////////////////////////////////////////////
    public boolean isValidatable() {
        // The panel always reports itself as validatable, and validateData delegates to
        // validateFields. The other Validatable setters below ignore their arguments and the flag
        // getters return fixed values.
        return true;
    }

    public void setValidatable(boolean f) {
    }

    public void setValidateMethod(ValidateMethod e) {
    }

    public java.awt.Component getComponent() {
        return this;
    }

    public void setComponent(java.awt.Component component) {
    }

    public void setLabelText(String label) {
    }

    public String getLabelText() {
        return "";
    }

    public void validateData() throws InvalidDataException {
        this.validateFields();
    }

    public void setDataValidated(boolean flag) {
    }

    public boolean isDataValidated() {
        return false;
    }

    public void setValidateOnTab(boolean flag) {
    }

    public boolean isValidatedOnTab() {
        return false;
    }

    public void setValidateOnFocusLost(boolean flag) {
    }

    public boolean isValidatedOnFocusLost() {
        return false;
    }

    public void getControl(AWTEvent event, Component comp) throws QueueAgainException {
    }

    public void releaseControl() {
    }
    /////////////////////////////////////////////////////////////////////////////////////////

    /**
     * method validating date text field
     *
     */
    protected void validateDateTextField(CLDateTextField field, boolean resetOnError) throws InvalidDataException {
        // A blank field is always accepted and cleared to null. A non-blank field is validated
        // only if it is not already marked validated, so a field that has already passed is not
        // checked again.
        try {
            if (field.getText().trim().equals("")) {
                field.setData(null);
                field.setDataValidated(true);
            } else if (!field.isDataValidated()) {
                field.validateData();
            }
        } catch (InvalidDataException e) {
            // The error is re-thrown when the field reports its data as validated or when the
            // caller asked for errors to be reported. Otherwise the bad entry is cleared to null
            // and marked validated, so an inactive field never blocks the panel.
            if ((field.isDataValidated()) || (!resetOnError))
                throw e;
            // Reset the invalid data
            field.setData(null);
            field.setDataValidated(true);
        }
    }

    /**
     * Strictness depends on the active option. Example: a query type is selected with On ticked
     * and To unticked, so an invalid From date is an error while an invalid To date is silently
     * cleared. If no query type is selected, both date fields are reset.
     */
    public void validateFields() throws InvalidDataException {
        // by default invalid data in 'fromDateTextField' or 'toDateTextField'
        // is reset rather than reported as an error
        boolean resetFromDate = true;
        boolean resetToDate = true;
        // by default no date query is defined
        boolean queryDate = false;

        if (getQueryTypeSelectionIndex() != UNDEFINED_QUERY_DATE_TYPE)
            queryDate = true;
        if (queryDate) {
            // reset is set to false only when active
            // radio button is 'On Date' or 'From Date' 
            if (onDateRadioBT.isSelected()) {
                // if 'On date' then for fromDateTextField reset is false
                // beause if data is invalid it's an error in context
                // of date query
                resetFromDate = false;
                if (toDateChechBox.isSelected()) {
                    // if 'To date' selected it's also an error if
                    // the data in toDateTextField is invalid
                    resetToDate = false;
                }
            }
        }

        // Format checks run before the required and range checks below, so a bad entry in a field
        // whose errors are reported is caught before its emptiness or order is examined.
        validateDateTextField(fromDateTextField, resetFromDate);
        validateDateTextField(toDateTextField, resetToDate);

        if (queryDate) {
            if (onDateRadioBT.isSelected()) {
                if (toDateChechBox.isSelected()) {
                    // From is checked before To, so only one dialog is shown even when both fields
                    // are empty.
                    if (fromDateTextField.getText().trim().equals("")) {
                        CLOptionPane.showMessageDialog(
                            fromDateTextField,
                            ResourceUtil.getMessage("KNTA_Messages", "REQUIRED_FIELD_ERROR").getMessage(new String[]{ResourceUtil.getValue("KNTA_Resources", "FROM_LOWER_STRING.TXT")}));
                        throw new InvalidDataException(fromDateTextField);
                    } else if (toDateTextField.getText().trim().equals("")) {
                        CLOptionPane.showMessageDialog(
                            toDateTextField,
                            ResourceUtil.getMessage("KNTA_Messages", "REQUIRED_FIELD_ERROR").getMessage(new String[]{ResourceUtil.getValue("KNTA_Resources", "TO_LABEL.TXT")}));
                        throw new InvalidDataException(toDateTextField);
                    }
                    // validation for from > to date
                    Timestamp toTimestamp = Timestamp.valueOf(toDateTextField.getData().toString());
                    Timestamp fromTimestamp = Timestamp.valueOf(fromDateTextField.getData().toString());
                    if (fromTimestamp.after(toTimestamp)) {
                        CLOptionPane.showMessageDialog(
                            fromDateTextField,
                            ResourceUtil.getMessage("KNTA_Messages", "INVALID_FROM_TO_DATE_RANGE").getMessage());
                        throw new InvalidDataException(fromDateTextField);
                    }
                }

                else if (fromDateTextField.getText().trim().equals("")) {
                    CLOptionPane.showMessageDialog(
                        fromDateTextField,
                        ResourceUtil.getMessage("KNTA_Messages", "REQUIRED_FIELD_ERROR").getMessage(new String[]{ResourceUtil.getValue("KNTA_Resources", "ON_LABEL.TXT")}));
                    throw new InvalidDataException(fromDateTextField);
                }

            } else if (dateNoTextField.getText().trim().equals("")) {
                CLOptionPane.showMessageDialog(
                    dateNoTextField,
                    ResourceUtil.getMessage("KNTA_Messages", "REQUIRED_FIELD_ERROR").getMessage(new String[]{ResourceUtil.getValue("KNTA_Resources", "WITHIN_LAST_LABEL.TXT")}));
                throw new InvalidDataException(dateNoTextField);
            }
        }
    }

    // ----------------------------------------------------------------------
    //  For CLAutoLocking
    // ----------------------------------------------------------------------
    public void setAutoLockingEnabled(boolean f) {
        // Only the radio buttons and the To check box are switched; the text fields and combo box
        // are not.
        for (int i = 0; i < queryTypeButtonsVector.size(); i++) {
            CLRadioButton checkButton = (CLRadioButton) queryTypeButtonsVector.get(i);
            checkButton.setAutoLockingEnabled(f);
        }
        onDateRadioBT.setAutoLockingEnabled(f);
        toDateChechBox.setAutoLockingEnabled(f);
        prevDateRadioBT.setAutoLockingEnabled(f);
    }

    public boolean getAutoLockingEnabled() {
        // Reports only the On button's setting, which matches the others as long as changes go
        // through setAutoLockingEnabled.
        return onDateRadioBT.getAutoLockingEnabled();
    }

    public void addAutoLockingListener(CLAutoLockingListener f) {
        // Only the query-type buttons registered at the time of the call get the listener; a
        // button added later with addQueryTypeButton does not.
        for (int i = 0; i < queryTypeButtonsVector.size(); i++) {
            CLRadioButton checkButton = (CLRadioButton) queryTypeButtonsVector.get(i);
            checkButton.addAutoLockingListener(f);
        }
        onDateRadioBT.addAutoLockingListener(f);
        toDateChechBox.addAutoLockingListener(f);
        prevDateRadioBT.addAutoLockingListener(f);
    }

    public void removeAutoLockingListener(CLAutoLockingListener l) {
        for (int i = 0; i < queryTypeButtonsVector.size(); i++) {
            CLRadioButton checkButton = (CLRadioButton) queryTypeButtonsVector.get(i);
            checkButton.removeAutoLockingListener(l);
        }
        onDateRadioBT.removeAutoLockingListener(l);
        toDateChechBox.removeAutoLockingListener(l);
        prevDateRadioBT.removeAutoLockingListener(l);
    }

    public void fireLockRequest(Object source) throws com.solbevex.core.db.LockException {
    }
    // ----------------------------------------------------------------------

    public void actionPerformed(ActionEvent e) {
        // The check box of the date choice panel (on/from to), if it's checked
        // data entry fields TO(second) FROM(fist) are enabled. If not checked
        // FROM field and the text "FROM" is replaced with "ON" ...for "On/From" check box.
        if (e.getActionCommand().equals(CHANGE_DATE)) {
            // Every control this panel listens to sends CHANGE_DATE, so any other command is
            // ignored.
            this.setupDateFieldState();
        }
    }

    // Enables or disables the date fields to match the current selections.
    public void setupDateFieldState() {
        // With no query type selected, every date input is switched to state 0. The On/From label
        // still follows the To box, so the text is right when the controls come back on.
        if (getQueryTypeSelectionIndex() == UNDEFINED_QUERY_DATE_TYPE) {
            onDateRadioBT.setState(0);
            prevDateRadioBT.setState(0);
            fromDateTextField.setState(0);
            fromDateTextField.setValidatable(false);

            toDateChechBox.setState(0);
            toDateTextField.setState(0);
            toDateTextField.setValidatable(false);

            dateNoTextField.setState(0);
            dateTypeComboBox.setState(0);
            if (toDateChechBox.isSelected()) {
                onDateRadioBT.setText(ResourceUtil.getValue("KNTA_Resources", "FROM_LABEL.TXT"));
            } else {
                onDateRadioBT.setText(ResourceUtil.getValue("KNTA_Resources", "ON_LABEL.TXT"));
            }
        } else {
            onDateRadioBT.setState(1);
            prevDateRadioBT.setState(1);

            // On/From mode turns on the From field and the To box, and turns on the To field only
            // when the box is ticked. Within-last mode turns on only the count and unit controls.
            if (onDateRadioBT.isSelected()) {
                fromDateTextField.setState(1);
                fromDateTextField.setValidatable(true);

                toDateChechBox.setState(1);
                if (toDateChechBox.isSelected()) {
                    onDateRadioBT.setText(ResourceUtil.getValue("KNTA_Resources", "FROM_LABEL.TXT"));
                    toDateTextField.setValidatable(true);
                    toDateTextField.setState(1);
                } else {
                    onDateRadioBT.setText(ResourceUtil.getValue("KNTA_Resources", "ON_LABEL.TXT"));
                    toDateTextField.setValidatable(false);
                    toDateTextField.setState(0);
                    // set the start of the current day if empty 
                    if (fromDateTextField.getText().equals("")) {
                        Date currentDate = new Date();
                        fromDateTextField.setData(new Timestamp(currentDate.getYear(), currentDate.getMonth(),
                                currentDate.getDate(), 0, 0, 0, 0));
                    }
                }
                dateNoTextField.setState(0);
                dateTypeComboBox.setState(0);
            } else {
                fromDateTextField.setState(0);
                fromDateTextField.setValidatable(false);
                toDateChechBox.setState(0);
                toDateTextField.setState(0);
                toDateTextField.setValidatable(false);
                dateNoTextField.setState(1);
                dateTypeComboBox.setState(1);
            }
        }
    }

    /**
     * Clears both dates, sets the within-last count to 1 and the unit to the first combo item,
     * then applies getDefaultValue through setData so the selections and field states match.
     */
    public void setDefaults() {
        fromDateTextField.setData(null);
        toDateTextField.setData(null);
        dateNoTextField.setData(new Integer(1));
        dateTypeComboBox.setSelectedIndex(0);
        this.setData(new Integer(this.getDefaultValue()));
    }

    private void setupActions() {
        onDateRadioBT.setActionCommand(CHANGE_DATE);
        onDateRadioBT.addActionListener(this);

        prevDateRadioBT.setActionCommand(CHANGE_DATE);
        prevDateRadioBT.addActionListener(this);

        toDateChechBox.setActionCommand(CHANGE_DATE);
        toDateChechBox.addActionListener(this);
    }

    private void setupComboBoxes() {
        // Each item pairs a unit label with an integer code: 1, 7, 30 and 365 for days, weeks,
        // months and years in that order. setDefaults selects index 0, the days item.
        dateTypeComboBox.setComboBoxCodeStringItems(
            new CodeString[] {
                new CodeString(ResourceUtil.getValue("KNTA_Resources", "DAYS_CB_ITEM.TXT"), new Integer(1)),
                new CodeString(ResourceUtil.getValue("KNTA_Resources", "WEEKS_CB_ITEM.TXT"), new Integer(7)),
                new CodeString(ResourceUtil.getValue("KNTA_Resources", "MONTHS_CB_ITEM.TXT"), new Integer(30)),
                new CodeString(ResourceUtil.getValue("KNTA_Resources", "YEARS_CB_ITEM.TXT"), new Integer(365)),
    });
    }

    private void setDateTFReturnType() {
        fromDateTextField.setReturnType(0);
        toDateTextField.setReturnType(0);
    }

    // Lets a selected query type radio button be deselected by clicking it again,
    // then updates the state of the date fields.
    static class SysMouseAdapter extends MouseAdapter {
        /**
         * Remembers which query-type button was pressed and whether it was already selected then;
         * the value is cleared after each release.
         */
        private CLRadioButton clickButton;
        private boolean alreadySelected;

        /**
         * A static nested class, so it reaches the panel's private button vector and group through
         * this reference rather than an implicit outer instance.
         */
        private final CLDateQueryPanel datePanel;

        SysMouseAdapter(CLDateQueryPanel datePanel) {
            super();
            this.datePanel = datePanel;
            clickButton = null;
            alreadySelected = false;
        }

        /**
         * Called by setData so the next release on the restored button behaves as a second click
         * on a selected button.
         */
        public void setSelectInfo(CLRadioButton rb, boolean isSelected) {
            clickButton = rb;
            alreadySelected = isSelected;
        }

        /**
         * AWT delivers mouseClicked after mouseReleased, so what is recorded here is read by the
         * next mouseReleased. A click on the selected button therefore sets up the following click
         * on it to clear the group.
         */
        public void mouseClicked(MouseEvent e) {
            clickButton = null;
            alreadySelected = false;
            for (int i = 0; i < datePanel.queryTypeButtonsVector.size(); i++) {
                CLRadioButton radioBt = (CLRadioButton) datePanel.queryTypeButtonsVector.get(i);
                if (e.getSource() == radioBt) {
                    clickButton = radioBt;
                    alreadySelected = clickButton.isSelected();
                    break;
                }
            }
        }

        /**
         * Events from components other than query-type buttons fall through the loop and only
         * reset the stored state.
         */
        public void mouseReleased(MouseEvent e) {
        	int i=0;
        	while (i < datePanel.queryTypeButtonsVector.size()) {
                CLRadioButton radioBt = (CLRadioButton) datePanel.queryTypeButtonsVector.get(i);
                if (e.getSource() == radioBt) {
        		    // The group is cleared only when the release is on the same button that was
        		    // recorded as already selected, so clicking a different query type just
        		    // switches the selection.
        		    if ((radioBt == clickButton) && alreadySelected) {
                        datePanel.queryTypeChoicesGroup.cleanUpSelection();
                    }
                    // Runs for any release on a query-type button, because a button's own action
                    // may not fire when the selection is cleared here.
                    datePanel.setupDateFieldState();
                    break;
                }
                i++;
        	}
            clickButton = null;
            alreadySelected = false;
        }

    }

    /**
     * Stand-alone demo that shows the panel in a frame. If the look and feel cannot be set, the
     * stack trace is printed and the frame opens with the default.
     */
    public static void main(java.lang.String[] args) {
        // the date fields take their look from the application's look and feel
        try {
            javax.swing.UIManager.setLookAndFeel(CLApplet.getLookAndFeel());
        } catch (Exception e) {
            e.printStackTrace();
        }
        JFrame frame = new JFrame();
        frame.getContentPane().add(new CLDateQueryPanel());
        frame.setVisible(true);
    }

    /**
     * The single action command shared by all the controls; it is a static field, so its value is
     * set before any constructor runs despite being declared last.
     */
    private static String CHANGE_DATE = "Change";
    /**
     * One instance is attached to every query-type button and removed again in
     * removeQueryTypeButton.
     */
    private SysMouseAdapter mouseAdapter;

}
