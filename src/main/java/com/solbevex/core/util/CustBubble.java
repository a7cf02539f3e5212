/*
 * Draws bubble-chart bubbles as translucent filled circles and reports bubble centres in screen
 * coordinates. Each data element supplies the position (X, Y), the radius (Y2) and the fill
 * colour. The chart's data transform maps X and Y to a point, and the y value is then flipped
 * against the chart height.
 */
package com.solbevex.core.util;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;

import javachart.chart.Bubble;
import javachart.chart.Globals;

/**
 * Bubble renderer that draws semi-transparent bubbles.
 */
public class CustBubble extends Bubble
{
  static final int STARTANGLE = 0;
  static final int ENDANGLE = 360;

  public CustBubble()
  {
  }

  protected void doBubble(Graphics g, int whichset, int whichbubble)
  {
    Color fillColor = datasets[whichset].getDataElementAt(whichbubble).getGc().getFillColor();
    // Keeps the element's RGB but fixes alpha at 120 of 255, so overlapping bubbles stay visible
    // through one another.
    Color bubbleFillColor = new Color(fillColor.getRed(), fillColor.getGreen(), fillColor.getBlue(), 120);    
    
    Color bubbleOutlineColor = bubbleFillColor;
    double zScale = getZScale();
    double xcord = datasets[whichset].getDataElementAt(whichbubble).getX();
    double ycord = datasets[whichset].getDataElementAt(whichbubble).getY();
    // Y2 holds the radius, so it is doubled here; the pixel size is then diameter times the z
    // scale.
    double diameter = datasets[whichset].getDataElementAt(whichbubble).getY2() * 2;

    Point center = dataXfm.point(xcord, ycord);
    Point widthHeight = new Point((int) (diameter * zScale), (int) (diameter * zScale));

    if (fillBubbles)
    {
      Globals globals = datasets[whichset].getDataElementAt(whichbubble).getGlobals();
      int xTop = (int) (center.x - diameter * zScale / 2.0);
      // Flips y against the chart height and moves up by the radius to get the top-left corner.
      // Example: maxY 400, center.y 100, diameter 10, zScale 2 gives yTop 400 - 100 - 10 = 290.
      int yTop = (int) (globals.getMaxY() - center.y - diameter * zScale / 2.0);
      if (bubbleOutlineColor != null)
      {
        g.setColor(bubbleOutlineColor);
        // Paints a circle one pixel larger on every side in the same translucent colour. The
        // smaller fill below then covers the inside a second time, so the interior comes out more
        // opaque than the thin rim.
        g.fillArc(xTop - 1, yTop - 1, (int) (diameter * zScale) + 2, (int) (diameter * zScale) + 2, STARTANGLE,
            ENDANGLE);
      }
      g.setColor(bubbleFillColor);
      g.fillArc(xTop, yTop, (int) (diameter * zScale), (int) (diameter * zScale), STARTANGLE, ENDANGLE);

    }
    else
    {
      datasets[whichset].getDataElementAt(whichbubble).getGc().drawArc(g, center, widthHeight, STARTANGLE, ENDANGLE);
    }

    // Adds the same arc to the display list three times, once each under the dataset, the data
    // element and this renderer.
    if (useDisplayList && globals.getUseDisplayList())
    {
      globals.getDisplayList().addArc(datasets[whichset], center, widthHeight, STARTANGLE, ENDANGLE);
      globals.getDisplayList().addArc(datasets[whichset].getDataElementAt(whichbubble), center, widthHeight, STARTANGLE,
          ENDANGLE);
      globals.getDisplayList().addArc(this, center, widthHeight, STARTANGLE, ENDANGLE);
    }

  }

  public Point getXfmBubbleCenter(int whichset, int whichbubble)
  {
    double xcord = datasets[whichset].getDataElementAt(whichbubble).getX();
    double ycord = datasets[whichset].getDataElementAt(whichbubble).getY();
    Point center = dataXfm.point(xcord, ycord);
    // Applies the same flip as doBubble but leaves out the radius offset, so the result is the
    // bubble's centre.
    center.y = globals.getMaxY() - center.y;
    return center;
  }

}
