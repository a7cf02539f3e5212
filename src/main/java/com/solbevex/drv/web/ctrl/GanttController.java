/*
 * Builds the server-side pieces of a Gantt chart: it turns request strings into a filter packet,
 * fetches Gantt data capsules for the session user, and prepares those capsules before they are
 * drawn. Preparation runs in a fixed order inside getGanttImageGenerator: exceptions and external
 * predecessors are attached, the user's regional settings and time zone are stored on the display
 * options, date values are reformatted, values of disabled fields are blanked, then a model is
 * built and its dates are adjusted to working days. Every step works on the same capsule list in
 * place. Optional integration code is loaded by reflection, and staffing-profile effort and
 * percent-complete values are written into the capsules' display strings.
 */
package com.solbevex.drv.web.ctrl;

import com.solbevex.core.capsule.UserRegionalSettingsCapsule;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.RemoteBasePlugin;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.MultiUtils;
import com.solbevex.core.util.NumberFormatter;
import com.solbevex.core.web.util.SessionData;
import com.solbevex.drv.gantt.capsule.GanttDataCapsule;
import com.solbevex.drv.gantt.model.GanttDataCapsuleGanttModel;
import com.solbevex.drv.gantt.model.GanttPredecessorsAndExceptions;
import com.solbevex.drv.gantt.packet.GanttDisplayOptionsPacket;
import com.solbevex.drv.gantt.packet.GanttFilterPacket;
import com.solbevex.drv.gantt.server.GanttAgent;
import com.solbevex.drv.gantt.server.GanttImageGenerator;
import com.solbevex.drv.gantt.util.GanttIntegration;
import com.solbevex.drv.gantt.util.GanttUtils;
import com.solbevex.rmi.RemoteException;

