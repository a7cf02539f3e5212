package com.solbevex.rmi;

/**
 * Thrown by {@link com.solbevex.rmi.server.RemoteServer#getClientHost()} when the current
 * thread is not serving a remote call.
 */
public class ServerNotActiveException extends Exception {

    private static final long serialVersionUID = 1L;

    /**
     * This is a checked exception and not an IOException, so callers of getClientHost must handle
     * it on its own.
     */
    public ServerNotActiveException() {
        super();
    }

    public ServerNotActiveException(String message) {
        super(message);
    }
}
