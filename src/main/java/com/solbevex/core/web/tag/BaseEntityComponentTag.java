/*
 * Renders an entity-reference form field for a JSP page as HTML and JavaScript, and leaves
 * concrete subclasses to supply entity names, prompts, view URLs and permission checks.
 * buildComponent writes either only a hidden input holding the encoded code string, or the full
 * visible markup followed by that same hidden input. The visible markup shows the value's meaning
 * (possibly truncated, marked deleted, or replaced by an empty-field prompt), then either a search
 * image with a create or detach button or a hidden autocomplete input. buildJSValidationObject
 * emits the script that builds the client-side object for the field. The needsTruncation field is
 * set while the visible markup is built and read by that script, so the visible build must run
 * first for the flag to be current.
 */
package com.solbevex.core.web.tag;

import com.solbevex.core.component.BaseContainer;
import com.solbevex.core.component.BaseEntityComponent;
import com.solbevex.core.component.DefaultContainer;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.core.util.StringUtils;
import com.solbevex.core.web.ctrl.LocaleController;
import com.solbevex.core.web.util.WebUtils;

import java.io.IOException;

import javax.servlet.jsp.JspWriter;

/**
 * Common behaviour for all filter and main component entity references.
 */
public abstract class BaseEntityComponentTag extends AutoCompleteTextFieldTag
{
  public static final String  IS_DELETED                        = "IS_DELETED";       // flag
                                                                                       // attribute
                                                                                       // to
                                                                                       // signify
                                                                                       // if
                                                                                       // the
                                                                                       // entity
                                                                                       // was
                                                                                       // deleted

  public static final String  DELETED_STR                       = ResourceUtil.getValue("KNTA_Resources", "DELETED_STRING.TXT");
  public static final String  NEW_STR                           = "_NEW";             // Suffix
                                                                                       // appended
                                                                                       // to
                                                                                       // form
                                                                                       // id
                                                                                       // to
                                                                                       // figure
                                                                                       // out
                                                                                       // the
                                                                                       // new
                                                                                       // function
                                                                                       // in
                                                                                       // javascript
  public static final String  DIV_STR                           = "_DIV";             // suffix
                                                                                       // for
                                                                                       // image
                                                                                       // div
                                                                                       // in
                                                                                       // javascript
                                                                                       // for
                                                                                       // swapping
                                                                                       // show/hide
                                                                                       // images
  public static final String  IMG_STR                           = "_IMG";             // suffix
                                                                                       // appended
                                                                                       // to
                                                                                       // field
                                                                                       // name
                                                                                       // to
                                                                                       // uniquely
                                                                                       // define
                                                                                       // image.
  private int                 containerCols                     = 1;
  /**
   * Meanings longer than this limit plus the dots are cut to this many characters. A 40-character
   * meaning gives 40 - 3 = 37 > 35, so it shows the first 35 characters plus "..." (38 in all). A
   * 38-character meaning gives 35, which is not > 35, so it stays whole.
   */
  public static final int     TRUNCATION_LIMIT                  = 35;
  /**
   * Truncation applies when the component's grid width equals this value but the container's
   * column count does not, e.g. a one-column field inside a three-column container.
   */
  public static final int     GRID_WIDTH_TO_TRUNCATE            = 1;
  public static final String  TRUNCATION_DOTS                   = "...";
  /**
   * Set on each visible render to mark that grid-truncation mode applied, even when the text was
   * short enough to stay whole, and passed as the last argument of the client object in
   * buildJSValidationObject; it stays false if only the hidden component is built.
   */
  private boolean             needsTruncation                   = false;
  /**
   * Sets the columns displayed in the parent container, used when no
   * container provides its own column count.
   */
  public void setContainerCols(int x)
  {
    containerCols = x;
  }

