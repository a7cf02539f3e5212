package com.solbevex.drv.gantt.gui;

import com.solbevex.drv.gantt.model.GanttActivity;
import com.solbevex.drv.gantt.packet.GanttActivityTypeColorsPacket;
import com.solbevex.drv.gantt.packet.GanttDisplayOptionsPacket;
import com.solbevex.drv.gantt.util.GanttConstants;
import com.solbevex.drv.gantt.util.GanttUtils;

import ilog.views.IlvPoint;
import ilog.views.IlvRect;
import ilog.views.IlvTransformer;
import ilog.views.gantt.event.ActivityEvent;
import ilog.views.gantt.graphic.IlvActivityGraphic;
import ilog.views.gantt.graphic.renderer.IlvActivityGraphicRenderer;
import ilog.views.graphic.IlvGeneralPath;
import ilog.views.util.java2d.IlvPattern;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Paint;
import java.awt.geom.GeneralPath;
import java.util.List;

/**
 * Used to draw an activity as a diamond
 */
public class MilestoneActivityRenderer extends IlvActivityGraphicRenderer implements GanttImageMapSupport
{

	public final static int DIAMOND_HEIGHT = 30;

	protected GanttDisplayOptionsPacket displayOptions = null;

	/**
	 * Constructor
	 */
	public MilestoneActivityRenderer(GanttDisplayOptionsPacket displayOptions)
	{
		// The renderer shares one diamond graphic for every activity it draws, so draw() recolours
		// that graphic before each use.
		super(getBaseDiamond(DIAMOND_HEIGHT));
		this.displayOptions = displayOptions;
	}

	public GanttDisplayOptionsPacket getDisplayOptions()
	{
		return displayOptions;
	}

	public void setDisplayOptions(GanttDisplayOptionsPacket displayOptions)
	{
		this.displayOptions = displayOptions;
	}

	/**
	 * Create diamond graphic
	 * 
	 * @param height
	 */
	public static IlvGeneralPath getBaseDiamond(float height)
	{
		GeneralPath path = new GeneralPath();
		// Points run top, right, bottom, left; the diamond is two thirds as wide as it is tall.
		// For height 30 the vertices are (10,0), (20,15), (10,30), (0,15).
		path.moveTo(height / 3, 0);
		path.lineTo(2 * height / 3, height / 2);
		path.lineTo(height / 3, height);
		path.lineTo(0, height / 2);
		path.closePath();
		IlvGeneralPath p = new IlvGeneralPath(path);
		// The fill and stroke set here go on the returned graphic, so it starts filled with a
		// zero-width stroke.
		p.setFillOn(true);
		p.setStroke(new BasicStroke(0));
		return p;
	}

	/**
	 * Method getBounds.
	 * 
	 * @param activityGraphic
	 * @param transformer
	 * @return IlvRect
	 * @see ilog.views.gantt.graphic.renderer.IlvActivityGraphicRenderer#getBounds(ilog.views.gantt.graphic.IlvActivityGraphic, ilog.views.IlvTransformer)
	 */
	public IlvRect getBounds(IlvActivityGraphic activityGraphic, IlvTransformer transformer)
	{
		IlvRect rect = super.getBounds(activityGraphic, transformer);
		// Width is two thirds of the height, with the height first cut to a multiple of 3. For
		// height 20 the remainder is 2, so w = 18 * 2 / 3 = 12.
		float w = (rect.height - rect.height % 3) * 2 / 3;
		// Moves the box left by half its width so the diamond is centred on the activity's start
		// time rather than starting there.
		rect.x += -w / 2;
		rect.width = w;
		return rect;
	}

