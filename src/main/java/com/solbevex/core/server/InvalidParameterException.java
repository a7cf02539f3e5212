package com.solbevex.core.server;

/**
 * Checked exception carrying only a message.
 */
public class InvalidParameterException extends Exception {
    /**
     * @param s explanatory message
     */
    public InvalidParameterException(String s) {
        super(s);
    }
}
