/*
 * Builds a plain-text administration report, either as a table of string rows or as a prebuilt
 * text body, and renders it through toString. A static initializer pairs a localized title with
 * each supported report id and keeps them in an array sorted by title, which getSupportedReports
 * and getReportName share. For table reports the constructor fixes the column count from the
 * headers, and addRow appends rows while widening each column's width to its longest cell.
 * formatHeader and formatRow then use those widths to place every column at a fixed offset. Prefix
 * and suffix text, set any time before toString, wrap the table body.
 */
package com.solbevex.core.packet;

import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.ResourceUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

public class ServerAdminPacket extends BasePacket {

    public static final int SERVER_THREAD_REPORT = 1;

    public static final int SERVER_LOGON_REPORT = 2;

    public static final int BROKER_CONNECTION_REPORT = 3;

    public static final int BROKER_PERFORMANCE_REPORT = 4;

    public static final int BROKER_IN_USE_SESSION_REPORT = 5;

    public static final int EXEC_DISPATCHER_EXEC_MANAGER_REPORT = 6;

    public static final int EXEC_DISPATCHER_PENDING_BATCH_REPORT = 7;

    public static final int SERVER_CONFIGURATION_REPORT = 8;

    public static final int SERVICE_CONTROLLER_REPORT = 9;

    public static final int EXEC_DISPATCHER_PENDING_EVENT_REPORT = 10;

    public static final int SERVER_STATUS_REPORT = 11;

    public static final int RMI_REPORT = 12;

    public static final int HTTP_SESSION_LOGON_REPORT = 14;

    public static final int HTTP_CACHE_STATUS_REPORT = 15;

    public static final int INSTALLED_ACCELERATORS_REPORT = 16;
    
    public static final int CACHE_MANAGER_STATISTICS_REPORT = 17;
    
    public static final int CACHE_MANAGER_SIZE_REPORT = 18;
    
    public static final int JVM_MEMORY_REPORT = 19;

    /**
     * Client report ids are negative, so they never collide with the positive server ids above.
     */
    public static final int CLIENT_PROPERTY_REPORT = -1;

    public static final int CLIENT_FONT_REPORT = -2;

    public static final int CLIENT_THREAD_REPORT = -3;

    public static final int CLIENT_EVENT_LISTENER_REPORT = -4;

    public static final int CLIENT_TIMEZONE_REPORT = -5;

    /**
     * Holds entries in insertion order only until the static initializer copies them into
     * supportedReports.
     */
    private static List supportedReportList; // (id, reportName) pairs

    /**
     * Sorted by localized title, so the position of a report depends on the resource text and not
     * on its id.
     */
    private static CodeString[] supportedReports;

    public static CodeString[] getSupportedReports() {
        return supportedReports;
    }    

    /**
     * Scans the sorted array linearly, comparing each Integer code with reportID. Ids without an
     * entry, such as 14 or -3, fall through and return null.
     */
    public static String getReportName(int reportID) {
        for (int i = 0; i < supportedReports.length; i++) {
            if (((Integer) supportedReports[i].getCode()).intValue() == reportID) {
                return supportedReports[i].getMeaning();
            }
        }
        return null;
    }

    /**
     * Orders CodeStrings by their meaning text with String.compareTo, which is case-sensitive, so
     * an upper-case title sorts before a lower-case one; a null meaning throws
     * NullPointerException during the sort.
     */
    static class CodeStringComparator implements Comparator {

        public int compare(Object o1, Object o2) {
            CodeString cs1 = (CodeString) o1;
            CodeString cs2 = (CodeString) o2;
            return cs1.getMeaning().compareTo(cs2.getMeaning());
        }
    }

    /**
     * Must stay above the static block, because static initializers run in textual order and the
     * sort at the end of that block uses this field.
     */
    private static CodeStringComparator csComp = new CodeStringComparator();

