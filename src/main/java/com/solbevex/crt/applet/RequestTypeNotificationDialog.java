/*
 * Builds and drives a notification-setup panel for a field-change event: the user picks a field
 * through an autocomplete box, then chooses whether the notification fires for any value, for no
 * value, or for one specific value. Choosing a field passes that field's validation ID to
 * validationChanged, which swaps in a value-entry component built from that validation.
 * manageState and the radio-button handlers then switch that component between editable and
 * read-only. getEvent and setEvent convert between the radio selection plus the entered value and
 * a single CodeString. Edits are reported to auto-locking listeners, and every CLUnlocking method
 * forwards to one CLUnlockingSupport instance.
 */
package com.solbevex.crt.applet;

import com.solbevex.core.arch.Home;
import com.solbevex.core.client.NotificationBoss;
import com.solbevex.core.client.SessionManager;
import com.solbevex.core.client.ValidationManager;
import com.solbevex.core.field.bean.Field;
import com.solbevex.core.gui.CLAutoCompTextEvent;
import com.solbevex.core.gui.CLAutoCompTextListener;
import com.solbevex.core.gui.CLOptionPane;
import com.solbevex.core.gui.NotificationDetailPanel;
import com.solbevex.core.gui.StateException;
import com.solbevex.core.gui.StateManager;
import com.solbevex.core.gui.beans.CLAutoCompTextField;
import com.solbevex.core.gui.beans.CLButton;
import com.solbevex.core.gui.beans.CLCheckBox;
import com.solbevex.core.gui.beans.CLComboBox;
import com.solbevex.core.gui.beans.CLDualObjectsChangedEvent;
import com.solbevex.core.gui.beans.CLDualObjectsChangedListener;
import com.solbevex.core.gui.beans.CLDualObjectsSelectionEvent;
import com.solbevex.core.gui.beans.CLDualObjectsSelectionListener;
import com.solbevex.core.gui.beans.CLLabel;
import com.solbevex.core.gui.beans.CLPanel;
import com.solbevex.core.gui.beans.CLRadioButton;
import com.solbevex.core.gui.beans.CLTextField;
import com.solbevex.core.gui.beans.CLYesNoBG;
import com.solbevex.core.gui.dp.DPAutoCompTextField;
import com.solbevex.core.gui.dp.DPComponent;
import com.solbevex.core.gui.dp.DPComponentBuilder;
import com.solbevex.core.gui.dp.DPDateTextField;
import com.solbevex.core.gui.dp.DPTextField;
import com.solbevex.core.server.AppException;
import com.solbevex.core.util.CLTableModel;
import com.solbevex.core.util.CLUnlocking;
import com.solbevex.core.util.CLUnlockingListener;
import com.solbevex.core.util.CLUnlockingSupport;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.ComponentFactory;
import com.solbevex.core.util.InvalidDataException;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.core.util.StringUtils;
import com.solbevex.core.util.TextConstants;
import com.solbevex.core.util.Validatable;
import com.solbevex.rmi.RemoteException;
import com.solbevex.sc.bean.Validation;
import com.solbevex.wf.gui.LayoutConstructor;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;

import javax.swing.ButtonGroup;
import javax.swing.JComponent;

/**
 * Extends the shared notification detail panel with the field-and-value event section, listens to
 * the field autocomplete box, and implements CLUnlocking by forwarding to unlockingSupport. Fields
 * such as fieldTF, boss, optionPanel and the message controls are not declared here, so they come
 * from the superclass and are used directly.
 */