	/**
	 * Method draw.
	 * 
	 * @param g
	 * @param activityGraphic
	 * @param transformer
	 * @see ilog.views.gantt.graphic.renderer.IlvActivityGraphicRenderer#draw(Graphics, ilog.views.gantt.graphic.IlvActivityGraphic, ilog.views.IlvTransformer)
	 */
	public void draw(Graphics g, IlvActivityGraphic activityGraphic, IlvTransformer transformer)
	{

		GanttActivity activity = (GanttActivity) activityGraphic.getActivity();
		GanttActivityTypeColorsPacket colorScheme = GanttUtils.getActivityColorsForEntity(
				activity.getEntityId());

		IlvGeneralPath diamond = (IlvGeneralPath) getGraphic();
		Color color = colorScheme.getMilestoneColor();
		Paint paint = null;

		// The exception colour replaces the milestone colour only when exceptions are shown; the
		// critical path pattern below then builds on whichever colour was chosen.
		if (activity.hasException() && this.displayOptions.getIndicateExceptions())
			color = colorScheme.getExceptionColor();

		if (activity.isOnCriticalPath()
				&& this.displayOptions.getHighlightCriticalPath())
		{
			// On the critical path the diamond gets a two-colour pattern made from the critical
			// path colour and the chosen colour, instead of a plain fill.
			paint = new IlvPattern(
					14,
					GanttConstants.MILESTONE_CRITICAL_PATH_COLOR,
					color);
		} else
		{
			paint = color;
		}

		// Fill and stroke must both be set on every call because the graphic is shared, and it
		// would otherwise keep the previous activity's colours.
		diamond.setFillPaint(paint);
		diamond.setStrokePaint(paint);

		super.draw(g, activityGraphic, transformer);
	}

	/**
	 * Method isRedrawNeeded.
	 * 
	 * @param evt
	 * @return boolean
	 * @see ilog.views.gantt.graphic.renderer.IlvActivityGraphicRenderer#isRedrawNeeded(ActivityEvent)
	 */
	public boolean isRedrawNeeded(ActivityEvent evt)
	{
		// Always redraws so colour changes from exceptions or the critical path are never missed.
		return true;
	}

	/**
	 * Method getToolTipText.
	 * 
	 * @param activityGraphic
	 * @param point
	 * @param transformer
	 * @return String
	 * @see ilog.views.gantt.graphic.renderer.IlvActivityGraphicRenderer#getToolTipText(ilog.views.gantt.graphic.IlvActivityGraphic, ilog.views.IlvPoint, ilog.views.IlvTransformer)
	 */
	public String getToolTipText(
			IlvActivityGraphic activityGraphic,
			IlvPoint point,
			IlvTransformer transformer)
	{
		GanttActivity activity = (GanttActivity) activityGraphic.getActivity();
		return GanttUtils.createAppletTooltip(GanttUtils.getMilestoneToolTipText(activity, true));
	}

	/**
	 * Draws the activity and adds its image map, holding the hover text
	 * lines, to the given collection.
	 * @param g The Graphics context to draw in
	 * @param activityGraphic The graphic object to draw
	 * @param transformer The image transformer
	 * @param imageMapPackets the collection to add the packet to
	 */
	public void draw(
			Graphics g,
			IlvActivityGraphic activityGraphic,
			IlvTransformer transformer,
			List imageMapPackets)
	{
		// Draw to the normal Graphics Context
		this.draw(g, activityGraphic, transformer);

		// Taken after draw(), so the box reflects the shared graphic as it was placed for this
		// activity.
		IlvRect bounds = this.getGraphic().boundingBox();
		GanttActivity activity = (GanttActivity) activityGraphic.getActivity();
		GanttImageMap imagePackage = new GanttImageMap(
				activity.getEntityId(),
				activity.getPrimaryKey(),
				bounds);

		// Get the Hover Text lines
		String[] hoverText = GanttUtils.getMilestoneToolTipText(activity, false);
		// Each line of the milestone tooltip text becomes its own hover entry in the image map.
		for (int i = 0; i < hoverText.length; i++)
		{
			imagePackage.addHover(new GanttHoverText(hoverText[i]));
		}

		imageMapPackets.add(imagePackage);
	}
}
