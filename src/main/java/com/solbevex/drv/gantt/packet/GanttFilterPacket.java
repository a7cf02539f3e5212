/*
 * Holds the filter and layout settings for a Gantt chart and turns them into a readable summary.
 * The settings can be loaded from a list of BaseCapsule rows, from a list of BizBean objects, or
 * from a PortletPreferenceMap, and each source is matched against the GANTT_FILTER_* keys. Every
 * populating constructor first runs the no-argument constructor to set defaults and then calls one
 * populate method, so any key the source lacks keeps its default. The populate methods change the
 * packet in place and may be called again later; a later value overwrites an earlier one.
 * getFilterDescription then reads the state back through the getters to build a localized
 * "Filtered by:" string.
 */
package com.solbevex.drv.gantt.packet;

import com.solbevex.core.arch.BizBean;
import com.solbevex.core.capsule.BaseCapsule;
import com.solbevex.core.capsule.UserRegionalSettingsCapsule;
import com.solbevex.core.packet.BasePacket;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.DBUtils;
import com.solbevex.core.util.DateFormatter;
import com.solbevex.core.util.MultiUtils;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.drv.gantt.util.GanttUtils;
import com.solbevex.dsh.portlet.PortletPreferenceMap;

import java.sql.Timestamp;
import java.util.Iterator;
import java.util.List;
import java.util.TimeZone;

/**
 * A packet for holding the filter options of a Gantt chart.
 *
 * Project, Program, Summary Tasks, Resource, Resource Group, Activity, Display Columns
 * and Sort By are CodeStrings.  They have a "meaning" to display to the user, and a
 * "hidden" value that is used as the actual filter value.
 * 
 * There are methods to populate this packet from capsules, from beans,
 * or from PortletPreferenceMaps.
 */
public class GanttFilterPacket extends BasePacket {

    /**
     * The GANTT_FILTER_* strings are the keys that all three populate methods recognise. They are
     * matched against the name field of a capsule row or bean, or used as the preference key in a
     * PortletPreferenceMap. Stored filter data must use exactly this text, because a name that
     * matches no constant is ignored.
     */
    public static final String GANTT_FILTER_PROJECT = "GANTT_FILTER_PROJECT";
    public static final String GANTT_FILTER_PROGRAM = "GANTT_FILTER_PROGRAM";
    public static final String GANTT_FILTER_SUMMARY_TASKS = "GANTT_FILTER_SUMMARY_TASKS";
    public static final String GANTT_FILTER_RESOURCE = "GANTT_FILTER_RESOURCE";
    public static final String GANTT_FILTER_RESOURCE_GROUP = "GANTT_FILTER_RESOURCE_GROUP";
    public static final String GANTT_FILTER_TASK_READY = "GANTT_FILTER_TASK_READY";
    public static final String GANTT_FILTER_TASK_COMPLETED = "GANTT_FILTER_TASK_COMPLETED";
    public static final String GANTT_FILTER_TASK_NEW = "GANTT_FILTER_TASK_NEW";
    public static final String GANTT_FILTER_TASK_CANCELLED = "GANTT_FILTER_TASK_CANCELLED";
    public static final String GANTT_FILTER_TASK_IN_PROGRESS = "GANTT_FILTER_TASK_IN_PROGRESS";
    public static final String GANTT_FILTER_TASK_BYPASSED = "GANTT_FILTER_TASK_BYPASSED";
    public static final String GANTT_FILTER_TASK_PENDING = "GANTT_FILTER_TASK_PENDING";
    public static final String GANTT_FILTER_ACTIVITY = "GANTT_FILTER_ACTIVITY";
    public static final String GANTT_FILTER_INCLUDE_PROJECTS = "GANTT_FILTER_INCLUDE_PROJECTS";
    public static final String GANTT_FILTER_INCLUDE_TASKS = "GANTT_FILTER_INCLUDE_TASKS";
    public static final String GANTT_FILTER_INCLUDE_REQUESTS = "GANTT_FILTER_INCLUDE_REQUESTS";
    public static final String GANTT_FILTER_INCLUDE_MILESTONES = "GANTT_FILTER_INCLUDE_MILESTONES";
    public static final String GANTT_FILTER_INCLUDE_SUMMARY_TASKS = "GANTT_FILTER_INCLUDE_SUMMARY_TASKS";
    public static final String GANTT_FILTER_INCLUDE_STAFF_PROFS = "GANTT_FILTER_INCLUDE_STAFF_PROFS";
    public static final String GANTT_FILTER_PROJECT_DEPTH = "GANTT_FILTER_PROJECT_DEPTH";
    public static final String GANTT_FILTER_CRITICAL_PATH = "GANTT_FILTER_CRITICAL_PATH";
    public static final String GANTT_FILTER_TIME_RANGE = "GANTT_FILTER_TIME_RANGE";
    public static final String GANTT_FILTER_PAST_WEEKS = "GANTT_FILTER_PAST_WEEKS";
    public static final String GANTT_FILTER_FUTURE_WEEKS = "GANTT_FILTER_FUTURE_WEEKS";
    public static final String GANTT_FILTER_START_DATE = "GANTT_FILTER_START_DATE";
    public static final String GANTT_FILTER_END_DATE = "GANTT_FILTER_END_DATE";
    public static final String GANTT_FILTER_SORT_BY = "GANTT_FILTER_SORT_BY";
    public static final String GANTT_FILTER_RESULTS_IN_PORTLET = "GANTT_FILTER_RESULTS_IN_PORTLET";
    public static final String GANTT_FILTER_RESULTS_IN_MAX_PAGE = "GANTT_FILTER_RESULTS_IN_MAX_PAGE";
    public static final String GANTT_FILTER_DISPLAY_COLUMNS = "GANTT_FILTER_DISPLAY_COLUMNS";
    public static final String GANTT_FILTER_DISPLAY_COLUMNS_PERCENTAGE = "GANTT_FILTER_DISPLAY_COLUMNS_PERCENTAGE";
    public static final String GANTT_FILTER_RESIZE_PERCENTAGE = "GANTT_FILTER_RESIZE_PERCENTAGE";
    public static final String GANTT_FILTER_NUM_PAGES_WIDE = "GANTT_FILTER_NUM_PAGES_WIDE";
    public static final String GANTT_FILTER_NUM_PAGES_TALL = "GANTT_FILTER_NUM_PAGES_TALL";
    public static final String GANTT_FILTER_SIZING_TYPE = "GANTT_FILTER_SIZING_TYPE";
    public static final String GANTT_FILTER_DISPLAY_LEGEND = "GANTT_FILTER_DISPLAY_LEGEND";
    public static final String GANTT_FILTER_SHOW_PROJECT_NAME = "GANTT_FILTER_SHOW_PROJECT_NAME";
    public static final String GANTT_FILTER_SHOW_PAGE_NUMBERS = "GANTT_FILTER_SHOW_PAGE_NUMBERS";
    public static final String GANTT_FILTER_SHOW_CURRENT_DATE = "GANTT_FILTER_SHOW_CURRENT_DATE";
    public static final String GANTT_FILTER_NUM_PIXELS_WIDE = "GANTT_FILTER_NUM_PIXELS_WIDE";
    public static final String GANTT_FILTER_NUM_PIXELS_TALL = "GANTT_FILTER_NUM_PIXELS_TALL";

