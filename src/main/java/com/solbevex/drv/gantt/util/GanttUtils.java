/*
 * Static helpers for the Gantt charts. They map entity ids and task state codes to colors, legend
 * state names and activity state numbers 0 to 4, and build the filter packets and the data model
 * from GanttDataCapsule lists. When the filters allow a hierarchy, getGanttDataModel calls
 * getMasterProjectCapsules and, if there is more than one master, inserts a fake root with id -1.
 * createProjectHierarchy then links GanttActivityTreeNode objects and flattens them in preorder
 * through addChildrenToList. The rest covers constraint syncing, tooltip text lines and their html
 * wrapping, working-day date scaling and scroll-sheet lookups; the only shared state is the static
 * color and name arrays.
 */
package com.solbevex.drv.gantt.util;

import com.solbevex.core.cal.bean.Calendar;
import com.solbevex.core.cal.bean.CalendarSetup;
import com.solbevex.core.capsule.ExceptionCapsule;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.RemoteBasePlugin;
import com.solbevex.core.server.RemoteServerConnection;
import com.solbevex.core.util.DateFormatter;
import com.solbevex.core.util.MultiUtils;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.drv.gantt.capsule.GanttDataCapsule;
import com.solbevex.drv.gantt.model.GanttActivity;
import com.solbevex.drv.gantt.model.GanttConstraint;
import com.solbevex.drv.gantt.model.GanttDataCapsuleGanttActivity;
import com.solbevex.drv.gantt.model.GanttDataCapsuleGanttModel;
import com.solbevex.drv.gantt.model.GanttModel;
import com.solbevex.drv.gantt.packet.GanttActivityTypeColorsPacket;
import com.solbevex.drv.gantt.packet.GanttDisplayOptionsPacket;
import com.solbevex.drv.gantt.packet.GanttFilterPacket;

import ilog.views.gantt.IlvActivity;
import ilog.views.gantt.IlvGanttModel;
import ilog.views.gantt.IlvHierarchyChart;
import ilog.views.gantt.IlvJScrollGanttSheet;
import ilog.views.gantt.IlvTimeInterval;
import ilog.views.util.time.IlvCalendarUtil;

import java.awt.Container;
import java.awt.Font;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

import javax.swing.UIManager;

/**
 * Static utility methods for the Gantt charts.
 */
public class GanttUtils {

    /**
     * Index into activityColors; getActivityColorsForEntity selects the row by entity id with
     * these three constants, so their order must match the array initializer below.
     */
    private static final int PROJECT_TASK_ACTIVITY_COLORS = 0; //indices into the array of activity colors
    private static final int REQUEST_ACTIVITY_COLORS = 1;
    private static final int STAFFING_PROFS_ACTIVITY_COLORS = 2;

    protected static final boolean debug = false;

    /**
     * The body is empty, so every debug(...) call in this class produces no output, although its
     * message string is still concatenated before the call.
     */
    protected static void debug(String msg) {
    }

    // colors, built from the colors initialized in GanttConstants

    protected static GanttActivityTypeColorsPacket[] activityColors = {

    //  Project Task Activity Colors
    new GanttActivityTypeColorsPacket(GanttConstants.GANTT_TASK_GREY_COLOR, GanttConstants.GANTT_TASK_LIGHT_COLOR,
            GanttConstants.GANTT_TASK_MEDIUM_COLOR, GanttConstants.GANTT_TASK_DARK_COLOR,
            GanttConstants.GANTT_TASK_LIGHT_EXCEPTION_COLOR, GanttConstants.GANTT_TASK_EXCEPTION_COLOR,
            GanttConstants.GANTT_TASK_MILESTONE_COLOR),

            // Project Request Activity Colors
            new GanttActivityTypeColorsPacket(GanttConstants.GANTT_REQUEST_GREY_COLOR,
                    GanttConstants.GANTT_REQUEST_LIGHT_COLOR, GanttConstants.GANTT_REQUEST_MEDIUM_COLOR,
                    GanttConstants.GANTT_REQUEST_DARK_COLOR, GanttConstants.GANTT_REQUEST_LIGHT_EXCEPTION_COLOR,
                    GanttConstants.GANTT_REQUEST_EXCEPTION_COLOR, GanttConstants.GANTT_REQUEST_MILESTONE_COLOR),

            // Assignment & Staffing Profile Activity Colors
            new GanttActivityTypeColorsPacket(GanttConstants.GANTT_STAFFING_PROFS_GREY_COLOR,
                    GanttConstants.GANTT_STAFFING_PROFS_LIGHT_COLOR, GanttConstants.GANTT_STAFFING_PROFS_MEDIUM_COLOR,
                    GanttConstants.GANTT_STAFFING_PROFS_DARK_COLOR,
                    GanttConstants.GANTT_STAFFING_PROFS_LIGHT_EXCEPTION_COLOR,
                    GanttConstants.GANTT_STAFFING_PROFS_EXCEPTION_COLOR,
                    GanttConstants.GANTT_STAFFING_PROFS_MILESTONE_COLOR)
    };

    /**
     * Returns a copy of the activity color settings for the given entity
     */
    public static GanttActivityTypeColorsPacket getActivityColorsForEntity(int entityId) {
        // Returns clone() of the shared array entry rather than the entry itself. Entity 20 gets
        // the REQUEST row, 309 the STAFFING_PROFS row, and every other id, including unknown ones,
        // the project task row.
        switch (entityId) {
        case 20:
            return (GanttActivityTypeColorsPacket) activityColors[REQUEST_ACTIVITY_COLORS].clone();
        case 309:
            return (GanttActivityTypeColorsPacket) activityColors[STAFFING_PROFS_ACTIVITY_COLORS].clone();
        default:
            return (GanttActivityTypeColorsPacket) activityColors[PROJECT_TASK_ACTIVITY_COLORS].clone();
        }
    }

