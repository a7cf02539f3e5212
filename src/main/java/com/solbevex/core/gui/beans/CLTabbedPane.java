/*
 * Extends JTabbedPane with the same integer-coded font and colour properties, a custom tab UI and
 * three extra behaviours. Tabs can be created from a label array and then filled in order by add.
 * Enable changes made while the pane is off screen are queued and replayed on the next paint, or
 * on the next enable call once the pane is showing. After setIconRollup, a nested pane counts how
 * many of its tabs show the on icon and mirrors that on its own tab in the parent pane.
 */
package com.solbevex.core.gui.beans;

import com.solbevex.core.gui.CLTabbedPaneUI;
import com.solbevex.core.util.CLConstrainable;
import com.solbevex.core.util.CLDisposable;
import com.solbevex.core.util.CLLayoutConstraints;
import com.solbevex.core.util.GCUtils;

import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.util.Vector;

import javax.accessibility.Accessible;
import javax.swing.Icon;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.UIManager;
import javax.swing.plaf.TabbedPaneUI;

public class CLTabbedPane extends JTabbedPane implements CLGuiConstant, CLCommonGuiMethods, CLDisposable, CLConstrainable {

    /**
     * Labels given to setTabLabels; counter is the next tab that add will fill.
     */
    protected String [] labels = new String[0];
    int counter = 0;
    protected int currFont = 0;
    protected int currForeground = 0;
    protected int currBackground = 0;
    protected static CLLayoutConstraints constraints;
    protected CLTabbedPane parentTabbedPane;
    protected Icon onIcon;
    protected Icon offIcon;
    protected Icon curIcon;
    /**
     * Count of tabs set to onIcon through setIconAt, used to pick the icon for this pane's tab in
     * parentTabbedPane.
     */
    protected int numOnIconTabs;

