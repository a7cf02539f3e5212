package com.solbevex.core.util;

import java.awt.Component;

/**
 * Thrown when a validatable item holds invalid data.
 */
public class InvalidDataException extends Exception {

    Validatable validatable;

    /**
     *  Constructor with the validatable that failed validation
     *
     *@param validatable Validatable
     */
    public InvalidDataException(Validatable validatable) {
        // The message is always the fixed text; details come from the validatable.
        super("InvalidDataException");
        this.validatable = validatable;
    }

    /**
     * Return the component that is causing the problem
     *
     * @return Component
     */
    public Component getComponent() {
        // Null when the exception was built without a validatable.
        return (validatable == null) ? null : validatable.getComponent();
    }

    /**
     * Return the validatable that is causing the problem.
     *
     * @return Validatable
     */
    public Validatable getValidatable() {
        return validatable;
    }


}