    /**
     * Each name array is indexed by the activity state numbers returned by
     * getActivityStateFromProjectTaskState: 0 ready, 1 in progress, 2 pending, 3 completed, 4
     * cancelled. The strings are resolved from the resource bundles once, when the class is
     * initialized.
     */
    public static String TASK_ACTIVITY_STATE_NAMES[] = { ResourceUtil.getValue("KDRV_Resources", "READY_STATE.TXT"),
            ResourceUtil.getValue("KDRV_Resources", "KDRV_IN_PROGRESS.TXT"),
            ResourceUtil.getValue("KDRV_Resources", "PENDING_STATE.TXT"),
            ResourceUtil.getValue("KNTA_Resources", "COMPLETED_STATUS.TXT"),
            ResourceUtil.getValue("KDRV_Resources", "CANCELLED_LEGEND.TXT") };

    /**
     * Differs from the task names only at index 4, which comes from KNTA_Resources
     * CANCELLED_STATUS instead of KDRV_Resources CANCELLED_LEGEND.
     */
    public static String REQUEST_ACTIVITY_STATE_NAMES[] = { ResourceUtil.getValue("KDRV_Resources", "READY_STATE.TXT"),
            ResourceUtil.getValue("KDRV_Resources", "KDRV_IN_PROGRESS.TXT"),
            ResourceUtil.getValue("KDRV_Resources", "PENDING_STATE.TXT"),
            ResourceUtil.getValue("KNTA_Resources", "COMPLETED_STATUS.TXT"),
            ResourceUtil.getValue("KNTA_Resources", "CANCELLED_STATUS.TXT") };

    public static String STAFFING_PROFS_ACTIVITY_STATE_NAMES[] = {
            ResourceUtil.getValue("KDRV_Resources", "READY_STATE.TXT"),
            ResourceUtil.getValue("KDRV_Resources", "KDRV_IN_PROGRESS.TXT"),
            ResourceUtil.getValue("KDRV_Resources", "PENDING_STATE.TXT"),
            ResourceUtil.getValue("KNTA_Resources", "COMPLETED_STATUS.TXT"),
            ResourceUtil.getValue("KNTA_Resources", "CANCELLED_STATUS.TXT") };

    /**
     * Indexed by the entity 309 state codes listed in getActivityStateFromProjectTaskState (0 in
     * planning, 1 active, 2 cancelled, 3 completed); index 4 repeats the cancelled text, so a
     * state of 4 still resolves to a name.
     */
    public static String STAFFING_PROFS_STATE_NAMES[] = {
            ResourceUtil.getValue("KDRV_Resources", "IN_PLANNING_STATE.TXT"),
            ResourceUtil.getValue("KDRV_Resources", "ACTIVE_STATE.TXT"),
            ResourceUtil.getValue("KNTA_Resources", "CANCELLED_STATUS.TXT"),
            ResourceUtil.getValue("KNTA_Resources", "COMPLETED_STATUS.TXT"),
            ResourceUtil.getValue("KNTA_Resources", "CANCELLED_STATUS.TXT") };

    /**
     * Raw portlet or page type ids; getPortletType turns them into the indexes 0 to 5, and
     * isProjectGantt and isResourceGantt accept either form.
     */
    public static final int PROJECT_GANTT_PORTLET_TYPE_ID = 123;
    public static final int RESOURCE_GANTT_PORTLET_TYPE_ID = 125;
    public static final int OVERVIEW_PROJECT_GANTT_PORTLET_TYPE_ID = 126;
    public static final int OVERVIEW_RESOURCE_GANTT_PORTLET_TYPE_ID = 127;
    public static final int LINKABLE_RESOURCE_GANTT_PAGE_ID = 124;
    public static final int LINKABLE_PROJECT_GANTT_PAGE_ID = 128;

    /**
     * Get the cancelled label based on entityId
     */
    public static String getCancelledLabel(int entityId) {
        // Entities 6 and 59 take the label from KDRV_Resources and all others from KNTA_Resources;
        // a colon is appended in both cases for legend use.
        if ((entityId == 6) || (entityId == 59)) {
            return ResourceUtil.getValue("KDRV_Resources", "CANCELLED_STATUS.TXT") + ":";
        } else {
            return ResourceUtil.getValue("KNTA_Resources", "CANCELLED_STATUS.TXT") + ":";
        }
    }

    /**
     * Returns a name of activity state for the given index from names[] .
     */
    public static String getActivityStateNameForEntity(int stateId, int entityId) {
        // stateId must lie in 0 to 4 or the array access throws ArrayIndexOutOfBoundsException.
        // Entity 309 uses the profile state names and 311 the profile activity names; e.g. state 2
        // for entity 309 gives the cancelled text, while for entity 6 it gives the pending text.
        switch (entityId) {
        case 20:
            return REQUEST_ACTIVITY_STATE_NAMES[stateId];
        case 309:
            return STAFFING_PROFS_STATE_NAMES[stateId];
        case 311:
            return STAFFING_PROFS_ACTIVITY_STATE_NAMES[stateId];
        default:
            return TASK_ACTIVITY_STATE_NAMES[stateId];
        }
    }

    /**
     * Takes the the given list of parameters and cretates a new GanttFilterPacket
     * 
     * @param pvs
     */
    public static GanttFilterPacket getGanttFilterPacket(List pvs) {
        // Treats the caller as a non-resource portlet, so the cancelled/bypassed legend label
        // stays enabled.
        return getGanttFilterPacket(pvs, false);
    }

    public static GanttFilterPacket getGanttFilterPacket(List pvs, boolean isResourcePortlet) {
        // Both packets read the same parameter list with the same three field names, so one list
        // feeds both the display options and the filters.
        GanttDisplayOptionsPacket dispOptions = new GanttDisplayOptionsPacket(pvs, "parameterName",
                "parameterVisibleValue", "parameterHiddenValue");
        // the cancelled/bypassed label is shown in the legend only for non-resource portlets
        dispOptions.setShowCancelledByPassedLabelInLegend(!isResourcePortlet);
        GanttFilterPacket ganttFilters = new GanttFilterPacket(pvs, "parameterName", "parameterVisibleValue",
                "parameterHiddenValue");
        // The display options travel inside the filter packet; getDisplayHierarchy and the tooltip
        // builders read from these packets.
        ganttFilters.setDisplayOptions(dispOptions);
        return ganttFilters;
    }

