/*
 * Client-side proxy for the program adapter. Each of its four methods passes a method descriptor
 * string and its arguments, as an Object array, to the inherited invoke, and casts the result to
 * the declared return type. Every method sorts exceptions the same way: RemoteException and
 * AppException propagate unchanged, runtime exceptions are rethrown as they are, and any other
 * throwable is wrapped in UnexpectedException with its message and cause.
 */
package com.solbevex.pmo.server;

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

public class ProgramDBAdapterImpl_Stub extends RemoteStub implements RemoteDBAdapter {
    private static final long serialVersionUID = 1L;
    
    /**
     * The descriptor lists the parameter types in the same order as the argument array (BizObject,
     * RemoteBatchTransaction, RemoteServerConnection), followed by the DataPacket return type.
     * Changing one without the other would name a different signature.
     */
    public DataPacket saveWrapper(BizObject obj, RemoteBatchTransaction txn, RemoteServerConnection srv) throws RemoteException, AppException {
        try {
            Object result = invoke("saveWrapper(Lcom.solbevex.core.arch.BizObject;Lcom.solbevex.core.arch.RemoteBatchTransaction;Lcom.solbevex.core.server.RemoteServerConnection;)Lcom.solbevex.core.arch.DataPacket;", new Object[]{ obj, txn, srv });
            return (DataPacket)result;
        } catch (RemoteException rex) {
            throw rex;
        } catch (AppException appex) {
            throw appex;
        } catch (Throwable throwable) {
            // Runtime exceptions are rethrown unwrapped. Anything else that reaches here,
            // including Errors and undeclared checked exceptions, becomes an UnexpectedException
            // carrying the original as its cause.
            if (throwable instanceof RuntimeException) throw (RuntimeException)throwable;
            throw new UnexpectedException(throwable.getMessage(), throwable);
        }
    }




    /**
     * The descriptor ends in V, so no result is read; the whole Integer array is sent as a single
     * argument.
     */
    public void flushCache(Integer[] entityName) throws RemoteException, AppException {
        try {
            invoke("flushCache([Ljava.lang.Integer;)V", new Object[]{ entityName });
        } catch (RemoteException rex) {
            throw rex;
        } catch (AppException appex) {
            throw appex;
        } catch (Throwable throwable) {
            if (throwable instanceof RuntimeException) throw (RuntimeException)throwable;
            throw new UnexpectedException(throwable.getMessage(), throwable);
        }
    }




    /**
     * If invoke returned something other than a BizObject array, the cast would raise
     * ClassCastException inside the try. The Throwable catch would then rethrow it as a
     * RuntimeException.
     */
    public BizObject[] loadWrapper(Integer[] id, RemoteServerConnection cx) throws RemoteException, AppException {
        try {
            Object result = invoke("loadWrapper([Ljava.lang.Integer;Lcom.solbevex.core.server.RemoteServerConnection;)[Lcom.solbevex.core.arch.BizObject;", new Object[]{ id, cx });
            return (BizObject[])result;
        } catch (RemoteException rex) {
            throw rex;
        } catch (AppException appex) {
            throw appex;
        } catch (Throwable throwable) {
            if (throwable instanceof RuntimeException) throw (RuntimeException)throwable;
            throw new UnexpectedException(throwable.getMessage(), throwable);
        }
    }




    /**
     * Sends id, newInfo and the connection in that order, matching the three parameter types in
     * the descriptor.
     */
    public BizObject copyWrapper(Integer id, Object newInfo, RemoteServerConnection cx) throws RemoteException, AppException {
        try {
            Object result = invoke("copyWrapper(Ljava.lang.Integer;Ljava.lang.Object;Lcom.solbevex.core.server.RemoteServerConnection;)Lcom.solbevex.core.arch.BizObject;", new Object[]{ id, newInfo, cx });
            return (BizObject)result;
        } catch (RemoteException rex) {
            throw rex;
        } catch (AppException appex) {
            throw appex;
        } catch (Throwable throwable) {
            if (throwable instanceof RuntimeException) throw (RuntimeException)throwable;
            throw new UnexpectedException(throwable.getMessage(), throwable);
        }
    }




    /**
     * Sends five arguments, with the business object's Class and the TransactionContext travelling
     * alongside the ids. The void descriptor means nothing is returned.
     */
    public void deleteWrapper(Class bizClass, Integer[] ids, RemoteServerConnection cx, TransactionContext data, RemoteBatchTransaction txn) throws RemoteException, AppException {
        try {
            invoke("deleteWrapper(Ljava.lang.Class;[Ljava.lang.Integer;Lcom.solbevex.core.server.RemoteServerConnection;Lcom.solbevex.core.arch.TransactionContext;Lcom.solbevex.core.arch.RemoteBatchTransaction;)V", new Object[]{ bizClass, ids, cx, data, txn });
        } catch (RemoteException rex) {
            throw rex;
        } catch (AppException appex) {
            throw appex;
        } catch (Throwable throwable) {
            if (throwable instanceof RuntimeException) throw (RuntimeException)throwable;
            throw new UnexpectedException(throwable.getMessage(), throwable);
        }
    }




}
