/*
 * Pie chart renderer that labels SinglePieRenderer children from LEGEND_LABEL, makes the
 * annotation setter public, and builds one legend entry per slice of the first data set instead of
 * one per data set.
 */
package com.solbevex.core.web.chart.renderer;

import com.solbevex.core.web.chart.PieLegendItem;

import ilog.views.chart.IlvChartRenderer;
import ilog.views.chart.IlvLegendItem;
import ilog.views.chart.data.IlvDataSet;
import ilog.views.chart.graphic.IlvDataAnnotation;
import ilog.views.chart.renderer.IlvPieChartRenderer;
import ilog.views.chart.renderer.IlvSinglePieRenderer;

public class PieChartRenderer extends IlvPieChartRenderer
{
    protected IlvChartRenderer createChild(IlvDataSet dataset)
    {
        SinglePieRenderer singlerenderer = new SinglePieRenderer();
        String legendLabel = (String)dataset.getProperty("LEGEND_LABEL");
        if(legendLabel != null)
            singlerenderer.setLegendLabel(legendLabel);
        return singlerenderer;
    }
    public void setPieAnnotation(IlvDataAnnotation dataannotation)
    {
        setAnnotation(dataannotation);
    }

    public IlvLegendItem[] createLegendItems()
    {
        IlvLegendItem legenditems[] = null;
        // Returns null when the renderer is not viewable or the first data set has no points.
        if(isViewable())
        {
            int dataPoints = getDataSource().getDataSet(0).getDataCount();
            if(dataPoints > 0)
            {
                legenditems = new IlvLegendItem[dataPoints];
                // Each PieLegendItem gets its slice index and the first child, cast to the
                // library's single pie type.
                for(int i = 0; i < dataPoints; i++)
                    legenditems[i] = new PieLegendItem(i, (IlvSinglePieRenderer)getChild(0));

            }
        }
        return legenditems;
    }

    public PieChartRenderer()
    {
    }
}
