/*
 * Builds and drives the event part of a workflow notification panel: an event-type combo, with a
 * card panel below it. The card panel shows a blank card, a result card holding a data component
 * built from the source's event validation, or an error card with an error combo. Choosing a type
 * swaps the card and turns the reminder controls on or off. getEvent reads the value from
 * whichever input matches the type, and setEvent writes it back. The result component is rebuilt
 * only when the source's validation ID changes; alreadySetupForValidationID tracks this and starts
 * at DP_RESULT_NOT_SETUP.
 */
package com.solbevex.wf.applet;

import com.solbevex.core.client.NotificationBoss;
import com.solbevex.core.client.ValidationManager;
import com.solbevex.core.db.DBConstants;
import com.solbevex.core.gui.CLOptionPane;
import com.solbevex.core.gui.NotificationDetailPanel;
import com.solbevex.core.gui.StateException;
import com.solbevex.core.gui.StateListener;
import com.solbevex.core.gui.StateManager;
import com.solbevex.core.gui.beans.CLAutoLocking;
import com.solbevex.core.gui.beans.CLComboBox;
import com.solbevex.core.gui.beans.CLLabel;
import com.solbevex.core.gui.beans.CLPanel;
import com.solbevex.core.gui.dp.DPComponent;
import com.solbevex.core.gui.dp.DPComponentBuilder;
import com.solbevex.core.server.AppException;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.InvalidDataException;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.core.util.Validatable;
import com.solbevex.sc.bean.Validation;

import java.awt.CardLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;

import javax.swing.JComponent;

public class WFNotificationDialog extends NotificationDetailPanel {
    public void actionPerformed (ActionEvent ev) {
        // Only the event-type command is handled here; all other commands go to the base panel.
        if (ev.getActionCommand().equals(ACTION_SELECT_EVENTTYPE))
            ACTION_SELECT_EVENT_TYPE_performed (ev);
        else
            super.actionPerformed(ev);
    }

    public void ACTION_SELECT_EVENT_TYPE_performed (ActionEvent ev) {
        // The combo's data string is compared with each constant's code; if none matches, the card
        // and reminder state stay as they were. ALL always disables the reminder, while the other
        // three enable it unless the source is view-only.
        String eventType = getEventType();
        if (eventType.equals (WFNotificationBoss.EVENT_CODESTRING_ALL.getCodeAsString())) {
            ((CardLayout) cardPanel.getLayout()).show (cardPanel, "blankPanel");
            setReminderEnabled(false);
        } else if (eventType.equals (WFNotificationBoss.EVENT_CODESTRING_ELIGIBLE_STATUS.getCodeAsString())) {
            ((CardLayout) cardPanel.getLayout()).show (cardPanel, "blankPanel");
            setReminderEnabled (!boss.getNotificationSource().isViewOnly());
        } else if (eventType.equals (WFNotificationBoss.EVENT_CODESTRING_SPECIFIC_STATUS.getCodeAsString())) {
            ((CardLayout) cardPanel.getLayout()).show (cardPanel, "resultPanel");
            setReminderEnabled (!boss.getNotificationSource().isViewOnly());
        } else if (eventType.equals (WFNotificationBoss.EVENT_CODESTRING_SPECIFIC_ERROR.getCodeAsString())) {
            ((CardLayout) cardPanel.getLayout()).show (cardPanel, "errorPanel");
            setReminderEnabled (!boss.getNotificationSource().isViewOnly());
        }

        // ev is null when the boss loads saved values, so the obsolete default is applied only on
        // a real user selection.
        if (ev != null)
            setDefaultObsoleteFlag();
    }

    public void initForNewSource() {
        super.initForNewSource();
        // Rebuilds the result component for the new source's validation once the base
        // reinitialisation is done.
        setupDPResultComponent();
    }

    protected void validateEvent () throws InvalidDataException {
        try {
            String eventType = getEventType();
            // Only a specific-result event has a value to check; the other types pass without
            // validation.
            if (eventType.equals (WFNotificationBoss.EVENT_CODESTRING_SPECIFIC_STATUS.getCodeAsString())) {
                resultComponent.setLabel (resultLabel);
                resultComponent.setRequired(true);
                if (resultComponent instanceof Validatable && ((Validatable)resultComponent).isValidatable())
                    ((Validatable)resultComponent).validateData();
            }
        } catch (InvalidDataException ide) {
            // On failure the first tab is selected and the result component is focused, so the
            // user sees the bad field; the exception is then rethrown.
            if (0 != this.tabbedPane.getSelectedIndex())
                this.tabbedPane.setSelectedIndex (0);
            ((Component) resultComponent).requestFocus();
            throw ide;
        }
    }

