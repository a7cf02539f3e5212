/*
 * Client-side proxy for the region database adapter. Each method packs its arguments into an
 * Object array and calls the inherited invoke with a string naming the method and its parameter
 * and return types, then casts the result. Every method maps failures the same way:
 * RemoteException and AppException pass through unchanged and other RuntimeExceptions are rethrown
 * as they are. Any other Throwable, including checked exceptions and Errors, is wrapped in
 * UnexpectedException with its message and the original as cause.
 */
package com.solbevex.core.region.server;

import com.solbevex.core.arch.BizObject;
import com.solbevex.core.arch.DataPacket;
import com.solbevex.core.arch.LoaderContext;
import com.solbevex.core.arch.RemoteBatchTransaction;
import com.solbevex.core.arch.RemoteParentDBAdapter;
import com.solbevex.core.arch.TransactionContext;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.RemoteServerConnection;
import com.solbevex.rmi.RemoteException;
import com.solbevex.rmi.RemoteStub;
import com.solbevex.rmi.UnexpectedException;

/**
 * Class definition for remote proxy ParentDBAdapters.
 */
public class RegionDBAdapterImpl_Stub extends RemoteStub
		implements RemoteParentDBAdapter {

	private static final long serialVersionUID = 1L;

	/**
	 * The argument order in the array must match the type order in the signature string.
	 */
	public DataPacket saveWrapper(BizObject object,
			RemoteBatchTransaction transaction, RemoteServerConnection serverCon)
			throws RemoteException, AppException {
		try {
			return (DataPacket) invoke(
					"saveWrapper(Lcom.solbevex.core.arch.BizObject;Lcom.solbevex.core.arch.RemoteBatchTransaction;Lcom.solbevex.core.server.RemoteServerConnection;)Lcom.solbevex.core.arch.DataPacket;",
					new Object[] { object, transaction, serverCon });
		} catch (RemoteException ex) {
			throw ex;
		} catch (AppException ex) {
			throw ex;
		} catch (java.lang.Throwable ex) {
			// Only unchecked exceptions can keep their type here, because the throws clause allows
			// no other checked types.
			if (ex instanceof java.lang.RuntimeException) {
				throw (java.lang.RuntimeException) ex;
			} else {
				throw new UnexpectedException(ex.getMessage(), ex);
			}
		}
	}

	public void flushCache(Integer[] ids) throws RemoteException, AppException {
		try {
			// The method returns nothing, so the invoke result is discarded.
			invoke("flushCache([Ljava.lang.Integer;)V",
					new Object[] { ids });
		} catch (RemoteException ex) {
			throw ex;
		} catch (AppException ex) {
			throw ex;
		} catch (java.lang.Throwable ex) {
			if (ex instanceof java.lang.RuntimeException) {
				throw (java.lang.RuntimeException) ex;
			} else {
				throw new UnexpectedException(ex.getMessage(), ex);
			}
		}
	}

	/**
	 * This overload and the next share a name; only the signature string and the second argument
	 * tell the receiver which one is meant.
	 */
	public BizObject[] loadWrapper(Integer[] ids, LoaderContext ctx)
			throws RemoteException, AppException {
		try {
			return (BizObject[]) invoke(
					"loadWrapper([Ljava.lang.Integer;Lcom.solbevex.core.arch.LoaderContext;)[Lcom.solbevex.core.arch.BizObject;",
					new Object[] { ids, ctx });
		} catch (RemoteException ex) {
			throw ex;
		} catch (AppException ex) {
			throw ex;
		} catch (java.lang.Throwable ex) {
			if (ex instanceof java.lang.RuntimeException) {
				throw (java.lang.RuntimeException) ex;
			} else {
				throw new UnexpectedException(ex.getMessage(), ex);
			}
		}
	}

	public BizObject[] loadWrapper(Integer[] ids, RemoteServerConnection serverCon)
			throws RemoteException, AppException {
		try {
			return (BizObject[]) invoke(
					"loadWrapper([Ljava.lang.Integer;Lcom.solbevex.core.server.RemoteServerConnection;)[Lcom.solbevex.core.arch.BizObject;",
					new Object[] { ids, serverCon });
		} catch (RemoteException ex) {
			throw ex;
		} catch (AppException ex) {
			throw ex;
		} catch (java.lang.Throwable ex) {
			if (ex instanceof java.lang.RuntimeException) {
				throw (java.lang.RuntimeException) ex;
			} else {
				throw new UnexpectedException(ex.getMessage(), ex);
			}
		}
	}

	public BizObject copyWrapper(Integer srcObjectId, Object newInfo,
			RemoteServerConnection serverCon) throws RemoteException,
			AppException {
		try {
			// The cast sits inside the try, so a result of another type raises ClassCastException,
			// which is rethrown unchanged as a RuntimeException.
			return (BizObject) invoke(
					"copyWrapper(Ljava.lang.Integer;Ljava.lang.Object;Lcom.solbevex.core.server.RemoteServerConnection;)Lcom.solbevex.core.arch.BizObject;",
					new Object[] { srcObjectId, newInfo, serverCon });
		} catch (RemoteException ex) {
			throw ex;
		} catch (AppException ex) {
			throw ex;
		} catch (java.lang.Throwable ex) {
			if (ex instanceof java.lang.RuntimeException) {
				throw (java.lang.RuntimeException) ex;
			} else {
				throw new UnexpectedException(ex.getMessage(), ex);
			}
		}
	}

	public void deleteWrapper(Class dataClass, Integer[] ids,
			RemoteServerConnection serverCon, TransactionContext tx,
			RemoteBatchTransaction transaction) throws RemoteException,
			AppException {
		try {
			// Forwards the data class, ids, connection and both transaction objects in declared
			// order and ignores the invoke result.
			invoke(
					"deleteWrapper(Ljava.lang.Class;[Ljava.lang.Integer;Lcom.solbevex.core.server.RemoteServerConnection;Lcom.solbevex.core.arch.TransactionContext;Lcom.solbevex.core.arch.RemoteBatchTransaction;)V",
					new Object[] { dataClass, ids, serverCon, tx, transaction });
		} catch (RemoteException ex) {
			throw ex;
		} catch (AppException ex) {
			throw ex;
		} catch (java.lang.Throwable ex) {
			if (ex instanceof java.lang.RuntimeException) {
				throw (java.lang.RuntimeException) ex;
			} else {
				throw new UnexpectedException(ex.getMessage(), ex);
			}
		}
	}

}
