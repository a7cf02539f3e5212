/*
 * Renders references-table cells as text. It uses the font that CLReferencesTable.getFontAt
 * chooses for each cell and a type-specific format for each value.
 */
package com.solbevex.core.gui;

import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.DateFormatter;

import java.awt.Component;
import java.util.Date;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

/**
 * Cell renderer for the references table.
 */
public class CLReferencesTableCellRenderer extends DefaultTableCellRenderer implements TableCellRenderer {

    /**
     * Renders the cell using the font the references table gives for it.
     */
    public Component getTableCellRendererComponent(JTable jTable, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        // The super call sets the colours and border and calls setValue. The font is replaced
        // afterwards so it overrides the font super set. The cast means this renderer works only
        // inside a CLReferencesTable.
        super.getTableCellRendererComponent(jTable, value, isSelected, hasFocus, row, column);

        this.setFont(((CLReferencesTable) jTable).getFontAt(row, column));

        return this;
    }

    public void setValue(Object value) {
        // Null shows as empty text. CodeString shows its meaning. Any Date, including Timestamp,
        // goes through DateFormatter. Anything else uses toString.
        if (value == null)
            setText("");
        else if (value instanceof CodeString)
            setText(((CodeString) value).getMeaning());
        else if (value instanceof Date)
            setText(DateFormatter.formatDateTime((Date) value, 1, 1));
        else
            setText(value.toString());
    }
}
