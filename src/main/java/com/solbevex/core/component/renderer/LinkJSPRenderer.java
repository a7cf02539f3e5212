/*
 * Renders a link field by handing a new LinkFieldTag to the base renderer on each render.
 */
package com.solbevex.core.component.renderer;

import com.solbevex.core.web.tag.BaseTag;
import com.solbevex.core.web.tag.LinkFieldTag;

/**
Renderer for JSP for a link.
*/
public class LinkJSPRenderer
        extends JSPBaseRenderer {
  protected LinkJSPRenderer() {
  }

  protected BaseTag createNewTag() {
    return new LinkFieldTag();
  }

}
