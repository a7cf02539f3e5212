/*
 * Supplies the tag for staffing profile components: createNewTag returns a new
 * StaffingProfileComponentTag on every call.
 */
package com.solbevex.core.component.renderer;

import com.solbevex.core.web.tag.BaseTag;
import com.solbevex.core.web.tag.StaffingProfileComponentTag;

public class StaffingProfJSPRenderer extends JSPBaseRenderer
{

  protected StaffingProfJSPRenderer()
  {
  }

  protected BaseTag createNewTag()
  {
      return new StaffingProfileComponentTag();
  }
}
