/*
 * Supplies a project Gantt portlet with its preference names, filter packet, renderer factory and
 * Gantt type 0. On its first call, getFilters builds a filter packet and a display options packet
 * from the preference values. It then swaps the left, tooltip and right display codes for their
 * lookup meanings, which needs the request, and stores the result in a field. Each later call on
 * the same instance returns that stored packet, so preference changes and later requests have no
 * effect on it.
 */
package com.solbevex.drv.portlet.helper;

import com.solbevex.core.server.AppException;
import com.solbevex.drv.gantt.gui.GanttActivityRendererFactory;
import com.solbevex.drv.gantt.model.KntaLookupHelper;
import com.solbevex.drv.gantt.packet.GanttDisplayOptionsPacket;
import com.solbevex.drv.gantt.packet.GanttFilterPacket;
import com.solbevex.drv.gantt.portlet.helper.GanttDisplayHelper;

import javax.servlet.ServletRequest;
import javax.servlet.http.HttpServletRequest;

public class ProjectGanttDisplayHelper extends GanttDisplayHelper
{
	/**
	 *  cached filter packet, for execution optimization. Only create the filter packet once.
	 */
	private GanttFilterPacket cachedGanttFilters = null;
	
	/**
	 * Names of the preferences this Gantt portlet works with, returned as a new array on each
	 * call. The project, task-state, time-range and display options are followed by the two
	 * row-limit names.
	 */
	public String[] getPreferenceNames()
	{
		return new String[] {
										"GANTT_FILTER_PROJECT",
										"GANTT_FILTER_PROGRAM",
										"GANTT_FILTER_SUMMARY_TASKS",
										"GANTT_FILTER_RESOURCE",
										"GANTT_FILTER_TASK_READY",
										"GANTT_FILTER_TASK_NEW",
										"GANTT_FILTER_TASK_IN_PROGRESS",
										"GANTT_FILTER_TASK_CANCELLED",
										"GANTT_FILTER_TASK_PENDING",
										"GANTT_FILTER_TASK_BYPASSED",
										"GANTT_FILTER_TASK_COMPLETED",
										"GANTT_FILTER_ACTIVITY",
										"GANTT_FILTER_INCLUDE_SUMMARY_TASKS",
										"GANTT_FILTER_INCLUDE_TASKS",
										"GANTT_FILTER_INCLUDE_MILESTONES",
										"GANTT_FILTER_PROJECT_DEPTH",
										"GANTT_FILTER_CRITICAL_PATH",
										"GANTT_FILTER_PAST_WEEKS",
										"GANTT_FILTER_FUTURE_WEEKS",
										"GANTT_FILTER_START_DATE",
										"GANTT_FILTER_END_DATE",
										"GANTT_FILTER_SORT_BY",
										"GANTT_FILTER_TIME_RANGE",
										"GANTT_FILTER_DISP_INDICATE_PROGRESS",
										"GANTT_FILTER_DISP_INDICATE_EXCEPTIONS",
										"GANTT_FILTER_DISP_INDICATE_SUMM_COND",
										"GANTT_FILTER_DISP_SHOW_PRED_ARROWS",
										"GANTT_FILTER_DISP_SHOW_EXT_PRED_ARROWS",
										"GANTT_FILTER_DISP_INDICATE_CURRENT_DAY",
										"GANTT_FILTER_DISP_HIGHLT_CRITICAL_PATH",
										"GANTT_FILTER_DISP_SHOW_LEGEND",
										"GANTT_FILTER_DISP_SHOW_NAME_COLUMN",
										"GANTT_FILTER_DISP_DISPLAY_LEFT",
										"GANTT_FILTER_DISP_DISPLAY_RIGHT",
										"GANTT_FILTER_DISP_TOOLTIP",
										"GANTT_FILTER_DISP_SHOW_EXT_PRED_ARROWS",
										"MAX_ROWS",
										"MAX_PAGE_MAX_ROWS"
										};
	}

	/**
	 * The null test is the only guard. After the first call, the cached packet is returned as is
	 * and the request argument is not read at all.
	 */
	public GanttFilterPacket getFilters(ServletRequest request) throws AppException
	{
		if (cachedGanttFilters == null)
		{
			// get the display options packet
			GanttDisplayOptionsPacket dispOptions = new GanttDisplayOptionsPacket(getPreferenceValues());
			// Unlike the resource Gantt helper, this helper sets the cancelled/bypassed label in
			// the legend to true.
			dispOptions.setShowCancelledByPassedLabelInLegend(true); 	
				
			// get the filter options packet
			cachedGanttFilters = new GanttFilterPacket(getPreferenceValues());
			// The packet gets portlet type 0, the same number that getGanttType returns for this
			// helper.
			cachedGanttFilters.setPortletType(0);
			
			// The same lookup name is used for all three display option translations below.
			String LOOKUP_CODE="PM - Gantt Portlet Display Options";
			// replace the left, tooltip and right codes with their lookup meanings
			if (!dispOptions.getDisplayLeft().getCodeAsString().equals(""))
			{
				dispOptions.setDisplayLeft(KntaLookupHelper.getMeaningFromLookup((HttpServletRequest)request,
						dispOptions.getDisplayLeft().getCodesAsStrings(false),LOOKUP_CODE)); 
			}
				
			if (!dispOptions.getDisplayTooltip().getCodeAsString().equals(""))
			{
				dispOptions.setDisplayTooltip(KntaLookupHelper.getMeaningFromLookup((HttpServletRequest)request,
						dispOptions.getDisplayTooltip().getCodesAsStrings(false),LOOKUP_CODE)); 
			}
				
			if (!dispOptions.getDisplayRight().getCodeAsString().equals(""))
			{
				dispOptions.setDisplayRight( KntaLookupHelper.getMeaningFromLookup((HttpServletRequest)request,
						dispOptions.getDisplayRight().getCodesAsStrings(false),LOOKUP_CODE)); 
			}
			
			// The display options are attached only after all three translations, so the cached
			// packet holds the translated meanings rather than the raw codes.
			cachedGanttFilters.setDisplayOptions(dispOptions);
		}
		
		return cachedGanttFilters;
	}

	public int getGanttType()
	{
		return 0;
	}
	
	/**
	 * A new default renderer factory is created on every call.
	 */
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
