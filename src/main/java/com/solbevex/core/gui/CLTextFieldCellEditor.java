package com.solbevex.core.gui;

import com.solbevex.core.gui.beans.CLTextField;
import com.solbevex.core.util.ViewOnlyListener;

import java.awt.Component;
import java.awt.event.KeyEvent;
import java.util.EventObject;

import javax.swing.CellEditor;
import javax.swing.DefaultCellEditor;
import javax.swing.JTable;
import javax.swing.event.CellEditorListener;
import javax.swing.table.TableCellEditor;

/**
 * Acts as its own editor component; listener and stop or cancel calls go to a DefaultCellEditor
 * that wraps this field.
 */
public class CLTextFieldCellEditor extends CLTextField implements ViewOnlyListener, TableCellEditor{

    protected transient  Object originalValue;
    protected CellEditor defaultEditor;


    public CLTextFieldCellEditor()
    {
        super ();
        // The delegate is built around this field, so stop and cancel use its standard text-field
        // handling.
        defaultEditor = new DefaultCellEditor(this);
    }

    /**
    * Returns the value contained in the editor.
    * @return the value contained in the editor
    */

    public Object getCellEditorValue(){
        // Returns the field's data rather than the value passed in.
        return getData();
    }


    /**
    * Asks the editor if it can start editing using anEvent.
    * @param eo the event the editor should use to consider
    *         whether to begin editing or not
    * @return true if editing can be started
    * @see CellEditor#isCellEditable
    */

    public boolean isCellEditable(EventObject eo){
        return true;
    }

    /**
    * Indicates that the editing cell should not be selected.
    * @param anEvent the event the editor should use to start editing
    * @return false
    * @see CellEditor#shouldSelectCell
    */
    public boolean shouldSelectCell(EventObject anEvent){
        // Returning false means starting to edit does not move the table selection;
        // getTableCellEditorComponent selects the cell itself.
        return false;
    }

    /**
    * Tells the editor to stop editing and accept any partially edited
    * value as the value of the editor.
    *
    * @return the result of the delegate editor
    * @see CellEditor#stopCellEditing
    */
    public boolean stopCellEditing()
    {
        return defaultEditor.stopCellEditing();
    }

    public void setViewOnly(boolean b)
    {
        // Passing false does not make the field editable again.
        if (b)
        {
            setEditable(false);
            setEnabled(false);
        }
    }

    public boolean isViewOnly()
    {
        // Only editability is checked, so a field made non-editable in some other way also counts
        // as view only.
        return !isEditable();
    }

    public void cancelCellEditing()
    {
        defaultEditor.cancelCellEditing();
    }

    /**
    * Adds a listener to the list that's notified when the editor stops, or cancels editing.
    * @param cel the CellEditorListener
    */
    public void addCellEditorListener(CellEditorListener cel)
    {
        defaultEditor.addCellEditorListener(cel);
    }

     /**
    * Removes a listener from the list that's notified
    *
    * @param cel the CellEditorListener
    */
    public void removeCellEditorListener(CellEditorListener cel)
    {
        defaultEditor.removeCellEditorListener(cel);
    }

    /**
    * Selects the edited cell in the table, loads the value into the
    * field and selects all of its text.
    *
    * @param table the JTable that is asking the editor to edit
    * @param value the value of the cell to be edited
    * @param isSelected true if the cell is to be rendered with highlighting
    * @param row  the row of the cell being edited
    * @param column the column of the cell being edited
    * @return the component for editing
    */
    public Component getTableCellEditorComponent(JTable table, Object value,
        boolean isSelected,
        int row,
        int column)
    {
        // Leaves only the edited cell selected, since shouldSelectCell returns false.
        table.clearSelection();
        table.setRowSelectionInterval(row,row);
        table.setColumnSelectionInterval(column,column);


        // Kept so the value from before editing is still available.
        originalValue=value;
        setData(value);

        // Highlight the whole text rather than placing the caret.
        selectAll();
        return this;
    }

    protected void processKeyEvent(KeyEvent e) {

    if (!e.isConsumed())
        {
            int keyCode= e.getKeyCode();

            // Arrow keys and Enter move between cells instead of moving the caret, and they reach
            // the table through the parent. A null parent would throw here.
            if ((keyCode==KeyEvent.VK_LEFT)||(keyCode==KeyEvent.VK_RIGHT)||(keyCode==KeyEvent.VK_UP)||(keyCode==KeyEvent.VK_DOWN)||(keyCode==KeyEvent.VK_ENTER))
            {
                // Navigation and Enter keys are passed on to the parent component.
                getParent().dispatchEvent(e);

            }
            else super.processKeyEvent(e);

    }
}

}
