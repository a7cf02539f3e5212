package com.solbevex.core.web.tag;

import com.solbevex.core.logging.LogLevel;
import com.solbevex.core.logging.Logger;

/**
 *	Logs the tag's message at error level.
 */
public class ErrorLoggerTag extends LoggerTag {
	/**
	 * Fixes the level at ERROR. Everything else is inherited from LoggerTag.
	 */
	protected void log(Logger logger, Object message, Throwable t, String username) {
		logger.log(LogLevel.ERROR, message, t, username);
	}
}
