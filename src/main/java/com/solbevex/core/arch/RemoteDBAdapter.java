/*
 * Remote contract for loading, saving, copying and deleting BizObjects identified by Integer
 * primary keys, with each call given a server connection, and for clearing cached objects by key.
 */
package com.solbevex.core.arch;

import com.solbevex.core.server.AppException;
import com.solbevex.core.server.RemoteServerConnection;
import com.solbevex.rmi.Remote;
import com.solbevex.rmi.RemoteException;

public interface RemoteDBAdapter extends Remote
{
   public BizObject[] loadWrapper(Integer[] primaryKeys, RemoteServerConnection rsc)
         throws RemoteException, AppException;

   /**
    * Besides the connection, the save receives a RemoteBatchTransaction, the handle whose commit
    * or rollback ends that batch.
    */
   public DataPacket saveWrapper(BizObject wrappedInstance, RemoteBatchTransaction bt, RemoteServerConnection c)
         throws RemoteException, AppException;

   public BizObject copyWrapper(Integer bizClassID, Object initialTarget, RemoteServerConnection c)
         throws RemoteException, AppException;

   /**
    * Deletion takes the interface class and the keys, plus both a TransactionContext and a
    * RemoteBatchTransaction.
    */
   public void deleteWrapper(Class interfaceClass, Integer[] primaryKeys,
         RemoteServerConnection rsc, TransactionContext txCtx, RemoteBatchTransaction rbt)
         throws RemoteException, AppException;

   /**
    * Clears the bizobject cache for the given keys.
    */
   public void flushCache(Integer[] primaryKeys) throws RemoteException, AppException;
}
