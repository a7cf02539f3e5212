/*
 * Holds string and integer constants shared by DEM code: period and unit codes, disposition codes
 * with their display labels, column names, validation ids, portlet type ids, date formats, and
 * business-object and sort strings. Being declared in an interface, every field is implicitly
 * public, static and final whether or not the modifiers are written. Any class can read them by
 * qualified name, by static import or by implementing the interface.
 */
package com.solbevex.dem.db;

/**
 * Constants related to DMT's use of the database
 */
public interface DBConstants
{
    /*
     * Strings used for dates, service provider disposition grouping etc.
     */
    public final static String PERIOD_MONTH = "MONTH";

    public final static String PERIOD_WEEK = "WEEK";

    public final static String UNIT_COUNT = "COUNT";

    public final static String UNIT_EFFORT = "EFFORT";

    public final static String DISPOSITION_NEW = "NEW";

    public final static String DISPOSITION_BACKLOG = "BACKLOG";

    public final static String DISPOSITION_SCHEDULED = "SCHEDULED";

    public final static String DISPOSITION_REJECTED = "REJECTED";

    public final static String DISPOSITION_SATISFIED = "SATISFIED";

    public final static String DISPOSITION_UNSATISFIED = "UNSATISFIED";
    
    /**
     * Each display label is the code above with only its first letter kept upper-case, e.g. NEW
     * becomes New and UNSATISFIED becomes Unsatisfied. Adding a disposition means adding both
     * forms.
     */
    public final static String DISPOSITION_NEW_VISIBLE = "New";

    public final static String DISPOSITION_BACKLOG_VISIBLE = "Backlog";

    public final static String DISPOSITION_SCHEDULED_VISIBLE = "Scheduled";

    public final static String DISPOSITION_REJECTED_VISIBLE = "Rejected";

    public final static String DISPOSITION_SATISFIED_VISIBLE = "Satisfied";

    public final static String DISPOSITION_UNSATISFIED_VISIBLE = "Unsatisfied";

    /**
     * Week and month variants come in pairs here and again for demand dates below, matching the
     * two period codes at the top.
     */
    public final static String DISPOSITION_BY_WEEK_COLUMN = "DISPOSITION_THIS_WEEK";

    public final static String DISPOSITION_BY_MONTH_COLUMN = "DISPOSITION_THIS_MONTH";

    public final static String SCHEDULE_DATE_COLUMN = "SCHEDULE_DATE";

    public final static String REJECT_DATE_COLUMN = "REJECT_DATE";

    public final static String SLA_DESCRIPTION_COLUMN = "SLA_LEVEL";

    public final static String SLA_VIOLATION_DATE_COLUMN = "VIOLATION_DATE";

    public final static String SLA_SERVICE_REQUESTED_DATE_COLUMN = "SERVICE_REQUESTED_DATE";

    public final static String SLA_SERVICE_SATISFIED_DATE_COLUMN = "SERVICE_SATISFIED_DATE";

    /*
     * Things to track for a column.
     */
    public final static String EFFORT_COLUMN = "EFFORT";

    public final static String DEMAND_DATE_BY_WEEK_COLUMN = "DEMAND_DATE_BY_WEEK";

    public final static String DEMAND_DATE_BY_MONTH_COLUMN = "DEMAND_DATE_BY_MONTH";

    public final static String DEMAND_SET_PARAMETER_COLUMN = "DEMAND_SET_ID";

    /**
     * REQUEST_TYPE_NAME has the same text as REQUEST_TYPE_FIELD further down, and EFFORT_COLUMN
     * above has the same text as UNIT_EFFORT. Equality checks between such pairs succeed.
     */
    public final static String REQUEST_TYPE_NAME = "REQUEST_TYPE_NAME";

    public final static String REQUEST_TYPE_ID = "REQUEST_TYPE_ID";

    public final static String REQUEST_ID = "REQUEST_ID";

    public final static String DEMAND_ID = "DEMAND_ID";

    /*
     * Validation ids used by DMT
     */
    public final static int DEMAND_DISPOSITION_VALIDATION_ID = 1673;

    /**
     * Validation ids also appear in the validation strings, CPD and enabled demand sets groups,
     * and no value repeats across them. A new id should be checked against all of them.
     */
    public final static int DEMAND_DISPOSITION_OUTSTANDING_VALIDATION_ID = 1674;

    public final static int DEMAND_DISPOSITION_OPEN_AND_SATISIFIED_VALIDATION_ID = 1689;

