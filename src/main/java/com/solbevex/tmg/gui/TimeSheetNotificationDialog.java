package com.solbevex.tmg.gui;

import com.solbevex.core.client.NotificationBoss;
import com.solbevex.core.db.DBConstants;
import com.solbevex.core.gui.CLMultiLineLabel;
import com.solbevex.core.gui.CLOptionPane;
import com.solbevex.core.gui.NotificationDetailPanel;
import com.solbevex.core.gui.StateException;
import com.solbevex.core.gui.StateManager;
import com.solbevex.core.gui.beans.CLComboBox;
import com.solbevex.core.gui.beans.CLLabel;
import com.solbevex.core.gui.beans.CLPanel;
import com.solbevex.core.gui.beans.CLRadioButton;
import com.solbevex.core.gui.beans.CLTextArea;
import com.solbevex.core.gui.beans.CLTextField;
import com.solbevex.core.util.CLLayout;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.InvalidDataException;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.tmg.client.TimeSheetNotificationBoss;
import com.solbevex.tmg.util.TimeSheetPolicyConstants;

import java.awt.CardLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;

import javax.swing.ButtonGroup;
import javax.swing.JComponent;

public class TimeSheetNotificationDialog extends NotificationDetailPanel {

    private static final String ACTION_SELECT_LAST_DAY = "SelectLastDay";
    private static final String ACTION_SELECT_DAYS_BEFORE = "SelectDaysBefore";
    private static final String ACTION_SELECT_DAYS_AFTER = "SelectDaysAfter";
    private static final String ACTION_SELECT_EVENTTYPE = "SelectEventCombobox";
    private static final String EVENT_PANEL = "EVENT_PANEL";
    private static final String BLANK_PANEL = "BLANK_PANEL";
    private static final String TIME_REJECTION = "TIME_REJECTION";
    private static final String REMINDER = "REMINDER";
    private static final String CANNOT_ADD_REMINDER = "CANNOT_ADD_REMINDER";
    
    protected boolean isNew;
    protected CLRadioButton eventLastDayRB;
    protected CLRadioButton eventDaysBeforeRB;
    protected CLRadioButton eventDaysAfterRB;
    protected CLTextField eventDaysBeforeTF;
    protected CLTextField eventDaysAfterTF;
    protected CLComboBox eventComboBox;
    protected CLLabel eventLabel;
    protected CLPanel cardPanel;

    /**
     * TimeSheetNotificationDialog constructor
     */
    public TimeSheetNotificationDialog(NotificationBoss _boss, boolean _isNew) {
        // reconstructRecipientPanel relies on recipientPanel having been created by the base
        // constructor, so it is called last.
        super(0, _boss);
        copySecurityButton.setVisible(false);
        isNew = _isNew;
        // a new notification starts with the 'On Date' notification type
        if (isNew)
            ((TimeSheetNotificationBoss) boss).setNotificationType(DBConstants.TIME_SHEET_NOTIFICATION_ON_DATE);
        reconstructRecipientPanel();
    }

