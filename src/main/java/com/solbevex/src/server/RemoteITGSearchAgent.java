package com.solbevex.src.server;

import com.solbevex.core.arch.RemoteAgent;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.RemoteServerConnection;
import com.solbevex.rmi.RemoteException;
import com.solbevex.src.security.UserCredentials;

import java.util.List;

/**
 * Interface for the agent to perform queries on service item
 *
 */
public interface RemoteITGSearchAgent extends RemoteAgent {
	
	/** Given the string buffer to search on, this method fills
	 *  the result parameter with the search result
	 * 
	 * @param remoteSconn Server connection
	 * @param userCredentials User credentails
	 * @param catalogId Catalog id to perform search on
	 * @param stringBuffer String buffer containing the string to search on
	 * @param result Result list that needs to be populated
	 * @return Flag to indicate if the result is truncated or not
	 * @throws AppException
	 * @throws RemoteException
	 */
	public boolean searchServiceItems(
			RemoteServerConnection remoteSconn,
			UserCredentials userCredentials,
			Integer catalogId,
			String stringBuffer,
			List result)
			throws AppException, RemoteException;	
}
