/*
 * Renders a yes/no field as two radio inputs sharing the field's name, with values Y and N, or,
 * when not editable, as the matching label in a span plus a hidden field. The labels come from
 * setYesLabel and setNoLabel, or else from the resource bundle. buildJSValidationObject registers
 * the client-side YesNoRadio validator the same way the other input tags do.
 */
package com.solbevex.core.web.tag;

import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.core.web.util.WebUtils;

import java.io.IOException;

import javax.servlet.jsp.JspWriter;

/**
 * A pair of radio buttons for a yes (Y) / no (N) value.
 */
public class YesNoRadioButtonTag extends InputTag {

    protected static String JAVASCRIPT_COMPONENT_NAME = "YesNoRadio";

    /**
     * Null means the label is read from the resource bundle on each get.
     */
    private String yesLabel = null;
    private String noLabel = null;

    public void setYesLabel(String yesLabel) {
        this.yesLabel = yesLabel;
    }

    public String getYesLabel() {
        return yesLabel != null ? yesLabel : ResourceUtil.getValue("KNTA_Resources", "YES.TXT");
    }

    public void setNoLabel(String noLabel) {
        this.noLabel = noLabel;
    }

    public String getNoLabel() {
        return noLabel != null ? noLabel : ResourceUtil.getValue("KNTA_Resources", "NO.TXT");
    }

    public void buildComponent(JspWriter out) throws IOException {
        String code = getCode();
        if (!getEditableFlag()) {
            // Only exactly "Y" or "N" gets a label; any other code, such as "y" or null, shows
            // empty text while the hidden field still carries the code.
            String meaning = "Y".equals(code) ? getYesLabel() : "N".equals(code) ? getNoLabel() : "";
            buildSpan(out, WebUtils.escapeForHTML(meaning));
            HiddenFieldTag.buildHiddenComponent(getHtmlName(), new CodeString(meaning, code), out);
            return;
        }
        // The shared name lets the browser submit at most one of the two values; when the code is
        // neither Y nor N, neither button is checked.
        buildRadio(out, "Y", getYesLabel(), "Y".equals(code));
        out.print("&nbsp;&nbsp;");
        buildRadio(out, "N", getNoLabel(), "N".equals(code));
    }

    private void buildRadio(JspWriter out, String value, String label, boolean checked) throws IOException {
        out.print("<input type=\"radio\" name=\"");
        out.print(getHtmlName());
        out.print("\" value=\"");
        out.print(value);
        out.print("\"");
        if (getCssClass().length() > 0) {
            out.print(" class=\"");
            out.print(getCssClass());
            out.print("\"");
        }
        if (getOnClickAction() != null && getOnClickAction().length() > 0) {
            out.print(" onClick=\"");
            out.print(getOnClickAction());
            out.print("\"");
        }
        if (!getIsEnabledFlag()) {
            out.print(" disabled");
        }
        if (checked) {
            out.print(" checked");
        }
        out.print(">");
        // The label follows the input as escaped text rather than inside a label element.
        out.print(WebUtils.escapeForHTML(label));
    }

    public String buildJSValidationObject() {
        if (!getEditableFlag()) {
            return buildJSValidationHiddenObject();
        }
        // Example: form "f", name "x", prompt "P", required false, token "T", visible token "V"
        // gives f['x']=new YesNoRadio('P', document.f.x, false, 'T', 'V', 'f'); this call has no
        // empty argument between the required flag and the token, unlike DropDownList.
        StringBuffer js = new StringBuffer(100);
        js.append(getFormName()).append("['").append(getHtmlName()).append("']=new ");
        js.append(JAVASCRIPT_COMPONENT_NAME).append("('");
        js.append(WebUtils.escapeForJSStringLiteral(getPrompt()));
        js.append("', document.").append(getFormName()).append(".").append(getHtmlName());
        js.append(", ").append(getRequiredFlag());
        js.append(", '").append(getToken());
        js.append("', '").append(getVisibleToken());
        js.append("', '").append(getFormName()).append("');\n");
        return js.toString();
    }
}
