/*
 * A client-side proxy for the calendar adapter's remote methods. Each method packs its parameters
 * into an Object array in declaration order and calls the inherited invoke with a signature string
 * that picks the remote method, then casts the result. RemoteException and AppException are
 * rethrown as they are, and so is any other RuntimeException. Every other Throwable, including
 * checked exceptions and Errors, is wrapped in UnexpectedException with its message and cause.
 */
package com.solbevex.core.cal.server;

import com.solbevex.core.arch.RemoteParentDBAdapter;
import com.solbevex.rmi.RemoteStub;

public class CalendarDBAdapterImpl_Stub extends RemoteStub implements RemoteParentDBAdapter
{
    /**
     * Fixed so that serialized stubs stay compatible while the class is unchanged.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Sends the object, batch transaction and connection, and returns the DataPacket the remote
     * side produces.
     */
    public com.solbevex.core.arch.DataPacket saveWrapper(com.solbevex.core.arch.BizObject object, com.solbevex.core.arch.RemoteBatchTransaction transaction, com.solbevex.core.server.RemoteServerConnection connection) throws com.solbevex.rmi.RemoteException, com.solbevex.core.server.AppException
    {
        try
        {
            // The array order must match the parameter order written in the signature string.
            Object[] args = new Object[3];
            args[0] = object;
            args[1] = transaction;
            args[2] = connection;
            // The signature string must change together with the parameter list, or the call will
            // name a different method.
            return ((com.solbevex.core.arch.DataPacket) invoke("saveWrapper(Lcom.solbevex.core.arch.BizObject;Lcom.solbevex.core.arch.RemoteBatchTransaction;Lcom.solbevex.core.server.RemoteServerConnection;)Lcom.solbevex.core.arch.DataPacket;", args));
        }
        catch (com.solbevex.rmi.RemoteException e)
        {
            throw e;
        }
        catch (com.solbevex.core.server.AppException e)
        {
            throw e;
        }
        catch (java.lang.Throwable e)
        {
            // For example, an IllegalStateException reaches the caller unchanged, while an
            // IOException or an OutOfMemoryError arrives wrapped.
            if (e instanceof java.lang.RuntimeException)
            {
                throw (java.lang.RuntimeException) e;
            }
            throw new com.solbevex.rmi.UnexpectedException(e.getMessage(), e);
        }
    }

    /**
     * Nothing comes back; a normal return only means invoke raised no exception.
     */
    public void flushCache(java.lang.Integer[] keys) throws com.solbevex.rmi.RemoteException, com.solbevex.core.server.AppException
    {
        try
        {
            Object[] args = new Object[1];
            args[0] = keys;
            invoke("flushCache([Ljava.lang.Integer;)V", args);
            return;
        }
        catch (com.solbevex.rmi.RemoteException e)
        {
            throw e;
        }
        catch (com.solbevex.core.server.AppException e)
        {
            throw e;
        }
        catch (java.lang.Throwable e)
        {
            if (e instanceof java.lang.RuntimeException)
            {
                throw (java.lang.RuntimeException) e;
            }
            throw new com.solbevex.rmi.UnexpectedException(e.getMessage(), e);
        }
    }

    /**
     * This overload and the next differ only in their second parameter, and their signature
     * strings are what tell them apart.
     */
    public com.solbevex.core.arch.BizObject[] loadWrapper(java.lang.Integer[] keys, com.solbevex.core.arch.LoaderContext context) throws com.solbevex.rmi.RemoteException, com.solbevex.core.server.AppException
    {
        try
        {
            Object[] args = new Object[2];
            args[0] = keys;
            args[1] = context;
            return ((com.solbevex.core.arch.BizObject[]) invoke("loadWrapper([Ljava.lang.Integer;Lcom.solbevex.core.arch.LoaderContext;)[Lcom.solbevex.core.arch.BizObject;", args));
        }
        catch (com.solbevex.rmi.RemoteException e)
        {
            throw e;
        }
        catch (com.solbevex.core.server.AppException e)
        {
            throw e;
        }
        catch (java.lang.Throwable e)
        {
            if (e instanceof java.lang.RuntimeException)
            {
                throw (java.lang.RuntimeException) e;
            }
            throw new com.solbevex.rmi.UnexpectedException(e.getMessage(), e);
        }
    }

