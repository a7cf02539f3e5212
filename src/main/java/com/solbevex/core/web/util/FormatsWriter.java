package com.solbevex.core.web.util;

import com.solbevex.core.logging.LogLevel;
import com.solbevex.core.logging.LogManager;
import com.solbevex.core.logging.Logger;
import com.solbevex.core.server.RemoteServerConnection;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.CurrencyFormatter;
import com.solbevex.core.util.DateFormatter;
import com.solbevex.cst.mcs.bean.Currency;

import java.io.IOException;
import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.TimeZone;

import javax.servlet.http.HttpSession;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;

/**
 * Common methods for JSPs to retrieve date and other locale specific formats
 * information. These are needed when performing client side data validations
 * that needs to be in the users locale settings.
 * 
 * The method <code>writeFormats()</code> is the one that one would need to
 * call. Call this method via a JSP passing the pageContext variable and the
 * out variable. This method does not take regionalSettings screen
 * customization into account. So, you would be well off to call a JSP's own
 * formats methods if the page in question needs to use regionalSettings
 * screen stuff.
 */
public class FormatsWriter {
	
	public static final String SERVER_NUMBER_FORMAT_CACHE = "SERVER_NUMBER_FORMAT_CACHE";
	
	protected static Logger logger = LogManager.getLogger("com.solbevex.core.server");

	/** is user's date format Month first */
	private static boolean userMonthFirst = false;

	/** is user's date format Date first */
	private static boolean userDateFirst = false;

	private static final String DAY_MONTH = "d/M";

	private static final String MONTH_DAY = "M/d";

	private static String supportedDateSeparators = "/-., ";

	private static String supportedTimeSeparators = ":. ";

	private static final String standardChars = "yMdE";
	
	protected static Hashtable dateFormatCache = new Hashtable();

	protected static Hashtable numberFormatCache = new Hashtable();

	
	protected static String serverNumberFormat = null;
	
	public static void clearServerNumberFormat(){
		serverNumberFormat = null;
	}

    /**
     *  Writes the date, number and encoding format info needed by the page.
     * 
     *@param  pageContext                  the JSP page context
     *@param  out                          the JSP writer
     *@throws  IOException                 if writing fails
     */

    public static void writeFormats(PageContext pageContext, JspWriter out) throws IOException {
		
		boolean dateAdded = false;
		boolean dateJSWritten = false;
		
		boolean numericAdded = false;
		boolean numberJSWritten = false;
		
        //checks whether a date field was added
		Boolean dateFieldAdded = (Boolean) pageContext.getRequest().getAttribute("DATE_FIELD_ADDED");
        if (dateFieldAdded != null) {
        	dateAdded = dateFieldAdded.booleanValue();
		}
		
		//checks already written or not
		Boolean dateFormatsJSWritten = (Boolean) pageContext.getRequest().getAttribute("JSDATE_FORMAT_INFO_WRITTEN");
		if (dateFormatsJSWritten != null) {
        	dateJSWritten = dateFormatsJSWritten.booleanValue();
		}
		
		// The date script is written only when a field on the page flagged that it needs it, and
		// only once per request.
		if (dateAdded && !dateJSWritten) {
			FormatsWriter.writeDateFormatInfo(pageContext, out);
		}
		
        //checks whether a numeric field was added
		Boolean numericFieldAdded = (Boolean) pageContext.getRequest().getAttribute("NUMERIC_FIELD_ADDED");
        if (numericFieldAdded != null) {
        	numericAdded = numericFieldAdded.booleanValue();
		}
		
		//checks already written or not
		Boolean numberFormatsJSWritten = (Boolean) pageContext.getRequest().getAttribute("JSNUMBER_FORMAT_INFO_WRITTEN");
		if (numberFormatsJSWritten != null) {
        	numberJSWritten = numberFormatsJSWritten.booleanValue();
		}
		
		// The number script likewise is written only when flagged and only once per request. The
		// encoding script below is written on every call.
		if (numericAdded && !numberJSWritten) {
			FormatsWriter.writeNumberFormatInfo(pageContext, out);
		}
		FormatsWriter.writeEncodingInfo(pageContext, out);
		
    }//writeFormats
    
    /**
     * writes the server encoding
     * @param pageContext
     * @param out
     * @throws java.io.IOException
     */
    private static void writeEncodingInfo(PageContext pageContext, JspWriter out) throws IOException{
		StringBuffer buff = new StringBuffer(50);
		buff.append("\n");
		buff.append("<script language=\"JavaScript\">\n");
		buff.append("var serverEncoding = \"");
		buff.append(SessionData.getI18NEncoding());
		buff.append("\";\n</script>\n");
		out.write(buff.toString());
    }
    
