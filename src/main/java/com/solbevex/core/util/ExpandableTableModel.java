/*
 * A Swing table model that shows a list of parent capsules, each of which can be expanded to show
 * the rows of its sub-packet directly beneath it. parentList holds the top-level items, and
 * dataList holds the flattened rows on screen, which updateTablePacket rebuilds from parentList
 * and the per-key flags in itemExpanded. Column 0 is a control column with plus/minus icons on
 * parent rows and dotted-line icons on child rows. Other view columns map through visibleColumns
 * to parent columns, and child cells are found by matching header text against childColInfo, so
 * setChildColumnInfo must be called before child rows are drawn. setItemExpanded,
 * collapseAllItems, replaceItem, addItem and removeItem each end by calling updateTablePacket.
 */
package com.solbevex.core.util;

import com.solbevex.core.capsule.BaseCapsule;
import com.solbevex.core.db.ColumnInfo;
import com.solbevex.core.gui.beans.CLPanel;
import com.solbevex.core.packet.TablePacket;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.table.TableModel;

public class ExpandableTableModel extends CellDisplayableTableModel implements TableModelGridHelper
{
  /**
   * Maps each parent's primary key string to a Boolean; isItemExpanded reads a missing key as
   * collapsed.
   */
  protected Hashtable itemExpanded;
  /**
   * Top-level capsules; after setTablePacket this is the packet's own result vector, so addItem,
   * removeItem and replaceItem change that vector.
   */
  protected List parentList;
  protected ColumnInfo[] childColInfo;
  /**
   * Entry v-1 holds the childColInfo index of the child column whose visible index is v; the array
   * has one slot more than the number of visible child columns.
   */
  protected int[] childVisibleColumns;
  public static final Integer NO_SUB_ITEMS = new Integer(1);
  public static final Integer NOT_EXPANDED = new Integer(2);
  public static final int ZERO_COLUMN_WIDTH = 3;

  // The image icons are static
  private static ImageIcon MINUS_ICON;
  private static ImageIcon MINUS_EXPANDED_ICON;
  private static ImageIcon PLUS_ICON;
  private static ImageIcon VERTICAL_DOTTED_LINE;
  private static ImageIcon BOTTOM_DOTTED_LINE;

  /**
   * Loads the icons once per class, resolving each resource key through ResourceUtil and loading
   * the image relative to the named class.
   */
  static
  {
    // NOTE: KLP lookup in the CLDummyClass.  Please add any additional new icons to this file.
    CLPanel c = new CLPanel();
    MINUS_ICON = (ImageIcon) IconCreator.createIcon(c, ResourceUtil.getValue("KNTA_Resources", "MINUSICON.IMG"), "com.solbevex.core.gui.beans.CLDummyClass");
    MINUS_EXPANDED_ICON = (ImageIcon) IconCreator.createIcon(c, ResourceUtil.getValue("KNTA_Resources", "MINUS_EXPANDED_ICON.IMG"), "com.solbevex.core.gui.beans.CLDummyClass");
    PLUS_ICON = (ImageIcon) IconCreator.createIcon(c, ResourceUtil.getValue("KNTA_Resources", "PLUSICON.IMG"), "com.solbevex.core.gui.beans.CLDummyClass");
    VERTICAL_DOTTED_LINE = (ImageIcon) IconCreator.createIcon(c, ResourceUtil.getValue("KNTA_Resources", "VERTICAL_DOTTED_LINE.IMG"), "com.solbevex.core.gui.beans.CLDummyClass");
    BOTTOM_DOTTED_LINE = (ImageIcon) IconCreator.createIcon(c, ResourceUtil.getValue("KNTA_Resources", "BOTTOM_DOTTED_LINE.IMG"), "com.solbevex.core.gui.beans.CLDummyClass");
  }

  public ExpandableTableModel(TablePacket tablePacket, ColumnInfo[] colInfo)
  {
    // setTablePacket also fills itemExpanded with every parent collapsed, and setColumnInfo then
    // builds visibleColumns.
    setTablePacket(tablePacket);
    setColumnInfo(colInfo);
    parentList = tablePacket.getResultVector();
  }

