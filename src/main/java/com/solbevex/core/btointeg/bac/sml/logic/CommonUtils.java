/*
 * String helpers for the sml logic: joining an array with commas and making sure a URL ends in a
 * slash.
 */
package com.solbevex.core.btointeg.bac.sml.logic;

public class CommonUtils {

    /**
     * Appends a comma after every element, so {"a","b"} gives "a,b,"; null or empty input gives
     * "".
     */
    public static String StringArrayToString(String[] sArray) {
        String result = "";
        StringBuffer sResult = null;
        int i = 0;

        if (null != sArray) {
            sResult = new StringBuffer();
            for (; i < sArray.length; i++) {
                sResult.append(sArray[i]);
                sResult.append(",");
            }
            result = sResult.toString();
        }
        return result;
    }

    /**
     * Expects a non-empty url; "base/ws" becomes "base/ws/", and a url already ending in '/' is
     * returned unchanged.
     */
    public static String verifyLastSlash(String url) {
        String s = url;
        if ((s.charAt(s.length() - 1) != '/')) {
            s = s + '/';
        }
        return s;
    }


}
