package com.solbevex.core.web.chart;

import ilog.views.chart.IlvDisplayPoint;
import ilog.views.chart.IlvStyle;
import ilog.views.chart.graphic.IlvDataRenderingHint;

/**
 * Colors each point from a style array indexed by the point's index within its data set.
 */
public class ColorRenderingHint implements IlvDataRenderingHint
{
    protected IlvStyle[] colors = null;

    public ColorRenderingHint(IlvStyle[] colors)
    {
        this.colors = colors;
    }

    /**
     * The colors array must have an entry for every point index, or this throws
     * ArrayIndexOutOfBoundsException; a null array throws NullPointerException.
     */
    public IlvStyle getStyle(IlvDisplayPoint point, IlvStyle style)
    {
        // Overrides the style of the point. The styles of the other points
        // are not changed by this hint so that it works in conjunction with
        // Views built-in renderers.

        // Sets the fill paint depending on the point index, with no stroke.

        return (style.setFillPaint(colors[point.getIndex()].getFillPaint()).setStrokeOn(false));

    }

}
