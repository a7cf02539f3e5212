/*
 * Holds shared keys, status and unit codes, day names, limits and validation profile names as
 * static fields, so code that compares or builds these values reads one definition. The class has
 * no methods. Every field except MAX_ALLOWED_DAYS_IN_PERIOD is final.
 */
package com.solbevex.tmg.util;

public class TMGConstants {

    public static final String RESOURCE  = "RESOURCE";

    public static final String GROUP = "GROUP";

    /**
     * Both entry postfixes are three characters and differ only in the middle letter, so a check
     * must match the whole postfix to tell them apart.
     */
    public static final String NEW_ENTRY_POSTFIX = "_N_";

    public static final String EXISTING_ENTRY_POSTFIX = "_E_";

    /**
     * The maximum number of days that can be added as period columns
     */
    public static final int MAX_DISPLAYED_TIME_PERIOD_DAYS = 7;

    /**
     * Used to construct unique element names, across rows.
     */
    public static final String ELEMENT_SUFFIX = "ELEMENT_SUFFIX";

    /**
     * Used to uniquely identify events, while saving/removing from the session cache...
     */
    public static final String EVENT_ID = "EVENT_ID";

    /**
     * Ends in an underscore so an appended index stays separate from the word INDEX; for example,
     * appending 3 would give DAY_INDEX_3.
     */
    public static final String DAY_INDEX_PREFIX = "DAY_INDEX_";

    /**
     * Holds the same text as HOURS, so the two compare equal with equals. They are still separate
     * fields, so changing one leaves the other as it is.
     */
    public static final String DEFAULT_TIME_ENTRY_UNIT = "HOURS";
    public static final String RECONSTRUCT = "RECONSTRUCT";

    public static final String NEW_DISP_START_DATE_INDEX = "NEW_DISP_START_DATE_INDEX";

    /**
     * The _PRMT suffix is only in these Java field names; their values, like
     * WORK_ITEM_DESCRIPTION's, carry no suffix.
     */
    public static final String WORK_ITEM_TYPE_PRMT = "WORK_ITEM_TYPE";
    public static final String WORK_ITEM_ID_PRMT = "WORK_ITEM_ID";
    public static final String WORK_ITEM_SET_PRMT = "WORK_ITEM_SET";
    public static final String WORK_ITEM_DESCRIPTION = "WORK_ITEM_DESCRIPTION";


    public static final String DISABLED = "DISABLED";

    /**
     * Used to mark the number of blank time sheet lines that need to be added
     */
    public static final String NUM_BLANK_LINES = "NUM_BLANK_LINES";

    /**
     * The only field here not declared final, so any code can reassign it at run time and every
     * later reader sees the new value. At 31 it is well above MAX_DISPLAYED_TIME_PERIOD_DAYS of 7.
     */
    public static int MAX_ALLOWED_DAYS_IN_PERIOD = 31;

    public static final String ACTIVE_STATUS = "ACTIVE";

    public static final String FROZEN_STATUS = "FROZEN";

    public static final String CLOSED_STATUS = "CLOSED";

    public static final String CANCELLED_STATUS = "CANCELLED";

    public static final String APPROVED_STATUS = "APPROVED";

    public static final String REJECTED_STATUS = "REJECTED";

    public static final String RELEASED_STATUS = "RELEASED";

    public static final String VIEW_ONLY = "VIEW_ONLY";

    /**
     * Lower case, so it equals String.valueOf(true); a case-sensitive equals against upper-case
     * TRUE would not match.
     */
    public static final String TRUE_FLAG = "true";

    public static final String REQUEST = "REQUEST";

    public static final String PROJECT = "PROJECT";

    public static final String TASK = "TASK";

    public static final String PACKAGE = "PACKAGE";

    /**
     * Unlike most values here, MISC and PROJECT_TASK are mixed case, and PROJECT_TASK contains
     * spaces and a slash, so case-sensitive comparisons need the exact text.
     */
    public static final String MISC = "Misc";

