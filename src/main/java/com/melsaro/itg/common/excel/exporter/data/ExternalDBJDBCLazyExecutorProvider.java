package com.melsaro.itg.common.excel.exporter.data;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Gives a report template an executor for any other data source of the application server by its
 * name; one executor a name, all disposed together.
 */
public class ExternalDBJDBCLazyExecutorProvider {

    private final ExcelReportPerformanceLogger perfLogger;

    /**
     * Insertion order, so disposeAll closes executors in the order they were first asked for.
     */
    private final Map executors = new LinkedHashMap();

    public ExternalDBJDBCLazyExecutorProvider(ExcelReportPerformanceLogger perfLogger) {
        this.perfLogger = perfLogger;
    }

    public synchronized JDBCLazyExecutor get(String dataSourceName) {
        JDBCLazyExecutor executor = (JDBCLazyExecutor) executors.get(dataSourceName);
        if (executor == null) {
            // Creating an executor opens nothing. Its connection waits for its first query.
            executor = new JNDIDatasourceJDBCLazyExecutor(dataSourceName, perfLogger);
            executors.put(dataSourceName, executor);
        }
        return executor;
    }

    public synchronized void disposeAll() {
        for (Iterator it = executors.values().iterator(); it.hasNext();) {
            ((JDBCLazyExecutor) it.next()).dispose();
        }
        // Cleared after disposal, so a later get makes a fresh executor.
        executors.clear();
    }
}