    /**
     * actionPerformed Method.
     */
    public void actionPerformed(ActionEvent event) {

        String command = event.getActionCommand();
        if (ACTION_SELECT_LAST_DAY.equals(command)) {

            eventDaysBeforeTF.setRequired(false);
            eventDaysBeforeTF.setEnabled(false);
            eventDaysAfterTF.setRequired(false);
            eventDaysAfterTF.setEnabled(false);

        } else if (ACTION_SELECT_DAYS_BEFORE.equals(command)) {

            eventDaysBeforeTF.setRequired(true);
            eventDaysBeforeTF.setEnabled(true);
            eventDaysAfterTF.setRequired(false);
            eventDaysAfterTF.setEnabled(false);

        } else if (ACTION_SELECT_DAYS_AFTER.equals(command)) {

            eventDaysAfterTF.setRequired(true);
            eventDaysAfterTF.setEnabled(true);
            eventDaysBeforeTF.setRequired(false);
            eventDaysBeforeTF.setEnabled(false);

        } else if (ACTION_SELECT_EVENTTYPE.equals(command)) {

            // changing the event type changes the notification type
            if ("TIME_SHEET_LINE_REJECTION.TXT".equals((String) eventComboBox.getData())) {
                ((TimeSheetNotificationBoss) boss).setNotificationType(DBConstants.TIME_SHEET_NOTIFICATION_ON_REJECTION);
                ((CardLayout) cardPanel.getLayout()).show(cardPanel, BLANK_PANEL);
                ((CardLayout) recipientPanel.getLayout()).show(recipientPanel, TIME_REJECTION);
                // Both day fields are cleared of required and enabled so hidden fields cannot
                // block OK for a rejection.
                eventDaysBeforeTF.setRequired(false);
                eventDaysBeforeTF.setEnabled(false);
                eventDaysAfterTF.setRequired(false);
                eventDaysAfterTF.setEnabled(false);
                mainPanel.getStandardButton("OK").setEnabled(true);
            } else {
                ((TimeSheetNotificationBoss) boss).setNotificationType(DBConstants.TIME_SHEET_NOTIFICATION_ON_DATE);
                if ( ((TimeSheetNotificationBoss) boss).isTimeSheetRequired() ) {
                    ((CardLayout) cardPanel.getLayout()).show(cardPanel, EVENT_PANEL);
                    ((CardLayout) recipientPanel.getLayout()).show(recipientPanel, REMINDER);
                    // Required and enabled follow the radio buttons again, undoing what the
                    // rejection branch turned off.
                    eventDaysBeforeTF.setRequired(eventDaysBeforeRB.isSelected());
                    eventDaysBeforeTF.setEnabled(eventDaysBeforeRB.isSelected());
                    eventDaysAfterTF.setRequired(eventDaysAfterRB.isSelected());
                    eventDaysAfterTF.setEnabled(eventDaysAfterRB.isSelected());
                    mainPanel.getStandardButton("OK").setEnabled(true);
                } else {
                    ((CardLayout) cardPanel.getLayout()).show(cardPanel, CANNOT_ADD_REMINDER);
                    // Without a required time sheet no reminder can be sent, so OK stays disabled
                    // until the event type changes.
                    mainPanel.getStandardButton("OK").setEnabled(false);
                }
            }
            // The message types depend on the notification type just set, so they are reloaded
            // after it changes, and the message components are repopulated afterwards.
            setMessageTypes(boss.getMessageTypeCodeStrings());
            boss.populateMessageComponents();

        } else {
            // Unknown commands go to the base class so its own buttons keep working.
            super.actionPerformed(event);
        }
    }

    /**
     * Initialized the Message Type combo box
     */
    public void setMessageTypes(CodeString[] newVals) {
        typeComboBox.setComboBoxCodeStringItems(newVals);
        // The default code is set after the items so that it can be found among them.
        typeComboBox.setData(boss.getDefaultMessageCodeString());

    }

    /**
     * Not used by this dialog.
     */
    public void ACTION_SEND_REMINDER_performed(ActionEvent event) {
    }

    /**
     * Not used by this dialog.
     */
    public void ACTION_SELECT_INTERVAL_performed(ActionEvent event) {
    }

    /**
     * Method for performing validation on the event component of the notification
     */
    protected void validateEvent() throws InvalidDataException {

        String eventType = (String) eventComboBox.getData();

        // no validation needed for time sheet rejection or
        // if the reminder date option is last day of time period
        if ("TIME_SHEET_LINE_REJECTION.TXT".equals(eventType)
            || ("DELINQUENT_TIME_SHEET_REMINDER.TXT".equals(eventType) && eventLastDayRB.isSelected())) {
            return;
        }

        String durationCode = ((TimeSheetNotificationBoss) boss).getPeriodTypeDurationCode();
        int dayLimit;
        if ("WEEKLY".equals(durationCode)) {
            dayLimit = 7;
        } else {
            dayLimit = 14;
        }

        Integer daysInteger = null;
        CLTextField tf = null;
        // When neither the before nor the after button is selected, the after field is the one
        // checked.
        if (eventDaysBeforeRB.isSelected()) {
            daysInteger = (Integer) eventDaysBeforeTF.getData();
            tf = eventDaysBeforeTF;
        } else {
            daysInteger = (Integer) eventDaysAfterTF.getData();
            tf = eventDaysAfterTF;
        }
        int days = (daysInteger == null ? 0 : daysInteger.intValue());
        // An empty field counts as 0 and is rejected like 0; the upper limit is 7 days for a
        // WEEKLY period and 14 for any other duration code, including a null one.
        if (days == 0 || days > dayLimit) {
            CLOptionPane.showMessageDialog(this, ResourceUtil.getMessage("KTMG_Messages", "INVALID_EVENT_DAYS_FOR_TIME_SHEET_NOTIFICATION"));
            // Focus moves to the offending field before the exception so the user lands on the
            // value that failed.
            tf.requestFocus();
            throw new InvalidDataException(tf);
        }

    }

