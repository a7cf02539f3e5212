/*
 * Shows fields grouped under section tabs as a tree inside a table: a hidden root holds one node
 * per section, and each section node holds its field nodes. setupData or rebuildTree builds the
 * nodes from field and section-layout lists, wraps them in the tree renderer and refreshes the
 * table model. The add, remove, rename and move methods then edit the tree through its
 * DefaultTreeModel so the view is notified. The inherited sections vector indexes tab nodes by
 * section index, and most tab edits read or update it, so tree and vector must be changed
 * together. The selection methods turn mouse and key input into row selections in which a selected
 * expanded tab takes all its child rows, and the query methods inspect the selected rows.
 */
package com.solbevex.core.field.applet;

import com.solbevex.core.arch.BizBeanCollection;
import com.solbevex.core.field.bean.FieldSetup;
import com.solbevex.core.field.bean.SectionField;
import com.solbevex.core.field.bean.SectionLayout;
import com.solbevex.core.gui.AbstractTreeTable;
import com.solbevex.core.gui.AbstractTreeTableCellRenderer;
import com.solbevex.core.gui.CLOptionPane;
import com.solbevex.core.gui.StateManager;
import com.solbevex.core.server.AppException;
import com.solbevex.core.util.ResourceUtil;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Vector;

import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreePath;

public class FieldsTreeTable extends AbstractTreeTable {
	/**
	 * Renderer tree over the node tree. It is null until setupData or rebuildTree runs, and
	 * addField uses that to choose between building from scratch and inserting.
	 */
	AbstractTreeTableCellRenderer tree = null;
	/**
	 * Hidden root whose children are the section tabs. It is replaced by each buildNewTree call
	 * that gets non-null fields.
	 */
	FieldsMutableTreeNode rootNode = null;
	/**
	 * Section layouts in section order. Index i belongs to the tab for section sequence i+1, and
	 * getSectionLayout reads it directly by index.
	 */
	List sectionLayouts = null;
	/**
	 * Owning panel. It supplies the state manager read on every mouse selection and receives
	 * double-click edit requests.
	 */
	protected TreeTableFieldPanel fieldPanel = null;

	/**
	 * Sets up an empty table. No tree exists until setupData or rebuildTree is called, so methods
	 * that read tree or rootNode without checks must not run before that.
	 */
	public FieldsTreeTable(TreeTableFieldPanel fieldPanel) {
		super();

		setDisjointCellSelectionEnabled(true);
		super.setPreferredScrollableViewportSize(new Dimension(10, 10));
		super.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		resetSections();

		this.fieldPanel = fieldPanel;

		createStringRenderer();

	}

	/**
	 * Installs a FieldsTreeTableClosure as the renderer for String-typed cells. If the lookup of
	 * String by name fails, that is reported in a dialog instead of being thrown.
	 */
	private void createStringRenderer() {
		DefaultTableCellRenderer centeredStringRenderer = new FieldsTreeTableClosure(this);

		try {
			setDefaultRenderer(Class.forName("java.lang.String"), centeredStringRenderer);
		} catch (ClassNotFoundException ce) {
			CLOptionPane.showMessageDialog(this, new AppException("KNTA_Messages", "INTERNAL_ERROR", ResourceUtil
					.getValue("KNTA_Resources", "CLASS_NOT_FOUND_IN_CLTABLE_ERROR.TXT")));
		}
	}

	/**
	 * Swaps the model while the table is hidden, the same hide, replace, show order that setupData
	 * and updateTableModel use.
	 */
	public void setModel(FieldsTabTreeTableModel treeTableModel) {
		setVisible(false);
		super.setModel(treeTableModel);
		setVisible(true);
	}

	public void setupData(List fields) {
		// Layouts must be set before buildNewTree runs, because it reads them to create the tabs.
		// The table then stays hidden until updateTableModel shows it.
		sectionLayouts = SectionField.extractSectionLayoutsFromFields(fields);
		setVisible(false);
		tree = new AbstractTreeTableCellRenderer(buildNewTree(fields), this);
		updateTableModel(tree);
	}

	/**
	 * Same as setupData, but with layouts supplied by the caller instead of derived from the
	 * fields.
	 */
	private void setupFieldData(List fields, BizBeanCollection sectionLayouts) {
		this.sectionLayouts = sectionLayouts.toList();
		setVisible(false);
		tree = new AbstractTreeTableCellRenderer(buildNewTree(fields), this);
		updateTableModel(tree);
	}

	/**
	 * Hiding the root makes the tab nodes the top-level rows, with expand handles, so row 0 is the
	 * first tab. The table is then shown and its rows refreshed.
	 */
	private void updateTableModel(AbstractTreeTableCellRenderer tree) {

		tree.setShowsRootHandles(true);
		tree.setRootVisible(false);
		setVisible(true);
		getTableModel().updateTable();
	}

