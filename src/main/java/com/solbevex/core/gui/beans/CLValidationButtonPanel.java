package com.solbevex.core.gui.beans;

import com.solbevex.core.util.CodeString;
import com.solbevex.sc.applet.ValidationBoss;

/**
 * New and Open buttons beside a validation auto-complete field: New opens the validation dialog
 * for a new validation, Open the dialog of the validation the field holds; the validation saved
 * in the dialog becomes the value of the field. The buttons follow the user's access to the
 * validation screen (see CLAutoCompleteButtonPanel).
 */
public class CLValidationButtonPanel extends CLAutoCompleteButtonPanel {

    /** Access lock of the validation screen. */
    protected static final int[] VALIDATION_SCREEN_ACCESS_LOCK = new int[] { 1004 };

    /** Whether the validations made here belong to a workflow. */
    protected boolean isForWorkflow = false;
    /** A new validation is named after the text of this field (may be null). */
    protected CLTextField nameTextField;

    /**
     * With this constructor the validations made here do not belong to a workflow, and a new
     * validation gets no name from a field.
     */
    public CLValidationButtonPanel() {
        super();
    }

    /**
     * @param isForWorkflow the validations made here belong to a workflow
     * @param nameTextField the field whose text names a new validation
     */
    public CLValidationButtonPanel(boolean isForWorkflow, CLTextField nameTextField) {
        super();
        this.isForWorkflow = isForWorkflow;
        this.nameTextField = nameTextField;
    }

    /**
     * The same shared array goes to every caller, so callers must not change its contents.
     */
    protected int[] getScreenAccessLock() {
        return VALIDATION_SCREEN_ACCESS_LOCK;
    }

    protected void doNewEntity() {
        // With no name field the new validation gets a null name; otherwise it gets the field's
        // text without surrounding spaces.
        String name = nameTextField == null ? null : nameTextField.getText().trim();
        // This constructor takes the workflow flag first, while the one for an existing validation
        // takes the id first.
        ValidationBoss boss = new ValidationBoss(isForWorkflow, name);
        showDialog(boss);
    }

    protected void doOpenEntity(Integer id) {
        ValidationBoss boss = new ValidationBoss(id, isForWorkflow);
        showDialog(boss);
    }

    /** Shows the validation dialog; the validation saved there goes into the field. */
    protected void showDialog(ValidationBoss boss) {
        boss.setWorkbench(null);
        // A null result leaves the field's current value as it is.
        CodeString saved = boss.createDialog();
        if (saved != null && getAutoCompleteTextField() != null) {
            getAutoCompleteTextField().setData(saved);
        }
    }
}
