/*
 * Dual-table control for the notification detail panel that moves column entries between two
 * models, converting each entry to the other side's capsule type. The first model holds
 * AvailableColumnCapsule entries and uses the base class storage; the second is a CLTableModel
 * whose data list is changed through CapsuleUtils.
 */
package com.solbevex.core.gui;

import com.solbevex.core.capsule.AvailableColumnCapsule;
import com.solbevex.core.capsule.BaseCapsule;
import com.solbevex.core.capsule.NotificationColumnCapsule;
import com.solbevex.core.gui.beans.CLDualTables;
import com.solbevex.core.util.CLTableModel;
import com.solbevex.core.util.CapsuleUtils;

class NotificationDetailPanelClosure6
  extends CLDualTables {
  
  protected void addElementToModel(Object dataModel, Object newElement) {
    panel.msgDetailDualTables.updateUI();
    panel.msgDetailDualTables.refreshButtons(REFRESH_BOTH_BUTTONS);
    panel.msgDetailDualTables.repaint();
    // An identity check picks the target side; an entry entering the first model arrives as a
    // NotificationColumnCapsule and is converted.
    if (dataModel == panel.msgDetailDualTables.getFirstDataModel()) {
      super.addElementToModel(dataModel, getFirstModelObjectForSecond(newElement));
    } else {
      CapsuleUtils.addCapsule(((CLTableModel) dataModel).getData(), (BaseCapsule) getSecondModelObjectForFirst(newElement), 1);
    }
  }
  
  protected void removeElementFromModelAt(Object dataModel, int index) {
    // Removal by index needs no conversion on either side.
    if (dataModel == getFirstDataModel()) {
      super.removeElementFromModelAt(dataModel, index);
    } else {
      CapsuleUtils.removeCapsule(((CLTableModel) dataModel).getData(), index, 1, false);
    }
  }
  
  protected void removeElementFromModel(Object dataModel, Object element) {
    if (dataModel == panel.msgDetailDualTables.getFirstDataModel()) {
      super.removeElementFromModel(dataModel, getFirstModelObjectForSecond(element));
    } else {
      CapsuleUtils.removeCapsule(((CLTableModel) dataModel).getData(), (BaseCapsule) getSecondModelObjectForFirst(element), 1, false);
    }
  }
  
  /**
   * An argument that is not a NotificationColumnCapsule throws ClassCastException; the same holds
   * for the reverse conversion below.
   */
  protected Object getFirstModelObjectForSecond(Object obj) {
    return ((NotificationColumnCapsule) obj).createAvailableColumnCapsule();
  }
  
  protected Object getSecondModelObjectForFirst(Object obj) {
    return ((AvailableColumnCapsule) obj).createNotificationColumnCapsule();
  }
  private final NotificationDetailPanel panel;
  
  NotificationDetailPanelClosure6(NotificationDetailPanel panel) {
    this.panel = panel;
  }
}
