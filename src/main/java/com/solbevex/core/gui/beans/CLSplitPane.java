/*
 * Wraps a JSplitPane with a fixed initial setup and integer-coded font and colour properties. Each
 * setCL method stores its code and, when the code is nonzero, applies the value CLGuiUtils looks
 * up for it, while plain setFont calls are ignored. The accessible name serves as the component
 * id. add sends the first two components to the left and right sides, using compCount to know
 * which side comes next.
 */
package com.solbevex.core.gui.beans;

import java.awt.Component;
import java.awt.Font;
import java.awt.LayoutManager;

import javax.accessibility.Accessible;
import javax.swing.JSplitPane;

public class CLSplitPane extends JSplitPane implements CLGuiConstant, CLCommonGuiMethods {
    /**
     * Codes last passed to the setCL methods; 0 means nothing was applied and the inherited value
     * stays.
     */
    protected int currFont = 0;
    protected int currForeground = 0;
    protected int currBackground = 0;
    public CLSplitPane() { clInit(); }
    public CLSplitPane(int newOrientation) { super(newOrientation); clInit(); }
    public CLSplitPane(int newOrientation, boolean newContinuousLayout) { super (newOrientation, newContinuousLayout); clInit(); }
    public CLSplitPane(int newOrientation, Component newLeftComponent, Component newRightComponent) {
        super (newOrientation, newLeftComponent, newRightComponent); clInit(); }
    public CLSplitPane(int newOrientation, boolean newContinuousLayout, Component newLeftComponent, Component newRightComponent) {
        super (newOrientation, newContinuousLayout, newLeftComponent, newRightComponent); clInit(); }
    private void clInit() {
        setRequestFocusEnabled(true);
        setDividerSize(8);
        setAlignmentY(0.5F);
        setAlignmentX(0.5F);
        setOrientation(JSplitPane.HORIZONTAL_SPLIT);
        setLayout(null);
        this.setSize(0, 0);
    }
    /**
     * Ignores its argument, so the font changes only through setCLFont.
     */
    public synchronized void setFont(Font f) {f = null;}
    public void setCLFont(int v) { currFont = v; if (v != 0) super.setFont(CLGuiUtils.getFont(v));}
    public int getCLFont() {return currFont;}
    public void setCLBackground(int v) { currBackground = v; if (v != 0) super.setBackground(CLGuiUtils.getColor(v)); }
    public int getCLBackground() { return currBackground; }
    public void setCLForeground(int v) { currForeground = v; if (v != 0) super.setForeground(CLGuiUtils.getColor(v)); }
    public int getCLForeground() { return currForeground; }
    /**
     * Stored as the accessible name, so getComponentID reads back the same string.
     */
    public void setComponentID(String v) { getAccessibleContext().setAccessibleName(v); }
    public String getComponentID() { return getAccessibleContext().getAccessibleName(); }
    public Accessible getComponentParent() { return getAccessibleContext().getAccessibleParent(); }
    public void setData(Object o) {}
    public Object getData() {return null;}
    public void setLayout(LayoutManager mgr) { if (mgr != null) super.setLayout(mgr); }
    
    // The first two added components become the left and right sides of the split.
    public Component add(Component a) {
        if(this.compCount == 0){
            this.setLeftComponent(a);
            this.compCount++;
            return a;
        } else if(this.compCount == 1) { 
            this.setRightComponent(a);
            this.compCount++;
            return a;
        }else {
            // A third or later component goes to the plain container add.
            return super.add(a);
        }
    }
    
    /**
     * Counts components routed by add; nothing in this class lowers it, so after two adds every
     * later add bypasses the split sides.
     */
    public int compCount = 0;
}
