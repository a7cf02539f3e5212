package com.solbevex.core.field.applet;

import com.solbevex.core.field.bean.SectionLayout;
import com.solbevex.core.gui.CLOptionPane;
import com.solbevex.core.gui.beans.CLTable;
import com.solbevex.core.util.MessageFormatter;
import com.solbevex.core.util.ResourceUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

/**
 * Table model for a layout split into sections (tabs); only the tab chosen by the panel is shown,
 * and each field can span several grid columns.
 */
public class MultiSectionFieldLayoutTableModel extends FieldLayoutTableModel {
  public static final int TAB_VECTOR_SIZE = 20;
  protected MultiSectionFieldLayoutPanel panel = null;

  public MultiSectionFieldLayoutTableModel(final List sectionList, final MultiSectionFieldLayoutPanel newPanel) {
    super(sectionList);
    panel = newPanel;
  }

  public String getColumnName(final int i) {

    // Header text is built only for real columns; any index past the last column gets an empty
    // name.
    if (i >= getMaxTabColumn())
      return "";
    else
      return MessageFormatter.formatMessage(ResourceUtil.getValue("KCRT_Resources", "LAYOUT_COLUMN_HEADER.TXT"), " " + (1 + i));
  }

  public int getColumnCount() {
    return getMaxTabColumn();
  }

  /**
   * Override of the standard AbstractTableModel method for getting a value at a particular row and column in the
   * fieldTable.
   * 
   * @param row
   *          the y value of the cell, int
   * @param col
   *          the x value of the cell, int
   * @return the layout data at the cell, "..." if the cell is covered by a wider field to its left, or null
   */
  public Object getValueAt(final int row, final int col) {
    // Get the tab key.
    int tab_num = panel.getViewableTabIndex();

    // See if there is a field layout in the cell (row,col)
    FieldLayoutData layoutData = getLayoutData(row, col, tab_num);

    // If it s present just return that information.
    if (layoutData != null)
      return layoutData;
    else // If there was no field layout data found at (row, col), search all previous cells.
    {
      // Looks left up to maxTabColumn - 1 cells for a field that starts earlier and is wide enough
      // to reach this one. For example, a field at column 0 with width 2 makes column 1 show
      // "...".
      for (int i = 1; i < maxTabColumn; i++) {
        int colIndex = col - i;
        if (colIndex < 0)
          break;

        layoutData = getLayoutData(row, colIndex, tab_num);
        // The field must be wider than the distance back to it; a width-1 field never covers a
        // cell to its right.
        if (layoutData != null && layoutData.getGridWidth() > i)
          return "...";
      }
    }
    return null;
  }

  /**
   * A field can go to a spot only if every column it would span is inside the grid and is empty or
   * already holds this same field, so it may overlap where it is now.
   */
  protected boolean canMove(final FieldLayoutData layoutData, final int nextCellRow, final int nextCellCol) {
    int gridWidth = layoutData.getGridWidth();

    for (int offset = 0; offset < gridWidth; offset++) {
      int checkCol = nextCellCol + offset;
      // Any part of the field going past the last column makes the move fail.
      if (checkCol >= getMaxTabColumn())
        return false;
      else {
        FieldLayoutData otherLayoutData = getLayoutDataForCell(nextCellRow, nextCellCol + offset);
        if (otherLayoutData != null)
          if (otherLayoutData != layoutData)
            return false;
      }
    }
    return true;
  }

  /**
   * Returns the column index for each section, all set to 0.
   * 
   * @return The index map
   */
  public int[] getTabToTableColumnIndexs() {
    // The size is set to the max tab size.
    int[] retIndex = new int[TAB_VECTOR_SIZE];
    // Slots from the section count up to TAB_VECTOR_SIZE stay at Java's default 0 as well. A
    // section count above TAB_VECTOR_SIZE throws ArrayIndexOutOfBoundsException.
    int indexCount = 0;

    for (indexCount = 0; indexCount < getSectionCount(); indexCount++) {
      // populate all the indexes with 0
      retIndex[indexCount] = 0;
    }

    return retIndex;
  }

