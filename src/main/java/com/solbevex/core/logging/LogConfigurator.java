package com.solbevex.core.logging;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.StringTokenizer;

import org.apache.log4j.ConsoleAppender;
import org.apache.log4j.Level;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.PropertyConfigurator;
import org.apache.log4j.helpers.LogLog;
import org.apache.log4j.spi.LoggerRepository;
import org.apache.log4j.xml.XMLLayout;

/**
 * Contains configuration constants and static methods for talking with log4j.
 * 
 */
public class LogConfigurator extends PropertyConfigurator {

    /**
     * System property used to enable the raw logs of the logging subsystem itself.
     */
    public static final String SYSTEM_PROP_LOGGING_LOG_ENABLED = "com.solbevex.core.logging.ENABLE_LOGGING_LOGS";

    /**
     * System property containing the application location. It contains one of the following values; {@link #VALUE_APPLICATION_LOCATION_APPLET}, {@link #VALUE_APPLICATION_LOCATION_CLIENT}, {@link #VALUE_APPLICATION_LOCATION_SERVER}
     */
    public static final String SYSTEM_PROP_APPLICATION_LOCATION = "com.solbevex.core.logging.APPLICATION_LOCATION";

    /**
     * System property containing the name of the directory where server side log file is created.
     */
    public static final String SYSTEM_PROP_LOG_DIRECTORY = "com.solbevex.core.logging.LOG_DIRECTORY";

    /**
     * This is the value that the system property {@link #SYSTEM_PROP_APPLICATION_LOCATION} should have if the application is run from a server.
     */
    public static final String VALUE_APPLICATION_LOCATION_SERVER = "server";

    /**
     * This is the value that the system property {@link #SYSTEM_PROP_APPLICATION_LOCATION} should have if the application is run from the desktop.
     */
    public static final String VALUE_APPLICATION_LOCATION_CLIENT = "client";

    /**
     * This is the value that the system property {@link #SYSTEM_PROP_APPLICATION_LOCATION} should have if the application is run from an applet.
     */
    public static final String VALUE_APPLICATION_LOCATION_APPLET = "applet";

    /**
     * Relative path of the logging configuration file.
     */
    public static final String LOGGING_CONF_FILE_NAME = "conf/logging.conf";

    protected static final String PROP_DEFAULT_SERVER_LOGGING_LEVEL = "com.solbevex.core.logging.DEFAULT_SERVER_LOGGING_LEVEL";

    protected static final String PROP_DEFAULT_USER_LOGGING_LEVEL = "com.solbevex.core.logging.DEFAULT_USER_LOGGING_LEVEL";

    protected static final String PROP_PRODUCT_FUNCTION_LOGGING_LEVEL = "com.solbevex.core.logging.PRODUCT_FUNCTION_LOGGING_LEVEL";

    protected static final String PROP_PACKAGE_LOGGING_LEVEL = "com.solbevex.core.logging.PACKAGE_LOGGING_LEVEL";

    protected static final String PROP_CLASS_LOGGING_LEVEL = "com.solbevex.core.logging.CLASS_LOGGING_LEVEL";

    protected static final String PROP_CONF_FILE_RECHECK_INTERVAL = "com.solbevex.core.logging.CONF_FILE_RECHECK_INTERVAL";

    protected static final String PROP_ROTATE_LOG_SIZE = "com.solbevex.core.logging.ROTATE_LOG_SIZE";

    protected static final String PROP_MAX_BACKUP_INDEX = "com.solbevex.core.logging.MAX_BACKUP_INDEX";

    protected static final String PROP_ENABLE_CONSOLE_LOGGING = "com.solbevex.core.logging.ENABLE_CONSOLE_LOGGING";

    protected static final String PROP_ENABLE_EXECUTION_CONSOLE_LOGGING = "com.solbevex.core.logging.ENABLE_EXECUTION_CONSOLE_LOGGING";

    protected static final String PROP_LOG_PATTERN = "com.solbevex.core.logging.LOG_PATTERN";