    /**
     * portletType is set and read only through its accessors; no populate method and no step of
     * getFilterDescription uses it.
     */
    protected int portletType = 0;
    /**
     * Each CodeString field pairs a display meaning with a hidden code. The constructor replaces
     * these null initial values with empty CodeStrings, so a getter returns null only after a
     * setter has been given null.
     */
    protected CodeString projectName = null;
    protected CodeString programName = null;
    protected CodeString summaryTaskName = null;
    protected CodeString resource = null;
    protected CodeString resourceGroup = null;
    /**
     * The task-state flags start false and become true only when a source supplies the matching
     * key with a yes value. getFilterDescription lists one state label for each flag that is true.
     */
    protected boolean taskReady = false;
    protected boolean taskCompleted = false;
    protected boolean taskNew = false;
    protected boolean taskCancelled = false;
    protected boolean taskInProgress = false;
    protected boolean taskBypassed = false;
    protected boolean taskPending = false;
    protected CodeString activity = null;
    /**
     * The include flags work the same way. Each flag that is true adds its label after the include
     * prompt in the description.
     */
    protected boolean includeTasks = false;
    protected boolean includeRequests = false;
    protected boolean includeMileStones = false;
    protected boolean includeProjects = false;
    protected boolean includeSummaryTasks = false;
    protected boolean includeStaffProfs = false;
    protected int projectDepth = 0;
    protected boolean criticalPathOnly = false;
    /**
     * timeRange selects which pair of fields getFilterDescription reports: either pastWeeks and
     * futureWeeks, or startDate and endDate. Any value other than 0, 1 or 2 adds no time clause.
     */
    protected int timeRange = 0;
    /**
     * These week counts are Integer rather than int so that null can stand for "not supplied".
     * getFilterDescription chooses its message according to which of the two counts is non-null.
     */
    protected Integer pastWeeks = null;
    protected Integer futureWeeks = null;
    /**
     * The dates stay null unless a source supplies them. Sources hold them as text that
     * Timestamp.valueOf can parse. An end date read by any populate method is passed through
     * GanttUtils.getEndOfDayTime before it is stored.
     */
    protected java.util.Date startDate = null;
    protected java.util.Date endDate = null;
    protected CodeString displayColumns = null;
    /**
     * This field has no initializer and the constructor does not assign it, so it stays 0 until a
     * source or a caller sets it.
     */
    protected int displayColumnsPercentage;
    protected int resizePercentage; // percentage by which gantt chart should be resized
    protected int numPagesWide;
    protected int numPagesTall;
    protected int numPixelsWide;
    protected int numPixelsTall;
    /**
     * sizingType starts at 2, resultsInPortlet at 15 and resultsInMaxPage at 50. Each keeps that
     * value unless a source supplies its key.
     */
    protected int sizingType = 2;
    /**
     * These display flags start true, unlike the task-state and include flags, which start false.
     * To turn one off, a source must store a value that is not the yes value; for example, a
     * hidden value of "N" gives false.
     */
    protected boolean displayLegend = true;
    protected boolean showProjectName = true;
    protected boolean showPageNumbers = true;
    protected boolean showCurrentDate = true;
    /**
     * displayOptions is filled only through setDisplayOptions; none of the populate methods touch
     * it.
     */
    protected GanttDisplayOptionsPacket displayOptions = null;
    protected CodeString orderBy = null;
    protected int resultsInPortlet = 15;
    protected int resultsInMaxPage = 50;

    protected boolean debug = true;

    /**
     * Prints s to standard output with the class-name prefix whenever the debug field is true, and
     * debug starts true.
     */
    protected void debug(String s) {
        if (debug) {
            System.out.println("GanttFilterPacket: " + s);
        }
    }

    /**
     * Sets the layout defaults: 100 percent resize, one page wide by one page tall, and zero
     * pixels in each direction. Every CodeString field gets an empty value, except orderBy. The
     * other constructors call this one first, so these are the values left for anything their
     * source does not supply.
     */
    public GanttFilterPacket() {
        resizePercentage = 100;
        numPixelsTall = 0;
        numPixelsWide = 0;
        numPagesWide = 1;
        numPagesTall = 1;

        projectName = new CodeString();
        programName = new CodeString();
        summaryTaskName = new CodeString();
        resource = new CodeString();
        resourceGroup = new CodeString();
        activity = new CodeString();
        // orderBy starts with PROJECT_HIERARCHY as both its meaning and its code. Because it is
        // therefore non-empty, getFilterDescription appends a sort clause even when no source
        // supplies GANTT_FILTER_SORT_BY.
        orderBy = new CodeString("PROJECT_HIERARCHY", "PROJECT_HIERARCHY");
        displayColumns = new CodeString();
    }

    /**
     * The three ints are field indexes passed to getFieldAt. For example, rows laid out as name,
     * meaning, code would use nameColumn 0, visibleValueColumn 1 and hiddenValueColumn 2.
     */
    public GanttFilterPacket(List filterCapsules, int nameColumn, int visibleValueColumn, int hiddenValueColumn) {
        this();
        populateFromCapsules(filterCapsules, nameColumn, visibleValueColumn, hiddenValueColumn);
    }

    /**
     * The three strings are property names passed to BizBean.getProperty on each element of the
     * list.
     */
    public GanttFilterPacket(List filters, String nameProperty, String visibleValueProperty, String hiddenValueProperty) {
        this();
        populateFromBeans(filters, nameProperty, visibleValueProperty, hiddenValueProperty);
    }

    /**
     * Loads the settings from stored portlet preferences. A null map leaves every default in
     * place.
     */
    public GanttFilterPacket(PortletPreferenceMap filters) {
        this();
        populateFromPreferences(filters);
    }

