/*
 * Renders a dropdown list by handing a new DropDownListTag to the base renderer, which drives the
 * tag on each render.
 */
package com.solbevex.core.component.renderer;

import com.solbevex.core.web.tag.BaseTag;
import com.solbevex.core.web.tag.DropDownListTag;

/**
Renderer for JSP for a dropdown.
*/
public class DropDownJSPRenderer
        extends JSPBaseRenderer {
  protected DropDownJSPRenderer() {
  }

  protected BaseTag createNewTag() {
    return new DropDownListTag();
  }

}
