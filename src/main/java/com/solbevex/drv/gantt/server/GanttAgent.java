package com.solbevex.drv.gantt.server;

import com.solbevex.core.arch.QueryRequest;
import com.solbevex.core.db.DBSession;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.BaseAgent;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.util.AgentUtils;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.DBUtils;
import com.solbevex.core.util.MultiUtils;
import com.solbevex.core.util.QueryResultConstructor;
import com.solbevex.drv.gantt.capsule.GanttDataCapsule;
import com.solbevex.drv.gantt.packet.GanttDisplayOptionsPacket;
import com.solbevex.drv.gantt.packet.GanttFilterPacket;
import com.solbevex.drv.gantt.util.GanttUtils;
import com.solbevex.drv.util.ProjectConstants;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * The SQL of the Gantt portlets and its run. The rows are the columns of a GanttDataCapsule, in
 * the order of its index constants. A project Gantt reads the tasks of the work plans
 * (kdrv_projects_v with wp_tasks, wp_task_info and pm_work_plans); a resource Gantt reads the
 * work items of krsc_work_items_v.
 * <p>
 * The clause methods give SQL text with the filter values written in (ids as numbers, dates
 * through TO_DATE), because their callers only add text to their queries;
 * getGanttPortletDataCaps builds the same query with the values as bind parameters.
 */
public class GanttAgent extends BaseAgent {

    /**
     * The project Gantt's column of each capsule index; the display columns (21 to 23) are made
     * from the display options.
     */
    private static final String[] PROJECT_GANTT_COLUMNS = {
        "p.project_id", // PRIMARY_KEY_ID
        "p.project_name", // NAME
        "DECODE(wpti.task_type_code, 'S', 6, 'L', 59)", // ENTITY_ID
        "wpti.task_desc", // DESCRIPTION
        "p.scheduled_start_date", // SCHEDULED_START_DATE
        "p.scheduled_finish_date", // SCHEDULED_FINISH_DATE
        "p.scheduled_effort", // SCHEDULED_EFFORT
        "p.percent_complete", // PERCENT_COMPLETE
        "pm_utils.get_project_resource_list(wpt.task_id)", // RESOURCE_USER_ID_LIST
        "NULL", // RESOURCE_GROUP_ID_LIST
        "NULL", // RESOURCE_NAME_LIST
        "NULL", // RESOURCE_GROUP_NAME_LIST
        // the controller sets the flag of the rows it finds exceptions for
        "'N'", // HAS_EXCEPTIONS_FLAG
        "p.sequence_number", // SEQUENCE_NUMBER
        "p.state_id", // STATE
        "p.critical_path_flag", // CRITICAL_PATH_FLAG
        "p.milestone_flag", // MILESTONE_FLAG
        "(SELECT LISTAGG(pred.predecessor_id, ',') WITHIN GROUP (ORDER BY pred.predecessor_id)"
            + " FROM pm_predecessors_v pred WHERE pred.successor_id = p.project_id"
            + " AND pred.successor_entity_id IN (6, 59) AND pred.predecessor_entity_id IN (6, 59))", // PREDECESSOR_PROJECT_ID_LIST
        "p.project_path_id_list", // PROJECT_PATH_ID_LIST
        // a row without a parent heads its tree (0 would leave it out of the hierarchy)
        "NVL(p.parent_project_id, -1)", // PARENT_PROJECT_ID
        "p.master_project_id", // MASTER_PROJECT_ID
        null, null, null, // DISPLAY_LEFT, DISPLAY_RIGHT, DISPLAY_TOOLTIP
        "p.summary_condition", // SUMMARY_CONDITION
        "p.scheduled_duration", // SCHEDULED_DURATION
        "PM_UTILS.Find_Full_Names(pm_utils.get_project_resource_list(wpt.task_id))", // RESOURCE_FULL_NAME_LIST
        "wpt.work_plan_id", // WORK_PLAN_ID
        "p.activity_name", // ACTIVITY_NAME
        "KDRV_MULTI.Find_ProjectNames(wpt.path_id_list)", // PROJECT_PATH
        "wpti.task_type_code" // TASK_TYPE_CODE
    };

