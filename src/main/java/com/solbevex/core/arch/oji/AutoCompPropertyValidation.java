package com.solbevex.core.arch.oji;

import com.solbevex.core.client.SessionManager;
import com.solbevex.core.gui.beans.CLAutoCompTextField;
import com.solbevex.core.gui.beans.CLCommonGuiMethods;
import com.solbevex.core.util.ComponentFactory;
import com.solbevex.core.util.InvalidDataException;
import com.solbevex.core.util.ResourceUtil;

/**
 * Property validation for auto-complete text fields.
 *
 */
public class AutoCompPropertyValidation implements PropertyValidation {

    protected boolean required;

    protected boolean isMulti;

    protected boolean isValidated;

    /**
     *Validation for AC Textfield.
     *@param required = true, if this is a required field.
     *@param isMulti = true, if this AC can contain multiple values. We need to separate the values by comma.
     *@param isValidated = true, if the auto-complete field's data is validated.
     */
    public AutoCompPropertyValidation(boolean required, boolean isMulti, boolean isValidated) {
        this.required = required;
        this.isMulti = isMulti;
        this.isValidated = isValidated;
    }

    /**
     *Validation for AC Textfield.
     *@param required = true, if this is a required field.
     *@param isMulti = true, if this AC can contain multiple values. We need to separate the values by comma.
     */
    public AutoCompPropertyValidation(boolean required, boolean isMulti) {
        this(required, isMulti, true);
    }

    /**
     *Validation for AC Textfield which is NOT a multi-valued field.
     * @param isRequired True if the field is a required field.
     */
    public AutoCompPropertyValidation(boolean isRequired) {
        this(isRequired, false, true);
    }

    /**
     *Validation for AC Textfield which is NOT a required field.
     *Not a multi valued field.
     */
    public AutoCompPropertyValidation() {
        this(false, false, true);
    }

    /**
     * @see PropertyValidation#isValidatable()
     */
    public boolean isValidatable() {
        // With isValidated true this returns true; otherwise it falls back to whether the field is
        // required, so an unvalidated but required field is still validatable.
        return isValidated ? isValidated : isRequired();
    }

    /**
     * @see PropertyValidation#isRequired()
     */
    public boolean isRequired() {
        return required;
    }

    /**
     * @see PropertyValidation#isMulti()
     */
    public boolean isMulti() {
        return isMulti;
    }

    /**
     * @see PropertyValidation#isValidateOnTab()
     */
    public boolean isValidateOnTab() {
        return true;
    }

    /**
     * @see PropertyValidation#prevalidate(BizBeanPropertyComponent)
     */
    public void prevalidate(BizBeanPropertyComponent v) {
        // Clears the component so validation starts from null data rather than a stale value.
        v.setData(null);
    }

    /**
     * @see PropertyValidation#validate(BizBeanPropertyComponent)
     */
    public void validate(BizBeanPropertyComponent v) throws PropertyValidationException {
        // When the field is validated, the text field checks its data first; the component must be
        // a CLAutoCompTextField or the cast throws ClassCastException.
        if (isValidated) {
            try {
                ((CLAutoCompTextField) v).validateData();
            } catch (InvalidDataException ide) {
                // Invalid data is reported to the validator's caller.
                throw new PropertyValidationException(
                    v,
                    ResourceUtil.getMessage("KNTA_Messages", "INVALID_AUTOCOMPLETE_ERROR"),
                    new String[] { v.getPrompt()});
            }
        }
        // Get the data for this component.
        String data = v.getData() == null ? "" : v.getData().toString();
        // Only a required field is checked for emptiness; whitespace-only text counts as empty, so
        // "  " fails the same as "".
        if (required) {
            String text = data.trim();
            if (text.equals("")) {
                throw new PropertyValidationException(
                    v,
                    ResourceUtil.getMessage("KNTA_Messages", "REQUIRED_FIELD_ERROR"),
                    new String[] { v.getPrompt()});
            }
        }
    }

    /**
     * @see PropertyValidation#confirmCallback(boolean, BizBeanPropertyComponent)
     */
    public void confirmCallback(boolean accept, BizBeanPropertyComponent v) throws PropertyValidationException {
    }

    /**
     * Creates an auto-complete text field from the session's component factory.
     */
    public CLCommonGuiMethods createComponent(BizBeanPropertyInfo info) {
        // The field comes from the session's factory, so the component type follows whatever
        // factory the session holds; info is not used.
        ComponentFactory fact = SessionManager.getComponentFactory();
        CLAutoCompTextField ft = fact.getAutoCompTextField();

        return ft;
    }

}
