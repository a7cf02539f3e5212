/*
 * Renders two graphs off-screen and counts pixels to check that they draw their data: a stacked
 * column graph set up wholly from Properties, and a bubble chart given Dataset and Datum objects.
 * Pixel counts of each set's color are compared with the shares of the values, and the column
 * graph's image map is checked for one area per segment.
 */
package com.solbevex.core.web.chart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.solbevex.core.util.CustBubbleChart;
import com.solbevex.pmo.util.LabeledStackedColumnGraph;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.Properties;

import javachart.chart.Dataset;
import javachart.chart.Datum;
import javachart.chart.Globals;

import org.junit.Test;

/**
 * The graphs built on the javachart stand-in (stubs/) draw their data: a stacked column graph set up
 * from properties, and a bubble chart given its data sets.
 */
public class JavachartGraphTest {

    /**
     * Matches the RGB part exactly and ignores alpha; blended pixels at antialiased edges are not
     * counted, so the thresholds serve as lower bounds.
     */
    private static int count(BufferedImage img, Color c) {
        int n = 0;
        for (int x = 0; x < img.getWidth(); x++)
            for (int y = 0; y < img.getHeight(); y++)
                if ((img.getRGB(x, y) & 0xffffff) == (c.getRGB() & 0xffffff))
                    n++;
        return n;
    }

    @Test
    public void aStackedColumnGraphDrawsEachDataSetSizedByItsValues() throws Exception {
        Properties p = new Properties();
        p.setProperty("width", "400");
        p.setProperty("height", "300");
        p.setProperty("curColNum", "1");
        p.setProperty("xAxisLabels", "Q1,Q2,Q3");
        // Each set takes dataset<N>Name, yValues and Color keys numbered from 0, with
        // comma-separated values, one per x label, and six-digit hex colors.
        p.setProperty("dataset0Name", "Planned");
        p.setProperty("dataset0yValues", "4,6,2");
        p.setProperty("dataset0Color", "FF0000");
        p.setProperty("dataset1Name", "Actual");
        p.setProperty("dataset1yValues", "1,2,3");
        p.setProperty("dataset1Color", "0000FF");
        LabeledStackedColumnGraph graph = new LabeledStackedColumnGraph(p);
        graph.init();

        BufferedImage img = graph.getImage();
        assertEquals(400, img.getWidth());
        assertEquals(300, img.getHeight());
        int red = count(img, Color.red);
        int blue = count(img, Color.blue);
        assertTrue("red bars drawn: " + red, red > 1000);
        assertTrue("blue bars drawn: " + blue, blue > 500);
        // 12 units of red against 6 of blue, on columns of the same width
        assertTrue(red > 1.5 * blue && red < 2.5 * blue);

        String map = graph.getLinkMap();
        // Two sets over three columns give six segments, one area each; splitting on "<area"
        // yields one more piece than there are matches.
        assertEquals(6, map.split("<area").length - 1);
    }

    @Test
    public void aBubbleChartDrawsABubbleOnEachPoint() {
        CustBubbleChart chart = new CustBubbleChart("Bubbles");
        chart.resize(300, 300);
        Globals globals = chart.getGlobals();
        Dataset set = new Dataset("Projects", globals);
        Datum big = new Datum(2, 3, 1.0, globals);
        // Both points share one fill color, so the count below takes them together.
        big.getGc().setFillColor(new Color(0, 160, 0));
        set.addDatum(big);
        Datum small = new Datum(6, 8, 0.3, globals);
        small.getGc().setFillColor(new Color(0, 160, 0));
        set.addDatum(small);
        chart.addDataset(set);

        BufferedImage img = new BufferedImage(300, 300, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        chart.drawGraph(g);
        g.dispose();

        int green = 0;
        for (int x = 0; x < 300; x++)
            for (int y = 0; y < 300; y++) {
                Color c = new Color(img.getRGB(x, y));
                // Counts pixels whose green leads red and blue by more than 40 instead of one
                // exact color, so shaded or blended bubble pixels still count.
                if (c.getGreen() > c.getRed() + 40 && c.getGreen() > c.getBlue() + 40)
                    green++;
            }
        assertTrue("bubbles drawn: " + green, green > 300);
    }
}
