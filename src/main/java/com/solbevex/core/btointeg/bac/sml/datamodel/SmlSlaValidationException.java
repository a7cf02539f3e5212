/*
 * SmlApiException subtype declared by createSla and editSla; it carries a message and an optional
 * cause.
 */
package com.solbevex.core.btointeg.bac.sml.datamodel;

public class SmlSlaValidationException extends SmlApiException {

    public SmlSlaValidationException(String errorMessage) {
        super(errorMessage);
    }

    public SmlSlaValidationException(String errorMessage, Throwable t) {
        super(errorMessage, t);
    }
}
