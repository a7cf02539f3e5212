package com.solbevex.core.util;

/**
 * One of the data items that is being validated cannot be validated because of some
 * associated pending validation.
 */
public class InvalidDataExceptionPendingValidation extends InvalidDataException {

    /**
     * Constructor with the validatable that could not be validated
     *
     * @param validatable Validatable
     */
    public InvalidDataExceptionPendingValidation(Validatable validatable) {
        // Caught as InvalidDataException unless the caller checks this subtype first.
        super(validatable);
    }

}
