package com.solbevex.dms.ui;

import com.solbevex.core.server.AppException;
import com.solbevex.core.server.RemoteServerConnection;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.util.DateFormatter;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.core.web.util.WebUtils;
import com.solbevex.dms.DMSDocument;
import com.solbevex.dms.DMSDocumentVersion;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.StringTokenizer;

/**
 * 
 * UI formatting utilities
 * 
 */
public class DMSFormatter {
    public static final String EMPTY = "";

    /**
     * The HTML wrapper makes a text component render the target underlined at a fixed font and
     * size.
     */
    public static final String BEGIN_TAG = "<html><span style=\"font-family:dialog;font-size:11pt\"><u>";

    public static final String END_TAG = "</u></span></html>";

    public static final String ELLIPSIS = "...";

    private static DMSFormatter instance = new DMSFormatter();

    public static DMSFormatter getInstance() {
        return instance;
    }

    public static String getUnderlinedHTML(String target) {
        return BEGIN_TAG + target + END_TAG;
    }

    /**
     * A null version becomes 0 and a null prefix becomes "". For example, ("report", "doc", 2)
     * gives "report(v2).doc", and ("report", "doc", null) gives "report(v0).doc".
     */
    public static String getVersionFileName(String prefix, String extension, Integer version) {
        if (version == null) {
            version = new Integer(0);
        }
        if (prefix == null) {
            prefix = EMPTY;
        }
        return prefix + "(v" + version + ")." + extension;
    }

    public static String getVersionFileNameTruncated(String prefix, String extension, Integer version) {
        return DMSFormatter.truncateFilename(getVersionFileName(prefix, extension, version));
    }

    public static String getTipFilename(DMSDocument document) throws AppException {
        return getTipFilename(document, document.getTipDocumentVersion());
    }

    public static String getTipFilenameTruncated(DMSDocument document) throws AppException {
        return truncateFilename(getTipFilename(document));
    }

    /**
     * Returns the full file name of the document for display purposes.
     */
    public static String getTipFilename(DMSDocument document, DMSDocumentVersion tipVersion) {
        return document.getFullFileName();
    }

    /**
     * Returns a string representation of the date, or blank for null.
     */
    public String formatDate(Date aSqlDate) {
        if (aSqlDate == null)
            return EMPTY;
        // Same formatter call as formatDateTime; only the final style argument differs (4 here, 3
        // there).
        return DateFormatter.formatDateTime(aSqlDate, 3, 4);
    }

    /**
     * Returns a string representation of the date and time, or blank for null.
     */
    public String formatDateTime(Date aSqlDate) {
        if (aSqlDate == null)
            return EMPTY;

        return DateFormatter.formatDateTime(aSqlDate, 3, 3);
    }

    /**
     * Converts bytes into a more readable format
     */
    public static String formatFileSize(Long sizeInBytes) {
        // Unit names come from the resource bundle as a comma-separated list, smallest unit first,
        // and each step moves up one unit.
        String aTokens = ResourceUtil.getValue("KDMS_Resources", "DMS_FILE_SIZE_UNITS.TXT");
        StringTokenizer aSt = new StringTokenizer(aTokens, ",");
        long m = 1024;
        long b = 0;
        // A null size is reported as 0 in the first unit.
        if (sizeInBytes != null) {
            b = (long) sizeInBytes;
        }

        String extUnit = "";
        while (aSt.hasMoreElements()) {
            extUnit = aSt.nextToken();
            // The value is shifted down one unit at a time until it is below 1024. For example,
            // 1536 is not below 1024 under the first unit, so it becomes 1536 >> 10 = 1 and is
            // returned with the second unit. The shift truncates rather than rounds.
            if (b < m) {
                return new StringBuffer().append(b).append(" ").append(extUnit).toString();
            }
            b = b >> 10;
        }

        // Reached only when every unit has been tried without returning.
        return new StringBuffer().append(b).append(" ").append(extUnit).toString();
    }