    /**
     * Method for performing validation on the recipient component of the notification
     */
    protected void validateRecipients() {

    }

    /**
     * Method for adding event components to the given StateManager
     */
    protected void addEventComponentsToStateManager(StateManager _panelStateManager) throws StateException {

        int[] states = { 0, 1 };
        _panelStateManager.addStateChild(eventLastDayRB, states);
        _panelStateManager.addStateChild(eventDaysBeforeRB, states);
        _panelStateManager.addStateChild(eventDaysAfterRB, states);
        _panelStateManager.addStateChild(eventDaysBeforeTF, states);
        _panelStateManager.addStateChild(eventDaysAfterTF, states);
        _panelStateManager.addStateChild(eventComboBox, states);

    }

    /**
     * Method for setting up autolocking for event components
     */
    protected void setupAutoLockingForEventComponents() {

        eventLastDayRB.setAutoLockingEnabled(true);
        eventLastDayRB.addAutoLockingListener(this);
        eventDaysBeforeRB.setAutoLockingEnabled(true);
        eventDaysBeforeRB.addAutoLockingListener(this);
        eventDaysAfterRB.setAutoLockingEnabled(true);
        eventDaysAfterRB.addAutoLockingListener(this);
        eventDaysBeforeTF.setAutoLockingEnabled(true);
        eventDaysBeforeTF.addAutoLockingListener(this);
        eventDaysAfterTF.setAutoLockingEnabled(true);
        eventDaysAfterTF.addAutoLockingListener(this);
        eventComboBox.setAutoLockingEnabled(true);
        eventComboBox.addAutoLockingListener(this);

    }