    /*
     * This task creates a GanttDataCapsule object and fill's up essential fields required by the Gantt Chart. 
     */
    public static GanttDataCapsule getFakeRootCapsule() {
        // Id -1 is the key createProjectHierarchy looks up for the fake root, so it must not
        // change without updating that lookup.
        GanttDataCapsule fakeRoot = new GanttDataCapsule();
        fakeRoot.setId(new Integer(-1));
        fakeRoot.setName("Fake Root");
        // Parent "0" makes createProjectHierarchy skip this capsule when attaching children, so
        // the fake root stays at the top of the tree.
        fakeRoot.setParentProjectId("0");
        fakeRoot.setEntityId(6);
        fakeRoot.setState("1");
        fakeRoot.setMilestone("N");
        fakeRoot.setPredecessorIdList("");
        fakeRoot.setExceptions("N");
        fakeRoot.setOnCriticalPath("N");
        fakeRoot.setPercentComplete(new Float(0.0f));
        fakeRoot.setSummaryCondition("0");
        fakeRoot.setTooltip("FAKE");
        fakeRoot.setDisplayRight("");
        fakeRoot.setDisplayLeft("");
        // Both dates default to the current time; getGanttDataModel overwrites them when the root
        // is actually used.
        fakeRoot.setStartDate(new Date());
        fakeRoot.setEndDate(new Date());
        return fakeRoot;
    }

    /*   
     * Calls getFakeRootCapsule method to create a GanttDataCapsule object and then converts it to GanttDataCapsuleGanttActivity
     * object and returns it.
     */
    public static GanttActivity getFakeRootActivity() {
        // Wraps a fresh fake root capsule, so each call returns a new activity with id -1.
        return new GanttDataCapsuleGanttActivity(getFakeRootCapsule());
    }

    public static GanttDataCapsuleGanttModel getGanttDataModel(RemoteServerConnection serverCon,
            List ganttDataCapsules, GanttFilterPacket ganttFilters, boolean isResourceGantt) throws AppException {

        // Create a data model from the given capsules
        // If the ordering is hierarchical, create the appropriate data hierarchy
        boolean displayHierarchy = getDisplayHierarchy(ganttFilters);
        // Set only when a fake root is inserted; it is passed to createProjectHierarchy and stored
        // on the model through setFakeRoot.
        boolean hasFakeRoot = false;
        debug("Generating a data model with " + ganttDataCapsules.size() + " capsules ");
        debug("Display Hierarchy = " + displayHierarchy);

        GanttDataCapsuleGanttModel retValue = null;
        GanttDataCapsule[] caps = null;
        if (displayHierarchy) {
            // if there is only one master project, just know it
            // otherwise, you will have to create a dummy root
            // parse it to find all the master projects
            List masterProjCapsules = getMasterProjectCapsules((GanttDataCapsule[]) ganttDataCapsules
                    .toArray(new GanttDataCapsule[0]));
            debug("Number of master projects = " + masterProjCapsules.size());
            // Example: A(10, parent "0"), B(11, parent "0") and C(12, parent "10") give masters A
            // and B, because "0" matches no capsule id, so a fake root is needed here.
            if (masterProjCapsules.size() > 1) // there are actually more masters than one ... a REAL root is required at top
            {
                debug("Need to create fake root ");
                GanttDataCapsule fakeRoot = getFakeRootCapsule();
                // Start and end are both taken from the first master's start date, replacing the
                // current-time dates and giving the fake root a zero-length span.
                fakeRoot.setStartDate(((GanttDataCapsule) masterProjCapsules.get(0)).getStartDate()); //set the start date of the fakeRoot to be the first project in the list
                fakeRoot.setEndDate(((GanttDataCapsule) masterProjCapsules.get(0)).getStartDate());

                for (int i = 0; i < masterProjCapsules.size(); i++) {
                    ((GanttDataCapsule) masterProjCapsules.get(i)).setParentProjectId(fakeRoot.getId().toString());
                }
                // Inserts into the caller's list at index 0, so the list passed in must support
                // add and is modified by this call.
                ganttDataCapsules.add(0, fakeRoot);
                hasFakeRoot = true;
            } else {
                debug("NO NEED to create fake root");
            }

            // arrange the capsules in hierarchy order for the data model
            caps = createProjectHierarchy(ganttDataCapsules, hasFakeRoot);

            for (int i = 0; i < caps.length; i++) {
                debug("-- Name = " + caps[i].getName());
            }
            retValue = new GanttDataCapsuleGanttModel(caps, displayHierarchy);
        } else {
            // Without a hierarchy the capsules keep the caller's list order and no fake root is
            // added.
            caps = (GanttDataCapsule[]) ganttDataCapsules.toArray(new GanttDataCapsule[0]);
            retValue = new GanttDataCapsuleGanttModel(caps, displayHierarchy);
        }
        retValue.setFakeRoot(hasFakeRoot);
        GanttDataCapsule realRoot = null;
        // When a fake root exists, the real root is the element after it, which is the first
        // master in preorder; otherwise it is the first capsule. An empty result leaves it null.
        if (caps.length > 0) {
            if (hasFakeRoot && caps.length > 1) {
                realRoot = caps[1];
            } else {
                realRoot = caps[0];
            }
        }
        return retValue;
    }

