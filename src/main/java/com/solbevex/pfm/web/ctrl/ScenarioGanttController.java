/*
 * Backs the scenario timeline Gantt page through static helpers that read request parameters and
 * call the session's remote plugin. getGanttFilterPacket turns period IDs into a date window.
 * loadScenarioGanttData loads the timeline rows and drops those outside that window padded by
 * three months. getGanttImageGenerator then builds a model and image generator from the remaining
 * rows and the same filters. processRequest applies date changes and adds or removes content
 * through the plugin. No instance state is kept; the only static state is the debug flag.
 */
package com.solbevex.pfm.web.ctrl;

import com.solbevex.core.arch.ConnectionHolder;
import com.solbevex.core.arch.QueryResult;
import com.solbevex.core.cal.bean.Calendar;
import com.solbevex.core.capsule.PeriodCapsule;
import com.solbevex.core.capsule.UserRegionalSettingsCapsule;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.PeriodAgent;
import com.solbevex.core.server.RemoteBasePlugin;
import com.solbevex.core.server.RemoteServerConnection;
import com.solbevex.core.web.ctrl.WebBaseController;
import com.solbevex.core.web.util.SessionData;
import com.solbevex.drv.gantt.packet.GanttDisplayOptionsPacket;
import com.solbevex.drv.gantt.packet.GanttFilterPacket;
import com.solbevex.pfm.capsule.ScenarioComparisonCapsule;
import com.solbevex.pfm.capsule.ScenarioContentCapsule;
import com.solbevex.pfm.gantt.model.ScenarioGanttModel;
import com.solbevex.pfm.gantt.server.ScenarioGanttImageGenerator;
import com.solbevex.rmi.RemoteException;

import ilog.views.IlvUtil;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

//The ScenarioGanttController will contain the helper methods to assist the higher level
//pages in the Scenario Timeline
public class ScenarioGanttController {
    public static final String PFM_ENTITY_ID = "PFM_ENTITY_ID";
    public static final String PFM_PRIMARY_KEY = "PFM_PRIMARY_KEY";
    public static final String PFM_CONTENT_ID ="PFM_CONTENT_ID";
    public static final String PHASE = "PHASE";
    public static final String PFM_NAME = "PFM_NAME";
    public static final String INCLUDE_IN_SCENARIO = "INCLUDE_IN_SCENARIO";
    public static final String START_PERIOD = "START_PERIOD";
    public static final String PLAN_START_PERIOD = "PLAN_START_PERIOD";

    // parameter name for the gantt action
    public static final String GANTT_ACTION = "GANTT_ACTION";

    public static final String NEW_PLAN_START_PERIOD = "NEW_PLAN_START_PERIOD";
    public static final String ALLOW_EDIT_SCENARIO_START_DATE = "ALLOW_EDIT_SCENARIO_START_DATE";

    // names for the gantt actions
    public static final String CHANGE_DATE			  = "CHANGE_DATE";
    public static final String REMOVE_FROM_SCENARIO = "REMOVE_FROM_SCENARIO";
    public static final String ADD_TO_SCENARIO = "ADD_TO_SCENARIO";

		public static final String ORDER_BY = "ORDER_BY";
		public static final String VIEW = "VIEW";
    
    /**
     * Off by default; debug prints to standard output only while this is true.
     */
    protected static boolean debug = false;

    // register the JViews license keys
    static {
        // Runs once when the class loads, so the chart library keys are registered before any
        // model or image generator in this class is built.
        IlvUtil.registerKey("JViews-Gantt-Chart 5.5 <LICENSE_KEY_PLACEHOLDER>");
        IlvUtil.registerKey("JViews-Graphics-Framework 5.5 <LICENSE_KEY_PLACEHOLDER>");
    }

    protected static void debug(String s) {

        if (debug) {
            System.out.println("GanttController: " + s);
        }
    }
    