    protected void setDefaultObsoleteFlag () {
        String eventType = getEventType();

        // With an immediate interval the checkbox is left untouched. Otherwise eligible events
        // default to obsolete and every other type clears it.
        if (!isIntervalImmediate()) {
            if (eventType.equals (WFNotificationBoss.EVENT_CODESTRING_ELIGIBLE_STATUS.getCode()))
                obsoleteCheckBox.setSelected(true);
            else
                obsoleteCheckBox.setSelected(false);
        }
    }

    protected void setReminderEnabled (boolean enable) {
        sendReminderLabel.setEnabled (enable);
        sendReminderChoice.setEnabled (enable);
        // Disabling also forces the choice and the day count off, so a hidden reminder cannot stay
        // selected.
        if (!enable) {
            sendReminderChoice.setSelected(false);   // force it off.
            setReminderDaysEnabled (false);          // force it off.
        }
    }

    protected void addEventComponentsToStateManager (StateManager panelStateManager) throws StateException {
        panelStateManager.addStateChild (eventComboBox, new int[]  {0, 1});
        panelStateManager.addStateChild (errorComboBox, new int[]  {0, 1});
        // resultComponent must also implement StateListener; this cast fails if the built
        // component does not.
        panelStateManager.addStateChild ((StateListener)resultComponent,    new int[]  {0, 1});
    }

     public WFNotificationDialog (NotificationBoss boss) {
        super (0, boss);
    }

    protected void addActionListeners (boolean add) {
        super.addActionListeners(add);
        // In view-only mode no listener is attached, so changing the type never swaps cards;
        // removal is skipped in the same case, matching the add.
        if (!boss.getNotificationSource().isViewOnly()) {
            if (add) {
                eventComboBox.setActionCommand (ACTION_SELECT_EVENTTYPE);
                eventComboBox.addActionListener (this);
            } else {
                eventComboBox.removeActionListener (this);
            }
        }
    }

    protected void setRequiredFields () {
        super.setRequiredFields();
        eventLabel.setRequired(true);
        resultLabel.setRequired(true);
        errorLabel.setRequired(true);
    }

    protected void setupComponentValidations () {
        super.setupComponentValidations();
        // The order here is the order of the combo items.
        eventComboBox.setComboBoxCodeStringItems (new CodeString [] {WFNotificationBoss.EVENT_CODESTRING_ALL,
                                                                WFNotificationBoss.EVENT_CODESTRING_ELIGIBLE_STATUS,
                                                                WFNotificationBoss.EVENT_CODESTRING_SPECIFIC_STATUS,
                                                                WFNotificationBoss.EVENT_CODESTRING_SPECIFIC_ERROR});
        // The reminder starts disabled until a type other than ALL is chosen.
        setReminderEnabled(false);
        // Marks the result component as not built, so the first setupDPResultComponent call always
        // builds one.
        alreadySetupForValidationID = DP_RESULT_NOT_SETUP;
        errorComboBox.setComponentID("WfSdNpErrorcombobox");
        // The error combo's items are loaded by the validation manager using the component ID set
        // just above.
        ValidationManager.load (errorComboBox);
        errorComboBox.setEditable(false);
    }

    protected void setupAutoLockingForEventComponents () {
        // The result component gets auto-locking separately, when it is built in
        // setupDPResultComponent.
        eventComboBox.setAutoLockingEnabled (true);
        eventComboBox.addAutoLockingListener (this);
        errorComboBox.setAutoLockingEnabled (true);
        errorComboBox.addAutoLockingListener (this);
    }

    protected void clearDPResultComponent () {
        // Clearing is a no-op when nothing is set up. Otherwise the component is detached and the
        // ID reset, so the next setup rebuilds it.
        if (alreadySetupForValidationID != DP_RESULT_NOT_SETUP) {
            if (resultComponent != null)
                resultPanel.remove ((Component) resultComponent);
            resultComponent = null;
            alreadySetupForValidationID = DP_RESULT_NOT_SETUP;
        }
    }

