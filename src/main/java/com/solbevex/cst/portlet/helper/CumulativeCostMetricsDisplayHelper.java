/*
 * Builds a cumulative cost line chart and its companion table data for a portlet, from period rows
 * in the portlet data set. Each row holds a period start and finish timestamp, a period name, the
 * cost columns chosen by the show preferences, and a local currency id in its last column.
 * getChartHTML calls setupChartBean once, which runs afterFilterFieldLoad to pick data sets and
 * column indices, then createLineDataSets to choose the displayed period window and build
 * comma-separated running totals, then feeds the resulting arrays to the chart generator. The
 * column order in getNeededDataSourceColumns and the column indices in afterFilterFieldLoad must
 * stay in step.
 */
package com.solbevex.cst.portlet.helper;

import com.solbevex.core.capsule.UserProfilesCapsule;
import com.solbevex.core.client.AccessKey;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.core.util.URLEncoder;
import com.solbevex.core.web.ctrl.LocaleController;
import com.solbevex.core.web.util.HTMLTextValueFormatter;
import com.solbevex.core.web.util.SessionData;
import com.solbevex.core.web.util.URLBuilder;
import com.solbevex.cst.mcs.bean.Currency;
import com.solbevex.cst.util.BudgetUtils;
import com.solbevex.cst.web.chart.CumulativeCostChartGenerator;
import com.solbevex.dsh.portlet.helper.ChartPortletDisplayHelper;
import com.solbevex.rmi.RemoteException;

import java.io.IOException;
import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.SortedMap;
import java.util.StringTokenizer;
import java.util.TreeMap;

import javax.portlet.RenderResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.PageContext;

public abstract class CumulativeCostMetricsDisplayHelper extends ChartPortletDisplayHelper {
	
    public static final String PROGRAM_ID = "PROGRAM_ID";
    public static final String PROJECT_ID = "PROJECT_ID";
    public static final String SUMMARY_TASK_ID = "SUMMARY_TASK_ID";
    public static final String PERIOD_TYPE = "PERIOD_TYPE";
    public static final String START_DATE = "START_DATE";
    public static final String FINISH_DATE = "FINISH_DATE";
    public static final String SHOW_PV = "SHOW_PV";
    public static final String SHOW_EV = "SHOW_EV";
    public static final String SHOW_AC = "SHOW_AC";
    public static final String SHOW_BUDGET = "SHOW_BUDGET";
    public static final String SHOW_BUDGET_ACTUALS = "SHOW_BUDGET_ACTUALS";
    /**
     * Default cap on the number of periods shown; setupChartBean replaces it with
     * Integer.MAX_VALUE before the window is chosen.
     */
    public static final int MAX_PORTLET_DISPLAYED_PERIODS = 11;
    /**
     * Number of periods starting on or after today that the window keeps when it is placed around
     * today.
     */
    public static final int MAX_PERIODS_NOT_BEFORE_TODAY = 3;
    public static final String PLANNED_VALUE_DATA_SET = "PLANNED_VALUE_DATA_SET";
    public static final String EARNED_VALUE_DATA_SET = "EARNED_VALUE_DATA_SET";
    public static final String ACTUAL_COSTS_DATA_SET = "ACTUAL_COSTS_DATA_SET";
    public static final String BUDGET_DATA_SET = "BUDGET_DATA_SET";
    public static final String BUDGET_ACTUALS_DATA_SET = "BUDGET_ACTUALS_DATA_SET";
    public static final String PROJECTED_COST_DATA_SET = "PROJECTED_COST_DATA_SET";
    /**
     * Filter descriptions keyed by the field's position in getOrderedFilterFields, so iteration
     * follows that order rather than the order fields were noted.
     */
    private SortedMap filterCriterias = new TreeMap();
    private boolean showPlannedValue = false;
    private boolean showEarnedValue = false;
    private boolean showActualCost = false;
    private boolean showBudget = false;
    private boolean showBudgetActuals = false;
    /**
     * Subclasses may clear these access flags; the budget flag, together with hasLinkedBudget,
     * gates the two budget data sets in afterFilterFieldLoad.
     */
    protected boolean canAccessInstanceCostInfo = true;
    protected boolean hasLinkedBudget = false;
    protected boolean canAccessInstanceBudgetInfo = true;    
    protected boolean tryToViewBudgetInfo = false;
    /**
     * When non-null, drawn as an extra flat series and used as the starting Y bound.
     */
    protected BigDecimal projectedActualCosts;
    private CumulativeCostChartGenerator newLineChart;
    /**
     * The dataSet lists are parallel: index r in names, legends, X buffers and Y buffers all
     * describe the same series. They stay empty until afterFilterFieldLoad replaces them.
     */
    private List dataSetNames = Collections.EMPTY_LIST;
    private List dataSetLegends = Collections.EMPTY_LIST;
    private List dataSetYValues = Collections.EMPTY_LIST;
    private List dataSetXValues = Collections.EMPTY_LIST;
    private List dataSetXLabels;
    /**
     * Per-series flags, also indexed by series: whether points are drawn for periods not yet
     * started, whether a final point at today is added, and which row column supplies the value.
     */
    private boolean[] dataSetPlotsPassToday;
    private boolean[] dataSetPlotsFutureValuesToToday;
    private int[] dataSetColumnIndices;
    /**
     * Chart X bounds as millisecond strings, one millisecond before the first and after the last
     * displayed period start.
     */
    private String minXValue;
    private String maxXValue;
    private BigDecimal minYValue;
    private BigDecimal maxYValue;
    /**
     * Periods wholly before this date are out of range; the epoch default leaves every period in
     * range until a START_DATE preference is set.
     */
    private Date minTableStartDate = new Date(0);
    private boolean isFilteringByStartDate = false;
    private boolean isFilteringByFinishDate = false;
    /**
     * Index of the first in-range row, or the row count when none is in range.
     */
    private int tableStartIndex = 0;
    private int maxDisplayedPeriods = MAX_PORTLET_DISPLAYED_PERIODS;
    private String dateRangeExceededMessage = null;
    /**
     * Cached currency id; it stays null until a data row yields one.
     */
    private Integer currencyId = null;
    /**
     * Null means the preference has not yet been read; showLocalCurrency fills it once.
     */
    private Boolean bShowLocalCurrency = null;
    protected Boolean bDifferentBudgetCurrency = null;



