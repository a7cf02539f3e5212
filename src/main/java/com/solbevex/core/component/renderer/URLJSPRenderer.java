/*
 * Supplies the URL field tag: createNewTag returns a new URLFieldTag on every call.
 */
package com.solbevex.core.component.renderer;

import com.solbevex.core.web.tag.BaseTag;
import com.solbevex.core.web.tag.URLFieldTag;

public class URLJSPRenderer extends JSPBaseRenderer
{
  protected URLJSPRenderer() { }

  protected BaseTag createNewTag()
  {
    return new URLFieldTag();
  }
}
