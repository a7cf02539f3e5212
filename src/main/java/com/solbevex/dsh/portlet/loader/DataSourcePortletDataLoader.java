/*
 * Forwards the request to the shared dashboard data provider under the configured data source id,
 * and copies the provider's result into this application's PortletDataSet.
 */
package com.solbevex.dsh.portlet.loader;

import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.dsh.portlet.PortletDataSet;
import com.solbevex.dsh.portlet.PortletPreferenceMap;
import com.solbevex.dsh.server.ITGDashboardDataProvider;
import com.melsaro.dashboard.arch.provider.DashboardDataProviderException;
import com.melsaro.dashboard.arch.provider.UserAuthentication;

/**
 * Loads a portlet's data from a portlet data source (the dataSourceId init parameter of the
 * portlet) through the dashboard data provider, as the dashboard host does.
 */
public class DataSourcePortletDataLoader implements PortletDataLoader {

    /**
     * The only state of the loader; set it before getPortletDataSet, which reads it on every call.
     */
    private String dataSourceId;

    public String getDataSourceId() {
        return dataSourceId;
    }

    public void setDataSourceId(String dataSourceId) {
        this.dataSourceId = dataSourceId;
    }

    public PortletDataSet getPortletDataSet(ServerConnectionImpl serverCon, String userId, PortletPreferenceMap preferenceValues,
        String[] neededColumnNames, int startingRow, int endingRow, String sortColumn, String sortOrder, int timeout,
        boolean limitResults) throws DashboardDataProviderException {
        // The preferences are converted to the provider's field map, and the portlet type and
        // locales go as null. The timeout and limitResults are not passed on.
        com.melsaro.dashboard.arch.provider.PortletDataSet data = ITGDashboardDataProvider.getInstance().getPortletDataSet(dataSourceId,
            null, new UserAuthentication(userId), preferenceValues.toFieldValueMap(), neededColumnNames, startingRow, endingRow,
            sortColumn, sortOrder, null);
        PortletDataSet dataSet = new PortletDataSet(data.getColumnNames(), data.getData(), data.getStartingRow(), data.getTotalRows(),
            null);
        // The footer, its HTML flag and the formatters are set after construction, so each is
        // copied on its own line; leaving a line out drops that part of the result.
        dataSet.setPortletFooter(data.getPortletFooter(), data.isPortletFooterHTML());
        dataSet.setFormatters(data.getFormatters());
        return dataSet;
    }
}