    /**
     * Returns either an image map followed by an img tag that uses it, or a localized
     * not-enough-data message when setupChartBean leaves the chart unset because no period was in
     * range.
     */
    public String getChartHTML(PageContext pageContext) throws AppException,
            IOException {
        // The chart bean is built at most once per helper; later calls reuse it and only
        // regenerate the image.
        if (newLineChart == null) {
            setupChartBean(pageContext);
        }
        if (newLineChart != null) {
            StringBuffer chartImageName = new StringBuffer();
            StringBuffer chartImageMap = new StringBuffer();
            newLineChart.generateImageAndMap(chartImageName, chartImageMap);
            // The generated image name becomes an absolute URL through the session's URL helper,
            // then is passed through the page's URL builder.
            String url = URLBuilder.get(pageContext).buildURL(
                    SessionData.getURLHelper(
                            getPortletRequest().getPortletSession())
                            .getGeneratedContentAbsoluteURL(
                                    chartImageName.toString()));
            String html = chartImageMap.toString();
            // The usemap target is the portlet namespace, so the map produced by the generator
            // must carry that same name for the links to work.
            html = new StringBuffer(html).append("<img border='0' usemap='#")
                    .append(((RenderResponse) getPortletResponse())
                            .getNamespace()).append("' src='").append(url)
                    .append("'>").toString();
            return html;
        }
        return new StringBuffer().append("<div class='portlet-helpful-text'>")
                .append(LocaleController.getValue(pageContext,
                        "PRJ_NOT_ENOUGH_DATA_FOR_CHART.TXT", "KCSX_Resources"))
                .append("</div>").toString();
    }



    /**
     * True when the session's access key unlocks either of two access codes.
     */
    protected boolean hasAccess(HttpServletRequest request) {
        HttpSession session = request.getSession(false);
        AccessKey accessKey = SessionData.getUserInfoPacket(session)
                .getAccessKey();
        return accessKey.canUnlock(1121)
                || accessKey.canUnlock(1122);
    }
    
    /**
     * Budget access is decided by BudgetUtils from the session access key, separate from the cost
     * access check above.
     */
    public boolean hasBudgetAccess(HttpServletRequest request) {
        HttpSession session = request.getSession(false);
        return BudgetUtils.canUserViewABudget(SessionData.getAccessKey(session));
    }
    
    public boolean canAccessInstanceCostInfo() {
        return canAccessInstanceCostInfo;
    }
    public boolean canAccessInstanceBudgetInfo() {
        return canAccessInstanceBudgetInfo;
    }
    public boolean tryToViewBudgetInfo() {
        return tryToViewBudgetInfo;
    }    
    public BigDecimal getProjectedActualCosts() {
        return projectedActualCosts;
    }
    public int getTableStartIndex() {
        return tableStartIndex;
    }


    protected abstract List getOrderedFilterFields();


    /**
     * Records a readable filter description for the criteria line. Blank values are ignored
     * entirely; a non-blank START_DATE or FINISH_DATE sets its filtering flag even when the field
     * is absent from the ordered list, which later selects the windowing branch and message in
     * createLineDataSets.
     */
    protected void noteFilterFieldValue(String fieldName, String fieldPrompt,
            String value, CodeString fieldValue) {
        if (value == null || "".equals(value.trim())) {
            return;
        } else if (START_DATE.equals(fieldName)) {
            isFilteringByStartDate = true;
        } else if (FINISH_DATE.equals(fieldName)) {
            isFilteringByFinishDate = true;
        }
        int fieldIndex = getOrderedFilterFields().indexOf(fieldName);
        if (fieldIndex < 0) {
            return;
        }
        // One trailing colon or question mark is dropped, so a prompt of "Status:" with value
        // "Open" is stored as "Status - Open".
        if (fieldPrompt.endsWith(":") || fieldPrompt.endsWith("?")) {
            fieldPrompt = fieldPrompt.substring(0, fieldPrompt.length() - 1);
        }
        // A second value for the same field replaces the first, since the key is the field's
        // position.
        filterCriterias.put(new Integer(fieldIndex), new StringBuffer().append(
                fieldPrompt).append(" - ").append(value).toString());
    }

