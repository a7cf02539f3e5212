package com.solbevex.core.util;

import java.awt.FontMetrics;
import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Stack;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * This utility class has logic for dealing with text strings.
 * <p>
 * See also Jakarta's Commons lang library which has some very nice string utilties
 */
public class StringUtils {
    /**
     * Constant defining left alignment option
     */
    public static final int ALIGN_LEFT = 0;

    /**
     * Constant defining center alignment option
     */
    public static final int ALIGN_CENTER = 1;

    /**
     * Constant defining right alignment option
     */
    public static final int ALIGN_RIGHT = 2;

    /**
     * Delimiters when wrapping text
     */
    public static final String DELIMITERS = " :;()[]*+-=@#$%^&*\\/<>\n";

    public static final String EMPTY_STRING = "";

    /**
     * System dependent file separator
     */
    public static final String FILE_SEPARATOR = System.getProperty("file.separator");

    /**
     * Constant for number of seconds in an hour
     */
    public static final int secInHour = 3600;

    /**
     * Constant for number of seconds in a day
     */
    public static final int secInDay = 24 * secInHour;

    /**
     * This method formats a String to be in the format for the current platform.
     * 
     * @param pathString is a String in the format of a directory path.
     * @return the String in the correct format for the current system platform
     */
    public static String formatPath(String pathString) {
        if (File.separatorChar == '/') // If we are in UNIX
            return (pathString.trim().replace('\\', '/'));
        else
            return (pathString.trim().replace('/', '\\'));
    }

    /**
     * Converts all backslashes in a path to UNIX '/' separators.
     * 
     * @param pathString
     */
    public static String formatPathForUNIX(String pathString) {
        return (pathString.replace('\\', '/'));
    }

    /**
     * Converts all forward slashes in a path to Windows '\' separators.
     */
    public static String formatPathForWindows(String pathString) {
        return (pathString.replace('/', '\\'));
    }

    /**
     * Adds the ending file separator for the current system
     * 
     * @param pathString the path to append to
     * @return the new path
     */
    public static String addEndingFileSeparator(String pathString) {
        if (pathString.endsWith(File.separator)) // return if all is good
            return pathString;
        else
            return new StringBuffer().append(pathString).append(File.separator).toString();
    }

    /**
     * Adds the ending URL separator
     * 
     * @param pathString the path to append to
     * @return the new path
     */
    public static String addEndingURLSeparator(String pathString) {
        if (pathString.endsWith("/")) // return if all is good
            return pathString;
        else
            return new StringBuffer().append(pathString).append("/").toString();
    }

    /**
     * Replaces chars in a string. Since the string is immutable a new string is returned.
     * 
     * @param text The text string
     * @param c The char to be replaced
     * @param newChar The replacement char
     * @return a new copy of the string with chars replaced
     */
    public static String replaceChar(String text, char c, char newChar) {
        StringBuffer strBuf = new StringBuffer(text);

        if (c == newChar)
            return text;

        int index = text.indexOf(c, 0);
        while (index != -1) {
            strBuf.setCharAt(index, newChar);
            index++;
            if (index < text.length())
                index = text.indexOf(c, index);
            else
                break;
        }

        return strBuf.toString();
    }

    /**
     * Remove occurrences of a specified substring from a string.
     * 
     * @param text The text string.
     * @param stringToRemove String to search for and replace all occurrences.
     * @return String The new text string.
     */
    public static String removeString(String text, String stringToRemove) {
        return (replaceString(text, stringToRemove, ""));
    }

    /**
     * Replace occurrences of a specified substring in a string with another substring.
     * 
     * @param text The text string.
     * @param searchString String to search for and replace all occurrences.
     * @param replacementString String to replace all occurrences of <code>searchString</code>.
     * @return String The new text string.
     */
    public static String replaceString(String text, String searchString, String replacementString) {
        return replaceString(text, searchString, replacementString, false);
    }

    /**
     * Replace occurrences of a specified substring in a string with another substring.
     * 
     * @param text The text string.
     * @param searchString String to search for and replace all occurrences.
     * @param replacementString String to replace all occurrences of <code>searchString</code>.
     * @param oneOnly <code>true</code> if only the first occurrence is to be replaced,
     *        <code>false</code> if all occurrences should be replaced. defaults to
     *        <code>false</code>
     * @return String The new text string.
     */
    public static String replaceString(String text, String searchString, String replacementString, boolean oneOnly) {
        if (searchString == null || searchString.equals("")) {
            return text;
        }
        if (searchString.equals(replacementString)) {
            return text;
        }

        if (replacementString == null) {
            replacementString = "";
        }

        int pos = 0;
        int lastPos = pos;

        pos = text.indexOf(searchString, lastPos);

        StringBuffer strBuf = null;

        final int searchStringLength = searchString.length();
        while (pos != -1) {

            if (strBuf == null) {
                int inc = replacementString.length() - searchStringLength;
                strBuf = new StringBuffer(text.length() + (inc > 0 ? inc : 0));
            }

            strBuf.append(text.substring(lastPos, pos));

            strBuf.append(replacementString);

            lastPos = pos + searchStringLength;

            // if only looking to take care of the first occurrence, get out now
            if (oneOnly) {
                break;
            }

            pos = text.indexOf(searchString, lastPos);

        }

        // if a match was found, return the replaces string
        if (strBuf != null) {
            if (lastPos < text.length()) {
                strBuf.append(text.substring(lastPos));
            }
            return strBuf.toString();
        }
        // if no match was, return the original string
        else {
            return text;
        }
    }

    /**
     * Removes consecutive occurrences of the specified char.
     * E.g.\\\\\jsj\\\\klsdj becomes \\jsj\\klsdj in character stream.
     * @param input 
     * @param c char to remove consecutive occurrences of.
     * @return string with all consecutive occurrences of specified character removed.
     */
    public static String mergeChar(String input, char c) {
        if (input == null) {
            return null;
        }

        int size = input.length();
        StringBuffer sb = new StringBuffer(size);
        boolean charFound = false;
        for (int i = 0; i < size; i++) {
            char ch = input.charAt(i);
            if (ch == c) {
                if (!charFound) {
                    sb.append(ch);
                }
                charFound = true;
            } else {
                charFound = false;
                sb.append(ch);
            }
        }

        return sb.toString();
    }

