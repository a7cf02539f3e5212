package com.solbevex.rmi;

/**
 * Marks an interface whose methods may be called from another process through an
 * {@link ObjectBroker}. An object that implements such an interface is exported when it is
 * bound in a registry or passed in a remote call, and the receiver gets its <code>_Stub</code>.
 */
public interface Remote {
}
