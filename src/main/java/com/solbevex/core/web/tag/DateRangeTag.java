package com.solbevex.core.web.tag;

import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.MultiUtils;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.core.util.StringUtils;
import com.solbevex.core.web.ctrl.LocaleController;

import java.io.IOException;

import javax.servlet.jsp.JspWriter;

/**
 * Renders one logical date range as two date fields named with _FROM and _TO suffixes; the base
 * name, prompt and tokens are saved in doStartTag because rendering overwrites them.
 */
public class DateRangeTag extends DateFieldTag {
    // State kept between the tag's callbacks.
    protected String datePrompt = null;

    protected String dateHtmlName = null;

    protected String fromPrompt = null;

    protected String toPrompt = null;

    protected String dateToken = null;

    protected String dateVisibleToken = null;

    protected String fromValue = null;

    protected String toValue = null;

    protected Object dateRange = null;

    protected String startDatePrompt = null;

    protected String endDatePrompt = null;

    protected static final int DEFAULT_RANGE_DATE_FIELD_SIZE = 15;

    public int doStartTag() {
        // Remember the tag's base name, prompt and tokens; the FROM and TO
        // fields are derived from them with "_FROM" and "_TO" suffixes.
        dateHtmlName = getHtmlName();
        datePrompt = getPrompt();
        dateToken = getToken();
        dateVisibleToken = getVisibleToken();
        startDatePrompt = getStartDatePrompt();
        endDatePrompt = getEndDatePrompt();
        dateValue = null;
        // identify and strip off punctuation at end of date prompt
        StringBuffer stripped = new StringBuffer("");
        // stripped receives the trailing punctuation so it can be appended after the FROM and TO
        // labels, e.g. "Created:" gives "Created From:" and "To:".
        fromPrompt = StringUtils.stripEndPunctuation(datePrompt, stripped);

        if (startDatePrompt != null && !"".equals(startDatePrompt.trim())) {
            fromPrompt = fromPrompt.trim() + " " + startDatePrompt + stripped.toString();
        }
        else {
            fromPrompt = fromPrompt.trim()
                            + " "
                            + LocaleController.getValue(pageContext, "FROM_LABEL.TXT",
                                                        "KEXP_Resources") + stripped.toString();
        }

        if (endDatePrompt != null && !"".equals(endDatePrompt.trim())) {
            toPrompt = endDatePrompt + stripped.toString();
        }
        else {
            toPrompt = LocaleController.getValue(pageContext, "TO_LABEL.TXT", "KEXP_Resources")
                            + stripped.toString();
        }
        if (component != null) {
            // This first call's result is unused; the value is read again on the next line.
            component.getValue();
            setDateRange(component.getValue());
        }
        // Ranges are date-only: the time style is forced to 4 (none) before the parent tag starts.
        setTimeStyle(4);
        return super.doStartTag();
    }

    public void buildComponent(JspWriter out) throws IOException {
        // Shared fields such as name, prompt and CSS class are switched per half, so each must be
        // set before that half is built.
        setSize(DEFAULT_RANGE_DATE_FIELD_SIZE);
        setCssClass("field-value-m");
        out.print("<table border='0' cellspacing='0' cellpadding='0'>");
        out.print("  <tr>");
        out.print("    <td>");
        setPrompt(fromPrompt);
        setHtmlName(dateHtmlName + "_FROM");
        if (component != null) {
            component.setValue(new CodeString(fromValue, fromValue));
        }
        super.setValue(fromValue);
        super.buildComponent(out);

        out.print("\t</td>");
        out.print("\t<td class='dateLeft'></td>");
        out.print("\t<td class='field-prompt' nowrap>" + toPrompt + "</td>");
        out.print("\t<td class='datePad'></td>");
        out.print("\t<td>");
        setPrompt(toPrompt);
        setHtmlName(dateHtmlName + "_TO");
        if (component != null) {
            component.setValue(new CodeString(toValue, toValue));
        }

        // When FROM holds the blank marker, TO is rendered disabled with the disabled CSS class.
        if (fromValue != null
                        && fromValue.equals(ResourceUtil.getValue("KNTA_Resources",
                                                                  "BLANK_FIELD.TXT"))) {
            isEnabled = false;
            setCssClass("disabled-field-value-m");
        }
        super.setValue(toValue);
        super.buildComponent(out);
        // Restores the shared state so later calls on this tag instance start enabled.
        isEnabled = true;
        setCssClass("field-value-m");
        // With a component, name, prompt and value are cleared so a reused component does not keep
        // the TO half's state.
        if (getComponent() != null) {
            setPrompt("");
            setHtmlName("");
            component.setValue(new CodeString("", ""));
            setValue(null);
        }
        out.print("    </td>");
        out.print("  </tr>");
        out.print("</table>");

    }

