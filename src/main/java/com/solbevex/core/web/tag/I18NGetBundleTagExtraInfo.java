package com.solbevex.core.web.tag;

import javax.servlet.jsp.tagext.TagData;
import javax.servlet.jsp.tagext.TagExtraInfo;
import javax.servlet.jsp.tagext.VariableInfo;

/**
 * Provides variable information for the i18n:getBundle tag.
 */
public class I18NGetBundleTagExtraInfo
extends TagExtraInfo
{
  /**
   * Returns an array of VariableInfo objects describing this tag's scripting variables.
   */
  public VariableInfo[] getVariableInfo(TagData data)
  {
    // Declares "localeCtrl" as a new LocaleController variable, visible after the tag ends
    // (AT_END), matching the page-scope attribute set in doEndTag.
    return new VariableInfo[]
        { new VariableInfo("localeCtrl", "com.solbevex.core.web.ctrl.LocaleController",
        true, VariableInfo.AT_END) };
  }
}
