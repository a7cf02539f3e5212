/*
 * Client-side proxy for the remote portlet agent. Each method packs its arguments into an Object
 * array in declared order and hands that array, with a signature string, to the inherited invoke,
 * then casts the result to the declared return type. RemoteException and, where a method declares
 * it, AppException pass through unchanged. Other runtime exceptions are rethrown as they are, and
 * any other throwable is wrapped in UnexpectedException with its message and cause. The stub keeps
 * no state of its own beyond what RemoteStub provides.
 */
package com.solbevex.dsh.server;

import com.solbevex.core.db.LiteralPreparer;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.RemoteServerConnection;
import com.solbevex.dsh.bean.Portlet;
import com.solbevex.dsh.bean.PortletContent;
import com.solbevex.rmi.RemoteException;
import com.solbevex.rmi.RemoteStub;
import com.solbevex.rmi.UnexpectedException;

import java.util.Hashtable;
import java.util.List;

public class PortletAgentImpl_Stub extends RemoteStub implements
		RemotePortletAgent {
	public PortletAgentImpl_Stub() {
	}

	private static final long serialVersionUID = 1L;

	public void initializePersonalization(
			RemoteServerConnection connection,
			Integer firstId, Integer secondId,
			Integer thirdId) throws RemoteException, AppException {
		try {
			// Slot order must match the parameter order in the signature string, because the array
			// is the whole argument list that is sent.
			Object[] args = new Object[4];
			args[0] = connection;
			args[1] = firstId;
			args[2] = secondId;
			args[3] = thirdId;
			// The signature string names the method, its parameter types and its return type, and
			// it is passed as it stands, so changing a parameter here means changing the string
			// too.
			invoke(
					"initializePersonalization(Lcom.solbevex.core.server.RemoteServerConnection;Ljava.lang.Integer;&1;&1;)V",
					args);
		} catch (RemoteException remoteException) {
			throw remoteException;
		} catch (AppException appException) {
			throw appException;
		} catch (Throwable throwable) {
			// Runtime exceptions are unchecked and can be rethrown as they are; only checked
			// throwables outside the declared list need wrapping.
			if ((throwable instanceof RuntimeException)) {
				throw ((RuntimeException) throwable);
			}
			// Wrapping keeps the original throwable as the cause, so its stack trace stays
			// available to the caller.
			throw new UnexpectedException(throwable.getMessage(),
					throwable);
		}
	}

	/**
	 * The longer of the two overloads, with seventeen arguments: a third string and a second list
	 * follow the request parameters.
	 */
	public PortletContent loadPortletContent(
			RemoteServerConnection connection,
			Integer firstId, Integer secondId, Portlet portlet,
			Integer thirdId, String firstString, int firstInt,
			int secondInt, LiteralPreparer firstPreparer,
			List firstList, boolean firstFlag, String secondString,
			LiteralPreparer secondPreparer, boolean secondFlag,
			Hashtable params, String thirdString, List secondList)
			throws RemoteException, AppException {
		try {
			Object[] args = new Object[17];
			args[0] = connection;
			args[1] = firstId;
			args[2] = secondId;
			args[3] = portlet;
			args[4] = thirdId;
			args[5] = firstString;
			// Primitive ints and booleans are boxed because the argument array holds only objects;
			// a firstInt of 25 is sent as Integer 25.
			args[6] = new Integer(firstInt);
			args[7] = new Integer(secondInt);
			args[8] = firstPreparer;
			args[9] = firstList;
			args[10] = new Boolean(firstFlag);
			args[11] = secondString;
			args[12] = secondPreparer;
			args[13] = new Boolean(secondFlag);
			args[14] = params;
			args[15] = thirdString;
			args[16] = secondList;
			// A null result from invoke casts to null, so the caller gets null rather than an
			// exception.
			return (PortletContent) invoke(
					"loadPortletContent(Lcom.solbevex.core.server.RemoteServerConnection;Ljava.lang.Integer;&1;Lcom.solbevex.dsh.bean.Portlet;&1;Ljava.lang.String;IILcom.solbevex.core.db.LiteralPreparer;Ljava.util.List;Z&5;&8;ZLjava.util.Hashtable;&5;&9;)Lcom.solbevex.dsh.bean.PortletContent;",
					args);
		} catch (RemoteException remoteException) {
			throw remoteException;
		} catch (AppException appException) {
			throw appException;
		} catch (Throwable throwable) {
			if ((throwable instanceof RuntimeException)) {
				throw ((RuntimeException) throwable);
			}
			throw new UnexpectedException(throwable.getMessage(),
					throwable);
		}
	}

	public List loadSingleInstanceTypesUsed(
			RemoteServerConnection connection,
			String text, Integer firstId, Integer secondId)
			throws RemoteException, AppException {
		try {
			Object[] args = new Object[4];
			args[0] = connection;
			args[1] = text;
			args[2] = firstId;
			args[3] = secondId;
			return (List) invoke(
					"loadSingleInstanceTypesUsed(Lcom.solbevex.core.server.RemoteServerConnection;Ljava.lang.String;Ljava.lang.Integer;&2;)Ljava.util.List;",
					args);
		} catch (RemoteException remoteException) {
			throw remoteException;
		} catch (AppException appException) {
			throw appException;
		} catch (Throwable throwable) {
			if ((throwable instanceof RuntimeException)) {
				throw ((RuntimeException) throwable);
			}
			throw new UnexpectedException(throwable.getMessage(),
					throwable);
		}
	}

	/**
	 * The shorter overload, with fifteen arguments; its signature string ends at the Hashtable,
	 * where the longer one goes on with two more parameter types.
	 */
	public PortletContent loadPortletContent(
			RemoteServerConnection connection,
			Integer firstId, Integer secondId, Portlet portlet,
			Integer thirdId, String firstString, int firstInt,
			int secondInt, LiteralPreparer firstPreparer,
			List list, boolean firstFlag, String secondString,
			LiteralPreparer secondPreparer, boolean secondFlag,
			Hashtable params) throws RemoteException, AppException {
		try {
			Object[] args = new Object[15];
			args[0] = connection;
			args[1] = firstId;
			args[2] = secondId;
			args[3] = portlet;
			args[4] = thirdId;
			args[5] = firstString;
			args[6] = new Integer(firstInt);
			args[7] = new Integer(secondInt);
			args[8] = firstPreparer;
			args[9] = list;
			args[10] = new Boolean(firstFlag);
			args[11] = secondString;
			args[12] = secondPreparer;
			args[13] = new Boolean(secondFlag);
			args[14] = params;
			return (PortletContent) invoke(
					"loadPortletContent(Lcom.solbevex.core.server.RemoteServerConnection;Ljava.lang.Integer;&1;Lcom.solbevex.dsh.bean.Portlet;&1;Ljava.lang.String;IILcom.solbevex.core.db.LiteralPreparer;Ljava.util.List;Z&5;&8;ZLjava.util.Hashtable;)Lcom.solbevex.dsh.bean.PortletContent;",
					args);
		} catch (RemoteException remoteException) {
			throw remoteException;
		} catch (AppException appException) {
			throw appException;
		} catch (Throwable throwable) {
			if ((throwable instanceof RuntimeException)) {
				throw ((RuntimeException) throwable);
			}
			throw new UnexpectedException(throwable.getMessage(),
					throwable);
		}
	}

	/**
	 * This method declares no AppException and has no separate catch for it, so any checked
	 * throwable other than RemoteException is wrapped in UnexpectedException.
	 */
	public Integer getPortletMaxRows() throws RemoteException {
		try {
			// invoke still takes an argument array when the method has no parameters, so an empty
			// one is passed.
			Object[] args = new Object[0];
			return (Integer) invoke("getPortletMaxRows()Ljava.lang.Integer;",
					args);
		} catch (RemoteException remoteException) {
			throw remoteException;
		} catch (Throwable throwable) {
			if ((throwable instanceof RuntimeException)) {
				throw ((RuntimeException) throwable);
			}
			throw new UnexpectedException(throwable.getMessage(),
					throwable);
		}
	}

	/**
	 * The void return type in the signature string matches discarding whatever invoke returns.
	 */
	public void flushPortletsForType(
			RemoteServerConnection connection,
			Integer typeId) throws RemoteException, AppException {
		try {
			Object[] args = new Object[2];
			args[0] = connection;
			args[1] = typeId;
			invoke(
					"flushPortletsForType(Lcom.solbevex.core.server.RemoteServerConnection;Ljava.lang.Integer;)V",
					args);
		} catch (RemoteException remoteException) {
			throw remoteException;
		} catch (AppException appException) {
			throw appException;
		} catch (Throwable throwable) {
			if ((throwable instanceof RuntimeException)) {
				throw ((RuntimeException) throwable);
			}
			throw new UnexpectedException(throwable.getMessage(),
					throwable);
		}
	}

	/**
	 * Six arguments are sent in declared order, with the preparer placed between the two strings.
	 */
	public List loadDrilldownParentIDs(
			RemoteServerConnection connection,
			Integer firstId, Integer secondId, String firstString,
			LiteralPreparer preparer, String secondString)
			throws RemoteException, AppException {
		try {
			Object[] args = new Object[6];
			args[0] = connection;
			args[1] = firstId;
			args[2] = secondId;
			args[3] = firstString;
			args[4] = preparer;
			args[5] = secondString;
			return (List) invoke(
					"loadDrilldownParentIDs(Lcom.solbevex.core.server.RemoteServerConnection;Ljava.lang.Integer;&1;Ljava.lang.String;Lcom.solbevex.core.db.LiteralPreparer;&3;)Ljava.util.List;",
					args);
		} catch (RemoteException remoteException) {
			throw remoteException;
		} catch (AppException appException) {
			throw appException;
		} catch (Throwable throwable) {
			if ((throwable instanceof RuntimeException)) {
				throw ((RuntimeException) throwable);
			}
			throw new UnexpectedException(throwable.getMessage(),
					throwable);
		}
	}

	/**
	 * Only the connection and the tab ID are sent; the returned List is cast without any check of
	 * its elements.
	 */
	public List loadPortletsByTab(
			RemoteServerConnection connection,
			Integer tabId) throws RemoteException, AppException {
		try {
			Object[] args = new Object[2];
			args[0] = connection;
			args[1] = tabId;
			return (List) invoke(
					"loadPortletsByTab(Lcom.solbevex.core.server.RemoteServerConnection;Ljava.lang.Integer;)Ljava.util.List;",
					args);
		} catch (RemoteException remoteException) {
			throw remoteException;
		} catch (AppException appException) {
			throw appException;
		} catch (Throwable throwable) {
			if ((throwable instanceof RuntimeException)) {
				throw ((RuntimeException) throwable);
			}
			throw new UnexpectedException(throwable.getMessage(),
					throwable);
		}
	}
}
