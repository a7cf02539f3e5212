package com.solbevex.core.component.renderer;

import com.solbevex.core.component.BaseComponent;
import com.solbevex.core.component.util.ComponentUtils;
import com.solbevex.core.logging.LogManager;
import com.solbevex.core.logging.Logger;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.core.web.tag.BaseTag;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;

/**
<p>
Base class for JSP renderers. A renderer is responsible for presenting the BaseComponent based on the configuration
provided. Renderers use JSP tags as the primary unit to render the component.
</p>

<p>
Two methods take part in the rendering:
</p>
<ul>
<li>
renderJSP - The default JSP implementation, this creates a worker tag and delegates the markup rendering
to that class.
</li>
<li>
buildComponent - A service method available to the extending classes to do the rendering of each of the components
when no tag is provided.
</li>
</ul>
*/
public abstract class JSPBaseRenderer {
  protected static String HELP_IMAGE_NAME = "HELP_IMG";
  /**
   * Read once when the class loads and shared by every help icon.
   */
  private static String HELP_IMAGE_PATH =
          ResourceUtil.getValue("KNTA_Resources",
                                "FIELD_HELP.IMG");

  /**
   * This is the default textarea dp class most of the renderers would use
   */
  public static final String DEFAULT_DP_CLASS = "textarea";
  public static final String HIDDEN_COMPONENT_NAME = "HiddenField";
  public static final String EMPTY_STRING = "''";
  protected static final String VALIDATE_CALL = "validate()";

  protected static Logger logger = LogManager.getLogger(
          "com.solbevex.core.component");

  /**
   Called to output the beginning tag for the component controlled by the renderer.
  */
  protected void renderBegin(PageContext context, BaseComponent component) throws
          IOException {
    // A null tag means the subclass renders through buildComponent instead.
    BaseTag tag = createNewTag();
    JspWriter out = getJSPWriter(context);
    // check if we have a valid help URL to constitute rendering a table here
    boolean drawTable = false;

    // The wrapping table is drawn only when there is a writer, a component and a help URL, so the
    // help icon sits in a second cell beside the field.
    if ( (out != null) && (null != component) &&
        (null != component.getHelpURL())) {
      drawTable = true;
    }

    // If we have to draw a table, then do that now
    if (drawTable) {
      out.print(
              "<table cellpadding=\"0\" cellspacing=\"0\"><tr><td valign=\"middle\">");
    }

    // if there is a tag we delegate the rendering to the tag, else
    // we will let the component use its own renderer
    if (tag != null) {
      // The tag is fully configured, run through start and end, then released within this one
      // call; a tag is never reused across renders.
      tag.setComponent(component);
      tag.setPageContext(context);
      tag.setFormName(component.getFormName());
      tag.setCssClass(getCssClass(component));
      tag.doStartTag();
      tag.doEndTag();
      tag.release();
    }
    else {
      // Returns before the table is closed or help is rendered, so there is no output at all for a
      // null component.
      if (null == component) {
        return;
      }

      // check if a writer is available for us to render this.
      if (out != null) {
        buildComponent(context, component);
      }
    }

    if (drawTable) {
      out.print("</td><td class='iconPad' valign=\"middle\">");
    }

    // Runs for every non-null component; renderHelp returns early when there is no help URL.
    renderHelp( context, component );

    if (drawTable) {
      // Common table settings for proper alignment
      out.print("</td></tr></table>");
    }
  }

  /**
   * No-op hook; subclasses may override to render children between begin and end.
   */
  protected void renderChildren(PageContext context, BaseComponent component) throws
          IOException {
  }

  protected void renderEnd(PageContext context, BaseComponent component) throws
          IOException {
  }

  /**
   Called to output the component's JSP.
  */
  public void renderJSP(PageContext context, BaseComponent component) throws
          IOException {
    // Begin, children and end are always called in this order.
    renderBegin(context, component);
    renderChildren(context, component);
    renderEnd(context, component);
  }

  /**
  Render the help icon
   */
  public void renderHelp(PageContext context, BaseComponent component) throws
          IOException {
    JspWriter out = getJSPWriter(context);

    // With no help URL nothing is written; the component must not be null here.
    if (component.getHelpURL() == null) {
      return;
    }

    out.print("<a href=\"");
    out.print(component.getHelpURL());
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

  /**
   * Helper method to get the css class of the component
   */
  public String getCssClass(BaseComponent component) {
    return ComponentUtils.getCssClass(component);
  }

  /**
   * This method will be used by the renderkit to get a new object for the corresponding tag
   * used by the renderer
   */
  protected BaseTag createNewTag() {
    return null;
  }

  /**
  Service routine that subclasses should redefine to output the HTML for the component
  when no tag is used. The default implementation does nothing.
  @param context The page context to write to.
  @param comp The component being displayed.
  @exception IOException Thrown upon a writing error.
  */
  protected void buildComponent(PageContext context, BaseComponent comp) throws
          IOException {
  }

  /**
   * Returns the writer of the JSP page, or null if it could not be obtained.
   */
  protected JspWriter getJSPWriter(PageContext pageContext) throws IOException {
    // Returns null when getOut throws; callers check for a null writer before writing.
    JspWriter out = null;

    try {
      out = pageContext.getOut();
    }
    catch (Exception ex) {
      // Calls getOut again to print the trace, so a second failure there would propagate out of
      // this method.
      ex.printStackTrace(new PrintWriter(pageContext.getOut(), true));
    }

    return out;
  }

}
