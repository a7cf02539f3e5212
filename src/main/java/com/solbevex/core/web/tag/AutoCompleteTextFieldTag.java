package com.solbevex.core.web.tag;

import com.solbevex.core.arch.Home;
import com.solbevex.core.component.AutoCompComponent;
import com.solbevex.core.logging.LogLevel;
import com.solbevex.core.logging.LogManager;
import com.solbevex.core.logging.Logger;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.core.util.StringUtils;
import com.solbevex.core.web.util.WebUtils;
import com.solbevex.ex.util.ExpressUtils;
import com.solbevex.sc.bean.Validation;

import java.io.IOException;

import javax.servlet.jsp.JspWriter;

public class AutoCompleteTextFieldTag extends SimpleTextFieldTag implements Validatable {

	/**
     * Logger for autocomplete logging
     */
    protected static Logger logger = LogManager.getLogger("com.solbevex.core.fields.autocomplete");
    
    /**
     * The name by which the autocomplete javascript object is named.
     */
    protected static String JAVASCRIPT_COMPONENT_NAME = "AutoComplete";

    /**
     * Suffix added to the html name when creating the autocomp image; used by JS
     */
    protected static String AUTOCOMP_IMAGE_NAME = "AUTOCOMP_IMG";

    /**
     * Suffix added to the html name when creating the resource finder image; used by JS
     */
    protected static String RESOURCE_FINDER_IMAGE_NAME = "RESOURCE_FINDER_IMG";

    /**
     * Path to autocomp image for tag to build
     */
    private static String AUTOCOMP_IMAGE_PATH = "/itg/web/knta/global/images/Autocomp.gif";

    /**
     * Path to disabled autocomp image for tag to build
     */
    private static String AUTOCOMP_DISABLED_IMAGE_PATH =
        "/itg/web/knta/global/images/Autocomp_off.gif";

    /**
     * Path to user autocomp image for tag to build
     */
    private static String USER_AUTOCOMP_IMAGE_PATH = "/itg/web/knta/global/images/UserAutocomp.gif";

    /**
     * Path to disabled user autocomp image for tag to build
     */
    private static String USER_AUTOCOMP_DISABLED_IMAGE_PATH =
        "/itg/web/knta/global/images/UserAutocomp_off.gif";

    /**
     * Path to resource finder for tag to build
     */
    private static String RESOURCE_FINDER_IMAGE_PATH =
        "/itg/web/knta/global/images/ResourceFinder.gif";

    /**
     * Path to disabled resource finder image for tag to build
     */
    private static String RESOURCE_FINDER_DISABLED_IMAGE_PATH =
        "/itg/web/knta/global/images/ResourceFinder_off.gif";

    /**
     * Suffix added to the unique id when determining layer name; used by JS
     */
    protected static String HOVER_LOCATOR_SUFFIX = "HVR_LOCATOR";

    protected static String AC_TEXTFIELD_ID_SUFFIX = "AC_TF";

    /**
     * This is the autocomplete validation name.
     * It is used to find the validation from the database
     * The database call will convert this to a validation ID.  
     */
    private String validationName = null;

    /**
      * This is the autocomplete validation id.
      */
    private Integer validationID = null;

    /**
     * This is the autocomplete component name.
     * It is used to find the validation from the database.
     */
    private String componentName = null;

    /**
     * Gets filled with javascript in an HTML event handler like
     * onChange whenever the value of the field changes.
     */
    private String onValueChange = "";

    /**
     * Gets filled with javascript in an HTML event handler like
     * onClick whenever the user clicks the COG image.
     */
    private String onClickAction = "";

    /**
     * Multi flag stored as 1 (true) or 0 (false).
     */
    private int isMultiFlag = 0;

    /**
     * These tokens are inserted into all token brackets within
     * the validation SQL.
     */
    private String dynamicFilterTokens = null;

    /**
     * The dynamic filter tokens will appear before this suffix
     * within the token brackets in the SQL.
     */
    private String dynamicFilterSuffix = null;

    /**
     * The dynamic filter tokens will appear after this prefix
     * within the token brackets in the SQL.
     */
    private String dynamicFilterPrefix = null;

    /**
     * If true, the field will be built out to fill the width of
     * its table cell.
     */
    private boolean fullWidthFlag = false;

