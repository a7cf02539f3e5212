/*
 * Plain stand-in for the javachart charting library (stackBarApp): the servlet bean of a chart of stacked horizontal bars.
 */
package javachart.servlet;

import java.util.Properties;

import javachart.chart.ChartInterface;
import javachart.chart.StackBarChart;

public class stackBarApp extends Bean {
    public stackBarApp() {
    }

    public stackBarApp(Properties defaultProperties) {
        super(defaultProperties);
    }

    protected ChartInterface makeChart() {
        return new StackBarChart("stackBarApp");
    }
}
