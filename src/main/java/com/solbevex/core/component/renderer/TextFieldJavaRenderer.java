/*
 * Swing renderer for plain text fields. It supports every data mask except 3, 6 and 7, which
 * NumericJavaRenderer takes. On each display update it sets the field to left alignment.
 */
package com.solbevex.core.component.renderer;

import com.solbevex.core.gui.beans.CLTextField;
import com.solbevex.core.util.Validatable;
import javax.swing.SwingConstants;

public class TextFieldJavaRenderer extends JavaBaseRenderer
{
  public boolean isSupportedDataMask(int dataMask)
  {
    switch (dataMask)
    {
      case 3:
      case 6:
      case 7:
        return false;
    }
    return true;
  }

  public void updateDisplay(Validatable comp)
  {
    CLTextField textField = getTextField( comp );
    // left alignment
    textField.setHorizontalAlignment(SwingConstants.LEFT);
  }
  public boolean isSingleton()
  {
    return true;
  }

  /**
   * Casts the validatable's component to CLTextField, so any other component type throws
   * ClassCastException.
   */
  protected CLTextField getTextField(Validatable comp)
  {
    return (CLTextField) comp.getComponent();
  }
}
