/*
 * Logs each LoggerTag message at INFO level, passing the throwable and username through unchanged.
 */
package com.solbevex.core.web.tag;

import com.solbevex.core.logging.LogLevel;
import com.solbevex.core.logging.Logger;

public class InfoLoggerTag
extends LoggerTag
{
  protected void log( Logger logger, Object message, Throwable throwable, String username )
{
logger.log( LogLevel.INFO, message, throwable, username );
}
}
