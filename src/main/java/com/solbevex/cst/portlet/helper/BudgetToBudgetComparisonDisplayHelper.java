/*
 * Renders a portlet bar chart that sets the plan totals of a chosen set of budgets (left bars)
 * against a compare-to group (right bars), period by period, then adds an HTML legend and a
 * preference summary. init() runs once per instance and loads dataset columns and preferences into
 * shared fields. budgetIDList holds the left budget ids first, then budgets found only in the
 * data, then extra ones from the compare-to preference; compareToList holds the right-side entries
 * in that same order. getChartHTML() and getPreferenceSummary() call init() first, and
 * getChartHTML() fills colors before calling getLegendHTML(), which reads colors by the same index
 * order.
 */
package com.solbevex.cst.portlet.helper;

import com.solbevex.core.server.AppException;
import com.solbevex.core.util.CurrencyFormatter;
import com.solbevex.core.util.HoverUtil;
import com.solbevex.core.util.MessageFormatter;
import com.solbevex.core.util.MultiUtils;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.core.web.chart.DualStackedBarChartGenerator;
import com.solbevex.core.web.ctrl.LocaleController;
import com.solbevex.core.web.util.SessionData;
import com.solbevex.core.web.util.URLBuilder;
import com.solbevex.cst.mcs.bean.Currency;
import com.solbevex.cst.web.ctrl.BudgetController;
import com.solbevex.dsh.portlet.helper.ChartPortletDisplayHelper;
import com.solbevex.dsh.portlet.renderer.ColorPalette;

import java.awt.Color;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import javax.portlet.PortletException;
import javax.portlet.RenderResponse;
import javax.servlet.jsp.PageContext;

/**
 * Charts allocation budgets (left bars) against a compare-to group (right
 * bars) per period, using the columns BUDGET_ID, BUDGET_NAME, PERIOD_SEQ,
 * PERIOD_NAME, PERIOD_PLAN_TOTAL and PERIOD_ACTUAL_TOTAL.
 */

public class BudgetToBudgetComparisonDisplayHelper extends ChartPortletDisplayHelper {
	/**
	 * getChartHTML(), getPreferenceSummary() and getRemainingCompareToGroup() compare the hidden
	 * value of this preference with ACTUALS, ACTIVE_CHILD_BUDGETS, CHILD_BUDGET_ACTUALS and
	 * ANOTHER_SET_OF_BUDGETS.
	 */
	public static final String COMPARE_TO_GROUP = "COMPARE_TO_GROUP";

	/**
	 * The hidden value is USE_BUDGET or USE_ACTUALS; it is consulted only when the compare-to
	 * group matches none of the actuals or child-budget values.
	 */
	public static final String USE_GROUP = "USE_GROUP";

	public static final String USE_BUDGET = "USE_BUDGET";

	public static final String USE_ACTUALS = "USE_ACTUALS";

	public static final String TIME_PERIOD_GROUP = "TIME_PERIOD_GROUP";

	// budget ids
	public static final String COMPARE_BUDGETS = "COMPARE_BUDGETS";

	public static final String ACTIVE_CHILD_BUDGETS = "ACTIVE_CHILD_BUDGETS";

	public static final String CHILD_BUDGET_ACTUALS = "CHILD_BUDGET_ACTUALS";

	public static final String ANOTHER_SET_OF_BUDGETS = "ANOTHER_SET_OF_BUDGETS";

	public static final String TP_FROM_TO = "TP_FROM_TO";

	public static final String TP_COVERED_BY_BUDGETS = "TP_COVERED_BY_BUDGETS";

	/**
	 * getPreferenceTokenValues() turns this preference into the START_PERIOD and START_PERIOD_V
	 * tokens.
	 */
	public static final String SHOW_FROM = "SHOW_FROM";

	public static final String SHOW_TO = "SHOW_TO";

	/**
	 * Same text as the literal that getChartHTML() and getPreferenceSummary() compare
	 * compareToGroup against.
	 */
	public static final String ACTUALS = "ACTUALS";

	private static final boolean DEBUG = false;

	/**
	 * -1 means init() has not run; any other value, including 0 for an empty dataset, stops init()
	 * from loading again.
	 */
	private int totalNumRows = -1;

	private String[] budgetIDs; // budget ID of each row

