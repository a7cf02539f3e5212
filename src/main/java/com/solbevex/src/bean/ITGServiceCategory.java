/*
 * Wraps a service category record in a business object that hands its remote work to a category
 * agent. Instance methods pass this category's own id to the agent, while static methods take ids,
 * catalog and search text from the caller. Each agent call catches RemoteException and rethrows it
 * as AppException, so callers handle one checked type. The agent is looked up by class object,
 * which is resolved once and then kept in a static field.
 */
package com.solbevex.src.bean;

import com.solbevex.core.server.AppException;
import com.solbevex.core.server.RemoteServerConnection;
import com.solbevex.rmi.RemoteException;
import com.solbevex.src.security.UserCredentials;
import com.solbevex.src.server.ITGBrowseAgentImpl;
import com.solbevex.src.server.RemoteITGServiceCategoryAgent;

import java.util.List;

public class ITGServiceCategory extends BaseITGServiceCategoryBizBean
{

    public ITGServiceCategory()
    {
        
    }

    public ITGServiceCategory(ITGServiceCategoryDataBean bean)
    {
        super(bean);
    }

    private ITGServiceCategory(ITGServiceCategory entityToClone)
    {
        // The clone takes its bean from the source bean's deepClone instead of holding the
        // source's bean itself.
        bean = (ITGServiceCategoryDataBean) entityToClone.bean.deepClone();
    }

    public Object deepClone()
    {
        return new ITGServiceCategory(this);
    }
    
    public List getChildCategories(RemoteServerConnection serverCon, UserCredentials uc) throws AppException {
        try {
            return getAgent().loadChildCategories(serverCon, uc, getServiceCategoryId());
        } catch (RemoteException re) {
            throw new AppException(re);
        }
    }
	
    public List getServiceItems(RemoteServerConnection serverCon, UserCredentials uc) throws AppException {
        try {
            return getAgent().loadServiceItems(serverCon, uc, getServiceCategoryId());
        } catch (RemoteException re) {
            throw new AppException(re);
        }
    }
    
    public static List searchCategories(RemoteServerConnection serverCon, UserCredentials uc, Integer catalogId, String searchString) throws AppException {
        try {
            return getAgent().searchCategories(serverCon, uc, catalogId, searchString);
        } catch (RemoteException re) {
            throw new AppException(re);
        }
    }
    
    /**
     * Null until the first getAgent call, which resolves the class and stores it here for later
     * calls.
     */
    static Class serviceCategoryClass;
	protected static RemoteITGServiceCategoryAgent getAgent() throws
			AppException { 
		return (RemoteITGServiceCategoryAgent) getAgent(serviceCategoryClass != null ? serviceCategoryClass : (serviceCategoryClass = classForName("com.solbevex.src.bean.ITGServiceCategory")));
	}

    public static void addRestrictionData(RemoteServerConnection serverCon, Integer categoryId, Integer userId, List securityGroupIds, List orgUnitIds,
            boolean noAccess) throws AppException {
        try {
            getAgent().addRestrictionData(serverCon, categoryId, userId, securityGroupIds, orgUnitIds, noAccess);
        } catch (RemoteException re) {
            throw new AppException(re);
        }		
    }
    
    /**
     * Skips getAgent and calls the browse agent singleton directly, so no RemoteException wrapping
     * happens here.
     */
    public static boolean checkAccess(RemoteServerConnection rsc, Integer serviceCategoryId, int type, UserCredentials uc) throws AppException {
        return ITGBrowseAgentImpl.ME.checkAccess(rsc, serviceCategoryId, type, uc);
    }
 
    /**
     * Turns the checked ClassNotFoundException into an unchecked error so getAgent needs no extra
     * throws clause. Only the message is carried over.
     */
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch(ClassNotFoundException cnfe) {
            throw new NoClassDefFoundError(cnfe.getMessage());
         }
    }
}