	/**
	 * Drops the current tree, root and tab index before building everything again from the given
	 * fields and layouts.
	 */
	public void rebuildTree(List fields, BizBeanCollection sectionLayouts) {
		tree = null;
		rootNode = null;
		resetSections();
		setupFieldData(fields, sectionLayouts);
	}

	/**
	 * Replaces the inherited sections vector with an empty one; buildNewTree later sizes it to the
	 * number of layouts.
	 */
	protected void resetSections() {
		// todo: 5 should be changed to const for capacity
		sections = null;
		sections = new Vector(5);
	}

	/**
	 * With the root hidden, row 0 is the first tab, so a table with exactly one tab opens it
	 * expanded. rootNode is read without a null check, so a tree must exist.
	 */
	public void defaultExpansion() {
		if (rootNode.getChildCount() == 1) {
			tree.expandRow(0);
		}
	}

	/**
	 * Returns null for null fields without touching rootNode. With no layouts the root gets no
	 * tabs and every field is ignored. Otherwise it makes one tab per layout, in layout order,
	 * stores each in sections at the same index, then places each field under the tab given by its
	 * 1-based section sequence.
	 */
	public FieldsMutableTreeNode buildNewTree(List fields) {
		if (fields == null) {
			return null;
		}

		FieldsMutableTreeNode root = new FieldsMutableTreeNode();
		FieldsMutableTreeNode section = null;
		FieldsMutableTreeNode currentSection = null;
		if (sectionLayouts != null) {
			SectionLayout sl = null;
			int numSections = sectionLayouts.size();
			// setSize truncates or pads with nulls so that each set call below is in range.
			sections.setSize(numSections);

			for (int i = 0; i < numSections; i++) {
				sl = (SectionLayout) sectionLayouts.get(i);
				section = new FieldsMutableTreeNode(sl.getSectionName());
				root.addChild(section);
				section.setParent(root);
				sections.set(i, section);
			}

			SectionField f = null;
			FieldsMutableTreeNode fieldNode = null;
			int capSectionNum = 0;
			int size = fields.size();
			Iterator e = fields.iterator();
			for (int i = 0; i < size && e.hasNext(); i++) {
				f = (SectionField) e.next();
				// Sequence is 1-based: sequence 3 maps to tab index 2. With only two tabs, index 2
				// fails the range check below, so the field is reported in a dialog and left out,
				// and loading continues with the next field.
				capSectionNum = f.getSectionSeq().intValue() - 1;
				if (capSectionNum < 0 || capSectionNum >= root.getChildCount()) { // can't map field to a real section
					int sectionSeq = f.getSectionSeq().intValue();
					CLOptionPane.showMessageDialog(this, new AppException(
							20,
							"Field (" + f.getParameterSetFieldId() + ") does not map to a Section ("
									+ f.getSectionId() + ")\n Sequence Number (" + sectionSeq + ") is invalid."));
				} else {
					currentSection = (FieldsMutableTreeNode) root.getChildAt(capSectionNum);
					fieldNode = new FieldsMutableTreeNode(f);
					currentSection.addChild(fieldNode);
					fieldNode.setParent(currentSection);
				}
			}
		}
		rootNode = root;
		return root;
	}

	/**
	 * Inserts one field into the live tree. With no tree yet it builds a whole tree from this
	 * single field. Otherwise it appends the field to the tab stored at its section index when
	 * that tab's name matches the field's section name, and otherwise creates a new tab from the
	 * field's section layout.
	 */
	public void addField(SectionField f) {
		if (f == null) {
			return;
		}

		SectionField sf = f;
		if (tree == null) {
			BizBeanCollection fields = new BizBeanCollection();
			fields.add(f);
			setupData(fields.toList());
			return;
		}
		// Example: sequence 2 gives index 1; if sections[1] is a tab named like the field's
		// section, the field goes to the end of that tab.
		int sectionIndex = sf.getSectionSeq().intValue() - 1;
		FieldsMutableTreeNode fieldNode = new FieldsMutableTreeNode(f);
		DefaultTreeModel treeModel = (DefaultTreeModel) tree.getModel();

		// think about whether or not we want to insert the field in the current tab
		FieldsMutableTreeNode currentTab = null;
		if (sectionIndex < sections.size()) {
			currentTab = (FieldsMutableTreeNode) sections.get(sectionIndex);
			// The slot may be null from padding, or may hold a different section, and in either
			// case a new tab is created instead.
			if (currentTab != null && currentTab.getSectionName().equals(fieldNode.getSectionName())) {
				addChildToTab(tree, fieldNode, currentTab, currentTab.getChildCount());
				treeModel.nodeChanged(fieldNode);
				return;
			}
		}

		// create a new tab
		FieldsMutableTreeNode newTab = new FieldsMutableTreeNode(sf.getSectionLayout().getSectionName());
		// The tree position is clamped while the sections slot uses the raw index. With two tabs
		// and index 4, the new tab becomes the third tree child, but sections becomes [t0, t1,
		// null, null, newTab].
		int insertionPoint = whereToInsertTab(sectionIndex);
		treeModel.insertNodeInto(newTab, rootNode, insertionPoint);
		newTab.setParent(rootNode);
		// The vector is padded with null slots up to the index so that add(index, ...) is valid
		// and puts the new tab at exactly that index.
		if (sections.size() <= sectionIndex) {
			sections.setSize(sectionIndex);
		}
		// add shifts any entries at or after the index up by one, where set would overwrite.
		sections.add(sectionIndex, newTab);

		// add the child to the newTab
		addChildToTab(tree, fieldNode, newTab, 0);
		treeModel.nodeChanged(fieldNode);
	}

