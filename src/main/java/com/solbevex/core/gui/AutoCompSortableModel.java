/*
 * Data model that sorts its capsule when a table header is clicked.
 * addMouseListenerToHeaderInTable binds the model to a table, removes the previous model's header
 * listener, and installs this model's listener once. A plain click sorts ascending. A second click
 * on the same column, or any shift-click, sorts descending and forgets the remembered column.
 */
package com.solbevex.core.gui;

import com.solbevex.core.capsule.AutoCompCapsule;

import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JTable;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumnModel;

public class AutoCompSortableModel extends AutoCompDataModel implements ISortableModel {
    private JTable thisTable;
    /**
     * Model index of the column last sorted ascending, or -1 when the next plain click on any
     * column should sort ascending.
     */
    int lastSortedIndex = -1;

    private TableHeaderMouseAdapter listMouseListener;



    public AutoCompSortableModel(AutoCompCapsule c) {
        super(c);
    }

    public void addMouseListenerToHeaderInTable(JTable table, ISortableModel old) {
        if (old != null) {
            old.removeOldMouseListener();
        }
        thisTable = table;
        thisTable.setColumnSelectionAllowed(false);
        final JTableHeader th = thisTable.getTableHeader();

        // The listener is created once per model, so repeated binding never stacks listeners, and
        // it is only ever added to the first header seen.
        if (listMouseListener == null && th != null) {
            listMouseListener = new TableHeaderMouseAdapter(this);
            th.addMouseListener(listMouseListener);
        }
    }

    public synchronized void sortByColumn(int col, boolean ascend) {
        // Sorting is handed to the capsule, and no table event is fired here.
        getCapsule().sort(col, ascend);
    }

    public void removeOldMouseListener() {
        if (thisTable != null)
            thisTable.getTableHeader().removeMouseListener(listMouseListener);
    }

    private static class TableHeaderMouseAdapter extends MouseAdapter {
        private final AutoCompSortableModel model;
        private TableHeaderMouseAdapter(AutoCompSortableModel model) {
            this.model = model;
        }

        public void mouseClicked(MouseEvent e) {
            TableColumnModel columnModel = model.thisTable.getColumnModel();
            int viewColumn = columnModel.getColumnIndexAtX(e.getX());
            // The click's x position becomes a view column and then a model column, so sorting
            // follows the data even when columns are reordered. A value of -1 means the click hit
            // no column.
            int column = model.thisTable.convertColumnIndexToModel(viewColumn);
            if (e.getClickCount() == 1 && column != -1) {
                int shiftPressed = e.getModifiers() & InputEvent.SHIFT_MASK;
                boolean ascending;
                //Check if shift key and clear if it is.
                if (shiftPressed != 0) {
                    ascending = false;
                    model.lastSortedIndex = -1;
                    //if it's the last column sorted, set descending
                } else if (model.lastSortedIndex == column) {
                    ascending = false;
                    model.lastSortedIndex = -1;
                    // set new col as asc and track lastSortedIndex
                } else {
                    ascending = true;
                    model.lastSortedIndex = column;
                }
                // Selection is cleared before sorting, because the selected row indices would
                // point at different data afterward.
                model.thisTable.clearSelection();
                model.sortByColumn(column, ascending);
            }
        }
    }
}
