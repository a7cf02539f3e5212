package com.solbevex.src.bean;

import com.solbevex.core.server.AppException;
import com.solbevex.core.server.RemoteServerConnection;
import com.solbevex.rmi.RemoteException;
import com.solbevex.src.security.UserCredentials;
import com.solbevex.src.server.ITGBrowseAgentImpl;
import com.solbevex.src.server.RemoteITGServiceCatalogAgent;

import java.util.List;

/**
 * Business wrapper for a service catalog; its remote calls go through the catalog agent.
 */
public class ITGServiceCatalog extends BaseITGServiceCatalogBizBean {

    public ITGServiceCatalog() {
    }

    public ITGServiceCatalog(ITGServiceCatalogDataBean bean) {
        super(bean);
    }

    /**
     * Copy constructor behind deepClone; the data bean is deep cloned so the copy is independent.
     */
    private ITGServiceCatalog(ITGServiceCatalog cat) {
        bean = (ITGServiceCatalogDataBean) cat.bean.deepClone();
    }

    public Object deepClone() {
        return new ITGServiceCatalog(this);
    }

    /**
     * Loads the top-level categories for this catalog's id. Remote failures are rethrown as
     * AppException.
     */
    public List getTopLevelCategories(RemoteServerConnection serverCon, UserCredentials uc) throws AppException {
        try {
            return getAgent().loadTopLevelCategories(serverCon, uc, getServiceCatalogId());
        } catch (RemoteException re) {
            throw new AppException(re);
        }
    }

    /**
     * This method returns a list of all of the service catalogs.
     *
     * @param serverCon RemoteServerConnection object.
     * @param uc The UserCredentials object.
     * @return A list of catalogs.
    **/
    public static List getAllCatalogs(RemoteServerConnection serverCon, UserCredentials uc) throws AppException {
        try {
            return getAgent().loadAllCatalogs(serverCon, uc);
        } catch (RemoteException re) {
            throw new AppException(re);
        }
    }

    /**
     * This method adds restriction data for a catalog.
     *
     * @param serverCon RemoteServerConnection object.
     * @param catalogId The catalog id.
     * @param userId The user id.
     * @param securityGroupIds  A list of security group ids.
     * @param orgUnitIds A list of organization unit ids.
    **/
    public void addRestrictionData(RemoteServerConnection serverCon, Integer catalogId, Integer userId, List securityGroupIds, List orgUnitIds) throws AppException {
        try {
            getAgent().addRestrictionData(serverCon, catalogId, userId, securityGroupIds, orgUnitIds);
        } catch (RemoteException re) {
            throw new AppException(re);
        }
    }

    /**
     * This method returns the remote agent for the bean.
     * @return RemoteITGServiceCatalogAgent object.
    **/
    protected static RemoteITGServiceCatalogAgent getAgent() throws AppException {
        // The agent is looked up by this class, which is resolved once and cached in a static
        // field.
        return (RemoteITGServiceCatalogAgent) getAgent(itgServiceCatalogClass != null ? itgServiceCatalogClass : (itgServiceCatalogClass = classForName("com.solbevex.src.bean.ITGServiceCatalog")));
    }

    /**
     * This method checks the access rights for a given catalog id and type.
     *
     * @param rsc RemoteServerConnection object.
     * @param catalogId The catalog id.
     * @param type The type.
     * @param uc The UserCredentials object.
     * @return boolean depending upon if this object has access rights or not for the given user.
    **/
    public static boolean checkAccess(RemoteServerConnection rsc, Integer catalogId, int type, UserCredentials uc) throws AppException {
        // Runs the check locally through the browse agent singleton, not through the remote
        // catalog agent.
        return ITGBrowseAgentImpl.ME.checkAccess(rsc, catalogId, type, uc);
    }

    static Class itgServiceCatalogClass;

    /**
     * Turns a missing class into an Error, since the class name passed in is fixed.
     */
    static Class classForName(String className) {
        try {
            return Class.forName (className);
        }
        catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError (e.getMessage());
        }
    }
}
