/*
 * Swing-side renderer for numeric text fields. It accepts the three data masks that
 * TextFieldJavaRenderer turns down. On each display update it sets the field's text colour from
 * the sign of the field's data. It overrides updateDisplay without calling the parent, so the left
 * alignment set there is not applied here.
 */
package com.solbevex.core.component.renderer;

import com.solbevex.core.gui.beans.CLGuiUtils;
import com.solbevex.core.gui.beans.CLTextField;
import com.solbevex.core.util.Validatable;

import java.math.BigDecimal;

public class NumericJavaRenderer extends TextFieldJavaRenderer
{
  protected NumericJavaRenderer() { }

  public boolean isSupportedDataMask(int dataMask)
  {
    // Accepts only masks 3, 6 and 7, the exact mirror of
    // TextFieldJavaRenderer.isSupportedDataMask, so every mask is supported by one of the two
    // classes.
    return dataMask == 3
        || dataMask == 6
        || dataMask == 7;
  }

  public void updateDisplay(Validatable comp)
  {

    CLTextField textField = getTextField( comp );
    Object rawData = textField.getData();

    if ( rawData != null )
    {
      // Colour changes only when the field is not in multi-edit mode, or is in that mode but does
      // not hold multi-edit data.
      if (
          (!textField.isMultiEditMode()) ||
          (
              textField.isMultiEditMode() &&
              !textField.isMultiEditData()
          )
      )
      {
        try
        {
          // The data is parsed through its string form. For example, "-0.5" gives doubleValue -0.5
          // and the negative colour, and "0" gives CLGuiUtils.getColor(5). Non-numeric text
          // throws, so the colour stays as it was.
          BigDecimal num = new BigDecimal(String.valueOf(rawData));
          if (num != null)
          {
            if ( num.doubleValue() < 0 )
            {
              textField.setForeground(textField.getNegativeColor());
            }
            else
            {
              textField.setForeground( CLGuiUtils.getColor(5) );
            }
          }
        }
        catch( Exception ignored)
        {
          // Ignored: this only switches the foreground colour
          // for negative numbers.
        }
      }
    }
  }
  public boolean isSingleton()
  {
    return true;
  }

  protected CLTextField getTextField(Validatable comp)
  {
    return (CLTextField) comp.getComponent();
  }

}
