package com.solbevex.rsc.server;

import com.solbevex.core.server.AppException;
import com.solbevex.core.util.QueryResultConstructor;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Reads one row of the org tree queries of OrgUnitAgentImpl (org unit id, parent org unit id,
 * resource pool id, org unit name, resource pool name) into a String[5], in that order; the pool
 * columns are null where the org unit has no pool.
 */
public class OrgTreeQueryResultConstructor implements QueryResultConstructor {

    /** Columns in a row of the org tree queries. */
    public static final int COLUMN_COUNT = 5;

    public Object create(ResultSet rs) throws AppException, SQLException {
        String[] row = new String[COLUMN_COUNT];
        for (int i = 0; i < COLUMN_COUNT; i++) {
            // JDBC columns are 1-based, so array slot i takes column i + 1. SQL NULL comes back as
            // null.
            row[i] = rs.getString(i + 1);
        }
        return row;
    }
}