    /**
     * This method is called to create the option panel
     * 
     * @param _setupPanel
     *            com.solbevex.core.gui.beans.CLPanel
     */
    protected void addOptionPanel(CLPanel _setupPanel) {

        optionPanel = new CLPanel();
        optionPanel.setBevelStyle(3);
        optionPanel.setTitle(ResourceUtil.getValue("KNTA_Resources", "OPTION_PANEL_TITLE.TXT"));

        // declare & init a default GridBagLayout
        GridBagLayout gridBagLayout = new GridBagLayout();

        // set the layout to the panel
        optionPanel.setLayout(gridBagLayout);

        // set the bounds
        optionPanel.setBounds(0, 0, 20, 40);

        // add the panel to the given parent panel
        _setupPanel.add("North", optionPanel);

        // the gridbag constraints for setting properties and
        // adding components to the gridbag layout
        GridBagConstraints gbc =
                // initializes the constraints with their default values
                new GridBagConstraints();

        // add the description label component
        descLabel = new CLLabel();
        descLabel.setText(ResourceUtil.getValue("KNTA_Resources", "DESCRIPTION_PROMPT.TXT"));
        descLabel.setComponentID("CmNdDescription");
        descLabel.setBounds(0, 0, 20, 40);
        gbc.weightx = 0.0;
        gbc.anchor = GridBagConstraints.LINE_END; // anchor the component to the line end
        gbc.fill = GridBagConstraints.NONE; // don't resize the component
        gbc.insets = new Insets(3, 3, 0, 3); // padding: top, left, bottom, right
        gbc.gridx = 0; // set the grid x position
        gbc.gridy = 0; // set the grid y position
        ((GridBagLayout) optionPanel.getLayout()).setConstraints(descLabel, gbc);
        optionPanel.add(descLabel);

        // add the description text field component
        descTextField = new CLTextField();
        descTextField.setBounds(0, 0, 55, 40);
        gbc = new GridBagConstraints();
        gbc.gridwidth = GridBagConstraints.REMAINDER; // end of row
        gbc.weightx = 1.0;
        gbc.anchor = GridBagConstraints.LINE_START; // anchor the component to the line start
        gbc.fill = GridBagConstraints.HORIZONTAL; // resize the component horizontally
        gbc.insets = new Insets(3, 3, 0, 3); // padding: top, left, bottom, right
        gbc.gridx = 1; // set the grid x position
        gbc.gridy = 0; // set the grid y position
        ((GridBagLayout) optionPanel.getLayout()).setConstraints(descTextField, gbc);
        optionPanel.add(descTextField);

        eventLabel = new CLLabel();
        eventLabel.setText(ResourceUtil.getValue("KNTA_Resources", "EVENT_PROMPT.TXT"));
        eventLabel.setComponentID(ResourceUtil.getValue("KNTA_Resources", "EVENT_PROMPT.TXT"));
        gbc = new GridBagConstraints();
        gbc.anchor = GridBagConstraints.LINE_END; // anchor the component to the line end
        gbc.fill = GridBagConstraints.NONE; // don't resize the component
        gbc.insets = new Insets(10, 3, 0, 3); // padding: top, left, bottom, right
        gbc.gridx = 0; // set the grid x position
        gbc.gridy = 1; // set the grid y position
        optionPanel.add(eventLabel, gbc);

        // add the event combo box component
        eventComboBox = new CLComboBox();
        eventComboBox.setReturnType(1);
        gbc = new GridBagConstraints();
        gbc.gridwidth = GridBagConstraints.REMAINDER; // end of row
        gbc.anchor = GridBagConstraints.LINE_START; // anchor the component to the line start
        gbc.fill = GridBagConstraints.HORIZONTAL; // resize the component horizontally
        gbc.insets = new Insets(10, 3, 0, 3); // padding: top, left, bottom, right
        gbc.gridx = 1; // set the grid x position
        gbc.gridy = 1; // set the grid y position
        optionPanel.add(eventComboBox, gbc);

        cardPanel = new CLPanel();
        cardPanel.setBevelStyle(1);
        cardPanel.setLayout(new CardLayout(0, 0));
        cardPanel.setBounds(0, 0, 20, 40);
        gbc = new GridBagConstraints();
        // This spans both columns without setting gridx or gridy, so the card panel goes into the
        // next relative cell below the event row.
        gbc.gridwidth = 2;
        gbc.weightx = 1.0;
        gbc.anchor = GridBagConstraints.WEST; // anchor the component to the west
        gbc.fill = GridBagConstraints.BOTH; // resize the component if necessary
        gbc.insets = new Insets(3, 3, 0, 0); // padding: top, left, bottom, right
        optionPanel.add(cardPanel, gbc);

        // create the base class components this dialog does not show
        initUnusedComponents();

        // add the event portion of the gui to the card panel
        addEventComponents(cardPanel);

        // add the common gui components to the card panel
        addCommonComponents(cardPanel);

    }

    /**
     * Method for adding common gui components to the given panel
     * 
     * @param parentPanel
     *            CLPanel
     */
    protected void addCommonComponents(CLPanel parentPanel) {

        // NOTE: this panel is intentionally empty

    }

