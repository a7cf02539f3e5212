/*
 * Draws one end marker of a summary bar as a downward-pointing triangle, either on the bar's start
 * or its end depending on onLeft. getBounds places the marker in the lower half of the row,
 * centred near the bar edge, and draw reconfigures the one shared path through setupDisplay before
 * the base renderer paints it.
 */
package com.solbevex.drv.gantt.gui;

import com.solbevex.drv.gantt.model.GanttActivity;
import com.solbevex.drv.gantt.packet.GanttDisplayOptionsPacket;
import com.solbevex.drv.gantt.util.GanttConstants;

import ilog.views.IlvRect;
import ilog.views.IlvTransformer;
import ilog.views.gantt.event.ActivityEvent;
import ilog.views.gantt.graphic.IlvActivityGraphic;
import ilog.views.gantt.graphic.renderer.IlvActivityGraphicRenderer;
import ilog.views.graphic.IlvGeneralPath;

import java.awt.BasicStroke;
import java.awt.Graphics;
import java.awt.geom.GeneralPath;

/**
 * <p>
 * Draws one side of the summary activity as a triangle
 * </p>
 */
public class SummaryActivityTriangleRenderer extends IlvActivityGraphicRenderer
{

	/**
	 * Gives the base path its size: 20 units wide and 10 tall.
	 */
	public final static int SUMMARY_TRIANGLE_HEIGHT = 10;

	protected boolean onLeft = false;

	protected GanttDisplayOptionsPacket displayOptions;

	/**
	 * Create triangle graphic
	 * 
	 * @param height
	 */
	public static IlvGeneralPath getBaseTriangle(int height)
	{
		// Traces (0,0) to (20,0) to an apex at (10,10), giving a triangle twice as wide as it is
		// tall with its point downward.
		GeneralPath path = new GeneralPath();
		path.moveTo(0, 0);
		path.lineTo(SUMMARY_TRIANGLE_HEIGHT * 2, 0);
		path.lineTo(SUMMARY_TRIANGLE_HEIGHT, SUMMARY_TRIANGLE_HEIGHT);
		path.lineTo(0, 0);
		path.closePath();
		return new IlvGeneralPath(path);
	}

	/**
	 * Constructor for SummaryActivityTriangleRenderer.
	 */
	public SummaryActivityTriangleRenderer(GanttDisplayOptionsPacket displayOptions, boolean onleft)
	{
		super(getBaseTriangle(SUMMARY_TRIANGLE_HEIGHT));
		this.displayOptions = displayOptions;
		this.onLeft = onleft;
	}

	public GanttDisplayOptionsPacket getDisplayOptions()
	{
		return displayOptions;
	}

	public void setDisplayOptions(GanttDisplayOptionsPacket displayOptions)
	{
		this.displayOptions = displayOptions;
	}

	public IlvRect getBounds(IlvActivityGraphic activityGraphic, IlvTransformer transformer)
	{
		IlvRect rect = super.getBounds(activityGraphic, transformer);
		if (rect.height % 2 != 0)
		{
			rect.height -= rect.height % 2;
		}
		float h = rect.height / 2;
		// Worked example: x 100, width 50, height 16 gives h 8. On the left x becomes 91.6 and on
		// the right 142.4, each 16 wide, so the centres sit 0.4 outside the bar ends at 99.6 and
		// 150.4.
		if (onLeft)
		{
			double x = rect.x - (h + .4);
			rect.x = (float) x;
		} else
		{
			double x = rect.x + (rect.width - h + .4);
			rect.x = (float) x;
		}
		rect.width = h * 2;
		// y moves down by h and height becomes h, so the marker occupies the lower half; for
		// example y 20 becomes 28 with height 8.
		rect.y += rect.height - h;
		rect.height = h;
		return rect;
	}

	public void draw(Graphics g, IlvActivityGraphic activityGraphic, IlvTransformer transformer)
	{
		GanttActivity activity = (GanttActivity) activityGraphic.getActivity();

		IlvGeneralPath triangle = (IlvGeneralPath) getGraphic();
		setupDisplay(activity, triangle, displayOptions);

		super.draw(g, activityGraphic, transformer);
	}

	public static void setupDisplay(
			GanttActivity activity,
			IlvGeneralPath triangle,
			GanttDisplayOptionsPacket displayOptions)
	{
		// Stroke and fill are set on every call because the path is shared between activities.
		triangle.setStrokeOn(true);
		triangle.setStroke(new BasicStroke(2));
		triangle.setFillOn(true);
		// Condition colors apply only when the state equals 1 and summary conditions are enabled;
		// in every other case the triangle is blue.
		if (activity.getState() == 1
				&& displayOptions.getIndicateSummaryCond())
		{
			// If the condition matches none of the three strings, the paints are not changed and
			// keep the colors from the previous draw.
			if ("GREEN".equals(activity.getSummaryCondition()))
			{
				triangle.setStrokePaint(GanttConstants.ACTIVITY_SUMMARY_COLOR_GREEN_DARK);
				triangle.setFillPaint(GanttConstants.ACTIVITY_SUMMARY_COLOR_GREEN_LIGHT);
			}
			if ("RED".equals(activity.getSummaryCondition()))
			{
				triangle.setStrokePaint(GanttConstants.ACTIVITY_SUMMARY_COLOR_RED_DARK);
				triangle.setFillPaint(GanttConstants.ACTIVITY_SUMMARY_COLOR_RED_LIGHT);
			}
			if ("YELLOW".equals(activity.getSummaryCondition()))
			{
				triangle.setStrokePaint(GanttConstants.ACTIVITY_SUMMARY_COLOR_YELLOW_DARK);
				triangle.setFillPaint(GanttConstants.ACTIVITY_SUMMARY_COLOR_YELLOW_LIGHT);
			}
		} else
		{
			triangle.setStrokePaint(GanttConstants.ACTIVITY_SUMMARY_COLOR_BLUE_DARK);
			triangle.setFillPaint(GanttConstants.ACTIVITY_SUMMARY_COLOR_BLUE_LIGHT);
		}
	}

	public boolean isRedrawNeeded(ActivityEvent evt)
	{
		// Every activity event triggers a repaint, whatever changed.
		return true;
	}
}
