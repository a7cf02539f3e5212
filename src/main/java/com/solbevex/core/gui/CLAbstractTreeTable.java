/*
 * Base for a table that shows a JTree in one column beside ordinary table columns, keeping the two
 * in step in row height, look-and-feel colours, selection clearing and column widths. Subclasses
 * supply the tree and its root. The sections Vector holds the top-level section nodes, where null
 * marks a removed section. Expanding or collapsing sections changes which beans sit on which rows,
 * so those methods end by asking the table model to refresh. Preferred column widths are converted
 * from character counts to pixels whenever the model reports a width change.
 */
package com.solbevex.core.gui;

import com.solbevex.core.gui.beans.CellSelectableTable;
import com.solbevex.core.util.CLTableModel;
import com.solbevex.core.util.CellDisplayableTreeTableModel;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.JTree;
import javax.swing.LookAndFeel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreePath;

public abstract class CLAbstractTreeTable extends CellSelectableTable {
    public static final int TREE_COL_WIDTH_OFFSET = 8;

    protected static final int EDIT_CLICK_COUNT = 2;
    protected static final int TAB_CLICK_COUNT = 1;

    protected Vector sections = null;
    
    public int getEditingRow() {
        // When the column being edited has the TreeTableModel class, meaning the tree column is
        // being edited, -1 is returned instead of the editing row.
        return ((getColumnClass(editingColumn) == (treeTableModelClass == null ? (treeTableModelClass = loadClass("com.solbevex.core.gui.TreeTableModel")) : treeTableModelClass)) ? -1 : editingRow);
    }

    
    public abstract JTree getTree();

    protected abstract MutableTreeNode getRootNode();

    
    public void colWidthChanged(CLColWidthChangeEvent e) {
        // Listener callback for model width changes: recompute the preferred widths first, then
        // let the header resize to them.
        setupColumnPreferredWidth();
        if (getTableHeader() != null) {
            getTableHeader().resizeAndRepaint();
        }
    }

    /**
     * Expands all sections of the tree table.
     */
    public void expandAll() {
      //this can be called for a tree table of length 0
      JTree tempTree = getTree();
      if (tempTree != null){
        // The tree's model must be a DefaultTreeModel, because getPathToRoot is needed to build
        // each section's path.
        DefaultTreeModel tempTreeModel = (DefaultTreeModel)tempTree.getModel();
        if (tempTreeModel != null){
          if (sections != null) {
            TreePath tabPath = null;
            MutableTreeNode curTab = null;
            Iterator tabs = sections.iterator();
            while (tabs.hasNext()) {
              curTab = (MutableTreeNode) tabs.next();
              // Null entries left by removeSection are skipped.
              if (curTab != null) {
                tabPath = new TreePath(tempTreeModel.getPathToRoot(curTab));
                tempTree.expandPath(tabPath);
              }
            }
            // now, refresh the table so that the correct BizBeans are mapped
            // to the correct rows.
            getTableModel().updateTable();
          }
        }
      }
    }
      /**
       * Collapses all sections of the tree table.
       */
      public void collapseAll() {
        //this can be called for a tree table of length 0
        JTree tempTree = getTree();
        if (tempTree != null){
          DefaultTreeModel tempTreeModel = (DefaultTreeModel)tempTree.getModel();
          if (tempTreeModel != null){
            if (sections != null) {
              TreePath tabPath = null;
              MutableTreeNode curTab = null;
              Iterator tabs = sections.iterator();
              while (tabs.hasNext()) {
                curTab = (MutableTreeNode) tabs.next();
                // Null entries left by removeSection are skipped here too.
                if (curTab != null) {
                  tabPath = new TreePath(tempTreeModel.getPathToRoot(curTab));
                  tempTree.collapsePath(tabPath);
                }
              }
              // now, refresh the table so that the correct BizBeans are mapped
              // to the correct rows.
              getTableModel().updateTable();
            }
          }
        }
      }

    protected void setupColumnPreferredWidth() {
        // The model must implement both CLTableModel and CellDisplayableTreeTableModel, or the
        // casts in this method fail.
        CLTableModel cltm = (CLTableModel) getModel();
        int totalWidth = 0;
        int newWidth = 0;
        int avgCharWidth = getAverageCharacterWidth();
        TableColumnModel columnModel = getColumnModel();
        for (int i = 0; i < cltm.getColumnCount(); i++) {
            TableColumn column = columnModel.getColumn(i);
            if (i == ((CellDisplayableTreeTableModel) cltm).getTreeColumn()) {
                // Model widths are in characters and are multiplied by the average character
                // width; the tree column gets TREE_COL_WIDTH_OFFSET extra characters. Example:
                // with 7-pixel characters, a width of 10 becomes 70 pixels, or (10 + 8) * 7 = 126
                // pixels for the tree column.
                newWidth = (cltm.getColumnWidth(i) + TREE_COL_WIDTH_OFFSET) * avgCharWidth;
            } else {
                newWidth = cltm.getColumnWidth(i) * avgCharWidth;
            }
            column.setPreferredWidth(newWidth);
            totalWidth += newWidth;
        }
        adjustWidthToViewport(totalWidth);
    }

    protected void addChildToTab(JTree tree, MutableTreeNode child, MutableTreeNode tab, int index) {
        // Invalid arguments are ignored without error. The index may equal the child count, which
        // appends the child at the end.
        if (tree == null || child == null || tab == null || index < 0 || index > tab.getChildCount()) {
            return;
        }
        DefaultTreeModel treeModel = (DefaultTreeModel) tree.getModel();
        if (treeModel == null) {
            return;
        }

        treeModel.insertNodeInto(child, tab, index);
        child.setParent(tab);
        TreePath fieldPath = new TreePath(treeModel.getPathToRoot(child));
        // Scrolling the new node's path into view also expands its ancestors.
        tree.scrollPathToVisible(fieldPath);
    }

    public void updateUI() {
        super.updateUI();
        JTree tempTree = getTree();
        if (tempTree != null) {
            tempTree.updateUI();
        }
    	// Table colours and font are taken from the Tree defaults so that both halves look alike.
    	LookAndFeel.installColorsAndFont(this, "Tree.background","Tree.foreground", "Tree.font");
    }

    /**
     * Matches table row height with tree row height.
     */
    public void setRowHeight(int rowHeight) {
        super.setRowHeight(rowHeight);
        JTree tempTree = getTree();
        // getTree may return null, so the tree is synced only when it exists and its height
        // differs.
        if (tempTree != null && tempTree.getRowHeight() != rowHeight) {
            tempTree.setRowHeight(getRowHeight());
        }
    }
    
    public void clearSelection() {
        JTree tempTree = getTree();
        if (tempTree != null) {
            // The tree keeps its own selection, so it is cleared as well as the table's.
            tempTree.clearSelection();
        }            
        super.clearSelection();
    }

    public void removeSection(int tabIndex) {
        sections.remove(tabIndex);
        // A trailing null replaces the removed slot, so the list keeps its size while later
        // sections shift down one index.
        sections.add(null);
    }

    public List getSections() {
        // Returns the live Vector, not a copy.
        return sections;
    }

    static Class loadClass(String className) {
        // Resolves the class cached in treeTableModelClass; a missing class becomes
        // NoClassDefFoundError.
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    static Class treeTableModelClass;
}