    /**
     * Each element must be a BaseCapsule whose name, visible and hidden fields hold Strings, or
     * the casts throw ClassCastException. Rows are applied in list order, so if two rows share a
     * name the later row's value is the one kept. A null list returns without changing anything.
     */
    public void populateFromCapsules(List filterCapsules, int nameColumn, int visibleValueColumn, int hiddenValueColumn) {
        if (filterCapsules == null)
            return;

        Iterator filters = filterCapsules.iterator();
        while (filters.hasNext()) {
            BaseCapsule setupCapsule = (BaseCapsule) filters.next();

            String name = (String) setupCapsule.getFieldAt(nameColumn);
            String hiddenValue = (String) setupCapsule.getFieldAt(hiddenValueColumn);
            String visibleValue = (String) setupCapsule.getFieldAt(visibleValueColumn);
            // valueCS is built for every row, but only the CodeString-valued filters use it. The
            // boolean, numeric and date filters read hiddenValue directly.
            CodeString valueCS = new CodeString(visibleValue, hiddenValue);

            // A row whose hidden value is null or empty is skipped, so the matching field keeps
            // its current value instead of being cleared. When the hidden value is non-empty, name
            // must be non-null, because name.equals is called on it.
            if (hiddenValue != null && hiddenValue.length() > 0) {
                // A name that matches none of the constants falls through every branch and changes
                // nothing.
                if (name.equals(GANTT_FILTER_PROJECT)) {
                    this.setProjectName(valueCS);
                } else if (name.equals(GANTT_FILTER_PROGRAM)) {
                    this.setProgramName(valueCS);
                } else if (name.equals(GANTT_FILTER_SUMMARY_TASKS)) {
                    this.setSummaryTaskName(valueCS);
                } else if (name.equals(GANTT_FILTER_RESOURCE)) {
                    this.setResource(valueCS);
                } else if (name.equals(GANTT_FILTER_RESOURCE_GROUP)) {
                    this.setResourceGroup(valueCS);
                } else if (name.equals(GANTT_FILTER_TASK_READY)) {
                    // A flag becomes true only when the hidden value is exactly "Y". For example,
                    // "Y" gives true, while "y", "N" and "Yes" all give false.
                    this.setTaskReady(hiddenValue.equals("Y"));
                } else if (name.equals(GANTT_FILTER_TASK_COMPLETED)) {
                    this.setTaskCompleted(hiddenValue.equals("Y"));
                } else if (name.equals(GANTT_FILTER_TASK_NEW)) {
                    this.setTaskNew(hiddenValue.equals("Y"));
                } else if (name.equals(GANTT_FILTER_TASK_CANCELLED)) {
                    this.setTaskCancelled(hiddenValue.equals("Y"));
                } else if (name.equals(GANTT_FILTER_TASK_IN_PROGRESS)) {
                    this.setTaskInProgress(hiddenValue.equals("Y"));
                } else if (name.equals(GANTT_FILTER_TASK_BYPASSED)) {
                    this.setTaskBypassed(hiddenValue.equals("Y"));
                } else if (name.equals(GANTT_FILTER_TASK_PENDING)) {
                    this.setTaskPending(hiddenValue.equals("Y"));
                } else if (name.equals(GANTT_FILTER_ACTIVITY)) {
                    this.setActivity(valueCS);
                } else if (name.equals(GANTT_FILTER_INCLUDE_TASKS)) {
                    this.setIncludeTasks(hiddenValue.equals("Y"));
                } else if (name.equals(GANTT_FILTER_INCLUDE_REQUESTS)) {
                    this.setIncludeRequests(hiddenValue.equals("Y"));
                } else if (name.equals(GANTT_FILTER_INCLUDE_MILESTONES)) {
                    this.setIncludeMileStones(hiddenValue.equals("Y"));
                } else if (name.equals(GANTT_FILTER_INCLUDE_PROJECTS)) {
                    this.setIncludeProjects(hiddenValue.equals("Y"));
                } else if (name.equals(GANTT_FILTER_INCLUDE_SUMMARY_TASKS)) {
                    this.setIncludeSummaryTasks(hiddenValue.equals("Y"));
                } else if (name.equals(GANTT_FILTER_INCLUDE_STAFF_PROFS)) {
                    this.setIncludeStaffProfs(hiddenValue.equals("Y"));
                } else if (name.equals(GANTT_FILTER_PROJECT_DEPTH)) {
                    // Numeric filters are parsed with Integer.parseInt. A hidden value of "3"
                    // gives 3, but " 3" or "3.0" throws NumberFormatException. That exception
                    // leaves the loop, so earlier rows stay applied and later rows are never read.
                    this.setProjectDepth(Integer.parseInt(hiddenValue));
                } else if (name.equals(GANTT_FILTER_CRITICAL_PATH)) {
                    this.setCriticalPathOnly(hiddenValue.equals("Y"));
                } else if (name.equals(GANTT_FILTER_TIME_RANGE)) {
                    this.setTimeRange(Integer.parseInt(hiddenValue));
                } else if (name.equals(GANTT_FILTER_PAST_WEEKS)) {
                    // new Integer(String) parses the same way as Integer.parseInt, so the week
                    // counts have the same rule for non-numeric text.
                    this.setPastWeeks(new Integer(hiddenValue));
                } else if (name.equals(GANTT_FILTER_FUTURE_WEEKS)) {
                    this.setFutureWeeks(new Integer(hiddenValue));
                } else if (name.equals(GANTT_FILTER_START_DATE)) {
                    // Timestamp.valueOf needs the yyyy-[m]m-[d]d hh:mm:ss[.f...] form. A value
                    // without the time part throws IllegalArgumentException, which ends the loop
                    // in the same way as a number that cannot be parsed.
                    this.setStartDate(Timestamp.valueOf(hiddenValue));
                } else if (name.equals(GANTT_FILTER_END_DATE)) {
                    // Only the end date goes through GanttUtils.getEndOfDayTime before it is
                    // stored; the start date is stored exactly as parsed.
                    this.setEndDate(GanttUtils.getEndOfDayTime(Timestamp.valueOf(hiddenValue)));
                } else if (name.equals(GANTT_FILTER_SORT_BY)) {
                    // The sort choice keeps both its meaning and its code, so getFilterDescription
                    // can show the meaning while the code stays available through getOrderBy.
                    this.setOrderBy(valueCS);
                } else if (name.equals(GANTT_FILTER_RESULTS_IN_PORTLET)) {
                    this.setResultsInPortlet(Integer.parseInt(hiddenValue));
                } else if (name.equals(GANTT_FILTER_RESULTS_IN_MAX_PAGE)) {
                    this.setResultsInMaxPage(Integer.parseInt(hiddenValue));
                } else if (name.equals(GANTT_FILTER_RESULTS_IN_MAX_PAGE)) {
                    this.setResultsInMaxPage(Integer.parseInt(hiddenValue));
                } else if (name.equals(GANTT_FILTER_DISPLAY_COLUMNS)) {
                    this.setDisplayColumns(valueCS);
                } else if (name.equals(GANTT_FILTER_DISPLAY_COLUMNS_PERCENTAGE)) {
                    this.setDisplayColumnsPercentage(Integer.parseInt(hiddenValue));
                } else if (name.equals(GANTT_FILTER_NUM_PAGES_WIDE)) {
                    this.setNumPagesWide(Integer.parseInt(hiddenValue));
                } else if (name.equals(GANTT_FILTER_NUM_PAGES_TALL)) {
                    this.setNumPagesTall(Integer.parseInt(hiddenValue));
                } else if (name.equals(GANTT_FILTER_SIZING_TYPE)) {
                    this.setSizingType(Integer.parseInt(hiddenValue));
                } else if (name.equals(GANTT_FILTER_SHOW_PROJECT_NAME)) {
                    this.setShowProjectName(hiddenValue.equals("Y"));
                } else if (name.equals(GANTT_FILTER_SHOW_PAGE_NUMBERS)) {
                    this.setShowPageNumbers(hiddenValue.equals("Y"));
                } else if (name.equals(GANTT_FILTER_SHOW_CURRENT_DATE)) {
                    this.setShowCurrentDate(hiddenValue.equals("Y"));
                } else if (name.equals(GANTT_FILTER_DISPLAY_LEGEND)) {
                    this.setDisplayLegend(hiddenValue.equals("Y"));
                } else if (name.equals(GANTT_FILTER_NUM_PIXELS_WIDE)) {
                    this.setNumPixelsWide(Integer.parseInt(hiddenValue));
                } else if (name.equals(GANTT_FILTER_NUM_PIXELS_TALL)) {
                    this.setNumPixelsTall(Integer.parseInt(hiddenValue));
                } else if (name.equals(GANTT_FILTER_RESIZE_PERCENTAGE)) {
                    this.setResizePercentage(Integer.parseInt(hiddenValue));
                }
            }
        }
    }

