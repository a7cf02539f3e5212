package com.solbevex.src.impl;

import com.solbevex.core.server.RemoteBasePlugin;
import com.solbevex.core.server.RemoteServerConnection;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.web.util.SessionData;
import com.solbevex.src.model.OrderManager;

import javax.servlet.http.HttpSession;

/**   
 * Factory class used for instanstiating an ITGOrderManager implentation of
 * the OrderManager interface.
 * 
 */
public class OrderManagerFactory
{
	/**
	 * Get an instance of an OrderManager with the appropriate implementation
	 * for an ITGOrderManager.
	 * 
	 * @param session
	 * @return OrderManager
	 * @throws Exception
	 */
    public static OrderManager getInstance( HttpSession session ) throws Exception
    {
        RemoteBasePlugin plugin = SessionData.getRemoteBasePlugin( session );
        // The cast fails with ClassCastException if the plugin hands back a different connection
        // implementation.
        RemoteServerConnection rsc = ( ServerConnectionImpl )plugin.getServerConnection();

        return new ITGOrderManager( rsc );
    }
}
