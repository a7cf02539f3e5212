/*
 * Renders a field as an HTML select, or as read-only text, in a JSP page. buildComponent first
 * fills the options unless setListValues supplied them. It takes the drop down component's list if
 * it has one, or else the server's validation list for getValidationID. It then writes either a
 * span and hidden field through buildNoneditableComponent, or a select. The select has an optional
 * blank entry, an optional case-insensitive sort, and the option matching the current code marked
 * selected. buildJSValidationObject writes the statement that registers the field's client-side
 * validator in the form's array.
 */
package com.solbevex.core.web.tag;

import com.solbevex.core.component.DropDownComponent;
import com.solbevex.core.logging.LogLevel;
import com.solbevex.core.logging.LogManager;
import com.solbevex.core.logging.Logger;
import com.solbevex.core.server.RemoteBasePlugin;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.web.util.WebUtils;
import com.solbevex.ex.util.EXOptionInfo;

import java.io.IOException;
import java.util.List;
import java.util.Vector;

import javax.servlet.jsp.JspWriter;

/**
 * A drop down list (an HTML select) of options (EXOptionInfo). The options are those set with
 * {@link #setListValues}, or else those of the validation named by its id, or of the drop down
 * component rendered.
 */
public class DropDownListTag extends InputTag {

    /**
     * Used only to log a failed fetch of the validation list in retrieveOptions.
     */
    private static Logger logger = LogManager.getLogger("com.solbevex.core.web.tag");

    /**
     * Name of the javascript constructor written by buildJSValidationObject; static and not final,
     * so one value is shared by every instance.
     */
    protected static String JAVASCRIPT_COMPONENT_NAME = "DropDownList";

    /** The options of the list (EXOptionInfo). */
    protected List options = null;

    /**
     * True only after setListValues got a non-null list; buildComponent then skips
     * retrieveOptions, so a given list wins over the component's and the validation's. Passing
     * null turns fetching back on.
     */
    private boolean optionsGiven = false;

    /**
     * Null means not set on the tag, so getAddBlankOptionFlag defers to the component.
     */
    private Boolean addBlankOption = null;

    private Integer validationID = null;

    private boolean orderCaseInsensitive = false;

    /** Lists the options by their meaning, ignoring case. */
    public void setOrderCaseInsensitive(boolean orderCaseInsensitive) {
        this.orderCaseInsensitive = orderCaseInsensitive;
    }

    public void setListValues(List values) {
        this.options = values;
        this.optionsGiven = values != null;
    }

    public void setValidationID(Integer validationID) {
        this.validationID = validationID;
    }

    public Integer getValidationID() {
        // The tag's own id wins; the component's id is used only when the tag has none, and it may
        // itself be null.
        if (validationID == null && component instanceof DropDownComponent) {
            return ((DropDownComponent) component).getValidationID();
        }
        return validationID;
    }

    public void setAddBlankOptionFlag(boolean addBlank) {
        this.addBlankOption = Boolean.valueOf(addBlank);
    }

    /** A blank option comes first unless turned off on the tag or its component. */
    public boolean getAddBlankOptionFlag() {
        if (addBlankOption == null) {
            // Unset: true when the component is not a DropDownComponent (including a null
            // component, as instanceof is false for null), otherwise the component's blank flag.
            return !(component instanceof DropDownComponent) || ((DropDownComponent) component).getBlankFlag();
        }
        return addBlankOption.booleanValue();
    }

    /**
     * Fills the options: from the drop down component, or from the server's list of the
     * validation. A failure is logged and leaves the list empty.
     */
    protected void retrieveOptions() {
        if (component instanceof DropDownComponent && ((DropDownComponent) component).getListValues() != null) {
            // The component's list object itself is kept, not a copy; the sort in buildComponent
            // copies before reordering, so this list keeps its order.
            options = ((DropDownComponent) component).getListValues();
            return;
        }
        // A fresh Vector on each call, so options from an earlier call never carry over. With no
        // id the list stays empty and the select holds at most the blank option.
        options = new Vector();
        Integer id = getValidationID();
        if (id == null) {
            return;
        }
        try {
            RemoteBasePlugin plugin = getBasePlugin();
            List list = plugin.getValidationListFromID(getUserInfoPacket(), id.intValue());
            if (list != null) {
                options.addAll(list);
            }
        } catch (Exception e) {
            logger.log(LogLevel.ERROR, e);
        }
    }

