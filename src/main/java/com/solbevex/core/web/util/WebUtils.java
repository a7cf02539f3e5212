package com.solbevex.core.web.util;

import com.solbevex.core.packet.SearchFieldPacket;
import com.solbevex.core.server.ServerConfigAgent;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.CurrencyFormatter;
import com.solbevex.core.util.DateFormatter;
import com.solbevex.core.util.MultiUtils;
import com.solbevex.core.util.NumberFormatter;
import com.solbevex.core.util.StringUtils;
import com.solbevex.core.web.ctrl.LocaleController;
import com.solbevex.cst.mcs.bean.Currency;
import com.solbevex.sc.bean.User;
import com.melsaro.dashboard.arch.host.DrillDownUtils;

import java.io.IOException;
import java.sql.Timestamp;
import java.util.Date;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.PageContext;

/**
 * WebUtils - This utility class provide frequently used utility methods supporting the web layer.
 */
public class WebUtils {

    public static final String DOT = ".";

    // variables related to getBrowserType()
    public static final String USER_AGENT = "User-Agent";

    public static final String MOZILLA5 = "mozilla5";

    public static final String IE = "IE";

    public static final String ROWEVEN = "roweven";

    public static final String ROWODD = "rowodd";

    public static final String ROWEVENHIGHLIGHT = "rowevenhighlight";

    public static final String ROWODDHIGHLIGHT = "rowoddhighlight";

    public static final String NEGATIVE_HIGHLIGHT1 = "<SPAN class='negativevalue'>";

    public static final String NEGATIVE_HIGHLIGHT2 = "</SPAN>";

    public static boolean isEmpty(String value) {
        if (value == null) {
            return true;
        }
        if (value.trim().length() == 0) {
            return true;
        }
        return false;
    }

    public static boolean isNotEmpty(String value) {
        if (value == null) {
            return false;
        }

        if (value.trim().length() == 0) {
            return false;
        }

        return true;
    }

    /**
     * If the passed String contains SQL Tokens(i.e. [])
     * @param validationSQL the SQL text to check
     */
    public static boolean doesSQLContainTokens(String validationSQL) {
        if (validationSQL == null) {
            return false;
        }

        int openToken = validationSQL.indexOf('[');
        if (openToken < 0) {
            return false;
        }

        // Only a ']' that comes after the first '[' counts. For example, "a]b[" returns false.
        int closeToken = validationSQL.indexOf(']', openToken);
        if (closeToken < 0) {
            return false;
        }

        return true;
    }

    /**
     * Handle the situation where the object passed to this method is null. <p> This method is to be used when the result returned from a
     * SQL query is expected to have a one-to-one mapping with an HTML <tag> used to display the result. For example, this method is used
     * to convert a null pointer returned from a query to &lt;td>&lt;/td> tags in HTML, because if &lt;/td> were to be empty, the browser
     * will not display the &lt;td></td> cell <p> For null, &nbsp; is returned instead of an empty string.
     * @param obj This is the object used to display the HTML tag.
     * @return HTML string representing the result to be displayed
     */
    public static String convertNullToEmpty(Object obj) {
        if (obj == null) {
            return "&nbsp;";
        }

        return obj.toString();
    }

    /**
     * This method converts a null object into &nbsp;. If the object is of type java.util.Date, it will be formatted as date and time.
     * @param obj This is the object that needs to be converted to string.
     * @return HTML string representing the result to be displayed
     */
    public static String convertNullToEmpty(PageContext pageContext, Object obj) {
        return convertNullToEmpty(pageContext, obj, -1);
    }

    /**
     * This method converts a null object into &nbsp;. For timestamp component types the value is parsed into a java.sql.Timestamp.
     * If the object is of type java.util.Date, it will be formatted according to the component type.
     * @param obj This is the object that needs to be converted to string.
     * @param compType This is the component type (see SearchFieldPacket for a list of SearchFields)
     * @return HTML string representing the result to be displayed
     */
    public static String convertNullToEmpty(PageContext pageContext, Object obj, int compType) {
        if (obj == null) {
            return "&nbsp;";
        }

        // 7, 100 and 101 are timestamp component types
        if ((compType == 7 || compType == 100 || compType == 101)
                && !obj.toString().equals("<Restricted>")) {
            obj = Timestamp.valueOf(obj.toString());
        }

        if (obj instanceof Date) {

            // Default date/time styles for dates. Type 7 changes the time style to 4, and type 101
            // changes the date style to 4. These are style codes passed to DateFormatter.
            int dateFormat = 1;
            int timeFormat = 3;

            if (compType == 7) {
                timeFormat = 4;
            } else if (compType == 101) {
                dateFormat = 4;
            }

            return DateFormatter.formatDateTime(pageContext, (Date) obj, dateFormat, timeFormat);

        }
        return obj.toString();
    }

    /**
     * Handle the situation where the object passed to this method is null. <p> This method is similar to convertNullToEmpty() except
     * that it escape the result same as the output of escapeForHTML to escape HTML special characters.
     * @param obj This is the object used to display the HTML tag.
     * @return HTML string representing the result to be displayed
     */
    public static String convertNullToEmptyAndEscape(Object obj) {
        String converted = convertNullToEmpty(obj);

        // Only the placeholder returned for null is compared against, so an object whose text is
        // itself "&nbsp;" is also left unescaped.
        if (!"&nbsp;".equals(converted)) // if not null, escape it
        {
            converted = escapeForHTML(converted);
        }
        return converted;
    }