    /**
     * Writes the date related format info of server time zone, current language and region info out in JSP.
     *
     * @param pageContext
     * @param out
     * @throws java.io.IOException
     */
	public static void writeDateFormatInfo(PageContext pageContext, JspWriter out) throws IOException {
		
		String userLanguageCode = SessionData.getUserLanguageCode(pageContext.getSession());
		String userRegionCode = SessionData.getUserRegionCode(pageContext.getSession());
		
		// A missing region is reduced to "" so the Locale and cache key can still be built; only
		// an error is logged.
		if (userRegionCode == null || userRegionCode.equals("")) {
			userRegionCode = "";
			logger.log(LogLevel.ERROR, "User Region Code Not set in this user's session: "+ SessionData.getUserInfoPacket(pageContext.getSession()).getUserName());
		}
		
		HttpSession session = pageContext.getSession();
		// The cache key holds every session value the generated script depends on. A value that
		// getDateFormatInfo reads but that is left out of the key would let different users share
		// the wrong cached script.
		String key = userLanguageCode + "_" + userRegionCode + "~" + 
			SessionData.getUserDateSeparatorFormat(session) + "~" +
			SessionData.getUserTimeSeparatorFormat(session) + "~" +
			SessionData.getUserAmSymbol(session) + "~" +
			SessionData.getUserPmSymbol(session) + "~" +
			SessionData.getUserHourStyleFormat(session) + "~" +
			SessionData.getUserLongDateFormat(session) + "~" +
			SessionData.getUserMediumDateFormat(session) + "~" +
			SessionData.getUserShortDateFormat(session) + "~" +
			SessionData.getTimeZone(session);
		
		String output = (String) dateFormatCache.get(key);
		if (output == null) {
			//No need for synchronization here. Since the cache is being checked once,
			//threads are allowed to go ahead and do redundant work than synchronize to make some other threads wait.
			output = getDateFormatInfo(pageContext);
			dateFormatCache.put(key, output);
		}
		out.write(output);

		// Marks the request so a later writeFormats call in the same request does not write the
		// date script again.
		pageContext.getRequest().setAttribute("JSDATE_FORMAT_INFO_WRITTEN",new Boolean(true));
	}