  /**
   * Return the number of rows used.
   */
  public int getMaxRowsUsed() {
    // exclude the 2 extra rows of the table
    return getRowCount() - 2;
  }

  /**
   * Returns -1 when the tab has no fields, so callers that add 1 get row 0.
   */
  public int getMaxRowUsedForTab(final int destinationTab) {
    int ret = -1;
    FieldLayoutData lastCell = getLastCell(destinationTab);
    if (lastCell != null)
      ret = lastCell.getRowNumber();
    return ret;
  }

  /**
   * Puts a field right after the last field on the given tab, on the same row if there is room,
   * otherwise at column 0 of the next row. Returns false and shows a message when the row limit
   * would be passed.
   */
  public boolean appendToTab(final int tab_number, final FieldLayoutData layoutData) {
    FieldLayoutData lastCellData = getLastCell(tab_number);

    // Remove the cell from the current tab.
    put(layoutData.getSectionNumber(), layoutData.getRowNumber(), layoutData.getColumnNumber(), null);

    // The old cell has already been cleared at this point. On an early return below the field is
    // put back in its old cell.
    if (lastCellData == null) {
      // this means there is no data on the destination tab.
      layoutData.setTabRowColumn(tab_number, 0, 0, (SectionLayout) sections.get(tab_number));
    } else {
      // The test below fits when the last field's end column plus the new width is at most the
      // column count. For example, with 3 columns, a last field at column 0 of width 1 and a new
      // field of width 2 give 0 + 1 + 2 < 4, so it fits.
      int destinationRow = lastCellData.getRowNumber();

      // check if the grid bag can accomodate the new cell
      if ((lastCellData.getColumnNumber() + (lastCellData.getGridWidth() + layoutData.getGridWidth()) < getMaxTabColumn() + 1)) {
        // the grid can handle this

        // Check that the row does not exceed max tab rows
        if (destinationRow >= panel.MAX_ROW_NUM) {
          CLOptionPane.showMessageDialog(panel, ResourceUtil.getMessage("KCRT_Messages", "TAB_ADD_ROWS_EXCEEDED").getMessage());
          put(layoutData.getSectionNumber(), layoutData.getRowNumber(), layoutData.getColumnNumber(), layoutData);
          return false;
        }
        // The new field starts at the column just past the end of the last field.
        layoutData.setTabRowColumn(tab_number, destinationRow, lastCellData.getColumnNumber() + lastCellData.getGridWidth(), (SectionLayout) sections.get(tab_number));
      } else {
        // the grid does not have enough columns to accomodate the
        // next cell data.
        destinationRow++;

        // Wrapping moves to the next row, so the row limit is checked again after the increment.
        if (destinationRow >= panel.MAX_ROW_NUM) {
          CLOptionPane.showMessageDialog(panel, ResourceUtil.getMessage("KCRT_Messages", "TAB_ADD_ROWS_EXCEEDED").getMessage());
          put(layoutData.getSectionNumber(), layoutData.getRowNumber(), layoutData.getColumnNumber(), layoutData);
          return false;
        }

        layoutData.setTabRowColumn(tab_number, destinationRow, 0, (SectionLayout) sections.get(tab_number));
      }
    }

    // Update in the new tab.
    put(layoutData.getSectionNumber(), layoutData.getRowNumber(), layoutData.getColumnNumber(), layoutData);
    return true;
  }