	/**
	 * Clamps a wanted tab position to the root's child count, so insertNodeInto never gets an
	 * index past the end. With 3 tabs, 7 becomes 3 (append) and 1 stays 1.
	 */
	protected int whereToInsertTab(int newTabNum) {
		int ret = 0;

		MutableTreeNode root = getRootNode();
		int childCount = root.getChildCount();
		if (newTabNum >= childCount) {
			ret = childCount;
		} else {
			ret = newTabNum;
		}
		return ret;
	}

	/**
	 * Adds an empty tab at sectionIndex in the tree, with the position clamped, and in sections,
	 * padded as in addField, then scrolls it into view. A built tree is required. The table is
	 * refreshed both before and after the scroll.
	 */
	public void addSection(String name, int sectionIndex) {

		// create a new tab
		FieldsMutableTreeNode newTab = new FieldsMutableTreeNode(name);
		int insertionPoint = whereToInsertTab(sectionIndex);
		DefaultTreeModel treeModel = (DefaultTreeModel) tree.getModel();
		treeModel.insertNodeInto(newTab, rootNode, insertionPoint);
		newTab.setParent(rootNode);

		getTableModel().updateTable();

		if (sections.size() <= sectionIndex) {
			sections.setSize(sectionIndex);
		}
		sections.add(sectionIndex, newTab);

		((DefaultTreeModel) tree.getModel()).nodeChanged(newTab);

		TreePath path = new TreePath(treeModel.getPathToRoot(newTab));
		tree.scrollPathToVisible(path);

		getTableModel().updateTable();
	}

	public void removeSection(int sectionIndex) {
		// A tab that still has fields is left in place, and only the table refresh runs.
		FieldsMutableTreeNode doomed = (FieldsMutableTreeNode) sections.get(sectionIndex);
		if (doomed.getChildCount() == 0) {
			((DefaultTreeModel) tree.getModel()).removeNodeFromParent(doomed);
			((DefaultTreeModel) tree.getModel()).nodeChanged(rootNode);
			// Later entries shift down one index, just as removeNodeFromParent shifts the later
			// tabs in the tree.
			sections.remove(sectionIndex);
		}
		getTableModel().updateTable();
	}

	/**
	 * Copies the new name onto every field node of the tab so the fields keep matching their tab's
	 * name, which addField compares. Only the tab node is reported changed to the model.
	 */
	public void renameSection(String name, int tabNum) {
		if (sections != null && tabNum < sections.size()) {
			FieldsMutableTreeNode tab = (FieldsMutableTreeNode) sections.get(tabNum);
			FieldsMutableTreeNode field = null;
			if (tab != null) {
				tab.setSectionName(name);
				Enumeration fields = tab.children();
				while (fields != null && fields.hasMoreElements()) {
					field = (FieldsMutableTreeNode) fields.nextElement();
					field.setSectionName(name);
				}

				DefaultTreeModel model = (DefaultTreeModel) tree.getModel();
				model.nodeChanged(tab);
			}
		}
	}

	/**
	 * Swaps a tab with the one before it, both in the tree and in sections. The tree move treats
	 * sectionIndex as the tab's tree position, so tree order and sections index must agree. The
	 * first tab cannot move up.
	 */
	public void moveSectionUp(int sectionIndex) {
		if (sectionIndex == 0) {
			return;
		}

		FieldsMutableTreeNode currentSection = (FieldsMutableTreeNode) sections.get(sectionIndex);
		FieldsMutableTreeNode previousSection = (FieldsMutableTreeNode) sections.get(sectionIndex - 1);
		currentSection.getChildCount();
		previousSection.getChildCount();

		DefaultTreeModel model = null;

		// Move the tabs
		model = (DefaultTreeModel) tree.getModel();
		// Removing and reinserting the tab node carries its fields along, since they stay its
		// children.
		model.removeNodeFromParent(currentSection);
		model.insertNodeInto(currentSection, rootNode, sectionIndex - 1);
		model.nodeChanged(rootNode);

		currentSection.children();
		fieldPanel.getFields();

		// replace on array
		sections.set(sectionIndex, previousSection);
		sections.set(sectionIndex - 1, currentSection);

		getTableModel().updateTable();
	}

