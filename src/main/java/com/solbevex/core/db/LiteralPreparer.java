package com.solbevex.core.db;

import com.solbevex.core.util.InvalidDataException;
import com.solbevex.core.util.MultiUtils;
import com.solbevex.core.util.SimpleFetcher;
import com.solbevex.core.util.StringUtils;
import com.solbevex.core.util.TokenParser;
import com.solbevex.core.util.TokenParserException;
import com.solbevex.core.util.TokenParserSupport;
import com.solbevex.core.util.TokenValueProvider;
import com.solbevex.core.util.TokenValueProviderSupport;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Turns SQL literals into text or prepared statement parameters. In binding mode each value
 * becomes '?' and is recorded in order as a BindableLiteral. Otherwise the value is written into
 * the SQL directly. Instances hold state and are not synchronized.
 */
public class LiteralPreparer implements Serializable {
    //-------------------------------------------------------------------------
    // CONSTANTS
    //-------------------------------------------------------------------------
    // clause constants
    public static final String SQL_UNSPECIFIED_CLAUSE = "UNSPECIFIED";
    /**
     * These values are stored as a literal's source clause. SQL_CLAUSE_ORDER below fixes the sort
     * order, with UNSPECIFIED first.
     */
    public static final String SQL_SELECT_CLAUSE = "SELECT";
    public static final String SQL_FROM_CLAUSE = "FROM";
    public static final String SQL_WHERE_CLAUSE = "WHERE";
    public static final String SQL_GROUP_BY_CLAUSE = "GROUP_BY";
    public static final String SQL_HAVING_CLAUSE = "HAVING";
    public static final String SQL_ORDER_BY_CLAUSE = "ORDER_BY";
    // clause order
    public static final List SQL_CLAUSE_ORDER = Collections.unmodifiableList(Arrays.asList(new String[] {SQL_UNSPECIFIED_CLAUSE, SQL_SELECT_CLAUSE, SQL_FROM_CLAUSE, SQL_WHERE_CLAUSE, SQL_GROUP_BY_CLAUSE, SQL_HAVING_CLAUSE, SQL_ORDER_BY_CLAUSE}));

    /**
     * Generated names are this prefix plus a per-instance counter, e.g. "__UNNAMED__1".
     */
    private static final String UNNAMED_LITERAL_PREFIX = "__UNNAMED__";

    //-------------------------------------------------------------------------
    // SINGLETON INSTANCE
    //-------------------------------------------------------------------------
    /**
     * Convenience Singleton instance for modes that don't want to bind
     */
    public static final LiteralPreparer NB_PREPARER = new LiteralPreparer(false) {
        // Binding can never be switched on for this shared instance, so prepare never records
        // literals on it.
        public void setIsBindingLiterals(boolean isBinding) {
            throw new UnsupportedOperationException();
        }
    };

    //-------------------------------------------------------------------------
    // MEMBERS
    //-------------------------------------------------------------------------
    // general control
    private boolean isBindingLiterals;

    // literals info
    private String curSQLClause = SQL_UNSPECIFIED_CLAUSE;
    /**
     * Holds BindableLiteral entries in the order they were prepared, including unresolved token
     * placeholders. Sequence numbers start at 1.
     */
    private List bindableLiterals;
    /**
     * Starts at 1 and is consumed by every createUnnamedLiteralName call, including those made by
     * the overloads.
     */
    private int unnamedLiteralCount;
    /**
     * Read only by BindingTokenParser, so it matters only when prepareSQL runs in binding mode.
     */
    private boolean isParsingMultiValues;


    //-------------------------------------------------------------------------
    // CONSTRUCTORS
    //-------------------------------------------------------------------------
    /**
     * Creates a LiteralPreparer instance that is bindable by default
     */
    public LiteralPreparer() {
        this(true);
    }

    /**
     * Creates a LiteralPreparer instance with the specified binding control
     *
     * @param isBinding <code>true</code> if the preparer is enabled to
     *                  convert literals into prepared statement parameters
     */
    public LiteralPreparer(boolean isBinding) {
        this(isBinding, false);
    }

    /**
     * Creates a LiteralPreparer instance with the specified binding control
     *
     * @param isBinding <code>true</code> if the preparer is enabled to
     *                  convert literals into prepared statement parameters
     */
    public LiteralPreparer(boolean isBinding, boolean isParsingMulti) {
        // Counter starts at 1 so the first generated name ends in 1.
        bindableLiterals = new ArrayList();
        isBindingLiterals = isBinding;
        unnamedLiteralCount = 1;
        isParsingMultiValues = isParsingMulti;
    }

    //-------------------------------------------------------------------------
    // METHODS
    //-------------------------------------------------------------------------
    /**
     * Creates a unique unnamed literal name
     *
     * @return a unique unnamed literal name
     */
    public String createUnnamedLiteralName() {
        // Post-increment returns the current count and then advances it: "__UNNAMED__1", then
        // "__UNNAMED__2".
        return new StringBuffer(UNNAMED_LITERAL_PREFIX).append(unnamedLiteralCount++).toString();
    }


    /**
     * Associates future literal values to be prepared with the specified
     * SQL clause.
     *
     * @param clause The clause to associate with future literals
     */
    public void setCurrentSQLClause(String clause) {
        // Only literals created after this call take the new clause; existing entries keep theirs.
        // A clause missing from SQL_CLAUSE_ORDER sorts before all listed clauses.
        curSQLClause = clause;
    }


    /**
     * Returns the SQL clause from which future bindable literal values
     * will be associated with.
     *
     * @return the SQL clause from which future bindable literal values
     * will be associated with.
     */
    public String getCurrentSQLClause() {
        return curSQLClause;
    }


    /**
     * Sets the literal preparer to prepare values for binding (i.e.,
     * returned as '?').
     *
     * @param isBinding The binding status for literal preparation
     */
    public void setIsBindingLiterals(boolean isBinding) {
        isBindingLiterals = isBinding;
    }


