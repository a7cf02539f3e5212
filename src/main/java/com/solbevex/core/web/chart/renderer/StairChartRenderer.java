/*
 * Stair chart renderer creating SingleStairRenderer children, so their legends show the flat line
 * symbol and the data set's LEGEND_LABEL when set.
 */
package com.solbevex.core.web.chart.renderer;

import ilog.views.chart.IlvChartRenderer;
import ilog.views.chart.data.IlvDataSet;
import ilog.views.chart.renderer.IlvStairChartRenderer;

public class StairChartRenderer extends IlvStairChartRenderer{
    protected IlvChartRenderer createChild(IlvDataSet dataset){
      SingleStairRenderer singlerenderer = new SingleStairRenderer();
      String legendLabel = (String)dataset.getProperty("LEGEND_LABEL");
      if(legendLabel != null)
         singlerenderer.setLegendLabel(legendLabel);
      return singlerenderer;
    }
}
