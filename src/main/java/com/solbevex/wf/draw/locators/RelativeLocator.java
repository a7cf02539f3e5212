/*
 * Derives its point from another locator plus a stored offset, recomputed on every getLocation
 * call so it follows the base as it moves. Moving it changes only the offset, never the base, and
 * figure and base-locator queries are forwarded to the base.
 */
package com.solbevex.wf.draw.locators;

import com.solbevex.wf.draw.Moveable;
import com.solbevex.wf.draw.Point2D;
import com.solbevex.wf.draw.figures.Figure;

/**
 * Places the locator at a fixed offset relative to another.
 *  
 */
public class RelativeLocator implements Locatable, Moveable {
  protected Locatable baseLocator;
  protected int offsetX;
  protected int offsetY;

  /**
   * Construct a locator relative to some base locator.
   */
  public RelativeLocator(Locatable base, int dx, int dy) {
    baseLocator = base;
    offsetX = dx;
    offsetY = dy;
  }

  public Point2D getLocation() {
    return baseLocator.getLocation().translate(offsetX, offsetY);
  }
	
  public void translate(int dx, int dy) {
    offsetX += dx;
    offsetY += dy;
  }
  
  public void setLocation(int x, int y) {
  	Point2D base = baseLocator.getLocation();
    // Example: with the base at (10,20), setLocation(15,25) stores the offset (5,5).
    offsetX = x - base.getX();
    offsetY = y - base.getY();
  }

  public Figure getFigure() {
    return baseLocator.getFigure();
  }
  
  public Locatable getBaseLocator() {
      return baseLocator.getBaseLocator();
  }
}