  /***************************************************************************
   * Method for moving a block of cells horizontally. If the block is just 1 wide (i.e. 1 column) then restrictions will only be placed
   * upon 2 colspan fields from moving onto other fields.
   * 
   * @param moveType
   * @param cell_row
   * @param cell_col
   * @param selectedColNum
   * @param targetColNum
   * @param table
   * @return true if the move was done
   */
  public boolean moveCellHorizontally(final int moveType, final int cell_row, final int cell_col, final int selectedColNum, final int targetColNum, final CLTable table) {
    // Moves a field one step left (moveType 3) or right, and swaps it with whatever is in the way.
    // The logic assumes a 3-column grid with blocks 1 or 2 columns wide.
    boolean ret = false;
    // make sure all the parameters are in range
    if (selectedColNum > 2 || selectedColNum < 1)
      return ret;
    // The selection plus the target can span at most 3 columns.
    if ((targetColNum + selectedColNum) > 3)
      return ret;
    // ok, lets get some relevant layout data
    FieldLayoutData layoutData = getLayoutDataForCell(cell_row, cell_col);
    int gridwidth = 0;
    // if the layoutData is null then we dont need to check the gridwidth
    if (layoutData != null) {
      gridwidth = layoutData.getGridWidth();
      // Only widths 1 and 2 are handled; a wider field stops the move before anything changes.
      if (gridwidth > 2 || gridwidth < 1)
        return ret;
    }
    FieldLayoutData targetSpot = null;
    FieldLayoutData otherTarget = null;
    // initializing the variables
    int row = cell_row;
    int col = cell_col;
    int nextCol = col;
    int otherCol = col;
    // calculate which is really the next col (move type 3 is left)
    if (moveType == 3) {
      nextCol--;
      // otherCol is two steps in the direction of the move. The width-2 cases use it as the far
      // end of the new position.
      otherCol -= 2;
    } else {
      nextCol++;
      otherCol += 2;
    }
    // am i moving off the board?
    if (nextCol >= getMaxTabColumn() || nextCol < 0)
      return ret;
    // setting all the variables
    if (selectedColNum == 1) {
      targetSpot = getLayoutDataForCell(row, nextCol);
      // targetColNum 0 means the cell is only moved. A field already at nextCol is left in the
      // model, so the place calls at the end can write both.
      if (targetColNum == 0) {
        // easy, we just move it if it is a valid move
        if (layoutData != null) {
          // set the old spot to null
          nullifyLayoutData(layoutData);
          // set the new location
          layoutData.setRowColumn(row, nextCol);
        }
        // set the selected cell to the new location
        table.addRowSelectionInterval(row, row);
        table.addColumnSelectionInterval(nextCol, nextCol);
      } else if (targetColNum == 1) {
        // This is the same cell as targetSpot, so a field found there swaps into the old column.
        otherTarget = getLayoutDataForCell(row, nextCol);
        if (layoutData != null) { // setting the selected layout
          // Nullify the old spot
          nullifyLayoutData(layoutData);
          // set the new location
          layoutData.setRowColumn(row, nextCol);
        }
        if (otherTarget != null) {
          nullifyLayoutData(otherTarget);
          otherTarget.setRowColumn(row, col);
        }
        // set the selected cell to the new location
        table.addRowSelectionInterval(row, row);
        table.addColumnSelectionInterval(nextCol, nextCol);
      } else if (targetColNum == 2) {
        // the target selected cell had better be on either end of the board
        if (col == 0 || col == 2) {
          // set the other target
          otherTarget = getLayoutDataForCell(row, otherCol);
          if (layoutData != null) {
            // Nullify the old spot
            nullifyLayoutData(layoutData);
            // set the new location
            layoutData.setRowColumn(row, otherCol);
          }
          // handle the 2 variations... free targetSpot, or collision
          if (targetSpot != null) {
            nullifyLayoutData(targetSpot);
            if (otherTarget != null) {
              // Two different fields take the two cells the moved field gave up, in the same
              // order.
              if (targetSpot != otherTarget) {
                targetSpot.setRowColumn(row, col);
                nullifyLayoutData(otherTarget);
                otherTarget.setRowColumn(row, nextCol);
              } else {
                // One wide field covers both cells, so it moves into the freed space by one column
                // in the direction opposite to the move.
                if (moveType == 3) targetSpot.setRowColumn(row, nextCol);
                else targetSpot.setRowColumn(row, col);
              }
            } else // this is case where it collides with nothing,
            targetSpot.setRowColumn(row, col);
          } else // this is the case where it collides with something
          if (otherTarget != null) {
            nullifyLayoutData(otherTarget);
            otherTarget.setRowColumn(row, nextCol);
          }
          // set the selected cell to the new location
          table.addRowSelectionInterval(row, row);
          table.addColumnSelectionInterval(otherCol, otherCol);
        }
      }
    } else if (selectedColNum == 2) {
      // can only move over when the block starts at either end of the board
      if (col == 1) return ret;
      targetSpot = getLayoutDataForCell(row, nextCol);
      if (targetColNum == 0) {
        if (layoutData != null) {
          // Nullify the old spot
          nullifyLayoutData(layoutData);
          // set the new location... a new location whether we are moving 1 over into colSpan 2 field,
          // or we are moving the whole segment over
          if (gridwidth == 1) {
            if (targetSpot != null) {
              nullifyLayoutData(targetSpot);
              targetSpot.setRowColumn(row, otherCol);
            }
            layoutData.setRowColumn(row, nextCol);
          } else {
            if (moveType == 3) layoutData.setRowColumn(row, otherCol);
            else layoutData.setRowColumn(row, nextCol);
          }
        } else if (targetSpot != null) {
          nullifyLayoutData(targetSpot);
          targetSpot.setRowColumn(row, otherCol);
        }
      } else {
        otherTarget = getLayoutDataForCell(row, otherCol);
        if (layoutData != null) {
          // Nullify the old spot
          nullifyLayoutData(layoutData);
          // set the new location... a new location whether we are moving 1 over into colSpan 2 field,
          // or we are moving the whole segment over
          if (gridwidth == 1) {
            if (targetSpot != null) {
              nullifyLayoutData(targetSpot);
              targetSpot.setRowColumn(row, otherCol);
            }
            layoutData.setRowColumn(row, nextCol);
          } else {
            if (moveType == 3) layoutData.setRowColumn(row, otherCol);
            else layoutData.setRowColumn(row, nextCol);
          }
        } else if (targetSpot != null) {
          nullifyLayoutData(targetSpot);
          targetSpot.setRowColumn(row, otherCol);
        }
        // Skipped when otherTarget is the moved field, so it is not put back in its old column.
        if (otherTarget != null && otherTarget != layoutData) {
          nullifyLayoutData(otherTarget);
          otherTarget.setRowColumn(row, col);
        }
      }
      // reset the last portion of the selection over to the new area of the board
      table.addRowSelectionInterval(row, row);
      table.addColumnSelectionInterval(nextCol, otherCol);
    }
    // placing back the datas
    placeLayoutData(layoutData);
    placeLayoutData(targetSpot);
    placeLayoutData(otherTarget);
    ret = true;
    return ret;
  }

