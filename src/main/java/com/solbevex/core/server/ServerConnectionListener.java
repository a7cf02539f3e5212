/*
 * Two callbacks, each given the ServerConnectionImpl concerned, for its closing and closed stages.
 */
package com.solbevex.core.server;

public interface ServerConnectionListener
{
    void serverConnectionClosing(ServerConnectionImpl conn);
    void serverConnectionClosed(ServerConnectionImpl conn);
}
