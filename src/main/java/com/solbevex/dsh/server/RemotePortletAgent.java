/*
 * Declares the remote portlet operations: loading portlets by tab, loading content and drilldown
 * ids, setting up personalization, flushing portlets of a type and reading the row limit. Clients
 * depend only on this interface, and each call may throw `RemoteException`.
 */
package com.solbevex.dsh.server;

import com.solbevex.core.arch.RemoteAgent;
import com.solbevex.core.db.LiteralPreparer;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.RemoteServerConnection;
import com.solbevex.dsh.bean.Portlet;
import com.solbevex.dsh.bean.PortletContent;
import com.solbevex.rmi.RemoteException;

import java.util.Hashtable;
import java.util.List;

public interface RemotePortletAgent extends RemoteAgent
{
    public List loadPortletsByTab(RemoteServerConnection con, Integer userPageTabId)
            throws RemoteException, AppException;
    public List loadSingleInstanceTypesUsed(RemoteServerConnection con, String dashboard, Integer userPageID,
            Integer pageID) throws RemoteException, AppException;
    public void initializePersonalization(RemoteServerConnection serverCon,
            Integer portletID, Integer portletTypeID, Integer userID)
            throws AppException, RemoteException;
    
    /**
     * Carries paging through `rowsPerPage` and `page`, sorting and quick filtering through
     * `LiteralPreparer` values, and a `removeCache` flag. `extraParameters` holds any further
     * name-value inputs.
     */
    public PortletContent loadPortletContent(RemoteServerConnection serverCon, Integer portletID, Integer portletUsageID, Portlet portlet, Integer reportID, 
            String pageName, int rowsPerPage, int page, LiteralPreparer sortOrder, java.util.List criteria, boolean bFirstLoad,
            String quickFilterColumn, LiteralPreparer quickFilterValue, boolean removeCache, Hashtable extraParameters)
            throws RemoteException, AppException;
    
    /**
     * The same as the previous overload plus `drilldownKey` and `drilldownIDs`, for content loaded
     * within a drilldown.
     */
    public PortletContent loadPortletContent(RemoteServerConnection serverCon, Integer portletID, Integer portletUsageID, Portlet portlet, Integer reportID, 
            String pageName, int rowsPerPage, int page, LiteralPreparer sortOrder, java.util.List criteria, boolean bFirstLoad,
            String quickFilterColumn, LiteralPreparer quickFilterValue, boolean removeCache, Hashtable extraParameters, String drilldownKey, java.util.List drilldownIDs)
            throws RemoteException, AppException;
    
    /**
     * Takes the same drilldown key, sort order and quick filter column as the drilldown content
     * load and returns the ids as a plain `List`.
     */
    public List loadDrilldownParentIDs(RemoteServerConnection serverCon, Integer portletID, Integer portletUsageID, String drilldownKey,
            LiteralPreparer sortOrder, String quickFilterColumn)
            throws RemoteException, AppException;
    
    public void flushPortletsForType(RemoteServerConnection serverCon, Integer portletTypeID) throws RemoteException, AppException;
    
    /**
     * Unlike the other methods, this takes no connection and declares only `RemoteException`.
     */
    public Integer getPortletMaxRows() throws RemoteException;
    
}