    /**
     * Joins the stored descriptions with ", " in field order; every entry is prefixed with the
     * separator, and the first two characters are then cut off. No criteria gives an empty string.
     */
    public String getFilterCriterias() {
        StringBuffer criterias = new StringBuffer(200);
        Iterator fIter = filterCriterias.values().iterator();
        while (fIter.hasNext()) {
            criterias.append(", ");
            criterias.append(fIter.next());
        }
        if (criterias.length() > 0) {
            return criterias.substring(2);
        }
        return criterias.toString();
    }

    public String getDateRangeExceededMessage() {
        return dateRangeExceededMessage;
    }


    protected abstract void loadProjectedActualCost(PageContext pageContext) throws AppException, RemoteException;
    
    /**
     * Loads the projected cost, then decides which series are shown from the show preferences and
     * records each series' source column. Columns 0 to 2 of a row are start, finish and name, so
     * the first cost column is 3. Planned and earned value take one column each; actual cost,
     * budget and budget actuals take three (total, labor, non-labor), hence the step of 3.
     * Example: PV on, EV off, AC on gives PV at 3, AC at 4 and a budget series at 7.
     */
    protected void afterFilterFieldLoad(PageContext pageContext) throws AppException, RemoteException {
        loadProjectedActualCost(pageContext);
        dataSetNames = new ArrayList();
        dataSetLegends = new ArrayList();
        dataSetYValues = new ArrayList();
        dataSetXValues = new ArrayList();
        // Sized 20 per-series slots; at most five series are added below.
        dataSetColumnIndices = new int[20];
        dataSetPlotsPassToday = new boolean[20];
        dataSetPlotsFutureValuesToToday = new boolean[20];
        int columnIndexTracker = 3;
        if (isPreferenceCodeYes(SHOW_PV)) {
            showPlannedValue = true;
            dataSetNames.add(PLANNED_VALUE_DATA_SET);
            dataSetLegends
                    .add(ResourceUtil.getValue("KCST_Resources",
                            "PLANNED_VALUE_DATA_SET_LABEL.TXT"));
            dataSetXValues.add(new StringBuffer(200));
            dataSetYValues.add(new StringBuffer(200));
            dataSetColumnIndices[dataSetNames.size() - 1] = columnIndexTracker;
            // Earned value is the one series shown here whose points stop at periods that have
            // started; the others are drawn across all displayed periods.
            dataSetPlotsPassToday[dataSetNames.size() - 1] = true;
            dataSetPlotsFutureValuesToToday[dataSetNames.size() - 1] = false;
            columnIndexTracker++;
        }
        if (isPreferenceCodeYes(SHOW_EV)) {
            showEarnedValue = true;
            dataSetNames.add(EARNED_VALUE_DATA_SET);
            dataSetLegends
                    .add(ResourceUtil.getValue("KCST_Resources",
                            "EARNED_VALUE_DATA_SET_LABEL.TXT"));
            dataSetXValues.add(new StringBuffer(200));
            dataSetYValues.add(new StringBuffer(200));
            dataSetColumnIndices[dataSetNames.size() - 1] = columnIndexTracker;
            dataSetPlotsPassToday[dataSetNames.size() - 1] = false;
            dataSetPlotsFutureValuesToToday[dataSetNames.size() - 1] = false;
            columnIndexTracker++;
        }
        if (isPreferenceCodeYes(SHOW_AC)) {
            showActualCost = true;
            dataSetNames.add(ACTUAL_COSTS_DATA_SET);
            dataSetLegends
                    .add(ResourceUtil.getValue("KCST_Resources",
                            "ACTUAL_COSTS_DATA_SET_LABEL.TXT"));
            dataSetXValues.add(new StringBuffer(200));
            dataSetYValues.add(new StringBuffer(200));
            dataSetColumnIndices[dataSetNames.size() - 1] = columnIndexTracker;
            dataSetPlotsPassToday[dataSetNames.size() - 1] = true;
            dataSetPlotsFutureValuesToToday[dataSetNames.size() - 1] = false;
            columnIndexTracker += 3;
        }        
        // Recorded from the preferences alone, whatever the linked budget or access flags allow,
        // so callers can tell the user asked for budget data even when it is not shown.
        tryToViewBudgetInfo = isPreferenceCodeYes(SHOW_BUDGET) || isPreferenceCodeYes(SHOW_BUDGET_ACTUALS);
        // The budget series need a linked budget, instance access and the preference; the column
        // tracker only advances when a series is added, which still matches
        // getNeededDataSourceColumns because budget actuals follow budget there as well.
        if ( hasLinkedBudget && canAccessInstanceBudgetInfo && isPreferenceCodeYes(SHOW_BUDGET)) {
            showBudget = true;
            dataSetNames.add(BUDGET_DATA_SET);
            dataSetLegends
                    .add(ResourceUtil.getValue("KCST_Resources",
                            "BUDGET_DATA_SET_LABEL.TXT"));
            dataSetXValues.add(new StringBuffer(200));
            dataSetYValues.add(new StringBuffer(200));
            dataSetColumnIndices[dataSetNames.size() - 1] = columnIndexTracker;
            dataSetPlotsPassToday[dataSetNames.size() - 1] = true;
            dataSetPlotsFutureValuesToToday[dataSetNames.size() - 1] = false;
            columnIndexTracker += 3;
        }
        if ( hasLinkedBudget && canAccessInstanceBudgetInfo && isPreferenceCodeYes(SHOW_BUDGET_ACTUALS)) {
            showBudgetActuals = true;
            dataSetNames.add(BUDGET_ACTUALS_DATA_SET);
            dataSetLegends
                    .add(ResourceUtil.getValue("KCST_Resources",
                            "BUDGET_ACTUALS_DATA_SET_LABEL.TXT"));
            dataSetXValues.add(new StringBuffer(200));
            dataSetYValues.add(new StringBuffer(200));
            dataSetColumnIndices[dataSetNames.size() - 1] = columnIndexTracker;
            dataSetPlotsPassToday[dataSetNames.size() - 1] = true;
            dataSetPlotsFutureValuesToToday[dataSetNames.size() - 1] = false;
            columnIndexTracker += 3;
        }
        CodeString startDateCS = getPreferenceValue(START_DATE);
        if (startDateCS != null && startDateCS.getCodeAsString() != null && startDateCS.getCodeAsString().trim().length() > 0) {
        	// Timestamp.valueOf needs the JDBC escape format yyyy-mm-dd hh:mm:ss[.fffffffff]; any
        	// other text throws IllegalArgumentException.
        	minTableStartDate = Timestamp.valueOf(startDateCS.getCodeAsString());
        }
    }