  /**************************************************************************** */
  /*
   * This is the main method to move a block of fields up or down. The main key is to work with the selection model and handle the
   * movement like it is a whole block.
   * Handle it like this: conceptually get the top, bottom, left, right. This will help to determine the width/height of
   * the block. This also will help to avoid hanging around blank spaces if they were jumbled into the middle of the
   * grid.
   * @param moveType, the move type (1 is down)
   * @param rows, the selected rows
   * @param cols, the selected columns
   * @param table, the table to modifiy the selection
   * @param tabIndex, the tab whose rows are used
   */
  public boolean moveBlockVertically(final int moveType, final int[] rows, final int[] cols, final CLTable table,
      final int tabIndex) {
    // Moves the selected block one row down (moveType 1) or up. If the next row is taken, the
    // block either swaps with it or jumps past it and pushes the rows below further down.
    boolean ret = false;
    // initializing variables and making sure the select is smaller than, and in the grid
    int maxCols = getMaxTabColumn();
    int maxRows = MultiSectionFieldLayoutPanel.MAX_ROW_NUM;
    if (cols.length < 1 || cols.length > maxCols) return ret;
    // The block must be at least one row tall and shorter than MAX_ROW_NUM.
    if (rows.length < 1 || rows.length >= maxRows) return ret;
    int selectedColNum = cols.length;
    int selectedRowNum = rows.length;
    int minRowSel = maxRows;
    int maxRowSel = -1;
    int minColSel = maxCols;
    int maxColSel = -1;
    int temp = 0;
    // determine the max and min vals which makes us able to tell the width of the selection
    for (temp = 0; temp < selectedRowNum; temp++) {
      int tempRow = rows[temp];
      if (tempRow > maxRowSel) maxRowSel = tempRow;
      if (tempRow < minRowSel) minRowSel = tempRow;
    }
    for (temp = 0; temp < selectedColNum; temp++) {
      int tempCol = cols[temp];
      if (tempCol > maxColSel) maxColSel = tempCol;
      if (tempCol < minColSel) minColSel = tempCol;
    }
    // if the bottom row is not in range then throw the whole move out
    if (maxRowSel >= maxRows) return ret;
    // if the columns are out of range, get out of here too
    if (minColSel < 0 || (maxColSel > maxCols)) return ret;
    // create the offset vars
    int rowInTheWay = 0;
    int safeRow = 0;
    // rowInTheWay is the row just past the block in the move direction. safeRow is the block's
    // trailing edge, which is where a blocking cell ends up after a swap.
    int rowModifier = 0; // 1 when moving down, -1 when moving up
    if (moveType == 1) {
      rowInTheWay = maxRowSel + 1;
      safeRow = minRowSel;
      rowModifier = 1;
    } else {
      rowInTheWay = minRowSel - 1;
      safeRow = maxRowSel;
      rowModifier = -1;
    }
    int x = 0; // generic for loop var
    int y = 0; // generic for loop var
    int thisRow = 0;
    int thisCol = 0;
    FieldLayoutData mover = null;
    Object target = null;
    List placeThese = new ArrayList();
    boolean blocked = false;
    boolean adjacent = false;
    int nextAvailableRow = 0;
    // One past the last used row of the tab. An empty tab gives -1 + 1 = 0.
    nextAvailableRow = getMaxRowUsedForTab(tabIndex) + 1;
    if (nextAvailableRow < 0) nextAvailableRow = 0;
    // first check if the row in the way is occupied
    for (x = 0; x < selectedColNum; x++) {
      // getValueAt also counts "..." cells, so part of a wide field in the way also blocks the
      // move.
      if (getValueAt(rowInTheWay, cols[x]) != null) {
        // collision if you are moving vertically
        blocked = true;
        break;
      }
    }
    if (!blocked) {
      // simply move the whole selection by one row
      pickUpBlock(rows, cols, placeThese, rowModifier);
      table.setRowSelectionInterval(minRowSel + rowModifier, maxRowSel + rowModifier);
      table.setColumnSelectionInterval(minColSel, maxColSel);
    } else {
      // we now know it is blocked above or below the selection, but we dont know how far we can move
      adjacent = isThereAnythingNextToThisSelection(cols, rows);
      // Swapping is done only when nothing sits beside the block on its rows; otherwise a swap
      // would break up the fields beside it.
      if (adjacent) {
        // 1st case:
        // collision and there are fields beside the selection... putting the block past the rowInTheWay
        // and moving the following rows down to make room
        // 1st we check if there is enough room in the first place
        if (selectedRowNum + nextAvailableRow >= maxRows) {
          CLOptionPane.showMessageDialog(panel, ResourceUtil.getMessage("KCRT_Messages", "FIELD_MOVE_ROWS_EXCEEDED").getMessage());
          return ret;
        }
        int firstRowPastRowInTheWay = rowInTheWay + rowModifier;
        int numberOfBlankRows = howManyBlankRowsPast(firstRowPastRowInTheWay, cols, rowModifier, selectedRowNum);
        // Blank rows just past the obstacle soak up some of the space needed, so only the rest of
        // the rows are pushed down.
        int numberToInsert = selectedRowNum - numberOfBlankRows;
        int topDestinationRow = 0;
        if (moveType == 1) {
          topDestinationRow = firstRowPastRowInTheWay;
        } else {
          // When moving up, the block ends just above the obstacle, moved down by the rows that
          // get inserted. Values below 0 are clamped to 0.
          topDestinationRow = rowInTheWay - selectedRowNum + numberToInsert;
          if (topDestinationRow < 0) {
            topDestinationRow = 0;
          }
        }
        int rowsToMove = topDestinationRow - minRowSel;
        pickUpBlock(rows, cols, placeThese, rowsToMove);
        // now move the rows that needs to be moved down by numberToInsert
        if (numberToInsert > 0) {
          // outer loop over columns
          for (x = 0; x < maxCols; x++) {
            // inner loop looping from the first row to shift to the next available row
            if (moveType == 0)
              y = rowInTheWay;
            else
              y = firstRowPastRowInTheWay;
            // The pushed-down rows are cleared as they are picked up and placed only at the end,
            // so each field is seen once at its old row.
            for (; y < nextAvailableRow; y++) {
              // shift each currently placed object down by numberToInsert
              thisRow = y;
              thisCol = x;
              target = getValueAt(thisRow, thisCol);
              if (target == null) continue;
              if (target instanceof FieldLayoutData) {
                mover = (FieldLayoutData) target;
                // set the old spot to null
                nullifyLayoutData(mover);
                // set the new location
                mover.setRowColumn(thisRow + numberToInsert, thisCol);
                // add it to the list to put back down
                placeThese.add(mover);
              }
            }
          }
        }
        // select the block at its new location
        table.setRowSelectionInterval(topDestinationRow, topDestinationRow + selectedRowNum - 1);
        table.setColumnSelectionInterval(minColSel, maxColSel);
      } else {
        // 2nd case:
        // collision but nothing beside the selection, so the blocking cells simply swap with the block
        for (x = 0; x < selectedColNum; x++) {
          // set all the cells ot null
          target = getLayoutDataForCell(rowInTheWay, cols[x]);
          // Only the start cell of a field counts here. "..." cells are skipped because
          // getLayoutDataForCell returns only the fields placed in the cell.
          if (target == null) continue;
          mover = (FieldLayoutData) target;
          thisCol = mover.getColumnNumber();
          // set the old spot to null
          nullifyLayoutData(mover);
          // set the new location
          mover.setRowColumn(safeRow, thisCol);
          // add it to the list to put back down
          placeThese.add(mover);
        }
        pickUpBlock(rows, cols, placeThese, rowModifier);
        table.setRowSelectionInterval(minRowSel + rowModifier, maxRowSel + rowModifier);
        table.setColumnSelectionInterval(minColSel, maxColSel);
      }
    }
    // place everything that was moved back down again
    for (Iterator placers = placeThese.iterator(); placers.hasNext();) {
      mover = (FieldLayoutData) placers.next();
      placeLayoutData(mover);
    }
    ret = true;
    return ret;
  }

