/*
 * Client-side proxy for RemoteDBAdapter. Each method packs its arguments into an Object array in
 * declared order and hands it to the inherited invoke, together with a signature string that names
 * the target method. Results are cast back to the declared return type. Every method shares one
 * exception policy: RemoteException, AppException and any RuntimeException are rethrown unchanged.
 * Any other Throwable, Errors included, is wrapped in UnexpectedException with the original kept
 * as its cause, so callers only see the declared checked exceptions or unchecked ones.
 */
package com.solbevex.cst.mcs.server;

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

public class FXUpdateDBAdapterImpl_Stub extends RemoteStub implements RemoteDBAdapter
{
    /**
     * Fixed version id for Java serialization of this stub.
     */
    private static final long serialVersionUID = 1L;

    public FXUpdateDBAdapterImpl_Stub()
    {
    }

    /**
     * @see RemoteDBAdapter#saveWrapper(BizObject, RemoteBatchTransaction, RemoteServerConnection)
     */
    public DataPacket saveWrapper(BizObject object, RemoteBatchTransaction transaction, RemoteServerConnection connection) throws RemoteException, AppException
    {
        try
        {
            Object[] params = new Object[3];
            params[0] = object;
            params[1] = transaction;
            params[2] = connection;
            // The signature string lists parameter types in the same order as the params slots, so
            // the two must change together; a mismatch would name a different or nonexistent
            // remote method.
            return (DataPacket)invoke("saveWrapper(Lcom.solbevex.core.arch.BizObject;Lcom.solbevex.core.arch.RemoteBatchTransaction;Lcom.solbevex.core.server.RemoteServerConnection;)Lcom.solbevex.core.arch.DataPacket;", params);
        }
        catch(RemoteException e)
        {
            throw e;
        }
        catch(AppException e)
        {
            throw e;
        }
        catch(Throwable e)
        {
            // A checked Throwable outside the declared ones lands here and becomes
            // UnexpectedException, while unchecked exceptions, including a ClassCastException from
            // the cast above, pass through as they are.
            if(e instanceof RuntimeException)
                throw (RuntimeException)e;
            else
                throw new UnexpectedException(e.getMessage(), e);
        }
    }

    /**
     * @see RemoteDBAdapter#flushCache(Integer[])
     */
    public void flushCache(Integer ids[]) throws RemoteException, AppException
    {
        try
        {
            Object[] params = new Object[1];
            params[0] = ids;
            // Void remote call, so any value invoke returns is discarded.
            invoke("flushCache([Ljava.lang.Integer;)V", params);
        }
        catch(RemoteException e)
        {
            throw e;
        }
        catch(AppException e)
        {
            throw e;
        }
        catch(Throwable e)
        {
            if(e instanceof RuntimeException)
                throw (RuntimeException)e;
            else
                throw new UnexpectedException(e.getMessage(), e);
        }
    }

    /**
     * @see RemoteDBAdapter#loadWrapper(Integer[], RemoteServerConnection)
     */
    public BizObject[] loadWrapper(Integer ids[], RemoteServerConnection connection) throws RemoteException, AppException
    {
        try
        {
            Object[] params = new Object[2];
            params[0] = ids;
            params[1] = connection;
            // If the remote side returns something other than a BizObject array, the cast throws
            // ClassCastException, and the RuntimeException branch below rethrows it.
            return (BizObject[])invoke("loadWrapper([Ljava.lang.Integer;Lcom.solbevex.core.server.RemoteServerConnection;)[Lcom.solbevex.core.arch.BizObject;", params);
        }
        catch(RemoteException e)
        {
            throw e;
        }
        catch(AppException e)
        {
            throw e;
        }
        catch(Throwable e)
        {
            // Same policy as every other method: runtime exceptions keep their type, and
            // everything else is wrapped with its message and cause.
            if(e instanceof RuntimeException)
                throw (RuntimeException)e;
            else
                throw new UnexpectedException(e.getMessage(), e);
        }
    }

    /**
     * @see RemoteDBAdapter#copyWrapper(Integer, Object, RemoteServerConnection)
     */
    public BizObject copyWrapper(Integer id, Object newInfo, RemoteServerConnection connection) throws RemoteException, AppException
    {
        try
        {
            Object[] params = new Object[3];
            params[0] = id;
            params[1] = newInfo;
            params[2] = connection;
            // newInfo travels as an untyped Object in the second slot, between the id and the
            // connection.
            return (BizObject)invoke("copyWrapper(Ljava.lang.Integer;Ljava.lang.Object;Lcom.solbevex.core.server.RemoteServerConnection;)Lcom.solbevex.core.arch.BizObject;", params);
        }
        catch(RemoteException e)
        {
            throw e;
        }
        catch(AppException e)
        {
            throw e;
        }
        catch(Throwable e)
        {
            if(e instanceof RuntimeException)
                throw (RuntimeException)e;
            else
                throw new UnexpectedException(e.getMessage(), e);
        }
    }

    /**
     * @see RemoteDBAdapter#deleteWrapper(Class, Integer[], RemoteServerConnection, TransactionContext, RemoteBatchTransaction)
     */
    public void deleteWrapper(Class beanClass, Integer ids[], RemoteServerConnection connection, TransactionContext context, RemoteBatchTransaction transaction) throws RemoteException, AppException
    {
        try
        {
            Object[] params = new Object[5];
            params[0] = beanClass;
            params[1] = ids;
            params[2] = connection;
            params[3] = context;
            params[4] = transaction;
            // Five slots in the order of the signature: bean class, ids, connection, transaction
            // context and batch transaction.
            invoke("deleteWrapper(Ljava.lang.Class;[Ljava.lang.Integer;Lcom.solbevex.core.server.RemoteServerConnection;Lcom.solbevex.core.arch.TransactionContext;Lcom.solbevex.core.arch.RemoteBatchTransaction;)V", params);
        }
        catch(RemoteException e)
        {
            throw e;
        }
        catch(AppException e)
        {
            throw e;
        }
        catch(Throwable e)
        {
            // Rethrows runtime exceptions unchanged and wraps any other unexpected Throwable,
            // matching the stub's other methods.
            if(e instanceof RuntimeException)
                throw (RuntimeException)e;
            else
                throw new UnexpectedException(e.getMessage(), e);
        }
    }
}
