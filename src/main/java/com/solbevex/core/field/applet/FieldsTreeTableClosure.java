/*
 * Cell renderer for the fields tree table that keeps the default rendering and sets each cell's
 * horizontal alignment from the owning table's field panel.
 */
package com.solbevex.core.field.applet;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

class FieldsTreeTableClosure extends DefaultTableCellRenderer {

	private final FieldsTreeTable fieldsTreeTable;

	FieldsTreeTableClosure(FieldsTreeTable fieldsTreeTable) {
		this.fieldsTreeTable = fieldsTreeTable;
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
			boolean hasFocus, int row, int column) {
		final DefaultTableCellRenderer parent = (DefaultTableCellRenderer) super
				.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

		// Alignment is set on every call because the default renderer returns itself for every
		// cell, so without the else branch a centered cell would leave later cells centered.
		if(fieldsTreeTable.fieldPanel.isCenterColumnText(column)) {
			parent.setHorizontalAlignment(SwingConstants.CENTER);
		} else {
			parent.setHorizontalAlignment(SwingConstants.LEFT);
		}

		return parent;
	}
}
