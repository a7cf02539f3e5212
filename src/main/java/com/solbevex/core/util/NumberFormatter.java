package com.solbevex.core.util;

import com.solbevex.core.capsule.UserRegionalSettingsCapsule;
import com.solbevex.core.client.SessionManager;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.web.util.SessionData;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.ParsePosition;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.servlet.http.HttpSession;
import javax.servlet.jsp.PageContext;

/**
 * This class provides methods for working with regional numeric formats.
 *  
 */
public class NumberFormatter {
    /**
     * Shared, mutable lists of the separator choices offered to users; the getters hand out these
     * same instances, so any caller's change is seen by every later caller.
     */
    public static List decimalSeparators = new ArrayList();
    public static List digitGroupSeparators = new ArrayList();
    public static List digitsInGroup = new ArrayList();
    public static List percentSymbols = new ArrayList();

    static {

        decimalSeparators.add(new CodeString(".", "."));
        decimalSeparators.add(new CodeString(",", ","));

        digitGroupSeparators.add(new CodeString(".", "."));
        digitGroupSeparators.add(new CodeString(",", ","));
        digitGroupSeparators.add(new CodeString(" ", " "));
        digitGroupSeparators.add(new CodeString("'", "'"));

        // Allowed digit-group sizes; setupUserFormatter applies whichever size is stored in field
        // 17 of the user's settings.
        digitsInGroup.add(new Integer(2));
        digitsInGroup.add(new Integer(3));
        digitsInGroup.add(new Integer(4));
        digitsInGroup.add(new Integer(5));

        percentSymbols.add(new CodeString("%", "%"));

    }

    public static List getDecimalSeparators() {

        return decimalSeparators;
    }

    public static List getDigitGroupSeparators() {

        return digitGroupSeparators;
    }

    public static List getDigitInGroup() {

        return digitsInGroup;
    }

    public static List getPercentageSymbols() {

        return percentSymbols;
    }

    /**
     * formatNumber This method format a double-precision floating point number
     * using the user's regional settings
     *  
     */
    public static String formatNumber(double dnumber) {

        return getUserFormatter().format(dnumber);
    }

    /**
     * formatNumber This method format a double-precision floating point number
     * using the user's regional settings
     *  
     */
    public static String formatNumber(ServerConnectionImpl serverCon, double dnumber) {
        UserRegionalSettingsCapsule ursc = serverCon.getUserRegionalSettingsCapsule();
        return getUserFormatter(ursc).format(dnumber);
    }

    /**
     * formatNumber This method format a long integer using the given locale
     *  
     */
    public static String formatNumber(Locale locale, long num) {
        // A fresh formatter per call, so the locale's settings never leak into other callers.
        DecimalFormat formatter = (DecimalFormat) DecimalFormat.getInstance(locale);
        return formatter.format(num);
    }

    /**
     * formatNumber This method format a long integer using the user's regional
     * settings
     *  
     */
    public static String formatNumber(long num) {
        return getUserFormatter().format(num);
    }

    /**
     * formatNumber This method format a long integer using the user's regional
     * settings
     *  
     */
    public static String formatNumber(ServerConnectionImpl serverCon, long num) {
        UserRegionalSettingsCapsule ursc = serverCon.getUserRegionalSettingsCapsule();
        return getUserFormatter(ursc).format(num);
    }

    /**
     * formatNumber This method format an Integer using the given locale
     *  
     */
    public static String formatNumber(Locale locale, Integer inum) {
        NumberFormat formatter;
        formatter = NumberFormat.getInstance(locale);

        String formattedInt = formatter.format(inum.intValue());
        return formattedInt;

    }

    /**
     * formatNumber This method format an Integer using the given format
     *  
     */
    public static String formatNumber(String formatStr, Integer inum) {
        DecimalFormat formatter;
        // The pattern is compiled on every call; an invalid pattern string throws
        // IllegalArgumentException.
        formatter = new DecimalFormat(formatStr);

        String formattedInt = formatter.format(inum.intValue());
        return formattedInt;

    }

