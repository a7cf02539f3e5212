package com.solbevex.core.gui.beans;

import javax.swing.table.TableModel;

/**
 * Table of the rows a search found (a SearchResultTableModel): rows are selected whole, and
 * cells can carry their own font and colour (CellDisplayableTable).
 */
public class SearchResultTable extends CellDisplayableTable {

    public SearchResultTable() {
        super();
        // Only row selection is allowed, so a click selects the whole row.
        setRowSelectionAllowed(true);
        setColumnSelectionAllowed(false);
    }

    public SearchResultTable(TableModel model) {
        super(model);
        setRowSelectionAllowed(true);
        setColumnSelectionAllowed(false);
    }

    /** @return the row under the rows selected, or -1 */
    public int getFirstSelectedRow() {
        // JTable returns the lowest selected row index, or -1 when no row is selected.
        return getSelectedRow();
    }
}
