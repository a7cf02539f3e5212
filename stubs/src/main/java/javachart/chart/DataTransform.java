/*
 * Plain stand-in for the javachart charting library (DataTransform): the pixel point (chart
 * coordinates, origin lower left) of a datum of a chart, from its axes and plot area.
 */
package javachart.chart;

import java.awt.Point;

public class DataTransform {
    protected ChartInterface chart;

    public DataTransform(ChartInterface chart) {
        this.chart = chart;
    }

    public Point datumToPoint(Datum datum) {
        Transform t = DataRepresentation.dataTransform(chart.getXAxis(), chart.getYAxis(), chart.getPlotarea(),
                chart.getGlobals());
        return t.point(datum.getX(), datum.getY());
    }
}
