package com.melsaro.itg.common.excel.exporter.data;

import java.sql.Connection;
import java.sql.SQLException;

import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.sql.DataSource;

/**
 * Runs a report template's queries on a data source of the application server, looked up by its
 * JNDI name (java:comp/env/jdbc/NAME, or NAME as it is).
 */
public class JNDIDatasourceJDBCLazyExecutor extends JDBCLazyExecutor {

    private final String dataSourceName;

    public JNDIDatasourceJDBCLazyExecutor(String dataSourceName, ExcelReportPerformanceLogger perfLogger) {
        super(perfLogger);
        this.dataSourceName = dataSourceName;
    }

    public String getDataSourceName() {
        return dataSourceName;
    }

    protected Connection openConnection() throws SQLException {
        try {
            InitialContext ctx = new InitialContext();
            Object ds;
            try {
                // The java:comp/env/jdbc/ form is tried first. Any naming failure there falls back
                // to the bare name.
                ds = ctx.lookup("java:comp/env/jdbc/" + dataSourceName);
            } catch (NamingException e) {
                ds = ctx.lookup(dataSourceName);
            }
            // A bound object that is not a DataSource fails here with ClassCastException, not
            // SQLException.
            return ((DataSource) ds).getConnection();
        } catch (NamingException e) {
            SQLException se = new SQLException("No data source " + dataSourceName + ": " + e.getMessage());
            se.initCause(e);
            throw se;
        }
    }
}