    /**
     * Method for adding event gui components to the given panel
     * 
     * @param parentPanel
     *            JComponent
     */
    protected void addEventComponents(JComponent parentPanel) {

        CLPanel eventPanel = new CLPanel();
        CLLayout layout = new CLLayout(eventPanel);

        initEventComponents();

        layout.add(new CLLabel(ResourceUtil.getValue("KTMG_Resources", "SEND_THE_REMINDER_PROMPT.TXT")), 1, 1, 4, 1, GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST);

        layout.add(eventLastDayRB, 1, 2, 1, 1, GridBagConstraints.NONE, GridBagConstraints.WEST);
        layout.add(createTextFieldLabelPanel(ResourceUtil.getValue("KTMG_Resources", "LAST_DAY_OF_TIME_PERIOD_LABEL.TXT"), null), 2, 2, 3, 1, GridBagConstraints.HORIZONTAL,
                GridBagConstraints.WEST);

        layout.add(eventDaysBeforeRB, 1, 3, 1, 1, GridBagConstraints.NONE, GridBagConstraints.WEST);
        layout.add(createTextFieldLabelPanel(ResourceUtil.getValue("KTMG_Resources", "DAYS_BEFORE_END_OF_TIME_PERIOD_LABEL.TXT"), eventDaysBeforeTF), 2, 3, 3, 1,
                GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST);

        layout.add(eventDaysAfterRB, 1, 4, 1, 1, GridBagConstraints.NONE, GridBagConstraints.WEST);
        layout.add(createTextFieldLabelPanel(ResourceUtil.getValue("KTMG_Resources", "DAYS_AFTER_END_OF_TIME_PERIOD_LABEL.TXT"), eventDaysAfterTF), 2, 4, 3, 1,
                GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST);

        parentPanel.add(eventPanel, EVENT_PANEL);

        CLPanel blankPanel = new CLPanel();
        blankPanel.setCLBackground(3);
        blankPanel.setLayout(new FlowLayout(FlowLayout.CENTER, 3, 3));
        blankPanel.setBounds(0, 0, 20, 40);
        parentPanel.add(blankPanel, BLANK_PANEL);
        
        // shown when a time sheet is not required, so no reminder can be sent
        CLPanel cannotAddNotificationPanel = new CLPanel();
        layout = new CLLayout(cannotAddNotificationPanel);
        layout.add(createWrappingLabel(ResourceUtil.getValue("KTMG_Resources", "TIME_SHEET_NOTIFICATION_CANNOT_SEND.TXT")), 
        		1, 1, 1, 1, GridBagConstraints.BOTH, GridBagConstraints.NORTHWEST);
        parentPanel.add(cannotAddNotificationPanel, CANNOT_ADD_REMINDER);
    }

    /**
     * Method to create the event gui components
     */
    private void initEventComponents() {
        // The combo box must already exist here; addOptionPanel creates it before calling
        // addEventComponents.
        eventComboBox.setComboBoxCodeStringItems(new CodeString[] { TimeSheetPolicyConstants.DELINQUENT_TIME_SHEET_REMINDER, TimeSheetPolicyConstants.TIME_SHEET_LINE_REJECTION });

        eventLastDayRB = new CLRadioButton();
        eventDaysBeforeRB = new CLRadioButton();
        eventDaysAfterRB = new CLRadioButton();

        // The group keeps the three choices exclusive, so at most one branch in getEvent,
        // getMinuteOffset and validateEvent applies.
        ButtonGroup bg = new ButtonGroup();
        bg.add(eventLastDayRB);
        bg.add(eventDaysBeforeRB);
        bg.add(eventDaysAfterRB);

        // create the event text fields
        eventDaysBeforeTF = new CLTextField();
        // Two digits with no decimals and a minimum of 1 keep input to whole days in 1..99;
        // validateEvent then applies the 7 or 14 day limit.
        eventDaysBeforeTF.setLengthConstraint(2);
        eventDaysBeforeTF.setLengthConstraintEnabled(true);
        eventDaysBeforeTF.setDataMask(3);
        eventDaysBeforeTF.setDecimalPlaces(0);
        eventDaysBeforeTF.setMinValue(new Double(1));

        eventDaysAfterTF = new CLTextField();
        eventDaysAfterTF.setLengthConstraint(2);
        eventDaysAfterTF.setLengthConstraintEnabled(true);
        eventDaysAfterTF.setDataMask(3);
        eventDaysAfterTF.setDecimalPlaces(0);
        eventDaysAfterTF.setMinValue(new Double(1));

    }
    
    /**
     * init unused components
     */
    private void initUnusedComponents() {
    	intervalLabel = new CLLabel();
        intervalComboBox = new CLComboBox();
        reminderLabel = new CLLabel();
    }

