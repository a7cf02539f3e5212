package com.solbevex.core.gui;

import com.solbevex.core.gui.beans.CLCheckBox;

import java.awt.Component;
import java.util.EventObject;
import java.util.Vector;

import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.table.TableCellEditor;

/**
 * Check box that edits a table cell: the cell value is a Boolean (or "Y"/"N", as CLCheckBox
 * reads it), and the value the editor gives back is a Boolean.
 */
public class CLCheckBoxCellEditor extends CLCheckBox implements TableCellEditor
{
    protected transient Vector listeners = new Vector();

    protected transient Object originalValue;

    public CLCheckBoxCellEditor()
    {
        super();
        setHorizontalAlignment(SwingConstants.CENTER);
    }

    /** @return Boolean.TRUE when the box is checked */
    public Object getData()
    {
        return isSelected() ? Boolean.TRUE : Boolean.FALSE;
    }

    public Object getCellEditorValue()
    {
        return getData();
    }

    public Component getTableCellEditorComponent(JTable table, Object value,
                                                 boolean isSelected, int r, int c)
    {
        // The value is kept so that a cancel can restore it.
        originalValue = value;
        setData(value);
        // The selection background is used whatever isSelected says.
        setBackground(table.getSelectionBackground());
        return this;
    }

    public boolean isCellEditable(EventObject eo)
    {
        return true;
    }

    public boolean shouldSelectCell(EventObject anEvent)
    {
        return true;
    }

    public boolean stopCellEditing()
    {
        fireEditingStopped();
        // Editing is never refused; every value is accepted.
        return true;
    }

    public void cancelCellEditing()
    {
        fireEditingCanceled();
    }

    public void addCellEditorListener(CellEditorListener cel)
    {
        listeners.add(cel);
    }

    public void removeCellEditorListener(CellEditorListener cel)
    {
        listeners.removeElement(cel);
    }

    protected void fireEditingCanceled()
    {
        // The box goes back to its starting value before listeners hear of the cancel, so the
        // editor value they read is the one editing began with.
        setData(originalValue);
        ChangeEvent ce = new ChangeEvent(this);
        // Walking from the end means a listener that removes itself during the callback does not
        // make the loop skip another one.
        for (int i = listeners.size() - 1; i >= 0; i--)
        {
            ((CellEditorListener) listeners.get(i)).editingCanceled(ce);
        }
    }

    protected void fireEditingStopped()
    {
        ChangeEvent ce = new ChangeEvent(this);
        for (int i = listeners.size() - 1; i >= 0; i--)
        {
            ((CellEditorListener) listeners.get(i)).editingStopped(ce);
        }
    }
}
