/*
 * Renders a text field as read-only display markup: a span holding the shown value, an optional
 * help icon link, and two hidden inputs. One input is empty and carries the field's HTML name; the
 * other carries the HTML-escaped encoded value under that name plus "HV". buildSpanElement chooses
 * the visible text by component type. buildJSValidationObject writes a script line that binds a
 * DrivenField object to both inputs and to the span id "DRIVEN_" plus the name. Date and numeric
 * fields also set request attributes, only where they are absent.
 */
package com.solbevex.core.web.tag;

import com.solbevex.core.component.BaseComponent;
import com.solbevex.core.component.TextFieldComponent;
import com.solbevex.core.component.renderer.JSPRendererKit;
import com.solbevex.core.component.renderer.TextFieldJSPRenderer;
import com.solbevex.core.component.util.ComponentUtils;
import com.solbevex.core.component.validator.CurrencyJSPValidator;
import com.solbevex.core.component.validator.CustomJSPValidator;
import com.solbevex.core.component.validator.NumericJSPValidator;
import com.solbevex.core.component.validator.PercentageJSPValidator;
import com.solbevex.core.component.validator.PhoneJSPValidator;
import com.solbevex.core.component.validator.TextFieldJSPValidator;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.core.util.StringUtils;
import com.solbevex.core.web.ctrl.LocaleController;
import com.solbevex.core.web.util.WebUtils;
import com.solbevex.ex.util.ExpressUtils;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspWriter;

public class DriveableTextFieldTag extends SimpleTextFieldTag
{

  /**
   * buildJSValidationObject writes this as the constructor name after "new", so the page script
   * must define it.
   */
  protected static String JAVASCRIPT_COMPONENT_NAME = "DrivenField";
  protected static String EMPTY_STRING = "";
  /**
   * When true, the span gets display:none, and buildTextFieldElement returns only a hidden input.
   */
  protected boolean invisibleFlag = false;

  protected static String HELP_IMAGE_NAME = "HELP_IMG";
  /**
   * Read once when the class loads; renderHelp uses it as the icon's src.
   */
  private static String HELP_IMAGE_PATH = ResourceUtil.getValue("KNTA_Resources", "FIELD_HELP.IMG");

  public void buildComponent(JspWriter out) throws IOException
  {
    // With a help URL, the span and the icon share a one-row table so the icon sits beside the
    // value; the same null check opens, splits and closes the table.
    if (getComponent().getHelpURL() != null)
    {
      out.print("<table border=\"0\" cellpadding=\"0\" cellspacing=\"0\"><tr><td class='drivenfieldvalue dpFieldPromptValueSpacing ' colspan='1'>");
    }
    out.print(buildSpanElement());

    if (getComponent().getHelpURL() != null)
      out.print("</td><td>");
    // renderHelp returns early when there is no help URL, so this unconditional call writes
    // nothing in that case.
    renderHelp(out);

    if (getComponent().getHelpURL() != null)
    {
      out.print("</td></tr></table>");
    }

    // buildJSValidationObject refers to these two inputs as document.form.name and
    // document.form.nameHV, so the names must stay in step.
    out.print(new StringBuffer("<input type=\"hidden\" name=\"").append(getHtmlName()).append("\">").toString());
    out.print("<input type=\"hidden\" value=\"");
    out.print(WebUtils.escapeForHTML(getEncodedValue()));
    out.print("\" name=\"");
    out.print(getHtmlName());
    out.print("HV");
    out.print("\">");

    // 7: date field
    if (getComponent().getType() == 7)
    {
      // Each flag is set only if absent, so the first date field in a request sets
      // DATE_FIELD_ADDED to true and JSDATE_FORMAT_INFO_WRITTEN to false, and later fields leave
      // both values as they are.
      if (pageContext.getRequest().getAttribute("DATE_FIELD_ADDED") == null)
        pageContext.getRequest().setAttribute("DATE_FIELD_ADDED", new Boolean(true));
      if (pageContext.getRequest().getAttribute("JSDATE_FORMAT_INFO_WRITTEN") == null)
        pageContext.getRequest().setAttribute("JSDATE_FORMAT_INFO_WRITTEN", new Boolean(false));
    }
    // The instanceof test keeps the cast from throwing for a type 1 component that is not a
    // TextFieldComponent.
    if (getComponent().getType() == 1 && getComponent() instanceof TextFieldComponent)
    {
      TextFieldComponent comp = (TextFieldComponent) getComponent();
      if (comp.getNumericFlag())
      {
        if (pageContext.getRequest().getAttribute("NUMERIC_FIELD_ADDED") == null)
          pageContext.getRequest().setAttribute("NUMERIC_FIELD_ADDED", new Boolean(true));
        if (pageContext.getRequest().getAttribute("JSNUMBER_FORMAT_INFO_WRITTEN") == null)
          pageContext.getRequest().setAttribute("JSNUMBER_FORMAT_INFO_WRITTEN", new Boolean(false));
      }
    }

  }

