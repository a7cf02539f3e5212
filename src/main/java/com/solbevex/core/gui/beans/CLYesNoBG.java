package com.solbevex.core.gui.beans;

import com.solbevex.core.arch.oji.BizBeanPropertyComponent;
import com.solbevex.core.db.LockException;
import com.solbevex.core.entity.DataValidatable;
import com.solbevex.core.gui.StateListener;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.ResourceUtil;

import java.awt.FlowLayout;
import java.awt.event.ActionListener;

/**
 * A Yes and a No radio button in one group. Its data is "Y" or "N" ("" while neither is
 * selected, after cleanUpSelection). Auto-locking and action listeners go to both buttons, so a
 * user change asks for the lock first and then tells the listeners.
 */
public class CLYesNoBG extends CLPanel
    implements StateListener, CLAutoLocking, DataValidatable, BizBeanPropertyComponent
{
    protected CLRadioButton yesButton;
    protected CLRadioButton noButton;
    protected CLCheckboxGroup buttonGroup = new CLCheckboxGroup();
    protected String prompt;

    /** Starts with No selected. */
    public CLYesNoBG() {
        // Any value other than "Y" selects No, so this is the same as passing "N".
        this("N");
    }

    /**
     * @param initialValue "Y" selects Yes; anything else selects No
     */
    public CLYesNoBG(String initialValue) {
        super(new FlowLayout(FlowLayout.LEFT, 2, 0));
        // Both buttons join one group, so selecting one clears the other.
        yesButton = new CLRadioButton(ResourceUtil.getValue("KNTA_Resources", "YES.TXT"));
        noButton = new CLRadioButton(ResourceUtil.getValue("KNTA_Resources", "NO.TXT"));
        yesButton.setButtonGroup(buttonGroup);
        noButton.setButtonGroup(buttonGroup);
        // Until setActionCommand is called, each button reports its own value as the action
        // command.
        yesButton.setActionCommand("Y");
        noButton.setActionCommand("N");
        add(yesButton);
        add(noButton);
        // The constructor sets its initial value through setData, so the value is never left empty
        // at start.
        setData("Y".equals(initialValue) ? "Y" : "N");
    }

    public CLRadioButton getYesButton() {
        return yesButton;
    }

    public CLRadioButton getNoButton() {
        return noButton;
    }

    /**
     * "Y" (or a CodeString with code "Y") selects Yes, "N" selects No; any other value leaves
     * neither selected. No lock is asked for.
     */
    public void setData(Object o) {
        // A CodeString is compared by its code; null and any other object are compared by their
        // text.
        String value = o instanceof CodeString ? ((CodeString)o).getCodeAsString() : (o == null ? "" : o.toString());
        if ("Y".equals(value)) {
            // "Y" here is the button's own selected state, not the group's value.
            yesButton.setData("Y");
        } else if ("N".equals(value)) {
            // This selects No, because "Y" sets the No button's own selected state.
            noButton.setData("Y");
        } else {
            // Values such as "" or "y" leave neither button selected; comparisons are
            // case-sensitive.
            cleanUpSelection();
        }
    }

    /** @return "Y", "N", or "" when neither button is selected */
    public Object getData() {
        if (yesButton.isSelected()) {
            return "Y";
        } else if (noButton.isSelected()) {
            return "N";
        }
        // The empty string means neither button is selected, for example after cleanUpSelection or
        // setData with an unknown value.
        return "";
    }

    /** @return true when Yes is selected */
    public boolean isSelected() {
        return yesButton.isSelected();
    }

    /** Selects Yes for true and No for false, without asking for a lock. */
    public void setSelected(boolean yes) {
        // This goes through setData, so no lock is asked for and no action listener hears it.
        setData(yes ? "Y" : "N");
    }

    /** Selects neither button (for a value that differs across several edited items). */
    public void cleanUpSelection() {
        buttonGroup.cleanUpSelection();
    }

    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        yesButton.setEnabled(enabled);
        noButton.setEnabled(enabled);
    }

    // State 0 disables and 1 enables; other values change nothing.
    public void setState(int newState) {
        switch (newState) {
        case 0:
            setEnabled(false);
            break;
        case 1:
            setEnabled(true);
            break;
        }
    }

    // ----------------------------------------------------------------------
    //    Actions: each button's action command is its value, or the command set here
    // ----------------------------------------------------------------------

    public void addActionListener(ActionListener l) {
        yesButton.addActionListener(l);
        noButton.addActionListener(l);
    }

    public void removeActionListener(ActionListener l) {
        yesButton.removeActionListener(l);
        noButton.removeActionListener(l);
    }

    /** Both buttons then report this command, so a listener can tell the groups apart. */
    public void setActionCommand(String command) {
        yesButton.setActionCommand(command);
        noButton.setActionCommand(command);
    }

    public String getActionCommand() {
        // Both buttons share one command after setActionCommand; before that call, this returns
        // "Y".
        return yesButton.getActionCommand();
    }

    // ----------------------------------------------------------------------
    //    Auto locking, shared by both buttons
    // ----------------------------------------------------------------------

    public void setAutoLockingEnabled(boolean enabled) {
        yesButton.setAutoLockingEnabled(enabled);
        noButton.setAutoLockingEnabled(enabled);
    }

    public boolean getAutoLockingEnabled() {
        // The flag is read from Yes alone, since setAutoLockingEnabled sets both buttons the same
        // way.
        return yesButton.getAutoLockingEnabled();
    }

    public void addAutoLockingListener(CLAutoLockingListener l) {
        yesButton.addAutoLockingListener(l);
        noButton.addAutoLockingListener(l);
    }

    public void removeAutoLockingListener(CLAutoLockingListener l) {
        yesButton.removeAutoLockingListener(l);
        noButton.removeAutoLockingListener(l);
    }

    public void fireLockRequest(Object source) throws LockException {
        // Listeners added through this class go to both buttons, so asking through Yes alone
        // reaches them all.
        yesButton.fireLockRequest(source);
    }

    // ----------------------------------------------------------------------
    //    DataValidatable
    // ----------------------------------------------------------------------

    public void setPrompt(String prompt) {
        this.prompt = prompt;
    }

    public String getPrompt() {
        return prompt;
    }

    /** One of the two values is always a valid value. */
    public boolean isDataValidated() {
        return true;
    }

    public void setCLFont(int v) {
        super.setCLFont(v);
        // The buttons are null while the superclass constructor runs, so a font set then reaches
        // only the panel.
        if (yesButton != null) {
            yesButton.setCLFont(v);
            noButton.setCLFont(v);
        }
    }
}