    /**
     * If not null, this message will appear at the top of the
     * autocomplete window.
     */
    private String headerMessage = null;

    /**
     * If the autocomplete's component has the driving flag
     * set to true then this must be true.  It signifies that we
     * must watch for changes in this field and update others.
     */
    private boolean isDrivingFlag = false;

    /**
     * A comma delimited list of the fields that are going to be
     * updated when this autocomplete changes value.
     */
    private String drivenFields = null;

    /**
     * The javascript function used to update the driven fields
     * after a call to the server.
     */
    private String drivenFieldsCallback = null;

    /**
     * Whether or not to display the text link after the grid
     * cell contents. i.e. <nobr>Jupiter change</nobr>
     */
    private boolean showTextLinkFlag = false;

    /**
     * What the text link name should be if displayed.
     */
    private String textLinkName = null;

    /**
     * Whether or not this autocomplete is hidden, i.e. <input type="hidden">
     */
    private boolean isHiddenFlag = false;

    /* (non-Javadoc)
     * @see com.solbevex.core.web.tag.FieldTag#getProperty(java.lang.String)
     */
    protected String getProperty(String suffix) {
        String name = getHtmlName();
        return getSuffixedAutoCompFieldName(name, suffix);
    }

    /* (non-Javadoc)
     * @see com.solbevex.core.web.tag.FieldTag#getSuffixedFieldName(java.lang.String, java.lang.String)
     */
    public static String getSuffixedAutoCompFieldName(String fieldName, String suffix) {
        // Names of the form "x(y)" keep their closing parenthesis last: "e(F1)" with suffix "HV"
        // gives "e(F1HV)", while "F1" gives "F1HV". Only the first ')' is used, and anything after
        // it is dropped.
        int i = fieldName.indexOf(')');
        if (i < 0) {
            return fieldName + suffix;
        } else {
            return fieldName.substring(0, i) + suffix + ")";
        }
    }

    /**
     * Returns the html id with the given suffix appended.
     * @param suffix Suffix to append to result.
     * @return The html id.
     */
    protected String getId(String suffix) {
        return getId() + suffix;
    }

    /**
     * Builds the autocomplete image tag, choosing the user or disabled
     * variant of the image as appropriate.
     * @param out Writer to place output into.
     * @throws IOException
     */
    protected void buildAutoCompImage(JspWriter out) throws IOException {
        out.print("<img align=\"absmiddle\" border=\"0\" width=\"20\" ");
        // name=e*AUTOCOMP_IMG
        out.print("name=\"");
        out.print(getHtmlName());
        out.print(AutoCompleteTextFieldTag.AUTOCOMP_IMAGE_NAME);
        out.print("\" ");
        //id=e*AUTOCOMP_IMG
        out.print("id=\"");
        out.print(getHtmlName());
        out.print(AutoCompleteTextFieldTag.AUTOCOMP_IMAGE_NAME);
        out.print("\" ");
        // height=20 src="/itg/web/knta/global/images/Autocomp.gif">
        out.print("height=\"20\" src=\"");
        // Four image variants are chosen from two flags: enabled or disabled, and user or standard
        // autocomplete.
        if (getIsEnabledFlag()) {
            if (isUserAutoComplete()) {
                out.print(USER_AUTOCOMP_IMAGE_PATH);
            } else {
                out.print(AUTOCOMP_IMAGE_PATH);
            }
        } else {
            if (isUserAutoComplete()) {
                out.print(USER_AUTOCOMP_DISABLED_IMAGE_PATH);
            } else {
                out.print(AUTOCOMP_DISABLED_IMAGE_PATH);
            }
        }
        out.print("\">");
    }

