/*
 * Single stair renderer with a settable legend label, falling back to the library text when null,
 * and a legend symbol of its own.
 */
package com.solbevex.core.web.chart.renderer;

import ilog.views.chart.IlvLegendItem;
import ilog.views.chart.renderer.IlvSingleStairRenderer;

import java.awt.Graphics;
import java.awt.Graphics2D;

public class SingleStairRenderer extends IlvSingleStairRenderer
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
    
    /**
     * Draws one horizontal line through the middle of the symbol box in the style's stroke colour
     * and stroke; the cast requires a Graphics2D.
     */
    public void drawLegendSymbol(IlvLegendItem legenditem, Graphics g, int x, int y, int w, int h)
    {
		Graphics2D g2d = (Graphics2D)g;
        g2d.setColor(getStyle().getStrokeColor());
		g2d.setStroke(getStyle().getStroke());
		g2d.drawLine(x, y + h/2 , x + w, y + h/2);
    }
    protected String legendLabel = null;
}