    /**
     * formatNumber This method format a Double using the given locale
     *  
     */

    public static String formatNumber(Locale locale, Double num) {
        DecimalFormat formatter;
        formatter = (DecimalFormat) DecimalFormat.getInstance(locale);

        String formattedInt = formatter.format(num.doubleValue());
        return formattedInt;

    }

    public static String formatNumber(String formatStr, Double num) {
        DecimalFormat formatter;
        formatter = new DecimalFormat(formatStr);

        String formattedInt = formatter.format(num.doubleValue());
        return formattedInt;
    }

    /**
     * formatNumber This method format a double-precision floating point number
     * using the given format.
     *  
     */
    public static String formatNumber(String formatStr, double dnumber) {

        DecimalFormat formatter;
        formatter = new DecimalFormat(formatStr);
        String formattedDouble = formatter.format(dnumber);
        return formattedDouble;

    }

    /**
     * formatNumber This method format an Object using the given format
     *  
     */
    public static String formatNumber(String formatStr, Object nbr) {

        DecimalFormat formatter;
        formatter = new DecimalFormat(formatStr);

        // DecimalFormat.format(Object) accepts only Number instances; any other type throws
        // IllegalArgumentException.
        String formattedInt = formatter.format(nbr);
        return formattedInt;

    }

    /**
     * Method formatNumber. Formats a long using user regional
     * setting format.
     *  
     */
    public static String formatNumber(PageContext pageContext, long num) {

        return getUserFormatter(pageContext.getSession()).format(num);
    }

    /**
     * Method formatNumber. Format double using user regional settings.
     *  
     */
    public static String formatNumber(PageContext pageContext, double num) {

        return getUserFormatter(pageContext.getSession()).format(num);
    }

    public static String formatNumber(PageContext pageContext, Object num) {

        // Same rule as above: num must be a Number.
        return getUserFormatter(pageContext.getSession()).format(num);
    }

    /**
     * Converts non-localized deciamal point into localize format. It basiccaly
     * read the user's defined decimal separator and replaces the decimal point
     * with user defined decimal separator.
     * 
     * @param numberString
     *            Non-localized numeric string.
     * @param useGroupSep
     *            It defines use of group symbol or not.
     * @return Localize numeric string according to user's regional setting.
     */
    public static String formatNumber(String numberString, boolean useGroupSep) {

        return formatNumber(SessionManager.getUserRegionalSettings(), numberString, useGroupSep);
    }

    /**
     * Converts non-localized deciamal point into localize format. It basiccaly
     * read the user's defined decimal separator and replaces the decimal point
     * with user defined decimal separator.
     * 
     * @param serverCon
     *            Server connection holding the user's regional settings.
     * @param numberString
     *            Non-localized numeric string.
     * @param useGroupSep
     *            It defines use of group symbol or not.
     * @return Localize numeric string according to user's regional setting.
     */
    public static String formatNumber(ServerConnectionImpl serverCon, String numberString,
            boolean useGroupSep) {

        return formatNumber(serverCon.getUserRegionalSettingsCapsule(), numberString, useGroupSep);
    }

    /**
     * Converts non-localized deciamal point into localize format. It basiccaly
     * read the user's defined decimal separator and replaces the decimal point
     * with user defined decimal separator.
     * 
     * @param pageContext
     *            Page context of the user's session.
     * @param numberString
     *            Non-localized numeric string.
     * @param useGroupSep
     *            It defines use of group symbol or not.
     * @return Localize numeric string according to user's regional setting.
     */
    public static String formatNumber(PageContext pageContext, String numberString,
            boolean useGroupSep) {

        return formatNumber(SessionData.getUserRegionalSettingsCapsule(pageContext.getSession()),
                numberString, useGroupSep);
    }

    /**
     * Converts non-localized deciamal point into localize format. It basiccaly
     * read the user's defined decimal separator and replaces the decimal point
     * with user defined decimal separator.
     * 
     * @param session
     *            User Http session.
     * @param numberString
     *            Non-localized numeric string.
     * @param useGroupSep
     *            It defines use of group symbol or not.
     * @return Localize numeric string according to user's regional setting.
     */
    public static String formatNumber(HttpSession session, String numberString, boolean useGroupSep) {

        return formatNumber(SessionData.getUserRegionalSettingsCapsule(session), numberString,
                useGroupSep);
    }

