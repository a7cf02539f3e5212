/*
 * Unchecked base exception for the sml layer, so callers need not declare or catch it.
 */
package com.solbevex.core.btointeg.bac.sml.datamodel;

public class SmlApiException extends RuntimeException {

    public SmlApiException(String errorMessage) {
        super(errorMessage);
    }

    public SmlApiException(String errorMessage, Throwable t) {
        super(errorMessage, t);
    }
}
