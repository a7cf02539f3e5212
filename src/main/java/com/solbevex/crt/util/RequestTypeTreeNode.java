/*
 * Mutable tree node holding an id, a display name, a numeric type code, optional help text, a
 * header-inheritance flag and an ordered child list created on first add. Lookups tolerate a
 * missing list: the count is 0 and getChildAt returns null. Removals and moves, however, go
 * straight to the list, so the children must exist and the indices must be valid.
 */
package com.solbevex.crt.util;

import java.util.ArrayList;
import java.util.List;

public class RequestTypeTreeNode {
	protected Integer id = null;
	protected String name = null;
	protected int type;
	/**
	 * Stays null until the first addChild call, and setChildren can replace it with any list.
	 */
	protected List children = null;
	protected String helpContent = null;
	protected boolean inheritedFromHeaderFlag = false;

	public RequestTypeTreeNode(Integer id, String name, int type) {
		this.id = id;
		this.name = name;
		this.type = type;
	}

	public Integer getID() {
		return this.id;
	}

	public void setID(Integer id) {
		this.id = id;
	}

	/**
	 * JTree shows this text when no custom renderer is set.
	 */
	public String toString() {
		return this.getName();
	}

	public String getName() {
		return this.name;
	}

	public void setName(String n) {
		this.name = n;
	}

	public int getType() {
		return this.type;
	}

	public void setType(int t) {
		this.type = t;
	}

	public void setChildren(List c) {
		this.children = c;
	}

	public String getHelpContent() {
		return this.helpContent;
	}

	public void setHelpContent(String hc) {
		this.helpContent = hc;
	}

	public boolean getInheritedFromHeaderFlag() {
		return this.inheritedFromHeaderFlag;
	}

	public void setInheritedFromHeaderFlag(boolean flag) {
		this.inheritedFromHeaderFlag = flag;
	}

	public boolean isLeaf() {
		return !hasChildren();
	}

	public void addChild(RequestTypeTreeNode node) {
		if (node == null) {
			return;
		}
		if (children == null) {
			children = new ArrayList();
		}
		children.add(node);
	}

	/**
	 * An index at or past the count appends, which also creates the list when needed. A negative
	 * index makes list.add throw.
	 */
	public void addChildAt(RequestTypeTreeNode node, int index) {
		if (node == null) {
			return;
		}
		if (index >= this.getChildCount()) {
			addChild(node);
			return;
		}
		children.add(index, node);
	}

	public RequestTypeTreeNode removeChildAt(int index) {
		return (RequestTypeTreeNode) this.children.remove(index);
	}

	public void moveChildUp(int index) {
		// The first child cannot move up any further.
		if (index == 0)
			return;

		RequestTypeTreeNode child = (RequestTypeTreeNode) this.children
				.remove(index);
		this.children.add(index - 1, child);
	}

	public void moveChildDown(int index) {
		// The last child cannot move down any further.
		if (index == (this.getChildCount() - 1))
			return;

		RequestTypeTreeNode child = (RequestTypeTreeNode) this.children
				.remove(index);
		this.children.add(index + 1, child);
	}

	public void renameChild(String name, int index) {
		this.getChildAt(index).setName(name);
	}

	public int getChildCount() {
		if (children == null) {
			return 0;
		}

		return children.size();
	}

	public boolean hasChildren() {
		if (this.getChildCount() > 0) {
			return true;
		}

		return false;
	}

	public RequestTypeTreeNode getChildAt(int index) {
		// An index at or past the count returns null instead of throwing. A negative index passes
		// this check, and then list.get throws.
		if (getChildCount() > 0 && getChildCount() > index) {
			return (RequestTypeTreeNode) children.get(index);
		}

		return null;
	}

	public int getIndexOfChild(RequestTypeTreeNode child) {
		if (this.hasChildren()) {
			int num = children.size();
			for (int i = 0; i < num; i++) {
				RequestTypeTreeNode childNode = (RequestTypeTreeNode) children
						.get(i);
				// Matching is by id, and -1 is returned when no child has the same id.
				if (childNode.getID().equals(child.getID())) {
					return i;
				}
			}
		}

		return -1;
	}

}
