/*
 * Draws the box part of a summary bar using a GanttActivitySummaryGraphic. getBounds widens the
 * activity's rectangle by half the row height on each side and keeps only the upper half, and draw
 * lets the graphic set its look from the activity and display options before the base renderer
 * paints it.
 */
package com.solbevex.drv.gantt.gui;

import com.solbevex.drv.gantt.model.GanttActivity;
import com.solbevex.drv.gantt.packet.GanttDisplayOptionsPacket;

import ilog.views.IlvRect;
import ilog.views.IlvTransformer;
import ilog.views.gantt.event.ActivityEvent;
import ilog.views.gantt.graphic.IlvActivityGraphic;
import ilog.views.gantt.graphic.renderer.IlvActivityGraphicRenderer;

import java.awt.Graphics;

/**
 * <p>
 * Draws the box for a summary task
 * </p>
 */
public class SummaryActivityBoxRenderer extends IlvActivityGraphicRenderer
{

	protected GanttDisplayOptionsPacket displayOptions;

	/**
	 * Constructor for SummaryActivityBoxRenderer.
	 */
	public SummaryActivityBoxRenderer(GanttDisplayOptionsPacket displayOptions)
	{
		super(new GanttActivitySummaryGraphic(new IlvRect(0f, 0f, 16f, 16f)));
		this.displayOptions = displayOptions;
	}

	public GanttDisplayOptionsPacket getDisplayOptions()
	{
		return this.displayOptions;
	}

	public void setDisplayOptions(GanttDisplayOptionsPacket displayOptions)
	{
		this.displayOptions = displayOptions;
	}

	public IlvRect getBounds(IlvActivityGraphic activityGraphic, IlvTransformer transformer)
	{
		IlvRect rect = super.getBounds(activityGraphic, transformer);
		// An odd height is rounded down to even, e.g. 17 becomes 16, so that halving gives a whole
		// number.
		if (rect.height % 2 != 0)
		{
			rect.height -= rect.height % 2;
		}
		// Worked example: x 100, width 50, height 16 gives h 8, so x becomes 92, width 66 and
		// height 8; y is unchanged, so the box fills the upper half.
		float h = rect.height / 2;
		rect.x -= h;
		rect.width += h * 2;
		rect.height -= h;

		return rect;
	}

	public void draw(Graphics g, IlvActivityGraphic activityGraphic, IlvTransformer transformer)
	{
		GanttActivity activity = (GanttActivity) activityGraphic.getActivity();

		GanttActivitySummaryGraphic triangle = (GanttActivitySummaryGraphic) getGraphic();
		// The single graphic is shared by every activity this renderer draws, so its display state
		// is set again before each draw.
		triangle.setupDisplay(activity, displayOptions);

		super.draw(g, activityGraphic, transformer);
	}

	public boolean isRedrawNeeded(ActivityEvent evt)
	{
		return true;
	}
}
