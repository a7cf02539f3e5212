/*
 * Renders a workflow radio button named RESULT_VALUE whose click calls a page script function,
 * setVariables, with the form name, workflow event and destination page. When the button is
 * pre-checked, the same call is also written once in an inline script, so those values are set as
 * the page loads. Tag attributes reach buildComponent through the setters. Values placed in script
 * are escaped by jsString, and those inside the onclick attribute are then HTML-escaped as well.
 */
package com.solbevex.crt.web.tag;

import com.solbevex.core.server.AppException;
import com.solbevex.core.web.tag.BaseTag;

import java.io.IOException;

import javax.servlet.jsp.JspWriter;

public class WFRadioButtonTag extends BaseTag {
    protected static String JAVASCRIPT_COMPONENT_NAME = "WFRadioButton";

    // Value of the RESULT_VALUE radio button
    String resultValue = "";

    String workflowCommand = "";

    /**
     * Written verbatim into the input tag, so it carries the attribute text itself, such as
     * "checked", rather than a flag.
     */
    String checked = "";
    public final String CHECKED = "checked";

    String wfEvent = "";

    String destinationPage = "";

    public String getResultValue() {
        return resultValue;
    }

    public void setResultValue(String resultValue) {
        this.resultValue = resultValue;
    }

    public String getWfEvent() {
        return wfEvent;
    }

    public void setWfEvent(String wfEvent) {
        this.wfEvent = wfEvent;
    }

    public String getChecked() {
        return checked;
    }

    public void setChecked(String checked) {
        this.checked = checked;
    }

    public String getDestinationPage() {
        return destinationPage;
    }

    public void setDestinationPage(String destinationPage) {
        this.destinationPage = destinationPage;
    }

    // Overrides the BaseTag method
    public String buildJSValidationObject() {
        // An empty string means this tag adds no validation object to the page.
        return "";
    }

    private static String jsString(String s) {
        if (s == null) {
            return s;
        }
        StringBuffer buf = new StringBuffer(s.length() + 16);
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '\\': buf.append("\\\\"); break;
                case '"': buf.append("\\\""); break;
                case '\'': buf.append("\\'"); break;
                case '\n': buf.append("\\n"); break;
                case '\r': buf.append("\\r"); break;
                case '<': buf.append("\\u003C"); break;
                case '>': buf.append("\\u003E"); break;
                case '&': buf.append("\\u0026"); break;
                case '\u2028': buf.append("\\u2028"); break;
                case '\u2029': buf.append("\\u2029"); break;
                default: buf.append(c);
            }
        }
        return buf.toString();
    }

    /**
     * Escapes the characters that could end a single-quoted HTML attribute or start markup. A null
     * comes back as null.
     */
    private static String htmlAttr(String s) {
        if (s == null) {
            return s;
        }
        StringBuffer buf = new StringBuffer(s.length() + 16);
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '&': buf.append("&amp;"); break;
                case '<': buf.append("&lt;"); break;
                case '>': buf.append("&gt;"); break;
                case '"': buf.append("&quot;"); break;
                case '\'': buf.append("&#39;"); break;
                default: buf.append(c);
            }
        }
        return buf.toString();
    }

    // Overrides the BaseTag method
    public void buildComponent(JspWriter out) throws IOException, AppException {
        // The onclick text is decoded as HTML before it runs as JavaScript, so jsString is applied
        // first and htmlAttr second. For example, O'Neil becomes O\'Neil and then O\&#39;Neil,
        // which the browser turns back into O\'Neil before running the script.
        out.println("<input type='RADIO' onclick='javascript:setVariables(\""
                + htmlAttr(jsString(getFormName()))
                + "\",\""
                + htmlAttr(jsString(getWfEvent()))
                + "\",\""
                + htmlAttr(jsString(getDestinationPage()))
                + "\");' "
                + "value='"
                + htmlAttr(getResultValue())
                + "' "
                + getChecked()
                + " name='"
                + "RESULT_VALUE"
                + "'>&nbsp;&nbsp;"
                + getPrompt()
                + "</td>");
        // The default empty string has length 0, so only a non-trivial value such as "checked"
        // (length 7) emits the load-time call.
        if (getChecked().length() > 1) {
            out.println("<script language='javascript'>");
            out.println("<!--");
            // Script element content is not entity-decoded, so only jsString is applied here.
            out.println("setVariables(\""
                    + jsString(getFormName())
                    + "\",\""
                    + jsString(getWfEvent())
                    + "\",\""
                    + jsString(getDestinationPage())
                    + "\"); ");
            out.println("//-->");
            out.println("</script>");
        }

    }
}
