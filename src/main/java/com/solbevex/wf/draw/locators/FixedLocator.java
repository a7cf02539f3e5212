/*
 * Returns a stored point unchanged and is attached to no figure; subclasses may reassign the
 * protected location field to move it.
 */
package com.solbevex.wf.draw.locators;

import com.solbevex.wf.draw.Point2D;
import com.solbevex.wf.draw.figures.Figure;

/**
 * A locator at a fixed position that can't be moved.
 */
public class FixedLocator implements Locatable {
    protected Point2D location;

    public FixedLocator(int x, int y) {
        location = new Point2D(x, y);
    }

    public FixedLocator(Point2D p) {
        location = p;
    }

    /**
     * Null means no figure owns this point.
     */
    public Figure getFigure() { return null; }
    
    public Locatable getBaseLocator() {
        return this;
    }

    public Point2D getLocation() {
        return location;
    }
}
