/*
 * Single pie renderer whose legend text is a label set from outside, falling back to the library's
 * default text while that label is null.
 */
package com.solbevex.core.web.chart.renderer;

import ilog.views.chart.renderer.IlvSinglePieRenderer;

public class SinglePieRenderer extends IlvSinglePieRenderer
{
    public void setLegendLabel(String legendLabel)
    {
        this.legendLabel = legendLabel;
    }
    
    public String getDefaultLegendText()
    {
        if(legendLabel != null)
            return legendLabel;
        else
            return super.getDefaultLegendText();
    }
    
    protected String legendLabel = null;
}
