/*
 * Client-side proxy that forwards each RemoteDBAdapter call for service items to a remote
 * implementation through the invoke method inherited from RemoteStub. Each method packs its
 * arguments into an Object array in declaration order, pairs it with a signature string naming the
 * method and its parameter and return types, and casts the returned Object to the declared type.
 * All five methods map exceptions the same way: RemoteException and AppException pass through,
 * runtime exceptions are rethrown as is, and any other Throwable is wrapped in
 * UnexpectedException.
 */
package com.solbevex.src.server;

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

public class ITGServiceItemDBAdapterImpl_Stub 
	extends RemoteStub 
	implements RemoteDBAdapter {
	/**
	 * Fixed serialization version, so serialized stubs stay compatible while the class shape is
	 * unchanged.
	 */
	private static final long serialVersionUID = 1;

	public DataPacket saveWrapper(
		BizObject obj,
		RemoteBatchTransaction batch,
		RemoteServerConnection conn)
		throws RemoteException, AppException {
		try {
			// The signature string and the argument array must stay in step with the parameter
			// list; reordering parameters without updating both would send arguments in an order
			// the string does not describe.
			Object result =
				invoke(
					"saveWrapper(Lcom.solbevex.core.arch.BizObject;Lcom.solbevex.core.arch.RemoteBatchTransaction;Lcom.solbevex.core.server.RemoteServerConnection;)Lcom.solbevex.core.arch.DataPacket;",
					new Object[] { obj, batch, conn });
			return (DataPacket) result;
		} catch (RemoteException re) {
			throw re;
		} catch (AppException ae) {
			throw ae;
		} catch (Throwable t) {
			// Reached by checked exceptions other than the two declared ones and by Errors; an
			// Error is not a RuntimeException, so it is wrapped too, with the original kept as the
			// cause.
			if (t instanceof RuntimeException)
				throw (RuntimeException) t;
			throw new UnexpectedException(t.getMessage(), t);
		}
	}
	
	public void flushCache(Integer[] ids) throws RemoteException, AppException {
		try {
			// No return value is expected, so the result of invoke is discarded.
			invoke("flushCache([Ljava.lang.Integer;)V", new Object[] { ids });
		} catch (RemoteException re) {
			throw re;
		} catch (AppException ae) {
			throw ae;
		} catch (Throwable t) {
			if (t instanceof RuntimeException)
				throw (RuntimeException) t;
			throw new UnexpectedException(t.getMessage(), t);
		}
	}
	public BizObject[] loadWrapper(
		Integer[] ids,
		RemoteServerConnection conn)
		throws RemoteException, AppException {
		try {
			Object result =
				invoke(
					"loadWrapper([Ljava.lang.Integer;Lcom.solbevex.core.server.RemoteServerConnection;)[Lcom.solbevex.core.arch.BizObject;",
					new Object[] { ids, conn });
			// The cast assumes the remote side returns a BizObject array; any other type raises
			// ClassCastException, which the RuntimeException branch rethrows unchanged.
			return (BizObject[]) result;
		} catch (RemoteException re) {
			throw re;
		} catch (AppException ae) {
			throw ae;
		} catch (Throwable t) {
			if (t instanceof RuntimeException)
				throw (RuntimeException) t;
			throw new UnexpectedException(t.getMessage(), t);
		}
	}
	
	public BizObject copyWrapper(
		Integer id,
		Object parentId, 
		RemoteServerConnection conn)
		throws RemoteException, AppException {
		try {
			Object result =
				invoke(
					"copyWrapper(Ljava.lang.Integer;Ljava.lang.Object;Lcom.solbevex.core.server.RemoteServerConnection;)Lcom.solbevex.core.arch.BizObject;",
					new Object[] { id, parentId, conn });
			return (BizObject) result;
		} catch (RemoteException re) {
			throw re;
		} catch (AppException ae) {
			throw ae;
		} catch (Throwable t) {
			if (t instanceof RuntimeException)
				throw (RuntimeException) t;
			throw new UnexpectedException(t.getMessage(), t);
		}
	}	
	
	public void deleteWrapper(
		Class objectClass,
		Integer[] integers, 
		RemoteServerConnection conn,
		TransactionContext transactionContext,
		RemoteBatchTransaction batch)
		throws RemoteException, AppException {
		try {
			invoke(
				"deleteWrapper(Ljava.lang.Class;[Ljava.lang.Integer;Lcom.solbevex.core.server.RemoteServerConnection;Lcom.solbevex.core.arch.TransactionContext;Lcom.solbevex.core.arch.RemoteBatchTransaction;)V",
				new Object[] { objectClass, integers, conn, transactionContext, batch });
		} catch (RemoteException re) {
			throw re;
		} catch (AppException ae) {
			throw ae;
		} catch (Throwable t) {
			if (t instanceof RuntimeException)
				throw (RuntimeException) t;
			throw new UnexpectedException(t.getMessage(), t);
		}
	}
	
}