  /**
   * Clears every field in the selection and shifts its row by rowModifier. The fields go into
   * placeThese, so placing them happens after all of them have been lifted.
   */
  protected void pickUpBlock(final int[] rows, final int[] cols, final List placeThese, final int rowModifier) {
    for (int x = 0; x < cols.length; x++) {
      int thisCol = cols[x];
      for (int y = 0; y < rows.length; y++) {
        int thisRow = rows[y];
        Object target = getValueAt(thisRow, thisCol);
        if (target == null) continue;
        if (target instanceof FieldLayoutData) {
          FieldLayoutData mover = (FieldLayoutData) target;
          // set the old spot to null
          nullifyLayoutData(mover);
          // set the new location
          mover.setRowColumn(thisRow + rowModifier, thisCol);
          // add it to the list to put back down
          placeThese.add(mover);
        }
      }
    }
  }

  // use this method to tell you how many blank rows you are dealing with.
  protected int howManyBlankRowsPast(final int firstRowPastRowInTheWay, final int[] colsToCheck, final int rowModifier, final int maxRowsNeeded) {
    // A row above the top has no blank rows to check.
    if (firstRowPastRowInTheWay < 0) return 0;
    int ret = 0;
    boolean rowHasContents = false;
    int nextRowToCheck = firstRowPastRowInTheWay;
    for (int i = 0; i < maxRowsNeeded; i++) {
      for (int col = 0; col < colsToCheck.length; col++) {
        // Stops at the first row with content in any of the given columns; otherwise it counts up
        // to maxRowsNeeded rows.
        if (getValueAt(nextRowToCheck, colsToCheck[col]) != null) {
          rowHasContents = true;
          break;
        }
      }
      if (rowHasContents) return ret;
      ret++;
      nextRowToCheck += rowModifier;
      if (nextRowToCheck < 0) return ret;
    }
    return ret;
  }

