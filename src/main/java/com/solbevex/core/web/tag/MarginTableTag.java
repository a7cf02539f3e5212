/*
 * Writes an HTML table start tag with an optional border color, width and class, and closes the
 * table at the end tag. With browserwidth set, the table gets a unique id, and a script first asks
 * itgMarginManager to lock that id to the browser width with the given right margin. Ids come from
 * one counter shared by all instances. I/O errors are printed into the page as stack traces
 * instead of being thrown, and both tag methods still return the superclass result.
 */
package com.solbevex.core.web.tag;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;

/**
 * Common table tag; the table can optionally be locked to the browser width.
 */
public class MarginTableTag
extends DSHTag
{
  private String width;
  private String className;
  private String border;
  private String borderColor;
  private boolean browserWidth;
  private int bwRightMargin;

  /**
   * Class-wide counter starting at 1, advanced only under the lock in getNextId.
   */
  private static int nextId = 1;

  protected void resetMembers()
  {
    super.resetMembers();

    width = null;
    className = null;
    // With the "0" default, the start tag always carries a border value.
    border = "0";
    borderColor = null;
    browserWidth = false;
    bwRightMargin = 0;
  }

  public void setWidth(String width)
  {
    this.width = width;
  }

  public void setRightmargin(int bwRightMargin)
  {
    this.bwRightMargin = bwRightMargin;
  }

  public void setStyle(String className)
  {
    this.className = className;
  }

  public void setBorder(String border)
  {
    this.border = border;
    // Turns null back into "0" so the output never reads "border=null".
    if (border == null)
      this.border = "0";
  }

  public void setBordercolor(String borderColor)
  {
    this.borderColor = borderColor;
  }

  public void setBrowserwidth(boolean browserWidth)
  {
    this.browserWidth = browserWidth;
  }

  public int doStartTag()
  throws JspException
  {
    try
    {
      JspWriter out = pageContext.getOut();

      String id = null;
      // Only locked tables get an id; other tables are written without one.
      if (browserWidth)
      {
        id = getNextId();
        // For example, the first locked table with right margin 20 emits
        // lockToBrowserWidth('marginManagerTable_1', 20) before the table.
        out.write("<script language=\"JavaScript\">" +
        "itgMarginManager.lockToBrowserWidth('" + id + "', " + this.bwRightMargin + ");" +
        "</script>");
      }

      out.write("<table cellpadding=0 cellspacing=0 border=" + this.border);

      if (this.borderColor != null)
        out.write(" bordercolor='" + borderColor + "'");
      if (this.width != null)
        out.write(" width='" + this.width + "'");
      if (this.className != null)
        out.write(" class='" + this.className + "'");
      if (id != null)
        out.write(" id='" + id + "'");

      out.write(">");
    }
    catch (IOException ioe)
    {
      // The stack trace is written to the page output, and execution continues to the superclass
      // call.
      ioe.printStackTrace(new PrintWriter(pageContext.getOut(), true));
    }

    return super.doStartTag();
  }

  public int doEndTag()
  throws JspException
  {
    try
    {
      JspWriter out = pageContext.getOut();
      out.write("</table>");
    }
    catch (IOException ioe)
    {
      ioe.printStackTrace(new PrintWriter(pageContext.getOut(), true));
    }

    return super.doEndTag();
  }

  private static synchronized String getNextId()
  {
    // Post-increment returns the current number and then advances it, giving marginManagerTable_1,
    // then _2, and so on.
    return "marginManagerTable_" + nextId++;
  }
}
