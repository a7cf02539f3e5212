/*
 * Shows a list of folder items, each holding a sub-packet of sub-items, as a table in which each
 * item can be expanded. itemExpanded holds one Boolean per item in dataList order, and an item
 * finds its flag through its sequence field minus one, so sequence values must match list
 * positions starting at 1. An expanded item with n valid sub-items takes n rows (at least one),
 * and a collapsed item takes one row. getItemAt gives the item on its first row and null on the
 * rows after it; getSubItemAt gives a sub-item or a marker for every row. Column 0 is an extra
 * column holding expand icons and dotted tree lines.
 */
package com.solbevex.core.util;

import com.solbevex.core.capsule.BaseCapsule;
import com.solbevex.core.db.ColumnInfo;
import com.solbevex.core.gui.beans.CLPanel;

import java.util.ArrayList;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.table.TableModel;

public class FolderNodeTableModel extends CLTableModel implements TableModelGridHelper
{
	/**
	 * Kept in step with dataList by setData, swapItems, addItem and removeItem.
	 */
	protected List itemExpanded;
	protected int seqCol;
	protected String VISIBLE_Y = ResourceUtil.getValue("KNTA_Resources", "Y_YES.TXT");
	protected String VISIBLE_N = ResourceUtil.getValue("KNTA_Resources", "N_NO.TXT");
	protected String DB_Y = "Y";
	protected String DB_N = "N";

	/**
	 * Compared by identity, and new Integer makes separate objects, so an ordinary Integer taken
	 * from data never matches these markers.
	 */
	public static final Integer NO_SUB_ITEMS = new Integer(1);
	public static final Integer NOT_EXPANDED = new Integer(2);
	public static final int ZERO_COLUMN_WIDTH = 3;

	private static ImageIcon MINUS_ICON;
	private static ImageIcon MINUS_EXPANDED_ICON;
	private static ImageIcon PLUS_ICON;
	private static ImageIcon VERTICAL_DOTTED_LINE;
	private static ImageIcon BOTTOM_DOTTED_LINE;

	/**
	 * Loaded once, when the class is initialized, and shared by all instances; column 0 cells
	 * return these icon objects.
	 */
	static
	{
		CLPanel c = new CLPanel();
		MINUS_ICON = (ImageIcon) IconCreator.createIcon(c, ResourceUtil.getValue("KNTA_Resources", "MINUSICON.IMG"), "com.solbevex.core.gui.beans.CLDummyClass");
		MINUS_EXPANDED_ICON = (ImageIcon) IconCreator.createIcon(c, ResourceUtil.getValue("KNTA_Resources", "MINUS_EXPANDED_ICON.IMG"), "com.solbevex.core.gui.beans.CLDummyClass");
		PLUS_ICON = (ImageIcon) IconCreator.createIcon(c, ResourceUtil.getValue("KNTA_Resources", "PLUSICON.IMG"), "com.solbevex.core.gui.beans.CLDummyClass");
		VERTICAL_DOTTED_LINE = (ImageIcon) IconCreator.createIcon(c, ResourceUtil.getValue("KNTA_Resources", "VERTICAL_DOTTED_LINE.IMG"), "com.solbevex.core.gui.beans.CLDummyClass");
		BOTTOM_DOTTED_LINE = (ImageIcon) IconCreator.createIcon(c, ResourceUtil.getValue("KNTA_Resources", "BOTTOM_DOTTED_LINE.IMG"), "com.solbevex.core.gui.beans.CLDummyClass");
	}

	public FolderNodeTableModel(int seqCol)
	{
		this.seqCol = seqCol;
	}

	public int getColumnWidth(int col)
	{
		// Column 0 is fixed at 3 characters. Other columns use the data width only when the packet
		// has rows and the data is wider than the header. For example, header 6 and data 10 gives
		// 10; with no rows the result is 6.
		int returnChars = 3;
		if(col > 0)
		{
			if(tablePacket != null && tablePacket.getResultVector().size() > 0 && getColumnDataWidth(col) > getColumnHeaderWidth(col))
				returnChars = getColumnDataWidth(col);
			else
				returnChars = getColumnHeaderWidth(col);
		}
		return returnChars;
	}

	public void setColumnInfo(ColumnInfo[] colInfo)
	{
		this.colInfo = colInfo;
		int visibleCount = 0;
		for(int i = 0; i < colInfo.length; i++)
			if(colInfo[i].isVisible())
				visibleCount++;
		// The extra slot exists because column 0 has no ColumnInfo. A column with visible index k
		// is stored at slot k-1, so table column c reads the column whose visible index is c+1.
		visibleCount++;
		visibleColumns = new int[visibleCount];
		for(int i = 0; i < colInfo.length; i++)
			if(colInfo[i].isVisible())
				visibleColumns[colInfo[i].getVisibleIndex() - 1] = i;
	}

