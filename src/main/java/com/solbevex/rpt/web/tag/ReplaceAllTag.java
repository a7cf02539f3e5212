/*
 * Evaluates the value expression and replaces every occurrence of from with to. It then stores the
 * text in a page attribute named by var or writes it to the page; a null or empty value becomes
 * "&nbsp;".
 */
package com.solbevex.rpt.web.tag;

import java.io.IOException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.TagSupport;

import org.apache.taglibs.standard.lang.support.ExpressionEvaluatorManager;

public class ReplaceAllTag extends TagSupport {

    String value = null;
    String from = null;
    String to = null;
    String var = null;

    public void setVar(String val) {
        var = val;
    }

    public void setValue(String val) {
        value = val;
    }

    public String getValue() {
        return value;
    }

    public void setFrom(String fromString) {
        from = fromString;
    }

    public String getFrom() {
        return from;
    }

    public void setTo(String toString) {
        to = toString;
    }

    public String getTo() {
        return to;
    }

    public ReplaceAllTag() {
        super();
    }

    public int doStartTag() throws JspException {
        String result = (String) ExpressionEvaluatorManager.evaluate(value, value, String.class, this, this.pageContext);

        if (result != null && !result.equals("")) {
            int pos = -1;
            int fromLength = from.length();
            StringBuffer buf = new StringBuffer();

            // Each pass copies the text before the first match, appends to, and continues after
            // the match, so inserted text is never rescanned. With "a-b-c", from "-" and to "+",
            // the buffer grows to "a+", then "a+b+", and appending the tail "c" gives "a+b+c".
            while ((pos = result.indexOf(from)) != -1) {
                buf.append(result.substring(0, pos));
                buf.append(to);
                result = result.substring(pos + fromLength);
            }

            buf.append(result);
            result = buf.toString();
        } else {
            result = "&nbsp;";
        }

        try {

            // A non-empty var stores the result in page scope instead of writing it.
            if (var != null && !var.equals(""))
                pageContext.setAttribute(var, result);
                else {
                    JspWriter out = this.pageContext.getOut();
                    out.print(result);
                }

        } catch (IOException ioe) {
            throw new JspException(ioe);
        }
        return TagSupport.SKIP_BODY;
    }

}