	private static String getDateFormatInfo(PageContext pageContext) throws IOException{
		String userLanguageCode = SessionData.getUserLanguageCode(pageContext.getSession());
		String userRegionCode = SessionData.getUserRegionCode(pageContext.getSession());
		
		if (userRegionCode == null || userRegionCode.equals("")) {
			userRegionCode = "";
			logger.log(LogLevel.ERROR, "User Region Code Not set in this user's session: "+ SessionData.getUserInfoPacket(pageContext.getSession()).getUserName());
		}
		
		// Month and day names for the generated regular expressions and arrays come from this
		// locale, not from the session's user locale.
		Locale languageLocale = new Locale(userLanguageCode, userRegionCode);

		String day = "\"(0?[1-9]|1[0-9]|2[0-9]|3[0-1])\";";
		String month = "\"(1[0-2]|0?[1-9]|" + getMonths(languageLocale) + ")\";";
		String year = "\"([0-9][0-9]|[0-9][0-9][0-9][0-9])\";";

		// The backslashes are doubled twice, once for Java and once for the JavaScript string, so
		// the browser sees [\/\-\., ]+.
		String dateSep = "\"[\\\\/\\\\-\\\\., ]+\";";
		String optionalDateSep = "\"[\\\\/\\\\-\\\\., ]?\";";

		String hour = "\"(0?[0-9]|1[0-9]|2[0-4])\";";

		String min = "\"([0-5][0-9]|0{1}[0-9])\";";
		String sec = "\"([0-5][0-9]|0{1}[0-9])\";";
		String timeSep = "\"[:\\\\.]\";";
		String space = "\"[\\\\s]*\";";
		String spaceMust = "\"[\\\\s]+\";";

		String ampm = "\"(" + getAmPmRE(pageContext) + ")?\";";
		String amRE = "\"(" + getAmRE() + ")\";";
		String pmRE = "\"(" + getPmRE() + ")\";";
		String monthsArray = getJSMonthsArray(languageLocale); 
		String daysArray = getJSDaysArray(languageLocale); 
		String userDateSep = SessionData.getUserDateSeparatorFormat(pageContext.getSession());
		String userTimeSep = SessionData.getUserTimeSeparatorFormat(pageContext.getSession());
		
		String userAMSymbol = SessionData.getUserAmSymbol(pageContext.getSession());
		String userPMSymbol = SessionData.getUserPmSymbol(pageContext.getSession());
			
		// This must run before the partial formats are filtered, because the filter reads the
		// user's short format from it.
		String[] userDateFormats = getUserDateFormats(pageContext);
		String[] encodedUserDateFormats = encodeDateFormats(userDateFormats);
		String userTimeFormat = getUserTimeFormat(pageContext);
		
		List dateFormats = DateFormatter.getDatePatterns(); 
		String[] supportedDateFormats = new String[dateFormats.size()];
		for (int i=0;i<supportedDateFormats.length;i++){
			supportedDateFormats[i]= (String)dateFormats.get(i);
		}
		List otherDateFormats = DateFormatter.getOtherDatePatterns();
		boolean monthFirst = userDateFormats[2].toLowerCase().startsWith("m");
		boolean dateFirst = userDateFormats[2].toLowerCase().startsWith("d");

		// The list is changed while it is being indexed. After a remove, the next element moves
		// down into index i, and the second test reads that element.
		for (int i = 0; i < otherDateFormats.size(); i++) {
			// monthFirst and dateFirst come from this user's short format only.
			if (monthFirst && ((String) otherDateFormats.get(i)).equals(DAY_MONTH)) {
				otherDateFormats.remove(i);
			}
			if (dateFirst && ((String) otherDateFormats.get(i)).equals(MONTH_DAY)) {
				otherDateFormats.remove(i);
			}
		}

		String[] partialDateFormats = new String[otherDateFormats.size()];
		for (int i=0;i<partialDateFormats.length;i++){
			partialDateFormats[i]= (String)otherDateFormats.get(i);	
		}
		String[] encodedPartialDateFormats = encodeDateFormats(partialDateFormats);
		
		List supTimeFormats = DateFormatter.getValidTimePatterns();
			String[] supportedTimeFormats = new String[supTimeFormats.size()];
			for (int i=0;i<supportedTimeFormats.length;i++){
				supportedTimeFormats[i]= (String)supTimeFormats.get(i);
			}		

		// The order is user formats, then the standard patterns, then the partial patterns.
		// getDateFormatsRE keeps the first occurrence of each duplicate, so this order fixes the
		// output order.
		String[] allDateFormats = new String[userDateFormats.length + supportedDateFormats.length
				+ partialDateFormats.length];
		System.arraycopy(userDateFormats, 0, allDateFormats, 0, userDateFormats.length);
		System.arraycopy(supportedDateFormats, 0, allDateFormats, userDateFormats.length,
				supportedDateFormats.length);
		System.arraycopy(partialDateFormats, 0, allDateFormats, userDateFormats.length
				+ supportedDateFormats.length, partialDateFormats.length);

		String[] allDateFormatsRE = getDateFormatsRE(allDateFormats);
		
		List supportedTimePatterns = DateFormatter.getValidTimePatterns();

		String[] allTimePatterns = new String[supportedTimePatterns.size()];
		for (int i = 0; i < allTimePatterns.length; i++) {
			allTimePatterns[i] = (String) supportedTimePatterns.get(i);
		}
		String[] allTimeFormatsRE = getTimeFormatsRE(allTimePatterns);

		StringBuffer buff = new StringBuffer(2048);
		
		writeServerTimeZoneInfo(pageContext, buff, languageLocale);
		buff.append("\n");
		buff.append("<script language=\"JavaScript\">\n");
		buff.append("var userDateFormats = [");
		for (int i = 0; i < encodedUserDateFormats.length; i++) {
			buff.append("\"" + encodedUserDateFormats[i] + "\"");
			if (i != encodedUserDateFormats.length - 1) {
				buff.append(",");
			}
		}
		buff.append("];\n");

		buff.append("var partialDateFormats = [");
		for (int i = 0; i < encodedPartialDateFormats.length; i++) {
			buff.append("\"" + encodedPartialDateFormats[i] + "\"");
			if (i != encodedPartialDateFormats.length - 1) {
				buff.append(",");
			}
		}
		buff.append("];\n");

		buff.append("var supportedTimeFormats = [");
		for (int i = 0; i < supportedTimeFormats.length; i++) {
			buff.append("\"" + supportedTimeFormats[i] + "\"");
			if (i != supportedTimeFormats.length - 1) {
				buff.append(",");
			}
		}
		buff.append("];\n");
		
		buff.append("var userTimeFormat =\"" + userTimeFormat + "\";\n");
		buff.append("var dateFieldImageNameSuffix = \"DATEFIELD_IMG\";\n");
		buff.append("var allDateFormats =  [");
		for (int i = 0; i < allDateFormatsRE.length; i++) {
			buff.append("[" + allDateFormatsRE[i] + "]");
			if (i != allDateFormatsRE.length - 1) {
				buff.append(",");
			}
		}
		buff.append("];\n");

		buff.append("var allTimeFormats =  [");
		for (int i = 0; i < allTimeFormatsRE.length; i++) {
			buff.append("[" + allTimeFormatsRE[i] + "]");
			if (i != allTimeFormatsRE.length - 1) {
				buff.append(",");
			}
		}
		buff.append("];\n");
		
		buff.append(monthsArray);
		buff.append("\n");
		buff.append(daysArray);
		
		buff.append("\nvar day = ");
		buff.append(day);
		buff.append("\nvar month = ");
		buff.append(month);
		buff.append("\nvar year = ");
		buff.append(year);
		buff.append("\nvar dateSep = ");
		buff.append(dateSep);
		buff.append("\nvar optionalDateSep = ");
		buff.append(optionalDateSep);
		buff.append("\nvar hour = ");
		buff.append(hour);
		buff.append("\nvar min = ");
		buff.append(min);
		buff.append("\nvar sec = ");
		buff.append(sec);
		buff.append("\nvar timeSep = ");
		buff.append(timeSep);
		
		buff.append("\nvar amSymbols =");
		buff.append(amRE);
		buff.append("\nvar pmSymbols =");
		buff.append(pmRE);
		buff.append("\nvar ampmSymbols =");
		buff.append(ampm);
		
		buff.append("\nvar space = ");
		buff.append(space);
		buff.append("\nvar spaceMust = ");
		buff.append(spaceMust);
		buff.append("\nvar userDateSep =\"");
		buff.append(userDateSep + "\"");
		buff.append("\nvar userTimeSep =\"");
	
		buff.append(userTimeSep+"\"");
		buff.append("\nvar userAMSymbol =\"");
	
		buff.append(userAMSymbol+"\"");
		buff.append("\nvar userPMSymbol =\"");
	
		buff.append(userPMSymbol+"\"");
		buff.append("\n</script>\n");
		return buff.toString();
	}
    
    
    
