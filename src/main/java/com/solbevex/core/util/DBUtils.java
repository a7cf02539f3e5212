package com.solbevex.core.util;

import com.solbevex.core.db.ColumnInfo;
import com.solbevex.core.db.DBConstants;
import com.solbevex.core.db.DBSession;
import com.solbevex.core.db.ParameterizedStatement;
import com.solbevex.core.logging.LogLevel;
import com.solbevex.core.logging.LogManager;
import com.solbevex.core.logging.Logger;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.env.capsule.EnvAppCodeCapsule;
import com.solbevex.env.capsule.EnvironmentCapsule;

import java.lang.reflect.Field;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.StringTokenizer;

import oracle.jdbc.OracleDriver;

/**
 * Set of static DB utility methods.
 */
public class DBUtils implements DBConstants {

    protected static Logger logger = LogManager.getLogger("com.solbevex.core.server");

    // Boolean flags for the createLikeFilter set of overriden methods
    public static final boolean INCLUDE_AND_PREFIX = true;
	public static final boolean OMIT_AND_PREFIX = false;

    // maximum number of values which can be in an IN clause
    public static final int MAX_IN_CLAUSE_SIZE = 1000;

    // flags to indidate how to create the list of values for an IN clause
    private static final int DEFAULT_TYPE = 0;		// uses createCommaDelimitedList()
    private static final int STRING_TYPE = 1;		// uses createCommaDelimitedListForString (adds single quotes)
    private static final int CODESTRING_TYPE = 2;	// uses createCommaDelimitedListForCodeString (escapes single quotes and resolves code strings)


    /**
     * These prefixes are used by generateJdbcUrl when the environment has no explicit JDBC URL.
     */
    private static final String JDBC_URL_PREFIX_ORACLE = "jdbc:oracle:thin:@";
    private static final String JDBC_URL_PREFIX_MSSQL = "jdbc:inetdae:";

    private static final String JDBC_URL_SEPARATOR_ORACLE = ":";
    /**
     * createJdbcConnection later reads the part after the ? back as the catalog name.
     */
    private static final String JDBC_URL_SEPARATOR_MSSQL = "?";

    /**
     * Given an integer constant from java.sql.Types, will retrieve a string
     * describing that integer value
     * @param sqlType The integer value of the SQL type
     * @return The string name of the SQL constant
     */
    public static String getSQLTypeString(int sqlType) {
        // Maps a code by reflection over every field declared in java.sql.Types. The first field
        // with a matching value wins. Reflection failures come back as the exception text instead
        // of being thrown.
        Class typesClass;
        try {
            typesClass = Class.forName("java.sql.Types");
        } catch (ClassNotFoundException e) {
            return e.toString();
        }

        Field[] fields = typesClass.getDeclaredFields();
        try {
            for (int i = 0; i < fields.length; i++) {
                // The fields are static, so the object passed to getInt is not used.
                int value = fields[i].getInt(typesClass);
                if (value == sqlType) return fields[i].getName();
            }
            return "UNKOWN SQL TYPE";
        } catch (IllegalAccessException e) {
            return e.toString();
        }
    }

    /**
     * It'll use the ColumnInfo[] to build a SELECT statement that pull every
     * column (there is no partial fetch).
     *
     * @param colInfo the columninfo array
     * @return the SELECT statement
     */
    public static String buildSelect(ColumnInfo[] colInfo) {
        return buildSelect(colInfo, true, "");
    }

    /**
     * It'll use the ColumnInfo[] to build a SELECT statement.  If fullRows is false, then
     * it'll pull only the columns marked as partial.
     *
     * @param colInfo the columninfo array
     * @return the SELECT statement
     */
    public static String buildSelect(ColumnInfo[] colInfo, boolean fullRows) {
        return buildSelect(colInfo, fullRows, "");
    }

    /**
     * Builds a select statement from a columninfo array, prefixing every column with appendTableName.
     * If fullRows is false, only the columns marked as partial are included.
     */
    public static String buildSelect(ColumnInfo[] colInfo, boolean fullRows, String appendTableName) {
        // A column that has a meaning adds a second column right after it, so the select can
        // return more columns than colInfo has entries. appendTableName is prepended verbatim and
        // must carry its own separator, as in "t."; an empty string leaves names unqualified.
        StringBuffer buffer = new StringBuffer("SELECT ");
        boolean firstColumn = true;
        for (int i = 0; i < colInfo.length; i++) {
            if (fullRows || colInfo[i].isPartialColumn()) {
                if (firstColumn) {
                    appendColumnToSelect(buffer, colInfo[i], appendTableName);
                    firstColumn = false;
                } else {
                    buffer.append(", ");
                    appendColumnToSelect(buffer, colInfo[i], appendTableName);
                }
            }
        }
        // The trailing blank and newline let a FROM clause be appended directly. If no column
        // qualifies, the result is SELECT with no columns.
        buffer.append(" \n");
        return buffer.toString();
    }

	/**
	 * Appends the column and, when it has a meaning column, that column too, both with the same
	 * prefix.
	 */
	public static void appendColumnToSelect(StringBuffer sb, ColumnInfo ci, String appendTableName) {
		sb.append(appendTableName + ci.getColumnName());
		if (ci.hasMeaning()) sb.append(", " + appendTableName + ci.getMeaningColumnName() + " ");
	}

    /**
     * Builds a SELECT statement of the columns that are not marked as partial,
     * skipping the first column.
     *
     * @param colInfo the columninfo array
     * @return the SELECT statement
     */
    public static String buildPartialInverseSelect(ColumnInfo[] colInfo, String appendTableName) {
        StringBuffer buffer = new StringBuffer("SELECT ");
        boolean firstColumn = true;
        // Starts at index 1, so the first column is never included, whatever its partial flag.
        for (int i = 1; i < colInfo.length; i++) {
            if (!colInfo[i].isPartialColumn()) {
                if (firstColumn) {
                    appendColumnToSelect(buffer, colInfo[i], appendTableName);
                    firstColumn = false;
                } else {
                    buffer.append(", ");
                    appendColumnToSelect(buffer, colInfo[i], appendTableName);
                }
            }
        }
        buffer.append(" \n");
        return buffer.toString();
    }