    // First initialize the static list of all SUPPORTED reports
    static {

        // Each entry pairs a title looked up in the KNTA_Resources bundle with its Integer id.
        // HTTP_SESSION_LOGON_REPORT and CLIENT_THREAD_REPORT get no entry, so they never appear in
        // getSupportedReports and getReportName returns null for them.
        supportedReportList = new ArrayList();
        supportedReportList.add(new CodeString(ResourceUtil.getValue("KNTA_Resources", "BROKER_CONNECTION_REPORT_TITLE.TXT"), new Integer(BROKER_CONNECTION_REPORT)));
        supportedReportList.add(new CodeString(ResourceUtil.getValue("KNTA_Resources", "BROKER_IN_USE_SESSION_REPORT_TITLE.TXT"), new Integer(BROKER_IN_USE_SESSION_REPORT)));
        supportedReportList.add(new CodeString(ResourceUtil.getValue("KNTA_Resources", "BROKER_PERFORMANCE_REPORT_TITLE.TXT"), new Integer(BROKER_PERFORMANCE_REPORT)));
        supportedReportList.add(new CodeString(ResourceUtil.getValue("KNTA_Resources", "SERVER_CONFIGURATION_REPORT_TITLE.TXT"), new Integer(SERVER_CONFIGURATION_REPORT)));
        supportedReportList.add(new CodeString(ResourceUtil.getValue("KNTA_Resources", "SERVER_LOGON_REPORT_TITLE.TXT"), new Integer(SERVER_LOGON_REPORT)));
        supportedReportList.add(new CodeString(ResourceUtil.getValue("KNTA_Resources", "SERVER_THREAD_REPORT_TITLE.TXT"), new Integer(SERVER_THREAD_REPORT)));
        supportedReportList.add(new CodeString(ResourceUtil.getValue("KNTA_Resources", "SERVER_STATUS_REPORT_TITLE.TXT"), new Integer(SERVER_STATUS_REPORT)));

        supportedReportList.add(new CodeString(ResourceUtil.getValue("KNTA_Resources", "EXEC_DISPATCHER_MANAGER_REPORT_TITLE.TXT"), new Integer(EXEC_DISPATCHER_EXEC_MANAGER_REPORT)));
        supportedReportList.add(new CodeString(ResourceUtil.getValue("KNTA_Resources", "EXEC_DISPATCHER_PENDING_BATCH_RPT_TITLE.TXT"), new Integer(EXEC_DISPATCHER_PENDING_BATCH_REPORT)));
        supportedReportList.add(new CodeString(ResourceUtil.getValue("KNTA_Resources", "EXEC_DISPATCHER_PENDING_GROUP_RPT_TITLE.TXT"), new Integer(EXEC_DISPATCHER_PENDING_EVENT_REPORT)));

        supportedReportList.add(new CodeString(ResourceUtil.getValue("KNTA_Resources", "RMI_REPORT_TITLE.TXT"), new Integer(RMI_REPORT)));
        supportedReportList.add(new CodeString(ResourceUtil.getValue("KNTA_Resources", "SERVICE_CONTROLLER_REPORT.TXT"), new Integer(SERVICE_CONTROLLER_REPORT)));

        supportedReportList.add(new CodeString(ResourceUtil.getValue("KNTA_Resources", "CLIENT_PROPERTY_REPORT_TITLE.TXT"), new Integer(CLIENT_PROPERTY_REPORT)));
        supportedReportList.add(new CodeString(ResourceUtil.getValue("KNTA_Resources", "CLIENT_FONT_REPORT_TITLE.TXT"), new Integer(CLIENT_FONT_REPORT)));
        supportedReportList.add(new CodeString(ResourceUtil.getValue("KNTA_Resources", "CLIENT_TIME_ZONE_REPORT_TITLE.TXT"), new Integer(CLIENT_TIMEZONE_REPORT)));

        supportedReportList.add(new CodeString(ResourceUtil.getValue("KNTA_Resources", "SERVER_EVENT_LISTENER_REPORT_TITLE.TXT"), new Integer(CLIENT_EVENT_LISTENER_REPORT)));

        supportedReportList.add(new CodeString(ResourceUtil.getValue("KNTA_Resources", "SERVER_CACHE_STATUS_REPORT_TITLE.TXT"), new Integer(HTTP_CACHE_STATUS_REPORT)));

        supportedReportList.add(new CodeString(ResourceUtil.getValue("KNTA_Resources", "INSTALLED_ACCEL_REPORT_TITLE.TXT"), new Integer(INSTALLED_ACCELERATORS_REPORT)));
        
        supportedReportList.add(new CodeString(ResourceUtil.getValue("KNTA_Resources", "CACHE_MANAGER_STATISTICS_REPORT_TITLE.TXT"), new Integer(CACHE_MANAGER_STATISTICS_REPORT)));
        
        supportedReportList.add(new CodeString(ResourceUtil.getValue("KNTA_Resources", "CACHE_MANAGER_SIZE_REPORT_TITLE.TXT"), new Integer(CACHE_MANAGER_SIZE_REPORT)));
        
        supportedReportList.add(new CodeString(ResourceUtil.getValue("KNTA_Resources", "JVM_MEMORY_REPORT_TITLE.TXT"),	
				new Integer(JVM_MEMORY_REPORT)));

        // Copies the list into an array and sorts it in place by title; the order of the add calls
        // above therefore does not affect the result.
        supportedReports = new CodeString[supportedReportList.size()];
        for (int i = 0; i < supportedReportList.size(); i++) {
            supportedReports[i] = (CodeString) supportedReportList.get(i);
        }
        Arrays.sort(supportedReports, csComp);
    }

