package com.solbevex.core.util;

import java.io.Serializable;

/**
 * One cell of a table: its row and column. Two cell objects are equal when they
 * name the same row and column, so they can be kept in lists and hash tables of
 * selected cells.
 */
public class CellObject implements Serializable {

    private int row;
    private int column;

    public CellObject(int row, int column) {
        this.row = row;
        this.column = column;
    }

    public int getRow() {
        return row;
    }

    public int getColumn() {
        return column;
    }

    public boolean equals(Object o) {
        if (!(o instanceof CellObject)) return false;
        CellObject other = (CellObject) o;
        return other.row == row && other.column == column;
    }

    /**
     * Equal cells always get equal hashes: [1,2] gives 33. Row and column have no setters, so the
     * hash cannot change while the cell is a key.
     */
    public int hashCode() {
        return row * 31 + column;
    }

    public String toString() {
        return "[" + row + "," + column + "]";
    }
}