    /**
     * builds a select statement using the maximum lengths of visible columns.
     */
    public static String buildSelectColumnLength(ColumnInfo[] colInfo) {
        return buildSelectColumnLength(colInfo, true);
    }

    /**
     * Calculates the SelectColumnLength; fullRows is ignored and every column is included.
     */
    public static String buildSelectColumnLength(ColumnInfo[] colInfo, boolean fullRows) {
        StringBuffer buffer = new StringBuffer("SELECT ");
        fullRows = true;	// force a full row
        // colInfo must have at least one entry, because colInfo[0] is read unconditionally.
        if (fullRows || colInfo[0].isPartialColumn()) {
            appendColumnToSelectColumnLength(buffer, colInfo[0]);
        }
        for (int i = 1; i < colInfo.length; i++) {
            if (fullRows || colInfo[i].isPartialColumn()) {
                buffer.append(", ");
                appendColumnToSelectColumnLength(buffer, colInfo[i]);
            }
        }
        buffer.append(" \n");
        return buffer.toString();
    }

    /**
     * Appends to the StringBuffer
     * @param sb StringBuffer to append on
     * @param ci column data
     */
    private static void appendColumnToSelectColumnLength(StringBuffer sb, ColumnInfo ci) {
        // Each entry yields exactly one column here: the meaning column replaces the base column
        // when present, and invisible entries contribute the literal 1. Result positions therefore
        // match colInfo indexes.
        if (ci.isVisible()) {
            if (ci.hasMeaning()) {
                // NVL turns the NULL from an empty table or an all-NULL column into 0. The alias
                // keeps the column's own name.
                sb.append("NVL(MAX(LENGTH(");
                sb.append(ci.getMeaningColumnName());
                sb.append(")),0) " + ci.getMeaningColumnName());
            } else {
                sb.append("NVL(MAX(LENGTH(");
                sb.append(ci.getColumnName());
                sb.append(")),0) " + ci.getColumnName());
            }
        } else {
            sb.append("1");
        }
    }

    /**
     * For a given DBSession, tries to roll the session back to the last point it was locked.
     * If it was not locked, it releases the DBSession.
     * @param serverCon the ServerConnectionImpl object to release from
     * @param dbSession the DBSession that was passed in
     * @param locked a flag indicating whether or not the session should be rolled back to the point it was locked
     */
    public static void rollbackOrRelease(ServerConnectionImpl serverCon, DBSession dbSession, boolean locked) throws AppException {
        // A null session is ignored. A locked session is only rolled back to its lock point; an
        // unlocked one is released without a rollback here.
        if (dbSession != null) {
            if (locked) {
                dbSession.rollbackToLockPoint();
            } else {
                serverCon.releaseDBSession(dbSession);
            }
        }
    }

    /**
     * Creates a date value with the IN FORMAT.  This only takes the date
     * and ignores the time.
     *
     * @param timestamp the timestamp to used to build the date
     * @return the date string in the format that can be used in a statement
     * (specifically for the IN statement)
     */
    public static String createDateStatement(Timestamp timestamp) {
        // Timestamp.toString gives yyyy-mm-dd hh:mm:ss.fffffffff. The token before the space is
        // the date part, which matches the YYYY-MM-DD mask.
        StringTokenizer tokenizer = new StringTokenizer(timestamp.toString(), " ");
        String date = tokenizer.nextToken();
        String statement = new String("TO_DATE('" + date + "', 'YYYY-MM-DD')");
        return statement;
    }

    /**
     * Creates a date value with the IN FORMAT.  This takes the date and the time
     * down to seconds.
     *
     * @param timestamp the timestamp to used to build the date with time
     * @return the date with time string in the format that can be used in a statement
     */
    public static String createDateTimeStatement(Timestamp timestamp) {
        // Cutting at the first period drops the fractional seconds and leaves yyyy-mm-dd hh:mm:ss
        // for the HH24:MI:SS mask.
        StringTokenizer tokenizer = new StringTokenizer(timestamp.toString(), ".");
        String date = tokenizer.nextToken();
        String statement = new String("TO_DATE('" + date + "', 'YYYY-MM-DD HH24:MI:SS')");
        return statement;
    }

    /**
     * Used like this.
     * String result = createInClause("application_code_id", "3,5,5,6");
     *
     * @param columnName the name of the column
     * @param idList the ID(IE Primary Key) list
     * @return the IN statement
     */
    public static String createInClause(String columnName, String idList) {
        // Tokens are trimmed, and empty ones between consecutive commas are skipped, so "3, 5,,6"
        // gives 3, 5 and 6. Duplicates are kept, and the values go in unquoted.
        StringTokenizer st = new StringTokenizer(idList, ",");
        List list = new ArrayList(st.countTokens());
        while (st.hasMoreElements()) {
            String id = st.nextToken().trim();
            list.add(id);
        }
        return createInClause(columnName, list);
    }

    /**
     * Used like this.
     * List rowIds = new ArrayList();
     * rowIds.add("1");
     * rowIds.add("2");
     * String results = createInClause("application_code_id", rowIds);
     *
     * This will create an IN clause the values of which are the primary keys or ids from a list.
     *
     * @param columnName the name of the column
     * @param values the list of Primary Key/ids
     * @return the IN Statement
     */
    public static String createInClause(String columnName, List values) {
        return(createInClause(columnName, values, DEFAULT_TYPE));
    }

    /**
     * Create a NOT IN clause.
     * @param columnName the name of the column
     * @param values the values to NOT IN
     * @return a NOT IN SQL statement
     */
    public static String createExcludeClause(String columnName, List values) {
        return(createExcludeClause(columnName, values, DEFAULT_TYPE));
    }

    /**
     * Creates an in clause with the values being strings (will add quotes to the list created)
     * @param columnName the name of the column
     * @param values the values to IN against
     * @return the IN statement
     */
    public static String createInClauseForString(String columnName, List values) {
        return (createInClause(columnName, values, STRING_TYPE));
    }

