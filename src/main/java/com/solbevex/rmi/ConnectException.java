package com.solbevex.rmi;

/**
 * Thrown when no connection can be opened to the host and port of a remote object or registry.
 */
public class ConnectException extends RemoteException {

    private static final long serialVersionUID = 1L;

    public ConnectException(String message) {
        super(message);
    }

    /**
     * The broker passes the IOException from the failed connect as the cause.
     */
    public ConnectException(String message, Throwable cause) {
        super(message, cause);
    }
}
