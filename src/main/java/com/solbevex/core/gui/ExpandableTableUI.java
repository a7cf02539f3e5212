package com.solbevex.core.gui;

import com.solbevex.core.util.TableModelGridHelper;

import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Look of the tables whose rows come in groups (a parent row and its expanded child rows, see
 * ExpandableTableModel and FolderNodeTableModel): the grid lines are drawn where the model's
 * TableModelGridHelper says, a horizontal line closing each group and vertical lines right of
 * the columns that want one; and when the helper asks for it, selecting a row selects its whole
 * group.
 */
public class ExpandableTableUI extends CLTableUI implements ListSelectionListener {

    protected TableModelGridHelper gridHelper;
    /**
     * Set while valueChanged widens the selection, because addSelectionInterval fires valueChanged
     * again.
     */
    private boolean adjustingGroup = false;

    /**
     * Installs the look on the table, the grid following the helper.
     */
    public void installUI(JTable table, TableModelGridHelper helper) {
        // The helper must be set before installUI runs, since installUI only hides the default
        // grid and listens to selection when a helper is present.
        this.gridHelper = helper;
        installUI(table);
    }

    public void installUI(JComponent c) {
        super.installUI(c);
        if (gridHelper != null) {
            table.setShowGrid(false);
            table.getSelectionModel().addListSelectionListener(this);
        }
    }

    public void uninstallUI(JComponent c) {
        if (table != null) {
            table.getSelectionModel().removeListSelectionListener(this);
        }
        super.uninstallUI(c);
    }

    public void paint(Graphics g, JComponent c) {
        super.paint(g, c);
        if (gridHelper == null || table.getRowCount() == 0 || table.getColumnCount() == 0) {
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
            // rowAtPoint returns -1 past the rows, so a clip below the last row paints through the
            // last row.
            lastRow = table.getRowCount() - 1;
        }
        int width = table.getColumnModel().getTotalColumnWidth();
        g.setColor(table.getGridColor());
        for (int row = firstRow; row <= lastRow; row++) {
            if (gridHelper.rowNeedsBottomHorizontalLine(row)) {
                Rectangle r = table.getCellRect(row, 0, true);
                int y = r.y + r.height - 1;
                // The line sits on the row's last pixel: a row at y 32 with height 16 gets it at y
                // 47.
                g.drawLine(0, y, width - 1, y);
            }
        }
        Rectangle top = table.getCellRect(firstRow, 0, true);
        Rectangle bottom = table.getCellRect(lastRow, 0, true);
        int y1 = top.y;
        int y2 = bottom.y + bottom.height - 1;
        for (int col = 0; col < table.getColumnCount(); col++) {
            // The helper is asked by model column, so a moved column keeps its line.
            if (gridHelper.columnNeedsRightVerticalLine(table.convertColumnIndexToModel(col), table.getModel())) {
                Rectangle r = table.getCellRect(firstRow, col, true);
                int x = r.x + r.width - 1;
                g.drawLine(x, y1, x, y2);
            }
        }
    }

    /**
     * With multi-row autoselect, a selected row brings the rest of its group (the rows between
     * the closing lines around it) into the selection.
     */
    public void valueChanged(ListSelectionEvent e) {
        if (adjustingGroup || e.getValueIsAdjusting() || gridHelper == null
            || !gridHelper.isMultiRowAutoselect(table.getModel())) {
            return;
        }
        ListSelectionModel sm = table.getSelectionModel();
        int[] rows = table.getSelectedRows();
        adjustingGroup = true;
        try {
            for (int i = 0; i < rows.length; i++) {
                int start = rows[i];
                // The group starts just after the nearest row above that closes a group. The end
                // is the first row at or below that closes one.
                while (start > 0 && !gridHelper.rowNeedsBottomHorizontalLine(start - 1)) {
                    start--;
                }
                int end = rows[i];
                while (end < table.getRowCount() - 1 && !gridHelper.rowNeedsBottomHorizontalLine(end)) {
                    end++;
                }
                sm.addSelectionInterval(start, end);
            }
        } finally {
            adjustingGroup = false;
        }
    }
}
