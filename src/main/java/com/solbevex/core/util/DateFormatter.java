/*
 * Formats dates and times as strings and parses user-typed date, time and date-time text, using
 * patterns, a Locale and a TimeZone taken from a user's regional settings (a capsule, an HTTP
 * session, a page context, a server connection or SessionManager). The many overloads only resolve
 * those settings and then funnel into formatDateTime(date, pattern, locale, tz) or into the long
 * parseDate, parseTime and parseDateTime variants. Parsing expands pattern lists over every
 * separator and tries each candidate with matchInput, which requires the right token count and
 * full consumption of the text. The first match is turned into a Date by generateDate.
 * SimpleDateFormat instances are pooled in the static sdfCache, so every handle taken with
 * getDateFormat must go back through releaseDateFormat.
 */
package com.solbevex.core.util;

import com.solbevex.core.capsule.UserRegionalSettingsCapsule;
import com.solbevex.core.client.SessionManager;
import com.solbevex.core.packet.DatePacket;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.web.util.SessionData;

import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;
import java.util.TimeZone;

import javax.servlet.http.HttpSession;
import javax.servlet.jsp.PageContext;

/**
 * All members are static; shared state lives in the lists the static initializer fills once and in
 * sdfCache, so every caller of any method sees the same pattern lists and formatter pool.
 */
public class DateFormatter {


	/**
	 * Delimiter set for the StringTokenizer in generateDate; it includes comma and space, so "d,
	 * MMMM" splits into the same tokens as "d MMMM".
	 */
	public static final String dateSeparatorChars = "/-., ";
	/**
	 * Text of a double-quoted regex literal ending in a semicolon, with backslashes doubled so the
	 * emitted text itself still holds escaped characters; it matches one or more of / - . , or
	 * space, and the optional variant below matches at most one.
	 */
	public static final String dateSeparatorJSRE = "\"[\\\\/\\\\-\\\\., ]+\";";
        public static final String optionalDateSeparatorJSRE = "\"[\\\\/\\\\-\\\\., ]?\";";
	/**
	 * Time separators as raw characters; the JSRE variant below allows only ':' or '.'.
	 */
	public static final String timeSeparatorChars = ":. ";
	public static final String timeSeparatorJSRE = "\"[:\\\\.]\";";
	/**
	 * Base list of date patterns, empty until setDatePatterns or addDatePattern fill it; the parse
	 * methods clone it before adding the user's own patterns, and the getDefault*Format methods
	 * test membership in it.
	 */
	protected static List datePatterns = new ArrayList();
	protected static List expDatePatterns;
	/**
	 * otherDatePatterns expanded over the three date separators: 11 patterns times 3 separators
	 * gives 33 entries, grouped by pattern in the original order.
	 */
	protected static List expOtherDatePatterns;
	/**
	 * validTimePatterns expanded over ':' and '.', 9 times 2 gives 18 entries, plus the empty
	 * pattern appended in the static block, 19 in all.
	 */
	protected static List expValidTimePatterns;
	protected static List otherDatePatterns;
	protected static List dateSeparators;
	protected static List timeSeparators;
	protected static List validTimePatterns;
	protected static List timeFormatValidations;
	protected static List timeSeparatorValidations;
	protected static List dateSeparatorValidations;
	protected static List amSymbolValidations;
	protected static List pmSymbolValidations;
	/**
	 * Upper bound on idle formatters kept per pattern-and-locale key; a handle released into a
	 * full list is simply dropped.
	 */
	public static final int MAX_SDF_LIST_SIZE = 25;
	/**
	 * Maps "pattern#!#locale" to a List of idle SDFHandle objects; entries are added by
	 * getDateFormat and never removed by any method here.
	 */
	protected static Hashtable sdfCache = new Hashtable();

	/**
	 * The two time format codes compared in getMeaning and returned by getDefaultTimeFormat:
	 * 12-hour with am/pm marker, and 24-hour.
	 */
	private static final String STANDARD_TIME_FORMAT = "hh:mm:ss a z";
	private static final String MILITARY_TIME_FORMAT = "HH:mm:ss z";
	/**
	 * Fixed pattern used by formatStandardDateTime and createStandardDateFormatter;
	 * getDBTimeFormat writes the same pattern as its own literal.
	 */
	private static final String STANDARD_DATE_TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";

	static {

		// Order matters: generateAllPossibleDatePatterns emits one variant per separator in this
		// order, and getGenericDatePattern maps each of these characters back to '/'.
		dateSeparators = new ArrayList();
		dateSeparators.add("/");
		dateSeparators.add("-");
		dateSeparators.add(".");

		// Fallback patterns tried only after every user and base pattern fails; most lack a year
		// and "d" lacks a month, which matchInput fills from today. Within the list the first
		// pattern that matches wins.
		otherDatePatterns = new ArrayList();
		otherDatePatterns.add("MMMM d");
		otherDatePatterns.add("d MMMM");
		otherDatePatterns.add("d. MMMM");
		otherDatePatterns.add("d, MMMM");
		otherDatePatterns.add("MMM/d"); // so that it can pick up Mar/20
		otherDatePatterns.add("d/MMM");
		otherDatePatterns.add("MMM d");
		otherDatePatterns.add("d MMM");
		otherDatePatterns.add("M/d");
		otherDatePatterns.add("d/M");
		otherDatePatterns.add("d");

		// Only '/' is replaced, so "MMM/d" yields "MMM/d", "MMM-d" and "MMM.d", while "MMMM d"
		// appears three times unchanged.
		expOtherDatePatterns = generateAllPossibleDatePatterns(otherDatePatterns, dateSeparators);

		// Each CodeString pairs a display meaning (first argument) with the code (second
		// argument); these lists are only handed out by the getters further down.
		dateSeparatorValidations = new ArrayList();
		dateSeparatorValidations.add(new CodeString("/", "/"));
		dateSeparatorValidations.add(new CodeString("-", "-"));
        dateSeparatorValidations.add(new CodeString(".", "."));

		// Time separators; generateAllPossibleTimePatterns substitutes the first character of each
		// for ':'.
		timeSeparators = new ArrayList();
		timeSeparators.add(":");
        timeSeparators.add(".");

		// Ordered from most fields to fewest, ending with a bare 24-hour hour; parseTime stops at
		// the first pattern that consumes the whole input, so this order decides which pattern is
		// used.
		validTimePatterns = new ArrayList();

		validTimePatterns.add("h:mm:ss a z");
		validTimePatterns.add("H:mm:ss z");
		validTimePatterns.add("h:mm:ss a");
		validTimePatterns.add("H:mm:ss");
		validTimePatterns.add("h:mm a z");
		validTimePatterns.add("H:mm z");
		validTimePatterns.add("h:mm a");
		validTimePatterns.add("H:mm");
		validTimePatterns.add("HH");

		// Each pattern yields a ':' variant and a '.' variant, e.g. "h:mm:ss a z" and "h.mm.ss a
		// z"; "HH" has no ':' and appears twice.
		expValidTimePatterns = generateAllPossibleTimePatterns(validTimePatterns, timeSeparators);
		// The empty time pattern comes last, so parseDateTime tries every date pattern with each
		// real time pattern before trying it as date only; parseTime rejects a match on it through
		// the check before generateDate.
		expValidTimePatterns.add("");

		// Meanings are the texts ResourceUtil.getValue returns for the given keys; codes are the
		// two time format constants.
		timeFormatValidations = new ArrayList();
		timeFormatValidations.add(new CodeString(ResourceUtil.getValue("KNTA_Resources", "STANDARDTIMEFORMATCODE.TXT"), STANDARD_TIME_FORMAT));
		timeFormatValidations.add(new CodeString(ResourceUtil.getValue("KNTA_Resources", "MILITARYTIMEFORMATCODE.TXT"), MILITARY_TIME_FORMAT));

		timeSeparatorValidations = new ArrayList();
		timeSeparatorValidations.add(new CodeString(":", ":"));
		timeSeparatorValidations.add(new CodeString(".", "."));

		// The AM and PM lists each hold one pair whose code is the fixed marker text and whose
		// meaning comes from ResourceUtil.
		amSymbolValidations = new ArrayList();
		amSymbolValidations.add(new CodeString(ResourceUtil.getValue("KNTA_Resources", "AM.TXT"), "AM"));

		pmSymbolValidations = new ArrayList();
		pmSymbolValidations.add(new CodeString(ResourceUtil.getValue("KNTA_Resources", "PM.TXT"), "PM"));

	}




	/**
	 * Replaces the shared reference itself, so later parses and getDefault* lookups read the
	 * caller's list and addDatePattern mutates it; parseDate and parseDateTime cast it to
	 * ArrayList to clone it, so it must be an ArrayList.
	 */
	public static void setDatePatterns(List patterns) {
		datePatterns = patterns;
	}


	/**
	 * Adds a pattern to the front of datePatterns.
	 */
	public static void addDatePattern(String pattern) {
		// Inserting at index 0 makes the newest pattern the first one tried; '/' is kept and '_'
		// becomes a space, so "dd_MMM_yyyy" is stored as "dd MMM yyyy".
		datePatterns.add(0,refineDateFormatCode(pattern, '/'));
	}



