/*
 * Builds one query condition (a field, an operator and a value) into either display HTML or a SQL
 * fragment with '?' placeholders, and can serialize or clone it. buildSearchTerm picks the SQL
 * shape from the operator's hidden code and the field's component type and datamask. It appends
 * each bind value to the caller's list in the same order as its placeholder, so the two stay
 * aligned when bound in order. It then calls addFlsWhereClause, which appends a correlated EXISTS
 * check with its own bind values. The parent SearchStatement links the condition into a tree,
 * which getAssociatedLogicalOperator walks.
 */
package com.solbevex.core.querybuilder.util;

import com.solbevex.core.querybuilder.web.util.QueryBuilderWebConstants;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.MultiUtils;
import com.solbevex.core.web.util.WebUtils;

import java.util.List;

/* This class represents a condition statement. It is used to build a whereClause. */

public class SearchCondition implements QueryBuilderXMLInterface, Cloneable {
    /**
     * Set by the no-argument constructor to the decimal string of a random double; toXML writes it
     * in the ID element and clone copies it.
     */
    String id;

    /**
     * Supplies the column location (prefix and column name), component type, datamask and FLS
     * settings read by buildSearchTerm.
     */
    SearchField searchField;

    /**
     * Its hidden code (such as IN, NOT_IN, EQUALS or STARTS_WITH) selects the SQL branch; its
     * visible text is shown in DISPLAY mode.
     */
    SearchOperator operator;

    /**
     * The hidden value is an encoded CodeString that is decoded before use in SQL; the visible
     * value is used only for display.
     */
    SearchValue value;

    /**
     * Statement holding this condition; that statement's own parent is where
     * getAssociatedLogicalOperator looks for the preceding operator.
     */
    SearchStatement parent;

    public SearchCondition() {
        id = new Double(Math.random()).toString();
    }

    public SearchCondition(SearchField field, SearchOperator op, SearchValue val) {
        this.searchField = field;
        this.operator = op;
        this.value = val;
    }

    public SearchOperator getOperator() {
        return operator;
    }

    public void setOperator(SearchOperator operator) {
        this.operator = operator;
    }

    public SearchField getSearchField() {
        return searchField;
    }

    public void setSearchField(SearchField searchField) {
        this.searchField = searchField;
    }

    public SearchValue getValue() {
        return value;
    }