    /**
     * The four tables are joined in PROJECT_GANTT_WHERE, so the two constants go together.
     */
    private static final String PROJECT_GANTT_FROM = "\n FROM kdrv_projects_v p, wp_tasks wpt, wp_task_info wpti, pm_work_plans wp";

    /** The tasks of the live work plan (not of a baseline) of projects that are not templates. */
    private static final String PROJECT_GANTT_WHERE = "\n WHERE wpt.task_id = p.project_id"
        + "\n AND wpt.task_info_id = wpti.task_info_id"
        + "\n AND wpt.work_plan_id = wp.work_plan_id"
        + "\n AND wp.entity_type = 'WORK_PLAN'"
        + "\n AND p.template_flag = 'N'";

    /** The resource Gantt's view has the capsule's columns. */
    private static final String RESOURCE_GANTT_FROM = "\n FROM krsc_work_items_v w";

    /**
     * The always-true start lets every filter that follows begin with AND.
     */
    private static final String RESOURCE_GANTT_WHERE = "\n WHERE 1=1";

    /**
     * "SELECT" and the Gantt row columns; the display columns hold the fields that the display
     * options name, the tooltip's joined by the multi-value delimiter.
     */
    public static String getGanttPortletSelectList(GanttFilterPacket ganttFilters, Integer userId) {
        // PROJECT_GANTT_COLUMNS is read by capsule index, so its length and order must match
        // COL_INFO.
        boolean resource = isResourceGantt(ganttFilters);
        GanttDisplayOptionsPacket options = ganttFilters.getDisplayOptions();
        StringBuffer sb = new StringBuffer("SELECT ");
        for (int i = 0; i < GanttDataCapsule.COL_INFO.length; i++) {
            String name = GanttDataCapsule.COL_INFO[i].getColumnName();
            String column;
            if (i == GanttDataCapsule.DISPLAY_LEFT) {
                // A missing display options packet gives NULL for all three display columns.
                column = getDisplayColumn(options == null ? null : options.getDisplayLeft(), resource);
            } else if (i == GanttDataCapsule.DISPLAY_RIGHT) {
                column = getDisplayColumn(options == null ? null : options.getDisplayRight(), resource);
            } else if (i == GanttDataCapsule.DISPLAY_TOOLTIP) {
                column = getDisplayColumn(options == null ? null : options.getDisplayTooltip(), resource);
            } else {
                // Each column is aliased with its capsule name, so ORDER BY and the outer top-N
                // queries can use those names.
                column = resource ? "w." + name : PROJECT_GANTT_COLUMNS[i];
            }
            if (i > 0) {
                sb.append(",\n       ");
            }
            sb.append(column).append(' ').append(name);
        }
        return sb.toString();
    }

    public static String getGanttPortletFromClause(GanttFilterPacket ganttFilters) {
        return isResourceGantt(ganttFilters) ? RESOURCE_GANTT_FROM : PROJECT_GANTT_FROM;
    }

    public static String getGanttPortletWhereClause(GanttFilterPacket ganttFilters, Integer userId) {
        QueryRequest query = new QueryRequest();
        // With bind false, the values are written into the text, because these callers take SQL
        // text only.
        addWhereClause(query, ganttFilters, userId, false);
        return query.getSQL();
    }

    /**
     * By the sort code of the filters: start date, resource, resource group or activity name;
     * any other code (PROJECT_HIERARCHY) orders each master project's rows by their sequence, so
     * that parents come before their children.
     */
    public static String getGanttPortletOrderByClause(GanttFilterPacket ganttFilters) {
        // No sort code falls through to the hierarchy order, like any unknown code.
        String code = ganttFilters.getOrderBy() == null ? "" : ganttFilters.getOrderBy().getCodeAsString();
        String columns = "MASTER_PROJECT_ID, SEQUENCE_NUMBER";
        if (ProjectConstants.GANTT_ORDER_BY_START_DATE.equals(code)) {
            columns = "SCHEDULED_START_DATE, NAME";
        } else if (ProjectConstants.GANTT_ORDER_BY_RESOURCE.equals(code)) {
            columns = "RESOURCE_FULL_NAME_LIST, SCHEDULED_START_DATE";
        } else if (ProjectConstants.GANTT_ORDER_BY_RESOURCE_GROUP.equals(code)) {
            columns = "RESOURCE_GROUP_NAME_LIST, SCHEDULED_START_DATE";
        } else if (ProjectConstants.GANTT_ORDER_BY_ACTIVITY_NAME.equals(code)) {
            columns = "ACTIVITY_NAME, SCHEDULED_START_DATE";
        }
        return "\n ORDER BY " + columns;
    }