    /**
     * Returns the status of literal preparation for binding.
     *
     * @return <code>true</code> if the literal preparation mode is set
     * for binding.
     */
    public boolean getIsBindingLiterals() {
        return isBindingLiterals;
    }


    /**
     * Replaces the assigned value of the specified literal name with
     * the specified literal value
     *
     * @param lName  The name of the literal to replace the value of
     * @param lValue The value to replace with
     */
    public void replaceLiteralValue(String lName, String lValue) {
        // update every literal that matches - since a particular name may
        // be associated with multiple values
        Iterator lIter = bindableLiterals.iterator();
        // Every entry with this name is updated, and each is marked available even when lValue is
        // null. A null lName matches nothing.
        while (lIter.hasNext()) {
            BindableLiteral literal = (BindableLiteral) lIter.next();
            if (literal.getLiteralName().equals(lName)) {
                literal.setLiteralValue(lValue);
                literal.setValueAvailable(true);
            }
        }
    }


    /**
     * Returns the value associated with the specified literal name.
     *
     * @param name The name of the literal to return the value for
     * @return The value associated with the specified literal name. If
     * the specified name has more than one value associated with it, the
     * first one will be returned.
     */
    public String getLiteralValue(String name) {
        // Returns the first match in list order. Null means either no match or a stored null
        // value.
        Iterator lIter = bindableLiterals.iterator();
        while (lIter.hasNext()) {
            BindableLiteral literal = (BindableLiteral) lIter.next();
            if (literal.getLiteralName().equals(name)) {
                return literal.getLiteralValue();
            }
        }
        return null;
    }


    /**
     * Sets if this instance should treat token values as comma delimited
     * lists.  The values that should be bound will be parsed out and
     * the proper number of prepared statement parameters will be returned.
     *
     * @param isParsingMulti <code>True</code> if token values should be
     *                       treated as comma delimited lists
     */
    public void setIsParsingMultiValues(boolean isParsingMulti) {
        isParsingMultiValues = isParsingMulti;
    }


    /**
     * Returns the list of value literal strings for entities with resolved
     * tokens.
     *
     * @return The list of value literal strings for entities with resolved
     * tokens
     */
    public List /*String objects*/ getLiterals() {
        // Output follows list order. Unresolved token entries are skipped, so the list can be
        // shorter than the entry list.
        List literals = new ArrayList(bindableLiterals.size());
        Iterator lIter = bindableLiterals.iterator();
        while (lIter.hasNext()) {
            BindableLiteral literal = (BindableLiteral) lIter.next();
            // ignore unresolved token based literals
            if (literal.isFromToken()
                    && !literal.isValueAvailable()) {
                continue;
            }
            // A null value is returned as "" so callers always get a string.
            String literalValue = literal.getLiteralValue();
            // replace null values with empty strings
            literals.add(
                    (literalValue == null)
                            ? ""
                            : literalValue);
        }
        return literals;
    }


    /**
     * Returns broken down extended bindable literal attributes.
     *
     * @return The broken down extended bindable literal attributes.
     */
    public List getBindableLiterals() {
        // A read-only view: later additions through this preparer show through it.
        return Collections.unmodifiableList(bindableLiterals);
    }


    /**
     * Same as getBindableLiteralsSubset over this preparer's own entries.
     */
    public List getBinableLiterals(String sqlClause) {
        return getBindableLiteralsSubset(sqlClause, bindableLiterals);
    }


    /**
     * sqlClause must not be null. Entries with a null clause never match. The returned list is new
     * but holds the same BindableLiteral objects.
     */
    public static List getBindableLiteralsSubset(String sqlClause, List allLiterals) {
        List bLiterals = new ArrayList(allLiterals.size());

        // extract the sublist for the specified clause
        Iterator lIter = allLiterals.iterator();
        while (lIter.hasNext()) {
            BindableLiteral literal = (BindableLiteral) lIter.next();
            if (sqlClause.equals(literal.getSourceSQLClause())) {
                bLiterals.add(literal);
            }
        }
        return bLiterals;
    }


    /**
     * Removes the specified list of BindableLiterals from this preparer's
     * collection of BindableLiterals.
     *
     * @param bLiterals The list of bindableLiterals to remove
     */
    public void removeBindableLiterals(List bLiterals) {
        // Removes every entry equal to any element of the argument.
        bindableLiterals.removeAll(bLiterals);
    }


    /**
     * Adds the specified list of BindableLiterals to this preparer's
     * collection of BindableLiterals.
     *
     * @param bLiterals The list of bindableLiterals to add
     */
    public void addBindableLiterals(List bLiterals) {
        bindableLiterals.addAll(bLiterals);
    }


    /**
     * Adds the specified list of BindableLiterals to this preparer's
     * collection of BindableLiterals.  This method will replace the source
     * SQL clause for literal being added with the specified value.
     *
     * @param bLiterals            The list of bindableLiterals to add
     * @param sourceSQLClauseOverride The new sourceSQLClause value to associate
     *                             with the bindableLiteral being added
     */
    public void addBindableLiterals(List bLiterals, String sourceSQLClauseOverride) {
        // add each BindableLiteral to this instance's list with the new clause
        Iterator lIter = bLiterals.iterator();
        while (lIter.hasNext()) {
            BindableLiteral literal = (BindableLiteral) lIter.next();
            // Changes the caller's objects, so the override is also visible in any list that
            // shares them.
            literal.setSourceSQLClause(sourceSQLClauseOverride);
            bindableLiterals.add(literal);
        }
    }


    /**
     * Resequences the bindable literals collection.
     */
    public void resequence() {
        resequence(bindableLiterals);
    }


    /**
     * Sequentially sequences the specified <code>List</code> of
     * homogeneous <code>BindableLiterals</code>s.
     *
     * @param bliterals the bindable literal <code>List</code> to resequence.
     */
    public static void resequence(List bliterals) {
        // Numbers entries 1..n in current list order, replacing any earlier sequence.
        for (int i = 0; i < bliterals.size(); i++) {
            ((BindableLiteral) bliterals.get(i)).setSequence(i + 1);
        }
    }


