/*
 * Draws a bar chart for the budget-by-category portlet from the packet a
 * BudgetByCategoryGraphController builds. initialize must run first because hasChartData,
 * getChartHTML and getPreferenceSummary all read ctrl. getChartHTML copies the controller's packet
 * into the graphDataPacket field and picks a scale and Y-axis title from its MIN_VALUE and
 * MAX_VALUE extras. It then turns each point's label into hover text and passes the data sets to a
 * BarChartGenerator, whose image map and image URL become the returned HTML.
 */
package com.solbevex.pfm.portlet.helper;

import com.solbevex.core.packet.GraphDataPacket;
import com.solbevex.core.packet.HashMapParameterPacket;
import com.solbevex.core.server.AppException;
import com.solbevex.core.util.ChartUtils;
import com.solbevex.core.util.GraphDataSet;
import com.solbevex.core.util.GraphPoint;
import com.solbevex.core.web.chart.BarChartGenerator;
import com.solbevex.core.web.util.SessionData;
import com.solbevex.core.web.util.URLBuilder;
import com.solbevex.cst.mcs.bean.Currency;
import com.solbevex.pfm.util.PFMConstants;
import com.solbevex.pfm.web.ctrl.BudgetByCategoryGraphController;
import com.solbevex.pfm.web.util.PFMUtils;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.PageContext;

public class BudgetByCategoryDisplayHelper extends ScenarioComparisonGraphDisplayHelper {
    /**
     * Stays null until initialize runs.
     */
    BudgetByCategoryGraphController ctrl = null;
    /**
     * Holds the packet that is drawn: getChartHTML replaces it with the controller's packet when
     * that is non-null, otherwise it draws what setGraphDataPacket stored or this initial empty
     * packet.
     */
    GraphDataPacket graphDataPacket = new GraphDataPacket();
    HashMapParameterPacket graphParameterPacket = new HashMapParameterPacket();
    boolean isPortlet = true;

    private String[] filterFields = { "COMPARISON_NAME", "SCENARIO_NAME", "BUSINESS_UNIT", "BUSINESS_OBJECTIVE",
	    "PROJECT_CLASS", "ASSET_CLASS", "INCLUDE_PROPOSAL_FLAG", "INCLUDE_PROJECT_FLAG",
	    "INCLUDE_ASSET_FLAG", "DISPLAY_PERIOD_TYPE_ID", "SHOW_TIME_RANGE", "GROUP_BY_CATEGORY" };
    private String[] timeRangeFields = { "START_PERIOD", "END_PERIOD" };

    private static final String DRILL_DOWN_URL = "/itg/web/knta/pfm/BudgetByCategoryGraphDrillDown.jsp";

    public String[] getNeededDataSourceColumns() {
	String[] neededColumns = { "PRIORITY_MEANING_SEQ", "PRIORITY_MEANING", "PRIORITY_CODE", "NUM_REQUESTS" };
	return neededColumns;
    }

    protected boolean requiresEditBeforeFirstView() {
	return true;
    }

    public void initialize(PageContext pageContext) throws AppException {
	ctrl = new BudgetByCategoryGraphController();
	ctrl.initialize((HttpServletRequest) pageContext.getRequest(), true);
    }

    public boolean hasChartData() {
	GraphDataPacket gdPacket = ctrl.getGraphDataPacket();
	// False when the controller has no packet or its packet has no data sets.
	if (gdPacket != null && gdPacket.getGraphDataSetList().size() > 0) {
	    return true;
	} else {
	    return false;
	}
    }

