/*
 * Table model for the notification detail panel that refreshes both dual-table buttons after each
 * sort, sending the panel no selection-changed notice.
 */
package com.solbevex.core.gui;

import com.solbevex.core.gui.beans.CLDualObjects;
import com.solbevex.core.util.CLTableModel;

class NotificationDetailPanelClosure2
  extends CLTableModel {
  
  protected synchronized void sortByColumn(int col, boolean ascend) {
    super.sortByColumn(col, ascend);
    panel.msgDetailDualTables.refreshButtons(CLDualObjects.REFRESH_BOTH_BUTTONS);
  }
  private final NotificationDetailPanel panel;
  
  NotificationDetailPanelClosure2(NotificationDetailPanel panel) {
    this.panel = panel;
  }
}
