package com.solbevex.core.web.util;

import com.solbevex.dsh.bean.PortletColumn;

import java.util.List;

public class ExcelExportUtils {

    public ExcelExportUtils() {

    }

    public static final String EXCEL_EXPORT_TITLE = "EXCEL_EXPORT_TITLE";

    /**
     * Returns the relative detail URL for a portlet row's primary key, or null if the portlet type has no link.
     * 
     * @param portletTypeId
     * @param primaryKey
     * @return
     */
    public static String createPortletLinkForExcelExport(Integer portletTypeId, String primaryKey) {
        // A null type, or a null or empty key, gives no link; type ids not listed also fall
        // through to null.
        if (portletTypeId != null && primaryKey != null && !"".equals(primaryKey)) {
            switch (portletTypeId.intValue()) {
                // Types 3, 4 and 5 all link to the package detail page.
                case 3:
                case 4:
                    return URLHelper.getPackageDetailRelativeURL(primaryKey);
                case 5:
                    return URLHelper.getPackageDetailRelativeURL(primaryKey);
                case 6:
                case 7:
                    return URLHelper.getProjectOverviewRelativeURL(primaryKey);
                case 12:
                    return URLHelper.getProjectTaskDetailRelativeURL(primaryKey);
                case 15:
                    return URLHelper.getRequestDetailRelativeURL(primaryKey);
                // Type 107 shares the request detail page with type 15.
                case 107:
                    return URLHelper.getRequestDetailRelativeURL(primaryKey);
                case 0:
                case 1:
                case 2:
                case 8:
                case 9:
                case 10:
                case 11:
                case 13:
                case 14:
                case 16:
                case 17:
                case 20:
                case 100:
                case 101:
                case 104:
                case 105:
                case 106:
                case 114:
                case 115:
                case 116:
                case 117:
                case 118:
                case 1000:
                case 1001:
                case 1002:
                case 1003:
                case 1004:
                case 1005:
                case 1006:
                    return null;
            }
        }
        return null;
    }

    /**
     * Not all portlets are currently exportable to Excel.
     * 
     * @param portletTypeId
     * @param layoutType
     * @return
     */
    public static boolean isPortletExportable(Integer portletTypeId, String layoutType) {
        // only table and form layouts are exportable
        if (!("TABLE".equals(layoutType) || "FORM".equals(layoutType))) {
            return false;
        }

        switch (portletTypeId.intValue()) {
            case 9:
            case 123:
            case 125:
            case 126:
                return false;

        }
        return true;

    }

    /**
     * Returns the special export view file for portlet types whose data needs a dedicated view, or null if there is none.
     * 
     * @param portletTypeId
     * @return
     */
    public static String getSpecialPortletURL(Integer portletTypeId) {
        // A null portletTypeId throws NullPointerException here and in isSpecialPortlet.
        switch (portletTypeId.intValue()) {
            case 11:
                return "../dlv/portlet/PackageActivityExcelExport.jsp";
            case 12:
                return "../drv/portlet/ProjectExceptionDetailExcelExport.jsp";
            case 14:
                return "../crt/portlet/RequestActivityExcelExport.jsp";
            case 20:
                return "../drv/portlet/ProjectReferencesExcelExport.jsp";
            case 100:
                return "../crt/portlet/RequestSummaryExcelExport.jsp";
            case 128:
                return "../drv/portlet/StaffProfBudgetVActualExcelExport.jsp";
            case 1022:
                return "../crt/portlet/RequestReferencesExcelExport.jsp";
            case 1023:
                return "../dlv/portlet/PackageReferencesExcelExport.jsp";

        }

        return null;
    }

    /**
     * Returns true if there exists a special case view that should be loaded when writing this portlet.
     * 
     * @param portletTypeId
     * @return
     */
    public static boolean isSpecialPortlet(Integer portletTypeId) {
        return getSpecialPortletURL(portletTypeId) != null;

    }

