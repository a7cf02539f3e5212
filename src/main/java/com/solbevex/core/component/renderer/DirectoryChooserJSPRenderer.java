package com.solbevex.core.component.renderer;

import com.solbevex.core.component.BaseComponent;
import com.solbevex.core.component.DirectoryChooserComponent;

/**
 * Renderer for JSP for a Directory Chooser.
 */
public class DirectoryChooserJSPRenderer
        extends ChooserJSPRenderer {
  /**
   * Appended to the component name and id to name the chooser image.
   */
  public static String DIRCHOOSER_IMAGE_NAME = "DIRCHOOSER_IMG";
  private static String DIRCHOOSER_IMAGE_PATH = "../global/images/DirChooser.gif";
  private static String DIRCHOOSER_DISABLED_IMAGE_PATH =
          "../global/images/DirChooser_off.gif";

  /**
   * Protected; created through JSPRendererKit.
   */
  protected DirectoryChooserJSPRenderer() {
  }

  protected String getChooserImageName() {
    return DIRCHOOSER_IMAGE_NAME;
  }

  protected String getChooserImagePath() {
    return DIRCHOOSER_IMAGE_PATH;
  }

  protected String getChooserDisabledImagePath() {
    return DIRCHOOSER_DISABLED_IMAGE_PATH;
  }

  /**
   * Returns Server Base Path for related component.
   */
  public String getServerBasePath(BaseComponent comp) {
    // Assumes the component is a DirectoryChooserComponent; any other type throws
    // ClassCastException. A null path is turned into an empty string by the caller.
    return ( (DirectoryChooserComponent) comp).getServerBasePath();
  }

  /**
   * Returns Client Base Path for related component.
   */
  public String getClientBasePath(BaseComponent comp) {
    return ( (DirectoryChooserComponent) comp).getClientBasePath();
  }

  /**
   * Returns Environment for related component.
   */
  public String getEnvironment(BaseComponent comp) {
    // A null environment is turned into an empty string by ChooserJSPRenderer.
    return ( (DirectoryChooserComponent) comp).getEnvironment();
  }

}
