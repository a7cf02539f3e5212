/*
 * Client-side proxy for RemoteModuleAgent. Each method packs its arguments into an Object array in
 * parameter order and passes it to the inherited invoke, together with a text descriptor of the
 * method's name, parameter types and return type. The result is then cast back to the declared
 * return type. Every method applies the same exception rule: AppException, RemoteException and any
 * RuntimeException are rethrown unchanged. Any other Throwable, such as an Error or another
 * checked exception, is wrapped in UnexpectedException with its message and cause.
 */
package com.solbevex.dsh.server;

import com.solbevex.core.arch.QueryResult;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.RemoteServerConnection;
import com.solbevex.dsh.bean.UserPageTab;
import com.solbevex.rmi.RemoteException;
import com.solbevex.rmi.RemoteStub;
import com.solbevex.rmi.UnexpectedException;

public class ModuleAgentImpl_Stub extends RemoteStub implements RemoteModuleAgent {

    /**
     * A fixed serialVersionUID keeps the serialized class version the same across recompiles.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Sends connection, module id, sort column and sort order in that order; the server side
     * applies sortBy only when it passes its column-name check.
     */
    public QueryResult getModuleUsage(RemoteServerConnection connection, java.lang.Integer moduleId, java.lang.String sortBy, java.lang.String sortOrder) throws AppException, RemoteException {
        try {
            Object[] invokeParams0 = new Object[4];
            invokeParams0[0] = connection;
            invokeParams0[1] = moduleId;
            invokeParams0[2] = sortBy;
            invokeParams0[3] = sortOrder;
            return (QueryResult) this.invoke("getModuleUsage(Lcom.solbevex.core.server.RemoteServerConnection;Ljava.lang.Integer;Ljava.lang.String;&2;)Lcom.solbevex.core.arch.QueryResult;", invokeParams0);
        } catch (AppException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (Throwable e) {
            // Runtime exceptions pass through unwrapped; only checked throwables and Errors reach
            // UnexpectedException.
            if (e instanceof RuntimeException)
                throw (RuntimeException) e;
            throw new UnexpectedException(e.getMessage(), e);
        }
    }

    /**
     * Takes only the connection, so the argument array has one slot.
     */
    public Integer getDefaultDashboardModuleId(RemoteServerConnection connection) throws AppException, RemoteException {
        try {
            Object[] invokeParams0 = new Object[1];
            invokeParams0[0] = connection;
            return (Integer) this.invoke("getDefaultDashboardModuleId(Lcom.solbevex.core.server.RemoteServerConnection;)Ljava.lang.Integer;", invokeParams0);
        } catch (AppException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (Throwable e) {
            if (e instanceof RuntimeException)
                throw (RuntimeException) e;
            throw new UnexpectedException(e.getMessage(), e);
        }
    }

    /**
     * The search packet travels whole; its parameter map is read on the server.
     */
    public QueryResult search(RemoteServerConnection connection, com.solbevex.core.packet.SearchPacket packet) throws AppException, RemoteException {
        try {
            Object[] invokeParams0 = new Object[2];
            invokeParams0[0] = connection;
            invokeParams0[1] = packet;
            return (QueryResult) this.invoke("search(Lcom.solbevex.core.server.RemoteServerConnection;Lcom.solbevex.core.packet.SearchPacket;)Lcom.solbevex.core.arch.QueryResult;", invokeParams0);
        } catch (AppException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (Throwable e) {
            if (e instanceof RuntimeException)
                throw (RuntimeException) e;
            throw new UnexpectedException(e.getMessage(), e);
        }
    }

    /**
     * The cast to UserPageTab sits inside the try, so a result of another type raises
     * ClassCastException, which the RuntimeException branch rethrows unchanged.
     */
    public UserPageTab loadUserPageTabById(RemoteServerConnection connection, java.lang.Integer userPageTabId) throws AppException, RemoteException {
        try {
            Object[] invokeParams0 = new Object[2];
            invokeParams0[0] = connection;
            invokeParams0[1] = userPageTabId;
            return (UserPageTab) this.invoke("loadUserPageTabById(Lcom.solbevex.core.server.RemoteServerConnection;Ljava.lang.Integer;)Lcom.solbevex.dsh.bean.UserPageTab;", invokeParams0);
        } catch (AppException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (Throwable e) {
            if (e instanceof RuntimeException)
                throw (RuntimeException) e;
            throw new UnexpectedException(e.getMessage(), e);
        }
    }

    /**
     * The cast result is the count of distinct users for the module.
     */
    public Integer getModuleUsageNumUsers(RemoteServerConnection connection, Integer moduleId) throws AppException, RemoteException {
        try {
            Object[] invokeParams0 = new Object[2];
            invokeParams0[0] = connection;
            invokeParams0[1] = moduleId;
            return (java.lang.Integer) this.invoke("getModuleUsageNumUsers(Lcom.solbevex.core.server.RemoteServerConnection;Ljava.lang.Integer;)&1;", invokeParams0);
        } catch (AppException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (Throwable e) {
            if (e instanceof RuntimeException)
                throw (RuntimeException) e;
            throw new UnexpectedException(e.getMessage(), e);
        }
    }

    /**
     * When the server finds no matching name it returns null, and the cast passes null through to
     * the caller.
     */
    public Integer checkForDuplicate(RemoteServerConnection connection, String moduleName) throws AppException, RemoteException {
        try {
            Object[] invokeParams0 = new Object[2];
            invokeParams0[0] = connection;
            invokeParams0[1] = moduleName;
            return (Integer) this.invoke("checkForDuplicate(Lcom.solbevex.core.server.RemoteServerConnection;Ljava.lang.String;)Ljava.lang.Integer;", invokeParams0);
        } catch (AppException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (Throwable e) {
            if (e instanceof RuntimeException)
                throw (RuntimeException) e;
            throw new UnexpectedException(e.getMessage(), e);
        }
    }
}