  /**
   * Returns the columns displayed in the parent container. If the parent is a
   * DefaultContainer with a positive column count, that count is returned;
   * otherwise the value set with setContainerCols (default 1).
   */
  public int getContainerCols()
  {
    // Without a component there is no parent to ask, so the value from setContainerCols is used.
    // For example, a DefaultContainer parent reporting 3 columns yields 3, while one reporting 0
    // falls back to containerCols.
    if (component != null)
    {
      BaseContainer container = component.getParent();
      int numDisplayedColumns = 0;
      if (container != null && container instanceof DefaultContainer)
      {
        numDisplayedColumns = ((DefaultContainer) container).getNumDisplayedColumns();
        if (numDisplayedColumns > 0)
        {
          return numDisplayedColumns;
        }
      }
    }
    return containerCols;
  }

  // ***** tag build control *****

  /**
   * Calls build hidden or display component based on whether hidden flag is set
   * or not.
   */
  public void buildComponent(JspWriter out) throws IOException
  {
    // Hidden mode writes only the hidden input, while visible mode writes the display table and
    // then calls buildHiddenComponent itself, so the encoded value is posted either way.
    if (!getHiddenFlag())
    {
      buildVisibleComponent(out);
    }
    else
    {
      buildHiddenComponent(out);
    }
  }

  /**
   * Creates the display component.
   */
  public void buildVisibleComponent(JspWriter out) throws IOException
  {
    String cClass = getCssClass();
    // A missing CSS class is treated as empty; the visible markup and hidden input are still
    // written.
    if (cClass == null || cClass.length() <= 0)
    {
      cClass = "";
    }
    boolean isDeleted = isDeleted();
    // getMeaning gives "" for a missing value, which shows the empty field prompt below.
    String fullMeaning = getMeaning();
    String hoverText = "";
    // For a deleted entity the localized deleted marker is appended to the meaning and no hover
    // message is set. Otherwise the no-access message is prepared, and it is shown only when the
    // value cannot be viewed.
    if (isDeleted)
    {
      fullMeaning = fullMeaning + " " + DELETED_STR;
    }
    else
    {
      hoverText = getNoAccessMessage();
    }
    // meaning is the text actually displayed, while fullMeaning stays whole so it can be offered
    // in hover text whenever the two differ.
    String meaning = fullMeaning;
    needsTruncation = false;
    // truncation currently only applies to grid values
    if (getComponent().getGridWidth() == GRID_WIDTH_TO_TRUNCATE && getContainerCols() != GRID_WIDTH_TO_TRUNCATE)
    {
      if (fullMeaning.length() - TRUNCATION_DOTS.length() > TRUNCATION_LIMIT)
      {
        meaning = fullMeaning.substring(0, TRUNCATION_LIMIT) + TRUNCATION_DOTS;
      }
      needsTruncation = true;
    }
    boolean isEmptyComponent = false;

    out.print("<table cellpadding=\"0\" border=\"0\" cellspacing=\"0\">\n<tr><td class=field-value>\n");
    // display meaning for the object.
    out.print("<div id=\"" + getComponentPrefix() + getHtmlName() + "\"  class=fldValDiv>");
    // Non-viewable, empty and deleted values are shown as plain text or the prompt rather than as
    // a link to the entity view.
    if (!canBeViewed() || meaning.equals("") || isDeleted)
    {
      // An empty meaning wins over the deleted and no-access cases. It shows the prompt with
      // spaces turned into &nbsp; and marks the component empty, which then selects the create
      // button.
      if (meaning.equals(""))
      {
        out.print(StringUtils.replaceString(getEmptyFieldPrompt(), " ", "&nbsp;"));
        isEmptyComponent = true;
      }
      else
        out.print(buildHoverAroundString(WebUtils.escapeForHTML(meaning), hoverText, (!meaning.equals(fullMeaning) ? fullMeaning : "")));
    }
    else
    {
      if (meaning.equals(fullMeaning))
      {
        out.print(getViewLink(meaning));
      }
      else
      {
        // truncated value: show the full meaning in hover text.
        out.print(buildHoverAroundString(getViewLink(meaning), fullMeaning, ""));
      }
    }
    out.print("</div>\n");// end of display meaning

    out.print("</td><td class='iconPad'></td>");
    // now for buttons.
    out.print("</td>\n<td valign=\"middle\">\n");
    // Controls are offered only when the value can be changed and the field is enabled, editable
    // and not driveable. In every other case only the hidden autocomplete input is written, so the
    // value is still carried.
    if (!(!canBeChanged() || getIsEnabledFlag() == false || getEditableFlag() == false || getDriveableFlag() == true))
    {
      out.print(buildAutoCompAndButton(isEmptyComponent));
    }
    else
    {
      out.print(buildAutoCompHiddenComponent());
      
    }
    out.print("</td></tr>\n</table>\n");
    buildHiddenComponent(out);
  }