    /**
     * Writes the number format info of server and current user locales out in JSP.
     * 
     * @param pageContext
     * @param out
     * @throws java.io.IOException
     */
	private static void writeNumberFormatInfo(PageContext pageContext, JspWriter out) throws IOException {
		// charAt(0) keeps only the first character of each symbol. An empty symbol string throws
		// here.
		char userDecimalSep = SessionData.getUserDecimalSymbol(pageContext.getSession()).charAt(0);
		char userDigitGroupSep = SessionData.getUserDigitGroupSymbol(pageContext.getSession()).charAt(0);
		int userDigitsInGroup = SessionData.getUserDigitsInGroup(pageContext.getSession());
		char userPercentChar = (SessionData.getUserPercentageSymbol(pageContext.getSession())).charAt(0);

		
		// The key combines the four user settings with spaces between them, e.g. ". , 3 %". Any
		// two users with the same settings share one cached script.
		String key = userDecimalSep + " " + userDigitGroupSep + " " + userDigitsInGroup + " " + 
			userPercentChar;
		String output = (String) numberFormatCache.get(key);
		if (output == null) {
			//No need for synchronization here. Since the cache is being checked once,
			//threads are allowed to go ahead and do redundant work than synchronize to make some other threads wait.
			StringBuffer buff = new StringBuffer(256);
			
			//User settings 
			buff.append("\n<script language=\"JavaScript\">\n");
			buff.append("\nvar userDecimalSep = \"");
			buff.append(userDecimalSep);
			buff.append("\";");
			buff.append("\nvar userDigitGroupSep = \"");
			buff.append(userDigitGroupSep);
			buff.append("\";");
			buff.append("\nvar userDigitsInGroup = ");
			buff.append(userDigitsInGroup);
			buff.append(";");
			buff.append("\nvar userPercentChar = \"");
			buff.append(userPercentChar);
			buff.append("\";");
			buff.append("\n</script>\n");
			output = buff.toString();
			numberFormatCache.put(key, output);
		}
		out.write(output);
		
		// Reads the static field once into a local, so a concurrent clearServerNumberFormat cannot
		// null it between the check and the write.
		String temp = serverNumberFormat; //Caching
    	// The server block, once it holds currencies, is kept for all users and stays until
    	// clearServerNumberFormat resets it. Changes to server settings or currencies therefore
    	// take effect only after that reset.
    	if(temp == null){
	    	//Server settings
			char serverDecimalSep = SessionData.getServerDecimalSymbol(pageContext).charAt(0);
			char serverDigitGroupSep = SessionData.getServerDigitGroupSymbol(pageContext).charAt(0);
			int serverDigitsInGroup = SessionData.getServerDigitsInGroup(pageContext)	;   
			SessionData.getServerRegionalSettingsCapsule(pageContext);
			
			StringBuffer buf2 = new StringBuffer(256);
			
			//Server number and currency settings
			buf2.append("\n<script language=\"JavaScript\">\n");
			buf2.append("\nvar serverDecimalSep = \"");
			buf2.append(serverDecimalSep);
			buf2.append("\";");
			buf2.append("\nvar serverDigitGroupSep = \"");
			buf2.append(serverDigitGroupSep);
			buf2.append("\";");
			buf2.append("\nvar serverDigitsInGroup = ");
			buf2.append(serverDigitsInGroup);
			buf2.append(";");
			String currencyFormats = writeCurrencyFormats(SessionData.getRemoteBasePlugin(pageContext.getSession()).getServerConnection());
			buf2.append(currencyFormats);
			buf2.append("\n</script>\n");
			
    		
    		temp = buf2.toString();
    		// An empty currency table may come from a failed load, so it is not kept.
    		if (currencyFormats.indexOf("CurrencyFormats['") != -1) {
    			serverNumberFormat = temp;
    		}
    	}
		out.write(temp);

		// Marks the request so a later writeFormats call in the same request does not write the
		// number script again.
		pageContext.getRequest().setAttribute("JSNUMBER_FORMAT_INFO_WRITTEN",new Boolean(true));
	}

