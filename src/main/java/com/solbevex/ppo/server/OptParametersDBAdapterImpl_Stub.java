/*
 * Client-side proxy that forwards each RemoteDBAdapter call to RemoteStub.invoke, naming the
 * target by a signature string and passing the arguments as an Object array in parameter order.
 * Every method lets RemoteException, AppException and RuntimeException pass through with their own
 * type, and wraps any other Throwable in UnexpectedException, so callers only see the declared
 * exceptions or unchecked ones. The class has no fields of its own beyond serialVersionUID, so
 * each call is independent.
 */
package com.solbevex.ppo.server;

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

public class OptParametersDBAdapterImpl_Stub extends RemoteStub implements RemoteDBAdapter {
    /**
     * Pinning the serialization version keeps Java from computing a default one from the class
     * shape, which would change whenever members change.
     */
    private static final long serialVersionUID = 1L;

    @Override
    public DataPacket saveWrapper(BizObject obj, RemoteBatchTransaction rbt, RemoteServerConnection srv)
            throws RemoteException, AppException {
        try {
            // The signature string is the method name, then one descriptor per parameter (L plus
            // the class name with dots plus a semicolon), then the return descriptor; the Object
            // array must list obj, rbt, srv in that same order.
            return (DataPacket) super.invoke(
                    "saveWrapper(Lcom.solbevex.core.arch.BizObject;Lcom.solbevex.core.arch.RemoteBatchTransaction;Lcom.solbevex.core.server.RemoteServerConnection;)Lcom.solbevex.core.arch.DataPacket;",
                    new Object[] { obj, rbt, srv });
        } catch (RemoteException rex) {
            throw rex;
        } catch (com.solbevex.core.server.AppException ex) {
            throw ex;
        } catch (Throwable ex) {
            // Unchecked exceptions are rethrown as they are, so a remote IllegalStateException,
            // for example, reaches the caller unchanged.
            if (ex instanceof RuntimeException)
                throw (RuntimeException) ex;
            // Anything else reaching here is a checked Throwable that this method does not
            // declare, so it must be wrapped to be thrown; the original stays as the cause.
            throw new UnexpectedException(ex.getMessage(), ex);
        }

    }

    @Override
    public void flushCache(Integer[] pKeys) throws RemoteException, AppException {
        try {
            // The trailing V in the descriptor marks a void method, so the value returned by
            // invoke is ignored.
            super.invoke("flushCache([Ljava.lang.Integer;)V", new Object[] { pKeys });
            return;
        } catch (RemoteException rex) {
            throw rex;
        } catch (com.solbevex.core.server.AppException ex) {
            throw ex;
        } catch (Throwable ex) {
            if (ex instanceof RuntimeException)
                throw (RuntimeException) ex;
            throw new UnexpectedException(ex.getMessage(), ex);
        }

    }

    @Override
    public BizObject[] loadWrapper(Integer[] pKeys, RemoteServerConnection srv) throws RemoteException, AppException {
        try {
            // A leading [ in a descriptor marks an array, so [Ljava.lang.Integer; is an Integer[]
            // and the result is cast to BizObject[].
            return (BizObject[]) super.invoke(
                    "loadWrapper([Ljava.lang.Integer;Lcom.solbevex.core.server.RemoteServerConnection;)[Lcom.solbevex.core.arch.BizObject;",
                    new Object[] { pKeys, srv });
        } catch (RemoteException rex) {
            throw rex;
        } catch (com.solbevex.core.server.AppException ex) {
            throw ex;
        } catch (Throwable ex) {
            if (ex instanceof RuntimeException)
                throw (RuntimeException) ex;
            throw new UnexpectedException(ex.getMessage(), ex);
        }

    }

    @Override
    public BizObject copyWrapper(Integer key, Object newInfo, RemoteServerConnection srv) throws RemoteException,
            AppException {
        try {
            return (BizObject) super.invoke(
                    "copyWrapper(Ljava.lang.Integer;Ljava.lang.Object;Lcom.solbevex.core.server.RemoteServerConnection;)Lcom.solbevex.core.arch.BizObject;",
                    new Object[] { key, newInfo, srv });
        } catch (RemoteException rex) {
            throw rex;
        } catch (com.solbevex.core.server.AppException ex) {
            throw ex;
        } catch (Throwable ex) {
            if (ex instanceof RuntimeException)
                throw (RuntimeException) ex;
            throw new UnexpectedException(ex.getMessage(), ex);
        }

    }

    @Override
    public void deleteWrapper(Class poolId, Integer[] pKeys, RemoteServerConnection srv, TransactionContext tx,
            RemoteBatchTransaction rbt) throws RemoteException, AppException {
        try {
            // poolId goes first in both the descriptor and the argument array, matching the
            // parameter order of deleteWrapper.
            super
                    .invoke(
                            "deleteWrapper(Ljava.lang.Class;[Ljava.lang.Integer;Lcom.solbevex.core.server.RemoteServerConnection;Lcom.solbevex.core.arch.TransactionContext;Lcom.solbevex.core.arch.RemoteBatchTransaction;)V",
                            new Object[] { poolId, pKeys, srv, tx, rbt });
            return;
        } catch (RemoteException rex) {
            throw rex;
        } catch (com.solbevex.core.server.AppException ex) {
            throw ex;
        } catch (Throwable ex) {
            if (ex instanceof RuntimeException)
                throw (RuntimeException) ex;
            throw new UnexpectedException(ex.getMessage(), ex);
        }

    }

}
