package com.solbevex.core.component.validator;

import com.solbevex.core.component.BaseComponent;
import com.solbevex.core.component.TableComponent;
import com.solbevex.core.component.util.ComponentUtils;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.web.util.WebUtils;

import javax.servlet.jsp.PageContext;

/**
 * Emits the client-side validation object for a table component into the page's shared JavaScript
 * buffer.
 */
public class TableCompJSPValidator extends JSPBaseValidator 
{


  private static final String TBL_PREFIX = "TBL_";  
  private static final String JAVASCRIPT_COMPONENT_NAME = "TableComp";


  
  

  /**
   * The argument order in the generated constructor call must match the script's TableComp
   * signature; a reordered append shifts every later argument.
   */
  protected void buildJSValidationObject(PageContext pageContext, BaseComponent comp) 
  {
    StringBuffer jsValidation = getJSBuffer(pageContext,"jsValidationObjects");

    jsValidation.append(comp.getFormName());
    jsValidation.append("['");
    jsValidation.append(comp.getName());
    jsValidation.append("']=new ");
    jsValidation.append(JAVASCRIPT_COMPONENT_NAME);
    jsValidation.append("('");
    // Only the prompt and encoded value are escaped; name, tokens and IDs are written into quoted
    // literals as they are.
    jsValidation.append(WebUtils.escapeForJSStringLiteral(comp.getPrompt()));
    jsValidation.append("', '");
    jsValidation.append(TBL_PREFIX + comp.getName());
    jsValidation.append("', FM");
    jsValidation.append(".");
    jsValidation.append(comp.getName());
    jsValidation.append(", FM");
    jsValidation.append(", ");
    jsValidation.append(comp.getRequiredFlag());
    jsValidation.append(", '0.0..', '");
    CodeString valueCS = ComponentUtils.getCodeStringValue(comp);
    // A null value is sent as an empty code string so the script always receives an encoded
    // string.
    if (valueCS == null) {
      valueCS = new CodeString("", "");
    }
    jsValidation.append(WebUtils.escapeForJSStringLiteral(valueCS.encode()));
    jsValidation.append("', '");
    jsValidation.append(comp.getToken());
    jsValidation.append("', '");
    jsValidation.append(comp.getVisibleToken());
    jsValidation.append("', '");
    jsValidation.append(getParentID(comp));
    jsValidation.append("', '");
    jsValidation.append(getParameterSetFieldID(comp));
    jsValidation.append("', '");
    jsValidation.append(getValidationID(comp));
    jsValidation.append("', '"); //form name
    jsValidation.append(comp.getFormName());
    jsValidation.append("', ");
    // The last argument is inverted: true means the table is not driveable.
    jsValidation.append(!comp.getDriveableFlag());
    
    jsValidation.append(");\n");    
  }

  /**
   * Gets the Parent ID for the TableComponent</br>
   * 
   * @param comp The BaseComponent
   * @return String The Parent ID for the Table Component
   */
  private String getParentID(BaseComponent comp) 
  {
    // A null parent ID becomes "" so the literal never reads 'null'.
    return (((TableComponent)comp).getParentID() == null)?"":((TableComponent)comp).getParentID();
  }

  /**
   * Gets the Parameter set field ID for the TableComponent</br>
   * 
   * @param comp The BaseComponent
   * @return String The parameter set field ID for the Table Component
   */
  private String getParameterSetFieldID(BaseComponent comp) 
  {
    return ((TableComponent)comp).getParameterSetFieldID();
  }
  
  protected boolean isSingleton()
  {
    return true;
  }
  
  /**
   * Gets the Validation ID for the TableComponent</br>
   * 
   * @param comp The BaseComponent
   * @return String The validation ID for the Table Component
   */
  private String getValidationID(BaseComponent comp) 
  {
    return String.valueOf(((TableComponent)comp).getValidationId());
  }
   
  /**
   * Object first, since the call, event and reset snippets refer to it by form and field name.
   */
  public void buildValidation(PageContext pageContext,BaseComponent component)
  {
    buildJSValidationObject(pageContext,component);
    buildJSValidationCall(pageContext,component);
    buildJSEvent(pageContext,component);
    buildJSResetCall(pageContext,component);
  }  
  
}