    /**
     * Converts the summary condition to a human readable format, including proper HTML output.
     * 
     * @param summaryCondition
     * @return
     */
    public static String createSummaryConditionTextIcon(String summaryCondition) {
        // Null, blank or unknown conditions give a non-breaking space so the table cell is not
        // empty.
        String summaryConditionIcon = "&nbsp;";
        if ((summaryCondition != null) && (summaryCondition.trim().length() > 0)) {
            if (summaryCondition.equals("GREEN")) {
                summaryConditionIcon = "<FONT COLOR=\"GREEN\"><B>G</B></FONT>";
            }
            else if (summaryCondition.equals("YELLOW")) {
                summaryConditionIcon = "<FONT COLOR=\"#FF9900\"><B>Y</B></FONT>";
            }
            else if (summaryCondition.equals("RED")) {
                summaryConditionIcon = "<FONT COLOR=\"RED\"><B>R</B></FONT>";
            }
            else if ("<RESTRICTED>".equals(summaryCondition)) {
                summaryConditionIcon = WebUtils.escapeForHTML(summaryCondition);
            }
        }
        return summaryConditionIcon;
    }

    /**
     * Returns the String that will be displayed in an Exception column. Right now, this is !
     * 
     * @return
     */
    public static String createExceptionTextIcon() {
        return "<FONT COLOR=\"RED\"><B>!</B></FONT>";
    }

    /**
     * When retreiving a display field like '1#@#GREEN', this will return only the first part of the display string.
     * 
     * @param displayString
     * @return
     */
    public static String truncateSummaryCondition(String displayString) {
        // With no delimiter the whole string is returned unchanged; null stays null.
        if (displayString != null) {
            int indexOfDelimiter = displayString.indexOf("#@#");
            if (indexOfDelimiter != -1)
                displayString = displayString.substring(0, indexOfDelimiter);
        }
        return displayString;
    }

    /**
     * When retreiving a display field like '1#@#GREEN', we often want to extract the GREEN portion.
     * 
     * @param displayString
     * @return
     */
    public static String getSummaryCondition(String displayString) {
        // With no delimiter or a null input this returns an empty string, not null.
        String summaryCondition = "";
        if (displayString != null) {
            int indexOfDelimiter = displayString.indexOf("#@#");
            if (indexOfDelimiter != -1)
                summaryCondition = displayString.substring(indexOfDelimiter + "#@#".length(), displayString.length());
        }
        return summaryCondition;
    }

    /**
     * Calculates the number of columns contained in a list of PortletColumns, taking taking into account which ones are special cases that will
     * return two columns instead of one.
     * 
     * @param columnHeaders
     * @return
     */
    public static int calcNumHTMLCols(List columnHeaders) {
        int numCols = 0;
        PortletColumn column = null;
        for (int i = 0; i < columnHeaders.size(); i++) {
            numCols++;
            column = (PortletColumn) columnHeaders.get(i);
            String fieldType = column.getColumnType();
            if (fieldType.equals("PROJECT_NAME")) //the project name column uses two columns
            {
                numCols++;
            }

        }
        return numCols;
    }

    /**
     * Converts created date to MS Excel acceptable format. Example: 2003/01/29 19:09:11.903 => 2003/01/29 19:09:11
     * 
     * @param value
     * @param returnDate
     * @param returnTime
     * @return String
     */
    public static String toExcelDateTime(String value, boolean returnDate, boolean returnTime) {
        if (value == null)
            return null;

        String[] parts = value.split(" ");

        if ((parts != null) && (parts.length >= 1)) {
            StringBuffer returnVal = new StringBuffer();
            if (returnDate) {
                returnVal.append(parts[0]);

                if (returnTime)
                    returnVal.append(' ');
            }

            // Remove milli seconds portion from time.

            if (returnTime && (parts.length > 1)) {
                // Everything from the first dot onward is dropped, so 19:09:11.903 becomes
                // 19:09:11.
                String temp[] = parts[1].split("\\."); // remove milliseconds
                returnVal.append(temp[0]);
            }

            return returnVal.toString();

        }

        return value;

    }
}
