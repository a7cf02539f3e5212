/*
 * Renders a read-only field as escaped display text in a styled span, followed by a hidden input
 * that still submits the code value under the field's HTML name.
 */
package com.solbevex.core.web.tag;

import java.io.IOException;

import javax.servlet.jsp.JspWriter;

import com.solbevex.core.web.util.WebUtils;

public class NonEditableFieldTag extends InputTag {

  public void buildComponent(JspWriter out) throws IOException {
    String cClass = getCssClass();
    // Without a CSS class nothing is written, not even the hidden field.
    if (cClass !=null ) {
         
      out.print( "<span class='" + cClass + "'>" );
      String meaning = getMeaning();
      out.print( meaning == null ? "" : WebUtils.escapeForHTML( meaning ) );
      out.print( "</span>\n" );
      
      // hidden object should have the name of the html component
      HiddenFieldTag.buildHiddenComponent( getHtmlName() , getCodeStringValue(), out);
    }
    
  }

  public String buildJSValidationObject(){
     return buildJSValidationHiddenObject();
  }

  public String buildJSValidationCall(){
      return null;
  }
  
}