    public void buildComponent(JspWriter out) throws IOException {
        if (!optionsGiven) {
            retrieveOptions();
        }
        // Options are filled before this branch because the read-only view looks up the code's
        // meaning in them.
        if (!getEditableFlag()) {
            buildNoneditableComponent(out);
            return;
        }
        String code = getCode();
        out.print("<select name=\"");
        out.print(getHtmlName());
        out.print("\"");
        if (getId() != null && getId().length() > 0) {
            out.print(" id=\"");
            out.print(getId());
            out.print("\"");
        }
        if (getCssClass().length() > 0) {
            out.print(" class=\"");
            out.print(getCssClass());
            out.print("\"");
        }
        if (getWidthInPixels() != null && getWidthInPixels().length() > 0) {
            out.print(" style=\"width: ");
            out.print(getWidthInPixels());
            out.print("\"");
        }
        if (getOnChangeAction() != null && getOnChangeAction().length() > 0) {
            out.print(" onChange=\"");
            out.print(getOnChangeAction());
            out.print("\"");
        }
        if (!getIsEnabledFlag()) {
            out.print(" disabled");
        }
        out.println(">");
        // The blank option is never marked selected. When no option is selected, a browser shows
        // the first option of a single select, which is this blank one if present.
        if (getAddBlankOptionFlag()) {
            out.println("<option value=\"\"></option>");
        }
        if (options != null && orderCaseInsensitive) {
            // Sorting a copy leaves the caller's or the component's list untouched; options now
            // points at the sorted copy. A null meaning sorts as "", so first. Example: "beta",
            // "Alpha", null gives null, "Alpha", "beta".
            options = new Vector(options);
            java.util.Collections.sort(options, new java.util.Comparator() {
                public int compare(Object a, Object b) {
                    String ma = ((EXOptionInfo) a).meaning(), mb = ((EXOptionInfo) b).meaning();
                    return String.CASE_INSENSITIVE_ORDER.compare(ma == null ? "" : ma, mb == null ? "" : mb);
                }
            });
        }
        if (options != null) {
            for (int i = 0; i < options.size(); i++) {
                // Every element must be an EXOptionInfo, or the cast throws ClassCastException
                // part way through the output.
                EXOptionInfo option = (EXOptionInfo) options.get(i);
                String optionCode = option.code() == null ? "" : option.code();
                out.print("<option value=\"");
                out.print(WebUtils.escapeForHTML(optionCode));
                out.print("\"");
                // Exact, case-sensitive match on a non-empty code. A null code fails equals before
                // length is reached, and an empty code never selects an option whose code is also
                // empty.
                if (optionCode.equals(code) && code.length() > 0) {
                    out.print(" selected");
                }
                out.print(">");
                out.print(WebUtils.escapeForHTML(option.meaning()));
                out.println("</option>");
            }
        }
        out.println("</select>");
    }

    /**
     * Shows the meaning of the option chosen (or of the value, when none matches) and keeps the
     * value in a hidden field.
     */
    public void buildNoneditableComponent(JspWriter out) throws IOException {
        String code = getCode();
        String meaning = getMeaning();
        if (options != null) {
            for (int i = 0; i < options.size(); i++) {
                EXOptionInfo option = (EXOptionInfo) options.get(i);
                // The first option with an equal code wins; options with a null code are skipped.
                // With no match, the meaning from getMeaning is kept.
                if (option.code() != null && option.code().equals(code)) {
                    meaning = option.meaning();
                    break;
                }
            }
        }
        buildSpan(out, WebUtils.escapeForHTML(meaning));
        HiddenFieldTag.buildHiddenComponent(getHtmlName(), new CodeString(meaning, code), out);
    }

    public String buildJSValidationObject() {
        // The read-only view writes a hidden field, so it gets the hidden validation object
        // instead.
        if (!getEditableFlag()) {
            return buildJSValidationHiddenObject();
        }
        // Example: form "f", name "x", prompt "P", required true, token "T", visible token "V"
        // gives f['x']=new DropDownList('P', document.f.x, true, '', 'T', 'V', 'f');
        StringBuffer js = new StringBuffer(100);
        js.append(getFormName());
        js.append("['");
        js.append(getHtmlName());
        js.append("']=new ");
        js.append(JAVASCRIPT_COMPONENT_NAME);
        js.append("('");
        js.append(WebUtils.escapeForJSStringLiteral(getPrompt()));
        js.append("', document.");
        js.append(getFormName());
        js.append(".");
        js.append(getHtmlName());
        js.append(", ");
        js.append(getRequiredFlag());
        js.append(", '',");
        js.append(" '");
        js.append(getToken());
        js.append("', '");
        js.append(getVisibleToken());
        js.append("', '");
        js.append(getFormName());
        js.append("');\n");
        return js.toString();
    }
}
