/*
 * Renders a budget component by handing a new BudgetComponentTag to the base renderer, which
 * drives the tag on each render.
 */
package com.solbevex.core.component.renderer;

import com.solbevex.core.web.tag.BaseTag;
import com.solbevex.core.web.tag.BudgetComponentTag;

public class BudgetCompJSPRenderer
        extends JSPBaseRenderer {
  protected BudgetCompJSPRenderer() {
  }

  protected BaseTag createNewTag() {
    return new BudgetComponentTag();
  }

}
