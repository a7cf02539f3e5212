/*
 * Carries a failed validation back to the caller, together with the DataValidatable that failed.
 * One constructor wraps a plain error message with its arguments and sets no Validation. The other
 * holds a confirmation message and the Validation that raised it. As a result, getValidation and
 * getConfirmMessage can return non-null only for exceptions built the second way.
 */
package com.solbevex.core.entity;

import com.solbevex.core.server.AppException;
import com.solbevex.core.util.Message;

/**
 *  This exception occurs when a DataValidatable does not pass inspection
 *  through its Validation object.
 */

public class ValidationException extends AppException
{
    //===========================================================================
    //CONSTRUCTORS

    public ValidationException(DataValidatable v, Message msg, String[] args)
    {
        super(msg, args);
        this.validatable = v;
        this.validation = null;
    }

    /**
     * PrefixedTextValidation.validate uses this form and passes itself as val.
     */
    public ValidationException(DataValidatable v, Message confirmMessage, Validation val)
    {
        super(confirmMessage);
        this.confirmMessage = confirmMessage;
        this.validatable = v;
        this.validation = val;
    }

    //===========================================================================
    //ACCESSORS

    public DataValidatable getValidatable()
    {
        return validatable;
    }

    public Validation getValidation()
    {
        return validation;
    }

    public Message getConfirmMessage()
    {
        return confirmMessage;
    }

    //===========================================================================
    //INSTANCE VARIABLES

    protected DataValidatable validatable;
    protected Validation validation;
    protected Message confirmMessage;
}