    /**
     * Sorts the extended bindable literals attribute collection based on
     * placement in SQL Clauses
     */
    public void sortBySQLClause() {
        sortBySQLClause(bindableLiterals);
    }


    /**
     * Sorts a list of bindableLiterals based on SQL clause placement.  This
     * method assumes all literals to be bindable since property values
     * are ignored.
     *
     * @param bliterals The list of bindoableLiterals to sort
     */
    public static void sortBySQLClause(List bliterals) {
        // sort using comparator, and then resequence
        Collections.sort(bliterals, new Comparator() {
            // Orders by position in SQL_CLAUSE_ORDER, then by existing sequence within a clause.
            // The list is then renumbered from 1. Example: WHERE with sequence 1 and SELECT with
            // sequence 2 end as SELECT=1, WHERE=2.
            public int compare(Object o1, Object o2) {
                // get the indices for comparison in the static clause list
                String clause1 = ((BindableLiteral) o1).getSourceSQLClause();
                // indexOf gives -1 for null or unlisted clauses, so those sort before UNSPECIFIED.
                int clause1Index = SQL_CLAUSE_ORDER.indexOf(clause1);

                String clause2 = ((BindableLiteral) o2).getSourceSQLClause();
                int clause2Index = SQL_CLAUSE_ORDER.indexOf(clause2);

                // if the clauses are the same, compare using sequence
                if (clause1Index == clause2Index) {
                    // Subtraction is fine here because sequences are small positive counts.
                    return ((BindableLiteral) o1).getSequence() - ((BindableLiteral) o2).getSequence();
                }
                // otherwise, compare using clause order
                return (clause1Index - clause2Index);
            }
        });

        // resequence list based on comparison order
        resequence(bliterals);
    }


    /**
     * Returns the collection of names of unresolved tokens that this preparer
     * is aware of.
     *
     * @return The collection of names of unresolved tokens that this preparer
     * is aware of.
     */
    public List /*String objects*/getUnresolvedTokenNames() {
        // The set removes duplicates when a token appears several times. The returned list has no
        // defined order.
        Set bLiterals = new HashSet(bindableLiterals.size());
        // build list of names of unresolved tokens
        Iterator lIter = bindableLiterals.iterator();
        while (lIter.hasNext()) {
            BindableLiteral literal = (BindableLiteral) lIter.next();
            if (literal.isFromToken()
                    && !literal.isValueAvailable()) {
                bLiterals.add(literal.getLiteralName());
            }
        }

        return new ArrayList(bLiterals);
    }


    /**
     * Returns true if this preparer has unresolved tokens.
     *
     * @return true if this preparer has unresolved tokens
     */
    public boolean hasUnresolvedToken() {
        // Builds the full name list just to test for emptiness.
        return (getUnresolvedTokenNames().size() > 0);
    }


    /**
     * Prepares the specified value associtaed with the specified literal name.
     *
     * @param literalName    The name of the literal
     * @param literalValue   The value of the literal
     * @param isFromToken    If this preparation is from a token
     * @param toQuotedString If the actual string returned should be quoted when
     *                       not in binding mode.
     * @return The prepared value or a prepared statement parameter, depending
     * on preparation mode.
     */
    public String prepare(String literalName, String literalValue, boolean isFromToken, boolean toQuotedString) {
        // Non-binding mode records nothing and returns text for inlining.
        if (!isBindingLiterals) {
            if (isFromToken
                    && null == literalValue) {
                // A token without a value stays as its [name] placeholder so it can be resolved
                // later.
                return new StringBuffer().append('[')
                        .append(literalName)
                        .append(']')
                        .toString();
            }
            if (toQuotedString) {
                // Embedded single quotes are doubled before wrapping, e.g. it's becomes 'it''s'.
                return new StringBuffer().append("'").append(escapeQuotes(literalValue)).append("'").toString();
            }
            return literalValue;
        }

        // for common cases, create literals relevant to current clause
        if (null == literalName) {
            // A null name is replaced with a generated one, so recorded entries never have null
            // names.
            literalName = createUnnamedLiteralName();
        }
        // A value counts as available only when it is non-null. The sequence is the 1-based
        // position at the end of the list.
        BindableLiteral blInfo = new BindableLiteral(literalName, isFromToken, (literalValue != null), literalValue, curSQLClause, bindableLiterals.size() + 1);

        // The entry is recorded before the output is chosen, so unresolved tokens and null values
        // still take a slot in the list.
        bindableLiterals.add(blInfo);
        if (blInfo.isValueAvailable()) {
            // Only available values become parameters; the list must line up with these '?'
            // markers.
            return "?";
        }
        if (isFromToken) {
            // An unresolved token keeps its [name] placeholder for resolveToken or
            // resolveTokenToMany.
            return new StringBuffer().append('[')
                    .append(literalName)
                    .append(']')
                    .toString();
        }
        if (toQuotedString) {
            return new StringBuffer().append("'").append(escapeQuotes(literalValue)).append("'").toString();
        }
        return literalValue;
    }


    /**
     * Prepares the specified value associtaed with the specified literal name.
     * By default, the prepared values are returned unquoted if not being bound.
     *
     * @param literalName  The name of the literal
     * @param literalValue The value of the literal
     * @param isFromToken  If this preparation is from a token
     * @return The prepared value or a prepared statement parameter, dependeing
     * on preparation mode.
     */
    public String prepare(String literalName, String literalValue, boolean isFromToken) {
        return this.prepare(literalName, literalValue, isFromToken, false);
    }


    /**
     * Prepares the specified value associtaed with the specified literal name.
     *
     * @param literalName  The name of the literal
     * @param literalValue The value of the literal
     * @return The prepared value or a prepared statement parameter, dependeing
     * on preparation mode.
     */
    public String prepare(String literalName, String literalValue) {
        return this.prepare(literalName, literalValue, false);
    }