    /**
     * Converts non-localized deciamal point into localize format. It basiccaly
     * read the user's defined decimal separator and replaces the decimal point
     * with user defined decimal separator.
     * 
     * @param ursc
     *            UserRegionalSettingCapsule
     * @param numberString
     *            Non-localized numeric string.
     * @param useGroupSep
     *            It defines use of group symbol or not.
     * @return Localize numeric string according to user's regional setting.
     */
    public static String formatNumber(UserRegionalSettingsCapsule ursc, String numberString,
            boolean useGroupSep) {

        // Fields 16 and 18 must be non-null CodeStrings with a non-empty code, since only the
        // first character is used. A null capsule or field throws before any replacement happens.
        char userDecimalSep = ((CodeString) ursc.getFieldAt(UserRegionalSettingsCapsule.DECIMAL_SYMBOL)).getCode().toString().charAt(0);
        char userGrpSep = ((CodeString) ursc.getFieldAt(UserRegionalSettingsCapsule.DIGIT_GROUP_SYMBOL)).getCode().toString().charAt(0);

        // Both branches only swap '.' for the user's decimal separator. Existing group separators
        // are left as they are, so "1234.5" with ',' as separator becomes "1234,5".
        if (useGroupSep) {
            if (numberString.indexOf('.') != -1) {
                numberString = numberString.replace('.', userDecimalSep);
            }
            return numberString;
        } else {
            if (numberString.indexOf('.') != -1) {
                numberString = numberString.replace('.', userDecimalSep);
            }
            return numberString;
        }
    }

    /**
     * 
     * Convert localized numeric string into unlocalized format. Empty or null
     * input yields an empty string.
     * 
     * @param numberString
     *            localized string
     * @param userDecimalSep
     *            locale's decimal point symbol
     * @param userGrpSep
     *            locale's digit group separator symbol
     * @return String de-localize output string.
     */
    public static String parse(UserRegionalSettingsCapsule ursc, String numberString,
            char userDecimalSep, char userGrpSep) throws ParseException {

        // Null and empty input short-circuit to "" before any settings are read.
        if (null == numberString || numberString.equals("")) {
            return "";
        }

        StringBuffer ret = new StringBuffer();
        // The separator arguments are not used here; parseToNumber builds its formatter from ursc.
        Number num = parseToNumber(ursc, numberString);

        // DecimalFormat.parse returns a Long for whole values and a Double otherwise. With ',' as
        // decimal separator, "1.234,5" comes back as "1234.5", and "12,0" as "12".
        numberString = (null == num ? "" : String.valueOf(num));

        return numberString;
    }

    public static Number parseNumber(String input) throws ParseException {

        // A null capsule makes parseToNumber skip the locale negative check and parse with the
        // session's settings, or with the default formatter when there are none.
        return parseToNumber((UserRegionalSettingsCapsule) null, input);
    }

    public static Number parseToNumber(HttpSession session, String input) throws ParseException {

        return parseToNumber(SessionData.getUserRegionalSettingsCapsule(session), input);
    }