    /**
     * creates a label and text field pair for use in the card layout
     * used to create a clean layout.
     */
    private CLPanel createTextFieldLabelPanel(String label, CLTextField tf) {
        CLPanel p = new CLPanel(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.anchor = GridBagConstraints.WEST;

        if (tf != null) {
            gbc.gridx = 0;
            gbc.gridy = 0;
            gbc.weightx = 1.0;
            p.add(tf, gbc);
        }

        if (label != null) {
            gbc.gridx = 1;
            gbc.gridy = 0;
            gbc.weightx = 3.0;
            gbc.insets = new Insets(0, 5, 0, 0);
            p.add(createWrappingLabel(label), gbc);
        }

        return p;
    }

    /**
     * Binds the card layout panels to the recipient panel.
     */
    private void reconstructRecipientPanel() {
        recipientPanel.removeAll();
        recipientPanel.setLayout(new CardLayout(0, 0));

        CLPanel messagePanel1 = new CLPanel();
        CLLayout layout = new CLLayout(messagePanel1);
        layout.add(createWrappingLabel(ResourceUtil.getValue("KTMG_Resources", "TIME_SHEET_NOTIFICATION_RECIPIENTS_MSG_LABEL.TXT")), 1, 1, 1, 1,
                GridBagConstraints.BOTH, GridBagConstraints.NORTHWEST);

        CLPanel messagePanel2 = new CLPanel();
        layout = new CLLayout(messagePanel2);
        layout.add(createWrappingLabel(ResourceUtil
                .getValue("KTMG_Resources", "TIME_SHEET_REJECTION_NOTIFICATION_RECIPIENTS_MSG_LABEL.TXT")), 1, 1, 1, 1, GridBagConstraints.BOTH, GridBagConstraints.NORTHWEST);

        recipientPanel.add(messagePanel1, REMINDER);
        recipientPanel.add(messagePanel2, TIME_REJECTION);

    }
    
    private CLTextArea createWrappingLabel(String label) {
    	CLTextArea msg = CLMultiLineLabel.getInstance(label); 
    	msg.setFocusTraversible(false);
    	return msg;
    }

    /**
     * Method for setting up autolocking for the common components
     */
    protected void setupAutoLockingForCommonComponents() {
        // NOTE: this method is intentionally empty
    }

    /**
     * Method for adding|removing actionlisteners for common components
     * 
     * @param add
     *            true to add the listeners, false to remove them
     */
    protected void addActionListenersToCommonComponents(boolean add) {

        // In view-only mode no listeners are added or removed, so the event controls never change
        // the boss or the cards.
        if (!boss.getNotificationSource().isViewOnly()) {
            // add or remove the listeners of the event components
            if (add) {

                eventLastDayRB.setActionCommand(ACTION_SELECT_LAST_DAY);
                eventLastDayRB.addActionListener(this);
                eventDaysBeforeRB.setActionCommand(ACTION_SELECT_DAYS_BEFORE);
                eventDaysBeforeRB.addActionListener(this);
                eventDaysAfterRB.setActionCommand(ACTION_SELECT_DAYS_AFTER);
                eventDaysAfterRB.addActionListener(this);
                // Setting the command before the listener lets actionPerformed tell the combo box
                // apart from the buttons.
                eventComboBox.setActionCommand(ACTION_SELECT_EVENTTYPE);
                eventComboBox.addActionListener(this);

            } else {

                eventLastDayRB.removeActionListener(this);
                eventDaysBeforeRB.removeActionListener(this);
                eventDaysAfterRB.removeActionListener(this);
                eventComboBox.removeActionListener(this);

            }

        }

    }

    /**
     * Method for getting the width, height of the frame
     */
    protected java.awt.Dimension getFrameSize() {
        // Width and height of the frame in pixels.
        return new Dimension(420, 600);
    }

    public CodeString getEvent() {
        String et = (String) eventComboBox.getData();
        // A rejection returns the shared constant; the other events build a CodeString whose text
        // includes the typed day count, such as "3 " followed by the label.
        if ("TIME_SHEET_LINE_REJECTION.TXT".equals(et)) {
            return TimeSheetPolicyConstants.TIME_SHEET_LINE_REJECTION;
        }

        if (eventLastDayRB.isSelected()) {
            return new CodeString(ResourceUtil.getValue("KTMG_Resources", "LAST_DAY_OF_TIME_PERIOD_LABEL.TXT"), "LAST_DAY_OF_TIME_PERIOD");
        } else if (eventDaysBeforeRB.isSelected()) {
            return new CodeString(eventDaysBeforeTF.getText() + " "
                    + ResourceUtil.getValue("KTMG_Resources", "DAYS_BEFORE_END_OF_TIME_PERIOD_LABEL.TXT"), "DAYS_BEFORE_END_OF_TIME_PERIOD");
        } else {
            return new CodeString(eventDaysAfterTF.getText() + " "
                    + ResourceUtil.getValue("KTMG_Resources", "DAYS_AFTER_END_OF_TIME_PERIOD_LABEL.TXT"), "DAYS_AFTER_END_OF_TIME_PERIOD");
        }
    }

    public void setEvent(CodeString eventCS) {
        // A missing code falls back to "last day".
        String eventCode = eventCS.getCodeAsString();
        if (eventCode == null) {
            eventCode = "LAST_DAY_OF_TIME_PERIOD";
        }

        // Both day fields start off disabled and not required, and only the branch that matches
        // the code turns one back on.
        eventDaysBeforeTF.setRequired(false);
        eventDaysBeforeTF.setEnabled(false);
        eventDaysAfterTF.setRequired(false);
        eventDaysAfterTF.setEnabled(false);

        if ("TIME_SHEET_LINE_REJECTION.TXT".equals(eventCode)) {
            // For a rejection the combo box is set from the given CodeString, so it must equal the
            // rejection item for the selection to take effect.
            eventComboBox.setSelectedItem(eventCS);
            ((CardLayout) cardPanel.getLayout()).show(cardPanel, BLANK_PANEL);
            ((CardLayout) recipientPanel.getLayout()).show(recipientPanel, TIME_REJECTION);
            mainPanel.getStandardButton("OK").setEnabled(true);
        } else {
            if ( ((TimeSheetNotificationBoss) boss).isTimeSheetRequired() ) {
                if ("DAYS_BEFORE_END_OF_TIME_PERIOD".equals(eventCode)) {
                    // Setting the button's data to "Y" selects it, which lets setMinuteOffset and
                    // getMinuteOffset find the right field.
                    eventDaysBeforeRB.setData("Y");
                    eventDaysBeforeTF.setRequired(true);
                    eventDaysBeforeTF.setEnabled(true);
                } else if ("DAYS_AFTER_END_OF_TIME_PERIOD".equals(eventCode)) {
                    eventDaysAfterRB.setData("Y");
                    eventDaysAfterTF.setRequired(true);
                    eventDaysAfterTF.setEnabled(true);
                } else if ("LAST_DAY_OF_TIME_PERIOD".equals(eventCode)) {
                    eventLastDayRB.setData("Y");
                }
            } else {
                ((CardLayout) cardPanel.getLayout()).show(cardPanel, CANNOT_ADD_REMINDER);
                mainPanel.getStandardButton("OK").setEnabled(false);
            }
        }


    }

    public int getMinuteOffset() {
        if (eventLastDayRB.isSelected()) {
            return 0;
        }
        int offset;
        if (eventDaysBeforeRB.isSelected()) {
            offset = -((Integer) eventDaysBeforeTF.getData()).intValue();
        } else {
            offset = ((Integer) eventDaysAfterTF.getData()).intValue();
        }

        // Converts whole days to minutes (1440 per day), negative for days before the period end:
        // 3 days before gives -3 * 1440 = -4320. Both the Integer casts above assume validateEvent
        // has already rejected an empty field, since a null there throws NullPointerException.
        return offset * 60 * 24;

    }

    public void setMinuteOffset(Integer minOffset) {
        if (minOffset != null) {
            // The sign is dropped because the selected radio button, not the stored value, says
            // whether the offset is before or after the period end. setEvent must run first so the
            // right button is selected; otherwise neither field is filled.
            int offset = Math.abs(minOffset.intValue());
            if (eventDaysAfterRB.isSelected()) {
                eventDaysAfterTF.setData(getDaysFromMinutes(offset));
            }

            else if (eventDaysBeforeRB.isSelected()) {
                eventDaysBeforeTF.setData(getDaysFromMinutes(offset));
            }
        }

    }

    private Integer getDaysFromMinutes(int minutes) {
        // Integer division truncates, so -4320 stored for "3 days before" reads back as 3, and any
        // part of a day is dropped.
        return new Integer(minutes / 1440);
    }
}