    private static Calendar getCalendar(RemoteServerConnection serverCon, GanttDataCapsule realRoot,
            boolean isResourceGantt) throws AppException {
        // A null root uses the system default calendar; otherwise a project gantt uses the
        // regional calendar of the root's master project id.
        if (realRoot == null) {
            return Calendar.getSystemDefaultCalendar(serverCon);
        } else {
            if (!isResourceGantt) {
                Object projectID = realRoot.getFieldAt(GanttDataCapsule.MASTER_PROJECT_ID);
                return Calendar.getProjectRegionalCalendar(serverCon, projectID == null ? null : projectID.toString());
            } else {
                // A resource gantt uses the regional calendar of the first user id in the root's
                // multi-value list; a missing or empty list falls through to the system default.
                Object resourceIDList = realRoot.getFieldAt(GanttDataCapsule.RESOURCE_USER_ID_LIST);
                if (resourceIDList != null) {
                    String[] ids = MultiUtils.parse((String) resourceIDList);
                    if (ids.length > 0) {
                        return Calendar.getUserRegionalCalendar(serverCon, ids[0]);
                    }
                }
            }
        }
        return Calendar.getSystemDefaultCalendar(serverCon);
    }

    //recurse and add all the tasks into the arraylist of data capsules
    protected static GanttDataCapsule[] createProjectHierarchy(List ganttDataCapsules, boolean hasFakeRoot) {
        Integer projectId;
        Integer parentId;
        //create the nodes and put them in a hashtable keyed by the capsule id
        Hashtable nodeHash = new Hashtable(ganttDataCapsules.size());

        for (int i = 0; i < ganttDataCapsules.size(); i++) {
            nodeHash.put(((GanttDataCapsule) ganttDataCapsules.get(i)).getId(), new GanttActivityTreeNode(
                    (GanttDataCapsule) ganttDataCapsules.get(i)));
        }
        GanttActivityTreeNode masterNode = null;
        if (hasFakeRoot) {
            // With a fake root, the walk always starts at the node with id -1.
            masterNode = (GanttActivityTreeNode) nodeHash.get(new Integer(-1));
        }
        for (int i = 0; i < ganttDataCapsules.size(); i++) {
            projectId = ((GanttDataCapsule) ganttDataCapsules.get(i)).getId();
            // The parent id is parsed as an integer, so a non-numeric parent id throws
            // NumberFormatException here.
            parentId = new Integer(((GanttDataCapsule) ganttDataCapsules.get(i)).getParentProjectId());

            debug("projectId = " + projectId + " ; parentId = " + parentId + " ; project name = "
                    + ((GanttDataCapsule) ganttDataCapsules.get(i)).getName());
            // A parent of 0 means the capsule is neither attached nor chosen as master; it appears
            // in the result only when it is the fake root that the walk starts from.
            if (parentId.intValue() != 0) {
                // A parent that is -1 or not in the table leads, with a fake root, to the -1 node.
                // Without one, the capsule becomes the master, and the last such capsule in list
                // order wins.
                if (parentId.intValue() != -1 && nodeHash.get(parentId) != null) { //project may not have a parent
                    ((GanttActivityTreeNode) nodeHash.get(parentId))
                            .addChild((GanttActivityTreeNode) nodeHash.get(projectId));
                } else if (hasFakeRoot) {
                    ((GanttActivityTreeNode) nodeHash.get(new Integer(-1)))
                            .addChild((GanttActivityTreeNode) nodeHash.get(projectId));
                } else {
                    masterNode = (GanttActivityTreeNode) nodeHash.get(projectId);
                    debug("Found master node " + masterNode.getDataCapsule().getName());
                }
            }
        }
        ArrayList activityList = new ArrayList();

        // no master node was found, e.g. for an empty capsule list
        if (masterNode != null) {
            addChildrenToList(activityList, masterNode);
        }
        return (GanttDataCapsule[]) activityList.toArray(new GanttDataCapsule[0]);
    }

    private static void addChildrenToList(ArrayList activityList, GanttActivityTreeNode node) {
        // Adds the node before its children, giving a depth-first preorder in which each child
        // follows its parent and siblings keep insertion order.
        activityList.add(node.getDataCapsule());
        for (int i = 0; i < node.getChildCount(); i++) {
            addChildrenToList(activityList, (GanttActivityTreeNode) node.getChildren().get(i));
            debug("adding the child to the activitylist : " + ((GanttActivityTreeNode) node.getChildren().get(i)).getDataCapsule().getName());
        }
    }

    /**
     * Returns each capsule whose parent id string equals no capsule's id.toString(), comparing
     * every pair, so the cost grows with the square of the list size; order follows the input.
     */
    public static List getMasterProjectCapsules(GanttDataCapsule[] ganttDataCapsules) {
        ArrayList retValue = new ArrayList();
        for (int i = 0; i < ganttDataCapsules.length; i++) {
            GanttDataCapsule cap = ganttDataCapsules[i];
            String parentProjectId = cap.getParentProjectId();
            boolean foundParent = false;
            for (int j = 0; j < ganttDataCapsules.length; j++) {
                if (parentProjectId.equals(ganttDataCapsules[j].getId().toString())) {
                    foundParent = true;
                    break;
                }
            }
            if (!foundParent) {
                retValue.add(cap);
            }
        }

        return retValue;
    }

    /**
     * Maps a numeric project task state to a gantt activity state number.
     * @param projectTaskState
     */
    public static int getActivityStateFromProjectTaskState(int projectTaskState) {
        // Numeric task states fold into activity states: 1 and 6 give 3; 2, 7 and 8 give 4; 3, 4,
        // 9 and 13 give 0; 5, 10, 15 and 16 give 1; 11, 12 and 14 give 2. Any other value falls
        // through to 1.
        switch (projectTaskState) {
        case 1:
        case 6:
            return 3;
        case 2:
        case 7:
        case 8:
            return 4;

        case 3:
        case 4:
        case 9:
        case 13:
            return 0;

        case 5:
        case 10:
        case 15:
        case 16:
            return 1;

        case 11:
        case 12:
        case 14:
            return 2;
        }

        return 1;
    }

