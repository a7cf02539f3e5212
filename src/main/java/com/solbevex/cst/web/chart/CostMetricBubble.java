/*
 * Draws chart bubbles whose diameter is twice the data element's Y2 value times the z scale,
 * centred at the element's transformed (x, y). Filled bubbles are painted as a near-black disc 2
 * px wider with the element's fill colour on top, leaving a thin outline. Unfilled bubbles draw an
 * arc through the element's Gc. getXfmBubbleCenter returns the same centre with y flipped against
 * the chart height, as the fill code does.
 */
package com.solbevex.cst.web.chart;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;

import javachart.chart.Bubble;
import javachart.chart.Globals;

/******************************************************************************

  Title:            CostMetricBubble


  Description:      A subclass of the Bubble class that uses the width of the
					bubble to display another variable, and adjust the colors

*******************************************************************************/

public class CostMetricBubble
    extends Bubble
{
    /**
     * Angles in degrees: 0 to 360 makes every arc a full circle.
     */
    final static int STARTANGLE = 0;
    final static int ENDANGLE = 360;

    protected void doBubble(Graphics g,
        int whichset,
        int whichbubble)
    {
        Color outlineColor = new Color(20,20,20);

        double zscaling = getZScale();
        double x = datasets[whichset].getDataElementAt(whichbubble).getX();
        double y = datasets[whichset].getDataElementAt(whichbubble).getY();
        double d = datasets[whichset].getDataElementAt(whichbubble).getY2();
        // Y2 is treated as a radius. For example, Y2 5 with z scale 2 gives d 10 and a diameter of
        // 20 px.
        d *= 2;
        Point p = dataXfm.point(x,y);
        Point r = new Point((int)(d  * zscaling),(int)(d * zscaling));

        if (fillBubbles)
        {
           Globals cglobals = datasets[whichset].getDataElementAt(whichbubble).
                          getGlobals();
           // Converts the centre into the bounding box's top-left corner, flipping y against the
           // chart's maximum Y. With diameter 20, xx = p.x - 10 and yy = maxY - p.y - 10.
           int xx = (int)(p.x - (d * zscaling )/2.0);
           int yy = (int)((cglobals.getMaxY() - p.y - (d * zscaling/2.0)));

           if (outlineColor!=null)
           {
              g.setColor(outlineColor);
              // The outline disc is 1 px bigger on each side, and the fill drawn next covers all
              // but that 1 px ring.
              g.fillArc(xx-1,yy-1,(int)(d * zscaling)+ 2,
                   (int)(d * zscaling)+ 2, STARTANGLE ,ENDANGLE);
           }

           g.setColor(datasets[whichset].getDataElementAt(whichbubble).getGc().getFillColor());
           g.fillArc(xx,yy,(int)(d * zscaling),(int)(d * zscaling),
                STARTANGLE ,ENDANGLE);
        }
        else
        {
           datasets[whichset].getDataElementAt(whichbubble).getGc().drawArc(g,p,r,STARTANGLE,ENDANGLE);
        }

        if (useDisplayList && globals.getUseDisplayList())
        {
           // Registers the same arc, with the unflipped centre, for the dataset, the single
           // element and the chart itself, so each can be found from that area.
           globals.getDisplayList().addArc(datasets[whichset],p,r,STARTANGLE,ENDANGLE);
           globals.getDisplayList().addArc(datasets[whichset].getDataElementAt(whichbubble),p,r,
                               STARTANGLE,ENDANGLE);
           globals.getDisplayList().addArc(this,p,r,STARTANGLE,ENDANGLE);
        }
    }

    public Point getXfmBubbleCenter(int whichset, int whichbubble)
    {
        double x = datasets[whichset].getDataElementAt(whichbubble).getX();
        double y = datasets[whichset].getDataElementAt(whichbubble).getY();

        Point p = dataXfm.point(x,y);
        p.y = globals.getMaxY() - p.y;
        return p;
    }

}
