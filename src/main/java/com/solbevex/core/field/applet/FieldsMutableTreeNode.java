/*
 * Tree node for section fields: one built from a SectionField holds it as its bean and takes the
 * field's section-layout name, and toString shows the root, the field prompt or the section name.
 */
package com.solbevex.core.field.applet;

import com.solbevex.core.field.bean.Field;
import com.solbevex.core.field.bean.SectionField;

public class FieldsMutableTreeNode extends KMutableTreeNode {
	public FieldsMutableTreeNode() {
		super();
	}

	public FieldsMutableTreeNode(String name) {
		super(name);
	}

	public FieldsMutableTreeNode(SectionField newField) {
		bean = newField;
		sectionName = newField.getSectionLayout().getSectionName();
	}

	/**
	 * A root without a bean gives INVALID_TAB_NUMBER, while an inner node without a bean recurses
	 * into its first child, which must be a FieldsMutableTreeNode, until it reaches a node with a
	 * bean, which returns 0.
	 */
	public int getSectionNumber() {
		if(parent == null && bean == null) {
			return INVALID_TAB_NUMBER;
		} else if(bean == null) {
			if(getChildCount() == 0) {
				return INVALID_TAB_NUMBER;
			} else {
				FieldsMutableTreeNode aChild = (FieldsMutableTreeNode) getChildAt(0);
				if(aChild != null) {
					return aChild.getSectionNumber();
				}
				return INVALID_TAB_NUMBER;
			}
		}
		return 0;
	}

	public String toString() {
		if(isRoot()) {
			return " Root";
		} else if((bean != null) && (isLeaf())) {
			return " " + ((Field) bean).getPrompt();
		} else if(sectionName != null) {
			return " " + sectionName;
		} else {
			return "?";
		}
	}
}
