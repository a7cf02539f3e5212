/*
 * Plain stand-in for the javachart charting library (columnApp): the servlet bean of a chart of clustered columns.
 */
package javachart.servlet;

import java.util.Properties;

import javachart.chart.ChartInterface;
import javachart.chart.BarChart;

public class columnApp extends Bean {
    public columnApp() {
    }

    public columnApp(Properties defaultProperties) {
        super(defaultProperties);
    }

    protected ChartInterface makeChart() {
        return new BarChart("columnApp");
    }
}
