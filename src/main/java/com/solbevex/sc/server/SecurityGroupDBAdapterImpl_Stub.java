/*
 * Client-side proxy for a remote DB adapter. Each method packs its arguments into an Object array,
 * passes them with a method descriptor string to the inherited invoke, and casts the returned
 * Object to its declared type. The class keeps no state of its own, and every call goes through
 * RemoteStub. Every method sorts failures the same way: RemoteException and AppException pass
 * through, other RuntimeExceptions are rethrown unchanged, and any remaining Throwable is wrapped
 * in UnexpectedException, so callers see only the declared checked types.
 */
package com.solbevex.sc.server;

import com.solbevex.core.arch.BizObject;
import com.solbevex.core.arch.DataPacket;
import com.solbevex.core.arch.RemoteBatchTransaction;
import com.solbevex.core.arch.RemoteDBAdapter;
import com.solbevex.core.arch.TransactionContext;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.RemoteServerConnection;
import com.solbevex.rmi.RemoteStub;
import com.solbevex.rmi.UnexpectedException;

public class SecurityGroupDBAdapterImpl_Stub extends RemoteStub implements RemoteDBAdapter {

	/**
	 * Fixed serialization version, so the serialized form of the stub keeps a stable identifier.
	 */
	private final static long serialVersionUID = 1L;



	public SecurityGroupDBAdapterImpl_Stub() {
	}





	public DataPacket saveWrapper(BizObject paramBizObject, RemoteBatchTransaction paramRemoteBatchTransaction, RemoteServerConnection paramRemoteServerConnection) throws com.solbevex.rmi.RemoteException, AppException {
		try {
			// The descriptor gives the method name, parameter types and return type in JVM
			// descriptor form with dots in place of slashes, and the argument array follows that
			// same order.
			Object ret = invoke("saveWrapper(Lcom.solbevex.core.arch.BizObject;Lcom.solbevex.core.arch.RemoteBatchTransaction;Lcom.solbevex.core.server.RemoteServerConnection;)Lcom.solbevex.core.arch.DataPacket;"
				,new java.lang.Object[] {paramBizObject, paramRemoteBatchTransaction, paramRemoteServerConnection});
			// A null result passes the cast as null, and a result of any other type throws
			// ClassCastException here.
			return (com.solbevex.core.arch.DataPacket)ret;
		} catch (com.solbevex.rmi.RemoteException e) {
			throw e;
		} catch (AppException e) {
			throw e;
		} catch (Throwable e) {
			// Errors and checked throwables other than the two declared types fall through to the
			// wrapper below, which keeps the original as the cause.
			if (e instanceof java.lang.RuntimeException) {
				throw (java.lang.RuntimeException)e;
			} else {
				throw new UnexpectedException(e.getMessage() ,e);
			}
		}
	}
	
	public void flushCache(java.lang.Integer[] paramArrayOfInteger) throws com.solbevex.rmi.RemoteException, AppException {
		try {
			// The method returns void, so the result of invoke is discarded.
			invoke("flushCache([Ljava.lang.Integer;)V"
				,new java.lang.Object[] {paramArrayOfInteger});
		} catch (com.solbevex.rmi.RemoteException e) {
			throw e;
		} catch (AppException e) {
			throw e;
		} catch (Throwable e) {
			if (e instanceof java.lang.RuntimeException) {
				throw (java.lang.RuntimeException)e;
			} else {
				throw new UnexpectedException(e.getMessage() ,e);
			}
		}
	}
	
	public BizObject[] loadWrapper(java.lang.Integer[] paramArrayOfInteger, RemoteServerConnection paramRemoteServerConnection) throws com.solbevex.rmi.RemoteException, AppException {
		try {
			Object ret = invoke("loadWrapper([Ljava.lang.Integer;Lcom.solbevex.core.server.RemoteServerConnection;)[Lcom.solbevex.core.arch.BizObject;"
				,new java.lang.Object[] {paramArrayOfInteger, paramRemoteServerConnection});
			// The remote result must be an actual BizObject array instance, since a plain Object
			// array fails this cast.
			return (com.solbevex.core.arch.BizObject[])ret;
		} catch (com.solbevex.rmi.RemoteException e) {
			throw e;
		} catch (AppException e) {
			throw e;
		} catch (Throwable e) {
			if (e instanceof java.lang.RuntimeException) {
				throw (java.lang.RuntimeException)e;
			} else {
				throw new UnexpectedException(e.getMessage() ,e);
			}
		}
	}

	public BizObject copyWrapper(java.lang.Integer paramInteger, java.lang.Object paramObject, RemoteServerConnection paramRemoteServerConnection) throws com.solbevex.rmi.RemoteException, AppException {
		try {
			Object ret = invoke("copyWrapper(Ljava.lang.Integer;Ljava.lang.Object;Lcom.solbevex.core.server.RemoteServerConnection;)Lcom.solbevex.core.arch.BizObject;"
				,new java.lang.Object[] {paramInteger, paramObject, paramRemoteServerConnection});
			return (com.solbevex.core.arch.BizObject)ret;
		} catch (com.solbevex.rmi.RemoteException e) {
			throw e;
		} catch (AppException e) {
			throw e;
		} catch (Throwable e) {
			if (e instanceof java.lang.RuntimeException) {
				throw (java.lang.RuntimeException)e;
			} else {
				throw new UnexpectedException(e.getMessage() ,e);
			}
		}
	}

	public void deleteWrapper(java.lang.Class paramClass, java.lang.Integer[] paramArrayOfInteger, RemoteServerConnection paramRemoteServerConnection, TransactionContext paramTransactionContext, RemoteBatchTransaction paramRemoteBatchTransaction) throws com.solbevex.rmi.RemoteException, AppException {
		try {
			// The Class argument, the ids and the transaction objects are forwarded in descriptor
			// order.
			invoke("deleteWrapper(Ljava.lang.Class;[Ljava.lang.Integer;Lcom.solbevex.core.server.RemoteServerConnection;Lcom.solbevex.core.arch.TransactionContext;Lcom.solbevex.core.arch.RemoteBatchTransaction;)V"
				,new java.lang.Object[] {paramClass, paramArrayOfInteger, paramRemoteServerConnection, paramTransactionContext, paramRemoteBatchTransaction});
		} catch (com.solbevex.rmi.RemoteException e) {
			throw e;
		} catch (AppException e) {
			throw e;
		} catch (Throwable e) {
			if (e instanceof java.lang.RuntimeException) {
				throw (java.lang.RuntimeException)e;
			} else {
				throw new UnexpectedException(e.getMessage() ,e);
			}
		}
	}

}
