package com.solbevex.core.entity;

import com.solbevex.core.gui.beans.CLDateTextField;
import com.solbevex.core.util.ResourceUtil;

/**
 * Date validation
 */
public class DateValidation implements Validation {

    protected boolean required;
    protected boolean notEditable = false;

    /**
     * Constructor for DateValidation.
     * @param required whether or not this is a required field
     */
    public DateValidation(boolean required, boolean notEditable) {
        this.required = required;
        this.notEditable = notEditable;
    }

    /** 
     * Constructor for DateValidation; all dates will be editable.
     * @param required whether or not this is a required field
     */
    public DateValidation(boolean required) {
        this(required, false);
    }

    /** 
     * Constructor for DateValidation with required set to false; 
     * all dates will be editable.
     */
    public DateValidation() {
        this(false, false);
    }

    /**
     * Returns true, since all dates are validated.
     * @return true
     */
    public boolean isValidatable() {
        return true;
    }

    /**
     * @return true, if validate if this component is required, false otherwise
     */
    public boolean isRequired() {
        return required;
    }

    public void setRequired(boolean v) {
        required = v;
    }

    /**
     * @return true, if the date is editable
     */
    public boolean isEditable() {
        return !notEditable;
    }

    /**
     * @return true, if this component needs to be validated on a tab
     */
    public boolean isValidateOnTab() {
        return true;
    }

    /**
     * sets data of this component to null
     */
    public void prevalidate(DataValidatable v) {
        v.setData(null);
    }

    /**
     * throws a ValidationException if the date is invalid, or if it is required and left blank
     */
    public void validate(DataValidatable v) throws ValidationException {
        boolean valid = true;

        // Only a CLDateTextField is parsed. Any other validatable counts as valid and gets only
        // the required check.
        if (v instanceof CLDateTextField) {
            if (!((CLDateTextField) v).isDataValidated()) {
                // Parses only when the field is not already marked validated. The false flag is
                // passed unchanged.
                valid = ((CLDateTextField) v).parseData(false);
            } else {
                valid = true;
            }
        }

        if (!valid) {
            throw new ValidationException(v, ResourceUtil.getMessage("KNTA_Messages", "ENTER_VALID_DATE_TIME"), new String[] { v.getPrompt()});
        }

        if (valid && required) {
            // The v == null test comes too late, because the instanceof test already handled null
            // and v.getPrompt() would throw for it.
            if (v == null || v.getData() == null) {
                throw new ValidationException(v, ResourceUtil.getMessage("KNTA_Messages", "REQUIRED_FIELD_ERROR"), new String[] { v.getPrompt()});
            }
            String data = v.getData().toString();

            String text = data.trim();
            if (text.equals("")) {
                throw new ValidationException(v, ResourceUtil.getMessage("KNTA_Messages", "REQUIRED_FIELD_ERROR"), new String[] { v.getPrompt()});
            }
        }
    }

    public void confirmCallback(boolean accept, DataValidatable v) throws ValidationException {
        // nothing to do by default
    }

}
