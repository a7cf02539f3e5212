/*
 * Implements RemoteUserAgent by forwarding every call to RemoteStub.invoke. Each method packs its
 * arguments into an Object array in parameter order and passes it with a signature string that
 * names the method, its parameter types and its return type. It then casts the result back,
 * unboxing a Boolean for methods that return boolean. AppException, RemoteException and
 * RuntimeException are rethrown unchanged, and any other Throwable is wrapped in
 * UnexpectedException.
 */
package com.solbevex.sc.server;

import com.solbevex.core.arch.DataBeanReturnPacket;
import com.solbevex.core.packet.SecuredFieldsPacket;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.RemoteServerConnection;
import com.solbevex.rmi.RemoteException;
import com.solbevex.rmi.RemoteStub;
import com.solbevex.rmi.UnexpectedException;
import com.solbevex.rsc.bean.OrgUnit;
import com.solbevex.sc.bean.User;

import java.sql.Timestamp;
import java.util.List;

public class UserAgentImpl_Stub extends RemoteStub implements RemoteUserAgent {
	private static final long serialVersionUID = 1L;

	/**
	 * Sends the connection and the Integer and casts the reply to List. A reply of another type
	 * throws ClassCastException inside the try, and the catch rethrows it as a RuntimeException.
	 */
	public List loadOrgUnits(RemoteServerConnection connection, Integer param1)
			throws AppException, RemoteException {
		try {
			// The array length equals the parameter count, and invoke receives the arguments by
			// position.
			Object[] os = new Object[2];
			os[0] = connection;
			os[1] = param1;
			// The signature gives each parameter type as L followed by the class name and a
			// semicolon, and then the return type after the closing parenthesis.
			return (List) invoke(
					"loadOrgUnits(Lcom.solbevex.core.server.RemoteServerConnection;Ljava.lang.Integer;)Ljava.util.List;",
					os);
		} catch (Throwable throwable) {
			// Checked in this order so declared and unchecked exceptions keep their type; only
			// other Throwables, such as Errors or undeclared checked exceptions, get wrapped.
			if (throwable instanceof AppException)
				throw ((AppException) throwable);
			if (throwable instanceof RemoteException)
				throw ((RemoteException) throwable);
			if (throwable instanceof RuntimeException)
				throw ((RuntimeException) throwable);
			// The original Throwable is kept as the cause, so its stack trace is not lost.
			throw new UnexpectedException(throwable.getMessage(), throwable);
		}
	}

	/**
	 * Same two-argument pattern as loadOrgUnits, with the result cast to Timestamp.
	 */
	public Timestamp getLastLogonDate(RemoteServerConnection connection,
			Integer param1) throws AppException, RemoteException {
		try {
			Object[] os = new Object[2];
			os[0] = connection;
			os[1] = param1;
			return (Timestamp) invoke(
					"getLastLogonDate(Lcom.solbevex.core.server.RemoteServerConnection;Ljava.lang.Integer;)Ljava.sql.Timestamp;",
					os);
		} catch (Throwable throwable) {
			if (throwable instanceof AppException)
				throw ((AppException) throwable);
			if (throwable instanceof RemoteException)
				throw ((RemoteException) throwable);
			if (throwable instanceof RuntimeException)
				throw ((RuntimeException) throwable);
			throw new UnexpectedException(throwable.getMessage(), throwable);
		}
	}

	/**
	 * The signature's return type names SecuredFieldsPacket, matching the cast below.
	 */
	public SecuredFieldsPacket loadSecuredUDFields(
			RemoteServerConnection connection, Integer param1)
			throws AppException, RemoteException {
		try {
			Object[] os = new Object[2];
			os[0] = connection;
			os[1] = param1;
			return (SecuredFieldsPacket) invoke(
					"loadSecuredUDFields(Lcom.solbevex.core.server.RemoteServerConnection;Ljava.lang.Integer;)Lcom.solbevex.core.packet.SecuredFieldsPacket;",
					os);
		} catch (Throwable throwable) {
			if (throwable instanceof AppException)
				throw ((AppException) throwable);
			if (throwable instanceof RemoteException)
				throw ((RemoteException) throwable);
			if (throwable instanceof RuntimeException)
				throw ((RuntimeException) throwable);
			throw new UnexpectedException(throwable.getMessage(), throwable);
		}
	}

