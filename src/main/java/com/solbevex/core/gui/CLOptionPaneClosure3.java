/*
 * Closing the confirm dialog window clicks Cancel when that button exists, and otherwise clicks
 * No. Activating the window focuses Yes, so Enter confirms.
 */
package com.solbevex.core.gui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class CLOptionPaneClosure3 extends WindowAdapter
{
  private final CLOptionPane.ConfirmDialog dialog;

  CLOptionPaneClosure3(CLOptionPane.ConfirmDialog dialog)
  {
    this.dialog = dialog;
  }
  public void windowClosing(WindowEvent e) {
    if (this.dialog.cancelButton != null)
      this.dialog.cancelButton.doClick();
    else
      this.dialog.noButton.doClick();
  }

  public void windowActivated(WindowEvent e) {
    this.dialog.yesButton.requestFocus();
  }
}