    /**
     * Needs afterFilterFieldLoad to have filled the series list first, because the initial list is
     * empty and the method then returns false.
     */
    public boolean canGenereateChart() {
        return dataSetNames != null
                && dataSetNames.size() > 0
                && getPortletDataSet() != null
                && getPortletDataSet().getData() != null
                && getPortletDataSet().getData().length > 0;
    }
    
    /**
     * Configure and prepare the bean for the chart
     * @throws AppException 
     * @throws RemoteException 
     */
    public void setupChartBean(PageContext pageContext) throws AppException, RemoteException {

        // Series setup must precede createLineDataSets, which reads the series flags, column
        // indices and minTableStartDate.
        afterFilterFieldLoad(pageContext);
        // With the cap lifted, createLineDataSets sets it to the row count, so every in-range
        // period up to the last row is displayed.
        maxDisplayedPeriods = Integer.MAX_VALUE;
        if (!createLineDataSets()) {
            return;
        }
        newLineChart = new CumulativeCostChartGenerator(pageContext, getCurrencyId());
        // After createLineDataSets the cap holds the number of displayed periods; a single period
        // is padded with a blank label on each side.
        if (maxDisplayedPeriods == 1) {
            dataSetXLabels.add(0, "");
            dataSetXLabels.add("");
        }
        newLineChart.setXTitle(getPreferenceVisibleValue(PERIOD_TYPE));
        String[] labels = (String[]) dataSetXLabels
                .toArray(new String[dataSetXLabels.size()]);
        // The X range is in epoch milliseconds, parsed from the strings set in createLineDataSets.
        newLineChart.setLabels(Double.parseDouble(minXValue),
                Double.parseDouble(maxXValue), labels);
        newLineChart.setYTitle(ResourceUtil.getValue("KCST_Resources",
                "COST_AXIS_LABEL.TXT"));
        newLineChart.setTodayLine(new Date().getTime());
        // Series arrays get one extra slot for the projected cost line, and values get two per
        // series: X values at 2r and Y values at 2r+1. Example: three series plus a projection
        // gives four names and eight value arrays, with the projection's X at 6 and Y at 7.
        String[] names = new String[dataSetNames.size()
                + ((projectedActualCosts != null) ? 1 : 0)];
        String[] legendLabels = new String[dataSetNames.size()
                + ((projectedActualCosts != null) ? 1 : 0)];
        String[][] values = new String[dataSetNames.size() * 2
                + ((projectedActualCosts != null) ? 2 : 0)][];
        for (int r = 0; r < dataSetNames.size(); r++) {
            names[r] = dataSetNames.get(r).toString();
            legendLabels[r] = dataSetLegends.get(r).toString();
            // The buffers were built with ", " between values, so splitting on commas yields one
            // token per point with any leading space kept.
            StringTokenizer st = new StringTokenizer(dataSetYValues.get(r)
                    .toString(), ",");
            values[r * 2 + 1] = new String[st.countTokens()];
            int yIndex = 0;
            while (st.hasMoreTokens()) {
                values[r * 2 + 1][yIndex] = st.nextToken();
                yIndex++;
            }
            st = new StringTokenizer(dataSetXValues.get(r).toString(), ",");
            values[r * 2] = new String[st.countTokens()];
            int xIndex = 0;
            while (st.hasMoreTokens()) {
                values[r * 2][xIndex] = st.nextToken();
                xIndex++;
            }
        }
        // The projection is a flat line: two X values at the chart bounds and the same Y value at
        // both.
        if (projectedActualCosts != null) {
            String projectedLabel =
                ResourceUtil.getValue("KCST_Resources",
                "PROJECTED_ACTUAL_COSTS_DATA_SET_LABEL.TXT");
            names[names.length - 1] = PROJECTED_COST_DATA_SET;
            legendLabels[legendLabels.length - 1] = projectedLabel;
            values[values.length - 1] = new String[2];
            values[values.length - 1][0] = projectedActualCosts.toString();
            values[values.length - 1][1] = projectedActualCosts.toString();
            values[values.length - 2] = new String[2];
            values[values.length - 2][0] = minXValue;
            values[values.length - 2][1] = maxXValue;
        }
        newLineChart
                .setData(labels, values, names, legendLabels, (String[][]) null);
        newLineChart.setSize(getImageWidth(), getImageHeight());
        newLineChart.setStyleSheets(new String[] { "/web/knta/global/css/ChartDefault.css",
                "/web/knta/cst/css/CumulativeCostChart.css" });
    }

