/*
 * Plain stand-in for the javachart charting library (Highlighter): gives the outlines an object
 * was drawn in, from the chart's display list (chart coordinates, origin lower left).
 */
package javachart.chart;

import java.awt.Point;

public class Highlighter {
    protected Globals globals;

    public Highlighter(Globals globals) {
        this.globals = globals;
    }

    public Point[][] getHighlightPointSet(Object item) {
        return globals.getDisplayList().getPointSets(item);
    }

    /** The first outline the item was drawn in, or null if it was not drawn. */
    public Point[] getHighlightPoints(Object item) {
        Point[][] sets = getHighlightPointSet(item);
        return sets.length == 0 ? null : sets[0];
    }
}
