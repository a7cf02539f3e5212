package ilog.views.chart;

import java.awt.geom.Point2D;

/**
 * Stand-in for the ILOG JViews Charts class of this name (no package registry serves it):
 * a point of double coordinates.
 */
public class IlvDoublePoint extends Point2D.Double {

    public IlvDoublePoint() {
    }

    public IlvDoublePoint(double x, double y) {
        super(x, y);
    }

    public int xFloor() {
        return (int) Math.floor(x);
    }

    public int yFloor() {
        return (int) Math.floor(y);
    }
}
