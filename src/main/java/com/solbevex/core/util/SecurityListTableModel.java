/*
 * A Swing table model for field security capsules that keeps the visible and editable flags
 * consistent with each other. In multi mode, setData records each capsule's original flag states,
 * and cell values come from the capsule's visible values. Edits arrive as strings from the
 * tri-state checkbox editor and are written back to the capsule, which is then marked dirty. The
 * editor reads the recorded original states to decide whether a cell may cycle into the mixed
 * state.
 */
package com.solbevex.core.util;

import com.solbevex.core.capsule.FieldSecurityCapsule;
import com.solbevex.core.gui.beans.CLTriStateCheckBox;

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

public class SecurityListTableModel extends CLTableModel {

	public static final int VISIBLE_COLUMN = 2;

	public static final int EDITABLE_COLUMN = 3;

	protected boolean isMulti;

	protected boolean isVisibleEditable;

	protected boolean isEditableEditable;

	// original states per capsule, recorded when the data is set
	protected HashMap originalVisibleStateMap;

	protected HashMap originalEditableStateMap;

	public SecurityListTableModel(boolean multi) {
		isMulti = multi;
	}

	public CLTriStateCheckBoxCellEditor getNewCellEditor() {
		return new CLTriStateCheckBoxCellEditor(this);
	}

	public void setVisibleEditable(boolean val) {
		isVisibleEditable = val;
	}

	public void setEditableEditable(boolean val) {
		isEditableEditable = val;
	}

	/**
	 * The visible column can only be edited in multi mode with visible editing turned on. The
	 * editable column depends only on its own flag.
	 */
	public boolean isCellEditable(int row, int col) {
		if (isMulti && isVisibleEditable && col == VISIBLE_COLUMN)
			return true;
		else if (isEditableEditable && col == EDITABLE_COLUMN)
			return true;
		return false;
	}

	public void setData(List v) {
		dataList = v;
		fireTableDataChanged();
		// The maps are keyed by capsule and filled only in multi mode, so setValueAt and the
		// editor depend on setData having run with multi set. A flag string that does not parse as
		// an integer throws NumberFormatException here.
		if (isMulti) {
			// A capacity of 1.25 times the row count, for example 10 for 8 rows, lets all entries
			// fit without the map having to grow.
			originalVisibleStateMap = new HashMap((int) (v.size() * 1.25));
			originalEditableStateMap = new HashMap((int) (v.size() * 1.25));

			for (int i = 0; i < v.size(); i++) {
				FieldSecurityCapsule cap = (FieldSecurityCapsule) v.get(i);
				Integer visibleState = new Integer((String) cap.getFieldAt(FieldSecurityCapsule.VISIBLE_FLAG));
				Integer editableState = new Integer((String) cap.getFieldAt(FieldSecurityCapsule.EDITABLE_FLAG));
				originalVisibleStateMap.put(cap, visibleState);
				originalEditableStateMap.put(cap, editableState);
			}
		}
	}

	public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
		super.setValueAt(aValue, rowIndex, columnIndex);
		FieldSecurityCapsule cap = (FieldSecurityCapsule) dataList.get(rowIndex);

