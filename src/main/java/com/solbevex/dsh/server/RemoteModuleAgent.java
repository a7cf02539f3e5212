/*
 * Declares the remote module operations used by clients: searching, loading a user page tab, usage
 * queries, the default dashboard lookup and a name duplicate check. Every method can fail with
 * `AppException` or `RemoteException`.
 */
package com.solbevex.dsh.server;

import com.solbevex.core.arch.QueryResult;
import com.solbevex.core.arch.RemoteAgent;
import com.solbevex.core.packet.SearchPacket;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.RemoteServerConnection;
import com.solbevex.dsh.bean.UserPageTab;
import com.solbevex.rmi.RemoteException;

public interface RemoteModuleAgent extends RemoteAgent
{
    /**
     * Takes the same `SearchPacket` shape as the other search agents and returns rows as a
     * `QueryResult`.
     */
    public QueryResult search(RemoteServerConnection serverCon,
            SearchPacket packet) throws AppException, RemoteException;
    public UserPageTab loadUserPageTabById(RemoteServerConnection serverCon, Integer userPageTabId) throws AppException, RemoteException;
    
	//query to fetch usage details of module_definition
	public QueryResult getModuleUsage(RemoteServerConnection con,Integer moduleID,String usageType,String sortColumn)throws AppException, RemoteException;
	
	//Returns users count who are using specified module
	public Integer getModuleUsageNumUsers(RemoteServerConnection con,Integer moduleID)throws AppException, RemoteException;
	
	//Returns the id of the default dashboard module
	public Integer getDefaultDashboardModuleId(RemoteServerConnection con)throws AppException, RemoteException;
    
    
    /**
     * Takes the candidate name and returns an `Integer` rather than a boolean.
     */
    public Integer checkForDuplicate(RemoteServerConnection con,String name) throws AppException, RemoteException;
}