    /**
     * Prepares the specified value with an unnamed literal.
     *
     * @param unnamedLiteralValue The value of the unnamed literal
     * @return The prepared value or a prepared statement parameter, dependeing
     * on preparation mode.
     */
    public String prepare(String unnamedLiteralValue) {
        // Every call uses up one unnamed counter value, even in non-binding mode.
        return this.prepare(createUnnamedLiteralName(), unnamedLiteralValue, false);
    }


    /**
     * Prepares the specified value associtaed with the specified literal name.
     *
     * @param literalName  The name of the literal
     * @param literalValue The value of the literal
     * @return The prepared value or a prepared statement parameter, dependeing
     * on preparation mode.
     */
    public String prepare(String literalName, Integer literalValue) {
        // A null Integer is passed on as a null string rather than "null".
        return this.prepare(literalName, ((literalValue == null) ? null : literalValue.toString()));
    }


    /**
     * Prepares the specified value with an unnamed literal.
     *
     * @param unnamedLiteralValue The value of the unnamed literal
     * @return The prepared value or a prepared statement parameter, dependeing
     * on preparation mode.
     */
    public String prepare(Integer unnamedLiteralValue) {
        return this.prepare(createUnnamedLiteralName(), unnamedLiteralValue);
    }


    /**
     * Prepares the entire collection of values associated with the specified
     * literal name.  Note that the toQuotedString flag only has affect if not
     * in binding mode.
     *
     * @param literalName    The name of the literal
     * @param literalValues  The values of the set of literal
     * @param toQuotedString If the actual strings returned should be quoted
     *                       when not in binding mode
     * @param isFromToken    If this preparation is from a token
     * @return The prepared values string or prepared statement parameter string
     * values, dependeing on preparation mode.
     */
    public String prepareMany(String literalName, String[] literalValues, boolean toQuotedString, boolean isFromToken) {
        // prepare values as delimited string
        if (!isBindingLiterals
                || 0 == literalValues.length) {
            // format values as quoted string if set by caller
            if (toQuotedString) {
                // Also reached in binding mode with an empty array, which records no literals.
                return MultiUtils.createCommaDelimitedSingleQuotedString(escapeQuotes(literalValues));
            }
            return MultiUtils.createCommaDelimitedString(literalValues);
        }

        // prepare each value separately and return in comma delimited form
        String[] returnValues = new String[literalValues.length];
        // Each value is prepared on its own under the same name and is never quoted. Three values
        // give three recorded entries and three '?'.
        for (int i = 0; i < literalValues.length; i++) {
            returnValues[i] = this.prepare(literalName, literalValues[i], isFromToken);
        }
        return MultiUtils.createCommaDelimitedString(returnValues);
    }


    /**
     * Prepares the entire collection of values associated with the specified
     * literal name.  Note that the toQuotedString flag only has affect if not
     * in binding mode.  The string values to prepare are not extracted from
     * tokens.
     *
     * @param literalName    The name of the literal
     * @param literalValues  The values of the set of literal
     * @param toQuotedString If the actual strings returned should be quoted
     *                       when not in binding mode
     * @return The prepared values string or prepared statement parameter string
     * values, dependeing on preparation mode.
     */
    public String prepareMany(String literalName, String[] literalValues, boolean toQuotedString) {
        return this.prepareMany(literalName, literalValues, toQuotedString, false);
    }


    /**
     * Prepares the entire collection of unnamed values.  Note that the
     * toQuotedString flag only has affect if not in binding mode.
     *
     * @param unnamedLiteralValues The values of the set of unnamed literal
     * @param toQuotedString       If the actual strings returned should be quoted
     *                             when not in binding mode
     * @return The prepared values string or prepared statement parameter string
     * values, dependeing on preparation mode.
     */
    public String prepareMany(String[] unnamedLiteralValues, boolean toQuotedString) {
        return this.prepareMany(createUnnamedLiteralName(), unnamedLiteralValues, toQuotedString);
    }


    /**
     * Prepares the entire collection of values (which may be numbers)
     * associated with the specified literal name.  The values are never
     * quoted.
     *
     * @param literalName   The name of the literal
     * @param literalValues The values of the set of literal, separated either
     *                      by a comma or #@#
     * @param isFromToken   If this preparation is from a token
     * @return The prepared values string or prepared statement parameter string
     * values, dependeing on preparation mode.
     */
    public String prepareManyNum(String literalName, String literalValues, boolean isFromToken) {
        String[] values = null;

        // A comma anywhere selects comma splitting, e.g. "1,2,3" gives three values. Otherwise the
        // "#@#" delimiter is used, and null input goes that way too.
        if ((literalValues != null) && (literalValues.indexOf(',') != -1)) {
            values = MultiUtils.parse(literalValues, ",");
        } else {
            values = MultiUtils.parse(literalValues, "#@#");
        }
        // Values here are never quoted, whatever the mode.
        return this.prepareMany(literalName, values, false, isFromToken);
    }


    /**
     * Prepares the entire collection of values (which may be numbers)
     * associated with the specified literal name.  The values are never
     * quoted.  The string values to prepare are not extracted from tokens.
     *
     * @param literalName   The name of the literal
     * @param literalValues The values of the set of literal, separated either
     *                      by a comma or #@#
     * @return The prepared values string or prepared statement parameter string
     * values, dependeing on preparation mode.
     */
    public String prepareManyNum(String literalName, String literalValues) {
        return this.prepareManyNum(literalName, literalValues, false);
    }


    /**
     * Prepares the entire collection of values (which may be numbers)
     * associated with an unnamed literal.  The values are never quoted.
     *
     * @param unnamedLiteralValues The values of the set of unnamed literal,
     *                             separated either by a comma or #@#
     * @return The prepared values string or prepared statement parameter string
     * values, dependeing on preparation mode.
     */
    public String prepareManyNum(String unnamedLiteralValues) {
        return this.prepareManyNum(createUnnamedLiteralName(), unnamedLiteralValues);
    }


