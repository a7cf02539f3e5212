/*
 * Client-side proxy for the tab agent interface: each method packs its arguments into an Object
 * array in declaration order and hands them, with a string naming the method and its parameter
 * types, to the inherited invoke call. invoke returns Object, so each method that returns a value
 * casts that result to its declared type. Every method translates failures the same way.
 * RemoteException and AppException reach the caller unchanged, other runtime exceptions are
 * rethrown as they are, and any other Throwable is wrapped in UnexpectedException with its message
 * and cause kept.
 */
package com.solbevex.dsh.server;

import com.solbevex.core.packet.TabTemplatePacket;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.RemoteServerConnection;
import com.solbevex.rmi.RemoteException;
import com.solbevex.rmi.RemoteStub;
import com.solbevex.rmi.UnexpectedException;

import java.util.List;

/**
 * Holds no state of its own apart from the serialization id; every call goes through invoke from
 * RemoteStub.
 */
public class UserPageTabAgentImpl_Stub extends RemoteStub implements RemoteUserPageTabAgent
{

    /**
     * A fixed id keeps the serialized form of this stub compatible across recompiles, because Java
     * would otherwise compute one from the class shape.
     */
    private static final long serialVersionUID = 1L;

    public void flushListCache(Integer userPageTabId) throws RemoteException, AppException
    {
        try
        {

            // The array length and slot order must follow the parameter list, since the arguments
            // are matched by position.
            Object[] args = new Object[1];
            args[0] = userPageTabId;
            // Two flushListCache overloads take different parameters, and only this signature
            // string tells invoke which one is meant.
            invoke("flushListCache(Ljava.lang.Integer;)V", args);
            return;
        } catch (RemoteException e)
        {
            // RemoteException and AppException are caught first so they pass through as they are;
            // otherwise they would fall into the Throwable branch below and be wrapped.
            throw e;
        } catch (AppException e)
        {
            throw e;
        } catch (Throwable e)
        {
            // Unchecked exceptions need no wrapping to satisfy the throws clause, so they keep
            // their original type.
            if (e instanceof RuntimeException)
            {
                throw (RuntimeException)e;
            } else
            {
                // Any other checked Throwable cannot be thrown from this method as it is, so it is
                // wrapped, with its message and cause carried over.
                throw new UnexpectedException(e.getMessage(), e);
            }
        }
    }

    public List getTabTemplates(com.solbevex.core.server.RemoteServerConnection connection, java.lang.String presentationKey)
        throws RemoteException, AppException
    {
        try
        {

            Object[] args = new Object[2];
            args[0] = connection;
            args[1] = presentationKey;
            // invoke returns Object, so the List result is recovered by a cast, which fails with
            // ClassCastException if something else comes back.
            return (List)invoke("getTabTemplates(Lcom.solbevex.core.server.RemoteServerConnection;Ljava.lang.String;)Ljava.util.List;",
                args);
        } catch (RemoteException e)
        {
            throw e;
        } catch (AppException e)
        {
            throw e;
        } catch (Throwable e)
        {
            if (e instanceof RuntimeException)
            {
                throw (RuntimeException)e;
            } else
            {
                throw new UnexpectedException(e.getMessage(), e);
            }
        }
    }

    public void flushListCache(java.lang.String parentType, java.lang.Integer[] parentIDs, java.lang.Integer pageID, boolean alsoFlushUPT)
        throws RemoteException, AppException
    {
        try
        {

            Object[] args = new Object[4];
            args[0] = parentType;
            args[1] = parentIDs;
            args[2] = pageID;
            // An Object array cannot hold a primitive, so the boolean flag travels boxed as a
            // Boolean.
            args[3] = new Boolean(alsoFlushUPT);
            invoke("flushListCache(Ljava.lang.String;[Ljava.lang.Integer;Ljava.lang.Integer;Z)V", args);
            return;
        } catch (RemoteException e)
        {
            throw e;
        } catch (AppException e)
        {
            throw e;
        } catch (Throwable e)
        {
            if (e instanceof RuntimeException)
            {
                throw (RuntimeException)e;
            } else
            {
                throw new UnexpectedException(e.getMessage(), e);
            }
        }
    }

    public void flushListCache() throws RemoteException, AppException
    {
        try
        {

            // A call with no arguments still passes an array, just an empty one.
            Object[] args = new Object[0];
            invoke("flushListCache()V", args);
            return;
        } catch (RemoteException e)
        {
            throw e;
        } catch (AppException e)
        {
            throw e;
        } catch (Throwable e)
        {
            if (e instanceof RuntimeException)
            {
                throw (RuntimeException)e;
            } else
            {
                throw new UnexpectedException(e.getMessage(), e);
            }
        }
    }

    public List load(RemoteServerConnection connection, String parentType, Integer parentID, Integer pageID)
        throws RemoteException, AppException
    {
        try
        {

            Object[] args = new Object[4];
            args[0] = connection;
            args[1] = parentType;
            args[2] = parentID;
            args[3] = pageID;
            // The parentType, parentID and pageID keep the same order as in the parameter list,
            // matching the types named in the signature string.
            return (List)invoke("load(Lcom.solbevex.core.server.RemoteServerConnection;Ljava.lang.String;Ljava.lang.Integer;&2;)Ljava.util.List;",
                args);
        } catch (RemoteException e)
        {
            throw e;
        } catch (AppException e)
        {
            throw e;
        } catch (Throwable e)
        {
            if (e instanceof RuntimeException)
            {
                throw (RuntimeException)e;
            } else
            {
                throw new UnexpectedException(e.getMessage(), e);
            }
        }
    }

    public com.solbevex.core.packet.TabTemplatePacket getTabTemplate(com.solbevex.core.server.RemoteServerConnection connection,
        java.lang.String presentationKey, int templateID) throws RemoteException, AppException
    {
        try
        {

            Object[] args = new Object[3];
            args[0] = connection;
            args[1] = presentationKey;
            // The int templateID is boxed for the same reason as the boolean flag above.
            args[2] = new Integer(templateID);
            // The result is cast to TabTemplatePacket and may be null.
            return (com.solbevex.core.packet.TabTemplatePacket)invoke("getTabTemplate(Lcom.solbevex.core.server.RemoteServerConnection;Ljava.lang.String;I)Lcom.solbevex.core.packet.TabTemplatePacket;",
                args);
        } catch (RemoteException e)
        {
            throw e;
        } catch (AppException e)
        {
            throw e;
        } catch (Throwable e)
        {
            if (e instanceof RuntimeException)
            {
                throw (RuntimeException)e;
            } else
            {
                throw new UnexpectedException(e.getMessage(), e);
            }
        }
    }

    public List load(RemoteServerConnection connection, List ids) throws RemoteException, AppException
    {
        try
        {

            Object[] args = new Object[2];
            args[0] = connection;
            args[1] = ids;
            // Both load overloads take a connection first; the List in the second slot and this
            // signature string keep this call apart from the four-argument one.
            return (List)invoke("load(Lcom.solbevex.core.server.RemoteServerConnection;Ljava.util.List;)&1;", args);
        } catch (RemoteException e)
        {
            throw e;
        } catch (AppException e)
        {
            throw e;
        } catch (Throwable e)
        {
            if (e instanceof RuntimeException)
            {
                throw (RuntimeException)e;
            } else
            {
                throw new UnexpectedException(e.getMessage(), e);
            }
        }
    }
}