	private String[] budgetNames; // name of the budget of each row

	private String[] periodSeqs; // sequence of each period -- used to place values by period

	private String[] periodNames; // period name of each row

	/**
	 * Plan total of each row as text; getChartHTML() reads null or empty as zero.
	 */
	private String[] periodPlanTotals;

	private String[] periodActualTotals;

	private String[] compareBudgetIDs; // budget ids for left side of chart (from user prefs)

	private String[] compareBudgetNames; // budget names for left side of chart

	private String compareToGroup; // compare-to group preference value

	private String useGroup; // USE_BUDGET or USE_ACTUALS

	// number of budgets for the left side of the chart
	private int numLeftBarBudgets;

	// lists for charting - built progressively during the first
	// loop through the row data in the init() method -- need this
	// because the rows returned for this portlet's dataset
	// are not set up for the data layout in a Chart
	private ArrayList periodNameList = new ArrayList();

	/**
	 * Parallel to periodNameList: the same index holds the sequence of that period, in the order
	 * each period name is first seen in the rows.
	 */
	private ArrayList periodSeqList = new ArrayList();

	/**
	 * Integer ids in data-set order: left budgets at indexes 0 to numLeftBarBudgets-1, then the
	 * right-side budgets; index i is also data set i and colors entry i.
	 */
	private ArrayList budgetIDList = new ArrayList();

	/**
	 * BudgetData for each right-side budget, in the same order as budgetIDList from index
	 * numLeftBarBudgets on.
	 */
	private ArrayList compareToList = new ArrayList();

	/**
	 * One Color per budgetIDList entry; getChartHTML() builds it and getLegendHTML() reads it.
	 */
	private ArrayList colors;

	/**
	 * Comma-separated right-side budget names, appended to the preference summary.
	 */
	private String rightBarBudgetNamesStr;

	/**
	 * Returns true, so the portlet needs its preferences set before the chart is first shown.
	 */
	public boolean requiresEditBeforeFirstView() {
		return true;
	}