    /**
     * Parse any single quotes which may be in the String by adding another single quote
     * 
     * @param str the string to parse
     * @return a new copy of the string parsed
     */
    public static String parseQuotes(String str) {
        int index = str.indexOf("'");
        if (index != -1) {

            StringBuffer strBuf = new StringBuffer(str);

            boolean more = true;

            int r = 0;

            while (more) {
                strBuf.insert(index + (r++), "'");
                index = str.indexOf("'", index + 1);
                if (index == -1)
                    more = false;
            }
            return new String(strBuf);

        } else
            return str;

    }

    /**
     * Escapes each character in a String that matches one in the String <code>escapeChars</code>
     * by placing <code>escape</code> before it. For example, <code>"this'is aString"</code>,
     * with a "'" escape character and a delimiter string of " '" would return
     * <code>"this''is' aString"</code>.
     * 
     * @param input String to format.
     * @param matchChars Only characters which match one of these will be escaped.
     * @param escape Character used to escape each matching character
     * @return escaped string
     */
    public static String escapeChars(String input, String matchChars, char escape) {
        StringTokenizer stk = new StringTokenizer(input, matchChars, true);
        StringBuffer sb = new StringBuffer();

        while (stk.hasMoreTokens()) {
            String s = stk.nextToken();
            if (matchChars.indexOf(s) != -1) {
                sb.append(escape);
            }
            sb.append(s);
        }

        return (sb.toString());
    }

    /**
     * Method fillParams.
     * 
     * @param query
     * @param params
     * @param keyStr
     * @return String
     */
    public static String fillParams(String query, String[] params, String keyStr) {
        int index = 0;

        StringTokenizer st = new StringTokenizer(query, keyStr, true);

        StringBuffer sb = new StringBuffer();

        while (st.hasMoreTokens()) {
            String str = st.nextToken();
            if (str.equals(keyStr)) {
                if (params.length > index) {
                    sb.append(params[index++]);
                }
            } else {
                sb.append(str);
            }
        }

        return (sb.toString());
    }

    /**
     * Method fillParams.
     * 
     * @param query
     * @param params
     * @return String
     */
    public static String fillParams(String query, String[] params) {
        return (fillParams(query, params, "?"));
    }

    /**
     * creates a valid filename by checking all of the chars in a name.
     * 
     * @param newName the filename to check
     * @return a valid filename
     */
    public static String createValidFilename(String newName) {
        char ch;
        int length = newName.length();
        StringBuffer sb = new StringBuffer(length);
        for (int i = 0; i < length; i++) {
            ch = newName.charAt(i);

            if (Character.isLetterOrDigit(ch) || ch == '_')
                sb.append(ch);
        }

        return sb.toString();
    }

    /**
     * Pads a number with zero if it is < 10.
     * 
     * @param i The number.
     * @return String The zero padded number.
     */
    public static String zeroPad(int i) {
        String s;
        if (i < 10)
            s = new StringBuffer().append("0").append(i).toString();
        else
            s = new StringBuffer().append("").append(i).toString();
        return s;
    }

    /**
     * Trims the specified characters from the input text by the specified input string. Currently
     * does not use the StringTokenizer for efficiency.
     * 
     * @param text The input text to scan against.
     * @param trimChars The characters to remove.
     * @return The trimmed input text or null if the input text was null.
     */
    public static String trimString(String text, String trimChars) {
        if (text == null)
            return null;

        int start = 0, end = 0;
        if (text.startsWith(trimChars))
            start = trimChars.length();
        else
            start = 0;

        if (text.endsWith(trimChars))
            end = text.length() - trimChars.length();
        else
            end = text.length();
        return start > end ? "" : text.substring(start, end);
    }

    /**
     * @param sb The StringBuffer to strip blank lines from
     * @return The StringBuffer instance passed in, with all blank lines all freaking gone >:=)
     */
    public static StringBuffer removeBlankLines(StringBuffer sb) {
        for (int i = sb.length() - 1; i >= 0; i--) {
            if (sb.charAt(i) != '\n')
                continue;
            i--;
            while (i >= 0 && (sb.charAt(i) == '\n' || Character.isWhitespace(sb.charAt(i))))
                sb.deleteCharAt(i--);
        }
        return sb;
    }

    /**
     * Strips off beginning and ending double quotes from an input string.
     * 
     * @param input the input string
     * @return output string which is the same as input except that beginning double quote and
     *         ending quote are removed; input if double quotes are not present.
     */
    public static String stripDoubleQuotes(String input) {
        String noSpaces = input.trim();
        if (noSpaces.startsWith("\"") && noSpaces.endsWith("\"")) {
            return noSpaces.substring(1, noSpaces.length() - 1);
        } else {
            return input;
        }
    }

    /**
     * Strips off beginning and ending double quotes or single quotes from an input string.
     * 
     * @param input the input string
     * @return output string which is the same as input except that beginning quote and ending quote
     *         are removed; input if quotes are not present.
     */
    public static String stripQuotes(String input) {
        String noSpaces = input.trim();
        if (noSpaces.startsWith("\"") && noSpaces.endsWith("\"")) {
            return noSpaces.substring(1, noSpaces.length() - 1);
        } else {
            if (noSpaces.startsWith("'") && noSpaces.endsWith("'")) {
                return noSpaces.substring(1, noSpaces.length() - 1);
            } else {
                return input;
            }
        }
    }

