/*
 * Same behaviour as the Closure3 model: each column sort is followed by a REFRESH_BOTH_BUTTONS
 * refresh of the frame's msgDetailDualTables.
 */
package com.solbevex.sc.gui;

import com.solbevex.core.gui.beans.CLDualObjects;
import com.solbevex.core.util.CLTableModel;

class NotificationTemplateInternalFrameClosure4 extends CLTableModel {

    protected synchronized void sortByColumn(int col,boolean ascend)    {
        super.sortByColumn(col,ascend);
        // Refreshing after super.sortByColumn lets the buttons reflect the new row order.
        frame.msgDetailDualTables.refreshButtons(CLDualObjects.REFRESH_BOTH_BUTTONS);
    }

    NotificationTemplateInternalFrameClosure4(NotificationTemplateInternalFrame notificationtemplateinternalframe) {
        frame = notificationtemplateinternalframe;
    }

    private final NotificationTemplateInternalFrame frame;
}
