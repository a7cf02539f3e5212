/*
 * Client-side proxy for the portlet type adapter's remote calls. Each method packs its arguments
 * into an Object array in parameter order and passes it, with a method signature string, to the
 * inherited invoke. RemoteException, AppException and runtime exceptions pass through unchanged;
 * any other Throwable is wrapped in UnexpectedException with its message and cause. The stub keeps
 * no state between calls.
 */
package com.solbevex.dsh.server;

import com.solbevex.core.arch.RemoteBatchTransaction;
import com.solbevex.core.arch.RemoteDBAdapter;
import com.solbevex.core.arch.TransactionContext;
import com.solbevex.core.server.RemoteServerConnection;

public class PortletTypeDBAdapterImpl_Stub extends com.solbevex.rmi.RemoteStub implements com.solbevex.rmi.Remote, RemoteDBAdapter {
	/**
	 * Fixed serialization version for the stub class.
	 */
	private static final long serialVersionUID = 1L;
	/**
     * @see com.solbevex.core.arch.RemoteDBAdapter#saveWrapper
     */
    public com.solbevex.core.arch.DataPacket saveWrapper(com.solbevex.core.arch.BizObject object, RemoteBatchTransaction transaction, RemoteServerConnection connection) throws com.solbevex.rmi.RemoteException, com.solbevex.core.server.AppException {
        try {
            // Slots follow the parameter order named in the signature string below.
            Object os[] = new Object[3];

            os[0] = object;
            os[1] = transaction;
            os[2] = connection;
            // The string names the method with its parameter and return types in descriptor form;
            // the result of invoke is cast to DataPacket.
            return (com.solbevex.core.arch.DataPacket) invoke("saveWrapper(Lcom.solbevex.core.arch.BizObject;Lcom.solbevex.core.arch.RemoteBatchTransaction;Lcom.solbevex.core.server.RemoteServerConnection;)Lcom.solbevex.core.arch.DataPacket;", os);
        } catch (com.solbevex.rmi.RemoteException e) {
            throw e;
        } catch (com.solbevex.core.server.AppException e) {
            throw e;
        } catch (Throwable e) {
            // Runtime exceptions are rethrown as they are, so only checked Throwables other than
            // the two declared ones reach the wrapping below.
            if (e instanceof RuntimeException)
                throw (RuntimeException) e;
            throw new com.solbevex.rmi.UnexpectedException(e.getMessage(), e);
        }
    }

    /**
     * @see com.solbevex.core.arch.RemoteDBAdapter#flushCache
     */
    public void flushCache(Integer[] keys) throws com.solbevex.rmi.RemoteException, com.solbevex.core.server.AppException {
        try {
            Object os[] = new Object[1];

            os[0] = keys;
            // The method returns void, so the value from invoke is ignored.
            invoke("flushCache([Ljava.lang.Integer;)V", os);
        } catch (com.solbevex.rmi.RemoteException e) {
            throw e;
        } catch (com.solbevex.core.server.AppException e) {
            throw e;
        } catch (Throwable e) {
            if (e instanceof RuntimeException)
                throw (RuntimeException) e;
            throw new com.solbevex.rmi.UnexpectedException(e.getMessage(), e);
        }
    }

    /**
     * @see com.solbevex.core.arch.RemoteDBAdapter#loadWrapper
     */
    public com.solbevex.core.arch.BizObject[] loadWrapper(Integer[] keys, RemoteServerConnection connection) throws com.solbevex.rmi.RemoteException, com.solbevex.core.server.AppException {
        try {
            Object os[] = new Object[2];

            os[0] = keys;
            os[1] = connection;
            // The remote result is cast to a BizObject array, one entry per requested key as the
            // remote side returns them.
            return (com.solbevex.core.arch.BizObject[]) invoke("loadWrapper([Ljava.lang.Integer;Lcom.solbevex.core.server.RemoteServerConnection;)[Lcom.solbevex.core.arch.BizObject;", os);
        } catch (com.solbevex.rmi.RemoteException e) {
            throw e;
        } catch (com.solbevex.core.server.AppException e) {
            throw e;
        } catch (Throwable e) {
            if (e instanceof RuntimeException)
                throw (RuntimeException) e;
            throw new com.solbevex.rmi.UnexpectedException(e.getMessage(), e);
        }
    }

    /**
     * @see com.solbevex.core.arch.RemoteDBAdapter#copyWrapper
     */
    public com.solbevex.core.arch.BizObject copyWrapper(Integer key, Object newInfo, RemoteServerConnection connection) throws com.solbevex.rmi.RemoteException, com.solbevex.core.server.AppException {
        try {
            Object os[] = new Object[3];

            os[0] = key;
            os[1] = newInfo;
            os[2] = connection;
            // Arguments go in the order key, newInfo, connection, matching the signature string.
            return (com.solbevex.core.arch.BizObject) invoke("copyWrapper(Ljava.lang.Integer;Ljava.lang.Object;Lcom.solbevex.core.server.RemoteServerConnection;)Lcom.solbevex.core.arch.BizObject;", os);
        } catch (com.solbevex.rmi.RemoteException e) {
            throw e;
        } catch (com.solbevex.core.server.AppException e) {
            throw e;
        } catch (Throwable e) {
            if (e instanceof RuntimeException)
                throw (RuntimeException) e;
            throw new com.solbevex.rmi.UnexpectedException(e.getMessage(), e);
        }
    }

    /**
     * @see com.solbevex.core.arch.RemoteDBAdapter#deleteWrapper
     */
    public void deleteWrapper(Class type, Integer[] keys, RemoteServerConnection connection, TransactionContext context, RemoteBatchTransaction transaction) throws com.solbevex.rmi.RemoteException, com.solbevex.core.server.AppException {
        try {
            // Five slots, including the Class of the objects to delete, in the order of the
            // signature string below.
            Object os[] = new Object[5];

            os[0] = type;
            os[1] = keys;
            os[2] = connection;
            os[3] = context;
            os[4] = transaction;
            invoke("deleteWrapper(Ljava.lang.Class;[Ljava.lang.Integer;Lcom.solbevex.core.server.RemoteServerConnection;Lcom.solbevex.core.arch.TransactionContext;Lcom.solbevex.core.arch.RemoteBatchTransaction;)V", os);
        } catch (com.solbevex.rmi.RemoteException e) {
            throw e;
        } catch (com.solbevex.core.server.AppException e) {
            throw e;
        } catch (Throwable e) {
            // Same handling as the other methods: runtime exceptions pass through and any other
            // Throwable becomes UnexpectedException.
            if (e instanceof RuntimeException)
                throw (RuntimeException) e;
            throw new com.solbevex.rmi.UnexpectedException(e.getMessage(), e);
        }
    }
}
