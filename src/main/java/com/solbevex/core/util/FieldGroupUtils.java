package com.solbevex.core.util;

import com.solbevex.core.field.bean.Field;
import com.solbevex.core.packet.FieldGroupDetailsPacket;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.FieldGroupAgent;
import com.solbevex.core.util.delivery.FieldGroupDBUtils;
import com.solbevex.crt.capsule.RequestTypeStatusDependenceCapsule;

import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

/**
 * Builds JDBC statements that keep the field group tables of one request in step with a
 * FieldGroupDetailsPacket, and builds status dependency capsules for new fields. The generate
 * methods return prepared statements without running them. Executing and closing them is left to
 * the caller.
 */
public class FieldGroupUtils {

    /**
     * The join returns the statuses of every request type under the header type, so one header
     * type id can yield statuses from several request types.
     */
    private static final String SELECT_RT_STATUS_IDS_BY_RHT_ID =
        "SELECT rts.request_type_status_id " + "FROM kcrt_request_type_statuses rts"
            + "    , kcrt_request_types rt "
            + "WHERE rts.request_type_id = rt.request_type_id "
            + "AND rt.request_header_type_id = ?";

    /**
     * Generates insert statements for any of the FieldGroup tables that have Fields which are
     * suported by the FieldGroupDetailsPacket.
     */
    public static List generateInsertStatements(Connection dbCon, FieldGroupDetailsPacket fgPacket, List linkedFgTableNames)
            throws SQLException, AppException {
        // Only dirty columns that have a table in FieldGroupAgent.columnToTableMap end up in this
        // map.
        Map tableToColumnsMap = createTableToColumnsMap(fgPacket);
        List insertStmts = new ArrayList();

        // Remember: A request detail is not required to have any FieldGroup data.
        // So, the list of insert statements may be empty.
        ListIterator i = linkedFgTableNames.listIterator();
        while (i.hasNext()) { // Iterate through all the tables of the linked Field Groups.
            String tableName = (String) i.next();
            // This is null when none of the packet's dirty columns belongs to this table. Such a
            // table is skipped and gets no row, not even one holding just the two ids.
            List colNames = (List) tableToColumnsMap.get(tableName); // Names of columns in detals
                                                                        // packet and that reference
                                                                        // current table.

            StringBuffer colList = new StringBuffer();
            StringBuffer valueList = new StringBuffer();
            // The two id columns always lead the list, which is why the column values below start
            // at parameter 3.
            colList.append("REQUEST_ID, REQUEST_TYPE_ID");
            valueList.append("?, ?");

            if (colNames != null) {
                ListIterator li = colNames.listIterator();
                while (li.hasNext()) {
                    String colName = (String) li.next();
                    Integer sqlType = fgPacket.getSqlTypeByColumnName(colName);
                    if (sqlType == null) {
                        continue; // Shouldn't happen, the SqlType always must be there.
                    }
                    // Table and column names go into the SQL text. Only the values are bound.
                    colList.append(", " + colName);
                    valueList.append(", ?");
                }

                // If colNames is not null then there must be at least one column from this package
                // to add.
                StringBuffer insertSql = new StringBuffer("INSERT INTO " + tableName);
                insertSql.append(" ( " + colList + " ) VALUES ( " + valueList + " )");
                PreparedStatement pstmt = dbCon.prepareStatement(insertSql.toString());

                pstmt.setObject(1, fgPacket.getFieldByColumnName("REQUEST_ID"));
                pstmt.setObject(2, fgPacket.getFieldByColumnName("REQUEST_TYPE_ID"));

                // Values must be bound in the same colNames order used for the column list, so the
                // n-th appended column gets parameter n + 2.
                int paramIndex = 3;
                li = colNames.listIterator();
                while (li.hasNext()) {
                    String colName = (String) li.next();
                    Integer sqlType = fgPacket.getSqlTypeByColumnName(colName);
                    if (sqlType == null) {
                        paramIndex++;
                        continue; // Shouldn't happen, the SqlType always must be there.
                    }

                    Object colVal = fgPacket.getFieldByColumnName(colName);
                    // A null or an empty string is written as SQL NULL of the column's type. For
                    // example, an empty NUMERIC value becomes setNull(i, Types.NUMERIC).
                    if (colVal == null || "".equals(colVal.toString())) {
                        pstmt.setNull(paramIndex, sqlType.intValue());
                    } else {
                        switch (sqlType.intValue()) {
                            case Types.NUMERIC:
                            case Types.INTEGER:
                                pstmt.setObject(paramIndex, colVal);
                                break;
                            case Types.TIMESTAMP:
                            case Types.DATE:
                                // DATE columns are bound as timestamps too. The value must be a
                                // String, or the cast throws ClassCastException. Text that
                                // Timestamp.valueOf rejects surfaces as AppException.
                                pstmt.setTimestamp(paramIndex, parseTimestamp((String) colVal));
                                break;
                            case Types.VARCHAR:
                                // A value that is not a String is stored as its toString() text.
                                pstmt.setString(paramIndex, (colVal.toString()));
                                break;
                            default:
                                pstmt.setObject(paramIndex, colVal);
                        }
                    }
                    paramIndex++;
                }
                // There is one statement per linked table with at least one dirty column, added
                // without being executed.
                insertStmts.add(pstmt);
            }
        }

        // The list is empty when linkedFgTableNames is empty or none of its tables has a dirty
        // column.
        return insertStmts;
    }

