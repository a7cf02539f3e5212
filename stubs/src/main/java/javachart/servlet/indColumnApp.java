/*
 * Plain stand-in for the javachart charting library (indColumnApp): the servlet bean of a chart of columns, each in its own color.
 */
package javachart.servlet;

import java.util.Properties;

import javachart.chart.ChartInterface;
import javachart.chart.IndColumnChart;

public class indColumnApp extends Bean {
    public indColumnApp() {
    }

    public indColumnApp(Properties defaultProperties) {
        super(defaultProperties);
    }

    protected ChartInterface makeChart() {
        return new IndColumnChart("indColumnApp");
    }
}
