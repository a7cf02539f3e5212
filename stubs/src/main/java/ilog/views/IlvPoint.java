/*
 * Stand-in for the ILOG JViews Gantt / graphics class of this name (no package registry serves it):
 * a point of float coordinates (a java.awt.geom.Point2D.Float). Written from its callers.
 */
package ilog.views;

import java.awt.geom.Point2D;

public class IlvPoint extends Point2D.Float {
    public IlvPoint() {
    }

    public IlvPoint(float x, float y) {
        super(x, y);
    }
}
