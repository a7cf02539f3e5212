package com.solbevex.core.web.tag;

import com.solbevex.core.arch.Home;
import com.solbevex.core.component.DateFieldComponent;
import com.solbevex.core.db.DBConstants;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.DateFormatter;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.core.util.TextConstants;
import com.solbevex.core.web.ctrl.LocaleController;
import com.solbevex.core.web.util.URLBuilder;
import com.solbevex.core.web.util.WebUtils;
import com.solbevex.ex.util.ExpressUtils;
import com.solbevex.sc.bean.Validation;

import java.io.IOException;
import java.sql.Timestamp;
import java.util.Date;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspWriter;

public class DateFieldTag extends InputTag implements DBConstants {
    /** Name of the JavaScript component class used for validation */
    protected static String JAVASCRIPT_COMPONENT_NAME = "DateField";

    /** An empty string */
    protected static final String EMPTY_STRING = "";

    /** Maximum length of date field (e.g. MM/DD/YYYY) or -1 if arbitrary */
    protected int maxLength = -1;

    /** Date style code (1 long, 2 medium, 3 short, 4 none) */
    protected int dateStyle = 4;

    /** Time style code (1 long, 2 medium, 3 short, 4 none) */
    protected int timeStyle = 4;

    /**
     * The ID of the validation bean that will supply the date and time format for this date field.
     */
    protected Integer validationID = null;

    /** Name that is being used by this datefield */
    protected String componentName = null;

    /** The date value in its java.util.Date format */
    protected Date dateValue = null;

    /** Flag that controls whether this date-field will span the full width of its container */
    private boolean fullWidthFlag = false;

    /**
     * Flag that indicates whether this datefield is enabled or not (if enabled, date choosers will
     * pop up for the field (if disabled, no chooser will pop up).
     */
    protected boolean isEnabled = true;

    /**
     * Flag indicating whether the value of this field is the "Blank Field" marker text rather than
     * a date.
     */
    protected boolean isBlank = false;

    /** Path to date field image */
    protected static String DATEFIELD_IMAGE_PATH = "/itg/web/knta/global/images/date_time.gif";

    /** Path to image used if date field is disabled */
    protected static String DATEFIELD_DISABLED_IMAGE_PATH = "/itg/web/knta/global/images/date_time_off.gif";

    /**
     * Suffix for the name given to this date field's image.
     */
    public static final String DATEFIELD_IMAGE_NAME_SUFFIX = "DATEFIELD_IMG";