	  	    /**
	  	     * Handles the three Gantt edit actions the same way, apart from the include flag; any
	  	     * other action value, or none, does nothing. Both period parameters are parsed with
	  	     * Integer.parseInt, so a missing or non-numeric period throws before the plugin is
	  	     * asked to update anything.
	  	     */
	  	    public static void processRequest(HttpServletRequest request) throws Exception {
	        HttpSession session = request.getSession(false);
	        Integer userID = SessionData.getUserID(session);
	        RemoteBasePlugin plugin = SessionData.getRemoteBasePlugin(session);

	        // action to apply (e.g: change date, add content to scenario, or remove from scenario)
					 String action = request.getParameter(ScenarioGanttController.GANTT_ACTION);

					 if (ScenarioGanttController.CHANGE_DATE.equals(action) || ScenarioGanttController.REMOVE_FROM_SCENARIO.equals(action) || ScenarioGanttController.ADD_TO_SCENARIO.equals(action)) {
							 Integer scenComparisonID = WebBaseController.getIntegerParameter(request, "SCEN_COMPARISON_ID");
							 Integer scenarioID = WebBaseController.getIntegerParameter(request, "SID");
							 Integer primaryKey = WebBaseController.getIntegerParameter(request, ScenarioGanttController.PFM_PRIMARY_KEY);
							 Integer scenarioContentID = WebBaseController.getIntegerParameter(request, ScenarioGanttController.PFM_CONTENT_ID);
							 String startPeriodID = WebBaseController.getStringPackageParameter(request, ScenarioGanttController.START_PERIOD);
							 String newPlanStartPeriodID = WebBaseController.getStringPackageParameter(request, ScenarioGanttController.NEW_PLAN_START_PERIOD);
							 ScenarioComparisonCapsule scenCompCap = retrieveScenCompCapsule(request); // base on request parameters
							 String includeInScenario = WebBaseController.getStringPackageParameter(request, ScenarioGanttController.INCLUDE_IN_SCENARIO);
							 // CHANGE_DATE keeps whatever INCLUDE_IN_SCENARIO the request sent,
							 // while remove and add force "N" and "Y" whatever the request says.
							 if (ScenarioGanttController.REMOVE_FROM_SCENARIO.equals(action))
									includeInScenario = "N";
							 else if (ScenarioGanttController.ADD_TO_SCENARIO.equals(action))
									includeInScenario = "Y";

							 // The plugin derives an offset from the original start period and the
							 // newly chosen one, and that offset, not the new period ID, is stored
							 // on the content row.
							 Integer planPeriodOffset = plugin.getPlanPeriodOffset(Integer.parseInt(startPeriodID), Integer.parseInt(newPlanStartPeriodID));
							 ScenarioContentCapsule scenarioContentCap = createScenarioContentCapsule(scenarioContentID, scenComparisonID, userID, scenarioID, primaryKey, includeInScenario, planPeriodOffset);
							 // Flagged as an update like the comparison capsule, and both go to
							 // the plugin in a single call.
							 scenarioContentCap.setUpdate(true);

							 plugin.updateScenarioContentFromGantt(scenCompCap, scenarioContentCap);
					 }
			}
    
    /**
     * Mutates the filter packet's display options with the user's regional settings and time zone.
     * It then builds a model over the supplied rows, bounded by the same filters' dates, and wraps
     * it with those options in an image generator. A RemoteException while fetching the system
     * default calendar or building the generator is rethrown as AppException.
     */
    public static ScenarioGanttImageGenerator getGanttImageGenerator(
        QueryResult ganttData,
        GanttFilterPacket ganttFilters,
        RemoteBasePlugin plugin,
        UserRegionalSettingsCapsule userSettings,
        TimeZone tz) throws AppException {

        // set the applet's text formatting for rounding and number formatting
        // from the user's surrent regional settings
        setRegionalSettings(ganttFilters.getDisplayOptions(), userSettings, tz);


        // build the gantt model from the loaded data
        try {
            ScenarioGanttModel ganttModel = new ScenarioGanttModel();            

            ganttModel.setDateBoundaries(ganttFilters);
            ganttModel.setScenarioGanttData(ganttData);
            ganttModel.setFakeRoot(false);
            ganttModel.setCalendar(Calendar.getSystemDefaultCalendar(plugin.getServerConnection()));

            return new ScenarioGanttImageGenerator(
                ganttModel,
                ganttFilters.getDisplayOptions(),
                plugin,
                2);
        }
        catch (RemoteException e) {
            throw new AppException(e);
        }
    }

    /**
     * Stores the settings on the given options object itself, so the caller's filter packet
     * carries them afterwards.
     */
    private static void setRegionalSettings(
        GanttDisplayOptionsPacket displayOptions,
        UserRegionalSettingsCapsule userSettings,
        TimeZone tz) {

        displayOptions.setUserRegionalSettings(userSettings);
        displayOptions.setTimeZone(tz);
    }

    /**
     * ORDER_BY and VIEW fall back to NAME and ALL when they are absent, empty or whitespace only.
     * The timeline for scenario SID is trimmed in place to the padded filter window, and that same
     * result object is returned.
     */
    public static QueryResult loadScenarioGanttData(
        HttpServletRequest request,
        GanttFilterPacket ganttFilters) throws Exception {

        HttpSession session = request.getSession(false);
        // plugin
        RemoteBasePlugin plugin = SessionData.getRemoteBasePlugin(session);
				String orderBy = "NAME", viewBy = "ALL";
				String temp = WebBaseController.getStringPackageParameter(request, "ORDER_BY");
				if (temp != null && !temp.trim().equals(""))
					orderBy = temp;
				temp = WebBaseController.getStringPackageParameter(request, "VIEW");
				if (temp != null && !temp.trim().equals(""))
					viewBy = temp;
				Integer scenarioID = WebBaseController.getIntegerParameter(request, "SID");
        QueryResult result = plugin.loadScenarioTimeline(scenarioID, orderBy, viewBy);
				
				// resize the result based on the start and end dates of the filters
				filterScenarioGanttData(result, ganttFilters);
				
        return result;
    }