    /**
     * Creates an exclude clause with the values being strings
     * @param columnName the name of the column
     * @param values the values to NOT IN against
     * @return the NOT IN statement
     */
    public static String createExcludeClauseForString(String columnName, List values) {
        return(createExcludeClause(columnName, values, STRING_TYPE));
    }

    /**
     * Create an inClause for code strings
     * @param columnName the name of the column
     * @param values the values to IN against
     * @return the IN statement
     */
    public static String createInClauseForCodeString(String columnName, List values) {
        return(createInClause(columnName, values, CODESTRING_TYPE));
    }

    /**
     * Create an excludeClause for code strings
     * @param columnName the name of the column
     * @param values the values to NOT IN against
     * @return the NOT IN statement
     */
    public static String createExcludeClauseForCodeString(String columnName, List values) {
        return(createExcludeClause(columnName, values, (CODESTRING_TYPE)));
    }

    /**
     * Creates an IN clause with using the approriate addValues method
     * @param columnName name of the column
     * @param values values to IN against
     * @param type the type of the list object
     * @return SQL statement to put after a WHERE clause
     */
    public static String createInClause(String columnName, List values, int type) {
        // Oracle rejects IN lists of more than 1000 expressions, so values are split into chunks
        // of MAX_IN_CLAUSE_SIZE joined by OR. Chunks are taken from the end: for 2500 values the
        // first IN holds indices 1500..2499, then 500..1499, then 0..499.
        int endIndex = values.size() - 1;
        int startIndex = (endIndex - MAX_IN_CLAUSE_SIZE) + 1;
        if (startIndex < 0) startIndex = 0;

        StringBuffer inClause = new StringBuffer(" ");

        inClause.append(columnName + " IN (");

        inClause.append(createCommaDelimitedList(values, startIndex, endIndex, type));
        inClause.append(") ");

        while (startIndex > 0) {
            endIndex = startIndex - 1;
            startIndex = (endIndex - MAX_IN_CLAUSE_SIZE) + 1;
            if (startIndex < 0) startIndex = 0;

            inClause.append(" OR ");
            inClause.append(columnName + " IN (");
            inClause.append(createCommaDelimitedList(values, startIndex, endIndex, type));
            inClause.append(") ");
        }

        // The outer parentheses keep the OR'd chunks together when the result is joined to other
        // conditions with AND.
        return " ( " + inClause.toString() + " ) ";
    }

    /**
     * NOT IN counterpart of createInClause, with the same chunking from the end. Chunks are joined
     * by AND, since a value must lie outside every chunk.
     */
    public static String createExcludeClause(String columnName, List values, int type) {
        int endIndex = values.size() - 1;
        int startIndex = (endIndex - MAX_IN_CLAUSE_SIZE) + 1;
        if (startIndex < 0) startIndex = 0;

        StringBuffer inClause = new StringBuffer(" ");

        inClause.append(columnName + " NOT IN (");

        inClause.append(createCommaDelimitedList(values, startIndex, endIndex, type));
        inClause.append(") ");

        while (startIndex > 0) {
            endIndex = startIndex - 1;
            startIndex = (endIndex - MAX_IN_CLAUSE_SIZE) + 1;
            if (startIndex < 0) startIndex = 0;

            inClause.append(" AND ");
            inClause.append(columnName + " NOT IN (");
            inClause.append(createCommaDelimitedList(values, startIndex, endIndex, type));
            inClause.append(") ");
        }

        return " ( " + inClause.toString() + " ) ";
    }

    /**
     * Makes a comma delimited list using the appropriate method
     * @param values list of values
     * @param startIndex index
     * @param endIndex index
     * @param type defines what type of list this is
     * @return comma separated list
     */
    private static String createCommaDelimitedList(List values, int startIndex, int endIndex, int type) {
        // Only the three type constants are accepted; any other value throws
        // IllegalArgumentException.
        switch(type) {
            case DEFAULT_TYPE :
                return(createCommaDelimitedList(values, startIndex, endIndex));
            case STRING_TYPE :
                return(createCommaDelimitedListForString(values, startIndex, endIndex));
            case CODESTRING_TYPE :
                return(createCommaDelimitedListForCodeString(values, startIndex, endIndex));
            default :
                throw new IllegalArgumentException("No such type found");
        }
    }

    /**
     * Creates a single IN clause for the values between startIndex and endIndex, inclusive.
     *
     * @param columnName name of the column
     * @param values values to IN against
     * @param startIndex where to start within the array
     * @param endIndex where to end within the array
     * @return the IN clause
     */
    public static String createInClause(String columnName, List values, int startIndex, int endIndex) {
        return " " + columnName + " IN (" + createCommaDelimitedList(values, startIndex, endIndex) + ") ";
    }

    /**
     * Create an excluding clause based on a value list
     * @param columnName name of the column
     * @param values values to NOT IN against
     * @param startIndex where to start within the array
     * @param endIndex where to end within the array
     * @return the NOT IN clause
     */
    public static String createExcludeClause(String columnName, List values, int startIndex, int endIndex) {
        return " " + columnName + " NOT IN (" + createCommaDelimitedList(values, startIndex, endIndex) + ") ";
    }

    /**
     * Composes a string containing the values from start to end, inclusive,
     * in a comma delimited list.
     *
     * @param values values to be searched in the in clause
     * @param start index
     * @param end index
     * @return id list
     */
    public static String createCommaDelimitedList(List values, int start, int end) {
        return(createCommaDelimitedListGen(values, start, end, false));
    }

    /**
     * Create the list of values into a comma delimited list of strings
     * @param values list of the values
     * @param start index
     * @param end index
     * @return the comma delimited strings
     */
    public static String createCommaDelimitedListForString(List values, int start, int end) {
        return(createCommaDelimitedListGen(values, start, end, true));
    }