    /**
     * Maps a project task state code to a gantt activity state number, depending on the entity.
     */
    public static int getActivityStateFromProjectTaskState(String projectTaskStateCode, int entityId) {
        // Every branch ends in a value from 0 to 4, which indexes the state name arrays above.
        int retValue = 0;
        // For entities 6 and 59, numeric codes go through the int mapping and any code that fails
        // to parse, null included, falls to the named-code checks; e.g. "7" gives 4,
        // "CLOSED_MIXED" gives 3 and null gives 1.
        if (59 == entityId || 6 == entityId) {
            try {
                //parse it
                retValue = GanttUtils.getActivityStateFromProjectTaskState(new Integer(projectTaskStateCode)
                        .intValue());
            } catch (NumberFormatException ne) {
                // Codes not matched below default to 1, the in-progress state.
                if ("CANCELLED".equals(projectTaskStateCode)) {
                    retValue = 4;
                } else if ("CLOSED_FAILURE".equals(projectTaskStateCode)
                        || "CLOSED_MIXED".equals(projectTaskStateCode)
                        || "CLOSED_SUCCESS".equals(projectTaskStateCode)) {
                    retValue = 3;
                } else if ("IN_PROGRESS".equals(projectTaskStateCode)) {
                    retValue = 1;
                } else if ("NEW".equals(projectTaskStateCode)
                        || "READY_FOR_RELEASE".equals(projectTaskStateCode)) {
                    retValue = 0;
                } else if ("REQUEST_PENDING".equals(projectTaskStateCode)) {
                    retValue = 2;
                } else {
                    retValue = 1;
                }
            }

        } else if (309 == entityId) {
            //entity id is of staffing profile
            //0 = In Planning; 1 = Active; 2 = Cancelled; 3 = Completed
            int stateCode = new Integer(projectTaskStateCode).intValue();

            // Completed maps to 3.
            if (stateCode == 3) {
                retValue = 3;
            } else if (stateCode == 0) {
                retValue = 0;
            } else if (stateCode == 1) {
                // Active maps to 1.
                retValue = 1;
            } else if (stateCode == 2) {
                retValue = 2;
            } else {
                retValue = 1;
            }
        } else {
            // Other entities use only the named codes; a null code throws NullPointerException on
            // the first equals call.
            if (projectTaskStateCode.equals("CANCELLED"))
                retValue = 4;
            else if (projectTaskStateCode.equals("CLOSED_FAILURE")
                    || projectTaskStateCode.equals("CLOSED_MIXED")
                    || projectTaskStateCode.equals("CLOSED_SUCCESS"))
                retValue = 3;
            else if (projectTaskStateCode.equals("IN_PROGRESS"))
                retValue = 1;
            else if (projectTaskStateCode.equals("NEW")
                    || projectTaskStateCode.equals("READY_FOR_RELEASE"))
                retValue = 0;
            else if (projectTaskStateCode.equals("REQUEST_PENDING"))
                retValue = 2;
            else
                retValue = 1;
        }
        return retValue;
    }

    /**
     * Recurses before collapsing, so the deepest rows are collapsed first; the parent row itself
     * is never collapsed by this method.
     */
    public static void collapseChildren(IlvHierarchyChart chart, IlvActivity parent) {
        IlvGanttModel model = chart.getGanttModel();
        Iterator children = model.childActivityIterator(parent);
        while (children.hasNext()) {
            IlvActivity child = (IlvActivity) children.next();
            collapseChildren(chart, child);
            chart.collapseRow(child);
        }
    }

    /**
     * Tells whether the filters allow the project hierarchy to be displayed.
     * 
     * @param ganttFilters
     */
    public static boolean getDisplayHierarchy(GanttFilterPacket ganttFilters) {
        // Any non-zero time range turns the hierarchy off; each later check must also pass, and
        // only when all pass is true returned.
        if (ganttFilters.getTimeRange() != 0) {
            return false;
        }
        if (!((String) ganttFilters.getOrderBy().getCode()).equals("PROJECT_HIERARCHY")) {
            return false;
        }
        if (ganttFilters.getCriticalPathOnly() == true) {
            return false;
        }
        if (ganttFilters.getIncludeProjects() == false) {
            return false;
        }
        // The resource and activity filters must be unset, meaning a code equal to the literal
        // "0.0.." or an empty string.
        if (!(ganttFilters.getResource().getCodeAsString().equals("0.0..") || ganttFilters.getResource()
                .getCodeAsString().equals(""))) {
            return false;
        }
        if (!(ganttFilters.getActivity().getCodeAsString().equals("0.0..") || ganttFilters.getActivity()
                .getCodeAsString().equals(""))) {
            return false;
        }
        return true;
    }

    /**
     * In the event of correction propagation, we need to sync up the predecessors
     * of the activity (if any) because the activity may no longer predecessor this 
     * activity. 
     * 
     * 1. Get the predecessors of this activity
     * 2. Get the predecessor list currently listed for this activity
     * 3. For each current predecessor ID, check for that activity in the current list
     * and if it does not exist, remove the constraint (and if it does exist, store it)
     * 4. For each predecessor in the list of predecessors, if it is not in the solid list
     * then add it. 
     */
    public static void checkConstraintsForActivity(GanttModel model, GanttActivity activity) {
        // The model's internal predecessors are treated as the correct set; the constraints into
        // the activity are then made to match it.
        GanttActivity[] newPredecessors = model.getInternalPredecessorsImpl(activity); // get a list of the correct predecessors
        List newPredecessorsList = Arrays.asList(newPredecessors);
        // Records the predecessors whose constraints are kept, so the loop below adds only the
        // missing ones and creates no duplicates.
        ArrayList currentPredecessors = new ArrayList(newPredecessors.length * 2); //give ourselves some room

        Iterator constraints = model.constraintIteratorToActivity(activity); //get a list of the current predecessors

        while (constraints.hasNext()) {
            GanttConstraint constraint = (GanttConstraint) constraints.next();
            // Matching uses equals on the from-activity, so a constraint is kept only when its
            // source is among the computed predecessors.
            if (!newPredecessorsList.contains(constraint.getFromActivity())) {
                model.removeConstraint(constraint);
            } else
                currentPredecessors.add(constraint.getFromActivity());
        }

        //now that all of the extraneous constraints have been removed, add the missing ones
        for (int i = 0; i < newPredecessors.length; i++) {
            // Example: computed predecessors {P, Q} and existing constraints from P and R give R
            // removed, P kept and a new constraint from Q added.
            if (!currentPredecessors.contains(newPredecessors[i])) {
                model.addConstraint(new GanttConstraint(newPredecessors[i], activity));
            }
        }
    }

