/*
 * On each move into non-null target data, every selected dependency capsule in the source table
 * has its differ flag cleared before the base move runs. With null target data, only the base move
 * runs.
 */
package com.solbevex.rm.gui;

import com.solbevex.core.gui.beans.CLDualCellDisplayableTables;
import com.solbevex.rm.capsule.ReleasePKGDepPseudoCapsule;

import javax.swing.JComponent;

class ReleasePKGDepDialogPaneClosure2 extends CLDualCellDisplayableTables {
    private final ReleasePKGDepDialogPane dialogPane;
    
    ReleasePKGDepDialogPaneClosure2(ReleasePKGDepDialogPane dialogPane) {
        super();
        this.dialogPane = dialogPane;
    }
    
    protected boolean moveItems(JComponent from, Object fromData, Object toData) {
        if (toData != null) {
            int[] ipSelectedIndices = getSelectedIndices(from);
            
            // Each selected index is read against the source model, so the flag is cleared on the
            // capsule being moved.
            for (int i = 0; i < ipSelectedIndices.length; i++) {
                ReleasePKGDepPseudoCapsule cap = (ReleasePKGDepPseudoCapsule)this.getElementInModelAt(fromData,ipSelectedIndices[i]);
                // when moved, set flag to false
                cap.setDifferFlag(false);                
            }
        }        
        return super.moveItems(from, fromData, toData);
    }    
}
