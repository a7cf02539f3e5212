package com.solbevex.core.component.renderer;

import com.solbevex.core.web.tag.AutoCompleteTextFieldTag;
import com.solbevex.core.web.tag.BaseTag;

/**
Renderer for JSP for an autocomplete text field.
*/
public class AutoCompJSPRenderer
        extends JSPBaseRenderer {
  /**
   * Protected so the renderer is created through JSPRendererKit rather than directly.
   */
  protected AutoCompJSPRenderer() {
  }

  /**
   * A new tag per render, since JSPBaseRenderer calls release on it afterwards.
   */
  protected BaseTag createNewTag() {
    return new AutoCompleteTextFieldTag();
  }

}