	/**
	 * Style 4 means no time part; any other style takes HOUR_STYLE_FORMAT_CODE, puts the user's
	 * separator in place of ':' and, for style 3, hands the pattern and the text
	 * separator-plus-"ss" to StringUtils.removeString; e.g. "hh:mm:ss a z" with '.' becomes
	 * "hh.mm.ss a z" first.
	 */
	protected static String getTimePattern(int timeStyle, UserRegionalSettingsCapsule ursc) {
		if ( timeStyle == 4 ) {
			return "";
		} else {
			// Only the first character of TIME_SEPARATOR's code is used, so that code must be
			// non-empty.
			char timeSep = ((String)((CodeString)ursc.getFieldAt(UserRegionalSettingsCapsule.TIME_SEPARATOR)).getCode()).charAt(0);
			String code = refineTimeFormatCode((String)((CodeString)ursc.getFieldAt(UserRegionalSettingsCapsule.HOUR_STYLE_FORMAT_CODE)).getCode(), timeSep);
			if ( timeStyle == 3 ) {
				return StringUtils.removeString(code,(new StringBuffer()).append(String.valueOf(timeSep)).append("ss").toString());
			} else
				return code;
		}
	}

	/**
	 * Reads the capsule from the page's session and applies the same style rules as the capsule
	 * overload.
	 */
	public static String getTimePattern(int timeStyle, PageContext pageContext) {
		UserRegionalSettingsCapsule ursc = SessionData.getUserRegionalSettingsCapsule(pageContext.getSession());
		return getTimePattern(timeStyle, ursc);
	}

	/**
	 * From the pattern, return a SimpleDateFormat given a locale
	 */
	protected static SDFHandle getDateFormat(String pattern, Locale loc) {

		// The locale is part of the key because a SimpleDateFormat is bound to its locale, so one
		// pattern in two locales gets two separate pools.
		String key = pattern + "#!#" + loc.toString();

		List list = (List)sdfCache.get(key);
		// The first request for a key creates its empty pool, which releaseDateFormat later relies
		// on finding under the same key.
		if(list == null) {
			list = new ArrayList();
			sdfCache.put(key, list);
		}

		SDFHandle sdf = null;
		// The pool is used as a stack under its own lock: the last released handle is taken out so
		// no two callers hold the same formatter.
		synchronized(list) {
			int index = list.size() - 1;
			if(index >= 0) {
				sdf = (SDFHandle)list.get(index);
				list.remove(index);
			}
		}

		// A pooled formatter keeps whatever time zone and lenient flag its last borrower set, so
		// each caller sets the ones it depends on after getting the handle; a fresh one records
		// its key so it can be returned to the right pool.
		if(sdf == null) {
			sdf = new SDFHandle();
			sdf.key = key;
			sdf.sdf = new SimpleDateFormat(pattern, loc);
		}
		return sdf;
	}

	/**
	 * Release the sdf so we can avoid creating new instances
	 */
	protected static void releaseDateFormat(SDFHandle sdf) {
		// generateDate can reach its finally block before it has borrowed a handle, so a null
		// argument is ignored here.
		if (sdf == null) return; // null sdf passed in
		// The list is looked up by the key stored in the handle, which getDateFormat created when
		// it made the handle.
		List list = (List)sdfCache.get(sdf.key);
		synchronized(list) {
			// Once a key has 25 idle formatters, further released handles are not kept.
			if(list.size() < MAX_SDF_LIST_SIZE) {
				list.add(sdf);
			}
		}
	}


	/**
	 * Uses the fixed yyyy-MM-dd HH:mm:ss pattern with a locale built from the capsule's language
	 * and region codes and the server connection's time zone.
	 */
	public static String formatStandardDateTime(java.util.Date date, ServerConnectionImpl serverCon) {
		UserRegionalSettingsCapsule capsule = serverCon.getUserRegionalSettingsCapsule();
		return formatDateTime(date,STANDARD_DATE_TIME_FORMAT, new Locale((String)capsule.getFieldAt(UserRegionalSettingsCapsule.LANGUAGE_CODE), (String)capsule.getFieldAt(UserRegionalSettingsCapsule.REGION_CODE)),serverCon.getServerTimeZone());
	}



	/**
	 * A space joins the two patterns and the result is trimmed, so an empty side leaves no stray
	 * space: "dd/MM/yyyy" plus "" gives "dd/MM/yyyy".
	 */
	public static String formatDateTime(java.util.Date date, String datePattern, String timePattern, Locale loc, TimeZone serverTZ) {

        String pattern = ((new StringBuffer()).append(datePattern).append(" ").append(timePattern)).toString().trim();

		return formatDateTime(date,pattern,loc,serverTZ);

	}



	/**
	 * Returns "" for a null date or blank pattern without touching the pool; otherwise borrows a
	 * formatter, sets the zone, formats, returns the handle and trims the text.
	 */
	public static String formatDateTime(java.util.Date date, String dateTimePattern, Locale loc, TimeZone serverTZ) {

		String formattedString = "";
		String pattern = dateTimePattern.trim();

		if (pattern.length() == 0 || date == null)
		    return formattedString;

		SDFHandle smp = getDateFormat(pattern,loc);
		// The zone must be set on every call because the pooled instance may carry another
		// caller's zone.
		smp.sdf.setTimeZone(serverTZ);
		formattedString = smp.sdf.format(date);
		releaseDateFormat(smp);
		return formattedString.trim();
	}

	/**
	 * Patterns come from SessionManager's per-user format lookups, and the user locale and
	 * SessionManager.tz are used; style 4 on either side leaves that part out.
	 */
	public static String formatDateTime(java.util.Date date, int dateStyle, int timeStyle){

		String datePattern = "";
		String timePattern = "";
		String formattedString = "";

		if ( dateStyle == 4 )
			datePattern = "";
		else
			datePattern = SessionManager.getDateFormatForUser(dateStyle);

		if ( timeStyle == 4 )
			timePattern = "";
		else
			timePattern = SessionManager.getTimeFormatForUser(timeStyle);

		return formatDateTime(date,datePattern,timePattern,SessionManager.getUserLocale(),SessionManager.tz);
	}

    /**
     * @param t - timestamp object
     */
    public static String formatDateTime(Timestamp t, int dateStyle, int timeStyle) {
        // The cast makes the call resolve to the Date overload instead of back to this Timestamp
        // overload.
        return formatDateTime((Date)t, dateStyle, timeStyle);
    }

	/**
	 * Takes the capsule and time zone from the server connection and applies the capsule
	 * overload's style rules.
	 */
	public static String formatDateTime(java.util.Date date, int dateStyle, int timeStyle, ServerConnectionImpl serverCon){
		String datePattern = "";
		String timePattern = "";
		String formattedString = "";

		UserRegionalSettingsCapsule capsule = serverCon.getUserRegionalSettingsCapsule();
		return formatDateTime(date,dateStyle,timeStyle,capsule,serverCon.getServerTimeZone());
	}

	/**
	 * Capsule and time zone both come from the page's HTTP session.
	 */
	public static String formatDateTime(PageContext pageContext, java.util.Date date, int dateStyle, int timeStyle) {
		UserRegionalSettingsCapsule usrc = SessionData.getUserRegionalSettingsCapsule(pageContext.getSession());
		TimeZone tz = SessionData.getTimeZone(pageContext.getSession());
		return formatDateTime(date, dateStyle, timeStyle, usrc, tz);
	}


	/**
	 * Unlike the style-based overloads, the given patterns are used as they are, without separator
	 * or underscore refinement.
	 */
	public static String formatDateTime(PageContext pageContext, java.util.Date date, String datePattern, String timePattern) {
		UserRegionalSettingsCapsule usrc = SessionData.getUserRegionalSettingsCapsule(pageContext.getSession());
		TimeZone timeZone = SessionData.getTimeZone(pageContext.getSession());
		Locale locale = new Locale((String)usrc.getFieldAt(UserRegionalSettingsCapsule.LANGUAGE_CODE), (String)usrc.getFieldAt(UserRegionalSettingsCapsule.REGION_CODE));
		return formatDateTime(date, datePattern, timePattern, locale, timeZone);
	}


	/**
	 * Same as the page-context overload, with the session passed in directly.
	 */
	public static String formatDateTime(HttpSession session, java.util.Date date, int dateStyle, int timeStyle) {
		UserRegionalSettingsCapsule usrc = SessionData.getUserRegionalSettingsCapsule(session);
		TimeZone tz = SessionData.getTimeZone(session);
		return formatDateTime(date, dateStyle, timeStyle, usrc, tz);
	}

