/*
 * Prints logging-subsystem messages to standard output: error always prints, debug only when the
 * property com.solbevex.core.logging.ENABLE_LOGGING_LOGS is exactly "true", read once at class
 * load.
 */
package com.solbevex.core.logging;

public class LoggingLogger {
    protected static boolean loggingEnabled = false;

    static {
        loggingEnabled = ("true".equals(System.getProperty("com.solbevex.core.logging.ENABLE_LOGGING_LOGS")) ? true : false);
    }

    public static void debug(Object message) {
        if (loggingEnabled) {
            log(message);
        }
    }

    public static void error(Object message) {
        log(message);
    }

    protected static void log(Object message) {
        System.out.println(message.toString());
    }
}