	/**
	 * Forwards the connection and the Integer and expects a List, as loadOrgUnits does.
	 */
	public List loadSecurityGroups(RemoteServerConnection connection,
			Integer param1) throws AppException, RemoteException {
		try {
			Object[] os = new Object[2];
			os[0] = connection;
			os[1] = param1;
			return (List) invoke(
					"loadSecurityGroups(Lcom.solbevex.core.server.RemoteServerConnection;Ljava.lang.Integer;)Ljava.util.List;",
					os);
		} catch (Throwable throwable) {
			if (throwable instanceof AppException)
				throw ((AppException) throwable);
			if (throwable instanceof RemoteException)
				throw ((RemoteException) throwable);
			if (throwable instanceof RuntimeException)
				throw ((RuntimeException) throwable);
			throw new UnexpectedException(throwable.getMessage(), throwable);
		}
	}

	/**
	 * The result is cast to OrgUnit; a null reply passes through the cast as null.
	 */
	public OrgUnit getPrimaryOrgUnit(RemoteServerConnection connection,
			Integer param1) throws AppException, RemoteException {
		try {
			Object[] os = new Object[2];
			os[0] = connection;
			os[1] = param1;
			return (OrgUnit) invoke(
					"getPrimaryOrgUnit(Lcom.solbevex.core.server.RemoteServerConnection;Ljava.lang.Integer;)Lcom.solbevex.rsc.bean.OrgUnit;",
					os);
		} catch (Throwable throwable) {
			if (throwable instanceof AppException)
				throw ((AppException) throwable);
			if (throwable instanceof RemoteException)
				throw ((RemoteException) throwable);
			if (throwable instanceof RuntimeException)
				throw ((RuntimeException) throwable);
			throw new UnexpectedException(throwable.getMessage(), throwable);
		}
	}

	/**
	 * The second argument is a String, so the signature names java.lang.String there rather than
	 * Integer.
	 */
	public User getUserByUsername(RemoteServerConnection connection,
			String param1) throws AppException, RemoteException {
		try {
			Object[] os = new Object[2];
			os[0] = connection;
			os[1] = param1;
			return (User) invoke(
					"getUserByUsername(Lcom.solbevex.core.server.RemoteServerConnection;Ljava.lang.String;)Lcom.solbevex.sc.bean.User;",
					os);
		} catch (Throwable throwable) {
			if (throwable instanceof AppException)
				throw ((AppException) throwable);
			if (throwable instanceof RemoteException)
				throw ((RemoteException) throwable);
			if (throwable instanceof RuntimeException)
				throw ((RuntimeException) throwable);
			throw new UnexpectedException(throwable.getMessage(), throwable);
		}
	}

	/**
	 * Takes three arguments: the connection, an Integer and a List. The boolean comes back boxed
	 * and is unboxed with booleanValue, so a null reply raises NullPointerException, which the
	 * catch rethrows as a RuntimeException.
	 */
	public boolean doesUserHaveLicense(RemoteServerConnection connection,
			Integer param1, List param2) throws AppException, RemoteException {
		try {
			Object[] os = new Object[3];
			os[0] = connection;
			os[1] = param1;
			os[2] = param2;
			return ((Boolean) invoke(
					"doesUserHaveLicense(Lcom.solbevex.core.server.RemoteServerConnection;Ljava.lang.Integer;Ljava.util.List;)Z",
					os)).booleanValue();
		} catch (Throwable throwable) {
			if (throwable instanceof AppException)
				throw ((AppException) throwable);
			if (throwable instanceof RemoteException)
				throw ((RemoteException) throwable);
			if (throwable instanceof RuntimeException)
				throw ((RuntimeException) throwable);
			throw new UnexpectedException(throwable.getMessage(), throwable);
		}
	}

	/**
	 * Takes only the connection, so the argument array has one slot.
	 */
	public List getUserAcclPlugTabCapsules(RemoteServerConnection connection)
			throws AppException, RemoteException {
		try {
			Object[] os = new Object[1];
			os[0] = connection;
			return (List) invoke(
					"getUserAcclPlugTabCapsules(Lcom.solbevex.core.server.RemoteServerConnection;)Ljava.util.List;",
					os);
		} catch (Throwable throwable) {
			if (throwable instanceof AppException)
				throw ((AppException) throwable);
			if (throwable instanceof RemoteException)
				throw ((RemoteException) throwable);
			if (throwable instanceof RuntimeException)
				throw ((RuntimeException) throwable);
			throw new UnexpectedException(throwable.getMessage(), throwable);
		}
	}