    private String label;

    private String creatingMethod;

    private int columns;

    private String[] headers;

    private int[] columnWidths;

    private Vector tableRows;

    private String streamReport = null;

    private String reportPrefix = null;

    private String reportSuffix = null;

    private String serverName;

    private String serverURL;

    /**
     * headers must be non-null, since its length fixes the column count. Widths start at the
     * header lengths, e.g. {"Id","Name"} gives {2,4}.
     */
    public ServerAdminPacket(String label, String creatingMethod, String[] headers) {
        this.label = label;
        this.creatingMethod = creatingMethod;
        columns = headers.length;
        this.headers = headers;
        initializeColumnWidths();
        // Measuring the headers keeps every column at least as wide as its title, so the header
        // text and its underline line up with the cells.
        updateColumnWidths(headers);
        tableRows = new Vector();
    }

    public ServerAdminPacket(String label, String creatingMethod, String[] headers, String serverName, String serverURL) {
        this(label, creatingMethod, headers);
        this.serverName = serverName;
        this.serverURL = serverURL;
    }

    // stream report
    public ServerAdminPacket(String label, String creatingMethod, String streamReport) {
        // columns stays 0, and headers, columnWidths and tableRows stay null. toString never
        // touches them here, but addRow throws for any row.
        this.label = label;
        this.creatingMethod = creatingMethod;
        this.streamReport = streamReport;
    }

    public ServerAdminPacket(String label, String creatingMethod, String streamReport, String serverName, String serverURL) {
        this(label, creatingMethod, streamReport);
        this.serverName = serverName;
        this.serverURL = serverURL;
    }

    private void initializeColumnWidths() {
        columnWidths = new int[columns];
        for (int i = 0; i < columns; i++) {
            columnWidths[i] = 0;
        }
    }

    /**
     * Widths only grow; a null row or a null cell leaves them unchanged. Reads
     * newRow[0..columns-1], so the row needs at least columns entries.
     */
    private void updateColumnWidths(String[] newRow) {
        for (int i = 0; i < columns; i++) {
            if (newRow != null && newRow[i] != null && newRow[i].length() > columnWidths[i]) {
                columnWidths[i] = newRow[i].length();
            }
        }
    }

