/*
 * Client-side proxy for the browse agent: each method packs its arguments into an Object array,
 * hands them with a signature string to the inherited invoke, and casts the returned Object to the
 * declared result. All six methods share one exception policy, passing AppException,
 * RemoteException and unchecked exceptions through and wrapping anything else. The stub holds no
 * state of its own beyond what RemoteStub provides.
 */
package com.solbevex.src.server;

import com.solbevex.core.server.AppException;
import com.solbevex.core.server.RemoteServerConnection;
import com.solbevex.rmi.RemoteException;
import com.solbevex.rmi.RemoteStub;
import com.solbevex.rmi.UnexpectedException;
import com.solbevex.src.security.UserCredentials;

import java.util.List;

public class ITGBrowseAgentImpl_Stub extends RemoteStub implements RemoteITGBrowseAgent {

    private static final long serialVersionUID = 1L;

    public List loadTopLevelCategories(RemoteServerConnection con, UserCredentials uc, Integer catID) throws AppException, RemoteException {
        try {
            // Argument order in the array must match the parameter order named in the signature
            // string.
            Object[] args = { con, uc, catID };
            // The signature string encodes the method name, parameter types and return type in
            // descriptor form with dots, so a change to the Java signature needs the same change
            // here. If the call returns something other than a List, the cast throws
            // ClassCastException, which the RuntimeException branch rethrows.
            return (List) invoke(
                "loadTopLevelCategories(Lcom.solbevex.core.server.RemoteServerConnection;Lcom.solbevex.src.security.UserCredentials;Ljava.lang.Integer;)Ljava.util.List;",
                args);
        } catch (AppException e) {
            // Application errors from the remote side reach the caller unchanged.
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (Throwable e) {
            // Unchecked exceptions, including a failed result cast, are rethrown as they are.
            if (e instanceof RuntimeException)
                throw (RuntimeException) e;
            // Only checked exceptions outside the declared throws clause, and Errors, end up here,
            // wrapped with their message and cause.
            throw new UnexpectedException(e.getMessage(), e);
        }
    }

    public List loadChildCategories(RemoteServerConnection con, UserCredentials uc, Integer catID) throws AppException, RemoteException {
        try {
            Object[] args = { con, uc, catID };
            return (List) invoke(
                "loadChildCategories(Lcom.solbevex.core.server.RemoteServerConnection;Lcom.solbevex.src.security.UserCredentials;Ljava.lang.Integer;)Ljava.util.List;",
                args);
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

    public List loadServiceItems(RemoteServerConnection con, UserCredentials uc, Integer catID) throws AppException, RemoteException {
        try {
            Object[] args = { con, uc, catID };
            return (List) invoke(
                "loadServiceItems(Lcom.solbevex.core.server.RemoteServerConnection;Lcom.solbevex.src.security.UserCredentials;Ljava.lang.Integer;)Ljava.util.List;",
                args);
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

    public boolean checkAccess(RemoteServerConnection con, int entityType, int entityID, UserCredentials uc) throws AppException, RemoteException {
        try {
            Object[] args = { con, new Integer(entityType), new Integer(entityID), uc };
            // invoke is expected to return a Boolean for the Z result; a null result would throw
            // NullPointerException on booleanValue.
            return ((Boolean) invoke("checkAccess(Lcom.solbevex.core.server.RemoteServerConnection;IILcom.solbevex.src.security.UserCredentials;)Z", args)).booleanValue();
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

    public List loadBundledItems(RemoteServerConnection con, UserCredentials uc, Integer catID) throws AppException, RemoteException {
        try {
            Object[] args = { con, uc, catID };
            return (List) invoke(
                "loadBundledItems(Lcom.solbevex.core.server.RemoteServerConnection;Lcom.solbevex.src.security.UserCredentials;Ljava.lang.Integer;)Ljava.util.List;",
                args);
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

    public List loadAllCatalogs(RemoteServerConnection con, UserCredentials uc) throws AppException, RemoteException {
        try {
            Object[] args = { con, uc };
            return (List) invoke(
                "loadAllCatalogs(Lcom.solbevex.core.server.RemoteServerConnection;Lcom.solbevex.src.security.UserCredentials;)Ljava.util.List;",
                args);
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
