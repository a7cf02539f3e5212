/*
 * Client-side proxy for the remote currency agent: each method packs its arguments into an Object
 * array, passes them to the inherited invoke together with a string naming the method with its
 * parameter and return types, and casts the result. Exception handling is identical in all three
 * methods.
 */
package com.solbevex.cst.mcs.server;

public class CurrencyAgentImpl_Stub 
	extends com.solbevex.rmi.RemoteStub 
	implements RemoteCurrencyAgent {
	
	private static final long serialVersionUID = 1L;

	/**
	 * stub for getAllEnabledCurrencyIds
	 */
	public java.util.List getAllEnabledCurrencyIds(com.solbevex.core.server.RemoteServerConnection connection)
		throws com.solbevex.core.server.AppException, com.solbevex.rmi.RemoteException {
		try {
			Object[] os = new Object[1];
			os[0] = (Object) connection;
			// The signature string names the remote method together with its parameter and return
			// types.
			return (java.util.List) invoke("getAllEnabledCurrencyIds(Lcom.solbevex.core.server.RemoteServerConnection;)Ljava.util.List;", os);
		} catch (com.solbevex.core.server.AppException e) {
			// AppException and RemoteException are rethrown unchanged.
			throw e;
		} catch (com.solbevex.rmi.RemoteException e) {
				throw e;
		} catch (final Throwable e) {
			// Unchecked exceptions pass through as they are.
			if (e instanceof java.lang.RuntimeException) { 
				throw (java.lang.RuntimeException) e;
			} else {
				// Any other throwable is wrapped in UnexpectedException with its message and the
				// original as cause.
				throw new com.solbevex.rmi.UnexpectedException(e.getMessage(),e);
			}
		}
	}
	
	/**
	 * stub for getCurrencyIdByCode
	 */
	public java.lang.Integer getCurrencyIdByCode(com.solbevex.core.server.RemoteServerConnection connection, java.lang.String code)
		throws com.solbevex.core.server.AppException, com.solbevex.rmi.RemoteException {
		try {
			// Arguments go into the array in parameter order.
			Object[] os = new Object[2];
			os[0] = (Object) connection;
			os[1] = (Object) code;
			return (java.lang.Integer) invoke("getCurrencyIdByCode(Lcom.solbevex.core.server.RemoteServerConnection;Ljava.lang.String;)Ljava.lang.Integer;", os);
		} catch (com.solbevex.core.server.AppException e) {
			throw e;
		} catch (com.solbevex.rmi.RemoteException e) {
				throw e;
		} catch (final Throwable e) {
			if (e instanceof java.lang.RuntimeException) { 
				throw (java.lang.RuntimeException) e;
			} else {
				throw new com.solbevex.rmi.UnexpectedException(e.getMessage(),e);
			}
		}
	}

	/**
	 * stub for getBaseCurrencyId
	 */
	public java.lang.Integer getBaseCurrencyId()
		throws com.solbevex.core.server.AppException, com.solbevex.rmi.RemoteException {
		try {
			// A no-argument call still passes an empty array to invoke.
			return (java.lang.Integer) invoke("getBaseCurrencyId()Ljava.lang.Integer;",
				new Object[0]);
		} catch (com.solbevex.core.server.AppException e) {
			throw e;
		} catch (com.solbevex.rmi.RemoteException e) {
				throw e;
		} catch (final Throwable e) {
			if (e instanceof java.lang.RuntimeException) { 
				throw (java.lang.RuntimeException) e;
			} else {
				throw new com.solbevex.rmi.UnexpectedException(e.getMessage(),e);
			}
		}
	}

}
