/*
 * Renders each cell with one reused auto-complete text field, loading the cell value and painting
 * it in the table's selection or normal colors; updateUI reloads colors and the border from the
 * current look and feel.
 */
package com.solbevex.core.gui;

import com.solbevex.core.gui.beans.CLAutoCompTextField;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.table.TableCellRenderer;

/**
 * @stereotype GUI object
 */
public class CLAutoCompCellRenderer extends CLAutoCompTextField implements TableCellRenderer
{
    // javadoc inherited
    public Component getTableCellRendererComponent(JTable table, Object value,
                                                   boolean isSelected, boolean cellHasFocus, int row, int col)
    {
        setData(value);
        // A selected cell that also has focus is drawn in the normal table colors rather than the
        // selection colors.
        if (isSelected && !cellHasFocus)
        {
            setBackground(table.getSelectionBackground());
            setForeground(table.getSelectionForeground());
        }
        else
        {
            setBackground(table.getBackground());
            setForeground(table.getForeground());
        }
        return this;
    }

    public void updateUI()
    {
        super.updateUI();

        // Get the color values from the UIManager, since the PLAF may have changed
        setSelectionTextColor(UIManager.getColor("Table.selectionForeground"));
        setBackground(UIManager.getColor("Table.selectionBackground"));
        setBorder(UIManager.getBorder("Table.border"));
    }
}