    public static Number parseToNumber(UserRegionalSettingsCapsule ursc, String input)
            throws ParseException {

        // Empty input yields null rather than an exception, so callers must handle a null Number.
        if (null == input || input.equals("")) {
            return null;
        }

        //if the value is enclosed in brackets we are looking at a negative number
        if (input.startsWith("(") && input.endsWith(")")) {
            //replace the brackets by a leading minus
            input = "-" + input.substring("(".length(), input.length() - ")".length());
        }

        // The locale is built from the language in field 22 and the country in field 23. Its
        // negative prefix and suffix are swapped for a plain leading '-', which the user formatter
        // understands.
        if (null != ursc) {
            //check for the prefix and postfix when number is negative.
            Locale userLocale = new Locale((String) ursc.getFieldAt(UserRegionalSettingsCapsule.LANGUAGE_CODE),
                    (String) ursc.getFieldAt(UserRegionalSettingsCapsule.REGION_CODE));
            DecimalFormat localeFormat = (DecimalFormat) NumberFormat.getInstance(userLocale);
            String negPrefix = localeFormat.getNegativePrefix();
            String negSuffix = localeFormat.getNegativeSuffix();
            // With the common prefix "-" and empty suffix, this test matches any input that starts
            // with '-', and the rewrite leaves it unchanged.
            if (input.startsWith(negPrefix) && input.endsWith(negSuffix)) {
                String absString = input.substring(negPrefix.length(), input.length()
                        - negSuffix.length());
                input = "-" + absString;
            }
        }

        // Parsing from a ParsePosition does not throw on trailing junk; it just stops. The index
        // check below turns a partial parse into an error. For "12abc" the parse stops at 2
        // against a length of 5, so this throws with offset 1.
        ParsePosition pp = new ParsePosition(0);
        Number num = getUserFormatter(ursc).parse(input, pp);

        if (pp.getIndex() != input.length()) {
            // Input with no parsable leading number also ends here: the index stays at 0, so the
            // error offset is -1.
            throw new ParseException("Illegal Text - " + input, pp.getIndex() - 1);
        }
        return num;
    }

    /**
     * Converts a formatted, localized numeric string into a Number, using the
     * user's regional settings.
     * 
     * @return Number value
     * @param input
     *            String
     * @throws ParseException
     *  
     */
    public static Number parseNumber(UserRegionalSettingsCapsule ursc, String input)
            throws ParseException {

        return parseToNumber(ursc, input);
    }

    /**
     * Converts a formatted, localized numeric string into a Number, using the
     * user's regional settings.
     * 
     * @return Number value
     * @param input
     *            String
     * @throws ParseException
     *  
     */
    public static Number parseNumber(ServerConnectionImpl serverCon, String input)
            throws ParseException {

        UserRegionalSettingsCapsule ursc = serverCon.getUserRegionalSettingsCapsule();
        return parseToNumber(ursc, input);
    }

    /**
     * Converts a formatted, localized numeric string into a Number, using the
     * user's regional settings.
     * 
     * @return Number value
     * @param numString
     *            String
     * @throws ParseException
     *  
     */
    public static Number parseNumber(PageContext pageContext, String numString)
            throws ParseException {

        return parseToNumber(SessionData.getUserRegionalSettingsCapsule(pageContext.getSession()),
                numString);
    }

    /**
     * Converts a formatted, localized numeric string into a Number, using the
     * user's regional settings.
     * 
     * @return Number value
     * @param numString
     *            String
     * @throws ParseException
     *  
     */
    public static Number parseNumber(HttpSession session, String numString) throws ParseException {

        return parseToNumber(SessionData.getUserRegionalSettingsCapsule(session), numString);
    }

    public static String parse(String input) throws ParseException {

        return parse(SessionManager.getUserRegionalSettings(), input);
    }

    /**
     * 
     * De-localized a localized numeric string <br>
     * This method reads the URSC from the server connection and uses the
     * user's numeric formatting settings.
     * 
     * @param input
     *            user localized numeric string.
     * @return String - An unlocalized numeric string value.
     * @throws ParseException
     *  
     */
    public static String parse(ServerConnectionImpl serverCon, String input) throws ParseException {

        UserRegionalSettingsCapsule ursc = serverCon.getUserRegionalSettingsCapsule();
        if (ursc == null) {
            // Checked here so that a missing capsule raises ParseException and not a
            // NullPointerException further down.
            throw new ParseException("UserResingalSettingCapsule is null.", 0);
        }
        return parse(ursc, input);
    }

    public static String parse(PageContext pageContext, String input) throws ParseException {

        UserRegionalSettingsCapsule ursc = SessionData.getUserRegionalSettingsCapsule(pageContext
                .getSession());
        if (ursc == null) {
            throw new ParseException("UserResingalSettingCapsule is null. Check pageContext.", 0);
        }
        // The capsule is looked up again instead of reusing ursc; both lookups read the same
        // session.
        return parse(SessionData.getUserRegionalSettingsCapsule(pageContext.getSession()), input);
    }