public class RequestTypeNotificationDialog extends NotificationDetailPanel
        implements CLAutoCompTextListener, CLUnlocking
{

    //Support class for CLUnlocking interface
    CLUnlockingSupport unlockingSupport = new CLUnlockingSupport();

    //layout components
    CLTextField eventTF;
    /**
     * Bordered sub-panel holding the field selector, the three value radio buttons with the value
     * component, and the send-on-submit row; it takes a full row of optionPanel.
     */
    CLPanel cardPanel;
    CLRadioButton anyValueButton;
    CLRadioButton specificValueButton;
    CLRadioButton noValueButton;
    /**
     * Value-entry component for the specific-value case; validationChanged replaces this instance
     * whenever the chosen field changes, so code must read this field afresh rather than keep an
     * older reference.
     */
    DPComponent specificValueComp;
    /**
     * Holds only specificValueComp; specificValueLayout below puts each replacement component into
     * the same cell.
     */
    CLPanel specificValuePanel;
    LayoutConstructor specificValueLayout;

    CLPanel sendOnSubmitPanel;
    LayoutConstructor sendOnSubmitLayout;

    /**
     * Hint line under the field box; it holds SPACES unless Specific value is chosen for a field
     * whose validation SQL has tokens outside the allowed set.
     */
    CLLabel specificValueInfo;

    //other finals
    public static final String FieldComponentID = "RtNdFieldAutoComp";
    /**
     * Action commands for the value radio buttons; addActionListeners assigns them and
     * actionPerformed compares the incoming command against the same literal text.
     */
    protected static final String ACTION_SPECIFIC_VALUE = "ACTION_SPECIFIC_VALUE";
    protected static final String ACTION_ANY_VALUE = "ACTION_ANY_VALUE";
    protected static final String ACTION_NO_VALUE = "ACTION_NO_VALUE";

    /**
     * Shared constraints for a right-aligned label followed by a component that ends its row; one
     * object can serve many components because GridBagLayout.setConstraints stores a copy.
     */
    protected static final GridBagConstraints LEFT_LABEL_GBC;
    protected static final GridBagConstraints RIGHT_COMP_GBC;

    static
    {

        LEFT_LABEL_GBC = new GridBagConstraints();
        LEFT_LABEL_GBC.weightx = 1.0D;
        LEFT_LABEL_GBC.anchor = GridBagConstraints.EAST;
        LEFT_LABEL_GBC.fill = GridBagConstraints.NONE;
        LEFT_LABEL_GBC.insets = new Insets(3, 3, 0, 0);
        RIGHT_COMP_GBC = new GridBagConstraints();
        // REMAINDER makes the component the last one in its row, so the next label added starts a
        // new row.
        RIGHT_COMP_GBC.gridwidth = GridBagConstraints.REMAINDER;
        // With the label column at weight 1 and this one at 10, spare width is split roughly 1:10;
        // for example, 110 extra pixels give about 10 to the label and 100 to the component.
        RIGHT_COMP_GBC.weightx = 10D;
        RIGHT_COMP_GBC.anchor = GridBagConstraints.WEST;
        RIGHT_COMP_GBC.fill = GridBagConstraints.HORIZONTAL;
        RIGHT_COMP_GBC.insets = new Insets(3, 3, 0, 3);
    }

    //instance variables
    private boolean loading = false;
    /**
     * Set by getNewDPComponent from the field's validation SQL; decides whether choosing Specific
     * value shows the hint text.
     */
    private boolean displaySpecificValueInfo = false;

    //cached variables
    private static final CodeString noValueCS = new CodeString(ResourceUtil
            .getValue("KNTA_Resources", "NO_VALUE_STRING.TXT"), "NO_VALUE");

    /**
     * This constant and noValueCS above are the fixed event codes that getEvent returns for the
     * Any value and No value choices and that setEvent matches against; the display text comes
     * from the resource bundle, the code part is the constant.
     */
    private static final CodeString anyValueCS = new CodeString(ResourceUtil
            .getValue("KNTA_Resources", "ANY_VALUE.TXT"), "ANY_VALUE");

    /**
     * A blank of fixed length is used instead of "" so the hint label keeps a nonzero preferred
     * size in the layout when no hint is shown.
     */
    private static final String SPACES = "                        ";

    /**
     * Registers the unlocking listener right after the superclass is built, so a lock release
     * fired later by cancel reaches it.
     */
    public RequestTypeNotificationDialog(NotificationBoss boss,
                                         CLUnlockingListener unlockingListener)
    {
        super(0, boss);
        this.setUnlockingListener(unlockingListener);
    }

    /**
     * Builds optionPanel top to bottom in GridBag rows: description, event (through
     * addEventComponents), interval, then cardPanel, the enabled choice and the obsolete checkbox.
     * Each label uses weight 1 with an east anchor. Each component after a label uses gridwidth 0,
     * which is the value of GridBagConstraints.REMAINDER and ends the row.
     */
    protected void addOptionPanel(CLPanel setupPanel)
    {
        this.loading = true;
        this.optionPanel = new CLPanel();
        this.optionPanel.setBevelStyle(3);
        this.optionPanel.setTitle(ResourceUtil.getValue("KNTA_Resources",
                "OPTION_PANEL_TITLE.TXT"));
        GridBagLayout gridBagLayout = new GridBagLayout();
        this.optionPanel.setLayout(gridBagLayout);
        this.optionPanel.setBounds(0, 0, 20, 40);
        setupPanel.add("North", this.optionPanel);
        descLabel = new CLLabel();
        descLabel.setText(ResourceUtil.getValue("KNTA_Resources",
                "DESCRIPTION_PROMPT.TXT"));
        descLabel.setComponentID("CmNdDescription");
        descLabel.setBounds(0, 0, 20, 40);
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.weightx = 1.0D;
        gbc.anchor = GridBagConstraints.EAST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = new Insets(3, 3, 0, 0);
        ((GridBagLayout) this.optionPanel.getLayout()).setConstraints(descLabel,
                gbc);
        this.optionPanel.add(descLabel);
        descTextField = new CLTextField();
        descTextField.setBounds(0, 0, 55, 40);
        // The description input is limited to 200 characters.
        descTextField.setLengthConstraintEnabled(true);
        descTextField.setLengthConstraint(200);
        gbc = new GridBagConstraints();
        gbc.gridwidth = 0;
        gbc.weightx = 10.0D;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets(3, 3, 0, 3);
        ((GridBagLayout) this.optionPanel.getLayout()).setConstraints(
                descTextField, gbc);
        this.optionPanel.add(descTextField);

        // Notification Condition
        addEventComponents(this.optionPanel);
        // Interval
        intervalLabel = new CLLabel();
        intervalLabel.setText(ResourceUtil.getValue("KNTA_Resources",
                "INTERVAL_PROMPT.TXT"));
        intervalLabel.setComponentID("CmNdIntervalcombobox");
        intervalLabel.setBounds(0, 0, 20, 40);
        gbc = new GridBagConstraints();
        gbc.weightx = 1.0D;
        gbc.anchor = GridBagConstraints.EAST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = new Insets(3, 3, 0, 0);
        ((GridBagLayout) this.optionPanel.getLayout()).setConstraints(
                intervalLabel, gbc);
        this.optionPanel.add(intervalLabel);
        intervalComboBox = new CLComboBox();
        intervalComboBox.setBounds(0, 0, 130, 40);
        gbc = new GridBagConstraints();
        gbc.gridwidth = 0;
        gbc.weightx = 10.0D;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets(3, 3, 0, 3);
        ((GridBagLayout) this.optionPanel.getLayout()).setConstraints(
                intervalComboBox, gbc);
        this.optionPanel.add(intervalComboBox);

        // An empty label fills the label column, so cardPanel, added next with gridwidth 0, sits
        // beside it and finishes that row.
        CLLabel dummy = new CLLabel();
        dummy.setText("");
        gbc = new GridBagConstraints();
        gbc.weightx = 1.0D;
        gbc.anchor = GridBagConstraints.EAST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = new Insets(3, 3, 0, 0);
        ((GridBagLayout) this.optionPanel.getLayout()).setConstraints(dummy, gbc);
        this.optionPanel.add(dummy);

        cardPanel = new CLPanel();
        cardPanel.setBevelStyle(1);
        cardPanel.setBounds(0, 0, 20, 40);
        gridBagLayout = new GridBagLayout();
        cardPanel.setLayout(gridBagLayout);
        gbc = new GridBagConstraints();
        gbc.gridwidth = 0;
        gbc.weightx = 10.0D;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets(3, 3, 0, 3);
        ((GridBagLayout) this.optionPanel.getLayout()).setConstraints(cardPanel,
                gbc);
        this.optionPanel.add(cardPanel);

        fieldLabel = new CLLabel();
        fieldLabel.setText(ResourceUtil.getValue("KNTA_Resources", "FIELD.TXT")
                + ":");
        fieldTF = new CLAutoCompTextField();
        fieldTF.setComponentID(FieldComponentID);
        fieldTF.setCompName(FieldComponentID);
        fieldTF.setPrompt(ResourceUtil.getValue("KNTA_Resources", "FIELD.TXT"));
        fieldTF.setPlugin(SessionManager.riPlugin);

        // The boss also acts as the token value provider for the field box; this cast, like the
        // others on boss in this class, requires it to be a RequestTypeNotificationBoss.
        fieldTF.addTokenValueProvider((RequestTypeNotificationBoss) boss);

        // Preloads validation data on the boss before its field validation SQL and ID are read
        // below; any failure is shown in a dialog and building continues.
        try
        {
            ((RequestTypeNotificationBoss) boss).preLoadValidationSqlCS();
        } catch (AppException ae)
        {
            CLOptionPane.showMessageDialog(this, ae);
        } catch (RemoteException r)
        {
            CLOptionPane.showMessageDialog(this, r);
        }

        // load valdations of field specs
        fieldTF.setValidationSQL(((RequestTypeNotificationBoss) boss)
                .getFieldValidationSql());
        fieldTF
                .setValidationID(((RequestTypeNotificationBoss) boss).getFieldValidationId());
        fieldTF.setUseProfile(false);
        fieldTF.setLabelName(fieldLabel);
        fieldTF.addAutoCompTextListener(this);
        fieldLabel.setLabelFor(fieldTF);
        fieldLabel.setRequired(true);
        gbc = new GridBagConstraints();
        gbc.weightx = 1.0D;
        // The label spans two columns here, as each value radio button below also does, so the
        // components that complete those rows line up in the column after them.
        gbc.gridwidth = 2;
        gbc.anchor = GridBagConstraints.EAST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = new Insets(3, 3, 0, 0);
        ((GridBagLayout) cardPanel.getLayout()).setConstraints(fieldLabel, gbc);
        cardPanel.add(fieldLabel);
        gbc = new GridBagConstraints();
        gbc.gridwidth = 0;
        gbc.weightx = 10.0D;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets(3, 3, 0, 3);
        ((GridBagLayout) cardPanel.getLayout()).setConstraints(fieldTF, gbc);
        cardPanel.add(fieldTF);

        // Starts as SPACES and gets a full row of its own; weighty 1 lets it take spare height in
        // cardPanel.
        specificValueInfo = new CLLabel(SPACES);
        gbc = new GridBagConstraints();
        gbc.gridwidth = 0;
        gbc.weightx = 1.0D;
        gbc.weighty = 1.0D;
        gbc.anchor = GridBagConstraints.EAST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets(3, 3, 0, 0);
        ((GridBagLayout) cardPanel.getLayout()).setConstraints(specificValueInfo,
                gbc);
        cardPanel.add(specificValueInfo);

        specificValueButton = new CLRadioButton(ResourceUtil.getValue("KWFL_Resources",
                "SPECIFIC_VALUE.TXT"));
        gbc = new GridBagConstraints();
        gbc.weightx = 1.0D;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.gridwidth = 2;
        gbc.insets = new Insets(3, 3, 0, 0);
        ((GridBagLayout) cardPanel.getLayout()).setConstraints(specificValueButton,
                gbc);
        cardPanel.add(specificValueButton);
        specificValuePanel = new CLPanel();
        specificValuePanel.setLayout(new GridBagLayout());
        specificValueLayout = new LayoutConstructor(specificValuePanel);
        // Initial read-only text field, kept until a field is chosen and validationChanged builds
        // a matching component.
        specificValueComp = new DPTextField();
        specificValueComp.setDisplayOnly(true);
        specificValueComp.setLabel(new CLLabel(ResourceUtil.getValue("KWFL_Resources",
                "SPECIFIC_VALUE.TXT")));
        specificValueLayout.add((Component) specificValueComp, 0, 1, 1, 1.0D, 0.0D,
                99, 104);
        gbc = new GridBagConstraints();
        gbc.gridwidth = 0;
        gbc.weightx = 10.0D;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets(3, 3, 0, 3);
        ((GridBagLayout) cardPanel.getLayout()).setConstraints(specificValuePanel,
                gbc);
        cardPanel.add(specificValuePanel);
        anyValueButton = new CLRadioButton(ResourceUtil.getValue("KNTA_Resources",
                "ANY_VALUE.TXT"));
        gbc = new GridBagConstraints();
        gbc.weightx = 1.0D;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.gridwidth = 2;
        gbc.insets = new Insets(3, 3, 0, 0);
        ((GridBagLayout) cardPanel.getLayout()).setConstraints(anyValueButton, gbc);
        cardPanel.add(anyValueButton);

        // Empty filler that ends the Any value row with the same constraints as the value panel
        // row above it.
        dummy = new CLLabel("");
        gbc = new GridBagConstraints();
        gbc.gridwidth = 0;
        gbc.weightx = 10.0D;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets(3, 3, 0, 3);
        ((GridBagLayout) cardPanel.getLayout()).setConstraints(dummy, gbc);
        cardPanel.add(dummy);

        noValueButton = new CLRadioButton(ResourceUtil.getValue("KNTA_Resources",
                "NO_VALUE_STRING.TXT"));
        gbc = new GridBagConstraints();
        gbc.weightx = 1.0D;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.gridwidth = 2;
        gbc.insets = new Insets(3, 3, 0, 0);
        ((GridBagLayout) cardPanel.getLayout())
                .setConstraints(noValueButton, gbc);
        cardPanel.add(noValueButton);

        dummy = new CLLabel("");
        gbc = new GridBagConstraints();
        gbc.gridwidth = 0;
        gbc.weightx = 10.0D;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets(3, 3, 0, 3);
        ((GridBagLayout) cardPanel.getLayout()).setConstraints(dummy, gbc);
        cardPanel.add(dummy);

        // Any value holds data "Y" from the start; both radio handlers act only when the clicked
        // button's data is "Y".
        anyValueButton.setData("Y");

        //grouping radio buttons
        ButtonGroup buttonGroup = new ButtonGroup();
        buttonGroup.add(anyValueButton);
        buttonGroup.add(specificValueButton);
        buttonGroup.add(noValueButton);

        // send on submit
        sendOnSubmitCB = new CLCheckBox();

        sendLabel = new CLLabel();
        sendLabel.setText(ResourceUtil.getValue("KNTA_Resources",
                "SEND_ON_SUBMIT.TXT"));
        sendLabel.setLabelFor(sendOnSubmitCB);
        sendOnSubmitPanel = new CLPanel();
        sendOnSubmitPanel.setLayout(new GridBagLayout());
        sendOnSubmitLayout = new LayoutConstructor(sendOnSubmitPanel);
        sendOnSubmitLayout.add(sendOnSubmitCB, 0, 1, 1, 0.0D, 0.0D, 101, 110);

        sendOnSubmitLayout.add(sendLabel, 1, 1, 1, 1.0D, 0.0D, 119, 104);

        gbc = new GridBagConstraints();
        gbc.gridwidth = 0;
        gbc.weightx = 10.0D;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets(3, 3, 0, 3);
        ((GridBagLayout) cardPanel.getLayout()).setConstraints(sendOnSubmitPanel,
                gbc);
        cardPanel.add(sendOnSubmitPanel);

        // Enabled
        enabledLabel = new CLLabel();
        enabledLabel.setText(ResourceUtil.getValue("KNTA_Resources",
                "ENABLED_PROMPT.TXT"));
        enabledLabel.setComponentID("CmNdEnabled");
        enabledLabel.setBounds(0, 0, 20, 40);
        gbc = new GridBagConstraints();
        gbc.weightx = 1.0D;
        gbc.anchor = GridBagConstraints.EAST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = new Insets(3, 3, 3, 0);
        ((GridBagLayout) this.optionPanel.getLayout()).setConstraints(enabledLabel,
                gbc);
        this.optionPanel.add(enabledLabel);
        enabledChoice = new CLYesNoBG();
        gbc = new GridBagConstraints();
        gbc.weightx = 2.0D;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = new Insets(3, 3, 3, 3);
        ((GridBagLayout) this.optionPanel.getLayout()).setConstraints(enabledChoice,
                gbc);
        this.optionPanel.add(enabledChoice);

        // Checkbox
        obsoleteCheckBox = new CLCheckBox();
        obsoleteCheckBox.setText(ResourceUtil.getValue("KNTA_Resources",
                "DO_NOT_SEND_IF_OBSELETE_LABEL.TXT"));
        obsoleteCheckBox.setBounds(0, 0, 20, 40);
        gbc = new GridBagConstraints();
        // Weight 21 gives this checkbox most of the spare width in its row, next to enabledChoice
        // at weight 2.
        gbc.weightx = 21.0D;
        gbc.gridwidth = 0;
        gbc.anchor = GridBagConstraints.EAST;
        gbc.insets = new Insets(3, 3, 3, 3);
        ((GridBagLayout) this.optionPanel.getLayout()).setConstraints(
                obsoleteCheckBox, gbc);
        this.optionPanel.add(obsoleteCheckBox);

        this.loading = false;
    }

    /**
     * Marks the interval, field, format and body inputs as required; the format combo and body
     * area are given their label text along with the required flag.
     */
    protected void setRequiredFields()
    {
        intervalLabel.setRequired(true);
        fieldLabel.setRequired(true);
        fieldTF.setRequired(true);
        fieldTF.setLabelText(ResourceUtil.getValue("KNTA_Resources", "FIELD.TXT"));

        notificationFormatLabel.setRequired(true);
        notificationFormatComboBox.setRequired(true,
                notificationFormatLabel.getText());
        bodyLabel.setRequired(true);
        msgHeaderTextArea.setRequired(true, bodyLabel.getText());
    }

    /**
     * Fills the message-type combo from the boss and loads the interval and format choices through
     * ValidationManager; the type and interval combos are made non-editable, so only listed values
     * can be picked.
     */
    protected void setupComponentValidations()
    {
        this.typeComboBox.setComboBoxCodeStringItems(this.boss
                .getMessageTypeCodeStrings());
        this.typeComboBox.setEditable(false);
        this.intervalComboBox.setComponentID("CmNdIntervalcombobox");
        this.intervalComboBox.setRequired(true);
        this.intervalComboBox.setReturnType(0);
        ValidationManager.load(this.intervalComboBox);
        ValidationManager.load(notificationFormatComboBox);
        this.intervalComboBox.setEditable(false);
    }

    /**
     * Fixed frame size of 420 by 600.
     */
    protected Dimension getFrameSize()
    {
        return new Dimension(420, 600);
    }

    /**
     * Handles the three value radio commands here and passes every other command to the
     * superclass; Any value and No value share one handler because both only lock the value
     * component.
     */
    public void actionPerformed(ActionEvent event)
    {
        if (event.getActionCommand().equals("ACTION_SPECIFIC_VALUE"))
        {
            ACTION_SPECIFIC_VALUE_performed(event);
        } else if (event.getActionCommand().equals("ACTION_ANY_VALUE"))
        {
            ACTION_ANY_NO_VALUE_performed(event);
        } else if (event.getActionCommand().equals("ACTION_NO_VALUE"))
        {
            ACTION_ANY_NO_VALUE_performed(event);
        } else
        {
            super.actionPerformed(event);
        }
    }

    /**
     * When the clicked button's data is "Y", opens the value component for input and marks it
     * required, and shows the hint only if displaySpecificValueInfo was set by the last
     * getNewDPComponent call. Otherwise it locks the component, clears its required flag and
     * blanks the hint.
     */
    protected void ACTION_SPECIFIC_VALUE_performed(ActionEvent event)
    {
        if ("Y".equals(((CLRadioButton) event.getSource()).getData()))
        {
            specificValueComp.setDisplayOnly(false);
            specificValueComp.setRequired(true);

            if (displaySpecificValueInfo)
            {
                specificValueInfo.setText(ResourceUtil.getValue("KNTA_Resources",
                        "SPECIFIC_VALUE_CODE.TXT"
                ));
                specificValueInfo.setRequired(true);
            }
        } else
        {
            specificValueComp.setDisplayOnly(true);
            specificValueComp.setRequired(false);
            specificValueInfo.setText(SPACES);
        }
    }

    /**
     * Locks the value component, clears its required flag and blanks the hint, but only when the
     * clicked button's data is "Y"; otherwise nothing changes.
     */
    protected void ACTION_ANY_NO_VALUE_performed(ActionEvent event)
    {
        if ("Y".equals(((CLRadioButton) event.getSource()).getData()))
        {
            specificValueComp.setDisplayOnly(true);
            specificValueComp.setRequired(false);
            specificValueInfo.setText(SPACES);
        }
    }

    /**
     * Replaces specificValueComp with a component built for validation valID and keeps the old
     * component's display-only flag. The old component is removed from the panel and detached from
     * the auto-locking listener first, so the discarded instance no longer reports edits. The new
     * one is wired the same way, gets the same label and the same layout cell, and then
     * manageState and revalidate refresh editability and layout.
     */
    public void validationChanged(Integer valID)
    {
        this.specificValuePanel.remove((Component) specificValueComp);
        specificValueComp
                .removeDPAutoLockingListener(this);
        specificValueComp = getNewDPComponent(valID, specificValueComp
                .isDisplayOnly());
        specificValueComp.setDPAutoLockingEnabled(true);
        specificValueComp
                .addDPAutoLockingListener(this);
        specificValueComp.setLabel(new CLLabel(ResourceUtil.getValue(
                "KWFL_Resources",
                "SPECIFIC_VALUE.TXT"
        )));
        specificValueLayout.add((Component) specificValueComp, 0, 1, 1,
                1.0D, 0.0D, 99, 104);
        manageState();
        this.revalidate();
    }

    /**
     * Resets the value section after the value component changes. With no field chosen (data null
     * or empty text) the value is cleared and locked. With a field chosen the component is also
     * locked; in panel states 0 and 4 the current radio choice is kept, and in any other state Any
     * value is selected. Every branch blanks the hint, so only a later Specific value click opens
     * the component again.
     */
    protected void manageState()
    {
        if (this.fieldTF.getData() == null
                || this.fieldTF.getData().toString().equals(""))
        {
            specificValueComp.clear();
            specificValueComp.setDisplayOnly(true);
            specificValueInfo.setText(SPACES);
        } else
        {
            if (panelStateManager.getState() == 0
                    || panelStateManager.getState() == 4)
            {
                specificValueComp.setDisplayOnly(true);
                specificValueInfo.setText(SPACES);
            } else
            {
                specificValueComp.setDisplayOnly(true);
                anyValueButton.setSelected(true);
                specificValueInfo.setText(SPACES);
            }
        }
    }

    /**
     * Reports whether the SQL contains any bracketed token other than REQ.REQUEST_TYPE_ID,
     * FILTER_FIELD_SQL, IS_FILTER_FIELD_SQL_EMPTY or one starting with SYS. For example, tokens
     * [REQ.REQUEST_TYPE_ID] and [SYS_X] give false, while an added [REQ.P.STATUS] is reached in
     * the loop and returns true. SQL with no brackets returns false at once.
     */
    protected boolean hasBadTokens(String validationSQL)
    {
        String[] tokens = StringUtils.tokenizeBetween('[', ']', validationSQL);
        if (tokens.length == 0)
        {
            return false;
        }
        for (int i = 0; i < tokens.length; i++)
        {
            if (!tokens[i].equals("REQ.REQUEST_TYPE_ID")
                    && !tokens[i].startsWith("SYS")
                    && !tokens[i].equals("FILTER_FIELD_SQL")
                    && !tokens[i].equals("IS_FILTER_FIELD_SQL_EMPTY"))
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Loads the Validation record for valID from the server and builds the matching value
     * component with the given display-only flag. As a side effect it sets
     * displaySpecificValueInfo from hasBadTokens, and the specific-value handler reads that flag
     * later. If the load throws AppException, the error is shown and null is returned.
     */
    protected DPComponent getNewDPComponent(Integer valID, boolean displayOnly)
    {
        DPComponent comp = null;
        try
        {
            Validation val = (Validation) Home
                    .load(Validation.class, valID, SessionManager.serverCon);
            String valSQL = val.getValidationSql();
            boolean hasBadTokens = hasBadTokens(valSQL);
            if (hasBadTokens)
            {
                this.displaySpecificValueInfo = true;
            } else
            {
                this.displaySpecificValueInfo = false;
            }
            // The component type code is read as numeric text and compared with 9, 10 and 11
            // below.
            int compType = Integer.parseInt(val.getComponentType()
                    .getCodeAsString());
            val.getValidationType().getCodeAsString();

            // component types 9, 10 and 11, and SQL with unsupported tokens, get a plain text field
            if (compType == 9
                    || compType == 10
                    || compType == 11 || hasBadTokens)
            {
                ComponentFactory fact = SessionManager.getComponentFactory();
                comp = fact.getDPTextField();
                comp.setDisplayOnly(displayOnly);
            } else
            {
                // Otherwise DPComponentBuilder builds the component that the validation record
                // describes.
                comp = DPComponentBuilder.buildDPComponent(val, displayOnly,
                        false);
            }
            // Text-style components start with their data marked as not validated.
            if (comp instanceof DPAutoCompTextField
                    || comp instanceof DPDateTextField
                    || comp instanceof DPTextField)
            {
                ((CLTextField) comp).setDataValidated(false);
            }
            // An autocomplete value box gets the boss as token provider, the validation SQL, and
            // itself as token parser, the same way fieldTF is given the boss as token provider in
            // addOptionPanel.
            if (comp instanceof DPAutoCompTextField)
            {
                ((CLAutoCompTextField) comp)
                        .addTokenValueProvider((RequestTypeNotificationBoss) this.boss);
                ((CLAutoCompTextField) comp).setValidationSQL(val.getValidationSql());
                ((CLAutoCompTextField) comp)
                        .setTokenParser((CLAutoCompTextField) comp);
            }
        } catch (AppException e)
        {
            CLOptionPane.showMessageDialog(this, e);
        }
        return comp;
    }

    /**
     * Acts only on changes from fieldTF that the box reports as validated against the database.
     * The code at index 1 of the chosen entry is used as the field's validation ID, either
     * directly as an Integer or parsed from a String, and passed to validationChanged. If the
     * entry has no index 1, or a NullPointerException occurs anywhere in this path, including
     * inside validationChanged, the exception is swallowed.
     */
    public void autoCompTextChanged(CLAutoCompTextEvent e)
    {

        // react to a validated change of the selected field
        if (e.getSource() == fieldTF)
        {
            if (fieldTF.isValidatedToDB())
            {
                try
                {
                    Object codeZero = fieldTF.getCodeStringAt(1).getCode();
                    Integer intCode = null;

                    if (codeZero instanceof Integer)
                    {
                        intCode = (Integer) codeZero;
                    } else if (codeZero instanceof String)
                    {
                        intCode = new Integer(codeZero.toString());
                    }

                    validationChanged(intCode);
                } catch (ArrayIndexOutOfBoundsException ae)
                {

                    // do nothing
                } catch (NullPointerException npe)
                {

                    //do nothing
                }
            }
        }
    }

    /**
     * Attaches this panel as listener when add is true and detaches it otherwise. In view-only
     * mode only Cancel and the format combo are wired when adding, so the value radios, recipient
     * buttons and other editing controls do not respond. Before a control gets the listener, it is
     * given the action command that actionPerformed or the superclass dispatches on.
     */
    protected void addActionListeners(boolean add)
    {
        if (add)
        {
            this.mainPanel.getStandardButton("Cancel").addActionListener(
                    this);

            if (!this.boss.getNotificationSource().isViewOnly())
            {
                this.mainPanel.getStandardButton("OK").addActionListener(
                        this);
                this.mainPanel.getStandardButton("Save").addActionListener(
                        this);
                this.anyValueButton.setActionCommand("ACTION_ANY_VALUE");
                this.anyValueButton.addActionListener(this);
                this.specificValueButton.setActionCommand("ACTION_SPECIFIC_VALUE");
                this.specificValueButton.addActionListener(this);
                this.noValueButton.setActionCommand("ACTION_NO_VALUE");
                this.noValueButton.addActionListener(this);
                newRecipientButton.setActionCommand(ACTION_NEW_RECIPIENT);
                newRecipientButton.addActionListener(this);
                deleteRecipientButton.setActionCommand(ACTION_DELETE_RECIPIENT);
                deleteRecipientButton.addActionListener(this);
                editRecipientButton.setActionCommand(ACTION_EDIT_RECIPIENT);
                editRecipientButton.addActionListener(this);
                fromButton.setActionCommand(ACTION_CHOOSE_FROM);
                fromButton.addActionListener(this);
                replyToButton.setActionCommand(ACTION_CHOOSE_REPLY_TO);
                replyToButton.addActionListener(this);
                fromClearButton.setActionCommand(ACTION_CLEAR_FROM);
                fromClearButton.addActionListener(this);
                replyToClearButton.setActionCommand(ACTION_CLEAR_REPLY_TO);
                replyToClearButton.addActionListener(this);
                this.tokenButton.setActionCommand(ACTION_TOKEN);
                this.tokenButton.addActionListener(this);
                // The recipient table's mouse listener is created here and kept in
                // recipientMouseAdapter, so the detach branch can remove the same instance.
                recipientMouseAdapter = new RequestTypeNotificationDialogClosure(this);
                this.recipientTable.addMouseListener(this.recipientMouseAdapter);
                this.typeComboBox.setActionCommand(ACTION_SELECT_MESSAGE_TYPE);
                this.typeComboBox.addActionListener(this);
                this.defaultButton.setActionCommand(ACTION_SET_MESSAGE_TO_DEFAULTS);
                this.defaultButton.addActionListener(this);
                this.intervalComboBox.setActionCommand(ACTION_SELECT_INTERVAL);
                this.intervalComboBox.addActionListener(this);
                if (hasDetails())
                {
                    // The detail-table listeners are stored in fields for the same reason:
                    // removing them needs the same instances.
                    dualSelectionListener = new CLDualObjectsSelectionListener()
                    {
                        public void cLDualObjectsSelectionChanged(CLDualObjectsSelectionEvent e)
                        {
                            detailTablesSelectionChanged(e.isFirstList());
                        }
                    };
                    this.msgDetailDualTables
                            .addCLDualObjectsSelectionListener(this.dualSelectionListener);
                    dualChangedListener = new CLDualObjectsChangedListener()
                    {
                        public void cLDualObjectsChanged(CLDualObjectsChangedEvent e)
                        {
                            // Refreshes the table model on whichever side the change came from.
                            if (e.isFromFirstObject())
                            {
                                ((CLTableModel) msgDetailDualTables
                                        .getFirstDataModel()).updateTable();
                            } else
                            {
                                ((CLTableModel) msgDetailDualTables
                                        .getSecondDataModel()).updateTable();
                            }
                        }
                    };
                    this.msgDetailDualTables
                            .addCLDualObjectsChangedListener(dualChangedListener);
                    ((CLButton)
                            detailScrollArrows.getUpArrowButton()).setActionCommand(ACTION_SCROLL_DETAIL_UP);
                    ((CLButton)
                            detailScrollArrows.getUpArrowButton()).addActionListener(this);
                    ((CLButton)
                            detailScrollArrows.getDownArrowButton()).setActionCommand(ACTION_SCROLL_DETAIL_DOWN);
                    ((CLButton)
                            detailScrollArrows.getDownArrowButton()).addActionListener(this);
                }
            }
            notificationFormatComboBox.setActionCommand(ACTION_FORMAT_CHANGED);
            notificationFormatComboBox.addActionListener(this);
        } else
        {
            // Detach branch: removes this panel from Cancel and, when not view-only, from the
            // controls listed below.
            this.mainPanel.getStandardButton("Cancel").removeActionListener(
                    this);
            if (!this.boss.getNotificationSource().isViewOnly())
            {
                this.mainPanel.getStandardButton("OK").removeActionListener(
                        this);
                this.mainPanel.getStandardButton("Save").removeActionListener(
                        this);
                this.specificValueButton.removeActionListener(this);
                newRecipientButton.removeActionListener(this);
                deleteRecipientButton.removeActionListener(this);
                editRecipientButton.removeActionListener(this);
                fromButton.removeActionListener(this);
                fromClearButton.removeActionListener(this);
                replyToButton.removeActionListener(this);
                replyToClearButton.removeActionListener(this);
                this.tokenButton.removeActionListener(this);
                this.recipientTable.removeMouseListener(this.recipientMouseAdapter);
                this.typeComboBox.removeActionListener(this);
                this.defaultButton.removeActionListener(this);
                this.intervalComboBox.removeActionListener(this);
                if (hasDetails())
                {
                    this.msgDetailDualTables
                            .removeCLDualObjectsSelectionListener(this.dualSelectionListener);
                    this.msgDetailDualTables
                            .removeCLDualObjectsChangedListener(this.dualChangedListener);
                    ((CLButton)
                            detailScrollArrows.getUpArrowButton()).removeActionListener(this);
                    ((CLButton)
                            detailScrollArrows.getDownArrowButton()).removeActionListener(this);
                }
                notificationFormatComboBox.removeActionListener(this);
            }
        }
    }

    /**
     * After the superclass cancel, fires a lock release unless the notification is view-only or
     * its parent is new; in those two cases no release is fired.
     */
    protected void ACTION_CANCEL_performed(ActionEvent event)
    {
        super.ACTION_CANCEL_performed(event);
        if (!this.boss.getNotificationSource().isViewOnly() && !((RequestTypeNotificationBoss) this.boss).isParentNew())
        {
            fireLockRelease(this); //release lock as no save required
        }
    }

    /**
     * Clears the data-applied flag, takes the initial lock state, then enables auto-locking on
     * each editable control with this panel as listener, including the current specificValueComp;
     * validationChanged repeats that wiring for each replacement component.
     */
    protected void setupAutoLocking()
    {
        setDataApplied(false);

        // initInitiallyLocked is called before auto locking is enabled on the child components
        initInitiallyLocked();

        this.descTextField.setAutoLockingEnabled(true);
        this.descTextField.addAutoLockingListener(this);
        intervalComboBox.setAutoLockingEnabled(true);
        intervalComboBox.addAutoLockingListener(this);
        enabledChoice.setAutoLockingEnabled(true);
        enabledChoice.addAutoLockingListener(this);
        typeComboBox.setAutoLockingEnabled(true);
        typeComboBox.addAutoLockingListener(this);
        this.notificationFormatComboBox.setAutoLockingEnabled(true);
        this.notificationFormatComboBox.addAutoLockingListener(this);
        subjectTF.setAutoLockingEnabled(true);
        subjectTF.addAutoLockingListener(this);
        this.msgHeaderTextArea.setAutoLockingEnabled(true);
        this.msgHeaderTextArea.addAutoLockingListener(this);
        this.obsoleteCheckBox.setAutoLockingEnabled(true);
        this.obsoleteCheckBox.addAutoLockingListener(this);

        this.fieldTF.setAutoLockingEnabled(true);
        this.fieldTF.addAutoLockingListener(this);

        this.sendOnSubmitCB.setAutoLockingEnabled(true);
        this.sendOnSubmitCB.addAutoLockingListener(this);

        this.anyValueButton.setAutoLockingEnabled(true);
        this.anyValueButton.addAutoLockingListener(this);
        this.specificValueButton.setAutoLockingEnabled(true);
        this.specificValueButton.addAutoLockingListener(this);
        this.noValueButton.setAutoLockingEnabled(true);
        this.noValueButton.addAutoLockingListener(this);

        this.specificValueComp.setDPAutoLockingEnabled(true);
        this.specificValueComp.addDPAutoLockingListener(this);

        setupAutoLockingForEventComponents();
    }

    /**
     * Returns anyValueCS or noValueCS for those choices; for Specific value it casts the value
     * component's data, so that data must be a CodeString.
     */
    public CodeString getEvent()
    {
        if (anyValueButton.isSelected())
        {
            return anyValueCS;
        } else if (noValueButton.isSelected())
        {
            return noValueCS;
        } else
        {
            CodeString cs = (CodeString) specificValueComp.getDPData();
            return cs;
        }
    }

    /**
     * Rebuilds the value component for the loaded field's validation first, then selects the radio
     * that matches event. The order matters: validationChanged replaces specificValueComp, so
     * setting the value before it would put the data on a discarded component. anyValueCS or
     * TextConstants.ALL_CODESTRING selects Any value, and noValueCS selects No value. Anything
     * else, null included, selects Specific value and loads it into the component, which is made
     * editable unless the source is view-only.
     */
    public void setEvent(CodeString event)
    {
        try
        {
            // If loadField returns null, the current value component is kept; load errors are
            // shown and the radio selection below still runs.
            Field f = ((RequestTypeNotificationBoss) boss).loadField();
            if (f != null)
            {
                Integer valID = f.getValidationId();
                validationChanged(valID);
            }
        } catch (AppException ae)
        {
            CLOptionPane.showMessageDialog(this, ae);
        } catch (RemoteException r)
        {
            CLOptionPane.showMessageDialog(this, r);
        }

        if (anyValueCS.equals(event)
                || TextConstants.ALL_CODESTRING.equals(event))
        {
            anyValueButton.setSelected(true);
        } else if (noValueCS.equals(event))
        {
            noValueButton.setSelected(true);
        } else
        {
            specificValueButton.setSelected(true);
            specificValueComp.setDPData(event);
            if (!boss.getNotificationSource().isViewOnly())
            {
                specificValueComp.setDisplayOnly(false);
            }
        }
    }

    /**
     * Checks only the Specific value case with empty data (null or empty text), and the
     * component's own validateData decides the result. On failure, focus moves to the component
     * before the exception is rethrown, so the user lands on the missing value. A filled value, or
     * any other choice, passes without a check.
     */
    protected void validateEvent() throws InvalidDataException
    {
        if (specificValueButton.isSelected()
                && (specificValueComp.getDPData() == null || specificValueComp
                .getDPData().toString().equals("")))
        {
            try
            {
                ((Validatable) specificValueComp).validateData();
            } catch (InvalidDataException e)
            {
                ((Component) specificValueComp).requestFocus();
                throw e;
            }
        }
    }

    /**
     * Registers the event controls as state children; eventTF gets {0, 0} and the other controls
     * get {0, 1}.
     */
    protected void addEventComponentsToStateManager(StateManager panelStateManager)
            throws StateException
    {
        panelStateManager.addStateChild(eventTF, new int[]
                {
                        0, 0
                });
        panelStateManager.addStateChild(fieldTF, new int[]
                {
                        0, 1
                });
        panelStateManager.addStateChild(anyValueButton, new int[]
                {
                        0, 1
                });
        panelStateManager.addStateChild(specificValueButton, new int[]
                {
                        0, 1
                });
        panelStateManager.addStateChild(noValueButton, new int[]
                {
                        0, 1
                });
        panelStateManager.addStateChild(anyValueButton, new int[]
                {
                        0, 1
                });
        panelStateManager.addStateChild(anyValueButton, new int[]
                {
                        0, 1
                });
        panelStateManager.addStateChild(anyValueButton, new int[]
                {
                        0, 1
                });
        panelStateManager.addStateChild(anyValueButton, new int[]
                {
                        0, 1
                });
        panelStateManager.addStateChild(enabledChoice, new int[]
                {
                        0, 1
                });
        panelStateManager.addStateChild(obsoleteCheckBox, new int[]
                {
                        0, 1
                });
        panelStateManager.addStateChild(sendOnSubmitCB, new int[]
                {
                        0, 1
                });
    }

    /**
     * Hook run at the end of setupAutoLocking; it is empty here, so no event controls beyond those
     * wired there get auto-locking.
     */
    protected void setupAutoLockingForEventComponents()
    {
    }

    /**
     * Adds a read-only event row: a label and a disabled text field showing the fixed field-change
     * event text, placed with the shared static constraints so the row lines up with the others.
     */
    protected void addEventComponents(JComponent parentPanel)
    {
        GridBagLayout parentLayout = (GridBagLayout) parentPanel.getLayout();
        CLLabel eventLabel = new CLLabel();
        eventLabel.setText(ResourceUtil.getValue("KNTA_Resources",
                "EVENT_PROMPT.TXT"));
        parentPanel.add(eventLabel);
        parentLayout.setConstraints(eventLabel, LEFT_LABEL_GBC);
        eventTF = new CLTextField();
        eventTF.setText(ResourceUtil.getValue("KNTA_Resources",
                "FIELD_CHANGE_EVENT.TXT"));
        eventTF.setEnabled(false);
        parentPanel.add(eventTF);
        parentLayout.setConstraints(eventTF, RIGHT_COMP_GBC);
    }

    /**
     * This and the unlocking methods below forward to unlockingSupport, which holds the listener
     * and the lock flags.
     */
    public void setUnlockingListener(CLUnlockingListener l)
    {
        unlockingSupport.setUnlockingListener(l);
    }

    public void removeUnlockingListener()
    {
        unlockingSupport.removeUnlockingListener();
    }

    /**
     * Synchronized on this panel, so two calls to this method never run at the same time.
     */
    public synchronized void fireLockRelease(Object source)
    {
        unlockingSupport.fireLockRelease(source);
    }

    public void initInitiallyLocked()
    {
        unlockingSupport.initInitiallyLocked();
    }

    public boolean isInitiallyLocked()
    {
        return unlockingSupport.isInitiallyLocked();
    }

    /**
     * setupAutoLocking clears this flag before it enables auto-locking.
     */
    public void setDataApplied(boolean b)
    {
        unlockingSupport.setDataApplied(b);
    }

    public boolean isDataApplied()
    {
        return unlockingSupport.isDataApplied();
    }
}