    /**
     * Builds one UPDATE per field group table that has dirty columns in the packet, setting only
     * those columns on the rows of the packet's REQUEST_ID. No row is inserted here, so a table
     * with no row for the request is left unchanged when the statement runs.
     */
    public static List generateUpdateStatements(Connection dbCon, FieldGroupDetailsPacket fgPacket)
            throws SQLException,
            AppException {
        Object requestId = fgPacket.getFieldByColumnName("REQUEST_ID");
        Map tableToColumnsMap = createTableToColumnsMap(fgPacket);
        List updateStmts = new ArrayList();

        // HashMap order is unspecified, so the order of the returned statements can vary between
        // runs.
        Iterator i = tableToColumnsMap.entrySet().iterator();
        while (i.hasNext()) {
            Map.Entry e = (Map.Entry) i.next();
            String tableName = (String) e.getKey();
            List colNames = (List) e.getValue();

            // At least one column from the details packet must be set from the new FieldGroup.
            StringBuffer sql = new StringBuffer("UPDATE " + tableName);
            sql.append(" SET ");

            boolean isFirstCol = true;
            ListIterator li = colNames.listIterator();
            while (li.hasNext()) {
                String colName = (String) li.next();
                Integer sqlType = fgPacket.getSqlTypeByColumnName(colName);
                if (sqlType == null) {
                    continue; // Shouldn't happen, the SqlType always must be there.
                }

                if (!isFirstCol) {
                    sql.append(", " + colName + " = ?");
                } else {
                    sql.append(colName + " = ?");
                    isFirstCol = false;
                }
            }
            sql.append(" WHERE request_id = ?");
            PreparedStatement pstmt = dbCon.prepareStatement(sql.toString());

            int paramIndex = 1;
            li = colNames.listIterator();
            while (li.hasNext()) {
                String colName = (String) li.next();
                Integer sqlType = fgPacket.getSqlTypeByColumnName(colName);
                if (sqlType == null) {
                    paramIndex++;
                    continue; // Shouldn't happen, the SqlType always must be there.
                }

                Object colVal = fgPacket.getFieldByColumnName(colName);
                if (colVal == null || "".equals(colVal.toString())) {
                    pstmt.setNull(paramIndex, sqlType.intValue());
                } else {
                    switch (sqlType.intValue()) {
                        case Types.NUMERIC:
                        case Types.INTEGER:
                            pstmt.setObject(paramIndex, colVal);
                            break;
                        case Types.TIMESTAMP:
                        case Types.DATE:
                            pstmt.setTimestamp(paramIndex, parseTimestamp((String) colVal));
                            break;
                        case Types.VARCHAR:
                            pstmt.setString(paramIndex, (colVal.toString()));
                            break;
                        default:
                            pstmt.setObject(paramIndex, colVal);
                    }
                }
                paramIndex++;
            }
            // After the loop paramIndex is one past the last SET value, which is the position of
            // the WHERE request_id placeholder.
            pstmt.setObject(paramIndex, requestId);

            updateStmts.add(pstmt);
        }

        return updateStmts;
    }

