package ilog.views.chart.util.internal;

/**
 * Stand-in for the ILOG JViews Charts class of this name (no package registry serves it):
 * trigonometry in degrees.
 */
public class IlvMathUtil {

    public static double sinDeg(double degrees) {
        return Math.sin(Math.toRadians(degrees));
    }

    public static double cosDeg(double degrees) {
        return Math.cos(Math.toRadians(degrees));
    }
}
