/*
 * Holds shared request constants: relationship and required-field codes, status IDs, server event
 * IDs, token prefixes, field-name keys, URL tokens and SQL hints. RequestStatusBoss registers for
 * the three status event IDs and matches incoming events against them, and TokenConstants reuses
 * several field names as its token values.
 */
package com.solbevex.crt.db;

public interface DBConstants  {
    /**
     * Relationship codes run from 0 to 6; ATTACH_DOCUMENT sits at 100, outside that run.
     */
    public static final int HAS_DUPLICATE_REQUEST = 0;
    public static final int PARENT_REQUEST = 1;
    public static final int RELATED_REQUEST = 2;
    public static final int CHILD_REQUEST = 3;
    public static final int DUPLICATE_OF_REQUEST = 4;
    public static final int CHANGE_REQUEST = 5;
    public static final int DOCUMENT = 6;
    public static final int ATTACH_DOCUMENT = 100;

    /**
     * The cancelled status ID is a String while the default initial status ID is an int, so each
     * comparison has to use the matching type.
     */
    public static final String CRT_STATUS_CANCELLED_ID = "4";
    public static final int CRT_DEFAULT_INIT_STATUS_ID = 14;
    public static final int FIELD_PARAMETER_NUMBER = 50;

    public static final int CUSTOM_TAB_COUNTS = 20;
    public static final int NO_INDEX = -1;

    /**
     * RequestStatusBoss picks its handler by equals on these strings, so an event whose ID differs
     * from them in any character goes unhandled.
     */
    public static final String CRT_STATUS_ADD_EVENT_ID = "RI#STATUS#A";
    public static final String CRT_STATUS_DELETE_EVENT_ID = "RI#STATUS#D";
    public static final String CRT_STATUS_UPDATE_EVENT_ID = "RI#STATUS#U";

    public static final String CRT_REQUESTTYPE_UPDATE_EVENT_ID = "RI#ISSUETYPE#U";
    public static final String CRT_DEFAULT_WORKFLOW_UPDATE_EVENT_ID = "RI#DEFAULTWF#U";
    public static final String CRT_DEFAULT_REQUEST_HEADER_TYPE_UPDATE_EVENT_ID = "RI#DEFAULTIHT#U";

    public static final String REQUEST_TOKEN_PREFIX = "REQ";
    /**
     * REQD begins with REQ, so a startsWith test on REQUEST_TOKEN_PREFIX alone also matches detail
     * tokens.
     */
    public static final String REQUEST_DETAIL_TOKEN_PREFIX = "REQD";

    /**
     * HDR_AND_DET_FIELDS_REQUIRED is 3, which equals SOME_HDR_FIELDS_REQUIRED 1 |
     * SOME_DET_FIELDS_REQUIRED 2.
     */
    public static final int ALL_REQUIRED_FIELDS_MET = 0;
    public static final int SOME_HDR_FIELDS_REQUIRED = 1;
    public static final int SOME_DET_FIELDS_REQUIRED = 2;
    public static final int HDR_AND_DET_FIELDS_REQUIRED = 3;
    /**
     * The reconfirm codes reuse the values 0 to 3 of the required-field codes, so a bare int does
     * not show which set it came from.
     */
    public static final int ALL_TOBE_RECONF_FIELDS_MET = 0;
    public static final int SOME_HDR_FIELDS_TO_RECONF = 1;
    public static final int SOME_DET_FIELDS_TO_RECONF = 2;
    public static final int HDR_AND_DET_FIELDS_RECONF = 3;