	/**
	 * Formats the date with the short, shorter, medium or long date format and the time format
	 * taken from the user's regional settings.
	 */
	public static String formatDateTime(java.util.Date date, int dateStyle, int timeStyle, UserRegionalSettingsCapsule ursc, TimeZone timeZone){
		String datePattern = "";
		String timePattern = "";
		String formattedString = "";
		// Style 4 gives no date part, 3 the short code, 5 the short code with its year removed, 2
		// the medium code, and any other value the long code; each code has '/' replaced by the
		// first character of DATE_SEPARATOR_CODE, e.g. "MM/dd/yyyy" with "-" becomes "MM-dd-yyyy",
		// and style 5 makes that "MM-dd".
		if (dateStyle == 4) {
			datePattern = "";
		} else {
			if ( dateStyle == 3) {
				datePattern = DateFormatter.refineDateFormatCode(((CodeString)ursc.getFieldAt(UserRegionalSettingsCapsule.SHORT_DATE_FORMAT_CODE)).getCodeAsString(), ((CodeString)ursc.getFieldAt(UserRegionalSettingsCapsule.DATE_SEPARATOR_CODE)).getCodeAsString().charAt(0));
			} else if ( dateStyle == 5) {
				// The year is cut only after refinement, so getShorterDatePattern sees the user's
				// real separator.
				datePattern = DateFormatter.getShorterDatePattern(DateFormatter.refineDateFormatCode(((CodeString)ursc.getFieldAt(UserRegionalSettingsCapsule.SHORT_DATE_FORMAT_CODE)).getCodeAsString(),((CodeString)ursc.getFieldAt(UserRegionalSettingsCapsule.DATE_SEPARATOR_CODE)).getCodeAsString().charAt(0)));
			} else if ( dateStyle == 2) {
				datePattern = DateFormatter.refineDateFormatCode(((CodeString)ursc.getFieldAt(UserRegionalSettingsCapsule.MEDIUM_DATE_FORMAT_CODE)).getCodeAsString(),((CodeString)ursc.getFieldAt(UserRegionalSettingsCapsule.DATE_SEPARATOR_CODE)).getCodeAsString().charAt(0));
			} else {
				datePattern = DateFormatter.refineDateFormatCode(((CodeString)ursc.getFieldAt(UserRegionalSettingsCapsule.LONG_DATE_FORMAT_CODE)).getCodeAsString(), ((CodeString)ursc.getFieldAt(UserRegionalSettingsCapsule.DATE_SEPARATOR_CODE)).getCodeAsString().charAt(0));
			}
		}
		if (timeStyle == 4) {
			timePattern = "";
		} else {
			// getTimePattern handles style 3 and other styles; style 4 never reaches it.
			timePattern = DateFormatter.getTimePattern(timeStyle,ursc);
		}
		// The formatter locale is built from the capsule's language and region codes, not from the
		// JVM default.
		Locale locale = new Locale((String)ursc.getFieldAt(UserRegionalSettingsCapsule.LANGUAGE_CODE), (String)ursc.getFieldAt(UserRegionalSettingsCapsule.REGION_CODE));
		return DateFormatter.formatDateTime(date,datePattern, timePattern, locale, timeZone);
	}


	/**
	 * Resolves the capsule and server time zone from the connection and delegates to the capsule
	 * overload.
	 */
	public static java.util.Date parseDate (String dateString, ServerConnectionImpl serverCon) throws ParseException, InvalidDateException
	{
		UserRegionalSettingsCapsule capsule = serverCon.getUserRegionalSettingsCapsule();
		try
		{
			return parseDate(dateString, capsule, serverCon.getServerTimeZone());
		}
		catch (ParseException e)
		{
			throw e;
		}
	}




	/**
	 * The capsule's short, medium and long codes are refined with its date separator and combined
	 * with the shared datePatterns and dateSeparators; express is left false via the
	 * eight-argument overload.
	 */
	public static java.util.Date parseDate(String dateString, UserRegionalSettingsCapsule capsule, TimeZone serverTZ)
	throws ParseException, InvalidDateException
	{
		try
		{
			return parseDate(dateString,
					DateFormatter.refineDateFormatCode(((CodeString)capsule.getFieldAt(UserRegionalSettingsCapsule.SHORT_DATE_FORMAT_CODE)).getCodeAsString(),((CodeString)capsule.getFieldAt(UserRegionalSettingsCapsule.DATE_SEPARATOR_CODE)).getCodeAsString().charAt(0)),
					DateFormatter.refineDateFormatCode(((CodeString)capsule.getFieldAt(UserRegionalSettingsCapsule.MEDIUM_DATE_FORMAT_CODE)).getCodeAsString(),((CodeString)capsule.getFieldAt(UserRegionalSettingsCapsule.DATE_SEPARATOR_CODE)).getCodeAsString().charAt(0)),
					DateFormatter.refineDateFormatCode(((CodeString)capsule.getFieldAt(UserRegionalSettingsCapsule.LONG_DATE_FORMAT_CODE)).getCodeAsString(),((CodeString)capsule.getFieldAt(UserRegionalSettingsCapsule.DATE_SEPARATOR_CODE)).getCodeAsString().charAt(0)),
					datePatterns,
					dateSeparators,
					new Locale((String)capsule.getFieldAt(UserRegionalSettingsCapsule.LANGUAGE_CODE), (String)capsule.getFieldAt(UserRegionalSettingsCapsule.REGION_CODE)),
					serverTZ);
		}
		catch (ParseException e)
		{
			throw e;
		}
	}


	/**
	 * Parses a date based on the formats in the user's regional settings.
	 * <p>
	 * If a date could not be parsed, a ParseException is thrown.  If the matching pattern has no year or
	 * month, the current year or month is assumed.
	 */
	public static java.util.Date parseDate(String dateString, UserRegionalSettingsCapsule capsule, TimeZone serverTZ, boolean express)
	throws ParseException, InvalidDateException
	{
		try
		{
			// Same as the overload above, but passes the caller's express flag through.
			return parseDate(dateString,
					DateFormatter.refineDateFormatCode(((CodeString)capsule.getFieldAt(UserRegionalSettingsCapsule.SHORT_DATE_FORMAT_CODE)).getCodeAsString(),((CodeString)capsule.getFieldAt(UserRegionalSettingsCapsule.DATE_SEPARATOR_CODE)).getCodeAsString().charAt(0)),
					DateFormatter.refineDateFormatCode(((CodeString)capsule.getFieldAt(UserRegionalSettingsCapsule.MEDIUM_DATE_FORMAT_CODE)).getCodeAsString(),((CodeString)capsule.getFieldAt(UserRegionalSettingsCapsule.DATE_SEPARATOR_CODE)).getCodeAsString().charAt(0)),
					DateFormatter.refineDateFormatCode(((CodeString)capsule.getFieldAt(UserRegionalSettingsCapsule.LONG_DATE_FORMAT_CODE)).getCodeAsString(),((CodeString)capsule.getFieldAt(UserRegionalSettingsCapsule.DATE_SEPARATOR_CODE)).getCodeAsString().charAt(0)),
					datePatterns,
					dateSeparators,
					new Locale((String)capsule.getFieldAt(UserRegionalSettingsCapsule.LANGUAGE_CODE), (String)capsule.getFieldAt(UserRegionalSettingsCapsule.REGION_CODE)),
					serverTZ, express);
		}
		catch (ParseException e)
		{
			throw e;
		}
	}


	/**
	 * SessionManager's short, medium and long formats are passed as they are, without
	 * refineDateFormatCode.
	 */
	public static java.util.Date parseDate (String dateString) throws ParseException, InvalidDateException
	{
		try
		{
			return parseDate(dateString,
					SessionManager.getShortDateFormatForUser(),
					SessionManager.getMediumDateFormatForUser(),
					SessionManager.getLongDateFormatForUser(),
					datePatterns,
					dateSeparators,
					SessionManager.getUserLocale(),
					SessionManager.tz);
		}
		catch (ParseException e)
		{
			throw e;
		}
	}

	public static java.util.Date parseDate(String dateString,
			String userShortDatePattern,
			String userMediumDatePattern,
			String userLongDatePattern,
			List datePatterns,
			List dateSeparators,
			Locale installationLocale,
			TimeZone serverTZ)
	throws ParseException, InvalidDateException
	{
		// Fixes express to false; the candidate list is built on every call either way, because
		// the target's list starts out null.
		return parseDate(dateString, userShortDatePattern, userMediumDatePattern, userLongDatePattern, datePatterns, dateSeparators, installationLocale, serverTZ, false);
	}