    public static String parse(HttpSession session, String input) throws ParseException {

        return parse(SessionData.getUserRegionalSettingsCapsule(session), input);
    }

    public static String parse(UserRegionalSettingsCapsule ursc, String input)
            throws ParseException {

        if (ursc == null) {
            // A null capsule falls back to the client session's settings, which must then be
            // present for fields 16 and 18 to be read.
            ursc = SessionManager.getUserRegionalSettings();
        }

        char userDecimalSep = ((CodeString) ursc.getFieldAt(UserRegionalSettingsCapsule.DECIMAL_SYMBOL)).getCode().toString().charAt(0);
        char userDigitGroupSep = ((CodeString) ursc.getFieldAt(UserRegionalSettingsCapsule.DIGIT_GROUP_SYMBOL)).getCode().toString().charAt(0);

        return parse(ursc, input, userDecimalSep, userDigitGroupSep);
    }

    /**
     * Return the locale specific decimal point symbol.
     *  
     */
    public static char getDecimalSymbol(Locale loc) {

        DecimalFormat fmt = (DecimalFormat) NumberFormat.getInstance(loc);
        return (fmt.getDecimalFormatSymbols().getDecimalSeparator());
    }

    public static char getDecimalSymbol(Locale loc, Locale installationLocale) {
        // The locale is first narrowed to one LocaleUtil supports for the installation, so the
        // symbol matches what the installation can format. The same applies to the two methods
        // below.
        return getDecimalSymbol(LocaleUtil.getSupportedLocale(loc, installationLocale));
    }

    /**
     * Return the locale specific digit group separator symbol.
     *  
     */
    public static char getDigitGroupSeparator(Locale loc) {

        DecimalFormat fmt = (DecimalFormat) NumberFormat.getInstance(loc);
        return (fmt.getDecimalFormatSymbols().getGroupingSeparator());
    }

    public static char getDigitGroupSeparator(Locale loc, Locale installationLocale) {
        return getDigitGroupSeparator(LocaleUtil.getSupportedLocale(loc, installationLocale));
    }

    /**
     * Return the locale specific number of digits in each group.
     *  
     */
    public static int getDigitsInGroup(Locale loc) {

        DecimalFormat fmt = (DecimalFormat) NumberFormat.getInstance(loc);
        // For most locales this is 3, e.g. 1,234,567.
        return (fmt.getGroupingSize());
    }

    public static int getDigitsInGroup(Locale loc, Locale installationLocale) {
        return getDigitsInGroup(LocaleUtil.getSupportedLocale(loc, installationLocale));
    }

    /**
     * Return the locale specific percentage symbol.
     *  
     */
    public static char getPercentSymbol() {

        return getPercentSymbol(LocaleUtil.getLocale());

    }

    public static char getPercentSymbol(Locale loc) {

        DecimalFormat fmt = (DecimalFormat) NumberFormat.getInstance(loc);
        return (fmt.getDecimalFormatSymbols().getPercent());
    }

    public static char getPercentSymbol(Locale loc, Locale installationLocale) {
        return getPercentSymbol(LocaleUtil.getSupportedLocale(loc, installationLocale));
    }

    private static DecimalFormat getUserFormatter() {

        if (SessionManager.getUserRegionalSettings() != null) {
            return getUserFormatter(SessionManager.getUserRegionalSettings());
        }
        // With no session settings the JVM default locale's formatter is used.
        return (DecimalFormat) NumberFormat.getInstance();
    }

    /**
     * Pre-condition - UserRegionalSettingCapsule must not null, otherwise this
     * method return default locale format for this installation.
     * 
     * Method getUserFormatter Returns Number Format based on user's locale
     * definition. If user's locale definition is not exists then all user wants
     * to get the default locale format.
     *  
     */
    public static DecimalFormat getUserFormatter(HttpSession userSession) {
        // A session without regional settings gets the JVM default-locale formatter.
        if (SessionData.getUserRegionalSettingsCapsule(userSession) == null) {
            return (DecimalFormat) NumberFormat.getInstance();
        } else {
            return getUserFormatter(SessionData.getUserRegionalSettingsCapsule(userSession));
        }
    }

