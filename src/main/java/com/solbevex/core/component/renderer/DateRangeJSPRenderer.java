package com.solbevex.core.component.renderer;

import com.solbevex.core.web.tag.BaseTag;
import com.solbevex.core.web.tag.DateRangeTag;

/**
Renderer for JSP for a Date range.
*/
public class DateRangeJSPRenderer
        extends JSPBaseRenderer {
  /**
   * Protected; created through JSPRendererKit.
   */
  protected DateRangeJSPRenderer() {
  }

  /**
   * Public here, while other renderers keep this method protected.
   */
  public BaseTag createNewTag() {
    return new DateRangeTag();
  }

}