	/**
	 * Mirror of moveSectionUp: the last entry in sections cannot move down.
	 */
	public void moveSectionDown(int sectionIndex) {
		if (sectionIndex == (sections.size() - 1)) {
			return;
		}

		FieldsMutableTreeNode currentSection = (FieldsMutableTreeNode) sections.get(sectionIndex);
		FieldsMutableTreeNode nextSection = (FieldsMutableTreeNode) sections.get(sectionIndex + 1);

		DefaultTreeModel model = null;

		// Move the tabs
		model = (DefaultTreeModel) tree.getModel();
		model.removeNodeFromParent(currentSection);
		model.insertNodeInto(currentSection, rootNode, sectionIndex + 1);
		model.nodeChanged(rootNode);

		// replace on array
		sections.set(sectionIndex, nextSection);
		sections.set(sectionIndex + 1, currentSection);

		getTableModel().updateTable();
	}

	/**
	 * Locates the node under the tab for the field's section sequence whose parameter-set-field id
	 * equals the given field's, and tells the model it changed so its row is redrawn. Nothing is
	 * copied from f into the node.
	 */
	public void renameField(SectionField f) {
		if (f == null) {
			return;
		}

		int tabInt = f.getSectionSeq().intValue() - 1;
		// Sequence 0 gives index -1, which has no tab, so the method returns early.
		if (tabInt == -1 || sections == null || tree == null) {
			return;
		}
		FieldsMutableTreeNode field = null;
		FieldsMutableTreeNode tab = (FieldsMutableTreeNode) sections.get(tabInt);
		Enumeration nodes = tab.children();
		FieldsMutableTreeNode oneField = null;
		SectionField oneSectionField = null;
		Integer oneFieldId = null, capFieldId = null;
		while (nodes != null && nodes.hasMoreElements()) {
			oneField = (FieldsMutableTreeNode) nodes.nextElement();
			oneSectionField = (SectionField) oneField.getBean();
			oneFieldId = oneSectionField.getParameterSetFieldId();
			capFieldId = f.getParameterSetFieldId();
			if (oneFieldId.equals(capFieldId)) {
				field = oneField;
				break;
			}
		}

		if (field != null) {
			DefaultTreeModel treeModel = (DefaultTreeModel) tree.getModel();
			treeModel.nodeChanged(field);
		}
	}

	/**
	 * For each selected field found in the currentTab tab, removes its node, switches its section
	 * layout to the destination layout when its own sequence does not already point there, and
	 * lets addField reinsert it. Selected fields not found in that tab are skipped.
	 */
	public void updateForTabMove(List selected, int currentTab, int destinationTab) {
		FieldsMutableTreeNode currentTabNode = (FieldsMutableTreeNode) sections.get(currentTab);
		FieldsMutableTreeNode child = null;
		DefaultTreeModel model = (DefaultTreeModel) tree.getModel();
		SectionField childField = null;
		SectionField f = null;
		FieldLayoutData layoutData = null;
		int capTab = -1;
		Enumeration currentChildren = null;
		boolean matchFound = false;

		for (Iterator fields = selected.iterator(); fields.hasNext();) {
			layoutData = (FieldLayoutData) fields.next();
			f = (SectionField) layoutData.getField();

			currentChildren = currentTabNode.children();
			matchFound = false;
			while (currentChildren.hasMoreElements()) {
				child = (FieldsMutableTreeNode) currentChildren.nextElement();
				childField = (SectionField) child.getBean();
				if (childField.getParameterSetFieldId().intValue() == f.getParameterSetFieldId().intValue()) {
					// matchFound is reset for each selected field, so only fields found in this
					// tab are re-added.
					matchFound = true;
					model.removeNodeFromParent(child);
					break;
				}
			}

			if (matchFound) {
				// Example: with destinationTab 2, a field with sequence 3 gives capTab 2 and keeps
				// its layout, while sequence 1 gives 0 and gets the destination layout.
				capTab = f.getSectionSeq().intValue() - 1;
				if (capTab == -1 || capTab != destinationTab) {
					f.setSectionLayout(getSectionLayout(destinationTab));
				}

				// addField places the field by its section sequence, either appending it to a
				// matching tab or creating a new tab.
				addField(f);
			}
		}
	}
	
	/**
	 * Reads the layout by index; an index outside the list throws IndexOutOfBoundsException.
	 */
	protected SectionLayout getSectionLayout(int sectionIndex) {
	    return (SectionLayout) sectionLayouts.get(sectionIndex);
	}

