/*
 * Implements RemoteDBAdapter by forwarding save, load, copy, delete and cache-flush calls to
 * RemoteStub.invoke. Each method passes its arguments in parameter order along with a signature
 * string. Results are cast to the declared return type, and the void methods ignore what invoke
 * returns. RemoteException, AppException and RuntimeException are rethrown as they are; any other
 * Throwable is wrapped in UnexpectedException with the original as its cause.
 */
package com.solbevex.sc.server;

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

public class UserDBAdapterImpl_Stub extends RemoteStub implements
		RemoteDBAdapter {
	private static final long serialVersionUID = 1L;

	/**
	 * Sends the business object, the batch transaction and the connection, and casts the reply to
	 * DataPacket.
	 */
	public DataPacket saveWrapper(BizObject param1,
			RemoteBatchTransaction param2, RemoteServerConnection param3)
			throws RemoteException, AppException {
		try {
			Object[] os = new Object[3];
			os[0] = param1;
			os[1] = param2;
			os[2] = param3;
			return (DataPacket) invoke(
					"saveWrapper(Lcom.solbevex.core.arch.BizObject;Lcom.solbevex.core.arch.RemoteBatchTransaction;Lcom.solbevex.core.server.RemoteServerConnection;)Lcom.solbevex.core.arch.DataPacket;",
					os);
		} catch (Throwable exception) {
			// Each branch rethrows the caught object itself, so callers see its original type and
			// stack trace.
			if (exception instanceof RemoteException) {
				throw ((RemoteException) exception);
			}
			if (exception instanceof AppException) {
				throw ((AppException) exception);
			}
			if (exception instanceof RuntimeException) {
				throw ((RuntimeException) exception);
			}
			// Only Throwables outside the three rethrown types reach here.
			throw new UnexpectedException(exception.getMessage(), exception);
		}
	}

	/**
	 * Unlike the other methods, this takes no connection. The Integer array travels as a single
	 * argument, which the signature marks with a leading [.
	 */
	public void flushCache(Integer[] param1) throws RemoteException,
			AppException {
		try {
			Object[] os = new Object[1];
			os[0] = param1;
			// The return value is not used, matching the V return type in the signature.
			invoke("flushCache([Ljava.lang.Integer;)V", os);
		} catch (Throwable exception) {
			if (exception instanceof RemoteException) {
				throw ((RemoteException) exception);
			}
			if (exception instanceof AppException) {
				throw ((AppException) exception);
			}
			if (exception instanceof RuntimeException) {
				throw ((RuntimeException) exception);
			}
			throw new UnexpectedException(exception.getMessage(), exception);
		}
	}

	/**
	 * Sends an Integer array and a connection and expects an array of BizObject back.
	 */
	public BizObject[] loadWrapper(Integer[] param1, RemoteServerConnection param2)
			throws RemoteException, AppException {
		try {
			Object[] os = new Object[2];
			os[0] = param1;
			os[1] = param2;
			return (BizObject[]) invoke(
					"loadWrapper([Ljava.lang.Integer;Lcom.solbevex.core.server.RemoteServerConnection;)[Lcom.solbevex.core.arch.BizObject;",
					os);
		} catch (Throwable exception) {
			if (exception instanceof RemoteException) {
				throw ((RemoteException) exception);
			}
			if (exception instanceof AppException) {
				throw ((AppException) exception);
			}
			if (exception instanceof RuntimeException) {
				throw ((RuntimeException) exception);
			}
			throw new UnexpectedException(exception.getMessage(), exception);
		}
	}

	/**
	 * param2 is typed Object, so any value can be sent; the signature records it as
	 * java.lang.Object.
	 */
	public BizObject copyWrapper(Integer param1, Object param2,
			RemoteServerConnection param3) throws RemoteException, AppException {
		try {
			Object[] os = new Object[3];
			os[0] = param1;
			os[1] = param2;
			os[2] = param3;
			return (BizObject) invoke(
					"copyWrapper(Ljava.lang.Integer;Ljava.lang.Object;Lcom.solbevex.core.server.RemoteServerConnection;)Lcom.solbevex.core.arch.BizObject;",
					os);
		} catch (Throwable exception) {
			if (exception instanceof RemoteException) {
				throw ((RemoteException) exception);
			}
			if (exception instanceof AppException) {
				throw ((AppException) exception);
			}
			if (exception instanceof RuntimeException) {
				throw ((RuntimeException) exception);
			}
			throw new UnexpectedException(exception.getMessage(), exception);
		}
	}

	/**
	 * Five arguments are passed in parameter order; the Class argument is sent as an ordinary
	 * element of the array.
	 */
	public void deleteWrapper(Class param1, Integer[] param2,
			RemoteServerConnection param3, TransactionContext param4,
			RemoteBatchTransaction param5) throws RemoteException,
			AppException {
		try {
			Object[] os = new Object[5];
			os[0] = param1;
			os[1] = param2;
			os[2] = param3;
			os[3] = param4;
			os[4] = param5;
			invoke(
					"deleteWrapper(Ljava.lang.Class;[Ljava.lang.Integer;Lcom.solbevex.core.server.RemoteServerConnection;Lcom.solbevex.core.arch.TransactionContext;Lcom.solbevex.core.arch.RemoteBatchTransaction;)V",
					os);
		} catch (Throwable exception) {
			if (exception instanceof RemoteException) {
				throw ((RemoteException) exception);
			}
			if (exception instanceof AppException) {
				throw ((AppException) exception);
			}
			if (exception instanceof RuntimeException) {
				throw ((RuntimeException) exception);
			}
			throw new UnexpectedException(exception.getMessage(), exception);
		}
	}
}
