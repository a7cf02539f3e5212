/*
 * Shades each day that the regional calendar reports as unavailable across the visible part of the
 * chart, and optionally draws the inherited vertical grid lines on top. draw maps the clip
 * rectangle back into chart coordinates, turns its horizontal extent into a time range, then walks
 * forward one calendar day at a time from the start of the first visible day. For each day it asks
 * the calendar, through the server connection, by year and day-of-year, and fills a full-height
 * band when the day is unavailable. The calendar, connection, color and flags are plain fields
 * that are read again on every draw.
 */
package com.solbevex.drv.gantt.gui;

import com.solbevex.core.cal.bean.Calendar;
import com.solbevex.core.server.AppException;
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
 * <p>
 * Vertical Grid that displays the Non-working Days for a particular calendar
 * </p>
 */
public class NonWorkingDayGrid extends IlvVerticalGanttGrid
{

	protected Color nonWorkingDayColor = GanttConstants.NON_WORKING_DAY_COLOR;

	/**
	 * Minimum horizontal scale (the transformer's x11) at which shading is drawn; at a scale of
	 * 0.05 shading is skipped, and at 0.1 it is drawn.
	 */
	protected double nonWorkingDayDisplayThreshold = 0.075;

	protected boolean nonWorkingDayDisplay = true;

	protected Calendar regionalCalendar = null;

	/**
	 * False by default, so the inherited grid lines appear only after
	 * setDrawVerticalGridLines(true).
	 */
	protected boolean drawVerticalGridLines = false;
	
	/**
	 * Passed to every per-day availability lookup in draw.
	 */
	protected RemoteServerConnection serverCon = null;

	/**
	 * Constructor
	 * 
	 */
	public NonWorkingDayGrid(RemoteServerConnection serverCon, Calendar regionalCalendar)
	{
		this.regionalCalendar = regionalCalendar;
		this.serverCon = serverCon;
		// Shading uses nonWorkingDayColor, not this foreground.
		setForeground(GanttConstants.CHART_LINES_COLOR);
	}

	/**
	 * Returns the nonWorkingDayColor.
	 * 
	 * @return Color
	 */
	public Color getNonWorkingDayColor()
	{
		return nonWorkingDayColor;
	}

	/**
	 * Sets the nonWorkingDayColor.
	 * 
	 * @param nonWorkingDayColor
	 *            The nonWorkingDayColor to set
	 */
	public void setNonWorkingDayColor(Color nonWorkingDayColor)
	{
		this.nonWorkingDayColor = nonWorkingDayColor;
	}

	/**
	 * Returns the nonWorkingDayDisplay.
	 * 
	 * @return boolean
	 */
	public boolean isNonWorkingDayDisplayed()
	{
		return nonWorkingDayDisplay;
	}

	/**
	 * Sets the nonWorkingDayDisplay.
	 * 
	 * @param nonWorkingDayDisplay
	 *            The nonWorkingDayDisplay to set
	 */
	public void setNonWorkingDayDisplayed(boolean nonWorkingDayDisplay)
	{
		this.nonWorkingDayDisplay = nonWorkingDayDisplay;
	}

	/**
	 * @return Returns the drawGridLines.
	 */
	public boolean getDrawVerticalGridLines()
	{
		return drawVerticalGridLines;
	}

	/**
	 * @param drawGridLines
	 *            The drawGridLines to set.
	 */
	public void setDrawVerticalGridLines(boolean drawGridLines)
	{
		this.drawVerticalGridLines = drawGridLines;
	}

	/**
	 * Method draw.
	 * 
	 * @param g
	 * @param context
	 * @see ilog.views.gantt.graphic.grid.IlvGanttGridLayer#draw(Graphics, IlvGanttGridContext)
	 */
	public void draw(Graphics g, IlvGanttGridContext context)
	{
		IlvTransformer tr = context.getTransformer();
		// With no transformer the scale counts as 1.0, so the threshold passes and rectangles stay
		// in chart coordinates.
		double zoomfactor = 1.0;
		if (tr != null)
			zoomfactor = tr.getx11();
		if (nonWorkingDayDisplay
				&& zoomfactor >= nonWorkingDayDisplayThreshold)
		{

			IlvTimeConverter conv = context.getTimeConverter();
			Rectangle cb = g.getClipBounds();
			IlvRect bbox = new IlvRect(cb.x, cb.y, cb.width, cb.height);
			// The clip is in device pixels, but the time converter expects chart units, so the
			// rectangle is inverted first.
			if (tr != null)
				tr.inverse(bbox);
			Date fromTime = conv.getTime(bbox.x);
			Date toTime = conv.getTime(bbox.x + bbox.width);
			java.util.Calendar cal = getCalendar();
			cal.setTime(fromTime);
			// Moving back to midnight means a first day that is only partly visible still gets its
			// full band.
			IlvTimeUtil.dayFloor(cal);
			g.setColor(nonWorkingDayColor);
			IlvRect rect = new IlvRect();

			Date currDate = cal.getTime();
			// Stops once a day starts at or after toTime, so a day beginning exactly at the right
			// edge is not shaded.
			while (currDate.before(toTime))
			{

				double bgn = conv.getUnits(currDate);

				// Day and year are read before the calendar is advanced, because they describe the
				// day running from bgn to the next start.
				int dayOfYear = cal.get(cal.DAY_OF_YEAR);
				int year = cal.get(cal.YEAR);
				// Adding one calendar day, rather than a fixed number of milliseconds, keeps each
				// step on a day boundary in the calendar's time zone even when days differ in
				// length.
				cal.add(cal.DATE, 1);
				currDate = cal.getTime();

				try
				{
					// With no regional calendar nothing is shaded, but the loop still walks the
					// days.
					if (regionalCalendar != null
							&& !regionalCalendar.isAvailableOnDay(
									serverCon,
									year,
									dayOfYear))
					{
						double end = conv.getUnits(currDate);
						rect.x = (float) bgn;
						// The band spans the whole clip height.
						rect.y = bbox.y;
						rect.width = (float) (end - bgn);
						rect.height = bbox.height;
						// Maps the band back to device pixels before it is filled; the floor calls
						// truncate fractional edges.
						if (tr != null)
							tr.apply(rect);
						g.fillRect(
								rect.xFloor(),
								rect.yFloor(),
								rect.widthFloor(),
								rect.heightFloor());
					}
				} catch (AppException e)
				{
					// A failed lookup leaves only that day unshaded; the loop goes on with the
					// next day.
					e.printStackTrace();
				}
			}
		}
		// Drawn after the shading so the lines stay visible on top of it.
		if (drawVerticalGridLines)
			super.draw(g, context);
	}

	/**
	 * Returns the regionalCalendar.
	 * 
	 * @return Calendar
	 */
	public Calendar getRegionalCalendar()
	{
		return regionalCalendar;
	}

	/**
	 * Sets the regionalCalendar.
	 * 
	 * @param regionalCalendar
	 *            The regionalCalendar to set
	 */
	public void setRegionalCalendar(Calendar regionalCalendar)
	{
		this.regionalCalendar = regionalCalendar;
	}

}
