/*
 * Mouse listener on the panel's recipient table: each button release sets the recipient state from
 * the selected-row count, and a double-click with one selected row opens the recipient edit
 * action.
 */
package com.solbevex.core.gui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class NotificationDetailPanelClosure3
  extends MouseAdapter {
  
  public void mouseReleased(MouseEvent e) {
    // state depends on how many recipient rows are selected: one, several or none
    if (panel.recipientTable.getSelectedRows().length == 1) {
      // Exactly one selected row maps to state 2, several to 1, none to 0.
      panel.recipientStateManager.setState(2);
    } else if (panel.recipientTable.getSelectedRows().length > 0) {
      panel.recipientStateManager.setState(1);
    } else {
      panel.recipientStateManager.setState(0);
    }
    if (e.getClickCount() == 2 && panel.recipientTable.getSelectedRows().length == 1) {
      panel.ACTION_EDIT_RECIPIENT_actionPerformed(null);
    }
  }
  private final NotificationDetailPanel panel;
  
  NotificationDetailPanelClosure3(NotificationDetailPanel panel) {
    this.panel = panel;
  }
}
