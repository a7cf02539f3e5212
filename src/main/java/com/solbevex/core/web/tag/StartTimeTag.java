/*
 * Stores the current time in milliseconds, as a decimal string, in the page-scope attribute
 * startTime. SessionMonitorTag reads it later on the same page to compute load time, so the
 * measured time covers only what runs between the two tags.
 */
package com.solbevex.core.web.tag;

import com.solbevex.core.web.util.SolbevexJspException;

import java.util.Date;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.Tag;
import javax.servlet.jsp.tagext.TagSupport;

/**
 *
 * A tag to get starttime
 *
 */
public class StartTimeTag extends TagSupport{

 // start tag
  public int doStartTag() throws JspException, SolbevexJspException
  {
    try
    {
        String startTime = Long.toString((new Date()).getTime());
        pageContext.setAttribute( "startTime", startTime );
        return Tag.SKIP_BODY;
    }
    catch (Exception e)
    {
      // Any failure is rethrown as SolbevexJspException.
      throw new SolbevexJspException(e);
    }
  }

  public int doEndTag() throws JspException
  {

    return Tag.EVAL_PAGE;
  }

  public void release()
  {
    super.release();
  }
}