  // methods to determine if there is a cell to the left/right of the selection
  protected boolean isThereAnythingNextToThisSelection(final int[] cols, final int[] rows) {
    boolean isThere = false;
    int maxCols = getMaxTabColumn();
    Object temp = null;
    // if there are 2 columns selected, then only 1 test is required
    if (cols.length == 2) {
      int theUnSelectedCol = 0;
      for (int i = 0; i < cols.length; i++) {
        if (cols[i] == 0) {
          theUnSelectedCol = maxCols - 1;
          break;
        }
      }
      for (int y = 0; y < rows.length; y++) {
        temp = getValueAt(rows[y], theUnSelectedCol);
        if (temp != null) {
          isThere = true;
          break;
        }
      }
      return isThere;
    } else if (cols.length == 1) {
      // With one column selected, the other two columns are checked by wrapping around modulo the
      // column count.
      int otherCol = (cols[0] + 1) % maxCols;
      // check the other two columns
      for (int x = 1; x <= 2; x++) {
        for (int y = 0; y < rows.length; y++) {
          temp = getValueAt(rows[y], otherCol);
          if (temp != null) {
            isThere = true;
            return isThere;
          }
        }
        otherCol = (otherCol + 1) % maxCols;
      }
    }
    return isThere;
  }

  protected void nullifyLayoutData(final FieldLayoutData layoutData) {
    if (layoutData != null) put(layoutData.getSectionNumber(), layoutData.getRowNumber(), layoutData.getColumnNumber(), null);
  }

