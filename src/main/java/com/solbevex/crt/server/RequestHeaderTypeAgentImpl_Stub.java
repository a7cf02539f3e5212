/*
 * Client-side proxy for RemoteRequestHeaderTypeAgent that forwards each call through
 * RemoteStub.invoke. Each method puts its arguments into an Object array in parameter order,
 * passes it with a signature string naming the method and its parameter and return types, and
 * casts the returned object to the declared type. AppException and RemoteException pass through
 * unchanged, and so do runtime exceptions. Any other Throwable is wrapped in UnexpectedException,
 * keeping its message and cause. The stub holds no state of its own.
 */
package com.solbevex.crt.server;

import com.solbevex.core.arch.BizBeanCollection;
import com.solbevex.core.packet.ReferenceListPacket;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.RemoteServerConnection;
import com.solbevex.rmi.RemoteException;
import com.solbevex.rmi.RemoteStub;
import com.solbevex.rmi.UnexpectedException;

public class RequestHeaderTypeAgentImpl_Stub
    extends RemoteStub
    implements RemoteRequestHeaderTypeAgent
{

    public RequestHeaderTypeAgentImpl_Stub()
    {
    }

    public ReferenceListPacket getUsedByList(RemoteServerConnection rsc, String objectId)
        throws AppException, RemoteException
    {
        try
        {
            // Array order must match the parameter order written in the signature string.
            Object _args[] = new Object[2];
            _args[0] = rsc;
            _args[1] = objectId;
            Object _result = invoke("getUsedByList(Lcom.solbevex.core.server.RemoteServerConnection;Ljava.lang.String;)Lcom.solbevex.core.packet.ReferenceListPacket;", _args);
            return (ReferenceListPacket)_result;
        }
        catch(AppException re)
        {
            throw re;
        }
        catch(RemoteException re)
        {
            throw re;
        }
        catch(Throwable re)
        {
            // An Error is not a RuntimeException, so it too ends up wrapped in UnexpectedException
            // rather than rethrown as is.
            if(re instanceof RuntimeException)
                throw (RuntimeException)re;
            else
                throw new UnexpectedException(re.getMessage(), re);
        }
    }

    public Integer getInUseCount(RemoteServerConnection rsc, Integer reqHeaderTypeId)
        throws AppException, RemoteException
    {
        try
        {
            Object _args[] = new Object[2];
            _args[0] = rsc;
            _args[1] = reqHeaderTypeId;
            // The cast throws ClassCastException if invoke returns something other than an
            // Integer.
            Object _result = invoke("getInUseCount(Lcom.solbevex.core.server.RemoteServerConnection;Ljava.lang.Integer;)&1;", _args);
            return (Integer)_result;
        }
        catch(AppException re)
        {
            throw re;
        }
        catch(RemoteException re)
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

    public BizBeanCollection getFieldGroupFields(Integer contextId, RemoteServerConnection rsc)
        throws AppException, RemoteException
    {
        try
        {
            Object _args[] = new Object[2];
            // Unlike the other two methods, the context id comes first and the connection second,
            // matching this method's parameter order.
            _args[0] = contextId;
            _args[1] = rsc;
            Object _result = invoke("getFieldGroupFields(Ljava.lang.Integer;Lcom.solbevex.core.server.RemoteServerConnection;)Lcom.solbevex.core.arch.BizBeanCollection;", _args);
            return (BizBeanCollection)_result;
        }
        catch(AppException re)
        {
            throw re;
        }
        catch(RemoteException re)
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
