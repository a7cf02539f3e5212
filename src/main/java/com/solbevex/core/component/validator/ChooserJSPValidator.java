package com.solbevex.core.component.validator;

import com.solbevex.core.component.BaseComponent;
import com.solbevex.core.component.TextFieldComponent;
import com.solbevex.core.web.util.WebUtils;

import javax.servlet.jsp.PageContext;

/**
 * Writes the client-side constructor call for a file or directory chooser field. Subclasses supply
 * the chooser type, image tag and multi-select flag, and this class returns empty strings and
 * false for all three.
 */
public class ChooserJSPValidator extends JSPBaseValidator {

    public static final String JS_OBJ_NAME             = "AlphaNumDM";
    public static final String JAVASCRIPT_COMPONENT_NAME = "FileDirChooserPopup";

    /**
     * Write out client-side JavaScript to the page context that will instantiate and initialize
     * an object; some objects will take arguments, either directly listed or from HTML. Each call
     * should provide the assignment of the class to a (formName)['(Name)'] value.
     * @param pageContext       the page context
     * @param comp              the base component
     */
    protected void buildJSValidationObject(PageContext pageContext, BaseComponent comp) {

        // The cast assumes every component handed to a chooser validator is a TextFieldComponent.
        // Any other type throws ClassCastException here.
        TextFieldComponent component = (TextFieldComponent)comp;
        // The buffer is shared for the whole request, so each field appends its statements after
        // those of earlier fields.
        StringBuffer jsValidation = getJSBuffer(pageContext, JS_OBJECTS_BUFFER);
        String  name            = component.getName();
        String  formName        = component.getFormName();
        StringBuffer mylist               = new StringBuffer(256);

        // create the initialized validatable
        jsValidation.append( formName ).append( "['" ).append( name ).append( "']=new " );
        // The constructor name comes from an overridable method rather than the constant, so a
        // subclass can point at a different client-side class.
        jsValidation.append( getJavaScriptComponent() ).append("(");
        // The argument order must match the client constructor: prompt, field, hidden value field,
        // required, an empty string, token, visible token, data mask, form name, onchange,
        // blankable, multi-enabled, validation id, chooser type, image tag. Only the prompt and
        // the onchange action are escaped. A null onchange becomes an empty string literal.
        jsValidation.append
        ( "'" ).append( WebUtils.escapeForJSStringLiteral( component.getPrompt())).append( "', " +  // prompt
                                                                                           "document." ).append(formName).append( "." ).append( name ).append( ", " + // field
                                                                                                                                                  "document." ).append(formName).append( "." ).append( name ).append( "HV, " + // hidden value
                                                                                                                                                                                                                           component.getRequiredFlag()).append( ", " + // required
                                                                                                                                                                                                                           "'',").append( " '" ).append( component.getToken() ).append  ( "', " +
                                                                                                                                                                                                                                                                                            "'" ).append( component.getVisibleToken()).append( "', " + // token
                                                                                                                                                                                                                                                                                                                               getJSDataMaskObject( JS_OBJ_NAME, component)). append(", " + 
                                                                                                                                                                                                                                                                                                                               "'").append(formName).append( "', '" + // form name
                                                                                                                                                                                                                                                                                                                                                             (component.getOnChangeAction() == null ? "" :
                                                                                                                                                                                                                                                                                                                                                              WebUtils.escapeForJSStringLiteral(component.getOnChangeAction()))).append( "', " + // onchange
                                                                                                                                                                                                                                                                                                                                                                                                                             component.getIsBlankable() ).append( ", " ).append(getMultiEnabledFlag(component) );
        // getValidationId() must not be null, because toString() is called on it.
        jsValidation.append(", '").append(component.getValidationId().toString()); // validationId
        jsValidation.append("', '").append(getChooserType()); // chooser type
        jsValidation.append("', '").append(getImageTag());    // image tag
        jsValidation.append("');\n");
        // The enabled state is applied with a separate call after construction, so the object
        // already exists under formName['name'] when setEnabled runs.
        jsValidation.append(formName).append("['").append(name).append("'].setEnabled(").append(component.getIsEnabledFlag()).append(");\n");
    }

    public String getJavaScriptComponent() {
        return JAVASCRIPT_COMPONENT_NAME;
    }

    /**
     * The base class returns an empty string, which the client receives as ''.
     */
    public String getChooserType() {
        return "";
    } // subclass only

    public String getImageTag() {
        return "";
    } // subclass only

    /**
     * The base class never enables multi-select. FileChooserJSPValidator reads the flag from the
     * component instead.
     */
    public boolean getMultiEnabledFlag(TextFieldComponent component) {
        return false;
    } // subclass only

    /**
     * Builds the initialization string for the javascript data mask object. The argument
     * passed to the object is the maximum length attribute (how many characters to take).
     * @param JavaScriptObjectName the name of the JavaScript data mask object to be used
     * @param comp                 the text fields component definition
     * @return                     String base JavaScript code for object initialization
     */
    public static String getJSDataMaskObject( String JavaScriptObjectName, TextFieldComponent comp )
    {
        StringBuffer jsValidation = new StringBuffer();
        jsValidation.append(" new ").append(JavaScriptObjectName).append("(" + comp.getMaxLength() + ") " );
        return( jsValidation.toString() );
    }

    /**
     * Returning true lets JSPValidatorKit cache one shared instance, so this class must hold no
     * per-request state.
     */
    protected boolean isSingleton() {
        return true;
    }

} // end of ChooserJSPValidator
