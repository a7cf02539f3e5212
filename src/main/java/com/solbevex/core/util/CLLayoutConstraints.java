package com.solbevex.core.util;

import java.awt.Insets;
import java.io.Serializable;

/**
 * The constraints of one component in a {@link CLLayout}. Grid indexes start at 1;
 * -1 (or 0 for gridx) asks the layout to place the component at its cursor.
 * fill takes NONE, BOTH, HORIZONTAL, VERTICAL; anchor takes CENTER to NORTHWEST.
 * Either may also hold a letter code ('b','h','v','n' for fill; 'c','n','s','e','w'
 * and the sums of two for the corners for anchor), which the layout decodes when
 * the component is added.
 */
public class CLLayoutConstraints implements Cloneable, Serializable {

    public static final int NONE = 0;
    public static final int BOTH = 1;
    public static final int HORIZONTAL = 2;
    public static final int VERTICAL = 3;

    public static final int CENTER = 10;
    public static final int NORTH = 11;
    public static final int NORTHEAST = 12;
    public static final int EAST = 13;
    public static final int SOUTHEAST = 14;
    public static final int SOUTH = 15;
    public static final int SOUTHWEST = 16;
    public static final int WEST = 17;
    public static final int NORTHWEST = 18;

    public int gridx = -1;
    public int gridy = -1;
    public int gridwidth = 1;
    public int gridheight = 1;
    public double weightx = 0.0;
    public double weighty = 0.0;
    public int fill = NONE;
    public int anchor = CENTER;
    public Insets insets = new Insets(0, 0, 0, 0);

    public CLLayoutConstraints() {
    }

    public CLLayoutConstraints(int gridx, int gridy, int gridwidth, int gridheight,
            double weightx, double weighty, int fill, int anchor, Insets insets) {
        this.gridx = gridx;
        this.gridy = gridy;
        this.gridwidth = gridwidth;
        this.gridheight = gridheight;
        this.weightx = weightx;
        this.weighty = weighty;
        this.fill = fill;
        this.anchor = anchor;
        // The Insets is kept by reference, and null is accepted until checkBounds replaces it.
        this.insets = insets;
    }

    /**
     * Brings the cell inside a grid of the given columns and rows (indexes from 1):
     * the origin is moved onto the grid and the span cut at its edge, so that the
     * layout's arrays can be indexed with gridx .. gridx + gridwidth.
     */
    public void checkBounds(int cols, int rows) {
        // A grid of zero or fewer columns is treated as one, so the clamps below never leave gridx
        // below 1 or a width below 1.
        if (cols < 1) cols = 1;
        if (rows < 1) rows = 1;
        // A -1 cursor request that is still here becomes 1, so cursor placement is lost once this
        // has run.
        if (gridx < 1) gridx = 1;
        if (gridy < 1) gridy = 1;
        if (gridx > cols) gridx = cols;
        if (gridy > rows) gridy = rows;
        if (gridwidth < 1) gridwidth = 1;
        if (gridheight < 1) gridheight = 1;
        // A span running past the last column is cut to end on it; for example, cols=5, gridx=4
        // and gridwidth=3 give gridwidth=2.
        if (gridx + gridwidth - 1 > cols) gridwidth = cols - gridx + 1;
        if (gridy + gridheight - 1 > rows) gridheight = rows - gridy + 1;
        if (insets == null) insets = new Insets(0, 0, 0, 0);
    }

    public Object clone() {
        try {
            CLLayoutConstraints c = (CLLayoutConstraints) super.clone();
            // Insets is mutable, so the copy gets its own; otherwise both constraints would share
            // one. Null insets stay null.
            if (insets != null) c.insets = (Insets) insets.clone();
            return c;
        } catch (CloneNotSupportedException e) {
            // The class implements Cloneable, so this is not expected to be reached.
            throw new InternalError(e.toString());
        }
    }

    public String toString() {
        return getClass().getName() + "[gridx=" + gridx + ",gridy=" + gridy + ",gridwidth=" + gridwidth
                + ",gridheight=" + gridheight + ",weightx=" + weightx + ",weighty=" + weighty
                + ",fill=" + fill + ",anchor=" + anchor + ",insets=" + insets + "]";
    }
}
