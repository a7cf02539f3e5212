/*
 * Edits the policy settings of a TimeSheetPolicy bean: how time is entered, how period hours are
 * calculated, and three yes/no flags. populateChildData copies bean values into the controls,
 * validateChildren checks the active period-hour field when the entry method is PERIOD_PERCENT,
 * and gatherChildData writes the controls back into the bean. actionPerformed and setState keep
 * the dependent fields and the parent frame's tabs enabled to match the current selections.
 * setParentFrame must be called before populateChildData or any action, and setAutoLockingListener
 * before controls can raise actions or lock requests.
 */
package com.solbevex.tmg.gui;

import com.solbevex.core.arch.BizBean;
import com.solbevex.core.arch.oji.BizBeanPropertyComponentGroup;
import com.solbevex.core.arch.oji.ChildBizBeanManager;
import com.solbevex.core.arch.oji.ComponentGroupUser;
import com.solbevex.core.arch.oji.PropertyValidationException;
import com.solbevex.core.arch.oji.PropertyValidationParent;
import com.solbevex.core.client.ValidationManager;
import com.solbevex.core.db.LockException;
import com.solbevex.core.gui.CLMultiLineLabel;
import com.solbevex.core.gui.CLOptionPane;
import com.solbevex.core.gui.StateListener;
import com.solbevex.core.gui.VetoActionException;
import com.solbevex.core.gui.beans.CLAutoLockingListener;
import com.solbevex.core.gui.beans.CLCheckBox;
import com.solbevex.core.gui.beans.CLComboBox;
import com.solbevex.core.gui.beans.CLLabel;
import com.solbevex.core.gui.beans.CLPanel;
import com.solbevex.core.gui.beans.CLRadioButton;
import com.solbevex.core.gui.beans.CLTextArea;
import com.solbevex.core.gui.beans.CLTextField;
import com.solbevex.core.util.CLAutoLockingParent;
import com.solbevex.core.util.CLLayout;
import com.solbevex.core.util.NumberFormatter;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.core.util.ViewOnlyListener;
import com.solbevex.tmg.bean.TimeSheetPolicy;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.ParseException;

import javax.swing.ButtonGroup;
import javax.swing.SwingConstants;

/**
 * One instance serves as the action and lock listener for all of its own controls, so every
 * handler below reads the shared control fields directly.
 */
