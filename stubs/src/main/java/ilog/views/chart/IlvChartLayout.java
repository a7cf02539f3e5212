package ilog.views.chart;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager2;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the ILOG JViews Charts class of this name (no package registry serves it):
 * lays out a chart's parts: "North", "North_Bottom" (below North), "South_Top", "South",
 * "South_Bottom" take the whole width at their preferred height, top and bottom; "West" and
 * "East" their preferred width beside the "Center" (the chart area), which takes the rest.
 */
public class IlvChartLayout implements LayoutManager2 {

    public static final String NORTH = "North";
    public static final String NORTH_BOTTOM = "North_Bottom";
    public static final String SOUTH_TOP = "South_Top";
    public static final String SOUTH = "South";
    public static final String SOUTH_BOTTOM = "South_Bottom";
    public static final String EAST = "East";
    public static final String WEST = "West";
    public static final String CENTER = "Center";

    private static final String[] TOP = { NORTH, NORTH_BOTTOM };
    private static final String[] BOTTOM = { SOUTH_TOP, SOUTH, SOUTH_BOTTOM };

    private final Map byPosition = new HashMap();
    private final Map byComponent = new HashMap();

    public void addLayoutComponent(Component comp, Object constraints) {
        String pos = constraints == null ? CENTER : constraints.toString();
        Object oldPos = byComponent.remove(comp);
        if (oldPos != null && byPosition.get(oldPos) == comp) {
            byPosition.remove(oldPos);
        }
        byPosition.put(pos, comp);
        byComponent.put(comp, pos);
    }

    public void addLayoutComponent(String name, Component comp) {
        addLayoutComponent(comp, name);
    }

    public void removeLayoutComponent(Component comp) {
        Object pos = byComponent.remove(comp);
        if (pos != null && byPosition.get(pos) == comp) {
            byPosition.remove(pos);
        }
    }

    public String getConstraints(Component comp) {
        return (String) byComponent.get(comp);
    }

    private Component at(String pos) {
        Component c = (Component) byPosition.get(pos);
        return c != null && c.isVisible() && c.getParent() != null ? c : null;
    }

    public void layoutContainer(Container parent) {
        Insets in = parent.getInsets();
        int x = in.left;
        int y = in.top;
        int w = parent.getWidth() - in.left - in.right;
        int bottom = parent.getHeight() - in.bottom;
        for (int i = 0; i < TOP.length; i++) {
            Component c = at(TOP[i]);
            if (c != null) {
                int h = c.getPreferredSize().height;
                c.setBounds(x, y, w, h);
                y += h;
            }
        }
        for (int i = BOTTOM.length - 1; i >= 0; i--) {
            Component c = at(BOTTOM[i]);
            if (c != null) {
                int h = c.getPreferredSize().height;
                bottom -= h;
                c.setBounds(x, bottom, w, h);
            }
        }
        int left = x;
        int right = x + w;
        Component west = at(WEST);
        if (west != null) {
            int pw = west.getPreferredSize().width;
            west.setBounds(left, y, pw, bottom - y);
            left += pw;
        }
        Component east = at(EAST);
        if (east != null) {
            int pw = east.getPreferredSize().width;
            right -= pw;
            east.setBounds(right, y, pw, bottom - y);
        }
        Component center = at(CENTER);
        if (center != null) {
            center.setBounds(left, y, Math.max(0, right - left), Math.max(0, bottom - y));
        }
    }

    public Dimension preferredLayoutSize(Container parent) {
        int w = 0;
        int h = 0;
        String[] all = { NORTH, NORTH_BOTTOM, SOUTH_TOP, SOUTH, SOUTH_BOTTOM };
        for (int i = 0; i < all.length; i++) {
            Component c = at(all[i]);
            if (c != null) {
                Dimension d = c.getPreferredSize();
                w = Math.max(w, d.width);
                h += d.height;
            }
        }
        int mid = 0;
        int midH = 0;
        String[] row = { WEST, CENTER, EAST };
        for (int i = 0; i < row.length; i++) {
            Component c = at(row[i]);
            if (c != null) {
                Dimension d = c.getPreferredSize();
                mid += d.width;
                midH = Math.max(midH, d.height);
            }
        }
        Insets in = parent.getInsets();
        return new Dimension(Math.max(w, mid) + in.left + in.right, h + midH + in.top + in.bottom);
    }

    public Dimension minimumLayoutSize(Container parent) {
        return new Dimension(0, 0);
    }

    public Dimension maximumLayoutSize(Container target) {
        return new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE);
    }

    public float getLayoutAlignmentX(Container target) {
        return 0.5f;
    }

    public float getLayoutAlignmentY(Container target) {
        return 0.5f;
    }

    public void invalidateLayout(Container target) {
    }
}