    /**
     * Generates a comma delimited list from the values; if isStringList is true,
     * each value is quoted and its single quotes are escaped.
     * @param values list of the values
     * @param start index
     * @param end index
     * @return the comma delimited strings
     */
    public static String createCommaDelimitedListGen(List values, int start, int end, boolean isStringList) {
        // An empty range (end below start) yields a single blank instead of an exception.
        int size = end - start + 1;
        if (size > 0) {
            StringBuffer list = new StringBuffer(size * 8);
            if ( isStringList ) {
                // This value is a string.
                // Add single quotes
                for (int i = start; i < end; i++) {
                    // Doubling quotes keeps embedded apostrophes inside the literal, so it's
                    // becomes 'it''s'.
                    list.append("'"+values.get(i).toString().replaceAll("'", "''")+"'"+ ", ");
                }
                list.append("'"+values.get(end).toString().replaceAll("'", "''")+"'");
            } else {
                for (int i = start; i < end; i++) {
                    // Non-string values are written with toString only, without quotes or
                    // escaping.
                    list.append(values.get(i).toString() + ", ");
                }
                list.append(values.get(end).toString());
            }
            return(list.toString());
        } else return(" ");
    }

    /**
     * Composes a string containing the codes of the CodeStrings from start to end,
     * inclusive, in a comma delimited list. Single quotes in the codes are escaped.
     *
     * @param values CodeStrings to be searched in the in clause
     * @param start index
     * @param end index
     * @return code string list
     */
    public static String createCommaDelimitedListForCodeString(List values, int start, int end) {
        int size = end - start + 1;
        if (size > 0) {
            StringBuffer list = new StringBuffer(size * 8);
            // Every element must be a CodeString; anything else makes the cast throw
            // ClassCastException.
            for (int i = start; i < end; i++) {
                list.append(((CodeString) values.get(i)).getCodeAsString().replaceAll("'", "''") + ", ");
            }
            list.append(((CodeString) values.get(end)).getCodeAsString().replaceAll("'", "''"));
            return(list.toString());
        } else return(" ");
    }


    /**
     * Given an array of Strings, create a comma delimited list of these strings.
     * For example,
     *
     * input: {"3"} --> output: "3"
     * input: {"3", "6", "9"} --> output: "3,6,9"
     */
    public static String createCommaDelimitedList(String[] values) {
        return createCommaDelimitedList(values, false);
    }

    /**
     * Given an array of Strings, create a comma delimited list of these strings.
     * If filterRedundancies is true, then redundant values are filtered.
     * For example,
     *
     * input: {"3", "6", "3", "9"} --> output: "3,6,9"
     */
    public static String createCommaDelimitedList(String[] values, boolean filterRedundancies) {

        int size = values.length;
        // An empty array gives an empty string, unlike the List versions, which give a single
        // blank.
        if (size <= 0) return "";

        // The first value is always kept. The set is filled even when filtering is off but is
        // consulted only when it is on. Values are joined without spaces, unlike the List
        // versions.
        Set set = new HashSet();
        StringBuffer list = new StringBuffer(size * 8);
        list.append(values[0]);
        set.add(values[0]);

        for (int i = 1; i < size; i++) {
            if (!filterRedundancies || !set.contains(values[i])) {
                list.append(",");
                list.append(values[i]);
                set.add(values[i]);
            }
        }

        return(list.toString());
    }


    /**
     * Composes a comma separated list of the values for an IN list.
     *
     * @param values The list of Objects.
     * @return A comma separated list of the values.
     */
    public static String createCommaDelimitedList(List values) {
        // An empty list passes end = -1 and gets back a single blank.
        return(createCommaDelimitedList(values, 0, values.size() - 1));
    }

    /**
     * Given a list of Strings, this will return a list to be added to an
     * IN clause
     */
    public static String createCommaDelimitedListForString(List values) {
        return(createCommaDelimitedListForString(values, 0, values.size() - 1));
    }

    /**
     * Given a list of CodeStrings, this will produce a comma-delimited
     * list of them to be added to an IN clause.
     */
    public static String createCommaDelimitedListForCodeString(List values) {
        return(createCommaDelimitedListForCodeString(values, 0, values.size() - 1));
    }


    /**
     * Creates a given number of prepared statement parameters-- ie if numParameters
     * = 3, returns "?,?,?".
     * Used primarily in IN clauses.
     *
     * @param numParameters The number of parameters
     * @return The value to be placed in parentheses.
     */
    public static String createPreparedStatementParameters(int numParameters) {
        if (numParameters < 1) throw new IllegalArgumentException("At least one parameter required.");

        StringBuffer sb = new StringBuffer(50);
        sb.append("?");
        for (int i = 1; i < numParameters; i++) {
            sb.append(",?");
        }

        return sb.toString();
    }


    /**
     * This can be used to create AND condition for a field created from a multi select list box.
     * It checks for the presence of the "#@#" delimiter and then creates IN part.
     *
     * ints :
     *
     * String fooStr = request.getParameter("foo");
     * String s = DBUtils.createAndCondition("roll", fooStr, false);
     * roleDS.addWhereCondition(s);
     *
     *
     * strings :
     *
     * String fooStr = request.getParameter("bar");
     * String s = DBUtils.createAndCondition("authid", fooStr, true);
     * userDS.addWhereCondition(s);
     */
    public static String createAndCondition(String columnName, String value, boolean isString) {

        StringBuffer returnSB = new StringBuffer("");
        // A null or blank value adds nothing, so the result can be appended unconditionally.
        // Otherwise the result starts with AND and must follow an existing condition.
        if (value != null && !value.trim().equals("")) {

            // Until a better method is devised, check if delimiter exists
            if (value.indexOf("#@#") != -1) {
                // Values joined with the #@# delimiter become an IN list built by
                // MultiUtils.parseToCommaSepSingleQuotes.
                if (isString)
                    value = MultiUtils.parseToCommaSepSingleQuotes(value);
                else
                    value = MultiUtils.parseToCommaSepSingleQuotes(escapeForSQL(value));

                returnSB.append(" AND ");
                returnSB.append(columnName);
                returnSB.append(" IN (");
                returnSB.append(value);
                returnSB.append(")");
            } else {
                if (isString) {
                    returnSB.append(" AND ");
                    returnSB.append(columnName);
                    returnSB.append("='");
                    returnSB.append(escapeForSQL(value));
                    returnSB.append("'");
                } else {
                    returnSB.append(" AND ");
                    returnSB.append(columnName);
                    returnSB.append("='");
                    returnSB.append(escapeForSQL(value));
                    returnSB.append("'");
                }
            }
        }

        return returnSB.toString();
    }


