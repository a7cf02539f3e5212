/*
 * Remote contract for browsing the service catalog: callers walk from catalogs to top-level
 * categories, child categories, service items and their bundled items, passing the server
 * connection and user credentials on every call.
 */
package com.solbevex.src.server;

import com.solbevex.core.arch.RemoteAgent;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.RemoteServerConnection;
import com.solbevex.rmi.RemoteException;
import com.solbevex.src.security.UserCredentials;

import java.util.List;

public interface RemoteITGBrowseAgent extends RemoteAgent {	
	/**
	 * Takes a catalog id; the result can be browsed further with loadChildCategories, which
	 * instead takes a category id.
	 */
	public List loadTopLevelCategories(
			RemoteServerConnection remoteSconn,
			UserCredentials userCredentials,
			Integer catalogId)
		throws AppException, RemoteException;	
	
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
	
	public List loadBundledItems(
			RemoteServerConnection remoteSconn,
			UserCredentials userCredentials,
			Integer serviceItemId)
		throws AppException, RemoteException;
	
	public List loadAllCatalogs(
			RemoteServerConnection remoteSconn,
			UserCredentials userCredentials)
		throws AppException, RemoteException;
	
	/**
	 * Unlike the other methods, this takes primitive ints, so neither id can be null.
	 */
	public boolean checkAccess(RemoteServerConnection remoteSconn, int folderId, int reqOrOrderLineId,
			UserCredentials userCredentials) throws AppException, RemoteException;
}
