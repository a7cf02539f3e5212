/*
 * Client-side proxy for the remote DataSource database adapter, with wrapper entry points for
 * save, load, copy, delete and cache flush. Each method forwards through RemoteStub.invoke with a
 * signature string naming the server method and an Object array holding its arguments, and casts
 * the reply to the declared type. Every method handles failures alike: RemoteException and
 * AppException pass through, other RuntimeExceptions are rethrown as they are, and anything else,
 * Errors included, is wrapped in an UnexpectedException with the original as its cause.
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

public class DataSourceDBAdapterImpl_Stub extends RemoteStub implements Remote, RemoteDBAdapter {
    /**
     * Fixed at 1 so that serialized stubs keep matching across recompiles of this class.
     */
    private static final long serialVersionUID = 1L;

    /**
     * The argument array follows the parameter order of the signature string: object, batch
     * transaction, then connection.
     */
    public DataPacket saveWrapper(BizObject object, RemoteBatchTransaction transaction, RemoteServerConnection connection) throws RemoteException, AppException {
        try {
            return (DataPacket) this
                    .invoke(
                            "saveWrapper(Lcom.solbevex.core.arch.BizObject;Lcom.solbevex.core.arch.RemoteBatchTransaction;Lcom.solbevex.core.server.RemoteServerConnection;)Lcom.solbevex.core.arch.DataPacket;",
                            new Object[] { object, transaction, connection });
        } catch (RemoteException re) {
            throw re;
        } catch (AppException ae) {
            throw ae;
        } catch (Throwable exception) {
            if (exception instanceof RuntimeException) {
                throw (RuntimeException) exception;
            }
            throw new UnexpectedException(exception.getMessage(), exception);
        }
    }

    public void flushCache(Integer[] keys) throws RemoteException, AppException {
        try {
            // The key array is placed as one element of the argument array rather than spread out,
            // matching the single array parameter in the signature; no result is returned.
            this.invoke("flushCache([Ljava.lang.Integer;)V", new Object[] { keys });
        } catch (RemoteException re) {
            throw re;
        } catch (AppException ae) {
            throw ae;
        } catch (Throwable exception) {
            if (exception instanceof RuntimeException) {
                throw (RuntimeException) exception;
            }
            throw new UnexpectedException(exception.getMessage(), exception);
        }
    }

    public BizObject[] loadWrapper(Integer[] keys, RemoteServerConnection connection) throws RemoteException, AppException {
        try {
            // The reply is cast straight to BizObject[]. A reply of another type throws
            // ClassCastException inside the try, and since that is a RuntimeException it is
            // rethrown unchanged rather than wrapped.
            return (BizObject[]) this.invoke("loadWrapper([Ljava.lang.Integer;Lcom.solbevex.core.server.RemoteServerConnection;)[Lcom.solbevex.core.arch.BizObject;", new Object[] { keys, connection });
        } catch (RemoteException re) {
            throw re;
        } catch (AppException ae) {
            throw ae;
        } catch (Throwable exception) {
            if (exception instanceof RuntimeException) {
                throw (RuntimeException) exception;
            }
            throw new UnexpectedException(exception.getMessage(), exception);
        }
    }

    public BizObject copyWrapper(Integer key, Object newInfo, RemoteServerConnection connection) throws RemoteException, AppException {
        try {
            // newInfo is sent as an untyped Object, so nothing about its contents is checked
            // before the call.
            return (BizObject) this.invoke("copyWrapper(Ljava.lang.Integer;Ljava.lang.Object;Lcom.solbevex.core.server.RemoteServerConnection;)Lcom.solbevex.core.arch.BizObject;", new Object[] { key, newInfo, connection });
        } catch (RemoteException re) {
            throw re;
        } catch (AppException ae) {
            throw ae;
        } catch (Throwable exception) {
            if (exception instanceof RuntimeException) {
                throw (RuntimeException) exception;
            }
            throw new UnexpectedException(exception.getMessage(), exception);
        }
    }

    public void deleteWrapper(Class beanClass, Integer[] keys, RemoteServerConnection connection, TransactionContext context, RemoteBatchTransaction transaction) throws RemoteException, AppException {
        try {
            // Five arguments, including the bean Class and the transaction context, are sent in
            // the signature's order. The call returns nothing, so success shows only as the
            // absence of an exception.
            this
                    .invoke(
                            "deleteWrapper(Ljava.lang.Class;[Ljava.lang.Integer;Lcom.solbevex.core.server.RemoteServerConnection;Lcom.solbevex.core.arch.TransactionContext;Lcom.solbevex.core.arch.RemoteBatchTransaction;)V",
                            new Object[] { beanClass, keys, connection, context, transaction });
        } catch (RemoteException re) {
            throw re;
        } catch (AppException ae) {
            throw ae;
        } catch (Throwable exception) {
            if (exception instanceof RuntimeException) {
                throw (RuntimeException) exception;
            }
            throw new UnexpectedException(exception.getMessage(), exception);
        }
    }

}
