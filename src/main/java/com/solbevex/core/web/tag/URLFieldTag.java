/*
 * Renders a web-address field on top of SimpleTextFieldTag. When the field is not editable, it
 * writes a link that passes the stored code to the page script gotoUrlRefs, plus a hidden field
 * holding the code. When it is editable, it lays out the inherited text field beside a view button
 * that passes the input's current value to the same script. buildJSValidationObject builds a
 * WebAddress validation object only in the editable case, and buildJSValidationCall returns null
 * instead of the inherited call otherwise.
 */
package com.solbevex.core.web.tag;

import com.solbevex.core.web.ctrl.LocaleController;
import com.solbevex.core.web.util.WebUtils;
import com.solbevex.ex.util.ExpressUtils;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspWriter;

public class URLFieldTag
  extends SimpleTextFieldTag
{
  private static String JAVASCRIPT_COMPONENT_NAME = "WebAddress";

  /**
   * A JavaScript empty-string literal, passed as the fourth constructor argument in
   * buildJSValidationObject.
   */
  private static String EMPTY_STRING = "''";

  public static String LOCALE_CTRL_ID = "localeCtrl";
  public static String VIEW_URL_IMG ="VIEW_URL.IMG";
  public static String KEXP_RESOURCES="KEXP_Resources";

  /**
   * Default content of the view button. Whenever a localeCtrl attribute is found it is replaced by
   * the localized VIEW_URL.TXT text, and the replacement stays on this instance.
   */
  String viewUrlImage = "../global/images/en/SecViewURL.gif";
  
  /**
   * This is kept on the tag rather than passed to the component, and stays -1 until setMaxLength
   * is called.
   */
  private int maxLength = -1;

  public void buildComponent(JspWriter out)
    throws IOException
  {
    // This runs before either branch, so its output comes before the field in both modes.
    ExpressUtils.buildBaseURLVariable((HttpServletRequest) pageContext.getRequest(), out);
    if (!getEditableFlag())
    {
      out.print("<a href=\"javascript:gotoUrlRefs('");
      // The code lands inside a single-quoted script string within a double-quoted href, so it
      // goes through escapeJavaScriptString, while the meaning is HTML-escaped as the link text.
      out.print(escapeJavaScriptString(String.valueOf(getCode())));
      out.print("');\">");
      out.print(WebUtils.escapeForHTML(String.valueOf(getMeaning())));
      out.print("</a>\n");
      // This keeps the code in the form under the field's HTML name even though no input is shown.
      HiddenFieldTag.buildHiddenComponent(getHtmlName(), getCodeStringValue(), out);
    }
     else
     {
      out.print("<table cellpadding='0' cellspacing='0'><tr><td");
      out.print(" rowspan='3'>");

      super.buildComponent(out);
      
      LocaleController localeCtrl = (LocaleController) pageContext.findAttribute(LOCALE_CTRL_ID);

      if (localeCtrl != null)
        viewUrlImage = localeCtrl.getValue("VIEW_URL.TXT", KEXP_RESOURCES, pageContext);

      out.print("</td><td rowspan=3 class='iconPad'></td><td class='bkcolor2' height='2'></td></tr>");

      out.print("<tr><td height='17' class='buttondull' nowrap>");

      // The button reads the input through document.<form>.<name>, so getFormName and getHtmlName
      // must match the names the inherited field was written with.
      out.print("<span class='secBtn' style='width:100%;'><a href='javascript:gotoUrlRefs(document.");
      out.print(getFormName());
      out.print(".");
      out.print(getHtmlName());
      out.print(".value);' style='width:100%;'>");
      out.print(viewUrlImage);
      out.print("</a></span>");

      out.print("</td></tr>");      
      out.print("<tr><td class='bkcolor2' height='2'></td></tr>");
          
      out.print("</table>");


     }

  }

  /**
   * With form f1, name site, prompt Web Site, required true, token T and visible token V this
   * returns f1['site']=new WebAddress('Web Site', document.f1.site, true, '', 'T', 'V', 'f1');.
   * Only the prompt is escaped for a string literal.
   */
  public String buildJSValidationObject()
  {
    if (!getEditableFlag())
      return buildJSValidationHiddenObject();

    String name = getHtmlName();
    StringBuffer jsValidation = new StringBuffer(200);

    jsValidation.append(getFormName());
    jsValidation.append("['");
    jsValidation.append(name);
    jsValidation.append("']");
    jsValidation.append("=new ");
    jsValidation.append(JAVASCRIPT_COMPONENT_NAME);
    jsValidation.append("(");
    jsValidation.append("'");
    jsValidation.append(WebUtils.escapeForJSStringLiteral(getPrompt()));
    jsValidation.append("'");
    jsValidation.append(", ");
    jsValidation.append("document.");
    jsValidation.append(getFormName());
    jsValidation.append(".");
    jsValidation.append(name);
    jsValidation.append(", ");
    jsValidation.append(getRequiredFlag());
    jsValidation.append(", ");
    jsValidation.append(EMPTY_STRING);
    jsValidation.append(", ");
    jsValidation.append("'");
    jsValidation.append(getToken());
    jsValidation.append("'");
    jsValidation.append(", ");
    jsValidation.append("'");
    jsValidation.append(getVisibleToken());
    jsValidation.append("'");
    jsValidation.append(", ");
    jsValidation.append("'");
    jsValidation.append(getFormName());
    jsValidation.append("'");
    jsValidation.append(");\n");
    return jsValidation.toString();
  }

  public String buildJSValidationCall()
  {
    if (!getEditableFlag())
      return null;
    return super.buildJSValidationCall();
  }

  private static String escapeJavaScriptString(String value)
  {
    StringBuffer sb = new StringBuffer(value.length() * 2);
    for (int i = 0; i < value.length(); i++)
    {
      char c = value.charAt(i);
      if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9'))
      {
        sb.append(c);
      }
      else
      {
        String hex = Integer.toHexString(c);
        sb.append("\\u");
        for (int j = hex.length(); j < 4; j++)
          sb.append('0');
        sb.append(hex);
      }
    }
    return sb.toString();
  }

  public void setMaxLength(int len)
  {
    maxLength = len;
  }

  public int getMaxLength()
  {
    return this.maxLength;
  }

  /**
   * Maps the component's grid width 1, 2 and 3 to sizes 10, 40 and 70 and any other width to 10,
   * and returns 10 when there is no component. The IE and non-IE branches use the same mapping.
   */
  public int getSize()
  {
    if (component != null)
    {
      if(isFromIE())
      {
        switch (component.getGridWidth())
        {
          case 1:
            return 10;
          case 2:
            return 40;
          case 3:
            return 70;
          default:
            return 10;
        }
      }
      else
      {
        switch (component.getGridWidth())
        {
          case 1:
            return 10;
          case 2:
            return 40;
          case 3:
            return 70;
          default:
            return 10;
        }
      }
    }
    return 10;
  }
}
