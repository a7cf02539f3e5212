package com.solbevex.wf.draw.locators;

import com.solbevex.wf.draw.Point2D;
import com.solbevex.wf.draw.figures.Figure;
import com.solbevex.wf.draw.figures.LineFigure;

/**
 * This class acts as a locator relative to a segment in a polyline.
 * 
 * It requires three values for positioning: segment, relX and relY.
 * 
 * The position of the locator is accurately computed as a
 * parameterized point only if the target line figure is still.
 *  
 */
public class LineSegmentRelativeLocator implements Locatable {
  protected LineFigure figure;
  /**
   * Counts from 1: the segment runs from point segment-1 to point segment.
   */
  protected int segment;
  protected double relativeX, relativeY;
  protected int offsetX, offsetY;

  /**
   * Defaults for constructor: 
   *  segment=1;
   *  relX = relY = .5
   *  offsetX = offsetY = 0
   */
  public LineSegmentRelativeLocator(LineFigure lineFigure) {
    // With segment 1 and fractions 0.5, this is the midpoint of the first segment.
    this(lineFigure, 1, .5, .5, 0, 0);
  }

  /**
   * Defaults for constructor: 
   *  relX = relY = .5
   *  offsetX = offsetY = 0
   */
  public LineSegmentRelativeLocator(LineFigure lineFigure, int seg) {
    this(lineFigure, seg, .5, .5, 0, 0);
  }

  /**
   * Defaults for constructor: 
   *  relX = relY = .5
   */
  public LineSegmentRelativeLocator(
    LineFigure lineFigure,
    int seg,
    int offX,
    int offY) {
    this(lineFigure, seg, .5, .5, offX, offY);
  }

  /**
   * Defaults for constructor: 
   *  offsetX = offsetY = 0
   */
  public LineSegmentRelativeLocator(
    LineFigure lineFigure,
    int seg,
    double relX,
    double relY) {
    this(lineFigure, seg, relX, relY, 0, 0);
  }

  public LineSegmentRelativeLocator(
    LineFigure lineFigure,
    int seg,
    double relX,
    double relY,
    int offX,
    int offY) {
    super();
    figure = lineFigure;
    segment = seg;
    relativeX = relX;
    relativeY = relY;
    offsetX = offX;
    offsetY = offY;
  }

  /**
   * Both end points are fetched again on every call, so the result follows the line's current
   * points.
   */
  public Point2D getLocation() {
    Point2D begin = figure.getLocator(segment - 1).getLocation();
    Point2D end = figure.getLocator(segment).getLocation();
    // Each axis has its own fraction; begin (0,0), end (10,20) with both fractions 0.5 give
    // (5,10).
    double x = (end.getX() - begin.getX()) * relativeX + begin.getX() + offsetX;
    double y = (end.getY() - begin.getY()) * relativeY + begin.getY() + offsetY;
    // Math.rint rounds to the nearest whole number, with halves going to the even neighbour, so
    // 2.5 becomes 2.
    return new Point2D((int)Math.rint(x), (int)Math.rint(y));
  }

  public Figure getFigure() {
    return figure;
  }

  public Locatable getBaseLocator() {
      return this;
  }
}
