package com.solbevex.core.web.chart;

import com.solbevex.core.util.GraphDataSet;
import com.solbevex.core.util.GraphPoint;
import com.solbevex.core.util.NumberFormatter;
import com.solbevex.core.web.chart.renderer.BarChartRenderer;
import com.solbevex.core.web.chart.renderer.PolylineChartRenderer;
import com.solbevex.core.web.chart.renderer.SinglePolylineRenderer;
import com.solbevex.dsh.portlet.renderer.ColorPalette;

import ilog.views.chart.IlvChartRenderer;
import ilog.views.chart.IlvStyle;
import ilog.views.chart.IlvValueFormat;
import ilog.views.chart.data.IlvDataPoints;
import ilog.views.chart.data.IlvDataSet;
import ilog.views.chart.data.IlvDataSource;
import ilog.views.chart.data.IlvDefaultDataSet;
import ilog.views.chart.data.IlvDefaultDataSource;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.jsp.PageContext;
import javax.swing.JFrame;

/**
 * Creates a chart of stacked bars with stair-step lines drawn over them.
 *
 */
public class LoadChartGenerator extends ChartGenerator
{
    /**
     * Separate bar renderer; in preProcessData it can replace the line renderer when stairs are
     * disabled.
     */
    IlvChartRenderer barRenderer = null;
    IlvChartRenderer lineRenderer2 = null;

    /**
     * A negative index turns stairs off entirely; size is how many data sets, starting at that
     * index, become stair lines instead of bars.
     */
    protected int stairDatasetIndex = 0;  // 0=default, negative=no stairs
    protected int stairDatasetSize = 1; // how many data sets are drawn as stairs (removed from the bars)

    public LoadChartGenerator(PageContext pageContext)
    {
        this.pageContext = pageContext;
        renderer = new PolylineChartRenderer();
        ( (PolylineChartRenderer) ( renderer ) ).setDepths(PolylineChartRenderer.CAPACITY_DEPTH);
        lineRenderer2 = new PolylineChartRenderer();
        ( (PolylineChartRenderer) ( lineRenderer2 ) ).setDepths(PolylineChartRenderer.CAPACITY_DEPTH);

        barRenderer = new BarChartRenderer(3);
        ( (BarChartRenderer) ( barRenderer ) ).setDepths(BarChartRenderer.BAR_DEPTH);
        chart.addRenderer(barRenderer);
        chart.addRenderer(renderer);
        chart.addRenderer(lineRenderer2);

    }

    /**
     * By default, will be 0.  If set to a negative number, we won't do the stairs.
     * @param stairIndex
     */
    public void setStairDatasetIndex(int stairIndex)
    {
        this.stairDatasetIndex = stairIndex;
    }

    public void setStairDatasetSize(int size)
    {
        this.stairDatasetSize = size;
    }

    /**
     * Turns each point into two points at x-0.5 and x+0.5 with the same y, so 3 points give 6.
     * Requires the hover list to have at least as many entries as the raw points. The original
     * GraphPoint objects are changed in place and reused.
     */
    protected static IlvDataSet makeStairDataSet(IlvDataSet firstDataSet, GraphDataSet graphDataSet)
    {
        // Copy the passed entries into new arrays of twice the current size.
        // Each original point becomes two points with the same y value,
        // one half a step to the left and one half a step to the right,
        // which doubles the number of data points and makes 'steps'.
        // The hover points are doubled the same way.
        IlvDataPoints rawDataPoints = firstDataSet.getData();
        int numRawPoints = rawDataPoints.size();
        List graphPoints = graphDataSet.getGraphPoints();  // hover info
        List newGraphPoints = new ArrayList();
        double[] xValues = new double[2 * numRawPoints];
        double[] yValues = new double[2 * numRawPoints];
         for ( int i = 0; i < numRawPoints; i++ )
        {
            double curX = rawDataPoints.getX(i);
            double curY = rawDataPoints.getY(i);
            xValues[2 * i] = curX - .5;
            xValues[2 * i + 1] = curX + .5;
            yValues[2 * i] = curY;
            yValues[2 * i + 1] = curY;

            GraphPoint gp = (GraphPoint) graphPoints.get(i);
            GraphPoint newGp = gp.copy();
            gp.setXValue(new Double(curX - .5));  // first entry a bit to the left
            newGp.setXValue(new Double(curX + .5)); // second entry a bit to the right side
            newGraphPoints.add(gp);
            newGraphPoints.add(newGp);
            
        }

        IlvDataSet resultDataSet = new IlvDefaultDataSet(firstDataSet.getName(), xValues, yValues, false);

        // The legend label is copied over so the legend text survives the rebuild.
        String legend = (String) firstDataSet.getProperty("LEGEND_LABEL");
        if ( legend != null )
        {
            resultDataSet.putProperty("LEGEND_LABEL", legend, false);
        }

        graphDataSet.setGraphPoints(newGraphPoints);
        return resultDataSet;
    }
    
    protected void preProcessData()
    {
        super.preProcessData();
        // With stairs disabled, the bar renderer becomes the main renderer, so postSetup reads its
        // data source from the bars.
        if ( stairDatasetIndex < 0 )
        {
            chart.removeRenderer(renderer);
            renderer = barRenderer;
        }
    }