	private static String[] getUserDateFormats(PageContext pageContext) {

		String[] formats = new String[3];
		formats[0] = SessionData.getUserLongDateFormat(pageContext.getSession());
		formats[1] = SessionData.getUserMediumDateFormat(pageContext.getSession());
		formats[2] = SessionData.getUserShortDateFormat(pageContext.getSession());

		// Only the first letter of the short format is checked, case-insensitively. A format that
		// starts with "y" sets neither flag.
		if (formats[2].toLowerCase().startsWith("d")) {
			userDateFirst = true;
		} else if (formats[2].toLowerCase().startsWith("m")) {
			userMonthFirst = true;
		}

		return formats;
	}

	/**
	 * The array is cloned so the caller's array, which is later copied into allDateFormats, keeps
	 * its original patterns.
	 */
	private static String[] encodeDateFormats(String[] dateFormatString) {
		String[] encoded = dateFormatString.clone();
		for (int i = 0; i < encoded.length; i++) {
			encoded[i] = parseJSDateFormat(encoded[i]);
		}
		return encoded;
	}



	
	static class CompiledField {
		int field;
		int size;
		char character;
		public CompiledField(int f, int s, char c) {
			field = f;
			size = s;
			character = c;
		}
	}
	/**
	 * Method to parse out the date formats supplied for use with
	 * Javascript. specifically, we need to repeat the field char
	 * to count the length of the field (e.g. y=one digit year,
	 * yy=2 digit.)This is done differently in javascript.
	 * @param pattern - e.g. MM/yyyy
	 * @return converted format for javascript e.g. {2M}/{4y}
	 */
	private static String parseJSDateFormat(String pattern) {
		int pos = 0;
		ArrayList tokens = new ArrayList();
		CompiledField current = null;
		for (int i = 0; i < pattern.length(); i++) {
			char thisChar = pattern.charAt(i);
			// Only the characters in standardChars (y, M, d, E) form fields; a field's number is
			// its index there, so runs of the same letter merge and any other pattern letter is
			// copied as a literal.
			int field = standardChars.indexOf(thisChar);
			if (field == -1) {
				if (thisChar == '\'') {
					// A quote starts quoted text that runs to the next quote. A pair of quotes
					// with nothing between them, as in "''", yields one literal quote.
					pos = pattern.indexOf('\'', i + 1);
					if (pos == i + 1) {
						tokens.add("'");
					} else {
						// Convert double '' to single '
						int oldPos = i + 1;
						StringBuffer buf = new StringBuffer();
						// Inside quoted text a doubled quote stands for one quote, so "'o''clock'"
						// gives o'clock. The loop keeps reading past each doubled quote until it
						// reaches a single closing quote.
						while (true) {
							buf.append(pattern.substring(oldPos, pos));
							if (pos + 1 < pattern.length()
								&& pattern.charAt(pos + 1) == '\'') {
								buf.append('\'');
								oldPos = pos + 2;
								pos = pattern.indexOf('\'', pos + 2);
							} else {
								break;
							}
						}
						tokens.add(buf.toString());
					}
					// Skip to the closing quote; the loop's i++ then moves past it.
					i = pos;
				} else {
					tokens.add(new Character(thisChar));
				}
			} else {
				// Consecutive equal letters only widen the current field, so "yyyy" becomes one
				// field of size 4 and is written as {4y}.
				if (current != null && field == current.field) {
					current.size++;
				} else {
					current = new CompiledField(field, 1, thisChar);
					tokens.add(current);
				}
			}
		}
		StringBuffer buf = new StringBuffer();
		for (int i = 0; i < tokens.size(); i++) {
			if (tokens.get(i) instanceof CompiledField) {
				current = (CompiledField) tokens.get(i);
				buf.append("{");
				buf.append(current.size);
				buf.append(current.character);
				buf.append("}");
			} else {
				buf.append(tokens.get(i).toString());
			}
		}
		return buf.toString();
	}

