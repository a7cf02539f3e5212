/*
 * Looks up a localized resource value through the session's LocaleController and can switch it to
 * another bundle for this one lookup. The value goes to a request attribute named by var or is
 * written to the page, and the controller's original bundle is put back afterwards.
 */
package com.solbevex.rpt.web.tag;

import com.solbevex.core.web.ctrl.LocaleController;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.TagSupport;

import org.apache.taglibs.standard.lang.support.ExpressionEvaluatorManager;

public class ResourceTag extends TagSupport {
    private String name;
    private String bundleName;
    private String var;

    public ResourceTag() {
        super();
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setBundleName(String bundleName) {
        this.bundleName = bundleName;
    }

    public void setVar(String var) {
        this.var = var;
    }

    public int doEndTag() throws JspException {
        try {
            HttpServletRequest request = (HttpServletRequest) this.pageContext.getRequest();
            HttpSession session = request.getSession(false);
            // Requires an existing session that holds a LocaleController under "localeCtrl".
            LocaleController localeCtrl = (LocaleController) session.getAttribute("localeCtrl");
            String origBundle = localeCtrl.getBundleName();

            if (bundleName != null && !bundleName.equals("")) {

                // The evaluated name replaces the bundleName field itself.
                bundleName = (String) ExpressionEvaluatorManager.evaluate("bundleName", bundleName, String.class, this, pageContext);
                localeCtrl.setBundleName(bundleName);
            }

            String resourceValue = localeCtrl.getValue(name, pageContext);

            if (var != null && !var.equals("")) {
                // var targets request scope, so the value is visible for the rest of the request.
                request.setAttribute(var, resourceValue);
            } else {
                JspWriter out = this.pageContext.getOut();
                out.print(resourceValue);
            }
            // Restoring the bundle keeps the switch from carrying over to later lookups through
            // the same session-wide controller.
            localeCtrl.setBundleName(origBundle);
        } catch (IOException ie) {
            throw new JspException(ie);
        }
        return TagSupport.EVAL_PAGE;
    }
}
