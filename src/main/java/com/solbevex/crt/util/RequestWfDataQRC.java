/*
 * Turns one JDBC result row into a Hashtable of workflow step columns keyed by column name, and
 * create is meant to be called once per row. The table passed to the constructor is reused only
 * while it is empty. After a successful create it holds at least REQ_TIMESTAMP, so each later call
 * starts a fresh table and earlier results are not overwritten.
 */
package com.solbevex.crt.util;

import com.solbevex.core.util.QueryResultConstructor;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Hashtable;

public class RequestWfDataQRC implements QueryResultConstructor {
    private Hashtable hashTable;

    public RequestWfDataQRC(Hashtable hashTable) {
        this.hashTable = hashTable;
    }

    /**
     * Columns that are SQL NULL are left out, because Hashtable does not accept null values.
     */
    private void put(ResultSet rs, String kKey) throws SQLException {
        String value = rs.getString(kKey);
        if (value != null)
            hashTable.put(kKey, value);
    }

    public Object create(ResultSet rs) throws SQLException {
        if (!hashTable.isEmpty())
            hashTable = new Hashtable();

        put(rs,"STEP_TRANSACTION_ID");
        put(rs,"REQUEST_ID");
        put(rs,"STATUS");
        put(rs,"WORKFLOW_STEP_ID");
        put(rs,"STEP_TYPE_CODE");
        put(rs,"STEP_NAME");
        put(rs,"ACTION_BUTTON_LABEL");
        put(rs,"APPROVALS_REQUIRED_CODE");
        // Stores the last update time as epoch milliseconds in text form under a derived key. If
        // ENTITY_LAST_UPDATE_DATE is NULL, getTimestamp returns null and this line throws.
        hashTable.put("REQ_TIMESTAMP", Long.toString(rs.getTimestamp("ENTITY_LAST_UPDATE_DATE").getTime()));
        put(rs,"REQUEST_TYPE_ID");

        put(rs,"VALIDATION_TYPE_CODE");
        put(rs,"VALIDATION_ID");
        put(rs,"WORKFLOW_COMMAND_ID");
        put(rs,"VISIBLE_USER_STATUS_VALUE");

        return hashTable;
    }
}
