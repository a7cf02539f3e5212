/*
 * Bar chart renderer that builds SingleBarRenderer children carrying the data set's LEGEND_LABEL
 * and the parent's current width percent, and lets callers replace the depths the library would
 * report.
 */
package com.solbevex.core.web.chart.renderer;

import ilog.views.chart.IlvChartRenderer;
import ilog.views.chart.data.IlvDataSet;
import ilog.views.chart.renderer.IlvBarChartRenderer;

public class BarChartRenderer extends IlvBarChartRenderer{
    public static final double BAR_DEPTH[] = {0,0.5};
    /**
     * Depths given to setDepths; while null, getDepths falls back to the library's own values.
     */
    private double[] barDepth = null;

    public BarChartRenderer(double barWidth, int mode){
        super(barWidth, mode);
    }
    public BarChartRenderer(int mode){
      super(mode);
    }
    public BarChartRenderer(){
    }

    public void setWidthPercent(double percent) {
      super.setWidthPercent(percent);
    }

    protected IlvChartRenderer createChild(IlvDataSet dataset){
      SingleBarRenderer singlerenderer = new SingleBarRenderer();
      String legendLabel = (String)dataset.getProperty("LEGEND_LABEL");
      if(legendLabel != null)
         singlerenderer.setLegendLabel(legendLabel);
      // Copied once at creation, so the child gets the width percent current at that moment.
      singlerenderer.setWidthPercent(getWidthPercent());
	  return singlerenderer;
    }

    public double[] getDepths(){
	if (barDepth != null) {
	    return barDepth;
	} else {
	    return super.getDepths();
	}
    }
    
    public void setDepths(double[] depth){
	barDepth = depth;
    }
}
