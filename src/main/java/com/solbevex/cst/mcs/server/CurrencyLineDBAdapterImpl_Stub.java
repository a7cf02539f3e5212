/*
 * Proxy that satisfies RemoteDBAdapter by passing every call to RemoteStub.invoke, naming the
 * target method with a signature string and passing the arguments in an Object array. Every method
 * follows the same pattern: it packs its parameters in declared order, invokes, and casts any
 * result to its declared return type. RemoteException and AppException are rethrown unchanged and
 * other RuntimeExceptions pass through as they are. Any remaining Throwable is wrapped in
 * UnexpectedException. The class keeps no state of its own, so calls can be made in any order.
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

public class CurrencyLineDBAdapterImpl_Stub extends RemoteStub implements RemoteDBAdapter
{
    /**
     * Fixed serialization version for this proxy class.
     */
    private static final long serialVersionUID = 1;

    public DataPacket saveWrapper(BizObject object, RemoteBatchTransaction transaction, RemoteServerConnection connection)
    		throws RemoteException, AppException
	    {
        // Slots follow the parameter order written in the signature string below, so object goes
        // first and connection last.
        Object[] args = new Object[3];
        args[0] = object;
        args[1] = transaction;
        args[2] = connection;
        try
        {
            // The result is cast to DataPacket; a result of another type would raise
            // ClassCastException, which leaves through the RuntimeException branch below.
            return (DataPacket) invoke("saveWrapper(Lcom.solbevex.core.arch.BizObject;Lcom.solbevex.core.arch.RemoteBatchTransaction;Lcom.solbevex.core.server.RemoteServerConnection;)Lcom.solbevex.core.arch.DataPacket;", args);
        }
        catch(RemoteException remoteexception)
        {
            throw remoteexception;
        }
        catch(AppException appexception)
        {
            throw appexception;
        }
        catch(Throwable throwable)
        {
            // Unchecked exceptions are rethrown as they are because the method can only declare
            // RemoteException and AppException.
            if(throwable instanceof RuntimeException)
            {
                throw (RuntimeException)throwable;
            } else
            {
                // Any other checked Throwable is wrapped, keeping its message and holding it as
                // the cause, so callers see one unchecked-style remote failure type.
                throw new UnexpectedException(throwable.getMessage(), throwable);
            }
        }
	    }

    public void flushCache(Integer[] integers)
			    throws RemoteException, AppException
	    {
        // The whole Integer array travels as a single argument rather than being spread across
        // slots.
        Object[] args = new Object[1];
        args[0] = integers;
        try
        {
            // The signature ends in V, so invoke's result is ignored and the method simply returns
            // on success.
            invoke("flushCache([Ljava.lang.Integer;)V", args);
            return;
        }
        catch(RemoteException remoteexception)
        {
            throw remoteexception;
        }
        catch(AppException appexception)
        {
            throw appexception;
        }
        catch(Throwable throwable)
        {
            if(throwable instanceof RuntimeException)
            {
                throw (RuntimeException)throwable;
            } else
            {
                throw new UnexpectedException(throwable.getMessage(), throwable);
            }
        }
	    }

    public BizObject[] loadWrapper(Integer[] integers, RemoteServerConnection connection)
	    throws RemoteException, AppException
	    {
        Object[] args = new Object[2];
        args[0] = integers;
        args[1] = connection;
        try
        {
            // The cast is to an array type, so a single BizObject result would fail here rather
            // than be wrapped in an array.
            return (BizObject[])invoke("loadWrapper([Ljava.lang.Integer;Lcom.solbevex.core.server.RemoteServerConnection;)[Lcom.solbevex.core.arch.BizObject;", args);
        }
        catch(RemoteException remoteexception)
        {
            throw remoteexception;
        }
        catch(AppException appexception)
        {
            throw appexception;
        }
        catch(Throwable throwable)
        {
            if(throwable instanceof RuntimeException)
            {
                throw (RuntimeException)throwable;
            } else
            {
                throw new UnexpectedException(throwable.getMessage(), throwable);
            }
        }
	    }

    public BizObject copyWrapper(Integer integer, Object o, RemoteServerConnection connection)
      throws RemoteException, AppException
	    {
        // o is typed Object, so any value can fill the second slot.
        Object[] args = new Object[3];
        args[0] = integer;
        args[1] = o;
        args[2] = connection;
        try
        {
            return (BizObject)invoke("copyWrapper(Ljava.lang.Integer;Ljava.lang.Object;Lcom.solbevex.core.server.RemoteServerConnection;)Lcom.solbevex.core.arch.BizObject;", args);
        }
        catch(RemoteException remoteexception)
        {
            throw remoteexception;
        }
        catch(AppException appexception)
        {
            throw appexception;
        }
        catch(Throwable throwable)
        {
            if(throwable instanceof RuntimeException)
            {
                throw (RuntimeException)throwable;
            } else
            {
                throw new UnexpectedException(throwable.getMessage(), throwable);
            }
        }
	    }

    public void deleteWrapper(Class c, Integer[] integers, RemoteServerConnection connection, TransactionContext context, RemoteBatchTransaction transaction)
									    throws RemoteException, AppException
	    {
        // Five slots in the same order as the signature: class, id array, connection, context,
        // batch transaction.
        Object[] args = new Object[5];
        args[0] = c;
        args[1] = integers;
        args[2] = connection;
        args[3] = context;
        args[4] = transaction;
        try
        {
            // Nothing is returned; success is shown only by the absence of an exception.
            invoke("deleteWrapper(Ljava.lang.Class;[Ljava.lang.Integer;Lcom.solbevex.core.server.RemoteServerConnection;Lcom.solbevex.core.arch.TransactionContext;Lcom.solbevex.core.arch.RemoteBatchTransaction;)V", args);
            return;
        }
        catch(RemoteException remoteexception)
        {
            throw remoteexception;
        }
        catch(AppException appexception)
        {
            throw appexception;
        }
        catch(Throwable throwable)
        {
            if(throwable instanceof RuntimeException)
            {
                throw (RuntimeException)throwable;
            } else
            {
                throw new UnexpectedException(throwable.getMessage(), throwable);
            }
        }
	    }

}