    /**
     * @param obj This is the object used to display the HTML tag.
     * @return HTML string representing the result to be displayed
     */
    public static String convertNullToEmptyAndEscape(PageContext pageContext, Object obj) {
        return convertNullToEmptyAndEscape(pageContext, obj, -1);
    }

    /**
     * (Refer to convertNullToEmptyAndEscape above for details, escape special chars, etc). <p> This method is similar to
     * convertNullToEmptyAndEscape with the addition that date values are formatted according to the component type. If the object
     * passed in is not of type java.util.Date then its toString() method would be used to produce the string representation.
     * @param pageContext This is the object used to get the format from resources
     * @param obj This is the object that needs to be converted to string.
     * @param compType This is the component type (see SearchFieldPacket for a list of SearchFields)
     * @return HTML string representing the result to be displayed
     */
    public static String convertNullToEmptyAndEscape(PageContext pageContext, Object obj,
            int compType) {
        String converted = convertNullToEmpty(pageContext, obj, compType);

        if (!"&nbsp;".equals(converted)) // if not null, escape it
        {
            converted = escapeForHTML(converted);
        }
        return converted;
    }

    public static String convertNullToEmptyAndEscape(PageContext pageContext, Object obj,
            SearchFieldPacket sfp) {

        String text = null;

        // Formats the value as a number only when the component type is 1 and the data mask code
        // is "NUMERIC". The formatted number is not HTML-escaped. sfp must not be null.
        if (obj != null && sfp.getComponentType() == 1
                && sfp.getDataMask() != null
                && "NUMERIC".equals(sfp.getDataMask().getCodeAsString())) {
            //format the number.
            text = NumberFormatter.formatNumber(pageContext, obj.toString(), false);
        } else {
            text = convertNullToEmptyAndEscape(pageContext, obj, sfp.getComponentType());
        }

        // Multi-value splitting is applied after escaping or number formatting, so it sees the
        // escaped text.
        if (sfp.isMultiEnabled()) {
            // separate the multiple values by semicolon and one space
            text = MultiUtils.parseToSemiColonSpaceSep(text);

        }

        return text;
    }

    public static String escapeAndConvertNullEmptyToNBSP(Object object) {
        String convertedNull = convertNullEmptyToNBSP(object);
        // Text equal to the placeholder is returned unescaped, whether it came from null, from an
        // empty value, or was literally "&nbsp;".
        if (!convertedNull.equals("&nbsp;")) {
            return escapeForHTML(convertedNull);
        } else {
            return convertedNull;
        }
    }

    /**
     * Get the URL <code>url</code> in a unique form.
     * <p>
     * If the URL passed to this method does not have a "?" parameter delimeter in it, "?" is added and a unique identifier(K) is
     * added along with the URL. If "?" exists, then the parameter is added with "&".
     * @param url the URL that is to be made unique.
     * @return the passed URL in a unique form.
     */
    public static String getUniqueURL(String url) {
        String retVal = null;

        // Only the presence of '?' matters. A URL that ends in '?' still gets "&K=". Results from
        // calls made in the same millisecond are identical.
        int index = url.indexOf("?");

        if (index < 0) {
            // no ? parameter delimeter, so this must be the first parameter
            retVal = url + "?K=" + System.currentTimeMillis();
        } else {
            // some other parameter is already there, prefix this param with &
            retVal = url + "&K=" + System.currentTimeMillis();
        }

        return retVal;
    }

    /**
     * Returns user's browser type.
     * @return String the user's browser type.
     */
    public static String getBrowserType(HttpServletRequest request) {
        // Throws NullPointerException when the request has no User-Agent header. "msie" is checked
        // first, so an IE agent that also contains "mozilla/5.0" returns IE.
        String agent = request.getHeader(USER_AGENT).toLowerCase();
        if (agent.indexOf("msie") != -1) {
            return IE;
        } else if (agent.indexOf("mozilla/5.0") != -1) {
            return MOZILLA5;
        } else {
            return "";
        }
    }

    /**
     * Returns string denoting the class of the row in the table. The first row gets "rowodd" class and the second row gets "roweven".
     * @param curRow rowNumber starting from 0
     * @return String the class of the row
     */
    public static String getRowClass(int curRow) {
        return getRowClassDarkStart(curRow);
    }

    /**
     * Returns string denoting the class of the row in the table. The first row gets "rowodd" class and the second row gets "roweven".
     * @param curRow rowNumber starting from 0
     * @return String the class of the row
     */
    public static String getRowClassDarkStart(int curRow) {
        // Row 0 gets ROWODD here. For negative rows, -1 % 2 is -1 in Java, so they also get
        // ROWODD.
        return (curRow % 2 == 1) ? ROWEVEN : ROWODD;
    }