    protected static final String PROP_EXECUTION_DEBUGGING = "com.solbevex.core.logging.EXECUTION_DEBUGGING";

    protected static final String PROP_LOG_LAYOUT = "com.solbevex.core.logging.LOG_LAYOUT";

    protected static final String PROP_CATCH_SYSTEM_OUT = "com.solbevex.core.logging.CATCH_SYSTEM_OUT";

    protected static final String PROP_CATCH_SYSTEM_ERR = "com.solbevex.core.logging.CATCH_SYSTEM_ERR";

    protected static final String PROP_SYSTEM_THRESHOLD = "com.solbevex.core.logging.SYSTEM_THRESHOLD";

    /**
     * If {@link RollingFileAppender rolling file appender} is not given maxFileSize for rolling the log files then default value is used
     */
    protected final static String DEFAULT_LOG_ROTATION_SIZE = "100KB";

    /**
     * Number of backup log files kept if {@link #PROP_MAX_BACKUP_INDEX} is not defined.
     */
    private final static int DEFAULT_MAX_BACKUP_INDEX = 20;

    /**
     * If {@link #PROP_CONF_FILE_RECHECK_INTERVAL} is not defined then checking {@link #LOGGING_CONF_FILE_NAME} is done after this many milliseconds
     */
    public final static long DEFAULT_CONF_FILE_RECHECK_INTERVAL = 30000L;

    /**
     * If {@link #PROP_ENABLE_CONSOLE_LOGGING} is not defined then using default value as true
     */
    protected final static boolean DEFAULT_ENABLE_CONSOLE_LOGGING = true;

    /**
     * If {@link #PROP_ENABLE_EXECUTION_CONSOLE_LOGGING} is not defined then using default value as false
     */
    protected static final boolean DEFAULT_ENABLE_EXECUTION_CONSOLE_LOGGING = false;

    /**
     * If {@link #PROP_LOG_PATTERN} is not defined then using default value
     */
    protected static final String DEFAULT_LOG_PATTERN = "%x:%t:%d{yyyy/MM/dd-HH:mm:ss.SSS z}: %m%n";

    /**
     * In Server side, logs appears according to default level which is set here
     */
    protected final static LogLevel DEFAULT_SERVER_LEVEL = LogLevel.ERROR;

    /**
     * Default user level; can be overridden by the configuration file
     */
    protected final static LogLevel DEFAULT_USER_LEVEL = LogLevel.ERROR;

    /**
     * Level given to filter entries that name no level. This one passes everything through
     */
    protected final static LogLevel DEFAULT_FILTER_LEVEL = LogLevel.ALL;

    /**
     * If {@link #PROP_EXECUTION_DEBUGGING} is not defined then using default value as false
     */
    protected static final boolean DEFAULT_EXECUTION_DEBUGGING = false;

    /**
     * If {@link #PROP_LOG_LAYOUT} is not defined then using default value
     */
    protected final static String DEFAULT_LOG_LAYOUT = "TEXT";

    protected static LogConfigWatchdog watchdog = null;

    protected static RollingFileAppender logFileAppender = null;

    protected static ConsoleAppender consoleAppender = null;

    protected static List filters = null;

    protected static long confFileRecheckInterval = DEFAULT_CONF_FILE_RECHECK_INTERVAL;

    protected static String logRotationSize = DEFAULT_LOG_ROTATION_SIZE;

    protected static int maxBackupIndex = DEFAULT_MAX_BACKUP_INDEX;

    protected static boolean consoleLoggingEnabled = DEFAULT_ENABLE_CONSOLE_LOGGING;

    protected static boolean executionConsoleLoggingEnabled = DEFAULT_ENABLE_EXECUTION_CONSOLE_LOGGING;

    protected static String logPattern = DEFAULT_LOG_PATTERN;

    protected static LogLevel defaultServerLevel = DEFAULT_SERVER_LEVEL;

    protected static LogLevel defaultUserLevel = DEFAULT_USER_LEVEL;

