/*
 * Client-side proxy for RemoteProgramAgent: each method packs its arguments into an Object array
 * and passes it, with a signature string, to the inherited invoke, which carries out the remote
 * call. The reply comes back as an Object and is cast to the declared return type, and boolean
 * replies are unboxed from Boolean. Every method handles exceptions the same way: AppException,
 * RemoteException and other RuntimeExceptions are rethrown unchanged, and any other Throwable is
 * wrapped in UnexpectedException. The stub holds no state of its own beyond its serialVersionUID.
 */
package com.solbevex.pmo.server;

import com.solbevex.core.arch.BizBeanCollection;
import com.solbevex.core.packet.SecuredFieldsPacket;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.RemoteServerConnection;
import com.solbevex.pmo.bean.Program;
import com.solbevex.rmi.RemoteException;
import com.solbevex.rmi.RemoteStub;
import com.solbevex.rmi.UnexpectedException;

import java.util.List;

public class ProgramAgentImpl_Stub extends RemoteStub
    implements RemoteProgramAgent
{

    /**
     * A fixed serial version keeps serialized stubs compatible across recompiles as long as the
     * class's fields don't change.
     */
    private static final long serialVersionUID = 1L;

    public void saveSummaryConditionConfig(RemoteServerConnection connection, Program program, List list)
        throws AppException, RemoteException
    {
        try
        {
            // The array order must follow the parameter order in the signature string, because the
            // two are sent together.
            Object args[] = {
                connection, program, list
            };
            // A void remote method returns nothing useful, so the reply from invoke is ignored.
            invoke("saveSummaryConditionConfig(Lcom.solbevex.core.server.RemoteServerConnection;Lcom.solbevex.pmo.bean.Program;Ljava.util.List;)V", args);
        }
        catch (AppException e)
        {
            throw e;
        }
        catch (RemoteException e)
        {
            throw e;
        }
        catch (Throwable e)
        {
            // Unchecked exceptions pass through as they are; checked exceptions not declared here,
            // and Errors, are wrapped with their message and cause so the method's throws clause
            // still holds.
            if (e instanceof RuntimeException)
                throw (RuntimeException)e;
            throw new UnexpectedException(e.getMessage(), e);
        }
    }

    public List loadProgramProjectEV(RemoteServerConnection connection, Integer integer, boolean flag)
        throws AppException, RemoteException
    {
        try
        {
            // The primitive flag is boxed as a Boolean because the argument array holds only
            // objects.
            Object args[] = {
                connection, integer, new Boolean(flag)
            };
            // A reply that is not a List throws ClassCastException inside the try, and that
            // exception is rethrown unchanged as a RuntimeException.
            return (List)invoke("loadProgramProjectEV(Lcom.solbevex.core.server.RemoteServerConnection;Ljava.lang.Integer;Z)Ljava.util.List;", args);
        }
        catch (AppException e)
        {
            throw e;
        }
        catch (RemoteException e)
        {
            throw e;
        }
        catch (Throwable e)
        {
            if (e instanceof RuntimeException)
                throw (RuntimeException)e;
            throw new UnexpectedException(e.getMessage(), e);
        }
    }

    public boolean doesProgramExist(Integer integer, RemoteServerConnection connection)
        throws AppException, RemoteException
    {
        try
        {
            // Here the Integer comes before the connection, unlike most methods in this stub, and
            // the signature string keeps that order.
            Object args[] = {
                integer, connection
            };
            // The reply is unboxed from Boolean, so a null reply would throw NullPointerException,
            // which is rethrown as a RuntimeException.
            return ((Boolean)invoke("doesProgramExist(Ljava.lang.Integer;Lcom.solbevex.core.server.RemoteServerConnection;)Z", args)).booleanValue();
        }
        catch (AppException e)
        {
            throw e;
        }
        catch (RemoteException e)
        {
            throw e;
        }
        catch (Throwable e)
        {
            if (e instanceof RuntimeException)
                throw (RuntimeException)e;
            throw new UnexpectedException(e.getMessage(), e);
        }
    }

    public List loadSummaryConditionConfig(RemoteServerConnection connection, Integer integer)
        throws AppException, RemoteException
    {
        try
        {
            Object args[] = {
                connection, integer
            };
            return (List)invoke("loadSummaryConditionConfig(Lcom.solbevex.core.server.RemoteServerConnection;Ljava.lang.Integer;)Ljava.util.List;", args);
        }
        catch (AppException e)
        {
            throw e;
        }
        catch (RemoteException e)
        {
            throw e;
        }
        catch (Throwable e)
        {
            if (e instanceof RuntimeException)
                throw (RuntimeException)e;
            throw new UnexpectedException(e.getMessage(), e);
        }
    }

    public List loadProgramsForPriorityUpdate(RemoteServerConnection connection)
        throws AppException, RemoteException
    {
        try
        {
            Object args[] = {
                connection
            };
            return (List)invoke("loadProgramsForPriorityUpdate(Lcom.solbevex.core.server.RemoteServerConnection;)Ljava.util.List;", args);
        }
        catch (AppException e)
        {
            throw e;
        }
        catch (RemoteException e)
        {
            throw e;
        }
        catch (Throwable e)
        {
            if (e instanceof RuntimeException)
                throw (RuntimeException)e;
            throw new UnexpectedException(e.getMessage(), e);
        }
    }

    public SecuredFieldsPacket loadSecuredFields(RemoteServerConnection connection, Integer integer)
        throws AppException, RemoteException
    {
        try
        {
            Object args[] = {
                connection, integer
            };
            // The packet comes back as a single object, and a reply of any other type fails with
            // ClassCastException.
            return (SecuredFieldsPacket)invoke("loadSecuredFields(Lcom.solbevex.core.server.RemoteServerConnection;Ljava.lang.Integer;)Lcom.solbevex.core.packet.SecuredFieldsPacket;", args);
        }
        catch (AppException e)
        {
            throw e;
        }
        catch (RemoteException e)
        {
            throw e;
        }
        catch (Throwable e)
        {
            if (e instanceof RuntimeException)
                throw (RuntimeException)e;
            throw new UnexpectedException(e.getMessage(), e);
        }
    }

    public List loadCostSecurityGroups(RemoteServerConnection connection, Integer integer)
        throws AppException, RemoteException
    {
        try
        {
            Object args[] = {
                connection, integer
            };
            return (List)invoke("loadCostSecurityGroups(Lcom.solbevex.core.server.RemoteServerConnection;Ljava.lang.Integer;)Ljava.util.List;", args);
        }
        catch (AppException e)
        {
            throw e;
        }
        catch (RemoteException e)
        {
            throw e;
        }
        catch (Throwable e)
        {
            if (e instanceof RuntimeException)
                throw (RuntimeException)e;
            throw new UnexpectedException(e.getMessage(), e);
        }
    }

    public void saveProgramAccessConfig(RemoteServerConnection connection, Program program, String value1, String value2)
        throws AppException, RemoteException
    {
        try
        {
            // The two strings are sent in parameter order after the connection and the program.
            Object args[] = {
                connection, program, value1, value2
            };
            invoke("saveProgramAccessConfig(Lcom.solbevex.core.server.RemoteServerConnection;Lcom.solbevex.pmo.bean.Program;Ljava.lang.String;&2;)V", args);
        }
        catch (AppException e)
        {
            throw e;
        }
        catch (RemoteException e)
        {
            throw e;
        }
        catch (Throwable e)
        {
            if (e instanceof RuntimeException)
                throw (RuntimeException)e;
            throw new UnexpectedException(e.getMessage(), e);
        }
    }

    public List loadProgramSecurityGroups(RemoteServerConnection connection, Integer integer)
        throws AppException, RemoteException
    {
        try
        {
            Object args[] = {
                connection, integer
            };
            return (List)invoke("loadProgramSecurityGroups(Lcom.solbevex.core.server.RemoteServerConnection;Ljava.lang.Integer;)Ljava.util.List;", args);
        }
        catch (AppException e)
        {
            throw e;
        }
        catch (RemoteException e)
        {
            throw e;
        }
        catch (Throwable e)
        {
            if (e instanceof RuntimeException)
                throw (RuntimeException)e;
            throw new UnexpectedException(e.getMessage(), e);
        }
    }

    public boolean canUserPassProgramAccess(Integer integer, String value1, String value2, String value3, BizBeanCollection collection, RemoteServerConnection connection)
        throws AppException, RemoteException
    {
        try
        {
            // Six arguments with the connection last, in the same order as the signature string.
            Object args[] = {
                integer, value1, value2, value3, collection, connection
            };
            // The access decision comes back as a boxed Boolean and is unwrapped before it is
            // returned.
            return ((Boolean)invoke("canUserPassProgramAccess(Ljava.lang.Integer;Ljava.lang.String;&1;&1;Lcom.solbevex.core.arch.BizBeanCollection;Lcom.solbevex.core.server.RemoteServerConnection;)Z", args)).booleanValue();
        }
        catch (AppException e)
        {
            throw e;
        }
        catch (RemoteException e)
        {
            throw e;
        }
        catch (Throwable e)
        {
            if (e instanceof RuntimeException)
                throw (RuntimeException)e;
            throw new UnexpectedException(e.getMessage(), e);
        }
    }
}
