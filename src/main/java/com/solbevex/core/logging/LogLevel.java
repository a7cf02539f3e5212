package com.solbevex.core.logging;

import org.apache.log4j.Level;

/**
 * This class is a wrapper in order to add additional log levels to the base code. It is always safe to simply reference the derived levels instead of
 * {@link org.apache.log4j.Level}.
 *  
 */
public class LogLevel extends org.apache.log4j.Level {
    /**
     * Important is above error but below fatal
     */
    public final static int IMPORTANT_INT = 45000;

    /** No DB logging. */
    protected static final int DB_DEBUG_NONE = 0;
    /** Procedure entry/exit. */
    protected static final int DB_DEBUG_PRC = 10;
    /** Block entry/exit. */
    protected static final int DB_DEBUG_BLCK = 30;
    /** SQL I/O and raised exceptions. */
    protected static final int DB_DEBUG_SQL = 50;
    /** All DB debug statements. */
    protected static final int DB_DEBUG_ALL = 70;

    /** Lowest DB Debugging logging level. */
    protected static final int DB_DEBUG_LOW = DB_DEBUG_PRC;
    /** Highest DB Debugging logging level. */
    protected static final int DB_DEBUG_HIGH = DB_DEBUG_ALL;

    /** Log off */
    public static final LogLevel OFF = new LogLevel(Integer.MAX_VALUE, "OFF", 0, DB_DEBUG_NONE);

    /** Fatal error. */
    public static final LogLevel FATAL = new LogLevel(50000, "FATAL", 0, DB_DEBUG_PRC);

    /**
     * <em>Important</em> is above error but below fatal.
     */
    public final static LogLevel IMPORTANT = new LogLevel(IMPORTANT_INT, "IMPORTANT", 2, DB_DEBUG_PRC);

    /** Error. */
    public static final LogLevel ERROR = new LogLevel(40000, "ERROR", 3, DB_DEBUG_PRC);

    /** Warning. */
    public static final LogLevel WARN = new LogLevel(30000, "WARN", 4, DB_DEBUG_PRC);

    /** Info message. */
    public static final LogLevel INFO = new LogLevel(20000, "INFO", 6, DB_DEBUG_PRC);

    /** Debug message. */
    public static final LogLevel DEBUG = new LogLevel(10000, "DEBUG", 7, DB_DEBUG_ALL);

    /** Everything. */
    public static final LogLevel ALL = new LogLevel(Integer.MIN_VALUE, "ALL", 7);

    protected int dbLogLevel = DB_DEBUG_NONE;

    /**
     * The level number sets the ordering against log4j levels, and dbLogLevel is the matching
     * database debug depth.
     */
    public LogLevel(int level, String name, int syslogEquivalent, int dbLogLevel) {
        super(level, name, syslogEquivalent);
        this.dbLogLevel = dbLogLevel;
    }

    /**
     * Levels built with this constructor keep the field's DB_DEBUG_NONE value; ALL is built this
     * way.
     */
    public LogLevel(int level, String name, int syslogEquivalent) {
        super(level, name, syslogEquivalent);
    }

    public static Level toLevel(String sArg) {
        // An unknown name or number maps to DEBUG, not to a null value.
        return (LogLevel) toLevel(sArg, DEBUG);
    }

    public static Level toLevel(int val) {
        return (LogLevel) toLevel(val, DEBUG);
    }

    static public Level toLevel(int val, Level defaultLevel) {
        switch (val) {
        // IMPORTANT_INT must stay distinct from the log4j level numbers, or this switch would no
        // longer compile.
        case ALL_INT:
            return ALL;
        case DEBUG_INT:
            return DEBUG;
        case INFO_INT:
            return INFO;
        case WARN_INT:
            return WARN;
        case ERROR_INT:
            return ERROR;
        case IMPORTANT_INT:
            return IMPORTANT;
        case FATAL_INT:
            return FATAL;
        case OFF_INT:
            return OFF;
        default:
            return defaultLevel;
        }
    }

    public int getDBLogLevel() {
        return dbLogLevel;
    }

    public static LogLevel getLogLevelFromDBLevel(int dbLevel) {
        // Only the exact values DB_DEBUG_ALL and DB_DEBUG_PRC are mapped; every other value,
        // including those between them, gives ERROR.
        if (dbLevel == DB_DEBUG_ALL) {
            return DEBUG;
        } else if (dbLevel == DB_DEBUG_PRC) {
            return INFO;
        } else {
            return ERROR;
        }
    }

    static public Level toLevel(String sArg, Level defaultLevel) {
        if (sArg == null)
            return defaultLevel;

        // Names are matched without regard to case, so "warn" gives WARN. Surrounding spaces are
        // not trimmed here.
        String s = sArg.toUpperCase();

        if (s.equals("ALL"))
            return ALL;
        if (s.equals("DEBUG"))
            return DEBUG;
        if (s.equals("INFO"))
            return INFO;
        if (s.equals("WARN"))
            return WARN;
        if (s.equals("ERROR"))
            return ERROR;
        if (s.equals("IMPORTANT"))
            return IMPORTANT;
        if (s.equals("FATAL"))
            return FATAL;
        if (s.equals("OFF"))
            return OFF;
        return defaultLevel;
    }

}
