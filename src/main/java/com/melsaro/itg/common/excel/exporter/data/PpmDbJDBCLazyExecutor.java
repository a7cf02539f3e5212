/*
 * Opens each JDBC connection on a new database session of the server and hands that session back
 * to the server on close, wrapping the server's AppException in an SQLException that keeps it as
 * cause. The session field ties the two calls together: closeConnection releases the session taken
 * by the latest openConnection.
 */
package com.melsaro.itg.common.excel.exporter.data;

import com.solbevex.core.db.DBSession;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.Server;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * Runs a report template's queries on the application's own database, on a session of the
 * server.
 */
public class PpmDbJDBCLazyExecutor extends JDBCLazyExecutor {

    private DBSession session;

    public PpmDbJDBCLazyExecutor(ExcelReportPerformanceLogger perfLogger) {
        super(perfLogger);
    }

    protected Connection openConnection() throws SQLException {
        try {
            session = Server.getServerImpl().getNewDBSession();
            return session.getConnection();
        } catch (AppException e) {
            SQLException se = new SQLException(e.getMessage());
            se.initCause(e);
            throw se;
        }
    }

    protected void closeConnection(Connection con) throws SQLException {
        try {
            Server.getServerImpl().releaseDBSession(session);
        } catch (AppException e) {
            SQLException se = new SQLException(e.getMessage());
            se.initCause(e);
            throw se;
        } finally {
            // Cleared even when the release throws, so a later close does not release this session
            // a second time.
            session = null;
        }
    }
}
