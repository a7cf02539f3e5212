package com.solbevex.core.gui;

import com.solbevex.core.gui.beans.CellDisplayableTable;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Renderer that shows each cell of a CellDisplayableTable in its own font and foreground (a
 * selected cell keeps the selection colours). In any other table it renders as the default.
 */
public class CellSpecificTableCellRenderer extends DefaultTableCellRenderer {

    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
                                                   boolean hasFocus, int row, int column) {
        Component c = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        if (table instanceof CellDisplayableTable) {
            CellDisplayableTable cdt = (CellDisplayableTable)table;
            // The look-up takes the model column, so a column the user has moved keeps its font
            // and colour.
            int modelColumn = table.convertColumnIndexToModel(column);
            c.setFont(cdt.getFontAt(row, modelColumn));
            // A selected cell keeps the selection foreground set by the default renderer and takes
            // only the font.
            if (!isSelected) {
                c.setForeground(cdt.getForegroundAt(row, modelColumn));
            }
        }
        return c;
    }
}