	/**
	 * Parses a date based on the given user formats, date patterns and separators.
	 * <p>
	 * If a date could not be parsed, a ParseException is thrown.  If the matching pattern has no year or
	 * month, the current year or month is assumed.
	 */
	public static java.util.Date parseDate(String dateString,
                                           String userShortDatePattern,
                                           String userMediumDatePattern,
                                           String userLongDatePattern,
                                           List datePatterns,
                                           List dateSeparators,
                                           Locale installationLocale,
                                           TimeZone serverTZ, boolean express)
	throws ParseException, InvalidDateException
	{
		// Null and empty input are rejected before any pattern is tried, and so is text starting
		// with '-', which a lenient formatter could otherwise read as a negative number.
		if (dateString == null || dateString.length() == 0 || dateString.startsWith("-"))
			throw new ParseException(ResourceUtil.getMessage("KNTA_Messages","DATE_PARSE_ERROR").getMessage(),0);

		DatePacket dp = null;

		java.util.Date returnDate = null;

		// The expanded date pattern list is built for each call from this caller's user formats,
		// so no list is shared between calls.
		List expDatePatterns = null;
		// The clone below is needed because patterns are inserted at the front; inserting into
		// datePatterns itself would make the shared list grow on every call.
		if (express || expDatePatterns == null) {
			// Now, build the date patterns with the user formats and date separators
			List patterns = (ArrayList)((ArrayList)datePatterns).clone();

			String s[] = null;
			s = getOtherGenericDatePattern(userMediumDatePattern, dateSeparators);
			// Iterating backwards while inserting at index 0 keeps the array's own order at the
			// front of the list.
			for (int i=s.length-1; i>=0; i--) {
				patterns.add(0,s[i]);
			}

			s = getOtherGenericDatePattern(userShortDatePattern, dateSeparators);
			for (int i=s.length-1; i>=0; i--) {
				patterns.add(0,s[i]);
			}


			// Because every insert goes to index 0, the final order is short generic, medium
			// generic, long, the short partials, the medium partials, then the base list; e.g.
			// short "MM/dd/yyyy" and medium "dd-MMM-yyyy" give "MM/dd/yyyy", "dd/MMM/yyyy", long,
			// "MM/dd", "dd/yyyy", "dd/MMM", "MMM/yyyy", then datePatterns.
			patterns.add(0,userLongDatePattern);

			patterns.add(0,getGenericDatePattern(userMediumDatePattern, dateSeparators));  // Medium pattern
			patterns.add(0,getGenericDatePattern(userShortDatePattern, dateSeparators));   // Short Date pattern

			// Each candidate is multiplied by the separators, so "MM/dd/yyyy" becomes
			// "MM/dd/yyyy", "MM-dd/yyyy" is not produced, but "MM-dd-yyyy" and "MM.dd.yyyy" are,
			// since every '/' is replaced at once.
			expDatePatterns = generateAllPossibleDatePatterns( patterns, dateSeparators);

		}


		// Both exceptions are swallowed here, so a pattern whose text fits but whose values are
		// out of range moves the search on to the next pattern; the loop stops at the first
		// non-null date.
		for (int i=0; i<expDatePatterns.size() && returnDate == null; i++){
			try {
				dp = matchInput(dateString,true,false,((String)expDatePatterns.get(i)),"",installationLocale,serverTZ);
				if (dp != null) {
					returnDate  = generateDate(true, false, null, dp.getDateString(), dp.getTimeString(), dp.getDatePattern(), dp.getTimePattern(), installationLocale, serverTZ);
				}
			} catch (InvalidDateException ide) {
			} catch (ParseException ex) {
			}
		}

		if (returnDate == null) {
			// then try the other date patterns
			for (int i=0; i<expOtherDatePatterns.size() && returnDate == null; i++){
				// In this fallback pass an InvalidDateException propagates and ends the whole
				// parse instead of trying the next pattern.
				try {
					dp = matchInput(dateString,true,false,((String)expOtherDatePatterns.get(i)),"",installationLocale,serverTZ);
					if (dp != null) {
						returnDate  = generateDate(true, false, null, dp.getDateString(), dp.getTimeString(), dp.getDatePattern(), dp.getTimePattern(), installationLocale, serverTZ);
					}
				} catch (InvalidDateException ide) {
					throw ide;
				} catch (ParseException ex) {
				}
			}
		}

		if (returnDate != null) {
			// keep only the first four digits of a longer year
			Calendar returnDateCal = Calendar.getInstance();
			// Calendar.getInstance uses the JVM default zone, not serverTZ; only the year field is
			// replaced, e.g. a year of 20245 becomes 2024.
			returnDateCal.setTime(returnDate);
			String year = String.valueOf(returnDateCal.get(Calendar.YEAR));
			if(year.length() > 4){
				year= year.substring(0,4);
				returnDateCal.set(Calendar.YEAR, Integer.parseInt(year));
				returnDate = returnDateCal.getTime();
			}
			return returnDate;
		}

		// Reached when neither pattern list produced a date.
		throw new ParseException(ResourceUtil.getMessage("KNTA_Messages","DATE_PARSE_ERROR").getMessage(),0);
	}



	/**
	 * Resolves the capsule and server time zone from the connection; defaultDate supplies the day,
	 * month and year.
	 */
	public static java.util.Date parseTime(String timeString, ServerConnectionImpl serverCon, java.util.Date defaultDate)
	throws ParseException, InvalidDateException
	{
		UserRegionalSettingsCapsule capsule = serverCon.getUserRegionalSettingsCapsule();
		try
		{
			return parseTime(timeString, capsule, serverCon.getServerTimeZone(), defaultDate);
		}
		catch (ParseException e)
		{
			throw e;
		}
	}




	/**
	 * The locale comes from the capsule's language and region codes; the shared validTimePatterns
	 * and timeSeparators are passed on.
	 */
	public static java.util.Date parseTime(String timeString, UserRegionalSettingsCapsule capsule, TimeZone serverTZ, java.util.Date defaultDate)
	throws ParseException,InvalidDateException
	{
		try
		{
			return parseTime(timeString,
					validTimePatterns,
					timeSeparators,
					new Locale((String)capsule.getFieldAt(UserRegionalSettingsCapsule.LANGUAGE_CODE), (String)capsule.getFieldAt(UserRegionalSettingsCapsule.REGION_CODE)),
                    serverTZ,
                    defaultDate);
				}
		catch (ParseException e)
		{
			throw e;
		}
	}




	/**
	 * Uses SessionManager's user locale and time zone.
	 */
	public static java.util.Date parseTime(String timeString, java.util.Date defaultDate)
	throws ParseException, InvalidDateException
	{
		try
		{
			return parseTime(timeString,
					validTimePatterns,
					timeSeparators,
					SessionManager.getUserLocale(),
			SessionManager.tz, defaultDate);
		}
		catch (ParseException e)
		{
			throw e;
		}
	}




	public static java.util.Date parseTime(String timeString, List timePatterns, List timeSeparators,
                                           Locale installationLocale, TimeZone serverTZ,
                                           java.util.Date defaultDate)
	throws ParseException, InvalidDateException
	{
		// Null or empty input fails at once; unlike parseDate, a leading '-' is not checked here.
		if (timeString == null || timeString.length() == 0)
			throw new ParseException(ResourceUtil.getMessage("KNTA_Messages","DATE_PARSE_ERROR").getMessage(),0);

		DatePacket dp = null;
		// Candidates come from the static expValidTimePatterns built in the static initializer, in
		// its order, ending with the empty pattern.
		for (int i=0;i < expValidTimePatterns.size(); i++){
			try {
				// showDate is false, so the whole input must be consumed by the time pattern; e.g.
				// "10:30 PM" has two tokens, fails the patterns with seconds or a zone, and first
				// fits "h:mm a".
				dp = matchInput(timeString,false,true,"",((String)expValidTimePatterns.get(i)),installationLocale,serverTZ);
				// return the first date parsed only if the matched pattern is a time pattern
				if(dp != null && !(dp.getTimePattern().equals("")) ) {
					// generateDate prefixes the day, month and year of defaultDate (or of now, if
					// null) so a full Date can be parsed.
					return generateDate(false, true, defaultDate, dp.getDateString(), dp.getTimeString(), dp.getDatePattern(), dp.getTimePattern(),installationLocale,serverTZ);
				}
			} catch (InvalidDateException ide) {
				// An out-of-range value in a matching time ends the search instead of trying later
				// patterns.
				throw ide;
			} catch (ParseException ex) {
			}
		}
		throw new ParseException(ResourceUtil.getMessage("KNTA_Messages","DATE_PARSE_ERROR").getMessage(),0);

	}


	/**
	 * Uses SessionManager's unrefined user formats, the shared pattern lists, express false and no
	 * preferred first pattern.
	 */
	public static java.util.Date parseDateTime (String dateTimeString) throws ParseException, InvalidDateException
	{
		try
		{
			return parseDateTime(dateTimeString,
					SessionManager.getShortDateFormatForUser(),
					SessionManager.getMediumDateFormatForUser(),
					SessionManager.getLongDateFormatForUser() ,
					datePatterns,
					validTimePatterns,
					dateSeparators,
			timeSeparators,
			SessionManager.getUserLocale(),
			SessionManager.tz,
			false, null);
		}
		catch (ParseException e)
		{
			throw e;
		}
	}



	/**
	 * Parses a date and time using the short, medium and long date formats of the user's regional settings.
	 * Short is the smallest format, like '7/31/2002' or '31-07-2002', etc.  Longs have more information, like
	 * 'Monday, July 22, 2002'
	 */

	public static java.util.Date parseDateTime (String dateTimeString, UserRegionalSettingsCapsule capsule, TimeZone serverTZ)
	throws ParseException, InvalidDateException
	{
        // Delegates with express false.
        return parseDateTime(dateTimeString, capsule, serverTZ, false);
    }


	/**
	 * Parses a date and time using the short, medium and long date formats of the user's regional settings.
	 * Short is the smallest format, like '7/31/2002' or '31-07-2002', etc.  Longs have more information, like
	 * 'Monday, July 22, 2002'
     * This allows it to try to parse with express patterns.
	 */

	public static java.util.Date parseDateTime (String dateTimeString, UserRegionalSettingsCapsule capsule, TimeZone serverTZ, boolean express)
	throws ParseException, InvalidDateException
	{
        // Delegates with no preferred first pattern.
        return parseDateTime(dateTimeString, capsule, serverTZ, express, null);
    }