  public String buildSpanElement()
  {
    StringBuffer s = new StringBuffer(125);
    // Type 5 wraps the span in a drivenfieldvalue font element, which is closed just before the
    // return.
    if (getComponent().getType() == 5)
      s.append("<font class=drivenfieldvalue>");

    // The direction comes from the component and from the caret direction of the request's locale.
    String direction = ComponentUtils.getComponentTextDirection(getComponent(), LocaleController.getCaretDirection((HttpServletRequest) pageContext.getRequest()));
    s.append(new StringBuffer("<span dir=\"").append(direction).append("\" id=\"DRIVEN_").toString());
    s.append(getHtmlName());
    s.append("\"");
    if (getInvisibleFlag())
      s.append(" style=\"display:none;\"");
    s.append(">");

    // startsWith below throws if this value is null.
    String fieldValue = getTextFieldValue();
    String visVal = null;
    // A value with the HTML marker prefix is written as is, with no escaping and no word breaking.
    if (fieldValue.startsWith("<!--HTML-->"))
    {
      visVal = fieldValue;
    }
    else
    {
      // Type 8 shows the meaning as a link that passes the escaped code to gotoUrlRefs.
      if (getComponent().getType() == 8)
      {
        StringBuffer url = new StringBuffer("<a href=\"javascript:gotoUrlRefs('");
        url.append(WebUtils.escapeAndFormatForHTML(getCode()));
        url.append("');\">");
        url.append(WebUtils.escapeAndFormatForHTML(getMeaning()));
        url.append("</a>\n");
        visVal = url.toString();
      }
      else if (getComponent().getType() == 19)
      {
        // Type 19 falls back to the code when the meaning is empty, wraps the text at getSize()
        // with <br>, and shows a "(No Link)" placeholder when the code is empty.
        String meaning = getMeaning().length() > 0 ? getMeaning() : getCode();

        StringBuffer url = new StringBuffer();
        if (getCode().length() > 0)
        {
          url.append("<a class='show-link' href=\"javascript:gotoUrlRefs('");
          url.append(WebUtils.escapeForHTML(getCode()));
          url.append("');\">");
          url.append(StringUtils.wrap(WebUtils.escapeForHTML(meaning), getSize(), "<br>", true));
          url.append("</a>\n");
        }
        else
        {
          url.append("<span class='disabled-field-value'>(No Link)</span>");
        }

        visVal = url.toString();
      }
      else
      {
        // For all other types, long words are broken first and the result is then escaped and
        // formatted.
        visVal = WebUtils.escapeAndFormatForHTML(insertBreakValue(fieldValue));
      }
    }

    // For type 3, an exact "Y" or "N" becomes the localized yes or no text, and any other value is
    // left unchanged.
    if (getComponent().getType() == 3)
    {
      if (visVal.equals("Y"))
        visVal = ResourceUtil.getValue("KNTA_Resources", "YES.TXT");
      else
        if (visVal.equals("N"))
          visVal = ResourceUtil.getValue("KNTA_Resources", "NO.TXT");
    }
    s.append(visVal);
    s.append("</span>");

    if (getComponent().getType() == 5)
      s.append("</font>");
    return s.toString();
  }

