/*
 * Builds a bubble chart on the inherited chart from GraphDataSets whose points carry x, y and z
 * values, with z giving bubble size. preProcessData assigns colors first, and with one dataset and
 * several colors it regroups the points into one dataset per color string. sortDataSet then breaks
 * every dataset into one-point datasets ordered by descending z, with a parallel per-point colors
 * array. setupData turns each of those into an x/y data set and a z data set and records the
 * smallest and largest z. postSetup styles the child renderers in dataSetList order, sets axis
 * steps and label formats, and drops repeated legend labels.
 */
package com.solbevex.core.web.chart;

import com.solbevex.core.util.GraphDataSet;
import com.solbevex.core.util.GraphPoint;
import com.solbevex.core.util.NumberFormatter;
import com.solbevex.core.web.chart.renderer.BubbleChartRenderer;
import com.solbevex.dsh.portlet.renderer.ColorPalette;

import ilog.views.chart.IlvChartRenderer;
import ilog.views.chart.IlvDefaultStepsDefinition;
import ilog.views.chart.IlvLegend;
import ilog.views.chart.IlvLegendItem;
import ilog.views.chart.IlvStyle;
import ilog.views.chart.IlvValueFormat;
import ilog.views.chart.data.IlvDataSet;
import ilog.views.chart.data.IlvDataSource;
import ilog.views.chart.data.IlvDefaultDataSet;
import ilog.views.chart.data.IlvDefaultDataSource;
import ilog.views.chart.graphic.IlvDataIndicator;

import java.awt.Color;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import javax.servlet.jsp.PageContext;
import javax.swing.JFrame;

public class BubbleChartGenerator extends ChartGenerator
{
    //set by the developer
    protected String[] colors = null;
    protected IlvDataIndicator windowIndicator = null;
    /**
     * The bounds start at opposite extremes so the first z value read replaces them. setupData
     * only widens them and never resets them, so a second call keeps the earlier values.
     */
    protected double largestBubbleSize = Double.MIN_VALUE;
    protected double smallestBubbleSize = Double.MAX_VALUE;

    public final static int MAX_BUBBLE_DRAW_SIZE = 60;
    public final static int MIN_BUBBLE_DRAW_SIZE = 7;

    public BubbleChartGenerator(PageContext pageContext)
    {
        this.pageContext = pageContext;
        // renderer is the inherited field whose child renderers postSetup later walks to apply one
        // style per dataset.
        renderer = new BubbleChartRenderer(this);
        chart.addRenderer(renderer);
    }

    public int getChartDataType()
    {
        // bubble chart data type
        return 3;
    }

    public void setColors(String[] colors)
    {
        this.colors = colors;
    }

    public double getLargestBubbleSize()
    {
        return largestBubbleSize;
    }

    public double getSmallestBubbleSize()
    {
        return smallestBubbleSize;
    }

    /**
     * Inserts dataSet into a list kept in descending order of each entry's first-point z, and
     * returns the index it used. The scan stops at the first entry with a strictly smaller z, so
     * an equal z goes after existing ties: inserting z=5 into [10, 5, 1] lands at index 2, giving
     * [10, 5, 5, 1].
     */
    private int addToSortedDataSetList(ArrayList sortedDataSetList,
                                       GraphDataSet dataSet,
                                       GraphPoint p)
    {
        int i = 0;
        for (i = 0; i < sortedDataSetList.size(); i++)
        {
            GraphDataSet graphDataSet = (GraphDataSet) sortedDataSetList.get(i);
            GraphPoint[] graphPoints = graphDataSet.getGraphPointArray();

            // Both z values are cast to Double, so every point must carry a Double z and every
            // listed dataset needs at least one point.
            if (((Double) graphPoints[0].getZValue()).doubleValue() < ((Double) p.getZValue()).doubleValue())
            {
                //we found the insert point
                break;
            }
        }
        sortedDataSetList.add(i, dataSet);

        return i;
    }

    /**
     * Splits every dataset into one-point copies that keep its name, color, legend and link, and
     * replaces dataSetList with those copies sorted by descending z.
     */
    private void sortDataSet()
    {
        ArrayList sortedDataSetList = new ArrayList();
        ArrayList arrColors = new ArrayList();
        int colorIndex=0;
        for (int i = 0; i < dataSetList.size(); i++)
        {
            GraphDataSet dataSet = null;
            GraphDataSet graphDataSet = (GraphDataSet) dataSetList.get(i);

            GraphPoint[] graphPoints = graphDataSet.getGraphPointArray();

            for (int j = 0; j < graphPoints.length; j++)
            {
                dataSet = new GraphDataSet(graphDataSet.getName());
                dataSet.setColor(graphDataSet.getColor());
                dataSet.setLegend(graphDataSet.getLegend());
                dataSet.setLink(graphDataSet.getLink());
                dataSet.addGraphPoint(graphPoints[j]);
                // The color goes in at the same index as its dataset, which keeps colors parallel
                // to the sorted list. colors[i] is read by source dataset index, so it needs an
                // entry for each dataset.
                colorIndex = addToSortedDataSetList(sortedDataSetList, dataSet, graphPoints[j]);
                arrColors.add(colorIndex, colors[i]);
            }
        }

        dataSetList = sortedDataSetList;
        // Replaces colors with one entry per point, the entry of the dataset it came from; the
        // datasets are colored before the sort and each split point keeps its dataset's color.
        colors = (String[])arrColors.toArray(new String[arrColors.size()]);
    }

