package com.solbevex.dsh.portlet.loader;

import com.solbevex.core.arch.QueryRequest;
import com.solbevex.core.util.MultiUtils;

/**
 * The pieces that portlet query builders share: the select list, the order by, the row limit,
 * and conditions whose values go as bind parameters of the query.
 */
public abstract class BasePortletQueryBuilder implements PortletQueryBuilder {

    /** Oracle takes at most this many values in one IN list. */
    static final int MAX_IN_LIST = 1000;

    public BasePortletQueryBuilder() {
    }

    /**
     * "SELECT [DISTINCT] a, b, c" of the needed columns.
     */
    protected String constructSelectClause(String[] neededColumnNames, boolean distinct) {
        StringBuffer sb = new StringBuffer("SELECT ");
        if (distinct) {
            sb.append("DISTINCT ");
        }
        for (int i = 0; i < neededColumnNames.length; i++) {
            if (i > 0) {
                sb.append(", ");
            }
            sb.append(neededColumnNames[i]);
        }
        return sb.toString();
    }

    /**
     * " ORDER BY column ASC|DESC" (DESC only when sortOrder says so), or "" with no usable sort
     * column: a column name is taken only when it is a plain SQL name.
     */
    protected String constructOrderByClause(String sortColumn, String sortOrder) {
        // The sort column goes into the SQL text as it is, so only a name of letters, digits, '_',
        // '.', '$' and '#' is taken. Anything else drops the ORDER BY entirely.
        if (!isColumnName(sortColumn)) {
            return "";
        }
        return " ORDER BY " + sortColumn + direction(sortOrder);
    }

    /**
     * As constructOrderByClause, on the upper case of the column's value.
     */
    protected String constructCaseInsensitiveOrderByClause(String sortColumn, String sortOrder) {
        if (!isColumnName(sortColumn)) {
            return "";
        }
        return " ORDER BY UPPER(" + sortColumn + ")" + direction(sortOrder);
    }

    /**
     * " AND ROWNUM &lt;= limit" in a WHERE part, or "" for a limit of 0 or less.
     */
    protected String constructRowNumLimit(int whereClauseRowLimit) {
        // The text starts with AND, so the WHERE part must already hold a condition before it.
        return whereClauseRowLimit > 0 ? " AND ROWNUM <= " + whereClauseRowLimit : "";
    }

    /**
     * Adds " conjunction column operator ?" with the value as its bind parameter; a null or empty
     * value adds nothing.
     */
    protected void addPreparedComparison(QueryRequest query, String conjunction, String column, String operator, Object value) {
        // Only null and the empty string are skipped. Any other value, of any type, is bound.
        if (value == null || "".equals(value)) {
            return;
        }
        query.addSQL(" " + conjunction + " " + column + " " + operator + " ?");
        query.addParameter(value);
    }

    /**
     * Adds " conjunction column IN (?, ...)" for the values of a delimited list (MultiUtils'
     * delimiter); no value adds nothing.
     */
    protected static void addPreparedInClause(QueryRequest query, String conjunction, String column, String delimitedValues) {
        if (delimitedValues == null || delimitedValues.length() == 0) {
            return;
        }
        addPreparedInClause(query, conjunction, column, MultiUtils.parse(delimitedValues));
    }

    /**
     * Adds " conjunction column IN (?, ...)" with each value a bind parameter; more values than
     * one IN list takes are split into IN lists joined by OR. No value adds nothing.
     */
    protected static void addPreparedInClause(QueryRequest query, String conjunction, String column, String[] values) {
        if (values == null || values.length == 0) {
            return;
        }
        StringBuffer sb = new StringBuffer(" ").append(conjunction).append(" ");
        // Only when there are more than MAX_IN_LIST values are the IN lists wrapped in
        // parentheses, so the ORs stay inside the one conjunction. For example, 2500 values give "
        // AND (c IN (1000 ?) OR c IN (1000 ?) OR c IN (500 ?))".
        boolean split = values.length > MAX_IN_LIST;
        if (split) {
            sb.append("(");
        }
        for (int i = 0; i < values.length; i++) {
            // A new IN list starts at values 0, 1000, 2000 and so on.
            if (i % MAX_IN_LIST == 0) {
                if (i > 0) {
                    sb.append(") OR ");
                }
                sb.append(column).append(" IN (");
            } else {
                sb.append(", ");
            }
            sb.append("?");
            // Parameters are added in the same order as their placeholders, so the bind positions
            // match.
            query.addParameter(values[i]);
        }
        sb.append(")");
        if (split) {
            sb.append(")");
        }
        query.addSQL(sb.toString());
    }

    /**
     * The two delimited lists as one (MultiUtils' delimiter), either may be null or empty; null
     * when both are.
     */
    public static String createDelimitedString(String first, String second) {
        boolean hasFirst = first != null && first.length() > 0;
        boolean hasSecond = second != null && second.length() > 0;
        if (hasFirst && hasSecond) {
            return first + MultiUtils.DELIMITER + second;
        }
        // For example, "a" and null give "a". Two empty lists give null, not "".
        return hasFirst ? first : (hasSecond ? second : null);
    }

    private static String direction(String sortOrder) {
        // Only "DESC" sorts descending, with case and surrounding spaces ignored. Null and any
        // other value sort ascending.
        return "DESC".equalsIgnoreCase(sortOrder == null ? null : sortOrder.trim()) ? " DESC" : " ASC";
    }

    private static boolean isColumnName(String name) {
        if (name == null || name.length() == 0) {
            return false;
        }
        for (int i = 0; i < name.length(); i++) {
            char c = name.charAt(i);
            if (!(Character.isLetterOrDigit(c) || c == '_' || c == '.' || c == '$' || c == '#')) {
                return false;
            }
        }
        return true;
    }
}
