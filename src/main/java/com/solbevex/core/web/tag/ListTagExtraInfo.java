/*
 * Declares two NESTED scripting variables for ListTag, visible only inside its body. One is the
 * element variable, named by the id attribute and typed by elementClass. The other is an Integer
 * index variable.
 */
package com.solbevex.core.web.tag;

import javax.servlet.jsp.tagext.TagData;
import javax.servlet.jsp.tagext.TagExtraInfo;
import javax.servlet.jsp.tagext.VariableInfo;

public class ListTagExtraInfo
extends TagExtraInfo
{
  /**
   * Returns an array of VariableInfo objects describing this tag's scripting variables.
   */
  public VariableInfo[] getVariableInfo(TagData data)
  {
    String varName = data.getAttributeString("id");
    String className = data.getAttributeString("elementClass");
    String idxName = data.getAttributeString("index");
    // Uses the same default as ListTag's resetMembers, so the declared variable and the page
    // attribute share one name.
    idxName = idxName == null ? "index" : idxName;

    return new VariableInfo[]
      { new VariableInfo(varName, className, true, VariableInfo.NESTED),
        new VariableInfo(idxName, "java.lang.Integer", true, VariableInfo.NESTED) };
  }
}