    /**
     * Coloring runs before sorting, so the single-dataset branch reads one color per point and
     * each one-point dataset keeps the color of the dataset it is split from.
     */
    protected void preProcessData()
    {
        super.preProcessData();
        //for the case where there is only one dataset, we'll need to create
        //multiple datasets, with each data point
        //in a dataset of their own point.  We also need to set color on
        //the graphpoint level
        if (colors != null && colors.length > 1 && dataSetList.size() == 1)
        {
            //create a hash map with color code as keys
            HashMap uniqueColors = new HashMap(10);
            // Equal color strings collapse to one key, so points that share a color end up in the
            // same new dataset.
            for (int i = 0; i < colors.length; i++)
            {
                uniqueColors.put(colors[i],
                                 new ArrayList(5));
            }

            GraphDataSet graphDataSet = (GraphDataSet) dataSetList.get(0);
            GraphPoint[] graphPoints = graphDataSet.getGraphPointArray();
            // Point i takes colors[i], so colors needs an entry per point. main's six colors put
            // points 0 and 3 under ff0000 and points 2 and 4 under ffff00, while points 1 and 5
            // stay alone, giving four datasets.
            for (int i = 0; i < graphPoints.length; i++)
            {
                List gpList = (List) uniqueColors.get(colors[i]);
                gpList.add(graphPoints[i]);
            }

            //create new data sets
            dataSetList = new ArrayList(uniqueColors.size());
            // Iteration follows HashMap order, not first appearance, so the order of the new
            // datasets is unspecified until sortDataSet reorders by z.
            Iterator iter = uniqueColors.keySet().iterator();
            while (iter.hasNext())
            {
                String currentColor = (String) iter.next();
                List gpList = (List) uniqueColors.get(currentColor);
                // Each new dataset is named by its color string; no legend or link is set here.
                graphDataSet = new GraphDataSet(currentColor);
                for (int i = 0; i < gpList.size(); i++)
                {
                    graphDataSet.addGraphPoint((GraphPoint) gpList.get(i));
                }
                graphDataSet.setColor(currentColor);
                dataSetList.add(graphDataSet);
            }
        }
        else
        {
            // Each dataset takes colors[i] in list order, so here colors must be non-null with at
            // least one entry per dataset.
            for (int i = 0; i < dataSetList.size(); i++)
            {
                ((GraphDataSet) dataSetList.get(i)).setColor(colors[i]);
            }
        }
        // Sorting runs after colors are assigned, so each split point inherits the color set
        // above.
        sortDataSet();
    }

    /**
     * For each GraphDataSet, adds an x/y data set followed by a z data set to a fresh source. n
     * GraphDataSets therefore yield 2n sets in that interleaved order.
     */
    protected IlvDataSource setupData()
    {
        IlvDataSource dataSource = new IlvDefaultDataSource();

        //put the data into an IlvDefaultDataSet
        GraphDataSet[] dataSets = (GraphDataSet[]) dataSetList.toArray(new GraphDataSet[dataSetList.size()]);
        double[][] dblsarray = null;
        for (int i = 0; i < dataSets.length; i++)
        {
            Object[] dbls1 = dataSets[i].getXValues();
            Object[] dbls2 = dataSets[i].getYValues();
            Object[] dbls3 = dataSets[i].getZValues();
            Object[] dbls4 = dataSets[i].getZValues();

            // Row 0 holds x and row 1 holds y, and only the first data set returned by create is
            // added to the source.
            dblsarray = new double[2][dbls1.length];
            for (int j = 0; j < dbls1.length; j++)
            {
                dblsarray[0][j] = ((Double) dbls1[j]).doubleValue();
                dblsarray[1][j] = ((Double) dbls2[j]).doubleValue();
            }

            //get the IlvDataSet holding x/y data
            IlvDataSet[] ds1 = IlvDefaultDataSet.create(dblsarray, 0,
                                                        new String[]{dataSets[i].getName(), dataSets[i].getName()},
                                                        null);

            // The legend text is attached as a property only when the GraphDataSet has one, on
            // both the x/y and z sets.
            if (dataSets[i].getLegend() != null)
            {
                ds1[0].putProperty("LEGEND_LABEL",
                                   dataSets[i].getLegend(),
                                   false);
            }

            //Z Values
            dblsarray = new double[2][dbls3.length];
            // z fills both rows while the running bounds are updated. With main's z values 1, 10,
            // 1, 1, 1, 5, smallest ends at 1.0 and largest at 10.0.
            for (int j = 0; (j < dbls3.length); j++)
            {
                dblsarray[0][j] = ((Double) dbls3[j]).doubleValue();
                dblsarray[1][j] = ((Double) dbls3[j]).doubleValue();

                if (dblsarray[0][j] < smallestBubbleSize)
                {
                    smallestBubbleSize = dblsarray[0][j];
                }
                if (dblsarray[0][j] > largestBubbleSize)
                {
                    largestBubbleSize = dblsarray[0][j];
                }
            }

            //get the IlvDataSet holding z data
            IlvDataSet[] ds2 = IlvDefaultDataSet.create(dblsarray, 0,
                                                        new String[]{dataSets[i].getName(), dataSets[i].getName()},
                                                        null);

            if (dataSets[i].getLegend() != null)
            {
                ds2[0].putProperty("LEGEND_LABEL",
                                   dataSets[i].getLegend(),
                                   false);
            }

            dataSource.addDataSet(ds1[0]);
            dataSource.addDataSet(ds2[0]);
        }

        return dataSource;
    }

