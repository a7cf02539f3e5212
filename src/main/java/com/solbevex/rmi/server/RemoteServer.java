package com.solbevex.rmi.server;

import com.solbevex.rmi.ObjectBroker;
import com.solbevex.rmi.ServerNotActiveException;

/**
 * Gives a remote object access to the call it is serving.
 */
public abstract class RemoteServer {

    /**
     * The constructor is protected, so only subclasses can be instantiated.
     */
    protected RemoteServer() {
    }

    /**
     * Returns the address of the client whose call the current thread is serving.
     *
     * @throws ServerNotActiveException if the current thread is not serving a remote call
     */
    public static String getClientHost() throws ServerNotActiveException {
        // getCallingHost gives null outside a remote call. That null becomes a checked exception,
        // so this method never returns null.
        String host = ObjectBroker.getCallingHost();
        if (host == null) {
            throw new ServerNotActiveException("not in a remote call");
        }
        return host;
    }
}
