/*
 * Holds the keys for timesheet search criteria and sorting, along with a keyword length cap; it is
 * a plain constant holder with no base class or state.
 */
package com.solbevex.tmg.web.ctrl;

public class TimesheetSearchController {

    public static final String TIME_PERIOD = "TS_TIME_PERIOD";
    public static final String RESOURCE = "TS_RESOURCE";
    public static final String DESCRIPTION = "TS_DESCRIPTION";
    public static final String TIMESHEET_NO = "TIMESHEET_NO";
    public static final String STATUS = "STATUS";
    public static final String SORT_TIMESHEETS = "SORT_TIMESHEETS";
    public static final String INCLUDE_FROZEN_CLOSED = "INCLUDE_FROZEN_CLOSED";
    public static final String TIME_PERIOD_TYPE = "TIME_PERIOD_TYPE";

    public static final int KEYWORDS_MAX_LENGTH = 100;
    
    public static final String SORT_DIRECTION = "SORT_DIRECTION";
    /**
     * Sort direction is one letter, A for ascending and Z for descending, so callers compare
     * against these values.
     */
    public static final String SORT_ASCENDING = "A";
    public static final String SORT_DESCENDING = "Z";
}