    /**
     * Removes legend items whose label already appeared, keeping the first. Splitting into
     * one-point datasets repeats each dataset's name and legend, so duplicates are expected.
     */
    private void processDuplicateLegendItem()
    {
        IlvLegend legend = chart.getLegend();
        HashSet hs = new HashSet();

        for (int i = 0; i < legend.getComponentCount(); i++)
        {
            IlvLegendItem item = (IlvLegendItem) legend.getComponent(i);
            if (hs.contains(item.getLabel()))
            {
                legend.remove(i);
                // Stepping i back re-checks the item that shifted into position i after the
                // removal; without it, that item would be skipped.
                i--;
            }
            else
            {
                hs.add(item.getLabel());
            }
        }
    }

    protected void postSetup()
    {
        //stop the XScale from automatically making steps a whole number
        chart.getXScale().setCategory(false);

        //give some extra space to accomidate for maximum sized data point
        if (xAxisRange == null)
        {
            // This runs only when no explicit range was given. It raises the axis maximum by one
            // data unit, so a largest x of 2.3 gives an axis maximum of 3.3.
            chart.getXAxis().setDataMax(chart.getXAxis().getDataMax() + 1);
        }
        if (yAxisRange == null)
        {
            chart.getYAxis(0).setDataMax(chart.getYAxis(0).getDataMax() + 1);
        }

        // Palette styles are cached by dataset name, so datasets without a color that share a name
        // also share one style.
        HashMap colorStylesMap = new HashMap();
        int index = 0;
        // The palette is built only when a page context exists.
        ColorPalette colorPalette = pageContext == null ? null : new ColorPalette(pageContext.getServletContext());
        //set the color
        Iterator iter = renderer.getChildIterator();
        while (iter.hasNext())
        {
            IlvChartRenderer renderer = (IlvChartRenderer) iter.next();
            // Child renderers are matched to dataSetList by position, so their count and order
            // must match the sorted list.
            GraphDataSet dataSet = (GraphDataSet) dataSetList.get(index);

            //set the color of each dataset
            String color = dataSet.getColor();
            IlvStyle colorStyle = null;
            if (color != null)
            {
                // The color string is parsed as hexadecimal RGB with a black outline, so "ff0000"
                // becomes 0xFF0000, pure red. A string that is not hex throws
                // NumberFormatException.
                colorStyle = new IlvStyle(Color.BLACK,
                                          new Color(Integer.parseInt(color, 16)));
            }
            else
            {
                colorStyle = (IlvStyle) colorStylesMap.get(dataSet.getName());

                if (colorStyle == null)
                {
                    colorStyle = colorPalette.getColorStyle(dataSet.getName());
                    colorStylesMap.put(dataSet.getName(),
                                       colorStyle);
                }
            }

            renderer.setStyle(0,
                              colorStyle);
            index++;
        }

        //if we have set range on the axis then use our own step definition
        if ((yAxisRange != null) && (yAxisRange[0] != null) && (yAxisRange[1] != null))
        {
            // A custom step definition is installed only when both bounds are non-null; otherwise
            // the library's default steps remain.
            chart.getYScale(0).setStepsDefinition(new StepDefinition(this,
                                                                     yAxisRange[0].doubleValue(),
                                                                     yAxisRange[1].doubleValue()));
        }
        if ((xAxisRange != null) && (xAxisRange[0] != null) && (xAxisRange[1] != null))
        {
            chart.getXScale().setStepsDefinition(new StepDefinition(this,
                                                                    xAxisRange[0].doubleValue(),
                                                                    xAxisRange[1].doubleValue()));
        }

        chart.getXScale().setLabelFormat(new AxisFormat());
        chart.getYScale(0).setLabelFormat(new AxisFormat());

        //remove duplicate legend item
        processDuplicateLegendItem();
    }

