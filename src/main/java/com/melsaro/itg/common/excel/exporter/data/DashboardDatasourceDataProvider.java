package com.melsaro.itg.common.excel.exporter.data;

import com.solbevex.dsh.server.ITGDashboardDataProvider;
import com.melsaro.dashboard.arch.provider.DashboardDataProviderException;
import com.melsaro.dashboard.arch.provider.FieldValueMap;
import com.melsaro.dashboard.arch.provider.PortletDataSet;
import com.melsaro.dashboard.arch.provider.UserAuthentication;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * Gives a report template the data of a portlet data source, as a user sees it, through the
 * dashboard data provider. A data set asked again with the same arguments is given from the first
 * answer until dispose.
 */
public class DashboardDatasourceDataProvider {

    private final ExcelReportPerformanceLogger perfLogger;

    /**
     * Holds every data set loaded since the last dispose. Memory grows with each distinct request.
     */
    private final Map loaded = new HashMap();

    public DashboardDatasourceDataProvider(ExcelReportPerformanceLogger perfLogger) {
        this.perfLogger = perfLogger;
    }

    /**
     * All the rows of the columns of the data source for the user and the preference values.
     */
    public PortletDataSet getData(String dataSourceId, String userId, String[] columnNames, FieldValueMap preferenceValues)
        throws DashboardDataProviderException {
        // Two calls share an entry only when these string forms match. A null preference map
        // appears as "null" in the key. columnNames must not be null.
        String key = dataSourceId + "|" + userId + "|" + Arrays.asList(columnNames) + "|" + preferenceValues;
        PortletDataSet data = (PortletDataSet) loaded.get(key);
        if (data != null) {
            return data;
        }
        perfLogger.start("Data source " + dataSourceId);
        try {
            data = ITGDashboardDataProvider.getInstance().getPortletDataSet(dataSourceId, null, new UserAuthentication(userId),
                preferenceValues == null ? new FieldValueMap() : preferenceValues, columnNames, 1, -1, null, null, null);
            // Only a successful load is cached. A thrown exception stores nothing, so the next
            // call loads again. The timing step still ends.
            loaded.put(key, data);
            return data;
        } finally {
            perfLogger.stop();
        }
    }

    /**
     * Forgets the data sets loaded so far.
     */
    public void dispose() {
        loaded.clear();
    }
}
