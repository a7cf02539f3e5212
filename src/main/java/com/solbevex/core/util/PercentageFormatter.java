package com.solbevex.core.util;

import com.solbevex.core.capsule.UserRegionalSettingsCapsule;
import com.solbevex.core.client.SessionManager;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.web.util.SessionData;

import java.text.ParseException;

import javax.servlet.http.HttpSession;
import javax.servlet.jsp.PageContext;

/**
 Formatter for Percentages. Attribute of table ksm_user_regional_settings must be used as a source of percentage symbol.
 */
public class PercentageFormatter
{

    /**
     for explanation of other parameters please see documentation of {@link NumberFormatter#format(Object, boolean, boolean,
     String, String, int)}
     */
    public static String format(
            Object rawData, boolean displayZero,
            boolean useGrpSeparator, String negativePrefix, String negativeSuffix, int numberOfDecimalPlaces)
    {
        // A null capsule here is resolved to the client session's regional settings by the capsule
        // overload, so this form only suits code running with a SessionManager user.
        return format((UserRegionalSettingsCapsule)null,
                rawData, displayZero,
                useGrpSeparator, negativePrefix, negativeSuffix, numberOfDecimalPlaces);
    }

    /**
     for explanation of parameters please see documentation of
     {@link NumberFormatter#format(PageContext, Object, boolean, boolean, String, String, int)}
     */
    public static String format(PageContext pageContext, Object rawData,
                                boolean displayZero, boolean useGrpSeparator,
                                String negativePrefix, String negativeSuffix,
                                int numberOfDecimalPlaces) throws Exception
    {
        UserRegionalSettingsCapsule ursc =
                SessionData.getUserRegionalSettingsCapsule(pageContext.getSession());
        if (ursc == null)
        {
            // Unlike the HttpSession overload, a missing capsule fails loudly here instead of
            // falling back to the client session settings.
            throw new Exception("UserResingalSettingCapsule is null. Check pageContext.");
        }

        return format(ursc,
                rawData, displayZero, useGrpSeparator,
                negativePrefix, negativeSuffix, numberOfDecimalPlaces);
    }

    /**
     for explanation of parameters please see documentation of {@link NumberFormatter#format(HttpSession, Object, boolean,
     boolean, String, String, int)}
     */
    public static String format(
            HttpSession session, Object rawData,
            boolean displayZero,
            boolean useGrpSeparator, String negativePrefix, String negativeSuffix, int numberOfDecimalPlaces)
    {
        // A null capsule from the session is passed on, so the capsule overload falls back to
        // SessionManager's settings.
        return format(
                SessionData.getUserRegionalSettingsCapsule(session), rawData, displayZero,
                useGrpSeparator, negativePrefix, negativeSuffix, numberOfDecimalPlaces);
    }

    /**
     for explanation of parameters please see documentation of
     {@link NumberFormatter#format(UserRegionalSettingsCapsule, Object, boolean, boolean, String, String, int, boolean)}
     */
    public static String format(
            UserRegionalSettingsCapsule ursc, Object rawData,
            boolean displayZero,
            boolean useGrpSeparator, String negativePrefix, String negativeSuffix, int numberOfDecimalPlaces)
    {

        if (ursc == null)
        {
            // Null falls back to the client-side user's settings; if that also returns null,
            // getFieldAt below throws NullPointerException.
            ursc = SessionManager.getUserRegionalSettings();
        }
        // field 19 holds the percentage symbol
        Object percentSymbol = ursc.getFieldAt(UserRegionalSettingsCapsule.PERCENTAGE_SYMBOL);

        // The final false argument is passed through to NumberFormatter unchanged; the percent
        // symbol is appended only afterwards, on the result.
        String value =
                NumberFormatter.format(ursc, rawData, displayZero, useGrpSeparator, negativePrefix, negativeSuffix,
                        numberOfDecimalPlaces, false);

        // Ten extra characters leave room for the symbol without regrowing the buffer.
        StringBuffer result = new StringBuffer(value.length() + 10);

        // Empty output (for example a zero with displayZero false) stays empty, so no lone percent
        // symbol is shown.
        if (value.length() == 0)
        {
            result.append(value);
        }
        else if (value.endsWith(negativeSuffix))
        {
            // The symbol goes before the negative suffix, so with suffix ")" the value "(12.5)"
            // becomes "(12.5%)". An empty suffix always matches endsWith, and this branch then
            // simply appends the symbol at the end.
            result.append(value.substring(0, value.length() - negativeSuffix.length()));
            result.append(percentSymbol);
            result.append(value.substring(value.length() - negativeSuffix.length()));
        }
        else
        {
            result.append(value);
            result.append(percentSymbol);
        }

        return result.toString();
    }