import ilog.views.IlvUtil;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.TimeZone;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class GanttController {
    protected static boolean debug = false;

    static {
        // Runs once when the class is loaded, so the charting library has its keys before any
        // model or image generator is created.
        IlvUtil.registerKey(
"JViews-Gantt-Chart 5.5 <LICENSE_KEY_PLACEHOLDER>");
        IlvUtil.registerKey(
"JViews-Graphics-Framework 5.5 <LICENSE_KEY_PLACEHOLDER>");
    }

    /**
     * Output goes to standard out and appears only when the static debug flag is true; it is false
     * unless some code sets it.
     */
    protected static void debug(String s) {
        if (debug)
            System.out.println(
                    "GanttController: " + s);
    }

    /**
     * Convenience overload: derives the filter packet from the personalization capsules, then
     * delegates to the overload that takes a filter packet.
     */
    public static GanttImageGenerator getGanttImageGenerator(
            List ganttDataCapsules, List personalizationCapsules,

            RemoteBasePlugin plugin,
            UserRegionalSettingsCapsule userSettings, TimeZone tz, int ganttType) throws AppException {

        boolean isResourceGantt = false;
        // Type 1 is the only value treated as a resource Gantt; any other value gives a
        // non-resource filter packet.
        if (ganttType == 1)
            isResourceGantt = true;


        GanttFilterPacket ganttFilters = GanttUtils.getGanttFilterPacket(personalizationCapsules, isResourceGantt);
        
        return getGanttImageGenerator(ganttDataCapsules, ganttFilters, plugin, userSettings, tz, ganttType);
    }
  

    /**
     * Callers must pass a filter packet that has display options, because they are read here
     * without a null check.
     */
    public static GanttImageGenerator getGanttImageGenerator(
            List ganttDataCapsules, GanttFilterPacket ganttFilters,
            RemoteBasePlugin plugin,
            UserRegionalSettingsCapsule userSettings,
            TimeZone tz, int ganttType) throws AppException {

        // Type 3 loads only date exceptions, keyed by capsule id; every other type also loads
        // external predecessors and task exceptions.
        if (ganttType == 3)
            setDateExceptions(ganttDataCapsules, plugin);
        else 
            setExternalPredecessorsAndExceptions(ganttDataCapsules, plugin, ganttType);
        
        // Stores the user settings and time zone on the display options before setDisplaySettings
        // runs, because that method hands the same display options to GanttUtils.getFormattedDate.
        setRegionalSettings(ganttFilters.getDisplayOptions(), userSettings,
                tz);
        // Formats date values while they are still in Timestamp string form; blanking disabled
        // fields afterwards then overwrites any formatted value it hides.
        setDisplaySettings(ganttDataCapsules, ganttFilters.getDisplayOptions());
        
        // Type 3 charts keep every field value, as disabled-field removal is skipped for them.
        if(ganttType != 3)
            removeDisabledFields(ganttDataCapsules, ganttFilters.getDisplayOptions(), plugin);

        try {
            boolean isResourceGantt = false;
            if (ganttType == 1)
                isResourceGantt = true;
            GanttDataCapsuleGanttModel ganttModel = GanttUtils.getGanttDataModel(
                    plugin.getServerConnection(),
                    ganttDataCapsules, ganttFilters, isResourceGantt);
 
            // Working-day adjustment needs the model's calendar, so it can only happen after the
            // model is built and before the date boundaries are set from the filters.
            setAdjustedDateForWorkingDay(ganttModel, ganttDataCapsules, plugin);
            ganttModel.setDateBoundaries(ganttFilters);
          
            debug("is Resource Gantt = "+isResourceGantt);
	        return new GanttImageGenerator(ganttModel,
                    ganttFilters.getDisplayOptions(), plugin, ganttType);
        } catch (RemoteException e) {

            // Remote failures from building the model or the generator are wrapped so callers only
            // handle AppException.
            throw new AppException(e);

        }
    }

    /*This function is used to blank out the values of disabled fields
      of projects and tasks.
     */
    protected static void removeDisabledFields(List ganttDataCapsules, GanttDisplayOptionsPacket ganttDisplayOptions,
        RemoteBasePlugin plugin) throws AppException {
        
        // When the integration class cannot be loaded or created, field values are left as they
        // are and nothing is blanked.
        GanttIntegration ganttIntegrationUtils = getGanttIntegrationUtil();
        if (ganttIntegrationUtils == null) {
            return; 
        }
        
        // Disabled field names are looked up once per master project id and then reused for later
        // capsules with the same key.
        HashMap disabledFieldMap = new HashMap();//mapping of master project id to set of disabled field names
        
        
        // Each tooltip code has the form prefix@#@fieldName; element 1 after splitting on "@#@" is
        // the field name, so tooltipFields[j] lines up with position j of each capsule's tooltip
        // values.
        String[] tooltipFieldData = ganttDisplayOptions.getDisplayTooltip() == null ? new String[0] : ganttDisplayOptions.getDisplayTooltip().getCodesAsStrings(true);
        String[] tooltipFields = new String[tooltipFieldData.length];
        for(int i = 0; i<tooltipFieldData.length;i++){
            tooltipFields[i] = MultiUtils.parse(tooltipFieldData[i], "@#@")[1];//field name
        }
        String leftField = null;
        // Left and right fields stay null when no code is set or the code is empty, which turns
        // off their checks in the loop below.
        if (ganttDisplayOptions.getDisplayLeft()!=null && ganttDisplayOptions.getDisplayLeft().getCodeAsString().length()>0){
            leftField = MultiUtils.parse(ganttDisplayOptions.getDisplayLeft().getCodeAsString(), "@#@")[1];//field name
        }
        
        String rightField = null;
        if (ganttDisplayOptions.getDisplayRight()!=null && ganttDisplayOptions.getDisplayRight().getCodeAsString().length()>0){
            rightField = MultiUtils.parse(ganttDisplayOptions.getDisplayRight().getCodeAsString(), "@#@")[1];//field name
        }
        
        for (int i=0;i<ganttDataCapsules.size();i++) {
            
            GanttDataCapsule cap = (GanttDataCapsule)ganttDataCapsules.get(i);
            Integer masterProjectId = (Integer) cap.getFieldAt(GanttDataCapsule.MASTER_PROJECT_ID);
            Integer workPlanId = (Integer) cap.getFieldAt(GanttDataCapsule.WORK_PLAN_ID);            
            // Only entity ids 59 and 6 are checked; all other capsules keep their values.
            if(cap.getEntityId()==59 || cap.getEntityId()==6){ //projects or tasks
               Set disabledFields = (Set)disabledFieldMap.get(masterProjectId);
               if (disabledFields == null){
                   // The lookup uses the work plan id of the first capsule seen for a master
                   // project, and the resulting set serves every later capsule of that master
                   // project.
                   disabledFields = ganttIntegrationUtils.getDisabledFieldNames(new Long(workPlanId.longValue()));
                   disabledFieldMap.put(masterProjectId, disabledFields);
               }
               
               if (leftField!=null && disabledFields.contains(leftField)){
                   cap.setDisplayLeft(null);
               }
               if ( rightField!=null && disabledFields.contains(rightField)){
                   cap.setDisplayRight(null);
               }
               if (ganttDisplayOptions.getDisplayTooltip()!=null){            
                    boolean tooltipChanged = false;
                    // Tooltip values are parsed in the same order as the tooltip fields, so index
                    // j refers to the same field in both arrays.
                    String[] tooltipValues = MultiUtils.parseWithNull(cap.getTooltip());
                    
                    for(int j = 0; j<tooltipFields.length;j++){
                       if (disabledFields.contains(tooltipFields[j])){
                           tooltipChanged = true;
                           // Replaces the value with a fixed marker instead of removing the entry,
                           // which keeps every later position aligned with its field.
                           tooltipValues[j] = "*REMOVED VALUE*";
                       }
                   }
                   // The tooltip string is rebuilt only when at least one value was replaced.
                   if(tooltipChanged){
                     cap.setTooltip(MultiUtils.createDelimitedString(tooltipValues));
                   }
               }
             
            }
        }
    }
    /**
     * Returns a new instance on each call, or null if the class cannot be found or created, so
     * every caller must check for null.
     */
    private static GanttIntegration getGanttIntegrationUtil(){
        GanttIntegration ganttIntegrationUtils = null;
                
       Class theClass = null;

        String className = "com.melsaro.itg.util.integration.GanttIntegrationUtils";

        try {
            // Tries the thread's context class loader first; only a ClassNotFoundException from
            // that attempt leads to the second try with Class.forName's default loader.
            theClass = Class.forName(className, true, Thread.currentThread().getContextClassLoader());
            
        } catch (ClassNotFoundException e) {
            try {
                theClass = Class.forName(className);
             
             } catch (Exception e2){
                 System.out.println("cannot load GanntIntegrationUtils, make sure the Austin mode is off");
             }
        }
         
        if(theClass!=null){
            try {
                // Needs a public no-argument constructor; failures are printed and the method
                // still returns null.
                ganttIntegrationUtils = (GanttIntegration)theClass.newInstance();
                
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();   
            }
        }
        
        return ganttIntegrationUtils;
    }

    /**
     * Moves each capsule's start and end dates onto working days using the model's calendar; if
     * the model has no calendar, the dates are left unchanged.
     */
    protected static void setAdjustedDateForWorkingDay(
            GanttDataCapsuleGanttModel ganttModel,
            List ganttDataCapsules, RemoteBasePlugin plugin) {
        for (int i = 0; i < ganttDataCapsules.size(); i++) {
            GanttDataCapsule cap = (GanttDataCapsule) ganttDataCapsules.get(
                    i);
            if (ganttModel.getCalendar() != null) {
                cap.setStartDate(
                        GanttUtils.adjustDateForWorkingDay(
                                ganttModel.getCalendar(), cap.getStartDate(),
                                plugin));
                cap.setEndDate(
                        GanttUtils.adjustDateForWorkingDay(
                                ganttModel.getCalendar(), cap.getEndDate(),
                                plugin));
            }
        }
        //if there is a fake root and more than one master project
        //then set the fake root's dates from the first master project's start date
        if (ganttModel.hasFakeRoot()) {
            // The capsule list is copied into an array only so that GanttUtils can pick out the
            // master project capsules.
            List masterProjCapsules =
                    GanttUtils
                            .getMasterProjectCapsules(
                                    (GanttDataCapsule[]) ganttDataCapsules
                                            .toArray(
                                                    new GanttDataCapsule[0]));
            // The root is updated only when the chart spans more than one master project; the fake
            // root is taken to be the first capsule in the list.
            if (masterProjCapsules.size() > 1) {

                GanttDataCapsule fakeRoot =
                        (GanttDataCapsule) ganttDataCapsules.get(
                                0);
                fakeRoot.setStartDate(
                        ((GanttDataCapsule) masterProjCapsules.get(
                                0)).getStartDate());
                fakeRoot.setEndDate(
                        ((GanttDataCapsule) masterProjCapsules.get(
                                0)).getStartDate());

            }
        }

    }

    /**
     * A display code starting with "Y@#@" marks a date field; for such fields each capsule's raw
     * value is read as a Timestamp string and replaced with its formatted form.
     */
    private static void setDisplaySettings(List ganttDataCapsules,
            GanttDisplayOptionsPacket displayOptions) {
        CodeString displayLeft = displayOptions.getDisplayLeft();
        CodeString displayRight = displayOptions.getDisplayRight();
        CodeString tooltipCS = displayOptions.getDisplayTooltip();
        boolean displayLeftIsDate = false;
        boolean displayRightIsDate = false;
        boolean tooltipHasDate = false;

        // Holds the full codes of the date tooltip fields, so that the per-capsule loop can test
        // each tooltip position by comparing codes.
        ArrayList dateTooltipList = new ArrayList();


        if (!isEmpty(displayLeft)) {
            String code = displayLeft.getCodeAsString();
            if (code.startsWith("Y@#@"))
                displayLeftIsDate = true;
        }

        if (!isEmpty(displayRight)) {
            String code = displayRight.getCodeAsString();
            if (code.startsWith("Y@#@"))
                displayRightIsDate = true;
        }
        if (!isEmpty(tooltipCS)) {
            String code = tooltipCS.getCodeAsString();
            String[] tooltipFields = MultiUtils.parseWithNull(code);
            for (int i = 0; i < tooltipFields.length; i++) {
                if (tooltipFields[i]
                        .startsWith("Y@#@")) {
                    tooltipHasDate = true;
                    dateTooltipList.add(tooltipFields[i]);
                }
            }
        }
        // When no left, right or tooltip field is a date, the capsules are not visited at all.
        if (displayLeftIsDate || displayRightIsDate || tooltipHasDate) {
            for (int i = 0; i < ganttDataCapsules.size(); i++) {
                GanttDataCapsule gCap = (GanttDataCapsule) ganttDataCapsules
                        .get(i);
                // Timestamp.valueOf needs the yyyy-mm-dd hh:mm:ss[.f] form and throws
                // IllegalArgumentException otherwise, so every non-empty value in a date column
                // must be in that form.
                if (displayLeftIsDate && !isEmpty(gCap.getDisplayLeft())) {
                    String left = gCap.getDisplayLeft();
                    String formattedDate = GanttUtils
                            .getFormattedDate(Timestamp.valueOf(left),
                                    displayOptions);
                    gCap.setDisplayLeft(formattedDate);
                }
                if (displayRightIsDate && !isEmpty(gCap.getDisplayRight())) {
                    String right = gCap.getDisplayRight();
                    String formattedDate = GanttUtils
                            .getFormattedDate(Timestamp.valueOf(right),
                                    displayOptions);
                    gCap.setDisplayRight(formattedDate);
                }

                if (tooltipHasDate && gCap.getTooltip() != null) {
                    String tooltip = gCap.getTooltip();
                    // Tooltip codes and tooltip values are both parsed with parseWithNull, which
                    // keeps position j of one matched to position j of the other.
                    String[] tooltipFields = MultiUtils.parseWithNull(tooltipCS
                            .getCodeAsString());
                    String[] tooltipValues = MultiUtils.parseWithNull(tooltip);

                    for (int j = 0; j < tooltipFields.length; j++) {
                        // Blank values in a date field are left as they are instead of being
                        // parsed.
                        if (dateTooltipList.contains(tooltipFields[j]) &&
                                !isEmpty(tooltipValues[j])) {
                            String formattedDate = GanttUtils
                                    .getFormattedDate(Timestamp
                                            .valueOf(tooltipValues[j]),
                                            displayOptions);

                            tooltipValues[j] = formattedDate;
                        }

                        gCap.setTooltip(
                                MultiUtils.createDelimitedString(tooltipValues));

                    }
                }
            }
        }
    }

    /**
     * Changes the display options in place; later steps and the image generator read these
     * settings from the same packet.
     */
    private static void setRegionalSettings(
            GanttDisplayOptionsPacket displayOptions,
            UserRegionalSettingsCapsule userSettings, TimeZone tz) {
        displayOptions.setUserRegionalSettings(userSettings);
        displayOptions.setTimeZone(tz);
    }

    /**
     * Treats a CodeString as empty when it is null or when either its code or its meaning is an
     * empty string.
     */
    protected static boolean isEmpty(CodeString cs) {
        if (cs == null || cs.equals("") || cs.getCode().equals("") ||
                cs.getMeaning().equals(
                        ""))
            return true;
        else
            return false;
    }

    /**
     * Whitespace-only strings count as empty, so for example "   " is skipped like null.
     */
    protected static boolean isEmpty(String s) {
        if (s == null || s.equals("") || s.trim().length() == 0)
            return true;
        else
            return false;
    }

    /**
     * Used only for type 3: the id of every capsule, whatever its entity, is sent in one request,
     * and each capsule whose id has an entry in the result gets that list plus the "Y" flag.
     */
    private static void setDateExceptions(List ganttDataCapsules,
            RemoteBasePlugin plugin)
            throws AppException {
        ServerConnectionImpl serverCon = null;
        GanttDataCapsule cap = null;
        ArrayList projectIdList = new ArrayList();

        for (int i = 0; i < ganttDataCapsules.size(); i++) {
            cap = (GanttDataCapsule) ganttDataCapsules.get(
                    i);
            projectIdList.add(cap.getId());
        }
        Hashtable dateExceptions = null;
        try {
            serverCon = (ServerConnectionImpl) plugin.getServerConnection();
            dateExceptions =
                    GanttPredecessorsAndExceptions.loadDateExceptionCapsules(
                            serverCon,
                            projectIdList);

        }
        catch (RemoteException re) {
            // The exception map is only read after a successful load, because a remote failure
            // leaves this method here.
            throw new AppException(re);
        }
        for (int i = 0; i < ganttDataCapsules.size(); i++) {
            cap = (GanttDataCapsule) ganttDataCapsules.get(
                    i);
            Integer exceptionKey = cap.getId();
            if (dateExceptions.containsKey(exceptionKey)) {
                cap.setExceptions(
                        (List) dateExceptions.get(exceptionKey));
                // Sets a "Y" flag next to the attached list; capsules without an entry keep their
                // existing exception values.
                cap.setExceptions("Y");
            }
        }
    }

    /**
     * Makes two remote loads, then joins the results to capsules: predecessors by an entity:id key
     * and exceptions by capsule id alone.
     */
    private static void setExternalPredecessorsAndExceptions(
            List ganttDataCapsules, RemoteBasePlugin plugin,
            int ganttType)
            throws AppException {
        Hashtable externalPreds = getExternalPredecessors(ganttDataCapsules,
                                                          plugin);
        Hashtable exceptions =
                getExceptions(ganttDataCapsules, plugin, ganttType);
        debug("# of ext predecessors " +
                externalPreds.size());
        debug("# of exceptions " +
                exceptions.size());
        for (int i = 0; i < ganttDataCapsules.size(); i++) {
            GanttDataCapsule cap = (GanttDataCapsule) ganttDataCapsules.get(
                    i);
            //predecessors are keyed by entity id and id
            String predKey =
                    new StringBuffer().append(cap.getEntityId()).append(
                            ":").append(cap.getId()).toString();
            if (externalPreds.containsKey(predKey))
                cap.setExternalPredecessors(
                        (List) externalPreds.get(predKey));

            Integer exceptionKey = cap.getId();

            if (exceptions.containsKey(exceptionKey)) {
                cap.setExceptions(
                        (List) exceptions.get(exceptionKey));
                cap.setExceptions("Y");
            }

        }

    }

    /**
     * Sorts ids by entity: entities 6 and 59 go in the project list and every other capsule goes
     * in the request list, so that both kinds of predecessor are loaded in one call.
     */
    private static Hashtable getExternalPredecessors(
            List ganttDataCapsules, RemoteBasePlugin plugin)
            throws AppException {
        Vector projectIds = new Vector();
        Vector requestIds = new Vector();
        for (int i = 0; i < ganttDataCapsules.size(); i++) {
            GanttDataCapsule cap = (GanttDataCapsule) ganttDataCapsules.get(
                    i);
            if (cap.getEntityId() == 6 ||
                    cap.getEntityId() ==
                    59)
                projectIds.add(cap.getId());
            else
                requestIds.add(cap.getId());
        }
        try {
            return GanttPredecessorsAndExceptions.loadExternalPredecessorInfo(
                    (ServerConnectionImpl) plugin.getServerConnection(),
                    projectIds, requestIds);
        }
        catch (RemoteException re) {
            throw new AppException(re);
        }
    }

    private static Hashtable getExceptions(List ganttDataCapsules,
            RemoteBasePlugin plugin,
            int ganttType)
            throws AppException {
        // Collects ids of entity 6 and 59 capsules plus the distinct project ids they belong to;
        // the contains check keeps each project id once.
        ArrayList taskIds = new ArrayList();
        ArrayList projectIds = new ArrayList();

        for (int i = 0; i < ganttDataCapsules.size(); i++) {
            GanttDataCapsule cap = (GanttDataCapsule) ganttDataCapsules.get(
                    i);
            //only projects or tasks
            if (cap.getEntityId() ==
                    6 || cap.getEntityId() ==
                    59) {
                taskIds.add(cap.getId());
                if (!projectIds.contains(cap.getProjectId()))
                    projectIds.add(cap.getProjectId());
            }
        }

        debug("# of taskIds = " +
                taskIds.size());
        debug(
                "# of projectIds = " +
                projectIds.size());

        ServerConnectionImpl serverCon = null;
        try {
            serverCon = (ServerConnectionImpl) plugin.getServerConnection();
            return GanttPredecessorsAndExceptions.loadExceptionCapsules(
                    serverCon, ganttType,
                    projectIds, taskIds);
        }
        catch (RemoteException re) {
            throw new AppException(re);
        }

    }

    /**
     * Calls getSession(false), so no new session is created; the plugin and user id must already
     * be stored in the current session.
     */
    public static List getGanttDataCapsules(GanttFilterPacket ganttFilters,
            HttpServletRequest request)
            throws Exception {
        HttpSession session = request.getSession(false);

        RemoteBasePlugin plugin = SessionData.getRemoteBasePlugin(session);

        ServerConnectionImpl serverCon =
                (ServerConnectionImpl) plugin.getServerConnection();

        int userId = SessionData.getUserInfoPacket(session).getUserID();

        List retValue = null;
     
            // The capsules come back filtered by the given packet for this user and have not yet
            // gone through the preparation done in getGanttImageGenerator.
            retValue = GanttAgent.getGanttPortletDataCaps(serverCon,
                    ganttFilters, userId);

        return retValue;
    }

    /**
     * Each non-blank argument sets one part of the packet, and blank or null arguments leave the
     * packet's defaults untouched.
     */
    public static GanttFilterPacket getGanttFilterPacket(int portletType,
            String ganttProjectIds,
            String ganttProgramIds,
            String ganttResourceIds,
            String ganttResourceGroupIds,
            String ganttTaskStates,
            String ganttIncludes,
            String ganttProjectDepth,
            String ganttStartDate,
            String ganttEndDate,
            String ganttSortBy,
            String ganttNumOfRows) {
        GanttFilterPacket gfp = new GanttFilterPacket();
        gfp.setPortletType(portletType);

        if (ganttProjectIds != null && !ganttProjectIds.trim().equals("")) {

            // Only the project ids are converted by parseFromCommaSep; program, resource and
            // resource group ids are stored exactly as given, as both code and meaning.
            String tempValue =
                    MultiUtils.parseFromCommaSep(ganttProjectIds);

            gfp.setProjectName(
                    new CodeString(tempValue,
                            tempValue));
        }
        if (ganttProgramIds != null && !ganttProgramIds.trim().equals(
                "")) {
            gfp.setProgramName(
                    new CodeString(
                            ganttProgramIds,
                            ganttProgramIds));
        }
        if (ganttResourceIds != null && !ganttResourceIds.trim().equals(
                "")) {

            gfp.setResource(
                    new CodeString(
                            ganttResourceIds,
                            ganttResourceIds));
        }

        if (ganttResourceGroupIds != null &&
                !ganttResourceGroupIds.trim().equals("")) {

            gfp.setResourceGroup(
                    new CodeString(
                            ganttResourceGroupIds,
                            ganttResourceGroupIds));
        }

        if (ganttTaskStates != null && !ganttTaskStates.trim().equals(
                "")) {
            // Unknown tokens are ignored, and repeated tokens just set the same flag again; for
            // example "GANTT_FILTER_TASK_NEW,GANTT_FILTER_TASK_READY" sets the new and ready
            // flags.
            StringTokenizer st =
                    new StringTokenizer(ganttTaskStates, ",",
                            false);
            int total = st.countTokens();
            for (int i = 0; i < total; i++) {
                String tempValue = st.nextToken();
                if (tempValue.equals("GANTT_FILTER_TASK_READY"))
                    gfp.setTaskReady(true);
                else if (tempValue.equals("GANTT_FILTER_TASK_COMPLETED"))
                    gfp.setTaskCompleted(true);
                else if (tempValue.equals("GANTT_FILTER_TASK_NEW"))
                    gfp.setTaskNew(true);
                else if (tempValue.equals("GANTT_FILTER_TASK_CANCELLED"))
                    gfp.setTaskCancelled(true);
                else if (tempValue.equals("GANTT_FILTER_TASK_IN_PROGRESS"))
                    gfp.setTaskInProgress(true);
                else if (tempValue.equals("GANTT_FILTER_TASK_BYPASSED"))
                    gfp.setTaskBypassed(true);
                else if (tempValue.equals("GANTT_FILTER_TASK_PENDING"))
                    gfp.setTaskPending(true);


            }
        }

        if (ganttIncludes != null && !ganttIncludes.trim().equals(
                "")) {
            // Handles include options the same way as task states: a comma-separated list where
            // only the four known tokens set a flag.
            StringTokenizer st =
                    new StringTokenizer(ganttIncludes, ",",
                            false);
            int total = st.countTokens();
            for (int i = 0; i < total; i++) {
                String tempValue = st.nextToken();
                if (tempValue.equals("GANTT_FILTER_INCLUDE_TASKS"))
                    gfp.setIncludeTasks(true);
                else if (tempValue.equals("GANTT_FILTER_INCLUDE_MILESTONES"))
                    gfp.setIncludeMileStones(true);
                else if (tempValue.equals("GANTT_FILTER_INCLUDE_SUMMARY_TASKS"))
                    gfp.setIncludeSummaryTasks(true);
                else if (tempValue.equals("GANTT_FILTER_INCLUDE_STAFF_PROFS"))
                    gfp.setIncludeStaffProfs(true);

            }
        }

        if (ganttProjectDepth != null &&
                !ganttProjectDepth.trim().equals("")) {

            // A value that is not an integer throws NumberFormatException here, and the same
            // applies to the row count below.
            gfp.setProjectDepth(
                    new Integer(ganttProjectDepth));
        }

        if (ganttStartDate != null && !ganttStartDate.trim().equals(
                "")) {

            // Requires the Timestamp string form yyyy-mm-dd hh:mm:ss[.f]; giving either a start
            // date or an end date switches the time range to 2.
            gfp.setStartDate(Timestamp.valueOf(
                    ganttStartDate));
            gfp.setTimeRange(2);
        }
        if (ganttEndDate != null && !ganttEndDate.trim().equals(
                "")) {

            gfp.setEndDate(Timestamp.valueOf(
                    ganttEndDate));
            gfp.setTimeRange(2);
        }
        if (ganttSortBy != null && !ganttSortBy.trim().equals(
                "")) {

            gfp.setOrderBy(new CodeString(
                    ganttSortBy, ganttSortBy));
        }

        if (ganttNumOfRows != null && !ganttNumOfRows.trim().equals(
                "")) {

            gfp.setResultsInPortlet(new Integer(
                    ganttNumOfRows));
        }
        return gfp;

    }
    //cal staffing profile info

	public static void calculateStaffingProfileData(HttpSession session,
			                                        GanttFilterPacket ganttFilters,
                                                    List dataCaps,
                                                    Long resourceId,
                                                    Date ganttStartDate,
                                                    Date ganttEndDate) {

         
        
         // Without the integration class, staffing profile capsules keep their effort and display
         // values.
         GanttIntegration ganttIntegrationUtil = getGanttIntegrationUtil();
         if (ganttIntegrationUtil == null) {
             return;
         }
		 
         Map staffingProfileInfoMap = new HashMap(20);
         List staffProfDataLists = null;
         List staffProfInfo = null;
         Date periodEnd = null;
		 for(int i=0; i<dataCaps.size(); i++){
			 GanttDataCapsule cap = (GanttDataCapsule) dataCaps.get(i);
			 // Each capsule's scheduled start date is the cutoff for choosing one of the profile's
			 // period rows below.
			 periodEnd = (Date) cap.getFieldAt(GanttDataCapsule.SCHEDULED_START_DATE);
			 
			 //staffing profile entries only
			 if(((Integer) cap.getFieldAt(GanttDataCapsule.ENTITY_ID)).intValue() == 309){
			 	 // Profile data is requested for each staffing profile capsule; the map is only
			 	 // read here, so this lookup always returns null.
			 	 Integer staffingProfileID = (Integer) cap.getFieldAt(GanttDataCapsule.PRIMARY_KEY_ID);
				 staffProfDataLists = (List) staffingProfileInfoMap.get(staffingProfileID);
				 if(staffProfDataLists == null) {
                     staffProfDataLists = ganttIntegrationUtil.getStaffingProfileGanttInfo(
                                        new Long(staffingProfileID.longValue()), resourceId, ganttStartDate, ganttEndDate);
				 }
				 
				 // Each row is a list where element 1 is the period's end Timestamp, element 2 the
				 // effort as a Double and element 3 the percent complete.
				 for(int j=0; j<staffProfDataLists.size(); j++){
				 	 staffProfInfo = (List) staffProfDataLists.get(j);
				 	 Timestamp monthEndDate = (Timestamp) staffProfInfo.get(1);
				 	 // Takes the first row whose period end is on or after the capsule's start;
				 	 // for example, with a start in mid-March, rows ending in January, February
				 	 // and March pick the March row, and the loop stops after it.
				 	 if(monthEndDate.compareTo(periodEnd) >= 0){
						 cap.setFieldAt(GanttDataCapsule.SCHEDULED_EFFORT, staffProfInfo.get(2));

						 //check for %complete in displayleft, displayright and tooltip change
						 //Effort and % complete	 		
						 GanttDisplayOptionsPacket displayOptions = ganttFilters.getDisplayOptions();
						 // Entries are in the same order as ganttIndex, so tooltip, left and right
						 // each pair with the capsule field that holds their display string.
						 String[] displayFilterString = {displayOptions.getDisplayTooltip() == null ? "" : displayOptions.getDisplayTooltip().getCodeAsString(),
														 displayOptions.getDisplayLeft() == null ? "" : displayOptions.getDisplayLeft().getCodeAsString(),
														 displayOptions.getDisplayRight() == null ? "" : displayOptions.getDisplayRight().getCodeAsString()};

                         //tooltip, display left and display right capsule fields
                         int[] ganttIndex = {23,
                                              21,
                                              22};
						 
						 // Each of the three display strings is patched for both effort and
						 // percent complete; replaceGanttDisplay does nothing when the code string
						 // does not mention that field.
						 for(int k=0; k<displayFilterString.length; k++){

							 //change effort
							 String value = new StringBuffer().append(NumberFormatter.format(session, (Double) staffProfInfo.get(2), true, true, "-", "", 1, false)).append("% of Full Time").toString(); 
							 replaceGanttDisplay(displayFilterString[k], "EFFORT" ,cap ,ganttIndex[k] ,value); 

							 //change %complete
							 value = String.valueOf(staffProfInfo.get(3));
							 replaceGanttDisplay(displayFilterString[k], "PERCENT_COMPLETE" ,cap ,ganttIndex[k] ,value);

						 }		
						 break;
						 
					 }
				 }  
					 
			}
		 }	

	}

	private static void replaceGanttDisplay(String displayFilterString,String filterString,GanttDataCapsule cap,
														int ganttCapIndex,Object value){

		int tokenIndex = 0;
		int tempIndex = 0;
		int tempIndex2 = 0;

		tempIndex = displayFilterString.indexOf(filterString);

		//Modify display string if %complete and Effort is set in display options		
		if(tempIndex != -1) {
 
			// Counts delimiters until one lies past the match; tokenIndex is the 1-based position
			// of the field, and a match at index 0 leaves it at 0, which is then handled like the
			// first position.
			while(tempIndex2 != -1 && tempIndex2 < tempIndex){
				 tempIndex2 = displayFilterString.indexOf("#@#",tempIndex2+1);
				 tokenIndex += 1;
				 
			}
			
			String ganttDisplayString = (String) cap.getFieldAt(ganttCapIndex);
			int beginIndex = 0;
			int nextIndex = ganttDisplayString.length();
			
            // Moves beginIndex past tokenIndex-1 delimiters, so it ends at the first character of
            // the target value.
            for(int k=0; k<tokenIndex-1; k++){
                beginIndex = ganttDisplayString.indexOf("#@#",beginIndex)+3;
            }
	  
            tempIndex = ganttDisplayString.indexOf("#@#",beginIndex);
            
            // When the target is the last value, no delimiter follows it and the replacement runs
            // to the end of the string.
            if(tempIndex != -1)
                nextIndex = tempIndex;
			
			ganttDisplayString = new StringBuffer().append(ganttDisplayString.substring(0,beginIndex))
												   .append(value)
												   .append(ganttDisplayString.substring(nextIndex,ganttDisplayString.length()))
												   .toString();		 
			cap.setFieldAt(ganttCapIndex,ganttDisplayString);
		 }

	}	 

}
