/*
 * Converts up to three log files (a web access log, a JDBC log and a server log) into log4j XML
 * event records and writes them, in that order, into one merged file. The main method parses
 * option pairs, opens a single BufferedWriter and hands it to each converter in turn. Each
 * converter groups input lines into entries, finds a timestamp and session string for each, and
 * renders it through formatForLog4j. Each converter returns false on failure, and main collects
 * those file names for an error report.
 */
package com.solbevex.core.server.tools;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.helpers.Transform;

public class ConvertToLog4jXMLFormat {

    /**
     * DEFAULT_SIZE is the starting capacity of message and output buffers, and UPPER_LIMIT is the
     * capacity above which formatForLog4j swaps a reused buffer for a fresh one instead of
     * clearing it.
     */
    private static final int DEFAULT_SIZE = 256;
    private static final int UPPER_LIMIT = 2048;

    /**
     * Three runs of letters or digits separated by dash, slash or space, then a dash, colon or
     * space and an HH:mm:ss time; it is the default web date pattern and the core of the server
     * one.
     */
    private static String DATE_TIMEZONE_REGEX = "[\\d\\w]+[-/ ][\\d\\w]+[-/ ][\\d\\w]+[-: ]\\d{2}:\\d{2}:\\d{2}";
    private static final String NCSA_STANDARD_DATE_FORMAT = "dd/MMM/yyyy:HH:mm:ss";
    private static final String W3C_STANDARD_DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";
    private static final String DEFAULT_SERVER_DATE_FORMAT = "yyyy/MM/dd-HH:mm:ss";
    /**
     * Puts a literal colon in group 1 and the date in group 2, so convertServerLogToLog4j parses
     * only group 2 and the colon never reaches SimpleDateFormat.
     */
    private static final String DEFAULT_SERVER_DATE_REGEX = new StringBuffer().append("(:)(").append(DATE_TIMEZONE_REGEX).append(")").toString();
    private static final String USAGE =
      "\nUsage: java com.solbevex.core.server.tools.ConvertToLog4jXMLFormat [-serverLog] [-jdbcLog] [-webLog] [-mergedLog] [-sDateFormat] [-sDateRegex] [-wDateFormat] [-wDateRegex]\n\n" +
      "   Or sh kConvertToLog4j.sh [-serverLog] [-jdbcLog] [-webLog] [-mergedLog] [-sDateFormat] [-sDateRegex] [-wDateFormat] [-wDateRegex]\n\n" +
      "   -serverLog  : optional. The server log to be converted.\n" +
      "   -jdbcLog    : optional. The jdbc log to be converted.\n" +
      "   -webLog     : optional. The web log to be converted.\n" +
      "   -mergedLog  : optional. Name of the result log.\n" +
      "   -wDateFormat: optional. The format of date for web log. i.e. \"DD/MMM/YYYY:HH:MM:SS\"\n" +
      "   -wDateRegex : optional. Regular expression to match the date in the web log file.\n" +
      "   -sDateFormat: optional. The format of date for server log. i.e. \"DD/MMM/YYYY:HH:MM:SS\"\n" +
      "   -sDateRegex : optional. Regular expression to match the date in the server log file.\n" +
      "   -append     : optional. Whether or not to append to the existing merged log. Default is not appending.\n" +
      "   -help       : display this help and exit.\n\n" +
      " One of the options [-serverLog], [-jdbcLog] or [-webLog] must be specified.\n" +
      " If you pass in all three log options, all the log files will be converted to log4j xml format and written to the result log file.\n" +
      " specified by [-mergedLog]. If [-mergedLog] is not specified, the result log file will be saved as mergeLog.log in ITG_HOME directory.\n";


    /**
     * Exits with status 1, so nothing after a call to this runs.
     */
    private static void printUsage() {
        System.out.println(USAGE);
        System.exit(1);
    }