    /**
     * Prepares the equality string and returns a StringBuffer capable of being
     * appended to.
     *
     * @param equalityString The string to use for equality comparison
     * @param queryBuffer    The query buffer to use for the equality
     * @param literalName    The name to associate with the literal
     * @param eqColName      The column name involved in the equality
     * @param eqValue        The value for the given literal (may refer to a
     *                       Token too)
     * @param isString       <code>true</code> is the equality element is a
     *                       string type
     * @return The StringBuffer with the equality appended
     */
    public StringBuffer prepareEquality(String equalityString, StringBuffer queryBuffer, String literalName, String eqColName, String eqValue, boolean isString) {
        // if the equality value is null or empty, don't add
        if (null == eqValue
                || "".equals(eqValue.trim())) {
            // A null or blank value adds no condition, only the line break, so the buffer always
            // ends with a newline.
            queryBuffer.append("\n");
            return queryBuffer;
        }

        // Only "#@#" splits the value here; commas stay inside a single value.
        String[] values = MultiUtils.parse(eqValue, "#@#");
        String valueString = this.prepareMany(literalName, values, isString);

        // use equality string to conjoin clauses
        queryBuffer.append(" ");
        queryBuffer.append(equalityString);
        queryBuffer.append(" ");
        queryBuffer.append(eqColName);
        // One value gives "col = v". Several give "col IN (...)". Example: "1#@#2" with AND in
        // binding mode adds two '?' inside " AND col IN (...)".
        if (1 == values.length) {
            queryBuffer.append(" = ");
            queryBuffer.append(valueString);
            queryBuffer.append("\n");
        } else {
            queryBuffer.append(" IN (");
            queryBuffer.append(valueString);
            queryBuffer.append(")\n");
        }

        return queryBuffer;
    }


    /**
     * Prepares the equality string and returns a StringBuffer capable of being
     * appended to.
     *
     * @param queryBuffer The query buffer to use for the equality
     * @param literalName The name to associate with the literal
     * @param eqColName   The column name involved in the equality
     * @param eqValue     The value for the given literal (may refer to a Token
     *                    too)
     * @param isString    <code>true</code> is the equality element is a string
     *                    type
     * @return The StringBuffer with the equality appended
     */
    public StringBuffer prepareAndEquality(StringBuffer queryBuffer, String literalName, String eqColName, String eqValue, boolean isString) {
        // Values are quoted only when isString is true and binding is off.
        return this.prepareEquality("AND", queryBuffer, literalName, eqColName, eqValue, isString);
    }


    /**
     * Prepares the equality string and returns a StringBuffer capable of being
     * appended to. Assumes number values exist.
     *
     * @param queryBuffer The query buffer to use for the equality
     * @param eqColName   The column name involved in the equality
     * @param eqValue     The value for the given literal (may refer to a Token
     *                    too)
     * @return The StringBuffer with the equality appended
     */
    public StringBuffer prepareAndEquality(StringBuffer queryBuffer, String eqColName, String eqValue) {
        // make this a number as default case because that is usually the case when a user only supplies one value
        // instead of a quoted-delimited string of values
        return this.prepareAndEquality(queryBuffer, eqColName, eqValue, false);
    }


    /**
     * Prepares the equality string and returns a StringBuffer capable of being
     * appended to. Literal name is same as column name.
     *
     * @param queryBuffer The query buffer to use for the equality
     * @param eqColName   The column name involved in the equality
     * @param eqValue     The value for the given literal (may refer to a Token
     *                    too)
     * @param isString    <code>true</code> is the equality element is a string
     *                    type
     * @return The StringBuffer with the equality appended
     */
    public StringBuffer prepareAndEquality(StringBuffer queryBuffer, String eqColName, String eqValue, boolean isString) {
        // The column name doubles as the literal name, so later lookups by name use the column
        // name.
        return this.prepareAndEquality(queryBuffer, eqColName, eqColName, eqValue, isString);
    }


    /**
     * Prepares the equality string and returns a StringBuffer capable of being
     * appended to.
     *
     * @param queryBuffer The query buffer to use for the equality
     * @param literalName The name to associate with the literal
     * @param eqColName   The column name involved in the equality
     * @param eqValue     The value for the given literal (may refer to a Token
     *                    too)
     * @param isString    <code>true</code> is the equality element is a string
     *                    type
     * @return The StringBuffer with the equality appended
     */
    public StringBuffer prepareOrEquality(StringBuffer queryBuffer, String literalName, String eqColName, String eqValue, boolean isString) {
        return this.prepareEquality("OR", queryBuffer, literalName, eqColName, eqValue, isString);
    }


    /**
     * Prepares the specified SQL text.  Token resolution status is determined
     * based on if tokens are resolvable using the provided list of
     * TokenValueProviders.  The same guidelines apply to token parsers as
     * stated by the prepareSQL(String sqlText, boolean isQuiet) method.
     *
     * @param sourceClause The SQL clause of the text
     * @param sqlText      The text to resolve and prepare
     * @param providers    The list of TokenValueProviders to use
     * @param isQuiet      If <code>true</code>, token value provide misses are
     *                     quietly ignored. Otherwise, such misses will cause
     *                     TokenParserException or InvalidDataException to be
     *                     thrown.
     * @return The resolved and prepared SQL text.
     * @throws InvalidDataException if tokens are not quiet and parsing failed
     */
    public String prepareSQL(String sourceClause, String sqlText, List providers, boolean isQuiet) throws TokenParserException, InvalidDataException {
        // Returned unchanged if resolution makes no replacements.
        String parsedSQL = sqlText;

        // prepare & parse SQL text
        if (!isBindingLiterals) {
            // Non-binding mode uses a fresh plain parser over the given providers, so nothing is
            // recorded.
            TokenParser tokenParser = new TokenParserSupport();
            Iterator tvpIter = providers.iterator();
            while (tvpIter.hasNext()) {
                tokenParser.addTokenValueProvider((TokenValueProvider) tvpIter.next());
            }
            parsedSQL = tokenParser.resolveTokens(sqlText, isQuiet);
        } else {
            // Binding mode routes each token value through prepare, which records it in this
            // preparer's list.
            BindingTokenParser bindingParser = new BindingTokenParser(isQuiet, providers);
            parsedSQL = bindingParser.resolveTokens(sqlText, isQuiet);
        }

        return parsedSQL;
    }


