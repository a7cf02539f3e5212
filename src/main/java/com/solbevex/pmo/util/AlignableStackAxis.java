/*
 * Places a stacked chart axis title at the center, start or end of its axis edge, or at a pinned
 * point. Setters store the alignment code and two optional points; drawTitle reads them on every
 * draw. It chooses the edge from getSide(), then hands the edge's pixel ends to a position helper
 * for the along-edge coordinate and to an override helper for the other one. All helpers rebuild
 * the unit-to-pixel Transform from globals at call time.
 */
package com.solbevex.pmo.util;

import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Point;

import javachart.chart.Gc;
import javachart.chart.Plotarea;
import javachart.chart.StackAxis;
import javachart.chart.Transform;

/**
 *
 * StackAxis that allows for alignment of its title.  If alignment point
 * is defined, it will align the title at that axis point.
 *
 */

public class AlignableStackAxis extends StackAxis {

  public final static int ALIGN_CENTER = 0;
  public final static int ALIGN_LEFT = 1;
  public final static int ALIGN_RIGHT = 2;
  public final static int ALIGN_TOP = 3;
  public final static int ALIGN_BOTTOM = 4;

  /**
   * Holds an ALIGN_ code; it is consulted only by the two position helpers.
   */
  protected int titleAlignment = ALIGN_CENTER;
  /**
   * -1 marks the point as unset. Setting exactly -1 returns placement to the plot-area edges.
   */
  protected double titleHorizontalAlignmentPoint = -1;
  protected double titleVerticalAlignmentPoint = -1;

  /**
   * Null and unknown strings are ignored, and the comparison is case-sensitive.
   */
  public void setTitleAlignment(String align) {
    if (align == null) {
      return;
    }
    if (align.equals("CENTER")) {
      setTitleAlignment(ALIGN_CENTER);
    } else if (align.equals("LEFT")) {
      setTitleAlignment(ALIGN_LEFT);
    } else if (align.equals("RIGHT")) {
      setTitleAlignment(ALIGN_RIGHT);
    } else if (align.equals("TOP")) {
      setTitleAlignment(ALIGN_TOP);
    } else if (align.equals("BOTTOM")) {
      setTitleAlignment(ALIGN_BOTTOM);
    }
  }

  /**
   * Stored without range checking.
   */
  public void setTitleAlignment(int align) {
    titleAlignment = align;
  }

  public int getTitleAlignment() {
    return titleAlignment;
  }

  public void setTitleHorizontalAlignmentPoint(double point) {
    titleHorizontalAlignmentPoint = point;
  }

  public double getTitleHorizontalAlignmentPoint() {
    return titleHorizontalAlignmentPoint;
  }

  public void setTitleVerticalAlignmentPoint(double point) {
    titleVerticalAlignmentPoint = point;
  }

  public double getTitleVerticalAlignmentPoint() {
    return titleVerticalAlignmentPoint;
  }

  protected void drawTitle(Graphics g, int max) {
    int spacing = 4;
    // Adds the tick label extent, the major tick length and 4 pixels, so the title clears the
    // ticks.
    max = Math.abs(max) + getMajTickLength() + spacing;
    g.setFont(getTitleFont());
    FontMetrics fm = g.getFontMetrics();
    g.setColor(getTitleColor());
    Point p = null, q = null;
    // Converts plot-area corners, given in the unit range, to pixel coordinates bounded by
    // globals' maximum X and Y.
    Transform t = new Transform(0.0, 0.0, 1.0, 1.0, 0, 0, globals.getMaxX(), globals.getMaxY());
    Plotarea pa = getPlotarea();
    String titleString = getTitleString();
    Gc lineGc = getLineGc();
    double llX = pa.getLlX(),llY = pa.getLlY(),urX = pa.getUrX(),urY = pa.getUrY();
    // Sides 0 and 2 work along horizontal edges; the text sits max plus the font height from the
    // llY edge or max+3 from the urY edge. Sides 1 and 3 use vertical edges, with the text
    // centered on the edge x.
    switch (getSide()) {
      case 0:
        p = t.point(llX,llY);
        q = t.point(urX,llY);
        lineGc.drawString(g,getHorizontalPosition(p.x,q.x,fm.stringWidth(titleString)),getVerticalOverride(p.y - max - fm.getHeight()),titleString);
        break;
      case 1:
        p = t.point(llX,llY);
        q = t.point(llX,urY);
        lineGc.drawString(g,getHorizontalOverride(p.x - fm.stringWidth(titleString)/2),getVerticalPosition(p.y,q.y,max),titleString);
        break;
      case 2:
        p = t.point(llX,urY);
        q = t.point(urX,urY);
        lineGc.drawString(g,getHorizontalPosition(p.x,q.x,fm.stringWidth(titleString)),getVerticalOverride(p.y + max + 3),titleString);
        break;
      case 3:
        p = t.point(urX,llY);
        q = t.point(urX,urY);
        lineGc.drawString(g,getHorizontalOverride(p.x - fm.stringWidth(titleString)/2),getVerticalPosition(p.y,q.y,max),titleString);
        break;
    }
  }