    public static String getScenarioContentName(HttpServletRequest request, String requestID) throws Exception {

        HttpSession session = request.getSession(false);
        // plugin
        RemoteBasePlugin plugin = SessionData.getRemoteBasePlugin(session);
        // requestID must be a numeric string; parseInt throws NumberFormatException on null or
        // non-numeric input.
        return plugin.getScenarioContentName(Integer.parseInt(requestID));

    }

    /**
     * Converts optional start and end period IDs into the filter's date window. A null or blank ID
     * leaves that side unset, and filterScenarioGanttData then treats that side as unbounded. Each
     * ID is loaded as a one-period range, and the first capsule returned is used.
     */
    public static GanttFilterPacket getGanttFilterPacket(
        String ganttStartPeriod,
        String ganttEndPeriod,
        RemoteServerConnection rsc)
        throws AppException {

        GanttFilterPacket gfp = new GanttFilterPacket();
        ConnectionHolder cHolder = new ConnectionHolder();
        cHolder.setup(rsc);

        try {

            // check if we have the start period
            if (ganttStartPeriod != null && !ganttStartPeriod.trim().equals("")) {
                // set the start of the gantt period
						    int startPeriodId = Integer.parseInt(ganttStartPeriod);
                // compute the start period capsule
                PeriodCapsule startCapsule = (PeriodCapsule) PeriodAgent.loadPeriodCapsules(startPeriodId, startPeriodId, cHolder.con).get(0);
                // Copies the period start into a plain java.util.Date built from its millisecond
                // value.
                gfp.setStartDate(new Date(startCapsule.getPeriodStartDate().getTime()));
            }
			
            // check if we have the end period
            if (ganttEndPeriod != null && !ganttEndPeriod.trim().equals("")) {
                // set the end of the gantt period
				int endPeriodId = Integer.parseInt(ganttEndPeriod);
                // compute the end period capsule
                PeriodCapsule endCapsule = (PeriodCapsule) PeriodAgent.loadPeriodCapsules(endPeriodId, endPeriodId, cHolder.con).get(0);

				// Moves the window end one month past the period's end. Calendar clamps the day,
				// so a period ending on the 31st that is followed by a 30-day month ends on the
				// 30th.
				java.util.Calendar endDate = java.util.Calendar.getInstance();
				endDate.setTime(endCapsule.getPeriodEndDate());
				// increase the end-date by one month
				endDate.add(java.util.Calendar.MONTH, 1);		
                gfp.setEndDate(endDate.getTime());
            }
            
        } finally {
            // Runs on normal and exceptional exit alike, so the holder set up above is cleaned up
            // even when parsing or loading throws.
            cHolder.cleanup();
        }

        return gfp;
    }

    public static boolean doesProjectHasActuals(HttpServletRequest request) throws Exception {
        HttpSession session = request.getSession(false);
        // plugin
        RemoteBasePlugin plugin = SessionData.getRemoteBasePlugin(session);
        // Reads the project ID from PFM_PRIMARY_KEY; doesProposalHasActuals reads a proposal ID
        // from the same parameter.
        Integer pfmProjectID = WebBaseController.getIntegerParameter(request, ScenarioGanttController.PFM_PRIMARY_KEY);
        boolean result = plugin.doesProjectHasActuals(pfmProjectID);
        return result;
    }

    public static boolean doesProposalHasActuals(HttpServletRequest request) throws Exception {
        HttpSession session = request.getSession(false);
        // plugin
        RemoteBasePlugin plugin = SessionData.getRemoteBasePlugin(session);
        Integer pfmProposalID = WebBaseController.getIntegerParameter(request, ScenarioGanttController.PFM_PRIMARY_KEY);
        boolean result = plugin.doesProposalHasActuals(pfmProposalID);
        return result;
    }