  /**
   * Creates the hidden component holding the encoded code string value.
   */
  public void buildHiddenComponent(JspWriter out) throws IOException
  {
    // The field's HTML name carries the CodeString in encoded form, HTML-escaped for the
    // attribute. A null value posts an empty string.
    out.print("<input type=\"hidden\" name=\"");
    out.print(getHtmlName());
    out.print("\" value=\"");
    out.print(getCodeStringValue() == null ? "" : WebUtils.escapeForHTML(getCodeStringValue().encode()));
    out.print("\">");
  }

  /**
   * Method to build hidden field for autocomplete fields.
   */
  public String buildAutoCompHiddenComponent()
  {
    StringBuffer autoCompText = new StringBuffer(100);
    autoCompText.append("<input type=\"hidden\" name=\"");
    // The hidden input's name and id are derived from the field with an "HV" suffix.
    // buildJSValidationObject looks up the same getProperty("HV") name in FM, so the two must stay
    // in step.
    autoCompText.append(getProperty("HV"));
    autoCompText.append("\" value=\"");
    autoCompText.append(getEncodedValue());
    // The id attribute is written only when the tag has an id. When called from buildAutoComp,
    // that id has just been reset to the token plus the text-field suffix.
    if (getId() != null)
    {
      autoCompText.append("\" id=\"");
      autoCompText.append(getId("HV"));
    }
    autoCompText.append("\">");

    return autoCompText.toString();
  }

 /**
   * Overrides parent method to return value appropriate for entity reference
   * components.
   */
  public String buildJSValidationObject()
  {
    StringBuffer js = new StringBuffer(1001);
    StringBuffer onValueChangeJs = new StringBuffer(201);
    // The value-change handler passes the client object's currentCSValue back to
    // setSelectionValueFromAutoComp under this tag's token. It is set before the parent builder
    // runs so that anything the parent reads from it sees this handler.
    onValueChangeJs.append("javascript:setSelectionValueFromAutoComp('");
    onValueChangeJs.append(getToken());
    onValueChangeJs.append("', ");
    onValueChangeJs.append("window.");
    onValueChangeJs.append(getFormName());
    onValueChangeJs.append("['");
    onValueChangeJs.append(getHtmlName());
    onValueChangeJs.append("'].currentCSValue, true, true)");
    
    setOnValueChange(onValueChangeJs.toString());

    js.append(super.buildJSValidationObject());
    // This is the same permission check used for the buttons in buildVisibleComponent, so the
    // search image's source is set only when that image was rendered.
    if (canBeChanged() && getIsEnabledFlag() != false && getEditableFlag() != false && getDriveableFlag() != true)
    {
      js.append("document['");
      js.append(getHtmlName());
      js.append(AUTOCOMP_IMAGE_NAME);
      js.append("'].src=\"");
      js.append(getIcon());
      js.append("\";\n");
    }
    // The client object is stored as FORM[htmlName + "_NEW"]. The create button's URL and the
    // show/hide div rely on that key.
    js.append(getFormName());
    js.append("['");
    js.append(getHtmlName());
    js.append(NEW_STR);
    js.append("']=new ");
    js.append(getJavascriptObjectName());
    js.append("('");
    js.append(WebUtils.escapeForJSStringLiteral(getPrompt()));
    js.append("', '");
    js.append(getHtmlName());
    js.append("', FM");
    js.append("['");
    js.append(getProperty("HV"));
    js.append("'], FM");
    js.append(", ");
    js.append(getRequiredFlag());
    js.append(", '0.0..', '");
    CodeString valueCS = getCodeStringValue();
    // A deleted or missing value is sent to the client as an encoded empty CodeString, so the
    // client object starts with no selection.
    if (valueCS == null || isDeleted())
    {
      valueCS = new CodeString("", ""); // make it empty
    }
    js.append(escapeForJSString(valueCS.encode()));
    js.append("', '");

    js.append(getToken());
    js.append("', '");
    js.append(getVisibleToken());
    js.append("', '");
    js.append(getComponentPrefix() + getHtmlName());
    js.append("', '");
    js.append(getFormName());
    js.append("', '");
    js.append(((BaseEntityComponent) getComponent()).getValidationId());
    js.append("', '");
    // whether the value is shown as a view link
    js.append((!canBeViewed() || "".equals(valueCS.getMeaning()) || isDeleted()) ? "false" : "true");
    js.append("', ");
    js.append(needsTruncation ? "true" : "false");
    js.append(");\n");
    js.append(getFormName());
    js.append("['");
    js.append(getHtmlName());
    js.append(NEW_STR);
    // Links the new client object to the autocomplete object stored under the plain HTML name in
    // the same form.
    js.append("'].setAutoComp(");
    js.append("window.");
    js.append(getFormName());
    js.append("['");
    js.append(getHtmlName());
    js.append("']");
    js.append(");\n");
    return js.toString();
  }

