/*
 * Wraps a service item record in a business object that hands its remote work to an item agent.
 * Each agent call catches RemoteException and rethrows it as AppException, while access checks go
 * directly to the browse agent singleton without wrapping. The agent class is resolved once and
 * cached in a static field. Instance methods pass this item's own ids, and static methods take
 * ids, catalog and search text from the caller.
 */
package com.solbevex.src.bean;

import com.solbevex.core.server.AppException;
import com.solbevex.core.server.RemoteServerConnection;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.rmi.RemoteException;
import com.solbevex.src.security.UserCredentials;
import com.solbevex.src.server.ITGBrowseAgentImpl;
import com.solbevex.src.server.RemoteITGServiceItemAgent;

import java.util.List;

/**
 * BizBean class for the Service Item object.
 */
public class ITGServiceItem extends BaseITGServiceItemBizBean
{

    public ITGServiceItem()
    {
    
    }

    public ITGServiceItem(ITGServiceItemDataBean bean)
    {
        super(bean);
    }

    private ITGServiceItem(ITGServiceItem entityToClone)
    {
        // The clone takes its bean from the source bean's deepClone instead of holding the
        // source's bean itself.
        bean = (ITGServiceItemDataBean) entityToClone.bean.deepClone();
    }

    public Object deepClone()
    {
        return new ITGServiceItem(this);
    }

    public List getBundledItems(RemoteServerConnection serverCon, UserCredentials uc) throws AppException {
        try {
            return getAgent().loadBundledItems(serverCon, uc, getServiceItemId());
        } catch (RemoteException re) {
            throw new AppException(re);
        }
    }
    
    /**
     * The agent receives the caller's results list along with the search arguments, and its
     * boolean return is passed through unchanged.
     */
    public static boolean searchServiceItems(RemoteServerConnection serverCon, UserCredentials uc, Integer catalogId, String searchString, List results) throws AppException {
        try {
            return getAgent().searchServiceItems(serverCon, uc, catalogId, searchString, results);
        } catch (RemoteException re) {
            throw new AppException(re);
        }
    }
    
    static Class serviceItemClass;
	protected static RemoteITGServiceItemAgent getAgent() throws
			AppException { 
		return (RemoteITGServiceItemAgent) getAgent(serviceItemClass != null ? serviceItemClass : (serviceItemClass = classForName("com.solbevex.src.bean.ITGServiceItem")));
	}
    
	/**
	 * Passes the item's service category id, not the item id, to the agent lookup.
	 */
	public Integer lookupServiceRequestTypeId(RemoteServerConnection serverCon) throws AppException{
	    try {
		    return  getAgent().lookupServiceRequestId(serverCon, getServiceCategoryId());
        } catch (RemoteException re) {
            throw new AppException(re);
        }
            
	}
	
    /**
     * Unlike the category version, this method takes a ServerConnectionImpl rather than a
     * RemoteServerConnection.
     */
    public static void addRestrictionData(ServerConnectionImpl serverCon, Integer itemId, Integer userId, 
    		List securityGroupIds, List orgUnitIds, boolean noAccess) throws AppException {
        try {
            getAgent().addRestrictionData(serverCon, itemId, userId, securityGroupIds, orgUnitIds, noAccess);
        } catch (RemoteException re) {
            throw new AppException(re);
        }
    		
    }
    
    public static boolean checkAccess(RemoteServerConnection rsc, Integer serviceItemId, int type, UserCredentials uc) throws AppException {
        return ITGBrowseAgentImpl.ME.checkAccess(rsc, serviceItemId, type, uc);
    }
    
    /**
     * Wraps the checked ClassNotFoundException as NoClassDefFoundError, keeping only the message.
     */
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch(ClassNotFoundException cnfe) {
            throw new NoClassDefFoundError(cnfe.getMessage());
         }
    }
}
