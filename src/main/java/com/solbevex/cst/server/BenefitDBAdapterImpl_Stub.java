/*
 * Acts as the client-side proxy for RemoteDBAdapter: each method copies its arguments, in declared
 * order, into an Object array and hands that array with a method descriptor string to the
 * inherited invoke. A non-void result is cast to the declared return type. RemoteException,
 * AppException and any RuntimeException reach the caller unchanged. Any other Throwable, Errors
 * included, is wrapped in UnexpectedException, so callers only ever see the declared checked
 * exceptions or unchecked ones. The methods share no state and need no particular call order.
 */
package com.solbevex.cst.server;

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

/**
 * Declares no instance fields; every interface method is a thin wrapper over the inherited invoke.
 */
public class BenefitDBAdapterImpl_Stub extends RemoteStub implements RemoteDBAdapter {
    /**
     * A fixed serialization version, so serialized instances stay compatible only while this value
     * is unchanged.
     */
    private static final long serialVersionUID = 1L;

    @Override
    public DataPacket saveWrapper(BizObject object, RemoteBatchTransaction transaction, RemoteServerConnection connection) throws RemoteException, AppException {
        try {
            Object[] args = new Object[3];
            args[0] = object;
            args[1] = transaction;
            args[2] = connection;
            // The descriptor string picks the remote method by name and parameter and return
            // types, so it must change whenever this signature changes. The cast sits inside the
            // try, so a result of the wrong type raises ClassCastException, which the last handler
            // rethrows unchanged as a RuntimeException.
            return (DataPacket) invoke("saveWrapper(Lcom.solbevex.core.arch.BizObject;Lcom.solbevex.core.arch.RemoteBatchTransaction;Lcom.solbevex.core.server.RemoteServerConnection;)Lcom.solbevex.core.arch.DataPacket;", args);
        } catch (RemoteException e) {
            throw e;
        } catch (AppException e) {
            throw e;
        } catch (Throwable e) {
            // Unchecked exceptions pass through as they are; only checked throwables outside the
            // declared pair, and Errors, get wrapped, keeping the original as the cause.
            if (e instanceof RuntimeException)
                throw (RuntimeException) e;
            throw new UnexpectedException(e.getMessage(), e);
        }
    }

    @Override
    public void flushCache(Integer[] ids) throws RemoteException, AppException {
        try {
            Object[] args = new Object[1];
            args[0] = ids;
            // Nothing comes back from a void remote call, so the return value of invoke is
            // discarded.
            invoke("flushCache([Ljava.lang.Integer;)V", args);
        } catch (RemoteException e) {
            throw e;
        } catch (AppException e) {
            throw e;
        } catch (Throwable e) {
            if (e instanceof RuntimeException)
                throw (RuntimeException) e;
            throw new UnexpectedException(e.getMessage(), e);
        }
    }

    @Override
    public BizObject[] loadWrapper(Integer[] ids, RemoteServerConnection connection) throws RemoteException, AppException {
        try {
            Object[] args = new Object[2];
            args[0] = ids;
            args[1] = connection;
            // The result is cast to an array type, so the remote side must return a BizObject
            // array or null.
            return (BizObject[]) invoke("loadWrapper([Ljava.lang.Integer;Lcom.solbevex.core.server.RemoteServerConnection;)[Lcom.solbevex.core.arch.BizObject;", args);
        } catch (RemoteException e) {
            throw e;
        } catch (AppException e) {
            throw e;
        } catch (Throwable e) {
            if (e instanceof RuntimeException)
                throw (RuntimeException) e;
            throw new UnexpectedException(e.getMessage(), e);
        }
    }

    @Override
    public BizObject copyWrapper(Integer id, Object value, RemoteServerConnection connection) throws RemoteException, AppException {
        try {
            Object[] args = new Object[3];
            args[0] = id;
            args[1] = value;
            args[2] = connection;
            return (BizObject) invoke("copyWrapper(Ljava.lang.Integer;Ljava.lang.Object;Lcom.solbevex.core.server.RemoteServerConnection;)Lcom.solbevex.core.arch.BizObject;", args);
        } catch (RemoteException e) {
            throw e;
        } catch (AppException e) {
            throw e;
        } catch (Throwable e) {
            if (e instanceof RuntimeException)
                throw (RuntimeException) e;
            throw new UnexpectedException(e.getMessage(), e);
        }
    }

    @Override
    public void deleteWrapper(Class type, Integer[] ids, RemoteServerConnection connection, TransactionContext context, RemoteBatchTransaction transaction) throws RemoteException, AppException {
        try {
            Object[] args = new Object[5];
            args[0] = type;
            args[1] = ids;
            args[2] = connection;
            args[3] = context;
            args[4] = transaction;
            // The array order must match the descriptor's parameter order, type first and
            // transaction last.
            invoke("deleteWrapper(Ljava.lang.Class;[Ljava.lang.Integer;Lcom.solbevex.core.server.RemoteServerConnection;Lcom.solbevex.core.arch.TransactionContext;Lcom.solbevex.core.arch.RemoteBatchTransaction;)V", args);
        } catch (RemoteException e) {
            throw e;
        } catch (AppException e) {
            throw e;
        } catch (Throwable e) {
            if (e instanceof RuntimeException)
                throw (RuntimeException) e;
            throw new UnexpectedException(e.getMessage(), e);
        }
    }
}
