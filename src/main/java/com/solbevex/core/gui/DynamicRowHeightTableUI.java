package com.solbevex.core.gui;

import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.plaf.basic.BasicTableUI;
import javax.swing.tree.TreeModel;

/**
 * Table UI for a table whose rows have heights of their own (the fixed tree part of a
 * tree table, each row as high as the detail rows beside it). The horizontal grid line is
 * drawn under each row at that row's own height, and when the tree model of the fixed part
 * changes the table is laid out and painted again, as its row heights change with it.
 */
public class DynamicRowHeightTableUI extends BasicTableUI {

    protected TreeModel fixedModel;

    private final TreeModelListener fixedModelListener = new TreeModelListener() {
        public void treeNodesChanged(TreeModelEvent e) {
            rowsChanged();
        }

        public void treeNodesInserted(TreeModelEvent e) {
            rowsChanged();
        }

        public void treeNodesRemoved(TreeModelEvent e) {
            rowsChanged();
        }

        public void treeStructureChanged(TreeModelEvent e) {
            rowsChanged();
        }
    };

    /**
     * The tree model whose visible rows are the rows of the table.
     */
    public void setFixedModel(TreeModel model) {
        if (fixedModel != null) {
            fixedModel.removeTreeModelListener(fixedModelListener);
        }
        fixedModel = model;
        if (fixedModel != null) {
            fixedModel.addTreeModelListener(fixedModelListener);
        }
        rowsChanged();
    }

    public TreeModel getFixedModel() {
        return fixedModel;
    }

    public void installUI(JComponent c) {
        super.installUI(c);
        // the horizontal lines are drawn by paint, row by row
        ((JTable) c).setShowHorizontalLines(false);
    }

    public void uninstallUI(JComponent c) {
        if (fixedModel != null) {
            fixedModel.removeTreeModelListener(fixedModelListener);
        }
        super.uninstallUI(c);
    }

    protected void rowsChanged() {
        if (table != null) {
            table.revalidate();
            table.repaint();
        }
    }

    public void paint(Graphics g, JComponent c) {
        super.paint(g, c);
        if (table.getRowCount() == 0 || table.getColumnCount() == 0) {
            return;
        }
        Rectangle clip = g.getClipBounds();
        if (clip == null) {
            clip = new Rectangle(0, 0, table.getWidth(), table.getHeight());
        }
        int firstRow = table.rowAtPoint(clip.getLocation());
        int lastRow = table.rowAtPoint(new Point(clip.x, clip.y + clip.height - 1));
        if (firstRow < 0) {
            firstRow = 0;
        }
        if (lastRow < 0) {
            lastRow = table.getRowCount() - 1;
        }
        int width = table.getColumnModel().getTotalColumnWidth();
        g.setColor(table.getGridColor());
        for (int row = firstRow; row <= lastRow; row++) {
            Rectangle r = table.getCellRect(row, 0, true);
            int y = r.y + r.height - 1;
            g.drawLine(0, y, width - 1, y);
        }
    }
}
