/*
 * Closing the input dialog window clicks Cancel, so it has the same effect. Activating the window
 * focuses the input component.
 */
package com.solbevex.core.gui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class CLOptionPaneClosure4 extends WindowAdapter
{
  private final CLOptionPane.InputDialog dialog;

  CLOptionPaneClosure4(CLOptionPane.InputDialog dialog)
  {
    this.dialog = dialog;
  }

  public void windowClosing(WindowEvent e) {
    this.dialog.cancelButton.doClick();
  }

  public void windowActivated(WindowEvent e) {
    this.dialog.inputComponent.requestFocus();
  }
}