    protected static Map classLevels = null;

    protected static Map packageLevels = null;

    protected static Map productFunctionLevels = null;

    protected static Map userLevels = null;

    protected static boolean executionDebugging = DEFAULT_EXECUTION_DEBUGGING;

    protected static String serverLogDirectory = null;

    protected static boolean isConfigurationComplete = false;

    protected static String logLayout = DEFAULT_LOG_LAYOUT;

    /**
     * @return Returns the executionDebugging.
     */
    public static boolean getExecutionDebugging() {
        return executionDebugging;
    }

    protected static void setExecutionDebugging(boolean aBool) {
        executionDebugging = aBool;
    }

    public static boolean isConfigurationComplete() {
        return isConfigurationComplete;
    }

    protected static void setUserLoggingLevel(String username, LogLevel level) {
        /*
         * Per-user levels are not supported. The level is set for everybody and stored off as the default.
         */
        defaultUserLevel = level;
        Logger.getRoot().setLevel(level);
    }

    protected static LogLevel getUserLoggingLevel(String username) {
        return defaultUserLevel;
    }

    protected static LogLevel getDefaultServerLoggingLevel() {
        return defaultServerLevel;
    }

    protected static void setDefaultServerLoggingLevel(LogLevel level) {
        defaultServerLevel = level;
        Logger.getRoot().setLevel(level);
    }

    protected static void setDefaultUserLoggingLevel(LogLevel level) {
        defaultUserLevel = level;
        Logger.getRoot().setLevel(level);
    }

    public static boolean isConsoleLoggingEnabled() {
        return consoleAppender != null;
    }

    public static boolean isExecutionConsoleLoggingEnabled() {
        return executionConsoleLoggingEnabled;
    }

    public static String getServerLogDirectory() {
        return serverLogDirectory;
    }

    @Override
    public void doConfigure(java.net.URL configFile, LoggerRepository hierarchy) {
        String applicationLocation = System.getProperty(SYSTEM_PROP_APPLICATION_LOCATION);
        if (VALUE_APPLICATION_LOCATION_APPLET.equals(applicationLocation)) {
            // Applets read the file once through its URL and start no watchdog, so later edits to
            // the file are not picked up.
            doOneTimeConfigure(configFile, hierarchy);
        } else {
            // Non-applet locations start a file watchdog; configureAndWatch replaces the static
            // watchdog, so the delay set next is the interval read from the file rather than the
            // 30 seconds passed here.
            configureAndWatch(configFile.getFile(), 30 * 1000L);
            watchdog.setDelay(confFileRecheckInterval);
        }
    }

    public void doConfigure(String configFileName, LoggerRepository hierarchy) {
        LoggingLogger.debug("Configuring Solbevex logging...");

        Properties loggingProperties = null;

        try {

            FileInputStream istream = new FileInputStream(configFileName);
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(istream));
            loggingProperties = parseConfigFile(bufferedReader);
            istream.close(); // never is reached if exception thrown
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        doConfigure(loggingProperties, hierarchy);
    }

    public void doOneTimeConfigure(URL configFileURL, LoggerRepository hierarchy) {
        LoggingLogger.debug("Configuring Solbevex logging...");

        Properties loggingProperties = null;

        try {

            InputStream istream = configFileURL.openStream();
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(istream));
            loggingProperties = parseConfigFile(bufferedReader);
            istream.close(); // never is reached if exception thrown
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        doConfigure(loggingProperties, hierarchy);
    }

