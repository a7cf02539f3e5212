package com.solbevex.core.entity;

import com.solbevex.core.gui.VetoActionException;

/**
 * Implemented by containers that can validate their child fields on request.
 */
public interface ValidatingParent {

    /**
     * This should force any Validation that is on the ValidatablePanel to have its validate methods run.
     * 
     * If there is a validation problem then a ValidationException or VetoActionException will be thrown.
     *
     */
    public void validateChildren() throws ValidationException, VetoActionException;
}
