/*
 * Extends StackAxis so the axis title can be aligned along its side of the plot area, or pinned to
 * explicit alignment points. drawTitle picks the two plot-area corners of the side given by
 * getSide (0 bottom, 1 left, 2 top, 3 right). It asks getHorizontalPosition or getVerticalPosition
 * for the coordinate along that side, and getHorizontalOverride or getVerticalOverride for the
 * coordinate across it. A point value of -1.0 marks it unset, and then the corner-based position
 * is used.
 */
package com.solbevex.core.util;

import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Point;

import javachart.chart.Gc;
import javachart.chart.Plotarea;
import javachart.chart.StackAxis;
import javachart.chart.Transform;

/**
 * This is a class that extends the StackAxis class to have title alignment capability.
 *
 */
public class AlignableStackAxis extends StackAxis {

    /**
     * Values stored in titleAlignment. LEFT, RIGHT and CENTER steer titles on the bottom and top
     * sides. TOP, BOTTOM (plus RIGHT, which shares its branch) and CENTER steer titles on the left
     * and right sides.
     */
    public static final int ALIGN_CENTER = 0;
    public static final int ALIGN_LEFT = 1;
    public static final int ALIGN_RIGHT = 2;
    public static final int ALIGN_TOP = 3;
    public static final int ALIGN_BOTTOM = 4;

    protected int titleAlignment = ALIGN_CENTER;
    /**
     * Exactly -1.0 means unset, and every position and override method tests for it with ==, so
     * any other negative value is still transformed and used.
     */
    protected double titleHorizontalAlignmentPoint = -1.0;
    protected double titleVerticalAlignmentPoint = -1.0;

    /**
     * Sets the alignment string.
     * @param titleAlignment
     */
    public void setTitleAlignment(String titleAlignment) {
        // Matching is exact and case-sensitive; null or any other string, such as "left", leaves
        // the current alignment unchanged.
        if (titleAlignment == null) {
            return;
        }
        else if (titleAlignment.equals("CENTER")) {
            setTitleAlignment(ALIGN_CENTER);
        }
        else if (titleAlignment.equals("LEFT")) {
            setTitleAlignment(ALIGN_LEFT);
        }
        else if (titleAlignment.equals("RIGHT")) {
            setTitleAlignment(ALIGN_RIGHT);
        }
        else if (titleAlignment.equals("TOP")) {
            setTitleAlignment(ALIGN_TOP);
        }
        else if (titleAlignment.equals("BOTTOM")) {
            setTitleAlignment(ALIGN_BOTTOM);
        }
    }

    /**
     * Sets the alignment style.
     * @param titleAlignment
     */
    public void setTitleAlignment(int titleAlignment) {
        // No range check: an int outside the ALIGN_ constants is stored, and both position methods
        // then return -1.
        this.titleAlignment = titleAlignment;
    }

    /**
     * Gets the alignment style.
     * @return titleAlignment
     */
    public int getTitleAlignment() {
        return titleAlignment;
    }

    /**
     * Sets the alignment point
     * @param titleHorizontalAlignmentPoint
     */
    public void setTitleHorizontalAlignmentPoint(double titleHorizontalAlignmentPoint) {
        this.titleHorizontalAlignmentPoint = titleHorizontalAlignmentPoint;
    }

    /**
     * Gets the alignment point
     * @return titleHorizontalAlignmentPoint
     */
    public double getTitleHorizontalAlignmentPoint() {
        return titleHorizontalAlignmentPoint;
    }

    /**
     * Sets the alignment point
     * @param titleVerticalAlignmentPoint
     */
    public void setTitleVerticalAlignmentPoint(double titleVerticalAlignmentPoint) {
        this.titleVerticalAlignmentPoint = titleVerticalAlignmentPoint;
    }

    /**
     * Gets the alignment point
     * @return titleVerticalAlignmentPoint
     */
    public double getTitleVerticalAlignmentPoint() {
        return titleVerticalAlignmentPoint;
    }

    /**
     * Draws the axis title on the axis side, positioned according to the title alignment
     * and the optional alignment points.
     */
    protected void drawTitle(Graphics g, int stringWidth) {
        //  Offset it so that it's correctly positioned
        stringWidth = Math.abs(stringWidth) + getMajTickLength() + 4;
        // The title font must be set before getFontMetrics, so the widths and height used below
        // measure the title font.
        g.setFont(getTitleFont());
        FontMetrics fontmetrics = g.getFontMetrics();
        g.setColor(getTitleColor());

        Point lowPoint = null;
        Point highPoint = null;
        // Built with the same arguments as in the position and override methods, so plot-area
        // corners and alignment points are mapped alike.
        Transform transform = new Transform (0.0, 0.0, 1.0, 1.0, 0, 0, globals.getMaxX(), globals.getMaxY());

        Plotarea plotarea = getPlotarea();
        String titleString = getTitleString();
        Gc lineGc = getLineGc();

        //  Get the lower left and upper right corners of the plotarea
        double llX = plotarea.getLlX();
        double llY = plotarea.getLlY();
        double urX = plotarea.getUrX();
        double urY = plotarea.getUrY();

        // Only sides 0 to 3 draw; any other side value leaves the title undrawn.
        switch(getSide())
        {
    	   case 0: // bottom
            //  Transform the corner points to absolute coordinates
            lowPoint = transform.point(llX, llY);
            highPoint = transform.point(urX, llY);
            // Bottom side: y sits below the edge by the padded stringWidth plus the font height.
            // With lowPoint.y 50, an incoming width of 20, tick length 5 and height 12, y is 50 -
            // (20+5+4) - 12 = 9.
            lineGc.drawString(g,
            	getHorizontalPosition(lowPoint.x, highPoint.x,fontmetrics.stringWidth(titleString)),
                getVerticalOverride(lowPoint.y - stringWidth - fontmetrics.getHeight()), titleString);
            break;

    	   case 1: // left
            //  Transform the corner points to absolute coordinates
            lowPoint = transform.point(llX, llY);
            highPoint = transform.point(llX, urY);
            // Left side: x centres the title on the edge unless a horizontal point is set, and the
            // padded stringWidth is passed as the height to centre on.
            lineGc.drawString(g,
            	getHorizontalOverride(lowPoint.x - fontmetrics.stringWidth(titleString)/2),
                getVerticalPosition(lowPoint.y, highPoint.y, stringWidth), titleString);
            break;

    	   case 2: // top
            //  Transform the corner points to absolute coordinates
            lowPoint = transform.point(llX, urY);
            highPoint = transform.point(urX, urY);
            // Top side: y is offset from the edge by the padded stringWidth plus 3, unless a
            // vertical point replaces it.
            lineGc.drawString(g,
            	getHorizontalPosition(lowPoint.x, highPoint.x, fontmetrics.stringWidth(titleString)),
                getVerticalOverride(lowPoint.y + stringWidth + 3), titleString);
            break;

    	   case 3: // right
            //  Transform the corner points to absolute coordinates
            lowPoint = transform.point(urX, llY);
            highPoint = transform.point(urX, urY);
            lineGc.drawString(g,
            	getHorizontalOverride(lowPoint.x - fontmetrics.stringWidth(titleString)/2),
                getVerticalPosition(lowPoint.y, highPoint.y, stringWidth), titleString);
            break;
        }
    }

