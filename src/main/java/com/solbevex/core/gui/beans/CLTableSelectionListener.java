/*
 * Callback that CLTable invokes with each row selection event while forwarding is enabled.
 */
package com.solbevex.core.gui.beans;

import javax.swing.event.ListSelectionEvent;

public interface CLTableSelectionListener {
  public void selectionChanged(ListSelectionEvent e);
}
