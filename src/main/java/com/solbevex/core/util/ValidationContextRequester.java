package com.solbevex.core.util;

/**
 * This interface in intended to be implemented
 * by classes that interact with the 
 * ValidationContextManager.  When a 
 * ValidationContextManager is asked to pop
 * up a <code>ValidationContextDialog</code>
 * the object that called for it is required
 * to support this minimalist interface.
 */
public interface ValidationContextRequester {

    /**
     * The provider that supplies this requester's validation context packet.
     */
    public ValidationContextProvider getValidationContextProvider();

    public void setValidationContextProvider(ValidationContextProvider validationContextProvider);
}
