package com.solbevex.drv.gantt.gui;

import com.solbevex.drv.gantt.packet.GanttDisplayOptionsPacket;

import java.util.List;

/**
 * <p>
 * Renders both summary and leaf activities with the summary condition graphic.
 * </p>
 */
public class SummaryConditionRendererFactory extends GanttActivityRendererFactory
{

	/**
	 * Method createSummaryActivityRenderer.
	 * 
	 * @return GanttActivityRenderer
	 */
	protected GanttActivityRenderer createSummaryActivityRenderer(
			GanttDisplayOptionsPacket displayOptions,
			List imageMapPackets)
	{
		// Summary activities get only the condition graphic, with no box or triangles.
		return new GanttActivityRenderer(new SummaryConditionRenderer(displayOptions),
				displayOptions, imageMapPackets);
	}

	/**
	 * Method createLeafActivityRenderer.
	 * 
	 * @return GanttActivityRenderer
	 */
	protected GanttActivityRenderer createLeafActivityRenderer(
			GanttDisplayOptionsPacket displayOptions,
			List imageMapPackets)
	{
		// Leaf activities use the same condition graphic, so summary and leaf rows look alike.
		return new GanttActivityRenderer(new SummaryConditionRenderer(displayOptions),
				displayOptions, imageMapPackets);
	}
}