    /**
     * A null row, or one whose length differs from the header count, throws
     * IllegalArgumentException. The array is stored by reference, so a later change by the caller
     * alters the printed cell but not the recorded width.
     */
    public void addRow(String[] newRow) {
        if (newRow == null || newRow.length != columns) {
            throw new IllegalArgumentException("ServerAdminPacket.addRow: new row must be an array of size " + columns);
        }
        tableRows.add(newRow);
        updateColumnWidths(newRow);
    }

    /**
     * Wraps the string in a one-element array, so this works only on single-column packets.
     */
    public void addRow(String newRow) {
        String[] aRow = {       newRow};
        addRow(aRow);
    }

    /**
     * Layout is the label, an optional server name and RMI URL line, the creating method in
     * brackets and a blank line, then the body.
     */
    public String toString() {
        StringBuffer output = new StringBuffer(label);

        // serverURL is printed even when it is null, appearing as "null".
        if (serverName != null) {
            output.append(" for server '" + serverName + "'\n");
            output.append(" RMI_URL = " + serverURL);
        }

        output.append("\n[");
        output.append(creatingMethod);
        output.append("]\n\n");

        // A non-null streamReport always wins over the table, and the prefix and suffix are then
        // ignored.
        if (streamReport == null) {
            if (reportPrefix != null) {
                output.append(reportPrefix);
            }

            output.append(formatHeader(headers));

            Iterator rows = tableRows.iterator();
            while (rows.hasNext()) {
                String[] aRow = ((String[]) rows.next());
                output.append(formatRow(aRow));
            }
            if (reportSuffix != null) {
                output.append(reportSuffix);
            }
        } else {
            output.append(streamReport);
        }

        return output.toString();
    }

    /**
     * The underline gives each column as many dashes as its width, followed by one space, e.g.
     * widths {2,4} give "-- ---- ".
     */
    private String formatHeader(String[] headerArray) {
        String headers = formatRow(headerArray);
        StringBuffer underbar = new StringBuffer();

        for (int i = 0; i < columns; i++) {
            for (int j = 0; j < columnWidths[i]; j++) {
                underbar.append('-');
            }

            underbar.append(' ');
        }

        underbar.append('\n');

        return headers + underbar.toString();
    }

    /**
     * Each cell starts at rightMargin, which is the sum of all earlier widths plus one per column.
     * Padding is appended in five-space blocks until the margin is reached, possibly overshooting,
     * and the cell is then inserted at the margin. With widths {2,4} and row {"7","abc"}: "7" goes
     * in at 0, and the margin moves to 3. Five spaces are then appended, and "abc" is inserted at
     * 3, giving "7  abc   ". A null row yields only "\n".
     */
    private String formatRow(String[] row) {
        String whiteBlock = "     ";
        StringBuffer output = new StringBuffer();
        int rightMargin = 0;

        if (row != null) {
            for (int i = 0; i < columns; i++) {
                while (output.length() < rightMargin) {
                    output.append(whiteBlock);
                }

                if (row[i] != null) {
                    output.insert(rightMargin, row[i]);
                }

                rightMargin += columnWidths[i] + 1;
            }
        }

        output.append("\n");

        return output.toString();
    }

    // Getter / Setters.......

    public String getLabel() {
        return label;
    }

    public String getCreatingMethod() {
        return creatingMethod;
    }

    public int getColumns() {
        return columns;
    }

    public String[] getHeaders() {
        return headers;
    }

    /**
     * Returns the live array, so changing it alters the layout of later toString calls.
     */
    public int[] getColumnWidths() {
        return columnWidths;
    }

    /**
     * Returns the live Vector; adding to it directly skips the length check and the width update
     * in addRow.
     */
    public List getTableRows() {
        return tableRows;
    }

    /**
     * Used only by table reports, where it is written just before the header.
     */
    public void setReportPrefix(String reportPrefix) {
        this.reportPrefix = reportPrefix;
    }

    public void setReportSuffix(String reportSuffix) {
        this.reportSuffix = reportSuffix;
    }
}
