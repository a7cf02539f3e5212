package com.solbevex.core.gui.beans;

import com.solbevex.core.client.SessionManager;
import com.solbevex.core.db.LockException;
import com.solbevex.core.gui.CLAutoCompTextEvent;
import com.solbevex.core.gui.CLAutoCompTextListener;
import com.solbevex.core.gui.StateListener;
import com.solbevex.core.util.CodeString;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The value of a dependency rule: an auto-complete field on the validation of the field the rule
 * depends on. Choosing another field (in the field auto-complete) switches the value field to
 * that field's validation and empties it; choosing "all values" (Yes in the yes/no group)
 * empties it and locks it. While loading a rule the listeners are turned off.
 */
public class RulesComponent extends CLPanel
    implements CLAutoLocking, StateListener, CLAutoCompTextListener, ActionListener
{
    /** Position of the validation (code: its id) in the code vector of the chosen field. */
    protected static final int VALIDATION_INDEX = 2;

    protected CLAutoCompTextField fieldAutoComp;
    protected CLYesNoBG allValuesYesNoBG;
    protected CLAutoCompTextField valueField;
    protected boolean listenersEnabled = true;

    /**
     * @param fieldAutoComp the field the rule depends on
     * @param allValuesYesNoBG Yes when the rule holds for every value of the field
     */
    public RulesComponent(CLAutoCompTextField fieldAutoComp, CLYesNoBG allValuesYesNoBG) {
        super(new BorderLayout());
        this.fieldAutoComp = fieldAutoComp;
        this.allValuesYesNoBG = allValuesYesNoBG;
        valueField = new CLAutoCompTextField();
        // The value field looks things up through the system plugin under this component ID.
        valueField.setComponentID("RulesValue");
        valueField.setPlugin(SessionManager.sysPlugin);
        add(valueField, BorderLayout.CENTER);
        // The panel listens to both controls from the start; turn listeners off with
        // setEnableListeners while loading a rule.
        fieldAutoComp.addAutoCompTextListener(this);
        allValuesYesNoBG.addActionListener(this);
    }

    public CLAutoCompTextField getValueField() {
        return valueField;
    }

    public void setEnableListeners(boolean enabled) {
        listenersEnabled = enabled;
    }

    /**
     * Switches the value field to the validation of the field and empties it.
     *
     * @param validationId the validation of the values
     * @param prompt the name of the field, for the auto-complete dialog
     */
    public void promptChange(Integer validationId, String prompt) {
        valueField.setValidationID(validationId);
        valueField.setLabelName(prompt);
        // The value is emptied after the validation changes, because a value of the old validation
        // does not belong to the new one.
        valueField.setData(null);
    }

    /** A newly chosen field brings its validation. */
    public void autoCompTextChanged(CLAutoCompTextEvent e) {
        // A code vector of 2 or fewer entries has no validation, for example when the field is
        // emptied, and the value field is then left as it is.
        if (!listenersEnabled || fieldAutoComp.codeVector.size() <= VALIDATION_INDEX) {
            return;
        }
        // For a vector of size 3 or more, entry 2 is the validation, and its code is the
        // validation id.
        CodeString validation = (CodeString)fieldAutoComp.codeVector.get(VALIDATION_INDEX);
        promptChange(validation.getCodeAsInteger(), fieldAutoComp.getText());
    }

    /** "All values" empties the value field and locks it; "No" opens it again. */
    public void actionPerformed(ActionEvent e) {
        if (!listenersEnabled) {
            return;
        }
        // isSelected is true when Yes ("all values") is chosen.
        boolean allValues = allValuesYesNoBG.isSelected();
        if (allValues) {
            // The value is emptied before the field is locked, so a locked field never keeps an
            // old value.
            clearComponent();
        }
        valueField.setEnabled(!allValues);
    }

    public void setData(Object data) {
        valueField.setData(data);
    }

    public Object getData() {
        return valueField.getCodeString();
    }

    /** @return the value as shown (the meaning) */
    public Object getVisibleParameterValue() {
        return valueField.getCodeString().getMeaning();
    }

    /** @return the value as stored (the code) */
    public Object getParameterValue() {
        return valueField.getCodeString().getCode();
    }

    public void clearComponent() {
        valueField.setData(null);
    }

    /** State 0 locks the value field; any other state opens it unless "all values" holds. */
    public void setState(int state) {
        // State 0 always locks the field, and any other state opens it only while "No" is chosen.
        valueField.setEnabled(state != 0 && !allValuesYesNoBG.isSelected());
    }

    public void setAutoLockingEnabled(boolean enabled) {
        // Auto-locking covers the value field only, not the field auto-complete or the yes/no
        // group.
        valueField.setAutoLockingEnabled(enabled);
    }

    public boolean getAutoLockingEnabled() {
        return valueField.getAutoLockingEnabled();
    }

    public void addAutoLockingListener(CLAutoLockingListener listener) {
        valueField.addAutoLockingListener(listener);
    }

    public void removeAutoLockingListener(CLAutoLockingListener listener) {
        valueField.removeAutoLockingListener(listener);
    }

    public void fireLockRequest(Object source) throws LockException {
        valueField.fireLockRequest(source);
    }
}
