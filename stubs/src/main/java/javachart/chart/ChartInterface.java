/*
 * Plain stand-in for the javachart charting library (ChartInterface): what the servlet beans and
 * the image map code ask of a chart. Written from its callers.
 */
package javachart.chart;

import java.awt.Graphics;

public interface ChartInterface {
    Globals getGlobals();
    AxisInterface getXAxis();
    AxisInterface getYAxis();
    Dataset[] getDatasets();
    Legend getLegend();
    Plotarea getPlotarea();
    Background getBackground();
    void setXAxis(AxisInterface axis);
    void setYAxis(AxisInterface axis);
    void setLegend(Legend legend);
    void setLegendVisible(boolean visible);
    void setIndividualColors(boolean individualColors);
    void resize(int width, int height);
    void drawGraph(Graphics g);
}
