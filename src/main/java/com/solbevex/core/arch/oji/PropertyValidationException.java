/*
 * A validation failure tied to the component that failed. One constructor takes a message with
 * format arguments and leaves the validation null. The other takes a confirmation message plus the
 * validation that raised it, as PrefixedTextPropertyValidation does when its prefix is missing.
 */
package com.solbevex.core.arch.oji;

import com.solbevex.core.server.AppException;
import com.solbevex.core.util.Message;

/**
 * An AppException specific to property validation needs.
 */
public class PropertyValidationException extends AppException {
    protected BizBeanPropertyComponent validatable;
    protected PropertyValidation validation;
    /**
     * Stays null when the message-and-arguments constructor is used.
     */
    protected Message confirmMessage;


    public PropertyValidationException(BizBeanPropertyComponent v, Message msg, String[] args) {
        super(msg, args);
        this.validatable = v;
        this.validation = null;
    }

    public PropertyValidationException(BizBeanPropertyComponent v, Message confirmMessage, PropertyValidation val) {
        super(confirmMessage);
        this.confirmMessage = confirmMessage;
        this.validatable = v;
        this.validation = val;
    }

    public BizBeanPropertyComponent getValidatable() {
        return validatable;
    }

    public PropertyValidation getValidation() {
        return validation;
    }

    public Message getConfirmMessage() {
        return confirmMessage;
    }
}
