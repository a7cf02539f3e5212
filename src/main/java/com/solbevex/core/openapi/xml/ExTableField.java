/*
 * Extends the TableField stub to gather columns one at a time, finalizing each column as it is
 * added and publishing the column list as an array in done().
 */
package com.solbevex.core.openapi.xml;

import com.solbevex.core.soap.stubs.dm.TableColumn;
import com.solbevex.core.soap.stubs.dm.TableField;

import java.util.ArrayList;
import java.util.List;

public class ExTableField extends TableField {
	/**
	 * Because done() runs here, values added to the column afterward never reach its arrays.
	 */
	public void addColumn(ExTableColumn column) {
		column.done();
		if (columnList == null) {
			columnList = new ArrayList(3);

		}
		columnList.add(column);
	}

	public void done() {
		if (columnList != null) {
			super.setColumn((TableColumn[]) columnList.toArray(new TableColumn[columnList.size()]));
		}
	}
	public List getColumnList() {
		return columnList;
	}

	public void setColumnList(List columnList) {
		this.columnList = columnList;
	}

	private List columnList;

}
