package com.solbevex.core.gui;

/**
 * Search result model whose rows have a display index for CellDisplayableTable: rows the
 * result marks as already included (column INCLUSION_FLAG is "Y") use display index 1, the
 * others 0. The table shows each display index in its own font and colour.
 */
public class CellDisplayableSearchResultTableModel extends SearchResultTableModel {

    public static final String INCLUSION_FLAG_COLUMN = "INCLUSION_FLAG";
    public static final int DISPLAY_INDEX_NORMAL = 0;
    public static final int DISPLAY_INDEX_INCLUDED = 1;

    public CellDisplayableSearchResultTableModel() {
        super();
    }

    /** @return 1 for a row of an entity already included, else 0 */
    public int getDisplayIndex(int row) {
        if (data == null || row < 0 || row >= getRowCount()) {
            return DISPLAY_INDEX_NORMAL;
        }
        // row is the table's row, which is mapped to the result's row before reading the flag.
        int resultRow = getResultIndexAt(row);
        // A result without the inclusion column shows every row as normal.
        if (data.getColumnIndex(INCLUSION_FLAG_COLUMN) < 0) {
            return DISPLAY_INDEX_NORMAL;
        }
        return "Y".equals(data.getString(INCLUSION_FLAG_COLUMN, resultRow)) ? DISPLAY_INDEX_INCLUDED : DISPLAY_INDEX_NORMAL;
    }
}
