/*
 * Polyline chart renderer that labels SinglePolylineRenderer children from the data set's
 * LEGEND_LABEL property and lets callers override the reported depths.
 */
package com.solbevex.core.web.chart.renderer;

import ilog.views.chart.IlvChartRenderer;
import ilog.views.chart.data.IlvDataSet;
import ilog.views.chart.renderer.IlvPolylineChartRenderer;

public class PolylineChartRenderer extends IlvPolylineChartRenderer{

    public static final double CAPACITY_DEPTH[] = {0.5,0.5};
    /**
     * Depths given to setDepths; null means getDepths returns the library's own values.
     */
    private double[] lineDepth = null;
    
    protected IlvChartRenderer createChild(IlvDataSet dataset){
      SinglePolylineRenderer spr = new SinglePolylineRenderer();
      String legendLabel = (String)dataset.getProperty("LEGEND_LABEL");
      if(legendLabel != null)
         spr.setLegendLabel(legendLabel);
      return spr;
    }

    public double[] getDepths(){
	if (lineDepth != null) {
	    return lineDepth;
	} else {
	    return super.getDepths();
	}
    }
    
    public void setDepths(double[] depth){
	lineDepth = depth;
    }
}
