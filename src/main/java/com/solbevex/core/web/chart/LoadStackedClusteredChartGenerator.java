/*
 * Builds a load chart that draws one data set as a stair line over two bar groups, stacked and
 * clustered, placed side by side in each category. The constructor registers the stacked,
 * clustered and line renderers, and preProcessData removes the line renderer when the stair index
 * is negative. postSetup then splits the complete data source, read from whichever renderer is
 * primary, among the three renderers, and narrows and shifts the two bar groups. The stair index
 * and both index arrays must be set before preProcessData and postSetup run, because both read
 * them.
 */
package com.solbevex.core.web.chart;

import com.solbevex.core.util.GraphDataSet;
import com.solbevex.core.util.NumberFormatter;
import com.solbevex.core.web.chart.renderer.BarChartRenderer;
import com.solbevex.core.web.chart.renderer.PolylineChartRenderer;

import ilog.views.chart.IlvStyle;
import ilog.views.chart.IlvValueFormat;
import ilog.views.chart.data.IlvDataSet;
import ilog.views.chart.data.IlvDataSource;
import ilog.views.chart.data.IlvDefaultDataSource;
import ilog.views.chart.renderer.IlvBarChartRenderer;

import java.awt.Color;
import java.util.ArrayList;

import javax.servlet.jsp.PageContext;
import javax.swing.JFrame;

public class LoadStackedClusteredChartGenerator extends ChartGenerator {
    /**
     * Draws the sets named by stackedIndex, or every non-stair set, as stacked bars; when there is
     * no stair line it also becomes the primary renderer.
     */
    IlvBarChartRenderer stackedBarRenderer = null;

    IlvBarChartRenderer clusteredBarRenderer = null;

    /**
     * Positions of the sets to stack, counted in the complete data source including the stair set;
     * null means every set except the stair set.
     */
    int[] stackedIndex;

    /**
     * Positions of the sets to cluster, counted like stackedIndex; positions whose set is null are
     * dropped, and null means every non-stair set.
     */
    int[] clusteredIndex;

    /**
     * Position of the set drawn as a stair line; it is 0 by default, and any negative value means
     * no stair line and no line renderer.
     */
    protected int stairDatasetIndex = 0;

    public LoadStackedClusteredChartGenerator(PageContext pageContext) {
        this.pageContext = pageContext;

        renderer = new PolylineChartRenderer();
        ((PolylineChartRenderer) renderer).setDepths(PolylineChartRenderer.CAPACITY_DEPTH);

        stackedBarRenderer = new BarChartRenderer(3);
        ((BarChartRenderer) stackedBarRenderer).setDepths(BarChartRenderer.BAR_DEPTH);
        clusteredBarRenderer = new BarChartRenderer(2);
        ((BarChartRenderer) clusteredBarRenderer).setDepths(BarChartRenderer.BAR_DEPTH);

        // The renderers are registered in the order stacked, clustered, line, so the line renderer
        // is added last.
        chart.addRenderer(stackedBarRenderer);
        chart.addRenderer(clusteredBarRenderer);
        chart.addRenderer(renderer);
    }

    public void setStairDatasetIndex(int stairIndex) {
        stairDatasetIndex = stairIndex;
    }

    protected void preProcessData() {
        super.preProcessData();

        if (stairDatasetIndex < 0) {
            // no stair line: the stacked bars take the place of the line renderer
            chart.removeRenderer(renderer);
            // From here on renderer is the stacked bar renderer, so postSetup reads the complete
            // data from it.
            renderer = stackedBarRenderer;
        }
    }

