package com.solbevex.core.web.tag;

import com.solbevex.core.logging.LogLevel;
import com.solbevex.core.logging.Logger;

/**
 * Logger tag that logs its message at debug level.
 */
public class DebugLoggerTag extends LoggerTag {
    /**
     * Every message from this tag is logged at DEBUG level, whatever level the base tag would use.
     */
    protected void log(Logger logger, Object message, Throwable throwable, String username) {
        logger.log(LogLevel.DEBUG, message, throwable, username);
    }
}
