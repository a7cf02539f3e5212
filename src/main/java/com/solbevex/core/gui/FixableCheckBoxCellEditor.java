package com.solbevex.core.gui;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

/**
 * Checkbox cell editor that maps the "CHECKED"/"FIXED"/other cell strings to a boolean and pushes
 * each toggle straight into the table model, instead of waiting for the table to stop editing.
 */
public class FixableCheckBoxCellEditor extends CLCheckBoxCellEditor implements ActionListener {

    /**
     * Cell coordinates and table of the last edit; -1 and null until getTableCellEditorComponent
     * has run at least once.
     */
    int row = -1;
    int column = -1;
    JTable table = null;

    public FixableCheckBoxCellEditor() {
        super();
        // Registers itself so every click on the checkbox runs actionPerformed.
        super
                .addActionListener(this);
    }

    /**
     * Remembers the table and cell being edited and returns the editor
     * component.
     *
     * @param table the JTable that is asking the editor to edit
     * @param value the value of the cell to be edited
     * @param isSelected true if the cell is to be rendered with highlighting
     * @param row the row of the cell being edited
     * @param column the column of the cell being edited
     * @return the component for editing
     */
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected,
                                                 int row, int column) {
        // The cell is recorded before delegating so that an action fired while the component is
        // being set up already targets this cell.
        this.table = table;
        this.row = row;
        this.column = column;
        return super
                .getTableCellEditorComponent(table, value, isSelected, row, column);
    }

    /**
     * Set the value associated with the editor. "CHECKED" and "FIXED" are
     * treated as selected, anything else as not selected.
     *
     * @param o the value associated with the editor
     */
    public void setData(Object o) {
        // The model may hold either the string states or a Boolean; a Boolean or null lands in the
        // else branch and shows as unchecked.
        if ("CHECKED".equals(o) || "FIXED".equals(o)) {
            super.setData(Boolean.TRUE);
        } else {
            super
                    .setData(Boolean.FALSE);
        }
    }

    /**
     * Writes the editor's value back to the table model.
     *
     * @param e the ActionEvent object
     */
    public void actionPerformed(ActionEvent e) {
        // Clicks that arrive before any cell has been edited are ignored, because row and column
        // are still -1.
        if (table != null) {
            // The value written back is the Boolean from getData, not a state string, so the
            // model's setValueAt must accept a Boolean.
            table
                    .getModel()
                    .setValueAt(getData(), row, column);
            ((AbstractTableModel)table.getModel())
                    .fireTableDataChanged();
        }
    }

}
