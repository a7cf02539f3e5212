/*
 * Renders a chooser as a text field plus a clickable image, placed in a one-row table whose first
 * cell shows hover text on mouse-over. Clicking the image calls onClick on the form field's
 * client-side object and passes three fixed tokens plus a server base path, a client base path and
 * an environment. Subclasses supply those three values and the image name and paths by overriding
 * hooks, which return empty strings here. Components in the user data context, and components that
 * are not editable, are written as plain text instead.
 */
package com.solbevex.core.component.renderer;

import com.solbevex.core.component.BaseComponent;
import com.solbevex.core.component.util.ComponentUtils;
import com.solbevex.core.web.util.WebUtils;

import java.io.IOException;

import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;

/**
 * Renderer for JSP for a Chooser.
 */
public class ChooserJSPRenderer
        extends TextFieldJSPRenderer {
  /**
   * Appended to the unique id to form the id of the empty absolutely positioned div written after
   * the field. For example, a unique id of "doc" gives "docHVR_LOCATOR".
   */
  private static final String HOVER_LOCATOR_SUFFIX = "HVR_LOCATOR";
  /**
   * This token and the next are passed to onClick as literal strings, not as values read from the
   * component.
   */
  private static final String TOKEN_SUB_PATH = "P_SUB_PATH";
  private static final String TOKEN_FILE_LOCATION = "P_FILE_LOCATION";
  private String formName = null;

  protected ChooserJSPRenderer() {
  }

  /**
   * Appended to both the component name and the component id to build the image's name and id
   * attributes. With this empty default, the image takes the component's own name and id.
   */
  protected String getChooserImageName() {
    return "";
  }

  protected String getChooserImagePath() {
    return "";
  }

  protected String getChooserDisabledImagePath() {
    return "";
  }

  /**
   * Returns the Server Base Path for related component.
   */
  public String getServerBasePath(BaseComponent comp) {
    // buildComponent turns a null from this hook or the next two into an empty string, so the
    // default empty value and null give the same markup.
    return "";
  }

  /**
   * Returns the Client Base Path for related component.
   */
  public String getClientBasePath(BaseComponent comp) {
    return "";
  }

  /**
   * Returns the Environment for related component.
   */
  public String getEnvironment(BaseComponent comp) {
    return "";
  }

  /**
   * Returns true if context is from User Data Window.
   */
  public boolean isRequestUserDataContext(BaseComponent comp) {
    // A component with no context id is never treated as being in the user data context.
    if (comp.getContextId() == null) {
      return false;
    }

    // 208 is the context id of the user data window
    return ( (comp.getContextId()).intValue() == 208);
  }

  protected void buildComponent(PageContext context, BaseComponent comp)
          throws IOException {
    // Checked before the editable flag, so a user data context is always shown as plain text. The
    // component is also marked display-only, which changes its state for any later use.
    if (isRequestUserDataContext(comp)) {
      comp.setDisplayOnlyFlag(true);
      buildPlainTextComponent(context, comp);

      return;
    }

    if (!ComponentUtils.getEditableFlag(comp)) {
      buildPlainTextComponent(context, comp);

      return;
    }

    JspWriter out = getJSPWriter(context);
    // Passed to onClick as a literal token.
    String tokenWorkflowID = "PKG.WORKFLOW_ID";
    String serverBasePath = getServerBasePath(comp);
    String clientBasePath = getClientBasePath(comp);
    String environment = getEnvironment(comp);
    // A null environment becomes empty. The two paths are escaped next because they are placed
    // inside single-quoted JavaScript string literals.
    environment = environment == null ? "" : environment;
    serverBasePath = serverBasePath == null ? "" :
            WebUtils.escapeForJSStringLiteral(serverBasePath);
    clientBasePath = clientBasePath == null ? "" :
            WebUtils.escapeForJSStringLiteral(clientBasePath);

    // Completes the onclick attribute and closes the anchor's opening tag. With all three values
    // empty, it yields .onClick('PKG.WORKFLOW_ID','P_SUB_PATH','P_FILE_LOCATION','','','');">
    String onclick = new StringBuffer().append(".onClick('").
                     append(tokenWorkflowID)
                     .append("','").
                     append(TOKEN_SUB_PATH)
                     .append("','").
                     append(TOKEN_FILE_LOCATION)
                     .append("','").
                     append(serverBasePath)
                     .append("','").
                     append(clientBasePath)
                     .append("','").
                     append(environment)
                     .append("');\">").
                     toString();

    // The td tag is left open so that the mouse handlers printed next become its attributes.
    out.print("<table cellpadding=\"0\" cellspacing=\"0\"><tr><td");

    String uniqueId = comp.getId();

    // An empty id falls back to the component name. For example, id "" and name "doc" give the
    // hover call showChooserHoverText('doc','doc') and the locator id "docHVR_LOCATOR".
    if (uniqueId.equals("")) {
      uniqueId = comp.getName();
    }

    out.print(new StringBuffer().append(
            " onmouseover=\"javascript:showChooserHoverText('")
            .append(uniqueId).append("','").append(uniqueId).append(
            "');return true;\" ")
            .append(
            "onmouseout=\"javascript:hideHoverText();\" >").
            toString());
    // The parent renderer writes the text field inside the first cell.
    super.buildComponent(context, comp);
    out.print(new StringBuffer()
            .append("</td>")
            .append(
            "<td class='iconPad'>")
            .toString());
    out.print(new StringBuffer()
            .append("<div style=\"position:absolute\" id=\"")
            .append(uniqueId).append(HOVER_LOCATOR_SUFFIX).append("\"></div>")
            .toString());
    // The chooser is addressed through the form name provided by the component.
    out.print("<a href=\"javascript:noop();\" onclick=\"window.");
    // Together with the onclick suffix, this produces window.<formName>.<name>.onClick(...), so
    // the form name and field name must match the client-side objects.
    out.print(comp.getFormName());
    out.print(".");
    out.print(comp.getName());
    out.print(onclick);

    // The image goes inside the anchor, so clicking the image fires the anchor's onclick.
    buildFileChooserImage(out, comp);

    out.print("</a>");

    out.print("</td>");
    out.print("</tr></table>\n");
  }

  private void buildFileChooserImage(JspWriter out, BaseComponent comp)
          throws IOException {
    out.print("<img align=\"absmiddle\" border=\"0\" width=\"20\" ");
    out.print("name=\"");
    out.print(comp.getName());
    out.print(getChooserImageName());
    out.print("\" ");
    out.print("id=\"");
    out.print(comp.getId());
    out.print(getChooserImageName());
    out.print("\" ");
    out.print("height=\"20\" src=\"");

    // The enabled flag only changes which image source is used. The anchor and its onclick are
    // written either way.
    if ( (comp.getEnabledFlag())) {
      out.print(getChooserImagePath());
    }
    else {
      out.print(getChooserDisabledImagePath());
    }
    out.print("\">");
  }
}
