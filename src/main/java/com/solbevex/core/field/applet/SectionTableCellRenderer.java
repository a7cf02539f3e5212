package com.solbevex.core.field.applet;

import java.awt.Component;
import java.awt.Font;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableModel;

/**
 * Renderer of the section table of a multi-section layout: the section rows show their
 * names; the group rows (Header, Details) that are not sections show in bold and never
 * look selected, since they cannot be selected.
 */
public class SectionTableCellRenderer extends DefaultTableCellRenderer
{
	public SectionTableCellRenderer()
	{
	}

	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
			boolean hasFocus, int row, int column)
	{
		TableModel model = table.getModel();
		// A model other than SectionTableModel treats every row as a section.
		boolean isSection = !(model instanceof SectionTableModel) || ((SectionTableModel)model).isSection(row);
		// Group rows are passed as neither selected nor focused, so they never get the selection
		// colours or focus border.
		super.getTableCellRendererComponent(table, value, isSection && isSelected, isSection && hasFocus, row, column);
		Font font = table.getFont();
		if (font != null)
		{
			// deriveFont keeps the table font's family and size, changing only the style.
			setFont(isSection ? font.deriveFont(Font.PLAIN) : font.deriveFont(Font.BOLD));
		}
		if (!isSection)
		{
			setForeground(table.getForeground());
			setBackground(table.getBackground());
		}
		return this;
	}
}
