/*
 * Client-side proxy for the org unit agent: each method packs its arguments into an Object array,
 * passes them with a method signature string to the inherited invoke call, and casts the returned
 * object to the declared type. RemoteException and AppException propagate unchanged, runtime
 * exceptions are rethrown as they are, and any other throwable is wrapped in UnexpectedException
 * with its message and cause.
 */
package com.solbevex.rsc.server;

import com.solbevex.core.packet.TreeNodePacket;
import com.solbevex.core.region.bean.Region;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.RemoteServerConnection;
import com.solbevex.core.util.CodeString;
import com.solbevex.rmi.RemoteException;
import com.solbevex.rmi.RemoteStub;
import com.solbevex.rmi.UnexpectedException;
import com.solbevex.rsc.bean.OrgUnit;

/**
 * remote stub procxy
 */
public class OrgUnitAgentImpl_Stub extends RemoteStub implements RemoteOrgUnitAgent {
	
	/**
	 * Fixed so the serialized form of the stub keeps the same version identifier across
	 * recompiles.
	 */
	private static final long serialVersionUID = 1L;

	public Region loadEffectiveRegion(RemoteServerConnection connection,OrgUnit unit) throws RemoteException, AppException {
		try {
			// The key string encodes both parameter types and the return type, so it has to be
			// updated whenever this method's signature changes.
			return (Region) invoke("loadEffectiveRegion(Lcom.solbevex.core.server.RemoteServerConnection;Lcom.solbevex.rsc.bean.OrgUnit;)Lcom.solbevex.core.region.bean.Region;", new Object[] {connection,unit});
		} catch (RemoteException e) {
			throw e;
		} catch (AppException e) {
			throw e;
		} catch (Throwable e) {
			// Errors and checked throwables other than the two declared exceptions reach this
			// point and end up wrapped, because they are not RuntimeExceptions.
			if (e instanceof RuntimeException)
				throw (RuntimeException) e;
			throw new UnexpectedException(e.getMessage(), e);
		}
	}

	public Region loadSystemRegion(RemoteServerConnection rsc) throws RemoteException, AppException {
		try {
			return (Region) invoke("loadSystemRegion(Lcom.solbevex.core.server.RemoteServerConnection;)Lcom.solbevex.core.region.bean.Region;", new Object[] {rsc});
		} catch (RemoteException e) {
			throw e;
		} catch (AppException e) {
			throw e;
		} catch (Throwable e) {
			if (e instanceof RuntimeException)
				throw (RuntimeException) e;
			throw new UnexpectedException(e.getMessage(), e);
		}
	}

	public TreeNodePacket loadOrgModelTree(RemoteServerConnection connection, boolean showOnlyEnabled) throws RemoteException, AppException {
		try {
			// The flag is boxed because the argument array holds only objects; the Z in the key
			// denotes the primitive boolean parameter.
			return (TreeNodePacket) invoke("loadOrgModelTree(Lcom.solbevex.core.server.RemoteServerConnection;Z)Lcom.solbevex.core.packet.TreeNodePacket;", new Object[] {connection, new Boolean(showOnlyEnabled)});
		} catch (RemoteException e) {
			throw e;
		} catch (AppException e) {
			throw e;
		} catch (Throwable e) {
			if (e instanceof RuntimeException)
				throw (RuntimeException) e;
			throw new UnexpectedException(e.getMessage(), e);
		}
	}

	public CodeString loadSystemRegionCS(RemoteServerConnection connection) throws RemoteException, AppException {
		try {
			return (CodeString) invoke("loadSystemRegionCS(Lcom.solbevex.core.server.RemoteServerConnection;)Lcom.solbevex.core.util.CodeString;", new Object[] {connection});
		} catch (RemoteException e) {
			throw e;
		} catch (AppException e) {
			throw e;
		} catch (Throwable e) {
			if (e instanceof RuntimeException)
				throw (RuntimeException) e;
			throw new UnexpectedException(e.getMessage(), e);
		}
	}
}
