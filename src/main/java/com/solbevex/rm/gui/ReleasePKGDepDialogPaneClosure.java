/*
 * A pair of cell-displayable tables that clears the differ flag on each selected dependency
 * capsule of the source table, then lets the base class do the move. When the target data is null,
 * no flags change, but the move is still delegated.
 */
package com.solbevex.rm.gui;

import com.solbevex.core.gui.beans.CLDualCellDisplayableTables;
import com.solbevex.rm.capsule.ReleasePKGDepPseudoCapsule;

import javax.swing.JComponent;

class ReleasePKGDepDialogPaneClosure extends CLDualCellDisplayableTables {
    private final ReleasePKGDepDialogPane dialogPane;

    ReleasePKGDepDialogPaneClosure(ReleasePKGDepDialogPane dialogPane) {
        super();
        this.dialogPane = dialogPane;
    }

    protected boolean moveItems(JComponent from, Object fromData, Object toData) {
        if (toData != null) {
            int[] ipSelectedIndices = getSelectedIndices(from);

            // The indices come from the source component's selection and are looked up in the
            // source model data.
            for (int i = 0; i < ipSelectedIndices.length; i++) {
                ReleasePKGDepPseudoCapsule cap = (ReleasePKGDepPseudoCapsule) this.getElementInModelAt(fromData,
                        ipSelectedIndices[i]);
                // when moved, set flag to false
                cap.setDifferFlag(false);
            }
        }
        return super.moveItems(from, fromData, toData);
    }
}
