package com.solbevex.core.arch.oji;

/**
 * Validates a BizBeanPropertyComponent
 */

public interface PropertyValidation {
    /**
     * Readable names for boolean constructor arguments, e.g. new TextPropertyValidation(10,
     * REQUIRED).
     */
    static final boolean REQUIRED = true;
    static final boolean MULTI = true;
    
    // returns true if object has a validate Method.
    boolean isValidatable();

    boolean isRequired();

    boolean isValidateOnTab();

    void prevalidate(BizBeanPropertyComponent v);

    /**
     * Throws PropertyValidationException when the component's data breaks this validation's rules.
     */
    void validate(BizBeanPropertyComponent v) throws PropertyValidationException;

    void confirmCallback(boolean accept, BizBeanPropertyComponent v) throws PropertyValidationException;
}