  /**
   * Escapes a value for use inside a quoted JavaScript string literal.
   */
  private static String escapeForJSString(String value)
  {
    // Returns the value as text for a single- or double-quoted literal. Null becomes an empty
    // string, and the output is never shorter than the input.
    if (value == null)
    {
      return "";
    }
    StringBuffer sb = new StringBuffer(value.length() + 16);
    for (int i = 0; i < value.length(); i++)
    {
      char c = value.charAt(i);
      switch (c)
      {
        case '\\': sb.append("\\\\"); break;
        case '\'': sb.append("\\'"); break;
        case '"': sb.append("\\\""); break;
        case '\n': sb.append("\\n"); break;
        case '\r': sb.append("\\r"); break;
        case '\t': sb.append("\\t"); break;
        // Angle brackets and ampersands are written as unicode escapes, so the inlined literal
        // contains no markup characters in the page.
        case '<': sb.append("\\u003c"); break;
        case '>': sb.append("\\u003e"); break;
        case '&': sb.append("\\u0026"); break;
        // U+2028 and U+2029 are line terminators inside JavaScript string literals, so they must
        // be escaped like newlines.
        case '\u2028': sb.append("\\u2028"); break;
        case '\u2029': sb.append("\\u2029"); break;
        default:
          if (c < 0x20)
          {
            String hex = Integer.toHexString(c);
            sb.append("\\u");
            for (int j = hex.length(); j < 4; j++)
            {
              sb.append('0');
            }
            sb.append(hex);
          }
          else
          {
            sb.append(c);
          }
      }
    }
    return sb.toString();
  }

  /*********************************************************************************************************************************/
  /*** Builds the autocomp and create button for the entity. *********/
  /*********************************************************************************************************************************/
  protected String buildAutoCompAndButton(boolean isEmptyComponent)
  {
    StringBuffer autoCompAndButtonText = new StringBuffer(2001);
    autoCompAndButtonText.append(buildAutoComp(isEmptyComponent));
    autoCompAndButtonText.append("</td>\n<td valign=\"middle\">\n");

    StringBuffer urlText = new StringBuffer(101);
    // An empty value gets a Create button that fires the client object's onclick. A set value gets
    // a Detach button that clears the selection through removeCurrentSelectValueFromMain using
    // this tag's token.
    if ( isEmptyComponent == true )
    {
      // empty value: create button calls the onclick() of the new object.
      urlText.append("javascript:");
      urlText.append(getFormName());
      urlText.append("['");
      urlText.append(getHtmlName());
      urlText.append(NEW_STR);
      urlText.append("'].onclick();");
      autoCompAndButtonText.append(buildButton(getHtmlName() + IMG_STR,ResourceUtil.getValue("KNTA_Resources", "CREATE_ACTION_LABEL.TXT"), urlText.toString()));
    }
    else
    {
      urlText.append("javascript:removeCurrentSelectValueFromMain('");
      urlText.append(getToken());
      urlText.append("');");
      autoCompAndButtonText.append(buildButton(getHtmlName() + IMG_STR,ResourceUtil.getValue("KNTA_Resources", "DETACH_LABEL.TXT"), urlText.toString()));
    }
    // Add the create and detach strings to hidden fields on the page itself.
    autoCompAndButtonText.append("</td><td><input type=hidden name=CREATE_STRING id='CREATE_BUTTON_LABEL_ID' value='"+ResourceUtil.getValue("KNTA_Resources", "CREATE_ACTION_LABEL.TXT")+"'>");
    autoCompAndButtonText.append("</td><td><input type=hidden name=DETACH_STRING id='DETACH_BUTTON_LABEL_ID' value='"+ResourceUtil.getValue("KNTA_Resources", "DETACH_LABEL.TXT")+"'>");
    return autoCompAndButtonText.toString();
  }