    public static void main(String[] args) {
        String serverLog = null;
        String webLog = null;
        String jdbcLog = null;
        boolean append = false;
        String mergedLog = "mergedLog.log";
        String wDateFormat = NCSA_STANDARD_DATE_FORMAT;
        String wDateRegex = DATE_TIMEZONE_REGEX;
        String sDateFormat = DEFAULT_SERVER_DATE_FORMAT;
        String sDateRegex = DEFAULT_SERVER_DATE_REGEX;

        int argLength = args.length;
        // Every option takes a value, so an odd count or fewer than two is rejected; with an even
        // count, each option sits at an even index and args[++i] below stays in range.
        if ((argLength < 2) || (argLength % 2 != 0)) {
            printUsage();
        }

        for (int i = 0; i < argLength; i++) {

            if ("-serverLog".equals(args[i])) {
                serverLog = args[++i];
            } else if ("-webLog".equals(args[i])) {
                webLog = args[++i];
            } else if ("-jdbcLog".equals(args[i])) {
                jdbcLog = args[++i];
            } else if ("-mergedLog".equals(args[i])) {
                mergedLog = args[++i];
            } else if ("-wDateFormat".equals(args[i])) {
                wDateFormat = args[++i];
            } else if ("-wDateRegex".equals(args[i])) {
                wDateRegex = args[++i];
            } else if ("-sDateFormat".equals(args[i])) {
                sDateFormat = args[++i];
            } else if ("-sDateRegex".equals(args[i])) {
                sDateRegex = args[++i];
            } else if ("-append".equals(args[i])) {
                // Boolean.valueOf gives true only for "true" in any case; any other value means
                // the merged file is overwritten.
                append = Boolean.valueOf(args[++i]).booleanValue();
            } else {
                printUsage();
            }
        }

        BufferedWriter out = null;
        boolean success = true;
        ArrayList errorLog = new ArrayList();

        try {
            // Opened before any conversion, so without append the merged file is truncated even if
            // every input later fails; a relative name resolves against the working directory.
            out = new BufferedWriter(new FileWriter(mergedLog, append));

            // Web, JDBC and server entries are appended as separate blocks in that fixed order and
            // are not re-sorted by timestamp. A failed input is recorded and the next one still
            // runs.
            if (webLog != null) {
                success = webLogToLog4jConverter(webLog, out, wDateFormat, wDateRegex);
                if (!success) {
                    errorLog.add(webLog);
                }
            }

            if (jdbcLog != null) {
                success = jdbcLogToLog4jConverter(jdbcLog, out);
                if (!success) {
                    errorLog.add(jdbcLog);
                }
            }

            if (serverLog != null) {
                success = convertServerLogToLog4j(serverLog, out, sDateFormat, sDateRegex);
                if (!success) {
                    errorLog.add(serverLog);
                }
            }

            // The converters catch their own I/O errors, so the catch below only sees failures
            // opening or closing the merged writer; closing it again in finally has no further
            // effect.
            out.close();

            if (errorLog.size() > 0) {
                System.err.println("\nERROR ==> Unable to convert:");
                for (int i = 0; i < errorLog.size(); i++) {
                    System.err.println(new StringBuffer().append("          - ").append(errorLog.get(i)).toString());
                }
            } else {
                System.out.println(new StringBuffer().append("\n**** All logs have been converted to log4j xml format. The log file is ").append(mergedLog).append(" ****\n").toString());
            }

        } catch (IOException io) {
            io.printStackTrace();
        } finally {
            try {
                if (out != null)
                    out.close();
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }

    }

    /**
     * Renders one log4j:event with a fixed logger, DEBUG level and thread NULL, the given
     * timestamp in milliseconds, the message in an escaped CDATA block and NDC as the nested
     * diagnostic context, using CRLF line ends. The caller's buffer is cleared and reused when its
     * capacity is at most UPPER_LIMIT; otherwise a new DEFAULT_SIZE buffer is used for this call
     * only.
     */
    public static String formatForLog4j(StringBuffer buf, String NDC, long time, String message) {
        if (buf.capacity() > UPPER_LIMIT)
            buf = new StringBuffer(DEFAULT_SIZE);
        else
            buf.setLength(0);
        buf.append("<log4j:event logger=\"");
        buf.append("com.solbevex.core.web");
        buf.append("\" timestamp=\"");
        buf.append(time);
        buf.append("\" level=\"");
        buf.append("DEBUG");
        buf.append("\" thread=\"");
        buf.append("NULL");
        buf.append("\">\r\n");
        buf.append("<log4j:message><![CDATA[");
        //the message may have CDATA section, it should be escaped.
        Transform.appendEscapingCDATA(buf, message);
        buf.append("]]></log4j:message>\r\n");
        buf.append("<log4j:NDC><![CDATA[");
        // Unlike the message, the NDC text is appended without CDATA escaping.
        buf.append(NDC);
        buf.append("]]></log4j:NDC>\r\n");
        buf.append("</log4j:event>\r\n\r\n");
        return buf.toString();
    }

    /**
     * Turns each web log line that contains JSESSIONID= into one event, using the line as message,
     * the session part as NDC and the first date match as timestamp. It returns true only if at
     * least one date was parsed, so an empty file, or one whose matching lines hold no date,
     * counts as a failure in main.
     */
    private static boolean webLogToLog4jConverter(String webLog, BufferedWriter mergeWriter, String dateFormat, String dateRegEx) {
        BufferedReader in = null;
        String sessionRegex = "JSESSIONID=.+$";
        String regEx = ".*JSESSIONID=.+";
        boolean retVal = false;
        boolean isLineMatched = false;

        try {
            in = new BufferedReader(new FileReader(webLog));
            String aLine = "";
            SimpleDateFormat sdf = new SimpleDateFormat(dateFormat);
            StringBuffer buf = new StringBuffer();
            String sessionId = "server";
            long time = 0;
            boolean findTime = false;

            Pattern dateP = Pattern.compile(dateRegEx);
            Pattern sessionP = Pattern.compile(sessionRegex, Pattern.CASE_INSENSITIVE);

            while ((aLine = in.readLine()) != null) {
                // Pattern.matches must match the whole line and is case-sensitive, so only lines
                // with an upper-case JSESSIONID= followed by at least one character are converted.
                if (Pattern.matches(regEx, aLine)) {
                    isLineMatched = true;
                    // If this line has no date match, time keeps the previous line's value, or 0
                    // before any date was found.
                    Matcher m = dateP.matcher(aLine);
                    if (m.find()) {
                        findTime = true;
                        String dateString = m.group();
                        Date date = null;

                        try {
                            date = sdf.parse(dateString);
                            time = date.getTime();
                            retVal = true;
                        } catch (ParseException e) {
                            System.out.println("\nInvalid Date Parser Exception, try different format.\n");
                            // The W3C format replaces sdf for the rest of the file, so later lines
                            // are parsed with it first. A second failure returns false at once;
                            // events already written stay in the merged file, and finally still
                            // closes the reader.
                            sdf = new SimpleDateFormat(W3C_STANDARD_DATE_FORMAT);
                            try {
                                date = sdf.parse(dateString);
                                time = date.getTime();
                                retVal = true;
                            } catch (ParseException spe) {
                                System.err.println(new StringBuffer().append("Unable to parse date string:").append(dateString).toString());
                                System.err.println(new StringBuffer().append("with the date format:").append(dateFormat).append(", and date regular expression:").append(dateRegEx).toString());
                                System.err.println("Please enter date format and date regular expression using -dateFormat and -dateRegex options.");
                                spe.printStackTrace();
                                return false;
                            }
                        }
                    }

                    // This always finds a match, because the line passed the stricter
                    // case-sensitive test above; the greedy .+$ makes the NDC everything from the
                    // first JSESSIONID= to the end of the line, prefix included.
                    m = sessionP.matcher(aLine);
                    if (m.find()) {
                        sessionId = m.group();
                    }
                    mergeWriter.write(formatForLog4j(buf, sessionId, time, aLine));
                    mergeWriter.newLine();
                }
            }

            in.close();

            // These are only warnings; the return value is decided by retVal, which stays false if
            // no date was parsed.
            if (!isLineMatched) {
                System.err.println(new StringBuffer().append("\nWarning: No information to convert. Please make sure ").append(webLog).append(" contains JSESSION strings.\n").toString());
            } else if (!findTime) {
                System.err.println(new StringBuffer().append("\nWarning: Unable to find the date, time information using date regular expression:").append(dateRegEx).toString());
                System.err.println("\nPlease enter the correct date regular expression using -dateRegEx option and try again.");
            }
        } catch (IOException io) {
            retVal = false;
            io.printStackTrace();
        } finally {
            try {
                if (in != null)
                    in.close();
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }

        return retVal;
    }

    /**
     * Groups the JDBC log into records: a line containing sessionInfo="..." starts a record, and
     * the following lines without one are added to it. Each record is written when the next one
     * starts and once more at end of file. Group 2 of sessionInfo becomes the NDC, and group 2 of
     * ndcts, if present on the header line, is used as the timestamp in milliseconds.
     */
    private static boolean jdbcLogToLog4jConverter(String jdbcLog, BufferedWriter mergeWriter) {
        BufferedReader in = null;
        // The lazy match stops at the first closing quote, and an empty value such as
        // sessionInfo="" is allowed and gives an empty NDC.
        String sessionRegex = "(sessionInfo=\")([^\"]*?)(\")";
        String ndctsRegex = "(ndcts=\")([0-9]+)(\")";
        boolean retVal = true;

        try {
            in = new BufferedReader(new FileReader(jdbcLog));
            String aLine = null;
            String sessionValue = "server";
            String timeString = "0";
            boolean firstTime = true;
            StringBuffer buf = new StringBuffer(DEFAULT_SIZE);
            StringBuffer message = new StringBuffer(DEFAULT_SIZE);

            Pattern sessionP = Pattern.compile(sessionRegex, Pattern.CASE_INSENSITIVE);
            Pattern ndctsP = Pattern.compile(ndctsRegex, Pattern.CASE_INSENSITIVE);

            while ((aLine = in.readLine()) != null) {
                Matcher m = sessionP.matcher(aLine);
                if (m.find()) {
                    // Writes the previous record before starting this one; on the first header
                    // there is nothing to write yet.
                    if (!firstTime) {
                        mergeWriter.write(formatForLog4j(buf, sessionValue, Long.parseLong(timeString), message.toString()));
                        mergeWriter.newLine();
                        message = new StringBuffer(DEFAULT_SIZE);
                        // Resetting timeString matters: a header line without ndcts gets timestamp
                        // 0 rather than the previous record's value; sessionValue is reassigned
                        // just below in any case.
                        sessionValue = "server";
                        timeString = "0";
                    }
                    sessionValue = m.group(2);

                    m = ndctsP.matcher(aLine);
                    if (m.find()) {
                        timeString = m.group(2);
                    }
                    firstTime = false;
                    message.append(aLine);
                    message.append("\r\n");
                } else {
                    // Lines before the first header belong to no record and are dropped.
                    if (!firstTime) {
                        message.append(aLine);
                        message.append("\r\n");
                    }
                }
            }

            // Writes the last record; a file with no header line writes nothing and still returns
            // true.
            if (!firstTime) {
                mergeWriter.write(formatForLog4j(buf, sessionValue, Long.parseLong(timeString), message.toString()));
                mergeWriter.newLine();
            }
        } catch (IOException io) {
            retVal = false;
            io.printStackTrace();
        } catch (Exception ex) {
            retVal = false;
            ex.printStackTrace();
        } finally {
            try {
                if (in != null)
                    in.close();
            } catch (IOException ex) {
                ex.printStackTrace();
                retVal = false;
            }
        }

        return retVal;
    }


    /**
     * Splits the server log into entries, each starting at a line where dateRegEx matches or a
     * line beginning with <log4j:event. Text entries are wrapped by formatForLog4j with their
     * parsed date and session, while entries that are already XML are copied unchanged. Lines
     * after a start line are added to the current entry, and each entry is written when the next
     * one starts or at end of file.
     */
    private static boolean convertServerLogToLog4j(String serverLog, BufferedWriter mergeWriter, String dateFormat, String dateRegEx) {
        BufferedReader in = null;
        // Needs a literal space after the value, so a session id at the very end of a line is not
        // found; the matched NDC keeps both the JSESSIONID= prefix and that space.
        String sessionRegex = "JSESSIONID=[^\\s]+ ";
        boolean retVal = true;
        boolean isLineMatched = false;
        boolean firstTime = true;
        StringBuffer buf = new StringBuffer(DEFAULT_SIZE);
        StringBuffer message = new StringBuffer(DEFAULT_SIZE);

        try {
            in = new BufferedReader(new FileReader(serverLog));
            String aLine = "";
            SimpleDateFormat sdf = new SimpleDateFormat(dateFormat);
            String sessionId = "server";
            long time = 0;
            boolean isTextLast = true;
            boolean text = false;
            boolean xml = false;

            Pattern dateP = Pattern.compile(dateRegEx);
            Pattern xmlP = Pattern.compile("^<log4j:event", Pattern.CASE_INSENSITIVE);
            Pattern sessionP = Pattern.compile(sessionRegex, Pattern.CASE_INSENSITIVE);

            while ((aLine = in.readLine()) != null) {
                Matcher textMatcher = dateP.matcher(aLine);
                Matcher xmlMatcher = xmlP.matcher(aLine);

                text = textMatcher.find();
                xml = xmlMatcher.find();
                // A new entry starts here; earlier lines that matched neither pattern were
                // dropped, because firstTime was still true.
                if (text || xml) {
                    isLineMatched = true;
                    // isTextLast tells which kind of entry is pending, so the text one is wrapped
                    // as an event and the XML one is written verbatim.
                    if (!firstTime && isTextLast) {
                        mergeWriter.write(formatForLog4j(buf, sessionId, time, message.toString()));
                        mergeWriter.newLine();
                        message = new StringBuffer(DEFAULT_SIZE);
                    }
                    if (!firstTime && !isTextLast) {
                        mergeWriter.write(message.toString());
                        mergeWriter.newLine();
                        message = new StringBuffer(DEFAULT_SIZE);
                    }
                    // A line that matches both patterns is treated as text.
                    isTextLast = text;
                    firstTime = false;
                    if (text) {
                        // With the default regex, groupCount is 2, so group 2 (the date without
                        // the leading colon) is parsed. A custom regex with no groups uses the
                        // whole match, and one with two or more groups always uses group 2.
                        String dateString = textMatcher.groupCount() >= 2 ? textMatcher.group(2) : textMatcher.group();
                        Date date = null;

                        try {
                            date = sdf.parse(dateString);
                            time = date.getTime();
                        } catch (ParseException e) {
                            System.out.println("\nInvalid Date Parser Exception, try different format.\n");
                            // As in the web converter, the W3C format stays in use for later
                            // lines, and a second failure returns false, leaving entries already
                            // written in the merged file.
                            sdf = new SimpleDateFormat(W3C_STANDARD_DATE_FORMAT);
                            try {
                                date = sdf.parse(dateString);
                                time = date.getTime();
                            } catch (ParseException spe) {
                                System.err.println(new StringBuffer().append("\nUnable to parse date string:").append(dateString).toString());
                                System.err.println(new StringBuffer().append("\nwith the date format:").append(sdf).append(", and date regular expression:").append(dateRegEx).toString());
                                System.err.println("\nPlease enter date format and date regular expression using -dateFormat and -dateRegex options.");
                                spe.printStackTrace();
                                return false;
                            }
                        }
                        // Unlike the web converter, a text line without a session resets the NDC
                        // to server instead of keeping the previous line's session.
                        Matcher sessionMatcher = sessionP.matcher(aLine);
                        if (sessionMatcher.find()) {
                            sessionId = sessionMatcher.group();
                        } else {
                            sessionId = "server";
                        }
                    }
                    message.append(aLine);
                    message.append("\r\n");
                } else {
                    if (!firstTime) {
                        message.append(aLine);
                        message.append("\r\n");
                    }
                }
            }

            // Writes the last pending entry as an event or verbatim, depending on its kind.
            if (!firstTime && isTextLast) {
                mergeWriter.write(formatForLog4j(buf, sessionId, time, message.toString()));
                mergeWriter.newLine();
            }
            if (!firstTime && !isTextLast) {
                mergeWriter.write(message.toString());
                mergeWriter.newLine();
            }
            in.close();

            // A file with no start line writes nothing and still returns true after this warning.
            if (!isLineMatched) {
                System.err.println(new StringBuffer().append("\nWarning: No information to convert. Please make sure ").append(serverLog).append(" contains JSESSION strings").toString());
            }
        } catch (IOException io) {
            retVal = false;
            io.printStackTrace();
        } finally {
            try {
                if (in != null)
                    in.close();
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }

        return retVal;
    }
}