    /**
     * Prepares the specified SQL text.  The same guidelines apply to token
     * parsers as stated by the prepareSQL(String sqlText, boolean isQuiet)
     * method.
     *
     * @param sourceClause The SQL clause of the text
     * @param sqlText      The text to resolve and prepare
     * @param tokenParser  The tokenParser to use to resolve tokens
     * @param isQuiet      If <code>true</code>, token value provide misses are
     *                     quietly ignored. Otherwise, such misses will cause
     *                     TokenParserException or InvalidDataException to be
     *                     thrown.
     * @return The resolved and prepared SQL text.
     * @throws InvalidDataException if tokens are not quiet and parsing failed
     */
    public String prepareSQL(String sourceClause, String sqlText, TokenParser tokenParser, boolean isQuiet) throws TokenParserException, InvalidDataException {
        // Only the parser's providers are reused; the parser object itself is not.
        return this.prepareSQL(sourceClause, sqlText, tokenParser.getTokenValueProviders(), isQuiet);
    }


    /**
     * Prepares the specified SQL text in the current clause.  Token resolution
     * status is determined based on if tokens are resolvable using the
     * provided list of TokenValueProviders.  The same guidelines apply to
     * token parsers as stated by the prepareSQL(String sqlText,
     * boolean isQuiet) method.
     *
     * @param sqlText   The text to resolve and prepare
     * @param providers The list of TokenValueProviders to use
     * @param isQuiet   If <code>true</code>, token value provide misses are
     *                  quietly ignored. Otherwise, such misses will cause
     *                  TokenParserException or InvalidDataException to be
     *                  thrown.
     * @return The resolved and prepared SQL text.
     * @throws InvalidDataException if tokens are not quiet and parsing failed
     */
    public String prepareSQL(String sqlText, List providers, boolean isQuiet) throws TokenParserException, InvalidDataException {
        return this.prepareSQL(curSQLClause, sqlText, providers, isQuiet);
    }


    /**
     * Prepares the specified SQL text in the current clause.  The same
     * guidelines apply to token parsers as stated by the
     * prepareSQL(String sqlText, boolean isQuiet) method.
     *
     * @param sqlText     The text to resolve and prepare
     * @param tokenParser The tokenParser to use to resolve tokens
     * @param isQuiet     If <code>true</code>, token value provide misses are
     *                    quietly ignored. Otherwise, such misses will cause
     *                    TokenParserException or InvalidDataException to be
     *                    thrown.
     * @return The resolved and prepared SQL text.
     * @throws InvalidDataException if tokens are not quiet and parsing failed
     */
    public String prepareSQL(String sqlText, TokenParser tokenParser, boolean isQuiet) throws TokenParserException, InvalidDataException {
        return this.prepareSQL(curSQLClause, sqlText, tokenParser.getTokenValueProviders(), isQuiet);
    }


    /**
     * Prepares the specified SQL text in the current clause, quietly.  The
     * same guidelines apply to token parsers as stated by the
     * prepareSQL(String sqlText, boolean isQuiet) method.
     *
     * @param sqlText     The text to resolve and prepare
     * @param tokenParser The tokenParser to use to resolve tokens
     * @return The resolved and prepared SQL text.
     * @throws InvalidDataException if tokens are not quiet and parsing failed
     */
    public String prepareSQL(String sqlText, TokenParser tokenParser) throws TokenParserException, InvalidDataException {
        return this.prepareSQL(sqlText, tokenParser, true);
    }


    /**
     * Prepares the specified SQL text in the current clause without any
     * TokenValueProviders.
     *
     * @param isQuiet If <code>true</code>, token value provide misses are
     *                quietly ignored. Otherwise, such misses will cause
     *                TokenParserException or InvalidDataException to be
     *                thrown.
     * @param sqlText The text to resolve and prepare
     * @return The resolved and prepared SQL text.
     * @throws InvalidDataException if tokens are not quiet and parsing failed
     */
    public String prepareSQL(String sqlText, boolean isQuiet) throws TokenParserException, InvalidDataException {
        // With no providers every token misses. Quiet mode then decides whether that raises an
        // exception.
        return this.prepareSQL(curSQLClause, sqlText, new ArrayList(), isQuiet);
    }


    /**
     * Prepares the specified SQL text in the current clause.  This method is
     * identical in behavior to the prepareSQL(String, boolean) method but
     * ignores any exceptions thrown during parsing.
     *
     * @param sqlText The text to resolve and prepare
     * @return The resolved and prepared SQL text, or the original text if
     * parsing failed.
     */
    public String prepareSQL(String sqlText) {
        // Both parser exceptions are swallowed and the original text is returned.
        try {
            return this.prepareSQL(sqlText, true);
        } catch (TokenParserException tpe) {
            // ignored, fall back to the original text
        } catch (InvalidDataException ide) {
            // ignored, fall back to the original text
        }
        return sqlText;
    }


