/*
 * Plain stand-in for the javachart charting library (LabelLineChart): lines over a category
 * axis whose labels are given.
 */
package javachart.chart;

public class LabelLineChart extends Chart {
    public LabelLineChart() {
    }

    public LabelLineChart(String name) {
        super(name);
    }

    protected void initAxes() {
        setXAxis(new LabelAxis());
        setYAxis(new Axis());
    }

    protected DataRepresentation makeDataRepresentation() {
        return new Line();
    }
}