    protected void setupDPResultComponent () {
        int valID = getWFNotificationBoss().getNotificationSource().getEventValidationID();
        // Example: after setupComponentValidations the ID is -1, so a source with validation 12
        // builds a component; a second call with 12 returns early. If AppException is thrown, the
        // ID is not updated, so a later call tries again.
        if (alreadySetupForValidationID != valID) {
            try {
                Validation validation = getWFNotificationBoss().getNotificationSource().getEventValidation();

                // The old component is removed before the new one is added, so the result card
                // never holds two value inputs.
                if (resultComponent != null)
                    resultPanel.remove ((Component) resultComponent);
                resultComponent = DPComponentBuilder.buildDPComponent (validation, false, true);
                resultComponent.setDPSize (15);
                GridBagConstraints gbc = new GridBagConstraints();
                // The component takes the rest of the row after resultLabel and stretches
                // horizontally.
                gbc.gridwidth = GridBagConstraints.REMAINDER;
                gbc.weightx = 10;
                gbc.anchor = GridBagConstraints.WEST;     gbc.fill = GridBagConstraints.HORIZONTAL;
                gbc.insets = new Insets(3,3,0,3);
                ((GridBagLayout)resultPanel.getLayout()).setConstraints ((Component) resultComponent, gbc);
                resultPanel.add ((Component) resultComponent);
                ((CLAutoLocking)resultComponent).setAutoLockingEnabled(true);
                ((CLAutoLocking)resultComponent).addAutoLockingListener(this);
                alreadySetupForValidationID = valID;
            } catch (AppException ae) {
                CLOptionPane.showMessageDialog (this, ae);
            }
        }
    }




    /**
     * Sentinel meaning no result component has been built for any validation ID.
     */
    static int DP_RESULT_NOT_SETUP = -1;

    CLLabel     eventLabel;
    CLComboBox  eventComboBox;
    CLLabel dummyLabel;
    /**
     * The indentation mirrors the nesting: cardPanel holds the blank, result and error cards, and
     * the labels and combo sit inside their cards.
     */
    CLPanel     cardPanel;
        CLPanel     blankPanel;
        CLPanel     resultPanel;
            CLLabel     resultLabel;
       CLPanel     errorPanel;
            CLLabel     errorLabel;
            CLComboBox      errorComboBox;

    /**
     * Built at runtime from the source's event validation and placed inside resultPanel; it is
     * null before the first setup.
     */
    DPComponent resultComponent;

    protected int alreadySetupForValidationID;