    public final static int STATUS_VALIDATION_ID = 1678;
    
    public final static int ASSIGNABLE_USERS_VALIDATION_ID = 1677;

    public final static int DEMAND_TYPE_VALIDATION_ID = 2153;

    /*
     * Strings for Business Objects
     */
    public final static String CODE_VALUE_COLUMN = "_CODE";

    /**
     * CODE_VALUE_COLUMN begins with an underscore, so appending it to PRIORITY gives
     * PRIORITY_CODE, the same text as PRIORITY_COLUMN_NAME.
     */
    public final static String VISIBLE_COLUMN_PREFIX = "VISIBLE_";

    public final static String NULL_VALUE_SELECTED_CODE = "BLANK";

    public final static String NULL_VALUE_SELECTED_MEANING = "(blank)";

    /**
     * The literal contains NULL_VALUE_SELECTED_CODE and NULL_VALUE_SELECTED_MEANING separated by a
     * dot, so changing either of those constants means editing this string to match.
     */
    public final static String NULL_VALUE_SELECTED_CODE_STRING = "5.7.BLANK.(blank)";

    public final static String SORT_ORDER_ASCENDING = "asc";

    /**
     * Both sort strings are lower-case; any comparison against them with equals is case-sensitive.
     */
    public final static String SORT_ORDER_DESCENDING = "desc";

    /*
     * Validation strings
     */

    public final static int DEMAND_FIELDS_WITH_DISPOSITION_VAL_ID = 1675;

    public final static int DEMAND_FIELDS_VAL_ID = 1676;

    public final static int ASSIGNMENT_QUEUE_ORDER_BY_VAL_ID = 1690;

    public final static String DEMAND_DISPOSITION_FIELD = "DEMAND_DISPOSITION";

    public final static String REQUEST_TYPE_FIELD = "REQUEST_TYPE_NAME";

    /*
     * Portlet ids
     */
    public final static int ASSIGNMENT_QUEUE_PORTLET_ID = 101;

    public static final int DEMAND_BY_CATEGORY_PORTLET_TYPE_ID = 104;

    public static final int SLA_SUMMARY_PORTLET_TYPE_ID = 105;

    public static final int CPD_PORTLET_TYPE_ID = 106;

    public static final int DEMAND_LIST_PORTLET_ID = 107;

    /*
     * Constants used in CPD portlet
     */
    public final static String CPD_DB_DATE_FORMAT_WEEK = "MON DD YY";

    public final static String CPD_DB_DATE_FORMAT_MONTH = "MON YY";

    /**
     * Database and Java formats pair up by position: MON DD YY with MMM dd yy for weeks, and MON
     * YY with MMM yy for months. The same abbreviated month and two-digit year fields appear on
     * both sides.
     */
    public final static String CPD_JAVA_DATE_FORMAT_WEEK = "MMM dd yy";

    public final static String CPD_JAVA_DATE_FORMAT_MONTH = "MMM yy";

    public final static String ASSIGNED_TO_USER_CATEGORY_CODE = "ASSIGNED_TO_USER_ID";

    /**
     * Same text as ASSIGNED_TO_USER_CATEGORY_CODE, so the category code doubles as the user id
     * column name.
     */
    public final static String ASSIGNED_TO_USER_ID = "ASSIGNED_TO_USER_ID";

    public final static String ASSIGNED_TO_USERNAME = "ASSIGNED_TO_USERNAME";

    public final static String ASSIGNED_TO_USER_CATEGORY_NAME = "Assigned User";

    public final static int ASSIGNED_TO_VALIDATION_ID = 1691;

    public final static String ASSIGNED_TO_GROUP_CATEGORY_CODE = "ASSIGNED_TO_GROUP";

    public final static String PRIORITY_CATEGORY_CODE = "PRIORITY";

    /*
     * Constants used for portlets
     */

    public final static String PRIORITY_COLUMN_NAME = "PRIORITY_CODE";

    public final static String PARAMETER_COLUMN_PREFIX = "PARAMETER";

    /*
     * Standard page view alias
     */
    public final static String PORTLET_VIEW_ALIAS = "PORTLET_VIEW";
    
    /**
     * Stored with its display name on the next line so both describe one validation and can be
     * changed together.
     */
    public final static int ENABLED_DEMAND_SETS_VALIDATION_ID = 2180;

    public final static String ENABLED_DEMAND_SETS_VALIDATION_NAME = "DEM - Demand Sets - Enabled";

}
