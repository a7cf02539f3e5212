package com.solbevex.core.component.renderer;

import com.solbevex.core.web.tag.AttachmentTag;
import com.solbevex.core.web.tag.BaseTag;

/**
Renderer for JSP for an attachment component.
*/
public class AttachmentJSPRenderer
        extends JSPBaseRenderer {
  /**
   * Constructor is protected so instances are made through JSPRendererKit, which loads renderers
   * by class name and caches one per name.
   */
  protected AttachmentJSPRenderer() {
  }

  /**
   * Each render gets a fresh tag; JSPBaseRenderer releases it after one start and end pass.
   */
  protected BaseTag createNewTag() {
    return new AttachmentTag();
  }

}
