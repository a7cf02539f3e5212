/*
 * Presents the panel's shared data list as a one-column sortable table model, and takes the header
 * from the panel's columnName; sorting reorders that same list in place, so the panel sees the new
 * order.
 */
package com.solbevex.sc.applet;

import com.solbevex.core.util.CLAbstractSortingTableModel;

import java.util.Collections;
import java.util.Comparator;

class SingleColumnTableModel extends CLAbstractSortingTableModel {
	private final SingleColumnTablePanel panel;

	SingleColumnTableModel(SingleColumnTablePanel panel) {
		this.panel = panel;
	}

	public Object getValueAt(int rowIndex, int colIndex) {
		// colIndex is ignored because there is only one column.
		return panel.data.get(rowIndex);
	}

	public int getColumnCount() {
		return 1;
	}

	public int getRowCount() {
		return panel.data.size();
	}

	public synchronized void sortByColumn(int col, boolean ascend) {
		// With ascend false the comparator negates each meaning comparison, which gives descending
		// order.
		Comparator comp = panel.new CodeStringComparator(ascend);
		Collections.sort(panel.data, comp);
	}

	public String getColumnName(int column) {
		return panel.columnName;
	}

}
