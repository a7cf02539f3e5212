/*
 * Adapts the auto-complete text field into a Swing table cell editor: when the table asks for the
 * component, it loads the cell value, selects all text and narrows the table selection to the
 * edited cell. Stopping validates the field first and notifies listeners only if validation
 * passes. Cancelling restores the value captured at edit start and then notifies. Listeners are
 * kept in a Vector and notified from the last registered to the first.
 */
package com.solbevex.core.gui;

import com.solbevex.core.gui.beans.CLAutoCompTextField;
import com.solbevex.core.util.InvalidDataException;

import java.awt.Component;
import java.util.EventObject;
import java.util.Vector;

import javax.swing.JTable;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.table.TableCellEditor;

/**
 * @stereotype GUI object
 */
public class CLAutoCompCellEditor extends CLAutoCompTextField implements TableCellEditor
{
    /**
     * Registered CellEditorListeners; the field is transient, so it is not serialized with the
     * component.
     */
    protected transient Vector listeners = new Vector();

    /**
     * Value the cell held when editing began; fireEditingCanceled writes it back with setData.
     */
    protected transient Object originalValue;

    // javadoc inherited
    public Object getCellEditorValue()
    {
        return getData();
    }

    // javadoc inherited
    public Component getTableCellEditorComponent(JTable table, Object value,
                                                 boolean isSelected, int r, int c)
    {
        originalValue = value;
        setData(value);
        selectAll();

        // Clearing first and then setting both intervals leaves exactly the edited cell selected.
        table.clearSelection();
        table.setRowSelectionInterval(r, r);
        table.setColumnSelectionInterval(c, c);

        return this;
    }

    // javadoc inherited
    public boolean isCellEditable(EventObject eo)
    {
        return true;
    }

    // javadoc inherited
    public boolean shouldSelectCell(EventObject anEvent)
    {
        return false;
    }

    // javadoc inherited
    public boolean stopCellEditing()
    {
        try
        {
            // An InvalidDataException keeps the editor open: returning false tells the table that
            // editing did not stop, and no listener is notified.
            validateData();
            fireEditingStopped();
            return true;
        }
        catch (InvalidDataException e)
        {
            return false;
        }
    }

    // javadoc inherited
    public void cancelCellEditing()
    {
        fireEditingCanceled();
    }

    // javadoc inherited
    public void addCellEditorListener(CellEditorListener cel)
    {
        listeners.add(cel);
    }

    // javadoc inherited
    public void removeCellEditorListener(CellEditorListener cel)
    {
        listeners.removeElement(cel);
    }

    /**
     * -------------------------------------------------------------------------------------------------
     * Helper functions
     * -------------------------------------------------------------------------------------------------
     */
    protected void fireEditingCanceled()
    {
        setData(originalValue);
        ChangeEvent ce = new ChangeEvent(this);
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