    /**
     * Returns string denoting the class of the row in the table. The first row gets "roweven" class and the second row gets "rowodd".
     * @param curRow rowNumber starting from 0
     * @return String the class of the row
     */
    public static String getRowClassLightStart(int curRow) {
        // Even rows, including row 0, get ROWEVEN, which is the opposite of getRowClassDarkStart.
        return (curRow % 2 == 0) ? ROWEVEN : ROWODD;
    }

    /**
     * Returns String denoting the highlight row class in the table.
     * @param curRow rowNumber starting from 0
     * @return String the class of the row
     */
    public static String getHighLightRowClass(int curRow) {

        return (curRow % 2 == 1) ? ROWEVENHIGHLIGHT : ROWODDHIGHLIGHT;
    }

    /**
     * Returns string in currency format.
     * @param number the number that needs to be converted into currency string with two decimals
     * @param session the HTTP session attributes, gives site identification for multi-localized/currencied logic.
     * @return String the currency format string
     */
    public static String getCurrencyString(HttpSession session, Number number) {
        return getCurrencyString(session, number, true, null);
    }

    /**
     * Returns string in currency format.
     * @param number the number that needs to be converted into currency string
     * @param session the HTTP session attributes, gives site identification for multi-localized/currencied logic.
     * @param decimals boolean value to indicate decimals need to be displayed or not
     * @return String the currency format string
     */
    public static String getCurrencyString(HttpSession session, Number number, boolean decimals) {
        return getCurrencyString(session, number, decimals, null);
    }

    /**
     * Returns string in currency format.
     * @param number the number that needs to be converted into currency string
     * @param session the HTTP session attributes, gives site identification for multi-localized/currencied logic.
     * @param decimals boolean value to indicate decimals need to be displayed or not
     * @param currency Currency object
     * @return String the currency format string
     */
    public static String getCurrencyString(HttpSession session, Number number, boolean decimals,
            Currency currency) {
        // two decimals when decimals are shown, none otherwise
        int decimalCount = decimals ? 2 : 0;
        return getCurrencyString(session, number, decimalCount, currency);
    }

    /**
     * Returns string in currency format. Negative values are wrapped in a highlighting span.
     * @param number the number that needs to be converted into currency string
     * @param session the HTTP session attributes, gives site identification for multi-localized/currencied logic.
     * @param decimalCount number of decimals to display; negative values are treated as 0
     * @param currency Currency object
     * @return String the currency format string
     */
    public static String getCurrencyString(HttpSession session, Number number, int decimalCount,
            Currency currency) {
        // if we get a null, convert to blank
        if (number == null) {
            // There is no trailing semicolon here, unlike the "&nbsp;" used elsewhere in this
            // class.
            return "&nbsp";
        } else {
            // Negative decimal counts are clamped to 0 before formatting.
            decimalCount = decimalCount < 0 ? 0 : decimalCount;
            String numStr =
                    currency == null ? CurrencyFormatter.format(session, number, false, true, "(",
                            ")", decimalCount) : CurrencyFormatter.format(session, number, false,
                            true, "(", ")", decimalCount, currency);

            // 25 is extra capacity, enough for the two highlight tags.
            StringBuffer retVal = new StringBuffer(numStr.length() + 25);

            // The sign test uses floatValue, so a negative value too small to represent as a float
            // reads as 0 and is not highlighted.
            if (number.floatValue() < 0) {
                retVal.append(NEGATIVE_HIGHLIGHT1);
            }

            retVal.append(numStr);
            if (number.floatValue() < 0) {
                retVal.append(NEGATIVE_HIGHLIGHT2);
            }

            return retVal.toString();
        }
    }

    /**
     * Forwards the request to the page specified by <code>jspURL</code>.
     * @param jspURL the page to which this request would be forwarded.
     * @param request HTTP Request
     * @param response HTTP Response
     */
    public static void forward(String jspURL, HttpServletRequest request,
            HttpServletResponse response) throws IOException, ServletException {
        RequestDispatcher rd = request.getRequestDispatcher(jspURL);
        rd.forward(request, response);
    }

    /**
     * Escapes a string of text so that it can be safely written into an HTML page.
     * @param unescapedString the string to be escaped.
     * @see <code>deEscapeFromHTML(String)</code>
     */
    public static final String escapeForHTML(String unescapedString) {
        if (unescapedString == null) {
            return "";
        }

        final int length = unescapedString.length();
        // 8 characters of spare capacity are added for entity expansion. The buffer grows further
        // as needed.
        final StringBuffer escapedString = new StringBuffer(length + 8);
        escapeForHTML(unescapedString, escapedString);
        return escapedString.toString();
    }

    public static final String escapeForHTML(CodeString unescapedString) {
        if (unescapedString == null) {
            return "";
        }

        return escapeForHTML(unescapedString.getMeaning());
    }

    /**
     * Escapes a string of text so that it can be safely written into an HTML page, appending the result to the given buffer.
     * @param unescapedString the string to be escaped.
     * @see <code>deEscapeFromHTML(String)</code>
     */
    public static final void escapeForHTML(String unescapedString, StringBuffer escapedStringBuffer) {
        StringUtils.escapeForHTML(unescapedString, escapedStringBuffer);
    }

    /**
     * De-escapes a string of text that was escaped for an HTML page.
     * @param escapedString the string to be deEscaped
     */
    public static final String deEscapeFromHTML(String escapedString) {
        return StringUtils.deEscapeFromHTML(escapedString);
    }

