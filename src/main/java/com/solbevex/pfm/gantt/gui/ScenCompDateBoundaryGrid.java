package com.solbevex.pfm.gantt.gui;

import com.solbevex.core.cal.bean.Calendar;
import com.solbevex.core.server.RemoteServerConnection;
import com.solbevex.drv.gantt.util.GanttConstants;

import ilog.views.IlvRect;
import ilog.views.IlvTransformer;
import ilog.views.gantt.IlvTimeUtil;
import ilog.views.gantt.graphic.IlvTimeConverter;
import ilog.views.gantt.graphic.grid.IlvGanttGridContext;
import ilog.views.gantt.graphic.grid.IlvVerticalGanttGrid;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.Date;

/**
 * Uses to display boundaries of activity start/end dates for Scenario/Comparison gantt.
 */
public class ScenCompDateBoundaryGrid extends IlvVerticalGanttGrid
{

  protected Color dateBoundaryColor = GanttConstants.GANTT_SCENARIO_BORDER_COLOR;
  protected Calendar regionalCalendar = null;
  protected boolean drawVerticalGridLines = true;
  protected RemoteServerConnection serverCon = null;
  protected Date startDate = null;
  protected Date endDate = null;

  /**
   * Constructor
   */
  public ScenCompDateBoundaryGrid(Calendar calendar, Date startDt, Date endDt)
  {
    regionalCalendar = calendar;
    startDate = startDt;
    endDate = endDt;
    setForeground(GanttConstants.CHART_LINES_COLOR);
  }

  /**
   * Returns the color used to draw the date boundary.
   * 
   * @return the color used to draw the date boundary
   */
  public Color getDateBoundaryColor()
  {
    return dateBoundaryColor;
  }

  /**
   * Sets the color used to draw the date boundary.
   * 
   * @param dateBoundaryColor
   */
  public void setDateBoundaryColor(Color dateBoundaryColor)
  {
    this.dateBoundaryColor = dateBoundaryColor;
  }

  public boolean getDrawVerticalGridLines()
  {
    return drawVerticalGridLines;
  }

  public void setDrawVerticalGridLines(boolean drawVerticalGridLines)
  {
    this.drawVerticalGridLines = drawVerticalGridLines;
  }

  public Date getStartDate()
  {
    return startDate;
  }

  public void setStartDate(Date startDate)
  {
    this.startDate = startDate;
  }

  public Date getEndDate()
  {
    return endDate;
  }

  public void setEndDate(Date endDate)
  {
    this.endDate = endDate;
  }

  /**
   * Draws this grid.
   * 
   * @param g
   *          The graphic context.
   * @param context
   *          The current gantt grid context.
   */
  public void draw(Graphics g, IlvGanttGridContext context)
  {
    IlvTransformer t = context.getTransformer();
    IlvTimeConverter converter = context.getTimeConverter();
    Rectangle rect = g.getClipBounds();
    IlvRect bbox = new IlvRect(rect.x, rect.y, rect.width, rect.height);
    if (t != null)
    {
      // Turns the clip rectangle from view space back into model space, so its y and height can be
      // reused for the band.
      t.inverse(bbox);
    }

    // The start and end dates must be non-null by the time draw runs, because setTime is called on
    // them directly.
    java.util.Calendar calendar = this.getCalendar();
    Date _startDate;
    _startDate = startDate;
    calendar.setTime(_startDate);
    // Snaps to midnight, so the band always starts on a whole-day boundary whatever the time of
    // day.
    IlvTimeUtil.dayFloor(calendar);

    g.setColor(dateBoundaryColor);
    IlvRect dayRect = new IlvRect();
    Date current = calendar.getTime();
    double x1 = converter.getUnits(current);
    // The start band covers only the single day that holds the start date. For example, a start
    // at 14:00 on the 10th fills from the 10th 00:00 to the 11th 00:00.
    calendar.add(java.util.Calendar.DAY_OF_MONTH, 1);
    current = calendar.getTime();
    double x2 = converter.getUnits(current);
    dayRect.x = (float) x1;
    // The band is as tall as the visible clip area, taken in model coordinates after the inverse
    // transform.
    dayRect.y = bbox.y;
    dayRect.width = (float) (x2 - x1);
    dayRect.height = bbox.height;
    if (t != null)
    {
      t.apply(dayRect);
    }
    g.fillRect(dayRect.xFloor(), dayRect.yFloor(), dayRect.widthFloor(), dayRect.heightFloor());
    if (drawVerticalGridLines)
    {
      // Grid lines are drawn after the fill, so they stay visible on top of the band.
      super.draw(g, context);
    }

    Date _endDate;
    _endDate = endDate;
    calendar.setTime(_endDate);
    IlvTimeUtil.dayFloor(calendar);

    g.setColor(dateBoundaryColor);
    dayRect = new IlvRect();
    current = calendar.getTime();
    x1 = converter.getUnits(current);
    // The end band covers only the single day that holds the end date.
    calendar.add(java.util.Calendar.DAY_OF_MONTH, 1);
    current = calendar.getTime();
    x2 = converter.getUnits(current);
    dayRect.x = (float) x1;
    dayRect.y = bbox.y;
    dayRect.width = (float) (x2 - x1);
    dayRect.height = bbox.height;
    if (t != null)
    {
      t.apply(dayRect);
    }
    g.fillRect(dayRect.xFloor(), dayRect.yFloor(), dayRect.widthFloor(), dayRect.heightFloor());
    if (drawVerticalGridLines)
    {
      // Grid lines are painted again so they also show over the end band.
      super.draw(g, context);
    }

  } // draw

  public Calendar getRegionalCalendar()
  {
    return regionalCalendar;
  }

  public void setRegionalCalendar(Calendar regionalCalendar)
  {
    this.regionalCalendar = regionalCalendar;
  }

} // ScenCompDateBoundaryGrid
