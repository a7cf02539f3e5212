/*
 * Client-side proxy for the OptResults adapter. Each method packs its arguments into an Object
 * array in parameter order and passes it, together with a signature string naming the remote
 * method, to the inherited invoke. RemoteException and AppException pass through unchanged, and
 * runtime exceptions are rethrown as they are. Any other Throwable, including Errors, is wrapped
 * in UnexpectedException, so callers only ever see the declared checked types.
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

/**
 * Exposes the RemoteDBAdapter operations by forwarding them; none of them run adapter logic
 * locally.
 */
public class OptResultsDBAdapterImpl_Stub extends RemoteStub implements RemoteDBAdapter {

    /**
     * A fixed version ID keeps serialized stubs compatible as long as the class shape is
     * unchanged.
     */
    private static final long serialVersionUID = 1L;

    /**
     * The order of _params must match the parameter list in the signature string, or the remote
     * side would bind arguments to the wrong parameters.
     */
    public DataPacket saveWrapper(BizObject object, RemoteBatchTransaction transaction, RemoteServerConnection connection) throws RemoteException, AppException {
        try {
            final Object[] _params = new Object[3];
            _params[0] = object;
            _params[1] = transaction;
            _params[2] = connection;
            // The signature string is the method name followed by type descriptors for the
            // parameters and the return type; the result is cast to the declared return type.
            return (DataPacket) invoke("saveWrapper(Lcom.solbevex.core.arch.BizObject;Lcom.solbevex.core.arch.RemoteBatchTransaction;Lcom.solbevex.core.server.RemoteServerConnection;)Lcom.solbevex.core.arch.DataPacket;", _params);
        }
        catch (RemoteException cause) {
            throw cause;
        }
        catch (AppException cause) {
            throw cause;
        }
        catch (Throwable cause) {
            // Unchecked exceptions keep their own type instead of being wrapped.
            if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            }
            // Example: a checked exception thrown by invoke that is neither RemoteException nor
            // AppException arrives here and is wrapped with its message and cause.
            throw new UnexpectedException(cause.getMessage(), cause);
        }
    }

    /**
     * void method: whatever invoke returns is discarded.
     */
    public void flushCache(Integer[] keys) throws RemoteException, AppException {
        try {
            final Object[] _params = new Object[1];
            _params[0] = keys;
            invoke("flushCache([Ljava.lang.Integer;)V", _params);
        }
        catch (RemoteException cause) {
            throw cause;
        }
        catch (AppException cause) {
            throw cause;
        }
        catch (Throwable cause) {
            if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            }
            throw new UnexpectedException(cause.getMessage(), cause);
        }
    }

    /**
     * The remote side returns a whole BizObject array, which is cast back here.
     */
    public BizObject[] loadWrapper(Integer[] keys, RemoteServerConnection connection) throws RemoteException, AppException {
        try {
            final Object[] _params = new Object[2];
            _params[0] = keys;
            _params[1] = connection;
            return (BizObject[]) invoke("loadWrapper([Ljava.lang.Integer;Lcom.solbevex.core.server.RemoteServerConnection;)[Lcom.solbevex.core.arch.BizObject;", _params);
        }
        catch (RemoteException cause) {
            throw cause;
        }
        catch (AppException cause) {
            throw cause;
        }
        catch (Throwable cause) {
            if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            }
            throw new UnexpectedException(cause.getMessage(), cause);
        }
    }

    public BizObject copyWrapper(Integer key, Object newInfo, RemoteServerConnection connection) throws RemoteException, AppException {
        try {
            final Object[] _params = new Object[3];
            _params[0] = key;
            _params[1] = newInfo;
            _params[2] = connection;
            return (BizObject) invoke("copyWrapper(Ljava.lang.Integer;Ljava.lang.Object;Lcom.solbevex.core.server.RemoteServerConnection;)Lcom.solbevex.core.arch.BizObject;", _params);
        }
        catch (RemoteException cause) {
            throw cause;
        }
        catch (AppException cause) {
            throw cause;
        }
        catch (Throwable cause) {
            if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            }
            throw new UnexpectedException(cause.getMessage(), cause);
        }
    }

    /**
     * All five arguments are forwarded, including the bean class, the transaction context and the
     * batch transaction, in this exact order.
     */
    public void deleteWrapper(Class beanClass, Integer[] keys, RemoteServerConnection connection, TransactionContext context, RemoteBatchTransaction transaction) throws RemoteException, AppException {
        try {
            final Object[] _params = new Object[5];
            _params[0] = beanClass;
            _params[1] = keys;
            _params[2] = connection;
            _params[3] = context;
            _params[4] = transaction;
            invoke("deleteWrapper(Ljava.lang.Class;[Ljava.lang.Integer;Lcom.solbevex.core.server.RemoteServerConnection;Lcom.solbevex.core.arch.TransactionContext;Lcom.solbevex.core.arch.RemoteBatchTransaction;)V", _params);
        }
        catch (RemoteException cause) {
            throw cause;
        }
        catch (AppException cause) {
            throw cause;
        }
        catch (Throwable cause) {
            if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            }
            throw new UnexpectedException(cause.getMessage(), cause);
        }
    }

}