    /**
     * Escapes and formats a string of text so that it can be safely written into an HTML page. The "special" characters
     * (&, ", ', <, >) are escaped using HTML entities. Additionally, this method will replace newline characters with <br>
     * @param unescapedString the string to be escaped.
     */
    public static final String escapeAndFormatForHTML(String unescapedString) {
        if (unescapedString == null) {
            return "";
        }

        final int length = unescapedString.length();
        final StringBuffer escapedString = new StringBuffer(length + 8);
        final char[] chars = new char[length];
        unescapedString.getChars(0, length, chars, 0);

        for (int index = 0; index < length; index++) {
            switch (chars[index]) {
            case '&': {
                escapedString.append("&amp;");
                break;
            }
            case '"': {
                escapedString.append("&quot;");
                break;
            }
            case '\'': {
                escapedString.append("&#39;");
                break;
            }
            case '>': {
                escapedString.append("&gt;");
                break;
            }
            case '<': {
                escapedString.append("&lt;");
                break;
            }
            // The newline is kept after <br> so the HTML source keeps its line breaks. The '\n'
            // case is checked after the special characters, so the inserted <br> tag itself is
            // never escaped.
            case '\n': {
                escapedString.append("<br>\n");
                break;
            }
            default: {
                escapedString.append(chars[index]);
            }
            }
        }

        return escapedString.toString();
    }

    /**
     * Formats a string of text for an HTML page. This method will replace newline characters with <br>
     * <p>
     * Note that this utility method does not escape anything. For example, if "How <!--comment-->Why Me" is passed as the
     * unescapedString to this method, the comment will be interpreted.
     * @param unescapedString the string to be formatted.
     */
    public static final String formatForHTML(String unescapedString) {
        if (unescapedString == null) {
            return "";
        }

        final int length = unescapedString.length();
        final StringBuffer formattedString = new StringBuffer(length + 8);
        final char[] chars = new char[length];
        unescapedString.getChars(0, length, chars, 0);

        for (int index = 0; index < length; index++) {
            switch (chars[index]) {
            case '\n': {
                formattedString.append("<br>\n");
                break;
            }
            default: {
                formattedString.append(chars[index]);
            }
            }
        }

        return formattedString.toString();
    }

    /**
     * Escapes a string of text so that it can be safely used as a string literal inside Javascript. Quotes, backslashes and the
     * control characters \b, \f, \n, \r, \t are escaped with a backslash; some percent-encoded control characters, quotes and
     * backslashes are prefixed with %5C.
     * @param unescapedString the string to be escaped.
     */
    public static final String escapeForJSStringLiteral(String unescapedString) {
        if (unescapedString == null) {
            return "";
        }

        final int length = unescapedString.length();
        final StringBuffer escapedStringBuffer = new StringBuffer(length + 8);
        escapeForJSStringLiteral(unescapedString, escapedStringBuffer);
        return escapedStringBuffer.toString();
    }

    public static final void escapeForJSStringLiteral(String unescapedString,
            StringBuffer appendToBuffer) {
        if (unescapedString == null) {
            return;
        }

        final int length = unescapedString.length();
        final char[] chars = new char[length];
        unescapedString.getChars(0, length, chars, 0);

        int index;
        for (index = 0; index < length; ++index) {
            // Each character is copied, backslash-escaped, or, for '%', examined with up to two
            // following characters; the index may advance by 1 or 2 inside a case so consumed
            // characters are not copied twice.
            switch (chars[index]) {
            case '\b':
                appendToBuffer.append("\\b");
                break;
            case '\t':
                appendToBuffer.append("\\t");
                break;
            case '\n':
                appendToBuffer.append("\\n");
                break;
            case '\f':
                appendToBuffer.append("\\f");
                break;
            case '\r':
                appendToBuffer.append("\\r");
                break;
            case '\"':
                appendToBuffer.append("\\\"");
                break;
            case '\'':
                appendToBuffer.append("\\\'");
                break;
            case '\\':
                appendToBuffer.append("\\\\");
                break;
            case '%': // escape percent-encoded control characters, quotes and backslashes
                // A trailing '%' has nothing after it to inspect and is copied as is.
                if (index + 1 >= length) {
                    appendToBuffer.append(chars[index]);
                } else {
                    switch (chars[index + 1]) {
                    case '0':
                        // handle every character check border cases
                        if (index + 2 >= length) {
                            appendToBuffer.append(chars[index]);
                            appendToBuffer.append(chars[index + 1]);
                            ++index;
                        } else {
                            // Only uppercase A, C and D match, so "%0a" is copied unchanged.
                            switch (chars[index + 2]) {
                            case '8': // backspace character %08
                            case '9': // tab character %09
                            case 'A': // newline character %0a
                            case 'C': // form feed character %0c
                            case 'D': // carriage return character %0d
                                // Only "%5C%" and the '0' are written here and only one extra
                                // character is consumed; the third character (8, 9, A, C or D) is
                                // copied by the default branch on the next iteration. For example,
                                // "%0A" becomes "%5C%0A".
                                appendToBuffer.append("%5C%");
                                appendToBuffer.append(chars[index + 1]);
                                ++index;
                                break;
                            default:
                                // No match: only the '%' is copied, and the following characters
                                // are handled by later iterations.
                                appendToBuffer.append(chars[index]);
                                break;
                            }
                        }
                        break;
                    case '2':
                        if (index + 2 >= length) {
                            appendToBuffer.append(chars[index]);
                            appendToBuffer.append(chars[index + 1]);
                            ++index;
                        } else {
                            switch (chars[index + 2]) {
                            case '7': // '%27 comes across as '
                            case '2': // %22 comes across as "
                                appendToBuffer.append("%5C%");
                                appendToBuffer.append(chars[index + 1]);
                                appendToBuffer.append(chars[index + 2]);
                                // Both the digit and the following character were written, so both
                                // are skipped. For example, "%27" becomes "%5C%27".
                                index += 2;
                                break;
                            default:
                                appendToBuffer.append(chars[index]);
                                break;
                            }
                        }
                        break;
                    case '5':
                        if (index + 2 >= length) {
                            appendToBuffer.append(chars[index]);
                            appendToBuffer.append(chars[index + 1]);
                            ++index;
                        } else {
                            switch (chars[index + 2]) {
                            case 'C': // %5C comes across as a backslash
                                appendToBuffer.append("%5C%");
                                appendToBuffer.append(chars[index + 1]);
                                appendToBuffer.append(chars[index + 2]);
                                index += 2;
                                break;
                            default:
                                appendToBuffer.append(chars[index]);
                                break;
                            }
                        }
                        break;
                    default:
                        appendToBuffer.append(chars[index]);
                        break;
                    }
                }
                break;
            default:
                appendToBuffer.append(chars[index]);
                break;
            }
        }
    }

