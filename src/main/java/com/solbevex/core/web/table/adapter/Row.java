package com.solbevex.core.web.table.adapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A row is a structure of cells that need to be displayed in the UI.
 */
@SuppressWarnings({"ClassEscapesDefinedScope", "ClassEscapesDefinedScope"})
public class Row {

    private List cells;

    private float maxGraphRowValue = 0;

    private Map mNameToCell;

    protected int mRowIndex = 0;

    private boolean needBottomLine;

    protected Set rowTypes;


    /**
     * Build the cells container and a control one that will hold the cells having a name defined
     *
     * @param cols int
     */
    public Row(int cols) {
        // Pre-filled with nulls so addCell can set any index below cols. An index at or above cols
        // throws.
        cells = new ArrayList();
        for (int i = 0; i < cols; i++) {
            cells.add(null);
        }

        // Keyed by cell name. A duplicate name replaces the earlier entry, while both cells stay
        // in the list.
        mNameToCell = new HashMap();
        maxGraphRowValue = 0;
        needBottomLine = true;
    }


    /**
     * Add a new cell in this row
     *
     * @param cell ICell
     * @param index int
     */
    public void addCell(ICell cell, int index) {
        ((BaseCell) cell).setOwnRow(this);
        ((BaseCell) cell).setCellIndex(index);
        cells.set(index, cell);
        mNameToCell.put(cell.getName(), cell);
    }


    /**
     * Method getValue.
     *
     * @param i
     * @return ICell
     */
    public ICell getValue(int i) {
        return (ICell) cells.get(i);
    }


    /**
     * Method to String
     *
     * @return String
     */
    public String toString() {
        String str = "";
        for (int i = 0; i < cells.size(); i++) {
            // Fails on any slot still null, meaning a column that was never added.
            str = str + ((ICell) cells.get(i)).toString() + "\t"; //NON-NLS
        }
        return str;
    }


    /**
     * Method getCells.
     *
     * @return List
     */
    public List getCells() {
        // The live list is returned, so changes made by the caller affect this row.
        return cells;
    }


    /**
     * Method getMaxGraphRowValue.
     *
     * @return float
     */
    public float getMaxGraphRowValue() {
        return maxGraphRowValue;
    }


    /**
     * Method getCellByName.
     *
     * @param name
     * @return ICell or null
     */
    public ICell getCellByName(String name) {
        return (ICell) mNameToCell.get(name);
    }


    /**
     * @return int
     */
    public int getRowIndex() {
        return mRowIndex;
    }

    /**
     * @param rowIndex int
     */
    public void setRowIndex(int rowIndex) {
        mRowIndex = rowIndex;
    }

    /**
     * Specify if this row needs a bottom line style
     *
     * @param b boolean
     */
    public void needBottomLine(boolean b) {
        needBottomLine = b;
    }


    /**
     * @return boolean if this row needs a bottom line style
     */
    public boolean isNeedBottomLine() {
        return needBottomLine;
    }

    /**
     * @return The Set of row types associated with this row
     */
    public Set getRowTypes() {
        // Null until setRowTypes is called. SkillTableUIAdapter.frameStyle requires it to be set.
        return rowTypes;
    }


    /**
     * Set a new set of row types to be associated with this row
     *
     * @param rowTypes Set
     */
    public void setRowTypes(Set rowTypes) {
        this.rowTypes = rowTypes;
    }
}
