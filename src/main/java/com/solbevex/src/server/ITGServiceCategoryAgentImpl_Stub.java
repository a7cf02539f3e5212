/*
 * Client-side proxy for the service category agent. Each method packs its arguments into an Object
 * array, names the target method with a signature string and forwards the call through
 * RemoteStub.invoke. AppException and RemoteException reach the caller unchanged, and so do
 * runtime exceptions. Any other Throwable is wrapped in UnexpectedException with its message and
 * cause.
 */
package com.solbevex.src.server;

import com.solbevex.core.server.AppException;
import com.solbevex.core.server.RemoteServerConnection;
import com.solbevex.rmi.RemoteException;
import com.solbevex.rmi.RemoteStub;
import com.solbevex.rmi.UnexpectedException;
import com.solbevex.src.security.UserCredentials;

import java.util.List;

public class ITGServiceCategoryAgentImpl_Stub
    extends RemoteStub
    implements RemoteITGServiceCategoryAgent
{

    /**
     * Fixed version id for Java serialization of the stub.
     */
    private static final long serialVersionUID = 1L;

    public void addRestrictionData(RemoteServerConnection pRemoteServerConnection, Integer pCategoryId, Integer pUserId, List pSecurityGroupIds, List pOrgUnitIds, boolean pNoAccess)
        throws AppException, RemoteException
    {
        try
        {
            // The boolean is boxed because invoke takes only objects.
            Object oParams[] = {
                pRemoteServerConnection, pCategoryId, pUserId, pSecurityGroupIds, pOrgUnitIds, new Boolean(pNoAccess)
            };
            // The signature string must match the server method exactly; it selects which method
            // invoke runs.
            invoke("addRestrictionData(Lcom.solbevex.core.server.RemoteServerConnection;Ljava.lang.Integer;&1;Ljava.util.List;&3;Z)V", oParams);
        }
        catch(AppException ce)
        {
            throw ce;
        }
        catch(RemoteException re)
        {
            throw re;
        }
        catch(Throwable t)
        {
            // Unchecked exceptions pass through as they are; only checked ones that no clause
            // above catches are wrapped.
            if(t instanceof RuntimeException)
                throw (RuntimeException)t;
            else
                throw new UnexpectedException(t.getMessage(),t);
        }
    }

    public List loadChildCategories(RemoteServerConnection pRemoteServerConnection, UserCredentials pUserCredentials, Integer pCategoryId)
        throws AppException, RemoteException
    {
        try
        {
            Object oParams[] = {
                pRemoteServerConnection, pUserCredentials, pCategoryId
            };
            // invoke returns Object, so the result is cast to List.
            return (List)invoke("loadChildCategories(Lcom.solbevex.core.server.RemoteServerConnection;Lcom.solbevex.src.security.UserCredentials;Ljava.lang.Integer;)Ljava.util.List;", oParams);
        }
        catch(AppException ce)
        {
            throw ce;
        }
        catch(RemoteException re)
        {
            throw re;
        }
        catch(Throwable t)
        {
            if(t instanceof RuntimeException)
                throw (RuntimeException)t;
            else
                throw new UnexpectedException(t.getMessage(),t);
        }
    }

    public List loadServiceItems(RemoteServerConnection pRemoteServerConnection, UserCredentials pUserCredentials, Integer pCategoryId)
        throws AppException, RemoteException
    {
        try
        {
            Object oParams[] = {
                pRemoteServerConnection, pUserCredentials, pCategoryId
            };
            // Same forwarding pattern as loadChildCategories, for service items.
            return (List)invoke("loadServiceItems(Lcom.solbevex.core.server.RemoteServerConnection;Lcom.solbevex.src.security.UserCredentials;Ljava.lang.Integer;)Ljava.util.List;", oParams);
        }
        catch(AppException ce)
        {
            throw ce;
        }
        catch(RemoteException re)
        {
            throw re;
        }
        catch(Throwable t)
        {
            if(t instanceof RuntimeException)
                throw (RuntimeException)t;
            else
                throw new UnexpectedException(t.getMessage(),t);
        }
    }

    public List searchCategories(RemoteServerConnection pRemoteServerConnection, UserCredentials pUserCredentials, Integer pCatalogId, String pSearchString)
        throws AppException, RemoteException
    {
        try
        {
            Object oParams[] = {
                pRemoteServerConnection, pUserCredentials, pCatalogId, pSearchString
            };
            // The search text is sent as given; any wildcard wrapping happens on the server.
            return (List)invoke("searchCategories(Lcom.solbevex.core.server.RemoteServerConnection;Lcom.solbevex.src.security.UserCredentials;Ljava.lang.Integer;Ljava.lang.String;)Ljava.util.List;", oParams);
        }
        catch(AppException ce)
        {
            throw ce;
        }
        catch(RemoteException re)
        {
            throw re;
        }
        catch(Throwable t)
        {
            if(t instanceof RuntimeException)
                throw (RuntimeException)t;
            else
                throw new UnexpectedException(t.getMessage(),t);
        }
    }
}
