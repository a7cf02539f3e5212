package com.solbevex.core.web.chart;

import com.solbevex.core.web.chart.renderer.BarChartRenderer;
import com.solbevex.dsh.portlet.renderer.ColorPalette;

import ilog.views.chart.IlvStyle;
import ilog.views.chart.data.IlvDataSet;

import javax.servlet.jsp.PageContext;

/**
 * Generates bar charts: one bar a point of each data set, the data sets side by side at each
 * category (the labels of the x axis). The bars of a data set take the color the color palette
 * gives its legend label, unless told otherwise.
 */
public class BarChartGenerator extends ChartGenerator {

    /** Whether the bars are colored from the color palette by their legend label. */
    private boolean useColorPalette = true;

    public BarChartGenerator(PageContext pageContext) {
        this.pageContext = pageContext;
        renderer = new BarChartRenderer();
        chart.addRenderer(renderer);
    }

    /**
     * Whether the bars are colored from the color palette (true, the default) or keep the
     * chart's own colors.
     */
    public void setUseColorPalatte(boolean use) {
        useColorPalette = use;
    }

    /**
     * Labels the x axis with the categories of the first data set and colors the data sets.
     */
    protected void postSetup() {
        // With no data sets the x axis keeps its default scale instead of reading getDataSet(0).
        if (chart.getDataSource().getDataSetCount() > 0) {
            chart.getXScale().setCategory(chart.getDataSource().getDataSet(0), false);
        }
        // A palette needs the servlet context of the page, so a chart made without a page keeps
        // the renderer's own colors.
        if (useColorPalette && pageContext != null) {
            // Style i goes to the renderer's i-th data set, so data sets sharing a legend label
            // (or, without one, a name) get the same color.
            IlvDataSet[] dataSets = renderer.getDataSource().getDataSets();
            ColorPalette colorPalette = new ColorPalette(pageContext.getServletContext());
            for (int i = 0; i < dataSets.length; i++) {
                String label = (String) dataSets[i].getProperty("LEGEND_LABEL");
                if (label == null) {
                    label = dataSets[i].getName();
                }
                IlvStyle style = colorPalette.getColorStyle(label);
                renderer.setStyle(i, style);
            }
        }
        setSmallScale();
    }
}