    protected void postSetup()
    {
        IlvDataSource completeDataSource = renderer.getDataSource();

        // Only the first stair set is checked for null; the following stairDatasetSize-1 indexes
        // are assumed to exist.
        if ( stairDatasetIndex >= 0 
             && stairDatasetSize > 0
             && completeDataSource.getDataSet(stairDatasetIndex) != null
             && completeDataSource.getDataSet(stairDatasetIndex).getData() != null )
        {
            IlvDataSet originalStairDataSet = null;
            IlvDataSet stairDataSet = null;
            for( int i = 0; i < stairDatasetSize; i++ )
            { // process as many data sets as designated
                IlvDataSet[] stairData = new IlvDataSet[1];
                originalStairDataSet = completeDataSource.getDataSet(stairDatasetIndex + i);
                stairDataSet = makeStairDataSet(originalStairDataSet, (GraphDataSet)dataSetList.get(stairDatasetIndex + i));            
                stairData[0] = stairDataSet;
                // reset this dataset and its color.
                IlvChartRenderer c_renderer;
                if( i == 0 )
                {
                    // The first stair set reuses the main line renderer; every later one goes to
                    // lineRenderer2, so a third set overwrites the second.
                    c_renderer = renderer;  // use the original renderer for the first line
                }
                else
                {
                    c_renderer = lineRenderer2; // the only other line we'll use is this one.
                }
                IlvDataSource stairDataSource = new IlvDefaultDataSource(stairData);
                c_renderer.setDataSource(stairDataSource);         
          
                // the first line is blue, the others black
                Color c;    
                if( i == 0 )
                {
                    c = Color.blue;
                }
                else
                {
                    c = Color.black;
                }
                IlvStyle style1 = new IlvStyle(2.0F, c); // border
                IlvStyle style2 = new IlvStyle(2.0F, c);
                c_renderer.setStyles(new IlvStyle[]{style1, style2});
                if( c_renderer.getChild(0) != null && c_renderer.getChild(0) instanceof SinglePolylineRenderer )
                {
                    ((SinglePolylineRenderer)c_renderer.getChild(0)).set3DOutlinePaint(c);
                }
            }
            
            
            // now reset the data for the bars = remove the stair data sets.
            IlvDataSet[] barDataSets = new IlvDataSet[completeDataSource.getDataSetCount() - stairDatasetSize];
            int dsindex = 0;
            for ( int i = 0; i < completeDataSource.getDataSetCount(); i++ )
            {
                if( i < stairDatasetIndex || i >= (stairDatasetIndex + stairDatasetSize) )
                {
                    barDataSets[dsindex++] = completeDataSource.getDataSet(i);
                }
               
            }
            IlvDataSource barDataSource = new IlvDefaultDataSource(barDataSets);
            barRenderer.setDataSource(barDataSource);
       
            // move the hover data of the stair data sets to the end of the list
            // so the graph points fall into the correct set.
            for ( int k = 0; k < stairDatasetSize; k++ )
            {
                GraphDataSet gds = (GraphDataSet) dataSetList.remove(stairDatasetIndex);
                dataSetList.add( gds);
            }
            // set the categories.
            if ( barDataSets.length > 0 )
                chart.getXScale().setCategory(barDataSets[0], false); // start numbering from first data set
            else if ( originalStairDataSet != null )
                chart.getXScale().setCategory(originalStairDataSet, false);
        }
        else
        {
            // If stairs are skipped this way, data set 0 must exist.
            chart.getXScale().setCategory(completeDataSource.getDataSet(0), false); // initialize with first data set
        }
        chart.getXScale().setTitle(null);
                   

        // The 0.5 headroom keeps the tallest bar or step from touching the top.
        chart.getYAxis(0).setDataMax(chart.getYAxis(0).getDataMax() + .5);

        chart.getYScale(0).setLabelFormat(new YAxisFormat());
        chart.get3DView().setZAnnotationVisible(false);
        
        // color each bar data set by its legend label
        IlvDataSet[] dataSets = barRenderer.getDataSource().getDataSets();
        // The palette needs the page's servlet context; without a page the bars keep their colors.
        ColorPalette colorPalette = pageContext == null ? null : new ColorPalette(pageContext.getServletContext());
        for ( int i = 0; colorPalette != null && i < dataSets.length; i++ )
        {
            // Colors are looked up by legend label, so data sets that share a label also share a
            // color.
            IlvStyle color = colorPalette.getColorStyle((String)dataSets[i].getProperty("LEGEND_LABEL")).setStrokeOn(false);
            barRenderer.setStyle(i, color);
        }

        setSmallScale();

    }

    class YAxisFormat implements IlvValueFormat
    {

        public String formatValue(double value)
        {
            if ( pageContext != null )
                return NumberFormatter.format(pageContext.getSession(), new Double(value), true, true, "-", "", 0, false);
            return Double.toString(value);
        }
    }

    public static void main(String[] args)
    {
        LoadChartGenerator bcg = new LoadChartGenerator(null);

        String[] labels = new String[]
                          { "Critical", "High", "Low", "High", " " }; // put a blank for
        // display

        String[][] values = new String[][]
                            {
                            { "2.0", "3.0", "2.0", "3.0", "3.0" },
                            { "3.0", "1.0", "3.0", "1.0" },
                            { "2.0", "3.0", "2.0", "3.0" },
                            { "1.0", "2.0", "6.0", "2.0" } };

        String[][] links = new String[][]
                           { { "" },
                             { "" },
                             { "" },
                             { "" } };

        String[] names = new String[]
                         { "bar1", "bar1", "bar2", "bar3" };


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
        bcg.chart.getYAxis(0).setDataMin(0.0); // make sure 0 is shown.


        try { System.out.println("chart image: " + com.solbevex.core.web.util.WebUtils.getGeneratedContentPath(bcg.saveImage(bcg.chart))); } catch (java.io.IOException e) { throw new RuntimeException(e); }
        JFrame frame = new JFrame("hello");
        frame.setBackground(Color.white);
        frame.setSize(400, 400);
        frame.getContentPane().add(bcg.chart);

        frame.setVisible(true);

    }


}