    public void doConfigure(Properties loggingProperties, LoggerRepository hierarchy) {
        org.apache.log4j.Logger rootLogger = hierarchy.getRootLogger();

        /*
         * Now we'll parse out all the configuration info
         */
        String property = null;

        // Check interval
        property = loggingProperties.getProperty(PROP_CONF_FILE_RECHECK_INTERVAL);
        if (property != null) {
            LoggingLogger.debug("Found configuration file recheck interval: " + Long.parseLong(property));
            // The file gives the interval in seconds and it is stored in milliseconds, so a value
            // of 45 becomes 45000. A value that is not a number throws NumberFormatException out
            // of this method and stops the rest of the configuration.
            confFileRecheckInterval = 1000 * Long.parseLong(property);
        } else {
            confFileRecheckInterval = DEFAULT_CONF_FILE_RECHECK_INTERVAL;
        }
        // The watchdog is null on the one-time applet path, so only a running watchdog gets the
        // new interval.
        if (watchdog != null) {
            watchdog.setDelay(confFileRecheckInterval);
        }

        // Log rotation size
        property = loggingProperties.getProperty(PROP_ROTATE_LOG_SIZE);
        // Unlike most settings, rotation size and backup count keep their previous value when the
        // key is dropped from the file on reload instead of returning to the default.
        if (property != null) {
            LoggingLogger.debug("Found log rotation size: " + property);
            logRotationSize = property;
        }

        // maxBackupIndex
        property = loggingProperties.getProperty(PROP_MAX_BACKUP_INDEX);
        if (property != null) {
            LoggingLogger.debug("Found log maxBackupIndex size: " + property);
            // A value that is not a number throws NumberFormatException here, before any appender
            // is touched.
            maxBackupIndex = Integer.parseInt(property);
        }
        // Console logging enabled
        property = loggingProperties.getProperty(PROP_ENABLE_CONSOLE_LOGGING);
        if (property != null) {
            LoggingLogger.debug("Found console logging enabled: " + property);
            consoleLoggingEnabled = Boolean.valueOf(property).booleanValue();
        } else {
            consoleLoggingEnabled = DEFAULT_ENABLE_CONSOLE_LOGGING;
        }

        // system root threshold
        property = loggingProperties.getProperty(PROP_SYSTEM_THRESHOLD);
        if (property != null) {
            LoggingLogger.debug("Found system threshold enabled: " + property);

            // The threshold is set on the whole repository, so it can silence loggers whatever
            // their own level is.
            hierarchy.setThreshold(property);
        }

        // Execution debugger console logging enabled
        property = loggingProperties.getProperty(PROP_ENABLE_EXECUTION_CONSOLE_LOGGING);
        if (property != null) {
            LoggingLogger.debug("Found execution console logging enabled: " + property);
            executionConsoleLoggingEnabled = Boolean.valueOf(property).booleanValue();
        } else {
            executionConsoleLoggingEnabled = DEFAULT_ENABLE_EXECUTION_CONSOLE_LOGGING;
        }

        // Log pattern
        property = loggingProperties.getProperty(PROP_LOG_PATTERN);
        if (property != null) {
            LoggingLogger.debug("Found log pattern: " + property);
            logPattern = property;
        } else {
            logPattern = DEFAULT_LOG_PATTERN;
        }

        // Default server level
        property = loggingProperties.getProperty(PROP_DEFAULT_SERVER_LOGGING_LEVEL);
        if (property != null) {
            LoggingLogger.debug("Found default server logging level: " + LogLevel.toLevel(property));
            // An unknown level name falls back to DEBUG in LogLevel.toLevel, not to the ERROR
            // default used when the key is missing.
            defaultServerLevel = (LogLevel) LogLevel.toLevel(property);
        } else {
            defaultServerLevel = DEFAULT_SERVER_LEVEL;
        }

        // Default user level
        property = loggingProperties.getProperty(PROP_DEFAULT_USER_LOGGING_LEVEL);
        if (property != null) {
            LoggingLogger.debug("Found default user logging level: " + LogLevel.toLevel(property));
            defaultUserLevel = (LogLevel) LogLevel.toLevel(property);
        } else {
            defaultUserLevel = DEFAULT_USER_LEVEL;
        }

        // Per-product function overrides
        property = loggingProperties.getProperty(PROP_PRODUCT_FUNCTION_LOGGING_LEVEL);
        if (property != null) {
            // A missing key clears any override left from an earlier load, so removing a line from
            // the file removes its effect on the next reload.
            productFunctionLevels = parseFilterList(property);
        } else {
            productFunctionLevels = null;
        }

        // Per-package overrides
        property = loggingProperties.getProperty(PROP_PACKAGE_LOGGING_LEVEL);
        if (property != null) {
            packageLevels = parseFilterList(property);
        } else {
            packageLevels = null;
        }

        // Per-class overrides
        property = loggingProperties.getProperty(PROP_CLASS_LOGGING_LEVEL);
        if (property != null) {
            classLevels = parseFilterList(property);
        } else {
            classLevels = null;
        }

        // See if we want to have execution debugging logged based on log levels.
        property = loggingProperties.getProperty(PROP_EXECUTION_DEBUGGING);
        if (property != null) {
            LoggingLogger.debug("Found execution debugging: " + property);
            executionDebugging = Boolean.valueOf(property).booleanValue();
        } else {
            executionDebugging = DEFAULT_EXECUTION_DEBUGGING;
        }
        // The flag is cleared while appenders are rebuilt so getCurrentLoggingLevel answers with
        // the fixed server default instead of half-applied maps; the old value decides whether a
        // reload message is logged at the end.
        boolean wasConfigurationComplete = isConfigurationComplete;
        isConfigurationComplete = false;

        // Reset some things for the client side
        if (consoleAppender != null) {
            // The old console appender is detached and its filters cleared so a reload does not
            // leave a second console appender or stale filters behind.
            rootLogger.removeAppender(consoleAppender);
            consoleAppender.clearFilters();
        } else {
            consoleAppender = new ConsoleAppender(new PatternLayout(logPattern));
        }

        // Remove whatever appenders are already there, so callers dont have to worry about that.
        rootLogger.removeAllAppenders();

        // Apply the correct appenders
        String applicationLocation = System.getProperty(SYSTEM_PROP_APPLICATION_LOCATION);
        if (VALUE_APPLICATION_LOCATION_SERVER.equals(applicationLocation)) {
            LoggingLogger.debug("Applying the server side log appenders");

            // The server path uses the server default level, while client and applet use the user
            // default.
            rootLogger.setLevel(defaultServerLevel);
            serverLogDirectory = System.getProperty(SYSTEM_PROP_LOG_DIRECTORY);
            // The directory is joined to the name with no separator, so the property must end in
            // one; for "/var/log/" the file is "/var/log/serverLog.txt". An unset property gives
            // "nullserverLog.txt".
            String logFileName = serverLogDirectory + "serverLog" + "." + "txt";
            LoggingLogger.debug("Log file location: " + logFileName);
            try {
                property = loggingProperties.getProperty(PROP_LOG_LAYOUT);
                if (property != null) {
                    // A layout value read once stays in effect after it is removed from the file,
                    // because there is no reset to the default here.
                    logLayout = property;
                }
                if ("XML".equalsIgnoreCase(logLayout)) {
                    logFileAppender = new RollingFileAppender(new org.apache.log4j.xml.XMLLayout(), logFileName, true);
                } else {
                    logFileAppender = new RollingFileAppender(new PatternLayout(logPattern), logFileName, true);
                }
                logFileAppender.setMaxBackupIndex(maxBackupIndex);
                logFileAppender.setMaxFileSize(logRotationSize);
                rootLogger.addAppender(logFileAppender);
                LoggingLogger.debug("Log file appender added");
            } catch (IOException ioe) {
                ioe.printStackTrace();
            }
            if (consoleLoggingEnabled) {
                rootLogger.addAppender(consoleAppender);
                LoggingLogger.debug("Console appender added");
            }
        } else if (VALUE_APPLICATION_LOCATION_CLIENT.equals(applicationLocation) || VALUE_APPLICATION_LOCATION_APPLET.equals(applicationLocation)) {
            LoggingLogger.debug("Applying the client side log appenders");

            rootLogger.setLevel(defaultUserLevel);
            // Client and applet always log to the console, whatever the console setting says, and
            // get a new appender built with the current pattern.
            consoleAppender = new ConsoleAppender(new PatternLayout(logPattern));
            rootLogger.addAppender(consoleAppender);
            LoggingLogger.debug("Console appender added");

        } else {
            // Despite the message, logging is not disabled: a console appender is still attached.
            LoggingLogger.debug("Unable to determine whether the application is on the client or server side.  Logging will be disabled");

            consoleAppender = new ConsoleAppender(new PatternLayout(logPattern));
            rootLogger.addAppender(consoleAppender);
            LoggingLogger.debug("Console appender added");

        }

        // Apply the filters
        filters = new ArrayList(4);
        if (productFunctionLevels != null) {
            // Only product function overrides are applied to real loggers here; class and package
            // overrides take effect only through getCurrentLoggingLevel.
            Iterator it = productFunctionLevels.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry entry = (Map.Entry) it.next();
                LogManager.getLogger((String) entry.getKey()).setLevel((Level) entry.getValue());
            }
        }

