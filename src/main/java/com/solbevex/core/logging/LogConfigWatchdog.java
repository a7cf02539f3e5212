package com.solbevex.core.logging;

import org.apache.log4j.helpers.FileWatchdog;

/**
 * Special logging watchdog.
 *
 */
class LogConfigWatchdog extends FileWatchdog {
    /**
     * Constructor
     *
     * @param filename the name of the logging configuration file
     */
    public LogConfigWatchdog(String filename) {
        super(filename);
    }

    /**
     * Called when the configuration file has been modified, reconfigures the logging
     */
    public void doOnChange() {
        // Reloads the whole configuration from the watched file into the current logger repository
        // each time the file changes.
        new LogConfigurator().doConfigure(super.filename, org.apache.log4j.LogManager.getLoggerRepository());
    }
}
