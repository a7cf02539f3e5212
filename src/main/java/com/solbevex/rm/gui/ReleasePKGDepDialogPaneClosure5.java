/*
 * A table model that, after its base sort, refreshes both move buttons of the dialog pane's
 * runBeforeDualTables, so their state is worked out again for the new row order.
 */
package com.solbevex.rm.gui;

import com.solbevex.core.gui.beans.CLDualObjects;
import com.solbevex.core.util.CellDisplayableTableModel;

class ReleasePKGDepDialogPaneClosure5 extends CellDisplayableTableModel {
    private final ReleasePKGDepDialogPane dialogPane;

    ReleasePKGDepDialogPaneClosure5(ReleasePKGDepDialogPane dialogPane) {
        super();
        this.dialogPane = dialogPane;
    }

    protected synchronized void sortByColumn(int col, boolean ascend) {
        super.sortByColumn(col, ascend);
        // refresh the move buttons after sorting
        dialogPane.runBeforeDualTables.refreshButtons( CLDualObjects.REFRESH_BOTH_BUTTONS );
    }
}
