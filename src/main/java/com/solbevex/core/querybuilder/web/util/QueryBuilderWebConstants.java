/*
 * Holds the shared string keys and fixed values for the query-builder pages: request parameter and
 * attribute names, user action codes, object type tags, and the hidden codes that stand for
 * comparison and logical operators. The update controller compares request values with the same
 * literals as USER_ACTION, the action codes, MARKED_ROWS, OBJECT_ID and QUERY_BUILDER_ID. It also
 * passes STATEMENT and sets ALREADY_IN_GROUP directly. Most fields are compile-time string
 * constants, which Java inlines into the classes that use them, so changing a value means
 * recompiling those classes. BLANK_VISIBLE_VALUE is the one field resolved at run time.
 */
package com.solbevex.core.querybuilder.web.util;

import com.solbevex.core.util.ResourceUtil;

public class QueryBuilderWebConstants
{
    /**
     * Request parameter whose value is one of the action codes that follow; the controller matches
     * it case-insensitively.
     */
    public static final String USER_ACTION = "USER_ACTION";
    public static final String EDIT_ACTION = "EDIT";
    public static final String ADD_ACTION = "ADD";
    public static final String ADD_ABOVE_ACTION = "ADD_ABOVE";
    public static final String ADD_BELOW_ACTION = "ADD_BELOW";
    /**
     * Of these codes, only REMOVE, GROUP, UNGROUP and OPEN are handled by the update controller.
     */
    public static final String REMOVE_ACTION = "REMOVE";
    public static final String GROUP_ACTION = "GROUP";
    public static final String UNGROUP_ACTION = "UNGROUP";
    public static final String CANCEL_ACTION = "CANCEL";
    public static final String OPEN_ACTION = "OPEN";

    public static final String DONE_STATUS = "DONE_STATUS";
    public static final String DONE = "DONE";
    /**
     * Used as a prefix: the page sends one parameter per row, named OBJECT_ID_ followed by the row
     * number.
     */
    public static final String OBJECT_ID = "OBJECT_ID";
    public static final String OBJECT_TYPE = "OBJECT_TYPE";
    public static final String CONDITION = "COND";
    /**
     * Tag passed when looking up an object, marking it as a statement (a group) rather than a
     * condition.
     */
    public static final String STATEMENT = "STMT";
    public static final String NUM_SEARCH_TERMS = "NUM_SEARCH_TERMS";

    public static final String LOGICAL_OPERATOR = "LOGICAL_OPERATOR";
    public static final String NOT_OPERATOR = "NOT_OPERATOR";
    public static final String COMPARISON_OPERATOR = "COMPARISON_OPERATOR";
    public static final String FIELD = "FIELD";
    public static final String OPERATOR = "OP";
    public static final String FIELD_COLUMN_NUMBER = "FIELD_COLUMN_NUMBER";
    public static final String PARAMETER_COLUMN_NUMBER = "PARAMETER_COLUMN_NUMBER";
    public static final String DATA_MASK = "DATA_MASK";
    public static final String VALUE = "VALUE";
    public static final String ENTITY_ID = "ENTITY_ID";
    public static final String CONTEXT_ID = "CONTEXT_ID";
    public static final String SELECTED_FIELD = "SELECTED_FIELD";

    public static final String TABLE_PREFIX = "TABLE_PREFIX";

    public static final String QUERY_BUILDER_IMPL = "QUERY_BUILDER_IMPL";
    /**
     * Shares its value with IN_OPERATOR_HIDDEN_VALUE, so either name yields the same string "IN";
     * NOT_IN is duplicated the same way.
     */
    public static final String IN_OPERATOR = "IN";
    public static final String NOT_IN_OPERATOR = "NOT_IN";