    /**
     *Field NAMES that CAN BE USED to get the value of field for Request Infrastructure items
     */
    // These can be used while getting the fields for request manageable items
    public static final String REQUEST_ID = "REQUEST_ID";
    public static final String ASSIGNED_TO = "ASSIGNED_TO";
    public static final String ASSIGNED_TO_GROUP_ID = "ASSIGNED_TO_GROUP_ID";
    public static final String ASSIGNED_TO_GROUP_NAME = "ASSIGNED_TO_GROUP_NAME";
    public static final String ASSIGNED_TO_USER_ID = "ASSIGNED_TO_USER_ID";
    public static final String ASSIGNED_TO_NAME = "ASSIGNED_TO_NAME";
    public static final String CONTACT = "CONTACT";
    public static final String CONTACT_EMAIL = "CONTACT_EMAIL";
    /**
     * The value ends in _ID although the constant name ends in _CODE; lookups go by the string
     * value.
     */
    public static final String CONTACT_EMAIL_CODE = "CONTACT_EMAIL_ID";
    public static final String CONTACT_NAME = "CONTACT_NAME";
    public static final String CONTACT_NAME_ID = "CONTACT_NAME_ID";
    public static final String CONTACT_PHONE_NUMBER = "CONTACT_PHONE_NUMBER";
    public static final String CONTACT_PHONE_NUMBER_CODE = "CONTACT_PHONE_NUMBER_ID";
    public static final String CREATED_BY = "CREATED_BY";
    public static final String CREATED_BY_NAME = "CREATED_BY_NAME";
    public static final String CREATION_DATE = "CREATION_DATE";
    public static final String DEPARTMENT_CODE = "DEPARTMENT_CODE";
    public static final String DEPARTMENT_NAME = "DEPARTMENT_NAME";
    public static final String DESCRIPTION = "DESCRIPTION";
    public static final String REQUEST_SUB_TYPE_ID = "REQUEST_SUB_TYPE_ID";
    public static final String REQUEST_SUB_TYPE_NAME = "REQUEST_SUB_TYPE_NAME";
    public static final String REQUEST_TYPE_ID = "REQUEST_TYPE_ID";
    public static final String REQUEST_TYPE_NAME = "REQUEST_TYPE_NAME";
    public static final String APPLICATION_CODE = "APPLICATION_CODE";
    public static final String APPLICATION_NAME = "APPLICATION_NAME";
    public static final String APPLICATION = "APPLICATION";
    public static final String MODULE_NAME = "MODULE_NAME";
    public static final String PRIORITY_CODE = "PRIORITY_CODE";
    public static final String PRIORITY_NAME = "PRIORITY_NAME";
    /**
     * Project fields are read under the REQUEST_GROUP keys, not under names containing PROJECT.
     */
    public static final String PROJECT_CODE = "REQUEST_GROUP_CODE"; // REQUEST_GROUP_CODE
    public static final String PROJECT_NAME = "REQUEST_GROUP_NAME"; // REQUEST_GROUP_NAME
    public static final String STATUS_ID = "STATUS_ID";
    public static final String STATUS_NAME = "STATUS_NAME";
    public static final String WORKFLOW_ID = "WORKFLOW_ID";
    public static final String WORKFLOW_NAME = "WORKFLOW_NAME";
    public static final String COMPANY = "COMPANY";
    public static final String COMPANY_NAME = "COMPANY_NAME";
    public static final String PERCENT_COMPLETE = "PERCENT_COMPLETE";
    public static final String LAST_UPDATED_BY = "LAST_UPDATED_BY";
    public static final String LAST_UPDATE_DATE = "LAST_UPDATE_DATE";
    public static final String ENTITY_LAST_UPDATE_DATE = "ENTITY_LAST_UPDATE_DATE";

    /**
     * Both URL tokens include their square brackets, so a text search finds only the bracketed
     * form.
     */
    public static final String REQ_URL_TOKEN = "[REQ.REQUEST_URL]";
    public static final String REQ_WORKBENCH_URL_TOKEN = "[REQ.WORKBENCH_REQUEST_URL]";

    /**
     * Oracle optimizer hints written as SQL comments: FIRST_ROWS(200) favours returning the first
     * 200 rows quickly, and NO_UNNEST also keeps subqueries from being unnested.
     */
    public static final String FIRST_ROW_HINT = "/*+ FIRST_ROWS(200) */";
    public static final String FIRST_ROW_UNNEST_HINT = "/*+ FIRST_ROWS(200) NO_UNNEST */";

}
