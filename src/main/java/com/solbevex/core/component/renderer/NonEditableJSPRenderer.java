/*
 * Renders a non-editable field by handing a new NonEditableFieldTag to the base renderer, which
 * drives it on each render.
 */
package com.solbevex.core.component.renderer;

import com.solbevex.core.web.tag.BaseTag;
import com.solbevex.core.web.tag.NonEditableFieldTag;

/**
Renderer for JSP for a non-editable field.
*/
public class NonEditableJSPRenderer
        extends JSPBaseRenderer {
  protected NonEditableJSPRenderer() {
  }

  protected BaseTag createNewTag() {
    return new NonEditableFieldTag();
  }

}
