/*
 * Plain stand-in for the javachart charting library (DataRepresentation): the base of the parts
 * that draw the data of a chart (bars, lines, bubbles, pies) into its plot area.
 */
package javachart.chart;

import java.awt.Graphics;
import java.awt.Point;

public abstract class DataRepresentation {
    protected Dataset[] datasets;
    protected Globals globals;
    protected AxisInterface xAxis;
    protected AxisInterface yAxis;
    protected Plotarea plotarea;
    /** Maps data coordinates to chart pixels (origin lower left); set by draw. */
    protected Transform dataXfm;
    protected boolean useDisplayList = true;
    protected boolean individualColors = false;

    public void setDatasets(Dataset[] datasets) { this.datasets = datasets; }
    public void setGlobals(Globals globals) { this.globals = globals; }
    public void setPlotarea(Plotarea plotarea) { this.plotarea = plotarea; }
    public void setXAxis(AxisInterface xAxis) { this.xAxis = xAxis; }
    public void setYAxis(AxisInterface yAxis) { this.yAxis = yAxis; }
    public void setIndividualColors(boolean individualColors) { this.individualColors = individualColors; }

    protected int datasetsInUse() {
        if (datasets == null)
            return 0;
        int i = 0;
        while (i < datasets.length && datasets[i] != null)
            i++;
        return i;
    }

    /** The transform from data to pixels for the given axes and plot area. */
    static Transform dataTransform(AxisInterface xAxis, AxisInterface yAxis, Plotarea plotarea, Globals globals) {
        Transform unit = new Transform(0.0, 0.0, 1.0, 1.0, 0, 0, globals.getMaxX(), globals.getMaxY());
        Point ll = unit.point(plotarea.getLlX(), plotarea.getLlY());
        Point ur = unit.point(plotarea.getUrX(), plotarea.getUrY());
        Transform t = new Transform(xAxis.getAxisStart(), yAxis.getAxisStart(), xAxis.getAxisEnd(), yAxis.getAxisEnd(),
                ll.x, ll.y, ur.x, ur.y);
        t.setSwapped(xAxis.getSide() == 1 || xAxis.getSide() == 3);
        return t;
    }

    public synchronized void draw(Graphics g) {
        if (g == null || datasets == null)
            return;
        dataXfm = dataTransform(xAxis, yAxis, plotarea, globals);
        doDraw(g);
    }

    /** Draws the data with dataXfm set. */
    protected abstract void doDraw(Graphics g);
}
