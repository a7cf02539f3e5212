/*
 * Iterates over a List. Each element is exposed under the page attribute named by id, and its
 * zero-based position is exposed as an Integer under indexName, which defaults to "index".
 * doStartTag sets up the first element and doAfterBody advances to the next. An empty list skips
 * the body entirely, and a null list throws.
 */
package com.solbevex.core.web.tag;

import java.util.List;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.tagext.TagSupport;

public class ListTag
extends TagSupport
{

  private String id;
  private String className;
  private String indexName;
  private List list;

  private int index;
  /**
   * The count is taken once in doStartTag, so size changes made during iteration are not seen.
   */
  private int count;

  public ListTag()
  {
    super();
    resetMembers();
  }

  protected void resetMembers()
  {
    id = null;
    className = null;
    indexName = "index";
    list = null;
    index = 0;
    count = 0;
  }

  /**
   * Resetting drops the list reference and restores the default index name before the handler is
   * reused.
   */
  public void release()
  {
    resetMembers();
    super.release();
  }

  public void setList(List list)
  {
    this.list = list;
  }

  public void setId(String id)
  {
    this.id = id;
  }

  public void setElementClass(String cName)
  {
    className = cName;
  }

  public void setIndex(String index)
  {
    indexName = index;
  }

  public int doStartTag()
  throws JspException
  {
    if (list == null)
    {
      throw new JspTagException("List not found");
    }
    count = list.size();
    if (count <= 0)
      return SKIP_BODY;
    else
    {
      index = 0;
      pageContext.setAttribute(id, list.get(index));
      pageContext.setAttribute(indexName, new Integer(index));
      return EVAL_BODY_INCLUDE;
    }
  }

  public int doAfterBody()
  throws JspException
  {
    // For three elements the body first runs with index 0. The next two calls set 1 and 2 and
    // return EVAL_BODY_AGAIN. The third call reaches 3 and returns SKIP_BODY.
    index++;
    if (index >= count)
      return SKIP_BODY;
    pageContext.setAttribute(id, list.get(index));
    pageContext.setAttribute(indexName, new Integer(index));
    return EVAL_BODY_AGAIN;
  }
}