    /**
     * Builds the cumulative X and Y value strings of the data sets for the displayed period range.
     * @return false if no period is in range
     */
    private boolean createLineDataSets() {
    	// Each row of the data set is one period, referred to here as a bubble.
    	int numBubbles = getPortletDataSet().getData().length;
    	// The cap never exceeds the row count, so windows built from it stay inside the data.
    	maxDisplayedPeriods = Math.min(maxDisplayedPeriods, numBubbles);

        // note today
        Date today = new Date(System.currentTimeMillis());
        
        // initialze boundary period variables
        int chartDisplayBeginIndex = 0;
        int chartDisplayEndIndex = maxDisplayedPeriods - 1;
        int periodsBeforeToday = 0;
        int periodsNotBeforeToday = 0;
        int periodBeforeTodayIndex = 0;
        int numDataPointsInRange = 0;
        int firstInRangePeriodIndex = 0;
        
        // count the periods in range of minTableStartDate and find the first of them
        for (int c=0; c<numBubbles; c++) {
        	String curColumn[] = getPortletDataSet().getData()[c];
        	Date periodStartDate = Timestamp.valueOf(curColumn[0]);
            Date periodFinishDate = Timestamp.valueOf(curColumn[1]);
        	// Only a period that starts before the minimum date and also finishes before it is
        	// skipped; one that starts before and finishes on or after the minimum date still
        	// counts as in range.
        	if (periodStartDate.before(minTableStartDate)
        	        && (!minTableStartDate.after(periodStartDate) || minTableStartDate.after(periodFinishDate)) ) {
        		continue;
        	}
            if ( numDataPointsInRange == 0 ) {
                firstInRangePeriodIndex = c;
            }
            numDataPointsInRange++;
            // A period counts as before today only when its start is earlier than now, regardless
            // of its finish.
            if ( periodStartDate.before(today) ) {
            	periodsBeforeToday++;
            	periodBeforeTodayIndex = c;
            } else {
            	periodsNotBeforeToday++;
            }
        }
        // No period in range: the table start index is set past the last row and no chart is
        // built.
        if ( numDataPointsInRange < 1 ) {
        	tableStartIndex = numBubbles - numDataPointsInRange;
        	return false;
        } else if ( numDataPointsInRange <= maxDisplayedPeriods ) {
            chartDisplayBeginIndex = firstInRangePeriodIndex;
            chartDisplayEndIndex = numBubbles - 1;
        } else if ( !(isFilteringByStartDate || isFilteringByFinishDate) ){
        	// more points are in range than are allowed to display, and no date range was specified
        	if ( periodsBeforeToday == 0 ) {
        		// all dates are in future, show first X periods
        	    chartDisplayBeginIndex = firstInRangePeriodIndex;
	        	chartDisplayEndIndex = chartDisplayBeginIndex + maxDisplayedPeriods - 1;
        	} else if ( periodsNotBeforeToday <= MAX_PERIODS_NOT_BEFORE_TODAY ) {
        		chartDisplayEndIndex = numBubbles - 1;
        		chartDisplayBeginIndex = chartDisplayEndIndex - maxDisplayedPeriods + 1;
        	} else if ( periodsBeforeToday <= maxDisplayedPeriods - MAX_PERIODS_NOT_BEFORE_TODAY ) {
                chartDisplayBeginIndex = firstInRangePeriodIndex;
	        	chartDisplayEndIndex = chartDisplayBeginIndex + maxDisplayedPeriods - 1;
	        } else {
	        	// Example: a cap of 11 and the last started period at row 12 gives an end of 15
	        	// and a start of 5.
	        	chartDisplayEndIndex = periodBeforeTodayIndex + MAX_PERIODS_NOT_BEFORE_TODAY;
	        	chartDisplayBeginIndex = chartDisplayEndIndex - maxDisplayedPeriods + 1;
	        }
        } else if (isFilteringByStartDate ) {
        		chartDisplayBeginIndex = firstInRangePeriodIndex;
	        	chartDisplayEndIndex = chartDisplayBeginIndex + maxDisplayedPeriods - 1;
	        	String[] maxPeriods = { Integer.toString(maxDisplayedPeriods), Integer.toString(maxDisplayedPeriods) };
	        	if (isFilteringByFinishDate ) {
	        		dateRangeExceededMessage = ResourceUtil.getMessage("KCST_Messages","DATE_RANGE_BY_START_AND_FINISH_DATE_EXCEEDED_N_PERIODS_DISPLAYING_FIRST_N").getMessage(maxPeriods);
	        	} else {
	        		dateRangeExceededMessage = ResourceUtil.getMessage("KCST_Messages","DATE_RANGE_BY_START_DATE_EXCEEDED_N_PERIODS_DISPLAYING_FIRST_N").getMessage(maxPeriods);
	        	}
        } else {
        	// A finish date filter alone keeps the latest periods, ending at the last row.
        	chartDisplayEndIndex = numBubbles - 1;
        	chartDisplayBeginIndex = chartDisplayEndIndex - maxDisplayedPeriods + 1;
        	String[] maxPeriods = { Integer.toString(maxDisplayedPeriods), Integer.toString(maxDisplayedPeriods) };
        	dateRangeExceededMessage = ResourceUtil.getMessage("KCST_Messages","DATE_RANGE_BY_FINISH_DATE_EXCEEDED_N_PERIODS_DISPLAYING_LAST_N").getMessage(maxPeriods);
        }
        // From here the cap holds the actual number of displayed periods, which setupChartBean
        // reads.
        maxDisplayedPeriods = chartDisplayEndIndex - chartDisplayBeginIndex + 1;

        // initialize min and max chart values
        minYValue = new BigDecimal((double) Long.MAX_VALUE);
        maxYValue = new BigDecimal(Long.MIN_VALUE);

        // if there is a projected actual cost it should be on the graph limits
        if (projectedActualCosts != null) {
            minYValue = projectedActualCosts;
            maxYValue = projectedActualCosts;
        }
        
        // setup the summing of the data sets
        BigDecimal[] dataSetYValuesSum = new BigDecimal[dataSetNames.size()];
        boolean tableStartIndexFound = false;
        
        // setup X Labels list
        dataSetXLabels = new ArrayList();
        boolean isTodayLineInChart = true;
        // iterate the data and create the values for the graph
        for (int c=0; c<numBubbles; c++) {
        	// get the next row
        	String curColumn[] = getPortletDataSet().getData()[c];
            // The first displayed period starts each buffer without a separator; every later
            // appended point is preceded by ", ".
            String cellValuePrefix = (c == chartDisplayBeginIndex) ? "" : ", ";
            Date periodStartDate = Timestamp.valueOf(curColumn[0]);
            Date periodFinishDate = Timestamp.valueOf(curColumn[1]);
            // Same in-range test as the counting loop, written as its negation; the first row that
            // passes sets tableStartIndex.
            if (!periodStartDate.before(minTableStartDate)
                    || (minTableStartDate.after(periodStartDate) && !minTableStartDate.after(periodFinishDate)) ) {
                if ( !tableStartIndexFound ) {
                    tableStartIndexFound = true;
                    tableStartIndex = c;
                }            
            }
            // Compares today with the period start only, so a period in progress counts as
            // started.
            boolean isTodayAfterPeriod = today.after(periodStartDate);
            // These two checks are separate ifs, so both run when the window holds one period. The
            // today line stays true only if today is after the first displayed start and not after
            // the last displayed start.
            if ( c == chartDisplayBeginIndex) {
                isTodayLineInChart = isTodayLineInChart && isTodayAfterPeriod;
                minXValue = Long.toString(periodStartDate.getTime() - 1);
            } if ( c == chartDisplayEndIndex ) {
                isTodayLineInChart = isTodayLineInChart && !isTodayAfterPeriod;
                maxXValue = Long.toString(periodStartDate.getTime() + 1);
            }
            // loop through the data sets
            if ( c >= chartDisplayBeginIndex && c <= chartDisplayEndIndex ) {
                for (int r=0; r < dataSetNames.size(); r++) {
                    StringBuffer curRowXValues = (StringBuffer)dataSetXValues.get(r);
                    // X and Y use the same condition, which keeps each series' X and Y strings the
                    // same length.
                    if ((dataSetPlotsPassToday[r] || isTodayAfterPeriod) ) {
                        curRowXValues.append(cellValuePrefix);
                        curRowXValues.append(periodStartDate.getTime());
                    }
                }
                // One label per displayed period, taken from the period name column.
                dataSetXLabels.add(curColumn[2]);
            }
            for (int r=0; r < dataSetNames.size(); r++) {
                // get the current row value
                StringBuffer curRowYValues = (StringBuffer)dataSetYValues.get(r);
                BigDecimal curCellValue = null;
            	// A missing cell leaves the running total unchanged; only the first row turns a
            	// missing cell into zero, so later additions always have a starting total.
            	if (curColumn[dataSetColumnIndices[r]]  != null ) {
            	    curCellValue = new BigDecimal(curColumn[dataSetColumnIndices[r]]);
            	}
            	// add the value to the sum
                if (c == 0) {
                    dataSetYValuesSum[r] = ((curCellValue == null) ? new BigDecimal(0D) : curCellValue);
                } else if (curCellValue != null) {
                    dataSetYValuesSum[r] = dataSetYValuesSum[r].add(curCellValue);
                }
                if ( c >= chartDisplayBeginIndex && c <= chartDisplayEndIndex ) {
	                // add the cell Y value to the string if this period has passed today, or the plot should plot past today.
	                if ( dataSetPlotsPassToday[r] || isTodayAfterPeriod ) {
	                    curRowYValues.append(cellValuePrefix);
	                    curRowYValues.append(dataSetYValuesSum[r]);
	                }
	                // note the min y value
	                minYValue = minYValue.min(dataSetYValuesSum[r]);
                }
                // note the max Y value
                if ( c <= chartDisplayEndIndex ) {
                    maxYValue = maxYValue.max(dataSetYValuesSum[r]);
                }
            }
            // On the last row, series that stop at today and are flagged to carry their total
            // forward get one more point at the current time with the final sum.
            if ( c == numBubbles - 1 && isTodayLineInChart ) {
                // extend the plots that carry future values up to today with their final sum
                for (int r=0; r < dataSetNames.size(); r++) {
                    if (!dataSetPlotsPassToday[r] && dataSetPlotsFutureValuesToToday[r]) {
                        StringBuffer curRowXValues = (StringBuffer)dataSetXValues.get(r);
                        curRowXValues.append(cellValuePrefix);
                        curRowXValues.append(today.getTime());
                        StringBuffer curRowYValues = (StringBuffer)dataSetYValues.get(r);
                        curRowYValues.append(cellValuePrefix);
                        curRowYValues.append(dataSetYValuesSum[r]);
                    }
                }
            }
        }        
        return true;
    }

