/*
 * Buffers its body text and, at the end tag, passes that text as one message parameter to the
 * nearest enclosing I18nResourceTag. If there is no such ancestor, the text is dropped. Sibling
 * param tags add their parameters in the order they close.
 */
package com.solbevex.core.web.tag;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyTagSupport;

public class I18nResourceParamTag
extends BodyTagSupport
{
  public I18nResourceParamTag()
  {
    super();
  }

  public int doStartTag()
  throws JspException
  {
    return EVAL_BODY_BUFFERED;
  }

  /**
   * Holds the class that was looked up by name on first use; later end tags reuse it.
   */
  static Class resourceTagClass;
  
  public int doEndTag()
  throws JspException
  {
    try
    {
        // pass the body text as a parameter to the enclosing resource tag
        I18nResourceTag parent = (I18nResourceTag)
            findAncestorWithClass(this, resourceTagClass == null
                ? (resourceTagClass = classForName("com.solbevex.core.web.tag.I18nResourceTag"))
                : resourceTagClass);
                      
        if (parent != null)
        {
          parent.addAttr(bodyContent.getString());
        }
        return EVAL_PAGE;
    }
    catch (Exception ex)
    {
      // Only Exception subclasses are caught here. The NoClassDefFoundError from classForName
      // passes through.
      throw new JspException(ex.getMessage());
    }
  }
  
  static Class classForName(String className) {
    try {
      return Class.forName(className);
    } catch (java.lang.ClassNotFoundException cnf) {
      // Turns the checked lookup failure into an unchecked error.
      throw new NoClassDefFoundError(cnf.getMessage());
    }
  }
  
}
