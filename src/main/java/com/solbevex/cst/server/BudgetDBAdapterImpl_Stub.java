/*
 * Forwards calls on the budget adapter's remote interface to the inherited invoke. Each method
 * packs its arguments into an Object array in declared order, passes it with a descriptor string
 * of the method's parameter and return types, and casts the result. RemoteException and
 * AppException are rethrown as they are, and other runtime exceptions are rethrown unchanged. Any
 * remaining throwable, including an Error, is wrapped in UnexpectedException. No state is kept
 * beyond what RemoteStub holds.
 */
package com.solbevex.cst.server;

import com.solbevex.core.arch.BizObject;
import com.solbevex.core.arch.DataPacket;
import com.solbevex.core.arch.LoaderContext;
import com.solbevex.core.arch.RemoteBatchTransaction;
import com.solbevex.core.arch.RemoteParentDBAdapter;
import com.solbevex.core.arch.TransactionContext;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.RemoteServerConnection;
import com.solbevex.rmi.RemoteException;
import com.solbevex.rmi.RemoteStub;
import com.solbevex.rmi.UnexpectedException;

public class BudgetDBAdapterImpl_Stub extends RemoteStub
        implements RemoteParentDBAdapter
{

    public BudgetDBAdapterImpl_Stub()
    {
    }

    /**
     * Sends the object to save, the batch transaction and the caller's connection, and returns the
     * DataPacket the remote side produces.
     */
    public DataPacket saveWrapper(BizObject object, RemoteBatchTransaction transaction, RemoteServerConnection connection)
            throws RemoteException, AppException
    {
        try
        {
            Object args[] = new Object[3];
            args[0] = object;
            args[1] = transaction;
            args[2] = connection;
            // The descriptor names the parameter and return types, so it has to change whenever
            // this method's signature changes.
            return (DataPacket)invoke("saveWrapper(Lcom.solbevex.core.arch.BizObject;Lcom.solbevex.core.arch.RemoteBatchTransaction;Lcom.solbevex.core.server.RemoteServerConnection;)Lcom.solbevex.core.arch.DataPacket;", args);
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
            // Only RuntimeException subclasses escape unwrapped; a checked exception or an Error
            // ends up inside UnexpectedException.
            if (e instanceof RuntimeException)
                throw (RuntimeException)e;
            else
                throw new UnexpectedException(e.getMessage(), e);
        }
    }

    /**
     * Sends the key array as one argument and returns nothing.
     */
    public void flushCache(Integer keys[])
            throws RemoteException, AppException
    {
        try
        {
            Object args[] = new Object[1];
            args[0] = keys;
            invoke("flushCache([Ljava.lang.Integer;)V", args);
            return;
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
            if (e instanceof RuntimeException)
                throw (RuntimeException)e;
            else
                throw new UnexpectedException(e.getMessage(), e);
        }
    }

    /**
     * Both overloads send the keys plus one context object. The descriptors tell them apart by
     * that second parameter's type, here LoaderContext.
     */
    public BizObject[] loadWrapper(Integer keys[], LoaderContext context)
            throws RemoteException, AppException
    {
        try
        {
            Object args[] = new Object[2];
            args[0] = keys;
            args[1] = context;
            return (BizObject[])invoke("loadWrapper([Ljava.lang.Integer;Lcom.solbevex.core.arch.LoaderContext;)[Lcom.solbevex.core.arch.BizObject;", args);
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
            if (e instanceof RuntimeException)
                throw (RuntimeException)e;
            else
                throw new UnexpectedException(e.getMessage(), e);
        }
    }

    /**
     * Same call as the overload above, with a RemoteServerConnection as the second parameter.
     */
    public BizObject[] loadWrapper(Integer keys[], RemoteServerConnection connection)
            throws RemoteException, AppException
    {
        try
        {
            Object args[] = new Object[2];
            args[0] = keys;
            args[1] = connection;
            return (BizObject[])invoke("loadWrapper([Ljava.lang.Integer;Lcom.solbevex.core.server.RemoteServerConnection;)[Lcom.solbevex.core.arch.BizObject;", args);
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
            if (e instanceof RuntimeException)
                throw (RuntimeException)e;
            else
                throw new UnexpectedException(e.getMessage(), e);
        }
    }

    /**
     * Sends the key, the new information and the connection, and returns the single copied object.
     */
    public BizObject copyWrapper(Integer key, Object newInfo, RemoteServerConnection connection)
            throws RemoteException, AppException
    {
        try
        {
            Object args[] = new Object[3];
            args[0] = key;
            args[1] = newInfo;
            args[2] = connection;
            return (BizObject)invoke("copyWrapper(Ljava.lang.Integer;Ljava.lang.Object;Lcom.solbevex.core.server.RemoteServerConnection;)Lcom.solbevex.core.arch.BizObject;", args);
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
            if (e instanceof RuntimeException)
                throw (RuntimeException)e;
            else
                throw new UnexpectedException(e.getMessage(), e);
        }
    }

    /**
     * Sends five arguments, in order: the bean class, the keys, the connection, the transaction
     * context and the batch transaction.
     */
    public void deleteWrapper(Class beanClass, Integer keys[], RemoteServerConnection connection, TransactionContext context, RemoteBatchTransaction transaction)
            throws RemoteException, AppException
    {
        try
        {
            Object args[] = new Object[5];
            args[0] = beanClass;
            args[1] = keys;
            args[2] = connection;
            args[3] = context;
            args[4] = transaction;
            invoke("deleteWrapper(Ljava.lang.Class;[Ljava.lang.Integer;Lcom.solbevex.core.server.RemoteServerConnection;Lcom.solbevex.core.arch.TransactionContext;Lcom.solbevex.core.arch.RemoteBatchTransaction;)V", args);
            return;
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
            if (e instanceof RuntimeException)
                throw (RuntimeException)e;
            else
                throw new UnexpectedException(e.getMessage(), e);
        }
    }

    /**
     * Fixed value, so serialization checks compare this number instead of one computed from the
     * class's shape.
     */
    private static final long serialVersionUID = 1L;
}