    public String buildJSValidationObject() {
        String dateRangeJS = "";
        String dateToken = getToken();
        String dateVisibleToken = getVisibleToken();

        // Validation object for the FROM date field.
        setPrompt(fromPrompt);
        setHtmlName(dateHtmlName + "_FROM");
        // Tokens are suffixed per half; getToken and getVisibleToken are read again here, so after
        // this call they carry the _TO suffix.
        setToken(dateToken + "_FROM");
        setVisibleToken(dateVisibleToken + "_FROM");

        // Pass in the name of the other date field in the date range so that
        // both fields can be validated together.
        dateRangeJS = super.buildJSValidationObject(dateHtmlName + "_TO", getIsBlankable());

        // The TO field is disabled when the FROM value is the blank marker.
        if (fromValue != null
                        && fromValue.equals(ResourceUtil.getValue("KNTA_Resources",
                                                                  "BLANK_FIELD.TXT"))) {
            isEnabled = false;
        }

        // Now produce the Validation object for the TO date field.
        setPrompt(toPrompt);
        setHtmlName(dateHtmlName + "_TO");
        setToken(dateToken + "_TO");
        setVisibleToken(dateVisibleToken + "_TO");
        // Each half names the other as its pair; the TO half is never blankable itself.
        dateRangeJS += super.buildJSValidationObject(dateHtmlName + "_FROM", false);

        isEnabled = true;

        if (getComponent() != null) {
            setPrompt("");
            setHtmlName("");
        }
        return dateRangeJS;
    }

    /**
     * Builds the validation calls for the FROM and the TO fields separately and joins them.
     */
    public String buildJSValidationCall() {
        setHtmlName(dateHtmlName + "_FROM");
        String fromValidationCall = super.buildJSValidationCall();

        setHtmlName(dateHtmlName + "_TO");
        String toValidationCall = super.buildJSValidationCall();

        if (getComponent() != null) {
            setPrompt("");
            setHtmlName("");
        }
        // Both calls are joined with && so the form validates only if both halves pass.
        return fromValidationCall + " &&\n" + toValidationCall;
    }

    /**
     * Sets the date range.
     * 
     * @param value the date range as a CodeString or String
     */
    public void setDateRange(Object value) {
        // We might get either a string or a CodeString
        fromValue = null;
        toValue = null;

        if (value instanceof CodeString) {
            // The first parsed value is FROM and the second is TO; any further values are ignored.
            String[] values = MultiUtils.parseWithNull(((CodeString) value).getCodeAsString());
            if (values.length > 0) {
                fromValue = values[0];
                if (values.length > 1) {
                    toValue = values[1];
                }
            }
        }
        else if (value instanceof String && ((String) value).trim().length() > 0) {
            String[] values = MultiUtils.parseWithNull((String) value);
            if (values.length > 0) {
                fromValue = values[0];
                if (values.length > 1) {
                    toValue = values[1];
                }
            }
        }
        // A FROM value of "-1" means no start date
        if (fromValue != null && fromValue.trim().equals("-1")) {
            fromValue = null;
        }

    }

    /**
     * @param startDatePrompt the startDatePrompt to set
     */
    public void setStartDatePrompt(String startDatePrompt) {
        this.startDatePrompt = startDatePrompt;
    }

    /**
     * @return the startDatePrompt
     */
    public String getStartDatePrompt() {
        return startDatePrompt;
    }

    /**
     * @param endDatePrompt the endDatePrompt to set
     */
    public void setEndDatePrompt(String endDatePrompt) {
        this.endDatePrompt = endDatePrompt;
    }

    /**
     * @return the endDatePrompt
     */
    public String getEndDatePrompt() {
        return endDatePrompt;
    }
}