    /**
     * Opens the outer query of a project Gantt's first rows, naming the Gantt row columns of the
     * select list (of these filters and user) that it wraps; getOuterTopNQueryWhereClause closes
     * it.
     */
    public static String getOuterProjectGanttSelectClause(GanttFilterPacket ganttFilters, Integer userId) {
        // The wrapped select list must alias its columns with these capsule names, as
        // getGanttPortletSelectList does.
        StringBuffer sb = new StringBuffer("SELECT ");
        for (int i = 0; i < GanttDataCapsule.COL_INFO.length; i++) {
            sb.append(i > 0 ? ", " : "").append(GanttDataCapsule.COL_INFO[i].getColumnName());
        }
        return sb.append(" FROM (\n").toString();
    }

    /**
     * Opens the outer query of the first rows; getOuterTopNQueryWhereClause closes it.
     */
    public static String getOuterTopNQuerySelectClause() {
        return "SELECT * FROM (\n";
    }

    public static String getOuterTopNQueryWhereClause(int rowLimit) {
        // rowLimit is written into the text, so it is not a bind parameter here.
        return "\n) WHERE ROWNUM <= " + rowLimit;
    }

    /**
     * The Gantt rows of the filters for the user, as GanttDataCapsules, at most the filters'
     * number of results in the portlet (none for 0 or less).
     */
    public static List getGanttPortletDataCaps(ServerConnectionImpl serverCon, GanttFilterPacket ganttFilters, int userId)
        throws AppException {
        Integer user = new Integer(userId);
        // Results in portlet of 0 or less leaves the query unwrapped and returns every matching
        // row.
        int rowLimit = ganttFilters.getResultsInPortlet();
        QueryRequest query = new QueryRequest();
        if (rowLimit > 0) {
            // ROWNUM is counted before ORDER BY in the same query, so the limit goes on an outer
            // query to keep the first rows of the sorted result.
            query.addSQL(getOuterTopNQuerySelectClause());
        }
        query.addSQL(getGanttPortletSelectList(ganttFilters, user));
        query.addSQL(getGanttPortletFromClause(ganttFilters));
        // Every bound value is added in the order its "?" appears in the text. The ROWNUM value is
        // added last because its "?" comes last.
        addWhereClause(query, ganttFilters, user, true);
        query.addSQL(getGanttPortletOrderByClause(ganttFilters));
        if (rowLimit > 0) {
            query.addSQL("\n) WHERE ROWNUM <= ?");
            query.addParameter(new Integer(rowLimit));
        }

        DBSession dbs = null;
        PreparedStatement ps = null;
        try {
            dbs = serverCon.getNewDBSession();
            ps = dbs.getConnection().prepareStatement(query.getSQL());
            int position = 1;
            // JDBC parameter positions start at 1.
            for (Iterator it = query.getPositionalParameters(); it.hasNext();) {
                ps.setObject(position++, it.next());
            }
            return AgentUtils.runQuery(ps, new GanttDataCapConstructor());
        } catch (SQLException e) {
            throw new AppException(e);
        } finally {
            DBUtils.hardClose(ps);
            serverCon.releaseDBSession(dbs);
        }
    }