  /**
   * Gets the column width.
   */
  public int getColumnWidth(int col)
  {
    // Column 0 keeps a width of 3; for other columns the data width wins only when rows exist and
    // it is strictly larger, e.g. data 12 against header 8 gives 12, but data 10 against header 10
    // gives 10.
    int returnChars = 3;
    if (col > 0)
    {
      if (tablePacket != null && tablePacket.getResultVector().size() > 0
          && getColumnDataWidth(col) > getColumnHeaderWidth(col))
      {
        returnChars = getColumnDataWidth(col);
      }
      else
      {
        returnChars = getColumnHeaderWidth(col);
      }
    }

    return returnChars;
  }

  /**
   * getSelectedRowParent returns the index in the parent list of the parent
   * of the given row, or -1 if none is found.
   */
  public int getSelectedRowParent(int row)
  {
    // Determine if this row is a parent or child.
    if (dataList.get(row) instanceof ContainsSubPacket)
      return parentList.indexOf(dataList.get(row));
    else
    {
      // A child row walks upward to the nearest parent row, which is its own parent because
      // updateTablePacket places children right after their parent. With rows [P0, c, c, P1, c],
      // row 2 reaches row 0 and returns parentList.indexOf(P0).
      int index = row-1;
      // search for parent row
      while (index > -1)
      {
        // search previous rows
        if (dataList.get(index) instanceof ContainsSubPacket)
        {
          return parentList.indexOf(dataList.get(index));
        }
        index--;
      }
      // no parent was found
      return -1;
    }
  }

  /**
   * convertRowsToParents converts the rows to the parent capsules.
   */
  public int[] convertRowsToParents(int[] rows)
  {
    // Duplicates are dropped in first-seen order; with the rows above, {1, 2, 4} gives {0, 1}, and
    // -1 can appear for a row with no parent.
    List parents = new ArrayList();
    for (int i=0; i<rows.length; i++)
    {
      Integer parent = new Integer(getSelectedRowParent(rows[i]));
      if (!parents.contains(parent))
        parents.add(parent);
    }
    int[] result = new int[parents.size()];
    for (int i=0; i<parents.size();i++)
      result[i] = ((Integer) parents.get(i)).intValue();
    return result;
  }

  public void setColumnInfo(ColumnInfo[] colInfo)
  {
    this.colInfo = colInfo;

    // Set up an array that contains the visible columns.
    int visibleCount = 0;
    for (int i = 0; i < colInfo.length; i++)
    {
      if (colInfo[i].isVisible())
        visibleCount++;
    }
    // The array gets one slot more than the visible count, and column v is stored at slot v-1.
    visibleCount++;       // Skip the first column
    visibleColumns = new int[visibleCount];
    for (int i = 0; i < colInfo.length; i++)
    {
      if (colInfo[i].isVisible())
        visibleColumns[colInfo[i].getVisibleIndex() - 1] = i;
    }
  }

  /**
   * setChildColumnInfo sets the column info for the child columns.
   */
  public void setChildColumnInfo(ColumnInfo[] colInfo)
  {
    this.childColInfo = colInfo;

    // Set up an array that contains the visible columns.
    int visibleCount = 0;
    for (int i = 0; i < childColInfo.length; i++)
    {
      if (childColInfo[i].isVisible())
        visibleCount++;
    }
    visibleCount++;       // Skip the first column
    childVisibleColumns = new int[visibleCount];
    for (int i = 0; i < childColInfo.length; i++)
    {
      if (childColInfo[i].isVisible())
        childVisibleColumns[childColInfo[i].getVisibleIndex() - 1] = i;
    }
  }

  /**
   * getChildColHeader sets the column info for the child columns.
   */
  public void getChildColHeader(int col)
  {
    // Makes the child mapping a copy of the parent mapping: childColInfo becomes colInfo and
    // childVisibleColumns is rebuilt from it. The col argument is not read, and nothing is
    // returned.
    this.childColInfo = colInfo;

    // Set up an array that contains the visible columns.
    int visibleCount = 0;
    for (int i = 0; i < childColInfo.length; i++)
    {
      if (childColInfo[i].isVisible())
        visibleCount++;
    }
    visibleCount++;       // Skip the first column
    childVisibleColumns = new int[visibleCount];
    for (int i = 0; i < childColInfo.length; i++)
    {
      if (childColInfo[i].isVisible())
        childVisibleColumns[childColInfo[i].getVisibleIndex() - 1] = i;
    }
  }