    /**
     * Concatenates a list of words into a single string<br>
     * <br>
     * i.e.<br>
     * List of "A", "B" returns "A B"
     */
    public static String getStringFromWordList(List words) {
        // Null or empty input returns "". Null elements become empty words, so the separating
        // spaces are still kept.
        if (words == null || words.size() == 0)
            return EMPTY;

        StringBuffer aSB = new StringBuffer();
        aSB.append(blankIfNull(words.get(0)));

        for (int i = 1; i < words.size(); i++) {
            aSB.append(" ");
            aSB.append(blankIfNull(words.get(i)));
        }

        return aSB.toString();
    }

    /**
     * Breaks a string into a list of words<br>
     * <br>
     * i.e.<br>
     * String "A B" returns List of "A", "B"
     */
    public static List getWordList(String words) {
        List aList = new ArrayList();

        // Empty input gives an empty list, never null.
        if (DMSInterfaceUtil.isEmpty(words))
            return aList;

        // Runs of spaces produce no empty tokens. Only the space character splits words, so tabs
        // and newlines stay inside words.
        StringTokenizer aST = new StringTokenizer(words, " ");
        while (aST.hasMoreTokens()) {
            aList.add(aST.nextToken());
        }

        return aList;
    }

    /**
     * Returns a string representation for the status of a document.
     */
    public String getStatusStringLong(DMSDocument document, RemoteServerConnection serverConnection) throws AppException {
        // Builds "<short status> <on> <date>". The date is the check-out date when checked out,
        // otherwise the tip version's check-in date. No date is appended when there is no tip
        // version.
        StringBuffer aSB = new StringBuffer(getStatusStringShort(document, serverConnection));
        aSB.append(" " + ResourceUtil.getValue("KDMS_Resources", "DMS_ON.TXT") + " ");

        if (document.isCheckedOut()) {
            aSB.append(formatDateTime(document.getCheckedOutDate()));
        } else {
            DMSDocumentVersion tipVersion = document.getTipDocumentVersion();
            if (tipVersion != null)
                aSB.append(formatDateTime(tipVersion.getCheckedInDate()));
        }

        return aSB.toString();
    }

    /**
     * Gets full string value for status including who the document is checked out by.
     */
    public static String getStatusStringShort(DMSDocument document, RemoteServerConnection serverConnection) throws AppException {
        // A null document gives "" here, but getStatusStringLong would still dereference it
        // afterwards.
        if (document == null)
            return "";

        StringBuffer aSB = new StringBuffer();

        if (document.isCheckedOut()) {
            // Checked out by
            aSB.append(ResourceUtil.getValue("KDMS_Resources", "DMS_CHECKED_OUT_BY.TXT") + " ");
            // The label is appended even when the user name cannot be resolved, leaving the label
            // followed by a trailing space.
            String checkedOutByFullUser = DMSInterfaceUtil.getFullUserName(document.getCheckedOutBy(), serverConnection);
            if (checkedOutByFullUser != null)
                aSB.append(checkedOutByFullUser);
        } else {
            // When version control exists = checked in by else added by
            if (DMSInterfaceUtil.useVersionControl())
                aSB.append(ResourceUtil.getValue("KDMS_Resources", "DMS_CHECKED_IN_BY.TXT") + " ");
            else
                aSB.append(ResourceUtil.getValue("KDMS_Resources", "DMS_ADDED_BY.TXT") + " ");

            DMSDocumentVersion tipVersion = document.getTipDocumentVersion();
            if (tipVersion != null) {
                String checkedInByFullUser = DMSInterfaceUtil.getFullUserName(tipVersion.getCheckedInBy(), serverConnection);
                if (checkedInByFullUser != null)
                    aSB.append(checkedInByFullUser);
            }
        }

        return aSB.toString();
    }

    /**
     * Get the updated date
     */
    public String getUpdatedDateString(DMSDocument document) throws AppException {
        DMSDocumentVersion tipVersion = document.getTipDocumentVersion();

        if (tipVersion != null)
            return ResourceUtil.getValue("KDMS_Resources", "DMS_UPDATED.TXT") + " " + formatDate(tipVersion.getCheckedInDate());

        return "";
    }

