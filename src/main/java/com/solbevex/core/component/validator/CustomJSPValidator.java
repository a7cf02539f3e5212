/*
 * Emits client-side JavaScript for a custom-format text field: an assignment that creates the
 * field's JavaScript object in the form array, with a CustomDM data mask built from the
 * component's format code, followed by a setEnabled call. Output goes to the request-scoped
 * JS_OBJECTS_BUFFER shared by every validator on the page, so objects pile up in call order.
 */
package com.solbevex.core.component.validator;

import com.solbevex.core.component.BaseComponent;
import com.solbevex.core.component.TextFieldComponent;
import com.solbevex.core.util.RegExpressionConverter;
import com.solbevex.core.web.util.WebUtils;

import javax.servlet.jsp.PageContext;

public class CustomJSPValidator extends TextFieldJSPValidator {
    
    /**
     * Client-side data mask class name, returned by getJSDataMaskObjectName and then used as the
     * constructor name in getJSDataMaskObject.
     */
    public static final String JS_OBJ_NAME             = "CustomDM";
    protected CustomJSPValidator() {}
    
    protected String getJSDataMaskObjectName( TextFieldComponent component ) {
        return( JS_OBJ_NAME );
    }
    /**
     * Builds a constructor expression with three single-quoted, escaped arguments: the raw format
     * code, then the JavaScript match and replace strings that RegExpressionConverter derives from
     * it. For example, the name CustomDM gives " new CustomDM('code','match','replace')", with a
     * leading space.
     */
    public static String getJSDataMaskObject( String JavaScriptObjectName, TextFieldComponent component )
    {
        StringBuffer jsValidation = new StringBuffer(); jsValidation.append(" new ").append(JavaScriptObjectName).append("(" );
        jsValidation.append( "'" ).append( WebUtils.escapeForJSStringLiteral(component.getFormatCode()) ).append( "'," );
        jsValidation.append( "'" ).append( WebUtils.escapeForJSStringLiteral(RegExpressionConverter.getJSMatchString( component.getFormatCode() ) )).append("',");
        jsValidation.append( "'" ).append( WebUtils.escapeForJSStringLiteral(RegExpressionConverter.getJSReplaceString( component.getFormatCode() ) )).append("'" );
        jsValidation.append( ")" );
        return( jsValidation.toString() );
    }    
    


    /**
     * Write out client-side JavaScript to the page context that will instantiate and initialize
     * an object; some objects will take arguments, either directly listed or from HTML. Each call
     * should provide the assignment of the class to a (formName)['(Name)'] value.
     * @param pageContext       the page context
     * @param comp              the base component
     */
    protected void buildJSValidationObject(PageContext pageContext, BaseComponent comp) {

        TextFieldComponent component = (TextFieldComponent)comp;
        // Fetched from the request, or created and stored there on first use, so this append adds
        // to whatever earlier fields wrote.
        StringBuffer jsValidation = getJSBuffer(pageContext, JS_OBJECTS_BUFFER);
        String  name            = component.getName();
        String  formName        = component.getFormName();
        StringBuffer mylist     = new StringBuffer(256);
        // create the initialized validatable 
        jsValidation.append( formName ).append( "['" ).append( name ).append( "']=new " );
        // The constructor name is read from the component's type rather than from this validator.
        jsValidation.append( component.JAVASCRIPT_COMPONENT_NAME ).append("(");
        // Arguments in order: escaped prompt, the form field, its companion field named with an HV
        // suffix, required flag, an empty string, token, visible token, data mask object, form
        // name, and the escaped onchange action, or empty when that is null.
        jsValidation.append( "'" ).append( WebUtils.escapeForJSStringLiteral( component.getPrompt())).append( "', " +     // prompt
                "document." ).append(formName).append( "." ).append( name ).append( ", " +        // field                                                                                         
                "document." ).append(formName).append( "." ).append( name ).append( "HV, " + // hidden value 
                component.getRequiredFlag()).append( ", " +                                           // required 
                "'',").append( " '" ).append( component.getToken() ).append  ( "', " +                                                                                                                              
                "'" ).append( component.getVisibleToken()).append( "', " +                                                                                                                                              
                getJSDataMaskObject( getJSDataMaskObjectName(component)  , component)). append(", " +                                                                                                                                      
                "'").append(formName).append( "', '" +        // form name                       
                (component.getOnChangeAction() == null ? "" : 
                    WebUtils.escapeForJSStringLiteral(component.getOnChangeAction()))).append( "'"); //onchange   
        jsValidation.append(");\n");
        // Must come after the statement above, since it calls setEnabled on the object that
        // statement just assigned.
        jsValidation.append(formName).append("['").append(name).append("'].setEnabled(").append(component.getIsEnabledFlag()).append(");\n");
    }     
     
     
} // end of CustomJSPValidator
