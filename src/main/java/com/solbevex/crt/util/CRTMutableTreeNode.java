package com.solbevex.crt.util;

import com.solbevex.core.capsule.BaseCapsule;

import java.util.Enumeration;
import java.util.Vector;

import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeNode;

/**
 * A tree node for sections and capsules whose child list is created lazily, so every read must
 * handle a null children list.
 */
public abstract class CRTMutableTreeNode implements MutableTreeNode {

    BaseCapsule cap = null;
    Vector children = null;
    CRTMutableTreeNode parent = null;
    String sectionName = null;

    public static int INVALID_TAB_NUMBER = -1;


    public CRTMutableTreeNode() {

    }

    public CRTMutableTreeNode(String label) {
        this.sectionName = label;
    }

    public Enumeration children() {
        // This returns null rather than an empty enumeration when no child has been added, so
        // callers must check for null.
        return (children != null) ? children.elements() : null;
    }


    /**
     * Always returns true.
     */
    public boolean getAllowsChildren() {
        return true;
    }


    /**
     * Returns the child TreeNode at index childIndex.
     */
    public TreeNode getChildAt(int childIndex) {
        // With no children list, any index gives null instead of an out-of-range exception.
        if (children == null) {
            return null;
        }
        else
            return (TreeNode) children.get(childIndex);
    }


    /**
     * Returns the number of children TreeNodes the receiver contains.
     */
    public int getChildCount() {
        return (children != null) ? children.size() : 0;
    }


    /**
     * Returns the index of node in the receivers children. If the receiver does not contain node, -1 will be returned.
     */
    public int getIndex(TreeNode node) {
        if (children != null) {
            for (int i = 0; i < children.size(); i++) {
                // Matching uses equals, so the first child equal to node is reported even when it
                // is a different object.
                if (children.get(i).equals(node)) {
                    return i;
                }
            }
            return -1;
        }
        return -1;
    }


    /**
     * Returns the parent TreeNode of the receiver.
     */
    public TreeNode getParent() {
        return parent;
    }


    /**
     * Returns true if the receiver is a leaf. return true if there are no children, false otherwise.
     */
    public boolean isLeaf() {
        return (getChildCount() == 0);
    }

    public void insert(MutableTreeNode child, int index) {
        // Passing index as the initial capacity allows only index 0 on a new list; any other index
        // makes add throw.
        if (children == null)
            children = new Vector(index);

        // Inserting a child also sets its parent to this node, so getParent and removeFromParent
        // work.
        children.add(index, child);
        child.setParent(this);
    }


    /**
     * Removes the child at index from the receiver.
     */
    public void remove(int index) {
        if (children != null)
            children.remove(index);
    }


    /**
     * Removes node from the receiver.
     */
    public void remove(MutableTreeNode node) {
        if (children != null)
            children.removeElement(node);
    }


    /**
     * Removes the receiver from its parent.  If the receiver has no parent this method does nothing.
     */
    public void removeFromParent() {
        if (parent != null) {
            parent.remove(this);
            // The parent is cleared after removal so this node reports itself as a root.
            parent = null;
        }
    }


    /**
     * Does nothing; this node keeps no user object.
     */
    public void setUserObject(Object newValue) {
    }

    protected void resetChildren() {
    }

    public abstract int getSectionNumber();

    public String getSectionName() {
        return sectionName;
    }

    public void setSectionName(String name) {
        sectionName = name;
    }

    public void addChild(CRTMutableTreeNode child) {
        if (children == null) {
            children = new Vector();
        }
        children.add(child);
    }

    /**
     * Despite the name, this inserts at index and shifts later children right rather than
     * replacing one.
     */
    public void setChildAt(CRTMutableTreeNode child, int index) {
        if (children == null) {
            children = new Vector(index);
        }
        children.add(index, child);
    }

    public void setParent(MutableTreeNode newParent) {
        // The cast throws ClassCastException if newParent is not a CRTMutableTreeNode.
        parent = (CRTMutableTreeNode) newParent;
    }

    public String toString() {
        // The root label wins; a leaf shows its capsule, and an inner node with no capsule shows
        // its section name.
        if (isRoot())
            return (" Root");
        else if ((cap != null) && (isLeaf()))
            return (" " + cap.toString());
        else if ((cap == null) && (!isLeaf()) && (sectionName != null))
            return (" " + sectionName);
        else
            return "?";
    }

    public BaseCapsule getCapsule() {
        return cap;
    }

    public boolean isRoot() {
        return (getParent() == null);
    }
}
