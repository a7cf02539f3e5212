package com.solbevex.core.entity;

import com.solbevex.core.gui.beans.CLAutoCompTextField;
import com.solbevex.core.util.InvalidDataException;
import com.solbevex.core.util.ResourceUtil;

/**
 * Validation for auto-complete fields
 */
public class AutoCompValidation implements Validation {

    protected boolean required;
    protected boolean isMulti;
    protected boolean isValidated;
    protected boolean isUserAutoComplete;

    /**
     * Constructor for AutoCompValidation. If you are explicitly setting isValidated as false,
     * then you had better know what you are doing.
     */
    public AutoCompValidation(boolean required, boolean isMulti, boolean isValidated, boolean isUserAutoComplete) {
        this.required = required;
        this.isMulti = isMulti;
        this.isValidated = isValidated;
        this.isUserAutoComplete = isUserAutoComplete;
   }

    /**
     * Constructor for AutoCompValidation. If you are explicitly setting isValidated as false,
     * then you had better know what you are doing.
     */
    public AutoCompValidation(boolean required, boolean isMulti, boolean isValidated) {
        this(required, isMulti, isValidated, false);
    }

    /**
     * Constructor for AutoCompValidation.
     * Calls constructor with isValidated = true.
     */
    public AutoCompValidation(boolean required, boolean isMulti) {
        this(required, isMulti, true /* isValidated */);
    }

    /**
     * Constructor for AutoCompValidation.
     * Calls constructor with isMulti = false, and isValidated = true.
     */
    public AutoCompValidation(boolean required) {
        this(required, false /* isMulti */, true /* isValidated */);
    }

    /**
     * Constructor for AutoCompValidation for a not required, single-valued, validated field.
     */
    public AutoCompValidation() {
        this(false, false, true);
    }

    /**
     * @return true, is the data is validated or it is required data. 
     * means that if the field is not set as the required field, but has a value, still validate it.
     */
    public boolean isValidatable() {
        // Comes to isValidated || required.
        return (isValidated ? isValidated : isRequired());
    }

    /**
     * @return true, if validate if this component is required, false otherwise
     */
    public boolean isRequired() {
        return required;
    }

    /**
     * @return true, if this component is multi-valued
     */
    public boolean isMulti() {
        return isMulti;
    }

    public boolean isUserAutoComplete() {
        return isUserAutoComplete;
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
     * throws a ValidationException if the field is required and left blank
     */
    public void validate(DataValidatable v) throws ValidationException {
        // A failed check in validateData is ignored here. Only the required check below can reject
        // the field.
        if (isValidated) {
           try {
                ((CLAutoCompTextField) v).validateData();
           } catch (InvalidDataException e) {
               // Nothing to do here.
           }  
        }
        // getData() must be non-null after validation, even for an optional field, or this throws
        // NullPointerException.
        String data = v.getData().toString();
        if (required) { 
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
