/*
 * AWT text field for logon input. It selects all text on focus and clears the selection on focus
 * loss. setEnabled toggles editability and background instead of enabling, and setState maps
 * numeric states onto these calls.
 */
package com.solbevex.core.gui;

import com.solbevex.core.gui.beans.CLGuiConstant;
import com.solbevex.core.gui.beans.CLGuiUtils;

import java.awt.TextField;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

public class CLLogonTextField extends TextField
  implements CLGuiConstant, StateListener
{
  KeyListener kListener;
  public static final int FOCUSED_AND_CLEARED = 2;
  FocusListener fListener = new FocusListener() {
    public void focusGained(FocusEvent e) {
      ((TextField)e.getComponent()).selectAll();
    }
    public void focusLost(FocusEvent e) {
      ((TextField)e.getComponent()).select(0, 0);
    }
  };

  public CLLogonTextField(int length) {
    super(length);
    addFocusListener(this.fListener);

    this.kListener = new KeyListener() {
      public void keyPressed(KeyEvent e) {
        // A plain Left key press with text selected moves the caret to the start of the selection.
        if ((e.getKeyCode() == KeyEvent.VK_LEFT) && (e.getModifiers() == 0) && (((CLLogonTextField)e.getComponent()).getSelectedText() != null))
        {
          ((CLLogonTextField)e.getComponent()).setCaretPosition(((CLLogonTextField)e.getComponent()).getSelectionStart());
        }
      }

      public void keyReleased(KeyEvent e) {
      }

      public void keyTyped(KeyEvent e) {
      }
    };
    addKeyListener(this.kListener);
  }

  public void dispose() {
  }

  public void setEnabled(boolean b) {
    // Returns early when editability already matches the request, so repeated calls do not reset
    // the background. The field itself stays enabled.
    if (((isEditable()) && (b)) || ((!isEditable()) && (!b)))
      return;
    super.setEditable(b);
    if (b)
      setBackground(CLGuiUtils.getColor(1));
    else
      setBackground(CLGuiUtils.getColor(2));
  }

  public void setState(int stateValue)
  {
    // 0 makes the field read-only and 1 makes it editable. FOCUSED_AND_CLEARED makes it editable,
    // empties it and requests focus. Any other value is ignored.
    switch (stateValue) {
    case 0:
      setEnabled(false);
      break;
    case 1:
      setEnabled(true);
      break;
    case 2:
      setEnabled(true);
      setText("");
      requestFocus();
    }
  }
}
