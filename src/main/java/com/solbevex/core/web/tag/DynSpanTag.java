/*
 * Wraps the tag body in a span and, just before it, writes a script that creates a DynSpan
 * JavaScript object bound to that span's id. doStartTag writes the script and the opening span,
 * the body is included, and doEndTag closes the span and clears the fields.
 */
package com.solbevex.core.web.tag;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.TagSupport;

public class DynSpanTag extends TagSupport
{

  private String jsVar;
  private String cssStyle;

  private String tempID;

  //Custom method to reset the members declared in the class.

  protected void resetMembers()
  {
    jsVar = null;
    cssStyle = null;
    tempID = null;
  }

  public DynSpanTag()
  {
    super();
    resetMembers();
  }

  public void setJsVar(String jsVar)
  {
    this.jsVar = jsVar;
    // The span id is derived here, so a jsVar of "menu" gives the id "tempID_menu".
    this.tempID = "tempID_" + jsVar;
  }

  public void setCssStyle(String cssStyle)
  {
    this.cssStyle = cssStyle;
  }

  public int doStartTag() throws JspException
  {
    try
    {
      JspWriter out = pageContext.getOut();
      out.print("<script> var " + this.jsVar + " = new DynSpan('" + tempID + "');");
      out.print("</script>");
      out.print("<span class='" + this.cssStyle + "' id='" + tempID + "'>");
    }
    catch (Exception ex)
    {
      // The fields are cleared on failure too, so a pooled tag instance carries no stale values.
      resetMembers();
      throw new JspException(ex.getMessage());
    }
    // EVAL_BODY_INCLUDE writes the body inside the open span.
    return EVAL_BODY_INCLUDE;
  }

  public int doEndTag() throws JspException
  {
    try
    {
      JspWriter out = pageContext.getOut();
      out.print("</span>");
      resetMembers();
    }
    catch (Exception ex)
    {
      resetMembers();
      throw new JspException(ex.getMessage());
    }
    return EVAL_PAGE;
  }
}