  /*********************************************************************************************************************************/
  /**
   * Builds the autoComplete component for the entityReference.
   * 
   * @param isEmptyComponent
   *          boolean
   * @return String
   */
 
  protected String buildAutoComp(boolean isEmptyComponent)
  {
    // This method changes tag state (the on-change action and the id), so later builders such as
    // buildAutoCompHiddenComponent see the new id.
    setOnChangeAction("onchange();return true;");

    StringBuffer autoCompText = new StringBuffer(1001);
    autoCompText.append("<table cellpadding=\"0\" cellspacing=\"0\"><tr><td");

    String uniqueId = getToken();
    // If the token is empty, the tag's id is used as the key for the hover-text handlers and the
    // hover locator div instead.
    if (uniqueId.equals(""))
    {
      uniqueId = getId();
    }
    // on mouse events for hover text div tag.
    autoCompText.append(" onmouseover=\"javascript:showAutoCompleteHoverText('" + uniqueId + "');return true;\" " + "onmouseout=\"javascript:hideHoverText();\">");
    setId(uniqueId + AC_TEXTFIELD_ID_SUFFIX);

    autoCompText.append("</td><td class='iconPad'>");

    // hover text div tag.
    autoCompText.append("<div style=\"position:absolute\" id=\"" + uniqueId + HOVER_LOCATOR_SUFFIX + "\">" + "</div>");

    // The search image is shown only for an empty value. For a set value its div starts hidden,
    // and client script toggles it through the htmlName + "_DIV" id.
    if (isEmptyComponent)
    {
      autoCompText.append("<div id=\"");
      autoCompText.append(getHtmlName());
      autoCompText.append(DIV_STR);
      autoCompText.append("\" style=\"display:\">");
    }
    else
    {
      autoCompText.append("<div id=\"");
      autoCompText.append(getHtmlName());
      autoCompText.append(DIV_STR);
      autoCompText.append("\" style=\"display:none\">");
    }
   
    // Clicking the image calls onclickCheck on the autocomplete object stored under the field's
    // HTML name in the form.
    autoCompText.append("<a href=\"javascript:noop();\" onclick=\"window.");
    autoCompText.append(getFormName());
    autoCompText.append("['");
    autoCompText.append(getHtmlName());
    autoCompText.append("'].onclickCheck();\">");
    autoCompText.append(buildAutoCompImage());
    autoCompText.append("</a>");
    autoCompText.append("</div>");

    autoCompText.append("</td>");
    autoCompText.append("</tr></table>\n");
    autoCompText.append(buildAutoCompHiddenComponent());

    return autoCompText.toString();
  }
  /**
   * This method builds the HTML string for the autocomplete search image, which
   * triggers the autocomplete popup dialog.
   */
  protected String buildAutoCompImage()
  {
    StringBuffer htmlStr = new StringBuffer(201);
    // The image is named htmlName plus AUTOCOMP_IMAGE_NAME, which is the name
    // buildJSValidationObject uses to reset its src.
    htmlStr.append("<img align=\"absmiddle\" border=\"0\" width=\"20\" ");
    htmlStr.append("name=\"");
    htmlStr.append(getHtmlName());
    htmlStr.append(AUTOCOMP_IMAGE_NAME);
    htmlStr.append("\" ");
    htmlStr.append("height=\"20\" src=\"");
    htmlStr.append(getIcon());
    htmlStr.append("\">");
    return htmlStr.toString();
  }

