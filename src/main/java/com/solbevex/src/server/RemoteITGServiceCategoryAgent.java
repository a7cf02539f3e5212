/*
 * Remote contract for querying service categories: listing child categories and the service items
 * under a category, searching categories within a catalog by a string, and collecting restriction
 * data for a category and user. Every call takes the server connection first and may throw
 * AppException or RemoteException.
 */
package com.solbevex.src.server;

import com.solbevex.core.arch.RemoteAgent;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.RemoteServerConnection;
import com.solbevex.rmi.RemoteException;
import com.solbevex.src.security.UserCredentials;

import java.util.List;

/**
 * Interface to perform various queries on service categories.
 */
public interface RemoteITGServiceCategoryAgent extends RemoteAgent{
    public List loadChildCategories(
            RemoteServerConnection remoteSconn,
            UserCredentials userCredentials,
            Integer categoryId)
        throws AppException, RemoteException;	
    
    public List loadServiceItems(
            RemoteServerConnection remoteSconn,
            UserCredentials userCredentials,
            Integer categoryId)
        throws AppException, RemoteException;
    
    /**
     * Scoped by catalog id rather than category id, unlike the other lookups here.
     */
    public List searchCategories(
            RemoteServerConnection remoteSconn,
            UserCredentials userCredentials,
            Integer catalogId,
            String searchString)
        throws AppException, RemoteException;
    
    /**
     * Takes no credentials but a user id, and fills the caller-supplied lists rather than
     * returning a value.
     */
    public void addRestrictionData(
            RemoteServerConnection remoteSconn,
            Integer categoryId,
            Integer userId,
            List userRestrictionDatas,
            List restrictionQueryStrings,
            boolean filterParentWithRestriction)
    throws AppException, RemoteException;
}
