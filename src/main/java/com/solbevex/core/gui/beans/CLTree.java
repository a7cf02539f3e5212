/*
 * Tree whose font and colours are set through integer codes that CLGuiUtils resolves. Its data is
 * the selection: setData selects and scrolls to a TreePath and clears the selection for any other
 * value, and getData returns the selection path.
 */
package com.solbevex.core.gui.beans;

import java.awt.Font;

import javax.accessibility.Accessible;
import javax.swing.JTree;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * Tree bean: font and colours as CLGuiConstant codes; its data is the selected path.
 */
public class CLTree extends JTree implements CLGuiConstant, CLCommonGuiMethods {

    protected int currFont = 0;
    protected int currBackground = 0;
    protected int currForeground = 0;

    public CLTree() {
        super();
    }

    public CLTree(TreeModel newModel) {
        super(newModel);
    }

    public CLTree(TreeNode root) {
        super(root);
    }

    // Fonts are only set through setCLFont
    public synchronized void setFont(Font f) {
        f = null;
    }

    public void setCLFont(int v) {
        currFont = v;
        // Code 0 is recorded but leaves the current font in place.
        if (v != 0)
            super.setFont(CLGuiUtils.getFont(v));
    }

    public int getCLFont() {
        return currFont;
    }

    public void setCLBackground(int v) {
        currBackground = v;
        if (v != 0)
            super.setBackground(CLGuiUtils.getColor(v));
    }

    public int getCLBackground() {
        return currBackground;
    }

    public void setCLForeground(int v) {
        currForeground = v;
        if (v != 0)
            super.setForeground(CLGuiUtils.getColor(v));
    }

    public int getCLForeground() {
        return currForeground;
    }

    public void setComponentID(String v) {
        getAccessibleContext().setAccessibleName(v);
    }

    public String getComponentID() {
        return getAccessibleContext().getAccessibleName();
    }

    public Accessible getComponentParent() {
        return getAccessibleContext().getAccessibleParent();
    }

    /** Selects the path (a TreePath) and scrolls to it. */
    public void setData(Object o) {
        // instanceof is false for null, so setData(null) clears the selection instead of failing.
        if (o instanceof TreePath) {
            setSelectionPath((TreePath)o);
            scrollPathToVisible((TreePath)o);
        } else {
            clearSelection();
        }
    }

    public Object getData() {
        // Null when nothing is selected; with several paths selected, JTree returns the first one.
        return getSelectionPath();
    }
}
