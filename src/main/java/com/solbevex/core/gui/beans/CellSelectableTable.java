package com.solbevex.core.gui.beans;

import com.solbevex.core.gui.CLCellSelectableTableUI;

import com.solbevex.core.util.CLTableModel;
import com.solbevex.core.util.CellObject;

import java.awt.Point;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.swing.table.TableModel;

/**
 * Table in which single cells, not only rows, can be selected. With disjoint cell selection on,
 * the table keeps its own set of selected cells (CLCellSelectableTableUI selects them with the
 * mouse: a click, Ctrl+click to add or remove, Shift+click or a drag for the rectangle from the
 * anchor cell); with it off, the usual row and column selection applies.
 */
public class CellSelectableTable extends CellDisplayableTable {

    protected boolean disjointCellSelectionEnabled = false;
    /**
     * Each Point holds the row as x and the column as y, in view coordinates.
     */
    protected Set selectedCells = new HashSet();
    /**
     * -1 in both anchor fields means no cell has been anchored.
     */
    protected int anchorRow = -1;
    protected int anchorColumn = -1;

    public CellSelectableTable() {
        super();
    }

    public CellSelectableTable(TableModel model) {
        super(model);
    }

    /** Turns the cell selection on (with its mouse handling) or back to the table's own. */
    public void setDisjointCellSelectionEnabled(boolean enabled) {
        disjointCellSelectionEnabled = enabled;
        if (enabled) {
            // The custom UI installs the mouse handling that fills selectedCells.
            setCellSelectionEnabled(true);
            setUI(new CLCellSelectableTableUI());
        } else {
            // Clearing before updateUI, with the flag already false, returns the table to the look
            // and feel's own UI.
            selectedCells.clear();
            updateUI();
        }
    }

    public boolean isDisjointCellSelectionEnabled() {
        return disjointCellSelectionEnabled;
    }

    public void setCellSelected(int row, int column, boolean selected) {
        if (!disjointCellSelectionEnabled) {
            if (selected) {
                // With toggle set, a cell that is already selected becomes unselected, and a
                // deselect request does nothing in this mode.
                changeSelection(row, column, true, false);
            }
            return;
        }
        if (selected) {
            selectedCells.add(new Point(row, column));
        } else {
            selectedCells.remove(new Point(row, column));
        }
        repaint();
    }

    public boolean isCellSelected(int row, int column) {
        if (!disjointCellSelectionEnabled) {
            return super.isCellSelected(row, column);
        }
        // selectedCells is null while the superclass constructor runs, and this method can be
        // called then.
        return selectedCells != null && selectedCells.contains(new Point(row, column));
    }

    /** The cell that Shift+click and drags select from. */
    public void setAnchorCell(int row, int column) {
        anchorRow = row;
        anchorColumn = column;
    }

    public int getAnchorRow() {
        return anchorRow;
    }

    public int getAnchorColumn() {
        return anchorColumn;
    }

    /** @return the anchor cell, or null before any cell was anchored */
    public CellObject getAnchorCell() {
        if (anchorRow < 0 || anchorColumn < 0) {
            return null;
        }
        return new CellObject(anchorRow, anchorColumn);
    }

    /** @return the selected cells, row by row */
    public CellObject[] getSelectedCells() {
        List cells = new ArrayList();
        if (!disjointCellSelectionEnabled) {
            int[] rows = getSelectedRows();
            int[] cols = getSelectedColumns();
            // Every pair of a selected row and a selected column counts; for example, rows {1,3}
            // and columns {0,2} give 4 cells.
            for (int i = 0; i < rows.length; i++) {
                for (int j = 0; j < cols.length; j++) {
                    cells.add(new CellObject(rows[i], cols[j]));
                }
            }
        } else {
            for (Iterator it = selectedCells.iterator(); it.hasNext();) {
                Point p = (Point)it.next();
                cells.add(new CellObject(p.x, p.y));
            }
            Collections.sort(cells, new Comparator() {
                public int compare(Object a, Object b) {
                    CellObject c1 = (CellObject)a;
                    CellObject c2 = (CellObject)b;
                    // Cells are sorted by row, then by column; for example, (2,0), (0,3), (0,1)
                    // sort as (0,1), (0,3), (2,0).
                    return c1.getRow() != c2.getRow() ? c1.getRow() - c2.getRow() : c1.getColumn() - c2.getColumn();
                }
            });
        }
        return (CellObject[])cells.toArray(new CellObject[cells.size()]);
    }

    /** @return the first selected cell (row by row), or null when no cell is selected */
    public CellObject getSelectedCell() {
        CellObject[] cells = getSelectedCells();
        return cells.length == 0 ? null : cells[0];
    }

    /** Forgets the selected cells and the anchor cell, and empties the row and column selection. */
    public void initCellSelectionData() {
        if (selectedCells != null) {
            selectedCells.clear();
        }
        anchorRow = -1;
        anchorColumn = -1;
        // Both the row and the column selection models are emptied, so the usual selection is
        // cleared as well.
        getSelectionModel().clearSelection();
        getColumnModel().getSelectionModel().clearSelection();
    }

    /** @return the model of the table as the CLTableModel the tree tables fill */
    public CLTableModel getTableModel() {
        // The model must be a CLTableModel; any other model fails the cast.
        return (CLTableModel)getModel();
    }

    public void clearSelection() {
        if (selectedCells != null) {
            selectedCells.clear();
        }
        super.clearSelection();
        repaint();
    }

    /** The UI set by the table itself is kept while cell selection is on. */
    public void updateUI() {
        if (disjointCellSelectionEnabled) {
            // While cell selection is on, a look-and-feel change reinstalls the cell UI, which
            // keeps the mouse handling.
            setUI(new CLCellSelectableTableUI());
        } else {
            super.updateUI();
        }
    }
}
