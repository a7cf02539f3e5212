/*
 * Plain stand-in for the javachart charting library (bubbleApp): the servlet bean of a bubble chart.
 */
package javachart.servlet;

import java.util.Properties;

import javachart.chart.ChartInterface;
import javachart.chart.BubbleChart;

public class bubbleApp extends Bean {
    public bubbleApp() {
    }

    public bubbleApp(Properties defaultProperties) {
        super(defaultProperties);
    }

    protected ChartInterface makeChart() {
        return new BubbleChart("bubbleApp");
    }
}
