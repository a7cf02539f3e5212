package com.solbevex.core.gui;

import com.solbevex.core.gui.beans.CLTable;
import com.solbevex.core.server.AppException;
import com.solbevex.core.util.ResourceUtil;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.JTree;
import javax.swing.LookAndFeel;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * <p>Base class for tables that show a tree in one of their columns.</p>
 *
 * <p>Subclasses supply the tree and its root node; the table data comes from a
 * BizBeanTableModel, whose tree column is described by BizBeanTreeTableModel.</p>
 */

public abstract class AbstractTreeTable extends CLTable {

	// section constants
	public static final int TREE_COL_WIDTH_OFFSET = 8;

	protected final static int EDIT_CLICK_COUNT = 2;
	protected final static int TAB_CLICK_COUNT = 1;

	//used to load up the model
	protected BizBeanTableModel tableModel;

	protected Vector sections = null;

	//this is used to get the editingRow.  We should not return an edit value
	//when the renderer controls the cell.
	static Class treeTableModelClass;

	public int getEditingRow() {
		// Returns -1 while the edited column holds the tree, so callers do not treat the tree
		// renderer's cell as an editor value; the class is resolved once and cached.
		return (getColumnClass(editingColumn) ==
				(treeTableModelClass != null ?
				 treeTableModelClass :
				 (treeTableModelClass = loadClass("com.solbevex.core.gui.TreeTableModel"))) ?
				-1 :
				editingRow);
	} //getEditingRow

	protected void createDefaultRenderers() {
		super.createDefaultRenderers();
		try {
			//Make the boolean Checkbox in the center
			DefaultTableCellRenderer booleanRenderer =
					(DefaultTableCellRenderer)getDefaultRenderer(Class.forName("java.lang.Boolean"));
			booleanRenderer.setHorizontalAlignment(SwingConstants.CENTER);
		} catch (ClassNotFoundException cnfe) {
			// A missing Boolean class is reported in a dialog rather than thrown, so renderer
			// setup still completes.
			CLOptionPane.showMessageDialog(this, new AppException("KNTA_Messages",
																  "INTERNAL_ERROR",
																  ResourceUtil.getValue("KNTA_Resources",
																						"CLASS_NOT_FOUND_IN_CLTABLE_ERROR.TXT")));
		}
	}

	/**
	 * Recomputes the preferred widths and repaints the header so a width change shows at once.
	 */
	public void colWidthChanged(CLColWidthChangeEvent colWidthEvent) {
		setupColumnPreferredWidth();
		if(getTableHeader() != null) {
			getTableHeader().resizeAndRepaint();
		}
	} //colWidthChanged

	
	/**
	 * Method mandatory for all TreeTables
	 * 
	 * @return the TreeTable JTree
	 */
	public abstract JTree getTree();

	protected abstract MutableTreeNode getRootNode();

	/**
	 * Expands the path of every section in the tree table.
	 */
	public void expandAll() {

		JTree tempTree = getTree();

		if(tempTree != null) {

			DefaultTreeModel tempTreeModel = ((DefaultTreeModel)tempTree.getModel());

			// Both expandAll and collapseAll do nothing when the model or the section list is
			// null; null entries in sections are skipped because removeSection pads with null.
			if((tempTreeModel != null) && (sections != null)) {

				Iterator tabs = sections.iterator();

				while(tabs.hasNext()) {

					MutableTreeNode curTab = (MutableTreeNode)tabs.next();

					if(curTab != null) {

						TreePath tabPath = new TreePath(tempTreeModel.getPathToRoot(curTab));

						tempTree.expandPath(tabPath);
					}
				}

				// The table rows mirror the tree's expanded state, so the model is refreshed once
				// after all paths change.
				getTableModel().updateTable();
			}
		}
	}

	/**
	 * Collapses the path of every section in the tree table.
	 */
	public void collapseAll() {

		JTree tempTree = getTree();

		if(tempTree != null) {

			DefaultTreeModel tempTreeModel = ((DefaultTreeModel)tempTree.getModel());

			if((tempTreeModel != null) && (sections != null)) {

				Iterator tabs = sections.iterator();

				while(tabs.hasNext()) {

					MutableTreeNode curTab = (MutableTreeNode)tabs.next();

					if(curTab != null) {

						TreePath tabPath = new TreePath(tempTreeModel.getPathToRoot(curTab));

						tempTree.collapsePath(tabPath);
					}
				}

				getTableModel().updateTable();
			}
		}
	}

