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

/** Renders leaf activities as boxes set up from the display options. */
public
class LeafActivityRenderer extends IlvActivityGraphicRenderer implements GanttImageMapSupport {

	protected GanttDisplayOptionsPacket displayOptions;

	public LeafActivityRenderer(GanttDisplayOptionsPacket displayOptions) {
		this(displayOptions, new GanttActivityBoxGraphic(new IlvRect(0f, 0f, 16f, 16f)));
	}

	public LeafActivityRenderer(GanttDisplayOptionsPacket displayOptions, GanttActivityBoxGraphic activityBoxGraphic) {
		super(activityBoxGraphic);
		this.displayOptions = displayOptions;
		// Leaves a margin of 0.1 below each activity box.
		setBottomMargin(0.1f);
	}

	/**
	 * Get the attribute displayOptions
	 */
	public GanttDisplayOptionsPacket getDisplayOptions() {
		return displayOptions;
	}

	/**
	 * Set the attribute displayOptions
	 */
	public void setDisplayOptions(GanttDisplayOptionsPacket displayOptions) {
		this.displayOptions = displayOptions;
	}

	/**
	 * The one box graphic is shared by all activities, so it is reconfigured from each activity
	 * before every draw.
	 */
	@Override
	public void draw(Graphics g, IlvActivityGraphic activityGraphic, IlvTransformer transformer) {
		GanttActivity activity = (GanttActivity) activityGraphic.getActivity();

		GanttActivityBoxGraphic box = (GanttActivityBoxGraphic) getGraphic();
		box.setupDisplay(activity, displayOptions);

		super.draw(g, activityGraphic, transformer);
	}

	/**
	 * Always redraw on these.
	 */
	@Override
	public boolean isRedrawNeeded(ActivityEvent activityEvent) {
		return true;
	}

	@Override
	public String getToolTipText(IlvActivityGraphic activityGraphic, IlvPoint point, IlvTransformer transformer) {
		GanttActivity activity = (GanttActivity) activityGraphic.getActivity();
		// Returning null when there are no tooltip lines means no tooltip is shown.
		String[] leafToolTips = GanttUtils.getLeafToolTipText(activity, displayOptions, true);

		if (leafToolTips.length == 0) {
			return null;
		} else {
			return GanttUtils.createAppletTooltip(leafToolTips);
		}
	}

	/**
	 * Overwrite the standard draw so that we can also store off the Image Map that represents the strings that should be
	 * written.
	 *
	 * @param g
	 * @param activityGraphic
	 * @param transformer
	 * @param imageMapPackets
	 */
	@Override
	public void draw(Graphics g, IlvActivityGraphic activityGraphic, IlvTransformer transformer, List imageMapPackets) {
		// call the standard draw method
		draw(g, activityGraphic, transformer);

		IlvRect bounds = getGraphic().boundingBox();

		// collect the tooltip texts for our image map
		GanttActivity activity = (GanttActivity) activityGraphic.getActivity();

		GanttImageMap imageMap = new GanttImageMap(activity.getEntityId(), activity.getPrimaryKey(), bounds);

		String[] leafToolTips = GanttUtils.getLeafToolTipText(activity, displayOptions, false);

		for (int i = 0; i < leafToolTips.length; i++) {
			imageMap.addHover(new GanttHoverText(leafToolTips[i]));
		}

		imageMapPackets.add(imageMap);
	}

}