  public void renderHelp(JspWriter out) throws IOException
  {

    if (getComponent().getHelpURL() == null)
      // no help url exists, do nothing
      return;

    out.print("&nbsp<a href=\"");
    // The image is named from the component name plus HELP_IMG; for example, "owner" gives
    // "ownerHELP_IMG".
    out.print(WebUtils.escapeForHTML(component.getHelpURL()));
    out.print("\">");
    out.print("<img align=\"absmiddle\" border=\"0\" width=\"12\" ");

    out.print("name=\"");
    out.print(component.getName());
    out.print(HELP_IMAGE_NAME);

    out.print("\" ");

    out.print("height=\"12\" src=\"");
    out.print(HELP_IMAGE_PATH);
    out.print("\"></a>");
  }

  public String getTextFieldValue()
  {
    // The value comes from the renderer named by the component. A renderer that is not a
    // TextFieldJSPRenderer makes the cast throw ClassCastException.
    if (getComponent() instanceof TextFieldComponent)
    {
      TextFieldComponent tfComp = (TextFieldComponent) getComponent();
      TextFieldJSPRenderer tfRenderer = (TextFieldJSPRenderer) JSPRendererKit.getRenderer(tfComp.getJSPRendererName());
      return tfRenderer.getTextFieldValue(pageContext, tfComp);
    }
    else
    {
      return super.getTextFieldValue();
    }
  }

  public String getEncodedValue()
  {
    if (getComponent() instanceof TextFieldComponent)
    {
      TextFieldComponent component = (TextFieldComponent) getComponent();
      // Pairs the display value with the component's code in a CodeString, and its encode() result
      // becomes the hidden HV value and the JS initial value.
      CodeString cs = new CodeString(getTextFieldValue(), ComponentUtils.getCodeAsString(component));

      return (cs == null) ? "0.0.." : cs.encode();
    }
    else
    {
      return super.getEncodedValue();
    }
  }

  public String buildTextFieldElement()
  {
    // An invisible field skips the type check and yields one hidden input holding the escaped
    // encoded value.
    if (getInvisibleFlag())
      return new StringBuffer("<input type=\"hidden\" name=\"").append(getHtmlName()).append("\" value=\"").append(WebUtils.escapeForHTML(getEncodedValue())).append("\">").toString();
    // Type 5 shows the meaning as plain formatted text instead of an input, and every other type
    // uses the superclass element.
    if (5 == getComponent().getType())
      return buildDisableTextAreaElement();
    else
      return super.buildTextFieldElement();

  }

  public String buildDisableTextAreaElement()
  {
    StringBuffer s = new StringBuffer();
    s.append("<font class=drivenfieldvalue>");
    s.append(WebUtils.escapeAndFormatForHTML(insertBreakValue(getMeaning())));
    s.append("</font>\n");
    return s.toString();
  }

  private String insertBreakValue(String displayedValue)
  {
    // Grid widths 1, 2 and 3 give break lengths of 30, 60 and 90, and any other width keeps 100.
    // For example, width 2 passes 60 to ExpressUtils.insertSpacesIntoLongWords with separator
    // "\n".
    int gridWidth = getComponent().getGridWidth();
    int breakLength = 100;
    switch (gridWidth)
    {
    case 1:
      breakLength = 30;
      break;
    case 2:
      breakLength = 60;
      break;
    case 3:
      breakLength = 90;
      break;
    }
    // Null, empty or all-blank values are returned unchanged.
    if (displayedValue != null && displayedValue.trim().length() > 0)
    {
      displayedValue = ExpressUtils.insertSpacesIntoLongWords(displayedValue, "\n", breakLength);
    }
    return displayedValue;
  }