    /**
     * Follows the same rules as populateFromCapsules: a null list returns without change, empty
     * hidden values are skipped, only "Y" counts as yes, numbers and dates are parsed the same
     * way, and only the end date gets the end-of-day step. It differs only in reading values with
     * BizBean.getProperty. Keep the two methods in step so that capsule and bean sources give the
     * same packet.
     */
    public void populateFromBeans(List filterList, String nameProperty, String visibleValueProperty, String hiddenValueProperty) {
        if (filterList == null)
            return;

        Iterator filters = filterList.iterator();
        while (filters.hasNext()) {
            // Each element must be a BizBean, and the three properties must hold Strings, or the
            // casts throw ClassCastException.
            BizBean bean = (BizBean) filters.next();

            String name = (String) bean.getProperty(nameProperty);
            String hiddenValue = (String) bean.getProperty(hiddenValueProperty);
            String visibleValue = (String) bean.getProperty(visibleValueProperty);
            CodeString valueCS = new CodeString(visibleValue, hiddenValue);

            // As with capsules, a null or empty hidden value leaves the field as it was, and name
            // must be non-null whenever the hidden value is non-empty.
            if (hiddenValue != null && hiddenValue.length() > 0) {
                if (name.equals(GANTT_FILTER_PROJECT)) {
                    this.setProjectName(valueCS);
                } else if (name.equals(GANTT_FILTER_PROGRAM)) {
                    this.setProgramName(valueCS);
                } else if (name.equals(GANTT_FILTER_SUMMARY_TASKS)) {
                    this.setSummaryTaskName(valueCS);
                } else if (name.equals(GANTT_FILTER_RESOURCE)) {
                    this.setResource(valueCS);
                } else if (name.equals(GANTT_FILTER_RESOURCE_GROUP)) {
                    this.setResourceGroup(valueCS);
                } else if (name.equals(GANTT_FILTER_TASK_READY)) {
                    this.setTaskReady(hiddenValue.equals("Y"));
                } else if (name.equals(GANTT_FILTER_TASK_COMPLETED)) {
                    this.setTaskCompleted(hiddenValue.equals("Y"));
                } else if (name.equals(GANTT_FILTER_TASK_NEW)) {
                    this.setTaskNew(hiddenValue.equals("Y"));
                } else if (name.equals(GANTT_FILTER_TASK_CANCELLED)) {
                    this.setTaskCancelled(hiddenValue.equals("Y"));
                } else if (name.equals(GANTT_FILTER_TASK_IN_PROGRESS)) {
                    this.setTaskInProgress(hiddenValue.equals("Y"));
                } else if (name.equals(GANTT_FILTER_TASK_BYPASSED)) {
                    this.setTaskBypassed(hiddenValue.equals("Y"));
                } else if (name.equals(GANTT_FILTER_TASK_PENDING)) {
                    this.setTaskPending(hiddenValue.equals("Y"));
                } else if (name.equals(GANTT_FILTER_ACTIVITY)) {
                    this.setActivity(valueCS);
                } else if (name.equals(GANTT_FILTER_INCLUDE_TASKS)) {
                    this.setIncludeTasks(hiddenValue.equals("Y"));
                } else if (name.equals(GANTT_FILTER_INCLUDE_REQUESTS)) {
                    this.setIncludeRequests(hiddenValue.equals("Y"));
                } else if (name.equals(GANTT_FILTER_INCLUDE_STAFF_PROFS)) {
                    this.setIncludeStaffProfs(hiddenValue.equals("Y"));
                } else if (name.equals(GANTT_FILTER_INCLUDE_MILESTONES)) {
                    this.setIncludeMileStones(hiddenValue.equals("Y"));
                } else if (name.equals(GANTT_FILTER_INCLUDE_PROJECTS)) {
                    this.setIncludeProjects(hiddenValue.equals("Y"));
                } else if (name.equals(GANTT_FILTER_INCLUDE_SUMMARY_TASKS)) {
                    this.setIncludeSummaryTasks(hiddenValue.equals("Y"));
                } else if (name.equals(GANTT_FILTER_PROJECT_DEPTH)) {
                    // A value that cannot be parsed throws here just as it does for capsules, and
                    // the remaining beans are not applied.
                    this.setProjectDepth(Integer.parseInt(hiddenValue));
                } else if (name.equals(GANTT_FILTER_CRITICAL_PATH)) {
                    this.setCriticalPathOnly(hiddenValue.equals("Y"));
                } else if (name.equals(GANTT_FILTER_TIME_RANGE)) {
                    this.setTimeRange(Integer.parseInt(hiddenValue));
                } else if (name.equals(GANTT_FILTER_PAST_WEEKS)) {
                    this.setPastWeeks(new Integer(hiddenValue));
                } else if (name.equals(GANTT_FILTER_FUTURE_WEEKS)) {
                    this.setFutureWeeks(new Integer(hiddenValue));
                } else if (name.equals(GANTT_FILTER_START_DATE)) {
                    this.setStartDate(Timestamp.valueOf(hiddenValue));
                } else if (name.equals(GANTT_FILTER_END_DATE)) {
                    this.setEndDate(GanttUtils.getEndOfDayTime(Timestamp.valueOf(hiddenValue)));
                } else if (name.equals(GANTT_FILTER_SORT_BY)) {
                    this.setOrderBy(valueCS);
                } else if (name.equals(GANTT_FILTER_RESULTS_IN_PORTLET)) {
                    this.setResultsInPortlet(Integer.parseInt(hiddenValue));
                } else if (name.equals(GANTT_FILTER_RESULTS_IN_MAX_PAGE)) {
                    this.setResultsInMaxPage(Integer.parseInt(hiddenValue));
                } else if (name.equals(GANTT_FILTER_RESULTS_IN_MAX_PAGE)) {
                    this.setResultsInMaxPage(Integer.parseInt(hiddenValue));
                } else if (name.equals(GANTT_FILTER_DISPLAY_COLUMNS)) {
                    this.setDisplayColumns(valueCS);
                } else if (name.equals(GANTT_FILTER_DISPLAY_COLUMNS_PERCENTAGE)) {
                    this.setDisplayColumnsPercentage(Integer.parseInt(hiddenValue));
                } else if (name.equals(GANTT_FILTER_NUM_PAGES_WIDE)) {
                    this.setNumPagesWide(Integer.parseInt(hiddenValue));
                } else if (name.equals(GANTT_FILTER_NUM_PAGES_TALL)) {
                    this.setNumPagesTall(Integer.parseInt(hiddenValue));
                } else if (name.equals(GANTT_FILTER_SIZING_TYPE)) {
                    this.setSizingType(Integer.parseInt(hiddenValue));
                } else if (name.equals(GANTT_FILTER_SHOW_PROJECT_NAME)) {
                    this.setShowProjectName(hiddenValue.equals("Y"));
                } else if (name.equals(GANTT_FILTER_SHOW_PAGE_NUMBERS)) {
                    this.setShowPageNumbers(hiddenValue.equals("Y"));
                } else if (name.equals(GANTT_FILTER_SHOW_CURRENT_DATE)) {
                    this.setShowCurrentDate(hiddenValue.equals("Y"));
                } else if (name.equals(GANTT_FILTER_DISPLAY_LEGEND)) {
                    this.setDisplayLegend(hiddenValue.equals("Y"));
                } else if (name.equals(GANTT_FILTER_NUM_PIXELS_WIDE)) {
                    this.setNumPixelsWide(Integer.parseInt(hiddenValue));
                } else if (name.equals(GANTT_FILTER_NUM_PIXELS_TALL)) {
                    this.setNumPixelsTall(Integer.parseInt(hiddenValue));
                } else if (name.equals(GANTT_FILTER_RESIZE_PERCENTAGE)) {
                    this.setResizePercentage(Integer.parseInt(hiddenValue));
                }
            }
        }
    }

