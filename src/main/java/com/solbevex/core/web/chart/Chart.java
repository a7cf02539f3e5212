/*
 * Chart subclass that adds a settable legend border color and legend title font, plus header and
 * footer fonts, text colors and borders. Each value lives in a field with a plain getter and
 * setter. The class itself only stores these values and returns them; none of its methods draw
 * with them.
 */
package com.solbevex.core.web.chart;

import ilog.views.chart.IlvChart;

import java.awt.Color;
import java.awt.Font;

import javax.swing.border.Border;

/**
 * Extension of the ilog chart class for get/set legend colors and set header,
 * and footer colors
 *
 */
public class Chart extends IlvChart
{
    public Chart()
    {
        super();
    }

    /**
     * Both constructors pass straight to IlvChart, and type is handed on unchanged.
     */
    public Chart( int type )
    {
        super( type );
    }
    

    /**
     * The legend border color starts as black, and every other style field starts null until its
     * setter is called.
     */
    Color legendBorderColor = Color.BLACK;
    Font legendTitleFont = null;

    Font headerFont = null;
    Color headerTextColor = null;
    Border headerBorder = null;

    Font footerFont = null;
    Color footerTextColor = null;
    Border footerBorder = null;



    /**
     * Setters store the value as given, null included, with no check.
     */
    public void setLegendBorderColor(Color value)
    {
        legendBorderColor = value;
    }

    public Color getLegendBorderColor()
    {
        return legendBorderColor;
    }

    public void setLegendTitleFont(Font value)
    {
        legendTitleFont = value;
    }

    public Font getLegendTitleFont()
    {
        return legendTitleFont;
    }

    public void setHeaderFont(Font _font)
    {
        headerFont = _font;
    }

    public Font getHeaderFont()
    {
        return headerFont;
    }

    public void setHeaderTextColor(Color value)
    {
        headerTextColor = value;
    }

    public Color getHeaderTextColor()
    {
        return headerTextColor;
    }
    public void setHeaderBorder(Border value)
    {
        headerBorder = value;
    }

    public Border getHeaderBorder()
    {
        return headerBorder;
    }

    public void setFooterFont(Font _font)
    {
        footerFont = _font;
    }

    public Font getFooterFont()
    {
        return footerFont;
    }

    public void setFooterTextColor(Color value)
    {
        footerTextColor = value;
    }

    public Color getFooterTextColor()
    {
        return footerTextColor;
    }

    public void setFooterBorder(Border value)
    {
        footerBorder = value;
    }

    public Border getFooterBorder()
    {
        return footerBorder;
    }


}