	/**
	 * Returns two parallel lists: table row header texts and whether each is a major header.
	 * Planned and earned value give one major row each; actual cost, budget and budget actuals
	 * each add a major row plus minor labor and non-labor rows, matching their three data columns.
	 * Depends on the show flags set in afterFilterFieldLoad.
	 */
	public List[] getRowHeaderSettings() {
        List rowHeaderNames = new ArrayList();
        List isMajorHeaderList = new ArrayList();
        if (showPlannedValue) {
            rowHeaderNames.add(
                    ResourceUtil.getValue("KCST_Resources",
                            "PLANNED_VALUE_ROW_HEADER.TXT"));
            isMajorHeaderList.add(Boolean.TRUE);
        }
        if (showEarnedValue) {
            rowHeaderNames.add(
                    ResourceUtil.getValue("KCST_Resources",
                            "EARNED_VALUE_ROW_HEADER.TXT"));
            isMajorHeaderList.add(Boolean.TRUE);
        }
        if (showActualCost) {
            rowHeaderNames.add(
                    ResourceUtil.getValue("KCST_Resources",
                            "ACTUAL_COST_ROW_HEADER.TXT"));
            isMajorHeaderList.add(Boolean.TRUE);
            rowHeaderNames.add(
                    ResourceUtil.getValue("KDRV_Resources",
                            "LABOR_COLUMN_TITLE.TXT"));
            isMajorHeaderList.add(Boolean.FALSE);
            rowHeaderNames.add(
                    ResourceUtil.getValue("KDRV_Resources",
                            "NON_LABOR_COLUMN_TITLE.TXT"));
            isMajorHeaderList.add(Boolean.FALSE);
        }
        if (showBudget) {
            rowHeaderNames.add(
                    ResourceUtil.getValue("KCST_Resources",
                            "BUDGET_ROW_HEADER.TXT"));
            isMajorHeaderList.add(Boolean.TRUE);
            rowHeaderNames.add(
                    ResourceUtil.getValue("KDRV_Resources",
                            "LABOR_COLUMN_TITLE.TXT"));
            isMajorHeaderList.add(Boolean.FALSE);
            rowHeaderNames.add(
                    ResourceUtil.getValue("KDRV_Resources",
                            "NON_LABOR_COLUMN_TITLE.TXT"));
            isMajorHeaderList.add(Boolean.FALSE);
        }
        if (showBudgetActuals) {
            rowHeaderNames.add(
                    ResourceUtil.getValue("KCST_Resources",
                            "BUDGET_ACTUALS_ROW_HEADER.TXT"));
            isMajorHeaderList.add(Boolean.TRUE);
            rowHeaderNames.add(
                    ResourceUtil.getValue("KDRV_Resources",
                            "LABOR_COLUMN_TITLE.TXT"));
            isMajorHeaderList.add(Boolean.FALSE);
            rowHeaderNames.add(
                    ResourceUtil.getValue("KDRV_Resources",
                            "NON_LABOR_COLUMN_TITLE.TXT"));
            isMajorHeaderList.add(Boolean.FALSE);
        }
        return new List[] { rowHeaderNames, isMajorHeaderList };
    }