    /**
     * Each key is read only when the map reports it present, so absent keys leave the current
     * values. CodeString and yes/no filters are tested with hasCodeString. Numeric and date
     * filters are tested with hasCode and read through getNumber or getCode. A null map returns
     * without change.
     */
    public void populateFromPreferences(PortletPreferenceMap map) {
        if (map == null)
            return;

        if (map.hasCodeString(GANTT_FILTER_PROJECT)) {
            this.setProjectName(map.getCodeString(GANTT_FILTER_PROJECT));
        }
        if (map.hasCodeString(GANTT_FILTER_PROGRAM)) {
            this.setProgramName(map.getCodeString(GANTT_FILTER_PROGRAM));
        }
        if (map.hasCodeString(GANTT_FILTER_SUMMARY_TASKS)) {
            this.setSummaryTaskName(map.getCodeString(GANTT_FILTER_SUMMARY_TASKS));
        }
        if (map.hasCodeString(GANTT_FILTER_RESOURCE)) {
            this.setResource(map.getCodeString(GANTT_FILTER_RESOURCE));
        }
        if (map.hasCodeString(GANTT_FILTER_RESOURCE_GROUP)) {
            this.setResourceGroup(map.getCodeString(GANTT_FILTER_RESOURCE_GROUP));
        }
        if (map.hasCodeString(GANTT_FILTER_TASK_READY)) {
            // Yes/no filters take their value from the map's isCodeYes rather than from a direct
            // comparison with "Y".
            this.setTaskReady(map.isCodeYes(GANTT_FILTER_TASK_READY));
        }
        if (map.hasCodeString(GANTT_FILTER_TASK_COMPLETED)) {
            this.setTaskCompleted(map.isCodeYes(GANTT_FILTER_TASK_COMPLETED));
        }
        if (map.hasCodeString(GANTT_FILTER_TASK_NEW)) {
            this.setTaskNew(map.isCodeYes(GANTT_FILTER_TASK_NEW));
        }
        if (map.hasCodeString(GANTT_FILTER_TASK_CANCELLED)) {
            this.setTaskCancelled(map.isCodeYes(GANTT_FILTER_TASK_CANCELLED));
        }
        if (map.hasCodeString(GANTT_FILTER_TASK_IN_PROGRESS)) {
            this.setTaskInProgress(map.isCodeYes(GANTT_FILTER_TASK_IN_PROGRESS));
        }
        if (map.hasCodeString(GANTT_FILTER_TASK_BYPASSED)) {
            this.setTaskBypassed(map.isCodeYes(GANTT_FILTER_TASK_BYPASSED));
        }
        if (map.hasCodeString(GANTT_FILTER_TASK_PENDING)) {
            this.setTaskPending(map.isCodeYes(GANTT_FILTER_TASK_PENDING));
        }
        if (map.hasCodeString(GANTT_FILTER_ACTIVITY)) {
            this.setActivity(map.getCodeString(GANTT_FILTER_ACTIVITY));
        }
        if (map.hasCodeString(GANTT_FILTER_INCLUDE_TASKS)) {
            this.setIncludeTasks(map.isCodeYes(GANTT_FILTER_INCLUDE_TASKS));
        }
        if (map.hasCodeString(GANTT_FILTER_INCLUDE_REQUESTS)) {
            this.setIncludeRequests(map.isCodeYes(GANTT_FILTER_INCLUDE_REQUESTS));
        }
        if (map.hasCodeString(GANTT_FILTER_INCLUDE_STAFF_PROFS)) {
            this.setIncludeStaffProfs(map.isCodeYes(GANTT_FILTER_INCLUDE_STAFF_PROFS));
        }
        if (map.hasCodeString(GANTT_FILTER_INCLUDE_MILESTONES)) {
            this.setIncludeMileStones(map.isCodeYes(GANTT_FILTER_INCLUDE_MILESTONES));
        }
        if (map.hasCodeString(GANTT_FILTER_INCLUDE_PROJECTS)) {
            this.setIncludeProjects(map.isCodeYes(GANTT_FILTER_INCLUDE_PROJECTS));
        }
        if (map.hasCodeString(GANTT_FILTER_INCLUDE_SUMMARY_TASKS)) {
            this.setIncludeSummaryTasks(map.isCodeYes(GANTT_FILTER_INCLUDE_SUMMARY_TASKS));
        }
        if (map.hasCode(GANTT_FILTER_PROJECT_DEPTH)) {
            // Numeric preferences are read as a Number and narrowed with intValue before being
            // stored in the int field.
            this.setProjectDepth(map.getNumber(GANTT_FILTER_PROJECT_DEPTH).intValue());
        }
        if (map.hasCodeString(GANTT_FILTER_CRITICAL_PATH)) {
            this.setCriticalPathOnly(map.isCodeYes(GANTT_FILTER_CRITICAL_PATH));
        }
        if (map.hasCode(GANTT_FILTER_TIME_RANGE)) {
            this.setTimeRange(map.getNumber(GANTT_FILTER_TIME_RANGE).intValue());
        }
        if (map.hasCode(GANTT_FILTER_PAST_WEEKS)) {
            // The week counts are read as text with getCode and parsed by new Integer(String).
            // Text that is not a whole number throws NumberFormatException, and the rest of the
            // preferences are then not read.
            this.setPastWeeks(new Integer(map.getCode(GANTT_FILTER_PAST_WEEKS)));
        }
        if (map.hasCode(GANTT_FILTER_FUTURE_WEEKS)) {
            this.setFutureWeeks(new Integer(map.getCode(GANTT_FILTER_FUTURE_WEEKS)));
        }
        if (map.hasCode(GANTT_FILTER_START_DATE)) {
            // the stored date may be an empty string
            String sd = map.getCode(GANTT_FILTER_START_DATE);
            // The length check keeps an empty string away from Timestamp.valueOf, which would
            // throw on it. An empty value simply leaves startDate as it was.
            if (sd.length() > 0)
                this.setStartDate(Timestamp.valueOf(sd));
        }
        if (map.hasCode(GANTT_FILTER_END_DATE)) {
            // the stored date may be an empty string
            String ed = map.getCode(GANTT_FILTER_END_DATE);
            // An empty end date is skipped in the same way. A non-empty one is moved through
            // GanttUtils.getEndOfDayTime, as in the other populate methods.
            if (ed.length() > 0)
                this.setEndDate(GanttUtils.getEndOfDayTime(Timestamp.valueOf(ed)));
        }
        if (map.hasCodeString(GANTT_FILTER_SORT_BY)) {
            this.setOrderBy(map.getCodeString(GANTT_FILTER_SORT_BY));
        }
        if (map.hasCode(GANTT_FILTER_RESULTS_IN_PORTLET)) {
            this.setResultsInPortlet(map.getNumber(GANTT_FILTER_RESULTS_IN_PORTLET).intValue());
        }
        if (map.hasCode(GANTT_FILTER_RESULTS_IN_MAX_PAGE)) {
            this.setResultsInMaxPage(map.getNumber(GANTT_FILTER_RESULTS_IN_MAX_PAGE).intValue());
        }
        if (map.hasCode(GANTT_FILTER_RESULTS_IN_MAX_PAGE)) {
            this.setResultsInMaxPage(map.getNumber(GANTT_FILTER_RESULTS_IN_MAX_PAGE).intValue());
        }
        if (map.hasCodeString(GANTT_FILTER_DISPLAY_COLUMNS)) {
            this.setDisplayColumns(map.getCodeString(GANTT_FILTER_DISPLAY_COLUMNS));
        }
        if (map.hasCode(GANTT_FILTER_DISPLAY_COLUMNS_PERCENTAGE)) {
            this.setDisplayColumnsPercentage(map.getNumber(GANTT_FILTER_DISPLAY_COLUMNS_PERCENTAGE).intValue());
        }
        if (map.hasCode(GANTT_FILTER_NUM_PAGES_WIDE)) {
            this.setNumPagesWide(map.getNumber(GANTT_FILTER_NUM_PAGES_WIDE).intValue());
        }
        if (map.hasCode(GANTT_FILTER_NUM_PAGES_TALL)) {
            this.setNumPagesTall(map.getNumber(GANTT_FILTER_NUM_PAGES_TALL).intValue());
        }
        if (map.hasCode(GANTT_FILTER_SIZING_TYPE)) {
            this.setSizingType(map.getNumber(GANTT_FILTER_SIZING_TYPE).intValue());
        }
        if (map.hasCodeString(GANTT_FILTER_SHOW_PROJECT_NAME)) {
            this.setShowProjectName(map.isCodeYes(GANTT_FILTER_SHOW_PROJECT_NAME));
        }
        if (map.hasCodeString(GANTT_FILTER_SHOW_PAGE_NUMBERS)) {
            this.setShowPageNumbers(map.isCodeYes(GANTT_FILTER_SHOW_PAGE_NUMBERS));
        }
        if (map.hasCodeString(GANTT_FILTER_SHOW_CURRENT_DATE)) {
            this.setShowCurrentDate(map.isCodeYes(GANTT_FILTER_SHOW_CURRENT_DATE));
        }
        if (map.hasCodeString(GANTT_FILTER_DISPLAY_LEGEND)) {
            this.setDisplayLegend(map.isCodeYes(GANTT_FILTER_DISPLAY_LEGEND));
        }
        if (map.hasCode(GANTT_FILTER_NUM_PIXELS_WIDE)) {
            this.setNumPixelsWide(map.getNumber(GANTT_FILTER_NUM_PIXELS_WIDE).intValue());
        }
        if (map.hasCode(GANTT_FILTER_NUM_PIXELS_TALL)) {
            this.setNumPixelsTall(map.getNumber(GANTT_FILTER_NUM_PIXELS_TALL).intValue());
        }
        if (map.hasCode(GANTT_FILTER_RESIZE_PERCENTAGE)) {
            this.setResizePercentage(map.getNumber(GANTT_FILTER_RESIZE_PERCENTAGE).intValue());
        }

    }

