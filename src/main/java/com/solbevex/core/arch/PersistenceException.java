package com.solbevex.core.arch;

/**
 * A persistence exception indicates that a persistent object is in an invalid
 * state or that a persistence operation was not valid.
 */
public class PersistenceException extends RuntimeException {
    /**
     * Unchecked, so it can be thrown without a throws clause.
     */
    public PersistenceException(String message) {
        super(message);
    }
}
