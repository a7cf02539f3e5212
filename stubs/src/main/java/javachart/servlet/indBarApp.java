/*
 * Plain stand-in for the javachart charting library (indBarApp): the servlet bean of a chart of horizontal bars.
 */
package javachart.servlet;

import java.util.Properties;

import javachart.chart.ChartInterface;
import javachart.chart.IndBarChart;

public class indBarApp extends Bean {
    public indBarApp() {
    }

    public indBarApp(Properties defaultProperties) {
        super(defaultProperties);
    }

    protected ChartInterface makeChart() {
        return new IndBarChart("indBarApp");
    }
}
