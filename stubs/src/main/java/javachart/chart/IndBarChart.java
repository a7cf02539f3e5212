/*
 * Plain stand-in for the javachart charting library (IndBarChart): horizontal bars, one bar a point (each in its datum's colors).
 */
package javachart.chart;

public class IndBarChart extends Chart {
    public IndBarChart() {
    }

    public IndBarChart(String name) {
        super(name);
    }

    protected int defaultXSide() {
        return 1;
    }

    protected void initAxes() {
        LabelAxis x = new LabelAxis();
        x.setBarScaling(true);
        setXAxis(x);
        setYAxis(new Axis());
    }

    protected DataRepresentation makeDataRepresentation() {
        Bar bar = new Bar();
        bar.setIndividualColors(true);
        return bar;
    }

    public void setBar(Bar bar) {
        setDataRepresentation(bar);
    }

    public Bar getBar() {
        return (Bar) dataRepresentation;
    }
}
