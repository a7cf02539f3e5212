/*
 * Keeps a grid of field layout cells, grouped by section (tab), and shows it as a Swing table
 * where each section takes getMaxTabColumn() adjacent table columns. Cells are stored twice: in a
 * Hashtable filled through put(Object, Object), which the row count, last-cell and per-section
 * queries enumerate, and in nested lists indexed fieldLists[section][column][row], filled through
 * put(int, int, int, Object), which getValueAt and the move checks read. Callers must keep both
 * structures in step, because the move, append, swap and section methods update only the grid and
 * the cell's own row, column and section. A cell wider than one column fills the columns to its
 * right with a "..." marker, which getLayoutDataForCell resolves back to the owning cell.
 * getDPParamFieldsPacket turns one section's cells into a column-by-column array of fields.
 */
package com.solbevex.core.field.applet;

import com.solbevex.core.field.bean.Field;
import com.solbevex.core.field.bean.SectionLayout;
import com.solbevex.core.packet.DPParamFieldsPacket;
import com.solbevex.core.server.AppException;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.ResourceUtil;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.ListIterator;

import javax.swing.table.AbstractTableModel;

/** This class represents a custom table model implementation for displaying
 * field layout information in a tabular format.
 */
public class FieldLayoutTableModel extends AbstractTableModel {

    /**
     * Used as the columns-per-section value by the one-argument constructor.
     */
    private final static int DEFAULT_COLUMN_PER_TAB = 2;

    /**
     * moveCell(int, int, int) treats any value other than UP, DOWN or LEFT as a move to the right.
     */
    public static final int MOVE_CELL_UP = 0;

    public static final int MOVE_CELL_DOWN = 1;

    public static final int MOVE_CELL_RIGHT = 2;

    public static final int MOVE_CELL_LEFT = 3;


    // Hash table of FieldLayoutData objects, keyed by the object passed to put(Object, Object).

    protected Hashtable fieldHashTable;

    /**
     * Grid storage: element t is the column list of section t, column c is a row list, and row r
     * holds a FieldLayoutData or null; unset slots along the way are null too.
     */
    protected List fieldLists;

    /**
     * SectionLayout objects, indexed the same way as fieldLists; null entries are skipped when
     * table columns are mapped to sections.
     */
    protected List sections;

    /**
     * Number of table columns each section gets, and the widest a cell may be.
     */
    protected int maxTabColumn;

    /**
     * Static, so every instance shares one decreasing sequence of temporary ids; the first call
     * returns -2, the next -3.
     */
    protected static int tempSectionID = - 2;
    protected static int tempSectionLayoutID = - 2;

    /**
     * Read from the resource bundle once, when the class is initialised.
     */
    public static final String FIRST_TAB_NAME = ResourceUtil.getValue("KCRT_Resources",
                                                                      "SUMMARY.TXT");

    public FieldLayoutTableModel(List sections,
                                 int pMaxColumnPerTab) {
        // The caller's list is kept, not copied, so addSection and removeSection change the
        // caller's list as well.
        this.sections = sections;
        fieldHashTable = new Hashtable();
        fieldLists = new ArrayList();
        // Creates one empty column list per section, so the grid starts with a slot for each
        // section.
        if (sections != null)
            for (int i = 0; i < sections.size(); i++)
                fieldLists.add(new ArrayList());
        maxTabColumn = pMaxColumnPerTab;
    }

    public FieldLayoutTableModel(List sections) {
        this(sections, DEFAULT_COLUMN_PER_TAB);
    }

    /**
     * Returns the live table, not a copy.
     */
    public Hashtable getFieldLayoutfieldHashTable() {
        return fieldHashTable;
    }

    public int getMaxTabColumn() {
        return maxTabColumn;
    }

    public void setMaxTabColumn(int column) {
        maxTabColumn = column;
    }

    /**
     * Empties the hash table and rebuilds one empty column list per section, the same state the
     * constructor leaves.
     */
    public void clear() {
        fieldHashTable.clear();
        fieldLists = null;
        fieldLists = new ArrayList();
        if (sections != null)
            for (int i = 0; i < sections.size(); i++)
                fieldLists.add(new ArrayList());
    }

    /** This method will add a FieldLayoutData object to the hash table, with the
     * specified key.
     */
    public void put(Object key,
                    Object fieldlayout) {
        fieldHashTable.put(key,
                           fieldlayout);
    }

