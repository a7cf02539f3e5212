package com.solbevex.core.openapi;

/**
 * Stops an XML import on purpose (for example when the maximum number of failed entities is
 * reached). The importers recognise it at the root of the parser's exception and do not report it
 * as a failure.
 */
public class AbortException extends Exception {

    /**
     * The message states why the import was deliberately stopped.
     */
    public AbortException(String message) {
        super(message);
    }
}