    /**
     * This covers every table in FieldGroupAgent.fieldGroupTables, not only the linked ones.
     * Running all the statements removes every row of the request from those tables.
     */
    public static List generateDeleteStatements(Connection dbCon, Integer requestID) throws SQLException {
        PreparedStatement deleteStmt = null;
        List deleteStmts = new ArrayList(FieldGroupAgent.fieldGroupTables.size());

        ListIterator i = FieldGroupAgent.fieldGroupTables.listIterator();
        while (i.hasNext()) {
            String tableName = (String) i.next();
            StringBuffer sql = new StringBuffer("DELETE FROM " + tableName);
            sql.append(" WHERE request_id = ?");
            deleteStmt = dbCon.prepareStatement(sql.toString());
            deleteStmt.setObject(1, requestID);

            deleteStmts.add(deleteStmt);
        }

        return deleteStmts;
    }

    /**
     * Returns a list of PreparedStatements to change the request type for the given requestId in
     * all field group tables.
     */
    public static List generateChangedRequestTypeUpdateStatements(Connection dbCon, Integer requestId, int requestTypeId)
            throws AppException, SQLException {

        // Like the delete, this spans all field group tables. A table with no row for the request
        // matches nothing.
        List stmtList = new ArrayList(FieldGroupAgent.fieldGroupTables.size());
        PreparedStatement pstmt = null;

        ListIterator tableIter = FieldGroupAgent.fieldGroupTables.listIterator();
        while (tableIter.hasNext()) {

            String fgTable = (String) tableIter.next();

            // Construct a sql-query for the current linked field group table
            StringBuffer sql = new StringBuffer("UPDATE " + fgTable);
            // Build the sql string
            sql.append(" SET request_type_id = ?");
            sql.append(" WHERE request_id = ?");

            pstmt = dbCon.prepareStatement(sql.toString());
            pstmt.setInt(1, requestTypeId);
            // requestId is unboxed, so a null id throws NullPointerException once there is at
            // least one table.
            pstmt.setInt(2, requestId.intValue());

            stmtList.add(pstmt);
        }
        return stmtList;
    }

    /**
     * Returns a list of PreparedStatements to insert a record witht he new request type in all
     * linked field group tables if there is no record exist in the table.
     */
    public static List generateChangedRequestTypeInsertStatements(Connection dbCon, Integer requestId, List linkedFgTables,
            int requestTypeId) throws SQLException, AppException {

        List pstmts = new ArrayList();

        ListIterator li = linkedFgTables.listIterator();
        while (li.hasNext()) {
            String linkedFgTableName = (String) li.next();

            StringBuffer query = new StringBuffer("SELECT 1");
            query.append(" FROM " + linkedFgTableName);
            query.append(" WHERE request_id = ?");
            // The existence check runs now on dbCon, while the inserts are only prepared. Only
            // whether a row came back matters; its value is ignored.
            List reqExists = AgentUtils.runPSQuery(dbCon, query.toString(), new String[] { String.valueOf(requestId) },
                AgentUtils.getIntegerConstructor());

            // If no record exists for the request, insert one holding only the request id and
            // request type id in the current linked FieldGroup table.
            if (reqExists.isEmpty()) {
                // The new row names only the two id columns. All other columns are left out of the
                // insert.
                StringBuffer insertStmt = new StringBuffer("INSERT INTO " + linkedFgTableName);
                insertStmt.append(" (REQUEST_ID, REQUEST_TYPE_ID) VALUES (?, ?)");
                PreparedStatement pstmt = dbCon.prepareStatement(insertStmt.toString());
                pstmt.setInt(1, requestId.intValue());
                pstmt.setInt(2, requestTypeId);
                pstmts.add(pstmt);
            }
        }

        return pstmts;
    }