    /** This method will remove the the FieldLayoutData object with the specified
     * key.
     */
    public Object remove(Object key) {
        return fieldHashTable.remove(key);
    }

    public Enumeration elements() {
        return fieldHashTable.elements();
    }

    /**
     * Creates the nested lists on demand and pads each level with nulls, so any non-negative
     * position can be written. Negative indexes are ignored. Example on a grid with one section:
     * put(1, 3, 0, x) grows fieldLists to 2, creates a column list for section 1 and pads it to 1,
     * then creates the row list, pads it to 4 entries and sets index 3 to x.
     */
    public void put(int tabNumber,
                    int rowNumber,
                    int colNumber,
                    Object layoutData) {
        Object object = null;
        List nextList = null;
        List currentList = null;
        if ((tabNumber < 0) || (rowNumber < 0) || (colNumber < 0))
            return;
        // When the section slot does not exist yet, the list is padded, object stays null, and a
        // new column list is created below.
        if (fieldLists.size() > tabNumber)
            object = fieldLists.get(tabNumber);
        else
            setSizeTo(fieldLists, tabNumber + 1);
        if (object == null) {
            nextList = new ArrayList();
            fieldLists.set(tabNumber,
                           nextList);
        } else
            nextList = (List) object;
        object = null;
        if (nextList.size() > colNumber)
            object = nextList.get(colNumber);
        else
            setSizeTo(nextList, colNumber + 1);
        if (object == null) {
            currentList = new ArrayList();
            nextList.set(colNumber,
                         currentList);

            // Reuses nextList to mean the row list from here on.
            nextList = currentList;
        } else
            nextList = (List) object;
        if (nextList.size() <= rowNumber)
            setSizeTo(nextList, rowNumber + 1);
        nextList.set(rowNumber,
                     layoutData);
    }

    /**
     * Only clears the grid slot; the lists are not shrunk and the hash table is not touched.
     */
    public void remove(int tabNumber,
                       int rowNumber,
                       int colNumber) {
        put(tabNumber,
            rowNumber,
            colNumber,
            null);
    }

    /**
     * Maps a table column to the n-th non-null section, where n = i / columns per section. Example
     * with 2 columns per section: i = 3 gives the second non-null section and "[col:2]". Returns
     * an empty string past the last section.
     */
    public String getColumnName(int i) {
        int index = i / getMaxTabColumn();
        for (int q = 0; q < getSectionCount(); q++)
            if (sections.get(q) != null)
                if (index == 0)
                    return ((SectionLayout)sections.get(q)).getSectionName() +
                            "   [col:" + (1 + i % getMaxTabColumn()) + "]";
                else
                    index--;
        return "";
    }

    /**
     * Only non-null sections among the first getSectionCount() entries contribute columns.
     */
    public int getColumnCount() {
        int count = 0;
        for (int q = 0; q < getSectionCount(); q++)
            if (sections.get(q) != null)
                count++;
        return getMaxTabColumn() * (count);
    }

    /**
     * Takes the highest row number among the hashed cells and adds 2: one to turn the zero-based
     * index into a count and one for a spare empty row. With no cells this gives -1 + 2 = 1.
     */
    public int getRowCount() {
        int rowCount = - 1;
        FieldLayoutData layoutData;
        Enumeration e = elements();
        while (e.hasMoreElements()) {
            layoutData = (FieldLayoutData) e.nextElement();
            int tempRowNumber = layoutData.getRowNumber();
            if (tempRowNumber > rowCount)
                rowCount = tempRowNumber;
        }
        return rowCount + 2;
    }

    public Object getValueAt(int row,
                             int col) {
        // Stays -1 when the column lies past the last section, and getLayoutData then returns
        // null.
        int tab_num = - 1;
        int index = col / getMaxTabColumn();
        int tabcol = col % getMaxTabColumn();
        for (int q = 0; q < getSectionCount(); q++)
            if (sections.get(q) != null)
                if (index == 0) {
                    tab_num = q;
                    break;
                } else
                    index--;
        FieldLayoutData layoutData = getLayoutData(row,
                                                   tabcol,
                                                   tab_num);
        // For an empty slot, looks up to maxTabColumn - 1 columns to the left within the same
        // section. Example with 2 columns: a cell at column 0 with width 2 makes column 1 return
        // "...", because its width 2 is greater than the distance 1.
        if (layoutData != null)
            return layoutData;
        else {
            // search for wide layout cells that occupy this space, if found, return 
            // a string object to jam up this cell.
            for (int i = 1; i < maxTabColumn; i++) {
                int colIndex = tabcol - i;
                if (colIndex < 0)
                    break;
                layoutData = getLayoutData(row,
                                           colIndex,
                                           tab_num);
                if (layoutData != null && layoutData.getGridWidth() > i)
                    return "...";
            }
        }
        return null;
    }