	public String getColumnName(int col)
	{
		if(col == 0)
			return " ";
		else
			return colInfo[visibleColumns[col]].getColumnHeader();
	}

	public void setData(List v)
	{
		dataList = v;
		int numItems = v.size();
		// A raw sub-packet size of exactly 1 starts expanded, because one sub-item takes one row
		// either way. Sizes of 0 or more than 1 start collapsed.
		itemExpanded = new ArrayList(numItems);

		for(int i = 0; i < numItems; i++)
		{
			if(((ContainsSubPacket) v.get(i)).getSubPacket().getResultVector().size() == 1)
				itemExpanded.add(new Boolean(true));
			else
				itemExpanded.add(new Boolean(false));
		}
	}

	public void swapItems(int element1, int element2)
	{
		// The flags are swapped at the same two positions, so each flag stays with its item.
		CapsuleUtils.swapCapsulesAt(dataList, element1, element2, seqCol);

		// Now swap the isExpanded flags
		Object o1 = itemExpanded.get(element1);
		Object o2 = itemExpanded.get(element2);
		itemExpanded.set(element2, o1);
		itemExpanded.set(element1, o2);
	}

	public int getRowCount()
	{
		int numRows = 0;
 
		// Example: an expanded item with 3 sub-items, an expanded item with none and a collapsed
		// item give 3 + 1 + 1 = 5 rows.
		for(int i = 0; i < CapsuleUtils.getNumberOfValidCapsules(dataList); i++)
		{
			if(this.isItemExpanded((BaseCapsule) dataList.get(i)))
			{
				int numItems = CapsuleUtils.getNumberOfValidCapsules(((ContainsSubPacket) dataList.get(i)).getSubPacket().getResultVector());
				if(numItems > 0)
					numRows += numItems;
				else
					numRows++;
			}
			else
				numRows++;
		}
		return numRows;
	}

	public Object getValueAt(int row, int col)
	{
		Object item = getItemAt(row);
		Object o = null;

		if(item != null)
		{
			// The inner else belongs to the expanded test: an expanded item with more than one
			// valid sub-item shows MINUS_EXPANDED_ICON, otherwise MINUS_ICON, and a collapsed item
			// shows PLUS_ICON.
			if(col == 0)
				if(isItemExpanded((BaseCapsule) item))
				{
					if(CapsuleUtils.getNumberOfValidCapsules(((ContainsSubPacket) item).getSubPacket().getResultVector()) > 1)
						o = MINUS_EXPANDED_ICON;
					else
						o = MINUS_ICON;
				}
				else
					o = PLUS_ICON;
			else
			{
				Object fieldValue = ((BaseCapsule) item).getFieldAt(visibleColumns[col]);

				// Only fields whose names end in _FLAG and whose values are exactly "Y" or "N"
				// become the localized yes/no text. Any other value passes through unchanged.
				if(((BaseCapsule) item).getFieldNameAt(visibleColumns[col]).endsWith("_FLAG") && fieldValue instanceof String)
				{
					if(((String) fieldValue).equals(DB_Y))
						return VISIBLE_Y;
					else if(((String) fieldValue).equals(DB_N))
						return VISIBLE_N;
				}
				o = fieldValue;
			}
		}
		else
		{
			if(col == 0)
			{
				// A row that follows an item's first row shows a bottom line if it is the table's
				// last row or the next row starts an item, and a vertical line otherwise. Its
				// other columns are null.
				if(row + 1 == getRowCount())
					o = BOTTOM_DOTTED_LINE;
				else if(getItemAt(row + 1) instanceof BaseCapsule)
					o = BOTTOM_DOTTED_LINE;
				else
					o = VERTICAL_DOTTED_LINE;
			}
		}
		return o;
	}

	public Object getItemAt(int row)
	{
		int tableRow = 0;

		for(int i = 0; i < CapsuleUtils.getNumberOfValidCapsules(dataList); i++)
		{
			ContainsSubPacket capsule = (ContainsSubPacket) dataList.get(i);

			// Example: item A expanded with 3 sub-items takes row 0 (A) and rows 1 and 2 (null),
			// so item B starts on row 3.
			if(tableRow == row)
				return capsule;

			if(((Boolean) itemExpanded.get(i)).booleanValue())
			{
				int numSubItems = CapsuleUtils.getNumberOfValidCapsules(capsule.getSubPacket().getResultVector());

				// j starts at 1 because the first sub-item shares the item's own row.
				for(int j = 1; j < numSubItems; j++)
					if(++tableRow == row)
						return null;
			}

			tableRow++;
		}

		// Rows past the end also give null, the same as rows that follow an item's first row.
		return null;
	}

