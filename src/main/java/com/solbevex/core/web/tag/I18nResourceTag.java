/*
 * Prints a localized message. It looks up the key in the named bundle through ResourceUtil and
 * formats it with the parameters that nested param tags supply through addAttr. The body is
 * included unbuffered, so nested param tags run and add their parameters before doEndTag formats
 * the output.
 */
package com.solbevex.core.web.tag;

import com.solbevex.core.util.MessageFormatter;
import com.solbevex.core.util.ResourceUtil;

import java.util.ArrayList;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.TagSupport;

public class I18nResourceTag
extends TagSupport
{
  private String key;
  private String resourceBundle;
  private ArrayList attrList;

  protected void resetMembers()
  {
    key = null;
    resourceBundle = null;
    // A fresh list on each reset keeps parameters from one use out of the next.
    attrList = new ArrayList();
  }
 
  public I18nResourceTag()
  {
    super();
    resetMembers();
  }
  

  public void setKey(String key)
  {
    this.key = key;
  }

  public void setResourceBundle(String resourceBundle)
  {
    this.resourceBundle = resourceBundle;
  }

  public void addAttr(String attr)
  {
    this.attrList.add(attr);
  }

  public int doStartTag()
  throws JspException
  {
    return EVAL_BODY_INCLUDE;
  }

  public int doEndTag()
  throws JspException
  {
    try
    {
      JspWriter out = pageContext.getOut();

      // Parameters go in the order they were added. For example, param bodies "A" then "B" become
      // the array {"A","B"}.
      out.print(MessageFormatter.formatMessage(ResourceUtil.getValue(resourceBundle, key),
      	(String[])attrList.toArray(new String[attrList.size()])));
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
