/*
 * Implements Swing's TreeNode as a packet node that carries a data object, a URL, and root and
 * open flags. Children live in a lazily created list, and setChildren and addChild set each
 * child's parent link to this node. The read-only TreeNode methods rely on that link: getIndex
 * treats a node as a child only when its parent is this node.
 */
package com.solbevex.core.packet;

import com.solbevex.core.util.VectorUtils;

import java.util.Enumeration;
import java.util.List;
import java.util.Vector;

import javax.swing.tree.TreeNode;

public class TreeNodePacket extends BasePacket implements TreeNode {

    /**
     * Set only through setIsRoot; it is not derived from whether parentNode is null.
     */
    protected boolean isRoot;
    protected boolean isOpen;
    protected Object data;
    protected String url;
    protected TreeNodePacket parentNode;
    protected List children;

    public List getChildren() {
        return children;
    }

    /**
     * The list must be non-null and hold only TreeNodePacket instances, or the loop throws. The
     * list is kept as given, not copied.
     */
    public void setChildren(List children) {
        this.children = children;

        for (int i = 0; i < children.size(); i++) {
            ((TreeNodePacket)children.get(i)).setParent(this);
        }
    }

    /**
     * The node must be a TreeNodePacket or the cast throws ClassCastException; adding the same
     * node twice puts it in the list twice.
     */
    public void addChild(TreeNode newNode) {
        if (children == null) {
            children = new Vector();
        }

        ((TreeNodePacket)newNode).setParent(this);
        children.add(newNode);
    }

    public void setParent(TreeNode parentNode) {
        this.parentNode = (TreeNodePacket) parentNode;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public String getURL() {
        return url;
    }

    public void setURL(String u) {
        this.url = u;
    }

    public void setIsRoot(boolean isRoot) {
        this.isRoot = isRoot;
    }

    public boolean isRoot() {
        return (isRoot);
    }

    public void setIsOpen(boolean isOpen) {
        this.isOpen = isOpen;
    }

    public boolean isOpen() {
        return (isOpen);
    }

    /**
     * Decides by the node's parent link, not by searching the list.
     */
    private boolean isNodeChild(TreeNode aNode) {
        boolean retval;

        if (aNode == null) {
            retval = false;
        } else {
            if (getChildCount() == 0) {
                retval = false;
            } else {
                retval = (aNode.getParent() == this);
            }
        }

        return retval;
    }

    /**
     * Returns null only when there are no children; with children, a position out of range makes
     * List.get throw.
     */
    public TreeNode getChildAt(int childPos) {
        if (getChildCount() > 0) {
            return ((TreeNodePacket)children.get(childPos));
        } else {
            return null;
        }
    }

    public int getChildCount() {
        return (children == null) ? 0 : children.size();
    }

    public TreeNode getParent() {
        return parentNode;
    }

    /**
     * Returns -1 for a node whose parent is not this node, otherwise its position in the list.
     */
    public int getIndex(TreeNode aChild) {
        if (aChild == null) {
            throw new IllegalArgumentException("argument is null");
        }

        if (!isNodeChild(aChild)) {
            return -1;
        }

        return children.indexOf(aChild);
    }

    public boolean isLeaf() {
        return (getChildCount() == 0);
    }

    public Enumeration children() {
        return (VectorUtils.getEnumerationFromList(children));
    }


    public boolean getAllowsChildren() {
        return (true);
    }

}
