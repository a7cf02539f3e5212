/*
 * Turns a Gantt portlet's submitted personalization parameters into a GanttFilterPacket and uses
 * it to build the portlet's query. savePortletPersonalization parses the packet through the static
 * getGanttFilters into the ganttFilters field, then hands off to the superclass save. The
 * construct*Clause overrides read that field, together with the inherited userID, and ask
 * GanttAgent for each SQL fragment, so they reflect whichever packet was last assigned.
 * createPortletParameterPacket adds PORTLET_TYPE_ID, which getGanttFilters requires.
 * updatePersonalizationValues replaces the portlet's stored values with every known filter key
 * whose submitted value is non-blank.
 */
package com.solbevex.drv.web.ctrl;

import com.solbevex.core.packet.PortletParameterPacket;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.RemoteBasePlugin;
import com.solbevex.core.server.RemoteServerConnection;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.util.CodeString;
import com.solbevex.drv.gantt.packet.GanttDisplayOptionsPacket;
import com.solbevex.drv.gantt.packet.GanttFilterPacket;
import com.solbevex.drv.gantt.server.GanttAgent;
import com.solbevex.drv.gantt.util.GanttUtils;
import com.solbevex.dsh.bean.Portlet;
import com.solbevex.dsh.bean.PortletQuery;
import com.solbevex.dsh.web.ctrl.PortletPersonalizationController;

import java.sql.Timestamp;
import java.util.List;

/**
 * Each instance holds one filter packet in ganttFilters. The query clause methods pass it to
 * GanttAgent as is, so they see null unless a setter or savePortletPersonalization has assigned it
 * first.
 */
public class GanttPortletPersonalizeController extends PortletPersonalizationController {

    /**
     * Stays null until one of the setGanttFilters overloads or savePortletPersonalization assigns
     * it; every construct*Clause method except the GROUP BY one reads it.
     */
    protected GanttFilterPacket ganttFilters = null;

    /**
	 * @param value The ganttFilters to set.
	 */
    public void setGanttFilters(GanttFilterPacket value) {
      ganttFilters = value;
    }

    /**
     * Rebuilds the filters from stored personalization values rather than from a submitted packet,
     * passing the resource-Gantt flag on to GanttUtils.
     */
    public void setGanttFilters(List personalizationValueCaps, boolean isResourceGantt) {
    	ganttFilters = GanttUtils.getGanttFilterPacket(personalizationValueCaps, isResourceGantt);	
    }

    /**
     * Same as the overload above but without the resource-Gantt flag; GanttUtils decides the rest.
     */
    public void setGanttFilters(List personalizationValueCaps) {
    	ganttFilters = GanttUtils.getGanttFilterPacket(personalizationValueCaps);	
    }

    /**
	 * @return Returns the ganttFilters.
	 */
    public GanttFilterPacket getGanttFilters() {
      return ganttFilters;
    }

    /**
     * Static and false, so debug output is off for every instance unless this value is changed.
     */
    private static boolean debug = false;

    /**
     * Prints with a class-name prefix only when the static flag is on; callers still build their
     * message string either way.
     */
    private static void debug(String s) {
      if (debug)
        System.out.println("GanttPortletPersonalizeController:" + s);
    }
    
    /**
     * creates a portlet parameter packet for the parameters on the portlet perspective
     */
    public PortletParameterPacket createPortletParameterPacket(ServerConnectionImpl serverCon, Portlet portlet) throws AppException {
        // The superclass fills the packet first, so the type id is added on top of its parameters
        // rather than replaced by them.
        PortletParameterPacket ppPacket = super.createPortletParameterPacket(serverCon, portlet);
        
        // Add the PORTLET_TYPE_ID so it can be used to determine the type of gantt that is
        // being worked on.  
      	ppPacket.setParameter("PORTLET_TYPE_ID", portlet.getPortletTypeId());
        
        // Callers get the superclass packet with PORTLET_TYPE_ID set, which getGanttFilters parses
        // as an Integer.
        return ppPacket;
    }
    
