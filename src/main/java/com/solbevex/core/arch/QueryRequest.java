package com.solbevex.core.arch;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * An executable request containing the SQL and properties of the particular
 * SQL.
 * <p>
 * A query request contains the necessary SQL or PL/SQL necessary to retrieve
 * the query information using JDBC. This includes the query string and any
 * number of named or positional parameters.
 */
public final class QueryRequest {
    /**
     * Adds a piece of SQL to this query.
     * 
     * @param sqlFragment
     *            The SQL fragment.
     */
    public void addSQL(String sqlFragment) {
        // A null fragment would otherwise be added as the text "null".
        if (sqlFragment == null) {
            throw new NullPointerException("Cannot accept null SQL fragments");
        }
        sqlBuf.append(sqlFragment);
    }

    /**
     * Adds a positional parameter to this query.
     * 
     * @param value
     *            The value to add.
     */
    public void addParameter(Object value) {
        posParams.add(value);
    }

    /**
     * The other query's positional parameters are added after this one's, in order; its named
     * parameters, columns and limits are not copied.
     */
    public void addQueryRequest(QueryRequest qr) {
        String sql = qr.getSQL();
        addSQL(sql);

        Iterator it = qr.getPositionalParameters();
        while (it.hasNext()) {
            Object value = it.next();
            addParameter(value);
        }
    }

    /**
     * Sets the parameter at a given position.
     * 
     * @param value
     *            The value for the parameter.
     */
    public void setParameter(int position, Object value) {
        // Positions start at 1, as in JDBC. Any gap is filled with null, so setting position 3 on
        // an empty query gives [null, null, value].
        if (position < 1) {
            throw new IndexOutOfBoundsException("One is the smallest positional parameter index: " + position);
        }

        // grow the array if necessary
        while (posParams.size() <= position - 1) {
            posParams.add(null);
        }

        posParams.set(position - 1, value);
    }

    /**
     * Sets the parameters.
     * 
     * @param values
     *            The array of positional values.
     */
    public void setParameters(Object[] values) {
        // This replaces all existing positional values; null simply clears them.
        posParams.clear();
        if (values != null) {
            for (int i = 0; i < values.length; i++) {
                posParams.add(values[i]);
            }
        }
    }

    /**
     * Sets a named parameter for a PreparedStatement.
     * 
     * @param name
     *            The name of the parameter.
     * @param value
     *            The value.
     */
    public void setNamedParameter(String name, Object value) {
        if ((name == null) || (name.length() == 0)) {
            throw new NullPointerException("Cannot accept empty or null PreparedStatement parameter names");
        }
        namedParams.put(name, value);
    }

    /**
     * Sets the primary key column name. When a value in the result set
     * corresponds to a buildable object, the column value is used to constrcut
     * the object. Otherwise, it is merely presented to the screen. If this row
     * has no primary keys, it has nothing to send to the client.
     * <p>
     * The results are not valid if multiple primary keys are returned.
     * <p>
     * This method overlaps and disables an invocation of {@link #setPrimaryKeyColumn(int)}.
     * 
     * @param columnName
     *            The name of the primary key column.
     */
    public void setPrimaryKeyColumn(String columnName) {
        if ((columnName == null) || (columnName.length() == 0)) {
            throw new NullPointerException("Primary key column cannot be empty or null");
        }
        pkColumnName = columnName;
        pkColumnIndex = -1;
    }

    /**
     * Sets the primary key column index. When a value in the result set
     * corresponds to a buildable object, the column value is used to constrcut
     * the object. Otherwise, it is merely presented to the screen. If this row
     * has no primary keys, it has nothing to send to the client.
     * <p>
     * The results are not valid if multiple primary keys are returned.
     * <p>
     * This method overlaps and disables an invocation of {@link #setPrimaryKeyColumn(String)}.
     * 
     * @param position
     *            Primary key column index. Must not be negative.
     */
    public void setPrimaryKeyColumn(int position) {
        // Column indexes may be zero here, unlike parameter positions.
        if (position < 0) {
            throw new IndexOutOfBoundsException("Primary key column index cannot be negative: " + position);
        }
        pkColumnIndex = position;
        pkColumnName = null;
    }

    /**
     * Sets the user keycolumn name. When a value in the result set corresponds
     * to a buildable object, the column value is used to constrcut the object.
     * Otherwise, it is merely presented to the screen. If this row has no
     * keys, it has nothing to send to the client.
     * <p>
     * The results are not valid if multiple keys are returned.
     * <p>
     * This method overlaps and disables an invocation of {@link #setUserKeyColumn(int)}.
     * 
     * @param columnName
     *            The name of the key column.
     */
    public void setUserKeyColumn(String columnName) {
        if ((columnName == null) || (columnName.length() == 0)) {
            throw new NullPointerException("User key column cannot be empty or null");
        }
        ukColumnName = columnName;
        ukColumnIndex = -1;
    }

    /**
     * Sets the user key column index. When a value in the result set
     * corresponds to a buildable object, the column value is used to constrcut
     * the object. Otherwise, it is merely presented to the screen. If this row
     * has no keys, it has nothing to send to the client.
     * <p>
     * The results are not valid if multiple keys are returned.
     * <p>
     * This method overlaps and disables an invocation of {@link #setUserKeyColumn(String)}.
     * 
     * @param position
     *            User key column index. Must not be negative.
     */
    public void setUserKeyColumn(int position) {
        if (position < 0) {
            throw new IndexOutOfBoundsException("User key column index cannot be negative: " + position);
        }
        ukColumnIndex = position;
        ukColumnName = null;
    }

