/*
 * Computes a point from a figure's current bounding box on each getLocation call, so the point
 * follows the figure as it moves or resizes. The relative fractions pick a spot inside the box,
 * defaulting to its centre, and pixel offsets then shift that spot. The constructors set
 * combinations of these values, and the setters change them later.
 */
package com.solbevex.wf.draw.locators;

import com.solbevex.wf.draw.Point2D;
import com.solbevex.wf.draw.Rectangle2D;
import com.solbevex.wf.draw.figures.Figure;

/**
 * This class is a locator for a figure that returns a location based on another
 * figure's bounding box. The figure returned by the getFigure method equals the
 * figure parameter specified in the constructor.
 *  
 */
public class FigureRelativeLocator implements Locatable {
  protected Figure figure;
  /**
   * On each axis, 0.5 is the box centre, 0 is the left or top edge, and 1 is the right or bottom
   * edge.
   */
  protected double relativeX = 0.5;
  protected double relativeY = 0.5;
  protected int offsetX = 0, offsetY = 0;

  public FigureRelativeLocator(Figure f) {
    figure = f;
  }

  public FigureRelativeLocator(Figure f, double relX, double relY) {
    this(f);
    relativeX = relX;
    relativeY = relY;
  }

  public FigureRelativeLocator(Figure f, int offX, int offY) {
    this(f);
    offsetX = offX;
    offsetY = offY;
  }

  public FigureRelativeLocator(
    Figure f,
    double relX,
    double relY,
    int offX,
    int offY) {
    this(f, relX, relY);
    offsetX = offX;
    offsetY = offY;
  }

  public Point2D getLocation() {
    Rectangle2D b = figure.getBounds();
    // Example: bounds x=10, width=100, relX=0.5, offX=3 gives (int)(50.0)+3+10=63; the cast
    // truncates the scaled width before the offsets are added.
    int x = (int) (b.getWidth() * relativeX) + offsetX + b.getX();
    int y = (int) (b.getHeight() * relativeY) + offsetY + b.getY();
    return new Point2D(x, y);
  }

  public Figure getFigure() {
    return figure;
  }

  public Locatable getBaseLocator() {
      return this;
  }

  public double getRelativeX() {
    return relativeX;
  }

  public double getRelativeY() {
    return relativeY;
  }

  public void setRelativeX(double relX) {
    relativeX = relX;
  }

  public void setRelativeY(double relY) {
    relativeY = relY;
  }

  public int getOffsetX() {
    return offsetX;
  }

  public int getOffsetY() {
    return offsetY;
  }

  public void setOffsetX(int offsetX) {
    this.offsetX = offsetX;
  }

  public void setOffsetY(int offsetY) {
    this.offsetY = offsetY;
  }
}
