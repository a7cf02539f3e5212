package com.solbevex.wf.draw.locators;

import com.solbevex.wf.draw.Point2D;
import com.solbevex.wf.draw.figures.Figure;

/**
 * This class is a locator for a figure that returns its base figure's
 * location. The figure returned by the getFigure method equals the figure
 * parameter specified in the constructor.
 * <p>
 * You can use FigureRelativeLocator if you are interested in the figure's
 * bounding box.
 */
public class FigureLocationRelativeLocator implements Locatable {
  protected Figure figure;

  /**
   * The figure is read on every getLocation call, so the locator follows the figure as it moves.
   */
  public FigureLocationRelativeLocator(Figure f) {
    figure = f;
  }

  public Point2D getLocation() {
    return figure.getLocation();
  }

  public Figure getFigure() {
    return figure;
  }
  
  /**
   * Always itself, so chains of relative locators end here.
   */
  public Locatable getBaseLocator() {
      return this;
  }
}
