/*
 * Lifecycle contract for a named background service that is initialised with the server, can be
 * enabled, started, stopped, and checked after shutdown.
 */
package com.solbevex.core.server;

public interface ThreadedService {
    String getName();
    
    void init(ISIntegrityServerImpl serverImp);
    
    boolean isEnabled();
    
    void start();
    
    void stopThread();
    
    void shutdownNotify();
    
    boolean verifyShutdown();
}