    public void setPortletType(int portletType) {
        this.portletType = portletType;
    }

    public int getPortletType() {
        return this.portletType;
    }

    public void setProjectName(CodeString projectName) {
        this.projectName = projectName;
    }

    /**
     * The String overloads of the CodeString setters store the result of CodeString.decode on the
     * text. The CodeString overloads store the reference they are given as is.
     */
    public void setProjectName(String projectName) {
        this.projectName = CodeString.decode(projectName);
    }

    public CodeString getProjectName() {
        return this.projectName;
    }

    public void setProgramName(CodeString programName) {
        this.programName = programName;
    }

    public void setProgramName(String programName) {
        this.programName = CodeString.decode(programName);
    }

    public CodeString getProgramName() {
        return this.programName;
    }

    public void setSummaryTaskName(CodeString summaryTaskName) {
        this.summaryTaskName = summaryTaskName;
    }

    public void setSummaryTaskName(String summaryTaskName) {
        this.summaryTaskName = CodeString.decode(summaryTaskName);
    }

    public CodeString getSummaryTaskName() {
        return this.summaryTaskName;
    }

    public void setResource(CodeString resource) {
        this.resource = resource;
    }

    public void setResource(String resource) {
        this.resource = CodeString.decode(resource);
    }

    public CodeString getResource() {
        return this.resource;
    }

    public void setResourceGroup(CodeString resourceGroup) {
        this.resourceGroup = resourceGroup;
    }

    public void setResourceGroup(String resourceGroup) {
        this.resourceGroup = CodeString.decode(resourceGroup);
    }

    public CodeString getResourceGroup() {
        return this.resourceGroup;
    }

    public void setTaskNew(boolean state) {
        this.taskNew = state;
    }

    public boolean getTaskNew() {
        return this.taskNew;
    }

    public void setTaskReady(boolean state) {
        this.taskReady = state;
    }

    public boolean getTaskReady() {
        return this.taskReady;
    }

    public void setTaskInProgress(boolean state) {
        this.taskInProgress = state;
    }

    public boolean getTaskInProgress() {
        return this.taskInProgress;
    }

    public void setTaskPending(boolean state) {
        this.taskPending = state;
    }

    public boolean getTaskPending() {
        return this.taskPending;
    }

    public void setTaskCompleted(boolean state) {
        this.taskCompleted = state;
    }

    public boolean getTaskCompleted() {
        return this.taskCompleted;
    }

    public void setTaskCancelled(boolean state) {
        this.taskCancelled = state;
    }

    public boolean getTaskCancelled() {
        return this.taskCancelled;
    }

    public void setTaskBypassed(boolean state) {
        this.taskBypassed = state;
    }

    public boolean getTaskBypassed() {
        return this.taskBypassed;
    }

    public void setActivity(CodeString activity) {
        this.activity = activity;
    }

    public void setActivity(String activity) {
        this.activity = CodeString.decode(activity);
    }

    public CodeString getActivity() {
        return this.activity;
    }

    public void setIncludeTasks(boolean state) {
        this.includeTasks = state;
    }

    public boolean getIncludeTasks() {
        return this.includeTasks;
    }

    public void setIncludeRequests(boolean state) {
        this.includeRequests = state;
    }

    public boolean getIncludeRequests() {
        return this.includeRequests;
    }

    public void setIncludeStaffProfs(boolean state) {
        this.includeStaffProfs = state;
    }

    public boolean getIncludeStaffProfs() {
        return this.includeStaffProfs;
    }

    public void setIncludeMileStones(boolean state) {
        this.includeMileStones = state;
    }

    public boolean getIncludeMileStones() {
        return this.includeMileStones;
    }

    public void setIncludeProjects(boolean state) {
        this.includeProjects = state;
    }

    public boolean getIncludeProjects() {
        return this.includeProjects;
    }

    public void setIncludeSummaryTasks(boolean state) {
        this.includeSummaryTasks = state;
    }

    public boolean getIncludeSummaryTasks() {
        return this.includeSummaryTasks;
    }

    public void setProjectDepth(int depth) {
        this.projectDepth = depth;
    }

    public int getProjectDepth() {
        return this.projectDepth;
    }

    public void setCriticalPathOnly(boolean state) {
        this.criticalPathOnly = state;
    }

    public boolean getCriticalPathOnly() {
        return this.criticalPathOnly;
    }

    public void setTimeRange(int timeRange) {
        this.timeRange = timeRange;
    }

    public int getTimeRange() {
        return this.timeRange;
    }

    /**
     * Accepts null. getFilterDescription treats a null count as "not supplied" when it builds the
     * week clause for time range 1.
     */
    public void setPastWeeks(Integer pastWeeks) {
        this.pastWeeks = pastWeeks;
    }

    public Integer getPastWeeks() {
        return this.pastWeeks;
    }

    public void setFutureWeeks(Integer futureWeeks) {
        this.futureWeeks = futureWeeks;
    }

    public Integer getFutureWeeks() {
        return this.futureWeeks;
    }

    /**
     * Stores the result of DBUtils.getValidSqlDate(startDate), not the argument itself, so
     * getStartDate returns that result.
     */
    public void setStartDate(java.util.Date startDate) {
        this.startDate = DBUtils.getValidSqlDate(startDate);
    }

    public java.util.Date getStartDate() {
        return this.startDate;
    }

    /**
     * Like setStartDate, this stores the result of DBUtils.getValidSqlDate. It applies no
     * end-of-day step; only the populate methods call GanttUtils.getEndOfDayTime, so a caller
     * using this setter directly must do that first if it is wanted.
     */
    public void setEndDate(java.util.Date endDate) {
        this.endDate = DBUtils.getValidSqlDate(endDate);
    }

    public java.util.Date getEndDate() {
        return this.endDate;
    }

    public void setOrderBy(CodeString orderBy) {
        this.orderBy = orderBy;
    }

    public void setOrderBy(String orderBy) {
        this.orderBy = CodeString.decode(orderBy);
    }

    public CodeString getOrderBy() {
        return this.orderBy;
    }

    /**
     * The result counts are stored as given and are not part of the text built by
     * getFilterDescription.
     */
    public void setResultsInPortlet(int resultsInPortlet) {
        this.resultsInPortlet = resultsInPortlet;
    }

    public int getResultsInPortlet() {
        return this.resultsInPortlet;
    }

    public void setResultsInMaxPage(int resultsInMaxPage) {
        this.resultsInMaxPage = resultsInMaxPage;
    }

    public int getResultsInMaxPage() {
        return this.resultsInMaxPage;
    }

    /**
     * The display columns
     * 
     * @return CodeString holding the columns to display
     */
    public CodeString getDisplayColumns() {
        // Returns the reference held in the field. Its meaning and code are whatever the last
        // source or setter provided, and it is empty after construction.
        return displayColumns;
    }

    /**
     * Sets the display columns.
     * 
     * @param displayColumns CodeString holding the columns to display
     */
    public void setDisplayColumns(CodeString displayColumns) {
        this.displayColumns = displayColumns;
    }

    public int getDisplayColumnsPercentage() {
        return displayColumnsPercentage;
    }

    public void setDisplayColumnsPercentage(int displayColumnsPercentage) {
        this.displayColumnsPercentage = displayColumnsPercentage;
    }

    public GanttDisplayOptionsPacket getDisplayOptions() {
        return displayOptions;
    }

    public void setDisplayOptions(GanttDisplayOptionsPacket displayOptions) {
        this.displayOptions = displayOptions;
    }

    public int getResizePercentage() {
        return resizePercentage;
    }

    /**
     * The layout values from here down are stored without any range check. For example,
     * setResizePercentage(0) or a negative page count is kept as is.
     */
    public void setResizePercentage(int resizePercentage) {
        this.resizePercentage = resizePercentage;
    }

    public int getNumPagesWide() {
        return numPagesWide;
    }

    public void setNumPagesWide(int numPagesWide) {
        this.numPagesWide = numPagesWide;
    }

