package com.solbevex.rmi;

/**
 * Wraps a checked exception that a remote method threw although the stub's method does not
 * declare it.
 */
public class UnexpectedException extends RemoteException {

    private static final long serialVersionUID = 1L;

    public UnexpectedException(String message) {
        super(message);
    }

    /**
     * The cause is the checked exception that the stub's method did not declare.
     */
    public UnexpectedException(String message, Throwable cause) {
        super(message, cause);
    }
}