    /**
     * The WHERE clause of the filters. Of a list filter (projects, programs, summary tasks,
     * resources, groups, activities) only a set value counts. Task states and includes pick
     * rows when any is chosen.
     */
    private static void addWhereClause(QueryRequest query, GanttFilterPacket filters, Integer userId, boolean bind) {
        boolean resource = isResourceGantt(filters);
        // Both views name their columns as the capsule does, so the shared filters below differ
        // only by this alias.
        String a = resource ? "w." : "p.";
        query.addSQL(resource ? RESOURCE_GANTT_WHERE : PROJECT_GANTT_WHERE);

        Integer[] projects = getIds(filters.getProjectName());
        if (projects.length > 0) {
            // With bind true, each id adds one "?" and one parameter, in list order.
            query.addSQL("\n AND " + a + "MASTER_PROJECT_ID IN " + getInList(query, projects, bind));
        }

        if (resource) {
            // the work items of the resources or of the resource groups; neither gives no rows
            Integer[] resources = getIds(filters.getResource());
            Integer[] groups = getIds(filters.getResourceGroup());
            if (resources.length + groups.length == 0) {
                query.addSQL("\n AND 1<>1");
            } else {
                // The false start lets each resource and group add a plain " OR ..." term. The
                // group is in parentheses so the ORs stay inside one AND.
                StringBuffer sb = new StringBuffer("\n AND (1=2");
                for (int i = 0; i < resources.length; i++) {
                    sb.append(" OR KNTA_MULTI.Contains(w.RESOURCE_USER_ID_LIST, ").append(getValue(query, resources[i], bind)).append(") = 'Y'");
                }
                for (int i = 0; i < groups.length; i++) {
                    sb.append(" OR KNTA_MULTI.Contains(w.RESOURCE_GROUP_ID_LIST, ").append(getValue(query, groups[i], bind)).append(") = 'Y'");
                }
                query.addSQL(sb.append(")").toString());
            }
            // the resource Gantt offers only new and cancelled items, which it leaves out unless
            // they are chosen
            if (!filters.getTaskNew()) {
                query.addSQL("\n AND w.STATE NOT IN ('" + ProjectConstants.STATE_TASK_NEW + "', 'NEW')");
            }
            if (!filters.getTaskCancelled()) {
                query.addSQL("\n AND w.STATE NOT IN ('" + ProjectConstants.STATE_TASK_CANCELLED + "', '"
                    + ProjectConstants.STATE_PROJECT_CANCELLED + "', 'CANCELLED')");
            }
            // With no include chosen, no entity filter is added and every entity shows.
            List entities = new ArrayList();
            if (filters.getIncludeTasks()) {
                entities.add("6, 59");
            }
            if (filters.getIncludeRequests()) {
                entities.add("20");
            }
            if (filters.getIncludeStaffProfs()) {
                entities.add("309");
            }
            if (!entities.isEmpty()) {
                query.addSQL("\n AND w.ENTITY_ID IN (" + join(entities, ", ") + ")");
            }
        } else {
            // The access check applies to every row of a project Gantt, for the given user.
            query.addSQL("\n AND pm_utils.can_user_access_project(" + getValue(query, userId, bind) + ", wp.project_id) = 'Y'");

            Integer[] programs = getIds(filters.getProgramName());
            if (programs.length > 0) {
                query.addSQL("\n AND wp.project_id IN (SELECT ppp.project_id FROM pm_program_projects ppp"
                    + " WHERE ppp.project_container_id IN " + getInList(query, programs, bind) + ")");
            }
            Integer[] summaryTasks = getIds(filters.getSummaryTaskName());
            if (summaryTasks.length > 0) {
                // A row matches when its path starts with a chosen summary task's path, which
                // covers the task itself and every row below it.
                query.addSQL("\n AND EXISTS (SELECT 1 FROM kdrv_projects kp1 WHERE kp1.project_id IN "
                    + getInList(query, summaryTasks, bind)
                    + " AND p.project_path_id_list LIKE kp1.project_path_id_list || '%')");
            }
            Integer[] resources = getIds(filters.getResource());
            if (resources.length > 0) {
                // the tasks the resources own or have work units on
                query.addSQL("\n AND p.project_id IN (SELECT task_id FROM wp_task_owners WHERE owner_resource_id IN "
                    + getInList(query, resources, bind));
                // The closing parenthesis ends the subquery opened by the owners clause. The ids
                // are bound twice, once for each half of the UNION.
                query.addSQL(" UNION SELECT task_id FROM wp_work_units WHERE resource_id IN " + getInList(query, resources, bind) + ")");
            }
            Integer[] activities = getIds(filters.getActivity());
            if (activities.length > 0) {
                query.addSQL("\n AND p.activity_id IN " + getInList(query, activities, bind));
            }

            // Only the chosen states are kept; with none chosen, no state filter is added.
            List states = new ArrayList();
            if (filters.getTaskNew()) {
                states.add(ProjectConstants.STATE_TASK_NEW + ", " + ProjectConstants.STATE_PROJECT_NEW);
            }
            if (filters.getTaskReady()) {
                states.add("" + ProjectConstants.STATE_TASK_READY);
            }
            if (filters.getTaskInProgress()) {
                states.add(ProjectConstants.STATE_TASK_IN_PROGRESS + ", " + ProjectConstants.STATE_PROJECT_ACTIVE);
            }
            if (filters.getTaskPending()) {
                states.add(ProjectConstants.STATE_TASK_PENDING_PREDECESSOR + ", " + ProjectConstants.STATE_TASK_PENDING_REQUEST
                    + ", " + ProjectConstants.STATE_TASK_COMPLETED_PENDING_REQUEST + ", "
                    + ProjectConstants.STATE_TASK_COMPLETED_PENDING_PREDECESSOR);
            }
            if (filters.getTaskCompleted()) {
                states.add(ProjectConstants.STATE_TASK_COMPLETED + ", " + ProjectConstants.STATE_PROJECT_COMPLETED);
            }
            if (filters.getTaskCancelled()) {
                states.add(ProjectConstants.STATE_TASK_CANCELLED + ", " + ProjectConstants.STATE_PROJECT_CANCELLED);
            }
            if (filters.getTaskBypassed()) {
                states.add("" + ProjectConstants.STATE_TASK_BYPASSED);
            }
            if (!states.isEmpty()) {
                query.addSQL("\n AND p.state_id IN (" + join(states, ", ") + ")");
            }

            List kinds = new ArrayList();
            if (filters.getIncludeProjects()) {
                kinds.add("p.project_id = p.master_project_id");
            }
            if (filters.getIncludeSummaryTasks()) {
                kinds.add("wpti.task_type_code = 'S'");
            }
            if (filters.getIncludeTasks()) {
                kinds.add("(wpti.task_type_code = 'L' AND p.milestone_flag = 'N')");
            }
            if (filters.getIncludeMileStones()) {
                kinds.add("p.milestone_flag = 'Y'");
            }
            if (!kinds.isEmpty()) {
                // The kinds are joined by OR inside parentheses so they do not break the AND chain
                // around them.
                query.addSQL("\n AND (" + join(kinds, " OR ") + ")");
            }

            // A depth of 0 or less sets no outline level limit.
            if (filters.getProjectDepth() > 0) {
                query.addSQL("\n AND wpt.outline_level <= " + getValue(query, new Integer(filters.getProjectDepth()), bind));
            }
            if (filters.getCriticalPathOnly()) {
                query.addSQL("\n AND p.critical_path_flag = 'Y'");
            }
        }

        // time range: 1 the weeks around today, 2 the start and end dates; a row counts when its
        // dates overlap the range
        if (filters.getTimeRange() == 1) {
            // With 2 past weeks, a row shows when its finish date is on or after 14 days before
            // today. Each bound is added only when it is set.
            if (filters.getPastWeeks() != null) {
                query.addSQL("\n AND " + a + "SCHEDULED_FINISH_DATE >= CURRENT_DATE - 7 * " + getValue(query, filters.getPastWeeks(), bind));
            }
            if (filters.getFutureWeeks() != null) {
                query.addSQL("\n AND " + a + "SCHEDULED_START_DATE <= CURRENT_DATE + 7 * " + getValue(query, filters.getFutureWeeks(), bind));
            }
        } else if (filters.getTimeRange() == 2) {
            // A row counts when its dates overlap the range: it finishes on or after the start and
            // starts on or before the end.
            if (filters.getStartDate() != null) {
                query.addSQL("\n AND " + a + "SCHEDULED_FINISH_DATE >= " + getValue(query, filters.getStartDate(), bind));
            }
            if (filters.getEndDate() != null) {
                query.addSQL("\n AND " + a + "SCHEDULED_START_DATE <= " + getValue(query, filters.getEndDate(), bind));
            }
        }
    }

