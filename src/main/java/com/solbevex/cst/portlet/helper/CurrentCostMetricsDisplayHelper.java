package com.solbevex.cst.portlet.helper;

import com.solbevex.core.server.AppException;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.core.util.URLEncoder;
import com.solbevex.core.web.util.SessionData;
import com.solbevex.core.web.util.URLBuilder;
import com.solbevex.cst.util.BudgetUtils;
import com.solbevex.cst.web.chart.CurrentCostChartGenerator;
import com.solbevex.dsh.portlet.helper.ChartPortletDisplayHelper;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import javax.portlet.RenderResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.PageContext;

public abstract class CurrentCostMetricsDisplayHelper
extends ChartPortletDisplayHelper
{
	public static final String BUBBLE_SIZE_COLUMN = "BUBBLE_SIZE_COLUMN";	
	public static final String BUDGET_BUBBLE_TYPE = "PLANNED_BUDGET";
	public static final String BUDGET_ACTUALS_BUBBLE_TYPE = "ACTUAL_BUDGET";
	public static final String BASELINE_COST_BUBBLE_TYPE = "TOTAL_BASELINE";
	public static final String ACTUAL_COST_AT_COMPLETION_BUBBLE_TYPE = "ACTUAL_COST_AC";	
	
	protected static final int X = 0;
	protected static final int Y = 1;
	protected static final int SIZE = 2;
	protected static final int LINK = 3;
	protected static final int HOVER = 4;
	/**
	 * COLOR_CODES, BUBBLE_COLORS and LEGEND_LABELS are parallel arrays indexed by color.
	 */
	protected static final String[] COLOR_CODES = { "RED", "YELLOW", "GREEN", "NOT_CONDITION" };
	protected static final String[] BUBBLE_COLORS = { "CC0000", "FFCC00", "669966", "E0E0E0" };
	protected static final String[] LEGEND_LABELS = { ResourceUtil.getValue("KNTA_Resources", "SUMMARY_CONDITION_RED.TXT"),
																										ResourceUtil.getValue("KNTA_Resources", "SUMMARY_CONDITION_YELLOW.TXT"), 
																										ResourceUtil.getValue("KNTA_Resources", "SUMMARY_CONDITION_GREEN.TXT"),
																										ResourceUtil.getValue("KNTA_Resources", "BLANK_COST_HEALTH_LEGEND_LABEL.TXT")};
	/**
	 * These seed the axis range. createBubbles only widens them with each row's CPI and SPI, so
	 * the defaults always stay inside the range.
	 */
	protected double minXYValue = .5;
	protected double maxXYValue = .8;
	protected String dataMissingEntityNames = "";

	public String getDataMissingEntityNames()
	{
		return dataMissingEntityNames;
	}

	public boolean isDataMissing()
	{
		return "" != getDataMissingEntityNames();
	}

	public String getChartHTML(PageContext pageContext) throws AppException, IOException
	{
		CurrentCostChartGenerator chart = new CurrentCostChartGenerator(pageContext);
		HashMap valueHash = createBubbles(pageContext);
		String html = "";
		boolean isDataAvailable = false;
		String namespace = ((RenderResponse)getPortletResponse()).getNamespace();
	
		// Three rows per color, holding X (CPI), Y (SPI) and size. Row color*3+k belongs to
		// COLOR_CODES[color].
		String[][] values = new String[COLOR_CODES.length * 3][]; // For each bubble store x, y, z
		String[][] links = new String[COLOR_CODES.length][];
		String[][] onMouseOvers = new String[COLOR_CODES.length][];
		String[][] onMouseOuts = new String[COLOR_CODES.length][];

		for (int color = 0; color < COLOR_CODES.length; color++)
		{
			// Never null, because createBubbles registers a list for every entry of COLOR_CODES.
			List valueList = (List) valueHash.get(COLOR_CODES[color]);
			if (valueList.size() > 0)
			{
				isDataAvailable = true;
			}

			values[color * 3] = new String[valueList.size()];
			values[color * 3 + 1] = new String[valueList.size()];
			values[color * 3 + 2] = new String[valueList.size()];
			links[color] = new String[valueList.size()];
			onMouseOvers[color] = new String[valueList.size()];
			onMouseOuts[color] = new String[valueList.size()];

			for (int i = 0; i < valueList.size(); i++)
			{
				Object[] curValue = (Object[]) valueList.get(i);
				// Indexes 0 to 4 match X, Y, SIZE, LINK and HOVER as filled in createBubbles.
				values[color * 3][i] = curValue[0].toString();
				values[color * 3 + 1][i] = curValue[1].toString();
				values[color * 3 + 2][i] = curValue[2].toString();
				links[color][i] = curValue[3].toString();
				onMouseOvers[color][i] = curValue[4].toString();
				onMouseOuts[color][i] = "hidePortletTooltip();";
			}
		}

		// Add data according to color codes
		chart.setData(null, values, COLOR_CODES, LEGEND_LABELS, links);
		chart.setColors(BUBBLE_COLORS);
		chart.setOnMouseOverStrings(onMouseOvers);
		chart.setOnMouseOutStrings(onMouseOuts);
		chart.setName(namespace);

		BigDecimal numTicks = new BigDecimal(8.0);
		// Once any CPI or SPI exceeds 2, the axis is anchored at zero and the max rounded up to a
		// whole number. For example, a max of 3.3 gives 0 to 4 with ticks of 0.5.
		if( maxXYValue > 2.0)
		{
			minXYValue = 0.0;
			maxXYValue = Math.ceil(maxXYValue);
		}

		// Determine axis range that is a multiple of 8 ticks
		BigDecimal axisStart = new BigDecimal(Math.max(0, minXYValue - 0.1)).setScale(1, BigDecimal.ROUND_DOWN);
		// The upper end is never below 0.8, so the 1.0/1.0 window indicator stays inside the plot.
		BigDecimal axisEnd = new BigDecimal(Math.max(0.8, maxXYValue));

		// Scale 0 means whole-number ticks for wide ranges; scale 1 means tenths.
		int tickScale = (maxXYValue - minXYValue) > 8.0 ? 0 : 1;

		// Widens the span from axisStart up to a whole multiple of 8 ticks. Tick width is rounded
		// up to one decimal, or to whole units when the span exceeds 8. With the defaults 0.5 and
		// 0.8: start 0.4, span 0.4/8 = 0.05 rounds up to 0.1, so end = 0.4 + 0.8 = 1.2. With a max
		// of 10.2 (ceiled to 11): 11/8 = 1.375 rounds up to 2, so the axis runs 0 to 16.
		axisEnd = axisEnd.subtract(axisStart).divide(numTicks, tickScale, BigDecimal.ROUND_UP).multiply(numTicks).add(axisStart);
		chart.setYAxisRange(axisStart.doubleValue(), axisEnd.doubleValue());
		chart.setXAxisRange(axisStart.doubleValue(), axisEnd.doubleValue());
		chart.setYTitle(ResourceUtil.getValue("KCST_Resources", "SPI_LABEL.TXT")); //$NON-NLS-1$
		chart.setXTitle(ResourceUtil.getValue("KCST_Resources", "CPI_LABEL.TXT")); //$NON-NLS-1$
		chart.setLegendTitle(getLegendTitle(pageContext));
		chart.setWindowIndicator(1.0, 1.0, "DBEDDB");
		chart.setSize(getImageWidth(), getImageHeight());
		chart.setStyleSheets(new String[] {"/web/knta/global/css/ChartDefault.css", "/web/knta/cst/css/CurrentCostChart.css"});

		StringBuffer chartImageName = new StringBuffer();
		StringBuffer chartImageMap = new StringBuffer();
		chart.generateImageAndMap(chartImageName, chartImageMap);
		
		// The img src needs the application root prefix
		String url = URLBuilder.get(pageContext).buildURL(SessionData.getURLHelper(getPortletRequest().getPortletSession()).getGeneratedContentAbsoluteURL(chartImageName.toString()));
		
		html = chartImageMap.toString();
		html = html + "<img border='0' usemap='#" + ((RenderResponse)getPortletResponse()).getNamespace() + "' src='" + url + "'>";

		// If no data display not applicable message
		if (!isDataAvailable)
		{
			html = "<span class=\"portlet-helpful-text\" style='padding-left: 10px; padding-right: 10px;'>" + getNoDataMessage(pageContext) + "</span>";
		}
		return html;
	}

	protected HashMap createBubbles(PageContext pageContext)
	{
		// The preference names the data set column that supplies the bubble size.
		String bubbleSizeColumn = getPreferenceHiddenValue(BUBBLE_SIZE_COLUMN);
		
		// Default to Actual Cost (AC)
		if(bubbleSizeColumn == null || "".equals(bubbleSizeColumn))
		{
			bubbleSizeColumn = ACTUAL_COST_AT_COMPLETION_BUBBLE_TYPE;
		}
		
		String[][] data = getPortletDataSet().getData();
		getPortletDataSet().getColumnNumber("PROJECT_ID");
		int costHealthIndex = getPortletDataSet().getColumnNumber("COST_HEALTH");
		int spiIndex = getPortletDataSet().getColumnNumber("SPI");
		int cpiIndex = getPortletDataSet().getColumnNumber("CPI");
		int budgetAccessFlagIndex = getPortletDataSet().getColumnNumber("CAN_VIEW_BUDGET_FLAG"); // Current User has Access to View Budget value.
		int sizeIndex = getPortletDataSet().getColumnNumber(bubbleSizeColumn);	// Bubble size according to the selected preference
		int costAccessFlagIndex = getPortletDataSet().getColumnNumber("CAN_VIEW_COST_FLAG"); // Current User has Access to View COST health

		// Additional columns needed for missing data entity reporting.
		int idColIndex = getPortletDataSet().getColumnNumber(getColumnNameForID());
		int nameColIndex = getPortletDataSet().getColumnNumber(getColumnNameForName());

		// Sort by size
		Arrays.sort(data, 0, data.length, new BubbleSizeComparator(sizeIndex));

		StringBuffer dataMissingNames = new StringBuffer(200);
	
		HashMap valueHash = new HashMap(4);
		valueHash.put("RED", new ArrayList(data.length / 4));
		valueHash.put("YELLOW", new ArrayList(data.length / 4));
		valueHash.put("GREEN", new ArrayList(data.length / 4));
		valueHash.put("NOT_CONDITION", new ArrayList(data.length / 4)); // For projects with blank Cost Health condition

		for (int i = 0; i < data.length; i++)
		{
			String[] currentData = data[i];

			// Each skipped row adds its name with a leading ", ". The separator is stripped once
			// at the end.
			if(!"Y".equals(currentData[costAccessFlagIndex])) // Ignore if this user doesn't have privileges to view COST health
			{
				dataMissingNames.append(", ");
				dataMissingNames.append(currentData[nameColIndex]);
				continue;
			}
			
			// If page data requires Budget privileges, check for access flag. Ignore if not available.
			if (isBudgetAccessRequired(bubbleSizeColumn) 
					&& !"Y".equals(currentData[budgetAccessFlagIndex]) ) 
			{
				dataMissingNames.append(", ");
				dataMissingNames.append(currentData[nameColIndex]);
				continue;				
			}

			// Ignore rows missing cpi, spi, or size.
			if (currentData[cpiIndex] == null || currentData[spiIndex] == null || currentData[sizeIndex] == null	
					|| "".equals(currentData[cpiIndex]) || "".equals(currentData[spiIndex]) || "".equals(currentData[sizeIndex]))
			{
				// Skip this data but report Project as missing data.
				dataMissingNames.append(", ");
					dataMissingNames.append(currentData[nameColIndex]);                                    
				continue;
			}

			String[] valueArray = new String[5];
			valueArray[X] = currentData[cpiIndex];
			valueArray[Y] = currentData[spiIndex];
			valueArray[SIZE] = currentData[sizeIndex];
			valueArray[LINK] = createAddressLink(currentData[idColIndex]);
			valueArray[HOVER] = createTooltip(currentData, pageContext);
			// Both CPI and SPI feed one shared min/max, because both axes use the same range.
			this.minXYValue = Math.min(Double.parseDouble(currentData[cpiIndex]), this.minXYValue);
			this.maxXYValue = Math.max(Double.parseDouble(currentData[cpiIndex]), this.maxXYValue);
			this.minXYValue = Math.min(Double.parseDouble(currentData[spiIndex]), this.minXYValue);
			this.maxXYValue = Math.max(Double.parseDouble(currentData[spiIndex]), this.maxXYValue);

			List toBeAddedList = null;
			// Any health value other than RED, YELLOW or GREEN, including null, goes to the
			// NOT_CONDITION group.
			if ((!"RED".equals(currentData[costHealthIndex])) && (!"YELLOW".equals(currentData[costHealthIndex])) && (!"GREEN".equals(currentData[costHealthIndex])))
			{
				toBeAddedList = (List) valueHash.get("NOT_CONDITION");
			}
			else
			{
				toBeAddedList = (List) valueHash.get(currentData[costHealthIndex]);
			}

			toBeAddedList.add(valueArray);
		}
		
		if (dataMissingNames.length() > 0)
		{
			// Drops the leading ", " added before the first name.
			dataMissingEntityNames = dataMissingNames.substring(2);
		}

		return valueHash;
	}
	
	/**
	 * True only for the planned-budget and actual-budget size columns.
	 */
	public boolean isBudgetAccessRequired(String bubbleSizeColumn)
	{
		return BUDGET_BUBBLE_TYPE.equals(bubbleSizeColumn) 
			|| BUDGET_ACTUALS_BUBBLE_TYPE.equals(bubbleSizeColumn);
	}

	private final class BubbleSizeComparator
	implements Comparator
	{
		private final int sizeIndex;

		private BubbleSizeComparator(int sizeIndex)
		{
			this.sizeIndex = sizeIndex;
		}

		/**
		 * Sorts descending by numeric size. A row whose size is null or empty sorts after rows with a size.
		 */
		public int compare(Object o1, Object o2)
		{
			// Rows without a size are sorted last
			boolean rowAMissing = ((String[])o1)[sizeIndex] == null || "".equals(((String[])o1)[sizeIndex]);
			boolean rowBMissing = ((String[])o2)[sizeIndex] == null || "".equals(((String[])o2)[sizeIndex]);
			if(rowAMissing)
			{
				return rowBMissing ? 0 : 1;
			}
			
			if(rowBMissing)
			{
				return -1;
			}
			// Larger bubbles first
			double rowAValue = Double.parseDouble(((String[])o1)[sizeIndex]);
			double rowBValue = Double.parseDouble(((String[])o2)[sizeIndex]);

			if(rowAValue == rowBValue)
			{
				return 0;
			}
			else
			{
				// Arguments are reversed to get descending order.
				return Double.compare(rowBValue, rowAValue);
			}
		}
	}
	
	// Checks if the user can view a budget.
    public boolean hasBudgetAccess(HttpServletRequest request)
    {
        // Uses the existing session without creating a new one.
        HttpSession session = request.getSession(false);

        return BudgetUtils.canUserViewABudget(SessionData.getAccessKey(session));   	
    }

	public String getAnalyzeURL()
	{
		String[] preferenceNames = getPreferenceNames();
		StringBuffer url = new StringBuffer(200);
		url.append(getAnalyzeBaseURL());
		// Starts the query string with a fixed parameter, so every preference can be appended with
		// "&".
		url.append("?NOT_BLANK=Y");
		
		for (int i = 0; i < preferenceNames.length; i++)
		{
			CodeString preferenceValue = getPreferenceValue(preferenceNames[i]);

			// Preferences with no value are left out of the URL.
			if (preferenceValue != null)
			{
				url.append("&");
				url.append(preferenceNames[i]);
				url.append("=");
				// The encoded CodeString is URL-encoded again so it survives as a single query
				// value.
				url.append(URLEncoder.encode(preferenceValue.encode()));
			}
		}
		
		return url.toString();		
	}
	
			
	/**
	 * Returns the legend title.
	 */
	protected abstract String getLegendTitle(PageContext pageContext);

	/**
	 * this method extracts the ID of the detail object.  It varies depending on what object is being analyzed
	 * across the Enterprise Portfolio, and if the detail object is a project, it is project ID, if it is a program or
	 * a group of projects, it is project_set_id.
	 */
	protected abstract String getColumnNameForID();

	/**
		 * this method extracts the Name of the detail object.  It varies depending on what object is being analyzed
		 * across the Enterprise Portfolio, and if the detail object is a project, it is project_name, if it is a program or
		 * a group of projects, it is pset_name.
		 */
	protected abstract String getColumnNameForName();

	/**
	 * This method returns the base URL of the analyze page.
	 */
	protected abstract String getAnalyzeBaseURL();

	/**
	 * Link to open a project
	 * 
	 * @param id Project Id.
	 */
	protected abstract String createAddressLink(String id);

	/**
	 * Generates the Information hover. The hover will show Financial measures info.
	 * @param rowData Array of data points for a given row
	 * @return Tooltip information
	 */
	protected abstract String createTooltip(Object[] rowData, PageContext pageContext);

	/**
	 * Returns a message that the user will see when data is absent.
	 */
	protected abstract String getNoDataMessage(PageContext pageContext);
}
