/*
 * SmlApiException subtype declared by updateService and editSla; it carries a message and an
 * optional cause.
 */
package com.solbevex.core.btointeg.bac.sml.datamodel;

public class SmlNoSuchEntityException extends SmlApiException {

    public SmlNoSuchEntityException(String errorMessage) {
        super(errorMessage);
    }

    public SmlNoSuchEntityException(String errorMessage, Throwable t) {
        super(errorMessage, t);
    }
}
