package com.solbevex.core.web.tag;

import com.solbevex.core.util.ResourceUtil;
import com.solbevex.core.util.StringUtils;
import com.solbevex.core.web.util.WebUtils;
import com.solbevex.ex.util.ExpressUtils;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspWriter;

public class LinkFieldTag
extends InputTag
{
  private static String JAVASCRIPT_COMPONENT_NAME = "Link";
  /**
   * Emitted verbatim, quotes included, as the fourth Link constructor argument.
   */
  private static String EMPTY_STRING = "'0.0..'";

  /** Attribute name of the locale controller */
  public static String LOCALE_CTRL_ID = "localeCtrl";
  
  /** Resource bundle for global resources */
  public static String KNTA_RESOURCES = "KNTA_Resources";
  
  /** (Constant) localized label for the Edit URL button */
  public static String editUrlButtonLabel = ResourceUtil.getValue(KNTA_RESOURCES, "EDIT.TXT");

	private int maxLength = -1;

  /**
   * Writes the hidden field, the link and, when editable, the edit button.
   */
  public void buildComponent(JspWriter out)
  throws IOException
  {
    // Written before any of this field's own markup.
    ExpressUtils.buildBaseURLVariable((HttpServletRequest)pageContext.getRequest(), out);

    // The hidden field carries the encoded code under the HTML name; the link and button are only
    // display.
    HiddenFieldTag.buildHiddenComponent(this.getHtmlName(), this.getToken(),
        this.getCodeStringValue() == null ? "" : this.getCodeStringValue().encode(), out);
        
    String meaning = getMeaning();
    // When the meaning is null or empty, the code is shown instead.
    if (meaning == null || meaning.length() == 0)
      meaning = getCode();
    
    out.print("<table cellpadding='0' cellspacing='0'>");

    // link
    out.print("<tr><td>");
    
    // The anchor id is the token plus "_REF", e.g. "F1" gives "F1_REF".
    out.print("<a class='show-link' id='");
    out.print(getToken());
    out.print("_REF' ");

    // Only a non-empty code gets an href. Otherwise the anchor shows "(No Link)" and is not
    // clickable.
    if (getCode() != null && getCode().length() != 0)
    {
      out.print("href=\"javascript:gotoUrlRefs('");
      out.print(WebUtils.escapeForJSStringLiteral(getCode()));
      out.print("');\">");
      // The meaning is HTML-escaped, then wrapped at getSize() characters with <br>.
      out.print(StringUtils.wrap(WebUtils.escapeForHTML(meaning), getSize(), "<br>", true));
    }
    else
    {
      out.print("><span class='disabled-field-value'>(No Link)</span>");
    }
    
    out.print("</a>");
    out.print("</td>");
    
      // edit button
      if (getEditableFlag())
      {

        out.print("<td class='iconPad'></td><td width='65' height='17' class='buttondull'><span class='secBtn'>");

        // The edit window gets the token in its URL and opens at a fixed 800x550.
        final String url = "../global/LinkEdit.jsp?token=" + getToken();

        final String hrefJS = "openWindoid(\"" + url
          + "\",null,null,\"toolbar=no,location=no,directories=no,status=yes,menubar=yes,scrollbars=yes,resizable=yes,copyhistory=no,height=550,width=800\");";

		out.print("<a href='javascript:");
		out.print(hrefJS);
        out.print("'>");
		out.print(editUrlButtonLabel);
        out.print("</a></span></td>");

      }
    
      out.print("</tr></table>");

  }

  /**
   * Returns a JavaScript validation object. This object determines if the entered value has been
   * changed from its original value.
   */
  public String buildJSValidationObject()
  {
  	// for non-editable, fall back on the hidden field code
    if (!this.getEditableFlag())
    {
      // Non-editable fields use the hidden-field validation object.
      return buildJSValidationHiddenObject();
    }
    
    // For form "f", name "n", size 25 this builds: f['n']=new Link('prompt', document.f.n,
    // <required>, '0.0..', 'token', 'visibleToken', 'f', '25');
    String name = this.getHtmlName();
    StringBuffer jsValidation = new StringBuffer(200);

    jsValidation.append(this.getFormName());
    jsValidation.append("['");
    jsValidation.append(name);
    jsValidation.append("']");
    jsValidation.append("=");
    jsValidation.append("new ");
    jsValidation.append(JAVASCRIPT_COMPONENT_NAME);
    jsValidation.append("(");

    // Build the parameters
    jsValidation.append("'");
    jsValidation.append(WebUtils.escapeForJSStringLiteral(this.getPrompt()));
    jsValidation.append("'");
    jsValidation.append(", ");
    jsValidation.append("document.");
    jsValidation.append(this.getFormName());
    jsValidation.append(".");
    jsValidation.append(name);
    jsValidation.append(", ");
    jsValidation.append(this.getRequiredFlag());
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
    jsValidation.append(", ");
    jsValidation.append("'");
    jsValidation.append(getSize());
    jsValidation.append("'");
    // This closes the parameter list and the constructor.
    jsValidation.append(");\n");

    return jsValidation.toString();
  }

  /**
   * Returns a call to the JavaScript validation method. This call determines if the entered value
   * has been changed from its original value.
   */
  public String buildJSValidationCall()
  {
  	// no validation call for non-editable fields
    if (!this.getEditableFlag())
    {
      // Non-editable fields produce no validation call.
      return null;
    }
    
    return super.buildJSValidationCall();
  }

	public void setMaxLength( int len )
	{
		// Stays -1 until set.
		this.maxLength = len;
	}

	public int getMaxLength()
	{
		return this.maxLength;
	}
	
  public String buildJSResetCall()
  {
  	// no reset call for non-editable fields
    if (!this.getEditableFlag())
    {
      // Non-editable fields produce no reset call.
      return null;
    }
    
    // E.g. form "f" and name "n" give "window.f.n.reset();".
    StringBuffer js = new StringBuffer(150);
    js.append("window.");
    js.append(getFormName());
    js.append(".");
    js.append(getHtmlName());
    js.append(".reset();");
    return js.toString();
  }
}
