/*
 * Draws a stacked column chart for the budget summary portlet from the packet a
 * BudgetSummaryGraphController builds. initialize saves the request and creates the controller,
 * and hasChartData, getChartHTML and getPreferenceSummary read both, so it must run first.
 * getChartHTML sets the Y-axis title and range on the packet, scaling values down when MAX_VALUE
 * reaches MIN_SCALE_DOWN_VALUE. A StackColumnGraphController then produces the HTML.
 */
package com.solbevex.pfm.portlet.helper;

import com.solbevex.core.packet.GraphDataPacket;
import com.solbevex.core.server.AppException;
import com.solbevex.core.util.ChartUtils;
import com.solbevex.core.web.ctrl.StackColumnGraphController;
import com.solbevex.core.web.util.SessionData;
import com.solbevex.cst.mcs.bean.Currency;
import com.solbevex.pfm.util.PFMConstants;
import com.solbevex.pfm.web.ctrl.BudgetSummaryGraphController;
import com.solbevex.pfm.web.util.PFMUtils;

import java.io.IOException;
import java.math.BigDecimal;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.PageContext;

public class BudgetSummaryDisplayHelper extends ScenarioComparisonGraphDisplayHelper {
    protected BudgetSummaryGraphController budgetSummaryController;
    /**
     * Set by initialize and reused later for the currency lookup and the preference summary.
     */
    protected HttpServletRequest request = null;

    public void initialize(PageContext pageContext) throws AppException {

	request = (HttpServletRequest) pageContext.getRequest();
	budgetSummaryController = new BudgetSummaryGraphController();
	budgetSummaryController.initialize(request, true);
    }

    public boolean requiresEditBeforeFirstView() {
	return true;
    }

    public boolean hasChartData() {
	GraphDataPacket gdPacket = budgetSummaryController.getGraphDataPacket();
	// No packet or an empty data-set list means no chart.
	if (gdPacket == null || (gdPacket != null && gdPacket.getGraphDataSetList().size() == 0)) {
	    return false;
	} else {
	    return true;
	}
    }

    public String getChartHTML(PageContext pageContext) throws AppException, IOException {

	StackColumnGraphController graphCtrl = new StackColumnGraphController();
	graphCtrl.setStyleSheets(new String[] { "/web/knta/global/css/ChartDefault.css",
		"/web/knta/pfm/css/LoadChart.css", "/web/knta/pfm/css/ShowLegend.css" });
	graphCtrl.setWidth(getImageWidth());
	graphCtrl.setHeight(getImageHeight());

	GraphDataPacket gdPacket = budgetSummaryController.getGraphDataPacket();
	if (gdPacket != null) {
	    BigDecimal minValue = (BigDecimal) gdPacket.getExtraInfo("MIN_VALUE");
	    BigDecimal maxValue = (BigDecimal) gdPacket.getExtraInfo("MAX_VALUE");

	    // Here the maximum picks the scale. Both axis ends are divided by the same factor as the
	    // points, each rounded half up at its own scale, so the range stays in step with the
	    // scaled values.
	    if (maxValue.compareTo(PFMConstants.MIN_SCALE_DOWN_VALUE) >= 0) {
		gdPacket = ChartUtils.scaleDownBigDecimalYValues(gdPacket, PFMConstants.SCALE_DOWN_BY_1000);
		gdPacket.addExtraInfo("Y_AXIS_TITLE", PFMUtils.getCurrencyInThousandsMessage(request));
		gdPacket.addExtraInfo("Y_AXIS_START", minValue.divide(PFMConstants.SCALE_DOWN_BY_1000, BigDecimal.ROUND_HALF_UP));
		gdPacket.addExtraInfo("Y_AXIS_END", maxValue.divide(PFMConstants.SCALE_DOWN_BY_1000, BigDecimal.ROUND_HALF_UP));
	    } else {
		gdPacket.addExtraInfo("Y_AXIS_TITLE", new StringBuffer().append("(").append(
			Currency.getBaseCurrency(SessionData.getServerConnection(request.getSession())).getCurrencySymbol()).append(")")
			.toString());
		// Unscaled, the axis spans exactly MIN_VALUE to MAX_VALUE in base currency units.
		gdPacket.addExtraInfo("Y_AXIS_START", minValue);
		gdPacket.addExtraInfo("Y_AXIS_END", maxValue);
	    }
	}
	// A null packet is passed on to the graph controller unchanged.
	return graphCtrl.getHTML(pageContext, gdPacket);
    }

    /**
     * @return String[]
     * 
     * @see com.solbevex.dsh.portlet.helper.PortletDisplayHelper#getNeededDataSourceColumns()
     */
    public String[] getNeededDataSourceColumns() {
	return null;
    }

    public boolean getDisplayPreferenceSummary() {
	return true;
    }

    public String getPreferenceSummary(PageContext pageContext) {
	// Uses the request saved by initialize, not the one in the current page context.
	return budgetSummaryController.constructFilteredByText(request);
    }

}
