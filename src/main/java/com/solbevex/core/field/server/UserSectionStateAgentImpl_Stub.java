/*
 * Client-side proxy for RemoteUserSectionStateAgent. Each method packs its arguments into an
 * Object array, passes them with a method descriptor string to the inherited invoke, and casts the
 * result. Checked exceptions the method declares, RemoteException and runtime exceptions are
 * rethrown unchanged. Any other Throwable is wrapped in UnexpectedException with its message and
 * cause kept.
 */
package com.solbevex.core.field.server;

import com.solbevex.core.cache.Cache;
import com.solbevex.core.cache.CacheException;
import com.solbevex.core.field.bean.UserSectionStateCollection;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.RemoteServerConnection;
import com.solbevex.rmi.RemoteException;
import com.solbevex.rmi.RemoteStub;
import com.solbevex.rmi.UnexpectedException;

import java.util.List;

public class UserSectionStateAgentImpl_Stub extends RemoteStub implements RemoteUserSectionStateAgent {

    /**
     * Fixed serial version for the serialized stub.
     */
    private static final long serialVersionUID = 1;

    public void save(RemoteServerConnection serverCon, UserSectionStateCollection sectionStates)
        throws AppException, RemoteException {
        try {
            // The descriptor names the method and its parameter types; the argument array follows
            // the same order.
            invoke("save(Lcom.solbevex.core.server.RemoteServerConnection;Lcom.solbevex.core.field.bean.UserSectionStateCollection;)V", new Object[] { serverCon, sectionStates });
            return;
        } catch(AppException e) {
            throw e;
        } catch(RemoteException e) {
            throw e;
        } catch(Throwable e) {
            // Unchecked exceptions pass through unwrapped; only the remaining checked throwables
            // become UnexpectedException.
            if(e instanceof RuntimeException) throw (RuntimeException) e;
            throw new UnexpectedException(e.getMessage(), e);
        }
    }

    public Object[] load(Object[] ids, Object obj, Cache cache)
        throws CacheException, RemoteException {
        try {
            // The invoke result is cast to Object[], so a different return type surfaces as
            // ClassCastException.
            return (Object[]) invoke("load([Ljava.lang.Object;Ljava.lang.Object;Lcom.solbevex.core.cache.Cache;)&0;", new Object[] { ids, obj, cache });
        } catch(CacheException e) {
            throw e;
        } catch(RemoteException e) {
            throw e;
        } catch(Throwable e) {
            if(e instanceof RuntimeException) throw (RuntimeException) e;
            throw new UnexpectedException(e.getMessage(), e);
        }
    }

    public UserSectionStateCollection load(RemoteServerConnection serverCon, Integer id, String str, Integer key)
        throws AppException, RemoteException {
        try {
            return (UserSectionStateCollection) invoke("load(Lcom.solbevex.core.server.RemoteServerConnection;Ljava.lang.Integer;Ljava.lang.String;&1;)Lcom.solbevex.core.field.bean.UserSectionStateCollection;", new Object[] { serverCon, id, str, key });
        } catch(AppException e) {
            throw e;
        } catch(RemoteException e) {
            throw e;
        } catch(Throwable e) {
            if(e instanceof RuntimeException) throw (RuntimeException) e;
            throw new UnexpectedException(e.getMessage(), e);
        }
    }

    public List getRequestTypesWithCustomizedSections(RemoteServerConnection serverCon, int i, String str)
        throws AppException, RemoteException {
        try {
            // The int is boxed into an Integer because the argument array holds only objects.
            return (List) invoke("getRequestTypesWithCustomizedSections(Lcom.solbevex.core.server.RemoteServerConnection;ILjava.lang.String;)Ljava.util.List;", new Object[] { serverCon, new Integer(i), str });
        } catch(AppException e) {
            throw e;
        } catch(RemoteException e) {
            throw e;
        } catch(Throwable e) {
            if(e instanceof RuntimeException) throw (RuntimeException) e;
            throw new UnexpectedException(e.getMessage(), e);
        }
    }
}