  /**
   * getChildColumnNumber returns the child column with the given header,
   * or -1 if there is none.
   */
  public int getChildColumnNumber(String head)
  {
    // Slot 0 is never compared. The result is an index into childColInfo, and headers must match
    // exactly under equals.
    for (int i = 1; i < childVisibleColumns.length; i++)
    {
      if (childColInfo[childVisibleColumns[i]].getColumnHeader().equals(head))
        return childVisibleColumns[i];
    }
    return -1;
  }

  /**
   *getColumnName - Returns the String containing the name for the column at
   * the given index.
   */
  public String getColumnName(int col)
  {
    if (col == 0)
    {
      return " ";
    }

    return colInfo[visibleColumns[col]].getColumnHeader();
  }

  public void setTablePacket(TablePacket tp)
  {
    super.setTablePacket(tp);
    // A null packet keeps the previous parentList, but expansion state is still reset for every
    // parent.
    if (tp != null)
    {
      parentList = tp.getResultVector();
    }

    // Set the "isItemExpanded" boolean.
    int numItems = parentList.size();
    itemExpanded = new Hashtable();
    for (int i = 0; i < numItems; i++)
    {
      // Each parent is cast to BaseCapsule, so the result vector must hold only capsules.
      itemExpanded.put(((BaseCapsule) parentList.get(i)).getPrimaryKeyString(), new Boolean(false));
    }
  }

  public void updateTablePacket()
  {
    List results = new ArrayList();

    // Only parents that CapsuleUtils reports as valid are shown; their sub-packet rows are copied
    // as they are.
    List validCapsules = CapsuleUtils.getValidCapsules(parentList);
    for (int i = 0; i < validCapsules.size(); i++)
    {
      BaseCapsule cap = (BaseCapsule) validCapsules.get(i);
      results.add(cap);
      if (isItemExpanded(cap))
      {
        // The cast requires every expanded parent to implement ContainsSubPacket.
        List subList = ((ContainsSubPacket) cap).getSubPacket().getResultVector();
        for (int j = 0; j < subList.size(); j++)
        {
          results.add(subList.get(j));
        }
      }
    }

    this.dataList = results;
  }

  public void setData(List v)
  {
    // dataList and parentList are the same list object until updateTablePacket replaces dataList.
    dataList = v;
    parentList = v;

    // Set the "isItemExpanded" boolean.
    int numItems = v.size();
    itemExpanded = new Hashtable();
    for (int i = 0; i < numItems; i++)
    {
      itemExpanded.put(((BaseCapsule) v.get(i)).getPrimaryKeyString(), new Boolean(false));
    }
  }

  public List getData()
  {
    return parentList;
  }

  public int getRowCount()
  {
    return dataList.size();
  }

  public Object getValueAt(int row, int col)
  {
    Object item = getItemAt(row);
    Object o = null;

    if (item instanceof ContainsSubPacket)
    {
      if (col == 0)
      {
        if (isItemExpanded((BaseCapsule) item))
        {
          // An expanded parent with at least one valid child gets MINUS_EXPANDED_ICON; one with
          // none gets MINUS_ICON.
          if (CapsuleUtils.getNumberOfValidCapsules(((ContainsSubPacket) item).getSubPacket().getResultVector()) > 0)
          {
            o = MINUS_EXPANDED_ICON;
          }
          else
          {
            o = MINUS_ICON;
          }
        }
        else
        {
          o = PLUS_ICON;
        }
      }
      else
      {
        o = ((BaseCapsule) item).getFieldAt(visibleColumns[col]);
      }
    }
    else
    {
      if (col == 0)
      {
        // The bottom dotted line closes a group, either at the last row or when the next row is a
        // parent; otherwise the vertical line continues.
        if ((row + 1) == getRowCount() || (getItemAt(row + 1) instanceof ContainsSubPacket))
        {
          o = BOTTOM_DOTTED_LINE;
        }
        else
        {
          o = VERTICAL_DOTTED_LINE;
        }
      }
      else
      {
        // A child cell takes the child column whose header equals this parent column's header; the
        // cell stays null if no child column has that header.
        int childColumnNumber = getChildColumnNumber(colInfo[visibleColumns[col]].getColumnHeader());
        if (childColumnNumber != -1)
        {
          o = ((BaseCapsule) item).getFieldAt(childColumnNumber);
        }
      }
    }
    return o;
  }