	/**
	 * Keyboard counterpart of interpretSelection. A plain key makes an expanded tab at the lowest
	 * selected row also select its field rows. With Shift, each selected tab row is checked
	 * against its child rows. Control or a null event changes nothing.
	 */
	public void interpretKeySelection(KeyEvent ev) {
		if (ev == null || ev.isControlDown() || ev.isShiftDown()) {
			if (ev != null && ev.isShiftDown()) {
				int row = -1;
				int childCount = -1;
				boolean isChildSelected = false;
				boolean isSelect = true;
				TreePath rowPath = null;
				FieldsMutableTreeNode selected = null;

				// The selected rows are read once, so selection changes made inside the loop do
				// not add rows to visit.
				int[] selectedRows = getSelectedRows();

				for (int i = 0; i < selectedRows.length; i++) {
					row = selectedRows[i];
					rowPath = tree.getPathForRow(row);
					selected = (FieldsMutableTreeNode) rowPath.getLastPathComponent();
					if (selected.isLeaf() == false) {
						childCount = selected.getChildCount();
						isChildSelected = false;
						isSelect = true;
						// A tab counts as consistent only if every child row has the same selected
						// state as the first child, and all unselected also counts. Tab at row 4
						// with rows 5 to 7 all selected selects 4..7; row 5 selected but row 6 not
						// deselects row 4 alone.
						for (int j = (row + 1); j < (row + childCount + 1); j++) {
							if (isRowSelected(j)) {
								if (j == (row + 1)) {
									isChildSelected = true;
								} else if (!isChildSelected) {
									isSelect = false;
									break;
								}
							} else {
								if (j == (row + 1)) {
									isChildSelected = false;
								} else if (isChildSelected) {
									isSelect = false;
									break;
								}
							}
						}
						if (isSelect && tree.isCollapsed(rowPath) == false) {
							addRowSelectionInterval(row, row + childCount);
						} else if (!isSelect) {
							removeRowSelectionInterval(row, row);
						}
					}
				}
			}
			return;
		}

		// getSelectedRow gives the lowest selected row, or -1 when nothing is selected.
		int row = getSelectedRow();

		if (row == -1) {
			return;
		}

		TreePath rowPath = tree.getPathForRow(row);

		FieldsMutableTreeNode selected = (FieldsMutableTreeNode) rowPath.getLastPathComponent();

		// Tab level was selected
		if (selected.isLeaf() == false && tree.isCollapsed(rowPath) == false) {
			int count = selected.getChildCount();
			// Replaces the selection with the tab and its children: a tab at row 2 with 4 fields
			// selects rows 2 to 6.
			setRowSelectionInterval(row, row + count);
		}

	}

	/**
	 * Row numbers are visible tree rows, so which node a row maps to depends on which tabs are
	 * expanded.
	 */
	public SectionField getFieldForRow(int row) {
		TreePath rowPath = tree.getPathForRow(row);
		FieldsMutableTreeNode selected = (FieldsMutableTreeNode) rowPath.getLastPathComponent();
		return (SectionField) selected.getBean();
	}

	/**
	 * Removes whatever node sits at the row, tab or field; the sections vector is not changed
	 * here.
	 */
	public void removeFieldForRow(int row) {
		TreePath rowPath = tree.getPathForRow(row);
		FieldsMutableTreeNode doomed = (FieldsMutableTreeNode) rowPath.getLastPathComponent();
		((DefaultTreeModel) tree.getModel()).removeNodeFromParent(doomed);
		getTableModel().updateTable();
	}

	/**
	 * Removes each field node in any tab whose source parameter-set-field id maps to a non-null
	 * value in fieldCapMap. Nodes are collected first and removed afterwards, so no children
	 * enumeration is walked while its tab's child list changes.
	 */
	public void removeFields(Map fieldCapMap) {
		SectionField childField = null;
		FieldsMutableTreeNode child = null;
		Enumeration currentChildren = null;
		Enumeration sectionNodes = null;
		List nodesToRemove = new ArrayList();

		// collect the nodes to remove
		DefaultTreeModel model = (DefaultTreeModel) tree.getModel();
		sectionNodes = rootNode.children();
		while (sectionNodes.hasMoreElements()) {
			FieldsMutableTreeNode section = (FieldsMutableTreeNode) sectionNodes.nextElement();
			currentChildren = section.children();
			while (currentChildren.hasMoreElements()) {
				child = (FieldsMutableTreeNode) currentChildren.nextElement();
				childField = (SectionField) child.getBean();
				if (fieldCapMap.get(childField.getSourceParameterSetFieldId()) != null) {
					nodesToRemove.add(child);
				}
			}
		}

		ListIterator li = nodesToRemove.listIterator();
		// Remove the items from the tree
		while (li.hasNext()) {
			FieldsMutableTreeNode doomed = (FieldsMutableTreeNode) li.next();
			model.removeNodeFromParent(doomed);
		}

		getTableModel().updateTable();
		model.nodeChanged(rootNode);
	}

