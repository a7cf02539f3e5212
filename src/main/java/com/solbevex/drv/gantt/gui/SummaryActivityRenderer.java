package com.solbevex.drv.gantt.gui;

import com.solbevex.drv.gantt.model.GanttActivity;
import com.solbevex.drv.gantt.packet.GanttDisplayOptionsPacket;
import com.solbevex.drv.gantt.util.GanttUtils;

import ilog.views.IlvPoint;
import ilog.views.IlvRect;
import ilog.views.IlvTransformer;
import ilog.views.gantt.event.ActivityEvent;
import ilog.views.gantt.graphic.IlvActivityGraphic;
import ilog.views.gantt.graphic.renderer.IlvActivityCompositeRenderer;

import java.awt.Graphics;
import java.util.List;

/**
 * <p>
 * Responsible for displaying a box with a triangle on each side for summary activities
 * </p>
 */
public class SummaryActivityRenderer extends IlvActivityCompositeRenderer implements GanttImageMapSupport
{

	protected GanttDisplayOptionsPacket displayOptions;

	/**
	 * Constructor
	 */
	public SummaryActivityRenderer(GanttDisplayOptionsPacket displayOptions)
	{
		super();
		this.displayOptions = displayOptions;
		// Order matters: the box is drawn first and then the left and right triangles over its
		// ends.
		addRenderer(new SummaryActivityBoxRenderer(displayOptions));
		addRenderer(new SummaryActivityTriangleRenderer(displayOptions, true));
		addRenderer(new SummaryActivityTriangleRenderer(displayOptions, false));
	}

	/**
	 * @return Returns the displayOptions.
	 */
	public GanttDisplayOptionsPacket getDisplayOptions()
	{
		return displayOptions;
	}

	/**
	 * @param displayOptions
	 *            The displayOptions to set.
	 */
	public void setDisplayOptions(GanttDisplayOptionsPacket displayOptions)
	{
		this.displayOptions = displayOptions;
	}

	/**
	 * Method isRedrawNeeded.
	 * 
	 * @param evt
	 * @return boolean
	 */
	public boolean isRedrawNeeded(ActivityEvent evt)
	{
		return true;
	}

	/**
	 * Method getToolTipText.
	 * 
	 * @param activityGraphic
	 * @param point
	 * @param transformer
	 * @return String
	 */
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
	 * Draws the summary activity and adds its image map, holding the hover
	 * text lines, to the given collection.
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
		// The bounds are taken before drawing, so the image map area is the composite's full
		// extent.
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
