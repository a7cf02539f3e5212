/*
 * Client-side proxy for the remote policy adapter. Each method packs its arguments into an Object
 * array, passes invoke a signature string that names the remote method, and casts the result to
 * its declared return type. RemoteException and AppException are rethrown unchanged, and other
 * runtime exceptions pass through as they are. Any other throwable, including an Error, is wrapped
 * in UnexpectedException with its message and cause.
 */
package com.solbevex.tmg.server;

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

public class TimeSheetPolicyDBAdapterImpl_Stub extends RemoteStub implements RemoteDBAdapter {

    /**
     * Fixed serial version for the stub's serialized form.
     */
    private static final long serialVersionUID = 1L;

    /**
     * The descriptor string follows JVM method descriptor form, with dots instead of slashes, and
     * names the same parameter and return types as this method.
     */
    public DataPacket saveWrapper(BizObject object, RemoteBatchTransaction transaction, RemoteServerConnection connection) throws RemoteException, AppException {
        try {
            return (DataPacket)invoke(
              "saveWrapper(Lcom.solbevex.core.arch.BizObject;Lcom.solbevex.core.arch.RemoteBatchTransaction;Lcom.solbevex.core.server.RemoteServerConnection;)Lcom.solbevex.core.arch.DataPacket;",
              new Object[] {object, transaction, connection});
        } catch (RemoteException e) {
            throw e;
        } catch (AppException e) {
            throw e;
        } catch (Throwable t) {
            // Unchecked exceptions other than the two declared ones are rethrown as they are; only
            // checked throwables and errors get wrapped.
            if (t instanceof RuntimeException) throw (RuntimeException)t;
            throw new UnexpectedException(t.getMessage(), t);
        }
    }

    /**
     * A void call, so the result of invoke is ignored; the whole key array travels as a single
     * argument element.
     */
    public void flushCache(Integer[] integers) throws RemoteException, AppException {
        try {
            invoke("flushCache([Ljava.lang.Integer;)V", new Object[] {integers});
        } catch (RemoteException e) {
            throw e;
        } catch (AppException e) {
            throw e;
        } catch (Throwable t) {
            if (t instanceof RuntimeException) throw (RuntimeException)t;
            throw new UnexpectedException(t.getMessage(), t);
        }
    }

    /**
     * The batch of keys is sent in one call, and the reply is cast to a BizObject array.
     */
    public BizObject[] loadWrapper(Integer[] integers, RemoteServerConnection connection) throws RemoteException, AppException {
        try {
            return (BizObject[])invoke(
              "loadWrapper([Ljava.lang.Integer;Lcom.solbevex.core.server.RemoteServerConnection;)[Lcom.solbevex.core.arch.BizObject;",
              new Object[] {integers, connection});
        } catch (RemoteException e) {
            throw e;
        } catch (AppException e) {
            throw e;
        } catch (Throwable t) {
            if (t instanceof RuntimeException) throw (RuntimeException)t;
            throw new UnexpectedException(t.getMessage(), t);
        }
    }

    /**
     * The second argument is placed in the array as a plain Object, matching the Object parameter
     * named in the descriptor.
     */
    public BizObject copyWrapper(Integer integer, Object o, RemoteServerConnection connection) throws RemoteException, AppException {
        try {
            return (BizObject)invoke(
              "copyWrapper(Ljava.lang.Integer;Ljava.lang.Object;Lcom.solbevex.core.server.RemoteServerConnection;)Lcom.solbevex.core.arch.BizObject;",
              new Object[] {integer, o, connection});
        } catch (RemoteException e) {
            throw e;
        } catch (AppException e) {
            throw e;
        } catch (Throwable t) {
            if (t instanceof RuntimeException) throw (RuntimeException)t;
            throw new UnexpectedException(t.getMessage(), t);
        }
    }

    /**
     * The five arguments, including the bean class, are placed in the array in the order the
     * descriptor lists them.
     */
    public void deleteWrapper(Class c, Integer[] integers, RemoteServerConnection connection, TransactionContext context, RemoteBatchTransaction transaction) throws RemoteException, AppException {
        try {
            invoke(
              "deleteWrapper(Ljava.lang.Class;[Ljava.lang.Integer;Lcom.solbevex.core.server.RemoteServerConnection;Lcom.solbevex.core.arch.TransactionContext;Lcom.solbevex.core.arch.RemoteBatchTransaction;)V",
              new Object[] {c, integers, connection, context, transaction});
        } catch (RemoteException e) {
            throw e;
        } catch (AppException e) {
            throw e;
        } catch (Throwable t) {
            if (t instanceof RuntimeException) throw (RuntimeException)t;
            throw new UnexpectedException(t.getMessage(), t);
        }
    }
}