    /**
     * Builds the same capsule as ScenarioDetailController does: an update holding only the
     * comparison ID, the session user as updater and the page's last update date.
     */
    protected static ScenarioComparisonCapsule retrieveScenCompCapsule(HttpServletRequest request) throws RemoteException {
		HttpSession session = request.getSession(false);
		Integer userID				 = SessionData.getUserID(session);
		
		Integer scenCompID					= WebBaseController.getIntegerParameter(request, "SCEN_COMPARISON_ID");
		Timestamp lastUpdateDate = WebBaseController.getTimestampParameter(request, "SCEN_COMP_LUPDATE_DATE");

		// fields: 0 comparison id, 4 last updated by, 3 last update date
		ScenarioComparisonCapsule scenCap = new ScenarioComparisonCapsule();
		scenCap.setUpdate(true);
    scenCap.setFieldAt(ScenarioComparisonCapsule.SCEN_COMPARISON_ID, scenCompID);
		scenCap.setFieldAt(ScenarioComparisonCapsule.LAST_UPDATED_BY, userID);
		scenCap.setFieldAt(ScenarioComparisonCapsule.LAST_UPDATE_DATE, lastUpdateDate);

		return scenCap;
   }


    protected static ScenarioContentCapsule createScenarioContentCapsule(Integer scenContentID, Integer scenComparisonID, Integer userID,
                                       Integer scenarioID, Integer requestID, String includeInScenarioFlag, Integer planPeriodOffset) {

        // fields: 0 content id, 1 comparison id, 6 scenario id, 5 last updated by,
        // 7 request id, 8 include-in-scenario flag, 10 plan period offset
        ScenarioContentCapsule cap = new ScenarioContentCapsule();

        // requestID carries the PFM_PRIMARY_KEY value from processRequest. This method does not
        // mark the capsule as an update, so processRequest sets that flag itself.
        cap.setFieldAt(ScenarioContentCapsule.SCENARIO_CONTENT_ID, scenContentID);
        cap.setFieldAt(ScenarioContentCapsule.SCEN_COMPARISON_ID, scenComparisonID);
        cap.setFieldAt(ScenarioContentCapsule.SCENARIO_ID, scenarioID);
        cap.setFieldAt(ScenarioContentCapsule.LAST_UPDATED_BY, userID);
        cap.setFieldAt(ScenarioContentCapsule.REQUEST_ID, requestID);
        cap.setFieldAt(ScenarioContentCapsule.INCLUDE_IN_SCENARIO_FLAG, includeInScenarioFlag);
        cap.setFieldAt(ScenarioContentCapsule.PLAN_PERIOD_OFFSET, planPeriodOffset);

        return cap;
    }

    // removes all elements from ganttData that do not fall into the filter boundaries of
    // ganttFilters, but add 3 month left of the filter.startDate and 3 month right of the filter.endDate
    // so that project, that start and end outside of the boundaries, will be displayed accordingly for 
    // better user understanding.
    protected static void filterScenarioGanttData(QueryResult ganttData, GanttFilterPacket filters) {
        // Padding example: a filter start in April gives a minimum in January, and a filter end in
        // September gives a maximum in December. A row planned from February to March is kept,
        // while one ending in the previous December is dropped.
        Object[][] values = ganttData.getAllValues();
				java.util.Calendar startDateCal = java.util.Calendar.getInstance();
				java.util.Calendar endDateCal = java.util.Calendar.getInstance();
        Date minDate = null, maxDate = null;
				if (filters.getStartDate() != null) {
					startDateCal.setTime(filters.getStartDate());
					startDateCal.add(java.util.Calendar.MONTH, - 3);
					minDate = startDateCal.getTime(); 
				}
				if (filters.getEndDate() != null) {
					endDateCal.setTime(filters.getEndDate());
					endDateCal.add(java.util.Calendar.MONTH, 3);
					maxDate = endDateCal.getTime(); 
				}
				List deletedKeys = new ArrayList();
        // A row is dropped only if it ends strictly before minDate or starts strictly after
        // maxDate, so rows that overlap the padded window or touch a bound exactly are kept.
        for (int i = 0; i < values.length; i++) {
            Integer primaryKey = (Integer) ganttData.getPrimaryKey(i);
            // The plan end date must be non-null whenever a minimum exists, and the plan start
            // date whenever a maximum exists, because before and after are called on them.
            Timestamp planStartDate = (Timestamp) ganttData.getValue("PLAN_START_DATE", primaryKey);
            Timestamp planEndDate = (Timestamp) ganttData.getValue("PLAN_END_DATE", primaryKey);
            // a missing boundary does not filter on that side
            if ((minDate != null && planEndDate.before(minDate)) || (maxDate != null && planStartDate.after(maxDate)))
            	deletedKeys.add(primaryKey);
        }
        // Keys are collected first and deleted after the scan, so the row indices passed to
        // getPrimaryKey stay valid during the loop.
        for (int j = 0; j < deletedKeys.size(); j++)
        	ganttData.deleteRow(deletedKeys.get(j));
    }
}
