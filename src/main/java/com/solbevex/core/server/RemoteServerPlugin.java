/*
 * Declares a remote server plugin that has a name, is initialised with a ServerConnectionImpl, and
 * returns its connection.
 */
package com.solbevex.core.server;

import com.solbevex.rmi.Remote;
import com.solbevex.rmi.RemoteException;

public interface RemoteServerPlugin extends Remote {
	public RemoteServerConnection getServerConnection() throws RemoteException;
	public String getPluginName() throws RemoteException;
	public void init(ServerConnectionImpl serverConnection)  throws RemoteException;
}