	/**
	 * Loads everything only on the first call, while totalNumRows is still -1; later calls return
	 * at once.
	 */
	protected void init() {
		if (totalNumRows < 0) {
			totalNumRows = getPortletDataSet().getTotalRows();
			// An empty dataset leaves totalNumRows at 0, so the arrays and lists below stay unset
			// and init() won't run again.
			if (totalNumRows == 0)
				return;

			budgetIDs = getPortletDataSet().getStringDataSetColumn("BUDGET_ID");
			budgetNames = getPortletDataSet().getStringDataSetColumn("BUDGET_NAME");
			periodSeqs = getPortletDataSet().getStringDataSetColumn("PERIOD_SEQ");
			periodNames = getPortletDataSet().getStringDataSetColumn("PERIOD_NAME");
			periodPlanTotals = getPortletDataSet().getStringDataSetColumn("PERIOD_PLAN_TOTAL");
			periodActualTotals = getPortletDataSet().getStringDataSetColumn("PERIOD_ACTUAL_TOTAL");

			// The hidden value holds the left-side ids; with none set, every distinct budget in
			// the data becomes a left bar.
			String compareBudgetCodesStr = getPreferenceHiddenValue(COMPARE_BUDGETS);
			if (compareBudgetCodesStr == null) {
				compareBudgetIDs = getDistinct(budgetIDs);
			} else {
				compareBudgetIDs = getDistinct(MultiUtils.parse(compareBudgetCodesStr));
			}

			numLeftBarBudgets = compareBudgetIDs.length;

			// If an id occurs in several rows, the name from the last of those rows is kept.
			HashMap budgetIDNameMap = new HashMap(budgetIDs.length);
			for (int i = 0; i < budgetIDs.length; i++) {
				budgetIDNameMap.put(budgetIDs[i], budgetNames[i]);
			}

			// The visible value carries the names in the same order as the hidden ids; with none,
			// the array starts empty and is filled from the rows.
			String compareBudgetNamesStr = getPreferenceVisibleValue(COMPARE_BUDGETS);
			if (compareBudgetNamesStr == null) {
				compareBudgetNames = new String[compareBudgetIDs.length]; // names filled from report data below
			} else {
				compareBudgetNames = MultiUtils.parse(compareBudgetNamesStr);
			}

			// A name from the report data replaces the preference name whenever that id appears in
			// the rows.
			for (int i = 0; i < compareBudgetIDs.length; i++) {
				if (budgetIDNameMap.get(compareBudgetIDs[i]) != null) {
					compareBudgetNames[i] = (String) budgetIDNameMap.get(compareBudgetIDs[i]);
				}
			}

			compareToGroup = getPreferenceHiddenValue(COMPARE_TO_GROUP);
			useGroup = getPreferenceHiddenValue(USE_GROUP);

			// Seeding the list with the left ids keeps them at the front, and the row loop below
			// then won't add them again as right-side budgets.
			for (int i = 0; i < compareBudgetIDs.length; i++) {
				budgetIDList.add(new Integer(compareBudgetIDs[i]));
			}

			Integer seq;
			String periodName;
			Integer budgetID;
			String budgetName;
			// Example: left ids {7} and rows for budgets 7, 9, 7, 12 give budgetIDList [7, 9, 12]
			// and compareToList [9, 12]; periods are recorded in first-seen order.
			for (int i = 0; i < totalNumRows; i++) {
				seq = new Integer(periodSeqs[i]);
				periodName = periodNames[i];
				if (!periodNameList.contains(periodName)) {
					periodNameList.add(periodName);
					periodSeqList.add(seq);
				}

				budgetID = new Integer(budgetIDs[i]);
				budgetName = budgetNames[i];
				if (!budgetIDList.contains(budgetID)) {
					budgetIDList.add(budgetID);
					compareToList.add(new BudgetData(budgetID, budgetName));
				}
			}

			// Budgets from the compare-to preference, or the child-group anchor, are appended
			// after the ones found in the data.
			List remainingCompareToGroup = getRemainingCompareToGroup(compareToList);
			if (remainingCompareToGroup.size() > 0) {
				for (int i = 0; i < remainingCompareToGroup.size(); i++) {
					budgetIDList.add(((BudgetData) remainingCompareToGroup.get(i)).getId());
				}
				compareToList.addAll(remainingCompareToGroup);
			}

			/* Generate the right bar annotation - String of budget names */
			StringBuffer rightBarBudgetNamesBuffer = new StringBuffer(100);
			// Joins the right-side names with ", ", so a dummy anchor with an empty name adds a
			// trailing separator.
			for (int i = 0; i < compareToList.size(); i++) {
				if (rightBarBudgetNamesBuffer.length() > 0) {
					rightBarBudgetNamesBuffer.append(", ");
				}
				rightBarBudgetNamesBuffer.append(((BudgetData) compareToList.get(i)).getName());
			}
			rightBarBudgetNamesStr = rightBarBudgetNamesBuffer.toString();
		}
	}

	/**
	 * Keeps each value's first occurrence and the input order, e.g. {"3","5","3"} gives {"3","5"}.
	 */
	private String[] getDistinct(String[] values) {
		ArrayList arr = new ArrayList();
		HashSet distinctValues = new HashSet();
		for (int i = 0; i < values.length; i++) {
			if (!distinctValues.contains(values[i])) {
				arr.add(values[i]);
				distinctValues.add(values[i]);
			}
		}
		return (String[]) arr.toArray(new String[distinctValues.size()]);
	}

	/**
	 * Builds extra right-side entries from preferences; the result depends only on compareToGroup,
	 * and ids already in compareToList are filtered out.
	 */
	private List getRemainingCompareToGroup(List compareToList) {
		ArrayList compareToBudgets = new ArrayList();

		if (ANOTHER_SET_OF_BUDGETS.equals(compareToGroup)) {
			// The code holds the ids and the meaning holds the names; both are parsed and paired
			// by index.
			String codes = getPreferenceValues().getCode(ANOTHER_SET_OF_BUDGETS);
			if (codes != null) {
				String ids[] = MultiUtils.parse(codes);
				String names[] = MultiUtils.parse(getPreferenceValues().getMeaning(ANOTHER_SET_OF_BUDGETS));

				BudgetData data = null;
				for (int i = 0; i < ids.length; i++) {
					data = new BudgetData(new Integer(ids[i]), names[i]);
					// BudgetData.equals compares ids only, so an id already listed under another
					// name is still treated as present.
					if (!compareToList.contains(data) && !compareToBudgets.contains(data))
						compareToBudgets.add(data);
				}
			}
		}

		// Need a BudgetData on the right side for an "anchor" or point of reference
		if (ACTIVE_CHILD_BUDGETS.equals(compareToGroup) || CHILD_BUDGET_ACTUALS.equals(compareToGroup)) {
			// The dummy entry with id 0 gives the right side a data set even when no child budget
			// is in the data; getLegendHTML() skips id 0.
			compareToBudgets.add(new BudgetData(new Integer(0), "")); // dummy
		}

		return compareToBudgets;
	}