    /**
     * Refines the capsule's three date codes with its date separator and builds the locale from
     * its language and region codes before calling the full overload.
     */
    public static java.util.Date parseDateTime (String dateTimeString, UserRegionalSettingsCapsule capsule, TimeZone serverTZ, boolean express, String firstDatePattern)
        throws ParseException, InvalidDateException
    {

		return parseDateTime(dateTimeString,
			DateFormatter.refineDateFormatCode(((CodeString)capsule.getFieldAt(UserRegionalSettingsCapsule.SHORT_DATE_FORMAT_CODE)).getCodeAsString(),((CodeString)capsule.getFieldAt(UserRegionalSettingsCapsule.DATE_SEPARATOR_CODE)).getCodeAsString().charAt(0)),
			DateFormatter.refineDateFormatCode(((CodeString)capsule.getFieldAt(UserRegionalSettingsCapsule.MEDIUM_DATE_FORMAT_CODE)).getCodeAsString(),((CodeString)capsule.getFieldAt(UserRegionalSettingsCapsule.DATE_SEPARATOR_CODE)).getCodeAsString().charAt(0)),
			DateFormatter.refineDateFormatCode(((CodeString)capsule.getFieldAt(UserRegionalSettingsCapsule.LONG_DATE_FORMAT_CODE)).getCodeAsString(),((CodeString)capsule.getFieldAt(UserRegionalSettingsCapsule.DATE_SEPARATOR_CODE)).getCodeAsString().charAt(0)),
			datePatterns,
			validTimePatterns,
			dateSeparators,
			timeSeparators,
			new Locale((String)capsule.getFieldAt(UserRegionalSettingsCapsule.LANGUAGE_CODE), (String)capsule.getFieldAt(UserRegionalSettingsCapsule.REGION_CODE)),
                        serverTZ, express, firstDatePattern);
	}


    // Uses the session instead of a capsule to get the user's regional settings.
    public static java.util.Date parseDateTime (HttpSession session, String dateTimeString) throws ParseException,
            InvalidDateException {
        // Tries a full date-time parse with express set first; only a ParseException triggers the
        // time-only retry against today, and an InvalidDateException from either attempt
        // propagates.
        java.util.Date d = null;
        UserRegionalSettingsCapsule usrc = SessionData.getUserRegionalSettingsCapsule(session);
        TimeZone tz = SessionData.getTimeZone(session);

        try {
            d = parseDateTime(dateTimeString, usrc, tz, true);
            return d;
        } catch (ParseException pe) {
            // The user may have entered just the time.
            try {
                // A time-only entry is anchored to the current date.
                d = parseTime(dateTimeString, usrc, tz, new java.util.Date());
                return d;
            } catch (ParseException pe1) {
                throw new ParseException(ResourceUtil.getMessage("KNTA_Messages", "DATE_PARSE_ERROR").getMessage(), 0);
            }
        }
    }

	/**
	 * Resolves the capsule and server time zone from the connection; express stays false.
	 */
	public static java.util.Date parseDateTime (String dateTimeString, ServerConnectionImpl serverCon)
	throws ParseException, InvalidDateException
	{
		UserRegionalSettingsCapsule capsule = serverCon.getUserRegionalSettingsCapsule();
		try
		{
			return parseDateTime(dateTimeString, capsule, serverCon.getServerTimeZone());
		}
		catch (ParseException e)
		{
			throw e;
		}
	}




	/**
	 * Builds the same candidate order as parseDate, with an optional firstDatePattern in front,
	 * then tries every date pattern with every time pattern.
	 */
	public static java.util.Date parseDateTime (String dateTimeString,
			String userShortDatePattern,
			String userMediumDatePattern,
			String userLongDatePattern,
			List datePatterns,
			List timePatterns,
			List dateSeparators,
			List timeSeparators,
                                                Locale installationLocale,
                                                TimeZone serverTZ,
                                                boolean express,
                                                String firstDatePattern)
	throws ParseException, InvalidDateException
	{
		// Null or empty input fails before any candidate is built.
		if (dateTimeString == null || dateTimeString.length() == 0)
			throw new ParseException(ResourceUtil.getMessage("KNTA_Messages","DATE_PARSE_ERROR").getMessage(),0);

		DatePacket dp = null;
		// As in parseDate, the list is built for each call from this caller's user formats, so
		// firstDatePattern always takes effect.
		List expDatePatterns = null;
		if (express || expDatePatterns == null) {
			// Now, build the date patterns with the user formats and date separators
			List patterns = (ArrayList)((ArrayList)datePatterns).clone();
			String s[] = null;

			s = getOtherGenericDatePattern(userMediumDatePattern, dateSeparators);
			for (int i=s.length-1; i>=0; i--) {
				patterns.add(0,s[i]);
			}

			s = getOtherGenericDatePattern(userShortDatePattern, dateSeparators);
			for (int i=s.length-1; i>=0; i--) {
				patterns.add(0,s[i]);
			}

			patterns.add(0,userLongDatePattern);

			patterns.add(0,getGenericDatePattern(userMediumDatePattern, dateSeparators));  // Medium pattern
			patterns.add(0,getGenericDatePattern(userShortDatePattern, dateSeparators));   // Short Date pattern

			// is a first date pattern specified??
			if (firstDatePattern != null && !firstDatePattern.equals("")) {
			    // The preferred pattern is made generic with '/' and placed ahead of the short
			    // pattern, so it is the first date pattern tried with every time pattern.
			    patterns.add(0,getGenericDatePattern(firstDatePattern, dateSeparators));
		    }


			// Each candidate gets one variant per date separator, exactly as in parseDate.
			expDatePatterns = generateAllPossibleDatePatterns(patterns, dateSeparators);

		}

		// general format.  No hints
		for (int i=0; i<expDatePatterns.size(); i++){
			// Time patterns vary fastest, so a date pattern is tried with every time pattern,
			// ending with the empty one, before the next date pattern; up to 19 attempts per date
			// candidate.
			for (int j=0; j<expValidTimePatterns.size(); j++){
				try {
					dp = matchInput(dateTimeString,true,true,(String)expDatePatterns.get(i),(String)expValidTimePatterns.get(j),installationLocale,serverTZ);
					if(dp != null) {
						// The first combination that matches and yields a valid date is returned;
						// invalid dates are swallowed in both loops here, unlike parseDate's
						// fallback loop.
						return generateDate(true, true, null, dp.getDateString(), dp.getTimeString(), dp.getDatePattern(), dp.getTimePattern(),installationLocale,serverTZ);
					}
				} catch (InvalidDateException ide) {
				} catch (ParseException ex) {
				}
			}
		}

		// then try the other date patterns
		for (int i=0; i<expOtherDatePatterns.size(); i++){
			// The fallback date patterns are combined with every time pattern in the same nested
			// order.
			for (int j=0; j<expValidTimePatterns.size(); j++){
				try {
					dp = matchInput(dateTimeString,true,true,(String)expOtherDatePatterns.get(i),(String)expValidTimePatterns.get(j),installationLocale,serverTZ);
					if(dp != null) {
						return generateDate(true, true, null, dp.getDateString(), dp.getTimeString(), dp.getDatePattern(), dp.getTimePattern(),installationLocale,serverTZ);
					}
				} catch (InvalidDateException ide) {
				} catch (ParseException ex) {
				}
			}
		}

		// ...giving up
		throw new ParseException(ResourceUtil.getMessage("KNTA_Messages","DATE_PARSE_ERROR").getMessage(),0);
	}



	/**
	 * Reads capsule and time zone from the page's session; express stays false.
	 */
	public static java.util.Date parseDateTime (PageContext pageContext, String dateTimeString) throws ParseException, InvalidDateException {
		UserRegionalSettingsCapsule usrc = SessionData.getUserRegionalSettingsCapsule(pageContext.getSession());
		TimeZone tz = SessionData.getTimeZone(pageContext.getSession());
		return parseDateTime (dateTimeString, usrc, tz);
	}

