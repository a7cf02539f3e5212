/*
 * Checked exception with an optional detail message, for callers to throw and catch.
 */
package com.solbevex.core.arch;

public class StaleDataException extends Exception {
    public StaleDataException(String message) {
    	super(message);
    }
    public StaleDataException() {
        super();
    }
}