    public static final String PROJECT_TASK = "Project / Task";

    public static final String APPROVAL = "APPROVAL";

    public static final String BILLING = "BILLING";

    public static final String DIRECT_APPROVER = "DIRECT_APPROVER";

    public static final String DELEGATED_BY = "DELEGATED_BY";

    public static final String GROUP_MEMBER = "GROUP_MEMBER";

    public static final int PORTLET_FILTER_TEXT_FIELD_LENGTH = 50;

    /**
     * The trailing dot separates the prefix from whatever text is placed after it.
     */
    public static final String FILTER_TOKEN_PREFIX = "FLTR."; 

    /**
     * SATURDAY_INT of 7 and SUNDAY_INT of 1 equal java.util.Calendar's SATURDAY and SUNDAY values,
     * the last and first days in Calendar's week numbering.
     */
    public static final int SATURDAY_INT = 7;

    public static final int SUNDAY_INT = 1;

    /**
     * A SimpleDateFormat pattern: two-digit month, two-digit day and four-digit year, joined by
     * hyphens. Upper-case MM means month, while lower-case mm would mean minutes.
     */
    public static final String DATE_FORMAT_STRING = "MM-dd-yyyy";

    /**
     * Day names are title-case English, unlike the upper-case codes elsewhere in this class.
     */
    public static final String SUNDAY = "Sunday";

    public static final String MONDAY = "Monday";

    public static final String TUESDAY = "Tuesday";

    public static final String WEDNESDAY = "Wednesday";

    public static final String THURSDAY = "Thursday";

    public static final String FRIDAY = "Friday";

    public static final String SATURDAY = "Saturday";

    public static final String TIME_PERIOD_CALC_TYPE = "TIME_PERIOD_CALC_TYPE";

    public static final String CALC_TYPE_FIXED = "FIXED";

    public static final String CALC_TYPE_WORKDAY = "WORKDAY";

    public static final String DAY_HOURS = "DAY_HOURS";

    public static final String PERIOD_HOURS = "PERIOD_HOURS";

    public static final String PERIOD_PERCENT = "PERIOD_PERCENT";

    // maps to unit code in the db
    public static final String DAY = "DAY";

    // maps to unit code in the db
    public static final String PERIOD = "PERIOD";

    // maps to unit code in the db
    public static final String HOURS = "HOURS";

    // maps to unit code in the db
    public static final String PERCENT = "PERCENT";

    public static final String DURATION_CODE_WEEKLY = "WEEKLY";

    public static final String DURATION_CODE_BI_WEEKLY = "BI_WEEKLY";

    public static final String DURATION_CODE_SEMI_MONTHLY = "SEMI_MONTHLY";

    public static final String DURATION_CODE_MONTHLY = "MONTHLY";

    public static final int PERIOD_FIXED_HOURS_LIMIT = 500;

    public static final String CLIENT = "CLIENT";

    public static final String DEPT = "DEPT";

    public static final String CATEGORY = "CATEGORY";

    public static final String HRS_IN_PREFERRED_DURATION = "HRS_IN_PREFERRED_DURATION";

    public static final String CHARGE_CODES_UPDATEABLE_FLAG = "CHARGE_CODES_UPDATEABLE_FLAG";

    public static final String CHARGE_CODES_REQUIRED_FLAG = "CHARGE_CODES_REQUIRED_FLAG";

    public static final String FORM_NAME = "FORM_NAME";

    public static final String RELOAD_URL = "RELOAD_URL";

    public static final int RES_GROUP_CC_RULE_ENTITY_ID = 80;

    public static final int RES_GROUP_RESOURCES_ENTITY_ID = 81;

    public static final String ON_LOAD_CLOSE = "ON_LOAD_CLOSE";

    /**
     * These meanings are title case, while the matching status codes above are upper case. For
     * example, REJECTED_STATUS and TIME_SHEET_REJECTED_STATUS_MEANING match only under
     * equalsIgnoreCase.
     */
    public static final String TIME_SHEET_REJECTED_STATUS_MEANING = "Rejected";

