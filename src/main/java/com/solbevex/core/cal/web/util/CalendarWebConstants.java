/*
 * Holds shared request parameter names and numeric values for the calendar web pages, so
 * controllers and pages refer to the same keys.
 */
package com.solbevex.core.cal.web.util;

public class CalendarWebConstants {

	//Request parameter constants
	public static final String CALENDAR_ID = "CALENDAR_ID";
	public static final String USER_ID = "USER_ID";
	public static final String COPY_FLAG = "COPY_FLAG";
	public static final String DELETE_FLAG = "DELETE_FLAG";
	/**
	 * saveDefaultCalendar reads this parameter and compares it with the loaded calendar's last
	 * update date to detect edits made after the page was rendered.
	 */
	public static final String ENTITY_LAST_UPDATE_DATE =
		"ENTITY_LAST_UPDATE_DATE";
	public static final int DUPLICATE_CALENDAR_NAME_RESULT = -20;
	public static final String CD_SIZE = "CD_SIZE";
	/**
	 * The CD_ constants that follow start with an underscore, so each can be appended to other
	 * text to form a longer parameter name.
	 */
	public static final String CD_PREFIX = "CD_";
	public static final String CD_ID = "_ID";
	public static final String CD_YEAR = "_YEAR";
	public static final String CD_MONTH = "_MONTH";
	public static final String CD_DAY = "_DAY";
	public static final String CD_REASON_CODE = "_REASON_CODE";
	public static final String CD_REASON_MEANING = "_REASON_MEANING";
	public static final String CD_DESC = "_DESC";
	public static final String CD_WORKING = "_WORKING";
	public static final String CD_CHANGED = "_CHANGED";
	public static final String CD_DELETED = "_DELETED";
	public static final String CD_EXCEP = "_EXCEP";
	public static final String CALENDAR_USAGE_TO_SHOW = "CALENDAR_USAGE_TO_SHOW";
	public static final int NUMBER_OF_RECORDS = 25;
	public static final String MONTH = "MONTH";
	public static final String YEAR = "YEAR";
}