    /**
     * Deletes all status dependencies which satisfy the criteria (has any of fieldids in the given
     * list)
     */
    public static void deleteStatusDependencies(Connection dbCon, List deletedFieldIds) throws SQLException {

        PreparedStatement stmt = null;

        // If the deletedFieldList is empty, then no dependencies to delete
        if (!deletedFieldIds.isEmpty()) {

            try {
                StringBuffer sql = new StringBuffer("DELETE from kcrt_field_dependencies ");
                // The field ids are inlined through createInClause, not bound. Unlike the generate
                // methods, this executes at once on dbCon and closes its own statement.
                sql.append("WHERE " + DBUtils.createInClause("parameter_set_field_id", deletedFieldIds));

                stmt = dbCon.prepareStatement(sql.toString());

                stmt.executeUpdate();

            } finally {

                if (stmt != null) {
                    stmt.close();
                }
            }
        }
    }

    /**
     * Creates a list of status dependencies for the given field ids, one for each request type
     * status of the request header type.
     */
    public static List createStatusDependencies(Connection dbCon, List newFieldIds, int requestHeaderTypeId, Integer userID)
            throws AppException {

        // Passing false means no field is loaded, so prompt and flags keep the values from
        // setDefaults.
        return createStatusDependencies(dbCon, newFieldIds, requestHeaderTypeId, userID, false);
    }

    /**
     * Creates a list of status dependencies for the given field ids, one for each request type
     * status of the request header type. When loadFieldForInfo is set, field details are loaded
     * and copied into each dependency.
     */
    public static List createStatusDependencies(Connection dbCon, List newFieldIds, int requestHeaderTypeId, Integer userID, boolean loadFieldForInfo)
            throws AppException {

        // Find all request_type_status_ids of request header type
        List reqTypeStatuses =
            AgentUtils.runPSQuery(dbCon, SELECT_RT_STATUS_IDS_BY_RHT_ID, new String[] { String.valueOf(requestHeaderTypeId) }, AgentUtils
                .getIntegerConstructor());
        RequestTypeStatusDependenceCapsule sdCap = null;
        Field field = null;

        // Create a set of status dependencies (ArrayList) for all new fields added to the new
        // fieldgroup.
        List newFieldDependencies = new ArrayList((reqTypeStatuses.size()) * newFieldIds.size());

        ListIterator fieldIter = newFieldIds.listIterator();
        while (fieldIter.hasNext()) {

            Integer fieldId = (Integer) fieldIter.next();
            field = null;

            if (loadFieldForInfo) {
                // The field is loaded once per field and reused for all its statuses. The field id
                // is concatenated into the SQL text.
                field =
                    FieldGroupDBUtils.loadSimpleField(FieldGroupDBUtils.SELECT_FIELDS + " PARAMETER_SET_FIELD_ID = " + fieldId, dbCon);
            }

            ListIterator statusIter = reqTypeStatuses.listIterator();
            while (statusIter.hasNext()) {
                // A fresh capsule per status means each list entry is a separate object.
                sdCap = new RequestTypeStatusDependenceCapsule();
                // Defaults go first so the setFieldAt calls below override them.
                sdCap.setDefaults();

                sdCap.setFieldAt(RequestTypeStatusDependenceCapsule.REQUEST_TYPE_STATUS_ID, statusIter.next());
                sdCap.setFieldAt(RequestTypeStatusDependenceCapsule.CREATED_BY, userID);
                sdCap.setFieldAt(RequestTypeStatusDependenceCapsule.LAST_UPDATED_BY, userID);

                sdCap.setFieldAt(RequestTypeStatusDependenceCapsule.PARAMETER_SET_FIELD_ID, fieldId);

                sdCap.setFieldAt(RequestTypeStatusDependenceCapsule.HEADER_FIELD_FLAG, "Y");

                if (field != null) {
                    sdCap.setFieldAt(RequestTypeStatusDependenceCapsule.PROMPT, field.getPrompt());
                    sdCap.setFieldAt(RequestTypeStatusDependenceCapsule.REQUIRED_FIELD_FLAG, field.getRequiredFlag());
                    sdCap.setFieldAt(RequestTypeStatusDependenceCapsule.DISABLED_FIELD_FLAG, (field.getUpdateableFlag().booleanValue() ? "Y" : "N"));
                }

                newFieldDependencies.add(sdCap);
            }
        }

        return newFieldDependencies;
    }

