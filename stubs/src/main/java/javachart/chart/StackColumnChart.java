/*
 * Plain stand-in for the javachart charting library (StackColumnChart): vertical stacked bars.
 */
package javachart.chart;

public class StackColumnChart extends Chart {
    public StackColumnChart() {
    }

    public StackColumnChart(String name) {
        super(name);
    }

    protected int defaultXSide() {
        return 0;
    }

    protected void initAxes() {
        LabelAxis x = new LabelAxis();
        x.setBarScaling(true);
        setXAxis(x);
        setYAxis(new StackAxis());
    }

    protected DataRepresentation makeDataRepresentation() {
        StackColumn bar = new StackColumn();
        bar.setIndividualColors(false);
        return bar;
    }

    public void setBar(StackColumn bar) {
        setDataRepresentation(bar);
    }

    public StackColumn getBar() {
        return (StackColumn) dataRepresentation;
    }
}
