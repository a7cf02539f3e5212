/*
 * Builds the data packet for the budget summary graph, whose CAPEX, OPEX, UNSPECIFIED, FILLER and
 * CAPACITY sets come from the session's remote plugin. An empty result is dropped in a portlet or
 * becomes a message for a scenario with no content. Otherwise it is replaced by zero-valued CAPEX
 * and OPEX sets plus UNSPECIFIED and FILLER sets with no points. One drill-down link goes to every
 * set and point, and legends come from the KPFM_Resources bundle. A single pass over the sets
 * gathers the y range, stored both as axis bounds and as min/max values.
 */
package com.solbevex.pfm.web.ctrl;

import com.solbevex.core.db.DBConstants;
import com.solbevex.core.packet.GraphDataPacket;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.RemoteBasePlugin;
import com.solbevex.core.util.ChartUtils;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.GraphDataSet;
import com.solbevex.core.util.GraphPoint;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.core.web.ctrl.BaseGraphController;
import com.solbevex.core.web.util.SessionData;
import com.solbevex.pfm.util.PFMConstants;
import com.solbevex.pfm.web.util.PFMUtils;

import java.math.BigDecimal;
import java.util.List;

import javax.portlet.RenderResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class BudgetSummaryGraphController extends BaseGraphController {

    /**
     * Base page for the one drill-down link shared by every set and point.
     */
    private static final String DRILL_DOWN_URL = "/itg/web/knta/pfm/BudgetSummaryGraphDrillDown.jsp";

    /**
     * Leaves the inherited graphDataPacket null when no graph should be drawn; failures other than
     * AppException, such as a non-numeric SCENARIO_NAME, are rethrown wrapped in AppException.
     */
    public void constructGraphDataPacket(HttpServletRequest request) throws AppException {

        HttpSession session = request.getSession(false);
        RemoteBasePlugin plugin = SessionData.getRemoteBasePlugin(session);

        try {

            graphDataPacket = plugin.retrieveBudgetSummaryGraphInfo(graphParameterPacket);

            // if no data found, fill the packet with empty data sets
            if (graphDataPacket == null || graphDataPacket.isEmpty()) {

                // don't draw "no results" empty graphs in a portal
                if (isPortlet) {
                    graphDataPacket = null;
                    return;
                }

                // if there really are no results because the scenario has no content,
                // place a message in the request informing the user
                int scenarioID = Integer.parseInt(graphParameterPacket.getStringParameter("SCENARIO_NAME"));
                // The message attribute is keyed by GRAPH_ID so several graphs on a page keep
                // separate messages, and it is set only when the scenario itself has no content.
                if (!plugin.hasScenarioContent(scenarioID)) {
                    graphDataPacket = null;
                    CodeString scenarioNameCS = CodeString.decode(graphParameterPacket.getParameter("SCENARIO_NAME"));
                    request.setAttribute("NO_RESULTS_MESSAGE"+graphParameterPacket.getStringParameter("GRAPH_ID"),
                                          PFMUtils.getNoScenarioContentMessage(scenarioNameCS.getMeaning()));
                    return;
                }

                if (graphDataPacket == null) {
                	graphDataPacket = new GraphDataPacket();
                }
                // CAPEX and OPEX get one zero point per x value of the packet, while UNSPECIFIED
                // and FILLER have no points but still receive legends and the link below.
                GraphDataSet capEx = new GraphDataSet("CAPEX");
                GraphDataSet opEx = new GraphDataSet("OPEX");
                GraphDataSet unspecified = new GraphDataSet("UNSPECIFIED");
                GraphDataSet filler = new GraphDataSet("FILLER");

                List xValues = graphDataPacket.getXValues();
                for (int i = 0; i < xValues.size(); i++) {
                    Object xValue = xValues.get(i);
                    capEx.addGraphPoint(new GraphPoint(xValue, DBConstants.BIG_DECIMAL_ZERO));
                    opEx.addGraphPoint(new GraphPoint(xValue, DBConstants.BIG_DECIMAL_ZERO));
                }
                graphDataPacket.addGraphDataSet(capEx);
                graphDataPacket.addGraphDataSet(opEx);
                graphDataPacket.addGraphDataSet(unspecified);
                graphDataPacket.addGraphDataSet(filler);

            }

            // set image map name used to link to and from graph
            String mapName = "BudgetSummaryGraph"+graphDataPacket.hashCode();
            // No category type enters this map name: outside a portlet with scenario "12" it is
            // "BudgetSummaryGraph", then the packet hash code, then "12".
            RenderResponse portletResponse = (RenderResponse) request.getAttribute("javax.portlet.response");
            if (portletResponse != null) {
                mapName+= portletResponse.getNamespace();
            }
            else {
                mapName+= graphParameterPacket.getStringParameter("SCENARIO_NAME");
            }

            graphDataPacket.addExtraInfo("IMAGE_MAP_NAME", mapName);

            // always set the 3D property to Y
           graphDataPacket.addExtraInfo("IS_3D", "Y");


            // the graph drill down parameters are the same for all data points
            String drillDownLink = PFMUtils.buildDrillDownURL(graphParameterPacket, DRILL_DOWN_URL, isPortlet);

            List graphDataSetList = graphDataPacket.getGraphDataSetList();

            // Both running bounds start at zero, so the range always includes zero: CAPEX minimum
            // 100 and OPEX minimum 50 leave minValue at 0, while a minimum of -20 lowers it to
            // -20.
            BigDecimal minValue = DBConstants.BIG_DECIMAL_ZERO;
            BigDecimal maxValue = DBConstants.BIG_DECIMAL_ZERO;
            BigDecimal capacityMinValue = DBConstants.BIG_DECIMAL_ZERO;
            BigDecimal capacityMaxValue = DBConstants.BIG_DECIMAL_ZERO;
            int dataSetCount = 0;

            for (int i = 0; i < graphDataSetList.size(); i++) {
                GraphDataSet dataSet = (GraphDataSet) graphDataSetList.get(i);

                // Set the links on each data set and each point
                dataSet.setLink(drillDownLink);

                // maxValue adds the CAPEX and OPEX maxima rather than taking the larger, so maxima
                // 300 and 200 give 500.
                if (dataSet.getName().equals("CAPEX")) {
                    dataSetCount++;
                    dataSet.setLegend(ResourceUtil.getValue("KPFM_Resources", "CAPEX.TXT"));

                    minValue = minValue.min(ChartUtils.findMinBigDecimalValueForDataset(dataSet, 1));
                    // increase scale according to the size of the capex bar
                    maxValue = maxValue.add(ChartUtils.findMaxBigDecimalValueForDataset(dataSet, 1));
                }
                else if (dataSet.getName().equals("OPEX")) {
                    dataSetCount++;
                    dataSet.setLegend(ResourceUtil.getValue("KPFM_Resources", "OPEX.TXT"));
                    minValue = minValue.min(ChartUtils.findMinBigDecimalValueForDataset(dataSet, 1));
                    // increase scale according to the size of the opex bar
                    maxValue = maxValue.add(ChartUtils.findMaxBigDecimalValueForDataset(dataSet, 1));
                }
                else if (dataSet.getName().equals("FILLER")) {
                   dataSet.setLegend(ResourceUtil.getValue("KPFM_Resources", "TOTAL_AVAIL_BUDGET.TXT"));
                }
                else if (dataSet.getName().equals("CAPACITY")) {
                    // Capacity bounds are assigned rather than combined, so with several CAPACITY
                    // sets the last one counts; CAPACITY and FILLER share the same legend text.
                    capacityMinValue = ChartUtils.findMinBigDecimalValueForDataset(dataSet, 1);
                    capacityMaxValue = ChartUtils.findMaxBigDecimalValueForDataset(dataSet, 1);
                    dataSet.setLegend(ResourceUtil.getValue("KPFM_Resources", "TOTAL_AVAIL_BUDGET.TXT"));
                }
                else if (dataSet.getName().equals("UNSPECIFIED")) {
                    dataSet.setLegend(ResourceUtil.getValue("KPFM_Resources", "UNSPECIFIED.TXT"));
                }

                // Points of every set, FILLER and CAPACITY included, get the shared link and a
                // currency label from their axis-1 value.
                List graphPoints = dataSet.getGraphPoints();
                for (int j = 0; j < graphPoints.size(); j++) {
                    GraphPoint gp = (GraphPoint) graphPoints.get(j);
                    BigDecimal yValue = (BigDecimal) gp.getAxisValue(1);
                    gp.setLink(drillDownLink);
                    gp.setLabel(PFMUtils.formatCurrencyValue(request, yValue));
                }
            }

            // Capacity widens the range after the loop: with summed maximum 500, a capacity
            // maximum of 450 keeps 500 and 700 raises it to 700; with no CAPACITY set its bounds
            // stay zero and change nothing.
            minValue = minValue.min(capacityMinValue);
            maxValue = maxValue.max(capacityMaxValue);
            // An all-zero range, such as the substituted zero-valued sets with no capacity, falls
            // back to DEFAULT_DOLLAR_MAX_VALUE for the top of the axis.
            if (maxValue.compareTo(DBConstants.BIG_DECIMAL_ZERO) == 0) {
                maxValue = PFMConstants.DEFAULT_DOLLAR_MAX_VALUE;
            }

            // graph y-axis start value
            graphDataPacket.addExtraInfo("Y_AXIS_START", minValue);

            // graph y-axis end value
            graphDataPacket.addExtraInfo("Y_AXIS_END", maxValue);

            // minimum y data value
            graphDataPacket.addExtraInfo("MIN_VALUE", minValue);

            // maximum y data value
            graphDataPacket.addExtraInfo("MAX_VALUE", maxValue);

        }
        catch(AppException ae) {
            // AppExceptions pass through unchanged; other exceptions are wrapped once.
            throw ae;
        }
        catch(Exception e) {
            throw new AppException(e);
        }

    }


    public String constructFilteredByText(HttpServletRequest request) {
        return PFMUtils.constructFilteredByText(graphParameterPacket);
    }


    protected void checkUserAccess(HttpServletRequest request) throws AppException {
        // Access and parameter checks delegate to the scenario comparison helpers with this
        // graph's parameter packet.
        PFMUtils.canUserViewScenarioComparison(request, graphParameterPacket);
    }


    protected void validateGraphParameters(HttpServletRequest request) throws AppException {
        PFMUtils.validateScenarioComparisonGraphParameters(request, graphParameterPacket, true);
    }

}
