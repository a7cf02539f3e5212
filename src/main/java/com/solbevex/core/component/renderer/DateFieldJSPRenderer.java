/*
 * Renders a date field by handing a new DateFieldTag to the base renderer on each render.
 */
package com.solbevex.core.component.renderer;

import com.solbevex.core.web.tag.BaseTag;
import com.solbevex.core.web.tag.DateFieldTag;

public class DateFieldJSPRenderer
        extends JSPBaseRenderer {
  protected DateFieldJSPRenderer() {
  }

  protected BaseTag createNewTag() {
    return new DateFieldTag();
  }

}
