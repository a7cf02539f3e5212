package com.solbevex.dsh.portlet.loader;

import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.dsh.portlet.PortletDataSet;
import com.solbevex.dsh.portlet.PortletPreferenceMap;
import com.melsaro.dashboard.arch.provider.DashboardDataProviderException;

/**
 * Loads the data of a portlet: the rows startingRow to endingRow (1-based; an endingRow of -1
 * means to the end) of the needed columns, for the user and the portlet's preferences, sorted on
 * sortColumn in sortOrder ("ASC" or "DESC"), within timeout seconds, and limited to the server's
 * maximum number of portlet rows when limitResults is set. The portlet names its loader class in
 * its dataLoaderClass init parameter.
 */
public interface PortletDataLoader {

    /**
     * A failure is reported as a DashboardDataProviderException. The query loaders here give a
     * TimeoutException for a query that ran out of time.
     */
    PortletDataSet getPortletDataSet(ServerConnectionImpl serverCon, String userId, PortletPreferenceMap preferenceValues,
        String[] neededColumnNames, int startingRow, int endingRow, String sortColumn, String sortOrder, int timeout,
        boolean limitResults) throws DashboardDataProviderException;
}
