/*
 * Forwards each RemoteDBAdapter call (save, flush, load, copy, delete) through the inherited
 * invoke, keeping no state of its own. Each method places its arguments in an Object array by
 * parameter order and names the target method and its types in a string. Each method then casts
 * the returned value to the declared type, or ignores it for void calls. RemoteException and
 * AppException are caught first and rethrown unchanged, and so is any RuntimeException. Every
 * other Throwable is wrapped in UnexpectedException, keeping its message and cause.
 */
package com.solbevex.wf.server;

/**
 * Stub class for remote objects.
 */

public class WorkflowDBAdapterImpl_Stub extends com.solbevex.rmi.RemoteStub implements com.solbevex.core.arch.RemoteDBAdapter {

	private static final long serialVersionUID = 1;


  /**
   * Sends the object to save, the batch transaction and the connection, in that order. The
   * DataPacket produced remotely is returned after the cast.
   */
  public com.solbevex.core.arch.DataPacket saveWrapper(com.solbevex.core.arch.BizObject arg1, com.solbevex.core.arch.RemoteBatchTransaction arg2, com.solbevex.core.server.RemoteServerConnection arg3) throws com.solbevex.rmi.RemoteException, com.solbevex.core.server.AppException {
    try {
      java.lang.Object[] arglist = new java.lang.Object[3];
      arglist[0] = arg1;
      arglist[1] = arg2;
      arglist[2] = arg3;
      return (com.solbevex.core.arch.DataPacket) invoke("saveWrapper(Lcom.solbevex.core.arch.BizObject;Lcom.solbevex.core.arch.RemoteBatchTransaction;Lcom.solbevex.core.server.RemoteServerConnection;)Lcom.solbevex.core.arch.DataPacket;", arglist);
    } catch (com.solbevex.rmi.RemoteException e) {
      throw e;
    } catch (com.solbevex.core.server.AppException e) {
      throw e;
    } catch (java.lang.Throwable e) {
      if (e instanceof java.lang.RuntimeException) {
        throw (java.lang.RuntimeException) e;
      } else {
        throw new com.solbevex.rmi.UnexpectedException(e.getMessage(), e);
      }
    }
  }

  /**
   * The whole Integer array fills a single slot: ids {4, 7, 9} yield a one-element arglist whose
   * entry is that array. Unlike the other methods, no connection is sent.
   */
  public void flushCache(java.lang.Integer[] arg1) throws com.solbevex.rmi.RemoteException, com.solbevex.core.server.AppException {
    try {
      java.lang.Object[] arglist = new java.lang.Object[1];
      arglist[0] = arg1;
      invoke("flushCache([Ljava.lang.Integer;)V", arglist);
    } catch (com.solbevex.rmi.RemoteException e) {
      throw e;
    } catch (com.solbevex.core.server.AppException e) {
      throw e;
    } catch (java.lang.Throwable e) {
      if (e instanceof java.lang.RuntimeException) {
        throw (java.lang.RuntimeException) e;
      } else {
        throw new com.solbevex.rmi.UnexpectedException(e.getMessage(), e);
      }
    }
  }

  /**
   * The id array again occupies one slot. The result must be a BizObject array, or the cast throws
   * ClassCastException, which is rethrown unchanged.
   */
  public com.solbevex.core.arch.BizObject[] loadWrapper(java.lang.Integer[] arg1, com.solbevex.core.server.RemoteServerConnection arg2) throws com.solbevex.rmi.RemoteException, com.solbevex.core.server.AppException {
    try {
      java.lang.Object[] arglist = new java.lang.Object[2];
      arglist[0] = arg1;
      arglist[1] = arg2;
      return (com.solbevex.core.arch.BizObject[]) invoke("loadWrapper([Ljava.lang.Integer;Lcom.solbevex.core.server.RemoteServerConnection;)[Lcom.solbevex.core.arch.BizObject;", arglist);
    } catch (com.solbevex.rmi.RemoteException e) {
      throw e;
    } catch (com.solbevex.core.server.AppException e) {
      throw e;
    } catch (java.lang.Throwable e) {
      if (e instanceof java.lang.RuntimeException) {
        throw (java.lang.RuntimeException) e;
      } else {
        throw new com.solbevex.rmi.UnexpectedException(e.getMessage(), e);
      }
    }
  }

  /**
   * The second argument is typed as a plain Object and is placed at index 1 exactly as given,
   * between the id and the connection.
   */
  public com.solbevex.core.arch.BizObject copyWrapper(java.lang.Integer arg1, java.lang.Object arg2, com.solbevex.core.server.RemoteServerConnection arg3) throws com.solbevex.rmi.RemoteException, com.solbevex.core.server.AppException {
    try {
      java.lang.Object[] arglist = new java.lang.Object[3];
      arglist[0] = arg1;
      arglist[1] = arg2;
      arglist[2] = arg3;
      return (com.solbevex.core.arch.BizObject) invoke("copyWrapper(Ljava.lang.Integer;Ljava.lang.Object;Lcom.solbevex.core.server.RemoteServerConnection;)Lcom.solbevex.core.arch.BizObject;", arglist);
    } catch (com.solbevex.rmi.RemoteException e) {
      throw e;
    } catch (com.solbevex.core.server.AppException e) {
      throw e;
    } catch (java.lang.Throwable e) {
      if (e instanceof java.lang.RuntimeException) {
        throw (java.lang.RuntimeException) e;
      } else {
        throw new com.solbevex.rmi.UnexpectedException(e.getMessage(), e);
      }
    }
  }

  /**
   * Five slots in parameter order: the class, the id array, the connection, the transaction
   * context and the batch transaction. The call is void, so nothing is returned on success.
   */
  public void deleteWrapper(java.lang.Class arg1, java.lang.Integer[] arg2, com.solbevex.core.server.RemoteServerConnection arg3, com.solbevex.core.arch.TransactionContext arg4, com.solbevex.core.arch.RemoteBatchTransaction arg5) throws com.solbevex.rmi.RemoteException, com.solbevex.core.server.AppException {
    try {
      java.lang.Object[] arglist = new java.lang.Object[5];
      arglist[0] = arg1;
      arglist[1] = arg2;
      arglist[2] = arg3;
      arglist[3] = arg4;
      arglist[4] = arg5;
      invoke("deleteWrapper(Ljava.lang.Class;[Ljava.lang.Integer;Lcom.solbevex.core.server.RemoteServerConnection;Lcom.solbevex.core.arch.TransactionContext;Lcom.solbevex.core.arch.RemoteBatchTransaction;)V", arglist);
    } catch (com.solbevex.rmi.RemoteException e) {
      throw e;
    } catch (com.solbevex.core.server.AppException e) {
      throw e;
    } catch (java.lang.Throwable e) {
      if (e instanceof java.lang.RuntimeException) {
        throw (java.lang.RuntimeException) e;
      } else {
        throw new com.solbevex.rmi.UnexpectedException(e.getMessage(), e);
      }
    }
  }


}
