package com.solbevex.rm.gui;

import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.plaf.basic.BasicTableUI;

/**
 * UI of the scrollable (right) part of the distribution package status table: the detail rows of
 * one node form a block, so a horizontal grid line is drawn only below the last detail row of a
 * block (where DistPkgScrollableTableModel.rowNeedsBottomHorizontalLine says so); the vertical
 * lines are drawn as usual.
 */
public class DistPkgCellSelectableTableUI extends BasicTableUI {

    protected DistPkgScrollableTableModel scrollableTableModel;

    public void setScrollableTableModel(DistPkgScrollableTableModel scrollableTableModel) {
        this.scrollableTableModel = scrollableTableModel;
    }

    public void installUI(JComponent c) {
        super.installUI(c);
        // the horizontal lines are drawn by paint, block by block
        ((JTable) c).setShowHorizontalLines(false);
    }

    public void paint(Graphics g, JComponent c) {
        super.paint(g, c);
        // The return comes after super.paint, so cells and vertical lines are still drawn. With no
        // model set, no horizontal lines appear at all, because installUI turned them off.
        if (scrollableTableModel == null || table.getRowCount() == 0 || table.getColumnCount() == 0) {
            return;
        }
        Rectangle clip = g.getClipBounds();
        if (clip == null) {
            // With no clip, every row is considered.
            clip = new Rectangle(0, 0, table.getWidth(), table.getHeight());
        }
        int firstRow = table.rowAtPoint(clip.getLocation());
        // The minus one picks the last pixel inside the clip, not the first pixel below it.
        int lastRow = table.rowAtPoint(new java.awt.Point(clip.x, clip.y + clip.height - 1));
        if (firstRow < 0) {
            firstRow = 0;
        }
        if (lastRow < 0) {
            // rowAtPoint gives -1 past the last row, so a clip reaching below the rows stops at
            // the last row.
            lastRow = table.getRowCount() - 1;
        }
        // The line spans all columns. Column 0 is used only for the y position, which every cell
        // in a row shares.
        int width = table.getColumnModel().getTotalColumnWidth();
        g.setColor(table.getGridColor());
        for (int row = firstRow; row <= lastRow; row++) {
            if (scrollableTableModel.rowNeedsBottomHorizontalLine(row)) {
                Rectangle r = table.getCellRect(row, 0, true);
                // The line sits on the row's bottom pixel. For example, a row at y 40 with height
                // 20 gets its line at y 59.
                int y = r.y + r.height - 1;
                g.drawLine(0, y, width - 1, y);
            }
        }
    }
}
