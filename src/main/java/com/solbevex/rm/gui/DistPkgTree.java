package com.solbevex.rm.gui;

import com.solbevex.core.gui.beans.CLTree;
import com.solbevex.wf.gui.DistPKGStatusPanel;

import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

/**
 * The widget that is shown in the left pane to navigate the Hierarchy of  package lines which includes build runs, release
 * packages and package lines.
 */
public class DistPkgTree extends CLTree {
   //Distribution packages status panel instance
   protected DistPKGStatusPanel distPkgStatusPanel;
   // The fixed tree table this tree is used with
   protected DistPkgFixedTreeTable treeTable;

   /**
    * Tree UI object.
    */
   private DistPkgTreeUI treeUI = new DistPkgTreeUI();

   /**
    * Constructor for DistPkgTree.
    * @param newModel
    */
   public DistPkgTree(TreeModel newModel) {
      // The custom UI is installed right after construction. setTreeTable passes the table to this
      // same UI instance.
      super(newModel);
      setUI(treeUI);
   }

   /**
    * Always uses a variable row height, whatever height is passed.
    * @param height
    */
   public void setRowHeight(int height) {
      // A value of -1 makes Swing ask the renderer for each row's height, so any height passed in
      // is ignored.
      super.setRowHeight(-1);
   }

   /**
    * Expands the path and updates the fixed tree table state.
    * @param currentPathSelected
    */
   public void expandPath(TreePath currentPathSelected) {
      super.expandPath(currentPathSelected);
      // Needs setDistPKGStatusPanel to have been called first; otherwise expanding fails on a null
      // panel.
      distPkgStatusPanel.updateFixedTreeTableState();
   }

   /**
    * Collapses the path and updates the fixed tree table state.
    * @param pathToCollapse
    */
   public void collapsePath(TreePath pathToCollapse) {
      super.collapsePath(pathToCollapse);
      distPkgStatusPanel.updateFixedTreeTableState();
   }

   /**
     * @param distPkgStatusPanel
     */
   public void setDistPKGStatusPanel(DistPKGStatusPanel distPkgStatusPanel) {
       this.distPkgStatusPanel = distPkgStatusPanel;
   }

   /**
    * Set the DistPkgFixedTreeTable for this tree.
     * @param treeTable
     */
    public void setTreeTable(DistPkgFixedTreeTable treeTable) {
        this.treeTable = treeTable;
        treeUI.setTreeTable(treeTable);
    }
}
