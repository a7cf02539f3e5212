/*
 * Collects shared calendar values: the three calendar type codes, day-of-week numbers given both
 * as Integer and as String with Sunday as 1 through Saturday as 7, day names, defaults for parent
 * id, hours, start time and first day, and string keys for names, flags, usage and sorting. The
 * controller compares a calendar's type code with RESOURCE_CALENDAR and its parent id with
 * DEFAULT_PARENT_CALENDAR_ID to decide how far up the parent chain to load exceptions.
 */
package com.solbevex.core.cal.util;

public class CalendarConstants{
//  Calendar types
    public static final String HOLIDAY_CALENDAR = "HOLIDAY_CALENDAR";
    public static final String REGIONAL_CALENDAR = "REGIONAL_CALENDAR";
    public static final String RESOURCE_CALENDAR = "RESOURCE_CALENDAR";
//  Day Numbers (as Integers)
    public static Integer SUNDAY_DAY_NUMBER = new Integer(1);
    public static Integer MONDAY_DAY_NUMBER = new Integer(2);
    public static Integer TUESDAY_DAY_NUMBER = new Integer(3);
    public static Integer WEDNESDAY_DAY_NUMBER = new Integer(4);
    public static Integer THURSDAY_DAY_NUMBER = new Integer(5);
    public static Integer FRIDAY_DAY_NUMBER = new Integer(6);
    public static Integer SATURDAY_DAY_NUMBER = new Integer(7);
    /**
     * The array holds the Integer objects present when the class initializes, in
     * Sunday-to-Saturday order, so index i holds day number i + 1; reassigning a day field later
     * does not change the array.
     */
    public static final Integer[] WEEK_DAYS = new Integer[]{
        SUNDAY_DAY_NUMBER,
        MONDAY_DAY_NUMBER,
        TUESDAY_DAY_NUMBER,
        WEDNESDAY_DAY_NUMBER,
        THURSDAY_DAY_NUMBER,
        FRIDAY_DAY_NUMBER,
        SATURDAY_DAY_NUMBER
    };
    public static final String SUNDAY = "SUNDAY";
    public static final String MONDAY = "MONDAY";
    public static final String TUESDAY = "TUESDAY";
    public static final String WEDNESDAY = "WEDNESDAY";
    public static final String THURSDAY = "THURSDAY";
    public static final String FRIDAY = "FRIDAY";
    public static final String SATURDAY = "SATURDAY";
//  Day Numbers (as Strings)
    public static String SUNDAY_DAY_STRING = new String("1");
    /**
     * Each string matches the Integer day number above, e.g. "2" for MONDAY_DAY_NUMBER 2.
     */
    public static String MONDAY_DAY_STRING = new String("2");
    public static String TUESDAY_DAY_STRING = new String("3");
    public static String WEDNESDAY_DAY_STRING = new String("4");
    public static String THURSDAY_DAY_STRING = new String("5");
    public static String FRIDAY_DAY_STRING = new String("6");
    public static String SATURDAY_DAY_STRING = new String("7");
//  Default value for parent calendar ID
    public static Integer DEFAULT_PARENT_CALENDAR_ID = new Integer(-1);
//  Default hours per day ( 8.0 hours )
    public static final Float DEFAULT_HOURS_PER_DAY = new Float(8f);
//  Default start time ( 8:00am )
    public static final float DEFAULT_START_TIME = 8f;
    /**
     * The first day is given by its name string, not by its day number.
     */
    public static final String DEFAULT_FIRST_DAY = CalendarConstants.SUNDAY;
    public static final int ORACLE_DUPLICATE_CALENDAR_NAME_ERROR_CODE = 1;
    public static final String CALENDAR_NAME = "CALENDAR_NAME";
    public static final String ENABLED_FLAG = "ENABLED_FLAG";
    public static final String USED_BY_RESOURCE = "USED_BY_RESOURCE";
    public static final String USED_BY_PROJECT = "USED_BY_PROJECT";
    public static final String USED_BY_ORG_UNIT = "USED_BY_ORG_UNIT";
    public static final String USED_BY_REGION = "USED_BY_REGION";
    public static final String SORT_BY = "SORT_BY";
    public static final String SORT_ORDER = "SORT_ORDER";
    /**
     * Kept as a String, so a caller needing a count must parse it.
     */
    public static final String DEFAULT_RECORDS_PER_PAGE = "50";
    public static final String DEFAULT_CALENDAR_FLAG = "DEFAULT_CALENDAR_FLAG";
}