	private static String getJSDaysArray(Locale loc) {
		DateFormatSymbols dfs = new DateFormatSymbols(loc);
		String[] days = dfs.getWeekdays();
		String[] abbDays = dfs.getShortWeekdays();
		String daysRE = "var dayArray = [";
		// Weekdays are indexed from 1 in DateFormatSymbols, so index 0 holds an empty entry that
		// this loop skips. The number written is i + 1, so Sunday in the US locale is written as
		// 2.
		for (int i = 0; i < days.length; i++) {
			if (days[i] != null && !"".equals(days[i])) {
				daysRE += "[ \"" + days[i] + "\",";
				if (abbDays[i] != null && !"".equals(abbDays[i])) {
					daysRE += "\"" + abbDays[i] + "\",";
				} else {
					daysRE += "\"\"";
				}
				daysRE += (i + 1) + " ]";
				if ( i < days.length - 1 ) {
					daysRE += ",";
				}
			}
		}
		daysRE += "];";
		return daysRE;
	}
	
	private static String getJSMonthsArray(Locale loc) {
		DateFormatSymbols dfs = new DateFormatSymbols(loc);
		String[] months = dfs.getMonths();
		String[] abbMonths = dfs.getShortMonths();
		String monthsRE = "var MonthsArray = [";
		for (int i = 0; i < months.length; i++) {
			if (months[i] != null && !"".equals(months[i])) {
				monthsRE += "[ \"" + months[i] + "\",";

				if (abbMonths[i] != null && !"".equals(abbMonths[i])) {
					monthsRE += "\"" + abbMonths[i] + "\",";
				} else {
					monthsRE += "\"\"";
				}
				monthsRE += (i + 1) + " ]";
				// The last entry of getMonths() is the empty thirteenth month, so the comma is
				// left off after index months.length - 2. Months are numbered i + 1, from 1 to 12.
				if ( i < months.length -2 ) {
					monthsRE += ",";
				}
			}
		}
		monthsRE += "];";
		return monthsRE;
	}

	private static String getMonths(Locale loc) {
		String mon = "";
		DateFormatSymbols dfs = new DateFormatSymbols(loc);
		String[] months = dfs.getMonths();
		String[] abbMonths = dfs.getShortMonths();
		for (int i = 0; i < months.length; i++) {
			if (months[i] != null && !"".equals(months[i])) {
				mon += months[i] + "|";				
			}
		}
		for (int i = 0; i < abbMonths.length; i++) {
			if (abbMonths[i] != null && !"".equals(abbMonths[i])) {
				mon += abbMonths[i] + "|";
			}
		}
		// Drops the trailing "|" so the alternation does not end with an empty choice, which would
		// match an empty string.
		if ( mon.endsWith("|") ) {
		    mon = mon.substring(0, mon.length() - 1);
		}
		return mon;
	}
	
	/**
	 * Method breaks the date token based on the seperator and assigns values to 
	 * "day" , "month", "year" which is later used in parsing the data in Regular Expression
	 * @param dateFormats
	 * @return String[]
	 */
	private static String[] getDateFormatsRE (String[] dateFormats) {
		List v = new ArrayList();
		String[] dateFormatsRE = new String[dateFormats.length];
		String s;
		for (int i=0;i<dateFormats.length;i++) {
			boolean added = false;
			StringTokenizer sTokenizer = new StringTokenizer (dateFormats[i].toLowerCase(), supportedDateSeparators);				
			StringBuffer sbuffer = new StringBuffer();
			// tokenCount is fixed before the loop starts. "dateSep" goes between tokens, never
			// after the last one, e.g. "MM/dd/yyyy" gives
			// "month","dateSep","day","dateSep","year".
			for (int count=0,tokenCount=sTokenizer.countTokens();sTokenizer.hasMoreTokens();) {
				String token = sTokenizer.nextToken();
				count++;
				// Tokens that are not recognised add no name but still get separators. For
				// example, a three-letter "yyy" leaves an empty slot between commas.
				if ((token.equals("m")) || (token.equals("mm")) || (token.equals("mmm")) || (token.equals("mmmm"))) 
					sbuffer.append("\"month\"");
				if ((token.equals("d")) || (token.equals("dd")))
					sbuffer.append("\"day\"");
				if ((token.equals("yy")) || (token.equals("yyyy")))
					sbuffer.append("\"year\"");
				if (count<tokenCount) {
					sbuffer.append(",");
					sbuffer.append("\"dateSep\"");
					sbuffer.append(",");
				}
			}
			
			dateFormatsRE[i] = sbuffer.toString();
			// This is a linear duplicate check. Identical sequences from different patterns, such
			// as "MM/dd" and "M-d", collapse into one entry.
			for (int j=0;j<v.size();j++) {
				s = (String)v.get(j);
				if (s.equals(dateFormatsRE[i]))
					added = true;
			}
			if (!added) {
				v.add(dateFormatsRE[i]);
			}
		}
		String[] result = new String[v.size()];
		result = (String[])v.toArray(result);
		return result;
	}
	
