package com.solbevex.mig.server;

import com.solbevex.core.logging.LogLevel;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.mig.capsule.Row;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * Common row saving interface.
 * 
 */
public interface RowSaver {
    /**
     * Saves a row to the database.  Depending on the implementation,
     * a row may be inserted or updated.
     * 
     */
    void saveRow(Row row, RowDataModel rowDataModel, Connection con, ServerConnectionImpl serverCon, boolean topRow, LogLevel logLevel) throws AppException, SQLException;
}
