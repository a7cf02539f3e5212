package com.solbevex.core.cache;

import java.util.Properties;

/**
 * Utility class for accessing a Properties file.
 */
public class PropertiesAccessor {
    Properties props;

    /**
     * Create a wrapper for a properties object
     */
    public PropertiesAccessor(Properties props) {
        this.props = props;
    }

    /**
     * Return property setting as String or default-value if property not set
     */
    public String getString(String key, String defaultValue) {
        return props.getProperty(key, defaultValue);
    }

    /**
     * Return property setting as String or null if property not set
     */
    public String getString(String key) {
        return getString(key, null);
    }

    /**
     * Return property setting as int or a default value if property not set
     */
    public int getInt(String key, int defaultValue) {
        String x = props.getProperty(key);
        if (x == null)
            return defaultValue;
        // A value that is not a number throws NumberFormatException; the default applies only when
        // the key is missing.
        return Integer.parseInt(x);
    }

    /**
     * Return property setting as int or zero if not set
     */
    public int getInt(String key) {
        return getInt(key, 0);
    }

    /**
     * Return property setting as long or a default value if property not set
     */
    public long getLong(String key, long defaultValue) {
        String x = props.getProperty(key);
        if (x == null)
            return defaultValue;
        return Long.parseLong(x);
    }

    /**
     * Return property setting as long or zero if not set
     */
    public long getLong(String key) {
        return getLong(key, 0);
    }

    /**
     * Return property setting as boolan or a default value if property not set
     */
    public boolean getBoolean(String key, boolean defaultValue) {
        String x = props.getProperty(key);
        if (x == null)
            return defaultValue;
        // Anything other than a case-insensitive "true", including "yes" or "1", gives false.
        return x.toLowerCase().equals("true");
    }

    /**
     * Return property setting as boolan or false if not set
     */
    public boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    /**
     * Return property setting as long or zero if not set. Automatically detects unit suffices on
     * values and tries to do the Right Thing for the result. Recognized values: year, years, yrs,
     * yr, day, days, d, hour, hours, hrs, hr, h, minute, minutes, min, second, seconds, sec, s,
     * millisecond, milliseconds, millis, ms
     */
    public long getDuration(String key) {
        return getDuration(key, 0);
    }

    /**
     * Return property setting as long or a default value if property not set. Automatically
     * detects unit suffices on values and tries to do the Right Thing for the result. Recognized
     * values: year, years, yrs, yr, day, days, d, hour, hours, hrs, hr, h, minute, minutes, min,
     * second, seconds, sec, s, millisecond, milliseconds, millis, ms
     */
    public long getDuration(String key, long defaultValue)
    {
        return getDuration(props, key, defaultValue);
    }

    /**
     * Return property setting as long or a default value if property not set. Automatically
     * detects unit suffices on values and tries to do the Right Thing for the result. Recognized
     * values: year, years, yrs, yr, day, days, d, hour, hours, hrs, hr, h, minute, minutes, min,
     * second, seconds, sec, s, millisecond, milliseconds, millis, ms
     */
    static final long getDuration(Properties props, String key, long defaultValue) {
        String x = props.getProperty(key);
        if (x == null)
            return defaultValue;
        // Only the leading digits, with an optional minus sign, are kept as the number; the unit
        // comes from the text after the last digit or space. For example, "5 min" gives 5 * 60000
        // = 300000.
        x = x.trim();
        long unit = detectUnit(x);
        for (int i = 0; i < x.length(); i++) {
            char ch = x.charAt(i);
            if (i == 0 && ch == '-')
                continue; // ignore leading minus sign
            if (!Character.isDigit(ch)) {
                // Any text between the digits and the unit is cut off here, so "1.5h" parses as 1
                // and detectUnit throws because it reads "h" after "5" but ".5h" is not numeric;
                // only whole numbers are supported.
                x = x.substring(0, i);
                break;
            }
        }
        // A missing number, such as a plain "ms", throws NumberFormatException; large values
        // multiplied by the year factor can overflow a long.
        return unit * Long.parseLong(x);
    }

    /**
     * Detect units from string value and return factor
     */
    private static final long detectUnit(String x) {
        x = x.toLowerCase();
        for (int i = x.length() - 1; i >= 0; i--) {
            char ch = x.charAt(i);
            // Scans backward for the last digit or space; everything after it is the unit, so
            // "10ms" and "10 ms" both yield "ms".
            if (Character.isWhitespace(ch) || Character.isDigit(ch)) {
                x = x.substring(i + 1);
                break;
            }
        }
        // A value with no suffix is taken as milliseconds.
        if (x.length() == 0) {
            return 1;
        } else if (x.equals("millisecond") || x.equals("milliseconds") || x.equals("millis") || x.equals("ms")) {
            return 1;
        } else if (x.equals("second") || x.equals("seconds") || x.equals("sec") || x.equals("s")) {
            return 1000;
        } else if (x.equals("minute") || x.equals("minutes") || x.equals("min")) {
            return 60000;
        } else if (x.equals("hour") || x.equals("hours") || x.equals("hrs") || x.equals("hr") || x.equals("h")) {
            return 60000 * 60;
        } else if (x.equals("day") || x.equals("days") || x.equals("d")) {
            return 60000 * 60 * 24;
        } else if (x.equals("year") || x.equals("years") || x.equals("yrs") || x.equals("yr")) {
            // The long literal keeps this product from overflowing int: 60000 * 60 * 24 * 365 =
            // 31,536,000,000. The day factor, 86,400,000, still fits in an int.
            return 60000L * 60 * 24 * 365;
        } else {
            throw new NumberFormatException("Unsupported duration units: " + x);
        }
    }
    
    

}