    /**
     * Resolves the token with the specified name to the specified collection
     * of values.
     *
     * @param sqlText        The SQL text containing the token
     * @param tokenName      The name of the token
     * @param tokenValues    The list of values to resolve the token to.  The
     *                       values will automatically be delimited in
     *                       accordance with the invocation's type parameter.
     * @param toQuotedString If the returned strings should be quoted when not
     *                       in binding mode
     * @return The SQL text with the token value sets
     */
    public String resolveTokenToMany(String sqlText, String tokenName, String[] tokenValues, boolean toQuotedString) {
        // nothing to resolve without values
        if (0 == tokenValues.length) {
            // An empty array leaves both the text and the recorded literals untouched.
            return sqlText;
        }

        // get a comma delimited stringbuffer of the values (prepared statement or bound)
        String tokenValue = null;
        if (!isBindingLiterals) {
            if (toQuotedString) {
                tokenValue = MultiUtils.createCommaDelimitedSingleQuotedString(escapeQuotes(tokenValues));
            } else {
                tokenValue = MultiUtils.createCommaDelimitedString(tokenValues);
            }
        } else {
            // One '?' per value, e.g. three values give "?,?,?".
            tokenValue = repeatString(new StringBuffer(20), "?", ",", tokenValues.length).toString();
        }

        // resolve SQL string
        sqlText = StringUtils.replaceString(sqlText, new StringBuffer().append('[')
                .append(tokenName)
                .append(']')
                .toString(), tokenValue, false);
        // Outside binding mode nothing is recorded, so the text is the whole result.
        if (!isBindingLiterals) {
            return sqlText;
        }

        // control list of bindable literal values - insert each value into literals at
        // the position of the token literal that generated it
        for (int i = bindableLiterals.size() - 1; i >= 0; i--) {
            // The loop walks backwards so that inserting at i only shifts entries already visited.
            // Every entry with this name is handled, one per occurrence of the token.
            BindableLiteral literal = (BindableLiteral) (bindableLiterals.get(i));
            // save first value of the resolved token in place of token
            if (tokenName.equals(literal.getLiteralName())) {
                // The existing placeholder entry takes the first value and becomes available.
                literal.setLiteralValue(tokenValues[0]);
                literal.setValueAvailable(true);

                // save all other values at the token literal's position
                for (int t = tokenValues.length - 1; t >= 1; t--) {
                    // Extra entries copy the placeholder's name, token flag, clause and sequence
                    // until resequencing.
                    BindableLiteral additionalLiteralValue = new BindableLiteral(literal.getLiteralName(), literal.isFromToken(), true, tokenValues[t], literal.getSourceSQLClause(), literal.getSequence());
                    // Each insert goes in at index i, so the extras sit together at the
                    // placeholder's position.
                    bindableLiterals.add(i, additionalLiteralValue);
                }
            } // else, if not the given token, continue searching other literal values.
        }
        // lastly, resequence
        if (tokenValues.length > 1) {
            // Inserts shift positions, so the list is renumbered. A single value inserts nothing.
            this.resequence();
        }

        return sqlText;
    }


    /**
     * Resolves the token with the specified name to the specified collection
     * of values.  The returned values will not be quoted.
     *
     * @param sqlText     The SQL text containing the token
     * @param tokenName   The name of the token
     * @param tokenValues The list of values to resolve the token to.  The
     *                    values will automatically be delimited in accordance
     *                    with the invocation's type parameter.
     * @return The SQL text with the token values set
     */
    public String resolveTokenToMany(String sqlText, String tokenName, String[] tokenValues) {
        return this.resolveTokenToMany(sqlText, tokenName, tokenValues, false);
    }


    /**
     * Resolves the token with the specified name to the specified value.
     *
     * @param sqlText        The SQL text containing the token
     * @param tokenName      The name of the token
     * @param tokenValue     The value to resolve the token to
     * @param toQuotedString If the returned string should be quoted when not
     *                       in binding mode
     * @return The SQL text with the token value set
     */
    public String resolveToken(String sqlText, String tokenName, String tokenValue, boolean toQuotedString) {
        // return identical result as resolving token to many with a single value collection provided
        String[] tokenValues = new String[1];
        // A null value still gives a one-element array, so it does not take the empty-array early
        // return.
        tokenValues[0] = tokenValue;
        return this.resolveTokenToMany(sqlText, tokenName, tokenValues, toQuotedString);
    }


    /**
     * Resolves the token with the specified name to the specified value.  The
     * returned value will not be quoted.
     *
     * @param sqlText    The SQL text containing the token
     * @param tokenName  The name of the token
     * @param tokenValue The value to resolve the token to
     * @return The SQL text with the token value set
     */
    public String resolveToken(String sqlText, String tokenName, String tokenValue) {
        return this.resolveToken(sqlText, tokenName, tokenValue, false);
    }


    /**
     * Internal utility class for binding SQL strings with tokens.  This class
     * is only effective in binding mode.
     */
    private class BindingTokenParser extends TokenParserSupport {
        /**
         * Decides whether a provider miss throws or becomes an empty value.
         */
        private final boolean isQuiet;

        private BindingTokenParser(boolean isQuiet, TokenParser parser) {
            this(isQuiet, parser.getTokenValueProviders());
        }


        private BindingTokenParser(boolean isQuiet, List providers) {
            // Sets the inherited provider list directly instead of adding providers one at a time.
            this.tvProviders = providers;
            this.isQuiet = isQuiet;
        }


        protected String askProvidersForValue(String token) throws TokenParserException, InvalidDataException {
            // get the value for the token
            String tokenValue = null;
            // always try to find the value for the token
            try {
                // Only TokenParserException is affected by quiet mode; InvalidDataException always
                // propagates.
                tokenValue = super.askProvidersForValue(token);
            }
            catch (TokenParserException tpe) {
                // In quiet mode a miss becomes "". Because that is non-null, prepare records it as
                // available and binds "" to '?'. A null answer from the providers instead leaves
                // [token] in the text.
                if (!isQuiet) {
                    throw tpe;
                }
                // in quiet mode, use blank string instead of throwing exception
                tokenValue = "";
            }

            // if in multi-value parsing mode, split the values along commas (or #@# if non-numeric values
            // are being parsed) and return in bindable format, otherwise, just return as bindable
            if (false == isParsingMultiValues) {
                // Single-value mode records one literal flagged as from a token.
                return prepare(token, tokenValue, true);
            } else {
                // if the token is a TO_STRING variety of token, try to retrieve unparsed value if available
                if (true == token.endsWith(".TO_STRING")) {
                    // Falls back to the value already fetched when no unparsed form exists.
                    String unparsedTokenValue = tokenValue;
                    try {
                        // Looks up the same token with ".UNPARSED" appended. Only
                        // TokenParserException is ignored here.
                        unparsedTokenValue = super.askProvidersForValue(new StringBuffer().append(token).append(".UNPARSED").toString());
                    }
                    catch (TokenParserException tpe) {
                        // Don't do anything, unparsed value just isn't available
                    }

                    // Uses the one-argument MultiUtils.parse, and the three-argument prepareMany,
                    // which records entries as not from a token.
                    return prepareMany(token, MultiUtils.parse(unparsedTokenValue), true);
                } else {
                    // if not a TO_STRING variety of token, just prepare normally
                    return prepareManyNum(token, tokenValue, true);
                }
            }
        }


