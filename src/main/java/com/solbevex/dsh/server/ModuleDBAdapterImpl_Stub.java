/*
 * Client-side proxy for the remote adapter: each method puts its arguments into an Object array in
 * declared order and calls invoke with a descriptor string naming the method, its parameter types
 * and its return type. Any result is cast to the declared return type. RemoteException and
 * AppException are rethrown unchanged, other RuntimeExceptions pass through as they are, and any
 * other Throwable is wrapped in UnexpectedException with its message and cause.
 */
package com.solbevex.dsh.server;

import com.solbevex.core.arch.BizObject;
import com.solbevex.core.arch.DataPacket;
import com.solbevex.core.arch.RemoteBatchTransaction;
import com.solbevex.core.arch.RemoteDBAdapter;
import com.solbevex.core.arch.TransactionContext;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.RemoteServerConnection;
import com.solbevex.rmi.Remote;
import com.solbevex.rmi.RemoteException;
import com.solbevex.rmi.RemoteStub;
import com.solbevex.rmi.UnexpectedException;

public class ModuleDBAdapterImpl_Stub extends RemoteStub implements Remote, RemoteDBAdapter {
  /**
   * Fixed serialization version for the stub.
   */
  private static final long serialVersionUID = 1L;

  public DataPacket saveWrapper( BizObject obj, RemoteBatchTransaction transaction, RemoteServerConnection connection ) throws RemoteException, AppException {
    try {
      Object[] os = new Object[3];
      os[0] = obj;
      os[1] = transaction;
      os[2] = connection;
      // The descriptor lists the three parameter types and the DataPacket return type, so keep it
      // in step with the method's parameter list when either changes.
      return (DataPacket)invoke( "saveWrapper(Lcom.solbevex.core.arch.BizObject;Lcom.solbevex.core.arch.RemoteBatchTransaction;Lcom.solbevex.core.server.RemoteServerConnection;)Lcom.solbevex.core.arch.DataPacket;", os );
    } catch ( RemoteException e ) {
      throw e;
    } catch ( AppException e ) {
      throw e;
    } catch ( Throwable e ) {
      // Unchecked exceptions reach the caller unwrapped; only checked throwables not declared here
      // are wrapped.
      if ( e instanceof RuntimeException ) {
        throw (RuntimeException)e;
      }
      throw new UnexpectedException( e.getMessage(), e );
    }
  }

  public void flushCache( Integer[] keys ) throws RemoteException, AppException {
    try {
      Object[] os = new Object[1];
      os[0] = keys;
      // The method returns void, so the invoke result is ignored.
      invoke( "flushCache([Ljava.lang.Integer;)V", os );
      return;
    } catch ( RemoteException e ) {
      throw e;
    } catch ( AppException e ) {
      throw e;
    } catch ( Throwable e ) {
      if ( e instanceof RuntimeException ) {
        throw (RuntimeException)e;
      }
      throw new UnexpectedException( e.getMessage(), e );
    }
  }

  public BizObject[] loadWrapper( Integer[] keys, RemoteServerConnection connection ) throws RemoteException, AppException {
    try {
      Object[] os = new Object[2];
      os[0] = keys;
      os[1] = connection;
      // Keys and connection travel as the two arguments, and the reply is cast to a BizObject
      // array.
      return (BizObject[])invoke( "loadWrapper([Ljava.lang.Integer;Lcom.solbevex.core.server.RemoteServerConnection;)[Lcom.solbevex.core.arch.BizObject;", os );
    } catch ( RemoteException e ) {
      throw e;
    } catch ( AppException e ) {
      throw e;
    } catch ( Throwable e ) {
      if ( e instanceof RuntimeException ) {
        throw (RuntimeException)e;
      }
      throw new UnexpectedException( e.getMessage(), e );
    }
  }

  public BizObject copyWrapper( Integer key, Object newInfo, RemoteServerConnection connection ) throws RemoteException, AppException {
    try {
      Object[] os = new Object[3];
      os[0] = key;
      os[1] = newInfo;
      os[2] = connection;
      // newInfo is sent as a plain Object, matching the Object type in the descriptor.
      return (BizObject)invoke( "copyWrapper(Ljava.lang.Integer;Ljava.lang.Object;Lcom.solbevex.core.server.RemoteServerConnection;)Lcom.solbevex.core.arch.BizObject;", os );
    } catch ( RemoteException e ) {
      throw e;
    } catch ( AppException e ) {
      throw e;
    } catch ( Throwable e ) {
      if ( e instanceof RuntimeException ) {
        throw (RuntimeException)e;
      }
      throw new UnexpectedException( e.getMessage(), e );
    }
  }

  public void deleteWrapper( Class beanClass, Integer[] keys, RemoteServerConnection connection, TransactionContext context, RemoteBatchTransaction transaction ) throws RemoteException, AppException {
    try {
      // Five arguments in order: bean class, keys, connection, transaction context and batch
      // transaction, matching the order in the descriptor.
      Object[] os = new Object[5];
      os[0] = beanClass;
      os[1] = keys;
      os[2] = connection;
      os[3] = context;
      os[4] = transaction;
      invoke( "deleteWrapper(Ljava.lang.Class;[Ljava.lang.Integer;Lcom.solbevex.core.server.RemoteServerConnection;Lcom.solbevex.core.arch.TransactionContext;Lcom.solbevex.core.arch.RemoteBatchTransaction;)V", os );
      return;
    } catch ( RemoteException e ) {
      throw e;
    } catch ( AppException e ) {
      throw e;
    } catch ( Throwable e ) {
      if ( e instanceof RuntimeException ) {
        throw (RuntimeException)e;
      }
      throw new UnexpectedException( e.getMessage(), e );
    }
  }

}
