/*
 * Uses a CellDisplayableTable for each dual component; the data model must be a
 * CellDisplayableTableModel, or the cast throws ClassCastException.
 */
package com.solbevex.core.gui.beans;

import com.solbevex.core.util.CellDisplayableTableModel;

import javax.swing.JComponent;

public class CLDualCellDisplayableTables extends CLDualTables {
    protected JComponent createDualComponent() {
        return new CellDisplayableTable();
    }

    protected void setDataModel(JComponent comp, Object dataModel) {
        ((CellDisplayableTable) comp).setModel((CellDisplayableTableModel) dataModel);
    }
}