        protected String replaceTokenWithValue(String sql, String tokenName, String tokenValue) {
            // Tokens appear in SQL as [name], so the brackets are added before replacing.
            return StringUtils.replaceString(sql, new StringBuffer().append('[')
                    .append(tokenName)
                    .append(']')
                    .toString(), tokenValue, true);
        }

    }


    /**
     * Utility method that appends a string to a string buffer a given number
     * of times delimited by a specified string.
     *
     * @param buffer     The buffer to append to
     * @param repeatStr  The string to repeat
     * @param delim      The delimiter placed between repetitions
     * @param numRepeats The number of repetitions
     * @return The buffer that was appended to
     */
    public StringBuffer repeatString(StringBuffer buffer, String repeatStr, String delim, int numRepeats) {
        // Zero or negative counts leave the buffer untouched.
        if (numRepeats <= 0) {
            return buffer;
        }

        // Delimiters go only between repetitions: 3 with "?" and "," gives "?,?,?".
        buffer.append(repeatStr);
        for (int i = 1; i < numRepeats; i++) {
            buffer.append(delim);
            buffer.append(repeatStr);
        }
        return buffer;
    }


    /**
     * Doubles single quotes so the value can be placed inside a single
     * quoted SQL string literal.
     */
    private static String escapeQuotes(String value) {
        // Null passes through as null.
        return (value == null) ? null : value.replace("'", "''");
    }


    /**
     * Returns a new array, so the caller's values keep their original quotes.
     */
    private static String[] escapeQuotes(String[] values) {
        if (values == null) {
            return null;
        }
        String[] escaped = new String[values.length];
        for (int i = 0; i < values.length; i++) {
            escaped[i] = escapeQuotes(values[i]);
        }
        return escaped;
    }


    //-------------------------------------------------------------------------
    // MAIN
    //-------------------------------------------------------------------------
    public static void main(String[] args)
            throws Exception {
        // set up token parser
        TokenValueProviderSupport tvps = new TokenValueProviderSupport(4);
        // Demo providers: e has no source and f returns an empty string, to show misses and blank
        // values.
        tvps.addTokenSource("a", new SimpleFetcher("1"), "A Field:");
        tvps.addTokenSource("b", new SimpleFetcher("2"), "B Field:");
        tvps.addTokenSource("c", new SimpleFetcher("3, 33, 333"), "C Field:");
        tvps.addTokenSource("d", new SimpleFetcher("4"), "D Field:");
        tvps.addTokenSource("f", new SimpleFetcher(""), "F Field:");

        TokenParserSupport tps = new TokenParserSupport();
        tps.addTokenValueProvider(tvps);

        // set up query string with some missing tokens
        LiteralPreparer blp = null;
        // Only bracketed names are tokens; bare a and d pass through unchanged.
        String query = "a, [b], [c], d, [e], [f], a, [b], [c], d, [e], [f]";

        System.out.println("Quiet, Binding");
        // Multi-value parsing is off here, so [c] becomes one '?' bound to the whole "3, 33, 333"
        // string.
        blp = new LiteralPreparer(true);
        System.out.println(new StringBuffer().append("Before: ").append(query).toString());
        System.out.println(new StringBuffer().append("Result: ").append(blp.prepareSQL(query, tps, true)).toString());
        System.out.println(new StringBuffer().append("Literals: ").append(blp.getBindableLiterals()).toString());

        System.out.println("\nQuiet, Binding, without token parsers");
        blp = new LiteralPreparer(true);
        System.out.println(new StringBuffer().append("Before: ").append(query).toString());
        System.out.println(new StringBuffer().append("Result: ").append(blp.prepareSQL(query, true)).toString());
        System.out.println(new StringBuffer().append("Literals: ").append(blp.getBindableLiterals()).toString());

        System.out.println("\nQuiet, Not Binding");
        blp = new LiteralPreparer(false);
        System.out.println(new StringBuffer().append("Before: ").append(query).toString());
        System.out.println(new StringBuffer().append("Result: ").append(blp.prepareSQL(query, tps, true)).toString());
        System.out.println(new StringBuffer().append("Literals: ").append(blp.getBindableLiterals()).toString());

        System.out.println("\nNot Quiet, Binding");
        blp = new LiteralPreparer(true);
        // Non-quiet runs may throw on the missing token e. The exception is printed so the
        // remaining cases still run.
        try {
            System.out.println(new StringBuffer().append("Before: ").append(query).toString());
            System.out.println(new StringBuffer().append("Result: ").append(blp.prepareSQL(query, tps, false)).toString());
            System.out.println(new StringBuffer().append("Literals: ").append(blp.getBindableLiterals()).toString());
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        System.out.println("\nNot Quiet, Not Binding");
        blp = new LiteralPreparer(false);
        try {
            System.out.println(new StringBuffer().append("Before: ").append(query).toString());
            System.out.println(new StringBuffer().append("Result: ").append(blp.prepareSQL(query, tps, false)).toString());
            System.out.println(new StringBuffer().append("Literals: ").append(blp.getBindableLiterals()).toString());
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }


}
