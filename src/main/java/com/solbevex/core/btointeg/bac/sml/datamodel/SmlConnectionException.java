/*
 * Unchecked SmlApiException subtype, so a catch of SmlApiException also receives it.
 */
package com.solbevex.core.btointeg.bac.sml.datamodel;

public class SmlConnectionException extends SmlApiException {

    public SmlConnectionException(String errorMessage) {
        super(errorMessage);
    }

    public SmlConnectionException(String errorMessage, Throwable t) {
        super(errorMessage, t);
    }
}
