package com.solbevex.core.web.chart;

import java.awt.Font;
import java.awt.FontMetrics;

/**
 * A dummy implementation of FontMetrics, which just plugs
 * in ascent and descent values derived from the font size.
 */
public class FakeFontMetrics extends FontMetrics
{
    public FakeFontMetrics(Font font)
    {
        super(font);
    }

    /**
     * Ascent is the font size plus one; with size 12 it is 13.
     */
    public int getAscent()
    {
        return font.getSize() + 1;
    }

    /**
     * Descent is a third of the size, truncated; size 12 gives 4, size 10 gives 3.
     */
    public int getDescent()
    {
        return (int) ( font.getSize() / (float) 3 );
    }
}