    public String getChartHTML(PageContext pageContext) throws AppException, IOException {
	GraphDataPacket ctrlPacket = ctrl.getGraphDataPacket();
	if (ctrlPacket != null) {
	    graphDataPacket = ctrlPacket;
	    BigDecimal minValue = (BigDecimal) graphDataPacket.getExtraInfo("MIN_VALUE");
	    BigDecimal maxValue = (BigDecimal) graphDataPacket.getExtraInfo("MAX_VALUE");
	    // The scale is chosen from the minimum value. At or above MIN_SCALE_DOWN_VALUE every Y
	    // value is divided by SCALE_DOWN_BY_1000. The axis end is MAX_VALUE divided the same way,
	    // rounded half up at MAX_VALUE's own scale. With a divisor of 1000, a maximum of 2500500
	    // gives 2501.
	    if (minValue.compareTo(PFMConstants.MIN_SCALE_DOWN_VALUE) >= 0) {
		graphDataPacket = ChartUtils.scaleDownBigDecimalYValues(graphDataPacket, PFMConstants.SCALE_DOWN_BY_1000);
		graphDataPacket.addExtraInfo("Y_AXIS_TITLE", PFMUtils.getCurrencyInThousandsMessage((HttpServletRequest) pageContext.getRequest()));
		graphDataPacket.addExtraInfo("Y_AXIS_END", maxValue.divide(PFMConstants.SCALE_DOWN_BY_1000, BigDecimal.ROUND_HALF_UP));
	    } else {
		// Unscaled values stay in base currency units, so the title is just the base currency
		// symbol in parentheses, such as ($).
		graphDataPacket.addExtraInfo("Y_AXIS_TITLE", new StringBuffer().append("(").append(
			Currency.getBaseCurrency(SessionData.getServerConnection(pageContext.getSession())).getCurrencySymbol()).append(")")
			.toString());
		graphDataPacket.addExtraInfo("Y_AXIS_END", maxValue);
	    }
	    // Only a negative minimum sets the axis start; otherwise the start stays whatever the
	    // packet already holds, and if unset it counts as 0.0 below.
	    if ((null != minValue) && (minValue.signum() < 0)) {
		graphDataPacket.addExtraInfo("Y_AXIS_START", minValue);
	    }
	}
	BarChartGenerator barChart = new BarChartGenerator(pageContext);

	List graphDataSetList = graphDataPacket.getGraphDataSetList();
	String mapName = (String) graphDataPacket.getExtraInfo("IMAGE_MAP_NAME");
	barChart.setName(mapName);

	// An array is used so each data set's legend link lands at the same index as the set itself.
	GraphDataSet[] dataSets = (GraphDataSet[]) graphDataSetList.toArray(new GraphDataSet[graphDataSetList.size()]);
	String[] drillDownLinks = new String[dataSets.length];
	for (int i = 0; i < dataSets.length; i++) {
	    GraphDataSet dataSet = dataSets[i];
	    GraphPoint[] gps = dataSet.getGraphPointArray();

	    drillDownLinks[i] = dataSet.getLink();

	    for (int j = 0; j < gps.length; j++) {
		// the point's label becomes its hover text, the x value becomes its label
		gps[j].setHover(gps[j].getLabel());
		gps[j].setLabel(gps[j].getXValue().toString());
	    }
	}
	barChart.setData(dataSets);
	barChart.setLegendLinks(drillDownLinks);

	Number yStart = (Number) graphDataPacket.getExtraInfo("Y_AXIS_START");
	Number yEnd = (Number) graphDataPacket.getExtraInfo("Y_AXIS_END");
	// A missing start or end counts as 0.0.
	double yStartDbl = yStart == null ? 0.0 : yStart.doubleValue();
	double yEndDbl = yEnd == null ? 0.0 : yEnd.doubleValue();
	// setYAxisRange always gets the smaller value first; with no start (0.0) and an end of -50 the
	// range becomes -50 to 0.0.
	if (yEndDbl < yStartDbl) {
	    barChart.setYAxisRange(yEndDbl, yStartDbl);
	} else {
	    barChart.setYAxisRange(yStartDbl, yEndDbl);
	}
	barChart.setSize(getImageWidth(), getImageHeight());

	String yTitle = (String) graphDataPacket.getExtraInfo("Y_AXIS_TITLE");
	String subTitle = (String) graphDataPacket.getExtraInfo("Y_AXIS_SUBTITLE");
	// With no title no Y title is set and a lone subtitle is dropped; with both they are joined by
	// a line break.
	if (yTitle != null) {
	    if (subTitle != null) {
		barChart.setYTitle(new StringBuffer().append(yTitle).append("\n").append(subTitle).toString());
	    } else {
		barChart.setYTitle(yTitle);
	    }
	}

	barChart.setStyleSheets(new String[] { "/web/knta/global/css/ChartDefault.css",
		"/web/knta/pfm/css/ColumnChart.css", "/web/knta/pfm/css/BudgetByCategory.css" });

	StringBuffer chartImageName = new StringBuffer();
	StringBuffer chartImageMap = new StringBuffer();
	// Fills both buffers: one with the generated image file name, the other with the image-map
	// markup.
	barChart.generateImageAndMap(chartImageName, chartImageMap);

	HttpSession session = pageContext.getSession();
	// The file name becomes an absolute generated-content URL through the session's URL helper,
	// which URLBuilder then builds for this page.
	String url = URLBuilder.get(pageContext).buildURL(
		SessionData.getURLHelper(session).getGeneratedContentAbsoluteURL(chartImageName.toString()));

	String html = chartImageMap.toString();
	// The map markup comes before the img tag, whose usemap refers to the map by the
	// IMAGE_MAP_NAME given to the chart, so both carry the same name.
	html = new StringBuffer().append(html).append("<img border='0' usemap='#").append(mapName).append("' src='").append(url).append("'>")
		.toString();
	return html;

    }

    /**
     * Returns the graphDataPacket.
     * 
     * @return GraphDataPacket
     */
    public GraphDataPacket getGraphDataPacket() {
	return this.graphDataPacket;
    }

    /**
     * Sets the graphDataPacket.
     * 
     * @param packet
     *            The graphDataPacket to set
     */
    public void setGraphDataPacket(GraphDataPacket packet) {
	this.graphDataPacket = packet;
    }

    public String constructFilteredByText(HttpServletRequest request) {
	// The request argument is not used; the text comes from graphParameterPacket.
	return PFMUtils.constructFilteredByText(graphParameterPacket);
    }

    public boolean getDisplayPreferenceSummary() {
	return true;
    }

    public String getPreferenceSummary(PageContext pageContext) {
	// Unlike constructFilteredByText, this summary comes from the controller and the current
	// request.
	return ctrl.constructFilteredByText((HttpServletRequest) pageContext.getRequest());
    }

}