    /**
     * Prepares a string of text for use as hover text inside a JavaScript string literal. Unless the text starts with
     * &lt;!--HTML--&gt;, it is first escaped for HTML with newline characters replaced by &lt;br&gt;; the result is then escaped for
     * HTML and for a JavaScript string literal.
     * @param unescapedString the string to be escaped.
     */
    public static final String escapeForHover(String unescapedString) {
        return escapeForHover(unescapedString, true);
    }

    public static final String escapeForHover(String unescapedString, boolean escapeHtmlForBrowser) {
        if ((unescapedString == null) || (unescapedString.length() == 0)) {
            return "";
        } else {
            String escapedString;
            // Text that starts with the HTML marker, or any text when escapeHtmlForBrowser is
            // false, skips the first escape, so markup inside it survives that step.
            if (escapeHtmlForBrowser && !unescapedString.startsWith("<!--HTML-->")) {
                escapedString = escapeAndFormatForHTML(unescapedString);
            } else {
                escapedString = unescapedString;
            }
            // This second escape runs on every path, so text that was already escaped gets escaped
            // again. For example, "a<b" becomes "a&amp;lt;b" before the JavaScript escape.
            escapedString = escapeForHTML(escapedString);
            return escapeForJSStringLiteral(escapedString);
        }
    }

    /**
     * This method finds the correct hover-text for an individual user.
     * @param username - the username of the user
     * @param email - the e-mail address of the user
     * @param phone - the phone number of the user
     * @param pageContext - the PageContext object used for UI localization
     * @return hover-text for a user in text format. The delimeter used is a "newline" character.
     */
    public static final String getHoverTextForSingleUser(String username, String email,
            String phone, PageContext pageContext) {
        StringBuffer hoverTextSB = new StringBuffer(LocaleController.getValue(pageContext,
                "USERNAME_PROMPT.TXT", "KEXP_Resources"));
        // Each prompt is always written, even when its value is null. Lines are separated by "\n"
        // with no trailing newline after the phone line.
        if (username != null) {
            hoverTextSB.append(" ").append(username);
        }
        hoverTextSB.append("\n");

        hoverTextSB.append(LocaleController.getValue(pageContext, "EMAIL_PROMPT.TXT",
                "KEXP_Resources"));
        if (email != null) {
            hoverTextSB.append(" ").append(email);
        }
        hoverTextSB.append("\n");

        hoverTextSB.append(LocaleController.getValue(pageContext, "PHONE_PROMPT.TXT",
                "KEXP_Resources"));
        if (phone != null) {
            hoverTextSB.append(" ").append(phone);
        }

        return hoverTextSB.toString();
    }

    /**
     * This method finds the correct hover-text for an individual user.
     * @param firstName - the first name of the user
     * @param lastName - the last name of the user
     * @param email - the e-mail address of the user
     * @param phone - the phone number of the user
     * @param pageContext - the PageContext object used for UI localization
     * @return hover-text for a user in text format. The delimeter used is a "newline" character.
     */
    public static final String getHoverTextForSingleUser(String firstName, String lastName,
            String email, String phone, PageContext pageContext) {
        StringBuffer hoverTextSB = new StringBuffer(LocaleController.getValue(pageContext,
                "NAME_PROMPT.TXT", "KEXP_Resources"));
        if (firstName != null) {
            hoverTextSB.append(" ").append(firstName);
        }
        if (lastName != null) {
            hoverTextSB.append(" ").append(lastName);
        }
        hoverTextSB.append("\n");

        hoverTextSB.append(LocaleController.getValue(pageContext, "EMAIL_PROMPT.TXT",
                "KEXP_Resources"));
        if (email != null) {
            hoverTextSB.append(" ").append(email);
        }
        hoverTextSB.append("\n");

        hoverTextSB.append(LocaleController.getValue(pageContext, "PHONE_PROMPT.TXT",
                "KEXP_Resources"));
        if (phone != null) {
            hoverTextSB.append(" ").append(phone);
        }

        return hoverTextSB.toString();
    }

