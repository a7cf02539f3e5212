package com.solbevex.rm.gui;

import com.solbevex.rm.capsule.DistPkgRowCapsule;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JTree;
import javax.swing.event.EventListenerList;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

/**
 * The model of the fixed (left) part of the distribution package status table: the tree of run
 * groups, packages and package lines (DistPkgRowCapsule and its children lists) and the fixed
 * columns shown beside it (DistPkgRowCapsule.FIXED_COL_NAMES: the tree column, then the
 * description). DistPkgFixedTreeTable shows one table row per visible tree row.
 */
public class DistPkgFixedTreeTableModel implements TreeModel {

    protected DistPkgRowCapsule root;
    protected DistPkgTablesManager distPkgTablesManager;
    protected EventListenerList listenerList = new EventListenerList();

    public DistPkgFixedTreeTableModel(DistPkgRowCapsule root) {
        this.root = root;
    }

    public void setDistPkgTablesManager(DistPkgTablesManager distPkgTablesManager) {
        this.distPkgTablesManager = distPkgTablesManager;
    }

    public DistPkgTablesManager getDistPkgTablesManager() {
        return distPkgTablesManager;
    }

    // ---- tree ----

    public Object getRoot() {
        return root;
    }

    public Object getChild(Object parent, int index) {
        return ((DistPkgRowCapsule) parent).getChildAt(index);
    }

    public int getChildCount(Object parent) {
        return ((DistPkgRowCapsule) parent).getChildCount();
    }

    public boolean isLeaf(Object node) {
        // Package lines have no children; a run group or package whose children are not loaded
        // yet still shows a handle, so that expanding it can load them.
        return !(node instanceof com.solbevex.rm.capsule.RunGroupCapsule
                || node instanceof com.solbevex.rm.capsule.PackageCapsule
                || node == root);
    }

    public int getIndexOfChild(Object parent, Object child) {
        List children = ((DistPkgRowCapsule) parent).getChildren();
        return children == null ? -1 : children.indexOf(child);
    }

    public void valueForPathChanged(TreePath path, Object newValue) {
        // the tree is not editable
    }

    public void addTreeModelListener(TreeModelListener l) {
        listenerList.add(TreeModelListener.class, l);
    }

    public void removeTreeModelListener(TreeModelListener l) {
        listenerList.remove(TreeModelListener.class, l);
    }

    /**
     * Replaces the root and tells the listeners (the tree and the table) that the whole tree
     * changed.
     */
    public void fireRootChanged(DistPkgRowCapsule newRoot) {
        this.root = newRoot;
        fireTreeStructureChanged(new TreeModelEvent(this, new Object[] {newRoot}));
    }

    /**
     * Tells the listeners that the children of the node changed (after they were loaded).
     */
    public void fireChildrenChanged(DistPkgRowCapsule node) {
        fireTreeStructureChanged(new TreeModelEvent(this, getPathToRoot(node)));
    }

    protected void fireTreeStructureChanged(TreeModelEvent e) {
        Object[] listeners = listenerList.getListenerList();
        for (int i = listeners.length - 2; i >= 0; i -= 2) {
            if (listeners[i] == TreeModelListener.class) {
                ((TreeModelListener) listeners[i + 1]).treeStructureChanged(e);
            }
        }
    }

    /** The nodes from the root down to the node. */
    public Object[] getPathToRoot(DistPkgRowCapsule node) {
        List path = new ArrayList();
        for (DistPkgRowCapsule n = node; n != null; n = n.getParent()) {
            path.add(0, n);
            if (n == root) {
                break;
            }
        }
        return path.toArray();
    }

    /**
     * Every loaded descendant of the node (not the node itself), depth first: a run group gives
     * its first package, that package's lines, its next package, and so on.
     */
    public List getDecendents(DistPkgRowCapsule node) {
        List result = new ArrayList();
        addDescendants(node, result, null);
        return result;
    }

    /**
     * The descendants of the node that the tree shows now: those below it whose every ancestor up
     * to the node is expanded. The node's rows are followed by exactly these rows.
     */
    public List getAllVisibleChildren(DistPkgRowCapsule node) {
        List result = new ArrayList();
        JTree tree = distPkgTablesManager == null ? null : distPkgTablesManager.getFixedTree();
        if (tree != null && tree.isExpanded(new TreePath(getPathToRoot(node)))) {
            addDescendants(node, result, tree);
        }
        return result;
    }

    /** Adds the descendants depth first; with a tree, only below expanded nodes. */
    private void addDescendants(DistPkgRowCapsule node, List result, JTree tree) {
        List children = node.getChildren();
        if (children == null) {
            return;
        }
        for (int i = 0; i < children.size(); i++) {
            DistPkgRowCapsule child = (DistPkgRowCapsule) children.get(i);
            result.add(child);
            if (tree == null || tree.isExpanded(new TreePath(getPathToRoot(child)))) {
                addDescendants(child, result, tree);
            }
        }
    }

    // ---- fixed columns ----

    public int getColumnCount() {
        return DistPkgRowCapsule.FIXED_COL_NAMES.length;
    }

    public String getColumnName(int column) {
        return DistPkgRowCapsule.FIXED_COL_NAMES[column];
    }

    /**
     * The value of a fixed column for a node: the node itself in the tree column (the tree draws
     * it), its description in the other.
     */
    public Object getValueAt(DistPkgRowCapsule node, int column) {
        if (column == DistPkgRowCapsule.TREE_COLUMN) {
            return node;
        }
        return node.getDescription();
    }
}
