/*
 * Plain stand-in for the javachart charting library (stackColumnApp): the servlet bean of a chart of stacked columns.
 */
package javachart.servlet;

import java.util.Properties;

import javachart.chart.ChartInterface;
import javachart.chart.StackColumnChart;

public class stackColumnApp extends Bean {
    public stackColumnApp() {
    }

    public stackColumnApp(Properties defaultProperties) {
        super(defaultProperties);
    }

    protected ChartInterface makeChart() {
        return new StackColumnChart("stackColumnApp");
    }
}
