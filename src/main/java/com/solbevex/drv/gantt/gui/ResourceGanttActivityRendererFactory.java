/*
 * Builds milestone renderers by wrapping a MilestoneActivityRenderer, together with the shared
 * image-map list and the factory's chart, in a GanttActivityRenderer, then adds a label configured
 * through setupLabel.
 */
package com.solbevex.drv.gantt.gui;

import com.solbevex.drv.gantt.packet.GanttDisplayOptionsPacket;

import java.util.List;

public class ResourceGanttActivityRendererFactory extends GanttActivityRendererFactory
{

	/**
	 * Method createMilestoneActivityRenderer.
	 * 
	 * @param displayOptions
	 * @param imageMapPackets
	 * @return GanttActivityRenderer
	 */
	protected GanttActivityRenderer createMilestoneActivityRenderer(
			GanttDisplayOptionsPacket displayOptions,
			List imageMapPackets)
	{
		GanttActivityRenderer renderer = new GanttActivityRenderer(
				new MilestoneActivityRenderer(displayOptions),
				displayOptions,
				imageMapPackets,
				chart);
		// The label takes the main renderer built just above, so it follows the milestone graphic.
		GanttActivityLabel label = new GanttActivityLabel(
				renderer.getMainRenderer(),
				1,
				displayOptions);
		setupLabel(displayOptions, label);
		renderer.addRenderer(label);
		return renderer;
	}
}
