package com.solbevex.core.xml.support.type;

import com.solbevex.core.xml.support.schema.XmlException;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/** wraps the SchemaType "schema:dateTime" */
public class SchemaDateTime implements SchemaType {
    /** return a SchemaDateTime representing the system's date/time. */
    public static SchemaDateTime now() {
        return new SchemaDateTime(Calendar.getInstance());
    }

    /**
     * Consumes a leading fraction such as ".25" from the buffer and returns it rounded to
     * milliseconds, 250 here; without a leading '.' the buffer is left as is and 0 is returned.
     */
    protected static int stripMsec(StringBuffer sb) {
        if (sb.length() == 0 || sb.charAt(0) != '.') {
            return 0;
        }
        int i;
        // Stops at the first non-digit, leaving any zone suffix in the buffer for parseTZ.
        for (i = 1; i < sb.length() && "0123456789".indexOf(sb.charAt(i)) != -1; i = i + 1) {
        }
        // A lone "." with no digits makes parseFloat throw NumberFormatException. Digits past the
        // third are rounded, so ".9996" gives 1000.
        int msec = Math.round(Float.parseFloat(sb.substring(0, i)) * 1000);
        sb.delete(0, i);
        return msec;
    }

    /**
     * Turns the rest of the text into the "+hhmm" form the 'Z' pattern expects: "Z" gives "+0000",
     * "+05:30" gives "+0530". Any other length gives null, so the zone is dropped without an
     * error.
     */
    protected static String parseTZ(StringBuffer sb) {
        if (sb.length() == 1 && sb.charAt(0) == 'Z') {
            return "+0000";
        }
        if (sb.length() == 6) {
            // Drops the character at index 3, assumed to be the ':' of "+hh:mm"; its content is
            // never checked.
            return sb.substring(0, 3) + sb.substring(4, 6);
        }
        return null;
    }

    protected void parse(String newvalue) throws ParseException {
        int msec = 0;
        this.hasTZ = false;
        // The first 19 characters are always the "yyyy-MM-ddTHH:mm:ss" part; fraction and zone can
        // only follow it.
        if (newvalue.length() > 19) {
            StringBuffer s = new StringBuffer(newvalue.substring(19));
            newvalue = newvalue.substring(0, 19);
            msec = SchemaDateTime.stripMsec(s);
            String sTZ = SchemaDateTime.parseTZ(s);
            if (sTZ != null) {
                this.hasTZ = true;
                newvalue += sTZ;
            }
        }
        // The pattern must be chosen after the suffix is parsed, because hasTZ decides whether the
        // appended zone is read.
        SimpleDateFormat fmt = new SimpleDateFormat(this.hasTZ ? formatTZ : format);
        // Without a zone the text is read in the JVM's default time zone.
        this.value.setTime(fmt.parse(newvalue));
        if (msec != 0) {
            // A parsed fraction of 0 leaves the milliseconds the formatter produced, which is 0.
            this.value.set(Calendar.MILLISECOND, msec);
        }
    }

    /**
     * the value that represents this object
     * 
     */
    protected Calendar value;
    protected boolean hasTZ;

    /**
     * format to represent this object as
     * 
     */
    final protected static String format = "yyyy-MM-dd'T'HH:mm:ss";
    final protected static String formatTZ = "yyyy-MM-dd'T'HH:mm:ssZ";

    /**
     * create as a clone of another SchemaType
     * 
     * @param newvalue other SchemaType to clone
     * 
     */
    public SchemaDateTime(SchemaDateTime newvalue) {
        // Copies the Calendar, so changing one object's value does not change the other.
        this.value = (Calendar) newvalue.value.clone();
        this.hasTZ = newvalue.hasTZ;
    }

    /**
     * create with a Calendar value
     * 
     * @param newvalue Calendar value
     * 
     */
    public SchemaDateTime(Calendar newvalue) {
        this.value = newvalue;
        // A Calendar always carries a zone, so toString will print an offset.
        this.hasTZ = true;
    }

    /**
     * create from a string value
     * 
     * @param newvalue string representation of value
     * 
     */
    public SchemaDateTime(String newvalue) {
        try {
            // The Calendar must exist before parse, which writes into it.
            this.value = Calendar.getInstance();
            parse(newvalue);
        } catch (ParseException e) {
            // A bad format becomes an unchecked XmlException here, while setValue(String) throws
            // ParseException.
            throw new XmlException(e);
        }
    }

    /**
     * return the value represented by this object
     * 
     * @return the value
     * 
     */
    public Calendar getValue() {
        return this.value;
    }

    /**
     * set the value for this object
     * 
     * @param newvalue
     * 
     */
    public void setValue(Calendar newvalue) {
        this.value = newvalue;
        this.hasTZ = true;
    }

    /**
     * set the value for this object
     * 
     * @param newvalue
     * 
     */
    public void setValue(String newvalue) throws ParseException {
        parse(newvalue);
    }

    /**
     * return a hashcode for this object
     * 
     * @return hash code
     */
    public int hashCode() {
        return this.value.hashCode();
    }

    /**
     * equality test for this object and a given other
     * 
     * @param obj
     * @return boolean equality
     */
    public boolean equals(Object obj) {
        if (obj instanceof SchemaDateTime == false) {
            return false;
        }
        // Calendar.equals also compares the zone and calendar settings, so two values for the same
        // instant in different zones are not equal; compareTo reports them as 0.
        return this.value.equals(((SchemaDateTime)obj).value);
    }

    /**
     * return a clone of this object
     * 
     * @return object
     */
    public Object clone() {
        // Like the copy constructor this copies the Calendar, but unlike it this always marks the
        // copy as having a zone, even when the source has none.
        return new SchemaDateTime((Calendar) this.value.clone());
    }

    /**
     * return a string form of this object
     * 
     * @return string
     * 
     */
    public String toString() {
        StringBuffer s = new StringBuffer((new SimpleDateFormat(format)).format(this.value.getTime()));
        if (this.value.get(Calendar.MILLISECOND) != 0) {
            // Always three digits, so 50 ms prints as ".050".
            s.append('.').append((new SimpleDateFormat("SSS")).format(this.value.getTime()));
        }
        if (this.hasTZ) {
            // "Z" gives "+hhmm"; the colon is inserted to print "+hh:mm".
            String tz = new SimpleDateFormat("Z").format(this.value.getTime());
            s.append(tz.substring(0, 3));
            s.append(':');
            s.append(tz.substring(3, 5));
        }
        return s.toString();
    }

    public String asString() {
        return this.toString();
    }

    /**
     * basic comparison routine. Called from Comparable.compareTo.
     * 
     * @param obj to compare
     * @return -1, 0, or 1
     * @see java.lang.Comparable
     * 
     */
    public int compareTo(Object obj) {
        return this.compareTo((SchemaDateTime) obj);
    }

    /**
     * comparison routine for passed object. Called from compareTo.
     * 
     * @param obj to compare with
     * @return -1, 0, or 1
     * 
     */
    public int compareTo(SchemaDateTime obj) {
        // Compares only the instant and ignores zone and hasTZ.
        return this.value.getTime().compareTo(obj.value.getTime());
    }
}
