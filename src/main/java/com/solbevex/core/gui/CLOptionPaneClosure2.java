/*
 * Closing the message dialog window clicks OK, so it takes the same path as pressing it.
 * Activating the window focuses OK.
 */
package com.solbevex.core.gui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class CLOptionPaneClosure2 extends WindowAdapter
{
  private final CLOptionPane.MessageDialog dialog;

  CLOptionPaneClosure2(CLOptionPane.MessageDialog dialog)
  {
    this.dialog = dialog;
  }

  public void windowClosing(WindowEvent e) {
    this.dialog.okButton.doClick();
  }

  public void windowActivated(WindowEvent e) {
    this.dialog.okButton.requestFocus();
  }
}
