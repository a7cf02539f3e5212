/*
 * Table model for the notification detail panel that, after each sort, tells the panel its detail
 * selection changed and refreshes both dual-table buttons.
 */
package com.solbevex.core.gui;

import com.solbevex.core.gui.beans.CLDualObjects;
import com.solbevex.core.util.CLTableModel;

class NotificationDetailPanelClosure
  extends CLTableModel {
  
  protected synchronized void sortByColumn(int col, boolean ascend) {
    super.sortByColumn(col, ascend);
    // A sort reorders rows, so the panel is notified before the buttons are refreshed.
    panel.detailTablesSelectionChanged(true);
    panel.msgDetailDualTables.refreshButtons(CLDualObjects.REFRESH_BOTH_BUTTONS);
  }
  private final NotificationDetailPanel panel;
  
  NotificationDetailPanelClosure(NotificationDetailPanel panel) {
    this.panel = panel;
  }
}