  protected String buildButton(String name, String label, String url)
  {
    StringBuffer htmlStr = new StringBuffer("<span ");
    // A null or empty name leaves out id and name, and a null or empty URL gives an anchor with no
    // href. Only the label is always written.
    if ((name != null) && (!name.equals("")) )
    {
      htmlStr.append("id='" + name + "' ");
      htmlStr.append("name='" + name + "' ");
    }
    htmlStr.append("class='secBtn' style='width:100%;'><a ");
    if((url != null) && (!url.equals("")))
    {
      htmlStr.append("href=\"" + url + "\"");
    }
    htmlStr.append(">");
    htmlStr.append(label + "</a></span>");
    return htmlStr.toString();
  }
  
  protected String buildHoverAroundString(String str, String hoverText, String fullMeaning)
  {
    StringBuffer strWithHover = new StringBuffer(1000);
    // The full meaning, when given, is placed first with a blank line before the hover message.
    // For example, fullMeaning "Acme Project" and hover "No access" produce "Acme
    // Project<br><br>No access".
    String newHoverText = WebUtils.escapeForHover(hoverText, true);
    // Add full meaning value of attribute to hover text.
    if (!"".equals(fullMeaning))
    {
      newHoverText = WebUtils.escapeForHover(fullMeaning, true) + "<br><br>" + newHoverText;
    }
    strWithHover.append("<span ");
    strWithHover.append("onMouseOver='showHoverText(\"" + newHoverText + "\",10,10,\"HV" + getHtmlName() + "\");return true' ");
    strWithHover.append("onMouseOut='hideHoverText();'>" + str + "</span>");
    // The positioned div with id "HV" + htmlName is the anchor that showHoverText is told to use,
    // with an offset of 10,10.
    strWithHover.append("<div style='position:absolute' id='HV" + getHtmlName() + "'></div>");
    return strWithHover.toString();
  }

  public Integer getValidationID()
  {
    // Returns the component's validation id, or null when it has none. The component must be a
    // BaseEntityComponent for the cast to succeed.
    if (((BaseEntityComponent) getComponent()).getValidationId() != null)
    {
      return ((BaseEntityComponent) getComponent()).getValidationId();
    }
    return null;
  }

  // ***** Attribute methods *****

  protected boolean isDeleted()
  {
    // Only the exact attribute value "Y" counts as deleted. A missing attribute, or any other
    // value, is treated as not deleted.
    String isDeleted = (String) ((BaseEntityComponent) getComponent()).getAttribute(IS_DELETED);
    if (isDeleted == null)
    {
      return false;
    }
    return isDeleted.equals("Y");
  }

  protected abstract boolean canBeViewed();

  protected abstract boolean canBeChanged();

  protected String getIcon()
  {
    // The search icon path is looked up as a localized resource for the current page context.
    return LocaleController.getValue(pageContext,"ADVANCEDAUTOCOMP.IMG","KEXP_Resources");
  }

  public int doEndTag()
  {
    // Marks the request so later processing can see that at least one such component was rendered,
    // then ends the tag as the parent does.
    pageContext.getRequest().setAttribute("hasCommonComponent",
    "Y");
    return super.doEndTag();
  }
  
  protected String getViewLink(String meaning)
  {
    // The meaning is HTML-escaped as link text, and clicking it opens the entity's view URL
    // through openWindoid.
    return "<a href=\"javascript:noop();\" " 
        + "onclick=\"javascript:openWindoid('" + getEntityViewUrl() + "');\">" 
        + WebUtils.escapeForHTML(meaning) + "</a>";
  }

  protected abstract String getEntityName();

  protected abstract String getJavascriptObjectName();

  protected abstract String getEntityViewUrl();

  protected abstract String getComponentPrefix();

  protected abstract String getEmptyFieldPrompt();
  
  protected String getNoAccessMessage()
  {
    // The message template receives the entity name for each of its three arguments.
    return ResourceUtil.getMessage("KNTA_Messages", "NO_ACCESS_MESSAGE").getMessage(new String[] { getEntityName(), getEntityName(), getEntityName() });
  }

}
