/*
 * Declares the shared keys, numeric markers and status constants that time sheet web code refers
 * to by name. Apart from what it inherits from WebBaseController, the class defines no methods or
 * instance state, only public static finals, so every use reads the same values.
 */
package com.solbevex.tmg.web.ctrl;

import com.solbevex.core.util.CodeString;
import com.solbevex.core.web.ctrl.WebBaseController;

public class TimeSheetController extends WebBaseController {

    public static final String TIME_PERIOD_ID_PRMT = "TIME_PERIOD_ID";
    public static final String CURR_DISP_START_DATE_INDEX = "CURR_DISP_START_DATE_INDEX";
    public static final String NEW_DISP_START_DATE_INDEX = "NEW_DISP_START_DATE_INDEX";
    public static final String TIME_SHEET_ID_PRMT = "TIME_SHEET_ID";
    public static final String TIME_SHEET_PACKET = "TIME_SHEET_PACKET";
    public static final String TIME_SHEET_BEAN = "TIME_SHEET_BEAN";
    /**
     * The value differs from the constant name, so anything matching the raw string must use
     * RESOURCE_USER_ID.
     */
    public static final String RESOURCE_ID_PRMT = "RESOURCE_USER_ID";
    public static final String TIME_SHEET_SEQ = "TIME_SHEET_SEQ";
    public static final String TIME_PERIOD_DATES = "TIME_PERIOD_DATES";
    public static final String NEW_LINE_DETAILS = "NEW_LINE_DETAILS";
    public static final String TIME_SHEET_LINE_ID = "TIME_SHEET_LINE_ID";
    /**
     * Distinct from TIMESHEET_STATUS below, whose string has no underscore between TIME and SHEET,
     * so the two keys never match each other.
     */
    public static final String TIME_SHEET_STATUS_PRMT = "TIME_SHEET_STATUS";
    public static final String TIME_SHEET_DESCRIPTION = "TIME_SHEET_DESCRIPTION";
    /**
     * The work allocation save reads this same string as a request parameter and parses it as
     * milliseconds into a Timestamp.
     */
    public static final String ENTITY_LAST_UPDATE_DATE = "ENTITY_LAST_UPDATE_DATE";
    public static final String LAST_UPDATED_BY = "LAST_UPDATED_BY";
    public static final String APPROVAL_TYPE_CODE = "APPROVAL_TYPE_CODE";
    public static final String APPROVAL_ID = "APPROVAL_ID";
    public static final String STATUS_CODE = "STATUS_CODE";
    public static final String EXCEPTION_MESSAGE = "EXCEPTION_MESSAGE";
    public static final String SUFFIX_MAP = "SUFFIX_MAP";
    public static final String TIMESHEET_STATUS = "TIMESHEET_STATUS";
    public static final String TIME_ENTRY_DURATION = "TIME_ENTRY_DURATION";
    public static final String TIME_ENTRY_UNIT = "TIME_ENTRY_UNIT";
    public static final String BILLING_TYPE_CODE = "BILLING_TYPE_CODE";
    public static final String LAST_APPROVED_BY = "LAST_APPROVED_BY";

    /**
     * TIME_STAMP and TIMESTAMP further down carry different strings, TIME_STAMP and TS_TIMESTAMP,
     * so they are separate keys.
     */
    public static final String TIME_STAMP = "TIME_STAMP";
    public static final String TIME_STATUS = "TIME_STATUS";
    public static final String WORK_ITEM_SET_ID = "WORK_ITEM_SET_ID";

    public static final String WORK_ITEM_DESCRIPTION = "WORK_ITEM_DESCRIPTION";
    /**
     * These two values, PERIOD and PERCENT, differ from their constant names, so raw string
     * comparisons must use the values.
     */
    public static final String TIME_ENTRY_PERIOD_DURATION = "PERIOD";
    public static final String TIME_ENTRY_PCT_UNIT = "PERCENT";
    public static final String PERIOD_TOTAL = "PERIOD_TOTAL";
    public static final String PERIOD_TOTAL_PCT = "PERIOD_TOTAL_PCT";

    public static final String PARAMETER1 = "PARAMETER1";
    public static final String PARAMETER2 = "PARAMETER2";
    public static final String PARAMETER3 = "PARAMETER3";
    public static final String PARAMETER4 = "PARAMETER4";
    public static final String PARAMETER5 = "PARAMETER5";

    public static final String HAS_ACTIVITY_DETAILS = "HAS_ACTIVITY_DETAILS";
    /**
     * TimesheetSearchController.DESCRIPTION holds TS_DESCRIPTION instead, so the two same-named
     * constants are not interchangeable.
     */
    public static final String DESCRIPTION = "DESCRIPTION";

    public static final String TIMESTAMP = "TS_TIMESTAMP";

    /**
     * Both markers are negative and differ from each other, so a test against one never matches
     * the other.
     */
    public static final int NO_ACTIVITY = -1;
    public static final int PERIOD_TOTAL_ACTIVITY_ID = -100;

    // Time Sheet status CodeString constants
    public static final CodeString STATUS_ACTIVE = new CodeString("Active",
            "ACTIVE");
    /**
     * Each status pairs a mixed-case and an upper-case form of one word; because these are static
     * finals, one shared instance serves every caller.
     */
    public static final CodeString STATUS_RELEASED = new CodeString("Released",
            "RELEASED");
    public static final CodeString STATUS_APPROVED = new CodeString("Approved",
            "APPROVED");
    public static final CodeString STATUS_FROZEN = new CodeString("Frozen",
            "FROZEN");
    public static final CodeString STATUS_CLOSED = new CodeString("Closed",
            "CLOSED");
    public static final CodeString STATUS_CANCELLED = new CodeString(
            "Cancelled", "CANCELLED");
    public static final CodeString STATUS_REJECTED = new CodeString("Rejected",
            "REJECTED");

    public static final String NUM_WORKING_DAYS_IN_PERIOD = "NUM_WORKING_DAYS_IN_PERIOD";

    public static final String DELETE_TS_LINES_FLAG = "DELETE_TS_LINES_FLAG";
    public static final String COPY_CLOSED_WORK_ITEMS = "COPY_CLOSED_WORK_ITEMS";
    public static final String ENCODED_TIME_SHEET_ACTIVITIES = "ENCODED_TIME_SHEET_ACTIVITIES";
    public static final String RECONSTRUCT = "RECONSTRUCT";
    public static final String TIME_SHEET_LINES_COUNT = "TIME_SHEET_LINES_COUNT";
    /**
     * WorkAllocChargeCodeController also has a DELETE_ROW constant, but its value is DEL_ROW, so
     * the right class must be named when building keys.
     */
    public static final String DELETE_ROW = "DELETE_ROW";
    public static final String TIME_SHEET_LINE_NEW_FLAG = "TIME_SHEET_LINE_NEW_FLAG";
    public static final String TIME_SHEET_IS_CLEAN = "TIME_SHEET_IS_CLEAN";
    public static final String TIME_SHEET_HAS_NOTES = "TIME_SHEET_HAS_NOTES";
    public static final String TIME_SHEET_LINE_HAS_NOTES = "TIME_SHEET_LINE_HAS_NOTES";


}