    public void setValue(SearchValue value) {
        this.value = value;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public SearchStatement getParent() {
        return parent;
    }

    public void setParent(SearchStatement parent) {
        this.parent = parent;
    }

    // builds search term and collects values to be used to add to prepared statement
    public String buildSearchTerm(String mode, List parameterValuesList, String userId) {
        // The mode is compared without regard to case. DISPLAY returns early, adding no bind
        // values and no FLS clause; every other mode ends with addFlsWhereClause. userId is used
        // only by that FLS step.
        String val, op;
        StringBuffer searchTerm = new StringBuffer(100);
        if (mode.equalsIgnoreCase("DISPLAY")) {
            val = "";
            // A null or whitespace-only visible value is shown as the blank constant instead.
            if (value.getVisibleValue() != null && value.getVisibleValue().trim().length() != 0)
                val = value.getVisibleValue();
            else
                val = QueryBuilderWebConstants.BLANK_VISIBLE_VALUE;
            searchTerm.append(searchField.getVisibleName() + " <b>" + operator.getVisibleValue() + "</b>");
            // IN and NOT_IN show their value list inside braces, other operators show the bare
            // value; only the value is HTML-escaped here.
            if (operator.getHiddenValue().equalsIgnoreCase("IN") || operator.getHiddenValue().equalsIgnoreCase("NOT_IN"))
                searchTerm.append(" {" + WebUtils.escapeForHTML(val) + "} ");
            else
                searchTerm.append(" " + WebUtils.escapeForHTML(val) + " ");
            return searchTerm.toString();
        } else
        if (mode.equalsIgnoreCase("EXECUTE")) {

            val = "";
            op = "";
            // Qualified column, e.g. prefix t and column STATUS give t.STATUS; later branches may
            // wrap it in a function.
            String columnSQL = searchField.getPrefix() + "." + searchField.getColumnName();
            // An empty value, or one whose decoded code is <BLANK> in any case, skips to the IS
            // NULL branch below, so every branch inside has a real value to bind.
            if (value.getHiddenValue() != null && value.getHiddenValue().trim().length() != 0 && !CodeString.decode(value.getHiddenValue()).getCodeAsString().equalsIgnoreCase("<BLANK>")) {
                val = CodeString.decode(value.getHiddenValue()).getCodeAsString();
                op = QueryBuilderUtils.getExecutableOperator(operator.getHiddenValue());
                if (operator.getHiddenValue().equalsIgnoreCase("IN")) {

                    // The decoded code is itself a multi-value string; MultiUtils.parse splits it,
                    // and each element is decoded again below.
                    String[] values = MultiUtils.parse(val);
                    searchTerm.append(" ( ");

                    // Elements are OR-joined. A non-blank code matches a column value that ends
                    // with it, starts with it, or holds it between #@# separators, or equals it
                    // whole. Example: code A binds %#@#A, A#@#%, %#@#A#@#% and A, one per
                    // placeholder in that order. A <BLANK> element becomes IS NULL and binds
                    // nothing.
                    for (int i = 0; i < values.length; i++) {

                        String code = CodeString.decode(values[i]).getCodeAsString();
                        if (i != 0)
                            searchTerm.append(" OR ");

                        if (code.equals("<BLANK>")) {
                            searchTerm.append(columnSQL);
                            searchTerm.append(" IS NULL ");

                        } else {
                            searchTerm.append(columnSQL);
                            searchTerm.append(" like ? OR ");
                            searchTerm.append(columnSQL);
                            searchTerm.append(" like ? OR ");
                            searchTerm.append(columnSQL);
                            searchTerm.append(" like ? OR ");
                            searchTerm.append(columnSQL);
                            searchTerm.append(" = ? ");
                            parameterValuesList.add("%#@#" + code);
                            parameterValuesList.add(code + "#@#" + "%");
                            parameterValuesList.add("%#@#" + code + "#@#" + "%");
                            parameterValuesList.add(code);
                        }
                    }

                    // Closing the group keeps the OR chain as a single term when it is combined
                    // with other conditions.
                    searchTerm.append(")");

                } else if (operator.getHiddenValue().equalsIgnoreCase("NOT_IN")) {

                    // Mirrors IN with negated tests joined by AND, so a row passes only if it
                    // matches none of the codes; a <BLANK> element requires a non-null column.
                    // Each code binds the same four patterns in the same order as in IN.
                    String[] values = MultiUtils.parse(val);
                    searchTerm.append(" ( ");
                    for (int i = 0; i < values.length; i++) {

                        String code = CodeString.decode(values[i]).getCodeAsString();
                        if (i != 0)
                            searchTerm.append(" AND ");
                        if (code.equals("<BLANK>")) {

                            searchTerm.append(columnSQL);
                            searchTerm.append(" IS NOT NULL ");

                        } else {

                            searchTerm.append(columnSQL);
                            searchTerm.append(" NOT like ? AND ");
                            searchTerm.append(columnSQL);
                            searchTerm.append(" NOT like ? AND ");
                            searchTerm.append(columnSQL);
                            searchTerm.append(" NOT like ? AND ");
                            searchTerm.append(columnSQL);
                            searchTerm.append(" <> ? ");
                            parameterValuesList.add("%#@#" + code);
                            parameterValuesList.add(code + "#@#" + "%");
                            parameterValuesList.add("%#@#" + code + "#@#" + "%");
                            parameterValuesList.add(code);
                        }
                    }
                    searchTerm.append(")");


                } else if (searchField.getComponentType() == 7
                        || searchField.getComponentType() == 100
                        || searchField.getComponentType() == 101) {

                    // Component types 7, 100 and 101 take date comparisons. trunc is either empty
                    // or the function name, so trunc + "(" yields either a plain parenthesis or an
                    // Oracle TRUNC call. It is set when the value carries a 00:00:00 time, so the
                    // comparisons cover the whole calendar day.
                    String trunc = "";
                    if (val.indexOf("00:00:00") != -1)
                        trunc = "trunc";
                    // convert the column to a date except for plain header columns
                    if (!(searchField.getParameterType().equals("HEADER"))
                            || (searchField.getSourceParameterSetId() != null && searchField.getSourceParameterSetId().intValue() == 906)
                            ) {
                        // Applies to every non-header field and to header fields with source set
                        // 906; other header columns are compared as stored. With trunc set, the
                        // column becomes trunc(KNTA_data_type.to_cldate(t.c)).
                        columnSQL = trunc + "(KNTA_data_type.to_cldate(" + columnSQL + "))";
                    }
                    if (val.toUpperCase().equals("<BLANK>")) {
                        searchTerm.append(columnSQL);
                        searchTerm.append(op + "NULL");

                    } else if (operator.getHiddenValue().equalsIgnoreCase("EQUALS")) {
                        // A two-sided range that binds the same value twice. With trunc,
                        // 86399/86400 of a day is added to the upper bound, so a value of D
                        // 00:00:00 matches from midnight of D up to one second before the next
                        // midnight. Without trunc, both bounds are the exact timestamp.
                        searchTerm.append("(" + columnSQL);
                        searchTerm.append(" >= " + trunc + "(TO_DATE((?), 'YYYY-MM-DD HH24:MI:SS')) ");
                        parameterValuesList.add(val);

                        searchTerm.append(" AND ");
                        searchTerm.append(columnSQL);
                        searchTerm.append(" <= " + "(" + trunc + "(TO_DATE((?), 'YYYY-MM-DD HH24:MI:SS'))"
                                              + (trunc.length() > 0 ? " + 86399/86400) " : ") "));

                        searchTerm.append(")");
                        parameterValuesList.add(val);

                    } else if (operator.getHiddenValue().equalsIgnoreCase("NOT_EQUALS")) {
                        // Complement of the EQUALS range: the column is before the start or after
                        // the end of the same day (or instant), again binding the value twice.
                        searchTerm.append("(" + columnSQL);
                        searchTerm.append(" < " + trunc + "(TO_DATE((?), 'YYYY-MM-DD HH24:MI:SS')) ");
                        parameterValuesList.add(val);

                        searchTerm.append(" OR ");
                        searchTerm.append(columnSQL);
                        searchTerm.append(" > " + "(" + trunc + "(TO_DATE((?), 'YYYY-MM-DD HH24:MI:SS'))"
                                              + (trunc.length() > 0 ? " + 86399/86400) " : ") "));

                        searchTerm.append(")");
                        parameterValuesList.add(val);

                    } else if (operator.getHiddenValue().equalsIgnoreCase("LESS_THAN_EQUALS")) {
                        // With trunc the bound is the last second of the value's day, so that
                        // whole day is included.
                        searchTerm.append(columnSQL);
                        searchTerm.append(" <= " + "(" + trunc + "(TO_DATE((?), 'YYYY-MM-DD HH24:MI:SS'))"
                                              + (trunc.length() > 0 ? " + 86399/86400) " : ") "));

                        parameterValuesList.add(val);
                    } else if (operator.getHiddenValue().equalsIgnoreCase("GREATER_THAN_EQUALS")) {
                        // With trunc the bound is midnight at the start of the value's day, so
                        // that whole day is included.
                        searchTerm.append(columnSQL);
                        searchTerm.append(" >= " + trunc + "(TO_DATE((?), 'YYYY-MM-DD HH24:MI:SS')) ");

                        parameterValuesList.add(val);
                    } else if (operator.getHiddenValue().equalsIgnoreCase("GREATER_THAN")) {
                        searchTerm.append(columnSQL);
                        searchTerm.append(" >= " + "(" + trunc + "(TO_DATE((?), 'YYYY-MM-DD HH24:MI:SS'))"
                                              + (trunc.length() > 0 ? " + 86399/86400) " : ") "));

                        parameterValuesList.add(val);
                    } else { // other operators
                        // Remaining operators place the text from getExecutableOperator directly
                        // before the converted date, using the start of the day when trunc is set.
                        searchTerm.append(columnSQL);
                        searchTerm.append(" " + op + " " + trunc + "(TO_DATE((?), 'YYYY-MM-DD HH24:MI:SS')) ");
                        parameterValuesList.add(val);
                    }
                } else { // not date based queries

                    // Types 1 and 5 get numeric or case-insensitive comparison; all other types
                    // bind the raw value against the plain column.
                    if ((searchField.getComponentType() == 1
                            || searchField.getComponentType() == 5)
                            ) {
                        // A NUMERIC datamask converts both sides with TO_NUMBER. Otherwise both
                        // sides are lower-cased so text matching ignores case, and that form is
                        // parenthesized so the NOT_CONTAINS null alternative stays inside this
                        // condition.
                        if (searchField.getDatamask().equalsIgnoreCase("NUMERIC")) {
                            columnSQL = " TO_NUMBER(" + columnSQL + ")";
                            searchTerm.append(columnSQL + " " + op + " TO_NUMBER(?) \n");
                        } else {
                            searchTerm.append("(");
                            columnSQL = " LOWER(" + columnSQL + ")";
                            searchTerm.append(columnSQL + " " + op + " LOWER(?) \n");
                            /* when Not contains is used, nulls can also be returned; to identify the same
                             * we need to include null values also as possible return values.
                             */
                            if (operator.getHiddenValue().equalsIgnoreCase("NOT_CONTAINS"))
                                searchTerm.append("OR " + columnSQL + " IS NULL");
                            searchTerm.append(")");
                        }
                        // The bind value gets LIKE wildcards by operator: STARTS_WITH abc binds
                        // abc%, ENDS_WITH binds %abc, CONTAINS and NOT_CONTAINS bind %abc%, and
                        // others bind abc unchanged. This applies to the numeric form too.
                        if (operator.getHiddenValue().equalsIgnoreCase("STARTS_WITH")) {
                            parameterValuesList.add(val + "%");
                        } else if (operator.getHiddenValue().equalsIgnoreCase("ENDS_WITH")) {
                            parameterValuesList.add("%" + val);
                        } else if (operator.getHiddenValue().equalsIgnoreCase("CONTAINS")
                                   || operator.getHiddenValue().equalsIgnoreCase("NOT_CONTAINS")) {
                            parameterValuesList.add("%" + val + "%");
                        } else {
                            parameterValuesList.add(val);
                        }
                    } else {
                        // One placeholder and one bind value.
                        searchTerm.append(columnSQL + " " + op + " ? ");
                        parameterValuesList.add(val);
                    }
                }

            } else {
                // With no value to bind, NOT_EQUALS and NOT_IN test for a non-null column and
                // every other operator tests for a null one, e.g. t.c IS NOT NULL.
                val = "NULL ";
                if (operator.getHiddenValue().equalsIgnoreCase("NOT_EQUALS") || operator.getHiddenValue().equalsIgnoreCase("NOT_IN"))
                    op = "IS NOT";
                else
                    op = "IS";
                searchTerm.append(columnSQL + " " + op + " " + val);
            }
        }

        // Now add FLS append to the where clause
        addFlsWhereClause(userId, parameterValuesList, searchField, searchTerm);


        return searchTerm.toString();
    }

    /**
     * Method which will add the FLS  where clause to the entire where clause
     * @param userId
     * @param parameterValuesList
     * @param searchField
     * @param whereClause
     */
    public static void addFlsWhereClause(String userId, List parameterValuesList, SearchField searchField, StringBuffer whereClause) {
        // Appends an AND EXISTS subquery on an FLS check view, correlated to the outer row through
        // alias rv, so the outer query must name its request table rv. When the field is visible
        // to all, nothing is appended and nothing is bound. Bind values go in placeholder order:
        // first the branch's own values, then userId for f.user_id; the request_id join binds
        // nothing.
        StringBuffer flsClause = new StringBuffer(80);

        // we add the where  cluase only when the  VISIBLE_TO_ALL condition flag is false
        if (!searchField.isVisibleToAll()) {

            // header level fields
            if (searchField.getParameterType().equals("HEADER")) {

                // If the source parameter set is of type context.It is a special condition
                int sourceParameterSetId = -1;
                // A null set id stays -1, so it falls through to the normal header branch.
                Integer sourceParameterSetIdInt = searchField.getSourceParameterSetId();
                if (sourceParameterSetIdInt != null) {
                    sourceParameterSetId = sourceParameterSetIdInt.intValue();
                }
                if (sourceParameterSetId == 906) {
                    flsClause.append(" AND EXISTS (SELECT 1 from kcrt_request_hdrdtl_fls_chk_v f ");
                    // Binds the token here, then userId below.
                    flsClause.append(" WHERE f.parameter_token||'' = ? AND f.context_value = ").append("rv").append(".request_header_type_id AND f.user_id = ?");
                    parameterValuesList.add(searchField.getToken());
                } else if (sourceParameterSetId == 907) {
                    // If the source parameter set is function group. It is a special condition
                    flsClause.append(" AND EXISTS (SELECT 1 from kcrt_request_fg_fls_check_v f ");
                    // Binds the parameter table name and the value column name, then userId below.
                    flsClause.append(" WHERE f.parameter_table_name||'' = ? AND f.parameter_value_col_name||'' = ? AND f.context_value = ").append("rv").append(".request_header_type_id AND f.user_id = ?");
                    parameterValuesList.add(searchField.getParameterTableName());
                    parameterValuesList.add(searchField.getParameterValueColName());
                } else {
                    // else do normal
                    String token = searchField.getToken();
                    // APPLICATION is remapped to APPLICATION_CODE, and CONTACT_NAME_ID,
                    // CONTACT_EMAIL and CONTACT_PHONE_NUMBER all become CONTACT_NAME, so these
                    // fields share that token's check. The remapped token is what gets bound.
                    if ("APPLICATION".equals(token)) {
                        token = "APPLICATION_CODE";
                    }
                    flsClause.append(" AND EXISTS (SELECT 1 from kcrt_request_hdr_fls_check_v f ");
                    flsClause.append(" WHERE f.parameter_token||'' = ?");
                    if (token.equals("CONTACT_NAME_ID")) {
                        token = "CONTACT_NAME";
                    }
                    if (token.equals("CONTACT_EMAIL") || token.equals("CONTACT_PHONE_NUMBER")) {
                        token = "CONTACT_NAME";
                    }
                    flsClause.append(" AND f.context_value = ").append("rv").append(".request_header_type_id AND f.user_id = ?");
                    parameterValuesList.add(token);
                }

                // parameters at detail level
            } else
            if (searchField.getParameterType().equals("PARAMETER")) {
                flsClause.append(" AND EXISTS (SELECT 1 from kcrt_request_dtl_fls_check_v f ");
                // The batch number is written into the SQL as a literal rather than bound; only
                // the column number and then userId are bound.
                flsClause.append(" WHERE f.parameter_column_number||'' = ? AND f.batch_number||'' = ").append(searchField.getBatchNo())
                        .append(" AND f.parameter_set_context_id = ").append("rv").append(".parameter_set_context_id AND f.user_id = ?");
                parameterValuesList.add(searchField.getParameterColumnNumber());
            }


            // Add the user_id and request_id and closing the brace
            parameterValuesList.add(userId);
            flsClause.append(" AND f.request_id = ").append("rv").append(".request_id) ");

            // add it to the where clause
            whereClause.append(flsClause.toString());

        }
    }
    // operator preceding this condition is returned if there are other conditions
    // in parent statement

    public SearchOperator getAssociatedLogicalOperator() {
        // Returns the logical operator in front of the parent statement within the grandparent, or
        // null when there is no grandparent, the parent is first, or no id matches. Operators sit
        // between clauses, so clause i is preceded by operator i-1; e.g. clauses [S1, S2, S3] with
        // operators [AND, OR] give AND for S2. The ids are matched without regard to case, and
        // each clause passed over must be a SearchStatement for the cast.
        if (getParent().getParent() == null)
            return null;
        SearchStatement stmt = getParent().getParent();
        for (int i = 0; i < stmt.getClauseList().size(); i++)
            if (((SearchStatement) stmt.getClauseList().get(i)).getId()
                    .equalsIgnoreCase(getParent().getId())) {
                if (i == 0)
                    return null;
                else
                    return (SearchOperator) stmt.getOperatorList().get(i - 1);
            }

        return null;
    }

    /**
     * Assigns a child by its runtime type, replacing any earlier part of the same kind; children
     * of other types are ignored.
     */
    public void add(QueryBuilderXMLInterface n) {
        if (n instanceof SearchOperator)
            operator = (SearchOperator) n;
        else if (n instanceof SearchValue)
            value = (SearchValue) n;
        else if (n instanceof SearchField)
            searchField = (SearchField) n;
    }

    /**
     * Writes the ID, then the field's hidden name, the operator's hidden code and the value's XML,
     * in that order; all three parts must be set.
     */
    public String toXML() {
        StringBuffer sb = new StringBuffer(100);
        sb.append("<COND>");
        sb.append("<ID>" + getId() + "</ID>");
        sb.append(getSearchField().toXML());
        sb.append(getOperator().toXML());
        sb.append(getValue().toXML());
        sb.append("</COND>");
        return sb.toString();
    }

    /**
     * super.clone copies the fields; id, field, operator and value are then replaced with copies,
     * so editing the copy's parts leaves the original unchanged, while parent still refers to the
     * same statement. The catch never runs because the class implements Cloneable.
     */
    public Object clone() {
        Object clone = null;
        try {
            clone = super.clone();
        } catch (CloneNotSupportedException e) {}

        ((SearchCondition) clone).setId(new String(id));
        ((SearchCondition) clone).setSearchField((SearchField) searchField.clone());
        ((SearchCondition) clone).setOperator((SearchOperator) operator.clone());
        ((SearchCondition) clone).setValue((SearchValue) value.clone());
        return clone;
    }

}
