package com.solbevex.core.web.chart;

import ilog.views.chart.IlvScale;

/**
 * Scale that copies the colors and label font of another scale
 * and labels each value with its plain string form.
 *
 */
public class KntaSmallScale extends IlvScale
{
    /**
     * The source scale is kept only as a reference; its colors and font are copied once in the
     * constructor and are not updated later.
     */
    IlvScale ilvScale;

    public KntaSmallScale(IlvScale ilvScale)
    {
        super();
        this.ilvScale = ilvScale;
        setForeground(ilvScale.getForeground());

        setLabelColor(ilvScale.getLabelColor());

        setLabelFont(ilvScale.getLabelFont());
    }

    /**
     * Uses Double's string form, so whole numbers show a decimal part, such as 5.0.
     */
    public String computeLabel(double value)
    {
        return "" + value;
    }

}