    /*
     * Hidden tiny codes for logical operators and comparison operators
     */
    public static final String EQUALS_OPERATOR_HIDDEN_VALUE = "EQUALS";
    public static final String NOT_EQUALS_OPERATOR_HIDDEN_VALUE = "NOT_EQUALS";
    public static final String LESS_THAN_OPERATOR_HIDDEN_VALUE = "LESS_THAN";
    public static final String GREATER_THAN_OPERATOR_HIDDEN_VALUE = "GREATER_THAN";
    public static final String LESS_THAN_EQUALS_OPERATOR_HIDDEN_VALUE = "LESS_THAN_EQUALS";
    public static final String GREATER_THAN_EQUALS_OPERATOR_HIDDEN_VALUE = "GREATER_THAN_EQUALS";
    public static final String STARTS_WITH_OPERATOR_HIDDEN_VALUE = "STARTS_WITH";
    public static final String ENDS_WITH_OPERATOR_HIDDEN_VALUE = "ENDS_WITH";
    public static final String CONTAINS_OPERATOR_HIDDEN_VALUE = "CONTAINS";
    public static final String NOT_CONTAINS_OPERATOR_HIDDEN_VALUE = "NOT_CONTAINS";
    public static final String IN_OPERATOR_HIDDEN_VALUE = "IN";
    public static final String NOT_IN_OPERATOR_HIDDEN_VALUE = "NOT_IN";
    public static final String AND_OPERATOR_HIDDEN_VALUE = "AND";
    public static final String OR_OPERATOR_HIDDEN_VALUE = "OR";
    public static final String AND_NOT_OPERATOR_HIDDEN_VALUE = "AND_NOT";
    public static final String OR_NOT_OPERATOR_HIDDEN_VALUE = "OR_NOT";
    public static final String HAS_LOGICAL_OPERATOR = "HAS_LOGICAL_OPERATOR";
    public static final String HAS_COMPARISON_OPERATOR = "HAS_COMPARISON_OPERATOR";
    public static final String LOGICAL_OPERATORS_LIST = "LOGICAL_OPERATORS_LIST";
    public static final String COMPARISON_OPERATORS_LIST = "COMPARISON_OPERATORS_LIST";
    /**
     * Suffix for the session key, which lets several query builders keep separate clauses in one
     * session.
     */
    public static final String QUERY_BUILDER_ID = "QUERY_BUILDER_ID";
    /**
     * Session attribute prefix; the full key is this value followed by the QUERY_BUILDER_ID
     * parameter, or the bare prefix when no id is sent.
     */
    public static final String QUERY_BUILDER_SEARCH_CLAUSE = "QUERY_BUILDER_SEARCH_CLAUSE";
    public static final String OLD_QUERY_BUILDER_SEARCH_CLAUSE = "OLD_QUERY_BUILDER_SEARCH_CLAUSE";
    public static final String GROUPING = "GROUPING";
    public static final String GROUPING_START = "START";
    public static final String GROUPING_END = "END";
    public static final String HAS_GROUPING_START = "HAS_GROUPING_START";
    public static final String HAS_GROUPING_END = "HAS_GROUPING_END";
    public static final String FIELD_VISIBLE_NAME = "FIELD_VISIBLE_NAME";
    public static final String FIELD_COLUMN_NAME = "FIELD_COLUMN_NAME";
    public static final String FIELD_HIDDEN_VALUE = "FIELD_HIDDEN_VALUE";
    public static final String FIELD_VISIBLE_VALUE = "FIELD_VISIBLE_VALUE";
    public static final String FIELD_ID = "FIELD_ID";
    public static final String LINE = "LINE";
    public static final String NO_SEARCH_TERMS = "NO_SEARCH_TERMS";
    public static final String DELIMITER = "#####";
    public static final String NULL = "<NULL>";
    /**
     * Unlike the other fields, this one is read from the KNTA_Resources bundle when the class is
     * first loaded. It is not a compile-time constant, so it is not inlined and may change with
     * the resource file.
     */
    public static final String BLANK_VISIBLE_VALUE = ResourceUtil.getValue("KNTA_Resources", "BLANK_FIELD.TXT");
    public static final String BLANK_HIDDEN_VALUE = "<BLANK>";
    public static final String HIDDEN_SEARCH_LINE = "HIDDEN_SEARCH_LINE";
    public static final String SELECTED_ROW = "SELECTED_ROW";
    /**
     * Request parameter listing the selected row numbers, which MultiUtils.parse splits into an
     * array.
     */
    public static final String MARKED_ROWS = "MARKED_ROWS";
    public static final String INDENT_LEVEL = "INDENT_LEVEL";
    public static final String PARENT_FORM_NAME = "PARENT_FORM_NAME";
    public static final String FIELD_COL_NO = "FIELD_COL_NO";
    public static final String FROM_PARENT = "FROM_PARENT";
    public static final String USE_MODIFIED_QUERY_BUILDER = "USE_MODIFIED_QUERY_BUILDER";
    public static final String MODE_DISPLAY = "DISPLAY";
    public static final String MODE_EXECUTE = "EXECUTE";

    public static final String ADDITIONAL_FILTERS = "ADDITIONAL_FILTERS";
    public static final String QUERY_BUILDER_FILTER = "QUERY_BUILDER_FILTER";
    public static final String COMPONENT_TYPE = "COMPONENT_TYPE";
    public static final String STATEMENT_OBJECT = "STATEMENT_OBJECT";

    public static final String CLAUSE_LIST = "CLAUSE_LIST";
    public static final String OPERATOR_LIST = "OPERATOR_LIST";
    public static final String QUERY_BUILDER_VALID = "QUERY_BUILDER_VALID";
    public static final String DYNAMIC_COMPONENT = "DYNAMIC_COMPONENT";
    public static final String PROJECT_CODE = "PROJECT_CODE";
    /**
     * Request attribute set to true when a group request marks every condition of one parent,
     * which leaves the tree unchanged.
     */
    public static final String ALREADY_IN_GROUP = "ALREADY_IN_GROUP";
    
    public static final String QB_FILTERS_SIZE = "QB_FILTERS_SIZE";

    /*
     * The maximum lines allowed in the query builder
     */
    public static final int MAX_SEARCH_TERM_LINES = 25;
    public static final int SAVED_SEARCH_FILTERS_MAX_LENGTH = 4000;

}