    /**
     * Method getUserFormatter.
     *  
     */
    public static DecimalFormat getUserFormatter(UserRegionalSettingsCapsule ursc) {

        if (ursc == null) {
            // Falls back to the client session's settings, then to the JVM default locale.
            return getUserFormatter();
        }
        // A new instance per call, because callers such as format() change grouping and fraction
        // settings on the returned object.
        DecimalFormat formatter = (DecimalFormat) NumberFormat.getInstance();
        setupUserFormatter(ursc, formatter);
        return formatter;
    }

    /**
     * Applies the user's decimal separator, grouping separator, percent symbol
     * and grouping size to the given formatter.
     *  
     */
    public static void setupUserFormatter(UserRegionalSettingsCapsule ursc, DecimalFormat formatter) {

        // A null capsule leaves the formatter unchanged.
        if (ursc == null) {
            return;
        }

        // getDecimalFormatSymbols returns a copy, so the changes only take effect once
        // setDecimalFormatSymbols is called below.
        DecimalFormatSymbols dfs = formatter.getDecimalFormatSymbols();

        //check for null values
        if (ursc.getFieldAt(UserRegionalSettingsCapsule.DECIMAL_SYMBOL) != null) {
            dfs.setDecimalSeparator(((CodeString) ursc.getFieldAt(UserRegionalSettingsCapsule.DECIMAL_SYMBOL)).getCode().toString().charAt(
                    0));
        }

        if (ursc.getFieldAt(UserRegionalSettingsCapsule.DIGIT_GROUP_SYMBOL) != null) {
            dfs.setGroupingSeparator(((CodeString) ursc.getFieldAt(UserRegionalSettingsCapsule.DIGIT_GROUP_SYMBOL)).getCode().toString()
                    .charAt(0));
        }

        if (ursc.getFieldAt(UserRegionalSettingsCapsule.PERCENTAGE_SYMBOL) != null) {
            dfs.setPercent(((CodeString) ursc.getFieldAt(UserRegionalSettingsCapsule.PERCENTAGE_SYMBOL)).getCode().toString().charAt(0));
        }

        formatter.setDecimalFormatSymbols(dfs);

        // The grouping size is set after the symbols. For example, a value of 4 gives
        // 12,3456,7890.
        if (ursc.getFieldAt(UserRegionalSettingsCapsule.NUM_DIGITS_IN_GROUP) != null) {
            formatter.setGroupingSize(((Integer) ursc.getFieldAt(UserRegionalSettingsCapsule.NUM_DIGITS_IN_GROUP)).intValue());
        }

    }

    /**
     * This method format numeric value into a localize formatted number
     * string. If rawData has no numeric value and if displayZero is true, then
     * it returns "0" otherwise empty string ("").
     *  
     */
    public static String format(PageContext pageContext, Object rawData, boolean displayZero,
            boolean useGrpSeparator, String negativePrefix, String negativeSuffix,
            int numberOfDecimalPlaces) throws Exception {

        UserRegionalSettingsCapsule ursc = SessionData.getUserRegionalSettingsCapsule(pageContext
                .getSession());
        if (ursc == null) {
            throw new Exception("UserResingalSettingCapsule is null. Check pageContext.");
        }
        return format(ursc, rawData, displayZero, useGrpSeparator, negativePrefix, negativeSuffix,
                numberOfDecimalPlaces, false);
    }

    /**
     * This method format numeric value into a localize formatted number
     * string. If rawData has no numeric value and if displayZero is true, then
     * it returns "0" otherwise empty string ("").
     *  
     */
    public static String format(Object rawData, boolean displayZero, boolean useGrpSeparator,
            String negativePrefix, String negativeSuffix, int numberOfDecimalPlaces) {

        return format((UserRegionalSettingsCapsule) null, rawData, displayZero, useGrpSeparator,
                negativePrefix, negativeSuffix, numberOfDecimalPlaces, false);
    }