	/**
	 * Method breaks the time token based on the seperator and assigns values to 
	 * "hour" , "min", "sec" which is later used in parsing the data in Regular Expression
	 * @param timePatterns
	 * @return String[]
	 */	
	private static String[] getTimeFormatsRE(String[] timePatterns) {
		List v = new ArrayList();
		String[] timePatternsRE = new String[timePatterns.length];
		String s;
		for (int i=0;i<timePatterns.length;i++) {
			// This replaces the am/pm and zone letters with spaces, and trim then drops them at
			// the ends. Every entry always gets "ampm" and "timeZone" appended instead, whether or
			// not the pattern had those letters.
			if (timePatterns[i].indexOf("a") != -1)
				timePatterns[i] = timePatterns[i].replace ('a',' ');
			if (timePatterns[i].indexOf("z") != -1)
				timePatterns[i] = timePatterns[i].replace ('z',' ');
			timePatterns[i] = timePatterns[i].trim();
			boolean added = false;
			StringTokenizer sTokenizer = new StringTokenizer (timePatterns[i], supportedTimeSeparators);				
			StringBuffer sbuffer = new StringBuffer();
			for (int count=0,tokenCount=sTokenizer.countTokens();sTokenizer.hasMoreTokens();) {
				String token = sTokenizer.nextToken().toLowerCase();
				count++;
				if ((token.equals("h")) || (token.equals("hh"))) 
					sbuffer.append("\"hour\"");
				if ((token.equals("m")) || (token.equals("mm")))
					sbuffer.append("\"min\"");
				if ((token.equals("s")) || (token.equals("ss")))
					sbuffer.append("\"sec\"");
				if (count<tokenCount) {
					sbuffer.append(",");
					sbuffer.append("\"timeSep\"");
					sbuffer.append(",");
				}
			}
			sbuffer.append(",\"ampm\",\"timeZone\"");
			timePatternsRE[i] = sbuffer.toString();
			for (int j=0;j<v.size();j++) {
				s = (String)v.get(j);
				if (s.equals(timePatternsRE[i]))
					added = true;
			}
			if (!added) {
				v.add(timePatternsRE[i]);
			}
		}
		String[] result = new String[v.size()];
		result = (String[])v.toArray(result);
		return result;		
	}
	
	private static String getAmPmRE (PageContext pageContext) {
		List amSymbols = DateFormatter.getAmSymbolValidations();  
		List pmSymbols = DateFormatter.getPmSymbolValidations();
		String localeTimeSymbols[] = ((SimpleDateFormat) SimpleDateFormat.getTimeInstance(
			SimpleDateFormat.MEDIUM, SessionData.getUserLocale(pageContext.getSession()))).getDateFormatSymbols().
				getAmPmStrings();
		String result="";
		// The order of alternatives is AM meanings, then the locale's AM/PM strings, then PM
		// meanings. The last part has no trailing "|", so an empty pmSymbols list leaves one at
		// the end.
		for (int i=0;i<amSymbols.size();i++) {
			result += ((CodeString)amSymbols.get(i)).getMeaning() + "|"; 
		}
		/*
		 * the localized AM/PM strings of the user's locale are
		 * added as well, since they can differ from the
		 * meanings in the validations.
		 */
		for (int i=0;i<localeTimeSymbols.length ; i++ ) {
			result += localeTimeSymbols[i] + "|";
		}
		
		for (int i=0;i<pmSymbols.size();i++) {
			if ( i < pmSymbols.size() - 1 )
				result += ((CodeString)pmSymbols.get(i)).getMeaning() + "|"; 
			else
				result += ((CodeString)pmSymbols.get(i)).getMeaning();
		}
		return result;		
	}

	private static String getAmRE () {
		List amSymbols = DateFormatter.getAmSymbolValidations();  
		String result="";
		for (int i=0;i<amSymbols.size();i++) {
			result += ((CodeString)amSymbols.get(i)).getMeaning(); 
			if (i < amSymbols.size() - 1)  // not to end with pipe
				result += "|";
		}
		return result;	
	}
	
