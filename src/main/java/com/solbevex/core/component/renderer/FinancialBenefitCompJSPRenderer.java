package com.solbevex.core.component.renderer;

import com.solbevex.core.web.tag.BaseTag;
import com.solbevex.core.web.tag.FinancialBenefitComponentTag;

/**
 * Renderer for JSP for Financial Benefit Class Component.
 */
public class FinancialBenefitCompJSPRenderer
        extends JSPBaseRenderer {
  /**
   * Protected; created through JSPRendererKit.
   */
  protected FinancialBenefitCompJSPRenderer() {
  }

  /**
   * A new tag per render, released afterwards by JSPBaseRenderer.
   */
  protected BaseTag createNewTag() {
    return new FinancialBenefitComponentTag();
  }

}