    private static boolean isResourceGantt(GanttFilterPacket ganttFilters) {
        return GanttUtils.isResourceGantt(ganttFilters.getPortletType());
    }

    /**
     * The ids of a list filter's code; none when it has no value ("0.0.." is none too). A code
     * that is not a list of numbers throws NumberFormatException.
     */
    private static Integer[] getIds(CodeString filter) {
        if (filter == null || !GanttFilterPacket.hasValue(filter.getRawCode())) {
            return new Integer[0];
        }
        return filter.getCodesAsIntegers();
    }

    /**
     * A value as a bind parameter ("?") or written in: a number as it is, a date through TO_DATE.
     */
    private static String getValue(QueryRequest query, Object value, boolean bind) {
        // Timestamp is a Date subclass, so it is left as it is. Any other Date becomes a
        // Timestamp, which keeps its time of day when bound.
        if (value instanceof Date && !(value instanceof Timestamp)) {
            value = new Timestamp(((Date) value).getTime());
        }
        if (bind) {
            query.addParameter(value);
            return "?";
        }
        if (value instanceof Date) {
            // The format uses the JVM's default time zone.
            return "TO_DATE('" + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format((Date) value) + "', 'YYYY-MM-DD HH24:MI:SS')";
        }
        // The other values here are Integers, which are written as their digits.
        return value.toString();
    }

