/*
 * Static factory for read-only, wrapping text areas that look like labels: no border and a label
 * background. Text areas come from the session's component factory.
 */
package com.solbevex.core.gui;

import com.solbevex.core.client.SessionManager;
import com.solbevex.core.gui.beans.CLLabel;
import com.solbevex.core.gui.beans.CLTextArea;

import java.awt.Dimension;

import javax.swing.BorderFactory;

public class CLMultiLineLabel
{
  public static CLTextArea getInstance()
  {
    return getInstance("", -1, -1);
  }

  public static CLTextArea getInstance(String message) {
    return getInstance(message, -1, -1);
  }

  /**
   * The size is fixed only when both width and height are positive. The overloads pass -1, which
   * keeps the natural size.
   */
  public static CLTextArea getInstance(String message, int width, int height) {
    CLTextArea ta = SessionManager.getComponentFactory().getTextArea();
    ta.setText(message);
    ta.setEnabled(false);
    ta.setBorder(BorderFactory.createEmptyBorder());
    ta.setLineWrap(true);
    // A throwaway CLLabel supplies the current label background color.
    ta.setBackground(new CLLabel().getBackground());
    if ((width > 0) && (height > 0)) {
      ta.setPreferredSize(new Dimension(width, height));
      ta.setMinimumSize(new Dimension(width, height));
    }
    return ta;
  }

  protected CLMultiLineLabel()
  {
  }

  protected CLMultiLineLabel(String message)
  {
  }

  protected CLMultiLineLabel(String message, int width, int height)
  {
  }
}