    /**
     * This method finds the correct hover-text for an individual user.
     * @param user - user-pojo that encapsulates the user information
     * @param pageContext - the PageContext object used for UI localization
     * @return hover-text for a user in text format. The delimeter used is a "newline" character.
     */
    public static final String getHoverTextForSingleUser(User user, PageContext pageContext) {
        return getHoverTextForSingleUser(user.getFirstName(), user.getLastName(), user
                .getEmailAddress(), user.getPhoneNumber(), pageContext);
    }

    /**
     * This method finds the correct hover-text for multiple users The hover text is returned in HTML format with font for the text of
     * each label changed to bold.
     * @param fullNames - delimited list of user full names or usernames
     * @param emails - delimited list of user e-mail addresses or null if there is no information
     * @param phones - delimited list of user phone numbers or null if there is no information
     * @param delimiter - the delimiter separating the list entries
     * @return hover-text for usernames, e-mails and phones in HTML format
     */
    public static final String getHoverTextForMultiUser(String fullNames, String emails,
            String phones, String delimiter, PageContext pageContext) {
        int fullNamePos = 0;
        int emailPos = 0;
        int phonePos = 0;
        int fullNameNewPos = 0;
        int emailNewPos = 0;
        int phoneNewPos = 0;
        int delimiterLen = 0;
        String fullName, email, phone;

        if ((fullNames == null) || (fullNames.length() == 0)) {
            return " ";
        }

        if ((delimiter == null) || (delimiter.length() == 0)) {
            return " ";
        }
        delimiterLen = delimiter.length();

        // The marker at the start makes escapeForHover skip the HTML-with-<br> escape for this
        // text.
        StringBuffer hoverTextSB = new StringBuffer("<!--HTML-->");
        // one table row per user; the values are HTML-escaped so they render as plain text
        hoverTextSB.append("<table border=0 cellpadding=0 cellspacing=5>");
        // Each pass takes one entry from each list. The loop ends after the pass in which
        // fullNames has no further delimiter, so the last entry is still processed.
        while (fullNameNewPos >= 0) {
            fullNameNewPos = fullNames.indexOf(delimiter, fullNamePos);
            if (emails != null) {
                emailNewPos = emails.indexOf(delimiter, emailPos);
            }
            if (phones != null) {
                phoneNewPos = phones.indexOf(delimiter, phonePos);
            }

            // A delimiter at position 0 gives 0, not a positive value, so this branch is skipped
            // and the rest of the string is taken as the last entry. The loop then still runs
            // again, because 0 is not negative.
            if (fullNameNewPos > 0) {
                fullName = fullNames.substring(fullNamePos, fullNameNewPos);
                // The email and phone lists are split at the same steps as the names. If either
                // has fewer delimiters than fullNames, its end index here is -1 and substring
                // throws.
                if ((emails != null) && (emails.length() != 0)) {
                    email = emails.substring(emailPos, emailNewPos);
                } else {
                    email = "";
                }

                if ((phones != null) && (phones.length() != 0)) {
                    phone = phones.substring(phonePos, phoneNewPos);
                } else {
                    phone = "";
                }
            } else {
                fullName = fullNames.substring(fullNamePos);
                if ((emails != null) && (emails.length() != 0)) {
                    email = emails.substring(emailPos);
                } else {
                    email = "";
                }

                if ((phones != null) && (phones.length() != 0)) {
                    phone = phones.substring(phonePos);
                } else {
                    phone = "";
                }
            }
            // When the last entry has been read, fullNameNewPos is -1. The new positions are then
            // unused because the loop exits.
            fullNamePos = fullNameNewPos + delimiterLen;
            emailPos = emailNewPos + delimiterLen;
            phonePos = phoneNewPos + delimiterLen;

            hoverTextSB.append("<tr>");
            hoverTextSB.append("<td class=tooltip><b>");
            if (fullName != null) {
                hoverTextSB.append(escapeForHTML(fullName)).append(":</b></td>");
            }
            hoverTextSB.append(" ");
            if (email != null) {
                hoverTextSB.append("<td class=tooltip>").append(escapeForHTML(email)).append(
                        "</td>");
            }
            hoverTextSB.append(" ");
            if (phone != null) {
                hoverTextSB.append("<td class=tooltip>").append(escapeForHTML(phone)).append(
                        "</td>");
            }
            hoverTextSB.append("</tr>");
        }
        hoverTextSB.append("</table>");
        return hoverTextSB.toString();
    }

