/*
 * Declares the remote calls for request types, each of which takes a RemoteServerConnection and
 * declares both AppException and RemoteException. Most identifiers are boxed Integer, but
 * getAllDisplayableColumns takes its type ids as String. The Lists are raw, so their element types
 * are fixed only by the implementation.
 */
package com.solbevex.crt.server;

import com.solbevex.core.arch.BizBeanCollection;
import com.solbevex.core.arch.RemoteAgent;
import com.solbevex.core.packet.RulesContextPacket;
import com.solbevex.core.packet.TablePacket;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.RemoteServerConnection;
import com.solbevex.crt.packet.RequestTypeSubInfoPacket;
import com.solbevex.rmi.RemoteException;

import java.util.List;

public interface RemoteRequestTypeAgent extends RemoteAgent {
    List getStatusDependencies(RemoteServerConnection serverConnection, Integer requestTypeID) throws AppException , RemoteException ;
    List getSubTypes(RemoteServerConnection conn,Integer requestTypeId) throws AppException ,RemoteException;
    TablePacket getCommands(RemoteServerConnection conn, Integer requestTypeId) throws AppException ,RemoteException;
    RulesContextPacket getRulesContextPacket(RemoteServerConnection conn , Integer requestTypeId) throws AppException ,RemoteException;
    List getWorkflowRestrictions(RemoteServerConnection conn, Integer requestTypeId) throws AppException ,RemoteException;
    /**
     * The rulesContext parameter has the type that getRulesContextPacket returns, so a caller can
     * obtain it there before this call.
     */
    public String getRulesJS(RemoteServerConnection conn,Integer requestTypeId, RulesContextPacket rulesContext, List headerFields) throws AppException ,RemoteException;
    /**
     * Returns a primitive int, whereas getInUseCount in the header type agent returns Integer.
     */
    int getInUseCount(RemoteServerConnection serverConnection, Integer requestTypeId) throws AppException ,RemoteException;
    public boolean isRequestTypeAccessibleToUser(RemoteServerConnection serverConnection, Integer requestType) throws AppException ,RemoteException;
    /**
     * The management, active and business filters are Strings whose accepted values this interface
     * does not fix; loadLinks is a separate flag.
     */
    List getRequestTypesByCategory(RemoteServerConnection serverConnection, Integer userId, String management, String active, 
    		String business, boolean loadLinks) throws AppException ,RemoteException;
    RequestTypeSubInfoPacket getRequestTypeSubInfo(RemoteServerConnection serverConnection, Integer requestType) throws AppException ,RemoteException;
    List getAvailableRequestStatuses(RemoteServerConnection serverConnection) throws AppException ,RemoteException;
    List getAccessibleRequestTypeToUser(RemoteServerConnection scon, List ridList) throws AppException ,RemoteException ;
    /**
     * Overloaded with the String form below; a call with a literal null argument is ambiguous in
     * Java and needs a cast to pick one.
     */
    Integer getRequestTypeID(RemoteServerConnection serverConnection, Integer reqId) throws AppException ,RemoteException;
    Integer getRequestTypeID(RemoteServerConnection serverConnection, String reqTypeName) throws AppException ,RemoteException;
    String getRequestTypeName(RemoteServerConnection serverConnection, Integer reqTypeId) throws AppException ,RemoteException;
	List getRequestTypeCategories(RemoteServerConnection serverConnection) throws AppException ,RemoteException;
	List getMostRecentRequestTypesForUser(RemoteServerConnection serverConnection, Integer userId, String management, String business) throws AppException ,RemoteException;
	BizBeanCollection getRequestTypeSecurities(RemoteServerConnection serverConnection, Integer requestTypeID)throws AppException ,RemoteException;
	List loadRequestTypeSecurityDefaults(RemoteServerConnection serverConnection)throws AppException ,RemoteException;
	/**
	 * The user is passed explicitly rather than taken from the connection, as in
	 * canUserViewRequestType.
	 */
	boolean canUserCreateRequest(RemoteServerConnection serverConnection, Integer entityId, Integer userId)throws AppException ,RemoteException;
	boolean canUserViewRequestType(RemoteServerConnection serverConnection, Integer entityId, Integer userId)throws AppException ,RemoteException;
	/**
	 * Mixes String ids for the request type and header type with an Integer instanceId.
	 */
	List getAllDisplayableColumns(RemoteServerConnection serverConnection, String requestTypeId, String requestHeaderTypeId, Integer instanceId)throws AppException ,RemoteException;
	/**
	 * The table is named by tableName and tableAlias, and fieldList is a raw List.
	 */
	List getSelectedDisplayColumns(RemoteServerConnection serverConnection, Integer instanceId, String tableName,String tableAlias, List fieldList)throws AppException ,RemoteException;
	/**
	 * Needs only a table name, with no request type or instance id.
	 */
	List getDefaultSelectedColumns(RemoteServerConnection serverConnection, String tableName) throws AppException ,RemoteException;	
}
