package com.solbevex.core.web.tag;

import com.solbevex.core.util.CodeString;
import com.solbevex.core.web.util.WebUtils;

import java.io.IOException;

import javax.servlet.jsp.JspWriter;

/**
 * A Hidden Field.
 */
public class HiddenFieldTag extends InputTag {

    // Defines a seperate JavaScript Component name
    public static String JAVASCRIPT_COMPONENT_NAME = "HiddenField";

    public void buildComponent(JspWriter out) throws IOException {

        // The id, when given, is written with the suffix HV appended.
        buildHiddenComponent(getHtmlName(), getId(), getValue(), out);

    }

    /**
     *  Hiddens are only added to the JS list when there is a token associated to it.
     *  A validation call will be generated.
     *
     *@return    String - A String containing the validation call to add this component to the JS validation chain.
     */
    @Override
	public String buildJSValidationCall() {
        String token = this.getToken();

        // A blank token, spaces only included, is treated like no token, so the field adds no
        // validation call.
        if (token != null && token.trim().length() > 0)
            return super.buildJSValidationCall();
        else
            return null;
    }

    /**
     * Hiddens are only added to the JS component list when they have a token.
     *
     * @return  A hidden field with a token field built as a HiddenField Javascript object.
     */
    @Override
	public String buildJSValidationObject() {
        String token = this.getToken();
        
        /* If this hidden field is not editable and does not have a token
         *  return a validation object for the visible token
         */
         if (!this.getEditableFlag() && (token == null || token.trim().length() == 0)) {
            return buildJSValidationHiddenObject();
         }
         else {
            String cName = this.getHtmlName();
            

            // Without an HTML name there is no element to look up, so an empty string is returned.
            if (cName == null || cName.trim().length() == 0) return "";
    
            StringBuffer js = new StringBuffer(200);
            js.append(this.getFormName());
            js.append("['");
            js.append(this.getHtmlName());
            js.append("']=new ");
            js.append(JAVASCRIPT_COMPONENT_NAME);
            js.append("('");
            // Token and visible token are placed in single-quoted JavaScript strings without
            // escaping; the prompt is escaped.
            js.append(WebUtils.escapeForJSStringLiteral(this.getPrompt()));
            js.append("', document.");
            js.append(this.getFormName());
            js.append(".elements['");
            js.append(this.getHtmlName());
            js.append("'], '");
            js.append(this.getToken());
            js.append("', '");
            js.append(this.getVisibleToken());
            js.append("', '");
            js.append(this.getFormName());
            js.append("');\n");
    
            return js.toString();
        }
    }

    /**
     * Creates a simple HTML hidden input
     *
     * @param  name   Name of the attribute
     * @param  value  Value of the attribute - if value is a codestring, then the
     *      String value will be encoded before placed, otherwise, the toString() method
     *      is used.
     * @param  out    The JspWriter to which the input is written.
     * @exception  IOException  if writing to the output fails
     */
    public static void buildHiddenComponent(String name, Object value, JspWriter out) throws IOException {
        out.print("<input type=\"hidden\" name=\"");
        out.print(name);
        out.print("\" value=\"");
        // CodeString values are written in their encoded form; other values are HTML-escaped, and
        // null is written as an empty value.
        if (value instanceof CodeString) {
            out.print(((CodeString) value).encode());
        }
        else if (value != null)
            out.print(WebUtils.escapeForHTML(value.toString()));
        else
            out.print(WebUtils.escapeForHTML(""));

        out.print("\">\n");
    }

    
    public static void buildHiddenComponent(String name, String id, Object value, JspWriter out) throws IOException {
        out.print("<input type=\"hidden\" name=\"");
        out.print(name);
        // Only a non-empty id is written, with the suffix HV; for example id "owner" gives
        // id="ownerHV".
        if (id != null && !"".equals(id)) {
        	out.print("\" id=\"");
	        out.print(id);
	        out.print("HV");
        }
        
        out.print("\" value=\"");
        if (value instanceof CodeString) {
            out.print(((CodeString) value).encode());
        }
        else if (value != null)
            out.print(WebUtils.escapeForHTML(value.toString()));
        else
            out.print(WebUtils.escapeForHTML(""));

        out.print("\">\n");
    }
    
    
}
