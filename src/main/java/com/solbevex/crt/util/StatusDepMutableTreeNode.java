/*
 * Tree node for the status dependence tree, which has three kinds of node: the root, section (tab)
 * nodes with no capsule, and field leaves that carry a status dependence capsule. A field leaf
 * reads its field id and section number from its capsule. A section node borrows its section
 * number from its first child. toString picks the label for each kind of node, and the label for a
 * section comes from the layout tab or from the request type.
 */
package com.solbevex.crt.util;

import com.solbevex.core.field.applet.FieldLayoutTableModel;
import com.solbevex.core.field.bean.SectionLayout;
import com.solbevex.core.gui.beans.CLPanel;
import com.solbevex.crt.applet.RequestTypeInternalFrame;
import com.solbevex.crt.applet.RequestTypeLayoutPanel;
import com.solbevex.crt.applet.RequestTypeStatusDepTab;
import com.solbevex.crt.bean.RequestType;
import com.solbevex.crt.capsule.RequestTypeStatusDependenceCapsule;

import java.util.List;

public class StatusDepMutableTreeNode extends CRTMutableTreeNode {

	public StatusDepMutableTreeNode() {
		super();
	}

	public StatusDepMutableTreeNode(int sectionIndex, CLPanel panel, RequestType rt) {
		sectionName = getSectionName(panel, sectionIndex, rt);
	}

	public StatusDepMutableTreeNode(String newTabName) {
		sectionName = newTabName;
	}

	public StatusDepMutableTreeNode(RequestTypeStatusDependenceCapsule newCap, String name) {
		cap = newCap;
		sectionName = name;
	}

	/* Used for field nodes */
	public StatusDepMutableTreeNode(RequestTypeStatusDependenceCapsule newCap, int sectionIndex, CLPanel panel, RequestType rt) {
		cap = newCap;
		sectionName = getSectionName(panel, sectionIndex, rt);
	}

	/**
	 * Nodes without a capsule, such as sections and the root, report 0 instead of a field id.
	 */
	public int getFieldID() {
		if (cap == null)
			return 0;
		// capsule field 6 holds the field id
		return ((Integer) ((RequestTypeStatusDependenceCapsule) cap).getFieldAt(RequestTypeStatusDependenceCapsule.PARAMETER_SET_FIELD_ID)).intValue();
	}

	/**
	 * A section node has no capsule, so it takes its number from its first child. This means it
	 * depends on its children being field nodes that carry the number. A detached node without a
	 * capsule, or a section with no children, gives INVALID_TAB_NUMBER.
	 */
	public int getSectionNumber() {
		if (parent == null && cap == null)
			return INVALID_TAB_NUMBER;

		if (cap == null) {
			if (getChildCount() == 0)
				return INVALID_TAB_NUMBER;

			StatusDepMutableTreeNode aChild = (StatusDepMutableTreeNode) getChildAt(0);
			if (aChild == null)
				return INVALID_TAB_NUMBER;
			return aChild.getSectionNumber();
		}

		// capsule field 7 holds the section (tab) number
		Integer tabNumber = (Integer) cap.getFieldAt(7);
		if (tabNumber == null)
			return INVALID_TAB_NUMBER;
		return tabNumber.intValue();
	}

	/**
	 * Section names come first from the layout tab's table model, reached through the frame that
	 * owns the status dependence tab. If any link in that chain is null, or tabNum is past the end
	 * of the list, it falls back to the request type's saved section layouts. That fallback does
	 * not check its range. It returns null only when both the panel and the request type are null.
	 */
	protected String getSectionName(CLPanel statusDepTab, int tabNum, RequestType rt) {
		if (statusDepTab != null) {
			// The panel must be a RequestTypeStatusDepTab, or this cast fails.
			RequestTypeInternalFrame parentFrame = ((RequestTypeStatusDepTab) statusDepTab).getParentFrame();
			if (parentFrame != null) {
				RequestTypeLayoutPanel layoutPanel = parentFrame.getLayoutTab();
				if (layoutPanel != null) {
					FieldLayoutTableModel layoutModel = layoutPanel.getTableModel();
					if (layoutModel != null) {
						List tabNames = layoutModel.getSectionNames();
						if (tabNames != null && tabNum < tabNames.size()) {
							return (String) tabNames.get(tabNum);
						}
					}
				}
			}
		}

		if (rt != null)
			return ((SectionLayout) rt.getSectionLayouts().get(tabNum)).getSectionName();

		return null;
	}

	public void setSectionName(String name) {
		sectionName = name;
	}

	/**
	 * Label rules: the root shows " Root", a leaf with a capsule shows its prompt, any other node
	 * shows its section name, and "?" is used when no name is known.
	 */
	public String toString() {
		if (isRoot())
			return " Root";

		if (cap != null && isLeaf())
			return " " + ((RequestTypeStatusDependenceCapsule) cap).getFieldAt(RequestTypeStatusDependenceCapsule.PROMPT);

		if (sectionName != null)
			return " " + sectionName;
		else
			return "?";
	}
}
