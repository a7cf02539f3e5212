/*
 * Renders JTable cells through one CLTextField instance: each call loads the cell value with
 * setData, recolours the field from the table and returns the same component. updateUI applies the
 * look and feel's table selection colours and border.
 */
package com.solbevex.core.gui;

import com.solbevex.core.gui.beans.CLTextField;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.table.TableCellRenderer;

/*
 *  A simple renderer for JTables based on the CLTextField component.
 */

public class CLTextFieldRenderer extends CLTextField implements TableCellRenderer
{
        public CLTextFieldRenderer()
        {
            super();
        }

        /**
         * The no-argument constructor runs first, then the alignment is applied.
         */
        public CLTextFieldRenderer(  int alignment )
        {
            this();
            setHorizontalAlignment(alignment);
        }

        public Component getTableCellRendererComponent(
            JTable table,
            Object value,
            boolean isSelected,
            boolean cellHasFocus,
            int row,
            int col)
        {
            setData(value);
            // Selection colours apply only to a selected cell without focus. A focused selected
            // cell gets the table's normal colours.
            if (isSelected&&!cellHasFocus)
            {
                setBackground(table.getSelectionBackground());
                setForeground(table.getSelectionForeground());
            }
            else
            {
                setBackground(table.getBackground());
                setForeground(table.getForeground());
            }
            // Every cell gets this same instance, so each call must set both the data and the
            // colours again.
            return this;
        }
        public void updateUI()
        {
            super.updateUI();
            setSelectionTextColor(UIManager.getColor("Table.selectionForeground"));
            setBackground(UIManager.getColor("Table.selectionBackground"));
            setBorder(UIManager.getBorder("Table.border"));

        }

}
