/*
 * Builds a single pie chart. The constructor installs one PieChartRenderer, createChart supplies
 * the chart, and postSetup makes value labels whole numbers. main renders a demo with stylesheets,
 * prints the generated image map and shows the chart in a window.
 */
package com.solbevex.core.web.chart;

import com.solbevex.core.web.chart.renderer.PieChartRenderer;

import ilog.views.chart.IlvValueFormat;
import ilog.views.util.styling.IlvStylingException;

import java.awt.Color;
import java.io.IOException;

import javax.servlet.jsp.PageContext;
import javax.swing.JFrame;

public class PieChartGenerator extends ChartGenerator {
    public PieChartGenerator(PageContext pageContext) {
        this.pageContext = pageContext;
        renderer = new PieChartRenderer();
        chart.addRenderer(renderer);
    }

    protected KntaChart createChart() {
        KntaChart chart = new KntaChart(3);
        return chart;
    }

    /**
     * Replaces the value format of y axis 0 so that slice values show without decimals.
     */
    protected void postSetup() {
        chart.setYValueFormat(0, new RoundingValueFormat());
    }
    
    /**
     * Uses Math.round, so 2.5 gives "3", 2.4 gives "2" and -2.5 gives "-2".
     */
    class RoundingValueFormat implements IlvValueFormat {
        public String formatValue(double value) {
            return "" + Math.round(value);
        }
    }
    
    public static void main(String[] args) throws IOException, IlvStylingException {
        PieChartGenerator pcg = new PieChartGenerator(null);
        
        String[] labels = { "Critical", "High", "Low", "High" };
        String[][] values = { {"2.0","3.0","5.0", "1.0"}};
        String[][] links = { {"kjhj"}, {"kjhkjh"}, {""}, {""}};
        String[] names = { "pie"};
                
        pcg.setData(labels, values, null, links);
        pcg.setYTitle("supah cool as ice!");
        pcg.chart.setStyleSheets(new String[] {"file:web/knta/dsh/portlet/css/Chart.css", "file:web/knta/dsh/portlet/css/PieChart.css"});

        pcg.setupChart();
        
        StringBuffer buffer = new StringBuffer();
        pcg.generateImageAndMap(null, buffer);
        
        System.out.println(buffer.toString());
        
        JFrame frame = new JFrame("hello");
        
        frame.setBackground(Color.white);
            
        frame.setSize(400,400);
        frame.getContentPane().add(pcg.chart);
        
        frame.setVisible(true);
    }
}
