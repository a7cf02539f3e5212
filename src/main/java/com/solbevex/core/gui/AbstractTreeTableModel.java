/*
 * Gives tree table models a tree side built on javax.swing.tree.TreeNode nodes: child lookups cast
 * the node and ask it, and leafness and child indexes are derived from those lookups. Listeners
 * registered through the add and remove methods share one EventListenerList. Each of the four
 * protected fire methods wraps its arguments in a TreeModelEvent and passes it, with a kind number
 * from 0 to 3, to a private dispatcher that calls the matching listener method. Editing and column
 * types are left to subclasses, which override setValueAt and getColumnClass.
 */
package com.solbevex.core.gui;

import javax.swing.event.EventListenerList;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreePath;

/**
 * Base of the tree table models: keeps the root and the tree model listeners, and answers the
 * tree questions for nodes that are javax.swing.tree.TreeNode. Subclasses supply the columns and
 * the values of the nodes.
 */
public abstract class AbstractTreeTableModel implements TreeTableModel {

    protected Object root;
    protected EventListenerList listenerList = new EventListenerList();

    public AbstractTreeTableModel(Object root) {
        this.root = root;
    }

    public Object getRoot() {
        return root;
    }

    public Object getChild(Object parent, int index) {
        // A parent that is not a TreeNode fails with a ClassCastException, and the index is passed
        // on unchecked.
        return ((javax.swing.tree.TreeNode)parent).getChildAt(index);
    }

    public int getChildCount(Object parent) {
        // A null parent counts as having no children, so isLeaf(null) is true and
        // getIndexOfChild(null, x) returns -1.
        return parent == null ? 0 : ((javax.swing.tree.TreeNode)parent).getChildCount();
    }

    public boolean isLeaf(Object node) {
        return getChildCount(node) == 0;
    }

    public int getIndexOfChild(Object parent, Object child) {
        // Linear scan by equals: it returns the first matching index, so with two equal children
        // the second is never found; -1 means no child matched.
        for (int i = 0; i < getChildCount(parent); i++) {
            if (getChild(parent, i).equals(child)) {
                return i;
            }
        }
        return -1;
    }

    /** Tree table models change their nodes through setValueAt, not through the tree. */
    public void valueForPathChanged(TreePath path, Object newValue) {
    }

    public void addTreeModelListener(TreeModelListener l) {
        listenerList.add(TreeModelListener.class, l);
    }

    public void removeTreeModelListener(TreeModelListener l) {
        listenerList.remove(TreeModelListener.class, l);
    }

    /** The tree column is editable, so its clicks reach the tree; other columns are not. */
    public boolean isCellEditable(Object node, int column) {
        // Since the default getColumnClass returns Object.class, no column is editable until a
        // subclass reports TreeTableModel.class for its tree column.
        return getColumnClass(column) == TreeTableModel.class;
    }

    public void setValueAt(Object aValue, Object node, int column) {
    }

    public Class getColumnClass(int column) {
        return Object.class;
    }

    protected void fireTreeNodesChanged(Object source, Object[] path, int[] childIndices, Object[] children) {
        fire(0, new TreeModelEvent(source, path, childIndices, children));
    }

    protected void fireTreeNodesInserted(Object source, Object[] path, int[] childIndices, Object[] children) {
        fire(1, new TreeModelEvent(source, path, childIndices, children));
    }

    protected void fireTreeNodesRemoved(Object source, Object[] path, int[] childIndices, Object[] children) {
        fire(2, new TreeModelEvent(source, path, childIndices, children));
    }

    protected void fireTreeStructureChanged(Object source, Object[] path, int[] childIndices, Object[] children) {
        fire(3, new TreeModelEvent(source, path, childIndices, children));
    }

    private void fire(int kind, TreeModelEvent e) {
        Object[] listeners = listenerList.getListenerList();
        // The list holds class and listener in pairs, so the walk steps by two from the end and
        // notifies the most recently added listener first.
        for (int i = listeners.length - 2; i >= 0; i -= 2) {
            if (listeners[i] == TreeModelListener.class) {
                TreeModelListener l = (TreeModelListener)listeners[i + 1];
                switch (kind) {
                case 0:
                    l.treeNodesChanged(e);
                    break;
                case 1:
                    l.treeNodesInserted(e);
                    break;
                case 2:
                    l.treeNodesRemoved(e);
                    break;
                // Kind 3, and any other value, goes to treeStructureChanged.
                default:
                    l.treeStructureChanged(e);
                    break;
                }
            }
        }
    }
}