    /**
     * Strips off ISO control characters from an input string.
     * <p>
     * Will remove:
     * <ul>
     * <li>\u0000 (0) - \u001F (31): ASCII control characters (upper case = control-lower case, e.g.
     * \u0013 =CTRL-S)</li>
     * <li>\u007F (127) - \u009F (159): Delete and C1 control codes</li>
     * </ul>
     * </p>
     * 
     * @param input the input string
     * @return output string which is the same as input except that control characters are removed
     */
    public static String removeISOControlChars(String input) {
        if (input == null) {
            return null;
        }

        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < input.length(); i++) {
            char c = input.charAt(i);

            if (!Character.isISOControl(c)) {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * Pads a string on bytes to it until the String is at the requested length.
     * 
     * @param text the text to pad
     * @param size the desired size of the new String returned
     * @return the padded string
     */
    public static String rightPad(String text, int size) {
        return rightPad(text, size, ' ');
    }

    /**
     * Pads a string on bytes to it until the String is at the requested length.
     * 
     * @param text the text to pad
     * @param size the desired size of the new String returned
     * @param padChar the padding character
     * @return the padded string
     */
    public static String rightPad(String text, int size, char padChar) {
        if (size <= text.length()) {
            return text;
        }
        StringBuffer buffer = new StringBuffer(size);
        buffer.append(text);
        for (int i = text.length(); i < size; i++) {
            buffer.append(padChar);
        }
        return buffer.toString();
    }

    /**
     * Pads a string on bytes to it until the String is at the requested length.
     * 
     * @param text the text to pad
     * @param size the desired size of the new String returned
     * @return the padded string
     */
    public static String leftPad(String text, int size) {
        return leftPad(text, size, ' ');
    }

    /**
     * Pads a string on bytes to it until the String is at the requested length.
     * 
     * @param text the text to pad
     * @param size the desired size of the new String returned
     * @param padChar the padding character
     * @return the padded string
     */
    public static String leftPad(String text, int size, char padChar) {
        if (size <= text.length()) {
            return text;
        }
        StringBuffer buffer = new StringBuffer(size);
        for (int i = text.length(); i < size; i++) {
            buffer.append(padChar);
        }
        buffer.append(text);
        return buffer.toString();
    }

    /**
     * Aligns a string within the bounds of a certain int, truncating the string if it is too long.
     * 
     * @param s the String to be aligned
     * @param fieldSize the width that the String can occupy
     * @param align alignment <code>StringUtils.ALIGN_LEFT</code>,
     *        <code>StringUtils.ALIGN_RIGHT</code> or <code>StringUtils.ALIGN_CENTER</code> for
     *        centered.
     * @return An aligned and truncated String
     */
    public static String align(String s, int fieldSize, int align) {
        String pureString = s;

        int index = s.indexOf('\n');
        if (index != -1) {
            pureString = s.substring(0, index);
        }

        if (fieldSize - pureString.length() < 0) {
            return pureString.substring(0, fieldSize);
        }

        switch (align) {
            case ALIGN_LEFT:
                return rightPad(pureString, fieldSize);
            case ALIGN_CENTER:
                int padLen = (fieldSize / 2) + (pureString.length() / 2);
                return rightPad(leftPad(pureString, padLen), fieldSize);
            case ALIGN_RIGHT:
                return leftPad(pureString, fieldSize);
            default:
                return pureString;
        }
    }

    /**
     * Gets the stack trace from any exception including nested/root causes.
     * 
     * @param e The exception
     * @return returns the stack trace.
     */
    public static String getStackTrace(Throwable e) {
        StringWriter sw = new StringWriter();
        PrintWriter out = new PrintWriter(sw);
        e.printStackTrace(out);
        String s = sw.toString();
        try {
            sw.close();
        } catch (Exception ioe) {
        }
        out.close();
        return s;
    }

    /**
     * Finds the last index of a digit in a string, searching from a given index
     * 
     * @param text The text to search
     * @param from the index to start searching from
     * @return the index of where the last digit is, -1 if there is no digit
     */
    public static int lastIndexOfDigit(String text, int from) {
        if (from > text.length() - 1) {
            return -1;
        }

        int lastIndex = -1;

        for (int i = from; i < text.length(); i++) {
            if (Character.isDigit(text.charAt(i)))
                lastIndex = i;
        }

        return lastIndex;
    }

    /**
     * Finds the first index of a digit in a string, searching from a given index
     * 
     * @param s The text to search
     * @param from the index to start searching from
     * @return the index of where the first digit is, -1 if there is no digit
     */
    public static int firstIndexOfDigit(String s, int from) {
        if (from > s.length() - 1) {
            return -1;
        }

        int index = -1;

        for (int i = from; i < s.length(); i++) {
            if (Character.isDigit(s.charAt(i))) {
                index = i;
                break;
            }
        }

        return index;
    }

    /**
     * Makes a String array of all of the values found in between the two characters. For instance,
     * all of the values found between the '[' char and the ']' char:
     * [foo][bar][pavilion][plateau][5150]
     * 
     * @param start the beginning token
     * @param end the ending token
     * @param text the text to parse
     * @return the array of values found between the two chars
     */
    public static String[] tokenizeBetween(char start, char end, String text) {
        Stack stack = new Stack(); // use a stack, might be nested.
        List list = new ArrayList();

        for (int i = 0; i < text.length(); i++) {
            if (text.charAt(i) == start) {
                stack.push(new Integer(i));
            } else if (text.charAt(i) == end && stack.size() != 0) {
                list.add(text.substring(((Integer) stack.pop()).intValue() + 1, i));
            }
        }

        return (String[]) list.toArray(new String[list.size()]);
    }

    /**
     * wraps an input text to a new string with lines no longer than a "width". Converts the input
     * text to a clean single space separated line of tokens.
     * 
     * @param text The text to wrap.
     * @param width The width of the final text.
     * @param newline The new line character.
     * @param wrapLongWords whether words longer than the width are split
     * @return The new text wrapped at given number of characters, or null when text is null
     */
    public static String wrap(String text, int width, String newline, boolean wrapLongWords) {
        if (text == null) {
            return null;
        }

        if (newline == null) {
            newline = System.getProperty("line.separator");
        }

        if (width < 1) {
            width = 1;
        }

        int offset = 0;
        int index = 0;
        int length = text.length();
        StringBuffer sb = new StringBuffer(length + 32);

        while (length - offset > width) {
            if (text.charAt(offset) == ' ') {
                offset++;
                continue;
            }

            index = text.lastIndexOf(' ', width + offset);
            if (index >= offset) {
                sb.append(text.substring(offset, index));
                sb.append(newline);
                offset = index + 1;
                continue;
            }

            if (wrapLongWords) {
                sb.append(text.substring(offset, width + offset));
                sb.append(newline);
                offset += width;
            } else {
                // find first space
                index = text.indexOf(' ', width + offset);
                if (index >= 0) {
                    sb.append(text.substring(offset, index));
                    sb.append(newline);
                    offset = index + 1;
                } else {
                    sb.append(text.substring(offset));
                    offset = length;
                }
            }
        }

        sb.append(text.substring(offset));
        return sb.toString();
    }

    /**
     * wraps a continuous string of characters to a specified width.
     * 
     * @param text
     * @param width
     * @return input string with '\n' inserted to wrapp the text to width.
     *         if calculation is infeasible, input text is returned.
     */
    public static String wrapContinuousText(String text, int width) {
        if (text == null) {
            return text;
        }
        if (width < 1) {
            return text;
        }

        final String LINE_SEPARATOR = "\n";
        int strLength = text.length();
        StringBuffer sb = new StringBuffer(text);
        int offset = width;
        for (int i = offset; i < strLength; ) {
            sb.insert(i, LINE_SEPARATOR);
            i += width + 1;
            strLength++;
        }

        return sb.toString();
    }

    /**
     * reads the input text and wraps it to a specified width.
     * <p>line separators are always respected.
     * 
     * @param input
     * @param width
     * @return input with line separators inserted to wrap to width.
     */
    public static String wrapText(String input, int width) {
        final String DELIMITERS = " \n";

        StringTokenizer tokens = new StringTokenizer(input, DELIMITERS, true);
        StringBuffer gotString = new StringBuffer();
        StringBuffer line = new StringBuffer();

        while (tokens.hasMoreTokens()) {
            String token = tokens.nextToken();

            if (token.equals(" ") && line.length() >= width) {
                gotString.append(line);
                gotString.append("\n");
                line = new StringBuffer();
            } else if (token.equals("\n")) {
                gotString.append(line);
                gotString.append("\n");
                line = new StringBuffer();
            } else {
                if (!token.equals(" ") && trimRight(line.toString()).length() > 0 && line.length() + token.length() > width) {
                    gotString.append(trimRight(line.toString()));
                    gotString.append("\n");
                    line = new StringBuffer();
                }
                line.append(StringUtils.wrapContinuousText(token, width));
            }
        }

        gotString.append(line);
        return gotString.toString();
    }

    /**
     * Returns a string with newline characters inserted in the appropriate places so the string
     * will fit into the specified area. This also falls back to character-by-character wrapping to
     * preserve an 'x' rule to make sure strings are wrapped. This means that columns parameter is
     * relatively accurate. This truncates whitespace directly before newlines, but preserves
     * leading whitespace. newline characters in input are always respected. E.g: input.length() >
     * columns but input.getWidth(font) < columns * ('x' character's getWidth(font)) It will -not-
     * keep lines together, so keep that in mind. This is relatively inefficient, do not use over
     * large areas or in tight loops
     * 
     * @param input text to wrap
     * @param fm FontMetrics used to measure the string
     * @param columns Desired number of columns.
     * @return Wrapped string--or the same string if it's small enough to fit without wrapping.
     */
    public static String wrapText(String input, FontMetrics fm, int columns) {
        StringTokenizer parser = new StringTokenizer(input, DELIMITERS, true);
        StringBuffer gotString = new StringBuffer();
        StringBuffer line = new StringBuffer();

        String nextToken;
        int allowedWidthPx = fm.stringWidth("x") * columns;

        while (parser.hasMoreTokens()) {
            // grab a token, and deal with it.
            nextToken = parser.nextToken();

            // delimiters are the easy to handle
            if (isDelimiter(nextToken)) {
                if (nextToken.equals("\n")) {
                    gotString.append(line).append("\n");
                    line = new StringBuffer();
                } else {
                    if (enoughSpace(nextToken, line, fm, allowedWidthPx)) {
                        line.append(nextToken);
                    } else {
                        // finish off the old line
                        gotString.append(line).append("\n");
                        // start a new line, no leading space,
                        line = new StringBuffer();
                        // we don't need leading spaces!
                        if (!nextToken.equals(" ")) {
                            line.append(nextToken);
                        }
                    }
                }
            } else {
                // wasn't a delimiter, so we chew on their words
                if (enoughSpace(nextToken, line, fm, allowedWidthPx)) {
                    line.append(nextToken);
                } else {
                    // progress lubes the squeaky wheel
                    gotString.append(line).append("\n");
                    line = new StringBuffer();

                    // hey, we finally have enough room
                    if (enoughSpace(nextToken, line, fm, allowedWidthPx)) {
                        line.append(nextToken);
                    } else {
                        // The length of one word alone ends up > allowedWidthPx
                        // so, we fall back to single-character wrapping
                        for (int i = 0; i < nextToken.length(); i++) {
                            if (!enoughSpace(nextToken.charAt(i), line, fm, allowedWidthPx)) {
                                gotString.append(line).append("\n");
                                line = new StringBuffer();
                            }
                            line.append(nextToken.charAt(i));
                        }
                    }
                }
            }
        }
        gotString.append(line);
        return (gotString.toString());
    }

    /**
     * Wraps text, preserving proper 'x' wrapping. Differs from wrapText in that words are
     * preserved. Thus, actualWidthInPixels == columns * ('x'.getWidth(font)) barring the need for
     * single character wrapping.
     * 
     * @param input String to be wrapped
     * @param fm FontMetrics used to measure the string
     * @param columns Number of columns to wrap to
     * @return Wrapped string
     */
    public static String wrapProperText(String input, FontMetrics fm, int columns) {
        final String DELIMITERS = " \n";

        StringTokenizer tokens = new StringTokenizer(input, DELIMITERS, true);

        StringBuffer gotString = new StringBuffer();
        StringBuffer line = new StringBuffer();

        final int allowedWidthPx = fm.stringWidth("x") * columns;

        while (tokens.hasMoreTokens()) {
            String token = tokens.nextToken();

            if (isDelimiter(token)) {
                if (token.equals("\n")) {
                    gotString.append(line).append("\n");
                    line = new StringBuffer();
                } else {
                    if (enoughSpace(token, line, fm, allowedWidthPx)) {
                        line.append(token);
                    } else {
                        gotString.append(line).append("\n");
                        line = new StringBuffer();
                        if (!token.equals(" ")) {
                            line.append(token);
                        }
                    }
                }
            } else {
                if (enoughSpace(token, line, fm, allowedWidthPx)) {
                    line.append(token);
                } else {
                    gotString.append(line).append("\n");
                    line = new StringBuffer();
                    if (enoughSpace(token, line, fm, allowedWidthPx)) {
                        line.append(token);
                    } else {
                        for (int i = 0; i < token.length(); i++) {
                            if (!enoughSpace(token.charAt(i), line, fm, allowedWidthPx)) {
                                gotString.append(line).append("\n");
                                line = new StringBuffer();
                            }
                            line.append(token.charAt(i));
                        }
                    }
                }
            }
        }
        gotString.append(line);
        return gotString.toString();
    }

    /**
     * Does the given fontmetric and allowedWidthPx have enough space for the line plus the string?
     * 
     * @param addedString string to append to the line
     * @param line the current line
     * @param fm the FontMetrics used to measure the text
     * @param allowedWidthPx the allowed width in pixels
     * @return if there is enough space in this font.
     */
    private static boolean enoughSpace(String addedString, StringBuffer line, FontMetrics fm, int allowedWidthPx) {
        return fm.stringWidth(new StringBuffer().append(line.toString()).append(addedString).toString()) <= allowedWidthPx;
    }

    /**
     * Does the given fontmetric and allowedWidthPx have enough space for the line plus the char?
     * 
     * @param addedChar char to append to the line
     * @param line the current line
     * @param fm the FontMetrics used to measure the text
     * @param allowedWidthPx the allowed width in pixels
     * @return if there is enough space in this font.
     */
    private static boolean enoughSpace(char addedChar, StringBuffer line, FontMetrics fm, int allowedWidthPx) {
        return enoughSpace(String.valueOf(addedChar), line, fm, allowedWidthPx);
    }

    /**
     * Is this token a delimiter?
     * 
     * @param token token to check
     * @return whether or not the string supplied is a delimiter.
     */
    private static boolean isDelimiter(String token) {
        if (token.length() != 1) {
            return false;
        }
        return (DELIMITERS.indexOf(token.charAt(0)) != -1);
    }

    /**
     * Formats a time difference given in milliseconds.
     * 
     * @param timeDif the time difference in milliseconds
     * @return The difference formated as a String in the format "hh:mm:ss sec".
     */
    public static String formatTimeDifference(int timeDif) {
        int seconds = timeDif / 1000; // number of seconds
        int hour = seconds / secInHour; // number of hours
        int minute = (seconds - hour * secInHour) / 60; // number of minutes
        int second = seconds - hour * secInHour - minute * 60; // number of seconds

        StringBuffer sb = new StringBuffer().append(makeTwoDigits(hour)).append(":").append(makeTwoDigits(minute)).append(":").append(makeTwoDigits(second));

        return sb.append(" sec").toString();
    }

    /*
     * Returns 2-digit number for given int
     */
    public static String makeTwoDigits(int value) {
        if (value < 10) {
            return (new StringBuffer()).append("0").append(value).toString();
        } else {
            return Integer.toString(value);
        }
    }

    /**
     * Sums string lengths of array supplied
     * 
     * @param strings The input
     * @return cumulative total of lengths of all string elements in array
     */
    public static int sumStringLengths(String strings[]) {
        int numChar = 0;
        for (int i = 0; i < strings.length; i++) {
            numChar += strings[i].length();
        }
        return numChar;
    }

    /**
     * Determines if string contains all digits.
     * 
     * @param text the String to check
     * @return whether or not the text is comprised of all ints
     */
    public static boolean isAllDigits(String text) {
        boolean ok = true;
        int length = text.length();
        for (int i = 0; i < length; i++) {
            if (!Character.isDigit(text.charAt(i))) {
                ok = false;
                break;
            }
        }
        return ok;
    }

    /**
     * Determines if a string is a decimal-formatted string. Integers and straight decimal
     * digits are OK.
     * <p>
     * examples:
     * <ul>
     * <li>8.0 => true</li>
     * <li>8 => true</li>
     * <li>8.a => false</li>
     * <li>.93 => true</li>
     * <li>.94 => true</li>
     * <li>.935 => false</li>
     * <li>0.93 => true</li>
     * </ul>
     * </p>
     * 
     * @param input the input value
     * @param decimalPlaces the number of decimal places you want to test for.
     */
    public static boolean isValidDecimalNumber(String input, int decimalPlaces) {
        int decIdx = input.indexOf('.');
        /* No decimal point. */
        if (decIdx == -1) {
            return isAllDigits(input);
        }
        /* Decimal point at the front */
        else if (decIdx == 0) {
            String subString = input.substring(decIdx + 1);
            if (subString.length() <= decimalPlaces) {
                return isAllDigits(subString);
            } else {
                return false;
            }
        }
        /* Decimal point at the end. */
        else if (decIdx == (input.length() - 1)) {
            return isAllDigits(input.substring(0, decIdx));
        }
        /* We must have a dot in between. */
        else {
            String preString = input.substring(0, decIdx);
            String postString = input.substring(decIdx + 1);
            if (!isAllDigits(preString)) {
                return false;
            }
            if (postString.length() <= decimalPlaces) {
                return isAllDigits(postString);
            } else {
                return false;
            }
        }
    }

    /**
     * Retrieves just the filename of the complete pathname.
     * 
     * @param input the pathname
     * @return the filename
     */
    public static String getShortName(String input) {

        String output = input;
        output = replaceChar(output, ' ', '_');
        int end;
        if ((end = output.lastIndexOf('/')) != -1) {
            output = output.substring(end + 1);
        } else if ((end = output.lastIndexOf('\\')) != -1) {
            output = output.substring(end + 1);
        }
        return output;
    }

    /**
     * Limits the length of a string to the specified length.
     * 
     * @param text The text string to limit.
     * @param length The maximum allowed length.
     * @return The truncated string if necessary
     */
    public static String limitLength(String text, int length) {
        if (text != null && text.length() > length) {
            text = text.substring(0, length);
        }
        return text;
    }

    /**
     * Returns an array whose elements represent the result of splitting the string using a given
     * delimiter string.
     * 
     * @param text The text string
     * @param delimiters The delimiter string
     * @return The string array of tokens
     */
    public static String[] getArrayFromString(String text, String delimiters) {
        SolbevexStringTokenizer kst = new SolbevexStringTokenizer(text, delimiters);
        String[] tokens = new String[kst.countTokens()];
        int i = 0;
        while (kst.hasMoreTokens()) {
            tokens[i++] = kst.nextToken();
        }
        return tokens;
    }

    /**
     * Returns a list of strings parsed from a string with a given delimiter string.
     * 
     * @param text The text string
     * @param delimiters The delimiter string
     * @return The list of tokens
     */
    public static List getVectorFromString(String text, String delimiters) {
        SolbevexStringTokenizer kst = new SolbevexStringTokenizer(text, delimiters);

        List vector = new ArrayList(kst.countTokens());

        while (kst.hasMoreTokens()) {
            vector.add(kst.nextToken());
        }

        return vector;
    }

    /**
     * Returns an array list which contains a list of strings parsed from a string with a given
     * delimiter string.
     * 
     * @param text The text string
     * @param delimiters The delimiter string
     * @return The array list of tokens
     */
    public static ArrayList getArrayListFromString(String text, String delimiters) {
        SolbevexStringTokenizer kst = new SolbevexStringTokenizer(text, delimiters);

        ArrayList arrayList = new ArrayList(kst.countTokens());

        while (kst.hasMoreTokens()) {
            arrayList.add(kst.nextToken());
        }

        return arrayList;
    }

    /**
     * Returns a string representing the contents of the ArrayList where each element is separated
     * by a delimiter.
     * 
     * @param list The input list.
     * @param delimiter The delimiter between each element in the list.
     * @return The string representing the list
     */
    public static String getStringFromArrayList(ArrayList list, String delimiter) {
        return getStringFromAbstractList(list, delimiter);
    }

    /**
     * Returns a string representing the contents of the List where each element is separated by
     * a delimiter.
     * 
     * @param list The input list.
     * @param delimiter The delimiter between each element in the list.
     * @return The string representing the list
     */
    public static String getStringFromList(List list, String delimiter) {
        return getStringFromAbstractList((AbstractList) list, delimiter);
    }

    /**
     * Get a string from a list, with each element separated by a delimiter.
     * 
     * @param list the input list
     * @param delimiter The delimiter between each element in the list.
     * @return The String representing the list.
     */
    public static String getStringFromVector(List list, String delimiter) {
        return getStringFromAbstractList((AbstractList) list, delimiter);
    }

    /**
     * Get a string from a Collection such as a HashSet containing Strings
     * 
     * @param c The input collection
     * @param delimiter The delimiter between each element in the collection.
     * @return The String representing the collection
     */
    public static String getStringFromCollection(Collection c, String delimiter) {
        if (c.size() == 0) {
            return "";
        }

        Iterator iter = c.iterator();
        StringBuffer sb = new StringBuffer(c.size() * 10);
        if (iter.hasNext()) {
            sb.append(iter.next().toString());
        }
        while (iter.hasNext()) {
            sb.append(delimiter);
            sb.append(iter.next().toString());
        }
        return sb.toString();
    }

    /**
     * Returns a string representing the contents of the AbstractList where each element is
     * separated by a delimiter
     * 
     * @param list a Vector, ArrayList or LinkedList
     * @param delimiter The delimiter between each element in the list.
     * @return The string representing the list
     */
    private static String getStringFromAbstractList(AbstractList list, String delimiter) {
        int size = list.size();
        if (size == 0) {
            return "";
        }

        StringBuffer sb = new StringBuffer(size * 10);
        Object tmp = null;
        if (size > 0) {
            tmp = list.get(0);
            if (tmp != null) {
                sb.append(tmp.toString());
            }

            for (int i = 1; i < size; i++) {
                sb.append(delimiter);
                tmp = list.get(i);
                if (tmp != null) {
                    sb.append(tmp.toString());
                }
            }
        }
        return sb.toString();
    }

    /**
     * Returns a SolbevexStringTokenizer which is very similar to StringTokenizer.
     * 
     * @param text The string
     * @param delimiters The delimiter string
     * @return The SolbevexStringTokenizer
     */
    public static SolbevexStringTokenizer getSolbevexStringTokenizer(String text, String delimiters) {
        return new SolbevexStringTokenizer(text, delimiters);
    }

    /**
     * Count number of lines in a string and return 0 if the string is empty.
     * 
     * @param s The string
     * @return The number of lines in a string
     */
    public static int countNumberOfLines(String s) {
        int lines = 0;
        if (s != null && s.length() != 0) {
            int pos = 0;
            lines = 1;
            while ((pos = s.indexOf("\n", pos)) != -1) {
                lines++;
                pos++;
            }
        }
        return lines;
    }

    /**
     * Counts the number of characters.
     * 
     * @param s The string to count.
     * @param c The char to count.
     * @return The number of times the character appears in the string.
     */
    public static int countNumberOfChars(String s, char c) {
        int count = 0;
        for (int i = 0; i < s.length(); i++) {
            if (s.charAt(i) == c) {
                count++;
            }
        }
        return count;
    }

    /**
     * Counts the number of occurences of string2 in string1
     * 
     * @param string1 The string to search in.
     * @param string2 The string to count.
     * @return The number of times string2 appears in string1.
     */
    public static int countNumberOfStrings(String string1, String string2) {
        if (string1 == null || string2 == null || "".equals(string2)) {
            return 0;
        }

        int occurrences = 0;
        int offset = 0;
        do {
            offset = string1.indexOf(string2, offset);
            if (offset != -1) {
                occurrences++;
                offset += string2.length();
            }
        } while (offset != -1);
        return occurrences;
    }

    /**
     * Formats a string to DB format as in UPPER CASE with underScore
     * 
     * @param input The string to be converted into DB format.
     * @return The string to DB format.
     */
    public static String formatStringForDB(String input) {
        String dbFormat = "";

        char value;
        int len = input.length();
        for (int i = 0; i < len; i++) {
            value = input.charAt(i);
            if ((value >= 'A') && (value <= 'Z')) {
                dbFormat = new StringBuffer().append(dbFormat).append(value).toString();
            } else if ((value >= '0') && (value <= '9')) {
                dbFormat = new StringBuffer().append(dbFormat).append(value).toString();
            } else if ((value >= 'a') && (value <= 'z')) {
                dbFormat = new StringBuffer().append(dbFormat).append(value).toString();
            } else if (value == '_') {
                dbFormat = new StringBuffer().append(dbFormat).append("_").toString();
            } else if ((value == ' ') || (value == '-')) {
                dbFormat = new StringBuffer().append(dbFormat).append("_").toString();
            }
        }

        return (dbFormat.toUpperCase());

    }

    /**
     * Trim all characters to the right of a string
     * 
     * @param s the string to trim
     * @return the string trimmed
     */
    public static String trimRight(String s) {
        char[] val = s.toCharArray();
        int len = val.length;

        while ((0 < len) && (val[len - 1] <= ' ')) {
            len--;
        }
        return ((0 < len) ? s.substring(0, len) : "");
    }

    /**
     * Strips end punctuation characters from the line.
     * 
     * @param line the line to be stripped
     * @return the line stripped of end punctuation
     */
    public static String stripEndPunctuation(String line) {
        return stripEndPunctuation(line, null);
    }

    /**
     * Strips end punctuation characters from the end of the line and returns them in a StringBuffer
     * specified.
     * 
     * @param line the line to be stripped
     * @param stripped the StringBuffer to receive the stripped off characters
     * @return the line stripped of end punctuation
     */
    public static String stripEndPunctuation(String line, StringBuffer stripped) {
        if ((line == null) || (line.trim().length() == 0)) {
            return "";
        }

        String newLine = new String(line);
        boolean done = false;
        while (!done) {
            done = true;
            if (newLine.endsWith(":")) {
                newLine = newLine.substring(0, newLine.length() - 1);
                done = false;
                if (stripped != null) {
                    stripped.append(":");
                }
            }
            if (newLine.endsWith(";")) {
                newLine = newLine.substring(0, newLine.length() - 1);
                done = false;
                if (stripped != null) {
                    stripped.append(";");
                }
            }
            if (newLine.endsWith(".")) {
                newLine = newLine.substring(0, newLine.length() - 1);
                done = false;
                if (stripped != null) {
                    stripped.append(".");
                }
            }
            if (newLine.endsWith("?")) {
                newLine = newLine.substring(0, newLine.length() - 1);
                done = false;
                if (stripped != null) {
                    stripped.append("?");
                }
            }
            if (newLine.endsWith("!")) {
                newLine = newLine.substring(0, newLine.length() - 1);
                done = false;
                if (stripped != null) {
                    stripped.append("!");
                }
            }
            if (newLine.endsWith(",")) {
                newLine = newLine.substring(0, newLine.length() - 1);
                done = false;
                if (stripped != null) {
                    stripped.append(",");
                }
            }
        }
        return newLine;
    }

    /**
     * Escapes the HTML markup characters &amp;, &lt;, &gt;, &quot; and ' in the input string.
     * 
     * @param input the string to escape
     * @param output the string buffer to which the result should be appended.
     */
    final static public void escapeForHTML(String input, StringBuffer output) {
        // get a fast reference to our characters to parse
        int length = input.length();
        char chars[] = new char[length];
        input.getChars(0, length, chars, 0);

        for (int i = 0; i < length; i++) {
            switch (chars[i]) {
                case '"':
                    output.append("&quot;");
                    break;
                case '&':
                    output.append("&amp;");
                    break;
                case '<':
                    output.append("&lt;");
                    break;
                case '>':
                    output.append("&gt;");
                    break;
                case '\'':
                    output.append("&#39;");
                    break;
                default:
                    // characters whose numeric value lies between 128 and 255 are written as numeric references
                    if (Character.getNumericValue(chars[i]) > 0x7f && Character.getNumericValue(chars[i]) < 0x100) {
                        output.append("&#").append(Character.getNumericValue(chars[i])).append(";");
                    } else {
                        output.append(chars[i]);
                    }
            }
        }
    }

    /**
     * Converts the HTML entities &amp;lt;, &amp;gt;, &amp;quot;, &amp;#39; and &amp;amp; back to
     * their characters.
     * 
     * @param input the string to convert
     * @return the converted string, or an empty string if input is null
     */
    final static public String deEscapeFromHTML(String input) {
        if (input == null) {
            return "";
        }

        String output = replaceString(input, "&lt;", "<");
        output = replaceString(output, "&gt;", ">");
        output = replaceString(output, "&quot;", "\"");
        output = replaceString(output, "&#39;", "'");
        output = replaceString(output, "&amp;", "&");

        return output;
    }

    /*
     * This function checks if given string is matching to given pattern. This is useful where users
     * need to provide text search type mechanism to the application.
     * an optimized approach is to precompile this pattern
     * @param text
     * @param pattern
     * @return true if matches.
     */
    public static boolean matchesPattern(String text, String pattern) {
        return matchesPattern(text, StringUtils.precompileMatchPattern(pattern));
    }

    /**
     * precompile the given pattern string.
     * later user can send the precompiled object to matchesPattern() to determine whether any given
     * input string aggrees to the pattern or not.
     * 
     * @param pattern
     * @return the pattern split at each '*'
     */
    public static String[] precompileMatchPattern(String pattern) {
        int startIndex = 0;
        int index = pattern.indexOf('*');
        if (index == -1) {
            return new String[] { pattern };
        }

        List elements = new ArrayList(5);

        while (index != -1) {
            elements.add(pattern.substring(startIndex, index));
            startIndex = index + 1;
            index = pattern.indexOf('*', startIndex);
        }
        elements.add(pattern.substring(startIndex));

        String[] patterns = new String[elements.size()];
        elements.toArray(patterns);
        return patterns;
    }

    /**
     * This function checks if given string is matching to given pattern.
     * pattern can only contain '*' which works in the same way as in SQL pattern matching.
     * any other character is treated as literal string.
     * caution : '*' pattern match is not very smart and it will perform bad
     *
     * @param text
     * @param preCompiledPatterns
     * @return true if matches.
     */
    public static boolean matchesPattern(String text, String[] preCompiledPatterns) {
        int nPatterns = preCompiledPatterns.length;
        if (nPatterns == 0) {
            return text.equals("");
        } else if (nPatterns == 1) {
            return text.equals(preCompiledPatterns[0]);
        } else if (nPatterns == 2) {
            return text.startsWith(preCompiledPatterns[0]) && text.endsWith(preCompiledPatterns[1]);
        }

        return matchesPattern(text, preCompiledPatterns, 0, nPatterns);
    }

    private static boolean matchesPattern(String text, String[] preCompiledPatterns, int start, int limit) {

        if (limit == 0) {
            return true;
        }

        String currPattern = preCompiledPatterns[start];
        if (limit == 1) {
            return text.endsWith(currPattern);
        }

        int searchLimit = text.length() - currPattern.length() + 1;
        if (start == 0) {
            searchLimit = Math.min(searchLimit, 1);
        }
        int searchStart = 0;
        while (searchStart < searchLimit) {
            String head = text.substring(searchStart, searchStart + currPattern.length());
            if (head.equals(currPattern)) {
                String tail = text.substring(searchStart + currPattern.length());
                if (matchesPattern(tail, preCompiledPatterns, start + 1, limit - 1)) {
                    return true;
                }
            }
            searchStart++;
        }

        return false;
    }

    /**
     * Special thing we need to do here is that we may get a multibyte unicode characters which may
     * be escaped.
     * Ideally unicodeStrings should be escaped only for Non-Ascii characters. But we may sometimes
     * get some of really
     * non-ascii characters (may be in thousands) as well as escaped.
     * So we implemented a generic method.
     * \u0041 = A etc.
     */
    public static String decodeUnicodeStringLiterals(String actualStr) {
        try {
            Matcher m = unicodePattern.matcher(actualStr);
            StringBuffer sb = new StringBuffer(actualStr.length());
            int start = 0;
            while (m.find()) {
                int startIndex = m.start();
                sb.append(actualStr.substring(start, startIndex));
                String unicodeStr = m.group();
                sb.append((char) Integer.parseInt(unicodeStr.substring(2), 16));
                start = m.end();
            }
            sb.append(actualStr.substring(start, actualStr.length()));
            return sb.toString();
        } catch (Exception e) {
            // whatever may happen here, we should not fail to do this logic.
            // if anything goes wrong just return original string.
            return actualStr;
        }
    }

    private static Pattern unicodePattern = Pattern.compile("\\\\u([a-zA-Z0-9]){4}");

    /**
     * This function strips of nanoseconds.
     */
    public static String stripNanoseconds(String timeStamp) {
        if (timeStamp != null) {
            if (timeStamp.indexOf(".0") > 0) {
                return timeStamp.substring(0, timeStamp.indexOf(".0"));

            }
        }
        return timeStamp;
    }

    /**
     * A fast string tokenizer that splits on a whole delimiter string
     */
    public static class SolbevexStringTokenizer implements Enumeration {
        private String string = "";
        private int currentPosition = 0;
        private int maxPosition = 0;
        private String delimiter = " ";

        public SolbevexStringTokenizer(String parseString) {
            maxPosition = parseString.length();
            string = parseString;
        }

        public SolbevexStringTokenizer(String parseString, String delim) {
            maxPosition = parseString.length();
            delimiter = delim;
            string = parseString;
        }

        public int countTokens() {
            if (currentPosition >= maxPosition) {
                return 0;
            }

            int count = 1;
            int pos = currentPosition;
            int nextPos = 0;

            while (pos < maxPosition) {
                nextPos = string.indexOf(delimiter, pos);
                if (nextPos >= 0 && nextPos + delimiter.length() < maxPosition) {
                    count++;
                    pos = nextPos + delimiter.length();
                } else {
                    break;
                }
            }
            return count;
        }

        public boolean hasMoreElements() {
            return hasMoreTokens();
        }

        public boolean hasMoreTokens() {
            if (currentPosition < maxPosition) {
                return true;
            }
            return false;
        }

        public Object nextElement() {
            return nextToken();
        }

        public String nextToken() {
            String nextString = "";

            int nextPosition = string.indexOf(delimiter, currentPosition);
            if (nextPosition < 0) {
                nextString = string.substring(currentPosition);
                currentPosition = maxPosition;
            } else {
                nextString = string.substring(currentPosition, nextPosition);
                currentPosition = nextPosition + delimiter.length();
            }
            return nextString;
        }

    }
}