    /**
     * Takes a remote connection in place of a loader context.
     */
    public com.solbevex.core.arch.BizObject[] loadWrapper(java.lang.Integer[] keys, com.solbevex.core.server.RemoteServerConnection connection) throws com.solbevex.rmi.RemoteException, com.solbevex.core.server.AppException
    {
        try
        {
            Object[] args = new Object[2];
            args[0] = keys;
            args[1] = connection;
            return ((com.solbevex.core.arch.BizObject[]) invoke("loadWrapper([Ljava.lang.Integer;Lcom.solbevex.core.server.RemoteServerConnection;)[Lcom.solbevex.core.arch.BizObject;", args));
        }
        catch (com.solbevex.rmi.RemoteException e)
        {
            throw e;
        }
        catch (com.solbevex.core.server.AppException e)
        {
            throw e;
        }
        catch (java.lang.Throwable e)
        {
            if (e instanceof java.lang.RuntimeException)
            {
                throw (java.lang.RuntimeException) e;
            }
            throw new com.solbevex.rmi.UnexpectedException(e.getMessage(), e);
        }
    }

    /**
     * The info object is passed through as it is; the server-side copy expects it to be a Map.
     */
    public com.solbevex.core.arch.BizObject copyWrapper(java.lang.Integer key, java.lang.Object info, com.solbevex.core.server.RemoteServerConnection connection) throws com.solbevex.rmi.RemoteException, com.solbevex.core.server.AppException
    {
        try
        {
            Object[] args = new Object[3];
            args[0] = key;
            args[1] = info;
            args[2] = connection;
            return ((com.solbevex.core.arch.BizObject) invoke("copyWrapper(Ljava.lang.Integer;Ljava.lang.Object;Lcom.solbevex.core.server.RemoteServerConnection;)Lcom.solbevex.core.arch.BizObject;", args));
        }
        catch (com.solbevex.rmi.RemoteException e)
        {
            throw e;
        }
        catch (com.solbevex.core.server.AppException e)
        {
            throw e;
        }
        catch (java.lang.Throwable e)
        {
            if (e instanceof java.lang.RuntimeException)
            {
                throw (java.lang.RuntimeException) e;
            }
            throw new com.solbevex.rmi.UnexpectedException(e.getMessage(), e);
        }
    }

    /**
     * All five arguments, including the bean class and both the transaction context and batch
     * transaction, are packed in declaration order.
     */
    public void deleteWrapper(java.lang.Class beanClass, java.lang.Integer[] keys, com.solbevex.core.server.RemoteServerConnection connection, com.solbevex.core.arch.TransactionContext context, com.solbevex.core.arch.RemoteBatchTransaction transaction) throws com.solbevex.rmi.RemoteException, com.solbevex.core.server.AppException
    {
        try
        {
            Object[] args = new Object[5];
            args[0] = beanClass;
            args[1] = keys;
            args[2] = connection;
            args[3] = context;
            args[4] = transaction;
            // Nothing comes back; a normal return only means no exception was raised.
            invoke("deleteWrapper(Ljava.lang.Class;[Ljava.lang.Integer;Lcom.solbevex.core.server.RemoteServerConnection;Lcom.solbevex.core.arch.TransactionContext;Lcom.solbevex.core.arch.RemoteBatchTransaction;)V", args);
            return;
        }
        catch (com.solbevex.rmi.RemoteException e)
        {
            throw e;
        }
        catch (com.solbevex.core.server.AppException e)
        {
            throw e;
        }
        catch (java.lang.Throwable e)
        {
            if (e instanceof java.lang.RuntimeException)
            {
                throw (java.lang.RuntimeException) e;
            }
            throw new com.solbevex.rmi.UnexpectedException(e.getMessage(), e);
        }
    }
}
