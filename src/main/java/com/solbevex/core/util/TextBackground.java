package com.solbevex.core.util;

import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Point;

import javachart.chart.Background;
import javachart.chart.Globals;
import javachart.chart.Transform;

/**
 * TextBackground is a class used to draw text on a Graphics object passed in
 * to JChart.
 *
 */

public class TextBackground extends Background
{

    /**
     * This constant indicates that the
     * horizontal alignment position is the center.
     */
    public static final int ALIGN_CENTER = 0;

    /**
     * This constant indicates that the
     * horizontal alignment position is the left.
     */
    public static final int ALIGN_LEFT = 1;

    /**
     * This constant indicates that the
     * horizontal alignment position is the right.
     */
    public static final int ALIGN_RIGHT = 2;

    /**
     * This constant indicates that the
     * vertical alignment position is the top.
     */
    public static final int ALIGN_TOP = 3;

    /**
     * This constant indicates that the
     * vertical alignment position is the bottom.
     */
    public static final int ALIGN_BOTTOM = 4;

    /** This constant is used for the displayStringPageAlignment property
     *  to indicate that the string should be displayed horizontally.
     */
    public static final int ALIGN_LEFT_RIGHT = 0;

    /** This constant is used for the displayStringPageAlignment property
     * to indicate that the string should be displayed vertically.
     */
    public static final int ALIGN_TOP_BOTTOM = 1;

    /**
     * Null until set; draw passes it straight to drawString without a check.
     */
    protected String displayString; // the string to be displayed

    /**
     * Shared by both position helpers: getHorizontalPosition honours CENTER, LEFT and RIGHT,
     * getVerticalPosition honours CENTER, RIGHT, BOTTOM and TOP; any other value makes the helper return
     * -1.
     */
    protected int displayStringAlignment = ALIGN_CENTER;

    /**
     * Values 0 and 1 overlap ALIGN_CENTER and ALIGN_LEFT numerically, so the two properties must
     * never be mixed.
     */
    protected int displayStringPageAlignment = ALIGN_LEFT_RIGHT;

    /**
     * This is the x position in the display space where horizontal
     * alignment should be targeted.
     */
    protected double displayStringHorizontalAlignmentPoint = -1;

    /**
     * This is the y position in the display space where vertical
     * alignment should be targeted.
     */
    protected double displayStringVerticalAlignmentPoint = -1;


    public String getDisplayString()
    {
        return displayString;
    }

    public void setDisplayString( String displayString )
    {
        this.displayString = displayString;
    }

    /**
     * Unknown names and null leave the current alignment unchanged rather than resetting it.
     */
    public void setDisplayStringAlignment( String displayStringAlignment )
    {
        if (displayStringAlignment == null)
        {
            return;
        }
        else if (displayStringAlignment.equals("CENTER"))
        {
            setDisplayStringAlignment(ALIGN_CENTER);
        }
        else if (displayStringAlignment.equals("LEFT"))
        {
            setDisplayStringAlignment(ALIGN_LEFT);
        }
        else if (displayStringAlignment.equals("RIGHT"))
        {
            setDisplayStringAlignment(ALIGN_RIGHT);
        }
        else if (displayStringAlignment.equals("TOP"))
        {
            setDisplayStringAlignment(ALIGN_TOP);
        }
        else if (displayStringAlignment.equals("BOTTOM"))
        {
            setDisplayStringAlignment(ALIGN_BOTTOM);
        }
    }

    public void setDisplayStringAlignment( int displayStringAlignment )
    {
        this.displayStringAlignment = displayStringAlignment;
    }

    public int getDisplayStringAlignment()
    {
        return(this.displayStringAlignment);
    }

    /**
     * Only "LEFT_RIGHT" and "TOP_BOTTOM" are recognised; anything else, including null, is
     * ignored.
     */
    public void setDisplayStringPageAlignment( String displayStringPageAlignment )
    {
        if (displayStringPageAlignment == null)
        {
            return;
        }
        else if (displayStringPageAlignment.equals("LEFT_RIGHT"))
        {
            setDisplayStringPageAlignment(ALIGN_LEFT_RIGHT);
        }
        else if (displayStringPageAlignment.equals("TOP_BOTTOM"))
        {
            setDisplayStringPageAlignment(ALIGN_TOP_BOTTOM);
        }
    }

