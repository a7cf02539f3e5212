/*
 * Client-side proxy for RemoteDBAdapter that forwards save, cache flush, load, copy and delete
 * requests for request header types through RemoteStub.invoke. Each method copies its parameters,
 * in order, into an Object array and passes it with a signature string naming the method, its
 * parameter types and its return type. Methods with a result cast invoke's return value. The void
 * methods ignore it. RemoteException and AppException are rethrown as is, runtime exceptions are
 * rethrown, and any other Throwable, Errors included, is wrapped in UnexpectedException with its
 * message and cause.
 */
package com.solbevex.crt.server;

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

public class RequestHeaderTypeDBAdapterImpl_Stub extends RemoteStub
implements RemoteDBAdapter
{

    public RequestHeaderTypeDBAdapterImpl_Stub()
    {
    }

    /**
     * Sends the object to save together with the batch transaction and connection, and returns the
     * DataPacket the remote side answers with.
     */
    public DataPacket saveWrapper(BizObject bo, RemoteBatchTransaction trans, RemoteServerConnection rsc)
        throws RemoteException, AppException
    {
        try
        {
            Object _args[] = new Object[3];
            _args[0] = bo;
            _args[1] = trans;
            _args[2] = rsc;
            Object _result = invoke("saveWrapper(Lcom.solbevex.core.arch.BizObject;Lcom.solbevex.core.arch.RemoteBatchTransaction;Lcom.solbevex.core.server.RemoteServerConnection;)Lcom.solbevex.core.arch.DataPacket;", _args);
            return (DataPacket)_result;
        }
        catch(RemoteException re)
        {
            throw re;
        }
        catch(AppException re)
        {
            throw re;
        }
        catch(Throwable re)
        {
            // Checked throwables outside the declared list cannot leave this method directly, so
            // they are wrapped here.
            if(re instanceof RuntimeException)
                throw (RuntimeException)re;
            else
                throw new UnexpectedException(re.getMessage(), re);
        }
    }

    /**
     * The invoke result is discarded because the remote method returns void.
     */
    public void flushCache(Integer ids[])
        throws RemoteException, AppException
    {
        try
        {
            Object _args[] = new Object[1];
            // The whole id array travels as one argument; its elements are not spread into
            // separate slots, so _args has length 1 for any number of ids.
            _args[0] = ids;
            invoke("flushCache([Ljava.lang.Integer;)V", _args);
        }
        catch(RemoteException re)
        {
            throw re;
        }
        catch(AppException re)
        {
            throw re;
        }
        catch(Throwable re)
        {
            if(re instanceof RuntimeException)
                throw (RuntimeException)re;
            else
                throw new UnexpectedException(re.getMessage(), re);
        }
    }

    /**
     * Returns one BizObject per remote result; the cast to BizObject[] fails if the remote side
     * answers with an array of another type.
     */
    public BizObject[] loadWrapper(Integer ids[], RemoteServerConnection rsc)
        throws RemoteException, AppException
    {
        try
        {
            Object _args[] = new Object[2];
            _args[0] = ids;
            _args[1] = rsc;
            Object _result = invoke("loadWrapper([Ljava.lang.Integer;Lcom.solbevex.core.server.RemoteServerConnection;)[Lcom.solbevex.core.arch.BizObject;", _args);
            return (BizObject[])_result;
        }
        catch(RemoteException re)
        {
            throw re;
        }
        catch(AppException re)
        {
            throw re;
        }
        catch(Throwable re)
        {
            if(re instanceof RuntimeException)
                throw (RuntimeException)re;
            else
                throw new UnexpectedException(re.getMessage(), re);
        }
    }

    /**
     * theBO is typed Object, so anything can be passed as the source object; only the id and
     * connection have fixed types.
     */
    public BizObject copyWrapper(Integer id, Object theBO, RemoteServerConnection rsc)
        throws RemoteException, AppException
    {
        try
        {
            Object _args[] = new Object[3];
            _args[0] = id;
            _args[1] = theBO;
            _args[2] = rsc;
            Object _result = invoke("copyWrapper(Ljava.lang.Integer;Ljava.lang.Object;Lcom.solbevex.core.server.RemoteServerConnection;)Lcom.solbevex.core.arch.BizObject;", _args);
            return (BizObject)_result;
        }
        catch(RemoteException re)
        {
            throw re;
        }
        catch(AppException re)
        {
            throw re;
        }
        catch(Throwable re)
        {
            if(re instanceof RuntimeException)
                throw (RuntimeException)re;
            else
                throw new UnexpectedException(re.getMessage(), re);
        }
    }

    /**
     * The five arguments are forwarded in this exact order, matching the signature string, with
     * the class of the objects to delete first.
     */
    public void deleteWrapper(Class boClass, Integer ids[], RemoteServerConnection rsc, TransactionContext ctx, RemoteBatchTransaction trans)
        throws RemoteException, AppException
    {
        try
        {
            Object _args[] = new Object[5];
            _args[0] = boClass;
            _args[1] = ids;
            _args[2] = rsc;
            _args[3] = ctx;
            _args[4] = trans;
            invoke("deleteWrapper(Ljava.lang.Class;[Ljava.lang.Integer;Lcom.solbevex.core.server.RemoteServerConnection;Lcom.solbevex.core.arch.TransactionContext;Lcom.solbevex.core.arch.RemoteBatchTransaction;)V", _args);
        }
        catch(RemoteException re)
        {
            throw re;
        }
        catch(AppException re)
        {
            throw re;
        }
        catch(Throwable re)
        {
            if(re instanceof RuntimeException)
                throw (RuntimeException)re;
            else
                throw new UnexpectedException(re.getMessage(), re);
        }
    }

    /**
     * Fixed serialization version for the stub.
     */
    private static final long serialVersionUID = 1L;
}
