package com.solbevex.core.util;

import com.solbevex.core.capsule.BaseCapsule;

/**
 * Right-hand table beside a FolderNodeTableModel. Both share the same row indexes, so this model's
 * row count always equals the left model's.
 */
public class FolderItemTableModel extends CLTableModel
{
	protected FolderNodeTableModel leftTableModel;
	protected int noteCol;
	private static final int NOTE_WIDTH = 14;

	public FolderItemTableModel(FolderNodeTableModel tm, int noteCol)
	{
		leftTableModel = tm;
		this.noteCol = noteCol;
	}

	public int getRowCount()
	{
		return leftTableModel.getRowCount();
	}

	protected boolean isItemRow(int row)
	{
		// Column 0 is null for placeholder rows. Those rows return a note or null for every
		// column.
		return (getValueAt(row, 0) != null);
	}

	public Object getValueAt(int row, int col)
	{
		Object o = leftTableModel.getSubItemAt(row);

		// If the item is not expanded, a note indicating that fact should
		// be placed in the proper column
		if(o == FolderNodeTableModel.NOT_EXPANDED)
		{
			// The note appears in the column whose zero-based index plus one equals the note
			// column's one-based visible index; every other column of that row is null.
			if(col + 1 == colInfo[noteCol].getVisibleIndex())
				return ResourceUtil.getValue("KNTA_Resources", "NOT_EXPANDED_BRACKET.TXT");
			else
				return null;
		}

		// Same thing if the item has no subitems, but with a different note
		else if(o == FolderNodeTableModel.NO_SUB_ITEMS)
		{
			if(col + 1 == colInfo[noteCol].getVisibleIndex())
				return ResourceUtil.getValue("KNTA_Resources", "NO_ITEMS_BRACKET.TXT");
			else
				return null;
		}

		// Otherwise return the value of this subitem at this column
		else
			return ((BaseCapsule) o).getFieldAt(visibleColumns[col]);
	}

	public int getColumnWidth(int col)
	{
		// The width defaults to the longest of the column header and data
		int headerWidth = colInfo[visibleColumns[col]].getColumnHeader().length();
		int maxWidth = headerWidth;

		int tmpDataWidth;

		// Get the length of the longest string among all the rows
		if(leftTableModel.isTablePacketInitialize())
		{
			for(int i = 0; i < getRowCount(); i++)
			{
				Object o = leftTableModel.getSubItemAt(i);

				// Integer entries are the NO_SUB_ITEMS and NOT_EXPANDED markers, which have no
				// fields to measure.
				if(o != null && !(o instanceof Integer))
				{
					Object field = ((CLTableModelAccessible) o).getFieldAt(visibleColumns[col]);
					tmpDataWidth = (field == null) ? 0 : field.toString().length();
					if(tmpDataWidth > maxWidth)
						maxWidth = tmpDataWidth;
				}
			}

			// The column with the note is always at least as wide as the note
			if(col + 1 == colInfo[noteCol].getVisibleIndex() && maxWidth < NOTE_WIDTH)
				maxWidth = NOTE_WIDTH;
		}
		else
			maxWidth = headerWidth;

		if(headerWidth > maxWidth)
			maxWidth = headerWidth;

		return maxWidth;
	}

	public void updateTable()
	{
		//we need to fire the col width changes 
		fireColWidthChanged();
		super.updateTable();
	}
}