    public void updateTable() {
        super.fireTableDataChanged();
    }

    /**
     * The cell position is in table coordinates (row, table column). Returns the moved cell, or
     * null when there is no cell there, the target row is negative, the target is occupied or no
     * section lies in that direction. Both grid slots are updated, and the cell's own row and
     * column too, but not the hash table.
     */
    public FieldLayoutData moveCell(int moveType,
                                    int cell_row,
                                    int cell_col) {
        FieldLayoutData layoutData;
        int nextRow;
        int nextColm;
        int nextCellRow;
        int nextCellCol;
        Object object = getValueAt(cell_row,
                                   cell_col);
        // A "..." spill marker is rejected here, so only the left-most column of a wide cell can
        // be moved.
        if ((object == null) || (! (object instanceof FieldLayoutData)))
            return null;
        layoutData = (FieldLayoutData) object;
        nextRow = layoutData.getRowNumber();
        nextColm = layoutData.getColumnNumber();
        nextCellRow = cell_row;
        nextCellCol = cell_col;
        if (moveType == MOVE_CELL_UP) {
            nextRow--;
            nextCellRow--;
        } else if (moveType == MOVE_CELL_DOWN) {
            nextRow++;
            nextCellRow++;
        } else if (moveType == MOVE_CELL_LEFT) {
            nextColm--;
            nextCellCol--;
        } else // MOVE_CELL_RIGHT
        {
            nextColm++;
            nextCellCol++;
        }
        if (nextRow < 0)
            return null;
        int gridWidth = layoutData.getGridWidth();
        // The whole width must still fit inside the current section; otherwise a left or right
        // move crosses into the neighbouring section.
        if (nextColm > - 1 &&
            (nextColm + gridWidth - 1) < getMaxTabColumn()) {
            if (canMove(layoutData,
                        nextCellRow,
                        nextCellCol)) {
                // The old slot is cleared before the row and column change, because put uses the
                // cell's current position.
                put(layoutData.getSectionNumber(),
                    layoutData.getRowNumber(),
                    layoutData.getColumnNumber(),
                    null);
                layoutData.setRowColumn(nextRow,
                                        nextColm);
                put(layoutData.getSectionNumber(),
                    nextRow,
                    nextColm,
                    layoutData);
                return layoutData;
            } else
                return null;
        } else {
            // Up and down moves that leave the section's columns would also reach this branch and
            // be handled as a move to the left.
            int nextTab = - 1;
            if (moveType == MOVE_CELL_RIGHT) {
                // Moving right lands in column 0 of the next non-null section; moving left lands
                // at the right edge, so that the whole width fits (columns minus width).
                nextColm = 0;
                for (int i = layoutData.getSectionNumber() + 1;
                     i < getSectionCount();
                     i++)
                    if (sections.get(i) != null) {
                        nextTab = i;
                        // The target table column is taken as section index times columns per
                        // section.
                        nextCellCol = nextTab * maxTabColumn;
                        break;
                    }
            } else {
                nextColm = getMaxTabColumn() - gridWidth;
                for (int i = layoutData.getSectionNumber() - 1; i > - 1; i--)
                    if (sections.get(i) != null) {
                        nextTab = i;
                        nextCellCol = nextTab * maxTabColumn + nextColm;
                        break;
                    }
            }
            if (nextTab == - 1)
                return null;
            else if (canMove(layoutData,
                             nextCellRow,
                             nextCellCol)) {
                put(layoutData.getSectionNumber(),
                    layoutData.getRowNumber(),
                    layoutData.getColumnNumber(),
                    null);
                // Besides the row and column, the cell's section number and SectionLayout change.
                layoutData.setTabRowColumn(nextTab,
                                           nextRow,
                                           nextColm,
                                           (SectionLayout)sections.get(nextTab));
                put(nextTab,
                    nextRow,
                    nextColm,
                    layoutData);
                return layoutData;
            } else
                return null;
        }
    }
    
