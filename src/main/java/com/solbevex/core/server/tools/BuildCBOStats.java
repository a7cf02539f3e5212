package com.solbevex.core.server.tools;

import com.solbevex.core.logging.LogLevel;
import com.solbevex.core.logging.LogManager;
import com.solbevex.core.logging.Logger;
import com.solbevex.core.server.AppException;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.SQLException;

/**
 * Gathers the cost-based optimizer statistics of the schema the connection logs on to.
 */
public class BuildCBOStats {

    protected static Logger logger = LogManager.getLogger("com.solbevex.core.server");

    /** The lowest Oracle release whose DBMS_STATS package gathers schema statistics. */
    static final int MIN_ORACLE_MAJOR_VERSION = 8;

    private static final String GATHER_WITH_INDEXES =
        "{call DBMS_STATS.GATHER_SCHEMA_STATS(ownname => USER, cascade => TRUE)}";

    private static final String GATHER_TABLES_ONLY =
        "{call DBMS_STATS.GATHER_SCHEMA_STATS(ownname => USER, cascade => FALSE)}";

    /**
     * Whether the database of the connection is an Oracle database that can gather schema
     * statistics.
     */
    public static boolean checkDBVersion(Connection conn) throws AppException {
        try {
            DatabaseMetaData meta = conn.getMetaData();
            String product = meta.getDatabaseProductName();
            // A null product name counts as not Oracle; the name is matched without regard to
            // case.
            if (product == null || product.toUpperCase().indexOf("ORACLE") < 0) {
                logger.log(LogLevel.INFO, "Statistics are gathered only on Oracle, not on " + product);
                return false;
            }
            // Only the major version is compared; a release below it returns false without a log
            // line.
            return meta.getDatabaseMajorVersion() >= MIN_ORACLE_MAJOR_VERSION;
        } catch (SQLException ex) {
            throw new AppException(ex);
        }
    }

    /**
     * Gathers the statistics of every table of the schema, and of their indexes when
     * withIndexes is set.
     */
    public static void buildStats(Connection conn, boolean withIndexes) throws AppException {
        CallableStatement cs = null;
        try {
            long start = System.currentTimeMillis();
            // ownname => USER gathers the schema of the logged-on user; cascade decides whether
            // indexes are included.
            cs = conn.prepareCall(withIndexes ? GATHER_WITH_INDEXES : GATHER_TABLES_ONLY);
            cs.execute();
            logger.log(LogLevel.INFO, "Optimizer statistics gathered in " + (System.currentTimeMillis() - start) + " ms");
        } catch (SQLException ex) {
            throw new AppException(ex);
        } finally {
            if (cs != null) {
                try {
                    // A failure to close is dropped so it cannot replace the exception from
                    // execute.
                    cs.close();
                } catch (SQLException ignore) {
                }
            }
        }
    }
}