	/**
	 * Match the input date/time strings to the given date and time patterns
	 */
	protected static DatePacket matchInput(
			 String dateTimeString,
			 boolean showDate,
			 boolean showTime,
			 String datePattern,
			 String timePattern,
                                           Locale installationLocale, TimeZone serverTZ) {

		// With neither part requested there is nothing to match.
		if (!showTime && !showDate) return null;


		// The combined pattern is trimmed so an empty date or time side adds no space; the
		// borrowed handle goes back to the pool in the finally block on every path.
		SDFHandle smp = getDateFormat((new StringBuffer()).append(datePattern).append(" ").append(timePattern).toString().trim(),installationLocale);
		// Lenient parsing only gates a rough fit here; exactness is enforced by the token count
		// and checkValidDateTime.
		smp.sdf.setLenient(true);
		String timeString = "";
		String dateString = "";
		try {

			// The result is discarded: DateFormat.parse(String) throws ParseException when nothing
			// at the start matches but ignores trailing text, so this only rejects input whose
			// beginning does not fit.
			smp.sdf.parse(dateTimeString);
            String matchedDatePattern =  datePattern;
            // Copies are kept because the date pattern may get year or month fields appended
            // below.
            String matchedTimePattern = timePattern;
			// check for the correct number of tokens
			if (!correctTokenCount(dateTimeString, matchedDatePattern, matchedTimePattern))
				return null;

			// from the input strings, return the time and date strings

			if (showTime && !showDate) {
				// For time only, the whole input is the time and must be fully consumed by the
				// time pattern.
				timeString = dateTimeString;
                                if (!checkValidDateTime(timeString, matchedTimePattern, installationLocale)) return null;

			}
			else if (showTime) {
				// extracts the time string from the dateTimeString
				timeString = extractTimeString(dateTimeString, matchedTimePattern,installationLocale);

								// is the format invalid ?
								if (timeString == null) {
										// extractTimeString returns null when some trailing text
										// partly parsed as time but none fully did, which rejects
										// this pattern pair.
										return null;
								}


				// An empty time string means the input is all date; a medium-style time formatted
				// from a fixed Date(1,1,1) in serverTZ stands in for the time text passed to
				// generateDate.
				if (timeString == null  || timeString.length() == 0) {
					dateString = dateTimeString;
                    DateFormat df= DateFormat.getTimeInstance(DateFormat.MEDIUM,installationLocale);
                    df.setTimeZone(serverTZ);
                    timeString = df.format(new Date(1, 1, 1));
				}
				else {
					// The date part is everything before the last occurrence of the time text,
					// trimmed; e.g. "Mar 20 10:30" with "H:mm" leaves "Mar 20".
					dateString = dateTimeString.substring(0, dateTimeString.lastIndexOf(timeString)).trim();
				}
                // The date part must be consumed completely by the date pattern, or this pair is
                // rejected.
                if (!checkValidDateTime(dateString, matchedDatePattern, installationLocale)) return null;
			}
			else {
				dateString = dateTimeString;
                if (!checkValidDateTime(dateString, matchedDatePattern, installationLocale)) return null;
			}

			// fill in the current year and month when the pattern has none
			if ( showDate ) {
				// today's fields come from deprecated Date getters, so they are read in the JVM
				// default zone; e.g. pattern "d" with input "20" becomes "d yyyy M" with "20
				// <year> <month>".
				java.util.Date today = new java.util.Date();
				if (matchedDatePattern.indexOf("yy") < 0) {
					// Any "yy" in the pattern counts as a year, so both "yy" and "yyyy" skip this
					// step.
					matchedDatePattern = (new StringBuffer()).append(matchedDatePattern).append(" yyyy").toString();
					Integer year = new Integer(today.getYear() + 1900);
					dateString = (new StringBuffer()).append(dateString).append(" ").append(year.toString()).toString();
				}
				// Any 'M' counts as a month, including "MMM" and "MMMM".
				if (matchedDatePattern.indexOf("M") < 0) {
					matchedDatePattern = (new StringBuffer()).append(matchedDatePattern).append(" M").toString();
					Integer intMonth = new Integer(today.getMonth() + 1);
					dateString = (new StringBuffer()).append(dateString).append(" ").append(intMonth.toString()).toString();
				}
			}

			// Just validate that the hour is numeric.
			if (matchedTimePattern.equals("HH")) {
				// Only for "HH" is the time text converted to a number; a NumberFormatException is
				// mapped to null below.
				Integer temp = new Integer(timeString);
			}

			DatePacket dp = new DatePacket(dateString,timeString,matchedDatePattern,matchedTimePattern);
			return dp;
		} catch (ParseException pe) {
			// Each of these failures means this pattern pair does not match, so it yields null and
			// the caller moves on.
			return null;
		} catch (NumberFormatException nfe) {
			return null;
		} catch (StringIndexOutOfBoundsException sob) {
			return null;
		} finally {
			// Runs on every return path, including the early null returns.
			releaseDateFormat(smp);
		}

	}

    /**
     * Parses with a ParsePosition so no exception is thrown; valid only when something was read
     * and the index reached the end, e.g. "20 Mar x" against "d MMM" stops before "x" and fails.
     */
    private static boolean checkValidDateTime(String inputString, String pattern, Locale installationLocale) {
	    SDFHandle smp = getDateFormat(pattern, installationLocale);
	    ParsePosition pos = new ParsePosition(0);
	    smp.sdf.parse(inputString, pos);
	    releaseDateFormat(smp);
	    if  (pos.getIndex() == 0 || pos.getIndex() != inputString.length()) return false;
	    else return true;
    }


	/**
	 * Check to see if the number of tokens is correct
	 */
	private static boolean correctTokenCount(String dateString, String datePattern, String timePattern) {

		// Tokens are split on single spaces only, so "10:30" is one token whatever its separator.
		StringTokenizer st = new StringTokenizer(dateString," ",false);
		StringTokenizer dt = new StringTokenizer(datePattern," ",false);
		StringTokenizer tt = new StringTokenizer(timePattern, " ",false);

		// An empty pattern is skipped; e.g. "Mar 20 10:30" has 3 tokens, minus 2 for "MMM d" and 1
		// for "H:mm" gives 0, while "Mar 20" against the same pair gives -1 and fails.
		int count = st.countTokens();
		if (datePattern.length() > 0) {
			count -= dt.countTokens();
		}
		if (timePattern.length() > 0) {
			count -= tt.countTokens();
		}
		// Both extra and missing tokens make the count non-zero and reject the match.
		if(count == 0) return true;
		return false;
	}


	/**
	 * Generate the date and update the timezone and other things
	 */
	private static java.util.Date generateDate(boolean showDate, boolean showTime,
					java.util.Date defaultDate,
					String dateString,
					String timeString,
					String datePattern,
                                               String timePattern, Locale installationLocale, TimeZone serverTZ)
	throws ParseException, InvalidDateException
	{

		java.util.Date date = null;
		SDFHandle sdf = null;

		// using the original date pattern, adjust the input date string to include
		// the century, if it isn't there already
		StringTokenizer patternTokenizer = new StringTokenizer(datePattern,dateSeparatorChars);
		// Pattern and input are walked token by token and rebuilt joined by spaces, so "dd/MM/yy"
		// with "05/12/20" becomes " dd MM yy" with " 05 12 20" and separators no longer matter.
		StringTokenizer inputTokenizer = new StringTokenizer(dateString,dateSeparatorChars);
		datePattern = "";
		dateString = "";
		String patternToken = null;
		String inputToken = null;
		boolean yearNeedsToBeAdjusted = false;

		// When the input runs out first, nextToken throws and the pattern token just read is
		// dropped; extra input tokens are never read.
		while (showDate && patternTokenizer.hasMoreTokens()) {
			try {
				patternToken = patternTokenizer.nextToken();
				// The if below adds a pair only when both tokens exist.
				inputToken = inputTokenizer.nextToken();
				if (patternToken != null && inputToken != null) {
					// A one- or two-digit year under "yyyy" is parsed as "yy" and flagged for the
					// century step further down.
					if (patternToken.equals("yyyy")) {
						if (inputToken.length() <= 2) {
							patternToken = "yy";
							yearNeedsToBeAdjusted = true;
						}
					} else if (patternToken.equals("yy")) {
						// A year longer than two digits under "yy" is parsed as "yyyy" with no
						// adjustment, e.g. "2020".
						if (inputToken.length() > 2) {
							patternToken = "yyyy";
                        }else yearNeedsToBeAdjusted = true;
					}
                    // A single digit is padded to two, e.g. "5" to "05", because SimpleDateFormat
                    // applies its two-digit century rule to "yy" only when exactly two digits are
                    // read.
                    if ( (patternToken.equals("yyyy") || patternToken.equals("yy")) && inputToken.length() == 1) {
                        inputToken = "0".concat(inputToken);
                    }
                    // Non-year tokens pass through unchanged and keep their original pattern
                    // letters.
                    datePattern = (new StringBuffer()).append(datePattern).append(" ").append(patternToken).toString();
					dateString = (new StringBuffer()).append(dateString).append(" ").append(inputToken).toString();
				}
			} catch (NoSuchElementException e) {}
		}



		// add in the right time pattern
		String pattern = ((new StringBuffer()).append(datePattern).append(" ").append(timePattern)).toString().trim();

		// add in the right inputString
		String dateTime = ((new StringBuffer()).append(dateString).append(" ").append(timeString)).toString().trim();


		// A ParseException inside this block becomes an InvalidDateException below, so callers can
		// tell a bad value from a non-matching pattern.
		try {
			// For time only, a "dd-MM-yyyy " prefix and the default date's day, month and year are
			// added so the strict parse gets a full date.
			if (showTime && !showDate) {
				if (defaultDate == null) {
					defaultDate = new java.util.Date();
				}
				pattern = (new StringBuffer()).append("dd-MM-yyyy ").append(pattern).toString();
				int day = defaultDate.getDate();
				int month = 1 + defaultDate.getMonth();
				int year = 1900 + defaultDate.getYear();
				// The month from getMonth is zero-based, hence the +1, and getYear counts from
				// 1900.
				dateTime = (new StringBuffer()).append(day).append("-").append(month).append("-").append(year).append(" ").append(dateTime).toString();
			}

			// Our decision making part is done.  We can finally make a date now.
			sdf = getDateFormat(pattern,installationLocale);
			// Strict parsing rejects values like month 13 or a day past the month's end, which the
			// lenient match in matchInput let through.
			sdf.sdf.setLenient(false);
			sdf.sdf.setTimeZone(serverTZ);
			date = sdf.sdf.parse(dateTime);

			// two-digit years up to 50 are moved into the next century
			if (yearNeedsToBeAdjusted) {
				// getYear counts from 1900, so 0 to 99 are years 1900 to 1999 after
				// SimpleDateFormat's own century choice.
				int year = date.getYear();
				// A year of 1950 or before moves forward a century, e.g. getYear 30 becomes 130,
				// i.e. 2030; from 1951 the year stays as it was.
				if (year < 100 && year >= 0) {
					if (year <= 50) {
						date.setYear(year + 100);
					} else {
						date.setYear(year);
					}
				}
			}

		}
		catch (ParseException e) {
			// The message text comes from ResourceUtil.getMessage for the given bundle and key.
			throw new InvalidDateException(ResourceUtil.getMessage("KNTA_Messages","INVALID_DATE").toString());
		}
		finally{
			// sdf is still null when the failure came before the formatter was borrowed;
			// releaseDateFormat ignores null.
			releaseDateFormat(sdf);
		}

		return date;

	}





	/**
	 * Take out the time string from the input String
	 */