    protected void buildResourceFinderImage(JspWriter out) throws IOException {
        out.print("<img align=\"absmiddle\" border=\"0\" width=\"20\" ");
        // name=e*RESOURCE_FINDER_IMG
        out.print("name=\"");
        // The resource finder image name goes through getProperty, unlike the autocomp image, so
        // for names ending in ')' the suffix is placed inside the parenthesis.
        out.print(getProperty(RESOURCE_FINDER_IMAGE_NAME));
        out.print("\" ");
        // height=20 src="/itg/web/knta/global/images/ResourceFinder.gif" title="Search for available resources">
        out.print("height=\"20\" src=\"");
        if (getIsEnabledFlag()) {
            out.print(RESOURCE_FINDER_IMAGE_PATH);
        } else {
            out.print(RESOURCE_FINDER_DISABLED_IMAGE_PATH);
        }
        out.print("\" title=\"");
        out.print(ResourceUtil.getValue("KNTA_Resources", "SEARCH_FOR_AVAILABLE_RESOURCES.TXT"));
        out.print("\">");
    }

    /**
     * Returns the encoded value, or an empty string if there is none.
     * @return The encoded value.
     */
    protected String getEncodedValue() {
        String val = super.getEncodedValue();
        // Null is mapped to an empty string so the value attribute never prints the text "null".
        return (val == null) ? "" : val;
    }

    /**
     * Take the output from the nested tag object and modify it for those classes
     * that are extensions of this abstract class.
     * @param out Output to modify.
     * @throws IOException
     */
    public void buildComponent(JspWriter out) throws IOException {
        // The rendering modes are checked in a fixed order: a non-editable field is plain text,
        // and the text link form wins over the hidden form. If both showTextLink and isHidden are
        // set, the text link is used.
        if (!getEditableFlag()) {
            buildPlainTextComponent(out);
            return;
        }

        if (getShowTextLinkFlag()) {
            buildTextLinkAutoComplete(out);
            return;
        }

        if (getIsHiddenFlag()) {
            buildHiddenAutoComplete(out);
            return;
        }
        // The text field's onchange is routed to the page's onchange handler; it is set before
        // super.buildComponent so the inherited field is rendered with it.
        setOnChangeAction("onchange();return true;");

        String width = "";
        if (fullWidthFlag) {
            width = " width=100%";
        }

        out.print("<table cellpadding=\"0\" cellspacing=\"0\"><tr><td");
        out.print(width);
        // The token is the preferred unique id for the hover text and locator div; when it is
        // empty the tag id is used instead. The same value must reach both the mouseover call and
        // the locator div id below, or the hover text cannot find its anchor.
        String uniqueId = getToken();
        if (uniqueId.equals("")) {
            uniqueId = this.getId();
        }
        out.print(
            " onmouseover=\"javascript:showAutoCompleteHoverText('"
                + uniqueId
                + "');return true;\" "
                + "onmouseout=\"javascript:hideHoverText();\">");
        // The text field id is changed only after uniqueId has been computed from the old id, so
        // the locator div keeps the unsuffixed id. From this point getId() already carries
        // AC_TEXTFIELD_ID_SUFFIX, so the HV input id below ends in that suffix followed by "HV".
        this.setId(uniqueId + AC_TEXTFIELD_ID_SUFFIX);
        super.buildComponent(out);

        out.print("</td><td class='iconPad'>");

        out.print(
            "<div style=\"position:absolute\" id=\""
                + uniqueId
                + HOVER_LOCATOR_SUFFIX
                + "\"></div>");

        out.print("<a href=\"javascript:noop();\" onclick=\"");
        out.print(onClickAction);
        out.print("window.");
        out.print(getFormName());
        out.print("['");
        out.print(getHtmlName());
        out.print("'].onclickCheck();\">");
        this.buildAutoCompImage(out);
        out.print("</a>");
        out.print("</td>");

        if (isResourceFinderAutoComplete()) {
            out.print("<td style=\"padding-left:2px\">");
            out.print("<a href=\"javascript:noop();\" onclick=\"");
            out.print(onClickAction);
            out.print("window.");
            out.print(getFormName());
            out.print("['");
            out.print(getHtmlName());
            out.print("'].rscFind();\">");
            this.buildResourceFinderImage(out);
            out.print("</a>");
            out.print("</td>");
        }

        out.print("</tr></table>\n");

        //Create the HV hidden input to hold the value meaning.
        //It is actually set as a side-effect of the javascript
        //validate function, e*.formatCanon
        out.print("<input type=\"hidden\" name=\"");
        out.print(getProperty("HV"));
        out.print("\" value=\"");
        out.print(getEncodedValue());
        if (getId() != null) {
            out.print("\" id=\"");
            out.print(getId("HV"));
        }
        out.print("\">");
    }

