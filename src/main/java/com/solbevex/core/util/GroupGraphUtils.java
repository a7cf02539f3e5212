/*
 * Sorts a flat list of portlet columns into a packet by matching each column's alias against fixed
 * role names. Also offers checks for whether a string parses as a float or an int. A private
 * helper percent-encodes every '=' after the first one inside each '&'-separated parameter. The
 * alias and distinct-label constants are public so other code can use the same names.
 */
package com.solbevex.core.util;

import com.solbevex.core.packet.GroupGraphPortletColumnPacket;
import com.solbevex.dsh.bean.PortletColumn;

import java.util.List;

/**
 * Maintaining GroupGraph metrics
 */
public class GroupGraphUtils extends GraphUtils {


    public static final String VALUE_COLUMN_ALIAS = "VALUE";
    public static final String COLOR_COLUMN_ALIAS = "COLOR";
    public static final String PRIMARY_VISIBLE_COLUMN_ALIAS = "PRIMARY_VISIBLE";
    public static final String PRIMARY_HIDDEN_COLUMN_ALIAS = "PRIMARY_HIDDEN";
    public static final String SECONDARY_VISIBLE_COLUMN_ALIAS = "SECONDARY_VISIBLE";
    public static final String SECONDARY_HIDDEN_COLUMN_ALIAS = "SECONDARY_HIDDEN";
 
    public static final String DISTINCT_PRIMARY_LABELS = "DISTINCT_PRIMARY_LABELS";
    public static final String DISTINCT_SECONDARY_LABELS = "DISTINCT_SECONDARY_LABELS";
    public static final String DISTINCT_SPECIFIED_COLORS = "DISTINCT_SPECIFIED_COLORS";



    /**
     * Returns packet of GroupGraph portlet columns
     * @param portletColumns Portlet columns
     * @return GroupGraphPortletColumnPacket
     */
    public static GroupGraphPortletColumnPacket getGroupGraphPortletColumns(List portletColumns) {

        GroupGraphPortletColumnPacket packet = new GroupGraphPortletColumnPacket();
        for (int i = 0; i < portletColumns.size(); i++) {

            // Matching ignores case, so "value" and "VALUE" both fill the value role. A null or
            // unknown alias matches nothing and is skipped. If two columns share a role, the
            // setter for that role is called again with the later column.
            com.solbevex.dsh.bean.PortletColumn columnCap = (PortletColumn) portletColumns.get(i);
            String columnAlias = columnCap.getColumnAlias();
            if (VALUE_COLUMN_ALIAS.equalsIgnoreCase(columnAlias)) {
                packet.setValueColumn(columnCap);
            } else if (PRIMARY_VISIBLE_COLUMN_ALIAS.equalsIgnoreCase(columnAlias)) {
                packet.setPriVisibleColumnNameColumn(columnCap);
            } else if (PRIMARY_HIDDEN_COLUMN_ALIAS.equalsIgnoreCase(columnAlias)) {
                packet.setPriHiddenColumnNameColumn(columnCap);
            } else if (SECONDARY_VISIBLE_COLUMN_ALIAS.equalsIgnoreCase(columnAlias)) {
                packet.setSecVisibleColumnNameColumn(columnCap);
            } else if (SECONDARY_HIDDEN_COLUMN_ALIAS.equalsIgnoreCase(columnAlias)) {
                packet.setSecHiddenColumnNameColumn(columnCap);
            } else if (COLOR_COLUMN_ALIAS.equalsIgnoreCase(columnAlias)) {
                packet.setColorColumn(columnCap);
            }  
        }
        return packet;
    }

    /**
     * Check if the given string is a Float
     * @param param String to be checked
     * @return Boolean value true/false
     */
    public static boolean isFloat(String param) {
        // The null check comes first because Float.parseFloat throws NullPointerException rather
        // than NumberFormatException on null. For example, "1.5", " 2 " and "NaN" give true, while
        // "abc" gives false.
        try {
            if (param == null) {
                return false;
            }
            Float.parseFloat(param);
            return true;
        } catch (NumberFormatException nfe) {
             return false;
        }

    }

    /**
     * Check if the given string is an Integer
     * @param param String to be checked
     * @return Boolean value true/false
     */
    public static boolean isInteger(String param) {
        try {
            if (param == null) {
                return false;
            }
            // Decimals and values outside the int range fail. For example, "12" gives true, while
            // "1.0" and "2147483648" give false.
            Integer.parseInt(param);
            return true;
        } catch (NumberFormatException nfe) {
            return false;
        }
    }

     /**
     * Encodes every '=' that follows the first '=' of a parameter as "%3D".
     * 
     */
    private static String fixURLLinks(String fullLink) {

        // Trace for "a=b=c&d=e": the first '=' is kept and sets fix, the second becomes %3D, '&'
        // clears fix, and d's '=' is kept. The result is "a=b%3Dc&d=e".
        String fixedURL = ""; //NOTRAN
        boolean fix = false;
        for (int i = 0; i < fullLink.length(); i++) {
            char c = fullLink.charAt(i);
            String s = String.valueOf(c);
            // Clearing happens before the '=' test, so the first '=' of each new parameter is
            // copied unchanged.
            if (s.equals("&")) { //NOTRAN
                fix = false;
            } 
            if (fix && s.equals("=")) { //NOTRAN
                fixedURL += "%3D"; //NOTRAN
            } else {
                fixedURL += s;
            }

            // Set only after the character is appended, so the '=' that turns fixing on is never
            // encoded itself.
            if (s.equals("=")) { //NOTRAN
                fix = true;
            }
        }
        return fixedURL;

    }

}