    /**
     * Builds the front-end component
     * 
     * @param out
     */
    public void buildComponent(JspWriter out) throws IOException {
        // In read-only mode no input, picker or validation hooks are written; with a component but
        // no CSS class, the text and hidden value are printed without a span.
        if (!getEditableFlag()) {
            if (component == null) {
                buildPlainTextComponent(out);
            }
            else {
                String cClass = getCssClass();
                boolean hasClass = (cClass != null) && (cClass.length() > 0);
                if (hasClass) {
                    out.print("<span class='" + cClass + "'>");
                }
                    // The displayed text is formatted from the code using the component's own date
                    // and time codes, not this tag's style fields.
                    out.print(ExpressUtils.formatDate(getCode(), ((DateFieldComponent) component)
                                    .getDateCode(), ((DateFieldComponent) component)
                                    .getTimeCode(), pageContext));
                if (hasClass) {
                    out.print("</span>\n");
                }
                    // The hidden field carries the code value so a read-only date still posts back
                    // with the form.
                    HiddenFieldTag.buildHiddenComponent(getHtmlName(), getCodeStringValue(), out);
            }
            return;
        }

        String width = EMPTY_STRING;
        if (fullWidthFlag) {
            width = " width=100%";
        }

        // Output raw HTML for this component.
        // First, the date entry field.
        out.print("<table cellpadding=\"0\" cellspacing=\"0\"><tr><td" + width + ">");
        out.print("<input dir=ltr");

        // The input is always written dir=ltr so date digits keep their order; in a right-to-left
        // locale only the alignment flips to the right.
        if ("rtl".equals(LocaleController
                        .getCaretDirection((HttpServletRequest) pageContext.getRequest()))) {
            out.print(" style='text-align: right'");
        }
        // getCssClass, the action getters and getHtmlName are called with .length() without a null
        // check, so they must return an empty string rather than null when unset.
        if (getCssClass().length() > 0) {
            out.print(" class=\"");
            out.print(getCssClass());
            out.print("\"");
        }
        if (getOnChangeAction().length() > 0) {
            out.print(" onChange=\"");
            out.print(getOnChangeAction());
            out.print("\"");
        }
        if (getOnClickAction().length() > 0) {
            out.print(" onClick=\"");
            out.print(getOnClickAction());
            out.print("\"");
        }
        if (getOnBlurAction().length() > 0) {
            out.print(" onBlur=\"");
            out.print(getOnBlurAction());
            out.print("\"");
        }
        // -1 means no limit, so no maxlength attribute is written.
        if (getMaxLength() != -1) {
            out.print(" maxlength=\"");
            out.print(getMaxLength());
            out.print("\"");
        }
        // getDateValue may call setValue as a side effect when a component is present, so the
        // value state can change while the tag is being written.
        if (getDateValue().length() > 0) {
            out.print(" value=\"");
            out.print(getDateValue());
            out.print("\"");
        }
        if (getHtmlName().length() > 0) {
            out.print(" name=\"");
            out.print(getHtmlName());
            out.print("\"");
        }
        if (getSize() != -1) {
            out.print(" size=\"");
            out.print(getSize());
            out.print("\"");
        }
        // A disabled input is not submitted by the browser; the hidden HV field below still
        // carries the code value.
        if (!isEnabled) {
            out.print(" disabled=\"true\"");
        }
        out.print(" type=\"text\">");

        out.print("</td><td class='iconPad'>");

        // Now output the picker image. Its link calls the onclick
        // handler of this date field's input.
        out.print("<a href=\"javascript:noop();\" onclick=\"window.");
        out.print(getFormName());
        out.print(".");
        out.print(getHtmlName());
        out.print(".onclick();\">");
        out.print("<img align=\"absmiddle\" border=\"0\" ");
        out.print("name=\"");
        // The image name is the HTML name plus DATEFIELD_IMAGE_NAME_SUFFIX, e.g. START plus the
        // suffix gives STARTDATEFIELD_IMG.
        out.print(getHtmlName() + DATEFIELD_IMAGE_NAME_SUFFIX);
        out.print("\" ");
        out.print("src=\"");
        if (!isEnabled) {
            out.print(URLBuilder.get(pageContext.getRequest()).buildURL(
                            DATEFIELD_DISABLED_IMAGE_PATH));
        }
        else {
            out
                            .print(URLBuilder.get(pageContext.getRequest()).buildURL(
                                            DATEFIELD_IMAGE_PATH));
        }
        out.print("\">");

        out.print("</a>");

        out.print("</td></tr></table>");

        // Also output a hidden field to hold the unformatted date value
        HiddenFieldTag
                        .buildHiddenComponent(getHtmlName() + "HV", getCodeStringValue(),
                                        out);

        // Mark the request as containing a date field; set only once
        // even if there are multiple date fields on the page.
        if (pageContext.getRequest().getAttribute("DATE_FIELD_ADDED") == null) {
            // Request-scoped flags shared by every date field on the page; each is set only when
            // absent, so a later field never resets what an earlier one recorded.
            pageContext.getRequest().setAttribute("DATE_FIELD_ADDED", new Boolean(true));
        }

        // Flag that the JavaScript date format info has not been written yet.
        if (pageContext.getRequest().getAttribute("JSDATE_FORMAT_INFO_WRITTEN") == null) {
            // Starts as false only; some other writer is expected to set it true once the script
            // format data is out, and this check keeps that true value.
            pageContext.getRequest().setAttribute("JSDATE_FORMAT_INFO_WRITTEN",
                            new Boolean(false));
        }
    }

    /**
     * Builds the JavaScript validation object with no paired field.
     * 
     * @return String of the form formName[$HTML_NAME]=new DateField(...)
     */
    public String buildJSValidationObject() {
        // No paired field: an empty pair name means this field is validated on its own.
        return buildJSValidationObject(EMPTY_STRING, getIsBlankable());
    }

