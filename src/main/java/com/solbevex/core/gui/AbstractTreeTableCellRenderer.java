package com.solbevex.core.gui;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreeNode;

/**
 * The tree of a tree table (the tables whose model counts its rows from the tree's visible
 * rows), drawn as the renderer of the tree column: each cell paints the row of the tree for its
 * table row. Expanding or collapsing the tree changes the rows of the table, which is told so.
 */
public class AbstractTreeTableCellRenderer extends JTree implements TableCellRenderer {

    /** The table row being painted. */
    protected int visibleRow;
    protected JTable table;

    public AbstractTreeTableCellRenderer(TreeNode root, JTable table) {
        super(new DefaultTreeModel(root));
        this.table = table;
        // Only a positive table row height is copied, and later changes to the table's row height
        // are not followed. Tree rows line up with table rows only while the two heights match.
        if (table.getRowHeight() > 0) {
            setRowHeight(table.getRowHeight());
        }
        // Any expand or collapse changes how many tree rows are visible, so the whole table is
        // refreshed.
        addTreeExpansionListener(new TreeExpansionListener() {
            public void treeExpanded(TreeExpansionEvent event) {
                tableRowsChanged();
            }

            public void treeCollapsed(TreeExpansionEvent event) {
                tableRowsChanged();
            }
        });
    }

    /** The table's rows follow the tree's: the table is told its data changed. */
    protected void tableRowsChanged() {
        if (table.getModel() instanceof AbstractTableModel) {
            ((AbstractTableModel)table.getModel()).fireTableDataChanged();
        } else {
            // A TableModelEvent built from just the model means all rows changed. It goes to this
            // table alone, not to the model's other listeners.
            table.tableChanged(new TableModelEvent(table.getModel()));
        }
        table.revalidate();
        table.repaint();
    }

    /** The tree's renderer takes the selection colours of the table and shows no icons. */
    public void updateUI() {
        super.updateUI();
        TreeCellRenderer tcr = getCellRenderer();
        if (tcr instanceof DefaultTreeCellRenderer) {
            DefaultTreeCellRenderer dtcr = (DefaultTreeCellRenderer)tcr;
            dtcr.setTextSelectionColor(UIManager.getColor("Table.selectionForeground"));
            dtcr.setBackgroundSelectionColor(UIManager.getColor("Table.selectionBackground"));
            dtcr.setOpenIcon(null);
            dtcr.setClosedIcon(null);
            dtcr.setLeafIcon(null);
        }
    }

    /** The tree takes the table's height, so that its rows line up with the table rows. */
    public void setBounds(int x, int y, int w, int h) {
        // y is forced to 0 so the tree's first row lines up with table row 0; paint then shifts it
        // to the row being drawn.
        super.setBounds(x, 0, w, table == null ? h : table.getHeight());
    }

    public void paint(Graphics g) {
        // Shifts the tree up by the rows above the one being drawn. For example, visibleRow 3 with
        // row height 16 moves it up 48 pixels, so row 3 falls in the cell.
        g.translate(0, -visibleRow * getRowHeight());
        super.paint(g);
    }

    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
                                                   int row, int column) {
        if (isSelected) {
            setBackground(table.getSelectionBackground());
            setForeground(table.getSelectionForeground());
        } else {
            setBackground(table.getBackground());
            setForeground(table.getForeground());
        }
        // One tree renders every cell of the column, so the row must be set here before each
        // paint.
        visibleRow = row;
        return this;
    }
}
