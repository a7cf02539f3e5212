/*
 * Remote contract for fetching a user's ITGCart, identified by user id string and requester key,
 * over a server connection.
 */
package com.solbevex.src.server;

import com.solbevex.core.arch.RemoteAgent;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.RemoteServerConnection;
import com.solbevex.rmi.RemoteException;
import com.solbevex.src.bean.ITGCart;

public interface RemoteITGCartAgent extends RemoteAgent {		
	public ITGCart getCart(
		RemoteServerConnection remoteSconn, 
		String userId, 
		Integer requesterFk)
	throws AppException, RemoteException;	
}