    /**
     * Adds two rows to the parent, which must use GridBagLayout or the casts below fail. The first
     * row is the event label and combo; the second is an empty label and the card panel, so the
     * cards line up under the combo.
     */
    protected void addEventComponents (JComponent parentPanel) {
        eventLabel = new CLLabel();
        eventLabel.setText (ResourceUtil.getValue ("KNTA_Resources", "EVENT_PROMPT.TXT"));
        eventLabel.setComponentID (ResourceUtil.getValue ("KNTA_Resources", "EVENT_PROMPT.TXT"));
        eventLabel.setBounds (0, 0, 20, 40);
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.weightx = 1; gbc.anchor = GridBagConstraints.EAST;  gbc.fill = GridBagConstraints.NONE;
        gbc.insets = new Insets(3,3,0,0);
        ((GridBagLayout)parentPanel.getLayout()).setConstraints (eventLabel, gbc);
        parentPanel.add (eventLabel);

        eventComboBox = new CLComboBox();
        eventComboBox.setBounds (0, 0, 130, 40);
        eventComboBox.setReturnType (1);
        gbc = new GridBagConstraints();
        gbc.gridwidth = GridBagConstraints.REMAINDER;    gbc.weightx = 10;    gbc.anchor = GridBagConstraints.WEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets(3,3,0,3);
        ((GridBagLayout)parentPanel.getLayout()).setConstraints (eventComboBox, gbc);
        parentPanel.add (eventComboBox);

        // The empty label fills the label column so that cardPanel starts in the same column as
        // the combo.
        dummyLabel = new CLLabel();
        dummyLabel.setText ("");
        dummyLabel.setBounds (0, 0, 20, 40);
        gbc = new GridBagConstraints();
        gbc.weightx = 1; gbc.anchor = GridBagConstraints.EAST;  gbc.fill = GridBagConstraints.NONE;
        gbc.insets = new Insets(3,3,0,0);
        ((GridBagLayout)parentPanel.getLayout()).setConstraints (dummyLabel, gbc);
        parentPanel.add (dummyLabel);

        cardPanel = new CLPanel();
        cardPanel.setBevelStyle(1);
        cardPanel.setLayout (new CardLayout (0,0));
        cardPanel.setBounds (0, 0, 20, 40);
        gbc = new GridBagConstraints();
        gbc.gridwidth = GridBagConstraints.REMAINDER;    gbc.weightx = 10;    gbc.anchor = GridBagConstraints.WEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets(3,3,0,3);
        ((GridBagLayout)parentPanel.getLayout()).setConstraints (cardPanel, gbc);
        parentPanel.add (cardPanel);

            blankPanel = new CLPanel();
            blankPanel.setCLBackground(3);
            blankPanel.setLayout (new FlowLayout (FlowLayout.CENTER, 3, 3));
            blankPanel.setBounds (0, 0, 20, 40);
            cardPanel.add ("blankPanel", blankPanel);
            ((CardLayout)cardPanel.getLayout()).show (cardPanel, "blankPanel");

            resultPanel = new CLPanel();
            GridBagLayout resultPanelGridBagLayout = new GridBagLayout();
            resultPanel.setLayout (resultPanelGridBagLayout);
            resultPanel.setVisible (false);
            resultPanel.setBounds (0, 0, 20, 40);

            // The result card holds only this label for now; setupDPResultComponent appends the
            // value component to its row.
            resultLabel = new CLLabel();
            resultLabel.setText (ResourceUtil.getValue ("KWFL_Resources", "VALUE_PROMPT.TXT"));
            gbc = new GridBagConstraints();
            gbc.weightx = 1; gbc.anchor = GridBagConstraints.EAST;  gbc.fill = GridBagConstraints.NONE;
            gbc.insets = new Insets(3,3,0,0);
            ((GridBagLayout)resultPanel.getLayout()).setConstraints (resultLabel, gbc);
            resultPanel.add (resultLabel);
            cardPanel.add ("resultPanel", resultPanel);

            errorPanel = new CLPanel();
            // The variable is reused, but the error card gets its own new layout instance.
            resultPanelGridBagLayout = new GridBagLayout();
            errorPanel.setLayout (resultPanelGridBagLayout);
            errorPanel.setVisible (false);
            errorPanel.setBounds (0, 0, 20, 40);
            cardPanel.add ("errorPanel", errorPanel);

            errorLabel = new CLLabel();
            errorLabel.setText (ResourceUtil.getValue ("KWFL_Resources", "ERROR_PROMPT.TXT"));
            gbc = new GridBagConstraints();
            gbc.weightx = 1; gbc.anchor = GridBagConstraints.EAST;  gbc.fill = GridBagConstraints.NONE;
            gbc.insets = new Insets(3,3,0,0);
            ((GridBagLayout)errorPanel.getLayout()).setConstraints (errorLabel, gbc);
            errorPanel.add (errorLabel);

            errorComboBox = new CLComboBox();
            gbc = new GridBagConstraints();
            gbc.gridwidth = GridBagConstraints.REMAINDER;    gbc.weightx = 10;    gbc.anchor = GridBagConstraints.WEST;
            gbc.fill = GridBagConstraints.HORIZONTAL;
            gbc.insets = new Insets(3,3,0,3);
            ((GridBagLayout)errorPanel.getLayout()).setConstraints (errorComboBox, gbc);
            errorPanel.add (errorComboBox);
    }

    protected String getEventType() {
        // Returns the selected item's code, which callers compare with the constants' codes.
        return (String) eventComboBox.getData();
    }

    public CodeString getEvent () {
        // Examples: ALL gives the blank code string. Eligible gives a new code string with code
        // "ELIGIBLE", which the boss maps back to eligible when loading. Specific error returns
        // the chosen error item, and any other type returns the result component's value.
        String et = getEventType();
        if (et.equals (WFNotificationBoss.EVENT_CODESTRING_ALL.getCodeAsString()))
            return DBConstants.BLANK_CS;
        else if (et.equals (WFNotificationBoss.EVENT_CODESTRING_ELIGIBLE_STATUS.getCodeAsString()))
            return new CodeString ("Eligible", "ELIGIBLE");
        else if (et.equals (WFNotificationBoss.EVENT_CODESTRING_SPECIFIC_ERROR.getCodeAsString())) {
            return (CodeString) errorComboBox.getData();
        } else {
            return (CodeString) resultComponent.getDPData();
        }
    }

    public void setEventType (CodeString eventType) {
        eventComboBox.setSelectedItem (eventType);
    }

    public void setEvent (CodeString event) {
        // The type is taken from the boss's packet rather than the combo, so this depends on the
        // stored event code. ALL and eligible have no input to fill.
        if (WFNotificationBoss.EVENT_CODESTRING_SPECIFIC_ERROR.equals (getWFNotificationBoss().getEventType())) {
            errorComboBox.setSelectedItem (event);
        } else if (WFNotificationBoss.EVENT_CODESTRING_SPECIFIC_STATUS.equals (getWFNotificationBoss().getEventType())) {
            resultComponent.setDPData (event);
        }
    }

    protected WFNotificationBoss getWFNotificationBoss() {
        return (WFNotificationBoss) this.boss;
    }

}
