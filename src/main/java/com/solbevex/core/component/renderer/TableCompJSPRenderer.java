/*
 * Writes the HTML for a table component in three parts. The first is a read-only cell with the
 * value's meaning, or a localized no-entries text. Next is an icon link that calls the onclick
 * handler of the form element with the component's name. Last is a hidden input with the encoded
 * code string. Hidden components get an invisible div and the same hidden input, and return before
 * the request is marked. Every non-hidden component sets the hasTableComponent request attribute
 * to "Y", even when an empty CSS class means nothing else is written.
 */
package com.solbevex.core.component.renderer;

import com.solbevex.core.component.BaseComponent;
import com.solbevex.core.component.util.ComponentUtils;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.core.util.StringUtils;
import com.solbevex.core.web.ctrl.LocaleController;
import com.solbevex.core.web.util.WebUtils;

import java.io.IOException;

import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;

public class TableCompJSPRenderer extends JSPBaseRenderer
{
    /**
     * Prefixed to the component name to form the div id in both buildComponent and
     * buildHiddenComponent; for example, "owner" gives id "TBL_owner".
     */
    private static final String TBL_PREFIX = "TBL_";
    private static final String TABLE_COMP_IMAGE_NAME = "TableComp_IMG";
    private static final String JAVASCRIPT_COMPONENT_NAME = "TableComp";
    /**
     * Public key of the request attribute that buildComponent sets to "Y".
     */
    public static final String HAS_TABLE_COMPONENT = "hasTableComponent";

    protected TableCompJSPRenderer()
    {
    }

  protected void buildComponent(PageContext context, BaseComponent comp) throws IOException
  {
    JspWriter out = getJSPWriter(context);

    // The early return skips the HAS_TABLE_COMPONENT attribute at the end, so hidden components
    // never set it.
    if (comp.getHiddenFlag()) {
        buildHiddenComponent(out, comp);
        return;
    }

    String cClass = getCssClass(comp);

    // A null or empty CSS class skips all markup, but the request attribute below is still set.
    if ((cClass != null) && (cClass.length() > 0))
    {
        String linefeed = "\n";
        out.print("<table cellpadding=\"0\" border=\"0\" cellspacing=\"0\"><tr valign=\"top\">" + linefeed);
        out.print("<td");

        out.print(" align=\"top\">");
        out.print(linefeed);
        out.print("<font class=drivenfieldvalue><div align=\"top\" id=\"");
        out.print(TBL_PREFIX);
        out.print(comp.getName());
        out.print("\">");
        // The meaning is shown only when the code string exists and its code is non-null and
        // non-empty. Otherwise the NO_ENTRIES text from KNTA_Resources is shown. In both cases
        // spaces become &nbsp;, so the text does not break across lines.
        if ( (ComponentUtils.getCodeStringValue(comp) != null)
            && (ComponentUtils.getCodeStringValue(comp).getCode() != null)
            && (!ComponentUtils.getCodeStringValue(comp).getCode().equals("")) )
        {
            out.print(StringUtils.replaceString(WebUtils.escapeForHTML(ComponentUtils.getCodeStringValue(comp).getMeaning())
                                         ," "                // find
                                         ,"&nbsp;"));        // replace
        }
        else
        {
            out.print(StringUtils.replaceString(ResourceUtil.getValue( "KNTA_Resources",
                                                             "NO_ENTRIES.TXT")
                                         ," "                // find
                                         ,"&nbsp;"));        // replace
        }
        out.println("</div></font></td>");
        out.println("<td class='iconPad'></td>");
        out.print("<td");
        // Only an enabled component gets the buttonbright class on the icon cell.
        if (comp.getEnabledFlag())
        {
            out.print(" class=\"buttonbright\"");
        }
        out.print(">");

        // Builds a link such as javascript:f['owner'].onclick(); for form "f" and component
        // "owner", so clicking the icon runs that form element's onclick handler.
        out.print("<a href=\"javascript:");
        out.print(comp.getFormName());
        out.print("['");
        out.print(comp.getName());
        out.print("'].onclick();\">");

        buildIcon(context, comp);

        out.print("</a>");
        out.print("</td>" + linefeed + "</tr></table>" + linefeed);

        // The hidden input is named after the component and carries the escaped encoded code
        // string, or "" when there is none.
        out.print("<input type=\"hidden\" name=\"");
        out.print(comp.getName());
        out.print("\" value=\"");
        out.print(ComponentUtils.getCodeStringValue(comp) == null ? "" : WebUtils.escapeForHTML(ComponentUtils.getCodeStringValue(comp).encode()));
        out.print("\">");
    }
    context.getRequest().setAttribute(HAS_TABLE_COMPONENT, "Y");
  }

    /**
     * Writes to the given writer rather than the page context. It shows the meaning whenever the
     * code string is non-null, without the empty-code check or the &nbsp; replacement.
     */
    public void buildHiddenComponent(JspWriter out, BaseComponent comp) throws IOException {
        out.print("<div style=\"visibility:hidden\" align=\"top\" id=\"");
        out.print(TBL_PREFIX);
        out.print(comp.getName());
        out.print("\">");
        out.print(ComponentUtils.getCodeStringValue(comp) == null ? "" : WebUtils.escapeForHTML(ComponentUtils.getCodeStringValue(comp).getMeaning()));
        out.print("</div>" + "\n");
        out.print("<input type=\"hidden\" name=\"");
        out.print(comp.getName());
        out.print("\" value=\"");
        out.print(ComponentUtils.getCodeStringValue(comp) == null ? "" : WebUtils.escapeForHTML(ComponentUtils.getCodeStringValue(comp).encode()));
        out.print("\">");
    }

    /**
     * The image is named after the component plus TABLE_COMP_IMAGE_NAME, for example
     * "ownerTableComp_IMG". Its src comes from KEXP_Resources and depends on the enabled flag. Its
     * title is the localized open label, a space, then the prompt.
     */
    protected void buildIcon(PageContext context, BaseComponent comp) throws IOException
    {
        JspWriter out = getJSPWriter(context);

        out.print("<img align=\"absmiddle\" border=\"0\"  ");
        out.print("name=\"");
        out.print(comp.getName());
        out.print(TABLE_COMP_IMAGE_NAME);
        out.print("\" ");
        out.print(" src=\"");
        if (comp.getEnabledFlag()) {
          out.print(LocaleController.getValue(context,"TABLECOMPONENT.IMG","KEXP_Resources"));
        } else {
          out.print(LocaleController.getValue(context,"TABLECOMPONENT_OFF.IMG","KEXP_Resources"));
        }
        out.print("\" title=\"");
        out.print(ResourceUtil.getValue( "KNTA_Resources", "OPEN_LABEL.TXT"));
        out.print(" ");
        out.print(comp.getPrompt());
        out.print("\">");

    }
}