    /**
     * Builds the JavaScript validation object, naming the paired field of a date range and
     * whether the field may be blanked.
     * 
     * @param pairName
     * @param isBlankable
     */
    public String buildJSValidationObject(String pairName, boolean isBlankable) {
        // Read-only fields get the hidden-field validation object, since no input or picker was
        // rendered.
        if (!getEditableFlag()) {
            return buildJSValidationHiddenObject();
        }

        // The argument order here must match the parameter order of the script constructor named
        // by JAVASCRIPT_COMPONENT_NAME.
        StringBuffer js = new StringBuffer(150);
        js.append(getFormName());
        js.append("['");
        js.append(getHtmlName());
        js.append("']=new ");
        js.append(JAVASCRIPT_COMPONENT_NAME);
        js.append("('");
        // The prompt is placed inside single quotes, so backslashes and apostrophes are escaped.
        js.append(WebUtils.escapeForJSStringLiteral(getPrompt()));
        js.append("', document.");
        js.append(getFormName());
        js.append(".");
        js.append(getHtmlName());
        js.append(", document.");
        js.append(getFormName());
        js.append(".");
        js.append(getHtmlName());
        js.append("HV");
        js.append(", ");
        js.append(getRequiredFlag());
        // Date validations do not use the text-range
        js.append(", '', '");
        js.append(getToken());
        js.append("', '");
        js.append(getVisibleToken());
        js.append("', ");
        // These come from the component's codes when a component is set, otherwise from this tag's
        // fields.
        js.append(getDateStyle());
        js.append(", ");
        js.append(getTimeStyle());
        js.append(", '");
        js.append(getFormName());
        js.append("', '");
        js.append(pairName);
        js.append("', ");
        js.append(isBlankable);
        js.append(", ");
        js.append(isEnabled);

        js.append(");\n");
        return js.toString();
    }

    /**
     * Sets whether this date field is to span the full width of its container.
     * 
     * @param flag
     */
    public void setFullWidthFlag(boolean flag) {
        this.fullWidthFlag = flag;
    }

    public boolean getFullWidthFlag() {
        return this.fullWidthFlag;
    }

    /**
     * Sets arbitrary maximum length of date value
     * 
     * @param len
     */
    public void setMaxLength(int len) {
        maxLength = len;
    }

    public int getMaxLength() {
        return maxLength;
    }

    /**
     * Sets date style
     * 
     * @param style The date style code
     */
    public void setDateStyle(int style) {
        dateStyle = style;
    }

    /**
     * Sets date style from string. One of following strings are allowed:
     * <ul>
     * <li>SHORT
     * <li>MEDIUM
     * <li>LONG
     * <li>NONE
     * </ul>
     * 
     * @param style The date style string
     */
    public void setDateStyle(String style) {
        dateStyle = getStyle(style);
    }

    /**
     * When a component is set its date code wins over any style given to the tag; an unknown or
     * null code maps to 4.
     */
    public int getDateStyle() {
        if (component != null) {
            return getStyle(((DateFieldComponent) component).getDateCode());
        }
        else {
            return dateStyle;
        }
    }

    /**
     * Sets time style
     * 
     * @param style The time style code
     */
    public void setTimeStyle(int style) {
        timeStyle = style;
    }

    /**
     * Sets time style from string. One of following strings are allowed:
     * <ul>
     * <li>SHORT
     * <li>MEDIUM
     * <li>LONG
     * <li>NONE
     * </ul>
     * 
     * @param style The time style string
     */
    public void setTimeStyle(String style) {
        timeStyle = getStyle(style);
    }

    public int getTimeStyle() {
        if (component != null) {
            return getStyle(((DateFieldComponent) component).getTimeCode());
        }
        else {
            return timeStyle;
        }
    }

    /**
     * Order matters: a String value is parsed through setValue first, then any Date is wrapped as
     * a CodeString whose meaning is the formatted text and whose code is the Date itself. With no
     * value and no date the result is EMPTY_CODESTRING.
     */
    public CodeString getCodeStringValue() {
        Object val = getValue();
        if (val == null) {
            if (dateValue == null) {
                return TextConstants.EMPTY_CODESTRING;
            }
            else {
                val = dateValue;
            }
        }
        if (val instanceof String) {
            setValue(val);
            val = dateValue;
        }
        if (val instanceof Date) {
            super.setValue(new CodeString(DateFormatter.formatDateTime(pageContext, (Date) val,
                            getDateStyle(), getTimeStyle()), val));
        }
        return super.getCodeStringValue();
    }