    /**
     * This method format numeric value into a localize formatted number
     * string. If rawData has no numeric value and if displayZero is true, then
     * it returns "0" otherwise empty string ("").
     *  
     */
    public static String format(PageContext pageContext, Object rawData, boolean displayZero,
            boolean useGrpSeparator, String negativePrefix, String negativeSuffix,
            int numberOfDecimalPlaces, boolean fixedDecimalDigit) throws Exception {

        UserRegionalSettingsCapsule ursc = SessionData.getUserRegionalSettingsCapsule(pageContext
                .getSession());
        if (ursc == null) {
            throw new Exception("UserResingalSettingCapsule is null. Check pageContext.");
        }
        return format(ursc, rawData, displayZero, useGrpSeparator, negativePrefix, negativeSuffix,
                numberOfDecimalPlaces, fixedDecimalDigit);
    }

    /**
     * This method format numeric value into a localize formatted number
     * string. If rawData has no numeric value and if displayZero is true, then
     * it returns "0" otherwise empty string ("").
     *  
     */
    public static String format(Object rawData, boolean displayZero, boolean useGrpSeparator,
            String negativePrefix, String negativeSuffix, int numberOfDecimalPlaces,
            boolean fixedDecimalDigit) {

        return format((UserRegionalSettingsCapsule) null, rawData, displayZero, useGrpSeparator,
                negativePrefix, negativeSuffix, numberOfDecimalPlaces, fixedDecimalDigit);
    }

    /**
     * This method format numeric value into a localize formatted number
     * string. If rawData has no numeric value and if displayZero is true, then
     * it returns "0" otherwise empty string ("").
     *  
     */
    public static String format(HttpSession userSession, Object rawData, boolean displayZero,
            boolean useGrpSeparator, String negativePrefix, String negativeSuffix,
            int numberOfDecimalPlaces, boolean fixedDecimalDigit) {

        return format(SessionData.getUserRegionalSettingsCapsule(userSession), rawData,
                displayZero, useGrpSeparator, negativePrefix, negativeSuffix, numberOfDecimalPlaces,
                fixedDecimalDigit);
    }

    /*
     * This method format numeric value into a localize formatted number
     * string. If rawData has no numeric value and if displayZero is true, then
     * it returns "0" otherwise empty string ("").
     * 
     * @param ursc Indicates current user's regional settings
     * @param rawData Rawdata that needs to be formatted.
     * @param displayZero Indicates whether to display 0 or not in
     * unformatedData. If true, then displays "0".
     * @param useGrpSeparator Indicates whether to use group separator Symbol or
     * not.
     * @param negativePrefix Indicates the Prefix for negative number.
     * @param negativeSuffix Indicates the Suffix for negative number.
     * @param fixedDecimalDigit Indicates whether to pad the fraction to
     * numberOfDecimalPlaces digits.
     * @return String formated number string according to the user regional
     * setting.
     *  
     */
    public static String format(UserRegionalSettingsCapsule ursc, Object rawData,
            boolean displayZero, boolean useGrpSeparator, String negativePrefix,
            String negativeSuffix, int numberOfDecimalPlaces, boolean fixedDecimalDigit) {

        // Built from the capsule, or from session or default settings when ursc is null. The
        // grouping and fraction changes below affect only this instance.
        DecimalFormat formatter = getUserFormatter(ursc);

        //-- check and convert raw data into big decimal, otherwise return
        // empty string.
        String valueString = String.valueOf(rawData);

        // A null rawData becomes the string "null", and blank text is caught by the trim check.
        // Both give "" or, with displayZero, "0".
        if (null == rawData || ("".equals(valueString.trim()))) {
            if (!displayZero) {
                return ("");
            } else {
                valueString = "0";
            }
        }

        // rawData's string form must be a plain decimal literal such as "-12.5" or "1E3".
        // Already-localized text like "1.234,5" throws NumberFormatException.
        BigDecimal value = new BigDecimal(valueString);

        boolean isNegative = false;

        // Create StringBuffer object to append the formatted string.
        StringBuffer result = new StringBuffer(valueString.length() + 10);

        // Set whether to use the grouping seperator.
        formatter.setGroupingUsed(useGrpSeparator);
        // Extra digits are rounded with DecimalFormat's default HALF_EVEN: 2.345 with 2 places
        // gives "2.34", and 2.355 gives "2.36".
        formatter.setMaximumFractionDigits(numberOfDecimalPlaces);

        //If format has to be consistence for each value
        //So if the c value is 12 and format is 2
        //then there must be a decimal point and 2 zeros after
        if (fixedDecimalDigit) {
            // With fixedDecimalDigit and 2 places, 12 becomes "12.00" instead of "12".
            formatter.setMinimumFractionDigits(numberOfDecimalPlaces);
        }

        // The sign is removed before formatting, so the formatter never writes its own minus. Only
        // the caller's prefix and suffix mark a negative: -1234.5 with "(" and ")" and grouping on
        // gives "(1,234.5)".
        if (value.doubleValue() < 0.0) {
            isNegative = true;
            value = value.abs();// getting the positive value and
            // appending the prefix and
            // postfix to the resulting formatted string.
        }

        // A null prefix or suffix is appended as the text "null".
        if (isNegative) {
            result.append(negativePrefix);
        }

        // Formatting the BigDecimal directly keeps its full precision, without going through
        // double.
        result.append(formatter.format(value));

        if (isNegative) {
            result.append(negativeSuffix);
        }

        return result.toString();
    }/*
     * End format()
     */