    public void setDisplayStringPageAlignment( int displayStringPageAlignment )
    {
        this.displayStringPageAlignment = displayStringPageAlignment;
    }

    public int getDisplayStringPageAlignment()
    {
        return(this.displayStringPageAlignment);
    }



    public void setDisplayStringHorizontalAlignmentPoint( double displayStringHorizontalAlignmentPoint )
    {
        this.displayStringHorizontalAlignmentPoint = displayStringHorizontalAlignmentPoint;
    }


    public double getDisplayStringHorizontalAlignmentPoint()
    {
        return(displayStringHorizontalAlignmentPoint);
    }

    public void setDisplayStringVerticalAlignmentPoint( double displayStringVerticalAlignmentPoint )
    {
        this.displayStringVerticalAlignmentPoint = displayStringVerticalAlignmentPoint;
    }

    public double getDisplayStringVerticalAlignmentPoint()
    {
        return(this.displayStringVerticalAlignmentPoint);
    }

    public TextBackground()
    {
        super();
    }

    public TextBackground( Globals g )
    {
        super(g);
    }


    /**
    * draw method override
    */

    public synchronized void draw( Graphics g )
    {
        // The background is painted first so the text lands on top of it.
        super.draw(g);

        if (g == null)
        {
            return;
        }

        g.setFont(getTitleFont());
        g.setColor(getTitleColor());

        FontMetrics fm = g.getFontMetrics();

        // Maps the unit square onto the chart's pixel area, so alignment points are fractions:
        // 0.5, 0.5 on a 400 by 300 chart lands near pixel 200, 150.
        Transform t = new Transform(0.0, 0.0, 1.0, 1.0, 0, 0, globals.getMaxX(), globals.getMaxY());

        String displayString = getDisplayString();


        // Return value is discarded.
        getGc();
        Point p = t.point(displayStringHorizontalAlignmentPoint, displayStringVerticalAlignmentPoint);

        // In horizontal page mode x comes straight from the point and only y uses the alignment;
        // in vertical mode only x uses the alignment. A page alignment other than 0 or 1 draws
        // nothing.
        switch (displayStringPageAlignment)
        {
        case ALIGN_LEFT_RIGHT:
            // The y computed by the transform is subtracted from the maximum y, flipping it into
            // Graphics coordinates where y grows downward.
            g.drawString(displayString, p.x, ( globals.getMaxY() - getVerticalPosition(fm.getHeight()) ) );
            break;
        case ALIGN_TOP_BOTTOM:
            g.drawString(displayString, getHorizontalPosition(fm.stringWidth(displayString)), ( globals.getMaxY() - p.y ) );
            break;
        default:
        }
    }

    /**
    * returns the horizontal position
    */

    protected int getHorizontalPosition( int stringWidth )
    {
        // Rebuilt on every call from the current globals so a resized chart is honoured.
        Transform t = new Transform(0.0, 0.0, 1.0, 1.0, 0, 0, globals.getMaxX(), globals.getMaxY());

        Point p = t.point(displayStringHorizontalAlignmentPoint, displayStringVerticalAlignmentPoint);

        switch (displayStringAlignment)
        {
        case ALIGN_CENTER:
                // Integer division: a string 101 pixels wide centred on x 200 starts at 150.
                return(p.x - stringWidth / 2);
        case ALIGN_LEFT:
            return(p.x);
        case ALIGN_RIGHT:
            return(p.x - stringWidth);
        default:
            return(-1);
        }
    }

    /**
    * returns the vertical position
    */

    protected int getVerticalPosition( int stringHeight )
    {
        Transform t = new Transform(0.0, 0.0, 1.0, 1.0, 0, 0, globals.getMaxX(), globals.getMaxY());

        Point p = t.point(displayStringHorizontalAlignmentPoint, displayStringVerticalAlignmentPoint);

        switch (displayStringAlignment)
        {
        case ALIGN_CENTER:
            // Centres on the font height, e.g. height 14 at y 100 gives 93; the caller then flips
            // this value against the maximum y.
            return(p.y - stringHeight / 2);
        case ALIGN_BOTTOM:
        case ALIGN_RIGHT:
            // The 4-pixel offsets are fixed and do not scale with the font.
            return(p.y - 4);
        case ALIGN_TOP:
            return(p.y + 4);
        default:
            return(-1);
        }
    }
}