	public Object getSubItemAt(int row)
	{
		int tableRow = 0;

		for(int i = 0; i < CapsuleUtils.getNumberOfValidCapsules(dataList); i++)
		{
			ContainsSubPacket capsule = (ContainsSubPacket) dataList.get(i);
			List subItems = capsule.getSubPacket().getResultVector();
			int numSubItems = CapsuleUtils.getNumberOfValidCapsules(subItems);
			

			// No sub-items gives one NO_SUB_ITEMS row, whatever the flag says.
			if(numSubItems == 0)
			{
				if(tableRow == row)
					return NO_SUB_ITEMS;
				tableRow++;
			}
			else if(numSubItems == 1 || ((Boolean) itemExpanded.get(i)).booleanValue())
			{
				for(int j = 0; j < numSubItems; j++)
				{
					if(tableRow == row)
						return subItems.get(j);
					tableRow++;
				}
			}
			else
			{
				if(tableRow == row)
					return NOT_EXPANDED;

				tableRow++;
			}
		}
		return null;
	}

	public boolean isItemExpanded(BaseCapsule item)
	{
		// The sequence field must be an Integer from 1 to the number of flags; any other value
		// throws.
		int itemSeq = ((Integer) item.getFieldAt(seqCol)).intValue();
		Boolean b = (Boolean) itemExpanded.get(itemSeq - 1);
		return b.booleanValue();
	}

	public void setItemExpanded(boolean b, BaseCapsule item)
	{
		int itemSeq = ((Integer) item.getFieldAt(seqCol)).intValue();
		itemExpanded.set(itemSeq - 1, new Boolean(b));
	}

	public void expandAllItems(boolean b)
	{
		for(int i = 0; i < itemExpanded.size(); i++)
		{
			List items = ((ContainsSubPacket) dataList.get(i)).getSubPacket().getResultVector();

			// Items with zero or one valid sub-item keep their flags, because both states give
			// them one row.
			if(CapsuleUtils.getNumberOfValidCapsules(items) > 1)
				itemExpanded.set(i, new Boolean(b));
		}
	}

	/*
	 * Replace an item in the folder. This method is called when an item is
	 * edited and updated in the database, so we get a new capsule for the
	 * item, and we need to replace the old one with the new one.
	 */
	public void replaceItem(BaseCapsule item)
	{
		int itemSeq = ((Integer) item.getFieldAt(seqCol)).intValue();

		// The new capsule must carry the old one's sequence, since it replaces the item at that
		// position. Its flag is reset from its valid sub-item count.
		dataList.set(itemSeq - 1, item);

		int numSubItems = CapsuleUtils.getNumberOfValidCapsules(((ContainsSubPacket) item).getSubPacket().getResultVector());

		if(numSubItems == 1)
			itemExpanded.set(itemSeq - 1, new Boolean(true));
		else
			itemExpanded.set(itemSeq - 1, new Boolean(false));
	}

	/*
	 * Add an item to this folder. This method is called when a new item is
	 * created and added to the database, so we get a new capsule for it.
	 * We need to reference this item from our data.
	 */
	public void addItem(BaseCapsule item)
	{
		// Inserted at one past the current valid count, with its flag appended at the end of
		// itemExpanded.
		CapsuleUtils.insertCapsuleAt(dataList, item, CapsuleUtils.getNumberOfValidCapsules(dataList) + 1, seqCol);

		int numSubItems = CapsuleUtils.getNumberOfValidCapsules(((ContainsSubPacket) item).getSubPacket().getResultVector());

		if(numSubItems == 1)
			itemExpanded.add(new Boolean(true));
		else
			itemExpanded.add(new Boolean(false));
	}

	/*
	 * Remove an item from this folder. This method is called when a folder
	 * item is deleted from the database.
	 */
	public void removeItem(BaseCapsule item)
	{
		// The sequence is read before removal because the flag at that position is removed
		// afterward.
		int itemSeq = ((Integer) item.getFieldAt(seqCol)).intValue();

		CapsuleUtils.removeCapsule(dataList, item, seqCol);

		itemExpanded.remove(itemSeq - 1);
	}

	public boolean rowNeedsBottomHorizontalLine(int row)
	{
		// True on the last row and on any row followed by an item's first row, so a horizontal
		// line closes each item's group.
		if(row + 1 >= getRowCount()) //last row
			return true;
		if(getItemAt(row + 1) != null)
			return true;
		return false;
	}

	public boolean columnNeedsRightVerticalLine(int col, TableModel model)
	{
		// Other models always get a right line; in this model, column 0 is the only one without
		// it.
		if(!(model instanceof FolderNodeTableModel))
			return true;
		if(col == 0)
			return false;
		return true;
	}

	public boolean isMultiRowAutoselect(TableModel model)
	{
		if(model instanceof FolderNodeTableModel)
			return true;
		return false;
	}

	/**
	 * @see javax.swing.table.TableModel#isCellEditable(int, int)
	 */
	public boolean isCellEditable(int row, int col)
	{
		// Only the icon column reports editable; every data column is read-only.
		if(col == 0)
			return true;
		return false;
	}	
}
