/*
 * Base for logging tags that logs either the message attribute or the trimmed body text through a
 * logger looked up by name. The subclass's log method picks the level. When a message is set, it
 * is logged at start and the body is skipped; otherwise the body is buffered and logged after one
 * pass.
 */
package com.solbevex.core.web.tag;

import com.solbevex.core.logging.LogManager;
import com.solbevex.core.logging.Logger;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyTagSupport;

public abstract class LoggerTag
extends BodyTagSupport
{
  protected Object message;
  protected String loggerName;
  protected String username;
  protected Throwable throwable;

  public void setMessage( Object message )
{
this.message = message;
}

  public void setLogger( String loggerName )
{
this.loggerName = loggerName;
}

  public void setUsername( String username )
{
this.username = username;
}

  public void setThrowable( Throwable throwable )
{
this.throwable = throwable;
}

  public int doStartTag()
  throws JspException
{
if ( this.message != null )
{
Logger logger = getLogger();
this.log( logger, this.message, this.throwable, this.username );
// The message attribute takes precedence, so any body is ignored.
return SKIP_BODY;
}

// no message attribute: log the body content instead
return EVAL_BODY_BUFFERED;
}

  public int doAfterBody()
  throws JspException
{
if ( this.message == null )
{
Logger logger = getLogger();
// Trimming removes the leading and trailing whitespace that JSP layout adds around the body.
this.log( logger, getBodyContent().getString().trim(), this.throwable, this.username );
}

return SKIP_BODY;
}

  /**
   * Subclasses choose the level; InfoLoggerTag uses INFO.
   */
  protected abstract void log( Logger logger, Object message, Throwable throwable,
          String username );

  protected Logger getLogger()
{
// Looks up the logger by name on each logging call.
return LogManager.getLogger( this.loggerName );
}
}