    /**
     * Replaces &lt;BR&gt; and &lt;br&gt; in a string with \n
     */
    public static String replaceBRWithN(String myStr) {
        // replaceAll takes a regex, but these patterns contain no special characters. Only these
        // two exact casings are replaced, so a mixed case such as "<Br>" is left unchanged.
        myStr = myStr.replaceAll("<BR>", "\n");
        myStr = myStr.replaceAll("<br>", "\n");
        return myStr;
    }

    /**
     * Accepts an object, turns object into a string, replacing null with the blank string in the string representation.
     */
    public static String blankIfNull(Object obj) {
        if (obj == null)
            return EMPTY;
        else
            return obj.toString();
    }

    /**
     * Escapes HTML characters (&lt; &gt; etc.). Also, replaces null with blanks.
     * 
     * @return escaped string
     */
    public static String escapeHTML(String val) {
        // Null becomes "" before escaping.
        return WebUtils.escapeForHTML(blankIfNull(val));
    }

    /**
     * Replaces blanks in a string with nbsp.
     */
    public static String nbsp(Object obj) {
        if (obj == null)
            return EMPTY;
        return obj.toString().replaceAll(" ", "&nbsp;");
    }

    /**
     * Replaces spaces and HTML characters for use in HTML label display. This can be used when the value should be displayed exactly and shouldn't be allowed to be word wrapped.
     */
    public static String nbspEscapeHTML(String val) {
        // Escaping must run first. Otherwise the ampersand in each inserted &nbsp; would be
        // escaped and shown literally.
        return nbsp(escapeHTML(val));
    }

    /**
     * Returns hover text
     */
    public String getHoverText(DMSDocument document, ServerConnectionImpl dc) throws AppException {
        if (document == null)
            return "";

        StringBuffer aSb = new StringBuffer();
        // getTipFilename(document) also reads the tip version; it is fetched again below for the
        // version number and size.
        aSb.append(getTipFilename(document));

        DMSDocumentVersion tipVersion = document.getTipDocumentVersion();
        // Hover text uses <br> line breaks; replaceBRWithN converts them back to newlines when
        // plain text is needed.
        if (tipVersion != null) {
            aSb.append(" (" + ResourceUtil.getValue("KDMS_Resources", "DMS_VERSION.TXT") + " " + tipVersion.getVersionNumber());
            aSb.append(", " + formatFileSize(tipVersion.getFileSize()) + ")");
        }
        aSb.append("<br>");

        // Display Status Label
        aSb.append(ResourceUtil.getValue("KDMS_Resources", "DMS_STATUS_PROMPT.TXT") + " ");

        if (document.isCheckedOut()) {
            String value = getStatusStringShort(document, dc);
            aSb.append(value);
        } else {
            aSb.append(ResourceUtil.getValue("KDMS_Resources", "DMS_CHECKED_IN.TXT") + " ");
        }

        aSb.append("<br>");
        aSb.append(ResourceUtil.getValue("KDMS_Resources", "DMS_LAST_CHECKED_IN_BY.TXT") + " ");

        if (tipVersion != null) {
            String checkedInByFullUser = DMSInterfaceUtil.getFullUserName(tipVersion.getCheckedInBy(), dc);
            if (checkedInByFullUser != null)
                aSb.append(checkedInByFullUser);

            aSb.append(" " + ResourceUtil.getValue("KDMS_Resources", "DMS_ON.TXT") + " ");
            aSb.append(formatDateTime(tipVersion.getCheckedInDate()));
        }

        return aSb.toString();
    }

    public static String getBooleanString(boolean action) {
        if (action)
            return "TRUE";
        else
            return "FALSE";
    }

    /**
     * Truncates filename to 15 chars and adds 3 dots.
     */
    public static String truncateFilename(String fileName) {
        if (fileName == null) {
            return null;
        } else if (fileName.length() > 15) {
            return fileName.substring(0, 15) + "...";
        } else {
            return fileName;
        }
    }

}
