/*
 * Keeps a vertical line at the current time on the Gantt sheet, on its own named manager layer.
 * update computes the x position from the current date and runs the line from 0 down to the lower
 * of the drawn objects and the visible view. It also shows or hides the layer according to the
 * display options. update runs once in the constructor, then on every timer tick and whenever the
 * vertical extent or maximum vertical position changes.
 */
package com.solbevex.drv.gantt.gui;

import com.solbevex.drv.gantt.packet.GanttDisplayOptionsPacket;
import com.solbevex.drv.gantt.util.GanttConstants;

import ilog.views.IlvApplyObject;
import ilog.views.IlvGraphic;
import ilog.views.IlvManager;
import ilog.views.IlvPoint;
import ilog.views.IlvRect;
import ilog.views.gantt.IlvHierarchyChart;
import ilog.views.gantt.event.VerticalScrollEvent;
import ilog.views.gantt.event.VerticalScrollListener;
import ilog.views.gantt.graphic.IlvGanttSheet;
import ilog.views.gantt.graphic.IlvTimeConverter;
import ilog.views.graphic.IlvLine;

import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Date;

import javax.swing.Timer;

public class GanttCurrentTimeLine extends IlvLine implements VerticalScrollListener {
  public static final String CURRENT_TIME_LINE_LAYER = "CurrentTimeLineLayer";
  /**
   * 10 × 60 × 1000 = 600,000 ms between refreshes.
   */
  public final static int DEFAULT_REFRESH_FREQUENCY = 10 * 60 * 1000; // Refresh every 10 minutes...

  /**
   * -1 means no layer has been found or created yet.
   */
  protected int managerLayer = -1;
  protected IlvHierarchyChart gantt = null;
  protected GanttDisplayOptionsPacket displayOptions = null;

  protected int refreshFrequency = 0;
  protected Timer timer = null;

  public GanttCurrentTimeLine(IlvHierarchyChart gantt, GanttDisplayOptionsPacket displayOptions) {
    this(gantt, displayOptions, DEFAULT_REFRESH_FREQUENCY);
  }

  public GanttCurrentTimeLine(IlvHierarchyChart gantt, GanttDisplayOptionsPacket displayOptions, int refreshFrequency) {
    super(0.0f, 0.0f, 0.0f, 0.0f);
    this.gantt = gantt;
    this.refreshFrequency = refreshFrequency;
    this.displayOptions = displayOptions;

    this.setForeground(GanttConstants.CURRENT_TIME_LINE_COLOR);
    this.update();

    // A frequency of zero or less creates no timer, so the line then moves only on scroll events
    // or explicit update calls.
    if (refreshFrequency > 0) {
      this.timer = new Timer(refreshFrequency, new ActionListener() {
        public void actionPerformed(ActionEvent evt) {
          update();
        }
      });
      this.timer.start();
    }

    gantt.addVerticalScrollListener(this);
  }

  public GanttDisplayOptionsPacket getDisplayOptions() {
    return this.displayOptions;
  }

  public void setDisplayOptions(GanttDisplayOptionsPacket displayOptions) {
    this.displayOptions = displayOptions;
  }

  public Timer getTimer() {
    return this.timer;
  }

  public void setTimer(Timer timer) {
    // The old timer is stopped before it is replaced; passing null simply stops periodic
    // refreshing.
    if (this.timer != null) {
      this.timer.stop();
    }
    this.timer = timer;
    if (timer != null) {
      timer.start();
    }
  }

  /**
   * A plain change of scroll position does not change the line's world coordinates, so no update
   * is needed.
   */
  public void verticalPositionChanged(VerticalScrollEvent event) {
  }

  public void verticalExtentChanged(VerticalScrollEvent event) {
    this.update();
  }

  public void maxVerticalPositionChanged(VerticalScrollEvent event) {
    this.update();
  }

  public void update() {
    IlvGanttSheet sheet = this.gantt.getGanttSheet();
    IlvManager manager = sheet.getManager();

    // When hidden, the method returns before moving the line, so its position can be stale until
    // it is shown again.
    if (!this.displayOptions.getIndicateCurrentDay()) {
      // Hide the time line layer in the gantt...
      if (this.managerLayer >= 0 && manager.isVisible(this.managerLayer)) {
        manager.setVisible(this.managerLayer, false, true);
      }
      return;
    }

    if (this.managerLayer >= 0 && !manager.isVisible(this.managerLayer)) {
      manager.setVisible(this.managerLayer, true, true);
    }

    // Runs the first time, while the line is not yet in a manager: an existing layer with the name
    // is reused, otherwise layer 1 is created, named and made unselectable.
    if (this.getGraphicBag() == null) {
      this.managerLayer = manager.getLayer(CURRENT_TIME_LINE_LAYER);
      if (this.managerLayer < 0) {
        // Create and init the layer...
        this.managerLayer = 1;
        manager.addLayer(this.managerLayer);
        manager.setLayerName(this.managerLayer, CURRENT_TIME_LINE_LAYER);
        manager.setSelectable(this.managerLayer, false);
      }

      manager.addObject(this, this.managerLayer, false);
    }

    IlvTimeConverter timeConverter = sheet.getTimeConverter();
    // x is the current date converted to the sheet's time units.
    float x = (float) timeConverter.getUnits(new Date());
    // The union of the bounding boxes of manager layers 2 and 3 gives the lowest drawn object.
    IlvRect activityGraphicRect = manager.getManagerLayer(2).computeBBox(null);
    IlvRect constraintRect = manager.getManagerLayer(3).computeBBox(null);

    activityGraphicRect.add(constraintRect);
    float objectBottom = activityGraphicRect.y + activityGraphicRect.height;

    // Use the extents of the view rect from the sheet too, so we go all the way down...
    Rectangle viewRect = sheet.visibleRect();
    IlvRect visibleWorldRect = new IlvRect(viewRect.x, viewRect.y, viewRect.width, viewRect.height);
    // The inverse transform turns the visible pixel rectangle into world coordinates, so both
    // bottoms are compared in the same units.
    sheet.getTransformer().inverse(visibleWorldRect);

    float viewBottom = visibleWorldRect.y + visibleWorldRect.height;

    // Example: if the objects end at 300 and the view bottom is at 500, the line runs to 500.
    final float height = Math.max(objectBottom, viewBottom);

    IlvPoint oldTo = this.getTo();
    // End points are changed only when x or the height differs, which avoids needless manager
    // updates on each tick.
    if (oldTo.x != x || oldTo.y != height) {
      // The current time line has moved, update its end points through the manager...
      IlvApplyObject applyObj = new IlvApplyObject() {
        public void apply(IlvGraphic g, Object obj) {
          setFrom(new IlvPoint(x, 0.0f));
          setTo(new IlvPoint(x, height));
        }
      };

      // Changing the end points inside applyToObject lets the manager keep its record of the
      // line's position in step and redraw it.
      manager.applyToObject(this, applyObj, null, true);
    }
  }
}