    /**
     * Gives the stacked renderer its own data source and returns its sets, which postSetup uses
     * for the x categories.
     */
    protected IlvDataSet[] postSetupStackedData(IlvDataSource completeDataSource) {
        IlvDataSet[] barDataSets = null;

        // set up data, stacked, for renderer
        if (stackedIndex != null) {
            int dsindex = 0;
            barDataSets = new IlvDataSet[stackedIndex.length];

            for (int i = 0; i < stackedIndex.length; i++) {
                barDataSets[dsindex++] = completeDataSource
                        .getDataSet(stackedIndex[i]);
            }

            IlvDataSource barDataSource = new IlvDefaultDataSource(barDataSets);

            stackedBarRenderer.setDataSource(barDataSource);
        } else {
            int dsindex = 0;
            barDataSets = null;

            if (stairDatasetIndex >= 0) {
                // The array has one slot fewer because the stair set is skipped: 5 sets with stair
                // index 0 give the sets at positions 1 to 4, in order.
                barDataSets = new IlvDataSet[completeDataSource.getDataSetCount() - 1];
            } else {
                barDataSets = new IlvDataSet[completeDataSource.getDataSetCount()];
            }

            for (int i = 0; i < completeDataSource.getDataSetCount(); i++) {
                if (i == stairDatasetIndex) {
                    continue;
                }

                barDataSets[dsindex++] = completeDataSource.getDataSet(i);
            }

            IlvDataSource barDataSource = new IlvDefaultDataSource(barDataSets);

            stackedBarRenderer.setDataSource(barDataSource);
        }
        return barDataSets;
    }

    /**
     * Selects sets the same way as the stacked case but uses clusteredIndex; when both index
     * arrays are null, both bar renderers receive the same non-stair sets.
     */
    protected IlvDataSet[] postSetupClusteredData(IlvDataSource completeDataSource) {
        IlvDataSet[] barDataSets = null;

        // set up data, clustered, for renderer
        if (clusteredIndex != null) {
            ArrayList barDataSetList = new ArrayList(clusteredIndex.length);

            for (int i = 0; i < clusteredIndex.length; i++) {
                IlvDataSet dataSet = completeDataSource
                        .getDataSet(clusteredIndex[i]);

                // Null sets are dropped, so the returned array can be shorter than clusteredIndex.
                if (dataSet != null) {
                    barDataSetList.add(dataSet);
                }
            }

            barDataSets = (IlvDataSet[]) barDataSetList.toArray(new IlvDataSet[0]);

            IlvDataSource barDataSource = new IlvDefaultDataSource(barDataSets);

            clusteredBarRenderer.setDataSource(barDataSource);
        } else {
            int dsindex = 0;
            barDataSets = null;

            if (stairDatasetIndex >= 0) {
                barDataSets = new IlvDataSet[completeDataSource.getDataSetCount() - 1];
            } else {
                barDataSets = new IlvDataSet[completeDataSource.getDataSetCount()];
            }

            for (int i = 0; i < completeDataSource.getDataSetCount(); i++) {
                if (i == stairDatasetIndex) {
                    continue;
                }

                barDataSets[dsindex++] = completeDataSource.getDataSet(i);
            }

            IlvDataSource barDataSource = new IlvDefaultDataSource(barDataSets);

            clusteredBarRenderer.setDataSource(barDataSource);
        }
        return barDataSets;
    }

    /**
     * Splits the stacked renderer's original width so that one stacked bar and the clustered group
     * fill it together. With width 80 and 3 clustered sets, each share is 20, so stacked gets 20
     * and clustered gets 60, and the shifts are +0.2 for clustered and -0.2 for stacked. The
     * method reads the clustered data source, so postSetupClusteredData must run first, and each
     * call divides the current stacked width again.
     */
    protected void setBarWidth() {
        int clusturedCount = clusteredBarRenderer.getDataSource().getDataSetCount();
        double stackedWidthPercent = stackedBarRenderer.getWidthPercent();

        //set bar widths to get a right overall width
        //close the gap
        double width = stackedWidthPercent / (clusturedCount + 1);

        stackedBarRenderer.setWidthPercent(width);
        clusteredBarRenderer.setWidthPercent(width * clusturedCount);

        //Shift these renderers to the left and right by half of the
        //total gap created (which is stackedwidth)
        clusteredBarRenderer.setXShift(stackedWidthPercent / 400.);

        stackedBarRenderer.setXShift(-stackedWidthPercent / 400.);
    }

