package com.solbevex.core.util;

import com.solbevex.core.server.AppException;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 Constructs Java objects from the results of a SQL query.
 */
public interface QueryResultConstructor
{
    /**
     * Sentinel for callers meaning no row limit.
     */
    public final static int MAX_ROWS_UNLIMITED = -1;

    /**
     Create a sigle Java object from the current SQL ResultSet

     @param results The input SQL ResultSet

     @return The Java object generated
     */
    public Object create(ResultSet results)
            throws AppException, SQLException;
}