	/**
	 * Builds the chart image and its image map, then returns HTML with the map, an img tag and the
	 * legend table.
	 */
	public String getChartHTML(PageContext pageContext) throws AppException, IOException {
		// With no rows, a localized message is returned before init(), so none of the chart fields
		// are used.
		if (getPortletDataSet().getTotalRows() == 0) {
	            return new StringBuffer().append("<span class='field-value'>")
	                    .append(ResourceUtil.getValue("KNTA_Resources", "BUDGET_INFO_NOT_AVAILABLE.TXT"))
	                    .append("</span>").toString();
		}

		init();
		
		Integer currentBudgetID = null;

		// the chart properties needed to display
		boolean getPlan;
		boolean getActualsAlso;

		int numPeriods = periodSeqList.size();
		int numTotalUniqueBudgets = budgetIDList.size();
		
		getPlan = true;
		getActualsAlso = false;

		// In the ACTUALS group every budget gets a second data set holding its actual totals.
		if ("ACTUALS".equals(compareToGroup)) {
			getActualsAlso = true;
		}

		colors = new ArrayList(numTotalUniqueBudgets);

		// Layout: index i holds the values chosen for budgetIDList entry i, and in ACTUALS mode
		// index i + numTotalUniqueBudgets holds that budget's actuals; 2 left plus 1 right budget
		// gives 6 data sets.
		int numDataSets = numTotalUniqueBudgets;
		if (getActualsAlso) {
			numDataSets *= 2;
		}

		String[][] dataSets = new String[numDataSets][numPeriods]; // need an array for each set you want to chart
		ColorPalette colorPalette = new ColorPalette(pageContext.getServletContext());

		for (int i = 0; i < numTotalUniqueBudgets; i++) {
			currentBudgetID = (Integer) budgetIDList.get(i);
			String[] budgetValuesArray = new String[numPeriods];
			String[] budgetActualValuesArray = new String[numPeriods];

			// The palette is keyed by budget id, so a budget keeps the same color on both sides.
			colors.add(colorPalette.getColor(currentBudgetID.toString()));

			// should we be getting plan or actual values
			// -- depends on compare to group
			if (i < numLeftBarBudgets) { // always putting plan on LEFT
				getPlan = true;
			} else if ("ACTUALS".equals(compareToGroup)) {
				getPlan = false;
			} else if ("ACTIVE_CHILD_BUDGETS".equals(compareToGroup)) {
				getPlan = true;
			} else if ("CHILD_BUDGET_ACTUALS".equals(compareToGroup)) {
				getPlan = false;
			} else {
				if (useGroup.equals(USE_BUDGET)) {
					getPlan = true;
				} else {
					getPlan = false;
				}
			}

			// curSeq steps through periodSeqList in line with this budget's rows, one slot per
			// period.
			int curSeq = 0; // current array index in budgetValues -- both
			// arrays here will have the same current index

			String value;
			double doubleValue;
			for (int j = 0; j < totalNumRows; j++) {
				Integer budgetID = new Integer(budgetIDs[j]);

				if (budgetID.equals(currentBudgetID)) {

					// do we need to set 0's for previous months?
					while (((Integer) periodSeqList.get(curSeq)).intValue() < Integer.parseInt(periodSeqs[j])) {
						budgetValuesArray[curSeq] = "0";
						budgetActualValuesArray[curSeq] = "0";
						curSeq++;
					}

					// get Plan Values
					if (getPlan) {
						value = periodPlanTotals[j];
					} else {
						value = periodActualTotals[j];
					}
					if (value == null || value.length() == 0) {
						value = "0";
					}

					// Unless whole dollars are set, values are shown in thousands: "12345.6"
					// becomes 12.3456.
					doubleValue = Double.parseDouble(value);
					if (!com.solbevex.cst.web.ctrl.BudgetController.budgetInWholeDollars)
						doubleValue = doubleValue / 1000;

					// Math.round returns a long that is stored back as a double, so 12.3456
					// becomes the string "12.0".
					doubleValue = Math.round(doubleValue);
					value = String.valueOf(doubleValue);
					budgetValuesArray[curSeq] = value;

					// get Actual Values
					// Actuals always go onto the RIGHT if being displayed
					if (getActualsAlso) {
						value = periodActualTotals[j];

						// A null or empty value is replaced with zero before parseDouble.
						if (value == null || value.length() == 0) {
							value = "0";
						}

						doubleValue = Double.parseDouble(value);
						if (!com.solbevex.cst.web.ctrl.BudgetController.budgetInWholeDollars)
							doubleValue = doubleValue / 1000;

						doubleValue = Math.round(doubleValue);
						value = String.valueOf(doubleValue);
					} else {
						// Without actuals this array still gets "0", but it is never put into
						// dataSets.
						value = "0";
					}

					budgetActualValuesArray[curSeq] = value;

					curSeq++;
				}
			}

			// Pads the periods after this budget's last row with zeros, so every data set has
			// numPeriods entries.
			while (numPeriods > curSeq) {
				budgetValuesArray[curSeq] = "0";
				budgetActualValuesArray[curSeq] = "0";
				curSeq++;
			}

			dataSets[i] = budgetValuesArray;
			if (getActualsAlso) {
				dataSets[i + numTotalUniqueBudgets] = budgetActualValuesArray;
			}
		}

		// The base currency symbol heads the Y axis, followed by the localized "in thousands" text
		// unless whole dollars are set.
		String baseCurrencySymbol = Currency.getBaseCurrency(SessionData.getServerConnection(pageContext.getSession())).getCurrencySymbol();

		DualStackedBarChartGenerator chart = new DualStackedBarChartGenerator(pageContext);
		
		chart.setXTitle(LocaleController.getValue(pageContext, "MONTH.TXT", "KEXP_Resources"));
		chart.setYTitle((BudgetController.budgetInWholeDollars ? baseCurrencySymbol : baseCurrencySymbol + " "
				+ LocaleController.getValue(pageContext, "IN_THOUSANDS.TXT", "KEXP_Resources")));
		 // compareBudgetNames.length sets the number of left data sets, the same bound the totals
		 // loop below uses to split left from right.
		 chart.setNumLeftDataSets(compareBudgetNames.length);

		// Each actuals set reuses its budget's color at offset numColors, which equals
		// numTotalUniqueBudgets.
		Color[] colorArray = new Color[numDataSets];
		int numColors = colors.size();
		for (int i = 0; i < numColors; i++) {
			colorArray[i] = (Color) colors.get(i);
			if (getActualsAlso) {
				colorArray[i + numColors] = (Color) colors.get(i);
			}
		}
		chart.setBarColors(colorArray);

		// get period names
		String[] labels = new String[numPeriods]; // Category names
		for (int i = 0; i < numPeriods; i++) {
			labels[i] = (String) periodNameList.get(i);
		}

		// One mouseover text per bar; a bar with a null or empty value keeps a null hover.
		String[][] hovers = new String[numDataSets][numPeriods]; // Bar mouseover text

		double barValue;
		double totalLeft; // left bar value total for this period
		double totalRight; // right bar value total for this period
		double localMax;
		double localMin;
		String str;

		double min = 0;
		double max = 0;

		// Sums left and right bars per period for the Y range; min and max start at 0, so zero is
		// always in range. Example: left 10 + 5 and right 8 give 15 and 8, raising max to 15.
		for (int j = 0; j < numPeriods; j++) {
			totalLeft = 0;
			totalRight = 0;
			for (int i = 0; i < numDataSets; i++) {
				hovers[i][j] = null;

				str = dataSets[i][j];

				if (str != null && !str.equals("")) {
					barValue = Double.parseDouble(str);

					// Every data set from this index on, actuals sets included, counts toward the
					// right total.
					if (i < compareBudgetNames.length) {
						totalLeft += barValue;
					} else {
						totalRight += barValue;
					}

					// Any failure while formatting leaves this bar's hover null and the chart is
					// still built.
					try {
						hovers[i][j] = MessageFormatter.formatMessage(LocaleController.getValue(pageContext, "MONTH_OF_X.TXT", "KEXP_Resources"),
								labels[j]) + ": " + CurrencyFormatter.format(pageContext, str, false, true, "-", "", 0)
								+ ((BudgetController.budgetInWholeDollars)?"":" "+LocaleController.getValue(pageContext, "IN_THOUSANDS.TXT", "KEXP_Resources"));
					} catch (Exception e) {
					}
				}
			}

			localMax = (totalLeft > totalRight ? totalLeft : totalRight);
			localMin = (totalLeft > totalRight ? totalRight : totalLeft);

			if (localMax > max) {
				max = localMax;
			}
			if (localMin < min) {
				min = localMin;
			}
		}

		chart.setData(labels, dataSets, null, (String[][]) null);
		chart.setHovers(hovers);
		chart.setYAxisRange(min, max);
		chart.setSize(getImageWidth(), getImageHeight());

		chart.setStyleSheets(new String[] {"/web/knta/global/css/ChartDefault.css", "/web/knta/cst/css/BudgetToBudgetComparisonChart.css"});

		StringBuffer chartImageName = new StringBuffer();
		StringBuffer chartImageMap = new StringBuffer();

		// The namespace names both the image and its map, and the usemap attribute below must
		// carry the same name.
		String namespace = ((RenderResponse) getPortletResponse()).getNamespace();
		chart.setName(namespace); // need a unique name for the image and imagemap name
		chart.generateImageAndMap(chartImageName, chartImageMap);

		String url = URLBuilder.get(pageContext).buildURL(
				SessionData.getURLHelper(getPortletRequest().getPortletSession()).getGeneratedContentAbsoluteURL(chartImageName.toString()));

		StringBuffer chartHTML = new StringBuffer(700);
		chartHTML.append(chartImageMap.toString());
		chartHTML.append("<img border='0' ismap\n");
		chartHTML.append("     usemap='#");
		chartHTML.append(namespace);
		chartHTML.append("'\n");
		chartHTML.append("     src='");
		chartHTML.append(url);
		chartHTML.append("'\n");
		chartHTML.append("/>");

		// Appended after the image; it reads colors, which the loop above has already filled.
		chartHTML = getLegendHTML(chartHTML, pageContext);

		return chartHTML.toString();
	}

