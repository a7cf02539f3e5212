/*
 * A remote callback that receives a ServerEvent through serverNotify, with call failures raised as
 * RemoteException.
 */
package com.solbevex.core.client;

import com.solbevex.core.server.ServerEvent;
import com.solbevex.rmi.Remote;
import com.solbevex.rmi.RemoteException;

public interface RemoteServerEventListener extends Remote {

    public void serverNotify(ServerEvent event) throws RemoteException;

}