  /**
   * Example with no point set, p=50, q=250 and w=40: CENTER gives 130, LEFT gives 50 and RIGHT
   * gives 210. With a point set, the point's pixel x replaces the edge ends.
   */
  protected int getHorizontalPosition(int p, int q, int w) {
    Transform t = new Transform(0.0, 0.0, 1.0, 1.0, 0, 0, globals.getMaxX(), globals.getMaxY());
    Point trans = t.point(titleHorizontalAlignmentPoint,titleVerticalAlignmentPoint);
    switch (titleAlignment) {
      case ALIGN_CENTER:
        if (titleHorizontalAlignmentPoint == -1) {
          return p + (q - p)/2 - w/2;
        } else return trans.x - w/2;
      case ALIGN_LEFT:
        if (titleHorizontalAlignmentPoint == -1) {
          return p;
        } else return trans.x;
      case ALIGN_RIGHT:
        if (titleHorizontalAlignmentPoint == -1) {
          return q - w;
        } else return trans.x - w;
    }
    return -1;
  }

  /**
   * h is the title offset passed in by drawTitle. TOP places 4 pixels past q, and RIGHT or BOTTOM
   * places 4 pixels before p. LEFT returns -1.
   */
  protected int getVerticalPosition(int p, int q, int h) {
    Transform t = new Transform(0.0, 0.0, 1.0, 1.0, 0, 0, globals.getMaxX(), globals.getMaxY());
    Point trans = t.point(titleHorizontalAlignmentPoint,titleVerticalAlignmentPoint);
    switch (titleAlignment) {
      case ALIGN_CENTER:
        if (titleVerticalAlignmentPoint == -1) {
          return p + (q - p)/2 - h/2;
        } else return trans.y - h/2;
      case ALIGN_TOP:
        if (titleVerticalAlignmentPoint == -1) {
          return q + 4;
        } else return trans.y + 4;
      case ALIGN_RIGHT:
      case ALIGN_BOTTOM:
        if (titleVerticalAlignmentPoint == -1) {
          return p - 4;
        } else return trans.y - 4;
    }
    return -1;
  }


  /**
   * Keeps the edge-derived x unless a horizontal point is set.
   */
  int getHorizontalOverride(int existing) {
    if (titleHorizontalAlignmentPoint == -1) {
      return existing;
    } else {
      Transform t = new Transform(0.0, 0.0, 1.0, 1.0, 0, 0, globals.getMaxX(), globals.getMaxY());
      Point trans = t.point(titleHorizontalAlignmentPoint,titleVerticalAlignmentPoint);
      return trans.x;
    }
  }

  /**
   * Keeps the edge-derived y unless a vertical point is set.
   */
  int getVerticalOverride(int existing) {
    if (titleVerticalAlignmentPoint == -1) {
      return existing;
    } else {
      Transform t = new Transform(0.0, 0.0, 1.0, 1.0, 0, 0, globals.getMaxX(), globals.getMaxY());
      Point trans = t.point(titleHorizontalAlignmentPoint,titleVerticalAlignmentPoint);
      return trans.y;
    }
  }
}
