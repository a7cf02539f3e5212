/*
 * Acts as a client-side proxy for the report submission database adapter. Each RemoteDBAdapter
 * method packs its arguments into an Object array in parameter order and passes that array, with a
 * signature string, to the inherited RemoteStub invoke, which performs the call. Any result is
 * cast to the declared return type. All five methods share one exception rule: RemoteException and
 * AppException pass through unchanged, runtime exceptions are rethrown as they are, and any other
 * Throwable is wrapped in UnexpectedException.
 */
package com.solbevex.rpt.server;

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

public class ReportSubmissionDBAdapterImpl_Stub extends RemoteStub
  implements RemoteDBAdapter
{

  public DataPacket saveWrapper(BizObject object, RemoteBatchTransaction transaction, RemoteServerConnection connection)
    throws RemoteException, AppException
  {

    try
    {
      // The array order must match the parameter types listed in the signature string, because
      // invoke receives only these two values.
      Object _args[] = {
        object, transaction, connection
      };
      // The signature string names the method, its parameter types and its return type; invoke
      // returns Object, so the cast here fails with ClassCastException if the call yields a
      // different type.
      return (DataPacket)invoke("saveWrapper(Lcom.solbevex.core.arch.BizObject;Lcom.solbevex.core.arch.RemoteBatchTransaction;Lcom.solbevex.core.server.RemoteServerConnection;)Lcom.solbevex.core.arch.DataPacket;", _args);
    }
    catch(RemoteException e)
    {
      throw e;
    }
    catch(AppException e)
    {
      throw e;
    }
    catch(Throwable e)
    {
      // Anything not caught above reaches this point, and both Errors and checked exceptions take
      // the else branch, so an Error surfaces wrapped in UnexpectedException with its message and
      // cause.
      if(e instanceof RuntimeException)
        throw (RuntimeException)e;
      else
        throw new UnexpectedException(e.getMessage(), e);
    }
  }

  public void flushCache(Integer ids[])
    throws RemoteException, AppException
  {

    try
    {
      Object _args[] = {
        ids
      };
      // The signature declares a void result, so whatever invoke returns is discarded.
      invoke("flushCache([Ljava.lang.Integer;)V", _args);
    }
    catch(RemoteException e)
    {
      throw e;
    }
    catch(AppException e)
    {
      throw e;
    }
    catch(Throwable e)
    {
      if(e instanceof RuntimeException)
        throw (RuntimeException)e;
      else
        throw new UnexpectedException(e.getMessage(), e);
    }
  }

  public BizObject[] loadWrapper(Integer ids[], RemoteServerConnection connection)
    throws RemoteException, AppException
  {

    try
    {
      Object _args[] = {
        ids, connection
      };
      // The result is cast to an array of BizObject; a null from invoke passes through the cast as
      // null.
      return (BizObject[])invoke("loadWrapper([Ljava.lang.Integer;Lcom.solbevex.core.server.RemoteServerConnection;)[Lcom.solbevex.core.arch.BizObject;", _args);
    }
    catch(RemoteException e)
    {
      throw e;
    }
    catch(AppException e)
    {
      throw e;
    }
    catch(Throwable e)
    {
      if(e instanceof RuntimeException)
        throw (RuntimeException)e;
      else
        throw new UnexpectedException(e.getMessage(), e);
    }
  }

  public BizObject copyWrapper(Integer id, Object source, RemoteServerConnection connection)
    throws RemoteException, AppException
  {

    try
    {
      Object _args[] = {
        id, source, connection
      };
      return (BizObject)invoke("copyWrapper(Ljava.lang.Integer;Ljava.lang.Object;Lcom.solbevex.core.server.RemoteServerConnection;)Lcom.solbevex.core.arch.BizObject;", _args);
    }
    catch(RemoteException e)
    {
      throw e;
    }
    catch(AppException e)
    {
      throw e;
    }
    catch(Throwable e)
    {
      if(e instanceof RuntimeException)
        throw (RuntimeException)e;
      else
        throw new UnexpectedException(e.getMessage(), e);
    }
  }

  public void deleteWrapper(Class objectClass, Integer ids[], RemoteServerConnection connection, TransactionContext context, RemoteBatchTransaction transaction)
    throws RemoteException, AppException
  {

    try
    {
      Object _args[] = {
        objectClass, ids, connection, context, transaction
      };
      // All five arguments, including the class object, the transaction context and the batch
      // transaction, travel in one array in declared order.
      invoke("deleteWrapper(Ljava.lang.Class;[Ljava.lang.Integer;Lcom.solbevex.core.server.RemoteServerConnection;Lcom.solbevex.core.arch.TransactionContext;Lcom.solbevex.core.arch.RemoteBatchTransaction;)V", _args);
    }
    catch(RemoteException e)
    {
      throw e;
    }
    catch(AppException e)
    {
      throw e;
    }
    catch(Throwable e)
    {
      if(e instanceof RuntimeException)
        throw (RuntimeException)e;
      else
        throw new UnexpectedException(e.getMessage(), e);
    }
  }

  /**
   * Fixes the serial version so serialized stubs stay compatible while the class shape is
   * unchanged.
   */
  private static final long serialVersionUID = 1L;

  public ReportSubmissionDBAdapterImpl_Stub()
  {
  }
}
