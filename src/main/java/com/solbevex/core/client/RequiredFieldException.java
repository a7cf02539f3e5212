/*
 * Signals an incomplete required field and carries the offending component, which getField
 * returns. The message is built either from a given label or from a key looked up through
 * ResourceUtil.
 */
package com.solbevex.core.client;

import com.solbevex.core.util.ResourceUtil;

public class RequiredFieldException extends Exception {
    private Object component;

    public RequiredFieldException(Object component, String label) {
        super("The required field " + label + " has not been completed");
        this.component = component;
    }

    public RequiredFieldException(Object component) {
        super(ResourceUtil.getValue("KNTA_Resources", "A_REQUIRED_FIELD_IS_INCOMPLETE_ERROR.TXT"));
        this.component = component;
    }

    public Object getField() {
        return component;
    }
}
