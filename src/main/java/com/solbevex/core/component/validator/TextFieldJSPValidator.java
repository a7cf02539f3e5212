/*
 * Generates the client-side script for a text-field component: a constructor call stored under the
 * field name in the form-named script object, then a setEnabled call on that object. Both
 * statements are appended to the request's "jsValidationObjects" buffer. The constructor receives
 * the visible input, a companion element whose name ends in "HV", the tokens, and a data-mask
 * object chosen by getJSDataMaskObjectName and built by getJSDataMaskObject. Numeric fields also
 * set request attributes marking that a numeric field was added.
 */
package com.solbevex.core.component.validator;

import com.solbevex.core.component.BaseComponent;
import com.solbevex.core.component.TextFieldComponent;
import com.solbevex.core.web.util.WebUtils;

import javax.servlet.jsp.PageContext;

public class TextFieldJSPValidator extends JSPBaseValidator
{
  public static final String JS_OBJ_NAME = "AlphaNumDM";
  public static final String ALPHA_UPPER_OBJ_NAME = "AlphaUpperDM";


  
  protected TextFieldJSPValidator()
  {
  }

  protected void buildJSValidationObject(PageContext pageContext, BaseComponent comp)
  {
    TextFieldComponent component = (TextFieldComponent) comp;
    StringBuffer jsValidation = getJSBuffer(pageContext,"jsValidationObjects");
    
    String name = component.getName();
    String formName = component.getFormName();

    // Each attribute is written only when absent, so the first numeric field in a request sets it
    // and later ones leave it.
    if (component.getNumericFlag())
    {
      if (pageContext.getRequest().getAttribute("NUMERIC_FIELD_ADDED") == null)
      {
        pageContext.getRequest().setAttribute("NUMERIC_FIELD_ADDED", new Boolean(true));
      }

      if (pageContext.getRequest().getAttribute("JSNUMBER_FORMAT_INFO_WRITTEN") == null)
      {
        pageContext.getRequest().setAttribute("JSNUMBER_FORMAT_INFO_WRITTEN", new Boolean(false));
      }
    }

    new StringBuffer(256);

    // write the JavaScript representation of the component
    jsValidation.append(formName);
    jsValidation.append("['");
    jsValidation.append(name);
    jsValidation.append("']=new ");
    jsValidation.append(component.JAVASCRIPT_COMPONENT_NAME);
    jsValidation.append("('");
    jsValidation.append(WebUtils.escapeForJSStringLiteral(component.getPrompt()));
    jsValidation.append("', document.");
    jsValidation.append(formName);
    jsValidation.append(".");
    jsValidation.append(name);
    jsValidation.append(", document.");
    jsValidation.append(formName);
    jsValidation.append(".");
    jsValidation.append(name + "HV");
    jsValidation.append(", ");
    jsValidation.append(component.getRequiredFlag());
    jsValidation.append(", ''");
    jsValidation.append(", '");
    jsValidation.append(component.getToken());
    jsValidation.append("', '");
    jsValidation.append(component.getVisibleToken());
    jsValidation.append("', ");
    jsValidation.append(getJSDataMaskObject(getJSDataMaskObjectName(component), component));
    jsValidation.append(", '");
    jsValidation.append(formName);
    jsValidation.append("', '");
    // A null change action yields an empty string argument ''.
    if (component.getOnChangeAction() != null)
    	jsValidation.append(WebUtils.escapeForJSStringLiteral(component.getOnChangeAction()));
    jsValidation.append("', ");
    jsValidation.append(component.getIsBlankable()); 
    jsValidation.append(");\n");
    jsValidation.append(formName);
    jsValidation.append("['");
    jsValidation.append(name);
    jsValidation.append("'].setEnabled(");
    jsValidation.append(component.getIsEnabledFlag());
    jsValidation.append(");\n");
    
  }

  protected String getJSDataMaskObjectName(TextFieldComponent component)
  {
    // Only the "ALPHA_UPPER" mask picks the upper-case object; every other mask, null included,
    // falls back to the alpha-numeric one.
    if ("ALPHA_UPPER".equals(component.getDataMask()))
    {
      return ALPHA_UPPER_OBJ_NAME;
    }
    return JS_OBJ_NAME;
  }
  
  /**
   * Returns a constructor expression such as " new AlphaNumDM(50) " for a maximum value of 50,
   * padded with spaces so it can be spliced between commas.
   */
  public static String getJSDataMaskObject(String name, TextFieldComponent component)
  {
    StringBuffer jsValidation = new StringBuffer();
    jsValidation.append(" new ");    
    jsValidation.append(name);
    jsValidation.append("(");    
    jsValidation.append(component.getMaxValue());
    jsValidation.append(") ");
    return jsValidation.toString();
  }

  protected boolean isSingleton()
  {
    return true;
  }

}