    public int getNumPagesTall() {
        return numPagesTall;
    }

    public void setNumPagesTall(int numPagesTall) {
        this.numPagesTall = numPagesTall;
    }

    public int getSizingType() {
        return sizingType;
    }

    public void setSizingType(int sizingType) {
        this.sizingType = sizingType;
    }

    public boolean getDisplayLegend() {
        return displayLegend;
    }

    public void setDisplayLegend(boolean displayLegend) {
        this.displayLegend = displayLegend;
    }

    public boolean getShowProjectName() {
        return showProjectName;
    }

    public void setShowProjectName(boolean showProjectName) {
        this.showProjectName = showProjectName;
    }

    public boolean getShowPageNumbers() {
        return showPageNumbers;
    }

    public void setShowPageNumbers(boolean showPageNumbers) {
        this.showPageNumbers = showPageNumbers;
    }

    public boolean getShowCurrentDate() {
        return showCurrentDate;
    }

    public void setShowCurrentDate(boolean showCurrentDate) {
        this.showCurrentDate = showCurrentDate;
    }

    public int getNumPixelsWide() {
        return numPixelsWide;
    }

    public void setNumPixelsWide(int numPixelsWide) {
        this.numPixelsWide = numPixelsWide;
    }

    public int getNumPixelsTall() {
        return numPixelsTall;
    }

    public void setNumPixelsTall(int numPixelsTall) {
        this.numPixelsTall = numPixelsTall;
    }

    // A CodeString is empty when it is null, equals an empty string,
    // or has a zero length code or meaning.
    protected boolean isEmpty(CodeString cs) {
        // getFilterDescription uses this test, so a filter that has only a code or only a meaning
        // is left out of the text entirely.
        if (cs == null || cs.equals("") || cs.getCode().equals("") || cs.getMeaning().equals("")) {
            return true;
        }
        return false;
    }

    /**
     * This method returns a short description of the current filter
     * 
     * @param userSettings User Regional Settings capsule - used for showing dates for the user's timezone
     * @param timeZone Timezone to use for showing dates
     * @return String Of form "Filtered by: <filter 1>; <filter 2>..."
     */
    public String getFilterDescription(UserRegionalSettingsCapsule userSettings, TimeZone timeZone) {
        // Passes a null userFullName. As a result, a resource whose meaning is the [SYS.FULL_NAME]
        // token adds no resource clause.
        return getFilterDescription(userSettings, timeZone, null);
    }

