/*
 * Emits the client-side script that registers a TextArea validation object for a text-area
 * component, appending one statement to the request's "jsValidationObjects" buffer. The statement
 * stores the object under the component name in the form-named script object. It passes the
 * escaped prompt, the element reference, the required flag, the maximum length, the tokens, the
 * decimal settings and the form name. For numeric text areas it also sets request attributes
 * recording that a numeric field was added.
 */
package com.solbevex.core.component.validator;

import com.solbevex.core.component.BaseComponent;
import com.solbevex.core.component.TextAreaComponent;
import com.solbevex.core.web.util.WebUtils;

import javax.servlet.jsp.PageContext;

public class TextAreaJSPValidator extends JSPBaseValidator {

  private static String JAVASCRIPT_COMPONENT_NAME = "TextArea";

  protected void buildJSValidationObject(PageContext pageContext, BaseComponent comp) 
  {
    TextAreaComponent component = (TextAreaComponent) comp;
    StringBuffer jsValidation = getJSBuffer(pageContext, "jsValidationObjects");
    
    jsValidation.append(component.getFormName());
    jsValidation.append("['");
    jsValidation.append(component.getName());
    jsValidation.append("']");
    jsValidation.append("=new ");
    jsValidation.append(JAVASCRIPT_COMPONENT_NAME);
    jsValidation.append("(");
    jsValidation.append("'");
    jsValidation.append(WebUtils.escapeForJSStringLiteral(component.getPrompt()));
    jsValidation.append("'");
    jsValidation.append(", ");
    jsValidation.append("document.");
    jsValidation.append(component.getFormName());
    jsValidation.append(".");
    jsValidation.append(component.getName());
    jsValidation.append(", ");
    jsValidation.append("" + component.getRequiredFlag());
    jsValidation.append(", ");
    jsValidation.append("''");    
    jsValidation.append(", ");    
    jsValidation.append("" + component.getMaxLength());
    jsValidation.append(", ");    
    jsValidation.append("'");
    jsValidation.append(component.getToken());
    jsValidation.append("'");
    jsValidation.append(", ");    
    jsValidation.append("'");
    jsValidation.append(component.getVisibleToken());
    jsValidation.append("'");    
    jsValidation.append(", ");           
    // The numeric flag is derived from the decimal places: -1 means not numeric, so 2 gives true,
    // 2 while -1 gives false, -1.
    jsValidation.append(component.getDecimalPlaces() != -1);
    jsValidation.append(", ");
    jsValidation.append(component.getDecimalPlaces());
    jsValidation.append(", ");    
    jsValidation.append(component.getNumberFormattable());    
    jsValidation.append(", ");                 
    jsValidation.append("'");
    jsValidation.append(component.getFormName());
    jsValidation.append("'");            
    jsValidation.append(");\n");    
    
    if (component.getDecimalPlaces() != -1) {
      if (pageContext.getRequest().getAttribute("NUMERIC_FIELD_ADDED") == null) {
        pageContext.getRequest().setAttribute("NUMERIC_FIELD_ADDED",
                                              new Boolean(true));
      }
  
      // Both request attributes are set only when absent, so a value already stored earlier in the
      // same request is left as is.
      if (pageContext.getRequest().getAttribute("JSNUMBER_FORMAT_INFO_WRITTEN") == null) {
        pageContext.
          getRequest().setAttribute("JSNUMBER_FORMAT_INFO_WRITTEN",
                                    new Boolean(false));
      }
    }
  }
  
  protected boolean isSingleton()
  {
    return true;
  }  
}
