/*
 * Client-side proxy for the remote DB adapter interface: each wrapper method packs its arguments
 * into an Object array, hands them with a signature string to RemoteStub.invoke, and casts the
 * reply to the declared type, or ignores it for void methods. RemoteException and AppException
 * pass through unchanged, runtime exceptions are rethrown as they are, and any other Throwable,
 * Errors included, becomes UnexpectedException with the original message and cause. The stub keeps
 * no state beyond RemoteStub and needs no call order.
 */
package com.solbevex.sc.server;

import com.solbevex.core.arch.BizObject;
import com.solbevex.core.arch.DataPacket;
import com.solbevex.core.arch.RemoteBatchTransaction;
import com.solbevex.core.arch.RemoteDBAdapter;
import com.solbevex.core.arch.TransactionContext;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.RemoteServerConnection;
import com.solbevex.rmi.RemoteException;
import com.solbevex.rmi.RemoteStub;
import com.solbevex.rmi.UnexpectedException;

public class ValidationDBAdapterImpl_Stub extends RemoteStub
  implements RemoteDBAdapter
{
  private static final long serialVersionUID = 1L;

  public void flushCache(Integer[] ids)
    throws RemoteException, AppException
  {
    try
    {
      Object[] args = { ids };
      // The trailing V in the signature marks a void method, so the reply from invoke is
      // discarded; the [L prefix marks the Integer array parameter.
      invoke("flushCache([Ljava.lang.Integer;)V", args);
    }
    catch (RemoteException remoteException)
    {
      throw remoteException;
    }
    catch (AppException appException)
    {
      throw appException;
    }
    catch (Throwable throwable)
    {
      // A RuntimeException is rethrown as is; a checked exception outside the throws clause, or an
      // Error, is wrapped so the caller sees only declared or unchecked types.
      if ((throwable instanceof RuntimeException))
        throw ((RuntimeException)throwable);
      throw new UnexpectedException(throwable.getMessage(), throwable);
    }
  }

  public BizObject[] loadWrapper(Integer[] ids, RemoteServerConnection connection)
    throws RemoteException, AppException
  {
    try
    {
      Object[] args = { ids, connection };
      // The reply must be a BizObject array; an array with another runtime component type fails
      // the cast with ClassCastException, which the last catch rethrows unchanged.
      return (BizObject[])invoke("loadWrapper([Ljava.lang.Integer;Lcom.solbevex.core.server.RemoteServerConnection;)[Lcom.solbevex.core.arch.BizObject;", args);
    }
    catch (RemoteException remoteException)
    {
      throw remoteException;
    }
    catch (AppException appException)
    {
      throw appException;
    }
    catch (Throwable throwable)
    {
      if ((throwable instanceof RuntimeException))
        throw ((RuntimeException)throwable);
      throw new UnexpectedException(throwable.getMessage(), throwable);
    }
  }

  public DataPacket saveWrapper(BizObject object, RemoteBatchTransaction transaction, RemoteServerConnection connection)
    throws RemoteException, AppException
  {
    try
    {
      // Arguments go in the order the signature string lists them: object, transaction,
      // connection; changing one order without the other would send values to the wrong
      // parameters.
      Object[] args = { object, transaction, connection };
      return (DataPacket)invoke("saveWrapper(Lcom.solbevex.core.arch.BizObject;Lcom.solbevex.core.arch.RemoteBatchTransaction;Lcom.solbevex.core.server.RemoteServerConnection;)Lcom.solbevex.core.arch.DataPacket;", args);
    }
    catch (RemoteException remoteException)
    {
      throw remoteException;
    }
    catch (AppException appException)
    {
      throw appException;
    }
    catch (Throwable throwable)
    {
      if ((throwable instanceof RuntimeException))
        throw ((RuntimeException)throwable);
      throw new UnexpectedException(throwable.getMessage(), throwable);
    }
  }

  public BizObject copyWrapper(Integer id, Object info, RemoteServerConnection connection)
    throws RemoteException, AppException
  {
    try
    {
      Object[] args = { id, info, connection };
      return (BizObject)invoke("copyWrapper(Ljava.lang.Integer;Ljava.lang.Object;Lcom.solbevex.core.server.RemoteServerConnection;)Lcom.solbevex.core.arch.BizObject;", args);
    }
    catch (RemoteException remoteException)
    {
      throw remoteException;
    }
    catch (AppException appException)
    {
      throw appException;
    }
    catch (Throwable throwable)
    {
      if ((throwable instanceof RuntimeException))
        throw ((RuntimeException)throwable);
      throw new UnexpectedException(throwable.getMessage(), throwable);
    }
  }

  public void deleteWrapper(Class beanClass, Integer[] ids, RemoteServerConnection connection, TransactionContext context, RemoteBatchTransaction transaction)
    throws RemoteException, AppException
  {
    try
    {
      // The bean Class itself is sent as an argument alongside the ids, connection, context and
      // transaction.
      Object[] args = { beanClass, ids, connection, context, transaction };
      invoke("deleteWrapper(Ljava.lang.Class;[Ljava.lang.Integer;Lcom.solbevex.core.server.RemoteServerConnection;Lcom.solbevex.core.arch.TransactionContext;Lcom.solbevex.core.arch.RemoteBatchTransaction;)V", args);
    }
    catch (RemoteException remoteException)
    {
      throw remoteException;
    }
    catch (AppException appException)
    {
      throw appException;
    }
    catch (Throwable throwable)
    {
      if ((throwable instanceof RuntimeException))
        throw ((RuntimeException)throwable);
      throw new UnexpectedException(throwable.getMessage(), throwable);
    }
  }
}
