package com.solbevex.rm.gui;

import com.solbevex.core.client.SessionManager;
import com.solbevex.core.util.CellDisplayableTableModel;
import com.solbevex.rm.capsule.DistPkgRowCapsule;
import com.solbevex.rm.capsule.PackageLineCapsule;

public class DistPkgScrollableTableModel extends CellDisplayableTableModel {
    protected DistPkgTablesManager distPkgTablesManager;
    // used in render logic
    DistPkgRowCapsule currentCap;

    /**
     * @param distPkgTablesManager
     */
    public void setDistPkgTablesManager(DistPkgTablesManager distPkgTablesManager) {
        this.distPkgTablesManager = distPkgTablesManager;
    }


    public int getRowCount() {
        return distPkgTablesManager.getScrollableTableRowCount();
    }

    /**
     * Returns value for the cell at row and column position. The display value will be returned by the method.
     * 
     * @param row
     * @param col
     * @return Object
     */
    public Object getValueAt(int row, int col) {
        return distPkgTablesManager.getDetailValueAt(row, col);
    }

    /**
     * @return DistPkgTablesManager
     */
    public DistPkgTablesManager getDistPkgTablesManager() {
        return distPkgTablesManager;
    }

    /**
     * @param row
     * @return int
     */
    protected int getDisplayDataIndex(int row) {
        // Column -1 asks for the node info of the row alone, with no cell.
        DistPkgRowCapsule cap = distPkgTablesManager.getDistPkgNodeInfo(row, - 1)
            .getDistPkgCap();
        int index = cap.getIndexOfDisplayData();

        return index;
    }

    /**
     * A line is drawn below the last row and below a row whose next row belongs to another capsule that is not a
     * package line.
     */
    public boolean rowNeedsBottomHorizontalLine(int row) {
        // The last row always gets a bottom line.
        if (row + 1 >= getRowCount()) {
            return true;
        }
        currentCap = distPkgTablesManager.getDistPkgNodeInfo(row, - 1)
            .getDistPkgCap();
        DistPkgRowCapsule nextCap = distPkgTablesManager.getDistPkgNodeInfo(row + 1, - 1)
            .getDistPkgCap();
        // Rows of the same capsule share no line between them, and a following package line
        // continues its group without a separator.
        if (nextCap != currentCap) {
            if (nextCap instanceof PackageLineCapsule) {
                return false;
            }
            return true;
        } else {
            return false;
        }
    }


    /**
     * Sorting only tells the manager which header changed. The busy flag is cleared in finally so
     * the panel is not left busy if the call throws.
     */
    protected synchronized void sortByColumn(int col, boolean ascend) {
        try {
            SessionManager.setBusy(distPkgTablesManager.getDistPkgStatusPanel(), true);
            distPkgTablesManager.notifyHeaderChange(col);
        } finally {
            SessionManager.setBusy(distPkgTablesManager.getDistPkgStatusPanel(), false);
        }
    }

}
