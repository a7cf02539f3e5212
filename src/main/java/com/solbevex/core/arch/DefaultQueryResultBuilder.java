package com.solbevex.core.arch;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.io.Serializable;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;

/**
 * Reads every row of a ResultSet into a QueryResult, one column per result column named by its
 * label: whole numbers as Integer, floating point numbers as Double, dates and times as
 * Timestamp, LOBs as String or byte[], anything else as String. Subclasses change the types of
 * columns through {@link #getRSValue} and {@link #getJavaType}.
 */
public class DefaultQueryResultBuilder implements QueryResultBuilder, Serializable {

    private static final long serialVersionUID = 1L;

    public DefaultQueryResultBuilder() {
    }

    public QueryResult buildQueryResult(Statement stmt, ResultSet rs) throws SQLException {
        QueryResult result = new QueryResult();
        ResultSetMetaData md = rs.getMetaData();
        // Columns are configured once from the metadata before any row is read, so every row has
        // the same column count.
        int columnCount = configureColumns(result, md);
        while (rs.next()) {
            int row = result.addRow();
            for (int i = 0; i < columnCount; i++) {
                // Result columns count from 0, and JDBC columns count from 1. For example, result
                // column 0 is read from JDBC column 1.
                result.setValue(i, row, getRSValue(rs, i + 1, md.getColumnType(i + 1)));
            }
        }
        return result;
    }

    /**
     * Adds a column to the result for each column of the result set; returns their number.
     */
    protected int configureColumns(QueryResult result, ResultSetMetaData md) throws SQLException {
        int columnCount = md.getColumnCount();
        for (int i = 1; i <= columnCount; i++) {
            String name = md.getColumnLabel(i);
            // The column name is used when the driver gives an empty or null label.
            if (name == null || name.length() == 0) {
                name = md.getColumnName(i);
            }
            result.addColumn(name, getJavaType(md.getColumnType(i)));
        }
        return columnCount;
    }

    /**
     * Reads column i (from 1) of the current row as the type that getJavaType gives for it; SQL
     * NULL gives null.
     */
    protected Serializable getRSValue(ResultSet rs, int i, int type) throws SQLException {
        switch (type) {
            case Types.TINYINT:
            case Types.SMALLINT:
            case Types.INTEGER:
            case Types.BIGINT:
            case Types.NUMERIC:
            case Types.DECIMAL: {
                // wasNull must be checked after the get, because getInt returns 0 for SQL NULL.
                int value = rs.getInt(i);
                return rs.wasNull() ? null : new Integer(value);
            }
            case Types.FLOAT:
            case Types.REAL:
            case Types.DOUBLE: {
                double value = rs.getDouble(i);
                return rs.wasNull() ? null : new Double(value);
            }
            case Types.DATE:
            case Types.TIME:
            case Types.TIMESTAMP:
                // getTimestamp gives null for SQL NULL, and DATE and TIME values also come back as
                // Timestamp.
                return rs.getTimestamp(i);
            case Types.CLOB:
                // The CLOB is read in full while its row is current. getJavaType reports it as
                // String through its default branch.
                return readClob(rs.getClob(i));
            case Types.BLOB:
                return readBlob(rs.getBlob(i));
            case Types.BINARY:
            case Types.VARBINARY:
            case Types.LONGVARBINARY:
                return rs.getBytes(i);
            default:
                return rs.getString(i);
        }
    }

    /**
     * Gets the Java class to use for the given SQL type; it must be Serializable.
     */
    protected Class getJavaType(int sqlType) {
        // This must agree with getRSValue for every type, because a column's class comes from here
        // and its values come from there.
        switch (sqlType) {
            case Types.TINYINT:
            case Types.SMALLINT:
            case Types.INTEGER:
            case Types.BIGINT:
            case Types.NUMERIC:
            case Types.DECIMAL:
                return Integer.class;
            case Types.FLOAT:
            case Types.REAL:
            case Types.DOUBLE:
                return Double.class;
            case Types.DATE:
            case Types.TIME:
            case Types.TIMESTAMP:
                return java.sql.Timestamp.class;
            case Types.BLOB:
            case Types.BINARY:
            case Types.VARBINARY:
            case Types.LONGVARBINARY:
                return byte[].class;
            default:
                return String.class;
        }
    }

    /**
     * Returns null for SQL NULL; otherwise the whole CLOB is read into memory in chunks of 4096
     * characters.
     */
    private static String readClob(Clob clob) throws SQLException {
        if (clob == null) {
            return null;
        }
        StringBuffer buf = new StringBuffer();
        Reader in = clob.getCharacterStream();
        try {
            char[] chunk = new char[4096];
            for (int n; (n = in.read(chunk)) > 0;) {
                buf.append(chunk, 0, n);
            }
            in.close();
        } catch (IOException ex) {
            // Only the IOException's message is kept, so the value fits the method's SQLException
            // signature.
            throw new SQLException("Cannot read CLOB: " + ex.getMessage());
        }
        return buf.toString();
    }

    /**
     * Returns null for SQL NULL; otherwise the whole BLOB is read into memory in chunks of 4096
     * bytes.
     */
    private static byte[] readBlob(Blob blob) throws SQLException {
        if (blob == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        InputStream in = blob.getBinaryStream();
        try {
            byte[] chunk = new byte[4096];
            for (int n; (n = in.read(chunk)) > 0;) {
                out.write(chunk, 0, n);
            }
            in.close();
        } catch (IOException ex) {
            throw new SQLException("Cannot read BLOB: " + ex.getMessage());
        }
        return out.toByteArray();
    }
}
