package com.solbevex.core.field.server;

import com.solbevex.core.arch.RemoteAgent;
import com.solbevex.core.cache.Cache;
import com.solbevex.core.cache.CacheException;
import com.solbevex.core.field.bean.UserSectionStateCollection;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.RemoteServerConnection;
import com.solbevex.rmi.RemoteException;

import java.util.List;

public interface RemoteUserSectionStateAgent extends RemoteAgent {

    /**
     * Loads the UserSectionState from the database for the specified combination of context id, user and representation.
     * 
     * @param srvCon
     *            The server connection info.
     * @param contextId
     *            The context id.
     * @param userId
     *            The user id.
     * @param baseRepresentationID
     *            The layout's base Representation id
     * @return A concrete implementation of the UserSectionState
     */
    public abstract UserSectionStateCollection load(RemoteServerConnection srvCon, Integer contextId, String userId, Integer baseRepresentationID) throws AppException, RemoteException;

    /**
     * Saves the user section states.
     * 
     * @param srvCon
     *            The server connection info.
     * @param states
     *            The user section states
     */
    public abstract void save(RemoteServerConnection srvCon, UserSectionStateCollection states) throws AppException, RemoteException;

    /**
     * Cache-facing load; fails with CacheException rather than AppException.
     */
    public abstract Object[] load(Object[] columns, Object className, Cache cache) throws CacheException, RemoteException;

    /**
     * objectCode and requestType pick which request types with customized sections are listed.
     */
    public abstract List getRequestTypesWithCustomizedSections(RemoteServerConnection srvCon, int objectCode, String requestType) throws AppException, RemoteException;
}
