package com.solbevex.core.web.tag;

import com.solbevex.core.db.DBConstants;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.core.web.ctrl.LocaleController;
import com.solbevex.core.web.util.FormatsWriter;
import com.solbevex.core.web.util.SessionData;
import com.solbevex.core.web.util.WebUtils;

import java.io.IOException;

import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * Creates a HTML form.
 *
 * <p>The JavaScript required for validating the components of the form is
 * generated automatically when the tag is closed.  The action run once all
 * components are valid can be set with the
 * {@link #setValidationAction validationAction} property; without it the
 * form is submitted.
 */
public final class FormTag extends TagSupport {

    protected static String JAVASCRIPT_COMPONENT_NAME = "Form";

    public static final String FORM_VARIABLE = "FM";

    private String formName = null;
    private String action = null;
    private String enctype = null;
    private String validationAction = null;
    private String validationFailAction = null;
    private String onSubmitAction = null;
    private String method = null;
    private String charset = SessionData.getI18NEncoding();
    private String style = null;
    private String id = null;
    private String target = null;

    protected boolean needsResetFunction = true;

    public static final String CURRENT_FORM_NAME = "CURRENT_FORM_NAME";

    private static final String VALIDATE_FUNCTION_PREFIX = "validateComponents";

    private static final String RESET_FUNCTION_PREFIX = "resetComponents";

    public int doStartTag() {

        // The form name is published as a request attribute so field tags in the body can find the
        // form they belong to.
        pageContext.getRequest().setAttribute(CURRENT_FORM_NAME, formName);

        // The script buffers are shared request attributes filled by the field tags in the body;
        // they are emptied here so a second form on the same page does not repeat the first form's
        // scripts.
        StringBuffer validationObjects = (StringBuffer) 
        pageContext.getRequest().getAttribute("jsValidationObjects");
        if (validationObjects != null)
            validationObjects.setLength(0);

        StringBuffer validationFunction = 
            (StringBuffer) pageContext.getRequest().getAttribute("jsValidateFunction");
        if (validationFunction != null)
            validationFunction.setLength(0);

        StringBuffer resetFunction = 
            (StringBuffer) pageContext.getRequest().getAttribute("jsResetFunction");

        if (resetFunction != null)
            resetFunction.setLength(0);

        //--- Output the generic form code.
        StringBuffer content = new StringBuffer(192);
        content.append("<form");

        if (getFormName() != null) {
            content.append(" name=\"");
            content.append(getFormName());
            content.append("\"");
        }

        if (getAction() != null) {
            content.append(" action=\"");
            content.append(getAction());
            content.append("\"");
        }

        if (getMethod() != null) {
            content.append(" method=\"");
            content.append(getMethod());
            content.append("\"");
        }

        if (getCharset() != null) {
            content.append(" charset=\"");
            content.append(getCharset());
            content.append("\"");
        }
        
        if (getOnSubmitAction() != null) {
            content.append(" onSubmit=\"");
            content.append(getOnSubmitAction());
            content.append("\"");
        }

        if (getEnctype() != null) {
            content.append(" enctype=\"");
            content.append(getEnctype());
            content.append("\"");
        }

        if (getStyle() != null) {
            content.append(" style=\"");
            content.append(getStyle());
            content.append("\"");
        }

        // Unlike the other attributes, an empty id is skipped as well as a null one.
        if (getId() != null && getId().length() > 0) {
            content.append(" id=\"");
            content.append(getId());
            content.append("\"");
        }

        if (getTarget() != null) {
            content.append(" target=\"");
            content.append(getTarget());
            content.append("\"");
        }

        content.append(" >");

        // Finally, we can print the content.
        try {
            JspWriter out = pageContext.getOut();
            // Attribute values are written as given, without HTML escaping, so callers must pass
            // markup-ready text.
            out.print(content);
 
        } catch (IOException ioe) {
        }

        // The body is evaluated so the field tags inside can add their validation and reset code
        // before doEndTag writes the script.
        return EVAL_BODY_INCLUDE; //we'll need the body tags.
    }

    public int doEndTag() {

        try {
            StringBuffer validationObjects = 
                (StringBuffer) pageContext.getRequest().getAttribute("jsValidationObjects");
            StringBuffer validationFunction = 
                (StringBuffer) pageContext.getRequest().getAttribute("jsValidateFunction");
            StringBuffer resetFunction = 
                (StringBuffer) pageContext.getRequest().getAttribute("jsResetFunction");

            // The buffers are read again here, after the body has run, so they hold whatever the
            // field tags appended.
            JspWriter out = pageContext.getOut();

            /**
             * When a common component is on the page, include its script and
             * carry the child entity ids of the request over as hidden fields.
             */
            if ("Y".equals(pageContext.getRequest().getAttribute("hasCommonComponent"))) {
                out.println("<script language='JavaScript' src='../global/js/RequestComp.js'></script>");
                // Each child entity id from the request becomes a hidden field, with an empty
                // value when the parameter is absent.
                for (int ctr = 0; ctr < DBConstants.CHILD_ENT_WEB_IDS.length; ctr++) {
                    String value = pageContext.getRequest().getParameter(
                    DBConstants.CHILD_ENT_WEB_IDS[ctr]);
                    if (value == null) value = "";
                    out.println("<input type=hidden name='" + DBConstants.CHILD_ENT_WEB_IDS[ctr]
                    + "' " + "value='" + WebUtils.escapeForHTML(value) + "'>");
                }
            }
            
  	
            /**
             * If a Table Component is part of the page then include the
             * Javascript for table components.
             */
            if ("Y".equals(pageContext.getRequest().getAttribute("hasTableComponent"))) {
                out.println("<script language='JavaScript' src='../global/js/TableComp.js'></script>");
            }

            if ("Y".equals(pageContext.getRequest().getAttribute("hasPasswordField"))) {
                LocaleController localeCtrl = (LocaleController) pageContext.getAttribute("localeCtrl");

                // preload the password field images
                out.println("<script>\n");
                out.println("<!--\n");

                out.println("  var EnterImg = new Image();\n");
                out.println(
                    "  EnterImg.src = \""
                        + LocaleController.getValue(pageContext, "FUNENTER.IMG", "KEXP_Resources")
                        + "\";\n");

                out.println("  var ChangeImg = new Image();\n");
                out.println(
                    "  ChangeImg.src = \""
                        + LocaleController.getValue(pageContext, "FUNCHANGE.IMG", "KEXP_Resources")
                        + "\";\n");

                // end of password field JS code
                out.print("// -->\n</script>");
            }

            // The form is closed before the script so the generated script can refer to the
            // finished form element through document.
            out.print("</form>\n");

            out.print("<script language=\"JavaScript\">\n<!--\nvar ");
            out.print(FORM_VARIABLE);
            // FM is bound to the form element, while a variable named after the form holds the
            // array of validation objects that the field tags append to.
            out.print(" = document." + getFormName() + ";" + "\nvar ");
            out.print(getFormName());
            out.print(" = new Array();\n");

            if (validationObjects != null)
                out.print(validationObjects);

            out.print("\nfunction " + VALIDATE_FUNCTION_PREFIX);
            out.print(getFormName());
            out.print("(beforeFunc, afterFunc){ \n");
                    
            // A closed popup cannot end a pending auto-complete check, so the flags are cleared
            // here to keep validation from waiting forever.
            out.print(" if ( popup != null ) { \n");
            out.print(" if ( popup.closed ) { \n");
            out.print(" isAutoCompVerifying = false; \n");
            out.print(" parent.isAutoCompVerifying = false; \n");
            out.print(" } \n");
            out.print(" } \n ");
            // While an auto-complete check or a rule is pending, validation is retried every 10 ms
            // through the thread function; raceId being 0 means no retry is scheduled, so a second
            // call does not start another timer.
            out.print(" if ( isAutoCompVerifying && raceId == 0 ) { ");
            out.print(" var f = function() {validateComponents" + getFormName()
                                +
                                "WrapperThread(beforeFunc, afterFunc);};\n");
            out.print(" raceId = setInterval(f, 10);\n");
            out.print(" } \n ");

            out.print("if(RuleUtil.isPending() && raceId ==0){\n");
            out.print(
                " var f = function() {validateComponents"
                    + getFormName()
                    + "WrapperThread(beforeFunc, afterFunc);};\n");
            out.print("    raceId = setInterval(f, 10);\n");
            out.print(
                "}else if(raceId == 0)validateComponents" + getFormName() + "Wrapper(beforeFunc, afterFunc);");
            out.print("}\n ");

            out.print("\nfunction " + "validateComponents");
            out.print(getFormName());
            out.print("WrapperThread(beforeFunc, afterFunc){\n");
            // Once neither a rule nor an auto-complete check is pending, the timer is stopped and
            // raceId goes back to 0 so later calls can validate again.
            out.print("\n if( ( !(RuleUtil.isPending()) ) &&( !isAutoCompVerifying ) ){\n");
            out.print("        clearInterval(raceId);\n");
            out.print("        " + VALIDATE_FUNCTION_PREFIX);
            out.print(getFormName());
            out.print("Wrapper(beforeFunc, afterFunc);\n");
            out.print("    raceId = 0;\n");
            out.print("    }\n");
            out.print("}\n");
            out.print("var raceId = 0;\n");

            out.print("\nfunction ");
            out.print(VALIDATE_FUNCTION_PREFIX);
            out.print(getFormName());
            out.print("Wrapper");
            out.print("(beforeFunc, afterFunc) {\n");
            out.print("if(beforeFunc) {\n  beforeFunc();\n}\n");

            // The validation function text is placed inside an if condition, so it must be a
            // boolean expression; with no field checks the condition is the literal true.
            out.print("if ( ");
            if (validationFunction != null && validationFunction.length() != 0)
                out.print(validationFunction);
            else
                out.print("true");

            // A null or empty validation action both fall through to the default branch, which
            // submits the form.
            String vAction = getValidationAction();
            if (vAction != null && !vAction.equals("")) {
                // There's a specified validation action, just execute it.
                out.print(" ) {\n        ");
                out.print(vAction);
                out.print(";\n    }");

                // The fail action is inserted as raw JavaScript into the else branch.
                if (validationFailAction != null && !validationFailAction.equals("")) {
                    out.print(" else {\n");
                    out.print(validationFailAction);
                    out.print("    }\n");
                }

                // On this branch afterFunc is never called; only the default submit branch calls
                // it.
                out.print("}\n"); // end validation action

            } else {
                // Without a validation action the form itself is submitted.
                out.print(" ) {\n");
                // checkForWindoid is called only when the page defines it, so pages without it
                // still submit.
                out.print("\n        if(self.checkForWindoid){");
                out.print("\n            checkForWindoid(");
                out.print("document.");
                out.print(getFormName());
                out.print(")");
                out.print("\n        }");
                out.print("\n        document.");
                out.print(getFormName());
                out.print(".submit();\n   }");

                if (validationFailAction != null && !validationFailAction.equals("")) {
                    out.print(" else {\n");
                    out.print(validationFailAction);
                    out.print("    }\n");
                }

                out.print("if(afterFunc) {\n  afterFunc();\n}\n");
                out.print("}\n"); // end validation action
            }

            // Add the reset function if necessary.
            if (needsResetFunction) {
                out.print("\nfunction " + RESET_FUNCTION_PREFIX);
                out.print(getFormName());
                out.print("() {\n ");

                if (resetFunction != null)
                    out.print(resetFunction);

                out.print("\n        document.");
                out.print(getFormName());
                out.print(".reset();\n}\n");
            }

            out.print("RuleUtil.setFormName('");
            out.print(getFormName());
            out.print("');\n");
            
            out.print("var BLANK_FIELD_TEXT = '"
					+ WebUtils.escapeForJSStringLiteral(ResourceUtil.getValue("KNTA_Resources",
							"BLANK_FIELD.TXT")) + "';\n");

            out.print("var BLANK_VALUE_CODE_STRING = '" + WebUtils.escapeForJSStringLiteral("<BLANK>")
                    + "';\n");
            
            out.print("// -->\n</script>");
    
            // The formats are written after the form script, outside the form element.
            FormatsWriter.writeFormats(pageContext, out);

            
        }
        catch (IOException ioe) {}

        // The caught IOException is ignored, so a failed write still lets the rest of the page be
        // evaluated.
        return EVAL_PAGE;
    }

    /**
     * Allows the user to specify the name of the current form.
     *
     * @param  name  Name of the current form.
     */
    public void setFormName(String name) {
        this.formName = name;
    }

    /**
     * Returns the name of the form currently being created.
     *
     * @return  FormName.
     */
    public String getFormName() {
        return formName;
    }

    /**
     * Sets the value of the action attribute for this form.
     *
     * @param  act  Name of the action.
     */
    public void setAction(String act) {
        action = act;
    }

    /**
     * Gets the value of the action attribute for this form.
     *
     * @return  String value of the action attribute.
     */
    public String getAction() {
        return action;
    }

    /**
     * Set the enctype of the form
     *
     * @param s
     */
    public void setEnctype(String s) {
        enctype = s;
    }

    /**
     * Get the enctype of this form
     *
     * @return
     */
    public String getEnctype() {
        return enctype;
    }

    /**
     * Allows the programmer to specify the action to perform if all
     * components on the form are valid.  The validation of all the components occurs via
     * JavaScript in a validateComponents function created during the generation of the form.
     *
     * <p>The generated function is named VALIDATE_FUNCTION_PREFIX followed by the form name.
     * Without a validation action the form is submitted once its components are valid.
     *
     * @param  vAct  Action to be called when all components validate via the JavaScript.
     */
    public void setValidationAction(String vAct) {
        validationAction = vAct;
    }

    /**
     * Retrieves the action method specified to be executed on successful validation via JavaScript.
     *
     * @return  The action method.
     *
     * @see  #setValidationAction
     */
    public String getValidationAction() {
        return validationAction;
    }

    /**
     * Allows the programmer to specify the name of the action to perform on the onSubmit on
     * the html form.
     *
     * @param  sAct  Name of the action to called on the onSubmit event..
     */
    public void setOnSubmitAction(String sAct) {
        onSubmitAction = sAct;
    }

    /**
     * Retrieves the action method specified to be executed on the onSubmit event.
     *
     * @return  The action method.
     *
     * @see  #setOnSubmitAction
     */
    public String getOnSubmitAction() {
        return onSubmitAction;
    }

    /**
     * Allows the programmer to specify the JavaScript to run if any
     * components on the form are not valid.
     *
     * @param  vAct  Code to be run if validation fails.
     */
    public void setValidationFailAction(String vAct) {
        validationFailAction = vAct;
    }

    /**
     * Retrieves the action to be called on a validation fail
     *
     * @return  Fail action.
     */
    public String getValidationFailAction() {
        return validationFailAction;
    }

    /**
     * Sets the method to be used by the form.
     *
     * @param  method  POST or GET
     */
    public void setMethod(String method) {
        this.method = method;
    }

    /**
     * Gets the current method.
     *
     * @return  HTML Form Method - POST or GET
     */
    public String getMethod() {
        return method;
    }

    /**
     * Set the character set for this form
     *
     * @param charset  the character set code; e.g. ISO-8859-1
     */
    public void setCharset(String charset) {
        this.charset = charset;
    }

    /**
     * Get the currently defined character set
     *
     * @return charset  the character set code; e.g. ISO-8859-1
     */
    public String getCharset() {
        return charset;
    }

    /**
     * There is no JS validation on this form object so we return an empty string.
     *
     * @return  A blank string
     */
    public String buildJSValidationObject() {

        return "";
    }

    /**
     * Call this function to say whether or not the validation function
     * appended to the end of the form code generates a reset function.
     * The reset function is really only useful when the generated
     * form is being used for search fields so that the form can be
     * properly reset.
     */
    public void setNeedsResetFunction(boolean b) {
        this.needsResetFunction = b;
    }

    /**
     * Getter function for determining if the the generated validation
     * function is also creating a reset function.
     *
     * @return  boolean flag
     */
    public boolean getNeedsResetFunction() {
        return needsResetFunction;
    }
    
    
     /**
     * Sets the value of the style attribute for this form.
     *
     * @param  style  Form style
     */
    public void setStyle(String style) {
    		this.style = style;
    }

    /**
     * Gets the value of the style attribute for this form.
     *
     * @return  Form style
     */
    public String getStyle() {
        return style;
    }
    
         /**
     * Sets the value of the id attribute for this form.
     *
     * @param  id
     */
    public void setId(String id) {
    		this.id = id;
    }

    /**
     * Gets the value of the id attribute for this form.
     *
     * @return  id
     */
    public String getId() {
        return id;
    }
    
         /**
     * Sets the value of the target attribute for this form.
     *
     * @param  target
     */
    public void setTarget(String target) {
    		this.target = target;
    }

    /**
     * Gets the value of the target attribute for this form.
     *
     * @return  target
     */
    public String getTarget() {
        return target;
    }
    
}