	private static String extractTimeString(String dateTimeString, String timePattern, Locale installationLocale) {
        // Set when some trailing text parsed only partially; it decides between null and "" at the
        // end.
        boolean parseWithExtraChars = false;

		// An empty pattern means no time part, reported as "" so matchInput treats the whole input
		// as a date.
		if (timePattern == null || timePattern.equals("")) return "";

		// One borrowed formatter is reused for every suffix tried and released on both return
		// paths.
		SDFHandle smp = getDateFormat(timePattern,installationLocale);


        // Splits on spaces; null tokens from CLStringTokenizer are skipped.
        CLStringTokenizer st = new CLStringTokenizer(dateTimeString," ");

        List tokenStack = new ArrayList(1);
        while ( st.hasMoreTokens() ) {
            Object oTemp = st.nextToken();
            if ( oTemp != null )
                tokenStack.add((String)oTemp);
		}

        // now iterate through the string that may contain the time from the end of the list
        // instead of truncating the end.  Can only get substrings from the end.
        String timeString = null;
        // The candidate grows one token at a time from the end: for "Mar 20 10:30 PM" with "h:mm
        // a", "PM" reads nothing, then "10:30 PM" is consumed fully and returned.
        for ( int i=tokenStack.size()-1; i >= 0; i-- ) {
            if ( timeString == null )
                timeString = (String)tokenStack.get(i);
            else
                timeString = (new StringBuffer()).append((String)tokenStack.get(i)).append(" ").append(timeString).toString();
            ParsePosition pos = new ParsePosition(0);
            // A ParsePosition parse never throws; its index shows how far the text was read.
            smp.sdf.parse(timeString, pos);

            // Full consumption returns at once; a partial read only sets the flag, and longer
            // suffixes are still tried.
            if  (pos.getIndex() != 0) {
                if (pos.getIndex() == timeString.length()) {
                    releaseDateFormat(smp);
                    return timeString;
                } else {
                    // Remembers that some text began like a time, so an overall failure returns
                    // null instead of "".
                    parseWithExtraChars = true;
                }
            }
        }

        releaseDateFormat(smp);
        // we could not find accurate time.  Return "" or null depending on whether or not
        // invalid "date" parts were found because they will be ignored.
        if ( parseWithExtraChars ) {
            // null makes matchInput reject the pair, while "" lets it treat the whole input as the
            // date part.
            return null;
        } else {
            return "";
        }

	}




	// *****************************
	// Utility methods
	// *****************************


	/**
	 * Given a List of datePattens, generate all possible date patterns including separators
	 */
	public static List generateAllPossibleDatePatterns(List datePatterns, List dateSeparators) {
		// Produces patterns times separators entries, pattern-major; only '/' is replaced and only
		// with each separator's first character, so "dd/MM/yyyy" with "/", "-", "." gives three
		// variants.
		String pattern = null;
		List v = new ArrayList();
		for (int i=0; i<datePatterns.size(); i++) {
			for (int j=0; j<dateSeparators.size(); j++) {
				pattern = (String)datePatterns.get(i);
				// Replace '/' with the date separator
				pattern = pattern.replace('/',((String)dateSeparators.get(j)).charAt(0));
				v.add(pattern);
			}
		}
		return v;
	}

	/**
	 * Given a List of timePatterns, generate all possible time patterns including separators
	 */
	public static List generateAllPossibleTimePatterns(List timePatterns, List timeSeparators) {
		// Same as the date version with ':' as the placeholder; e.g. "H:mm" with ":" and "." gives
		// "H:mm" and "H.mm".
		String pattern = null;
		List v = new ArrayList();
		for (int i=0; i<timePatterns.size(); i++) {
			for (int j=0; j<timeSeparators.size(); j++) {
				pattern = (String)timePatterns.get(i);
				// Replace ':' with the time separator
				pattern = pattern.replace(':',((String)timeSeparators.get(j)).charAt(0));
				v.add(pattern);
			}
		}
		return v;
	}

	/**
	 * Returns the live shared list, not a copy, so changes made through it affect every later time
	 * parse.
	 */
	public static List getValidTimePatterns() {
		return validTimePatterns;
	}



	/**
	 * Turns a pattern code into display text: the two time format constants map to their resource
	 * texts, any other code has month tokens and underscores rewritten.
	 */
	private static String getMeaning(String code)
	{
		String meaning = code;
		if (code.equals(STANDARD_TIME_FORMAT))
			return ResourceUtil.getValue("KNTA_Resources", "STANDARDTIMEFORMATCODE.TXT");
		else if (code.equals(MILITARY_TIME_FORMAT))
			return ResourceUtil.getValue("KNTA_Resources", "MILITARYTIMEFORMATCODE.TXT");
		else
		{

			// Replacement runs longest token first, so "MMMM" is handled before "MMM" and "MM" can
			// match inside it.
			meaning = StringUtils.replaceString(meaning, "MMMM", ResourceUtil.getValue("KNTA_Resources", "MONTH.TXT"));
			meaning = StringUtils.replaceString(meaning, "MMM", ResourceUtil.getValue("KNTA_Resources", "MON.TXT"));
			meaning = StringUtils.replaceString(meaning, "MM", "mm");
			// Underscores in stored codes stand for spaces.
			meaning = meaning.replace('_',' ');
		}
		return meaning;
	}



	/**
	 * Takes the JDK's SHORT date pattern for the locale; if it is not a known base pattern, '-'
	 * and '.' become '/', e.g. "dd.MM.yy" becomes "dd/MM/yy", so it matches the '/' form that
	 * refineDateFormatCode expects.
	 */
	public static CodeString getDefaultShortDateFormat(Locale locale)
	{
		SimpleDateFormat smp = (SimpleDateFormat)DateFormat.getDateInstance(DateFormat.SHORT, locale);
		String code = smp.toPattern();
		if(!datePatterns.contains(code))
		{
			code = code.replace('-','/');
			code = code.replace('.','/');
			code = code.replace('_',' ');
		}
		String meaning = getMeaning(code);
		return new CodeString(meaning, code);
	}


	/**
	 * Same conversion as the short format, using the JDK's MEDIUM pattern.
	 */
	public static CodeString getDefaultMediumDateFormat(Locale locale)
	{
		SimpleDateFormat smp = (SimpleDateFormat)DateFormat.getDateInstance(DateFormat.MEDIUM, locale);
		String code = smp.toPattern();

		if(!datePatterns.contains(code))
		{
			code = code.replace('-','/');
			code = code.replace('.','/');
			code = code.replace('_',' ');
		}

		String meaning = getMeaning(code);
		return new CodeString(meaning, code);
	}



	/**
	 * Long patterns keep their separators; only '_' becomes a space when the pattern is not a
	 * known base pattern.
	 */
	public static CodeString getDefaultLongDateFormat(Locale locale)	{

		SimpleDateFormat smp = (SimpleDateFormat)DateFormat.getDateInstance(DateFormat.LONG, locale);
		String code = smp.toPattern();
		if(!datePatterns.contains(code))	{
			code = code.replace('_',' ');
		}
		String meaning = getMeaning(code);
		return new CodeString(meaning, code);
	}




	/**
	 * Checks '/', then '-', then '.' in the locale's SHORT pattern; the first one present wins and
	 * '/' is the fallback.
	 */
	public static CodeString getDefaultDateSeparator(Locale locale)	{


		SimpleDateFormat smp = (SimpleDateFormat)DateFormat.getDateInstance(DateFormat.SHORT, locale);
		String pattern = smp.toPattern();

		if (pattern.indexOf("/") >= 0) return new CodeString("/", "/");
		if (pattern.indexOf("-") >= 0) return new CodeString("-", "-");
        if (pattern.indexOf(".") >= 0) return new CodeString(".", ".");

		// by default, return "/" as date separator
		return new CodeString("/", "/");
	}

	/**
	 * A LONG time pattern with 'H' counts as 24-hour; any other becomes the 12-hour standard
	 * format.
	 */
	public static CodeString getDefaultTimeFormat(Locale loc) {

		SimpleDateFormat smp = (SimpleDateFormat)DateFormat.getTimeInstance(DateFormat.LONG,loc);
        String pattern = smp.toPattern();

		if ((pattern.indexOf("H")) >= 0)
			return new CodeString(getMeaning(MILITARY_TIME_FORMAT), MILITARY_TIME_FORMAT);
		else
			return new CodeString(getMeaning(STANDARD_TIME_FORMAT), STANDARD_TIME_FORMAT);
	}



	/**
	 * Always returns the fixed "AM" code with its resource meaning, whatever the locale.
	 */
	public static CodeString getDefaultAmSymbol(Locale locale) {
		return new CodeString(ResourceUtil.getValue("KNTA_Resources", "AM.TXT"), "AM");

	}



	public static CodeString getDefaultPmSymbol(Locale locale) {
		return new CodeString(ResourceUtil.getValue("KNTA_Resources", "PM.TXT"), "PM");

	}



	/**
	 * ':' wins over '.', with ':' as the fallback.
	 */
	public static CodeString getDefaultTimeSeparator(Locale locale) {

		SimpleDateFormat smp = (SimpleDateFormat)DateFormat.getTimeInstance(DateFormat.SHORT, locale);
		String pattern = smp.toPattern();

		if ((pattern.indexOf(":")) >= 0)
			return new CodeString(":",":");
		if ((pattern.indexOf(".")) >= 0)
			return new CodeString(".",".");

		// by default, all else fails
		return new CodeString(":",":");
	}



