package com.solbevex.src.server;

import com.solbevex.core.arch.RemoteAgent;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.RemoteServerConnection;
import com.solbevex.rmi.RemoteException;
import com.solbevex.src.security.UserCredentials;

import java.util.List;

/**
 * Interface for the agent to perform service item related queries
 *
 */
public interface RemoteITGServiceItemAgent extends RemoteAgent {
	
	/** Loads the service items in a bundle
	 * @param remoteSconn Server connection
	 * @param userCredentials User credentials
	 * @param parentBundlingServiceItemId Parent service item id
	 * @return List of service items in a bundle
	 * @throws AppException
	 * @throws RemoteException
	 */
	public List loadBundledItems(
			RemoteServerConnection remoteSconn,
			UserCredentials userCredentials,
			Integer parentBundlingServiceItemId)
			throws AppException, RemoteException;
	
	/** Given the string buffer to search on, this method fills
	 *  the result parameter with the search result
	 * 
	 * @param remoteSconn Server connection
	 * @param userCredentials User credentails
	 * @param categoryId Category id to perform search on
	 * @param stringBuffer String buffer containing string to search on
	 * @param result Result list that needs to be populated
	 * @return Flag to indicate if the result is truncated or not
	 * @throws AppException
	 * @throws RemoteException
	 */
	public boolean searchServiceItems(
			RemoteServerConnection remoteSconn,
			UserCredentials userCredentials,
			Integer categoryId,
			String stringBuffer,
			List result)
			throws AppException, RemoteException;
	
	/** Given the service request id return the request id associated with
	 *  the service request
	 * @param remoteSconn Server connection
	 * @param serviceRequestId Service request id whose request id needs to be found
	 * @return 	Request id associated with the service request
	 * @throws AppException
	 * @throws RemoteException
	 */
	public Integer lookupServiceRequestId(RemoteServerConnection remoteSconn, Integer serviceRequestId) 
		throws AppException, RemoteException;
	
	/** Loads all the service item attributes that require 
	 *  restriction data
	 * @param remoteSconn Server connection
	 * @param categoryId Category id to check restrictions on
	 * @param userId User id to check restrictions on
	 * @param userRestrictionDatas List of user restriction data
	 * @param restrictionQueryStrings Result list that needs to be updated with the 
	 * 				restricted attributes
	 * @param filterParentWithRestriction Flag to indicate if parent attributes should be
	 * 				filtered to be non restricted
	 * @throws RemoteException
	 * @throws AppException
	 */
	public void addRestrictionData(
            RemoteServerConnection remoteSconn,
            Integer categoryId,
            Integer userId,
            List userRestrictionDatas,
            List restrictionQueryStrings,
            boolean filterParentWithRestriction)
    throws RemoteException, AppException;

}