	private static String getPmRE () {
		List pmSymbols = DateFormatter.getPmSymbolValidations();
		String result="";
		for (int i=0;i<pmSymbols.size();i++) {
			result += ((CodeString)pmSymbols.get(i)).getMeaning();
			if (i < pmSymbols.size() - 1) // not to end with pipe
				result += "|";
		}
		return result;		
	}
	
	private static String getUserTimeFormat(PageContext pageContext) {
		String format = SessionData.getUserHourStyleFormat(pageContext.getSession());
		return format;		
	}
	
	/**
	 * writes the server time zone offset info to current jsp.
	 * @param pageContext
	 * @param buff
	 * @param languageLocale
	 */
	private static void writeServerTimeZoneInfo(PageContext pageContext, StringBuffer buff, Locale languageLocale) {
		
		boolean serverTZUsesDST = false;
		boolean serverNowInDST = false;
		String tzString = "";
		String tzDSTString = "";

		TimeZone serverTZ = 	SessionData.getTimeZone(pageContext.getSession());
		String serverTimeZoneID = serverTZ.getID();
		
		SimpleDateFormat sdf = new SimpleDateFormat("z", languageLocale);
		sdf.setTimeZone(serverTZ);
		Date date = new Date();
		
		// The same sdf.format(date) runs on both branches; the branch only decides the DST flags.
		// serverNowInDST uses a second new Date(), taken a moment after the one that was
		// formatted.
		if (serverTZ.useDaylightTime()) {
			serverTZUsesDST = true;
			if (serverTZ.inDaylightTime(new Date())) {
				serverNowInDST = true;
			}
			tzString = sdf.format(date);
		} else {
			tzString = sdf.format(date);
		}
		
		// The raw offset does not include DST, e.g. -28800000 ms for a zone 8 hours west of UTC.
		long serverTZOffset = serverTZ.getRawOffset();
		
		buff.append("<script language=\"JavaScript\">");
		buff.append("\nvar serverTimeZoneID =\"");
		buff.append(serverTimeZoneID);
		buff.append("\";");
		buff.append("\nvar serverTZOffset =");
		buff.append(serverTZOffset);
		buff.append(";");
		buff.append("\nvar serverTZUsesDST =");
		buff.append(serverTZUsesDST);
		buff.append(";");
		buff.append("\nvar serverNowInDST =");
		buff.append(serverNowInDST);
		buff.append(";");
		buff.append("\nvar tzString = \"");
		buff.append(tzString);
		buff.append("\";");
		buff.append("\n</script>\n");
	}

	/**
	 * builds the server Currency format info
	 * @param rsc
	 * @return the JavaScript declaring the currency formats
	 */
	public static String writeCurrencyFormats(RemoteServerConnection rsc) {
		
		List currencyList = null;
		
		// Any failure while loading currencies gives an empty list, so only the empty
		// CurrencyFormats array is written.
		try { 
			currencyList = Currency.getAllEnabledCurrencies(rsc);
		} catch(Exception e) {
			logger.log(LogLevel.ERROR, "Could not load enabled currencies: " + e);
			currencyList = new ArrayList(); 
		}        
		String returnString = "\nvar CurrencyFormats = new Array();\n";
		
		// One array is reused for every currency, and each pass overwrites it fully before it is
		// read.
		String[] metaData = new String[4];
	
	   	for(int i = 0; i< currencyList.size(); i++) { 
	   		metaData[0] = ((Currency)currencyList.get(i)).getCurrencyId().toString();
	   		metaData[1] = ((Currency)currencyList.get(i)).getCurrencySymbol();
	   		metaData[2] = ((Currency)currencyList.get(i)).getDisplayDecimals().toString();
	   		metaData[3] = CurrencyFormatter.getSymbolLocation(((Currency)currencyList.get(i)).getCurrencyCode());
	   		// Each line has the form CurrencyFormats['id'] = ['symbol', 'decimals', 'location'].
	   		// The values are placed inside single quotes with no escaping.
	   		returnString += "CurrencyFormats['"+metaData[0]+"']" +" = " + "['" + metaData[1] + "', '" + metaData[2]+ "', '" + metaData[3] + "'];\n"; 
		    
	   		// serverBaseCurrencyId is declared once for each currency flagged as base; if none is
	   		// flagged, it stays undeclared.
	   		if (((Currency)currencyList.get(i)).isBaseCurrency()) {
		   		returnString += "var serverBaseCurrencyId = " + metaData[0] + ";\n";
		   		}			
	   	
		} 
	   	return returnString; 
	}
}
