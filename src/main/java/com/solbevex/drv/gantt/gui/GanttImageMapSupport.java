/*
 * Declares a draw method that draws one activity graphic with a transformer and also takes a list
 * of hover entries.
 */
package com.solbevex.drv.gantt.gui;

import ilog.views.IlvTransformer;
import ilog.views.gantt.graphic.IlvActivityGraphic;

import java.awt.Graphics;
import java.util.List;

public interface GanttImageMapSupport {
  public void draw(Graphics g, IlvActivityGraphic activityGraphic, IlvTransformer transformer, List hovers);
}
