package com.solbevex.rm.gui;

import java.awt.Rectangle;

import javax.swing.plaf.basic.BasicTreeUI;
import javax.swing.tree.AbstractLayoutCache;
import javax.swing.tree.TreePath;

/**
 * Tree UI of the tree column of DistPkgFixedTreeTable: each tree row takes the height of the
 * table row beside it (the table's rows grow with the detail rows of their node), so the tree
 * lines up with the table; and a click in a row's expand handle can be passed in from the table.
 */
public class DistPkgTreeUI extends BasicTreeUI {

    protected DistPkgFixedTreeTable treeTable;

    public void setTreeTable(DistPkgFixedTreeTable treeTable) {
        this.treeTable = treeTable;
        refreshRowHeights();
    }

    /**
     * Sizes the rows again from the table's row heights; call after they changed.
     */
    public void refreshRowHeights() {
        // Both stay null until the UI is installed on a tree, so a call made before that does
        // nothing.
        if (treeState != null && tree != null) {
            // Drops cached node sizes so getNodeDimensions is asked again; without this the tree
            // keeps its old row heights and drifts from the table.
            treeState.invalidateSizes();
            updateSize();
        }
    }

    /**
     * Expands or collapses the row's node when (x, y), in tree coordinates, falls on its expand
     * handle; returns whether it did.
     */
    public boolean toggleIfInExpandControl(int row, int x, int y) {
        TreePath path = tree == null ? null : tree.getPathForRow(row);
        if (path == null || !isLocationInExpandControl(path, x, y)) {
            return false;
        }
        toggleExpandState(path);
        return true;
    }

    protected AbstractLayoutCache.NodeDimensions createNodeDimensions() {
        return new NodeDimensionsHandler() {
            public Rectangle getNodeDimensions(Object value, int row, int depth, boolean expanded,
                    Rectangle size) {
                // The width still comes from the renderer; only the height is replaced.
                Rectangle r = super.getNodeDimensions(value, row, depth, expanded, size);
                // Outside the table's row range, or before a table is set, the renderer's own
                // height is kept.
                if (r != null && treeTable != null && row >= 0 && row < treeTable.getRowCount()) {
                    r.height = treeTable.getRowHeight(row);
                }
                return r;
            }
        };
    }
}
