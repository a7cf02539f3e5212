/*
 * Supplies the password field tag: createNewTag returns a new PasswordFieldTag on every call.
 */
package com.solbevex.core.component.renderer;

import com.solbevex.core.web.tag.BaseTag;
import com.solbevex.core.web.tag.PasswordFieldTag;

public class PasswordJSPRenderer extends JSPBaseRenderer
{
  protected PasswordJSPRenderer() { }

  protected BaseTag createNewTag()
  {
    return new PasswordFieldTag();
  }
}