    /**
     * Builds a hidden not-visible autocomplete, i.e. <input type="hidden">
     * @param out The JSPWriter.
     * @throws IOException
     */
    private void buildHiddenAutoComplete(JspWriter out) throws IOException {

        setOnChangeAction("onchange();return true;");

        out.print("<span style='visibility: hidden;'>");
        super.buildComponent(out);

        // The HV hidden input
        out.print("<input type=\"hidden\" name=\"");
        out.print(getProperty("HV"));
        out.print("\" value=\"");
        out.print(getEncodedValue());
        if (getId() != null) {
            out.print("\" id=\"");
            out.print(getId("HV"));
        }
        out.print("\">");

        out.print("</span>");
    }

    /**
     * Builds an autocomplete with a backing "change" link, i.e. <nobr>Jupiter change</nobr>
     *
     * @param out The JspWriter.
     * @throws IOException
     */
    private void buildTextLinkAutoComplete(JspWriter out) throws IOException {

        setOnChangeAction("onchange();return true;");

        // The field is moved off screen rather than only hidden, so it takes no layout space while
        // the text link below stays visible and still drives it.
        out.print(
            "<span style='visibility:hidden; position:absolute; top:-1000; left:-1000; z-index:-1'>");
        super.buildComponent(out);

        // The HV hidden input
        out.print("<input type=\"hidden\" name=\"");
        out.print(getProperty("HV"));
        out.print("\" value=\"");
        out.print(getEncodedValue());
        if (getId() != null) {
            out.print("\" id=\"");
            out.print(getId());
            out.print("HV");
        }
        out.print("\">");

        out.print("</span>");

        buildTextLink(out);
    }

    /**
     * Builds a text link to backup the autocomplete, i.e. Jupiter <a href=...>change</a>
     *
     * @param out The JspWriter
     * @throws IOException
     */
    private void buildTextLink(JspWriter out) throws IOException {
        // A 1x1 image is written under the usual AUTOCOMP_IMG name, so the script that looks up
        // that image by name still finds it in text link mode.
        out.print(
            "<span style='visibility:hidden; position:absolute; top:-1000; left:-1000; z-index:-1'>");
        out.print("<img align=\"absmiddle\" border=\"0\" width=\"1\" ");
        // name=e*AUTOCOMP_IMG
        out.print("name=\"");
        out.print(getHtmlName());
        out.print(AutoCompleteTextFieldTag.AUTOCOMP_IMAGE_NAME);
        out.print("\" ");
        // height=1 src="s.gif">
        out.print("height=\"1\" src=\"s.gif");
        out.print("\">");
        out.print("</span>");

        // Bracket access on the form, as in the other modes, so any html name works.
        out.print("<a href=\"javascript:noop();\" onclick=\"window.");
        out.print(getFormName());
        out.print("['");
        out.print(getHtmlName());
        out.print("'].onclickCheck();\">");
        out.print(getTextLinkName());
        out.print("</a>");
    }