    public CLTabbedPane() {
        super();
        parentTabbedPane = null;
        onIcon = null;
        offIcon = null;
        curIcon = null;
        numOnIconTabs = 0;
        setUI(new CLTabbedPaneUI());
    }
    public CLTabbedPane(int tabPlacement) {
        super(tabPlacement);
        setUI(new CLTabbedPaneUI());
    }
    public synchronized void setFont(Font f) {f = null;}
    public void setCLFont(int v) { currFont = v; if (v != 0) super.setFont(CLGuiUtils.getFont(v));}
    public int getCLFont() {return currFont;}
    public void setCLBackground(int v) { currBackground = v; if (v != 0) super.setBackground(CLGuiUtils.getColor(v)); }
    public int getCLBackground() { return currBackground; }
    public void setCLForeground(int v) { currForeground = v; if (v != 0) super.setForeground(CLGuiUtils.getColor(v)); }
    public int getCLForeground() { return currForeground; }
    public void setLayout(LayoutManager mgr) { if (mgr != null) super.setLayout(mgr); }
    public void setComponentID(String v) { getAccessibleContext().setAccessibleName(v); }
    public String getComponentID() { return getAccessibleContext().getAccessibleName(); }
    public Accessible getComponentParent() { return getAccessibleContext().getAccessibleParent(); }
    public void setData(Object o) {}
    public Object getData() {return null;}
    /**
     * Appends one tab per label with no component yet; counter is not reset, so a second call adds
     * tabs after the existing ones.
     */
    public void setTabLabels(String [] labels) {
        this.labels = labels;
        for(int i=0; i<labels.length; i++)
          addTab(labels[i], null);
    }
    public String[] getTabLabels() {
        return labels;
    }
    /**
     * Fills the labelled tabs in order, then appends tabs with an empty title; for example, with 2
     * labels the third call appends a new tab.
     */
    public void add(JPanel comp) {
        if(counter <= labels.length-1)
          setComponentAt(counter, comp);
        else
          addTab("", comp);
        counter++;
    }
    public void updateUI() {
        // Falls back to the look-and-feel UI if the update fails with a NullPointerException.
        try { super.updateUI(); } catch (NullPointerException e){ setUI((TabbedPaneUI)UIManager.getUI(this)); }
    }
    public void setSelectedIndex(int v){
      if(getTabCount() > 0){
        super.setSelectedIndex(v);
      }
    }
    /**
     * Resets the count, so call it before any tab gets the on icon; this pane must be a tab of
     * parent for indexOfComponent to find its tab.
     */
    public void setIconRollup(CLTabbedPane parent, Icon onIcon, Icon offIcon) {
        parentTabbedPane = parent;
        this.onIcon = onIcon;
        this.offIcon = offIcon;
        curIcon = null;
        numOnIconTabs = 0;
    }
    public void setIconAt(int index, Icon icon) {
        // Icons are compared by identity. Example: two tabs set to onIcon give a count of 2 and
        // the parent tab shows onIcon; setting both to offIcon brings it to 0 and the parent tab
        // switches to offIcon, while curIcon keeps the parent from being set again when nothing
        // changed.
        if (onIcon != null && parentTabbedPane != null) {
            Icon curTabIcon = getIconAt(index);
            // A tab whose icon is still null does not lower the count when it gets offIcon.
            if (icon == offIcon && curTabIcon != offIcon && curTabIcon != null) numOnIconTabs--;
            else if (icon == onIcon && curTabIcon != onIcon) numOnIconTabs++;
            if (numOnIconTabs > 0) {
                if (curIcon != onIcon) {
                    parentTabbedPane.setIconAt(parentTabbedPane.indexOfComponent(this), onIcon);
                    curIcon = onIcon;
                }
            } else {
                if (curIcon != offIcon) {
                    parentTabbedPane.setIconAt(parentTabbedPane.indexOfComponent(this), offIcon);
                    curIcon = offIcon;
                }
            }
        }
        super.setIconAt(index, icon);
    }
    /**
     * Queued enable change; the index form captures the component at queue time and getIndex looks
     * up its position again on replay, so tab moves in between are followed.
     */
    protected class EnableAction {
      boolean enabled;
      Component panel;
      public EnableAction(int index, boolean enabled) {
        this.enabled = enabled;
        panel = getComponentAt(index);
      }
      public EnableAction(CLPanel panel, boolean enabled) {
        this.enabled = enabled;
        this.panel = panel;
      }
      public int getIndex() {
        return indexOfComponent(panel);
      }
      public boolean getEnabled() {
        return enabled;
      }
    }
    protected Vector pendingEnableActions = new Vector();
    /**
     * Set true when a replay starts and left true until the next change is queued, so the
     * re-entrant setEnabledAt calls during replay, and later paints, skip the loop.
     */
    protected boolean processingActions = false;
    public void setEnabledAt(int index, boolean enabled) {
      if (isShowing()) {
        processPendingActions();
        super.setEnabledAt(index, enabled);
      } else {
        processingActions = false;
        pendingEnableActions.add(new EnableAction(index,enabled));
      }
    }
    public void setEnabledPanel(CLPanel panel, boolean enabled) {
      if (isShowing()) {
        processPendingActions();
        super.setEnabledAt(indexOfComponent(panel), enabled);
      } else {
        processingActions = false;
        pendingEnableActions.add(new EnableAction(panel,enabled));
      }
    }
    /**
     * Replays queued changes in the order they were made, then clears the queue.
     */
    private void processPendingActions() {
      if (!processingActions) {
        processingActions = true;
        EnableAction action;
        for(int i=0; i<pendingEnableActions.size(); i++) {
          action = (EnableAction)pendingEnableActions.get(i);
          setEnabledAt(action.getIndex(),action.getEnabled());
        }
        pendingEnableActions.removeAllElements();
      }
    }
    public void paint(Graphics g) {
      processPendingActions();
      super.paint(g);
    }
    /**
     * The constraints object is static, so every CLTabbedPane shares it and a change to it affects
     * all of them.
     */
    public CLLayoutConstraints getConstraints(){
      if(constraints == null){
        constraints = new CLLayoutConstraints();
        constraints.weightx = 1.0;
        constraints.weighty = 1.0;
        constraints.fill = 98;
        constraints.insets = new Insets(2,2,2,2);
      }
      return constraints;
    }
    /**
     * Passes the listener list to GCUtils.removeListeners, then disposes each disposable tab
     * component, last tab first; the tabs themselves stay.
     */
    public void dispose() {
        GCUtils.removeListeners(listenerList);
        Component comp;
        for (int t = getTabCount()-1; t >= 0; t--) {
            comp = getComponentAt(t);
            if (comp instanceof CLDisposable) ((CLDisposable)comp).dispose();
        }
    }
}