    public static Number parseLeniently(UserRegionalSettingsCapsule ursc, String input) {

        //-- if input equals empty string ("") or null then method returns
        // null for Number.
        if (null == input || input.equals("")) {
            return null;
        }

        try {
            // String.valueOf on the field object: a missing field gives "null", and a CodeString
            // gives its own string form, which is then searched for in the input.
            String percentageSymbol = String.valueOf(ursc.getFieldAt(UserRegionalSettingsCapsule.PERCENTAGE_SYMBOL));
            Number num = null;

            // Parse attempts run in order: percentage when the symbol is present, then a plain
            // number, then currency. A ParseException from the percentage or currency attempt
            // makes the whole method return null.
            if (!percentageSymbol.equals("") && input.indexOf(percentageSymbol) != -1) {
                num = PercentageFormatter.parseToNumber(ursc, input);
            }

            if (num == null) {

                try {
                    num = parseToNumber(ursc, input);
                } catch (ParseException pe) {
                    // Reached only when the plain parse fails, for example when the input carries
                    // a currency symbol.
                    num = CurrencyFormatter.parseToNumber(ursc, input);
                }

            }

            return num;

        } catch (ParseException pe) {
            // Lenient means never throwing a ParseException: unparsable input simply yields null.
            return null;
        }

    }

    /*
     * Returns the percent complete as a whole number. Values strictly between
     * 0 and 1 become 0, values strictly between 99 and 100 become 99.
     */
    public static String formatPercentComplete(String percentComplete) {

        if (percentComplete != null && !percentComplete.trim().equals("")) {
            // Non-numeric text throws NumberFormatException. Values are locale-free, with '.' as
            // decimal point.
            Double percentage = new Double(percentComplete);
            // Values are clamped so a task that has barely started shows 0 rather than rounding
            // up, and one that is not finished never shows 100: 0.4 gives "0", 99.6 gives "99".
            if (percentage > 0 && percentage < 1) {
                percentage = new Double(0);
            } else if (percentage > 99 && percentage < 100) {
                percentage = new Double(99);
            } else {
                // Other values are cut to a whole number by intValue: 45.7 gives "45", and -0.5
                // gives "0".
                percentage = new Double(percentComplete);
            }
            percentComplete = (new StringBuffer()).append("").append(percentage.intValue())
                    .toString();
        }
        return percentComplete;
    }

}