    /**
     * With no point set, CENTER on edges 100 to 500 with an 80-wide title gives 100 + 200 - 40 =
     * 260, RIGHT gives 500 - 80 = 420 and LEFT gives 100. A set point's x replaces the edge as the
     * anchor.
     */
    protected int getHorizontalPosition(int minValue, int maxValue, int stringWidth) {
        Transform transform = new Transform (0.0, 0.0, 1.0, 1.0, 0, 0, globals.getMaxX(), globals.getMaxY());
        Point alignmentPoint = transform.point(titleHorizontalAlignmentPoint, titleVerticalAlignmentPoint);
        switch (titleAlignment) {
    	   case ALIGN_LEFT :
            if (titleHorizontalAlignmentPoint == -1.0) {
               return minValue;
            } else {
                return alignmentPoint.x;
            }
        case ALIGN_RIGHT :
            if (titleHorizontalAlignmentPoint == -1.0) {
               return maxValue - stringWidth;
            }
            else {
               return alignmentPoint.x - stringWidth;
            }
        case ALIGN_CENTER :
            if (titleHorizontalAlignmentPoint == -1.0) {
               return minValue + (maxValue - minValue)/2 - stringWidth/2;
            }
            else {
               return alignmentPoint.x - stringWidth/2;
            }
        }
        // ALIGN_TOP, ALIGN_BOTTOM and unknown values reach here and yield -1.
        return -1;
    }

    /**
     * TOP and BOTTOM offset 4 from the chosen edge or point without using stringHeight. CENTER on
     * 100 to 300 with height 40 gives 100 + 100 - 20 = 180.
     */
    protected int getVerticalPosition(int minValue, int maxValue, int stringHeight) {
        Transform transform = new Transform (0.0, 0.0, 1.0, 1.0, 0, 0, globals.getMaxX(), globals.getMaxY());
        Point alignmentPoint = transform.point(titleHorizontalAlignmentPoint, titleVerticalAlignmentPoint);
        switch (titleAlignment) {
            case ALIGN_TOP :
                if (titleVerticalAlignmentPoint == -1.0) {
                    return maxValue + 4;
                }
                else {
                    return alignmentPoint.y + 4;
                }
            // The ALIGN_RIGHT value of 2 and ALIGN_BOTTOM are both matched here.
            case ALIGN_BOTTOM :
            case ALIGN_RIGHT :
                if (titleVerticalAlignmentPoint == -1.0) {
                    return minValue - 4;
                }
                else {
                    return alignmentPoint.y - 4;
                }
            case ALIGN_CENTER :
                if (titleVerticalAlignmentPoint == -1.0) {
                    return minValue + (maxValue - minValue)/2 - stringHeight/2;
                }
                else {
                    return alignmentPoint.y - stringHeight/2;
                }
        }
        // ALIGN_LEFT and unknown values yield -1.
        return -1;
    }

  /**
   * Returns the caller's position unchanged unless a horizontal point is set; then the point's x
   * is used and the computed position is ignored.
   */
  int getHorizontalOverride (int xPosition) {
    Transform transform = null;
    Point alignmentPoint = null;
    if (titleHorizontalAlignmentPoint == -1.0) {
        return xPosition;
    } else {
      transform = new Transform (0.0, 0.0, 1.0, 1.0, 0, 0, globals.getMaxX(), globals.getMaxY());
      alignmentPoint = transform.point(titleHorizontalAlignmentPoint, titleVerticalAlignmentPoint);
      return alignmentPoint.x;
    }
  }

  /**
   * Same as getHorizontalOverride, but for y and keyed on the vertical point.
   */
  int getVerticalOverride (int yPosition) {
    Transform transform = null;
    Point alignmentPoint = null;
    if (titleVerticalAlignmentPoint == -1.0) {
        return yPosition;
    } else {
      transform = new Transform (0.0, 0.0, 1.0, 1.0, 0, 0, globals.getMaxX(), globals.getMaxY());
      alignmentPoint = transform.point(titleHorizontalAlignmentPoint, titleVerticalAlignmentPoint);
      return alignmentPoint.y;
    }
  }

}