public class TimeSheetPolicyPanel extends CLPanel
    implements ComponentGroupUser, ViewOnlyListener, CLAutoLockingParent, ActionListener, StateListener, CLAutoLockingListener, PropertyValidationParent, ChildBizBeanManager {
    /**
     * Action commands are assigned in setAutoLockingListener and dispatched in actionPerformed;
     * only the first four have a branch there, so the last two arrive without effect.
     */
    private static final String ACTION_SELECT_ENTER_TIME_BY = "SelectEnterTimeBy";
    private static final String ACTION_SELECT_CALC_TYPE_WORKDAY = "SelectWorkday";
    private static final String ACTION_SELECT_CALC_TYPE_FIXED = "SelectFixed";
    private static final String ACTION_SELECT_ALLOW_MULT_TS = "SelectAllowMultTS";
    private static final String ACTION_NOTIFICATION_REQUIRED_TS = "SelectRequiredTS";
    private static final String ACTION_AUTO_APPROVAL = "autoApproval";
    protected CLComboBox timeEntryMethodCB;
    protected CLLabel timeEntryMethodLabel;
    protected CLRadioButton workdayRB;
    protected CLRadioButton fixedRB;
    protected CLTextField workdayHoursTF;
    protected CLTextField fixedHoursTF;
    protected CLCheckBox allowMultipleTimeSheetsCheckBox;
    protected CLCheckBox timeSheetsRequiredCheckBox;
    protected CLCheckBox autoApprovalCheckBox;
    /**
     * Frame that owns the hour tabs; actionPerformed and populateChildData call it without a null
     * check, so setParentFrame must run first.
     */
    protected TimeSheetPolicyInternalFrame parentFrame;
    protected BizBeanPropertyComponentGroup parentEntitySpecifier;
    /**
     * Outer listener that requestLock forwards to; it stays null until setAutoLockingListener
     * runs.
     */
    protected CLAutoLockingListener autoLockingListener;

    public TimeSheetPolicyPanel() {
        super();
        setLayout(new BorderLayout(0, 0));
        CLPanel timeSheetPolicyPanelTop = new CLPanel();
        add(timeSheetPolicyPanelTop, "North");
        timeSheetPolicyPanelTop.setBevelStyle(5);
        CLLayout timeSheetPolicyPanelTopLayout = new CLLayout(timeSheetPolicyPanelTop);
        CLPanel enterTimePanel = new CLPanel();
        enterTimePanel.setLayout(new FlowLayout(FlowLayout.LEFT, 5, 5));
        timeEntryMethodCB = new CLComboBox();
        timeEntryMethodCB.setReturnType(1);
        timeEntryMethodCB.setComponentID("TpIfTimeEntryMethod");
        ValidationManager.load(timeEntryMethodCB);
        timeEntryMethodLabel = new CLLabel();
        timeEntryMethodLabel.setText(ResourceUtil.getValue("KTMG_Resources", "ENTER_TIME_BY_PROMPT.TXT"));
        enterTimePanel.add(timeEntryMethodLabel);
        enterTimePanel.add(timeEntryMethodCB);
        timeSheetPolicyPanelTopLayout.add(enterTimePanel, 1, 1, 4, 1, 2, 17);

        timeSheetPolicyPanelTopLayout.add(new CLLabel(ResourceUtil.getValue("KTMG_Resources", "HOURS_IN_A_PERIOD_LABEL.TXT"), SwingConstants.LEFT), 1, 2, 4, 1, 2, 17);

        CLPanel workdayPanel = new CLPanel();
        workdayPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
        workdayRB = new CLRadioButton();
        workdayRB.setText(ResourceUtil.getValue("KTMG_Resources", "NUMBER_WORKDAYS_X_HOURS_IN_A_DAY.TXT"));
        workdayPanel.add(workdayRB);
        workdayHoursTF = new CLTextField();
        // The workday field is length-limited to 2 and the fixed field to 3; validateChildren
        // separately enforces 1 to 24 and 1 to 500.
        workdayHoursTF.setLengthConstraint(2);
        workdayHoursTF.setDataMaskCode("NUMERIC");
        workdayHoursTF.setDecimalPlaces(2);
        workdayHoursTF.setMinValue(new Double(0.0));
        workdayHoursTF.setLengthConstraintEnabled(true);
        workdayPanel.add(workdayHoursTF);
        CLPanel fixedPanel = new CLPanel();
        fixedPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
        fixedRB = new CLRadioButton();
        fixedRB.setText(ResourceUtil.getValue("KTMG_Resources", "FIXED_NUMBER_OF_HOURS_PROMPT.TXT"));
        fixedPanel.add(fixedRB);
        fixedHoursTF = new CLTextField();
        fixedHoursTF.setDecimalPlaces(2);
        fixedHoursTF.setLengthConstraint(3);
        fixedHoursTF.setLengthConstraintEnabled(true);
        fixedHoursTF.setDataMaskCode("NUMERIC");
        fixedHoursTF.setMinValue(new Double(0.0));
        fixedPanel.add(fixedHoursTF);
        timeSheetPolicyPanelTopLayout.add(workdayPanel, 1, 3, 4, 1, 1.0, 1.0, 2, 17, new Insets(2, 15, 0, 2));
        timeSheetPolicyPanelTopLayout.add(fixedPanel, 1, 4, 4, 1, 1.0, 1.0, 2, 17, new Insets(2, 15, 0, 2));

        // Grouping makes the two radios mutually exclusive, so gatherChildData and
        // validateChildren see at most one of them selected.
        ButtonGroup rbGroup = new ButtonGroup();

        rbGroup.add(workdayRB);
        rbGroup.add(fixedRB);

        // Workday is the default calc type, so enablePeriodCalcFields opens the workday hours
        // field and clears the fixed one unless populateChildData selects fixed.
        workdayRB.setSelected(true);
        fixedRB.setSelected(false);

        CLPanel timeSheetPolicyPanelBottom = new CLPanel();
        add(timeSheetPolicyPanelBottom, "Center");
        timeSheetPolicyPanelBottom.setBevelStyle(5);
        CLLayout timeSheetPolicyPanelBottomLayout = new CLLayout(timeSheetPolicyPanelBottom);
        allowMultipleTimeSheetsCheckBox = new CLCheckBox();
        timeSheetPolicyPanelBottomLayout.add(allowMultipleTimeSheetsCheckBox, 1, 1, 1, 1, 0.0, 0.0, 0, 18);
        CLTextArea allowMultTA = CLMultiLineLabel.getInstance(ResourceUtil.getValue("KTMG_Resources", "RESOURCE_ALLOW_MULTIPLE_TIME_SHEETS_LABEL.TXT"));
        // Each descriptive text area is kept out of focus traversal so tabbing skips the text next
        // to the checkboxes.
        allowMultTA.setFocusTraversible(false);
        timeSheetPolicyPanelBottomLayout.add(allowMultTA, 2, 1, 1, 1, 0.0, 0.0, 2, 18);
        timeSheetsRequiredCheckBox = new CLCheckBox();
        timeSheetPolicyPanelBottomLayout.add(timeSheetsRequiredCheckBox, 1, 2, 1, 1, 0.0, 0.0, 0, 18);
        CLTextArea tsReqTA = CLMultiLineLabel.getInstance(ResourceUtil.getValue("KTMG_Resources", "TIME_SHEETS_REQUIRED_MSG.TXT"));
        tsReqTA.setFocusTraversible(false);
        timeSheetPolicyPanelBottomLayout.add(tsReqTA, 2, 2, 1, 1, 0.0, 0.0, 2, 18);
        autoApprovalCheckBox = new CLCheckBox();
        timeSheetPolicyPanelBottomLayout.add(autoApprovalCheckBox, 1, 3, 1, 1, 0.0, 0.0, 0, 18);
        CLTextArea approvalReqTA = CLMultiLineLabel.getInstance(ResourceUtil.getValue("KTMG_Resources", "AUTO_APPROVAL_MSG.TXT"));
        approvalReqTA.setFocusTraversible(false);
        timeSheetPolicyPanelBottomLayout.add(approvalReqTA, 2, 3, 1, 1, 0.0, 0.0, 2, 18);
        timeSheetPolicyPanelBottomLayout.add(new CLPanel(), 1, 3, 2, 1, 1.0, 1.0, 1, 11);

    } // end of TimeSheetPolicyPanel()

    /**
     * The entry-method command recomputes every dependent area, while the calc-type commands only
     * rebuild the hour fields and the allow-multiple command only toggles the min/max tab.
     */
    public void actionPerformed(ActionEvent event) {
        String command = event.getActionCommand();
        // Read once up front; holds the combo's code, such as DAY_HOURS or PERIOD_PERCENT, which
        // the branches below compare by value.
        String timeEntryMethodType = (String) timeEntryMethodCB.getData();

        if (command.equals(ACTION_SELECT_ENTER_TIME_BY)) {
            // if not allow multiple time sheets enable minimum hours tab
            parentFrame.enableMinMaxHoursTab(!allowMultipleTimeSheetsCheckBox.isSelected());
            // if enter hours, day hours enable daily fields
            parentFrame.enableDailyFields(timeEntryMethodType.equals("DAY_HOURS"));
            // if enter period percent, enable period calculation fields
            enablePeriodCalcFields(timeEntryMethodType.equals("PERIOD_PERCENT"));
            // The percent-based min/max tab follows the same PERIOD_PERCENT test as the period
            // calc fields.
            parentFrame.enableMinMaxHoursPercentTab(timeEntryMethodType.equals("PERIOD_PERCENT"));
        } else if (command.equals(ACTION_SELECT_CALC_TYPE_WORKDAY)) {
            // Both calc-type commands pass true because the radios can only be clicked while
            // enabled; enablePeriodCalcFields then reads which radio is now selected to choose the
            // active field.
            enablePeriodCalcFields(true);
        } else if (command.equals(ACTION_SELECT_CALC_TYPE_FIXED)) {
            enablePeriodCalcFields(true);
        } else if (command.equals(ACTION_SELECT_ALLOW_MULT_TS)) {
            parentFrame.enableMinMaxHoursTab(!allowMultipleTimeSheetsCheckBox.isSelected());
        }
    } // end of actionPerformed()

    /**
     * Enable/Disable period hour calculation fields depending on the state of enabled and time entry
     * method fields.
     * 
     * @param enabled - final enabled state of fields (assumes radio button must match)
     */
    private void enablePeriodCalcFields(boolean enabled) {
        workdayRB.setEnabled(enabled);
        fixedRB.setEnabled(enabled);
        if (enabled) {
            // One hour field ends up enabled and required while the other is disabled, optional
            // and cleared, so no stale value remains; for example, switching from workday to fixed
            // with 8 typed in the workday field empties it.
            if (workdayRB.isSelected()) {
                workdayHoursTF.setEnabled(true);
                workdayHoursTF.setRequired(true);
                fixedHoursTF.setEnabled(false);
                fixedHoursTF.setRequired(false);
                fixedHoursTF.setData("");
            } else {
                workdayHoursTF.setEnabled(false);
                workdayHoursTF.setRequired(false);
                workdayHoursTF.setData("");
                fixedHoursTF.setEnabled(true);
                fixedHoursTF.setRequired(true);
            }
        } else {
            // With period calc off, both fields are cleared and neither is required, so a
            // non-percent entry method is not held up by them.
            workdayHoursTF.setEnabled(false);
            workdayHoursTF.setRequired(false);
            workdayHoursTF.setData("");
            fixedHoursTF.setEnabled(false);
            fixedHoursTF.setRequired(false);
            fixedHoursTF.setData("");
        }
    }

    /**
     * Associate the listener with the enable auto-locking on this panel's components.
     * 
     * @param listener CLAutoLockingListener to relay lock requests to.
     */
    public void setAutoLockingListener(CLAutoLockingListener listener) {
        // Stored before any control is registered so that a lock request raised by a control has a
        // target.
        this.autoLockingListener = listener;
        // Every control forwards lock requests to this panel, which relays them through
        // requestLock; the command set on each control is what actionPerformed dispatches on, and
        // no actions reach this panel until this method runs. The two hour text fields get lock
        // handling but no action listener.
        workdayRB.addAutoLockingListener(this);
        workdayRB.setAutoLockingEnabled(true);
        workdayRB.setActionCommand(ACTION_SELECT_CALC_TYPE_WORKDAY);
        workdayRB.addActionListener(this);
        workdayHoursTF.addAutoLockingListener(this);
        workdayHoursTF.setAutoLockingEnabled(true);
        fixedRB.addAutoLockingListener(this);
        fixedRB.setAutoLockingEnabled(true);
        fixedRB.setActionCommand(ACTION_SELECT_CALC_TYPE_FIXED);
        fixedRB.addActionListener(this);
        fixedHoursTF.addAutoLockingListener(this);
        fixedHoursTF.setAutoLockingEnabled(true);
        timeEntryMethodCB.addAutoLockingListener(this);
        timeEntryMethodCB.setAutoLockingEnabled(true);
        timeEntryMethodCB.setActionCommand(ACTION_SELECT_ENTER_TIME_BY);
        timeEntryMethodCB.addActionListener(this);
        allowMultipleTimeSheetsCheckBox.addAutoLockingListener(this);
        allowMultipleTimeSheetsCheckBox.setAutoLockingEnabled(true);
        allowMultipleTimeSheetsCheckBox.setActionCommand(ACTION_SELECT_ALLOW_MULT_TS);
        allowMultipleTimeSheetsCheckBox.addActionListener(this);
        timeSheetsRequiredCheckBox.addAutoLockingListener(this);
        timeSheetsRequiredCheckBox.setAutoLockingEnabled(true);
        timeSheetsRequiredCheckBox.setActionCommand(ACTION_NOTIFICATION_REQUIRED_TS);
        timeSheetsRequiredCheckBox.addActionListener(this);
        autoApprovalCheckBox.addAutoLockingListener(this);
        autoApprovalCheckBox.setAutoLockingEnabled(true);
        autoApprovalCheckBox.setActionCommand(ACTION_AUTO_APPROVAL);
        autoApprovalCheckBox.addActionListener(this);
    }

    /**
     * Remove the association with the enable auto-locking on this panel's components.
     */
    public void removeAutoLockingListener() {
        workdayRB.removeAutoLockingListener(this);
        workdayRB.setAutoLockingEnabled(false);
        fixedRB.removeAutoLockingListener(this);
        fixedRB.setAutoLockingEnabled(false);
        // For the combo the action listener is removed, so entry-method changes stop reaching
        // actionPerformed.
        timeEntryMethodCB.removeActionListener(this);
        timeEntryMethodCB.setAutoLockingEnabled(false);
        allowMultipleTimeSheetsCheckBox.removeAutoLockingListener(this);
        allowMultipleTimeSheetsCheckBox.setAutoLockingEnabled(false);
        timeSheetsRequiredCheckBox.removeAutoLockingListener(this);
        timeSheetsRequiredCheckBox.setAutoLockingEnabled(false);
        autoApprovalCheckBox.removeAutoLockingListener(this);
        autoApprovalCheckBox.setAutoLockingEnabled(false);
    } // end of removeAutoLockingListener()

    /**
     * No local locks. Relay request for lock to the auto-locking listener.
     * 
     * @param source The source of the lock event.
     * @exception LockException Thrown if the user does not have the lock indicated.
     */
    public void requestLock(Object source) throws LockException {
        // Any LockException from the outer listener propagates unchanged to the requesting
        // control.
        autoLockingListener.requestLock(source);
    }

    public void setComponentGroup(BizBeanPropertyComponentGroup pes) {
        this.parentEntitySpecifier = pes;
    }

    /**
     * This method will be called to validate the form data.
     */
    public void validateChildren() throws PropertyValidationException, VetoActionException {
        // Only the PERIOD_PERCENT entry method has period-hour fields to check; other methods
        // return with no checks.
        if (timeEntryMethodCB.getData().equals("PERIOD_PERCENT") == false)
            return;
        // Only the enabled, selected calc type is checked. Bounds are inclusive: 24 workday hours
        // pass while 24.5 or 0.5 fail, and a blank or unparsable field fails because getFloat
        // returns null.
        if (workdayRB.isEnabled() && workdayRB.isSelected()) {
            if (isValidRange(workdayHoursTF, 1, 24) == false) {
                // The message and focus come first so the user sees which field failed; the
                // VetoActionException then goes to the caller.
                CLOptionPane.showMessageDialog(this, ResourceUtil.getMessage("KTMG_Messages", "INVALID_WORKDAY_HOURS"));
                workdayHoursTF.requestFocus();
                throw new VetoActionException();
            }
        } else if (fixedRB.isEnabled() && fixedRB.isSelected()) {
            if (isValidRange(fixedHoursTF, 1, 500) == false) {
                // The fixed-hours message is filled with the bounds 1 and 500 as its parameters.
                CLOptionPane.showMessageDialog(this, ResourceUtil.getMessage("KTMG_Messages", "INVALID_PERIOD_FIXED_HOURS"), new String[] { "1", Integer.toString(500) });
                fixedHoursTF.requestFocus();
                throw new VetoActionException();
            }
        }
    }

    /**
     * Utility method to assist with populating a data container with child data from custom
     * controls. The custom controls must have been added to the
     * ComponentGroupPropertyEntitySpecificer.
     * 
     * @param parent the BizBean to populate with child data from the Dialog's components
     */
    public void gatherChildData(BizBean parent) {
        TimeSheetPolicy tsp = (TimeSheetPolicy) parent;
        String timeEntryMethod = (String) timeEntryMethodCB.getData();
        // The combo code is split at its first underscore: DAY_HOURS gives duration DAY and unit
        // HOURS, PERIOD_PERCENT gives PERIOD and PERCENT. populateChildData joins them back with
        // an underscore.
        int i = timeEntryMethod.indexOf("_");
        String durationCode = timeEntryMethod.substring(0, i);
        String unitCode = timeEntryMethod.substring(i + 1);
        tsp.setTimeEntryDurationCode(durationCode);
        tsp.setTimeEntryUnitCode(unitCode);
        // Only the selected calc type's hours are stored and the other is set to null, so this
        // method never leaves both hour values set.
        if (timeEntryMethodCB.getData().equals("PERIOD_PERCENT")) {
            if (fixedRB.isSelected()) {
                tsp.setPeriodHoursCalcTypeCode("FIXED");
                tsp.setPeriodHours(getFloat(fixedHoursTF));
                tsp.setWorkdayHours(null);
            } else if (workdayRB.isSelected()) {
                tsp.setPeriodHoursCalcTypeCode("WORKDAY");
                tsp.setWorkdayHours(getFloat(workdayHoursTF));
                tsp.setPeriodHours(null);
            }
        } else {
            // Non-percent entry methods clear all period-hour data from the bean.
            tsp.setPeriodHoursCalcTypeCode(null);
            tsp.setPeriodHours(null);
            tsp.setWorkdayHours(null);
        }
        // Checkbox data is stored as the flag string; populateChildData reads the same flags back
        // and treats N as not allowing duplicates.
        tsp.setDuplicateAllowedFlag((String) allowMultipleTimeSheetsCheckBox.getData());
        tsp.setTimesheetRequiredFlag((String) timeSheetsRequiredCheckBox.getData());
        tsp.setAutoApprovalFlag((String) autoApprovalCheckBox.getData());
    }

    /**
     * Helper method which returns Float from text field contents
     */
    private Float getFloat(CLTextField tf) {
        Float retVal = null;
        String text = tf.getText();
        // Blank or whitespace-only text yields null without parsing, and text NumberFormatter
        // cannot parse also yields null, so callers treat both as missing; for example, 7.5 gives
        // 7.5f.
        if (text != null && text.trim().length() != 0) {
            try {
                Number n = NumberFormatter.parseNumber(text);
                retVal = new Float(n.floatValue());
            } catch (ParseException pe) {
                // do nothing, return null to reset values
                return null;
            }
        }
        return retVal;
    }

    /**
     * Helper method which returns true if contents of tf are valid floats between lowerLimit and
     * upperLimit
     */
    private boolean isValidRange(CLTextField tf, float lowerLimit, float upperLimit) {
        Float num = getFloat(tf);
        // Both limits are inclusive, and a null parse result counts as out of range.
        if (num == null || num.floatValue() < lowerLimit || num.floatValue() > upperLimit)
            return false;
        return true;
    }

    public void setParentFrame(TimeSheetPolicyInternalFrame parentFrame) {
        this.parentFrame = parentFrame;
    }

    public void populateChildData(BizBean parent) {
        TimeSheetPolicy tsp = (TimeSheetPolicy) parent;
        String timeEntryMethod = null;
        if (tsp.getTimeEntryDurationCode() != null) {
            // Rebuilds the combo code from the bean's two parts, so PERIOD and PERCENT become
            // PERIOD_PERCENT; with no duration code the combo keeps its current selection.
            timeEntryMethod = (new StringBuffer()).append(tsp.getTimeEntryDurationCode()).append("_").append(tsp.getTimeEntryUnitCode()).toString();
            timeEntryMethodCB.setData(timeEntryMethod);
        }
        // The calc type code picks which radio gets data Y and which hour field is filled; any
        // other code, including null, leaves both radios and fields as they were.
        if ("FIXED".equals(tsp.getPeriodHoursCalcTypeCode())) {
            fixedRB.setData("Y");
            fixedHoursTF.setData(tsp.getPeriodHours());
        } else if ("WORKDAY".equals(tsp.getPeriodHoursCalcTypeCode())) {
            workdayRB.setData("Y");
            workdayHoursTF.setData(tsp.getWorkdayHours());
        }
        allowMultipleTimeSheetsCheckBox.setData(tsp.getDuplicateAllowedFlag());
        timeSheetsRequiredCheckBox.setData(tsp.getTimesheetRequiredFlag());
        autoApprovalCheckBox.setData(tsp.getAutoApprovalFlag());
        // Mirrors actionPerformed: the min/max tab is enabled only when the duplicate flag is N,
        // and a null flag passes false.
        parentFrame.enableMinMaxHoursTab("N".equals(tsp.getDuplicateAllowedFlag()));
    }

    public void refresh() {
    }

    public void setState(int stateValue) {
        // States 0 and 4 lock every editable control. Any other state re-enables the entry-method
        // combo and checkboxes and replays the entry-method action, so the dependent fields are
        // rebuilt from the current selections rather than enabled wholesale.
        if (stateValue == 0 || stateValue == 4) {
            fixedRB.setEnabled(false);
            workdayRB.setEnabled(false);
            timeEntryMethodCB.setEnabled(false);
            workdayHoursTF.setEnabled(false);
            fixedHoursTF.setEnabled(false);
            allowMultipleTimeSheetsCheckBox.setEnabled(false);
            timeSheetsRequiredCheckBox.setEnabled(false);
            autoApprovalCheckBox.setEnabled(false);
        } else {
            timeEntryMethodCB.setEnabled(true);
            allowMultipleTimeSheetsCheckBox.setEnabled(true);
            timeSheetsRequiredCheckBox.setEnabled(true);
            autoApprovalCheckBox.setEnabled(true);
            actionPerformed(new ActionEvent(timeEntryMethodCB, ActionEvent.ACTION_PERFORMED, ACTION_SELECT_ENTER_TIME_BY));
        }
    }

    public boolean isMultipleTimeSheetsCheckboxSelected() {
        return allowMultipleTimeSheetsCheckBox.isSelected();
    }

    public void setViewOnly(boolean viewOnly) {
        // Only true acts, locking the panel as state 0 does; false leaves the current enablement
        // unchanged.
        if (viewOnly) {
            setState(0);
        }
    }

} // end of class TimeSheetPolicyPanel