    /**
     * This method returns a short description of the current filter
     * 
     * @param userSettings User Regional Settings capsule - used for showing dates for the user's timezone
     * @param timeZone Timezone to use for showing dates
     * @param userFullName full name of the user (for cases where it's set to [SYS.FULL_NAME])
     * @return String Of form "Filtered by: <filter 1>; <filter 2>..."
     */
    public String getFilterDescription(UserRegionalSettingsCapsule userSettings, TimeZone timeZone, String userFullName) {
        // The message starts with the FILTERED_BY_LABEL text and a space. After that, numFilters
        // counts the clauses already written, and every clause after the first is prefixed with ";
        // ".
        String message = ResourceUtil.getValue("KNTA_Resources", "FILTERED_BY_LABEL.TXT");
        message += " ";
        // for each value in this filter which is set to something, add it to the list.
        // separate them with semi-colons
        int numFilters = 0;
        if (!isEmpty(this.getProjectName())) {
            // swapTokens is asked to swap each #@# in the meaning for ", ". For example, a meaning
            // of "A#@#B" appears as "A, B" after the project prompt.
            message += ResourceUtil.getValue("KDRV_Resources", "PROJECT_PROMPT_DRV.TXT") + " " + MultiUtils.swapTokens(this.getProjectName().getMeaning(), "#@#", ", ");
            numFilters++;
        }
        if (!isEmpty(this.getProgramName())) {
            message += (numFilters > 0 ? "; " : "") + ResourceUtil.getValue("KDRV_Resources", "PROGRAM_PROMPT.TXT") + " " + MultiUtils.swapTokens(this.getProgramName().getMeaning(), "#@#", ", ");
            numFilters++;
        }
        if (!isEmpty(this.getResource())) {
            // When the resource meaning is the [SYS.FULL_NAME] token, the caller's userFullName is
            // shown in its place. If userFullName is null, no resource clause is written and
            // numFilters does not grow.
            if (this.getResource().getMeaning().equals("[SYS.FULL_NAME]")) {
                if (userFullName != null) {
                    message += (numFilters > 0 ? "; " : "") + ResourceUtil.getValue("KDRV_Resources", "RESOURCE_PROMPT.TXT") + " " + userFullName;
                    numFilters++;
                }
            } else {
                message += (numFilters > 0 ? "; " : "") + ResourceUtil.getValue("KDRV_Resources", "RESOURCE_PROMPT.TXT") + " " + MultiUtils.swapTokens(this.getResource().getMeaning(), "#@#", ", ");
                numFilters++;
            }
        }
        if (!isEmpty(this.getResourceGroup())) {
            message += (numFilters > 0 ? "; " : "") + ResourceUtil.getValue("KDRV_Resources", "RESOURCE_GROUP_PROMPT.TXT") + " " + MultiUtils.swapTokens(this.getResourceGroup().getMeaning(), "#@#", ", ");
            numFilters++;
        }

        // time range: 0 = all, 1 = past and next weeks, 2 = start and end dates
        if (this.getTimeRange() == 0) {
            message += (numFilters > 0 ? "; " : "") + ResourceUtil.getValue("KDRV_Resources", "DRV_TIME_RANGE.TXT") + ": " + ResourceUtil.getValue("KNTA_Resources", "ALL_LOWER_LABEL.TXT");
            numFilters++;
        } else if (this.getTimeRange() == 1) {
            // With range 1, if both week counts are null, no week clause is added.
            if (this.getPastWeeks() != null && this.getFutureWeeks() != null) {
                // For example, pastWeeks 2 and futureWeeks 4 give the PAST_AND_NEXT_WEEKS message
                // with the arguments "2" and "4". If only futureWeeks is 4, the FUTURE_WEEKS_ONLY
                // message gets "4".
                message += (numFilters > 0 ? "; " : "") + ResourceUtil.getValue("KDRV_Resources", "DRV_TIME_RANGE.TXT") + ": " + ResourceUtil.getMessage("KDRV_Messages", "PAST_AND_NEXT_WEEKS").getMessage(new String[] { this.getPastWeeks().toString(), this.getFutureWeeks().toString() });
            } else if (this.getFutureWeeks() != null) {
                message += (numFilters > 0 ? "; " : "") + ResourceUtil.getValue("KDRV_Resources", "DRV_TIME_RANGE.TXT") + ": " + ResourceUtil.getMessage("KDRV_Messages", "FUTURE_WEEKS_ONLY").getMessage(new String[] { this.getFutureWeeks().toString() });
            } else if (this.getPastWeeks() != null) {
                message += (numFilters > 0 ? "; " : "") + ResourceUtil.getValue("KDRV_Resources", "DRV_TIME_RANGE.TXT") + ": " + ResourceUtil.getMessage("KDRV_Messages", "PAST_WEEKS_ONLY").getMessage(new String[] { this.getPastWeeks().toString() });
            }
            numFilters++;
        } else if (this.getTimeRange() == 2) {
            // With both dates set, FROM_AND_TO_DATES gets both formatted dates. With no start
            // date, TO_DATE gets only the end date. With a start date but no end date, FROM_DATE
            // gets only the start date. Each date is formatted through getFormattedDate with the
            // caller's settings and time zone.
            if (this.getStartDate() != null && this.getEndDate() != null) {
                message += (numFilters > 0 ? "; " : "") + ResourceUtil.getValue("KDRV_Resources", "DRV_TIME_RANGE.TXT") + ": " + ResourceUtil.getMessage("KDRV_Messages", "FROM_AND_TO_DATES").getMessage(new String[] { GanttFilterPacket.getFormattedDate(this.getStartDate(), userSettings, timeZone), GanttFilterPacket.getFormattedDate(this.getEndDate(), userSettings, timeZone) });
            } else if (this.getStartDate() == null) {
                message += (numFilters > 0 ? "; " : "") + ResourceUtil.getValue("KDRV_Resources", "DRV_TIME_RANGE.TXT") + ": " + ResourceUtil.getMessage("KDRV_Messages", "TO_DATE").getMessage(new String[] { GanttFilterPacket.getFormattedDate(this.getEndDate(), userSettings, timeZone) });
            } else if (this.getEndDate() == null) {
                message += (numFilters > 0 ? "; " : "") + ResourceUtil.getValue("KDRV_Resources", "DRV_TIME_RANGE.TXT") + ": " + ResourceUtil.getMessage("KDRV_Messages", "FROM_DATE").getMessage(new String[] { GanttFilterPacket.getFormattedDate(this.getStartDate(), userSettings, timeZone) });
            }
            numFilters++;
        }

        // The activity clause uses the same #@# swap as the project, program and resource clauses.
        if (!isEmpty(this.getActivity())) {
            message += (numFilters > 0 ? "; " : "") + ResourceUtil.getValue("KNTA_Resources", "ACTIVITY.TXT") + " " + MultiUtils.swapTokens(this.getActivity().getMeaning(), "#@#", ", ");
            numFilters++;
        }

        // The include prompt is appended whether or not any include flag is set. The labels
        // collected in what are added after it.
        message += (numFilters > 0 ? "; " : "") + ResourceUtil.getValue("KDRV_Resources", "INCLUDE_IN_GANTT_PROMPT.TXT") + " ";
        // keep track of which things to display to the user
        String what = "";
        // The first include flag that is set puts its label in what. Each later one is appended
        // after ", " once what is longer than one character; for example, projects and requests
        // give the projects label, ", ", then the requests label. Every set flag also raises
        // numFilters, so the next clause gets the separator.
        if (this.getIncludeProjects()) {
            what = ResourceUtil.getValue("KNTA_Resources", "PROJECTS.TXT");
            numFilters++;
        }
        if (this.getIncludeTasks()) {
            if (what.length() > 1)
                what += ", " + ResourceUtil.getValue("KNTA_Resources", "TASKS.TXT");
            else
                what = ResourceUtil.getValue("KNTA_Resources", "TASKS.TXT");
            numFilters++;
        }
        if (this.getIncludeMileStones()) {
            if (what.length() > 1)
                what += ", " + ResourceUtil.getValue("KDRV_Resources", "DRV_MILESTONES.TXT");
            else
                what = ResourceUtil.getValue("KDRV_Resources", "DRV_MILESTONES.TXT");
            numFilters++;
        }
        if (this.getIncludeRequests()) {
            if (what.length() > 1)
                what += ", " + ResourceUtil.getValue("KNTA_Resources", "REQUESTS.TXT");
            else
                what = ResourceUtil.getValue("KNTA_Resources", "REQUESTS.TXT");
            numFilters++;
        }
        if (this.getIncludeStaffProfs()) {
            if (what.length() > 1)
                what += ", " + ResourceUtil.getValue("KNTA_Resources", "STAFFING_PROFILES_ENTITY_NAME.TXT");
            else
                what = ResourceUtil.getValue("KNTA_Resources", "STAFFING_PROFILES_ENTITY_NAME.TXT");
            numFilters++;
        }
        message += what;
        // The critical-path clause is a fixed label with no value, added only when
        // criticalPathOnly is true.
        if (this.getCriticalPathOnly()) {
            message += (numFilters > 0 ? "; " : "") + ResourceUtil.getValue("KDRV_Resources", "SHOWING_CRITICAL_PATH_ONLY.TXT");
            numFilters++;
        }

        // build list of task states to show
        what = "";
        // The task states are collected in a fixed order: ready, new, in progress, cancelled,
        // pending, bypassed, completed. This order does not depend on the order of the fields, and
        // the same ", " joining is used as for the include labels.
        if (this.getTaskReady()) {
            what = ResourceUtil.getValue("KDRV_Resources", "READY_STATE.TXT");
            numFilters++;
        }
        if (this.getTaskNew()) {
            if (what.length() > 1)
                what += ", " + ResourceUtil.getValue("KDRV_Resources", "NEW_CB_ITEM.TXT");
            else
                what = ResourceUtil.getValue("KDRV_Resources", "NEW_CB_ITEM.TXT");
            numFilters++;
        }
        if (this.getTaskInProgress()) {
            if (what.length() > 1)
                what += ", " + ResourceUtil.getValue("KDRV_Resources", "KDRV_IN_PROGRESS.TXT");
            else
                what = ResourceUtil.getValue("KDRV_Resources", "KDRV_IN_PROGRESS.TXT");
            numFilters++;
        }
        if (this.getTaskCancelled()) {
            if (what.length() > 1)
                what += ", " + ResourceUtil.getValue("KNTA_Resources", "CANCELLED_CB_ITEM.TXT");
            else
                what = ResourceUtil.getValue("KNTA_Resources", "CANCELLED_CB_ITEM.TXT");
            numFilters++;
        }
        if (this.getTaskPending()) {
            if (what.length() > 1)
                what += ", " + ResourceUtil.getValue("KDRV_Resources", "PENDING_STATE.TXT");
            else
                what = ResourceUtil.getValue("KDRV_Resources", "PENDING_STATE.TXT");
            numFilters++;
        }
        if (this.getTaskBypassed()) {
            if (what.length() > 1)
                what += ", " + ResourceUtil.getValue("KDRV_Resources", "BYPASSED_STATE.TXT");
            else
                what = ResourceUtil.getValue("KDRV_Resources", "BYPASSED_STATE.TXT");
            numFilters++;
        }
        if (this.getTaskCompleted()) {
            if (what.length() > 1)
                what += ", " + ResourceUtil.getValue("KNTA_Resources", "COMPLETED_CB_ITEM.TXT");
            else
                what = ResourceUtil.getValue("KNTA_Resources", "COMPLETED_CB_ITEM.TXT");
            numFilters++;
        }

        // Unlike the include prompt, the task-state prompt is written only when at least one state
        // was collected.
        if (what.length() > 1) {
            message += (numFilters > 0 ? "; " : "") + ResourceUtil.getValue("KDRV_Resources", "TASK_STATE_PROMPT.TXT") + " ";
            message += what;
        }
        // Because the constructor gives orderBy a default value, this sort clause is normally
        // present. It is left out only if orderBy has been set to null or to a CodeString with an
        // empty code or meaning.
        if (!isEmpty(this.getOrderBy())) {
            message += (numFilters > 0 ? "; " : "") + ResourceUtil.getValue("KNTA_Resources", "SORT_BY.TXT") + ": " + MultiUtils.swapTokens(this.getOrderBy().getMeaning(), "#@#", ", ");
            numFilters++;
        }
        // The result is a single string with no trailing separator. Its language follows whatever
        // the ResourceUtil lookups return.
        return message;
    }

    /**
     * Formats with DateFormatter.formatDateTime, passing the fixed arguments 1 and 4 together with
     * the user's regional settings and time zone, so both ends of a date range come out in the
     * same form.
     */
    public static String getFormattedDate(java.util.Date date, UserRegionalSettingsCapsule userSettings, TimeZone timeZone) {
        return DateFormatter.formatDateTime(date, 1, 4, userSettings, timeZone);
    }

    /**
     * Returns false for null, for a value whose toString is empty, and for a value whose toString
     * is exactly "0.0..". Anything else returns true; for example, hasValue(5) is true and
     * hasValue("") is false.
     */
    public static boolean hasValue(Object parameter) {
        if (parameter == null)
            return false;
        else if (parameter.toString().length() == 0)
            return false;
        else if (parameter.toString().equals("0.0.."))
            return false;

        return true;
    }
}
