/*
 * Writes a script that creates a client-side DynSpan object for an element id, then opens an HTML
 * table with that same id, lets the body render inside it, and closes the table at the end tag.
 * The id is derived in setJsVar, so jsVar must be set before doStartTag runs.
 */
package com.solbevex.core.web.tag;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.TagSupport;

public class I18nDynTableTag
extends TagSupport
{
  private String jsVar;
  private String cssStyle;
  private String tempID;

  protected void resetMembers()
  {
    this.jsVar = null;
    this.cssStyle = null;
    this.tempID = null;
  }
  
  public I18nDynTableTag()
  {
    super();
    resetMembers();
  }

  public void setJsVar(String jsVar)
  {
    this.jsVar = jsVar;
    // The table id follows the variable name. For example, jsVar "rows" gives "tempID_rows", which
    // both the DynSpan constructor and the table's id attribute use.
    this.tempID = "tempID_" + jsVar;
  }

  public void setCssStyle(String cssStyle)
  {
    this.cssStyle = cssStyle;
  }

  public int doStartTag()
  throws JspException
  {
    try
    {
      JspWriter out = pageContext.getOut();
      out.print("<script> var " + jsVar + 
      " = new DynSpan('" + tempID + "');");
      out.print("</script>");
      out.print("<table border='0' cellspacing='0' cellpadding='0'  class='" + cssStyle + 
      "' id='" + tempID + "'>");
      // The body is written straight into the open table without buffering.
      return EVAL_BODY_INCLUDE;
    }
    catch (Exception ex)
    {
      // Clears the attributes before rethrowing, so a reused handler starts empty.
      this.resetMembers();
      throw new JspException(ex.getMessage());
    }
  }

  public int doEndTag()
  throws JspException
  {
    try
    {
      JspWriter out = pageContext.getOut();
      out.print("</table>");
      this.resetMembers();
      return EVAL_PAGE;
    }
    catch (Exception ex)
    {
      this.resetMembers();
      throw new JspException(ex.getMessage());
    }
  }
}
