package com.solbevex.wf.draw.locators;

import com.solbevex.wf.draw.Point2D;
import com.solbevex.wf.draw.figures.Figure;

/**
 * Locatables provide a position for some other object.
 *  
 */
public interface Locatable {
  /**
   * Called again whenever a position is needed; locators that follow a figure work out the point
   * each time.
   */
  public Point2D getLocation();
  /**
   * Null when the locator is not tied to any figure.
   */
  public Figure getFigure();
  /**
   * The locator at the end of a chain of relative locators.
   */
  public Locatable getBaseLocator();
}
