/*
 * Draws each tree row as the name of its RequestTypeTreeNode, with no folder or leaf icons. Rows
 * whose node has help content show an indicator icon after the text, except while the row is
 * selected.
 */
package com.solbevex.crt.util;

import com.solbevex.core.util.IconCreator;
import com.solbevex.core.util.ResourceUtil;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeCellRenderer;

public class RequestTypeTreeCellRenderer extends DefaultTreeCellRenderer implements
		TreeCellRenderer {

	protected static Icon HELP_ICON = IconCreator.createIcon(null, ResourceUtil
			.getValue("KNTA_Resources", "TAB_INDICATOR_ON.IMG"));

	public RequestTypeTreeCellRenderer() {
	}

	public Component getTreeCellRendererComponent(JTree tree, Object value,
			boolean selected, boolean expanded, boolean leaf, int row,
			boolean hasFocus) {

		// The default icons are cleared before the parent call so that none of them appear.
		super.setOpenIcon(null);
		super.setClosedIcon(null);
		super.setLeafIcon(null);

		Component c = super.getTreeCellRendererComponent(tree, value, selected,
				expanded, leaf, row, hasFocus);

		// The cast assumes every value in the tree is a RequestTypeTreeNode, or it throws
		// ClassCastException.
		RequestTypeTreeNode node = (RequestTypeTreeNode) value;
		this.setText(node.getName());

		// LEADING puts the help icon after the text.
		super.setHorizontalTextPosition(DefaultTreeCellRenderer.LEADING);

		if (node.getHelpContent() != null) {
			if (selected) {
				super.setIcon(null);
			} else {
				super.setIcon(HELP_ICON);
			}
		} else {
			super.setIcon(null);
		}

		return c;
	}

}
