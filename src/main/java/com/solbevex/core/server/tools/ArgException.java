package com.solbevex.core.server.tools;

/**
 * Thrown when a command-line tool is given arguments it cannot use; the message says which.
 */
public class ArgException extends Exception {
    /**
     * The message is printed to the user, followed by the usage text.
     */
    public ArgException(String message) {
        super(message);
    }
}
