/*
 * Forwards RemoteDBAdapter save, load, copy, delete and cache-flush requests through
 * RemoteStub.invoke, using the same signature-string and argument-array scheme as the request-type
 * agent stub. Results are cast to DataPacket, BizObject or BizObject[], and the two void methods
 * discard whatever invoke returns. Exceptions follow the same rule: declared ones pass through,
 * runtime ones are rethrown, the rest are wrapped in UnexpectedException.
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

public class RequestTypeDBAdapterImpl_Stub extends RemoteStub implements RemoteDBAdapter {
  private static final long   serialVersionUID = 1L;

  public DataPacket saveWrapper(final BizObject object, final RemoteBatchTransaction transaction,
      final RemoteServerConnection connection) throws RemoteException, AppException {
    try {
      Object result = super.invoke("saveWrapper(Lcom.solbevex.core.arch.BizObject;Lcom.solbevex.core.arch.RemoteBatchTransaction;Lcom.solbevex.core.server.RemoteServerConnection;)"
        + "Lcom.solbevex.core.arch.DataPacket;", new Object[] {object, transaction, connection});
      return ((DataPacket)(result));
    } catch (com.solbevex.rmi.RemoteException e) {
      // Both declared exceptions are rethrown unchanged, so the order of these two catches has no
      // effect on what callers see.
      throw e;
    } catch (com.solbevex.core.server.AppException e) {
      throw e;
    } catch (final Throwable e) {
      if (e instanceof RuntimeException) throw (RuntimeException)e;
      throw new UnexpectedException(e.getMessage(), e);
    }

  }

  public void flushCache(final Integer[] ids) throws RemoteException, AppException {
    try {
      // The Integer[] is wrapped as the single element of a new Object array; since Integer[] is
      // itself an Object[], passing it directly would make each id a separate argument. Unlike the
      // other methods, no connection is sent.
      super.invoke("flushCache([Ljava.lang.Integer;)V", new Object[] {ids});
      // The void call ignores invoke's result; the explicit return only ends the try block.
      return;
    } catch (com.solbevex.rmi.RemoteException e) {
      throw e;
    } catch (com.solbevex.core.server.AppException e) {
      throw e;
    } catch (final Throwable e) {
      if (e instanceof RuntimeException) throw (RuntimeException)e;
      throw new UnexpectedException(e.getMessage(), e);
    }

  }

  public BizObject[] loadWrapper(final Integer[] ids, final RemoteServerConnection connection) throws RemoteException,
      AppException {
    try {
      Object result = super.invoke("loadWrapper([Ljava.lang.Integer;Lcom.solbevex.core.server.RemoteServerConnection;)"
        + "[Lcom.solbevex.core.arch.BizObject;", new Object[] {ids, connection});
      // The cast needs the result's runtime array type to be BizObject[] or a subtype; an Object[]
      // that merely holds BizObjects fails with ClassCastException, which is rethrown unchanged.
      return ((BizObject[])(result));
    } catch (com.solbevex.rmi.RemoteException e) {
      throw e;
    } catch (com.solbevex.core.server.AppException e) {
      throw e;
    } catch (final Throwable e) {
      if (e instanceof RuntimeException) throw (RuntimeException)e;
      throw new UnexpectedException(e.getMessage(), e);
    }

  }

  public BizObject copyWrapper(final Integer id, final Object value, final RemoteServerConnection connection)
      throws RemoteException, AppException {
    try {
      // The value parameter is typed Object, so any object is placed in the array as it is, with
      // nothing checked here.
      Object result = super.invoke("copyWrapper(Ljava.lang.Integer;Ljava.lang.Object;Lcom.solbevex.core.server.RemoteServerConnection;)"
        + "Lcom.solbevex.core.arch.BizObject;", new Object[] {id, value, connection});
      return ((BizObject)(result));
    } catch (com.solbevex.rmi.RemoteException e) {
      throw e;
    } catch (com.solbevex.core.server.AppException e) {
      throw e;
    } catch (final Throwable e) {
      if (e instanceof RuntimeException) throw (RuntimeException)e;
      throw new UnexpectedException(e.getMessage(), e);
    }

  }

  public void deleteWrapper(final Class type, final Integer[] ids, final RemoteServerConnection connection,
      final TransactionContext context, final RemoteBatchTransaction transaction) throws RemoteException, AppException {
    try {
      // The Class argument travels in the array like any other value, first, ahead of the ids,
      // connection, context and transaction.
      super.invoke("deleteWrapper(Ljava.lang.Class;[Ljava.lang.Integer;Lcom.solbevex.core.server.RemoteServerConnection;Lcom.solbevex.core.arch.TransactionContext;"
        + "Lcom.solbevex.core.arch.RemoteBatchTransaction;)V", new Object[] {type, ids, connection, context, transaction});
      return;
    } catch (com.solbevex.rmi.RemoteException e) {
      throw e;
    } catch (com.solbevex.core.server.AppException e) {
      throw e;
    } catch (final Throwable e) {
      if (e instanceof RuntimeException) throw (RuntimeException)e;
      throw new UnexpectedException(e.getMessage(), e);
    }

  }

}