  /**
   * Emits one statement, form['name']=new DrivenField(...), whose arguments are: prompt, hidden
   * input, HV input, span id, encoded value, '0.0..', tokens, type, data mask, numeric flag,
   * decimals, formattable flag, date and time styles, yes and no text, and form name. The order
   * must match the script constructor.
   */
  public String buildJSValidationObject()
  {
    StringBuffer js = new StringBuffer(300);
    js.append(getFormName());
    js.append("['");
    js.append(getHtmlName());
    js.append("']=new ");
    js.append(JAVASCRIPT_COMPONENT_NAME);
    js.append("('");
    // Only the prompt and the encoded value are escaped for a JS string literal; the tokens and
    // yes/no text are inserted as they are.
    js.append(WebUtils.escapeForJSStringLiteral(getPrompt()));
    js.append("', document.");
    js.append(getFormName());
    js.append(".");
    js.append(getHtmlName());
    js.append(", document.");
    js.append(getFormName());
    js.append(".");
    js.append(getHtmlName());
    js.append("HV,'DRIVEN_");
    js.append(getHtmlName());
    js.append("', '");
    js.append(WebUtils.escapeForJSStringLiteral(getEncodedValue()));
    js.append("', '0.0..',");
    js.append(" '");
    js.append(getToken());
    js.append("', '");
    js.append(getVisibleToken());
    js.append("',");
    js.append(" ");
    js.append(getComponent().getType());
    js.append(", ");
    js.append(getJSDataMaskObject(getComponent()));
    js.append(",");
    js.append(" ");
    js.append(getNumericFlag());
    js.append(", ");
    js.append(getDecimalPlaces());
    js.append(", ");
    js.append(getNumberFormattable());
    js.append(",");
    // The default style is 4. For type 7 the styles come from a DateFieldTag given the same
    // component.
    int l_dateStyle = 4;
    int l_timeStyle = 4;

    if (getComponent() != null && getComponent().getType() == 7)
    {
      DateFieldTag dfTag = new DateFieldTag();
      dfTag.setComponent(getComponent());
      l_dateStyle = dfTag.getDateStyle();
      l_timeStyle = dfTag.getTimeStyle();
    }
    js.append(" ");
    js.append(l_dateStyle);
    js.append(", ");
    js.append(l_timeStyle);
    js.append(", '");
    js.append(ResourceUtil.getValue("KNTA_Resources", "YES.TXT"));
    js.append("', '");
    js.append(ResourceUtil.getValue("KNTA_Resources", "NO.TXT"));
    js.append("', '");
    js.append(getFormName());
    js.append("');\n");
    return js.toString();
  }

  public void setInvisibleFlag(boolean invisible)
  {
    this.invisibleFlag = invisible;
  }

  public boolean getInvisibleFlag()
  {
    return this.invisibleFlag;
  }

  public String getJSDataMaskObject(BaseComponent comp)
  {
    StringBuffer jsValidation = new StringBuffer();

    // Only type 1 gets a mask object, and the cast assumes that type 1 means a TextFieldComponent.
    // A data mask matching none of the names, including null, falls back to AlphaNumDM, and every
    // other type writes a JS null.
    if (comp.getType() == 1)
    {
      TextFieldComponent component = (TextFieldComponent) comp;
      if ("NUMERIC".equals(component.getDataMask()))
      {
        jsValidation.append(NumericJSPValidator.getJSDataMaskObject(pageContext, "NumericDM", component));
      }
      else if ("CURRENCY".equals(component.getDataMask()))
      {
        jsValidation.append(CurrencyJSPValidator.getJSDataMaskObject(pageContext, "CurrencyDM", component));
      }
      else if ("CUSTOM".equals(component.getDataMask()))
      {
        jsValidation.append(CustomJSPValidator.getJSDataMaskObject("CustomDM", component));
      }
      else if ("PERCENTAGE".equals(component.getDataMask()))
      {
        jsValidation.append(PercentageJSPValidator.getJSDataMaskObject("PercentDM", component));
      }
      else if ("TELEPHONE".equals(component.getDataMask()))
      {
        jsValidation.append(PhoneJSPValidator.getJSDataMaskObject("PhoneDM", component));
      }
      else
      {
        jsValidation.append(TextFieldJSPValidator.getJSDataMaskObject("AlphaNumDM", component));
      }
    }
    else
    {
      jsValidation.append(" null ");
    }
    return jsValidation.toString();
  }

}