	/**
	 * Same one-argument pattern as getUserAcclPlugTabCapsules, returning a List.
	 */
	public List getAvailableProducts(RemoteServerConnection connection)
			throws AppException, RemoteException {
		try {
			Object[] os = new Object[1];
			os[0] = connection;
			return (List) invoke(
					"getAvailableProducts(Lcom.solbevex.core.server.RemoteServerConnection;)Ljava.util.List;",
					os);
		} catch (Throwable throwable) {
			if (throwable instanceof AppException)
				throw ((AppException) throwable);
			if (throwable instanceof RemoteException)
				throw ((RemoteException) throwable);
			if (throwable instanceof RuntimeException)
				throw ((RuntimeException) throwable);
			throw new UnexpectedException(throwable.getMessage(), throwable);
		}
	}

	/**
	 * Same three-argument, boolean-returning pattern as doesUserHaveLicense, with the same
	 * null-reply behaviour.
	 */
	public boolean isUserInSecurityGroup(RemoteServerConnection connection,
			Integer param1, List param2) throws AppException, RemoteException {
		try {
			Object[] os = new Object[3];
			os[0] = connection;
			os[1] = param1;
			os[2] = param2;
			return ((Boolean) invoke(
					"isUserInSecurityGroup(Lcom.solbevex.core.server.RemoteServerConnection;Ljava.lang.Integer;Ljava.util.List;)Z",
					os)).booleanValue();
		} catch (Throwable throwable) {
			if (throwable instanceof AppException)
				throw ((AppException) throwable);
			if (throwable instanceof RemoteException)
				throw ((RemoteException) throwable);
			if (throwable instanceof RuntimeException)
				throw ((RuntimeException) throwable);
			throw new UnexpectedException(throwable.getMessage(), throwable);
		}
	}

	/**
	 * Unlike the other methods, the connection comes last here. The array follows the parameter
	 * list, so os[3] holds the connection and the signature lists its type last.
	 */
	public DataBeanReturnPacket updatePassword(User param1, String param2,
			String param3, RemoteServerConnection connection)
			throws AppException, RemoteException {
		try {
			Object[] os = new Object[4];
			os[0] = param1;
			os[1] = param2;
			os[2] = param3;
			os[3] = connection;
			return (DataBeanReturnPacket) invoke(
					"updatePassword(Lcom.solbevex.sc.bean.User;Ljava.lang.String;&1;Lcom.solbevex.core.server.RemoteServerConnection;)Lcom.solbevex.core.arch.DataBeanReturnPacket;",
					os);
		} catch (Throwable throwable) {
			if (throwable instanceof AppException)
				throw ((AppException) throwable);
			if (throwable instanceof RemoteException)
				throw ((RemoteException) throwable);
			if (throwable instanceof RuntimeException)
				throw ((RuntimeException) throwable);
			throw new UnexpectedException(throwable.getMessage(), throwable);
		}
	}

	/**
	 * Forwards the connection and a String and expects a List.
	 */
	public List getUserNames(RemoteServerConnection connection, String param1)
			throws AppException, RemoteException {
		try {
			Object[] os = new Object[2];
			os[0] = connection;
			os[1] = param1;
			return (List) invoke(
					"getUserNames(Lcom.solbevex.core.server.RemoteServerConnection;Ljava.lang.String;)Ljava.util.List;",
					os);
		} catch (Throwable throwable) {
			if (throwable instanceof AppException)
				throw ((AppException) throwable);
			if (throwable instanceof RemoteException)
				throw ((RemoteException) throwable);
			if (throwable instanceof RuntimeException)
				throw ((RuntimeException) throwable);
			throw new UnexpectedException(throwable.getMessage(), throwable);
		}
	}

	/**
	 * Same three-argument, boolean-returning pattern as doesUserHaveLicense and
	 * isUserInSecurityGroup.
	 */
	public boolean doesUserHaveAccessGrant(RemoteServerConnection connection,
			Integer param1, List param2) throws AppException, RemoteException {
		try {
			Object[] os = new Object[3];
			os[0] = connection;
			os[1] = param1;
			os[2] = param2;
			return ((Boolean) invoke(
					"doesUserHaveAccessGrant(Lcom.solbevex.core.server.RemoteServerConnection;Ljava.lang.Integer;Ljava.util.List;)Z",
					os)).booleanValue();
		} catch (Throwable throwable) {
			if (throwable instanceof AppException)
				throw ((AppException) throwable);
			if (throwable instanceof RemoteException)
				throw ((RemoteException) throwable);
			if (throwable instanceof RuntimeException)
				throw ((RuntimeException) throwable);
			throw new UnexpectedException(throwable.getMessage(), throwable);
		}
	}
}