  protected void placeLayoutData(final FieldLayoutData layoutData) {
    if (layoutData != null) put(layoutData.getSectionNumber(), layoutData.getRowNumber(), layoutData.getColumnNumber(), layoutData);
  }

  /**
   * Swaps two sections together with their field grids. Each field then gets its new section
   * number and layout so that put/get keep finding it.
   */
  public void swapSections(final int section1, final int section2) {
    Object s1 = sections.get(section1);
    Object s2 = sections.get(section2);
    sections.set(section1, s2);
    sections.set(section2, s1);

    List cols1 = (List) fieldLists.get(section1);
    List cols2 = (List) fieldLists.get(section2);
    fieldLists.set(section2, cols1);
    fieldLists.set(section1, cols2);

    // now, go thru each section and change the section number
    // go thru the section adn make sure to keep the layout in the layout data objects too
    // this all just means that we'll have to reset the section in the layout data objects
    // loop 1
    if (cols1 != null) {
      for (ListIterator li = cols1.listIterator(); li.hasNext();) {
        List col = (List) li.next();
        if (col == null) continue;
        for (ListIterator li2 = col.listIterator(); li2.hasNext();) {
          FieldLayoutData layoutData = (FieldLayoutData) li2.next();
          if (layoutData != null) {
            layoutData.setSectionNumber(section2, (SectionLayout) sections.get(section2));
          }
        }
      }
    }
    // loop 2
    if (cols2 != null) {
      for (ListIterator li = cols2.listIterator(); li.hasNext();) {
        List col = (List) li.next();
        if (col == null) continue;
        for (ListIterator li2 = col.listIterator(); li2.hasNext();) {
          FieldLayoutData layoutData = (FieldLayoutData) li2.next();
          if (layoutData != null) {
            layoutData.setSectionNumber(section1, (SectionLayout) sections.get(section1));
          }
        }
      }
    }
  }

  /**
   * Returns one more than the position of the first deleted or DETAIL section; this is the row of
   * the DETAIL header when section headers are shown. With no such section it returns the section
   * count + 1.
   */
  public int getFirstDetailIndex() {
    int seq = 0;
    for (ListIterator li = sections.listIterator(); li.hasNext();) {
      SectionLayout section = (SectionLayout) li.next();
      if (section.isDeleted()) return li.previousIndex() + 1;
      if ("DETAIL".equals(section.getSectionTypeCode())) return li.previousIndex() + 1;
      seq++;
    }
    return seq + 1;
  }
}