  public Object getItemAt(int row)
  {
    return dataList.get(row);
  }

  public boolean isItemExpanded(BaseCapsule item)
  {
    String itemKey = item.getPrimaryKeyString();
    Boolean b;
    // Keys never recorded, such as those of capsules added outside addItem, read as collapsed.
    if (itemExpanded.get(itemKey) == null)
    {
      b = new Boolean(false);
    }
    else
    {
      b = (Boolean) itemExpanded.get(itemKey);
    }
    return b.booleanValue();
  }


  public void setItemExpanded(boolean b, BaseCapsule item)
  {
    String itemKey = item.getPrimaryKeyString();
    itemExpanded.put(itemKey, new Boolean(b));
    updateTablePacket();
  }

  public void collapseAllItems()
  {
    for (int i = 0; i < parentList.size(); i++)
    {
      String itemKey = ((BaseCapsule) parentList.get(i)).getPrimaryKeyString();
      itemExpanded.put(itemKey, new Boolean(false));
    }
    updateTablePacket();
  }


  public void replaceItem(BaseCapsule item)
  {
    String itemKey = item.getPrimaryKeyString();
    // indexOf depends on the capsule's equals; if no match is found, set is called with -1 and
    // throws IndexOutOfBoundsException. The replaced item starts collapsed.
    int index = parentList.indexOf(item);
    parentList.set(index, item);
    itemExpanded.put(itemKey, new Boolean(false));
    updateTablePacket();
  }


  public void addItem(BaseCapsule item)
  {
    // The new capsule goes at position one past the count of valid capsules and starts collapsed.
    CapsuleUtils.insertCapsuleAt(parentList, item, CapsuleUtils.getNumberOfValidCapsules(parentList) + 1);
    String itemKey = item.getPrimaryKeyString();
    itemExpanded.put(itemKey, new Boolean(false));
    updateTablePacket();
  }

  public void removeItem(BaseCapsule item)
  {
    String itemKey = item.getPrimaryKeyString();
    CapsuleUtils.removeCapsule(parentList, item);
    // Removing the key stops itemExpanded from keeping an entry for a parent that is gone.
    itemExpanded.remove(itemKey);
    updateTablePacket();
  }

  /**
   * Only the first (expand/collapse) column is editable.
   */
  public boolean isCellEditable(int row, int col)
  {
    if (col == 0)
    {
      return true;
    }
    return false;
  }

  public boolean rowNeedsBottomHorizontalLine(int row)
  {
    // This uses the same group-end rule as the dotted-line icons, so the horizontal line appears
    // under the last child of each group.
    if (row + 1 >= getRowCount())
      return true;
    if (getItemAt(row + 1) instanceof ContainsSubPacket)
      return true;
    return false;
  }

  public boolean columnNeedsRightVerticalLine(int col, TableModel model)
  {
    // Other models get a line after every column; in this model, no right line is drawn after the
    // control column.
    if (!(model instanceof com.solbevex.core.util.ExpandableTableModel))
    {
      return true;
    }
    if (col == 0)
    {
      return false;
    }
    return true;

  }

  public boolean isMultiRowAutoselect(TableModel model)
  {
    return false;
  }

  /**
   * Need to override CellDisplayableTableModel.sortByColumn() to keep
   * the dataList and parentList consistent when sorting an expandable
   * table.
   */
  protected synchronized void sortByColumn(int col, boolean ascend)
  {
    // Collapse all child items, to force them to be recreated
    collapseAllItems();

    // Collapsing first leaves only parents in dataList, so the superclass sorts just the parents;
    // parentList then takes the sorted order.
    super.sortByColumn(col, ascend);

    parentList = dataList;
    updateTable();
  }
}
