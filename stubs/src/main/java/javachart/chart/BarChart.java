/*
 * Plain stand-in for the javachart charting library (BarChart): clustered vertical bars.
 */
package javachart.chart;

public class BarChart extends Chart {
    public BarChart() {
    }

    public BarChart(String name) {
        super(name);
    }

    protected int defaultXSide() {
        return 0;
    }

    protected void initAxes() {
        LabelAxis x = new LabelAxis();
        x.setBarScaling(true);
        setXAxis(x);
        setYAxis(new Axis());
    }

    protected DataRepresentation makeDataRepresentation() {
        Bar bar = new Bar();
        bar.setIndividualColors(false);
        return bar;
    }

    public void setBar(Bar bar) {
        setDataRepresentation(bar);
    }

    public Bar getBar() {
        return (Bar) dataRepresentation;
    }
}