    public static final String TIME_SHEET_APPROVED_STATUS_MEANING = "Approved";

    public static final String TIME_SHEET_FROZEN_STATUS_MEANING = "Frozen";

    public static final String TIME_SHEET_CLOSED_STATUS_MEANING = "Closed";

    public static final String TIME_SHEET_DETAILS = "TIME_SHEET_DETAILS";

    public static final String ACTION = "ACTION";

    /**
     * The action values are plain words, while the _LINK and _IMG keys below use their full field
     * names as values.
     */
    public static final String DELETE_ACTION = "DELETE";

    public static final String CLOSE_ACTION = "CLOSE";

    public static final String DELETE_LINK = "DELETE_LINK";

    public static final String CLOSE_LINK = "CLOSE_LINK";

    public static final String DELETE_IMG = "DELETE_IMG";

    public static final String CLOSE_IMG = "CLOSE_IMG";

    public static final String EDIT_IMG = "EDIT_IMG";

    public static final String EDIT_LINK = "EDIT_LINK";

    public static final String CREATE_LINK = "CREATE_LINK";

    public static final String CREATE_IMG = "CREATE_IMG";

    /**
     * Used for the time periods which indicate the type of period...
     * full, biweekly, etc etc...
     */
    public static final String TIME_PERIOD_TYPE = "TIME_PERIOD_TYPE";

    /**
     * Time period validation profile used when creating time sheets...
     */
    public static final String TIME_SHEET_CREATE_TIMEPERIOD_VAL_PROFILE = "TsWwCreateTimePeriods";

    /**
     * Time period validation profile used when searching by time period...
     */
    public static final String TIME_SHEET_SEARCH_TIMEPERIOD_VAL_PROFILE = "TsWwSearchTimePeriods";

    /**
     * This is used when approving time sheets..
     */
    public static final String TIME_SHEET_APPROVE_TIMEPERIOD_VAL_PROFILE = "TsWwApproveTimePeriods";

    /**
     * This is used when closing time sheets..
     */
    public static final String TIME_SHEET_CLOSE_TIMEPERIOD_VAL_PROFILE = "TsWwCloseTimePeriods";

    /**
     * Follows the profile-name pattern of the constants above but begins with Ts rather than TsWw.
     */
    public static final String TIME_PERIOD_TYPE_DROP_DOWN_VAL_PROFILE = "TsTimePeriodTypesDropDown";

    /**
     * The int id for invalid period type... 
     * only positive numbers are valid
     */
    public static final int INVALID_PERIOD_TYPE = -1;

    public static final String TOTAL_WARNING = "TOTAL_WARNING";

    public static final String DIV = "DIV";

    public static final String LINE_NOTES = "LINE_NOTES";

    public static final String LINE_SUFFIX = "LINE_SUFFIX";

    /**
     * The four-letter text null, which String.valueOf returns for a null object, so it can match a
     * value that went through such a conversion; it is not a Java null reference.
     */
    public static final String NULL_STRING = "null";

    public static final String WORK_ALLOCATION_EDIT = "WORK_ALLOCATION_EDIT";

    public static final String WORK_ALLOCATION_CREATE = "WORK_ALLOCATION_CREATE";

    public static final String CHECK_ALL_IMG = "CHECK_ALL_IMG";
    
    public static final String CHECK_ALL_LINK = "CHECK_ALL_LINK";
    
    public static final String CLEAR_ALL_IMG = "CLEAR_ALL_IMG";
    
    public static final String CLEAR_ALL_LINK = "CLEAR_ALL_LINK";
    
    public static final String ADD_IMG = "ADD_IMG";
    
    public static final String ADD_LINK = "ADD_LINK";
    
    public static final int TIME_SHEET_NOTE_HEIGHT = 500;
	
    public static final int TIME_SHEET_NOTE_WIDTH = 650;

    
}