    /**
     * Walks the tree to check for updates.
     */
    public static void checkTreeForUpdates(IlvGanttModel model, GanttActivity root) {
        // Calls checkForUpdates on each activity in the order of the model's preorder iterator
        // from root.
        Iterator toCheck = model.activityPreorderIterator(root);
        while (toCheck.hasNext()) {
            ((GanttActivity) toCheck.next()).checkForUpdates();
        }
    }

    /**
     * Mutable tree node used only while flattening capsules in createProjectHierarchy; children
     * hold GanttActivityTreeNode objects in the order addChild was called.
     */
    protected static class GanttActivityTreeNode {
        protected GanttDataCapsule node;

        public GanttActivityTreeNode(GanttDataCapsule activity) {
            setDataCapsule(activity);
        }

        /**
         * Field initializers run before the constructor body, so children is already an empty list
         * when setDataCapsule is called.
         */
        protected List children = new ArrayList();

        public void setDataCapsule(GanttDataCapsule anActivity) {
            node = anActivity;
        }

        public GanttDataCapsule getDataCapsule() {
            return node;
        }

        public void addChild(GanttActivityTreeNode child) {
            children.add(child);
        }

        public List getChildren() {
            return children;
        }

        public int getChildCount() {
            // children is set at construction and never reassigned here, so the count is the list
            // size.
            if (children == null) {
                return 0;
            } else {
                return children.size();
            }
        }
    }

    public static int getPortletType(int portletTypeId) {
        // Maps raw type ids to indexes: 123 gives 0, 125 gives 1, 126 gives 2, 127 gives 3, 124
        // gives 4 and 128 gives 5; any other id gives 0.
        switch (portletTypeId) {
        case PROJECT_GANTT_PORTLET_TYPE_ID:
            return 0;
        case RESOURCE_GANTT_PORTLET_TYPE_ID:
            return 1;
        case OVERVIEW_PROJECT_GANTT_PORTLET_TYPE_ID:
            return 2;
        case OVERVIEW_RESOURCE_GANTT_PORTLET_TYPE_ID:
            return 3;
        case LINKABLE_RESOURCE_GANTT_PAGE_ID:
            return 4;
        case LINKABLE_PROJECT_GANTT_PAGE_ID:
            return 5;
        }
        return 0;
    }

    public static boolean isProjectGantt(int portletTypeId) {
        // Accepts the raw project ids (123, 126, 128) and the matching getPortletType indexes (0,
        // 2, 5), so a caller may pass either form.
        switch (portletTypeId) {
        case PROJECT_GANTT_PORTLET_TYPE_ID:
        case 0:
        case 5:
        case 2:
        case LINKABLE_PROJECT_GANTT_PAGE_ID:
        case OVERVIEW_PROJECT_GANTT_PORTLET_TYPE_ID:
            return true;
        }
        return false;
    }

    public static boolean isResourceGantt(int portletTypeId) {
        // Accepts the raw resource ids (125, 127, 124) and the matching getPortletType indexes (1,
        // 3, 4).
        switch (portletTypeId) {
        case RESOURCE_GANTT_PORTLET_TYPE_ID:
        case 1:
        case 3:
        case 4:
        case LINKABLE_RESOURCE_GANTT_PAGE_ID:
        case OVERVIEW_RESOURCE_GANTT_PORTLET_TYPE_ID:
            return true;
        }
        return false;
    }

    public static GanttActivity.ExceptionInfo[] getExceptionInfoFromCapsules(ExceptionCapsule[] capsules) {
        // A null or empty input gives an empty array, never null.
        if (capsules == null || capsules.length == 0)
            return new GanttActivity.ExceptionInfo[0];

        ArrayList exceptions = new ArrayList(capsules.length);
        // A capsule is kept whenever its TRIGGERED field is anything other than "N", a null field
        // included.
        for (int i = 0; i < capsules.length; i++)
            if (!"N".equals(capsules[i].getFieldAt(ExceptionCapsule.TRIGGERED)))
                exceptions.add(new GanttActivity.ExceptionInfo((String) capsules[i]
                        .getFieldAt(ExceptionCapsule.EXCEPTION_NAME), (String) capsules[i]
                        .getFieldAt(ExceptionCapsule.DETAILS)));

        return (GanttActivity.ExceptionInfo[]) exceptions.toArray(new GanttActivity.ExceptionInfo[0]);
    }

    /**
     * Builds the exception lines of a tooltip, indented with html or plain spaces.
     */
    public static String[] getExceptionToolTipText(GanttActivity.ExceptionInfo[] exceptions, boolean forApplet) {
        if (exceptions == null || exceptions.length == 0)
            return new String[0];

        // One extra slot holds the localized prompt at index 0; e.g. two exceptions give three
        // lines: the prompt, then "spacer name - violation" for each.
        String[] toolTips = new String[exceptions.length + 1];
        // Html non-breaking spaces are used for the applet, where the lines become html, and plain
        // spaces otherwise; both indent by five.
        String spacerText = (forApplet) ? "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;" : "     ";
        StringBuffer toolTip = null;

        toolTips[0] = ResourceUtil.getValue("KNTA_Resources", "EXCEPTIONS_PROMPT.TXT");

        for (int i = 0; i < exceptions.length; i++) {
            // The capacity covers the name, the violation, the spacer and the three characters of
            // " - ".
            toolTip = new StringBuffer(exceptions[i].getName().length() + exceptions[i].getViolation().length()
                    + spacerText.length() + 3);
            toolTip.append(spacerText);
            toolTip.append(exceptions[i].getName());
            toolTip.append(" - ");
            toolTip.append(exceptions[i].getViolation());
            toolTips[i + 1] = toolTip.toString();
        }

        return toolTips;
    }