    public String getMeaning() {
        // This calls getCodeStringValue twice, and each call may re-format and re-set the value.
        if (getCodeStringValue() != null) {
            return getCodeStringValue().getMeaning();
        }
        return null;
    }

    /**
     * With a component, a value whose meaning has more than one non-blank character is loaded into
     * this tag; otherwise an empty string is returned and the tag's own state is not consulted.
     */
    public String getDateValue() {
        if (component != null) {
            Object cValue = component.getValue();
            if (cValue == null) {
                return EMPTY_STRING;
            }
            if (cValue instanceof CodeString
                            && ((CodeString) cValue).getMeaning().trim().length() > 1) {
                setValue(((CodeString) cValue).getCode().toString());
            }
            else {
                return EMPTY_STRING;
            }
        }

        if (isBlank) {
            // The blank marker is returned as localized text instead of a date.
            return ResourceUtil.getValue("KNTA_Resources", "BLANK_FIELD.TXT");
        }
        else if (dateValue != null) {
            return DateFormatter.formatDateTime(pageContext, dateValue, getDateStyle(),
                            getTimeStyle());
        }
        else {
            return EMPTY_STRING;
        }
    }

    /**
     * isBlank is cleared first so that only a String equal to the blank marker leaves it set.
     */
    public void setValue(Object value) {
        // Switch on value type
        isBlank = false;
        if (value instanceof java.util.Date) {
            dateValue = (Date) value;
            super.setValue(value);
        }
        else if (value instanceof String) {
            if (value.toString().trim().length() > 0) {
                if (value.equals(ResourceUtil.getValue("KNTA_Resources", "BLANK_FIELD.TXT"))) {
                    isBlank = true;
                }
                else {
                    // Timestamp.valueOf accepts only the yyyy-mm-dd hh:mm:ss[.f...] form and
                    // throws IllegalArgumentException for anything else.
                    dateValue = Timestamp.valueOf(value.toString());
                }
            }
            else {
                dateValue = null;
            }
            // For the blank marker dateValue is left as before and that value is stored in the
            // parent, not the marker text.
            super.setValue(dateValue);
        }
        else if (value instanceof CodeString) {
            // A CodeString is reduced to its code string and handled by the String branch.
            setValue(((CodeString) value).getCodeAsString());
        }
        else {
            dateValue = null;
            super.setValue(value);
        }
    }

    /**
     * Sets the validation ID for this tag.
     * 
     * @param vID The validation ID
     */
    public void setValidationID(Integer vID) {
        // The ID is kept even when loading fails; only the styles fall back.
        validationID = vID;
        try {
            // Load up the Validation bean whose ID was passed into this tag
            Validation v = (Validation) Home.load(Validation.class,
                                                  validationID,
                                                  getBasePlugin().getServerConnection());

            // And from that, set up the format styles
            dateStyle = getStyle(v.getDateFormat().getCodeAsString());
            timeStyle = getStyle(v.getTimeFormat().getCodeAsString());
        }
        catch (Exception e) {
            // Default to long styles if unable to load the validation
            dateStyle = 1;
            // Any failure, including a missing bean or format, leaves both styles at 1 (long).
            timeStyle = 1;
        }
    }

    /**
     * Returns the validation ID for this tag.
     * 
     * @return The validation ID.
     */
    public Integer getValidationID() {
        return (validationID);
    }

    ///////////////////////////////////////////////////////////////////////////
    /// PRIVATE METHODS
    ///////////////////////////////////////////////////////////////////////////

    // Maps a style name to its code: LONG 1, MEDIUM 2, SHORT 3, NONE 4 (default)
    private int getStyle(String style) {
        // Matching ignores case; null, empty or unrecognised names all give 4.
        int formatStyle = 4;
        if (style != null && !style.equals("")) {
            if (style.equalsIgnoreCase("LONG")) {
                formatStyle = 1;
            }
            if (style.equalsIgnoreCase("MEDIUM")) {
                formatStyle = 2;
            }
            if (style.equalsIgnoreCase("SHORT")) {
                formatStyle = 3;
            }
            if (style.equalsIgnoreCase("NONE")) {
                formatStyle = 4;
            }
        }
        return formatStyle;
    }
}
