/*
 * Plain stand-in for the javachart charting library (pieApp): the servlet bean of a pie chart.
 */
package javachart.servlet;

import java.util.Properties;

import javachart.chart.ChartInterface;
import javachart.chart.PieChart;

public class pieApp extends Bean {
    public pieApp() {
    }

    public pieApp(Properties defaultProperties) {
        super(defaultProperties);
    }

    protected ChartInterface makeChart() {
        return new PieChart("pieApp");
    }
}