    public static String getFormattedDate(Date date, GanttDisplayOptionsPacket displayOptions) {
        // Uses the user's regional settings and time zone from the display options when present,
        // and the formatter's defaults otherwise.
        if (displayOptions.getUserRegionalSettings() != null)
            return DateFormatter.formatDateTime(date, 3, 4, displayOptions.getUserRegionalSettings(),
                    displayOptions.getTimeZone());
        else
            return DateFormatter.formatDateTime(date, 3, 4);
    }

    /**
     * Builds tooltip text for milestones
     * @param activity
     */
    public static String[] getMilestoneToolTipText(GanttActivity activity, boolean forApplet) {
        String[] exceptionToolTips = getExceptionToolTipText(activity.getExceptions(), forApplet);
        // The name line comes first and the exception lines follow; with no exceptions the result
        // is just the name line.
        String[] toolTips = new String[exceptionToolTips.length + 1];
        toolTips[0] = ResourceUtil.getValue("KNTA_Resources", "NAME_PROMPT.TXT") + " " + activity.getName();
        System.arraycopy(exceptionToolTips, 0, toolTips, 1, exceptionToolTips.length);
        return toolTips;
    }

    /**
     * Builds tooltip text for leaf activities
     * @param activity
     */
    public static String[] getLeafToolTipText(GanttActivity activity, GanttDisplayOptionsPacket displayOptions,
            boolean forApplet) {
        String[] exceptionToolTips = getExceptionToolTipText(activity.getExceptions(), forApplet);
        ArrayList toolTips = new ArrayList();

        // Hover values and prompts are paired by position and the loop stops at the shorter list,
        // so surplus values or prompts are dropped.
        if (displayOptions.getTooltipText() != null) {
            String hoverText = displayOptions.getTooltipText().getValue(activity);
            if (hoverText != null && hoverText.length() > 0) {
                String[] hoverTexts = MultiUtils.parseWithNull(hoverText);
                String[] prompts = displayOptions.getDisplayTooltip().getMeanings(false);
                for (int i = 0; i < hoverTexts.length && i < prompts.length; i++) {
                    // Entries equal to the literal "*REMOVED VALUE*" are skipped, keeping the
                    // remaining values aligned with their prompts.
                    if (!hoverTexts[i].equals("*REMOVED VALUE*"))
                        toolTips.add(prompts[i] + ": " + hoverTexts[i]);
                }
            }
        }
        // Exception lines, prompt first, are appended after the hover lines.
        if (exceptionToolTips.length > 0) {
            toolTips.addAll(Arrays.asList(getExceptionToolTipText(activity.getExceptions(), forApplet)));
        }
        return (String[]) toolTips.toArray(new String[0]);
    }

    /**
     * Builds tooltip text for summary activities
     * @param activity
     */
    public static String[] getSummaryToolTipText(GanttActivity activity, GanttDisplayOptionsPacket displayOptions,
            boolean forApplet) {
        // At most six lines are added: name, start, finish, duration, condition and manager.
        ArrayList toolTips = new ArrayList(6);
        toolTips.add(ResourceUtil.getValue("KNTA_Resources", "NAME_PROMPT.TXT") + " " + activity.getName());
        toolTips.add(ResourceUtil.getValue("KDRV_Resources", "SCHED_START_PROMPT.TXT") + " "
                + getFormattedDate(activity.getStartTime(), displayOptions));
        toolTips.add(ResourceUtil.getValue("KDRV_Resources", "SCHED_FINISH_PROMPT.TXT") + " "
                + getFormattedDate(activity.getEndTime(), displayOptions));

        // The duration line is shown only for non-negative values; e.g. -1.0 is left out.
        if (activity.getDurationInDays() >= 0.0f) { // Hide the duration if it is negative
            toolTips.add(ResourceUtil.getValue("KDRV_Resources", "SCHED_DURATION_PROMPT.TXT") + " "
                    + activity.getDurationInDays());
        }

        // Only the codes GREEN, YELLOW and RED add a condition line, with a fixed English word;
        // any other code adds nothing.
        if ("GREEN".equals(activity.getSummaryCondition()))
            toolTips
                    .add(ResourceUtil.getValue("KDRV_Resources", "SUMMARY_CONDITION_PROMPT.TXT") + " " + "Green");
        else if ("YELLOW".equals(activity.getSummaryCondition()))
            toolTips
                    .add(ResourceUtil.getValue("KDRV_Resources", "SUMMARY_CONDITION_PROMPT.TXT") + " " + "Yellow");
        else if ("RED".equals(activity.getSummaryCondition()))
            toolTips.add(ResourceUtil.getValue("KDRV_Resources", "SUMMARY_CONDITION_PROMPT.TXT") + " "
                    + "Red");

        // The manager line is added only when the resource name list is non-null and non-empty.
        if (activity.getResourceFullNameList() != null && activity.getResourceFullNameList().length() > 0)
            toolTips.add(ResourceUtil.getValue("KDRV_Resources", "PROJECT_MANAGER_PROMPT.TXT") + " "
                    + activity.getResourceFullNameList());
        return (String[]) toolTips.toArray(new String[0]);
    }

