/*
 * Checked exception for a stale-data conflict, carrying either a caller-supplied message or a
 * default one.
 */
package com.solbevex.core.db;

public class OptimisticLockingException extends Exception {

    public OptimisticLockingException(String message) {
        super(message);
    }


    public OptimisticLockingException() {
        super("Data out of date");
    }

}
