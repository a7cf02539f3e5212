package com.solbevex.core.web.chart;

import ilog.views.chart.renderer.IlvPolylineChartRenderer;

import javax.servlet.jsp.PageContext;

/**
 * Creates a chart that draws lines between the points.
 *
 */
public class LineChartGenerator extends ChartGenerator
{
    public LineChartGenerator(PageContext pageContext)
    {
        this.pageContext = pageContext;

        renderer = new IlvPolylineChartRenderer();
        chart.addRenderer(renderer);

    }

    /**
     * Padding is computed from the range before either bound changes. For a range of 12, each side
     * gets 1 more unit.
     */
    protected void postSetup()
    {
        // add some padding before the first and after the last point
        // to improve readability
        double x = chart.getXAxis().getDataMax() - chart.getXAxis().getDataMin();
        // pad each side by 1/12 of the x range
        chart.getXAxis().setDataMin(chart.getXAxis().getDataMin() - ( x / 12.0 ));
        chart.getXAxis().setDataMax(chart.getXAxis().getDataMax() + ( x / 12.0 ));

        // add some padding on the top and bottom of the chart,
        // 1/5 of the y range on each side
        double y = chart.getYAxis(0).getDataMax() - chart.getYAxis(0).getDataMin();
        // A y range from 0 to 10 becomes -2 to 12. The max is set first, and its change does not
        // affect y.
        chart.getYAxis(0).setDataMax(chart.getYAxis(0).getDataMax() + ( y / 5 )); // add about 20%
        chart.getYAxis(0).setDataMin(chart.getYAxis(0).getDataMin() - ( y / 5 )); // subtract about 20%

    }

}
