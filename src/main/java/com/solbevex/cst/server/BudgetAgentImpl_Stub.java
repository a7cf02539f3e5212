/*
 * Client-side proxy for RemoteBudgetAgent. Each method packs its arguments into an Object array in
 * parameter order, boxing int values as Integer, and passes them to the inherited invoke with a
 * string naming the remote method and its parameter and return types. The reply is cast to the
 * declared return type, and boolean replies are unboxed. Every method sorts errors the same way:
 * declared exceptions are rethrown as they are, RuntimeExceptions pass through, and any other
 * Throwable is wrapped in UnexpectedException with its message and cause.
 */
package com.solbevex.cst.server;

import com.solbevex.core.db.LockException;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.RemoteServerConnection;
import com.solbevex.core.util.CodeString;
import com.solbevex.cst.bean.Budget;
import com.solbevex.cst.capsule.BudgetLinkedEntityCapsule;
import com.solbevex.rmi.RemoteException;
import com.solbevex.rmi.RemoteStub;
import com.solbevex.rmi.UnexpectedException;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class BudgetAgentImpl_Stub extends RemoteStub implements RemoteBudgetAgent {
    /**
     * Fixes the serialization version, so stubs serialized by one build still deserialize after
     * compatible changes to the class.
     */
    private static final long serialVersionUID = 1L;

    /**
     * A null reply would fail at booleanValue with NullPointerException, and a reply of another
     * type would fail with ClassCastException; both are RuntimeExceptions and leave through the
     * last catch unchanged.
     */
    public boolean canDeleteBudget(Integer budgetId, RemoteServerConnection connection) throws AppException, RemoteException {
        try {
            Object[] args = new Object[2];
            args[0] = budgetId;
            args[1] = connection;
            // The key carries the method name plus JVM-style type descriptors with dotted class
            // names; Z denotes the boolean return.
            return ((Boolean)invoke("canDeleteBudget(Ljava.lang.Integer;Lcom.solbevex.core.server.RemoteServerConnection;)Z", args)).booleanValue();
        } catch (AppException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (Throwable t) {
            // Reached by anything that is not declared: RuntimeExceptions keep their type, while
            // checked exceptions and Errors are wrapped in UnexpectedException.
            if (t instanceof RuntimeException)
                throw (RuntimeException)t;
            else
                throw new UnexpectedException(t.getMessage(), t);
        }
    }

    /**
     * Uses the same calling pattern as canDeleteBudget; only the method name in the key differs.
     */
    public boolean canViewBudget(Integer budgetId, RemoteServerConnection connection) throws AppException, RemoteException {
        try {
            Object[] args = new Object[2];
            args[0] = budgetId;
            args[1] = connection;
            return ((Boolean)invoke("canViewBudget(Ljava.lang.Integer;Lcom.solbevex.core.server.RemoteServerConnection;)Z", args)).booleanValue();
        } catch (AppException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (Throwable t) {
            if (t instanceof RuntimeException)
                throw (RuntimeException)t;
            else
                throw new UnexpectedException(t.getMessage(), t);
        }
    }

    /**
     * The reply is an untyped Object array, marked by the descriptor [Ljava.lang.Object;, and its
     * contents are not checked here.
     */
    public Object[] getPFMRequestForProjectPlanBudget(Integer budgetId, RemoteServerConnection connection) throws AppException, RemoteException {
        try {
            Object[] args = new Object[2];
            args[0] = budgetId;
            args[1] = connection;
            return (Object[])invoke("getPFMRequestForProjectPlanBudget(Ljava.lang.Integer;Lcom.solbevex.core.server.RemoteServerConnection;)[Ljava.lang.Object;", args);
        } catch (AppException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (Throwable t) {
            if (t instanceof RuntimeException)
                throw (RuntimeException)t;
            else
                throw new UnexpectedException(t.getMessage(), t);
        }
    }

    public BudgetLinkedEntityCapsule getBudgetLinkInfo(int budgetId, RemoteServerConnection connection) throws AppException, RemoteException {
        try {
            Object[] args = new Object[2];
            args[0] = new Integer(budgetId);
            args[1] = connection;
            return (BudgetLinkedEntityCapsule)invoke("getBudgetLinkInfo(ILcom.solbevex.core.server.RemoteServerConnection;)Lcom.solbevex.cst.capsule.BudgetLinkedEntityCapsule;", args);
        } catch (AppException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (Throwable t) {
            if (t instanceof RuntimeException)
                throw (RuntimeException)t;
            else
                throw new UnexpectedException(t.getMessage(), t);
        }
    }

    /**
     * Shares the argument order of the adapter's saveBudgetAccess, with the connection in place of
     * a ConnectionHolder. LockException gets its own catch so a row-lock conflict reaches the
     * caller as itself rather than through the final catch. V marks the void return, so any reply
     * is ignored.
     */
    public void saveBudgetAccess(Collection accessCaps, Integer budgetId, Timestamp timestamp, String budgetName, RemoteServerConnection connection) throws AppException, LockException, RemoteException {
        try {
            Object[] args = new Object[5];
            args[0] = accessCaps;
            args[1] = budgetId;
            args[2] = timestamp;
            args[3] = budgetName;
            args[4] = connection;
            invoke("saveBudgetAccess(Ljava.util.Collection;Ljava.lang.Integer;Ljava.sql.Timestamp;Ljava.lang.String;Lcom.solbevex.core.server.RemoteServerConnection;)V", args);
        } catch (AppException e) {
            throw e;
        } catch (LockException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (Throwable t) {
            if (t instanceof RuntimeException)
                throw (RuntimeException)t;
            else
                throw new UnexpectedException(t.getMessage(), t);
        }
    }

    /**
     * Sends the whole Budget bean rather than an id; the reply is cast to List with no check on
     * its elements.
     */
    public List getUpdatedPFMEntities(Budget budget, RemoteServerConnection connection) throws AppException, RemoteException {
        try {
            Object[] args = new Object[2];
            args[0] = budget;
            args[1] = connection;
            return (List)invoke("getUpdatedPFMEntities(Lcom.solbevex.cst.bean.Budget;Lcom.solbevex.core.server.RemoteServerConnection;)Ljava.util.List;", args);
        } catch (AppException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (Throwable t) {
            if (t instanceof RuntimeException)
                throw (RuntimeException)t;
            else
                throw new UnexpectedException(t.getMessage(), t);
        }
    }

    /**
     * Both ints are boxed in declared order, budgetId then versionId, matching the II in the key.
     */
    public BudgetLinkedEntityCapsule getLinkedActiveBudgetInfo(int budgetId, int versionId, RemoteServerConnection connection) throws AppException, RemoteException {
        try {
            Object[] args = new Object[3];
            args[0] = new Integer(budgetId);
            args[1] = new Integer(versionId);
            args[2] = connection;
            return (BudgetLinkedEntityCapsule)invoke("getLinkedActiveBudgetInfo(IILcom.solbevex.core.server.RemoteServerConnection;)Lcom.solbevex.cst.capsule.BudgetLinkedEntityCapsule;", args);
        } catch (AppException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (Throwable t) {
            if (t instanceof RuntimeException)
                throw (RuntimeException)t;
            else
                throw new UnexpectedException(t.getMessage(), t);
        }
    }

    /**
     * Follows the same pattern as canDeleteBudget, so the same null and type failures apply to the
     * reply.
     */
    public boolean canEditBudgetLink(Integer budgetId, RemoteServerConnection connection) throws AppException, RemoteException {
        try {
            Object[] args = new Object[2];
            args[0] = budgetId;
            args[1] = connection;
            return ((Boolean)invoke("canEditBudgetLink(Ljava.lang.Integer;Lcom.solbevex.core.server.RemoteServerConnection;)Z", args)).booleanValue();
        } catch (AppException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (Throwable t) {
            if (t instanceof RuntimeException)
                throw (RuntimeException)t;
            else
                throw new UnexpectedException(t.getMessage(), t);
        }
    }

    /**
     * The connection comes first and the list second here, so args keeps that order, unlike the
     * methods that take the connection last.
     */
    public List removePFMFieldGroupLink(RemoteServerConnection connection, List list) throws AppException, RemoteException {
        try {
            Object[] args = new Object[2];
            args[0] = connection;
            args[1] = list;
            return (List)invoke("removePFMFieldGroupLink(Lcom.solbevex.core.server.RemoteServerConnection;Ljava.util.List;)&1;", args);
        } catch (AppException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (Throwable t) {
            if (t instanceof RuntimeException)
                throw (RuntimeException)t;
            else
                throw new UnexpectedException(t.getMessage(), t);
        }
    }

    /**
     * Passes the name first and the connection second; the reply is cast to String, so a null
     * reply is returned as null.
     */
    public String getNextAvailableName(String name, RemoteServerConnection connection) throws AppException, RemoteException {
        try {
            Object[] args = new Object[2];
            args[0] = name;
            args[1] = connection;
            return (String)invoke("getNextAvailableName(Ljava.lang.String;Lcom.solbevex.core.server.RemoteServerConnection;)&0;", args);
        } catch (AppException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (Throwable t) {
            if (t instanceof RuntimeException)
                throw (RuntimeException)t;
            else
                throw new UnexpectedException(t.getMessage(), t);
        }
    }

    /**
     * Has the same parameter list and ArrayList return as the adapter's static loadFullAccess.
     */
    public ArrayList loadFullAccess(Integer budgetId, RemoteServerConnection connection) throws AppException, RemoteException {
        try {
            Object[] args = new Object[2];
            args[0] = budgetId;
            args[1] = connection;
            return (ArrayList)invoke("loadFullAccess(Ljava.lang.Integer;Lcom.solbevex.core.server.RemoteServerConnection;)Ljava.util.ArrayList;", args);
        } catch (AppException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (Throwable t) {
            if (t instanceof RuntimeException)
                throw (RuntimeException)t;
            else
                throw new UnexpectedException(t.getMessage(), t);
        }
    }

    /**
     * The reply is cast to CodeString, and a null reply comes back as null.
     */
    public CodeString getLinkedPFMRequestForProjectPlanBudget(Integer budgetId, RemoteServerConnection connection) throws AppException, RemoteException {
        try {
            Object[] args = new Object[2];
            args[0] = budgetId;
            args[1] = connection;
            return (CodeString)invoke("getLinkedPFMRequestForProjectPlanBudget(Ljava.lang.Integer;Lcom.solbevex.core.server.RemoteServerConnection;)Lcom.solbevex.core.util.CodeString;", args);
        } catch (AppException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (Throwable t) {
            if (t instanceof RuntimeException)
                throw (RuntimeException)t;
            else
                throw new UnexpectedException(t.getMessage(), t);
        }
    }

    /**
     * The Boolean reply is unboxed as in canDeleteBudget, with the same failure on a null reply.
     */
    public boolean isBudgetExist(Integer budgetId, RemoteServerConnection connection) throws AppException, RemoteException {
        try {
            Object[] args = new Object[2];
            args[0] = budgetId;
            args[1] = connection;
            return ((Boolean)invoke("isBudgetExist(Ljava.lang.Integer;Lcom.solbevex.core.server.RemoteServerConnection;)Z", args)).booleanValue();
        } catch (AppException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (Throwable t) {
            if (t instanceof RuntimeException)
                throw (RuntimeException)t;
            else
                throw new UnexpectedException(t.getMessage(), t);
        }
    }

    /**
     * Passes the connection first and then the name, matching the order in the key.
     */
    public Budget getBudgetByName(RemoteServerConnection connection, String name) throws AppException, RemoteException {
        try {
            Object[] args = new Object[2];
            args[0] = connection;
            args[1] = name;
            return (Budget)invoke("getBudgetByName(Lcom.solbevex.core.server.RemoteServerConnection;Ljava.lang.String;)Lcom.solbevex.cst.bean.Budget;", args);
        } catch (AppException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (Throwable t) {
            if (t instanceof RuntimeException)
                throw (RuntimeException)t;
            else
                throw new UnexpectedException(t.getMessage(), t);
        }
    }

    /**
     * Boxes both int ids in order; the reply is an Object array whose layout is set by the remote
     * side.
     */
    public Object[] loadSimpleBudget(int budgetId, int versionId, RemoteServerConnection connection) throws AppException, RemoteException {
        try {
            Object[] args = new Object[3];
            args[0] = new Integer(budgetId);
            args[1] = new Integer(versionId);
            args[2] = connection;
            return (Object[])invoke("loadSimpleBudget(IILcom.solbevex.core.server.RemoteServerConnection;)[Ljava.lang.Object;", args);
        } catch (AppException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (Throwable t) {
            if (t instanceof RuntimeException)
                throw (RuntimeException)t;
            else
                throw new UnexpectedException(t.getMessage(), t);
        }
    }

}
