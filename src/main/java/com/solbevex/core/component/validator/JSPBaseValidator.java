package com.solbevex.core.component.validator;

import com.solbevex.core.component.BaseComponent;
import com.solbevex.core.component.YesNoRadioButtonComponent;
import com.solbevex.core.component.util.ComponentUtils;
import com.solbevex.core.web.util.WebUtils;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;

/**
 * Base utility that is used to provide client side validation logic. Not
 * intended to be called directly.
 * @see             com.solbevex.core.component.validator.JSPValidatorKit
 * @see             com.solbevex.core.component.validator.TextFieldJSPValidator
 */

public abstract class JSPBaseValidator
{

    /**
     * The name of the page context variable that contains the javascript objects
     * created during validation
     */
    public static final String JS_OBJECTS_BUFFER = "jsValidationObjects";

    /**
     * The name of the page context variable that contains the body of the
     * javascript function used to perform validation on the page
     */
    public static final String JS_VALIDATE_BUFFER = "jsValidateFunction";

    /**
     * The name of the page context variable that contains the body of the
     * javascript function used to reset the data fields on the page
     */
    public static final String JS_RESET_BUFFER = "jsResetFunction";

    /**
     * The name of the javascript hidden component defined in
     * validation libs
     */
    public static final String HIDDEN_COMPONENT_NAME = "HiddenField";

    /**
     * Constructor. Not intended to be called directly.
     */
    public JSPBaseValidator() {}

    /**
     * Builds the client object for one component. Called only for editable components, and for
     * unreachable yes/no radio buttons.
     */
    protected abstract void buildJSValidationObject(PageContext pageContext, BaseComponent comp);

    /**
     * When this returns true, the kits cache one instance per class name and share it across
     * requests and threads.
     */
    protected abstract boolean isSingleton();

    /**
     * Write out client-side JavaScript to the page context that will instantiate
     * and initialize an object; some objects will take arguments, either directly
     * listed or from HTML. Each call should provide the assignment of the class to
     * a (formName)['(Name)'] value.
     * @param pageContext       the page context
     * @param comp              the base component
     */
    public void buildValidation(PageContext pageContext, BaseComponent comp)
    {
        // if the component hasn't been written out, don't add the 
        // class instance - it isn't needed
        if (comp.getReachableFlag()) {
            // Editable fields get a full validating object, a validate() call and their events.
            // Read-only fields get only a HiddenField, so the form can still refer to them by
            // name.
            if (ComponentUtils.getEditableFlag(comp)) {
                buildJSValidationObject(pageContext, comp);
                buildJSValidationCall(pageContext, comp);
                buildJSEvent(pageContext, comp);
            } else {
                buildJSValidationHiddenObject(pageContext, comp);
            }
            // The reset hook runs for every reachable component, editable or not.
            buildJSResetCall(pageContext, comp);
        } else {
            if (ComponentUtils.getEditableFlag(comp)) {
                // Yes/no radio buttons get an object even when they were not rendered, which the
                // client-side page can then refer to.
                if (comp instanceof YesNoRadioButtonComponent) {
                    buildJSValidationObject(pageContext, comp);
                }
            }
        }
    }

    /**
     * Generates JS for a hidden component. Hidden components are used when the
     * JS dataMask adds functionality like keeping track of document state.
     * @param pageContext       the page context
     * @param comp              the base component
     */
    protected void buildJSValidationHiddenObject(PageContext pageContext, BaseComponent comp)
    {
        StringBuffer js = getJSBuffer(pageContext, JS_OBJECTS_BUFFER);
        String cName = comp.getName();

        // if the component doesn't have a name, it is not participating in
        // the validation
        if (cName != null && cName.trim().length() > 0) {
            js.append(comp.getFormName());
            js.append("['");
            js.append(comp.getName());
            js.append("']=new ");
            js.append(HIDDEN_COMPONENT_NAME);
            js.append("( '");
            js.append(WebUtils.escapeForJSStringLiteral(comp.getPrompt()));
            js.append("', document.");
            js.append(comp.getFormName());
            js.append(".");
            js.append(comp.getName());
            js.append(", '");
            js.append(comp.getToken());
            js.append("', '");
            js.append(comp.getVisibleToken());
            js.append("', '");
            js.append(comp.getFormName());
            js.append("');\n");
        }
    }

    /**
     * Add a call to the validate function for theComponent 
     * @param pageContext       the page context
     * @param comp              the base component
     */
    public void buildJSValidationCall(PageContext pageContext, BaseComponent comp)
    {
        // if the component doesn't have a name, it is not participating in
        // the validation
        if (comp.getName() == null || comp.getName().equals("null")) return;

        StringBuffer js = getJSBuffer(pageContext, JS_VALIDATE_BUFFER);
        // The calls are chained with &&, so page validation stops at the first field that fails.
        // The first entry gets no leading operator.
        if (js.length() > 0) {
            js.append(" &&\n");
        }
        String fName = comp.getFormName();
        String hName = comp.getName();
        // build function call
        js.append("(");
        js.append(fName);
        js.append(".");
        js.append(hName);
        js.append(".");
        js.append(VALIDATE_CALL);
        js.append(")");
    }

    /**
     * Write out client-side JavaScript to the page context that will add interesting
     * events to a given input box hook; Note that the event methods should virtually
     * always be associated with the formName obj.event where formName is the value
     * of docFName from BaseComponent and Name the value getName.
     * @param pageContext       the page context
     * @param comp              the base component
     */
    public void buildJSEvent(PageContext pageContext, BaseComponent comp) {}

    /**
     * Gets the correct JavaScript webpage result variable for writing information.
     * @param pageContext       the page context
     * @param bufferName        the buffer name
     */
    protected StringBuffer getJSBuffer(PageContext pageContext, String bufferName)
    {
        // The buffers are kept as request attributes, so every validator used while rendering one
        // request appends to the same text.
        StringBuffer validationObjects = (StringBuffer)pageContext.getRequest().getAttribute(bufferName);
        if (validationObjects == null) {
            // Created lazily, so the attribute exists only once some component has written to it.
            validationObjects = new StringBuffer(4000);
            pageContext.getRequest().setAttribute(bufferName, validationObjects);
        }
        return validationObjects;
    }

    /**
     * Write out reset call used correctly for data masks that need to invalidate prior data
     * @param pageContext       the page context
     * @param comp              the base component
     */
    protected void buildJSResetCall(PageContext pageContext, BaseComponent comp) {}

    /**
     * Reads the JSP Writer. Catches exceptions.
     * @param pageContext       the page context
     */
    protected JspWriter getJSPWriter(PageContext pageContext)
        throws IOException
    {
        JspWriter out = null;
        // If getOut() throws, the trace is written through a second getOut() call, and null is
        // returned.
        try { out = pageContext.getOut(); } catch (Exception ex) {  ex.printStackTrace(new PrintWriter(pageContext.getOut(), true)); }
        return out;
    }

    /** Definition of the client-side method that is called on a validated object */
    protected static final String VALIDATE_CALL = "validate()";

    /** The value to indicate an empty string */
    public static final String EMPTY_STRING = "''";
}
