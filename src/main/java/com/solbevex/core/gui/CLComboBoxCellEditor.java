/*
 * Adapts the combo box into a table cell editor: at edit start it records and loads the cell value
 * and narrows the table selection to that cell. stopCellEditing validates before notifying
 * listeners and returns false on invalid data, which keeps editing active. Cancelling restores the
 * recorded value and then notifies listeners. Navigation and commit keys go to the parent
 * container instead of the combo box, so the table handles them.
 */
package com.solbevex.core.gui;

import com.solbevex.core.gui.beans.CLComboBox;
import com.solbevex.core.util.InvalidDataException;

import java.awt.Component;
import java.awt.event.KeyEvent;
import java.util.EventObject;
import java.util.Vector;

import javax.swing.JTable;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.table.TableCellEditor;

/**
 * @stereotype GUI object
 */
public class CLComboBoxCellEditor extends CLComboBox implements TableCellEditor
{
    protected transient Vector listeners = new Vector();

    /**
     * Cell value at edit start, restored by fireEditingCanceled.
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

        // Force a single selection in the table.
		table.clearSelection();
        table.setRowSelectionInterval(r, r);
        table.setColumnSelectionInterval(c, c);

        return this;
    }

    // javadoc inherited
    public boolean isCellEditable(EventObject eo)
    {
        // Any event, including a single click, may start editing.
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
            // A validation failure returns false, so the table keeps this editor active and no
            // listener is notified.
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
        // Walks from the last registered listener to the first.
        for (int i = listeners.size() - 1; i >= 0; i--)
        {
            ((CellEditorListener) listeners.get(i)).editingCanceled(ce);
        }
    }

    protected void fireEditingStopped()
    {
        ChangeEvent ce = new ChangeEvent(this);
        int maxIndex = listeners.size() - 1;
        for (int i = maxIndex; i >= 0; i--)
        {
            if (listeners != null && listeners.size() > 0)
                ((CellEditorListener) listeners.get(i)).editingStopped(ce);
        }
    }

    public void processKeyEvent(KeyEvent e)
    {
        if (e.getKeyCode() == KeyEvent.VK_LEFT
            || e.getKeyCode() == KeyEvent.VK_RIGHT
            || e.getKeyCode() == KeyEvent.VK_UP
            || e.getKeyCode() == KeyEvent.VK_DOWN
            || e.getKeyCode() == KeyEvent.VK_ENTER
            || e.getKeyCode() == KeyEvent.VK_TAB)
        {
            // Arrow keys, Enter and Tab bypass the combo box's own key handling; the parent
            // receives the same event instead.
            getParent().dispatchEvent(e);
        }
        else
        {
            super.processKeyEvent(e);
        }
    }
}
