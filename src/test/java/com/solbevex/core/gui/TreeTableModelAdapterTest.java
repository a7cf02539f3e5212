/*
 * Places a two-column tree model of five nodes under a JTree and checks that TreeTableModelAdapter
 * turns the tree's visible rows into table rows. Each cell is read from the model for the node at
 * that row. Expanding or collapsing the tree changes the row count at once, because the adapter
 * follows the tree's expansion.
 */
package com.solbevex.core.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;

import org.junit.Test;

public class TreeTableModelAdapterTest {

    /** Column 0 is the tree, column 1 the node's name in upper case. */
    static class NamesModel extends AbstractTreeTableModel {
        NamesModel(Object root) {
            super(root);
        }

        public int getColumnCount() {
            return 2;
        }

        public String getColumnName(int column) {
            return column == 0 ? "Tree" : "Name";
        }

        public Class getColumnClass(int column) {
            return column == 0 ? TreeTableModel.class : String.class;
        }

        /**
         * The column is ignored, so every non-tree column shows the node's text in upper case for
         * the node the adapter found at that row.
         */
        public Object getValueAt(Object node, int column) {
            return node.toString().toUpperCase();
        }
    }

    /**
     * root has children a and b, and a has children a1 and a2. With the root shown and its
     * children collapsed, the visible rows are root, a and b.
     */
    private DefaultMutableTreeNode root() {
        DefaultMutableTreeNode root = new DefaultMutableTreeNode("root");
        DefaultMutableTreeNode a = new DefaultMutableTreeNode("a");
        a.add(new DefaultMutableTreeNode("a1"));
        a.add(new DefaultMutableTreeNode("a2"));
        root.add(a);
        root.add(new DefaultMutableTreeNode("b"));
        return root;
    }

    @Test
    public void rowsAreTheVisibleNodesAndFollowExpansion() {
        NamesModel model = new NamesModel(root());
        JTree tree = new JTree(model);
        TreeTableModelAdapter adapter = new TreeTableModelAdapter(model, tree);

        assertEquals(3, adapter.getRowCount());
        assertEquals("A", adapter.getValueAt(1, 1));

        // Row 1 is a; expanding it adds a1 and a2 as rows 2 and 3 and pushes b to row 4, for five
        // rows in all.
        tree.expandRow(1);
        assertEquals(5, adapter.getRowCount());
        assertEquals("A2", adapter.getValueAt(3, 1));
        assertEquals("B", adapter.getValueAt(4, 1));

        tree.collapseRow(1);
        assertEquals(3, adapter.getRowCount());
    }

    @Test
    public void onlyTheTreeColumnIsEditableAndRowsOutsideTheTreeHaveNoValue() {
        NamesModel model = new NamesModel(root());
        TreeTableModelAdapter adapter = new TreeTableModelAdapter(model, new JTree(model));
        assertTrue(adapter.isCellEditable(0, 0));
        assertFalse(adapter.isCellEditable(0, 1));
        // Row 99 has no node in the tree, so the adapter returns null rather than throwing.
        assertEquals(null, adapter.getValueAt(99, 1));
        assertEquals(TreeTableModel.class, adapter.getColumnClass(0));
    }
}
