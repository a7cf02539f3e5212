/*
 * Declares the remote portlet type operations: user counts, the default timeout, portlet type
 * lists, categories visible to a user, and new ids for column sets and person value sets. Each
 * call can throw `AppException` or `RemoteException`.
 */
package com.solbevex.dsh.server;

import com.solbevex.core.arch.RemoteAgent;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.RemoteServerConnection;
import com.solbevex.rmi.RemoteException;

import java.util.List;

public interface RemotePortletTypeAgent extends RemoteAgent
{
    public int getNumberOfUsers(RemoteServerConnection con,
            Integer portletTypeID) throws RemoteException, AppException;
    public int getDefaultTimeout() throws RemoteException, AppException;
    public List loadPortletTypes(RemoteServerConnection con, Integer assignmentID)
    throws AppException, RemoteException;
    /**
     * This overload narrows the list by category, input, utility type, kind, user and assignment;
     * `includeSQL` is a separate flag passed with the criteria.
     */
    public List loadPortletTypes(RemoteServerConnection con, String category, String inputTypeCode, String utilityTypeCode, String kind, Integer userID,
            Integer assignmentID, boolean includeSQL)
    throws AppException, RemoteException;
	/**
	 * `flushCache` asks for fresh data instead of a cached result, and `additionalAllowedRoles`
	 * widens which roles count for the user.
	 */
	public List getPortletTypeCategoriesForUser(RemoteServerConnection con, int userID, boolean flushCache,
			List additionalAllowedRoles, int beanID, boolean reportsOnly)
    throws AppException, RemoteException;
    /**
     * Each call returns a new id for the caller to assign, rather than loading an existing record.
     */
    public Integer newPortletColumnSetId(RemoteServerConnection serverCon) throws AppException, RemoteException;
    public Integer newPersonValueSetId(RemoteServerConnection serverCon) throws AppException, RemoteException;
}