    /**
     * In the stair case, the chosen set is converted by LoadChartGenerator.makeStairDataSet and
     * becomes the line renderer's only set, drawn with 2-pixel black styles, while the other sets
     * go to the bar renderers.
     */
    protected void postSetup() {
        IlvDataSource completeDataSource = renderer.getDataSource();
        completeDataSource.getDataSetCount();

        if (stairDatasetIndex >= 0) {
            IlvDataSet firstDataSet = completeDataSource.getDataSet(stairDatasetIndex);

            firstDataSet = LoadChartGenerator.makeStairDataSet(firstDataSet,
                    (GraphDataSet) dataSetList.get(stairDatasetIndex));
            IlvDataSource stairDataSource = new IlvDefaultDataSource(new IlvDataSet[] { firstDataSet });

            renderer.setDataSource(stairDataSource);

            IlvStyle style1 = new IlvStyle(2.0f, Color.black);
            IlvStyle style2 = new IlvStyle(2.0f, Color.black);
            renderer.setStyles(new IlvStyle[] { style1, style2 });

            IlvDataSet[] barDataSets = postSetupStackedData(completeDataSource);
            postSetupClusteredData(completeDataSource);

            // Moves the stair GraphDataSet to the end of dataSetList, after the bar series.
            GraphDataSet gds = (GraphDataSet) dataSetList.remove(stairDatasetIndex);
            dataSetList.add(gds);

            // The first stacked set supplies the x categories, so at least one stacked set is
            // needed.
            chart.getXScale().setCategory(barDataSets[0], false);
        } else {
            IlvDataSet[] barDataSets = postSetupStackedData(completeDataSource);
            postSetupClusteredData(completeDataSource);

            chart.getXScale().setCategory(barDataSets[0], false);

        }

        setBarWidth();

        // Adds half a unit of headroom above the largest y value.
        chart.getYAxis(0).setDataMax(chart.getYAxis(0).getDataMax() + 0.5);
        chart.get3DView().setZAnnotationVisible(false);

        chart.getYScale(0).setLabelFormat(new YAxisFormat());
        setSmallScale();
    }

    /**
     * Formats y labels through NumberFormatter with the session's settings; without a page
     * context, as in main, it falls back to Double.toString, so 3.0 gives "3.0".
     */
    class YAxisFormat implements IlvValueFormat {
        public String formatValue(double value) {
            if (pageContext != null) {
                return NumberFormatter.format(pageContext.getSession(),
                        new Double(value), true, true, "", "", 0, false);
            }

            return Double.toString(value);
        }
    }

    public void setStackedIndex(int[] vals) {
        stackedIndex = vals;
    }

    public void setClusteredIndex(int[] vals) {
        clusteredIndex = vals;
    }

    /**
     * Demo with no page context: the default stair index 0 turns bar0 into the stair line, the
     * other four sets fill both bar groups, and the chart is saved as an image and then shown in a
     * window.
     */
    public static void main(String[] args) {
        LoadStackedClusteredChartGenerator bcg = new LoadStackedClusteredChartGenerator(null);
        String[] labels = { "", "Critical", "High", "Low", "High" };
        String[][] values = {
                { "0", "0", "0", "0", "0" }, { "2.0", "3.0", "2.0", "3.0", "3.0" }, { "3.0", "1.0", "3.0", "1.0" },
                { "2.0", "3.0", "2.0", "3.0" }, { "1.0", "2.0", "6.0", "2.0" }
        };
        String[][] links = { { "" }, { "" }, { "" }, { "" }, { "" } };
        String[] names = { "bar0", "bar1", "bar2", "bar3", "bar4" };

        bcg.setData(labels, values, names, links);
        bcg.chart.setBackground(Color.white);
        bcg.chart.setOpaque(true);
        bcg.chart.getChartArea().setBackground(Color.white);
        bcg.setupChart();
        bcg.chart.setLegendVisible(true);
        bcg.chart.getLegend().setForeground(Color.BLACK);
        bcg.chart.setForeground(Color.white);
        bcg.chart.getXScale().setForeground(Color.black);
        bcg.chart.getYScale(0).setForeground(Color.black);
        bcg.chart.getXScale().setTitle("Priority");
        bcg.chart.getXScale().setMajorTickVisible(true);
        bcg.chart.getYAxis(0).setDataMin(0);

        try { System.out.println("chart image: " + com.solbevex.core.web.util.WebUtils.getGeneratedContentPath(bcg.saveImage(bcg.chart))); } catch (java.io.IOException e) { throw new RuntimeException(e); }
        JFrame frame = new JFrame("hello");
        frame.setBackground(Color.white);

        frame.setSize(800, 400);
        frame.getContentPane().add(bcg.chart);
        frame.setVisible(true);
    }
}