    /**
     * Builds the analyze link from the subclass base URL and every preference that has a value,
     * each encoded through URLEncoder.
     */
    public String getAnalyzeURL() {
        String[] preferenceNames = getPreferenceNames();
        StringBuffer url = new StringBuffer(200);
        url.append(getAnalyzeBaseURL());
        // A fixed first parameter lets each preference start with an ampersand without tracking
        // whether it is the first.
        url.append("?NOT_BLANK=Y");
        for (int i = 0; i < preferenceNames.length; i++) {
            CodeString preferenceValue = getPreferenceValue(preferenceNames[i]);
            if (preferenceValue != null) {
                url.append("&");
                url.append(preferenceNames[i]);
                url.append("=");
                url.append(URLEncoder.encode(preferenceValue.encode()));
            }
        }
        return url.toString();
    }

    protected abstract String getAnalyzeBaseURL();


    /**
     * Lists the data source columns in the order the column indices of afterFilterFieldLoad
     * expect: start, finish and name, then the cost columns, then the currency id, which
     * getCurrencyId reads from the last position. Budget columns are requested from the
     * preferences alone, even when the budget series are left out.
     */
    public String[] getNeededDataSourceColumns() {
        // Called for its side effect of caching the local currency flag; the result is not used
        // here.
        showLocalCurrency();
        ArrayList columns = new ArrayList(6);
        columns.add("PERIOD_START_DATE");
        columns.add("PERIOD_END_DATE");
        columns.add("PERIOD_NAME");
        // The cost columns follow the data sets of afterFilterFieldLoad, in the same order.
        if (isPreferenceCodeYes(SHOW_PV)) {
            columns.add("PLANNED_VALUE");
        }
        if (isPreferenceCodeYes(SHOW_EV)) {
            columns.add("EARNED_VALUE");
        }
        if (isPreferenceCodeYes(SHOW_AC)) {
            columns.add("ACTUAL_COST");
            columns.add("ACTUAL_COST_LABOR");
            columns.add("ACTUAL_COST_NON_LABOR");
        }
        if (isPreferenceCodeYes(SHOW_BUDGET)) {
            columns.add("BUDGET");
            columns.add("BUDGET_LABOR");
            columns.add("BUDGET_NON_LABOR");
        }
        if (isPreferenceCodeYes(SHOW_BUDGET_ACTUALS)) {
            columns.add("BUDGET_ACTUALS");
            columns.add("BUDGET_ACTUALS_LABOR");
            columns.add("BUDGET_ACTUALS_NON_LABOR");
        }
        columns.add("LOCAL_CURRENCY_ID");
        return (String[]) columns.toArray(new String[columns.size()]);
    }

