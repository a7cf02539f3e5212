package com.solbevex.core.arch;

import java.io.Serializable;
import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.HashSet;
import java.util.Set;

/**
 * Query result builder that returns the numbers of the given columns as BigDecimals, keeping
 * their fractions (SQL NULL stays null).
 */
public class BigDecimalQueryResultBuilder extends DefaultQueryResultBuilder {

    private static final long serialVersionUID = 1L;

    /** The 1-based indexes of the BigDecimal columns. */
    private final Set bigDecimalColumns = new HashSet();

    /**
     * @param columns columns (counting from 0) to be read as BigDecimals
     */
    public BigDecimalQueryResultBuilder(int[] columns) {
        // Shifted to JDBC's 1-based numbering: column 0 is stored as 1.
        for (int i = 0; i < columns.length; i++) {
            bigDecimalColumns.add(new Integer(columns[i] + 1));
        }
    }

    protected Serializable getRSValue(ResultSet rs, int i, int type) throws SQLException {
        // A listed column whose SQL type is not numeric is read the default way.
        if (bigDecimalColumns.contains(new Integer(i)) && isNumeric(type)) {
            // getBigDecimal returns null for SQL NULL, so null stays distinct from zero.
            return rs.getBigDecimal(i);
        }
        return super.getRSValue(rs, i, type);
    }

    protected boolean isBigDecimalColumn(int column) {
        return bigDecimalColumns.contains(new Integer(column));
    }

    private static boolean isNumeric(int type) {
        switch (type) {
            case Types.TINYINT:
            case Types.SMALLINT:
            case Types.INTEGER:
            case Types.BIGINT:
            case Types.NUMERIC:
            case Types.DECIMAL:
            case Types.FLOAT:
            case Types.REAL:
            case Types.DOUBLE:
                return true;
            default:
                return false;
        }
    }

    /**
     * configureColumns asks for the type by SQL type only, so the BigDecimal columns are typed
     * here after the default types are set.
     */
    protected int configureColumns(QueryResult result, java.sql.ResultSetMetaData md) throws SQLException {
        int count = md.getColumnCount();
        for (int i = 1; i <= count; i++) {
            String name = md.getColumnLabel(i);
            // The label is preferred so that aliased columns keep their alias. The plain name is
            // used when no label is given.
            if (name == null || name.length() == 0) {
                name = md.getColumnName(i);
            }
            int type = md.getColumnType(i);
            // Must use the same test as getRSValue, so a column's declared type matches the values
            // read for it.
            result.addColumn(name, isBigDecimalColumn(i) && isNumeric(type) ? BigDecimal.class : getJavaType(type));
        }
        return count;
    }
}
