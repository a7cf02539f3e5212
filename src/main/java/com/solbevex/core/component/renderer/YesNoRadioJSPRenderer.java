/*
 * Supplies a new YesNoRadioButtonTag on every createNewTag call. getCssClass always returns
 * "dpRadio", whatever class is set on the component.
 */
package com.solbevex.core.component.renderer;

import com.solbevex.core.component.BaseComponent;
import com.solbevex.core.web.tag.BaseTag;
import com.solbevex.core.web.tag.YesNoRadioButtonTag;

public class YesNoRadioJSPRenderer extends JSPBaseRenderer
{
  protected YesNoRadioJSPRenderer() { }

  protected BaseTag createNewTag()
  {
    return new YesNoRadioButtonTag();
  }

  public String getCssClass(BaseComponent component)
  {
    return "dpRadio";
  }
}