     /**
      * Parses the filters before the superclass save runs, so ganttFilters matches this packet by
      * then. If parsing throws, for example on a non-numeric week count, a badly formatted hidden
      * date or a missing PORTLET_TYPE_ID, the superclass save is never reached.
      */
     public void savePortletPersonalization(RemoteBasePlugin plugin, String lastUpdateDate, PortletParameterPacket portletParamPacket)
          throws AppException {
      try {
        ganttFilters = getGanttFilters(portletParamPacket);
        super.savePortletPersonalization(plugin,lastUpdateDate, portletParamPacket);
      } catch (AppException ae) {
        // An AppException is rethrown unchanged so it is not wrapped a second time by the general
        // handler below.
        throw ae;
      } catch (Exception e) {
        // Any other failure, such as NumberFormatException from new Integer or
        // IllegalArgumentException from Timestamp.valueOf, is wrapped so callers only have to
        // handle AppException.
        throw new AppException(e);
      }
    }    
   
    protected String constructWhereClause() {
      // The message is concatenated even when debugging is off.
      debug("userID = " + userID);
    	// The WHERE clause is the only fragment here, besides the select list, that depends on the
    	// current user as well as the filters.
    	return GanttAgent.getGanttPortletWhereClause(ganttFilters, userID);
    }

    protected String constructSelectClause(PortletQuery portletQuery) {
      // The select list is built from the same filters and user id as the WHERE clause, so the two
      // stay consistent for one request.
      return GanttAgent.getGanttPortletSelectList(ganttFilters, userID);
    }

    protected String constructFromClause(PortletQuery portletQuery) {
      // The FROM clause depends only on the filters, not on the user.
      return GanttAgent.getGanttPortletFromClause(ganttFilters);
    }

    protected String constructGroupByClause(PortletQuery portletQuery) {
      // Returns a single space instead of a GROUP BY expression, so these queries get no grouping.
      return " ";
    }

    protected String constructOrderByClause(PortletQuery portletQuery) {
      // Sort order comes from the filter packet's orderBy, which getGanttFilters sets from
      // GANTT_FILTER_SORT_BY.
      return GanttAgent.getGanttPortletOrderByClause(ganttFilters);
    }

