/*
 * Plain stand-in for the javachart charting library (labelLineApp): the servlet bean of a line chart over labelled categories.
 */
package javachart.servlet;

import java.util.Properties;

import javachart.chart.ChartInterface;
import javachart.chart.LabelLineChart;

public class labelLineApp extends Bean {
    public labelLineApp() {
    }

    public labelLineApp(Properties defaultProperties) {
        super(defaultProperties);
    }

    protected ChartInterface makeChart() {
        return new LabelLineChart("labelLineApp");
    }
}
