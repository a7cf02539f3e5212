/*
 * Specialises the chooser for FileChooserComponent: it supplies file-chooser image names and paths
 * and reads the base paths and environment from the component. It also encodes the component value
 * as a CodeString, and for multi-select components shows the chosen meanings as a comma-separated
 * quoted list.
 */
package com.solbevex.core.component.renderer;

import com.solbevex.core.component.BaseComponent;
import com.solbevex.core.component.FileChooserComponent;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.MultiUtils;

import javax.servlet.jsp.PageContext;

/**
 * Renderer for JSP for a File Chooser.
 */
public class FileChooserJSPRenderer
        extends ChooserJSPRenderer {
  private static String HOVER_LOCATOR_SUFFIX = "HVR_LOCATOR";
  /**
   * Public, so other code can refer to the suffix that the parent appends to the image's name and
   * id.
   */
  public static String FILECHOOSER_IMAGE_NAME = "FILECHOOSER_IMG";
  private static String FILECHOOSER_IMAGE_PATH = "../global/images/FileChooser.gif";
  private static String FILECHOOSER_DISABLED_IMAGE_PATH =
          "../global/images/FileChooser_off.gif";

  protected FileChooserJSPRenderer() {
  }

  protected String getChooserImageName() {
    return FILECHOOSER_IMAGE_NAME;
  }

  protected String getChooserImagePath() {
    return FILECHOOSER_IMAGE_PATH;
  }

  protected String getChooserDisabledImagePath() {
    return FILECHOOSER_DISABLED_IMAGE_PATH;
  }

  /**
   * Returns Server Base Path for related component.
   */
  public String getServerBasePath(BaseComponent comp) {
    // This getter and the next two cast to FileChooserComponent, so any other component type fails
    // with a ClassCastException.
    return ( (FileChooserComponent) comp).getServerBasePath();
  }

  /**
   * Returns Client Base Path for related component.
   */
  public String getClientBasePath(BaseComponent comp) {
    return ( (FileChooserComponent) comp).getClientBasePath();
  }

  /**
   * Returns Environment for related component.
   */
  public String getEnvironment(BaseComponent comp) {
    return ( (FileChooserComponent) comp).getEnvironment();
  }

  public String getEncodedValue(PageContext context, BaseComponent comp) {
    FileChooserComponent component = (FileChooserComponent) comp;
    Object cs = component.getValue();

    // A null value is encoded as this fixed string rather than as null.
    if (cs == null) {
      return "0.0..";
    }
    else if (cs instanceof CodeString) {
      return ( (CodeString) cs).encode();
    }
    else {
      // Any other value must be a String. It is used as both the code and the meaning, and a value
      // of another type fails with a ClassCastException.
      return new CodeString( (String) cs, (String) cs).encode();
    }
  }

  public String getTextFieldValue(PageContext context, BaseComponent comp) {
    FileChooserComponent component = (FileChooserComponent) comp;

    // Only multi-enabled components take this path. Single-select components use the parent
    // renderer's formatting.
    if (component.getMultiEnabledFlag()) {
      // multiselect/singleselect
      if (component == null) {
        return "";
      }

      Object value = component.getValue();

      if (value == null) {
        return "";
      }
      else if (value instanceof CodeString) {
        // For a CodeString, the meaning is converted to a comma-separated quoted list.
        return MultiUtils.parseToCommaSepQuotes( ( (CodeString) value).
                getMeaning());
      }
      else {
        // A value that is not a CodeString is shown through its toString output.
        return value.toString();
      }
    }
    else {
      return super.getTextFieldValue(context, comp);
    }
  }

}
