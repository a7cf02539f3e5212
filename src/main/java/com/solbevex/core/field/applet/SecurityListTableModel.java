package com.solbevex.core.field.applet;

import com.solbevex.core.capsule.FieldSecurityCapsule;
import com.solbevex.core.gui.beans.CLTriStateCheckBox;
import com.solbevex.core.util.CLTableModel;

import java.awt.Component;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.EventObject;
import java.util.HashMap;
import java.util.List;

import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.table.TableCellEditor;

/* 
Table model for field security rows, with tri-state check box editing of the
visible and editable columns.
*/
public class SecurityListTableModel extends CLTableModel {

	/** Visible column index */
	public static final int VISIBLE_COLUMN = 2;
	/** Editable column index */
	public static final int EDITABLE_COLUMN = 3;

	/** Denotes whether this is a multi selection list */
	protected boolean isMulti;
	/** Denotes whether this list permits edit of the visible column */
	protected boolean isVisibleEditable;
	/** Denotes whether this list permits edit of the editable column */
	protected boolean isEditableEditable;

	protected HashMap originalVisibleStateMap;
	protected HashMap originalEditableStateMap;

	public SecurityListTableModel(boolean isMulti) {
		this.isMulti = isMulti;
	}

	public CLTriStateCheckBoxCellEditor getNewCellEditor() {
		return new CLTriStateCheckBoxCellEditor(this);
	}

	public void setVisibleEditable(boolean bool) {
		isVisibleEditable = bool;
	}

	public void setEditableEditable(boolean bool) {
		isEditableEditable = bool;
	}

	public boolean isCellEditable(int row, int col) {
		//nothing except the visible and editable column can be edited

		//visible is only editable if isMulti and isVisibleEditable is true
		//allow if isMulti is true and column is visible column
		if (isMulti && isVisibleEditable && col == VISIBLE_COLUMN) {
			return true;
		}

		//editable is only allowed if isEditableEditable is true
		if (isEditableEditable) {
			//allow if isEditableEditable is true and column is editable column
			if (col == EDITABLE_COLUMN) {
				return true;
			}
		}

		return false;
	}

	public void setData(List data) {
		// The original-state maps are built only for multi lists; in a single list they stay at
		// their earlier contents, or null, and must not be read.
		this.dataList = data;
		fireTableDataChanged();
		if (isMulti) {
			// Sized for the row count over the default 0.75 load factor, e.g. 100 rows gives
			// capacity 125, so filling the map never triggers a rehash.
			originalVisibleStateMap = new HashMap((int) (data.size() * 1.25));
			originalEditableStateMap = new HashMap((int) (data.size() * 1.25));
			for (int i = 0; i < data.size(); i++) {
				FieldSecurityCapsule cap = (FieldSecurityCapsule) data.get(i);
				// Field 17 holds the visible state and field 11 the editable state, both as
				// numeric strings; a non-numeric or null value throws here. The capsule itself is
				// the map key, so later lookups must pass the same capsule objects that are in the
				// list.
				Integer visibleState = new Integer((String) cap.getFieldAt(FieldSecurityCapsule.VISIBLE_FLAG));
				Integer editableState = new Integer((String) cap.getFieldAt(FieldSecurityCapsule.EDITABLE_FLAG));
				originalVisibleStateMap.put(cap, visibleState);
				originalEditableStateMap.put(cap, editableState);
			}
		}
	}