    /**
     * Builds tooltip text for predecessors
     */
    public static String getToolTipForPredecessor(GanttActivity.ExternalPredecessorInfo predecessorInfo) {
        StringBuffer toReturn = new StringBuffer(predecessorInfo.getDescription().length() * 2);

        // Entity 6 gives "project label + key - description", 20 gives "description #key", 59
        // gives "task label + key - description", and any other entity the description alone.
        switch (predecessorInfo.getEntityId()) {
        case 6:
            toReturn.append(ResourceUtil.getValue("KDRV_Resources", "PROJECT_NO_COLUMN_LABEL.TXT"));
            toReturn.append(predecessorInfo.getPrimaryKey());
            toReturn.append(" - ");
            toReturn.append(predecessorInfo.getDescription());
            break;
        case 20:
            toReturn.append(predecessorInfo.getDescription());
            toReturn.append(" #");
            toReturn.append(predecessorInfo.getPrimaryKey());
            break;
        case 59:
            toReturn.append(ResourceUtil.getValue("KDRV_Resources", "TASK_NO_COLUMN_LABEL.TXT"));
            toReturn.append(predecessorInfo.getPrimaryKey());
            toReturn.append(" - ");
            toReturn.append(predecessorInfo.getDescription());
            break;
        default:
            toReturn.append(predecessorInfo.getDescription());
            break;
        }
        return toReturn.toString();
    }

    /**
     * Joins the lines into an html tooltip string, one paragraph per line, using the
     * default tooltip font.
     */
    public static String createAppletTooltip(String[] lines) {
        // The paragraph font follows the look-and-feel tooltip font, so the html text matches
        // plain Swing tooltips.
        Font font = UIManager.getFont("ToolTip.font");

        StringBuffer tooltipPrefix = new StringBuffer(100);
        tooltipPrefix.append("<p align=\"left\" style=\"padding-left:5px;padding-right:5px;font-family:");
        tooltipPrefix.append(font.getName());
        tooltipPrefix.append(";font-size:");
        tooltipPrefix.append(font.getSize());
        tooltipPrefix.append("pt\">");
        // Example: ["a", "b"] becomes "<html>" + prefix + "a</p>" + prefix + "b</p></html>", one
        // left-aligned paragraph per line.
        StringBuffer tooltipText = new StringBuffer(lines.length * 150);
        tooltipText.append("<html>");

        for (int i = 0; i < lines.length; i++) {
            tooltipText.append(tooltipPrefix);
            tooltipText.append(lines[i]);
            tooltipText.append("</p>");
        }

        tooltipText.append("</html>");

        return tooltipText.toString();
    }

    public static Date adjustDateForWorkingDay(Calendar regionalCalendar, Date date) {
        // Delegates with a null plugin; the three-argument form does not read the plugin.
        return adjustDateForWorkingDay(regionalCalendar, date, null);
    }

    public static Date adjustDateForWorkingDay(Calendar regionalCalendar, Date date, RemoteBasePlugin plugin) {
        // Only the first entry of the calendar's setup list supplies the working-day start and
        // length.
        CalendarSetup calSetup = (CalendarSetup) regionalCalendar.getSetup().get(0);
        java.util.Calendar calendar = java.util.Calendar.getInstance();
        // Works on a clone, so the caller's Date is not modified.
        calendar.setTime((Date) date.clone());
        // scale the minutes since the start of the working day to the whole day
        int sinceStartOfDay = calendar.get(java.util.Calendar.HOUR_OF_DAY) * 60
                + calendar.get(java.util.Calendar.MINUTE);
        // Moves the calendar back to midnight; seconds and milliseconds are kept.
        calendar.add(java.util.Calendar.MINUTE, -sinceStartOfDay);
        // Stretches working minutes onto the whole day: with a start of 480 and 480 working
        // minutes, 12:00 (720) gives (720-480)*1439/480 = 719.5, cut to 719, so 11:59. Times
        // before the working start give a negative offset and land on the previous day.
        float newLength = (sinceStartOfDay - calSetup.getFirstMinOfWorkingDay())
                * (1439.0f / calSetup.getMinInWorkingDay());
        calendar.add(java.util.Calendar.MINUTE, (int) newLength);
        return calendar.getTime();
    }

    public static IlvTimeInterval computeBoundingTimeInterval(IlvGanttModel model, IlvActivity root) {
        // Starts from the root's own span, then widens it with each activity from the preorder
        // iterator.
        Date start = root.getStartTime();
        Date end = root.getEndTime();
        Iterator activities = model.activityPreorderIterator(root);
        while (activities.hasNext()) {
            IlvActivity current = (IlvActivity) activities.next();
            start = IlvCalendarUtil.min(start, current.getStartTime());
            end = IlvCalendarUtil.max(end, current.getEndTime());
        }
        return new IlvTimeInterval(start, end);
    }

    public static IlvJScrollGanttSheet getScrollableGanttSheet(IlvHierarchyChart chart) {
        // Walks up the Swing parent chain from the sheet and returns the first
        // IlvJScrollGanttSheet found, or null when none encloses it.
        Container parent = chart.getGanttSheet().getParent();
        while (parent != null) {
            if (parent instanceof IlvJScrollGanttSheet)
                return (IlvJScrollGanttSheet) parent;
            parent = parent.getParent();
        }
        return null;
    }

    public static void updateGanttSheetScrollbars(IlvJScrollGanttSheet scrollableGanttSheet) {
        // Copies the scroll sheet's maximum vertical position into the vertical display
        // controller; a null sheet does nothing.
        if (scrollableGanttSheet != null)
            scrollableGanttSheet.getGanttSheet().getGanttConfiguration().getVerticalDisplayController().setMaxPosition(scrollableGanttSheet.getMaxVerticalPosition());
    }
    
    public static Date getEndOfDayTime(Date date) {
        // A null date returns null.
        if(date == null)
            return null;
		
        java.util.Calendar cal = java.util.Calendar.getInstance();
        cal.setTime(date);
		
        // Uses the default time zone, so the result is 23:59:59.000 local time on the same day.
        cal.set(java.util.Calendar.HOUR_OF_DAY, 23);
        cal.set(java.util.Calendar.MINUTE, 59);
        cal.set(java.util.Calendar.SECOND, 59);
        cal.set(java.util.Calendar.MILLISECOND, 0);	
        // Writes the result into the passed Date itself and returns that same object, so the
        // caller's Date is changed too.
        date.setTime(cal.getTime().getTime());				
        return date;
    }	    
    
}