    /**
     * Checks every table column the cell would cover at the target. A cell already there, or one
     * whose "..." spill covers it, blocks the move, unless it is the moving cell itself, so a wide
     * cell may shift onto its own old columns.
     */
    protected boolean canMove(FieldLayoutData layoutData, int nextCellRow, int nextCellCol) {

        int gridWidth = layoutData.getGridWidth();
        FieldLayoutData otherLayoutData;
        for (int offset = 0;
            offset < gridWidth;
            offset++) {
           otherLayoutData = getLayoutDataForCell(nextCellRow,
                                                  nextCellCol + offset);
           if(otherLayoutData != null && otherLayoutData != layoutData)
            return false;
        }

        return true;
    }

    /**
     * The target column is a table column; it is split into a section through getSectionNumber and
     * a column within that section. The request is ignored silently if it falls outside a section
     * or the width would overflow the section.
     */
    public void moveCell(FieldLayoutData layoutData,
                         int nextRow,
                         int nextColm) {
        int tab_number = getSectionNumber(nextColm);
        int nextCol = nextColm % getMaxTabColumn();
        if (tab_number == - 1 || nextRow <= - 1 || nextCol <= - 1 ||
            (nextCol + layoutData.getGridWidth() - 1) >= getMaxTabColumn())
            return;
        // canMove is given table coordinates, while the grid is written with the section-relative
        // column.
        if (canMove(layoutData,
                    nextRow,
                    nextColm)) {
            put(layoutData.getSectionNumber(),
                layoutData.getRowNumber(),
                layoutData.getColumnNumber(),
                null);
            layoutData.setTabRowColumn(tab_number,
                                       nextRow,
                                       nextCol,
                                       (SectionLayout)sections.get(tab_number));
            put(tab_number,
                nextRow,
                nextCol,
                layoutData);

        }
    }

    /**
     * Moves the cell to the end of the given section. It clears the cell's old grid slot first,
     * then places it to the right of the section's last cell or at the start of the next row, and
     * writes the new slot. It always returns true.
     */
    public boolean appendToTab(int tab_number,
                               FieldLayoutData layoutData) {
        // Read before anything changes; the search runs over the hash table, so it can find the
        // cell being appended if that cell is already in this section.
        FieldLayoutData lastCellData = getLastCell(tab_number);
        boolean foundOneFieldOnSecondColumn;
        put(layoutData.getSectionNumber(),
            layoutData.getRowNumber(),
            layoutData.getColumnNumber(),
            null);
        foundOneFieldOnSecondColumn = false;
        // Looks for any occupied row in column 1 of the target section; placing a cell beside the
        // last cell is allowed only when this column already has a field.
        if (fieldLists.size() > tab_number) {
            Object object = fieldLists.get(tab_number);
            if (object != null) {
                List nextList = (List) object;
                if (nextList.size() > 1) {
                    nextList = (List) nextList.get(1);
                    if (nextList != null)
                        for (int i = 0; i < nextList.size(); i++)
                            if (nextList.get(i) != null) {
                                foundOneFieldOnSecondColumn = true;
                                break;
                            }
                }
            }
        }
        // An empty section starts at row 0, column 0.
        if (lastCellData == null)
            layoutData.setTabRowColumn(tab_number,
                                       0,
                                       0,
                                       (SectionLayout)sections.get(tab_number));
        else if (foundOneFieldOnSecondColumn &&
                 (lastCellData.getColumnNumber() +
                  lastCellData.getGridWidth() + layoutData.getGridWidth()) <
                 (getMaxTabColumn() + 1))
            layoutData.setTabRowColumn(tab_number,
                                       lastCellData.getRowNumber(),
                                       lastCellData.getColumnNumber() +
                                       lastCellData.getGridWidth(),
                                       (SectionLayout)sections.get(tab_number));
        else
            layoutData.setTabRowColumn(tab_number,
                                       lastCellData.getRowNumber() + 1,
                                       0,
                                       (SectionLayout)sections.get(tab_number));
        put(layoutData.getSectionNumber(),
            layoutData.getRowNumber(),
            layoutData.getColumnNumber(),
            layoutData);
        return true;
    }

