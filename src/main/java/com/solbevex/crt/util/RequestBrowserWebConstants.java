/*
 * Keys and fixed values the request browser code shares: request parameter and attribute names,
 * placeholder codes for restricted and blank values, and integer layout settings such as the id
 * width and the additional column's slot.
 */
package com.solbevex.crt.util;

import com.solbevex.core.util.ResourceUtil;

/**
 * Class to hold constants for Request Browser.
 */
public class RequestBrowserWebConstants {
    public static final String REQUEST_BROWSER_PREFERENCES = "REQUEST_BROWSER_PREFERENCES";

    public static final String REQUEST_BROWSER_SEARCH = "REQUEST_BROWSER_SEARCH";

    public static final String REQUEST_BROWSER_SINGLE_LEVEL_MAX_ROWS = "REQUEST_BROWSER_SINGLE_LEVEL_MAX_ROWS";

    public static final String TREE_NODE_LEVEL = "TREE_NODE_LEVEL";

    public static final String TREE_ROWS_LIST = "TREE_ROWS_LIST";

    public static final String SELECTED_COLUMNS_LIST_RB = "SelectedColumnsListRB";
    
    public static final String SELECTED_COLUMNS_TEXT_LIST_RB = "SelectedColumnsTextListRB";

    public static final String ADDITIONAL_COLUMN = "ADDITIONAL_COLUMN";

    public static final String COLUMN_VALID_VALUES = "COLUMN_VALID_VALUES";

    public static final String ROW_FILTER = "ROW_FILTER";

    public static final String ROW_ID = "ROW_ID";

    public static final String EXPAND_COLLAPSE_ACTION = "EXPAND_COLLAPSE_ACTION";

    public static final String CLEAR_DYNAMIC_COMPONENT_VALUE = "CLEAR_DYNAMIC_COMPONENT_VALUE";

    public static final String REQUEST_TYPE_CHANGED = "REQUEST_TYPE_CHANGED";

    public static final String COLUMN_FILTER_PREFIX = "COLUMN_FILTER_";

    /**
     * A slot number and "HV" are appended to form value parameter names such as RB_GROUP_BY_0HV,
     * which getRbGroupByTokenValueMap reads.
     */
    public static final String RB_GROUP_BY_PREFIX = "RB_GROUP_BY_";

    public static final String RB_DYNAMIC_COMPONENT = "RB_DYNAMIC_COMPONENT";

    public static final String SHOW_EXPAND_IMAGE = "SHOW_EXPAND_IMAGE";

    public static final String RESULT_ROWS_TRUNCATED = "RESULT_ROWS_TRUNCATED";

    public static final String SHOW_PREFERENCE_SET_WARNING = "SHOW_PREFERENCE_SET_WARNING";

    public static final String NEED_OTHERS_COLUMN = "NEED_OTHERS_COLUMN";

    public static final String SEARCH_RESULTS_PARAM_FORM = "SearchResultsParamForm";

    public static final String REQUEST_BROWSER_TREE_UPDATE_RELATIVE_PATH = "../crt/RequestBrowserTreeUpdate.jsp";

    public static final String SERACH_RESULT_IFRAME_NAME = "SearchResultIFrame";

    public static final String ACTION_EXPAND = "EXPAND"; //$NON-NLS$

    public static final String ACTION_COLLAPSE = "COLLAPSE"; //$NON-NLS$

    /**
     * getInnerSelectClause emits this placeholder code when the FLS check hides a value, and such
     * a child row keeps its parent's filter.
     */
    public static final String RESTRICTED_CODE = "<RESTRICTED>";

    public static final String RESTRICTED_MEANING = "<Restricted>";

    public static final String BLANK_CODE = "<BLANK>";

    /**
     * Read from the KNTA_Resources bundle when the class initializes, not a literal.
     */
    public static final String BLANK_MEANING = ResourceUtil.getValue(
            "KNTA_Resources", "BLANK_FIELD.TXT");

    public static final String TOTAL = "TOTAL";

    /**
     * Digits per tree row id segment, e.g. id 12 becomes "0012".
     */
    public static final int ID_LENGTH = 4;

    /**
     * Slot after the five group-by slots, giving parameter RB_GROUP_BY_5HV for the additional
     * column.
     */
    public static final int ADDITIONAL_COLUMN_POSITION = 5;

    public static final int TOTALS_COLUMN_POSITION = 0;

    public static final int TOTALS_COLUMN_RESULT_POSITION = 2;

    public static final int TOTAL_GROUP_BY_COLUMNS = 6;

    public static final int MAX_VALIDATION_VALUES = 8;

    public static final int YES_NO_DROP_DOWN_VALIDATION_ID = 88;
}
