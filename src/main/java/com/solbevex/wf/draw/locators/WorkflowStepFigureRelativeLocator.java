package com.solbevex.wf.draw.locators;

import com.solbevex.wf.draw.Point2D;
import com.solbevex.wf.draw.figures.Figure;
import com.solbevex.wf.draw.figures.WorkflowStepFigure;

/**
 * This class is a locator for a figure that returns its base figure's
 * location. The figure returned by the getFigure method equals the figure
 * parameter specified in the constructor.
 *  
 */
public class WorkflowStepFigureRelativeLocator implements Locatable {
  protected WorkflowStepFigure figure;

  public WorkflowStepFigureRelativeLocator(WorkflowStepFigure f) {
    figure = f;
  }

  /**
   * Uses the step figure's own location, not its bounding box.
   */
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
