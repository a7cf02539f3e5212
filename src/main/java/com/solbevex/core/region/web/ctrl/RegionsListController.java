/*
 * Runs the region search through the server connection held in the caller's HTTP session. It
 * returns the rows either as the raw query result or as a map from region to currency.
 */
package com.solbevex.core.region.web.ctrl;

import com.solbevex.core.arch.QueryResult;
import com.solbevex.core.region.bean.Region;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.RemoteBasePlugin;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.web.ctrl.SearchResultController;
import com.solbevex.core.web.util.SessionData;
import com.solbevex.rmi.RemoteException;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class RegionsListController extends SearchResultController {

    public RegionsListController() {
    }

    public QueryResult loadAllRegions(HttpServletRequest request) throws AppException, RemoteException {
        // Passing false means no new session is created, so the request must already belong to a
        // session that holds the remote plugin.
        HttpSession session = request.getSession(false);
        RemoteBasePlugin plugin = SessionData.getRemoteBasePlugin(session);
        // The plugin's connection must really be a ServerConnectionImpl, or this cast throws
        // ClassCastException.
        ServerConnectionImpl serverCon = (ServerConnectionImpl) plugin.getServerConnection();
        return Region.executeSearch(serverCon);
    }
    
    /**
     * Builds a throwaway controller to reuse the search. A null result yields an empty map.
     */
    public static Map getRegionsCurrenciesMap(HttpServletRequest request) throws RemoteException, AppException {
        Map regionsCurrenciesMap = new HashMap();
        RegionsListController regionsListController = new RegionsListController();
        QueryResult results = regionsListController.loadAllRegions(request);
        if (results != null) {
            for (int i = 0; i < results.getRowCount(); i++) {
                // Rows sharing a REGION_ID overwrite earlier ones, so the last such row's currency
                // wins.
                regionsCurrenciesMap.put(results.getValue("REGION_ID", i), results.getValue("CURRENCY_ID", i));
            }
        }
        return regionsCurrenciesMap;
    }
}