    /**
     * Picks one step spacing from the width of the configured range. A width up to 1 gives 0.2, up
     * to 2 gives 0.5, and anything wider gives 1.0, so a range of 0 to 1.5 steps by 0.5.
     */
    static class StepDefinition extends IlvDefaultStepsDefinition
    {
        double stepUnit;
        private final BubbleChartGenerator generator;

        StepDefinition(BubbleChartGenerator generator,
                       double min,
                       double max)
        {
            this.generator = generator;

            stepUnit = 1.0;
            double diff = (max - min);
            if (diff <= 1.0)
            {
                stepUnit = 0.2;
            }
            else if (diff <= 2.0)
            {
                stepUnit = 0.5;
            }
            else
            {
                stepUnit = 1.0;
            }
        }

        /**
         * Each next tick adds the fixed unit to the previous value, starting from whatever value
         * the library supplies.
         */
        public double incrementStep(double v)
        {
            return v + stepUnit;
        }
    }


    /**
     * This is an inner class so it can read the generator's pageContext. With a page context,
     * values go through the session-aware NumberFormatter; otherwise they fall back to
     * Double.toString, as when main passes null.
     */
    class AxisFormat implements IlvValueFormat
    {
        public String formatValue(double value)
        {
            if (pageContext != null)
            {
                return NumberFormatter.format(pageContext.getSession(),
                                              new Double(value),
                                              true,
                                              true,
                                              "-",
                                              "",
                                              1,
                                              false);
            }
            return Double.toString(value);
        }
    }

    private double calculateUnitStep(double min,
                                     double max)
    {
        // Ignores both bounds and always returns 0.4.
        return 0.4;
    }

    /**
     * Builds a sample chart without a page context, saves it as an image and shows it in a Swing
     * window.
     */
    public static void main(String[] args) throws IOException
    {
        BubbleChartGenerator bcg = new BubbleChartGenerator(null);
        String[] x = {"0.0", "1.0", "2.3", "0.5", "0.7", "1.7"};
        String[] y = {"0.0", "2.0", "0.7", "1.4", "1.0", "2.5"};
        String[] z = {"1.0", "10.0", "1.0", "1.0", "1.0", "5.0"};
        String[] colors = {"ff0000", "00ff00", "ffff00", "ff0000", "ffff00", "00ffff"};
        String[] names = {"bubble0", "bubble1", "bubble2", "bubble3", "bubble4", "bubble5"};
        String[] urls = {"1", "2", "3", "4", "5", "6"};
        String[] nms = {"haha"};


        bcg.setData(null, new String[][]{x, y, z}, nms, (String[][]) null);
        // Colors are set before setupChart because preprocessing reads them. With six colors and
        // one dataset, the points are regrouped by color.
        bcg.setColors(colors);

        bcg.setOnMouseOutStrings(new String[][]{names});
        bcg.setOnMouseOverStrings(new String[][]{colors});
        bcg.setYTitle("bombastic!");

        bcg.chart.setBackground(Color.white);
        bcg.chart.setOpaque(true);
        bcg.chart.getChartArea().setBackground(Color.white);

        bcg.chart.setLegendVisible(true);
        bcg.chart.setLegendPosition("South");

        bcg.setupChart();

        bcg.chart.setForeground(Color.white);
        bcg.chart.getXScale().setForeground(Color.black);
        bcg.chart.getYScale(0).setForeground(Color.black);
        bcg.chart.getYScale(0).setTitlePlacement(100);

        bcg.chart.getXScale().setTitle("Priority");
        bcg.chart.getXScale().setMajorTickVisible(true);

        // After setup, the y axis is pinned to start at zero, overriding the computed minimum.
        bcg.chart.getYAxis(0).setDataMin(0);

        // setupChart ran above (it splits the one data set by color): save the image without a second setup.
        try { System.out.println("chart image: " + com.solbevex.core.web.util.WebUtils.getGeneratedContentPath(bcg.saveImage(bcg.chart))); } catch (java.io.IOException e) { throw new RuntimeException(e); }

        JFrame frame = new JFrame("hello");
        frame.setBackground(Color.white);
        frame.setSize(600, 400);
        // The chart component itself is placed in the frame, so the window shows the same chart
        // that was saved.
        frame.getContentPane().add(bcg.chart);
        frame.setVisible(true);
    }
}