    /**
     for explanation of other parameters please see documentation of {@link NumberFormatter#parse(ServerConnectionImpl,Number)}
     */
    public static String parse(ServerConnectionImpl serverCon, String numberString)
            throws ParseException
    {
        UserRegionalSettingsCapsule ursc = serverCon.getUserRegionalSettingsCapsule();
        if (ursc == null)
        {
            throw new ParseException("UserResingalSettingCapsule is null.", 0);
        }

        return parse(ursc, numberString);
    }

    /**
     for explanation of parameters please see documentation of {@link NumberFormatter#parse(PageContext, String)}
     */
    public static String parse(PageContext pageContext, String numberString)
            throws ParseException
    {
        UserRegionalSettingsCapsule ursc =
                SessionData.getUserRegionalSettingsCapsule(pageContext.getSession());
        if (ursc == null)
        {
            throw new ParseException("UserResingalSettingCapsule is null. Check pageContext.", 0);
        }

        // The capsule is fetched a second time rather than reusing ursc; both reads come from the
        // same session.
        return parse(SessionData.getUserRegionalSettingsCapsule(pageContext.getSession()), numberString);
    }

    /**
     for explanation of parameters please see documentation of {@link NumberFormatter#parse(HttpSession,String)}
     */
    public static String parse(HttpSession session, String numberString)
            throws ParseException
    {
        return parse(SessionData.getUserRegionalSettingsCapsule(session), numberString);
    }

    /**
     for explanation of parameters please see documentation of {@link NumberFormatter#parse(String)}
     */
    public static String parse(String numberString) throws ParseException
    {
        return parse(SessionManager.getUserRegionalSettings(), numberString);
    }

    /**
     Parses a percentage string and returns the numeric value as a string, or null for a null or empty input.
     */
    public static String parse(UserRegionalSettingsCapsule regionalSettings, String numberString)
            throws ParseException
    {
        Number num = parseToNumber(regionalSettings, numberString);
        return num == null ? null : num.toString();
    }

    /**
     @param numberString the string which was formatted according to Percentage attribute of user regional settings

     @return Number object which corresponds to provided string parameter, or null for a null or empty string
     */
    public static Number parseToNumber(UserRegionalSettingsCapsule regionalSettings, String numberString)
            throws ParseException
    {
        // String.valueOf turns a null field into the text "null", which is then searched for as
        // the symbol.
        String percentSymbol = String.valueOf(regionalSettings.getFieldAt(UserRegionalSettingsCapsule.PERCENTAGE_SYMBOL));
        if (numberString == null || numberString.equals(""))
        {
            return null;
        }
        // Only the first occurrence of the symbol is removed, wherever it sits; "12.5%" becomes
        // "12.5" before numeric parsing.
        int index = numberString.indexOf(percentSymbol);
        if (index != -1)
        {
            numberString =
                    new StringBuffer().append(numberString.substring(0, index))
                            .append(numberString.substring(index + percentSymbol.length())).toString();
        }
        return NumberFormatter.parseToNumber(regionalSettings, numberString);
    }

    /**
     @return Percentage symbol of the current user's regional settings, or an empty string if the symbol is null.
     */
    public static String getPercentageSymbol()
    {
        Object symbol = SessionManager.getUserRegionalSettings().getFieldAt(UserRegionalSettingsCapsule.PERCENTAGE_SYMBOL);
        // A missing symbol yields "" here, unlike format, which appends whatever getFieldAt
        // returns.
        return symbol == null ? "" : symbol.toString();
    }
}
