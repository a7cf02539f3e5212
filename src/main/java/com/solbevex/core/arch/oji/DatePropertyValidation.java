/*
 * Validates date-valued property components. prevalidate clears the component's data to null.
 * validate first has a CLDateTextField parse its text, unless the field reports it has already
 * been validated. For required fields it then rejects null or blank data. Each failure throws
 * PropertyValidationException with a resource message and the prompt as its argument.
 */
package com.solbevex.core.arch.oji;

import com.solbevex.core.gui.beans.CLDateTextField;
import com.solbevex.core.util.ResourceUtil;

/**
 * Validates a BizBeanPropertyComponent
 */
public class DatePropertyValidation implements PropertyValidation {
    protected boolean required;
    /**
     * Defaults to false; isEditable reports the inverse of this flag.
     */
    protected boolean notEditable = false;

    public DatePropertyValidation(boolean required, boolean notEditable) {
        this.required = required;
        this.notEditable = notEditable;

    }

    public DatePropertyValidation(boolean required) {
        this(required, false);
    }

    public DatePropertyValidation() {
        this(false, false);
    }

    // returns true if object has a validate Method.
    public boolean isValidatable() {
        return true;
    }

    public boolean isRequired() {
        return required;
    }

    public void setRequired(boolean v) {
        this.required = v;
    }

    public boolean isEditable() {
        return !this.notEditable;
    }


    public boolean isValidateOnTab() {
		return true;
    }

    public void prevalidate(BizBeanPropertyComponent v) {
        v.setData(null);
    }


    public void validate(BizBeanPropertyComponent v) throws PropertyValidationException {
        boolean valid = true;

        // Only a CLDateTextField gets the parse check; any other component type counts as valid
        // here and faces only the required check.
        if (v instanceof CLDateTextField) {
            if (! ((CLDateTextField) v).isDataValidated())
                valid = ((CLDateTextField) v).parseData(false);
            else
                valid = true;
        }
        // A parse failure is reported before required is checked, so an unparseable required date
        // gets the date/time message rather than the required-field one.
        if (!valid)
            throw new PropertyValidationException(v, ResourceUtil.getMessage("KNTA_Messages", "ENTER_VALID_DATE_TIME"), new String[]{v.getPrompt()});

        if (valid && required) {
            // Blank means null data or data whose toString is empty after trimming, so "   " fails
            // just like null.
            if (v == null || v.getData() == null)
                throw new PropertyValidationException(v, ResourceUtil.getMessage("KNTA_Messages", "REQUIRED_FIELD_ERROR"), new String[]{v.getPrompt()});
            String data = v.getData().toString();

            String text = data.trim();

            if (text.equals(""))
                throw new PropertyValidationException(v, ResourceUtil.getMessage("KNTA_Messages", "REQUIRED_FIELD_ERROR"), new String[]{v.getPrompt()});
        }
    }

    public void confirmCallback(boolean accept, BizBeanPropertyComponent v) throws PropertyValidationException {
    }
}
