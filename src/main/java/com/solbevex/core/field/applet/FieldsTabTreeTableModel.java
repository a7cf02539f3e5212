package com.solbevex.core.field.applet;

import com.solbevex.core.field.bean.SectionField;
import com.solbevex.core.gui.AbstractTreeTableCellRenderer;
import com.solbevex.core.gui.BizBeanTreeTableModel;
import com.solbevex.core.gui.TableModelColumnMap;

import java.util.Iterator;
import java.util.List;

/**
 * Tree Table Model for section data
 */
public class FieldsTabTreeTableModel extends BizBeanTreeTableModel {

	protected FieldsTreeTable table;

	public static int TREE_COLUMN = 0;

	public FieldsTabTreeTableModel(TableModelColumnMap theRowMap, Class aBizBeanClass,
			FieldsTreeTable newTable) {
		super(theRowMap, aBizBeanClass);
		table = newTable;
	}

	/**
	 * Sets the beans and sorts them by section, row and column.
	 */
	public void setBeans(Iterator theIter) {
		super.setBeans(theIter);
		if(data != null) {
			sortFields();
		}
	}

	public void sortFields() {
		sortFields(data);
	}

	/**
	 * Selection sort in place by section sequence, then row, then column; null entries are never
	 * chosen.
	 */
	public void sortFields(List allFields) {
		if(allFields == null) {
			return;
		}

		// both of these are used to sort the nodes according to their row and
		// column position
		SectionField maybeNext = null;
		int maybeNextIndex = -1;
		SectionField field = null;

		// one of these to copy into when swapping
		SectionField tempField = null;

		int size = allFields.size();

		// An empty list falls through without work, since the outer loop runs no times.
		if(size == 1) {
			return;
		}

		// move the row through each position
		// next, look through the rest of the fields to find out
		// what node should be in this position (if any)
		for(int firstUnsorted = 0; firstUnsorted < size - 1; firstUnsorted++) {
			// find the next node that should be in this leaf position
			for(int j = firstUnsorted; j < size; j++) {
				field = (SectionField) allFields.get(j);

				// if the node is valid
				// if we do not have a current "best" node yet
				// if the current node comes earlier in the section
				// if the current node is on the same row but earlier column
				if((field != null)
						&& ((maybeNext == null)
								|| (field.getSectionSeq().intValue() < maybeNext.getSectionSeq()
										.intValue()) || (field.getSectionSeq().intValue() == maybeNext
								.getSectionSeq().intValue()
								&& ((field.getRowNumber().intValue() < maybeNext.getRowNumber()
										.intValue()) || (field.getRowNumber().intValue() == maybeNext
								.getRowNumber().intValue() && field.getColumnNumber().intValue() <= maybeNext
								.getColumnNumber().intValue()))))) {
					maybeNext = field;
					maybeNextIndex = j;
				}
			}
			// swap this node down (only if it is a different node)
			tempField = (SectionField) allFields.get(firstUnsorted);
			if(maybeNext != null && (tempField == null || !tempField.getParameterSetFieldId().equals(maybeNext.getParameterSetFieldId()))) {
				allFields.set(firstUnsorted, maybeNext);
				allFields.set(maybeNextIndex, tempField);
			}
			// reset for the next row
			maybeNext = null;
			maybeNextIndex = -1;
		}
	}

	/**
	 * The row count follows the tree's visible rows, not the bean count, so collapsed sections
	 * hide rows.
	 */
	public int getRowCount() {
		if(table != null) {
			AbstractTreeTableCellRenderer rend = (AbstractTreeTableCellRenderer) table.getTree();
			if(rend != null) {
				return table.getTree().getRowCount();
			}
		}
		return 0;
	}

	public Object getValueAt(int row, int col) {
		// the tree column is drawn by a renderer that uses the tree
		// and a node, so no value is returned for it.
		if(col == TREE_COLUMN) {
			return null;
		}
		// calculate the row type
		int result = calculateRowType(row, table, true);

		// rows of these types have no column values
		if((result == -10) || (result == -20)) {
			return null;
		}
		// Here result is the bean index for the visible row.
		return super.getValueAt(result, col);
	}

	/**
	 * Widths are counted in characters from the value's string form and only ever grow.
	 */
	protected boolean widenColumnForRow(int row, int column) {
		Object o = super.getValueAt(row, column);
		if(o == null) {
			return false;
		}
		int rLen = o.toString().length();
		if(columnWidths[column] < rLen) {
			columnWidths[column] = rLen;
			return true;
		}
		return false;
	}

	public int getTreeColumn() {
		return TREE_COLUMN;
	}
}
