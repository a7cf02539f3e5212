/*
 * Forwards the three RemoteServerPlugin methods through the inherited invoke, each with its own
 * key string and its arguments in an Object array. Failure handling matches the connection stub:
 * RemoteException is rethrown as is, RuntimeException passes through, and any other Throwable
 * becomes UnexpectedException carrying its message and cause.
 */
package com.solbevex.core.server;

import com.solbevex.rmi.RemoteException;
import com.solbevex.rmi.RemoteStub;
import com.solbevex.rmi.UnexpectedException;

public class ServerPluginImpl_Stub extends RemoteStub implements RemoteServerPlugin
{
    private static final long serialVersionUID = 1L;
    
    /**
     * Sends the connection as the only argument and returns nothing, so a failed init shows up
     * only as an exception.
     */
    public void init(ServerConnectionImpl serverCon) throws RemoteException
    {
        try
        {
            invoke(
                    "init(Lcom.solbevex.core.server.ServerConnectionImpl;)V",
                    new Object[] { serverCon });
            return;
        }
        catch (RemoteException ex)
        {
            throw ex;
        }
        catch (Throwable t)
        {
            if (t instanceof RuntimeException)
            {
                throw (RuntimeException) t;
            }
            throw new UnexpectedException(t.getMessage(), t);
        }
    }

    public String getPluginName() throws RemoteException
    {
        try
        {
            return (String) invoke(
                    "getPluginName()Ljava.lang.String;",
                    new Object[] {});
        }
        catch (RemoteException ex)
        {
            throw ex;
        }
        catch (Throwable t)
        {
            if (t instanceof RuntimeException)
            {
                throw (RuntimeException) t;
            }
            throw new UnexpectedException(t.getMessage(), t);
        }
    }

    public RemoteServerConnection getServerConnection() throws RemoteException
    {
        try
        {
            // Casts the reply to the RemoteServerConnection interface, not to
            // ServerConnectionImpl, so callers get only the interface methods.
            return (RemoteServerConnection) invoke(
                    "getServerConnection()Lcom.solbevex.core.server.RemoteServerConnection;",
                    new Object[] {});
        }
        catch (RemoteException ex)
        {
            throw ex;
        }
        catch (Throwable t)
        {
            if (t instanceof RuntimeException)
            {
                throw (RuntimeException) t;
            }
            throw new UnexpectedException(t.getMessage(), t);
        }
    }
}
