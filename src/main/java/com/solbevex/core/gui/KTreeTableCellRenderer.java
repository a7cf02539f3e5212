package com.solbevex.core.gui;

import javax.swing.JTable;
import javax.swing.tree.TreeNode;

/**
 * Tree renderer of the tree tables whose cells can be selected one by one (CLAbstractTreeTable):
 * a selected cell of the tree column shows the selection colours only when that cell is
 * selected, not the whole row.
 */
public class KTreeTableCellRenderer extends AbstractTreeTableCellRenderer {

    public KTreeTableCellRenderer(TreeNode root, JTable table) {
        super(root, table);
    }

    public java.awt.Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
                                                            boolean hasFocus, int row, int column) {
        // The table's own isSelected is ignored and replaced by isCellSelected, so a row selection
        // alone never highlights this cell; only a selected cell does.
        return super.getTableCellRendererComponent(table, value, table.isCellSelected(row, column), hasFocus, row, column);
    }
}
