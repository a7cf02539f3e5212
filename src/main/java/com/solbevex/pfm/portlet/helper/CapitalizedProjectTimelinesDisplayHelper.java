/*
 * Configures a Gantt timeline portlet: it supplies a summary-condition renderer factory, a Gantt
 * type, and a new filter packet on each call whose display options turn on the name column,
 * current day and summary condition while turning off progress and legend. Its preference names
 * are the capital cost base preferences behind two row limits.
 */
package com.solbevex.pfm.portlet.helper;

import com.solbevex.drv.gantt.gui.GanttActivityRendererFactory;
import com.solbevex.drv.gantt.gui.SummaryConditionRendererFactory;
import com.solbevex.drv.gantt.packet.GanttDisplayOptionsPacket;
import com.solbevex.drv.gantt.packet.GanttFilterPacket;
import com.solbevex.drv.gantt.portlet.helper.GanttDisplayHelper;
import com.solbevex.pfm.portlet.loader.PFMCapitalCostQueryBuilder;

import javax.servlet.ServletRequest;

public class CapitalizedProjectTimelinesDisplayHelper  extends GanttDisplayHelper {
    
public GanttActivityRendererFactory getActivityRendererFactory() {
   return new SummaryConditionRendererFactory();
}
  
public int getGanttType() {
   return 1;
}

public GanttFilterPacket getFilters( ServletRequest request) {
   
   GanttFilterPacket filters = new GanttFilterPacket();
   GanttDisplayOptionsPacket displayOptions = new GanttDisplayOptionsPacket();
   displayOptions.setShowNameColumn(true);
   displayOptions.setIndicateCurrentDay(true);
   displayOptions.setIndicateProgress(false);
   displayOptions.setIndicateSummaryCond(true);
   displayOptions.setShowLegend(false);
   filters.setPortletType(4);
   filters.setDisplayOptions(displayOptions);
   return filters;
}   
   

public String[] getPreferenceNames() {
   // the two row limit preferences come first, followed by the base preferences
   String preferences[] = new String[PFMCapitalCostQueryBuilder.BASE_PREFERENCE_VALUES.length+2];
   // Copying into index 2 keeps slots 0 and 1 free for the row limits; with three base values the
   // array holds five names, base ones at 2 to 4.
   System.arraycopy(PFMCapitalCostQueryBuilder.BASE_PREFERENCE_VALUES, 0, preferences, 2, PFMCapitalCostQueryBuilder.BASE_PREFERENCE_VALUES.length);
   preferences[0] = "MAX_ROWS";
   preferences[1] = "MAX_PAGE_MAX_ROWS";
   
   return preferences;
}

protected boolean requiresEditBeforeFirstView() {
    return false;
}


}
