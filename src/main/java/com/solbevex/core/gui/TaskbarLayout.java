/*
 * Places the visible components of a container side by side, left to right, with hgap before,
 * between and after them and vgap above and below. preferredLayoutSize sums the preferred widths,
 * minimumLayoutSize asks for no width beyond the insets, and layoutContainer either keeps
 * preferred widths or gives each component an equal share. All three hold the AWT tree lock while
 * they read the components.
 */
package com.solbevex.core.gui;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

/**
 * Layout of the task bar under the desktop: one row of buttons, one a frame, each at its
 * preferred width; when the row is too narrow for them all, every button shrinks to the same
 * share of the width, as a task bar does.
 */
public class TaskbarLayout implements LayoutManager {

    /**
     * Horizontal gap before the first component, between neighbours and after the last.
     */
    protected int hgap;
    /**
     * Vertical gap above and below the row, so it counts twice in every height.
     */
    protected int vgap;

    public TaskbarLayout(int hgap, int vgap) {
        this.hgap = hgap;
        this.vgap = vgap;
    }

    /**
     * No per-component data is kept, so adding and removing need no bookkeeping.
     */
    public void addLayoutComponent(String name, Component comp) {
    }

    public void removeLayoutComponent(Component comp) {
    }

    public Dimension preferredLayoutSize(Container parent) {
        synchronized (parent.getTreeLock()) {
            Insets in = parent.getInsets();
            int width = 0;
            int height = 0;
            int n = 0;
            for (int i = 0; i < parent.getComponentCount(); i++) {
                Component c = parent.getComponent(i);
                if (c.isVisible()) {
                    Dimension d = c.getPreferredSize();
                    width += d.width;
                    height = Math.max(height, d.height);
                    n++;
                }
            }
            // n components have n+1 gaps, one before each and one after the last.
            width += hgap * (n + 1);
            return new Dimension(in.left + in.right + width, in.top + in.bottom + height + 2 * vgap);
        }
    }

    public Dimension minimumLayoutSize(Container parent) {
        synchronized (parent.getTreeLock()) {
            Insets in = parent.getInsets();
            int height = 0;
            for (int i = 0; i < parent.getComponentCount(); i++) {
                Component c = parent.getComponent(i);
                if (c.isVisible()) {
                    height = Math.max(height, c.getMinimumSize().height);
                }
            }
            // Only the insets make up the width, so the row may get narrower than its components
            // and layoutContainer then squeezes them.
            return new Dimension(in.left + in.right, in.top + in.bottom + height + 2 * vgap);
        }
    }

    public void layoutContainer(Container parent) {
        synchronized (parent.getTreeLock()) {
            Insets in = parent.getInsets();
            int available = parent.getWidth() - in.left - in.right;
            // Every component gets this full inner height, whatever its preferred height.
            int height = parent.getHeight() - in.top - in.bottom - 2 * vgap;
            int n = 0;
            int wanted = 0;
            for (int i = 0; i < parent.getComponentCount(); i++) {
                Component c = parent.getComponent(i);
                if (c.isVisible()) {
                    wanted += c.getPreferredSize().width;
                    n++;
                }
            }
            if (n == 0) {
                return;
            }
            int space = available - hgap * (n + 1);
            // Example: 400 px available, hgap 5 and three components wanting 150 each give space
            // 380; since 450 > 380 each gets 126. A share of -1 means everything fits and
            // preferred widths are kept, and max(0, ...) stops negative widths when the gaps alone
            // exceed the width.
            int share = wanted > space ? Math.max(0, space / n) : -1;
            int x = in.left + hgap;
            for (int i = 0; i < parent.getComponentCount(); i++) {
                Component c = parent.getComponent(i);
                if (c.isVisible()) {
                    int w = share >= 0 ? share : c.getPreferredSize().width;
                    c.setBounds(x, in.top + vgap, w, height);
                    x += w + hgap;
                }
            }
        }
    }
}