    private static String getInList(QueryRequest query, Integer[] ids, boolean bind) {
        StringBuffer sb = new StringBuffer("(");
        for (int i = 0; i < ids.length; i++) {
            sb.append(i > 0 ? ", " : "").append(getValue(query, ids[i], bind));
        }
        return sb.append(")").toString();
    }

    /**
     * An empty list gives an empty string; the callers add a clause only for a non-empty list.
     */
    private static String join(List parts, String separator) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < parts.size(); i++) {
            sb.append(i > 0 ? separator : "").append(parts.get(i));
        }
        return sb.toString();
    }

    /**
     * The column of a display option: its fields ("flag@#@FIELD", a Y flag for a date, which is
     * given as yyyy-mm-dd hh24:mi:ss) of the Gantt's rows joined by the multi-value delimiter;
     * NULL for no field, and for a field whose name is not a plain column name.
     */
    private static String getDisplayColumn(CodeString display, boolean resource) {
        // A null display option gives a NULL column.
        String[] fields = display == null ? new String[0] : display.getCodesAsStrings(true);
        if (fields.length == 0) {
            return "NULL";
        }
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < fields.length; i++) {
            if (i > 0) {
                // For example, fields "N@#@STATE" and "Y@#@SCHEDULED_START_DATE" give p.STATE ||
                // 'delimiter' || TO_CHAR(p.SCHEDULED_START_DATE, ...).
                sb.append(" || '").append(MultiUtils.DELIMITER).append("' || ");
            }
            String[] parts = MultiUtils.parse(fields[i], "@#@");
            // Only a name that starts with a letter and then has letters, digits, _, $ or # goes
            // into the SQL text. Any other field, or one without a name part, gives NULL.
            if (parts.length < 2 || !parts[1].matches("[A-Za-z][A-Za-z0-9_$#]*")) {
                sb.append("NULL");
            } else if ("Y".equals(parts[0])) {
                sb.append("TO_CHAR(").append(resource ? "w." : "p.").append(parts[1]).append(", 'YYYY-MM-DD HH24:MI:SS')");
            } else {
                sb.append(resource ? "w." : "p.").append(parts[1]);
            }
        }
        return sb.toString();
    }

    /**
     * Gantt data capsule constructor
     */
    private static class GanttDataCapConstructor implements QueryResultConstructor {
        public Object create(ResultSet rs) throws SQLException, AppException {
            return new GanttDataCapsule(rs);
        }
    }
}
