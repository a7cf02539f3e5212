package com.solbevex.core.util;

import com.solbevex.core.db.ColumnInfo;
import com.solbevex.core.gui.CLAbstractTreeTable;

import java.util.List;

import javax.swing.event.EventListenerList;
import javax.swing.tree.TreeNode;

/**
 *		A model for the tree table that contains both HTML related methods
 * and sortable table maethods
 */

public abstract class CellDisplayableTreeTableModel extends CellDisplayableTableModel{
	/**
	 * Negative, so they can never clash with a data index, which is always zero or more.
	 */
	public static final int TAB_ROW = -10;
	public static final int UNKNOWN_ROW = -20;
	
	protected EventListenerList listenerList = new EventListenerList();

	/**
	 *  Gets the columnHeaders attribute of the CellDisplayableTableModel object
	 *
	 *@return    The columnHeaders value
	 */
	public ColumnInfo[] getColumnInfo() {
		return colInfo;
	}

	/**
	* This empty implementation is provided so users don't have to implement
	* this method if their data model is not editable.
	*
	* @param aValue value to assign to cell
	* @param row row of cell
	* @param column column of cell
	*/
	public void setValueAt(Object aValue, int row, int column) {
	}

	/**
	 * Returns false regardless of parameter values.
	 *
	 * @param row the row whose value is to be queried
	 * @param column the column whose value is to be queried
	 * @return false
	 * @see #setValueAt
	 */
	public boolean isCellEditable(int row, int column) {
		return false;
	}

	public int getColumnCount() {
     	// visibleColumns may not be set yet
     	return visibleColumns != null ? visibleColumns.length : 0;
	}

	/**
	 * getColumnName - return column Name
	 *
	 * @param col column.  0-based
	 * @return String - column Name
	 */
	public String getColumnName(int col) {
		return colInfo[visibleColumns[col]].getColumnHeader();
	}

	/**
	 * getColumnClass - return column Class
	 *
	 * @param c column. 0-based
	 * @return Class
	 */
	public Class getColumnClass(int c) {
		Class classType = colInfo[visibleColumns[c]].getClassType();
		return classType;
	}

	protected synchronized void sortByColumn(int col, boolean ascend) {
		// sorting is not supported for tree tables
	}
	public abstract int getRowCount();
	
	public int getTreeColumn() {
		return 0;
	}
	/**
	 * Method to calculate what type of row was passed in, either a data row, a
	 * folder row, or just unknown.
	 * 
	 *@param  row  row to use to calculate type
	 *@return      row type, one of TAB_ROW, UNKNOWN_ROW or data row if >= 0
	 */
	protected int calculateRowType(int row, CLAbstractTreeTable table) {
		int shownRows = 0;
		int dataCount = 0;
		int children = 0;
		List tabs = table.getSections();
		int tabSize = tabs.size();
		// Loops one step past the last section so that a row inside the final section can still be
		// resolved on the extra pass.
		for (int i = 0; i <= tabSize; i++) {
			// We have passed the row, so it is one of the children of the
			// previous section; return its data index
			if (shownRows > row) {
				// Example: with sections of 3 and 2 children, both expanded, row 5 gives shownRows
				// 7, children 2, dataCount 3, so the index is 3 + 5 - 5 = 3.
				int dataIndex = dataCount + row - (shownRows - children);
				return dataIndex;
			}
			// We found the row we were looking for, if it's a good value, then
			// it is a section row
			if (shownRows == row) {
				if (tabs.get(i) != null) {
					return TAB_ROW;
				} else {
					// was not a good value
					return UNKNOWN_ROW;
				}
			}
			if (i == tabSize) {
				//row was outside of bounds
				return UNKNOWN_ROW;
			}
			/*
			If we get to this point, then we know that the row we are looking for
			did not yet show up and will happen in the next subsection
			*/
			dataCount += children;
			// A null section adds no children and takes up no row, but its slot is still walked.
			children = 0;
			TreeNode curTab = (TreeNode) tabs.get(i);
			if (curTab != null) {
				children = curTab.getChildCount();
				// The tree is asked about the section's own display row, so shownRows must still
				// point at that row when this check runs.
				if (table.getTree().isExpanded(shownRows)) {
					shownRows += children + 1;
				} else {
					shownRows++;
				}
			}
		}
		//we should never have made it to this point
		return UNKNOWN_ROW;
	}
}
