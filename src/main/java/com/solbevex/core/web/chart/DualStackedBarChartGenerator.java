/*
 * Draws two stacked bar groups side by side for each category. The constructor installs one
 * default bar renderer, and postSetup reads whatever data source that renderer then holds. It
 * moves the first numLeftDataSets sets to a left stacked renderer and the rest to a right one,
 * applies optional per-set colors, pads the x axis and scales the 3D depth. Call
 * setNumLeftDataSets before setHovers and before setup, since both read the count when they run.
 */
package com.solbevex.core.web.chart;

import com.solbevex.core.util.NumberFormatter;
import com.solbevex.core.web.chart.renderer.BarChartRenderer;

import ilog.views.chart.IlvStyle;
import ilog.views.chart.IlvValueFormat;
import ilog.views.chart.data.IlvDataSet;
import ilog.views.chart.data.IlvDataSource;
import ilog.views.chart.data.IlvDefaultDataSource;

import java.awt.Color;

import javax.servlet.jsp.PageContext;
import javax.swing.JFrame;

/**
 *
 * This class is a renderer that renders a plot with two stacked bar charts,
 * one on the left, one on the right, and the right stacked bar chart will have
 * their data sets stacked in the same order as the left.
 *
 */
public class DualStackedBarChartGenerator extends ChartGenerator
{
    /**
     * This counts the leading data sets, in input order, that go to the left stack, and the rest
     * go right. If it is at least the data set count, postSetup keeps the single original
     * renderer.
     */
    private int numLeftDataSets;
    /**
     * These are optional fill colors, one per data set in input order. Null or empty leaves the
     * renderer styles alone, and any other length must equal the data set count or postSetup
     * throws.
     */
    private Color[] barColors = null;

    public DualStackedBarChartGenerator(PageContext _pageContext)
    {
        pageContext = _pageContext;

        renderer = new BarChartRenderer();
        chart.addRenderer(renderer);
    }

    /**
     * How many data sets to initially put on the left chart.
     * @param num
     */
    public void setNumLeftDataSets(int num)
    {
        numLeftDataSets = num;
    }

    public void setBarColors(Color[] colors)
    {
        barColors = colors;
    }

    /**
     * Rotates the hover rows so the right-hand sets' rows come first and the left-hand rows
     * follow. With 4 rows and numLeftDataSets 2, rows 0 and 1 land in slots 2 and 3, and rows 2
     * and 3 land in slots 0 and 1. hovers needs at least one row, and numLeftDataSets must not
     * exceed the row count, or an index falls outside the array.
     */
    public void setHovers(String[][] hovers)
    {
        int numDataSets = hovers.length;
        int dataWidth = hovers[0].length;
        String[][] switchedHovers = new String[numDataSets][dataWidth];
        for ( int i = 0; i < numLeftDataSets; i++ )
        {
            switchedHovers[numDataSets - numLeftDataSets + i] = hovers[i];
        }
        for ( int i = numLeftDataSets; i < numDataSets; i++ )
        {
            switchedHovers[i - numLeftDataSets] = hovers[i];
        }
        this.hovers = switchedHovers;
    }

    protected void postSetup()
    {
        IlvDataSource completeDataSource = renderer.getDataSource();
        int dataSetCount = completeDataSource.getDataSetCount();

        if ( numLeftDataSets < dataSetCount )
        { // some data sets belong on the right, so split them
            // over two stacked bar chart renderers
            chart.removeRenderer(renderer);
            // The right renderer is added to the chart before the left one.
            BarChartRenderer stackRight = new BarChartRenderer(3);  // 3 = stacked
            BarChartRenderer stackLeft = new BarChartRenderer(3);
            chart.addRenderer(stackRight);
            chart.addRenderer(stackLeft);

            // get the existing data sets for the left renderer
            IlvDataSource leftDataSource = new IlvDefaultDataSource();
            for ( int i = 0; i < numLeftDataSets; i++ )
            {
                IlvDataSet aSet = completeDataSource.getDataSet(i);
                leftDataSource.addDataSet(aSet);
            }
            // get the existing data sets for the right renderer
            IlvDataSource rightDataSource = new IlvDefaultDataSource();
            for ( int i = numLeftDataSets; i < dataSetCount; i++ )
            {
                IlvDataSet aSet = completeDataSource.getDataSet(i);
                rightDataSource.addDataSet(aSet);
            }

            // set the data sources.
            stackLeft.setDataSource(leftDataSource);
            // Each group takes 25 percent of the category width and is shifted by 0.4 of its own
            // width, left here and right below, so the two groups sit beside each other.
            stackLeft.setWidthPercent(25);
            stackLeft.setXShift(stackLeft.getWidth() *-.4);

            stackRight.setDataSource(rightDataSource);
            stackRight.setWidthPercent(25);
            stackRight.setXShift(stackRight.getWidth() * .4); // shift to the right

            // A null or empty color array keeps the renderers' default styles. Otherwise colors
            // are matched to data sets by their input index.
            if ( barColors != null && barColors.length > 0 )
            {
                // have to check if the number of data sets is the same as
                // the number of colors.
                if ( barColors.length != dataSetCount )
                {
                    throw new RuntimeException("Invalid color specification.  There are " + dataSetCount + " data sets, but " 
                                               + barColors.length + " colors specified; should be the same number...");
                }
                IlvStyle[] leftBarStyles = new IlvStyle[numLeftDataSets];
                IlvStyle[] rightBarStyles = new IlvStyle[dataSetCount - numLeftDataSets];
                // Colors 0 to numLeftDataSets-1 style the left stack, and the rest, renumbered
                // from 0, style the right. With 4 sets and 2 on the left, colors 2 and 3 become
                // right styles 0 and 1. Each style has a black stroke and the listed color as
                // fill.
                for ( int i = 0; i < numLeftDataSets; i++ )
                {
                    leftBarStyles[i] = new IlvStyle(Color.black, barColors[i]);
                }
                for ( int i = numLeftDataSets; i < dataSetCount; i++ )
                {
                    rightBarStyles[i - numLeftDataSets] = new IlvStyle(Color.black, barColors[i]);
                }
                stackRight.setStyles(rightBarStyles);
                stackLeft.setStyles(leftBarStyles);
            }

        } else
        {
            // check if we've got specific colors.
            if ( barColors != null && barColors.length > 0 )
            {
                // have to check if the number of data sets is the same as
                // the number of colors.
                if ( barColors.length != dataSetCount )
                {
                    throw new RuntimeException("Invalid color specification.  There are " + dataSetCount + " data sets, but "
                                               + barColors.length + " colors specified; should be the same number...");
                  }
                // In the single-group case every set stays on the original renderer and gets its
                // color in order.
                IlvStyle[] barStyles = new IlvStyle[dataSetCount];
                for ( int i = 0; i < dataSetCount; i++ )
                {
                    barStyles[i] = new IlvStyle(Color.black, barColors[i]);
                }
                renderer.setStyles(barStyles);
            }
        }

        // The range is read before widening, so both the 0.15 padding on each side and the depth
        // below use the unpadded span.
        double dataMin = chart.getXAxis().getDataMin();
        double dataMax = chart.getXAxis().getDataMax();
        chart.getXAxis().setDataMin(dataMin - 0.15);
        chart.getXAxis().setDataMax(dataMax + 0.15);

        // Depth is 120 divided by the x span, truncated, so a span of 8 gives 15. A span of 0
        // gives infinity, which intValue turns into Integer.MAX_VALUE.
        int newDepth = new Double((120.0 / (dataMax - dataMin))).intValue();
        chart.get3DView().setDepth(newDepth);

        // Y labels go through YAxisFormat, which uses pageContext for session-based number
        // formatting.
        chart.getYScale(0).setLabelFormat(new YAxisFormat());
    }

