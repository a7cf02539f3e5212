package com.solbevex.src.server;

import com.solbevex.core.arch.RemoteAgent;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.RemoteServerConnection;
import com.solbevex.rmi.RemoteException;
import com.solbevex.src.security.UserCredentials;

import java.util.List;

/**
 * Interface for the agent to perform service catalog related queries.
 */
public interface RemoteITGServiceCatalogAgent extends RemoteAgent {		
	
	/** Loads the top level categories for a given catalog and user
	 * 
	 * @param remoteSconn Server connection
	 * @param userCredentials User credentials
	 * @param catalogId Catalog id given by the user 
	 * @return List of top level categories
	 * @throws AppException
	 * @throws RemoteException
	 */
	public List loadTopLevelCategories(
			RemoteServerConnection remoteSconn,
			UserCredentials userCredentials,
			Integer catalogId)
		throws AppException, RemoteException;	
	
	/** Loads all the top level catalogs
	 * @param remoteSconn Server connection
	 * @param userCredentials User credentials
	 * @return List of catalogs
	 * @throws AppException
	 * @throws RemoteException
	 */
	public List loadAllCatalogs(
			RemoteServerConnection remoteSconn,
			UserCredentials userCredentials)
		throws AppException, RemoteException;
	
	/** Checks if the catalog requires restriction
	 *  data
	 * @param remoteSconn Server connection
	 * @param catalogId Catalog id to check
	 * @param userId User id to check
	 * @param userRestrictionDatas User restriction data
	 * @param restrictionQueryStrings Restriction data that matches the user/catalog
	 * @throws AppException
	 * @throws RemoteException
	 */
	public void addRestrictionData(
			RemoteServerConnection remoteSconn,
			Integer catalogId,
			Integer userId,
			List userRestrictionDatas,
			List restrictionQueryStrings)
			throws AppException, RemoteException;	
}