    /**
     * Lazily reads the user profile once: true only when its currency display code is "LOCAL";
     * with no profile the cached answer is false.
     */
    protected boolean showLocalCurrency()
    {
        if (bShowLocalCurrency == null) {
            bShowLocalCurrency = Boolean.FALSE;		
            UserProfilesCapsule userProfilesCapsule = getUserProfilesCapsule();
            if (userProfilesCapsule != null) {
                bShowLocalCurrency= new Boolean("LOCAL".equals(userProfilesCapsule.getCurrencyDisplayCode()));
            }
        }
        return bShowLocalCurrency.booleanValue();
    }

    /**
     * Uses the row currency only when a currency id was read and local display is on. A lookup
     * failure is printed and, like every other case without a currency, falls back to the base
     * currency.
     */
    public HTMLTextValueFormatter getCurrencyFormatter(
            HttpServletRequest request) {
        Currency currency = null;
        HttpSession session = request.getSession(false);
        ServerConnectionImpl serverCon = SessionData
                .getServerConnection(session);
        try {
            Integer currencyId = getCurrencyId();
            if (currencyId != null && showLocalCurrency()) {
                currency = Currency.getCurrencyById(serverCon, currencyId);
            }                               
        } catch (AppException e) {
            e.printStackTrace();
        }
        if (currency == null) {
            currency = Currency.getBaseCurrency(serverCon);
        }
        return new HTMLTextValueFormatter.HTMLCurrencyFormatter(
                0, false,
                currency);
    }

  /**
   * Reads and caches the currency id from the last column of the first row. With no rows it
   * returns null without caching, so a later call tries again; a value that is not an integer is
   * printed and leaves the id null.
   */
  public Integer getCurrencyId() {
    if (currencyId == null) {
        try {
            if ((getPortletDataSet() == null) || (getPortletDataSet().getData() == null) || (getPortletDataSet().getData().length <= 0)) {
                return null;
            }
            Object[] data = getPortletDataSet().getData();
            if ((data != null) && (data.length > 0)) {
               Object[] rowData = (Object[])data[0];
               if ((rowData != null) && (rowData.length > 0)) {
                   if (rowData[rowData.length - 1] != null) {
                       currencyId = new Integer(String.valueOf(rowData[rowData.length - 1]));
                   }
               }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    return currencyId;
  }

    /**
     * Returns false without reading the request.
     */
    public boolean isDifferentBudgetCurrency(HttpServletRequest request) throws AppException {
        return false;
    }

    
}