    // check and make sure two cells are matching in width
    public void swapCells(FieldLayoutData cellData1,
                          FieldLayoutData cellData2) {

        // Nothing happens for null cells or cells of different widths, so the swap cannot create
        // overlaps.
        if (cellData1 == null || cellData2 == null)
            return;
        if (cellData1.getGridWidth() != cellData2.getGridWidth())
            return;
        int tmpRow, tmpCol, tmpTab;
        tmpRow = cellData1.getRowNumber();
        tmpCol = cellData1.getColumnNumber();
        tmpTab = cellData1.getSectionNumber();
        cellData1.setTabRowColumn(cellData2.getSectionNumber(),
                                  cellData2.getRowNumber(),
                                  cellData2.getColumnNumber(),
                                  (SectionLayout)sections.get(cellData2.getSectionNumber()));
        cellData2.setTabRowColumn(tmpTab,
                                  tmpRow,
                                  tmpCol,
                                  (SectionLayout)sections.get(tmpTab));
        // Each cell is written into the other's old slot, which overwrites both old slots; no
        // clearing is needed.
        put(cellData1.getSectionNumber(),
            cellData1.getRowNumber(),
            cellData1.getColumnNumber(),
            cellData1);
        put(cellData2.getSectionNumber(),
            cellData2.getRowNumber(),
            cellData2.getColumnNumber(),
            cellData2);
    }

    /**
     * Shrinking always succeeds. Growing succeeds only if the wider cell stays inside the section
     * and every newly covered column in the same row is empty in the grid. Example: column 0 going
     * from width 1 to 2 with 2 columns per section checks only column 1. Only the cell's width
     * changes; the grid is not rewritten.
     */
    public boolean changeGridWidth(FieldLayoutData cellData,
                                   int newGridWidth) {
        int oldGridWidth = cellData.getGridWidth();
        if (oldGridWidth == newGridWidth)
            return true;
        else if (newGridWidth < oldGridWidth) {
            cellData.setGridWidth(newGridWidth);
            return true;
        } else if ((newGridWidth + cellData.getColumnNumber()) >
                   getMaxTabColumn())
            return false;
        else {
            for (int w = oldGridWidth + 1; w <= newGridWidth; w++) {
                if (getLayoutData(cellData.getRowNumber(),
                                  cellData.getColumnNumber() + w - 1,
                                  cellData.getSectionNumber()) != null)
                    return false;
            }
            cellData.setGridWidth(newGridWidth);
            return true;
        }
    }

