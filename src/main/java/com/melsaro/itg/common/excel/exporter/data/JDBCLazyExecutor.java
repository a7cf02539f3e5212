package com.melsaro.itg.common.excel.exporter.data;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Runs a report template's queries on one database: the connection is opened at the first query
 * only, kept for the next ones, and closed by dispose.
 */
public abstract class JDBCLazyExecutor {

    private final ExcelReportPerformanceLogger perfLogger;

    /**
     * Null until the first query and again after dispose. A query after dispose opens a new
     * connection.
     */
    private Connection connection;

    protected JDBCLazyExecutor(ExcelReportPerformanceLogger perfLogger) {
        this.perfLogger = perfLogger;
    }

    /**
     * Opens the connection of the first query.
     */
    protected abstract Connection openConnection() throws SQLException;

    /**
     * Gives back the connection opened by openConnection.
     */
    protected void closeConnection(Connection con) throws SQLException {
        con.close();
    }

    /**
     * The rows of the query, the values bound to its ? in order: each row maps the column labels,
     * in order, to their values.
     */
    public List executeQuery(String sql, Object[] params) throws SQLException {
        perfLogger.start("Query: " + sql);
        PreparedStatement ps = null;
        ResultSet rs = null;
        try {
            // A template that never queries this database never takes a connection.
            if (connection == null) {
                connection = openConnection();
            }
            ps = connection.prepareStatement(sql);
            // params may be null for a query without ?. JDBC counts from 1, so params[0] binds the
            // first ?.
            for (int i = 0; params != null && i < params.length; i++) {
                ps.setObject(i + 1, params[i]);
            }
            rs = ps.executeQuery();
            ResultSetMetaData md = rs.getMetaData();
            List rows = new ArrayList();
            while (rs.next()) {
                Map row = new LinkedHashMap();
                for (int c = 1; c <= md.getColumnCount(); c++) {
                    // Labels are the keys. Two columns with the same label keep the later value,
                    // at the first one's position.
                    row.put(md.getColumnLabel(c), rs.getObject(c));
                }
                rows.add(row);
            }
            return rows;
        } finally {
            if (rs != null) {
                rs.close();
            }
            if (ps != null) {
                ps.close();
            }
            perfLogger.stop();
        }
    }

    public List executeQuery(String sql) throws SQLException {
        return executeQuery(sql, null);
    }

    /**
     * Closes the connection if a query opened it; failures to close are not reported.
     */
    public void dispose() {
        if (connection != null) {
            try {
                closeConnection(connection);
            } catch (SQLException e) {
                // nothing more to do with it
            }
            // Cleared even when closing fails, so the same connection is never closed twice.
            connection = null;
        }
    }
}