    /**
     * Reads values from the inherited portletParamPacket field rather than from a parameter. It
     * stores each filter key, one at a time, only when its value is present and not just
     * whitespace. A flag submitted as "N" is therefore kept, while "   " or a missing key leaves
     * nothing stored, and getGanttFilters then keeps the packet default for it.
     */
    protected void updatePersonalizationValues(RemoteServerConnection serverCon, Portlet portlet) throws AppException {
        // Clearing first means a filter the user has emptied does not survive from an earlier
        // save.
        portlet.getPersonValues().removeAll();
        // The value is trimmed only for the emptiness test; the check is the same for every key
        // below.
        String tempValue = portletParamPacket.getParameter("GANTT_FILTER_PROJECT");
        if(tempValue != null && !tempValue.trim().equals("")) {
        	// Only the key is passed; addPersonalizationValue is given no value from this method.
        	addPersonalizationValue(serverCon, portlet, "GANTT_FILTER_PROJECT");
        }

        tempValue = portletParamPacket.getParameter("GANTT_FILTER_PROGRAM");
        if(tempValue != null && !tempValue.trim().equals("")) {
        	addPersonalizationValue(serverCon, portlet, "GANTT_FILTER_PROGRAM");
        }

        tempValue = portletParamPacket.getParameter("GANTT_FILTER_SUMMARY_TASKS");
        if(tempValue != null && !tempValue.trim().equals("")) {
        	addPersonalizationValue(serverCon, portlet, "GANTT_FILTER_SUMMARY_TASKS");
        }

        tempValue = portletParamPacket.getParameter("GANTT_FILTER_RESOURCE");
        if(tempValue != null && !tempValue.trim().equals("")) {
        	addPersonalizationValue(serverCon, portlet, "GANTT_FILTER_RESOURCE");
        }

        tempValue = portletParamPacket.getParameter("GANTT_FILTER_RESOURCE_GROUP");
        if(tempValue != null && !tempValue.trim().equals("")) {
        	addPersonalizationValue(serverCon, portlet, "GANTT_FILTER_RESOURCE_GROUP");
        }

        tempValue = portletParamPacket.getParameter("GANTT_FILTER_TASK_READY");
        if(tempValue != null && !tempValue.trim().equals("")) {
        	addPersonalizationValue(serverCon, portlet, "GANTT_FILTER_TASK_READY");
        }

        tempValue = portletParamPacket.getParameter("GANTT_FILTER_TASK_COMPLETED");
        if(tempValue != null && !tempValue.trim().equals("")) {
        	addPersonalizationValue(serverCon, portlet, "GANTT_FILTER_TASK_COMPLETED");
        }

        // Each task-status flag is stored independently, so any mix of statuses can be kept.
        tempValue = portletParamPacket.getParameter("GANTT_FILTER_TASK_NEW");
        if(tempValue != null && !tempValue.trim().equals("")) {
        	addPersonalizationValue(serverCon, portlet, "GANTT_FILTER_TASK_NEW");
        }

        tempValue = portletParamPacket.getParameter("GANTT_FILTER_TASK_CANCELLED");
        if(tempValue != null && !tempValue.trim().equals("")) {
        	addPersonalizationValue(serverCon, portlet, "GANTT_FILTER_TASK_CANCELLED");
        }

        tempValue = portletParamPacket.getParameter("GANTT_FILTER_TASK_IN_PROGRESS");
        if(tempValue != null && !tempValue.trim().equals("")) {
        	addPersonalizationValue(serverCon, portlet, "GANTT_FILTER_TASK_IN_PROGRESS");
        }

        tempValue = portletParamPacket.getParameter("GANTT_FILTER_TASK_BYPASSED");
        if(tempValue != null && !tempValue.trim().equals("")) {
        	addPersonalizationValue(serverCon, portlet, "GANTT_FILTER_TASK_BYPASSED");
        }

        tempValue = portletParamPacket.getParameter("GANTT_FILTER_TASK_PENDING");
        if(tempValue != null && !tempValue.trim().equals("")) {
        	addPersonalizationValue(serverCon, portlet, "GANTT_FILTER_TASK_PENDING");
        }

        tempValue = portletParamPacket.getParameter("GANTT_FILTER_ACTIVITY");
        if(tempValue != null && !tempValue.trim().equals("")) {
        	addPersonalizationValue(serverCon, portlet, "GANTT_FILTER_ACTIVITY");
        }

        // The include flags are stored here in a different order from the one getGanttFilters
        // reads them in; the order does not matter because each key is handled on its own.
        tempValue = portletParamPacket.getParameter("GANTT_FILTER_INCLUDE_TASKS");
        if(tempValue != null && !tempValue.trim().equals("")) {
        	addPersonalizationValue(serverCon, portlet, "GANTT_FILTER_INCLUDE_TASKS");
        }

        tempValue = portletParamPacket.getParameter("GANTT_FILTER_INCLUDE_STAFF_PROFS");
        if(tempValue != null && !tempValue.trim().equals("")) {
        	addPersonalizationValue(serverCon, portlet, "GANTT_FILTER_INCLUDE_STAFF_PROFS");
        }

        tempValue = portletParamPacket.getParameter("GANTT_FILTER_INCLUDE_MILESTONES");
        if(tempValue != null && !tempValue.trim().equals("")) {
        	addPersonalizationValue(serverCon, portlet, "GANTT_FILTER_INCLUDE_MILESTONES");
        }

        tempValue = portletParamPacket.getParameter("GANTT_FILTER_INCLUDE_SUMMARY_TASKS");
        if(tempValue != null && !tempValue.trim().equals("")) {
        	addPersonalizationValue(serverCon, portlet, "GANTT_FILTER_INCLUDE_SUMMARY_TASKS");
        }

        tempValue = portletParamPacket.getParameter("GANTT_FILTER_INCLUDE_REQUESTS");
        if(tempValue != null && !tempValue.trim().equals("")) {
        	addPersonalizationValue(serverCon, portlet, "GANTT_FILTER_INCLUDE_REQUESTS");
        }

        // Depth, time range and week counts are stored as submitted text; they are only parsed as
        // integers later in getGanttFilters.
        tempValue = portletParamPacket.getParameter("GANTT_FILTER_PROJECT_DEPTH");
        if(tempValue != null && !tempValue.trim().equals("")) {
        	addPersonalizationValue(serverCon, portlet, "GANTT_FILTER_PROJECT_DEPTH");
        }

        tempValue = portletParamPacket.getParameter("GANTT_FILTER_CRITICAL_PATH");
        if(tempValue != null && !tempValue.trim().equals("")) {
        	addPersonalizationValue(serverCon, portlet, "GANTT_FILTER_CRITICAL_PATH");
        }

        tempValue = portletParamPacket.getParameter("GANTT_FILTER_TIME_RANGE");
        if(tempValue != null && !tempValue.trim().equals("")) {
        	addPersonalizationValue(serverCon, portlet, "GANTT_FILTER_TIME_RANGE");
        }

        tempValue = portletParamPacket.getParameter("GANTT_FILTER_PAST_WEEKS");
        if(tempValue != null && !tempValue.trim().equals("")) {
        	addPersonalizationValue(serverCon, portlet, "GANTT_FILTER_PAST_WEEKS");
        }

        tempValue = portletParamPacket.getParameter("GANTT_FILTER_FUTURE_WEEKS");
        if(tempValue != null && !tempValue.trim().equals("")) {
        	addPersonalizationValue(serverCon, portlet, "GANTT_FILTER_FUTURE_WEEKS");
        }

        // Only the visible start-date key is tested here, while getGanttFilters reads the
        // timestamp itself from GANTT_FILTER_START_DATEHV.
        tempValue = portletParamPacket.getParameter("GANTT_FILTER_START_DATE");
        if(tempValue != null && !tempValue.trim().equals("")) {
        	addPersonalizationValue(serverCon, portlet, "GANTT_FILTER_START_DATE");
        }

        tempValue = portletParamPacket.getParameter("GANTT_FILTER_END_DATE");
        if(tempValue != null && !tempValue.trim().equals("")) {
        	addPersonalizationValue(serverCon, portlet, "GANTT_FILTER_END_DATE");
        }

        // The DISP keys feed the display-options packet rather than the filter packet once they
        // are parsed back.
        tempValue = portletParamPacket.getParameter("GANTT_FILTER_DISP_INDICATE_PROGRESS");
        if(tempValue != null && !tempValue.trim().equals("")) {
        	addPersonalizationValue(serverCon, portlet, "GANTT_FILTER_DISP_INDICATE_PROGRESS");
        }

        tempValue = portletParamPacket.getParameter("GANTT_FILTER_DISP_INDICATE_EXCEPTIONS");
        if(tempValue != null && !tempValue.trim().equals("")) {
        	addPersonalizationValue(serverCon, portlet, "GANTT_FILTER_DISP_INDICATE_EXCEPTIONS");
        }

        tempValue = portletParamPacket.getParameter("GANTT_FILTER_DISP_SHOW_PRED_ARROWS");
        if(tempValue != null && !tempValue.trim().equals("")) {
        	addPersonalizationValue(serverCon, portlet, "GANTT_FILTER_DISP_SHOW_PRED_ARROWS");
        }

        tempValue = portletParamPacket.getParameter("GANTT_FILTER_DISP_SHOW_LEGEND");
        if(tempValue != null && !tempValue.trim().equals("")) {
        	addPersonalizationValue(serverCon, portlet, "GANTT_FILTER_DISP_SHOW_LEGEND");
        }

        tempValue = portletParamPacket.getParameter("GANTT_FILTER_DISP_HIGHLT_CRITICAL_PATH");
        if(tempValue != null && !tempValue.trim().equals("")) {
        	addPersonalizationValue(serverCon, portlet, "GANTT_FILTER_DISP_HIGHLT_CRITICAL_PATH");
        }

        tempValue = portletParamPacket.getParameter("GANTT_FILTER_DISP_INDICATE_SUMM_COND");
        if(tempValue != null && !tempValue.trim().equals("")) {
        	addPersonalizationValue(serverCon, portlet, "GANTT_FILTER_DISP_INDICATE_SUMM_COND");
        }

        tempValue = portletParamPacket.getParameter("GANTT_FILTER_DISP_INDICATE_CURRENT_DAY");
        if(tempValue != null && !tempValue.trim().equals("")) {
        	addPersonalizationValue(serverCon, portlet, "GANTT_FILTER_DISP_INDICATE_CURRENT_DAY");
        }

        tempValue = portletParamPacket.getParameter("GANTT_FILTER_DISP_SHOW_EXT_PRED_ARROWS");
        if(tempValue != null && !tempValue.trim().equals("")) {
        	addPersonalizationValue(serverCon, portlet, "GANTT_FILTER_DISP_SHOW_EXT_PRED_ARROWS");
        }

        tempValue = portletParamPacket.getParameter("GANTT_FILTER_DISP_SHOW_NAME_COLUMN");
        if(tempValue != null && !tempValue.trim().equals("")) {
        	addPersonalizationValue(serverCon, portlet, "GANTT_FILTER_DISP_SHOW_NAME_COLUMN");
        }

        tempValue = portletParamPacket.getParameter("GANTT_FILTER_DISP_DISPLAY_LEFT");
        if(tempValue != null && !tempValue.trim().equals("")) {
        	addPersonalizationValue(serverCon, portlet, "GANTT_FILTER_DISP_DISPLAY_LEFT");
        }

        tempValue = portletParamPacket.getParameter("GANTT_FILTER_DISP_DISPLAY_RIGHT");
        if(tempValue != null && !tempValue.trim().equals("")) {
        	addPersonalizationValue(serverCon, portlet, "GANTT_FILTER_DISP_DISPLAY_RIGHT");
        }

        tempValue = portletParamPacket.getParameter("GANTT_FILTER_DISP_TOOLTIP");
        if(tempValue != null && !tempValue.trim().equals("")) {
        	addPersonalizationValue(serverCon, portlet, "GANTT_FILTER_DISP_TOOLTIP");
        }

        // Sort order is kept like any other text filter and ends up in the ORDER BY fragment.
        tempValue = portletParamPacket.getParameter("GANTT_FILTER_SORT_BY");
        if(tempValue != null && !tempValue.trim().equals("")) {
        	addPersonalizationValue(serverCon, portlet, "GANTT_FILTER_SORT_BY");
        }

        // The two result-count keys are parsed as integers by getGanttFilters; non-numeric text
        // stored here fails there.
        tempValue = portletParamPacket.getParameter("GANTT_FILTER_RESULTS_IN_PORTLET");
        if(tempValue != null && !tempValue.trim().equals("")) {
        	addPersonalizationValue(serverCon, portlet, "GANTT_FILTER_RESULTS_IN_PORTLET");
        }

        tempValue = portletParamPacket.getParameter("GANTT_FILTER_RESULTS_IN_MAX_PAGE");
        if(tempValue != null && !tempValue.trim().equals("")) {
        	addPersonalizationValue(serverCon, portlet, "GANTT_FILTER_RESULTS_IN_MAX_PAGE");
        }

    }