    //*** File Independent JDBC Helper Functions ***//

    /**
     * Silent close.
     */
    public static void hardClose(ResultSet rs) {
        // Close failures are swallowed so that cleanup in finally blocks cannot replace an
        // exception already in flight. A null argument is ignored; the other hardClose and
        // hardRollback methods follow the same rule.
        if (rs != null) {
            try {
                rs.close();
            } catch (java.sql.SQLException e) {
            }
        }
    }

    /**
     * Silent close
     */
    public static void hardClose(Statement s) {
        if (s != null) {
            try {
                s.close();
            } catch (java.sql.SQLException e) {
            }
        }
    }

    /**
     * Silent close
     */
    public static void hardClose(Connection con) {
        if (con != null) {
            try {
                con.close();
            } catch (SQLException e) {
            }
        }
    }

    /**
     * Silent close
     */
    public static void hardClose(ParameterizedStatement ps) {
        if (ps != null) {
            try {
                ps.close();
            } catch (java.sql.SQLException e) {
            }
        }
    }

    /**
     * Silent rollback
     */
    public static void hardRollback(Connection conn) {
        if (conn != null) {
            try {
                conn.rollback();
            } catch (java.sql.SQLException e) {
            }
        }
    }

    //*** JDBC Helper Methods ***//

    /**
     * Creates a JDBC Connection using the provided parmaeters.
     *
     * @throws java.sql.SQLException
     */
    public static Connection createJdbcConnection(String dbUsername, String dbPassword, String JDBC_URL) throws SQLException {
        return createJdbcConnection(dbUsername, dbPassword, JDBC_URL, LogLevel.ERROR);
    }

    /**
     * Creates a JDBC Connection using the provided parmaeters.
     *
     * @param logLevel The level to log this information at.
     * @throws java.sql.SQLException
     */
    public static Connection createJdbcConnection(String dbUsername, String dbPassword, String JDBC_URL, LogLevel logLevel) throws SQLException {

        // load the correct driver for the particular database
        if (JDBC_URL.indexOf("oracle") > -1)
        {
            // Default to Oracle JDBC Driver
            DriverManager.registerDriver(new OracleDriver());
        }
        else
        {
            // MS Sql Server JDBC Connection
            try {
                // Any URL without "oracle" in it is treated as SQL Server. This driver is loaded
                // by name, so it is needed on the classpath only for such URLs. Load failures
                // become an SQLException with a fixed message.
                Class clazz = Class.forName("com.inet.tds.TdsDriver");
                DriverManager.registerDriver((Driver)clazz.newInstance());
            }

            catch(ClassNotFoundException e)
            {
               throw new SQLException("TDS SQLServer Driver could not be found.");
            }
            catch(InstantiationException e)
            {
               throw new SQLException("TDS SQLServer Driver could not be instantiated.");
            }
            catch(IllegalAccessException e)
            {
               throw new SQLException("TDS SQLServer Driver could not be accessed.");
            }
        }

        if (LogLevel.DEBUG.isGreaterOrEqual(logLevel)) {
            System.out.println("Connecting to: " + JDBC_URL);
        }

        Connection dbCon = null;


        try
        {
            // The stored password is decrypted here. A NumberFormatException from this call is
            // reported as an invalid environment port number.
            dbCon = DriverManager.getConnection(JDBC_URL, dbUsername, PasswordManager.decryptPasswords(dbPassword));
        }
        catch(NumberFormatException nfe)
        {
            throw new SQLException(ResourceUtil.getMessage("KNTA_Messages", "INVALID_ENV_PORT_NUMBER").toString());
        }
        // Auto-commit is off, so the caller must commit or roll back on the returned connection.
        dbCon.setAutoCommit(false);
        DatabaseMetaData meta = dbCon.getMetaData();
        if (JDBC_URL.indexOf("oracle") < 0) {
            // For SQL Server the catalog is everything after the first ?, so
            // jdbc:inetdae:host:port?name gives name. Without a ? indexOf returns -1, and the
            // whole URL is used.
            dbCon.setCatalog(JDBC_URL.substring(JDBC_URL.indexOf("?") + 1));
        }

        if (LogLevel.DEBUG.isGreaterOrEqual(logLevel)) {
            System.out.println(meta.getDatabaseProductName() + " " + meta.getDatabaseProductVersion());
            System.out.println(meta.getDriverName() + " " + meta.getDriverVersion());
        }
        return dbCon;

    }



     /**
     * Creates a JDBC Connection from a given EnvironmentCapsule
     *
     * @throws java.sql.SQLException
     */
     public static Connection createJdbcConnection(EnvironmentCapsule envCapsule, EnvAppCodeCapsule appCodeCapsule) throws SQLException {
         return createJdbcConnection(envCapsule, appCodeCapsule, LogLevel.ERROR);
     }


