/*
 * Supplies a project-timelines Gantt portlet (Gantt type 3) that draws with
 * SummaryConditionRendererFactory. Its display settings are fixed and not read from preferences.
 * getFilters builds new packets on every call, with the name column, current-day marker and
 * summary condition shown, and progress and the legend hidden. The preference names are the two
 * row limits followed by the shared base list.
 */
package com.solbevex.drv.portlet.helper;

import com.solbevex.drv.gantt.gui.GanttActivityRendererFactory;
import com.solbevex.drv.gantt.gui.SummaryConditionRendererFactory;
import com.solbevex.drv.gantt.packet.GanttDisplayOptionsPacket;
import com.solbevex.drv.gantt.packet.GanttFilterPacket;
import com.solbevex.drv.gantt.portlet.helper.GanttDisplayHelper;
import com.solbevex.pfm.portlet.loader.PFMCapitalCostQueryBuilder;

import javax.servlet.ServletRequest;

public class ProjectTimelinesDisplayHelper extends GanttDisplayHelper
{
	
	public GanttActivityRendererFactory getActivityRendererFactory()
	{
		return new SummaryConditionRendererFactory();
	}
	
	public GanttFilterPacket getFilters(ServletRequest request)
	{
		GanttFilterPacket    filterOptions=new GanttFilterPacket();
		GanttDisplayOptionsPacket dispOptions = new GanttDisplayOptionsPacket();
		dispOptions.setShowNameColumn(true);
		dispOptions.setIndicateCurrentDay(true);
		dispOptions.setIndicateProgress(false);
		dispOptions.setIndicateSummaryCond(true);
		dispOptions.setShowLegend(false); 	 
			
		// set the display options packet
		filterOptions.setDisplayOptions(dispOptions);
	    
		return filterOptions;
	}
	
	public int getGanttType()
	{
		return 3;
	}

	/**
	 * The base list is shifted by two so the row-limit names fill slots 0 and 1. For example, a
	 * base of 5 names gives an array of 7, with the base at indices 2 to 6.
	 */
	public String[] getPreferenceNames()
	{
		// the max row preferences come first, followed by the base preferences
		String[] base =  PFMCapitalCostQueryBuilder.PT_BASE_PREFERENCE_VALUES;
		String[] names = new String[ base.length + 2];
		System.arraycopy( base, 0, names, 2, base.length);
		names[0] = "MAX_ROWS";
		names[1] = "MAX_PAGE_MAX_ROWS";
		
		return names;
	}
	/**
	 * Returns false, so this portlet can show its view without an edit first.
	 */
	protected boolean requiresEditBeforeFirstView()
	{
		return false;
	}
}