    /**
     * This method finds the correct full name from the first and last names for a single user
     * @param firstName - the first name of the user
     * @param lastName - the last name of the user
     * @return full name made out of the first and last names (delimited by space)
     */
    public static final String getFullNameForSingleUser(String firstName, String lastName) {
        StringBuffer fullNameSB = new StringBuffer();
        if (firstName != null) {
            fullNameSB.append(firstName);
        }
        if (lastName != null) {
            // A null first name with a last name gives a leading space. For example, null and
            // "Lee" give " Lee".
            fullNameSB.append(" ").append(lastName);
        }
        // Two null names return a single space rather than an empty string.
        if (fullNameSB.length() == 0) {
            fullNameSB.append(" ");
        }

        return fullNameSB.toString();
    }

    /**
     * This method finds the correct full name from the first and last names for a single user
     * @param user - user-pojo that encapsulates the user information
     * @return full name made out of the first and last names (delimited by space)
     */
    public static final String getFullNameForSingleUser(User user) {
        return getFullNameForSingleUser(user.getFirstName(), user.getLastName());
    }

    /**
     * Picks up the presentation directory from the servlet path of the request: <br/>
     * For example, if the servlet path is <code>/web/dpt/index.jsp</code>, then the string between <code>/web/</code> and the next
     * <code>/</code> is returned, in this case <code>dpt</code> is returned.
     * @param request - the HTTP request that carries the servlet path.
     * @param defaultPresentationDirectory - return this when the correct presentation directory cannot be found
     * @return the presentation directory if conditions are met, <code>defaultPresentationDirectory</code> otherwise.
     */
    public static final String getPresentationDir(HttpServletRequest request,
            String defaultPresentationDirectory) {
        final String pathInfo = request.getServletPath();
        if (pathInfo == null) {
            return defaultPresentationDirectory;
        }

        int index;
        // The first indexOf finds the slash after "web". The second finds the next slash, which
        // ends the directory name. A path such as "/web/x" with no later slash returns the
        // default.
        if (pathInfo.startsWith("/web/") && (index = pathInfo.indexOf('/', 1)) != -1
                && (index = pathInfo.indexOf('/', index + 1)) != -1) {
            // 1 + indexOf('/', 1) is the start of the segment right after "/web/". For example,
            // "/web/dpt/index.jsp" gives "dpt".
            return pathInfo.substring(1 + pathInfo.indexOf('/', 1), index);
        }

        return defaultPresentationDirectory;
    }

    /**
     * Converts a null object into an empty string.
     * @param obj This is the object that needs to be converted to string.
     * @return String representing the converted object.
     */
    public static final String convertNullToEmptyString(Object obj) {
        if (obj == null) {
            return "";
        }

        return obj.toString();
    }

    public static final String convertNullEmptyToNBSP(Object obj) {
        String converted = convertNullToEmpty(obj);
        // convertNullToEmpty already maps null to "&nbsp;". This check also maps an empty string,
        // but a whitespace-only string passes through unchanged.
        if (converted.equals("")) {
            return "&nbsp;";
        }
        return converted;
    }

    /**
     * Get the Truncated string. Text at least <code>truncIdx</code> long is cut and ends with "...", e.g. "text" is truncated to "t...".
     * @param str The string to be truncated.
     * @param truncIdx The truncation index.
     */
    public static String truncateString(String str, int truncIdx) {
        String retStr = null;

        // Blank input becomes a non-breaking space, not an empty string.
        if ((str == null) || (str.trim().length() == 0)) {
            retStr = "&nbsp;";
        } else if (str.length() < truncIdx) {
            retStr = str;
        } else {
            // At least one character is kept, so short limits still show a character before "...".
            // For example, truncIdx 2 turns "text" into "t...", which is longer than the limit. A
            // string of exactly truncIdx characters is also truncated: "abcdef" with 6 becomes
            // "abc...".
            retStr = new StringBuffer().append(
                    str.substring(0, Math.max(1, truncIdx - "...".length()))).append("...")
            .toString();
        }

        return retStr;
    }

    /**
     * Method to get the localized entity name for the given entity ID
     * @return The entity name, or an empty string for an unknown entity ID.
     */
    public static final String getEntityName(int entityID, PageContext pageContext) {
        String strEntityName = "";

        // Any ID not listed here returns the empty string.
        switch (entityID) {
        case 1:
            strEntityName = LocaleController.getValue(pageContext, "PACKAGE_ENTITY_NAME.TXT",
            "KEXP_Resource");
            break;
        case 6:
            strEntityName = LocaleController.getValue(pageContext, "PROJECT_ENTITY_NAME.TXT",
            "KEXP_Resource");
            break;
        case 20:
            strEntityName = LocaleController.getValue(pageContext, "REQUEST_ENTITY_NAME.TXT",
            "KEXP_Resource");
            break;
        case 38:
            strEntityName = LocaleController.getValue(pageContext, "RELEASE_ENTITY_NAME.TXT",
            "KEXP_Resource");
            break;
        case 55:
            strEntityName = LocaleController.getValue(pageContext, "ATTACHMENT_ENTITY_NAME.TXT",
            "KEXP_Resource");
            break;
        case 56:
            strEntityName = LocaleController.getValue(pageContext, "DOCUMENT_ENTITY_NAME.TXT",
            "KEXP_Resource");
            break;
        case 59:
            strEntityName = LocaleController.getValue(pageContext, "TASK_ENTITY_NAME.TXT",
            "KEXP_Resource");
            break;
        }
        return strEntityName;
    }