	/**
	 * Appends a table with a heading and three color swatches per row for the left budgets, then
	 * the same for the right budgets, reading colors by budgetIDList index.
	 */
	protected StringBuffer getLegendHTML(StringBuffer buffer, PageContext pageContext) {

		int numRightBarBudgets = compareToList.size();

		String budgetName = "";
		String color = "";
		Integer budgetId;
		int colCount = 0;

		buffer.append("\n<table class='bkcolor7' cellspacing='0' cellpadding='0' border='0' bordercolor='blue'>\n");

		// One flag array is shared by every wrap call below, for both groups.
		boolean[] breakFlags = new boolean[] { true };
		
		for (int i = 0; i < numLeftBarBudgets; i++) {
			if (i == 0) {
				buffer.append("<tr> <td style='vertical-align:top' class='field-prompt-nopad' colspan='6' nowrap>");
				buffer.append(LocaleController.getValue(pageContext, "ALLOCATION_BUDGETS.TXT", "KCSX_Resources"));
				buffer.append("<br>&nbsp;</td></tr>\n");
			}

			budgetName = compareBudgetNames[i];
			// Left budget i has data set i, so its color is colors entry i.
			color = '#' + getHexColor((Color) colors.get(i));

			buffer.append("  <td width='12px' height='12px' style='vertical-align:top' bgcolor='");
			buffer.append(color);
			buffer.append("'><img src='../../../web/knta/global/s.gif' width='12' height='12'>");
			buffer.append("</td>\n");

			buffer.append("  <td style='vertical-align:top' class='field-label' rowspan='2' nowrap cellpadding='1'>&nbsp;");
			budgetName = HoverUtil.wrapHTMLTextWithBreaks(budgetName, 51, 2, breakFlags);
			buffer.append(budgetName);
			buffer.append("&nbsp;</td>\n");

			// Each entry adds two cells; after three entries the row is closed and a spacer row
			// follows.
			colCount++;
			if (colCount == 3) {
				buffer.append("</tr>\n");
				buffer.append("<tr><td>&nbsp;</td><td>&nbsp;</td><td>&nbsp;</td></tr>");
				colCount = 0;
			}
		}

		// If the last row has fewer than three entries, a filler row with one empty cell per entry
		// is added.
		if (colCount > 0) {
			buffer.append("<tr>");
			for (int i = 0; i < colCount; i++) {
				buffer.append("<td>&nbsp;</td>");
			}
			buffer.append("</tr>");
		}
		colCount = 0;

		for (int i = 0; i < numRightBarBudgets; i++) {
			if (i == 0) {
				buffer.append("<tr> <td style='vertical-align:top' class='field-prompt-nopad' colspan='6' nowrap>");
				//Right bar budgets could be "child budgets", "allocated budgets" or even a "set of budgets".
				buffer.append(LocaleController.getValue(pageContext, "ALLOCATED_BUDGETS.TXT", "KCSX_Resources"));
				buffer.append("<br>&nbsp;</td></tr>\n");
			}

			budgetId = ((BudgetData) compareToList.get(i)).getId();
			// colCount counts only the entries shown, so the dummy anchor takes no legend slot.
			if (budgetId.intValue() != 0) { // dummy BUDGET_ID(0) to set the bar anchor (and not mistake for a real setting)
				budgetName = ((BudgetData) compareToList.get(i)).getName();
				// Adding numLeftBarBudgets maps right-side entry i back to its budgetIDList index
				// and so to its bar color.
				color = '#' + getHexColor((Color) colors.get(numLeftBarBudgets + i));

				buffer.append("  <td width='12px' height='12px' style='vertical-align:top' bgcolor='");
				buffer.append(color);
				buffer.append("'><img src='../../../web/knta/global/s.gif' width='12' height='12'>");
				buffer.append("</td>\n");

				buffer.append("  <td style='vertical-align:top' class='field-label' rowspan='2' nowrap cellpadding='1'>&nbsp;");
				budgetName = HoverUtil.wrapHTMLTextWithBreaks(budgetName, 51, 2, breakFlags);
				buffer.append(budgetName);
				buffer.append("&nbsp;</td>\n");

				colCount++;
				if (colCount == 3) {
					buffer.append("</tr>\n");
					buffer.append("<tr><td>&nbsp;</td><td>&nbsp;</td><td>&nbsp;</td></tr>");
					colCount = 0;
				}
			}
		}

		if (colCount > 0) {
			buffer.append("<tr>");
			for (int i = 0; i < colCount; i++) {
				buffer.append("<td>&nbsp;</td>");
			}
			buffer.append("</tr>");
		}

		buffer.append("</table>\n");

		return buffer;
	}

