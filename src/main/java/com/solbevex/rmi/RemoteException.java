package com.solbevex.rmi;

import java.io.IOException;

/**
 * Thrown when a remote call fails in the transport: the server cannot be reached, the call or
 * its result cannot be sent, or the server cannot dispatch it.
 */
public class RemoteException extends IOException {

    private static final long serialVersionUID = 1L;

    /**
     * Because this extends IOException, a catch of IOException around a remote call also catches
     * it.
     */
    public RemoteException() {
        super();
    }

    public RemoteException(String message) {
        super(message);
    }

    public RemoteException(String message, Throwable cause) {
        super(message, cause);
    }
}
