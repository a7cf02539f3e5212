/*
 * Holds one point and lets it move: translate shifts the stored location by a delta, while
 * setLocation replaces it with a new point.
 */
package com.solbevex.wf.draw.locators;

import com.solbevex.wf.draw.Moveable;
import com.solbevex.wf.draw.Point2D;

/**
 * A locator at an absolute position that can be moved.
 */
public class AbsoluteLocator extends FixedLocator implements Moveable {
    public AbsoluteLocator(int x, int y) {
        super(x, y);
    }

    public AbsoluteLocator(Point2D p) {
        super(p);
    }

    public void translate(int dx, int dy) {
        // Stores translate's returned point as the new location.
        location = location.translate(dx, dy);
    }

    public void setLocation(int x, int y) {
        location = new Point2D(x, y);
    }
}
