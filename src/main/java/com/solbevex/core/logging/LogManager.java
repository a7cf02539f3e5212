/*
 * Gives out loggers of this package's Logger type and forwards level and log-directory settings.
 * Each getLogger variant asks log4j's LogManager for the named logger, passing a LoggerFactory so
 * that newly created loggers are this package's Logger, and wraps any other logger in a
 * SolbevexLoggerDelegate. The level and directory methods add nothing of their own and pass
 * straight to LogConfigurator.
 */
package com.solbevex.core.logging;

public class LogManager {
    /**
     * One factory is shared by both single-argument getLogger calls; it holds no state, since its
     * only method builds a fresh Logger.
     */
    private static LoggerFactory loggerFactory = new LoggerFactory();

    public static Logger getLogger(Class clazz) {
        // Uses the fully qualified class name, so the logger sits in log4j's dotted name hierarchy
        // under its package and takes that package's level unless given its own.
        return getLogger(clazz.getName(), loggerFactory);
    }

    public static Logger getLogger(String name) {
        return getLogger(name, loggerFactory);
    }

    /**
     * log4j returns whatever logger the repository already holds under this name, whichever
     * factory made it, so a logger first created elsewhere is wrapped in a SolbevexLoggerDelegate
     * rather than cast.
     */
    public static Logger getLogger(String name, org.apache.log4j.spi.LoggerFactory factory) {
        org.apache.log4j.Logger logger = org.apache.log4j.LogManager.getLogger(name, factory);
        if (logger instanceof Logger) {
            return (Logger) logger;
        } else {
            return new SolbevexLoggerDelegate(logger);
        }
    }

    public static LogLevel getCurrentLoggingLevel(String username, Class className, String loggerName) {
        return LogConfigurator.getCurrentLoggingLevel(username, className, loggerName);
    }

    public static LogLevel getUserLoggingLevel(String username) {
        return LogConfigurator.getUserLoggingLevel(username);
    }

    public static void setUserLoggingLevel(String username, LogLevel logLevel) {
        LogConfigurator.setUserLoggingLevel(username, logLevel);
    }

    public static LogLevel getDefaultServerLoggingLevel() {
        return LogConfigurator.getDefaultServerLoggingLevel();
    }

    public static void setDefaultServerLoggingLevel(LogLevel level) {
        LogConfigurator.setDefaultServerLoggingLevel(level);
    }

    public static void setDefaultUserLoggingLevel(LogLevel level) {
        LogConfigurator.setDefaultUserLoggingLevel(level);
    }

    public static String getServerLogDirectory() {
        return LogConfigurator.getServerLogDirectory();
    }
}