    /**
     * Skips a number of rows first
     * 
     * @param count
     *            The number of rows to skip. Must be zero or more.
     */
    public void skipFirstRows(int count) {
        if (count < 0) {
            throw new IndexOutOfBoundsException("Cannot skip less than zero rows: " + count);
        }
        skipRows = count;
    }

    /**
     * Sets the maximum number of rows to fetch.
     * 
     * @param count
     *            The number of rows to fetch, or -1 for no limit. Values
     *            below -1 are treated as -1.
     */
    public void setMaxRows(int count) {
        // Example: -5 is stored as -1, meaning no limit. Zero is kept and gives a limit equal to
        // the skip count.
        if (count < -1) {
            count = -1;
        }
        maxRows = count;
    }

    /**
     * Sets the builder for the object to build.
     * 
     * @param builder
     *            The result builder, or null if no builder is available.
     */
    public void setResultBuilder(QueryResultBuilder builder) {
        this.builder = builder;
    }

    /**
     * Returns the SQL for this query.
     */
    public String getSQL() {
        return sqlBuf.toString();
    }

    /**
     * Replaces the SQL for this query, also after addSQL has been called.
     */
    public void setSQL(String sql) {
        sqlBuf = new StringBuffer(sql);
    }

    /**
     * Gets an iterator of positional parameters in this query.
     * 
     * @return An iterator, or an empty iterator if no positional parameters
     *         exist.
     */
    public Iterator getPositionalParameters() {
        return posParams.iterator();
    }

    /**
     * Gets an iterator over the named PreparedStatement parameters for this
     * query.
     * 
     * @return An iterator, or an empty iterator if no named parameters exist.
     */
    public Iterator getNamedParameters() {
        return namedParams.keySet().iterator();
    }

    /**
     * Gets a named parameter from the element.
     * 
     * @param name
     *            The name of the parameter to retrieve.
     * @return The value of the parameter, if it is defined.
     */
    public Object getNamedParameter(String name) {
        return namedParams.get(name);
    }

    /**
     * Returns the name of the primary key column in the result set.
     * 
     * @return The primary key column name, or null if the primary key column
     *         name is not defined.
     */
    public String getPKColumnName() {
        return pkColumnName;
    }

    /**
     * Returns the column index of the primary key column in the result set.
     * 
     * @return The primary key column index if it has been assigned, or -1 if
     *         the primary key column name is used instead.
     */
    public int getPKColumnIndex() {
        return pkColumnIndex;
    }

    /**
     * Returns the name of the user key column in the result set.
     * 
     * @return The user key column name, or null if the user key column name is
     *         not defined.
     */
    public String getUKColumnName() {
        return ukColumnName;
    }

    /**
     * Returns the column index of the user key column in the result set.
     * 
     * @return The user key column index if it has been assigned, or -1 if
     *         the user key column name is used instead.
     */
    public int getUKColumnIndex() {
        return ukColumnIndex;
    }

    /**
     * Retrieves the zero-based offset of rows to skip.
     */
    public int getSkipCount() {
        return skipRows;
    }

    /**
     * Gets the calculated row limit. This is computed based on the maximum row
     * and the first row values.
     * 
     * @return -1 if we are not limiting rows, or the computed row limit.
     */
    public int getRowLimit() {
        // Example: skip 10 and max 20 gives 30, the number of rows read before skipped rows are
        // discarded. Very large values can overflow int.
        if (maxRows == -1) {
            return -1;
        } else {
            return skipRows + maxRows;
        }
    }

    /**
     * Returns the query result builder.
     * 
     * @return The result builder, or null if no builder has been assigned.
     */
    public QueryResultBuilder getBuilder() {
        return builder;
    }

    /**
     * Returns true if positional parameter values appear in this query result.
     * 
     * @return true if positional parameters appear, false if not.
     */
    public boolean hasPositionalParameters() {
        return !posParams.isEmpty();
    }

    /**
     * Returns true if named parameter values appear in this query result.
     * 
     * @return true if named parameters appear, false if not.
     */
    public boolean hasNamedParameters() {
        return !namedParams.isEmpty();
    }

    /**
     * Returns a string representation of the data in this QueryRequest
     * instance. The string gives a pretty-printed view of the query, and the
     * named and positional parameters, if any exist.
     * 
     * @return A string representation of the SQL query and its parameters.
     */
    public String toString() {
        // The initial size is a guess of about 20 characters per parameter, only to reduce buffer
        // growth.
        StringBuffer toStringOutput = new StringBuffer(sqlBuf.length()
                + (posParams.size() + namedParams.size()) * 20);
        toStringOutput.append("SQL: ");
        toStringOutput.append(sqlBuf);
        toStringOutput.append("\n");
        if (posParams.size() > 0) {
            toStringOutput.append("Positional Parameters: ");
            toStringOutput.append(posParams);
            toStringOutput.append("\n");
        }
        if (namedParams.size() > 0) {
            toStringOutput.append("Named Parameters: ");
            toStringOutput.append(namedParams);
            toStringOutput.append("\n");
        }
        return toStringOutput.toString();
    }

    private StringBuffer sqlBuf = new StringBuffer(256);
    private QueryResultBuilder builder = null;
    private int skipRows = 0;
    private int maxRows = -1;
    private int pkColumnIndex = -1;
    private String pkColumnName = null;
    private int ukColumnIndex = -1;
    private String ukColumnName = null;

    private List posParams = new ArrayList(16);

    private Map namedParams = new HashMap(16);
}