    /**
     * Static, so it works from the packet alone and uses no instance state. Each key is handled
     * the same way: a null or whitespace-only value leaves the GanttFilterPacket default in place.
     * Flags become true only for the exact text "Y", so "y" or "N" gives false. Numbers go through
     * new Integer without trimming, so "4" gives 4 but " 4" throws NumberFormatException.
     */
    public static GanttFilterPacket getGanttFilters(PortletParameterPacket portletParamPacket) {
    	GanttFilterPacket gfp =  new GanttFilterPacket();
    	// PORTLET_TYPE_ID must be present and numeric; if it is absent, new Integer(null) throws
    	// NumberFormatException before any filter is read.
    	int portletType = GanttUtils.getPortletType(new Integer(portletParamPacket.getParameter("PORTLET_TYPE_ID")));
    	
    	GanttDisplayOptionsPacket gdop = new GanttDisplayOptionsPacket();
    	// The cancelled/bypassed legend label is turned on for every type except resource Gantts,
    	// as judged by GanttUtils.isResourceGantt.
    	gdop.setShowCancelledByPassedLabelInLegend(!GanttUtils.isResourceGantt(portletType));
	    gfp.setDisplayOptions(gdop);
	    gfp.setPortletType(portletType);
	    
	    String tempValue = null;
        tempValue = portletParamPacket.getParameter("GANTT_FILTER_PROJECT");
        if(tempValue != null && !tempValue.trim().equals("")) {
	    	// Text filters only use the visible value as a presence check; the stored value comes
	    	// from getCSPackageParameter called with the key and the "HV" suffix.
	    	gfp.setProjectName(getCSPackageParameter(portletParamPacket, "GANTT_FILTER_PROJECT", "HV"));
	    }
	    	
        tempValue = portletParamPacket.getParameter("GANTT_FILTER_PROGRAM");
        if(tempValue != null && !tempValue.trim().equals("")) {
	    	gfp.setProgramName(getCSPackageParameter(portletParamPacket, "GANTT_FILTER_PROGRAM", "HV"));
	    }
	    	
        tempValue = portletParamPacket.getParameter("GANTT_FILTER_SUMMARY_TASKS");
        if(tempValue != null && !tempValue.trim().equals("")) {
	    	gfp.setSummaryTaskName(getCSPackageParameter(portletParamPacket, "GANTT_FILTER_SUMMARY_TASKS", "HV"));
	    }
	    	
        tempValue = portletParamPacket.getParameter("GANTT_FILTER_RESOURCE");
        if(tempValue != null && !tempValue.trim().equals("")) {
	    	gfp.setResource(getCSPackageParameter(portletParamPacket, "GANTT_FILTER_RESOURCE", "HV"));
	    }
	    	
        tempValue = portletParamPacket.getParameter("GANTT_FILTER_RESOURCE_GROUP");
        if(tempValue != null && !tempValue.trim().equals("")) {
	    	gfp.setResourceGroup(getCSPackageParameter(portletParamPacket, "GANTT_FILTER_RESOURCE_GROUP", "HV"));
	    }
	    	
        tempValue = portletParamPacket.getParameter("GANTT_FILTER_TASK_READY");
        if(tempValue != null && !tempValue.trim().equals("")) {
	    	// Only exactly "Y" sets the flag true; any other non-blank text, including "y" or "N",
	    	// sets it false.
	    	gfp.setTaskReady(tempValue.equals("Y"));
	    }
	    	
        tempValue = portletParamPacket.getParameter("GANTT_FILTER_TASK_COMPLETED");
        if(tempValue != null && !tempValue.trim().equals("")) {
	    	gfp.setTaskCompleted(tempValue.equals("Y"));
	    }
	    	
        tempValue = portletParamPacket.getParameter("GANTT_FILTER_TASK_NEW");
        if(tempValue != null && !tempValue.trim().equals("")) {
	    	gfp.setTaskNew(tempValue.equals("Y"));
	    }

        tempValue = portletParamPacket.getParameter("GANTT_FILTER_TASK_CANCELLED");
        if(tempValue != null && !tempValue.trim().equals("")) {
	    	gfp.setTaskCancelled(tempValue.equals("Y"));
	    }
	    	
        tempValue = portletParamPacket.getParameter("GANTT_FILTER_TASK_IN_PROGRESS");
        if(tempValue != null && !tempValue.trim().equals("")) {
          gfp.setTaskInProgress(tempValue.equals("Y"));
        }

        tempValue = portletParamPacket.getParameter("GANTT_FILTER_TASK_BYPASSED");
        if(tempValue != null && !tempValue.trim().equals("")) {
          gfp.setTaskBypassed(tempValue.equals("Y"));
        }

        tempValue = portletParamPacket.getParameter("GANTT_FILTER_TASK_PENDING");
        if(tempValue != null && !tempValue.trim().equals("")) {
          gfp.setTaskPending(tempValue.equals("Y"));
        }

        // Unlike the status flags around it, activity is a text filter resolved through the "HV"
        // lookup.
        tempValue = portletParamPacket.getParameter("GANTT_FILTER_ACTIVITY");
        if(tempValue != null && !tempValue.trim().equals("")) {
          gfp.setActivity(getCSPackageParameter(portletParamPacket, "GANTT_FILTER_ACTIVITY", "HV"));
        }

        tempValue = portletParamPacket.getParameter("GANTT_FILTER_INCLUDE_TASKS");
        if(tempValue != null && !tempValue.trim().equals("")) {
	    	gfp.setIncludeTasks(tempValue.equals("Y"));
	    }
	    	
        tempValue = portletParamPacket.getParameter("GANTT_FILTER_INCLUDE_MILESTONES");
        if(tempValue != null && !tempValue.trim().equals("")) {
	    	gfp.setIncludeMileStones(tempValue.equals("Y"));
	    }
	    	
        tempValue = portletParamPacket.getParameter("GANTT_FILTER_INCLUDE_SUMMARY_TASKS");
        if(tempValue != null && !tempValue.trim().equals("")) {
	    	gfp.setIncludeSummaryTasks(tempValue.equals("Y"));
	    }
	    	
        tempValue = portletParamPacket.getParameter("GANTT_FILTER_INCLUDE_REQUESTS");
        if(tempValue != null && !tempValue.trim().equals("")) {
	    	gfp.setIncludeRequests(tempValue.equals("Y"));
	    }
	    
        // Staff profiles are read after the other include flags; the order has no effect since
        // each key sets its own field.
        tempValue = portletParamPacket.getParameter("GANTT_FILTER_INCLUDE_STAFF_PROFS");
        if(tempValue != null && !tempValue.trim().equals("")) {
	    	gfp.setIncludeStaffProfs(tempValue.equals("Y"));
	    }
	    	
        tempValue = portletParamPacket.getParameter("GANTT_FILTER_PROJECT_DEPTH");
        if(tempValue != null && !tempValue.trim().equals("")) {
	    	// Parsed without trimming: "3" gives 3, while "3 " passes the emptiness check but
	    	// throws NumberFormatException.
	    	gfp.setProjectDepth(new Integer(tempValue));
	    }
	    	
        tempValue = portletParamPacket.getParameter("GANTT_FILTER_CRITICAL_PATH");
        if(tempValue != null && !tempValue.trim().equals("")) {
	    	gfp.setCriticalPathOnly(tempValue.equals("Y"));
	    }
	    	
        tempValue = portletParamPacket.getParameter("GANTT_FILTER_TIME_RANGE");
        if(tempValue != null && !tempValue.trim().equals("")) {
	    	// Time range, past weeks and future weeks are all plain integers and fail the same way
	    	// on non-numeric text.
	    	gfp.setTimeRange(new Integer(tempValue));
	    }
	    	
        tempValue = portletParamPacket.getParameter("GANTT_FILTER_PAST_WEEKS");
        if(tempValue != null && !tempValue.trim().equals("")) {
	    	gfp.setPastWeeks(new Integer(tempValue));
	    }
	    	
        tempValue = portletParamPacket.getParameter("GANTT_FILTER_FUTURE_WEEKS");
        if(tempValue != null && !tempValue.trim().equals("")) {
	    	gfp.setFutureWeeks(new Integer(tempValue));
	    }
	    	
        tempValue = portletParamPacket.getParameter("GANTT_FILTER_START_DATE");
        if(tempValue != null && !tempValue.trim().equals("")) {        	
          // The visible value only signals that a date was chosen. The timestamp itself is decoded
          // from the GANTT_FILTER_START_DATEHV parameter, and Timestamp.valueOf requires the JDBC
          // yyyy-[m]m-[d]d hh:mm:ss[.f...] form, otherwise it throws IllegalArgumentException.
          String hiddenVal = CodeString.decode(portletParamPacket.getParameter("GANTT_FILTER_START_DATEHV")).getCodeAsString();
          gfp.setStartDate(Timestamp.valueOf(hiddenVal));
        }
	    	
        tempValue = portletParamPacket.getParameter("GANTT_FILTER_END_DATE");
        if(tempValue != null && !tempValue.trim().equals("")) {        	
          // Decoded from GANTT_FILTER_END_DATEHV the same way as the start date.
          String hiddenVal = CodeString.decode(portletParamPacket.getParameter("GANTT_FILTER_END_DATEHV")).getCodeAsString();
	    	  // Unlike the start date, the end timestamp is passed through
	    	  // GanttUtils.getEndOfDayTime before it is stored.
	    	  gfp.setEndDate(GanttUtils.getEndOfDayTime(Timestamp.valueOf(hiddenVal)));
	    }
	    	
        // The DISP flags set fields on gdop, the display-options object given to the filter packet
        // above, rather than on the filter packet itself.
        tempValue = portletParamPacket.getParameter("GANTT_FILTER_DISP_INDICATE_PROGRESS");
        if(tempValue != null && !tempValue.trim().equals("")) {
	    	gdop.setIndicateProgress(tempValue.equals("Y"));
	    }
	    	
        tempValue = portletParamPacket.getParameter("GANTT_FILTER_DISP_INDICATE_EXCEPTIONS");
        if(tempValue != null && !tempValue.trim().equals("")) {
	    	gdop.setIndicateExceptions(tempValue.equals("Y"));
	    }
	    	
        tempValue = portletParamPacket.getParameter("GANTT_FILTER_DISP_SHOW_PRED_ARROWS");
        if(tempValue != null && !tempValue.trim().equals("")) {
	    	gdop.setShowPredecessorArrows(tempValue.equals("Y"));
	    }
	    	
        tempValue = portletParamPacket.getParameter("GANTT_FILTER_DISP_SHOW_LEGEND");
        if(tempValue != null && !tempValue.trim().equals("")) {
	    	gdop.setShowLegend(tempValue.equals("Y"));
	    }
	    	
        tempValue = portletParamPacket.getParameter("GANTT_FILTER_DISP_HIGHLT_CRITICAL_PATH");
        if(tempValue != null && !tempValue.trim().equals("")) {
	    	gdop.setHighlightCriticalPath(tempValue.equals("Y"));
	    }
	    	
        tempValue = portletParamPacket.getParameter("GANTT_FILTER_DISP_INDICATE_SUMM_COND");
        if(tempValue != null && !tempValue.trim().equals("")) {
	    	gdop.setIndicateSummaryCond(tempValue.equals("Y"));
	    }
	    	
        tempValue = portletParamPacket.getParameter("GANTT_FILTER_DISP_INDICATE_CURRENT_DAY");
        if(tempValue != null && !tempValue.trim().equals("")) {
	    	gdop.setIndicateCurrentDay(tempValue.equals("Y"));
	    }
	    	
        tempValue = portletParamPacket.getParameter("GANTT_FILTER_DISP_SHOW_EXT_PRED_ARROWS");
        if(tempValue != null && !tempValue.trim().equals("")) {
	    	gdop.setShowExtPredArrows(tempValue.equals("Y"));
	    }
	    	
        tempValue = portletParamPacket.getParameter("GANTT_FILTER_DISP_SHOW_NAME_COLUMN");
        if(tempValue != null && !tempValue.trim().equals("")) {
	    	gdop.setShowNameColumn(tempValue.equals("Y"));
	    }
	    	
        tempValue = portletParamPacket.getParameter("GANTT_FILTER_DISP_DISPLAY_LEFT");
        if(tempValue != null && !tempValue.trim().equals("")) {
	    	// Left-side, right-side and tooltip display choices are text, resolved through the
	    	// "HV" lookup like the project and resource filters.
	    	gdop.setDisplayLeft(getCSPackageParameter(portletParamPacket,"GANTT_FILTER_DISP_DISPLAY_LEFT", "HV"));
	    }
	    	
        tempValue = portletParamPacket.getParameter("GANTT_FILTER_DISP_DISPLAY_RIGHT");
        if(tempValue != null && !tempValue.trim().equals("")) {
	    	gdop.setDisplayRight(getCSPackageParameter(portletParamPacket,"GANTT_FILTER_DISP_DISPLAY_RIGHT", "HV"));
	    }
	    	
        tempValue = portletParamPacket.getParameter("GANTT_FILTER_DISP_TOOLTIP");
        if(tempValue != null && !tempValue.trim().equals("")) {
	    	gdop.setDisplayTooltip(getCSPackageParameter(portletParamPacket,"GANTT_FILTER_DISP_TOOLTIP", "HV"));
	    }
	    	
        tempValue = portletParamPacket.getParameter("GANTT_FILTER_SORT_BY");
        if(tempValue != null && !tempValue.trim().equals("")) {
	    	// The sort choice is stored on the filter packet and later reaches the query through
	    	// constructOrderByClause.
	    	gfp.setOrderBy(getCSPackageParameter(portletParamPacket,"GANTT_FILTER_SORT_BY", "HV"));
	    }
	    	
        tempValue = portletParamPacket.getParameter("GANTT_FILTER_RESULTS_IN_PORTLET");
        if(tempValue != null && !tempValue.trim().equals("")) {
	    	// Both result counts are integers parsed without trimming, the same as the week
	    	// counts.
	    	gfp.setResultsInPortlet(new Integer(tempValue));
	    }
	    	
        tempValue = portletParamPacket.getParameter("GANTT_FILTER_RESULTS_IN_MAX_PAGE");
        if(tempValue != null && !tempValue.trim().equals("")) {
	    	gfp.setResultsInMaxPage(new Integer(tempValue));
	    }
        // Keys that were missing or blank keep whatever values the GanttFilterPacket and
        // GanttDisplayOptionsPacket constructors gave them.
        return gfp;
    }    
}
