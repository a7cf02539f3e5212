/*
 * Lets a JTable edit a date cell in place with a CLDateTextField. getTableCellEditorComponent
 * loads the cell value, remembers it, and selects only that cell. stopCellEditing commits only
 * when the text parses, while cancelling restores the remembered value before notifying listeners.
 * Listeners are kept in registration order and notified last-registered first.
 */
package com.solbevex.core.gui;

import com.solbevex.core.gui.beans.CLDateTextField;

import java.awt.Component;
import java.util.EventObject;
import java.util.Vector;

import javax.swing.JTable;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.table.TableCellEditor;

public class CLDateTextFieldCellEditor extends CLDateTextField implements TableCellEditor {

    protected transient Vector listeners = new Vector();
    protected transient Object originalValue;

	public Object getCellEditorValue() {
		return getData();
	}

	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int r, int c) {
		originalValue = value;

		setDateFormat(3);

		setData(value);
		// Selecting all the text makes the first keystroke replace the shown date.
		selectAll();

		// Show a anchor box
		table.clearSelection();
		// Narrows the selection to exactly the edited cell; shouldSelectCell returns false, so the
		// table leaves this selection alone.
		table.setRowSelectionInterval(r, r);
		table.setColumnSelectionInterval(c, c);

		return this;
	}

	public boolean isCellEditable(EventObject eo) {
		return true;
	}

	public boolean shouldSelectCell(EventObject anEvent) {
		return false;
	}

	public boolean stopCellEditing() {
		// Parse errors are shown, and returning false tells the table to keep the editor open.
		if (!parseData(true)){
			return false;
		}

		fireEditingStopped();
		return true;
	}

	public void cancelCellEditing() {
		fireEditingCanceled();
	}

	public void addCellEditorListener(CellEditorListener cel) {
		listeners.add(cel);
	}

	public void removeCellEditorListener(CellEditorListener cel) {
		listeners.removeElement(cel);
	}

	protected void fireEditingCanceled() {
		// Restores the value loaded when editing began, so listeners see the unedited data.
		setData(originalValue);
		ChangeEvent ce = new ChangeEvent(this);
		for (int i = listeners.size() - 1; i >= 0; i-- ) {
			((CellEditorListener)listeners.get(i)).editingCanceled(ce);
		}
	}

	protected void fireEditingStopped() {
		ChangeEvent ce = new ChangeEvent(this);
		for (int i = listeners.size() - 1; i >= 0; i-- ) {
			((CellEditorListener)listeners.get(i)).editingStopped(ce);
		}
	}

}
