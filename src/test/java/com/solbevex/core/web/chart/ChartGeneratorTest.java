package com.solbevex.core.web.chart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import ilog.views.chart.IlvChartRenderer;

import java.awt.Color;
import java.awt.image.BufferedImage;

import org.junit.Test;

public class ChartGeneratorTest {

    private static int count(BufferedImage img, Color c) {
        int n = 0;
        for (int x = 0; x < img.getWidth(); x++) {
            for (int y = 0; y < img.getHeight(); y++) {
                if ((img.getRGB(x, y) & 0xffffff) == (c.getRGB() & 0xffffff)) {
                    n++;
                }
            }
        }
        return n;
    }

    @Test
    public void aPieChartDrawsASliceAValueSizedByItsShare() {
        PieChartGenerator pie = new PieChartGenerator(null);
        pie.setData(new String[] { "Critical", "High", "Low" }, new String[][] { { "1.0", "1.0", "2.0" } }, null,
            (String[][]) null);
        pie.setSize(300, 300);
        pie.setLegendVisible(true);
        pie.setupChart();
        BufferedImage img = pie.generateImage(pie.chart);

        assertEquals(300, img.getWidth());
        // the chart grew by the height of its legend (a legend item a slice)
        assertEquals(3, pie.chart.getLegend().getComponentCount());
        assertTrue(img.getHeight() > 300);
        int first = count(img, IlvChartRenderer.DEFAULT_COLORS[0]);
        int second = count(img, IlvChartRenderer.DEFAULT_COLORS[1]);
        int third = count(img, IlvChartRenderer.DEFAULT_COLORS[2]);
        assertTrue("slices drawn: " + first + " " + second + " " + third, first > 1000 && second > 1000);
        // the third value is half the pie: about as much as the other two together
        double ratio = third / (double) (first + second);
        assertTrue("ratio " + ratio, ratio > 0.85 && ratio < 1.15);
    }

    @Test
    public void aBarChartDrawsBarsAsHighAsTheirValues() {
        BarChartGenerator bars = new BarChartGenerator(null);
        bars.setData(new String[] { "Q1", "Q2" }, new String[][] { { "2", "2" }, { "4", "4" } },
            new String[] { "small", "big" }, (String[][]) null);
        bars.setSize(400, 300);
        bars.setupChart();
        BufferedImage img = bars.generateImage(bars.chart);

        int small = count(img, IlvChartRenderer.DEFAULT_COLORS[0]);
        int big = count(img, IlvChartRenderer.DEFAULT_COLORS[1]);
        assertTrue("bars drawn: " + small + " " + big, small > 500);
        double ratio = big / (double) small;
        assertTrue("ratio " + ratio, ratio > 1.7 && ratio < 2.3);
        // the x axis is labelled with the categories
        assertEquals("Q2", bars.chart.getXScale().computeLabel(1));
    }

    @Test
    public void aLineChartPadsItsAxesAroundThePoints() {
        LineChartGenerator line = new LineChartGenerator(null);
        line.setData(new String[] { "a", "b", "c", "d", "e" }, new String[][] { { "0", "10", "5", "10", "0" } },
            null, (String[][]) null);
        line.setSize(300, 200);
        line.setupChart();
        // five categories (half a category beyond the first and last points, 5 wide): a twelfth
        // of that more on each side
        double min = line.chart.getXAxis().getDataMin();
        double max = line.chart.getXAxis().getDataMax();
        assertEquals(2.0, (min + max) / 2, 1e-9);
        assertEquals(5 * 14 / 12.0, max - min, 1e-9);
        // y from 0 to 10: a fifth more on each side
        assertEquals(-2, line.chart.getYAxis(0).getDataMin(), 1e-9);
        assertEquals(12, line.chart.getYAxis(0).getDataMax(), 1e-9);
    }

    @Test
    public void anAreaScatterChartDrawsTheFirstSetOfAPairAsAnAreaAndTheSecondAsPoints() {
        AreaScatterChartGenerator chart = new AreaScatterChartGenerator(null);
        chart.setData(null, new String[][] {
            { "0", "1", "2", "3" }, { "1", "3", "4", "4.5" },  // the frontier
            { "1", "2" }, { "2", "3" } },                      // portfolios under it
            new String[] { "frontier", "portfolios" }, new String[] { "Frontier", "Portfolios" }, null);
        chart.setSize(400, 300);
        chart.setLegendVisible(true);
        chart.setupChart();
        BufferedImage img = chart.generateImage(chart.chart);

        // one legend item for the pair
        assertEquals(1, chart.chart.getLegend().getComponentCount());
        assertTrue(count(img, IlvChartRenderer.DEFAULT_COLORS[0]) > 5000);
        // the points are drawn over the area in a darker shade
        assertTrue(count(img, IlvChartRenderer.DEFAULT_COLORS[0].darker()) > 20);
    }

    @Test
    public void aBubbleChartOfOneDataSetDrawsEachBubbleInItsOwnColor() {
        // one data set, a color a point, as the generator's own preview sets it
        BubbleChartGenerator bubbles = new BubbleChartGenerator(null);
        bubbles.setData(null, new String[][] { { "1", "2", "3" }, { "1", "2", "1" }, { "1", "3", "2" } }, null,
            (String[][]) null);
        bubbles.setColors(new String[] { "ff0000", "00ff00", "0000ff" });
        bubbles.setSize(400, 300);
        bubbles.setLegendVisible(true);
        bubbles.setupChart();
        BufferedImage img = bubbles.generateImage(bubbles.chart);

        int red = count(img, Color.RED);
        int green = count(img, Color.GREEN);
        int blue = count(img, Color.BLUE);
        assertTrue("bubbles drawn: " + red + " " + green + " " + blue, red > 20 && green > 20 && blue > 20);
    }
}