	/**
	 * @return Default short date format for instanceLocale if it is one of the known date patterns with any
	 * separator, otherwise the default short date format for installationLocale.
	 */

	public static CodeString getDefaultShortDateFormat(Locale instanceLocale, Locale installationLocale) {

		// Accepts the instance locale's SHORT pattern only if it equals some base pattern under
		// some separator; e.g. with "dd/MM/yyyy" known, "dd.MM.yyyy" is accepted and stored as
		// "dd/MM/yyyy".
		SimpleDateFormat smp = (SimpleDateFormat)DateFormat.getDateInstance(DateFormat.SHORT, instanceLocale);
		String pattern = smp.toPattern();
		List allPatterns = generateAllPossibleDatePatterns(datePatterns, dateSeparators);
		if (allPatterns.contains(pattern)) {  // Unless pattern is in original list of date patterns, generate a generic date pattern
			String newPattern = pattern;
			// A pattern already in the base list is kept exactly, separators included.
			if (!datePatterns.contains(newPattern))
				newPattern = getGenericDatePattern(pattern, dateSeparators);
			String meaning = getMeaning(newPattern);
			return new CodeString(meaning, newPattern);
		} else {
			return getDefaultShortDateFormat(installationLocale);
		}

	}


	/**
	 * @return Default medium date format for instanceLocale if it is one of the known date patterns with any
	 * separator, otherwise the default medium date format for installationLocale.
	 */

	public static CodeString getDefaultMediumDateFormat(Locale instanceLocale, Locale installationLocale) {

		// Same acceptance test as the short variant, with the JDK's MEDIUM pattern; otherwise the
		// installation locale's default is used.
		SimpleDateFormat smp = (SimpleDateFormat)DateFormat.getDateInstance(DateFormat.MEDIUM, instanceLocale);
		String pattern = smp.toPattern();  // Unless pattern is in original list of date patterns, generate a generic date pattern
		List allPatterns = generateAllPossibleDatePatterns(datePatterns, dateSeparators);
		if (allPatterns.contains(pattern)) {
			String newPattern = pattern;
			if (!datePatterns.contains(newPattern))
				newPattern = getGenericDatePattern(pattern, dateSeparators);
			String meaning = getMeaning(newPattern);
			return new CodeString(meaning, newPattern);
		} else {
			return getDefaultMediumDateFormat(installationLocale);
		}

	}







	public static CodeString getDefaultLongDateFormat(Locale instanceLocale, Locale installationLocale) {

		SimpleDateFormat smp = (SimpleDateFormat)DateFormat.getDateInstance(DateFormat.LONG, instanceLocale);
		String pattern = smp.toPattern();
		// Long patterns must match a base pattern exactly; there is no separator expansion here.
		if (datePatterns.contains(pattern)) {
			String meaning = getMeaning(pattern);
			return new CodeString(meaning, pattern);
		} else
			return getDefaultLongDateFormat(installationLocale);
	}


	/**
	 * These getters return the shared lists themselves, filled once in the static initializer.
	 */
	public static List getDateSeparatorValidations() {
		return dateSeparatorValidations;
	}

	public static List getTimeFormatValidations() {
		return timeFormatValidations;
	}

	public static List getTimeSeparatorValidations() {
		return timeSeparatorValidations;
	}

	public static List getAmSymbolValidations() {
		return amSymbolValidations;
	}

	public static List getPmSymbolValidations() {
		return pmSymbolValidations;
	}

	public static List getDatePatterns() {
		return datePatterns;
	}

	public static List getOtherDatePatterns() {
		return otherDatePatterns;
	}


	/**
	 * '/' is the stored placeholder for the user's separator and '_' for a space, e.g.
	 * "MM/dd/yyyy" with '-' gives "MM-dd-yyyy".
	 */
	public static String refineDateFormatCode(String code, char separator) {
		String str = code;
		str = str.replace('/',separator);
		str = str.replace('_', ' ');
		return str;
	}



	/**
	 * Swaps ':' for the user's separator and '_' for a space, then puts ':' back from "GMT+" or
	 * "GMT-" onward; e.g. "HH:mm_GMT+hh:mm" with '.' becomes "HH.mm GMT+hh:mm".
	 */
	public static String refineTimeFormatCode(String code, char separator) {
		String str = code;
		str = str.replace(':',separator);
		str = str.replace('_', ' ');

		// Make sure GMT+ is always in format: text:/GMT+hh:mm (no seconds allowed)
		int index = str.indexOf("GMT+");
		// GMT- is searched only when no GMT+ is present, so just one marker is handled.
		if (index < 0)		index = str.indexOf("GMT-");

		if (index >= 0) {
			String firstStr = str.substring(0,index);
			String secondStr = str.substring(index);
			// The whole tail from the marker is affected, including any fields after the offset.
			if (secondStr != null && !secondStr.equals("")) secondStr = secondStr.replace(separator, ':');
			str = (new StringBuffer()).append(firstStr).append(secondStr).toString();
		}

		return str;
	}





	/**
	 * A new formatter on each call, not pooled, using the JVM default zone and locale.
	 */
	public static String getDBTimeFormat(Date date) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return sdf.format(date);
	}


	/**
	 * A new, unpooled instance each call, so the caller owns it and may change its zone or
	 * leniency freely.
	 */
	public static DateFormat createStandardDateFormatter() {

	    return new SimpleDateFormat(STANDARD_DATE_TIME_FORMAT);
	}

	/**
	 * Replaces every separator in the pattern with '/'.
	 */
	protected static String getGenericDatePattern(String sourcePattern, List separators) {
	    // Every separator's first character becomes '/', including inside literal text:
	    // "dd.MM.yyyy" gives "dd/MM/yyyy", and "d. MMMM" gives "d/ MMMM".
	    String newPattern = sourcePattern;
	    for (int i=0; i < separators.size(); i++) {
            newPattern = newPattern.replace(((String)separators.get(i)).charAt(0), '/');
	    }
	    return newPattern;
	}

	/**
	 * Get something like dd/MM/yy, assuming dd/MM, MM/yy also require to be tried out.
	 * Returns an array that can be used.
	 */
	protected static String[] getOtherGenericDatePattern(String sourcePattern, List separators) {
	    // After normalizing to '/', the pattern is split into its parts, e.g. "dd/MM/yyyy" into
	    // dd, MM, yyyy.
	    sourcePattern = getGenericDatePattern(sourcePattern, separators);
	    StringTokenizer dateSt = new StringTokenizer(sourcePattern, "/");
	    String[] elements = new String[dateSt.countTokens()];
	    int counter = 0;
	    while(dateSt.hasMoreTokens()) {
	        elements[counter++] = dateSt.nextToken();
	    }
	    // With at least three parts, returns the first-second and second-third pairs: "dd/MM/yyyy"
	    // gives "dd/MM" and "MM/yyyy"; any fourth part is ignored.
	    if (elements.length >= 3 ) {
	        String[] retVal = new String[2];
	        retVal[0] = (new StringBuffer()).append(elements[0]).append("/").append(elements[1]).toString();
	        retVal[1] = (new StringBuffer()).append(elements[1]).append("/").append(elements[2]).toString();
	        return retVal;
	    }
	    // Fewer than three parts yields an empty array, so callers add nothing.
	    return new String[0];
	}

	/**
	 * Remove the year portion of the given date pattern thus generating a shorter date format value.
	 * @param shortDateFormat string containing the date format pattern
	 * @return shortened date format
	 */
	private static String getShorterDatePattern(String shortDateFormat) {
		// initialize the indices
		int monthBeginIndex = -1;
		int monthEndIndex = -1;
		int dayBeginIndex = -1;
		int dayEndIndex = -1;
		int yearBeginIndex = -1;
		int yearEndIndex = -1;

		// default date pattern
		String datePattern = shortDateFormat;
		// Records the first and last index of the year, month and day letters, each matched in
		// either case.
		char[] patternChars = shortDateFormat.toCharArray();

		// look for year, month and day indices
		for ( int i = 0; i < patternChars.length; i++ ) {
			char character = patternChars[i];
			// Other characters, such as separators, leave the indices unchanged.
			switch( character ) {
				case 'y':
				case 'Y':
					if ( yearBeginIndex == -1 )
						yearBeginIndex = i;
					yearEndIndex = i;
					break;
				case 'm':
				case 'M':
					if ( monthBeginIndex == -1 )
						monthBeginIndex = i;
					monthEndIndex = i;
					break;
				case 'd':
				case 'D':
					if ( dayBeginIndex == -1 )
						dayBeginIndex = i;
					dayEndIndex = i;
					break;
			}
		}

		// is year at the beginning
		if ( yearBeginIndex < monthBeginIndex && yearBeginIndex < dayBeginIndex ) {
			// Year first: the result starts at the earlier of month and day, so "yyyy-MM-dd"
			// becomes "MM-dd" and the separator after the year goes too.
			int firstIndex = Math.min( monthBeginIndex, dayBeginIndex );
			datePattern = shortDateFormat.substring( firstIndex );
		} else if ( yearEndIndex > monthEndIndex && yearEndIndex > dayEndIndex ) {
			// Year last: the result ends after the later of month and day, so "dd/MM/yyyy" becomes
			// "dd/MM"; a pattern whose year is in the middle is returned unchanged.
			int endIndex = Math.max( monthEndIndex, dayEndIndex );
			datePattern = shortDateFormat.substring( 0, endIndex + 1 );
		}

		return datePattern;
	}


}