	/**
	 * Pads each channel to two hex digits, e.g. Color(5, 160, 255) gives "05a0ff", without a
	 * leading '#'.
	 */
	protected String getHexColor(Color c) {
		String red = Integer.toHexString(c.getRed());
		while (red.length() < 2)
			red = "0" + red;

		String green = Integer.toHexString(c.getGreen());
		while (green.length() < 2)
			green = "0" + green;

		String blue = Integer.toHexString(c.getBlue());
		while (blue.length() < 2)
			blue = "0" + blue;

		return red + green + blue;
	}

	/**
	 * Lists the seven preferences this portlet stores.
	 */
	public String[] getPreferenceNames() {
		return new String[] { COMPARE_BUDGETS, COMPARE_TO_GROUP, ANOTHER_SET_OF_BUDGETS, USE_GROUP, TIME_PERIOD_GROUP, SHOW_FROM, SHOW_TO };
	}

	public String[] getNeededDataSourceColumns() {
		return new String[] { "BUDGET_ID", "BUDGET_NAME", "PERIOD_SEQ", "PERIOD_NAME", "PERIOD_PLAN_TOTAL", "PERIOD_ACTUAL_TOTAL" };
	}

	public boolean getDisplayPreferenceSummary() {
		return true;
	}

	/**
	 * Text such as "Comparison of <allocation budgets> <names> <using ...>", built from the
	 * preferences and, for the allocated-budget case, the right-side names from init().
	 */
	public String getPreferenceSummary(PageContext pageContext) {
		
		// Needed so that rightBarBudgetNamesStr is built before it is appended below.
		init();

		String compareBudgetNamesStr = "";
		String compareBudgets = getPreferenceVisibleValue(COMPARE_BUDGETS);
		if (compareBudgets != null) {
			compareBudgetNamesStr = MultiUtils.parseToCommaSep(compareBudgets);
		}

		// These locals hide the fields of the same names and are read again from the preferences.
		String compareToGroup = getPreferenceHiddenValue(COMPARE_TO_GROUP);
		String useGroup = getPreferenceHiddenValue(USE_GROUP);

		StringBuffer summaryText = new StringBuffer(500);
		summaryText.append(LocaleController.getValue(pageContext, "COMPARISON_OF.TXT", "KCSX_Resources"));
		summaryText.append(" ");
		//note this is properly a plural index name for ALLOCATION BUDGETS.
		summaryText.append(LocaleController.getValue(pageContext, "ALLOCATION_BUDGETS.TXT", "KCSX_Resources"));
		summaryText.append(" ");
		summaryText.append(compareBudgetNamesStr);
		summaryText.append(" ");

		if ("ACTUALS".equals(compareToGroup)) {
			summaryText.append(LocaleController.getValue(pageContext, "USING_BUDGET_ACTUALS.TXT", "KCSX_Resources"));
		} else if ("ACTIVE_CHILD_BUDGETS".equals(compareToGroup)) {
			summaryText.append(LocaleController.getValue(pageContext, "USING_ACTIVE_CHILD_BUDGETS.TXT", "KCSX_Resources"));
		} else if ("CHILD_BUDGET_ACTUALS".equals(compareToGroup)) {
			summaryText.append(LocaleController.getValue(pageContext, "USING_ACTIVE_CHILD_BUDGET_ACTUALS.TXT", "KCSX_Resources"));
		} else {
			if (useGroup.equals(USE_BUDGET)) {
				summaryText.append(LocaleController.getValue(pageContext, "USING_ALLOCATED_BUDGETS.TXT", "KCSX_Resources"));
			} else {
				summaryText.append(LocaleController.getValue(pageContext, "USING_ALLOCATED_BUDGET_ACTUALS.TXT", "KCSX_Resources"));
			}
			// The right-side names follow only the allocated-budget wording, not the actuals or
			// child-budget cases.
			summaryText.append(rightBarBudgetNamesStr);
		}

		return summaryText.toString();
	}

