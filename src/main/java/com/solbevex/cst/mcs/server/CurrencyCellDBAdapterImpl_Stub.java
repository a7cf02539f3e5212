/*
 * Client-side proxy for the currency-cell adapter. Each method packs its arguments into an Object
 * array in declaration order and passes that array to the inherited invoke, together with a string
 * naming the target method. It then casts the reply to the declared return type. Every method maps
 * failures the same way: RemoteException and AppException pass through unchanged, any other
 * RuntimeException is rethrown as is, and anything else, checked exceptions and Errors alike, is
 * wrapped in UnexpectedException with its message and cause.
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

public class CurrencyCellDBAdapterImpl_Stub extends RemoteStub
    implements RemoteDBAdapter
{

    public DataPacket saveWrapper(BizObject newInfo, RemoteBatchTransaction rbt, RemoteServerConnection rsc)
        throws RemoteException, AppException
    {
        try
        {
            // The order here follows the parameter order written in the signature string below.
            Object objArray[] = {
                newInfo, rbt, rsc
            };
            // The string spells the method name, parameter types and return type, so it must
            // change together with the parameter list and the cast.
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
            // Reached by everything except the two declared exceptions; unchecked exceptions keep
            // their type, while checked ones and Errors become UnexpectedException so the throws
            // clause still holds.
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
            // Void method: whatever invoke returns is ignored and only failures reach the caller.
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

    public BizObject[] loadWrapper(Integer ids[], RemoteServerConnection rsc)
        throws RemoteException, AppException
    {
        try
        {
            Object objArray[] = {
                ids, rsc
            };
            // A reply of another type fails this cast with ClassCastException, which is caught
            // below and rethrown unchanged by the RuntimeException branch.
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
            // Returns a single BizObject, not an array as loadWrapper does.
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

    public void deleteWrapper(Class targetClass, Integer objectIDs[], RemoteServerConnection rsc, TransactionContext txContext, RemoteBatchTransaction rbt)
        throws RemoteException, AppException
    {
        try
        {
            // The Class object itself is sent along with the IDs, the server connection and both
            // transaction objects, in this order.
            Object objArray[] = {
                targetClass, objectIDs, rsc, txContext, rbt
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

    /**
     * Fixed serialization version for the stub class.
     */
    private static final long serialVersionUID = 1L;
}
