/*
 * Remote transaction handle: callers take shared or plain table locks with wait timeouts and
 * lock-holder text, release all locks, reserve and read a pool id, and commit or roll back.
 */
package com.solbevex.core.arch;

import com.solbevex.core.db.LockException;
import com.solbevex.core.server.AppException;
import com.solbevex.rmi.Remote;
import com.solbevex.rmi.RemoteException;

import java.sql.Timestamp;

public interface RemoteTransactionContext extends Remote
{
   public void lockShared(String lockTableName, int expectedLockCount, Timestamp waitTimeout, Integer userPoolId, String lockedByText) throws LockException, AppException, RemoteException;
   public void lock(String lockTableName, int lockKeyType, Timestamp waitTimeout, int lockLockKey, String lockedByText) throws LockException, AppException, RemoteException;
   /**
    * Array form takes several locks in one call, each array supplying one argument of the
    * single-lock form per position.
    */
   public void lock(String[] lockTableName, int[] lockKeyType, Timestamp[] waitTimeout, int[] lockLockKey, String[] lockedByText) throws LockException, AppException, RemoteException;
   public void unlockAll() throws RemoteException;
   public Integer getPoolId() throws RemoteException;
   public void reservePoolId() throws AppException, RemoteException;
   public void commitTransaction() throws AppException, RemoteException;
   public void rollbackTransaction() throws AppException, RemoteException;
}
