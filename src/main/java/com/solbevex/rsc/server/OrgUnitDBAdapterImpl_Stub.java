/*
 * Client-side remote stub that forwards each RemoteDBAdapter call to the server through the
 * inherited invoke method. Each call passes the arguments as an Object array, together with a
 * signature string that names the target method and its parameter and return types. Every method
 * has the same shape. It packs the arguments in declared order, invokes, and casts the returned
 * object to the declared return type. RemoteException and AppException are rethrown unchanged,
 * runtime exceptions pass through, and any other Throwable is wrapped in UnexpectedException.
 */
package com.solbevex.rsc.server;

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

public class OrgUnitDBAdapterImpl_Stub extends RemoteStub implements RemoteDBAdapter {
	private static final long serialVersionUID = 1L;

	public DataPacket saveWrapper(BizObject bizObject, RemoteBatchTransaction transaction, RemoteServerConnection con) throws RemoteException, AppException {
		try {
			// The element order must match the parameter order written in the signature string
			// passed to invoke.
			Object[] args = new Object[] { bizObject, transaction, con };
			// If the returned object is not a DataPacket, the cast throws ClassCastException,
			// which is caught below and rethrown unwrapped as a RuntimeException.
			return (com.solbevex.core.arch.DataPacket) invoke(
				"saveWrapper(Lcom.solbevex.core.arch.BizObject;Lcom.solbevex.core.arch.RemoteBatchTransaction;Lcom.solbevex.core.server.RemoteServerConnection;)Lcom.solbevex.core.arch.DataPacket;",
				args);
		} catch (RemoteException e) {
			throw e;
		} catch (AppException e) {
			throw e;
		} catch (Throwable e) {
			// Checked exceptions other than the two declared ones cannot leave this method, so
			// they are wrapped in UnexpectedException with the original as the cause.
			if (e instanceof RuntimeException) {
				throw (RuntimeException) e;
			} else {
				throw new UnexpectedException(e.getMessage(), e);
			}
		}
	}
	/**
	 * The whole id array travels as a single argument, and the result of invoke is discarded
	 * because the method returns nothing.
	 */
	public void flushCache(java.lang.Integer[] ids) throws RemoteException, AppException {
		try {
			Object[] args = new Object[] { ids };
			invoke("flushCache([Ljava.lang.Integer;)V", args);
		} catch (RemoteException e) {
			throw e;
		} catch (AppException e) {
			throw e;
		} catch (Throwable e) {
			if (e instanceof RuntimeException) {
				throw (RuntimeException) e;
			} else {
				throw new UnexpectedException(e.getMessage(), e);
			}
		}
	}
	/**
	 * The returned object must be a BizObject array; otherwise the cast fails as described for
	 * saveWrapper.
	 */
	public BizObject[] loadWrapper(java.lang.Integer[] ids, RemoteServerConnection remoteServerConnection) throws RemoteException, AppException {
		try {
			Object[] args = new Object[] { ids, remoteServerConnection };
			return (BizObject[]) invoke("loadWrapper([Ljava.lang.Integer;Lcom.solbevex.core.server.RemoteServerConnection;)[Lcom.solbevex.core.arch.BizObject;", args);
		} catch (RemoteException e) {
			throw e;
		} catch (AppException e) {
			throw e;
		} catch (Throwable e) {
			if (e instanceof RuntimeException) {
				throw (RuntimeException) e;
			} else {
				throw new UnexpectedException(e.getMessage(), e);
			}
		}
	}
	/**
	 * The primary key is declared as Object in the signature string, so any key type can be sent.
	 */
	public BizObject copyWrapper(java.lang.Integer bizObjectId, java.lang.Object primaryKey, RemoteServerConnection remoteServerConnection) throws RemoteException, AppException {
		try {
			Object[] args = new Object[] { bizObjectId, primaryKey, remoteServerConnection };
			return (BizObject) invoke("copyWrapper(Ljava.lang.Integer;Ljava.lang.Object;Lcom.solbevex.core.server.RemoteServerConnection;)Lcom.solbevex.core.arch.BizObject;", args);
		} catch (RemoteException e) {
			throw e;
		} catch (AppException e) {
			throw e;
		} catch (Throwable e) {
			if (e instanceof RuntimeException) {
				throw (RuntimeException) e;
			} else {
				throw new UnexpectedException(e.getMessage(), e);
			}
		}
	}
	/**
	 * Five arguments are sent in the order written in the signature string, and nothing comes
	 * back.
	 */
	public void deleteWrapper(java.lang.Class bizObjectClass, java.lang.Integer[] ids, RemoteServerConnection remoteServerConnection, TransactionContext transactionContext, RemoteBatchTransaction bt) throws RemoteException, AppException {
		try {
			Object[] args = new Object[] { bizObjectClass, ids, remoteServerConnection, transactionContext, bt };
			invoke(
				"deleteWrapper(Ljava.lang.Class;[Ljava.lang.Integer;Lcom.solbevex.core.server.RemoteServerConnection;Lcom.solbevex.core.arch.TransactionContext;Lcom.solbevex.core.arch.RemoteBatchTransaction;)V",
				args);
		} catch (RemoteException e) {
			throw e;
		} catch (AppException e) {
			throw e;
		} catch (Throwable e) {
			if (e instanceof RuntimeException) {
				throw (RuntimeException) e;
			} else {
				throw new UnexpectedException(e.getMessage(), e);
			}
		}
	}
}