     /**
      * Creates a JDBC Connection from a given EnvironmentCapsule
      *
      * @param logLevel The level to log this information at.
      * @throws java.sql.SQLException
      */
      public static Connection createJdbcConnection(EnvironmentCapsule envCapsule, EnvAppCodeCapsule appCodeCapsule, LogLevel logLevel) throws SQLException {
          String jdbcURL = (String)envCapsule.getFieldAt(EnvironmentCapsule.DB_JDBC_URL);
          // An explicit URL on the environment wins; a URL is built from the parts only when that
          // one is blank.
          if (jdbcURL == null || "".equals(jdbcURL.trim())) {
              jdbcURL = generateJdbcUrl(envCapsule);
          }

          String dbUsername = (String) envCapsule.getFieldAt(EnvironmentCapsule.DB_USERNAME);
          String dbPassword = (String) envCapsule.getFieldAt(EnvironmentCapsule.DB_PASSWORD);

          if (appCodeCapsule != null) {
        	  // Non-empty app-code credentials override the environment ones, the username and
        	  // password independently.
        	  String dbUsername_COL = (String) appCodeCapsule.getFieldAt(EnvAppCodeCapsule.DB_USERNAME);
              String dbPassword_COL = (String) appCodeCapsule.getFieldAt(EnvAppCodeCapsule.DB_PASSWORD);
              // DB creds provided at App code level for getting connection to App DB.
              if (!dbUsername_COL.equals("")) dbUsername = dbUsername_COL;
              if (!dbPassword_COL.equals("")) dbPassword = dbPassword_COL; 
          }

          return DBUtils.createJdbcConnection(dbUsername, "#!#" + dbPassword + "#!#", jdbcURL, logLevel);
      }

      private static String generateJdbcUrl(EnvironmentCapsule envCap) {

        // Only the code ORACLE builds an Oracle thin URL of the form host:port:sid. Every other
        // type builds host:port?database, and createJdbcConnection reads the part after the ? as
        // the catalog.
        String databaseType = (String) ((CodeString)(envCap.getFieldAt(EnvironmentCapsule.DATABASE_TYPE))).getCode() ;
        StringBuffer jdbcURL = null;
        if("ORACLE".equals(databaseType)) {
            jdbcURL = new StringBuffer(JDBC_URL_PREFIX_ORACLE);
            jdbcURL.append(envCap.getFieldAt(EnvironmentCapsule.DB_NAME)+ JDBC_URL_SEPARATOR_ORACLE);
            jdbcURL.append(envCap.getFieldAt(EnvironmentCapsule.DB_PORT_NUMBER)+ JDBC_URL_SEPARATOR_ORACLE);
            jdbcURL.append(envCap.getFieldAt(EnvironmentCapsule.DB_ORACLE_SID));
        } else {
            jdbcURL = new StringBuffer(JDBC_URL_PREFIX_MSSQL);
            jdbcURL.append(envCap.getFieldAt(EnvironmentCapsule.DB_NAME)+ JDBC_URL_SEPARATOR_ORACLE);
            jdbcURL.append(envCap.getFieldAt(EnvironmentCapsule.DB_PORT_NUMBER)+ JDBC_URL_SEPARATOR_MSSQL);
            jdbcURL.append(envCap.getFieldAt(EnvironmentCapsule.MSSQL_DB_NAME));
        }
        return jdbcURL.toString();
      }


    /**
     * Creates a LIKE filter to be added into the SQL
     *
     * @param columnName wcolumn to apply the filter on
     * @param likeArgument args to include in the filter
     * @param prefixAND true if we need to prefix with and
     * @return a string with the filter to be appended in the SQL where clause
     */
     public static String createIndexedLikeFilter(String columnName, String likeArgument, boolean prefixAND) {

        // A leading % makes a prefix shortcut useless, and a lone quote is excluded too; both fall
        // back to the plain filter. An empty argument throws StringIndexOutOfBoundsException.
        if ((likeArgument.charAt(0) == '%') || ((likeArgument.charAt(0) == '\'') && (likeArgument.length() == 1))) {
            return createLikeFilter(columnName, likeArgument, prefixAND, false);
        }
        return createLikeFilter(columnName, likeArgument, prefixAND, true);
    }

    /**
     * Creates a LIKE filter without the shortcircuits
     *
     * @param columnName wcolumn to apply the filter on
     * @param likeArgument args to include in the filter
     * @param prefixAND true if we need to prefix with and
     * @return a string with the filter to be appended in the SQL where clause
     */
    public static String createUnindexedLikeFilter(String columnName, String likeArgument, boolean prefixAND) {

        return createLikeFilter(columnName, likeArgument, prefixAND, false);
    }

    /**
     * Specifies whether or not to do short-circuit indexing
     *
     * @param columnName name of the column
     * @param likeArgument argument string to LIKE against
     * @param prefixAND whether or not to prefix within AND
     * @param includeShortcircuits whether or not to override default short-circuit indexing
     * @return the like filter
     */
    private static String createLikeFilter(String columnName, String likeArgument, boolean prefixAND, boolean includeShortcircuits) {

        StringBuffer filter = new StringBuffer(400);
        String quoteParsedArgument = StringUtils.parseQuotes(likeArgument);

        if (prefixAND) {
            filter.append("AND UPPER(");
        } else {
            filter.append("UPPER(");
        }

        filter.append(columnName);
        filter.append(") LIKE UPPER('");
        filter.append(quoteParsedArgument);

        // The shortcut predicates compare the bare column, not UPPER(column), so an ordinary index
        // on it can be used. For ab they are LIKE AB%, ab%, Ab% and aB%, every case mix of the
        // first two letters. For ordinary letters they narrow the rows without dropping any that
        // the UPPER match keeps.
        if (includeShortcircuits) {

            // If the like argument contains more then 2 characters, use only the first 2 characters,
            // otherwise, use just the first one.
            String colFilter;
            if (likeArgument.length() > 1) {
                colFilter = likeArgument.substring(0, 2);
            } else {
                colFilter = likeArgument.substring(0, 1);
            }

            // Append the short circuit OR filter
            filter.append("%') AND (");
            filter.append(columnName);
            filter.append(" LIKE '");
            filter.append(StringUtils.parseQuotes(colFilter.toUpperCase()));
            filter.append("%' OR ");
            filter.append(columnName);
            filter.append(" LIKE '");
            filter.append(StringUtils.parseQuotes(colFilter.toLowerCase()));

            // If the like argument is 2 characters, then 2 more short circuits necessary
            if (colFilter.length() == 2) {
                filter.append("%' OR ");
                filter.append(columnName);
                filter.append(" LIKE '");
                filter.append(StringUtils.parseQuotes("" + Character.toUpperCase(colFilter.charAt(0)) + Character.toLowerCase(colFilter.charAt(1))));
                filter.append("%' OR ");
                filter.append(columnName);
                filter.append(" LIKE '");
                filter.append(StringUtils.parseQuotes("" + Character.toLowerCase(colFilter.charAt(0)) + Character.toUpperCase(colFilter.charAt(1))));
            }

            filter.append("%') ");
        } else {
            filter.append("%') ");
        }

        return new String(filter);
    }

