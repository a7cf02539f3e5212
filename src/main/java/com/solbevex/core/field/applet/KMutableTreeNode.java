package com.solbevex.core.field.applet;

import com.solbevex.core.arch.BizBean;

import java.util.Enumeration;
import java.util.Vector;

import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeNode;

/**
 * Base tree node with a lazily created child Vector; the child list stays null until the first
 * insert.
 */
abstract public class KMutableTreeNode implements MutableTreeNode {
	// either contains a bean (Section or Field) or
	// a Vector of kids
	BizBean bean = null;
	Vector children = null;
	KMutableTreeNode parent = null;

	// this is the name of the node. It is not in the bean and is needed
	// to identify the parent's fields.
	String sectionName = null;

	public static int INVALID_TAB_NUMBER = -1;

	/**
	 * Constructor for the KMutableTreeNode object
	 */
	public KMutableTreeNode() {
		super();
	}

	/**
	 * Constructor for the KMutableTreeNode object
	 * 
	 * @param name
	 *            the section name
	 */
	public KMutableTreeNode(String name) {
		super();
		sectionName = name;
	}

	/**
	 * Returns an enumeration of the children, null if this node has none.
	 * 
	 * @return The Children value
	 */
	public Enumeration children() {
		if(children != null) {
			return children.elements();
		}
		return null;
	}

	/**
	 * Returns true.
	 * 
	 * @return The AllowsChildren value
	 */
	public boolean getAllowsChildren() {
		return true;
	}

	/**
	 * Returns the child TreeNode at index childIndex.
	 * 
	 * @param childIndex
	 *            index of the child
	 * @return The ChildAt value
	 */
	public TreeNode getChildAt(int childIndex) {
		// Out-of-range indexes return null instead of throwing.
		if((children != null) && (childIndex >= 0) && (childIndex < getChildCount())) {
			return (TreeNode) children.get(childIndex);
		}
		return null;
	}

	/**
	 * Returns the number of children TreeNodes the receiver contains.
	 * 
	 * @return The ChildCount value
	 */
	public int getChildCount() {
		if(children != null) {
			return children.size();
		}
		return 0;
	}

	/**
	 * Returns the index of node in the receivers children. If the receiver does not contain node,
	 * -1 will be returned.
	 * 
	 * @param node
	 *            the node to look for
	 * @return The Index value
	 */
	public int getIndex(TreeNode node) {
		if(children != null) {
			for(int i = 0; i < children.size(); i++) {
				// Uses the child's equals, so the first equal child gives the index.
				if(children.get(i).equals(node)) {
					return i;
				}
			}
		}
		return -1;
	}

	/**
	 * Returns the parent TreeNode of the receiver.
	 * 
	 * @return The Parent value
	 */
	public TreeNode getParent() {
		return parent;
	}

	/**
	 * Returns true if the receiver is a leaf.
	 * 
	 * @return The Leaf value
	 */
	public boolean isLeaf() {
		return getChildCount() == 0;
	}

	/**
	 * Adds node to the receiver at index.
	 * 
	 * @param child
	 *            the child to add
	 * @param index
	 *            the position to add it at
	 */
	public void insert(MutableTreeNode child, int index) {
		if(children == null) {
			// The initial capacity is just index; a nonzero index on an empty list still throws
			// because add needs index <= size.
			children = new Vector(index);
		}

		children.add(index, child);
		child.setParent(this);
	}

	/**
	 * Removes the child at index from the receiver.
	 * 
	 * @param index
	 *            the position of the child
	 */
	public void remove(int index) {
		if(children != null) {
			children.remove(index);
		}
	}

	/**
	 * Removes node from the receiver.
	 * 
	 * @param child
	 *            the child to remove
	 */
	public void remove(MutableTreeNode child) {
		if(children != null) {
			children.removeElement(child);
		}
	}

	/**
	 * Removes the receiver from its parent.
	 */
	public void removeFromParent() {
		// Clearing parent afterwards makes isRoot true for the detached node.
		if(parent != null) {
			parent.remove(this);
			parent = null;
		}
	}

	/**
	 * Sets the user object of the receiver.
	 * 
	 * @param object
	 *            The new UserObject value
	 */
	public void setUserObject(Object object) {
		// intentionally left empty
	}

	protected void resetChildren() {
		// intentionally left empty
	}

	/**
	 * This is the sub-class method that gets the section number of the section that is nested in
	 * this node.
	 * 
	 * @return The SectionNumber value
	 */
	abstract public int getSectionNumber();

	/**
	 * @return Returns the sectionName.
	 */
	public String getSectionName() {
		return sectionName;
	}

	/**
	 * @param name
	 *            The sectionName to set.
	 */
	public void setSectionName(String name) {
		sectionName = name;
	}

	/**
	 * @param newChild
	 */
	public void addChild(KMutableTreeNode newChild) {
		if(children == null) {
			children = new Vector();
		}
		children.add(newChild);
	}

	/**
	 * @param newChild
	 * @param index
	 */
	public void setChildAt(KMutableTreeNode newChild, int index) {
		if(children == null) {
			children = new Vector(index);
		}
		children.add(index, newChild);
	}

	/**
	 * @param parent
	 */
	public void setParent(MutableTreeNode parent) {
		// The parent must be a KMutableTreeNode, otherwise the cast throws.
		this.parent = (KMutableTreeNode) parent;
	}

	/**
	 * A leaf with no bean, or a section node with no name, shows "?".
	 */
	public String toString() {
		if(isRoot()) {
			return " Root";
		} else if((bean != null) && (isLeaf())) {
			return " " + bean.toString();
		} else if((bean == null) && (!isLeaf()) && (sectionName != null)) {
			return " " + sectionName;
		} else {
			return "?";
		}
	}

	/**
	 * @return Returns the bean.
	 */
	public BizBean getBean() {
		return bean;
	}

	/**
	 * Any node without a parent counts as root, including nodes not yet attached.
	 */
	public boolean isRoot() {
		return getParent() == null;
	}
}
