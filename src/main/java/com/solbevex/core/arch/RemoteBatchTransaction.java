/*
 * Remote handle on a batch of work that callers finish with either commit or rollback.
 */
package com.solbevex.core.arch;

import com.solbevex.core.server.AppException;
import com.solbevex.rmi.Remote;
import com.solbevex.rmi.RemoteException;

public interface RemoteBatchTransaction extends Remote
{
   public void commit() throws RemoteException, AppException;
   public void rollback() throws RemoteException, AppException;
}