    /**
     * Creates a case insensitive equality filter, with the shortcircuit
     * LIKE filters on the first characters of the value.
     *
     * @param columnName name of the column
     * @param value the value to compare against
     * @param prefixAND whether or not to prefix within AND
     * @return the filter to be added to the SQL
     */
    public static String createCaseInsensitiveFilter(String columnName, String value, boolean prefixAND) {

        // Exact case-insensitive match, narrowed by the same prefix predicates as the indexed LIKE
        // filter. An empty value throws StringIndexOutOfBoundsException.
        StringBuffer filter = new StringBuffer(400);
        String quoteParsedArgument = StringUtils.parseQuotes(value);

        if (prefixAND) {
            filter.append("AND UPPER(");
        } else {
            filter.append("UPPER(");
        }

        filter.append(columnName);
        filter.append(") = UPPER('");
        filter.append(quoteParsedArgument);

        String colFilter;
        // get to the first two characters
        if (value.length() > 1) {
            colFilter = value.substring(0, 2);
        } else {
            colFilter = value.substring(0, 1);
        }

        filter.append("') AND (");
        filter.append(columnName);
        filter.append(" LIKE '");
        filter.append(StringUtils.parseQuotes(colFilter.toUpperCase()));
        filter.append("%' OR ");
        filter.append(columnName);
        filter.append(" LIKE '");
        filter.append(StringUtils.parseQuotes(colFilter.toLowerCase()));

        // If the like argument is 2 characters, then 2 more short circuits necessary
        if (colFilter.length() == 2) {
            filter.append("%' OR ");
            filter.append(columnName);
            filter.append(" LIKE '");
            filter.append(StringUtils.parseQuotes("" + Character.toUpperCase(colFilter.charAt(0)) + Character.toLowerCase(colFilter.charAt(1))));
            filter.append("%' OR ");
            filter.append(columnName);
            filter.append(" LIKE '");
            filter.append(StringUtils.parseQuotes("" + Character.toLowerCase(colFilter.charAt(0)) + Character.toUpperCase(colFilter.charAt(1))));
        }

        filter.append("%') ");

        return new String(filter);
    }

    //**********************  PARAMETERIZED STATEMENT CHOICES ********************//

    /**
     * Specifies whether or not to do short-circuit indexing.
     * The values are bound through ? placeholders and added to parameterHolder.
     *
     * @param columnName name of the column
     * @param likeArgument argument string to LIKE against
     * @param prefixAND whether or not to prefix within AND
     * @param parameterHolder in which to hold the onto the parameters of the PS
     * @return the like filter
     */
    public static String createPSIndexedLikeFilter(String columnName, String likeArgument, boolean prefixAND, List parameterHolder) {

        // Same shortcut rules as createIndexedLikeFilter, but the values go through ?
        // placeholders.
        if ((likeArgument.charAt(0) == '%') || ((likeArgument.charAt(0) == '\'') && (likeArgument.length() == 1))) {
            return createPSLikeFilter(columnName, likeArgument, prefixAND, false, parameterHolder);

        } else {

            return createPSLikeFilter(columnName, likeArgument, prefixAND, true, parameterHolder);
        }
    }

    /**
     * Creates a parameterized LIKE filter without the shortcircuits.
     * The values are bound through ? placeholders and added to parameterHolder.
     *
     * @param columnName name of the column
     * @param likeArgument argument string to LIKE against
     * @param prefixAND whether or not to prefix within AND
     * @param parameterHolder in which to hold the onto the parameters of the PS
     * @return the like filter
     */
    public static String createPSUnindexedLikeFilter(String columnName, String likeArgument, boolean prefixAND, List parameterHolder) {

        return createPSLikeFilter(columnName, likeArgument, prefixAND, false, parameterHolder);
    }

    /**
     * Specifies whether or not to do short-circuit indexing
     * The values are bound through ? placeholders and added to parameterHolder.
     *
     * @param columnName name of the column
     * @param likeArgument argument string to LIKE against
     * @param prefixAND whether or not to prefix within AND
     * @param includeShortcircuits whether or not to override default short-circuit indexing
     * @param parameterHolder in which to hold the onto the parameters of the PS
     * @return the like filter
     */
    private static String createPSLikeFilter(String columnName, String likeArgument, boolean prefixAND, boolean includeShortcircuits, List parameterHolder) {

        StringBuffer filter = new StringBuffer(400);
        // Bound values need no quote doubling, so the argument is used as given.
        String quoteParsedArgument = likeArgument;

        if (prefixAND)
            filter.append("AND UPPER(");
        else
            filter.append("UPPER(");

        filter.append(columnName);
        filter.append(") LIKE UPPER(?");
        // Each ? gets one add to parameterHolder, in the same order as the markers, and every
        // bound value carries its own trailing %. The statement must bind parameterHolder in list
        // order.
        parameterHolder.add(quoteParsedArgument + "%");

        if (includeShortcircuits) {

            // If the like argument contains more then 2 characters, use only the first 2 characters,
            // otherwise, use just the first one.
            String colFilter;
            if (likeArgument.length() > 1)
                colFilter = likeArgument.substring(0, 2);
            else
                colFilter = likeArgument.substring(0, 1);

            // Append the short circuit OR filter
            filter.append(") AND (");
            filter.append(columnName);
            filter.append(" LIKE ?");
            parameterHolder.add(colFilter.toUpperCase() + "%");
            filter.append(" OR ");
            filter.append(columnName);
            filter.append(" LIKE ?");
            parameterHolder.add(colFilter.toLowerCase() + "%");

            // If the like argument is 2 characters, then 2 more short circuits necessary
            if (colFilter.length() == 2) {
                filter.append(" OR ");
                filter.append(columnName);
                filter.append(" LIKE ?");
                parameterHolder.add("" + Character.toUpperCase(colFilter.charAt(0)) + Character.toLowerCase(colFilter.charAt(1)) + "%");
                filter.append(" OR ");
                filter.append(columnName);
                filter.append(" LIKE ?");
                parameterHolder.add("" + Character.toLowerCase(colFilter.charAt(0)) + Character.toUpperCase(colFilter.charAt(1)) + "%");
            }

            filter.append(") ");

        } else {
            filter.append(") ");
        }

        return filter.toString();
    }


