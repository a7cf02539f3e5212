package com.solbevex.core.server;

import com.solbevex.rmi.RemoteException;

/**
 * Base class to extend to build server plugins.
 * <p>
 * A plugin is bound to the ServerConnectionImpl passed to {@link #init}.
 */

public abstract class ServerPluginImpl implements RemoteServerPlugin 
{ 
    /**
     * This stays null until init() is called. Until then both getters return null.
     */
    protected ServerConnectionImpl serverCon;
    
    public ServerPluginImpl() throws RemoteException
    {
    }
    
    /**
     * The field is returned directly as the RemoteServerConnection interface type.
     */
    public RemoteServerConnection getServerConnection() throws RemoteException
    {
        return serverCon;
    }
    
    public ServerConnectionImpl getServerConnectionImpl()
    {
        return serverCon;
    }
    
    abstract public String getPluginName() throws RemoteException;
    
    /**
     * Binds the plugin to its connection. A later call replaces the earlier binding.
     */
    public void init(ServerConnectionImpl serverCon) throws RemoteException
    {
        this.serverCon = serverCon;
    }
}
