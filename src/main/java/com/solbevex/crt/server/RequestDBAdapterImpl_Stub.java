/*
 * Client-side proxy for a remote DB adapter. Each of the five methods packs its arguments, in
 * parameter order, into an Object array and passes it with a method-signature string to the
 * inherited invoke, then casts the returned value or ignores it for void methods. Every method
 * shares the same exception mapping, so callers see only RemoteException, AppException, unchecked
 * exceptions, or UnexpectedException wrapping any other checked throwable.
 */
package com.solbevex.crt.server;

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

public class RequestDBAdapterImpl_Stub extends RemoteStub implements RemoteDBAdapter
{
  /**
   * Fixed serialization version; changing it makes stubs serialized with the old value fail to
   * deserialize.
   */
  private static final long serialVersionUID = 1L;

  public DataPacket saveWrapper(BizObject object, RemoteBatchTransaction transaction, RemoteServerConnection connection)
    throws RemoteException, AppException
  {
    try
    {
      Object[] args = new Object[3];
      args[0] = object;
      args[1] = transaction;
      args[2] = connection;
      // The signature string is the only thing naming the target method, so it must match the
      // name, parameter types and return type exactly. The cast sits inside the try, so a wrong
      // return type raises ClassCastException, which the last catch rethrows unchanged as a
      // RuntimeException.
      return (DataPacket)invoke("saveWrapper(Lcom.solbevex.core.arch.BizObject;Lcom.solbevex.core.arch.RemoteBatchTransaction;Lcom.solbevex.core.server.RemoteServerConnection;)Lcom.solbevex.core.arch.DataPacket;", args);
    }
    catch (RemoteException e)
    {
      throw e;
    }
    catch (AppException e)
    {
      throw e;
    }
    catch (Throwable e)
    {
      // Reached for anything other than RemoteException or AppException. Unchecked exceptions pass
      // through unchanged, while any other checked exception or Error is wrapped in
      // UnexpectedException, keeping its message and cause.
      if ((e instanceof RuntimeException))
        throw ((RuntimeException)e);
      throw new UnexpectedException(e.getMessage(), e);
    }
  }

  public void flushCache(Integer[] ids)
    throws RemoteException, AppException
  {
    try
    {
      Object[] args = new Object[1];
      args[0] = ids;
      // The whole Integer array travels as the single argument, and no result is expected, so the
      // return value of invoke is ignored.
      invoke("flushCache([Ljava.lang.Integer;)V", args);
      return;
    }
    catch (RemoteException e)
    {
      throw e;
    }
    catch (AppException e)
    {
      throw e;
    }
    catch (Throwable e)
    {
      if ((e instanceof RuntimeException))
        throw ((RuntimeException)e);
      throw new UnexpectedException(e.getMessage(), e);
    }
  }

  public BizObject[] loadWrapper(Integer[] ids, RemoteServerConnection connection)
    throws RemoteException, AppException
  {
    try
    {
      Object[] args = new Object[2];
      args[0] = ids;
      args[1] = connection;
      return (BizObject[])invoke("loadWrapper([Ljava.lang.Integer;Lcom.solbevex.core.server.RemoteServerConnection;)[Lcom.solbevex.core.arch.BizObject;", args);
    }
    catch (RemoteException e)
    {
      throw e;
    }
    catch (AppException e)
    {
      throw e;
    }
    catch (Throwable e)
    {
      if ((e instanceof RuntimeException))
        throw ((RuntimeException)e);
      throw new UnexpectedException(e.getMessage(), e);
    }
  }

  public BizObject copyWrapper(Integer id, Object data, RemoteServerConnection connection)
    throws RemoteException, AppException
  {
    try
    {
      Object[] args = new Object[3];
      args[0] = id;
      args[1] = data;
      args[2] = connection;
      return (BizObject)invoke("copyWrapper(Ljava.lang.Integer;Ljava.lang.Object;Lcom.solbevex.core.server.RemoteServerConnection;)Lcom.solbevex.core.arch.BizObject;", args);
    }
    catch (RemoteException e)
    {
      throw e;
    }
    catch (AppException e)
    {
      throw e;
    }
    catch (Throwable e)
    {
      if ((e instanceof RuntimeException))
        throw ((RuntimeException)e);
      throw new UnexpectedException(e.getMessage(), e);
    }
  }

  public void deleteWrapper(Class beanClass, Integer[] ids, RemoteServerConnection connection, TransactionContext context, RemoteBatchTransaction transaction)
    throws RemoteException, AppException
  {
    try
    {
      // Slot order must follow the parameter order written in the signature string below;
      // reordering one without the other sends arguments under the wrong types.
      Object[] args = new Object[5];
      args[0] = beanClass;
      args[1] = ids;
      args[2] = connection;
      args[3] = context;
      args[4] = transaction;
      invoke("deleteWrapper(Ljava.lang.Class;[Ljava.lang.Integer;Lcom.solbevex.core.server.RemoteServerConnection;Lcom.solbevex.core.arch.TransactionContext;Lcom.solbevex.core.arch.RemoteBatchTransaction;)V", args);
      return;
    }
    catch (RemoteException e)
    {
      throw e;
    }
    catch (AppException e)
    {
      throw e;
    }
    catch (Throwable e)
    {
      if ((e instanceof RuntimeException))
        throw ((RuntimeException)e);
      throw new UnexpectedException(e.getMessage(), e);
    }
  }
}