    /**
     * Retrieve a non-null string from a ResultSet column.
     * This is primarily intended to be used with descriptions or things that are *not* required to have non-null values.
     * This assures us of a backing "" (blank string) if no value exists, rather than a null described as a type.
     *
     * @throws java.sql.SQLException
     */
    public static String getNonNullString(ResultSet rs, String colName) throws SQLException {
        String s = rs.getString(colName);
        return (s == null ? "" : s);
    }

    /**
     * A **best** guess whether the incoming sql matches a select statement
     *
     * @param sql The sql statement
     * @return boolean If true, then the statement most likely is a select statement
     */
    public static boolean isSelectStatement(String sql) {
        // Leading whitespace and case are ignored. Anything not starting with select, such as a
        // WITH query, is reported as false.
        return sql.trim().toLowerCase().startsWith("select");
    }

    /**
     * Set a savepoint against an underlying Connection object.
     *
     * @throws java.sql.SQLException
     */
    public static void setSavePoint(Connection con, String savePoint) throws SQLException {

        Statement stmt = null;
        try {
            stmt = con.createStatement();
            // The savepoint name is concatenated into the SQL as is.
            stmt.executeUpdate("savepoint " + savePoint);
            // Nulling after a successful close leaves the hardClose in finally to act only on
            // failure paths.
            stmt.close();
            stmt = null;

        } finally {
            hardClose(stmt);
        }
    }

    /**
     * Rollback to a savepoint against an underlying Connection object.
     * Errors are logged, not thrown.
     */
    public static void rollbackToSavePoint(ServerConnectionImpl serverCon, Connection con, String savePoint) {
        // A null connection is ignored. SQL errors are logged at ERROR and not rethrown.
        Statement stmt = null;
        if (con != null) {
            try {
                stmt = con.createStatement();
                stmt.executeUpdate("rollback to " + savePoint);
                stmt.close();
                stmt = null;

            } catch (SQLException ex) {
                logger.log(LogLevel.ERROR,
                        ex);

            } finally {
                hardClose(stmt);
            }
        }
    }

    /**
     * Retrieves data from a Clob column
     *
     * @param column (number)
     * @throws java.sql.SQLException
     */
    public static String retrieveClobData(ResultSet rs, int column) throws SQLException {
        Clob clobData = rs.getClob(column);
        if (clobData == null) return null;
        // Clob positions start at 1, and at most 30000 characters are returned.
        return clobData.getSubString(1, 30000);
    }

    /**
     * Retrieves data from a Clob column
     *
     * @param column (name)
     * @throws java.sql.SQLException
     */
    public static String retrieveClobData(ResultSet rs, String column) throws SQLException {
        Clob clobData = rs.getClob(column);
        if (clobData == null) return null;
        return clobData.getSubString(1, 30000);
    }

    /**
     * Retrieves data from a Clob column
     *
     * @param cs Callable statement
     * @param column (number)
     * @throws java.sql.SQLException
     */
    public static String retrieveClobData(CallableStatement cs, int column) throws SQLException {
        Clob clobData = cs.getClob(column);
        if (clobData == null) return null;
        return clobData.getSubString(1, 30000);
    }

    /**
     * Parses a String representing a Y or N into a Bolean object.
     */
    public static Boolean parseYN(String val) {
        if (val == null) return null;

        // Only an exact, case-sensitive Y gives TRUE; any other non-null value, including y, gives
        // FALSE.
        if (val.equals("Y"))
            return Boolean.TRUE;
        else
            return Boolean.FALSE;
    }

    /**
     * Parses a Boolean value into either Y or N Strings.  A null value is returned as null.
     */
    public static String getYN(Boolean val) {
        if (val == null) return null;

        if (val.booleanValue()) return "Y";
        else return "N";
    }

    /**
     *
     * @param sqlString A sql string
     * @return If the sql contains an order by clause, then it returns true.  Otherwise, false.
     */
    public static boolean sqlContainsOrderByClause(String sqlString) {
        // Matches order by anywhere in the text, including in subqueries, and only with a single
        // space between the words.
        if ((sqlString != null) && (sqlString.toLowerCase().lastIndexOf("order by") >= 0)) return true;
        return false;
    }

    /**
     * Returns a valid Java Date that can be used as a SQL Date.
     *
     * @return The passed in Date in the range we will allow; or null
     */
    public static Date getValidSqlDate(Date date) {

        if (date == null) return null;

        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        int year = cal.get(Calendar.YEAR);

        // Oracle has a max year of 9999!
        if (year > 9999) {
            // Only the date fields are reset; the time of day from the passed date is kept.
            cal.set(9999, Calendar.DECEMBER, 31);
            return cal.getTime();
        }
        // years before -4713 are clamped to -4713
        else if (year < -4713) {
            cal.set(-4713, Calendar.JANUARY, 1);
            return cal.getTime();
        }
        // 0 becomes 1 AD
        else if (year == 0) {
            cal.set(1, Calendar.JANUARY, 1);
            return cal.getTime();
        }
        // it's okay to use this date
        else return date;
    }
    
    /**
     * Take in a string and escape it for use in a SQL statemnt.
     * So "Hulk's stupidity" becomes "Hulk''s stupidity".
     */
    public static String escapeForSQL(String unescapedString) {

    	// Null and blank strings come back unchanged, and blank ones are not trimmed.
    	if (unescapedString == null || unescapedString.trim().equals("")) 
    		return unescapedString;

    	String escaped = unescapedString.replaceAll("'", "''");

    	return escaped;
    }
}
