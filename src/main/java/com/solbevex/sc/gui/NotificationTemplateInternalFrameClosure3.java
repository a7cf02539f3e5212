/*
 * A table model that, after each column sort, refreshes the buttons of the owning frame's
 * msgDetailDualTables with REFRESH_BOTH_BUTTONS.
 */
package com.solbevex.sc.gui;

import com.solbevex.core.gui.beans.CLDualObjects;
import com.solbevex.core.util.CLTableModel;

class NotificationTemplateInternalFrameClosure3 extends CLTableModel {

    protected synchronized void sortByColumn(int col,boolean ascend)    {
        super.sortByColumn(col,ascend);
        // Runs after the sort, so the buttons are refreshed against the reordered rows.
        frame.msgDetailDualTables.refreshButtons(CLDualObjects.REFRESH_BOTH_BUTTONS);

    }

    NotificationTemplateInternalFrameClosure3(NotificationTemplateInternalFrame notificationtemplateinternalframe) {
        frame = notificationtemplateinternalframe;
    }

    private final NotificationTemplateInternalFrame frame;
}