		if (columnIndex == EDITABLE_COLUMN) {
			// Setting the editable flag to 0 in multi mode also sets the visible flag to 0.
			if (isMulti && Integer.parseInt(aValue.toString()) == 0)
				cap.setFieldAt(FieldSecurityCapsule.VISIBLE_FLAG, aValue.toString());
			cap.setFieldAt(FieldSecurityCapsule.EDITABLE_FLAG, aValue.toString());
			cap.setDirty(true);
		} else if (columnIndex == VISIBLE_COLUMN && isMulti) {
			// Setting the visible flag to 2 puts the editable flag back to the state recorded for
			// this capsule in setData.
			if (isMulti && Integer.parseInt(aValue.toString()) == 2) {
				Integer state = (Integer) originalEditableStateMap.get((FieldSecurityCapsule) dataList.get(rowIndex));
				cap.setFieldAt(FieldSecurityCapsule.EDITABLE_FLAG, state.toString());
			}
			cap.setFieldAt(FieldSecurityCapsule.VISIBLE_FLAG, aValue.toString());
			cap.setDirty(true);
		}
	}

	public Object getValueAt(int row, int col) {
		if (isMulti) {
			if (!isTableEmpty()) {
				FieldSecurityCapsule capsule = (FieldSecurityCapsule) dataList.get(row);
				getColumnClass(col);
				// In multi mode, visibleColumns maps the table column to the capsule field, and
				// the capsule supplies the value to show for it.
				Object fieldValue = capsule.getVisibleValueForFieldAt(visibleColumns[col]);
				return fieldValue;
			} else
				return null;

		} else
			return super.getValueAt(row, col);
	}

	/**
	 * A tri-state checkbox used as a table cell editor that exchanges values with the model as
	 * decimal strings of its selected state.
	 */
	public static class CLTriStateCheckBoxCellEditor extends CLTriStateCheckBox implements TableCellEditor {

		protected transient List listeners;

		protected transient Object originalValue;

		ArrayList allowMixed;

		private final SecurityListTableModel model;

		public CLTriStateCheckBoxCellEditor(SecurityListTableModel model) {
			super();
			this.model = model;
			listeners = new ArrayList();
			allowMixed = new ArrayList(10);
		}

		public void addEnableMixed(int row) {
			allowMixed.add(new Integer(row));
		}

		public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
			originalValue = value;
			// The incoming cell value has to be a String holding an integer, which matches what
			// getCellEditorValue returns.
			setSelectedState(Integer.parseInt((String) value));

			if (model.isMulti) {
				if (column == VISIBLE_COLUMN) {
					Integer state = (Integer) model.originalVisibleStateMap.get((FieldSecurityCapsule) model.dataList
							.get(row));
					// Mixed-state cycling is only turned on when the state recorded for this
					// capsule in setData was 2. Any other recorded state keeps the checkbox to its
					// other states.
					if (state.intValue() != 2) {
						setEnableMixedStateCycling(false);
					} else {
						setEnableMixedStateCycling(true);
					}
				} else if (column == EDITABLE_COLUMN) {
					Integer state = (Integer) model.originalEditableStateMap.get((FieldSecurityCapsule) model.dataList
							.get(row));
					if (state.intValue() != 2) {
						setEnableMixedStateCycling(false);
					} else {
						setEnableMixedStateCycling(true);
					}
				}
			}
			table.clearSelection();
			table.setRowSelectionInterval(row, row);
			table.setColumnSelectionInterval(column, column);
			return this;
		}

		public Object getCellEditorValue() {
			return String.valueOf(getSelectedState());
		}

		public boolean isCellEditable(EventObject anEvent) {
			return true;
		}

		public boolean shouldSelectCell(EventObject anEvent) {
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
			// The checkbox is restored to the value it had when editing began, and then cancel
			// listeners are notified.
			setData(originalValue);
			ChangeEvent ce = new ChangeEvent(this);
			for (int i = listeners.size() - 1; i >= 0; i--)
				((CellEditorListener) listeners.get(i)).editingCanceled(ce);
		}

		protected void fireEditingStopped() {
			ChangeEvent ce = new ChangeEvent(this);
			int maxIndex = listeners.size() - 1;
			for (int i = maxIndex; i >= 0; i--) {
				if (listeners != null && listeners.size() > 0)
					((CellEditorListener) listeners.get(i)).editingStopped(ce);
			}
		}

		public void processKeyEvent(KeyEvent e) {
			// Arrow, Enter and Tab keys go to the parent component rather than the checkbox, so
			// they move around the table instead of changing the state.
			if (e.getKeyCode() == KeyEvent.VK_LEFT || e.getKeyCode() == KeyEvent.VK_RIGHT
					|| e.getKeyCode() == KeyEvent.VK_UP || e.getKeyCode() == KeyEvent.VK_DOWN
					|| e.getKeyCode() == KeyEvent.VK_ENTER || e.getKeyCode() == KeyEvent.VK_TAB)
				getParent().dispatchEvent(e);
			else
				super.processKeyEvent(e);
		}

		public int getHorizontalAlignment() {
			return SwingConstants.CENTER;
		}
	}
}