	public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
		// The superclass stores the value first; the capsule fields below are then updated and
		// marked dirty so the change is saved.
		super.setValueAt(aValue, rowIndex, columnIndex);
		FieldSecurityCapsule cap = (FieldSecurityCapsule) dataList.get(rowIndex);
		if (columnIndex == EDITABLE_COLUMN) {
			//in a multi selection list, an editable value of 0 is copied to the visible field as well
			if (isMulti && Integer.parseInt(aValue.toString()) == 0) {
				cap.setFieldAt(FieldSecurityCapsule.VISIBLE_FLAG, aValue.toString());
			}
			cap.setFieldAt(FieldSecurityCapsule.EDITABLE_FLAG, aValue.toString());
			cap.setDirty(true);
		} else if (columnIndex == VISIBLE_COLUMN && isMulti) {
			//setting visible to the mixed state restores editable to its original state
			if (isMulti && Integer.parseInt(aValue.toString()) == 2) {
				// Relies on setData having recorded this capsule; a row added to dataList later
				// has no entry and would fail with a null state here.
				Integer state = (Integer) originalEditableStateMap.get((FieldSecurityCapsule) dataList.get(rowIndex));
				cap.setFieldAt(FieldSecurityCapsule.EDITABLE_FLAG, state.toString());
			}
			cap.setFieldAt(FieldSecurityCapsule.VISIBLE_FLAG, aValue.toString());
			cap.setDirty(true);
		}
	}

	/* 
	 * For a multi-select table, the values are taken from the capsule's visible values
	 * rather than from the default model lookup.
	  */
	public Object getValueAt(int row, int col) {
		if (isMulti) {
			if (!isTableEmpty()) {
				FieldSecurityCapsule capsule = (FieldSecurityCapsule) dataList.get(row);
				// The return value is ignored; only the call is kept.
				getColumnClass(col);
				Object fieldValue = capsule.getVisibleValueForFieldAt(visibleColumns[col]);
				return fieldValue;
			} else {
				return null;
			}
		} else {
			return super.getValueAt(row, col);
		}
	}

	public static class CLTriStateCheckBoxCellEditor extends CLTriStateCheckBox implements TableCellEditor {

		protected transient List listeners;
		protected transient Object originalValue;
		ArrayList allowMixed;
		private final SecurityListTableModel model;

		public CLTriStateCheckBoxCellEditor(SecurityListTableModel model) {
			this.model = model;
			listeners = new ArrayList();
			allowMixed = new ArrayList(10);
		}

		public void addEnableMixed(int row) {
			allowMixed.add(new Integer(row));
		}

		public java.awt.Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
			originalValue = value;
			// Cell values are numeric strings; anything else throws NumberFormatException before
			// the editor is shown.
			setSelectedState(Integer.parseInt((String) value));
			if (model.isMulti) {
				//if maybe different, cycle through 3 states
				//if any other state, cycle through 2 states
				if (column == VISIBLE_COLUMN) {
					// Only rows whose original state was 2 (mixed) may cycle back to mixed; other
					// rows toggle between two states.
					Integer state = (Integer) model.originalVisibleStateMap.get((FieldSecurityCapsule) model.dataList.get(row));
					if (state.intValue() != 2) {
						setEnableMixedStateCycling(false);
					} else {
						setEnableMixedStateCycling(true);
					}
				} else if (column == EDITABLE_COLUMN) {
					Integer state = (Integer) model.originalEditableStateMap.get((FieldSecurityCapsule) model.dataList.get(row));
					if (state.intValue() != 2) {
						setEnableMixedStateCycling(false);
					} else {
						setEnableMixedStateCycling(true);
					}
				}
			}
			// The edited cell is made the only selection, so the table highlights the cell being
			// edited.
			table.clearSelection();
			table.setRowSelectionInterval(row, row);
			table.setColumnSelectionInterval(column, column);
			return this;
		}

		public Object getCellEditorValue() {
			// Returned as a string, matching the string form setValueAt parses and stores in the
			// capsule.
			return String.valueOf(getSelectedState());
		}

		public boolean isCellEditable(EventObject anEvent) {
			return true;
		}

		public boolean shouldSelectCell(EventObject anEvent) {
			// Returning false leaves the selection to the editor component, which sets it itself.
			return false;
		}

		public boolean stopCellEditing() {
			fireEditingStopped();
			return true;
		}

		public void cancelCellEditing() {
			fireEditingCanceled();
		}

		public void addCellEditorListener(CellEditorListener l) {
			listeners.add(l);
		}

		public void removeCellEditorListener(CellEditorListener l) {
			listeners.remove(l);
		}

		protected void fireEditingCanceled() {
			// Restores the check box to the value it showed when editing began, before listeners
			// are told.
			setData(originalValue);
			ChangeEvent ce = new ChangeEvent(this);
			// Listeners are notified last-added first, like Swing's own event lists.
			for (int i = listeners.size() - 1; i >= 0; i--) {
				((CellEditorListener) listeners.get(i)).editingCanceled(ce);
			}
		}

		protected void fireEditingStopped() {
			ChangeEvent ce = new ChangeEvent(this);
			int maxIndex = listeners.size() - 1;
			for (int i = maxIndex; i >= 0; i--) {
				if (listeners != null && listeners.size() > 0) {
					((CellEditorListener) listeners.get(i)).editingStopped(ce);
				}
			}
		}

		public void processKeyEvent(KeyEvent e) {
			// Navigation and commit keys go to the parent table so they move between cells instead
			// of changing the check box state.
			if (e.getKeyCode() == KeyEvent.VK_LEFT
					|| e.getKeyCode() == KeyEvent.VK_RIGHT
					|| e.getKeyCode() == KeyEvent.VK_UP
					|| e.getKeyCode() == KeyEvent.VK_DOWN
					|| e.getKeyCode() == KeyEvent.VK_ENTER
					|| e.getKeyCode() == KeyEvent.VK_TAB) {
				getParent().dispatchEvent(e);
			} else {
				super.processKeyEvent(e);
			}
		}

		public int getHorizontalAlignment() {
			return SwingConstants.CENTER;
		}
	}
}
