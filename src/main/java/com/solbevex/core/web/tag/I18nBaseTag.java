package com.solbevex.core.web.tag;

import com.solbevex.core.server.AppException;

import java.io.IOException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.BodyTagSupport;
import javax.servlet.jsp.tagext.Tag;

/**
 * Base tag that handles tag variables.
 */
public abstract class I18nBaseTag
extends BodyTagSupport
{
  /**
   * Clears the parent and page context of this tag.
   */
  protected void resetMembers()
  {
    // These fields hide TagSupport's parent and pageContext, so code in this hierarchy reads the
    // copies set here.
    parent = null;
    pageContext = null;
  }
  
  public I18nBaseTag()
  {
    super();
    resetMembers();
  }
  
  /**
   * Parent for this tag
   */
  protected Tag parent;

  /**
   * Page context for this instance of the tag.
   */
  protected PageContext pageContext;

  /**
   * Returns the page context used by this tag.
   */
  public PageContext getPageContext()
  {
    return this.pageContext;
  }

  /**
   * Sets the page context.
   */
  public void setPageContext(PageContext pageContext)
  {
    this.pageContext = pageContext;
  }

  public int doStartTag()
  throws JspException
  {
    // By default the body is buffered.
    return doStartTag(EVAL_BODY_BUFFERED);
  }

  /**
   * the version with return value overridden so that subclasses can change the return value.
   */
  protected final int doStartTag(int returnValue)
  throws JspException
  {
    // Final, so subclasses pass their own value instead of overriding; it only returns its
    // argument.
    return returnValue;
  }

  public int doAfterBody()
  {
    // The body is evaluated at most once.
    return SKIP_BODY;
  }

  public void doInitBody()
  {
  }

  /**
   * Writes the component through buildComponent. Any exception is printed to standard output and
   * the page still continues.
   */
  public int doEndTag()
  {
    System.out.println("in i18nBaseTag doEndTag zzzzzzzzzzzzzzzz");
    try
    {
      JspWriter out = this.pageContext.getOut();
      this.buildComponent(out);
    }
    catch (Exception ex)
    {
      System.out.println("In this exception mmmmmmmmm " + ex.getMessage());
    }
    return EVAL_PAGE;
  }

  /**
   * This method provides a hook for subclasses to write the component.
   * 
   * @throws java.io.IOException if a problem occurred writing to the JSP stream.
   */
  public abstract void buildComponent(JspWriter out)
  throws IOException, AppException;

}
