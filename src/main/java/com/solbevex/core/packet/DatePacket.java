/*
 * Holds a date string, a time string and the pattern for each of them. No parsing or formatting
 * happens here, so any check that the strings match their patterns is left to the code that reads
 * them.
 */
package com.solbevex.core.packet;

public class DatePacket extends BasePacket {

    private String dateString;
    private String timeString;
    private String datePattern;
    private String timePattern;


    /**
     * Sets every field to null explicitly, which matches the default values of the fields.
     */
    public DatePacket() {
        dateString = null;
        timeString = null;
        datePattern = null;
        timePattern = null;
    }

    public DatePacket(String dateStr, String timeStr, String datePat, String timePat) {
        dateString = dateStr;
        timeString = timeStr;
        datePattern = datePat;
        timePattern = timePat;
    }

    public void setDateString(String str) {
        dateString = str;
    }

    public void setTimeString(String str) {
        timeString = str;
    }

    public void setDatePattern(String str) {
        datePattern = str;
    }

    public void setTimePattern(String str) {
        timePattern = str;
    }

    public String getDateString() {
        return dateString;
    }

    public String getTimeString() {
        return timeString;
    }

    public String getDatePattern() {
        return datePattern;
    }

    public String getTimePattern() {
        return timePattern;
    }

}
