/*
 * Client-side proxy for a remote RemoteDBAdapter. Each method packs its parameters, in declared
 * order, into an Object array and passes them with a signature string to the inherited invoke,
 * then casts any result to the declared return type. Every method maps failures the same way:
 * RemoteException, AppException and other RuntimeExceptions pass through unchanged, while anything
 * else thrown, such as an Error or another checked exception, is wrapped in UnexpectedException
 * keeping its message and cause. The stub holds no state of its own.
 */
package com.solbevex.core.field.server;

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

public class ParameterSetContextDBAdapterImpl_Stub extends RemoteStub implements RemoteDBAdapter {

    /**
     * A fixed serialization version, so serialized stubs keep one version id.
     */
    private static final long serialVersionUID = 1L;

    public DataPacket saveWrapper(BizObject object, RemoteBatchTransaction transaction, RemoteServerConnection connection) throws RemoteException, AppException {
        try {
            Object[] args = new Object[3];
            args[0] = object;
            args[1] = transaction;
            args[2] = connection;

            // The signature string spells out the method name, parameter types and return type in
            // descriptor form, with L...; for a class type; args follows the same parameter order.
            Object result = invoke(
                    "saveWrapper(Lcom.solbevex.core.arch.BizObject;Lcom.solbevex.core.arch.RemoteBatchTransaction;Lcom.solbevex.core.server.RemoteServerConnection;)Lcom.solbevex.core.arch.DataPacket;",
                    args);

            // The cast sits inside the try, so a ClassCastException on an unexpected result is a
            // RuntimeException and is rethrown unchanged rather than wrapped.
            return (DataPacket) result;
        } catch (RemoteException remoteexception) {
            throw remoteexception;
        } catch (AppException appexception) {
            throw appexception;
        } catch (Throwable throwable) {
            // RuntimeExceptions are checked here because the Throwable catch would otherwise wrap
            // them: an IllegalStateException leaves as itself, while an Error becomes
            // UnexpectedException.
            if (throwable instanceof RuntimeException)
                throw (RuntimeException) throwable;
            throw new UnexpectedException(throwable.getMessage(), throwable);
        }
    }

    public void flushCache(Integer[] integers) throws RemoteException, AppException {
        try {
            Object[] args = new Object[1];
            args[0] = integers;

            // A leading [ marks an Integer array and the trailing V a void result, so whatever
            // invoke returns is discarded.
            invoke("flushCache([Ljava.lang.Integer;)V", args);

        } catch (RemoteException remoteexception) {
            throw remoteexception;
        } catch (AppException appexception) {
            throw appexception;
        } catch (Throwable throwable) {
            if (throwable instanceof RuntimeException)
                throw (RuntimeException) throwable;
            throw new UnexpectedException(throwable.getMessage(), throwable);
        }
    }

    public BizObject[] loadWrapper(Integer[] integers, RemoteServerConnection connection) throws RemoteException, AppException {
        try {
            Object[] args = new Object[2];
            args[0] = integers;
            args[1] = connection;

            // The [L...BizObject; return type in the signature matches the cast to a BizObject
            // array below.
            Object object = invoke(
                    "loadWrapper([Ljava.lang.Integer;Lcom.solbevex.core.server.RemoteServerConnection;)[Lcom.solbevex.core.arch.BizObject;",
                    args);

            return (BizObject[]) object;
        } catch (RemoteException remoteexception) {
            throw remoteexception;
        } catch (AppException appexception) {
            throw appexception;
        } catch (Throwable throwable) {
            if (throwable instanceof RuntimeException)
                throw (RuntimeException) throwable;
            throw new UnexpectedException(throwable.getMessage(), throwable);
        }
    }

    public BizObject copyWrapper(Integer integer, Object object, RemoteServerConnection connection) throws RemoteException, AppException {
        try {
            Object[] args = new Object[3];
            args[0] = integer;
            args[1] = object;
            args[2] = connection;

            Object result = invoke(
                    "copyWrapper(Ljava.lang.Integer;Ljava.lang.Object;Lcom.solbevex.core.server.RemoteServerConnection;)Lcom.solbevex.core.arch.BizObject;",
                    args);

            return (BizObject) result;
        } catch (RemoteException remoteexception) {
            throw remoteexception;
        } catch (AppException appexception) {
            throw appexception;
        } catch (Throwable throwable) {
            if (throwable instanceof RuntimeException)
                throw (RuntimeException) throwable;
            throw new UnexpectedException(throwable.getMessage(), throwable);
        }
    }

    /**
     * The only wrapper that also sends a bean class; its five arguments travel in the order listed
     * in the signature string.
     */
    public void deleteWrapper(Class beanClass, Integer[] integers, RemoteServerConnection connection, TransactionContext transactioncontext, RemoteBatchTransaction transaction) throws RemoteException,
            AppException {
        try {
            Object[] args = new Object[5];
            args[0] = beanClass;
            args[1] = integers;
            args[2] = connection;
            args[3] = transactioncontext;
            args[4] = transaction;

            invoke(
                    "deleteWrapper(Ljava.lang.Class;[Ljava.lang.Integer;Lcom.solbevex.core.server.RemoteServerConnection;Lcom.solbevex.core.arch.TransactionContext;Lcom.solbevex.core.arch.RemoteBatchTransaction;)V",
                    args);

        } catch (RemoteException remoteexception) {
            throw remoteexception;
        } catch (AppException appexception) {
            throw appexception;
        } catch (Throwable throwable) {
            if (throwable instanceof RuntimeException)
                throw (RuntimeException) throwable;
            throw new UnexpectedException(throwable.getMessage(), throwable);
        }
    }
}