	/**
	 * True if any given row is a tab, recognized by its parent being the hidden root; false when
	 * there is no tree or no rows.
	 */
	public boolean isTabSelected(int[] selectedRows) {
		if (tree == null || selectedRows == null || selectedRows.length <= 0) {
			return false;
		}

		for (int i = 0; i < selectedRows.length; i++) {

			TreePath rowPath = tree.getPathForRow(selectedRows[i]);
			FieldsMutableTreeNode selected = (FieldsMutableTreeNode) rowPath.getLastPathComponent();
			FieldsMutableTreeNode selParent = (FieldsMutableTreeNode) selected.getParent();
			if (selParent != null && selParent.isRoot()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Single-row form. It has no null checks, so it needs a built tree and a visible row.
	 */
	public boolean isTabSelected(int selectedRow) {
		TreePath rowPath = tree.getPathForRow(selectedRow);
		FieldsMutableTreeNode selected = (FieldsMutableTreeNode) rowPath.getLastPathComponent();
		FieldsMutableTreeNode selParent = (FieldsMutableTreeNode) selected.getParent();
		if (selParent != null && selParent.isRoot()) {
			return true;
		}

		return false;
	}

	/**
	 * True only when every selected row carries the same pair of visible and editable security
	 * flags, and at least one flag of that pair is set. A field without a setup counts as allowing
	 * both. A tab row contributes its fields' shared pair, or false/false when empty, and fails
	 * the whole check if its fields disagree.
	 */
	public boolean isAllowSecurity(int[] selectedRows) {
		boolean difSecurityCapability = false;
		boolean innerDifSecurityCapability = false;
		boolean isFirstSecurity = true;
		boolean innerIsFirstSecurity = true;
		boolean allowVisibleSecurity = false;
		boolean allowEditableSecurity = false;
		boolean innerAllowVisibleSecurity = false;
		boolean innerAllowEditableSecurity = false;
		boolean previousVisibleSecurity = false;
		boolean previousEditableSecurity = false;
		boolean innerPreviousVisibleSecurity = false;
		boolean innerPreviousEditableSecurity = false;

		if (tree == null || selectedRows == null || selectedRows.length <= 0) {
			return false;
		}

		for (int i = 0; i < selectedRows.length; i++) {

			TreePath rowPath = tree.getPathForRow(selectedRows[i]);
			FieldsMutableTreeNode selected = (FieldsMutableTreeNode) rowPath.getLastPathComponent();
			FieldsMutableTreeNode selParent = (FieldsMutableTreeNode) selected.getParent();
			if (selParent != null && selParent.isRoot()) {

				FieldsMutableTreeNode field = null;
				SectionField f = null;
				FieldSetup fs = null;
				innerDifSecurityCapability = false;
				innerIsFirstSecurity = true;
				innerAllowVisibleSecurity = false;
				innerAllowEditableSecurity = false;
				innerPreviousVisibleSecurity = false;
				innerPreviousEditableSecurity = false;

				Enumeration e = selected.children();
				if (e == null) {
					innerAllowVisibleSecurity = false;
					innerAllowEditableSecurity = false;
				}

				while (e != null && e.hasMoreElements()) {

					field = (FieldsMutableTreeNode) e.nextElement();
					f = (SectionField) field.getBean();
					fs = f.getFieldSetup();

					if (fs == null) {
						innerAllowVisibleSecurity = true;
						innerAllowEditableSecurity = true;
					} else {
						innerAllowVisibleSecurity = fs.getAllowVisibleSecurityFlag();
						innerAllowEditableSecurity = fs.getAllowEditableSecurityFlag();
					}

					if (innerIsFirstSecurity) {
						innerIsFirstSecurity = false;
						innerPreviousVisibleSecurity = innerAllowVisibleSecurity;
						innerPreviousEditableSecurity = innerAllowEditableSecurity;
					} else {
						if (innerPreviousVisibleSecurity != innerAllowVisibleSecurity
								|| innerPreviousEditableSecurity != innerAllowEditableSecurity) {
							innerDifSecurityCapability = true;
							break;
						}
					}
				}

				if (innerDifSecurityCapability) {
					difSecurityCapability = true;
					break;
				}
				allowVisibleSecurity = innerAllowVisibleSecurity;
				allowEditableSecurity = innerAllowEditableSecurity;
			} else {
				SectionField f = (SectionField) selected.getBean();
				FieldSetup fs = f.getFieldSetup();

				if (fs == null) {
					allowVisibleSecurity = true;
					allowEditableSecurity = true;
				} else {
					allowVisibleSecurity = fs.getAllowVisibleSecurityFlag();
					allowEditableSecurity = fs.getAllowEditableSecurityFlag();
				}
			}

			// Every row is compared with the first row's pair, which is never updated afterwards.
			// Rows (true,false) then (true,false) pass, while (true,false) then (false,false) stop
			// with false.
			if (isFirstSecurity) {
				isFirstSecurity = false;
				previousVisibleSecurity = allowVisibleSecurity;
				previousEditableSecurity = allowEditableSecurity;
			} else {
				if (previousVisibleSecurity != allowVisibleSecurity
						|| previousEditableSecurity != allowEditableSecurity) {
					difSecurityCapability = true;
					break;
				}
			}
		}
		// Example: rows that all carry (false,false) agree, but no flag is set, so the result is
		// false.
		return (difSecurityCapability || !(allowVisibleSecurity || allowEditableSecurity)) ? false : true;
	}

	/**
	 * True when any selected field, or any field inside a selected tab, has a source parameter set
	 * id other than 213; an empty tab adds nothing.
	 */
	public boolean isHeaderTypeInTab(int[] selectedRows) {
		if (tree == null || selectedRows == null || selectedRows.length <= 0) {
			return false;
		}

		for (int i = 0; i < selectedRows.length; i++) {
			TreePath rowPath = tree.getPathForRow(selectedRows[i]);
			FieldsMutableTreeNode selected = (FieldsMutableTreeNode) rowPath.getLastPathComponent();
			FieldsMutableTreeNode selParent = (FieldsMutableTreeNode) selected.getParent();
			if (selParent != null && selParent.isRoot()) {
				SectionField f = null;
				Integer sourceParamSetID = null;
				FieldsMutableTreeNode field = null;
				Enumeration e = selected.children();

				while (e != null && e.hasMoreElements()) {
					field = (FieldsMutableTreeNode) e.nextElement();

					f = (SectionField) field.getBean();
					sourceParamSetID = f.getSourceParameterSetId();
					if (sourceParamSetID.intValue() != 213) {
						return true;
					}
				}
			} else {
				SectionField f = (SectionField) selected.getBean();
				Integer sourceParamSetID = f.getSourceParameterSetId();
				if (sourceParamSetID.intValue() != 213) {
					return true;
				}
			}
		}
		return false;
	}

	public boolean isRequestHeaderTypeSelected(int[] selectedRows) {
		if (tree == null || selectedRows == null || selectedRows.length <= 0) {
			return false;
		}

		for (int i = 0; i < selectedRows.length; i++) {
			TreePath rowPath = tree.getPathForRow(selectedRows[i]);
			FieldsMutableTreeNode selected = (FieldsMutableTreeNode) rowPath.getLastPathComponent();
			SectionField f = (SectionField) selected.getBean();
			// The isTabSelected check skips tab rows, so only field rows can make this true.
			if (f != null && f.isRequestHeaderTypeField() && !isTabSelected(selectedRows[i])) {
				return true;
			}
		}

		return false;
	}
	
	/**
	 * Same as isRequestHeaderTypeSelected, but testing the custom-field flag.
	 */
	public boolean isRequestHeaderTypeCustomField(int[] selectedRows) {
	    if (tree == null || selectedRows == null || selectedRows.length <= 0) {
			return false;
		}

		for (int i = 0; i < selectedRows.length; i++) {
			TreePath rowPath = tree.getPathForRow(selectedRows[i]);
			FieldsMutableTreeNode selected = (FieldsMutableTreeNode) rowPath.getLastPathComponent();
			SectionField f = (SectionField) selected.getBean();
			if (f != null && f.isRequestHeaderTypeCustomField() && !isTabSelected(selectedRows[i])) {
				return true;
			}
		}

		return false;
	}	

	/**
	 * Exposes the renderer tree; it is null before the first build.
	 */
	public JTree getTree() {
		return tree;
	}

	protected MutableTreeNode getRootNode() {
		return rootNode;
	}

	/**
	 * Ignores the flag, so the constructor's call leaves the inherited selection setup unchanged.
	 */
	public void setDisjointCellSelectionEnabled(boolean flag) {
	}

	// Interprets the selection as per the user inputs
	public void interpretSelection(MouseEvent ev) {
		int row = -1;
		boolean isTabSelected = false;
		boolean isChildSelected = false;
		int childCount = -1;
		TreePath rowPath = null;
		FieldsMutableTreeNode selected = null;
		FieldsMutableTreeNode parent = null;
		int childIndex = -1;
		int parentRow = -1;
		boolean isParentSelected = false;
		boolean isSelect = true;
		boolean deselectTab = false;
		// The state manager is read even when ev is null, and a null event then leaves the
		// selection unchanged.
		StateManager stateManager = fieldPanel.getStateManager();

		// Plain one or two clicks. A double-click on a field row asks the panel to edit it unless
		// the state manager reports state 3. A single click in the tree column on a tab toggles
		// the tab. Either way, the selection is then reset to the clicked row, plus its child rows
		// when it is an expanded tab.
		if (ev != null && !ev.isControlDown() && !ev.isShiftDown()) {
			if (ev.getClickCount() == 2 || ev.getClickCount() == 1) {

				Point click = new Point(ev.getX(), ev.getY());
				row = rowAtPoint(click);

				int column = columnAtPoint(click);
				if (row == -1 || column == -1) {
					return;
				}

				rowPath = tree.getPathForRow(row);

				// finds the component underneath the view coordinates
				selected = (FieldsMutableTreeNode) rowPath.getLastPathComponent();
				if (selected.getBean() != null && stateManager.getState() != 3
						&& ev.getClickCount() == 2) {
					if (!isTabSelected(row)) {
						fieldPanel.editButtonPressedWrapper((SectionField) selected.getBean());
					}
				} else if (selected.getSectionName() != null && column == FieldsTabTreeTableModel.TREE_COLUMN
						&& ev.getClickCount() == 1 && isTabSelected(row)) {
					if (tree.isCollapsed(rowPath)) {
						tree.expandPath(rowPath);
					} else {
						tree.collapsePath(rowPath);
					}

					getTableModel().updateTable();
				}

				// Select the row, together with its children when it is an expanded tab
				if (tree.isCollapsed(rowPath) == false) {
					if (selected.isLeaf() != true) {
						childCount = selected.getChildCount();
						setRowSelectionInterval(row, row + childCount);
					}
				} else {
					// A field row is never expanded, so a clicked field always ends here and
					// selects only its own row.
					setRowSelectionInterval(row, row);
				}
			}
		} else if (ev != null && ev.isShiftDown()) {

			int[] selectedRows = getSelectedRows();
			// getSelectedRows is ascending, so this is the highest selected row.
			row = selectedRows[selectedRows.length - 1];
			if (row == -1) {
				return;
			}

			rowPath = tree.getPathForRow(row);

			selected = (FieldsMutableTreeNode) rowPath.getLastPathComponent();
			// Single field was selected
			if (selected.isLeaf()) {
				parent = (FieldsMutableTreeNode) selected.getParent();
				childCount = parent.getChildCount();
				childIndex = parent.getIndex(selected);
				// Assumes the parent tab is expanded with its fields directly below it: field
				// index 1 at row 5 puts its tab at row 3.
				parentRow = row - (childIndex + 1);
				isParentSelected = isRowSelected(parentRow);
				deselectTab = false;

				// A selected tab stays selected only while all its field rows are, so one
				// unselected field deselects the tab row alone. If the tab is not selected,
				// nothing changes.
				if (isParentSelected) {
					for (int j = parentRow + 1; j < (parentRow + childCount + 1); ++j) {
						if (!isRowSelected(j)) {
							deselectTab = true;
							break;
						}
					}

					if (deselectTab) {
						removeRowSelectionInterval(parentRow, parentRow);
					}
					return;
				}
			}
			// Tab level was selected
			else {
				childCount = selected.getChildCount();

				isChildSelected = false;
				isSelect = true;

				if (tree.isCollapsed(rowPath) == false) {
					// Same consistency test as in interpretKeySelection. Here a consistent tab
					// gets all its rows added, while an inconsistent one is left as it is.
					for (int j = (row + 1); j < (row + childCount + 1); j++) {
						if (isRowSelected(j)) {
							if (j == (row + 1)) {
								isChildSelected = true;
							} else if (!isChildSelected) {
								isSelect = false;
								break;
							}
						} else {
							if (j == (row + 1)) {
								isChildSelected = false;
							} else if (isChildSelected) {
								isSelect = false;
								break;
							}
						}
					}
					if (isSelect) {
						addRowSelectionInterval(row, row + childCount);
					}
					return;
				}
			}

		} else if (ev != null && ev.isControlDown()) {

			// Control-click. A field row updates its tab as in the Shift case. An expanded tab row
			// has its current selected state applied to all of its field rows.
			Point click = new Point(ev.getX(), ev.getY());
			row = rowAtPoint(click);
			int column = columnAtPoint(click);
			if (row == -1 || column == -1) {
				return;
			}

			rowPath = tree.getPathForRow(row);

			// finds the component underneath the view coordinates
			selected = (FieldsMutableTreeNode) rowPath.getLastPathComponent();
			// Single field was selected
			if (selected.isLeaf()) {
				parent = (FieldsMutableTreeNode) selected.getParent();
				childCount = parent.getChildCount();
				childIndex = parent.getIndex(selected);
				parentRow = row - (childIndex + 1);
				isParentSelected = isRowSelected(parentRow);
				deselectTab = false;

				if (isParentSelected) {
					for (int j = parentRow + 1; j < (parentRow + childCount + 1); ++j) {
						if (!isRowSelected(j)) {
							deselectTab = true;
							break;
						}
					}

					if (deselectTab) {
						removeRowSelectionInterval(parentRow, parentRow);
					}
					return;
				}
			}
			// Tab level was selected
			else {
				childCount = selected.getChildCount();
				// Reads the tab row's selection as it stands now. If selected, rows row to
				// row+count are added; if not, those same rows are removed, the tab included.
				isTabSelected = isRowSelected(row);

				if (isTabSelected && tree.isCollapsed(rowPath) == false) {
					addRowSelectionInterval(row, row + childCount);
				} else if (isTabSelected == false && tree.isCollapsed(rowPath) == false) {
					removeRowSelectionInterval(row, row + childCount);
				}
			}
		}
	}
}
