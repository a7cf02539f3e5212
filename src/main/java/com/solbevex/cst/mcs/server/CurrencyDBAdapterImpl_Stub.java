/*
 * Client-side proxy for the currency parent adapter, built like the other stubs: arguments go into
 * an Object array, a signature string picks the remote method, and the reply from the inherited
 * invoke is cast to the return type. The two loadWrapper overloads differ only in their second
 * parameter, a LoaderContext or a RemoteServerConnection, and are told apart by the type written
 * into the string each one sends. All methods share one failure mapping: RemoteException and
 * AppException pass through, other unchecked exceptions are rethrown, and the rest is wrapped in
 * UnexpectedException.
 */
package com.solbevex.cst.mcs.server;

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

public class CurrencyDBAdapterImpl_Stub extends RemoteStub
    implements RemoteParentDBAdapter
{

    public DataPacket saveWrapper(BizObject newInfo, RemoteBatchTransaction rbt, RemoteServerConnection rsc)
        throws RemoteException, AppException
    {
        try
        {
            // Argument order matches the signature string; newInfo, rbt and rsc are sent without
            // change.
            Object objArray[] = {
                newInfo, rbt, rsc
            };
            return (DataPacket)invoke("saveWrapper(Lcom.solbevex.core.arch.BizObject;Lcom.solbevex.core.arch.RemoteBatchTransaction;Lcom.solbevex.core.server.RemoteServerConnection;)Lcom.solbevex.core.arch.DataPacket;", objArray);
        }
        catch(RemoteException e)
        {
            throw e;
        }
        catch(AppException e)
        {
            throw e;
        }
        catch(Throwable t)
        {
            // Only Throwables outside the two declared types reach here; an Error, for example, is
            // not a RuntimeException and so gets wrapped.
            if(t instanceof RuntimeException)
                throw (RuntimeException)t;
            else
                throw new UnexpectedException(t.getMessage(), t);
        }
    }

    public void flushCache(Integer ids[])
        throws RemoteException, AppException
    {
        try
        {
            Object objArray[] = {
                ids
            };
            // Nothing is returned, so failures are the only outcome the caller sees.
            invoke("flushCache([Ljava.lang.Integer;)V", objArray);
        }
        catch(RemoteException e)
        {
            throw e;
        }
        catch(AppException e)
        {
            throw e;
        }
        catch(Throwable t)
        {
            if(t instanceof RuntimeException)
                throw (RuntimeException)t;
            else
                throw new UnexpectedException(t.getMessage(), t);
        }
    }

    /**
     * This overload carries a LoaderContext where the one below carries a server connection.
     */
    public BizObject[] loadWrapper(Integer ids[], LoaderContext userInfo)
        throws RemoteException, AppException
    {
        try
        {
            Object objArray[] = {
                ids, userInfo
            };
            // The LoaderContext type in this string is what separates this call from the overload
            // below that sends a RemoteServerConnection.
            return (BizObject[])invoke("loadWrapper([Ljava.lang.Integer;Lcom.solbevex.core.arch.LoaderContext;)[Lcom.solbevex.core.arch.BizObject;", objArray);
        }
        catch(RemoteException e)
        {
            throw e;
        }
        catch(AppException e)
        {
            throw e;
        }
        catch(Throwable t)
        {
            if(t instanceof RuntimeException)
                throw (RuntimeException)t;
            else
                throw new UnexpectedException(t.getMessage(), t);
        }
    }

    public BizObject[] loadWrapper(Integer ids[], RemoteServerConnection rsc)
        throws RemoteException, AppException
    {
        try
        {
            Object objArray[] = {
                ids, rsc
            };
            // Same method name as above; the distinct parameter type in the string keeps the two
            // overloads apart.
            return (BizObject[])invoke("loadWrapper([Ljava.lang.Integer;Lcom.solbevex.core.server.RemoteServerConnection;)[Lcom.solbevex.core.arch.BizObject;", objArray);
        }
        catch(RemoteException e)
        {
            throw e;
        }
        catch(AppException e)
        {
            throw e;
        }
        catch(Throwable t)
        {
            if(t instanceof RuntimeException)
                throw (RuntimeException)t;
            else
                throw new UnexpectedException(t.getMessage(), t);
        }
    }

    public BizObject copyWrapper(Integer targetID, Object userInfo, RemoteServerConnection rsc)
        throws RemoteException, AppException
    {
        try
        {
            Object objArray[] = {
                targetID, userInfo, rsc
            };
            // A reply that is not a BizObject fails the cast with ClassCastException, which the
            // RuntimeException branch rethrows unchanged.
            return (BizObject)invoke("copyWrapper(Ljava.lang.Integer;Ljava.lang.Object;Lcom.solbevex.core.server.RemoteServerConnection;)Lcom.solbevex.core.arch.BizObject;", objArray);
        }
        catch(RemoteException e)
        {
            throw e;
        }
        catch(AppException e)
        {
            throw e;
        }
        catch(Throwable t)
        {
            if(t instanceof RuntimeException)
                throw (RuntimeException)t;
            else
                throw new UnexpectedException(t.getMessage(), t);
        }
    }

    public void deleteWrapper(Class targetClass, Integer ids[], RemoteServerConnection rsc, TransactionContext txContext, RemoteBatchTransaction rbt)
        throws RemoteException, AppException
    {
        try
        {
            // Five values go in this order: target Class, IDs, server connection, transaction
            // context and batch transaction.
            Object objArray[] = {
                targetClass, ids, rsc, txContext, rbt
            };
            invoke("deleteWrapper(Ljava.lang.Class;[Ljava.lang.Integer;Lcom.solbevex.core.server.RemoteServerConnection;Lcom.solbevex.core.arch.TransactionContext;Lcom.solbevex.core.arch.RemoteBatchTransaction;)V", objArray);
        }
        catch(RemoteException e)
        {
            throw e;
        }
        catch(AppException e)
        {
            throw e;
        }
        catch(Throwable t)
        {
            if(t instanceof RuntimeException)
                throw (RuntimeException)t;
            else
                throw new UnexpectedException(t.getMessage(), t);
        }
    }

    private static final long serialVersionUID = 1L;
}