	/**
	 * Returns the selector component for the budget and period preferences, and null for any other
	 * name.
	 */
	public String getPreferenceComponentName(String preferenceName) {
		if (preferenceName.equals(COMPARE_BUDGETS)) {
			return "CstUserBudgetsAll";
		} else if (preferenceName.equals(ANOTHER_SET_OF_BUDGETS)) {
			return "CstUserBudgetsAll";
		} else if (preferenceName.equals(SHOW_FROM)) {
			return "RscSPPeriodFiscal";
		} else if (preferenceName.equals(SHOW_TO)) {
			return "RscSPPeriodFiscalFinish";
		}

		return null;
	}

	/**
	 * Only SHOW_FROM becomes token values, under the START_PERIOD and START_PERIOD_V keys.
	 */
	public HashMap getPreferenceTokenValues() throws PortletException {
		HashMap tokenValues = new HashMap();

		addPreferenceTokenValue(tokenValues, SHOW_FROM, "START_PERIOD", "START_PERIOD_V");

		return tokenValues;
	}

	/**
	 * An id and name pair for a right-side budget; the list contains() checks in this file rely on
	 * its equals.
	 */
	private class BudgetData {
		private Integer id;

		private String name;

		BudgetData(Integer id, String name) {
			this.id = id;
			this.name = name;
		}

		public Integer getId() {
			return id;
		}

		public String getName() {
			return name;
		}

		/**
		 * Two entries are equal when their ids are equal, whatever their names.
		 */
		public boolean equals(Object o) {
			if (o != null && getClass().equals(o.getClass())) {
				BudgetData that = (BudgetData) o;
				if (that.getId().equals(this.id))
					return true;
				return false;
			} else {
				return false;
			}
		}

		/**
		 * Derived from the id's string form only, so entries that are equal by id always get the
		 * same hash.
		 */
		public int hashCode() {
			return (new String(id.toString())).hashCode() * 13;
		}
	}
}
