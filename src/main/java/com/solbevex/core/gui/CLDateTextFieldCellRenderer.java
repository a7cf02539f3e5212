/*
 * Draws date cells with one CLDateTextField that is reused for every cell. Each call loads the
 * cell value and picks the table's colours, while updateUI refreshes colours and border from the
 * look-and-feel table keys.
 */
package com.solbevex.core.gui;

import com.solbevex.core.gui.beans.CLDateTextField;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.table.TableCellRenderer;

public class CLDateTextFieldCellRenderer extends CLDateTextField implements TableCellRenderer{

	public Component getTableCellRendererComponent(	JTable table, Object value,	boolean isSelected,
													boolean cellHasFocus, int row, int col) {

		setDateFormat(3);
		setData(value);

		// A selected cell that has focus keeps the normal table colours.
		if (isSelected && !cellHasFocus) {
			setBackground(table.getSelectionBackground());
			setForeground(table.getSelectionForeground());
		} else {
			setBackground(table.getBackground());
			setForeground(table.getForeground());
		}
		return this;
	}

	public void updateUI() {
		super.updateUI();
		setSelectionTextColor(UIManager.getColor("Table.selectionForeground"));
		setBackground(UIManager.getColor("Table.selectionBackground"));
		setBorder(UIManager.getBorder("Table.border"));
	}

}
