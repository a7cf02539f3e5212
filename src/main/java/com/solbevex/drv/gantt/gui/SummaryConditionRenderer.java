package com.solbevex.drv.gantt.gui;

import com.solbevex.drv.gantt.model.GanttActivity;
import com.solbevex.drv.gantt.packet.GanttDisplayOptionsPacket;
import com.solbevex.drv.gantt.util.GanttUtils;

import ilog.views.IlvPoint;
import ilog.views.IlvRect;
import ilog.views.IlvTransformer;
import ilog.views.gantt.event.ActivityEvent;
import ilog.views.gantt.graphic.IlvActivityGraphic;
import ilog.views.gantt.graphic.renderer.IlvActivityGraphicRenderer;

import java.awt.Graphics;
import java.util.List;

/**
 * <p>
 * Used to draw the summary condition for a summary task
 * </p>
 */
public class SummaryConditionRenderer extends IlvActivityGraphicRenderer implements GanttImageMapSupport
{

	protected GanttDisplayOptionsPacket displayOptions;

	public SummaryConditionRenderer(GanttDisplayOptionsPacket displayOptions)
	{
		super(new GanttActivitySummaryGraphic(new IlvRect(0f, 0f, 16f, 16f)));
		this.displayOptions = displayOptions;
		// A small bottom margin keeps the condition graphic clear of the bottom of its row.
		setBottomMargin(.1f);
	}

	public GanttDisplayOptionsPacket getDisplayOptions()
	{
		return displayOptions;
	}

	public void setDisplayOptions(GanttDisplayOptionsPacket displayOptions)
	{
		this.displayOptions = displayOptions;
	}

	public void draw(Graphics g, IlvActivityGraphic activityGraphic, IlvTransformer transformer)
	{
		GanttActivity activity = (GanttActivity) activityGraphic.getActivity();

		// The graphic is shared by every activity, so it is set up for this activity just before
		// it is drawn.
		GanttActivitySummaryGraphic diamond = (GanttActivitySummaryGraphic) getGraphic();
		diamond.setupDisplay(activity, displayOptions);

		super.draw(g, activityGraphic, transformer);
	}

	public boolean isRedrawNeeded(ActivityEvent evt)
	{
		return true;
	}

	public String getToolTipText(
			IlvActivityGraphic activityGraphic,
			IlvPoint point,
			IlvTransformer transformer)
	{
		GanttActivity activity = (GanttActivity) activityGraphic.getActivity();

		String toolTipText = GanttUtils.createAppletTooltip(GanttUtils.getSummaryToolTipText(activity,
				displayOptions,
				true));
		return toolTipText;
	}

	/**
	 * Draws the summary condition and adds its image map, holding the hover text lines, to the given collection.
	 * 
	 * @param g
	 *            The Graphics context to draw in
	 * @param activityGraphic
	 *            The graphic object to draw
	 * @param transformer
	 *            The image transformer
	 * @param imageMapPackets
	 *            the collection to add the packet to
	 */
	public void draw(
			Graphics g,
			IlvActivityGraphic activityGraphic,
			IlvTransformer transformer,
			List imageMapPackets)
	{
		// The image map area matches the box used for drawing; the tooltip text and the hover
		// lines come from the same summary text.
		IlvRect bounds = this.getBounds(activityGraphic, transformer);
		
		// Draw to the normal Graphics Context
		this.draw(g, activityGraphic, transformer);

		GanttActivity activity = (GanttActivity) activityGraphic.getActivity();
		GanttImageMap imagePackage = new GanttImageMap(
				activity.getEntityId(),
				activity.getPrimaryKey(),
				bounds);

		// Get the Hover Text lines
		String[] hoverText = GanttUtils.getSummaryToolTipText(activity, this.displayOptions, false);
		for (int i = 0; i < hoverText.length; i++)
		{
			imagePackage.addHover(new GanttHoverText(hoverText[i]));
		}

		imageMapPackets.add(imagePackage);
	}
}