    /**
     * Tries to find the validation according to either the component, validation 
     * name or validation id specified.  The validation id is then updated
     * from the loaded validation.
     * @return The validation if it is found based on the properties specified.
     */
    private Validation loadValidation() {

        Validation val = null;

        try {

            // The lookup keys are tried in priority order: component name, then validation name,
            // then validation id. An empty string counts as absent. On success the stored id is
            // replaced with the loaded validation's id.
            if (getComponentName() != null && !"".equals(getComponentName())) {
                val =
                    getBasePlugin().getValidationFromComponentName(
                        getUserInfoPacket(),
                        getComponentName());
                setValidationID(val.getValidationId());
            } else if (getValidationName() != null && !"".equals(getValidationName())) {
                val =
                    getBasePlugin().getValidationFromName(getUserInfoPacket(), getValidationName());
                setValidationID(val.getValidationId());
            } else if (getValidationID() != null && !"".equals(getValidationID())) {
                // The Validation class is resolved once and cached in a static field; concurrent
                // first calls can only resolve the same class again.
                val =
                    (Validation) Home.load(
                        validationClass == null
                            ? (validationClass =
                                classForName("com.solbevex.sc.bean.Validation"))
                            : validationClass,
                        getValidationID(),
                        getBasePlugin().getServerConnection());
                setValidationID(val.getValidationId());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return val;
    }

    /**
     * Builds the JavaScript validation object for this component.
     * 
     * @return The JavaScript string that creates the validation object.
     */
    public String buildJSValidationObject() {

        if (!getEditableFlag()) {
            return buildJSValidationHiddenObject();
        }
        //try to get the validation; it may not exist
        String sql = null;
        boolean isUserAutoComplete = false;
        boolean isCommandAutoComplete = false;
        // The validation is optional. Without one, the SQL stays null and both the user and
        // command flags stay false.
        Validation val = loadValidation();
        if (val != null) {
            sql = val.getValidationSql();
            isUserAutoComplete = val.isUserAutocomplete();
            isCommandAutoComplete = val.isCommandAutoComplete();
        }

        // The arguments below are positional and must match the order of the JavaScript
        // AutoComplete constructor. Reordering, adding or removing any of them breaks the client
        // object.
        StringBuffer js = new StringBuffer(500);

        js.append("window.");
        js.append(getFormName());
        js.append("['");
        js.append(getHtmlName());
        js.append("']=new ");
        js.append(JAVASCRIPT_COMPONENT_NAME);
        js.append("('");
        js.append(WebUtils.escapeForJSStringLiteral(getPrompt()));
        js.append("', document.");
        js.append(getFormName()); //curVal
        js.append(".elements['");
        js.append(getHtmlName());
        js.append("'], document.");
        js.append(getFormName()); //oldVal
        js.append(".elements['");
        //The HV hidden input for showing values as appropriate
        //  from within the javascript code...
        js.append(getProperty("HV"));
        js.append("'], document.");
        js.append(getFormName()); //getForm()
        js.append(", ");
        js.append(getRequiredFlag());
        // The two '0.0..' literals fill fixed constructor positions.
        js.append(", '0.0..',");
        js.append(" '0.0..',");
        js.append(" '");
        js.append(getToken());
        js.append("', '");
        js.append(getVisibleToken());
        js.append("', '");
        // A missing validation id is written as the string 'null', and asking for it here logs an
        // error.
        js.append(getValidationID());
        js.append("', \"");
        //The values in the SQL need to be returned as javascript
        //that is properly quoted.
        String sqlTokens = ExpressUtils.replaceSQLString(ExpressUtils.extractSQLTokens(sql));
        // The filter tokens are rewritten only after the SQL tokens have been quoted, so the
        // prefix and suffix are inserted without that quoting.
        if (this.getDynamicFilterTokens() != null) {
            js.append(this.modifyFilterTokens(sqlTokens));
        } else {
            js.append(sqlTokens);
        }

        js.append("\", '");
        js.append(getFormName());
        js.append("', ");
        js.append(isCommandAutoComplete);
        js.append(",");
        js.append(getIsFieldFilterValidation());
        js.append(",");
        js.append(getIsMultiFlag());
        js.append(", '");
        //value passed through as javascript; could be null
        js.append(WebUtils.escapeForJSStringLiteral(onValueChange));
        js.append("', ");
        js.append(getIsEnabledFlag());
        js.append(", '");
        
        //The optional header message; a pair of empty single quotes
        //signifies no header message.
        js.append(getHeaderMessage());
        js.append("', ");
        js.append(getIsDrivingFlag());
        js.append(", '");
        js.append(getDrivenFields());
        js.append("', ");
        // The callback is written without quotes, so it must be a function name or expression; a
        // null value is written as the literal null.
        js.append(getDrivenFieldsCallback());
        js.append(", ");
        js.append(isUserAutoComplete);
        js.append(", ");
        js.append(getIsBlankable());
        js.append(");\n");
        js.append("window.");
        js.append(getFormName());
        js.append("['");
        js.append(getHtmlName());
        js.append("'].setEnabled(");
        js.append(getIsEnabledFlag());
        js.append(");\n");
        return js.toString();

    }

    /**
     * Rewrites each occurrence of "[tokens]" in the encoded SQL token list to "[prefix tokens
     * suffix]"; a null prefix or suffix is just left out. Example: tokens "P_ID", prefix "A.",
     * suffix null turns "[P_ID]" into "[A.P_ID]". The match is on the exact bracketed text, so a
     * token list spelled differently in the SQL is left unchanged.
     */
    protected String modifyFilterTokens(String encodedTokenList) {
        StringBuffer token =
            new StringBuffer(this.getDynamicFilterTokens().length() + 2 /*for brackets*/
        );
        token.append("[");
        token.append(this.getDynamicFilterTokens());
        token.append("]");

        StringBuffer newToken = new StringBuffer(token.length() + 10);
        newToken.append("[");
        if (this.getDynamicFilterPrefix() != null) {
            newToken.append(this.getDynamicFilterPrefix());
        }
        newToken.append(this.getDynamicFilterTokens());
        if (this.getDynamicFilterSuffix() != null) {
            newToken.append(this.getDynamicFilterSuffix());
        }

        newToken.append("]");

        return StringUtils.replaceString(encodedTokenList, token.toString(), newToken.toString());
    }

    /**
     * Builds the JavaScript validation call for this field.
     * 
     * @return The JavaScript string that calls the validation; otherwise
     * null if this field is not editable.
     */
    public String buildJSValidationCall() {
        // Fields that are not editable get no validation call, so callers must accept null.
        if (!getEditableFlag()) {
            return null;
        }
        return super.buildJSValidationCall();

    }

    /**
     * Builds the JavaScript reset call for this field.
     * 
     * @return The JavaScript string that resets the field; otherwise
     * null if this field is not editable.
     */
    public String buildJSResetCall() {

        if (!getEditableFlag()) {
            return null;
        }

        StringBuffer js = new StringBuffer(150);
        js.append("window.");
        js.append(getFormName());
        js.append("['");
        js.append(getHtmlName());
        js.append("'].setValue(window.");
        js.append(getFormName());
        js.append("['");
        js.append(getHtmlName());
        // Resetting sets the field to the client object's blankCodeString.
        js.append("'].blankCodeString);");
        return js.toString();
    }

    /* (non-Javadoc)
     * @see com.solbevex.core.web.tag.Validatable#setValidationName(java.lang.String)
     */
    public void setValidationName(String vname) {
        validationName = vname;
    }

    /* (non-Javadoc)
     * @see com.solbevex.core.web.tag.Validatable#getValidationName()
     */
    public String getValidationName() {
        return validationName;
    }

    /* (non-Javadoc)
     * @see com.solbevex.core.web.tag.Validatable#setValidationID(java.lang.Integer)
     */
    public void setValidationID(Integer vid) {
        validationID = vid;
    }

    /* (non-Javadoc)
     * @see com.solbevex.core.web.tag.Validatable#getValidationID()
     */
    public Integer getValidationID() {

        //grab the validation id from the component if it exists
        if (validationID == null
            && this.getComponent() != null
            && ((AutoCompComponent) this.getComponent()).getValidationId() != null) {
            return ((AutoCompComponent) this.getComponent()).getValidationId();
        }

        //no validation id could be found; log it
        if (validationID == null) {
            logger.log(
                LogLevel.ERROR,
                "Unable to retrieve the validation id for an autocomplete, "
                    + "component name: "
                    + componentName
                    + "; validation name: "
                    + validationName);
            return null;
        }

        return validationID;
    }

    /* (non-Javadoc)
     * @see com.solbevex.core.web.tag.Validatable#setComponentName(java.lang.String)
     */
    public void setComponentName(String name) {
        componentName = name;
    }

    /* (non-Javadoc)
     * @see com.solbevex.core.web.tag.Validatable#getComponentName()
     */
    public String getComponentName() {
        return componentName;
    }

    /* (non-Javadoc)
     * @see com.solbevex.core.web.tag.Validatable#setOnValueChange(java.lang.String)
     */
    public void setOnValueChange(String onValueChange) {
        this.onValueChange = onValueChange;
    }

    /**
     * Get the JavaScript that is executed whenever the autocomplete's value changes.
     * @return The JavaScript that is executed whenever the autocomplete's value changes.
     */
    public String getOnValueChange() {
        return onValueChange;
    }

    /* (non-Javadoc)
     * @see com.solbevex.core.web.tag.Validatable#getOnClickAction()
     */
    public String getOnClickAction() {
        return this.onClickAction;
    }

    /* (non-Javadoc)
     * @see com.solbevex.core.web.tag.Validatable#setOnClickAction(java.lang.String)
     */
    public void setOnClickAction(String onClickAction) {
        this.onClickAction = onClickAction;
    }

    /* (non-Javadoc)
    * @see com.solbevex.core.web.tag.Validatable#setIsMultiFlag(boolean)
    */
    public void setIsMultiFlag(boolean isMultiFlag) {
        // The flag is stored as 1 or 0; getIsMultiFlag compares against 1.
        if (isMultiFlag) {
            this.isMultiFlag = 1;
        } else {
            this.isMultiFlag = 0;
        }
    }

    /* (non-Javadoc)
     * @see com.solbevex.core.web.tag.Validatable#getIsMultiFlag()
     */
    public boolean getIsMultiFlag() {

        // type 4 is the autocomplete component type
        if (getComponent() != null && getComponent().getType() == 4) {
            return ((AutoCompComponent) component).getMultiEnabledFlag();
        } else {
            return isMultiFlag == 1;
        }
    }

    /* (non-Javadoc)
     * @see com.solbevex.core.web.tag.Validatable#getIsFieldFilterValidation()
     */
    public boolean getIsFieldFilterValidation() {
        try {
            // Any failure in the lookup is logged and treated as "not a field filter validation",
            // so rendering continues.
            return getBasePlugin().isFieldFilterValidation(this.getValidationID());
        } catch (Exception e) {
            logger.log(LogLevel.ERROR, e);
            return false;
        }
    }

    /* (non-Javadoc)
     * @see com.solbevex.core.web.tag.Validatable#setDynamicFilterPrefix()
     */
    public void setDynamicFilterPrefix(String tokenPrefix) {
        dynamicFilterPrefix = tokenPrefix;
    }

    /* (non-Javadoc)
     * @see com.solbevex.core.web.tag.Validatable#getDynamicFilterPrefix()
     */
    public String getDynamicFilterPrefix() {
        return dynamicFilterPrefix;
    }

    /* (non-Javadoc)
     * @see com.solbevex.core.web.tag.Validatable#getDynamicFilterSuffix()
     */
    public String getDynamicFilterSuffix() {
        return dynamicFilterSuffix;
    }

    /* (non-Javadoc)
     * @see com.solbevex.core.web.tag.Validatable#setDynamicFilterSuffix()
     */
    public void setDynamicFilterSuffix(String tokenSuffix) {
        dynamicFilterSuffix = tokenSuffix;
    }

    /* (non-Javadoc)
     * @see com.solbevex.core.web.tag.Validatable#setDynamicFilterTokens()
     */
    public void setDynamicFilterTokens(String filterTokens) {
        dynamicFilterTokens = filterTokens;
    }

    /* (non-Javadoc)
     * @see com.solbevex.core.web.tag.Validatable#getDynamicFilterTokens()
     */
    public String getDynamicFilterTokens() {
        return dynamicFilterTokens;
    }

    /* (non-Javadoc)
     * @see com.solbevex.core.web.tag.Validatable#setFullWidthFlag(boolean)
     */
    public void setFullWidthFlag(boolean flag) {
        fullWidthFlag = flag;
    }

    /* (non-Javadoc)
     * @see com.solbevex.core.web.tag.Validatable#getFullWidthFlag()
     */
    public boolean getFullWidthFlag() {
        return fullWidthFlag;
    }

    /* (non-Javadoc)
     * @see com.solbevex.core.web.tag.Validatable#getHeaderMessage()
     */
    public String getHeaderMessage() {
        // An empty string, not null, is returned so the JavaScript gets '' to mean "no header
        // message".
        if (headerMessage == null) {
            return "";
        } else {
            return headerMessage;
        }
    }

    /* (non-Javadoc)
     * @see com.solbevex.core.web.tag.Validatable#setHeaderMessage(java.lang.String)
     */
    public void setHeaderMessage(String headerMessage) {
        this.headerMessage = headerMessage;
    }

    /* (non-Javadoc)
     * @see com.solbevex.core.web.tag.Validatable#setIsDrivingFlag(boolean)
     */
    public void setIsDrivingFlag(boolean isDrivingFlag) {
        this.isDrivingFlag = isDrivingFlag;
    }

    /**
     * Whether this autocomplete is driving or not.  This happens
     * if the its component's driving flag is set to true.
     * @return True if this autocomplete is supposed to drive.
     */
    public boolean getIsDrivingFlag() {
        return isDrivingFlag;
    }

    /* (non-Javadoc)
     * @see com.solbevex.core.web.tag.Validatable#setDrivenFields()
     */
    public void setDrivenFields(String fields) {
        drivenFields = fields;
    }

    /* (non-Javadoc)
     * @see com.solbevex.core.web.tag.Validatable#getDrivenFields()
     */
    public String getDrivenFields() {
        return drivenFields;
    }

    /**
     * The name of the callback function in case this autocomplete
     * drives other fields.
     * @return The callback function name.
     */
    public String getDrivenFieldsCallback() {
        return drivenFieldsCallback;
    }

    /* (non-Javadoc)
     * @see com.solbevex.core.web.tag.Validatable#setDrivenFieldsCallback()
     */
    public void setDrivenFieldsCallback(String drivenFieldsCallback) {
        this.drivenFieldsCallback = drivenFieldsCallback;
    }

    /**
     * Without a component, each call loads the validation again. buildAutoCompImage and
     * buildComponent call this and the resource finder check once per render, which means extra
     * lookups.
     */
    public boolean isUserAutoComplete() {
        if (getComponent() != null) {
            return ((AutoCompComponent) getComponent()).isUserAutoComplete();
        } else {
            Validation v = loadValidation();
            if (v != null) {
                return v.isUserAutocomplete();
            } else {
                return false;
            }

        }
    }

    public boolean isResourceFinderAutoComplete() {
        if (getComponent() != null) {
            return ((AutoCompComponent) getComponent()).isResourceFinderAutoComplete();
        } else {
            Validation v = loadValidation();
            if (v != null) {
                return v.isResourceFinderAutoComplete();
            } else {
                return false;
            }

        }
    }

    /* (non-Javadoc)
     * @see com.solbevex.core.web.tag.Validatable#setIsHiddenFlag(boolean)
     */
    public void setIsHiddenFlag(boolean isHiddenFlag) {
        this.isHiddenFlag = isHiddenFlag;
    }

    /* (non-Javadoc)
     * @see com.solbevex.core.web.tag.Validatable#getIsHiddenFlag()
     */
    public boolean getIsHiddenFlag() {
        return isHiddenFlag;
    }

    public boolean getHiddenFlag() {
        return isHiddenFlag;
    }
    public void setHiddenFlag(boolean hidden) {
        this.isHiddenFlag = hidden;
    }
    /* (non-Javadoc)
     * @see com.solbevex.core.web.tag.Validatable#setShowTextLinkFlag(boolean)
     */
    public void setShowTextLinkFlag(boolean showTextLinkFlag) {
        this.showTextLinkFlag = showTextLinkFlag;
    }

    /**
     * Whether or not to display a link after the grid cell contents.
     * @return True if the text link is displayed.
     */
    public boolean getShowTextLinkFlag() {
        return showTextLinkFlag;
    }

    /* (non-Javadoc)
     * @see com.solbevex.core.web.tag.Validatable#setTextLinkName()
     */
    public void setTextLinkName(String textLinkName) {
        this.textLinkName = textLinkName;
    }

    /* (non-Javadoc)
     * @see com.solbevex.core.web.tag.Validatable#getTextLinkName()
     */
    public String getTextLinkName() {
        // A null or empty link name falls back to "change".
        if (WebUtils.isNotEmpty(textLinkName)) {
            return textLinkName;
        } else {
            return DEFAULT_TEXT_LINK_NAME;
        }
    }

    /**
     * This is the default text associated with the link.  The final result looks like:
     * <nobr>Jupiter change</nobr>
     */
    private static String DEFAULT_TEXT_LINK_NAME = "change";
    static Class validationClass;

    /**
     * A missing class is rethrown as a NoClassDefFoundError, an Error rather than an Exception, so
     * the Exception catch in loadValidation does not catch it.
     */
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
