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
}