    public static final String makeJSArray(Object[] retVal) {
        final StringBuffer rv = new StringBuffer("[");
        for (int index = 0; index < retVal.length; index++) {
            if (index > 0) {
                rv.append(',');
            }

            Object obj = retVal[index];
            if (obj != null) {
                // Elements are written raw and unquoted, and a null element leaves an empty slot
                // between commas. For example, {1, null, 2} becomes "[1,,2]".
                rv.append(obj.toString());
            }
        }
        rv.append(']');
        return rv.toString();
    }

    public static final String makeEscapedJSStringArray(Object[] retVal) {
        final StringBuffer rv = new StringBuffer("[");
        for (int index = 0; index < retVal.length; index++) {
            if (index > 0) {
                rv.append(',');
            }
            rv.append('\'');
            Object obj = retVal[index];
            if (obj != null) {
                // A null element becomes an empty quoted string ''.
                escapeForJSStringLiteral(obj.toString(), rv);
            }
            rv.append('\'');
        }
        rv.append(']');
        return rv.toString();
    }

    public static final String makeEscapedJSAndHTMLStringArray(Object[] retVal) {
        final StringBuffer rv = new StringBuffer("[");
        for (int index = 0; index < retVal.length; index++) {
            if (index > 0) {
                rv.append(',');
            }
            rv.append('\'');
            Object obj = retVal[index];
            if (obj != null) {
                // The HTML escape runs first, so the JavaScript escape applies to the entity text.
                escapeForJSStringLiteral(escapeForHTML(obj.toString()), rv);
            }
            rv.append('\'');
        }
        rv.append(']');
        return rv.toString();
    }

    public static final String stripSlashRs(final String value) {
        if (value == null) {
            return "";
        }

        final int len = value.length();
        final StringBuffer b = new StringBuffer(len);
        for (int index = 0; index < len; index++) {
            final char c = value.charAt(index);
            // Only CR LF pairs become a single LF. A lone CR is kept.
            if ((c == '\r') && (index + 1) < len && value.charAt(index + 1) == '\n') {
                b.append('\n');
                ++index;
            } else {
                b.append(c);
            }
        }
        return b.toString();
    }

    /**
     * Return the absolute path in the file system where generated web content is written.
     * @return the absolute path of the "cache" directory
     */
    public static String getGeneratedContentDirectory() {
        return ServerConfigAgent.getAbsoluteFilePath("cache");
    }

    /**
     * Return the absolute path of the given file in the generated content directory.
     * @return the absolute path of the file
     */
    public static String getGeneratedContentPath(String filename) {
        // The separator is always "/", whatever the platform's file separator is.
        return new StringBuffer()
        .append(getGeneratedContentDirectory())
        .append("/")
        .append(filename)
        .toString();
    }

    public static String convertSpaceCharToNBSP(String str) {
        if (str == null) {
            return "&nbsp;";
        }

        StringBuffer convertedStr = new StringBuffer(str.length());
        for (int index = 0; index < str.length(); index++) {
            char c = str.charAt(index);
            // Only the plain space character is converted. Tabs and other whitespace are copied
            // unchanged.
            if (c == ' ') {
                convertedStr.append("&nbsp;");
            } else {
                convertedStr.append(c);
            }
        }

        return convertedStr.toString();
    }

    /**
     * The method returns evenClass or oddClass depending out current rowClass assumes that rowClass=oddClass when you should returned
     * evenClass and otherwise rowClass is returned as oddClass
     * @param rowClass current row class
     * @param evenClass even row class name
     * @param oddClass odd row class name
     * @return next even or odd row class name depending on rowClass
     */
    public static String alterRowEvenOddClass(final String rowClass, final String evenClass,
            final String oddClass) {
        // Any rowClass that is not oddClass, including null, returns oddClass.
        if (oddClass.equals(rowClass)) {
            return evenClass;
        }
        return oddClass;
    }

    /**
     * Utility method for converting a java String array into an equivalent java script array.
     * @param origArray an array of String objects.
     * @return The java script array as a String object. If passed in array is null or empty, an empty string is returned.
     */
    public static String buildJSArrayFromJavaArray(Object[] origArray) {
        if ((origArray != null) && (origArray.length > 0)) {
            String retVal = "[";
            for (int i = 0; i < origArray.length; i++) {
                if (i != 0) {
                    retVal += ",";
                }
                retVal +=
                    "'" + WebUtils.escapeForJSStringLiteral(origArray[i].toString()) + "'";
            }
            retVal += "]";
            return retVal;
        } else {
            return "";
        }
    }

    /**
     * Return JavaScript code that submits the given URL as a POST request through submitURLAsPOST, with the wsrpFormURL parameter
     * added to the URL.
     * @param url the URL to submit
     * @return Text contents of a JavaScript inline handler calling submitURLAsPOST
     */
    public static String convertURLToForm(String url) {
        // The "wsrpFormURL=true" parameter is added first, and then the whole URL is escaped so
        // that it can go inside the single-quoted argument.
        String formURL = DrillDownUtils.addParameterToWsrpURL(url, "wsrpFormURL", "true");
        return "submitURLAsPOST('" + escapeForJSStringLiteral(formURL) + "');";
    }
}