    /**
     * Coordinates here are section-relative. Any negative index, missing list or null slot gives
     * null instead of an exception.
     */
    public FieldLayoutData getLayoutData(int row,
                                         int col,
                                         int tab_num) {
        if ((row < 0) || (col < 0) || (tab_num < 0))
            return null;
        Object object = null;
        List nextList = null;
        if (fieldLists.size() > tab_num) {
            object = fieldLists.get(tab_num);
            if (object != null) {
                nextList = (List) object;
                if (nextList.size() > col) {
                    object = nextList.get(col);
                    if (object != null) {
                        nextList = (List) object;
                        if (nextList.size() > row) {
                            object = nextList.get(row);
                            if (object != null)
                                return (FieldLayoutData) object;
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Takes table coordinates and resolves a "..." marker to the wide cell that produces it by
     * scanning left. getValueAt returns null for a negative column, so the scan finds nothing past
     * the table's left edge.
     */
    public FieldLayoutData getLayoutDataForCell(int cell_row,
                                                int cell_col) {
        Object object = getValueAt(cell_row,
                                   cell_col);
        if (object == null)
            return null;
        else if (object instanceof FieldLayoutData)
            return (FieldLayoutData) object;
        else if (object instanceof String) {
            for (int offset = 1; offset < maxTabColumn; offset++) {
                object = getValueAt(cell_row,
                                    cell_col - offset);
                if (object instanceof FieldLayoutData)
                    return (FieldLayoutData) object;
            }
        }
        return null;
    }

    /**
     * Counts the hashed cells, not the grid slots, so a cell only placed in the grid is not
     * counted.
     */
    public int getCellCount(int tab_num) {
        int count = 0;
        Enumeration e = elements();
        while (e.hasMoreElements())
            if (((FieldLayoutData) e.nextElement()).getSectionNumber() ==
                tab_num)
                count++;
        return count;
    }

    /**
     * Returns the first cell found in the section, in Hashtable enumeration order, which is not
     * defined.
     */
    public FieldLayoutData getAnyCell(int sectionIndex) {
        Enumeration e = elements();
        while (e.hasMoreElements()) {
            FieldLayoutData layoutData = (FieldLayoutData)e.nextElement();
            if (layoutData.getSectionNumber() == sectionIndex) {
                return layoutData;
            }
        }
        return null;
    }

    /**
     * The last cell is the one with the highest row number, and, within that row, the highest
     * column number; null when the section has no hashed cells.
     */
    public FieldLayoutData getLastCell(int tab_number) {
        int rowCount = - 1;
        FieldLayoutData lastCell = null;
        FieldLayoutData layoutData;
        Enumeration e = elements();
        while (e.hasMoreElements()) {
            layoutData = (FieldLayoutData) e.nextElement();
            if (layoutData.getSectionNumber() == tab_number) {
                if (layoutData.getRowNumber() > rowCount) {
                    rowCount = layoutData.getRowNumber();
                    lastCell = layoutData;
                } else if (layoutData.getRowNumber() == rowCount) {
                    if ((lastCell == null) ||
                        (lastCell.getColumnNumber() <
                         layoutData.getColumnNumber()))
                        lastCell = layoutData;
                }
            }
        }
        return lastCell;
    }

    /**
     * Only indexes below getSectionCount() are used; a null name is ignored, and the underlying
     * section is renamed only when the name really changes.
     */
    public void setSectionName(String name,
                               int tabIndex) {
        if (tabIndex < getSectionCount()) {
            SectionLayout section = (SectionLayout)sections.get(tabIndex);
            if (name == null)
                return;
            else if (! name.equals(section.getSectionName()))
                section.getSection().setSectionName(name);
        }
        return;
    }

    /**
     * Post-decrement: returns the current value, then lowers it for the next caller.
     */
    public static int getNextTempSectionID() {
        return tempSectionID--;
    }

    public static int getNextTempSectionLayoutID() {
        return tempSectionLayoutID--;
    }
    
    /**
     * Inserts the section and an empty (null) grid slot at the same index, then renumbers every
     * cell in the sections that moved up by one. Their grid positions are already right because
     * the whole column list shifted with the section. The index passed in is returned unchanged.
     */
    public int addSection(SectionLayout section,
                           int insertionIndex) throws AppException {
        sections.add(insertionIndex,
                     section);
        fieldLists.add(insertionIndex,
                       null);
        
        // reset FieldLayoutData section number
        List cols;
        List col;
        ListIterator li, li2;
        FieldLayoutData layoutData;
        for (int i = insertionIndex + 1; i < fieldLists.size(); i++) {
            cols = (List)fieldLists.get(i);
            if (cols == null)
                continue;
            li = cols.listIterator();
            while (li.hasNext()) {
                col = (List)li.next();
                if (col == null) 
                    continue;
                li2 = col.listIterator();
                while (li2.hasNext()) {
                    layoutData = (FieldLayoutData)li2.next(); 
                    if (layoutData != null) 
                      layoutData.setSectionNumber(i,
                                                   (SectionLayout)sections.get(i));
                }
            }
        }
        return insertionIndex;
    }

    /**
     * Skips every deleted section but continues past it, unlike getSectionCount, which stops at
     * the first deleted one.
     */
    public List getSectionNames() {
        List v = new ArrayList();
        SectionLayout sl;
        ListIterator li = sections.listIterator();
        while (li.hasNext()) {
            sl = (SectionLayout) li.next();
            if(!sl.isDeleted())
              v.add(sl.getSectionName());  
        }
        return v;
    }

    /**
     * Any exception, such as a cast failure or a null entry, is turned into a null result.
     */
    public String getSectionName(int tabIndex) {
        if (tabIndex >= getSectionCount())
            return null;
        try {
            return ((SectionLayout)sections.get(tabIndex)).getSectionName();
        } catch (Exception e) {
            return null;
        }
    }

    public SectionLayout getSectionLayout(int sectionIndex) {
        if (sectionIndex >= getSectionCount())
            return null;
        return (SectionLayout)sections.get(sectionIndex);
    }

    /**
     * Returns the name of section colindex / columns per section, counting every section,
     * including null ones; null past the last counted section.
     */
    public String getTabNameByTableColumn(int colindex) {

        int q = 0;
        for (int i = 0; i < getSectionCount(); i++)
            if (q == (colindex / getMaxTabColumn()))
                return getSectionName(i);
            else
                q++;
        return null;
    }

    /**
     * Gives the first table column of each section, or -1 for a null section. Example with 2
     * columns and sections [A, null, B]: {0, -1, 2}.
     */
    public int[] getTabToTableColumnIndexs() {

        int[] retIndex = new int[getSectionCount()];
        int indexCount = 0;
        for (indexCount = 0; indexCount < getSectionCount(); indexCount++)
            retIndex[indexCount] = - 1;
        indexCount = 0;
        for (int i = 0; i < getSectionCount(); i++)
            if (sections.get(i) != null) {
                retIndex[i] = indexCount * maxTabColumn;
                indexCount++;
            }
        return retIndex;
    }

    /**
     * Inverse of the table-column layout: skips null sections and returns the index of the one
     * whose block holds the column, or -1 past the end. Example with 2 columns: column 3 gives the
     * second non-null section.
     */
    public int getSectionNumber(int cell_col) {
        int cols = cell_col / getMaxTabColumn();
        for (int i = 0; i < getSectionCount(); i++)
            if (sections.get(i) != null)
                if (cols == 0)
                    return i;
                else
                    cols--;
        return - 1;
    }

    /**
     * Returns the first match, or -1. selectedName must not be null, since equals is called on it.
     */
    public int getTabIndexByName(String selectedName) {
        int size = getSectionCount();
        int ret = - 1;
        for (int i = 0; i < size; i++)
            if (selectedName.equals(getSectionName(i))) {
                ret = i;
                break;
            }
        return ret;
    }

    /**
     * The result is the larger of the highest section number used by any hashed cell and the
     * highest non-null section index; -1 when both are absent.
     */
    public int getMaxTabIndex() {
        int tabCount = -1;
        FieldLayoutData layoutData;
        Enumeration e = elements();
        while ( e.hasMoreElements() ) {
           layoutData = (FieldLayoutData)e.nextElement();
           if(layoutData.getSectionNumber() > tabCount)
            tabCount = layoutData.getSectionNumber();           
        }
        for (int i = 0; i < getSectionCount(); i++)
            if (sections.get(i) != null && i > tabCount)
                tabCount = i;
        return tabCount;
    }

    /**
     * A section is removed only when no hashed cell belongs to it; otherwise the call does
     * nothing.
     */
    public void removeSection(int tabIndex) {
        if(getCellCount(tabIndex) == 0)
        {
            // reassign section index
            // for those tab indexes greater than this tabIndex
            FieldLayoutData layoutData;
            // Each cell in a later section is moved down one section slot in the grid. It is given
            // the SectionLayout currently at index q, which becomes index q - 1 once the section
            // is removed below.
            for (int q = tabIndex + 1; q < getSectionCount(); q++)
            {
                  Enumeration e = elements();
                  while ( e.hasMoreElements() ) 
                  {
                     layoutData = (FieldLayoutData)e.nextElement();
                     if(layoutData.getSectionNumber() == q)
                     {
                        put(q,layoutData.getRowNumber(),layoutData.getColumnNumber(),null);
                        layoutData.setSectionNumber(q-1,(SectionLayout)sections.get(q));
                        put(q-1,layoutData.getRowNumber(),layoutData.getColumnNumber(),layoutData);
                     }                                       
                  }
            }
            sections.remove(tabIndex);            
        } 
    }

    /**
     * Re-keys the cells whose field id no longer matches their original id, so the hash key
     * follows the current field id.
     */
    public void resetHashTableKey()
    {
        List updateList = new ArrayList();
        FieldLayoutData layoutData;
        Enumeration e = elements();
        while ( e.hasMoreElements() ) {
           layoutData = (FieldLayoutData)e.nextElement();
           if(!layoutData.getorigParameter_Set_Field_Id().equals(layoutData.getFieldId()))
            updateList.add(layoutData);           
        }

        
        // Changes are applied after the enumeration ends, so the table is not changed while it is
        // being enumerated.
        for(int i=0;i<updateList.size();i++)
        {
            layoutData = (FieldLayoutData)updateList.get(i);
            remove(layoutData.getorigParameter_Set_Field_Id());
            layoutData.setupOriginalID();
            put(layoutData.getorigParameter_Set_Field_Id(),layoutData);
        }
    }

    /**
     * Counts the sections from the start of the list up to the first deleted one. Example: [A, B,
     * deleted C, D] gives 2, so D is not counted and later sections stay out of reach of the
     * index-based methods.
     */
    public int getSectionCount()
    {
        int count = 0;
        ListIterator li = sections.listIterator();
        while (li.hasNext()) {
            SectionLayout section = (SectionLayout)li.next();
            if(!section.isDeleted())
               count++;
            else 
               break;
        }         
        return count;
    }

    /**
     * Afterwards exactly one HEADER section remains. fieldLists is resized to match.
     */
    public void removeAllTabs() {
        // The caller's sections list is emptied and refilled with one HEADER section with sequence
        // 1.
        sections.clear();
        SectionLayout dummySection = new SectionLayout();
        dummySection.getSection().setSectionName(ResourceUtil.getValue("KNTA_Resources",
                                                "TAB_NUMBER_ONE_TAB_LABEL.TXT"));
        dummySection.setSeq(new Integer(1));
        dummySection.setSectionTypeCode("HEADER");
        sections.add(dummySection);
        // Trims or pads the grid to one section slot; the contents of slot 0 and the hash table
        // are kept.
        setSizeTo(fieldLists, sections.size());
    }

    /**
     * Converts a section and a section-relative column into a table column; for example section 1,
     * column 0 with 2 columns per section gives 2.
     */
    public int getCellColumn(int tab,
                             int col) {
        return (tab * maxTabColumn + col);
    }

    /**
     * Builds a packet from one section's hashed cells, grouped by column. Columns with no cells
     * are left out, so the outer array only holds used columns. Within a column the fields follow
     * the hash enumeration order, not the row order. Returns null when the section has no cells.
     */
    public DPParamFieldsPacket getDPParamFieldsPacket(int tab_number) throws AppException {
         List[] cols = new ArrayList[maxTabColumn];
         int i = 0;
         int count = 0;
         for (i = 0; i < maxTabColumn; i++)
            cols[i] = null;
         
         Object data;         
         int max_parameter_no = - 1;
         int max_row_no = - 1;
         
         FieldLayoutData layoutData;
         Enumeration e = elements();
         while ( e.hasMoreElements() ) {
           layoutData = (FieldLayoutData)e.nextElement();
           if (layoutData.getSectionNumber() == tab_number)
           {
            if (max_row_no < layoutData.getRowNumber())
                max_row_no = layoutData.getRowNumber();

            // The highest parameter column code decides the parameter field count; the code must
            // parse as an integer, or parseInt throws NumberFormatException.
            data = layoutData.getField().getParameterColumnNumber();
            if (data != null && (data instanceof CodeString)) {
                CodeString pcolumn = (CodeString) data;
                int pcolumnInt = Integer.parseInt(pcolumn.getCode().toString());
                if (pcolumnInt > max_parameter_no)
                    max_parameter_no = pcolumnInt;
            }
            // A column number of maxTabColumn or more would throw ArrayIndexOutOfBoundsException
            // here, so the cells must keep column numbers below the limit.
            if (cols[layoutData.getColumnNumber()] == null) {
                cols[layoutData.getColumnNumber()] = new ArrayList();
                count++;
            }
            cols[layoutData.getColumnNumber()].add(layoutData); 
           }
         }         
         if (count == 0)
            return null;
         Field data2[][] = new Field[count][];
         i = 0;
         for (int j = 0; j < cols.length; j++) {
            if (cols[j] != null) {
                data2[i] = new Field[cols[j].size()];
                for (int q = 0; q < cols[j].size(); q++)
                    data2[i][q] = ((FieldLayoutData) cols[j].get(q)).getField();
                i++;
            }
        }

        DPParamFieldsPacket pfp = new DPParamFieldsPacket();
        pfp.setContextID(new Integer(- 9999));
        // When no cell has a parameter column, the count falls back to 50.
        if (max_parameter_no == - 1)
            pfp.setParamFieldCount(50);
        else
            pfp.setParamFieldCount(max_parameter_no);

        pfp.setComponents(data2);
        pfp.setMaxRowNumber(max_row_no);
        pfp.setNumColumns(data2.length);
        return pfp;
    }


    /**
     * Makes the list exactly newSize long, dropping entries from the end or appending nulls; a
     * null list is ignored.
     */
    private void setSizeTo( List list,
                            int newSize ) {

        if ( list == null ) {
            return;
        }

        // remove from the end

        int    len = list.size();

        while ( len > newSize ) {

            len--;
            list.remove( len );
        }

        // add to the end

        while ( len < newSize ) {

            len++;
            list.add( null );
        }
    }

}
