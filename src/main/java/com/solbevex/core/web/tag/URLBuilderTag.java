/*
 * Writes a URL built from the url attribute by the request's URLBuilder, using buildUniversalURL
 * when universal is true and buildURL otherwise. It then returns DSHTag's doStartTag result for
 * SKIP_BODY.
 */
package com.solbevex.core.web.tag;

import com.solbevex.core.web.util.URLBuilder;

import java.io.IOException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;

public class URLBuilderTag
  extends DSHTag
{
  private String url;
  private boolean universal;

  protected void resetMembers()
  {
    super.resetMembers();
    this.url = null;
    this.universal = false;
  }

  public void setUrl(String url)
  {
    this.url = url;
  }

  public void setUniversal(boolean universal)
  {
    this.universal = universal;
  }

  public int doStartTag()
    throws JspException
  {
    // A missing url fails with IllegalArgumentException before anything is written.
    if (this.url == null)
    {
      throw new IllegalArgumentException("URL Required.");
    }
    try
    {
      JspWriter out = this.pageContext.getOut();
      if (this.universal)
      {
        out.write(URLBuilder.get(this.pageContext.getRequest()).buildUniversalURL(this.url));
      }
      else
      {
        out.write(URLBuilder.get(this.pageContext.getRequest()).buildURL(this.url));
      }
      return super.doStartTag(SKIP_BODY);
    }
    catch (IOException ioe)
    {
      throw new JspException(ioe);
    }
  }
}
