/*
 * A dual-table control whose first model holds AvailableColumnCapsule objects and whose second
 * holds NotificationColumnCapsule objects. Moving an item across converts it with the two
 * get…ObjectFor… methods. Changes to the second model are made directly on its CLTableModel data
 * list through CapsuleUtils rather than through the base class.
 */
package com.solbevex.sc.gui;

import com.solbevex.core.capsule.AvailableColumnCapsule;
import com.solbevex.core.capsule.BaseCapsule;
import com.solbevex.core.capsule.NotificationColumnCapsule;
import com.solbevex.core.gui.beans.CLDualTables;
import com.solbevex.core.util.CLTableModel;
import com.solbevex.core.util.CapsuleUtils;

class NotificationTemplateInternalFrameClosure5 extends CLDualTables {

    protected void addElementToModel(Object dataModel, Object newElement) {
        // For the first model, a NotificationColumnCapsule becomes an AvailableColumnCapsule
        // before the base add. For the second model, the reverse conversion is added through
        // CapsuleUtils.
        if(dataModel == frame.msgDetailDualTables.getFirstDataModel())
            super.addElementToModel(dataModel, getFirstModelObjectForSecond(newElement));
        else
            CapsuleUtils.addCapsule(((CLTableModel)dataModel).getData(), (BaseCapsule)getSecondModelObjectForFirst(newElement), 1);
    }

    protected void removeElementFromModelAt(Object dataModel, int index) {
        if(dataModel == getFirstDataModel())
            super.removeElementFromModelAt(dataModel, index);
        else
            CapsuleUtils.removeCapsule(((CLTableModel)dataModel).getData(), index, 1, false);
    }

    /**
     * Converts the element in the same way as addElementToModel before removing it.
     */
    protected void removeElementFromModel(Object dataModel, Object element) {
        if(dataModel == frame.msgDetailDualTables.getFirstDataModel())
            super.removeElementFromModel(dataModel, getFirstModelObjectForSecond(element));
        else
            CapsuleUtils.removeCapsule(((CLTableModel)dataModel).getData(), (BaseCapsule)getSecondModelObjectForFirst(element), 1, false);
    }

    protected Object getFirstModelObjectForSecond(Object obj)
    {
        return ((NotificationColumnCapsule)obj).createAvailableColumnCapsule();
    }

    protected Object getSecondModelObjectForFirst(Object obj)
    {
        return ((AvailableColumnCapsule)obj).createNotificationColumnCapsule();
    }

    NotificationTemplateInternalFrameClosure5(NotificationTemplateInternalFrame notificationtemplateinternalframe) {
        frame = notificationtemplateinternalframe;
    }

    private final NotificationTemplateInternalFrame frame;
}
