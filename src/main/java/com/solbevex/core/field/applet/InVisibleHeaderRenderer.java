package com.solbevex.core.field.applet;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Header renderer of a layout table whose section names are not shown: an empty header
 * cell with no height, so the layout grid starts at the top of the table.
 */
public class InVisibleHeaderRenderer extends DefaultTableCellRenderer
{
	protected FieldLayoutPanel owner;

	/**
	 * The owner is stored but never read by this renderer.
	 */
	public InVisibleHeaderRenderer(FieldLayoutPanel owner)
	{
		this.owner = owner;
		setText("");
		setBorder(null);
	}

	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
			boolean hasFocus, int row, int column)
	{
		// One component paints every header cell, so its text, icon and border are cleared again
		// on each call.
		setText("");
		setIcon(null);
		setBorder(null);
		setOpaque(false);
		return this;
	}

	public Dimension getPreferredSize()
	{
		// Zero height hides the header row, while the superclass width keeps each header cell as
		// wide as its column.
		return new Dimension(super.getPreferredSize().width, 0);
	}
}
