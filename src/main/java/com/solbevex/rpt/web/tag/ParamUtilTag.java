package com.solbevex.rpt.web.tag;

import java.io.IOException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyContent;
import javax.servlet.jsp.tagext.BodyTagSupport;

/**
 * Tag to format parameter list passed to child tag in callable statement 
 * e.g. wf.workflowId;t.target_id; would become wf.workflowId;t.target_id
 */
public class ParamUtilTag extends BodyTagSupport {
    static String REMOVE_LAST_SEP = "removeLastSep";
    /**
     * The separator is held per tag instance, so setting it on one tag instance does not affect
     * other instances of this tag.
     */
    String seperator = ";";

    protected String action = REMOVE_LAST_SEP;

    private String tempBodyString = "";

    public String getAction() {
        return action;
    }

    public void setAction(String act) {
        this.action = act;
    }

    public String getSeperator() {
        return seperator;
    }

    public void setSeperator(String sep) {
        seperator = sep;
    }

    public int doStartTag() throws JspException {
        return BodyTagSupport.EVAL_BODY_BUFFERED;
    }

    public int doAfterBody() throws JspException {
        BodyContent bc = getBodyContent();
        String bodyString = bc.getString().trim();

        if (REMOVE_LAST_SEP.equals(action)) {
            int lastIndex = bodyString.lastIndexOf(seperator);

            if (lastIndex >= 0) {
                // Only a separator at the very end is dropped; "a;b" keeps its inner separator,
                // while "a;b;" becomes "a;b".
                if (lastIndex == (bodyString.length() - 1)) {
                    bodyString = bodyString.substring(0, lastIndex);
                }
            }
        }

        this.tempBodyString = bodyString;
        return BodyTagSupport.SKIP_BODY;
    }
    public int doEndTag() throws JspException {
        try {
            pageContext.getOut().print(tempBodyString);
            // Cleared after printing so a pooled tag instance does not print the previous body if
            // the next body is never evaluated.
            this.tempBodyString = "";
        } catch (IOException ioe) {
            throw new JspException(ioe);
        }
        return BodyTagSupport.EVAL_PAGE;
    }
}
