package com.solbevex.rmi;

/**
 * Thrown by a registry lookup when no object is bound under the name.
 */
public class NotBoundException extends Exception {

    private static final long serialVersionUID = 1L;

    public NotBoundException() {
        super();
    }

    /**
     * The broker passes the name that was looked up as the message.
     */
    public NotBoundException(String name) {
        super(name);
    }
}