    private static String createDateString(Date date) {
        return "TO_DATE('" + date.toString() + "', 'YYYY-MM-DD')";
    }

    private static String createDateString(Timestamp ts) {
        String tsString = ts.toString();
        tsString = tsString.substring(0, tsString.lastIndexOf("."));
        return "TO_DATE('" + tsString + "', 'YYYY-MM-DD HH24:MI:SS')";
    }

    private static String createDateString(String tsString) {
        int endIndex = tsString.lastIndexOf(".");
        if (endIndex != -1) {
            tsString = tsString.substring(0, endIndex);
        }
        return "TO_DATE('" + tsString + "', 'YYYY-MM-DD HH24:MI:SS')";
    }

    /**
     * Removes the fractional-seconds part (everything from the last '.') of a timestamp string.
     */
    private static String stripNanos(String tsString) {
        // Only the last '.' counts, and a string without one comes back unchanged. A value ending
        // in ".123" loses those four characters.
        int endIndex = tsString.lastIndexOf(".");
        if (endIndex != -1) {
            tsString = tsString.substring(0, endIndex);
        }
        return tsString;
    }

    private static java.sql.Timestamp parseTimestamp(String tsString) throws AppException {
        java.sql.Timestamp d = null;

        try {
            // With the fraction stripped, the resulting Timestamp always has zero nanoseconds.
            d = java.sql.Timestamp.valueOf(stripNanos(tsString));
        } catch (IllegalArgumentException e) {
            throw new AppException(e);
        }
        return d;
    }

    /**
     * Maps each table name to its dirty columns in ascending bit order.
     */
    private static Map createTableToColumnsMap(FieldGroupDetailsPacket fgPacket) {
        Map tableToColumnsMap = new HashMap();

        // The loop ends on a negative index. Searching from i + 1 keeps the same bit from being
        // returned again.
        int i = fgPacket.getNextDirtyBit(0);
        while (i >= 0) {
            String colName = fgPacket.getColumnNameByIndex(i);
            String tableName = (String) FieldGroupAgent.columnToTableMap.get(colName);
            addColToMap(tableToColumnsMap, tableName, colName);
            i = fgPacket.getNextDirtyBit(i + 1);
        }

        return tableToColumnsMap;
    }

    private static void addColToMap(Map tableToColumnsMap, String tableName, String colName) {
        // A column with no table mapping is dropped without notice.
        if (tableName != null) {
            List cols = (List) tableToColumnsMap.get(tableName);
            if (cols != null) {
                cols.add(colName);
            } else {
                cols = new ArrayList();
                cols.add(colName);
                tableToColumnsMap.put(tableName, cols);
            }
        }
    }

    public static boolean isColumnDirty(FieldGroupDetailsPacket fgDetailsPacket, String columnName) {
        // A column the packet does not know yields false instead of an error.
        Integer i = fgDetailsPacket.getIndexByColumnName(columnName);
        if (i == null) {
            return false;
        }

        BitSet dirtyBits = fgDetailsPacket.getDirtyBits();
        return dirtyBits.get(i.intValue());
    }
}
