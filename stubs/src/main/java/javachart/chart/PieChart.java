/*
 * Plain stand-in for the javachart charting library (PieChart): the first data set as a pie,
 * without axes.
 */
package javachart.chart;

public class PieChart extends Chart {
    public PieChart() {
    }

    public PieChart(String name) {
        super(name);
    }

    protected void initChart() {
        super.initChart();
        xAxisVisible = false;
        yAxisVisible = false;
    }

    protected DataRepresentation makeDataRepresentation() {
        return new Pie();
    }
}
