/*
 * Supplies a resource Gantt portlet with its preference names, filter packet, default renderer
 * factory and Gantt type 1. On its first call, getFilters builds the filter packet and display
 * options packet from the preference values and stores them in a field. Each later call on the
 * same instance returns that same object. Unlike the project Gantt helper, it translates no codes
 * through lookups, turns the cancelled/bypassed legend label off, and sets portlet type 1 on the
 * packet.
 */
package com.solbevex.drv.portlet.helper;

import com.solbevex.drv.gantt.gui.GanttActivityRendererFactory;
import com.solbevex.drv.gantt.packet.GanttDisplayOptionsPacket;
import com.solbevex.drv.gantt.packet.GanttFilterPacket;
import com.solbevex.drv.gantt.portlet.helper.GanttDisplayHelper;

import javax.servlet.ServletRequest;

public class ResourceGanttDisplayHelper extends GanttDisplayHelper
{
	/**
	 *  cached filter packet, for execution optimization. Only create the filter packet once.
	 */
	private GanttFilterPacket cachedGanttFilters = null;
	
	public String[] getPreferenceNames()
	{
		return new String[] {
										"GANTT_FILTER_RESOURCE",
										"GANTT_FILTER_RESOURCE_GROUP",
										"GANTT_FILTER_TASK_NEW",
										"GANTT_FILTER_TASK_CANCELLED",
										"GANTT_FILTER_INCLUDE_TASKS",
										"GANTT_FILTER_INCLUDE_REQUESTS",
										"GANTT_FILTER_INCLUDE_STAFF_PROFS",
										"GANTT_FILTER_PAST_WEEKS",
										"GANTT_FILTER_FUTURE_WEEKS",
										"GANTT_FILTER_START_DATE",
										"GANTT_FILTER_END_DATE",
										"GANTT_FILTER_SORT_BY",
										"GANTT_FILTER_TIME_RANGE",
										"GANTT_FILTER_DISP_INDICATE_PROGRESS",
										"GANTT_FILTER_DISP_INDICATE_EXCEPTIONS",
										"GANTT_FILTER_DISP_INDICATE_CURRENT_DAY",
										"GANTT_FILTER_DISP_SHOW_LEGEND",
										"GANTT_FILTER_DISP_SHOW_NAME_COLUMN",
										"GANTT_FILTER_DISP_TOOLTIP",
										"GANTT_FILTER_DISP_SHOW_EXT_PRED_ARROWS",
										"MAX_ROWS",
										"MAX_PAGE_MAX_ROWS"
										};
	}
	
	/**
	 * The request argument is never read. The packet depends only on the preference values present
	 * on the first call, and later calls return the cached object.
	 */
	public GanttFilterPacket getFilters(ServletRequest request)
	{
		if (cachedGanttFilters == null)
		{
			// get the display options packet
			GanttDisplayOptionsPacket dispOptions = new GanttDisplayOptionsPacket(getPreferenceValues());
			// Turns the cancelled/bypassed legend label off, where the project Gantt helper turns
			// it on.
			dispOptions.setShowCancelledByPassedLabelInLegend(false); 	
				
			// get the filter options packet
			cachedGanttFilters = new GanttFilterPacket(getPreferenceValues());
		
			// set the display options packet
			cachedGanttFilters.setDisplayOptions(dispOptions);
				
			// set the portlet type
			cachedGanttFilters.setPortletType(1);
		}
		
		// Returns the same instance on every call, so any change a caller makes to it carries over
		// to later calls.
		return cachedGanttFilters;
	}
	
	/**
	 * Returns 1, matching the portlet type set on the filter packet in getFilters.
	 */
	public int getGanttType()
	{
		return 1;
	}
	
	public GanttActivityRendererFactory getActivityRendererFactory()
	{
		return new GanttActivityRendererFactory();
	}

	/**
	 * Returns true, so the portlet asks for an edit before its first view.
	 */
	protected boolean requiresEditBeforeFirstView()
	{
		return true;
	}
}
