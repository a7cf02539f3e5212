package com.solbevex.dsh.server;

import com.solbevex.core.arch.BizBeanCollection;
import com.solbevex.core.arch.QueryResult;
import com.solbevex.core.arch.RemoteAgent;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.RemoteServerConnection;
import com.solbevex.rmi.RemoteException;

/**
 * Remote queries on module distributions: which users an action affects, how many, and loading
 * those users as beans.
 */
public interface RemoteModuleDistributionAgent extends RemoteAgent
{

	//Returns users who are impacted by distribution
	public QueryResult getImpactedUsers(RemoteServerConnection con,Integer moduleID,Integer actionID,String sortName,String sortType)throws AppException, RemoteException;
	
	//Returns users count who are impacted by distribution
	public Integer getImpactedUserCount(RemoteServerConnection con,Integer distributionID,Integer actionID)throws AppException, RemoteException;
	
	//Loads users who are impacted by distribution
	public BizBeanCollection	loadDistributionImpactedUsers(RemoteServerConnection con, Integer distributionID) throws AppException, RemoteException;
	
	
}