        String catchSystemOut = loggingProperties.getProperty(PROP_CATCH_SYSTEM_OUT);
        String catchSystemErr = loggingProperties.getProperty(PROP_CATCH_SYSTEM_ERR);
        // Both streams are redirected unless the key is set to something other than "true", so a
        // missing key means capture is on.
        installSystemAdapter(catchSystemOut == null || catchSystemOut.equalsIgnoreCase("true"), catchSystemErr == null
                || catchSystemErr.equalsIgnoreCase("true"));

        isConfigurationComplete = true;
        if (wasConfigurationComplete) {
            // This is logged at error level so it still shows under the default ERROR threshold.
            LoggingLogger.error("Logging reconfiguration complete");
        }
    }

    /**
     * Returns a map of filter objects, where the key is the filter name, and the value is the filter level requested. Filters are in the format:name,level;name,level;
     */
    protected Map parseFilterList(String filterList) {
        // Entries are split on ';', then on the first ','. An entry with no comma gets ALL, and a
        // repeated name keeps the last level given. For "a.b,WARN;c" the result is a.b to WARN and
        // c to ALL.
        LoggingLogger.debug("Parsing filter list: " + filterList);

        if (filterList == null || filterList.length() == 0) {
            return null;
        } else {
            Map filterHash = new HashMap();

            StringTokenizer filterTokenizer = new StringTokenizer(filterList, ";", false);
            while (filterTokenizer.hasMoreTokens()) {
                String filterString = filterTokenizer.nextToken().trim();
                int index = filterString.indexOf(',');
                if (index >= 0) {
                    String name = filterString.substring(0, index).trim();
                    String level = filterString.substring(index + 1).trim();

                    LoggingLogger.debug("-- Parsing: adding filter " + name + " = " + level);

                    filterHash.put(name, LogLevel.toLevel(level));
                } else {
                    LoggingLogger.debug("Parsing: adding filter " + filterString + " with default level");

                    filterHash.put(filterString, DEFAULT_FILTER_LEVEL);
                }
            }
            return filterHash;
        }
    }

    protected Properties parseConfigFile(BufferedReader fileReader) throws IOException {
        Properties properties = new Properties();
        String line;

        // A repeated key is joined to the earlier value with ';', so filter lists can span several
        // lines. For "X=a,INFO" followed by "X=b,WARN" the result is "a,INFO;b,WARN". Lines with
        // no '=' are ignored.
        while ((line = fileReader.readLine()) != null) {
            int index;

            line = line.trim();
            if (line.length() == 0 || line.startsWith("#")) {
                continue;
            }
            index = line.indexOf('=');
            if (index >= 0) {
                String name = line.substring(0, index).trim();
                String value = line.substring(index + 1).trim();

                // Handle multi-line logging parameters (ie. filters) by creating
                // a semicolon-delimited list of filters.
                String oldValue = properties.getProperty(name);
                if (oldValue != null) {

                    oldValue += ";";
                    oldValue += value;
                    properties.put(name, oldValue);
                } else {
                    properties.put(name, value);
                }
            }

        }
        return properties;
    }

    /**
     * Watch config file and enable automatic updates of configuration properties, checking it every <code>delay</code> milliseconds.
     */
    public static void configureAndWatch(String configFilename, long delay) {
        // Each call replaces the static watchdog reference; an earlier watchdog is not stopped
        // here.
        watchdog = new LogConfigWatchdog(configFilename);
        watchdog.setDelay(delay);
        watchdog.start();
    }

    protected static LogLevel getCurrentLoggingLevel(String username, Class clas, String loggerName) {
        if (!isConfigurationComplete()) {
            // Until a configuration has fully completed, every lookup gets the built-in server
            // default, not the configured one.
            return DEFAULT_SERVER_LEVEL;
        }
        LogLevel logLevel = null;
        String fullClassName = null;
        String packageName = null;

        // Need to get information from the class to figure out which package it
        // is in
        if (clas != null) {
            fullClassName = clas.getName();
            // A class in the default package has no '.', so lastIndexOf returns -1 and substring
            // throws StringIndexOutOfBoundsException.
            packageName = fullClassName.substring(0, fullClassName.lastIndexOf('.'));
        }

        // Lookup order is class, then package, then product function and its parents, then user,
        // then the server default; the first match wins.
        if (fullClassName != null && classLevels != null) {
            logLevel = (LogLevel) classLevels.get(fullClassName);
            if (logLevel != null) {
                return logLevel;
            }
        }

        if (packageName != null && packageLevels != null) {
            logLevel = (LogLevel) packageLevels.get(packageName);
            if (logLevel != null) {
                return logLevel;
            }
        }

        if (loggerName != null && productFunctionLevels != null) {
            logLevel = (LogLevel) productFunctionLevels.get(loggerName);
            if (logLevel != null) {
                return logLevel;
            }

            // if we don't find a filter by that functionality, then treat the
            // functionality as
            // hierarchical and work our way up through the tree. For instance,
            // if functionality is
            // "PROMOTION.ZPROM", look for functionality "PROMOTION" if we don't
            // find "PROMOTION.ZPROM".
            String parentLoggingFunctionality = loggerName;
            // The loop trims one segment at a time, so "PROMOTION.ZPROM.X" tries "PROMOTION.ZPROM"
            // and then "PROMOTION".
            while (parentLoggingFunctionality.indexOf(".") > 0) {
                parentLoggingFunctionality = parentLoggingFunctionality.substring(0, parentLoggingFunctionality.lastIndexOf("."));
                logLevel = (LogLevel) productFunctionLevels.get(parentLoggingFunctionality);
                if (logLevel != null) {

                    return logLevel;
                }
            }
        }
        if (username != null && userLevels != null) {
            logLevel = (LogLevel) userLevels.get(username);
            if (logLevel != null) {
                return logLevel;
            }
        }
        logLevel = defaultServerLevel;
        return logLevel; // if all else fails, fall back to the default server level
    }

    private void installSystemAdapter(boolean catchSystemOut, boolean catchSystemErr) {
        if (catchSystemOut || catchSystemErr) {
            // Quiet mode keeps log4j's internal messages from writing into streams that are now
            // routed back into logging.
            LogLog.setQuietMode(true);
        }
        if (catchSystemErr) {
            // System.err is replaced before System.out, and both streams auto-flush and log at
            // IMPORTANT under "SystemErr" and "SystemOut".
            System.setErr(new PrintStream(new LoggingOutputStream(LogManager.getLogger("SystemErr"), LogLevel.IMPORTANT), true));
            LoggingLogger.debug("Installing System.err adapter.");
        }
        if (catchSystemOut) {
            System.setOut(new PrintStream(new LoggingOutputStream(LogManager.getLogger("SystemOut"), LogLevel.IMPORTANT), true));
            LoggingLogger.debug("Installing System.out adapter");
        }
    }

}
