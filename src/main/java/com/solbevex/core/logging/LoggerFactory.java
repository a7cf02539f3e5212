/*
 * Makes log4j's repository create this package's Logger for each new name.
 */
package com.solbevex.core.logging;

public class LoggerFactory implements org.apache.log4j.spi.LoggerFactory {
    public org.apache.log4j.Logger makeNewLoggerInstance(String name) {
        return new Logger(name);
    }
}