	/**
	 * Widths are in characters times the average character width; with a preferred width of 10 and
	 * a char width of 7, a plain column gets 70 pixels and the tree column gets (10 + 8) * 7 =
	 * 126.
	 */
	protected void setupColumnPreferredWidth() {
		// Set column widths for the different columns
		BizBeanTableModel cltm = (BizBeanTableModel)getModel();
		int totalWidth = 0;
		int newWidth = 0;

		int AVERAGE_CHAR_WIDTH = getAverageCharacterWidth();

		TableColumnModel columnModel = getColumnModel();

		for(int i = 0; i < cltm.getColumnCount(); ++i) {
			TableColumn column = columnModel.getColumn(i);

			//The tree column gets TREE_COL_WIDTH_OFFSET extra characters
			if(i == ((BizBeanTreeTableModel)cltm).getTreeColumn()) {
				newWidth = (cltm.getPreferredColumnWidth(i) + TREE_COL_WIDTH_OFFSET) * AVERAGE_CHAR_WIDTH;
			}

			else {
				newWidth = cltm.getPreferredColumnWidth(i) * AVERAGE_CHAR_WIDTH;

			}

			column.setPreferredWidth(newWidth);

			totalWidth += newWidth;

		} // For(cols)

		// The sum of all preferred widths decides how the table fits its viewport.
		adjustWidthToViewport(totalWidth);
	}

	/**
	 * Inserts the child node into the tab at the given index and scrolls it into view.
	 */
	protected void addChildToTab(JTree tree, MutableTreeNode child, MutableTreeNode tab, int index) {

		// Index may equal the child count, which appends; anything outside 0..childCount is
		// ignored silently.
		if((tree == null) || (child == null) || (tab == null) || (index < 0) || (index > tab.getChildCount())) {
			return;
		}

		DefaultTreeModel treeModel = (DefaultTreeModel)tree.getModel();

		if(treeModel == null) {
			return;
		}

		// add the field to the tree model
		treeModel.insertNodeInto(child, tab, index);
		// Sets the parent again after insertNodeInto, so the child reports the tab as its parent
		// even if the tab node does not update it.
		child.setParent(tab);

		// show the new field node on the tree
		TreePath fieldPath = new TreePath(treeModel.getPathToRoot(child));
		tree.scrollPathToVisible(fieldPath);
	}

	public void updateUI() {
		super.updateUI();

		JTree tempTree = getTree();
		if(tempTree  != null) {
			tempTree.updateUI();
		}

		// The table takes the tree's colors and font so both columns look the same.
		LookAndFeel.installColorsAndFont(this, "Tree.background", "Tree.foreground", "Tree.font");
	} // updateUI

	public void setRowHeight(int rowHeight) {
		super.setRowHeight(rowHeight);
		JTree tempTree = getTree();
		// Keeps the tree rows aligned with the table rows; the check avoids a redundant set.
		if (tempTree  != null && tempTree.getRowHeight() != rowHeight) {
		    tempTree.setRowHeight(getRowHeight());
		}
	}

	public void clearSelection() {

		JTree tempTree = getTree();

		if(tempTree != null) {
			tempTree.clearSelection();
		}

		// The tree selection is cleared first so it cannot outlive the table selection.
		super.clearSelection();
	}


	/**
	 * Turns a missing class into an Error, so callers need no checked handling.
	 */
	static Class loadClass(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException classNotFoundException) {
			throw new NoClassDefFoundError(classNotFoundException.getMessage());
		}
	} //loadClass

	/**
	 * A null is appended after removal so the list keeps its length and later section indexes stay
	 * aligned; an index out of range throws.
	 */
	public void removeSection(int tabIndex) {
		sections.remove(tabIndex);
		//to make sure the sections are aligned if there is anything after.
		sections.add(null);
	} // removeSection

	public List getSections() {
		return sections;
	}

    public void setTableModel(BizBeanTableModel tableModel) {
      this.tableModel = tableModel;
      setModel(tableModel);
    }

  public BizBeanTableModel getTableModel() {
    return tableModel;
  }
}
