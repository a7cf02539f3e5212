package com.melsaro.dashboard.arch.provider;

import java.io.Serializable;

/**
 * One page of an auto-complete list: its rows (one cell a column of the configuration), where the
 * page starts in the whole list (0-based) and how many values the whole list has.
 */
public class AutoCompleteValueList implements Serializable {

    private final String[][] data;

    private final int startingRow;

    private final int totalRows;

    /**
     * data holds only this page. A page from row 20 of a 45-value list has startingRow 20 and
     * totalRows 45, and data.length can be less than totalRows.
     */
    public AutoCompleteValueList(String[][] data, int startingRow, int totalRows) {
        this.data = data;
        this.startingRow = startingRow;
        this.totalRows = totalRows;
    }

    public String[][] getData() {
        return data;
    }

    public int getStartingRow() {
        return startingRow;
    }

    public int getTotalRows() {
        return totalRows;
    }
}
