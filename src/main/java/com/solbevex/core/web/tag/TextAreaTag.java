/*
 * Renders a component of type 5 through StaticTag and adds max length, column and row attributes,
 * which are cast onto a TextAreaComponent.
 */
package com.solbevex.core.web.tag;

import com.solbevex.core.component.TextAreaComponent;

public class TextAreaTag
  extends StaticTag
{
  protected int getComponentType()
  {
      return 5;
  }

  public void setMaxLength(int length)
  {
    if (component != null) ((TextAreaComponent) component).setMaxLength(length);
  }

  public void setCols(int cols)
  {
    if (component != null) ((TextAreaComponent) component).setJspCols(cols);
  }

  public void setRows(int rows)
  {
    if (component != null) ((TextAreaComponent) component).setJspRows(rows);
  }
}