    /**
     * Formats y-axis values with NumberFormatter using the page's session. With no page context,
     * as in main, it falls back to Double.toString, so 10 shows as "10.0".
     */
    class YAxisFormat implements IlvValueFormat
    {

        public String formatValue(double value)
        {
            if ( pageContext != null )
                return NumberFormatter.format(pageContext.getSession(), new Double(value), true, true, "-", "", 0, false);
            return Double.toString(value);
        }
    }

    /**
     * Runs with no page context, using four sets of nine values with two on the left. It renders
     * the chart to an image, prints that image's path and then shows the chart in a window.
     */
    public static void main(String[] args)
    {
        DualStackedBarChartGenerator bcg = new DualStackedBarChartGenerator(null);
        bcg.setStyleSheets(new String[]
                           { "/web/knta/global/css/ChartDefault.css",
                             "/web/knta/cst/css/BudgetToBudgetComparisonChart.css" });
        // This is set before setData and setupChart so the split uses two left sets.
        bcg.setNumLeftDataSets(2);

        String[][] dataSets = new String[][]
                {
                { "10", "8", "12", "19", "10", "14", "13", "9", "4" },
                { "16", "12", "20", "15", "18", "24", "26", "15", "12" },
                { "12", "15", "26", "24", "18", "15", "20", "12", "16" },
                { "4", "9", "13", "14", "10", "19", "12", "8", "10" } };

        String[][] links = new String[][]
                {
                { "fred", "fred", "fred", "fred", "fred", "fred", "fred", "fred", "fred" },
                { "fred", "fred", "fred", "fred", "fred", "fred", "fred", "fred", "fred" },
                { "willma", "willma", "willma",
                  "willma", "willma", "willma", "willma", "willma", "willma" },
                { "willma", "willma", "willma",
                  "willma", "willma", "willma", "willma", "willma", "willma" } };

        String[] names = new String[] { "fred", "barney", "willma", "betty" };
        
        String[] labels = new String[] { "01/04", "02/04", "03/04", "04/04", "05/04", "06/04", "07/04", "08/04", "09/04" };

        bcg.setData(labels, dataSets, names, links);

        bcg.chart.setBackground(Color.white);
        bcg.chart.setOpaque(true);
        bcg.chart.getChartArea().setBackground(Color.white);
        // setupChart runs after the data and background are set. The grid, scale and legend tweaks
        // that follow act on the built chart.
        bcg.setupChart();
        bcg.chart.getXGrid().setVisible(false);
        bcg.chart.getYScale(0).setMinorTickVisible(false);
        bcg.chart.getYScale(0).setStepUnit(new Double(10.0), null);
        bcg.chart.setLegendVisible(true);
        bcg.chart.getLegend().setForeground(Color.BLACK);
        bcg.chart.setForeground(Color.white);
        bcg.chart.getXScale().setForeground(Color.black);
        bcg.chart.getYScale(0).setForeground(Color.black);

        bcg.chart.getXScale().setTitle("Month");

        try { System.out.println("chart image: " + com.solbevex.core.web.util.WebUtils.getGeneratedContentPath(bcg.saveImage(bcg.chart))); } catch (java.io.IOException e) { throw new RuntimeException(e); }
        JFrame frame = new JFrame("hello");
        frame.setBackground(Color.white);
        frame.setSize(800, 400);
        frame.getContentPane().add(bcg.chart);

        frame.setVisible(true);

    }
}
